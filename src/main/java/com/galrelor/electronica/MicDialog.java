/*
 * Records a voice clip from the microphone into a 3GPP file under the public Music folder, plays
 * it back, and returns a result to the activity that started this dialog. The caller sets one of
 * Voz1Key, Voz2Key or Voz3Key, and that key decides which extra the close and default buttons send
 * back: close returns the recorded file path, and default returns a base marker. Record, stop and
 * play switch each other's enabled state, so the user follows the order record, stop, then play or
 * close. currentRecordFilePath is set on every recording start and read by playback and by close.
 * RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are requested at creation and again from the record
 * button when either is missing.
 */
package com.galrelor.electronica;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

import com.galrelor.electronica.misc.AudioControl;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class MicDialog extends Activity  {

    private Button close;
    private Button record;
    private Button stop;
    private Button play;
    private Button returnDefault;


    /**
     * Null whenever no recording is running: startAudioRecording creates it and stopAudioRecording
     * releases it and sets it back to null.
     */
    private MediaRecorder mediaRecorder;
    private AudioControl audioControl;

    public static final int REQUEST_CODE = 10101;
    /**
     * Request code used by the record button; onRequestPermissionsResult acts only on this code,
     * so the request made in onCreate with code 2 starts nothing when it is answered.
     */
    private static final int REQUEST_PERMISSION_MIC_STORAGE = 0;


    public final String EXTRA_DIR="com.galrelor.MicDialog.VarDatos";
    private static Uri voiceStoragePathUri;

    /**
     * Filename alphabet: generateVoiceFilename picks each character from these 26 letters.
     */
    static final String AB = "abcdefghijklmnopqrstuvwxyz";
    static Random rnd = new Random();

    /**
     * Static and public; createPath leaves it at a full file path, while getRecordPath leaves it
     * at the base music folder. startAudioRecording uses getRecordPath's return value, not this
     * field.
     */
    public static String voiceStoragePath;
    private final static int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 2;
    private final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;


//  VARIABLES DE ANDROID

    String currentRecordFilePath;

    /**
     * Launch extras, kept so the close and default handlers can check the same three keys in the
     * same order as onCreate.
     */
    Bundle extras;
    AudioRecord recorder;
    String extra1;
    String path;
    Animation anim;
    /**
     * Replaced on every playback and set to null by stopAudioPlay, so readers check it for null
     * first.
     */
    MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//      SET ACTIVITY_DIALOG

        setContentView(R.layout.mic_dialog);
        // Created here so the release in playLastStoredAudioMusic and in onDestroy has an object
        // even before anything is played.
        mediaPlayer = new MediaPlayer();
        audioControl = AudioControl.getInstance();

//      CHECK PERMISOS GRABAR

        ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request is made only when no rationale is due; after an earlier denial nothing is
        // asked here, and the record button asks again through requestWriteExternalPermission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

        // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
            }
        }
//        CHECK STORAGE
        hasSDCard();

    //        BOTONES Y OBJETOS

        close = (Button)findViewById(R.id.button_close);
        record = (Button)findViewById(R.id.button_record);
        stop = (Button)findViewById(R.id.button_stop);
        returnDefault = (Button)findViewById(R.id.button_default);
        play = (Button)findViewById(R.id.button_play);


//      ON CREATE INICIAMOS LOS BOTTON STOP, PLAY, CLOSE COMO FALSE
        stop.setEnabled(false);
        stop.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_stop_false));
        play.setEnabled(false);
        play.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play_false));
        // Close is enabled only inside startAudioRecording, after start has succeeded, so close
        // cannot return a result before currentRecordFilePath has been set.
        close.setEnabled(false);
        close.setBackgroundColor(getResources().getColor(R.color.grey));

//      RECOJEMOS EXTRAS ENVIADOS
        extras = getIntent().getExtras();

        // Keys are checked in the order Voz1, Voz2, Voz3, and the first non-null one wins,
        // matching the branch order in the close and default handlers.
        if (extras.getString("Voz1Key")!=null) {
           extra1= extras.getString("Voz1Key");
        }
        else if (extras.getString("Voz2Key")!=null) {
            extra1= extras.getString("Voz2Key");
        }
        else if (extras.getString("Voz3Key")!=null) {
            extra1= extras.getString("Voz3Key");
        }


//      PREPARAR ANIMACION PARA FIELD RECORD
            anim = new AlphaAnimation(0.0f, 1.0f);
            // Each fade lasts 500 ms, and REVERSE with INFINITE repeat fades it back again, so the
            // record button pulses from invisible to visible and back about once a second until
            // clearAnimation is called.
            anim.setDuration(500);
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);


//      LANZAR VOZ SELECCIONADA
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //STOP_RECORDER
                if (record.getAnimation() != null) {
                    // The running animation is how this dialog tells that a recording is in
                    // progress; stopping first finalizes the file before its path is handed back.
                    stopAudioRecording();
                    record.clearAnimation();
                }

                // The key present in the launch extras picks close1Key, close2Key or close3Key for
                // the returned path.
                if (extras.getString("Voz1Key")!=null) {
                    lanzarVoz1();
                }
                else if (extras.getString("Voz2Key")!=null) {
                    lanzarVoz2();
                }
                else if (extras.getString("Voz3Key")!=null) {
                    lanzarVoz3();
                }
            }
        });

//          RECORD_GRABAR
            record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both permissions are needed. If one is missing, the request uses code 0, and
                // onRequestPermissionsResult then calls performClick, which returns here for a
                // second check.
                boolean permissionsGranted = getGrantedWriteExternalPermission() && getGrantedRecordAudioPermission();
                if (!permissionsGranted) requestWriteExternalPermission(REQUEST_PERMISSION_MIC_STORAGE);
                // PERMISO GRANTED
                else {
                    startAudioRecording();
                    // Starting the animation marks the recording as active for the close and
                    // default handlers.
                    record.startAnimation(anim);
                }
            }
        });

//          STOP//

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop also re-enables play, and the buttons are reset even when no recorder
                // exists.
                stopAudioRecording();
                record.clearAnimation();
            }
        });

//    ELIMINAR_GRABACION Y VOLVER A DEFAULT

                returnDefault.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    //STOP_RECORDER
                    if (record.getAnimation() != null) {
                        // Stops an active recording before leaving, so the microphone is released
                        // before finish.
                        stopAudioRecording();
                        record.clearAnimation();
                    }

                    // Returns returnVoz1, returnVoz2 or returnVoz3 instead of a path, according to
                    // which key the caller sent.
                    if (extras.getString("Voz1Key")!=null) {
                            lanzarVoz1Base1();
                        }
                        else if (extras.getString("Voz2Key")!=null) {
                            lanzarVoz2Base2();
                        }
                        else if (extras.getString("Voz3Key")!=null) {
                            lanzarVoz3Base3();
                        }
                    }
                });



//    PLAY

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        playLastStoredAudioMusic();
            // Runs right after start, so a player that is not playing at that moment is freed at
            // once.
            mediaPlayerPlaying();
            }
        });


    }

//    CREAR PATH

    private void createPath() {
        //Build Super Folders if not exists
        voiceStoragePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + getResources().getString(R.string.default_music_path);
        File file = new File(voiceStoragePath + File.separator + "voices");
        if (!file.exists()) {
            file.mkdirs();
        }
        // With random letters such as qkzmwa, the result is
        // <Music>/<default_music_path>/voices/qkzmwa.3gpp.
        voiceStoragePath = voiceStoragePath + File.separator + "voices/" + generateVoiceFilename(6) + ".3gpp";

    }


        /**
         * Builds the same voices folder as createPath, creating it if absent, and returns a new
         * random file path inside it. voiceStoragePath is left at the base folder.
         */
        private String getRecordPath(){
            //Build Super Folders if not exists
            voiceStoragePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + getResources().getString(R.string.default_music_path);
            File file = new File(voiceStoragePath + File.separator + "voices");
            if (!file.exists())
                file.mkdirs();

           // Six letters give 26^6 = 308,915,776 possible names, so each recording gets its own
           // file and earlier ones stay on storage.
           return file.getAbsolutePath() + File.separator + generateVoiceFilename(6) + ".3gpp";        }



/* ***************************************************************************************************************************
                                    *   GOOGLE PERMISOS GRANTED  Y REQUESREST  *

     **************************************************************************************************************************** */


    public boolean getGrantedWriteExternalPermission() {
        // True only when WRITE_EXTERNAL_STORAGE is granted; the record button checks it together
        // with the audio check on every click.
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    public boolean getGrantedRecordAudioPermission() {
        String permission = Manifest.permission.RECORD_AUDIO;
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Both branches make the same request.
     */
    private void requestWriteExternalPermission(int requestCode) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, requestCode);
        }
    }

    /*  onREQUEST PERMISSION RESULT
        Callback method from requesting the permissions */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // grantResults[0] is WRITE_EXTERNAL_STORAGE and grantResults[1] RECORD_AUDIO, as in the
        // requested array. performClick re-checks both permissions before recording, so it runs
        // only when both were granted; otherwise it would ask again at once.
        switch (requestCode) {
            // The answer to the record button's request; grantResults has two entries unless the
            // request was cancelled.
            case REQUEST_PERMISSION_MIC_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted: prepare the path and start recording
                    createPath();
                    record.performClick();
                }
            }
        }
    }


 /* ****************************************************************************************************************************

                             *Recibir Extras*

     **************************************************************************************************************************** */
    public void recogerExtras () {

//      RECOGER EXTRAS

        Bundle extras=getIntent().getExtras();

        if (extras.getString("Voz1Key")!=null) {
            extras.getString("Voz1Key");
        }
        else if (extras.getString("Voz2Key")!=null) {
            extras.getString("Voz2Key");
        }
        else if (extras.getString("Voz3Key")!=null) {
            extras.getString("Voz3Key");
        }
    }



    /* ****************************************************************************************************************************

                              *SET BASE 1, BASE 2, BASE 3 *

     **************************************************************************************************************************** */

//    RETURN BASE 1

    public void lanzarVoz1Base1 () {

        // The three base methods each send RESULT_OK with one key and its base marker, then
        // finish; the caller tells them apart by the key.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("returnVoz1","base1");
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }


    //    RETURN BASE 2

    public void lanzarVoz2Base2 () {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("returnVoz2","base2");
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }


    //    RETURN BASE 3

    public void lanzarVoz3Base3 () {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("returnVoz3","base3");
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }


 /* ****************************************************************************************************************************

                              * LANZAR VOCES GRABADA*

     **************************************************************************************************************************** */


//    LANZAR VOCES GRABADAS DE SD_Storage

    public void lanzarVoz1 () {
        // Sends the latest recording's path with RESULT_OK and finishes. Each close variant
        // differs only in the key it uses.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("close1Key", currentRecordFilePath);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();


        }

    public void lanzarVoz2 () {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("close2Key", currentRecordFilePath);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

        }


    public void lanzarVoz3 () {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("close3Key", currentRecordFilePath);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();


        }

   /* ****************************************************************************************************************************

                                 *CHECK STORAGE _ SD*

     **************************************************************************************************************************** */


    private void hasSDCard () {

        // The mount state is only printed to standard output; recording proceeds the same either
        // way.
        Boolean sdAvailable = Environment.getExternalStorageState().equals
                (Environment.MEDIA_MOUNTED);

        if (sdAvailable){

            System.out.println("There is SDCard");
        }else{

            System.out.println("There is no SDCard");
        }

    }



    /* ****************************************************************************************************************************

                              *Metodo para crear el nombre de archivo random *

     **************************************************************************************************************************** */

    private String generateVoiceFilename(int len) {
        // Each of the len characters is drawn uniformly from AB with the shared static Random; len
        // 6 gives six lowercase letters, len 0 gives an empty string, and names can repeat.
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        }
        return sb.toString();
    }
 /* ****************************************************************************************************************************

                              *Metodo START RECORDING *

     **************************************************************************************************************************** */

    private void startAudioRecording() {

        // Each start picks a new file, and play and close later read this same path.
        currentRecordFilePath = getRecordPath();

        // stopAudioRecording sets the field to null, so a recording that follows a completed stop
        // builds a new recorder here.
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setOutputFile(currentRecordFilePath );
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // 8000 bits per second, mono: one minute is about 8000 × 60 / 8 = 60,000 bytes of
            // audio.
            mediaRecorder.setAudioEncodingBitRate(8000);
            mediaRecorder.setAudioChannels(1);

        }
        try {
            // The button changes below run only after prepare and start return; an IOException
            // skips them, so the buttons keep their earlier states.
            mediaRecorder.prepare();
            mediaRecorder.start();

//          FIELD RECORD
            record.setEnabled(false);
            record.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_record_red));
//          PREPARE FIELD STOP
            stop.setEnabled(true);
            stop.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_stop_true));
//          PREPARE FIELD CLOSE
            close.setEnabled(true);
            // Pink marks close as enabled, in contrast to the grey set in onCreate.
            close.setBackgroundColor(getResources().getColor(R.color.pink));
//          FIELD PLAY ANTES DE GRABAR = FALSE
            play.setEnabled(false);
            play.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play_false));

        } catch (IOException e) {
            // The failure is only logged; the user sees no message.
            e.printStackTrace();
            Log.e("Grabadora", "Fallo en grabaci\u00f3n");

        }
    }


/* ****************************************************************************************************************************

                                 *Metodo PLAY *

     **************************************************************************************************************************** */



    private void playLastStoredAudioMusic() {

        // A new player is created for each play, and the previous one released. Failures in
        // setDataSource or prepare are only logged, and start is still called.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(currentRecordFilePath);

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.start();

            // After a playback, play is disabled; pressing stop enables it again, because
            // stopAudioRecording resets the buttons even when no recorder is active.
            record.setEnabled(true);
            record.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_record));
            play.setEnabled(false);
            play.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play_false));
    }


    /* ****************************************************************************************************************************

                                     *Metodo StopAUDIO_ MEDIAPLAYER

     **************************************************************************************************************************** */

    private void stopAudioPlay() {
        // Stops and frees the player; the null check means a second call does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null; // PARA EVITAR NULL POINTER EXCEPTION
        }
    }

    private void mediaPlayerPlaying(){
        // A player that reports not playing is stopped and released; one that is playing runs on
        // until the next play or onDestroy releases it.
        if(!mediaPlayer.isPlaying()) {
            //stop playback
            stopAudioPlay();
        }
    }
 /* ****************************************************************************************************************************

                                     *Metodo StopAUDIO *

     **************************************************************************************************************************** */



    private void stopAudioRecording() {

        // With no recorder the release is skipped, and the method only resets the buttons below.
        if (mediaRecorder != null) {

            // MediaRecorder.stop throws a RuntimeException when too little data was captured, for
            // instance when stop follows start almost at once. It is ignored here, so reset and
            // release still run.
            try {
                mediaRecorder.stop();

            } catch (RuntimeException stopException) {
                //Handle cleanup here
            }
                mediaRecorder.reset();
                mediaRecorder.release();

                // Setting the field to null lets the next start build a fresh recorder and lets
                // the call from onDestroy skip the release.
                mediaRecorder = null;
            }

// CAMBIAR ESTADO DE ENABLED FIELDS

            // FIELD RECORD TRUE
            record.setEnabled(true);
            record.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_record));
            // FIELD STOP FALSE
            stop.setEnabled(false);
            stop.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_stop_false));
            // FIELD PLAY TRUE
            play.setEnabled(true);
            play.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play_true));

    }

    private void initializeMediaRecord() {}

    /**
     * Leaving the dialog, by back or close, frees the microphone and the player.
     */
    @Override
    protected void onDestroy() {
        stopAudioRecording();
        // The player may already be null after stopAudioPlay.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
