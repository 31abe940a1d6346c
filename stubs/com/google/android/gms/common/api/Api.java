package com.google.android.gms.common.api;

/**
 * Stand-in: a service API a client is built with.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
