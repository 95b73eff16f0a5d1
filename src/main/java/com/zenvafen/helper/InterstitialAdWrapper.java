/*
 * Holds one InterstitialAd for a single ad unit and exposes load, load with a listener, isLoaded
 * and show. The expected order is create, then load, then show once isLoaded returns true.
 */
package com.zenvafen.helper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdWrapper {


    private InterstitialAd interstitialAd;

    public static InterstitialAdWrapper create(Context context, String adUnitId) {
        return new InterstitialAdWrapper(context, adUnitId);
    }

    private InterstitialAdWrapper(Context context, String adUnitId) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
    }

    /**
     * Each call sends a new request carrying the same test device list as
     * Helper.giveMeOneInterstitial.
     */
    public void load() {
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

    }

    /**
     * The listener is set before the request so that it sees this load's outcome. It stays on the
     * ad for later loads and shows.
     */
    public void load(@NonNull AdListener listener) {

        // set listener
        interstitialAd.setAdListener(listener);

        // load ads
        load();

    }

    public boolean isLoaded() {
        return interstitialAd.isLoaded();
    }

    /**
     * Delegates directly to the wrapped ad, adding no loaded-state check of its own.
     */
    public void show() {
        interstitialAd.show();
    }
}
