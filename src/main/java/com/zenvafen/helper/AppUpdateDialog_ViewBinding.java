/*
 * Links AppUpdateDialog's bound fields to views in its inflated layout. The constructor finds each
 * view by id, checks its type and assigns it to the matching field. unbind sets every one of these
 * fields back to null. The ids and types match the BindView annotations on AppUpdateDialog, so a
 * layout without any of these views fails when it is bound.
 */
package com.zenvafen.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AppUpdateDialog_ViewBinding implements Unbinder {
  private AppUpdateDialog target;

  @UiThread
  public AppUpdateDialog_ViewBinding(AppUpdateDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type. The
    // text string names the field in that error.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.content_text_view, "field 'contentTextView'", TextView.class);
    target.noUpdateButton = Utils.findRequiredViewAsType(source, R.id.dont_update_button, "field 'noUpdateButton'", Button.class);
    target.updateNowButton = Utils.findRequiredViewAsType(source, R.id.update_now_button, "field 'updateNowButton'", Button.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", Button.class);
    target.appUpdateBackground = Utils.findRequiredViewAsType(source, R.id.image_view_app_update_background, "field 'appUpdateBackground'", ImageView.class);
    target.updateImageView = Utils.findRequiredViewAsType(source, R.id.update_image_view, "field 'updateImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppUpdateDialog target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind is detected.
    this.target = null;

    target.titleTextView = null;
    target.contentTextView = null;
    target.noUpdateButton = null;
    target.updateNowButton = null;
    target.closeButton = null;
    target.appUpdateBackground = null;
    target.updateImageView = null;
  }
}
