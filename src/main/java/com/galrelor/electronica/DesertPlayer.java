/*
 * Runs one music pad screen with four looping base tracks, three voice pads that play either a
 * bundled clip or a user recording, and a grid of SoundButtons backed by the shared AudioControl.
 * onCreate asks for mic and storage permission and makes sure the sound folder exists and is
 * filled from assets. initPlayer then sets the layout, wires the fixed buttons to this activity's
 * onClick, sizes AudioControl to rows times columns, builds the grid and loads a banner ad. The
 * mic button turns on a record mode in which the voice pads blink; clicking one opens MicDialog,
 * and the extras it returns arrive in onActivityResult and are stored per pad. onStart rebuilds
 * the screen every time the activity becomes visible and onStop releases every MediaPlayer and
 * terminates AudioControl, so those two callbacks have to stay paired.
 */
package com.galrelor.electronica;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zenvafen.helper.DialogWithNativeAdExpress;
import com.galrelor.electronica.UI.SoundButton;
import com.galrelor.electronica.misc.AudioControl;
import com.galrelor.electronica.misc.Config;
import com.galrelor.electronica.misc.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * Acts as its own click and checked-change listener, so one onClick switch on the view id and one
 * onCheckedChanged handle all the fixed controls.
 */
public class DesertPlayer extends Activity implements OnClickListener,
        OnCheckedChangeListener {

    /**
     * Request code for the overlay-permission settings page opened by checkDrawOverlayPermission;
     * onActivityResult checks it together with Settings.canDrawOverlays.
     */
    public static final int REQUEST_CODE = 10101;
    /**
     * mp1 to mp4 hold the looping tracks of the four base pads; a pad's first click replaces its
     * player with a new one and the second click releases it.
     */
    public MediaPlayer mp1;
    public MediaPlayer mp2;
    public MediaPlayer mp3;
    public MediaPlayer mp4;
    /**
     * mp5 to mp7 hold the bundled voice clips of voz1 to voz3; onStop releases them along with the
     * base players.
     */
    public MediaPlayer mp5;
    public MediaPlayer mp6;
    public MediaPlayer mp7;
    static AudioManager amg;
    /**
     * File paths of the user recordings for voz1, voz2 and voz3, copied from the MicDialog result;
     * null means the pad plays its bundled clip.
     */
    String returnRecordPath;
    String returnRecordPath2;
    String returnRecordPath3;
    /**
     * File URIs built from the same recording paths; they are set to null together with the path
     * when the result asks to restore the default.
     */
    Uri uriVoz1;
    Uri uriVoz2;
    Uri uriVoz3;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Request code after which onActivityResult rebuilds the whole screen through initPlayer.
     */
    private final int PANEL_SETUP_REQUEST = 1;
    /**
     * True while the matching base pad's loop is playing. A click on the pad reads it to choose
     * between starting and releasing, and both record mode and onStop reset all four to false.
     */
    public boolean dobleClickSound1 = false;
    public boolean dobleClickSound2 = false;
    public boolean dobleClickSound3 = false;
    public boolean dobleClickSound4 = false;
    Random random;
    /**
     * True while record mode is on, meaning the voice pads blink and a click on one opens
     * MicDialog instead of playing it; onActivityResult and a second mic click set it back to
     * false.
     */
    public boolean micFlag = false;
    /**
     * Blink animation started on the voice pads in record mode; the voice click handlers test
     * getAnimation() != null to detect record mode.
     */
    Animation anim;
    RelativeLayout background = null;
    Button btnBase1 = null;
    Button btnBase2 = null;
    Button btnBase3 = null;
    Button btnBase4 = null;
    Button voz1 = null;
    Button voz2 = null;
    Button voz3 = null;
    Button mic = null;
    ToggleButton btnRecord = null;
    ToggleButton btnLoop = null;
    ImageButton btnMore = null;
    ImageButton btnBig = null;
    ImageButton btnFolder = null;
    /**
     * Banner view looked up by loadAd in the layout that is current at that time.
     */
    private AdView adView;
    /**
     * Rating prompt helper; app_launched is called on it once per onCreate.
     */
    private RateMyApp rmaTemp;
    private Tracker mTracker;

    /**
     * The code of pedirPermiso's request, which onRequestPermissionsResult acts on.
     */
    private static final int REQUEST_PERMISSION_MIC_STORAGE = 0;
    private static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 2;
    private Config config;
    /**
     * Orientation behaviour read from Config by setPlayerBehavior on each call.
     */
    int mCurrentPlayerBehavior;
    int mCurrentLayout;
    /**
     * Grid size read from Config in initPlayer. Their product sets how many AudioControl slots and
     * SoundButtons are made.
     */
    private int mNumCols, mNumRows;
    /**
     * Shared AudioControl instance. It is null from onStop or onDestroy until the next initPlayer
     * fetches it again.
     */
    private AudioControl audioControl;

    /*
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks for the recording and storage permissions that setupSoundFiles and MicDialog need.
        pedirPermiso();
        // Config must exist before setupSoundFiles and initPlayer run, because both read from it.
        config = new Config(this);

        // If a folder cannot be created the activity shows a toast and finishes. A failed asset
        // copy still counts as success here.
        if (setupSoundFiles())
            initPlayer();
        else {
            Toast.makeText(this, getString(R.string.must_reInit_application),
                    Toast.LENGTH_LONG).show();
            finish();
        }


        // The tracker is set after initPlayer has run. onResume, which uses it, is called only
        // after onCreate returns.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        rmaTemp = new RateMyApp(this);
        rmaTemp.app_launched(this);
        random = new Random();
        // These empty players give the release calls in record mode and onStop an object to act on
        // even when no pad has been clicked yet.
        mp1 = new MediaPlayer();
        mp2 = new MediaPlayer();
        mp3 = new MediaPlayer();
        mp4 = new MediaPlayer();
        mp5 = new MediaPlayer();
        mp6 = new MediaPlayer();
        mp7 = new MediaPlayer();
        // With the settings below, opacity fades from 0 to 1 over 500 ms and back again with no
        // end, so one fade in and out takes a second. It runs until clearAnimation is called on
        // the view.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500); // duration - half a second
        anim.setStartOffset(20); // start animation after 20 milliseconds
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        // While this screen is in front, the hardware volume keys adjust the music stream, which
        // the players use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // amg is a static field, so every instance of this activity shares and overwrites the same
        // reference.
        amg = (AudioManager) getApplicationContext().getSystemService(
                getApplicationContext().AUDIO_SERVICE);

        new DialogWithNativeAdExpress.Builder()
                .tag("DIALOG_WITH_NATIVE_AD_EXPRESS")
                .showAds(false)
                .title(R.string.app_name)
                .content(R.string.exit_question)
                .positive(R.string.yes)
                .negative(R.string.rate)
                .natural(R.string.more_app)
                .build();

    }

    /**
     * Asks for the mic, external storage and overlay permissions in one request. This happens only
     * when the mic permission is missing and no rationale is due; if Android reports that a
     * rationale should be shown, nothing is requested. The answer comes back to
     * onRequestPermissionsResult.
     */
    private void pedirPermiso() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.RECORD_AUDIO)
                ) {
            // RECORD_AUDIO is first in the array, so it is the result that
            // onRequestPermissionsResult reads at index 0.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.SYSTEM_ALERT_WINDOW},

                    REQUEST_PERMISSION_MIC_STORAGE);
        }
    }

    /**
     * Returns true when the app may draw over other apps, which is always the case below Android
     * 6.0. Otherwise it opens the system settings page for this package and returns false. The
     * user's choice is checked later in onActivityResult under REQUEST_CODE.
     */
    public boolean checkDrawOverlayPermission() {
    /* check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
    /* if not construct intent to request permission */
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
    /* request permission via start activity for result */
                startActivityForResult(intent, REQUEST_CODE);
                return false;
            }else{
    /* if permission is granted (this is the case) */
                return true;
            }
        } else {
    /* Android is < marsh mellow so no need to ask permission */
            return true;
        }
    }

    /**
     * Reacts only to REQUEST_PERMISSION_MIC_STORAGE and looks only at the first grant result, the
     * mic. When it is granted, this runs the same setup-then-initPlayer path as onCreate, so the
     * sound folder is built once access exists. An empty result array, as on an interrupted
     * request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_PERMISSION_MIC_STORAGE:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    if (setupSoundFiles())
                        initPlayer();
                    else {
                        Toast.makeText(this, getString(R.string.must_reInit_application),
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a screen view each time the activity comes to the front, including the first time
        // after onCreate.
        sendScreenImageName();

    }

    /**
     * Reports one Analytics screen view named "Image~" followed by the fixed screen name.
     */
    private void sendScreenImageName() {
        String name = "Musica Electronica";
        Log.i("TAG", "Setting screen name: " + name);
        mTracker.setScreenName("Image~" +name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Handles returns from the settings pages and from MicDialog. Request codes 1234, 123 and 12
     * belong to voz1, voz2 and voz3. For each, the closeNKey extra carries the recording path.
     * When that extra is null and returnVozN is set, the pad goes back to its bundled clip;
     * otherwise the path becomes both returnRecordPathN and the pad's file URI, and the pad gets
     * the recorded look.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuilds the whole screen, because initPlayer calls setContentView.
        if (requestCode == PANEL_SETUP_REQUEST)
            initPlayer();
        if (requestCode == REQUEST_CODE && Settings.canDrawOverlays(this)) {
            startService(new Intent(this, DesertPlayer.class));
        }

        String close1Key;
        String returnVoz1;

        // Only a RESULT_OK answer is read. A cancelled MicDialog keeps the earlier path and URI,
        // but the mic reset at the end of this method still runs.
        if ((requestCode == 1234) && (resultCode == RESULT_OK)) {
            close1Key = data.getExtras().getString("close1Key");
            returnVoz1 = data.getExtras().getString("returnVoz1");
            // Reads the same close1Key extra as above, so the stored path and the URI below always
            // come from one value.
            returnRecordPath = data.getStringExtra("close1Key");

            // Restore case: clearing both the path and the URI makes the next voz1 click take the
            // bundled-clip branch.
            if (close1Key == null && returnVoz1 != null) {
                Toast finishedToast1 = Toast.makeText(getApplicationContext(), "Restore to default", Toast.LENGTH_LONG);
                finishedToast1.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
                finishedToast1.show();
                uriVoz1 = null;
                returnRecordPath = null;
            } else {
                uriVoz1 = Uri.fromFile(new File(close1Key));
                Log.d("uri", uriVoz1.toString());

                Toast finishedToast = Toast.makeText(getApplicationContext(), "Recorded :)", Toast.LENGTH_LONG);
                voz1.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_desert_recorded));
                finishedToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
                finishedToast.show();
            }
        }
        String close2Key;
        String returnVoz2;
        // Same handling as for voz1, here for voz2 under request code 123, filling
        // returnRecordPath2 and uriVoz2.
        if ((requestCode == 123) && (resultCode == RESULT_OK)) {
            close2Key = data.getExtras().getString("close2Key");
            returnVoz2 = data.getExtras().getString("returnVoz2");
            returnRecordPath2 = data.getStringExtra("close2Key");

            if (close2Key == null && returnVoz2 != null) {
                Toast finishedToast1 = Toast.makeText(getApplicationContext(), "Restore to default", Toast.LENGTH_LONG);
                finishedToast1.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
                finishedToast1.show();
                uriVoz2 = null;
                returnRecordPath2 = null;
            } else {
                uriVoz2 = Uri.fromFile(new File(close2Key));
                Toast finishedToast = Toast.makeText(getApplicationContext(), "Recorded :)", Toast.LENGTH_LONG);
                voz2.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_desert_recorded));
                finishedToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
                finishedToast.show();
            }
        }

        String close3Key;
        String returnVoz3;

        // Same handling again for voz3 under request code 12, filling returnRecordPath3 and
        // uriVoz3.
        if ((requestCode == 12) && (resultCode == RESULT_OK)) {
            close3Key = data.getExtras().getString("close3Key");
            returnVoz3 = data.getExtras().getString("returnVoz3");
            returnRecordPath3 = data.getStringExtra("close3Key");

            if (close3Key == null && returnVoz3 != null) {
                Toast finishedToast1 = Toast.makeText(getApplicationContext(), "Restore to default", Toast.LENGTH_LONG);
                finishedToast1.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
                finishedToast1.show();
                uriVoz3 = null;
                returnRecordPath3 = null;
            } else {
                uriVoz3 = Uri.fromFile(new File(close3Key));

                Toast finishedToast = Toast.makeText(getApplicationContext(), "Recorded :)", Toast.LENGTH_LONG);
                voz3.setBackground(getResources().getDrawable(
                        R.drawable.button_desert_recorded));

                finishedToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
                finishedToast.show();
            }
        }

        // After any activity result, the mic button gets its mic_on look back, and mic mode is
        // left: the voice click that asked for the recording already stopped the blinking.
        mic.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.mic_on));
        micFlag = false;

    }

    /**
     * Horizontal behaviour locks the screen to landscape. Any other value leaves orientation as it
     * is.
     */
    private void setPlayerBehavior() {
        // get System preference to react to Orientation changes.
        mCurrentPlayerBehavior = config.getPlayerBehavior();
        if (mCurrentPlayerBehavior == Config.PLAYER_BEHAVIOR_HORIZONTAL)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Only the left position assigns a layout here.
     */
    private void setControlButtonsPosition() {
        if (config.getControlButtonsPosition() == Config.CONTROL_BUTTONS_POSITION_IZQUIERDA)
            mCurrentLayout = R.layout.activity_player_izquierda_1;
    }

    /**
     * Makes sure the sound folder exists and, when it has to be made, fills it from the "desert"
     * asset folder. Returns false only when a directory cannot be created, after resetting the
     * configured folder to its default value. A failed copy only shows a toast and still returns
     * true.
     */
    private boolean setupSoundFiles() {
        String soundDirPath;
        String mainMusicPanelPath;
        // Before launching the panel, let's check if there are sounds.
        mainMusicPanelPath = config.getMusicPanelFolder() + File.separator
                + getString(R.string.default_music_path);
        // Example: with a configured folder F and a default_music_path string P, the sounds live
        // in F/P/desert.
        soundDirPath = mainMusicPanelPath + File.separator + "desert";
        // If both directories already exist, nothing is copied and the files there stay as they
        // are. If either one is missing, both creations are attempted and the assets are copied
        // again.
        if (!IOUtils.ExistDirectory(mainMusicPanelPath)
                || !IOUtils.ExistDirectory(soundDirPath)) {
            Toast.makeText(
                    this,
                    getString(R.string.creating_musicPanel_folder),
                    Toast.LENGTH_LONG).show();

            // On either creation failure the caller shows must_reInit_application and finishes the
            // activity.
            if (!IOUtils.CreateDirectory(mainMusicPanelPath)) {
                Toast.makeText(
                        this,
                        getString(R.string.could_not_create_folder)
                                + " - " + mainMusicPanelPath, Toast.LENGTH_LONG)
                        .show();
                config.setDefaultMusicPanelFolder();
                return false;
            }
            // create the subfolder "desert" and copy the sounds into it

            String soundsToExtractPath = mainMusicPanelPath + File.separator
                    + "desert";
            if (!IOUtils.CreateDirectory(soundsToExtractPath)) {
                Toast.makeText(
                        this,
                        getString(R.string.could_not_create_folder)
                                + " - " + soundsToExtractPath,
                        Toast.LENGTH_LONG).show();
                config.setDefaultMusicPanelFolder();
                return false;
            } else
                try {
                    // Copies the asset folder named desert into the new subfolder.
                    IOUtils.copyFromAssets(getAssets(), "desert",
                            soundsToExtractPath);
                } catch (IOException e) {
                    Toast.makeText(
                            this,
                            getString(R.string.error_copying_files_from_assets)
                                    + " en " + soundsToExtractPath,
                            Toast.LENGTH_LONG).show();
                   // The copy error stops here: setupSoundFiles still returns true, and the player
                   // starts with whatever files reached the folder.
                   e.printStackTrace();
                }
        }

        return true;
    }




    /**
     * Builds the screen from scratch and can run many times: from onCreate, from onStart, after
     * the permission grant and after PANEL_SETUP_REQUEST. On a first launch with a successful
     * setup it runs twice, once in onCreate and once in onStart. AddPanelButtons and loadAd are
     * skipped when AudioControl.Init fails.
     */
    public void initPlayer() {
        setPlayerBehavior();
        setControlButtonsPosition();
        // Load UI Layout
        setContentView(R.layout.activity_player_izquierda_1);
        // load background image
        background = (RelativeLayout) findViewById(R.id.background);
        background.setBackground((getResources().getDrawable(
                R.drawable.background_desert)));
        // buttons
        btnBase1 = (Button) findViewById(R.id.base1);
        btnBase1.setOnClickListener(this);
        btnBase2 = (Button) findViewById(R.id.base2);
        btnBase2.setOnClickListener(this);
        btnBase3 = (Button) findViewById(R.id.base3);
        btnBase3.setOnClickListener(this);
        btnBase4 = (Button) findViewById(R.id.base4);
        btnBase4.setOnClickListener(this);
        voz1 = (Button) findViewById(R.id.voz1);
        voz1.setOnClickListener(this);
        voz2 = (Button) findViewById(R.id.voz2);
        voz2.setOnClickListener(this);
        voz3 = (Button) findViewById(R.id.voz3);
        voz3.setOnClickListener(this);
        mic = (Button) findViewById(R.id.mic);
        mic.setOnClickListener(this);
        btnMore = (ImageButton) findViewById(R.id.btnMore);
        btnMore.setEnabled(true);
        btnMore.setOnClickListener(this);
        btnLoop = (ToggleButton) findViewById(R.id.btnLoop);
        // Null texts leave the toggle showing only its background, whether it is on or off.
        btnLoop.setText(null);
        btnLoop.setTextOn(null);
        btnLoop.setTextOff(null);
        // Set before the listener is attached, so this does not fire onCheckedChanged. onStart
        // then sends the matching setLoopPressed(false).
        btnLoop.setChecked(false);
        btnLoop.setEnabled(true);
        btnLoop.setOnCheckedChangeListener(this);
        btnBig = (ImageButton) findViewById(R.id.btnBig);
        btnBig.setEnabled(true);
        btnBig.setOnClickListener(this);
        btnFolder = (ImageButton) findViewById(R.id.btnFolder);
        btnFolder.setEnabled(true);
        btnFolder.setOnClickListener(this);


        mNumCols = config.getNumCols();
        mNumRows = config.getNumRows();
        // getInstance returns a shared object. onStop and onDestroy call Terminate on it and drop
        // the reference, and this line picks it up again.
        audioControl = AudioControl.getInstance();
        try {
            // Asks for one slot per grid cell; for example, 4 columns by 4 rows asks for 16.
            audioControl.Init(this, mNumCols * mNumRows, 0);
        } catch (IOException e) {
            Toast.makeText(
                    this,
                    "Error en Player.Init() " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
            // Returns early, so no grid and no ad are built when Init fails.
            return;
        }
        AddPanelButtons();
        loadAd();
    }

    /**
     * Fills parentTableLayout with mNumRows rows of mNumCols SoundButtons. Any earlier grid is
     * cleared first, so repeated initPlayer calls do not stack rows. Equal weights split the space
     * evenly: the table's weight sum is the row count with each row weighing 1, and each row's
     * weight sum is the column count with each button weighing 1.
     */
    private void AddPanelButtons() {
        LayoutParams lParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float) 17.0);
        TableLayout masterTable = (TableLayout) findViewById(R.id.parentTableLayout);
        masterTable.removeAllViews();

        if (getResources().getBoolean(R.bool.isTablet))
            masterTable.setPadding(30, 65, 30, 45);
        else
            masterTable.setPadding(30, 65, 30, 45);
        masterTable.setWeightSum(mNumRows);
        // Running counter used as the view id, numbered row by row: with 4 columns, row 2 column 1
        // gets id 2 × 4 + 1 = 9.
        int NumButton = 0;
        for (int i = 0; i < mNumRows; i++) {
            TableRow tr = new TableRow(this);
            tr.setWeightSum(mNumCols);
            TableLayout.LayoutParams tParams = new TableLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, (float) 1.0);
            tr.setLayoutParams(tParams);
            for (int j = 0; j < mNumCols; j++) {
                SoundButton newButton = new SoundButton(this,1);

              TableRow.LayoutParams newButtonParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT, (float) 1.0);
              newButton.setLayoutParams(newButtonParams);
                newButton.setId(NumButton);
                // Buttons 0 to 15 get empty text. From 16 on, the text is the id plus one padded
                // to two digits, so id 16 shows "17" and id 99 shows "100".
                if (NumButton == 0)
                    newButton.setText("");
                else if (NumButton == 1)
                    newButton.setText("");
                else if (NumButton == 2)
                    newButton.setText("");
                else if (NumButton == 3)
                    newButton.setText("");
                else if (NumButton == 4)
                    newButton.setText("");
                else if (NumButton == 5)
                    newButton.setText("");
                else if (NumButton == 6)
                    newButton.setText("");
                else if (NumButton == 7)
                    newButton.setText("");
                else if (NumButton == 8)
                    newButton.setText("");
                else if (NumButton == 9)
                    newButton.setText("");
                else if (NumButton == 10)
                    newButton.setText("");
                else if (NumButton == 11)
                    newButton.setText("");
                else if (NumButton == 12)
                    newButton.setText("");
                else if (NumButton == 13)
                    newButton.setText("");
                else if (NumButton == 14)
                    newButton.setText("");
                else if (NumButton == 15)
                    newButton.setText("");
                else
                    newButton.setText(String.format("%02d", NumButton + 1));
                // LoadSound runs after setId, so the button already carries its grid index when it
                // loads.
                newButton.LoadSound();
                newButton.setEnabled(true);
                // Added at column index j, which keeps the left-to-right order the same as the id
                // order.
                tr.addView(newButton, j);
                NumButton++;
            }
            masterTable.addView(tr, i);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When orientation changes onCreate() is not called anymore...pick the
        // grid again
        setPlayerBehavior();
    }

    /**
     * Forwards the loop toggle's state to AudioControl. Clicks from other compound buttons fall
     * through the switch and are ignored.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int buttonID = buttonView.getId();
        switch (buttonID) {
            case R.id.btnLoop:
                audioControl.setLoopPressed(isChecked);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Terminates AudioControl only if onStop has not already done so; onStop sets the
        // reference to null after its own Terminate.
        if (audioControl != null) {
            audioControl.Terminate();
            audioControl = null;
        }
    }

    /**
     * Single handler for the fixed controls, chosen by view id. Base pads toggle a looping track.
     * Voice pads play a recording or a bundled clip, or open MicDialog in record mode. Mic
     * switches record mode on and off, and the remaining buttons close the screen or open outside
     * apps.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.base1:
                // First click: a new looping player for the base1 resource starts and the pad
                // shows its playing look. The flag then sends the next click down the release
                // path.
                if (dobleClickSound1 == false) {
                    mp1 = MediaPlayer.create(getApplicationContext(),
                            R.raw.base1);
                    mp1.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp1.setLooping(true);
                    mp1.start();
                    dobleClickSound1 = true;
                    btnBase1.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.electro_desert_5));
                } else {
                    // Each branch below ends the same way: the idle look comes back, the flag is
                    // cleared and the player is released, so the next click creates a new player.
                    if (uriVoz1 != null && uriVoz2 != null && uriVoz3 != null) {
                        btnBase1.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.electro_desert_6));
                        dobleClickSound1 = false;
                        mp1.release();
                    } else if (micFlag) {
                        btnBase1.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.electro_desert_6));
                        dobleClickSound1 = false;
                        mp1.release();
                    } else {
                        btnBase1.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.electro_desert_6));
                        dobleClickSound1 = false;
                        mp1.release();
                    }
                }
                break;

            case R.id.base2:
                // Same toggle for base2. The flag decides between creating a new looping player
                // and releasing the current one.
                if (dobleClickSound2 == false) {
                    mp2 = MediaPlayer.create(getApplicationContext(),
                            R.raw.base2);
                    mp2.setLooping(true);
                    mp2.start();
                    dobleClickSound2 = true;
                    btnBase2.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.electro_desert_5));
                } else {
                    if (uriVoz1 == null && uriVoz2 == null && uriVoz3 == null) {
                        dobleClickSound2 = false;
                        mp2.release();
                        btnBase2.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.electro_desert_6));
                    } else if (micFlag) {
                        dobleClickSound2 = false;
                        mp2.release();
                        btnBase2.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.electro_desert_6));
                    } else {
                        dobleClickSound2 = false;
                        mp2.release();
                        btnBase2.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.electro_desert_6));
                    }
                }
                break;

            case R.id.base3:
                // Same toggle for base3, without the voice and mic checks.
                if (dobleClickSound3 == false) {
                    mp3 = MediaPlayer.create(getApplicationContext(),
                            R.raw.base3);
                    mp3.setLooping(true);
                    mp3.start();
                    dobleClickSound3 = true;
                    btnBase3.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.electro_desert_5));
                } else {
                    dobleClickSound3 = false;
                    mp3.release();
                    btnBase3.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.electro_desert_6));
                }
                break;

            case R.id.base4:
                // Same toggle for base4.
                if (dobleClickSound4 == false) {
                    mp4 = MediaPlayer.create(getApplicationContext(),
                            R.raw.base4);
                    mp4.setLooping(true);
                    mp4.start();
                    dobleClickSound4 = true;
                    btnBase4.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.electro_desert_5));
                } else {
                    dobleClickSound4 = false;
                    mp4.release();
                    btnBase4.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.electro_desert_6));
                }
                break;

            case R.id.voz1:
                // A stored recording is played first. It is prepared synchronously from its path,
                // started by the prepared listener and released by the completion listener. A
                // failed load releases the player at once.
                if (returnRecordPath != null) {
                    Log.d("returnRecordPath", returnRecordPath);
                    MediaPlayer mp = new MediaPlayer();
                    mp.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    mp.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mediaPlayer.release();
                        }
                    });
                    try {
                        mp.setDataSource(returnRecordPath);
                        mp.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mp.release();
                    }
                }
                // A running blink means record mode. This opens MicDialog for voz1 under request
                // code 1234 and stops all three pads blinking. micFlag stays true until
                // onActivityResult clears it.
                if (voz1.getAnimation() != null) {
                    Intent intent = new Intent(DesertPlayer.this,
                            MicDialog.class);
                    if (!voz1.equals("") && !voz1.equals(null)) {
                        intent.putExtra("Voz1Key", "Voz1Key");
                    } else {
                        intent.putExtra("Voz1Key", "Voz1Key");
                    }
                    startActivityForResult(intent, 1234);
                    voz1.clearAnimation();
                    voz2.clearAnimation();
                    voz3.clearAnimation();
                } else if (voz1.getAnimation() == null && returnRecordPath == null) {
                    mp5 = MediaPlayer.create(getApplicationContext(),
                            R.raw.voz1);
                    // MediaPlayer.create returns a player that is already prepared, so it can
                    // start right away.
                    mp5.start();
                    mp5.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    mp5.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mp5.release();
                        }
                    });
                    mp5.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mediaPlayer.release();
                        }
                    });

                } else if (voz1.getAnimation() == null && returnRecordPath != null) {
                    MediaPlayer mp = new MediaPlayer();
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mp.setDataSource(this.getApplicationContext(), uriVoz1);
                        mp5.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }
                        });
                        mp5.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.release();
                            }
                        });
                    } catch (IOException e) {
                    }
                    mp.release();
                    // Keeps the recorded look on the pad while a recording is set.
                    voz1.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.button_desert_recorded));
                }
                else {
                    MediaPlayer mp = new MediaPlayer();
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mp.setDataSource(this.getApplicationContext(), Uri.parse(returnRecordPath));
                        mp5.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }
                        });
                        mp5.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.release();
                            }
                        });
                    } catch (IOException e) {
                    }
                    voz1.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.button_desert_recorded));
                }
                break;

            case R.id.voz2:
                // voz2 follows the same order as voz1. A stored recording plays first; in record
                // mode MicDialog opens under code 123; otherwise the bundled clip plays through
                // mp6.
                if (returnRecordPath2 != null) {
                    Log.d("returnRecordPath2", returnRecordPath2);
                    MediaPlayer mp = new MediaPlayer();
                    mp.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            // The release listener is attached only after playback has started.
                            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    mediaPlayer.release();

                                }
                            });
                        }
                    });
                    try {
                        mp.setDataSource(returnRecordPath2);
                        mp.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mp.release();
                    }
                }
                if (voz2.getAnimation() != null) {
                    Intent intent = new Intent(DesertPlayer.this,
                            MicDialog.class);
                    if (!voz2.equals("") && !voz2.equals(null)) {
                        intent.putExtra("Voz2Key", "Voz2Key");
                    } else {
                        intent.putExtra("Voz2Key", "Voz2Key");
                    }
                    // Code 123 sends the result to the voz2 block of onActivityResult.
                    startActivityForResult(intent, 123);
                    voz1.clearAnimation();
                    voz2.clearAnimation();
                    voz3.clearAnimation();
                } else if (voz2.getAnimation() == null && returnRecordPath2 == null) {
                    mp6 = MediaPlayer.create(getApplicationContext(),
                            R.raw.voz2);
                    mp6.start();
                    mp6.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    mp6.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mp6.release();
                        }
                    });

                } else if (voz2.getAnimation() == null && uriVoz2 != null) {
                    MediaPlayer mp = new MediaPlayer();
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {

                        mp.setDataSource(this.getApplicationContext(), uriVoz2);
                        mp6.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }
                        });
                        mp6.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mp6.release();
                            }
                        });
                    } catch (IOException e) {
                    }
                    mp.release();
                    voz2.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.button_desert_recorded));
                } else {
                    MediaPlayer mp = new MediaPlayer();
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {

                        mp.setDataSource(this.getApplicationContext(), uriVoz2);
                        mp6.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }
                        });
                        mp6.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mp6.release();
                            }
                        });
                    } catch (IOException e) {
                    }
                }
                break;

            case R.id.voz3:
                // voz3 repeats the pattern with request code 12 and mp7.
                if (returnRecordPath3 != null) {
                    Log.d("returnRecordPath3", returnRecordPath3);
                    MediaPlayer mp = new MediaPlayer();
                    mp.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    mediaPlayer.release();

                                }
                            });
                        }
                    });
                    try {
                        mp.setDataSource(returnRecordPath3);
                        mp.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mp.release();
                    }
                }
                if (voz3.getAnimation() != null) {

                    Intent intent = new Intent(DesertPlayer.this,
                            MicDialog.class);
                    if (!voz3.equals("") && !voz3.equals(null)) {
                        intent.putExtra("Voz3Key", "Voz3Key");
                    } else {
                        intent.putExtra("Voz3Key", "Voz3Key");
                    }
                    // Code 12 sends the result to the voz3 block of onActivityResult.
                    startActivityForResult(intent, 12);
                    voz1.clearAnimation();
                    voz2.clearAnimation();
                    voz3.clearAnimation();
                } else if (voz3.getAnimation() == null && returnRecordPath3 == null) {
                    mp7 = MediaPlayer.create(getApplicationContext(),
                            R.raw.voz3);
                    mp7.start();

                    mp7.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    mp7.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mp7.release();
                        }
                    });
                } else if (voz3.getAnimation() == null && uriVoz3 != null) {
                    MediaPlayer mp = new MediaPlayer();
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {

                        mp.setDataSource(this.getApplicationContext(), uriVoz3);
                        mp7.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }
                        });
                        mp7.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mp7.release();
                            }
                        });
                    } catch (IOException e) {
                    }
                    mp.release();
                    voz3.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.button_desert_recorded));
                } else {
                    MediaPlayer mp = new MediaPlayer();
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {

                        mp.setDataSource(this.getApplicationContext(), uriVoz3);
                        mp7.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }
                        });
                        mp7.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mp7.release();
                            }
                        });
                    } catch (IOException e) {
                    }
                }
                break;

            case R.id.mic:
                // mic_on is set first, so leaving record mode shows mic_on, while entering it
                // replaces that with mic_off below.
                mic.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mic_on));
                if (micFlag == false) {
                    // The blinking voice pads are the record-mode marker that the voice click
                    // handlers test.
                    voz1.startAnimation(anim);
                    voz2.startAnimation(anim);
                    voz3.startAnimation(anim);
                    // Entering record mode stops every base loop and resets the four flags and
                    // backgrounds, so each pad starts over on its next click.
                    mp1.release();
                    mp2.release();
                    mp3.release();
                    mp4.release();
                    dobleClickSound1 = dobleClickSound2 = dobleClickSound3 = dobleClickSound4 = false;
                    btnBase1.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.electro_desert_6));
                    btnBase2.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.electro_desert_6));
                    btnBase3.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.electro_desert_6));
                    btnBase4.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.electro_desert_6));
                    mic.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.mic_off));

                    micFlag = true;
                } else {
                    // Leaving record mode only stops the blinking. The base loops stay stopped
                    // until their pads are clicked again.
                    voz1.clearAnimation();
                    voz2.clearAnimation();
                    voz3.clearAnimation();
                    micFlag = false;
                }
                break;

            case R.id.btnBig:
                // Closes this screen; onStop then releases the players.
                finish();
                break;

            case R.id.btnMore:
                // Opens the store app's publisher search through the market scheme.
                Uri uri = Uri.parse("market://search?q=pub:Example+Publisher");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(launchBrowser);
                } catch (ActivityNotFoundException e) {
                    // No store app: the store's web search gives the same list.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?" + uri.getEncodedQuery())));
                }
                break;

            case R.id.btnFolder:
                // Asks any app able to view the public Music directory to open it. createChooser
                // lists the matching apps even when one of them is set as the default.
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setDataAndType(
                        Uri.parse(Environment
                                .getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_MUSIC)
                                .getAbsolutePath()), "*/*");
                startActivity(Intent.createChooser(myIntent, "Open folder"));
                break;
        }
    }

    /**
     * BACK finishes the activity before the default handling runs; other keys, such as volume, only
     * get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the screen each time the activity becomes visible, because onStop has
        // terminated AudioControl. The loop state is then reset to match the unchecked toggle.
        initPlayer();
        audioControl.setLoopPressed(false);
    }

    @Override
    protected void onStop() {
        // Releases all seven players and clears the base flags, so every pad is idle after the
        // next onStart. AudioControl is then terminated and set to null, and initPlayer fetches it
        // again later.
        mp1.release();
        mp2.release();
        mp3.release();
        mp4.release();
        dobleClickSound1 = dobleClickSound2 = dobleClickSound3 = dobleClickSound4 = false;
        mp5.release();
        mp6.release();
        mp7.release();
        if (audioControl != null) {
            audioControl.Terminate();
            audioControl = null;
        }
        super.onStop();
    }

    /**
     * Finds the banner in the current layout and loads one request into it. The network extras
     * pass tag_for_under_age_of_consent as true to the AdMob adapter. The listed test device ids
     * receive test ads.
     */
    public void loadAd() {
        adView = (AdView) findViewById(R.id.ad_view);
        // Only logs whether the view was found; the load below runs in both cases.
        if (adView == null)
            Log.d("adview", "null");
        else
            Log.d("adview", "not null");

        Bundle extras = new Bundle();
        extras.putBoolean("tag_for_under_age_of_consent", true);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("294D17B3EDAA4053C5EE980AA2DE83E8")
                .addTestDevice("691B40AF65B0E0A7C2467D41038259A3")
                .addTestDevice("EC5F7D7A15DD951A0AB3A244AE087060")
                .addTestDevice("B0F2D73213FEE0D7C96CBB8F87E93D65")
                .addTestDevice("076D85651E86AA0CEC3149D5C9AFAA83")
                .addTestDevice("30AF185CB6C942CB7C64D309D75CA4CA")
                .addTestDevice("C1935F9DC05B66E87ECCB0BA49DF0C02")
                .addTestDevice("EF3BD4A10BD45BEE793A6412505233A7")
                .addTestDevice("BD3E0F8972EA2D5059D0F0EC34E136EF")
                .addTestDevice("7709403451B856AA8B6A6456860B310A")
                .addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
        adView.loadAd(adRequest);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * True only when an active network exists and reports itself connected. With no active network
     * it returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Starts Splash with the exit extra set to true and then finishes this activity. The log line
     * still runs, because finish does not end the method.
     */
    private void showSplashActivity() {

        Intent intent = new Intent(getApplicationContext(),
                Splash.class);
        intent.putExtra("exit", true);
        startActivity(intent);
        finish();
        Log.d("drum", "show splash");
    }

}
