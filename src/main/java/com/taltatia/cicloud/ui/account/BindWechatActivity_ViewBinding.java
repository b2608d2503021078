/*
 * ButterKnife binding for BindWechatActivity. It finds the single required view, failing
 * immediately if it is missing or the wrong type, and unbind releases the view.
 */
package com.taltatia.cicloud.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;

public class BindWechatActivity_ViewBinding implements Unbinder {
	private BindWechatActivity target;

	public BindWechatActivity_ViewBinding(BindWechatActivity target) {
		// Resolves against the window's decor view, so the content view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	public BindWechatActivity_ViewBinding(BindWechatActivity target, View source) {
		this.target = target;

		target.ivBind = Utils.findRequiredViewAsType(source, R.id.iv_bind, "field 'ivBind'", TextView.class);
	}

	@Override
	public void unbind() {
		BindWechatActivity target = this.target;
		// Calling unbind twice throws, because target is null after the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivBind = null;
	}
}
