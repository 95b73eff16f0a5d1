/*
 * Robolectric tests for the app's start: the launcher menu, the privacy policy page shown on a
 * first start, and the exit dialog. The static helpers start activities from the intents the app
 * itself fires, read with shadowOf(...).getNextStartedActivity(), so each step follows the app's
 * real navigation; DialogsTest and PlayerTest reuse them. The policy flag in the apprater
 * preferences decides whether the launcher opens the policy page first, which is why
 * launchAccepted stores it before launching.
 */
package com.galrelor.electronica;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the activity that the manifest names as the launcher's. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity an intent names, as the system would, and keeps its controller. */
    static ActivityController<? extends Activity> controller(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must be explicit; an implicit
        // intent has no component and this line would fail.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible, as a real
        // start would.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> T start(Intent intent) throws Exception {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) controller(intent).get();
    }

    /** Starts the app with the policy already accepted. */
    static Activity launchAccepted() throws Exception {
        // commit writes at once, so the launcher's onCreate already reads true and starts no
        // policy page.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0)
                .edit().putBoolean("policy", true).commit();
        return launch();
    }

    /** Starts the app with the policy accepted and opens a page from its menu. */
    static ActivityController<? extends Activity> openControllerFromMenu(int button) throws Exception {
        Activity menu = launchAccepted();
        menu.findViewById(button).performClick();
        // The menu's click only records the intent; starting it here runs the opened page's
        // lifecycle.
        return controller(shadowOf(menu).getNextStartedActivity());
    }

    static <T extends Activity> T openFromMenu(int button) throws Exception {
        return (T) openControllerFromMenu(button).get();
    }

    static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, and null means nothing was
        // started, so tests can assert that no page opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.findViewById(button).performClick();
    }

    @Test
    public void firstStartShowsPolicyThenTheMenuOpensEachPage() throws Exception {
        // With no stored flag, the launcher's onCreate starts the policy page.
        Activity first = launch();
        Activity policy = start(shadowOf(first).getNextStartedActivity());
        assertEquals(Activity_Policy.class, policy.getClass());
        policy.findViewById(R.id.agree_button).performClick();
        assertTrue(policy.isFinishing());

        // A second launch after agreeing must start nothing, which proves the acceptance was
        // stored.
        Activity menu = launch();
        assertNull(nextStarted(menu));
        int[] buttons = {R.id.btnDesert, R.id.btnDisco, R.id.btnParty, R.id.btnSettings};
        Class<?>[] pages = {DesertPlayer.class, DiscoPlayer.class, PartyPlayer.class, PanelSetup.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // Each nextStarted call takes its intent off the queue, so every iteration sees only
            // the page its own click opened.
            assertEquals(pages[i].getName(), nextStarted(menu));
        }

        menu.onBackPressed();
        AlertDialog exit = latestDialog();
        assertTrue(exit.isShowing());
        assertTrue(exit.findViewById(R.id.positive_button).isShown());

        // A player whose interstitial closed starts the launcher with exit=true to end the app.
        assertTrue(start(new Intent(menu, Splash.class).putExtra("exit", true)).isFinishing());
    }

    @Test
    public void policyOpensItsPageKeepsTheTaskOnBackAndStoresTheAcceptance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity_Policy policy = start(shadowOf(launch()).getNextStartedActivity());

        policy.findViewById(R.id.learn_more_text_view).performClick();
        Intent page = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(policy.POLICY_URL, page.getDataString());

        // Back moves the task behind others instead of finishing and leaves the flag unset, so the
        // next start shows the policy again.
        policy.onBackPressed();
        assertTrue(shadowOf(policy).isTaskMovedToBack());
        assertFalse(policy.isFinishing());
        assertFalse(app.getSharedPreferences("apprater", 0).getBoolean("policy", false));

        policy.findViewById(R.id.agree_button).performClick();
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("policy", false));
        // Agreeing also sets the ads consent status to PERSONALIZED.
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertTrue(policy.isFinishing());
    }
}
