package com.taltatia.cicloud.variety.model.message;

/**
 * The JSON after the "***message|" prefix: name is "common" or "reward", msgId is fetched over
 * HTTP.
 */
public class SocketMessageModel {
    public String name;
    public String msgId;
}
