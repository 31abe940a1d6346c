package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.render.FrameSet;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.kr.battle.PlayerState;
import com.obreto.ms.kr.battle.StageConstants;
import com.obreto.ms.kr.ui.ChapterMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stage battle on the CDN's data, as downloaded at the login. */
@RunWith(RobolectricTestRunner.class)
public class StageBattleTest extends GameTestSupport {
    StageBattle stage;

    /** A new account past the tutorial starts stage n; its reply enters it, as the lobby's frame does. */
    void enter(int n) throws Exception {
        enter(n, false);
    }

    void enter(int n, boolean hero) throws Exception {
        newAccountToTheLobby();
        GameView.saveData.comboCount = 10;
        if (hero) {
            GameView.saveData.lastAttacks[0] = PvpTest.heroCard(); // a level-1 hero of kind 0 in the first hero slot
        }
        server.values(GameView.saveData.title)[3] = 2; // two BB shots
        Network.sendBattleRequest(n);
        until(() -> GameScene.sessionReady);
        GameScene.sessionReady = false;
        game.enterBattle(n);
        stage = game.mapScene;
    }

    int count(boolean enemy) {
        int n = 0;
        for (int i = 0; i < stage.unitManager.unitCount; i++) {
            n += stage.unitManager.units[i].inverted == enemy ? 1 : 0;
        }
        return n;
    }

    /** Taps the result panel's button, uiAtlas frame tile drawn at (x, y) on the panel. */
    void tapPanel(int tile, float x, float y) {
        FrameSet ui = stage.battleScene.uiAtlas;
        float px = (StageBattle.designWidth - ui.frames[41].width) / 2, py = (StageBattle.designHeight - ui.frames[41].height) / 2;
        StartRun.touch(game, px + x + ui.frames[tile].width / 2, py + y + ui.frames[tile].height / 2);
        frames(15);
    }

    void deploy(int slot) {
        float[] r = StageConstants.buttonRects[slot];
        StartRun.touch(game, r[0] + r[2] / 2, r[1] + r[3] / 2);
        frames(12);
    }

    @Test
    public void stageStartRunsTheScriptUnitsDeployForEnergyFightAndDie() throws Exception {
        enter(1);
        frames(50);
        assertEquals(30, GameView.sceneId);
        assertEquals(3, stage.unitsLeft[0]); // map.smd's script for stage 1: three enemies
        assertEquals(2, count(true)); // the two entries the script holds for the intro
        float x = stage.unitManager.units[0].position;
        frames(100);
        assertEquals(3, count(true));
        assertTrue(stage.unitManager.units[0].position < x);
        PlayerState walker = stage.unitManager.units[0];
        java.util.TreeSet<Integer> shown = new java.util.TreeSet<>();
        for (int i = 0; i < 8; i++) {
            frames(1);
            shown.add(walker.frameIndex);
        }
        assertEquals(1, walker.state); // it walks through enemy.smd's walk range, frames 20-27
        assertTrue(shown.size() > 2 && shown.first() >= 20 && shown.last() < 28);

        float energy = stage.battleScene.waveGauge[0];
        for (int i = 0; i < 3; i++) {
            deploy(1);
        }
        assertEquals(2, count(false)); // 100 energy pays twice, the third tap is refused
        assertTrue(stage.battleScene.waveGauge[0] < energy - 95);
        frames(100);
        assertTrue(stage.unitManager.units[3].position > 200);

        // Soldiers (HP 100, attack 20) meet enemies (HP 60, attack 10): three hits kill an enemy.
        PlayerState first = stage.unitManager.units[0];
        until(() -> first.state == 3);
        assertTrue(first.rangeValues[0] <= 0);
        assertEquals(30, first.frameIndex); // its death frame
        until(() -> stage.unitsLeft[0] == 0);
        float least = 100;
        for (int i = 0; i < stage.unitManager.unitCount; i++) {
            PlayerState u = stage.unitManager.units[i];
            least = u.inverted ? least : Math.min(least, u.rangeValues[0]);
        }
        assertTrue(least < 100 && least > 0); // the enemies hit back (10 a hit), no soldier died
    }

    @Test
    public void aDeployedHeroLivesAndHits() throws Exception {
        enter(1, true);
        frames(150);
        deploy(4); // the first hero slot: its hero drops in
        PlayerState hero = stage.unitManager.units[stage.unitManager.unitCount - 1];
        assertTrue(hero.isBoss && !hero.inverted);
        assertEquals(200, hero.rangeValues[1], 0); // hero.smd's HP
        until(() -> stage.unitsLeft[0] == 0); // alone, its hits (20 a hit) kill the script's enemies (60 HP)
        assertTrue(hero.state != 3 && hero.rangeValues[0] > 0 && hero.rangeValues[0] < 200); // hit back, it lives
    }

    @Test
    public void aWonStageSendsItsStarsAndTheVictoryPanelShowsTheResultThenReplays() throws Exception {
        captainX = 700; // the second captain, whose slot the setup seals (validateData checks it at the win)
        enter(1);
        assertEquals(1, GameView.saveData.currentSlot);
        StageBattle.recordPending = true; // the chapter map's sub-mission for chapter 0: clear a stage
        StageBattle.recordMode = 0;
        StageBattle.recordChar = 0;
        assertEquals(1, GameView.saveData.attackPower); // the start spent a shot
        frames(150);
        deploy(1);
        deploy(1);
        until(() -> stage.phaseState == 0 && stage.battleScene.wavePhase == 11);
        int stars = stage.starRating;
        assertEquals(2, stars); // castle HP over the 50% goal, fewer than 3 last hits
        assertTrue(stage.elapsed >= 180); // the score: the damage dealt, the enemies held 3 x 60 HP
        assertEquals(10 * 2 * stars, stage.resultGem); // the server's gold for stage 2 (index 1) and the stars sent
        assertEquals(stage.resultGem, stage.resultShield); // the account's gold
        assertEquals(2, stage.savedUnlock); // 60 experience over level 1's 50: level 2 with 10 of 200
        assertEquals(10, stage.rewardSlots[0]);
        assertEquals(200, stage.rewardSlots[1]);
        assertEquals(2, GameView.saveData.slotLevels[GameView.saveData.currentSlot]);
        assertEquals(stars, GameView.saveData.slotStates[0][GameView.saveData.currentSlot][1]); // first clear
        assertTrue(GameView.sceneManager.guildPanel.moveNext);
        assertEquals(1, GameView.saveData.cells[GameView.saveData.currentSlot][0].cells); // the mission
        StageBattle.recordPending = false;

        tapPanel(37, 486, 347); // replay
        until(() -> stage.phaseState < 0);
        assertEquals(0, GameView.saveData.attackPower);
        assertEquals(3, stage.unitsLeft[0]);
        assertEquals(0, count(false));
    }

    @Test
    public void aFirstClearOfAChaptersLastStageClaimsTheChapterRewardBackOnTheMap() throws Exception {
        enter(9); // chapter 1's last stage, its other nine won with 3 stars
        int slot = GameView.saveData.currentSlot;
        java.util.Arrays.fill(GameView.saveData.slotStates[0][slot], 0, 9, 3);
        java.util.Arrays.fill(server.stars(GameView.saveData.title)[0][slot], 0, 9, 3);
        stage.killCount = stage.starThresholds[1]; // the last hits goal met: 3 stars with the castle's HP
        frames(150);
        deploy(1);
        deploy(1);
        until(() -> stage.phaseState == 0 && stage.battleScene.wavePhase == 11);
        assertEquals(3, GameView.saveData.slotStates[0][slot][9]);
        FrameSet ui = stage.battleScene.uiAtlas, exit = stage.battleScene.defaultAtlas;
        StartRun.touch(game, (StageBattle.designWidth - ui.frames[41].width) / 2 + 271 + exit.frames[64].width / 2,
                (StageBattle.designHeight - ui.frames[41].height) / 2 + 347 + exit.frames[64].height / 2);
        until(() -> GameView.sceneId == 20 && GameScene.sceneId == 100); // the exit (1): back on the chapter map
        until(() -> GameView.saveData.hitCounts[slot][0][0] == 1); // op 39: the chapter's reward taken
        until(() -> game.popupScene.mode == 34); // and told
        frames(5);
        until(() -> game.popupScene.mode2 == 1);
        float w = GameView.commonImage.frames[58].width, h = GameView.commonImage.frames[58].height;
        tap((game.renderWidth - w) / 2 + 213 + 20, 358 - h / 2 + 276 + 20); // its OK (999): the map goes on
        until(() -> GameView.inVideoScene); // the chapter-clear clip, then chapter 2's toon
        ChapterMap map = GameView.sceneManager.guildPanel;
        for (int page = 0; page < 40 && GameView.inVideoScene; page++) {
            tap(1079 + 20, 324 + 20); // next page (302), then on the cover a tap past the buttons
        }
        assertEquals(1, map.chapter); // the map slides on to chapter 2
    }

    @Test
    public void aLostCastleShowsTheDefeatPanelWhoseReviveRestarts() throws Exception {
        enter(2); // map.smd's stage 3: its third enemy is enemy group 0, whose one frame hits (enemys.sgd)
        GameView.enemyGroups[0].kindCode = 2; // of an area kind (the tables carry no kinds): it strikes by its step rows
        server.values(GameView.saveData.title)[2] = 150; // gems, as the client holds them
        GameView.saveData.maxHp = 150;
        until(() -> stage.battleScene.hpGauge[0] < stage.battleScene.hpGauge[1]); // the enemies reach the castle
        until(() -> java.util.Arrays.stream(stage.unitManager.units, 0, stage.unitManager.unitCount)
                .anyMatch(u -> u.kindCode == 2 && u.stepIndex > 0)); // the area enemy's strike
        until(() -> stage.phaseState == 1 && stage.battleScene.wavePhase == 5);
        assertTrue(StageBattle.stageOver);

        tapPanel(67, 251, 347); // revive
        until(() -> stage.phaseState < 0);
        assertEquals(50, GameView.saveData.maxHp);
        assertEquals(stage.battleScene.hpGauge[1], stage.battleScene.hpGauge[0], 0);
        assertTrue(!StageBattle.stageOver);

        // The next defeat: 50 gems don't pay a revive, so none is asked for.
        until(() -> stage.phaseState == 1 && stage.battleScene.wavePhase == 5);
        tapPanel(67, 251, 347);
        frames(30);
        assertEquals(1, stage.phaseState);
        assertEquals(50, server.values(GameView.saveData.title)[2]);
    }
}
