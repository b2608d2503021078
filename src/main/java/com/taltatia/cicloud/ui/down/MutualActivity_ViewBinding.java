/*
 * Binds MutualActivity's ivOpen and ivIp fields by id from the activity window's decor view and
 * sets them to null on unbind. unbind may run only once. The ivOpen null check in MutualActivity's
 * delayed task relies on this clearing.
 */
package com.taltatia.cicloud.ui.down;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;

public class MutualActivity_ViewBinding implements Unbinder {
    private MutualActivity target;

    public MutualActivity_ViewBinding(MutualActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MutualActivity_ViewBinding(MutualActivity target, View source) {
        this.target = target;

        target.ivOpen = Utils.findRequiredViewAsType(source, R.id.iv_open, "field 'ivOpen'", RounTextView.class);
        target.ivIp = Utils.findRequiredViewAsType(source, R.id.iv_ip, "field 'ivIp'", TextView.class);
    }

    @Override
    public void unbind() {
        MutualActivity target = this.target;
        // A second unbind throws, because the first one clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivOpen = null;
        target.ivIp = null;
    }
}
