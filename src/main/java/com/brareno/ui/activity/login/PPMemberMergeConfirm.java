/*
 * Shows an account-merge confirmation screen that lists the apps held in LoginControllerDataStore
 * as merged. On confirm it logs in, either with email and password or through one of two SNS
 * paths, then checks whether adult verification is needed before reporting the login. Intent
 * extras read in onCreate pick the mode: with signupMergeOK set, the screen only shows a
 * completion button; otherwise it shows close and merge buttons. setWidget must run before
 * setListener, because the listeners attach to buttons that setWidget looks up.
 */
package com.brareno.ui.activity.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.Member;
import com.brareno.core.model.YN;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPCommonAdapter;
import com.brareno.ui.widget.PPGameAdapter;
import com.brareno.ui.widget.PPGameItem;
import com.brareno.ui.widget.RectangleListView;

import java.util.ArrayList;

public class PPMemberMergeConfirm extends PPWhiteBaseActivity {

	String email;
	String passwd;
	String nickName;
	String authCode;
	String accountSrl;
	/**
	 * When true, the screen shows completion text, back presses are ignored and confirm only runs
	 * the adult check.
	 */
	boolean signupMergeOK;

	PPWhiteTitle titleView;

	RectangleListView appList;
	Button confirmBtn;
	Button closeBtn;
	/**
	 * When set, cancelling opens a fresh PPLogin instead of returning through UIHelper history.
	 */
	boolean prevIsCaptcha = false;
	// for merge sns + pmanguser
	String snsMerge;
	String userId;
	String provider;
	String providerClientId;
	String accessToken;
	String refreshToken;
	String offline;

	PPCommonAdapter<PPGameItem> gameAdapter;

	@Override
	protected void init() {
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_white_member_merge_confirm;
	}

	@Override
	protected int getFooterId() {
		return 0;
	}

	@Override
	protected int getBottomId() {
		return R.layout.pp_white_footer_agree;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);

		email = getIntent().getStringExtra("EMAIL");
		passwd = getIntent().getStringExtra("ETC");
		nickName = getIntent().getStringExtra("MEMBER_NAME");
		prevIsCaptcha = getIntent().getBooleanExtra("BUNDLE_KEY_FROM_CAPTCHA", false);
		authCode = getIntent().getStringExtra("AUTH_CODE");
		accountSrl = getIntent().getStringExtra("SNS_ACCOUNT_SRL");
		snsMerge = getIntent().getStringExtra("SNS_MERGE");
		// The SNS fields are read only when SNS_MERGE is present; otherwise they stay null and
		// confirm uses the email/password login.
		if (snsMerge != null) {
			userId = getIntent().getStringExtra("SNS_USERID");
			provider = getIntent().getStringExtra("SNS_PROVIDER");
			providerClientId = getIntent().getStringExtra("SNS_PROVIDER_CLIENT_ID");
			accessToken = getIntent().getStringExtra("SNS_ACCESTOKEN");
			refreshToken = getIntent().getStringExtra("SNS_REFRESHTOKEN");
			offline = getIntent().getStringExtra("SNS_OFFLINE");
		}

		signupMergeOK = getIntent().getBooleanExtra("signupMergeOK", false);

		// In OK mode closeBtn is never looked up, and setListenerOk does not touch it, so the two
		// setups must stay paired on the same flag.
		setWidget();
		setListener();
	}

	@Override
	public void onBackPressed() {
		// With signupMergeOK set, back does nothing, so the user can leave only through the
		// complete button.
		if (!signupMergeOK) {
			onCancel();
		}
	}

	protected void onCancel() {
		// The screen finishes first in every branch; for an SNS merge without captcha, finishing
		// is the whole cancel action.
		finish();
		if (prevIsCaptcha) {
			Intent intent = new Intent(getApplicationContext(), PPLogin.class);
			// PREV_ACTIVITY is forwarded so the new login screen keeps the caller this screen was
			// given.
			intent.putExtra("PREV_ACTIVITY", getIntent().getStringExtra("PREV_ACTIVITY"));
			startActivity(intent);
		} else {
			if (snsMerge == null) {
				UIHelper.goBackHistory(this);
			}
		}
	}

	private void setListener() {
		if (signupMergeOK)
			setListenerOk();
		else
			setListenerConfirm();
	}

	private void setListenerConfirm() {
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCancel();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (snsMerge != null) {
					mergeToSnsMember();
				} else {
					mergeToPmangMember();
				}
			}
		});
	}

	private void setListenerOk() {
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ckAdultAndFinishByInvokingDelegate();
			}
		});
	}

	private void setWidget() {
		titleView = (PPWhiteTitle) findViewById(R.id.pp_white_title);
		confirmBtn = (Button) findViewById(R.id.pp_btn_agree);

		TextView filedGuide1 = (TextView) findViewById(R.id.pp_merge_confirm_guide1);
		filedGuide1.setText(nickName + " " + getString(R.string.pp_merge_confirm_guide1));
		appList = (RectangleListView) findViewById(R.id.pp_member_merge_confirm_apps);

		if (signupMergeOK) {
			setWidgetOk();
		} else {
			setWidgetConfirm();
		}

		setAppList();
	}

	private void setWidgetConfirm() {
		setTitle(getString(R.string.pp_merge_confirm));
		closeBtn = titleView.getRightButton(getString(R.string.pp_close));
		confirmBtn.setText(R.string.pp_merge_confirm);
	}

	private void setWidgetOk() {
		setTitle(getString(R.string.pp_signup_ok_title));
		confirmBtn.setText(R.string.pp_complete);
	}

	private void setAppList() {
		int itemLayout = R.layout.pp_row_common_list;
		// Arrows are hidden because the rows are made non-clickable below.
		gameAdapter = new PPGameAdapter(getApplicationContext(), itemLayout) {
			@Override
			protected boolean showArrow() {
				return false;
			}
		};
		// The list height follows its item count, not a fixed scroll area.
		gameAdapter.setListViewHeightAutoChange(appList);
		appList.setAdapter(gameAdapter);
		appList.setChoiceMode(RectangleListView.CHOICE_MODE_NONE);
		appList.setClickable(false);
		appList.setFocusable(false);
		appList.setSelected(false);

		ArrayList<App> mergedApps = LoginControllerDataStore.getMergedApps();

		BitmapDrawable defaultDrawable = Utility.getBitmapDrawable(R.drawable.pp_loading_icon_game, this.getResources());

		// If no merged apps are stored, the list stays empty but is still refreshed.
		if (mergedApps != null) {
			for (App app : mergedApps) {
				gameAdapter.add(new PPGameItem(app, defaultDrawable, this.getResources().getDimensionPixelSize(R.dimen.pp_img_profile_middle)));
			}
		}
		gameAdapter.notifyDataSetChanged();
	}

	/**
	 * Pmang 회원 회원 병합
	 */
	final void mergeToPmangMember() {
		PPLog.d("pplus_login", "mergeToPmangMember()...");

		// showLoading receives whatever login returns. Both callbacks stop the loading state
		// before showing an error or moving on.
		showLoading(PPCore.getInstance().login(true, new ApiCallbackAdapter<Member>() {
			@Override
			public void onError(Throwable e) {
				stopLoading();
				showErrorDiaglog(e);
			}

			@Override
			public void onSuccess(Member member) {
				stopLoading();
				ckAdultAndFinishByInvokingDelegate();
				// ckAdultAndFinishByInvokingDelegate has already called finish, so this second
				// call repeats it.
				finish();
			}
		}, email, passwd, UIHelper.getSDKVersion()));
	}

	/**
	 * SNS 회원 병합(로그인 or 이메일변경)
	 */
	final void mergeToSnsMember() {
		PPLog.d("pplus_login", "mergeToSnsMember()... " + snsMerge);

		// "login" signs in with the auth code and account serial, while "dupemail" signs in with
		// the password plus provider tokens to set SSO. Any other value makes confirm do nothing.
		if (snsMerge.equals("login")) {
			ApiCallbackAdapter<Member> cb = new ApiCallbackAdapter<Member>() {
				@Override
				public void onError(Throwable e) {
					stopLoading();
					// The error is cast to ApiFailException so that its detail message can be
					// shown in a plain alert.
					ApiFailException apiException = (ApiFailException) e;
					UIHelper.showAlertDialog(PPMemberMergeConfirm.this, apiException.getErrorMessageDetail());
				}

				@Override
				public void onSuccess(Member member) {
					stopLoading();
					ckAdultAndFinishByInvokingDelegate();
					finish();
				}
			};

			showLoading(PPCore.getInstance().loginByAuthCode(cb, YN.Y, authCode, accountSrl, UIHelper.getSDKVersion()));
		} else if (snsMerge.equals("dupemail")) {
			ApiCallbackAdapter<Member> cb = new ApiCallbackAdapter<Member>() {
				@Override
				public void onError(Throwable e) {
					stopLoading();
					ApiFailException apiException = (ApiFailException) e;
					UIHelper.showAlertDialog(PPMemberMergeConfirm.this, apiException.getErrorMessageDetail());
				}

				@Override
				public void onSuccess(Member member) {
					stopLoading();
					ckAdultAndFinishByInvokingDelegate();
					finish();
				}
			};

			showLoading(PPCore.getInstance().loginAndSetSSO(cb, YN.Y, accountSrl, passwd, provider, providerClientId, accessToken, refreshToken, offline,
					UIHelper.getSDKVersion()));
		}
	}

	final void ckAdultAndFinishByInvokingDelegate() {
		// The screen closes before branching. When adult auth is required, PPMemberApprove opens
		// instead and JSONManager.invokeOnLogin is not called here.
		finish();

		if (PPCore.getInstance().isRequireAdultAuth()) {
			// 성인인증필요.
			startActivity(new Intent(this, PPMemberApprove.class));
		} else {
			JSONManager.invokeOnLogin();
		}
	}
}
