/*
 * Collects a URL and a parameter map, then builds a form-encoded POST wrapped in a RequestCall.
 */
package com.garvefen.sdk.framework.okhttp.builder;

import com.garvefen.sdk.framework.okhttp.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {

    private String url;
    private Map<String, Object> params;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, Object> params) {
        // The map is read only at build time, so changes made to it before build still appear in
        // the form.
        this.params = params;
        return this;
    }

    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are skipped and others are sent as toString, so a null channel_id is
                // left out and the int 600 becomes 600.
                if (entry.getValue() != null) form.add(entry.getKey(), entry.getValue().toString());
            }
        }
        return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
    }
}
