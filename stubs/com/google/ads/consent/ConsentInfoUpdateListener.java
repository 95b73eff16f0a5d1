/*
 * Stand-in for the Consent SDK's ConsentInfoUpdateListener (the SDK is not served by any registry
 * here).
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
