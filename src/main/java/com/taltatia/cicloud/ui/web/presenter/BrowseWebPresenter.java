/*
 * Presenter for BrowseWebActivity that adds nothing to BasePresenter.
 */
package com.taltatia.cicloud.ui.web.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.web.BrowseWebActivity;

public class BrowseWebPresenter extends BasePresenter<BrowseWebActivity> {

}
