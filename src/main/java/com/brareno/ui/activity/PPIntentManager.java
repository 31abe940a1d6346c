package com.brareno.ui.activity;

/**
 * Broadcast actions of the SDK's screens.
 */
public final class PPIntentManager {
    public static final String ACTION_DASHBOARD_RELOAD = "com.brareno.ui.action.DASHBOARD_RELOAD";

    private PPIntentManager() {
    }
}
