/*
 * Connects HomeTopicFragment's loading overlay, recycler and top bar fields to its layout, and
 * releases them on `unbind`. Each lookup fails at construction if the id is missing or has the
 * wrong type.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;

public class HomeTopicFragment_ViewBinding implements Unbinder {
  private HomeTopicFragment target;

  public HomeTopicFragment_ViewBinding(HomeTopicFragment target, View source) {
    this.target = target;

    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", LoadingLayout.class);
    target.ivRecycler = Utils.findRequiredViewAsType(source, R.id.iv_recycler, "field 'ivRecycler'", RecyclerView.class);
    target.ivBar = Utils.findRequiredViewAsType(source, R.id.iv_bar, "field 'ivBar'", PageBarView.class);
  }

  @Override
  public void unbind() {
    HomeTopicFragment target = this.target;
    // Guards against a double unbind. The first call already set `this.target` to null, so the
    // second throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLoading = null;
    target.ivRecycler = null;
    target.ivBar = null;
  }
}
