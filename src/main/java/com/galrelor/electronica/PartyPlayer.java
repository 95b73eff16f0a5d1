/*
 * Runs a party-style sound panel: four base tracks that loop until tapped again, three voice
 * buttons that play either a bundled clip or a recording returned by MicDialog, a grid of
 * SoundButtons backed by the shared AudioControl, and banner and interstitial ads. onCreate asks
 * for permissions, makes sure the party sound folder exists (copying it from assets if not) and
 * builds the panel with initPlayer. onStart builds the panel again, and onStop releases the
 * MediaPlayers and terminates AudioControl. The mic button arms record mode by making the voice
 * buttons blink; tapping a blinking voice button opens MicDialog, and onActivityResult stores the
 * returned path and URI so later taps play that recording.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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

public class PartyPlayer extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	/**
	 * onActivityResult answers this request code by rebuilding the whole panel with initPlayer.
	 */
	private final int PANEL_SETUP_REQUEST 			= 1;
	/**
	 * Request code for the overlay-permission settings screen opened by
	 * checkDrawOverlayPermission; onActivityResult acts on it only when the permission is now
	 * granted.
	 */
	public static final int REQUEST_CODE 			= 10101;

	/**
	 * Read from config in initPlayer; their product is the sound count handed to
	 * AudioControl.Init, and they set the size of the grid built by AddPanelButtons.
	 */
	private int mNumCols, mNumRows;
	int mCurrentLayout;
	/**
	 * Cached by setPlayerBehavior on each call, including every configuration change.
	 */
	int mCurrentPlayerBehavior;

	/**
	 * mp1 to mp4 hold the looping base tracks and mp5 to mp7 the bundled voice clips; onCreate
	 * gives each an empty player, so the release calls in onStop and in the mic case have an
	 * object to act on before any tap.
	 */
	public MediaPlayer mp1,mp2,mp3,mp4,mp5,mp6,mp7;
	/**
	 * Each dobleClickSound flag is true while its base loop plays, so the next tap on that button
	 * stops it; micFlag is true while the mic button has record mode armed.
	 */
	public boolean dobleClickSound1=false, dobleClickSound2=false, dobleClickSound3=false, dobleClickSound4=false, micFlag=false;

	RelativeLayout background=null;
	Button btnBase1=null, btnBase2=null, btnBase3=null, btnBase4=null, voz1=null, voz2=null, voz3=null, mic=null;

	/**
	 * Blink animation for the voice buttons; a voice button with this animation attached is how
	 * onClick tells record mode apart from playback.
	 */
	Animation anim;

	String AudioSavePathInDevice = null;
	String RandomAudioFileName = "ABCDEFGHIJKLMNOP";
	public static final int RequestPermissionCode = 1;


	Random random;

	ToggleButton btnRecord=null, btnLoop=null;
	ImageButton btnMore=null, btnBig=null, btnFolder=null;

	private static final String AD_UNIT_ID 			= "YOUR_AD_UNIT_ID";
	private static final String MY_FULL_ID			= "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private static final int INTERVALO = 2000; //2 segundos
	private long tiempoPrimerClick;

	private AdView adView;

	private static final int REQUEST_PERMISSION_MIC_STORAGE = 0;
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
	private static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 2;

	/**
	 * Shared instance taken in initPlayer; onStop and onDestroy terminate it and set this field to
	 * null, and onStart rebuilds it through initPlayer.
	 */
	private AudioControl 	audioControl;
	private InterstitialAd 	interstitialAd;
	private Tracker 		mTracker;
	private Config 			config;
	String name;
	String name1;
	String name2;
	/**
	 * Paths of the recordings returned by MicDialog for voz1, voz2 and voz3; a non-null path makes
	 * that voice button play the recording, and a restore-to-default result sets it back to null.
	 */
	String returnRecordPath;
	String returnRecordPath2;
	String returnRecordPath3;

	/**
	 * File URIs built from the same returned paths; onActivityResult sets and clears each one
	 * together with its returnRecordPath field.
	 */
	Uri uriVoz1, uriVoz2, uriVoz3;

	private	RateMyApp 		rmaTemp;

	int 					YOUR_RESULT_CODE_OPENFOLDER	= 4;
	/**
	 * Audio service handle, stored in a static field in onCreate.
	 */
	static AudioManager amg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Asks for the recording and storage permissions that setupSoundFiles and MicDialog need.
		pedirPermiso();

		// config must exist before setupSoundFiles and initPlayer run, because both read folder,
		// grid and layout settings from it.
		config = new Config(this);
		// If the party folder can't be made, the panel is not built here; the user gets a toast
		// and the activity finishes.
		if (setupSoundFiles()){
			initPlayer();
		}else{
			Toast.makeText(this, getString(R.string.must_reInit_application), Toast.LENGTH_LONG).show();
			finish();
		}

		// onResume reads mTracker, so it has to be set here, before the first resume.
		mTracker = ((AnalyticsApplication)getApplication()).getDefaultTracker();

		rmaTemp = new RateMyApp(PartyPlayer.this);
		
		rmaTemp.app_launched(this);

		random =new Random();


		mp1 = new MediaPlayer();
		mp2 = new MediaPlayer();
		mp3 = new MediaPlayer();
		mp4 = new MediaPlayer();
		mp5 = new MediaPlayer();
		mp6 = new MediaPlayer();
		mp7 = new MediaPlayer();

		// Fades from invisible to opaque in 500 ms after a 20 ms start delay, then reverses
		// without end, so one blink cycle (fade in plus fade out) takes about 1000 ms.
		anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(500); //You can manage the time of the blink with this parameter
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);

		// Hardware volume keys then adjust the music stream, the stream mp1 is set to play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		amg = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);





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
	 * Requests record-audio, external-storage write and overlay permissions in one dialog, but
	 * only while record audio is not yet granted and no rationale is due; if a rationale is due,
	 * nothing is asked. The answer arrives in onRequestPermissionsResult under
	 * REQUEST_PERMISSION_MIC_STORAGE.
	 */
	private void pedirPermiso() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.RECORD_AUDIO)) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.RECORD_AUDIO,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.SYSTEM_ALERT_WINDOW}, REQUEST_PERMISSION_MIC_STORAGE);
			}
		}

	}

	/**
	 * Returns true below API 23, where Settings.canDrawOverlays does not exist. Otherwise it
	 * returns the current permission state; when the permission is missing it opens the system
	 * overlay settings for this package and returns false, and the outcome arrives in
	 * onActivityResult under REQUEST_CODE.
	 */
	public boolean checkDrawOverlayPermission() {
		/** check if we already  have permission to draw over other apps */
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}

		if (!Settings.canDrawOverlays(PartyPlayer.this)) {/** if not construct intent to request permission */
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
			/** request permission via start activity for result */
			startActivityForResult(intent, REQUEST_CODE);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only pedirPermiso's request code is handled.
		switch (requestCode) {
			case REQUEST_PERMISSION_MIC_STORAGE:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// grantResults[0] is record audio, the first permission pedirPermiso lists, so
					// only that answer decides whether folder setup and the panel build run again;
					// a denial leaves the screen as it was.
					if (setupSoundFiles()){
						initPlayer();
					}else{
						Toast.makeText(this, getString(R.string.must_reInit_application), Toast.LENGTH_LONG).show();
						finish();
					}
				}
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Sends an analytics screen-view hit on every resume, not just the first.
		sendScreenImageName();

	}

	/**
	 * Reports the fixed screen name "Image~Musica Electronica" to the tracker set in onCreate.
	 */
	private void sendScreenImageName() {
		String name = "Musica Electronica";
		// [START screen_view_hit]
		Log.i("TAG", "Setting screen name: " + name);
		mTracker.setScreenName("Image~" + name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// [END screen_view_hit]
	}
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data ) {

		// The whole panel is rebuilt, rereading rows, columns and player behavior from config.
		if(requestCode == PANEL_SETUP_REQUEST ){
			initPlayer();
		}

		if (requestCode == REQUEST_CODE && Settings.canDrawOverlays(this)) {
			startService(new Intent(PartyPlayer.this, PartyPlayer.class));
		}

		// Request code 1234 is the MicDialog opened from a blinking voz1. A returnVoz1 extra with
		// no close1Key path means restore to default: both the path and the URI are cleared, so
		// voz1 plays its bundled clip again.
		if (requestCode == 1234 && resultCode == RESULT_OK) {
			String close1Key = data.getExtras().getString("close1Key");
			String returnVoz1 = data.getExtras().getString("returnVoz1");
			returnRecordPath=data.getStringExtra("close1Key");

			if(close1Key == null && returnVoz1 != null){

				String text = "Restore to default";
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(getApplicationContext(), text, duration);
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
				toast.show();
				uriVoz1=null;
				returnRecordPath=null;
			}else {
				// Otherwise close1Key is taken as the new recording's file path, and voz1 gets the
				// recorded background to show that it now plays the recording.
				uriVoz1=Uri.fromFile(new File(close1Key));
				Log.d("uri", uriVoz1.toString());
				String text = "Recorded :)";
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(getApplicationContext(), text, duration);
				voz1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_party_recorded));
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
				toast.show();
			}
		}


		// Same handling for voz2 under request code 123, reading close2Key and returnVoz2 into
		// returnRecordPath2 and uriVoz2.
		if (requestCode == 123 && resultCode == RESULT_OK) {
			String close1Key = data.getExtras().getString("close2Key");
			String returnVoz2 = data.getExtras().getString("returnVoz2");
			returnRecordPath2=data.getStringExtra("close2Key");

			if(close1Key == null && returnVoz2 != null){

				String text = "Restore to default";
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(getApplicationContext(), text, duration);
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
				toast.show();
				uriVoz2=null;
				returnRecordPath2=null;
			}else {
				uriVoz2 = Uri.fromFile(new File(close1Key));
				String text = "Recorded :)";
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(getApplicationContext(), text, duration);
				voz2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_party_recorded));
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
				toast.show();
			}
		}
		// Same handling for voz3 under request code 12, reading close3Key and returnVoz3 into
		// returnRecordPath3 and uriVoz3.
		if (requestCode == 12 && resultCode == RESULT_OK) {
			String close1Key = data.getExtras().getString("close3Key");
			String returnVoz3 = data.getExtras().getString("returnVoz3");
			returnRecordPath3=data.getStringExtra("close3Key");

			if(close1Key == null && returnVoz3 != null){

				String text = "Restore to default";
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(getApplicationContext(), text, duration);
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
				toast.show();
				uriVoz3=null;
				returnRecordPath3=null;
			}else {
				uriVoz3 = Uri.fromFile(new File(close1Key));
				String text = "Recorded :)";
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(getApplicationContext(), text, duration);
				voz3.setBackground(getResources().getDrawable(R.drawable.button_party_recorded));
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
				toast.show();
			}
		}

		// This runs for every result, so the mic button shows mic_on again and mic mode is left after
		// any returned activity, including the panel setup and overlay screens.
		mic.setBackgroundDrawable(getResources().getDrawable(R.drawable.mic_on));
		micFlag = false;

	}

	/**
	 * Horizontal player behavior locks the screen to landscape; other values leave the requested
	 * orientation unchanged. This runs again on every configuration change.
	 */
	private void setPlayerBehavior() {

		mCurrentPlayerBehavior = config.getPlayerBehavior();

		if( mCurrentPlayerBehavior == Config.PLAYER_BEHAVIOR_HORIZONTAL )
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Only the left position sets mCurrentLayout; any other value keeps the previous one.
	 */
	private void setControlButtonsPosition() {

		if( config.getControlButtonsPosition() == Config.CONTROL_BUTTONS_POSITION_IZQUIERDA )
			mCurrentLayout = R.layout.activity_player_izquierda_1;
	}

	/**
	 * Builds the path from the config folder, then default_music_path, then "party"; with config
	 * folder A and default path B that is A/B/party. If both folders exist it returns true at
	 * once. Otherwise it creates them and copies the "party" assets there. A copy failure only
	 * shows a toast and still returns true, while a folder that can't be created resets the config
	 * folder to its default and returns false.
	 */
	private boolean setupSoundFiles() {

		boolean			result = true;
		String 			musicPanelFolder, musicPanelFolder_party;


		musicPanelFolder = config.getMusicPanelFolder() + File.separator + getString(R.string.default_music_path);

		musicPanelFolder_party = musicPanelFolder+ File.separator + "party";


		if( !IOUtils.ExistDirectory(musicPanelFolder) || !IOUtils.ExistDirectory(musicPanelFolder_party) ){

			Toast.makeText(this, getString(R.string.creating_musicPanel_folder), Toast.LENGTH_LONG).show();

			if( IOUtils.CreateDirectory(musicPanelFolder) ){

				musicPanelFolder_party= musicPanelFolder + File.separator + "party";

				if( IOUtils.CreateDirectory(musicPanelFolder_party) )	{
					try {
						IOUtils.copyFromAssets(getAssets(), "party", musicPanelFolder_party);
					} catch (IOException e) {

						Toast.makeText(this, getString(R.string.error_copying_files_from_assets) + " en " + musicPanelFolder_party, Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}


				}
				else{

					Toast.makeText(this, getString(R.string.could_not_create_folder) + " - " + musicPanelFolder_party, Toast.LENGTH_LONG).show();
					config.setDefaultMusicPanelFolder();
					result = false;
				}

			}else{

				Toast.makeText(this, getString(R.string.could_not_create_folder) + " - " + musicPanelFolder, Toast.LENGTH_LONG).show();
				config.setDefaultMusicPanelFolder();
				result = false;
			}
		}
		return result;
	}

	/**
	 * Rebuilds the screen from scratch: it inflates the layout again, looks up and wires each
	 * control, initialises AudioControl, fills the grid and loads ads. It runs from onCreate,
	 * onStart, the permission result and the panel-setup result, so the view fields point at the
	 * latest layout after each call.
	 */
	public void initPlayer() {

		setPlayerBehavior();
		setControlButtonsPosition();
		setContentView(R.layout.activity_player_izquierda_3);

		background=(RelativeLayout)findViewById(R.id.background);
		background.setBackground(getResources().getDrawable(R.drawable.background_party));

		btnBase1=(Button)findViewById(R.id.base1);
		btnBase1.setOnClickListener(this);

		btnBase2=(Button)findViewById(R.id.base2);
		btnBase2.setOnClickListener(this);

		btnBase3=(Button)findViewById(R.id.base3);
		btnBase3.setOnClickListener(this);

		btnBase4=(Button)findViewById(R.id.base4);
		btnBase4.setOnClickListener(this);

		voz1=(Button)findViewById(R.id.voz1);
		voz1.setOnClickListener(this);

		voz2=(Button)findViewById(R.id.voz2);
		voz2.setOnClickListener(this);

		voz3=(Button)findViewById(R.id.voz3);
		voz3.setOnClickListener(this);

		mic=(Button)findViewById(R.id.mic);
		mic.setOnClickListener(this);
		
		btnMore = (ImageButton) findViewById(R.id.btnMore);
        btnMore.setEnabled(true);
        btnMore.setOnClickListener(this);
        
		btnLoop = (ToggleButton) findViewById(R.id.btnLoop);
		// Blank texts leave only the toggle's background as its face; starting unchecked matches
		// onStart, which also resets the loop state in AudioControl.
		btnLoop.setText(null);
		btnLoop.setTextOn(null);
		btnLoop.setTextOff(null);
		btnLoop.setChecked(false);
		btnLoop.setEnabled(true);
		btnLoop.setOnCheckedChangeListener(this);

		btnBig=(ImageButton) findViewById(R.id.btnBig);
        btnBig.setEnabled(true);
		btnBig.setOnClickListener(this);

		btnFolder=(ImageButton) findViewById(R.id.btnFolder);
		btnFolder.setEnabled(true);
		btnFolder.setOnClickListener(this);

		mNumCols = config.getNumCols();
		mNumRows = config.getNumRows();

		audioControl = AudioControl.getInstance();
		
		try {
			// The sound count is rows times columns, for example 3 rows by 4 columns gives 12. If
			// Init throws, the method returns after a toast, before the grid and ads are set up.
			audioControl.Init(this, mNumCols * mNumRows, 0);
		} catch (IOException e) {

			Toast.makeText(this, "Error en Player.Init() " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return;
		}

		AddPanelButtons();

		loadAd();


	}

	/**
	 * Clears the table and refills it with mNumRows rows of mNumCols SoundButtons. Ids run from 0
	 * in row-major order, so with 4 columns the button at row 2, column 1 gets id 9. Weight sums
	 * equal to the row and column counts, with weight 1 per row and per button, give each cell an
	 * equal share of the space.
	 */
	private void AddPanelButtons(){

		TableLayout.LayoutParams 	tableLayoutParams;
		TableRow.LayoutParams  		tableRowParams;
		LinearLayout.LayoutParams 	linearLayoutParams;

		linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17);

		float	colWeight = 1.0f;
		int 	buttonNumber = 0;

		TableLayout parentLayout = (TableLayout)findViewById(R.id.parentTableLayout);
		parentLayout.removeAllViews();

		if (getResources().getBoolean(R.bool.isTablet))
			parentLayout.setPadding(30, 65, 30, 45);
		else
			parentLayout.setPadding(30, 65, 30, 45);

		parentLayout.setWeightSum(mNumRows);


		for( int row=0; row < mNumRows; row++ ){

			TableRow tableRow = new TableRow(this);
			tableRow.setWeightSum(mNumCols);

			tableLayoutParams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT,
					TableLayout.LayoutParams.MATCH_PARENT,
					colWeight);

			tableRow.setLayoutParams(tableLayoutParams);

			for (int col=0; col < mNumCols; col++ ){

				SoundButton	btn = new SoundButton(this, 3);

				tableRowParams = new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.MATCH_PARENT,
						colWeight);


				btn.setLayoutParams(tableRowParams);
				btn.setId(buttonNumber);

				// Ids 0 to 15 get no label; from id 16 on, the label is the two-digit 1-based
				// number, so id 16 shows "17".
				if (buttonNumber == 0) {
					btn.setText("");
				} else if (buttonNumber == 1) {
					btn.setText("");
				} else if (buttonNumber == 2) {
					btn.setText("");
				} else if (buttonNumber == 3) {
					btn.setText("");
				} else if (buttonNumber == 4) {
					btn.setText("");
				} else if (buttonNumber == 5) {
					btn.setText("");
				} else if (buttonNumber == 6) {
					btn.setText("");
				} else if (buttonNumber == 7) {
					btn.setText("");
				} else if (buttonNumber == 8) {
					btn.setText("");
				} else if (buttonNumber == 9) {
					btn.setText("");
				} else if (buttonNumber == 10) {
					btn.setText("");
				} else if (buttonNumber == 11) {
					btn.setText("");
				} else if (buttonNumber == 12) {
					btn.setText("");
				} else if (buttonNumber == 13) {
					btn.setText("");
				} else if (buttonNumber == 14) {
					btn.setText("");
				} else if (buttonNumber == 15) {
					btn.setText("");
				}


				else{

					btn.setText(String.format("%02d", buttonNumber+1));
				}


				btn.LoadSound();
				btn.setEnabled(true);

				tableRow.addView(btn,col);

				buttonNumber++;
			}

			parentLayout.addView(tableRow,row);
		}
	}

	/**
	 * Re-reads the player behavior, so a horizontal setting keeps landscape locked after rotation
	 * or other changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setPlayerBehavior();
	}

	/**
	 * Only btnLoop is handled; its checked state is passed straight to AudioControl as the loop
	 * setting.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch( buttonView.getId() ){

			case R.id.btnLoop:
				audioControl.setLoopPressed(isChecked);
				break;
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// onStop may already have terminated and cleared audioControl, so the null check keeps
		// onDestroy from terminating it twice.
		if (audioControl != null) {
			audioControl.Terminate();
			audioControl = null;
		}
	}

	/**
	 * Dispatches taps by view id across the base loops, voice buttons and mic, and the more, close
	 * and folder buttons.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.base1:
				// On the first tap MediaPlayer.create builds a new prepared player for raw base1,
				// set to loop on the music stream, and the flag marks it as playing. The second
				// tap releases it.
				if(!dobleClickSound1){
					mp1 = MediaPlayer.create(getApplicationContext(), R.raw.base1);
					mp1.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mp1.setLooping(true);
					mp1.start();
					dobleClickSound1=true;
					btnBase1.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_5));


				}else if(dobleClickSound1){
					// Whatever the voice URIs and micFlag hold, each branch does the same: it
					// clears the flag, releases mp1 and restores the idle background.
					if(uriVoz1 != null && uriVoz2 != null && uriVoz3 != null){
						btnBase1.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_6));
						dobleClickSound1=false;
						mp1.release();
					}else if(micFlag){
						btnBase1.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_6));
						dobleClickSound1=false;
						mp1.release();
					}else{
						btnBase1.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_6));
						dobleClickSound1=false;
						mp1.release();
					}


				}


				break;

			case R.id.base2:
				// Same on/off toggle for base2 with mp2; as for base1, each branch of the stop
				// side gives the same result.
				if(!dobleClickSound2){
					mp2 = MediaPlayer.create(getApplicationContext(), R.raw.base2);
					mp2.setLooping(true);
					mp2.start();
					dobleClickSound2=true;
					btnBase2.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_5));

				}else if(dobleClickSound2){
					if(uriVoz1 == null && uriVoz2 == null && uriVoz3 == null){
						dobleClickSound2=false;
						mp2.release();
						btnBase2.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_6));


					}else if(micFlag){
						dobleClickSound2=false;
						mp2.release();
						btnBase2.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_6));


					}else{
						dobleClickSound2=false;
						mp2.release();
						btnBase2.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_6));


					}


				}

				break;

			case R.id.base3:

				// base3 and base4 use the plain toggle: the first tap starts a new looping player,
				// and the second releases it and restores the idle background.
				if(!dobleClickSound3){
					mp3 = MediaPlayer.create(getApplicationContext(), R.raw.base3);
					mp3.setLooping(true);
					mp3.start();
					dobleClickSound3=true;
					btnBase3.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_5));

				}else if(dobleClickSound3){
					dobleClickSound3=false;
					mp3.release();
					btnBase3.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_6));


				}


				break;

			case R.id.base4:

				if(!dobleClickSound4){
					mp4 = MediaPlayer.create(getApplicationContext(), R.raw.base4);
					mp4.setLooping(true);
					mp4.start();
					dobleClickSound4=true;
					btnBase4.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_5));

				}else if(dobleClickSound4){
					dobleClickSound4=false;
					mp4.release();
					btnBase4.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_6));


				}

				break;

			case R.id.voz1:

				// A stored recording path is played first, whatever mode is active: prepare runs
				// synchronously, the prepared callback starts playback, and the player is released
				// when it completes or if loading fails. The checks below still run afterwards.
				if(returnRecordPath != null){
					Log.d("returnRecordPath",returnRecordPath);
					MediaPlayer player = new MediaPlayer();
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();

						}
					});
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					try {
						player.setDataSource(returnRecordPath);

						player.prepare();
					} catch (IOException e) {
						e.printStackTrace();
						player.release();
					}

				}


				// The blink animation doubles as record-mode state. While voz1 is blinking, a tap
				// opens MicDialog for a new recording instead of playing. The result comes back to
				// onActivityResult under request code 1234. All three blinks are cleared here, and
				// onActivityResult clears micFlag, so the next mic tap arms again.
				if(voz1.getAnimation() != null ){
					Intent intent = new Intent(this, MicDialog.class);
					if(!voz1.equals("") && !voz1.equals(null)){

						intent.putExtra("Voz1Key", "Voz1Key");
					}else{
						intent.putExtra("Voz1Key", "Voz1Key");
					}

					startActivityForResult (intent,1234);
					voz1.clearAnimation();
					voz2.clearAnimation();
					voz3.clearAnimation();



				}

				else if(voz1.getAnimation() == null && returnRecordPath == null){
					mp5=MediaPlayer.create(getApplicationContext(), R.raw.voz1);
					mp5.start();


					mp5.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();

						}
					});
					mp5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp5.release();
						}
					});


					// This listener replaces the one set just above; the player released on
					// completion is the one passed to the callback.
					mp5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});

				}


				else if(voz1.getAnimation() == null && returnRecordPath != null){

					MediaPlayer player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);

					try {

						player.setDataSource(getApplicationContext(), uriVoz1);
						mp5.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();

							}
						});
						mp5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});

					} catch (IOException e) {

					}
					player.release();

					voz1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_party_recorded));

				}else {
					MediaPlayer player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);

					try {

						player.setDataSource(getApplicationContext(), Uri.parse(returnRecordPath));
						mp5.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();

							}
						});
						mp5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});

					} catch (IOException e) {

					}

					voz1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_party_recorded));



				}

				break;

			case R.id.voz2:

				// As for voz1, a stored recording is played first; here the completion listener is
				// attached inside the prepared callback and still releases the player when
				// playback ends.
				if(returnRecordPath2 != null){
					Log.d("returnRecordPath2",returnRecordPath2);
					MediaPlayer player = new MediaPlayer();
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									mp.release();
								}
							});
						}
					});
					try {
						player.setDataSource(returnRecordPath2);
						player.prepare();
					} catch (IOException e) {
						e.printStackTrace();
						player.release();
					}

				}


				// An armed tap on voz2 opens MicDialog under request code 123 and stops all three
				// blinks.
				if(voz2.getAnimation() != null ){
					Intent intent = new Intent(this, MicDialog.class);
					if(!voz2.equals("") && !voz2.equals(null)){

						intent.putExtra("Voz2Key", "Voz2Key");
					}else{
						intent.putExtra("Voz2Key", "Voz2Key");
					}

					startActivityForResult (intent,123);
					voz1.clearAnimation();
					voz2.clearAnimation();
					voz3.clearAnimation();

				}

				else if(voz2.getAnimation() == null && returnRecordPath2 == null){
					// Not armed and no recording: play the bundled voz2 clip on mp6.
					mp6=MediaPlayer.create(getApplicationContext(), R.raw.voz2);
					mp6.start();


					mp6.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();

						}
					});
					mp6.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp6.release();
						}
					});


				}
				else if(voz2.getAnimation() == null && uriVoz2 != null){

					// uriVoz2 is set and cleared together with returnRecordPath2, so this branch
					// covers the not-armed recorded case; the recording itself was started at the
					// top of this case.
					MediaPlayer player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);

					try {

						player.setDataSource(getApplicationContext(), uriVoz2);
						mp6.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();

							}
						});
						mp6.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								mp6.release();
							}
						});

					} catch (IOException e) {

					}
					player.release();

					voz2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_party_recorded));


				}

				else {

					MediaPlayer player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);

					try {

						player.setDataSource(getApplicationContext(), uriVoz2);
						mp6.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();

							}
						});
						mp6.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								mp6.release();
							}
						});

					} catch (IOException e) {

					}
				}




				break;

			case R.id.voz3:

				// voz3 follows the same steps as voz2, with request code 12 and mp7.
				if(returnRecordPath3 != null){
					Log.d("returnRecordPath3",returnRecordPath3);
					MediaPlayer player = new MediaPlayer();
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									mp.release();
								}
							});
						}
					});
					try {
						player.setDataSource(returnRecordPath3);
						player.prepare();
					} catch (IOException e) {
						e.printStackTrace();
						player.release();
					}

				}


				if(voz3.getAnimation() != null ){
					Intent intent = new Intent(this, MicDialog.class);
					if(!voz3.equals("") && !voz3.equals(null)){

						intent.putExtra("Voz3Key", "Voz3Key");
					}else{
						intent.putExtra("Voz3Key", "Voz3Key");
					}

					startActivityForResult (intent,12);
					voz1.clearAnimation();
					voz2.clearAnimation();
					voz3.clearAnimation();

				}

				else if(voz3.getAnimation() == null && returnRecordPath3 == null){
					mp7=MediaPlayer.create(getApplicationContext(), R.raw.voz3);
					mp7.start();


					mp7.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();

						}
					});
					mp7.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp7.release();
						}
					});


				}

				else if(voz3.getAnimation() == null && uriVoz3 != null){

					MediaPlayer player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);

					try {

						player.setDataSource(getApplicationContext(), uriVoz3);
						mp7.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();

							}
						});
						mp7.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								mp7.release();
							}
						});

					} catch (IOException e) {

					}
					player.release();

					voz3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_party_recorded));


				}

				else {
					MediaPlayer player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);

					try {

						player.setDataSource(getApplicationContext(), uriVoz3);
						mp7.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();

							}
						});
						mp7.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								mp7.release();
							}
						});

					} catch (IOException e) {

					}
				}


				break;

			case R.id.mic:
				// The mic background is reset to mic_on first, so a disarming tap leaves mic_on
				// and an arming tap switches it to mic_off below.
				mic.setBackgroundDrawable(getResources().getDrawable(R.drawable.mic_on));

				if(!micFlag){

					// Arming starts the blink on all three voice buttons, releases the four base
					// players and resets their flags and backgrounds, so after this tap no base
					// loop is playing.
					voz1.startAnimation(anim);
					voz2.startAnimation(anim);
					voz3.startAnimation(anim);

					mp1.release();
					mp2.release();
					mp3.release();
					mp4.release();
					dobleClickSound1=dobleClickSound2=dobleClickSound3=dobleClickSound4=false;

					btnBase1.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_6));
					btnBase2.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_6));
					btnBase3.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_6));
					btnBase4.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_party_6));

					mic.setBackgroundDrawable(getResources().getDrawable(R.drawable.mic_off));

					micFlag=true;



				}else if(micFlag){
					// Disarming only stops the blink; the base loops released on arming stay off
					// until tapped again.
					voz1.clearAnimation();
					voz2.clearAnimation();
					voz3.clearAnimation();

					micFlag=false;

				}


				break;
			case R.id.btnMore:
				// Opens a store search for the publisher's apps through the market scheme.
				Uri uri = Uri.parse("market://search?q=pub:"+"Sample+Dev+Studio");
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					// No store app: the store's web search gives the same list.
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/search?" + uri.getEncodedQuery())));
				}
				break;
			case R.id.btnBig:
				// Closes this screen.
				finish();
				break;

			case R.id.btnFolder:
				// Offers a chooser for viewing the public Music directory, passing its absolute
				// path as the data URI with any MIME type.
				Intent intent2 = new Intent(Intent.ACTION_VIEW);
				Uri myUri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
				intent2.setDataAndType(myUri, "*/*");
				startActivity(Intent.createChooser(intent2, "Open folder"));
				break;
		}

	}

	/**
	 * Back finishes the activity; every key, back included, is still passed on to the default
	 * handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onStop terminated AudioControl, so each start calls initPlayer again to rebuild it and the
	 * panel; on first launch this follows the build already done in onCreate. audioControl is
	 * assigned before Init is tried, so setLoopPressed has an object even when Init failed.
	 */
	@Override
	protected void onStart() {

		super.onStart();

		initPlayer();
		audioControl.setLoopPressed(false);

	}

	@Override
	protected void onStop() {
		// Releases all seven players and clears the base flags, so the next tap on a base button
		// starts a fresh loop; mp1 to mp7 are not recreated here.
		mp1.release();
		mp2.release();
		mp3.release();
		mp4.release();
		dobleClickSound1=dobleClickSound2=dobleClickSound3=dobleClickSound4=false;
		mp5.release();
		mp6.release();
		mp7.release();
		// Terminating here and nulling the field lets onDestroy skip a second Terminate.
		if (audioControl != null) {

			audioControl.Terminate();
			audioControl = null;
		}
		
		super.onStop();
	}

	/**
	 * Looks up the banner view in the current layout and loads it with a request that tags ads for
	 * users under the age of consent and lists test devices, then sets up the interstitial. It
	 * runs from initPlayer, so each rebuild requests a fresh banner and a new interstitial.
	 */
	public  void loadAd(){

		adView = (AdView) findViewById(R.id.ad_view);

		if(adView ==  null){
			Log.d("adview", "null");
		}else{
			Log.d("adview", "not null");
		}

		Bundle extras = new Bundle();
		extras.putBoolean("tag_for_under_age_of_consent", true);



		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("294D17B3EDAA4053C5EE980AA2DE83E8")
				.addTestDevice("691B40AF65B0E0A7C2467D41038259A3")

				.addTestDevice("EC5F7D7A15DD951A0AB3A244AE087060")
				.addTestDevice("B0F2D73213FEE0D7C96CBB8F87E93D65")
				.addTestDevice("076D85651E86AA0CEC3149D5C9AFAA83" )


				.addTestDevice("30AF185CB6C942CB7C64D309D75CA4CA")
				.addTestDevice("C1935F9DC05B66E87ECCB0BA49DF0C02")
				.addTestDevice("EF3BD4A10BD45BEE793A6412505233A7" )
				.addTestDevice("BD3E0F8972EA2D5059D0F0EC34E136EF")
				.addTestDevice("7709403451B856AA8B6A6456860B310A")
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();

		adView.loadAd(adRequest);


		loadAdInteretitial();

	}

	/**
	 * Creates a new interstitial for MY_FULL_ID on every call, with the same request settings as
	 * the banner. Closing the ad opens Splash through showSplashActivity and ends this screen.
	 */
	public  void loadAdInteretitial(){

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(MY_FULL_ID);
		Bundle extras = new Bundle();
		extras.putBoolean("tag_for_under_age_of_consent", true);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("294D17B3EDAA4053C5EE980AA2DE83E8")
				.addTestDevice("691B40AF65B0E0A7C2467D41038259A3")

				.addTestDevice("EC5F7D7A15DD951A0AB3A244AE087060")
				.addTestDevice("B0F2D73213FEE0D7C96CBB8F87E93D65")
				.addTestDevice("076D85651E86AA0CEC3149D5C9AFAA83" )


				.addTestDevice("30AF185CB6C942CB7C64D309D75CA4CA")
				.addTestDevice("C1935F9DC05B66E87ECCB0BA49DF0C02")
				.addTestDevice("EF3BD4A10BD45BEE793A6412505233A7" )
				.addTestDevice("BD3E0F8972EA2D5059D0F0EC34E136EF")
				.addTestDevice("7709403451B856AA8B6A6456860B310A")
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();

		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {

				showSplashActivity();

			}

		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * True only when there is an active network that reports itself connected; null network info
	 * counts as offline.
	 */
	private boolean isNetworkAvailable() {
		boolean status = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			status = true;
		}

		return status;

	}

	/**
	 * Starts Splash with the extra exit set to true and finishes this activity; the log line still
	 * runs after finish.
	 */
	private void showSplashActivity() {

		Intent intent = new Intent(getApplicationContext(), Splash.class);
		intent.putExtra("exit", true);
		startActivity(intent);
		finish();

		Log.d("drum", "show splash");
	}

}
