package com.galrelor.electronica;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the activity that the manifest names as the launcher's. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsPolicyThenTheMenuOpensEachPage() throws Exception {
        Activity first = launch();
        assertEquals(Activity_Policy.class.getName(), nextStarted(first));

        Activity policy = Robolectric.buildActivity(Activity_Policy.class).setup().get();
        policy.findViewById(R.id.agree_button).performClick();
        assertTrue(policy.isFinishing());

        Activity menu = launch();
        assertNull(nextStarted(menu));
        int[] buttons = {R.id.btnDesert, R.id.btnDisco, R.id.btnParty, R.id.btnSettings};
        Class<?>[] pages = {DesertPlayer.class, DiscoPlayer.class, PartyPlayer.class, PanelSetup.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(pages[i].getName(), nextStarted(menu));
        }

        menu.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(exit.findViewById(R.id.positive_button).isShown());
    }
}
