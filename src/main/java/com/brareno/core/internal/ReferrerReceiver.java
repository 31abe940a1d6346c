package com.brareno.core.internal;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A receiver listening a referrer signal of google-play software package. This
 * listener receives an information of referrer that downloads an application.
 * 
 * You should register this into your Android.manifest if necessary.
 * <pre>
 * {@code
 * <receiver android:name="com.brareno.core.internal.ReferrerReceiver" android:exported="true">
 *   <intent-filter>
 *     <action android:name="com.android.vending.INSTALL_REFERRER" />
 *   </intent-filter>
 * </receiver>
 * }
 * </pre>
 * 
 * If you have another receiver listening this signal, then you can chain those
 * receivers using 'forward' meta data. You must provide receiver class names
 * that should be executed after this receiver is invoked.
 * 
 * <pre>
 * {@code
 * <receiver android:name="com.brareno.core.internal.ReferrerReceiver" android:exported="true">
 *   <intent-filter>
 *     <action android:name="com.android.vending.INSTALL_REFERRER" />
 *   </intent-filter>
 *   <meta-data android:name="forward" android:value="receiver1;receiver2" />
 * </receiver>
 * <receiver android:name="receiver1" />
 * <receiver android:name="receiver2" />
 * }
 * </pre>
 */
public class ReferrerReceiver extends BroadcastReceiver {

	public static final String REFERRER = "referrer";

	public static final String TIMESTAMP = "timestamp";

	// caution: shared preference file name should be changed when
	// incompatibility occurs
	public static final String PREFKEY = "referrer_shared_preference";

	// caution: shared preference file name should be changed when
	// incompatibility occurs
	public static final String PREFKEY_INVITATION = "referrer_shared_preference_for_invitation";

	private static void executeReceiverChain(String receiverClass,
			Context context, Intent intent) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException {
		if (receiverClass.length() == 0) {
			return;
		}

		Class<?> cls = Class.forName(receiverClass);
		if (cls.equals(ReferrerReceiver.class)) {
			Log.e("pplus",
					"[ReferrerReceiver] self recursive chain found");
			return;
		}
		BroadcastReceiver obj = (BroadcastReceiver) cls.newInstance();
		obj.onReceive(context, intent);
	}

	private static void executeReceiverChains(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		ComponentName componentName = new ComponentName(context,
				ReferrerReceiver.class);

		ActivityInfo receiverInfo = null;
		try {
			receiverInfo = pm.getReceiverInfo(componentName,
					PackageManager.GET_META_DATA);
		} catch (NameNotFoundException exception) {
			Log.d("pplus", componentName.getClassName()
					+ " is not registered as INSTALL_REFERRER's receiver:"
					+ exception.getMessage());
			return;
		}

		Bundle metaData = receiverInfo.metaData;
		if (metaData == null) {
			Log.d("pplus", "[ReferrerReceiver] no meta-data");
			return;
		}

		String[] forward = getForwards(metaData);
		if (forward == null) {
			Log.d("pplus", "[ReferrerReceiver] no forward value");
			return;
		}

		for (int i = 0; i < forward.length; ++i) {
			String word = forward[i];
			try {
				executeReceiverChain(word, context, intent);
			} catch (Exception e) {
				Log.e("pplus", "[ReferrerReceiver] execution of "
						+ word + " failed", e);
			}
		}
	}

	private static String generateTimestamp() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.KOREA);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
		return dateFormat.format(now);
	}

	private static String[] getForwards(Bundle metaData) {
		Object forwardObj = metaData.get("forward");
		if (forwardObj == null) {
			return null;
		}

		if (forwardObj instanceof String[]) {
			return (String[]) forwardObj;
		}
		if (forwardObj instanceof String) {
			return ((String) forwardObj).split("\\s*;\\s*");
		}

		throw new RuntimeException(
				"forward value should be either string or string-array");
	}

	public static Date parseTimestamp(String timestamp) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.KOREA);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
		return dateFormat.parse(timestamp);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra(REFERRER);

		if (referrer == null || TextUtils.isEmpty(referrer)) {
			Log.d("pplus",
					"install referrer received! no referer data");
			return;
		}

		Log.d("pplus", "install referrer received: " + referrer);
		try {
			SharedPreferences.Editor edit = context.getSharedPreferences(
					PREFKEY, 0).edit();
			edit.putString(REFERRER, referrer);
			edit.putString(TIMESTAMP, generateTimestamp());
			edit.commit();

			SharedPreferences.Editor edit1 = context.getSharedPreferences(PREFKEY_INVITATION, 0)
					.edit();
			edit1.putString(REFERRER, referrer);
			edit1.putString(TIMESTAMP, generateTimestamp());
			edit1.commit();
		} catch (RuntimeException e) {
			// still forward to chained receivers, then rethrow the original error
			try {
				executeReceiverChains(context, intent);
			} catch (RuntimeException e1) {
				Log.e("pplus", "referrer receiver chain throwed error", e1);
			}
			throw e;
		}
		executeReceiverChains(context, intent);
	}
}
