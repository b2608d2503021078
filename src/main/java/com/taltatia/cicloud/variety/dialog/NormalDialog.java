/*
 * Builds a full-width dialog with a title, a content text and up to three buttons: cancel, warn
 * and ok. The setters return the dialog, so calls can be chained before show. Each button setter
 * makes its button visible and replaces its click listener. show makes sure at least the cancel
 * button is visible, so a dialog set up with no buttons can still be closed.
 */
package com.taltatia.cicloud.variety.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.variety.tool.ClickTool;

public class NormalDialog extends Dialog {



    private TextView ivTitle;
    private TextView ivContent;
    private TextView ivCancel;
    private TextView ivWarn;
    private TextView ivOk;
    public NormalDialog(Context context) {
        super(context, R.style.BottomDialog);
        init(context);
    }

    private void init(Context context){
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
        setContentView(inflate);
        ViewGroup.LayoutParams layoutParams =inflate.getLayoutParams();
        // The width is the screen width in pixels, for example 1080 on a display 1080 pixels wide,
        // so the content spans the whole screen.
        layoutParams.width= context.getResources().getDisplayMetrics().widthPixels;
        inflate.setLayoutParams(layoutParams);
        ivTitle=inflate.findViewById(R.id.dl_title);
        ivContent=inflate.findViewById(R.id.dl_content);
        ivCancel=inflate.findViewById(R.id.dl_cancel);
        ivWarn=inflate.findViewById(R.id.dl_warn);
        ivOk=inflate.findViewById(R.id.dl_ok);
        // This is the default cancel action. A later setCancelButton replaces this listener, so
        // the listener passed there must call dismiss itself if the dialog should close.
        ivCancel.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
    }

    public NormalDialog setCancelButton(String title,View.OnClickListener listener){
        if (ivCancel.getVisibility()!=View.VISIBLE){
            ivCancel.setVisibility(View.VISIBLE);
        }
        // In all three button setters, a null or empty title keeps the label already set in the
        // layout.
        if (!TextUtils.isEmpty(title)){
            ivCancel.setText(title);
        }
        ivCancel.setOnClickListener(listener);
        return this;
    }

    public NormalDialog setWarnButton(String title, View.OnClickListener listener){
        if (ivWarn.getVisibility()!=View.VISIBLE){
            ivWarn.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(title)){
            ivWarn.setText(title);
        }
        ivWarn.setOnClickListener(listener);
        return this;
    }

    public NormalDialog setOkButton(String title, View.OnClickListener listener){
        if (ivOk.getVisibility()!=View.VISIBLE){
            ivOk.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(title)){
            ivOk.setText(title);
        }
        ivOk.setOnClickListener(listener);
        return this;
    }

    public NormalDialog setDialogTitle(String title){
        ivTitle.setText(title);
        return this;
    }

    public NormalDialog setDialogContent(String content){
        ivContent.setText(content);
        return this;
    }

    public TextView getIvContent() {
        return ivContent;
    }

    @Override
    public void show() {
        // Cancel is shown only when all three buttons are GONE. If any button was set, cancel
        // stays as it is.
        if (ivCancel.getVisibility()==View.GONE&&ivWarn.getVisibility()==View.GONE&&ivOk.getVisibility()==View.GONE){
            ivCancel.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    public void showWithCancel() {
        // Unlike show, this forces cancel visible even when other buttons are already shown.
        ivCancel.setVisibility(View.VISIBLE);
        show();
    }
}
