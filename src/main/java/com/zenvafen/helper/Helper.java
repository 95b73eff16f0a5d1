/*
 * Stateless static helpers for opening other screens and apps: store pages, URLs, email, explicit
 * share targets for text and PDFs, and interstitial ad requests. Each PDF sharer runs the same
 * sequence. prepareFileUri turns the file into a shareable Uri, an explicit ACTION_SEND intent is
 * built, grantPermissionForIntent gives the resolved package access to that Uri, and then the
 * activity starts. launchAppOrPlayStore combines isAppInstalled with either launchApp or
 * showPlayStoreForApp.
 */
package com.zenvafen.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import github.nisrulz.easydeviceinfo.base.EasyAppMod;
import github.nisrulz.easydeviceinfo.base.EasyDeviceMod;

import java.io.File;
import java.util.List;

public class Helper {

    /**
     * Opens the store's developer page through any handler of the https Uri. If there is no
     * handler, startActivity throws ActivityNotFoundException.
     */
    public static void launcZenvaFenPlayStore(Activity thisActivity) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example Studio");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        thisActivity.startActivity(intent);
    }


    /**
     * Starts the given activity class from the current one with a plain explicit intent that
     * carries no extras.
     */
    public static void launchActivity(Activity fromThisActivity, Class toThisActivity) {
        final Intent intent = new Intent(fromThisActivity, toThisActivity);
        fromThisActivity.startActivity(intent);
    }

    /**
     * appName is a package name. Without an app handling market: URIs, the store's web page opens
     * instead.
     */
    public static void showPlayStoreForApp(Activity activity, String appName) {
        // The market: Uri goes to an installed store app. If nothing handles it, the
        // ActivityNotFoundException branch opens the same page over https.
        Uri uri = Uri.parse("market://details?id=" + appName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
        }
    }

    public static boolean isAppInstalled(Context ctx, String appName) {
        try {
            // Flags are 0 because only whether the lookup succeeds matters. A
            // NameNotFoundException means the package is not installed.
            ctx.getPackageManager().getApplicationInfo(appName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetWorkAvailable(Context ctx){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo means there is no default network, which gives false. Any non-null
        // one counts as available, whatever its connection state.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }


    public static void hideSoftKeyboard(Activity activity) {
        // The focused view supplies the window token. With nothing focused, the method does
        // nothing.
        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void launchApp(Activity activity, String appName) {
        // This is null when the package is missing or has no launcher entry, and then nothing
        // starts.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appName);
        if (intent != null)
            activity.startActivity(intent);
    }

    public static void launchAppOrPlayStore(Activity activity, String appPackage) {

        // An installed app without a launch intent goes to launchApp, and nothing opens.
        if (!isAppInstalled(activity, appPackage)) {
            showPlayStoreForApp(activity, appPackage);
        } else {
            launchApp(activity, appPackage);
        }

    }

    public static int getAppVersionCode(Context context) {
        // -1 is returned if the lookup of this app's own package fails. Otherwise the result is
        // the versionCode from the package info.
        int versionCode = -1;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }


    /**
     * Builds an email pre-filled with an app and device information block and lets the user pick
     * the mail app. The body starts with the banner line, followed by the app name with its
     * version, then device, manufacturer, OS version and codename, each on its own line.
     */
    public static void launchContactUs(Activity activity, String subject) {

        EasyAppMod easyAppInfo = new EasyAppMod(activity);
        final EasyDeviceMod easyDeviceInfo = new EasyDeviceMod(activity);

        String message;

        // Message
        message = "";
        message += "************* Please don't remove this information ****************";
        message += "\nDevice information";
        message += "\n";
        message += "\n" + easyAppInfo.getAppName() + ", Version: " + easyAppInfo.getAppVersion();
        message += "\nDevice: " + easyDeviceInfo.getDevice();
        message += "\nManufacturer: " + easyDeviceInfo.getManufacturer();
        message += "\nOS Version: " + easyDeviceInfo.getOSVersion();
        message += "\nOS Codename: " + easyDeviceInfo.getOSCodename();
        message += "\n";
        message += "*****************************";
        message += "\n";
        message += "\n";

        // The address comes from a string resource. ACTION_SENDTO with a mailto: Uri limits the
        // candidates to apps that handle email.
        String urlString = "mailto:" + activity.getString(R.string.contact_us_link);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(urlString));

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);

        activity.startActivity(Intent.createChooser(intent, "Send email"));
    }

    /**
     * The title is shown on the chooser. The url is parsed as given, without any checks.
     */
    public static void openUrl(Activity activity, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void launchZenvaFenWebsite(Activity activity) {
        String url = activity.getString(R.string.website_url);
        openUrl(activity, activity.getString(R.string.website), url);
    }

    public static void launchPrivacyPolicy(Activity activity) {
        String url = activity.getString(R.string.privacy_policy_url);
        openUrl(activity, activity.getString(R.string.privacy_policy), url);
    }

    /**
     * Get a list of all application which support intent and give them permission.
     *
     * @param context The current orContext.
     * @param intent  The intent which you use to send action.
     * @param uri     The Uri which you need to give permission.
     */
    public static void grantPermissionForIntent(Context context, Intent intent, Uri uri) {
        // Grants read and write access on uri to every package with an activity matching intent.
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category. For an
        // explicit intent, that is the single target package.
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolvedInfo : resInfoList) {
            String packageName = resolvedInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }


    public static void shareTextToCamScanner(Activity activity, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The explicit component means only that package receives the text, and if it is not
        // installed, startActivity throws ActivityNotFoundException. EXCLUDE_FROM_RECENTS keeps
        // the started task out of the recents list.
        shareIntent.setComponent(new ComponentName("com.zenvafen.scannerdocument",
                "zenvafen.scannerdocument.main.LoadingActivity"));
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        activity.startActivity(shareIntent);
    }

    /**
     * Prepare pdf file uri
     *
     * @param activity Current active activity
     * @param pdfFile  Pdf file to share
     * @return Pdf Uri to share
     */
    public static Uri prepareFileUri(Activity activity, File pdfFile) {

        // Below API 23 a file: Uri is returned directly. From 23 on, FileProvider builds a
        // content: Uri with the authority packageName + ".provider", for example
        // com.example.app.provider. That authority must match a provider declared in the manifest
        // whose paths cover the file.
        if (Build.VERSION.SDK_INT < 23) {
            return Uri.fromFile(pdfFile);
        } else {
            return FileProvider.getUriForFile(activity,
                    activity.getApplicationContext().getPackageName() + ".provider",
                    pdfFile);
        }
    }

    public static void sharePDFToApp(Activity activity, File pdfFile, String pkg, String cmp) {

        Uri fileUri = prepareFileUri(activity, pdfFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName(pkg, cmp));
        shareIntent.setType("application/pdf");
        // setFlags replaces any existing flags on the intent with NEW_TASK alone. The grant runs
        // before startActivity so that the target can read the Uri once it opens.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        grantPermissionForIntent(activity, shareIntent, fileUri);
        activity.startActivity(shareIntent);

    }

    public static void sharePDFToPDFConverter(Activity activity, File pdfFile) {

        Uri fileUri = prepareFileUri(activity, pdfFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Same sequence as sharePDFToApp, with a fixed package and activity.
        shareIntent.setComponent(new ComponentName("com.zenvafen.pdfconverter", "com.zenvafen.pdfconverter.LoadingActivity"));
        shareIntent.setType("application/pdf");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        grantPermissionForIntent(activity, shareIntent, fileUri);
        activity.startActivity(shareIntent);

    }

    /**
     * Identical to sharePDFToPDFConverter except for the target component.
     */
    public static void sharePDFToCameraTranslator(Activity activity, File pdfFile) {

        Uri fileUri = prepareFileUri(activity, pdfFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName("com.zenvafen.cameratranslator", "com.zenvafen.cameratranslator.LoadingActivity"));
        shareIntent.setType("application/pdf");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        grantPermissionForIntent(activity, shareIntent, fileUri);
        activity.startActivity(shareIntent);

    }

    /**
     * Creates an interstitial, sets its unit id and starts loading it with a request that lists
     * registered test devices. loadAd returns at once, so the returned ad may not be loaded yet,
     * and isLoaded on it tells whether it is.
     */
    public static InterstitialAd giveMeOneInterstitial(Context context, String adUnitId) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("294D17B3EDAA4053C5EE980AA2DE83E8")
                .addTestDevice("691B40AF65B0E0A7C2467D41038259A3")
                .addTestDevice("EC5F7D7A15DD951A0AB3A244AE087060")
                .addTestDevice("B0F2D73213FEE0D7C96CBB8F87E93D65")
                .addTestDevice("076D85651E86AA0CEC3149D5C9AFAA83")
                .addTestDevice("30AF185CB6C942CB7C64D309D75CA4CA")
                .addTestDevice("C1935F9DC05B66E87ECCB0BA49DF0C02")
                .addTestDevice("EF3BD4A10BD45BEE793A6412505233A7")
                .build();
        interstitialAd.loadAd(adRequest);
        return interstitialAd;
    }
}
