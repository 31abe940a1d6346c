package com.google.android.gms.common.api;

/**
 * Stand-in: one OAuth scope asked for by a client.
 */
public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
