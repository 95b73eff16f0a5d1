/*
 * Shows a confirmation dialog whose body is a line of text plus an optional native express ad, and
 * reports button clicks back to the host activity. Builder packs every setting into the fragment's
 * arguments bundle under the key constants, and onCreate reads them back, so the settings live in
 * the arguments and return when the system recreates the fragment. onAttach must run before any
 * click so that the listener is set. onCreateDialog then inflates the layout, binds its views,
 * loads the ad and builds a MaterialDialog whose three buttons forward the stored tag. onDetach
 * clears the listener, so clicks after detach are dropped.
 */
package com.zenvafen.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * A simple dialog helper that simplify your work to show dialog with Google Native Ads express.
 *
 * <p><b>Introduction</b>:
 * It is a simple dialog that can load Google Native Ads express.
 * </p>
 *
 * <p><b>Example:</b>
 * <pre>
 * {@code
 * public class MainActivity extends AppCompatActivity implements
 *         DialogWithNativeAdExpress.DialogWithNativeAdExpressListener {
 *
 *     <emphasis>
 *     private static final String DIALOG_TAG = "DIALOG_TAG";
 *     </emphasis>
 *
 *     @Override
 *     protected void onCreate(Bundle savedInstanceState) {
 *         super.onCreate(savedInstanceState);
 *         setContentView(R.layout.activity_main);
 *
 *         findViewById(R.id.show_dialog).setOnClickListener(v -> {
 *             DialogWithNativeAdExpress fragment = new DialogWithNativeAdExpress.Builder()
 *                 .tag(DIALOG_TAG)                                                // This tag will identify click on button. Don't forget to set a tag otherwise click event will never happen
 *                 .icon(R.mipmap.ic_logo)
 *                 .nativeAdsKey("YOUR_NATIVE_ADS_KEY")                            // Or any key you have
 *                 .showAds(true)                                                  // If you want to show Native Ads
 *                 .content(R.string.network_not_available_for_exit_app_with_ads) // If you want to set raw text just use <emphasis>.content(text)</emphasis>
 *                 .title(R.string.error_network)
 *                 .positive(R.string.ok)
 *                 .negative(R.string.cancel)
 *                 .natural(R.string.natural)
 *                 .build();
 *
 *             fragment.show(getSupportFragmentManager(), DialogWithNativeAdExpress.DEFAULT_TAG);
 *         });
 *     }
 *
 *     @Override
 *     public void onPositiveDialogWithNativeAdExpress(String tag) {
 *         if (DIALOG_TAG.equals(tag)) {
 *             Toast.makeText(this, "positive click", Toast.LENGTH_SHORT).show();
 *         }
 *     }
 *
 *     <emphasis>@Override
 *     public void onNegativeDialogWithNativeAdExpress(String tag) {
 *         if (DIALOG_TAG.equals(tag)) {
 *             //your action here
 *         }
 *     }
 *
 *     @Override
 *     public void onNaturalDialogWithNativeAdExpress(String tag) {
 *         if (DIALOG_TAG.equals(tag)) {
 *             //your action here
 *         }
 *     }</emphasis>
 * }
 * }
 * </pre>
 * </p>
 *
 */
public class DialogWithNativeAdExpress extends DialogFragment {

    /**
     * Bundle keys shared by Builder.build, which writes them, and onCreate, which reads them. A
     * key changed in only one place makes onCreate read defaults (0, null or false).
     */
    public static final String TAG = "TAG";
    public static final String ICON = "ICON";
    public static final String NATIVE_ADS_KEY = "NATIVE_ADS_KEY";
    public static final String SHOW_ADS = "SHOW_ADS";
    public static final String TITLE = "TITLE";
    public static final String CONTENT = "CONTENT";
    public static final String CONTENT_STRING = "CONTENT_STRING";
    public static final String POSITIVE = "POSITIVE";
    public static final String NEGATIVE = "NEGATIVE";
    public static final String NATURAL = "NATURAL";

    /**
     * Copied from the arguments in onCreate. The int fields hold resource ids, where 0 means
     * unset.
     */
    private String nativeAdsKey;
    private boolean showAds;
    private int icon;
    private int title;
    private int content;
    private String contentString;
    private int positive;
    private int negative;
    private int natural;
    /**
     * Caller-chosen label passed to every listener callback, so a host with several dialogs can
     * tell them apart. When it is null, clicks reach no listener.
     */
    private String tag;
    /**
     * The host activity, set in onAttach and cleared in onDetach. Outside that window it is null
     * and clicks are ignored.
     */
    private DialogWithNativeAdExpressListener listener;
    /**
     * Optional outside dialog handle, set by setDialogInterface, that onDismiss dismisses along
     * with this one.
     */
    private DialogInterface dialogInterface;
    /**
     * Fragment manager tag used with show() in the usage example. It is unrelated to the tag
     * field, which only labels callbacks.
     */
    public static final String DEFAULT_TAG = "DIALOG_WITH_NATIVE_AD_EXPRESS";

    // inner views
    @BindView(R.id.content_text_view)
    TextView contentTextView;
    /**
     * ButterKnife.bind fills this in onCreateDialog through the generated view binding. It is null
     * before that call.
     */
    @BindView(R.id.native_ads_layout)
    RelativeLayout nativeAdsLayout;

    /**
     * Empty public constructor so the framework can re-create the fragment. All configuration
     * travels in the arguments set by Builder.build.
     */
    public DialogWithNativeAdExpress() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retriever all arguments
        Bundle arguments = getArguments();

        // No arguments means the fragment was constructed directly instead of through Builder, so
        // none of its settings exist.
        if (arguments == null) {
            throw new RuntimeException("Did you create Exit Dialog by using DialogWithNativeAdExpress ?");
        }

        tag = arguments.getString(TAG);
        icon = arguments.getInt(ICON);
        title = arguments.getInt(TITLE);
        content = arguments.getInt(CONTENT);
        contentString = arguments.getString(CONTENT_STRING);
        positive = arguments.getInt(POSITIVE);
        negative = arguments.getInt(NEGATIVE);
        natural = arguments.getInt(NATURAL);
        // The getInt and getString reads above fall back to 0 or null for absent keys. showAds
        // defaults to false here.
        showAds = arguments.getBoolean(SHOW_ADS, false);
        nativeAdsKey = arguments.getString(NATIVE_ADS_KEY);

        // The key is required even when showAds is false, so a dialog without ads still needs a
        // non-empty key or onCreate throws.
        if (nativeAdsKey == null || nativeAdsKey.isEmpty()) {
            throw new RuntimeException("Native Ads key cannot be null");
        }

    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // inlate view and inject binder
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_with_native_ads_layout, null, false);
        // Binding must come before the steps below, which use nativeAdsLayout and contentTextView.
        // With showAds false the ad container is GONE and loadNativeAds returns early. The text
        // prefers contentString; when that is null, the content resource id is resolved instead,
        // so one of the two must be set, because getString(0) throws Resources.NotFoundException.
        ButterKnife.bind(this, view);

        // native ads rules
        nativeAdsLayout.setVisibility(showAds ? View.VISIBLE : View.GONE);

        // load ads
        loadNativeAds();

        // set content
        contentTextView.setText(contentString == null ? getString(content) : contentString);

        // An icon id of 0, the unset default, falls back to the launcher icon. The title and
        // button texts are passed on as resource ids. cancelable(false) stops the back press and
        // outside taps from cancelling the dialog.
        return new MaterialDialog.Builder(getContext())
                .iconRes(icon == 0 ? R.mipmap.ic_launcher : icon)
                .title(title)
                .positiveText(positive).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Both checks matter. listener is null outside onAttach–onDetach, and tag
                        // is null when the builder never set it; in either case the click is
                        // dropped silently.
                        if (listener != null && tag != null) {
                            listener.onPositiveDialogWithNativeAdExpress(tag);
                        }
                    }
                })
                .negativeText(negative).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (listener != null && tag != null) {
                            listener.onNegativeDialogWithNativeAdExpress(tag);
                        }
                    }
                })
                .neutralText(natural).onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The neutral button reports through the natural callback.
                        if (listener != null && tag != null) {
                            listener.onNaturalDialogWithNativeAdExpress(tag);
                        }
                    }
                })
                .customView(view, false)
                .cancelable(false)
                .build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Starts a fresh ad load into the same container after the configuration change.
        // loadNativeAds does nothing when ads are off.
        super.onConfigurationChanged(newConfig);

        // reload ads after a configuration change
        loadNativeAds();

    }

    /**
     * Load Ads if needed
     */
    private void loadNativeAds() {
        // This guard is shared by both callers, so ads disabled in the builder are never
        // requested.
        if (!showAds) {
            return;
        }

        // Each call builds a new NativeExpressAdView and hands it to NativeAdExpressLoader,
        // together with the container, the key and a height of 80.
        NativeAdExpressLoader
                .create(getContext())
                .with(new NativeExpressAdView(getContext()))
                .into(nativeAdsLayout)
                .key(nativeAdsKey)
                .height(80)
                .load();
    }

    /**
     * Links another dialog handle whose dismiss() is called from onDismiss. It must be set before
     * this dialog is dismissed to have any effect.
     */
    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }


    /**
     * Callbacks the host activity must implement. Each one receives the tag given to the builder.
     */
    public interface DialogWithNativeAdExpressListener {
        void onPositiveDialogWithNativeAdExpress(String tag);

        void onNegativeDialogWithNativeAdExpress(String tag);

        void onNaturalDialogWithNativeAdExpress(String tag);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context here is the host the fragment attaches to. A host that does not implement
        // the listener makes the fragment fail at attach time rather than on the first click.
        if (context instanceof DialogWithNativeAdExpressListener) {
            listener = (DialogWithNativeAdExpressListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement DialogWithNativeAdExpressListener");
        }


    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so that button callbacks arriving after detach do not call into the departed
        // activity. The null check in each callback depends on this.
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // This is only set through setDialogInterface. When it is null, dismissal affects only
        // this fragment.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }

    }

    /**
     * Fluent collector for the dialog settings. Each setter returns the builder, and build() is
     * the only step that creates the fragment. Unset ints stay 0 and unset strings stay null.
     */
    public static class Builder {

        private int icon;
        private int title;
        private int content;
        private String contentString;
        private int positive;
        private int negative;
        private int natural;
        private String tag;
        private String nativeAdsKey;
        private boolean showAds;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder icon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder nativeAdsKey(String nativeAdsKey) {
            this.nativeAdsKey = nativeAdsKey;
            return this;
        }

        public Builder showAds(boolean showAds) {
            this.showAds = showAds;
            return this;
        }

        public Builder content(int content) {
            this.content = content;
            return this;
        }

        /**
         * content(int) and content(String) fill separate fields. When both are set, the string
         * wins in onCreateDialog.
         */
        public Builder content(String contentString) {
            this.contentString = contentString;
            return this;
        }

        public Builder title(int title) {
            this.title = title;
            return this;
        }

        public Builder positive(int positive) {
            this.positive = positive;
            return this;
        }

        public Builder negative(int negative) {
            this.negative = negative;
            return this;
        }

        public Builder natural(int natural) {
            this.natural = natural;
            return this;
        }

        /**
         * Every field is written, including unset ones, so onCreate reads explicit 0, null or
         * false values. nativeAdsKey must be non-empty by now, or onCreate throws later.
         */
        public DialogWithNativeAdExpress build() {
            Bundle args = new Bundle();
            args.putString(TAG, tag);
            args.putInt(ICON, icon);
            args.putString(NATIVE_ADS_KEY, nativeAdsKey);
            args.putBoolean(SHOW_ADS, showAds);
            args.putInt(TITLE, title);
            args.putInt(CONTENT, content);
            args.putString(CONTENT_STRING, contentString);
            args.putInt(POSITIVE, positive);
            args.putInt(NEGATIVE, negative);
            args.putInt(NATURAL, natural);

            DialogWithNativeAdExpress dialogWithNativeAdExpress = new DialogWithNativeAdExpress();
            // The arguments are attached before the fragment is added, so onCreate finds the
            // bundle.
            dialogWithNativeAdExpress.setArguments(args);
            return dialogWithNativeAdExpress;
        }

    }

}
