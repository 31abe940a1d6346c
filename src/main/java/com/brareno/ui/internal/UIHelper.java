/*
 * Holds static helpers shared by the SDK's screens: Intent extra keys and request codes, push
 * notification building, login and policy routing, dialog-history navigation, stock dialogs and
 * toasts, image capture and upload, and screen orientation and size checks. Login screens start
 * from the caller activity kept in LoginControllerDataStore, which must be saved, as
 * RequirePolicyFlow does, before loginMemberAuthFlow or the history methods run. goNextHistory
 * appends the sending screen's class name to an Intent extra that goBackHistory pops. Static state
 * shared process-wide: the activity list exitToGame finishes, the orientation cached until
 * resetScreenOrientation, and lazily built corner radii.
 */
package com.brareno.ui.internal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.core.ApiCallback;
import com.brareno.core.PPCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.ImageLibraryItem;
import com.brareno.core.internal.model.PersonCert;
import com.brareno.core.internal.model.PolicyStatus;
import com.brareno.core.internal.util.Cache;
import com.brareno.core.internal.util.PPImageCache;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.AppBanner;
import com.brareno.core.model.AuthInfo;
import com.brareno.core.model.Member;
import com.brareno.core.model.SnsService;
import com.brareno.core.model.YN;
import com.brareno.google.android.gcm.PPGCMContainer;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPChooseEmoticon;
import com.brareno.ui.activity.PPEula;
import com.brareno.ui.activity.PPGCMGatewayActivity;
import com.brareno.ui.activity.PPInLinkWebViewActivity;
import com.brareno.ui.activity.PPExtra;
import com.brareno.ui.activity.PPMainMe;
import com.brareno.ui.activity.login.LoginControllerDataStore;
import com.brareno.ui.activity.login.PPLogin;
import com.brareno.ui.activity.login.PPLoginSNS;
import com.brareno.ui.activity.login.PPMemberApprove;
import com.brareno.ui.activity.login.PPWelcome;
import com.brareno.ui.dialog.PPAlertDialog;
import com.brareno.ui.dialog.PPFriendBlock;
import com.brareno.ui.dialog.PPSetProfileArea;
import com.brareno.ui.dialog.PPSetProfileGender;
import com.brareno.ui.dialog.PPSetProfileImage;
import com.brareno.ui.dialog.PPSetProfileNickname;
import com.brareno.ui.widget.PPCommonButtonItem;
import com.brareno.ui.widget.PPPlayerInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every member is static; the mutable static fields below are shared by all callers in the
 * process, and only DISPLAYSDKVERSION uses an atomic type.
 */
public class UIHelper {
	
	/**
	 * Each BUNDLE_KEY string names an Intent extra; the sending screen and the receiving screen
	 * both look the value up by this exact string, so changing it on one side breaks the hand-off
	 * between them.
	 */
	public static final String BUNDLE_KEY_WHITELABEL = "WHITELABEL";
	public static final String BUNDLE_KEY_WHITELABEL_TOP = "WHITELABEL_TOP";
	public static final String BUNDLE_KEY_UI_TYPE = "UI_TYPE";
	public static final String BUNDLE_KEY_ERROR_TYPE = "ERROR_TYPE";
	public static final String BUNDLE_KEY_DASHBOARD_TABID = "DASHBOARD_TAPID";
	public static final String BUNDLE_KEY_SNS_CALLBACK = "SNS_LOGIN_CB";
    public static final String BUNDLE_KEY_LOGIN_NEXT = "LOGIN_NEXT";
    public static final String BUNDLE_KEY_MERGE_NEXT = "MERGE_NEXT";

    public static final String BUNDLE_KEY_REQUEST_FRIEND = "REQUEST_FRIEND";
    public static final String BUNDLE_KEY_MUST_LOGIN_USER_CANCEL_CALLBACK = "must_login_user_cancel_callback";

    public static final String BUNDLE_KEY_PREV_ACTIVITY = "PREV_ACTIVITY";
    public static final String BUNDLE_KEY_SNS_ACTION = "SNS_ACTION";
	public static final String BUNDLE_KEY_SNS_TYPE = "SNS";
	public static final String BUNDLE_KEY_SNS_POSTING = "SNS_OPEN_POSTING";
	public static final String BUNDLE_KEY_SNS_AUTH_CODE = "AUTH_CODE";
    public static final String BUNDLE_KEY_SNS_ACCOUNT_SRL = "SNS_ACCOUNT_SRL";
    public static final String BUNDLE_KEY_SNS_OFFLINE = "SNS_OFFLINE";
	public static final String BUNDLE_KEY_ERROR_EXCEPTION = "BUNDLE_KEY_ERROR_EXCEPTION";
	public static final String BUNDLE_KEY_ERROR_DETAIL = "BUNDLE_KEY_ERROR_DETAIL";
	
	/**
	 * Holds an ArrayList of class names: goNextHistory appends the sending screen, goBackHistory
	 * removes the last entry and relaunches it, and haveBackHistory reports whether at least two
	 * entries remain.
	 */
	public static final String BUNDLE_KEY_DIALOG_HISTORY = "dialog_history";
    /**
     * The String extras under this key and the next are carried from screen to screen by
     * goNextHistory and goBackHistory, together with the cancel-callback, back-enable,
     * previous-activity, approve-token and merge-auth-info extras.
     */
    public static final String BUNDLE_KEY_SHOW_AUTO_LOGIN_BTN = "show_auto_login_btn";
    public static final String BUNDLE_KEY_AUTO_LOGIN_ERROR_STR = "auto_login_error_str";

    /** Facebook, Twitter 제외한 다른 Platform SNS Login */
    public static final String BUNDLE_KEY_SNS_PROVIDER = "SNS_PROVIDER";
    public static final String BUNDLE_KEY_SNS_LOGIN_TYPE = "SNS_LOGIN_TYPE";
    public static final String BUNDLE_KEY_SNS_PROVIDER_CALLBACK = "SNS_PROVIDER_CALLBACK";
    public static final String BUNDLE_KEY_SNS_PROVIDER_CLIENT_ID = "SNS_PROVIDER_CLIENT_ID";
    public static final String BUNDLE_KEY_SNS_PROVIDER_CLIENT_SECRET = "SNS_PROVIDER_CLIENT_SECRET";
    public static final String BUNDLE_KEY_SNS_PROVIDER_ACCESS_TOKEN = "SNS_ACCESTOKEN";
    public static final String BUNDLE_KEY_SNS_PROVIDER_REFRESH_TOKEN = "SNS_REFRESHTOKEN";
    public static final String BUNDLE_KEY_SNS_LOGIN_TOKEN = "SNS_LOGIN_TOKEN";
    public static final String BUNDLE_KEY_SNS_LOGIN_TOKEN_SECRET = "SNS_LOGIN_TOKEN_SECRET";
    public static final String BUNDLE_KEY_SNS_LOGIN_REGISTER = "SNS_LOGIN_REGISTER";

    public static final String BUNDLE_KEY_SNS_MERGE = "SNS_MERGE";
    public static final String BUNDLE_KEY_SNS_PROFILE_IMG_URL = "SNS_PROFILE_IMG_URL";
    public static final String BUNDLE_KEY_SNS_USERID = "SNS_USERID";
    public static final String BUNDLE_KEY_APPROVE_RESULT = "member_approve_result";
    /**
     * goNextHistory forwards this token only when it is non-null, while goBackHistory copies it
     * even when it is null.
     */
    public static final String BUNDLE_KEY_APPROVE_TOKEN = "member_approve_temp_token";
    /**
     * Carries a Serializable AuthInfo rather than a String; goNextHistory, goBackHistory and
     * goOAuthProcess each forward it to the next screen.
     */
    public static final String BUNDLE_KEY_MERGE_AUTH_INFO = "merge_auth_info";
    public static final String BUNDLE_KEY_BACK_ENABLE = "back_key_enable";

    public static final String BUNDLE_KEY_SELECTED_LOGIN_ID = "selected_login_id";

	// BroadCast 수신용 Key
	public static final String BROADCAST_BADGE_UPDATE = "com.brareno.bc.badge.update";
	
	// BundleKey
	public static final String BUNDLE_KEY_COUNTY = "county";
	
	public static final String BUNDLE_VALUE_SNS_SSO = "sso";
	public static final String BUNDLE_VALUE_SNS_LOGIN = "login";
	// Bundle Key
	/** 친구 추가 여부 */
	public static final String BUNDLE_KEY_IS_FRIEND = "IS_FRIEND";
	/** 친구 추가 요청 중 여부 */
	public static final String BUNDLE_KEY_IS_FRIEND_REQUESTED = "IS_FRIEND_REQUESTED";
	public static final String BUNDLE_KEY_ETC = "ETC";
	

	
	/** Bundle의 MEMBER ID Key */
	public static final String BUNDLE_KEY_MEMBER_ID = "MEMBER_ID";
	public static final String BUNDLE_KEY_MEMBER_NAME = "MEMBER_NAME";
	public static final String BUNDLE_KEY_MEMBER_EMAIL = "EMAIL";
	public static final String BUNDLE_KEY_MEMBER_ATTR_CODE = "ATTR_CODE";
	public static final String BUNDLE_KEY_MEMBER_ATTR_VALUE = "ATTR_VALUE";
	/** Bundle의 Game 이름 Key */
	public static final String BUNDLE_KEY_APP_TITLE = "APP_TITLE";
	/** Bundle의 Game ID Key */
	public static final String BUNDLE_KEY_APP_ID = "APP_ID";
	/** Bundle의 이미지 URL Key */
	public static final String BUNDLE_KEY_IMG_URL = "IMG_URL";
	/** Bundle의 친구 요청 여부 Result Key */
	public static final String BUNDLE_KEY_DONE_REQUEST_FRIEND = "DONE_REQUEST_FRIEND";

	public static final String BUNDLE_KEY_SNS_PROVIDER_CLIENT_NAME = "SNS_PROVIDER_CLIENT_NAME";
	
	public static final String BUNDLE_KEY_PHONE_NUMBER = "phone_number";
	public static final String BUNDLE_KEY_CI = "ci";
    public static final String BUNDLE_KEY_CI_ISSUE_DATE = "ci_issue_date";

    public static final String BUNDLE_KEY_GOOGLE_PURCHASE_DATA = "purchase_data";
    public static final String BUNDLE_KEY_GOOGLE_SIGNATURE = "signature";

    /** GCM 공통  */
	public static final String PP_GCM_ACTION_FROM_GCM =	"gcm_gcm";
	/**
	 * Set to true on every gateway Intent built by the notification methods in this class.
	 */
	public static final String PP_GCM_ACTION_FROM_NOTI = "gcm_noti";
	/**
	 * The notification builders copy the values under this key and under the type, title, content,
	 * URL and extra-info keys from the incoming push Intent onto the gateway Intent.
	 */
	public static final String PP_GCM_ACTION_NOTIFI_ID = "gcm_noti_id";
	public static final String PP_GCM_ACTION_EXTRAINFO = "extra_info";
	public static final String PP_GCM_ACTION_EXECUTE_TYPE = "execute_type";
	
	/** Noti only... */
	public static final String PP_GCM_ACTION_TYPE =	"gcm_type";
	public static final String PP_GCM_ACTION_TITLE =	"gcm_title";
	public static final String PP_GCM_ACTION_CONTENT =	"gcm_content";
	public static final String PP_GCM_ACTION_URL =	"gcm_url";
    public static final String PP_GCM_ACTION_BG_COLOR = "gcm_bg_color";
    public static final String PP_GCM_ACTION_BG_TOP_IMAGE_PATH = "gcm_bg_top_img_path";
    public static final String PP_GCM_ACTION_BG_BOTTOM_IMAGE_PATH = "gcm_bg_bottom_img_path";
    public static final String PP_GCM_ACTION_BG_TOP_IMAGE_URL = "gcm_bg_top_img_url";
    public static final String PP_GCM_ACTION_BG_BOTTOM_IMAGE_URL = "gcm_bg_bottom_img_url";
	
	public static final String BUNDLE_KEY_PAYMENT_REQUEST_INFO = "PAYMENT_REQUEST_INFO";
	public static final String BUNDLE_KEY_PAYMENT_USER_PAYLOAD = "USER_PAYLOAD";
	public static final String BUNDLE_KEY_PAYMENT_GAMEAUTH = "GAMEAUTH";
	public static final String BUNDLE_KEY_PAYMENT_PG_TYPE = "PG_TYPE";

    public static final String BUNDLE_KEY_PAYMENT_PRODUCT_ID = "PRODUCT_ID";
	public static final String BUNDLE_KEY_PAYMENT_PRODUCT_TYPE = "PRODUCT_TYPE";
	public static final String BUNDLE_KEY_PAYMENT_TO_MEMBER_ID = "TO_MEMBER_ID";
	
	public static final String BUNDLE_KEY_PAYMENT_INAPP_ID = "INAPP_ID";
    public static final String BUNDLE_KEY_PAYMENT_TID = "TID";
    
    public static final String BUNDLE_KEY_FROM_CAPTCHA = "BUNDLE_KEY_FROM_CAPTCHA";
    public static final String BUNDLE_KEY_PAYMENT_TIME = "PAY_TIME";
    public static final String BUNDLE_KEY_PAYMENT_FIRST_PAY_YN = "FIRST_PAY_YN";
    
    /** 
     * From Store(Tstore, SKT, google...) response ... data
     */
    public static final String BUNDLE_KEY_STORE_RECEIPT = "receipt";
    public static final String BUNDLE_KEY_STORE_USER_PAYLOAD = "user_payload";
    public static final String BUNDLE_KEY_STORE_APPLICATIONID = "application_id";
    public static final String BUNDLE_KEY_STORE_INAPPID = "inapp_id";
    public static final String BUNDLE_KEY_STORE_TIME = "time";
    public static final String BUNDLE_KEY_STORE_TXID = "txid";
    public static final String BUNDLE_KEY_STORE_TRANSACTIONID = "transaction_id";
	
	// 외부 명시적 상수
	public static final int REQ_CODE_FRIEND_INFO = 1124002;
	public static final int REQ_CODE_PUBLISHER_POLICY = 1124005;
	public static final int REQ_CODE_SHOW_PAYMENT_EXTRA_PAY = 1124004;
	
	// 외부 명시적 상수
	// RequestCode
	// 겹치면 안됩니다!!!!
	public static final int REQ_CODE_GET_DISTRICT_CODE = 1123304;
	/**
	 * openCamera, openImageLibrary and openEmoticon start their pickers with the camera, library
	 * and emoticon codes; isImageGetRequest recognises exactly these three and onReturnImageGet
	 * dispatches on them.
	 */
	public static final int REQ_CODE_GET_IMG_CAM = 1123125;
	public static final int REQ_CODE_GET_IMG_LIBRARY = 1123123;
	public static final int REQ_CODE_SEND_MAIL = 1123501;
    public static final int REQ_CODE_GET_IMG_EMOTICON = 1123131;
	public static final int REQ_CODE_NORM = 1123777;
	public static final int REQ_CODE_SNS_LOGIN_FOR_POST = 1123401;
	public static final int REQ_CODE_SNS_LOGIN_FOR_FRIENDS = 1123403;
	public static final int REQ_CODE_SNS_LOGIN_FOR_REGISTER = 1123404;
	public static final int REQ_CODE_SHOW_PAYMENT_INPUT = 1124001;
	
	public static final int REQ_CODE_MEMBER_SETTING = 1223200;
	
	public static final int REQ_CODE_MEMBER_SET_EMAIL 		= 1123200;
	public static final int REQ_CODE_MEMBER_SET_ID 			= 1123201;
	public static final int REQ_CODE_MEMBER_SET_PASSWORD 	= 1123202;
	public static final int REQ_CODE_MEMBER_SET_NICK 		= 1123204;
	public static final int REQ_CODE_MEMBER_SET_PHONENUM 	= 1123206;
	
	public static final int REQ_CODE_SHOW_ERROR = 1123888;
	/**
	 * Shares the int value of REQ_CODE_SHOW_ERROR, so a result carrying this code compares equal
	 * to that request code.
	 */
	public static final int RESULT_CODE_UPDATE = REQ_CODE_SHOW_ERROR;
	
	public static final int RESULT_CODE_MOP_CHANGE_MOBILI = 1123898; // 모바일 본인인증에서 결과
	/**
	 * exitToGame sets this as the result code of the activity it finishes.
	 */
	public static final int RESULT_CODE_FINISH = 1123899;
	public static final int REQ_CODE_ANONY_MERGE_FIND_FRND = 1123922;
	public static final int REQ_CODE_ANONY_MERGE_REQUEST_SNS = 1123929;
	public static final int REQ_CODE_ANONY_MERGE_SHOW_DASHBOARD = 1123924;
	public static final int REQ_CODE_ANONY_MERGE_CHG_PROFILE = 1123923;
	public static final int REQ_CODE_ANONY_MERGE_ACHV_COMPARE = 1123925;
	public static final int REQ_CODE_ANONY_MERGE_PAYMENT = 1123927;
	public static final int REQ_CODE_ANONY_MERGE_REQUEST_FRND = 1123928;
	
	public static final int REQ_CODE_SHOW_ANONYMOUS_MERGE = 1123899;
	
	public static final int RESULT_CODE_YEEPAY_RESULT_DELAY = 303;
	
	// End External Constants
	
	// Parsing Delemeter
	public final static String CHAR_SEPARATER = "\\|";
	
	// 레더보드 한번에 가져오는 사이즈
	public static final int LEADERBOARD_LIMIT = 1000;
	
	// quick dialog identifier
	
	public static final int DIAG_PROFILE = 1;
	public static final int DIAG_FIND_FRIEND = 2;
	public static final int DIAG_POST_SNS = 3;
	public static final int DIAG_FEELING = 4;
	
	// Callback ID
	public static final int ACTIVITY_POPUP_LOGIN = 123;
    public static final int ACTIVITY_POPUP_MEMBER_APPROVE = 125;
	
	/**
	 * Assigned as the id of the message TextView in makeConfirmDiag and makeCustomYesNoDiag, so
	 * code holding the dialog can look that view up with findViewById.
	 */
	public static final int CONFIRM_DIAG_MSG_ID = 888;
	
	// page link request action
	public static final int REQ_ACTION_NOTHING = 1122000;
	public static final int REQ_ACTION_DASHBOARD = 1122001;
	public static final int REQ_ACTION_ACHIEVEMENT = 1122002;
	public static final int REQ_ACTION_LEADERBOARD = 1122003;
	public static final int REQ_ACTION_LEADERBOARD_DIRECT = 1122004; // action type value
	
	public static final String BUNDLE_KEY_LIST_POSITION = "LIST_POSITION";
	public static final String BUNDLE_KEY_BOARD_SRL = "BOARD_SRL";
	public static final String BUNDLE_KEY_SNS_TYPE_CANCEL = "sns_cancel";
	public static final String BUNDLE_KEY_APPBANNER_IDX = "APPBANNER_IDX";
	
	public static final String BUNDLE_KEY_CAPTCHA_EMAIL = "BUNDLE_KEY_CAPTCHA_EMAIL";
    public static final String BUNDLE_KEY_COUNTY_SELECTED_SRL = "county_srl";

    public static final String BUNDLE_KEY_CAMPAIGN_URL = "BUNDLE_KEY_CAMPAIGN_URL";

    public static final String BUNDLE_KEY_INSPECTION_BANNER_KEYWORD = "BUNDLE_KEY_INSPECTION_BANNER_KEYWORD";
    public static final String BUNDLE_KEY_INSPECTION_LOGIN_ACTION = "BUNDLE_KEY_INSPECTION_LOGIN_ACTION";
    public static final String BUNDLE_KEY_INSPECTION_NON_KILL = "BUNDLE_KEY_INSPECTION_NON_KILL";
    public static final String BUNDLE_KEY_INSPECTION_NOTI_URL = "BUNDLE_KEY_INSPECTION_NOTI_URL";

    public static int mopSsnErrorCnt = 0;
    
    /**
     * Defaults to true; while set, getUserName appends the SDK version string to the nickname, and
     * the AtomicBoolean makes set and get visible across threads.
     */
    public static AtomicBoolean DISPLAYSDKVERSION = new AtomicBoolean(true);


	/**
	 * Switches the version suffix that getUserName adds on or off for every later call in the
	 * process.
	 */
	public static void displaySDKVersion(boolean isDisplay) {
		DISPLAYSDKVERSION.set(isDisplay);
	}

	
	public static boolean getDisplaySDKVersion() {
		return DISPLAYSDKVERSION.get();
	}
	
	/**
	 * Activities added by registerActivity and removed by unregisterActivity; exitToGame finishes
	 * each one and empties the list. The list holds strong references, so an activity stays
	 * reachable until it is unregistered or exitToGame runs.
	 */
	public static ArrayList<Activity> ppActivities = new ArrayList<Activity>();

	/**
	 * -1 means not yet loaded; setLoadingViewBackground reads the pixel radius from resources on
	 * its first call and builds the three arrays below from it.
	 */
	static int radius = -1;

	/**
	 * Eight values for RoundRectShape, an x/y radius pair per corner in the order top-left,
	 * top-right, bottom-right, bottom-left: uppderR rounds only the top two corners, lowerR only
	 * the bottom two, bothR all four.
	 */
	static float[] uppderR = null;
	static float[] lowerR = null;
	static float[] bothR = null;


	/**
	 * 0 means not yet decided; getScreenOrientation fills it with a Configuration orientation
	 * value on first use and returns that value until resetScreenOrientation puts it back to 0.
	 */
	private static int screenOrientation = 0 /* 0:none, 1:portrait, 2:landscape */;
	
	// SMALL: 426x320, NORMAL:470x320, LARGE:640x480, X-LARCGE:960x720
	public static int SCREEN_TYPE_SMALL = 0, SCREEN_TYPE_NOMAL = 1, SCREEN_TYPE_LARGE = 2, SCREEN_TYPE_EXTRA_LARGE = 3, SCREEN_TYPE_GETERROR = 4;
	/**
	 * Rows are the minimum {long side, short side} in density-independent pixels for each type,
	 * ordered from smallest to largest.
	 */
	private final static int screen_size[][] = new int[][] { { 426, 320 }, { 470, 320 }, { 640, 480 }, { 960, 720 } };
	
	/**
	 * Saves context as the login caller before the asynchronous request, because
	 * loginMemberAuthFlow and the history navigation launch from that stored activity. On success
	 * the flow goes straight to loginMemberAuthFlow and afterwards drops context from the
	 * registered list; on failure the exception message appears in a one-button dialog whose click
	 * does nothing more, so the flow stops there.
	 */
	public static void RequirePolicyFlow(final Activity context) {
		LoginControllerDataStore.saveLoginCallerActivity(context);
		
		PPCore.getInstance().getPolicyStatus(new ApiCallback<PolicyStatus>() {
			@Override
			public void onSuccess(final PolicyStatus data) {
				
				PPLog.d("pplus_login", "policy check... success");
				loginMemberAuthFlow();
				
				// context leaves the list that exitToGame would otherwise finish.
				UIHelper.unregisterActivity(context);
				
			}
			
			@Override
			public void onFail(final Throwable e) {
				// getMessage may be null, in which case the dialog text becomes the word null
				// between two blank lines.
				String detailString = e.getMessage();
				UIHelper.showConfirmDiag(context, detailString, false, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// 별도 처리 없음
					}
				});
			}
		});
	}

	/**
	 * Removes a notification posted with an int id and no tag, as notifyNotification(Context,
	 * Notification, int) posts them.
	 */
	public static void cancelNotification(final Context context, final int notifyId) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(notifyId);
	}
	
	/**
	 * Removes a notification posted under a tag with id 0, which is how generateNotification,
	 * generateExpandNotification and the String overload of notifyNotification post theirs; tag
	 * and id must both match.
	 */
	public static void cancelNotification(final Context context, final String tag) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(tag, 0);
	}
	
	/**
	 * checkCallingOrSelfPermission grants if either this app or the process calling into it
	 * through IPC holds the permission; the notification builders use it to decide whether
	 * vibration may be requested.
	 */
	public static boolean checkManifestPermission(final Context context, final String permission) {
		return (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(permission));
	}
	
	/**
	 * Asks PackageManager whether the device declares the named feature, for example
	 * PackageManager.FEATURE_CAMERA.
	 */
	public static boolean checkSystemFeature(final Context context, final String feature) {
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(feature);
	}
	
	/**
	 * member must be non-null. When the member's registration path is set and is anything other
	 * than "FB", every WebView cookie is removed, not only those of one site; an empty or null
	 * path leaves cookies alone.
	 */
	public static void clearFacebookCookie(final Context context, final Member member) {
		// 가입 경로가 있고 페이스북이 아닌 경우 쿠키 삭제
		if (!TextUtils.isEmpty(member.getRegPath()) && !member.getRegPath().equals("FB")) {
			// The removal is posted to the main looper, so it runs after this method returns and
			// on the UI thread whichever thread called in.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// CookieSyncManager.createInstance must run before CookieManager is used on
					// older platform versions.
					CookieSyncManager.createInstance(context);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeAllCookie();
				}
			});
			
		}
	}
	
	/**
	 * A null dialog is ignored, and any exception from dismiss, such as one raised after the
	 * window is gone, is logged instead of propagated.
	 */
	public static void dismissDialogSafely(final Dialog diag) {
		try {
			if (null != diag) {
				diag.dismiss();
			}
		} catch (Exception e) {
			PPLog.w("pplus_ui", "dismiss diag failed", e);
		}
	}
	
	/**
	 * orientation is a Configuration value, not an ActivityInfo one: portrait maps to a fixed
	 * portrait request, landscape to one of the two landscape requests, and any other value, such
	 * as ORIENTATION_SQUARE, leaves the requested orientation unchanged.
	 */
	public static void doRotateScreen(final Activity activity, final int orientation) {
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			// From API 9 the current display rotation chooses the landscape side: rotation 3
			// (Surface.ROTATION_270) asks for reverse landscape and any other rotation for normal
			// landscape; below API 9 reverse landscape does not exist, so normal landscape is
			// requested.
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				if (display.getOrientation() == 3)
					activity.setRequestedOrientation(8); // ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
				else
					activity.setRequestedOrientation(0); // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
			} else
				activity.setRequestedOrientation(0); // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
			break;
		}
	}
	
	/**
	 * 셋팅값에 따라 세로 또는 가로로 rotate한다.
	 * 
	 * @param activity
	 *            대상 Activity
	 */
	public static void doRotateScreenIncludingSensorLandscape(final Activity activity) {
		// Nothing changes unless the validity check passes, so the activity keeps its current
		// requested orientation.
		if (Utility.checkValidInstance(false)) {
			
			// SENSOR_LANDSCAPE lets the sensor pick either landscape side; every other configured
			// setting goes through the cached getScreenOrientation value, so the choice made on
			// the first call holds until resetScreenOrientation.
			if (PPCore.getInstance().getConfig().optionalConfig.screenOrientation == PPConfig.ScreenOrientation.SENSOR_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				doRotateScreen(activity, getScreenOrientation(activity));
			}
		}
	}
	
	public static void exitToGame(final Activity reciever) {
		PPLog.d("pplus", "exitToGame");
		
		// The result is set before finishing so the activity that started reciever receives
		// RESULT_CODE_FINISH in onActivityResult.
		reciever.setResult(RESULT_CODE_FINISH);
		reciever.finish();
		
		// Every registered activity is finished and the list cleared only after the loop, because
		// removing from an ArrayList while a for-each iterates it throws
		// ConcurrentModificationException; finish only requests destruction, so those activities
		// close after this method returns.
		if (ppActivities != null) {
			for (Activity a : ppActivities) {
				a.finish();
			}
			ppActivities.clear();
		}
		
		JSONManager.invokeOnViewClose(0);
		
	}

	/**
	 * NotificationCompat를 사용하여 확장형 notification 생성 (Support Library v4 사용)
	 * @param context
	 * @param msgContainer
	 * @param intent
	 * @param pushNotiID
	 */
    @SuppressLint("NewApi")
    public static void generateExpandNotification(Context context, PPGCMContainer msgContainer, Intent intent, String pushNotiID) {
        // Below Honeycomb nothing is posted and only an error is logged. Messages the container
        // does not mark as expandable go to generateNotification; the rest build a custom-layout
        // notification, with an expanded big-picture view added only on Jelly Bean or later when
        // that picture loads. The result is posted under tag pushNotiID and id 0, so a later push
        // with the same pushNotiID replaces it.
        int _os_version = Build.VERSION.SDK_INT;

        PPLog.d("pplus_gcm", "push notification - os_type:" + _os_version  + ", notiID : " + pushNotiID);

        if (_os_version < Build.VERSION_CODES.HONEYCOMB) {
            PPLog.e("pplus_gcm", "Notification Error... Abnormal....");
        } else {
            if (!msgContainer.isExpandNoti()) {
                PPLog.d("pplus_gcm", "not expand noti message...");
                // 확장형이 아닌 경우
                generateNotification(context, msgContainer, intent, pushNotiID);
            } else {
                // 확장형

                long when = new Date().getTime();

                // Favorite Icon - small icon
                int smallIcon = context.getResources().getIdentifier("gcm_notification_icon", "drawable",
                        context.getPackageName());

                // Large Image - notification large icon
                Bitmap largeImage = getNotificationIcon(context, "gcm_notification_large_icon", msgContainer.getNotificationLargeIcon());

                // bg color
                int argb = msgContainer.getNotiBGColor();
                // A non-zero colour becomes a 1x1 RGB_565 bitmap for the background ImageView, and
                // alpha is dropped because Color.rgb keeps only red, green and blue; for example
                // 0x80FF0000 becomes an opaque red pixel 0xFFFF0000. A colour of 0 leaves bgImage
                // null, so the background view gets no bitmap.
                Bitmap bgImage = null;
                if (argb != 0) {
                    bgImage = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                    bgImage.setPixel(0, 0, Color.rgb(Color.red(argb), Color.green(argb), Color.blue(argb)));
                }

                // big style..
                Bitmap bigStylePicture = null;
                // getBigImageURL must be non-null because isEmpty is called on it. Lookup order is
                // the disk cache, then a direct download that is decoded and added to the cache;
                // any failure leaves bigStylePicture null, which later selects the collapsed
                // layout alone.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && !msgContainer.getBigImageURL().isEmpty()) {
                    try {
                        // cache에서 먼저 조회
                        bigStylePicture = PPImageCache.getBitmapFromDiskCache(msgContainer.getBigImageURL());
                        if (bigStylePicture == null) {
                            PPLog.d("pplus_gcm", "bigStylePicture missing.. get url... " + msgContainer.getBigImageURL());
                            InputStream bigStream = new URL(msgContainer.getBigImageURL()).openConnection().getInputStream();
                            try {
                                bigStylePicture = BitmapFactory.decodeStream(bigStream);
                            } finally {
                                // The stream is closed in finally so a decode error does not leave
                                // the connection open.
                                Util.closeQuietly(bigStream);
                            }
                            PPImageCache.addBitmapToCache(msgContainer.getBigImageURL(), bigStylePicture);
                        } else {
                            PPLog.d("pplus_gcm", "bigStylePicture hit... " + msgContainer.getBigImageURL());
                        }
                    } catch (Exception e) {
                        PPLog.e("pplus_gcm", "url image decode failed", e);
                        bigStylePicture = null;
                    }
                }

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
                notiBuilder.setSmallIcon(smallIcon);

                CharSequence tickerText = msgContainer.getTitleForHtml();
                notiBuilder.setTicker(tickerText);

				// 우선순위 설정
				notiBuilder.setPriority(msgContainer.getNotificationPriority());
                //
                // 사운드 사용자 설정
                int soundID = context.getResources().getIdentifier("gcm_notification_sound", "raw", context.getPackageName());
                // A raw resource named gcm_notification_sound in the host app selects the custom
                // sound; setDefaults is not called in this branch, so only the container's
                // explicit vibration pattern and lights apply alongside it.
                if (soundID != 0) {
                    PPLog.d("pplus_gcm", "push notification custom sound exist... " + soundID);
                    // 사운드 설정 및 진동 설정
                    String uri = "android.resource://" + context.getPackageName() + "/" + soundID;

                    notiBuilder.setSound(Uri.parse(uri));
                    if (msgContainer.getVibrates() != null) {
                        notiBuilder.setVibrate(msgContainer.getVibrates());
                    }
                    if (msgContainer.getLight() != null) {
                        // getLight must hold at least three ints, passed in order as the ARGB
                        // colour, the on time and the off time in milliseconds.
                        notiBuilder.setLights(msgContainer.getLight()[0], msgContainer.getLight()[1], msgContainer.getLight()[2]);
                    }
                } else {
                    // check permission
                    if (UIHelper.checkManifestPermission(context, Manifest.permission.VIBRATE.toString())) {
                        // With VIBRATE granted the container's default flags apply, unless it
                        // supplies its own pattern: then DEFAULT_VIBRATE is cleared, because that
                        // flag makes the platform use its default pattern instead of the one set
                        // with setVibrate.
                        notiBuilder.setDefaults(msgContainer.getNotificationOptions());
                        if (msgContainer.getVibrates() != null) {
                            notiBuilder.setDefaults(msgContainer.getNotificationOptions() & ~android.app.Notification.DEFAULT_VIBRATE);
                            notiBuilder.setVibrate(msgContainer.getVibrates());
                        }
                        if (msgContainer.getLight() != null) {
                            notiBuilder.setLights(msgContainer.getLight()[0], msgContainer.getLight()[1], msgContainer.getLight()[2]);
                        }
                    } else {
                        // Without VIBRATE, DEFAULT_VIBRATE is removed from the defaults so the
                        // notification never asks to vibrate.
                        notiBuilder.setDefaults(msgContainer.getNotificationOptions() & ~android.app.Notification.DEFAULT_VIBRATE);
                    }
                }

                try {
                    // The gateway class is looked up by name; if it cannot be found the exception
                    // is only printed, and the notification is posted without a content intent or
                    // the when, ongoing, auto-cancel and only-alert-once settings made inside this
                    // block.
                    Class<?> cla = Class.forName("com.brareno.ui.activity.PPGCMGatewayActivity");

                    // The incoming Intent must carry extras and a non-null MSGTYPE under
                    // PP_GCM_ACTION_TYPE, because getExtras and type.ordinal() below would
                    // otherwise throw.
                    PPGCMGatewayActivity.MSGTYPE type = (PPGCMGatewayActivity.MSGTYPE) intent.getExtras().get(PP_GCM_ACTION_TYPE);

                    Intent i = new Intent(context, cla);
                    i.putExtra(PP_GCM_ACTION_FROM_NOTI, true);
                    i.putExtra(PP_GCM_ACTION_NOTIFI_ID, intent.getExtras().getString(PP_GCM_ACTION_NOTIFI_ID));
                    i.putExtra(PP_GCM_ACTION_TYPE, type);
                    i.putExtra(PP_GCM_ACTION_TITLE, intent.getExtras().getString(PP_GCM_ACTION_TITLE));
                    i.putExtra(PP_GCM_ACTION_CONTENT, intent.getExtras().getString(PP_GCM_ACTION_CONTENT));

                    // The URL extra is added only when non-empty, so the gateway sees an absent
                    // extra rather than an empty string.
                    if (!TextUtils.isEmpty(intent.getExtras().getString(PP_GCM_ACTION_URL))) {
                        i.putExtra(PP_GCM_ACTION_URL, intent.getExtras().getString(PP_GCM_ACTION_URL));
                    }

                    i.putExtra(PP_GCM_ACTION_EXTRAINFO, intent.getExtras().getString(PP_GCM_ACTION_EXTRAINFO));

                    // NEW_TASK lets the gateway start outside an existing activity task; CLEAR_TOP
                    // finishes activities stacked above an existing instance of it.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The request code is the message type's ordinal, so notifications of
                    // different types get separate PendingIntents, while a new one of the same
                    // type cancels the earlier PendingIntent for that type (FLAG_CANCEL_CURRENT)
                    // and replaces it with one carrying the new extras.
                    PendingIntent contiIntent = PendingIntent.getActivity(context, type.ordinal(), i, PendingIntent.FLAG_CANCEL_CURRENT);
                    notiBuilder.setContentIntent(contiIntent);

                    notiBuilder.setWhen(System.currentTimeMillis());

                    // Ongoing is only ever switched on here, never explicitly off, which leaves
                    // the builder's default of false in place otherwise.
                    if (msgContainer.isOnGoing()) {
                        notiBuilder.setOngoing(msgContainer.isOnGoing());
                    }

                    notiBuilder.setAutoCancel(msgContainer.autoCancel());
                    notiBuilder.setOnlyAlertOnce(msgContainer.onlyAlertOnce());

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // 기본 리소스 설정
                RemoteViews customNormalNoti_inSign = new RemoteViews(context.getPackageName(), R.layout.pp_gcm_notification_normal);
                // The same image, title, content, date and colour values fill both the collapsed
                // layout here and the expanded layout below.
                customNormalNoti_inSign.setImageViewBitmap(R.id.pp_gcm_normal_background, bgImage);
                customNormalNoti_inSign.setImageViewBitmap(R.id.pp_gcm_normal_large_icon, largeImage);
                // message
                customNormalNoti_inSign.setTextViewText(R.id.pp_gcm_normal_title, msgContainer.getTitleForHtml());
                customNormalNoti_inSign.setTextViewText(R.id.pp_gcm_normal_content, msgContainer.getContentForHtml());
                // setLong with "setTime" calls setTime(long) on the date view through RemoteViews,
                // so that view must expose a remotable setTime(long); when is the moment this
                // method started building.
                customNormalNoti_inSign.setLong(R.id.pp_gcm_normal_date, "setTime", when);

                customNormalNoti_inSign.setTextColor(R.id.pp_gcm_normal_title, msgContainer.getTitleColor());
                customNormalNoti_inSign.setTextColor(R.id.pp_gcm_normal_content, msgContainer.getContentColor());
                customNormalNoti_inSign.setTextColor(R.id.pp_gcm_normal_date, msgContainer.getContentColor());

                notiBuilder.setContent(customNormalNoti_inSign);

                // Styled View..
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && (bigStylePicture != null)) {
                    // expand Notification Build...
                    Notification noti = notiBuilder.build();

                    // bigContentView exists only on the built Notification, so the builder is
                    // built first and the expanded RemoteViews is assigned to that public field
                    // afterwards.
                    RemoteViews customBigNoti_inSign = new RemoteViews(context.getPackageName(), R.layout.pp_gcm_notification_expand);
                    customBigNoti_inSign.setImageViewBitmap(R.id.pp_gcm_expand_background, bgImage);
                    customBigNoti_inSign.setImageViewBitmap(R.id.pp_gcm_expand_big_picture, bigStylePicture);
                    customBigNoti_inSign.setImageViewBitmap(R.id.pp_gcm_expand_large_icon, largeImage);

                    // message
                    customBigNoti_inSign.setTextViewText(R.id.pp_gcm_expand_title, msgContainer.getTitleForHtml());
                    customBigNoti_inSign.setTextViewText(R.id.pp_gcm_expand_content, msgContainer.getContentForHtml());
                    customBigNoti_inSign.setLong(R.id.pp_gcm_expand_date, "setTime", when);

                    customBigNoti_inSign.setTextColor(R.id.pp_gcm_expand_title, msgContainer.getTitleColor());
                    customBigNoti_inSign.setTextColor(R.id.pp_gcm_expand_content, msgContainer.getContentColor());
                    customBigNoti_inSign.setTextColor(R.id.pp_gcm_expand_date, msgContainer.getContentColor());

                    noti.bigContentView = customBigNoti_inSign;

                    // Tag pushNotiID with id 0 identifies this notification;
                    // cancelNotification(Context, String) with the same tag removes it.
                    nm.notify(pushNotiID, 0, noti);

                } else {
                    // normal notification Build..
                    nm.notify(pushNotiID, 0, notiBuilder.build());
                }

            }
        }
    }

	/**
	 * Builds but does not post a notification, leaving posting to the caller. On Honeycomb and
	 * later it uses Notification.Builder; below that, the legacy constructor and
	 * setLatestEventInfo. A touch removes it and a repeated post alerts only once. With autoVibe,
	 * sound is requested, plus vibration only when VIBRATE is granted; without autoVibe no
	 * defaults are set.
	 */
	@SuppressLint("NewApi")
	public static Notification generateNotification(final Context context, final String title, final String text, final Intent intent, final boolean autoVibe) {

		Notification noti = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			int smallIcon = context.getResources().getIdentifier(
					"gcm_notification_icon", "drawable", context.getPackageName());

			android.app.Notification.Builder builder = new Notification.Builder(
					context).setContentTitle(title).setTicker(title)
					.setContentText(text).setSmallIcon(smallIcon);
			int largeIcon = context.getResources().getIdentifier(
					"gcm_notification_large_icon", "drawable", context.getPackageName());
			if (largeIcon != 0) {// has resource
				builder.setLargeIcon(BitmapFactory.decodeResource(
						context.getResources(), largeIcon));
			}

			// The notification is built once before the gateway lookup so noti is non-null for the
			// field writes below even when Class.forName fails; on success it is rebuilt to
			// include the content intent.
			noti = builder.getNotification();

			if (smallIcon == 0) {
				PPLog.v("pplus_gcm",
						"GCM: can't find \"gcm_notification_icon\" ");
			}

			try {
				Class<?> cla = Class
						.forName("com.brareno.ui.activity.PPGCMGatewayActivity");
				PPGCMGatewayActivity.MSGTYPE type = (PPGCMGatewayActivity.MSGTYPE) intent.getExtras().get(
						PP_GCM_ACTION_TYPE);

				Intent i = new Intent(context, cla);
				i.putExtra(PP_GCM_ACTION_FROM_NOTI, true);
				i.putExtra(PP_GCM_ACTION_NOTIFI_ID, intent.getExtras()
						.getString(PP_GCM_ACTION_NOTIFI_ID));
				i.putExtra(PP_GCM_ACTION_TYPE, type);
				i.putExtra(PP_GCM_ACTION_TITLE,
						intent.getExtras().getString(PP_GCM_ACTION_TITLE));
				i.putExtra(PP_GCM_ACTION_CONTENT, intent.getExtras()
						.getString(PP_GCM_ACTION_CONTENT));
				if (!TextUtils.isEmpty(intent.getExtras().getString(
						PP_GCM_ACTION_URL))) {
					i.putExtra(PP_GCM_ACTION_URL,
							intent.getExtras().getString(PP_GCM_ACTION_URL));
				}

				i.putExtra(PP_GCM_ACTION_EXTRAINFO,
						intent.getExtras().getString(PP_GCM_ACTION_EXTRAINFO));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				PendingIntent contiIntent = PendingIntent.getActivity(context,
						type.ordinal(), i, PendingIntent.FLAG_CANCEL_CURRENT);
				builder.setContentIntent(contiIntent);

				noti = builder.getNotification();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			noti.when = System.currentTimeMillis();
			noti.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE; // 사용자 터치시 자동 삭제

			if (autoVibe) { // 진동 여부
				if (checkManifestPermission(context, Manifest.permission.VIBRATE
						.toString())) {
					noti.defaults = Notification.DEFAULT_SOUND
							| Notification.DEFAULT_VIBRATE;
					// {500, 500} waits 500 ms and then vibrates for 500 ms, since the first
					// element of a vibration pattern is the initial delay.
					noti.vibrate = new long[] { 500, 500 };
				} else {
					noti.defaults = Notification.DEFAULT_SOUND;
				}
			}

		} else {
			// Pre-Honeycomb path: flags and defaults are set first, then setLatestEventInfo
			// attaches title, text and the gateway PendingIntent; if the gateway class is missing
			// the notification has no content intent.
			int smallIcon = context.getResources().getIdentifier("gcm_notification_icon", "drawable", context.getPackageName());

			if (smallIcon == 0) {
				PPLog.v("pplus_gcm", "GCM: can't find \"gcm_notification_icon\" ");
			}

			// OS VERSION < 3.0
			noti = new Notification(smallIcon, title, System.currentTimeMillis());
			noti.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE; // 사용자 터치시 자동 삭제

			if (autoVibe) { // 진동 여부
				if (checkManifestPermission(context, Manifest.permission.VIBRATE
						.toString())) {
					noti.defaults = Notification.DEFAULT_SOUND
							| Notification.DEFAULT_VIBRATE;
					noti.vibrate = new long[] { 500, 500 };
				} else {
					noti.defaults = Notification.DEFAULT_SOUND;
				}
			}

			try {
				Class<?> cla = Class
						.forName("com.brareno.ui.activity.PPGCMGatewayActivity");
				PPGCMGatewayActivity.MSGTYPE type = (PPGCMGatewayActivity.MSGTYPE) intent.getExtras().get(
						PP_GCM_ACTION_TYPE);

				Intent i = new Intent(context, cla);
				i.putExtra(PP_GCM_ACTION_FROM_NOTI, true);
				i.putExtra(PP_GCM_ACTION_NOTIFI_ID, intent.getExtras()
						.getString(PP_GCM_ACTION_NOTIFI_ID));
				i.putExtra(PP_GCM_ACTION_TYPE, type);
				i.putExtra(PP_GCM_ACTION_TITLE,
						intent.getExtras().getString(PP_GCM_ACTION_TITLE));
				i.putExtra(PP_GCM_ACTION_CONTENT, intent.getExtras()
						.getString(PP_GCM_ACTION_CONTENT));

				if (!TextUtils.isEmpty(intent.getExtras().getString(
						PP_GCM_ACTION_URL))) {
					i.putExtra(PP_GCM_ACTION_URL,
							intent.getExtras().getString(PP_GCM_ACTION_URL));
				}

				i.putExtra(PP_GCM_ACTION_EXTRAINFO,
						intent.getExtras().getString(PP_GCM_ACTION_EXTRAINFO));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				PendingIntent contiIntent = PendingIntent.getActivity(context,
						type.ordinal(), i, PendingIntent.FLAG_CANCEL_CURRENT);
				noti.setLatestEventInfo(context, title, text, contiIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}

		return noti;
	}

    /**
     * Posts a standard notification at once under tag pushNotiID and id 0, built with the support
     * library's NotificationCompat. Unlike generateExpandNotification it sets no priority, custom
     * sound or custom layout; vibration, lights and the gateway intent follow the same rules as
     * there.
     */
    public static void generateNotification(Context context, PPGCMContainer msgContainer, Intent intent, String pushNotiID) {
        // Favorite Icon - small icon
        int smallIcon = context.getResources().getIdentifier("gcm_notification_icon", "drawable",
                context.getPackageName());

        // Large Image - notification large icon
        Bitmap largeImage = getNotificationIcon(context, "gcm_notification_large_icon", msgContainer.getNotificationLargeIcon());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        notiBuilder.setSmallIcon(smallIcon);
        notiBuilder.setLargeIcon(largeImage);

        notiBuilder.setTicker(msgContainer.getTitleForHtml());
        notiBuilder.setContentTitle(msgContainer.getTitleForHtml());
        notiBuilder.setContentText(msgContainer.getContentForHtml());

        // check permission
        if (UIHelper.checkManifestPermission(context, Manifest.permission.VIBRATE.toString())) {
            notiBuilder.setDefaults(msgContainer.getNotificationOptions());
            if (msgContainer.getVibrates() != null) {
                notiBuilder.setDefaults(msgContainer.getNotificationOptions() & ~android.app.Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(msgContainer.getVibrates());
            }
            if (msgContainer.getLight() != null) {
                notiBuilder.setLights(msgContainer.getLight()[0], msgContainer.getLight()[1], msgContainer.getLight()[2]);
            }
        } else {
            notiBuilder.setDefaults(msgContainer.getNotificationOptions() & ~android.app.Notification.DEFAULT_VIBRATE);
        }

        try {
            Class<?> cla = Class.forName("com.brareno.ui.activity.PPGCMGatewayActivity");

            PPGCMGatewayActivity.MSGTYPE type = (PPGCMGatewayActivity.MSGTYPE) intent.getExtras().get(PP_GCM_ACTION_TYPE);

            Intent i = new Intent(context, cla);
            i.putExtra(PP_GCM_ACTION_FROM_NOTI, true);
            i.putExtra(PP_GCM_ACTION_NOTIFI_ID, intent.getExtras().getString(PP_GCM_ACTION_NOTIFI_ID));
            i.putExtra(PP_GCM_ACTION_TYPE, type);
            i.putExtra(PP_GCM_ACTION_TITLE, intent.getExtras().getString(PP_GCM_ACTION_TITLE));
            i.putExtra(PP_GCM_ACTION_CONTENT, intent.getExtras().getString(PP_GCM_ACTION_CONTENT));

            if (!TextUtils.isEmpty(intent.getExtras().getString(PP_GCM_ACTION_URL))) {
                i.putExtra(PP_GCM_ACTION_URL, intent.getExtras().getString(PP_GCM_ACTION_URL));
            }

            i.putExtra(PP_GCM_ACTION_EXTRAINFO, intent.getExtras().getString(PP_GCM_ACTION_EXTRAINFO));

            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent contiIntent = PendingIntent.getActivity(context, type.ordinal(), i, PendingIntent.FLAG_CANCEL_CURRENT);
            notiBuilder.setContentIntent(contiIntent);

            notiBuilder.setWhen(System.currentTimeMillis());

            if (msgContainer.isOnGoing()) {
                notiBuilder.setOngoing(msgContainer.isOnGoing());
            }

            notiBuilder.setAutoCancel(msgContainer.autoCancel());
            notiBuilder.setOnlyAlertOnce(msgContainer.onlyAlertOnce());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // normal notification Build..
        Notification normalNoti = notiBuilder.build();
        nm.notify(pushNotiID, 0, normalNoti);

    }

    /**
     * Returns null on Honeycomb and later and builds the legacy notification only below that
     * level, so callers must handle a null result. The pre-Honeycomb branch matches that of
     * generateNotification(Context, String, String, Intent, boolean).
     */
    public static Notification generateNotificationOlder(final Context context, final String title, final String text, final Intent intent, final boolean autoVibe) {

        Notification noti = null;
        int os_version = 0;

        os_version = Build.VERSION.SDK_INT;
        PPLog.d("pplus_gcm", "generateNotificationOlder - os_type:" + os_version);

        if (os_version < Build.VERSION_CODES.HONEYCOMB) {
            int smallIcon = context.getResources().getIdentifier("gcm_notification_icon", "drawable",context.getPackageName());

            if (smallIcon == 0) {
                PPLog.v("pplus_gcm", "GCM: can't find \"gcm_notification_icon\" ");
            }

            // OS VERSION < 3.0
            noti = new Notification(smallIcon, title, System.currentTimeMillis());
            noti.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE; // 사용자 터치시 자동 삭제

            if (autoVibe) { // 진동 여부
                if (checkManifestPermission(context, Manifest.permission.VIBRATE.toString())) {
                    noti.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                    noti.vibrate = new long[] { 500, 500 };
                } else {
                    noti.defaults = Notification.DEFAULT_SOUND;
                }
            }

            try {
                Class<?> cla = Class.forName("com.brareno.ui.activity.PPGCMGatewayActivity");
                PPGCMGatewayActivity.MSGTYPE type = (PPGCMGatewayActivity.MSGTYPE) intent.getExtras().get(PP_GCM_ACTION_TYPE);

                Intent i = new Intent(context, cla);
                i.putExtra(PP_GCM_ACTION_FROM_NOTI, true);
                i.putExtra(PP_GCM_ACTION_NOTIFI_ID, intent.getExtras().getString(PP_GCM_ACTION_NOTIFI_ID));
                i.putExtra(PP_GCM_ACTION_TYPE, type);
                i.putExtra(PP_GCM_ACTION_TITLE, intent.getExtras().getString(PP_GCM_ACTION_TITLE));
                i.putExtra(PP_GCM_ACTION_CONTENT, intent.getExtras().getString(PP_GCM_ACTION_CONTENT));

                if (!TextUtils.isEmpty(intent.getExtras().getString(PP_GCM_ACTION_URL))) {
                    i.putExtra(PP_GCM_ACTION_URL, intent.getExtras().getString(PP_GCM_ACTION_URL));
                }

                i.putExtra(PP_GCM_ACTION_EXTRAINFO, intent.getExtras().getString(PP_GCM_ACTION_EXTRAINFO));

                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent contiIntent = PendingIntent.getActivity(context, type.ordinal(), i, PendingIntent.FLAG_CANCEL_CURRENT);
                noti.setLatestEventInfo(context, title, text, contiIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
        return noti;
    }

	/**
	 * Compares the default display's current width and height, which follow the present rotation:
	 * equal sides give ORIENTATION_SQUARE, while 480x800 gives portrait and 800x480 landscape.
	 */
	public static int getDeviceOrientation(Activity activity) {
		int retVal = Configuration.ORIENTATION_UNDEFINED;
		Display display = activity.getWindowManager().getDefaultDisplay();
		if (display.getWidth() == display.getHeight()) {
			retVal = Configuration.ORIENTATION_SQUARE;
		} else {
			if (display.getWidth() < display.getHeight()) {
				retVal = Configuration.ORIENTATION_PORTRAIT;
			} else {
				retVal = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return retVal;
	}

	/**
	 * keyword가 일치하고 팝업 가능한 배너 중 하나의 index를 무작위로 반환. 없으면 -1
	 */
	public static int getKeywordBannerIdx(final Context context, final String keyword) {
		// keyword must be non-null. Each banner joins the candidate list at most once, when any of
		// its keywords matches and Utility.canPopupBanner allows it, and a banner with a null
		// keyword list is skipped. The result is a position in the promotion banner list, not a
		// banner id.
		List<Integer> matchedIdxList = new ArrayList<Integer>();
		List<AppBanner> bannerList = PPCore.getInstance().getPromotionBannerList();
		if (bannerList == null) {
			return -1;
		}

		for (int idx = 0; idx < bannerList.size(); idx++) {
			AppBanner banner = bannerList.get(idx);
			List<String> keywords = banner.getKeywords();
			if (keywords == null) {
				continue;
			}
			for (String bannerKeyword : keywords) {
				if (keyword.equals(bannerKeyword) && Utility.canPopupBanner(context, banner.getAppBannerId())) {
					matchedIdxList.add(idx);
					break;
				}
			}
		}

		int size = matchedIdxList.size();
		if (size == 0) {
			return -1;
		}
		// Math.random() lies in [0, 1), so size times it, truncated, lies in 0..size-1 with equal
		// chance; for example size 3 and 0.7 give 2.1, index 2.
		return matchedIdxList.get((int) (size * Math.random()));
	}

	public static ProgressDialog getLoadingDiag(final Activity activity, final int msgResId) {
		return getLoadingDiag(activity, msgResId, false);
	}

	/**
	 * Returns the dialog unshown; the caller shows and dismisses it, for example through
	 * dismissDialogSafely. Indeterminate means a spinner with no progress value, and cancelable
	 * decides whether the back key closes it.
	 */
	public static ProgressDialog getLoadingDiag(final Activity activity, final int msgResId, final boolean cancelable) {
		ProgressDialog diag = new ProgressDialog(activity);
		diag.setMessage(activity.getString(msgResId));
		diag.setIndeterminate(true);
		diag.setCancelable(cancelable);
		return diag;
	}

	/**
	 * imagePath must be non-null. A non-empty path is treated as a URL and tried first in the disk
	 * cache, then by download, with the decoded bitmap cached under the same key. When that yields
	 * nothing, or throws an exception that is logged, the drawable resource named resourceName in
	 * the host package is decoded instead.
	 */
	private static Bitmap getNotificationIcon(Context context, String resourceName, String imagePath) {
        int largeIcon = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());

        Bitmap largeImage = null;
        if (!imagePath.isEmpty()) {
            PPLog.d("pplus_gcm", "change notification icon : " + imagePath);

            try {
                // cache에서 먼저 조회
                largeImage = PPImageCache.getBitmapFromDiskCache(imagePath);

                if (largeImage == null) {
                    PPLog.d("pplus_gcm", "missing cache icon");
                    InputStream iconStream = new URL(imagePath).openConnection().getInputStream();
                    try {
                        largeImage = BitmapFactory.decodeStream(iconStream);
                    } finally {
                        Util.closeQuietly(iconStream);
                    }
                    PPImageCache.addBitmapToCache(imagePath, largeImage);
                } else {
                    PPLog.d("pplus_gcm", "hit cached icon");
                }
            } catch (Exception e) {
                PPLog.e("pplus_gcm", "url image decode failed, " + e.toString());
            }
        }

        if (largeImage == null) {
            largeImage = BitmapFactory.decodeResource(context.getResources(), largeIcon);
        }
        return largeImage;
    }
	
	public static String getSDKVersion() {
		// Reads pp_version through the context held by PPCore, so PPCore must already hold one.
		return PPCore.getInstance().getCtx().getString(R.string.pp_version);
	}
	
	/**
	 * The result is a Configuration orientation value. A configured portrait or landscape wins;
	 * any other setting measures the activity's display once, which may give ORIENTATION_SQUARE.
	 * activity is only consulted on that first measurement, and later calls return the cache until
	 * resetScreenOrientation.
	 */
	public static int getScreenOrientation(final Activity activity) {
		if (screenOrientation == 0) {
			final int orienting = PPCore.getInstance().getConfig().optionalConfig.screenOrientation.configOrientation;
			
			switch (orienting) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                screenOrientation = orienting;
                break;
            default:
            	screenOrientation = getDeviceOrientation(activity);
            }
		}
		return screenOrientation;
	}
	
	/**
	 * Converts the pixel size to density-independent pixels and scans types from largest down,
	 * returning the first whose minimum long and short sides both fit. Example: 1080x1920 at
	 * density 3 gives 360x640; EXTRA_LARGE needs 960x720 and LARGE 640x480, both failing on 360,
	 * while NORMAL's 470x320 fits, so 1. Screens below SMALL also return 0.
	 */
	public static int getScreenSize(final Context ctx) {
		float density = ctx.getResources().getDisplayMetrics().density;
		int height = ctx.getResources().getDisplayMetrics().heightPixels;
		int width = ctx.getResources().getDisplayMetrics().widthPixels;
		
		if (density == 0 || height == 0 || width == 0) {
			return SCREEN_TYPE_GETERROR;
		}
		
		// height is an int and density a float, so the division is floating point and keeps
		// fractions, for example 800 / 1.5 = 533.33.
		double h = height / density, w = width / density;
		for (int i = SCREEN_TYPE_EXTRA_LARGE; i >= SCREEN_TYPE_SMALL; i--) {
			if (screen_size[i][0] <= Math.max(h, w) && screen_size[i][1] <= Math.min(h, w)) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Twitter gets the Twitter title; facebook, null and every other service get the Facebook
	 * title.
	 */
	public static String getSnsTitleText(final Activity activity, final SnsService snsType) {
		return SnsService.facebook == snsType ? activity.getString(R.string.pp_sns_fb) : (SnsService.twitter == snsType ? activity.getString(R.string.pp_sns_twt) : activity.getString(R.string.pp_sns_fb));
	}
	
	/**
	 * The logged-in member must be non-null; while the display flag is set the result is the
	 * nickname, a space and the pp_version text.
	 */
	public static String getUserName(final Context ctx) {
		if(UIHelper.getDisplaySDKVersion()) {
			return PPCore.getInstance().getLoginMember().getNickname() + " " + getSDKVersion();	
		}
		return PPCore.getInstance().getLoginMember().getNickname();
		
	}
	
	/**
	 * Returns to the previous screen in the dialog history. goNextHistory appended each sender's
	 * class name, so the last entry is the screen before this one: A opens B with [A], B opens C
	 * with [A, B], and going back from C starts B with [A]. Login-related extras are copied even
	 * when null. Nothing happens without an Intent, with an empty or missing list, or with no
	 * stored login caller; reciever is not finished here.
	 */
	public static void goBackHistory(final Activity reciever) {

		if (null == reciever.getIntent()) {
			return;
		}
		ArrayList<String> historyList = (ArrayList<String>) reciever.getIntent().getSerializableExtra(BUNDLE_KEY_DIALOG_HISTORY);
		
		String showAutoLogin = reciever.getIntent().getStringExtra(BUNDLE_KEY_SHOW_AUTO_LOGIN_BTN);
		String autoLoginerror = reciever.getIntent().getStringExtra(BUNDLE_KEY_AUTO_LOGIN_ERROR_STR);
		String mustLoginUserCancelCallback = reciever.getIntent().getStringExtra(BUNDLE_KEY_MUST_LOGIN_USER_CANCEL_CALLBACK);
		String backKeyEnable = reciever.getIntent().getStringExtra(BUNDLE_KEY_BACK_ENABLE);
		String prevActivity = reciever.getIntent().getStringExtra(BUNDLE_KEY_PREV_ACTIVITY);

        String token = reciever.getIntent().getStringExtra(BUNDLE_KEY_APPROVE_TOKEN);
        AuthInfo authInfo = (AuthInfo) reciever.getIntent().getSerializableExtra(BUNDLE_KEY_MERGE_AUTH_INFO);
		
		if (historyList != null && historyList.size() > 0) {

			String classString = historyList.get(historyList.size() - 1);
			historyList.remove(historyList.size() - 1);

			Activity activity = LoginControllerDataStore.getLoginCallerActivity();
			try {
				if(activity == null) {
					return;
				}
				
				// A stored name that does not resolve to a class is only printed as a stack trace,
				// and no screen opens.
				Class historyClass = Class.forName(classString);
				Intent i = new Intent(activity, historyClass);
				i.putExtra(BUNDLE_KEY_DIALOG_HISTORY, historyList);
				i.putExtra(BUNDLE_KEY_SHOW_AUTO_LOGIN_BTN, showAutoLogin);
				i.putExtra(BUNDLE_KEY_AUTO_LOGIN_ERROR_STR, autoLoginerror);
				i.putExtra(BUNDLE_KEY_MUST_LOGIN_USER_CANCEL_CALLBACK, mustLoginUserCancelCallback);
				i.putExtra(BUNDLE_KEY_BACK_ENABLE, backKeyEnable);
				i.putExtra(BUNDLE_KEY_PREV_ACTIVITY, prevActivity);

                i.putExtra(UIHelper.BUNDLE_KEY_APPROVE_TOKEN, token);
                i.putExtra(UIHelper.BUNDLE_KEY_MERGE_AUTH_INFO, authInfo);

                activity.startActivity(i);
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 다이얼로그 히스토리와 로그인 관련 값을 유지하며 다음 화면으로 이동한다.
	 * 
	 * @param reciever
	 * @param targetClass
	 * @param targetClassIntent
	 */
	public static void goNextHistory(final Activity reciever, final Class<?> targetClass, Intent targetClassIntent) {
		// Opens targetClass from the stored login caller activity rather than from reciever, so
		// every login screen is started by that one activity; with no stored caller nothing
		// happens. A supplied targetClassIntent is modified in place. reciever's class joins the
		// history only when reciever is not the caller itself, so the caller never appears in the
		// list.
		Activity activity = LoginControllerDataStore.getLoginCallerActivity();

		if (activity == null) {
			return;
		}

		if (targetClassIntent == null) {
			targetClassIntent = new Intent(activity, targetClass);
		}

		if (activity != reciever) {
			ArrayList<String> historyList = new ArrayList<String>();
			// A history extra already on reciever's Intent is extended; without one a new list
			// starts.
			if (null != reciever.getIntent() && null != reciever.getIntent().getSerializableExtra(UIHelper.BUNDLE_KEY_DIALOG_HISTORY)) {
				historyList = (ArrayList<String>) reciever.getIntent().getSerializableExtra(UIHelper.BUNDLE_KEY_DIALOG_HISTORY);
			}
			historyList.add(reciever.getClass().getName());
			targetClassIntent.putExtra(UIHelper.BUNDLE_KEY_DIALOG_HISTORY, historyList);
		}

		// Login-related extras are forwarded only when present, and each one found on reciever
		// overwrites any value already placed under the same key in targetClassIntent.
		if (null != reciever.getIntent()) {

			if (null != reciever.getIntent().getStringExtra(BUNDLE_KEY_SHOW_AUTO_LOGIN_BTN)) {
				targetClassIntent.putExtra(BUNDLE_KEY_SHOW_AUTO_LOGIN_BTN, reciever.getIntent().getStringExtra(BUNDLE_KEY_SHOW_AUTO_LOGIN_BTN));
			}

			if (null != reciever.getIntent().getStringExtra(BUNDLE_KEY_AUTO_LOGIN_ERROR_STR)) {
				targetClassIntent.putExtra(BUNDLE_KEY_AUTO_LOGIN_ERROR_STR, reciever.getIntent().getStringExtra(BUNDLE_KEY_AUTO_LOGIN_ERROR_STR));
			}
			
			if (null != reciever.getIntent().getStringExtra(BUNDLE_KEY_MUST_LOGIN_USER_CANCEL_CALLBACK)) {
				targetClassIntent.putExtra(BUNDLE_KEY_MUST_LOGIN_USER_CANCEL_CALLBACK, reciever.getIntent().getStringExtra(BUNDLE_KEY_MUST_LOGIN_USER_CANCEL_CALLBACK));
			}

			if (null != reciever.getIntent().getStringExtra(BUNDLE_KEY_APPROVE_TOKEN)) {
				targetClassIntent.putExtra(BUNDLE_KEY_APPROVE_TOKEN, reciever.getIntent().getStringExtra(BUNDLE_KEY_APPROVE_TOKEN));
			}

			if (null != reciever.getIntent().getStringExtra(BUNDLE_KEY_BACK_ENABLE)) {
				targetClassIntent.putExtra(BUNDLE_KEY_BACK_ENABLE, reciever.getIntent().getStringExtra(BUNDLE_KEY_BACK_ENABLE));
			}
			
			if (null != reciever.getIntent().getStringExtra(BUNDLE_KEY_PREV_ACTIVITY)) {
				targetClassIntent.putExtra(BUNDLE_KEY_PREV_ACTIVITY, reciever.getIntent().getStringExtra(BUNDLE_KEY_PREV_ACTIVITY));
			}

            if (null != reciever.getIntent().getSerializableExtra(BUNDLE_KEY_MERGE_AUTH_INFO)) {
                targetClassIntent.putExtra(BUNDLE_KEY_MERGE_AUTH_INFO, (AuthInfo) reciever.getIntent().getSerializableExtra(BUNDLE_KEY_MERGE_AUTH_INFO));
            }
		}

		activity.startActivity(targetClassIntent);
	}

	/**
	 * A requestCode of 0 means no result is wanted and defers to the three-argument overload.
	 * Otherwise the same history and extra copying runs, and the result is delivered to the login
	 * caller activity's onActivityResult, not to reciever's.
	 */
	public static void goNextHistory(final Activity reciever, final Class<?> targetClass, Intent targetClassIntent, int requestCode) {

		if (requestCode == 0) {
			goNextHistory(reciever, targetClass, targetClassIntent);
		} else {

			Activity activity = LoginControllerDataStore.getLoginCallerActivity();
			if (activity == null) {
				return;
			}

			if (targetClassIntent == null) {
				targetClassIntent = new Intent(activity, targetClass);
			}

			if (activity != reciever) {

				ArrayList<String> historyList = new ArrayList<String>();
				if (null != reciever.getIntent() && null != reciever.getIntent().getSerializableExtra(UIHelper.BUNDLE_KEY_DIALOG_HISTORY)) {
					historyList = (ArrayList<String>) reciever.getIntent().getSerializableExtra(UIHelper.BUNDLE_KEY_DIALOG_HISTORY);
				}

				historyList.add(reciever.getClass().getName());
				targetClassIntent.putExtra(UIHelper.BUNDLE_KEY_DIALOG_HISTORY, historyList);
			}

			if (null != reciever.getIntent()) {

				if (null != reciever.getIntent().getStringExtra(BUNDLE_KEY_SHOW_AUTO_LOGIN_BTN)) {
					targetClassIntent.putExtra(BUNDLE_KEY_SHOW_AUTO_LOGIN_BTN, reciever.getIntent().getStringExtra(BUNDLE_KEY_SHOW_AUTO_LOGIN_BTN));
				}

				if (null != reciever.getIntent().getStringExtra(BUNDLE_KEY_AUTO_LOGIN_ERROR_STR)) {
					targetClassIntent.putExtra(BUNDLE_KEY_AUTO_LOGIN_ERROR_STR, reciever.getIntent().getStringExtra(BUNDLE_KEY_AUTO_LOGIN_ERROR_STR));
				}

				if (null != reciever.getIntent().getStringExtra(BUNDLE_KEY_MUST_LOGIN_USER_CANCEL_CALLBACK)) {
					targetClassIntent.putExtra(BUNDLE_KEY_MUST_LOGIN_USER_CANCEL_CALLBACK, reciever.getIntent().getStringExtra(BUNDLE_KEY_MUST_LOGIN_USER_CANCEL_CALLBACK));
				}

	            if (null != reciever.getIntent().getStringExtra(BUNDLE_KEY_APPROVE_TOKEN)) {
	                targetClassIntent.putExtra(BUNDLE_KEY_APPROVE_TOKEN, reciever.getIntent().getStringExtra(BUNDLE_KEY_APPROVE_TOKEN));
	            }

				if (null != reciever.getIntent().getStringExtra(BUNDLE_KEY_BACK_ENABLE)) {
					targetClassIntent.putExtra(BUNDLE_KEY_BACK_ENABLE, reciever.getIntent().getStringExtra(BUNDLE_KEY_BACK_ENABLE));
				}

				if (null != reciever.getIntent().getStringExtra(BUNDLE_KEY_PREV_ACTIVITY)) {
					targetClassIntent.putExtra(BUNDLE_KEY_PREV_ACTIVITY, reciever.getIntent().getStringExtra(BUNDLE_KEY_PREV_ACTIVITY));
				}

	            if (null != reciever.getIntent().getSerializableExtra(BUNDLE_KEY_MERGE_AUTH_INFO)) {
	                targetClassIntent.putExtra(BUNDLE_KEY_MERGE_AUTH_INFO, (AuthInfo) reciever.getIntent().getSerializableExtra(BUNDLE_KEY_MERGE_AUTH_INFO));
	            }
			}

			activity.startActivityForResult(targetClassIntent, requestCode);
		}
	}

	public static void goOAuthProcess(Activity activity, Class<?> nextActivityClass, String snsType, String loginType, String provider) {
		// Request code 0 opens PPLoginSNS without any result being delivered.
		goOAuthProcess(activity, nextActivityClass, snsType, loginType, provider, 0);
	}

	public static void goOAuthProcess(Activity activity, Class<?> nextActivityClass, String snsType, String loginType, String provider,	int requestCode) {
		// The Intent is built against the stored login caller activity, which must be saved before
		// this call.
		Activity loginActivity = LoginControllerDataStore.getLoginCallerActivity();
		Intent nextActivityClassIntent = new Intent(loginActivity, PPLoginSNS.class);
		// snsType travels under BUNDLE_KEY_PREV_ACTIVITY; because goNextHistory copies activity's
		// own PREV_ACTIVITY extra over it when one is present, that earlier value takes precedence
		// over snsType.
		nextActivityClassIntent.putExtra(BUNDLE_KEY_PREV_ACTIVITY, snsType);
		nextActivityClassIntent.putExtra(BUNDLE_KEY_SNS_LOGIN_TYPE, loginType);
		nextActivityClassIntent.putExtra(BUNDLE_KEY_SNS_PROVIDER, provider);

        if (activity.getIntent() != null) {
            if (activity.getIntent().getSerializableExtra(BUNDLE_KEY_MERGE_AUTH_INFO) != null) {
                nextActivityClassIntent.putExtra(BUNDLE_KEY_MERGE_AUTH_INFO,
                        (AuthInfo) activity.getIntent().getSerializableExtra(BUNDLE_KEY_MERGE_AUTH_INFO));
            }
        }

		UIHelper.goNextHistory(activity, PPLoginSNS.class, nextActivityClassIntent, requestCode);
	}
	
	/**
	 * True only when the history holds two or more entries; a single entry or no list gives false.
	 */
	public static boolean haveBackHistory(final Activity activity) {

		if (null != activity.getIntent()) {
			ArrayList<String> historyList = (ArrayList<String>) activity	.getIntent().getSerializableExtra(UIHelper.BUNDLE_KEY_DIALOG_HISTORY);
			if (null != historyList && historyList.size() > 1) {
				return true;
			}
		}
		return false;

	}
	
	/**
	 * hideSoftInputFromWindow needs the window token of a view in the focused window; any failure
	 * is logged rather than thrown.
	 */
	public static void hideKeyboard(final Context ctx, final IBinder token) {
		try {
			((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, 0);
		} catch (Throwable t) {
			PPLog.w("pplus_ui", "hide keyboard failed", t);
		}
	}
	
	/**
	 * Counts a package only when it has a launcher entry, since getLaunchIntentForPackage returns
	 * null otherwise; a null name gives false without a lookup.
	 */
	public static boolean isAppInstalled(final Context ctx, final String packageName) {
		PackageManager pm = ctx.getPackageManager();
		return packageName != null && pm != null && pm.getLaunchIntentForPackage(packageName) != null;
	}
	
	/**
	 * Returns what hideSoftInputFromWindow reports, or false when the call throws.
	 */
	public static boolean isHideKeyboard(final Context ctx, final IBinder token) {
		try {
			return ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE))	.hideSoftInputFromWindow(token, 0);
		} catch (Throwable t) {
			PPLog.w("pplus_ui", "hide keyboard failed", t);
		}
		return false;
	}

	/**
	 * Tablet here means getScreenSize above SCREEN_TYPE_LARGE, on Honeycomb or later.
	 */
	public static boolean isHoneycombTablet(final Context ctx) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isTablet(ctx);
	}
	
	public static boolean isImageGetRequest(final int requestCode) {
		return requestCode == REQ_CODE_GET_IMG_CAM /*CAM*/
		|| requestCode == REQ_CODE_GET_IMG_LIBRARY /*LIBRARY*/
		|| requestCode == REQ_CODE_GET_IMG_EMOTICON /*EMOTICON*/;
	}
	
	/**
	 * 해당 package가 설치되어 있는지 여부 반환
	 * 
	 * @param ctx
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageExists(final Context ctx, final String packageName) {
		// Scans every installed application, launchable or not, so unlike isAppInstalled it also
		// finds packages without a launcher entry; the cost grows with the number of installed
		// apps.
		for (ApplicationInfo a : ctx.getPackageManager().getInstalledApplications(0)) {
			if (a.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isTablet(final Context ctx) {
		return getScreenSize(ctx) > UIHelper.SCREEN_TYPE_LARGE;
	}

	/**
	 * Chooses the first entry point that applies, in this order: IMEI login enabled runs
	 * autoLogin, a device not used before opens PPWelcome, a deliberate logout opens PPLogin, and
	 * anything else runs autoLogin. Both screens receive the must-login cancel flag as the string
	 * "true". reciever and caller are the same activity in these goNextHistory calls, so no
	 * history entry is added.
	 */
	public static void loginFlow() {
		final Activity loginActivity = LoginControllerDataStore.getLoginCallerActivity();

		// imei 설정했을경우에
		if (PPCore.getInstance().isImeiused()) {
			PPLog.d("pplus_login", "loginFlow() -- imei used autoLogin");
			((PPImpl) PPImpl.getInstanceIfValid()).autoLogin(loginActivity);
		}
		else if (!(PPCore.getInstance().isUsedDevice())) {
			PPLog.d("pplus_login", "loginFlow() -- PPLogin");
			Intent i = new Intent(loginActivity, PPWelcome.class);
            i.putExtra(BUNDLE_KEY_MUST_LOGIN_USER_CANCEL_CALLBACK, "true");
			goNextHistory(loginActivity, PPWelcome.class, i);
		} else if (PPCore.getInstance().isIntentionalLogout()) {
			PPLog.d("pplus_login", "loginFlow() -- PPLogin (logout)");
			Intent i = new Intent(loginActivity, PPLogin.class);
            i.putExtra(BUNDLE_KEY_MUST_LOGIN_USER_CANCEL_CALLBACK, "true");
			goNextHistory(loginActivity, PPLogin.class, i);
		} else {
			PPLog.d("pplus_login", "loginFlow() -- autoLogin");
			((PPImpl) PPImpl.getInstanceIfValid()).autoLogin(loginActivity);
		}

	}
	
	/**
	 * After an auto login, the member's policy agreements decide whether login completes or the
	 * policy screen opens.
	 */
	public static void checkPolicyAfterAutoLogin() {
		PPCore.getInstance().getPolicyStatus(new PolicyCheckCallback());
	}

	/**
	 * Shows the welcome toast, then decides on secondary approval from PersonCert. No PersonCert,
	 * or one whose regYn is not Y, completes the login. With regYn Y: regNextYn other than Y opens
	 * PPMemberApprove with no extras; otherwise a remainDay of 0 or less opens it with state=cert
	 * and isMust=yes, while a positive remainDay, such as 3, completes the login. The stored login
	 * caller must be set.
	 */
	public static void loginMemberAuthFlow() {
		
		// login toast 생성
		PPLog.d("pplus_login", "welcome toast ");
		((PPImpl) PPImpl.getInstanceIfValid()).welcomeToast();

		Activity callerActivity = LoginControllerDataStore.getLoginCallerActivity();
		// getUserInfo 정상적으로 진행 시
		if(PPCore.getInstance().getPersonCert() != null) {
			PersonCert personCert = PPCore.getInstance().getPersonCert();
			if (personCert.getRegYn() == YN.Y) {
					// 보조인증 진행
					if(personCert.getRegNextYn() != YN.Y) {
						// 보조인증 바이패스 할 수 없을 경우
						// 보조인증 무조건 진행 해야함(state & isMust 셋팅 X)
						callerActivity.startActivity(new Intent(callerActivity, PPMemberApprove.class));
					} else {
						// 보조인증 바이패스 할 수 있을 경우
						// 남은 기간이 없으면 보조인증 무조건 진행 해야함(state & isMust 셋팅 O)
						if(personCert.getRemainDay() <= 0) {
							Intent approveIntent = new Intent(callerActivity, PPMemberApprove.class);
							approveIntent.putExtra("state", "cert");
							approveIntent.putExtra("isMust", "yes");
							callerActivity.startActivity(approveIntent);
						} else {
							// 로그인 성공
							PPLog.d("pplus_login", "Login Success... ");
							((PPImpl) PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
						}
					}
			} else {
				// 인증 받지 않는 유저
				// 로그인 성공
				PPLog.d("pplus_login", "Login Success... ");
				((PPImpl) PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
			}
		} else {
			// getUserInfo API 실패 시
			// 로그인 성공
			PPLog.d("pplus_login", "Login Success... ");
			((PPImpl) PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
		}
		
	}

	/**
	 * items is an array resource id; the listener receives the chosen row's position as which.
	 */
	public static AlertDialog makeActionSheet(final Context context, final int titleResId, final int items, final OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(titleResId).setItems(items, listener).create();
	}
	
	public static AlertDialog makeActionSheet(final Context context, final int titleResId, final String[] items, final OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(titleResId).setItems(items, listener).create();
	}
	
	public static AlertDialog makeConfirmDiag(final Context context, final String msg) {
		// -1 is never resolved as a string, because with useCancel false the single-button branch
		// uses pp_confirm.
		return makeConfirmDiag(context, msg, false, null, -1);
	}
	
	public static AlertDialog makeConfirmDiag(final Context context, final String msg, final boolean useCancel, final OnClickListener l, final int okButtonText) {
		return makeConfirmDiag(context, msg, useCancel, l, okButtonText, false, false);
	}
	/**
	 * 
	 * @param context
	 * @param msg
	 * @param useCancel
	 * @param l
	 * @param okButtonText
	 * @param isCancelNull - true 이면 취소(NEGATIVE) 버튼에 리스너를 달지 않는다.
	 * @param isYesNo
	 * @return
	 */
	public static AlertDialog makeConfirmDiag(final Context context, final String msg, final boolean useCancel, final OnClickListener l, final int okButtonText, boolean isCancelNull, boolean isYesNo) {
		// Builds an unshown dialog whose message gets a blank line above and below, 20 px side
		// padding and 16 sp text. isYesNo wins over useCancel and puts the no label on
		// BUTTON_POSITIVE and the yes label on BUTTON_NEGATIVE, so a listener seeing
		// BUTTON_NEGATIVE is seeing yes; useCancel puts okButtonText on positive and cancel on
		// negative; otherwise one confirm button appears. okButtonText is resolved only in the
		// useCancel branch.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);

		TextView text = new TextView(context);
		text.setText("\n" + msg + "\n");
		text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		text.setPadding(20, 0, 20, 0);
		text.setTextSize(16);

		text.setId(CONFIRM_DIAG_MSG_ID);
		layout.addView(text);
		dialog.setView(layout);
		// The default listener cancels on the negative button and does nothing more for the
		// others, since AlertDialog closes itself after any button click.
		OnClickListener listener = l == null ? new OnClickListener() {

			@Override
			public void onClick(final DialogInterface d, final int which) {
				if (Dialog.BUTTON_NEGATIVE == which) {
					try {
						d.cancel();
					} catch (Exception e) {
						PPLog.w("pplus_ui", "cancel diag failed", e);
					}
				}
			}
		} : l;
		
		if (isYesNo) {
			
			dialog.setButton(Dialog.BUTTON_POSITIVE, context.getString(R.string.pp_no), listener);
			// With isCancelNull the negative button has no listener, so pressing it only closes
			// the dialog.
			dialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.pp_yes), isCancelNull ? null : listener);
		}
		
		else if (useCancel) {
			
			dialog.setButton(Dialog.BUTTON_POSITIVE, context.getString(okButtonText), listener);
			dialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(R.string.pp_cancel), isCancelNull ? null : listener);
		} else {
			// This two-argument setButton sets the positive button.
			dialog.setButton(context.getString(R.string.pp_confirm), listener);
		}
		return dialog;
	}
	
	/**
	 * lButton labels BUTTON_POSITIVE and rbutton BUTTON_NEGATIVE, both string resource ids; with
	 * no listener given, either button cancels the dialog.
	 */
	public static AlertDialog makeCustomYesNoDiag(final Context context, final String msg, final OnClickListener l, final int lButton, final int rbutton) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();

		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);

		TextView text = new TextView(context);
		text.setText("\n" + msg + "\n");
		text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		text.setPadding(20, 0, 20, 0);
		text.setTextSize(16);

		text.setId(CONFIRM_DIAG_MSG_ID);
		layout.addView(text);
		dialog.setView(layout);
		OnClickListener listener = l == null ? new Dialog.OnClickListener() {

			@Override 
			public void onClick(final DialogInterface d, final int which) {
				try {
					d.cancel();
				} catch (Exception e) {
					PPLog.w("pplus_ui", "cancel diag failed", e);
				}
			}
		} : l;
		dialog.setButton(Dialog.BUTTON_POSITIVE, context.getString(lButton), listener);
		dialog.setButton(Dialog.BUTTON_NEGATIVE, context.getString(rbutton), listener);
		
		return dialog;
	}
	
	/**
	 * The message is today's date string followed by resource texts: when used, fromCaptcha picks
	 * pp_eula_push_day_night over pp_eula_push_day, then pp_eula_push_confirm follows; when not
	 * used, pp_eula_push_day_night and pp_eula_push_refuse are shown whatever fromCaptcha is. It
	 * appears as a short custom-view toast centred horizontally, with 40/30/40/50 px padding over
	 * the pp_noti_bg drawable.
	 */
	public static void makeEulaConfirmToast(final Context appContext, final boolean used, final boolean fromCaptcha) {
		String prefix = Utility.getTodayStr();
		String showMsg;
		if (used) {
			showMsg = prefix + " " + appContext.getString(fromCaptcha ? R.string.pp_eula_push_day_night : R.string.pp_eula_push_day) + " "
			+ appContext.getString(R.string.pp_eula_push_confirm);
		} else {
			showMsg = prefix + " " + appContext.getString(R.string.pp_eula_push_day_night) + " " + appContext.getString(R.string.pp_eula_push_refuse);
		}
		
		
		Toast toast = new Toast(appContext);
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		TextView contentView = new TextView(appContext);
		contentView.setTextColor(Color.BLACK);
		contentView.setBackgroundResource(R.drawable.pp_noti_bg);
		contentView.setGravity(Gravity.CENTER);
		contentView.setText(showMsg);
		contentView.setPadding(40, 30, 40, 50);
		
		toast.setView(contentView);
		toast.show();
		
	}
	
	public static AlertDialog makeYesNoDiag(final Context context, final String msg, final OnClickListener l) {
		// okButtonText 0 is never looked up, because isYesNo true skips the branch that resolves
		// it; the no label sits on the positive button and yes on the negative.
		return makeConfirmDiag(context, msg, true, l, 0, false, true);
	}

	
	/**
	 * Posts with an int id and no tag; a later post with the same id replaces the earlier one.
	 */
	public static void notifyNotification(final Context context, final Notification notification, final int notifyId) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notifyId, notification);
	}
	
	/**
	 * Posts with the String as tag and 0 as id, the same scheme the push notification builders
	 * use, so a matching tag replaces that notification.
	 */
	public static void notifyNotification(final Context context, final Notification notification, final String notifyId) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notifyId, 0, notification);
	}

	/**
	 * Reads the file path and the rotation in degrees from MediaStore for the picked URI; data
	 * must be non-null. A null cursor or empty path gives null. Normally ImageGetter decodes,
	 * rotates and resizes the image and saves a temporary PNG whose path replaces the original; if
	 * any step throws, the original file is decoded as-is and its path kept, so the returned path
	 * may point to either.
	 */
	@SuppressWarnings("deprecation")
	public static ImageLibraryItem onReturnFromImageLibrary(final Activity ctx, final Intent data) {
		Uri returnUri = data.getData();
		
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
		Cursor cursor = ctx.getContentResolver().query(returnUri, projection, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndex(projection[0]));
			int orientation = cursor.getInt(cursor.getColumnIndex(projection[1]));
			// The cursor is closed as soon as the two values are read, before the slower decoding
			// starts.
			cursor.close();

			if (path == null || path.length() == 0) {
				return null;
			}

			Bitmap bitmap = null;
			try {
				Bitmap original = ImageGetter.decodeFile(new File(path));
				bitmap = ImageGetter.resize(original, orientation, null);
				File imageFile = ImageGetter.createTempPngFile(bitmap);
				path = imageFile.getAbsolutePath();
			} catch (Exception e) {
				PPLog.e("pplus", "image decode failed", e);
				bitmap = BitmapFactory.decodeFile(path);
			}
			return new ImageLibraryItem(bitmap, path, orientation);
		}
		return null;
	}
	
	/**
	 * Converts the result Intent of the three picker request codes into an ImageLibraryItem; any
	 * other code gives null.
	 */
	public static ImageLibraryItem onReturnImageGet(final Activity activity, final Intent data, final int request) {
		switch (request) {
		case REQ_CODE_GET_IMG_CAM /*CAM*/: {
			Bitmap bitmap = null;
			try {
				// The camera's thumbnail in the data extra is used when present; otherwise the
				// full image is read from the result URI.
				if (data.getExtras() != null) {
					bitmap = (Bitmap) data.getExtras().get("data");
				}

				if (bitmap == null) {
                    InputStream decodeImageStream = null;
                    InputStream decodeImageStream2 = null;
					try {
                        // The same URI is opened twice and both streams go to
                        // ImageGetter.decodeStream; both are closed in finally whether decoding
                        // succeeds or fails.
                        decodeImageStream = activity.getContentResolver().openInputStream(data.getData());
                        decodeImageStream2 = activity.getContentResolver().openInputStream(data.getData());
						bitmap = ImageGetter.decodeStream(decodeImageStream, decodeImageStream2);
					} catch (Exception e) {
						PPLog.w("pplus", "image get from camera failed", e);
					} finally {
						Util.closeQuietly(decodeImageStream);
                        Util.closeQuietly(decodeImageStream2);
					}
				}

				// Camera images are resized without orientation data and saved as a temporary PNG
				// reported with orientation 0; any exception in this case yields null.
				Bitmap original = bitmap;
				bitmap = ImageGetter.resize(original, null, null);
				if (bitmap != null) {
					File imageFile = ImageGetter.createTempPngFile(bitmap);
					String imagePath = imageFile.getAbsolutePath();
					return new ImageLibraryItem(bitmap, imagePath, 0);
				}
				return null;
			} catch (Exception e) {
				PPLog.w("pplus", "get image from cam failed", e);
				return null;
			}
		}
		case REQ_CODE_GET_IMG_LIBRARY /*Library*/:
			return onReturnFromImageLibrary(activity, data);
		case REQ_CODE_GET_IMG_EMOTICON /*EMOTICON*/: {
			// The emoticon picker returns the chosen bitmap under EXTRA_EMOTICON_RESULT_IMAGE_KEY.
			Bitmap bitmap = (Bitmap) data.getExtras().get(PPExtra.EXTRA_EMOTICON_RESULT_IMAGE_KEY);
			
			// The emoticon case has no try block, so a missing extra or a failure while writing
			// the PNG propagates to the caller.
			File imageFile = ImageGetter.createTempPngFile(bitmap);
			String imagePath = imageFile.getAbsolutePath();
			return new ImageLibraryItem(bitmap, imagePath, 0);
		}
		}
		return null;
	}
	
	/**
	 * Targets the com.google.android.camera package when it is installed and otherwise lets the
	 * system choose any capture app; the result returns under REQ_CODE_GET_IMG_CAM for
	 * onReturnImageGet.
	 */
	public static void openCamera(Activity activity) throws IOException {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if(isPackageExists(activity, "com.google.android.camera")) {
			cameraIntent.setPackage("com.google.android.camera");
		}
		activity.startActivityForResult(cameraIntent, REQ_CODE_GET_IMG_CAM);
	}
	
	public static void openDashboard(final Context ctx) {
		// Resetting the cached orientation first makes the next getScreenOrientation call read the
		// config and display again.
		resetScreenOrientation();
		
		Intent i = new Intent(ctx, PPMainMe.class);

		// NEW_TASK allows ctx to be a non-activity context; CLEAR_TOP brings an existing PPMainMe
		// forward and finishes whatever sits above it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		ctx.startActivity(i);
		
		Cache.cleanup();
		ImageGetter.resetNotExistUrlSet();
	}
	
	public static void openEmoticon(Activity activity) {
		Intent i = new Intent(activity, PPChooseEmoticon.class);
		// The chosen emoticon bitmap returns under REQ_CODE_GET_IMG_EMOTICON in the PPExtra
		// emoticon result key, which onReturnImageGet reads.
		activity.startActivityForResult(i, REQ_CODE_GET_IMG_EMOTICON);
	}
	
	public static void openFriendBlock(final Context context) {
		final Intent i = new Intent(context, PPFriendBlock.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	public static void openImageLibrary(Activity activity) {
		// The pick result returns under REQ_CODE_GET_IMG_LIBRARY and is read by
		// onReturnFromImageLibrary through onReturnImageGet.
		Intent imageLibraryIntent = new  Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		imageLibraryIntent.setType("vnd.android.cursor.dir/image"); 
		activity.startActivityForResult(imageLibraryIntent, REQ_CODE_GET_IMG_LIBRARY);
	}
	
	/**
	 * profileType must be non-null; nickname, gender, image and area each open their own editor
	 * screen in a new task, and any other value opens nothing.
	 */
	@SuppressWarnings("rawtypes")
	public static void openProfile(final Context context, final String profileType, final PPCallback callback) {
		if (profileType.equals("nickname")) {
			Class clazz = PPSetProfileNickname.class;
			Intent intent = new Intent(context, clazz);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		} 
		else if (profileType.equals("gender")) {
			Class clazz = PPSetProfileGender.class;
			Intent intent = new Intent(context, clazz);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (profileType.equals("image")) {
			final Class clazz = PPSetProfileImage.class;
			Intent intent = new Intent(context, clazz);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (profileType.equals("area")) {
			final Class clazz = PPSetProfileArea.class;
			Intent intent = new Intent(context, clazz);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public static boolean openUrl(final Context context, final String url) {
		boolean isOpened = false;
		// Blank or null URLs return false without starting anything. isOpened is set true before
		// startActivity so only an ActivityNotFoundException turns it back to false; other
		// exceptions propagate.
		if( url != null && url.trim().length() >= 1 ) {
			try {
				isOpened = true;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// 최근 기록에 남기지 않음
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			} catch(ActivityNotFoundException e ) {
				isOpened = false;
				PPLog.e("pplus", "Intent.ActionView can't address ... " + url, e);
			}
		}
		return isOpened;
	}

	/**
	 * 최근 기록에 남도록 url을 연다.
	 */
	public static boolean openUrlUseHistory(final Context context, final String url) {
		// Same contract as openUrl, except that the opened activity may appear in the recents
		// list.
		boolean isOpened = false;
		if( url != null && url.trim().length() >= 1 ) {
			try {
				isOpened = true;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
					
				context.startActivity(intent);
				
			} catch(ActivityNotFoundException e ) {
				isOpened = false;
				PPLog.e("pplus", "Intent.ActionView can't address ... " + url, e);
			}
		}
		
		return isOpened;
	}
	
	public static void openUrlWithInternalBrowser(final Context context, final String url) {
		// Blank or null URLs are ignored without notice; otherwise PPInLinkWebViewActivity
		// receives the address under the "url" extra.
		if( url != null && url.trim().length() >= 1 ) {
			Intent intent = new Intent(context, PPInLinkWebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", url);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Registering the same activity twice adds it twice, and a later unregisterActivity then drops
	 * only one copy.
	 */
	public static void registerActivity(final Activity aActivity) {
		ppActivities.add(aActivity);
	}

	public static void resetScreenOrientation() {
		screenOrientation = 0;
	}

	public static void sendMail(final Activity acitivity, final String subject, final String body) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 limits the chooser to apps that handle e-mail; the body is HTML turned
		// into styled text by Html.fromHtml.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		acitivity.startActivity(Intent.createChooser(intent, acitivity.getString(R.string.pp_sendmail)));
	}
	
	/**
	 * Shows or removes a loading overlay on a list row according to item.isProcessing(). While
	 * processing, the given buttons stop taking clicks and look pressed; otherwise they are
	 * released. parent must be a RelativeLayout. The overlay is found by an id equal to the
	 * pp_row_loading layout id, which it receives when inflated, so it is added once and reused,
	 * and its background is reset on every processing call.
	 */
	public static void setLoading(final LayoutInflater inflater, final Resources rsc, final View parent, final PPCommonButtonItem item, final int i, final int count, Button ... btns) {
		View loadingView = parent.findViewById(R.layout.pp_row_loading);
		if (btns != null) {
			for (Button btn : btns) {
				if (btn != null) {
					btn.setClickable(!item.isProcessing());
					btn.setPressed(item.isProcessing());
				}
			}
		}
		
		if (item.isProcessing()) {
			if (loadingView == null) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

				loadingView = inflater.inflate(R.layout.pp_row_loading, null);
				loadingView.setId(R.layout.pp_row_loading);
				((RelativeLayout) parent).addView(loadingView, lp);
			}
			setLoadingViewBackground(loadingView, i, count, rsc);
			
		} else if (!item.isProcessing() && loadingView != null) {
			((RelativeLayout) parent).removeView(loadingView);
		}
	}
	
	/**
	 * Rounds the overlay to the row's place among count rows: the first row of one gets all four
	 * corners, the first of several the top two, the last the bottom two, and middle rows keep
	 * their background. Example with count 3: i 0 top, i 1 unchanged, i 2 bottom. The radius comes
	 * from the first Resources passed in and is reused afterwards.
	 */
	private static void setLoadingViewBackground(final View view, final int i, final int count, final Resources rsc) {
		
		if (radius < 0) {
			radius = rsc.getDimensionPixelSize(R.dimen.pp_listview_radius);
			uppderR = new float[] { radius, radius, radius, radius, 0, 0, 0, 0 };
			lowerR = new float[] { 0, 0, 0, 0, radius, radius, radius, radius };
			bothR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		}

		RoundRectShape shape = null;
		
		if (i == 0) {
			shape = count == 1 ? new RoundRectShape(bothR, null, null) : new RoundRectShape(uppderR, null, null);
		} else if (i == count -1) {
			// last
			shape = new RoundRectShape(lowerR, null, null);
		}
		
		if (shape != null) {
			ShapeDrawable bgShape = new ShapeDrawable(shape);
			bgShape.getPaint().setColor(rsc.getColor(R.color.pp_row_loading_bg));
			view.setBackgroundDrawable(bgShape);
		}
	}
	
	/**
	 * 지정한 에러코드에 대한 다이얼로그 팝업띄우기
	 * @param context
	 * @param ErrorDiagCode
	 */
	public static void showAlertDialog(final Context context, final int ErrorDiagCode) {
		// Opens PPAlertDialog with the numeric code under the diagId extra; no task flag is added
		// to the Intent.
		Intent returnIntent = new Intent(context, PPAlertDialog.class);
		returnIntent.putExtra("diagId", ErrorDiagCode);
		context.startActivity(returnIntent);
	}
	
	public static void showAlertDialog(final Context context, final String errorString) {
		Intent returnIntent = new Intent(context, PPAlertDialog.class);
		returnIntent.putExtra("errorMsg", errorString);
		context.startActivity(returnIntent);
	}
	
	/**
	 * 예외 종류에 따른 에러코드로 다이얼로그 팝업띄우기
	 */
	public static void showAlertDialog(final Context context, final Throwable err) {
		// Timeout and request failures map to code 911, an expired token to 921, and anything
		// else, including null, to 912; the code is passed on as diagId.
		showAlertDialog(context, err instanceof TimeoutException || err instanceof RequestFailException ? 911 : err instanceof TokenExpiredException ? 921 : 912);
	}
	
	/**
	 * The message extra is omitted when errorString is null, and the dialog's result returns to
	 * activity under requestCode.
	 */
	public static void showAlertDialogForResult(Activity activity, int requestCode, String errorString) {
		Intent returnIntent = new Intent(activity, PPAlertDialog.class);
		if (errorString != null) {
			returnIntent.putExtra("errorMsg", errorString);
		}
		activity.startActivityForResult(returnIntent, requestCode);

	}
	
	public static void showAlertDialogInvokeLoginFail(final Context context, final Throwable t, final String callback) {
		Intent returnIntent = new Intent(context, PPAlertDialog.class);
		// The callback string is placed under the "errorMsg" key, beside the login-failure JSON
		// built from t.
		returnIntent.putExtra("BUNDLE_LOGIN_ERROR_JSONSTRING", JSONManager.getLoginFailString(t));
		returnIntent.putExtra("errorMsg", callback);
		context.startActivity(returnIntent);
	}
	
	public static void showConfirmDiag(final Context context, final String msg) {
		showConfirmDiag(context, msg, false, null);
	}
	
	public static void showConfirmDiag(final Context context, final String msg, final boolean useCancel, final OnClickListener l) {
		showConfirmDiag(context, msg, useCancel, l, R.string.pp_confirm);
	}
		
	/**
	 * Any throwable while building or showing, for example when the activity's window is gone, is
	 * logged instead of thrown, so callers get no signal that nothing appeared.
	 */
	public static void showConfirmDiag(final Context context, final String msg, final boolean useCancel, final OnClickListener l, final int okButtonText) {
		try {
			makeConfirmDiag(context, msg, useCancel, l, okButtonText).show();
		} catch (Throwable t) {
			PPLog.w("pplus_ui", "show confirm diag failed", t);
		}
	}
	
	/**
	 * Same as the overload above, with isCancelNull leaving the cancel button without a listener.
	 */
	public static void showConfirmDiag(final Context context, final String msg, final boolean useCancel, final OnClickListener l, final int okButtonText, boolean isCancelNull) {
		try {
			
			makeConfirmDiag(context, msg, useCancel, l, okButtonText, isCancelNull, false).show();
		} catch (Throwable t) {
			PPLog.w("pplus_ui", "show confirm diag failed", t);
		}
	}
	
	public static void showEula(final Activity ctx, final EulaLinkItem item) {
		Intent intent = new Intent(ctx, PPEula.class);
		// item goes in as an extra, so EulaLinkItem must be Serializable or Parcelable for this
		// putExtra call to compile.
		intent.putExtra("eula_item", item);
		ctx.startActivity(intent);
	}
	
	/**
	 * SHOW_IMPLICIT marks the request as not started by the user, so the system may ignore it;
	 * failures are logged.
	 */
	public static void showKeyboard(final Context ctx, final IBinder token, final View v) {
		try {
			((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		} catch (Throwable t) {
			PPLog.w("pplus_ui", "show keyboard failed", t);
		}
	}
	
	/**
	 * remove drops the first matching entry, and an activity that was never registered is ignored.
	 */
	public static void unregisterActivity(final Activity aActivity) {
		ppActivities.remove(aActivity);
	}
	
	/**
	 * A null selection shows an error and does not call handler. On upload failure a retry dialog
	 * appears: retry, the positive button, starts the whole upload again with the same arguments,
	 * and cancel, the negative one, passes the failure to handler. On success a confirmation is
	 * shown and handler receives true.
	 */
	public static void uploadImage(final ImageLibraryItem itemSelected, final Activity ctx, final ApiCallback<Boolean> handler) {
		
		if (itemSelected == null) {
			showConfirmDiag(ctx, ctx.getString(R.string.pp_err_update_memberprofile));
		} else {
			PPCore.getInstance().uploadProfileImage(new ApiCallback<Boolean>() {

				@Override
				public void onFail(final Throwable e) {
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								UIHelper.uploadImage(itemSelected, ctx, handler);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								handler.onFail(e);
								break;
							}
						}
					};
					showConfirmDiag(ctx, ctx.getString(R.string.pp_err_update_img_occur), true, dialogClickListener, R.string.pp_retry);
				}
				
				@Override
				public void onSuccess(final Boolean data) {
					UIHelper.showConfirmDiag(ctx, ctx.getString(R.string.pp_msg_modify_success));
					handler.onSuccess(true);
				}
			}, itemSelected.getFilePath());
		}
	}
	
	/**
	 * Like the overload above, but on success the bitmap is stretched to the full display width
	 * and height before it goes into displayImageView; then handler is called, caches are cleared
	 * and the file at the item's path goes to ImageGetter.clearTempFile, with any error there only
	 * logged.
	 */
	public static void uploadImage(final ImageLibraryItem itemSelected, final Activity ctx, final ApiCallback<Boolean> handler, final ImageView displayImageView) {
		
		
		if (itemSelected == null) {
			showConfirmDiag(ctx, ctx.getString(R.string.pp_err_update_memberprofile));
		} else {
			PPCore.getInstance().uploadProfileImage(new ApiCallback<Boolean>() {
				
				@Override
				public void onFail(final Throwable e) {
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Retry calls this same overload, so each attempt keeps the same
								// ImageView as display target.
								UIHelper.uploadImage(itemSelected, ctx, handler, displayImageView);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								handler.onFail(e);
								break;
							}
						}
					};
					showConfirmDiag(ctx, ctx.getString(R.string.pp_err_update_img_occur), true, dialogClickListener, R.string.pp_retry);
				}
				
				@Override
				public void onSuccess(final Boolean data) {
					Bitmap bitmap = itemSelected.getImageFile();
					String	path = itemSelected.getFilePath();
					Display display = ctx.getWindowManager().getDefaultDisplay();
					// Aspect ratio is not kept: a 400x400 image on a 720x1280 display becomes
					// 720x1280, with filtering smoothing the stretch.
					Bitmap orientedBitmap = Bitmap.createScaledBitmap(bitmap, display.getWidth(), display.getHeight(), true);

					displayImageView.setImageBitmap(orientedBitmap);
					UIHelper.showConfirmDiag(ctx, ctx.getString(R.string.pp_msg_modify_success));
					
					handler.onSuccess(true);
					Cache.cleanup();
					ImageGetter.clear();
					
					try {
						ImageGetter.clearTempFile(new File(path));
					} catch (Exception e) {
						PPLog.e(e);
					}
				}

			}, itemSelected.getFilePath());
		}
	}
	
	/**
	 * Same flow as the ImageView overload, with the success bitmap shown in the PPPlayerInfo's
	 * image view and retries keeping the same item.
	 */
	@SuppressWarnings("deprecation")
    public static void uploadImage(final ImageLibraryItem itemSelected, final Activity ctx, final ApiCallback<Boolean> handler, final PPPlayerInfo item) {
		
		if (itemSelected == null) {
			showConfirmDiag(ctx, ctx.getString(R.string.pp_err_update_memberprofile));
		} else {
			PPCore.getInstance().uploadProfileImage(new ApiCallback<Boolean>() {

				@Override
				public void onFail(final Throwable e) {
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {

							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								UIHelper.uploadImage(itemSelected, ctx, handler, item);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								handler.onFail(e);
								break;
							}
						}
					};

					showConfirmDiag(ctx, ctx.getString(R.string.pp_err_update_img_occur), true, dialogClickListener, R.string.pp_retry);
				}
				
				@Override
				public void onSuccess(Boolean member) {
					Bitmap bitmap = itemSelected.getImageFile();
					String	path = itemSelected.getFilePath();

					Display display = ctx.getWindowManager().getDefaultDisplay();
					Bitmap orientedBitmap = Bitmap.createScaledBitmap(bitmap, display.getWidth(), display.getHeight(), true);

					item.getImage().setImageBitmap(orientedBitmap);
					UIHelper.showConfirmDiag(ctx, ctx.getString(R.string.pp_msg_modify_success));

					handler.onSuccess(true);
					Cache.cleanup();
					ImageGetter.clear();

					try {
						ImageGetter.clearTempFile(new File(path));
					} catch (Exception e) {
						PPLog.e(e);
					}
				}
			}, itemSelected.getFilePath());
		}
	}
	
	
}
