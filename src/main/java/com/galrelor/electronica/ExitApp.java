/*
 * Shows an exit-confirmation dialog over a caller activity, with a native ad and an interstitial
 * requested in advance. Confirming shows the interstitial if it has loaded, and its close handler
 * shows a splash layout, cancels the dialog and ends the process after 2 seconds. With no loaded
 * ad, the same steps run directly. The other buttons dismiss the dialog, one after opening the
 * store page. launch() must run before any click or ad-close callback, since they use exitDialog,
 * which it assigns.
 */
package com.galrelor.electronica;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvafen.helper.Helper;

public class ExitApp {

    /**
     * Activity that hosts the dialog, inflater and ads, and whose content view is replaced by the
     * splash layout.
     */
    Activity callerActivity;
    private static final String MY_FULL_ID = "ca-app-pub-0000000000000000/0000000000";
    private InterstitialAd interstitialAd;
    private AlertDialog exitDialog;

    public ExitApp(Activity activity) {

        this.callerActivity = activity;
    }

    public void launch(){

        // Starts the interstitial request first, so the ad can load while the dialog is open. Each
        // call replaces interstitialAd with a new instance.
        loadAdInteretitial();

        LayoutInflater inflater = callerActivity.getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View layout = inflater.inflate(R.layout.exit_dialog_layout, null);

        ImageView matImageView = (ImageView) layout.findViewById(R.id.update_image_view);
        matImageView.setImageDrawable(callerActivity.getResources().getDrawable(R.drawable.ic_exit_to_app_white_48dp));

        Button positiveButton = (Button) layout.findViewById(R.id.positive_button);
        Button negativeButton = (Button) layout.findViewById(R.id.negative_button);
        Button naturalButton = (Button) layout.findViewById(R.id.natural_button);

        LinearLayout exit_layout = (LinearLayout) layout.findViewById(R.id.exit_layout);
        exit_layout.setBackgroundColor(Color.WHITE);

        RelativeLayout native_ad_layout = (RelativeLayout) layout.findViewById(R.id.native_ad_layout);

        UnifiedNativeAdAdvancedLoader.create(callerActivity)
                .adType(UnifiedNativeAdAdvancedLoader.UnifiedNativeAdAdvanceType.APP_INSTALL)
                .into(native_ad_layout)
                .key("ca-app-pub-0000000000000000/1111111111")
                .forRecyclerView(false)
                .loadForStaticView();

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // If the ad has loaded, the exit continues in onAdClosed, which
                    // loadAdInteretitial attached. Otherwise the splash, cancel and delayed exit
                    // run here.
                    if (interstitialAd.isLoaded()) {
                        callerActivity.setContentView(R.layout.splash2);
                        interstitialAd.show();
                    } else {
                        callerActivity.setContentView(R.layout.splash2);
                        final Handler handler = new Handler();
                        exitDialog.cancel();
                        // The 2000 ms delay keeps the splash visible before finish() ends the
                        // process.
                        handler.postDelayed(() -> finish(), 2000);
                    }
                // Starts a fresh request into the field. The ad already being shown keeps the
                // close listener attached to it.
                loadAdInteretitial();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog, so the app keeps running.
                exitDialog.dismiss();
            }
        });

        naturalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store listing for this app's package, then closes the dialog without
                // exiting.
                Helper.showPlayStoreForApp(callerActivity, callerActivity.getPackageName());
                exitDialog.dismiss();
            }
        });

        AlertDialog.Builder alert = new AlertDialog.Builder(callerActivity);
        // this is set the view from XML inside AlertDialog
        alert.setView(layout);

        // Assigned after the listeners are created. They read it only at click time, when it is
        // already set.
        exitDialog = alert.create();
        exitDialog.show();
    }

    public void loadAdInteretitial() {
        // Create an InterstitialAd and set your inter ad unit id
        interstitialAd = new InterstitialAd(callerActivity);
        interstitialAd.setAdUnitId(MY_FULL_ID);

        Bundle extras = new Bundle();
        // Sent with the request as a network extra for the AdMob adapter.
        extras.putBoolean("tag_for_under_age_of_consent", true);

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
                .addTestDevice("BD3E0F8972EA2D5059D0F0EC34E136EF")
                .addTestDevice("7709403451B856AA8B6A6456860B310A")
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // The listener is attached after loadAd. It handles only the close event, which can come
        // only after show().
        interstitialAd.loadAd(adRequest);

        //Set the ad listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                callerActivity.setContentView(R.layout.splash2);

                final Handler handler = new Handler();
                exitDialog.cancel();
                handler.postDelayed(() -> finish(), 2000);
            }
        });
    }



    public void finish() {
        // Ends the whole process with status 0, not just the caller activity.
        System.exit(0);
        callerActivity.finish();
    }


}
