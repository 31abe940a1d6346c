/*
 * Background task that fetches a GCM registration token for MainActivity.gcmSenderId through
 * InstanceID. It stores the token in GameView.pendingPurchaseInfo and passes it to
 * storeRegistrationId. doInBackground simply delegates to fetchToken.
 */
package com.obreto.ms.gcm;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.obreto.ms.battle.GameView;

import java.io.IOException;

class TokenFetchTask extends AsyncTask<Void, Void, String>{
	final MainActivity activity;
	TokenFetchTask(MainActivity a){
		activity = a;
	}
	protected String fetchToken(Void...Void){
		// The returned string stays empty whether the request succeeds or fails.
		String msg = "";
		try {
			// getToken blocks on network I/O, which is why it runs in doInBackground rather than
			// on the UI thread. If it throws IOException, the assignment and storeRegistrationId
			// are both skipped.
			GameView.pendingPurchaseInfo = InstanceID.getInstance(activity.getApplicationContext()).getToken(MainActivity.gcmSenderId, "GCM", null);
			activity.storeRegistrationId(GameView.pendingPurchaseInfo);
		} catch (IOException ex){ Log.w("TokenFetchTask", "GCM token request failed", ex); }
		return msg;					
	}
	 @Override
     protected String doInBackground(Void... params) {
		 
		 return fetchToken(params);
         
     }

}
