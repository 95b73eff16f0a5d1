package com.galrelor.electronica;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Rate prompt whose state is kept in the "apprater" SharedPreferences.
 */
public class RateMyApp {

    /**
     * These fields are static, so the last constructed instance sets them for all instances.
     */
    private static String APP_PACKAGENAME;

    private static Activity callerActivity;

    private AlertDialog ratemyappDialog;
    private Activity activity;

    public RateMyApp(Activity callerActivity)
    {
        this.callerActivity = callerActivity;
        this.APP_PACKAGENAME = callerActivity.getPackageName();
    }

    public void app_launched(Activity mainact)
    {
        this.activity = mainact;
        SharedPreferences prefs = this.callerActivity.getSharedPreferences("apprater", 0);
        SharedPreferences.Editor editor = prefs.edit();

        // launch_count is only rewritten unchanged here; only the Later button increments it.
        // Count 0 gives 0 % 3 == 0, so the dialog shows. After one Later the count is 1 and the
        // dialog does not show.
        Long launch_count = prefs.getLong("launch_count", 0);
        editor.putLong("launch_count", launch_count);

        // The first launch time is stored only once, while the key is still 0.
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

        // Despite its name, true means the dialog may be shown. The No button stores false.
        Boolean dontshowagain = prefs.getBoolean("dontshowagain", true);
        if (dontshowagain) {
            if (launch_count % 3 == 0) {
                showRateDialog(editor);
            }
        }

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

        // Uses activity from app_launched, so app_launched must run before showRateDialog.
        UnifiedNativeAdAdvancedLoader.create(activity)
                .adType(UnifiedNativeAdAdvancedLoader.UnifiedNativeAdAdvanceType.APP_INSTALL)
                .into(native_ad)
                .key("ca-app-pub-0000000000000000/0000000000")
                .forRecyclerView(false)
                .loadForStaticView();



        rateBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: URI needs an app that handles it. Otherwise startActivity throws
                // ActivityNotFoundException.
                callerActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RateMyApp.APP_PACKAGENAME)));
                ratemyappDialog.dismiss();
            }
        });



        laterBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    // Uses a fresh editor that shadows the parameter. The parameter is only
                    // checked for null.
                    SharedPreferences prefs =callerActivity.getSharedPreferences("apprater", 0);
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
                    // commit writes synchronously, so the dismissal is stored before the dialog
                    // closes.
                    editor.putBoolean("dontshowagain", false);
                    editor.commit();
                }
                ratemyappDialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(callerActivity);
        builder.setView(view);
        ratemyappDialog = builder.create();
        ratemyappDialog.show();
    }


}
