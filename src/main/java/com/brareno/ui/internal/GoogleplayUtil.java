/*
 * Reconciles Google Play in-app purchases with the PPCore backend, using a new IabHelper on each
 * call. Each public method runs setup, then an inventory query, then acts on the owned purchases
 * inside nested callbacks, stopping early when a stage fails. retryUnfinishedTransaction sends
 * every owned purchase to the backend and, for each successful result, stores its Google purchase
 * token in purchaseTokenMap under its payId and reports it through JSONManager. finishPurchase
 * later marks a payId finished on the backend and consumes the matching in-app purchase, found by
 * order id or by that stored token. unfinishedTransactionCount only counts owned purchases, and
 * constraintConsumeForTest consumes the first one without any matching.
 */
package com.brareno.ui.internal;

import android.text.TextUtils;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.purchase.GoogleIAPResult;
import com.brareno.ui.billing.googleplay.IabHelper;
import com.brareno.ui.billing.googleplay.IabHelper.OnConsumeFinishedListener;
import com.brareno.ui.billing.googleplay.IabHelper.OnIabSetupFinishedListener;
import com.brareno.ui.billing.googleplay.IabHelper.QueryInventoryFinishedListener;
import com.brareno.ui.billing.googleplay.IabResult;
import com.brareno.ui.billing.googleplay.Inventory;
import com.brareno.ui.billing.googleplay.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleplayUtil {

    /**
     * Log tag shared by the retry flow and the count flow.
     */
    private static final String TAG_RETRY = "pplus_gg_retry";
    /**
     * Log tag shared by the two consume flows, finishPurchase and constraintConsumeForTest.
     */
    private static final String TAG_FINISH = "pplus_gg_finish";
    /**
     * Maps a payId to the Google purchase token returned by the backend. It is filled in
     * retryUnfinishedTransaction's success callback, then read by finishPurchase, which removes
     * the entry it matched. Static and shared across calls, so an entry stays until that payId is
     * matched in finishPurchase or the process ends.
     */
    public static final Map<String, String> purchaseTokenMap = new HashMap<String, String>();
    
    /**
     * Consumes whichever purchase comes first in the owned list, with no order id, token or item
     * type check. It only logs each stage, reports nothing to a caller and does nothing when no
     * purchases are owned.
     */
    public static void constraintConsumeForTest() {
        PPLog.d(TAG_FINISH, "[constraintConsume]");
        
        PPCore ppCore = PPCore.getInstance();
        if (ppCore == null) {
            PPLog.e(TAG_FINISH, "ppCore is null");
            return;
        }
        
        // Each stage runs inside the previous stage's callback: the inventory query starts only
        // after setup succeeds, and consume only after the query succeeds.
        final IabHelper helper = new IabHelper(ppCore.getCtx());
        helper.startSetup(new OnIabSetupFinishedListener() {
            
            @Override
            public void onIabSetupFinished(IabResult result) {
                PPLog.d(TAG_FINISH, "startSetup onIabSetupFinished : " + result);
                if (!result.isSuccess()) {
                    PPLog.e(TAG_FINISH, "startSetup error : " + result);
                    return;
                }

                helper.queryInventoryAsync(false, new QueryInventoryFinishedListener() {

                    @Override
                    public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
                        if (!result.isSuccess()) {
                            PPLog.e(TAG_FINISH, "queryInventoryAsync error : " + result);
                            return;
                        } else {
                            PPLog.d(TAG_FINISH, "queryInventoryAsync size : "
                                    + inventory.getAllPurchases().size());
                            if (inventory.getAllPurchases().size() > 0) {
                                final Purchase p = inventory.getAllPurchases().get(0);
                                PPLog.e(TAG_FINISH, "consumeAsync!!!!!!!!!!!!!!!!!!");
                                helper.consumeAsync(p, new OnConsumeFinishedListener() {
                                    
                                    @Override
                                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                                        if (!result.isSuccess()) {
                                            PPLog.d(TAG_FINISH, "consumeAsync error : " + result);
                                        } else {
                                            PPLog.d(TAG_FINISH, "consumeAsync success.");
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                
            }
        });
    }

    /**
     * 구글 구매를 consume 처리.<br/>
     * purchaseId(orderId) 또는 payId 에 저장된 purchaseToken 으로 구매를 찾는다.
     * @param purchaseId 구매 id
     * @param payId payId
     */
    public static void finishPurchase(final String purchaseId, final String payId) {
        PPLog.d(TAG_FINISH, "[finishPurchase] purchaseId:" + purchaseId + ",payId:" + payId);
        final PPCore ppCore = PPCore.getInstance();
        if (ppCore == null) {
            PPLog.e(TAG_FINISH, "ppCore is null");
            return;
        }

        // The backend call is not awaited: the local consume below starts whatever that call
        // returns. A null payId skips only the backend call, not the inventory search.
        if (payId != null) {
            PPCore.getInstance().finishPurchase(payId, new ApiCallbackAdapter<Boolean>() {

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    PPLog.d(TAG_FINISH, "finishPurchase error! pay_id:" + payId);
                }

                @Override
                public void onSuccess(Boolean success) {
                    super.onSuccess(success);
                    PPLog.d(TAG_FINISH, "finishPurchase success! pay_id:" + payId);
                }
            });
        }
        // The inventory is searched only after this helper reports a successful setup; a setup
        // failure ends the call with a log line.
        final IabHelper helper = new IabHelper(ppCore.getCtx());

        PPLog.d(TAG_FINISH, "IabHelper :::::::::: " + helper);

        helper.startSetup(new OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                PPLog.d(TAG_FINISH, "startSetup onIabSetupFinished : " + result);
                if (!result.isSuccess()) {
                    PPLog.e(TAG_FINISH, "startSetup error : " + result);
                    return;
                }

                helper.queryInventoryAsync(false, new QueryInventoryFinishedListener() {
                    
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        // A failed query only logs; nothing is consumed and no caller is notified.
                        if (!result.isSuccess()) {
                            PPLog.e(TAG_FINISH, "queryInventoryAsync error : " + result);
                        } else {
                            PPLog.d(TAG_FINISH, "queryInventoryAsync size : "
                                    + inventory.getAllPurchases().size());
                            // Records whether any purchase matched, so one "not find" line is
                            // logged when the loop ends without consuming anything.
                            boolean isFoundPurchase = false;
                            for (final Purchase p : inventory.getAllPurchases()) {
                                // skip non-consumable inventory
                                if (!p.getItemType().equals("inapp")) {
                                    continue;
                                }

                                // Keyed only by payId, so every purchase in the loop is compared
                                // against the same stored token. In the condition below, && binds
                                // tighter than ||. A purchase therefore matches when its order id
                                // equals purchaseId, or when the stored token is non-empty and
                                // equals the purchase's token. Example: with purchaseId null and a
                                // stored token "t1", only the purchase whose token is "t1"
                                // matches.
                                String token = purchaseTokenMap.get(payId);
                                
                                // orderId가 같거나, purchaseToken을 map에 저장해 놓고 있으면 사용.
                                if (p.getOrderId().equals(purchaseId)
                                        || !TextUtils.isEmpty(token) && token.equals(p.getToken())) {
                                    isFoundPurchase = true;
                                    // The entry is removed as soon as a match is found, before
                                    // consume reports back. A later finishPurchase for the same
                                    // payId can then match only by order id, unless
                                    // retryUnfinishedTransaction stores the token again.
                                    purchaseTokenMap.remove(payId);

                                    helper.consumeAsync(p, new OnConsumeFinishedListener() {

                                        @Override
                                        public void onConsumeFinished(Purchase purchase,
                                                IabResult result) {
                                            if (!result.isSuccess()) {
                                                PPLog.d(TAG_FINISH, "consumeAsync error : "
                                                        + result);
                                            } else {
                                                PPLog.d(TAG_FINISH, "consumeAsync success. purchase process termination.");
                                            }
                                        }
                                    });
                                    // Leaves the loop after the first match, so each call consumes
                                    // at most one purchase.
                                    break;
                                }
                            }
                            if (!isFoundPurchase) {
                                PPLog.d(TAG_FINISH, "queryInventoryAsync not find.");
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * 미처리된 구글 구매 재요청<br/>
     */
    public static void retryUnfinishedTransaction() {
        PPLog.d(TAG_RETRY, "[retryUnfinishedTransaction]");

        PPCore ppCore = PPCore.getInstance();

        if (ppCore == null) {
            PPLog.e(TAG_RETRY, "ppCore or ppImpl is null");
            // Each exit path in this method, including this early one, calls the retry-end
            // delegate once, so the caller gets a completion signal on failure as well.
            Utility.callDelegateOnRetryUnfinishedPurchaseEnd();
            return;
        }

        final IabHelper helper = new IabHelper(ppCore.getCtx());
        helper.startSetup(new OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                PPLog.d(TAG_RETRY, "startSetup onIabSetupFinished : " + result);
                if (!result.isSuccess()) {
                    PPLog.e(TAG_RETRY, "startSetup error : " + result);
                    Utility.callDelegateOnRetryUnfinishedPurchaseEnd();
                    return;
                }

                helper.queryInventoryAsync(false, new QueryInventoryFinishedListener() {

                    @Override
                    public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
                        if (!result.isSuccess()) {
                            PPLog.e(TAG_RETRY, "queryInventoryAsync error : " + result);
                            Utility.callDelegateOnRetryUnfinishedPurchaseEnd();
                            return;
                        } else {

                            // Owned purchases of every item type are sent here, whereas
                            // finishPurchase only consumes items of type "inapp".
                            List<Purchase> purchaseList = inventory.getAllPurchases();

                            PPLog.d(TAG_RETRY, "Purchase count : " + purchaseList.size());

                            // Checked first, so an empty inventory sends no request to the
                            // backend.
                            if (purchaseList.isEmpty()) {
                                // 목록이 비었으면 pp core를 호출하지 않고 곧바로 응답.
                                Utility.callDelegateOnRetryUnfinishedPurchaseEnd();
                            } else {
                                // Starts as null. Each pass hands the previous array to
                                // Utility.getAccArrayParamsOne together with the purchase's
                                // original JSON and signature, and keeps the array it returns.
                                JSONArray jsonArray = null;

                                for (Purchase purchase : purchaseList) {
                                    PPLog.d("google purchase order id:" + purchase.getOrderId()
                                            + ", item type:" + purchase.getItemType());
                                    
                                    jsonArray = Utility.getAccArrayParamsOne(jsonArray,
                                            purchase.getOriginalJson(), purchase.getSignature());
                                }

                                JSONObject obj = new JSONObject();
                                try {
                                    // The accumulated array is sent as the value of the single key
                                    // "orders" in the request string.
                                    obj.put("orders", jsonArray);
                                } catch (JSONException e) {
                                    PPLog.e(TAG_RETRY, "JSONException error : " + e.toString());
                                    Utility.callDelegateOnRetryUnfinishedPurchaseEnd();
                                    return;
                                }
                                String orderDatas = obj.toString();

                                PPCore ppCore = PPCore.getInstance();
                                ppCore.registerProductOfGooglePlayMarketV3(orderDatas,
                                        new ApiCallbackAdapter<List<GoogleIAPResult>>() {

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);

                                                // timeout, request fail 모두 별도 처리 없음.
                                                if (e instanceof TimeoutException) {
                                                } else if (e instanceof RequestFailException) {
                                                }

                                                // Timeout, request failure and any other error are
                                                // all handled the same way: no purchases are
                                                // reported, only the end signal.
                                                Utility.callDelegateOnRetryUnfinishedPurchaseEnd();
                                            }

                                            @Override
                                            public void onSuccess(List<GoogleIAPResult> googleIAPResultList) {

                                                super.onSuccess(googleIAPResultList);

                                                // Results flagged as effected are skipped, and
                                                // failed results are only logged. Each successful
                                                // result stores its Google purchase token under its
                                                // payId, which lets finishPurchase match the
                                                // purchase by token when the order id differs, and
                                                // is then reported through
                                                // JSONManager.invokeOnRetryPurchase.
                                                for (GoogleIAPResult iapResult : googleIAPResultList) {

                                                    PPLog.d(TAG_RETRY, "pp registerMarketV3 result:"
                                                            + iapResult.toString());

                                                    if (iapResult.getIsEffected()) {
                                                        continue;
                                                    }

                                                    if (iapResult.getResult()) {
                                                        
                                                        purchaseTokenMap.put(iapResult.getPayId(),
                                                                iapResult.getGooglePurchaseToken());

                                                        JSONManager.invokeOnRetryPurchase(
                                                                iapResult.getProductId(),
                                                                iapResult.getOrderId(),
                                                                iapResult.getProductType(),
                                                                iapResult.getPayId(),
                                                                iapResult.getDeveloperPayload(),
                                                                iapResult.getUserPayload(), 
                                                                iapResult.getPurchaseToken(), 
                                                                iapResult.getTime(),
                                                                false);

                                                    } else {
                                                        PPLog.d(TAG_RETRY,
                                                                "pp registerMarketV3 result error! productId:"
                                                                        + iapResult.getProductId());
                                                    }
                                                }

                                                // Sent once after the loop, after every retry
                                                // callback for the batch, even when all results were
                                                // skipped or failed.
                                                Utility.callDelegateOnRetryUnfinishedPurchaseEnd();
                                            }
                                        });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 미처리된 구글 구매건수 요청.<br/>
     */
    public static void unfinishedTransactionCount() {
        PPLog.d(TAG_RETRY, "[unfinishedTransactionCount]");

        PPCore ppCore = PPCore.getInstance();

        if (ppCore == null) {
            PPLog.e(TAG_RETRY, "ppCore or ppImpl is null");
            // Every failure stage reports a count of 0, the same value an empty inventory
            // produces.
            Utility.callDelegateUnfinishedPurchaseItemCount(0);
            return;
        }

        final IabHelper helper = new IabHelper(ppCore.getCtx());
        helper.startSetup(new OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                PPLog.d(TAG_RETRY, "startSetup onIabSetupFinished : " + result);
                if (!result.isSuccess()) {
                    PPLog.e(TAG_RETRY, "startSetup error : " + result);
                    Utility.callDelegateUnfinishedPurchaseItemCount(0);
                    return;
                }

                helper.queryInventoryAsync(false, new QueryInventoryFinishedListener() {

                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        if (!result.isSuccess()) {
                            PPLog.e(TAG_RETRY, "queryInventoryAsync error : " + result);

                            Utility.callDelegateUnfinishedPurchaseItemCount(0);
                        } else {
                            List<Purchase> purchaseList = inventory.getAllPurchases();

                            PPLog.d(TAG_RETRY, "Purchase count : " + purchaseList.size());

                            // Counts owned purchases of every item type, including those
                            // finishPurchase would skip as non-"inapp"; nothing is sent to the
                            // backend.
                            Utility.callDelegateUnfinishedPurchaseItemCount(purchaseList.size());
                        }
                    }
                });
            }
        });
    }

}
