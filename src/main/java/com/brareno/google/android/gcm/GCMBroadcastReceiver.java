/*
 * Receives push-service broadcasts (registration results, incoming messages, retry alarms and
 * local alarms) and turns message payloads into notifications that open PPGCMGatewayActivity.
 * onReceive hands every intent to onHandleIntent, which dispatches on the action. Registration
 * results go to handleRegistration, which forwards the id to the push server through PPImpl and,
 * when the service is unavailable, schedules a jittered retry alarm with a doubling backoff stored
 * through GCMRegistrar. Message and local-alarm intents go to onMessage, which parses the
 * "message" JSON into a PPGCMContainer and passes it through doGCMIntent and startGCMCommonAction
 * to doGCMCommonActionAsync, where the notification is built. Retry alarms carry the random TOKEN,
 * which is checked before any register or unregister call.
 */
package com.brareno.google.android.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.RegisterTokenResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.PPImpl;
import com.brareno.ui.activity.PPGCMGatewayActivity;
import com.brareno.ui.internal.ResourceUtil;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMBroadcastReceiver extends BroadcastReceiver {
  
    public static final String ACTION_ALARM = "com.brareno.google.android.gcm.action_alarm";
    private static final String EXTRA_TOKEN = "token";

    private static final String TAG = "GCMBroadcastReceiver";

    /**
     * One SecureRandom is shared by the retry token and the backoff jitter.
     */
    private static final Random sRandom = new SecureRandom();
    /**
     * Generated once when the class loads, so a RETRY broadcast whose token was made before the
     * class was loaded again no longer matches and is rejected.
     */
    private static final String TOKEN =
            Long.toBinaryString(sRandom.nextLong());

    /**
     * Doubling cap of 3,600,000 ms; once the stored backoff reaches it, the value stops doubling.
     */
    private static final int MAX_BACKOFF_MS =
            (int) TimeUnit.SECONDS.toMillis(3600);

    private static PowerManager powerManager;

    /**
     * The work runs in an AsyncTask, but the caller then waits on get(), so this returns only
     * after the notification has been posted or the task has failed.
     */
    private static void doGCMCommonActionAsync(final Context context, final Intent intent,
            final PPGCMContainer container) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String typeString = container.getType();
                PPGCMGatewayActivity.MSGTYPE type;

                // For package "com.example" and type "gift", the id is "com.example:gift", so each
                // type has one notification slot per app.
                String notiId = context.getPackageName() + ":" + typeString;
                if (typeString.equals("ad")) {
                    type = PPGCMGatewayActivity.MSGTYPE.AD;
                } else if (typeString.equals("game")) {
                    type = PPGCMGatewayActivity.MSGTYPE.GAME;
                } else if (typeString.equals("gift")) {
                    type = PPGCMGatewayActivity.MSGTYPE.GIFT;
                } else if (typeString.equals("fight")) {
                    type = PPGCMGatewayActivity.MSGTYPE.FIGHT;
                } else if (typeString.equals("alarm")) {
                    type = PPGCMGatewayActivity.MSGTYPE.ALARM;
                } else {
                    // Unknown types stop here, with no extras added and no notification posted.
                    PPLog.w("pplus_gcm", "PP_SDK doesn't support for this type : " + typeString);
                    return null;
                }

                intent.putExtra("gcm_type", type);
                intent.putExtra("gcm_title", container.getTitle());
                intent.putExtra("gcm_content", container.getContent());
                intent.putExtra("gcm_noti_id", notiId);
                intent.putExtra("extra_info", container.extraInfo);
                if (!TextUtils.isEmpty(container.getURL()))
                    intent.putExtra("gcm_url", container.getURL());
                // NEW_TASK allows the activity to be launched from a receiver context, which is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Any earlier notification of the same type is removed before the new one is
                // posted, so the two never stack.
                UIHelper.cancelNotification(context, notiId);
                // Below API 11 the older single-layout builder is used; newer systems get the
                // container-driven expandable layout.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    PPLog.d("pplus_gcm", "old notification...");
                    UIHelper.notifyNotification(context, UIHelper.generateNotificationOlder(
                            context, container.getTitle(), container.getContent(), intent, true),
                            notiId);
                } else {
                    PPLog.d("pplus_gcm", "new notification...");
                    UIHelper.generateExpandNotification(context, container, intent, notiId);
                }
                return null;
            }
        };

        try {
            // Exceptions thrown inside doInBackground arrive here wrapped in ExecutionException
            // and are only logged by the generic catch.
            task.execute().get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the blocking get() cleared.
            Thread.currentThread().interrupt();
            PPLog.e("pplus_gcm", "Notification task interrupted: " + e);
        } catch (Exception e) {
            PPLog.e("pplus_gcm", "Failed to show notification: " + e);
        }
    }

    /**
     * Containers missing type, title or content are dropped. ResourceUtil is initialised before
     * the intent is built.
     */
    private static void doGCMIntent(Context context, PPGCMContainer container) {
        if (!container.available())
            return;

        ResourceUtil.init(context);

        Intent intent = new Intent(context, PPGCMGatewayActivity.class);

        startGCMCommonAction(context, intent, container);
    }

    private void handleRegistration(final Context context, Intent intent) {
        final String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String removed = intent.getStringExtra("unregistered");
        PPLog.d("pplus_gcm", "handleRegistration: registrationId = " + registrationId + ", error = " + error
                + ", unregistered = " + removed);

        // The id is sent only when a valid PPImpl instance exists. On success the backoff is
        // cleared and the id is stored, and both outcomes switch the local push flag on if it was
        // off.
        if (registrationId != null && PPImpl.getInstanceIfValid() != null) {
            ((PPImpl)PPImpl.getInstanceIfValid()).registerDeviceTokenToPushServer(registrationId,
                new ApiCallbackAdapter<RegisterTokenResult>() {
                @Override
                public void onSuccess(RegisterTokenResult result) {
                    GCMRegistrar.resetBackoff(context);
                    GCMRegistrar.setRegistrationId(context, registrationId);
                    if(Utility.getLocalPushAllow() == false) Utility.saveLocalPushAllow(true);
                }
                @Override
                public void onError(Throwable t) {
                    if(Utility.getLocalPushAllow() == false) Utility.saveLocalPushAllow(true);
                }
            });
        }

        // An "unregistered" extra resets the backoff, calls onUnregistered and skips the error
        // handling below.
        if (removed != null) {
            GCMRegistrar.resetBackoff(context);
            onUnregistered(context, registrationId);
            return;
        }

        PPLog.d("pplus_gcm", "Registration error: " + error);
        // Only SERVICE_NOT_AVAILABLE leads to a retry; any other error is just logged.
        if ("SERVICE_NOT_AVAILABLE".equals(error)) {
            if (onRecoverableError(context, error)) {
                // The delay is drawn from [backoff/2, backoff*3/2). For example, backoff 3000
                // gives half 1500 plus random 0–2999, so the delay is 1500–4499 ms. nextInt
                // requires the backoff to be positive.
                int backoff = GCMRegistrar.getBackoff(context);
                final int halfBackoff = backoff / 2;
                final int random = sRandom.nextInt(backoff);
                final int jitter = halfBackoff + random;
                PPLog.d("pplus_gcm", "Scheduling registration retry, backoff = " + jitter
                        + " (" + backoff + ")");
                final Intent retryIntent =
                        new Intent("com.brareno.google.android.gcm.intent.RETRY");
                retryIntent.putExtra(EXTRA_TOKEN, TOKEN);
                // Request code 0 and no flags give the same PendingIntent every time, so a new
                // alarm replaces one that is still pending.
                final PendingIntent retryPendingIntent = PendingIntent.getBroadcast(
                        context, 0, retryIntent, 0);
                final AlarmManager am = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                // ELAPSED_REALTIME does not wake the device; the retry fires at the first wake
                // after the delay.
                am.set(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime() + jitter, retryPendingIntent);
                // Doubling is checked before it is applied, so the stored value can pass the cap
                // once: 2,400,000 becomes 4,800,000 and then stays there.
                if (backoff < MAX_BACKOFF_MS) {
                    GCMRegistrar.setBackoff(context, backoff * 2);
                }
            } else {
                PPLog.d("pplus_gcm", "Not retrying failed operation");
            }
        }
    }

    private static void startGCMCommonAction(Context context, Intent intent,
            PPGCMContainer container) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        doGCMCommonActionAsync(context, intent, container);
    }

    protected void onRegistered(Context context, String registrationId) {
    }

    /**
     * Dispatches on the intent action. Actions not listed fall through silently, and a null action
     * throws.
     */
    public final void onHandleIntent(Context context, Intent intent) {

        String action = intent.getAction();

        PPLog.d("pplus_gcm",
                "GCMBroadcastReceiver.onReceive action:" + action + ", context.getPackageName():"
                        + context.getPackageName());

        if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
            handleRegistration(context, intent);
        } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
            final String messageType = intent.getStringExtra("message_type");
            // A missing message_type marks an ordinary data message.
            if (messageType == null) {
                onMessage(context, intent);
            } else if (messageType.equals("deleted_messages")) {
                String sTotal = intent.getStringExtra("total_deleted");
                if (sTotal != null) {
                    try {
                        int total = Integer.parseInt(sTotal);
                        Log.v(TAG, "Received deleted messages notification: " + total);
                    } catch (NumberFormatException e) {
                        PPLog.e("pplus_gcm", "GCM returned invalid number of deleted messages: " + sTotal);
                    }
                }
            } else {
                PPLog.e("pplus_gcm", "Received unknown special message: " + messageType);
            }
        } else if (action.equals("com.brareno.google.android.gcm.intent.RETRY")) {
            final String token = intent.getStringExtra(EXTRA_TOKEN);
            // Rejects retries whose token does not match this class load's TOKEN.
            if (!TOKEN.equals(token)) {
                PPLog.e("pplus_gcm", "Received invalid token: " + token);
                return;
            }
            // A retry repeats whichever operation fits the current state: unregister if
            // registered, otherwise register with the configured sender id.
            if (GCMRegistrar.isRegistered(context)) {
                GCMRegistrar.internalUnregister(context);
            } else {
                GCMRegistrar.internalRegister(context, 
                        PPCore.getInstance().getConfig().optionalConfig.gcmSenderId);
            }
        } else if (action.equals(ACTION_ALARM)) {
            onMessage(context, intent);
        }
    }

    protected void onUnregistered(Context context, String registrationId) {
    }

    protected void onMessage(Context context, Intent intent) {

        // When the user's local push flag is off, every message and alarm is dropped.
        if (Utility.getLocalPushAllow(context) == false) {
            PPLog.d("pplus_gcm", "GCM setAllow : false");
            return;
        }

        try {

            // Without a "message" extra nothing happens. The return value of setGCMMessage is not
            // checked; doGCMIntent relies on available() instead.
            if (intent.getStringExtra("message") != null) {
                PPGCMContainer container = new PPGCMContainer(context);
                container.setGCMMessage(new JSONObject(intent.getStringExtra("message")));
                PPLog.d("pplus_gcm", "GCM : " + container.toString());
                GCMBroadcastReceiver.doGCMIntent(context, container);
            }
        } catch (JSONException e) {
            Log.v("pplus_gcm", "GCM: Json error " + e.getMessage());
        } catch (Exception e) {
            Log.v("pplus_gcm", "GCM: unexpected error!: " + e.getMessage());
        }
    }


    /**
     * The default returns true, so every SERVICE_NOT_AVAILABLE error schedules a retry unless a
     * subclass overrides this.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        onHandleIntent(context, intent);
    }

}
