package com.sdk.douyou.bean;

/**
 * The signed-in player, as the sign-in flow hands it over.
 */
public class LoginSuccessBean {
    private String uid;
    private String token;

    public LoginSuccessBean(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
