/*
 * Assigns the bar and the list view from the inflated source view into the fragment, and clears
 * both on unbind.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;

/**
* @see com.taltatia.cicloud.ui.home.fragment.HomeImFragment
*/
public class HomeImFragment_ViewBinding implements Unbinder {
    private HomeImFragment target;

    public HomeImFragment_ViewBinding(HomeImFragment target, View source) {
        this.target = target;

        target.ivBar = Utils.findRequiredViewAsType(source, R.id.iv_bar, "field 'ivBar'", FrameLayout.class);
        target.ivRecycler = Utils.findRequiredViewAsType(source, R.id.iv_recycler, "field 'ivRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HomeImFragment target = this.target;
        // Unbind can run only once: the target is cleared first, so a repeat call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBar = null;
        target.ivRecycler = null;
    }
}
