/*
 * Checks platform configuration and the logins that need no login screen. The first test verifies
 * the configuration PlatformTestSupport left in the core, app 77 on the DEV server at the local
 * server's port, and then sends an install referrer. The other tests log in as a guest and then
 * log in again automatically. Or they start login on a fresh device and follow the welcome screen
 * either to a new guest shown the publisher policy or to the login screen.
 */
package com.brareno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.ReferrerReceiver;
import com.brareno.core.internal.request.RequestProcessor.ApiHost;
import com.brareno.core.model.YN;
import com.brareno.ui.activity.login.PPLogin;
import com.brareno.ui.activity.login.PPPublisherPolicy;
import com.brareno.ui.activity.login.PPWelcome;
import com.brareno.ui.internal.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Configuring the platform and the logins that need no login screen. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest extends PlatformTestSupport {

    @Test
    public void setPropertiesConfiguresTheCoreAndSendsTheInstallReferrer() throws Exception {
        PPConfig config = PPCore.getInstance().getConfig();
        assertEquals(77, config.appId);
        assertEquals(PPConfig.ApiServer.DEV, config.targetServer);
        assertEquals(PPConfig.PG.GOOGLEPLAY, config.optionalConfig.pg);
        // The DEV host's port must have been rewritten to the local server's port.
        assertEquals(server.getPort(), ApiHost.DEV.port);

        // Delivers the install referrer broadcast to the receiver directly.
        new ReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=test"));
        // Lets six seconds of scheduled work run before polling; the server must then hold the
        // referrer under the device's udid.
        idleFor(Duration.ofSeconds(6));
        await(() -> "utm_source=test".equals(server.referrerOf(PPCore.getInstance().getUdid())));
    }

    @Test
    public void guestLoginThenAutoLoginEndsInTheLoginCallbackWithTheServersMember() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Utility.setAgreeAllPolicy(true);
        // Log level 0 turns on the debug log that is checked below.
        pp.setProperties("{\"log_level\":0}");
        pp.loginByGuest(act, callback("guest"));
        await(() -> lastEvent() != null);
        assertEquals(0, json(lastEvent().substring("guest:".length())).getInt("response_code"));
        long guestId = PPCore.getInstance().getMemerId();
        assertEquals(YN.Y, PPCore.getInstance().getLoginMember().getAnonymousYn());

        // With a guest session already open, login ends in the callback with the same member and
        // no screen.
        pp.login(act, callback("login"));
        await(() -> lastEvent().startsWith("login"));
        JSONObject value = json(lastEvent().substring("login:".length())).getJSONObject("value");
        assertEquals(guestId, value.getJSONObject("member").getLong("member_id"));
        assertTrue(Utility.isDeviceUsed());
        // The debug log names each request without its query, which holds the access token.
        assertFalse(ShadowLog.getLogsForTag("pplus_api").isEmpty());
        // Each pplus_api log line is checked, and the message is also the assertion text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("pplus_api")) {
            assertFalse(item.msg, item.msg.contains("access_token="));
        }
    }

    @Test
    public void startingWithoutSignupOnWelcomeLogsInTheNewDevicesGuest() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        pp.login(act, callback("login"));
        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        PPWelcome screen = Robolectric.buildActivity(PPWelcome.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // Starting without signup creates a guest for this new device.
        screen.findViewById(R.id.pp_btn_anony_login).performClick();
        await(() -> shadowOf(act).peekNextStartedActivity() != null); // the new guest's terms come next
        // The new guest is shown the publisher policy from the caller next.
        assertEquals(PPPublisherPolicy.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals(YN.Y, PPCore.getInstance().getLoginMember().getAnonymousYn());
    }

    @Test
    public void loginOnANewDeviceOpensWelcomeWhoseLoginButtonOpensTheLoginScreen() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        pp.login(act, callback("login"));
        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent welcome = shadowOf(act).getNextStartedActivity();
        assertEquals(PPWelcome.class.getName(), welcome.getComponent().getClassName());
        // No session exists while the welcome screen shows.
        assertFalse(PPCore.getInstance().isLoggedIn());

        PPWelcome screen = Robolectric.buildActivity(PPWelcome.class, welcome).setup().get();
        screen.findViewById(R.id.pp_btn_login).performClick();
        // Read without waiting: the login button starts PPLogin from the caller during the click.
        assertEquals(PPLogin.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
