/*
 * Phone verification screen: the number field is prefilled from PPCore. Confirm asks the server
 * for an auth code with a GET to /contact/phone/auth_code. When the JSON reply has value true,
 * PPMemberSettingPhoneAuthConfirm is opened for a result and given the number. A RESULT_OK from
 * that page is passed on to this screen's caller, and this screen finishes.
 */
package com.brareno.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPEditItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class PPMemberSettingPhoneAuth extends PPTitleActivity {
	final int DIAG_ERROR = 920;
	/**
	 * Request code for the confirm page, checked in onActivityResult.
	 */
	final int REQUEST_ACTIVITY_ID = 990;

	private Button btnOk;
	private Button btnCancel;

	PPEditItem editPhoneNumber; // 폰번호 입력 칸

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utility.checkValidInstance(true)) {
			finish();
		}
	}

	@Override
	void init() {
		this.setTitle(getString(R.string.pp_setting_phone_auth_title));

		editPhoneNumber = (PPEditItem) findViewById(R.id.pp_phone_number);
		// The phone input type brings up a dial-style keyboard.
		editPhoneNumber.getEdit().setInputType(InputType.TYPE_CLASS_PHONE);
		btnOk = (Button) findViewById(R.id.pp_btn_ok);
		btnCancel = (Button) findViewById(R.id.pp_btn_cancel);

		// set current phone number
		editPhoneNumber.getEdit().setText(PPCore.getInstance().getPhoneNumber());

		// request an auth code for the entered number, then open the confirm page
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phoneNumber = editPhoneNumber.getEdit().getText().toString();
				// An empty number does nothing: no request is sent and no message is shown.
				if (phoneNumber.length() != 0) {
					// The splash covers the screen until one of the two callbacks hides it.
					showLoadingSplash();
					final HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("phone_number", phoneNumber);
					PPCore.getInstance().request("/contact/phone/auth_code", params, "GET", true, null,
							new ApiCallbackAdapter<String>() {
								@Override
								public void onError(Throwable t) {
									stopLoadingSplash();
									// A failed request shows the generic failure dialog and logs
									// the cause.
									showDialog(DIAG_ERROR);
									PPLog.e("send sms request_api err ", t);
								}

								@Override
								public void onSuccess(final String item) {
									stopLoadingSplash();
									if (item != null) {
										try {
											JSONObject jobj = new JSONObject(item);
											if (jobj != null) {
												// A reply without a boolean value throws
												// JSONException, which is only logged.
												boolean isSend = jobj.getBoolean("value");
												if (isSend) {
													Intent i = new Intent(getApplicationContext(),
															PPMemberSettingPhoneAuthConfirm.class);
													i.putExtra("phone_number", phoneNumber);
													startActivityForResult(i, REQUEST_ACTIVITY_ID);
												} else {
													// If the server says no code was sent, no dialog
													// appears and the user stays on this screen.
													PPLog.d("failed to send messsge.");
												}
											}
										} catch (JSONException e) {
											PPLog.e("sendSms Error ", e);
										}
									}
								}
							});
				}

			}
		});

		// 취소 버튼을 눌렀을 때
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Nothing is loaded here, so this only hides the splash.
		reloadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Other request codes and results are ignored.
		if (requestCode == REQUEST_ACTIVITY_ID && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	int getContentId() {
		return R.layout.pp_member_setting_phone_auth;
	}

	@Override
	protected void reloadData() {
		stopLoadingSplash();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIAG_ERROR: {
			dialog = UIHelper.makeConfirmDiag(this, getString(R.string.pp_err_message_fail));
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
