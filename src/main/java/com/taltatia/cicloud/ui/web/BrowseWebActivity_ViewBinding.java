/*
 * Finds each view of the browser screen by id inside a root view and assigns it to the matching
 * field of BrowseWebActivity; unbind clears those fields. The one-argument constructor uses the
 * window's decor view as the root. Each lookup is required, so a missing id or a view of the wrong
 * type fails at bind time with a message naming the field.
 */
package com.taltatia.cicloud.ui.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;

public class BrowseWebActivity_ViewBinding implements Unbinder {
  private BrowseWebActivity target;

  public BrowseWebActivity_ViewBinding(BrowseWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BrowseWebActivity_ViewBinding(BrowseWebActivity target, View source) {
    this.target = target;

    target.ivBar = Utils.findRequiredViewAsType(source, R.id.iv_bar, "field 'ivBar'", FrameLayout.class);
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", TextView.class);
    target.ivContainer = Utils.findRequiredViewAsType(source, R.id.iv_container, "field 'ivContainer'", FrameLayout.class);
    // The back and close fields are bound from the ids bar_back and bar_close, not from iv_ ids.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.bar_back, "field 'ivBack'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.bar_close, "field 'ivClose'", ImageView.class);
    target.ivRePage = Utils.findRequiredViewAsType(source, R.id.iv_re_page, "field 'ivRePage'", ImageView.class);
    target.ivPro = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field 'ivPro'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BrowseWebActivity target = this.target;
    // A second unbind throws, because target is set to null during the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBar = null;
    target.ivTitle = null;
    target.ivContainer = null;
    target.ivBack = null;
    target.ivClose = null;
    target.ivRePage = null;
    target.ivPro = null;
  }
}
