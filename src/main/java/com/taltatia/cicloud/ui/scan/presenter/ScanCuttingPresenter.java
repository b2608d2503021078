/*
 * Presenter for ScanCuttingActivity that adds nothing to BasePresenter's behaviour.
 */
package com.taltatia.cicloud.ui.scan.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.scan.ScanCuttingActivity;

public class ScanCuttingPresenter extends BasePresenter<ScanCuttingActivity> {
}
