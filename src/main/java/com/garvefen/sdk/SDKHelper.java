/*
 * Static entry point that forwards a game's lifecycle, account, payment, share and bind calls to
 * one shared SDKApi, which it obtains lazily from SDKApiFactory.getInstance(). Only
 * appAttachBaseContext, appOnConfigurationChanged, appOnCreate and init create that instance.
 * Every other forwarding method checks mSDKApi for null, so its call is dropped until one of those
 * four has run. init passes the activity's Application to appOnCreate before calling SDKApi.init,
 * so the Application setup runs once even if the game never calls appOnCreate itself. The class
 * also holds an OAID string that callers set and read.
 */
package com.garvefen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;

import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.listener.BindListener;
import com.garvefen.sdk.listener.ShareListener;

public class SDKHelper {
    private static final String TAG = "SDKHelper";

    /**
     * Shared delegate for the whole process; it stays null until a creating method calls the
     * factory, and nothing here ever resets it.
     */
    private static SDKApi mSDKApi;

    /**
     * Starts as "", so getOaid returns an empty string rather than null until setOaid is called.
     */
    private static String oaid = "";
    /**
     * Static, so the appOnCreate guard lasts for the life of the process.
     */
    private static boolean isOnCreate = false;//防止游戏多次调用onCreate


    public static void closeAccount() {
        Log.d(TAG, "closeAccount()");
        if (mSDKApi != null) mSDKApi.closeAccount();
    }

    //执行退出登录操作
    public static void quickLogout() {
        Log.d(TAG, "quickLogout()");
        if (mSDKApi != null) mSDKApi.quickLogout();
    }

    @Deprecated
    public static void dispatchTouchEvent(MotionEvent event) {
        // Unlike the other forwarders, this one logs nothing, so a dropped touch event leaves no
        // trace.
        if (mSDKApi != null) mSDKApi.dispatchTouchEvent(event);
    }


    public static void exit() {
        Log.d(TAG, "exit()");
        if (mSDKApi != null) mSDKApi.exit();
    }

    public static void chat(String args) {
        Log.d(TAG, "chat()");
        if (mSDKApi != null) mSDKApi.chat(args);
    }


    /**
     * 设置OAID
     *
     * @param id 设备的OAID
     */
    public static void setOaid(String id) {
        // Stored exactly as given, with no null or format check, and returned unchanged by
        // getOaid.
        oaid = id;
    }

    public static String getOaid() {
        return oaid;
    }

    /**
     * 游戏应该在 Application的attachBaseContext调用
     *
     * @param application 上下文
     */
    @Deprecated
    public static void appAttachBaseContext(Application application) {
        Log.d(TAG, "appAttachBaseContext()");
        // Creating the delegate here lets this Application hook work even when it is the first
        // call into the helper.
        if (mSDKApi == null) mSDKApi = SDKApiFactory.getInstance();
        mSDKApi.appAttachBaseContext(application);
    }


    /**
     * 游戏应该在 Application onConfigurationChanged调用
     *
     * @param application 上下文
     * @param newConfig   参数
     */
    @Deprecated
    public static void appOnConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "appOnConfigurationChanged()");
        if (mSDKApi == null) mSDKApi = SDKApiFactory.getInstance();
        mSDKApi.appOnConfigurationChanged(application, newConfig);
    }

    /**
     * 游戏应该在 Application中调用
     *
     * @param application 上下文
     */
    public static void appOnCreate(Application application) {
        //防止游戏多次执行oncreate方法
        if (isOnCreate) return;
        // The flag is set before delegating, so a second call returns early even if the first
        // SDKApi.appOnCreate threw.
        isOnCreate = true;

        Log.d(TAG, "appOnCreate()");
        // Lazy creation lets appOnCreate be the first call; later calls reuse the same instance.
        if (mSDKApi == null) mSDKApi = SDKApiFactory.getInstance();
        mSDKApi.appOnCreate(application);
    }


    /**
     * 初始化SDK
     *
     * @param activity 上下文
     * @param sdkCallBack 回调
     */
    public static void init(Activity activity, SDKCallBack sdkCallBack) {
        Log.d(TAG, "init()");
        // This goes through the guard, so it does nothing if the game already called appOnCreate;
        // otherwise it is the one appOnCreate run, using the activity's Application.
        SDKHelper.appOnCreate(activity.getApplication());
        // In the usual order appOnCreate has already created the instance; repeating the check
        // keeps init from depending on how that call ended.
        if (mSDKApi == null) mSDKApi = SDKApiFactory.getInstance();
        mSDKApi.init(activity, sdkCallBack);
    }


    /**
     * 登录
     */
    public static void login() {
        Log.d(TAG, "login()");
        // If init or an Application hook has not yet created the delegate, login is dropped, and
        // the log line above is the only trace.
        if (mSDKApi != null) mSDKApi.login();
    }


    /**
     * 登出
     */
    public static void logout() {
        Log.d(TAG, "logout()");
        if (mSDKApi != null) mSDKApi.logout();
    }

    /**
     * 游戏应该在 Activity中调用
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        if (mSDKApi != null) mSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 游戏应该在 Activity中调用
     */
    public static void onConfigurationChanged(Configuration configuration) {
        Log.d(TAG, "onConfigurationChanged()");
        if (mSDKApi != null) mSDKApi.onConfigurationChanged(configuration);
    }


    /**
     * 游戏应该在 Activity中调用
     */
    public static void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // mSDKApi is not cleared here, so calls made after onDestroy still reach the same
        // instance.
        if (mSDKApi != null) {
            mSDKApi.onDestroy();
        }
    }

    /**
     * 游戏应该在 Activity中调用
     */
    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent()");
        if (mSDKApi != null) mSDKApi.onNewIntent(intent);
    }

    /**
     * 游戏应该在 Activity中调用
     */
    public static void onPause() {
        Log.d(TAG, "onPause()");
        if (mSDKApi != null) mSDKApi.onPause();
    }

    /**
     * 游戏应该在 Activity中调用
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        // requestCode and both arrays are passed through unchanged.
        if (mSDKApi != null)
            mSDKApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 游戏应该在 Activity中调用
     */
    public static void onRestart() {
        Log.d(TAG, "onRestart()");
        if (mSDKApi != null) mSDKApi.onRestart();
    }

    /**
     * 游戏应该在 Activity中调用
     */
    public static void onResume() {
        Log.d(TAG, "onResume()");
        if (mSDKApi != null) mSDKApi.onResume();
    }

    /**
     * 游戏应该在 Activity中调用
     */
    public static void onStart() {
        Log.d(TAG, "onStart()");
        if (mSDKApi != null) mSDKApi.onStart();
    }

    /**
     * 游戏应该在 Activity中调用
     */
    public static void onStop() {
        Log.d(TAG, "onStop()");
        if (mSDKApi != null) mSDKApi.onStop();
    }


    public static void gameAccount(SDKGameAccountParam param) {
        Log.d(TAG, "gameAccount()");
        if (mSDKApi != null) mSDKApi.gameAccount(param);
    }

    public static void pay(SDKPayParam param) {
        Log.d(TAG, "pay()");
        // The parameter is forwarded without any check; validation, if any, is up to the delegate.
        if (mSDKApi != null) mSDKApi.pay(param);
    }


    public static void wechatShare(SDKShareParam sdkShare, ShareListener sdkShareListener) {
        Log.d(TAG, "wechatShare()");
        // When the delegate is missing, sdkShareListener is never called, so a caller waiting on
        // it gets no result.
        if (mSDKApi != null) mSDKApi.wechatShare(sdkShare, sdkShareListener);
    }


    public static void wechatBind(BindListener bindListener) {
        Log.d(TAG, "wechatBind()");
        // As with sharing, bindListener gets no callback if the delegate does not exist yet.
        if (mSDKApi != null) mSDKApi.wechatBind(bindListener);
    }

    public static void douyinBind(BindListener bindListener) {
        Log.d(TAG, "douyinBind()");
        // Same forwarding as wechatBind, with the same silent drop before the delegate exists.
        if (mSDKApi != null) mSDKApi.douyinBind(bindListener);
    }
}
