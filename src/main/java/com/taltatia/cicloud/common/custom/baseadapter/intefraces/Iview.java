/*
 * Declares the contract for a status view attached to a BaseAdapter. It inflates and binds its own
 * view, tracks no-more-data and result states, and accepts a click listener for when its state
 * becomes an error.
 */
package com.taltatia.cicloud.common.custom.baseadapter.intefraces;

import android.view.View;
import android.view.ViewGroup;

import com.taltatia.cicloud.common.custom.baseadapter.base.BaseAdapter;

public interface Iview {
    /**
     * Status codes valued 0 through 4, implicitly public static final.
     */
    int RE_NORMAL = 0;
    int RE_LING = 1;
    int RE_SUCCESS = 2;
    int RE_FAIL = 3;
    int RE_NO = 4;

    void reSetNoMoreDate();

    boolean isAttach();

    void onLing();

    void setBaseAdapter(BaseAdapter baseAdapter);

    void setNoMoreData();

    void finishDate(boolean res);

    View getView(ViewGroup parent);

    void bindView();

    int getContentLayoutId();

    /**
     * 状态改成错误时的监听方法
     */
    void failListener(View.OnClickListener view);
}
