/*
 * Presenter for HomeFlowFragment that adds nothing to BasePresenter.
 */
package com.taltatia.cicloud.ui.home.fragment.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.home.fragment.HomeFlowFragment;

public class HomeFlowPresenter extends BasePresenter<HomeFlowFragment> {

}
