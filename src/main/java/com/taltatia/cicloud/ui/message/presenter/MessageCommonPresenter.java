/*
 * Presenter for MessageCommonActivity that adds nothing to BasePresenter.
 */
package com.taltatia.cicloud.ui.message.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.message.MessageCommonActivity;

public class MessageCommonPresenter extends BasePresenter<MessageCommonActivity> {
}
