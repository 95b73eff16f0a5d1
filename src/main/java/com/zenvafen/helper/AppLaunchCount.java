/*
 * Keeps a stored app launch counter and an "update advertisement" flag in preferences through
 * Prefs, behind a singleton that init creates once. getInstance returns null until init has run.
 * Constructing the instance writes 0 only when no count is stored yet, but sets the flag back to
 * true every time. A call to disableUpdateAdvertisement therefore holds only until the next
 * construction.
 */
package com.zenvafen.helper;

import android.content.Context;
import android.util.Log;

import es.dmoral.prefs.Prefs;

public class AppLaunchCount {
    private static final String APP_LAUNCH_COUNT_KEY = "APP_LAUNCH_COUNT";
    private static final String UPDATE_ADVERTISEMENT_KEY = "UPDATE_ADVERTISEMENT";
    /**
     * Stays null until init runs. Later init calls keep the first instance.
     */
    private static AppLaunchCount instance = null;

    private Prefs prefs;

    public static AppLaunchCount getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AppLaunchCount(context);
        }
    }

    public AppLaunchCount(Context context) {
        prefs = Prefs.with(context);
        if (!prefs.contains(APP_LAUNCH_COUNT_KEY)) {
            prefs.writeInt(APP_LAUNCH_COUNT_KEY, 0);
        }
        // Unconditional, unlike the count above, so the flag is re-enabled on each construction.
        prefs.writeBoolean(UPDATE_ADVERTISEMENT_KEY, true);
    }

    public int getLaunchCount() {
        Log.d(getClass().getSimpleName(), "getLaunchCount: " + prefs.readInt(APP_LAUNCH_COUNT_KEY));
        return prefs.readInt(APP_LAUNCH_COUNT_KEY);
    }

    /**
     * Reads, adds one and writes back. For example, a stored 4 becomes 5.
     */
    public void increaseLaunchCount() {
        int launchCount = getLaunchCount();
        launchCount++;
        prefs.writeInt(APP_LAUNCH_COUNT_KEY, launchCount);
    }

    public boolean canUpdateAdvertisement() {
        return prefs.readBoolean(UPDATE_ADVERTISEMENT_KEY);
    }

    public void disableUpdateAdvertisement() {
        prefs.writeBoolean(UPDATE_ADVERTISEMENT_KEY, false);
    }
}
