package com.taltatia.cicloud.ui.home.fragment.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.home.fragment.HomeImFragment;

/**
 * @Description: 社群
 */
public class HomeImPresenter extends BasePresenter<HomeImFragment> {

}
