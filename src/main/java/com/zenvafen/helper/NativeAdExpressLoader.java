package com.zenvafen.helper;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Helper for NativeExpressAdView
 */

public class NativeAdExpressLoader {

    private NativeExpressAdView nativeExpressAdView;
    private Context context;
    private ViewGroup view;
    private String key;
    private int height;

    /**
     * Only way to get an instance; chain with(), into(), key() and height(), then call load(),
     * which checks that all four were set.
     */
    public static NativeAdExpressLoader create(Context context) {
        return new NativeAdExpressLoader(context);
    }

    private NativeAdExpressLoader(Context context) {
        this.context = context;
    }

    public NativeAdExpressLoader with(NativeExpressAdView nativeExpressAdView) {
        this.nativeExpressAdView = nativeExpressAdView;
        return this;
    }

    public NativeAdExpressLoader into(ViewGroup view) {
        this.view = view;
        return this;
    }

    public NativeAdExpressLoader key(String key) {
        this.key = key;
        return this;
    }

    public NativeAdExpressLoader height(int height) {
        this.height = height;
        return this;
    }

    /**
     * Fails fast with a RuntimeException on a null ad view, null parent, null or empty key, or
     * height 0. The container becomes visible before the width is known.
     */
    public void load() {
        if (nativeExpressAdView == null) {
            throw new RuntimeException("NativeExpressAdView is null");
        }
        if (view == null) {
            throw new RuntimeException("Did you forget to add parent view?");
        }
        if (key == null || key.isEmpty()) {
            throw new RuntimeException("Key please");
        }
        if (height == 0) {
            throw new RuntimeException("Height please");
        }

        //Make banner visible
        view.setVisibility(View.VISIBLE);

        //Check view width
        if (view.getWidth() > 0) {
            // The parent is already measured, so inject now. There is no layout listener to
            // detach, hence null.
            injectAds(null);
        } else {

            // Passes itself so injectAds can detach it once a non-zero width has been seen. While
            // the width is still 0 it stays registered and tries again on the next layout pass.
            final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    injectAds(this);
                }
            };

            // Registration is posted to the view's message queue rather than added directly. A
            // layout pass may already have set the width by then, so injectAds also runs right away.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.getViewTreeObserver()
                            .addOnGlobalLayoutListener(onGlobalLayoutListener);
                    injectAds(onGlobalLayoutListener);
                }
            });
        }
    }

    /**
     * Does nothing while the parent width is 0. Deprecation is suppressed for the
     * removeGlobalOnLayoutListener call on pre-Jelly Bean devices.
     */
    @SuppressWarnings("deprecation")
    private void injectAds(ViewTreeObserver.OnGlobalLayoutListener listener) {
        //Concrete injector
        if (view.getWidth() > 0) {

            //Width coefficient
            float coefficient = context.getResources().getDisplayMetrics().density;

            //Left and Right padding
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, context.getResources().getDisplayMetrics());

            // For Android version <= 4.4 padding 4dp
            if (Build.VERSION.SDK_INT <= 19)
                padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

            // Width per dp
            int widthDp = (int) ((view.getWidth() - (padding * 2)) / coefficient);

            // AdSize
            AdSize adSize = new AdSize(widthDp, height);
            // The ad width is in dp: (parent px - 2 * padding px) / density, truncated. For
            // example 1080 px at density 3.0 gives 360; on API 19 or lower, 4 dp padding is 12 px
            // per side, giving (1080 - 24) / 3 = 352.
            // Size and unit id can be set only once on an ad view; a repeated load keeps the first.
            if (nativeExpressAdView.getAdSize() == null) {
                nativeExpressAdView.setAdSize(adSize);
                nativeExpressAdView.setAdUnitId(key);
            }

            // Undoes the VISIBLE set in load() so a failed ad leaves no empty space.
            nativeExpressAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    //Hide ad if it failed to load
                    view.setVisibility(View.GONE);
                }
            });

            //Remove current and add new ad view
            view.removeAllViews();
            // Clearing first also detaches this ad view if it is already a child here, so a
            // repeated load does not add it twice.
            view.addView(nativeExpressAdView);

            // Start loading the ad in the background.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("2980996A96234288CC92E9770F242934")
                    .addTestDevice("69FB0FDC13718D5C7326F2A23CCBB2B6")
                    .addTestDevice("EC51D2F5A562C9FA8ED7400DE2546A38")
                    .addTestDevice("B00E946A8C05C11A671111EC992E1900")
                    .addTestDevice("074C5BBAAF4A8F80D2AA007E1A6418DB")
                    .addTestDevice("30ABB1F720A1039058D36CF2E960D435")
                    .addTestDevice("C121601F52C6235CA82A64CE0A1F064F")
                    .addTestDevice("EF02D352C3F103200E390C488830F2A3")
                    .build();

            nativeExpressAdView.loadAd(adRequest);

            //Remove listener
            if (listener != null) {
                // removeOnGlobalLayoutListener exists only from API 16; older versions have only
                // the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
                }
            }
        }
    }
}
