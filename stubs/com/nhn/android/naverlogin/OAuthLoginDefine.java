package com.nhn.android.naverlogin;

/**
 * Stand-in: library settings.
 */
public final class OAuthLoginDefine {
    public static boolean DEVELOPER_VERSION = false;

    private OAuthLoginDefine() {
    }
}
