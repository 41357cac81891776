/*
 * Hands out the single BCSDK instance as the SDK implementation.
 */
package com.garvefen.sdk;

import com.garvefen.pay.virtual.BCSDK;

public class SDKApiFactory {

    public static BCSDK getInstance() {
        return BCSDK.getInstance();
    }
}
