/*
 * Checks WebViewActivity, which reads the title, url, type and json extras and shows a page in an
 * X5WebView. A given url or a default address is loaded, and the back key walks the web history
 * before the page closes. App-scheme links leave the page, and the file chooser hands the picked
 * image back. Type 1 loads the order url from json with its referer header. Under Robolectric, the
 * ShadowWebView of the inner platform view records each load and holds a history that the tests
 * fill by hand.
 */
package com.garvefen.sdk.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garvefen.sdk.SDKHelper;
import com.garvefen.sdk.TestEnv;
import com.garvefen.sdk.android.widgets.x5.X5WebView;
import com.garvefen.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private WebViewActivity start(Intent intent) {
        // setClass fills in the component, so callers pass only the extras.
        intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private X5WebView webView(Activity activity) {
        return activity.findViewById(MResource.getId(activity, "wv_ylhd_webview"));
    }

    private ShadowWebView shadow(Activity activity) {
        // The cast shows that getView returns a platform WebView here, whose shadow records loads,
        // headers and history.
        return shadowOf((android.webkit.WebView) webView(activity).getView());
    }

    private String title(Activity activity) {
        return ((TextView) activity.findViewById(MResource.getId(activity, "tv_ylhd_title"))).getText().toString();
    }

    private void back(Activity activity) {
        // Only an up event is sent; the assertions after each back show that this alone makes the
        // activity act.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsThePageAndGoesBackThroughItsHistory() {
        WebViewActivity activity = start(new Intent().putExtra("title", "客服").putExtra("url", "https://page.example/a"));
        assertEquals("https://page.example/a", webView(activity).getUrl());
        assertEquals("客服", title(activity));

        // Two history entries give one step back: the first back returns to /a and keeps the page
        // open, and the second finds no history and closes it.
        shadow(activity).pushEntryToHistory("https://page.example/a");
        shadow(activity).pushEntryToHistory("https://page.example/b");
        back(activity);
        assertEquals("https://page.example/a", webView(activity).getUrl());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void defaultPageShowsItsOwnTitle() {
        // With no extras, the activity loads its default address.
        WebViewActivity activity = start(new Intent());
        X5WebView webView = webView(activity);
        assertEquals("http://www.game.example", webView.getUrl());
        // A progress of 50 already sets the title from the page.
        webView.getWebChromeClient().onProgressChanged(webView, 50);
        assertEquals("http://www.game.example", title(activity)); // Robolectric's page title is its url
        shadow(activity).pushEntryToHistory("http://www.game.example");
        shadow(activity).pushEntryToHistory("http://www.game.example/b");
        // The default page also goes back through its history instead of closing.
        back(activity);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void appLinksOpenTheAppOrCloseThePage() {
        WebViewActivity activity = start(new Intent().putExtra("url", "https://page.example/pay"));
        X5WebView webView = webView(activity);
        // Returning true means the activity handled the link itself; it starts an intent whose
        // data is the unchanged link.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?x=1"));
        assertEquals(Uri.parse("weixin://wap/pay?x=1"), shadowOf(activity).getNextStartedActivity().getData());

        TestEnv.Recorder game = new TestEnv.Recorder();
        // Init gives the recorder its "init" event and lets the error below reach the game.
        SDKHelper.init(activity, game);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes the link
        // When the app cannot be opened, the handler returns false, tells the game the error,
        // shows the same text as a toast and closes the page.
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"));
        assertEquals("[init, error 应用打开失败，可能未安装此应用~]", game.events.toString());
        assertEquals("应用打开失败，可能未安装此应用~", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChooserGetsThePickedImage() {
        WebViewActivity activity = start(new Intent());
        X5WebView webView = webView(activity);
        List<Uri> picked = new ArrayList<>();
        // The callback collects the picked Uri array; the chooser params are passed as null.
        webView.getWebChromeClient().onShowFileChooser(webView, value -> picked.addAll(Arrays.asList(value)), null);
        // The chooser intent is read with its request code, which receiveResult needs so the
        // result reaches the matching request.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/images/1");
        // Result data carrying one image Uri comes back to the callback as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(Arrays.asList(image), picked);
    }

    @Test
    public void paymentPageLoadsTheOrderUrlAndBackCloses() {
        String json = "{\"url\":\"https://wx.tenpay.com/pay?id=1\",\"referer\":\"https://api.sdk.example/wap/\"}";
        WebViewActivity activity = start(new Intent().putExtra("title", "支付").putExtra("type", 1).putExtra("json", json));
        // Type 1 ignores the url extra and loads the "url" field from json.
        assertEquals("https://wx.tenpay.com/pay?id=1", shadow(activity).getLastLoadedUrl());
        // The referer from json is sent as a Referer header on that load.
        assertEquals("https://api.sdk.example/wap/", shadow(activity).getLastAdditionalHttpHeaders().get("Referer"));
        shadow(activity).pushEntryToHistory("https://wx.tenpay.com/pay?id=1");
        shadow(activity).pushEntryToHistory("https://wx.tenpay.com/next");
        // Unlike the plain page, the payment page closes on back even with two history entries.
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
