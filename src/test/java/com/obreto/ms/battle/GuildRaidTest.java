package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.render.Frame;
import com.obreto.ms.kr.battle.PlayerState;
import com.obreto.ms.kr.battle3.RaidView;
import com.obreto.ms.kr.battle3.StaticTables;
import com.obreto.ms.kr.ui.GuildScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guild raid: the guild's raid button, the deck deployed in turn, the result, back to the guild. */
@RunWith(RobolectricTestRunner.class)
public class GuildRaidTest extends GameTestSupport {

    @Test
    public void raidDeploysTheDeckAndReportsItsDamage() throws Exception {
        toTheLobby();
        GameView.saveData.debuffLevels[0][0] = PvpTest.heroCard(); // the raid deck
        GameView.saveData.cooldownTimers[0] = GameView.saveData.cooldownTimers[1] = 1; // the guild's raid skills, level 1
        GameView.saveData.cooldownTimers[2] = 1;

        GameView.saveData.slotStates[0][GameView.saveData.currentSlot][19] = 1; // the guild tab (28), open once stage 20 is cleared
        tap(496, 608);
        until(() -> GameScene.sceneId == 9); // the guild screen: no guild yet, its list
        GameView.sceneManager.rankPanel.onButton(564); // the guild screen's raid button: op 601, whose reply opens it
        until(() -> GameView.sceneId == 60);
        int full = StaticTables.HP_TABLE[0][0];
        assertEquals(full, (int) BattleScene.maxHp);
        BattleScene raid = game.raidScene;

        // A lost connection: 30 s of server time pass with no sync answered (op 607).
        server.down = true;
        GameView.serverTime += 30000;
        frames(1);
        assertTrue(GameScene.toastTimer > 0);
        assertEquals(1, GameScene.toastType);
        server.down = false;

        until(() -> BattleScene.phase == 1);
        tap(250 + 43, 507 + 41); // the third skill's button: its strike hits the boss
        until(() -> raid.slotIndex == 1); // the deck's card deployed in its turn
        assertEquals(1, raid.spawnedCount);
        PlayerState hero = raid.enemies.units[raid.enemies.unitCount - 1];
        tap(56 + 43, 507 + 41); // the first skill: the deck's heroes buffed, its art over them
        tap(153 + 43, 507 + 41); // the second: its art at the front enemy
        assertTrue(hero.phaseTwo > 0); // the first skill's buff, 6 of the taps' frames after its press
        assertTrue(!hero.inverted && hero.isBoss && raid.effects.flash[1]);
        frames(30);
        until(() -> BattleScene.phase == 3); // the result (op 602) with the damage dealt
        int damage = (int) StaticTables.LEVEL_STATS[0][3];
        assertEquals(damage, RaidView.totalDamage);
        assertEquals(full - damage, GameView.myGuild.raidHpLeft);
        frames(30);
        Frame ok = raid.effects.resources.defaultAtlas.frames[68];
        Frame panel = raid.effects.gameSprite.frames[3];
        StartRun.touch(game, (1200 - panel.width) / 2 + 339 + ok.width / 2, 358 - panel.height / 2 + 216 + ok.height / 2);
        for (int i = 0; i < 20 && GameView.sceneId == 60; i++) {
            frames(1);
        }
        assertTrue(BattleScene.finished);
        assertEquals(20, GameView.sceneId); // back to the guild
        assertEquals(9, GameScene.sceneId);
        until(() -> GameView.queueIndex >= GameView.queueSize); // the guild screen's frames: its art loaded again
        tap(840, 245); // a touch there acts: create a guild (185)
        assertEquals(GuildScene.STATE_CREATE, GuildScene.currentPage);
    }

    @Test
    public void raidWithFiveDeckCardsEndsOnceItsFourDeployedHeroesAreDown() throws Exception {
        toTheLobby();
        for (int i = 0; i < 5; i++) {
            GameView.saveData.debuffLevels[i % 4][i / 4] = PvpTest.heroCard(); // five cards in the raid deck: four deploy
        }
        GameView.saveData.slotStates[0][GameView.saveData.currentSlot][19] = 1; // the guild tab (28), open once stage 20 is cleared
        tap(496, 608);
        until(() -> GameScene.sceneId == 9);
        GameView.sceneManager.rankPanel.onButton(564); // the guild screen's raid button: op 601, whose reply opens it
        until(() -> GameView.sceneId == 60);
        BattleScene raid = game.raidScene;
        assertEquals(5, raid.activeSlotCount);
        until(() -> raid.spawnedCount == 4);
        for (int i = 0; i < 10000 && BattleScene.phase < 2; i++) {
            frames(1); // until the four deployed heroes are down
        }
        until(() -> BattleScene.phase == 3); // the result (op 602)
        assertEquals(4, raid.slotIndex);
    }

    @Test
    public void raidSkillUpSpendsThePriceItsPopupShows() throws Exception {
        toTheLobby();
        HeroData d = GameView.saveData;
        int price = StaticTables.GENERAL_STATS[d.cooldownTimers[0]][0]; // the first skill's next level, in gold
        server.values(d.title)[1] = d.shield = price + 5;
        d.slotStates[0][d.currentSlot][19] = 1; // stage 20 won: the guild tab (28) opens, its art loaded
        tap(496, 608);
        until(() -> GameScene.sceneId == 9);
        GameView.sceneManager.rankPanel.onButton(561); // the raid's first skill: its popup (132)
        until(() -> game.popupScene.mode == 132 && game.popupScene.mode2 == 1);
        Frame back = com.obreto.ms.kr.ui.MenuScreen.menuFrames.frames[151]; // the popup's backdrop at scale 0.9
        tap((1200 - back.width * 0.9f) / 2 + 30 + 689 + 10, 358 - back.height / 2 * 0.9f + 30 + 26 + 10); // buy (1652): op 605
        until(() -> d.cooldownTimers[0] == 2);
        assertEquals(5, d.shield);
        assertEquals(5, server.values(d.title)[1]);
    }
}
