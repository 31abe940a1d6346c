/*
 * Entry screen for account merging that offers login to an existing account, a simple signup, or
 * an SNS OAuth login. onCreate stores the logged-in member ID as a baseline. When a login-type
 * child screen returns, that baseline is compared with the current member and its anonymous flag
 * to decide whether to finish with RESULT_OK. If adult authentication is required, PPMemberApprove
 * runs first. AuthInfo is then fetched again to choose between the plain login screen and the
 * exceeded-ID screen.
 */
package com.brareno.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.AuthInfo;
import com.brareno.core.model.SnsService;
import com.brareno.core.model.YN;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

public class PPMemberMerge extends PPWhiteBaseActivity {

	public final static String LOG_TAG = "pplus_temp";
	
	/**
	 * Request code shared by the login, signup and SNS flows, so all of their results go through
	 * the same branch in onActivityResult.
	 */
	static int ACTIVITY_POPUP_LOGIN = 123;
	private static int ACTIVITY_POPUP_MEMBER_APPROVE = 125;
	
	Button loginBtn;
	Button anonyLoginBtn;
	Button facebookBtn;
	Button googleBtn;
	Button naverBtn;

	Button closeBtn;

	/**
	 * Sent to child screens as PREV_ACTIVITY. The local variable of the same name in onCreate does
	 * not change it.
	 */
	final String when = "merge";

	private boolean allowAnonymousSignup = false;
	
	//////////////// WHITE TITLE ////////////////
	PPWhiteTitle titleView;
	//////////////// WHITE TITLE ////////////////
	
	private boolean backToGame = false;
	
	private AuthInfo mAuthInfo = null;
	
	private void closeApp() {
		moveTaskToBack(true);
		Process.killProcess(Process.myPid());
	}
	
	/**
	 * Adult authentication takes priority. Otherwise, an empty ID-list string leads to PPLogin,
	 * and any listed IDs lead to PPMemberApproveExceeded with the back key enabled.
	 */
	final void processLogin() {
		if (mAuthInfo.getRequireAdultAuth()) {
			Intent intent = new Intent(PPMemberMerge.this, PPMemberApprove.class);
			intent.putExtra("state", "pmangid");
			startActivityForResult(intent, ACTIVITY_POPUP_MEMBER_APPROVE);
		} else {
			if (mAuthInfo.getPmangidListStr().length() == 0) {
				Intent intent = new Intent(PPMemberMerge.this, PPLogin.class);
				intent.putExtra("PREV_ACTIVITY", when);
				intent.putExtra("merge_auth_info", mAuthInfo);
				startActivityForResult(intent, ACTIVITY_POPUP_LOGIN);
			} else {
				Intent intent = new Intent(PPMemberMerge.this, PPMemberApproveExceeded.class);
				intent.putExtra("back_key_enable", "true");
				intent.putExtra("merge_auth_info", mAuthInfo);
				startActivityForResult(intent, ACTIVITY_POPUP_LOGIN);
			}
		}
	}

	/**
	 * Unlike the login path, signup is started without the AuthInfo extra.
	 */
	final void processSignup() {
		Intent intent = new Intent(PPMemberMerge.this, PPSignup.class);
		intent.putExtra("PREV_ACTIVITY", when);
		startActivityForResult(intent, ACTIVITY_POPUP_LOGIN);
	}	

	private void setListener() {
		loginBtn.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						processLogin();
					}
				}
				);

		anonyLoginBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						processSignup();
					}
				}
				);

		facebookBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// requestCode is set to ACTIVITY_POPUP_LOGIN in onCreate, so OAuth results
						// are judged like a normal login.
						UIHelper.goOAuthProcess(PPMemberMerge.this, PPLoginSNS.class, when, "login", SnsService.facebook.name(), requestCode);
					}
				}
				);

		googleBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.goOAuthProcess(PPMemberMerge.this, PPLoginSNS.class, when, "login", SnsService.google.name(), requestCode);
					}
				}
				);

		naverBtn.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UIHelper.goOAuthProcess(PPMemberMerge.this, PPLoginSNS.class, when, "login", SnsService.nopenid.name(), requestCode);
					}
				}
				);

		closeBtn.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				}
				);
	}	

	private void setWidget() {
		setTitle(getString(R.string.pp_welcome_pmang_1));
		loginBtn = (Button) findViewById(R.id.pp_btn_login);
		anonyLoginBtn = (Button) findViewById(R.id.pp_btn_anony_login);
		facebookBtn = (Button) findViewById(R.id.pp_btn_login_facebook);
		googleBtn = (Button) findViewById(R.id.pp_btn_login_google);
		naverBtn = (Button) findViewById(R.id.pp_btn_login_naver);
		setTitle(getString(R.string.pp_welcome_pmang_merge));

		loginBtn.setText(R.string.pp_btn_login_no_signup);
		anonyLoginBtn.setText(R.string.pp_btn_simple_signup);

		TextView title = (TextView) findViewById(R.id.pp_login_welcome_text);
		// The welcome text view may be absent from the layout, so its text is set only when it is
		// found.
		if (title != null) {
			title.setText(R.string.pp_login_guide_welcome_merge);
		}

		titleView = (PPWhiteTitle) findViewById(R.id.pp_white_title);
		closeBtn = titleView.getRightButton(getString(R.string.pp_close));		
	}

	@Override
	protected void init() {
		// nothing.
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the instance check fails, the activity finishes before any field or view is set up.
		if (!Utility.checkValidInstance(true)) {
			finish();
			return;
		}
		
		if (getIntent() == null) {
			finish();
			return;
		}
		
		allowAnonymousSignup = PPCore.getInstance().isAllowAnonymous();
		
		mAuthInfo = (AuthInfo)getIntent().getSerializableExtra("merge_auth_info");
		requestCode = ACTIVITY_POPUP_LOGIN;
		String when = getIntent().getStringExtra("PREV_ACTIVITY");
		// The caller activity is saved only when PREV_ACTIVITY is present, and "apicall" makes a
		// back press report a cancelled login to the game.
		if (when != null) {
			if (when.equals("apicall")) {
				backToGame = true;
			}
			
			LoginControllerDataStore.saveLoginCallerActivity(PPMemberMerge.this);
		}		
		
		// Baseline member ID that onActivityResult compares against to detect a change of account.
		LoginControllerDataStore.setMemberSettingBeforeMemberId(PPCore.getInstance().getLoginMember().getMemberId());
		
		setWidget();
		setListener();
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_white_welcome;
	}

	@Override
	protected int getBottomId() {
		return R.layout.pp_white_login_sns;
	}

	@Override
	protected int getFooterId() {
		return 0;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PPLog.d("pplus", "onActivityResult : " + requestCode + " / " + resultCode);
		
		if (requestCode == ACTIVITY_POPUP_LOGIN) {
			long before = LoginControllerDataStore.getMemberSettingBeforeMemberId();
			long current = PPCore.getInstance().getLoginMember().getMemberId();
			PPLog.d("pplus", "before:" + before + ",current:" + current + ", anonymous:" + PPCore.getInstance().getLoginMember().getAnonymousYn().toString());			
			
			// Success means the member changed or the member is not anonymous. For example, before
			// 100 and current 100 with anonymousYn N counts as success, while the same IDs with
			// any other value keep this screen open.
			boolean loginSuccess = before != current;
			boolean isAnonymous = PPCore.getInstance().getLoginMember().getAnonymousYn() != YN.N;
			loginSuccess = loginSuccess || !isAnonymous;
			
			if (loginSuccess) {
				setResult(RESULT_OK);
				finish();
			}
		
		} else if (requestCode == ACTIVITY_POPUP_MEMBER_APPROVE) {
			PPLog.d("pplus", "data is " + data);
			// No result data is treated as the user cancelling approval, so this screen closes
			// too.
			if (data != null) {
				PPLog.d("pplus", "member approve result : " + data.getBooleanExtra("member_approve_result", false));
				PPLog.d("pplus", "result receive data : " + data.getStringExtra("pmangId"));
				
				// AuthInfo is fetched again after approval, and the same choice as processLogin is
				// made on the fresh data.
				PPCore.getInstance().requireAuthInfo(new ApiCallbackAdapter<AuthInfo>() {
					
					@Override
					public void onSuccess(AuthInfo resultValue) {			
						PPLog.d("pplus", "require auth info onSuccess : " + resultValue.toString());
						
						// If adult authentication is still required, the result is only logged and
						// this screen stays open.
						if (resultValue.getRequireAdultAuth()) {
							PPLog.d("pplus", "already requireAdultAuth... abnormal error...");
						} else {
							if (resultValue.getPmangidListStr().length() == 0) {
								Intent intent = new Intent(PPMemberMerge.this, PPLogin.class);
								intent.putExtra("PREV_ACTIVITY", when);
								intent.putExtra("merge_auth_info", resultValue);
								startActivityForResult(intent, ACTIVITY_POPUP_LOGIN);
							} else {
								Intent intent = new Intent(PPMemberMerge.this, PPMemberApproveExceeded.class);
								intent.putExtra("back_key_enable", "true");
								intent.putExtra("merge_auth_info", resultValue);
								startActivityForResult(intent, ACTIVITY_POPUP_LOGIN);
							}
						}
					}
					
					@Override
					public void onError(Throwable e) {
						PPLog.d("pplus", "require auth info onError : " + e);
					}
				});
			} else {
				PPLog.d("pplus", "data is null... user cancel???");
				PPLog.d("pplus", "MemberApprove user cancel");
				finish();
			}
		} else {
			// Any other request code is passed to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}	

	int requestCode;
	
	@Override
	public void onBackPressed() {
		// Closing always finishes the activity. Only when opened from "apicall" is the game told
		// that the login failed by cancel.
		finish();
		
		if (backToGame) {
			JSONManager.invokeOnLoginFailByCancel();
		}
	}
}
