/*
 * Read-only record of the server's verdict on one store order: the result and effect flags, the
 * ids of the payment, product and order, and the payloads and purchase tokens sent with it. It has
 * no setters and no constructor arguments, so its fields are filled reflectively when the reply is
 * decoded.
 */
package com.brareno.core.model.purchase;

/**
 * The server's verdict on one store order.
 */
public class GoogleIAPResult {
    private boolean result;
    private boolean isEffected;
    private String payId;
    private String googlePurchaseToken;
    private String productId;
    private String orderId;
    private String productType;
    private String developerPayload;
    private String userPayload;
    private String purchaseToken;
    private long time;

    public boolean getResult() {
        return result;
    }

    public boolean getIsEffected() {
        return isEffected;
    }

    public String getPayId() {
        return payId;
    }

    public String getGooglePurchaseToken() {
        return googlePurchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductType() {
        return productType;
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

    public long getTime() {
        return time;
    }
}
