package com.nhn.android.naverlogin;

/**
 * Stand-in: why the last sign-in failed.
 */
public enum OAuthErrorCode {
    NONE("none"), CLIENT_USER_CANCEL("user_cancel"), NO_ACCOUNT("no_account");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
