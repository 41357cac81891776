/*
 * Keeps WebViewClient's default page loading behaviour unchanged.
 */
package com.garvefen.sdk.android.widgets.x5;

import com.tencent.smtt.sdk.WebViewClient;

public class X5WebViewClient extends WebViewClient {
}
