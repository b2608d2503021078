/*
 * Shows a full-width list dialog pinned to the bottom of an Activity and reports which row was
 * tapped. Callers chain setDataList and setOnItemClickListener, then call show. Each show builds a
 * new Dialog and keeps it in the dialog field. The cancel view, a row tap and hideDialog each
 * dismiss that dialog and clear the field. Rows are drawn by BottomListAdapter inside a
 * DialogListView.
 */
package com.taltatia.cicloud.variety.dialog.botdialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.Arrays;
import java.util.List;

public class BottomListDialog {
    private Dialog dialog;
    private Activity activity;
    private OnItemClickListener itemClickListener;
    private List<String> listData;

    public BottomListDialog(Activity ctx) {
        activity = ctx;
    }

    public static BottomListDialog newInstance(Activity cxt) {
        return new BottomListDialog(cxt);
    }

    public BottomListDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
        return this;
    }

    public BottomListDialog setDataList(List<String> data) {
        listData = data;
        return this;
    }

    public BottomListDialog setDataList(String... data) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        listData = Arrays.asList(data);
        return this;
    }

    public void show() {
        // Nothing happens until a list has been set.
        if (listData != null)
            show(listData);
    }

    /**
     * The given list is used only for this display and is not stored in listData; a null or empty
     * list shows nothing.
     */
    public void show(List<String> listData) {
        if(listData == null)return;
        if (listData.size() < 1) return;

        // Only one dialog is kept at a time: a repeat call dismisses the open one before building
        // another.
        if(dialog != null){
            if(dialog.isShowing())dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(activity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_list, null);
        // setContentView must come before getLayoutParams, because the view inflated with a null
        // root has no layout params until the dialog attaches it; the width is then forced to the
        // screen width.
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);

        TextView textCancel = contentView.findViewById(R.id.iv_cancel);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog !=null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }
        });
        DialogListView listView = contentView.findViewById(R.id.iv_list);
        listView.setAdapter(new BottomListAdapter(listData));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener and the dismissal run only when ClickTool.isFastClick() returns
                // true; i is the row position in the list.
                if(ClickTool.isFastClick()){
                    if(itemClickListener!=null) itemClickListener.itemClick(i);
                    hideDialog();
                }
            }
        });

        if(dialog.getWindow() != null){
            dialog.getWindow().setGravity(Gravity.BOTTOM);//可以设置显示的位置
            dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim); //添加动画
        }
        dialog.setCancelable(true);   //用户可以点击后退键关闭Dialog
        if(!activity.isDestroyed())dialog.show();
    }

    public void hideDialog() {
        if(dialog !=null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = null;
    }

    public interface OnItemClickListener{
        void itemClick(int position);
    }
}
