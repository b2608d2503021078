package com.taltatia.cicloud.ui.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Ties MessageRewardActivity's three views to the layout for ButterKnife. The one-argument
 * constructor searches the window's decor view. The other looks up iv_refresh, iv_recycler and
 * iv_new_msg, casts each to its field's type and stores it on the activity.
 */
public class MessageRewardActivity_ViewBinding implements Unbinder {
  private MessageRewardActivity target;

  @UiThread
  public MessageRewardActivity_ViewBinding(MessageRewardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageRewardActivity_ViewBinding(MessageRewardActivity target, View source) {
    this.target = target;

    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", SmartRefreshLayout.class);
    target.ivRecycler = Utils.findRequiredViewAsType(source, R.id.iv_recycler, "field 'ivRecycler'", RecyclerView.class);
    target.ivXin = Utils.findRequiredViewAsType(source, R.id.iv_new_msg, "field 'ivXin'", TextView.class);
  }

  /**
   * Clears the target first, so a second call throws IllegalStateException, then nulls all three
   * fields. This is why the activity checks ivRefresh and ivXin for null in code that can run
   * late.
   */
  @Override
  @CallSuper
  public void unbind() {
    MessageRewardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRefresh = null;
    target.ivRecycler = null;
    target.ivXin = null;
  }
}
