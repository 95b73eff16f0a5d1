/*
 * Robolectric tests for the three sound players, their microphone dialog MicDialog and the shared
 * AudioControl singleton. Players are reached through AppStartTest.openFromMenu, so each test
 * passes the policy and the menu as the app does. setUpMedia gives every MediaPlayer clip a fixed
 * length and collects each new player in players, which tests clear before an action and then
 * inspect. Several checks read private fields through ReflectionHelpers, such as the SoundPool's
 * played sounds, the capture thread and the recorders, so renaming those fields breaks these
 * tests.
 */
package com.galrelor.electronica;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.galrelor.electronica.UI.SoundButton;
import com.galrelor.electronica.misc.AudioControl;
import com.galrelor.electronica.misc.Config;
import com.zenvafen.helper.HelperTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.galrelor.electronica.AppStartTest.openFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed 360 by 640 dp portrait mdpi screen gives the views real sizes, which assertOnScreen
 * measures against.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class PlayerTest {

    /** The menu's buttons for the three players. */
    private static final int[] PLAYER_BUTTONS = {R.id.btnDesert, R.id.btnDisco, R.id.btnParty};

    /**
     * Filled by the create listener in setUpMedia; tests clear it before an action so its size
     * counts only the players that action made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Runs before each test: MediaInfo(100, 0) gives every data source a 100 ms duration and no
     * preparation delay.
     */
    @Before
    public void setUpMedia() {
        // The device's media framework: every clip is 100 ms long, and each new player is noted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Where the players keep their sounds: the configured panel folder, then the
     * default_music_path string, then the theme name such as desert.
     */
    private static File soundFolder(String theme) {
        Config config = new Config(RuntimeEnvironment.getApplication());
        return new File(config.getMusicPanelFolder() + File.separator
                + RuntimeEnvironment.getApplication().getString(R.string.default_music_path), theme);
    }

    /**
     * Collects the pads row by row, so index 0 is the first pad of the first row and 15 the last
     * pad of a 16-pad grid.
     */
    private static List<SoundButton> pads(Activity player) {
        List<SoundButton> pads = new ArrayList<>();
        TableLayout table = player.findViewById(R.id.parentTableLayout);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                pads.add((SoundButton) row.getChildAt(c));
            }
        }
        return pads;
    }

    /**
     * Tells a view's current look by the drawable resource its background was created from.
     */
    private static int look(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void touch(View pad) {
        // A single ACTION_DOWN at (1, 1); the pads react to the down event, so no ACTION_UP is
        // needed.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /**
     * Reads AudioControl's private m_SoundPool and its shadow's private playedSounds list; each
     * entry is one play call with its loop value, 0 for once and -1 for endless.
     */
    private static List<ShadowSoundPool.Playback> playbacks() {
        Object soundPool = ReflectionHelpers.getField(AudioControl.getInstance(), "m_SoundPool");
        return ReflectionHelpers.getField(shadowOf((android.media.SoundPool) soundPool), "playedSounds");
    }

    /**
     * Requires a non-zero size and the whole view lying inside its root view, in on-screen
     * coordinates.
     */
    private static void assertOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View screen = view.getRootView();
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(at[0] >= 0 && at[0] + view.getWidth() <= screen.getWidth());
        assertTrue(at[1] >= 0 && at[1] + view.getHeight() <= screen.getHeight());
    }

    /**
     * Shared check for opening a player: 16 sound files in the theme folder, 16 enabled pads each
     * with its sound loaded, the first and last pads and btnBig on screen, a log under tag Ads
     * that starts with banner, and an Analytics screen-view log.
     */
    private static void assertOpens(int menuButton, String theme) throws Exception {
        Activity player = openFromMenu(menuButton);

        String[] sounds = soundFolder(theme).list();
        assertNotNull(sounds);
        assertEquals(16, sounds.length);
        List<SoundButton> pads = pads(player);
        assertEquals(16, pads.size());
        for (SoundButton pad : pads) {
            assertTrue(pad.isEnabled());
            assertTrue(pad.isSoundLoaded());
        }
        // Idling runs the queued layout work, so views have positions before they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertOnScreen(pads.get(0));
        assertOnScreen(pads.get(15));
        assertOnScreen(player.findViewById(R.id.btnBig));
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.startsWith("banner")));
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(l -> l.msg.contains("screen=Image~Musica Electronica")));
    }

    @Test
    public void desertPlayerOpensWithItsSoundsAdAndScreenView() throws Exception {
        assertOpens(R.id.btnDesert, "desert");
    }

    @Test
    public void discoPlayerOpensWithItsSounds() throws Exception {
        assertOpens(R.id.btnDisco, "disco");
    }

    @Test
    public void partyPlayerOpensWithItsSounds() throws Exception {
        assertOpens(R.id.btnParty, "party");
    }

    @Test
    public void padPlaysOnceOrLoopsUntilTouchedAgain() throws Exception {
        Activity player = openFromMenu(R.id.btnDesert);
        SoundButton pad = pads(player).get(0);

        // The default mode plays once, loop 0, and the pad switches to its pressed drawable.
        touch(pad);
        assertEquals(1, playbacks().size());
        assertEquals(0, playbacks().get(0).loop);
        assertEquals(R.drawable.electro_desert_2, look(pad));

        // btnLoop makes later touches loop endlessly (loop -1); touching the looping pad again
        // stops it instead of playing it again, so the count stays at 2.
        player.findViewById(R.id.btnLoop).performClick();
        SoundButton looping = pads(player).get(1);
        touch(looping);
        assertEquals(-1, playbacks().get(1).loop);
        touch(looping);
        assertEquals("the second touch stops the loop", 2, playbacks().size());
    }

    @Test
    public void padWithoutItsFileStaysDisabled() throws Exception {
        // The first open creates the folder and its files; the disco file whose name starts with
        // 01- backs pad 0.
        openFromMenu(R.id.btnDisco).finish();
        File[] first = soundFolder("disco").listFiles((dir, name) -> name.startsWith("01-"));
        assertTrue(first[0].delete());

        // Reopening reads the folder again, so only pad 0 lacks its file and a touch on it plays
        // nothing.
        List<SoundButton> pads = pads(openFromMenu(R.id.btnDisco));
        assertFalse(pads.get(0).isEnabled());
        assertTrue(pads.get(1).isEnabled());
        touch(pads.get(0));
        assertTrue(playbacks().isEmpty());
    }

    /**
     * Taps a base and requires exactly one new MediaPlayer, which is started and looping.
     */
    private void assertFirstTapLoops(View base) {
        players.clear();
        base.performClick();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(players.get(0).isLooping());
    }

    @Test
    public void baseLoopsStartAndStopOnTaps() throws Exception {
        PartyPlayer party = openFromMenu(R.id.btnParty);
        View base = party.findViewById(R.id.base3);

        // The first tap starts mp3 looping with electro_party_5; the second releases it, state
        // END, and shows electro_party_6.
        base.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(party.mp3).getState());
        assertTrue(party.mp3.isLooping());
        assertEquals(R.drawable.electro_party_5, look(base));

        base.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(party.mp3).getState());
        assertEquals(R.drawable.electro_party_6, look(base));

        // In each player, a base that mic mode or leaving the player stopped loops again on its first tap.
        for (int menuButton : PLAYER_BUTTONS) {
            // The controller is kept so the test can drive the lifecycle below.
            ActivityController<? extends Activity> player = AppStartTest.openControllerFromMenu(menuButton);
            assertFirstTapLoops(player.get().findViewById(R.id.base2));

            // Mic on then off stops the bases, as pause, stop, restart and resume do below; in
            // both cases the next tap must create a new looping player instead of stopping the old
            // one.
            player.get().findViewById(R.id.mic).performClick();
            player.get().findViewById(R.id.mic).performClick();
            assertFirstTapLoops(player.get().findViewById(R.id.base2));

            player.pause().stop().restart().resume();
            assertFirstTapLoops(player.get().findViewById(R.id.base2));
        }
    }

    @Test
    public void playersAskForThePermissionsAndSetUpTheirSoundsOnceGranted() throws Exception {
        String[] themes = {"desert", "disco", "party"};
        for (int i = 0; i < PLAYER_BUTTONS.length; i++) {
            Activity player = openFromMenu(PLAYER_BUTTONS[i]);
            ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
            assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));

            File sounds = soundFolder(themes[i]);
            // The theme folder is deleted first, so the 16 files counted after the grant show that
            // the grant's callback created them.
            for (File sound : sounds.listFiles()) {
                assertTrue(sound.delete());
            }
            assertTrue(sounds.delete());
            player.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            assertEquals(16, sounds.list().length);
        }
    }

    @Test
    public void voicePlaysItsDefaultClip() throws Exception {
        DiscoPlayer player = openFromMenu(R.id.btnDisco);
        player.findViewById(R.id.voz2).performClick();
        // voz2's bundled clip plays through the player's mp6 field.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mp6).getState());
    }

    /** In mic mode, records a clip for voz1 through MicDialog and hands it back to the player. */
    private static String recordVoice(Activity player) throws Exception {
        // Granting mic and storage first lets MicDialog record without asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // In mic mode a voice button opens MicDialog for a result instead of playing.
        player.findViewById(R.id.voz1).performClick();
        Intent request = shadowOf(player).getNextStartedActivity();
        MicDialog dialog = AppStartTest.start(request);

        dialog.findViewById(R.id.button_record).performClick();
        // Record stays disabled while a recording runs.
        assertFalse(dialog.findViewById(R.id.button_record).isEnabled());
        dialog.findViewById(R.id.button_stop).performClick();
        dialog.findViewById(R.id.button_play).performClick();
        dialog.findViewById(R.id.button_close).performClick();

        assertTrue(dialog.isFinishing());
        Intent result = shadowOf(dialog).getResultIntent();
        // receiveResult passes the dialog's result to the player as the system would; close1Key
        // holds the new clip's path.
        shadowOf(player).receiveResult(request, shadowOf(dialog).getResultCode(), result);
        return result.getStringExtra("close1Key");
    }

    @Test
    public void micModeRecordsAVoiceThatThenPlays() throws Exception {
        DesertPlayer player = openFromMenu(R.id.btnDesert);
        // base1 is started so that mic mode can be seen to stop it, with mp1 reaching END.
        player.findViewById(R.id.base1).performClick();

        player.findViewById(R.id.mic).performClick();
        // Entering mic mode animates the voice buttons and switches mic to the mic_off drawable.
        assertNotNull(player.voz1.getAnimation());
        assertNotNull(player.voz3.getAnimation());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mp1).getState());
        assertEquals(R.drawable.electro_desert_6, look(player.btnBase1));
        assertEquals(R.drawable.mic_off, look(player.mic));

        String path = recordVoice(player);
        // Recorded voices go to Electronic Music/voices inside the public Music folder.
        File voices = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                "Electronic Music/voices");
        assertEquals(voices.getAbsolutePath(), new File(path).getParent());
        assertEquals("Recorded :)", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.button_desert_recorded, look(player.voz1));

        players.clear();
        player.voz1.performClick();
        // Idling runs queued work; then some new player must have the recorded path as its source
        // and be started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(players.stream().anyMatch(p -> shadowOf(p).getDataSource().equals(DataSource.toDataSource(path))
                && shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void restoringTheDefaultVoicePlaysTheBundledClipAgain() throws Exception {
        PartyPlayer player = openFromMenu(R.id.btnParty);
        player.findViewById(R.id.mic).performClick();
        recordVoice(player);

        player.findViewById(R.id.mic).performClick();
        player.voz1.performClick();
        Intent request = shadowOf(player).getNextStartedActivity();
        MicDialog dialog = AppStartTest.start(request);
        // button_default returns base1 under returnVoz1; the player then toasts and plays the
        // bundled clip through mp5 on the next tap.
        dialog.findViewById(R.id.button_default).performClick();
        assertEquals("base1", shadowOf(dialog).getResultIntent().getStringExtra("returnVoz1"));
        shadowOf(player).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals("Restore to default", ShadowToast.getTextOfLatestToast());

        player.voz1.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mp5).getState());
    }

    @Test
    public void playerButtonsOpenStoreAndFolderAndClose() throws Exception {
        DesertPlayer player = openFromMenu(R.id.btnDesert);

        // btnMore opens the store app, so the started intent's scheme is market.
        player.btnMore.performClick();
        assertEquals("market", shadowOf(player).getNextStartedActivity().getData().getScheme());

        // btnFolder wraps a view intent for the public Music folder in a chooser, with the
        // folder's path as its data.
        player.btnFolder.performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath(),
                view.getData().toString());

        player.btnBig.performClick();
        assertTrue(player.isFinishing());

        for (int menuButton : PLAYER_BUTTONS) {
            Activity opened = openFromMenu(menuButton);
            // Volume keys leave the player open; back finishes it.
            opened.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(opened.isFinishing());
            opened.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(opened.isFinishing());
        }

        // Without a store app, btnMore falls back to a web search page.
        HelperTest.onlyABrowserIsInstalled();
        player.btnMore.performClick();
        assertEquals("https://play.google.com/store/search?q=pub:Example+Publisher",
                shadowOf(player).getNextStartedActivity().getDataString());
    }

    @Test
    public void audioControlRecordsAndCapturesAfterThePlayerInitialisesIt() throws Exception {
        // Opening a player initialises the AudioControl singleton, so it must come before
        // getInstance.
        openFromMenu(R.id.btnDesert);
        AudioControl audio = AudioControl.getInstance();

        // The mic hears 7s; the track notes its play state when the mic's data reaches it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        // -1 means no mic data has reached a track yet; the listener records the track's play
        // state at the first write whose first byte is 7, so the capture thread must start the
        // track before writing.
        AtomicInteger playStateAtWrite = new AtomicInteger(-1);
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            if (data.length > 0 && data[0] == 7) {
                playStateAtWrite.set(track.getPlayState());
            }
        });
        audio.captureStart();
        // Capture runs on its own thread, so this polls for about a second, 100 times 10 ms.
        for (int i = 0; i < 100 && playStateAtWrite.get() == -1; i++) {
            Thread.sleep(10);
        }
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, playStateAtWrite.get());
        assertTrue(audio.getIsCapturing());
        audio.captureStop();
        assertFalse(audio.getIsCapturing());
        // Joining the capture thread makes the track's final state readable only after the thread
        // has ended.
        ReflectionHelpers.<Thread>getField(audio, "captureThread").join(5000);
        AudioTrack track = ReflectionHelpers.getField(audio, "m_AudioPlayer");
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());

        // recordStart creates MyRecords under Electronic Music in the Music folder and records
        // into a file there; recordStop returns the recorder to its initial state.
        audio.recordStart();
        MediaRecorder recorder = ReflectionHelpers.getField(audio, "m_MediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        File records = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                "Electronic Music/MyRecords");
        assertTrue(records.isDirectory());
        assertEquals(records.getAbsolutePath(), new File(shadowOf(recorder).getOutputPath()).getParent());
        audio.recordStop();
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(recorder).getState());

        // The capture works after a recording too.
        playStateAtWrite.set(-1);
        // A capture after a recording must still start its track before writing.
        audio.captureStart();
        for (int i = 0; i < 100 && playStateAtWrite.get() == -1; i++) {
            Thread.sleep(10);
        }
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, playStateAtWrite.get());
        audio.captureStop();
        ReflectionHelpers.<Thread>getField(audio, "captureThread").join(5000);

        // A failing capture is reported on the UI thread.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                throw new IllegalStateException("mic gone");
            }
        });
        // A throwing source ends the capture thread; its error is posted to the main looper, so
        // idling shows the toast.
        audio.captureStart();
        ReflectionHelpers.<Thread>getField(audio, "captureThread").join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ERROR captureStart: mic gone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundFolderThatCannotBeMadeFallsBackToTheDefaultFolder() throws Exception {
        Config config = new Config(RuntimeEnvironment.getApplication());
        // New folders cannot be made under /proc, so the player toasts must_reInit_application and
        // resets the setting to the default folder.
        config.setMusicPanelFolder("/proc/no-such-folder");

        openFromMenu(R.id.btnDesert);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.must_reInit_application),
                ShadowToast.getTextOfLatestToast());
        assertEquals(config.getDefaultMusicPanelFolder(), config.getMusicPanelFolder());
    }

    @Test
    public void micDialogAsksForThePermissionsFirstThenRecords() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicDialog.class);
        intent.putExtra("Voz2Key", "Voz2Key");
        // Started directly with Voz2Key; close and play stay disabled until something is recorded.
        MicDialog dialog = AppStartTest.start(intent);
        assertFalse(dialog.findViewById(R.id.button_close).isEnabled());
        assertFalse(dialog.findViewById(R.id.button_play).isEnabled());

        dialog.findViewById(R.id.button_record).performClick();
        // Record without permissions asks for them with request code 0 and leaves record enabled.
        ShadowActivity.PermissionsRequest request = shadowOf(dialog).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertTrue(dialog.findViewById(R.id.button_record).isEnabled());

        // Storage alone granted: nothing is recorded and nothing asked again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A result with the mic denied neither records nor asks again: the last request is still
        // the same object.
        dialog.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(request == shadowOf(dialog).getLastRequestedPermission());
        assertTrue(dialog.findViewById(R.id.button_record).isEnabled());

        // With both granted, the same callback starts recording at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        dialog.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(dialog.findViewById(R.id.button_record).isEnabled());
        assertTrue(dialog.findViewById(R.id.button_close).isEnabled());

        dialog.findViewById(R.id.button_close).performClick();
        // Close returns the new clip's path under close2Key, a .3gpp file.
        assertTrue(shadowOf(dialog).getResultIntent().getStringExtra("close2Key").endsWith(".3gpp"));

        // Back while recording frees the microphone.
        ActivityController<? extends Activity> recording = AppStartTest.controller(intent);
        // A second dialog on its own controller, so its lifecycle can be taken to destroy after
        // back.
        recording.get().findViewById(R.id.button_record).performClick();
        MediaRecorder recorder = ReflectionHelpers.getField(recording.get(), "mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        recording.get().onBackPressed();
        // After back and the lifecycle up to destroy, the private mediaRecorder must be RELEASED.
        recording.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }
}
