/*
 * Shows the user's profile tab: avatar, nickname, invite code, coin balance with its money value,
 * VIP badge, a menu list sent by the server, and fixed rows that open other screens or web routes.
 * initView first paints from the cached page model, or from the logged-in user info when there is
 * no cache. It then asks the presenter for a fresh page, and the presenter answers through
 * resultPage, which repaints through initPage and saves the model to AppCache. After that first
 * answer, each time the fragment becomes visible a 2-second timer refetches the page. Logout runs
 * from a confirmation dialog to presenter.toLoginOut and back into resultOut, which closes the
 * socket session and opens the login page.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.common.communication.AdListener;
import com.taltatia.cicloud.common.communication.CsjManger;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.custom.view.layout.MyListTabView;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.mvp.BaseFragment;
import com.taltatia.cicloud.common.push.SocketClient;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.common.utils.RegexUtils;
import com.taltatia.cicloud.common.utils.ShareUtil;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.ui.account.BindTelActivity;
import com.taltatia.cicloud.ui.account.BindWechatActivity;
import com.taltatia.cicloud.ui.account.LogOutActivity;
import com.taltatia.cicloud.ui.home.fragment.presenter.HomeMyPresenter;
import com.taltatia.cicloud.ui.topic.TopicHistoryActivity;
import com.taltatia.cicloud.ui.user.UserAvatarActivity;
import com.taltatia.cicloud.ui.user.UserNicknameActivity;
import com.taltatia.cicloud.variety.dialog.NormalDialog;
import com.taltatia.cicloud.variety.model.index.HomeTabsModel;
import com.taltatia.cicloud.variety.model.index.MyPageModel;
import com.taltatia.cicloud.variety.model.user.UserInfo;
import com.taltatia.cicloud.variety.router.PageRouter;
import com.taltatia.cicloud.variety.router.RouteLink;
import com.taltatia.cicloud.variety.router.RouterAppWeb;
import com.taltatia.cicloud.variety.router.RuleRouter;
import com.taltatia.cicloud.variety.tool.ClickTool;
import com.taltatia.cicloud.variety.tool.TurnTool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeMyFragment extends BaseFragment<HomeMyPresenter> implements View.OnClickListener {
    @BindView(R.id.iv_fa)
    ConstraintLayout ivFa;
    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.iv_nickname)
    TextView ivNickname;
    @BindView(R.id.iv_invite)
    TextView ivInvite;
    @BindView(R.id.iv_copy)
    RounTextView ivCopy;
    @BindView(R.id.iv_coin)
    TextView ivCoin;
    @BindView(R.id.iv_rmb)
    TextView ivRmb;
    @BindView(R.id.iv_earn)
    TextView ivEarn;
    @BindView(R.id.iv_withdraw)
    RounTextView ivWithdraw;
    @BindView(R.id.iv_con)
    LinearLayout ivCon;
    @BindView(R.id.iv_customer)
    MyListTabView ivCustomer;
    @BindView(R.id.iv_user_pact)
    MyListTabView ivUserPact;
    @BindView(R.id.iv_privacy_pact)
    MyListTabView ivPrivacyPact;
    @BindView(R.id.iv_out_login)
    MyListTabView ivOutLogin;
    @BindView(R.id.iv_top_his)
    MyListTabView ivTopHis;
    @BindView(R.id.iv_bind_tel)
    MyListTabView ivBindTel;
    @BindView(R.id.iv_bind_wechat)
    MyListTabView ivBindWechat;
    @BindView(R.id.iv_zhu)
    MyListTabView ivZhu;
    @BindView(R.id.iv_yb_gz)
    MyListTabView ivYbGz;
    @BindView(R.id.iv_address)
    MyListTabView ivAddress;
    @BindView(R.id.iv_shop)
    MyListTabView ivShop;
    @BindView(R.id.iv_order)
    MyListTabView ivOrder;
    @BindView(R.id.iv_ping)
    MyListTabView ivPing;
    @BindView(R.id.iv_ad_con)
    FrameLayout ivAdCon;
    @BindView(R.id.iv_shen)
    MyListTabView ivShen;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    /**
     * Copied by the copy button; set in initView from the user's invite field.
     */
    private String inviteCode;
    /**
     * Version of the menu list last built into ivCon. It starts at 0, so the first page that has a
     * positive version and a non-empty menu list builds the rows.
     */
    private int version;
    /**
     * Becomes true only after the first resultPage call, even one with a null page. Until then
     * onShowChange schedules no refresh, because initView already issued the first request.
     */
    private boolean isInit;
    /**
     * Tracks whether the fragment is visible, driven by onResume, onPause and onHiddenChanged. The
     * delayed refresh reads it again before fetching.
     */
    private boolean isShow;
    /**
     * The one pending refresh timer. onShowChange disposes it before scheduling a new one, so
     * quick show events leave a single fetch queued.
     */
    private Disposable disposable;
    @Override
    public HomeMyPresenter newPresenter() {
        return new HomeMyPresenter();
    }
    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home_my;
    }

    @Override
    public void onClick(View v) {
        // Returns early because no other branch can match this view. The later branches have no
        // returns, so every if below is tested on each click.
        if(v==ivCopy){
            ShareUtil.copy(inviteCode);
            ToastUtil.show(getActivity(),"复制成功");
            return;
        }
        if(v==ivCustomer){
            new NormalDialog(getContext()).setDialogTitle("提示").setDialogContent("客服QQ：12345678").showWithCancel();
        }
        if(v==ivUserPact){
            RuleRouter.service.toActivity(getActivity());
        }
        if(v==ivPrivacyPact){
            RuleRouter.privacy.toActivity(getActivity());
        }
        if(v==ivYbGz){
            RuleRouter.yuanbao.toActivity(getActivity());
        }
        // The dialog shows the loading indicator before calling the presenter. resultOut dismisses
        // it, which requires the host activity to be a BaseActivity.
        if(v==ivOutLogin){
            NormalDialog normalDialog = new NormalDialog(getContext());
            normalDialog.setDialogTitle("提示").setDialogContent("确定退出当前账号吗？")
                    .setOkButton("确定", new ClickTool.OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            ((BaseActivity)getActivity()).showLoadingDialog("请稍等");
                            normalDialog.dismiss();
                            presenter.toLoginOut();
                        }
                    }).showWithCancel();
        }
        // The coin count, the earnings line and the money value all open the same balance list.
        if(v==ivCoin||v==ivEarn||v==ivRmb){
            RouterAppWeb.toMyBalanceList(getActivity());
        }
        if(v==ivAvatar){
            launchActivity(UserAvatarActivity.class);
            return;
        }
        if(v==ivNickname){
            launchActivity(UserNicknameActivity.class);
        }
        if(v==ivWithdraw){//提现
            RouterAppWeb.toWithdraw(getActivity());
        }
        if(v==ivTopHis){
            launchActivity(TopicHistoryActivity.class);
        }
        if(v==ivPing){
            MyUtil.launchAppDetail(getContext(),"com.taltatia.cicloud",null);
        }
        if(v==ivBindTel){
            launchActivity(BindTelActivity.class);
        }
        if(v==ivBindWechat){
            launchActivity(BindWechatActivity.class);
        }
        if(v==ivZhu){
            launchActivity(LogOutActivity.class);
        }
        if(v==ivAddress){
            RouterAppWeb.toAddress(getContext());
        }
        if(v==ivShop){
            RouterAppWeb.toShopHome(getContext());
        }
        if(v==ivOrder){
            RouterAppWeb.toOrder(getContext());
        }
        if(v==ivShen){
            RouterAppWeb.toShen(getContext());
        }
        if(v==ivVip){
            RouterAppWeb.toVip(getContext());
        }
    }

    /**
     * Called back by the presenter after a logout. It closes the SocketClient session before
     * routing to the login page, then dismisses the loading dialog opened in onClick.
     */
    public void resultOut() {
        BaseActivity baseActivity = (BaseActivity)getActivity();
        PageRouter pageRouter = new PageRouter();
        SocketClient.getInstance().loginOut();
        pageRouter.toLogin(getContext());
        baseActivity.dismissLoadingDialog();
    }
    @Override
    public void setEventListener() {
        // ClickTool.setViewClicks registers this fragment as the click handler. A view left out of
        // this list never reaches onClick, even if it has a branch there.
        ClickTool.setViewClicks(this, ivCopy,ivCustomer,ivUserPact,ivPrivacyPact,ivOutLogin
                ,ivCoin,ivAvatar,ivNickname,ivWithdraw,ivTopHis,ivEarn,ivRmb
                ,ivBindTel,ivBindWechat,ivZhu,ivYbGz,ivAddress,ivShop,ivOrder,ivPing,ivShen,ivVip);
    }

    @Override
    public void initView(Intent intent, Bundle bundle) {
        // Pads the top container by the status bar height so the header draws below the status
        // bar.
        int statusBarHeight = SizeUtil.getStatusBarHeight();
        ivFa.setPadding(0, statusBarHeight, 0, 0);
        MyPageModel myPage = AppCache.getMyPage();//我的页面信息
        UserInfo userInfo = AppUser.getUserInfo();
        // The withdraw button and the money-value label become visible only when the MyUtil device
        // check returns false; otherwise they keep their layout visibility.
        if(!MyUtil.isOppo()){
            ivWithdraw.setVisibility(View.VISIBLE);
            ivRmb.setVisibility(View.VISIBLE);
        }
        // A cached page wins over the bare user info, because it also carries the coins, the VIP
        // expiry and the menus. Without a cache, only the avatar and nickname are filled here.
        if(myPage!=null){
            initPage(myPage);
        }else {
            ImageLoader.getInstance().loadImage(getContext(), GlideOptions.Builder.newInstance().setUrl(AppConfig.getImagePath(userInfo.getAvatar()))
                    .setImageView(ivAvatar).builder());
            ivNickname.setText(userInfo.getNickname());
        }
        // The invite code always comes from AppUser's user info, not from the page model.
        ivInvite.setText("邀请码："+userInfo.getInvite());
        inviteCode = userInfo.getInvite();
        // A fresh page is always requested, even when a cached one was just painted. The reply
        // lands in resultPage.
        presenter.getPage();
        // Posting defers the banner load until after layout, so ivAdCon.getWidth() gives the
        // measured width instead of 0.
        ivAdCon.post(new Runnable() {
            @Override
            public void run() {
                new CsjManger().loadBanner(getActivity(), new AdListener() {
                }, ivAdCon, ivAdCon.getWidth());
            }
        });


    }

    /**
     * Paints a page model onto the views and copies its VIP expiry into the stored user info. It
     * rebuilds the menu rows only when the model's version is newer than the one last built.
     */
    private void initPage(MyPageModel myPage) {
        ImageLoader.getInstance().loadImage(getContext(), GlideOptions.Builder.newInstance().setUrl(AppConfig.getImagePath(myPage.getAvatar()))
                .setImageView(ivAvatar).builder());
        ivNickname.setText(myPage.getNickname());
        UserInfo userInfo = AppUser.getUserInfo();
        // Writes the VIP value back through AppUser.setUserInfo, so other screens reading the user
        // info see the updated value.
        userInfo.setVip(myPage.vip);
        AppUser.setUserInfo(userInfo);
        // vip is an expiry in seconds and is turned into milliseconds before comparing with now.
        // For example, vip = 0 gives 0 - now < 0, so the drawable level is 0; any expiry later
        // than now gives level 1.
        boolean show = myPage.vip*1000L-System.currentTimeMillis()>0;
        ivVip.getDrawable().setLevel(show?1:0);
        ivCoin.setText(String.valueOf(myPage.getCoin()));
        TurnTool turnTool = new TurnTool();
        // TurnTool.coinMoney turns the coin count into the money value shown in this label.
        ivRmb.setText("价值"+turnTool.coinMoney(myPage.coin)+"元");
        ivEarn.setText("我的元宝，累计 "+myPage.getEarn());

        List<HomeTabsModel> menus = myPage.getMenus();
        // The rows are rebuilt only for a strictly newer version. If the cached page and the
        // fetched page both have version 3, the rows built from the cache are kept, and the timed
        // refetches don't rebuild them either.
        if(myPage.version>version&&menus!=null&&menus.size()>0){
            version = myPage.version;
            // Clears the old rows first so that a newer version replaces the list instead of
            // adding to it.
            ivCon.removeAllViews();
            RouteLink routeLink = new RouteLink();
            for(int p=0;p<menus.size();p++){
                HomeTabsModel homeTabsModel = menus.get(p);
                MyListTabView tabView = new MyListTabView(getContext());
                tabView.setTabTitle(homeTabsModel.getName());
                tabView.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // The row's href is parsed on each click, and RouteLink decides which page
                        // the URI opens.
                        Uri href = Uri.parse(homeTabsModel.href);
                        routeLink.toPage(href,getContext());
                    }
                });
                // Each row is 48dp high.
                ivCon.addView(tabView,ViewGroup.LayoutParams.MATCH_PARENT,SizeUtil.dp2px(48));
            }
        }
    }


    /**
     * Presenter callback for getPage. It sets isInit before the null check, so even a failed first
     * fetch enables the refresh on show.
     */
    public void resultPage(MyPageModel myPage) {
        isInit = true;
        if(myPage==null){
            return;
        }
        initPage(myPage);
        // The model is saved only after painting it, and a null reply leaves the earlier cache in
        // place.
        AppCache.saveMyPage(myPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
        onShowChange();
        UserInfo userInfo = AppUser.getUserInfo();
        // The bind-phone row is hidden only when the stored phone is non-empty and passes
        // RegexUtils.isMobileExact; anything else shows it. The check runs on each resume, so the
        // row disappears after returning from binding.
        if(!TextUtils.isEmpty(userInfo.getPhone())&& RegexUtils.isMobileExact(userInfo.getPhone())){//已绑定手机号
            ivBindTel.setVisibility(View.GONE);
        }else{
            ivBindTel.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
        onShowChange();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switching tabs with hide/show doesn't fire onResume or onPause, so visibility is tracked
        // here as well.
        isShow = !hidden;
        onShowChange();
    }

    /**
     * When the page is both loaded once and visible, schedules a fetch 2000 ms later on the main
     * thread. A hide only flips isShow; the pending timer still fires but then does nothing.
     */
    private void onShowChange() {
        if(isInit&&isShow){
            if(disposable!=null){
                disposable.dispose();
                disposable = null;
            }
            disposable = Observable.timer(2000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // The fragment may have been paused or hidden during the 2-second wait,
                        // and in that case the fetch is skipped.
                        if(!isShow){
                            return;
                        }
                        presenter.getPage();
                    });
        }
    }

    @Override
    public void destory() {
        super.destory();
    }


}
