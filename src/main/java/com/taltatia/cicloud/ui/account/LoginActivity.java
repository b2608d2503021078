/*
 * Hosts the login screen: it sizes a spacer view to the status bar height, turns the two bracketed
 * phrases in the protocol text into links to the service and privacy pages, and shows either the
 * WeChat or the phone login fragment in one container. The fragments call back into it through
 * toChangePage to switch pages and through isAgreeProtocol to check the consent box before they
 * log in. initView reads the bound view fields, so they must be bound before it runs. Back presses
 * send the whole task to the background instead of finishing the activity.
 */
package com.taltatia.cicloud.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.communication.WechatManger;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.common.utils.TextViewUtil;
import com.taltatia.cicloud.ui.account.fragment.TelLoginFragment;
import com.taltatia.cicloud.ui.account.fragment.WechatLoginFragment;
import com.taltatia.cicloud.ui.account.presenter.LoginPresenter;
import com.taltatia.cicloud.variety.router.RuleRouter;

public class LoginActivity extends BaseActivity<LoginPresenter> implements View.OnClickListener {

    @BindView(R.id.iv_protocol)
    TextView ivProtocol;
    @BindView(R.id.iv_bar)
    View ivBar;
    @BindView(R.id.iv_container)
    FrameLayout ivContainer;

    @BindView(R.id.iv_check)
    CheckBox ivCheck;

    /**
     * Last fragment handed to toFragment, which is the one now shown in the container.
     */
    private Fragment fragment;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        // The cast requires the bar's parent to be a LinearLayout; any other parent makes it throw
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivBar.getLayoutParams();
        // Making the bar as tall as the status bar pushes the rest of the layout below it.
        lp.height = SizeUtil.getStatusBarHeight();
        ivBar.setLayoutParams(lp);

        // The phrase, color and span arrays are given in the same order, so the first phrase goes
        // with the service route and the second with the privacy route; both phrases use
        // text_color.
        TextViewUtil.setTextViewFormatString(ivProtocol, ivProtocol.getText().toString(),
                new String[]{"《用户协议》", "《隐私协议》"}, new int[]{getResources().getColor(R.color.text_color,null), getResources().getColor(R.color.text_color,null)},
                null, new ClickableSpan[]{
                        new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                RuleRouter.service.toActivity(LoginActivity.this);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);    //去掉下划线
                            }
                        },
                        new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                RuleRouter.privacy.toActivity(LoginActivity.this);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);    //去掉下划线
                            }
                        }
                });

        // Every initView starts on the WeChat page; the phone page appears only through a later
        // toChangePage("tel").
        toChangePage("wechat");
        new WechatManger().getApi();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only "wechat" and "tel" are matched, with case counting; any other name leaves the current
     * page as it is, and a null name throws NullPointerException from equals.
     */
    public void toChangePage(String toPage) {
        if (toPage.equals("wechat")) toFragment(new WechatLoginFragment());
        else if (toPage.equals("tel")) toFragment(new TelLoginFragment());
    }

    private void toFragment(Fragment fragment) {
        this.fragment = fragment;
        // replace removes whatever fragment the container held, and each switch builds a new
        // instance, so a phone page's typed text is lost on a switch. commitNow runs the change at
        // once, so the new fragment is attached when this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.iv_container, fragment).commitNow();
    }

    /**
     * Shows a toast itself when the box is unticked, so callers get both the false result and the
     * user message.
     */
    public boolean isAgreeProtocol() {
        if (!ivCheck.isChecked()) {
            ToastUtil.show(this, "请勾选同意用户协议和隐私协议");
            return false;
        }
        return true;
    }

    @Override
    public LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is taken and consumed; every other key event goes to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // true lets the task move back even when this activity is not the root of its task.
        moveTaskToBack(true);//退到后台
    }


}
