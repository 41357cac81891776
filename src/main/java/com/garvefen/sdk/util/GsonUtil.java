/*
 * Converts between objects and JSON through one shared Gson instance. json2Bean takes a Type, so
 * the generic targets from JsonCallback.getType work.
 */
package com.garvefen.sdk.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String bean2Json(Object bean) {
        return GSON.toJson(bean);
    }

    public static <T> T json2Bean(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
