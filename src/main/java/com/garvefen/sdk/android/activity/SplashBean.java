/*
 * Gson target for the agreement text and an int status flag; Gson fills the fields by name because
 * there are no setters.
 */
package com.garvefen.sdk.android.activity;

/**
 * getProcess 返回的协议信息
 */
public class SplashBean {

    private String agreement;
    private int app_announce_status;

    public String getAgreement() {
        return agreement;
    }

    public int getApp_announce_status() {
        return app_announce_status;
    }
}
