// Stand-in for the IGAWorks analytics SDK's session calls: it keeps whether a session is open and
// the deferred-link listener; nothing is sent anywhere.
package com.igaworks;

import android.app.Activity;
import android.content.Context;

import com.igaworks.interfaces.DeferredLinkListener;

public final class IgawCommon {
    static boolean started;
    static boolean inSession;
    static DeferredLinkListener deferredLinkListener;

    public static void startApplication(Activity activity) {
        started = true;
    }

    public static void startSession(Activity activity) {
        inSession = true;
    }

    public static void endSession() {
        inSession = false;
    }

    public static void setDeferredLinkListener(Context context, DeferredLinkListener listener) {
        deferredLinkListener = listener;
    }
}
