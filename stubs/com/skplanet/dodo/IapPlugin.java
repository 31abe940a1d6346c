package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the second store's (T store) payment plugin, which can't be had. It accepts a
 * well-formed request and answers on the main thread, unpaid: result code "9100" (not paid,
 * cancelled). Only code among the tests may set {@link #paid}; then it answers "0000" with a
 * transaction id and a receipt naming the product and the request's tid.
 */
public class IapPlugin {

    /** Set by tests only. */
    static boolean paid;

    public interface RequestCallback {
        void onError(String category, String errcode, String errmsg);

        void onResponse(IapResponse response);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private IapPlugin() {
    }

    /** mode: "release" or "development"; the stand-in answers both alike. */
    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    public Bundle sendPaymentRequest(String params, final RequestCallback callback) {
        final Map<String, String> request = new HashMap<String, String>();
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Bundle bundle = new Bundle();
        if (request.get("appid") == null || request.get("product_id") == null) {
            bundle.putInt("req.rescode", 1);
            bundle.putString("req.resmsg", "appid and product_id are required");
            return bundle;
        }
        bundle.putInt("req.rescode", 0);
        bundle.putString("req.resmsg", "success");
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    if (paid) {
                        result.put("code", "0000").put("message", "paid").put("txid", UUID.randomUUID().toString())
                                .put("receipt", request.get("product_id") + ":" + request.get("tid"));
                    } else {
                        result.put("code", "9100").put("message", "payment was not made");
                    }
                    callback.onResponse(new IapResponse(new JSONObject().put("result", result).toString()));
                } catch (JSONException e) {
                    callback.onError("plugin", "-1", e.getMessage());
                }
            }
        });
        return bundle;
    }
}
