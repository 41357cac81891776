/*
 * Drives SDKHelper against the test setup that TestEnv provides. A Recorder stores every
 * game-facing event as a string, such as login followed by uid and token, bind fail followed by a
 * message, or error followed by a message. Each test starts from TestEnv.reset and a fresh
 * Activity, then checks the last recorded event or the next started activity.
 */
package com.garvefen.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.PayResponse;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
    private final TestEnv.Recorder game = new TestEnv.Recorder();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the latest event, which is what each step checks.
     */
    private String last() {
        return game.events.get(game.events.size() - 1);
    }

    /**
     * Logs in, waits for the response, and checks that the event has a numeric uid and a token of
     * at least 16 non-space characters. It returns the uid so that tests can compare accounts.
     */
    private String login() throws Exception {
        SDKHelper.login();
        TestEnv.settle();
        assertTrue(last(), last().matches("login \\d+ \\S{16,}"));
        return last().split(" ")[1];
    }

    @Test
    public void callsBeforeStartAreDroppedAndAppOnCreateRunsOnce() {
        SDKHelper.chat("https://page.example/kf");
        SDKHelper.exit();
        // Before init neither call may start an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Sets a stale value first so that the next assertion shows appOnCreate replaced it.
        SDKHelper.setOaid("stale");
        SDKHelper.appOnCreate(activity.getApplication());
        assertEquals("", SDKHelper.getOaid()); // OAIDHelper ran and found no id
        // The config asset's time value arrives as a Double, and getLong turns it into 2000.
        assertEquals(Long.valueOf(2000), BCSDK.getInstance().getSDKParams().getLong("time"));
        BCSDK.getInstance().getSDKParams().put("time", 5L);
        SDKHelper.init(activity, game); // its own appOnCreate does not reload the params
        assertEquals(Long.valueOf(5), BCSDK.getInstance().getSDKParams().getLong("time"));
        // init reports only the init event.
        assertEquals("[init]", game.events.toString());
    }

    @Test
    public void loginLogoutAndCloseAccount() throws Exception {
        SDKHelper.init(activity, game);
        String uid = login();
        // No settle is needed because logout sends nothing to the server.
        SDKHelper.logout();
        assertEquals("logout", last());
        assertEquals(uid, login()); // the same account for this device
        SDKHelper.quickLogout();
        assertEquals("logout", last());

        login();
        // Unlike logout, closeAccount waits for the server before the logout event appears, and
        // the next login then gets a different account.
        SDKHelper.closeAccount();
        TestEnv.settle();
        assertEquals("logout", last());
        assertNotEquals(uid, login());
    }

    @Test
    public void payOpensThePaymentPage() throws Exception {
        SDKPayParam param = new SDKPayParam();
        param.setOrderId("order-1");
        param.setProductName("60钻石");
        param.setAmount(600);
        SDKHelper.init(activity, game);
        SDKHelper.pay(param);
        TestEnv.settle();
        // Without a login the request has no token, so the server refuses it and ServerCallback
        // records an error event instead of opening a page.
        assertEquals("error invalid token", last());

        login();
        SDKHelper.pay(param);
        TestEnv.settle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("支付", page.getStringExtra("title"));
        // pay puts type 1 and the json extra on the WebViewActivity intent, and the order url
        // comes from the server's pay reply.
        assertEquals(1, page.getIntExtra("type", 0));
        PayResponse order = GsonUtil.json2Bean(page.getStringExtra("json"), PayResponse.class);
        assertTrue(order.getUrl().startsWith("https://api.sdk.example/wap/cashier?order="));
    }

    @Test
    public void gameAccountAndBinds() throws Exception {
        SDKHelper.init(activity, game);
        SDKHelper.douyinBind(game);
        TestEnv.settle();
        // A bind before login fails through the listener, not through notifyError.
        assertEquals("bind fail invalid token", last());

        login();
        SDKGameAccountParam role = new SDKGameAccountParam();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel(3);
        SDKHelper.gameAccount(role);
        SDKHelper.wechatBind(game);
        TestEnv.settle();
        assertEquals("bind", last());
        // The four events are init, bind fail, login and bind; the role request added no error
        // event, so it did not fail.
        assertEquals(4, game.events.size()); // the role was taken
    }

    @Test
    public void chatAndWechatShare() throws Exception {
        SDKHelper.init(activity, game);
        SDKHelper.chat("https://page.example/kf");
        // chat sends no request, so the page intent is there without settling.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("客服", page.getStringExtra("title"));
        assertEquals("https://page.example/kf", page.getStringExtra("url"));

        SDKShareParam share = new SDKShareParam();
        share.setTitle("标题");
        share.setContent("内容");
        share.setUrl("https://page.example/s");
        SDKHelper.wechatShare(share, game);
        // No app handles the share intent yet, so resolveActivity finds nothing.
        assertEquals("share fail 未安装微信", last());

        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareUI");
        // Registering an activity in that package with a matching send filter lets resolveActivity
        // find a handler.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(wechat, filter);
        SDKHelper.wechatShare(share, game);
        assertEquals("share", last());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // Content and url are joined by a newline into the shared text.
        assertEquals("内容\nhttps://page.example/s", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitAndOnDestroyReleases() {
        SDKHelper.init(activity, game);
        SDKHelper.exit();
        SDKHelper.onDestroy();
        // onDestroy calls release, which clears the callback that getErrorNotifier returns.
        assertNull(BCSDK.getInstance().getErrorNotifier());
        SDKHelper.exit();
        // The second exit is dropped because the callback is gone.
        assertEquals("[init, exit]", game.events.toString());
    }
}
