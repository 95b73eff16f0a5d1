package com.galrelor.electronica;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher menu. The players start it with the extra exit=true after their interstitial closes,
 * and then it closes the app. On a first start the privacy policy is shown above it.
 */
public class Splash extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra("exit", false)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
        findViewById(R.id.btnDesert).setOnClickListener(this);
        findViewById(R.id.btnDisco).setOnClickListener(this);
        findViewById(R.id.btnParty).setOnClickListener(this);
        findViewById(R.id.btnSettings).setOnClickListener(this);

        // Activity_Policy stores this flag when the user accepts.
        if (!getSharedPreferences("apprater", MODE_PRIVATE).getBoolean("policy", false)) {
            startActivity(new Intent(this, Activity_Policy.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getBooleanExtra("exit", false)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDesert:
                startActivity(new Intent(this, DesertPlayer.class));
                break;
            case R.id.btnDisco:
                startActivity(new Intent(this, DiscoPlayer.class));
                break;
            case R.id.btnParty:
                startActivity(new Intent(this, PartyPlayer.class));
                break;
            case R.id.btnSettings:
                startActivity(new Intent(this, PanelSetup.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        new ExitApp(this).launch();
    }
}
