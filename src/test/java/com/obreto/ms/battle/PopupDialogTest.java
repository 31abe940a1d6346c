package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obreto.ms.kr.ui.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A lobby popup (GameView.popupScene) opened by its mode, its buttons' commands. */
@RunWith(RobolectricTestRunner.class)
public class PopupDialogTest extends GameTestSupport {
    @Test
    public void theShopPopupSlidesInSwitchesTabsByItsButtonsAndClosesByItsCloseButton() throws Exception {
        toTheLobby();
        assertEquals(-1, game.popupScene.mode); // no popup over a fresh lobby
        tap(480, 30); // the top bar's gem "+" (21): the shop, popup mode 20
        assertEquals(20, game.popupScene.mode);
        until(() -> game.popupScene.mode2 == 1); // grown: its buttons take touches
        float x = (1200 - MenuScreen.menuFrames.frames[151].width) / 2.0f;
        float y = 358 - MenuScreen.menuFrames.frames[151].height / 2;
        tap(x + 2 * 185 + 64 + 10, y - 39 + 10); // the third tab (1016)
        assertEquals(22, game.popupScene.mode);
        tap(x - 74 + 10, y + 390 + 10); // close (1000)
        assertEquals(-1, game.popupScene.mode);
        tap(480, 30); // the lobby takes touches again
        assertEquals(20, game.popupScene.mode);
    }

    /** Whether the last frame drew text in the settings' colour of a selected option. */
    boolean drawnSelected(String text) {
        return drawn(e -> e.label.equals(text) && e.slots[0] == 73 && e.slots[1] == 50 && e.slots[2] == 33);
    }

    @Test
    public void theSettingsOptionsAreLabelledByWhatTheyChoose() throws Exception {
        toTheLobby();
        tap(1100, 15); // the settings popup (26): a new account's volumes at 100, its switches on
        until(() -> game.popupScene.mode2 == 1);
        assertFalse(drawnSelected("끄기"));
        float x = (1200 - MenuScreen.menuFrames.frames[151].width * 0.92f) / 2, y = 358 - MenuScreen.menuFrames.frames[151].height / 2 * 0.92f;
        tap(x + 225 + 10, y + 121 + 10); // the vibration's first option (1101): off
        assertEquals("결과창 진동이 꺼졌습니다.", GameScene.toastText);
        assertTrue(drawnSelected("끄기"));
    }
}
