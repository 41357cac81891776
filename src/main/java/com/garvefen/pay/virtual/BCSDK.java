/*
 * Implements SDKApi as one shared object that the game drives. appOnCreate loads the SDK
 * parameters from an asset and starts the OAID lookup, and init stores the activity and the game's
 * callback. The account, payment, role and bind methods each post a form request built by
 * getParams, and every callback runs later on the main thread. ServerCallback passes server errors
 * to the game's notifyError, while bind reports failures to its own listener instead. mUid and
 * mToken are shared state: login sets them, logout clears them, and getParams attaches them to
 * every later request while a token is held.
 */
package com.garvefen.pay.virtual;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;

import com.garvefen.pay.virtual.utils.SDKTools;
import com.garvefen.sdk.OAIDHelper;
import com.garvefen.sdk.SDKApi;
import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.SDKHelper;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.LoginResponse;
import com.garvefen.sdk.bean.PayResponse;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.callback.ErrorNotifier;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.listener.BindListener;
import com.garvefen.sdk.listener.ShareListener;
import com.garvefen.sdk.util.GsonUtil;

import java.util.HashMap;

/**
 * SDKApi 的实现，SDK 的唯一实例
 */
public class BCSDK implements SDKApi {

    private static final String TAG = "BCSDK";
    /**
     * post appends the endpoint name to this prefix, so post("pay", ...) targets the pay path
     * under it.
     */
    private static final String BASE_URL = "https://api.sdk.example/wap/";
    /**
     * getInstance creates it lazily and nothing resets it, so all callers share the same
     * parameters, callback and login state.
     */
    private static BCSDK instance;

    private Application mApplication;
    /**
     * init sets it and release clears it; chat, pay and wechatShare start their pages from it.
     */
    private Activity mActivity;
    /**
     * Every use except init and getErrorNotifier checks it for null, so events that arrive after
     * release are dropped.
     */
    private SDKCallBack mCallBack;
    /**
     * Starts empty and is replaced by the parsed asset config in appOnCreate. Gson stores JSON
     * numbers here as Double, which SDKParams.getLong converts.
     */
    private SDKParams mSDKParams = new SDKParams();
    /**
     * mUid and mToken come from the login response, and getParams sends them only while mToken is
     * non-null.
     */
    private String mUid;
    private String mToken;

    /**
     * Synchronized so that two threads calling it before the first creation still get one
     * instance.
     */
    public static synchronized BCSDK getInstance() {
        if (instance == null) {
            instance = new BCSDK();
        }
        return instance;
    }

    public SDKParams getSDKParams() {
        return mSDKParams;
    }

    /**
     * Returns the game's callback as the error sink, or null before init and after release.
     */
    public ErrorNotifier getErrorNotifier() {
        return mCallBack;
    }

    @Override
    public void appAttachBaseContext(Application application) {
        mApplication = application;
    }

    @Override
    public void appOnConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void appOnCreate(Application application) {
        mApplication = application;
        // Reads the whole garvefen_config asset as one JSON object. Values put into the previous
        // map are lost because the map is replaced.
        mSDKParams = GsonUtil.json2Bean(SDKTools.getAssetConfigs(application, "garvefen_config"), SDKParams.class);
        // The OAID arrives through the listener and is kept in SDKHelper, where login later reads
        // it for the oaid field.
        new OAIDHelper(new OAIDHelper.OAIDListener() {
            @Override
            public void onDeviceId(String oaid) {
                Log.d(TAG, "oaid:" + oaid);
                SDKHelper.setOaid(oaid);
            }
        }).getDeviceIds(application);
    }

    @Override
    public void init(Activity activity, SDKCallBack callback) {
        mActivity = activity;
        mCallBack = callback;
        // Success is reported before init returns, so a game that logs in from onInitSuccess, as
        // MainActivity does, already has mActivity and mCallBack set.
        callback.onInitSuccess();
    }

    @Override
    public void release() {
        // Only the activity and the callback are dropped. mUid and mToken stay, so requests after
        // a later init still carry the old token.
        mActivity = null;
        mCallBack = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
    }

    @Override
    public void exit() {
        // The SDK only relays the request, and the game's onExit decides what closing means.
        if (mCallBack != null) mCallBack.onExit();
    }

    @Override
    public void chat(String url) {
        // Opens the in-app web page for the given address under the customer service title,
        // without sending any request.
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("title", "客服");
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

    @Override
    public void login() {
        HashMap<String, Object> params = getParams();
        // Added after getParams because login is the only request that carries the device id.
        params.put("oaid", SDKHelper.getOaid());
        // With ServerCallback, a failed login reaches the game through notifyError and mUid and
        // mToken keep their previous values.
        post("login", params, new ServerCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                mUid = response.getUid();
                mToken = response.getToken();
                if (mCallBack != null) mCallBack.onLoginSuccess(mUid, mToken);
            }
        });
    }

    @Override
    public void logout() {
        // Logout is local only: no request is sent and the callback fires at once.
        mUid = null;
        mToken = null;
        if (mCallBack != null) mCallBack.onLogout();
    }

    @Override
    public void closeAccount() {
        // The current token tells the server which account to close. The local credentials are
        // cleared through logout, which also fires onLogout, only after the server succeeds.
        post("closeAccount", getParams(), new ServerCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                logout();
            }
        });
    }

    @Override
    public void quickLogout() {
        logout();
    }

    @Override
    public void pay(SDKPayParam payParam) {
        HashMap<String, Object> params = getParams();
        params.put("order_id", payParam.getOrderId());
        params.put("product_name", payParam.getProductName());
        params.put("amount", payParam.getAmount());
        // The whole PayResponse, url and referer together, is serialized into the json extra with
        // type 1 for WebViewActivity. An amount of 600 is sent as the form value 600.
        post("pay", params, new ServerCallback<PayResponse>() {
            @Override
            public void onResponse(PayResponse response) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", "支付");
                intent.putExtra("type", 1);
                intent.putExtra("json", GsonUtil.bean2Json(response));
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void wechatShare(SDKShareParam shareParam, ShareListener shareListener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.tencent.mm");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, shareParam.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareParam.getContent() + "\n" + shareParam.getUrl());
        // Checked before starting so that a missing handler is reported through onShareFail
        // instead of failing the launch. Success means the share screen was started, not that the
        // user shared.
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            shareListener.onShareFail("未安装微信");
            return;
        }
        mActivity.startActivity(intent);
        shareListener.onShareSuccess();
    }

    @Override
    public void wechatBind(BindListener bindListener) {
        bind("wechat", bindListener);
    }

    @Override
    public void douyinBind(BindListener bindListener) {
        bind("douyin", bindListener);
    }

    @Override
    public void gameAccount(SDKGameAccountParam param) {
        HashMap<String, Object> params = getParams();
        params.put("server_id", param.getServerId());
        params.put("role_id", param.getRoleId());
        params.put("role_name", param.getRoleName());
        params.put("role_level", param.getRoleLevel());
        // A success is only logged, but a failure still reaches the game through ServerCallback's
        // notifyError.
        post("role", params, new ServerCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                Log.d(TAG, "role:" + response);
            }
        });
    }

    /**
     * Shared by wechatBind and douyinBind, which differ only in the type field.
     */
    private void bind(String type, final BindListener bindListener) {
        HashMap<String, Object> params = getParams();
        params.put("type", type);
        // A plain JsonCallback rather than ServerCallback, so a failed bind goes only to
        // bindListener.onBindFail and never to the game's notifyError.
        post("bind", params, new JsonCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                bindListener.onBindSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                bindListener.onBindFail(msg);
            }
        });
    }

    /**
     * Builds a fresh map for each request. The game id comes from manifest meta-data (0 when there
     * is none) and the channel from the garvefen_channel asset (null when unreadable, so
     * PostFormBuilder leaves it out).
     */
    private HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", SDKTools.getMetaIntValue(mApplication, "BC_GAME_ID"));
        params.put("channel_id", SDKTools.getAssetConfigs(mApplication, "garvefen_channel"));
        // Before login the request carries no uid or token, and the server decides whether the
        // endpoint accepts that.
        if (mToken != null) {
            params.put("uid", mUid);
            params.put("token", mToken);
        }
        return params;
    }

    private <T> void post(String name, HashMap<String, Object> params, JsonCallback<T> callback) {
        // Returns at once; RequestCall invokes the callback later on the main thread.
        OkHttpUtils.post().url(BASE_URL + name).params(params).build().execute(callback);
    }

    /**
     * 服务器返回错误时通知游戏
     */
    private abstract class ServerCallback<T> extends JsonCallback<T> {
        @Override
        public void onError(int code, String msg) {
            Log.d(TAG, "onError:" + code + " " + msg);
            // Guarded because a response can arrive after release has cleared the callback.
            if (mCallBack != null) mCallBack.notifyError(msg);
        }
    }
}
