/*
 * Example game screen that wires up the SDK. onCreate calls init, whose onInitSuccess runs at once
 * and starts login, and onLoginSuccess reports the role and then requests payment. Errors are only
 * printed, and onDestroy passes on to the SDK so that it drops this activity and callback.
 */
package com.bc.game;

import android.app.Activity;
import android.os.Bundle;

import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.SDKHelper;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;

/**
 * 示例：游戏的主界面，SplashActivity 默认打开它
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKHelper.init(this, new SDKCallBack() {
            @Override
            public void onInitSuccess() {
                System.out.println("init ok, login");
                // Works here because BCSDK.init stores the activity and callback before it calls
                // onInitSuccess.
                SDKHelper.login();
            }

            @Override
            public void onLoginSuccess(String uid, String token) {
                System.out.println("login ok: uid=" + uid + " token=" + token);
                SDKGameAccountParam role = new SDKGameAccountParam();
                role.setServerId("s1");
                role.setRoleId("r1");
                role.setRoleName("勇者");
                role.setRoleLevel(10);
                // The role request and the pay request go out without waiting for each other, and
                // the role result is only logged.
                SDKHelper.gameAccount(role);

                SDKPayParam pay = new SDKPayParam();
                pay.setOrderId("game-order-1");
                pay.setProductName("60钻石");
                pay.setAmount(600);
                SDKHelper.pay(pay);
            }

            @Override
            public void onLogout() {
                System.out.println("logout");
            }

            @Override
            public void onExit() {
                // The SDK's exit only relays to this method, so the game decides to close the
                // screen.
                finish();
            }

            @Override
            public void notifyError(String msg) {
                System.out.println("error: " + msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes the SDK release its references to this activity and callback.
        SDKHelper.onDestroy();
    }
}
