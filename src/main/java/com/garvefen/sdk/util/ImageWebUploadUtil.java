/*
 * choose and onActivityResult work as a pair that the host activity must connect, and REQUEST_CODE
 * matches them; results with any other code are ignored.
 */
package com.garvefen.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * 网页选择图片上传：保存网页的回调，选图结果回传给网页
 */
public class ImageWebUploadUtil {

    private static final int REQUEST_CODE = 0x1001;
    /**
     * Holds one pending page callback at a time. A new choose replaces it, and it is cleared after
     * one result so the page is answered only once.
     */
    private static ValueCallback<Uri[]> mFilePathCallback;

    public static void choose(Activity activity, ValueCallback<Uri[]> filePathCallback) {
        mFilePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mFilePathCallback == null) return;
        // A cancel, a missing intent or a missing data URI all answer the page with null.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        mFilePathCallback = null;
    }
}
