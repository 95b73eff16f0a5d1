/*
 * A bare AppCompatActivity standing in for the calling app, its only view a FrameLayout with id
 * container for fragments and test views. It records each dialog button press as its word plus the
 * tag in clicks, and each URI grant in grants before passing it on.
 */
package com.zenvafen.helper;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A caller of the helper library: its host activity, with a container for fragments. */
public class HostActivity extends AppCompatActivity
        implements DialogWithNativeAdExpress.DialogWithNativeAdExpressListener {

    /**
     * Package-private so tests in the same package read them directly.
     */
    final List<String> clicks = new ArrayList<>();
    final List<String> grants = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
    }

    @Override
    public void onPositiveDialogWithNativeAdExpress(String tag) {
        clicks.add("positive " + tag);
    }

    @Override
    public void onNegativeDialogWithNativeAdExpress(String tag) {
        clicks.add("negative " + tag);
    }

    @Override
    public void onNaturalDialogWithNativeAdExpress(String tag) {
        clicks.add("natural " + tag);
    }

    @Override
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        grants.add(toPackage + " " + uri + " " + modeFlags);
        // Still forwards the grant, so recording does not change what the grant does.
        super.grantUriPermission(toPackage, uri, modeFlags);
    }
}
