/*
 * Requests a GCM registration token on a background thread through InstanceID with MainActivity2's
 * sender id. It writes the token into GameView.pendingPurchaseInfo and persists it with the
 * activity's storeToken. An IOException is only logged, which leaves the shared field and the
 * stored token as they were.
 */
package com.obreto.ms.battle;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

class GcmTokenTask extends AsyncTask <Void, Void, String>{

	final MainActivity2 outer;

	GcmTokenTask (MainActivity2 activity)
	{
		outer = activity;
	}
	
	protected String doInBackground(Void... params)
	{
	    String token = "";
	    try
		{
	        InstanceID instanceID = InstanceID.getInstance( outer.getApplicationContext());
	        GameView.pendingPurchaseInfo = instanceID.getToken( MainActivity2.gcmSenderId,
	            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

	        // Persist the token so that we can use it later, with new versions of the app.
	        outer.storeToken(GameView.pendingPurchaseInfo);
	    }
		catch (IOException e)
	    {
	        Log.w("GcmTokenTask", "GCM token request failed", e);
	    }

	    // The result is the empty string set above whether or not the request succeeded. The token
	    // itself travels only through GameView.pendingPurchaseInfo and storeToken.
	    return token;
	}
}
