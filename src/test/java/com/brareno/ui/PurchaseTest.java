/*
 * Runs purchases through pp.purchase, then the pay-limit activity PPPurchaseActivity, and then,
 * when that activity opens one, a store input screen. Whether the store reports a payment is
 * chosen by a static "paid" flag on each store class, set by reflection and reset after every
 * test. The first test goes through an unpaid cancel, an over-limit refusal, an identity-checked
 * product, and a paid purchase with its unfinished count, retry and finish. The second test does
 * the same for the market selected by android_target_market 1.
 */
package com.brareno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.InAppBillingService;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.ErrorCode;
import com.brareno.ui.activity.login.PPMemberApprove;
import com.brareno.ui.activity.PPPurchaseActivity;
import com.brareno.ui.activity.PPPurchaseGoogleplayInputActivity;
import com.brareno.ui.activity.PPPurchaseTstoreInputActivity;
import com.brareno.core.internal.util.Util;
import com.skplanet.dodo.IapPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Purchases through PPPurchaseActivity and the Google Play store screen. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends LoggedInTestSupport {

    @After
    public void unpaid() throws Exception {
        // The flags are statics, so without this reset a paid store would carry over into the next
        // test.
        setPaid(InAppBillingService.class, false);
        setPaid(IapPlugin.class, false);
    }

    private static void setPaid(Class<?> store, boolean paid) throws Exception {
        // getDeclaredField reaches the private field, and set(null, ...) works because the field
        // is static.
        Field f = store.getDeclaredField("paid");
        f.setAccessible(true);
        f.set(null, paid);
    }

    /** Runs pp.purchase through the pay-limit screen and, when it opens one, the store screen. */
    private void purchase(String inAppId) throws Exception {
        purchase(inAppId, PPPurchaseGoogleplayInputActivity.class);
    }

    private void purchase(String inAppId, Class<? extends Activity> storeScreen) throws Exception {
        assertTrue(pp.purchase(game, inAppId, "user-payload"));
        Intent check = shadowOf(game).getNextStartedActivity();
        assertEquals(PPPurchaseActivity.class.getName(), check.getComponent().getClassName());
        Activity limit = Robolectric.buildActivity(PPPurchaseActivity.class, check).setup().get();
        // The pay-limit activity finishes once its check completes, and only then is its next
        // started activity read.
        await(() -> limit.isFinishing());
        Intent store = shadowOf(limit).getNextStartedActivity();
        // A null result means the limit check opened no store. For "castle" the failure arrives
        // without any store screen.
        if (store != null) {
            assertEquals(storeScreen.getName(), store.getComponent().getClassName());
            Robolectric.buildActivity(storeScreen, store).setup();
        }
    }

    /** The pay-limit check asks for the identity check; its page certifies the member, then the store opens. */
    private void purchaseAfterIdentityCheck(String inAppId) throws Exception {
        assertTrue(pp.purchase(game, inAppId, "user-payload"));
        Activity limit = Robolectric.buildActivity(PPPurchaseActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
        // Here the limit activity's first start is the identity check, not the store.
        await(() -> shadowOf(limit).peekNextStartedActivity() != null);
        Intent check = shadowOf(limit).getNextStartedActivity();
        PPMemberApprove approve = Robolectric.buildActivity(PPMemberApprove.class, check).setup().get();
        // The test plays the check page itself: it posts the member's current access token to the
        // certUrl path on the local server, and the reply must contain result=OK.
        HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + check.getStringExtra("certUrl")).openConnection();
        page.setDoOutput(true);
        page.getOutputStream().write(("access_token=" + PPCore.getInstance().getAccessToken()).getBytes("UTF-8"));
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("result=OK"));
        // The page's WebView is the first child of pp_web_layout.
        WebView web = (WebView) ((ViewGroup) approve.findViewById(R.id.pp_web_layout)).getChildAt(0);
        // Following the closeview link with result OK makes PPMemberApprove finish.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "brareno://closeview?close=true&result=OK");
        assertTrue(approve.isFinishing());
        // The result comes back as RESULT_CANCELED with no data, yet the next lines wait for and
        // build the Google Play store screen.
        shadowOf(limit).receiveResult(check, Activity.RESULT_CANCELED, null);
        await(() -> shadowOf(limit).peekNextStartedActivity() != null);
        Robolectric.buildActivity(PPPurchaseGoogleplayInputActivity.class, shadowOf(limit).getNextStartedActivity()).setup();
    }

    @Test
    public void unpaidFailsOverTheLimitFailsIdentityCheckedGoesOnAndAPaidPurchaseIsVerifiedRetriedFinishedAndConsumed() throws Exception {
        // The last argument is true only for adult_pack, the one product for which the identity
        // check is asked. The price of 900000 for castle is the one that exceeds the pay limit.
        server.addProduct("gem100", "CONSUMABLE", 1200, false);
        server.addProduct("castle", "CONSUMABLE", 900000, false);
        server.addProduct("adult_pack", "CONSUMABLE", 3000, true);

        // No store is paid yet, so the store screen reports a user cancel.
        purchase("gem100");
        JSONObject fail = awaitEvent("onPurchaseFail");
        assertEquals(ErrorCode.API_ERR_PAY_USER_CANCEL.code, fail.getJSONObject("value").getString("result_code"));

        purchase("castle");
        fail = awaitEvent("onPurchaseFail");
        assertEquals(ErrorCode.API_ERR_PAY_LIMIT_EXCEED.code, fail.getJSONObject("value").getString("result_code"));

        // Cleared so that the awaited failure is adult_pack's and not an earlier one.
        events.clear();
        purchaseAfterIdentityCheck("adult_pack");
        fail = awaitEvent("onPurchaseFail");
        assertEquals(ErrorCode.API_ERR_PAY_USER_CANCEL.code, fail.getJSONObject("value").getString("result_code"));

        // Only the Google Play class is marked paid, and "gem100" uses that screen.
        setPaid(InAppBillingService.class, true);
        purchase("gem100");
        JSONObject value = awaitEvent("onPurchase").getJSONObject("value");
        // payIdOf(id, false) reads the pay id the server holds for the unfinished purchase; with
        // true (later) it reads the finished one.
        String payId = server.payIdOf("gem100", false);
        assertNotNull(payId);
        assertEquals(payId, value.getString("pay_id"));
        assertEquals("user-payload", value.getString("user_payload"));

        // The count comes back through the delegate as onUnfinishedPurchaseItemCount. The 50 ms
        // idle runs delayed posts before the await. Count 1 is the gem100 purchase not yet
        // finished.
        pp.retrieveUnfinishedPurchaseItemCount();
        idleFor(Duration.ofMillis(50));
        await(() -> "onUnfinishedPurchaseItemCount:1".equals(lastEvent()));
        // The retry reports each item through onRetryPurchase and ends with
        // onRetryUnfinishedPurchaseEnd, which has no argument and so is recorded as "name:".
        pp.retryUnfinishedPurchase();
        idleFor(Duration.ofMillis(50));
        await(() -> "onRetryUnfinishedPurchaseEnd:".equals(lastEvent()));
        assertEquals(payId, awaitEvent("onRetryPurchase").getJSONObject("value").getString("pay_id"));
        // Once finished, the server lists the pay id as finished and the unfinished count drops to
        // 0.
        pp.finishPurchase(value.getString("transaction_id"), payId);
        await(() -> payId.equals(server.payIdOf("gem100", true)));
        pp.retrieveUnfinishedPurchaseItemCount();
        idleFor(Duration.ofMillis(50));
        await(() -> "onUnfinishedPurchaseItemCount:0".equals(lastEvent()));
    }

    @Test
    public void tStorePurchaseIsVerifiedByTheServerOnlyWhenThePluginSaysPaid() throws Exception {
        server.addProduct("0910001", "CONSUMABLE", 1000, false);
        // Only android_target_market changes, to 1. initializePurchase then receives its
        // application id, and the store screen becomes PPPurchaseTstoreInputActivity.
        pp.setProperties(new JSONObject().put("android_target_market", 1).toString());
        ((PPImpl) pp).initializePurchase(Util.newMap("android_tstore_application_id", "OA00001"));

        purchase("0910001", PPPurchaseTstoreInputActivity.class);
        JSONObject fail = awaitEvent("onPurchaseFail");
        assertEquals(ErrorCode.API_ERR_PAY_USER_CANCEL.code, fail.getJSONObject("value").getString("result_code"));

        setPaid(IapPlugin.class, true);
        purchase("0910001", PPPurchaseTstoreInputActivity.class);
        // The paid purchase's value names the store product it was made for.
        assertEquals("0910001", awaitEvent("onPurchase").getJSONObject("value").getString("store_product_id"));
    }
}
