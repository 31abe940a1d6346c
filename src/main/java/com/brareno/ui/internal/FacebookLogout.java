/*
 * Runs a Facebook logout with the context captured at construction, packaged as a Runnable so it
 * can be posted to a thread or handler.
 */
package com.brareno.ui.internal;

import android.content.Context;

import com.brareno.facebook.android.Facebook;

import java.io.IOException;
import java.net.MalformedURLException;

final class FacebookLogout implements Runnable {

    final Context context;

    FacebookLogout(Context context)
    {
        this.context = context;
    }

    @Override
    public void run()
    {
        // A new Facebook object is built on every run.
        Facebook fb = new Facebook("YOUR_FACEBOOK_APP_ID");
        // Every logout error is swallowed, so run() returns normally even if logout fails.
        try {
            fb.logout(context);
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
    }
}
