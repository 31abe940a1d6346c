package com.nhn.android.naverlogin;

/**
 * Stand-in: told whether the sign-in succeeded.
 */
public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
