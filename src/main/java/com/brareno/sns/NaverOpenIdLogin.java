/*
 * Runs a login screen with the Naver OAuth library and returns its access token to the caller
 * through the activity result. onCreate checks that the manifest meta-data holds a Naver
 * application id, then reads the client id, secret, name and callback from the intent extras.
 * initData initializes the shared OAuthLogin instance, and onCreate then starts the library's
 * login activity. The handler built in initData receives the outcome and finishes the screen
 * through setAccessToken or setError. mContext and the client fields must be set before initData
 * runs, because both init and the handler read them.
 */
package com.brareno.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhn.android.naverlogin.OAuthLoginHandler;

public class NaverOpenIdLogin extends Activity {
    private static final String TAG = "pplus_NaverOpenIdLogin";
    
    /**
     * RESULT_USER_CANCEL is 0, the same value as Activity.RESULT_CANCELED, so callers see a user
     * cancel as an ordinary cancel; failures use -2.
     */
    public static final int RESULT_FAILED = -2;
    public static final int RESULT_USER_CANCEL = 0;
    
    /**
     * Also copied into OAuthLoginDefine.DEVELOPER_VERSION in onCreate.
     */
    public static boolean DEBUG = false;
    
    /**
     * Manifest meta-data key; a non-null string under it is the only availability test.
     */
    private static final String KEY_APP_ID_NAVER = "com.brareno.sns.Naver.ApplicationId";

    public static String BUNDLE_KEY_ACCESS_TOKEN = "access_token";
    public static String BUNDLE_KEY_ERROR_DETAIL = "error_detail";
    public static String BUNDLE_KEY_PROFILE_IMG_URL = "profile_img_url";
    public static String BUNDLE_KEY_SNS_ACTION = "sns_action";
    
    /**
     * Extras read by onCreate; id, secret and callback are required, while the name is optional.
     */
    public static String BUNDLE_KEY_CLIENT_ID = "client_id";
    public static String BUNDLE_KEY_CLIENT_SECRET = "client_secret";
    public static String BUNDLE_KEY_CLIENT_NAME = "client_name";
    public static String BUNDLE_KEY_CALLBACK = "callback";
    
    Context mContext;
    OAuthLogin mOAuthLoginInstance;
    
    private String mProviderClientId;
    private String mProviderClientSecret;
    private String mProviderClientName;
    private String mCallBackIntent;
    private OAuthLoginHandler mOAuthLoginHandler;

    /**
     * Returns null when the application has no meta-data bundle, the key is absent or the lookup
     * throws.
     */
    private static String getMetaDataString(final Context context, final String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                return ai.metaData.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initData() {
        mOAuthLoginInstance = OAuthLogin.getInstance();
        // Must run after onCreate has read the extras, since init takes the client values
        // directly.
        mOAuthLoginInstance.init(mContext, mProviderClientId, mProviderClientSecret, mProviderClientName, mCallBackIntent);

        mOAuthLoginHandler = new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (success) {
                    // All four token values are read, but only the access token is returned; the
                    // tokens are masked in the log.
                    String accessToken = mOAuthLoginInstance.getAccessToken(mContext);
                    String refreshToken = mOAuthLoginInstance.getRefreshToken(mContext);
                    long expiresAt = mOAuthLoginInstance.getExpiresAt(mContext);
                    String tokenType = mOAuthLoginInstance.getTokenType(mContext);
                    Log.i(TAG, "OAuthLoginHandler accessToken:" + (accessToken != null ? "***" : null) + ", refreshToken:" + (refreshToken != null ? "***" : null) + ", expiresAt:" + expiresAt + ", tokenType:" + tokenType);

                    setAccessToken(accessToken);
                } else {
                    // The library's last error description becomes the result detail, which
                    // setError checks for "user_cancel".
                    String errorCode = mOAuthLoginInstance.getLastErrorCode(mContext).getCode();
                    String errorDesc = mOAuthLoginInstance.getLastErrorDesc(mContext);
                    Log.e(TAG, "OAuthLoginHandler errorCode:" + errorCode + ", errorDesc:" + errorDesc);

                    setError(errorDesc);
                }
            }
        };
    }

    public static final boolean isAvailable(Context context) {
        return isNaverAvailable(context);
    }

    private static boolean isNaverAvailable(Context context) {
        boolean r = false;
        try {
            // Logging the version touches OAuthLogin first; any exception in this block yields
            // false.
            Log.i(TAG, "naver oauth lib version: " + OAuthLogin.getVersion());
            String naverAppId = getMetaDataString(context, KEY_APP_ID_NAVER);
            if (naverAppId != null) {
                r = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
    
    final void setAccessToken(final String token) {
        final Intent result = new Intent();
        result.putExtra(BUNDLE_KEY_ACCESS_TOKEN, token);
        setResult(RESULT_OK, result);
        finish();
    }

    final void setError(final String detail) {
        final Intent result = new Intent();
        result.putExtra(BUNDLE_KEY_ERROR_DETAIL, detail != null ? detail : "Unknown");
        // Only the exact detail "user_cancel" gives RESULT_USER_CANCEL; null and every other
        // detail give RESULT_FAILED.
        if (detail != null && detail.equals("user_cancel")) {
        	setResult(RESULT_USER_CANCEL, result);
        } else {
        	setResult(RESULT_FAILED, result);
        }
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check naver login is available
        if (!isNaverAvailable(this)) {
            // Without the meta-data id the screen ends as failed with no extras.
            setResult(RESULT_FAILED);
            finish();
            return;
        }

        // The library's debug mode follows DEBUG; it is a static field, so it applies to the whole
        // process.
        OAuthLoginDefine.DEVELOPER_VERSION = DEBUG;
        // Kept for initData and the handler, which read tokens through it.
        mContext = this;

        mProviderClientId = getIntent().getStringExtra(BUNDLE_KEY_CLIENT_ID);
        mProviderClientSecret = getIntent().getStringExtra(BUNDLE_KEY_CLIENT_SECRET);
        mProviderClientName = getIntent().getStringExtra(BUNDLE_KEY_CLIENT_NAME);
        mCallBackIntent = getIntent().getStringExtra(BUNDLE_KEY_CALLBACK);
        // TextUtils.isEmpty also covers null, so each of these three must be non-empty; the client
        // name is not checked.
        if (mProviderClientId == null || TextUtils.isEmpty(mProviderClientId) ||
                mProviderClientSecret == null || TextUtils.isEmpty(mProviderClientSecret) ||
                mCallBackIntent == null || TextUtils.isEmpty(mCallBackIntent)) {
            setError("invalid intent parameter(" +
                    "BUNDLE_KEY_CLIENT_ID" +
                    " or " +
                    "BUNDLE_KEY_CLIENT_SECRET" +
                    " or " +
                    "BUNDLE_KEY_CALLBACK" +
                    "_INTENT"
                    );
            return;
        }
        // The secret is masked in the log; the id, name and callback are logged as given.
        Log.i(TAG, "intent parameter " +
                "providerClientId:" + mProviderClientId +
                ", " +
                "providerClientSecret:" + "***" +
                ", " +
                "providerClientName:" + mProviderClientName +
                ", " +
                "callBackIntent:" + mCallBackIntent
                );

        initData();
        
        // For a "register" action, the library's logout runs before login starts.
        if ("register".equals(getIntent().getStringExtra(BUNDLE_KEY_SNS_ACTION))) {
            Log.i(TAG, "naver open id logout called");
            mOAuthLoginInstance.logout(mContext);
        }
        
        // The login result returns asynchronously through mOAuthLoginHandler.
        mOAuthLoginInstance.startOauthLoginActivity(this, mOAuthLoginHandler);
    }
}
