/*
 * Screen for rebinding the account's WeChat login. Confirming the dialog stores a fresh random
 * state and asks WechatManger to start authorization for binding. EventBus delivers the reply to
 * onReceiveEvent on the main thread. Only a reply whose state matches and whose error code is
 * ERR_OK passes its code to presenter.bindWechat. onBindWechat shows success and finishes the
 * activity when the dialog closes.
 */
package com.taltatia.cicloud.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.communication.WechatManger;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.ui.account.presenter.BindWechatPresenter;
import com.taltatia.cicloud.variety.dialog.NormalDialog;
import com.taltatia.cicloud.variety.emu.EventCode;
import com.taltatia.cicloud.variety.tool.ClickTool;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.security.SecureRandom;

public class BindWechatActivity extends BaseActivity<BindWechatPresenter> {


	@BindView(R.id.iv_bind)
	TextView ivBind;

	/**
	 * Null until the confirm button is first tapped; equals(null) is false, so replies arriving
	 * before that are dropped.
	 */
	private String wechatState;

	@Override
	protected boolean isBindEventBus() {
		// Opts this activity into EventBus; onReceiveEvent receives nothing without it.
		return true;
	}

	@Override
	public void setEventListener() {
		ivBind.setOnClickListener(new ClickTool.OnMultiClickListener() {
			@Override
			public void onMultiClick(View v) {

				NormalDialog normalDialog = new NormalDialog(BindWechatActivity.this);
				normalDialog.setDialogTitle("提示")
						.setDialogContent("确定更换当前的登录微信账号吗？\n换绑后将无法使用当前的微信账号登录")
						.setOkButton("更换", new ClickTool.OnMultiClickListener() {
							@Override
							public void onMultiClick(View v) {
								normalDialog.dismiss();
								WechatManger wechatManger = new WechatManger();
								// state is echoed back by WeChat and checked in onReceiveEvent
								wechatState = "bind" + (new SecureRandom().nextInt(10000) + 1);
								// The state runs from bind1 to bind10000, since nextInt(10000)
								// yields 0 to 9999; each tap replaces the previous value, so only
								// the latest request is accepted.
								wechatManger.sendTokenCode(wechatState, wechatManger.trans_bind);

							}
						}).showWithCancel();

			}
		});
	}

	@Override
	public void initView(Intent intent, Bundle savedInstanceState) {

	}

	@Override
	public BindWechatPresenter newPresenter() {
		return new BindWechatPresenter();
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_bind_wechat;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(Message msg) {
		// Ignores every bus message except WeChat events with arg1 1003, the only ones cast to
		// SendAuth.Resp below.
		if (msg.what == EventCode.wechat && msg.arg1 == 1003) {
			SendAuth.Resp resp = (SendAuth.Resp) msg.obj;
			if (resp == null) {
				return;
			}
			if (!resp.state.equals(wechatState)) {
				return;
			}
			// Cancelled or failed authorizations return silently, and the user sees no message.
			if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
				return;
			}
			String code = resp.code;
			presenter.bindWechat(code);
		}
	}


	public void onBindWechat() {
		// The listener is set before successDialog so that dismissing it finishes the activity;
		// unlike the phone screen, no result code is set.
		setDialogDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		successDialog("绑定成功");
	}
}
