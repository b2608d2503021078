/*
 * Binds the view fields of RewardAddStepActivity by id and clears them again. The constructors
 * look up each required view under the given root and assign it with its type. unbind nulls every
 * field and drops the activity, so a second unbind fails.
 */
package com.taltatia.cicloud.ui.reward;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;
import com.taltatia.cicloud.common.custom.view.image.ImageRecyclerView;
import com.taltatia.cicloud.common.custom.view.image.VideoChooseView;
import com.taltatia.cicloud.common.custom.view.text.CheckTextView;
import com.taltatia.cicloud.common.custom.view.text.ExEditText;

public class RewardAddStepActivity_ViewBinding implements Unbinder {
  private RewardAddStepActivity target;

  public RewardAddStepActivity_ViewBinding(RewardAddStepActivity target) {
    // With only the activity given, lookups run in its window's decor view, so the content view
    // must already be in place for the fields to be found.
    this(target, target.getWindow().getDecorView());
  }

  public RewardAddStepActivity_ViewBinding(RewardAddStepActivity target, View source) {
    this.target = target;

    // The description strings name each field and are used by Utils when reporting a view that
    // cannot be found or cast.
    target.ivBar = Utils.findRequiredViewAsType(source, R.id.iv_bar, "field 'ivBar'", PageBarView.class);
    target.ivCheckLayout = Utils.findRequiredViewAsType(source, R.id.iv_check_layout, "field 'ivCheckLayout'", LinearLayout.class);
    target.ivCheckText = Utils.findRequiredViewAsType(source, R.id.iv_check_text, "field 'ivCheckText'", CheckTextView.class);
    target.ivCheckImg = Utils.findRequiredViewAsType(source, R.id.iv_check_img, "field 'ivCheckImg'", CheckTextView.class);
    target.ivInput = Utils.findRequiredViewAsType(source, R.id.iv_input, "field 'ivInput'", ExEditText.class);
    target.ivChoose = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'ivChoose'", ImageRecyclerView.class);
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", EditText.class);
    target.ivSubmit = Utils.findRequiredViewAsType(source, R.id.iv_submit, "field 'ivSubmit'", TextView.class);
    target.ivCheckVideo = Utils.findRequiredViewAsType(source, R.id.iv_check_video, "field 'ivCheckVideo'", CheckTextView.class);
    target.ivChooseVideo = Utils.findRequiredViewAsType(source, R.id.iv_choose_video, "field 'ivChooseVideo'", VideoChooseView.class);
  }

  @Override
  public void unbind() {
    RewardAddStepActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views; the activity must not use them after unbind.
    target.ivBar = null;
    target.ivCheckLayout = null;
    target.ivCheckText = null;
    target.ivCheckImg = null;
    target.ivInput = null;
    target.ivChoose = null;
    target.ivTitle = null;
    target.ivSubmit = null;
    target.ivCheckVideo = null;
    target.ivChooseVideo = null;
  }
}
