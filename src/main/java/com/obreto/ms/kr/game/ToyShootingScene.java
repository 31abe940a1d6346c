/*
 * Runs a timed toy-shooting mini-game inside a StageClearScene. loadResources must run before any
 * draw or tick, and releaseResources frees the same assets and nulls the references it stored on
 * the shared BattleScene. Each tick first advances the score shake, the score count-up and the
 * frame counters. It then calls updatePhase to move the rifle through phases 0 to 2 and updateGame
 * to run the countdown and drain game.timers[0]. After the slot pulses, touches pass through
 * hitTestSlot into onSlotPressed, and picking a slot there toggles the phase cycle. The draw
 * methods read the same fields plus the static StageClearScene flags finished and showResult,
 * which choose how phase 0 moves and which HUD set is shown.
 */
package com.obreto.ms.kr.game;

import android.opengl.GLES11;

import com.landetix.nativeengine.NativeUtils;
import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteDrawer;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.StageBattle;
import com.obreto.ms.battle.StageClearScene;
import com.obreto.ms.kr.battle.BattleScene;
import com.obreto.ms.kr.battle.StageConstants;
import com.obreto.ms.cdn.network.Network;

/**
 * 장난감 사격 미니게임 화면.
 */
public class ToyShootingScene {
    // ========== 상수 ==========
    public static final int SLOT_COUNT = 6;          // 슬롯 수
    /**
     * Slot 4 only takes touches while showResult is set, and its hit box starts 100 pixels up and
     * left of its drawn position. Like the active slot, it pulses whenever a target is pending.
     */
    public static final int SLOT_BONUS = 4;
    public static final int PHASE_IDLE = 0;
    public static final int PHASE_RISING = 1;
    public static final int PHASE_FALLING = 2;
    public static final int PHASE_HIT = 3;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SPECIAL = 1;
    /**
     * elapsed must be above this before the timer drains, before the target moves in finished mode
     * and before any slot accepts a touch. Sound 8 plays exactly on this frame.
     */
    public static final int READY_FRAME = 149;       // 게임 시작 카운트다운 종료 프레임

    // ========== 인스턴스 참조 ==========
    StageClearScene game;
    TextRenderer renderer;
    com.obreto.ms.kr.TextRenderer textRenderer;
    /**
     * Fetched through the static GameScene.activity, so the map scene must exist before
     * construction. loadResources stores shared sprites and atlases here, and reset clears its
     * particle, effect and bubble counts.
     */
    BattleScene resources;

    // ========== 리소스 (주요 비트맵) ==========
    public FrameSet toyAtlas;    // toygame.ida — 메인 아틀라스
    Sprite playerAnim;    // josuck/aebong.fda
    FrameSet rifleAtlas;    // rifle%02d.ida — 라이플 총
    Sprite superAnim;    // toysuper.fda
    Sprite mentAnim;     // toysuper_ment.fda
    Sprite startAnim;    // toystart.fda — 시작 카운트다운

    // ========== 공개 게임 상태 ==========
    public int score;
    public float scorePulse;
    /**
     * reset and slot 5 set this to 15 when finished is off and to 11 when it is on. Each moving
     * tick then adds speed * 1.06 to slotX, so 15 moves 15.9 pixels.
     */
    public float speed;           // 타겟 이동 속도
    /**
     * Holds one of slots 0 to 2. It selects the frame pair activeSlot * 2 + 24 in drawTarget and
     * decides which slot glows and pulses.
     */
    public int activeSlot;     // 현재 선택된 타겟 슬롯
    /**
     * A negative value means nothing is queued outside finished mode. reset and an expired timer
     * set it to -1, and updatePhase leaves phase 0 or enters it from phase 2 depending on its
     * sign.
     */
    public int pendingTarget;
    /**
     * tick eases entry 0 toward entry 1. drawHud shows entry 0, while the result panel and the
     * network request use entry 1.
     */
    public float[] scores; // [0]=애니메이션 현재값, [1]=목표값

    // ========== 애니메이션 상태 ==========
    int frame;
    int phase;
    /**
     * First frame of the current phase. Phase 1 hands over to phase 2 once frame passes phaseEnd +
     * 15.
     */
    int phaseEnd;
    /**
     * Last frame of the phase. Phase 0 holds at it and rocks the rifle, while phase 2 wraps back
     * to phaseEnd after it.
     */
    int phaseLoop;
    float slotX;     // 이동 중인 타겟 X 좌표
    float slotY;     // 조준 각도
    float slotAngle;       // 타겟 회전 각도
    /**
     * Looping frame counters for superAnim and mentAnim, wrapped in tick at each sprite's
     * animationCount.
     */
    int superFrame;
    int mentFrame;
    /**
     * Timer for the shake sequence in tick. It counts up through the shake steps and the 120-tick
     * hold, then counts down from 10 to fade the score readout.
     */
    public int shakeFrame;
    public float shakeOffset;
    /**
     * State 0 to 4 of that sequence. It starts at 0 on construction and reset leaves it unchanged.
     */
    public int shakePhase;
    /**
     * Zoom of the result panel, eased from 0 toward 1 by updateResult while resultPhase is 0.
     * reset sets it back to 0.
     */
    private float resultScale;
    public int resultPhase;
    /**
     * Makes sound 4 play only once per reset, the first time the timer drops below 10000.
     */
    boolean speedWarned;
    /**
     * Countdown frame and index into startAnim, capped at its animationCount - 1. It gates the
     * timer, the finished-mode movement and touches.
     */
    int elapsed;
    /**
     * setPhase zeroes both entries, so every phase change stops the rocking.
     */
    float[] rifleOffset; // [offset, direction]

    // ========== HUD 슬롯 상태 ==========
    public int[][] slotRects = {      // [x, y, width, height]
            {262, 553, 180, 156},   // 슬롯 0: 좌측
            {512, 553, 180, 156},   // 슬롯 1: 중앙
            {758, 553, 180, 156},   // 슬롯 2: 우측
            {1120, 653, 70, 59},
            {189, 531, 380, 356},
            {1029, 517, 99, 33},
    };

    // ========== 슬롯 애니메이션 ==========
    private int[] slotState;
    /**
     * In state 0 this is the extra scale, rising to about 0.1. In state 1 it is a tick count from
     * 0 to 10.
     */
    private float[] slotPulse;
    private float[] slotGlow;    // glow 밝기
    private float[] slotAngles;  // glow 회전각

    /**
     * @param game StageClearScene
     */
    public ToyShootingScene(StageClearScene game) {
        this.game = game;
        this.renderer = game.graphics;
        this.textRenderer = game.textRenderer;
        resources = GameScene.activity.mapScene.battleScene;
        // Arrays are allocated once here. reset and setPhase reuse them rather than replacing
        // them.
        rifleOffset = new float[2];
        scores = new float[2];
        slotState = new int[SLOT_COUNT];
        slotPulse = new float[SLOT_COUNT];
        slotGlow = new float[SLOT_COUNT];
        slotAngles = new float[SLOT_COUNT];
    }

    // ========== 내부 메서드 ==========

    /** 슬롯 애니메이션 상태 전환 */
    private void setSlotState(int slot, int state) {
        // Both states restart slotPulse at 0. A press therefore bounces from scale 1, and
        // returning to idle drops the hover scale while the glow decays on its own.
        switch (state) {
            case 0:
                slotPulse[slot] = 0.0F;
                break;
            case 1:
                slotPulse[slot] = 0.0F;
                break;
        }
        slotState[slot] = state;
    }

    /** 슬롯 스프라이트 프레임 그리기 헬퍼 */
    private void drawSlotSprite(FrameSet frameSet, int index, int slot, float x, float y, float scale, boolean glow, float glowScale, int flags) {
        // Scales about the frame centre. For a 180-wide frame at scale 1.1 the drawn width is 198
        // and drawX moves left by 9.
        float scaledW = frameSet.frames[index].width * scale;
        float scaledH = frameSet.frames[index].height * scale;
        float drawX = x - (scaledW - frameSet.frames[index].width) / 2.0F;
        float drawY = y - (scaledH - frameSet.frames[index].height) / 2.0F;
        renderer.drawGlyphSized(frameSet, index, drawX, drawY, scaledW, scaledH);

        // glow 효과
        if (glow && slotGlow[slot] > 0.0F) {
            float glowAlpha = slotGlow[slot];
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE); // additive
            TextRenderer.setTintColor(glowAlpha, glowAlpha, glowAlpha, glowAlpha);
            // commonImage frame 4 회전 그리기
            float cx = drawX + (frameSet.frames[index].width / 2) * scale;
            float cy = drawY + (frameSet.frames[index].height / 2) * scale;
            renderer.drawGlyphFlippedQuad(GameView.commonImage, 4, cx, cy,
                    GameView.commonImage.frames[4].width / 2,
                    GameView.commonImage.frames[4].height / 2,
                    slotAngles[slot], scale * glowScale);
            // Restores the white tint and the ONE, ONE_MINUS_SRC_ALPHA blend, so later draws are
            // not added on top.
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    /** 슬롯 그리기 */
    private void drawSlot(int slot) {
        float x = slotRects[slot][0];
        float y = slotRects[slot][1];
        float scale = 1.0F;
        // Idle slots scale by 1 + slotPulse, except slots 3 and 5 which stay at 1. During a press
        // the pulse grows the scale to 1.1 up to 5 and shrinks it back by 10, so pulse 7 gives 1 +
        // 3 * 0.02 = 1.06.
        switch (slotState[slot]) {
            case 0:       // 펄스 애니메이션
                if (slot == 3 || slot == 5) {
                    scale = 1.0F;
                } else {
                    scale = 1.0F + slotPulse[slot];
                }
                break;
            case 1:       // 눌림 맥동 애니메이션
                if (slotPulse[slot] < 5.0F) {
                    scale = 1.0F + slotPulse[slot] * 0.02F;
                } else {
                    scale = 1.0F + (10.0F - slotPulse[slot]) * 0.02F;
                }
                break;
        }
        // Slots 0 to 2 draw toyAtlas frames 21 to 23 only outside the result view, and only the
        // active one glows. Slot 3 uses the battle scene's default atlas, slot 4 appears only in
        // the result view and slot 5 only while finished.
        switch (slot) {
            case 0:
            case 1:
            case 2:
                if (!StageClearScene.showResult) {
                    if (activeSlot == slot) {
                        drawSlotSprite(toyAtlas, slot + 21, slot, x, y, scale, true, 1.35F, 0);
                    } else {
                        drawSlotSprite(toyAtlas, slot + 21, slot, x, y, scale, false, 1.35F, 0);
                    }
                }
                break;
            case 3:
                drawSlotSprite(resources.defaultAtlas, 2, slot, x, y, scale, true, 1.0F, 0);
                break;
            case 4:
                if (StageClearScene.showResult) {
                    drawSlotSprite(toyAtlas, 38, slot, x, y, scale, true, 1.35F, 0);
                }
                break;
            case 5:
                if (StageClearScene.finished) {
                    drawSlotSprite(toyAtlas, 50, slot, x, y, scale, false, 1.0F, 0);
                }
                break;
        }
    }

    /** 주어진 타입의 장난감 개수 */
    private int countItems(int type) {
        int count = 0;
        // Scans the first toyManager.count toys and counts those whose variant equals
        // toTypeIndex(type). drawHud calls it for types 0 to 2 every frame.
        for (int i = 0; i < game.toyManager.count; i++) {
            if (game.toyManager.toTypeIndex(type) == game.toyManager.toys[i].variant) {
                count++;
            }
        }
        return count;
    }

    /** 슬롯 클릭 처리 */
    private void onSlotPressed(int slot) {
        // Only slot 3 ever enters state 1, so this blocks repeat presses of it during its 10-tick
        // bounce.
        if (slotState[slot] != 0) return;
        switch (slot) {
            case 0:
            case 1:
            case 2:
                // Picking a target slot falls through to the phase toggle below, as does slot 4.
                activeSlot = slot;
                break;
            case 3:
                // Setting effectsDone stops finished-mode movement in updatePhase until something
                // clears it.
                game.effectsDone = true;
                Sound.PlayEffSnd(60);
                setSlotState(slot, 1);
                Sound.PlayEffSnd(9);
                return;
            case 4:
                break;
            case 5:
                // Slot 5 flips finished and sets speed to 11 while finished and 15 otherwise. It
                // does not change the phase.
                StageClearScene.finished = !StageClearScene.finished;
                Sound.PlayEffSnd(9);
                if (StageClearScene.finished) {
                    speed = 11.0F;
                    return;
                }
                speed = 15.0F;
                return;
            default:
                return;
        }
        // From phase 1 or 2 this returns to phase 0. From phase 0 it enters phase 1, which fires
        // once through refreshGauge.
        if (phase != 2 && phase != 1) {
            setPhase(1);
        } else {
            setPhase(0);
        }
    }

    /**
     * Fires a shot through the shot manager, passing the current slotY and 3. setPhase calls this
     * on every entry to phase 1.
     */
    private void refreshGauge() {
        game.shotManager.fire(slotY, 3);
    }

    /** 애니메이션 phase 업데이트 — 타겟 이동과 대기 모션 */
    private void updatePhase() {
        switch (phase) {
            case 0:       // 타겟 이동
                // Phase 0 plays frames 40 to 90, then holds at 90 and rocks the rifle. The offset
                // goes 0, -0.5, -1, then alternates between -0.5 and -1 each tick.
                if (++frame > phaseLoop) {
                    frame = phaseLoop;
                    if (rifleOffset[1] == 0.0F) {
                        rifleOffset[0] -= 0.5F;
                        if (rifleOffset[0] <= -1.0F) rifleOffset[1] = 1.0F;
                    } else {
                        rifleOffset[0] += 0.5F;
                        rifleOffset[1] = 0.0F;
                    }
                }
                // In finished mode the target moves only while toys remain, effectsDone is clear,
                // the countdown is over and time is left. A toy near slotX ends the sweep at once,
                // and otherwise it ends past x 1250.
                if (StageClearScene.finished) {
                    if (game.toyManager.count > 0 && !game.effectsDone
                            && elapsed > READY_FRAME && game.timers[0] > 0) {
                        if (game.toyManager.hasToyNear(slotX)) {
                            setPhase(1);
                        } else {
                            slotX += speed + speed * 0.06F;
                            // slotY comes from MiscUtils.angleDegrees between the pivot (125, 183)
                            // and (slotX, screenWidth). drawTarget uses it as the rotation of the
                            // first frame, and refreshGauge passes it to the shot.
                            slotY = MiscUtils.angleDegrees(125.0F, 183.0F, slotX, StageConstants.screenWidth);
                            slotAngle = (slotAngle + 10.0F) % 360.0F;
                            if (slotX > 1250) setPhase(1);
                        }
                    }
                } else if (pendingTarget < 0) {
                    setPhase(1);
                } else {
                    slotX += speed + speed * 0.06F;
                    slotY = MiscUtils.angleDegrees(125.0F, 183.0F, slotX, StageConstants.screenWidth);
                    slotAngle = (slotAngle + 10.0F) % 360.0F;
                    if (slotX > StageBattle.designWidth + 50) setPhase(1);
                }
                break;
            case 1:
                // In finished mode phase 1 can jump straight back to 0 under the same conditions
                // that let phase 0 move.
                if (StageClearScene.finished && game.toyManager.count > 0 && !game.effectsDone
                        && elapsed > READY_FRAME && game.timers[0] > 0) {
                    setPhase(0);
                }
                // Starting from frame 91 this takes 16 ticks, since 107 > 106. setPhase(2) then
                // sets the range to 0..38 and frame to 0.
                if (++frame > phaseEnd + 15) {
                    phaseEnd = 123;
                    frame = phaseEnd;
                    phaseLoop = 139;
                    setPhase(2);
                }
                break;
            case 2:
                // Phase 2 loops frames 0 to 38 until a target is pending, or in finished mode
                // until the movement conditions hold.
                if (++frame > phaseLoop) frame = phaseEnd;
                if (StageClearScene.finished) {
                    if (game.toyManager.count > 0 && !game.effectsDone
                            && elapsed > READY_FRAME && game.timers[0] > 0) {
                        setPhase(0);
                    }
                } else if (pendingTarget >= 0) {
                    setPhase(0);
                }
                break;
        }
    }

    /** 남은 시간 표시 */
    private void drawScore() {
        // Centres the readout around designWidth / 2 + 20. The assumed width grows by 20 for each
        // tier at 10000 and 100000.
        float hudCenterX = StageBattle.designWidth / 2 + 20;
        float glyphW = toyAtlas.frames[8].width;
        float totalW;
        if (game.timers[0] >= 100000) {
            totalW = glyphW + 114.0F;
        } else if (game.timers[0] >= 10000) {
            totalW = glyphW + 94.0F;
        } else {
            totalW = glyphW + 74.0F;
        }
        float scoreX = hudCenterX - totalW / 2.0F;
        float scoreScale = 1.0F;
        // Below 10000 the digits turn red and grow to 1.2. The tint is reset at the end so later
        // glyphs are not red.
        if (game.timers[0] < 10000) {
            scoreScale = 1.2F;
            TextRenderer.setTintColor(1.0F, 0.0F, 0.0F, 1.0F);
        }
        renderer.drawGlyph(toyAtlas, 8, scoreX, 22.0F);
        float numX = scoreX + (toyAtlas.frames[8].width + 7);
        if (game.timers[0] >= 10000) {
            // The leading digit is taken modulo 100000, so it ranges 0 to 9. For 45320 the glyphs
            // are 4, 5, frame 20, 3, 2; the units digit is never drawn.
            int digit5 = (game.timers[0] % 100000) / 10000;
            renderer.drawGlyphFlippedScaled(toyAtlas, digit5 + 10, numX, 22.0F, scoreScale);
            numX += 20.0F * scoreScale;
        }
        // Digits are toyAtlas frames 10 to 19 and frame 20 is the separator. For example, 9850
        // draws 9, the separator, 8 and 5 in red.
        int digit4 = (game.timers[0] % 10000) / 1000;
        renderer.drawGlyphFlippedScaled(toyAtlas, digit4 + 10, numX, 22.0F, scoreScale);
        numX += 24.0F * scoreScale;
        renderer.drawGlyphFlippedScaled(toyAtlas, 20, numX, 22.0F, scoreScale);
        numX += 10.0F * scoreScale;
        int digit3 = (game.timers[0] % 1000) / 100;
        renderer.drawGlyphFlippedScaled(toyAtlas, digit3 + 10, numX, 22.0F, scoreScale);
        int digit2 = (game.timers[0] % 100) / 10;
        renderer.drawGlyphFlippedScaled(toyAtlas, digit2 + 10, numX + 24.0F * scoreScale, 22.0F, scoreScale);
        if (game.timers[0] < 10000) {
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /** 시작 카운트다운과 남은 시간 관리 */
    private void updateGame() {
        // elapsed stops at startAnim's animationCount - 1, the same bound drawTarget uses to stop
        // drawing the countdown.
        int maxCountdown = startAnim.animationCount;
        if (elapsed < maxCountdown - 1) {
            elapsed++;
        }
        if (elapsed <= READY_FRAME) {
            // Sounds 7 and 8 play on countdown frames 70 and 149. If startAnim has fewer than 151
            // frames, elapsed never passes READY_FRAME and the timer never drains.
            if (elapsed == 70) Sound.PlayEffSnd(7);
            if (elapsed == 149) Sound.PlayEffSnd(8);
        } else if (game.timers[0] > 0) {
            // 값이 인코딩된 사본과 다르면 변조로 처리
            if ((!StageClearScene.resultShown && game.timers[0] > 60000)
                    || game.encodedScore != NativeUtils.Net_Encode(game.timers[0])) {
                GameView.setPendingScene(10000);
                game.clearSignal = true;
            }
            // Drains 16 per tick and clamps at 0. The encoded copy is refreshed right after, so
            // the next tick's comparison matches.
            game.timers[0] -= 16;
            if (game.timers[0] <= 0) {
                game.timers[0] = 0;
                // Clearing pendingTarget lets the phase cycle settle in phase 2 once time is up
                // outside finished mode.
                pendingTarget = -1;
            }
            game.encodedScore = NativeUtils.Net_Encode(game.timers[0]);
            if (game.timers[0] < 10000 && !speedWarned) {
                Sound.PlayEffSnd(4);
                speedWarned = true;
            }
        } else if (game.resultDelay > 0) {
            if (game.resultDelay == 90) Sound.PlayEffSnd(5);
            if (--game.resultDelay == 1) {
                if (game.encodedTotal != NativeUtils.Net_Encode((int)scores[1])) {
                    GameView.setPendingScene(10000);
                    game.clearSignal = true;
                } else if (game.sessionSeed != NativeUtils.Net_Encode(score)) {
                    GameView.setPendingScene(10000);
                    game.clearSignal = true;
                } else {
                    StageClearScene.resultShown = true;
                    Network.sendUpgradeRequest((int)(scores[1] * 100.0F));
                }
            }
        }
    }

    /** 슬롯 터치 히트 테스트 */
    public int hitTestSlot(float x, float y) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Slots 0 to 2 take touches only outside the result view and slot 4 only inside it.
            // Slots 3 and 5 take touches in both.
            if ((!StageClearScene.showResult || i >= 3) && (StageClearScene.showResult || i != SLOT_BONUS)) {
                float rx, ry;
                // Slot 4's box starts 100 pixels up and left of its position, the others 5. Each
                // box is 10 pixels larger than the slot's size.
                if (i == SLOT_BONUS) {
                    rx = slotRects[i][0] - 100;
                    ry = slotRects[i][1] - 100;
                } else {
                    rx = slotRects[i][0] - 5;
                    ry = slotRects[i][1] - 5;
                }
                // No touch counts before the countdown ends or after the timer reaches 0.
                if (elapsed > READY_FRAME && game.timers[0] > 0) {
                    if (MiscUtils.isPointInRect(rx, ry, slotRects[i][2] + 10, slotRects[i][3] + 10, x, y)) {
                        // Slots 3 and 5 act and keep scanning the later slots, so the caller gets
                        // -1 for them. A hit on slots 0 to 2 or 4 returns its index, or returns -1
                        // without acting while finished.
                        if (i == 3 || i == 5 || !StageClearScene.finished) {
                            onSlotPressed(i);
                            if (i == 3 || i == 5) continue;
                            return i;
                        }
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    // ========== 공개 메서드 ==========

    /** 장난감 사격 리소스 로드 */
    public void loadResources() {
        // Allocates every asset this scene draws. Ticking or drawing before this would dereference
        // null atlases and sprites.
        resources.defaultAtlas = new FrameSet();
        GameView.loadFrameSet(resources.defaultAtlas, "game_default.ida");
        toyAtlas = new FrameSet();
        GameView.loadFrameSet(toyAtlas, "toygame.ida");
        playerAnim = new Sprite();
        if (GameView.saveData.currentSlot == 0) {
            GameView.loadSprite(playerAnim, "josuck.fda");
        } else {
            GameView.loadSprite(playerAnim, "aebong.fda");
        }
        resources.shotSprite = new Sprite();
        GameView.loadSprite(resources.shotSprite, "ef_shot00.fda");
        resources.shotHitSprite = new Sprite();
        GameView.loadSprite(resources.shotHitSprite, "ef_shothit.fda");
        rifleAtlas = new FrameSet();
        // The rifle atlas number comes from the current slot's weights entry, formatted as two
        // digits, so 7 loads rifle07.ida.
        GameView.loadFrameSet(rifleAtlas, String.format("rifle%02d.ida",
                GameView.saveData.weights[GameView.saveData.currentSlot]));
        // The shots (ShotManager.drawShot) draw from the battle scene's rifle: here, this one.
        resources.rifleAtlas = rifleAtlas;
        superAnim = new Sprite();
        GameView.loadSprite(superAnim, "toysuper.fda");
        mentAnim = new Sprite();
        GameView.loadSprite(mentAnim, "toysuper_ment.fda");
        startAnim = new Sprite();
        GameView.loadSprite(startAnim, "toystart.fda");
    }

    /** 애니메이션 phase 설정 */
    public void setPhase(int p) {
        this.phase = p;
        // Phase 0 plays 40..90 and restarts the target at x 125 with no spin. Phase 1 plays from
        // 91 and fires once. Phase 2 loops 0..38.
        switch (phase) {
            case 0:
                phaseEnd = 40;
                phaseLoop = 90;
                slotX = 125.0F;
                slotY = MiscUtils.angleDegrees(125.0F, 183.0F, slotX, StageConstants.screenWidth);
                slotAngle = 0.0F;
                break;
            case 1:
                refreshGauge();
                phaseEnd = 91;
                phaseLoop = 139;
                break;
            case 2:
                phaseEnd = 0;
                phaseLoop = 38;
                break;
        }
        // Every phase change recentres the rifle and stops its rocking, then starts frame at the
        // phase's first frame.
        float[] tmp = rifleOffset;
        rifleOffset[1] = 0.0F;
        tmp[0] = 0.0F;
        frame = phaseEnd;
    }

    /** 장난감 사격 리소스 해제 */
    public void releaseResources() {
        // Frees and nulls the assets loadResources made, including the shared ones on the battle
        // scene, so loadResources must run again before the next draw.
        SpriteLoader.releaseFrameSet(resources.defaultAtlas);
        resources.defaultAtlas = null;
        SpriteLoader.releaseFrameSet(toyAtlas);
        toyAtlas = null;
        SpriteLoader.releaseSheet(playerAnim);
        playerAnim = null;
        SpriteLoader.releaseSheet(resources.shotSprite);
        resources.shotSprite = null;
        SpriteLoader.releaseSheet(resources.shotHitSprite);
        resources.shotHitSprite = null;
        SpriteLoader.releaseFrameSet(rifleAtlas);
        rifleAtlas = null;
        SpriteLoader.releaseSheet(superAnim);
        superAnim = null;
        SpriteLoader.releaseSheet(mentAnim);
        mentAnim = null;
        SpriteLoader.releaseSheet(startAnim);
        startAnim = null;
    }

    /** 장난감 사격 상태 초기화 */
    public void reset() {
        activeSlot = 0;
        // Starts in the idle loop with no pending target. shakePhase, slotAngles and the scores
        // array keep their old values.
        setPhase(2);
        pendingTarget = -1;
        speed = 15.0F;
        score = 0;
        // Keeps the encoded copy in step with score 0, so the check in updateGame matches.
        game.sessionSeed = NativeUtils.Net_Encode(0);
        // Returning each slot to state 0 also zeroes its pulse, and its glow is cleared here as
        // well.
        for (int i = 0; i < SLOT_COUNT; i++) {
            setSlotState(i, 0);
            slotGlow[i] = 0.0F;
        }
        superFrame = 0;
        mentFrame = 0;
        shakeFrame = 0;
        shakeOffset = 0.0F;
        elapsed = 0;
        resultScale = 0.0F;
        resultPhase = 0;
        speedWarned = false;
        resources.particleCount = 0;
        resources.effectCount = 0;
        resources.bubbleCount = 0;
    }

    /** 배경과 toysuper 애니메이션 그리기 */
    public void drawToyFrame() {
        renderer.drawGlyph(toyAtlas, 6, 0.0F, 0.0F);
        // toysuper.fda
        renderer.drawSprite(superAnim, 0.0F, -25.0F, superFrame);
    }

    /** 장난감 사격 타겟 렌더 */
    public void drawTarget() {
        // Only phase 0 shows the rotating frame and the moving target.
        if (phase == 0) {
            // The first frame rotates by slotY about its pivot placed at (125, 183). The
            // projection is reset before the target is drawn.
            renderer.setViewport(0, 0, StageBattle.designWidth, StageConstants.screenWidth);
            // Each target slot owns two consecutive frames, so activeSlot 1 uses 26 for the
            // rotating frame and 27 for the target.
            int slotIndex = activeSlot * 2 + 24;
            renderer.drawGlyphTiled(toyAtlas, slotIndex, 125 - toyAtlas.frames[slotIndex].pivotX,
                    183 - toyAtlas.frames[slotIndex].pivotY,
                    toyAtlas.frames[slotIndex].pivotX, toyAtlas.frames[slotIndex].pivotY, slotY);
            renderer.resetProjection();
            float targetX = slotX - toyAtlas.frames[slotIndex + 1].pivotX;
            // The target's pivot sits at (slotX, screenWidth) and it spins by slotAngle.
            float targetY = StageConstants.screenWidth - toyAtlas.frames[slotIndex + 1].pivotY;
            renderer.drawGlyphTiled(toyAtlas, slotIndex + 1, targetX, targetY,
                    toyAtlas.frames[slotIndex + 1].pivotX, toyAtlas.frames[slotIndex + 1].pivotY, slotAngle);
        }
        // toysuper_ment.fda
        renderer.drawSprite(mentAnim, -25.0F, -25.0F, mentFrame);
        // 시작 카운트다운 (toystart.fda)
        int maxTime = startAnim.animationCount;
        // The countdown sprite uses elapsed as its frame and disappears once elapsed reaches its
        // last index.
        if (elapsed < maxTime - 1) {
            renderer.drawSprite(startAnim, 0.0F, 0.0F, elapsed);
        }
    }

    /** 장난감 사격 라이플 + 플레이어 렌더 */
    public void drawRifle() {
        // 라이플 총 (rifle%02d.ida)
        SpriteDrawer.setCurrentTarget(rifleAtlas);
        // The remap is set before the player sheet is drawn. Its index is currentSlot * 2 + 6, so
        // slot 1 gives 8.
        SpriteDrawer.addRemap(GameView.saveData.currentSlot * 2 + 6, 0);
        // josuck/aebong.fda
        renderer.drawSprite(playerAnim, rifleOffset[0] + 0.0F, 0.0F, frame);
        // toygame frame 5
        renderer.drawGlyph(toyAtlas, 5, -4.0F, 493 - toyAtlas.frames[5].height);
    }

    /** 장난감 사격 HUD 그리기 */
    public void drawHud() {
        drawScore();
        renderer.drawGlyph(toyAtlas, 7, 0.0F, StageConstants.screenWidth);
        // Outside the result view the HUD shows three type icons with counts from countItems.
        // Inside it shows a different fixed set of panels.
        if (!StageClearScene.showResult) {
            renderer.drawGlyph(toyAtlas, 34, 28.0F, 505.0F);
            renderer.drawGlyph(toyAtlas, 35, 941.0F, 511.0F);
            renderer.drawGlyph(toyAtlas, 36, 21.0F, 657.0F);
            for (int i = 0; i < 3; i++) {
                renderer.drawGlyph(toyAtlas, i + 43, i * 246 + 283, 500.0F);
                renderer.drawNumber(i * 248 + 364, 507.0F, countItems(i),
                        toyAtlas, -1, 0, 20, 10, 0.7F);   // 타입별 개수
            }
        } else {
            renderer.drawGlyph(toyAtlas, 37, 21.0F, 657.0F);
            renderer.drawGlyph(toyAtlas, 39, 406.0F, 515.0F);
            renderer.drawGlyph(toyAtlas, 40, 574.0F, 566.0F);
            renderer.drawGlyph(toyAtlas, 49, 945.0F, 516.0F);
        }
        // 점수 숫자 (game_default.ida +67)
        renderer.drawGlyphSized(resources.defaultAtlas, 67, 15.0F, 5.0F, 66.0F, 66.0F);
        // Shows the eased scores[0], so the number counts up toward scores[1] as tick runs.
        renderer.drawNumberGrouped(83.0F, 13.0F, (int) scores[0], resources.defaultAtlas,
                -5, 0, 0, 53, 63, 1.0F, 1.0F);
        // A score above 1 shows and moves with shakeOffset. In shakePhase 4 its tint fades with
        // shakeFrame, so 10 gives 1.0 and 5 gives 0.5.
        if (score > 1) {
            if (shakePhase == 4) {
                float glowAlpha = shakeFrame * 0.1F;
                TextRenderer.setTintColor(glowAlpha, glowAlpha, glowAlpha, glowAlpha);
            }
            renderer.drawGlyph(toyAtlas, 30, 322.0F, 135.0F + shakeOffset);
            renderer.drawNumberInt(327.0F, 136.0F + shakeOffset, score, toyAtlas, -2, 0, 10, 10);
            if (shakePhase == 4) {
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
        // 슬롯 HUD 그리기
        for (int i = 0; i < SLOT_COUNT; i++) {
            drawSlot(i);
        }
    }

    /** 애니메이션 업데이트 */
    public void tick() {
        // 흔들림 후 페이드 아웃
        switch (shakePhase) {
            // The offset moves by -3, -6, -9, then +6, +12, +18, then -3, -6, -9, ending back at 0
            // before a 121-tick hold.
            case 0:
                shakeOffset -= (float) ((shakeFrame + 1) * 3);
                if (shakeFrame++ >= 2) { shakePhase = 1; shakeFrame = 0; }
                break;
            case 1:
                shakeOffset += (float) ((shakeFrame + 1) * 6);
                if (shakeFrame++ >= 2) { shakePhase = 2; shakeFrame = 0; }
                break;
            case 2:
                shakeOffset -= (float) ((shakeFrame + 1) * 3);
                if (shakeFrame++ >= 2) { shakePhase = 3; shakeFrame = 0; }
                break;
            case 3:
                if (shakeFrame++ >= 120) { shakePhase = 4; shakeFrame = 10; }
                break;
            case 4:
                // Once the fade passes 0, score and its encoded copy are cleared. Because
                // shakeFrame keeps falling, they are cleared again on every later tick.
                if (shakeFrame-- <= 0) {
                    score = 0;
                    game.sessionSeed = NativeUtils.Net_Encode(score);
                }
                break;
        }
        // Moves a tenth of the gap, or 1 when the gap is under 10, and clamps at the target. From
        // 0 toward 100 it goes 10, 19, 27.1 and so on.
        if (scores[0] < scores[1]) {
            if (scores[1] - scores[0] < 10.0F) {
                scores[0] += 1.0F;
            } else {
                scores[0] += (scores[1] - scores[0]) / 10.0F;
            }
            if (scores[0] >= scores[1]) scores[0] = scores[1];
        }
        // toysuper_ment 애니메이션
        if (mentFrame++ >= mentAnim.animationCount - 1) mentFrame = 0;
        // toysuper 애니메이션
        if (superFrame++ >= superAnim.animationCount - 1) superFrame = 0;
        // updatePhase reads pendingTarget and the timer before updateGame changes them on this
        // tick.
        updatePhase();
        updateGame();
        // 슬롯 애니메이션
        for (int i = 0; i < SLOT_COUNT; i++) {
            switch (slotState[i]) {
                case 0:
                    // 슬롯 3, 5는 펄스 없음
                    if (i != 3 && i != 5) {
                        // A slot pulses and brightens while a target is pending if it is the
                        // active slot or slot 4. Other slots shrink back by 0.01 a tick and lose
                        // their glow when the pulse reaches 0.
                        if (pendingTarget >= 0 && (activeSlot == i || i == SLOT_BONUS)) {
                            if (slotPulse[i] < 0.1F) {
                                slotPulse[i] += 0.01F;
                                slotGlow[i] += 0.1F;
                            }
                            slotAngles[i] = (slotAngles[i] + 5.0F) % 360.0F;
                        } else if (slotPulse[i] > 0.0F) {
                            // 비활성 → 복원
                            slotPulse[i] -= 0.01F;
                            slotGlow[i] -= 0.1F;
                            if (slotPulse[i] <= 0.0F) {
                                slotGlow[i] = 0.0F;
                            }
                            slotAngles[i] = (slotAngles[i] + 5.0F) % 360.0F;
                        }
                    }
                    break;
                case 1:
                    // A press bounce lasts 10 ticks before returning to idle.
                    if ((slotPulse[i] += 1.0F) >= 10.0F) setSlotState(i, 0);
                    break;
            }
        }
    }

    /** 장난감 사격 결과 화면 렌더 */
    public void drawResult() {
        // 어두운 배경
        renderer.setVertexColor(0.0F, 0.0F, 0.0F, 0.7F);
        // Dims the whole 1200 x 720 screen with 70% black behind the panel.
        renderer.drawRect(0.0F, 0.0F, 1200.0F, 720.0F);
        // 타이틀 (frame 47)
        float titleX = (1200.0F - toyAtlas.frames[47].width * resultScale) / 2.0F;
        float titleY = 358.0F - (toyAtlas.frames[47].height / 2) * resultScale;
        renderer.drawGlyphFlippedScaled(toyAtlas, 47, titleX, titleY, resultScale);
        renderer.drawNumberGrouped(titleX + 605.0F * resultScale, titleY + 77.0F * resultScale,
                (int) scores[1], resources.defaultAtlas, -5, 0, 0, 53, 63, resultScale, resultScale);
        textRenderer.setTextStyle(1, 18, 255, 246, 0, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        // Only languages 0 and 1 draw the score line, with scores[1] shown to two decimals, so
        // 12.5 appears as 12.50.
        switch (GameView.language) {
            case 0: // 한국어
                {
                    textRenderer.drawTextScaled("내 점수: " + String.format("%.2f", scores[1]),
                            titleX + 632.0F * resultScale, titleY + 152.0F * resultScale, 20, -1, resultScale, resultScale);
                    break;
                }
            case 1: // 영어
                {
                    textRenderer.drawTextScaled("My score: " + String.format("%.2f", scores[1]),
                            titleX + 632.0F * resultScale, titleY + 152.0F * resultScale, 20, -1, resultScale, resultScale);
                    break;
                }
        }

        // While the panel is still zooming the button is a plain scaled glyph. Once resultPhase is
        // 1 it is drawn through the block panel at full size.
        if (resultPhase == 0) {
            renderer.drawGlyphFlippedScaled(toyAtlas, 48, titleX + 339.0F * resultScale,
                    titleY + 216.0F * resultScale, resultScale);
        } else {
            GameView.sceneManager.blockPanel.drawButton(toyAtlas, 48, titleX + 339.0F * resultScale,
                    titleY + 216.0F * resultScale, 350, 0);
        }
    }

    /** 결과 화면 확대 전환 */
    public void updateResult() {
        switch (resultPhase) {
            case 0:
                // Closes a quarter of the gap each tick, so from 0 it goes 0.25, 0.4375, 0.578125,
                // and snaps to 1 once within 0.001.
                resultScale += (1.0F - resultScale) / 4.0F;
                if (resultScale >= 0.999F) {
                    resultScale = 1.0F;
                    resultPhase = 1;
                }
                break;
        }
    }
}
