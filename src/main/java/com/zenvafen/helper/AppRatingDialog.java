/*
 * Shows the rating prompt as a DialogWithNativeAdExpress when AppRating allows it, and offers
 * static actions that record the user's answer. update clears AppRating's update flag whether or
 * not it shows the dialog, so after one update call further calls return false until AppRating is
 * constructed again. Builder passes the native ad key and the show-ads choice into the dialog.
 * showRateIntent and noThankYou set the permanent opt-out. remindMeLater only resets the launch
 * count.
 */
package com.zenvafen.helper;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class AppRatingDialog {
    public static final String TAG = "APP_RATING_DIALOG";

    public static boolean update(final AppCompatActivity activity,
                                 Builder builder) {
        // Throws when AppRating.init has not run.
        AppRating appRating = AppRating.getInstance();
        if (appRating.showAppRating()) {
            String content = activity.getString(R.string.rate_question, activity.getString(R.string.app_name));
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            DialogWithNativeAdExpress dialog = new DialogWithNativeAdExpress.Builder()
                    .tag(TAG)
                    .icon(R.mipmap.ic_launcher)
                    .nativeAdsKey(builder.getNativeAdKey())
                    .showAds(builder.isShowAds())
                    .title(R.string.app_name)
                    .content(content)
                    .positive(R.string.rate)
                    .negative(R.string.no_thank_you)
                    .natural(R.string.remind_me_later)
                    .build();

            // dismiss on this interface resets the launch count. cancel does nothing.
            dialog.setDialogInterface(new DialogInterface() {
                @Override
                public void dismiss() {
                    remindMeLater();
                }

                @Override
                public void cancel() {
                }
            });
            dialog.show(fragmentManager, TAG);
            // Clearing the flag here stops a second prompt from the same AppRating instance.
            appRating.disableUpdate();
            return true;
        }
        // Also cleared when nothing is shown, so the check succeeds at most once per construction.
        appRating.disableUpdate();
        return false;
    }


    /**
     * Builder
     */
    public static class Builder {
        private String nativeAdKey;
        private boolean showAds;

        public Builder(String nativeAdKey, boolean showAds) {
            this.nativeAdKey = nativeAdKey;
            this.showAds = showAds;
        }

        public String getNativeAdKey() {
            return nativeAdKey;
        }

        public boolean isShowAds() {
            return showAds;
        }
    }

    public static void showRateIntent(AppCompatActivity activity) {
            // Set before the store page opens, so the prompt stays off whatever happens there.
            AppRating.getInstance().disableShowAppRate();
            // Opens the store listing for this app's own package name.
            Helper.showPlayStoreForApp(activity, activity.getPackageName());
    }


    public static void noThankYou() {
        AppRating.getInstance().disableShowAppRate();
    }

    public static void remindMeLater() {
        AppRating.getInstance().resetLaunchCount();
    }
}
