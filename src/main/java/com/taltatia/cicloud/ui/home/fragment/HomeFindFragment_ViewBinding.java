/*
 * Fills the fragment's three view fields by looking up their ids in the inflated source view, and
 * clears them again on unbind.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;

/**
* @see com.taltatia.cicloud.ui.home.fragment.HomeFindFragment
*/
public class HomeFindFragment_ViewBinding implements Unbinder {
    private HomeFindFragment target;

    public HomeFindFragment_ViewBinding(HomeFindFragment target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing or the view has another type. The quoted
        // field name is used in that error.
        target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", TextView.class);
        target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", LoadingLayout.class);
        target.ivRecycler = Utils.findRequiredViewAsType(source, R.id.iv_recycler, "field 'ivRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HomeFindFragment target = this.target;
        // The target is nulled before the fields, so a second unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitle = null;
        target.ivLoading = null;
        target.ivRecycler = null;
    }
}
