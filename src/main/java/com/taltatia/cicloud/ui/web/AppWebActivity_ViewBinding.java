/*
 * Butterknife binding for AppWebActivity: the constructors look up the container, progress bar and
 * status-bar view by id under the given root, which defaults to the decor view, and assign them to
 * the activity's fields; unbind nulls those fields.
 */
package com.taltatia.cicloud.ui.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;

public class AppWebActivity_ViewBinding implements Unbinder {
  private AppWebActivity target;

  public AppWebActivity_ViewBinding(AppWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AppWebActivity_ViewBinding(AppWebActivity target, View source) {
    this.target = target;

    target.ivContainer = Utils.findRequiredViewAsType(source, R.id.iv_container, "field 'ivContainer'", FrameLayout.class);
    target.ivPro = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field 'ivPro'", ProgressBar.class);
    target.ivStatusBar = Utils.findRequiredView(source, R.id.iv_status_bar, "field 'ivStatusBar'");
  }

  @Override
  public void unbind() {
    AppWebActivity target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivContainer = null;
    target.ivPro = null;
    target.ivStatusBar = null;
  }
}
