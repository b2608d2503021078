/*
 * A Toast that uses an inflated layout as its view and routes the text setters to that layout's
 * TextView. init sets the container's width to 80% of the screen width. It places the toast at the
 * top centre, one sixth of the screen height down.
 */
package com.taltatia.cicloud.common.custom.view.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatia.cicloud.R;

public class CustomToast extends Toast {

    private TextView textView;

    public CustomToast(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View toastRoot = View.inflate(context, R.layout.layout_toast, null);
        textView = toastRoot.findViewById(R.id.content);
        this.setView(toastRoot);
        // Adding 0.5 before the cast rounds: 1080px wide gives 864.5, which becomes 864.
        int marginWidth = (int) ((context.getResources().getDisplayMetrics().widthPixels * 0.8f) + 0.5f);//设置最大区域

        int height = context.getResources().getDisplayMetrics().heightPixels;//高位置
        RelativeLayout linearLayout = toastRoot.findViewById(R.id.toast_linear);
        // The cast holds only if toast_linear's parent in layout_toast is a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        linearParams.width = marginWidth;
        linearLayout.setLayoutParams(linearParams);
        // On a 2400px-high screen the y offset is 400px.
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, height / 6);
    }

    /**
     * These write into the inflated TextView instead of the base Toast text handling.
     */
    @Override
    public void setText(CharSequence s) {
        textView.setText(s);
    }

    @Override
    public void setText(int resId) {
        textView.setText(resId);
    }
}
