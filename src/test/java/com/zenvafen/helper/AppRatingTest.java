/*
 * Tests the launch counter and rating prompt singletons and the rating dialog on a Robolectric
 * application whose stored values carry counts from one instance to the next. AppLaunchCount and
 * AppRating must be set up by init before getInstance. AppRatingDialog.update asks AppRating
 * whether to show. The dialog's answers feed back into AppRating by resetting the count or
 * disabling the prompt. HostActivity stands in for the calling app and records button presses.
 */
package com.zenvafen.helper;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRatingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Static fields outlive a test in the same JVM, so both singletons are cleared by reflection
     * first; otherwise an instance from an earlier test, tied to its application, would be
     * returned.
     */
    @Before
    public void newProcess() {
        // Each test is a new process: the singletons start unset, as before the app's init calls.
        ReflectionHelpers.setStaticField(AppRating.class, "instance", null);
        ReflectionHelpers.setStaticField(AppLaunchCount.class, "instance", null);
    }

    @Test
    public void launchCountStartsAtZeroCountsUpAndIsKept() {
        AppLaunchCount.init(app);
        AppLaunchCount counter = AppLaunchCount.getInstance();
        // A second init keeps the existing instance instead of replacing it.
        AppLaunchCount.init(app);
        assertTrue(counter == AppLaunchCount.getInstance());
        assertEquals(0, counter.getLaunchCount());

        counter.increaseLaunchCount();
        counter.increaseLaunchCount();
        // A new instance reads 2, so the count is stored rather than held in the object.
        assertEquals(2, new AppLaunchCount(app).getLaunchCount());

        assertTrue(counter.canUpdateAdvertisement());
        counter.disableUpdateAdvertisement();
        assertFalse(counter.canUpdateAdvertisement());
        // Turning the advertisement flag off affects only that object; a new instance starts with
        // it on.
        assertTrue("set again on creation", new AppLaunchCount(app).canUpdateAdvertisement());
    }

    @Test
    public void ratingShowsOnceDaysOrLaunchesAreReachedUntilDisabled() {
        // getInstance before init throws with this message instead of returning null.
        try {
            AppRating.getInstance();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Did you for get to call AppRating.init() in App class?", e.getMessage());
        }

        AppRating.init(app, 3, 2);
        AppRating rating = AppRating.getInstance();
        assertEquals(0, rating.getLaunchCount());
        // With no launches counted and the wait not over, the prompt stays hidden.
        assertFalse(rating.showAppRating());

        rating.increaseLaunchCount();
        rating.increaseLaunchCount();
        // Two launches pass the launch threshold set by this init, so the prompt shows; resetting
        // the count hides it again.
        assertTrue(rating.hasExceededSpecifiedLaunches());
        assertTrue(rating.showAppRating());
        rating.resetLaunchCount();
        assertFalse(rating.showAppRating());

        // A zero-day wait counts as already passed, so the days condition alone shows the prompt.
        rating.setDayUntilShowAgain(0);
        assertTrue(rating.hasExceededDaysSinceFirstLaunch());
        assertTrue(rating.showAppRating());
        rating.disableUpdate();
        assertFalse("only until disableUpdate", rating.showAppRating());

        AppRating next = new AppRating(app, 0, 0);
        // Creating an AppRating counts a launch: the stored count was 0 after the reset, and the
        // new object reads 1.
        assertEquals("a new launch counts one more", 1, next.getLaunchCount());
        assertTrue(next.showAppRating());
        next.disableShowAppRate();
        assertFalse(next.showAppRating());
    }

    private static HostActivity host() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static MaterialDialog shownDialog(HostActivity host) {
        // Fragment transactions run on the main looper, so it is drained before looking up the
        // dialog by tag; null means nothing was shown.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(AppRatingDialog.TAG);
        return fragment == null ? null : (MaterialDialog) fragment.getDialog();
    }

    @Test
    public void updateShowsTheRatingDialogWhenAppRatingSaysSo() {
        AppRating.init(app, 30, 0);
        HostActivity host = host();

        // With init(app, 30, 0) the first update shows the dialog and returns true.
        assertTrue(AppRatingDialog.update(host, new AppRatingDialog.Builder("native-key", false)));
        MaterialDialog dialog = shownDialog(host);
        assertTrue(dialog.isShowing());
        assertEquals("Electronica", dialog.getTitleView().getText().toString());
        assertEquals(host.getString(R.string.rate_question, "Electronica"),
                ((TextView) dialog.getCustomView().findViewById(R.id.content_text_view)).getText().toString());
        assertEquals("Rate", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertEquals("No, thank you", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        assertEquals("Remind me later", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button reaches the host's listener together with the dialog tag.
        assertEquals("positive " + AppRatingDialog.TAG, host.clicks.get(0));

        HostActivity again = host();
        // The first update disables later prompts, so a new host gets false and no dialog.
        assertFalse("disabled after the first update", AppRatingDialog.update(again, new AppRatingDialog.Builder("native-key", false)));
        assertNull(shownDialog(again));
    }

    @Test
    public void rateAnswerOpensTheStorePageAndDisablesThePrompt() throws Exception {
        AppRating.init(app, 30, 0);
        HostActivity host = host();

        AppRatingDialog.showRateIntent(host);
        Intent store = shadowOf(host).getNextStartedActivity();
        // The market link is tried first, and opening it also disables the prompt.
        assertEquals("market://details?id=" + host.getPackageName(), store.getDataString());
        assertTrue(AppRating.getInstance().isRateMyAppDisabled());

        // With only a browser able to take https views, the market intent cannot start, so the
        // same call falls back to the web page for the package.
        HelperTest.onlyABrowserIsInstalled();
        AppRatingDialog.showRateIntent(host);
        assertEquals("https://play.google.com/store/apps/details?id=" + host.getPackageName(),
                shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void laterAndDismissResetTheCountAndNoDisablesThePrompt() {
        AppRating.init(app, 30, 0);
        AppRating rating = AppRating.getInstance();
        HostActivity host = host();

        rating.increaseLaunchCount();
        AppRatingDialog.remindMeLater();
        assertEquals(0, rating.getLaunchCount());

        rating.increaseLaunchCount();
        AppRatingDialog.update(host, new AppRatingDialog.Builder("native-key", false));
        // Dismissal is handled on the looper, so it is drained before checking that the count went
        // from 1 back to 0.
        shownDialog(host).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dismissing resets the count", 0, rating.getLaunchCount());

        assertFalse(rating.isRateMyAppDisabled());
        AppRatingDialog.noThankYou();
        assertTrue(rating.isRateMyAppDisabled());
    }
}
