/*
 * Hosts the panel setup page and hands each back press to it, which is when that page writes its
 * settings to storage. The page is added by a transaction only on first creation.
 */
package com.galrelor.electronica;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class PanelSetup extends AppCompatActivity
{
    private PlaceholderFragment fragmentPageSetup = new PlaceholderFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("panel", "setup");

        this.setContentView(R.layout.activity_panel_setup);

        if (savedInstanceState == null)
        {
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, this.fragmentPageSetup)
                    .commit();
        }
        else
        {
            // Recreated: the fragment manager has restored the page, so back press must reach it.
            this.fragmentPageSetup = (PlaceholderFragment) this.getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        
        // Runs after super.onBackPressed has started finishing the activity; the page's fields
        // still hold their text at this point.
        this.fragmentPageSetup.onBackPressed();    
    }
}
