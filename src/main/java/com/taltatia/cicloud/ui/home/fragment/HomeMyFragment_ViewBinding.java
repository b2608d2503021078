/*
 * Connects HomeMyFragment's @BindView fields to the views of its inflated layout, and later clears
 * them. The constructor must run before the fragment touches any bound field. unbind may run once
 * per binding; after it, the fragment holds no views.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.layout.MyListTabView;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;

public class HomeMyFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills. It is set to null by unbind, which marks the binding
   * as spent.
   */
  private HomeMyFragment target;

  /**
   * Each lookup finds the view by id under source and casts it to the field's type. Butter Knife's
   * findRequiredViewAsType throws when the id is missing or the view has another type, and the
   * string argument names the field in that error.
   */
  public HomeMyFragment_ViewBinding(HomeMyFragment target, View source) {
    this.target = target;

    // ivFa is the header container that initView pads by the status bar height.
    target.ivFa = Utils.findRequiredViewAsType(source, R.id.iv_fa, "field 'ivFa'", ConstraintLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
    target.ivNickname = Utils.findRequiredViewAsType(source, R.id.iv_nickname, "field 'ivNickname'", TextView.class);
    target.ivInvite = Utils.findRequiredViewAsType(source, R.id.iv_invite, "field 'ivInvite'", TextView.class);
    target.ivCopy = Utils.findRequiredViewAsType(source, R.id.iv_copy, "field 'ivCopy'", RounTextView.class);
    target.ivCoin = Utils.findRequiredViewAsType(source, R.id.iv_coin, "field 'ivCoin'", TextView.class);
    target.ivRmb = Utils.findRequiredViewAsType(source, R.id.iv_rmb, "field 'ivRmb'", TextView.class);
    target.ivEarn = Utils.findRequiredViewAsType(source, R.id.iv_earn, "field 'ivEarn'", TextView.class);
    target.ivWithdraw = Utils.findRequiredViewAsType(source, R.id.iv_withdraw, "field 'ivWithdraw'", RounTextView.class);
    // ivCon must be a LinearLayout because initPage adds the menu rows into it at runtime.
    target.ivCon = Utils.findRequiredViewAsType(source, R.id.iv_con, "field 'ivCon'", LinearLayout.class);
    target.ivCustomer = Utils.findRequiredViewAsType(source, R.id.iv_customer, "field 'ivCustomer'", MyListTabView.class);
    target.ivUserPact = Utils.findRequiredViewAsType(source, R.id.iv_user_pact, "field 'ivUserPact'", MyListTabView.class);
    target.ivPrivacyPact = Utils.findRequiredViewAsType(source, R.id.iv_privacy_pact, "field 'ivPrivacyPact'", MyListTabView.class);
    target.ivOutLogin = Utils.findRequiredViewAsType(source, R.id.iv_out_login, "field 'ivOutLogin'", MyListTabView.class);
    target.ivTopHis = Utils.findRequiredViewAsType(source, R.id.iv_top_his, "field 'ivTopHis'", MyListTabView.class);
    target.ivBindTel = Utils.findRequiredViewAsType(source, R.id.iv_bind_tel, "field 'ivBindTel'", MyListTabView.class);
    target.ivBindWechat = Utils.findRequiredViewAsType(source, R.id.iv_bind_wechat, "field 'ivBindWechat'", MyListTabView.class);
    target.ivZhu = Utils.findRequiredViewAsType(source, R.id.iv_zhu, "field 'ivZhu'", MyListTabView.class);
    target.ivYbGz = Utils.findRequiredViewAsType(source, R.id.iv_yb_gz, "field 'ivYbGz'", MyListTabView.class);
    target.ivAddress = Utils.findRequiredViewAsType(source, R.id.iv_address, "field 'ivAddress'", MyListTabView.class);
    target.ivShop = Utils.findRequiredViewAsType(source, R.id.iv_shop, "field 'ivShop'", MyListTabView.class);
    target.ivOrder = Utils.findRequiredViewAsType(source, R.id.iv_order, "field 'ivOrder'", MyListTabView.class);
    target.ivPing = Utils.findRequiredViewAsType(source, R.id.iv_ping, "field 'ivPing'", MyListTabView.class);
    // ivAdCon is a FrameLayout that the banner loader fills; its measured width sets the banner
    // size.
    target.ivAdCon = Utils.findRequiredViewAsType(source, R.id.iv_ad_con, "field 'ivAdCon'", FrameLayout.class);
    target.ivShen = Utils.findRequiredViewAsType(source, R.id.iv_shen, "field 'ivShen'", MyListTabView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
  }

  /**
   * Nulls every bound field so the fragment holds no view references once its view is gone.
   */
  @Override
  public void unbind() {
    HomeMyFragment target = this.target;
    // A second call finds target already null and fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer references the fragment, even if a later
    // line throws.
    this.target = null;

    target.ivFa = null;
    target.ivAvatar = null;
    target.ivNickname = null;
    target.ivInvite = null;
    target.ivCopy = null;
    target.ivCoin = null;
    target.ivRmb = null;
    target.ivEarn = null;
    target.ivWithdraw = null;
    target.ivCon = null;
    target.ivCustomer = null;
    target.ivUserPact = null;
    target.ivPrivacyPact = null;
    target.ivOutLogin = null;
    target.ivTopHis = null;
    target.ivBindTel = null;
    target.ivBindWechat = null;
    target.ivZhu = null;
    target.ivYbGz = null;
    target.ivAddress = null;
    target.ivShop = null;
    target.ivOrder = null;
    target.ivPing = null;
    target.ivAdCon = null;
    target.ivShen = null;
    target.ivVip = null;
  }
}
