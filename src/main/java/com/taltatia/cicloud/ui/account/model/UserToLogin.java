/*
 * Completes a login: the user is recorded in AppUser, the socket client connects, the main page
 * starts and the current activity finishes.
 */
package com.taltatia.cicloud.ui.account.model;

import android.app.Activity;

import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.push.SocketClient;
import com.taltatia.cicloud.variety.model.user.UserLoginModel;
import com.taltatia.cicloud.variety.router.PageRouter;

public class UserToLogin {

    public void loginSuccess(Activity activity, UserLoginModel userLoginModel) {
        AppUser.loginSuccess(userLoginModel);
        // 开启服务
        SocketClient.getInstance().connect();
        PageRouter.newInstance().startAppMain(activity);
        // Finishing after starting the main page removes this login screen from the back stack.
        activity.finish();
    }

}
