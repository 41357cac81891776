/*
 * Reads configuration from manifest application meta-data through getMetaData and from whole text
 * files under assets. Each reader logs the error and returns null instead of throwing.
 */
package com.garvefen.pay.virtual.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Scanner;

public class SDKTools {

    private static final String TAG = "SDKTools";

    public static String getMetaValue(Context context, String name) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? null : metaData.getString(name);
    }

    public static int getMetaIntValue(Context context, String name) {
        Bundle metaData = getMetaData(context);
        // Gives 0 when there is no meta-data. Bundle.getInt also gives 0 for a missing or non-int
        // key, so a 0 result can mean either case.
        return metaData == null ? 0 : metaData.getInt(name);
    }

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaData: " + e.getMessage());
            return null;
        }
    }

    /**
     * 读取 assets 下的配置文件
     */
    public static String getAssetConfigs(Context context, String name) {
        try (Scanner scanner = new Scanner(context.getAssets().open(name), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole file.
            // An empty file makes next throw, and the catch turns that into null.
            return scanner.useDelimiter("\\A").next().trim();
        } catch (Exception e) {
            Log.e(TAG, "getAssetConfigs: " + e.getMessage());
            return null;
        }
    }
}
