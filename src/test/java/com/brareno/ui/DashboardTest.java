/*
 * Checks the dashboard (PPMainMe) and the screens it opens, first as a guest and then as a
 * logged-in member. Each step acts on a view, then builds the started screen with next or waits
 * with await for the server profile to change. The first test covers the nickname checks, the EULA
 * rows, the push block switch and paging of the own games list. The second covers the feeling
 * text, the emoticon image, phone authentication, the contact buttons, and the guest's logout and
 * login buttons. The last test logs a member in through PPCore and logs out from the dashboard,
 * which ends the session on the server.
 */
package com.brareno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.Member;
import com.brareno.ui.activity.PPChooseEmoticon;
import com.brareno.ui.activity.PPEula;
import com.brareno.ui.activity.PPMainMe;
import com.brareno.ui.activity.PPMemberSettingInput;
import com.brareno.ui.activity.PPMemberSettingPhoneAuth;
import com.brareno.ui.activity.PPMemberSettingPhoneAuthConfirm;
import com.brareno.ui.activity.PPOwnGames;
import com.brareno.ui.activity.login.PPMemberMerge;
import com.brareno.ui.activity.login.PPUnregisterMemberConfirm;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.widget.PPPlayerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The dashboard (PPMainMe) of a guest and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends LoggedInTestSupport {

    /**
     * The member settings rows arrive asynchronously, so this returns only once the list's adapter
     * has at least one row.
     */
    private PPMainMe openDashboard() throws InterruptedException {
        assertTrue(pp.openDashboard(game, 0));
        PPMainMe me = Robolectric.buildActivity(PPMainMe.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ListView rows = me.findViewById(R.id.pp_setting_list_member);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return me;
    }

    /**
     * Asserting the component class first makes a wrong screen fail here, not at a later view
     * lookup.
     */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A finger's down and up on a list's row; the list clicks the row once its pressed state has shown. */
    private void touchRow(ListView list, int position) {
        // getChildAt counts from the first visible row, so the position is shifted by it; with no
        // scroll, position 0 is child 0.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The row's centre, in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the down time, and the up comes 50 ms later, so the list takes it as a
        // tap and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One idle second lets the list's posted pressed-state and click steps run before the
        // caller looks for the started screen.
        idleFor(Duration.ofSeconds(1));
    }

    /**
     * Waits until the latest dialog has its message view, then resets the shadow so the next call
     * waits for a new dialog instead of reading this one again.
     */
    private String dialogMessage() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(UIHelper.CONFIRM_DIAG_MSG_ID) != null);
        String message = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(UIHelper.CONFIRM_DIAG_MSG_ID))
                .getText().toString().trim();
        ShadowAlertDialog.reset();
        return message;
    }

    @Test
    public void dashboardShowsTheGuestEditsTheNicknameBlocksPushAndPagesOwnGames() throws Exception {
        // A second member already named "Taken" makes that nickname a duplicate for the check
        // below.
        server.addMember("taken@example.com", "password1", "Taken");
        // Twenty-four played apps; the own games list below first shows 21 rows and 25 after its
        // row at position 20 is clicked.
        for (int i = 0; i < 24; i++) {
            server.addPlayedApp(memberId, 1000 + i);
        }
        PPMainMe me = openDashboard();
        // The guest's member id is shown as text in the anonymous member field.
        assertEquals(Long.toString(memberId), ((TextView) me.findViewById(R.id.pp_setting_anony_memberid)).getText());
        PPPlayerInfo player = me.findViewById(R.id.pp_main_me_player_info);
        assertEquals(server.nicknameOf(memberId), player.getNick().getText().toString());

        // Row 0 of the member settings list opens the nickname input.
        touchRow(me.findViewById(R.id.pp_setting_list_member), 0);
        PPMemberSettingInput input = next(me, PPMemberSettingInput.class);
        EditText nickname = input.findViewById(R.id.pp_setting_input);
        // An empty name fails the format check, and "Taken" fails as already used; only "Newbie"
        // is saved on the server and sent in onProfileChange.
        nickname.setText("");
        input.findViewById(R.id.pp_setting_btn_confirm).performClick();
        assertEquals(input.getString(R.string.pp_err_format_nickname), dialogMessage());
        nickname.setText("Taken");
        input.findViewById(R.id.pp_setting_btn_confirm).performClick();
        assertEquals(input.getString(R.string.pp_signup_nick_wrong_already_diag), dialogMessage());
        nickname.setText("Newbie");
        input.findViewById(R.id.pp_setting_btn_confirm).performClick();
        await(() -> input.isFinishing());
        assertEquals("Newbie", server.nicknameOf(memberId));
        assertEquals("Newbie", awaitEvent("onProfileChange").getJSONObject("value").getString("nickname"));

        // Rows 0 and 2 of the EULA list each open PPEula; row 2's title must be the privacy
        // summary text.
        touchRow(me.findViewById(R.id.pp_list_eula), 0);
        next(me, PPEula.class);
        touchRow(me.findViewById(R.id.pp_list_eula), 2);
        assertEquals(me.getString(R.string.pp_eula_privacy_non_summary),
                ((TextView) next(me, PPEula.class).findViewById(R.id.pp_title_text)).getText().toString());

        // The switch turns push off locally at once, while the server's profile changes later, so
        // that part is awaited.
        me.findViewById(R.id.pp_setting_check_block_push).performClick();
        assertFalse(pp.getPushAllow());
        await(() -> !server.profileOf(memberId).pushAllow);

        me.findViewById(R.id.pp_main_me_own_games).performClick();
        PPOwnGames games = next(me, PPOwnGames.class);
        ListView list = games.findViewById(R.id.pp_main_me_games);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
        ListAdapter adapter = list.getAdapter();
        // Clicking the view at position 20 makes the list grow from 21 to 25 rows.
        adapter.getView(20, null, list).performClick();
        await(() -> adapter.getCount() == 25);
    }

    @Test
    public void feelingAndEmoticonImagePhoneAuthContactsAndTheGuestsMergeAndUnregisterScreens() throws Exception {
        PPMainMe me = openDashboard();
        PPPlayerInfo player = me.findViewById(R.id.pp_main_me_player_info);
        // The chat box opens a dialog for the feeling text, and its positive button stores the
        // text in the server profile.
        player.findViewById(R.id.pp_player_chatbox).performClick();
        AlertDialog feeling = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) feeling.findViewById(666 + 222)).setText("Ready"); // PPPlayerInfo.FEELING_TEXT_ID
        feeling.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Ready".equals(server.profileOf(memberId).feeling));
        // Reset so that later lookups of the latest dialog do not find the feeling dialog.
        ShadowAlertDialog.reset();

        // The chooser's result is handed back to the dashboard by hand; picking grid item 3 must
        // give the server profile and the logged-in member the same image URL.
        UIHelper.openEmoticon(me);
        Intent pick = shadowOf(me).getNextStartedActivity();
        PPChooseEmoticon choose = Robolectric.buildActivity(PPChooseEmoticon.class, pick).setup().get();
        ((GridView) choose.findViewById(R.id.pp_choose_emoticon_grid)).performItemClick(null, 3, 3);
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        await(() -> server.profileOf(memberId).imageUrl != null
                && PPCore.getInstance().getLoginMember().getProfileImgUrl() != null);
        assertEquals(server.profileOf(memberId).imageUrl, PPCore.getInstance().getLoginMember().getProfileImgUrl());

        // The number is entered in the phone screen's embedded field, and OK starts the confirm
        // screen.
        me.findViewById(R.id.pp_setting_contact_phone).performClick();
        PPMemberSettingPhoneAuth phone = next(me, PPMemberSettingPhoneAuth.class);
        ((EditText) phone.findViewById(R.id.pp_phone_number).findViewById(R.id.diag_et1)).setText("01055552222");
        phone.findViewById(R.id.pp_btn_ok).performClick();
        await(() -> shadowOf(phone).peekNextStartedActivity() != null);
        PPMemberSettingPhoneAuthConfirm confirm = next(phone, PPMemberSettingPhoneAuthConfirm.class);
        EditText code = confirm.findViewById(R.id.pp_auth_number).findViewById(R.id.diag_et1);
        // A wrong code shows the no-match dialog; the server's pending code then succeeds and
        // stores the phone number.
        code.setText("000000");
        confirm.findViewById(R.id.pp_btn_confirm).performClick();
        assertEquals(confirm.getString(R.string.pp_setting_phone_auth_confirm_error_nomatch), dialogMessage());
        code.setText(server.profileOf(memberId).pendingCode);
        confirm.findViewById(R.id.pp_btn_confirm).performClick();
        await(() -> confirm.isFinishing());
        assertEquals("01055552222", server.profileOf(memberId).phone);

        // Refresh sets the server's contact refresh time; delete asks for confirmation, and after
        // OK the button's text is awaited to read pp_delete.
        me.findViewById(R.id.pp_setting_contacts_recent_refresh_btn).performClick();
        await(() -> server.profileOf(memberId).contactRefreshDt != null);
        me.findViewById(R.id.pp_setting_friends_delete_contact_friend_btn).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Button contactFriends = me.findViewById(R.id.pp_setting_friends_delete_contact_friend_btn);
        await(() -> me.getString(R.string.pp_delete).equals(contactFriends.getText().toString()));

        // For a guest, logout opens the unregister confirmation and the login button opens the
        // member merge screen.
        me.findViewById(R.id.pp_main_me_logout).performClick();
        next(me, PPUnregisterMemberConfirm.class);
        me.findViewById(R.id.pp_setting_login_btn).performClick();
        await(() -> shadowOf(me).peekNextStartedActivity() != null);
        next(me, PPMemberMerge.class);
    }

    @Test
    public void aMemberLogsOutFromTheDashboard() throws Exception {
        server.addMember("rider@example.com", "password1", "Rider");
        // An array, so the anonymous callback can set the flag that the await polls.
        boolean[] loggedIn = { false };
        PPCore.getInstance().login(true, new ApiCallbackAdapter<Member>() {
            @Override
            public void onSuccess(Member member) {
                loggedIn[0] = true;
            }
        }, "rider@example.com", "password1", "1.8");
        await(() -> loggedIn[0]);
        // Kept from before logout so that the server can be asked afterwards whether the session
        // still exists.
        String token = PPCore.getInstance().getAccessToken();
        PPMainMe me = openDashboard();
        // A logged-in member's settings list has two rows.
        assertEquals(2, ((ListView) me.findViewById(R.id.pp_setting_list_member)).getAdapter().getCount());

        // For a member, logout asks for confirmation; OK finishes the dashboard, the server drops
        // the token's session and PPCore reports it is no longer logged in.
        me.findViewById(R.id.pp_main_me_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> me.isFinishing());
        assertEquals(null, server.sessionMember(token));
        assertFalse(PPCore.getInstance().isLoggedIn());
    }
}
