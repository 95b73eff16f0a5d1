/*
 * Exercises the helper library from a HostActivity under Robolectric: fragment placement, intents
 * for store pages, web pages, mail and file shares, device queries, and the interstitial and
 * native ad wrappers. Each test calls a helper, then reads what it started from the host's queue
 * of started intents, unwrapping chooser intents where the helper wraps one. The package manager
 * is filled by hand where a case needs an installed app, a browser or share targets. Ad loads fail
 * under Robolectric, so the ad tests check the failure path after draining the main looper.
 */
package com.zenvafen.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    /**
     * JUnit makes a new test object per test, so each test gets its own started host with empty
     * click and grant lists.
     */
    private final HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

    private Intent next() {
        // Takes the oldest intent the host started and removes it, so successive calls check the
        // intents in order.
        return shadowOf(host).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device has no app for market: links, only a browser for web pages. */
    public static void onlyABrowserIsInstalled() throws Exception {
        // With activity checks on, starting an intent that no registered activity resolves throws,
        // which sends the store helpers to their web fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter matches only https views, so market links still find no handler.
        web.addDataScheme("https");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        packageManager.addIntentFilterForActivity(browser, web);
    }

    /**
     * Expects call to throw a RuntimeException with exactly this message; fail() throws an
     * AssertionError, which this catch does not take, so a call that returns normally still fails
     * the test.
     */
    private static void assertFails(String message, Runnable call) {
        try {
            call.run();
            fail();
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void fragmentHelperPutsFragmentsInTheContainerByTag() {
        Fragment first = new Fragment();
        // The first fragment is added without back stack, then replaced with addToBackStack(true),
        // leaving one back stack entry named by the tag.
        FragmentHelper.FragmentHelperBuilder.create(host).fragment(first).layout(R.id.container).tag("first").add();
        Fragment second = new Fragment();
        FragmentHelper.FragmentHelperBuilder.create(host).fragment(second).layout(R.id.container).tag("second")
                .addToBackStack(true).replace();
        // Commits run later, so pending transactions are executed before inspecting the fragments.
        host.getSupportFragmentManager().executePendingTransactions();

        assertTrue(second == FragmentHelper.getFragment(host, "second"));
        assertEquals(R.id.container, second.getId());
        assertFalse("replaced", first.isAdded());
        assertEquals(1, host.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("second", host.getSupportFragmentManager().getBackStackEntryAt(0).getName());

        // The builder checks its parts when add or replace is called, throwing these messages for
        // a missing fragment or layout.
        assertFails("Did you forget to set fragment?",
                () -> FragmentHelper.FragmentHelperBuilder.create(host).layout(R.id.container).replace());
        assertFails("Did you forget to set layout?",
                () -> FragmentHelper.FragmentHelperBuilder.create(host).fragment(new Fragment()).add());
    }

    @Test
    public void helperOpensStoreDeveloperWebsitePolicyAndActivities() {
        Helper.showPlayStoreForApp(host, "com.example.app");
        assertEquals("market://details?id=com.example.app", next().getDataString());
        // This helper opens the developer page directly as an https address, with no market link.
        Helper.launcZenvaFenPlayStore(host);
        assertEquals("https://play.google.com/store/apps/developer?id=Example Studio", next().getDataString());

        Helper.launchZenvaFenWebsite(host);
        // Website and policy open through a chooser, so the view intent is read from EXTRA_INTENT;
        // this chooser is titled Website.
        Intent chooser = next();
        assertEquals("Website", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("https://developer.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        Helper.launchPrivacyPolicy(host);
        assertEquals("https://developer.example/policy",
                ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        Helper.launchActivity(host, HostActivity.class);
        assertEquals(HostActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void helperLaunchesAnInstalledAppOrItsStorePage() {
        String other = "com.example.installed";
        // With nothing installed under that package, the helper falls back to the store page.
        assertFalse(Helper.isAppInstalled(host, other));
        Helper.launchAppOrPlayStore(host, other);
        assertEquals("market://details?id=" + other, next().getDataString());

        PackageInfo info = new PackageInfo();
        info.packageName = other;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = other;
        // An installed package is not enough to launch: a launcher activity must also resolve for
        // ACTION_MAIN with CATEGORY_LAUNCHER in that package, so both are registered.
        shadowOf(host.getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(other);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = other;
        launcher.activityInfo.name = other + ".Main";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(main, launcher);

        assertTrue(Helper.isAppInstalled(host, other));
        Helper.launchAppOrPlayStore(host, other);
        // Once both exist, the helper starts the resolved launcher component instead of the store.
        assertEquals(new ComponentName(other, other + ".Main"), next().getComponent());
    }

    @Test
    public void helperReadsNetworkVersionAndHidesTheKeyboard() {
        assertTrue(Helper.isNetWorkAvailable(host));
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the helper report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Helper.isNetWorkAvailable(host));

        // The test manifest gives version code 1.
        assertEquals(1, Helper.getAppVersionCode(host));

        EditText field = new EditText(host);
        ((FrameLayout) host.findViewById(R.id.container)).addView(field);
        // Hiding the keyboard goes through the current focus, so the field is attached to the host
        // and focused before the keyboard is shown.
        shadowOf(host).setCurrentFocus(field);
        InputMethodManager keyboard = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(field, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        Helper.hideSoftKeyboard(host);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void helperMailsTheContactWithTheDeviceBlockAndSharesText() {
        Helper.launchContactUs(host, "Hello");
        // The mail intent arrives inside a chooser, so it is unwrapped before checking action,
        // address, subject and the device details in the body.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@developer.example", mail.getDataString());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Electronica, Version: 1.0"));
        assertTrue(text, text.contains("\nManufacturer: " + Build.MANUFACTURER));

        // The text share names the constant package and launcher activity directly, so no
        // resolution is needed.
        Helper.shareTextToCamScanner(host, "scanned");
        Intent share = next();
        assertEquals(Constant.PackageName.CAM_SCANNER, share.getComponent().getPackageName());
        assertEquals(Constant.LauncherActivity.CAM_SCANNER, share.getComponent().getClassName());
        assertEquals("scanned", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helperSharesAPdfThroughTheFileProviderWithAGrant() throws Exception {
        // The file sits at the root of external storage so the provider maps it to the external
        // path in the expected URI.
        File pdf = new File(Environment.getExternalStorageDirectory(), "doc.pdf");
        assertTrue(pdf.createNewFile());
        ComponentName[] targets = {
                new ComponentName("com.example.reader", "com.example.reader.Open"),
                new ComponentName(Constant.PackageName.PDF_CONVERTER, Constant.LauncherActivity.PDF_CONVERTER),
                new ComponentName(Constant.PackageName.CAMERA_TRANSLATOR, Constant.LauncherActivity.CAMERA_TRANSLATOR)};
        // Each target is registered to accept application/pdf sends.
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_SEND, "application/pdf");
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        for (ComponentName target : targets) {
            shadowOf(host.getPackageManager()).addActivityIfNotPresent(target);
            shadowOf(host.getPackageManager()).addIntentFilterForActivity(target, pdfs);
        }

        // All three helpers must produce this URI: the app's own provider authority, package name
        // plus .provider, then the external path and file name.
        Uri uri = Uri.parse("content://" + host.getPackageName() + ".provider/external/doc.pdf");
        for (ComponentName target : targets) {
            if (target == targets[0]) {
                Helper.sharePDFToApp(host, pdf, target.getPackageName(), target.getClassName());
            } else if (target == targets[1]) {
                Helper.sharePDFToPDFConverter(host, pdf);
            } else {
                Helper.sharePDFToCameraTranslator(host, pdf);
            }
            Intent share = next();
            assertEquals(target, share.getComponent());
            assertEquals("application/pdf", share.getType());
            assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Each share grants read and write on the URI to its target package, in call order, as
        // HostActivity records them.
        int flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        assertEquals("[com.example.reader " + uri + " " + flags + ", "
                + Constant.PackageName.PDF_CONVERTER + " " + uri + " " + flags + ", "
                + Constant.PackageName.CAMERA_TRANSLATOR + " " + uri + " " + flags + "]", host.grants.toString());
    }

    @Test
    public void interstitialsLoadAndAnswerAsTheAdServiceDoes() {
        final List<Integer> failures = new ArrayList<>();
        InterstitialAdWrapper wrapper = InterstitialAdWrapper.create(host, "unit");
        // The first load has no listener; the second load's listener must hear exactly one
        // failure.
        wrapper.load();
        idle();
        wrapper.load(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                failures.add(errorCode);
            }
        });
        idle();
        assertEquals(1, failures.size());
        assertFalse(wrapper.isLoaded());
        // Calling show on an ad that never loaded must return without throwing.
        wrapper.show();

        InterstitialAd given = Helper.giveMeOneInterstitial(host, "unit");
        // The returned ad has not loaded yet.
        assertFalse(given.isLoaded());
    }

    @Test
    public void nativeAdLoaderChecksItsPartsAndFillsAMeasuredContainer() {
        FrameLayout container = new FrameLayout(host);
        NativeExpressAdView ad = new NativeExpressAdView(host);
        // load checks its parts in order, ad view, container, key, height, and each missing one
        // throws its own message.
        assertFails("NativeExpressAdView is null", () -> NativeAdExpressLoader.create(host).load());
        assertFails("Did you forget to add parent view?", () -> NativeAdExpressLoader.create(host).with(ad).load());
        assertFails("Key please", () -> NativeAdExpressLoader.create(host).with(ad).into(container).load());
        assertFails("Height please",
                () -> NativeAdExpressLoader.create(host).with(ad).into(container).key("native").load());

        // Laying the container out at 640 px wide gives the loader a width to size the ad from.
        container.layout(0, 0, 640, 200);
        NativeAdExpressLoader.create(host).with(ad).into(container).key("native").height(80).load();
        float density = host.getResources().getDisplayMetrics().density;
        assertTrue(ad == container.getChildAt(0));
        // Width is converted from pixels to dp: 640 px at density 1.0 gives 640, at 2.0 it would
        // give 320; the height of 80 is used as given.
        assertEquals((int) (640 / density), ad.getAdSize().getWidth());
        assertEquals(80, ad.getAdSize().getHeight());
        assertEquals(View.VISIBLE, container.getVisibility());
        idle();
        // The load fails on the looper, and the loader then hides the container.
        assertEquals("hidden when the ad fails to load", View.GONE, container.getVisibility());

        NativeAdExpressLoader.create(host).with(ad).into(container).key("native").height(80).load();
        // Loading the same view again must not add it a second time.
        assertEquals("loaded again into the same view", 1, container.getChildCount());
        assertTrue(ad == container.getChildAt(0));

        // A container still 0 wide at load, measured by a layout pass before the posted registration.
        FrameLayout unmeasured = new FrameLayout(host);
        // Hidden and never laid out, this container has no width when load is called, so the ad
        // can only be placed after a later layout.
        unmeasured.setVisibility(View.GONE);
        host.addContentView(unmeasured, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        idle();
        NativeExpressAdView later = new NativeExpressAdView(host);
        NativeAdExpressLoader.create(host).with(later).into(unmeasured).key("native").height(80).load();
        idle();
        // After the looper runs, the container has a width and holds the ad.
        assertTrue(unmeasured.getWidth() > 0);
        assertTrue(later == unmeasured.getChildAt(0));
    }
}
