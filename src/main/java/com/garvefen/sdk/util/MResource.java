/*
 * Looks up resource IDs by type and name at runtime with getIdentifier, so no generated constants
 * are needed; an unknown name returns 0.
 */
package com.garvefen.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源ID
 */
public class MResource {

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    private static int getIdByName(Context context, String type, String name) {
        // Searches the app's own package, so getId(context, "bc_splash_first_content") finds the
        // id resource with that name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
