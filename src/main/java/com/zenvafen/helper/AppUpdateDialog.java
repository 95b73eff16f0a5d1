/*
 * A non-cancelable DialogFragment that either offers an update or says the app is current, chosen
 * by a flag. create puts the background image, the icon and the flag into the fragment arguments,
 * and onCreate reads them back into fields. onCreateView inflates the layout, binds the views with
 * ButterKnife, and then sets the text and which buttons are visible and what they do.
 * onCreateDialog supplies a plain Dialog with no title and a transparent background, so the
 * inflated layout provides all the visuals. Because the values travel in the arguments Bundle,
 * they are available again when the fragment is recreated.
 */
package com.zenvafen.helper;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class AppUpdateDialog extends DialogFragment {
    public static final String TAG = "AppUpdateDialog";
    public static final String BACKGROUND_ID = "BACKGROUND_ID";
    public static final String ICON_ID = "ICON_ID";
    public static final String SHOW_UPDATE = "SHOW_UPDATE";
    private int appUpdateBackgroundId;
    private int updateIconResId;
    private boolean showUpdate;

    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.content_text_view)
    TextView contentTextView;
    @BindView(R.id.dont_update_button)
    Button noUpdateButton;
    @BindView(R.id.update_now_button)
    Button updateNowButton;
    @BindView(R.id.close_button)
    Button closeButton;
    @BindView(R.id.image_view_app_update_background)
    ImageView appUpdateBackground;
    @BindView(R.id.update_image_view)
    ImageView updateImageView;

    /**
     * The intended way to build this dialog, because onCreate expects the arguments Bundle to be
     * set.
     */
    public static AppUpdateDialog create(int backgroundId, int iconId, boolean showUpdate) {
        Bundle bundle = new Bundle();
        bundle.putInt(BACKGROUND_ID, backgroundId);
        bundle.putInt(ICON_ID, iconId);
        bundle.putBoolean(SHOW_UPDATE, showUpdate);
        AppUpdateDialog dialog = new AppUpdateDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments returns null unless setArguments was called as in create, and then these
        // reads would throw.
        appUpdateBackgroundId = bundle.getInt(BACKGROUND_ID);
        updateIconResId = bundle.getInt(ICON_ID);
        // Without the key, the dialog shows the up-to-date form.
        showUpdate = bundle.getBoolean(SHOW_UPDATE, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses and touches outside then do not dismiss it. Only the buttons close it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.update_new_version_layout, container, false);
        // The bound fields are null until this line, so every use of them below must follow it.
        ButterKnife.bind(AppUpdateDialog.this, view);
        // In update mode the title keeps the layout's text. Only the content text is replaced.
        if (showUpdate) {
            contentTextView.setText(getString(R.string.we_have_updated, getString(R.string.app_name)));
            closeButton.setVisibility(View.GONE);
            noUpdateButton.setVisibility(View.VISIBLE);
            noUpdateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUpdateDialog.this.dismiss();
                }
            });
            updateNowButton.setVisibility(View.VISIBLE);
            updateNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the store page for the host activity's package before closing the
                    // dialog.
                    Helper.showPlayStoreForApp(getActivity(), getActivity().getPackageName());
                    AppUpdateDialog.this.dismiss();
                }
            });
        } else {
            // In the up-to-date form, Close is the only visible button.
            titleTextView.setText(getString(R.string.up_to_date, getString(R.string.app_name)));
            contentTextView.setText(getString(R.string.please_enjoy, getString(R.string.app_name)));
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUpdateDialog.this.dismiss();
                }
            });
            noUpdateButton.setVisibility(View.GONE);
            updateNowButton.setVisibility(View.GONE);
        }
        // Both images come from the resource ids given to create.
        appUpdateBackground.setImageResource(appUpdateBackgroundId);
        updateImageView.setImageResource(updateIconResId);
        return view;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background image show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }
}
