package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obreto.ms.kr.ui.ShopPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6 job 4: the lobby's shop popups (GameScene.dialogPanel), opened from the settings popup's buttons. */
@RunWith(RobolectricTestRunner.class)
public class ShopPopupTest extends GameTestSupport {
    ShopPopup dialog;

    /** The settings popup (top bar button 24, popup mode 26), then one of its buttons, until the shop popup is up. */
    void open(float x, float y, int state) throws Exception {
        dialog = game.sceneManager.dialogPanel;
        tap(1100, 15);
        assertEquals(26, game.popupScene.mode);
        tap(x, y);
        assertEquals(state, dialog.state);
        frames(40); // the panel grows, then its buttons take touches
    }

    @Test
    public void couponEntryRefusesAnEmptyCodeAndSendsAGivenOne() throws Exception {
        toTheLobby();
        open(670, 425, 0); // coupon (1107)
        tap(700, 450); // input (2001) with an empty box
        assertEquals(0, dialog.state);
        assertEquals("쿠폰코드를 입력하세요.", GameScene.toastText);
        game.inputBoxes[3].setText("WELCOME");
        tap(700, 450);
        assertEquals(-1, dialog.state);
        until(() -> GameScene.toastText.equals("NR_ShopProcess.76")); // the server's op-70100 reply
    }
}
