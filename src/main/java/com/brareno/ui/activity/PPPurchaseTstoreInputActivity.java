/*
 * Runs a TStore in-app payment through the IapPlugin and turns its outcome into SDK callbacks.
 * onCreate reads the application id and product details, creates a transaction id and sends one
 * payment request, guarded by the static purchasePopuped. The plugin callback either saves the
 * transaction and sets RESULT_OK, or records a MarketFailException. Every path ends in finish,
 * which reports the result according to currentResultCode.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brareno.core.PPConfig;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.ErrorCode;
import com.brareno.ui.PPImpl;
import com.brareno.ui.billing.tstore.ParamsBuilder;
import com.brareno.ui.billing.tstore.PaymentResponse;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.TreeMap;

public class PPPurchaseTstoreInputActivity extends PPBaseActivity {
    /**
     * The iap plugin.
     */
    private IapPlugin iapPlugin;
    
    // This should be started only once.
    private static boolean purchasePopuped = false;
    
    /**
     * The failure that finish reports while currentResultCode is still 0. It can still be null
     * when finish runs, and is then passed on as null.
     */
    MarketFailException error;
    Gson gson;
    String tid;
    String storeInAppId;
    String userPayload;
    String applicationId;
    /**
     * Starts at 0, so every exit that never sets RESULT_OK is reported as a failure. finish also
     * passes it to setResult.
     */
    int currentResultCode = 0;
    
    /**
     * Reads the TStore application id from the SDK's purchase init map, and the in-app id and user
     * payload from the intent. It returns false, after a long toast, only when the application id
     * is missing; missing extras are kept as null.
     */
    protected boolean purchaseInitialize() {
        applicationId = (String) ((PPImpl) PPImpl.getInstanceIfValid()).getPurchaseInitMap().get(
                "android_tstore_application_id");
        if (applicationId == null) {
            Toast.makeText(this, "tstore application id is not set", Toast.LENGTH_LONG).show();
            return false;
        }
        
        Intent intent = getIntent();
        storeInAppId = intent.getStringExtra("INAPP_ID");
        userPayload = intent.getStringExtra("USER_PAYLOAD");
        return true;
    }
    
    @Override
    public void finish() {
        // With an invalid SDK instance the activity closes without reporting anything and without
        // resetting purchasePopuped.
        if (Utility.checkValidInstance(true) == false) {
            // have nothing to finish
            super.finish();
            return;
        }
        
        // Pass on the purchase information
        if (currentResultCode == 1123899) {
            // Result code 1123899 reports a purchase that carries only the in-app id and the
            // current time, with the last argument true.
            JSONManager.invokeOnPurchase(storeInAppId, null, null, null, null, null, null, System.currentTimeMillis(),
                    true);
        } else if (currentResultCode == 0) {
            // The error parameters are logged as JSON before the failure is reported, using the
            // gson created in onCreate.
            if (error != null && error.getErrorParams() != null) {
                PPLog.e(error.resultMsg + "(" + error.resultCode + ") : " + gson.toJson(error.getErrorParams()));
            }
            
            JSONManager.invokeOnPurchaseFail(storeInAppId, System.currentTimeMillis(), error);
        } else if (currentResultCode == -1) {
            // -1 is Activity.RESULT_OK, which onResponse sets after saving the transaction under
            // tid. Verification then starts for that same tid.
            Utility.verifyStoreAfterPurchase(tid);
        }
        
        // The result is handed to the caller before closing. purchasePopuped is cleared
        // afterwards, so a later instance may send a new request.
        setResult(currentResultCode, null);
        super.finish();
        
        // re-initialize
        purchasePopuped = false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (Utility.checkValidInstance(true) == false) {
            error = new MarketFailException(ErrorCode.API_ERR_PAY_TSTORE_ERROR, Util.newMap("description",
                    "invalid state"));
            finish();
            return;
        }
        
        gson = new Gson();
        // A tid is created once per activity. It is sent with the request, keys the saved
        // transaction and is passed to verifyStoreAfterPurchase.
        tid = ((PPImpl) PPImpl.getInstanceIfValid()).generateTransactionID();
        
        // Use args
        boolean initSuccess = purchaseInitialize();
        if (initSuccess == false) {
            error = new MarketFailException(ErrorCode.API_ERR_PAY_TSTORE_ERROR, Util.newMap("description",
                    "tstore application id is not set"));
            finish();
            return;
        }
        
        UIHelper.doRotateScreenIncludingSensorLandscape(this);
        
        // The plugin runs in "release" mode only when the target server is REAL, and in
        // "development" mode for every other server.
        this.iapPlugin = IapPlugin.getPlugin(this,
                (PPCore.getInstance().getConfig().targetServer == PPConfig.ApiServer.REAL) ? "release" : "development");
        
        // Only one request is sent while the flag is set. An instance created in the meantime
        // sends nothing and stays open.
        if (purchasePopuped == false) {
            purchasePopuped = true;
            
            ParamsBuilder params = new ParamsBuilder();
            params.put("appid", applicationId);
            params.put("product_id", storeInAppId);
            params.put("api_version", "1");
            params.put("tid", tid);
            // bpinfo carries a JSON object whose app_id and member_id are decimal strings.
            params.put(
                    "bpinfo",
                    gson.toJson(Util.newStringMap("app_id", Long
                            .toString(PPCore.getInstance().getConfig().appId), "member_id", Long
                            .toString(PPCore.getInstance().getMemerId()))));
            
            // The returned bundle only tells whether the request was accepted. The callback
            // delivers the payment outcome later, and both of its methods end in finish.
            Bundle bundle = iapPlugin.sendPaymentRequest(params.build(), new IapPlugin.RequestCallback() {
                @Override
                public void onError(String category, String errcode, String errmsg) {
                    error = new MarketFailException(ErrorCode.API_ERR_PAY_TSTORE_ERROR, Util.newMap("description",
                            "sendPaymentRequest() called onError()", "errcode", errcode, "errmsg", errmsg));
                    finish();
                }
                
                @Override
                public void onResponse(IapResponse response) {
                    String responseString = response.getContentToString();
                    
                    PPLog.i("sendPaymentRequest() returned: " + responseString);
                    
                    PaymentResponse pr = gson.fromJson(responseString, PaymentResponse.class);
                    // Code "0000" means success, "9100" maps to user cancel, and any other code
                    // becomes a TStore error carrying that code and message.
                    if (pr.result.code.equals("0000")) {
                        if (Utility.checkValidInstance(true) == false) {
                            error = new MarketFailException(ErrorCode.API_ERR_PAY_USER_CANCEL, Util.newMap("description",
                                    "invalid ppsdk instance"));
                            finish();
                            return;
                        } else {
                            // The sorted map holds the request details plus the txid and receipt
                            // from the response. It is turned into a transaction saved under tid,
                            // and RESULT_OK then makes finish start verification.
                            TreeMap<String, String> params = new TreeMap<String, String>();
                            params.put("application_id", applicationId);
                            params.put("inapp_id", storeInAppId);
                            params.put("tid", tid);
                            params.put("user_payload", userPayload);
                            params.put("txid", pr.result.txid);
                            params.put("receipt", pr.result.receipt);
                            params.put("current_time", System.currentTimeMillis() + "");
                            
                            // generate and save the transaction data
                            TreeMap<String, String> transaction = Utility.generateTransaction(params);
                            Utility.saveTransaction(tid, transaction);
                            
                            currentResultCode = RESULT_OK;
                        }
                    } else if (pr.result.code.equals("9100")) {
                        error = new MarketFailException(ErrorCode.API_ERR_PAY_USER_CANCEL);
                    } else {
                        error = new MarketFailException(ErrorCode.API_ERR_PAY_TSTORE_ERROR, Util.newMap("description",
                                "sendPaymentRequest() returned error", "errcode", pr.result.code, "errmsg",
                                pr.result.message));
                    }
                    
                    finish();
                }
            });
            
            // A null bundle means the request was not sent. A non-zero req.rescode means it was
            // refused; a missing key reads as 0 and counts as accepted.
            if (bundle == null) {
                error = new MarketFailException(ErrorCode.API_ERR_PAY_TSTORE_ERROR, Util.newMap("description",
                        "sendPaymentRequest() failed"));
                finish();
            } else {
                String resmsg = bundle.getString("req.resmsg");
                Integer rescode = bundle.getInt("req.rescode");
                
                if (rescode != 0) {
                    error = new MarketFailException(ErrorCode.API_ERR_PAY_TSTORE_ERROR, Util.newMap("description",
                            "sendPaymentRequest() failed", "req.resmsg", resmsg, "req.rescode", rescode.toString()));
                    finish();
                }
            }
        }
    }
}
