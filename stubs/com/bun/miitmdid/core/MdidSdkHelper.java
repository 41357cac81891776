// Stand-in for the MSA OAID SDK (not served by any registry). Its certificate is a licence
// check: InitCert always refuses, so InitSdk answers 1008616 (no valid certificate) and never
// calls back.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20230202;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return 1008616;
    }
}
