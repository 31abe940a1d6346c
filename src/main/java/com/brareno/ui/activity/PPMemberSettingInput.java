/*
 * Screen for changing one member attribute, either the email or the nickname. The ATTR_CODE
 * request code in the launching intent picks which one, and ATTR_VALUE prefills the field. init
 * resolves the mode first, because the title, hint, filters and warning text all depend on it.
 * Confirm, or Done on the keyboard, checks the format locally and then asks PPCore whether the
 * value is already taken. Only an AVAILABLE answer leads to updateMemberAttr, whose success sets
 * RESULT_OK and closes the screen.
 */
package com.brareno.ui.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.MemberAttirbuteDupCheckResult;
import com.brareno.core.internal.model.MemberAttribute;
import com.brareno.core.internal.model.MemberValidator;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.NonSpaceInputFilter;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

/**
 * 멤버 속성 input을 입력 받아 처리한다.
 */
public class PPMemberSettingInput extends PPTitleActivity {
	/**
	 * Dialog ids handled by onCreateDialog; unknown ids are passed to the superclass.
	 */
	private final int DIAG_LOADING = 888;

	private final int DIAG_CHECK_PASSWORD_FAIL = 894;
	private final int DIAG_SEND_PASSWORD_MAIL_FAIL = 896;
	private final int DIAG_CHECK_PASSWORD_WRONG = 898;

	MemberAttribute mode;
	EditText inputEt;
	Button btn;
	String prevVal;
	int reqKey = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utility.checkValidInstance(true)) {
			finish();
		}
	}

	/**
	 * Maps the request code to the attribute being edited; any other code yields null.
	 */
	private MemberAttribute getMode(int reqKey) {
		MemberAttribute mode = null;
		switch (reqKey) {
		case UIHelper.REQ_CODE_MEMBER_SET_EMAIL:
			mode = MemberAttribute.EMAIL;
			break;
		case UIHelper.REQ_CODE_MEMBER_SET_NICK:
			mode = MemberAttribute.NICKNAME;
			break;
		default:
			mode = null;
		}
		return mode;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIAG_LOADING: {
			dialog = UIHelper.getLoadingDiag(this, R.string.pp_progress);
			break;
		}
		case DIAG_CHECK_PASSWORD_FAIL: {
			dialog = UIHelper.makeConfirmDiag(this, getString(R.string.pp_check_passwd_wrong_passwd));
			break;
		}
		case DIAG_SEND_PASSWORD_MAIL_FAIL: {
			dialog = UIHelper.makeConfirmDiag(this, getString(R.string.pp_err_message_fail));
			break;
		}
		// The wrong-password and check-failure dialogs show the same message.
		case DIAG_CHECK_PASSWORD_WRONG: {
			dialog = UIHelper.makeConfirmDiag(this, getString(R.string.pp_check_passwd_wrong_passwd));
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	void init() {

		boolean isLandscape = isLandscape();
		TextView warnView = (TextView) findViewById(R.id.pp_setting_input_warn);
		btn = (Button) findViewById(R.id.pp_setting_btn_confirm);

		// The mode has to be set before initInputEt, which reads it for the title, hint, input
		// type and filters.
		mode = getMode(getIntent().getExtras().getInt("ATTR_CODE"));

		// Landscape hides the warning; the switch below then sets the nickname text without making
		// the view visible again.
		if (isLandscape) {
			warnView.setVisibility(View.GONE);
		}

		inputEt = (EditText) findViewById(R.id.pp_setting_input);
		initInputEt(isLandscape, warnView);

		switch (mode) {
		case EMAIL:
			warnView.setVisibility(View.GONE);
			break;
		case NICKNAME:
			warnView.setText(R.string.pp_signup_nick_wrong_length);
			break;
		default:
			break;
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn.setEnabled(false); // 중복 요청 방지
				final String editText = inputEt.getText().toString();

				// A malformed value shows the format warning for the mode and re-enables the
				// button without any server call.
				if (!MemberValidator.isValidMemberAttrFormat(mode, editText)) {
					UIHelper.showConfirmDiag(PPMemberSettingInput.this, getFormatWarningMsg(mode));
					btn.setEnabled(true);
					return;
				}

				switch (mode) {
				case NICKNAME:
				case EMAIL: {
					// The duplicate check runs first; its callback starts the actual update only
					// when the value is free.
					PPCore.getInstance().checkDuplicate(new DuplicationValueCallback(editText), mode, editText);
					break;
				}
				default:
					break;
				}
			}
		});

		// All data here comes from the intent, so the splash is hidden as soon as the views are
		// set up.
		stopLoadingSplash();
	}

	/**
	 * 멤버 속성 값이 변경된 경우, 변경된 멤버 속성을 갱신시킨다.(닉네임 변경 등)
	 */
	private final class ChangeValueCallback extends ApiCallbackAdapter<Boolean> {
		
		/**
		 * The attribute that was updated; it decides whether the profile-change notice is sent.
		 */
		MemberAttribute mode;
		
		public ChangeValueCallback(MemberAttribute mode) {
			this.mode = mode;
		}

		@Override
		public void onPrepare() {
			// The blocking progress dialog stays up until onError or onSuccess removes it.
			showDialog(DIAG_LOADING);
		}

		@Override
		public void onError(Throwable e) {
			// removeDialog drops the cached dialog, so the next showDialog builds it again.
			removeDialog(DIAG_LOADING);
			btn.setEnabled(true);

			// Errors with a known login message are shown on this screen; other API failures and
			// all other throwables go to the error page.
			if (e instanceof ApiFailException) {
				String errStr = Utility.getLoginErrorString(getApplicationContext(), (ApiFailException) e);

				if (errStr != null) {
					UIHelper.showConfirmDiag(PPMemberSettingInput.this, errStr);
				} else {
					gotoError(e);
				}
			} else {
				gotoError(e);
			}
		}

		@Override
		public void onSuccess(Boolean item) {
			removeDialog(DIAG_LOADING);
			btn.setEnabled(true);
			setResult(RESULT_OK);
			if(mode == MemberAttribute.NICKNAME) {
				// After the update, the nickname is read back from the login member rather than
				// taken from the input, then reported as a profile change.
				String nickname = PPCore.getInstance().getLoginMember().getNickname();
				JSONManager.invokeOnProfileChange(nickname, null, false);
			}
			finish();
		}
	}

	private void initInputEt(boolean isLand, TextView warnView) {

		if (!isLand) {
			// In portrait, this flag keeps the keyboard from switching to its full-screen
			// extracted editor.
			inputEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}

		// The current value is put in the field so the user edits it rather than retyping it.
		inputEt.append(getIntent().getExtras().getString("ATTR_VALUE"));
		MemberAttributeExt memberAttrExt = MemberAttributeExt.getMemberAttributeExt(mode);

		// The title is pp_change formatted with the attribute's name, for example the nickname
		// string when the mode is NICKNAME.
		this.setTitle(getString(R.string.pp_change, getString(memberAttrExt.titleResId)));

		// hint text
		inputEt.setHint(getString(isLand ? memberAttrExt.hintResIdLand : memberAttrExt.hintResIdPort));
		inputEt.setInputType(memberAttrExt.inputType);

		switch (mode) {
		case EMAIL:
			inputEt.setFilters(new InputFilter[] { new NonSpaceInputFilter() });
			break;
		case NICKNAME:
			// Nicknames are capped at 12 characters as they are typed, so a 13th character is
			// dropped; spaces are refused in both modes.
			inputEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12), new NonSpaceInputFilter() });
			break;
		default:
			break;
		}

		inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the keyboard acts like the confirm button; returning false lets the
				// default Done handling run as well.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btn.performClick();
				}
				return false;
			}
		});

	}

	/**
	 * Attributes other than email and nickname get an empty string.
	 */
	protected String getFormatWarningMsg(MemberAttribute mode) {
		String msg = "";
		switch (mode) {
		case EMAIL:
			msg = getString(R.string.pp_err_format_email);
			break;
		case NICKNAME:
			msg = getString(R.string.pp_err_format_nickname);
			break;
		}
		return msg;
	}

	/**
	 * Per-attribute UI settings, given to the constructor in this order: title, landscape hint,
	 * portrait hint, input type. Constants are looked up by name, so each one must match a
	 * MemberAttribute constant.
	 */
	enum MemberAttributeExt {
		EMAIL(R.string.pp_email, R.string.pp_member_input_email, R.string.pp_blank, InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
		NICKNAME(R.string.pp_nickname, R.string.pp_member_input_nick, R.string.pp_nickname,
				InputType.TYPE_CLASS_TEXT),
		PASSWORD(R.string.pp_password, R.string.pp_member_input_pass, R.string.pp_password, InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		int titleResId;
		int hintResIdLand;
		int hintResIdPort;
		int inputType;

		MemberAttributeExt(int titleResId, int hintResIdLand, int hintResIdPort, int inputType) {
			this.titleResId = titleResId;
			this.hintResIdLand = hintResIdLand;
			this.hintResIdPort = hintResIdPort;
			this.inputType = inputType;
		}

		static MemberAttributeExt getMemberAttributeExt(MemberAttribute mode) {
			// Looks the constant up by name, so MemberAttribute.EMAIL gives EMAIL; a name with no
			// constant here throws IllegalArgumentException.
			return MemberAttributeExt.valueOf(mode.name());
		}
	}

	/**
	 * There is nothing to reload, because the screen's data comes from the intent.
	 */
	@Override
	protected void reloadData() {

	}

	final class DuplicationValueCallback extends ApiCallbackAdapter<MemberAttirbuteDupCheckResult> {
		private final String editValue;

		DuplicationValueCallback(String editValue) {
			// The button is enabled again when this callback is built, before the duplicate check
			// is sent.
			btn.setEnabled(true);
			this.editValue = editValue;
		}

		@Override
		public void onError(Throwable e) {
			btn.setEnabled(true);

			// Duplicate-check errors never leave this screen: a known login message is shown, and
			// otherwise the generic update-failure text.
			if (e instanceof ApiFailException) {
				String errStr = Utility.getLoginErrorString(getApplicationContext(), (ApiFailException) e);

				if (errStr != null) {
					UIHelper.showConfirmDiag(PPMemberSettingInput.this, errStr);
				} else {
					UIHelper.showConfirmDiag(PPMemberSettingInput.this,
							getString(R.string.pp_err_update_member_setting));
				}
			} else {
				UIHelper.showConfirmDiag(PPMemberSettingInput.this, getString(R.string.pp_err_update_member_setting));
			}
		}

		@Override
		public void onSuccess(MemberAttirbuteDupCheckResult result) {
			btn.setEnabled(true);

			// Only AVAILABLE goes on to the update. NGWORD gets the banned-word message, and any
			// other result gets the already-taken message for email or nickname.
			if (result == MemberAttirbuteDupCheckResult.AVAILABLE) {
				PPCore.getInstance().updateMemberAttr(new ChangeValueCallback(mode), mode, editValue, null);
			} else {
				if (result == MemberAttirbuteDupCheckResult.NGWORD) {
					UIHelper.showConfirmDiag(PPMemberSettingInput.this, getString(R.string.pp_signup_nick_wrong_ngword_diag));
				} else {
					UIHelper.showConfirmDiag(
							PPMemberSettingInput.this,
							getString((mode == MemberAttribute.EMAIL) ? R.string.pp_signup_email_wrong_already
									: R.string.pp_signup_nick_wrong_already_diag));
				}
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// Only the nickname screen takes focus and opens the keyboard on resume.
		if (mode == MemberAttribute.NICKNAME) {
			inputEt.requestFocus();
			UIHelper.showKeyboard(this, inputEt.getWindowToken(), inputEt);
		}
	}

	@Override
	int getContentId() {
		return R.layout.pp_member_setting_input;
	}

	private boolean isLandscape() {
		return UIHelper.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE;
	}
}
