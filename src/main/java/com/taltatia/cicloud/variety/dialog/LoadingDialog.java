/*
 * Shows a modal box in one of two forms: a spinning progress wheel with an optional message, or a
 * result image with a message that closes itself after 1.5 seconds. setMsg switches to the spinner
 * form and setAlert to the result form. Both toggle the same three views. show starts the wheel
 * and dismiss stops it, so the wheel spins only while the dialog is up.
 */
package com.taltatia.cicloud.variety.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatia.cicloud.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoadingDialog extends Dialog {


    ProgressWheel progressWheel;
    TextView tvMsg;
    ImageView ivImg;
    // The dismiss that setAlert queues; setMsg takes it back.
    private final Runnable dismissLater = new Runnable() {
        @Override
        public void run() {
          dismiss();
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        initView();
    }

    private void initView() {
        setContentView(R.layout.layout_dialog_loading);
        progressWheel = findViewById(R.id.progress_wheel);
        tvMsg = findViewById(R.id.tv_msg);
        ivImg = findViewById(R.id.iv_img);
        // Touches outside the box do not close it. Back can still cancel it, because setCancelable
        // is left at its default.
        setCanceledOnTouchOutside(false);
    }

    public void setAlert(String msg,int type) {
        if (TextUtils.isEmpty(msg)) {
            if (tvMsg.getVisibility() != View.GONE) {
                tvMsg.setVisibility(View.GONE);
            }
        } else {
            if (tvMsg.getVisibility() != View.VISIBLE) {
                tvMsg.setVisibility(View.VISIBLE);
            }
            tvMsg.setText(msg);
        }
        // Hiding the wheel here does not call stopSpinning; only dismiss does that.
        if (progressWheel.getVisibility()!=View.GONE){
            progressWheel.setVisibility(View.GONE);
        }
        if (ivImg.getVisibility()!=View.VISIBLE){
            ivImg.setVisibility(View.VISIBLE);
        }
        int img;
        // A type of 2 selects the ic_vactor_tan_hao drawable. Any other value, including 0 or 1,
        // falls back to ic_success.
        if (type==2){
            img=R.drawable.ic_vactor_tan_hao;
        }else {
            img=R.drawable.ic_success;
        }
        ivImg.setImageDrawable(getContext().getDrawable(img));
        // Each call queues a dismiss, removed only by setMsg. Two calls 1 s apart close the dialog
        // at 1.5 s, not at 2.5 s.
        ivImg.postDelayed(dismissLater,1500);
    }

    /**
     * Puts the dialog back in spinner mode and cancels a pending dismiss of setAlert. Null or
     * empty msg hides the text line.
     */
    public void setMsg(String msg) {
        ivImg.removeCallbacks(dismissLater);
        if (progressWheel.getVisibility() != View.VISIBLE) {
            progressWheel.setVisibility(View.VISIBLE);
        }
        if (ivImg.getVisibility() != View.GONE) {
            ivImg.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(msg)) {
            if (tvMsg.getVisibility() != View.GONE) {
                tvMsg.setVisibility(View.GONE);
            }
        } else {
            if (tvMsg.getVisibility() != View.VISIBLE) {
                tvMsg.setVisibility(View.VISIBLE);
            }
            tvMsg.setText(msg);
        }
    }

    @Override
    public void show() {
        // spin is called only when the wheel is idle, so showing a dialog whose wheel already
        // spins does not restart it.
        if (!progressWheel.isSpinning()) {
            progressWheel.spin();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // The wheel is stopped before super.dismiss, and the next show starts it again.
        if (progressWheel.isSpinning()) {
            progressWheel.stopSpinning();
        }
        super.dismiss();
    }

}
