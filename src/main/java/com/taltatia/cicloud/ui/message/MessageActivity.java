/*
 * Adds a public uid field to BaseActivity; both message screens here set it in initView.
 */
package com.taltatia.cicloud.ui.message;

import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.mvp.BasePresenter;

public abstract class MessageActivity<P extends BasePresenter> extends BaseActivity<P> {
    public String uid;
}
