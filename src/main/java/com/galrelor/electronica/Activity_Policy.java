/*
 * Shows a privacy-policy screen that stays up until the user accepts it. Accepting stores a true
 * "policy" flag in the "apprater" preferences, asks for a consent update for the publisher id,
 * marks consent as personalized and finishes. The learn-more text opens the policy address with an
 * ACTION_VIEW intent. Back sends the whole task to the background instead of closing the screen.
 */
package com.galrelor.electronica;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class Activity_Policy extends Activity {

    final String POLICY_URL = "https://developer.example/policy";

    LinearLayout accept;
    TextView learn_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

//        Set portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Declared final because the anonymous click listener below reads it.
        final ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        final String[] publisherIds = {"pub-0000000000000000"};

        // Registers this device id as a test device for consent lookups.
        ConsentInformation.getInstance(getApplicationContext()).addTestDevice("076D85651E86AA0CEC3149D5C9AFAA83");

        //When accept privacy policy by user
        accept = (LinearLayout) findViewById(R.id.agree_button);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // apply() writes to disk asynchronously.
                SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The flag is saved before the consent calls and finish(). apply() keeps the click
                // from waiting on the disk write.
                editor.putBoolean("policy", true);
                editor.apply();

                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // User's consent status successfully updated.
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update.
                    }
                });

                // Set at once, without waiting for the update request. Both of its callbacks are
                // empty, so the request's outcome changes nothing here.
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);

                finish();
            }
        });

        //Learn more about privacy policy
        learn_more = (TextView) findViewById(R.id.learn_more_text_view);
        learn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webpage = Uri.parse(POLICY_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Moves the task to the background rather than finishing, so the screen cannot be left
        // without accepting. With false, this acts only when the activity is the root of its task.
        moveTaskToBack(false);
    }
}
