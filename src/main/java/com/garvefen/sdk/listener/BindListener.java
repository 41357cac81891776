/*
 * Outcome of wechatBind or douyinBind. The failure message is the response body, the exception
 * message or empty response.
 */
package com.garvefen.sdk.listener;

public interface BindListener {
    void onBindSuccess();

    void onBindFail(String msg);
}
