/*
 * WeChat login page: once consent is confirmed through LoginActivity, the WeChat button asks
 * WechatManger to start authorization with a new random state string. The result comes back as an
 * EventBus Message on the main thread. Only a response whose state equals the last one sent and
 * whose error code is ERR_OK goes on, with its auth code passed to the presenter, which reports
 * back through resultLogin. The phone login link switches pages through the host activity.
 */
package com.taltatia.cicloud.ui.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.communication.WechatManger;
import com.taltatia.cicloud.common.custom.view.text.DrawableTextView;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BaseFragment;
import com.taltatia.cicloud.ui.account.LoginActivity;
import com.taltatia.cicloud.ui.account.fragment.presenter.WechatLoginPresenter;
import com.taltatia.cicloud.ui.account.model.UserToLogin;
import com.taltatia.cicloud.variety.model.user.UserLoginModel;
import com.taltatia.cicloud.variety.tool.ClickTool;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigInteger;
import java.security.SecureRandom;

public class WechatLoginFragment extends BaseFragment<WechatLoginPresenter> implements View.OnClickListener {

    @BindView(R.id.iv_wechat)
    DrawableTextView ivWechat;

    @BindView(R.id.iv_to_tel)
    TextView ivToTel;

    /**
     * One shared generator for all instances; the state only has to be unguessable, not
     * repeatable.
     */
    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    /**
     * Latest state sent; null until the first WeChat click, so a response arriving earlier fails
     * the equals check and is ignored.
     */
    private String wechatState;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_wechat_login;
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    public void setEventListener() {
        ClickTool.setViewClicks(this, ivToTel, ivWechat);
    }


    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // No return here, but the view cannot also be ivWechat, so the check below is skipped.
        if (v == ivToTel) {
            ((LoginActivity) getActivity()).toChangePage("tel");
        }

        if (v == ivWechat) {
            if (!((LoginActivity) getActivity()).isAgreeProtocol()) {
                ToastUtil.show(this,"请勾选同意协议!");
                return;
            }

            WechatManger wechat = new WechatManger();
            // new BigInteger(128, …) gives a value from 0 to 2^128−1 printed in decimal, so the
            // state is "login" followed by up to 39 digits. Each click overwrites the last state,
            // so only the newest request's response is accepted.
            wechatState = "login" + new BigInteger(128, STATE_RANDOM).toString();
            wechat.sendTokenCode(wechatState, wechat.trans_login);
            return;
        }

    }

    public void resultLogin(UserLoginModel user) {
        if (user == null) return;

        new UserToLogin().loginSuccess(getActivity(), user);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(Message message) {
        int id = message.what;
        // 微信授权回调
        if (id == 3) {
            // The cast relies on messages with what 3 and arg1 1001 holding a SendAuth.Resp in
            // obj.
            if (message.arg1 == 1001) {
                SendAuth.Resp result = (SendAuth.Resp) message.obj;
                if (result == null) return;

                // A response for another request, or for a state since replaced, is dropped.
                if (!result.state.equals(wechatState)) return;

                // Every error code other than ERR_OK, such as a user cancel or a denied
                // authorization, falls through with no message to the user.
                switch (result.errCode) {
                    case BaseResp.ErrCode.ERR_OK:   //授权成功,用code登录
                        String authCode = result.code;
                        presenter.toLogin(authCode);
                        break;
                }
            }
        }
    }

    @Override
    public WechatLoginPresenter newPresenter() {
        return new WechatLoginPresenter();
    }
}
