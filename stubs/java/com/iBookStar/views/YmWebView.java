/*
 * Stand-in for the ad SDK's book-store web view (com.iBookStar.views.YmWebView), which the
 * registry does not serve. openBookStore() shows a plain local page instead of the SDK's store.
 */
package com.iBookStar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class YmWebView extends WebView {

    public YmWebView(Context context) {
        super(context);
    }

    public YmWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YmWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void openBookStore() {
        loadData("<html><body><h1>书城</h1></body></html>", "text/html; charset=utf-8", "utf-8");
    }
}
