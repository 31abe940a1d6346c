/*
 * Shows the core's promotion banners one at a time, either as a remote image or as a page in a
 * JavaScript-enabled WebView. onCreate loads the list, reads an optional start index from the
 * intent and sets the single-banner flag. It then wires the views in init and calls goNext, which
 * picks an index through getNextId and either shows that banner or finishes. mCurIdx is the shared
 * cursor that the click handlers, the image callbacks and the retry dialog all read. finish
 * reports the close to JSONManager with code 1 or 2.
 */
package com.brareno.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.AppBanner;
import com.brareno.core.model.YN;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.image.PPImageCallbackTimeOut;
import com.brareno.ui.widget.image.PPUrlImage;

import java.util.List;

public class PPPromotionBanner extends PPBaseActivity {

	private WebView webView;

	ImageView imageView;
	ProgressBar loadingProgress;

	/**
	 * Starts at -1 so the first scan in getNextId begins at index 0.
	 */
	int mCurIdx = -1;
	/**
	 * Set only from an in-range intent extra; when set, only that banner is shown, and closing it
	 * ends the activity.
	 */
	private int keyBannerIdx = -1;

	List<AppBanner> appBannerList;

	private Button btnClose;
	/**
	 * True once any banner has a single flag of Y. Then the close button finishes at once and the
	 * hide checkbox stays hidden.
	 */
	boolean isSingleYN;

	CheckBox checkBox;
	private TextView tvToday;
	/**
	 * URL of the image most recently requested. Image callbacks compare against it so results for
	 * a banner already left are dropped; it is null while an HTML banner is shown.
	 */
	String currImgUrl;

	private boolean checkCanPopupBanner(AppBanner appBanner) {
		boolean bRet = Utility.canPopupBanner(this, appBanner.getAppBannerId());
		return bRet;
	}

	/**
	 * Stops at the first Y and never sets the flag back to false.
	 */
	private void ckEmergencyBanner(List<AppBanner> appBannerList) {
		YN emergencyYN;
		for (AppBanner banner : appBannerList) {
			emergencyYN = banner.getSingleYn();
			if (emergencyYN == YN.Y) {
				isSingleYN = true;
				break;
			}
		}
	}

	final void ckInnerAndOpenUrl (final String url) {
		AppBanner appBanner;
		final boolean bInner;
		appBanner = appBannerList.get(mCurIdx);
		// Any value other than N, null included, counts as inner.
		bInner = appBanner.getInnerWebViewYn() == YN.N ? false : true;
		if (!bInner) {
			UIHelper.openUrl(this, url);
		} else {
			UIHelper.openUrlWithInternalBrowser(this, url);
		}
	}

	/**
	 * Without a key index, returns the first index after mCurIdx whose banner passes
	 * canPopupBanner: with mCurIdx 0, banner 1 blocked and banner 2 allowed, it returns 2. With a
	 * key, the first call returns the key and the next returns 10000, which show treats as out of
	 * range.
	 */
	private int getNextId(){
		
		if(keyBannerIdx ==-1){
			for(int nIdx=(mCurIdx+1);nIdx< appBannerList.size(); nIdx++) {
				if( checkCanPopupBanner( appBannerList.get(nIdx)) == false ) continue;
					return nIdx;
			}
		}else{
			if (mCurIdx == keyBannerIdx){
				return 10000;
			}else{
				return keyBannerIdx; 
			}
		}
		
		return 10000;
	} 
	

	final void goNext() {
		mCurIdx = getNextId();
		// show returns false for any out-of-range index, 10000 included, so running past the last
		// banner closes the activity.
		if (!show(mCurIdx)) {
			finish();
		}
	}


	private void init(){
		webView = (WebView)findViewById(R.id.pp_webview);
		imageView = (ImageView)findViewById(R.id.pp_imageview);
		
		loadingProgress = (ProgressBar)findViewById(R.id.progress_bar5);
		btnClose = (Button)findViewById(R.id.btn_close);
		checkBox = (CheckBox) findViewById(R.id.pp_banner_check);
		tvToday = (TextView) findViewById(R.id.pp_banner_check_today);
		
		if(Build.VERSION.SDK_INT > 16) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
			// Adds 10 dp, converted to pixels, to the checkbox's right margin on API 17 and above.
			layoutParams.rightMargin += Utility.convertDpToPx(10.0F, this.getResources());
			checkBox.setLayoutParams(layoutParams);
		}
		

		webView.setVisibility(View.INVISIBLE);
		imageView.setVisibility(View.INVISIBLE);
		
		loadingProgress.setVisibility(View.INVISIBLE);
	
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					AppBanner appBanner = appBannerList.get(mCurIdx);
					final String url = appBanner.getLinkUrl();
					// A null or empty link makes the image tap do nothing.
					if (url!=null && url.length() > 0) { 
						ckInnerAndOpenUrl(url);
					}
				} catch (Exception e) {
					// Any failure here, such as mCurIdx being out of range, closes the activity.
					finish();
				}				
			}
		});
	
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
		final WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(false);


		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation from the banner page goes to ckInnerAndOpenUrl, and returning
				// true stops the WebView from loading it itself.
				ckInnerAndOpenUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the spinner that show turned on.
				loadingProgress.setVisibility(View.INVISIBLE);
			}
		});


		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isSingleYN){
					finish();
				}else{
					
					try{
						AppBanner appBannerCur = appBannerList.get(mCurIdx);
						long lTotalday, lDueDate;
						lTotalday = appBannerCur.getHideDays();
						if ( lTotalday != 0) {
							if( checkBox.isChecked() ) { 
								// Due date covers hideDays days including today: with 1 it equals
								// today's count from Utility.getTotalDays, and with 3 it is that
								// count plus 2.
								lDueDate = Utility.getTotalDays() + lTotalday -1;
								Utility.savePromotionBannerUserSet(PPPromotionBanner.this, appBannerCur.getAppBannerId(), lDueDate);
							}
						}
						
						goNext();
						
					} catch (Exception e) {
						finish();
					}
				}
			}
		});
	}

	final boolean show(int nScreenIdx) {
		AppBanner appBannerCur;
		// Rejects the index before touching any view.
		if(nScreenIdx<0 || nScreenIdx >= appBannerList.size()) return false;

		appBannerCur = appBannerList.get(nScreenIdx);

		webView.setVisibility(View.INVISIBLE);
		imageView.setVisibility(View.INVISIBLE);
		imageView.setImageResource(R.drawable.pp_bg_loading);
		
		loadingProgress.setVisibility(View.VISIBLE);

		if (!isSingleYN && appBannerCur.getHideDays() != 0) {
			checkBox.setVisibility(View.VISIBLE);
			// Cleared for every banner so a tick does not carry over to the next one.
			checkBox.setChecked(false);
			tvToday.setVisibility(View.VISIBLE);
			long lHide = appBannerCur.getHideDays();
			if ( lHide == 1 ) {
				tvToday.setText(getString(R.string.pp_banner_hide_today));
			} else {
				tvToday.setText(getString(R.string.pp_banner_hide_n_day, lHide));
			}
		} else {
			checkBox.setVisibility(View.INVISIBLE);
			tvToday.setVisibility(View.INVISIBLE);
		}
		
		// Only the code IMG selects an image; any other code loads the HTML URL in the WebView.
		if(appBannerCur.getAppBannerCd().equals("IMG")){
			final String reqImgUrl = appBannerCur.getImgUrl();
			imageView.setVisibility(View.VISIBLE);
			PPUrlImage img = new PPUrlImage(Utility.getBitmapDrawable(R.drawable.pp_bg_loading, getResources()), Utility.getBitmapDrawable(R.drawable.pp_bg_loading, getResources()), appBannerCur.getImgUrl());
			
			// Set before the request's callbacks can run, so replies for earlier requests fail the
			// URL match below.
			currImgUrl = appBannerCur.getImgUrl(); 
			img.getPromotionBannerImg(new PPImageCallbackTimeOut() {
				

				@Override
				public void onImageLoaded(BitmapDrawable img) {
					PPLog.d("onImageLoaded....");
					// Drops images that arrive after the user has moved to another banner.
					if (currImgUrl != null && currImgUrl.equals(reqImgUrl)) {
						loadingProgress.setVisibility(View.INVISIBLE);
						imageView.setImageDrawable(img);
					}

				}
				
				@Override
				protected void onTimeOut( final String imgUrl) {		
					PPLog.d("getImage Timeout : " + imgUrl);
					if (currImgUrl != null && currImgUrl.equals(imgUrl)) {
						PPLog.d("current Image URL Request Timeout!!!");
						try {
							new AlertDialog.Builder(PPPromotionBanner.this)
							.setMessage(R.string.pp_err_banner_get_image)
							.setPositiveButton(R.string.pp_confirm,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
											// Retry shows the same banner again; cancel moves on
											// through goNext.
											show(mCurIdx);
										}
									})
							.setNegativeButton(R.string.pp_cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
											goNext();
										}
									}).show();	
						} catch (Exception e) {
							// A failure while building or showing the dialog is only logged, and
							// the spinner stays up.
							PPLog.e("Banner Exception : " + e.toString());
						}
					} else {
						PPLog.w("previous banner image request timeout..., ignore");
					}
				}
			});
		}else{
			// Cleared so a late image callback from an earlier banner is ignored.
			currImgUrl = null;
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(appBannerCur.getHtmlUrl());
		}

		return true;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Exits before the layout is set when the instance check fails.
		if (Utility.checkValidInstance(false) == false ) {
			finish();
			return;
		}
		setContentView(R.layout.pp_promotion_banner);

		PPCore ppcore = PPCore.getInstance();

		appBannerList = ppcore.getPromotionBannerList();
		if( appBannerList==null || appBannerList.size()==0) {
			finish();
			return;
		}

		Intent it = getIntent();
		if (it != null) {
			int key = it.getIntExtra("APPBANNER_IDX", -1);

			// An out-of-range key is ignored and the normal scan is used.
			if (key >= 0 && key < appBannerList.size()) {
				keyBannerIdx = key;
			}
		}


		Utility.initPromotionBannerUserSet(this);
		// isSingleYN must be set before init and goNext, because both the close handler and show
		// read it.
		ckEmergencyBanner(appBannerList);

		init();
		
		goNext();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty body, so the back key does not close the banner; the close button or the dialog must
	 * be used.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void finish() {
		
		// The close notice is sent after super.finish, and only when the instance is valid and the
		// banner list is non-empty.
		super.finish();
	
		if (Utility.checkValidInstance(false) == false ) {
			return;
		}
		
		List<AppBanner> promotionBannerList = PPCore.getInstance().getPromotionBannerList();
		if (promotionBannerList == null ) {
			return;
		}

		if ( promotionBannerList.size()==0) {
			return;
		}
		
		//clear payload
		Utility.setPromotionBannerPayload("");
		
		if (!isSingleYN) {
			// Code 1 for a normal banner sequence, 2 when single mode was on.
			JSONManager.invokeOnViewClose(1);
		} else {
			JSONManager.invokeOnViewClose(2);
		}
		
	}
}
