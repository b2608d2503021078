/*
 * Ties SplashActivity's ivAdContainer to the layout for ButterKnife. The one-argument constructor
 * searches the window's decor view; the other looks up iv_ad_container as a FrameLayout. unbind
 * clears the target, so a second call throws IllegalStateException, and then nulls the field.
 */
package com.taltatia.cicloud.ui.main;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.ivAdContainer = Utils.findRequiredViewAsType(source, R.id.iv_ad_container, "field 'ivAdContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAdContainer = null;
  }
}
