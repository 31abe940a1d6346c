/*
 * Turns SDK results and errors into JSON text and hands each one to a single receiver: a stored
 * CallbackManager callback, a callback passed by the caller, or the delegate of the current PPImpl
 * instance. Success messages carry response_code 0 and a "value". Failure messages map the
 * Throwable to a reason code: 100 timeout, 200 request failure, 300 API failure, 400 market
 * failure, 600 anything else, and 500 for a cancel. Most invoke methods first check that a PPImpl
 * instance with a delegate exists and return silently otherwise. In that case a stored callback is
 * never fetched or told either. Some messages go through JSONObject and others are concatenated by
 * hand, so the hand-built ones embed their arguments unescaped.
 */
package com.brareno.ui.internal;

import android.widget.Toast;

import com.brareno.core.PPCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Member;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state of its own. Any ordering depends only on
 * what CallbackManager holds and on which PPImpl instance is current.
 */
public class JSONManager {

    /**
     * Keys used inside the "value" object of failure messages; public so other classes can build
     * matching error maps.
     */
    public static final String PP_KEY_RESULT_CODE = "result_code";
    public static final String PP_KEY_RESULT_MSG = "result_msg";
    public static final String PP_KEY_ERR_PARAMS = "error_params";
    public static final String PP_KEY_ERR_HOST = "error_host";
    public static final String PP_KEY_ERR_TIMESTAMP = "error_timestamp";
    public static final String PP_KEY_ERR_MESSAGE = "error_message";

    public static final String KEY_PATH = "path";
    public static final String KEY_STORE_INAPP_ID = "store_product_id";
    public static final String KEY_STORE_PRODUCT_TYPE = "store_product_type";
    public static final String KEY_PURCHASED_TIME = "purchased_time";
    public static final String KEY_DEVELOPER_PAYLOAD = "developer_payload";
    public static final String KEY_EXTRA_INFO = "extra_info";
    public static final String KEY_USER_PAYLOAD = "user_payload";
    public static final String KEY_PAY_ID = "pay_id";
    public static final String KEY_PAY_LIMIT = "pay_limit";
    public static final String KEY_PAY_REMAINING_AMOUNT = "pay_remaining_amount";
    public static final String KEY_PURCHASE_TOKEN = "purchase_token";
    public static final String KEY_TRANSACTION_ID = "transaction_id";
    public static final String KEY_IS_ALREADY_PURCHASED = "is_already_purchased";
    public static final String KEY_VIEW_KIND = "view_kind";
    /**
     * Keys of the outer envelope that every composed message shares: {"response_code":...,
     * "value":...}.
     */
    private static final String PP_KEY_RESPONSE_CODE = "response_code";
    private static final String PP_KEY_VALUE = "value";

    /**
     * Builds the envelope with JSONObject and converts params through makeData. A null map gives
     * "value":null, while a map whose entries are all null gives "value":{}, because org.json
     * drops keys put with a null value. Example: composeDelegateMsg(500, makeDefaultErrorData())
     * returns {"response_code":500,"value":{}}.
     */
    public static String composeDelegateMsg(int responseCode, Map<String, Object> params) {
        JSONObject resultJSONObject = new JSONObject();
        try {
            resultJSONObject.put(PP_KEY_RESPONSE_CODE, responseCode);
            if (params == null) resultJSONObject.put(PP_KEY_VALUE, JSONObject.NULL);
            else resultJSONObject.put(PP_KEY_VALUE, makeData(params));

            // toString(4) can itself throw JSONException. The catch then only logs, and the
            // compact form is still returned below.
            PPLog.i("compose result :  \n" + resultJSONObject.toString(4));
        } catch (JSONException e) {
            PPLog.w("composeDeleageMessage", e);
        }
        // Returned even after a JSONException, so the result holds whatever was put before the
        // failure, at least response_code.
        return resultJSONObject.toString();
    }

    /**
     * Uses response code 0, so every caller of this overload reports success, such as view close
     * or purchase.
     */
    public static String composeDelegateMsg(Map<String, Object> errorParams) {
        return composeDelegateMsg(0, errorParams);
    }

    /**
     * Any error not matched below keeps 600. Only the three keys error_params, result_code and
     * result_msg are carried over from params; every other entry is dropped. Example: a
     * java.util.concurrent.TimeoutException with makeDefaultErrorData gives
     * {"response_code":100,"value":{}}.
     */
    public static String composeDelegateMsg(Throwable error, Map<String, Object> params) {
        if (params == null) params = Util.newMap();
        int reasonCode = 600;
        Map<String, Object> newParams = Util.newMap(PP_KEY_ERR_PARAMS, params.get(PP_KEY_ERR_PARAMS), PP_KEY_RESULT_CODE, params.get(PP_KEY_RESULT_CODE), PP_KEY_RESULT_MSG, params.get(PP_KEY_RESULT_MSG));
        if (error instanceof TimeoutException || error instanceof java.util.concurrent.TimeoutException) {
            reasonCode = 100;
        } else if (error instanceof RequestFailException) {
            reasonCode = 200;
        } else if (error instanceof MarketFailException) {
            reasonCode = 400;
            newParams = getErrorParamsFromAE(error, params);
        } else if (error instanceof ApiFailException) {
            reasonCode = 300;
            newParams = getErrorParamsFromAE(error, params);
        }
        return composeDelegateMsg(reasonCode, newParams);
    }

    /**
     * A non-null error_params in params wins over the exception's own params and must be a
     * JSONObject because of the cast. The exception always supplies host, timestamp, message,
     * result code and result message. invokeOnPurchaseFail relies on this so its product id and
     * time replace the exception's params.
     */
    private static Map<String, Object> getErrorParamsFromAE(Throwable error, Map<String, Object> params) {
        ApiFailException ae = (ApiFailException) error;

        Object tmp = params.get(PP_KEY_ERR_PARAMS);
        Object data = tmp == null ? null : (JSONObject) tmp;

        if (data == null) {
            data = ae.getErrorParams();
        }

        return Util.newMap(PP_KEY_ERR_PARAMS, data, PP_KEY_ERR_HOST, ae.getErrorHost(), PP_KEY_ERR_TIMESTAMP, ae.getErrorTimestamp(), PP_KEY_ERR_MESSAGE, ae.getErrorMessage(), PP_KEY_RESULT_CODE, ae.resultCode, PP_KEY_RESULT_MSG, ae.resultMsg);
    }

    /**
     * Returns the same text invokeOnLoginFail(Throwable) would deliver, without delivering it to
     * anyone.
     */
    public static String getLoginFailString(Throwable error) {
        return composeDelegateMsg(error, makeDefaultErrorData());
    }


    // canceled...
    private static final int CANCELED = 500;

    // unknown error (api fail)...
    private static final int UNKNOWN_ERR = 300;

    /**
     * Reports a login cancel as code 500 with an empty value object.
     */
    public static void invokeOnLoginFailByCancel() {
        if (!isMainDelegateValid()) {
            return;
        }
        String rv = composeDelegateMsg(CANCELED, makeDefaultErrorData());

        // Exactly one receiver is told: the stored LOGIN callback gets onError, and the delegate's
        // onLoginFail is used only when CallbackManager returns no callback.
        PPCallback login = CallbackManager.getAndRemove(CallbackManager.LOGIN);
        if (login == null) {
            getMainDelegate().onLoginFail(rv);
        } else {
            login.onError(rv);
        }
    }

    /**
     * Uses a fixed 300 with an empty value. invokeOnLoginFail(Throwable) would add host, message
     * and result fields from an ApiFailException.
     */
    public static void invokeOnLoginFailByUnknownError() {
        if (!isMainDelegateValid()) {
            return;
        }
        String rv = composeDelegateMsg(UNKNOWN_ERR, makeDefaultErrorData());

        PPCallback login = CallbackManager.getAndRemove(CallbackManager.LOGIN);
        if (login == null) {
            getMainDelegate().onLoginFail(rv);
        } else {
            login.onError(rv);
        }
    }

    public static void invokeOnLoginFail(Throwable error) {
        if (!isMainDelegateValid()) {
            return;
        }
        String rv = composeDelegateMsg(error, makeDefaultErrorData());

        PPCallback login = CallbackManager.getAndRemove(CallbackManager.LOGIN);
        if (login == null) {
            getMainDelegate().onLoginFail(rv);
        } else {
            login.onError(rv);
        }
    }

    /**
     * Forwards a message the caller already built; its format is not checked here.
     */
    public static void invokeOnLoginFail( String rv ) {
        if (!isMainDelegateValid()) {
            return;
        }

        PPCallback login = CallbackManager.getAndRemove(CallbackManager.LOGIN);
        if (login == null) {
            getMainDelegate().onLoginFail(rv);
        } else {
            login.onError(rv);
        }
    }

    /**
     * Wraps the raw login result from PPCore in the envelope without parsing it. If
     * getJsonLoginResult returns null, StringBuffer appends "null" and the message becomes
     * {"response_code":0,"value":null}.
     */
    public static void invokeOnLogin() {
        if (!isMainDelegateValid()) {
            return;
        }
        String jsonLoginResult = PPCore.getInstance().getJsonLoginResult();

        // 512 is only the starting capacity; the buffer grows for longer login results.
        final StringBuffer sb = new StringBuffer(128 * 4);
        sb.append("{");
        sb.append("\"").append("response_code").append("\"")
                .append(":");
        sb.append(0);

        sb.append(",");

        sb.append("\"").append("value").append("\"").append(":");

        sb.append(jsonLoginResult);			// value json
        sb.append("}");

        PPLog.d("pplus", "jsonLoginResult value : " + sb.toString());

        // Outside the real servers, show the access token for verification
        PPConfig.ApiServer apiServer = PPCore.getInstance().getConfig().targetServer;
        // Only on servers other than REAL and REAL_GLOBAL is the result parsed and its
        // access_token shown. Toast.makeText needs a thread with a Looper, so on those servers
        // this method must run on such a thread.
        if( apiServer != PPConfig.ApiServer.REAL && apiServer != PPConfig.ApiServer.REAL_GLOBAL ) {

            try {
                JSONObject valueJsonObject = new JSONObject(jsonLoginResult);
                String access_token = valueJsonObject.getString("access_token");
                PPLog.d("pplus_login", "onLogin verify...." +
                        "\nvalue : " + jsonLoginResult+
                        "\ngetAccessToken : " + access_token
                );

                Toast.makeText(PPCore.getInstance().getCtx(), "access_token\n" + access_token, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                PPLog.e("pplus_login", "login result json parsing error... " + e);

                Toast.makeText(PPCore.getInstance().getCtx(), "access_token parsing fail...\n show logcat", Toast.LENGTH_LONG).show();
            }
        }

        String rv = sb.toString();

        PPCallback login = CallbackManager.getAndRemove(CallbackManager.LOGIN);
        if (login == null) {
            getMainDelegate().onLogin(rv);
        } else {
            login.onSuccess(rv);
        }
    }

    /**
     * A logout success always has a null value.
     */
    public static void invokeOnLogout() {
        if (!isMainDelegateValid()) {
            return;
        }

        final String rv = "{\"response_code\":0,\"value\":null}";

        PPCallback logout = CallbackManager.getAndRemove(CallbackManager.LOGOUT);
        if (logout == null) {
            getMainDelegate().onLogout(rv);
        } else {
            logout.onSuccess(rv);
        }
    }

    public static void invokeOnLogout(String rv) {
        if (!isMainDelegateValid()) {
            return;
        }

        PPCallback logout = CallbackManager.getAndRemove(CallbackManager.LOGOUT);
        if (logout == null) {
            getMainDelegate().onLogout(rv);
        } else {
            logout.onSuccess(rv);
        }
    }

    /**
     * PPDelegate has no advertise-policy callback, so the result is only logged.
     */
    public static void invokeOnAdvertisePolicy(String rv) {
        // Runs with no delegate check, since no delegate is consulted.
        PPLog.i("[invokeOnAdvertisePolicy] " + rv);
    }

    /**
     * Same receiver rule as login, using the LOGOUT callback and onLogoutFail.
     */
    public static void invokeOnLogoutFail(Throwable error) {
        if (!isMainDelegateValid()) {
            return;
        }

        String rv = composeDelegateMsg(error, makeDefaultErrorData());

        PPCallback logout = CallbackManager.getAndRemove(CallbackManager.LOGOUT);
        if (logout == null) {
            getMainDelegate().onLogoutFail(rv);
        } else {
            logout.onError(rv);
        }
    }

    /**
     * Forwards a caller-built logout failure message unchanged.
     */
    public static void invokeOnLogoutfail( String rv ) {
        if (!isMainDelegateValid()) {
            return;
        }

        PPCallback logout = CallbackManager.getAndRemove(CallbackManager.LOGOUT);
        if (logout == null) {
            getMainDelegate().onLogoutFail(rv);
        } else {
            logout.onError(rv);
        }
    }

    /**
     * The boolean is written under cancel_code and json is inserted raw, so json must already be
     * valid JSON text. Example: json "[]" with true gives
     * {"response_code":0,"cancel_code":true,"value":[]}. There is no callback path; only the
     * delegate is told.
     */
    public static void invokeOnCheckDeviceContacts(String json, boolean deviceContactExists) {
        if (isMainDelegateValid()) {
            String rv = "{\"response_code\":0,\"cancel_code\":" + deviceContactExists + ",\"value\":" + json + "}";
            PPLog.d("invokeOnCheckDeviceContacts onSuccess: " + rv);
            getMainDelegate().onCheckDeviceContacts(rv);
        }
    }

    public static void invokeOnCheckDeviceContactsFail(Throwable error) {
        if (isMainDelegateValid()) {

            // The same three null entries as makeDefaultErrorData. For errors other than API or
            // market failures, this leaves "value":{}.
            Map<String, Object> newParams = new HashMap<String, Object>();
            newParams.put(PP_KEY_ERR_PARAMS, null);
            newParams.put(PP_KEY_RESULT_MSG, null);
            newParams.put(PP_KEY_RESULT_CODE, null);
            String rv = composeDelegateMsg(error, newParams);
            getMainDelegate().onCheckDeviceContactsFail(rv);
        }
    }

    /**
     * The caller passes the callback directly, unlike login, which uses CallbackManager. Example:
     * updateCnt 12 gives {"response_code":0,"value":12}.
     */
    public static void invokeOnExportContacts(long updateCnt, PPCallback callback) {
        if (isMainDelegateValid()) {
            String rv = String.format("{\"%s\":%d,\"%s\":%d}", PP_KEY_RESPONSE_CODE, 0, PP_KEY_VALUE, updateCnt);

            if (callback == null) {
                getMainDelegate().onExportContacts(rv);
            } else {
                callback.onSuccess(rv);
            }
        }
    }

    public static void invokeOnExportContactsFail(Throwable error, PPCallback callback) {
        if (isMainDelegateValid()) {
            String rv = composeDelegateMsg(error, makeDefaultErrorData());

            if (callback == null) {
                getMainDelegate().onExportContactsFail(rv);
            } else {
                callback.onError(rv);
            }
        }
    }

    /**
     * Uses the SEND_INVITATION callback when one is stored, otherwise the delegate.
     */
    public static void invokeOnSendInvitation() {
        if (isMainDelegateValid()) {
            String rv = "{\"response_code\":0,\"value\":null}";

            PPCallback sendInvitation = CallbackManager.getAndRemove(CallbackManager.SEND_INVITATION);
            if (sendInvitation == null) {
                getMainDelegate().onSendInvitation(rv);
            } else {
                sendInvitation.onSuccess(rv);
            }
        }
    }

    public static void invokeOnSendInvitationFailByCancel() {
        if (isMainDelegateValid()) {
            String rv = composeDelegateMsg(CANCELED, makeDefaultErrorData());

            PPCallback sendInvitation = CallbackManager.getAndRemove(CallbackManager.SEND_INVITATION);
            if (sendInvitation == null) {
                getMainDelegate().onSendInvitationFail(rv);
            } else {
                sendInvitation.onError(rv);
            }
        }
    }

    /**
     * This message has only a response code and no value key. Example: 200 gives
     * {"response_code":200}.
     */
    public static void invokeOnSendInvitationFail(int responseCode) {
        if (isMainDelegateValid()) {
            String rv = "{\"response_code\":" + responseCode + "}";

            PPCallback sendInvitation = CallbackManager.getAndRemove(CallbackManager.SEND_INVITATION);
            if (sendInvitation == null) {
                getMainDelegate().onSendInvitationFail(rv);
            } else {
                sendInvitation.onError(rv);
            }
        }
    }

    public static void invokeOnSendInvitationFail(Throwable error) {
        if (isMainDelegateValid()) {
            String rv = composeDelegateMsg(error, makeDefaultErrorData());

            PPCallback sendInvitation = CallbackManager.getAndRemove(CallbackManager.SEND_INVITATION);
            if (sendInvitation == null) {
                getMainDelegate().onSendInvitationFail(rv);
            } else {
                sendInvitation.onError(rv);
            }
        }
    }

    /**
     * Uses the SHARE_INVITATION callback when one is stored, otherwise the delegate.
     */
    public static void invokeOnShareInvitation() {
        if (isMainDelegateValid()) {
            String rv = "{\"response_code\":0,\"value\":null}";

            PPCallback shareInvitation = CallbackManager.getAndRemove(CallbackManager.SHARE_INVITATION);
            if (shareInvitation == null) {
                getMainDelegate().onShareInvitation(rv);
            } else {
                shareInvitation.onSuccess(rv);
            }
        }
    }

    public static void invokeOnShareInvitationFail(Throwable error) {
        if (isMainDelegateValid()) {
            String rv = composeDelegateMsg(error, makeDefaultErrorData());

            PPCallback shareInvitation = CallbackManager.getAndRemove(CallbackManager.SHARE_INVITATION);
            if (shareInvitation == null) {
                getMainDelegate().onShareInvitationFail(rv);
            } else {
                shareInvitation.onError(rv);
            }
        }
    }

    /**
     * key is quoted and json is embedded raw, both unescaped. Example: key "k" with json {"a":1}
     * gives {"response_code":0,"profile_type":"k","value":{"a":1}}.
     */
    public static void invokeOnProfile(String key, String json, PPCallback callback) {
        if (isMainDelegateValid()) {
            String rv = "{\"response_code\":0,\"profile_type\":\"" + key + "\",\"value\":" + json + "}";

            if (callback == null) {
                getMainDelegate().onProfile(rv);
            } else {
                callback.onSuccess(rv);
            }
        }
    }

    /**
     * When isCanceled is true the error is not read and the code is 500; otherwise the usual error
     * mapping applies.
     */
    public static void invokeOnProfileFail(String type, boolean isCanceled, Throwable error, PPCallback callback) {
        if (isMainDelegateValid()) {
            String tmp = null;
            Map<String, Object> newParams = makeDefaultErrorData();
            if (isCanceled) {
                tmp = composeDelegateMsg(CANCELED, newParams);
            } else {
                tmp = composeDelegateMsg(error, newParams);
            }

            // JSONObject text always starts with "{". Dropping that first character and prefixing
            // profile_type splices a new first key into the object. Example:
            // {"response_code":500,"value":{}} becomes
            // {"profile_type":"t","response_code":500,"value":{}}.
            String rv = "{\"profile_type\":\"" + type + "\"," + tmp.substring(1);

            if (callback == null) {
                getMainDelegate().onProfileFail(rv);
            } else {
                callback.onError(rv);
            }
        }
    }

    public static void invokeOnProfileAll(String json, PPCallback callback) {
        if (isMainDelegateValid()) {
            String rv = "{\"response_code\":0,\"value\":" + json + "}";

            if (callback == null) {
                getMainDelegate().onProfileAll(rv);
            } else {
                callback.onSuccess(rv);
            }
        }
    }

    /**
     * Same error mapping as the other failures; the callback argument, when given, replaces the
     * delegate.
     */
    public static void invokeOnProfileAllFail(Throwable error, PPCallback callback) {
        if (isMainDelegateValid()) {
            String rv = composeDelegateMsg(error, makeDefaultErrorData());
            if (callback == null) {
                getMainDelegate().onProfileAllFail(rv);
            } else {
                callback.onError(rv);
            }
        }
    }

    /**
     * Needs a logged-in member, because its current nickname and feeling are read unconditionally.
     * Only the delegate is told; there is no callback path.
     */
    public static void invokeOnProfileChange(String nickname, String feeling, boolean profileChanged) {
        if (isMainDelegateValid()) {
            Member member = PPCore.getInstance().getLoginMember();

            String oldNickname = member.getNickname();
            String oldFeeling = member.getFeeling();

            String newNickname;
            String newFeeling;
            String newIsProfileChanged;

            // nickname takes priority. If both nickname and feeling are given, the feeling is
            // reported as the old one. If both are null, the change is reported as a profile image
            // change.
            if (nickname != null) {
                // only nickname changed...
                newNickname = nickname;
                newFeeling = oldFeeling;
                newIsProfileChanged = "false";
            } else if (feeling != null) {
                // only feeling changed...
                newNickname = oldNickname;
                newFeeling = feeling;
                newIsProfileChanged = "false";
            } else {
                // only profile changed...
                newNickname = oldNickname;
                newFeeling = oldFeeling;
                newIsProfileChanged = "true";
            }

            final StringBuffer sb = new StringBuffer(128 * 4);
            sb.append("{");
            sb.append("\"").append("response_code").append("\"")
                    .append(":");
            sb.append(0);

            sb.append(",");

            sb.append("\"").append("value").append("\"")
                    .append(":{");

            // Values are quoted without escaping, and a null old value becomes the text "null" in
            // quotes. Example: nickname "A" and old feeling "hi" give
            // {"response_code":0,"value":{"nickname":"A","feeling":"hi","profile_image_changed":false}}.
            sb.append("\"nickname\":\"").append(newNickname).append("\",");
            sb.append("\"feeling\":\"").append(newFeeling).append("\",");
            sb.append("\"profile_image_changed\":").append(newIsProfileChanged);
            sb.append("}}");
            String rv = sb.toString();

            getMainDelegate().onProfileChange(rv);
        }
    }


    /**
     * Example: viewKind 3 gives {"response_code":0,"value":{"view_kind":3}}.
     */
    public static void invokeOnViewClose(int viewKind) {
        if (isMainDelegateValid()) {
            Map<String, Object> params = Util.newMap(KEY_VIEW_KIND, viewKind);
            String rv = composeDelegateMsg(params);

            getMainDelegate().onViewClose(rv);
        }
    }

    /**
     * An approval gives {"response_code":0,"value":true}, and a refusal gives
     * {"response_code":500,"value":false}.
     */
    public static void invokeonMemberApproved(boolean isApproved) {
        if (isMainDelegateValid()) {
            String rv = "{\"response_code\":" + (isApproved ? 0 : 500) + ",\"value\":" + isApproved + "}";

            getMainDelegate().onMemberApproved(rv);
        }
    }

    public static void invokeonMemberApprovedFail(Throwable error) {
        if (isMainDelegateValid()) {
            Map<String, Object> errorParams = new HashMap<String, Object>();
            errorParams.put(PP_KEY_ERR_PARAMS, null);
            errorParams.put(PP_KEY_RESULT_MSG, null);
            errorParams.put(PP_KEY_RESULT_CODE, null);
            composeDelegateMsg(error, errorParams);

            // The response code here is always 600, whatever type the error has.
            String rv = "{\"response_code\":" + 600 + ",\"value\":" + errorParams + "}";
            getMainDelegate().onMemberApprovedFail(rv);
        }
    }

    /**
     * The given text is stored under result_msg, and the response code is always 300.
     */
    public static void invokeonMemberApprovedFail(String error) {
        if (isMainDelegateValid()) {
            Map<String, Object> errorParams = new HashMap<String, Object>();
            errorParams.put(PP_KEY_ERR_PARAMS, null);
            errorParams.put(PP_KEY_RESULT_MSG, error);
            errorParams.put(PP_KEY_RESULT_CODE, null);
            String rv = "{\"response_code\":" + 300 + ",\"value\":" + errorParams + "}";

            getMainDelegate().onMemberApprovedFail(rv);
        }
    }

    /**
     * The nine fields go into value, with isRePurchasing under is_already_purchased. A null string
     * argument leaves its key out entirely, because makeData puts null values.
     */
    public static void invokeOnPurchase(String storeProductId, String transactionId, String storeProductType, String payId, String developerPayload, String userPayload, String purchaseToken, long purchasedTime, boolean isRePurchasing) {
        if (isMainDelegateValid()) {
            Map<String, Object> params = Util.newMap(KEY_STORE_INAPP_ID, storeProductId, KEY_PURCHASE_TOKEN, purchaseToken, KEY_TRANSACTION_ID, transactionId, KEY_STORE_PRODUCT_TYPE, storeProductType, KEY_PAY_ID, payId, KEY_DEVELOPER_PAYLOAD, developerPayload, KEY_USER_PAYLOAD, userPayload, KEY_PURCHASED_TIME, purchasedTime, KEY_IS_ALREADY_PURCHASED, isRePurchasing);
            getMainDelegate().onPurchase(composeDelegateMsg(params));
        }
    }

    /**
     * Product id and time are wrapped as a JSONObject under error_params.
     * composeDelegateMsg(Throwable, ...) keeps that key for every error type, and for API or
     * market failures it is preferred over the exception's own params.
     */
    public static void invokeOnPurchaseFail(String storeProductId, long purchasedTime, Throwable th) {
        if (isMainDelegateValid()) {
            Map<String, Object> params = Util.newMap(KEY_STORE_INAPP_ID, storeProductId, KEY_PURCHASED_TIME, purchasedTime);
            params = Util.newMap(PP_KEY_ERR_PARAMS, makeData(params));
            getMainDelegate().onPurchaseFail(composeDelegateMsg(th, params));
        }
    }

    /**
     * Same as invokeOnPurchaseFail, with the pay limit and remaining amount added to error_params.
     */
    public static void invokeOnPurchaseFailPayLimit(String storeProductId, long purchasedTime, long payLimitAmount, long remainingPayAmount, Throwable th) {
        if (isMainDelegateValid()) {
            Map<String, Object> params = Util.newMap(KEY_STORE_INAPP_ID, storeProductId, KEY_PURCHASED_TIME, purchasedTime, KEY_PAY_LIMIT, payLimitAmount, KEY_PAY_REMAINING_AMOUNT, remainingPayAmount);
            params = Util.newMap(PP_KEY_ERR_PARAMS, makeData(params));
            getMainDelegate().onPurchaseFail(composeDelegateMsg(th, params));
        }
    }

    public static void invokeOnIncompletePurchase(String storeProductId) {
        if (isMainDelegateValid()) {
            Map<String, Object> params = Util.newMap(KEY_STORE_INAPP_ID, storeProductId);
            getMainDelegate().onIncompletePurchase(composeDelegateMsg(params));
        }
    }

    /**
     * Takes the same fields as invokeOnPurchase but reports through onRetryPurchase.
     */
    public static void invokeOnRetryPurchase(String storeProductId, String transactionId, String storeProductType, String payId, String developerPayload, String userPayload, String purchaseToken, long purchasedTime, boolean isRePurchasing) {
        if (isMainDelegateValid()) {
            Map<String, Object> params = Util.newMap(KEY_STORE_INAPP_ID, storeProductId, KEY_PURCHASE_TOKEN, purchaseToken, KEY_TRANSACTION_ID, transactionId, KEY_STORE_PRODUCT_TYPE, storeProductType, KEY_PAY_ID, payId, KEY_DEVELOPER_PAYLOAD, developerPayload, KEY_USER_PAYLOAD, userPayload, KEY_PURCHASED_TIME, purchasedTime, KEY_IS_ALREADY_PURCHASED, isRePurchasing);
            getMainDelegate().onRetryPurchase(composeDelegateMsg(params));
        }
    }

    /**
     * The caller passes the callback directly; the delegate is the fallback when it is null.
     */
    public static void invokeOnRequest(String apiPath, String extraInfo, String value, PPCallback callback) {
        if (isMainDelegateValid()) {
            final String rv = composeDelegateMsgForRequest(apiPath, extraInfo, value);

            if (callback == null) {
                getMainDelegate().onRequest(rv);
            } else {
                callback.onSuccess(rv);
            }
        }
    }

    public static void invokeOnRequestFail(String apiPath, String extraInfo, Throwable error, PPCallback callback) {
        if (isMainDelegateValid()) {
            final String rv = composeDelegateMsgForRequest(error, apiPath, extraInfo);

            if (callback == null) {
                getMainDelegate().onRequestFail(rv);
            } else {
                callback.onError(rv);
            }
        }
    }

    /**
     * Hand-builds {"response_code":0,"path":...,"extra_info":...,"value":...}. A null extraInfo
     * becomes bare null, because appending a null String writes "null".
     */
    public static String composeDelegateMsgForRequest(String apiPath, String extraInfo, String value) {
        StringBuilder sb = new StringBuilder();

        int responseCode = 0;
        sb.append("{\"" + PP_KEY_RESPONSE_CODE + "\":").append(responseCode).append(",");
        sb.append("\"" + KEY_PATH + "\":").append("\"" + apiPath + "\"").append(",");

        if (extraInfo != null) {
            sb.append("\"" + KEY_EXTRA_INFO + "\":").append("\"" + extraInfo + "\"").append(",");
        } else {
            sb.append("\"" + KEY_EXTRA_INFO + "\":").append((String) null).append(",");
        }

        // value is expected to be a whole response whose "value" field is unwrapped. Example:
        // {"response_code":0,"value":{"n":1}} with path "/p" and no extra info gives
        // {"response_code":0,"path":"/p","extra_info":null,"value":{"n":1}}.
        try {
            JSONObject rootObj = new JSONObject(value);
            value = rootObj.getString(PP_KEY_VALUE);
            sb.append("\"" + PP_KEY_VALUE + "\":").append(value).append("}");
        } catch (JSONException e) {
            // If value is not JSON object text or has no "value" key, the whole string is embedded
            // as is, and the success log line is skipped.
            return sb.append("\"" + PP_KEY_VALUE + "\":").append(value).append("}").toString();
        }

        PPLog.i("[composeDelegateMsgForRequest_success]" + "\n" + sb.toString());
        return sb.toString();
    }

    /**
     * error must be non-null, because getClass() is called once the timeout and request checks
     * fail. The API and market tests compare exact classes, unlike composeDelegateMsg(Throwable),
     * so any other subclass of ApiFailException ends up with 600.
     */
    public static String composeDelegateMsgForRequest(Throwable error, String apiPath, String extraInfo) {
        int responseCode = 600;
        Map<String, Object> errorParams = null;
        String result_code = null;
        String result_msg = null;
        String error_host = null;
        String error_timestamp = null;
        String error_message = null;

        if (error instanceof TimeoutException || error instanceof java.util.concurrent.TimeoutException) {
            responseCode = 100;
        } else if (error instanceof RequestFailException) {
            responseCode = 200;
        } else if (error.getClass().equals(ApiFailException.class)) {   // MarketFailException은 ApiFailException의 서브클래스임
            responseCode = 300;

            ApiFailException tmp = (ApiFailException) error;
            errorParams = tmp.getErrorParams();
            result_code = tmp.resultCode;
            result_msg = tmp.resultMsg;
            error_host = tmp.getErrorHost();
            error_timestamp = tmp.getErrorTimestamp();
            error_message = tmp.getErrorMessage();
        } else if (error.getClass().equals(MarketFailException.class)) {
            responseCode = 400;

            ApiFailException tmp = (ApiFailException) error;
            errorParams = tmp.getErrorParams();
            result_code = tmp.resultCode;
            result_msg = tmp.resultMsg;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{\"" + PP_KEY_RESPONSE_CODE + "\":").append(responseCode).append(",");
        sb.append("\"" + KEY_PATH + "\":").append("\"" + apiPath + "\"").append(",");

        if (extraInfo != null) {
            sb.append("\"" + KEY_EXTRA_INFO + "\":").append("\"" + extraInfo + "\"").append(",");
        } else {
            sb.append("\"" + KEY_EXTRA_INFO + "\":").append((String) null).append(",");
        }

        // All six keys are always written, with absent values written as JSON null. Example: a
        // RequestFailException gives code 200 and a value whose six fields are all null.
        JSONObject value = new JSONObject();
        try {
            Object errorParamObj = errorParams == null ? JSONObject.NULL : makeData(errorParams);
            value.put(PP_KEY_ERR_PARAMS, errorParamObj);

            Object resultCodeValue = result_code == null ? JSONObject.NULL : result_code;
            value.put(PP_KEY_RESULT_CODE, resultCodeValue);

            Object resultMsgValue = result_msg == null ? JSONObject.NULL : result_msg;
            value.put(PP_KEY_RESULT_MSG, resultMsgValue);

            Object errorHostValue = error_host == null ? JSONObject.NULL : error_host;
            value.put(PP_KEY_ERR_HOST, errorHostValue);

            Object errorTimestampValue = error_timestamp == null ? JSONObject.NULL : error_timestamp;
            value.put(PP_KEY_ERR_TIMESTAMP, errorTimestampValue);

            Object errorMessageValue = error_message == null ? JSONObject.NULL : error_message;
            value.put(PP_KEY_ERR_MESSAGE, errorMessageValue);
            sb.append("\"" + PP_KEY_VALUE + "\":").append(value);
            sb.append("}");

        } catch (JSONException e) {
            PPLog.e("[composeDelegateMsgForRequest]", error);
        }

        PPLog.i("[composeDelegateMsgForRequest_fail]" + "\n" + sb.toString());
        return sb.toString();
    }

    /**
     * A null value becomes JSON null, and "true" or "false" in any case becomes a boolean. Any
     * other text must be a JSON object. Example: (0, "TRUE") gives
     * {"response_code":0,"value":true}, while (0, "[1]") throws and returns {"response_code":0}.
     */
    public static String composeDelegateMsgWithValue(int responseCode, String value) {
        JSONObject resultJSONObject = new JSONObject();

        try {
            resultJSONObject.put(PP_KEY_RESPONSE_CODE, responseCode);
            if (value == null) {
                resultJSONObject.put(PP_KEY_VALUE, JSONObject.NULL);
            } else {
                if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
                    resultJSONObject.put(PP_KEY_VALUE, "true".equalsIgnoreCase(value));
                } else {
                    resultJSONObject.put(PP_KEY_VALUE, new JSONObject(value));
                }
            }

            PPLog.i("compose result :  \n" + resultJSONObject.toString(4));
        } catch (JSONException e) {
            PPLog.w("composeDeleageMessage", e);
        }
        return resultJSONObject.toString();
    }

    /**
     * Nested Map values become JSONObjects, and null values leave their key absent. The loop runs
     * inside one try, so the first failing put stops it. Entries already added are kept and the
     * rest are dropped, in HashMap iteration order.
     */
    private static JSONObject makeData(Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();

        try {
            for (String key : params.keySet()) {
                Object val = params.get(key);

                if (val != null && val instanceof Map<?, ?>) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> tmp = (Map<String, Object>) val;
                    jsonObject.put(key, new JSONObject(tmp));
                } else {
                    jsonObject.put(key, val);
                }
            }
        } catch (JSONException e) {
            PPLog.e("JSONException in makeData. e:", e + ", params:" + params.toString());
        }

        return jsonObject;
    }

    /**
     * Returns a fresh map on each call, so callers may change it. After makeData all three null
     * entries vanish, which is why default failures carry "value":{}.
     */
    private static Map<String, Object> makeDefaultErrorData() {
        Map<String, Object> newParams = new HashMap<String, Object>();

        newParams.put(PP_KEY_ERR_PARAMS, null);
        newParams.put(PP_KEY_RESULT_CODE, null);
        newParams.put(PP_KEY_RESULT_MSG, null);

        return newParams;
    }

    /**
     * Call only after isMainDelegateValid returned true; otherwise the cast instance is null. The
     * instance is looked up again on each call.
     */
    private static PPDelegate getMainDelegate() {
        return ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
    }

    /**
     * True only when a PPImpl instance exists and its delegate is non-null.
     */
    private static boolean isMainDelegateValid() {
        return PPImpl.getInstanceIfValid() != null && ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate() != null;
    }

    /**
     * Returns {"error_params":{...}} built from the map through makeData. Null is returned only if
     * that put throws.
     */
    public static JSONObject makeErrorParams(Map<String, Object> errorParams) {
        try {
            JSONObject data = new JSONObject();
            data.put(PP_KEY_ERR_PARAMS, makeData(errorParams));
            return data;
        } catch (JSONException e) {
            PPLog.w("makeErrorParams", e);
        }

        return null;
    }

    /**
     * Each key has its own try, so one failing value skips only that key, unlike makeData, where
     * the first failure ends the loop. Null values leave their key out.
     */
    public static String makeParams(Map<String, Object> extraInfo) {
        JSONObject jsonObject = new JSONObject();

        for (String key : extraInfo.keySet()) {
            try {
                jsonObject.put(key, extraInfo.get(key));
            } catch (JSONException e) {
                PPLog.e("[makeParams]", e);
            }
        }

        return jsonObject.toString();
    }

}
