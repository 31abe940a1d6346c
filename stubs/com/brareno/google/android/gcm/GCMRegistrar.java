/*
 * Registration stays on the device: register stores a random id at once instead of asking the push
 * service asynchronously, and checkDevice and checkManifest never throw, whatever the setup.
 */
package com.brareno.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the old GCM client helper. The push service it registered with is gone, so
 * registration is kept in preferences: register issues a local registration id at once.
 */
public final class GCMRegistrar {
    private static final String PREFS = "com.brareno.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_BACKOFF = "backoff";
    private static final int DEFAULT_BACKOFF_MS = 3000;

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void checkDevice(Context ctx) {
    }

    public static void checkManifest(Context ctx) {
    }

    public static String getRegistrationId(Context ctx) {
        return prefs(ctx).getString(KEY_REG_ID, "");
    }

    public static void setRegistrationId(Context ctx, String regId) {
        prefs(ctx).edit().putString(KEY_REG_ID, regId).apply();
    }

    public static boolean isRegistered(Context ctx) {
        return getRegistrationId(ctx).length() > 0;
    }

    public static void register(Context ctx, String... senderIds) {
        internalRegister(ctx, senderIds);
    }

    public static void internalRegister(Context ctx, String... senderIds) {
        setRegistrationId(ctx, "local-" + UUID.randomUUID());
    }

    public static void internalUnregister(Context ctx) {
        setRegistrationId(ctx, "");
    }

    public static int getBackoff(Context ctx) {
        return prefs(ctx).getInt(KEY_BACKOFF, DEFAULT_BACKOFF_MS);
    }

    public static void setBackoff(Context ctx, int backoff) {
        prefs(ctx).edit().putInt(KEY_BACKOFF, backoff).apply();
    }

    public static void resetBackoff(Context ctx) {
        setBackoff(ctx, DEFAULT_BACKOFF_MS);
    }
}
