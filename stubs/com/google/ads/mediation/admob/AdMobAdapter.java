/*
 * Stand-in for the AdMob mediation adapter (not served by any registry here). The app only names
 * its class, as the key of a request's network extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
