package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obreto.ms.kr.ui.ShopPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The lobby's shop popups (GameScene.dialogPanel), opened from the settings popup's buttons. */
@RunWith(RobolectricTestRunner.class)
public class ShopPopupTest extends GameTestSupport {
    ShopPopup dialog;

    /** The settings popup (top bar button 24, popup mode 26), then one of its buttons, until the shop popup is up. */
    void open(float x, float y, int state) throws Exception {
        dialog = game.sceneManager.dialogPanel;
        tap(1100, 15);
        assertEquals(26, game.popupScene.mode);
        // Its BGM knob (a new account's at 100, the track's right end) dragged a quarter of the track left: 25 less.
        com.landetix.render.Frame back = com.obreto.ms.kr.ui.MenuScreen.menuFrames.frames[151];
        com.landetix.render.Frame[] common = GameView.commonImage.frames;
        float track = common[25].width - common[27].width;
        int volume = GameView.saveData.runeValues[1];
        float knobX = (1200 - back.width * 0.92f) / 2 + 225 + track * volume / 100 + 5;
        float knobY = 358 - back.height / 2 * 0.92f + 41 + 5;
        drag(knobX, knobY, knobX - track / 4, knobY);
        assertEquals(volume - 25, GameView.saveData.runeValues[1], 1);
        assertEquals(GameView.saveData.runeValues[1], com.landetix.sound.ShadowSound.volumeB); // the BGM's, as Sound.SetVolume hands it on
        // The effects knob, pressed at its top, one row (40) below: the effects volume moves, the BGM's stays.
        int bgm = GameView.saveData.runeValues[1], effects = GameView.saveData.runeValues[2];
        knobX += track * (effects - volume) / 100;
        drag(knobX, knobY + 40, knobX - track / 4, knobY + 40);
        assertEquals(effects - 25, GameView.saveData.runeValues[2], 1);
        assertEquals(bgm, GameView.saveData.runeValues[1]);
        tap(x, y);
        assertEquals(state, dialog.state);
        frames(40); // the panel grows, then its buttons take touches
    }

    @Test
    public void couponEntryRefusesAnEmptyCodeTakesAGivenOneOnceAndRefusesAnUnknownOne() throws Exception {
        toTheLobby();
        server.coupon("WELCOME");
        String[] told = {"NR_ShopProcess.76", "NR_ShopProcess.74", "NR_ShopProcess.74"}; // op 70100: taken, refused
        String[] codes = {"WELCOME", "WELCOME", "BADCODE999"}; // once per account; an unknown code
        for (int i = 0; i < 3; i++) {
            open(670, 425, 0); // coupon (1107)
            tap(700, 450); // input (2001) with an empty box
            assertEquals(0, dialog.state);
            assertEquals("쿠폰코드를 입력하세요.", GameScene.toastText);
            game.inputBoxes[3].setText(codes[i]);
            tap(700, 450);
            assertEquals(-1, dialog.state);
            String want = told[i];
            until(() -> GameScene.toastText.equals(want));
        }
    }

    @Test
    public void logoutEndsTheGameAndTheNextStartLogsInAgain() throws Exception {
        toTheLobby();
        open(610, 495, 1); // logout (1111)
        tap(700, 440); // logout (2002): the platform's SNS logout, then the game ends
        until(() -> activity.isFinishing());
        // The player starts the game again in the same process: the title, the login, the lobby.
        activity = org.robolectric.Robolectric.buildActivity(MainActivity2.class).setup().get();
        game = activity.game;
        game.onSurfaceCreated(null, null);
        game.onSurfaceChanged(null, game.screenWidth, game.screenHeight);
        logIn();
        until(() -> game.loginScene.phase == 9);
        tap(600, 360);
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize);
    }

    @Test
    public void closingTheAccountWantsItsPhraseThenTheServerClosesItAndTheGameEnds() throws Exception {
        toTheLobby();
        String loginKey = GameView.saveData.title;
        open(760, 495, 2); // close account (1112)
        tap(700, 440); // confirm (2003) before the phrase is typed: not a button yet
        assertEquals(2, dialog.state);
        game.inputBoxes[2].setText("게임탈퇴");
        game.inputBoxes[2].onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        frames(1);
        tap(700, 440);
        until(() -> activity.isFinishing()); // op 11 answered, the SNS logout done
        assertTrue(server.closed(loginKey));
        launch(); // the next login tells of the closed account (scene 400) with its minutes left to restore it
        logIn();
        until(() -> GameView.pendingSceneId == -2);
        assertEquals("서버에 탈퇴한 계정이 남아있습니다.", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertTrue(GameView.remainingMinutes > 7 * 24 * 60 - 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // restore (op 120)
        until(() -> !server.closed(loginKey));
        assertEquals(-1, GameView.pendingSceneId); // no dialog up: later ones can show
    }

    /** A gem pack (1018 + pack) at its button's left end: the platform's pay-limit check, then the store's screen, whose stand-in pays as set. */
    void buyPack(float x, float y, int pack, boolean paid) throws Exception {
        java.lang.reflect.Field f = com.android.vending.billing.InAppBillingService.class.getDeclaredField("paid");
        f.setAccessible(true);
        f.set(null, paid);
        assertTrue(x + 48 + pack * 157 + 10 < 1200); // the pack's button, where it is drawn on the screen
        tap(x + 48 + pack * 157 + 10, y + 370);
        android.content.Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.brareno.ui.activity.PPPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        android.app.Activity limit = org.robolectric.Robolectric.buildActivity(com.brareno.ui.activity.PPPurchaseActivity.class, purchase).setup().get();
        until(() -> limit.isFinishing());
        android.app.Activity store = org.robolectric.Robolectric.buildActivity(com.brareno.ui.activity.PPPurchaseGoogleplayInputActivity.class,
                shadowOf(limit).getNextStartedActivity()).setup().get();
        until(() -> store.isFinishing()); // the store has answered
        f.set(null, false);
    }

    @Test
    public void tooFewGemsLeadToTheGemShopWhereAPaidPurchaseGivesItsGemsOnce() throws Exception {
        toTheLobby();
        String pack0 = com.obreto.ms.kr.ui.PriceTable.priceGrid[GameView.marketType][0];
        String pack4 = com.obreto.ms.kr.ui.PriceTable.priceGrid[GameView.marketType][4]; // a new account's (bonusState at bonusTarget)
        platform.addProduct(pack0, "CONSUMABLE", 3300, false);
        platform.addProduct(pack4, "CONSUMABLE", 3300, false);
        dialog = game.sceneManager.dialogPanel;
        tap(700, 30); // the top bar's gold "+" (22): the exchange tab of the shop (popup mode 21)
        assertEquals(21, game.popupScene.mode);
        until(() -> game.popupScene.mode2 == 1);
        float x = (1200 - com.obreto.ms.kr.ui.MenuScreen.menuFrames.frames[151].width) / 2.0f;
        float y = 358 - com.obreto.ms.kr.ui.MenuScreen.menuFrames.frames[151].height / 2;
        assertTrue(GameView.saveData.maxHp < 1000);
        tap(x + 48 + 3 * 157 + 10, y + 370); // exchange package 3 (1027): 1000 gems, more than the player has
        assertEquals(5, dialog.state);
        frames(40);
        tap(700, 430); // to the gem shop (1002)
        assertEquals(-1, dialog.state);
        assertEquals(20, game.popupScene.mode);
        until(() -> game.popupScene.mode2 == 1);
        int gems = GameView.saveData.maxHp;
        buyPack(x, y, 0, false);
        frames(30); // the store's stand-in answers unpaid: nothing reaches the game server, no gems
        assertEquals(gems, GameView.saveData.maxHp);
        buyPack(x, y, 4, true); // paid: the platform verifies it, op 201 gives pack 4's gems (PriceTable.gemPackages), not pack 3's
        until(() -> GameView.saveData.maxHp == gems + 3000);
        String payId = platform.payIdOf(pack4, true); // finished by the game
        new PlatformDelegate().onRetryPurchase(new org.json.JSONObject().put("value", new org.json.JSONObject().put("pay_id", payId)).toString());
        until(() -> "NR_ItemProcess.44".equals(GameScene.toastText)); // the same pay id again: refused, told
        assertEquals(gems + 3000, GameView.saveData.maxHp);
    }

    @Test
    public void exchangeTurnsGemsIntoGoldOnTheServer() throws Exception {
        toTheLobby();
        int gems = GameView.saveData.maxHp;
        assertTrue(gems >= 50);
        server.values(GameView.saveData.title)[2] = gems; // the server's count of the player's gems
        dialog = game.sceneManager.dialogPanel;
        tap(700, 30);
        until(() -> game.popupScene.mode2 == 1);
        float x = (1200 - com.obreto.ms.kr.ui.MenuScreen.menuFrames.frames[151].width) / 2.0f;
        float y = 358 - com.obreto.ms.kr.ui.MenuScreen.menuFrames.frames[151].height / 2;
        tap(x + 60, y + 370); // package 0 (1024): 7500 gold for 50 gems
        assertEquals(10, dialog.state);
        frames(40);
        tap(700, 430); // exchange (2200): op 71
        assertEquals(-1, dialog.state);
        until(() -> GameView.saveData.shield == 7500); // the reply's gold and gems
        assertEquals(gems - 50, GameView.saveData.maxHp);
    }
}
