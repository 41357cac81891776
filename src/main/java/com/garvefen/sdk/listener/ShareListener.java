/*
 * Outcome of wechatShare; failure is reported when no app can take the share intent.
 */
package com.garvefen.sdk.listener;

public interface ShareListener {
    void onShareSuccess();

    void onShareFail(String msg);
}
