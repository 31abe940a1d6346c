/*
 * Gathers static helpers for the UI layer: app state in one private SharedPreferences file, replay
 * and counting of unfinished store purchases, local alarms, invitations by SMS or share sheet, and
 * a few view adjustments. Most methods reach the app Context through PPCore.getInstance(), so
 * PPCore must be set up before they run. Results of server calls are not returned; they are passed
 * on to JSONManager or to the PPImpl delegate. Unfinished TSTORE and OLLEHMARKET purchases are
 * kept as hashed string maps under a key chosen by the configured market, and are verified one at
 * a time through an asynchronous chain that calls onRetryUnfinishedPurchaseEnd when it stops.
 * Alarms are also saved in preferences so reviveAlarm can register them again, and Google Play
 * calls go through reflection to a separately loaded class.
 */
package com.brareno.ui.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.LogLevel;
import com.brareno.core.PPCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.PlatformCode;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.AlarmSavedData;
import com.brareno.core.internal.model.MyArea;
import com.brareno.core.internal.model.ProfileAll;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.ContactInvitation;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.Member;
import com.brareno.core.model.SMSMessage;
import com.brareno.core.model.purchase.VerifyResult;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPPurchasePopActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

	/**
	 * 24*60*60*1000 = 86,400,000 ms, the day length getLastPlayedTxt uses to step back from
	 * today's midnight.
	 */
	static final long oneDayInMilliSeconds = 24 * 60 * 60 * 1000;
	/**
	 * 11 × 86,400,000 = 950,400,000 ms; if a timestamp is older than this, getLastPlayedTxt shows
	 * a formatted date instead of a relative label.
	 */
	static final long elevenDayInMilliSeconds = 11 * oneDayInMilliSeconds;

	public static final String KEY_SHARED_SNS_OAUTH_PROVIDER = "snsOAuthProvider";
	public static final String KEY_SHARED_SNS_OAUTH_PROVIDER_ACCESS_TOKEN = "snsOAuthProviderAccessToken";
	/**
	 * Typeface that setGlobalFont applies to every descendant TextView.
	 */
	public static final Typeface PP_DEFAULT_FONT = Typeface.DEFAULT;

	/**
	 * Name of the single private preferences file that getSharedPref opens; every getPref and
	 * setPref call in this class reads or writes it.
	 */
	private static final String KEY_SHARED_PREF = "pp_shared";
	/**
	 * Android attribute namespace that getString uses to look up both resource references and
	 * literal attribute values.
	 */
	private static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
	/**
	 * Suffix that ellipsizeCustom appends to a cut argument; its pixel width is reserved before
	 * the argument is fitted.
	 */
	private static final String ellipStr = "... ";

	/**
	 * -1 means not yet read. convertDpToPx fills it from the first Resources it gets and then
	 * keeps that density for the rest of the process.
	 */
	private static float dpToPxRatio = -1;
	/**
	 * Holds a Gson JSON map from alarm id to AlarmSavedData, written by saveAlarmData and
	 * removeAlarmData and read by reviveAlarm.
	 */
	public static final String KEY_SHARED_ALARM = "KEY_SHARED_ALARM";
	public static final String KEY_SHARED_BANNER_PAYLOAD = "KEY_SHARED_BANNER_PAYLOAD";
	/**
	 * Holds a JSON map from promotion id to a day value on the getTotalDays scale, used by
	 * canPopupBanner and initPromotionBannerUserSet.
	 */
	public static final String KEY_SHARED_BANNER_TODAY_HIDE = "KEY_SHARED_BANNER_TODAY_HIDE";
	public static final String KEY_SHARED_CERTIFICATION_INFO = "KEY_SHARED_CERT_INFO";

	/**
	 * Agreement and device flags below are stored as the strings "true" or "false"; readers treat
	 * a missing value as not agreed.
	 */
	public static final String KEY_SHARED_IS_DEVICE_USED = "isDeviceUsed";
	public static final String KEY_SHARED_IS_AGREE_PRIVACY_POLICY = "isAgreePrivacyPolicy";
	public static final String KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY = "isAgreeMobileServicePolicy";
	public static final String KEY_SHARED_IS_AGREE_PUBLISHER_POLICY = "isAgreePublisherPolicy";
	public static final String KEY_SHARED_IS_AGREE_ADVERTISE = "isAgreeAdvertisePolicy";
	public static final String KEY_SHARED_IS_AGREE_ADVERTISE_NIGHT = "isAgreeAdvertiseNightPolicy";
	/**
	 * setAgreeAdvertise stores the given long as a decimal string under this key.
	 */
	public static final String KEY_SHARED_AGREE_ADVERTISE_DATE = "agreeAdvertisePolicyDate";

	public static final String TOKENKEY_APP_ID = "app_id";
	public static final String TOKENKEY_MEMBER_ID = "member_id";
	public static final String TOKENKEY_TIME_STAMP = "time_stamp";
	/**
	 * This entry is added to a transaction map only while its hash is computed and is removed
	 * right after. Stored transactions therefore never carry it, and generateTransaction and
	 * checkHash must add the same key and value or the hashes will not match.
	 */
	public static final String TOKENKEY_PRIVATE_KEY = "private";
	public static final String TOKENKEY_PRIVATE_VALUE = "PRIVATE_VALUE_PLACEHOLDER";
	/**
	 * Holds the SHA-1 hex of the transaction map's Gson JSON, computed with the private entry
	 * present and the hash entry absent.
	 */
	public static final String TOKENKEY_HASH = "hash";

	/**
	 * Field names of a saved store transaction; verifyStoreAfterPurchase and
	 * verifyingFromSavedTransaction read inapp_id, current_time, application_id, txid and receipt
	 * from them.
	 */
	public static final String TOKENKEY_SIGNED_DATA = "signed_data";
	public static final String TOKENKEY_SIGNATURE = "signature";
	public static final String TOKENKEY_RECEIPT = "receipt";
	public static final String TOKENKEY_INAPP_ID = "inapp_id";
	public static final String TOKENKEY_TID = "tid";
	public static final String TOKENKEY_CURRENT_TIME = "current_time";
	public static final String TOKENKEY_APPLICATION_ID = "application_id";
	public static final String TOKENKEY_TXID = "txid";
	public static final String TOKENKEY_USER_PAYLOAD = "user_payload";

	public static final String TOKENKEY_SECTION_GOOGLE = "section_google";

	public static final String API_CALL_PARAM_SIGNATURE = "signature";
	public static final String API_CALL_PARAM_SIGNED_DATA = "signedData";

	/**
	 * Preference keys for the saved transaction maps; sharedPreferenceName picks one by market, so
	 * each market keeps its own list.
	 */
	public static final String TOKENKEY_SHARED_OLLEH_TRANSACTION = "olleh_transaction";
	public static final String TOKENKEY_SHARED_TSTORE_TRANSACTION = "tstore_transaction";
	public static final String TOKENKEY_SECTION_MODE_EXTRA = "extra_payment";
	public static final String TOKENKEY_SECTION_MODE_GOOGLE = "google_payment";

	/**
	 * Keeps the view's original text in its tag as a format template. Repeated calls then format
	 * from the template rather than from the text an earlier call produced.
	 */
	public static void applyFormatArg(TextView textView, Object... arg) {
		// The cast needs the tag to be null or a String; any other tag object throws
		// ClassCastException.
		String format = (String) textView.getTag();
		if (format == null) {
			format = textView.getText().toString();
			textView.setTag(format);
		}

		textView.setText(String.format(format, arg));
	}

	/**
	 * Uses the same tag-cached template as applyFormatArg, but cuts the argument so the result
	 * fits one line of the view's measured width.
	 */
	public static void applyFormatArgWithEllipsize(TextView textView, String arg) {
		String format = (String) textView.getTag();
		if (format == null) {
			format = textView.getText().toString();
			textView.setTag(format);
		}

		textView.setText(ellipsizeCustom(textView, format, arg));

	}

	/**
	 * Each of these three delegate callers quietly logs and returns when PPImpl is not valid or
	 * has no delegate, so the retry and count chains can end without a listener.
	 */
	public static void callDelegateOnRetryUnfinishedPurchaseEnd() {
		PPImpl impl = (PPImpl) PPImpl.getInstanceIfValid();
		if (impl == null) {
			PPLog.e("PPImpl is null in onRetryUnfinishedPurchaseEnd");
			return;
		}
		PPDelegate delegate = impl.getDelegate();
		if (delegate == null) {
			PPLog.e("PPDelegate is null in onRetryUnfinishedPurchaseEnd");
			return;
		} else {
			delegate.onRetryUnfinishedPurchaseEnd();
		}
	}

	/**
	 * Paired with callDelegateOnRetryUnfinishedPurchaseEnd; checkUnfinishedTransaction sends this
	 * before it chooses a market path.
	 */
	public static void callDelegateOnRetryUnfinishedPurchaseStart() {
		PPImpl impl = (PPImpl) PPImpl.getInstanceIfValid();
		if (impl == null) {
			PPLog.e("PPImpl is null in RetryUnfinishedPurchaseStart");
			return;
		}
		PPDelegate delegate = impl.getDelegate();
		if (delegate == null) {
			PPLog.e("PPDelegate is null in RetryUnfinishedPurchaseStart");
			return;
		} else {
			delegate.onRetryUnfinishedPurchaseStart();
		}
	}

	/**
	 * Receives the count from etcUnfinishedTransactionCount, or 0 when there is nothing to count
	 * or no one is logged in.
	 */
	public static void callDelegateUnfinishedPurchaseItemCount(long count) {
		PPImpl impl = (PPImpl) PPImpl.getInstanceIfValid();
		if (impl == null) {
			PPLog.e("PPImpl is null in onUnfinishedPurchaseItemCount");
			return;
		}
		PPDelegate delegate = impl.getDelegate();
		if (delegate == null) {
			PPLog.e("PPDelegate is null in onUnfinishedPurchaseItemCount");
			return;
		} else {
			delegate.onUnfinishedPurchaseItemCount(count);
		}
	}

	/**
	 * A promotion can pop up unless its stored day value is still today's counter or later. For
	 * example, if the value stored is T, the popup is blocked while getTotalDays() is T. On day
	 * T+1 it is allowed and the entry is pruned.
	 */
	public static boolean canPopupBanner(Context ctx, long promotionId) {
		boolean result = false;

		Map<Long, Long> map = loadPromotionBannerUserSet(ctx);
		Long value = map.get(promotionId);
		if (value == null) {
			result = true;
		} else {
			final long totalDays = getTotalDays();

			// A stored value below today means the hide period is over, so the entry is dropped
			// and written back before returning true.
			if (value < totalDays) {
				map.remove(promotionId);
				setPref(ctx, KEY_SHARED_BANNER_TODAY_HIDE, Util.getGson().toJson(map));
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Cancels the alarm that registerAlarm made for this id and drops its saved copy. If no
	 * receiver class resolves, nothing is cancelled and the saved data stays.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void cancelAlarm(int alarmId) {
		Context ctx = PPCore.getInstance().getCtx();
		Class clazz = getActiveGCMReceiver(ctx);
		if (clazz != null) {
			// The component, action and request code (alarmId) must match the ones registerAlarm
			// uses, or the system will not find the same PendingIntent; extras do not take part in
			// the match.
			Intent intent = new Intent(ctx, clazz);
			intent.setAction("com.brareno.google.android.gcm.action_alarm");
			// cancels the pending broadcast if one exists, without creating a new one
			PendingIntent.getBroadcast(ctx, alarmId, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_CANCEL_CURRENT);
			removeAlarmData(ctx, alarmId);
		}
	}

	/**
	 * Turns an integer config value into the enum for the named parameter. For example,
	 * "target_server" with 2 gives PPConfig.ApiServer.REAL. An unknown code or parameter returns t
	 * unchanged, and for the listed parameters t must be an Integer or the cast throws.
	 */
	public static Object checkEnumProperties(String param, Object t) {
		if (param.equals("external_platform_code")) {
			switch ((Integer) t) {
			case 0:
				t = PlatformCode.KAKAO;
				break;
			case 1:
				t = PlatformCode.T_GAME_CENTER;
				break;
			case 2:
				t = PlatformCode.DAUM;
				break;
			case 3:
				t = PlatformCode.NAVER;
				break;
			case 4:
				t = PlatformCode.BAND;
				break;
			}
		} else if (param.equals("log_level")) {
			switch ((Integer) t) {
			case 0:
				t = LogLevel.DEBUG;
				break;
			case 1:
				t = LogLevel.ERROR;
				break;
			}
		} else if (param.equals("target_server")) {
			switch ((Integer) t) {
			case 0:
				t = PPConfig.ApiServer.DEV;
				break;
			case 1:
				t = PPConfig.ApiServer.QA;
				break;
			case 2:
				t = PPConfig.ApiServer.REAL;
				break;
			case 3:
				t = PPConfig.ApiServer.TQ;
				break;
			}
		} else if (param.equals("android_screen_orientation") || param.equals("android_csboard_orientation")) {
			switch ((Integer) t) {
			case 0:
				t = PPConfig.ScreenOrientation.LANDSCAPE;
				break;
			case 1:
				t = PPConfig.ScreenOrientation.PORTRAIT;
				break;
			case 2:
				t = PPConfig.ScreenOrientation.SENSOR_LANDSCAPE;
				break;
			}
		} else if (param.equals("android_target_market")) {
			switch ((Integer) t) {
			case 0:
				t = PPConfig.PG.GOOGLEPLAY;
				break;
			case 1:
				t = PPConfig.PG.TSTORE;
				break;
			case 2:
				t = PPConfig.PG.OLLEHMARKET;
				break;
			case 3:
				t = PPConfig.PG.OZMARKET;
				break;
			case 4:
				t = PPConfig.PG.NSTORE;
				break;
			}

		}
		return t;
	}

	/**
	 * Checks a stored transaction against its hash. The map is rebuilt the way generateTransaction
	 * hashed it (private entry added, hash removed), then put back as it was before returning.
	 * Because TreeMap keeps keys sorted, Gson writes the same JSON for the same content. The map
	 * must contain a hash entry, since the comparison dereferences it.
	 */
	public static boolean checkHash(TreeMap<String, String> data) {
		boolean validStatus = true;
		data.put(TOKENKEY_PRIVATE_KEY, TOKENKEY_PRIVATE_VALUE);
		String backup = data.get(Utility.TOKENKEY_HASH);
		data.remove(Utility.TOKENKEY_HASH);

		// A mismatch only logs and flips the result; callers such as
		// getValidTransactionCountByUser decide to delete the entry.
		if (!backup.equals(getSHA1(Util.getGson().toJson(data)))) {
			validStatus = false;
			PPLog.d("[check] data is not consistent");
		}
		// Restores the caller's map so it can be counted or verified again after this check.
		data.remove(TOKENKEY_PRIVATE_KEY);
		data.put(Utility.TOKENKEY_HASH, backup);

		return validStatus;
	}

	/**
	 * Blocks the calling thread on a network round trip. It returns true only for HTTP 200, and
	 * gives false for a malformed URL, an I/O failure or any other status.
	 */
	public static boolean checkHttpConnection(String url) {
		boolean result = false;
		try {
			URL mURL = new URL(url.toString());
			HttpURLConnection mConn = (HttpURLConnection) mURL.openConnection();
			try {
				result = mConn.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				// The connection is released even when reading the response code throws.
				mConn.disconnect();
			}
		} catch (MalformedURLException e) {

		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Returns 1 for connected Wi-Fi, 2 for connected mobile data, and 0 otherwise. Wi-Fi is
	 * checked first, so a device with both connected reports 1.
	 */
	public static int checkNetworkStatus() {
		int rv = 0;
		ConnectivityManager manager = (ConnectivityManager) PPCore.getInstance().getCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo hasWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo hasMobileNet = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (hasWifi.isConnected())
			rv = 1;
		else if (hasMobileNet != null && hasMobileNet.isConnected())
			rv = 2;
		else
			rv = 0;
		return rv;
	}

	/**
	 * SMS counts as available only when a SIM is present and the phone type is not NONE. Any
	 * exception from the telephony service also gives false.
	 */
	public static boolean checkSMSEnabled(Activity activity) {
		boolean isAvailable = false;
		try {
			TelephonyManager telMgr = (TelephonyManager) activity.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			if (telMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
				isAvailable = false;
				PPLog.d("checkSMSEnabled - Fail");
			} else {
				isAvailable = true;
				PPLog.d("checkSMSEnabled - true");
				if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
					isAvailable = false;
					PPLog.d("checkSMSEnabled - PHONE_TYPE_NONE");
				} else {
					PPLog.d("checkSMSEnabled - PHONE_TYPE YES : " + telMgr.getPhoneType());
				}
			}
		} catch (Exception e) {
			PPLog.d(e.toString());
			isAvailable = false;
		}
		return isAvailable;
	}

	/**
	 * Posts the retry run 50 ms later on PPCore's handler, so the start callback and the market
	 * work happen on that handler's thread after the current call returns.
	 */
	public static void checkUnfinishedTransaction() {
		PPCore core = PPCore.getInstance();
		core.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				callDelegateOnRetryUnfinishedPurchaseStart();

				PPConfig.PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;
				// Google Play goes to the reflected GoogleplayUtil and the two store markets go to
				// the saved-transaction chain; any other market ends the run at once.
				if (pg == PPConfig.PG.GOOGLEPLAY || pg == PPConfig.PG.TSTORE || pg == PPConfig.PG.OLLEHMARKET) {
					if (pg == PPConfig.PG.GOOGLEPLAY) {
						ggRetryUnfinishedTransaction();
					} else if (pg == PPConfig.PG.TSTORE || pg == PPConfig.PG.OLLEHMARKET) {
						etcRetryUnfinishedTransaction();
					}
				} else {
					callDelegateOnRetryUnfinishedPurchaseEnd();
				}
			}
		}, 50);
	}

	/**
	 * Same dispatch as checkUnfinishedTransaction, but it reports a count through
	 * onUnfinishedPurchaseItemCount; markets without a saved list report 0.
	 */
	public static void checkUnfinishedTransactionItemCount() {
		PPCore core = PPCore.getInstance();
		core.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {

				PPConfig.PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;
				if (pg == PPConfig.PG.GOOGLEPLAY || pg == PPConfig.PG.TSTORE || pg == PPConfig.PG.OLLEHMARKET) {
					if (pg == PPConfig.PG.GOOGLEPLAY) {
						ggRetryUnfinishedTransactionCount();
					} else if (pg == PPConfig.PG.TSTORE || pg == PPConfig.PG.OLLEHMARKET) {
						etcUnfinishedTransactionCount();
					}
				} else {
					callDelegateUnfinishedPurchaseItemCount(0);
				}
			}
		}, 50);
	}

	/**
	 * getInstanceIfValid or getInstance throwing counts as an invalid state. When login is true,
	 * the PPImpl instance must also report a logged-in user.
	 */
	public static boolean checkValidInstance(final boolean login) {
		try {
			PPImpl.getInstanceIfValid();
			PPCore.getInstance();
		} catch (Exception e) {
			return false;
		}
		return (!login ? true : ((PPImpl) PPImpl.getInstanceIfValid()).isLogin());
	}

	/**
	 * Tells the server an invitation went out; its success or failure is reported through
	 * JSONManager, not returned.
	 */
	public static void contactInviteByPPServer(final boolean isSmsSent, String snsUserSrl, String rewardId, boolean isReviewMode) {
		PPCore core = PPCore.getInstance();
		core.contactInvite(new ApiCallbackAdapter<ContactInvitation>() {
			@Override
			public void onError(Throwable throwable) {
				JSONManager.invokeOnSendInvitationFail(throwable);
			}

			@Override
			public void onSuccess(ContactInvitation e) {
				JSONManager.invokeOnSendInvitation();
			}
		}, isSmsSent, snsUserSrl, rewardId, isReviewMode);
	}

	/**
	 * Example: with a density of 2.0, 10.3 dp gives round(20.6) = 21 px. The Resources argument is
	 * used only on the first call, while the cached ratio is still -1.
	 */
	public static int convertDpToPx(float dp, Resources resources) {
		if (dpToPxRatio < 0) {
			dpToPxRatio = resources.getDisplayMetrics().density;
		}

		int px = Math.round(dp * dpToPxRatio);
		PPLog.d("pplus", "dp" + dp + "-> px" + px);
		return px;
	}

	/**
	 * Copies only the top-level keys of a JSON object. Nested objects and arrays stay as org.json
	 * values. A null, empty or malformed string gives an empty map; a parse error is only logged.
	 */
	public static Map<String, Object> convertJSONStrimg(final String args) {
		Map<String, Object> rv = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(args)) {
			try {
				JSONObject json = new JSONObject(args);
				Iterator<String> itKeys = json.keys();
				while (itKeys.hasNext()) {
					String key = itKeys.next();
					Object value = json.get(key);
					rv.put(key, value);
				}
			} catch (JSONException e) {
				PPLog.e("[request]", e);
			}
		}
		return rv;
	}

	/**
	 * Builds {"orders":[{"signedData":…,"signature":…}]} for a single purchase; a JSON error
	 * returns an empty string.
	 */
	public static String convertToGoogleOrder(String signedData, String signature) {
		JSONObject jsonSignedData = new JSONObject();
		JSONArray jsonArraySignedData = new JSONArray();
		JSONObject jsonWrapSigned = new JSONObject();
		String returningString = "";
		try {
			jsonSignedData.put(Utility.API_CALL_PARAM_SIGNED_DATA, signedData);
			jsonSignedData.put(Utility.API_CALL_PARAM_SIGNATURE, signature);
			jsonArraySignedData.put(jsonSignedData);
			jsonWrapSigned.put("orders", jsonArraySignedData);

		} catch (JSONException e) {
			return returningString;
		}

		returningString = jsonWrapSigned.toString();
		return returningString;
	}

	/**
	 * Needs a view that has already been measured, because the available width comes from
	 * getMeasuredWidth minus the left and right padding.
	 */
	public static String ellipsizeCustom(TextView item, String format, String arg) {
		String accumulateStr = "";
		// Template text with the %s removed; its width, plus the width of the ellipsis, is
		// reserved when the argument has to be cut.
		String formatPureStr = format.replaceAll("%s", "");
		accumulateStr = String.format(format, arg);

		// This is a character count. breakText below also returns a character count, so the two
		// can be compared directly.
		int strWidth = accumulateStr.length();
		float measureTextViewWidth = item.getMeasuredWidth() - item.getPaddingLeft() - item.getPaddingRight();
		int breakIndex = item.getPaint().breakText(accumulateStr, true, measureTextViewWidth, null);

		// If fewer characters fit than the formatted string has, the argument alone is refitted.
		// For example, with format "Hi %s!", the widths of "... Hi !" are subtracted first, then
		// the argument is cut to what remains, given "... " and formatted again.
		if (breakIndex < strWidth) {
			float fillValueWidth = item.getPaint().measureText(ellipStr + formatPureStr);
			measureTextViewWidth -= fillValueWidth;
			breakIndex = item.getPaint().breakText(arg, true, measureTextViewWidth, null);
			accumulateStr = arg.substring(0, breakIndex) + ellipStr;
			accumulateStr = String.format(format, accumulateStr);
		}

		return accumulateStr;
	}

	/**
	 * Runs only for the stored-transaction markets. An empty list or a missing login ends the run
	 * at once; otherwise the chain starts with a fresh iterator over the list's keys.
	 */
	public static void etcRetryUnfinishedTransaction() {
		Map<String, TreeMap<String, String>> mapForSavedTransaction = getTransactionListMap();
		if (mapForSavedTransaction.size() == 0) {
			callDelegateOnRetryUnfinishedPurchaseEnd();
		} else {
			PPLog.d("[check] data " + mapForSavedTransaction.size());
			Member member = PPCore.getInstance().getLoginMember();
			if (member == null) {
				callDelegateOnRetryUnfinishedPurchaseEnd();
			} else {
				Iterator<String> it = mapForSavedTransaction.keySet().iterator();
				iteratedVerifying(mapForSavedTransaction, it);
			}
		}
	}

	/**
	 * The count includes only entries for the current app and member whose tid and hash are valid;
	 * getValidTransactionCountByUser deletes the invalid ones as it counts.
	 */
	public static void etcUnfinishedTransactionCount() {
		Map<String, TreeMap<String, String>> mapForSavedTransaction = getTransactionListMap();
		if (mapForSavedTransaction.size() == 0) {
			callDelegateUnfinishedPurchaseItemCount(0);
		} else {
			PPLog.d("[check] data " + mapForSavedTransaction.size());
			Member member = PPCore.getInstance().getLoginMember();
			if (member == null) {
				callDelegateUnfinishedPurchaseItemCount(0);
			} else {
				long count = getValidTransactionCountByUser();
				callDelegateUnfinishedPurchaseItemCount(count);
			}
		}
	}

	/**
	 * Stamps a purchase map with app id, member id and current time, then hashes it the way
	 * checkHash expects. A member must be logged in, because the member is dereferenced.
	 */
	public static TreeMap<String, String> generateTransaction(Map<String, String> map) {
		// Copying into a TreeMap sorts the keys, so the JSON that gets hashed does not depend on
		// the caller's map order.
		TreeMap<String, String> data = new TreeMap<String, String>(map);
		String appId = "" + PPCore.getInstance().getConfig().appId;
		Member loginedMember = PPCore.getInstance().getLoginMember();
		String memberId = "" + loginedMember.getMemberId();
		String timeStamp = "" + System.currentTimeMillis();

		data.put(TOKENKEY_APP_ID, appId);
		data.put(TOKENKEY_MEMBER_ID, memberId);
		data.put(TOKENKEY_TIME_STAMP, timeStamp);
		data.put(TOKENKEY_PRIVATE_KEY, TOKENKEY_PRIVATE_VALUE);
		// The hash covers every field including the private entry, which is then removed so it is
		// never stored.
		data.put(TOKENKEY_HASH, getSHA1(Util.getGson().toJson(data)));
		data.remove(TOKENKEY_PRIVATE_KEY);
		return data;
	}

	/**
	 * Appends one signedData/signature object to the given array, or to a new array when array is
	 * null. On a JSON error it returns null instead of the array.
	 */
	public static JSONArray getAccArrayParamsOne(JSONArray array, String signedData, String signature) {

		JSONArray arrGoolgeWraper = null;

		try {
			if (array == null) {
				arrGoolgeWraper = new JSONArray();
			} else {
				arrGoolgeWraper = array;
			}

			JSONObject jsonSignedData = new JSONObject();
			jsonSignedData.put(API_CALL_PARAM_SIGNED_DATA, signedData);
			jsonSignedData.put(API_CALL_PARAM_SIGNATURE, signature);

			arrGoolgeWraper.put(jsonSignedData);
		} catch (JSONException e) {
			arrGoolgeWraper = null;
			PPLog.e("[makeWrapGoogPayParamsObject]", e);
		}

		return arrGoolgeWraper;
	}

	/**
	 * Finds the app's receiver for the GCM RECEIVE action in its own package category. Alarms are
	 * sent to that class, so without one registerAlarm and cancelAlarm do nothing.
	 */
	private static Class getActiveGCMReceiver(Context ctx) {
		try {
			Intent gcmIntent = new Intent();
			gcmIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
			gcmIntent.addCategory(ctx.getPackageName());
			PackageManager pm = ctx.getPackageManager();
			List<ResolveInfo> gcmReceivers = pm.queryBroadcastReceivers(gcmIntent, 0);
			if (gcmReceivers.size() > 0) {
				// Only the first matching receiver is used; a lookup or class-loading failure is
				// logged and gives null.
				return Class.forName(gcmReceivers.get(0).activityInfo.name);
			}
		} catch (Exception e) {
			PPLog.d(e.toString());
		}
		return null;
	}

	/**
	 * Falls back to the "district unknown" string when PPCore has no area name.
	 */
	public static String getAreaNameTxt(Resources res) {
		PPCore core = PPCore.getInstance();
		String areaName = core.getAreaName();
		if (areaName == null) {
			areaName = res.getString(R.string.pp_district_unknown);
		}
		return areaName;
	}

	/**
	 * Returns a square size, with width and height both set to the pp_img_profile_big dimension in
	 * pixels.
	 */
	public static int[] getBigProfileImageCoord(Resources resource) {
		int[] imageCoord = new int[2];
		int profileImageLength = resource.getDimensionPixelSize(R.dimen.pp_img_profile_big);
		imageCoord[0] = profileImageLength;
		imageCoord[1] = profileImageLength;
		return imageCoord;
	}

	public static BitmapDrawable getBitmapDrawable(int resid, Resources resource) {
		return new BitmapDrawable(BitmapFactory.decodeResource(resource, resid));
	}

	/**
	 * A null date gives the "not found" string; other dates use the platform's default
	 * toLocaleString form.
	 */
	public static String getDateStr(Date time) {
		final Context ctx = PPCore.getInstance().getCtx();
		return time == null ? ctx.getResources().getString(R.string.pp_not_found) : time.toLocaleString();
	}

	/**
	 * Turns a last-played time into a label. A null time counts as today. A time more than 11 days
	 * ago shows a formatted date. Otherwise the label is today, yesterday or N days ago, counted
	 * against midnight.
	 */
	public static String getLastPlayedTxt(Date time) {
		String lastPlayedText;
		Resources rv = PPCore.getInstance().getCtx().getResources();

		if (time == null) {
			lastPlayedText = rv.getString(R.string.pp_lastplay_today);
		} else {
			Calendar calendar = Calendar.getInstance();
			long timeLong = time.getTime();
			// A time in the future gives a negative difference, so it falls through and counts as
			// today.
			if (calendar.getTimeInMillis() - timeLong > elevenDayInMilliSeconds) {
				CharSequence sTime = DateFormat.format(rv.getString(R.string.pp_message_format_date), time);
				lastPlayedText = sTime.toString();
			} else {
				// Only hour, minute and second are cleared, so dayStartTime is today's midnight
				// plus the current milliseconds.
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				long dayStartTime = calendar.getTimeInMillis();
				if (timeLong >= dayStartTime) {
					lastPlayedText = rv.getString(R.string.pp_lastplay_today);
				} else {
					long yesterdayStartTime = dayStartTime - oneDayInMilliSeconds;
					if (timeLong >= yesterdayStartTime) {
						lastPlayedText = rv.getString(R.string.pp_lastplay_yesterday);
					} else {
						// Example: a time 2.5 days before today's midnight gives 2 whole days,
						// plus 1, so "3 days ago". Values that reach 11 still show the formatted
						// date.
						int lastPlayedDay = (int) ((dayStartTime - timeLong) / oneDayInMilliSeconds) + 1;
						if (lastPlayedDay >= 11) {
							CharSequence sTime = DateFormat.format(rv.getString(R.string.pp_message_format_date), time);
							lastPlayedText = sTime.toString();
						} else {
							lastPlayedText = rv.getString(R.string.pp_lastplay_ndaysago, lastPlayedDay);
						}
					}
				}
			}
		}

		return lastPlayedText;
	}

	/**
	 * A row view created for measuring has no parent, so it is given MATCH_PARENT-width params
	 * first. The current height is used, or -2 when the height is negative.
	 */
	private static int getListViewRowHeight(View listItem) {
		if (listItem.getLayoutParams() == null) {
			int heightItem;
			if ((heightItem = listItem.getHeight()) < 0) {
				heightItem = -2;
			}
			listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightItem));
		}
		// The raw UNSPECIFIED constant measures the row with no size limit, so the measured height
		// is its natural height.
		listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return listItem.getMeasuredHeight();
	}

	/**
	 * Push is allowed by default when nothing is stored; otherwise only a stored "true" (in any
	 * letter case) allows it.
	 */
	public static boolean getLocalPushAllow() {
		final Context mCtx = PPCore.getInstance().getCtx();
		String s = getPref(mCtx, "isPushAllow");
		return s == null ? true : Boolean.valueOf(s);
	}

	public static boolean getLocalPushAllow(Context ctx) {
		String s = getPref(ctx, "isPushAllow");
		return s == null ? true : Boolean.valueOf(s);
	}

	/**
	 * Maps the login API's result code to a localized message; codes not listed give null, so
	 * callers need their own fallback.
	 */
	public static String getLoginErrorString(Context context, ApiFailException e) {
		String errorStr = null;
		if (e.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCESS_TOKEN.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_auto_login_auth_member);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_AUTH_REGISTER_REQUIRE.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_auth_register_require);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_AUTH_MEMBER.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_auth_member);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_DUP_EMAIL.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_dup_email);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_INVALID_NICKNAME.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_invalid_nickname);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_SLEEP_ACCOUNT.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_sleep_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_UNREGISTER_ACCOUNT.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_unregister_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_SUSPENDED_ACCOUNT.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_suspended_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_EXTRA_PASSWORD_ACCOUNT.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_extra_password_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_FRAUD_CHILD_ACCOUNT.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_fraud_child_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_FRAUD_ACCOUNT.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_fraud_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_BLOCK_GAME_ACCOUNT.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_block_game_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_RESTRICTED_EMAIL.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_restricted_userid);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_EMAIL.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_email);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_EMAIL_MIN.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_email_min);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_EMAIL_MAX.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_email_max);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_password);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD_MIN.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_password_min);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD_MAX.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_password_max);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD_NSEQUENCE.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_password_nsequence);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD_NREPEAT.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_password_nrepeat);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_nickname);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_MIN.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_nickname_min);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_MAX.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_nickname_max);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_NNUM.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_nickname_nnum);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_NNUMREPEAT.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_nickname_nnumrepeat);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_NCONSONANT_VOWEL.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_illegal_nickname_nsonsonant_vowel);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_NICKNAME_CHANGE_EXCEEDED.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_nickname_change_exceeded);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_WRONG_PASSWORD_COUNT_EXCEEDED.code)) {
			errorStr = context.getString(R.string.pp_pmang_error_msg_wrong_password_count_exceeded);
		}
		return errorStr;
	}

	/**
	 * Returns the stored certification info string, or null if none was stored or it was removed.
	 */
	public static String getMemberApproveCertInfo() {
		String rv = getPref(PPCore.getInstance().getCtx(), KEY_SHARED_CERTIFICATION_INFO);
		return rv == null ? null : rv;
	}

	/**
	 * A quantity of 0 becomes 1. Other values are cast to int, which drops the high bits of values
	 * beyond the int range.
	 */
	public static int getPPQuantity(long quantity) {

		return (quantity == 0) ? 1 : (int) quantity;
	}

	private static String getPref(Context ctx, String key) {
		final SharedPreferences prefs = getSharedPref(ctx);
		return prefs.getString(key, null);
	}

	/**
	 * Sends one profile field to next through JSONManager. Nickname, gender and area are fetched
	 * from the server; image comes from the logged-in member. Any other type never calls next.
	 */
	public static void getProfile(final String profileType, final PPCallback next) {

		if (profileType.equals("nickname")) {
			PPCore.getInstance().getProfileNickname(new ApiCallbackAdapter<HashMap<String, String>>() {
				@Override
				public void onError(Throwable throwable) {
					JSONManager.invokeOnProfileFail(profileType, false, throwable, next);
				}

				@Override
				public void onSuccess(HashMap<String, String> e) {
					String resultJson = Util.getGson().toJson(e);
					JSONManager.invokeOnProfile(profileType, resultJson, next);
				}
			});
		} else if (profileType.equals("gender")) {
			PPCore.getInstance().getProfileGender(new ApiCallbackAdapter<HashMap<String, String>>() {
				@Override
				public void onError(Throwable throwable) {
					JSONManager.invokeOnProfileFail(profileType, false, throwable, next);
				}

				@Override
				public void onSuccess(HashMap<String, String> e) {
					String s = e.get("gender");
					// Builds the JSON by hand: "M" becomes {"gender":"M"}, and a missing value
					// becomes {"gender":null}.
					s = s != null ? "\"" + s + "\"" : null;
					String resultJson = "{\"gender\":" + s + "}";
					JSONManager.invokeOnProfile(profileType, resultJson, next);
				}
			});
		} else if (profileType.equals("image")) {
			final String profileImgUrl;
			if (PPCore.getInstance().getLoginMember() != null) {
				profileImgUrl = PPCore.getInstance().getLoginMember().getProfileImgUrl();
			} else {
				profileImgUrl = "";
			}

			// The image URL is already known, but it is posted 100 ms later on the main looper, so
			// next is still called asynchronously like the server-backed types.
			final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String resultJson = "{\"profile_img_url\":\"" + profileImgUrl + "\"}";
					JSONManager.invokeOnProfile(profileType, resultJson, next);
				}
			}, 100);
		} else if (profileType.equals("area")) {
			PPCore.getInstance().getProfileArea(new ApiCallbackAdapter<MyArea>() {
				@Override
				public void onError(Throwable throwable) {
					JSONManager.invokeOnProfileFail(profileType, false, throwable, next);
				}

				@Override
				public void onSuccess(MyArea e) {
					String resultJson = Util.getGson().toJson(e);
					JSONManager.invokeOnProfile(profileType, resultJson, next);
				}
			});
		}
	}

	/**
	 * Sends the whole ProfileAll object, turned into JSON by Gson, to next through JSONManager, or
	 * sends the failure instead.
	 */
	public static void getProfileAll(final PPCallback next) {
		PPCore.getInstance().getProfileAll(new ApiCallbackAdapter<ProfileAll>() {
			@Override
			public void onError(Throwable throwable) {
				JSONManager.invokeOnProfileAllFail(throwable, next);
			}

			@Override
			public void onSuccess(ProfileAll e) {
				String resultJson = Util.getGson().toJson(e);
				JSONManager.invokeOnProfileAll(resultJson, next);
			}
		});
	}

	public static String getPromotionBannerPayload() {
		return getPref(PPCore.getInstance().getCtx(), KEY_SHARED_BANNER_PAYLOAD);
	}

	/**
	 * Falls back to the resource's entry name when no string is found, so a missing translation
	 * shows its key instead of failing.
	 */
	public static String getResourceSafely(final Resources mRes, final int _id) {
		String rv = null;
		try {
			rv = mRes.getString(_id);
		} catch (Resources.NotFoundException nfe) {
			// If resource name not found, return resource name instead of number(R.string.id)
			rv = mRes.getResourceEntryName(_id);
		}
		return rv;
	}

	/**
	 * Returns the SHA-1 digest of the string's default-charset bytes as lowercase hex, or null if
	 * the algorithm is not available.
	 */
	private static String getSHA1(String source) {
		String rv = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			byte[] hash = digest.digest(source.getBytes());
			// Signum 1 keeps the digest positive. toString(16) drops leading zero digits, and the
			// loop below prepends zeros while the string is shorter than 32 characters.
			BigInteger bigInt = new BigInteger(1, hash);
			rv = bigInt.toString(16);
			while (rv.length() < 32)
				rv = "0" + rv;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return rv;
	}

	private static SharedPreferences getSharedPref(Context ctx) {
		return ctx.getSharedPreferences(KEY_SHARED_PREF, Context.MODE_PRIVATE);
	}

	public static String getSnsOAuthProvider(String pref_key) {
		final Context ctx = PPCore.getInstance().getCtx();
		String s = getPref(ctx, pref_key);
		return s;
	}

	/**
	 * Reads an android: attribute. A resource reference is resolved to its string, falling back to
	 * the entry name; otherwise the literal value is returned, which is null when the attribute is
	 * absent.
	 */
	public static String getString(Resources res, AttributeSet attrs, String attr) {
		int resId = attrs.getAttributeResourceValue(ANDROID_SCHEMA, attr, -1);
		String rv;
		if (resId == -1) {
			rv = attrs.getAttributeValue(ANDROID_SCHEMA, attr);
		} else {
			try {
				rv = res.getString(resId);
			} catch (Resources.NotFoundException nfe) {
				// If resource name not found, return resource name instead of number(R.string.id)
				rv = res.getResourceEntryName(resId);
				PPLog.d("pplus", "resource not found. need localization?" + rv);
			}
		}
		return rv;
	}

	/**
	 * Today's date, formatted with a fixed Korean year-month-day pattern in the default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTodayStr() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy년 MM월 dd일");
		return dateFormat.format(new Date());
	}

	/**
	 * Builds a day counter as year × 365 + day of year. Within a year it rises by one each day,
	 * and day 365 of one year is followed by day 1 of the next, so the stored banner days can be
	 * compared with < and >.
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getTotalDays() {
		long milliSeconds = System.currentTimeMillis();
		String da = new SimpleDateFormat("D").format(new Date(milliSeconds));
		String ye = new SimpleDateFormat("yyyy").format(new Date(milliSeconds));
		long finalDa = Long.parseLong(ye) * 365 + Long.parseLong(da);
		return finalDa;
	}

	public static TreeMap<String, TreeMap<String, String>> getTransactionListMap() {
		final String prefName = sharedPreferenceName();
		final Context ctx = PPCore.getInstance().getCtx();
		final String txString = getPref(ctx, prefName);
		final TreeMap<String, TreeMap<String, String>> mapForSavedTransaction;

		// Anything shorter than 10 characters, such as "{}", cannot hold a transaction entry and
		// is treated as an empty list.
		if (txString == null || txString.length() < 10) {
			mapForSavedTransaction = new TreeMap<String, TreeMap<String, String>>();
		} else {
			// Each call parses the preference again, so every caller gets its own map, and changes
			// made through removeTransaction or saveTransaction do not touch maps already
			// returned.
			mapForSavedTransaction = Util.getGson().fromJson(txString, new TypeToken<TreeMap<String, TreeMap<String, String>>>() {
			}.getType());
			// XXX 왜 null 일까
			if (mapForSavedTransaction == null || mapForSavedTransaction.size() == 0) {
				// A parse that gives null or an empty map also rewrites the preference as "{}", so
				// later reads take the short path.
				PPLog.d("pplus", "[check] data is null or size is 0");
				setPref(ctx, prefName, "{}");
				return new TreeMap<String, TreeMap<String, String>>();
			}
		}

		return mapForSavedTransaction;
	}

	/**
	 * An entry stored with no fields is deleted on read and reported as absent, the same as a
	 * missing tid.
	 */
	public static TreeMap<String, String> getTransactionMap(String tid) {
		TreeMap<String, TreeMap<String, String>> mapForSavedTransaction = getTransactionListMap();
		TreeMap<String, String> map = mapForSavedTransaction.get(tid);
		if (map != null && map.size() == 0) {
			removeTransaction(tid);
			map = null;
		}
		return map;
	}

	/**
	 * Counts saved transactions that belong to the current app and member. Entries for other apps
	 * or members are left alone.
	 */
	public static int getValidTransactionCountByUser() {
		int count = 0;

		Map<String, TreeMap<String, String>> transactionListMap = getTransactionListMap();
		if (transactionListMap.size() != 0) {
			Member member = PPCore.getInstance().getLoginMember();
			if (member != null) {
				String appId = "" + PPCore.getInstance().getConfig().appId;
				String memberId = "" + member.getMemberId();

				count = 0;

				// removeTransaction reloads and rewrites its own copy, so deleting inside this
				// loop does not change transactionListMap or break its iteration.
				for (String tid : transactionListMap.keySet()) {
					TreeMap<String, String> data = transactionListMap.get(tid);
					String pAppId = data.get(TOKENKEY_APP_ID);
					String pMemberId = data.get(TOKENKEY_MEMBER_ID);
					String pTid = data.get(TOKENKEY_TID);
					if (appId.equals(pAppId) && memberId.equals(pMemberId)) {
						// An entry whose key differs from its stored tid, or whose hash fails
						// checkHash, is deleted rather than counted.
						if (tid.equals(pTid) && checkHash(data)) {
							count++;
						} else {
							removeTransaction(tid);
							continue;
						}
					}
				}
			}
		}

		return count;
	}


    /**
     * GoogleplayUtil is loaded by name so this class works without the Google payment library. If
     * the class or method is missing, the error is logged and not thrown.
     */
    public static void ggFinishPurchase(String signedDataArg, String signatureArg) {
        Class clazz = null;
        Method method = null;

        try {
            clazz = Class.forName("com.brareno.ui.internal.GoogleplayUtil");
            method = clazz.getMethod("finishPurchase",
                    new Class[] { String.class, String.class });
            // finishPurchase is static, so it is called with a null receiver.
            method.invoke(null, signedDataArg, signatureArg);
        } catch (Exception e) {
            Log.e("pplus", "Failed to load pp_googlePayment.jar file. Do you include this file to the project classpath?");
            Log.e("pplus", "Exception:" + e);
        }
    }

    /**
     * Google Play replay goes through GoogleplayUtil; if loading fails, the failure is only
     * logged.
     */
    public static void ggRetryUnfinishedTransaction() {
        Class clazz = null;
        Method method = null;

        try {
            clazz = Class.forName("com.brareno.ui.internal.GoogleplayUtil");
            method = clazz.getMethod("retryUnfinishedTransaction");
            method.invoke(null);
        } catch (Exception e) {
            Log.e("pplus", "Failed to load pp_googlePayment.jar file. Do you include this file to the project classpath?");
            Log.e("pplus", "Exception:" + e);
        }
    }

    public static void ggRetryUnfinishedTransactionCount() {
        Class clazz = null;
        Method method = null;

        try {
            clazz = Class.forName("com.brareno.ui.internal.GoogleplayUtil");
            method = clazz.getMethod("unfinishedTransactionCount");
            method.invoke(null);
        } catch (Exception e) {
            Log.e("pplus", "Failed to load pp_googlePayment.jar file. Do you include this file to the project classpath?");
            Log.e("pplus", "Exception:" + e);
        }
    }

	/**
	 * Drops banner-hide entries whose day value is more than 30 counter days old, then rewrites
	 * the map. The ids are removed after the loop so the key set is not changed while it is being
	 * iterated.
	 */
	public static void initPromotionBannerUserSet(Context ctx) {
		Map<Long, Long> originalMap = loadPromotionBannerUserSet(ctx);
		final long last = getTotalDays() - 30;
		ArrayList<Long> removeIds = new ArrayList<Long>();

		for (Long id : originalMap.keySet()) {
			Long day = originalMap.get(id);
			if (day < last) {
				removeIds.add(id);
			}
		}

		for (Long id : removeIds) {
			originalMap.remove(id);
		}

		setPref(ctx, KEY_SHARED_BANNER_TODAY_HIDE, Util.getGson().toJson(originalMap));
	}

	public static boolean isAdvertiseNightTerm() {
		final Context ctx = PPCore.getInstance().getCtx();
		String rvString = getPref(ctx, KEY_SHARED_IS_AGREE_ADVERTISE_NIGHT);
		return rvString != null && rvString.equals("true");
	}

	public static boolean isAdvertiseTerm() {
		final Context ctx = PPCore.getInstance().getCtx();
		String rvString = getPref(ctx, KEY_SHARED_IS_AGREE_ADVERTISE);
		return rvString != null && rvString.equals("true");
	}

	/**
	 * Checks whether the terms are agreed. Under the old policy, mobile service and privacy must
	 * both be "true". Under the new policy, the two advertise keys must also be present, though
	 * any stored value, even "false", passes. The publisher policy is not checked here.
	 */
	public static boolean isAgreeAllEula() {
		boolean rv = true;
		final Context ctx = PPCore.getInstance().getCtx();

		String isMobileSvc = getPref(ctx, KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY);
		String isPrivacy = getPref(ctx, KEY_SHARED_IS_AGREE_PRIVACY_POLICY);
		String isAdvertise = getPref(ctx, KEY_SHARED_IS_AGREE_ADVERTISE);
		String isAdvertiseNight = getPref(ctx, KEY_SHARED_IS_AGREE_ADVERTISE_NIGHT);

		// NOTE policy 버전 처리
		if (PPCore.getInstance().getConfig().optionalConfig.oldPolicy) {
			rv = isMobileSvc != null && isPrivacy != null && isMobileSvc.equals("true") && isPrivacy.equals("true");
		} else {
			rv = isMobileSvc != null && isPrivacy != null && isAdvertise != null && isAdvertiseNight != null && isMobileSvc.equals("true")
					&& isPrivacy.equals("true");
		}

		if (!rv) {
			PPLog.d("pplus", "not exist agree eula ..." + ", isMobileSvc:" + isMobileSvc + ", isPrivacy:" + isPrivacy);
		}

		return rv;
	}

	public static boolean isAgreeMobileServiceEula() {
		final Context ctx = PPCore.getInstance().getCtx();
		String isAgree = getPref(ctx, KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY);
		return isAgree != null && isAgree.equals("true");
	}

	public static boolean isAgreePrivacyEula() {
		final Context ctx = PPCore.getInstance().getCtx();
		String isAgree = getPref(ctx, KEY_SHARED_IS_AGREE_PRIVACY_POLICY);
		return isAgree != null && isAgree.equals("true");
	}

	public static boolean isAgreePublisherEula() {
		final Context ctx = PPCore.getInstance().getCtx();
		String isAgree = getPref(ctx, KEY_SHARED_IS_AGREE_PUBLISHER_POLICY);
		return isAgree != null && isAgree.equals("true");
	}

	/**
	 * Only a stored "true" counts as used; unsetDeviceUsed writes an empty string, which reads as
	 * not used.
	 */
	public static boolean isDeviceUsed() {
		boolean rv = false;
		final Context ctx = PPCore.getInstance().getCtx();
		String s = getPref(ctx, KEY_SHARED_IS_DEVICE_USED);

		if (s != null && s.equals("true")) {
			rv = true;
		} else {
			rv = false;
			PPLog.d("pplus", "not exist used flag...");
		}

		return rv;
	}

	/**
	 * Treats the fourth '|'-separated field of the access token as a country code. For example,
	 * "…|…|…|US" gives false. A code that is not 2 or 3 characters long, a short token, a null
	 * token or any other exception gives true.
	 */
	public static boolean isDomesticIP() {
		boolean retValue = true;

		try {
			PPCore core = PPCore.getInstance();
			final String token = core.getAccessToken();
			String[] items = token.split("\\|");
			String countryCode = items[3];

			if (countryCode.length() >= 2 && countryCode.length() <= 3) {
				if (!countryCode.endsWith("KR")) {
					retValue = false;
				}
			}
		} catch (Throwable e) {
		}
		return retValue;
	}

	/**
	 * Always returns false, whatever activity or number is passed.
	 */
	public static boolean isEnableLocalInvitation(Activity activity, String contactPhoneNumber) {
		return false;
	}

	public static boolean isKoreanLocale() {
		Locale currentLocale = Locale.getDefault();
		String lang = currentLocale.getLanguage();
		return lang.equals(Locale.KOREAN.getLanguage());
	}

	/**
	 * One step of the asynchronous retry loop. Each verification callback comes back here with the
	 * same iterator, so only one verification runs at a time, and the end callback fires once the
	 * keys run out.
	 */
	static void iteratedVerifying(final Map<String, TreeMap<String, String>> mapForSavedTransaction, final Iterator<String> it) {
		if (it.hasNext()) {
			verifyingFromSavedTransaction(mapForSavedTransaction, it, it.next());
		} else {
			callDelegateOnRetryUnfinishedPurchaseEnd();
		}
	}

	/**
	 * Returns an empty map when nothing is saved. Gson turns the JSON object's string keys back
	 * into Integer ids through the TypeToken.
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, AlarmSavedData> loadAlarmData(Context context) {
		String prefString = getPref(context, KEY_SHARED_ALARM);
		Map<Integer, AlarmSavedData> map = null;
		if (prefString == null) {
			map = new HashMap<Integer, AlarmSavedData>();
		} else {
			map = Util.getGson().fromJson(prefString, new TypeToken<HashMap<Integer, AlarmSavedData>>() {
			}.getType());
		}

		return map;
	}

	/**
	 * Returns null if the asset cannot be opened. The stream is closed after decoding.
	 */
	public static BitmapDrawable loadImgToAsset(final Context context, final String fileName) {
		final AssetManager assetManager = context.getAssets();
		InputStream is = null;
		try {
			is = assetManager.open(fileName);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		Bitmap bm = BitmapFactory.decodeStream(is);
		BitmapDrawable bd = new BitmapDrawable(bm);
		Util.closeQuietly(is);
		return bd;
	}

	/**
	 * Returns an empty map when nothing is stored. Otherwise the JSON is parsed into a HashMap
	 * from promotion id to day value.
	 */
	public static Map<Long, Long> loadPromotionBannerUserSet(Context ctx) {
		String s = getPref(ctx, KEY_SHARED_BANNER_TODAY_HIDE);
		Map<Long, Long> map = null;

		if (s == null) {
			map = new HashMap<Long, Long>();
		} else {
			map = Util.getGson().fromJson(s, new TypeToken<HashMap<Long, Long>>() {
			}.getType());
		}

		return map;
	}

	/**
	 * If the LOGOUT slot is already in use, the call does nothing, so the first caller's callback
	 * is kept. Otherwise next is stored there before the core logout starts, and the outcome is
	 * reported through JSONManager.
	 */
	public static void logout(final PPCallback next) {
		if (!CallbackManager.inUse(CallbackManager.LOGOUT)) {
			CallbackManager.put(CallbackManager.LOGOUT, next);

			PPCore core = PPCore.getInstance();
			core.logout(new ApiCallbackAdapter<Boolean>() {
				@Override
				public void onError(Throwable throwable) {
					JSONManager.invokeOnLogoutFail(throwable);
				}

				@Override
				public void onSuccess(Boolean e) {
					JSONManager.invokeOnLogout();
				}
			});
		}
	}

	/**
	 * startTime is a delay in ms from now, not a clock time. The alarm fires at now + startTime as
	 * an RTC alarm, which does not wake a sleeping device, and it is sent to the GCM receiver
	 * class with the message as an extra.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void registerAlarm(final int alarmId, final long startTime, final String message) {
		Context ctx = PPCore.getInstance().getCtx();
		AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

		Class clazz = getActiveGCMReceiver(ctx);
		if (clazz != null) {
			Intent intent = new Intent(ctx, clazz);
			intent.setAction("com.brareno.google.android.gcm.action_alarm");
			intent.putExtra("message", message);
			// FLAG_CANCEL_CURRENT replaces any pending alarm with the same id, so registering an
			// id again moves the alarm instead of adding a second one.
			PendingIntent pIntent = PendingIntent.getBroadcast(ctx, alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			final long settedTime = System.currentTimeMillis();
			alarm.set(AlarmManager.RTC, settedTime + startTime, pIntent);

			PPLog.d("registerAlarm:" + startTime + ", " + clazz.getName());

			// Saves both the delay and the absolute time so reviveAlarm can compute the remaining
			// delay later.
			saveAlarmData(ctx, alarmId, startTime, settedTime + startTime, message);
		}
	}

	/**
	 * Loads, edits and rewrites the whole alarm map; a missing id leaves it unchanged.
	 */
	public static void removeAlarmData(Context ctx, int alarmId) {
		Map<Integer, AlarmSavedData> map = loadAlarmData(ctx);
		map.remove(alarmId);
		setPref(ctx, KEY_SHARED_ALARM, Util.getGson().toJson(map));
	}

	public static void removeLocalPushAllow() {
		PPCore core = PPCore.getInstance();
		final Context mCtx = core.getCtx();
		SharedPreferences mSharedPref = getSharedPref(mCtx);
		SharedPreferences.Editor mEditor = mSharedPref.edit();
		mEditor.remove("isPushAllow");
		mEditor.commit();
	}

	public static void removeMemberApproveCertInfo() {
		PPCore core = PPCore.getInstance();
		final Context mCtx = core.getCtx();
		SharedPreferences mSharedPref = getSharedPref(mCtx);
		SharedPreferences.Editor mEditor = mSharedPref.edit();
		mEditor.remove(KEY_SHARED_CERTIFICATION_INFO);
		mEditor.commit();
	}

	public static void removeSnsOAuthProvider(String pref_key) {
		final Context ctx = PPCore.getInstance().getCtx();
		SharedPreferences prefs = getSharedPref(ctx);

		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(pref_key);
		editor.commit();
	}

	/**
	 * Deletes one saved transaction by loading the current list, removing the tid and writing the
	 * list back under the market's preference key.
	 */
	public static void removeTransaction(String tid) {
		PPLog.i("pplus", "removeTransaction!");

		Map<String, TreeMap<String, String>> mapForSavedTransaction = getTransactionListMap();
		mapForSavedTransaction.remove(tid);

		String string = Util.getGson().toJson(mapForSavedTransaction);

		String prefName = sharedPreferenceName();
		setPref(PPCore.getInstance().getCtx(), prefName, string);
	}

	/**
	 * Registers saved alarms again, for example after their registrations were lost. The loop runs
	 * over a local copy, so the removeAlarmData and registerAlarm writes inside it do not disturb
	 * the iteration.
	 */
	public static void reviveAlarm(Context ctx) {
		PPLog.d("reviveAlarm");
		if (ctx == null)
			return;

		final long now = System.currentTimeMillis();
		Map<Integer, AlarmSavedData> map = loadAlarmData(ctx);
		for (Integer key : map.keySet()) {
			AlarmSavedData data = map.get(key);
			// Only alarms with more than 60 s left are registered again. For example, an alarm due
			// in 120,000 ms is re-registered with that delay, while one due in 30,000 ms is
			// dropped.
			if (now < data.getAliveTime() - 60000) {
				// Passing the remaining delay makes registerAlarm store about the same absolute
				// time as before.
				registerAlarm(data.getAlarmId(), data.getAliveTime() - now, data.getJsonMessage());
				PPLog.d("resetAlarm " + key + " : " + (data.getAliveTime() - now));
			} else {
				removeAlarmData(ctx, key);
			}
		}

	}

	/**
	 * Overwrites any saved alarm with the same id, then writes the whole map back.
	 */
	public static void saveAlarmData(Context ctx, int alarmId, long startTime, long aliveTime, String message) {

		Map<Integer, AlarmSavedData> map = loadAlarmData(ctx);
		AlarmSavedData newData = new AlarmSavedData(alarmId, startTime, aliveTime, message);
		map.put(alarmId, newData);
		setPref(ctx, KEY_SHARED_ALARM, Util.getGson().toJson(map));
	}

	public static void saveLocalPushAllow(final Boolean isPushAllow) {
		final Context mCtx = PPCore.getInstance().getCtx();
		setPref(mCtx, "isPushAllow", isPushAllow.toString());
	}

	/**
	 * Stores the day value for a promotion id; canPopupBanner blocks the banner until the counter
	 * passes it.
	 */
	public static void savePromotionBannerUserSet(Context ctx, long id, long day) {
		Map<Long, Long> map = loadPromotionBannerUserSet(ctx);
		map.put(id, day);
		setPref(ctx, KEY_SHARED_BANNER_TODAY_HIDE, Util.getGson().toJson(map));
	}

	/**
	 * Adds or replaces the entry for tid in the current market's list, then writes the list back.
	 */
	public static void saveTransaction(String tid, TreeMap<String, String> data) {
		PPLog.i("saveTransaction!");

		Map<String, TreeMap<String, String>> mapForSavedTransaction = getTransactionListMap();
		mapForSavedTransaction.put(tid, data);

		String string = Util.getGson().toJson(mapForSavedTransaction);

		String prefName = sharedPreferenceName();
		setPref(PPCore.getInstance().getCtx(), prefName, string);
	}

	/**
	 * Fetches the invitation text from the server, then sends it as an SMS from this device. The
	 * result of the send arrives as a broadcast; on success the server is told and the message is
	 * copied into the sent box.
	 */
	public static void sendInvitation(final Activity activity, final String contactPhoneNumber, final String snsUserSrl, final String rewardId,
			final boolean isReviewMode) {
		PPCore core = PPCore.getInstance();
		core.getContactInvitationMessage(true, isReviewMode, new ApiCallbackAdapter<SMSMessage>() {
			@Override
			public void onError(Throwable throwable) {
				JSONManager.invokeOnSendInvitationFail(throwable);
			}

			@Override
			public void onSuccess(SMSMessage e) {
				final String smsMessage = e.getMessage();

				PPLog.d("send local sms");
				SmsManager smsManager = SmsManager.getDefault();

				Intent intent = new Intent(ACTION_SMS_INVITATION);
				// Request code 0 with FLAG_ONE_SHOT makes this PendingIntent usable for a single
				// send result.
				final PendingIntent pi = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_ONE_SHOT);

				final BroadcastReceiver sR = new BroadcastReceiver() {
					@Override
					public void onReceive(Context arg0, Intent arg1) {
						// The receiver unregisters itself on the first result, so each invitation
						// gets one report.
						activity.unregisterReceiver(this);
						PPLog.d("SmsManager result:" + getSmsResultMessage(getResultCode()));

						switch (getResultCode()) {
						case Activity.RESULT_OK:
							contactInviteByPPServer(true, snsUserSrl, rewardId, isReviewMode);
							ContentValues values = new ContentValues();
							values.put("address", contactPhoneNumber);
							values.put("body", smsMessage);

							ContentResolver contentResolver = activity.getContentResolver();
							contentResolver.insert(Uri.parse("content://sms/sent"), values);
							break;
						// A generic failure logs its error code if one is present, then falls
						// through to the shared failure report below.
						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
							if (arg1 != null) {
								if (arg1.hasExtra("errorCode")) {
									PPLog.d("SmsManager errorCode:" + arg1.getStringExtra("errorCode"));
								}
							}
						default:
							JSONManager.invokeOnSendInvitationFail(getResultCode());
							break;
						}
					}
				};
				// The receiver is registered before the send so the result broadcast is not
				// missed.
				activity.registerReceiver(sR, new IntentFilter(ACTION_SMS_INVITATION));

				try {
					// If sending throws, no broadcast will come, so the receiver is removed here
					// and the failure is reported directly.
					smsManager.sendTextMessage(contactPhoneNumber, null, smsMessage, pi, null);
				} catch (Exception ex) {
					PPLog.d("local sms send Exception :" + ex.toString());
					activity.unregisterReceiver(sR);
					JSONManager.invokeOnSendInvitationFail(ex);
				}
			}
		});
	}

	/**
	 * Action string used both for the sent-result PendingIntent and for the receiver's filter,
	 * which ties the two together.
	 */
	final static String ACTION_SMS_INVITATION = "ACTION_SMS_INVITATION";

	/**
	 * Turns an SMS send result code into a label for the log; codes not listed become "UNKNOWN:"
	 * followed by the number.
	 */
	static String getSmsResultMessage(final int result) {
		String msg;

		switch (result) {
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			msg = "RESULT_ERROR_GENERIC_FAILURE";
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			msg = "RESULT_ERROR_RADIO_OFF";
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			msg = "RESULT_ERROR_NULL_PDU";
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			msg = "RESULT_ERROR_NO_SERVICE";
			break;
		case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
			msg = "RESULT_ERROR_LIMIT_EXCEEDED";
			break;
		case SmsManager.RESULT_ERROR_FDN_CHECK_FAILURE:
			msg = "RESULT_ERROR_FDN_CHECK_FAILURE";
			break;
		case Activity.RESULT_OK:
			msg = "RESULT_OK";
			break;
		default:
			msg = "UNKNOWN:" + result;
			break;
		}
		return msg;
	}

	public static void setAgreeAdvertise(boolean isAdvertise, boolean isNight, long date) {
		final Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, KEY_SHARED_IS_AGREE_ADVERTISE, "" + isAdvertise);
		// Night advertising is stored as agreed only when advertising itself is agreed; (false,
		// true) stores "false".
		setPref(ctx, KEY_SHARED_IS_AGREE_ADVERTISE_NIGHT, "" + (isAdvertise ? isNight : false));
		setPref(ctx, KEY_SHARED_AGREE_ADVERTISE_DATE, "" + date);

		String a = getPref(ctx, KEY_SHARED_IS_AGREE_ADVERTISE);
		String b = getPref(ctx, KEY_SHARED_IS_AGREE_ADVERTISE_NIGHT);
		String c = getPref(ctx, KEY_SHARED_AGREE_ADVERTISE_DATE);

		PPLog.d("pplus", "setAgreeAdvertise" + ", isAdvertise:" + a + ", isAdvertiseNight:" + b + ", advertiseDate:" + c);
	}

	/**
	 * Holds at most one dialog for the whole app; it keeps its activity referenced until it is
	 * dismissed.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Dismisses any dialog already shown first, so repeated calls do not stack dialogs.
	 */
	public static void showProgressDialog(Activity activity) {
		dismissProgressDialog();
		progressDialog = UIHelper.getLoadingDiag(activity, R.string.pp_progress);
		progressDialog.show();
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void setAdvertiseTerm(boolean isAdvertise) {
		setPref(PPCore.getInstance().getCtx(), KEY_SHARED_IS_AGREE_ADVERTISE, "" + isAdvertise);
	}

	public static void setAdvertiseNightTerm(boolean isNight) {
		setPref(PPCore.getInstance().getCtx(), KEY_SHARED_IS_AGREE_ADVERTISE_NIGHT, "" + isNight);
	}

	/**
	 * Writes the same value to the mobile service, privacy and publisher flags; the advertise
	 * flags are left untouched.
	 */
	public static void setAgreeAllPolicy(boolean isAgree) {
		final Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY, "" + isAgree);
		setPref(ctx, KEY_SHARED_IS_AGREE_PRIVACY_POLICY, "" + isAgree);
		setPref(ctx, KEY_SHARED_IS_AGREE_PUBLISHER_POLICY, "" + isAgree);
	}

	public static void setAgreeMobileServicePolicy(boolean isAgree) {
		final Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY, "" + isAgree);
	}

	public static void setAgreePolicyMobilePrivacy(boolean isAgreePolicy) {
		final Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY, "" + isAgreePolicy);
		setPref(ctx, KEY_SHARED_IS_AGREE_PRIVACY_POLICY, "" + isAgreePolicy);

		String isMobileSvc = getPref(ctx, KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY);
		String isPrivacy = getPref(ctx, KEY_SHARED_IS_AGREE_PRIVACY_POLICY);
		PPLog.d("pplus", "setAgreePolicyMobilePrivacy" + ", isMobileSvc:" + isMobileSvc + ", isPrivacy:" + isPrivacy);
	}

	public static void setAgreePrivacyPolicy(boolean isAgree) {
		final Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, KEY_SHARED_IS_AGREE_PRIVACY_POLICY, "" + isAgree);
	}

	public static void setAgreePublisherPolicy(boolean isAgree) {
		final Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, KEY_SHARED_IS_AGREE_PUBLISHER_POLICY, "" + isAgree);
	}

	public static void setDeviceUsed(boolean usedFlag) {
		PPCore core = PPCore.getInstance();
		final Context mCtx = core.getCtx();
		setPref(mCtx, KEY_SHARED_IS_DEVICE_USED, usedFlag + "");
	}

	/**
	 * Walks the view tree depth first and sets the font on TextView descendants only. A TextView
	 * passed in as the root is not changed.
	 */
	public static void setGlobalFont(View view) {
		if (view != null) {
			if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					if (child instanceof TextView) {
						((TextView) child).setTypeface(PP_DEFAULT_FONT);
					}
					setGlobalFont(child);
				}
			}
		} else {
			PPLog.e("pplus", "setGlobalFont - This is null  ");
		}
	}

	/**
	 * Sets the list's height to the sum of its row heights so it can sit inside another scrolling
	 * container.
	 */
	public static void setListViewHeightBasedOnChildren(ListView inListView, boolean includeHeader) {
		ListAdapter listAdapter = inListView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;

		// This path measures one header and one data row and multiplies each, so all rows of a
		// kind are assumed to be the same height. Example: 2 headers of 40, 5 data rows of 60 and
		// a divider of 1 give 80 + 300 + 6 = 386.
		if (includeHeader) {
			int headerCount = inListView.getHeaderViewsCount();
			int dataCount = listAdapter.getCount() - headerCount;

			if (inListView.getHeaderViewsCount() > 0) {
				// getCount is assumed to include the header views, so the data count is the
				// adapter count minus the headers.
				View headerItem = listAdapter.getView(0, null, inListView);
				// height of Header Item
				totalHeight += getListViewRowHeight(headerItem) * inListView.getHeaderViewsCount();
			}

			// height of Contents
			int contentPos = headerCount;
			View listItem = listAdapter.getView(contentPos, null, inListView);
			totalHeight += getListViewRowHeight(listItem) * dataCount;
			// divider height
			int dividerHeight = inListView.getDividerHeight();
			totalHeight += dividerHeight * (listAdapter.getCount() - 1);
		} else {
			// Without headers, each row is measured one by one, so rows of different heights are
			// summed exactly.
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, inListView);
				totalHeight += getListViewRowHeight(listItem);
			}

			totalHeight += inListView.getDividerHeight() * (listAdapter.getCount() - 1);
		}

		ViewGroup.LayoutParams params = inListView.getLayoutParams();
		params.height = totalHeight;
		inListView.setLayoutParams(params);
		inListView.requestLayout();
	}

	public static void setMemberApproveCertInfo(String info) {
		setPref(PPCore.getInstance().getCtx(), KEY_SHARED_CERTIFICATION_INFO, info);
	}

	/**
	 * commit writes synchronously, so the value is on disk before the next getPref call reads it.
	 */
	private static void setPref(Context ctx, String key, String val) {
		SharedPreferences prefs = getSharedPref(ctx);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, val);
		editor.commit();
	}

	public static void setPromotionBannerPayload(String payload) {
		setPref(PPCore.getInstance().getCtx(), KEY_SHARED_BANNER_PAYLOAD, payload);
	}

	/**
	 * A null key or value writes nothing, so an existing entry stays.
	 */
	public static void setSnsOAuthProvider(String pref_key, String sns_provider) {
		if (pref_key != null && sns_provider != null) {
			final Context ctx = PPCore.getInstance().getCtx();
			setPref(ctx, pref_key, sns_provider);
		}
	}

	/**
	 * Fetches the invitation text and opens the system share chooser with it. Success is reported
	 * once the chooser has started, whether or not the user shares anything.
	 */
	public static void shareInvitation(final Activity activity, final boolean isReviewMode) {
		PPCore core = PPCore.getInstance();
		core.getContactInvitationMessage(false, isReviewMode, new ApiCallbackAdapter<SMSMessage>() {
			@Override
			public void onError(Throwable throwable) {
				JSONManager.invokeOnShareInvitationFail(throwable);
			}

			@Override
			public void onSuccess(SMSMessage e) {
				PPLog.d("share invitation");
				Intent share = new Intent(Intent.ACTION_SEND);
				share.addCategory(Intent.CATEGORY_DEFAULT);
				share.putExtra(Intent.EXTRA_TEXT, e.getMessage());
				share.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.pp_friend_invite));
				share.setType("text/plain");
				activity.startActivity(Intent.createChooser(share, activity.getString(R.string.pp_share)));
				JSONManager.invokeOnShareInvitation();
			}
		});
	}

	/**
	 * Only TSTORE and OLLEHMARKET have a transaction list key; every other market gets null.
	 */
	public static String sharedPreferenceName() {
		PPConfig.PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;
		String prefName = null;
		switch (pg) {
		case TSTORE:
			prefName = TOKENKEY_SHARED_TSTORE_TRANSACTION;
			break;
		case OLLEHMARKET:
			prefName = TOKENKEY_SHARED_OLLEH_TRANSACTION;
			break;
		}

		return prefName;
	}

	/**
	 * Writes an empty string instead of removing the key; isDeviceUsed reads it as false.
	 */
	public static void unsetDeviceUsed() {
		PPCore core = PPCore.getInstance();
		final Context mCtx = core.getCtx();
		setPref(mCtx, KEY_SHARED_IS_DEVICE_USED, "");
	}

	/**
	 * Verifies one just-saved store purchase for TSTORE or OLLEHMARKET; other markets, or a tid
	 * with no saved entry, do nothing.
	 */
	public static void verifyStoreAfterPurchase(final String tidArg) {
		PPLog.d("pplus_iap", "call verifyStore : " + tidArg);

		PPConfig.PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;
		switch (pg) {
		case TSTORE:
		case OLLEHMARKET:
			final Map<String, String> transaction = getTransactionMap(tidArg);
			if (transaction != null && transaction.size() > 0) {
				final String inappId = transaction.get("inapp_id");
				final String timeStr = transaction.get("current_time");
				// current_time must be a parsable number; a missing or bad value throws here,
				// before any server call.
				final long time = Long.valueOf(timeStr);
				final String applicationId = transaction.get("application_id");
				final String txid = transaction.get("txid");
				final String receipt = transaction.get("receipt");
				final String userPayload = transaction.get(Utility.TOKENKEY_USER_PAYLOAD);

				ApiCallbackAdapter<VerifyResult> cb = new ApiCallbackAdapter<VerifyResult>() {
					@Override
					public void onError(Throwable throwable) {
						PPLog.d("pplus_iap", "verifyStore onError: " + throwable.toString());
						// On request or timeout failures the transaction is kept and
						// PPPurchasePopActivity opens to retry. Any other error deletes the
						// transaction and reports the purchase as failed.
						if (throwable instanceof RequestFailException || throwable instanceof TimeoutException) {
							Intent intent = new Intent(PPCore.getInstance().getCtx(), PPPurchasePopActivity.class);
							// NEW_TASK is needed because the activity is started from the
							// application Context, not from an Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("inapp_id", inappId);
							intent.putExtra("transaction_id", tidArg);
							intent.putExtra("time", time);
							intent.putExtra("application_id", applicationId);
							intent.putExtra("txid", txid);
							intent.putExtra("receipt", receipt);

							PPCore.getInstance().getCtx().startActivity(intent);
						} else {
							Utility.removeTransaction(tidArg);
							JSONManager.invokeOnPurchaseFail(inappId, time, throwable);
						}
					}

					@Override
					public void onSuccess(VerifyResult e) {
						PPLog.d("pplus_iap", "verifyStore onSuccess : " + inappId);
						// A response with a false result is reported as a verify failure, but the
						// saved transaction is not deleted here.
						if (!e.isResult()) {
							PPLog.d("pplus_iap", "verifyStore (but result is false");
							JSONManager.invokeOnPurchaseFail(inappId, time, new MarketFailException(ErrorCode.API_ERR_PAY_VERIFY));
						} else {
							JSONManager.invokeOnPurchase(inappId, tidArg, null, null, e.getDeveloperPayload(), userPayload, e.getPurchaseToken(), time,
									false);
						}
					}
				};

				if (pg == PPConfig.PG.TSTORE) {
					PPCore.getInstance().verifyTStore(inappId, tidArg, timeStr, applicationId, txid, receipt, cb);
				} else if (pg == PPConfig.PG.OLLEHMARKET) {
					// The Olleh call gets no txid or receipt, only the item, tid, time and
					// application id.
					PPCore.getInstance().verifyOllehStore(inappId, tidArg, timeStr, applicationId, cb);
				} else {
					throw new Error("not implemented PG: " + pg.toString());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Verifies one saved entry, then continues the chain through iteratedVerifying. Login is
	 * checked again on each step because earlier steps finished asynchronously.
	 */
	private static void verifyingFromSavedTransaction(final Map<String, TreeMap<String, String>> mapForSavedTransaction, final Iterator<String> it,
			final String tid) {
		Member member = PPCore.getInstance().getLoginMember();
		if (member == null) {
			callDelegateOnRetryUnfinishedPurchaseEnd();
			return;
		}

		TreeMap<String, String> data = mapForSavedTransaction.get(tid);
		String appId = "" + PPCore.getInstance().getConfig().appId;
		String memberId = "" + member.getMemberId();

		final String inappId = data.get(TOKENKEY_INAPP_ID);
		final String pAppId = data.get(TOKENKEY_APP_ID);
		final String pMemberId = data.get(TOKENKEY_MEMBER_ID);
		final String pTid = data.get(TOKENKEY_TID);
		final String timeStr = data.get(TOKENKEY_CURRENT_TIME);
		final long time = Long.valueOf(timeStr);
		final String applicationId = data.get(TOKENKEY_APPLICATION_ID);
		final String txid = data.get(TOKENKEY_TXID);
		final String receipt = data.get(TOKENKEY_RECEIPT);

		// Entries for another app or member are skipped without deletion, so they stay for that
		// member's later run.
		if (appId.equals(pAppId) && memberId.equals(pMemberId)) {
			// A tid or hash mismatch deletes the entry and moves on without any server call.
			if (tid.equals(pTid) && checkHash(data)) {
				ApiCallbackAdapter<VerifyResult> cb = new ApiCallbackAdapter<VerifyResult>() {
					@Override
					public void onError(Throwable throwable) {
						PPLog.d("pplus_iap", "verifyStore onError: " + throwable.toString());
						// on network errors the saved transaction is kept and the retry run ends
						if (throwable instanceof RequestFailException || throwable instanceof TimeoutException) {

							Utility.callDelegateOnRetryUnfinishedPurchaseEnd();
						} else {
							Utility.removeTransaction(tid);
							JSONManager.invokeOnPurchaseFail(inappId, time, throwable);
							// A non-network error deletes this entry and continues, while a
							// network error stops the whole run and keeps this entry and every
							// later one for the next run.
							iteratedVerifying(mapForSavedTransaction, it);
						}
					}

					@Override
					public void onSuccess(VerifyResult e) {
						PPLog.d("pplus_iap", "verifyStore onSuccess : " + inappId);
						if (!e.isResult()) {
							PPLog.d("pplus_iap", "verifyStore (but result is false");
							JSONManager.invokeOnPurchaseFail(inappId, time, new MarketFailException(ErrorCode.API_ERR_PAY_VERIFY));
						} else {
							JSONManager.invokeOnPurchase(inappId, tid, null, null, e.getDeveloperPayload(), e.getUserPayload(), e.getPurchaseToken(),
									time, false);
						}
						// The chain moves on after either verdict; the entry is not deleted in
						// this callback.
						iteratedVerifying(mapForSavedTransaction, it);
					}
				};

				PPConfig.PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;
				if (pg == PPConfig.PG.TSTORE) {
					PPCore.getInstance().verifyTStore(inappId, tid, timeStr, applicationId, txid, receipt, cb);
				} else if (pg == PPConfig.PG.OLLEHMARKET) {
					PPCore.getInstance().verifyOllehStore(inappId, tid, timeStr, applicationId, cb);
				} else {
					throw new Error("not implemented PG: " + pg.toString());
				}
			} else {
				PPLog.d("pplus_iap", "[check] warning");
				removeTransaction(tid);
				iteratedVerifying(mapForSavedTransaction, it);
			}
		} else {
			iteratedVerifying(mapForSavedTransaction, it);
		}
	}

	/**
	 * Failures from the vibrator service, such as a missing vibrate permission, are logged instead
	 * of thrown.
	 */
	public static void vibrate(long vTime) {
		PPLog.d("vibrate vTime");
		try {
			PPCore core = PPCore.getInstance();
			final Context mCtx = core.getCtx();
			Vibrator mVibrator = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
			mVibrator.vibrate(vTime);
		} catch (Exception e) {
			PPLog.e("vibrate failed : " + e.toString());
		}
	}

	public static void vibrateCancel() {
		PPLog.d("vibrateCancel");
		try {
			PPCore core = PPCore.getInstance();
			final Context mCtx = core.getCtx();
			Vibrator mVibrator = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
			mVibrator.cancel();
		} catch (Exception e) {
			PPLog.e("vibrate cancel failed : " + e.toString());
		}
	}

	/**
	 * repeat is the index in pattern where repetition restarts; -1 plays the pattern once.
	 */
	public static void vibratePattern(long[] pattern, int repeat) {
		PPLog.d("vibrate");
		try {
			PPCore core = PPCore.getInstance();
			final Context mCtx = core.getCtx();
			Vibrator mVibrator = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
			mVibrator.vibrate(pattern, repeat);
		} catch (Exception e) {
			PPLog.e("vibrate pattern failed : " + e.toString());
		}
	}
}
