/*
 * Read-only verdict on one receipt: isResult gives the outcome, and the developer and user
 * payloads and the purchase token are returned alongside it.
 */
package com.brareno.core.model.purchase;

/**
 * The server's verdict on a store receipt.
 */
public class VerifyResult {
    private boolean result;
    private String developerPayload;
    private String userPayload;
    private String purchaseToken;

    public boolean isResult() {
        return result;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getUserPayload() {
        return userPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
