/*
 * Reads SNS_PROVIDER and SNS_ACTION from its intent, launches the provider's sign-in screen for
 * result, and turns its answer into either a login call or an error for the waiting callback.
 * providerIntent and token are static and need no instance of this activity. Every failure path
 * goes through fail, which takes the callback from CallbackManager, passes it a JSON message from
 * JSONManager and finishes the activity.
 */
package com.brareno.ui.sns.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brareno.core.PPCallback;
import com.brareno.core.exception.PPException;
import com.brareno.sns.GoogleLogin;
import com.brareno.sns.NaverOpenIdLogin;
import com.brareno.ui.PPImpl;
import com.brareno.ui.internal.CallbackManager;
import com.brareno.ui.internal.JSONManager;

/**
 * Signs in with a social provider for PPImpl.loginBySNS: runs the provider's sign-in screen
 * (GoogleLogin, NaverOpenIdLogin) and logs in with the token it returns. The result goes to the
 * callback kept under CallbackManager.SNS_OAUTH.
 */
public class PPSnsOAuth extends Activity {
    /**
     * Request code for the provider screen; onActivityResult does not check it.
     */
    static final int REQ_PROVIDER = 1;
    /**
     * Manifest meta-data keys for the Naver client id and secret, read by metaData.
     */
    static final String NAVER_APP_ID = "com.brareno.sns.Naver.ApplicationId";
    static final String NAVER_APP_SECRET = "com.brareno.sns.Naver.ApplicationSecret";

    private String provider;

    /** The sign-in screen of provider, or null when the SDK has none for it. */
    public static Intent providerIntent(Context ctx, String provider, String action) {
        // Stays null for any provider other than "google" and "nopenid", and onCreate then reports
        // that through fail.
        Intent intent = null;
        if ("google".equals(provider)) {
            intent = new Intent(ctx, GoogleLogin.class);
            intent.putExtra(GoogleLogin.BUNDLE_KEY_SNS_ACTION, action);
        } else if ("nopenid".equals(provider)) {
            intent = new Intent(ctx, NaverOpenIdLogin.class);
            intent.putExtra(NaverOpenIdLogin.BUNDLE_KEY_SNS_ACTION, action);
            intent.putExtra(NaverOpenIdLogin.BUNDLE_KEY_CLIENT_ID, metaData(ctx, NAVER_APP_ID));
            intent.putExtra(NaverOpenIdLogin.BUNDLE_KEY_CLIENT_SECRET, metaData(ctx, NAVER_APP_SECRET));
            intent.putExtra(NaverOpenIdLogin.BUNDLE_KEY_CLIENT_NAME, ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString());
            intent.putExtra(NaverOpenIdLogin.BUNDLE_KEY_CALLBACK, ctx.getPackageName());
        }
        return intent;
    }

    /** The token in a provider screen's result, or null. */
    public static String token(String provider, Intent data) {
        if (data == null) {
            return null;
        }
        // Any provider other than "google" reads the Naver token key.
        return data.getStringExtra("google".equals(provider) ? GoogleLogin.BUNDLE_KEY_ACCESS_TOKEN
                : NaverOpenIdLogin.BUNDLE_KEY_ACCESS_TOKEN);
    }

    private static String metaData(Context ctx, String key) {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or a failed package lookup yields null, so the Naver
            // screen then receives a null client id or secret.
            return ai.metaData == null ? null : ai.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provider = getIntent().getStringExtra("SNS_PROVIDER");
        Intent intent = providerIntent(this, provider, getIntent().getStringExtra("SNS_ACTION"));
        if (intent == null) {
            fail(JSONManager.composeDelegateMsg(new PPException("no sign-in for provider " + provider), null));
        } else if (savedInstanceState == null) {
            startActivityForResult(intent, REQ_PROVIDER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String token = token(provider, data);
        if (resultCode == RESULT_OK && token != null) {
            // The callback is taken here and passed to loginBySNS; this activity calls neither of
            // its methods on this path.
            PPCallback cb = CallbackManager.getAndRemove(CallbackManager.SNS_OAUTH);
            PPImpl.getInstanceIfValid().loginBySNS(this, provider, token, cb);
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled sign-in is reported with code 500 rather than an exception.
            fail(JSONManager.composeDelegateMsg(500, null));
        } else {
            // This branch also covers RESULT_OK when the screen returned no token.
            fail(JSONManager.composeDelegateMsg(new PPException("sign-in failed: " + provider), null));
        }
    }

    private void fail(String json) {
        PPCallback cb = CallbackManager.getAndRemove(CallbackManager.SNS_OAUTH);
        // When no callback is registered, the activity still finishes.
        if (cb != null) {
            cb.onError(json);
        }
        finish();
    }
}
