/*
 * Presenter for MessageRewardActivity that adds nothing to BasePresenter.
 */
package com.taltatia.cicloud.ui.message.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.message.MessageRewardActivity;

public class MessageRewardPresenter extends BasePresenter<MessageRewardActivity> {
}
