/*
 * Holds the footer's display state and inflated root view, and leaves the drawing to subclasses
 * through bindView and getContentLayoutId. Each state setter stores the new state and redraws at
 * once only after getView has inflated a view. Otherwise getView draws the latest state when the
 * row is created.
 */
package com.taltatia.cicloud.common.custom.baseadapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltatia.cicloud.common.custom.baseadapter.intefraces.Iview;

/**
 * Footer
 *
 */

public abstract class BaseFooter implements Iview {
    /**
     * 0 原 1 加载 2 成功 3 失败  4 没有更多数据
     */
    int state = RE_NORMAL;
    View rootView;
    /**
     * These texts are package-visible so subclasses read them in bindView; changing one, as
     * setTEXT_NO does, shows only on the next bind.
     */
    String TEXT_NORMAL = "上滑加载更多";
    String TEXT_LING = "正在加载";
    String TEXT_SUCCESS = "加载成功";
    String TEXT_FAIL = "加载失败,点击重试";
    String TEXT_NO = "无更多数据";
    BaseAdapter baseAdapter = null;

    @Override
    public void setBaseAdapter(BaseAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }

    @Override
    public void finishDate(boolean isSuccess) {
        if (isSuccess) {
            state = RE_SUCCESS;
        } else {
            state = RE_FAIL;
        }
        if (isAttach())
            bindView();
    }

    @Override
    public void setNoMoreData() {
        state = RE_NO;
        if (isAttach())
            bindView();
    }

    @Override
    public void reSetNoMoreDate() {
        state = RE_NORMAL;
        if (isAttach())
            bindView();
    }

    @Override
    public void onLing() {
        state = RE_LING;
        if (isAttach())
            bindView();
    }

    @Override
    public View getView(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(getContentLayoutId(), parent, false);
        bindView();
        return rootView;
    }


    @Override
    public boolean isAttach() {
        return rootView != null;
    }

    public void setTEXT_NO(String text_no) {
        TEXT_NO = text_no;
    }
}
