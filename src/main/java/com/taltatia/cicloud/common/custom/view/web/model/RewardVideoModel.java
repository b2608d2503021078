/*
 * Holds an extra string and a play-now flag, each exposed through a plain getter.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

public class RewardVideoModel {
    public String extra;
    public boolean playNow;

    public String getExtra() {
        return extra;
    }

    public boolean isPlayNow() {
        return playNow;
    }
}
