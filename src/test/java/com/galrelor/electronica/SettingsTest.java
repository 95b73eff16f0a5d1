/*
 * Drives the settings screen under Robolectric and checks what it stores, reading values back
 * through a Config built on the same application instead of from the screen. Each test opens
 * settings from the main menu with the AppStartTest helpers, types into its fields and presses
 * back, because leaving the screen is what saves. The grid test then opens the party screen to see
 * the saved size in use. The folder test runs the picker and hands its result back to settings
 * itself.
 */
package com.galrelor.electronica;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galrelor.electronica.misc.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.galrelor.electronica.AppStartTest.openFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reads stored settings, so each assertion checks what pressing back persisted, not what the
     * fields show.
     */
    private final Config config = new Config(RuntimeEnvironment.getApplication());

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void changedGridIsSavedOnBackAndUsedByTheNextPlayer() throws Exception {
        // A fresh start shows the default 4 by 4 grid and the folder Config already holds.
        Activity setup = openFromMenu(R.id.btnSettings);
        assertEquals("4", text(setup, R.id.txtNumCols));
        assertEquals("4", text(setup, R.id.txtNumRows));
        assertEquals(config.getMusicPanelFolder(), text(setup, R.id.txtMusicPanelFolder));

        type(setup, R.id.txtNumCols, "3");
        type(setup, R.id.txtNumRows, "5");
        // Back is the save point; until then the typed numbers exist only in the fields.
        setup.onBackPressed();
        assertEquals(3, config.getNumCols());
        assertEquals(5, config.getNumRows());

        // 3 columns by 5 rows gives a table of 5 rows, each holding 3 pads.
        TableLayout grid = ((Activity) openFromMenu(R.id.btnParty)).findViewById(R.id.parentTableLayout);
        assertEquals(5, grid.getChildCount());
        assertEquals(3, ((TableRow) grid.getChildAt(0)).getChildCount());

        // A page recreated, as on rotation, saves what is typed after it.
        ActivityController<? extends Activity> recreated = AppStartTest.openControllerFromMenu(R.id.btnSettings);
        // After recreate the fields are read from the new activity instance, so the 6 typed there
        // is what gets saved.
        recreated.recreate();
        type(recreated.get(), R.id.txtNumRows, "6");
        recreated.get().onBackPressed();
        assertEquals(6, config.getNumRows());
    }

    @Test
    public void gridOverNinetyNinePadsOrWithoutANumberIsRefusedAndNeitherNumberSaved() throws Exception {
        Activity setup = openFromMenu(R.id.btnSettings);
        type(setup, R.id.txtNumCols, "10");
        type(setup, R.id.txtNumRows, "10");
        // 10 by 10 is 100 pads, one over the 99 limit, so the toast shows and neither number is
        // saved, even though each fits alone.
        setup.onBackPressed();

        assertEquals("A panel holds at most 99 buttons", ShadowToast.getTextOfLatestToast());
        assertEquals(4, config.getNumCols());
        assertEquals(4, config.getNumRows());

        // An emptied number keeps the saved grid; the folder is still saved.
        setup = openFromMenu(R.id.btnSettings);
        // An empty column count refuses the grid as a whole: the valid 5 rows are dropped too, and
        // both stay at 4.
        type(setup, R.id.txtNumCols, "");
        type(setup, R.id.txtNumRows, "5");
        type(setup, R.id.txtMusicPanelFolder, "/sdcard/Beats");
        setup.onBackPressed();
        assertEquals(4, config.getNumCols());
        assertEquals(4, config.getNumRows());
        assertEquals("/sdcard/Beats", config.getMusicPanelFolder());
    }

    @Test
    public void folderPickerOpensReadableFoldersRefusesOthersAndReturnsTheOneShown() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File beats = new File(root, "Beats");
        File gone = new File(root, "Gone");
        // The picker should then list two entries in the storage root: Beats, holding Loops, and
        // Gone.
        assertTrue(new File(beats, "Loops").mkdirs());
        assertTrue(gone.mkdirs());

        Activity setup = openFromMenu(R.id.btnSettings);
        setup.findViewById(R.id.btnSelect).performClick();
        // The picker is started for a result; its intent is kept so the result can be delivered
        // against the same request.
        Intent request = shadowOf(setup).getNextStartedActivity();
        ViewFolderActivity picker = AppStartTest.start(request);
        assertEquals(root.getAbsolutePath(), text(picker, R.id.txtFolder));
        ListView list = picker.findViewById(R.id.lstFolders);
        assertEquals(2, list.getCount());

        // Gone is deleted after the list was built, so its entry at position 1 is stale; clicking
        // it must toast the name and leave the shown path at the root.
        assertTrue(gone.delete());
        list.performItemClick(null, 1, 1);
        assertEquals(picker.getString(R.string.cannot_read_folder) + " - Gone", ShadowToast.getTextOfLatestToast());
        assertEquals(root.getAbsolutePath(), text(picker, R.id.txtFolder));

        // Opening Beats replaces the list with its subfolders, so Loops comes first.
        list.performItemClick(null, 0, 0);
        assertEquals(beats.getAbsolutePath(), text(picker, R.id.txtFolder));
        assertEquals("Loops", list.getItemAtPosition(0));

        picker.findViewById(R.id.btnSelectFolder).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not pass results between activities, so the picker's result intent is
        // given to settings here.
        shadowOf(setup).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(beats.getAbsolutePath(), text(setup, R.id.txtMusicPanelFolder));
        setup.onBackPressed();
        assertEquals(beats.getAbsolutePath(), config.getMusicPanelFolder());
    }
}
