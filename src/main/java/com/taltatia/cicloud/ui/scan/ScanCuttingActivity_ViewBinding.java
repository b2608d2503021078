/*
 * Connects ScanCuttingActivity's five view fields to the views with matching ids and clears them
 * again on unbind. The one-argument constructor searches the activity's decor view, and each
 * lookup requires the view to exist with the declared class. unbind may run only once: it drops
 * the target reference first, so a second call throws IllegalStateException.
 */
package com.taltatia.cicloud.ui.scan;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;

import me.pqpo.smartcropperlib.view.CropImageView;

public class ScanCuttingActivity_ViewBinding implements Unbinder {
  private ScanCuttingActivity target;

  @UiThread
  public ScanCuttingActivity_ViewBinding(ScanCuttingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanCuttingActivity_ViewBinding(ScanCuttingActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception raised when a required view is
    // missing or has another class.
    target.ivCrop = Utils.findRequiredViewAsType(source, R.id.iv_crop, "field 'ivCrop'", CropImageView.class);
    target.ivAuto = Utils.findRequiredViewAsType(source, R.id.iv_auto, "field 'ivAuto'", TextView.class);
    target.ivAll = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'ivAll'", TextView.class);
    target.ivOk = Utils.findRequiredViewAsType(source, R.id.iv_ok, "field 'ivOk'", RounTextView.class);
    target.ivAngle = Utils.findRequiredViewAsType(source, R.id.iv_angle, "field 'ivAngle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCuttingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCrop = null;
    target.ivAuto = null;
    target.ivAll = null;
    target.ivOk = null;
    target.ivAngle = null;
  }
}
