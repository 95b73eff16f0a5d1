/*
 * Stand-in for the Consent SDK's ConsentStatus (the SDK is not served by any registry here).
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
