package com.obreto.ms.kr.ui;

import static org.junit.Assert.assertEquals;

import com.obreto.ms.battle.BattleManager;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTestSupport;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.ProtectedStat;
import com.obreto.ms.battle.PvpTest;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkController;
import com.obreto.ms.kr.battle2.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The arena (lobby screen 10, GameScene.chatPanel) from the home screen's arena button. */
@RunWith(RobolectricTestRunner.class)
public class ArenaTest extends GameTestSupport {

    /** PvP's one-hero deck with its hero at level 3 and a 2-star rune of shape 2 (two cells) on its grid. */
    static String deck(String name) {
        PlayerProfile p = new PlayerProfile();
        PlayerProfile.reset(p);
        PlayerProfile.loadFromJson(p, PvpTest.deck(name));
        p.slots[0].unitLevel = 3;
        ProtectedStat rune = new ProtectedStat();
        rune.count = 2;
        rune.value = 2;
        p.runes.add(rune);
        p.slots[0].grid[0][0] = p.slots[0].grid[1][0] = 0;
        return PlayerProfile.toJson(p);
    }

    /** Taps inside tab i (204 + i) of the arena's header. */
    void tab(int i) throws Exception {
        tap(505 + i * 130 + 10, 92);
    }

    @Test
    public void reSearchRankingsFriendRankingRecordHallOfFameAndSeasonEnd() throws Exception {
        server.open("park@gmail.com", "Park");
        server.arenaPlayer("Park", deck("Park"), 80);
        server.arenaPlayer("Lee", deck("Lee"), 120);
        toTheLobby();
        // A player who has cleared 17 stages (the arena opens) logs in again: the login's arena steps (ops 90, 95, 97) run.
        java.util.Arrays.fill(server.stars(GameView.saveData.title)[0][0], 0, 17, 3);
        server.values(GameView.saveData.title)[30] = 1; // a free re-search, as the login's ping (op 31) tells
        launch();
        logIn();
        until(() -> game.loginScene.phase == 9);
        game.networkTimer.cooldownI = 100000; // no timed search (op 90) in this test
        tap(600, 360);
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize);
        tap(775, 597); // home: the side menu (30)
        frames(30);
        tap(775, 477); // the arena (32)
        until(() -> GameScene.sceneId == 10);
        RequestMessage arena = GameView.sceneManager.chatPanel;
        // Re-search (211): once the login's search (op 90) is answered, the button searches (op 90) again, free without gems.
        GameView.saveData.maxHp = 0;
        BattleManager.decks[1].name = null;
        undrawn(() -> tap(448 + arena.imageSheet.frames[6].width / 2, 481 + arena.imageSheet.frames[6].height / 2),
                () -> BattleManager.decks[1].name != null && !BattleManager.decks[1].runes.isEmpty()); // its reply loaded whole (its reset clears the runes, the load adds them last)
        assertEquals(100, server.values(GameView.saveData.title)[2]); // the free re-search spent, not gems
        assertEquals(0, server.values(GameView.saveData.title)[30]);

        tab(1); // ranking (205): op 98, the highest score first
        until(() -> arena.rankRows.size() == 2);
        assertEquals(1, arena.currentTab);
        assertEquals("Lee", arena.rankRows.get(0).label);
        assertEquals(2, arena.rankRows.get(1).kind);
        assertEquals(80, arena.rankRows.get(1).grade);
        click(574, 149 + 65 + 23 + 10); // Park's row (24001, below the next tier's header): op 100, its deck
        until(() -> arena.slots[0].unitId == 0);
        assertEquals(3, arena.slots[0].unitLevel);
        assertEquals(2002, arena.slots[0].grid[1][0]); // drawn as its star's and shape's glyph
        assertEquals(2002, arena.formationLayouts[0][3]);
        assertEquals(-1, arena.slots[1].unitId);

        Network.sendIdRequest(arena.rankRows.get(1).id); // follows Park, as the friend screen does
        for (long end = System.currentTimeMillis() + 40000; arena.friendRows.isEmpty() && System.currentTimeMillis() < end; ) {
            tab(2); // friend ranking (206): op 98 in mode 1, the friends only (again until the follow is through)
        }
        assertEquals("Park", arena.friendRows.get(0).label);

        tab(3); // battle record (207)
        assertEquals(3, arena.currentTab);
        tab(4); // hall of fame (208): the season's six best, as the login's op 97 brought them
        assertEquals(4, arena.currentTab);
        until(() -> "Lee".equals(arena.playerNames[0]));
        assertEquals(120, arena.playerScores[0]);
        assertEquals("Park", arena.playerNames[1]);

        // The season ends: its settlement (within 3 minutes of the end) closes the arena until the next season.
        server.seasonEnd = System.currentTimeMillis();
        until(() -> game.popupScene.mode == 100 && game.popupScene.mode2 == 1);
        tap((1200 - GameView.commonImage.frames[58].width) / 2 + 223, 358 - GameView.commonImage.frames[58].height / 2 + 286);
        assertEquals(0, GameScene.sceneId); // back to the home screen (1600)
        assertEquals(-1, game.popupScene.mode);

        // The season's result (op 99, as its one sender, PopupDialog's 1118, asks it): the player's rank in the
        // standings and its tier's reward by the client's table (a placeholder: the test prices tier 1, rank 2).
        server.arenaPlayer("Kim", deck("Kim"), 100);
        SkillIcons.itemPrices[1] = 300;
        NetworkController.pause();
        until(() -> game.popupScene.mode == 19 && game.popupScene.mode2 == 1);
        SkillIcons.itemPrices[1] = 0;
        assertEquals(2, RequestMessage.pendingA);
        assertEquals(300, RequestMessage.pendingB);
        tap((1200 - GameView.commonImage.frames[58].width) / 2 + 222, 358 - GameView.commonImage.frames[58].height / 2 + 294); // OK (1000)
        frames(2);
        assertEquals(-1, game.popupScene.mode); // shown once
    }
}
