package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Method;

/**
 * Stand-in for the sign-in service's connection result. Resolving SIGN_IN_REQUIRED stands for
 * the account chooser: the device's first Google account becomes the signed-in one and the
 * activity gets RESULT_OK for requestCode (RESULT_CANCELED when the device has none).
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final String ACCOUNT_TYPE = "com.google";

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    /**
     * The real call starts the resolution intent; here onActivityResult is invoked by reflection
     * on a later main-looper turn, after this method returns.
     */
    public void startResolutionForResult(final Activity activity, final int requestCode)
            throws IntentSender.SendIntentException {
        Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
        final int result;
        if (accounts.length > 0) {
            GoogleApiClient.signIn(accounts[0].name);
            result = Activity.RESULT_OK;
        } else {
            result = Activity.RESULT_CANCELED;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
                            android.content.Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, requestCode, result, null);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
