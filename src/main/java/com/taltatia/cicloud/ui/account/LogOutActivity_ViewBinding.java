/*
 * ButterKnife binding for LogOutActivity. It finds both required views from the given root, or the
 * decor view, and fails if either is missing or has the wrong type. unbind nulls them.
 */
package com.taltatia.cicloud.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;

public class LogOutActivity_ViewBinding implements Unbinder {
	private LogOutActivity target;

	public LogOutActivity_ViewBinding(LogOutActivity target) {
		// Must run after the layout is inflated, because lookups start from the window's decor
		// view.
		this(target, target.getWindow().getDecorView());
	}

	public LogOutActivity_ViewBinding(LogOutActivity target, View source) {
		this.target = target;

		target.ivTel = Utils.findRequiredViewAsType(source, R.id.iv_tel, "field 'ivTel'", TextView.class);
		target.ivSub = Utils.findRequiredViewAsType(source, R.id.iv_sub, "field 'ivSub'", TextView.class);
	}

	@Override
	public void unbind() {
		LogOutActivity target = this.target;
		// target is cleared before the fields, so any later unbind throws rather than working on a
		// released activity.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivTel = null;
		target.ivSub = null;
	}
}
