/*
 * Shows a sheet anchored to the bottom at full width, with an optional hint, a grid of
 * image-and-text items and a cancel row that closes it. addItem appends one item view to the grid
 * per call, in call order, and returns the dialog for chaining. setDialogHint changes the hint and
 * setCancel closes the sheet.
 */
package com.taltatia.cicloud.variety.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.UpDaDownItemView;
import com.taltatia.cicloud.common.custom.view.layout.GridView;

public class TaskDialog extends Dialog {

    private TextView ivHint;
    private GridView ivGrid;
    public TaskDialog addItem(int img, String value, View.OnClickListener listener){
        UpDaDownItemView itemView=new UpDaDownItemView(getContext());
        // The view is added to the grid before its image, text and listener are set. Each call
        // adds a new view, so calling twice with the same values shows two items.
        ivGrid.addView(itemView);
        itemView.setImage(img);
        itemView.setText(value);
        itemView.setOnClickListener(listener);
        return this;
    }


    public TaskDialog(Context context) {
        super(context, R.style.BottomDialog);
        init(context);
    }

    private void init(Context context){
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_task_bottom, null);
        setContentView(inflate);
        ivHint=inflate.findViewById(R.id.dialog_hint);
        ViewGroup.LayoutParams layoutParams =inflate.getLayoutParams();
        layoutParams.width= context.getResources().getDisplayMetrics().widthPixels;
        inflate.setLayoutParams(layoutParams);
        ivGrid=inflate.findViewById(R.id.dialog_grid);
        TextView ivCancel = inflate.findViewById(R.id.dialog_cancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // getWindow is checked for null before bottom gravity and the dialogWindowAnim animations
        // are applied.
        if (getWindow()!=null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        }
        setCancelable(true);
    }


    public TaskDialog setDialogHint(String msg){
        // A null or empty msg hides the hint row; any other text shows it.
        if (!TextUtils.isEmpty(msg)){
            ivHint.setVisibility(View.VISIBLE);
            ivHint.setText(msg);
        }else {
            ivHint.setVisibility(View.GONE);
        }
        return this;
    }

    public void setCancel() {
        // Calling this on a dialog that is not showing does nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
