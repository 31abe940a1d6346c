package com.brareno.ui.billing.tstore;

/**
 * The T store plugin's answer to a payment request, as its JSON reads: result.code "0000" is paid,
 * "9100" cancelled; txid and receipt identify a paid transaction.
 */
public class PaymentResponse {
    public Result result;

    public static class Result {
        public String code;
        public String message;
        public String txid;
        public String receipt;
    }
}
