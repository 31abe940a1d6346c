/*
 * Static helpers shared across the core. GSON maps camelCase fields to snake_case JSON keys and
 * reads dates in DATE_FORMAT. newMap and newStringMap build parameter maps from alternating key
 * and value arguments. The device helpers read the build fingerprint, the package info and the
 * AccountManager, and isSecureAttribute tells which keys must be kept out of logs.
 */
package com.brareno.core.internal.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Patterns;

import com.brareno.core.internal.model.LocalCd;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers of the core: maps and lists from arguments, the JSON mapper for API replies
 * (snake_case keys), device and account facts.
 */
public class Util {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * LOWER_CASE_WITH_UNDERSCORES maps a field such as resultCode to the JSON key "result_code".
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat(DATE_FORMAT)
            .create();

    /**
     * isSecureAttribute matches these whole and without regard to case; a key that only contains
     * one of them, such as "old_password", does not match.
     */
    private static final List<String> SECURE_ATTRIBUTES = Arrays.asList("passwd", "password", "pw", "new_passwd",
            "access_token", "app_secret", "app_key");

    public static Gson getGson() {
        return GSON;
    }

    /** Map of alternating keys and values. */
    public static Map<String, Object> newMap(Object... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The loop stops when no value follows, so an odd trailing key is dropped: newMap("a", 1,
        // "b") gives {a=1}. A repeated key keeps the later value, and a key that is not a String
        // throws ClassCastException.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static Map<String, String> newStringMap(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @SafeVarargs
    public static <T> List<T> newList(T... items) {
        // Copies into an ArrayList because Arrays.asList is fixed-size, so the returned list can
        // grow.
        return new ArrayList<T>(Arrays.asList(items));
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // Close failures are swallowed, so this can be called again on a stream that is
                // already closed, as Cache.saveFile does after an error.
                c.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    /** True on an emulator image. */
    public static boolean isVM() {
        // Any one of these build traits is enough to count as an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || Build.PRODUCT.startsWith("sdk");
    }

    public static String getAppVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package info cannot be found.
            return "";
        }
    }

    /** The first e-mail address among the device's accounts, or null. */
    public static String getEmail(Context ctx) {
        List<String> emails = getLocalEmailAccounts(ctx);
        return emails.isEmpty() ? null : emails.get(0);
    }

    public static ArrayList<String> getLocalEmailAccounts(Context ctx) {
        ArrayList<String> emails = new ArrayList<String>();
        try {
            for (Account account : AccountManager.get(ctx).getAccounts()) {
                // Keeps only account names shaped like e-mail addresses, in the order the accounts
                // are listed, and adds each name once.
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
                    emails.add(account.name);
                }
            }
        } catch (SecurityException e) {
            // Without permission to read accounts, the list is returned as it stands when the
            // exception is thrown.
            PPLog.w("pplus", "no permission to read accounts");
        }
        return emails;
    }

    public static LocalCd getLocaleCode() {
        // Looks up the code by the default locale's language, for example "en".
        return LocalCd.getLocalCdByLangCd(Locale.getDefault().getLanguage());
    }

    /** True for keys whose values must not be logged. */
    public static boolean isSecureAttribute(String key) {
        // Lowercases with Locale.US, so "PASSWORD" matches on any device language, including
        // locales whose casing rules differ for I.
        return key != null && SECURE_ATTRIBUTES.contains(key.toLowerCase(Locale.US));
    }
}
