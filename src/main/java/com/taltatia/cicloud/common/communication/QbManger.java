/*
 * init has an empty body, and isInit is a public static flag that starts at 0.
 */
package com.taltatia.cicloud.common.communication;

public class QbManger {

    public void init() {

    }

    public static int isInit = 0;

    public static int isIsInit() {
        return isInit;
    }

}
