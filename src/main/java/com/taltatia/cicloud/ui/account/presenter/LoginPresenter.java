/*
 * Empty presenter bound to LoginActivity; it adds nothing to BasePresenter.
 */
package com.taltatia.cicloud.ui.account.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.account.LoginActivity;

public class LoginPresenter extends BasePresenter<LoginActivity> {

    public LoginPresenter() {
    }

}
