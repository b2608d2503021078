/*
 * Declares hooks for a page title, going back, showing an ad with an AdListener, showing and
 * hiding a custom view, and load progress; each body is empty, so a subclass overrides only the
 * hooks it needs.
 */
package com.taltatia.cicloud.common.custom.view.web;

import android.view.View;
import android.webkit.WebChromeClient;

import com.taltatia.cicloud.common.communication.AdListener;

public class AppWebListener {
    public void receiveTitle(String title) {

    }

    public void goBack() {

    }
    public void showAd(AdListener listener){

    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

    public void onHideCustomView() {

    }

    public void progress(int newProgress) {

    }
}
