/*
 * Game-side events raised by BCSDK: onInitSuccess from init, onLoginSuccess after the login
 * response, onLogout from logout, and onExit from exit.
 */
package com.garvefen.sdk;

import com.garvefen.sdk.callback.ErrorNotifier;

/**
 * 游戏实现的回调，失败通过 notifyError 通知游戏
 */
public interface SDKCallBack extends ErrorNotifier {
    void onInitSuccess();

    void onLoginSuccess(String uid, String token);

    void onLogout();

    void onExit();
}
