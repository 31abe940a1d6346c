/*
 * Drives each login screen as a member would: it types into fields, clicks buttons, and builds the
 * next screen from each intent a screen starts. The caller activity saved before each test
 * receives follow-up screens such as the captcha, merge confirmation and SNS duplicate screens, so
 * the tests wait on it for them. next waits until a screen has been started, and loggedInMember
 * waits for a login or onLogin event and reads the member id from its JSON. Server state is seeded
 * and checked through the server's helpers, such as addMember, captchaOf, issueResetToken and
 * passwordOf.
 */
package com.brareno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.AuthInfo;
import com.brareno.sns.GoogleLogin;
import com.brareno.ui.activity.login.LoginControllerDataStore;
import com.brareno.ui.activity.login.PPLogin;
import com.brareno.ui.activity.login.PPLoginCaptcha;
import com.brareno.ui.activity.login.PPLoginSNS;
import com.brareno.ui.activity.login.PPLoginSNSDup;
import com.brareno.ui.activity.login.PPMemberMerge;
import com.brareno.ui.activity.login.PPMemberMergeConfirm;
import com.brareno.ui.activity.login.PPResetPassword;
import com.brareno.ui.activity.login.PPSignup;
import com.brareno.ui.dialog.PPAlertDialog;
import com.brareno.ui.sns.login.PPSnsOAuth;
import com.brareno.ui.widget.PPEditDropItem;
import com.brareno.ui.widget.PPEditItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screens, each driven as a member would, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends PlatformTestSupport {
    static final String EMAIL = "kim@example.com";
    Activity caller;

    @Before
    public void saveCaller() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Saved before each test so that screens reached later can start their follow-ups from
        // this caller.
        LoginControllerDataStore.saveLoginCallerActivity(caller);
    }

    /** Types into the field as laid out on its screen: it takes its row but for the delete icon. */
    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        // Each field is either a PPEditItem or a PPEditDropItem; any other view fails the cast.
        EditText edit = v instanceof PPEditItem ? ((PPEditItem) v).getEdit() : ((PPEditDropItem) v).getEdit();
        // Layout check with integer division: a 400 px row needs an edit wider than 300 px. The
        // message shows both widths.
        assertTrue("field " + edit.getWidth() + " of " + v.getWidth() + " px", edit.getWidth() > v.getWidth() * 3 / 4);
        edit.setText(text);
    }

    /** The next screen started from a, once the request behind it has finished. */
    Intent next(Activity a) throws InterruptedException {
        // peek leaves the intent queued so the wait can poll; get then removes it, so the next
        // call sees the following screen.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The member of the login result handed to the login callback, or else to the delegate. */
    long loggedInMember() throws Exception {
        // Accepts either the callback named "login" or the delegate's onLogin; the JSON after the
        // first colon holds value.member.member_id.
        await(() -> lastEvent() != null && lastEvent().matches("(onLogin|login):.*"));
        return new JSONObject(lastEvent().substring(lastEvent().indexOf(':') + 1)).getJSONObject("value")
                .getJSONObject("member").getLong("member_id");
    }

    PPLogin submitLogin(Intent intent, String email, String pw) {
        // A new PPLogin on each call, so every submission starts from empty fields.
        PPLogin login = Robolectric.buildActivity(PPLogin.class, intent).setup().get();
        type(login, R.id.pp_login_email, email);
        type(login, R.id.pp_login_pass, pw);
        login.findViewById(R.id.pp_btn_login).performClick();
        return login;
    }

    @Test
    public void emailLoginChecksFieldsRejectsWrongPasswordsThenNeedsTheCaptcha() throws Exception {
        long id = server.addMember(EMAIL, "pass1234", "kim");
        pp.login(caller, callback("login"));
        // Takes the screen that login started off the queue, so the next wait on the caller sees
        // only later screens; the test builds its own login screens.
        next(caller);

        // Empty fields must start an alert screen whose diagId extra is 924.
        Intent alert = next(submitLogin(new Intent(), "", ""));
        assertEquals(924, alert.getIntExtra("diagId", 0));
        submitLogin(new Intent(), EMAIL, "pass1234");
        assertEquals(id, loggedInMember());
        // Event count after the good login; it later shows that no further login event was added.
        int logins = events.size();

        // Runs for i = 1 and 2: two wrong passwords each give the "wrong password" alert, and the
        // third, below, starts the captcha screen on the caller.
        for (int i = 1; i < 3; i++) {
            alert = next(submitLogin(new Intent(), EMAIL, "wrong-pass"));
            assertEquals(PPAlertDialog.class.getName(), alert.getComponent().getClassName());
            assertEquals("wrong password", alert.getStringExtra("errorMsg"));
        }
        submitLogin(new Intent(), EMAIL, "wrong-pass");
        Intent captcha = next(caller);
        assertEquals(PPLoginCaptcha.class.getName(), captcha.getComponent().getClassName());
        // Once the captcha is required, even the right password yields only another screen and no
        // login event.
        next(submitLogin(new Intent(), EMAIL, "pass1234"));
        assertEquals("right password still needs the captcha", logins, events.size());

        PPLoginCaptcha screen = Robolectric.buildActivity(PPLoginCaptcha.class, captcha).setup().get();
        type(screen, R.id.pp_login_email, EMAIL);
        type(screen, R.id.pp_login_pass, "pass1234");
        // The captcha answer comes from the server for this email.
        type(screen, R.id.pp_captcha_string, server.captchaOf(EMAIL));
        screen.findViewById(R.id.pp_btn_login).performClick();
        assertEquals(id, loggedInMember());
        // A successful login adds the email to the remembered login ids.
        assertTrue(PPCore.getInstance().getLastLoginIds().contains(EMAIL));
    }

    @Test
    public void signupRegistersAndLogsIn() throws Exception {
        PPSignup signup = Robolectric.buildActivity(PPSignup.class, new Intent()).setup().get();
        type(signup, R.id.pp_signup_email, "new@example.com");
        type(signup, R.id.pp_signup_pass, "newpass123");
        // All three agreement checkboxes are ticked before the agree button is pressed.
        signup.findViewById(R.id.pp_checkbox_mobile_service_eula).performClick();
        signup.findViewById(R.id.pp_checkbox_pmang_eula).performClick();
        signup.findViewById(R.id.pp_checkbox_privacy_eula).performClick();
        signup.findViewById(R.id.pp_btn_agree).performClick();
        loggedInMember();
        assertEquals("new@example.com", PPCore.getInstance().getLoginMember().getEmail());
        // The server must hold the password exactly as typed.
        assertEquals("newpass123", server.passwordOf("new@example.com"));
    }

    @Test
    public void passwordResetWithTheIdentityTokenSetsTheNewPasswordAndLogsIn() throws Exception {
        long id = server.addMember(EMAIL, "old-pass1", "kim");
        // The reset screen gets the login id and a temporary token the server issued for that
        // email.
        Intent intent = new Intent().putExtra("selected_login_id", EMAIL)
                .putExtra("member_approve_temp_token", server.issueResetToken(EMAIL));
        PPResetPassword reset = Robolectric.buildActivity(PPResetPassword.class, intent).setup().get();
        type(reset, R.id.pp_reset_password, "new-pass1");
        type(reset, R.id.pp_reset_password_confirm, "new-pass1");
        reset.findViewById(R.id.pp_btn_confirm).performClick();
        assertEquals(id, loggedInMember());
        assertEquals("new-pass1", server.passwordOf(EMAIL));
    }

    @Test
    public void guestMergesIntoEmailMemberThroughMergeConfirm() throws Exception {
        long id = server.addMember(EMAIL, "pass1234", "kim");
        // A guest session first, which the merge screen merges into the email member.
        pp.loginByGuest(caller, callback("guest"));
        await(() -> lastEvent() != null);

        // Builds the merge info from JSON with the library's Gson: a limit of 3 and an empty id
        // list.
        AuthInfo auth = Util.getGson().fromJson("{\"limit_count\":3,\"pmangid_list\":[]}", AuthInfo.class);
        PPMemberMerge merge = Robolectric.buildActivity(PPMemberMerge.class,
                new Intent().putExtra("merge_auth_info", auth).putExtra("PREV_ACTIVITY", "merge")).setup().get();
        merge.findViewById(R.id.pp_btn_login).performClick();
        // The merge screen's login button starts PPLogin, whose intent is reused here to submit
        // the email member's password.
        submitLogin(shadowOf(merge).getNextStartedActivity(), EMAIL, "pass1234");

        Intent confirm = next(caller);
        assertEquals(PPMemberMergeConfirm.class.getName(), confirm.getComponent().getClassName());
        Robolectric.buildActivity(PPMemberMergeConfirm.class, confirm).setup().get()
                .findViewById(R.id.pp_btn_agree).performClick();
        // After agreeing, the logged-in member is the email member, not the guest.
        assertEquals(id, loggedInMember());
    }

    @Test
    public void snsLoginRunsTheProviderSignInAndLogsInWithItsToken() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("lee@gmail.com", "com.google"));
        pp.loginBySNS(caller, "google", callback("sns"));
        PPSnsOAuth oauth = Robolectric.buildActivity(PPSnsOAuth.class, next(caller)).setup().get();
        Intent providerIntent = next(oauth);
        GoogleLogin google = Robolectric.buildActivity(GoogleLogin.class, providerIntent).setup().get();
        // The provider screen finishes on its own; the test waits for that before reading its
        // result.
        await(google::isFinishing);
        // The result is handed back by hand, because activities built one by one do not pass
        // results to each other here.
        shadowOf(oauth).receiveResult(providerIntent, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
        await(() -> lastEvent() != null && lastEvent().startsWith("sns"));
        assertEquals(0, json(lastEvent().substring("sns:".length())).getInt("response_code"));
        assertEquals("lee@gmail.com", PPCore.getInstance().getLoginMember().getEmail());
    }

    @Test
    public void snsAccountOfAnEmailMemberAsksItsPasswordOnSnsDup() throws Exception {
        // An email member with the same address as the Google account, which leads to the
        // duplicate screen.
        long id = server.addMember("lee@gmail.com", "pass1234", "lee");
        shadowOf(AccountManager.get(app)).addAccount(new Account("lee@gmail.com", "com.google"));
        Intent intent = new Intent().putExtra("SNS_PROVIDER", "google").putExtra("PREV_ACTIVITY", "login")
                .putExtra("SNS_LOGIN_TYPE", "login");
        PPLoginSNS sns = Robolectric.buildActivity(PPLoginSNS.class, intent).setup().get();
        Intent providerIntent = next(sns);
        GoogleLogin google = Robolectric.buildActivity(GoogleLogin.class, providerIntent).setup().get();
        await(google::isFinishing);
        shadowOf(sns).receiveResult(providerIntent, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());

        // The duplicate screen arrives on the caller and asks for that member's password, after
        // which that member is logged in.
        Intent dup = next(caller);
        assertEquals(PPLoginSNSDup.class.getName(), dup.getComponent().getClassName());
        PPLoginSNSDup screen = Robolectric.buildActivity(PPLoginSNSDup.class, dup).setup().get();
        type(screen, R.id.pp_login_pass, "pass1234");
        screen.findViewById(R.id.pp_btn_login).performClick();
        assertEquals(id, loggedInMember());
    }
}
