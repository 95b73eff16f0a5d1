/*
 * Stand-in for Google Mobile Ads' banner AdView (the SDK is not served by any registry here).
 * A plain View, so layouts can hold it. There is no ad server: a request is logged and nothing is
 * ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner " + request + " failed: no ad server");
    }
}
