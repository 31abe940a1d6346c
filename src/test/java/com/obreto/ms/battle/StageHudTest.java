package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.landetix.render.FrameSet;
import com.obreto.ms.kr.battle.PlayerState;
import com.obreto.ms.kr.battle.StageConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Stage battle: the HUD's skill, auto and pause buttons, the tutorial stage, tampering. */
@RunWith(RobolectricTestRunner.class)
public class StageHudTest extends GameTestSupport {

    /** A new account past the tutorial, its hero skill learned, picks stage 1 on the chapter map; the start's reply enters it. */
    StageBattle toStage1(int skillLevel) throws Exception {
        toTheLobby();
        GameView.saveData.comboCount = 10;
        server.values(GameView.saveData.title)[3] = 2; // two BB shots
        GameView.saveData.slotBonuses[GameView.saveData.currentSlot] = skillLevel;
        HeroData.sealSlot(GameView.saveData); // as the upgrade's reply seals it
        toStage1();
        until(() -> game.missionPopup.selectedIndex == 53); // stage 1's help, shown once
        closeDialog();
        return game.mapScene;
    }

    /** The CDN's files as if downloaded, then stage -1 as the tutorial's step 3 enters it. */
    StageBattle toTutorialStage() throws Exception {
        for (File f : new File("stubs/cdn").listFiles()) {
            Files.copy(f.toPath(), new File(activity.getFilesDir(), f.getName()).toPath());
        }
        game.initSceneObjects();
        game.queueSharedSheets(); // as the lobby loads them
        while (!game.loadNextCommand()) {
        }
        GameView.saveData.comboCount = 2;
        game.tutorial.advanceStep(3);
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

    /** Manual and auto aim, hero skill, auto deploy, pause and resume, exit to the chapter map. */
    @Test
    public void hudButtons() throws Exception {
        StageBattle stage = toStage1(5); // the skill's cooldown at level 5: 120 ticks
        frames(200);
        touch(MotionEvent.ACTION_DOWN, 600, 300); // a finger on the field aims, its release fires
        assertTrue(stage.battleScene.pendingWave >= 0);
        assertEquals(0, stage.battleScene.effectCount);
        touch(MotionEvent.ACTION_UP, 600, 300);
        assertTrue(stage.battleScene.effectCount > 0); // the shot's muzzle flash
        float hp = hp(stage);
        press(7); // the hero skill sweeps the field
        until(() -> stage.battleScene.heroAttackId < 0);
        assertTrue(hp(stage) < hp);
        int cooldown = stage.laneLimits[0]; // its cooldown runs again

        press(9); // pause: the battle stands still
        assertTrue(StageBattle.menuOpen);
        frames(30);
        assertEquals(cooldown, stage.laneLimits[0]);
        FrameSet ui = stage.battleScene.uiAtlas;
        tap(989 + ui.frames[36].width / 2, 603 + ui.frames[36].height / 2); // resume
        until(() -> !StageBattle.menuOpen && stage.laneLimits[0] < cooldown);

        press(10); // auto aim: the cannon aims and fires by itself, and hits
        until(() -> stage.killCount > 0);
        press(10);
        press(8); // auto deploy spends the energy on soldiers
        until(() -> count(stage, false) >= 2);

        press(9);
        FrameSet buttons = stage.battleScene.defaultAtlas;
        StartRun.touch(game, 795 + buttons.frames[64].width / 2, 603 + buttons.frames[64].height / 2); // exit
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize); // the lobby, loaded
        frames(5);
        assertEquals(100, GameScene.sceneId); // on the chapter map
    }

    /** A rune's value changed behind its checksum: the battle's check raises the error dialog (10000). */
    @Test
    public void tamperedValueRaisesTheErrorDialog() throws Exception {
        toStage1(0);
        ProtectedStat rune = new ProtectedStat();
        rune.value = 5;
        ProtectedStat.seal(rune);
        GameView.saveData.protectedStats.add(rune);
        frames(100);
        press(8); // auto deploy holds the castle
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        rune.value = 500;
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(-2, GameView.pendingSceneId);
    }

    /** The tutorial's stage (-1) runs its script, and its dialogs move the tutorial's steps on. */
    @Test
    public void tutorialStageRunsItsScript() throws Exception {
        StageBattle stage = toTutorialStage();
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
        until(() -> count(stage, true) == 4); // after the script's wait, two more
        press(1); // soldiers are refused until step 8
        assertEquals(0, count(stage, false));
        for (int i = 0; i < 20 && stage.killCount < 2; i++) { // step 5: two enemies beaten with the cannon
            float x = 9999;
            for (int k = 0; k < stage.unitManager.unitCount; k++) {
                PlayerState u = stage.unitManager.units[k];
                x = u.inverted && u.state != 3 && u.state != 6 ? Math.min(x, u.position) : x;
            }
            touch(MotionEvent.ACTION_DOWN, 600, 300); // hold until the marker passes the nearest enemy
            frames((int) ((x + 40 - 125) / 15.9f));
            touch(MotionEvent.ACTION_UP, 600, 300);
            frames(40);
        }
        until(() -> game.missionPopup.selectedIndex == 13);
        closeDialog();
        assertEquals(6, GameView.saveData.comboCount);
        for (int i = 0; i < 1200 && game.missionPopup.selectedIndex != 14; i++) frames(1); // step 6's dialog, after its wait
        closeDialog();
        assertEquals(7, GameView.saveData.comboCount);
        for (int i = 0; i < 1500 && game.missionPopup.selectedIndex != 15; i++) frames(1); // the script's three generals drop in
        closeDialog();
        assertEquals(8, GameView.saveData.comboCount);
        for (int i = 0; i < 100 && game.missionPopup.selectedIndex != 17; i++) press(1 + i % 3); // soldiers, through step 8's wait
        assertEquals(0, count(stage, true)); // the generals beaten, the stage runs on for the script's later wave
        closeDialog();
        assertEquals(9, GameView.saveData.comboCount);
        press(4); // the hero (43 or 44 by the captain)
        assertTrue(stage.deployedSlots[0] >= 0);
        for (int i = 0; i < 100 && game.missionPopup.selectedIndex != 22; i++) press(1 + i % 3); // the later wave: the stage's end
        closeDialog();
        assertEquals(10, GameView.saveData.comboCount);
    }

    void closeDialog() throws Exception {
        frames(30); // it opens
        FrameSet common = GameView.commonImage;
        tap((1200 - common.frames[32].width) / 2 + 578 + common.frames[33].width / 2,
                338 - common.frames[32].height / 2 + 217 + common.frames[33].height / 2);
        frames(10);
    }
}
