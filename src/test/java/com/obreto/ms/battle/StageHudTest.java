package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.landetix.render.FrameSet;
import com.obreto.ms.kr.battle.StageConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Stage battle (issue 8) jobs 2, 5, 6: the HUD's skill, auto and pause buttons, the tutorial stage, tampering. */
@RunWith(RobolectricTestRunner.class)
public class StageHudTest extends GameTestSupport {

    /**
     * The CDN's files as if downloaded, then stage n as the stage-start reply enters it (its star goals set, the slot's
     * values sealed); stage -1 as the tutorial's step 3 enters it.
     */
    StageBattle enter(int stageId) throws Exception {
        for (File f : new File("stubs/cdn").listFiles()) {
            Files.copy(f.toPath(), new File(activity.getFilesDir(), f.getName()).toPath());
        }
        game.initSceneObjects();
        game.queueSharedSheets(); // as the lobby loads them
        while (!game.loadNextCommand()) {
        }
        GameView.sceneManager.guildPanel.loadChapter(0, false); // the chapter map it starts from (lobby action 31)
        GameView.sceneManager.guildPanel.load();
        game.mapScene.starThresholds[0] = 50; // the stage-start reply's star goals
        game.mapScene.starThresholds[1] = 10;
        HeroData.sealSlot(GameView.saveData); // as the server's replies seal the slot's values
        if (stageId < 0) {
            game.tutorial.advanceStep(3);
        } else {
            game.enterBattle(stageId);
        }
        return game.mapScene;
    }

    void press(int slot) throws Exception {
        float[] r = StageConstants.buttonRects[slot];
        tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    int count(StageBattle stage, boolean enemy) {
        int n = 0;
        for (int i = 0; i < stage.unitManager.unitCount; i++) {
            n += stage.unitManager.units[i].inverted == enemy ? 1 : 0;
        }
        return n;
    }

    float hp(StageBattle stage) {
        float hp = 0;
        for (int i = 0; i < stage.unitManager.unitCount; i++) {
            hp += stage.unitManager.units[i].inverted ? stage.unitManager.units[i].rangeValues[0] : 0;
        }
        return hp;
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        game.onTouchEvent(MotionEvent.obtain(t, t, action, x * game.scaleX, y * game.scaleY, 0));
        frames(2);
    }

    /** Job 2: manual and auto aim, hero skill, auto deploy, pause and resume, exit to the chapter map. */
    @Test
    public void hudButtons() throws Exception {
        GameView.saveData.comboCount = 10;
        GameView.saveData.slotBonuses[GameView.saveData.currentSlot] = 5; // hero skill learned: 120 ticks' cooldown
        StageBattle stage = enter(1);
        frames(200);
        touch(MotionEvent.ACTION_DOWN, 600, 300); // a finger on the field aims, its release fires
        assertTrue(stage.battleScene.pendingWave >= 0);
        assertEquals(0, stage.battleScene.effectCount);
        touch(MotionEvent.ACTION_UP, 600, 300);
        assertTrue(stage.battleScene.effectCount > 0); // the shot's muzzle flash
        until(() -> stage.battleScene.effectCount == 0);
        press(10); // auto aim: the cannon aims and fires by itself
        until(() -> stage.battleScene.effectCount > 0);

        float hp = hp(stage);
        press(7); // the hero skill sweeps the field
        until(() -> stage.battleScene.heroAttackId < 0);
        assertTrue(hp(stage) < hp);
        assertTrue(stage.laneLimits[0] > 0); // its cooldown runs again

        press(8); // auto deploy spends the energy on soldiers
        until(() -> count(stage, false) >= 2);

        press(9); // pause
        assertTrue(StageBattle.menuOpen);
        float x = stage.unitManager.units[0].position;
        frames(30);
        assertEquals(x, stage.unitManager.units[0].position, 0);
        FrameSet ui = stage.battleScene.uiAtlas;
        tap(989 + ui.frames[36].width / 2, 603 + ui.frames[36].height / 2); // resume
        until(() -> !StageBattle.menuOpen && stage.unitManager.units[0].position != x);

        press(9);
        FrameSet buttons = stage.battleScene.defaultAtlas;
        StartRun.touch(game, 795 + buttons.frames[64].width / 2, 603 + buttons.frames[64].height / 2); // exit
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize); // the lobby, loaded
        assertEquals(100, GameScene.sceneId); // on the chapter map
    }

    /** Job 6: a rune's value changed behind its checksum: the battle's check raises the error dialog (10000). */
    @Test
    public void tamperedValueRaisesTheErrorDialog() throws Exception {
        GameView.saveData.comboCount = 10;
        ProtectedStat rune = new ProtectedStat();
        rune.value = 5;
        ProtectedStat.seal(rune);
        GameView.saveData.protectedStats.add(rune);
        enter(1);
        frames(100);
        press(8); // auto deploy holds the castle
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        rune.value = 500;
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(-2, GameView.pendingSceneId);
    }

    /** Job 5: the tutorial's stage (-1) runs its script, and its dialogs move the tutorial's steps on. */
    @Test
    public void tutorialStageRunsItsScript() throws Exception {
        GameView.saveData.comboCount = 2;
        StageBattle stage = enter(-1);
        assertEquals(-1, StageBattle.currentStage);
        assertEquals(300, stage.battleScene.waveGauge[1], 0); // the tutorial's fixed energy
        until(() -> game.missionPopup.selectedIndex == 3); // the stage's opening dialog
        closeDialog();
        assertEquals(4, GameView.saveData.comboCount);
        assertTrue(stage.interfaceShown);
        until(() -> count(stage, true) == 2); // the script's first two enemies come with the intro
        until(() -> game.missionPopup.selectedIndex == 12); // step 4's dialog, once the intro is over
        closeDialog();
        assertEquals(5, GameView.saveData.comboCount);
        press(1); // soldiers are refused until step 8
        assertEquals(0, count(stage, false));
        until(() -> count(stage, true) == 4); // after the script's wait, two more
    }

    void closeDialog() throws Exception {
        frames(30); // it opens
        FrameSet common = GameView.commonImage;
        tap((1200 - common.frames[32].width) / 2 + 578 + common.frames[33].width / 2,
                338 - common.frames[32].height / 2 + 217 + common.frames[33].height / 2);
        frames(10);
    }
}
