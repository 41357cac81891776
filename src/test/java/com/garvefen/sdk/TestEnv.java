/*
 * Gives each test a fresh SDK. reset() points OkHttpUtils at SDKServerStub's client and nulls the
 * static singletons of SDKHelper, BCSDK and PreferencesUtil through reflection. waitFor and settle
 * step Robolectric's paused main looper while background HTTP calls finish on other threads.
 * Recorder logs every SDK callback as one string, so a test can compare the whole sequence at
 * once.
 */
package com.garvefen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.listener.BindListener;
import com.garvefen.sdk.listener.ShareListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SDKServerStub;

/**
 * Fresh SDK state for a test (its singletons live on between tests of one run), the server
 * stand-in, and a recorder of what the game hears.
 */
public class TestEnv {
    public static SDKServerStub server;

    public static void reset() throws Exception {
        // The server is built once and kept for the rest of the JVM run, so its accounts, tokens
        // and orders carry over from one test to the next.
        if (server == null) server = new SDKServerStub();
        // This is reinstalled on every reset because a test may leave a failing client behind
        // through OkHttpUtils.initClient.
        OkHttpUtils.initClient(server.client());
        setStatic(SDKHelper.class, "mSDKApi", null);
        setStatic(SDKHelper.class, "isOnCreate", false);
        setStatic(BCSDK.class, "instance", null);
        // The class is resolved by name at run time, so a missing class throws
        // ClassNotFoundException and fails reset before any test body runs.
        setStatic(Class.forName("com.garvefen.sdk.android.activity.PreferencesUtil"), "instance", null);
    }

    /**
     * getDeclaredField finds only fields declared on clazz itself, not inherited ones.
     * setAccessible lets it write private fields, and the null target only works for static
     * fields.
     */
    private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, 100 ms of its time a step, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any sleep, so if it already holds the loop never runs.
        // Each step sleeps 20 ms of real time for OkHttp's threads, then moves looper time 100 ms,
        // so 500 steps give 10 s of real time and 50 s of looper time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // This last idle runs tasks that are already due, so a callback posted by the final answer
        // reaches the game before the check.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Waits until every server call has answered and the game has heard of it. */
    public static void settle() throws InterruptedException {
        // runningCallsCount is zero as soon as no call is executing, including before a call has
        // been enqueued, so it only settles calls already started.
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /**
     * Each callback adds one entry in the order it is heard, and tests compare events.toString()
     * with a full list such as "[init, error msg]".
     */
    public static class Recorder implements SDKCallBack, ShareListener, BindListener {
        public final List<String> events = new ArrayList<>();

        public void onInitSuccess() { events.add("init"); }
        /**
         * The uid and token are joined by single spaces after the word login.
         */
        public void onLoginSuccess(String uid, String token) { events.add("login " + uid + " " + token); }
        public void onLogout() { events.add("logout"); }
        public void onExit() { events.add("exit"); }
        public void notifyError(String msg) { events.add("error " + msg); }
        public void onShareSuccess() { events.add("share"); }
        public void onShareFail(String msg) { events.add("share fail " + msg); }
        public void onBindSuccess() { events.add("bind"); }
        public void onBindFail(String msg) { events.add("bind fail " + msg); }
    }
}
