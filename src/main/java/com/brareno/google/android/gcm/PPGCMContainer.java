/*
 * Holds one push message parsed from JSON and exposes it as typed values for notification
 * building. setGCMMessage fills the fields: it picks localized title and content keys when a plain
 * "title" is absent, maps the priority and defaults strings to Notification constants, and derives
 * the vibration and light patterns from the defaults bit mask. Several optional keys switch on
 * expandNotiBar, which asks for the richer layout. Colors are kept as hex strings and converted to
 * ARGB ints on each read by argb, with per-color fallbacks. Until setGCMMessage succeeds,
 * available() is false.
 */
package com.brareno.google.android.gcm;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.util.Log;

import com.brareno.core.internal.model.LocalCd;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPGCMContainer {

    /**
     * Null until set by setGCMMessage; available() requires type, title and content.
     */
    String title = null;
    String content = null;
    String type = null;
    String url = null;

    /**
     * Empty means no big image; a non-empty "noti_bg_image_url" also sets expandNotiBar.
     */
    String bigImageUrl = "";
    /**
     * These color strings are expected as eight hex digits, AARRGGBB; when the key is absent,
     * setGCMMessage fills in the default.
     */
    String bgNotiColorStr;
    String titleColorStr;
    String contentColorStr;
    String bgTopImageUrl = "";
    String bgBottomImageUrl = "";

    String bgTopImagePath = "";
    String bgBottomImagePath = "";

    /**
     * Read only when setDialogBGColor is true, which happens only when "bg_color" was present.
     */
    String bgColor;
    String extraInfo = "";
    String gcmNotificationLargeIcon = "";

    /**
     * 0 is Notification.PRIORITY_DEFAULT, which is kept when the message has no "priority" key.
     */
    int notiBarPriority = 0;
    /**
     * Sound and vibration are on unless a "defaults" key replaces this mask.
     */
    int notificationOptions = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

    boolean isOnGoing = false;
    boolean autoCancel = true;
    boolean onlyAlertOnce = true;

    /**
     * Set by any color key, a non-empty big image URL, or an explicit "vibrates" or "lights"
     * value.
     */
    boolean expandNotiBar = false;
    boolean setDialogBGColor = false;

    /**
     * Null when the vibrate bit is off.
     */
    long[] vibrates;
    /**
     * When set, holds {color, on time, off time}; null when the lights bit is off.
     */
    int[] lights;

    /**
     * Used only to read the app's "push_vibrate" meta-data.
     */
    private Context context = null;
    private static final String PP_GCM_COLOR_TITLE_DEFAULT = "FFFFFFFF";
    private static final String PP_GCM_COLOR_BG_DEFAULT = "FF000000";
    private static final String PP_GCM_COLOR_NOTI_BG_DEFAULT = "FF000000";
    private static final String PP_GCM_COLOR_CONTENT_DEFAULT = "FFAAAAAA";

    private static final String PP_GCM_TITLE_WORD = "title";
    private static final String PP_GCM_CONTENT_WORD = "content";

    public PPGCMContainer(Context context) {
        this.context = context;
    }

    public boolean autoCancel() {
        return autoCancel;
    }

    public boolean available() {
        return this.type != null && this.title != null && this.content != null;
    }

    public String getBGBottomImagePath() {
        return bgBottomImagePath;
    }

    public String getBGBottomImageURL() {
        return bgBottomImageUrl;
    }

    /**
     * Without a "bg_color" key this returns 0, fully transparent.
     */
    public int getBGColor() {
        if (setDialogBGColor)
            return argb(bgColor, PP_GCM_COLOR_BG_DEFAULT);
        else
            return 0;
    }

    public String getBGTopImagePath() {
        return bgTopImagePath;
    }

    public String getBGTopImageURL() {
        return bgTopImageUrl;
    }

    public String getBigImageURL() {
        return bigImageUrl;
    }

    public String getContent() {
        return this.content;
    }

    public int getContentColor() {
        return argb(contentColorStr, PP_GCM_COLOR_CONTENT_DEFAULT);
    }

    /**
     * Treated as HTML only when both "<" and "</" occur, so "a < b" stays plain text. Expects
     * content to be set.
     */
    public CharSequence getContentForHtml() {
        if (this.content.indexOf("<") >= 0 && this.content.indexOf("</") >= 0) {
            return Html.fromHtml(this.content);
        }

        return this.content;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public int[] getLight() {
        return this.lights;
    }

    public int getNotiBGColor() {
        return argb(bgNotiColorStr, PP_GCM_COLOR_NOTI_BG_DEFAULT);
    }

    public String getNotificationLargeIcon() {
        return this.gcmNotificationLargeIcon;
    }

    public int getNotificationOptions() {
        return this.notificationOptions;
    }

    public int getNotificationPriority() {
        return this.notiBarPriority;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTitleColor() {
        return argb(titleColorStr, PP_GCM_COLOR_TITLE_DEFAULT);
    }

    public CharSequence getTitleForHtml() {
        if (this.title.indexOf("<") >= 0 && this.title.indexOf("</") >= 0) {
            return Html.fromHtml(this.title);
        }

        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getURL() {
        return this.url;
    }

    public long[] getVibrates() {
        return this.vibrates;
    }

    public boolean isDialogBGColor() {
        return setDialogBGColor;
    }

    public boolean isExpandNoti() {
        return expandNotiBar;
    }

    public boolean isOnGoing() {
        return isOnGoing;
    }

    public boolean onlyAlertOnce() {
        return onlyAlertOnce;
    }

    /**
     * Returns false on a JSONException, but fields assigned before the failing key keep their
     * values.
     */
    public boolean setGCMMessage(JSONObject obj) {

        try {
            // Without a plain "title", keys are "title." / "content." followed by the locale code,
            // with ENG for any other locale. A missing localized key throws and makes the call
            // return false.
            if (!obj.has(PP_GCM_TITLE_WORD)) {
                if (Util.getLocaleCode() == LocalCd.KOR) {
                    this.title = obj.getString(PP_GCM_TITLE_WORD + "." + LocalCd.KOR);
                    this.content = obj.getString(PP_GCM_CONTENT_WORD + "." + LocalCd.KOR);

                } else if (Util.getLocaleCode() == LocalCd.JPN) {
                    this.title = obj.getString(PP_GCM_TITLE_WORD + "." + LocalCd.JPN);
                    this.content = obj.getString(PP_GCM_CONTENT_WORD + "." + LocalCd.JPN);

                } else if (Util.getLocaleCode() == LocalCd.ZHO) {
                    this.title = obj.getString(PP_GCM_TITLE_WORD + "." + LocalCd.ZHO);
                    this.content = obj.getString(PP_GCM_CONTENT_WORD + "." + LocalCd.ZHO);

                } else {
                    this.title = obj.getString(PP_GCM_TITLE_WORD + "." + LocalCd.ENG);
                    this.content = obj.getString(PP_GCM_CONTENT_WORD + "." + LocalCd.ENG);

                }
            } else {
                this.title = obj.getString(PP_GCM_TITLE_WORD);
                this.content = obj.getString(PP_GCM_CONTENT_WORD);
            }

            // "type" is required; its absence fails the whole parse.
            this.type = obj.getString("type");

            if (obj.has("url"))
                this.url = obj.getString("url");

            if (obj.has("title_color")) {
                this.titleColorStr = obj.getString("title_color");
                this.expandNotiBar = true;
            } else {
                this.titleColorStr = PP_GCM_COLOR_TITLE_DEFAULT;
            }

            if (obj.has("content_color")) {
                this.contentColorStr = obj.getString("content_color");
                this.expandNotiBar = true;
            } else {
                this.contentColorStr = PP_GCM_COLOR_CONTENT_DEFAULT;
            }

            if (obj.has("noti_bg_color")) {
                this.bgNotiColorStr = obj.getString("noti_bg_color");
                this.expandNotiBar = true;
            } else {
                this.bgNotiColorStr = PP_GCM_COLOR_NOTI_BG_DEFAULT;
            }

            // An empty URL is stored but does not expand the notification.
            if (obj.has("noti_bg_image_url")) {
                this.bigImageUrl = obj.getString("noti_bg_image_url");
                if (!this.bigImageUrl.isEmpty()) {
                    this.expandNotiBar = true;
                }
            }

            if (obj.has("bg_top_image_url")) {
                this.bgTopImageUrl = obj.getString("bg_top_image_url");
            }

            if (obj.has("bg_bottom_image_url")) {
                this.bgBottomImageUrl = obj.getString("bg_bottom_image_url");
            }

            if (obj.has("bg_top_image_path")) {
                this.bgTopImagePath = obj.getString("bg_top_image_path");
            }

            if (obj.has("bg_bottom_image_path")) {
                this.bgBottomImagePath = obj.getString("bg_bottom_image_path");
            }

            if (obj.has("extra_info")) {
                this.extraInfo = obj.getString("extra_info");
            }

            // An empty "bg_color" value still enables the dialog color, and argb then turns it
            // into 0.
            if (obj.has("bg_color")) {
                this.bgColor = obj.getString("bg_color");
                this.setDialogBGColor = true;
            } else {
                this.bgColor = "";
            }

            if (obj.has("gcm_notification_large_icon")) {
                this.gcmNotificationLargeIcon = obj.getString("gcm_notification_large_icon");
            }

            // Unrecognised priority strings map to PRIORITY_DEFAULT.
            if (obj.has("priority")) {
                String notiBarPriority = obj.getString("priority");

                if (notiBarPriority.equals("max")) {
                    this.notiBarPriority = Notification.PRIORITY_MAX;
                } else if (notiBarPriority.equals("high")) {
                    this.notiBarPriority = Notification.PRIORITY_HIGH;
                } else if (notiBarPriority.equals("low")) {
                    this.notiBarPriority = Notification.PRIORITY_LOW;
                } else if (notiBarPriority.equals("min")) {
                    this.notiBarPriority = Notification.PRIORITY_MIN;
                } else {
                    this.notiBarPriority = Notification.PRIORITY_DEFAULT;
                }
            }

            if (obj.has("defaults")) {
                // Tokens are split on "|" and trimmed. "all" wins and ends the loop, and unknown
                // tokens are ignored. For example, "sound | light" gives
                // DEFAULT_SOUND|DEFAULT_LIGHTS, dropping vibrate. A key with no known token leaves
                // the mask 0.
                String[] defaults = obj.getString("defaults").split("\\|");
                PPLog.d("pplus_gcm", "defaults : " + obj.getString("defaults") + ", "
                        + defaults.length);
                int opt = 0;
                for (String optStr : defaults) {
                    PPLog.d("pplus_gcm", " opt : " + optStr);
                    if (optStr.trim().equals("all")) {
                        opt = Notification.DEFAULT_ALL;
                        break;
                    } else if (optStr.trim().equals("vibrate")) {
                        opt |= Notification.DEFAULT_VIBRATE;
                    } else if (optStr.trim().equals("sound")) {
                        opt |= Notification.DEFAULT_SOUND;
                    } else if (optStr.trim().equals("light")) {
                        opt |= Notification.DEFAULT_LIGHTS;
                    }
                }
                this.notificationOptions = opt;
                PPLog.d("pplus_gcm", "notification options receive : " + this.notificationOptions);
            }

            // DEFAULT_ALL has every bit set, so it enables both this branch and the lights branch.
            if ((this.notificationOptions & Notification.DEFAULT_VIBRATE) != 0) {
                if (obj.has("vibrates")) {
                    JSONArray vibratesArray = obj.getJSONArray("vibrates");
                    this.vibrates = new long[vibratesArray.length()];
                    for (int i = 0; i < vibratesArray.length(); i++) {
                        this.vibrates[i] = vibratesArray.getLong(i);
                        PPLog.d("pplus_gcm", "vibrate " + i + " : " + this.vibrates[i]);
                    }
                    this.expandNotiBar = true;
                } else {
                    // Falls back to the app's "push_vibrate" meta-data parsed as a JSON long array
                    // by Gson. If that value is absent or empty, or any step throws, {500, 500} is
                    // used.
                    try {
                        String jsonVibrates = context.getPackageManager().getApplicationInfo(
                                context.getPackageName(), PackageManager.GET_META_DATA).metaData
                                .getString("push_vibrate");
                        Log.d("pplus", "push_vibrate:" + jsonVibrates);

                        if (jsonVibrates != null && jsonVibrates.length() > 0)
                            vibrates = Util.getGson().fromJson(jsonVibrates, long[].class);
                        else
                            vibrates = new long[] {
                                    500, 500
                            };

                    } catch (Exception e) {
                        vibrates = new long[] {
                                500, 500
                        };
                    }
                }
            } else {
                this.vibrates = null;
            }

            if ((this.notificationOptions & Notification.DEFAULT_LIGHTS) != 0) {
                if (obj.has("lights")) {
                    // Expects "AARRGGBB, on, off" with optional spaces around commas. Any other
                    // part count leaves lights unchanged but still expands the notification, and a
                    // non-numeric on or off value throws NumberFormatException, which this method
                    // does not catch.
                    String[] lights = obj.getString("lights").trim().split("\\s*,\\s*");
                    if (lights.length == 3) {
                        PPLog.d("pplus_gcm", "light color:" + argb(lights[0], "FFFFFFFF") + ", on:"
                                + Integer.parseInt(lights[1]) + ", off:"
                                + Integer.parseInt(lights[2]));
                        this.lights = new int[] {
                                argb(lights[0], "FFFFFFFF"), Integer.parseInt(lights[1]), Integer.parseInt(lights[2])
                        };
                    }
                    this.expandNotiBar = true;
                } else {
                    // Without a "lights" key: white, 0 on, 0 off.
                    this.lights = new int[] {
                            0xffffffff, 0, 0
                    };
                }
            } else {
                this.lights = null;
            }

            // Only the exact string "true" turns ongoing on; any other value leaves it false.
            if (obj.has("ongoing")) {
                if (obj.getString("ongoing").equals("true")) {
                    isOnGoing = true;
                }
            }

            // Only the exact string "false" changes these true defaults.
            if (obj.has("auto_cancel")) {
                if (obj.getString("auto_cancel").equals("false")) {
                    this.autoCancel = false;
                }
            }

            if (obj.has("only_alert_once")) {
                if (obj.getString("only_alert_once").equals("false")) {
                    this.onlyAlertOnce = false;
                }
            }

        } catch (JSONException e) {
            PPLog.d("pplus_gcm", this.toString());
            PPLog.e("pplus_gcm", "Invalid GCM Message : Json error " + e.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "GCM Message title:" + this.title + ", content:" + this.content + ", type:"
                + this.type + ", url:" + this.url + ", titleColor:" + this.titleColorStr
                + ", contentColor:" + this.contentColorStr + ", bgNotiColor:" + this.bgNotiColorStr
                + ", bigImageUrl:" + this.bigImageUrl + ", bgTopImageUrl:" + this.bgTopImageUrl
                + ", bgBottomImageUrl:" + this.bgBottomImageUrl + ", bgTopImagePath:"
                + this.bgTopImagePath + ", bgBottomImagePath:" + this.bgBottomImagePath
                + ", bgColor:" + this.bgColor + ", extraInfo:" + this.extraInfo
                + ", notiBarPriority:" + this.notiBarPriority + ", notiBarOptions:"
                + this.notificationOptions + ", onGoing:" + this.isOnGoing + ", autoCancel:"
                + this.autoCancel + ", onlyAlertOnce:" + this.onlyAlertOnce
                + ", gcmNotificationLargeIcon:" + this.gcmNotificationLargeIcon;
    }

    /**
     * Reads four hex byte pairs as AARRGGBB; for example, "FF336699" gives 0xFF336699, and
     * characters past eight are ignored. An empty string gives 0. A string that is too short or
     * not hex throws a RuntimeException, and the result is then the fallback parsed the same way.
     */
    private int argb(String color, String def) {
        if (!color.isEmpty()) {
            try {
                return ((Integer.parseInt(color.substring(0, 2), 16) & 0xff) << 24)
                        | ((Integer.parseInt(color.substring(2, 4), 16) & 0xff) << 16)
                        | ((Integer.parseInt(color.substring(4, 6), 16) & 0xff) << 8)
                        | (Integer.parseInt(color.substring(6, 8), 16) & 0xff);
            } catch (RuntimeException e) {
                return argb(def, def);
            }
        }
        return 0;
    }
}
