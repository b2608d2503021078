/*
 * ButterKnife binder for TelLoginFragment: the constructor finds eight views under the given
 * source view by id and writes them into the fragment's fields, and unbind sets them back to null.
 * Only the two-argument constructor exists, so the caller must pass the fragment's own root view.
 * Each lookup throws if its id is absent or the view is of the wrong type, naming the field in the
 * message.
 */
package com.taltatia.cicloud.ui.account.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;

public class TelLoginFragment_ViewBinding implements Unbinder {
  private TelLoginFragment target;

  @UiThread
  public TelLoginFragment_ViewBinding(TelLoginFragment target, View source) {
    this.target = target;

    target.ivHint = Utils.findRequiredViewAsType(source, R.id.iv_hint, "field 'ivHint'", TextView.class);
    target.ivInvite = Utils.findRequiredViewAsType(source, R.id.iv_invite, "field 'ivInvite'", EditText.class);
    // ivLoading must be the custom LoadingLayout, since the fragment calls its retry and finish
    // methods.
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", LoadingLayout.class);
    target.ivTel = Utils.findRequiredViewAsType(source, R.id.iv_tel, "field 'ivTel'", EditText.class);
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", EditText.class);
    target.ivGet = Utils.findRequiredViewAsType(source, R.id.iv_get, "field 'ivGet'", TextView.class);
    target.ivSubmit = Utils.findRequiredViewAsType(source, R.id.iv_submit, "field 'ivSubmit'", TextView.class);
    target.ivToWechat = Utils.findRequiredViewAsType(source, R.id.iv_to_wechat, "field 'ivToWechat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TelLoginFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHint = null;
    target.ivInvite = null;
    target.ivLoading = null;
    target.ivTel = null;
    target.ivCode = null;
    target.ivGet = null;
    target.ivSubmit = null;
    target.ivToWechat = null;
  }
}
