/*
 * Shows an error screen for the ERROR_TYPE extra, with the user name in the top bar when logged
 * in. Close and back both go through exit; timeout and connection errors also hide the message
 * text and show a reload button that reopens the login screen.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.ui.R;
import com.brareno.ui.activity.login.PPLogin;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.net.ConnectException;

import org.apache.http.conn.HttpHostConnectException;

public class PPError extends PPBaseActivity {

	public static String ERROR_TYPE_UNKNOWN = "UNKNOWN";

	public void initView(final String errorType) {
		setContentView(R.layout.pp_error);
		
		TextView tv = (TextView) findViewById(R.id.pp_top_status_text);
		if (tv != null && PPCore.getInstance().isLoggedIn()) {
			tv.setText(UIHelper.getUserName( getApplicationContext() ));
		}
		
        ((ImageButton) findViewById(R.id.pp_topstatus_close)).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	exit();
                    }
                });
        // The extra is compared with fully qualified exception class names, so a bare simple name
        // never matches.
        if ( errorType.equals(TimeoutException.class.getName()) || 
        		errorType.equals(ConnectException.class.getName()) ||
        		errorType.equals(HttpHostConnectException.class.getName()) ) {
			findViewById(R.id.pp_error_tv_content).setVisibility(View.GONE);
			Button btnReload = (Button) findViewById(R.id.pp_btn_reload);
			btnReload.setVisibility(View.VISIBLE);
			btnReload.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes this screen and starts the login flow again.
					finish();
					PPError.this.startActivity(new Intent(PPError.this, PPLogin.class));
				}
			});
		} 
		
	}
	
	@Override
	public void onBackPressed() {
		exit();
	}

	final void exit() {
		// White-label hosts get RESULT_CODE_FINISH and a close callback with the view_kind extra
		// (0 when absent); otherwise control returns to the game. Both reads need the launching
		// intent to carry extras.
		boolean whiteLabel = getIntent().getExtras().getBoolean("WHITELABEL", false);

		if (whiteLabel) {
			setResult(UIHelper.RESULT_CODE_FINISH);
			int viewKind = getIntent().getExtras().getInt("view_kind");
			JSONManager.invokeOnViewClose(viewKind);
			finish();
		} else {
		    UIHelper.exitToGame(this);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!Utility.checkValidInstance(true)) {
			finish();
			return;
		}

        getWindow().setFlags(LayoutParams.FLAG_BLUR_BEHIND,
        		LayoutParams.FLAG_BLUR_BEHIND);
        // The window feature must be requested before initView calls setContentView, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String errorType = getIntent().getExtras().getString("ERROR_TYPE");
        initView(errorType);
	}

}
