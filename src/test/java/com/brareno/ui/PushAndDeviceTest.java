/*
 * Hands push intents straight to GCMBroadcastReceiver and inspects what Robolectric's shadow
 * NotificationManager received. The checks cover the tapped notification's gateway relaunch, the
 * custom layout chosen for a title color, alarm registration and cancel, and how push allow stops
 * later notifications. Other tests send generic requests to the local server and read network
 * status, time zone offset and vibration from shadowed system services.
 */
package com.brareno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brareno.google.android.gcm.GCMBroadcastReceiver;
import com.brareno.ui.activity.PPGCMGatewayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.TimeZone;

/** Push messages, alarms and push allow; the generic request and the device utilities. */
@RunWith(RobolectricTestRunner.class)
public class PushAndDeviceTest extends LoggedInTestSupport {

    @Test
    public void pushShowsANotificationWhoseGatewayRelaunchesTheGameAndAlarmsAndPushAllowFollowTheGame() throws Exception {
        // The "message" extra is one JSON string; the same intent is sent again at the end, after
        // push is disallowed.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
                new JSONObject().put("type", "fight").put("title", "Rematch").put("content", "A rival waits")
                        .put("extra_info", "rival=7").toString());
        new GCMBroadcastReceiver().onReceive(app, push);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);

        // The content PendingIntent's saved intent is what a tap would deliver, so it is used to
        // build the gateway.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        PPGCMGatewayActivity gateway = Robolectric.buildActivity(PPGCMGatewayActivity.class, tapped).create().get();
        // The gateway relaunches the app's own package, passing type as execute_type and
        // extra_info unchanged.
        Intent relaunch = shadowOf(gateway).getNextStartedActivity();
        assertEquals(app.getPackageName(), relaunch.getComponent().getPackageName());
        assertEquals("fight", relaunch.getStringExtra("execute_type"));
        assertEquals("rival=7", relaunch.getStringExtra("extra_info"));

        // Earlier notifications are cleared so that get(0) below is this push's.
        nm.cancelAll();
        new GCMBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
                new JSONObject().put("type", "gift").put("title", "Gift").put("content", "For you").put("title_color", "FFFF0000")
                        .toString()));
        Notification expanded = shadowOf(nm).getAllNotifications().get(0);
        // With the eight-digit title_color "FFFF0000", the notification uses the
        // pp_gcm_notification_normal layout.
        assertEquals(R.layout.pp_gcm_notification_normal, expanded.contentView.getLayoutId());

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        pp.registerAlarm(5, 60000, new JSONObject().put("type", "alarm").put("title", "Energy").put("content", "Full")
                .toString());
        // Alarm id 5 schedules an alarm, and cancelAlarm(5) removes it; null shows that nothing
        // else stays scheduled.
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        pp.cancelAlarm(5);
        assertNull(shadowOf(am).getNextScheduledAlarm());

        pp.setPushAllow(false);
        assertFalse(pp.getPushAllow());
        // getPushAllow changes at once, but the server's copy is updated asynchronously, hence the
        // await.
        await(() -> !server.profileOf(memberId).pushAllow);
        nm.cancelAll();
        new GCMBroadcastReceiver().onReceive(app, push);
        // The same push as at the start now shows no notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void aPushWithASixDigitTitleColorIsShownInTheDefaultTitleColor() throws Exception {
        new GCMBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
                new JSONObject().put("type", "gift").put("title", "Gift").put("content", "For you").put("title_color", "FF0000")
                        .toString()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // apply() inflates the RemoteViews so that the title's real text color can be read.
        TextView title = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.pp_gcm_normal_title);
        // The six-digit "FF0000" is not applied, and the title keeps 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
    }

    @Test
    public void genericRequestReachesTheServerAndDeviceUtilitiesReadTheDevice() throws Exception {
        server.addGameFriend(memberId, 42);
        // "call-1" comes back as extra_info in the reply, and response_code 0 marks success.
        pp.request("/friends/check", null, "GET", true, "call-1", callback("request"));
        JSONObject reply = awaitEvent("request");
        assertEquals(0, reply.getInt("response_code"));
        assertEquals("call-1", reply.getString("extra_info"));
        assertEquals(true, reply.getJSONObject("value").getBoolean("exist_pp_friends"));

        pp.request("/no/such/api", null, "GET", true, null, callback("request"));
        // An unknown path goes to onError with response_code 300, recorded as "requestFail".
        assertEquals(300, awaitEvent("requestFail").getInt("response_code"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Wifi is disconnected and mobile is connected, and that combination yields 2.
        assertEquals(2, pp.checkNetworkStatus());

        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        // GMT-05:00 is -5 × 3600 = -18000 seconds, returned as a string. The default zone stays
        // set for the rest of the JVM.
        assertEquals("-18000", pp.getTimeZoneOffset());

        pp.vibrate(120);
        assertEquals(120, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void aWifiOnlyDeviceWithWifiOffHasNoNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With wifi disconnected and no mobile network info at all, the result is 0.
        assertEquals(0, pp.checkNetworkStatus());
    }
}
