/*
 * Receives the toBack answer; close is false only when the page explicitly returned false.
 */
package com.taltatia.cicloud.common.custom.view.web;

public interface WebBack {
    void onBackListener(boolean close);
}
