/*
 * Runs a music pad screen: four looping base tracks, three voice pads that play a bundled clip or
 * a user recording, a grid of SoundButtons driven by the shared AudioControl, plus a banner and an
 * interstitial ad. Startup goes through pedirPermiso and setupSoundFiles, which copies the "disco"
 * assets into the configured panel folder, then initPlayer, which inflates the layout, wires every
 * button to onClick, sizes AudioControl to rows × cols and builds the grid. onStart calls
 * initPlayer again and onStop releases every MediaPlayer and terminates AudioControl, so those two
 * callbacks pair up on each visible cycle. State shared across clicks lives in fields: the
 * dobleClickSound flags say which bases are looping, micFlag and the voice pads' blinking
 * animation mean recording is armed, and the returnRecordPath and uriVoz fields filled by
 * onActivityResult decide whether a voice pad plays its recording or its bundled clip.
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

/**
 * The activity is the listener for every button and for the loop toggle, so onClick and
 * onCheckedChanged both dispatch on the view id.
 */
public class DiscoPlayer extends Activity implements
		CompoundButton.OnCheckedChangeListener, OnClickListener {

    // Activity request codes (used for onActivityResult)
    public static final int REQUEST_CODE = 10101;
	/**
	 * onActivityResult rebuilds the whole panel with initPlayer when a result arrives under this
	 * code.
	 */
	private final int PANEL_SETUP_REQUEST = 1;
	/**
	 * True while the matching base track is looping. A tap on the base toggles it. Arming the mic
	 * and onStop both reset all four to false, so the next tap creates a fresh player.
	 */
	public boolean dobleClickSound1 = false;
	public boolean dobleClickSound2 = false;
	public boolean dobleClickSound3 = false;
	public boolean dobleClickSound4 = false;

	/**
	 * mNumRows and mNumCols are re-read from Config on every initPlayer. Their product sizes
	 * AudioControl and the button grid: for example, 4 rows by 4 cols gives 16 sounds with ids 0
	 * to 15.
	 */
	private int mNumRows;
	private int mNumCols;
	private Config config;
	private AudioControl audioControl;
	/**
	 * Written only by setControlButtonsPosition. Nothing here reads it back to choose a layout.
	 */
	int mCurrentLayout;
	/**
	 * Holds the Config value seen by the most recent setPlayerBehavior call.
	 */
	int mCurrentPlayerBehavior;

	/**
	 * True while recording is armed: voice pads blink and the mic icon shows mic_off. It is
	 * cleared by a second mic tap or by any returning activity.
	 */
	public boolean micFlag = false;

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
	 * mp1 to mp4 hold the base loops and mp5 to mp7 the bundled voice clips. onCreate creates them
	 * empty so that onStop and the mic arm step can release them before any pad is tapped. Base
	 * taps replace mp1 to mp4 with players built by MediaPlayer.create.
	 */
	public MediaPlayer mp1;
	public MediaPlayer mp2;
	public MediaPlayer mp3;
	public MediaPlayer mp4;
	public MediaPlayer mp5;
	public MediaPlayer mp6;
	public MediaPlayer mp7;

	/**
	 * A 500 ms fade from 0 to 1 that reverses forever, giving a blink. A voice pad's click handler
	 * treats a non-null getAnimation() as "armed" and opens MicDialog instead of playing.
	 */
	Animation anim;

	String name;
    /**
     * Paths read from MicDialog's "close1Key", "close2Key" and "close3Key" extras. A non-null
     * value sends the matching voice pad to its recorded-file branches in onClick, and a restore
     * result sets it back to null.
     */
    String returnRecordPath;
    String returnRecordPath2;
    String returnRecordPath3;

	/**
	 * File Uris of the same recordings. They are null until a recording is returned and again
	 * after a restore.
	 */
	Uri uriVoz1;
	Uri uriVoz2;
	Uri uriVoz3;

	Random random;

	private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
	private static final String MY_FULL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	/**
	 * Fetched from the application context in onCreate, so this static field holds no reference to
	 * the activity itself.
	 */
	static AudioManager amg;

	// Permissions
	private static final int REQUEST_PERMISSION_MIC_STORAGE = 0;
	private static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 2;

	/**
	 * Taken from AnalyticsApplication in onCreate. It must be set before onResume because
	 * sendScreenImageName uses it on every resume.
	 */
	private Tracker mTracker;

	private AdView adView;
	private InterstitialAd interstitialAd;

	/**
	 * app_launched is called on it once per onCreate, so every recreation of the activity counts
	 * as a launch.
	 */
	private RateMyApp rmaTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate runs initPlayer here, and onStart runs it again right after. On a normal launch
		// the layout and grid are therefore built twice.
		super.onCreate(savedInstanceState);

		// Asks for the recording and storage permissions that setupSoundFiles and MicDialog need.
		pedirPermiso();
		// Must exist before setupSoundFiles and initPlayer, which both read folder, layout and
		// grid settings from it.
		config = new Config(this);

		// A false return means a folder could not be created. The user is told to restart and the
		// activity closes without building the player.
		if (!setupSoundFiles()) {
			Toast.makeText(this, getString(R.string.must_reInit_application),
					Toast.LENGTH_LONG).show();
			this.finish();
		} else {

			initPlayer();
		}

		// Get tracker.
		mTracker = ((AnalyticsApplication) getApplication())
				.getDefaultTracker();
		// Passing the activity lets RateMyApp record this launch against the current screen.
		rmaTemp = new RateMyApp(this);
		rmaTemp.app_launched(this);

		random = new Random();
		// Created after initPlayer so that every release in onStop and in the mic arm step has a
		// non-null player to act on.
		mp1 = new MediaPlayer();
		mp2 = new MediaPlayer();
		mp3 = new MediaPlayer();
		mp4 = new MediaPlayer();
		mp5 = new MediaPlayer();
		mp6 = new MediaPlayer();
		mp7 = new MediaPlayer();

		anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(500);
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);

		// Routes the hardware volume keys to the music stream while this screen is in front,
		// matching the stream the base players use.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		amg = (AudioManager) this.getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);

		// Configures the exit dialog: app name title, exit question, and yes, rate and more-apps
		// buttons, with ads turned off.
		DialogWithNativeAdExpress.Builder builder= new DialogWithNativeAdExpress.Builder();

		builder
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
	 * Record audio, storage and overlay permissions are requested together under
	 * REQUEST_PERMISSION_MIC_STORAGE. When the system says a rationale should be shown, nothing is
	 * requested.
	 */
	private void pedirPermiso() {

		// Only RECORD_AUDIO is checked. Once it is granted, storage and overlay are not requested
		// here either, even if they are still missing.
		if(ContextCompat.checkSelfPermission(DiscoPlayer.this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED){
			if(ActivityCompat.shouldShowRequestPermissionRationale(DiscoPlayer.this,
					Manifest.permission.RECORD_AUDIO)){

			}else{
				// All three permissions share one request code. onRequestPermissionsResult looks
				// only at the first result, which is RECORD_AUDIO because it comes first in this
				// array.
				ActivityCompat.requestPermissions(DiscoPlayer.this,
						new String[]{Manifest.permission.RECORD_AUDIO,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.SYSTEM_ALERT_WINDOW},REQUEST_PERMISSION_MIC_STORAGE);
			}
		}
	}

    /**
     * Below API 23 overlay drawing needs no runtime grant, so the method returns true. Otherwise,
     * without the grant it opens this package's overlay settings screen and returns false, and
     * onActivityResult re-checks the grant under REQUEST_CODE.
     */
    public boolean checkDrawOverlayPermission() {
        /** check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;}

        if (!Settings.canDrawOverlays(this)) {
            /** if not construct intent to request permission */
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            /** request permission via start activity for result */
            startActivityForResult(intent, REQUEST_CODE);
            return false;

        } else { return true; }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		case REQUEST_PERMISSION_MIC_STORAGE: {
			// A grant repeats onCreate's path: folder setup, then initPlayer, or a restart message
			// and finish if setup fails. A denial or an empty result array does nothing, and the
			// screen stays as onCreate left it.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (!setupSoundFiles()) {
					Toast.makeText(this,
							getString(R.string.must_reInit_application),
							Toast.LENGTH_LONG).show();
					this.finish();
				} else {
					initPlayer();
				}
			}
			return;
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a screen view each time the activity returns to the front, not just when it is
		// first created.
		sendScreenImageName();
	}

	// Estadisticas de Google Analitics.
	private void sendScreenImageName() {
		// The hit is sent as "Image~Musica Electronica", because the prefix is added in front of
		// this name.
		String name = "Musica Electronica";
		Log.i("TAG", "Setting screen name: " + name);
		mTracker.setScreenName("Image~" + name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	// Cuando le doy a guardar en el dialog de Grabacion se me llama aqui el
	// OnActivityResult
	@TargetApi(23)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Panel settings may have changed rows, cols or orientation, so the layout and
		// AudioControl are rebuilt from Config.
		if (requestCode == PANEL_SETUP_REQUEST) {
			initPlayer();
		}

        // The overlay settings screen returns no useful result code, so the grant is read again
        // directly.
        if (requestCode == REQUEST_CODE && Settings.canDrawOverlays(this)) {
            startService(new Intent(this, DiscoPlayer.class));
        }

		if (requestCode == 1234) {

			if (resultCode == RESULT_OK) {

				String close1Key = data.getExtras().getString("close1Key");
				String returnVoz1 = data.getExtras().getString("returnVoz1");
				// Reads the same extra as close1Key. This field, not the local, is what onClick
				// later checks.
				returnRecordPath = data.getStringExtra("close1Key");

				if (close1Key == null && returnVoz1 != null) {

					Toast toast = Toast.makeText(getApplicationContext(),
							"Restore to default", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
					toast.show();

					// Clearing both fields sends voz1 back to its bundled R.raw.voz1 clip on the
					// next tap.
					uriVoz1 = null;
					returnRecordPath = null;

				}

				else {
					// Aqui es donde debo poner la voz en el Button

					uriVoz1 = Uri.fromFile(new File(close1Key));
					Log.d("uri", uriVoz1.toString());
					Toast toast = Toast.makeText(getApplicationContext(),
							"Recorded :)", Toast.LENGTH_LONG);
					voz1.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.button_disco_recorded));
					toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
					toast.show();
				}
			}
		}

		// 123 is voz2's MicDialog request code. It follows the same restore-or-record rule, using
		// close2Key and returnVoz2.
		if (requestCode == 123) {

			if (resultCode == RESULT_OK) {

				String close2Key = data.getExtras().getString("close2Key");
				String returnVoz2 = data.getExtras().getString("returnVoz2");
				returnRecordPath2 = data.getStringExtra("close2Key");

				if (close2Key == null && returnVoz2 != null) {

					Toast toast = Toast.makeText(getApplicationContext(),
							"Restore to default", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
					toast.show();

					uriVoz2 = null;
					returnRecordPath2 = null;

				}

				else {
					// Aqui es donde debo poner la voz en el Button

					uriVoz2 = Uri.fromFile(new File(close2Key));
					Toast toast = Toast.makeText(getApplicationContext(),
							"Recorded :)", Toast.LENGTH_LONG);
					voz2.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.button_disco_recorded));
					toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
					toast.show();
				}
			}
		}

		// 12 is voz3's MicDialog request code. It follows the same restore-or-record rule, using
		// close3Key and returnVoz3.
		if (requestCode == 12) {

			if (resultCode == RESULT_OK) {

				String close3Key = data.getExtras().getString("close3Key");
				String returnVoz3 = data.getExtras().getString("returnVoz3");
				returnRecordPath3 = data.getStringExtra("close3Key");

				if (close3Key == null && returnVoz3 != null) {

					Toast toast = Toast.makeText(getApplicationContext(),
							"Restore to default", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
					toast.show();

					uriVoz3 = null;
					returnRecordPath3 = null;

				}

				else {
					// Aqui es donde debo poner la voz en el Button

					uriVoz3 = Uri.fromFile(new File(close3Key));
					Toast toast = Toast.makeText(getApplicationContext(),
							"Recorded :)", Toast.LENGTH_LONG);
					voz3.setBackground(getResources().getDrawable(
                            R.drawable.button_disco_recorded));
					toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
					toast.show();
				}
			}
		}

		// Any returning activity resets the mic icon to mic_on, the state shown while not armed, and
		// disarms: the voice tap that asked for the recording already stopped the blinking.
		mic.setBackgroundDrawable(getResources().getDrawable(R.drawable.mic_on));
		micFlag = false;
	}

	/**
	 * Revisa en Preferencias como debe de comportarse la orientacion del
	 * celular, si Vertical, Horizontal o SensorMode Actualiza la propiedad
	 * mCurrentPlayerBehavior con el nuevo valor.
	 */
	private void setPlayerBehavior() {

		// Get Current Mode
		mCurrentPlayerBehavior = config.getPlayerBehavior();
		// Only horizontal mode forces landscape. Other values leave the requested orientation as it is.
		if (mCurrentPlayerBehavior == Config.PLAYER_BEHAVIOR_HORIZONTAL) { // Modo Landscape
			// Runs from initPlayer and again on every configuration change, so the landscape
			// request is re-applied after rotation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Revisa en shared Preferences en que posicion deben de estar los botones
	 * de control. Si es izquiera o derecha. Si es Izquierda actualiza el valor
	 * de mCurrentLayout a algo que contenga esa informacion.
	 */
	private void setControlButtonsPosition() {
		// mCurrentLayout changes only for the left position. initPlayer always inflates
		// activity_player_izquierda_2 regardless.
		if (config.getControlButtonsPosition() == Config.CONTROL_BUTTONS_POSITION_IZQUIERDA) { // Botones a la izquierda
			mCurrentLayout = R.layout.activity_player_izquierda_1;
		}
	}

	/**
	 * Verifica que existan las carpetas de musica configuradas. Si no existen
	 * las crea y copia los archivos de "disco" desde Assets.
	 * 
	 * @return false si no se pudo crear alguna carpeta
	 */
	private boolean setupSoundFiles() {
		// The root is the configured music panel folder plus the default_music_path string. For
		// example, a root "/sdcard/Panel" with "Musica" gives "/sdcard/Panel/Musica", and the
		// sounds live in its "disco" child.
		String defaultPanelPath = config.getMusicPanelFolder()
				+ File.separator + getString(R.string.default_music_path);

		String defaultPanelPath1 = defaultPanelPath + File.separator + "disco";

		// Si no tenemos una carpeta disponible le anunciamos al usuario
		if (!IOUtils.ExistDirectory(defaultPanelPath)
				|| !IOUtils.ExistDirectory(defaultPanelPath1)) {
			Toast.makeText(this, getString(R.string.creating_musicPanel_folder),
					Toast.LENGTH_LONG).show();

			// Create Default Root Music Panel Directory
			if (!IOUtils.CreateDirectory(defaultPanelPath)) {
				Toast.makeText(
						this,
						getString(R.string.could_not_create_folder) + " - "
								+ defaultPanelPath, Toast.LENGTH_LONG).show();
				// Returning false makes the caller, onCreate or onRequestPermissionsResult, show
				// must_reInit_application and finish.
				config.setDefaultMusicPanelFolder();
				return false;
			}

			// Create Disco Directory
			defaultPanelPath1 = defaultPanelPath + File.separator + "disco";
			if (!IOUtils.CreateDirectory(defaultPanelPath1)) {
				Toast.makeText(
						this,
						getString(R.string.could_not_create_folder) + " - "
								+ defaultPanelPath1, Toast.LENGTH_LONG).show();
				config.setDefaultMusicPanelFolder();
				return false;
			}
			// Copiar archivos de disco desde Assets
			try {
				// A copy failure only shows a toast. The method still returns true, and the player
				// starts with whatever files did get copied.
				IOUtils.copyFromAssets(getAssets(), "disco", defaultPanelPath1);

			} catch (IOException e) {
				Toast.makeText(
						this,
						getString(R.string.error_copying_files_from_assets)
								+ " en " + defaultPanelPath1,
						Toast.LENGTH_LONG).show();

				e.printStackTrace();
			}
		}
		// Also reached when both folders already existed. In that case nothing is copied, so files
		// removed from disco are not restored.
		return true;
	}

	/**
	 * Aqui se cargan la vista y los botones del Player de Musica
	 */
	public void initPlayer() {
		// Establecer como debe de comportarse el Player
		// Si vertical, horizontal o sensor mode
		setPlayerBehavior();

		// Revisar si los botones de volumen estan a izquierda o derecha
		setControlButtonsPosition();

		// Crear Cuadricula de Botones
		setContentView(R.layout.activity_player_izquierda_2);

		// Every view lookup below depends on the setContentView just above. Calling initPlayer
		// again replaces all of these references with new views.
		background = (RelativeLayout) findViewById(R.id.background);
        background.setBackground(getResources().getDrawable(R.drawable.background_disco));

		// The base, voice, mic, more, big and folder buttons all route to onClick, which tells
		// them apart by id.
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
		// Clearing all three texts leaves the toggle showing only its drawable in both states.
		btnLoop.setText(null);
		btnLoop.setTextOn(null);
		btnLoop.setTextOff(null);
		// Unchecked before the listener is attached, so this reset does not fire onCheckedChanged.
		// onStart separately tells AudioControl the loop is off.
		btnLoop.setChecked(false);
		btnLoop.setEnabled(true);
		btnLoop.setOnCheckedChangeListener(this);

		btnBig =  (ImageButton) findViewById(R.id.btnBig);
		btnBig.setEnabled(true);
		btnBig.setOnClickListener(this);

		btnFolder = (ImageButton)findViewById(R.id.btnFolder);
		btnFolder.setEnabled(true);
		btnFolder.setOnClickListener(this);

		// Numero de Columnas
		mNumCols = config.getNumCols();
		// Numero de Renglones
		mNumRows = config.getNumRows();

		// Instantaniar a AudioControl
		audioControl = AudioControl.getInstance();
		try {
			// Sized to one sound per grid cell: 3 rows by 5 cols asks for 15. On IOException the
			// method returns before the grid and the ads are created.
			audioControl.Init(this, mNumCols * mNumRows, 0);
		} catch (IOException e) {
			Toast.makeText(this, "Error en Player.Init() " + e.getMessage(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return;

		}
		// Agregar los botones del panel y cargar los anuncios
		AddPanelButtons();
		loadAd();
	}

	/**
	 * Crea la cuadricula que contendra los botones Revisa las preferencias para
	 * determinar el valor de las columnas, renglones.
	 */
	private void AddPanelButtons() {

		int weight_sum = 17;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, weight_sum);

		final TableLayout myVer = (TableLayout) findViewById(R.id.parentTableLayout);
		// initPlayer runs several times per lifetime (onCreate, onStart, permission and activity
		// results). Clearing first keeps rows from piling up.
		myVer.removeAllViews();

		// detecta cuando sea Tablet y cambia los paddings
		if (getResources().getBoolean(R.bool.isTablet)) {
			// Both branches apply the same padding, so tablets and phones get identical insets.
			myVer.setPadding(30, 65, 30, 45);
		}else
			myVer.setPadding(30, 65, 30, 45);

		// Each row gets weight 1 against a sum equal to the row count, so all rows share the
		// height equally.
		myVer.setWeightSum(mNumRows);

		int buttonID = 0;
		for (int i = 0; i < mNumRows; i++) {

			TableRow myRow = new TableRow(this);
			// Each button gets weight 1 against a sum equal to the column count, so all cells in a
			// row have equal width.
			myRow.setWeightSum(mNumCols);
			myRow.setLayoutParams(new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT,
					TableLayout.LayoutParams.MATCH_PARENT, 1.0f));

			for (int j = 0; j < mNumCols; j++) {

				SoundButton myButton = new SoundButton(this, 2);
				myButton.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.MATCH_PARENT, 1.0f));
				// Ids run in row-major order: row i, column j gets i × mNumCols + j. With 4 cols,
				// row 2 column 1 is id 9. onClick's switch compares ids with the layout's R.id
				// values, not with these.
				myButton.setId(buttonID);

				// Buttons Name 1
				if (buttonID == 0)
					myButton.setText("");
				else if (buttonID == 1)
					myButton.setText("");
				else if (buttonID == 2)
					myButton.setText("");
				else if (buttonID == 3)
					myButton.setText("");
				else if (buttonID == 4)
					myButton.setText("");
				else if (buttonID == 5)
					myButton.setText("");
				else if (buttonID == 6)
					myButton.setText("");
				else if (buttonID == 7)
					myButton.setText("");
				else if (buttonID == 8)
					myButton.setText("");
				else if (buttonID == 9)
					myButton.setText("");
				else if (buttonID == 10)
					myButton.setText("");
				else if (buttonID == 11)
					myButton.setText("");
				else if (buttonID == 12)
					myButton.setText("");
				else if (buttonID == 13)
					myButton.setText("");
				else if (buttonID == 14)
					myButton.setText("");
				else if (buttonID == 15)
					myButton.setText("");
				else
					myButton.setText(String.format("%02d", buttonID + 1));

				// Each button loads its own sound, using the id just set, through the AudioControl
				// that initPlayer already initialised.
				myButton.LoadSound();
				myButton.setEnabled(true);

				myRow.addView(myButton, j);
				buttonID++;
			}

			myVer.addView(myRow, i);
		}
	}

	/**
	 * Actualiza el modo del Player Usa setPlayerBehavior para lograrlo.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only orientation is re-applied. The grid and players stay as they are.
		super.onConfigurationChanged(newConfig);

		// Rehacer la orientacion
		setPlayerBehavior();
	}

	/**
	 * Cuando cambio de estado el boton de Loop. Notificar a audioControl para
	 * que asigno el modo indicado.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The loop state goes straight to AudioControl, which applies it to the grid sounds. The
		// base players loop on their own, whatever the toggle says.
		if (buttonView.getId() == R.id.btnLoop) {

			audioControl.setLoopPressed(isChecked);
		}
	}

	/**
	 * Se lanza cuando la Actividad ha acabado De forma automatica se manda a
	 * llamar el audioControl.Terminate para liberar recursos
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// onStop normally terminates and nulls audioControl first. The null check stops a second
		// Terminate when onDestroy follows.
		if (audioControl != null) {
			audioControl.Terminate();
			audioControl = null;
		}
	}

	/**
	 * Manejador de eventos: \\ Revisa todos los click que se lanzaron en el
	 * panel (Botones) \\ Reproduce o detiene las bases y voces, o abre la
	 * grabacion, carpeta o tienda segun el boton
	 */
	@Override
	public void onClick(View v) {

		// Si se hizo click en un boton
        switch (v.getId()) {
            // The first tap builds a new looping player from R.raw.base1, starts it and shows
            // electro_disco_5. Any later tap releases it and shows electro_disco_6. The three stop
            // branches do the same thing, so voice and mic state make no difference.
            case R.id.base1:
                if (dobleClickSound1 == false) {
                    mp1 = MediaPlayer.create(getApplicationContext(), R.raw.base1);
                    mp1.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp1.setLooping(true);
                    mp1.start();
                    dobleClickSound1 = true;
                    btnBase1.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_5));

                } else if (uriVoz1 != null && uriVoz2 != null && uriVoz3 != null) {
                    btnBase1.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_6));
                    dobleClickSound1 = false;
                    mp1.release();

                } else if (micFlag == true) {
                    btnBase1.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_6));
                    dobleClickSound1 = false;
                    mp1.release();
                } else {
                    btnBase1.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_6));
                    dobleClickSound1 = false;
                    mp1.release();
                }
                break;
            // The same toggle as base1, using R.raw.base2. The three stop branches do the same
            // thing.
            case R.id.base2:
                if (dobleClickSound2 == false) {
                    mp2 = MediaPlayer.create(getApplicationContext(), R.raw.base2);
                    mp2.setLooping(true);
                    mp2.start();
                    dobleClickSound2 = true;
                    btnBase2.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_5));
                } else if (uriVoz1 == null && uriVoz2 == null && uriVoz3 == null) {
                    dobleClickSound2 = false;
                    mp2.release();
                    btnBase2.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_6));
                } else if (micFlag == true) {
                    dobleClickSound2 = false;
                    mp2.release();
                    btnBase2.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_6));
                } else {
                    dobleClickSound2 = false;
                    mp2.release();
                    btnBase2.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_6));
                }
                break;
            // A plain toggle: it creates and loops R.raw.base3, or releases it and resets the
            // background.
            case R.id.base3:
                if (dobleClickSound3 == false) {
                    mp3 = MediaPlayer.create(getApplicationContext(), R.raw.base3);
                    mp3.setLooping(true);
                    mp3.start();
                    dobleClickSound3 = true;
                    btnBase3.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_5));
                } else {
                    dobleClickSound3 = false;
                    mp3.release();
                    btnBase3.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_6));
                }
                break;
            // A plain toggle for R.raw.base4, like base3.
            case R.id.base4:
                if (dobleClickSound4 == false) {
                    mp4 = MediaPlayer.create(getApplicationContext(), R.raw.base4);
                    mp4.setLooping(true);
                    mp4.start();
                    dobleClickSound4 = true;
                    btnBase4.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_5));
                } else {
                    dobleClickSound4 = false;
                    mp4.release();
                    btnBase4.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_6));
                }
                break;
            case R.id.btnBig:
                // Closes this screen. onStop then releases the players and AudioControl.
                finish();
                break;
            case R.id.btnFolder:
                Intent intentOpenFolder = new Intent(
                        android.content.Intent.ACTION_VIEW);
                intentOpenFolder
                        .setDataAndType(
                                Uri.parse(Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()),
                                "*/*");
                startActivity(Intent.createChooser(intentOpenFolder, "Open folder"));
                break;
            case R.id.btnMore:
                // Opens a store search for the publisher's apps. If no store app handles the
                // market scheme, the catch below retries the same query on the web store.
                Uri uri = Uri.parse("market://search?q=pub:Example+Studio");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // No store app: the store's web search gives the same list.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?" + uri.getEncodedQuery())));
                }
                break;
            case R.id.mic:
                // The icon is set to mic_on first. The arm branch overrides it with mic_off, so a
                // disarming tap leaves mic_on.
                mic.setBackgroundDrawable(getResources().getDrawable(R.drawable.mic_on));
                if (micFlag == false) {
                    // Arming stops every base loop and marks it idle so the recording is not mixed
                    // with playing bases. The blinking pads then show which voice slot the next
                    // tap will record into.
                    voz1.startAnimation(anim);
                    voz2.startAnimation(anim);
                    voz3.startAnimation(anim);
                    mp1.release();
                    mp2.release();
                    mp3.release();
                    mp4.release();
                    dobleClickSound1 = dobleClickSound2 = dobleClickSound3 = dobleClickSound4 = false;
                    btnBase1.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_6));
                    btnBase2.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_6));
                    btnBase3.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_6));
                    btnBase4.setBackgroundDrawable(getResources().getDrawable(R.drawable.electro_disco_6));
                    mic.setBackgroundDrawable(getResources().getDrawable(R.drawable.mic_off));
                    micFlag = true;
                } else {
                    // Disarming only stops the blinking and clears the flag. Bases released while
                    // arming stay stopped until tapped again.
                    voz1.clearAnimation();
                    voz2.clearAnimation();
                    voz3.clearAnimation();
                    micFlag = false;
                }
                break;

            case R.id.voz1:

                // When a recording exists, it is played first in a new player, whether or not the
                // pad is armed. The listeners start it once prepared and release it when it ends.
                // A prepare failure releases it at once.
                if (returnRecordPath != null) {
                    Log.d("returnRecordPath", returnRecordPath);
                    MediaPlayer videoPlay = new MediaPlayer();
                    videoPlay.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            arg0.start();
                        }

                    });
                    videoPlay.setOnCompletionListener(new OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    try {
                        videoPlay.setDataSource(returnRecordPath);

                        videoPlay.prepare();

                    } catch (IOException e) {
                        e.printStackTrace();
                        videoPlay.release();
                    }
                }

                // A blinking pad opens MicDialog under request code 1234. The answer arrives in
                // onActivityResult, and all pads stop blinking at once so only one slot is
                // recorded.
                if (voz1.getAnimation() != null) {
                    Intent intent = new Intent(this, MicDialog.class);

                    // Both branches put the same "Voz1Key" extra, so MicDialog receives it every
                    // time.
                    if (!voz1.equals("") && !voz1.equals(null)) {
                        intent.putExtra("Voz1Key", "Voz1Key");
                    } else
                        intent.putExtra("Voz1Key", "Voz1Key");

                    startActivityForResult(intent, 1234);
                    voz1.clearAnimation();
                    voz2.clearAnimation();
                    voz3.clearAnimation();
                } else if (voz1.getAnimation() == null && returnRecordPath == null) {
                    // With no recording and not armed, the bundled clip plays. MediaPlayer.create
                    // returns an already prepared player, so start works at once. The last
                    // completion listener set replaces the earlier one and releases the player
                    // when it ends.
                    mp5 = MediaPlayer.create(getApplicationContext(), R.raw.voz1);
                    mp5.start();
                    mp5.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            arg0.start();
                        }

                    });

                    mp5.setOnCompletionListener(new OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp5.release();
                        }
                    });
                    mp5.setOnCompletionListener(new OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                } else if (voz1.getAnimation() == null && returnRecordPath != null) {
                    MediaPlayer mediaplayer = new MediaPlayer();
                    mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mediaplayer.setDataSource(getApplicationContext(), uriVoz1);
                        mp5.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer arg0) {
                                arg0.start();
                            }

                        });
                        mp5.setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                    }
                    catch (IOException e) {
                    }
                    mediaplayer.release();
                    // A recorded pad keeps its recorded background after a tap. Its sound is
                    // played by the block at the top of this case.
                    voz1.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.button_disco_recorded));
                } else {
                    MediaPlayer mediaplayer = new MediaPlayer();
                    mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mediaplayer.setDataSource(getApplicationContext(),
                                Uri.parse(returnRecordPath));
                        mp5.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer arg0) {
                                arg0.start();
                            }

                        });
                        mp5.setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                    }
                    catch (IOException e) {
                    }
                    voz1.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.button_disco_recorded));
                }
                break;
            // Same flow as voz1, for slot 2: the recording plays first if present, and an armed
            // pad opens MicDialog under request code 123.
            case R.id.voz2:

                if (returnRecordPath2 != null) {
                    Log.d("returnRecordPath2", returnRecordPath2);
                    MediaPlayer mediaplayer = new MediaPlayer();
                    mediaplayer.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            arg0.start();

                            // The completion listener is attached only once playback has started,
                            // and releases the player when the clip ends.
                            arg0.setOnCompletionListener(new OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                        }
                    });
                    try {
                        mediaplayer.setDataSource(returnRecordPath2);

                        mediaplayer.prepare();

                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaplayer.release();
                    }
                }

                if (voz2.getAnimation() != null) {
                    Intent intent = new Intent(this, MicDialog.class);

                    if (!voz2.equals("") && !voz2.equals(null)) {
                        intent.putExtra("Voz2Key", "Voz2Key");
                    } else
                        intent.putExtra("Voz2Key", "Voz2Key");

                    startActivityForResult(intent, 123);
                    voz1.clearAnimation();
                    voz2.clearAnimation();
                    voz3.clearAnimation();
                } else if (voz2.getAnimation() == null && returnRecordPath2 == null) {
                    // The bundled R.raw.voz2 clip plays when no recording was returned and the pad
                    // is not armed.
                    mp6 = MediaPlayer.create(getApplicationContext(), R.raw.voz2);
                    mp6.start();
                    mp6.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            arg0.start();
                        }

                    });
                    mp6.setOnCompletionListener(new OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp6.release();
                        }
                    });
                } else if (voz2.getAnimation() == null && uriVoz2 != null) {
                    MediaPlayer mediaplayer = new MediaPlayer();
                    mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mediaplayer.setDataSource(getApplicationContext(), uriVoz2);
                        mp6.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer arg0) {
                                arg0.start();
                            }

                        });
                        mp6.setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp6.release();
                            }
                        });
                    } catch (IOException e) {
                    }
                    mediaplayer.release();
                    // A recorded pad keeps its recorded background. Its sound is played at the top
                    // of this case.
                    voz2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_disco_recorded));
                } else {
                    MediaPlayer mediaplayer = new MediaPlayer();
                    mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mediaplayer.setDataSource(getApplicationContext(), uriVoz2);
                        mp6.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer arg0) {
                                arg0.start();
                            }

                        });
                        mp6.setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp6.release();
                            }
                        });
                    } catch (IOException e) {
                    }
                }
                break;
            // Same flow as voz1, for slot 3: the recording plays first if present, and an armed
            // pad opens MicDialog under request code 12.
            case R.id.voz3:

                if (returnRecordPath3 != null) {
                    Log.d("returnRecordPath3", returnRecordPath3);
                    MediaPlayer mediaplayer = new MediaPlayer();
                    mediaplayer.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            arg0.start();

                            arg0.setOnCompletionListener(new OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                        }
                    });
                    try {
                        mediaplayer.setDataSource(returnRecordPath3);

                        mediaplayer.prepare();

                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaplayer.release();
                    }
                }

                if (voz3.getAnimation() != null) {
                    Intent intent = new Intent(this, MicDialog.class);

                    if (!voz3.equals("") && !voz3.equals(null)) {
                        intent.putExtra("Voz3Key", "Voz3Key");
                    } else
                        intent.putExtra("Voz3Key", "Voz3Key");

                    startActivityForResult(intent, 12);
                    voz1.clearAnimation();
                    voz2.clearAnimation();
                    voz3.clearAnimation();
                } else if (voz3.getAnimation() == null && returnRecordPath3 == null) {
                    // The bundled R.raw.voz3 clip plays when no recording was returned and the pad
                    // is not armed.
                    mp7 = MediaPlayer.create(getApplicationContext(), R.raw.voz3);
                    mp7.start();
                    mp7.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            arg0.start();
                        }

                    });
                    mp7.setOnCompletionListener(new OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp7.release();
                        }
                    });
                } else if (voz3.getAnimation() == null && uriVoz3 != null) {
                    MediaPlayer mediaplayer = new MediaPlayer();
                    mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mediaplayer.setDataSource(getApplicationContext(), uriVoz3);
                        mp7.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer arg0) {
                                arg0.start();
                            }

                        });
                        mp7.setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp7.release();
                            }
                        });
                    } catch (IOException e) {
                    }
                    mediaplayer.release();
                    // A recorded pad keeps its recorded background. Its sound is played at the top
                    // of this case.
                    voz3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_disco_recorded));
                } else {
                    MediaPlayer mediaplayer = new MediaPlayer();
                    mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mediaplayer.setDataSource(getApplicationContext(), uriVoz3);
                        mp7.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer arg0) {
                                arg0.start();
                            }

                        });
                        mp7.setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp7.release();
                            }
                        });
                    } catch (IOException e) {
                    }
                }
                break;
        }
	}

	/**
	 * Maneja las pulsaciones para salir del Player Al presionar el boton BACK
	 * Va a salir de la aplicacion
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity directly. The event still goes on to the superclass
		// afterwards.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilds the panel and re-initialises AudioControl each time the activity becomes
		// visible, which undoes what onStop tore down. The loop is reported as off to match the
		// toggle that initPlayer unchecks.
		initPlayer();
		audioControl.setLoopPressed(false);
	}

	@Override
	protected void onStop() {
		// Frees all seven players and marks every base idle, so the next base tap after returning
		// creates a new player.
		mp1.release();
		mp2.release();
		mp3.release();
		mp4.release();
		dobleClickSound1 = dobleClickSound2 = dobleClickSound3 = dobleClickSound4 = false;
		mp5.release();
		mp6.release();
		mp7.release();

		// Si ya tengo un archio en memoria lo termino para garantizar que no
		// haya fuga de recursos
		if (audioControl != null) {
			audioControl.Terminate();
			audioControl = null;
		}

		// The superclass is called only after the audio resources are freed.
		super.onStop();
	}

	public void loadAd() {
		// The layout may have no ad_view. The null check only logs the result before loadAd is
		// called on it.
		adView = (AdView) findViewById(R.id.ad_view);
		if (adView == null) {
			Log.d("adview", "null");
		} else
			Log.d("adview", "not null");

		// Create an ad request. Check logcat output for the hashedmdevice id to
		// get test ads on a physical devices.
		Bundle extras = new Bundle();
		// Tags requests for users under the age of consent, passed to the AdMob adapter as a
		// network extra.
		extras.putBoolean("tag_for_under_age_of_consent", true);
		// Devices listed here get test ads instead of live ones. The same list is repeated for the
		// interstitial.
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
				.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

		adView.loadAd(adRequest);

		// Each loadAd, and so each initPlayer, also builds and loads a new interstitial.
		loadAdInteretitial();
	}

	public void loadAdInteretitial() {

		// A new InterstitialAd replaces the previous one on every call.
		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId(MY_FULL_ID);

		// Create ad request.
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
				.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

		interstitialAd.loadAd(adRequest);
		// Closing the interstitial goes to showSplashActivity, which leaves this screen.
		interstitialAd.setAdListener(new AdListener(){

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

	private boolean isNetworkAvailable(){
		// Returns true only when an active network exists and reports itself connected. No active
		// network gives false.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		boolean isAvailable = false;

		if(networkInfo != null && networkInfo.isConnected()){
			isAvailable = true;
		}
		return isAvailable;

	}

	private void showSplashActivity() {
		// Starts Splash with the "exit" extra set to true and finishes this activity, so the
		// player does not stay behind it. How the flag is used is up to Splash.
		Intent intent = new Intent(getApplicationContext(), Splash.class);
		intent.putExtra("exit", true);
		startActivity(intent);
		finish();
		Log.d("drum", "show splash");
	}
}
