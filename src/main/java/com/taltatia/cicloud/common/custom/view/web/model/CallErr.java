/*
 * Pairs an integer code with a message; both are set by the constructor and stay publicly
 * writable.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

/**
 * 执行方法的返回结果
 */
public class CallErr {
    public int code;
    public String msg;
    public CallErr(int code,String msg){
        this.code=code;
        this.msg=msg;
    }
}
