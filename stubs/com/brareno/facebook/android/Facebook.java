package com.brareno.facebook.android;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the social service's client: there is no session to end, so logout does nothing.
 */
public class Facebook {
    private final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String logout(Context context) throws MalformedURLException, IOException {
        return "true";
    }
}
