/*
 * Screen for binding a phone number to the signed-in account. initView asks the presenter for a
 * token, and onResultPage takes the result: it stores the token, or shows the loading layout's
 * failure state, whose reload listener asks again. The get-code button validates the number, sends
 * it with the token and starts the button countdown. Submit validates the number and the code and
 * sends all three with bindAccountTel. onResultBind writes the new phone into the cached user
 * info, then finishes with RESULT_OK once the success dialog closes.
 */
package com.taltatia.cicloud.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.RegexUtils;
import com.taltatia.cicloud.ui.account.presenter.BindTelPresenter;
import com.taltatia.cicloud.variety.dan.sms.SmsExe;
import com.taltatia.cicloud.variety.model.user.UserInfo;
import com.taltatia.cicloud.variety.tool.ClickTool;

import io.reactivex.disposables.Disposable;

public class BindTelActivity extends BaseActivity<BindTelPresenter> implements View.OnClickListener {

    @BindView(R.id.iv_tel)
    EditText ivTel;
    @BindView(R.id.iv_code)
    EditText ivCode;
    @BindView(R.id.iv_get)
    TextView ivGet;
    @BindView(R.id.iv_submit)
    TextView ivSubmit;
    @BindView(R.id.iv_loading)
    LoadingLayout ivLoading;

    /**
     * Set only by onResultPage, and only with a non-empty value; it stays null until then, so a
     * click before that passes null to the presenter.
     */
    private String postToken;
    private SmsExe smsExe;

    @Override
    public void setEventListener() {
        ClickTool.setViewClicks(this, ivGet, ivSubmit);
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        ivLoading.addReLoadingListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The reload listener can fire while no presenter exists, so it does nothing
                // rather than dereference null.
                if (presenter == null) {
                    return;
                }
                // Puts the layout back into its loading state before the retry; onResultPage later
                // ends it with finishOk or finishFail.
                ivLoading.onLoading();
                presenter.getToken();
            }
        });
        // This first request does not call onLoading, so it depends on the layout's initial state.
        presenter.getToken();
    }

    @Override
    public BindTelPresenter newPresenter() {
        return new BindTelPresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_bind_tel;
    }

    @Override
    public void onClick(View v) {
        if (v == ivGet) {
            String tel = ivTel.getText().toString();
            // isEmpty runs first, so an empty field reaches setError without reaching the regex
            // check.
            if (TextUtils.isEmpty(tel) || !RegexUtils.isMobileExact(tel)) {
                ivTel.setError("请填写正确的手机号!");
                ivTel.requestFocus();
                return;
            }
            presenter.sendLoginCode(tel, postToken);
            // The countdown starts as soon as the request is handed to the presenter, whatever the
            // send result turns out to be.
            sendCode(true);
        } else if (v == ivSubmit) {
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
            // Submit does not check postToken; it forwards whatever value is held, null included.
            presenter.bindAccountTel(tel, code, postToken);
        }
    }

    public void onResultBind(String phone) {
        // The cached UserInfo is updated and written back before the dialog, so the new phone is
        // already stored if the user leaves without dismissing it.
        UserInfo userInfo = AppUser.getUserInfo();
        userInfo.setPhone(phone);
        AppUser.setUserInfo(userInfo);
        // The listener must be registered before successDialog so that closing the dialog sets
        // RESULT_OK and finishes.
        setDialogDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });
        successDialog("绑定成功");
    }

    public void onResultPage(String postToken) {
        if (TextUtils.isEmpty(postToken)) {
            ivLoading.finishFail();
            return;
        }
        ivLoading.finishOk();
        // Runs the button timer with the recorded send time left unchanged; storing the token
        // afterward is harmless because sendCode never reads it.
        sendCode(false);
        this.postToken = postToken;
    }

    /**
     * `isNewSend` is true only for a real send request, and only then is `SmsExe.setLastTime`
     * called. The executor is created lazily and reused across calls.
     */
    private void sendCode(boolean isNewSend) {
        if (smsExe == null) {
            smsExe = new SmsExe();
        }
        if (isNewSend) {
            SmsExe.setLastTime();
        }
        Disposable disposable = smsExe.schedulerTime(ivGet, "点击发送验证码");
        if (disposable != null) {
            // The disposable goes to the presenter with its other subscriptions; when
            // schedulerTime returns null, nothing is registered.
            presenter.addDisposable(disposable);
        }
    }

}
