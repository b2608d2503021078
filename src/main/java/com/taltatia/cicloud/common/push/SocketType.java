/*
 * Frame prefixes shared by the socket sender and the receiver.
 */
package com.taltatia.cicloud.common.push;

public class SocketType {
    public static String HEART="******PING";
    public static String MESSAGE="***message|";

}
