/*
 * Finds each view of the applet screen by id inside a root view and assigns it to the matching
 * field of AppletActivity, then clears those fields on unbind. The one-argument constructor uses
 * the window's decor view as the root. Every lookup is required, so a missing id or a view of the
 * wrong type fails at bind time with a message naming the field.
 */
package com.taltatia.cicloud.ui.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;

public class AppletActivity_ViewBinding implements Unbinder {
  private AppletActivity target;

  public AppletActivity_ViewBinding(AppletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AppletActivity_ViewBinding(AppletActivity target, View source) {
    this.target = target;

    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", LoadingLayout.class);
    target.ivBar = Utils.findRequiredViewAsType(source, R.id.iv_bar, "field 'ivBar'", FrameLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivContainer = Utils.findRequiredViewAsType(source, R.id.iv_container, "field 'ivContainer'", FrameLayout.class);
    target.ivFinish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'ivFinish'", ImageView.class);
    target.ivTools = Utils.findRequiredViewAsType(source, R.id.iv_tools, "field 'ivTools'", ImageView.class);
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", TextView.class);
    // ivSpace is declared as a plain View, so no type conversion is requested.
    target.ivSpace = Utils.findRequiredView(source, R.id.iv_space, "field 'ivSpace'");
    target.ivAd = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'ivAd'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AppletActivity target = this.target;
    // A second unbind throws, because target is set to null during the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.ivLoading = null;
    target.ivBar = null;
    target.ivBack = null;
    target.ivContainer = null;
    target.ivFinish = null;
    target.ivTools = null;
    target.ivTitle = null;
    target.ivSpace = null;
    target.ivAd = null;
  }
}
