/*
 * Presenter typed to SplashActivity, with no members beyond BasePresenter.
 */
package com.taltatia.cicloud.ui.main.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.main.SplashActivity;

public class SplashPresenter  extends BasePresenter<SplashActivity> {

}
