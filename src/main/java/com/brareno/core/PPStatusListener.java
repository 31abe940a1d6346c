package com.brareno.core;

import com.brareno.core.model.SnsService;

/**
 * Told by PPCore when the logged-in member changes outside a call the game made.
 */
public interface PPStatusListener {
    void onProfileChange(String json);

    void onLogout(String json);

    void onSnsConnectStatusChanged(SnsService service, boolean registeredMember);
}
