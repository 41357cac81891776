/*
 * Stores SDK flags and a cached SplashBean in a private SharedPreferences file, reached through
 * one lazily created instance. The splash bean key ends with the app's version name, so a cached
 * bean is read back only under the same version, and after an upgrade the lookup misses. Reads
 * give false or null when nothing is stored or parsing fails. Writes use apply, so they return
 * before the data reaches disk.
 */
package com.garvefen.sdk.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garvefen.sdk.util.GsonUtil;

class PreferencesUtil {

    /**
     * Created on the first getInstance call; the context passed to later calls is ignored.
     */
    private static PreferencesUtil instance;
    private final SharedPreferences sp;
    private static final String PREFERENCE_NAME = "PREFERENCE_GARVEFEN";
    private static final String FIRST_OPEN_AGREE = "first_open_agree";
    private static final String ANNOUNCE_STATUS = "app_announce_status";
    private static final String SPLASH_BEAN = "splash_bean";

    static PreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesUtil(context);
        }
        return instance;
    }

    private PreferencesUtil(Context context) {
        sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    boolean isAgreeFirst() {
        return sp != null && sp.getBoolean(FIRST_OPEN_AGREE, false);
    }

    void setAgreeFirst() {
        if (sp != null) {
            sp.edit().putBoolean(FIRST_OPEN_AGREE, true).apply();
        }
    }

    void setAnnounceStatus() {
        if (sp != null) {
            sp.edit().putBoolean(ANNOUNCE_STATUS, true).apply();
        }
    }

    void saveSplashBean(Context context, SplashBean bean) {
        if (sp != null) {
            // The key is the prefix plus the version name; for version "2.3" the bean is stored as
            // JSON under "splash_bean2.3".
            sp.edit().putString(SPLASH_BEAN + getAppVersionName(context), GsonUtil.bean2Json(bean)).apply();
        }
    }

    SplashBean getSplashBean(Context context) {
        if (sp != null) {
            try {
                // A missing key yields the empty default. Any exception from reading or parsing is
                // swallowed and the method returns null, which callers treat as "no cached bean".
                String json = sp.getString(SPLASH_BEAN + getAppVersionName(context), "");
                return GsonUtil.json2Bean(json, SplashBean.class);
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    /**
     * Reads versionName from the package manager for the app's own package.
     */
    synchronized String getAppVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when package info can't be read, so bean keys then use "splash_bean1.0".
        return "1.0";
    }


}
