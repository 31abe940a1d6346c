/*
 * Lets the user enter a new nickname and saves it in two server steps: setProfileNickname stores
 * it, and getProfileNickname then reads back the profile map that is reported through JSONManager.
 * The dialog is resized to a fixed size and centred over the base layout. btnClickedFlag blocks
 * repeated OK taps while a request is running, and btnRelease clears it 300ms after each outcome.
 * Closing, going back, success and non-API errors all finish the screen and report with the
 * OPEN_PROFILE callback taken from CallbackManager.
 */
package com.brareno.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.Util;
import com.brareno.ui.R;
import com.brareno.ui.internal.CallbackManager;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.NonSpaceInputFilter;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.util.HashMap;

public class PPSetProfileNickname extends PPWhiteBaseDialog {

	EditText editNickname;

	// 버튼 연속 클릭 방지
	boolean btnClickedFlag = false;

	// 300ms 후 버튼 클릭을 다시 허용한다.
	final void btnRelease() {
		editNickname.postDelayed(new Runnable(){
			public void run()
			{
				btnClickedFlag = false;
			}

		}, 300);
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_white_diag_set_profile_nickname;
	}

	@Override
	protected void init() {
	}

	@Override
	public void onBackPressed() {
		finish();
		
		JSONManager.invokeOnProfileFail("nickname", true, null, CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
		JSONManager.invokeOnViewClose(5);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!Utility.checkValidInstance(true))
		{
			finish();
			return ;
		}

		// UI 설정.
		{

			setTitle(getString(R.string.pp_profile_nickname));

			editNickname = (EditText)findViewById(R.id.edit_profile_nickname);
			editNickname.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			editNickname.setInputType(InputType.TYPE_CLASS_TEXT);
			
			// Input is capped at 12 characters and passed through NonSpaceInputFilter; the
			// 2-character minimum is checked only when OK is tapped.
			editNickname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12), new NonSpaceInputFilter() });
			
			ViewGroup container = (ViewGroup) findViewById(R.id.pp_base_layout);

			// This runs after the base class has set equal margins on the same container, and
			// replaces its size with the fixed nickname dialog size.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();

			int width = getResources().getDimensionPixelSize(R.dimen.pp_white_base_nickname_dialog_width);
			int height = getResources().getDimensionPixelSize(R.dimen.pp_white_base_nickname_dialog_height);
			lp.width = width;
			lp.height = height;
			lp.gravity = Gravity.CENTER;
			container.setLayoutParams(lp);

			titleView.setCloseImageClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

					// The keyboard is hidden before finishing so it does not stay on screen after
					// the dialog closes.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editNickname.getWindowToken(), 0);

					finish();
					
					JSONManager.invokeOnProfileFail("nickname", true, null, CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
					JSONManager.invokeOnViewClose(5);
				}
			});

			Button btnOk = (Button)findViewById(R.id.btn_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!btnClickedFlag)
					{
						btnClickedFlag = true;
						
						final String nickname = editNickname.getText().toString();
						
						// Example: "a" has length 1, so an alert is shown, the flag is released
						// and no request is sent.
						if (nickname.length() < 2)
						{
							UIHelper.showAlertDialog(PPSetProfileNickname.this, getString(R.string.pp_pmang_error_msg_illegal_nickname_min));
							btnRelease();
						}
						else
						{
							PPCore.getInstance().setProfileNickname(new ApiCallbackAdapter<Boolean>() {
								public void onSuccess(final Boolean res) {

									// The saved nickname is read back so the callback gets the
									// server's map, not only the typed text.
									PPCore.getInstance().getProfileNickname(new ApiCallbackAdapter<HashMap<String,String>>() {

										public void onSuccess(HashMap<String,String> dic)
										{
											btnRelease();

											finish();

											JSONManager.invokeOnProfile("nickname", Util.getGson().toJson(dic),
													CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));

											// Besides the profile callback, the change is reported
											// with the typed nickname.
											JSONManager.invokeOnProfileChange(nickname, null, false);
											JSONManager.invokeOnViewClose(5);
										}

										public void onError(Throwable e) {
											btnRelease();

											finish();
											
											JSONManager.invokeOnProfileFail("nickname", false, e, CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
											JSONManager.invokeOnViewClose(5);
										}
									});
								}

								public void onError(final Throwable e) {
									btnRelease();

									// API failures keep the dialog open so the user can edit the
									// nickname. A mapped message is shown when one exists;
									// otherwise a generic error dialog appears.
									if (e instanceof ApiFailException) {
										ApiFailException ex = (ApiFailException)e;

										String err_msg = Utility.getLoginErrorString(getApplicationContext(), ex);

										if (err_msg != null)
											UIHelper.showAlertDialog(PPSetProfileNickname.this, err_msg);
										else {
											showErrorDiaglog(e);
										}
									} else
									{
										// Any other error closes the dialog and reports the
										// failure with the exception.
										finish();
										
										JSONManager.invokeOnProfileFail("nickname", false, e, CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
										JSONManager.invokeOnViewClose(5);
									}
								}
							}, nickname);
						}
					}
				}
			});
		}
	}
}
