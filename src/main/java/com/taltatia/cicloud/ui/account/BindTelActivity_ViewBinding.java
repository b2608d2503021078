/*
 * ButterKnife binding for BindTelActivity. A constructor resolves all five annotated views from
 * the given root, or from the window's decor view. A missing view or a view of the wrong type
 * fails at that point, not later. unbind clears the fields and the stored target.
 */
package com.taltatia.cicloud.ui.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;

public class BindTelActivity_ViewBinding implements Unbinder {
	private BindTelActivity target;

	public BindTelActivity_ViewBinding(BindTelActivity target) {
		// Uses the whole window as the root, so this must run after the content view is set.
		this(target, target.getWindow().getDecorView());
	}

	public BindTelActivity_ViewBinding(BindTelActivity target, View source) {
		this.target = target;

		target.ivTel = Utils.findRequiredViewAsType(source, R.id.iv_tel, "field 'ivTel'", EditText.class);
		target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", EditText.class);
		target.ivGet = Utils.findRequiredViewAsType(source, R.id.iv_get, "field 'ivGet'", TextView.class);
		target.ivSubmit = Utils.findRequiredViewAsType(source, R.id.iv_submit, "field 'ivSubmit'", TextView.class);
		target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", LoadingLayout.class);
	}

	@Override
	public void unbind() {
		BindTelActivity target = this.target;
		// A second unbind finds target already null and throws, so each binding can be released
		// only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields drops the views once unbinding is done; any later access to them in
		// the activity sees null.
		target.ivTel = null;
		target.ivCode = null;
		target.ivGet = null;
		target.ivSubmit = null;
		target.ivLoading = null;
	}
}
