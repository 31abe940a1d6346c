package com.nhn.android.naverlogin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the portal's OAuth login library. Signing in stands for the portal's login page:
 * the device's first account of the portal's type signs in and gets a token that carries its
 * name (read back by the stand-in platform server); without one the sign-in fails with
 * no_account. Tokens are kept for the process until logout.
 */
public class OAuthLogin {
    public static final String ACCOUNT_TYPE = "com.nhn.android.naver";
    public static final String TOKEN_PREFIX = "stub-naver.";
    private static final long TOKEN_LIFETIME_MS = 3600 * 1000L;
    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private String clientId;
    private String accessToken;
    private String refreshToken;
    private long expiresAt;
    private OAuthErrorCode lastError = OAuthErrorCode.NONE;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void init(Context context, String clientId, String clientSecret, String clientName, String callbackIntent) {
        this.clientId = clientId;
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
        final boolean success = accounts.length > 0;
        if (success) {
            try {
                accessToken = TOKEN_PREFIX + Base64.encodeToString(accounts[0].name.getBytes("UTF-8"),
                        Base64.NO_WRAP | Base64.URL_SAFE);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            refreshToken = accessToken + ".refresh." + clientId;
            expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
            lastError = OAuthErrorCode.NONE;
        } else {
            lastError = OAuthErrorCode.NO_ACCOUNT;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.run(success);
            }
        });
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String getRefreshToken(Context context) {
        return refreshToken;
    }

    public String getTokenType(Context context) {
        return accessToken == null ? null : "bearer";
    }

    public long getExpiresAt(Context context) {
        return expiresAt;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastError;
    }

    public String getLastErrorDesc(Context context) {
        return lastError.getCode();
    }

    public void logout(Context context) {
        accessToken = null;
        refreshToken = null;
        expiresAt = 0;
    }
}
