/*
 * Process-wide singleton: init builds it and getInstance hands it out. It builds parameter maps,
 * runs each API call through a RequestProcessor on the AsyncTask pool, and relays results on the
 * main thread. Callbacks are chained: send wraps the caller's ApiCallback in a Relay that applies
 * an optional OnResult hook before passing the value on. The hooks store or clear the login, or
 * cache banners and the area name. toHandler and toVoidHandler adapt PPHandler users, and toMember
 * narrows a login reply to its member. Login state lives both in fields and in preferences:
 * setLogin writes it, the constructor's restoreLogin reloads it, and clearLogin removes it.
 */
package com.brareno.core.internal;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.brareno.core.ApiCallback;
import com.brareno.core.LogLevel;
import com.brareno.core.PPApiCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.PPHandler;
import com.brareno.core.PPStatusListener;
import com.brareno.core.PlatformCode;
import com.brareno.core.ResponseWrapper;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.AreaItem;
import com.brareno.core.internal.model.ContactsItem;
import com.brareno.core.internal.model.Contact;
import com.brareno.core.internal.model.ContactFriend;
import com.brareno.core.internal.model.ContactPagingList;
import com.brareno.core.internal.model.DeviceUsed;
import com.brareno.core.internal.model.LoginResult;
import com.brareno.core.internal.model.MemberAttirbuteDupCheckResult;
import com.brareno.core.internal.model.MemberAttribute;
import com.brareno.core.internal.model.MemberInfo;
import com.brareno.core.internal.model.MyArea;
import com.brareno.core.internal.model.OAuthAuthorizeResult;
import com.brareno.core.internal.model.PayLimitResult;
import com.brareno.core.internal.model.PersonCert;
import com.brareno.core.internal.model.PolicyStatus;
import com.brareno.core.internal.model.ProfileAll;
import com.brareno.core.internal.model.RegisterTokenResult;
import com.brareno.core.internal.request.BasicJsonUrlRequest;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.RequestProcessor.ApiHost;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.request.dto.JsonResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.AppBanner;
import com.brareno.core.model.AuthInfo;
import com.brareno.core.model.ContactInvitation;
import com.brareno.core.model.County;
import com.brareno.core.model.District;
import com.brareno.core.model.Inspection;
import com.brareno.core.model.Member;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.core.model.SMSMessage;
import com.brareno.core.model.YN;
import com.brareno.core.model.purchase.GoogleIAPRequest;
import com.brareno.core.model.purchase.GoogleIAPResult;
import com.brareno.core.model.purchase.VerifyResult;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform core: holds the config and the login state, and sends every API call to the
 * platform server (RequestFactory's endpoints) off the main thread. Results come back on the main
 * thread, to an ApiCallback or a PPHandler. The login (access token and the login reply) is saved
 * in the core's preferences until logout or unregistration, or until the server no longer takes
 * its token; the status listener is then told of the logout.
 */
public class PPCore {
    /**
     * Preference file name and keys; changing them loses the saved udid, login, logout flag and
     * recent ids on existing installs.
     */
    private static final String PREFS = "brareno_core";
    private static final String KEY_UDID = "udid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_LOGIN_RESULT = "login_result";
    private static final String KEY_INTENTIONAL_LOGOUT = "intentional_logout";
    private static final String KEY_LAST_LOGIN_IDS = "last_login_ids";
    /**
     * Cap on the most-recent-first id list that addLastLoginId keeps.
     */
    private static final int MAX_LAST_LOGIN_IDS = 5;

    /**
     * Set only by init; each init replaces it, and references taken earlier keep the old core.
     */
    private static PPCore instance;

    /**
     * The application context where one exists, so the core does not keep an activity alive.
     */
    private final Context ctx;
    private final Handler handler;
    private final SharedPreferences prefs;
    private PPConfig config;
    private PPStatusListener statusListener;
    /**
     * Rebuilt by each setConfig so that later requests follow the config's targetServer.
     */
    private RequestProcessor processor;

    /**
     * Login state: isLoggedIn needs both loginResult and accessToken. jsonLoginResult is the raw
     * reply that is persisted beside the token.
     */
    private LoginResult loginResult;
    private String jsonLoginResult;
    private String accessToken;
    private PersonCert personCert;
    private Contact contact;
    /**
     * Filled lazily by getUdid and reset to null by resetDevice.
     */
    private String udid;

    /**
     * External session data. autoLogin sends it when externalSessionId is non-empty;
     * sessionExtraString goes with every request built by withDevice.
     */
    private String externalSessionId;
    private PlatformCode externalPlatformCode;
    private String externalAccessToken;
    private String externalNickName;
    private String externalProfileImgUrl;
    private String sessionExtraString;

    private boolean allowAnonymous;
    /**
     * Starts true; isImeiused also needs the config's useImei.
     */
    private boolean imeiUsed = true;
    private boolean usedDevice;
    private boolean contactRequirePhoneAuthConfirm;
    /**
     * Filled by listPromotionBanners' hook; null until that call succeeds.
     */
    private List<AppBanner> promotionBannerList;
    /**
     * Filled by getProfileArea's hook; null until then, or when the reply had no area.
     */
    private String areaName;

    /**
     * Order matters: prefs must exist before restoreLogin reads the saved login, and setConfig
     * must have run before anything uses the processor.
     */
    private PPCore(Context ctx, PPConfig config, Handler handler, PPStatusListener statusListener) {
        this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.handler = handler;
        this.statusListener = statusListener;
        this.prefs = this.ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        setConfig(config);
        restoreLogin();
    }

    /**
     * synchronized covers only this assignment; getInstance reads the field without a lock.
     */
    public static synchronized void init(Context ctx, PPConfig config, Handler handler, PPStatusListener listener) {
        instance = new PPCore(ctx, config, handler, listener);
    }

    /**
     * Null until init has run.
     */
    public static PPCore getInstance() {
        return instance;
    }

    /**
     * Example: with a config level of WARN (ordinal 2), ERROR and WARN pass, while INFO and DEBUG
     * do not. Before init nothing is loggable.
     */
    public static boolean isLoggable(LogLevel level) {
        return instance != null && level.ordinal() >= instance.config.optionalConfig.logLevel.ordinal();
    }

    /** Seconds a request may take. */
    public static void setRequestTimeout(int seconds) {
        // Seconds are turned into milliseconds before they reach the processor; for example, 30
        // becomes 30000.
        RequestProcessor.setTimeout(seconds * 1000);
    }

    // ---------------------------------------------------------------- state

    public Context getCtx() {
        return ctx;
    }

    public Handler getHandler() {
        return handler;
    }

    public PPConfig getConfig() {
        return config;
    }

    /** Installs the config; the develop_env_server_* options become the DEV host. */
    public void setConfig(PPConfig config) {
        this.config = config;
        PPConfig.OptionalConfig opt = config.optionalConfig;
        // These overrides change the shared ApiHost.DEV entry, so they last across later configs;
        // an unset option leaves the previous DEV value in place.
        if (opt.developEnvServerHost != null) {
            ApiHost.DEV.host = opt.developEnvServerHost;
        }
        if (opt.developEnvServerPort > 0) {
            ApiHost.DEV.port = opt.developEnvServerPort;
        }
        if (opt.developEnvUrlPrefix != null) {
            ApiHost.DEV.urlPrefix = opt.developEnvUrlPrefix;
        }
        // Replaces the processor so that requests started after this go to the new target server.
        processor = new RequestProcessor(config.targetServer);
    }

    /**
     * May be null; send checks for null before it reports a logout.
     */
    public void setStatusListener(PPStatusListener listener) {
        this.statusListener = listener;
    }

    public PPStatusListener getStatusListener() {
        return statusListener;
    }

    /**
     * restoreLogin can set the token without a parsed reply, and a lone token does not count as
     * logged in.
     */
    public boolean isLoggedIn() {
        return accessToken != null && loginResult != null;
    }

    /**
     * Null when not logged in. updateMemberAttr and uploadProfileImage change this same member
     * object, so their updates show here.
     */
    public Member getLoginMember() {
        return loginResult == null ? null : loginResult.getMember();
    }

    /**
     * Returns 0 when no member is logged in.
     */
    public long getMemerId() {
        Member m = getLoginMember();
        return m == null ? 0 : m.getMemberId();
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns an empty string, never null, when not logged in or when the reply has no publisher.
     */
    public String getAppPublisher() {
        return loginResult == null || loginResult.getAppPublisher() == null ? "" : loginResult.getAppPublisher();
    }

    public String getJsonLoginResult() {
        return jsonLoginResult;
    }

    /**
     * Replaces only the raw JSON, in memory and in preferences; the parsed loginResult is left as
     * it was.
     */
    public void updataJsonLoginResult(String json) {
        jsonLoginResult = json;
        prefs.edit().putString(KEY_LOGIN_RESULT, json).apply();
    }

    public PersonCert getPersonCert() {
        return personCert;
    }

    /**
     * Kept in memory only. After a restart, restoreLogin takes the value from the saved login
     * reply instead.
     */
    public void setPersonCert(PersonCert personCert) {
        this.personCert = personCert;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public boolean isRequireAdultAuth() {
        return loginResult != null && loginResult.isRequireAdultAuth();
    }

    public boolean isExpireAdultAuth() {
        return loginResult != null && loginResult.isExpireAdultAuth();
    }

    /**
     * Resolved once per core and cached. With shareUdid the id comes from UuidManager's shared id.
     * Otherwise a private id is read from preferences or, on first use, made by getAloneUuid and
     * saved, so it survives restarts.
     */
    public String getUdid() {
        if (udid == null) {
            if (config.optionalConfig.shareUdid) {
                udid = UuidManager.getUuid(ctx);
            } else {
                udid = prefs.getString(KEY_UDID, null);
                if (udid == null) {
                    udid = UuidManager.getAloneUuid(ctx);
                    prefs.edit().putString(KEY_UDID, udid).apply();
                }
            }
        }
        return udid;
    }

    /**
     * Null when the telephony call throws, such as a SecurityException raised without phone
     * permission.
     */
    public String getPhoneNumber() {
        try {
            return telephony().getLine1Number();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Null unless the config's useImei is set, and null when the telephony call throws.
     */
    public String getTelephonyDeviceId() {
        if (!config.optionalConfig.useImei) {
            return null;
        }
        try {
            return telephony().getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Y when a su binary is found on the device. */
    public YN isRootedDevice() {
        // Checks for a file named su in each directory in turn; the first hit gives Y.
        for (String dir : new String[] { "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/" }) {
            if (new File(dir + "su").exists()) {
                return YN.Y;
            }
        }
        return YN.N;
    }

    public String getExternalSessionId() {
        return externalSessionId;
    }

    public void setExternalSessionId(String externalSessionId) {
        this.externalSessionId = externalSessionId;
    }

    /**
     * Returns the string code sent to the server rather than the enum constant; null when unset.
     */
    public String getExternalPlatformCode() {
        return externalPlatformCode == null ? null : externalPlatformCode.platformCode;
    }

    public void setExternalPlatformCode(PlatformCode code) {
        this.externalPlatformCode = code;
    }

    public void setExternalAccessToken(String token) {
        this.externalAccessToken = token;
    }

    public void setExternalNickName(String nickName) {
        this.externalNickName = nickName;
    }

    public void setExternalProfileImgUrl(String url) {
        this.externalProfileImgUrl = url;
    }

    public void setSessionExtraString(String extra) {
        this.sessionExtraString = extra;
    }

    public boolean isAllowAnonymous() {
        return allowAnonymous;
    }

    public void setAllowAnonymous(boolean allowAnonymous) {
        this.allowAnonymous = allowAnonymous;
    }

    /**
     * True only when both this flag and the config's useImei are set.
     */
    public boolean isImeiused() {
        return imeiUsed && config.optionalConfig.useImei;
    }

    public void setImeiUsed(boolean imeiUsed) {
        this.imeiUsed = imeiUsed;
    }

    public boolean isUsedDevice() {
        return usedDevice;
    }

    public void setUsedDevice(boolean usedDevice) {
        this.usedDevice = usedDevice;
    }

    /**
     * Persisted so it survives restarts. sendLeave writes true for the logout calls and false for
     * unregistration and revocation.
     */
    public boolean isIntentionalLogout() {
        return prefs.getBoolean(KEY_INTENTIONAL_LOGOUT, false);
    }

    public void setIntentionalLogout(boolean intentionalLogout) {
        prefs.edit().putBoolean(KEY_INTENTIONAL_LOGOUT, intentionalLogout).apply();
    }

    public boolean isContactRequirePhoneAuthConfirm() {
        return contactRequirePhoneAuthConfirm;
    }

    public void setContactRequirePhoneAuthConfirm(boolean b) {
        this.contactRequirePhoneAuthConfirm = b;
    }

    public List<AppBanner> getPromotionBannerList() {
        return promotionBannerList;
    }

    /**
     * Parses the stored JSON array, defaulting to an empty one. Each call returns a fresh list,
     * which addLastLoginId edits and writes back.
     */
    public ArrayList<String> getLastLoginIds() {
        ArrayList<String> ids = Util.getGson().fromJson(prefs.getString(KEY_LAST_LOGIN_IDS, "[]"),
                new TypeToken<ArrayList<String>>() {
                }.getType());
        return ids;
    }

    /**
     * Moves id to the front, dropping any earlier copy, then trims to the cap. Example: with
     * [a,b,c,d,e] stored, adding c gives [c,a,b,d,e], and adding f gives [f,a,b,c,d].
     */
    private void addLastLoginId(String id) {
        ArrayList<String> ids = getLastLoginIds();
        ids.remove(id);
        ids.add(0, id);
        while (ids.size() > MAX_LAST_LOGIN_IDS) {
            ids.remove(ids.size() - 1);
        }
        prefs.edit().putString(KEY_LAST_LOGIN_IDS, Util.getGson().toJson(ids)).apply();
    }

    /** Photo of the address book contact with this id, or null. */
    public Bitmap getContactsProfileImage(String contactId) {
        // A non-numeric id makes parseLong throw NumberFormatException, a RuntimeException, so it
        // gives null like any other runtime failure.
        try {
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(ctx.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)));
            if (in == null) {
                return null;
            }
            // The stream is closed whether or not decoding succeeds.
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                Util.closeQuietly(in);
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Forgets this device: its udid and the saved login. */
    public void resetDevice() {
        // The udid is cleared in the shared file, in preferences and in the cached field, so the
        // next getUdid makes a new one.
        UuidManager.deleteUuidFile(ctx);
        prefs.edit().remove(KEY_UDID).apply();
        udid = null;
        clearLogin();
    }

    /**
     * Copies the token, certificate and contact out of the parsed reply, then persists the token
     * and raw JSON. restoreLogin later rebuilds from exactly these two keys.
     */
    private void setLogin(JsonResult<LoginResult> result) {
        loginResult = result.getValue();
        jsonLoginResult = result.getRawValue();
        accessToken = loginResult.getAccessToken();
        personCert = loginResult.getPersonCert();
        contact = loginResult.getContact();
        contactRequirePhoneAuthConfirm = loginResult.isContactRequirePhoneAuthConfirm();
        prefs.edit().putString(KEY_ACCESS_TOKEN, accessToken).putString(KEY_LOGIN_RESULT, jsonLoginResult).apply();
    }

    /**
     * The token field is set from preferences even when no reply was saved. The parsed fields are
     * rebuilt only when both values exist.
     */
    private void restoreLogin() {
        String json = prefs.getString(KEY_LOGIN_RESULT, null);
        accessToken = prefs.getString(KEY_ACCESS_TOKEN, null);
        if (json != null && accessToken != null) {
            jsonLoginResult = json;
            loginResult = Util.getGson().fromJson(json, LoginResult.class);
            personCert = loginResult.getPersonCert();
            contact = loginResult.getContact();
        }
    }

    /**
     * Drops the in-memory and persisted login together, so isLoggedIn becomes false. The udid,
     * recent ids and intentional-logout flag are kept.
     */
    private void clearLogin() {
        loginResult = null;
        jsonLoginResult = null;
        accessToken = null;
        personCert = null;
        contact = null;
        prefs.edit().remove(KEY_ACCESS_TOKEN).remove(KEY_LOGIN_RESULT).apply();
    }

    // ---------------------------------------------------------------- request plumbing

    /** What a finished request does besides handing its value on. */
    private interface OnResult<T> {
        /**
         * Runs on the main thread before the caller's onSuccess, so any state it sets is visible
         * inside that callback.
         */
        void apply(JsonResult<T> result);
    }

    /** The part of a request that runs off the main thread. */
    private interface Work<T> {
        /**
         * Runs on a pool thread; anything it throws reaches the callback's onError.
         */
        T run() throws Exception;
    }

    /** Runs work on the AsyncTask pool and hands its result to the callback on the main thread. */
    private static class ApiTask<T> extends AsyncTask<Void, Integer, Object> {
        private final Work<T> work;
        private final ApiCallback<T> callback;

        ApiTask(Work<T> work, ApiCallback<T> callback) {
            this.work = work;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work starts.
            callback.onPrepare();
        }

        /**
         * Catches every Throwable and returns it as the result. onPostExecute tells success from
         * failure by type alone.
         */
        @Override
        protected Object doInBackground(Void... v) {
            try {
                return work.run();
            } catch (Throwable e) {
                return e;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object o) {
            // A failure is logged at warn level before it is handed on.
            if (o instanceof Throwable) {
                PPLog.w("pplus_api", "request failed: " + o);
                callback.onError((Throwable) o);
            } else {
                callback.onSuccess((T) o);
            }
        }
    }

    /**
     * Uses the shared thread pool, so requests can run in parallel and finish in any order. The
     * started task is returned to the caller.
     */
    private static <T> ApiTask<T> run(Work<T> work, ApiCallback<T> cb) {
        ApiTask<T> task = new ApiTask<T>(work, cb);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * Every plain API call goes through here: the processor runs the request in the background,
     * then a Relay on the main thread handles the result. If a TokenExpiredException arrives while
     * logged in, the login is cleared and the listener is told of a logout with response_code 300,
     * all before the caller's onError. When not logged in, the error is only handed on.
     */
    private <T> ApiTask<JsonResult<T>> send(final BasicJsonUrlRequest<T> request, final Map<String, Object> params,
            ApiCallback<T> cb, final OnResult<T> onResult) {
        return run(new Work<JsonResult<T>>() {
            @Override
            public JsonResult<T> run() throws Exception {
                return processor.execResult(request, params);
            }
        }, new Relay<JsonResult<T>, T>(cb) {
            @Override
            public void onError(Throwable e) {
                if (e instanceof TokenExpiredException && isLoggedIn()) {
                    clearLogin();
                    if (statusListener != null) {
                        statusListener.onLogout("{\"response_code\":300,\"value\":null}");
                    }
                }
                target.onError(e);
            }

            @Override
            public void onSuccess(JsonResult<T> result) {
                // The hook runs before the caller sees the value, so a login, for example, is
                // already stored when onSuccess fires.
                if (onResult != null) {
                    onResult.apply(result);
                }
                // Only the parsed value reaches the caller; the raw JSON stays with hooks such as
                // setLogin.
                target.onSuccess(result.getValue());
            }
        });
    }

    /**
     * A plain call with no hook.
     */
    private <T> ApiTask<JsonResult<T>> send(BasicJsonUrlRequest<T> request, Map<String, Object> params, ApiCallback<T> cb) {
        return send(request, params, cb, null);
    }

    /** Sends a login request; success stores the login. */
    private ApiTask<JsonResult<LoginResult>> sendLogin(BasicJsonUrlRequest<LoginResult> request, Map<String, Object> params,
            ApiCallback<LoginResult> cb) {
        // The hook stores the login before the relayed value reaches the caller.
        return send(request, params, cb, new OnResult<LoginResult>() {
            @Override
            public void apply(JsonResult<LoginResult> result) {
                setLogin(result);
            }
        });
    }

    /** Passes prepare and errors on to target; subclasses turn the value into the target's type. */
    private abstract static class Relay<A, B> implements ApiCallback<A> {
        final ApiCallback<B> target;

        Relay(ApiCallback<B> target) {
            this.target = target;
        }

        @Override
        public void onPrepare() {
            target.onPrepare();
        }

        @Override
        public void onError(Throwable e) {
            target.onError(e);
        }
    }

    /**
     * Hands on only the member of a login reply; sendLogin's hook still stores the whole login.
     */
    private static ApiCallback<LoginResult> toMember(ApiCallback<Member> cb) {
        return new Relay<LoginResult, Member>(cb) {
            @Override
            public void onSuccess(LoginResult result) {
                target.onSuccess(result.getMember());
            }
        };
    }

    /** Hands the value to a PPHandler wrapped as a ResponseWrapper. */
    private static <T> ApiCallback<T> toHandler(final PPHandler<ResponseWrapper<T>> h) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // Code 0 marks success. Failures go to sendError as the raw Throwable, unwrapped.
                h.sendSuccess(new ResponseWrapper<T>(0, result));
            }

            @Override
            public void onError(Throwable e) {
                h.sendError(e);
            }
        };
    }

    /** Hands a reply whose value is not read to a PPHandler of Void. */
    private static <T> ApiCallback<T> toVoidHandler(final PPHandler<ResponseWrapper<Void>> h) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // The reply value is dropped; the handler gets code 0 and a null response.
                h.sendSuccess(new ResponseWrapper<Void>(0, null));
            }

            @Override
            public void onError(Throwable e) {
                h.sendError(e);
            }
        };
    }

    /**
     * Builds the four agreement flags as Y/N names. loginByExternProvider passes true for the
     * first two.
     */
    private Map<String, Object> agreements(boolean agreeMobile, boolean agreePrivacy, boolean adv, boolean advNight) {
        return Util.newMap("mobile_service_eula_yn", YN.getYN(agreeMobile).name(), "privacy_eula_yn",
                YN.getYN(agreePrivacy).name(), "ad_terms_agree_yn", YN.getYN(adv).name(), "ad_night_agree_yn",
                YN.getYN(advNight).name());
    }

    /**
     * Adds the device fields to params in place and returns the same map, so callers can add keys
     * afterwards. device_id is null unless useImei is set, and extra_session_info is whatever
     * setSessionExtraString last stored.
     */
    private Map<String, Object> withDevice(Map<String, Object> params, String sdkVer) {
        params.put("sdk_ver", sdkVer);
        params.put("device_id", getTelephonyDeviceId());
        params.put("jailbreak_yn", isRootedDevice().name());
        params.put("extra_session_info", sessionExtraString);
        return params;
    }

    // ---------------------------------------------------------------- login and logout

    /** Hands on the member of an e-mail login and keeps its id for the login screen's list. */
    private ApiCallback<LoginResult> toMember(ApiCallback<Member> cb, final String id) {
        return new Relay<LoginResult, Member>(cb) {
            @Override
            public void onSuccess(LoginResult result) {
                // Recorded only after the server accepts the login, so failed attempts never enter
                // the list.
                addLastLoginId(id);
                target.onSuccess(result.getMember());
            }
        };
    }

    /**
     * merge picks the account-merge endpoint instead of the plain login. Both store the login and
     * remember the id.
     */
    public AsyncTask<?, Integer, ?> login(boolean merge, ApiCallback<Member> cb, String id, String pw, String sdkVer) {
        return sendLogin(merge ? RequestFactory.ACCT_MERGE : RequestFactory.LOGIN,
                withDevice(Util.newMap("email", id, "passwd", pw), sdkVer), toMember(cb, id));
    }

    /**
     * Like login but with the captcha answer; the id is remembered on success.
     */
    public AsyncTask<?, Integer, ?> captchaLogin(ApiCallback<Member> cb, String id, String pw, String captcha, String sdkVer) {
        return sendLogin(RequestFactory.CAPTCHAR_LOGIN,
                withDevice(Util.newMap("email", id, "passwd", pw, "captcha", captcha), sdkVer), toMember(cb, id));
    }

    /**
     * merge is sent as its Y/N name. Unlike the e-mail logins, no id is added to the recent list.
     */
    public AsyncTask<?, Integer, ?> loginAndSetSSO(ApiCallback<Member> cb, YN merge, String accountSrl, String pw,
            String provider, String providerClientId, String accessToken, String refreshToken, String offline,
            String sdkVer) {
        return sendLogin(RequestFactory.LOGIN_SET_SSO, withDevice(Util.newMap("merge_yn", merge.name(), "account_srl",
                accountSrl, "passwd", pw, "provider", provider, "provider_client_id", providerClientId,
                "provider_access_token", accessToken, "provider_refresh_token", refreshToken, "offline", offline),
                sdkVer), toMember(cb));
    }

    public AsyncTask<?, Integer, ?> loginByAuthCode(ApiCallback<Member> cb, YN merge, String authCode, String accountSrl,
            String sdkVer) {
        return sendLogin(RequestFactory.LOGIN_AUTHCODE, withDevice(Util.newMap("merge_yn", merge.name(), "code",
                authCode, "account_srl", accountSrl), sdkVer), toMember(cb));
    }

    /**
     * Uses sendLogin, so a successful registration becomes the current login. The caller gets the
     * whole LoginResult rather than just the member.
     */
    public AsyncTask<?, Integer, ?> register(ApiCallback<LoginResult> cb, String email, String nickname, String pw,
            boolean agreePush, boolean agreeMobileService, boolean agreePmang, boolean agreePrivacy) {
        return sendLogin(RequestFactory.REGISTER, Util.newMap("email", email, "nickname", nickname, "passwd", pw,
                "push_allow_yn", YN.getYN(agreePush).name(), "mobile_service_eula_yn",
                YN.getYN(agreeMobileService).name(), "pmang_eula_yn", YN.getYN(agreePmang).name(),
                "privacy_eula_yn", YN.getYN(agreePrivacy).name()), cb);
    }

    public void resetConfirmPassword(ApiCallback<Boolean> cb, String token, String loginId, String newPw) {
        send(RequestFactory.RESET_PASSWD, Util.newMap("token", token, "email", loginId, "new_passwd", newPw), cb);
    }

    /** Has the server check a provider's token; the reply says how to log in with it. */
    public void authorizeOAuth(ApiCallback<OAuthAuthorizeResult> cb, String provider, String providerAccessToken) {
        send(RequestFactory.AUTHORIZE_GPM_OAUTH, Util.newMap("provider", provider, "provider_access_token",
                providerAccessToken), cb);
    }

    /**
     * A non-empty externalSessionId switches to the external auto login, which sends every
     * external field. Otherwise only the device fields are sent.
     */
    public void autoLogin(PPHandler<ResponseWrapper<LoginResult>> h, String sdkVer) {
        if (externalSessionId != null && externalSessionId.length() > 0) {
            sendLogin(RequestFactory.EXTERN_AUTO_LOGIN, withDevice(Util.newMap("session_id", externalSessionId,
                    "platform_cd", getExternalPlatformCode(), "extern_access_token", externalAccessToken,
                    "nickname", externalNickName, "profile_img_url", externalProfileImgUrl), sdkVer), toHandler(h));
        } else {
            sendLogin(RequestFactory.AUTO_LOGIN, withDevice(new HashMap<String, Object>(), sdkVer), toHandler(h));
        }
    }

    public void autoLoginWithSNS(PPHandler<ResponseWrapper<LoginResult>> h, String sdkVer, String provider,
            String providerAccessToken) {
        sendLogin(RequestFactory.AUTO_LOGIN_WITH_SNS, withDevice(Util.newMap("provider", provider,
                "provider_access_token", providerAccessToken), sdkVer), toHandler(h));
    }

    /** Logs in with a provider's token, or as a guest (provider "guest", no token). */
    public void registerWithSNS(PPHandler<ResponseWrapper<LoginResult>> h, String sdkVer, String provider,
            String providerAccessToken, Long memberId, boolean agreeMobile, boolean agreePrivacy, boolean adv,
            boolean advNight) {
        // params starts from the agreement flags plus the device fields. A provider token selects
        // the access-token endpoint, and a null token the plain one.
        Map<String, Object> params = withDevice(agreements(agreeMobile, agreePrivacy, adv, advNight), sdkVer);
        params.put("provider", provider);
        params.put("member_id", memberId);
        if (providerAccessToken != null) {
            params.put("provider_access_token", providerAccessToken);
            sendLogin(RequestFactory.LOGIN_WITH_SNS_ACCESS_TOKEN, params, toHandler(h));
        } else {
            sendLogin(RequestFactory.LOGIN_WITH_SNS, params, toHandler(h));
        }
    }

    /**
     * Reuses the auto login endpoint with an explicit access_token parameter.
     */
    public void loginByAccessToken(PPHandler<ResponseWrapper<LoginResult>> h, String sdkVer, String token) {
        sendLogin(RequestFactory.AUTO_LOGIN, withDevice(Util.newMap("access_token", token), sdkVer), toHandler(h));
    }

    public void loginByExternProvider(PPHandler<ResponseWrapper<LoginResult>> h, String sdkVer, String provider,
            String token, String email, String nickName, String profileImgUrl, boolean adv, boolean advNight) {
        // Both required agreements are sent as Y; only the advertising choices come from the
        // caller.
        Map<String, Object> params = withDevice(agreements(true, true, adv, advNight), sdkVer);
        params.putAll(Util.newMap("provider", provider, "provider_access_token", token, "email", email, "nickname",
                nickName, "profile_img_url", profileImgUrl));
        sendLogin(RequestFactory.EXTERN_PROVIDER_LOGIN, params, toHandler(h));
    }

    /** Sends request and drops the saved login once the server has answered. */
    private <T> void sendLeave(BasicJsonUrlRequest<T> request, Map<String, Object> params, ApiCallback<T> cb,
            final boolean intentional) {
        send(request, params, cb, new OnResult<T>() {
            @Override
            public void apply(JsonResult<T> result) {
                // Runs only on success, so a failed logout keeps the login, except that an expired
                // token still clears it through send's error path.
                clearLogin();
                // Written after clearLogin: true for the logout calls, false for revoke and
                // unregister.
                setIntentionalLogout(intentional);
            }
        });
    }

    /**
     * Logging out through an external provider counts as intentional, and the Boolean reply is
     * dropped.
     */
    public void logoutByExternProvider(String provider, PPHandler<ResponseWrapper<Void>> h) {
        sendLeave(RequestFactory.EXTERN_PROVIDER_LOGOUT, Util.newMap("provider", provider),
                PPCore.<Boolean> toVoidHandler(h), true);
    }

    /**
     * Revocation records the leave as not intentional.
     */
    public void revokeMemberByExternProvider(String provider, PPHandler<ResponseWrapper<Void>> h) {
        sendLeave(RequestFactory.EXTERN_PROVIDER_REVOKE, Util.newMap("provider", provider),
                PPCore.<Boolean> toVoidHandler(h), false);
    }

    /**
     * Unlike the other two provider calls, the handler receives the Boolean reply, wrapped with
     * code 0.
     */
    public void unregisterMemberByExternProvider(String provider, PPHandler<ResponseWrapper<Boolean>> h) {
        sendLeave(RequestFactory.EXTERN_PROVIDER_UNREGISTER, Util.newMap("provider", provider), toHandler(h), false);
    }

    /**
     * A logout whose callback ignores success; failures fall to ApiCallback's empty onFail.
     */
    public void logout() {
        logout(new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }
        });
    }

    public void logout(ApiCallback<Boolean> cb) {
        sendLeave(RequestFactory.LOGOUT, null, cb, true);
    }

    /**
     * Sends the same request, with the same effects, as logout(cb).
     */
    public void logoutForDashboard(ApiCallback<Boolean> cb) {
        logout(cb);
    }

    /**
     * Intentional, like logout; the Boolean reply is dropped for the Void handler.
     */
    public void logoutWithSNS(PPHandler<ResponseWrapper<Void>> h) {
        sendLeave(RequestFactory.LOGOUT_WITH_SNS, null, PPCore.<Boolean> toVoidHandler(h), true);
    }

    /**
     * Adapts the handler and reuses the callback form.
     */
    public void unRegisterUserData(PPHandler<ResponseWrapper<Boolean>> h) {
        unRegisterUserData(toHandler(h));
    }

    /**
     * Not intentional, so isIntentionalLogout reads false afterwards.
     */
    public void unRegisterUserData(ApiCallback<Boolean> cb) {
        sendLeave(RequestFactory.UNREGISTER_USER, null, cb, false);
    }

    /**
     * The AuthInfo reply is discarded; the handler learns only whether the call succeeded.
     */
    public void requireAuthInfo(PPHandler<ResponseWrapper<Void>> h) {
        send(RequestFactory.GET_AUTH_INFO, null, PPCore.<AuthInfo> toVoidHandler(h));
    }

    public void requireAuthInfo(ApiCallback<AuthInfo> cb) {
        send(RequestFactory.GET_AUTH_INFO, null, cb);
    }

    /**
     * getUdid creates and saves the udid here if it did not exist yet.
     */
    public void getDeviceUsed(PPHandler<ResponseWrapper<DeviceUsed>> h) {
        send(RequestFactory.GET_DEVICE_USED, Util.newMap("udid", getUdid(), "device_id", getTelephonyDeviceId(),
                "app_id", config.appId), toHandler(h));
    }

    public void getPolicyStatus(ApiCallback<PolicyStatus> cb) {
        send(RequestFactory.GET_POLICY_STATUS, null, cb);
    }

    /**
     * Both flags go as Y/N names, and the reply is dropped.
     */
    public void setAdvertisePolicy(boolean adv, boolean advNight, PPHandler<ResponseWrapper<Void>> h) {
        send(RequestFactory.SET_POLICY_ADVERTISE, Util.newMap("ad_terms_agree_yn", YN.getYN(adv).name(),
                "ad_night_agree_yn", YN.getYN(advNight).name()), PPCore.<Boolean> toVoidHandler(h));
    }

    // ---------------------------------------------------------------- member and profile

    public void getMember(ApiCallback<MemberInfo> cb, long memberId) {
        // A memberId of 0 or less asks for the logged-in member with the literal "@self". The cast
        // to Object lets both branches share one type.
        send(RequestFactory.MEMBER_INFO, Util.newMap("member_id", memberId > 0 ? (Object) memberId : "@self"), cb);
    }

    public void getMemberAppList(ApiCallback<PagingList<App>> cb, long memberId, PagingParam paging) {
        Map<String, Object> params = paging.toMap();
        params.put("member_id", memberId > 0 ? (Object) memberId : "@self");
        send(RequestFactory.MEMBER_APPS, params, cb);
    }

    /** Sends the items one after the other; the first failure fails the whole. */
    public void executeCompositeReq(ApiCallback<Map<String, CompositeRespItem>> cb, final CompositeUrlRequest req,
            Object unused) {
        // All items run on one pool thread in list order. Results keep that order in a
        // LinkedHashMap, so a repeated key keeps its first slot but the later value. Each item's
        // params are copied before the call, so the request works on a copy, not the item's own
        // map. Because this uses run rather than send, an expired token here does not clear the
        // login.
        run(new Work<Map<String, CompositeRespItem>>() {
            @Override
            public Map<String, CompositeRespItem> run() throws Exception {
                Map<String, CompositeRespItem> result = new LinkedHashMap<String, CompositeRespItem>();
                for (CompositeReqItem item : req.items) {
                    Map<String, Object> params = item.params == null ? null : new HashMap<String, Object>(item.params);
                    result.put(item.key, new CompositeRespItem(processor.exec(item.request, params)));
                }
                return result;
            }
        }, cb);
    }

    public void getAppInfo(ApiCallback<App> cb) {
        send(RequestFactory.APP_INFO, null, cb);
    }

    /**
     * Any attribute other than NICKNAME is checked as an e-mail.
     */
    public void checkDuplicate(ApiCallback<MemberAttirbuteDupCheckResult> cb, MemberAttribute attr, String value) {
        if (attr == MemberAttribute.NICKNAME) {
            send(RequestFactory.ACCT_NICK_CHECK_DUP, Util.newMap("nickname", value), cb);
        } else {
            send(RequestFactory.ACCT_EMAIL_CHECK_DUP, Util.newMap("email", value), cb);
        }
    }

    /**
     * NICKNAME and EMAIL have their own endpoints. Every other attribute is treated as a password
     * change, with oldValue sent as the current password.
     */
    public void updateMemberAttr(ApiCallback<Boolean> cb, MemberAttribute attr, String value, String oldValue) {
        switch (attr) {
        case NICKNAME:
            send(RequestFactory.ACCT_NICK_UPDATE, Util.newMap("nickname", value), cb, new OnResult<Boolean>() {
                @Override
                public void apply(JsonResult<Boolean> result) {
                    // Runs only after success and updates the cached member, so getLoginMember
                    // shows the new nickname.
                    getLoginMember().setNickname(value);
                }
            });
            break;
        case EMAIL:
            // E-mail changes are not copied into the cached member.
            send(RequestFactory.ACCT_EMAIL_UPDATE, Util.newMap("email", value), cb);
            break;
        default:
            send(RequestFactory.ACCT_PASSWD_UPDATE, Util.newMap("new_passwd", value, "passwd", oldValue), cb);
        }
    }

    public void updateFeeling(ApiCallback<Boolean> cb, String feeling) {
        send(RequestFactory.UPDATE_FEELING, Util.newMap("feeling", feeling), cb);
    }

    /**
     * Sends the image file (base64) to the profile image path, which RequestFactory lacks, and
     * keeps the profile image URL the server answers with.
     */
    public void uploadProfileImage(ApiCallback<Boolean> cb, final String filePath) {
        // The whole file is read into memory and encoded without line breaks. A missing or
        // unreadable file fails the call with the read exception.
        run(new Work<Boolean>() {
            @Override
            public Boolean run() throws Exception {
                String image = android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(new File(filePath).toPath()),
                        android.util.Base64.NO_WRAP);
                String body = processor.execRaw("/members/profile/image/update", Util.newMap("image", image), "POST", true);
                // Takes the reply's value field as the URL. If the field is missing or not a
                // string, this line throws and the call fails.
                String url = com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("value").getAsString();
                // Runs on the pool thread, and only changes the member when someone is logged in.
                if (getLoginMember() != null) {
                    getLoginMember().setProfileImgUrl(url);
                }
                return true;
            }
        }, cb);
    }

    public void getProfileAll(ApiCallback<ProfileAll> cb) {
        send(RequestFactory.GET_PROFILE_ALL, null, cb);
    }

    public void getProfileNickname(ApiCallback<HashMap<String, String>> cb) {
        send(RequestFactory.GET_PROFILE_NICKNAME, null, cb);
    }

    public void getProfileGender(ApiCallback<HashMap<String, String>> cb) {
        send(RequestFactory.GET_PROFILE_GENDER, null, cb);
    }

    public void getProfileArea(ApiCallback<MyArea> cb) {
        send(RequestFactory.GET_PROFILE_AREA, null, cb, new OnResult<MyArea>() {
            @Override
            public void apply(JsonResult<MyArea> result) {
                MyArea area = result.getValue();
                // District and county names are joined by one space; for example, district A and
                // county B give "A B". A null value clears the name.
                areaName = area == null ? null : area.getDistrictName() + " " + area.getCountyName();
            }
        });
    }

    /** Name of the member's area, once getProfileArea has fetched it. */
    public String getAreaName() {
        return areaName;
    }

    public void setProfileNickname(ApiCallback<Boolean> cb, String nickname) {
        send(RequestFactory.SET_PROFILE_NICKNAME, Util.newMap("nickname", nickname), cb);
    }

    public void setProfileGender(ApiCallback<Boolean> cb, String gender) {
        send(RequestFactory.SET_PROFILE_GENDER, Util.newMap("gender", gender), cb);
    }

    public void setProfileArea(ApiCallback<Boolean> cb, long districtSrl, long countySrl) {
        send(RequestFactory.SET_PROFILE_AREA, Util.newMap("district_srl", districtSrl, "county_srl", countySrl), cb);
    }

    public void listProfileArea(ApiCallback<List<AreaItem>> cb, int depth, long parentSrl) {
        send(RequestFactory.LIST_PROFILE_AREA, Util.newMap("depth", depth, "parent_srl", parentSrl), cb);
    }

    /** Districts ("/miscs/areas"); the error is handed on as a message. */
    public void listDistrict(final PPApiCallback<List<District>> cb) {
        // Still goes through send, so an expired token clears the login. The PPApiCallback sees
        // only the Throwable's getMessage text, which may be null.
        send(RequestFactory.MISC_LIST_COUNTY, null, new ApiCallback<List<District>>() {
            @Override
            public void onSuccess(List<District> result) {
                cb.onSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                cb.onError(new PPApiCallback.ErrorMsg(e.getMessage()));
            }
        });
    }

    /** Counties of one district ("/miscs/areas/{district_srl}"). */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void listCounty(ApiCallback<List<County>> cb, int districtSrl) {
        // The raw cast joins this callback to the request whatever its declared type parameter.
        send(RequestFactory.MISC_LIST_DISTRICT, Util.newMap("district_srl", districtSrl), (ApiCallback) cb);
    }

    // ---------------------------------------------------------------- contacts and invitations

    /** Sends the address book to the server and returns how many entries were read. */
    public long exportContacts(PPHandler<ResponseWrapper<Void>> h) {
        // The count is returned at once, before the upload finishes; the handler hears only
        // success or failure.
        return exportContacts(PPCore.<Long> toVoidHandler(h));
    }

    /**
     * Contacts are read on the calling thread. The count is what was read, not what the server
     * accepted.
     */
    public long exportContacts(ApiCallback<Long> cb) {
        List<ContactsItem> items = readContacts();
        send(RequestFactory.CONTACTS_IMPORT, Util.newMap("contacts", Util.getGson().toJson(items)), cb);
        return items.size();
    }

    private List<ContactsItem> readContacts() {
        List<ContactsItem> items = new ArrayList<ContactsItem>();
        // Without READ_CONTACTS, an empty list is sent rather than failing, and the count is 0.
        if (ctx.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return items;
        }
        Cursor c = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
                null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // Columns come back in projection order, name then number. There is one row
                    // per phone number, so a contact with two numbers appears twice.
                    items.add(new ContactsItem(c.getString(0), c.getString(1), null, null));
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                c.close();
            }
        }
        return items;
    }

    public void setRegisterPhoneContact(ApiCallback<String> cb, String udid, boolean register) {
        // The udid comes from the caller rather than from getUdid.
        send(RequestFactory.REGISTER_PHONE_CONTACT, Util.newMap("udid", udid, "register_yn", YN.getYN(register).name()), cb);
    }

    public void restorePhoneContact(ApiCallback<String> cb) {
        send(RequestFactory.RESTORE_FRIENDS_CONTACT, null, cb);
    }

    public void deleteFriendsByType(ApiCallback<String> cb, boolean gameFriends, boolean contactFriends) {
        send(RequestFactory.DELETE_FRIENDS_BY_TYPE, Util.newMap("game_yn", YN.getYN(gameFriends).name(), "contact_yn",
                YN.getYN(contactFriends).name()), cb);
    }

    public void listFriendAll(ApiCallback<ContactPagingList<ContactFriend>> cb) {
        send(RequestFactory.LIST_FRIEND_ALL, null, cb);
    }

    public void setBlock(ApiCallback<Boolean> cb, long memberId, boolean block) {
        send(RequestFactory.SET_BLOCK, Util.newMap("member_id", memberId, "block_yn", YN.getYN(block).name()), cb);
    }

        public void getContactInvitationMessage(boolean sms, boolean review, ApiCallback<SMSMessage> cb) {
        send(RequestFactory.GET_CONTACT_INVITATION_MESSAGE, Util.newMap("sms_yn", YN.getYN(sms).name(), "review_yn",
                YN.getYN(review).name()), cb);
    }

    public void contactInvite(ApiCallback<ContactInvitation> cb, boolean smsSent, String snsUserSrl, String rewardId,
            boolean review) {
        send(RequestFactory.CONTACT_INVITE, Util.newMap("sms_sent_yn", YN.getYN(smsSent).name(), "sns_user_srl",
                snsUserSrl, "reward_id", rewardId, "review_yn", YN.getYN(review).name()), cb);
    }

    public void sendReferrer(String referrer, String timestamp, PPHandler<ResponseWrapper<Void>> h) {
        send(RequestFactory.SAVE_REFERRER, Util.newMap("referrer", referrer, "timestamp", timestamp),
                PPCore.<String> toVoidHandler(h));
    }

    public void sendInvitationReferrer(String referrer, PPHandler<ResponseWrapper<Void>> h) {
        send(RequestFactory.INVITATION_REFERRER, Util.newMap("referrer", referrer), PPCore.<String> toVoidHandler(h));
    }

    // ---------------------------------------------------------------- purchase

    public void getPayLimit(ApiCallback<PayLimitResult> cb, String inAppId, boolean firstPay) {
        send(RequestFactory.GET_PAY_LIMIT, Util.newMap("inapp_id", inAppId, "first_pay_yn", YN.getYN(firstPay).name()), cb);
    }

    /**
     * The same as getPayLimit, plus the ci and its issue date.
     */
    public void getPayLimitCi(ApiCallback<PayLimitResult> cb, String inAppId, boolean firstPay, String ci,
            String ciIssueDate) {
        send(RequestFactory.GET_CI_PAY_LIMIT, Util.newMap("inapp_id", inAppId, "first_pay_yn",
                YN.getYN(firstPay).name(), "ci", ci, "ci_issue_date", ciIssueDate), cb);
    }

    /**
     * sku is sent under the storeId key.
     */
    public void getGoogleIAPRequestInfoV3(String sku, String tid, String userPayload, ApiCallback<GoogleIAPRequest> cb) {
        send(RequestFactory.GOOG_IAP_GENERATE_PAYLOAD_V3, Util.newMap("storeId", sku, "tid", tid, "user_payload",
                userPayload), cb);
    }

    public void registerProductOfGooglePlayMarketV3(String ordersJson, ApiCallback<List<GoogleIAPResult>> cb) {
        send(RequestFactory.GOOG_IAP_VERIFY_PURCHASE_V3, Util.newMap("orders", ordersJson), cb);
    }

    public void finishPurchase(String payId, ApiCallback<Boolean> cb) {
        send(RequestFactory.FINISH_PURCHASE, Util.newMap("pay_id", payId), cb);
    }

    /**
     * inAppId goes as storeProductId, and the appId argument as store_app_id, separate from the
     * config's appId.
     */
    public void verifyTStore(String inAppId, String tid, String time, String appId, String txid, String receipt,
            ApiCallback<VerifyResult> cb) {
        send(RequestFactory.VERIFY_TSTORE, Util.newMap("storeProductId", inAppId, "tid", tid, "time", time,
                "store_app_id", appId, "txid", txid, "receipt", receipt), cb);
    }

    public void verifyOllehStore(String inAppId, String tid, String time, String appId, ApiCallback<VerifyResult> cb) {
        send(RequestFactory.VERIFY_OLLEH, Util.newMap("storeProductId", inAppId, "tid", tid, "time", time,
                "store_app_id", appId), cb);
    }

    // ---------------------------------------------------------------- misc

    public void registerGCM(String regId, boolean allow, ApiCallback<RegisterTokenResult> cb) {
        send(RequestFactory.GCM_REGISTER, Util.newMap("register_id", regId, "allow_yn", YN.getYN(allow).name()), cb);
    }

    public void setPushAllow(PPHandler<ResponseWrapper<Void>> h, Boolean allow) {
        send(RequestFactory.PUSH_ALLOW, Util.newMap("allow_yn", YN.getYN(allow).name()), PPCore.<String> toVoidHandler(h));
    }

    public void inspectionCheck(PPHandler<ResponseWrapper<Inspection>> h) {
        send(RequestFactory.CHECK_INSPECTION, null, toHandler(h));
    }

    /** Lists the app's banners and keeps them for the banner screen. */
    public void listPromotionBanners(PPHandler<ResponseWrapper<List<AppBanner>>> h, String payload) {
        // The hook caches the list before the handler is posted, so getPromotionBannerList returns
        // it by the time the handler runs. A failed call keeps the previous list.
        send(RequestFactory.BANNER_INFO, Util.newMap("payload", payload), toHandler(h), new OnResult<List<AppBanner>>() {
            @Override
            public void apply(JsonResult<List<AppBanner>> result) {
                promotionBannerList = result.getValue();
            }
        });
    }

    public void listCrackApps(PPHandler<ResponseWrapper<List<String>>> h) {
        send(RequestFactory.CRACK_TOOLS, null, toHandler(h));
    }

    /** Any API path; the reply's body is handed on as it came. */
    public void request(String path, Map<String, Object> params, String method, boolean needAuth, String apiCallId,
            PPHandler<ResponseWrapper<String>> h) {
        request(path, params, method, needAuth, apiCallId, toHandler(h));
    }

    public void request(final String path, final Map<String, Object> params, final String method,
            final boolean needAuth, String apiCallId, ApiCallback<String> cb) {
        // Goes through run, not send, so the body comes back unparsed and an expired token does
        // not clear the login. method and needAuth pass straight to the processor.
        run(new Work<String>() {
            @Override
            public String run() throws Exception {
                return processor.execRaw(path, params, method, needAuth);
            }
        }, cb);
    }
}
