package com.obreto.ms.kr.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.landetix.render.FrameSet;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTestSupport;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.HeroData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lobby (issue 6 jobs 1-3): the shell, home and chapter map, touched as a user does. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest extends GameTestSupport {

    /** Taps inside a button whose frame is drawn at (x, y). */
    void tapAt(float x, float y) throws Exception {
        tap(x + 5, y + 5);
    }

    /** The same player starts the game again and logs in as an existing account, into the lobby. */
    void logInAgain() throws Exception {
        launch();
        logIn();
        until(() -> game.loginScene.phase == 9);
        tap(600, 360);
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize);
    }

    /** From the lobby's home screen to the chapter map with stage 1 chosen. */
    ChapterMap toStage1Node() throws Exception {
        tapAt(960, 592); // home: the chapter map button (31)
        until(() -> GameScene.sceneId == 100);
        ChapterMap map = game.sceneManager.guildPanel;
        tapAt(map.nodePositions[0][0], map.nodePositions[0][1]); // stage 1's node (100)
        assertEquals(0, map.stageIndex);
        return map;
    }

    /** From the lobby's home screen through the chapter map into stage 1 (normal mode): the stage-battle tests' way in. */
    protected void toStage1() throws Exception {
        toStage1Node();
        tapAt(904, 542); // start (10): op 40, whose reply enters the stage
        until(() -> GameView.sceneId == 30);
    }

    @Test
    public void topBarShowsTheLoginDataAndEachTabOpensItsScreen() throws Exception {
        toTheLobby();
        int[] v = server.values(GameView.saveData.title);
        v[1] = 1200; // gold, gems, stamina and tickets the server now holds
        v[2] = 340;
        v[3] = 7;
        v[4] = 2;
        logInAgain(); // login result 1 with every section
        HeroData d = GameView.saveData;
        int slot = d.currentSlot;
        until(() -> java.util.Arrays.equals(MenuScreen.displayValues, new int[] {1200, 340, 7, 2}));
        assertArrayEquals(new int[] {d.shield, d.maxHp, d.attackPower, d.attackInterval}, MenuScreen.displayValues);
        // Level 1 with 0 of the 50 experience it needs and 15 stamina at most, from the login's unit row.
        assertArrayEquals(new int[] {1, 0, 50, 15}, new int[] {d.slotLevels[slot], d.slotCosts[slot][0], d.slotCosts[slot][1], d.reach});
    }

    @Test
    public void chapterMapStartsAStage() throws Exception {
        toTheLobby();
        int stamina = GameView.saveData.attackPower;
        toStage1();
        assertEquals(stamina - 1, GameView.saveData.attackPower);
    }

    @Test
    public void chapterMissionIsTakenFromTheWalker() throws Exception {
        toTheLobby();
        ChapterMap map = toStage1Node();
        ActorState walker = map.walkers[0]; // the side loadChapter shows
        tap(walker.posX + map.mapOffset[0][0], walker.posY + map.mapOffset[0][1] - 75); // the chapter's NPC (17): op 38
        until(() -> GameView.saveData.cells[GameView.saveData.currentSlot][0].cols == 1); // the mission runs
    }

    @Test
    public void stageStartWithoutStaminaIsRefused() throws Exception {
        toTheLobby();
        int[] v = server.values(GameView.saveData.title);
        v[3] = 0; // the server holds no stamina (spent elsewhere): it refuses the start
        toStage1Node();
        tapAt(904, 542);
        until(() -> !GameScene.transitioning); // the refusal ends the wait: the map takes the start again
        frames(20);
        assertEquals(20, GameView.sceneId);
        assertEquals(15, GameView.saveData.attackPower);
        logInAgain(); // with no stamina: the map refuses before asking
        toStage1Node();
        tapAt(904, 542);
        assertEquals(GameView.language == 0 ? "BB탄이 부족합니다." : "Not enough BB shots.", GameScene.toastText);
        assertEquals(false, GameScene.transitioning);
    }

    @Test
    public void homeButtonsOpenTheNoticeAndGifts() throws Exception {
        toTheLobby();
        tapAt(472, 79); // notice (43): the community's notice board over the game
        java.lang.reflect.Field host = com.naver.glink.android.sdk.ui.tabs.TabNavigator.class.getDeclaredField("host");
        host.setAccessible(true);
        assertEquals(activity, ((java.lang.ref.WeakReference<?>) host.get(null)).get());
        tapAt(27, 160); // gifts (49): the level-gift popup
        until(() -> game.popupScene.mode == 113);
    }

    @Test
    public void dailyGemsAreTakenOnceWhileThePackRuns() throws Exception {
        toTheLobby();
        server.gemPack(GameView.saveData.title, System.currentTimeMillis() + 86400000L);
        logInAgain();
        tapAt(1046, 432); // daily gems (422): op 202
        until(() -> GameView.saveData.cooldown == 1); // taken: the button turns into the countdown
        assertEquals(com.obreto.ms.cdn.network.Messages.getMessage(GameView.language == 0 ? "NR_ItemProcess.66" : "NR_ItemProcess.67"),
                GameScene.toastText);
        logInAgain(); // the server keeps today's claim
        assertEquals(1, GameView.saveData.cooldown);
    }
}
