/*
 * ButterKnife binder that assigns UserNicknameActivity's two annotated views from a root view.
 * unbind nulls both fields and works only once.
 */
package com.taltatia.cicloud.ui.user;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;

public class UserNicknameActivity_ViewBinding implements Unbinder {
  private UserNicknameActivity target;

  public UserNicknameActivity_ViewBinding(UserNicknameActivity target) {
    // Without an explicit root, lookups run in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public UserNicknameActivity_ViewBinding(UserNicknameActivity target, View source) {
    this.target = target;

    // Throws during binding if R.id.iv_bar is missing or is not a PageBarView; the EditText lookup
    // below works the same way.
    target.ivBar = Utils.findRequiredViewAsType(source, R.id.iv_bar, "field 'ivBar'", PageBarView.class);
    target.ivNickname = Utils.findRequiredViewAsType(source, R.id.iv_nickname, "field 'ivNickname'", EditText.class);
  }

  @Override
  public void unbind() {
    UserNicknameActivity target = this.target;
    // Calling unbind after the bindings are cleared throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBar = null;
    target.ivNickname = null;
  }
}
