package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The story dialogs (DialogPanel) and the scripted tutorial (TutorialController). */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends GameTestSupport {
    /** Taps the open dialog's button (291), once it has grown to full size. */
    void closeDialog() throws Exception {
        until(() -> game.missionPopup.phase == 1);
        float x = (1200 - GameView.commonImage.frames[32].width) / 2.0f + 578;
        float y = 338 - GameView.commonImage.frames[32].height / 2 + 217;
        tap(x + 10, y + 10);
    }

    @Test
    public void aNewAccountRunsTheScriptedTutorialWhichLetsOnlyItsDialogThroughAndSavesItsStep() throws Exception {
        newAccountToTheLobby();
        tap(600, 360);
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize);
        assertEquals(0, GameView.saveData.comboCount);
        StartRun.touch(game, 200, 610); // the heroes tab (26) before the dialog: in the lobby step 0 lets only 291 through
        frames(1);
        assertEquals(-1, game.sceneManager.blockPanel.activeAction);
        until(() -> game.missionPopup.active); // step 0: the first story dialog over the lobby
        assertEquals(0, game.missionPopup.selectedIndex);
        tap(200, 610); // the heroes tab (26) under the dialog: the dialog takes the touch
        assertEquals(0, GameScene.sceneId);
        closeDialog(); // its item code: step 3, the tutorial stage
        assertEquals(3, GameView.saveData.comboCount);
        assertEquals(30, GameView.sceneId);
        until(() -> game.missionPopup.active && game.missionPopup.selectedIndex == 3); // the stage's first dialog
        closeDialog();
        assertEquals(4, GameView.saveData.comboCount);
        // The tutorial stage's end (StageBattle, step below 10) shows dialog 22: the battle tutorial ends,
        // the lobby opens and the step is saved with the server (op 37).
        game.missionPopup.show(22, 0);
        closeDialog();
        assertEquals(20, GameView.sceneId);
        until(() -> server.tutorialStep(GameView.saveData.title) == 10);
        assertEquals(23, game.missionPopup.selectedIndex); // its next dialog leads to the lobby's part, step 20
        closeDialog();
        assertFalse(game.missionPopup.active);
        until(() -> GameView.queueIndex >= GameView.queueSize);
        tap(200, 610); // the heroes tab (26): not the step's key
        frames(3);
        assertEquals(0, GameScene.sceneId);
        StartRun.touch(game, 60, 610); // the captain tab (25): the step's key, step 21
        frames(1);
        assertEquals(21, GameView.saveData.comboCount);
    }
}
