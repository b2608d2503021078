/*
 * Bean carrying a post token and an invite code, each with a getter and setter; both stay null
 * until set.
 */
package com.taltatia.cicloud.variety.model.user;

public class LoginPage {
    private String postToken;
    private String inviteCode;

    public String getPostToken() {
        return postToken;
    }

    public void setPostToken(String postToken) {
        this.postToken = postToken;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
