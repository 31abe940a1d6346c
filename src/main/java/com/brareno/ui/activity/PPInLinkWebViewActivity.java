/*
 * Shows one URL, taken from the "url" extra, in a WebView with its own back, forward, list and
 * close buttons. Link navigation stays inside the WebView, and each finished page load passes
 * through ckButtonAndAddHistoryManage. That method keeps a URL history list and a cursor and sets
 * the back and forward buttons from them. onClick moves the cursor and flags the next load as a
 * back or forward step, so the following onPageFinished does not record it as a new page.
 */
package com.brareno.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;

import java.util.ArrayList;

public class PPInLinkWebViewActivity extends PPBaseActivity implements View.OnClickListener  {

	
	private WebView mWebView;
	Button mBtnBack;
	Button mBtnForward;
	private Button mBtnList;
	private Button mBtnClose;
	ProgressBar mProgress;
	
	/**
	 * Holds the URLs of visited pages; mCurIndex counts the entries up to and including the
	 * current page, so the current URL sits at mCurIndex - 1.
	 */
	private ArrayList<String> mHistoryList;  //History 저장용 변수
	private int mCurIndex = 0;               //현재 인덱스
	/**
	 * Set by onClick just before a history entry is loaded, and reset by the next
	 * ckButtonAndAddHistoryManage, which then skips or adjusts the history insert.
	 */
	private boolean mIsBackButtonPressed;    //BackButton을 눌렀는 체크  
	private boolean mIsForwardButtonPressed; //ForwardButton을 눌렀는 체크
	 
	//forward가 사용가능한지 체크
	private boolean canGoForward(){               
	    return mCurIndex < mHistoryList.size();
	}
	 
	//back이 사용가능한지 체크
	private boolean canGoback(){
	    return mCurIndex > 1;  //1은 맨처음페이지
	}
	
	//back & forward 버튼 활성화와 히스토리 관리
	final void ckButtonAndAddHistoryManage(String url){ 
	    boolean isForward = canGoForward();
	    if(mIsBackButtonPressed) mIsBackButtonPressed = false;  //back버튼을 누른경우 (히스토리 추가 없음)
	    else {
	        if(mIsForwardButtonPressed) mIsForwardButtonPressed = false;  //forward버튼을 누른 경우
	        else if(isForward){  //새로운 페이지 접근
	            for(int i=mHistoryList.size()-1;i>=mCurIndex;i--) mHistoryList.remove(i);  //현재 index부터 모두 삭제
	            isForward = false;  //forward 버튼도 비활성화
	        }
	        mHistoryList.add(mCurIndex, url);
	    }
	    mCurIndex++;
	    mBtnBack.setEnabled(canGoback());
	    mBtnForward.setEnabled(isForward);
	}
	 

	private void setWebViewSetting(String url) {
		mHistoryList = new ArrayList<String>();
		
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBuiltInZoomControls(false);
		
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(false);
		
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Returning false lets the WebView load clicked links itself, so they stay in this view
		// and reach onPageFinished.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Both buttons stay disabled while a page loads; onPageFinished sets them again
				// from the history.
				mProgress.setVisibility(View.VISIBLE);

				mBtnBack.setEnabled(false);
				mBtnForward.setEnabled(false);
			}
			
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	mProgress.setVisibility(View.GONE);
		    	ckButtonAndAddHistoryManage(url);
		    }
		    
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    	PPLog.e("webView error - " + errorCode);
		    }
		});
		
		
		mWebView.loadUrl(url);
	}

	private void setWidget() {
		mWebView = (WebView) findViewById(R.id.webview);
		mBtnBack = ((Button) findViewById(R.id.btn_back));
		mBtnForward = ((Button) findViewById(R.id.btn_forward));
		mBtnList = ((Button) findViewById(R.id.btn_list));
		mBtnClose = ((Button) findViewById(R.id.btn_close));
		mProgress = ((ProgressBar) findViewById(R.id.progress));
		
		mBtnBack.setOnClickListener(this);
		mBtnForward.setOnClickListener(this);
		mBtnList.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean didIntercept = false;
		
		// The back key steps back through the custom history when possible and otherwise closes
		// the activity; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(canGoback())
				onClick(mBtnBack);
			else
				finish();
		} else {
			didIntercept = super.onKeyDown(keyCode, event);
		}
		
		return didIntercept;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If Utility.checkValidInstance(false) fails, the activity finishes before any layout or
		// web view is set up.
		if(!Utility.checkValidInstance(false)) {		
			finish();		
			return;	
		}
		
		setContentView(R.layout.pp_inlink_webview);
		String url = null;
		
		final Bundle extras = getIntent().getExtras();
		if(extras != null) {
			url = extras.getString("url");
		}
		
		setWidget();
		setWebViewSetting(url);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			if(canGoback()) {
				mIsBackButtonPressed = true;
				// Going back subtracts 2: one for the current page, and one because the next
				// ckButtonAndAddHistoryManage adds 1 again without recording an entry.
				mCurIndex -= 2;
		        mWebView.loadUrl(mHistoryList.get(mCurIndex));  //히스토리에서 url을 가져와서 load
		    }
		} else if (id == R.id.btn_forward) {
			if(canGoForward()) {
				mIsForwardButtonPressed = true;
		        mWebView.loadUrl(mHistoryList.get(mCurIndex));  //히스토리에서 url을 가져와서 load
		        // The forward entry is removed here because the next ckButtonAndAddHistoryManage
		        // inserts the loaded URL again at the same index.
		        mHistoryList.remove(mCurIndex);  //방금 접근한 원소는 지운다.
		    }
		} else if (id == R.id.btn_list) {
			finish();
		} else if (id == R.id.btn_close) {
			finish();
		}
		
	}
	
}
