package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app store's in-app billing service (API version 3), which can't be had. It
 * answers at once and unpaid: every purchase ends as not paid (response 1, cancelled), so nothing
 * is bought. Only code among the tests may set {@link #paid}; then a purchase is recorded as owned,
 * signed with a digest of its data ({@link #sign}), until it is consumed.
 */
public final class InAppBillingService {

    private static final InAppBillingService INSTANCE = new InAppBillingService();

    /** Set by tests only. */
    static boolean paid;

    /** Owned purchases: {item type, purchase JSON, signature, token}. */
    private final ArrayList<String[]> owned = new ArrayList<String[]>();

    private InAppBillingService() {
    }

    public static InAppBillingService connect(Context context) {
        return INSTANCE;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
    }

    /** Answers as the store's payment screen does when it closes. */
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle answer = new Bundle();
        if (!paid) {
            answer.putInt("RESPONSE_CODE", 1);
            return answer;
        }
        for (String[] p : owned) {
            if (p[1].contains("\"productId\":" + JSONObject.quote(sku))) {
                answer.putInt("RESPONSE_CODE", 7);
                return answer;
            }
        }
        String token = UUID.randomUUID().toString();
        String json;
        try {
            json = new JSONObject().put("orderId", "GPA." + Math.abs(token.hashCode())).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.add(new String[] { type, json, sign(json), token });
        answer.putInt("RESPONSE_CODE", 0);
        answer.putString("INAPP_PURCHASE_DATA", json);
        answer.putString("INAPP_DATA_SIGNATURE", sign(json));
        return answer;
    }

    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] p : owned) {
            if (p[0].equals(type)) {
                data.add(p[1]);
                signatures.add(p[2]);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    /** 0 when the purchase was owned and is now consumed, else 8 (not owned). */
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (String[] p : owned) {
            if (p[3].equals(purchaseToken)) {
                owned.remove(p);
                return 0;
            }
        }
        return 8;
    }

    /** The signature the store gives purchase data: base64 of its SHA-256 digest. */
    public static String sign(String data) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
