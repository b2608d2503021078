/*
 * Actions that AppletWebView gives JsCallNative; it forwards them to the view itself, to its
 * AppWebListener, or to its activity result launcher.
 */
package com.taltatia.cicloud.common.custom.view.web;

import android.content.Intent;
import android.webkit.ValueCallback;

import com.taltatia.cicloud.common.communication.AdListener;

public interface WebInterceptor {
    void showAd(AdListener adListener);
    void goBack();
    void onReload();
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
    void startIntent(Intent intent);
}
