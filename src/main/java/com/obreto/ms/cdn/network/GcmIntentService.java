/*
 * Handles incoming cloud-messaging intents on a background worker thread. onHandleIntent drops
 * intents that are send errors, deleted notices, not plain messages, or empty, and passes the JSON
 * payload of the rest to dispatchMessage. dispatchMessage reads a push type and a text from the
 * payload: type 100 becomes a status-bar notification through showNotification, and every other
 * type goes to PushHandler. showNotification first asks shouldNotify, which reads flags from a
 * saved settings file, and stays silent while GameView.sceneManager is set. completeWakefulIntent
 * is called on both the early-return exit and the normal exit of onHandleIntent.
 */
package com.obreto.ms.cdn.network;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obreto.ms.gcm.R;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.MainActivity2;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.Calendar;

import org.json.JSONObject;

public class GcmIntentService extends IntentService {
	/**
	 * Reassigned from this service's context on each handled intent, before getMessageType is
	 * called on it.
	 */
	static GoogleCloudMessaging gcm;
    static final Handler handler = new Handler();
    
	public GcmIntentService() {
		super(Messages.getMessage("GcmIntentService.0"));
	}
	
	// Reads the saved settings: notify only if the flag at offset 16 is set,
	// and outside 8:00-21:00 only if the flag at offset 20 is set too.
	private boolean shouldNotify() {
		FileInputStream fis = null;
		try {
			try {
				fis = openFileInput(Messages.getMessage("GcmIntentService.5"));
				// The buffer is sized by available() and filled by a single read, so the two ints
				// read below come from whatever bytes that read delivered.
				byte[] buf = new byte[fis.available()];
				BufferedInputStream bis = new BufferedInputStream(fis);
		     	bis.read(buf);
		    	bis.close();
		    	fis.close();
		    	fis = null;
		    	int hour = MiscUtils.readInt(buf, 16);
				int dndMode = MiscUtils.readInt(buf, 20);

				// Example: with 1 at offset 16, 0 at offset 20 and the clock at 22:00, curHour is
				// 22, outside 8..20, so the result is false; at 20:59 curHour is 20 and the result
				// is true.
				if(hour==1) {
					if(dndMode==1) return true;
					Calendar calendar = Calendar.getInstance();
					int curHour = calendar.get(Calendar.HOUR_OF_DAY);
					if(curHour>=8 && curHour<21) return true;
				}
				
				return false;
			} catch(Exception _ex1) {
				System.err.println(Messages.getMessage("GcmIntentService.6"));
			}
		} finally {
			// Closes the stream only when an exception left it open; the normal path has already
			// closed it and set it to null.
			if(fis!=null)
				try { fis.close(); } catch(Exception _ex2) { }
		}
			
		return false;
	}
	
	private boolean isNullOrEmpty(String content) {
		return content==null || content.length()<=0;
	}
	
	/**
	 * A payload that fails to parse, or lacks either key, throws a JSONException that is caught
	 * and printed, so one bad message is dropped without stopping the service.
	 */
	private void dispatchMessage(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			final int pushType = json.getInt(Messages.getMessage("GcmIntentService.3"));
			final String message = json.getString(Messages.getMessage("GcmIntentService.4"));
			switch(pushType) {
			// The text is used both as the notification body and as an extra on the intent that
			// opens MainActivity2.
			case 100:
				showNotification(message);
				break;	
			default:
				PushHandler.handlePush(pushType, message, this);
				break;
			}
		} catch(Exception ex) {
			System.err.println(ex);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void showNotification(String message) {
		Messages.getMessage("GcmIntentService.7");
		// Both checks run before any notification work, and shouldNotify rereads the settings file
		// on every call.
		if(!shouldNotify() || GameView.sceneManager!=null) return;
 		
        NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
 		
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity2.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra(Messages.getMessage("GcmIntentService.8"), message);
      
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.gcm_notification_large_icon);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras, so tapping opens MainActivity2 with the newest message.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = Messages.getMessage("GcmIntentService.9");
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.gcm_notification_icon)
                        .setLargeIcon(icon)
                		.setContentTitle(title)
                		.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setVibrate(new long[] { 0, 500 });
        	 // This call replaces the pattern set in the builder chain: wait 1000 ms, then vibrate
        	 // for 1000 ms.
        	 mBuilder.setVibrate(new long[]{ 1000, 1000 });
        	 mBuilder.setContentIntent(intent);
        	 // The fixed id 1 makes each new notification replace the one already shown.
        	 mNotificationManager.notify(1, mBuilder.build());
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // An empty bundle, a send-error notice or a deleted notice skips straight to
        // completeWakefulIntent; only MESSAGE_TYPE_MESSAGE reaches dispatchMessage.
        if(!bundle.isEmpty() && !GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
        	if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        		// A missing or empty extra under the first key ends handling early, still
        		// completing the wakeful intent before the return.
        		if(isNullOrEmpty(intent.getStringExtra(Messages.getMessage("GcmIntentService.1")))) { GcmBroadcastReceiver.completeWakefulIntent(intent); return; }
        		dispatchMessage(intent.getStringExtra(Messages.getMessage("GcmIntentService.2")));
        	}
        }
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
