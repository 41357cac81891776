/*
 * Acts as a launch screen before the game's main activity. It reads SDK params to choose an
 * optional splash image and a delay, and optionally a first-run consent panel. When consent is
 * required and not yet stored, the consent text is built from the index/agreement params or from a
 * SplashBean, taken from the cache or fetched from the server, with the fetch retried every second
 * on error. Agreeing stores the flag and schedules a GAME_ACTIVITY message after mSplashTime; the
 * handler then starts the launcher activity and finishes. onDestroy clears the handler, so pending
 * launches and retries don't fire after the screen is gone.
 */
package com.garvefen.sdk.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.SDKParams;
import com.garvefen.pay.virtual.utils.SDKTools;
import com.garvefen.sdk.SDKHelper;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.ToastUtil;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class SplashActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "SplashActivity";
    private View mRoot;
    private View mGame;
    private View mFirstLayout;
    private View mAgree;
    private View mCancel;
    private TextView mFirstContent;
    /**
     * Delay in milliseconds before the game launches. It stays 0 unless the TIME param is
     * positive, so without a splash the launch is immediate.
     */
    private long mSplashTime = 0L;
    private static final long RELOAD_TIME = 1000L;
    private static final int GAME_ACTIVITY = 888;
    private static final String NEED_FIRST = "need_first";
    private static final String AGREEMENT = "agreement";
    private static final String INDEX = "index";
    private static final String TIME = "time";
    public static final String LANDSCAPE = "landscape";
    private SplashBean mSplashBean;

    private Activity mContext;

    /**
     * Runs on the main looper; every delayed GAME_ACTIVITY message ends up in gameActivity.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GAME_ACTIVITY) {
                gameActivity();
            }
        }
    };

    /**
     * Retry task for the agreement fetch, posted RELOAD_TIME after a failed request.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getGameAgreement();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        SDKHelper.appOnCreate(getApplication());
        setContentView(MResource.getLayoutId(mContext, "garvefen_activity_splash"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        initView();

        SDKParams params = BCSDK.getInstance().getSDKParams();

        // A positive TIME turns on the splash image; for example, 3000 shows it for 3000 ms before
        // the game starts.
        Long time = params.getLong(TIME);
        if (time != null && time > 0) {
            mRoot.setBackgroundColor(Color.BLACK);
            mGame.setVisibility(View.VISIBLE);
            mSplashTime = time;

            int resId = MResource.getDrawableId(this,"garvefen_splash");

            Boolean landscape = params.getBoolean(LANDSCAPE);
            if (landscape != null && landscape) {
                resId = MResource.getDrawableId(this,"garvefen_splash_landscape");
            }

            // A resource id of 0 is treated as absent, so the image view keeps whatever the layout
            // gives it.
            if (resId != 0){
                ImageView imageView = findViewById(MResource.getId(this,"bc_splash_image"));
                imageView.setImageResource(resId);
            }

        } else {

            mGame.setVisibility(View.GONE);
        }

        Log.d(TAG, "mSplashTime:" + mSplashTime);

        // The consent gate runs only when NEED_FIRST is true. Once agreement has been stored, it
        // goes straight to the delayed launch and skips the panel.
        Boolean needFirst = params.getBoolean(NEED_FIRST);
        if (needFirst != null && needFirst) {
            if (PreferencesUtil.getInstance(mContext).isAgreeFirst()) {
                mHandler.sendEmptyMessageDelayed(GAME_ACTIVITY, mSplashTime);
                return;
            }

            mRoot.setBackgroundColor(Color.BLACK);

            // Switches the X5 library to the system WebView before any agreement page can be
            // opened.
            QbSdk.forceSysWebView();

            // An empty INDEX means the links come from a SplashBean: the cached one if present,
            // otherwise one fetched from the server. A non-empty INDEX builds the links from
            // params directly.
            String index = BCSDK.getInstance().getSDKParams().getString(INDEX);
            if (TextUtils.isEmpty(index)) {
                mSplashBean = PreferencesUtil.getInstance(mContext).getSplashBean(mContext);
                if (mSplashBean == null) {
                    getGameAgreement();
                } else {
                    initData();
                }
            } else {
                initData();
            }

        } else {
            mHandler.sendEmptyMessageDelayed(GAME_ACTIVITY, mSplashTime);
        }
    }

    public void initView() {
        mRoot = findViewById(getId("bc_splash_root"));
        mGame = findViewById(getId("bc_splash_game_layout"));
        mFirstLayout = findViewById(getId("bc_splash_first_layout"));
        mFirstLayout.setVisibility(View.GONE);
        mFirstContent = findViewById(getId("bc_splash_first_content"));
        mAgree = findViewById(getId("bc_splash_first_confirm"));
        mAgree.setOnClickListener(this);
        mCancel = findViewById(getId("bc_splash_first_cancel"));
        mCancel.setOnClickListener(this);
    }

    /**
     * Called from onCreate or from the fetch callback. It appends to mFirstContent instead of
     * replacing it, so each call adds another copy of the text. LinkMovementMethod is needed for
     * the clickable spans to receive taps.
     */
    private void initData() {
        mFirstLayout.setVisibility(View.VISIBLE);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("请您在使用本游戏前充分阅读\n");

        String index = BCSDK.getInstance().getSDKParams().getString(INDEX);
        // With no INDEX and a bean present, there is one combined link to the bean's agreement
        // URL. Otherwise there are two links, to the AGREEMENT and INDEX params.
        if (TextUtils.isEmpty(index) && mSplashBean != null) {
            ssb.append(getSpannableString("《用户注册协议和隐私政策》", mSplashBean.getAgreement()));
        } else {
            String agreement = BCSDK.getInstance().getSDKParams().getString(AGREEMENT);
            ssb.append(getSpannableString("《用户注册协议》", agreement));
            ssb.append("和");
            ssb.append(getSpannableString("《隐私政策》", index));
        }

        ssb.append("各条款，了解我们对您个人信息的处理规则及申请权限的目的。点击“同意”按钮代表您已同意前述协议及本指引。\n");
        ssb.append("在您使用游戏的过程中，我们可能会申请【存储（相册）权限用于下载缓存相关文件。如您希望通过语音、视频与其他游戏玩家互动，我们可能申请您的麦克风、摄像头、蓝牙、地理位置权限】为您实现相关功能。\n");
        ssb.append("上述权限均不会默认或强制开启收集信息。");
        mFirstContent.append(ssb);
        mFirstContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes the whole text one link that opens WebViewActivity with the text as its title. It is
     * drawn in the fixed blue without an underline.
     */
    private SpannableString getSpannableString(final String text, final String url) {
        SpannableString clickString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                goWeb(text, url);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#288dfe"));
                ds.setUnderlineText(false);
            }
        };
        // The span covers 0 to length. EXCLUSIVE_EXCLUSIVE keeps text appended next to it from
        // joining the link.
        clickString.setSpan(clickableSpan, 0, clickString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return clickString;
    }

    private void goWeb(String title, String url) {
        Log.d(TAG, "title:" + title);
        Log.d(TAG, "url:" + url);

        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Posts the game id from manifest metadata and the channel from asset config. On success it
     * caches the bean under the version key, records the announce status when it equals 1, and
     * shows the consent text.
     */
    private void getGameAgreement() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id",SDKTools.getMetaIntValue(mContext,"BC_GAME_ID"));
        params.put("channel_id",SDKTools.getAssetConfigs(mContext,"garvefen_channel"));

        OkHttpUtils.post().url("https://api.sdk.example/wap/getProcess").params(params)
                .build().execute(new JsonCallback<SplashBean>() {
            @Override
            public void onResponse(SplashBean response) {
                Log.d(TAG, "onResponse:" + response);
                mSplashBean = response;
                PreferencesUtil.getInstance(mContext).saveSplashBean(mContext, response);
                if (response.getApp_announce_status() == 1){
                    PreferencesUtil.getInstance(mContext).setAnnounceStatus();
                }
                initData();
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "onError:" + msg);
                // Schedules a retry only while the activity is alive. Removing the callback first
                // keeps at most one retry pending, so retries repeat every 1000 ms until one
                // succeeds.
                if (!isFinishing()) {
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, RELOAD_TIME);
                }
            }

            @Override
            protected boolean needShowLoading() {
                // The request runs without a loading indicator.
                return false;
            }
        });
    }

    protected int getId(String res) {
        return MResource.getId(this, res);
    }

    private static final String CLASS_NAME = "com.bc.game.MainActivity";

    /**
     * Cancels any pending retry first. It takes the class name from the BC_LAUNCHER_ACTIVITY
     * metadata, or CLASS_NAME when that is empty. If the class can't be loaded, nothing is
     * started, but the splash still finishes.
     */
    private void gameActivity() {
        mHandler.removeCallbacks(mRunnable);
        String className = SDKTools.getMetaValue(this, "BC_LAUNCHER_ACTIVITY");

        Class<?> clazz;
        if (TextUtils.isEmpty(className)) {
            clazz = getActivityClass(CLASS_NAME);
        } else {
            clazz = getActivityClass(className);
        }

        if (clazz != null) {
            Log.d("ThirdSDK", clazz.getName());
            Intent intent = new Intent(mContext, clazz);
            startActivity(intent);
            // Turns off the transition animation between the splash and the game.
            overridePendingTransition(0, 0);
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, both the launch and the retry.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns null instead of throwing; catching Throwable also covers linkage errors raised while
     * loading the class.
     */
    private Class<?> getActivityClass(String name) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return clazz;
    }

    @Override
    public void onClick(View v) {
        // Agreeing hides the panel, stores the flag and schedules the launch. Cancelling only
        // shows a toast, so the panel stays until the user agrees.
        if (v.getId() == mAgree.getId()) {
            mFirstLayout.setVisibility(View.GONE);
            PreferencesUtil.getInstance(mContext).setAgreeFirst();
            mHandler.sendEmptyMessageDelayed(GAME_ACTIVITY, mSplashTime);
        } else if (v.getId() == mCancel.getId()) {
            ToastUtil.show(mContext, "您必须同意才能进入游戏~");
        }
    }

}
