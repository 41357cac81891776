/*
 * Base class for request callbacks; RequestCall asks getType for the target type before it parses
 * the body.
 */
package com.garvefen.sdk.framework.okhttp.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 返回的 JSON 解析为 T，回调在主线程
 */
public abstract class JsonCallback<T> {

    public abstract void onResponse(T response);

    public abstract void onError(int code, String msg);

    protected boolean needShowLoading() {
        return true;
    }

    public Type getType() {
        // Reads T from the declaring subclass, so new ServerCallback<LoginResponse>() {} yields
        // LoginResponse.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
