/*
 * Fills the fragment's six view fields from the inflated source view by id, and sets them back to
 * null on unbind.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.layout.GridView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
* @see com.taltatia.cicloud.ui.home.fragment.HomeMainFragment
*/
public class HomeMainFragment_ViewBinding implements Unbinder {
    private HomeMainFragment target;

    public HomeMainFragment_ViewBinding(HomeMainFragment target, View source) {
        this.target = target;

        // Typed lookups fail at once if an id is missing or belongs to the wrong view type. The
        // quoted name identifies the field in that error.
        target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", SmartRefreshLayout.class);
        target.ivTabs = Utils.findRequiredViewAsType(source, R.id.iv_tabs, "field 'ivTabs'", GridView.class);
        target.ivNotify = Utils.findRequiredViewAsType(source, R.id.iv_notify, "field 'ivNotify'", TextView.class);
        target.ivRecycler = Utils.findRequiredViewAsType(source, R.id.iv_recycler, "field 'ivRecycler'", RecyclerView.class);
        // ivBar is a plain View, so it is fetched without a type check.
        target.ivBar = Utils.findRequiredView(source, R.id.iv_bar, "field 'ivBar'");
        target.ivHot = Utils.findRequiredViewAsType(source, R.id.iv_hot, "field 'ivHot'", GridView.class);
    }

    @Override
    public void unbind() {
        HomeMainFragment target = this.target;
        // Nulling the target before the fields makes unbind single-use, so a second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivRefresh = null;
        target.ivTabs = null;
        target.ivNotify = null;
        target.ivRecycler = null;
        target.ivBar = null;
        target.ivHot = null;
    }
}
