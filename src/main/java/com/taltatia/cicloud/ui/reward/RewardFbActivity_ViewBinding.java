/*
 * Generated ButterKnife binder that resolves each @BindView field of the reward publishing screen
 * from a view hierarchy and clears them again on unbind. Construction looks up every view by its
 * id at once, and unbind nulls each reference and can run only once per instance.
 */
package com.taltatia.cicloud.ui.reward;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;

public class RewardFbActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared in unbind, and unbind uses that null as its guard against
     * a second call.
     */
    private RewardFbActivity target;

    /**
     * Convenience form that uses the activity window's decor view as the root for every lookup, so
     * the content layout must already be set.
     */
    public RewardFbActivity_ViewBinding(RewardFbActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RewardFbActivity_ViewBinding(RewardFbActivity target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is missing or the view is not of the given
        // class, and the quoted field name appears in that error.
        target.ivRecycler = Utils.findRequiredViewAsType(source, R.id.iv_recycler, "field 'ivRecycler'", RecyclerView.class);
        target.ivLoading = Utils.findRequiredViewAsType(source, R.id.fb_loading, "field 'ivLoading'", LoadingLayout.class);
        target.ivCoin = Utils.findRequiredViewAsType(source, R.id.fb_coin, "field 'ivCoin'", TextView.class);
        target.ivCoinRmb = Utils.findRequiredViewAsType(source, R.id.fb_coin_rmb, "field 'ivCoinRmb'", RounTextView.class);
        target.ivTaskTime = Utils.findRequiredViewAsType(source, R.id.fb_task_time, "field 'ivTaskTime'", EditText.class);
        target.ivAuditTime = Utils.findRequiredViewAsType(source, R.id.fb_audit_time, "field 'ivAuditTime'", EditText.class);
        target.ivPrice = Utils.findRequiredViewAsType(source, R.id.fb_price, "field 'ivPrice'", EditText.class);
        target.ivFbNum = Utils.findRequiredViewAsType(source, R.id.fb_num, "field 'ivFbNum'", EditText.class);
        target.ivFwf = Utils.findRequiredViewAsType(source, R.id.fb_fwf, "field 'ivFwf'", TextView.class);
        target.ivAllNum = Utils.findRequiredViewAsType(source, R.id.fb_all_num, "field 'ivAllNum'", TextView.class);
        target.ivAllRmb = Utils.findRequiredViewAsType(source, R.id.fb_all_rmb, "field 'ivAllRmb'", RounTextView.class);
        target.ivSubmit = Utils.findRequiredViewAsType(source, R.id.fb_submit, "field 'ivSubmit'", TextView.class);
        target.ivTitle = Utils.findRequiredViewAsType(source, R.id.fb_title, "field 'ivTitle'", EditText.class);
        target.ivContent = Utils.findRequiredViewAsType(source, R.id.fb_content, "field 'ivContent'", EditText.class);
        target.ivVip = Utils.findRequiredViewAsType(source, R.id.fb_vip, "field 'ivVip'", ImageView.class);
        target.ivTaskSpace = Utils.findRequiredViewAsType(source, R.id.fb_task_space, "field 'ivTaskSpace'", EditText.class);
        target.ivScroll = Utils.findRequiredViewAsType(source, R.id.iv_scroll, "field 'ivScroll'", NestedScrollView.class);
        target.ivLinear = Utils.findRequiredViewAsType(source, R.id.iv_linear, "field 'ivLinear'", LinearLayout.class);
        target.ivBar = Utils.findRequiredViewAsType(source, R.id.iv_bar, "field 'ivBar'", PageBarView.class);
        target.ivToBalance = Utils.findRequiredViewAsType(source, R.id.iv_to_balance, "field 'ivToBalance'", LinearLayout.class);
        target.ivWen1 = Utils.findRequiredViewAsType(source, R.id.iv_wen_1, "field 'ivWen1'", TextView.class);
        target.ivWen2 = Utils.findRequiredViewAsType(source, R.id.iv_wen_2, "field 'ivWen2'", TextView.class);
    }

    /**
     * Throws IllegalStateException on a second call. The target reference is cleared before the
     * fields are, so no later call can reach the activity through this binder.
     */
    @Override
    public void unbind() {
        RewardFbActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields lets the view tree be collected even while the activity object
        // stays alive.
        target.ivRecycler = null;
        target.ivLoading = null;
        target.ivCoin = null;
        target.ivCoinRmb = null;
        target.ivTaskTime = null;
        target.ivAuditTime = null;
        target.ivPrice = null;
        target.ivFbNum = null;
        target.ivFwf = null;
        target.ivAllNum = null;
        target.ivAllRmb = null;
        target.ivSubmit = null;
        target.ivTitle = null;
        target.ivContent = null;
        target.ivVip = null;
        target.ivTaskSpace = null;
        target.ivScroll = null;
        target.ivLinear = null;
        target.ivBar = null;
        target.ivToBalance = null;
        target.ivWen1 = null;
        target.ivWen2 = null;
    }
}
