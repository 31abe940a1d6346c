/*
 * Implements the PP facade as a replaceable singleton that turns app calls into PPCore requests,
 * SDK activities and callback messages. initialize must come first: it builds the instance and
 * starts PPCore with a placeholder config, which setProperties then rebuilds from a JSON string,
 * key by key. Manual login passes a maintenance check, then an external-session auto login, a
 * locally cached device-used flag or a server device lookup before UIHelper.loginFlow, and the
 * direct login calls run loginProcess for push registration, unfinished-purchase retry and the
 * invitation referrer. Results reach the app through the PPCallback passed in or through
 * JSONManager, and CallbackManager slots make a repeated login, profile, invitation, logout or
 * policy call do nothing while its slot is in use. State is shared through the static instance and
 * flags, the PPCore singleton, the purchase init map and values cached by Utility and
 * SharedPreferences.
 */
package com.brareno.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.core.ApiCallback;
import com.brareno.core.LogLevel;
import com.brareno.core.PPCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.PPConfig.ApiServer;
import com.brareno.core.PPConfig.OptionalConfig;
import com.brareno.core.PPConfig.PG;
import com.brareno.core.PPConfig.ScreenOrientation;
import com.brareno.core.PPHandler;
import com.brareno.core.PlatformCode;
import com.brareno.core.ResponseWrapper;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.ReferrerReceiver;
import com.brareno.core.internal.model.DeviceUsed;
import com.brareno.core.internal.model.ImageResponseHandler;
import com.brareno.core.internal.model.LoginResult;
import com.brareno.core.internal.model.RegisterTokenResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.AppBanner;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.Inspection;
import com.brareno.core.model.Member;
import com.brareno.core.model.YN;
import com.brareno.google.android.gcm.GCMRegistrar;
import com.brareno.ui.activity.PPCustomerCenter;
import com.brareno.ui.activity.PPPromotionBanner;
import com.brareno.ui.activity.PPInspection;
import com.brareno.ui.activity.PPPurchaseActivity;
import com.brareno.ui.activity.PPTermsAndPolicy;
import com.brareno.ui.activity.login.LoginControllerDataStore;
import com.brareno.ui.activity.login.PPMemberApprove;
import com.brareno.ui.activity.login.PPPublisherPolicy;
import com.brareno.ui.internal.CallbackManager;
import com.brareno.ui.internal.CheckDeviceContacts;
import com.brareno.ui.internal.ExtendedToastInfo;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.ResourceUtil;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.sns.login.PPSnsOAuth;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the private constructor creates instances, and it is reached only through initialize, so
 * the static field holds the one instance that callers see. Several methods cast
 * getInstanceIfValid() back to PPImpl and so need initialize to have run.
 */
public final class PPImpl implements PP {

	/**
	 * Assigned only by initialize and replaced on every call; it stays null until the first call.
	 */
	private static PP instance;

    public static final int RESULT_OK_ALREADY_PURCHASED = 1123899;
	public static final int RESULT_CODE_DISCONNECTED_PURCHASE_TRANSACTION = 1123900;
	public static final int RESULT_CODE_ERR_MOBILE_GAMEAUTH = 1123901;

	/**
	 * Set to true by _login and never reset in this class, so it records whether a manual login
	 * was ever started.
	 */
	static public boolean loginAPICalled = false;
	/**
	 * Set to true by openDashboard just before the dashboard opens, and only when a member is
	 * logged in.
	 */
	static public boolean dashboardAPIalled = false;
	/**
	 * Static, so the value from the enable_camera_gallery_profile property applies to every
	 * instance and survives a new initialize.
	 */
	public static boolean enableCameraGalleryProfile = true;

	/**
	 * Kept here and also handed to PPCore as its status listener by setMainDelegate.
	 */
	private PPDelegate delegate;

	/**
	 * Collects the store application ids found by setPropertiesToCore. initializePurchase swaps in
	 * a new map, and later property calls write into that replacement.
	 */
	private Map<String, Object> purchaseInitMap = new HashMap<String, Object>();

	/**
	 * Shares the class lock with initialize, so a caller on another thread sees the instance
	 * stored by the last finished initialize. Returns null before the first call.
	 */
	public static synchronized PP getInstanceIfValid() {
		return instance;
	}

	/**
	 * Each call throws away the previous instance, including its delegate and purchase map, and
	 * re-runs PPCore.init with the placeholder config. setProperties must therefore follow every
	 * initialize.
	 */
	public static synchronized PP initialize(Context ctx, Handler mainHandler) {
		// Orientation is reset before the core is re-created, so no earlier orientation carries
		// over into the new session.
		UIHelper.resetScreenOrientation();

		instance = new PPImpl(ctx, mainHandler);

		return instance;
	}

	private PPImpl(Context ctx, Handler mainHandler) {
		String initMsg = String.format("PP-Ui initialize, Version : %s", "1.8 160628");
		Log.i("pplus_ui", initMsg);

		// Schedules the class check on the main looper; the check runs once the current
		// main-thread work has finished.
		errorHandlingForUnity();

		// A fresh OptionalConfig keeps its default values until setPropertiesToCore overwrites
		// single fields of it.
		OptionalConfig opt = new OptionalConfig();

		PPConfig config = new PPConfig(1, "test_app_key", "test_app_secret", ApiServer.QA, false, opt);

		// The delegate field is still unset at this point; setMainDelegate later gives the real
		// listener to PPCore.
		PPCore.init(ctx, config, mainHandler, delegate); // use test config until config set
		ResourceUtil.init(ctx);
	}

	private void errorHandlingForUnity() {
		// 유니티에서 초기화 메시지를 받지 못했을 경우 에러 처리
		Handler tmp = new Handler(Looper.getMainLooper());
		tmp.post(new Runnable() {
			@Override
			public void run() {
				// loadClass returns null when the class is absent, so the warning is logged only
				// when that class is present at runtime.
				Class<?> unityClz = loadClass("com.unity3d.player.UnityPlayerNativeActivity");
				if (unityClz != null) {
					PPLog.w("need initialize with mainActivity for unity");
				}
			}
		});

	}

	/**
	 * Returns null and prints the stack trace when the class cannot be found; no exception reaches
	 * the caller. setExternReferrer relies on that null to skip its reflective call.
	 */
	private Class<?> loadClass(String className) {
		Class<?> clz = null;
		try {
			clz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clz;
	}

	@Override
	public void setProperties(String jsonString) {
		HashMap<String, Object> map = new HashMap<String, Object>();

		try {
			JSONObject json = new JSONObject(jsonString);

			for (Iterator<?> iter = json.keys(); iter.hasNext();) {
				String key = (String) iter.next();
				Object value = json.get(key);
				map.put(key, Utility.checkEnumProperties(key, value));
			}
		} catch (JSONException e) {
			PPLog.e("setProperties exception : ", e);
		}
		// Runs before anything is applied. A missing or unexported ReferrerReceiver throws
		// RuntimeException out of setProperties, and the config stays unchanged.
		checkReferrerReceiver(map);

		setPropertiesToCore(map);

		// Orientation is reset after the new config is set, so UIHelper works from the orientation
		// that was just applied.
		UIHelper.resetScreenOrientation();

		// The crack-app scan waits 300 ms on the core handler. Its results are only logged, so the
		// scan never blocks setup.
		PPCore.getInstance().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Context ctx = PPCore.getInstance().getCtx();
			    // Prefers a handler on the context's main looper and falls back to the process
			    // main looper when that looper is null.
			    checkCrackApps(ctx, ctx.getMainLooper() != null ? new Handler(ctx.getMainLooper()) : new Handler(Looper.getMainLooper()));
			} // END of run()
		}, 300);
	}

	/**
	 * Asks PPCore for the crack app list and logs only the first entry when the list is not empty.
	 * A null response or any other failure inside the callback is caught and logged, and onError
	 * ignores network failures.
	 */
	final void checkCrackApps(final Context ctx, Handler mainHandler) {
		PPCore.getInstance().listCrackApps( new PPHandler<ResponseWrapper<List<String>>>(mainHandler) {

			@Override
			public void onSuccess(ResponseWrapper<List<String>> result) {
				try {
					if (result.getResponse().size() > 0) {
						PPLog.w("crack app found in " + ctx.getPackageName() + " : " + result.getResponse().get(0));
					}
				} catch (Exception e) {
					PPLog.w("in listCrackApps callback. " + e.toString());
				}
			}

			@Override
			public void onError(Throwable error) {

			}
		});
	}

	/**
	 * Starts from every value of the current config and overrides only the keys present in
	 * propMap, so a later call with a single key keeps all earlier settings. Option fields are
	 * written into the OptionalConfig object that the current config already holds, and the new
	 * PPConfig then receives that same object.
	 */
	public void setPropertiesToCore(Map<String, Object> propMap) {
		long appId;
		String appKey;
		String appSecret;
		ApiServer targetServer;
		boolean adultAuthRequired;

		PPConfig currentConf = PPCore.getInstance().getConfig();
		appId = currentConf.appId;
		appKey = currentConf.appKey;
		appSecret = currentConf.appSecret;
		targetServer = currentConf.targetServer;
		adultAuthRequired = currentConf.adultAuthRequired;

		if (propMap.containsKey("app_id")) {
			// The value must be an Integer by this point; it widens to the long appId.
			appId = (Integer) propMap.get("app_id");
		}

		if (propMap.containsKey("app_key")) {
			appKey = (String) propMap.get("app_key");
		}

		if (propMap.containsKey("app_secret")) {
			appSecret = (String) propMap.get("app_secret");
		}

		if (propMap.containsKey("target_server")) {
			// The cast needs an ApiServer instance here; a plain string would throw
			// ClassCastException.
			targetServer = (ApiServer) propMap.get("target_server");
		}

		if (propMap.containsKey("require_age_verification")) {
			adultAuthRequired = (Boolean) propMap.get("require_age_verification");
		}

		OptionalConfig option = currentConf.optionalConfig;

		if (propMap.containsKey("log_level")) {
			option.logLevel = (LogLevel) propMap.get("log_level");
		}
		if (propMap.containsKey("android_screen_orientation")) {
			option.screenOrientation = (ScreenOrientation) propMap.get("android_screen_orientation");
			// SENSOR_LANDSCAPE is downgraded to LANDSCAPE when SDK_INT is below 9.
			if (option.screenOrientation == ScreenOrientation.SENSOR_LANDSCAPE) {
				if (Build.VERSION.SDK_INT < 9) { // below 2.3
					option.screenOrientation = ScreenOrientation.LANDSCAPE;
				}
			}
		}
		if (propMap.containsKey("allow_vm")) {
			option.allowVm = (Boolean) propMap.get("allow_vm");
		}

		if (propMap.containsKey("old_policy")) {
			option.oldPolicy = (Boolean) propMap.get("old_policy");
		}

		if (propMap.containsKey("share_udid")) {
			option.shareUdid = (Boolean) propMap.get("share_udid");
		}

		if (propMap.containsKey("use_analytics")) {
			option.useAnalytics = (Boolean) propMap.get("use_analytics");
		}

		if (propMap.containsKey("use_imei")) {
			option.useImei = (Boolean) propMap.get("use_imei");
		}

		// The board orientation has its own key and the same downgrade rule. Without that key it
		// copies the screen orientation, but only when the screen orientation arrives in the same
		// call; otherwise it keeps its previous value. Example: {"android_screen_orientation":
		// LANDSCAPE} alone sets both fields to LANDSCAPE.
		if (propMap.containsKey("android_csboard_orientation")) {
			option.csboardOrientation = (ScreenOrientation) propMap.get("android_csboard_orientation");
			if (option.csboardOrientation == ScreenOrientation.SENSOR_LANDSCAPE) {
				if (Build.VERSION.SDK_INT < 9) { // below 2.3
					option.csboardOrientation = ScreenOrientation.LANDSCAPE;
				}
			}
		} else if (propMap.containsKey("android_screen_orientation")) {
			option.csboardOrientation = option.screenOrientation;
		}

		if (propMap.containsKey("android_gcm_sender_id")) {
			option.gcmSenderId = (String) propMap.get("android_gcm_sender_id");
		}


		if (propMap.containsKey("android_target_market")) {
			option.pg = (PG) propMap.get("android_target_market");
		}

		// Store application ids go into purchaseInitMap and not into the config, so
		// getPurchaseInitMap is where purchase setup reads them.
		if (propMap.containsKey("android_tstore_application_id")) {
			purchaseInitMap.put("android_tstore_application_id", propMap.get("android_tstore_application_id"));
		}
		if (propMap.containsKey("android_olleh_application_id")) {
			purchaseInitMap.put("android_olleh_application_id", propMap.get("android_olleh_application_id"));
		}
		if (propMap.containsKey("android_oz_application_id")) {
			purchaseInitMap.put("android_oz_application_id", propMap.get("android_oz_application_id"));
		}

		// External session values go straight to PPCore. _login later checks the external session
		// id to choose autoLoginExternal over the normal flow.
		if (propMap.containsKey("external_platform_session_id")) {
			String extSid = (String) propMap.get("external_platform_session_id");
			PPCore.getInstance().setExternalSessionId(extSid);
		}
		if (propMap.containsKey("external_platform_code")) {
			PPCore.getInstance().setExternalPlatformCode((PlatformCode) propMap.get("external_platform_code"));
		}
		if (propMap.containsKey("external_access_token")) {
			PPCore.getInstance().setExternalAccessToken((String) propMap.get("external_access_token"));
		}
		if (propMap.containsKey("external_nickname")) {
			PPCore.getInstance().setExternalNickName((String) propMap.get("external_nickname"));
		}
		if (propMap.containsKey("external_profile_img_url")) {
			PPCore.getInstance().setExternalProfileImgUrl((String) propMap.get("external_profile_img_url"));
		}

		if (propMap.containsKey("request_timeout")) {
			// The timeout is stored statically in PPCore through setRequestTimeout, not in the
			// rebuilt config.
			setRequestTimeout((Integer)propMap.get("request_timeout"));
		}

		if (propMap.containsKey("display_sdk_version")) {
			UIHelper.displaySDKVersion((Boolean)propMap.get("display_sdk_version"));
		}

		if (propMap.containsKey("extra_session_info")) {
			PPCore.getInstance().setSessionExtraString((String)propMap.get("extra_session_info"));
		}

		if (propMap.containsKey("android_check_crack_tools")) {
			option.checkCrackTools = (Boolean) propMap.get("android_check_crack_tools");
		}

		if (propMap.containsKey("android_use_retry_unfinished_purchase_onlogin")) {
			option.useRetryUnfinishedPurchaseOnlogin = (Boolean) propMap.get("android_use_retry_unfinished_purchase_onlogin");
		}

		if (propMap.containsKey("enable_camera_gallery_profile")) {
			enableCameraGalleryProfile = (Boolean) propMap.get("enable_camera_gallery_profile");
		}

		// development environment server
		if (propMap.containsKey("develop_env_server_host")) {
			option.developEnvServerHost = (String)propMap.get("develop_env_server_host");
		}
		if (propMap.containsKey("develop_env_server_port")) {
			option.developEnvServerPort = (Integer)propMap.get("develop_env_server_port");
		}
		if (propMap.containsKey("develop_env_server_urlprefix")) {
			option.developEnvUrlPrefix = (String)propMap.get("develop_env_server_urlprefix");
		}

		PPConfig newConf = new PPConfig(appId, appKey, appSecret, targetServer, adultAuthRequired, option);
		// From here on every PPCore request uses the rebuilt config.
		PPCore.getInstance().setConfig(newConf);

		// A final copy is needed for the anonymous Runnable. The warning fires 300 ms later for
		// any server other than REAL or REAL_GLOBAL.
		final ApiServer finalTargetServer = targetServer;
		PPCore.getInstance().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (finalTargetServer != ApiServer.REAL && finalTargetServer != ApiServer.REAL_GLOBAL) {
					PPLog.w("pplus", "target server is " + finalTargetServer.name());
				}
			}
		}, 300);

		// Logs a compact marker that joins the SDK version with spaces and dots removed, the
		// server name and the log level between two fixed literals.
		Log.d("pplus", "135A" + UIHelper.getSDKVersion().replace(" ", "").replace(".", "") + targetServer.name() + option.logLevel + "ED");

		// send the install referrer once the config is set
		PPCore.getInstance().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				sendReferrer(0);
			} // END of run()
		}, 5000);
	}

	/**
	 * Returns at once when android_disable_referrer_receiver_check is true. Otherwise
	 * ReferrerReceiver must be declared in the manifest and exported, and either failure throws a
	 * RuntimeException whose message names the receiver class.
	 */
	private void checkReferrerReceiver(
			Map<String, Object> map)
	{
		if (map.containsKey("android_disable_referrer_receiver_check")
				&& (Boolean)map.get("android_disable_referrer_receiver_check") == true)
		{
			return;
		}
		Context ctx = PPCore.getInstance().getCtx();
		ComponentName componentName = new ComponentName(ctx, ReferrerReceiver.class);
		try {
			ActivityInfo receiverInfo = ctx.getPackageManager().getReceiverInfo(componentName, 0);
			if (receiverInfo.exported == false)
			{
				throw new RuntimeException(ReferrerReceiver.class.getName() + " doesn't have android:exported attribute or android:exported = false");
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(ReferrerReceiver.class.getName() + " is not registered as INSTALL_REFERRER receiver. check AndroidManifest.xml", e);
		}
	}

	/**
	 * Below API 23 permissions are granted at install time, so the method returns true without
	 * checking. From API 23 on it asks checkCallingOrSelfPermission.
	 */
	private boolean hasPermission(Activity activity, String permission)
	{
		// 없는 권한을 요청하려 하면 Exception 발생함. 해당 권한이 있는지 체크 후에 api 호출하도록 처리함.
		if (Build.VERSION.SDK_INT < 23 || activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
		{
			return true;
		}
		return false;
	}

	@Override
	public void setMainDelegate(PPDelegate delegate) {
		this.delegate = delegate;
		PPCore.getInstance().setStatusListener(delegate);
	}

	public PPDelegate getDelegate() {
		return delegate;
	}

	@Override
	public boolean openDashboard(Activity activity, int requestCode) {

		if(PPCore.getInstance().isLoggedIn() == false) {

			return false;
		}

		dashboardAPIalled = true;

		UIHelper.openDashboard(activity);

		return true;
	}

    @Override
    public void setExternReferrer(Activity act) {

    	Class<?> c = loadClass("com.brareno.sns.ExternReferrer");
    	if(c != null) {

    		try {
				Method at = c.getMethod("setExternReferrer", new Class[] { Activity.class });
				if(at != null) {

					at.invoke(null, new Object[] { act });
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
    	}
    }

    public static void setRequestTimeout(int requestTimeout) {
    	PPCore.setRequestTimeout(requestTimeout);
    }

	@Override
	@Deprecated
	public boolean openPromotionBanner(Activity act, String keyword) {
		checkInspection(act, false, keyword);
		return true;
	}

	@Override
	public boolean openPromotionBanner(Activity act, String keyword, String playLoad) {
		// The payload is stored before the check because _openPromotionBanner reads it back only
		// after the check answers.
		Utility.setPromotionBannerPayload(playLoad);
		checkInspection(act, false, keyword);
		return true;
	}

	/**
	 * Reached after the maintenance check through doActionByCheckInspection. A null activity
	 * returns false; otherwise the banner list is fetched with the stored payload, and the handler
	 * is bound to act so processPromotionBanner runs against that activity.
	 */
	public boolean _openPromotionBanner(final Activity act, final String keyword) {

		if(act == null) {
			PPLog.d("pplus", "act is null in openPromotionBanner");
			return false;
		}

		String payload = Utility.getPromotionBannerPayload();

		PPCore.getInstance().listPromotionBanners(new PPHandler<ResponseWrapper<List<AppBanner>>>(act) {
			@Override
			public void onSuccess(ResponseWrapper<List<AppBanner>> result) {
				// Passes the raw list on; processPromotionBanner handles null and empty lists.
				processPromotionBanner(act, result.getResponse(), keyword);
			} // END of onSuccess()

			@Override
			public void onError(Throwable throwable) {

				PPLog.w("[openPromotionBanner]. there is error." + throwable.toString());
			} // END of onError()
		}, payload);

		return true;
	} // END of openPromotionBanner()

	/**
	 * Every outcome that opens no banner calls JSONManager.invokeOnViewClose(1), so the app still
	 * gets a close event. Without a keyword the banner activity starts with no index extra.
	 */
	final void processPromotionBanner(Activity act, List<AppBanner> items, String keyword) {

		if(items == null || items.size() == 0) {

			JSONManager.invokeOnViewClose(1);
			PPLog.w("[openPromotionBanner]. there isn't banner.");
			return;
		}

		Intent intent;
		// Intent creation sits in a try block, and any exception is handled like the no-banner
		// case.
		try {

			intent = new Intent(act, PPPromotionBanner.class);
		}
		catch(Exception e) {
			PPLog.w("in processPromotionBanner : " + e.toString());
			JSONManager.invokeOnViewClose(1);
			return;
		}

		if(keyword != null && keyword.length() > 0) {

			// A negative index means no banner matched the keyword. Otherwise the index is passed
			// to the banner activity as APPBANNER_IDX.
			int bIdx = UIHelper.getKeywordBannerIdx(act, keyword);
			if(bIdx < 0) { // it means 'there isn't matched banner'

				JSONManager.invokeOnViewClose(1);
				PPLog.w("[openPromotionBanner]. there isn't matched banner.");
				return;
			} // END of KEYWORD matching

			intent.putExtra("APPBANNER_IDX", bIdx);
		}

		act.startActivity(intent);
	} // END of processPromotionBanner()

	// isManual: true for the login flow, false for the promotion banner
	private void checkInspection(final Activity act, final boolean isManual, String keyword) {

		// A final copy is needed because the anonymous handler captures the keyword.
		final String finalKeyword = keyword;

		// A result other than Y opens the maintenance notice and, unless this app may keep running
		// through it, reports through the channel matching isManual.
		// A network error does not block: the login or banner proceeds anyway.
		PPCore.getInstance().inspectionCheck(new PPHandler<ResponseWrapper<Inspection>>(act) {

			@Override
			public void onSuccess(ResponseWrapper<Inspection> result) {

				// Only an open flag of Y lets the login or banner go ahead without the notice
				// screen.
				if(result.getResponse().getOpenYn() == YN.Y) {

					doActionByCheckInspection(act, isManual, finalKeyword);

				} else {

					PPLog.w("[Inspection ...!!] Do not use brareno now for inspection!");
					Inspection inspection = result.getResponse();
					// nonKill is true only when the non-kill list exists and isNonKillApps accepts
					// this app's package name.
					boolean nonKill = inspection.getNonKillApps() != null && inspection.isNonKillApps(act.getPackageName());
					// The notice activity receives the mode, keyword, notice URL and non-kill flag
					// as extras.
					Intent notice = new Intent(act, PPInspection.class);
					notice.putExtra("BUNDLE_KEY_INSPECTION_LOGIN_ACTION", isManual);
					notice.putExtra("BUNDLE_KEY_INSPECTION_BANNER_KEYWORD", finalKeyword);
					notice.putExtra("BUNDLE_KEY_INSPECTION_NOTI_URL", inspection.getNotiUrl());
					notice.putExtra("BUNDLE_KEY_INSPECTION_NON_KILL", nonKill);
					act.startActivity(notice);
					if(isManual == true && !nonKill) {
						JSONManager.invokeOnLoginFail(new ApiFailException(ErrorCode.API_ERR_CONDITION.code,
								ErrorCode.API_ERR_CONDITION.name(), null, ""));
					} else if (!nonKill) {
						JSONManager.invokeOnViewClose(1);
					}
				}

			}

			@Override
			public void onError(Throwable throwable) {
				doActionByCheckInspection(act, isManual, finalKeyword);
				PPLog.w("There is a problem in network. Because of that, we couldn't verify the game");
			}
		});
	}

	public void autoLogin(final Activity activity) {

		LoginControllerDataStore.saveLoginCallerActivity(activity);
		
		// A missing GET_ACCOUNTS permission fails with response code 900 through JSONManager and
		// no request is sent.
		if(hasPermission(activity, Manifest.permission.GET_ACCOUNTS) == false)
		{

			JSONManager.invokeOnLoginFail(JSONManager.composeDelegateMsg(900, null));
			return;
		}

		PPCore.getInstance().autoLogin(new PPHandler<ResponseWrapper<LoginResult>>(activity) {

			@Override
			public void onSuccess(ResponseWrapper<LoginResult> result) {

				PPLog.d("pplus_ui", "autoLogin() success");

				//////////////////////////////
				// login flow here
				//////////////////////////////
				UIHelper.checkPolicyAfterAutoLogin();
			}

			@Override
			public void onError(Throwable error) {
				
				PPLog.d("pplus_ui", "autoLogin() error : " + error.getMessage());

				JSONManager.invokeOnLoginFail(JSONManager.composeDelegateMsg(error, null));
			}
		}, UIHelper.getSDKVersion());

	}

	/**
	 * Same checks as autoLogin, but success calls callDelegateLoginSuccess, which runs
	 * loginProcess and then invokeOnLogin. The handler is created without the activity.
	 */
	private void autoLoginExternal(final Activity activity) {

		LoginControllerDataStore.saveLoginCallerActivity(activity);

		if(hasPermission(activity, Manifest.permission.GET_ACCOUNTS) == false)
		{

			JSONManager.invokeOnLoginFail(JSONManager.composeDelegateMsg(900, null));
			return;
		}

		PPCore.getInstance().autoLogin(new PPHandler<ResponseWrapper<LoginResult>>() {

			@Override
			public void onSuccess(ResponseWrapper<LoginResult> result) {

				PPLog.d("pplus_ui", "autoLogin() success");

				callDelegateLoginSuccess();
			}

			@Override
			public void onError(Throwable error) {

				PPLog.d("pplus_ui", "autoLogin() error : " + error.getMessage());

				callDelegateLoginFail(error);
			}
		}, UIHelper.getSDKVersion());

	}

	public void callDelegateLoginFail(Throwable error) {
		JSONManager.invokeOnLoginFail(error);
	}

	public void callDelegateLoginSuccess() {
		// loginProcess runs first, so push registration, purchase retry and the invitation
		// referrer start before the app receives onLogin.
		loginProcess();
		JSONManager.invokeOnLogin();
	}

	@Override
	public void login(Activity activity, PPCallback delegate) {
		if(hasPermission(activity, Manifest.permission.GET_ACCOUNTS) == false) {
			delegate.onError(JSONManager.composeDelegateMsg(900, Util.newMap("permission", (Object) Manifest.permission.GET_ACCOUNTS)));
			return;
		}

		if(!CallbackManager.inUse(CallbackManager.LOGIN)) {
			CallbackManager.put(CallbackManager.LOGIN, delegate);
			// When VMs are not allowed and Util.isVM() is true, a dialog is shown in place of the
			// login. Both its button and its cancel report API_ERR_CONDITION through JSONManager.
			if (!PPCore.getInstance().getConfig().optionalConfig.allowVm && Util.isVM()) {
				Dialog diag = UIHelper.makeConfirmDiag(activity,
						"[\ube44\uc815\uc0c1 \uc811\uc18d \uc548\ub0b4]\n\uc815\uc0c1\uc801\uc778 \uc811\uadfc \uacbd\ub85c\ub85c \uc811\uc18d\ud558\uc138\uc694.",
						false, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								JSONManager.invokeOnLoginFail(new ApiFailException(ErrorCode.API_ERR_CONDITION.code,
										ErrorCode.API_ERR_CONDITION.name(), null, ""));
							}
						}, R.string.pp_close);
				diag.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						JSONManager.invokeOnLoginFail(new ApiFailException(ErrorCode.API_ERR_CONDITION.code,
								ErrorCode.API_ERR_CONDITION.name(), null, ""));
					}
				});
				diag.show();
			} else {
				// isManual true makes a Y maintenance result continue to _login.
				checkInspection(activity, true, null);
			}
		}
	}

	@Override
    public boolean isAvailableGuestLogin() {
    	// Returns true only when no provider is stored under snsOAuthProvider; loginBySNS with an
    	// access token stores one.
    	String getResult = Utility.getSnsOAuthProvider("snsOAuthProvider");
		if(getResult == null) {
			return true;
		}
		return false;
    } 

	@Override
	public void loginByExternProvider(String provider, String accessToken, String email,String nickName, String profileImgUrl, final PPCallback delegate) {
		// Both advertising consent flags come from the local cache and go to the server with the
		// login.
		boolean advAllow = Utility.isAdvertiseTerm();
		boolean advNightAllow = Utility.isAdvertiseNightTerm();

		PPCore.getInstance().loginByExternProvider(new PPHandler<ResponseWrapper<LoginResult>>() {

			@Override
			public void onSuccess(ResponseWrapper<LoginResult> result) {

				// succeed login
				loginProcess();
				if (delegate != null) {
					delegate.onSuccess(JSONManager.composeDelegateMsg(0, null));
				}
			}

			@Override
			public void onError(Throwable throwable) {
				if (delegate != null) {
					delegate.onError(JSONManager.composeDelegateMsg(throwable, null));
				}
			}
		}, UIHelper.getSDKVersion(), provider, accessToken, email, nickName, profileImgUrl, advAllow, advNightAllow);
	}
	
	@Override
	public void logoutByExternProvider(String provider, final PPCallback delegate) {
		// Policy agreement and the stored push setting are cleared before the request, so they
		// stay cleared even when the logout fails.
		Utility.setAgreeAllPolicy(false);
		Utility.removeLocalPushAllow();
		PPCore.getInstance().logoutByExternProvider(provider, new PPHandler<ResponseWrapper<Void>>() {

			@Override
			public void onSuccess(ResponseWrapper<Void> result) {
				if (delegate != null) {
					delegate.onSuccess(JSONManager.composeDelegateMsg(0, null));
				}
			}

			@Override
			public void onError(Throwable throwable) {
				if (delegate != null) {
					delegate.onError(JSONManager.composeDelegateMsg(throwable, null));
				}
			}
		});
	}
	
	@Override
	public void revokeMemberByExternProvider(String provider, final PPCallback delegate) {
		// resetDevice runs only on success, and resetDevice itself acts only on non-REAL servers
		// or in forced debug mode.
		PPCore.getInstance().revokeMemberByExternProvider(provider, new PPHandler<ResponseWrapper<Void>>() {
			
			@Override
			public void onSuccess(ResponseWrapper<Void> result) {
				//reset
				resetDevice();
				if (delegate != null) {
					delegate.onSuccess(JSONManager.composeDelegateMsg(0, null));
				}
			}
			
			@Override
			public void onError(Throwable throwable) {
				PPLog.w("revokeMemberByExternProvider error - " + throwable.toString());
				if (delegate != null) {
					delegate.onError(JSONManager.composeDelegateMsg(throwable, null));
				}
			}
		});
	}
	
	@Override
	public void unregisterMemberByExternProvider(final String provider, final PPCallback delegate) {
		// Same success and error handling as revokeMemberByExternProvider; the provider also
		// appears in the error log.
		PPCore.getInstance().unregisterMemberByExternProvider(provider, new PPHandler <ResponseWrapper<Boolean>>() {

			@Override
			public void onSuccess(ResponseWrapper<Boolean> result) {
				resetDevice();
				if (delegate != null) {
					delegate.onSuccess(JSONManager.composeDelegateMsg(0, null));
				}
			}

			@Override
			public void onError(Throwable throwable) {
				PPLog.w("unregisterMemberByExternProvider error - " + provider + ", " + throwable.toString());
				if (delegate != null) {
					delegate.onError(JSONManager.composeDelegateMsg(throwable, null));
				}
			}
		});
	}

	public boolean isLogin() {

		return PPCore.getInstance().isLoggedIn();
	}

	@Override
	public void loginBySNS(final Activity act, String SNSProvider, final PPCallback delegate) {
		final String selectedSnsProvider = SNSProvider;
		if ("google".equals(SNSProvider)
				&& !hasPermission(act, Manifest.permission.GET_ACCOUNTS)) {
			delegate.onError(JSONManager.composeDelegateMsg(900, Util.newMap("permission", (Object) Manifest.permission.GET_ACCOUNTS)));
			return;
		}

		if(!CallbackManager.inUse(CallbackManager.SNS_OAUTH)) {
			CallbackManager.put(CallbackManager.SNS_OAUTH, delegate);
			Intent intent = new Intent(act, PPSnsOAuth.class);
			intent.putExtra("SNS_PROVIDER", selectedSnsProvider);
			intent.putExtra("SNS_ACTION", "register");
			act.startActivity(intent);			
		}
	}

	@Override
    public void loginBySNS(final Activity act, String SNSProvider, String AccessToken, final PPCallback delegate) {
		final String selectedSnsProvider = SNSProvider;
		final String selectedAccessToken = AccessToken;

		PPLog.d("pplus_login", "loginBySNS with access token! provider:" + selectedSnsProvider);
		
		Utility.setSnsOAuthProvider("snsOAuthProvider", selectedSnsProvider);
    	Utility.setSnsOAuthProvider("snsOAuthProviderAccessToken", selectedAccessToken);

	    boolean agreeMobileServiceEula = Utility.isAgreeMobileServiceEula();
	    boolean agreePrivacyEula = Utility.isAgreePrivacyEula();
	    boolean advAllow = Utility.isAdvertiseTerm();
	    boolean advNightAllow = Utility.isAdvertiseNightTerm();
    
	    // A null member id leaves the account choice to the server; loginByMemberChoice repeats
	    // this call with a chosen id.
	    PPCore.getInstance().registerWithSNS (new PPHandler<ResponseWrapper<LoginResult>>() {

				@Override
				public void onSuccess(ResponseWrapper<LoginResult> response) {
					loginProcess();
					if (delegate != null) {
						// The success message embeds PPCore's JSON login result as the value field
						// next to response_code 0.
						delegate.onSuccess("{\"response_code\":0,\"value\":" + PPCore.getInstance().getJsonLoginResult() + "}");
					}
				}

				@Override
				public void onError(Throwable error) {
					if (delegate != null) {
						delegate.onError(JSONManager.composeDelegateMsg(error, null));
					}
				}

			},
			UIHelper.getSDKVersion(),
			selectedSnsProvider,
			selectedAccessToken,
			null,
			agreeMobileServiceEula, agreePrivacyEula,
			advAllow, advNightAllow);
	}

	
	@Override
	public void loginByAccessToken(final String accessToken, final PPCallback delegate) {
		PPCore.getInstance().loginByAccessToken( new PPHandler<ResponseWrapper<LoginResult>>() {
			@Override
			public void onSuccess(ResponseWrapper<LoginResult> result) {

				loginProcess();
				if (delegate != null) {
					delegate.onSuccess(JSONManager.composeDelegateMsg(0, null));
				}
			}

			@Override
			public void onError(Throwable throwable) {
				if (delegate != null) {
					delegate.onError(JSONManager.composeDelegateMsg(throwable, null));
				}
			}
		}, UIHelper.getSDKVersion(), accessToken);				
	}

	public void changeOrientation(ScreenOrientation screenOrientation) {
		// Changes the screen orientation in the live config in place; the board orientation is
		// left as it is.
		PPCore.getInstance().getConfig().optionalConfig.screenOrientation = screenOrientation;
	}

	@Override
	public void loginPostProcessWithGlobal() {
		PPLog.d("pplus_login", "loginPostProcessWithGlobal called!");
		((PPImpl) PPImpl.getInstanceIfValid()).startGCMService(PPCore.getInstance().getCtx());
		if (PPCore.getInstance().getConfig().optionalConfig.useRetryUnfinishedPurchaseOnlogin) {
			PPImpl.getInstanceIfValid().retryUnfinishedPurchase();
		}
		invitationReferrer();
	}

	/**
	 * Clears the intentional-logout flag first, then clears cookies for the logged-in member. It
	 * then starts push registration, retries unfinished purchases only when the option allows, and
	 * sends the invitation referrer.
	 */
	private void loginProcess() {

		PPCore.getInstance().setIntentionalLogout(false);
		Member mem = PPCore.getInstance().getLoginMember();

		//Facebook 쿠키 삭제
		UIHelper.clearFacebookCookie(PPCore.getInstance().getCtx(), mem);

		PPImpl impl = (PPImpl)PPImpl.getInstanceIfValid();
		impl.startGCMService(PPCore.getInstance().getCtx());
		if (PPCore.getInstance().getConfig().optionalConfig.useRetryUnfinishedPurchaseOnlogin)
		{
			impl.retryUnfinishedPurchase();
		}
	    
		invitationReferrer();
	}

	public void welcomeToast() {
		// The welcome toast appears only when no external session id is set. It shows the member's
		// nickname in the text and the profile image URL as the picture.
		Member mem = PPCore.getInstance().getLoginMember();
		if(PPCore.getInstance().getExternalSessionId() == null)
		{
			showToast(new ExtendedToastInfo(R.drawable.pp_user_icon_small, PPCore.getInstance().getCtx().getString(R.string.pp_login_success, mem.getNickname()), mem.getProfileImgUrl(), true));
		}
	}

    @Override
	public void unregisterAnonymousUser(final PPCallback delegate) {
		Utility.unsetDeviceUsed();
    	PPCore.getInstance().setUsedDevice(false);
		Utility.setAgreeAllPolicy(false);
		Utility.removeLocalPushAllow();
		PPCore.getInstance().unRegisterUserData(new PPHandler<ResponseWrapper<Boolean>>() {

			@Override
			public void onSuccess(ResponseWrapper<Boolean> result) {
				resetDevice();
				if (delegate != null) {
					delegate.onSuccess(JSONManager.composeDelegateMsg(0, null));
				}
			}

			@Override
			public void onError(Throwable throwable) {
				PPLog.w("unregisterAnonymousUser error - " + throwable.toString());
				if (delegate != null) {
					delegate.onError(JSONManager.composeDelegateMsg(throwable, null));
				}
			}

		});
	}

	@Override
	public void loginByGuest(final Activity activity, final PPCallback delegate) {
		boolean agreeMobileServiceEula = Utility.isAgreeMobileServiceEula();
	    boolean agreePrivacyEula = Utility.isAgreePrivacyEula();
	    boolean advAllow = Utility.isAdvertiseTerm();
	    boolean advNightAllow = Utility.isAdvertiseNightTerm();
	    // Guest login uses registerWithSNS with provider guest, no token and no member id,
	    // together with the cached consent flags.
	    PPCore.getInstance().registerWithSNS (new PPHandler<ResponseWrapper<LoginResult>>() {

				@Override
				public void onSuccess(ResponseWrapper<LoginResult> response) {
					loginProcess();
					if (delegate != null) {
						delegate.onSuccess(JSONManager.composeDelegateMsg(0, null));
					}
				}

				@Override
				public void onError(Throwable error) {
					if (delegate != null) {
						delegate.onError(JSONManager.composeDelegateMsg(error, null));
					}
				}

			},
			UIHelper.getSDKVersion(),
			"guest",
			null,
			null,
			agreeMobileServiceEula, agreePrivacyEula, advAllow, advNightAllow);
	}

	@Override
	public void loginByMemberChoice(final Activity activity, Long member_id, final PPCallback delegate) {

		// Both values come from the earlier token login. If either is missing the delegate
		// receives API_ERR_AUTH_SSN_PROVIDER_FAULT and no request is sent.
		String selectedSnsProvider = Utility.getSnsOAuthProvider("snsOAuthProvider");
		String selectedAccessToken = Utility.getSnsOAuthProvider("snsOAuthProviderAccessToken");
		if(selectedSnsProvider == null || selectedAccessToken == null){
			PPLog.d("pplus_login", "fail to call loginByMemberChoice: no provider or provider access token!");
			delegate.onError(JSONManager.composeDelegateMsg(
					new ApiFailException(ErrorCode.API_ERR_AUTH_SSN_PROVIDER_FAULT), null));
			return;
		}
		boolean agreeMobileServiceEula = Utility.isAgreeMobileServiceEula();
	    boolean agreePrivacyEula = Utility.isAgreePrivacyEula();
	    boolean advAllow = Utility.isAdvertiseTerm();
	    boolean advNightAllow = Utility.isAdvertiseNightTerm();
	    PPCore.getInstance().registerWithSNS (new PPHandler<ResponseWrapper<LoginResult>>() {

				@Override
				public void onSuccess(ResponseWrapper<LoginResult> response) {
					loginProcess();
					if (delegate != null) {
						delegate.onSuccess(JSONManager.composeDelegateMsg(0, null));
					}
				}

				@Override
				public void onError(Throwable error) {
					if (delegate != null) {
						delegate.onError(JSONManager.composeDelegateMsg(error, null));
					}
				}

			},
			UIHelper.getSDKVersion(),
			selectedSnsProvider, selectedAccessToken,
			member_id,
			agreeMobileServiceEula, agreePrivacyEula,
			advAllow, advNightAllow);
	}

	@Override
	public void autologinWithSNS(final Activity activity, final PPCallback delegate) {
        // Passes null provider and token, so the core chooses the stored session. Success returns
        // the same JSON shape as loginBySNS with a token.
        PPCore.getInstance().autoLoginWithSNS(new PPHandler<ResponseWrapper<LoginResult>>() {
                    @Override
                    public void onSuccess(ResponseWrapper<LoginResult> result) {
                        PPLog.d("pplus_ui", "autologinWithSNS() success");

                        loginProcess();
                        if (delegate != null) {
                            delegate.onSuccess("{\"response_code\":0,\"value\":" + PPCore.getInstance().getJsonLoginResult() + "}");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        PPLog.d("pplus_ui", "autologinWithSNS() error : " + error.getMessage());
                        if (delegate != null) {
                            delegate.onError(JSONManager.composeDelegateMsg(error, null));
                        }
                    }
                },
                UIHelper.getSDKVersion(),
                null,
                null);
	}

	public String getOsVersion() {

		return Build.VERSION.RELEASE;
	}
	
	@Override
	public void openProfile(Context ctx, String id, final PPCallback delegate) {
		
		// When no member is logged in the call is only logged and the delegate is never called.
		if(!PPCore.getInstance().isLoggedIn()) {

            PPLog.e("pplus", "you should log in brareno first, to call PP api");
			return;
		}
		
		if(!CallbackManager.inUse(CallbackManager.OPEN_PROFILE))
		{
			CallbackManager.put(CallbackManager.OPEN_PROFILE, delegate);
			UIHelper.openProfile(ctx, id, delegate);
		}
	}

	@Override
	public void logout(PPCallback delegate) {
		Utility.logout(delegate);
	}

	@Override
	public void logoutWithSNS(Activity activity, PPCallback delegate) {
		// The stored token is removed before the slot check, so it is gone even when the call is
		// ignored. The stored provider stays, so isAvailableGuestLogin keeps returning false.
		Utility.removeSnsOAuthProvider("snsOAuthProviderAccessToken");
		if(!CallbackManager.inUse(CallbackManager.LOGOUT)) {
			CallbackManager.put(CallbackManager.LOGOUT, delegate);
			PPCore.getInstance().logoutWithSNS(new PPHandler<ResponseWrapper<Void>>() {

				@Override
				public void onSuccess(ResponseWrapper<Void> result) {
					// The outcome goes out through JSONManager.invokeOnLogout and not through the
					// delegate argument directly.
					JSONManager.invokeOnLogout(JSONManager.composeDelegateMsg(0, null));
				}

				@Override
				public void onError(Throwable throwable) {
					JSONManager.invokeOnLogout(JSONManager.composeDelegateMsg(throwable, null));
				}
			});
		}
	}

	@Override
	public void openFriendBlock(Context ctx) {
		UIHelper.openFriendBlock(ctx);
	}

	@Override
	public void openMemberApprove(Activity activity) {
		Intent intent = new Intent(activity, PPMemberApprove.class);
		intent.putExtra("state", "custom");
		activity.startActivity(intent);
	}

	@Override
	public void openMergeToPmangID(final Activity activity) {
		if(!PPCore.getInstance().isLoggedIn()) {
			JSONManager.invokeOnLoginFail(new ApiFailException(ErrorCode.API_ERR_CONDITION.code,
					ErrorCode.API_ERR_CONDITION.name(), null, ""));
		} else if(PPCore.getInstance().getLoginMember().getAnonymousYn() == YN.N) {
			UIHelper.showAlertDialogInvokeLoginFail(activity,
					new ApiFailException(ErrorCode.API_ERR_CONDITION.code, ErrorCode.API_ERR_CONDITION.name(), null, ""),
					activity.getString(R.string.pp_pmang_error_msg_already_pmang_loggedin));
		} else {
			PPCore.getInstance().requireAuthInfo(new PPHandler<ResponseWrapper<Void>>(activity) {

				@Override
				public void onSuccess(ResponseWrapper<Void> result) {
					openMemberApprove(activity);
				}

				@Override
				public void onError(Throwable throwable) {
					JSONManager.invokeOnLoginFail(JSONManager.composeDelegateMsg(throwable, null));
				}
			});
		}
	}

	public void showToast(ExtendedToastInfo extendedToastInfo) {
		Context ctx = PPCore.getInstance().getCtx();

		final View notiLayout = LayoutInflater.from(ctx).inflate(R.layout.pp_noti_welcome, null);
		TextView textView = (TextView) notiLayout.findViewById(R.id.pp_noti_welcome_text);
		
		// On servers other than REAL and REAL_GLOBAL the message gets a prefix with the server and
		// app id. Example: QA and appId 1 turn msg into "[QA, 1] msg".
		ApiServer currTargetServer = PPCore.getInstance().getConfig().targetServer;
		if (currTargetServer == ApiServer.REAL || currTargetServer == ApiServer.REAL_GLOBAL) {
			
			textView.setText(extendedToastInfo.msg);		
		} else {
			
		    textView.setText("[" + currTargetServer.name() + ", " + PPCore.getInstance().getConfig().appId + "] " + extendedToastInfo.msg);    
		}

		final ImageView imageView = (ImageView) notiLayout.findViewById(R.id.pp_noti_welcome_img);
		imageView.setImageDrawable(ctx.getResources().getDrawable(extendedToastInfo.imgRes));

		final Toast toast = new Toast(ctx);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);

		LinearLayout toastLayout = new LinearLayout(ctx);
		toastLayout.setOrientation(LinearLayout.VERTICAL);
		// The wrapper layout gives the inflated view the padding from the two dimension resources.
		toastLayout.addView(notiLayout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		int padding = PPCore.getInstance().getCtx().getResources().getDimensionPixelSize(R.dimen.pp_noti_side_padding);
		toastLayout.setPadding(padding, PPCore.getInstance().getCtx().getResources().getDimensionPixelSize(R.dimen.pp_noti_top_padding), padding, 0);
		toast.setView(toastLayout);
		
		// With an image URL the toast appears only from onSuccess, with or without a bitmap;
		// onError shows nothing.
		if (extendedToastInfo.imgUrl != null) {
			ImageGetter.getImage(new ImageResponseHandler() {
			    @Override
                public void onError(Message msg) {
                }
                @Override
                public void onSuccess(final Bitmap image) {
                    if (image != null) {
                    	//execute when success
                    	imageView.setImageBitmap(image);
                    }

                    //execute either case
                    toast.show();
                }
            }, extendedToastInfo.imgUrl, true);
		} else {
			toast.show();
		}
	}

	@Override
	public long exportContacts(final PPCallback delegate) {

		// Returns whatever id PPCore.exportContacts returns, before the export has finished.
		return PPCore.getInstance().exportContacts(new PPHandler<ResponseWrapper<Void>>() {

			@Override
			public void onSuccess(ResponseWrapper<Void> result) {

				if (delegate != null) {
					delegate.onSuccess(JSONManager.composeDelegateMsg(0, null));
				}
			}

			@Override
			public void onError(Throwable error) {
				if (delegate != null) {
					delegate.onError(JSONManager.composeDelegateMsg(error, null));
				}
			}
		});
	}
	
	@Override
	public void request(final String urlPath, String params, String method, boolean needAuth, final String apiCallId, final PPCallback delegate) {
    	// The params JSON string is turned into a map first. Both results carry urlPath and
    	// apiCallId so the caller can match each answer to its request.
    	Map<String, Object> pMap = Utility.convertJSONStrimg(params);
    	PPCore.getInstance().request(urlPath, pMap, method, needAuth, apiCallId, new PPHandler<ResponseWrapper<String>>() {

			@Override
			public void onError(Throwable error) {
				PPLog.w("request error - " + urlPath + ", " + error.toString());
				if (delegate != null) {
					delegate.onError(JSONManager.composeDelegateMsgForRequest(error, urlPath, apiCallId));
				}
			}

			@Override
			public void onSuccess(ResponseWrapper<String> result) {
				if (delegate != null) {
					delegate.onSuccess(JSONManager.composeDelegateMsgForRequest(urlPath, apiCallId, result.getResponse()));
				}
			}
		});
	}

	@Override
	public void getProfile(String profileType, final PPCallback delegate) {
		if(TextUtils.isEmpty(profileType)) {
			// An empty or null profileType throws at once and nothing is requested.
			throw new IllegalArgumentException("profileType must required.");
		}
		Utility.getProfile(profileType, delegate);
	}

	@Override
	public void getProfileAll(final PPCallback delegate) {
		Utility.getProfileAll(delegate);
	}

	@Override
	public void resetDevice() {

		boolean isRetry = false;
		
		ApiServer currTargetServer = PPCore.getInstance().getConfig().targetServer;
		if (currTargetServer == ApiServer.REAL || currTargetServer == ApiServer.REAL_GLOBAL) {
			
			if(PPLog.checkForcedDebugMode() == true) {
				
				isRetry = true;
			}
		} else  { //Dev || QA 환경 
			isRetry = true;
		}
		
		if(isRetry) {
			Utility.setAgreePublisherPolicy(false);
			PPCore.getInstance().resetDevice();
		}
		
	}

	@Override
	public void sendInvitation(Activity act, String title, String msg,
			String url, boolean showContacts, PPCallback delegate) {

		// A missing READ_CONTACTS permission fails with code 900 through the delegate; otherwise
		// the delegate takes the SEND_INVITATION slot.
		if(hasPermission(act, Manifest.permission.READ_CONTACTS) == false)
		{
			delegate.onError(JSONManager.composeDelegateMsg(900, null));
			return;
		}
		
		if(!CallbackManager.inUse(CallbackManager.SEND_INVITATION)) {
			CallbackManager.put(CallbackManager.SEND_INVITATION, delegate);
			Utility.sendInvitation(act, title, msg, url, showContacts);
		}
	}

	@Override
	public void shareInvitation(Activity activity, boolean showContacts, PPCallback delegate) {
		if(!CallbackManager.inUse(CallbackManager.SHARE_INVITATION)) {
			CallbackManager.put(CallbackManager.SHARE_INVITATION, delegate);
			Utility.shareInvitation(activity, showContacts);
		}
	}

	@Override
	@Deprecated
    public void finishPurchase(String transaction_id) {
    	finishPurchase(transaction_id, null);
    }

    @Override
    public void finishPurchase(String transaction_id, String payId) {
        PPLog.w("pplus", "called finishPurchase transaction_id: " + transaction_id + ", pay_id:" + payId);
        // At least one of the two ids is required, and both empty throws. GOOGLEPLAY uses both
        // ids, OLLEHMARKET and TSTORE remove the local record by transaction_id only, and any
        // other PG value does nothing.
        if (TextUtils.isEmpty(transaction_id) && TextUtils.isEmpty(payId)) {
            throw new IllegalArgumentException("Transaction id or payId must required.");
        }
        PPCore core = PPCore.getInstance();

        if(core == null)
        {
        	PPLog.w("pplus", "PPCore is null");
        }
        else
        {
        	PG pg = core.getConfig().optionalConfig.pg;
        	
        	switch(pg) {
				case GOOGLEPLAY:
	        		Utility.ggFinishPurchase(transaction_id, payId);
	        		break;
        		case OLLEHMARKET:
        		case TSTORE:
        			Utility.removeTransaction(transaction_id);
		        	break;
        		default:
		    }
	        
        }
    }
    
	@Override
	public String getInfoFromDevice(String string) {
    	// Keys match without regard to case, so UDID and udid give the same result. An unknown key
    	// returns null.
    	if(TextUtils.isEmpty(string)) {
			throw new IllegalArgumentException("itemKey must required.");
		}
		String retStr = null;
		
		if(string.equalsIgnoreCase("udid")) {

			retStr = PPCore.getInstance().getUdid();
		} else if(string.equalsIgnoreCase("imei")) {

			retStr = PPCore.getInstance().getTelephonyDeviceId();
		} else if(string.equalsIgnoreCase("phone")) {

			retStr = PPCore.getInstance().getPhoneNumber();
		} // END of IF-ELSE

		return retStr;
	}

	@Override
	public void setPushAllow(Boolean pushAllow) {
		PPLog.d("setPushAllow " + pushAllow.toString());
		// The local value is saved before the request, so getPushAllow reflects it even if the
		// server call fails. Server results are ignored.
		Utility.saveLocalPushAllow(pushAllow);
		PPCore.getInstance().setPushAllow (new PPHandler<ResponseWrapper<Void>>() {
			
			@Override
			public void onSuccess(ResponseWrapper<Void> result) {
			}
			
			@Override
			public void onError(Throwable throwable) {
			}
		}, pushAllow);
	}

	@Override
	public boolean getPushAllow() {
		Boolean push = Utility.getLocalPushAllow();
		// Returns true when nothing has been stored yet.
		return push != null ? push : true;
	}

	private void invitationReferrer() {
		// Reads a separate preferences file from the install referrer. Nothing is sent unless a
		// non-empty timestamp is stored, and the result is ignored.
		SharedPreferences pref = PPCore.getInstance().getCtx().getSharedPreferences("referrer_shared_preference_for_invitation", Context.MODE_PRIVATE);
		String timestamp = pref.getString("timestamp", "");
		String referrer = "";
		
		if (timestamp.length() <= 0) return;
		
		referrer = pref.getString("referrer", "");
		PPLog.d("invitation referrer: " + referrer + ", timestamp: " + timestamp);
		
		PPCore.getInstance().sendInvitationReferrer(referrer, new PPHandler<ResponseWrapper<Void>>() {

			@Override
			public void onError(Throwable error) {
				//Do nothing
			}

			@Override
			public void onSuccess(final ResponseWrapper<Void> result) {
				//Do nothing
			}
		});
	}

	// retries up to 5 times, 5 seconds apart, until the install referrer is stored
	final void sendReferrer(final int retryCount) {
		// Counting the first check, there are up to six checks, 5 seconds apart. The first runs 5
		// seconds after config and the last about 30 seconds after. Once a non-empty timestamp is
		// found the referrer is sent and no further check is scheduled.
		SharedPreferences pref = PPCore.getInstance().getCtx().getSharedPreferences("referrer_shared_preference", Context.MODE_PRIVATE);
		String timestamp = pref.getString("timestamp", "");

		if (timestamp.length() > 0) {
			PPLog.d("got install referrer");
			String referrer = pref.getString("referrer", "");
			PPLog.d("referrer: " + referrer + ", timestamp: " + timestamp);

			PPCore.getInstance().sendReferrer(referrer, timestamp, new PPHandler<ResponseWrapper<Void>>() {

				@Override
				public void onError(Throwable error) {
					//Do nothing
				}

				@Override
				public void onSuccess(final ResponseWrapper<Void> result) {
					//Do nothing
				}
			});
		} else {
			PPLog.d("no install referrer");
			// retryCount 0 to 4 schedules another check; at 5 the chain stops without sending.
			if (retryCount < 5) {
				PPCore.getInstance().getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sendReferrer(retryCount + 1);
					}
				}, 5000);
			}
		}
	}
	
	public void startGCMService(Context act) {
		
		if(TextUtils.isEmpty(PPCore.getInstance().getConfig().optionalConfig.gcmSenderId)) {

			Log.v("pplus", "GCM: senderID is null"); 
		} else {
			doGCMService(act);
		}
	} 
	
	public void doGCMService(Context ctx) {

		if(TextUtils.isEmpty(PPCore.getInstance().getConfig().optionalConfig.gcmSenderId)) {

			Log.v("pplus", "GCM: if you want use GCM, set Sender ID");	
		} else {
			// GCMRegistrar failures are caught and only logged, so login never fails because of
			// push setup.
			try {
				GCMRegistrar.checkDevice(ctx);

				GCMRegistrar.checkManifest(ctx);

				final String regId = GCMRegistrar.getRegistrationId(ctx);

				PPLog.d("pplus", "reg ID." + regId);

				// An empty registration id starts registration with the configured sender id.
				// Otherwise the existing id is sent to the push server with a callback that
				// ignores the result.
				if (regId.equals("")) {
				
					GCMRegistrar.register(ctx, PPCore.getInstance().getConfig().optionalConfig.gcmSenderId);
				} else {

					Log.v("pplus", "GCM: Already registered : " + regId);							
					registerDeviceTokenToPushServer(GCMRegistrar.getRegistrationId(ctx), new ApiCallback<RegisterTokenResult>() {

						@Override
						public void onError(Throwable throwable) {
							//do nothing
						}
		
						@Override
						public void onSuccess(RegisterTokenResult result) {
							//do nothing
						}
					});
				}

			} catch (UnsupportedOperationException e) {
				Log.v("pplus", "GCM: Check Device");
			} catch (IllegalStateException e) {
				Log.v("pplus", "GCM: Check Manifest");
			} catch (Exception e) {
				Log.v("pplus", "GCM: do you include GCM jar to the project classpath?");
			}
		}
	}	

	@Override
	public String getTimeZoneOffset() {
		TimeZone tz = TimeZone.getDefault();
		
		PPLog.d("pplus", "[getTimeZoneOffset] timezone:"
				+ tz.getDisplayName() + ",offset(in seconds):"
				+ tz.getRawOffset() / 1000 + ",offset(in hours):"
				+ tz.getRawOffset() / 1000 / 3600);

		return Long.toString(tz.getRawOffset() / 1000);
	}

	public String generateTransactionID() {
		// Appends the decimal nanoTime and a random integer from 0 to 999 as text, not as a sum.
		// Example: nanoTime 123456789 with random 0.4567 gives "123456789456".
		return "" + System.nanoTime() + (int) (Math.random() * 1000);
	}
	
	@Override
    public boolean checkSMSEnable(Activity activity) {
    	// Returns false without READ_PHONE_STATE; otherwise Utility decides whether SMS is
    	// available.
    	boolean available = false;
    	
    	// 없는 권한을 요청하려 하면 Exception 발생함. 해당 권한이 있는지 체크 후에 api 호출하도록 처리함.
    	if(hasPermission(activity, Manifest.permission.READ_PHONE_STATE) == false)
    	{
    		return false;
    	}
    	
    	available = Utility.checkSMSEnabled(activity);
    	return available;
    }

    @Override
    public void setAdvertisePolicy(final boolean advAllow, boolean advNightAllow) {
    	if(!advAllow) {
    		advNightAllow = false;
    	}
    	final boolean finalAdvNightAllow = advNightAllow;
    	PPCore.getInstance().setAdvertisePolicy(advAllow, advNightAllow, new PPHandler<ResponseWrapper<Void>>(){

			@Override
			public void onError(Throwable throwable) {
				
				JSONManager.invokeOnAdvertisePolicy(JSONManager.composeDelegateMsg(throwable, null));
				PPLog.e("setAdvertisePolicy error - " + throwable.getMessage());
			}

			@Override
			public void onSuccess(ResponseWrapper<Void> result) {

				Utility.setAdvertiseTerm(advAllow);
				Utility.setAdvertiseNightTerm(finalAdvNightAllow);

				JSONManager.invokeOnAdvertisePolicy(JSONManager.composeDelegateMsg(result.getCode(), null));
			} 
    		
    	});
    }
    
    @Override
    public boolean isAdvertiseTerm() {
    	return Utility.isAdvertiseTerm();
    }
    
    @Override
    public boolean isAdvertiseNightTerm() {
    	return Utility.isAdvertiseNightTerm();
    }

    @Override
    public void checkPublisherPolicy(Activity activity, PPCallback delegate) {
    	
    	if(Utility.isAgreeAllEula()) { //checks if all eulas are true in cache
    		
    		if(delegate != null) {
    			delegate.onSuccess(JSONManager.composeDelegateMsgWithValue(0, "true"));
    		}
    		
    	} else {
    		
    		if(delegate != null) {
    			
    			if(CallbackManager.inUse(CallbackManager.CHECK_TERM_AND_POLICY)) {
    				return;
    			}
    			
    			CallbackManager.put(CallbackManager.CHECK_TERM_AND_POLICY, delegate);
    		}
    		
    		Intent intent = new Intent(activity, PPPublisherPolicy.class);
    		
    		activity.startActivityForResult(intent, 1124005);
    	}
    		
    }

    @Override
    public void openTermsAndPolicy(Activity activity) {

		// Orientation is reset before the terms screen starts.
		UIHelper.resetScreenOrientation();

		Intent intent = new Intent(activity, PPTermsAndPolicy.class);
		activity.startActivity(intent);
    	
    }
    
    @Override
    public void registerAlarm(int alarmId, long fireAt, String message) {
    	Utility.registerAlarm(alarmId, fireAt, message);
    }

    @Override
    public void cancelAlarm(int alarmId) {
    	Utility.cancelAlarm(alarmId);
    }
    
    @Override
    public boolean openCustomerCenter(Activity activity) {
    	Intent intent = new Intent(activity, PPCustomerCenter.class);
    	// SINGLE_TOP reuses the customer center when it is already at the top of the task. The
    	// method always returns true.
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	activity.startActivity(intent);
    	return true;
    }

	/**
	 * Sets the anonymous-signup flag from the server answer; an IMEI flag of N turns IMEI use off
	 * and Y leaves it unchanged. Anonymous signup allowed, device not used and IMEI used together
	 * bring up a non-cancelable restore dialog before the login flow. In every other case the used
	 * flag is set, and cached when Y, before UIHelper.loginFlow.
	 */
	final void loginProcess(Activity from, DeviceUsed deviceUsed) {
		if (deviceUsed.getAllowAnonymousRegister() == YN.Y) {
			PPCore.getInstance().setAllowAnonymous(true);
			PPLog.d("pplus_login", "PPWelcome with anonymous signup button");
		} else {
			PPCore.getInstance().setAllowAnonymous(false);
			PPLog.d("pplus_login", "PPWelcome without anonymous signup button");
		}
		if (deviceUsed.getImeiUsed() == YN.N) {
			PPCore.getInstance().setImeiUsed(false);
		}
		if (deviceUsed.getAllowAnonymousRegister() == YN.Y && deviceUsed.getUsed() == YN.N && deviceUsed.getImeiUsed() == YN.Y) {
			Dialog diag = UIHelper.makeConfirmDiag(from, from.getString(R.string.pp_login_restore_used_info), true,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UIHelper.loginFlow();
						}
					}, R.string.pp_confirm);

			diag.setCanceledOnTouchOutside(false);
			diag.setCancelable(false);
			diag.show();
		} else {
			if (deviceUsed.getUsed() == YN.Y) {
				Utility.setDeviceUsed(true);
				PPCore.getInstance().setUsedDevice(true);
				PPLog.d("pplus_login", "will be autoLogin()");
			} else {
				PPCore.getInstance().setUsedDevice(false);
				PPLog.d("pplus_login", "will be PPLogin()");
			}
			UIHelper.loginFlow();
		}
	}

	// isManual: true for the login flow, false for the promotion banner
	final void doActionByCheckInspection(Activity act, boolean isManual, String keyword) {
		// true continues the login, false opens the promotion banner with the keyword.
		if(isManual) {
			_login(act);
		} else {
			_openPromotionBanner(act, keyword);
		}
	}

	/**
	 * A non-empty external session id bypasses the device lookup and goes through
	 * autoLoginExternal. Otherwise a device-used flag cached by Utility skips the server lookup.
	 * Without it, getDeviceUsed decides through loginProcess(Activity, DeviceUsed), and a lookup
	 * failure reports through invokeOnLoginFail.
	 */
	public void _login(final Activity activity) {
		loginAPICalled = true;

	    String externalSid = PPCore.getInstance().getExternalSessionId();
	    if (externalSid != null && externalSid.length() > 0) {
	    	((PPImpl) PPImpl.getInstanceIfValid()).autoLoginExternal(activity);
	    } else {
	    	LoginControllerDataStore.saveLoginCallerActivity(activity);
	    	
	    	if (Utility.isDeviceUsed()) {  /** 기가입 여부 */
		    	PPCore.getInstance().setUsedDevice(true);
		    	PPLog.d("pplus_login", "will be autoLogin()");
		    	UIHelper.loginFlow();
	    	} else {
	    		//call getDeviceUsed
	    		PPLog.d("pplus_login", "getDeviceUsed");
	    		PPCore.getInstance().getDeviceUsed(new PPHandler<ResponseWrapper<DeviceUsed>>(activity) {
	    			@Override
	    			public void onError(Throwable throwable) {
	    				JSONManager.invokeOnLoginFail(JSONManager.composeDelegateMsg(throwable, null));
	    			}

	    			@Override
	    			public void onSuccess(ResponseWrapper<DeviceUsed> result) {

	    				loginProcess(activity, result.getResponse());
	    			}
	    		});
	    	}
	    }
	}

	/**
	 * A null delegate is replaced by a callback that ignores both results, so PPCore always
	 * receives a non-null callback.
	 */
	public void registerDeviceTokenToPushServer(String regId, final ApiCallback<RegisterTokenResult> delegate)
	{
		ApiCallback<RegisterTokenResult> newDelegate = delegate;
		if (delegate == null)
		{
			newDelegate = new ApiCallback<RegisterTokenResult>() {

				@Override
				public void onError(Throwable throwable)
				{
					// do nothing area
				} // END of onError(Throwable)

				@Override
				public void onSuccess(RegisterTokenResult response)
				{
					// do nothing area
				} // END of onSuccess(RegisterTokenResult)
			};
		}
		PPCore.getInstance().registerGCM(regId, true, newDelegate);
	}

	@Override
	public String getGcmRegistrationId() {
		// Reads the id that GCMRegistrar holds for the core context.
		return GCMRegistrar.getRegistrationId(PPCore.getInstance().getCtx());
	}

	@Override
	public void checkDeviceContacts(Activity activity) {
		CheckDeviceContacts.run(activity);
	}

	@Override
	public Bitmap getContactsProfileImage(String uid) {
		return PPCore.getInstance().getContactsProfileImage(uid);
	}

	@Override
	public int checkNetworkStatus () {
		return Utility.checkNetworkStatus();
	}

    @Override
    public void vibrate(long mSec) {
    	Utility.vibrate(mSec);
    }
    
    @Override
    public void vibratePattern(long[] pattern, int repeat) {
    	Utility.vibratePattern(pattern, repeat);
    }

    @Override
    public void vibrateCancel() {
    	Utility.vibrateCancel();
    }

	/**
	 * Returns the live map and not a copy, so changes made by the caller are seen here.
	 */
	public Map<String, Object> getPurchaseInitMap()
	{
		return purchaseInitMap;
	}

	public void initializePurchase(Map<String, Object> map)
	{
		purchaseInitMap = map;
	}

	@Override
	public void retryUnfinishedPurchase() {

		Utility.checkUnfinishedTransaction();
	}

    @Override
    public void retrieveUnfinishedPurchaseItemCount() {
        Utility.checkUnfinishedTransactionItemCount();
    }

	@Override
	public boolean purchase(Activity activity, String inAppId) {
		// Same as the next overload with nfRequest false.
		return purchase(activity, inAppId, false);
	}

	@Override
	public boolean purchase(Activity activity, String inAppId, boolean nfRequest) {
		// Returns false when not logged in. Otherwise the purchase activity starts with the item
		// id and the nfRequest flag as FIRST_PAY_YN. The true result only means the screen was
		// launched; the purchase outcome arrives later.
		if (PPCore.getInstance().isLoggedIn() == false) {
			   PPLog.e("pplus", "you should log in brareno first, to call PP api");
			   return false;
		}

		Intent intent = new Intent(activity, PPPurchaseActivity.class);
	    intent.putExtra("INAPP_ID", inAppId);
	    intent.putExtra("FIRST_PAY_YN", nfRequest);
	    activity.startActivity(intent);

		return true;
	}

	@Override
	public boolean purchase(Activity activity, String inAppId, String payLoad) {
        if (PPCore.getInstance().isLoggedIn() == false) {
            PPLog.e("pplus", "you should log in brareno first, to call PP api");
            return false;
        }

        Intent intent = new Intent(activity, PPPurchaseActivity.class);
        intent.putExtra("INAPP_ID", inAppId);
        intent.putExtra("FIRST_PAY_YN", false);
        intent.putExtra("USER_PAYLOAD", payLoad);
        activity.startActivity(intent);

        return true;
	}

	@Override
	public boolean purchase(Activity activity, String inAppId, boolean nfRequest, String payLoad, String ci, String ciIssueDate) {
        if (PPCore.getInstance().isLoggedIn() == false) {
            PPLog.e("pplus", "you should log in brareno first, to call PP api");
            return false;
        }

        Intent intent = new Intent(activity, PPPurchaseActivity.class);
        intent.putExtra("INAPP_ID", inAppId);
        intent.putExtra("FIRST_PAY_YN", nfRequest);
        intent.putExtra("USER_PAYLOAD", payLoad);
        intent.putExtra("ci", ci);
        intent.putExtra("ci_issue_date", ciIssueDate);
        activity.startActivity(intent);

        return true;
	}

}
