/*
 * Handles incoming Google Cloud Messaging pushes by reading a single string field from the message
 * bundle.
 */
package com.obreto.ms.cdn.network;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class GCMReceiver extends GcmListenerService {
    static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("Hello");
    }
}
