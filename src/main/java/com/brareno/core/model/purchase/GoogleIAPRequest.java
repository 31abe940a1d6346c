package com.brareno.core.model.purchase;

/**
 * Payload the server issues for one store purchase.
 */
public class GoogleIAPRequest {
    private String developerPayload;

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
