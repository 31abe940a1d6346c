/*
 * Keeps login-flow state in static fields that the login screens share for the life of the
 * process: the activity that opened login, the merged app list parsed from JSON, and a member id.
 */
package com.brareno.ui.activity.login;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;

import java.util.ArrayList;

public class LoginControllerDataStore {

    private LoginControllerDataStore() {
    }

    /**
     * Set by whatever starts the login flow; the login screens use it as the Context for their
     * next intents after they finish themselves.
     */
    private static Activity loginCallerActivity = null;

    public static void saveLoginCallerActivity(Activity loginCallerActivity) {
        LoginControllerDataStore.loginCallerActivity = loginCallerActivity;
    }

    public static Activity getLoginCallerActivity() {
        return loginCallerActivity;
    }

    private static ArrayList<App> apps = null;

    /**
     * Gson's TypeToken keeps the App element type. Null input and parse failures, which are only
     * logged, leave the stored list unchanged.
     */
    public static void saveMergedApps(String value) {
        if (value != null) {
            try {
                ArrayList<App> getApps = Util.getGson().fromJson(value, new TypeToken<ArrayList<App>>() { }.getType());
                saveMergedApps(getApps);
            } catch (Throwable t) {
                PPLog.w("pplus", "parse json string of player's app failed", t);
            }
        }
    }

    public static void saveMergedApps(ArrayList<App> value) {
        apps = value;
    }

    public static ArrayList<App> getMergedApps() {
        return apps;
    }

    /**
     * Resets only the app list; the caller activity and member id keep their values.
     */
    public static void clearData() {
        apps = null;
    }

    /**
     * Reads 0 until a caller sets it.
     */
    private static long memberSettingBeforeMemberId = 0L;

    public static void setMemberSettingBeforeMemberId(long memberId) {
        memberSettingBeforeMemberId = memberId;
    }

    public static long getMemberSettingBeforeMemberId() {
        return memberSettingBeforeMemberId;
    }
}
