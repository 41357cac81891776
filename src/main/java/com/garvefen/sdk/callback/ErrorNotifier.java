/*
 * Receives server error messages; SDKCallBack extends it so that the game gets them.
 */
package com.garvefen.sdk.callback;

public interface ErrorNotifier {
    void notifyError(String msg);
}
