/*
 * Wraps the store billing service for setup, owned-purchase lookup, purchasing and consuming, and
 * reports each outcome as an IabResult to a listener before the method returns. startSetup must
 * run first, because the other calls use the service it connects without checking it. A purchase
 * stores its request code, item type and listener, then feeds the service's buy answer through
 * handleActivityResult. That method matches the request code and clears the listener, so each
 * purchase is reported once. Purchase JSON is parsed into Purchase objects, and queried ones are
 * collected into an Inventory keyed by product id.
 */
package com.brareno.ui.billing.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to the store's in-app billing service (API version 3): setup, owned purchases, purchase
 * flow and consumption. Listeners are called on the caller's thread once the service answers.
 */
public class IabHelper {
    /**
     * Zero and positive codes are the service's response codes; the negative IABHELPER codes are
     * produced by this class itself for local failures such as a cancel, a missing token or
     * unparsable JSON.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;

    boolean mDebugLog = false;
    Context mContext;
    InAppBillingService mService;

    /**
     * State of the one pending purchase: a new launch overwrites all three, and
     * handleActivityResult reads them to match and deliver the answer.
     */
    int mRequestCode;
    String mPurchasingItemType;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx) {
        // The application context is kept rather than ctx itself, so the helper holds no reference
        // to a passed activity.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mService = InAppBillingService.connect(mContext);
        // A null connection is reported as BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE (3) instead
        // of calling the service, so setup fails without throwing.
        int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                : mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
        logDebug("Billing v3 support: " + response);
        listener.onIabSetupFinished(new IabResult(response,
                response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
    }

    /** Reports every owned purchase, of both item types; product details are not asked for. */
    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        // Both item types feed one Inventory; the first failing type stops the query and the
        // listener gets a null inventory, so a partial inventory is not delivered.
        Inventory inv = new Inventory();
        for (String itemType : new String[] { ITEM_TYPE_INAPP, ITEM_TYPE_SUBS }) {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, null);
            int response = owned.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onQueryInventoryFinished(new IabResult(response, "Error refreshing inventory."), null);
                return;
            }
            ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            try {
                // Data and signature lists are read in parallel by index, so entry i of one must
                // match entry i of the other; a JSONException from any entry discards the whole
                // inventory.
                for (int i = 0; i < data.size(); i++) {
                    inv.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
                }
            } catch (JSONException e) {
                listener.onQueryInventoryFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data."), null);
                return;
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * The store's payment screen answers at once with what it would return to the activity, so
     * its answer takes the activity-result path.
     */
    void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // These fields are set before the call below because handleActivityResult compares
        // requestCode with mRequestCode and returns false when no listener is pending.
        mRequestCode = requestCode;
        mPurchasingItemType = itemType;
        mPurchaseListener = listener;
        Bundle answer = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
        logDebug("Purchase answer for " + sku + ": " + answer);
        // The answer is copied into an Intent so the result path can read the purchase data and
        // signature extras; a non-OK code maps to RESULT_CANCELED, so a BILLING_UNAVAILABLE answer
        // of 3 reaches the listener as IABHELPER_USER_CANCELLED (-1005).
        handleActivityResult(requestCode, answer.getInt(RESPONSE_CODE) == BILLING_RESPONSE_RESULT_OK
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent().putExtras(answer));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for results that belong to another request or arrive with no pending
        // purchase, so callers can pass every activity result here.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before it is called, so a repeated result for the same request
        // code returns false instead of reporting twice.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra defaults to OK, so resultCode alone decides success when
        // the extra is absent.
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || signature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(mPurchasingItemType, purchaseData, signature));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        IabResult result;
        // Only inapp items are consumed; a subs purchase fails with IABHELPER_INVALID_CONSUMPTION
        // without contacting the service.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        } else if (purchase.getToken() == null || purchase.getToken().length() == 0) {
            result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        } else {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
                    : "Error consuming sku ") + purchase.getSku());
        }
        listener.onConsumeFinished(purchase, result);
    }

    void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
