/*
 * Tests the rate prompt shown when a player opens and the exit dialog shown on back at the menu.
 * Both read and write the apprater preferences, whose launch_count and dontshowagain keys decide
 * when the prompt appears, so the rate test runs its steps in order against one stored state.
 * HelperTest.onlyABrowserIsInstalled switches to a device with no store app, after which the same
 * buttons must open the web store page instead.
 */
package com.galrelor.electronica;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.helper.HelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.galrelor.electronica.AppStartTest.click;
import static com.galrelor.electronica.AppStartTest.latestDialog;
import static com.galrelor.electronica.AppStartTest.openFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * The store-app address and its web fallback for this package; tests compare each started
     * intent's data against them.
     */
    private static final String STORE_PAGE = "market://details?id=com.galrelor.electronica";
    private static final String WEB_STORE_PAGE = "https://play.google.com/store/apps/details?id=com.galrelor.electronica";

    @Test
    public void ratePromptOpensTheStoreCountsLaunchesAndLaterAndStopsAfterNo() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);

        Activity player = openFromMenu(R.id.btnDesert);
        AlertDialog prompt = latestDialog();
        assertTrue(prompt.findViewById(R.id.rate_button).isShown());
        click(prompt, R.id.rate_button);
        assertEquals(STORE_PAGE, shadowOf(player).getNextStartedActivity().getDataString());
        assertFalse(prompt.isShowing());

        // Every third launch asks again, and Later counts as one more launch.
        int shown = ShadowDialog.getShownDialogs().size();
        // Each open checks the stored count before adding one, and opens at counts 0, 3, 6 and 9
        // prompt: Desert 0 to 1, Disco 1 to 2, Party 2 to 3, Disco at 3 prompts and goes to 4,
        // Later adds one to reach 5, and Party at 5 is silent.
        openFromMenu(R.id.btnDisco);
        openFromMenu(R.id.btnParty);
        assertEquals("launch counts 1 and 2: no prompt", shown, ShadowDialog.getShownDialogs().size());
        openFromMenu(R.id.btnDisco);
        click(latestDialog(), R.id.later_button);
        assertEquals(5, prefs.getLong("launch_count", 0));
        shown = ShadowDialog.getShownDialogs().size();
        openFromMenu(R.id.btnParty);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Without a store app, Rate opens the store's web page. The mic is allowed, so the player
        // asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // From here on no store app resolves the store intent, so Rate must fall back to the web
        // page.
        HelperTest.onlyABrowserIsInstalled();
        // The count stands at 6, a multiple of three, so this open prompts.
        player = openFromMenu(R.id.btnDesert);
        click(latestDialog(), R.id.rate_button);
        assertEquals(WEB_STORE_PAGE, shadowOf(player).getNextStartedActivity().getDataString());

        // Setting 9 makes the next open prompt without three more opens.
        prefs.edit().putLong("launch_count", 9).commit();
        openFromMenu(R.id.btnParty);
        click(latestDialog(), R.id.no_button);
        // No stores dontshowagain as false; with the default true, a missing key would fail this
        // check.
        assertFalse(prefs.getBoolean("dontshowagain", true));
        shown = ShadowDialog.getShownDialogs().size();
        openFromMenu(R.id.btnDesert);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exitDialogDismissesRatesOrEndsTheApp() throws Exception {
        // Launching with the policy accepted keeps the policy page from covering the menu.
        Activity menu = AppStartTest.launchAccepted();

        menu.onBackPressed();
        AlertDialog exit = latestDialog();
        click(exit, R.id.negative_button);
        assertFalse(exit.isShowing());

        menu.onBackPressed();
        // The exit dialog's natural button rates: it opens the store app while one is installed,
        // then the web page.
        click(latestDialog(), R.id.natural_button);
        assertEquals(STORE_PAGE, shadowOf(menu).getNextStartedActivity().getDataString());
        HelperTest.onlyABrowserIsInstalled();
        menu.onBackPressed();
        click(latestDialog(), R.id.natural_button);
        assertEquals(WEB_STORE_PAGE, shadowOf(menu).getNextStartedActivity().getDataString());

        menu.onBackPressed();
        exit = latestDialog();
        // Positive ends the app: the menu's content is swapped for a view showing the app name,
        // and a task is queued to run 2000 ms after the click.
        click(exit, R.id.positive_button);
        long clickedAt = SystemClock.uptimeMillis();
        assertFalse(exit.isShowing());
        assertNull(menu.findViewById(R.id.btnDesert));
        ViewGroup content = menu.findViewById(android.R.id.content);
        // The content's first child is a layout whose first child is the TextView with the app
        // name.
        TextView splash = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(menu.getString(R.string.app_name), splash.getText().toString());
        // The app ends 2 s later; the test stops before that.
        assertEquals(clickedAt + 2000,
                shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
    }
}
