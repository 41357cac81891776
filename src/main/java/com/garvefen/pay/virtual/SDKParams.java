/*
 * A JSON object map with typed getters that return null when a key is missing or holds another
 * type.
 */
package com.garvefen.pay.virtual;

import java.util.HashMap;

/**
 * assets/garvefen_config 中的SDK参数
 */
public class SDKParams extends HashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    /**
     * Accepts any Number, so a JSON 2000 parsed as the Double 2000.0 gives 2000, 2.7 is cut to 2,
     * and the string "2000" gives null.
     */
    public Long getLong(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    public Boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }
}
