/*
 * Builds one native ad request: into and key store the target container and the ad key, and
 * loadForStaticView hands both to the helper's NativeAdExpressLoader together with a new
 * NativeExpressAdView and a fixed height of 80. Calls chain from create, and into and key must
 * come before loadForStaticView, since the load reads those two fields as they stand at that
 * moment.
 */
package com.galrelor.electronica;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;
import com.zenvafen.helper.NativeAdExpressLoader;

/**
 * Native ad for the exit and rate dialogs. Only app-install ads in a static view are offered, and
 * they are loaded through the helper's NativeAdExpressLoader.
 */
public class UnifiedNativeAdAdvancedLoader {

    public enum UnifiedNativeAdAdvanceType {
        APP_INSTALL
    }

    private final Context context;
    private ViewGroup view;
    private String key;

    public static UnifiedNativeAdAdvancedLoader create(Context context) {
        return new UnifiedNativeAdAdvancedLoader(context);
    }

    private UnifiedNativeAdAdvancedLoader(Context context) {
        this.context = context;
    }

    public UnifiedNativeAdAdvancedLoader adType(UnifiedNativeAdAdvanceType adType) {
        return this;
    }

    public UnifiedNativeAdAdvancedLoader into(ViewGroup view) {
        this.view = view;
        return this;
    }

    public UnifiedNativeAdAdvancedLoader key(String key) {
        this.key = key;
        return this;
    }

    public UnifiedNativeAdAdvancedLoader forRecyclerView(boolean forRecyclerView) {
        return this;
    }

    /**
     * Each call builds a fresh NativeExpressAdView from the stored context, so repeated loads do
     * not share an ad view.
     */
    public void loadForStaticView() {
        NativeAdExpressLoader.create(context)
                .with(new NativeExpressAdView(context))
                .into(view)
                .key(key)
                .height(80)
                .load();
    }
}
