package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landetix.render.Frame;
import com.obreto.ms.cdn.network.NetworkState;
import com.obreto.ms.kr.battle2.PlayerProfile;
import com.obreto.ms.kr.ui.RequestMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** PvP (issue 9 job 1): the arena's search and battle start, the fight, its result and its replay. */
@RunWith(RobolectricTestRunner.class)
public class PvpTest extends GameTestSupport {

    /** A deck with one level-1 hero of kind 0 in its first front slot, as the client writes decks. */
    static String deck(String name) {
        PlayerProfile p = new PlayerProfile();
        PlayerProfile.reset(p);
        p.name = name;
        p.slots[0].id = 7;
        p.slots[0].unitId = 0;
        p.slots[0].unitLevel = 1;
        return PlayerProfile.toJson(p);
    }

    /** Gives the player a level-1 hero card of kind 0; its index in the save data's cards. */
    static int heroCard() {
        CardSlot hero = new CardSlot();
        hero.id = 1;
        hero.unitId = 0;
        hero.unitLevel = 1;
        CardSlot.encode(hero);
        GameView.saveData.items.add(hero);
        return GameView.saveData.items.size() - 1;
    }

    @Test
    public void arenaBattleEndsWithItsResultAndReplaysFromItsSeed() throws Exception {
        newAccountToTheLobby();
        GameView.saveData.buffLevels[0][0] = heroCard();

        // The arena screen (MenuScreen's action 95): a search with nobody else in the arena finds no one.
        RequestMessage arena = GameView.sceneManager.chatPanel;
        GameScene.sceneId = 10;
        arena.remainingSearches = 2;
        RequestMessage.noSearchResult = false;
        arena.onButton(211);
        until(() -> RequestMessage.noSearchResult);
        // Searched again with another player there, then the battle starts.
        server.addArenaPlayer("Lee", deck("Lee"));
        arena.onButton(211);
        until(() -> "Lee".equals(BattleManager.decks[1].name));
        arena.onButton(210);
        until(() -> GameScene.pvpRequested);
        game.enterPvp(0); // as the lobby's frame does on the op-91 reply
        assertEquals(40, GameView.sceneId);
        BattleManager pvp = game.battleScene;
        frames(100);
        assertEquals(BattleManager.PHASE_START, BattleManager.phase);
        assertEquals(2, pvp.field.unitCount); // both front rows stand in formation
        until(() -> BattleManager.phase == 3);
        int winner = pvp.winner;
        assertEquals(winner == 0 ? 20 : -20, GameView.saveData.score);
        assertEquals(winner == 0 ? 1 : 0, GameView.saveData.burnTime);
        String seed = BattleManager.seedText;
        frames(60); // the panel slides in
        Frame ok = GameView.commonImage.frames[59];
        StartRun.touch(game, (winner == 0 ? 917 : 877) + ok.width / 2, 496 + ok.height / 2); // its confirm (253 / 255)
        for (int i = 0; i < 20 && !pvp.finished; i++) {
            frames(1);
        }
        assertTrue(pvp.finished);
        assertEquals(20, GameView.sceneId); // back to the arena
        assertEquals(10, GameScene.sceneId);
        loadTheLobby();

        // The battle record's replay (op 96) fights the same decks on the same random table.
        waitFor(() -> NetworkState.eventQueue.size() == 1);
        arena.onButton(207);
        assertEquals("Lee", arena.rankEntries.get(0).opponentName);
        arena.onButton(27000);
        waitFor(() -> GameScene.pvpRequested);
        assertTrue(BattleManager.seedSent);
        game.enterPvp(1);
        assertEquals(seed, MiscUtils.joinInts(pvp.randomTable, ","));
        assertEquals("Lee", BattleManager.decks[1].name);
        until(() -> pvp.finished);
        assertEquals(winner, pvp.winner);
        assertEquals(20, GameView.sceneId);
        loadTheLobby();
    }

    /** Runs the lobby's load queue the return queued, as its frames do (its screens' art isn't loaded here). */
    static void loadTheLobby() {
        while (!GameScene.activity.loadNextCommand()) {
            continue;
        }
    }

    void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
