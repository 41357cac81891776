/*
 * Runs the app end to end under Robolectric against SDKServerStub. The splash screen shows the
 * agreement, and accepting it opens MainActivity, whose init, login and pay chain ends with the
 * payment page being started. main runs the same test through JUnit so that it can be launched as
 * a program, and each step is printed.
 */
package com.bc.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garvefen.sdk.TestEnv;
import com.garvefen.sdk.android.activity.SplashActivity;
import com.garvefen.sdk.bean.PayResponse;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.SDKServerStub;

/**
 * Starts the app under Robolectric as Android would, against the SDK server stand-in:
 * mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        // The exit status is 0 only when the test passed, so a script can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        SDKServerStub server = new SDKServerStub();
        // Must come before any activity starts so that every SDK request goes to the stub.
        OkHttpUtils.initClient(server.client());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("1. SplashActivity started as the launcher");
        TextView content = splash.findViewById(MResource.getId(splash, "bc_splash_first_content"));
        // Waits until the agreement text view has any text, because it is filled only after the
        // activity starts.
        TestEnv.waitFor(() -> content.length() > 0);
        System.out.println("2. agreement:\n" + content.getText());

        splash.findViewById(MResource.getId(splash, "bc_splash_first_confirm")).performClick();
        System.out.println("3. 同意 clicked");
        // Moves the main looper clock on by two seconds so that work delayed after the click runs
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent game = shadowOf(splash).getNextStartedActivity();
        System.out.println("4. SplashActivity opened " + game.getComponent().getClassName());

        // Built with the intent that the splash started, as the system would do.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        // Settled twice because the pay request is sent from onLoginSuccess, only after the login
        // response has been handled.
        TestEnv.settle();
        TestEnv.settle();
        Intent pay = shadowOf(main).getNextStartedActivity();
        PayResponse order = GsonUtil.json2Bean(pay.getStringExtra("json"), PayResponse.class);
        System.out.println("5. payment page opened: " + order.getUrl());
        server.stop();
    }
}
