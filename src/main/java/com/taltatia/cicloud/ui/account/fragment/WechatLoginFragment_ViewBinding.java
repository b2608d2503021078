/*
 * ButterKnife binder for WechatLoginFragment: it finds the two views under the fragment's root by
 * id, requiring iv_wechat to be a DrawableTextView, and unbind sets both fields to null. target is
 * cleared on the first unbind, so a second call throws IllegalStateException.
 */
package com.taltatia.cicloud.ui.account.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.text.DrawableTextView;

public class WechatLoginFragment_ViewBinding implements Unbinder {
  private WechatLoginFragment target;

  @UiThread
  public WechatLoginFragment_ViewBinding(WechatLoginFragment target, View source) {
    this.target = target;

    target.ivToTel = Utils.findRequiredViewAsType(source, R.id.iv_to_tel, "field 'ivToTel'", TextView.class);
    target.ivWechat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'ivWechat'", DrawableTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WechatLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivToTel = null;
    target.ivWechat = null;
  }
}
