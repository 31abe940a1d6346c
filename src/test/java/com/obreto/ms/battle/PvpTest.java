package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landetix.render.Frame;
import com.obreto.ms.cdn.network.NetworkState;
import com.obreto.ms.kr.battle2.PlayerProfile;
import com.obreto.ms.kr.ui.ButtonLabels;
import com.obreto.ms.kr.ui.RequestMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PvP: the arena's search and battle start, the fight, its result and its replay. */
@RunWith(RobolectricTestRunner.class)
public class PvpTest extends GameTestSupport {

    /** A deck with one level-1 hero of kind 0 in its first front slot, as the client writes decks. */
    public static String deck(String name) {
        PlayerProfile p = new PlayerProfile();
        PlayerProfile.reset(p);
        p.name = name;
        p.slots[0].id = 7;
        p.slots[0].unitId = 0;
        p.slots[0].unitLevel = 1;
        return PlayerProfile.toJson(p);
    }

    /** Gives the player a level-1 hero card of kind 3 (the arena's decks hold kind 0); its index in the save data's cards. */
    static int heroCard() {
        CardSlot hero = new CardSlot();
        hero.id = 1;
        hero.unitId = 3;
        hero.unitLevel = 1;
        CardSlot.encode(hero);
        GameView.saveData.items.add(hero);
        return GameView.saveData.items.size() - 1;
    }

    @Test
    public void arenaBattleEndsWithItsResultAndReplaysFromItsSeed() throws Exception {
        toTheLobby();
        GameView.saveData.buffLevels[0][0] = heroCard();
        GameView.saveData.slotStates[0][GameView.saveData.currentSlot][16] = 1; // the stage that opens the arena, cleared
        game.sceneManager.blockPanel.requestAction(32); // the home's arena button
        until(() -> GameScene.sceneId == 10);

        // A search with nobody else in the arena finds no one; with another player there, it finds them.
        RequestMessage arena = game.sceneManager.chatPanel;
        RequestMessage.noSearchResult = false;
        game.sceneManager.blockPanel.requestAction(211); // re-search: op 90
        until(() -> RequestMessage.noSearchResult);
        server.addArenaPlayer("Park", deck("Park"));
        undrawn(() -> {
            game.sceneManager.blockPanel.requestAction(211);
            frames(12);
        }, () -> "Park".equals(BattleManager.decks[1].name));
        game.sceneManager.blockPanel.requestAction(210); // battle: op 91, whose reply opens the battle
        until(() -> GameView.sceneId == 40);
        BattleManager pvp = game.battleScene;
        frames(100);
        assertEquals(BattleManager.PHASE_START, BattleManager.phase); // the formation countdown
        assertEquals(2, pvp.field.unitCount); // both front rows stand in formation
        until(() -> BattleManager.phase == 1); // the fight: its exit question (240) holds it, its cancel (1000) goes on
        tap(1130, 667); // within the exit button drawn at (1120, 657)
        until(() -> game.popupScene.mode == 32 && game.popupScene.mode2 == 1);
        assertTrue(BattleManager.forcedStop);
        tap((1200 - GameView.commonImage.frames[58].width) / 2 + 120, 358 - GameView.commonImage.frames[58].height / 2 + 267); // its cancel
        assertEquals(-1, game.popupScene.mode);
        assertFalse(BattleManager.forcedStop);
        until(() -> BattleManager.phase == 3); // the fight, its result (op 92), the win/lose panel
        int winner = pvp.winner;
        assertEquals(winner == 0 ? 20 : -20, GameView.saveData.score);
        assertEquals(winner == 0 ? 1 : 0, GameView.saveData.burnTime);
        String seed = BattleManager.seedText;
        frames(60); // the panel slides in
        Frame ok = GameView.commonImage.frames[59];
        String search = NetworkState.token; // the last search's reply (op 90)
        tap((winner == 0 ? 917 : 877) + ok.width / 2, 496 + ok.height / 2); // its confirm (253 / 255)
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize);
        assertEquals(10, GameScene.sceneId); // back to the arena

        // The battle record's replay (op 96) fights the same decks on the same random table.
        until(() -> NetworkState.eventQueue.size() == 1);
        until(() -> NetworkState.token != search); // and the search the confirm sent (op 90): its reply reloads decks[1], under the replay if that began first
        game.sceneManager.blockPanel.requestAction(207); // the record tab
        until(() -> arena.currentTab == 3);
        assertEquals("Park", arena.rankEntries.get(0).opponentName);
        game.sceneManager.blockPanel.requestAction(27000); // its replay button
        until(() -> GameView.sceneId == 40);
        assertEquals(1, BattleManager.mode);
        assertEquals(seed, MiscUtils.joinInts(pvp.randomTable, ","));
        assertEquals("Park", BattleManager.decks[1].name);
        until(() -> pvp.finished);
        assertEquals(winner, pvp.winner);
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize);
        assertEquals(10, GameScene.sceneId);

        // No free re-search, and the two searches took the account's 100 gems, as their replies told: too few (dialog 5).
        assertEquals(0, GameView.saveData.maxHp);
        game.sceneManager.blockPanel.requestAction(211);
        frames(12);
        assertEquals(5, game.sceneManager.dialogPanel.state);
    }

    /** A forfeit (240, 1118) is settled by the server as a loss; popup 31 keeps the streak it took for 300 gems. */
    @Test
    public void aForfeitLosesThePointsAndTheStreakWhichGemsKeep() throws Exception {
        server.open("park@gmail.com", "Park");
        PlayerProfile none = new PlayerProfile();
        PlayerProfile.reset(none);
        none.name = "Park";
        server.arenaPlayer("Park", PlayerProfile.toJson(none), 0); // no hero: a battle against it is won at once
        toTheLobby();
        server.values(GameView.saveData.title)[2] = 400; // gems: the search's 50, the streak's 300
        GameView.saveData.buffLevels[0][0] = heroCard();
        GameView.saveData.slotStates[0][GameView.saveData.currentSlot][16] = 1;
        game.sceneManager.blockPanel.requestAction(32);
        until(() -> GameScene.sceneId == 10);
        undrawn(() -> {
            game.sceneManager.blockPanel.requestAction(211); // op 90: Park, for 50 gems
            frames(12);
        }, () -> "Park".equals(BattleManager.decks[1].name));
        game.sceneManager.blockPanel.requestAction(210);
        until(() -> GameView.sceneId == 40 && BattleManager.phase == 3); // won (op 92): 20 points, a streak of 1
        assertEquals(1, GameView.saveData.burnTime);
        server.arenaPlayer("Park", deck("Park"), 0); // Park now defends with a hero
        frames(60);
        tap(917 + GameView.commonImage.frames[59].width / 2, 496 + GameView.commonImage.frames[59].height / 2); // confirm (253): op 90
        until(() -> GameScene.sceneId == 10 && BattleManager.decks[1].slots[0].unitId == 0); // its search's reply

        // The next battle forfeited: exit (240), end (1118); the arena's next request settles it as lost.
        game.sceneManager.blockPanel.requestAction(210);
        until(() -> GameView.sceneId == 40 && BattleManager.phase == 1);
        tap(1130, 667);
        until(() -> game.popupScene.mode == 32 && game.popupScene.mode2 == 1);
        float x = (1200 - GameView.commonImage.frames[58].width) / 2, y = 358 - GameView.commonImage.frames[58].height / 2;
        tap(x + 327, y + 267); // end (1118)
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize);
        game.sceneManager.blockPanel.requestAction(213); // home
        frames(12);
        game.sceneManager.blockPanel.requestAction(32); // the arena again, which asks its state (op 93, after a battle)
        // Its reply: the battle's 20 points and the streak lost, which popup 31 offers to keep.
        until(() -> game.popupScene.mode == 31 && game.popupScene.mode2 == 1);
        assertEquals(0, GameView.saveData.score);
        assertEquals(0, GameView.saveData.burnTime);
        tap(x + 285, y + 283); // keep it (1117): op 94, 300 gems
        until(() -> game.popupScene.mode2 == 2);
        frames(1);
        assertTrue(drawn(e -> e.label.equals(ButtonLabels.confirmLabels[GameView.language]))); // its kept page, with its OK
        assertEquals(1, GameView.saveData.burnTime);
        assertEquals(50, GameView.saveData.maxHp);
        tap(x + 218, y + 284); // OK (1123)
        assertEquals(-1, game.popupScene.mode);
    }
}
