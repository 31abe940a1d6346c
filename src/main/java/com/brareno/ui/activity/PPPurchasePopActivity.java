/*
 * Shows a blocking wait dialog while a finished store purchase is verified with the server, then
 * reports the outcome through JSONManager and closes. onCreate reads the purchase fields from the
 * intent extras, opens the dialog and starts doBackgroundDeliverying, which picks a verification
 * call by payment gateway. Request failures and timeouts re-run the same call every 3 seconds
 * through postDeliverying; other answers are reported and end the activity. The dialog buttons let
 * the user give up, which reports the purchase as incomplete. isDelegateCalled makes sure that
 * later callbacks do not report again, and the static sPopActivity tracks the instance on screen.
 */
package com.brareno.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPConfig;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.purchase.GoogleIAPResult;
import com.brareno.core.model.purchase.VerifyResult;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;

import java.util.List;

public class PPPurchasePopActivity extends Activity {
    
    /**
     * onCreate starts a verification only while this is null and then stores itself here. finish
     * clears it, so a second launch while one instance is open shows no dialog and sends no
     * request.
     */
    public static PPPurchasePopActivity sPopActivity = null;
    
    /**
     * Set once a final result has been reported through JSONManager. Both onError handlers and the
     * store onSuccess test it first, so a retry or a late response after the user quits reports
     * nothing more.
     */
    boolean isDelegateCalled = false;
    /**
     * Payment gateway read from the config in onCreate. It selects the verification branch here
     * and the reporting case in the quit dialog.
     */
    PPConfig.PG pg;
    private String signedData;
    private String signature;
    private String storeReceipt;
    private String storeTxid;
    String storeInAppId;
    String storeTransactionId;
    long storeTime;
    private String storeApplicationId;
    private Bundle extra;
    
    private AlertDialog verifyDialog = null;
    private AlertDialog rQuitDialog = null;
    
    /**
     * Runs one verification round for the current gateway, using the fields filled in onCreate. A
     * gateway not listed in the switch falls to the empty default, so nothing is sent and the wait
     * dialog stays open.
     */
    final void doBackgroundDeliverying() {
        switch (pg) {
            case OLLEHMARKET:
            case TSTORE:
                PPLog.d("pplus", "call verifyStore");
                // One callback serves both the TStore and the Olleh market requests. Only the
                // request call below differs between the two.
                ApiCallbackAdapter<VerifyResult> cb = new ApiCallbackAdapter<VerifyResult>() {
                    @Override
                    public void onError(Throwable e) {
                        PPLog.d("pplus", "call verifyStore.. onError: " + Thread.currentThread().getName());
                        
                        if (isDelegateCalled) {
                            return;
                        }
                        
                        // Network-level failures count as transient: another round is scheduled
                        // and the dialog stays up. Any other exception is reported as a purchase
                        // failure and closes the activity.
                        if (e instanceof RequestFailException || e instanceof TimeoutException) {
                            postDeliverying();
                            return;
                        }
                        
                        PPLog.d("pplus", "verifySstoreEx onError : " + e.toString());
                        
                        JSONManager.invokeOnPurchaseFail(storeInAppId, storeTime, e);
                        isDelegateCalled = true;
                        
                        finish();
                    }
                    
                    @Override
                    public void onSuccess(VerifyResult result) {
                        PPLog.d("pplus", "call verifyStore.. onSuccess: " + Thread.currentThread().getName());
                        
                        if (isDelegateCalled) {
                            return;
                        }
                        
                        // A false server result is reported as API_ERR_PAY_VERIFY. Only the true
                        // branch sets the flag and closes the activity.
                        if (result.isResult() == false) {
                            PPLog.d("pplus", "verifyStore (but result is false");
                            JSONManager.invokeOnPurchaseFail(storeInAppId, storeTime, new MarketFailException(
                                    ErrorCode.API_ERR_PAY_VERIFY));
                        } else {
                            PPLog.d("pplus", "verifyStoreEx onSuccess : " + storeInAppId);
                            // Success reports the stored in-app and transaction ids, with the
                            // payloads and token taken from the server result. Product type and
                            // pay id are passed as null, and the last argument is false.
                            JSONManager.invokeOnPurchase(storeInAppId, storeTransactionId, null, null, result
                                    .getDeveloperPayload(), result.getUserPayload(), result.getPurchaseToken(),
                                    storeTime, false);
                            isDelegateCalled = true;
                            finish();
                        }
                    }
                    
                };
                // storeTime + "" sends the time as a decimal string, so 1500 becomes "1500". Only
                // the TStore call also sends the txid and receipt taken from the intent.
                if (pg == PPConfig.PG.TSTORE) {
                    PPCore.getInstance().verifyTStore(storeInAppId, storeTransactionId, storeTime + "",
                            storeApplicationId, storeTxid, storeReceipt, cb);
                } else if (pg == PPConfig.PG.OLLEHMARKET) {
                    PPCore.getInstance().verifyOllehStore(storeInAppId, storeTransactionId, storeTime + "",
                            storeApplicationId, cb);
                } else
                    throw new Error("not implemented PG: " + pg.toString());
                break;
            case GOOGLEPLAY:
                PPLog.d("pplus", "call verifyGoogle..");
                
                // The signed purchase data and signature from the intent are combined into an
                // order string. An empty result is reported as API_ERR_UNKNOWN and closes the
                // activity without contacting the server.
                String order = Utility.convertToGoogleOrder(signedData, signature);
                if (order.isEmpty()) {
                    PPLog.e("pplus", "convertToGoogleOrder error.");
                    
                    JSONManager.invokeOnPurchaseFail(storeInAppId, storeTime, new MarketFailException(
                            ErrorCode.API_ERR_UNKNOWN));
                    finish();
                    break;
                }
                
                PPCore.getInstance().registerProductOfGooglePlayMarketV3(order,
                        new ApiCallbackAdapter<List<GoogleIAPResult>>() {
                            
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                
                                if (isDelegateCalled) {
                                    return;
                                }
                                
                                // Same retry rule as the store branch: timeouts and request
                                // failures schedule another round, and other errors are reported
                                // once.
                                if (e instanceof TimeoutException || e instanceof RequestFailException) {
                                    postDeliverying();
                                    return;
                                }
                                
                                PPLog.d("pplus", "registerProductOfGooglePlayMarket onError : " + e.toString());
                                JSONManager.invokeOnPurchaseFail(storeInAppId, storeTime, e);
                                isDelegateCalled = true;
                                finish();
                            }
                            
                            @Override
                            public void onSuccess(List<GoogleIAPResult> list) {
                                super.onSuccess(list);
                                // Each returned entry is reported on its own. A successful entry
                                // uses its own product id, order id, type, pay id and time. A
                                // failed entry is reported as API_ERR_PAY_VERIFY under the stored
                                // in-app id, with the entry's time. With an empty list no callback
                                // fires, yet the flag is still set and the activity closes.
                                for (GoogleIAPResult r : list) {
                                    if (r.getResult()) {
                                        JSONManager.invokeOnPurchase(r.getProductId(), r.getOrderId(), r.getProductType(), r.getPayId(),
                                                r.getDeveloperPayload(), r.getUserPayload(), r.getPurchaseToken(),
                                                r.getTime(), false);
                                    } else {
                                        PPLog.d("pplus", "pp registerMarketV3 result error");
                                        JSONManager.invokeOnPurchaseFail(storeInAppId, r.getTime(),
                                                new MarketFailException(ErrorCode.API_ERR_PAY_VERIFY));
                                    }
                                }
                                
                                isDelegateCalled = true;
                                finish();
                            }
                        });
                break;
            default:
        }
    }
    
    /**
     * Schedules doBackgroundDeliverying on PPCore's handler after 3000 ms. Each retryable error
     * calls this once, so the attempts run one after another rather than side by side.
     */
    final void postDeliverying() {
        PPCore.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doBackgroundDeliverying();
            }
        }, 3000);
    }
    
    /**
     * The wait dialog cannot be cancelled, so back does not close it. Its only button opens the
     * quit confirmation.
     */
    final void showDiag() {
        verifyDialog = new AlertDialog.Builder(this).setPositiveButton(com.brareno.ui.R.string.pp_close,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showReallyQuitDiag();
                    }
                }).setTitle(com.brareno.ui.R.string.pp_alert).setMessage(
                com.brareno.ui.R.string.pp_payment_deliver_alert_wait).setCancelable(false).show();
    }
    
    final void showReallyQuitDiag() {
        rQuitDialog = new AlertDialog.Builder(this).setMessage(
                com.brareno.ui.R.string.pp_payment_deliver_alert_quit).setPositiveButton(
                com.brareno.ui.R.string.pp_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // If nothing has been reported yet, quitting reports the purchase as
                        // incomplete for the stored in-app id. It also sets the flag, so pending
                        // verification callbacks return early. For any other gateway the dialog
                        // only closes.
                        switch (pg) {
                            case OLLEHMARKET:
                            case TSTORE:
                            case GOOGLEPLAY:
                                if (!isDelegateCalled) {
                                    JSONManager.invokeOnIncompletePurchase(storeInAppId);
                                    isDelegateCalled = true;
                                }
                                break;
                            default:
                                break;
                        }
                        
                        finish();
                    }
                }).setNegativeButton(com.brareno.ui.R.string.pp_payment_deliver_alert_retry,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Retry only reopens the wait dialog; rounds already scheduled keep
                        // running on their own.
                        showDiag();
                    }
                }).setCancelable(false).show();
    }
    
    /**
     * Dismisses whichever dialogs were created and frees the static slot before closing. Every
     * reporting path calls this, so the next launch can start a new verification.
     */
    @Override
    public void finish() {
        if (verifyDialog != null)
            verifyDialog.dismiss();
        if (rQuitDialog != null)
            rQuitDialog.dismiss();
        
        sPopActivity = null;
        super.finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // If the SDK instance check fails, the activity closes at once. The return also skips
        // registering it in sPopActivity.
        if (Utility.checkValidInstance(true) == false) {
            finish();
            return;
        }
        
        PPConfig config = PPCore.getInstance().getConfig();
        // pg must be set before doBackgroundDeliverying or either dialog handler runs, since all
        // of them switch on it.
        pg = config.optionalConfig.pg;
        
        extra = getIntent().getExtras();
        // The fields below must be read before doBackgroundDeliverying, because its callbacks and
        // request arguments use them.
        if (extra != null && sPopActivity == null) {
            showDiag();
            
            signedData = extra.getString("purchase_data");
            signature = extra.getString("signature");
            
            storeInAppId = extra.getString("inapp_id");
            storeTransactionId = extra.getString("transaction_id");
            storeTime = extra.getLong("time");
            
            storeApplicationId = extra.getString("application_id");
            storeTxid = extra.getString("txid");
            storeReceipt = extra.getString("receipt");
            
            doBackgroundDeliverying();
        }
        
        // This runs even with no extras or with another instance present, so the newest instance
        // takes the slot.
        sPopActivity = this;
    }
}
