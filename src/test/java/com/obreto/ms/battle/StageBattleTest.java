package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obreto.ms.kr.battle.BattleCounter;
import com.obreto.ms.kr.battle.PackedRecord;
import com.obreto.ms.kr.battle.StageConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Stage battle (issue 8): GameView's frames driven by hand on the CDN's data, as if downloaded. */
@RunWith(RobolectricTestRunner.class)
public class StageBattleTest {
    GameView game;

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            game.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    int count(StageBattle stage, boolean enemy) {
        int n = 0;
        for (int i = 0; i < stage.unitManager.unitCount; i++) {
            n += stage.unitManager.units[i].inverted == enemy ? 1 : 0;
        }
        return n;
    }

    @Test
    public void stageStartRunsTheScriptAndDeploysForEnergy() throws Exception {
        GameView.sceneId = 0;
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        game = activity.game;
        game.onSurfaceCreated(null, null);
        for (File f : new File("stubs/cdn").listFiles()) {
            Files.copy(f.toPath(), new File(activity.getFilesDir(), f.getName()).toPath());
        }
        game.initSceneObjects();
        GameView.saveData.comboCount = 10;
        // Stage 1's script (map.smd holds none): three level-1 kind-0 enemies; units with HP, speed and a soldier cost.
        BattleCounter script = GameView.battleCounters[1];
        script.entryCount = 3;
        script.entries = new PackedRecord[3];
        for (int i = 0; i < 3; i++) {
            script.entries[i] = new PackedRecord();
            script.entries[i].third = 1; // level
        }
        BattleCounter.countResults(script);
        for (UnitData u : GameView.enemyUnits[0]) {
            u.hp = 100;
            u.percent = 100;
        }
        for (UnitData u : GameView.soldiers) {
            u.hp = 100;
            u.percent = 100;
            u.cost = 50;
        }
        // The stage-start reply's star goals, then the entry it triggers.
        game.mapScene.starThresholds[0] = 50;
        game.mapScene.starThresholds[1] = 10;
        game.enterBattle(1);
        StageBattle stage = game.mapScene;
        frames(50);
        assertEquals(30, GameView.sceneId);
        assertEquals(3, stage.unitsLeft[0]);
        assertEquals(2, count(stage, true)); // the two entries the script holds for the intro
        float x = stage.unitManager.units[0].position;
        frames(100);
        assertEquals(3, count(stage, true));
        assertTrue(stage.unitManager.units[0].position < x);

        float[] slot = StageConstants.buttonRects[1];
        float energy = stage.battleScene.waveGauge[0];
        for (int i = 0; i < 3; i++) {
            long t = SystemClock.uptimeMillis();
            game.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                    (slot[0] + slot[2] / 2) * game.scaleX, (slot[1] + slot[3] / 2) * game.scaleY, 0));
            frames(12);
        }
        assertEquals(2, count(stage, false)); // 100 energy pays twice, the third tap is refused
        assertTrue(stage.battleScene.waveGauge[0] < energy - 95);
        frames(100);
        assertTrue(stage.unitManager.units[3].position > 200);
    }
}
