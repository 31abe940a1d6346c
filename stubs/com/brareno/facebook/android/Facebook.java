package com.brareno.facebook.android;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the social-share service's client, which can't be had. Its session lives in the
 * web view's cookies; logout drops them.
 */
public class Facebook {

    public Facebook(String appId) {
    }

    public void logout(Context context) throws MalformedURLException, IOException {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
