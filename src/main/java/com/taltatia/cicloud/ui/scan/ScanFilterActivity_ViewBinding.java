/*
 * Connects ScanFilterActivity's eight view fields to the views with matching ids and releases them
 * on unbind. The one-argument constructor looks the views up under the activity's decor view. Each
 * lookup requires the view to exist with the declared class, so changing an id or view class in
 * the layout fails here at bind time. unbind clears the target first and all fields afterwards,
 * and a second call throws IllegalStateException.
 */
package com.taltatia.cicloud.ui.scan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;

public class ScanFilterActivity_ViewBinding implements Unbinder {
  private ScanFilterActivity target;

  @UiThread
  public ScanFilterActivity_ViewBinding(ScanFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanFilterActivity_ViewBinding(ScanFilterActivity target, View source) {
    this.target = target;

    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", PhotoView.class);
    // ivChai, ivYuan, ivQiang and ivAuto are bound as LinearLayout, so these ids must stay
    // LinearLayout containers in the layout.
    target.ivChai = Utils.findRequiredViewAsType(source, R.id.iv_chai, "field 'ivChai'", LinearLayout.class);
    target.ivYuan = Utils.findRequiredViewAsType(source, R.id.iv_yuan, "field 'ivYuan'", LinearLayout.class);
    target.ivQiang = Utils.findRequiredViewAsType(source, R.id.iv_qiang, "field 'ivQiang'", LinearLayout.class);
    target.ivAuto = Utils.findRequiredViewAsType(source, R.id.iv_auto, "field 'ivAuto'", LinearLayout.class);
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", TextView.class);
    target.ivOk = Utils.findRequiredViewAsType(source, R.id.iv_ok, "field 'ivOk'", RounTextView.class);
    target.ivDesc = Utils.findRequiredViewAsType(source, R.id.iv_desc, "field 'ivDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.ivChai = null;
    target.ivYuan = null;
    target.ivQiang = null;
    target.ivAuto = null;
    target.ivTitle = null;
    target.ivOk = null;
    target.ivDesc = null;
  }
}
