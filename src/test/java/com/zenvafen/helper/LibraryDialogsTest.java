/*
 * Robolectric tests that show the app's update dialog and its dialog with a native ad in a test
 * activity, then check their text, button visibility, started intents and the button reports the
 * activity collects. Each dialog goes through show, which commits the fragment and idles the main
 * looper so the dialog's view exists before it is inspected. The ad stub posts its load failure to
 * that same looper, so the idle also delivers the failure that hides the ad layout.
 */
package com.zenvafen.helper;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryDialogsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh resumed
     * activity and an empty clicks list.
     */
    private final HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

    /**
     * Showing only queues a fragment transaction; idling the looper runs it and any posted
     * callbacks, so getView and getDialog are no longer null when this returns.
     */
    private static <T extends DialogFragment> T show(AppCompatActivity host, T dialog, String tag) {
        dialog.show(host.getSupportFragmentManager(), tag);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void updateDialogOffersTheStoreOrSaysUpToDate() {
        // With true the update variant shows: content formatted with "Electronica", close hidden,
        // "don't update" visible.
        AppUpdateDialog update = show(host, AppUpdateDialog.create(R.drawable.background_disco, R.mipmap.ic_launcher, true), AppUpdateDialog.TAG);
        View view = update.getView();
        assertFalse(update.isCancelable());
        assertEquals(host.getString(R.string.we_have_updated, "Electronica"), text(view, R.id.content_text_view));
        assertEquals(View.GONE, view.findViewById(R.id.close_button).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.dont_update_button).getVisibility());
        view.findViewById(R.id.update_now_button).performClick();
        // Robolectric records the intent instead of launching it, so the store URI built from the
        // host's package name can be read back.
        assertEquals("market://details?id=" + host.getPackageName(),
                shadowOf(host).getNextStartedActivity().getDataString());

        // With false the same dialog becomes an up-to-date notice, with only a close button.
        AppUpdateDialog upToDate = show(host, AppUpdateDialog.create(R.drawable.background_disco, R.mipmap.ic_launcher, false), "up");
        view = upToDate.getView();
        assertFalse(upToDate.isCancelable());
        assertEquals("Electronica is up to date", text(view, R.id.title_text_view));
        assertEquals(host.getString(R.string.please_enjoy, "Electronica"), text(view, R.id.content_text_view));
        assertEquals(View.GONE, view.findViewById(R.id.update_now_button).getVisibility());
        view.findViewById(R.id.close_button).performClick();
        // Dismissing also goes through a fragment transaction, so the looper must run before
        // isAdded turns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(upToDate.isAdded());
    }

    /**
     * Sets every field a shown dialog needs, but no tag and no ads, so each test adds those
     * itself.
     */
    private static DialogWithNativeAdExpress.Builder builder() {
        return new DialogWithNativeAdExpress.Builder()
                .nativeAdsKey("native-key")
                .title(R.string.app_name)
                .content(R.string.exit_question)
                .positive(R.string.yes)
                .negative(R.string.no)
                .natural(R.string.rate);
    }

    @Test
    public void nativeAdDialogReportsItsButtonsWithItsTag() {
        // Each button is pressed on its own freshly shown dialog, all tagged "EXIT".
        MaterialDialog dialog = (MaterialDialog) show(host, builder().tag("EXIT").build(), "exit").getDialog();
        assertEquals(host.getString(R.string.exit_question), text(dialog.getCustomView(), R.id.content_text_view));
        // Ads were not requested, so the ad container stays hidden.
        assertEquals(View.GONE, dialog.getCustomView().findViewById(R.id.native_ads_layout).getVisibility());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) show(host, builder().tag("EXIT").build(), "exit3").getDialog())
                .getActionButton(DialogAction.NEGATIVE).performClick();
        ((MaterialDialog) show(host, builder().tag("EXIT").build(), "exit4").getDialog())
                .getActionButton(DialogAction.NEUTRAL).performClick();
        // Entries are "<button> <tag>" in click order, as the list's toString prints them.
        assertEquals("[positive EXIT, negative EXIT, natural EXIT]", host.clicks.toString());

        ((MaterialDialog) show(host, builder().build(), "untagged").getDialog())
                .getActionButton(DialogAction.POSITIVE).performClick();
        // The untagged dialog's click adds nothing, so the three tagged reports remain the only
        // entries.
        assertEquals("no tag, no report", 3, host.clicks.size());
    }

    @Test
    public void nativeAdDialogTextAndAdsFollowItsBuilder() {
        // The builder's content resource is replaced by this string, and showAds puts an ad view
        // into the ad layout.
        Dialog dialog = show(host, builder().content("Plain text").showAds(true).build(), "ads").getDialog();
        View custom = ((MaterialDialog) dialog).getCustomView();
        assertEquals("content string wins", "Plain text", text(custom, R.id.content_text_view));
        RelativeLayout ads = custom.findViewById(R.id.native_ads_layout);
        NativeExpressAdView ad = (NativeExpressAdView) ads.getChildAt(0);
        // The ad view's first child is sized at 80 dp high.
        assertEquals(80, ad.getAdSize().getHeight());
        // The ad stub fails every load on the main looper, and the dialog reacts by hiding the
        // layout.
        assertEquals("hidden once the ad failed to load", View.GONE, ads.getVisibility());

        try {
            // This builder has no ads key, which makes showing the dialog throw.
            show(host, new DialogWithNativeAdExpress.Builder().content(R.string.yes).build(), "nokey");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Native Ads key cannot be null", e.getMessage());
        }

        // A bare AppCompatActivity does not implement the listener interface, so showing the
        // dialog there throws with the activity's toString in the message.
        AppCompatActivity plain = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        try {
            show(plain, builder().build(), "nolistener");
            fail();
        } catch (RuntimeException e) {
            assertEquals(plain + " must implement DialogWithNativeAdExpressListener", e.getMessage());
        }
    }
}
