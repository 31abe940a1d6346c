// Stand-in for the Xigncode anti-cheat client (not available here): it starts and watches nothing, so it never
// reports a hack; the callback it is given stays set for the game's own hack-detected path.
package com.wellbia.xigncode;

import android.app.Activity;

public final class XigncodeClient {
    private static final XigncodeClient instance = new XigncodeClient();
    private XigncodeClientSystem.Callback callback;

    public static XigncodeClient getInstance() {
        return instance;
    }

    /** Returns 0: started. */
    public int initialize(Activity activity, String license, String param, XigncodeClientSystem.Callback callback) {
        this.callback = callback;
        return 0;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void cleanup() {
        callback = null;
    }
}
