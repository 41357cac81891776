/*
 * Fetches the device OAID through the MdidSdkHelper SDK and passes it to an OAIDListener as a
 * string, using "" when no usable identifier is available. The constructor loads the native
 * library and checks the SDK version, and records any failure in isSDKError. getDeviceIds then
 * initialises the certificate, starts the SDK with this object as its callback, and calls
 * onSupport itself for result codes whose message says no callback will follow. onSupport moves
 * delivery to the main thread, where handleSupplier turns unsupported, missing or all-zero
 * identifiers into "".
 */
package com.garvefen.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

/**
 * 获取OAID辅助类
 */
public class OAIDHelper implements IIdentifierListener {
    private static final String TAG = "OAIDHelper";
    private static final int HELPER_VERSION_CODE = 20230202;
    /**
     * Set by either failure in the constructor; once it is true, getDeviceIds skips the SDK
     * entirely and delivers "" to the listener.
     */
    private boolean isSDKError = false;
    private boolean isCertInit = false;
    private final OAIDListener mOAIDListener;

    public interface OAIDListener {
        void onDeviceId(String oaid);
    }

    public OAIDHelper(OAIDListener callbackListener) {
        this.mOAIDListener = callbackListener;
        try {  // 使用SDK获取设备ID需要加载msaoaidsec动态库
            System.loadLibrary("msaoaidsec");
        } catch (Throwable error) {
            Log.e(TAG, "SDK System.loadLibrary Error." + error.getMessage());
            isSDKError = true;
        }
        try {
            // A version mismatch is only logged and does not set isSDKError; only a throw while
            // reading the SDK constant marks the helper as unusable.
            if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {  //校验版本
                Log.e(TAG, "SDK version not match.");
            }
        } catch (Throwable error) {
            Log.e(TAG, "SDK version UnsatisfiedLinkError." + error.getMessage());
            isSDKError = true;
        }
    }

    public void getDeviceIds(Context cxt) {
        if (isSDKError) {
            Log.e(TAG, "OAID 实例化错误：");
            this.onSupport(null);
            return;
        }

        if (!isCertInit) {
            // Retried on every call until it returns true; a failure is only logged, and InitSdk
            // still runs afterwards.
            isCertInit = MdidSdkHelper.InitCert(cxt, "");
            if (!isCertInit) {
                Log.e(TAG, "getDeviceIds: cert init failed");
            }
        }

        // Passing this object makes onSupport the SDK's callback, so a result may arrive during
        // this call or later.
        int errCode = MdidSdkHelper.InitSdk(cxt, true, this);
        String errMsg = "";
        IdSupplierImpl idSupplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            errMsg = "证书未初始化或证书无效，SDK内部不会回调";
        } else if (errCode == 1008612) {
            errMsg = "不支持的设备, SDK内部不会回调";
        } else if (errCode == 1008613) {
            errMsg = "加载配置文件出错, SDK内部不会回调";
        } else if (errCode == 1008611) {
            errMsg = "不支持的设备厂商, SDK内部不会回调";
        } else if (errCode == 1008614) {
            Log.i(TAG, "获取接口是异步的，SDK内部会回调");
        } else if (errCode == 1008615) {
            errMsg = "sdk调用出错, SDK内部不会回调";
        } else if (errCode == 1008610) {
            Log.i(TAG, "获取接口是同步的，SDK内部会回调");
        } else {
            Log.e(TAG, "getDeviceIds: unknown code: " + errCode);
        }

        // Only the branches that set errMsg reach here; the two branches that just log leave
        // delivery to the SDK, and for an unknown code this method delivers nothing.
        if (!TextUtils.isEmpty(errMsg)) {
            Log.e(TAG, errMsg);
            // A freshly built supplier holding no SDK result is passed so that the listener is
            // still called once.
            this.onSupport(idSupplier);
        }
    }

    /**
     * 回调切换到主线程执行
     */
    @Override
    public void onSupport(IdSupplier supplier) {
        // The SDK callback and the direct calls in getDeviceIds all pass through here, so
        // handleSupplier and the listener run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handleSupplier(supplier);
                }
            });
        } else {
            handleSupplier(supplier);
        }
    }

    private void handleSupplier(IdSupplier supplier) {
        String oaid = "";
        // With no listener, the result is dropped and nothing else happens.
        if (mOAIDListener == null) {
            Log.e(TAG, "onSupport: callbackListener is null");
            return;
        }

        if (supplier == null) {
            Log.e(TAG, "onSupport: supplier is null");
            mOAIDListener.onDeviceId(oaid);
            return;
        }

        //判断是否支持oaid
        boolean isSupported = supplier.isSupported();
        Log.d(TAG, "isSupported: " + isSupported);
        if (!isSupported) {
            mOAIDListener.onDeviceId(oaid);
            return;
        }

        //获取oaid
        oaid = supplier.getOAID();
        Log.d(TAG, "supplier.getOAID(): " + oaid);
        // An all-zero identifier is reported as "", the same value the listener gets when OAID is
        // unsupported.
        if (!TextUtils.isEmpty(oaid) && oaid.equals("00000000-0000-0000-0000-000000000000")) {
            oaid = "";
        }
        mOAIDListener.onDeviceId(oaid);
    }

}
