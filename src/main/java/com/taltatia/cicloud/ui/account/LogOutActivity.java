/*
 * Screen for deleting the current account. initView shows the phone from the cached user info.
 * Tapping the delete button opens a confirmation dialog, whose OK button closes the dialog and
 * calls presenter.toZhu. resultOk shows a success dialog and finishes the activity when it is
 * dismissed.
 */
package com.taltatia.cicloud.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.ui.account.presenter.LogOutPresenter;
import com.taltatia.cicloud.variety.dialog.NormalDialog;
import com.taltatia.cicloud.variety.model.user.UserInfo;
import com.taltatia.cicloud.variety.tool.ClickTool;

public class LogOutActivity extends BaseActivity<LogOutPresenter> {


	@BindView(R.id.iv_tel)
	TextView ivTel;
	@BindView(R.id.iv_sub)
	TextView ivSub;

	@Override
	public void setEventListener() {
		ivSub.setOnClickListener(new ClickTool.OnMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				// A new dialog is built on each tap, so nothing is shared between attempts.
				NormalDialog normalDialog = new NormalDialog(LogOutActivity.this);
				normalDialog.setDialogTitle("提示")
						.setDialogContent("确定注销当前账号吗,帐号一旦被注销成功将不可恢复")
						.setOkButton("确定", new ClickTool.OnMultiClickListener() {
							@Override
							public void onMultiClick(View v) {
								// The dialog is dismissed before the request, so a second OK tap
								// cannot reach the presenter through it.
								normalDialog.dismiss();
								presenter.toZhu();
							}
						}).showWithCancel();
			}
		});
	}

	@Override
	public void initView(Intent intent, Bundle savedInstanceState) {
		UserInfo userInfo = AppUser.getUserInfo();
		// Reads the cached user, so a number updated by the phone binding screen appears here.
		ivTel.setText("当前账号：" + userInfo.getPhone());
	}

	@Override
	public LogOutPresenter newPresenter() {
		return new LogOutPresenter();
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_log_out;
	}

	public void resultOk() {
		// The listener must be set before successDialog so that closing it ends the screen.
		setDialogDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		successDialog("等待客服审核");
	}
}
