/*
 * A general holder that inflates a layout or wraps a given view and caches child lookups by id, so
 * repeated binds avoid searching the view tree.
 */
package com.taltatia.cicloud.common.custom.baseadapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 复用Holder
 *
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;

    private ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    public static ViewHolder create(Context context, int layoutId,
                                    ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        return new ViewHolder(itemView);
    }

    public static ViewHolder create(View itemView) {
        return new ViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A miss is stored too, but a stored null still fails this check, so the search repeats
        // for ids that are not in the layout.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails where the result is
        // assigned.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 赋值TextView
     *
     * @param viewId
     * @param text
     */
    public void setText(int viewId, String text) {
        // viewId must name a TextView inside this holder's layout.
        TextView view = getView(viewId);
        view.setText(text);
    }

}
