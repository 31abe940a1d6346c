package com.google.android.gms.common;

/**
 * Stand-in: OAuth scope names.
 */
public final class Scopes {
    public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    private Scopes() {
    }
}
