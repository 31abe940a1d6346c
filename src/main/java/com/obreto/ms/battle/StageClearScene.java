/*
 * Drives a shooting stage built from ToyShootingScene and ToyManager. reset sets the shot power
 * from the current save slot, starts both timers at 60000 with an encoded copy, zeroes the scores,
 * picks random cooldowns for toy types 4 and 5 and clears the flags. Each onDraw draws the layers
 * and, until effectsDone is set, ticks the toy scene, shots, toys and map effects. Once
 * pendingReset turns true the result panel appears, and message 350 from its button enters stage
 * 14 and switches drawing to the loading screen.
 */
package com.obreto.ms.battle;

import com.landetix.nativeengine.NativeUtils;
import com.landetix.sound.Sound;
import com.obreto.ms.kr.TextRenderer;
import com.obreto.ms.kr.battle.StageConstants;
import com.obreto.ms.kr.battle.StatTables;
import com.obreto.ms.kr.game.ToyManager;

public class StageClearScene {
    /**
     * reset copies this into resultDelay.
     */
    public static final int timeLimit = 90;
    public static boolean resultShown = false;
    /**
     * Static flag that onDraw polls; when it is true, onDraw clears it and calls playClearSound.
     */
    public static boolean pendingReset;
    public static boolean showResult;
    public static boolean finished;
    static final int maxItems = 10;

    /**
     * Encoding of timers[0], taken at reset.
     */
    public int encodedScore;
    public int sessionSeed;
    /**
     * Encoding of scores[1], taken at reset.
     */
    public int encodedTotal;
    public float shakeAmount;
    float shakeX;
    float shakeY;
    public boolean clearSignal;
    public boolean resultReady;
    public boolean effectsDone;
    public int resultDelay;
    public boolean stageEnded;
    public GameView game;
    public com.landetix.render.TextRenderer graphics;
    public TextRenderer textRenderer;
    public com.obreto.ms.kr.game.ToyShootingScene toyScene;
    public ToyManager toyManager;
    public com.obreto.ms.kr.battle.ShotManager shotManager;
    public int[] timers;

    public StageClearScene(GameView activity) {
        game = activity;
        graphics = GameView.renderer2D;
        textRenderer = game.textRenderer;
        toyScene = new com.obreto.ms.kr.game.ToyShootingScene(this);
        toyManager = new ToyManager(this);
        shotManager = game.mapScene.shots;
        timers = new int[2];
    }

    /**
     * resultReady makes onDraw draw the result panel, and effectsDone stops the toy, shot and
     * effect updates.
     */
    private void playClearSound() {
        resultReady = true;
        effectsDone = true;
        Sound.PlayEffSnd(6);
    }

    private void loadTexts() {
        for (int i = 0; i < maxItems; i++) {
            GameView.queueEffectSound(String.format("t%02d", Integer.valueOf(i)), i);
        }
        game.setBackgroundMusic(1, true);
    }

    public void reset() {
        StageConstants.screenWidth = 490;
        shotManager.reset();
        // Power is the scaled stat for the current slot's first resistance, plus five per unit of
        // that slot's weight; a weight of 3 adds 15.
        shotManager.power = StatTables.scaledStat(GameView.saveData.currentSlot, GameView.saveData.resistances[GameView.saveData.currentSlot][0]);
        shotManager.power += (float) (GameView.saveData.weights[GameView.saveData.currentSlot] * 5);
        timers[1] = 60000;
        timers[0] = 60000;
        encodedScore = NativeUtils.Net_Encode(timers[0]);
        toyManager.type4Cooldown = MiscUtils.randomBelow(8) + 10;
        toyManager.type5Cooldown = MiscUtils.randomBelow(10) + 15;
        toyScene.scores[1] = 0.0f;
        toyScene.scores[0] = 0.0f;
        encodedTotal = NativeUtils.Net_Encode((int) toyScene.scores[1]);
        pendingReset = false;
        resultDelay = timeLimit;
        shakeAmount = 0.0f;
        shakeX = 0.0f;
        shakeY = 0.0f;
        finished = false;
        clearSignal = false;
        stageEnded = false;
        effectsDone = false;
        resultReady = false;
        toyManager.clear();
        toyScene.reset();
        resultShown = false;
    }

    /**
     * 350 is the id onTouch registers for the result button; it plays effect 9 and sets
     * clearSignal, which onDraw acts on while the result is shown.
     */
    public void onMessage(int msgId) {
        switch (msgId) {
            case 350:
                Sound.PlayEffSnd(9);
                clearSignal = true;
                return;
            default:
                return;
        }
    }

    /**
     * A state 0 touch goes to an open popup first. Otherwise, while the stage has not ended, it
     * tests the result button when the result is ready and resultPhase is 1, and claims the
     * touch's level as pendingTarget if it lands on a slot. A later event with done set and the
     * same level resets pendingTarget to -1.
     */
    public void onTouch(Actor evt) {
        if (evt.state == 0) {
            if (game.popupScene.mode != -1) {
                game.popupScene.draw(evt);
                return;
            } else if (!stageEnded) {
                if (resultReady && toyScene.resultPhase == 1) {
                    // Same centring as the battle result button, sized by frame 47 while the touch
                    // test uses frame 48.
                    float buttonX = (float) ((1200 - toyScene.toyAtlas.frames[47].width) / 2);
                    float buttonY = 358 - (toyScene.toyAtlas.frames[47].height / 2);
                    GameView.sceneManager.blockPanel.touchButton(toyScene.toyAtlas, 48, buttonX + 339.0f, buttonY + 216.0f, 350, evt);
                }
                if (toyScene.pendingTarget != evt.level && toyScene.hitTestSlot(evt.posX, evt.posY) >= 0) {
                    toyScene.pendingTarget = evt.level;
                }
            }
        } else if (evt.done && evt.level == toyScene.pendingTarget) {
            toyScene.pendingTarget = -1;
        }
    }

    public void onCreate() {
        toyScene.loadResources();
        toyManager.loadSprites();
        loadTexts();
    }

    public void onPause() {
        toyScene.releaseResources();
        toyManager.releaseSprites();
    }

    /**
     * Draws first and then updates; once stageEnded is set, only the loading screen is drawn.
     */
    public void onDraw() {
        if (stageEnded) {
            game.drawLoadingScreen();
            return;
        }
        toyScene.drawToyFrame();
        // Only the rifle, map effects, toys, particles, shots and hud are shifted by the shake;
        // the frame, bubbles and target stay in place.
        if (shakeAmount > 0.0f) {
            graphics.setOffset(shakeX, shakeY);
        }
        toyScene.drawRifle();
        game.mapScene.battleScene.drawEffects();
        toyManager.drawAll();
        game.mapScene.battleScene.drawParticles();
        shotManager.drawAll();
        toyScene.drawHud();
        if (shakeAmount > 0.0f) {
            graphics.setOffset(0.0f, 0.0f);
        }
        game.mapScene.battleScene.drawBubbles();
        toyScene.drawTarget();
        if (resultReady) {
            toyScene.drawResult();
            toyScene.updateResult();
            GameView.sceneManager.blockPanel.updateOverlayAction();
            // Setting stageEnded here makes the next call return early, so stage 14 is entered
            // once.
            if (clearSignal) {
                onPause();
                game.enterStage(14);
                stageEnded = true;
            }
        }
        // Everything in this block stops once playClearSound sets effectsDone.
        if (!effectsDone) {
            toyScene.tick();
            shotManager.updateAll();
            toyManager.update();
            game.mapScene.battleScene.updateParticles();
            game.mapScene.battleScene.updateEffects();
            game.mapScene.battleScene.updateBubbles();
            // Same decay as the battle shake: the amount is divided by 1.3 each frame and zeroed
            // at 1 or less.
            if (shakeAmount > 0.0f) {
                shakeX = (-shakeAmount / 2.0f) + ((float) MiscUtils.randomBelow((int) shakeAmount));
                shakeY = (-shakeAmount / 2.0f) + ((float) MiscUtils.randomBelow((int) shakeAmount));
                shakeAmount /= 1.3f;
                if (shakeAmount <= 1.0f) {
                    shakeAmount = 0.0f;
                    shakeX = 0.0f;
                    shakeY = 0.0f;
                }
            }
        }
        if (game.popupScene.mode != -1) {
            game.popupScene.runState();
            game.popupScene.update();
            GameView.sceneManager.blockPanel.updateOverlayAction();
        }
        if (pendingReset) {
            // The flag is cleared before playClearSound runs, so each time it is set the result
            // starts once.
            pendingReset = false;
            playClearSound();
        }
    }
}
