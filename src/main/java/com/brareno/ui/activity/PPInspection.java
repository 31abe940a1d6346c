/*
 * Shows a notice page in a WebView and decides what happens when it closes. onCreate reads the
 * page URL and three options from the intent. The close button finishes directly when nonKill is
 * set and otherwise shows a confirm dialog first. The overridden finish then either continues into
 * PPImpl's login or promotion banner, or moves the task back and kills the process.
 */
package com.brareno.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;

public class PPInspection extends PPBaseActivity {

	private WebView webView;
	private String notiUrl = "";
	/**
	 * Used only when nonKill is true: true calls _login, false calls _openPromotionBanner with
	 * bannerKeyword.
	 */
	private boolean loginAction = true;
	
	/**
	 * Read from "BUNDLE_KEY_INSPECTION_NON_KILL" with a default of false; when it is false, finish
	 * ends the whole process.
	 */
	boolean nonKill = false;
	
	private String bannerKeyword = "";
	/**
	 * Moves the task to the background before killing this process.
	 */
	private void closeApp() {
		moveTaskToBack(true); 
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void finish() {
		super.finish();
		
		if (nonKill) {
			if (loginAction) {
				((PPImpl) PPImpl.getInstanceIfValid())._login(PPInspection.this);
			}else {
				((PPImpl) PPImpl.getInstanceIfValid())._openPromotionBanner(PPInspection.this, bannerKeyword);
			}	
		}
		else
			closeApp();
	}
	
	/**
	 * Left empty so the back key does nothing; the close button is the only way out.
	 */
	@Override
	public void onBackPressed(){
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			loginAction = getIntent().getBooleanExtra("BUNDLE_KEY_INSPECTION_LOGIN_ACTION", true);
			bannerKeyword = getIntent().getStringExtra("BUNDLE_KEY_INSPECTION_BANNER_KEYWORD");
		    notiUrl = getIntent().getStringExtra("BUNDLE_KEY_INSPECTION_NOTI_URL");
		    nonKill = getIntent().getBooleanExtra("BUNDLE_KEY_INSPECTION_NON_KILL", false);
		}
	    
        setContentView(R.layout.pp_inspection);
        
        webView = (WebView) findViewById(R.id.pp_webview);
        webView.loadUrl(notiUrl);
        
        Button button = (Button) findViewById(R.id.btn_close);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (nonKill) {
					finish();
				}
				else {
					// Without nonKill, closing kills the process, so the user first confirms the
					// pp_inspection_noti message, and only its button calls finish.
					UIHelper.makeConfirmDiag(PPInspection.this, getResources().getString(R.string.pp_inspection_noti), false, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, R.string.pp_confirm).show();
				}
			}
		});
    }
}
