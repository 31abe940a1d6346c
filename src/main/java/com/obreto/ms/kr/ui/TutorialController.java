/*
 * Drives the tutorial from saved progress in GameView.saveData: comboCount holds the linear step,
 * tutorialFlags holds one bit per hundred-step milestone, and tutorialSubStep tracks a short key
 * sequence. The input filters filterInput and blocksInput let only the expected key through and
 * call advanceStep, which records progress and runs one-off actions for the new step. The
 * per-frame update methods draw bobbing hint markers and, after a frame delay counted in
 * frameCounter, trigger the next step through onTapUnit. frameCounter and bobOffset are shared by
 * all of these, so steps that start a delay reset frameCounter to 0.
 */
package com.obreto.ms.kr.ui;

import com.landetix.render.TextRenderer;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.cdn.network.NetworkController;

public class TutorialController {

    GameView screen;
    TextRenderer renderer;
    /**
     * Counts update calls since the last reset; delays of 30 or 60 calls are measured against it.
     */
    private int frameCounter;
    /**
     * Rises and falls between 0 and 10 in steps of 0.2 per update. Markers are drawn twice this
     * value higher, so they bob by up to 20 units.
     */
    private float bobOffset;
    /**
     * Direction of the next bobOffset change.
     */
    private boolean bobUp;

    public TutorialController(GameView gv) {
        screen = gv;
        renderer = GameView.renderer2D;
        bobOffset = 0.0f;
        bobUp = true;
        frameCounter = 0;
    }

    public void advanceStep(int step) {
        // Only forward moves count: a step not above comboCount is ignored, so repeated calls for
        // the same step do nothing. Flag steps pass this test whenever comboCount is below them.
        if (step <= GameView.saveData.comboCount) {
            return;
        }
        // steps of 100 and above are stored as flags instead of the linear step
        if (step >= 100) {
            // For example, 1300 sets bit 13 and 1200 sets bit 12, while comboCount stays as it
            // was.
            GameView.saveData.tutorialFlags = MiscUtils.withBitSet(GameView.saveData.tutorialFlags, step / 100);
            NetworkController.setBufferSize(GameView.saveData.comboCount);
        } else {
            GameView.saveData.comboCount = step;
        }
        // Flag steps match no case here and only record their bit.
        switch (step) {
            case 3: {
                // language 0 and 1 pick one of two notice texts; any other value shows no notice.
                switch (GameView.language) {
                    case 0: {
                        GameScene.showNotice("\ud29c\ud1a0\ub9ac\uc5bc \uc2a4\ud14c\uc774\uc9c0\ub85c \uc774\ub3d9\ud569\ub2c8\ub2e4.", 0);
                        break;
                    }
                    case 1: {
                        GameScene.showNotice("Proceeding to tutorial stage.", 0);
                        break;
                    }
                }
                screen.reloadGameState();
                break;
            }
            case 4: {
                // Step 4 shows the map interface and step 5 hides it again.
                screen.mapScene.interfaceShown = true;
                break;
            }
            case 5: {
                screen.mapScene.interfaceShown = false;
                break;
            }
            case 10: {
                switch (GameView.language) {
                    case 0: {
                        GameScene.showNotice("\uc804\ud22c \ud29c\ud1a0\ub9ac\uc5bc\uc774 \uc885\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", 0);
                        break;
                    }
                    case 1: {
                        GameScene.showNotice("Battle tutorial is over.", 0);
                        break;
                    }
                }
                // Ends the battle tutorial: it flags the map scene to exit, releases it, then
                // enters stage 0.
                screen.mapScene.exitRequested = true;
                screen.mapScene.release();
                GameScene.activity.enterStage(0);
                NetworkController.setBufferSize(GameView.saveData.comboCount);
                break;
            }
            case 21:
            case 23: {
                // Resets the delay so that updateHint's 30- or 60-call wait for this step starts
                // from now.
                frameCounter = 0;
                break;
            }
            case 26: {
                screen.onTapUnit(26, 28, 0);
                break;
            }
            case 28: {
                // Resets the delay before the pointer for step 28 appears in updateHint.
                frameCounter = 0;
                break;
            }
            case 29: {
                screen.onTapUnit(29, 29, 0);
                break;
            }
            case 31:
            case 32: {
                // Step 31's wait in updateHint starts from this reset.
                frameCounter = 0;
                break;
            }
            // Case label order does not matter here because every case ends in break; step 40 is
            // still handled below.
            default: {
                break;
            }
            case 40: {
                switch (GameView.language) {
                    case 0: {
                        GameScene.showNotice("\ud29c\ud1a0\ub9ac\uc5bc\uc774 \uc885\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", 0);
                        break;
                    }
                    case 1: {
                        GameScene.showNotice("Tutorial is over.", 0);
                        break;
                    }
                }
                NetworkController.setBufferSize(GameView.saveData.comboCount);
                break;
            }
        }
    }

    /**
     * Draws the hint for the given step and runs its timed action if it is due, then advances the
     * bob animation whatever the step is.
     */
    public void updateTimedStep(int step) {
        switch (step) {
            case 1: {
                drawHintLeftRepeat();
                break;
            }
            case 2: {
                // Post-increment compares the old count, so after a reset the hint appears from
                // the 32nd call on.
                if (frameCounter++ > 30) {
                    drawHintCenter();
                    break;
                }
                break;
            }
            case 3: {
                drawHintMid();
                break;
            }
            case 4: {
                drawHintRight();
                break;
            }
            case 5: {
                drawHintLow();
                break;
            }
            case 6: {
                // Fires once, on the 31st call after the reset, because the count then passes 30
                // and never equals it again. It records flag bit 13 through advanceStep and clears
                // tutorialSubStep.
                if (frameCounter++ == 30) {
                    advanceStep(1300);
                    screen.onTapUnit(1400, 38, 0);
                    GameView.saveData.tutorialSubStep = 0;
                    break;
                }
                break;
            }
        }
        // Same bob code as in updateHint. Both share bobOffset, so calling both in one frame moves
        // it twice as fast.
        if (bobUp) {
            bobOffset += 0.2f;
            // Starting from 0 it takes about 50 calls to reach 10, so a full up-and-down cycle is
            // about 100 calls.
            if (bobOffset >= 10.0f) {
                bobUp = false;
            }
        } else {
            bobOffset -= 0.2f;
            if (bobOffset <= 0.0f) {
                bobUp = true;
            }
        }
    }

    /**
     * Enforces the sub-step key sequence: 1 to 2 on key 26, 2 to 0 on key 502, 3 to 4 on 81, 4 to
     * 5 on 93, and 5 to 6 on 95. While in sub-steps 1 to 5 any other key is blocked; sub-step 0, 6
     * or any other value blocks nothing.
     */
    public boolean blocksInput(int key) {
        boolean result = false;
        switch (GameView.saveData.tutorialSubStep) {
            case 1: {
                if (key == 26) {
                    GameView.saveData.tutorialSubStep = 2;
                    break;
                }
                result = true;
                break;
            }
            case 2: {
                if (key == 502) {
                    // Records flag bit 12 and ends the sequence, and the frame delays start again
                    // from 0.
                    advanceStep(1200);
                    screen.onTapUnit(1300, 37, 0);
                    GameView.saveData.tutorialSubStep = 0;
                    frameCounter = 0;
                    break;
                }
                result = true;
                break;
            }
            case 3: {
                if (key == 81) {
                    GameView.saveData.tutorialSubStep = 4;
                    break;
                }
                result = true;
                break;
            }
            case 4: {
                if (key == 93) {
                    GameView.saveData.tutorialSubStep = 5;
                    break;
                }
                result = true;
                break;
            }
            case 5: {
                if (key == 95) {
                    GameView.saveData.tutorialSubStep = 6;
                    // Starts the 30-call countdown that updateTimedStep case 6 waits for.
                    frameCounter = 0;
                    break;
                }
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Draws the hint for the given step and fires its timed transition; case 0 calls onTapUnit on
     * GameScene.activity instead of screen.
     */
    public void updateHint(int step) {
        switch (step) {
            case 0: {
                // == 30 fires once, on the 31st call after frameCounter was last reset.
                if (frameCounter++ == 30) {
                    GameScene.activity.onTapUnit(0, 0, 0);
                    break;
                }
                break;
            }
            case 5: {
                drawHintPanel();
                break;
            }
            case 9: {
                drawMidButtons();
                break;
            }
            case 8: {
                drawBottomButtons();
                break;
            }
            case 20: {
                drawHintAtLeft();
                break;
            }
            case 21: {
                // advanceStep(21) reset the counter, so this fires once, on the 61st call.
                if (frameCounter++ == 60) {
                    screen.onTapUnit(21, 24, 0);
                    break;
                }
                break;
            }
            case 22: {
                drawHintAtRight();
                break;
            }
            case 23: {
                if (frameCounter++ == 30) {
                    screen.onTapUnit(23, 26, 0);
                    break;
                }
                break;
            }
            case 24: {
                drawHintTop();
                break;
            }
            case 27: {
                drawHintLeft();
                break;
            }
            case 28: {
                if (frameCounter++ > 30) {
                    drawPointerOnly();
                    break;
                }
                break;
            }
            case 30: {
                drawHintBottomLeft();
                break;
            }
            case 31: {
                // Unlike the == checks, > 30 calls onTapUnit on every call from the 32nd onward
                // while step 31 is passed in.
                if (frameCounter++ > 30) {
                    screen.onTapUnit(31, 30, 0);
                    break;
                }
                break;
            }
        }
        // Identical to the bob update in updateTimedStep.
        if (bobUp) {
            bobOffset += 0.2f;
            if (bobOffset >= 10.0f) {
                bobUp = false;
            }
        } else {
            bobOffset -= 0.2f;
            if (bobOffset <= 0.0f) {
                bobUp = true;
            }
        }
    }

    // Returns true when the input should be blocked because the current step expects another key.
    public boolean filterInput(int key) {
        boolean block = false;
        // Key 303 is never blocked, whatever the step.
        if (key != 303) {
            // Steps without a case here, such as 26 or 29, block no key.
            switch (GameView.saveData.comboCount) {
                // Each case lets only its expected key through and moves on to the next step. For
                // example, at comboCount 20 key 25 calls advanceStep(21), which sets comboCount to
                // 21 and resets frameCounter, while any other key is blocked.
                case 20: {
                    if (key == 25) {
                        advanceStep(21);
                        break;
                    }
                    block = true;
                    break;
                }
                case 22: {
                    if (key == 29) {
                        advanceStep(23);
                        break;
                    }
                    block = true;
                    break;
                }
                case 25: {
                    if (key == 249) {
                        advanceStep(26);
                        break;
                    }
                    block = true;
                    break;
                }
                case 27: {
                    if (key == 26) {
                        advanceStep(28);
                        break;
                    }
                    block = true;
                    break;
                }
                case 28: {
                    if (key == 75) {
                        advanceStep(29);
                        break;
                    }
                    block = true;
                    break;
                }
                case 30: {
                    if (key == 56) {
                        advanceStep(31);
                        break;
                    }
                    block = true;
                    break;
                }
                case 21:
                case 23: {
                    // At steps 21 and 23 only key 291 passes, and it does not advance the step;
                    // updateHint's timers move these steps on.
                    if (key != 291) {
                        block = true;
                        break;
                    }
                    break;
                }
                case 24: {
                    if (key == 245) {
                        advanceStep(25);
                        break;
                    }
                    block = true;
                    break;
                }
                case 0: {
                    // At step 0 every key passes until the game reaches the lobby (scene 20); after
                    // that only 291 does.
                    if (key != 291 && GameView.sceneId >= 20) {
                        block = true;
                        break;
                    }
                    break;
                }
            }
        }
        return block;
    }

    private void drawHintPanel() {
        // Glyph 57 is the bobbing marker. It is drawn flipped, with y reduced by twice bobOffset,
        // so it moves by up to 20 units.
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 88.0f, 482.0f - bobOffset * 2.0f);
    }

    /**
     * Draws glyph 117 scaled by sx and sy, shifted so that its scaled pivot lands on (x, y). With
     * sx 10, a pivotX of 3 puts the left edge 30 units left of x.
     */
    private void drawPointer(float x, float y, float sx, float sy) {
        float px = x - GameView.commonImage.frames[117].pivotX * sx;
        float py = y - GameView.commonImage.frames[117].pivotY * sy;
        renderer.drawGlyphSized(GameView.commonImage, 117, px, py,
                GameView.commonImage.frames[117].width * sx, GameView.commonImage.frames[117].height * sy);
    }

    private void drawBottomButtons() {
        // Three markers in a row, 133 to 134 units apart.
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 260.0f, 519.0f - bobOffset * 2.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 393.0f, 519.0f - bobOffset * 2.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 527.0f, 519.0f - bobOffset * 2.0f);
    }

    private void drawMidButtons() {
        // Three markers in a row, 160 units apart.
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 686.0f, 498.0f - bobOffset * 2.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 846.0f, 498.0f - bobOffset * 2.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 1006.0f, 498.0f - bobOffset * 2.0f);
    }

    private void drawHintAtLeft() {
        // The pointer stays fixed at ten times its size while the marker bobs.
        drawPointer(114.0f, 650.0f, 10.0f, 10.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 79.0f, 520.0f - bobOffset * 2.0f);
    }

    private void drawHintAtRight() {
        drawPointer(664.0f, 650.0f, 10.0f, 10.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 634.0f, 520.0f - bobOffset * 2.0f);
    }

    private void drawHintTop() {
        drawPointer(1000.0f, 503.0f, 10.0f, 10.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 968.0f, 398.0f - bobOffset * 2.0f);
    }

    private void drawHintLeft() {
        drawPointer(249.0f, 650.0f, 10.0f, 10.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 217.0f, 520.0f - bobOffset * 2.0f);
    }

    private void drawPointerOnly() {
        drawPointer(189.0f, 464.0f, 10.0f, 10.0f);
    }

    private void drawHintBottomLeft() {
        drawPointer(39.0f, 541.0f, 10.0f, 10.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 6.0f, 447.0f - bobOffset * 2.0f);
    }

    private void drawHintLeftRepeat() {
        // Same pointer and marker positions as drawHintLeft.
        drawPointer(249.0f, 650.0f, 10.0f, 10.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 217.0f, 520.0f - bobOffset * 2.0f);
    }

    private void drawHintCenter() {
        drawPointer(257.0f, 298.0f, 10.0f, 10.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 225.0f, 205.0f - bobOffset * 2.0f);
    }

    private void drawHintMid() {
        drawPointer(180.0f, 393.0f, 10.0f, 10.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 146.0f, 270.0f - bobOffset * 2.0f);
    }

    private void drawHintRight() {
        drawPointer(581.0f, 344.0f, 10.0f, 10.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 547.0f, 259.0f - bobOffset * 2.0f);
    }

    private void drawHintLow() {
        drawPointer(69.0f, 508.0f, 10.0f, 10.0f);
        renderer.drawGlyphFlipped(GameView.commonImage, 57, 6.0f, 367.0f - bobOffset * 2.0f);
    }
}
