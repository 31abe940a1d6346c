// Stand-in for the Xigncode anti-cheat client. Its licence can't be checked here, so initialize
// refuses every licence (returns a non-zero error code) and the game's own hack path runs.
package com.wellbia.xigncode;

import android.app.Activity;

public final class XigncodeClient {
    /** The error initialize returns: the licence could not be verified. */
    public static final int E_LICENSE = 0xE0190301;

    private static final XigncodeClient instance = new XigncodeClient();
    private XigncodeClientSystem.Callback callback;
    private boolean running;

    public static XigncodeClient getInstance() {
        return instance;
    }

    public int initialize(Activity activity, String license, String param, XigncodeClientSystem.Callback callback) {
        this.callback = callback;
        running = false;
        return E_LICENSE;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void cleanup() {
        running = false;
        callback = null;
    }
}
