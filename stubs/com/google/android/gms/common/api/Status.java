package com.google.android.gms.common.api;

/**
 * Stand-in: outcome of a service call.
 */
public final class Status {
    public static final Status SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        // The real Status also counts negative codes.
        return statusCode == 0;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
