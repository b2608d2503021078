/*
 * Lets the user edit their nickname. The field starts with the current nickname from AppUser, and
 * the text is passed to the presenter's updateNickName when the bar button is tapped. A text
 * watcher keeps the bar button enabled only while the text is non-empty and differs from the
 * nickname loaded at start. The tap handler also refuses empty text with a toast.
 */
package com.taltatia.cicloud.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.ui.user.presenter.UserNicknamePresenter;
import com.taltatia.cicloud.variety.tool.ClickTool;

public class UserNicknameActivity extends BaseActivity<UserNicknamePresenter> {

    @BindView(R.id.iv_nickname)
    EditText ivNickname;
    @BindView(R.id.iv_bar)
    PageBarView ivBar;
    /**
     * Holds the nickname read in initView; the watcher compares against it to decide whether
     * anything has changed.
     */
    private String lastNick = "";

    @Override
    public void setEventListener() {

    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        lastNick = AppUser.getUserInfo().getNickname();
        // The initial text is set before initEdit adds the watcher, so setting it does not trigger
        // afterTextChanged.
        ivNickname.setText(lastNick);
        initEdit();
        ivBar.setButtonListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Skips the update if the activity is already closing.
                if (isFinishing()) return;
                // A second empty check alongside the watcher's, made on the text at the moment of
                // the tap. Whitespace-only text passes both checks because nothing is trimmed.
                if (TextUtils.isEmpty(ivNickname.getText().toString())) {
                    ToastUtil.show(presenter.getView(), "昵称不能为空");
                    return;
                }
                presenter.updateNickName(ivNickname.getText().toString());
            }
        });
    }

    private void initEdit() {
        ivNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For a loaded nickname "Amy": "Amy" disables the button, "" disables it, and
                // "Amy2" enables it. The comparison is exact and case-sensitive.
                if (editable.toString().equals(lastNick)) {
                    ivBar.enButton(false);
                } else {
                    if (TextUtils.isEmpty(editable.toString())) {
                        ivBar.enButton(false);
                    } else {
                        ivBar.enButton(true);
                    }
                }
            }
        });
    }

    @Override
    public UserNicknamePresenter newPresenter() {
        return new UserNicknamePresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_nickname;
    }
}
