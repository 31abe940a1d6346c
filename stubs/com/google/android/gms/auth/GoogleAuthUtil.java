package com.google.android.gms.auth;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

/**
 * Stand-in: issues an OAuth token for the signed-in account. The token carries the account name,
 * which the stand-in platform server reads back as the provider's user.
 */
public final class GoogleAuthUtil {
    public static final String TOKEN_PREFIX = "stub-google.";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException {
        if (accountName == null || !accountName.equals(GoogleApiClient.getSignedInAccount())) {
            throw new IOException("account not signed in: " + accountName);
        }
        return TOKEN_PREFIX + Base64.encodeToString(accountName.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
