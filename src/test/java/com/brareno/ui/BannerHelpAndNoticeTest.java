/*
 * Drives the platform screens against the local test server and checks what each one loads, starts
 * and reports. Every screen is built from the intent that the previous one started, taken through
 * awaitStarted. The first test opens a promotion banner by keyword, follows a link into the
 * in-link browser and its back and forward history, then checks that a banner hidden with its
 * checkbox does not open again. The second test opens the customer center, then the maintenance
 * notice while the service is closed, and last the error screen once the server is stopped.
 */
package com.brareno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brareno.ui.activity.PPCustomerCenter;
import com.brareno.ui.activity.PPError;
import com.brareno.ui.activity.PPInLinkWebViewActivity;
import com.brareno.ui.activity.PPInspection;
import com.brareno.ui.activity.PPMainMe;
import com.brareno.ui.activity.PPPromotionBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Promotion banners and the in-link browser; customer center, error screen and maintenance notice. */
@RunWith(RobolectricTestRunner.class)
public class BannerHelpAndNoticeTest extends LoggedInTestSupport {

    /**
     * Peek only waits; getNextStartedActivity then takes the intent off the queue, so the next
     * call sees only later starts.
     */
    private Intent awaitStarted() throws InterruptedException {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void keywordBannerLinksToTheInLinkBrowserAndStaysHiddenForTheChosenDays() throws Exception {
        // Every banner link and expected URL points at the test server's port.
        String base = "http://127.0.0.1:" + server.getPort();
        // Two banners under different keywords; opening "shop" must pick the second, whose 3
        // reappears as the day count in the checkbox label.
        server.addBanner(77, "Sale", null, base + "/banner/sale", null, 1, "lobby");
        server.addBanner(77, "Shop", null, base + "/banner/shop", null, 3, "shop");
        pp.openPromotionBanner(game, "shop", "payload");
        PPPromotionBanner banner = Robolectric.buildActivity(PPPromotionBanner.class, awaitStarted()).setup().get();
        WebView page = banner.findViewById(R.id.pp_webview);
        assertEquals(base + "/banner/shop", shadowOf(page).getLastLoadedUrl());
        assertEquals(banner.getString(R.string.pp_banner_hide_n_day, 3L),
                ((TextView) banner.findViewById(R.id.pp_banner_check_today)).getText().toString());

        // A link off the banner page goes to the banner's client as a navigation, and it must
        // start the in-link browser rather than load in place.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, base + "/banner/shop/more");
        PPInLinkWebViewActivity browser = Robolectric.buildActivity(PPInLinkWebViewActivity.class,
                shadowOf(banner).getNextStartedActivity()).setup().get();
        WebView web = browser.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The shadow WebView only records URLs, so the test reports each page as finished itself
        // before it checks the buttons.
        client.onPageFinished(web, base + "/banner/shop/more");
        web.loadUrl(base + "/banner/next");
        client.onPageFinished(web, base + "/banner/next");
        View back = browser.findViewById(R.id.btn_back);
        View forward = browser.findViewById(R.id.btn_forward);
        // With two pages in history back is enabled; once the first page has finished loading
        // again, back is disabled and forward returns to the second page.
        assertTrue(back.isEnabled());
        back.performClick();
        assertEquals(base + "/banner/shop/more", shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, base + "/banner/shop/more");
        assertFalse(back.isEnabled());
        forward.performClick();
        assertEquals(base + "/banner/next", shadowOf(web).getLastLoadedUrl());
        // Closing the browser finishes only the browser; the banner stays open for the checkbox
        // step.
        browser.findViewById(R.id.btn_close).performClick();
        assertTrue(browser.isFinishing());

        ((CheckBox) banner.findViewById(R.id.pp_banner_check)).setChecked(true);
        // Closing with the hide box checked finishes the banner and reports an onViewClose event
        // whose view_kind is 1.
        banner.findViewById(R.id.btn_close).performClick();
        assertTrue(banner.isFinishing());
        // The event text is "onViewClose:" followed by JSON, so the prefix is cut off before
        // parsing.
        assertEquals(1, json(lastEvent().substring("onViewClose:".length())).getJSONObject("value").getInt("view_kind"));

        // Cleared so that the await below matches only the event from the second open.
        events.clear();
        // Within the hidden days the same keyword closes at once: an onViewClose event arrives and
        // no screen is started.
        pp.openPromotionBanner(game, "shop", "payload");
        await(() -> lastEvent() != null && lastEvent().startsWith("onViewClose:"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void customerCenterMaintenanceNoticeAndErrorScreen() throws Exception {
        asTheGame();
        pp.openCustomerCenter(game);
        PPCustomerCenter center = Robolectric.buildActivity(PPCustomerCenter.class, awaitStarted()).setup().get();
        WebView help = center.findViewById(R.id.pp_customer_webview);
        String url = shadowOf(help).getLastLoadedUrl();
        // The help page must come from the server's help path for app 77 and the logged-in member,
        // with more parameters after the trailing "&".
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/matrix/www/mobile/help?app_id=77&member_id="
                + memberId + "&"));
        // Appending close=true to the help URL finishes the center, which reports view_kind 3.
        shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, url + "&close=true");
        assertTrue(center.isFinishing());
        assertTrue(lastEvent(), lastEvent().contains("\"view_kind\":3"));

        // With the service closed, a banner request opens the maintenance notice instead, loaded
        // from the server's inspection path.
        server.setServiceOpen(false);
        server.setNonKillApps(app.getPackageName());
        pp.openPromotionBanner(game, "shop", null);
        PPInspection notice = Robolectric.buildActivity(PPInspection.class, awaitStarted()).setup().get();
        WebView noticePage = notice.findViewById(R.id.pp_webview);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/mobile/inspection", shadowOf(noticePage).getLastLoadedUrl());
        // Cleared so that the await sees the notice's own close event.
        events.clear();
        notice.findViewById(R.id.btn_close).performClick();
        await(() -> lastEvent() != null && lastEvent().contains("\"view_kind\":1"));

        // With the server gone, the dashboard's loading fails and it starts the error screen,
        // whose content text must be visible and whose close button finishes it.
        server.stop();
        pp.openDashboard(game, 0);
        PPMainMe dashboard = Robolectric.buildActivity(PPMainMe.class, awaitStarted()).setup().get();
        await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        PPError error = Robolectric.buildActivity(PPError.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, error.findViewById(R.id.pp_error_tv_content).getVisibility());
        error.findViewById(R.id.pp_topstatus_close).performClick();
        assertTrue(error.isFinishing());
    }
}
