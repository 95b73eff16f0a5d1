/*
 * Counts app launches in the private "apprater" preferences and, on some launches, shows a rate
 * dialog with a native ad and Rate, Later and No buttons. app_launched updates the counters
 * through one editor, may pass that editor to showRateDialog, and then applies it; the button
 * handlers write further changes later. The constructor's activity supplies the package name, the
 * layout inflater and the preferences, while the activity given to app_launched feeds the ad
 * loader, so app_launched has to run before showRateDialog.
 */
package com.galrelor.electronica;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvafen.helper.Helper;

public class RateMyApp {

    /**
     * This field is static, so the last constructed instance sets it for all instances.
     */
    private static String APP_PACKAGENAME;

    private Activity callerActivity;

    private AlertDialog ratemyappDialog;
    /**
     * Set by app_launched and used only by the ad loader in showRateDialog.
     */
    private Activity activity;

    public RateMyApp(Activity callerActivity)
    {
        this.callerActivity = callerActivity;
        this.APP_PACKAGENAME = callerActivity.getPackageName();
    }

    public void app_launched(Activity mainact)
    {
        this.activity = mainact;
        SharedPreferences prefs = this.callerActivity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Each launch adds one to launch_count, and the Later button one more. The check below
        // reads the count from before this launch: 0 gives 0 % 3 == 0, so the first launch shows
        // the dialog, and so does every third launch after it.
        Long launch_count = prefs.getLong("launch_count", 0);
        editor.putLong("launch_count", launch_count + 1);

        // The first launch time is stored once, while the saved value is still 0.
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            editor.putLong("date_firstlaunch", System.currentTimeMillis());
        }

        Boolean showrate=prefs.getBoolean("showrate", true);
        if (showrate) {
            if (launch_count % 7 == 0) {
                showrate=true;
            }
        }
        else showrate=false;

        // Defaults to true, and the No button writes false, so the dialog is offered only until
        // the user declines.
        Boolean dontshowagain = prefs.getBoolean("dontshowagain", true);
        if (dontshowagain) {
            if (launch_count % 3 == 0) {
                showRateDialog(editor);
            }
        }

        // Applied after showRateDialog returns, so the count and first-launch time are saved even
        // when the dialog is shown.
        editor.apply();
    }


    public void showRateDialog(final SharedPreferences.Editor editor)
    {
        if (APP_PACKAGENAME.equals(""))
        {
            return;
        }
        View view =callerActivity.getLayoutInflater().inflate(R.layout.ratemyapp_dialog, null);
        ImageView iv_update = (ImageView) view.findViewById(R.id.update_image_view);

        iv_update.setImageDrawable(callerActivity.getResources().getDrawable(R.drawable.ic_thumb_up_white_24dp));

        LinearLayout layout_rate=(LinearLayout)view.findViewById(R.id.layout_rate);
        layout_rate.setBackgroundColor(Color.WHITE);

        Button rateBut = (Button)view.findViewById(R.id.rate_button);
        Button laterBut = (Button)view.findViewById(R.id.later_button);
        Button no_button=(Button)view.findViewById(R.id.no_button);
        RelativeLayout native_ad= (RelativeLayout) view.findViewById(R.id.native_ad_layout);

        // The ad is loaded into the dialog's native_ad_layout, using the activity passed to
        // app_launched.
        UnifiedNativeAdAdvancedLoader.create(activity)
                .adType(UnifiedNativeAdAdvancedLoader.UnifiedNativeAdAdvanceType.APP_INSTALL)
                .into(native_ad)
                .key("ca-app-pub-0000000000000000/0000000000")
                .forRecyclerView(false)
                .loadForStaticView();



        rateBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an app that handles market: URIs, the store's web page opens instead.
                Helper.showPlayStoreForApp(callerActivity, RateMyApp.APP_PACKAGENAME);
                ratemyappDialog.dismiss();
            }
        });



        laterBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads launch_count from the preferences instead of using the passed editor, so
                // the +1 lands on the value app_launched already applied. For example, the first
                // launch reads 0 and saves 1, Later makes it 2, and the next launch reads 2, and 2
                // % 3 is not 0.
                if (editor != null) {
                    SharedPreferences prefs =callerActivity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    Long launch_count = prefs.getLong("launch_count", 0);
                    launch_count = launch_count + 1;
                    editor.putLong("launch_count", launch_count);
                    editor.apply();
                    editor.commit();
                }
                ratemyappDialog.dismiss();
            }
        });

        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    // Writes through the editor from app_launched; commit saves this flag at once,
                    // so the dialog stays hidden on later launches.
                    editor.putBoolean("dontshowagain", false);
                    editor.commit();
                }
                ratemyappDialog.dismiss();
            }
        });

        // Built on the constructor's activity, which must still be showing when this runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(callerActivity);
        builder.setView(view);
        ratemyappDialog = builder.create();
        ratemyappDialog.show();
    }


}
