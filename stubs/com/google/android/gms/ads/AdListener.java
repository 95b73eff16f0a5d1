/*
 * Stand-in for Google Mobile Ads' AdListener (the SDK is not served by any registry here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
