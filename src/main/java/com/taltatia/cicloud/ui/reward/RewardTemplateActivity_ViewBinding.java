/*
 * Looks up each of RewardTemplateActivity's annotated views by id and stores it in the matching
 * field, then sets those fields back to null on unbind.
 */
package com.taltatia.cicloud.ui.reward;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;

public class RewardTemplateActivity_ViewBinding implements Unbinder {
  private RewardTemplateActivity target;

  public RewardTemplateActivity_ViewBinding(RewardTemplateActivity target) {
    // With no explicit root, the window's decor view is searched, so the content layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RewardTemplateActivity_ViewBinding(RewardTemplateActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.ivRecycler = Utils.findRequiredViewAsType(source, R.id.iv_recycler, "field 'ivRecycler'", RecyclerView.class);
    target.ivBar = Utils.findRequiredViewAsType(source, R.id.iv_bar, "field 'ivBar'", PageBarView.class);
    target.ivTool = Utils.findRequiredViewAsType(source, R.id.iv_tool, "field 'ivTool'", FrameLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    // ivCheck is declared as a plain View, so no type check is made.
    target.ivCheck = Utils.findRequiredView(source, R.id.iv_check, "field 'ivCheck'");
    target.ivAll = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'ivAll'", TextView.class);
  }

  @Override
  public void unbind() {
    RewardTemplateActivity target = this.target;
    // A second unbind fails at once instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRecycler = null;
    target.ivBar = null;
    target.ivTool = null;
    target.ivDelete = null;
    target.ivCheck = null;
    target.ivAll = null;
  }
}
