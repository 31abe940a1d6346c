/*
 * Shows the app's terms page in a WebView with JavaScript on, covering it with a loading layout
 * until the page reports full progress. makeURL picks scheme, host and port from the target server
 * in the core config and appends the app id as a query parameter. Link loads are intercepted in
 * two cases: a closeview link whose close parameter is "true" ends the screen, and mailto links go
 * to an email app. Back press, load errors and the close link all end in finish, which notifies
 * JSONManager when the instance is valid.
 */
package com.brareno.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.RequestScheme;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import org.apache.http.HttpHost;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class PPTermsAndPolicy extends PPBaseActivity {
	private View loadingImage;
	private View loadingLayout;

	private String makeURL() {
		RequestProcessor.ApiHost apiServer = RequestProcessor.ApiHost.getHostByApiServer(PPCore.getInstance().getConfig().targetServer);

		RequestScheme scheme = RequestScheme.HTTPS;
		// QA, DEV and TQ servers are reached over plain HTTP, and all others use HTTPS.
		if (apiServer == RequestProcessor.ApiHost.QA || apiServer == RequestProcessor.ApiHost.DEV || apiServer == RequestProcessor.ApiHost.TQ) {
			scheme = RequestScheme.HTTP;
		}

		HttpHost httpHost;
		// Only DEV uses the port stored on the host entry. Other servers use the scheme's own
		// port.
		if (apiServer == RequestProcessor.ApiHost.DEV) {
			httpHost = new HttpHost(apiServer.host, apiServer.port, scheme.name());
		} else {
			httpHost = new HttpHost(apiServer.host, scheme.port, scheme.name());
		}

		long appId = PPCore.getInstance().getConfig().appId;

		String url = httpHost.toString() + apiServer.urlPrefix + "/mobile/policies/terms?app_id=" + appId;

		PPLog.d("TermAndPolicy Url:" + url);
		return url;

	}

	/**
	 * Does nothing when the layout has no progress view. Hiding the overlay also scrolls pp_loaded
	 * back to the top.
	 */
	final void setLoading(boolean onOff) {
		if (loadingImage != null) {
			if (onOff) {
				loadingLayout.setVisibility(View.VISIBLE);
			} else {
				ScrollView scrollView = (ScrollView) findViewById(R.id.pp_loaded);
				if (scrollView != null) {
					scrollView.fullScroll(View.FOCUS_UP);
				}
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();

		// Runs after super.finish, so the close notification goes out on every path that calls
		// finish.
		if (Utility.checkValidInstance(false)) {
			JSONManager.invokeOnViewClose(0);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_terms_and_policy);

		loadingLayout = findViewById(R.id.pp_loading_layout);
		loadingImage = loadingLayout != null ? loadingLayout.findViewById(R.id.pp_loading_progress) : null;

		if (loadingImage != null) {
			setLoading(true);
		}

		final WebView webView = (WebView) findViewById(R.id.pp_policy_webview);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only full progress hides the overlay. Lower values leave it showing.
				if (progress == 100) {
					setLoading(false);
				}
			}
		});

		WebViewClient webViewClient = new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The WebView is hidden so the failed page does not show behind the dialog.
				// Confirming the dialog leaves through onBackPressed.
				webView.setVisibility(View.GONE);
				UIHelper.showConfirmDiag(PPTermsAndPolicy.this, PPTermsAndPolicy.this.getString(R.string.pp_err_message_fail), false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onBackPressed();
					}
				});
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean override = false;
				// Returning true stops the WebView from loading the link itself. Other URLs return
				// false and load normally.
				if (url.startsWith("brareno://closeview?")) {
					override = true;
					try {
						Map<String, String> kv = new LinkedHashMap<String, String>();
						// The query after the prefix is split on '&', and each pair is split at
						// its first '='. A pair without '=' makes substring throw, which the catch
						// below logs without closing the screen.
						for (String kvpair : url.substring("brareno://closeview?".length(), url.length()).split("&")) {
							int p = kvpair.indexOf("=");
							kv.put(URLDecoder.decode(kvpair.substring(0, p), "UTF-8"), URLDecoder.decode(kvpair.substring(p + 1), "UTF-8"));

						}

						if (kv.containsKey("close") && kv.get("close").equals(Boolean.toString(true))) {
							finish();
						}
					} catch (Exception e) {
						PPLog.d("pplus_ui", "parsingURLParams exception : " + e);
					}
				} else if (url.startsWith("mailto:")) {
					override = true;
					// ACTION_SENDTO with the mailto URI hands the address to an email app. If no
					// app can handle it, the failure is only logged.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					try {
						startActivity(emailIntent);
					} catch (ActivityNotFoundException e) {
						PPLog.d("pplus_ui", "no activity for mailto : " + e);
					}
				}
				return override;
			}
		};

		webView.setWebViewClient(webViewClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setBackgroundColor(getResources().getColor(R.color.pp_activity_bg));
		webView.loadUrl(makeURL());

	}
}
