/*
 * Phone-number login page: it loads a login page description from the presenter and uses its post
 * token both to request an SMS code and to submit phone, code, invite code and optional mark id.
 * The presenter reports back through resultPage and resultLogin, and a returned user is handed to
 * UserToLogin. loginPage is set only by resultPage, so sending a code or submitting needs the page
 * to have loaded first. The countdown on the get-code button comes from SmsExe, and its
 * subscription is registered with the presenter.
 */
package com.taltatia.cicloud.ui.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BaseFragment;
import com.taltatia.cicloud.common.utils.RegexUtils;
import com.taltatia.cicloud.ui.account.LoginActivity;
import com.taltatia.cicloud.ui.account.fragment.presenter.TelLoginPresenter;
import com.taltatia.cicloud.ui.account.model.NotLoginTurn;
import com.taltatia.cicloud.ui.account.model.UserToLogin;
import com.taltatia.cicloud.variety.dan.sms.SmsExe;
import com.taltatia.cicloud.variety.model.user.LoginPage;
import com.taltatia.cicloud.variety.model.user.UserLoginModel;
import com.taltatia.cicloud.variety.tool.ClickTool;

import io.reactivex.disposables.Disposable;

public class TelLoginFragment extends BaseFragment<TelLoginPresenter> implements View.OnClickListener {

    @BindView(R.id.iv_hint)
    TextView ivHint;

    @BindView(R.id.iv_invite)
    EditText ivInvite;

    @BindView(R.id.iv_loading)
    LoadingLayout ivLoading;

    @BindView(R.id.iv_tel)
    EditText ivTel;
    @BindView(R.id.iv_code)
    EditText ivCode;
    @BindView(R.id.iv_get)
    TextView ivGet;

    @BindView(R.id.iv_submit)
    TextView ivSubmit;
    @BindView(R.id.iv_to_wechat)
    TextView ivToWechat;

    /**
     * Set by a successful resultPage; supplies the post token and an optional invite code to
     * prefill.
     */
    private LoginPage loginPage;

    /**
     * Optional; must be set through setNotLoginTurn before initView for the hint to show, and it
     * supplies the mark id sent on login.
     */
    private NotLoginTurn notLoginTurn;

    /**
     * Made on the first sendCode call and reused afterwards.
     */
    private SmsExe smsExe;


    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_tel_login;
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        if (notLoginTurn != null) ivHint.setVisibility(View.VISIBLE);

        // The loading layout's retry repeats the page request, and does nothing when there is no
        // presenter.
        ivLoading.addReLoadingListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (presenter == null) return;
                presenter.getPage();
            }
        });

        presenter.getPage();
    }

    @Override
    public void setEventListener() {
        ClickTool.setViewClicks(this, ivGet, ivSubmit, ivToWechat);
    }

    @Override
    public void onClick(View v) {
        if (v == ivGet) {
            String tel = ivTel.getText().toString();
            // Empty text or a failed RegexUtils.isMobileExact check puts an error on the phone
            // field and focuses it, and nothing is sent.
            if (TextUtils.isEmpty(tel) || !RegexUtils.isMobileExact(tel)) {
                ivTel.setError("请填写正确的手机号!");
                ivTel.requestFocus();
                return;
            }
            presenter.sendLoginCode(tel, loginPage.getPostToken());
            // The countdown starts as soon as the request is made, without waiting for the result;
            // true records a new send time.
            sendCode(true);
            return;
        }

        if (v == ivSubmit) {
            // Consent is checked before any field, so an unticked box stops the submit even with
            // valid input.
            if (!((LoginActivity) getActivity()).isAgreeProtocol()) {
                ToastUtil.show(this,"请勾选同意协议!");
                return;
            }

            String tel = ivTel.getText().toString();
            if (TextUtils.isEmpty(tel) || !RegexUtils.isMobileExact(tel)) {
                ivTel.setError("请填写正确的手机号!");
                ivTel.requestFocus();
                return;
            }
            String code = ivCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ivCode.setError("请填写验证码!");
                ivCode.requestFocus();
                return;
            }
            // null when the page was opened without a NotLoginTurn.
            String markId = notLoginTurn != null ? notLoginTurn.markId : null;
            // May be empty; it is sent as typed, even when empty.
            String invite = ivInvite.getText().toString();
            presenter.toLogin(tel, loginPage.getPostToken(), code, invite, markId);
            return;
        }

        if (v == ivToWechat) {
            ((LoginActivity) getActivity()).toChangePage("wechat");
        }
    }

    public void resultLogin(UserLoginModel user) {
        if (user == null) return;

        new UserToLogin().loginSuccess(getActivity(), user);
    }


    public void resultPage(LoginPage page) {
        // A null page marks the loading layout as failed, which leaves its retry action able to
        // call getPage again.
        if (page == null) {
            ivLoading.finishFail();
            return;
        }
        ivLoading.finishOk();
        loginPage = page;

        // The field is prefilled only when the page has a non-empty invite code; otherwise the
        // text already typed is kept.
        if (!TextUtils.isEmpty(loginPage.getInviteCode())) ivInvite.setText(loginPage.getInviteCode());

        // false brings the button's countdown up to date without recording a new send.
        sendCode(false);
    }

    private void sendCode(boolean isNewSend) {
        if (smsExe == null) smsExe = new SmsExe();
        // setLastTime is static, so the recorded time is not tied to this smsExe instance or to
        // this fragment.
        if (isNewSend) SmsExe.setLastTime();
        Disposable disposable = smsExe.schedulerTime(ivGet, "点击发送验证码");
        // schedulerTime may return null; only a real subscription is registered with the
        // presenter.
        if (disposable != null) presenter.addDisposable(disposable);
    }


    public void setNotLoginTurn(NotLoginTurn notTurn) {
        this.notLoginTurn = notTurn;
    }

    @Override
    public TelLoginPresenter newPresenter() {
        return new TelLoginPresenter();
    }
}
