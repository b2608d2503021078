/*
 * Presenter for MutualActivity that adds nothing to BasePresenter.
 */
package com.taltatia.cicloud.ui.down.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.down.MutualActivity;

public class MutualPresenter extends BasePresenter<MutualActivity> {}
