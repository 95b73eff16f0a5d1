/*
 * Decides whether to show a rate-the-app prompt from four stored values: a rating launch count,
 * the first-launch time, a permanent opt-out flag and an update flag. init builds the singleton
 * once. Construction seeds any missing key, adds one to the launch count when it already exists,
 * records the first-launch time only once and always re-enables the update flag. showAppRating
 * combines them: false after opt-out, otherwise true when the update flag is set and either the
 * day threshold or the launch threshold is reached. Both thresholds are held only in memory and
 * come from init or the setters.
 */
package com.zenvafen.helper;

import android.content.Context;

import es.dmoral.prefs.Prefs;

public class AppRating {

    private static final String LAUNCH_COUNT_RATING_KEY = "LAUNCH_COUNT_RATING";
    private static final String DATE_FIRST_LAUNCH = "DATE_FIRST_LAUNCH";
    private static final String DONT_SHOW_APP_RATING_AGAIN_KEY = "DONT_SHOW_APP_RATING_AGAIN";
    private static final String ENABLE_UPDATE_APP_RATING_KEY = "ENABLE_UPDATE_APP_RATING";

    private static AppRating instance = null;

    private int dayUntilShowAgain;
    private int launchCountUntilShowAgain;
    private Prefs prefs;

    /**
     * Throws instead of returning null, so every caller needs init to have run first.
     */
    public static AppRating getInstance() {
        if (instance == null) {
                throw new RuntimeException("Did you for get to call AppRating.init() in App class?");
        }
        return instance;
    }

    /**
     * A second call is ignored, new thresholds included. The setters are the only way to change
     * thresholds afterwards.
     */
    public static void init(Context context, int dayUntilShowAgain, int launchCountUntilShowAgain) {
        if (instance == null) {
            instance = new AppRating(context, dayUntilShowAgain, launchCountUntilShowAgain);
        }
    }

    public void setDayUntilShowAgain(int dayUntilShowAgain) {
        this.dayUntilShowAgain = dayUntilShowAgain;
    }

    public void setLaunchCountUntilShowAgain(int launchCountUntilShowAgain) {
        this.launchCountUntilShowAgain = launchCountUntilShowAgain;
    }

    public AppRating(Context context, int dayUntilShowAgain, int launchCountUntilShowAgain) {
        this.dayUntilShowAgain = dayUntilShowAgain;
        this.launchCountUntilShowAgain = launchCountUntilShowAgain;

        prefs = Prefs.with(context);

        if (!prefs.contains(DONT_SHOW_APP_RATING_AGAIN_KEY)) {
            prefs.writeBoolean(DONT_SHOW_APP_RATING_AGAIN_KEY, false);
        }
        // The first run stores 0 and each later construction adds one. So after a first run and
        // two relaunches the count is 2.
        if (!prefs.contains(LAUNCH_COUNT_RATING_KEY)) {
            prefs.writeInt(LAUNCH_COUNT_RATING_KEY, 0);
        } else {
            increaseLaunchCount();
        }
        if (!prefs.contains(DATE_FIRST_LAUNCH)) {
            prefs.writeLong(DATE_FIRST_LAUNCH, System.currentTimeMillis());
        }
        prefs.writeBoolean(ENABLE_UPDATE_APP_RATING_KEY, true);
    }


    public boolean isRateMyAppDisabled() {
        return prefs.readBoolean(DONT_SHOW_APP_RATING_AGAIN_KEY);
    }

    public void disableShowAppRate(){
        prefs.writeBoolean(DONT_SHOW_APP_RATING_AGAIN_KEY, true);
    }

    /**
     * Check if the user has exceeded the specified launches;
     *
     * @return true if the user has exceeded the specified launches, false otherwise.
     */
    public boolean hasExceededSpecifiedLaunches() {
        // With a threshold of 5, a count of 5 already returns true.
        int launch_countSoFar = prefs.readInt(LAUNCH_COUNT_RATING_KEY);
        return launch_countSoFar >= launchCountUntilShowAgain;
    }

    /**
     * Check if the user has exceeded the days since the first launch;
     *
     * @return true if the user has exceeded the days since the first launch, false otherwise.
     */
    public boolean hasExceededDaysSinceFirstLaunch() {
        long dateOfFirstLaunch = prefs.readLong(DATE_FIRST_LAUNCH);
        // The 24L makes the product a long, so large day values do not overflow int. For example,
        // 3 days adds 259,200,000 ms to the first-launch time.
        long diff = dateOfFirstLaunch + (dayUntilShowAgain * 24L * 60 * 60 * 1000);
        // A threshold of 0 makes this true right away.
        return diff <= System.currentTimeMillis();
    }

    /**
     * The first-launch time is not touched, so the day threshold can still trigger the prompt
     * after a reset.
     */
    public void resetLaunchCount(){
        prefs.writeInt(LAUNCH_COUNT_RATING_KEY, 0);
    }
    public void increaseLaunchCount() {
        prefs.writeInt(LAUNCH_COUNT_RATING_KEY,
                prefs.readInt(LAUNCH_COUNT_RATING_KEY) + 1);
    }
    public int getLaunchCount() {
        return prefs.readInt(LAUNCH_COUNT_RATING_KEY);
    }
    public long getDateFirstLaunch() {
        return prefs.readLong(DATE_FIRST_LAUNCH);
    }

    /**
     * Read only by showAppRating. It is cleared by disableUpdate and set again on each
     * construction.
     */
    private boolean canUpdate() {
        return prefs.readBoolean(ENABLE_UPDATE_APP_RATING_KEY);
    }

    public void disableUpdate() {
        prefs.writeBoolean(ENABLE_UPDATE_APP_RATING_KEY, false);
    }

    /**
     * The opt-out check comes first, so a disabled prompt never shows, whatever the counters say.
     */
    public boolean showAppRating() {
        if (isRateMyAppDisabled()) {
            return false;
        }
        return canUpdate() && (hasExceededDaysSinceFirstLaunch() || hasExceededSpecifiedLaunches());
    }
}
