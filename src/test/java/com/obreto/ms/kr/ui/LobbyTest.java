package com.obreto.ms.kr.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTestSupport;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.HeroData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lobby: the shell, home and chapter map, touched as a user does. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest extends GameTestSupport {

    /** Taps inside a button whose frame is drawn at (x, y). */
    void tapAt(float x, float y) throws Exception {
        tap(x + 5, y + 5);
    }

    /** Reads the story dialogs shown through, with their OK button (291). */
    void readDialogs() throws Exception {
        java.lang.reflect.Field open = DialogPanel.class.getDeclaredField("progress");
        open.setAccessible(true);
        frames(30);
        for (int i = 0; i < 20 && game.missionPopup.active; i++) {
            float p = open.getFloat(game.missionPopup);
            tapAt((1200 - GameView.commonImage.frames[32].width * p) / 2 + 578, 338 - GameView.commonImage.frames[32].height / 2 * p + 217);
            frames(30);
        }
    }

    /** The same player starts the game again and logs in as an existing account, into the lobby. */
    void logInAgain() throws Exception {
        launch();
        logIn();
        until(() -> game.loginScene.phase == 9);
        tap(600, 360);
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize);
    }

    /** How many friends the chapter map shows on a stage (its reward table's count). */
    static int friendsOn(ChapterMap map, int stage) {
        try {
            java.lang.reflect.Field table = ChapterMap.class.getDeclaredField("rewardTable");
            table.setAccessible(true);
            int[][] t = (int[][]) table.get(map);
            return t == null ? 0 : t[stage][0];
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        int[] scenes = {1, 2, 8, 8, 7}; // the bottom tabs (25-29): upgrade, heroes, runes, guild, gacha
        for (int tab = 0; tab < 5; tab++) {
            readDialogs(); // a screen's first-visit help
            tapAt(tab * 139 + 43, 584);
            int want = scenes[tab];
            until(() -> GameScene.sceneId == want);
            frames(5);
            if (tab == 3) { // the guild stays locked until stage 20 is cleared: told, the screen stays
                assertEquals(Messages.lookup(GameView.language == 0 ? "MenuUi.86" : "MenuUi.87"), GameScene.toastText);
            }
        }
        tapAt(3, 511); // the gacha screen's back (251): home again, its walkers placed anew
        until(() -> GameScene.sceneId == 0);
        frames(5);
        assertEquals(6, game.sceneManager.friendPanel.unitSlots.length);
    }

    @Test
    public void chapterMapStartsAStage() throws Exception {
        toTheLobby();
        server.stars(GameView.saveData.title)[0][GameView.saveData.currentSlot][0] = 3; // stage 1 won: stage 2 opens
        logInAgain();
        int stamina = GameView.saveData.attackPower;
        tapAt(960, 592);
        until(() -> GameScene.sceneId == 100);
        ChapterMap map = game.sceneManager.guildPanel;
        tapAt(map.nodePositions[1][0], map.nodePositions[1][1]); // stage 2's node (101), where the map placed it
        assertEquals(1, map.stageIndex);
        tapAt(904, 542); // start (10): op 40, whose reply enters stage 2
        until(() -> GameView.sceneId == 30);
        assertEquals(1, game.mapScene.battleIndex);
        assertEquals(stamina - 1, GameView.saveData.attackPower);
    }

    @Test
    public void hellModeOpensOnceChapterOneIsCleared() throws Exception {
        toTheLobby();
        int slot = GameView.saveData.currentSlot;
        tapAt(960, 592);
        until(() -> GameScene.sceneId == 100);
        tapAt(169, 74); // hell mode (148): locked before the first chapter is cleared
        assertEquals(0, ChapterMap.mode);
        assertTrue(game.sceneManager.guildPanel.lockTimer > 0); // the lock's notice shows
        java.util.Arrays.fill(server.stars(GameView.saveData.title)[0][slot], 0, 10, 3); // chapter 1 won, 3 stars each
        logInAgain();
        tapAt(960, 592);
        until(() -> GameScene.sceneId == 100);
        readDialogs(); // the cleared chapter's story
        until(() -> game.popupScene.mode == 34 && game.popupScene.mode2 == 1); // and its reward (op 39), told
        tapAt((1200 - GameView.commonImage.frames[58].width) / 2 + 213, 358 - GameView.commonImage.frames[58].height / 2 + 276); // OK (999)
        assertEquals(-1, game.popupScene.mode);
        tapAt(169, 74);
        assertEquals(1, ChapterMap.mode);
        readDialogs(); // hell mode's help (dialog 51), shown once: closing it records its flag
        tap(com.landetix.render.SpriteDrawer.deferredPositions[0][0] + 5, com.landetix.render.SpriteDrawer.deferredPositions[0][1] + 5);
        tap(909, 547); // hell stage 1's start (10)
        until(() -> GameView.sceneId == 30);
        ChapterMap.mode = 0; // a new process starts in normal mode
    }

    @Test
    public void chapterMissionIsTakenFromTheWalkerCountedByItsStageAndClaimed() throws Exception {
        toTheLobby();
        GameView.saveData.comboCount = 10; // past the tutorial: soldiers deploy
        ChapterMap map = toStage1Node();
        ActorState walker = map.walkers[0]; // the side loadChapter shows
        tap(walker.posX + map.mapOffset[0][0], walker.posY + map.mapOffset[0][1] - 75); // the chapter's NPC (17): op 38
        IntTriple mission = GameView.saveData.cells[GameView.saveData.currentSlot][0];
        until(() -> mission.cols == 1); // the mission runs: its first step is to win stage 1 (npc.smd)
        tapAt(904, 542); // start (10)
        until(() -> GameView.sceneId == 30);
        com.obreto.ms.battle.StageBattle stage = game.mapScene;
        readDialogs(); // stage 1's help
        frames(120);
        for (int i = 0; i < 2; i++) { // two soldiers win it
            float[] r = com.obreto.ms.kr.battle.StageConstants.buttonRects[1];
            tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
        }
        until(() -> stage.phaseState == 0 && stage.battleScene.wavePhase == 11);
        assertEquals(1, mission.cells);
        until(() -> server.mission(GameView.saveData.title, 0)[1] == 1); // the count uploaded (op 38) and kept
        com.landetix.render.FrameSet ui = stage.battleScene.uiAtlas, exit = stage.battleScene.defaultAtlas;
        tap((com.obreto.ms.battle.StageBattle.designWidth - ui.frames[41].width) / 2 + 271 + exit.frames[64].width / 2,
                (com.obreto.ms.battle.StageBattle.designHeight - ui.frames[41].height) / 2 + 347 + exit.frames[64].height / 2);
        until(() -> mission.rows == 1 && mission.cols == 0); // back on the map the step's goal is claimed (op 38): the next step
        readDialogs();
        assertEquals(1, mission.rows); // one step on, as the server holds it
        tap(walker.posX + map.mapOffset[0][0], walker.posY + map.mapOffset[0][1] - 75); // the next step taken
        until(() -> mission.cols == 1);
        logInAgain(); // the login brings the taken step back (section 120)
        assertEquals(1, GameView.saveData.cells[GameView.saveData.currentSlot][0].rows);
        assertEquals(1, GameView.saveData.cells[GameView.saveData.currentSlot][0].cols);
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
        PopupDialog popup = game.popupScene;
        float[][] popups = {{1046, 432, 33, -86, 386}, {924, 78, 24, -74, 390}, {1034, 75, 25, 31, 192}};
        for (float[] p : popups) { // daily gems without the pack (45), attendance (38), hot time (47)
            tapAt(p[0], p[1]);
            assertEquals((int) p[2], popup.mode);
            until(() -> popup.mode2 == 1);
            frames(5); // drawn grown, from its CDN art
            tapAt((1200 - popup.atlas.frames[0].width) / 2 + p[3], 358 - popup.atlas.frames[0].height / 2 + p[4]); // its close (1000)
            assertEquals(-1, popup.mode);
        }
        tapAt(27, 160); // gifts (49): the level-gift popup
        until(() -> game.popupScene.mode == 113);
    }

    @Test
    public void dailyGemsAreTakenOnceWhileThePackRuns() throws Exception {
        toTheLobby();
        server.gemPack(GameView.saveData.title, System.currentTimeMillis() + 86400000L);
        new com.obreto.ms.battle.PlatformDelegate().onPurchase("{\"value\":{\"transaction_id\":\"t\",\"pay_id\":\"p\"}}");
        until(() -> GameView.saveData.dailyGemTime > GameView.serverTime); // op 201's reply: until when the pack runs
        tapAt(1046, 432); // daily gems (422): op 202
        String told = com.obreto.ms.cdn.network.Messages.getMessage(GameView.language == 0 ? "NR_ItemProcess.66" : "NR_ItemProcess.67");
        until(() -> GameView.saveData.cooldown == 1 && told.equals(GameScene.toastText)); // taken and told: the button turns into the countdown
        int gems = GameView.saveData.maxHp;
        tapAt(717, 97); // the gems come as a mail: the mail button (36), refresh (363), receive all (297)
        tapAt(127, 528);
        until(() -> GameView.sceneManager.runePanel.items.size() == 1);
        tapAt(961, 532);
        until(() -> GameView.saveData.maxHp == gems + 30);
        logInAgain(); // the server keeps today's claim
        assertEquals(1, GameView.saveData.cooldown);
        server.gemDay(GameView.saveData.title, "2000-01-01"); // the claim's day past: the next day's gems are open
        logInAgain();
        assertEquals(0, GameView.saveData.cooldown);
        tapAt(1046, 432);
        until(() -> GameView.saveData.cooldown == 1);
    }

    @Test
    public void theEventAndTheHotTimeComeFromTheServerAndOp32WaitsForTheHotTimesStart() throws Exception {
        server.eventEnd = System.currentTimeMillis() + 86400000L; // the banner's event: a day left
        toTheLobby();
        until(() -> GameView.hotTimeSwitchTime - GameView.serverTime > 3000000L); // op 32: the hot time starts in an hour
        assertEquals(0, GameView.hotTimeActive);
        assertTrue(GameView.eventEndTime - GameView.serverTime > 86000000L); // the master data's event
        assertTrue(drawn(e -> e.label.endsWith("MenuUi.56"))); // its banner's countdown over home, started by the lobby's entry
        java.lang.reflect.Field wait = com.obreto.ms.cdn.network.NetworkTimer.class.getDeclaredField("cooldownH");
        wait.setAccessible(true);
        frames(400);
        assertEquals(0, wait.getInt(game.networkTimer)); // op 32 not sent again (every 360 ticks) before then
        frames(5);
        assertEquals(0, wait.getInt(game.networkTimer));
        tapAt(1034, 75); // the hot-time badge (47): its popup (25)
        until(() -> game.popupScene.mode == 25);
        frames(5);
    }

    @Test
    public void theGachaTabsBadgeTellsAFreeDraw() throws Exception {
        toTheLobby();
        frames(2);
        assertFalse(MenuScreen.pendingFlags[4]); // the new account's free draws wait their interval
        GameView.startTimeMillis -= 11 * 60000L; // the clock moves on 11 minutes
        frames(2);
        assertTrue(MenuScreen.pendingFlags[4]); // a free draw is ready
    }

    @Test
    public void theServersNoticeShowsOverTheLobbyWhileItsTimeRuns() throws Exception {
        toTheLobby();
        server.notice = "Maintenance at six";
        com.obreto.ms.cdn.network.NetworkController2.maxSize = 0; // the ping's (op 30) five minutes are up: its new stamp fetches the notice (op 70000)
        until(() -> "Maintenance at six".equals(GameScene.noticeText));
        int left = GameScene.noticeTimer;
        frames(3);
        assertEquals(left - 3, GameScene.noticeTimer);
    }

    @Test
    public void chapterMapShowsAFriendOnTheStageAfterItsLastWinAndTheWalkersBubble() throws Exception {
        long lee = server.open("lee@gmail.com", "Lee");
        server.stars("lee@gmail.com")[0][0][0] = 3; // Lee has won stage 1
        toTheLobby();
        com.obreto.ms.cdn.network.Network.sendIdRequest(lee); // follows Lee (op 22), as the friend screen does
        com.obreto.ms.cdn.network.NetworkState.enabled = true; // a new process: the map's first visit fetches the friends (op 20)
        tapAt(960, 592);
        until(() -> GameScene.sceneId == 100);
        ChapterMap map = game.sceneManager.guildPanel;
        until(() -> friendsOn(map, 1) == 1); // Lee stands on stage 2, the next it plays
        assertEquals(0, map.popupState); // the walker's bubble over the current stage
        frames(210);
        assertEquals(-1, map.popupState); // told for its time, then closed
    }
}
