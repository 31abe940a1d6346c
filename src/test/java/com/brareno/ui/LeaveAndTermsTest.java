/*
 * Drives logout, unregistering and the web-based terms screens against the local server, building
 * each screen with Robolectric from the intent the caller activity recorded. Tests that need a
 * session log in as a guest through loginAsGuest. They read the saved token straight from the
 * core's shared preferences and check that it is gone after leaving. The terms tests find each
 * screen's WebView and read the URL it loaded. They close the screen by handing a link to its
 * WebViewClient, taking the link either from the page the server serves or writing a closeview
 * link directly.
 */
package com.brareno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.brareno.core.internal.PPCore;
import com.brareno.ui.activity.PPEula;
import com.brareno.ui.activity.PPTermsAndPolicy;
import com.brareno.ui.activity.login.PPMemberApprove;
import com.brareno.ui.activity.login.PPPublisherPolicy;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Leaving (logout, unregister) and the terms screens. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAndTermsTest extends PlatformTestSupport {
    /**
     * The plain activity that starts the platform screens; its shadow records each intent it
     * starts, which the tests then turn into screens.
     */
    Activity act;

    @Before
    public void createActivity() {
        // Rebuilt before each test, so no test sees intents started in another.
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void loginAsGuest() throws InterruptedException {
        // Counts the events so far and then waits for any new one, so this works whatever the list
        // already holds and can be called again in the same test.
        int before = events.size();
        pp.loginByGuest(act, callback("guest"));
        await(() -> events.size() > before);
        assertTrue(PPCore.getInstance().isLoggedIn());
    }

    static String savedToken() {
        // Reads access_token from the "brareno_core" preferences directly; null here means the
        // saved login was removed.
        return PPCore.getInstance().getCtx().getSharedPreferences("brareno_core", Context.MODE_PRIVATE)
                .getString("access_token", null);
    }

    /** The page the server serves at url. */
    static String page(String url) throws Exception {
        // Opens a real connection to the local server and decodes the whole body as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The closeview link on the page the server serves at url. */
    static String pageLink(String url) throws Exception {
        // Takes the first href attribute on the page; assertTrue fails the test when the page has
        // none.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page(url));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void logoutAndUnregisterEndTheSessionAndClearTheSavedLogin() throws Exception {
        loginAsGuest();
        // Kept so that, after leaving, the server can be asked whether this session still exists.
        String token = savedToken();
        pp.logout(callback("logout"));
        // The callback arrives asynchronously as "logout:" followed by JSON, which is parsed after
        // that prefix.
        await(() -> lastEvent().startsWith("logout"));
        assertEquals(0, json(lastEvent().substring("logout:".length())).getInt("response_code"));
        assertFalse(PPCore.getInstance().isLoggedIn());
        assertNull(savedToken());
        assertNull(server.sessionMember(token));
        assertTrue(PPCore.getInstance().isIntentionalLogout());

        loginAsGuest();
        token = savedToken();
        pp.unregisterAnonymousUser(callback("unregister"));
        await(() -> lastEvent().startsWith("unregister"));
        assertFalse(PPCore.getInstance().isLoggedIn());
        assertNull(savedToken());
        assertNull(server.sessionMember(token));
        // Unregistering also clears the device-used flag.
        assertFalse(Utility.isDeviceUsed());

        // A server that no longer knows the token ends the saved login and tells the delegate.
        loginAsGuest();
        // A new server on a new port no longer knows the saved token.
        server.stop();
        server = com.brareno.server.PlatformServer.start(0);
        // The new port must reach the core through setProperties, or the logout would go to the
        // stopped server.
        pp.setProperties("{\"develop_env_server_port\":" + server.getPort() + "}");
        pp.logout(callback("expired"));
        await(() -> lastEvent().startsWith("expired"));
        // The delegate is expected to get exactly this onLogout event, response code 300 with a
        // null value.
        assertTrue(events.contains("onLogout:{\"response_code\":300,\"value\":null}"));
        assertFalse(PPCore.getInstance().isLoggedIn());
        assertNull(savedToken());
    }

    @Test
    public void publisherPolicyAgreedOnTheServersPageAnswersCheckPublisherPolicy() throws Exception {
        asTheGame();
        pp.checkPublisherPolicy(act, callback("policy"));
        Intent intent = shadowOf(act).getNextStartedActivity();
        PPPublisherPolicy policy = Robolectric.buildActivity(PPPublisherPolicy.class, intent).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) policy.findViewById(R.id.pp_web_layout)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is also the assertion message, so a failure shows what was loaded; the path must
        // carry the test app id 77.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/eula/6/game/77"));

        // Passing the page's own link as if it were tapped completes agreement: the callback gets
        // true, the all-eula flag is set, and the screen finishes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pageLink(url));
        assertEquals("policy:{\"response_code\":0,\"value\":true}", lastEvent());
        assertTrue(Utility.isAgreeAllEula());
        assertTrue(policy.isFinishing());

        pp.checkPublisherPolicy(act, callback("again"));
        // Read without waiting: once agreed, the check answers true during the call and starts no
        // screen.
        assertEquals("again:{\"response_code\":0,\"value\":true}", lastEvent());
    }

    @Test
    public void publisherPolicyRetriedAfterALoadErrorIsPostedAgainForALoggedInUser() throws Exception {
        // Logged in as a guest instead of acting as the game, the policy screen first loads no URL
        // into its WebView.
        loginAsGuest();
        pp.checkPublisherPolicy(act, callback("policy"));
        PPPublisherPolicy policy = Robolectric.buildActivity(PPPublisherPolicy.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) policy.findViewById(R.id.pp_web_layout)).getChildAt(0);
        assertNull(shadowOf(web).getLastLoadedUrl());

        // A load error is raised through the client; after retry, the web layout is visible again
        // and the shadow still records no loaded URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "");
        policy.findViewById(R.id.pp_web_retry_btn).performClick();
        assertEquals(android.view.View.VISIBLE, policy.findViewById(R.id.pp_web_layout).getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void termsPageAndEulaLoadFromTheServerAndClose() throws Exception {
        asTheGame();
        pp.openTermsAndPolicy(act);
        PPTermsAndPolicy terms = Robolectric.buildActivity(PPTermsAndPolicy.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        WebView web = (WebView) terms.findViewById(R.id.pp_policy_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The terms URL must match exactly: host, server port, path and app_id=77.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/mobile/policies/terms?app_id=77", url);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pageLink(url));
        assertTrue(terms.isFinishing());

        UIHelper.showEula(act, new EulaLinkItem(R.string.pp_eula, R.string.pp_eula_url));
        PPEula eula = Robolectric.buildActivity(PPEula.class, shadowOf(act).getNextStartedActivity()).setup().get();
        WebView eulaWeb = (WebView) eula.findViewById(R.id.pp_eula_webview);
        String eulaUrl = shadowOf(eulaWeb).getLastLoadedUrl();
        // The expected URL is the pp_eula_url string formatted with host and port, then given
        // ?app_id=77; the page behind it must be HTML.
        assertEquals(eula.getString(R.string.pp_eula_url, "127.0.0.1:" + server.getPort()) + "?app_id=77", eulaUrl);
        assertTrue(page(eulaUrl).startsWith("<html>"));
        // The right-hand title button closes the EULA screen.
        eula.findViewById(R.id.pp_right_button).performClick();
        assertTrue(eula.isFinishing());
    }

    @Test
    public void memberApproveClosesWithTheResultOfItsPage() throws Exception {
        loginAsGuest();
        PPImpl.loginAPICalled = true;
        pp.openMemberApprove(act);
        Intent intent = shadowOf(act).getNextStartedActivity();
        PPMemberApprove approve = Robolectric.buildActivity(PPMemberApprove.class, intent).setup().get();
        // The approve screen's WebView is found by searching the window's view tree.
        WebView web = findWebView((android.view.ViewGroup) approve.getWindow().getDecorView());

        // A closeview link with link=eula1 opens the EULA screen from the caller instead of
        // closing.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "brareno://closeview?link=eula1");
        assertEquals(PPEula.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // close=true with result=ERR ends in onMemberApprovedFail for the delegate.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "brareno://closeview?close=true&result=ERR&error=cancel");
        assertTrue(lastEvent().startsWith("onMemberApprovedFail:"));

        // A new screen built from the same intent tests the success case on its own.
        approve = Robolectric.buildActivity(PPMemberApprove.class, intent).setup().get();
        web = findWebView((android.view.ViewGroup) approve.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "brareno://closeview?close=true&result=OK");
        assertTrue(lastEvent().startsWith("onMemberApproved:"));
        assertTrue(approve.isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView in child order, descending into a nested
     * group before moving to its later siblings; it returns null when there is none.
     */
    static WebView findWebView(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View v = group.getChildAt(i);
            if (v instanceof WebView) {
                return (WebView) v;
            }
            if (v instanceof android.view.ViewGroup) {
                WebView w = findWebView((android.view.ViewGroup) v);
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
