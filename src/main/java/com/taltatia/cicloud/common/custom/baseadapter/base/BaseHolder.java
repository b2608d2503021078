/*
 * A plain holder for header, footer and empty rows, which have nothing to bind per position.
 */
package com.taltatia.cicloud.common.custom.baseadapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 万能Holder
 *
 */

public class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }
}
