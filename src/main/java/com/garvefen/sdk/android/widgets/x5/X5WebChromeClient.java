/*
 * Mirrors page load progress onto a ProgressBar and sends the page's file-upload requests to an
 * image picker.
 */
package com.garvefen.sdk.android.widgets.x5;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.garvefen.sdk.util.ImageWebUploadUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class X5WebChromeClient extends WebChromeClient {

    private final Activity mActivity;
    private final ProgressBar mProgressBar;

    public X5WebChromeClient(Activity activity, ProgressBar progressBar) {
        mActivity = activity;
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        mProgressBar.setProgress(progress);
        // Hidden once loading reaches 100 and shown again for any lower value, such as when a new
        // page starts loading.
        mProgressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        ImageWebUploadUtil.choose(mActivity, filePathCallback);
        // Returning true tells the WebView the request is handled. The page receives its file only
        // when the activity passes its result to ImageWebUploadUtil.onActivityResult.
        return true;
    }
}
