/*
 * WebView with JavaScript enabled from construction, a one-argument way to register a script
 * bridge, and a reset helper.
 */
package com.garvefen.sdk.android.widgets.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    private static final String JS_NAME = "garvefen";

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void addJavascriptInterface(Object object) {
        // Page scripts reach the object under the fixed global name garvefen.
        addJavascriptInterface(object, JS_NAME);
    }

    public void clean() {
        clearHistory();
        // Passing true also removes disk-cached files, not only the memory cache.
        clearCache(true);
    }
}
