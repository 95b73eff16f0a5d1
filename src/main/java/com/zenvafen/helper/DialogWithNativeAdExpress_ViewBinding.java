/*
 * Binds the dialog's two view fields by id from the inflated layout and clears them again on
 * unbind. A missing view, or one of the wrong type, fails in the constructor through
 * findRequiredViewAsType.
 */
package com.zenvafen.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DialogWithNativeAdExpress_ViewBinding implements Unbinder {
  private DialogWithNativeAdExpress target;

  @UiThread
  public DialogWithNativeAdExpress_ViewBinding(DialogWithNativeAdExpress target, View source) {
    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.content_text_view, "field 'contentTextView'", TextView.class);
    target.nativeAdsLayout = Utils.findRequiredViewAsType(source, R.id.native_ads_layout, "field 'nativeAdsLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogWithNativeAdExpress target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;
    target.nativeAdsLayout = null;
  }
}
