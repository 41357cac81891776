package com.garvefen.sdk.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvefen.sdk.SDKApiFactory;
import com.garvefen.sdk.android.widgets.x5.X5WebChromeClient;
import com.garvefen.sdk.android.widgets.x5.X5WebView;
import com.garvefen.sdk.android.widgets.x5.X5WebViewClient;
import com.garvefen.sdk.bean.PayResponse;
import com.garvefen.sdk.callback.ErrorNotifier;
import com.garvefen.sdk.log.Logger;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.ImageWebUploadUtil;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.ToastUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity implements View.OnClickListener{
	

	protected Activity activity;
	private static final String LOG_TAG = "WebViewActivity";
	private View backButton;
	private TextView titleView;
	private X5WebView webView;
	private String url;
	private String title;
	
	/**
	 * Closes when the title contains the given text, when there is no history, or while the
	 * current URL still contains the starting url. Otherwise it steps back. For example, with a
	 * starting url "a/b" and the current page "a/b?x", the screen closes.
	 */
	private void handleBack() {
		if (!TextUtils.isEmpty(title) && title.contains("支付")) {
			finish();
			return;
		}
		if (webView == null || !webView.canGoBack() || (!TextUtils.isEmpty(url) && webView.getUrl().contains(url))) {
			finish();
			return ;
		}
		webView.goBack();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes both the down and up events of the back key so the system doesn't act on them,
		// and handles only the up event, so one press runs handleBack once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(event.getAction() == KeyEvent.ACTION_UP){
				handleBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every result to ImageWebUploadUtil without calling super.
		ImageWebUploadUtil.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == backButton.getId()) {
			handleBack();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getLayoutId(this,"garvefen_dialog_webview"));
		activity = this;
		initViews();
		// Title and url are read before any page loads, so the chrome client can check whether a
		// title was supplied.
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		
		Logger.log(LOG_TAG,"mUrl --------> "+url);	
		// A missing extra means type 0, the plain URL mode.
		int type = getIntent().getIntExtra("type",0x00);
		
		showTitle(title);

		if(type==0x00){
			if(TextUtils.isEmpty(url)){
				webView.loadUrl("http://www.game.example");
			}else{
				webView.loadUrl(url);
			}
		}else{
			PayResponse payResp = GsonUtil.json2Bean(getIntent().getStringExtra("json"), PayResponse.class);
			if(payResp != null) {
				url = payResp.getUrl();

				// For these URLs the referer is supplied in one of two ways. On release 4.4.3 or
				// 4.4.4 the page loads a script redirect with the referer as base URL. Otherwise
				// the referer is sent as a Referer header.
				if (url.contains("https://wx.tenpay.com")) {
					String version = Build.VERSION.RELEASE;
					if ("4.4.3".equals(version) || "4.4.4".equals(version)) {
						webView.loadDataWithBaseURL(payResp.getReferer(),"<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
					} else {
						Map<String,String> params = new HashMap<String,String>();
						params.put("Referer",payResp.getReferer());
						webView.loadUrl(url, params);
					}
				} else {
					webView.loadUrl(url);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Clears the view and its children before destroy.
			webView.clean();
			webView.clearView();
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	private void initViews() {
		backButton = findViewById(getResourceId("ylhd_webview_back"));
		backButton.setOnClickListener(this);
		titleView = findViewById(getResourceId("tv_ylhd_title"));
		webView = findViewById(getResourceId("wv_ylhd_webview"));
		ProgressBar progressBar = findViewById(getResourceId("sdk_web_progressBar"));
		WebSettings settings = webView.getSettings();
		if (settings != null) {
			Logger.log(LOG_TAG,"User-Agent\n" + settings.getUserAgentString());
		}
		webView.addJavascriptInterface(this);
		// The two app schemes open through ACTION_VIEW and return true, so the web view doesn't
		// load them. If starting the activity throws, the error is reported to the notifier if one
		// exists, a toast is shown and the screen closes. Other URLs take the default handling.
		webView.setWebViewClient(new X5WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						activity.startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					ErrorNotifier notifier = SDKApiFactory.getInstance().getErrorNotifier();
					if (notifier != null) {
						notifier.notifyError("应用打开失败，可能未安装此应用~");
					}
					ToastUtil.show(activity,"应用打开失败，可能未安装此应用~");
					finish();
					return false;
				}
				return super.shouldOverrideUrlLoading(view,url);
			}
		});
		webView.setWebChromeClient(new X5WebChromeClient(activity, progressBar) {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view,progress);
				// Fills the title from the page only while none is set. Because showTitle also
				// stores the value, the first non-empty page title stays fixed.
				if (TextUtils.isEmpty(title)) {
					showTitle(view.getTitle());
				}
			}
		});
		
		webView.setBackgroundColor(Color.parseColor("#eeeeee"));
	}

	/**
	 * Also updates the title field, which changes both handleBack's check and whether progress
	 * updates overwrite the title.
	 */
	public void showTitle(String title) {
		this.title = title;
		titleView.setText(title);
	}
	
	
	protected int getResourceId(String res) {
		return MResource.getId(this, res);
	}


}
