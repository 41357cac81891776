/*
 * Holds the one OkHttpClient that every RequestCall uses and hands out a new form builder for each
 * request.
 */
package com.garvefen.sdk.framework.okhttp;

import com.garvefen.sdk.framework.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * 替换网络请求使用的 OkHttpClient
     */
    public static void initClient(OkHttpClient okHttpClient) {
        // RequestCall reads the client when execute runs, so a replacement applies to every later
        // request. Launcher relies on this to reach its stub server.
        mOkHttpClient = okHttpClient;
    }

    public static OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
