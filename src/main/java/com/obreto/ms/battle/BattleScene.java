/*
 * Runs one raid battle screen. reset reads the guild's raid row, column and remaining hp, fills up
 * to eight card slots from the saved deck layout, spawns four opening units and runs checkData.
 * Each onDraw call draws the layers and then advances one frame: it updates units, shots and
 * effects unless phase is 3, feeds waves, deck slots and bonus spawns while phase is below 2, and
 * the first time getBattleResult turns nonzero it may send the session value and moves to phase 2.
 * onCreate loads resources and onPause releases them, and message 567 sets finished so the next
 * onDraw leaves for stage 9.
 */
package com.obreto.ms.battle;

import com.landetix.nativeengine.NativeUtils;
import com.landetix.sound.Sound;
import com.obreto.ms.kr.TextRenderer;
import com.obreto.ms.kr.battle3.BattleManager;
import com.obreto.ms.kr.battle3.StaticTables;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkController;

public class BattleScene {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_ENDING = 3;
    /**
     * Size of slots; reset reads the saved layout as a 4 by 2 grid, so eight covers every cell.
     */
    public static final int MAX_SLOTS = 8;
    public static final int STATE_RESULT = 4;
    /**
     * Matches the 34 "r%02d" sounds loadSprites queues at ids 0 to 33, after which the general
     * sounds start.
     */
    public static final int SPRITE_COUNT = 34;
    /**
     * Set by reset and after each notice; onDraw shows the notice again whenever serverTime
     * reaches this value plus 30000.
     */
    public static long lastNetworkTick = 0;
    /**
     * Static, set by message 567; the next onDraw releases resources, enters stage 9 and sets
     * paused.
     */
    public static boolean finished = false;
    public static int phase = 0;
    public static int stageIndex = 0;
    public static int stageRow = 0;
    public static int stageCol = 0;
    public static float enemySpeed = 0.0f;
    public static float maxHp = 0.0f;
    /**
     * Shake magnitude; while positive, onDraw shifts part of the drawing by shakeX and shakeY and
     * shrinks this value every frame.
     */
    public float shakeAmount;
    public float shakeX;
    public float shakeY;
    /**
     * Number of slots reset filled; filled slots are packed from index 0, and checkData verifies
     * only these.
     */
    public int activeSlotCount;
    boolean ended;
    public GameView game;
    public com.landetix.render.TextRenderer graphics;
    boolean paused;
    public TextRenderer battleState;
    public com.obreto.ms.kr.battle3.RaidView effects;
    public BattleManager enemies;
    public com.obreto.ms.kr.battle.ShotManager spriteSheet;
    public CardSlot[] slots;
    /**
     * Frames of extra spawning; updateBonus spawns on every multiple of 15 while this is positive,
     * and updateSlots adds 45 per card deployed from the third slot on.
     */
    int bonusTimer;
    /**
     * Countdown to the next NetworkController.finish call: 600 frames after reset, then every 900.
     */
    int syncTimer;
    /**
     * Frames left before the next unit of the current wave.
     */
    private int waveTimer;
    /**
     * Units still to spawn in the current wave; zero means updateWaves is counting down
     * waveCooldown.
     */
    public int waveCount;
    private int waveCooldown;
    /**
     * Frames until the next deck slot deploys: 45 after reset, then 30 between slots.
     */
    private int slotTimer;
    public float hp = 0.0f;
    public int slotIndex = 0;
    /**
     * Slots processed so far, empty ones included; updateSlots stops at four.
     */
    public int spawnedCount = 0;
    /**
     * Session value sent with the result; onDraw sends nothing unless encodedSeed still equals a
     * fresh encoding of it, so the two must change together.
     */
    public float sessionSeed = 0.0f;
    public int encodedSeed = 0;
    /**
     * Three skill ids copied from saveData.cooldownTimers; skillLevels holds scrambleInt of each
     * so checkData can catch a changed id.
     */
    public int[] skillIds;
    public int[] skillLevels;
    public boolean shakeRequested = false;

    /**
     * Builds the helpers around this scene and eight empty slots; spriteSheet refers to the map
     * scene's shot manager rather than a new one.
     */
    public BattleScene(GameView anActivity) {
        game = anActivity;
        graphics = GameView.renderer2D;
        battleState = game.textRenderer;
        effects = new com.obreto.ms.kr.battle3.RaidView(this);
        enemies = new BattleManager(this);
        spriteSheet = game.mapScene.shots;
        slots = new CardSlot[MAX_SLOTS];
        for (int i = 0; i < MAX_SLOTS; i++) {
            slots[i] = new CardSlot();
        }
        skillIds = new int[3];
        skillLevels = new int[3];
    }

    /**
     * Queues effect sounds r00 to r33 at ids 0 to 33, then three sounds per unlocked general at
     * consecutive ids from 34, storing each general's first id in generalLevels. For example, with
     * only generals 0 and 2 unlocked, general 0 gets 34 to 36 and general 2 gets 37 to 39, while
     * general 1 keeps the 0 from fillInts. It ends by starting music track 6.
     */
    private void loadSprites() {
        int i;
        int i2 = 34;
        for (i = 0; i < 34; i++) {
            GameView.queueEffectSound(String.format("r%02d", new Object[]{Integer.valueOf(i)}), i);
        }
        MiscUtils.fillInts(enemies.generalLevels, 0);
        for (i = 0; i < GameView.stageCount; i++) {
            if (enemies.generalUnlocked[i]) {
                GameView.queueEffectSound(String.format("h_drop_%02d", new Object[]{Integer.valueOf(i)}), i2);
                enemies.generalLevels[i] = i2;
                i2++;
                GameView.queueEffectSound(String.format("h_skill_%02d", new Object[]{Integer.valueOf(i)}), i2);
                i2++;
                GameView.queueEffectSound(String.format("h_die_%02d", new Object[]{Integer.valueOf(i)}), i2);
                i2++;
            }
        }
        GameScene.activity.setBackgroundMusic(6, true);
    }

    /**
     * Returns 0 while the battle goes on, 1 when every active slot (at most four) has been deployed and every
     * unit left is on the boss's side (the player's side is wiped out), and 2 when maxHp is not
     * positive. The hp test wins over the clear test.
     */
    private int getBattleResult() {
        boolean allCleared = true;
        if (slotIndex >= activeSlotCount || spawnedCount >= 4) {
            boolean allDone = true;
            for (int i = 0; i < enemies.unitCount; i++) {
                if (!enemies.units[i].inverted) allDone = false;
            }
            allCleared = allDone;
        } else {
            allCleared = false;
        }
        if (maxHp <= 0.0f) {
            return 2;
        }
        if (!allCleared) {
            return 0;
        }
        return 1;
    }

    /**
     * Feeds enemy waves only while enemies.state is neither 10 nor 2 and fewer than six allies are
     * present. During a wave one unit spawns each time waveTimer runs out; once the wave is spent,
     * waveCooldown runs down and the next wave is sized to bring allies up to six, so four allies
     * give a wave of two. Because allyCount is below six here, a new wave always has at least one
     * unit.
     */
    private void updateWaves() {
        if (enemies.state != 10 && enemies.state != 2 && enemies.allyCount < 6) {
            if (waveCount > 0) {
                waveTimer--;
                if (waveTimer <= 0) {
                    // Rolls 1 and 2 become unit types 3 and 5 and any other roll is kept; reset
                    // maps its opening units the same way.
                    int unitType = MiscUtils.randomBelow(3);
                    switch (unitType) {
                        case 1:
                            unitType = 3;
                            break;
                        case 2:
                            unitType = 5;
                            break;
                    }
                    // The fourth argument is HIT_COUNTS for the boss row, the same value reset
                    // gives its opening units.
                    enemies.spawnUnit(unitType, true, false, StaticTables.HIT_COUNTS[stageRow], -1, MiscUtils.randomBelow(3));
                    waveTimer = MiscUtils.randomBelow(30) + 30;
                    waveCount--;
                }
            } else {
                waveCooldown--;
                if (waveCooldown <= 0) {
                    waveCount = 6 - enemies.allyCount;
                    waveTimer = MiscUtils.randomBelow(30) + 30;
                    waveCooldown = MiscUtils.randomBelow(200) + 420;
                }
            }
        }
    }

    /**
     * Deploys the deck one slot per countdown while fewer than eight slots and four deployments
     * have passed. At zero the current slot spawns its unit if unitId is not negative, then
     * slotIndex and spawnedCount advance and slotTimer restarts at 30; a slot left at unitId -1 by
     * clear still uses up one of the four turns.
     */
    private void updateSlots() {
        if (slotIndex < MAX_SLOTS && spawnedCount < 4) {
            switch (slotTimer) {
                // The check comes before the decrement, so after the call that reads 21 the slot
                // deploys twenty calls later.
                case 21:
                    effects.shakeTimer = 20;
                    break;
            }
            int i = slotTimer - 1;
            slotTimer = i;
            if (i <= 0) {
                CardSlot cardSlot = slots[slotIndex];
                if (cardSlot.unitId >= 0) {
                    enemies.spawnUnit(cardSlot.unitId, false, true, cardSlot.unitLevel, slotIndex, -1);
                    enemies.setUnitState(4);
                    // From the third slot on, each card adds 45 frames of bonus spawning; starting
                    // from zero, updateBonus then fires at 45, 30 and 15, giving three spawns.
                    if (slotIndex >= 2) {
                        bonusTimer += 45;
                    }
                }
                slotTimer = 30;
                slotIndex++;
                spawnedCount++;
                effects.shakeSpeed += 113.0f;
            }
        }
    }

    /**
     * Spends bonusTimer and both map spawn timers; each fires when its value is a multiple of 15
     * and is then lowered by one. bonusTimer spawns a unit of random type at its peak level plus a
     * reinforcement, map timer 0 does the same only while unitCount is under 79, and map timer 1
     * adds only a reinforcement under the same limit.
     */
    private void updateBonus() {
        if (bonusTimer > 0) {
            if (bonusTimer % 15 == 0) {
                int enemyType = MiscUtils.randomBelow(3);
                enemies.spawnUnit(enemyType, false, false, game.battleScene.getPeakLevel(enemyType), 100, -1);
                enemies.spawnReinforcement();
            }
            bonusTimer--;
        }
        int i = 0;
        while (i < 2) {
            if (game.mapScene.spawnTimers[i] > 0) {
                if (game.mapScene.spawnTimers[i] % 15 == 0 && enemies.unitCount < 79) {
                    if (i == 0) {
                        int enemyType = MiscUtils.randomBelow(3);
                        enemies.spawnUnit(enemyType, false, false, game.battleScene.getPeakLevel(enemyType), 100, -1);
                    }
                    enemies.spawnReinforcement();
                }
                game.mapScene.spawnTimers[i] = game.mapScene.spawnTimers[i] - 1;
            }
            i++;
        }
    }

    public void reset() {
        int cardIdx = 0;
        phase = 0;
        // Column comes from the raid level and row from the raid boss; both index the StaticTables
        // entries read below.
        stageCol = GameView.myGuild.raidLevel;
        stageRow = GameView.myGuild.raidBoss;
        // Stages form rows of five. For example, row 2 and column 3 give index 13; the boss
        // tables are read by row and column.
        stageIndex = (stageRow * 5) + stageCol;
        enemySpeed = StaticTables.HP_TABLE[stageRow][stageCol];
        enemies.powerScale = StaticTables.ATTACK_TABLE[stageRow][stageCol];
        hp = maxHp = GameView.myGuild.raidHpLeft;
        waveCooldown = 60;
        waveCount = 0;
        activeSlotCount = 0;
        slotTimer = 45;
        sessionSeed = 0.0f;
        // Stores the encoding of the zeroed session value that onDraw later compares against.
        encodedSeed = NativeUtils.Net_Encode((int) sessionSeed);
        ended = false;
        paused = false;
        finished = false;
        bonusTimer = 0;
        // Reads the saved layout as debuffLevels[i % 4][i / 4], so i from 0 to 3 covers column 0
        // and 4 to 7 covers column 1. Each non-negative entry indexes saveData.items; that card is
        // copied into the next free slot and restamped. activeSlotCount never exceeds i, so the
        // target slot has already been cleared. For example, entries only at i 1 and 6 fill slots
        // 0 and 1 and leave activeSlotCount at 2.
        for (int i = 0; i < MAX_SLOTS; i++) {
            slots[i].clear();
            if (GameView.saveData.debuffLevels[i % 4][i / 4] >= 0) {
                CardSlot.copyFrom(slots[activeSlotCount], GameView.saveData.items.get(GameView.saveData.debuffLevels[i % 4][i / 4]));
                CardSlot.encode(slots[activeSlotCount]);
                activeSlotCount++;
            }
        }
        // The first sync comes 600 frames after reset; later ones come every 900 frames from
        // onDraw.
        syncTimer = 600;
        lastNetworkTick = GameView.serverTime;
        spriteSheet.reset();
        slotIndex = 0;
        shakeAmount = 0.0f;
        shakeY = 0.0f;
        shakeX = 0.0f;
        spawnedCount = 0;
        for (int i = 0; i < 3; i++) {
            skillIds[i] = GameView.saveData.cooldownTimers[i];
            skillLevels[i] = MiscUtils.scrambleInt(skillIds[i]);
        }
        // Both map spawn timers start at zero, so updateBonus adds nothing from them until they
        // are set elsewhere.
        int[] iArr = game.mapScene.spawnTimers;
        game.mapScene.spawnTimers[1] = 0;
        iArr[0] = 0;
        enemies.reset();
        effects.reset();
        // Spawns four opening units with the wave type mapping, passing -10, -20, -30 and -40 as
        // the fifth argument.
        while (cardIdx < 4) {
            int unitType = MiscUtils.randomBelow(3);
            switch (unitType) {
                case 1:
                    unitType = 3;
                    break;
                case 2:
                    unitType = 5;
                    break;
            }
            enemies.spawnUnit(unitType, true, false, StaticTables.HIT_COUNTS[stageRow], (cardIdx + 1) * -10, MiscUtils.randomBelow(3));
            cardIdx++;
        }
        // If this check fails, scene 10000 has already been requested; reset goes on regardless.
        checkData();
    }

    /**
     * 567 is the id onTouch registers for the result button; it sets finished and plays effect 0,
     * and other ids are ignored.
     */
    public void onMessage(int msgId) {
        switch (msgId) {
            case 567:
                finished = true;
                Sound.PlayEffSnd(0);
                return;
            default:
                return;
        }
    }

    /**
     * An open popup (mode not -1) takes the touch first. Otherwise phase 1 passes the position to
     * effects, and phase 3 tests the result button only for a state 0 touch before finished is
     * set.
     */
    public void onTouch(Actor evt) {
        if (game.popupScene.mode != -1) {
            game.popupScene.draw(evt);
        } else if (phase == 1) {
            effects.hitTestButton(evt.posX, evt.posY);
        } else if (phase == 3 && !finished && evt.state == 0) {
            // Centres frame 3 horizontally on a 1200-wide screen and vertically around y 358, then
            // places the button 339 right and 216 down from that corner. For a 600 by 400 frame
            // the corner is 300, 158 and the button is at 639, 374.
            float buttonX = (float) ((1200 - effects.gameSprite.frames[3].width) / 2);
            float buttonY = 358 - (effects.gameSprite.frames[3].height / 2);
            GameView.sceneManager.blockPanel.touchButton(effects.resources.defaultAtlas, 68, buttonX + 339.0f, buttonY + 216.0f, 567, evt);
        }
    }

    public void onCreate() {
        effects.loadResources();
        enemies.loadResources();
        loadSprites();
    }

    public void onPause() {
        effects.releaseResources();
        enemies.releaseSheetAll();
    }

    /**
     * Draws first and then updates, so each frame shows the state left by the previous call; once
     * paused is set, only the loading screen is drawn.
     */
    public void onDraw() {
        if (paused) {
            game.drawLoadingScreen();
            return;
        }
        // Fills the design area with black; only the draws between the two setOffset calls are
        // shifted by the shake.
        graphics.setVertexColor(0.0f, 0.0f, 0.0f, 255.0f);
        graphics.drawRect(0.0f, 0.0f, StageBattle.designWidth, StageBattle.designHeight);
        if (shakeAmount > 0.0f) {
            graphics.setOffset(shakeX, shakeY);
        }
        effects.drawBackground();
        enemies.drawLower();
        enemies.drawFront();
        enemies.drawSpecial();
        enemies.drawUpper();
        enemies.drawBack();
        game.mapScene.shots.drawAll();
        game.mapScene.battleScene.drawAll();
        effects.drawRanking();
        switch (phase) {
            case 0:
                effects.drawStartEffect();
                break;
            case 3:
                effects.drawResultPanel();
                effects.updateFade();
                GameView.sceneManager.blockPanel.updateOverlayAction();
                break;
        }
        if (shakeAmount > 0.0f) {
            graphics.setOffset(0.0f, 0.0f);
        }
        // Units, shots and effects stop updating while phase is 3.
        if (phase != 3) {
            enemies.updateAll();
            game.mapScene.shots.updateAll();
            game.mapScene.battleScene.updateAll();
            effects.update();
        }
        if (game.popupScene.mode != -1) {
            game.popupScene.runState();
            game.popupScene.update();
            GameView.sceneManager.blockPanel.updateOverlayAction();
        }
        // The offsets are -amount/2 plus randomBelow of the amount, and the amount is then divided
        // by 1.3. Starting at 10 it falls to about 7.69, 5.92, 4.55, 3.50, 2.69, 2.07, 1.59, 1.22
        // and then 0.94, where all three values are zeroed.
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
        // Check if battle finished
        if (!ended && getBattleResult() > 0) {
            // Packs the three flash flags into decimal digits; flags 0 and 2 set give 101.
            int flags = 0;
            if (effects.flash[0]) flags++;
            if (effects.flash[1]) flags += 10;
            if (effects.flash[2]) flags += 100;
            // Sends only if checkData passes and encodedSeed still matches; a mismatch requests
            // scene 10000 instead. Either way the sound, phase 2 and ended follow, so this block
            // runs once per battle.
            if (checkData()) {
                if (encodedSeed != NativeUtils.Net_Encode((int) sessionSeed)) {
                    GameView.setPendingScene(10000);
                } else {
                    Network.sendEncodedRequest((int) sessionSeed, flags);
                }
            }
            Sound.PlayEffSnd(2);
            phase = 2;
            ended = true;
        }
        // Waves, slot deployment and bonus spawns stop from phase 2 on.
        if (phase < 2) {
            updateWaves();
            updateSlots();
            updateBonus();
        }
        syncTimer--;
        if (syncTimer <= 0) {
            syncTimer = 900;
            NetworkController.finish();
        }
        // Shows the notice in language 0 or 1 and nothing for other values, then restarts the
        // 30000 wait from the current serverTime.
        if (lastNetworkTick + 30000L <= GameView.serverTime) {
            switch (GameView.language) {
                case 0:
                    GameScene.showNotice("\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0\uc774 \uc6d0\ud560\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. \uacf5\uaca9 \uacb0\uacfc\uac00 \ubc18\uc601\ub418\uc9c0 \uc54a\uc744 \uc218 \uc788\uc2b5\ub2c8\ub2e4.", 1);
                    break;
                case 1:
                    GameScene.showNotice("Network connection lost. Battle result might not be applied.", 1);
                    break;
            }
            lastNetworkTick = GameView.serverTime;
        }
        // Leaves the battle: releases resources, closes any popup, enters stage 9, sets paused so
        // later calls draw only the loading screen, and sets the network level to 0.
        if (finished) {
            onPause();
            game.popupScene.setScene(-1);
            game.enterStage(9);
            paused = true;
            NetworkController.setLevel(0);
        }
    }

    // Verifies the encoded checksums of deck cards, slots, stats and skills
    public boolean checkData() {
        // Stops at the first failing check: it prints which entry failed, requests scene 10000 and
        // returns false, so later checks are skipped. Only non-negative layout entries are looked
        // up in saveData.items.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 2; j++) {
                if (GameView.saveData.debuffLevels[i][j] >= 0 && !CardSlot.verify(GameView.saveData.items.get(GameView.saveData.debuffLevels[i][j]))) {
                    System.err.println("ERROR_WRONG_DATA rh= " + GameView.saveData.debuffLevels[i][j]);
                    GameView.setPendingScene(10000);
                    return false;
                }
            }
        }
        for (int i = 0; i < activeSlotCount; i++) {
            if (!CardSlot.verify(slots[i])) {
                System.err.println("ERROR_WRONG_DATA arh= " + i);
                GameView.setPendingScene(10000);
                return false;
            }
        }
        int j = 0;
        while (j < GameView.saveData.protectedStats.size()) {
            if (!ProtectedStat.verify(GameView.saveData.protectedStats.get(j))) {
                System.err.println("ERROR_WRONG_DATA rr = " + j);
                GameView.setPendingScene(10000);
                return false;
            }
            j++;
        }
        if (!HeroData.isSealed(GameView.saveData)) {
            // j here equals protectedStats.size(), left over from the loop above.
            System.err.println("ERROR_WRONG_DATA rU = " + j);
            GameView.setPendingScene(10000);
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (skillLevels[i] != MiscUtils.scrambleInt(skillIds[i])) {
                System.err.println("ERROR_WRONG_DATA skil = " + i);
                GameView.setPendingScene(10000);
                return false;
            }
        }
        return true;
    }
}
