/*
 * Full-page overlay with two centred children: a spinner with a caption, and a tappable failure
 * text. The three public methods show one of them or hide the whole layout. It begins in the
 * loading state because only the failure view starts hidden.
 */
package com.taltatia.cicloud.common.custom.view.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Overlay covering a page while its data loads. It starts in the loading state; finishOk hides
 * it, finishFail shows a retry prompt. Tapping the prompt goes back to loading and calls the
 * reloading listener.
 */
public class LoadingLayout extends FrameLayout {
    private final LinearLayout loadingView;
    private final TextView failView;
    private View.OnClickListener reLoadingListener;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background set in XML is kept; white is applied only when none is given, so the page
        // beneath stays covered.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Swallows touches so the page below cannot be used while covered.
        setClickable(true);

        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER_HORIZONTAL);
        ProgressBar progressBar = new ProgressBar(context);
        loadingView.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));
        TextView loadingText = new TextView(context);
        loadingText.setText("加载中...");
        loadingText.setTextColor(Color.GRAY);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(10);
        loadingView.addView(loadingText, textParams);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        failView = new TextView(context);
        failView.setText("加载失败,点击重试");
        failView.setTextColor(Color.GRAY);
        failView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        failView.setGravity(Gravity.CENTER);
        failView.setPadding(dp(20), dp(20), dp(20), dp(20));
        failView.setVisibility(GONE);
        // Switching to loading before calling the listener lets it reload, and later call finishOk
        // or finishFail, on a layout already showing loading. With no listener set, the tap still
        // shows loading.
        failView.setOnClickListener(v -> {
            onLoading();
            if (reLoadingListener != null) {
                reLoadingListener.onClick(v);
            }
        });
        addView(failView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void addReLoadingListener(View.OnClickListener listener) {
        this.reLoadingListener = listener;
    }

    public void onLoading() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        failView.setVisibility(GONE);
    }

    /**
     * Hides the whole overlay, so it no longer swallows touches. The inner views keep their state
     * until onLoading or finishFail.
     */
    public void finishOk() {
        setVisibility(GONE);
    }

    public void finishFail() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        failView.setVisibility(VISIBLE);
    }

    /**
     * Converts dp to pixels for this screen, truncating toward zero: 10dp at density 2.75 is 27.5,
     * which gives 27.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
