/*
 * Adapter that shows a list of strings as centred text rows. It builds each TextView in code and
 * reuses recycled views through convertView.
 */
package com.taltatia.cicloud.variety.dialog.botdialog;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltatia.cicloud.common.utils.SizeUtil;

import java.util.List;

/**
 * The rows of BottomListDialog: one centred text per entry.
 */
class BottomListAdapter extends BaseAdapter {
    private final List<String> listData;

    BottomListAdapter(List<String> listData) {
        // The list is held, not copied, so later changes to it change what the adapter reports.
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place, not its text.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever returns TextViews.
        TextView textView = (TextView) convertView;
        // Styling happens only when a view is created; a recycled view keeps its style and only
        // gets new text.
        if (textView == null) {
            textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // 14 dp of padding on every side, about 42 px at density 3.
            int padding = SizeUtil.dp2px(14);
            textView.setPadding(padding, padding, padding, padding);
        }
        textView.setText(listData.get(position));
        return textView;
    }
}
