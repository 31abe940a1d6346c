/*
 * Static logging facade over android.util.Log that writes debug, verbose, info and warning
 * messages only when PPCore reports the level as loggable or a forced-debug flag is set, while
 * error messages are written unconditionally. The forced flag is read lazily, once, from whether a
 * file named ppdebug.txt exists at the external storage root, and is then cached for the life of
 * the process. It also logs JSON response bodies with sensitive values masked:
 * printRemovedSecureLog parses the body, and iterDepth and iterArray rebuild it recursively,
 * replacing values whose keys Util.isSecureAttribute accepts.
 */
package com.brareno.core.internal.util;

import android.os.Environment;
import android.util.Log;

import com.brareno.core.LogLevel;
import com.brareno.core.internal.PPCore;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPLog {

    /**
     * Null means the debug file has not been checked yet; once set it is never reset, so creating
     * or deleting the file later has no effect until the process restarts.
     */
    private static Boolean forcedDebugMode = null;

    /**
     * check forced debug mode
     */
    private synchronized static void checkDebugFile() {
        // Any exception, such as the storage path being unavailable, leaves the flag false instead
        // of failing the log call.
        try {

            var file = new File(Environment.getExternalStorageDirectory().getPath() + "/ppdebug.txt");
            forcedDebugMode = file.exists();
            Log.d("pplus", "isForcedDebugMode:" + forcedDebugMode);
        } catch (Exception e) {
            forcedDebugMode = false;
        }
    }

    /**
     * check forced debug mode.
     */
    public static Boolean checkForcedDebugMode() {
        // This null check runs outside the synchronized method, so concurrent first callers may
        // each run checkDebugFile; each stores the result of the same file check.
        if (null != forcedDebugMode) {
            return forcedDebugMode;
        }
        checkDebugFile();
        return forcedDebugMode;
    }

    public static void d(String msg) {
        d("pplus", msg);
    }

    public static void d(String tag, String msg) {
        // Short-circuit order means the file is only checked when the level itself is not enabled.
        if (PPCore.isLoggable(LogLevel.DEBUG) || checkForcedDebugMode()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        e("pplus", msg);
    }

    /**
     * Error overloads skip both the level check and the forced-debug check.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void e(String msg, Throwable e) {
        e("pplus", msg, e);
    }

    public static void e(Throwable e) {
        e("pplus", String.valueOf(e), e);
    }

    public static void i(String msg) {
        i("pplus", msg);
    }

    public static void i(String tag, String msg) {
        if (PPCore.isLoggable(LogLevel.INFO) || checkForcedDebugMode()) {
            Log.i(tag, msg);
        }
    }

    /**
     * Copies only nested objects and arrays; primitive elements are dropped and empty objects
     * skipped, so [{"a":1}, "x", {}] becomes [{"a":1}].
     */
    private static JSONArray iterArray(final JSONArray root, final JSONArray array) {
        var destJsonArr = root;

        try {

            // Every caller shown passes null, so a fresh array is built each time.
            if (null == destJsonArr) {
                destJsonArr = new JSONArray();
            }

            for (int i = 0; i < array.length(); ++i) {
                final var obj = array.get(i);
                if (null == obj) {
                    continue;
                }
                if (obj instanceof JSONObject) {
                    final var objObject = (JSONObject) obj;
                    if (null != objObject.keys() && objObject.keys().hasNext()) {
                        destJsonArr.put(iterDepth(null, objObject));
                    }
                } else if (obj instanceof JSONArray) {
                    destJsonArr.put(iterArray(null, (JSONArray) obj));
                }

            }

        } catch (JSONException e) {
            // The walk stops at the first JSONException, but the partly filled array is still
            // returned.
            Log.e("pplus", "iterArray", e);
        }
        return destJsonArr;
    }

    private static JSONObject iterDepth(final JSONObject root, final JSONObject data) {
        JSONObject returnObject = root;

        try {
            if (null == returnObject) {
                returnObject = new JSONObject();
            }

            // Primitive values are copied as they are unless their key is secure, so
            // {"name":"a","pw":"x"} logs pw as "***" when Util.isSecureAttribute("pw") is true.
            final var it = data.keys();

            while (it.hasNext()) {
                final var n = it.next();
                final var obj = data.get(n);
                if (null == obj) {
                    continue;
                }

                if (obj instanceof JSONObject) {
                    final var subObject = (JSONObject) obj;
                    // An empty nested object is left out rather than written as {}.
                    if (null != subObject.keys() && subObject.keys().hasNext()) {
                        returnObject.put(n, iterDepth(null, subObject));
                    }
                } else if (obj instanceof JSONArray) {
                    returnObject.put(n, iterArray(null, (JSONArray) obj));
                } else {
                    // Masking is decided by key name alone; objects and arrays under a secure key
                    // are walked rather than masked.
                    if (Util.isSecureAttribute(n)) {
                        returnObject.put(n, "***");
                    } else {
                        returnObject.put(n, obj);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("pplus", "iterDepth", e);
        }
        return returnObject;
    }

    public static void printRemovedSecureLog(final String bodyString) {
        try {
            // A body that is not a JSON object, such as a top-level array, throws here and falls
            // through to the verbose message.
            final var jsonObj = new JSONObject(bodyString);

            i("pplus_network", "resp json object:" + iterDepth(null, jsonObj));
        } catch (Exception e) {
            // The failure note is logged at verbose level, so it appears only with debug logging
            // or the forced flag.
            v("pplus_network", "logging error. you can ignore this.");
        }
    }


    public static void v(String msg) {
        v("pplus", msg);
    }

    public static void v(String tag, String msg) {
        if (PPCore.isLoggable(LogLevel.DEBUG) || checkForcedDebugMode()) {
            Log.v(tag, msg);
        }
    }

    public static void w(String msg) {
        w("pplus", msg);
    }

    public static void w(String tag, String msg) {
        if (PPCore.isLoggable(LogLevel.WARN) || checkForcedDebugMode()) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable e) {
        if (PPCore.isLoggable(LogLevel.WARN) || checkForcedDebugMode()) {
            Log.w(tag, msg, e);
        }
    }

    public static void w(String msg, Throwable e) {
        w("pplus", msg, e);
    }

}
