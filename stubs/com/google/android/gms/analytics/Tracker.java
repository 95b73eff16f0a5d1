/*
 * Stand-in for Google Analytics' Tracker (its implementation is not served by any registry here).
 * There is no analytics server: each hit is logged with its screen name and fields.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", trackingId + " screen=" + screenName + " " + hit);
    }
}
