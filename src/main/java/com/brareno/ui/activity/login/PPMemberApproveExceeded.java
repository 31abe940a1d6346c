/*
 * Shows a login form for an existing account whose IDs come from the AuthInfo passed in the
 * "merge_auth_info" extra, so the user can sign in to one of them. onCreate calls getIntentData,
 * then setWidget, then setListener; each step relies on the fields or views the one before it
 * fills. The login button checks that a password is present and then calls PPCore login. On
 * success, the policy flow starts from the caller activity held by LoginControllerDataStore.
 * Errors lead to a URL, the merge confirmation screen or a dialog, and the reset-password and
 * signup links pass the same AuthInfo on.
 */
package com.brareno.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.AuthInfo;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.Member;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPEditDropItem;
import com.brareno.ui.widget.PPEditItem;

import java.util.Map;

public class PPMemberApproveExceeded extends PPWhiteBaseActivity {
	

	/**
	 * Token taken from the AuthInfo and passed to the reset-password screen as
	 * "member_approve_temp_token".
	 */
	String passToken;
	
	private int exceededCount;	
	private String exceededIdstr;
	
	TextView guideText;
	
	PPEditDropItem loginId;

	PPEditItem loginPw;

	Button loginBtn;

	LinearLayout btnResetPw;
	TextView tvSignup;
	
	private String[] exceededIds;
	/**
	 * Starts empty and is set only when the login button is pressed. While it is still empty,
	 * onWindowFocusChanged keeps opening the ID drop-down.
	 */
	String selectedId = "";
	
	boolean isExceeded;
	
	PPWhiteTitle titleView;
	Button prevBtn;
	
	/**
	 * Controls whether back presses are honoured and whether setWidget creates the previous button
	 * at all.
	 */
	boolean backKeyEnable;
	
	/**
	 * Value of the "PREV_ACTIVITY" extra, passed on to the merge confirmation screen.
	 */
	String when;
	
	AuthInfo mAuthInfo = null;
	
	
	/**
	 * Copies the ID list, its string form, the limit flag, the limit count and the token out of
	 * the AuthInfo extra into fields that setWidget and setListener read later.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		
		mAuthInfo = (AuthInfo)getIntent().getSerializableExtra("merge_auth_info");
		exceededIds = mAuthInfo.getPmangidList().toArray(new String[0]);
		exceededIdstr = mAuthInfo.getPmangidListStr();
		isExceeded = mAuthInfo.getPmangidLimit();
		exceededCount = mAuthInfo.getLimitCount();
		passToken = mAuthInfo.token();
		
		// The flag arrives as a string, and only the exact value "true" enables the back key.
		String backkey = intent.getStringExtra("back_key_enable");
		
		if (backkey != null && backkey.equals("true")) {
			this.backKeyEnable = true;
		} else {
			this.backKeyEnable = false;
		}
		
		PPLog.d("pplus_approve", "exceeded:" + isExceeded + ", IDs:" + exceededIdstr + ", backKey:" + backkey + ", exceededCount:" + exceededCount); 
	}

	/**
	 * An empty password is rejected locally with dialog 922, so no request is sent.
	 */
	final void login() {
		if (loginPw.getEdit().length() == 0) {
			UIHelper.showAlertDialog(this, 922);
			return;
		}
			processLogin();
	}

	private String[] parseExceededIds(String s) {
		s = s.replace("[", "");
		s = s.replace("]", "");
		s = s.replace(", ", ",");
		return s.split(",");
	}

	/**
	 * Needs the views found in setWidget. The drop-down arrow and adapter are attached only when
	 * the AuthInfo lists at least one ID.
	 */
	private void setListener() {
		if(exceededIds.length>0){
			PPLog.d("pplus_approve", exceededIds.toString());
			loginId.getIconArrow().setVisibility(View.VISIBLE);
			ArrayAdapter<String> s = new ArrayAdapter<String>(this, R.layout.pp_dropdown_list, exceededIds);
			loginId.getAutoCompleteTextView().setAdapter(s);
		}

		btnResetPw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = loginId.getEditVal();
				// Without an ID, reset cannot start and dialog 923 is shown instead.
				if (id.length() == 0) {
					UIHelper.showAlertDialog(PPMemberApproveExceeded.this, 923);
				} else {
					finish();

					Intent intent = new Intent(PPMemberApproveExceeded.this, PPResetPassword.class);

					intent.putExtra("merge_auth_info", mAuthInfo);
					intent.putExtra("selected_login_id", loginId.getEditVal());
					intent.putExtra("member_approve_temp_token", passToken);
					intent.putExtra("back_key_enable", backKeyEnable?"true":"false");
					UIHelper.goNextHistory(PPMemberApproveExceeded.this, PPResetPassword.class, intent);					
				}
			}
		});

		tvSignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The signup link does nothing once the limit is reached; setWidget also gives it
				// the disabled text style in that case.
				if (!isExceeded) {
					finish();

					Intent intent = new Intent(PPMemberApproveExceeded.this, PPSignup.class);
					intent.putExtra("merge_auth_info", mAuthInfo);
					intent.putExtra("back_key_enable", backKeyEnable?"true":"false");
					UIHelper.goNextHistory(PPMemberApproveExceeded.this, PPSignup.class, intent);
				}
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedId = loginId.getEditVal();
				login();
			}
		});
		
		// prevBtn exists only when backKeyEnable is set, so its listener is guarded by the same
		// flag.
		if (backKeyEnable) {
			prevBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
					onBackPressed();
				}
			});
		}
	}

	private void setWidget() {
		setTitle(getString(R.string.pp_pmang_existid_login));
		
		if (backKeyEnable) {
			titleView = (PPWhiteTitle) findViewById(R.id.pp_white_title);
			prevBtn = titleView.getLeftButton(getString(R.string.pp_prev));
		}
		
		loginId = (PPEditDropItem) findViewById(R.id.pp_login_email);

		// At the limit, the ID field is disabled and the keyboard hidden, so the user can only
		// pick from the listed IDs.
		if (isExceeded) {
			loginId.setDisable();
			hideKeyboard();
		} else {
			loginId.getEdit().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
		}

		loginPw = (PPEditItem) findViewById(R.id.pp_login_pass);

		loginPw.getEdit().setTransformationMethod(new PasswordTransformationMethod());
		loginPw.getEdit().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD | 16 | InputType.TYPE_CLASS_TEXT);
		loginPw.getEdit().setTypeface(Utility.PP_DEFAULT_FONT);

		// Done or Enter on the password field clicks loginBtn. That field is assigned a few lines
		// below, but the listener only runs after onCreate has finished, so it is set by then.
		// Returning false leaves the default editor handling in place.
		loginPw.getEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					loginBtn.performClick();
				}
				return false;
			}
		});

		loginBtn = (Button) findViewById(R.id.pp_btn_login);
		guideText = (TextView) findViewById(R.id.pp_approve_exceeded_guide1);
		
		// The count placeholder in the resource text is replaced by the number of listed IDs, so
		// with 3 IDs "n개" becomes "3개".
		String text = getString(R.string.pp_approve_exceeded_guide1).replace("n개", exceededIds.length + "개");
		guideText.setText(text);
		
		TextView guide2 = (TextView) findViewById(R.id.pp_approve_exceeded_guide1_1);
		// This line shows the limit count from the AuthInfo, not the length of the ID list.
		String text2 = getString(R.string.pp_approve_exceeded_guide1_1).replace("n개", exceededCount + "개");
		guide2.setText(text2);

		btnResetPw = (LinearLayout) findViewById(R.id.pp_btn_reset_passwd);

		tvSignup = (TextView) findViewById(R.id.pp_signup);
		
		if (isExceeded) {
			tvSignup.setTextAppearance(this, R.style.pp_text_btn_disable);
		}
	}

	@Override
	public void onBackPressed() {
		// The back press is swallowed unless the caller enabled the back key.
		if (backKeyEnable) {
			super.onBackPressed();
		}
	}

	@Override
	protected void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PPLog.d("pplus_approve", "onCreate PPMemberApproveExceeded");

		when = getIntent().getStringExtra("PREV_ACTIVITY");		
		getIntentData();
		setWidget();
		setListener();
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_white_login_approve_exceeded;
	}

	@Override
	protected int getBottomId() {
		return 0;
	}

	@Override
	protected int getFooterId() {
		return 0;
	}

	/**
	 * Each time the window gains focus before any ID has been chosen, the keyboard is hidden and
	 * the ID drop-down opened.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (selectedId.length() == 0) {
			UIHelper.hideKeyboard(getApplicationContext(), loginId.getWindowToken());
			loginId.showDropDown();
		}
	}

	public void processLogin() {
		
		// Stops a second login request while one is still loading.
		if (isLoading()) {
			return;
		}

		showLoading(PPCore.getInstance().login(false, new ApiCallbackAdapter<Member>() {
			@Override
			public void onSuccess(Member result) {
				stopLoading();
				// This screen closes before the policy flow starts, and the flow is launched from
				// the stored login caller rather than from this activity.
				finish();
				
				PPLog.d("pplus_approve", "next flow - RequirePolicyFlow");
				UIHelper.RequirePolicyFlow(LoginControllerDataStore.getLoginCallerActivity());
			}

			@Override
			public void onError(Throwable e) {
				stopLoading();

				if (e instanceof ApiFailException) {
					ApiFailException apiException = (ApiFailException)e;

					// For a restricted account, the "url" error parameter is opened when
					// parameters exist; with none, nothing is shown.
					if (apiException.resultCode.equals(ErrorCode.API_ERR_RESTRICTED_ABUSE_ACCOUNT.code)) {
						Map<String, Object> params = apiException.getErrorParams();
						if (params != null) {
							String url = (String)params.get("url");
							UIHelper.openUrlUseHistory(PPMemberApproveExceeded.this, url);							
						}						
					} else if (apiException.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE.code)) {
						// When a merge is required, the linked "apps" value is saved, and the
						// merge confirmation screen gets the entered ID, the password, the
						// nickname and the PREV_ACTIVITY value.
						finish();						
						
						String linkedSns = (String)apiException.errorParams.get("apps");						
						LoginControllerDataStore.saveMergedApps(linkedSns);
						
						Activity loginCaller = LoginControllerDataStore.getLoginCallerActivity();
						
						Intent intent = new Intent(loginCaller, PPMemberMergeConfirm.class);
						intent.putExtra("EMAIL", loginId.getEditVal());
						intent.putExtra("ETC", loginPw.getEditVal());
						intent.putExtra("MEMBER_NAME", apiException.errorParams.get("nickname").toString());
						intent.putExtra("PREV_ACTIVITY", when);
						UIHelper.goNextHistory(PPMemberApproveExceeded.this, PPMemberMergeConfirm.class, intent);
					} else {
						// Other API failures show the server's detail message, while failures that
						// are not API failures go to the generic error dialog.
						UIHelper.showAlertDialog(PPMemberApproveExceeded.this, apiException.getErrorMessageDetail());
					}
				} else {
					showErrorDiaglog(e);
				}
			}
		}, loginId.getEditVal(), loginPw.getEditVal(), UIHelper.getSDKVersion()));
	}
}
