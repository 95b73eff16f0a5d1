/*
 * Stand-in for Google Mobile Ads' AdRequest (the SDK is not served by any registry here).
 * It only collects what the app puts into a request; there is no ad server to send it to.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    /** The error every load reports: no ad server can be reached. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final List<String> testDevices;
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        testDevices = builder.testDevices;
        networkExtras = builder.networkExtras;
    }

    @Override
    public String toString() {
        return "AdRequest{testDevices=" + testDevices.size() + ", networkExtras=" + networkExtras.keySet() + "}";
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
