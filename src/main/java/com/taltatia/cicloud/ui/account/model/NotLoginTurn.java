/*
 * Holds a channel type and markId, plus the integer codes of the login channels.
 */
package com.taltatia.cicloud.ui.account.model;

public class NotLoginTurn {

    public String type; //默认的渠道
    public String markId;


    /**
     * 登录类型
     */
    public interface LoginType {

        //微信
        int WECHAT_TYPE = 1;

        //阿里云
        int  ALY_TYPE = 2;

        //腾讯云
        int TENCENT_TYPE = 3;

        //第三方推广
        int ACTIVE_TYPE = 10;

    }


}
