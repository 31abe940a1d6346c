package com.obreto.ms.kr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTestSupport;
import com.obreto.ms.battle.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The toy menu (lobby screen 14, GameScene.pvpPanel) from the home screen's toy button, up to the entry. */
@RunWith(RobolectricTestRunner.class)
public class ToyMenuTest extends GameTestSupport {

    @Test
    public void tabsModesAndEntryWithTicketsOnly() throws Exception {
        server.toyPlayer("Choi", 500, 0);
        server.toyPlayer("Lee", 900, 1);
        toTheLobby();
        GameView.saveData.slotStates[0][GameView.saveData.currentSlot][12] = 1; // stage 13 cleared: the toy menu opens
        tap(775, 597); // home: the side menu (30)
        frames(30);
        tap(775, 357); // the toy menu (33)
        until(() -> GameScene.sceneId == 14);
        ToyMenuScreen toy = game.sceneManager.pvpPanel;

        tap(396 + 130, 101); // ranking tab (321): op 112's list, the best score first
        assertEquals(1, toy.selectedTab);
        until(() -> toy.rankings.size() == 2);
        assertEquals("Lee", toy.rankings.get(0).name);
        assertEquals(900, toy.rankings.get(0).slot);
        assertEquals(1, toy.rankings.get(0).flags); // three-button mode
        tap(396 + 260, 101); // reward tab (322)
        assertEquals(2, toy.selectedTab);
        tap(396, 101); // info tab (320)
        assertEquals(0, toy.selectedTab);

        server.values(GameView.saveData.title)[31] = GameView.saveData.maxSlots = 1; // one ticket (server and client): three-button mode (324) needs two
        tap(750, 592);
        assertEquals("삼버튼 모드는 입장권이 2개 필요합니다.", GameScene.toastText);
        assertEquals(0, toy.selectedButton);
        server.values(GameView.saveData.title)[31] = GameView.saveData.maxSlots = 2;
        tap(750, 592);
        assertEquals(1, toy.selectedButton);

        GameScene.configReady = false;
        server.values(GameView.saveData.title)[31] = GameView.saveData.maxSlots = 0; // no ticket: the entry (325) is refused and nothing is sent
        tap(911, 517);
        assertEquals("입장권이 부족합니다.", GameScene.toastText);
        frames(30);
        assertFalse(GameScene.configReady);
        server.values(GameView.saveData.title)[31] = GameView.saveData.maxSlots = 2;
        tap(911, 517); // the entry request (op 110) in three-button mode; its reply starts the shooting
        until(() -> GameScene.configReady || GameView.sceneId == 50);
    }
}
