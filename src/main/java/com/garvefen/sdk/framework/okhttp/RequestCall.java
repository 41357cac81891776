/*
 * Sends one prepared request asynchronously and reports exactly one outcome to the JsonCallback: a
 * network failure, an HTTP error, an unparsable or empty body, or the parsed bean. The OkHttp
 * worker thread never calls the callback itself. Both the success path and sendError post through
 * a main-looper Handler, so game code always runs on the main thread.
 */
package com.garvefen.sdk.framework.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步发送请求，结果回调到主线程
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final JsonCallback<T> callback) {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a failure that has no HTTP response at all, such as a refused
                // connection.
                sendError(callback, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                try {
                    // Read before the status check so that a non-2xx reply passes its body text on
                    // as the error message.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        sendError(callback, code, body);
                        return;
                    }
                    // Gson returns null for an empty body and throws on malformed JSON. Both cases
                    // end in onError with the HTTP code.
                    final T bean = GsonUtil.json2Bean(body, callback.getType());
                    if (bean == null) {
                        sendError(callback, code, "empty response");
                        return;
                    }
                    // Posted to the main looper because OkHttp calls onResponse on its own thread
                    // and callbacks touch UI; pay, for example, starts an activity.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(bean);
                        }
                    });
                } catch (Exception e) {
                    sendError(callback, code, e.getMessage());
                } finally {
                    // Closed on every path, including the early returns, so that the connection is
                    // released.
                    response.close();
                }
            }
        });
    }

    private static void sendError(final JsonCallback<?> callback, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, msg);
            }
        });
    }
}
