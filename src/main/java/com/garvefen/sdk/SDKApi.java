package com.garvefen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.listener.BindListener;
import com.garvefen.sdk.listener.ShareListener;

/**
 * SDKHelper forwards each call here unchanged. It only adds a null check on the shared instance.
 * appAttachBaseContext, appOnConfigurationChanged, appOnCreate and init may be the first calls an
 * implementation receives, since only they create it.
 */
public interface SDKApi {
    /**
     * 游戏应该在 Application上的 attachBaseContext 调用
     *
     * @param application application
     */
    @Deprecated
    void appAttachBaseContext(Application application);

    /**
     * 游戏应该在 Application的 onConfigurationChanged 调用
     */
    @Deprecated
    void appOnConfigurationChanged(Application application, Configuration newConfig);

    /**
     * 游戏应该在 Application中调用
     */
    void appOnCreate(Application application);


    /**
     * 初始化SDK
     *
     * @param activity 上下文
     * @param callback 回调
     */
    void init(Activity activity, SDKCallBack callback);

    void release();

    /**
     * 游戏应该在 Activity中调用
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 游戏应该在 Activity中调用
     */
    void onConfigurationChanged(Configuration configuration);

    /**
     * 游戏应该在 Activity中调用
     */
    void onDestroy();

    /**
     * 游戏应该在 Activity中调用
     */
    void onNewIntent(Intent intent);

    /**
     * 游戏应该在 Activity中调用
     */
    void onPause();

    /**
     * 游戏应该在 Activity中调用
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 游戏应该在 Activity中调用
     */
    void onRestart();

    /**
     * 游戏应该在 Activity中调用
     */
    void onResume();

    /**
     * 游戏应该在 Activity中调用
     */
    void onStart();

    /**
     * 游戏应该在 Activity中调用
     */
    void onStop();

    /**
     * SDKHelper marks its forwarding method deprecated, but the call still arrives here whenever
     * the instance exists.
     */
    void dispatchTouchEvent(MotionEvent ev);

    void exit();

    /**
     * SDKHelper.chat passes its args string straight through as this parameter.
     */
    void chat(String url);

    void login();

    void logout();

    void closeAccount();

    void quickLogout();


    /**
     * @param payParam 支付参数
     */
    void pay(SDKPayParam payParam);

    /**
     * 分享到微信
     */
    void wechatShare(SDKShareParam shareParam, ShareListener shareListener);

    /**
     * 绑定微信
     */
    void wechatBind(BindListener bindListener);

    /**
     * Takes the same listener type as wechatBind.
     */
    void douyinBind(BindListener bindListener);

    void gameAccount(SDKGameAccountParam param);

}
