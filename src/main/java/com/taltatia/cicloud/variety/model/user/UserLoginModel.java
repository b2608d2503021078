package com.taltatia.cicloud.variety.model.user;

/**
 * The login reply: the token for later requests and the user.
 */
public class UserLoginModel {
    private String token;
    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
