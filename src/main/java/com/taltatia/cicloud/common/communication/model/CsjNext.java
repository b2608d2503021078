/*
 * Plain holder pairing a splash ad with a type string and an integer.
 */
package com.taltatia.cicloud.common.communication.model;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

public class CsjNext {
    public String type;
    public int other;
    public CSJSplashAd ad;
}
