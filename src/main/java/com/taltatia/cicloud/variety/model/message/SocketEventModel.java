/*
 * Public-field record of an event with ids, a type, two user ids and a status.
 */
package com.taltatia.cicloud.variety.model.message;

public class SocketEventModel {
    public long id;
    public String type;
    public String uid;
    public String senderUid;
    public int status;
    public long detailId;
}
