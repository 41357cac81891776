/*
 * Login reply parsed by Gson; BCSDK keeps uid and token for later requests.
 */
package com.garvefen.sdk.bean;

public class LoginResponse {

    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
