/*
 * ButterKnife binder that finds UserAvatarActivity's four annotated views inside a root view and
 * assigns them to its fields. unbind clears those fields and may be called only once.
 */
package com.taltatia.cicloud.ui.user;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.luck.picture.lib.photoview.PhotoView;
import com.taltatia.cicloud.R;

public class UserAvatarActivity_ViewBinding implements Unbinder {
  private UserAvatarActivity target;

  public UserAvatarActivity_ViewBinding(UserAvatarActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public UserAvatarActivity_ViewBinding(UserAvatarActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout change that drops a view fails here during binding.
    target.ivFa = Utils.findRequiredViewAsType(source, R.id.iv_fa, "field 'ivFa'", FrameLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivOpen = Utils.findRequiredViewAsType(source, R.id.iv_open, "field 'ivOpen'", ImageView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", PhotoView.class);
  }

  @Override
  public void unbind() {
    UserAvatarActivity target = this.target;
    // A second unbind call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later unbind call hits the check above.
    this.target = null;

    target.ivFa = null;
    target.ivBack = null;
    target.ivOpen = null;
    target.ivImg = null;
  }
}
