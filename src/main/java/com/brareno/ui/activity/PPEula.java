/*
 * Shows one policy document in a WebView, chosen by an EulaLinkItem passed as the eula_item extra.
 * onCreate sets a tiled background and loading overlay, then wires the WebView so that progress
 * drives the overlay, a load error shows a message that finishes the activity, and mailto links go
 * to an email app. It then builds the URL from the item and the target server. Back and the close
 * button both just finish.
 */
package com.brareno.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.RequestProcessor.ApiHost;
import com.brareno.ui.R;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

public class PPEula extends PPBaseActivity {

	public static final String EXTRA_EULA_ITEM = "eula_item";
	
	private View loadingLayout;
	private View loadingImage;
	
	/**
	 * Does nothing when the layout has no progress view; when hiding, it first scrolls the content
	 * back to the top.
	 */
	final void setLoading(boolean isLoading) {
		if (loadingImage != null) {		
			if (isLoading) {
				loadingLayout.setVisibility(View.VISIBLE);
			} else {
				ScrollView scroll = (ScrollView)findViewById(R.id.pp_loaded);
				if (scroll != null) {
					scroll.fullScroll(View.FOCUS_UP);
				}
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void setTitleAndContentWithUrl(WebView webView, EulaLinkItem item) {
		TextView title = (TextView) findViewById(R.id.pp_title_text);

        PPCore core = PPCore.getInstance();
        
        long appId = core.getConfig().appId;
		ApiHost apiHost = ApiHost.getHostByApiServer(core.getConfig().targetServer);
		// Only the DEV host carries its port, e.g. host h with port 8080 gives h:8080; the item's
		// URL resource is a format string taking this host as its argument.
		String host = apiHost == ApiHost.DEV ? apiHost.host + ":" + apiHost.port : apiHost.host;
        
        String eulaUrl = getString(item.getUrlRes(), host);
        // The app id is appended with ?, so the formatted URL must not already hold a query.
        eulaUrl += "?app_id=" + appId;
        title.setText(getString(item.getTitleRes()));
        webView.loadUrl(eulaUrl);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!Utility.checkValidInstance(false)) {
			finish();
			return;
		}

		setContentView(R.layout.pp_eula);
		
		LinearLayout root = (LinearLayout) findViewById(R.id.container);
        // The cast requires the pattern drawable to be a bitmap; REPEAT on both axes tiles it
        // across the root.
        BitmapDrawable bg = (BitmapDrawable)getResources().getDrawable(R.drawable.pp_bg_pattern);
        bg.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
        root.setBackgroundDrawable(bg);
        
		loadingLayout = findViewById(R.id.pp_loading_layout);
		loadingImage = loadingLayout != null ? loadingLayout.findViewById(R.id.pp_loading_progress) : null;
		if (loadingImage != null) {
			setLoading(true);
		}
		
		final WebView webView = (WebView) findViewById(R.id.pp_eula_webview);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Any value below 100 keeps the overlay up, so it clears only when a load reports
				// completion.
				setLoading( progress != 100 );
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				webView.setVisibility(View.GONE);
				UIHelper.showConfirmDiag(PPEula.this, getString(R.string.pp_err_message_fail), false, new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();			
					}
				});
		
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//WebVIew에서 Email Link Click시 처리..
				boolean result = false;
				// mailto links open an email app via ACTION_SENDTO; the link is consumed even when
				// no app can take it, so the WebView never tries to load it.
				if (url.startsWith("mailto:")) {

					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					try {
						PPEula.this.startActivity(intent);
					} catch (android.content.ActivityNotFoundException e) {
						// no app available to handle the email link
					}
					result = true;
				}
				return result;
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setBackgroundColor(getResources().getColor(R.color.pp_activity_bg));
		Intent intent = getIntent();
		EulaLinkItem eulaItem = intent.getParcelableExtra(EXTRA_EULA_ITEM);

		if (eulaItem != null) {
			setTitleAndContentWithUrl(webView, eulaItem);
		} else {
			// finish does not leave onCreate, so the close button below is still set up.
			finish();
		}

		Button closeButton = (Button) findViewById(R.id.pp_right_button);
		closeButton.setText(R.string.pp_close);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
