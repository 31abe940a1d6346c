/*
 * Runs an identity and adult authentication flow inside a WebView and turns its outcome into
 * results, callbacks or follow-up screens. onCreate reads the flow mode from the "state" extra,
 * builds the address with makeURL and POSTs an access token, the state and any stored cert info to
 * it. While the page runs, an SMS receiver captures a six-character code and a one-second timer
 * that keeps restarting itself types that code into the step-4 page. The page reports its outcome
 * by navigating to a closeview custom-scheme URL. shouldOverrideUrlLoading catches that URL,
 * parses it with parsingURLParams and acts on it according to the mode flags. The back key and the
 * title's previous button share onBackPressed, and onDestroy stops the timer and unregisters the
 * receiver.
 */
package com.brareno.ui.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.PersonCert;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.RequestScheme;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.AuthInfo;
import com.brareno.core.model.Member;
import com.brareno.core.model.YN;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.util.EncodingUtils;

public class PPMemberApprove extends PPWhiteBaseActivity {
	
	WebView mWebView = null;
	PPWhiteTitle titleView;
	Button prevBtn;
	/**
	 * targetUrl and postData are kept after the first load so webViewChangeHome can repost the
	 * same request after a load error.
	 */
	private String targetUrl = "";
	private byte[] postData = null;
	/**
	 * Cleared in the first onPageFinished, so the loading dialog 914 is removed only once.
	 */
	boolean isFirstLoading = true;
	/**
	 * Stays true unless onCreate finds a logged-in member whose anonymous flag is N.
	 */
	boolean isAnonymousUser = true;
	/**
	 * At most one of isPurchase, isCheckAuth, isIndependent and isCertificate becomes true,
	 * because each compares state with a different word. All four stay false for "reg", for any
	 * other value, or when the intent has no extras.
	 */
	boolean isPurchase = false;
	boolean isCheckAuth = false;
	boolean isIndependent = false;
	boolean isCertificate = false;
	/**
	 * Set by the mere presence of the "isMust" extra key; its value is never read.
	 */
	boolean isMust = false;
	
	/**
	 * Also sent to the server as the "when" POST parameter.
	 */
	private String state = "";
	/**
	 * Updated in onPageFinished; onBackPressed reads it to block back navigation on the step-6
	 * page.
	 */
	String currentUrl = "";
	View viewWeb = null;
	View viewUrlFail = null;
	Dialog jsAlert = null;
	
	@Override
	protected int getBottomId() {
		return 0;
	}
	
	@Override
	protected int getFooterId() {
		return 0;
	}
	
	@Override
	protected int getContentId() {
		return R.layout.pp_diag_adult_approve;
	}
	
	@Override
	protected void init() {
		setWebViewLayout();
	}
	
	/**
	 * The scheme is HTTP for the QA, DEV and TQ hosts and HTTPS for all others. DEV keeps its own
	 * port, while other hosts take the scheme's port. A non-empty "certUrl" extra replaces the
	 * default path after the host's urlPrefix. For a non-DEV host with no certUrl, the result is
	 * the HttpHost string form, then urlPrefix, then "/kmc/2/adult_auth".
	 */
	private String makeURL() {
		
		RequestProcessor.ApiHost apiHost = RequestProcessor.ApiHost.getHostByApiServer(PPCore.getInstance().getConfig().targetServer);
		
		RequestScheme scheme = RequestScheme.HTTPS;
		if(apiHost == RequestProcessor.ApiHost.QA || apiHost == RequestProcessor.ApiHost.DEV || apiHost == RequestProcessor.ApiHost.TQ)
			scheme = RequestScheme.HTTP;
		
		HttpHost api = null;
		if(apiHost == RequestProcessor.ApiHost.DEV)
			api = new HttpHost(apiHost.host, apiHost.port, scheme.name());
		else
			api = new HttpHost(apiHost.host, scheme.port, scheme.name());
		
		String certUrl = getIntent().getStringExtra("certUrl");
		
		return TextUtils.isEmpty(certUrl) ? api.toString() + apiHost.urlPrefix + "/kmc/2/adult_auth" : api.toString() + apiHost.urlPrefix + certUrl;
	}
	
	/**
	 * Moves the task to the background first and then kills this process. It is reached only from
	 * the exit confirmation dialogs.
	 */
	final void closeApp() {
		moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public void onBackPressed() {
		PPLog.d("pplus_approve", "onBackPressed");
		// On the step-6 page back does nothing at all. Elsewhere, WebView history is used before
		// any exit path is taken.
		if (!currentUrl.contains("kmc/2/adult_auth_step6")) {
			if (mWebView.canGoBack()) {
				if (!isFroyo)
					mWebView.goBack();
			} else {
				
				// Both modes return result code 1123899 to the caller; the same code is set on a
				// purchase-mode error in shouldOverrideUrlLoading.
				if (isPurchase || isCheckAuth) {
					setResult(1123899);
					finish();
				} else if (isIndependent) {
					
					JSONManager.invokeonMemberApproved(false);
					finish();
					
				} else if (isCertificate) {
					// When the "isMust" extra is present, leaving means killing the app. Otherwise
					// the user may postpone, which finishes and continues as a successful login.
					if (isMust) {
						// 커스텀에서 인증강제 설정했을 경우
						UIHelper.makeConfirmDiag(this, getResources().getString(R.string.pp_sdk_kill_message)
								, true
								, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												closeApp();
												break;
											default:
												break;
										}
									}
								}
								, R.string.pp_exit
								).show();
					} else {
						// 커스텀에서 본인인증이 강제가 아닌 경우
						UIHelper.makeYesNoDiag(this, getResources().getString(R.string.pp_member_approve_delay_approve)
								, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_NEGATIVE:
												// finish comes before the delegate call, so this
												// screen is already closing when the login-success
												// callback runs.
												finish();
												((PPImpl) PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
												break;
											default:
												break;
										}
									}
								}
								).show();
					}
				} else if(isAnonymousUser == false) {
					// 일반로그인
					finish();
					// The login screen is opened from the activity that started login, with a flag
					// marking this as a user cancel.
					Activity rootActivity = LoginControllerDataStore.getLoginCallerActivity();
	                Intent mainLobby_intent = new Intent(rootActivity, PPLogin.class);
	                //cancel callback이라는 신호를 주기위해
	                mainLobby_intent.putExtra("must_login_user_cancel_callback", "true");
	                UIHelper.goNextHistory(rootActivity, PPLogin.class, mainLobby_intent);
				} else {
					
					// Without an external session the anonymous user goes back to the welcome
					// screen. With one, the only way out is the exit dialog.
					if (PPCore.getInstance().getExternalSessionId() == null) {
						
						finish();
						
						Activity rootActivity = LoginControllerDataStore.getLoginCallerActivity();
						Intent welcomeIntent = new Intent(rootActivity, PPWelcome.class);
		                //cancel callback이라는 신호를 주기위해
		                welcomeIntent.putExtra("must_login_user_cancel_callback", "true");
		                UIHelper.goNextHistory(rootActivity, PPWelcome.class, welcomeIntent);
						
					} else {
						UIHelper.makeConfirmDiag(this, getResources().getString(R.string.pp_sdk_kill_message)
								, true
								, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												closeApp();
												break;
											default:
												break;
										}
									}
								}
								, R.string.pp_exit
								).show();

					}
				}
			}
		}
	}
	/**
	 * Strips the fixed closeview prefix, splits the rest on "&" and URL-decodes each side of the
	 * first "=" in every pair. For example, "close=true&result=OK" gives {close=true, result=OK}
	 * in that order. A repeated key keeps its last value. On any exception the pairs parsed so far
	 * are returned, and custom mode also reports a failure.
	 */
	final Map<String, String> parsingURLParams(String url) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		try {
			// skip the "brareno://closeview?" prefix in front of the query string
			String params = url.substring("brareno://closeview?".length(), url.length());
			PPLog.d("pplus_approve", "parse log : " + params);
			String[] arrParam = params.split("&");
			for (String param : arrParam) {
				int pos = param.indexOf("=");
				String key = URLDecoder.decode(param.substring(0, pos), "UTF-8");
				String value = URLDecoder.decode(param.substring(pos + 1), "UTF-8");
				result.put(key, value);
			}
		} catch (Exception e) {
			PPLog.d("pplus_approve", "parsingURLParams exception : " + e);
			if (isIndependent) {
				PPLog.d("pplus_approve", "MemberApprove fail - parsingURLParams");
				JSONManager.invokeonMemberApprovedFail(e);
			}
		}
		
		return result;
	}
	
	/**
	 * Swaps the page area for the error layout; the retry button in setListener undoes it.
	 */
	final void webViewChangeError() {
		viewWeb.setVisibility(View.GONE);
		viewUrlFail.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the page area again and reposts the original body, so the flow restarts from its first
	 * page.
	 */
	final void webViewChangeHome() {
		viewWeb.setVisibility(View.VISIBLE);
		viewUrlFail.setVisibility(View.GONE);
		
		// 처음 주소로 돌아간다.
		mWebView.postUrl(targetUrl, postData);
		PPLog.d("pplus_approve", "postUrl : " + targetUrl);
	}
	
	/**
	 * Before Honeycomb the previous button is never shown, because back navigation inside the
	 * WebView is skipped there.
	 */
	final void togglePrevBtnView() {
		if (!isFroyo) {
			if (mWebView.canGoBack()) {
				prevBtn.setVisibility(View.VISIBLE);
			} else {
				prevBtn.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PPLog.d("pplus_approve", "PPMemberApprove class onCreate...");

		// finish does not return, so all setup sits in the else branch to keep it from running on
		// an invalid instance.
		if (!Utility.checkValidInstance(true)) {
			finish();
		} else {
			if (Build.VERSION.SDK_INT < VERSION_CODES_HONEYCOMB) {
				isFroyo = true;
			}
			
			Bundle b = getIntent().getExtras();
			if(b != null) {
				if (b.containsKey("state")) {
					state = b.getString("state");
				} else {
					// A missing "state" key defaults to "reg", which sets none of the mode flags.
					state = "reg";
				}
				
				isPurchase = state.equalsIgnoreCase("pay");
				isCheckAuth = state.equalsIgnoreCase("pmangid");
				isIndependent = state.equalsIgnoreCase("custom");
				isCertificate = state.equalsIgnoreCase("cert");
				
				if (b.containsKey("isMust") == true) {
					isMust = true;
				}
			}
			
			Member loginMember = PPCore.getInstance().getLoginMember();

			if (loginMember != null && loginMember.getAnonymousYn() == YN.N) {
				isAnonymousUser = false;
			}
			
			PPLog.d("pplus_approve", " init Purchase:" + isPurchase + ", isAnonymousUser:" + isAnonymousUser + ", isCheckAuth:" + isCheckAuth + ", isIndependent:" + isIndependent + ", isCertificate:" + isCertificate);
			
			// Outside purchase mode the screen closes unless the login API has already been
			// called.
			if(isPurchase == false && PPImpl.loginAPICalled == false) {
				finish();
			} else {
				// Registered on the application context, and onDestroy unregisters it from the
				// same context.
				if (smsBroadcastReceiver == null) {
					smsBroadcastReceiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							if (intent.getAction() != null && intent.getAction().equals(PHONE_AUTH_SMS_RECEIVER)) {
								Bundle bundle = intent.getExtras();
								SmsMessage[] msgs = null;
								Object[] pdu_Objects = (Object[]) bundle.get("pdus");
								msgs = new SmsMessage[pdu_Objects.length];
								for (int i = 0; i < pdu_Objects.length; i++) {
									msgs[i] = SmsMessage.createFromPdu((byte[]) pdu_Objects[i]);
								}
								// Only the first PDU's body is searched for the code.
								String receivedMsg = msgs[0].getMessageBody().toString();
								
								PPLog.d("pplus_approve", "sms receive message");
								try {
									int pos = receivedMsg.indexOf("본인인증번호는 ");
									if (-1 != pos) {
										// Takes the six characters after the marker text. A
										// shorter message makes substring throw; the exception is
										// caught and logged, and receivedSMS keeps its old value.
										receivedSMS = receivedMsg.substring(pos + "본인인증번호는 ".length(), pos + "본인인증번호는 ".length() + 6);
									}
								} catch (Exception e) {
									PPLog.d("pplus_approve", "smsBroadcastReceiver Exception : " + e.toString());
								}
							}
						}
					};
					getApplicationContext().registerReceiver(smsBroadcastReceiver, new IntentFilter(PHONE_AUTH_SMS_RECEIVER));
				}
				
				setWidget();
				setListener();
				
				// Read again in onPageFinished to fill the phone number on the step-3 page.
				phoneNumber = PPCore.getInstance().getPhoneNumber();
				targetUrl = makeURL();
				
				// The values are appended as they are. The body reads
				// "access_token=…&when=<state>&result_scheme_ver=2", with "&crypt_cert=…" added
				// when cert info was stored earlier.
				StringBuffer pbuffer = new StringBuffer();
				pbuffer.append("access_token=" + PPCore.getInstance().getAccessToken());
				pbuffer.append("&when=" + state);// pay for purchase
				pbuffer.append("&result_scheme_ver=" + 2);
				
				if(Utility.getMemberApproveCertInfo() != null && Utility.getMemberApproveCertInfo().isEmpty() == false) {
					PPLog.d("pplus_approve", "MemberApproveCertInfo present");
					pbuffer.append("&crypt_cert="+ Utility.getMemberApproveCertInfo());
				}
				
				// Kept in postData for the retry path in webViewChangeHome.
				postData = EncodingUtils.getBytes(pbuffer.toString(), "utf-8");
				
				PPLog.d("pplus_approve", targetUrl + ", when : " + state);
				mWebView.postUrl(targetUrl, postData);
				
				// A one-second countdown restarted from onFinish acts as a polling loop that runs
				// until onDestroy cancels it.
				timer = new CountDownTimer(1000, 1000) {
					@Override
					public void onFinish() {
						String currentUrl = mWebView.getUrl();
						if (currentUrl != null && currentUrl.endsWith("kmc/2/adult_auth_step4")) {
							if (0 < receivedSMS.length()) {
								// Backslashes are escaped before quotes so the code stays inside
								// the JavaScript string literal. receivedSMS is cleared
								// afterwards, so each code is injected once.
								String js = "javascript:$('#smsNum').val('" + receivedSMS.replace("\\", "\\\\").replace("'", "\\'") + "')";
								mWebView.loadUrl(js);
								receivedSMS = "";
							}
						}
						timer.start();
					}
					
					@Override
					public void onTick(long millisUntilFinished) {
					}
				};
				timer.start();
				
				mWebView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The loading dialog is shown after 100 ms and removed by the first
						// onPageFinished.
						showDialog(914);
					}
				}, 100);
			}
		}
	}
	
	private BroadcastReceiver smsBroadcastReceiver = null;
	String PHONE_AUTH_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";
	int VERSION_CODES_HONEYCOMB = 11;
	boolean isFroyo = false;
	String phoneNumber;
	CountDownTimer timer;
	/**
	 * Static, so it is shared by every instance. The SMS receiver writes it and the timer reads
	 * and clears it.
	 */
	static String receivedSMS = "";
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (smsBroadcastReceiver != null) {
			getApplicationContext().unregisterReceiver(smsBroadcastReceiver);
		}
	}
	
	/**
	 * Appends a newline after every line, including the last one, and returns null if a read
	 * fails. The stream is not closed here.
	 */
	public String convertToString(InputStream is) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			PPLog.e("pplus_approve", "convertToString read fail: " + e.getMessage());
			return null;
		}
		
		return sb.toString();
	}
	
	/**
	 * Must run before setListener and before the first postUrl, because initWebView creates
	 * mWebView and the title button is looked up here.
	 */
	private void setWidget() {
		// No padding
		setNoPadding();
		setContentLayoutFullParent();
		
		titleView = (PPWhiteTitle) this.findViewById(R.id.pp_white_title);
		prevBtn = titleView.getLeftButton(this.getString(R.string.pp_prev));
		prevBtn.setVisibility(View.INVISIBLE);
		
		// The title tells the user whether their earlier authentication has expired or is being
		// done for the first time.
		if(PPCore.getInstance().isExpireAdultAuth()) {
			setTitle(Utility.getResourceSafely(getResources(), R.string.pp_member_confirm_expire));
		} else {
			setTitle(Utility.getResourceSafely(getResources(), R.string.pp_member_confirm));
		}
		
		
		viewWeb = this.findViewById(R.id.pp_web_layout);
		viewUrlFail = this.findViewById(R.id.pp_web_fail_layout);
		
		
		initWebView();
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// 여기서 webView를 초기화해준다.
		mWebView = new WebView(this);
		
		// layout에 붙인다.
		LinearLayout wrap = (LinearLayout) findViewById(R.id.pp_web_layout);
		// The WebView is created in code and added to pp_web_layout, the same view that viewWeb
		// toggles.
		wrap.addView(mWebView);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// No cache, no saved form data and no saved passwords, so each run loads fresh pages and
		// keeps no entered data.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBuiltInZoomControls(false);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(false);
		mWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				jsAlert = UIHelper.makeConfirmDiag(PPMemberApprove.this, message
						, false
						, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								result.confirm();
							}
						}
						, R.string.pp_confirm
						);
				
				jsAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});
				try {
					jsAlert.show();
				}catch (Exception e) {
					// A failure to show the dialog is reported as an approval failure only in
					// custom mode.
					if (isIndependent) {
						PPLog.d("pplus_approve", "MemberApprove fail - setWebChromeClient");
						JSONManager.invokeonMemberApprovedFail(e);
					}
				}
				return true;
			}
			
		});
		
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				PPLog.d("pplus_approve", "[onPageFinished] : " + url);
				super.onPageFinished(view, url);
				
				togglePrevBtnView();
				
				currentUrl = url;
				
				// The step-3 page gets the stored phone number through its setPhoneNumber script
				// function, but only when that number is not empty.
				if (url.contains("kmc/2/adult_auth_step3") && !(phoneNumber.length() == 0)) {
					String js = "javascript:setPhoneNumber('" + phoneNumber + "')";
					mWebView.loadUrl(js);
				}
				
				if (isFirstLoading) {
					removeDialog(914);
					isFirstLoading = false;
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				PPLog.d("pplus_approve", "[onPageStarted] : " + url);
				super.onPageStarted(view, url, favicon);
				
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				PPLog.d("pplus_approve", "[onReceivedError] : " + String.format("errorCode:%d,  description:%s, failingUrl:%s", errorCode, description, failingUrl));
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// 웹뷰가 로딩에 실패하였다면 error 레이아웃 visible로.
				webViewChangeError();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				PPLog.d("pplus_approve", "[shouldOverrideUrlLoading] : " + url);
				// 인증서를 설치하는 버튼을 누르면 인터넷창으로 이동.
				if (url.startsWith("https://www.kmcert.com/kmcis/")) {
					UIHelper.openUrl(PPMemberApprove.this, url);
					return true;
				} else if (url.equals("brareno://closeview?link=eula1")) {
					UIHelper.showEula(
							PPMemberApprove.this,
							new EulaLinkItem(R.string.pp_eula, R.string.pp_eula_url));
					return true;
				} else if (url.equals("brareno://closeview?link=eula2")) {
					UIHelper.showEula(
							PPMemberApprove.this,
							new EulaLinkItem(R.string.pp_eula_privacy_non_summary, R.string.pp_eula_privacy_non_summary_url));
					return true;
				}
				
				if (url.startsWith("brareno://closeview?")) {
					Map<String, String> urlResults = parsingURLParams(url);
					// 성인인증 팝업이 닫히는 시점에 호출한다.
					if (urlResults.containsKey("close")) {
						
						if (urlResults.get("close").equals("true")) {
							PPLog.d("pplus_approve", "close is true");
							// 성인인증이 성공한 시점에.
							if (urlResults.containsKey("result") && urlResults.get("result").equals("OK")) {
								
								// The certificate info is URL-encoded before it is stored, because
								// it is later appended as crypt_cert to the POST body without
								// further encoding.
								if (urlResults.containsKey("certinfo") && !urlResults.get("certinfo").isEmpty()) {
									PPLog.d("pplus_approve", "MemberApprove certinfo received");
									try {
										String certInfo = URLEncoder.encode(urlResults.get("certinfo"), "UTF-8");
										PPLog.d("pplus_approve", "MemberApprove set certinfo");
										Utility.setMemberApproveCertInfo(certInfo);
									} catch (UnsupportedEncodingException e) {
										PPLog.e("pplus_approve", "MemberApprove certinfo encode fail: " + e.getMessage());
									}
								}
								
								if (isPurchase) {// 구매팝업에서 호출
									PPLog.d("pplus_approve", "MemberApprove isPurchase:" + isPurchase);
									finish();
									
								} else if (isCheckAuth) {
									PPLog.d("pplus_approve", "MemberApprove isCheckAuth:" + isCheckAuth);
									Intent intent = new Intent();
									intent.putExtra("member_approve_result", true);
									if (urlResults.containsKey("userid")) {
										String user_id = urlResults.get("userid");
										PPLog.d("pplus_approve", "receive user id : " + user_id);
										intent.putExtra("selected_login_id", user_id);
									}
									setResult(UIHelper.RESULT_CODE_FINISH, intent);
									finish();
								} else if (isIndependent) {
									PPLog.d("pplus_approve", "MemberApprove success isIndependent:" + isIndependent);
									JSONManager.invokeonMemberApproved(true);
									finish();
								} else if (isCertificate) {
									PPLog.d("pplus_approve", "MemberApprove isCertificate:" + isCertificate);
									
									// Certificate mode rewrites the cached login JSON by exact
									// text replacement, for example "\"ci_yn\":\"N\"" becomes Y.
									// JSON written with spaces around the colon is left unchanged.
									String jsonPsrsonCert = PPCore.getInstance().getJsonLoginResult();
									
									if (jsonPsrsonCert != null && jsonPsrsonCert.length() > 0) {
										// 로그인 결과 데이터에서 본인인증 여부 정보 처리
										jsonPsrsonCert = jsonPsrsonCert.replace("\"reg_yn\":\"Y\"", "\"reg_yn\":\"N\"");
										jsonPsrsonCert = jsonPsrsonCert.replace("\"ci_yn\":\"N\"", "\"ci_yn\":\"Y\"");
										jsonPsrsonCert = jsonPsrsonCert.replace("\"adult_auth_yn\":\"N\"", "\"adult_auth_yn\":\"Y\"");
										jsonPsrsonCert = jsonPsrsonCert.replace("\"require_adult_auth\":true", "\"require_adult_auth\":false");
										// 수정되어 만들어진 캐쉬 결과로 덮어쓴다.
										PPCore.getInstance().updataJsonLoginResult(jsonPsrsonCert);
									}

                                    // The stored PersonCert is marked as no longer needing
                                    // registration, matching the reg_yn rewrite above.
                                    PersonCert personCert = PPCore.getInstance().getPersonCert();
                                    if(personCert != null) {
                                        personCert.setRegYn(YN.N);
                                        PPCore.getInstance().setPersonCert(personCert);
                                    }
									
									finish();
									((PPImpl) PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
								} else {
									// Default and registration mode only mark adult authentication
									// as done before continuing as a successful login.
									String jsonPsrsonCert = PPCore.getInstance().getJsonLoginResult();

									if (jsonPsrsonCert != null && jsonPsrsonCert.length() > 0) {
										// 로그인 결과 데이터에서 본인인증 여부 정보 처리
										jsonPsrsonCert = jsonPsrsonCert.replace("\"adult_auth_yn\":\"N\"", "\"adult_auth_yn\":\"Y\"");
										jsonPsrsonCert = jsonPsrsonCert.replace("\"require_adult_auth\":true", "\"require_adult_auth\":false");
										// 수정되어 만들어진 캐쉬 결과로 덮어쓴다.
										PPCore.getInstance().updataJsonLoginResult(jsonPsrsonCert);
									}
									
									finish();
									((PPImpl) PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
								}
							} else if (urlResults.containsKey("result") && urlResults.get("result").equals("ERR")) {
								// 성인인증 실패
								if (urlResults.containsKey("error") && urlResults.get("error").equals("exceeded")) {
									
									// 가지고 있는 pmangid리스트를 같이 넘긴다.
									if (urlResults.containsKey("pmangIDs")) {
										
										// The list text is flattened before it is split. For
										// example "[a, b]" becomes "a,b" and then the list [a, b].
										String resultIDs = urlResults.get("pmangIDs");
										
										String temp = resultIDs.replace("[", "");
										temp = temp.replace("]", "");
										temp = temp.replace(", ", ",");
										
										ArrayList<String> pmangids = new ArrayList<String>();
										Collections.addAll(pmangids, temp.split(","));
										
										String token = null;
										if (urlResults.containsKey("token")) {
											token = urlResults.get("token");
										}
										
										PPLog.d("pplus_approve", "MemberApprove exceeded:" + resultIDs);
										Intent showExceededIntent = new Intent(PPMemberApprove.this, PPMemberApproveExceeded.class);
										
										// pmangid 및 auth token 전달
										
										AuthInfo authInfo = new AuthInfo();
										authInfo.setPmangidList(pmangids);
										authInfo.setToken(token);
										authInfo.setPmangidLimit(true);
										showExceededIntent.putExtra("merge_auth_info", authInfo);
										
										// Hands the ID list and token to the exceeded screen and
										// closes this one. Without "pmangIDs" nothing happens and
										// the page stays open.
										startActivity(showExceededIntent);
										finish();
									}
									
								} else {
									// 결제시에는 팝업창을 닫는다.
									if (isPurchase) {
										// The purchase caller receives 1123899; finish below runs
										// for every branch.
										setResult(1123899);
									} else {
										
										if (isIndependent) {
											PPLog.d("pplus_approve", "MemberApprove fail isIndependent:" + isIndependent);
											JSONManager.invokeonMemberApprovedFail(urlResults.get("error"));
										} else if (isCertificate) {
											((PPImpl) PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
										} else {
											PPLog.d("pplus_approve", "MemberApprove fail:" + urlResults.get("error"));
											JSONManager.invokeonMemberApprovedFail(urlResults.get("error"));
										}
									}
									
									// 성인인증 이전 화면으로 복귀해야함.
									finish();
								}
							} else {
								// 결과를 받지 못했는데 창만 닫혔다면 종료 처리.
								if(isIndependent) {
									PPLog.d("pplus_approve", "MemberApprove fail ");
									JSONManager.invokeonMemberApprovedFail(urlResults.get("error"));
								}
								
								finish();
							}
						} else {
							// close가 false라면 닫힐 액션이 없음
							if (isIndependent) {
								PPLog.d("pplus_approve", "MemberApprove fail - close false");
								JSONManager.invokeonMemberApprovedFail(urlResults.get("error"));
							}
							
							// The screen stays open, and true is still returned so the WebView
							// does not load the closeview URL.
							PPLog.d("pplus_approve", "close is false - No Action");
						}
						return true;
					}
				}
				
				// URLs that are not special are loaded normally by the WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}
	
	private void setListener() {
		
		Button retryBtn = (Button) findViewById(R.id.pp_web_retry_btn);
		// Retry reposts the original request instead of reloading the failing URL.
		retryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 주소로 재이동
				webViewChangeHome();
				
			}
		});
		
		prevBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sharing onBackPressed keeps the button and the back key under the same exit
				// rules.
				onBackPressed();
			}
		});
		
	}
	
}
