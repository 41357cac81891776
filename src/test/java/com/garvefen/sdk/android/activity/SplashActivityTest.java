/*
 * Drives SplashActivity under Robolectric, using the SDK params that SDKHelper.appOnCreate loads
 * and changing them before each start to choose a path. The paths are a timed splash image
 * followed by the game's MainActivity, and a first-run agreement dialog whose links come from
 * params. The dialog can also be fed by the server's getProcess answer, which is then cached in
 * shared preferences. The main looper is stepped by hand with idle, so the splash delay can be
 * checked to the millisecond.
 */
package com.garvefen.sdk.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.SDKParams;
import com.garvefen.sdk.SDKHelper;
import com.garvefen.sdk.TestEnv;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.util.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private SDKParams params;

    @Before
    public void setUp() throws Exception {
        // Singletons are cleared before appOnCreate, so the puts below go to params built in this
        // test and not to ones changed by an earlier test.
        TestEnv.reset();
        SDKHelper.appOnCreate(RuntimeEnvironment.getApplication()); // loads the params from the asset
        params = BCSDK.getInstance().getSDKParams();
        // This 1000 ms is the splash delay: in splashShowsThenOpensTheGame, 900 ms opens nothing
        // and the next 100 ms opens the game.
        params.put("time", 1000L);
        // The agreement dialog is off by default; tests that need it set this to true.
        params.put("need_first", false);
    }

    private SplashActivity start() {
        // setup() takes the activity through create, start, resume and visible, so views and
        // posted delays exist when this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static View view(SplashActivity activity, String id) {
        return activity.findViewById(MResource.getId(activity, id));
    }

    private static int splashPicture(SplashActivity activity) {
        // getCreatedFromResId gives the drawable's resource id, so the check compares resources,
        // not pixels.
        return shadowOf(((ImageView) view(activity, "bc_splash_image")).getDrawable()).getCreatedFromResId();
    }

    private static String gameOpened(SplashActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each start can be read only
        // once; if nothing was started this throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ClickableSpan[] links(SplashActivity activity) {
        CharSequence text = ((TextView) view(activity, "bc_splash_first_content")).getText();
        // Plain text without spans gives an empty array, so a count check fails cleanly instead of
        // throwing ClassCastException.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
    }

    private static String openLink(SplashActivity activity, int index) {
        // Clicking a link starts an activity whose "url" extra is read and consumed here, so the
        // next openLink sees only its own start.
        links(activity)[index].onClick(view(activity, "bc_splash_first_content"));
        return shadowOf(activity).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void splashShowsThenOpensTheGame() {
        SplashActivity activity = start();
        assertEquals(MResource.getDrawableId(activity, "garvefen_splash"), splashPicture(activity));
        idle(900);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(100);
        assertEquals("com.bc.game.MainActivity", gameOpened(activity));
        assertTrue(activity.isFinishing());

        // The same test starts a second activity with landscape set, so the splash picture must
        // follow the param at each start.
        params.put("landscape", true);
        activity = start();
        assertEquals(MResource.getDrawableId(activity, "garvefen_splash_landscape"), splashPicture(activity));
    }

    @Test
    public void agreementFromParams() {
        params.put("need_first", true);
        params.put("agreement", "https://page.example/agreement");
        params.put("index", "https://page.example/privacy");
        SplashActivity activity = start();
        assertEquals(2, links(activity).length);
        assertEquals("https://page.example/agreement", openLink(activity, 0));
        assertEquals("https://page.example/privacy", openLink(activity, 1));

        // Cancel shows a toast. idle(5000) runs any delayed start, so the null check below proves
        // that nothing was opened.
        view(activity, "bc_splash_first_cancel").performClick();
        idle(5000);
        assertEquals("您必须同意才能进入游戏~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        view(activity, "bc_splash_first_confirm").performClick();
        // 1000 ms matches the time param, so the game opens only after the splash delay that
        // follows consent.
        idle(1000);
        assertEquals("com.bc.game.MainActivity", gameOpened(activity));
        // need_first is still true here, yet the dialog layout is GONE, so consent given in the
        // first activity is remembered.
        SplashActivity second = start();
        assertEquals(View.GONE, view(second, "bc_splash_first_layout").getVisibility());
        idle(1000);
        assertEquals("com.bc.game.MainActivity", gameOpened(second));
    }

    @Test
    public void agreementFromServerIsCachedAndRetried() throws Exception {
        params.put("need_first", true);
        // This client keeps the server client's host rewrite but throws SocketTimeoutException on
        // every call, so the first getProcess request fails.
        okhttp3.OkHttpClient down = TestEnv.server.client().newBuilder()
                .addInterceptor(chain -> { throw new java.net.SocketTimeoutException("timeout"); }).build();
        OkHttpUtils.initClient(down);
        SplashActivity activity = start();
        // The good client is swapped in after start(), so only a later request can reach the
        // server.
        OkHttpUtils.initClient(TestEnv.server.client()); // the retry after the timeout reaches it
        // The server's getProcess answer carries only an agreement address, so the dialog shows
        // exactly one link once it arrives.
        TestEnv.waitFor(() -> links(activity).length == 1);
        // The server builds this address from the game_id it received, so 1001 here is the game id
        // sent from the asset params.
        assertEquals("https://api.sdk.example/wap/agreement?game_id=1001", openLink(activity, 0));
        // The server's app_announce_status of 1 is stored as true under this preferences file and
        // key.
        assertTrue(activity.getSharedPreferences("PREFERENCE_GARVEFEN", Context.MODE_PRIVATE).getBoolean("app_announce_status", false));

        // Every request fails again, so the link counted in the next start can only come from what
        // the earlier start stored.
        OkHttpUtils.initClient(down);
        assertEquals(1, links(start()).length); // from the cache, with the server down
    }
}
