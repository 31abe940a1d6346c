/*
 * Lets the user confirm a phone number by typing a code received by SMS, with a three-minute
 * countdown on screen. init registers an SMS receiver that copies a code from an incoming message
 * into the input field, reads the number from the "phone_number" extra, wires the confirm and
 * retry buttons and starts the timer. Confirm posts the code to the verify endpoint. On a value of
 * 1 it stores the number on the cached contact and finishes with RESULT_OK. Retry requests a new
 * code and restarts the timer, and onDestroy stops the ticks and unregisters the receiver.
 */
package com.brareno.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.Contact;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPEditItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;

public class PPMemberSettingPhoneAuthConfirm extends PPTitleActivity {
	/**
	 * Dialog ids used with showDialog and removeDialog and resolved in onCreateDialog;
	 * removeDialog after each request discards the progress dialog, so the next showDialog builds
	 * it again.
	 */
	final int DIAG_ERROR = 920;
	final int DIAG_ERROR_AUTH_NUMBER = 922;
	final int DIAG_PROGRESS = 950;
	/**
	 * Number of one-second ticks the countdown runs: 180 × DELAY_SEC (1000 ms) matches the three
	 * minutes set in expireCount.
	 */
	private static final int MAX_COUNT = 180;
	public static final int DELAY_SEC = 1000;
	String phoneNumber;

	PPEditItem editAuthNumber;
	TextView tvCount;
	private Button btnConfirm;
	private Button btnRetry;

	/**
	 * count is the number of ticks since the last startTimer; expireCount holds the remaining time
	 * as the minutes and seconds of a Date.
	 */
	int count;
	Date expireCount;
	
	String PHONE_AUTH_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Created once in init and registered on the application context, so onDestroy has to
	 * unregister it from that same context.
	 */
	private BroadcastReceiver smsBroadcastReceiver = null;

	@Override
	int getContentId() {
		return R.layout.pp_member_setting_phone_auth_confirm;
	}

	@Override
	void init() {
		
		if (smsBroadcastReceiver == null) {
			smsBroadcastReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent.getAction() != null) {
						if(intent.getAction().equals(PHONE_AUTH_SMS_RECEIVER)) {
							
							Bundle extras = intent.getExtras();
							if (extras == null) {
								return;
							}
							
						    try {
								// Each "pdus" entry is a raw PDU byte array; a missing or empty
								// array ends handling without touching the field.
								Object messages[] = (Object[])extras.get("pdus");
								if (messages == null || messages.length == 0) {
									return;
								}
								SmsMessage smsMessage[] = new SmsMessage[messages.length];

								for(int n = 0; n < messages.length; n++) {
									smsMessage[n] = SmsMessage.createFromPdu((byte[])messages[n]);
								}
								
								// Only the body of the first message part is searched for the
								// code.
								String messageBody = smsMessage[0].getMessageBody().toString();
								
						    	// the 4-digit code follows the label in the message body
						    	String pinNumber = "";
						    	int pinStartPos = messageBody.indexOf("인증번호: ");
						    	if(-1 != pinStartPos) {
						    		// Skips the six characters of the label and takes the next
						    		// four; a body with fewer than four characters after the label
						    		// throws, and the catch below logs it.
						    		pinNumber = messageBody.substring(pinStartPos + 6, pinStartPos + 6 + 4);
							    }
						    	
						    	if(pinNumber.length() != 0) {
						    		
						    		PPEditItem view = (PPEditItem) findViewById(R.id.pp_auth_number);
									if (view != null) {
										view.getEdit().setText(pinNumber);
									}
						    	}
						    } catch(Exception e) {
						    	PPLog.d("pplus", "smsBroadcastReceiver Exception : " + e.toString());
						    }
						}
					}
				}
			};
			// Passing the BROADCAST_SMS permission means only senders holding that permission can
			// deliver this broadcast to the receiver.
			getApplicationContext().registerReceiver(smsBroadcastReceiver, new IntentFilter(PHONE_AUTH_SMS_RECEIVER),
					"android.permission.BROADCAST_SMS", null);
		}

		if (getIntent() != null) {
			// phoneNumber stays null if the extra is absent; it is shown in the guide text, sent
			// with the retry request and stored on success.
			phoneNumber = getIntent().getStringExtra("phone_number");
		}

		TextView guide = (TextView) findViewById(R.id.pp_phone_auth_confirm_guide_1);
		guide.setText(getApplicationContext().getString(R.string.pp_setting_phone_auth_confirm_guide_1, phoneNumber));

		tvCount = (TextView) findViewById(R.id.pp_auth_count);

		setTitle(getString(R.string.pp_setting_phone_auth_confirm_title));
		editAuthNumber = (PPEditItem) findViewById(R.id.pp_auth_number);
		editAuthNumber.getEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
		
		btnConfirm = (Button) findViewById(R.id.pp_btn_confirm);
		btnRetry = (Button) findViewById(R.id.pp_btn_retry);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PPEditItem diagEdit = editAuthNumber;
				String authNumber = diagEdit.getEdit().getText().toString();

				// An empty field sends no request and shows no dialog.
				if (authNumber.length() != 0) {
					showDialog(DIAG_PROGRESS);
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("code", authNumber);
					
					PPCore.getInstance().request("/contact/phone/verify_auth_code", param, "POST",
							true, null, new ApiCallbackAdapter<String>() {
								@Override
								public void onError(Throwable e) {
									removeDialog(DIAG_PROGRESS);
									showDialog(DIAG_ERROR);
								}
								
								@Override
								public void onSuccess(String json) {
									removeDialog(DIAG_PROGRESS);
									// value defaults to 0, so a reply that can't be parsed or
									// lacks "value" leads to the no-match dialog rather than
									// success.
									int value = 0;
									try {
										JSONObject jo = new JSONObject(json);
										value = jo.getInt("value");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									
									if (1 == value) {
										Contact contact = PPCore.getInstance().getContact();
										if (null != contact) {
											// The number is written to the contact held by PPCore
											// only when one is cached; the result is reported
											// either way.
											contact.setPhoneNumber(phoneNumber);
										}
										
										setResult(Activity.RESULT_OK);
										finish();
									} else {
										showDialog(DIAG_ERROR_AUTH_NUMBER);
									}
								}
							}
					);
				}
				
			}
		});
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIAG_PROGRESS);
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("phone_number", phoneNumber);
				
				PPCore.getInstance().request("/contact/phone/auth_code", param, "GET",
						true, null, new ApiCallbackAdapter<String>() {
							@Override
							public void onError(Throwable e) {
								removeDialog(DIAG_PROGRESS);
								showDialog(DIAG_ERROR);
								PPLog.e("send sms request_api err ", e);
							}
							
							@Override
							public void onSuccess(String json) {
								removeDialog(DIAG_PROGRESS);
								
								if (json != null) {
									try {
										JSONObject jobj = new JSONObject(json);
										if(jobj != null) {
											// getBoolean throws JSONException when "value" is
											// missing or not a boolean, and that is logged below
											// with no dialog.
											boolean result = jobj.getBoolean("value");
											
											if (result) {
												// On a new code the old entry is cleared and the
												// countdown restarts from 3:00.
												editAuthNumber.getEdit().setText("");
												startTimer();
											} else {
												PPLog.d("failed to send messsge.");
											}
										}
									} catch (JSONException e) {
										PPLog.e("sendSms Error ", e);
									}
								}
								
							}
						}
				);
			}
		});
		// The countdown starts as soon as the screen is set up, before any retry.
		startTimer();

		reloadData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utility.checkValidInstance(true))
			finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIAG_ERROR) {
			return UIHelper
					.makeConfirmDiag(this, getString(R.string.pp_err_message_fail));
		} else if (id == DIAG_ERROR_AUTH_NUMBER) {
			return UIHelper
					.makeConfirmDiag(this, getString(R.string.pp_setting_phone_auth_confirm_error_nomatch));
		} else if (id == DIAG_PROGRESS) {
			return UIHelper.getLoadingDiag(this, R.string.pp_progress);
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the handler stops updating tvCount once the activity is
		// destroyed.
		handlerCounter.removeMessages(0);
		if (smsBroadcastReceiver != null) {
			getApplicationContext().unregisterReceiver(smsBroadcastReceiver);
		}
	}

	@Override
	protected void reloadData() {
		stopLoadingSplash();
	}

	protected void startTimer() {
		// Resetting count and removing queued ticks before scheduling keeps a single tick chain;
		// without it, a retry mid-countdown would leave two chains each taking a second per tick.
		count = 0;
		handlerCounter.removeMessages(0);
		// The deprecated Date constructor takes year minus 1900, month, day, hour and minute, so
		// this holds 00:03:00; only minutes and seconds reach the "m:ss" format.
		expireCount = new Date(0, 0, 0, 0, 3);
		handlerCounter.sendEmptyMessageDelayed(0, DELAY_SEC);
	}

	private Handler handlerCounter = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Each tick removes one second before displaying: the first shows 2:59, the 180th
			// shows 0:00, and then no further tick is scheduled.
			expireCount.setSeconds(expireCount.getSeconds() - 1);
			tvCount.setText(DateFormat.format("m:ss", expireCount));

			count++;
			if (count < MAX_COUNT) {
				sendEmptyMessageDelayed(0, DELAY_SEC);
			} else {
				removeMessages(0);
			}
		}
	};

}
