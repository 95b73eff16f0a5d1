/*
 * Keeps the app's audio objects in one eagerly created singleton. These are a SoundPool for pad
 * samples, an AudioRecord and AudioTrack pair that copy microphone audio to the speaker, and a
 * MediaRecorder that writes 3GPP files under the public Music folder. Init must run first with an
 * Activity: it reads the sample root from Config, switches to communication mode with the
 * speakerphone on, and builds every object. Terminate releases them, and ReInit rebuilds them
 * after a recorder failure. Buttons and playSound share the loop flag. Monitoring runs on its own
 * thread and stops through a volatile flag.
 */
package com.galrelor.electronica.misc;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.galrelor.electronica.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AudioControl {
    /**
     * Alphabet for the random six-letter recording names.
     */
    static final String AB = "abcdefghijklmnopqrstuvwxyz";
    /**
     * Full path of the latest recording, set by recordStart.
     */
    public static String pathRecord;
    /**
     * Stream settings shared by capture and playback: 8000 Hz, mono, 16-bit PCM. The setters only
     * take effect at the next Init, which sizes and builds the AudioRecord and AudioTrack from
     * them.
     */
    private int
            m_SampleRateInHz = 8000,
            m_OutChannelConfig = AudioFormat.CHANNEL_OUT_MONO,
            m_InChannelConfig = AudioFormat.CHANNEL_IN_MONO,
            m_AudioFormat = AudioFormat.ENCODING_PCM_16BIT,
            m_MaxStreams, m_SrcQuality;
    private Bundle m_AudioManagerSettings;
    private AudioRecord m_AudioCapturer = null;
    private SoundPool m_SoundPool = null;
    private MediaRecorder m_MediaRecorder = null;
    private AudioTrack m_AudioPlayer = null;
    private Activity m_Parent = null;
    private String m_OutputFileName = null;
    private boolean m_LoopPressed = false;
    /**
     * Written by captureStop on any thread and polled by the capture thread, hence volatile.
     */
    private volatile boolean m_StopCapture = false;
    private Thread captureThread = null;
    private AudioManager m_AudioManager = null;
    /**
     * Minimum AudioRecord buffer in bytes, computed by Init; the capture loop reads in chunks of
     * this size.
     */
    private int bufferSizeCapture = -1;
    static Random rnd = new Random();
    private String m_RootPath = "";
    private Config config = null;
    private int maxVolume = 1;
    /**
     * Created when the class loads; the private constructor leaves every audio object null until
     * Init.
     */
    private static AudioControl ourInstance = new AudioControl();

    public static AudioControl getInstance() {
        return ourInstance;
    }

    public int getSampleRateInHz() {
        return m_SampleRateInHz;
    }

    public void setSampleRateInHz(int m_SampleRateInHz) {
        this.m_SampleRateInHz = m_SampleRateInHz;
    }

    public int getOutChannelConfig() {
        return m_OutChannelConfig;
    }

    public void setOutChannelConfig(int m_OutChannelConfig) {
        this.m_OutChannelConfig = m_OutChannelConfig;
    }

    public int getInChannelConfig() {
        return m_InChannelConfig;
    }

    public void setInChannelConfig(int m_InChannelConfig) {
        this.m_InChannelConfig = m_InChannelConfig;
    }

    public int getAudioFormat() {
        return m_AudioFormat;
    }

    public void setAudioFormat(int m_AudioFormat) {
        this.m_AudioFormat = m_AudioFormat;
    }

    public String getOutputFileName() {
        return m_OutputFileName;
    }

    /**
     * Gives root/music folder/yyyyMMddHHmmss-value. The date and time come from one clock read.
     * Needs m_Parent, so it only works after Init.
     */
    public void setOutputFileName(String value) {
        Date now = new Date();
        String currentDate = new SimpleDateFormat("yyyyMMdd").format(now);
        String currentTime = new SimpleDateFormat("HHmmss").format(now);
        m_OutputFileName = m_RootPath + File.separator
                + m_Parent.getString(R.string.default_music_path) + File.separator
                + currentDate + currentTime + "-" + value;
    }

    public boolean isLoopPressed() {
        return m_LoopPressed;
    }

    public void setLoopPressed(boolean value) {
        m_LoopPressed = value;
    }

    /**
     * False before Init, after releaseCapturer, and whenever the recorder is stopped or only
     * initialized.
     */
    public boolean getIsCapturing() {
        return (m_AudioCapturer != null) &&
                (m_AudioCapturer.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
    }

    private AudioControl(){ }

    /**
     * Order matters: m_Parent and m_RootPath must be set before setOutputFileName builds its path
     * at the end.
     */
    public void Init(Activity parent, int maxStreams, int srcQuality) throws IOException{
        m_Parent = parent;
        m_MaxStreams = maxStreams;
        m_SrcQuality = srcQuality;
        this.config = new Config(m_Parent);
        m_RootPath = config.getMusicPanelFolder();
        // Lets the hardware volume keys adjust the music stream while this Activity is in front.
        m_Parent.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        m_AudioManager = (AudioManager)m_Parent.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Communication mode with the speakerphone on routes output to the loudspeaker;
        // recordStart forces the speakerphone back on.
        m_AudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        m_AudioManager.setSpeakerphoneOn(true);
        m_SoundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, srcQuality);

        bufferSizeCapture = AudioRecord.getMinBufferSize(m_SampleRateInHz, m_InChannelConfig, m_AudioFormat);
        m_AudioCapturer = new AudioRecord(MediaRecorder.AudioSource.MIC, m_SampleRateInHz, m_InChannelConfig, m_AudioFormat, bufferSizeCapture);
        int bufferSizePlayer = AudioTrack.getMinBufferSize(m_SampleRateInHz, m_OutChannelConfig, m_AudioFormat);
        m_AudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, m_SampleRateInHz, m_OutChannelConfig, m_AudioFormat, bufferSizePlayer, AudioTrack.MODE_STREAM);
        setOutputFileName(m_Parent.getString(R.string.default_output_filename));
        m_MediaRecorder = new MediaRecorder();
    }

    /**
     * Capture is released first, so a running capture is stopped before its objects go away. After
     * this the pool and recorder are null, so loading, playing or recording needs Init again.
     */
    public void Terminate() {
        releaseCapturer();
        releaseSoundPool();
        releaseRecorder();
        releaseAudioPlayer();
    }

    private void releaseAudioPlayer() {
        if (m_AudioPlayer != null) {
            m_AudioPlayer.release();
        }
        m_AudioPlayer = null;
    }

    /**
     * Plays at 0.99 volume on both sides, priority 10 and normal rate. The loop argument is -1
     * (repeat until stopped) when the loop flag is set and 0 (play once) otherwise. An id of -1
     * from a failed load returns -1 without touching the pool.
     */
    public synchronized int playSound(int id) {
        if (id > -1)
            return m_SoundPool.play(id, 0.99f, 0.99f, 10, m_LoopPressed ? -1 : 0, 1f);
        else
            return -1;
    }

    /**
     * Clears looping before stop so the stream no longer repeats.
     */
    public void stopSound(int id) {
        setLoop(id, false);
        m_SoundPool.stop(id);
    }

    public void setLoop(int idSound,boolean loop){
        m_SoundPool.setLoop(idSound, loop ? -1 : 0);

    }

    /**
     * Builds root, music folder, theme, fileName; for example, type 2 and kick.wav end in
     * disco/kick.wav, while an unknown type leaves the theme segment empty. Returns the pool's
     * sample id, or shows a toast and returns -1 when the file cannot be opened.
     */
    public synchronized int loadSound(String fileName, int _type) {
        String type="";

        switch (_type)
        {
            case 1:
                type="desert";
                break;
            case 2:
                type="disco";
                break;
            case 3:
                type="party";
                break;
        }
        String path = m_RootPath + File.separator + m_Parent.getString(R.string.default_music_path) + File.separator + type
                + File.separator + fileName;
        File f = new File(path);

        try {
            FileDescriptor fd = new FileInputStream(f).getFD();
            // Loads the whole file, from offset 0 to its length, with priority 5.
            return m_SoundPool.load(fd, 0, f.length(), 5);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(m_Parent,m_Parent.getString(R.string.could_not_load_file)+path+"'",Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(m_Parent,"ERROR loadSound: "+e.getMessage(),Toast.LENGTH_LONG).show();
        }

        return -1;
    }

    /**
     * Searches the theme folder for a name beginning with the two-digit number id+1; fileName is
     * overwritten with the match, so its incoming value is ignored.
     */
    public synchronized int loadSound(int id, String fileName, int _type) {
        File f = null;
        String type="";

        switch (_type)
        {
            case 1:
                type="desert";
                break;
            case 2:
                type="disco";
                break;
            case 3:
                type="party";
                break;
        }
        // The sound file is the one whose name starts with the two-digit button number
        final String fName = String.format("%02d-", id + 1);

        String path = m_RootPath + File.separator + m_Parent.getString(R.string.default_music_path) + File.separator + type;
        File dir = new File(path);

        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().startsWith(fName);
            }
        });
        // listFiles gives null when the folder is missing or unreadable, so that case and no match
        // both return -1 without a toast. When several names match, the first one listFiles
        // returns is used, and that order is not defined.
        if(files != null && files.length>0){

            fileName=path+File.separator+files[0].getName();
            f=new File(fileName);
        }
        else return -1;

        try {
            FileDescriptor fd = new FileInputStream(f).getFD();
            return m_SoundPool.load(fd, 0, f.length(), 5);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(m_Parent,m_Parent.getString(R.string.could_not_load_file)+fileName+"'",Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(m_Parent,"ERROR loadSound: "+e.getMessage(),Toast.LENGTH_LONG).show();
        }

        return -1;
    }

    private void releaseSoundPool() {
        if (m_SoundPool != null) {
            m_SoundPool.release();
        }
        m_SoundPool = null;
    }


    /**
     * Creates Music/Electronic Music/MyRecords if needed and leaves pathRecord as a random .3gpp
     * path inside it.
     */
    private void createRecordPath(){

        String medpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        String path = medpath + File.separator + "Electronic Music";
        pathRecord=path;
        File f = new File(path + File.separator + "MyRecords");
        if(!f.exists()) f.mkdirs();
        pathRecord=pathRecord+File.separator + "MyRecords/" + generateVoiceFilename(6) + ".3gpp";


    }


    /**
     * Creates the same folder and returns a fresh random path in it; it also sets pathRecord to
     * the parent folder, which recordStart then overwrites.
     */
    private String getRecordPath() {

        String medpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        String path = medpath + File.separator + "Electronic Music";
        pathRecord=path;
        File f = new File(path + File.separator + "MyRecords/");
        if(!f.exists()) f.mkdirs();
        return f.getAbsolutePath()+File.separator + generateVoiceFilename(6) + ".3gpp";
    }

    /**
     * Draws length letters uniformly from AB; six letters give 26^6, about 309 million, names, and
     * recordStart deletes a name that already exists.
     */
    private String generateVoiceFilename(int length) {
        StringBuilder builder = new StringBuilder(length);

        for (
                int i = 0;
                i < length; i++) {

            builder.append(AB.charAt(rnd.nextInt(AB.length())));
        }

        return builder.toString();
    }

    /**
     * Sets pathRecord to a new random file, deletes any file already there, then configures the
     * recorder from its initial state.
     */
    public void recordStart() {
        try {
            createRecordPath();
            String mFileName=getRecordPath();
            pathRecord=mFileName;
            Toast.makeText(m_Parent, "Fichero:"+pathRecord, Toast.LENGTH_LONG).show();
            File newFile = new File(pathRecord);
            // If an old file cannot be deleted, the method returns before touching the recorder
            // and before applying the speaker settings below.
            if (newFile.exists())
            {
                if (!newFile.delete())
                {
                    Toast.makeText(m_Parent, String.format(m_Parent.getString(R.string.error_deleting_output_file), pathRecord), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            m_MediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override public void onError(MediaRecorder mr, int what, int extra) {
                    Toast.makeText(m_Parent, String.format("OnErrorListener --> what %d, extra %d", what, extra), Toast.LENGTH_LONG).show();
                }
            });
            if (m_MediaRecorder != null)
            {
                // MediaRecorder needs source, then format, then encoder, then output file, then
                // prepare, then start; any other order throws IllegalStateException.
                m_MediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                m_MediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                m_MediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
                m_MediaRecorder.setOutputFile(pathRecord);
            }

            m_MediaRecorder.prepare();
            m_MediaRecorder.start();

        } catch (IllegalStateException e) {
            Toast.makeText(m_Parent, "ERROR IllegalStateException: "+e.getMessage(), Toast.LENGTH_LONG).show();
            ReInit();
            e.printStackTrace();
        } catch (IOException e) {
            Toast.makeText(m_Parent, "ERROR IOException: "+e.getMessage(), Toast.LENGTH_LONG).show();
            ReInit();
            e.printStackTrace();
        }
        // Runs after success and after a caught failure: the speakerphone goes back on and both
        // the music and system streams are unmuted.
        if (!m_AudioManager.isSpeakerphoneOn())
        {
            m_AudioManager.setSpeakerphoneOn(true);
        }
        m_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        m_AudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
    }

    /**
     * Rebuilds with the parameters saved by the last Init; an IOException there is only printed.
     */
    private void ReInit()
    {
        Terminate();
        try {
            Init(m_Parent,m_MaxStreams,m_SrcQuality);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only valid while recording. MediaRecorder.stop throws IllegalStateException otherwise. The
     * capture's AudioTrack is left for captureStart.
     */
    public void recordStop() {
        if (m_MediaRecorder != null) {
            m_MediaRecorder.stop();
        }
    }

    /**
     * Once released, the field is null, so recordStop does nothing and recording needs Init again.
     */
    public void releaseRecorder() {
        if (m_MediaRecorder != null) {
            m_MediaRecorder.release();
        }
        m_MediaRecorder = null;
    }

    /**
     * Starts the AudioTrack and copies mic PCM into it on a new thread. The loop ends when captureStop
     * sets the flag or a read returns 0 or less.
     */
    public void captureStart() {
        // Reset so a capture can start again after an earlier captureStop.
        m_StopCapture = false;
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] buffer = new byte[bufferSizeCapture];
                    int numBytes;
                    m_AudioCapturer.startRecording();
                    m_AudioPlayer.play();
                    do {
                        // Each read fills at most one buffer of mic audio, and exactly that many
                        // bytes are written to the AudioTrack.
                        numBytes = m_AudioCapturer.read(buffer, 0, bufferSizeCapture);
                        m_AudioPlayer.write(buffer,0, numBytes);
                    } while (!m_StopCapture && numBytes > 0);
                    // When the loop ends on its own, this runs captureStop on the capture thread,
                    // so that thread also sleeps 100 ms.
                    captureStop();
                } catch (Exception e) {
                    e.printStackTrace();
                    // This thread has no Looper, so the toast is shown from the UI thread.
                    m_Parent.runOnUiThread(() -> Toast.makeText(m_Parent,"ERROR captureStart: "+e.getMessage(),Toast.LENGTH_LONG).show());
                }
            }
        });
        captureThread.setPriority(Thread.NORM_PRIORITY);
        captureThread.start();
    }

    /**
     * Sets the flag, then waits 100 ms so the capture thread can finish its current read and see
     * it, then stops the recorder and the track. The sleep blocks the calling thread.
     */
    public void captureStop() {
        m_StopCapture = true;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (getIsCapturing()) {
            m_AudioCapturer.stop();
        }
        if (m_AudioPlayer != null) {
            m_AudioPlayer.stop();
        }
    }

    /**
     * A running capture is stopped before release.
     */
    public void releaseCapturer() {
        if (getIsCapturing()) {
            captureStop();
        }
        if (m_AudioCapturer != null)
        {
            m_AudioCapturer.release();
        }
        m_AudioCapturer = null;
    }

}
