/*
 * Connects HomeTooleFragment's view fields to the views in its inflated layout, and later releases
 * them. The constructor looks up each id once under `source` and assigns it to the matching field.
 * `unbind` clears those fields and its own reference to the fragment. The fields therefore stay
 * non-null only between construction and the first `unbind`.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;

public class HomeTooleFragment_ViewBinding implements Unbinder {
  private HomeTooleFragment target;

  /**
   * Each lookup is required: if an id is absent from `source`, or the view is not of the given
   * class, construction fails. The field names only appear in that error message.
   */
  public HomeTooleFragment_ViewBinding(HomeTooleFragment target, View source) {
    this.target = target;

    target.ivBar = Utils.findRequiredViewAsType(source, R.id.iv_bar, "field 'ivBar'", FrameLayout.class);
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", LinearLayout.class);
    target.ivWord = Utils.findRequiredViewAsType(source, R.id.iv_word, "field 'ivWord'", LinearLayout.class);
    target.ivExcel = Utils.findRequiredViewAsType(source, R.id.iv_excel, "field 'ivExcel'", LinearLayout.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", LinearLayout.class);
    target.ivRecycler = Utils.findRequiredViewAsType(source, R.id.iv_recycler, "field 'ivRecycler'", RecyclerView.class);
    target.ivChuan = Utils.findRequiredViewAsType(source, R.id.iv_chuan, "field 'ivChuan'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeTooleFragment target = this.target;
    // A second `unbind` throws here, because the first call set `this.target` to null before
    // clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBar = null;
    target.ivScan = null;
    target.ivWord = null;
    target.ivExcel = null;
    target.ivClear = null;
    target.ivRecycler = null;
    target.ivChuan = null;
  }
}
