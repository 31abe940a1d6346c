/*
 * Exercises invitations and contacts for a guest already logged in by LoggedInTestSupport,
 * checking both what the code hands to Android and what the server recorded. The SMS test waits
 * for the shadow SmsManager to capture a message and fires its sent intent itself. It then checks
 * the callback event and the server's invitation count, and reads the share intent out of the
 * chooser. The contacts test exports contacts, then runs the device contacts check twice: first as
 * the profile stands, then after giving it a phone and requiring confirmation.
 */
package com.brareno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

import com.brareno.core.internal.PPCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Invitations by SMS and share, the contacts export and the device contacts check. */
@RunWith(RobolectricTestRunner.class)
public class InvitationAndContactsTest extends LoggedInTestSupport {

    @Test
    public void smsInvitationIsRecordedOnceSentAndShareOpensAChooserWithTheServersMessage() throws Exception {
        // Granted before the call, because Robolectric treats any permission the test has not
        // granted as denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        pp.sendInvitation(game, "01055550000", null, null, false, callback("send"));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The send runs asynchronously, so the test waits until the shadow manager holds a message
        // before reading its parameters.
        await(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals("01055550000", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(sms.getLastSentTextMessageParams().getText().contains("invites you to app 77"));
        // No real SMS is sent, so the test fires the sent PendingIntent with RESULT_OK as the
        // system would after a send; the callback should then report code 0, and the server should
        // count one invitation.
        sms.getLastSentTextMessageParams().getSentIntent().send(game, Activity.RESULT_OK, null);
        assertEquals(0, awaitEvent("send").getInt("response_code"));
        assertEquals(1, server.profileOf(memberId).invitations);

        pp.shareInvitation(game, false, callback("share"));
        awaitEvent("share");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/i/" + memberId));
    }

    @Test
    public void contactsExportAndTheDeviceContactsCheckRegisterTheMapping() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        pp.exportContacts(callback("export"));
        assertEquals(0, awaitEvent("export").getInt("response_code"));
        assertNotNull(server.profileOf(memberId).contactRefreshDt);

        pp.checkDeviceContacts(game);
        assertEquals("false", awaitEvent("onCheckDeviceContacts").getString("value"));

        // A phone on the profile plus the confirmation flag makes the next check ask through a
        // dialog.
        server.profileOf(memberId).phone = "01055551111";
        PPCore.getInstance().setContactRequirePhoneAuthConfirm(true);
        // awaitEvent returns the latest event of a name, so without clearing it would find the
        // earlier "false" answer at once.
        events.clear();
        pp.checkDeviceContacts(game);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button still ends in "true" and a contact mapping on the server; toString
        // accepts the value whether the JSON holds a string or a boolean.
        assertEquals("true", awaitEvent("onCheckDeviceContacts").get("value").toString());
        assertTrue(server.profileOf(memberId).contactMapping);
    }
}
