/*
 * Draws and animates the battle screen around a StageBattle. It covers the button bar, the energy
 * and health gauges, hero aiming and firing, floating numbers, short effects, collectible
 * particles, goal read-outs, and the result and defeat panels. load() fetches the art, reset()
 * prepares a battle, and update() runs once per tick beside the draw methods until release() frees
 * the art. Three fixed pools of 30 EffectEntry objects (effects, bubbles, particles) are appended
 * at index count by the add methods and compacted in order by the remove methods. Taps reach
 * onTouch, which hit-tests the eleven button slots and routes to onUnitTapped; that spends
 * waveGauge energy and drives stage.unitManager, with much state shared through StageBattle,
 * GameView, MissionText and static fields.
 */
package com.obreto.ms.kr.battle;

import android.opengl.GLES11;

import com.landetix.nativeengine.NativeUtils;
import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteDrawer;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.GuildChat;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.StageBattle;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkTimer;
import com.obreto.ms.kr.ui.ChapterMap;
import com.obreto.ms.kr.ui.MenuScreen;
import com.obreto.ms.kr.ui.PriceTable;
import com.obreto.ms.kr.ui.SkillIcons;

/**
 * 전투 장면
 */
public class BattleScene {
    public static final int KIND_NONE = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public static final int KIND_FIVE = 5;
    public static final int KIND_SIX = 6;
    public static final int KIND_SEVEN = 7;
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TEN = 10;
    public static final int TYPE_ELEVEN = 11;
    public static final int TYPE_TWELVE = 12;
    public static final int TYPE_THIRTEEN = 13;
    public static final int SLOT_COUNT = 4;
    public static final int EFFECT_SLOTS = 5;
    public static final int BUBBLE_LIMIT = 30;
    public static final int LANE_ZERO = 0;
    public static final int LANE_ONE = 1;
    public static final int LANE_TWO = 2;
    public static final int LANE_THREE = 3;
    private static final int INTRO_FRAMES = 11;
    private static final int NO_SLOT = -1;
    private static final int PHASE_IDLE = 0;
    private static final int PHASE_RUN = 1;
    private static final int PHASE_DONE = 2;
    /**
     * When true, drawResultScreen moves the whole reward row 58 px to the left and shows an extra
     * "+1" reward with its own spinning glow.
     */
    public static boolean showExtras;
    public static boolean macroRunning = false;
    /**
     * Static table of background layers, replaced by every constructor call, so all instances
     * share the most recently built one. findSpriteIndex looks up a layer id in its levels array,
     * and the draw code then reads frameSet and the weights (x, y) pair at the found index.
     */
    public static TableData enemyPool;
    /**
     * Pixel range of the warning bubble's shake, static and so shared by every instance.
     * updateBubbleSlot sets it to 60 when a bubble starts and divides it by 1.2 each tick until it
     * drops to 1 or less, then zeroes it.
     */
    private static float shakeAmount;
    public FrameSet uiAtlas;
    public FrameSet defaultAtlas;
    public FrameSet soldierLevelAtlas;
    Sprite heroSprite;
    public Sprite shotSprite;
    public Sprite shotHitSprite;
    Sprite ufoSprite;
    Sprite skillSprite;
    Sprite endSprite;
    Sprite levelUpSprite;
    Sprite robotSprite;
    Sprite starSprite;
    Sprite macroTouchSprite;
    public FrameSet rifleAtlas;
    FrameSet[] bubbleAtlases;
    Sprite macroBlackSprite;
    /**
     * Frame index into macroBlackSprite, advanced by updateIntro in states 0 and 2 and held in
     * state 1.
     */
    int introTimer;
    /**
     * Base step of the aim marker per tick, raised by 6% in updatePhase; reset() and the auto-aim
     * toggle use 11 with auto aim on and 15 with it off.
     */
    public float scrollSpeed;
    public int bonusCount;
    /**
     * Horizontal scroll of background layer 4. updateScrollShake advances and wraps it, and
     * drawMonsterScroll subtracts it from the layer's x.
     */
    float groundOffset;
    /**
     * Vertical bob of background layer 5, moving between 0 and 7 in steps of 0.125; bobUp holds
     * the current direction.
     */
    float bobOffset;
    boolean bobUp;
    public int effectCount;
    public int bubbleCount;
    public int particleCount;
    /**
     * Counts down one per tick in update(). While it is above 10 the ground and layer 2 jitter by
     * a few pixels, and drawOverlay draws layer 2 with alpha 0.05 per remaining tick, so 20 gives
     * full strength.
     */
    public int fadeTimer;
    public int tutorialTimer;
    public int pulseTimer;
    /**
     * Ticks since reset(). It drives the intro script in update(), the UFO intro frame in
     * drawOverlay, and the 180-tick delay before the first tutorial prompt.
     */
    public int battleTick;
    /**
     * Next row of stage.simulator.queue that the intro script spawns; reset() puts it back to 0.
     */
    public int eventIndex;
    public boolean introActive;
    /**
     * -1 while no hero attack plays; any other value makes updateHeroSkill step skillSprite and
     * the skill timeline, and drawSkillEffect show it.
     */
    public int heroAttackId;
    public int stageBannerTick;
    public int stageBannerStep;
    public boolean stageBannerShown;
    /**
     * Vertical offset added to the hero sprite, the ground and layer 2, the HP bar above it and
     * the stage banner.
     */
    public float offsetY;
    /**
     * 0 when idle; 1 and 2 are the two steps in which drawMessageBanner plays macroTouchSprite and
     * then acts when each play ends.
     */
    public int startPhase;
    public int startAnimTick;
    /**
     * Current hero sprite frame. setPhase sets the scrollStart..scrollEnd range it walks, and
     * drawHeroSprite draws it.
     */
    int scrollFrame;
    /**
     * Hero action phase: 0 aiming, 1 firing, 2 idle. The frame ranges for each are set in
     * setPhase.
     */
    int scrollPhase;
    int scrollStart;
    int scrollEnd;
    /**
     * X position of the aim marker, reset to 125 on entering phase 0 and advanced each aiming tick
     * until it fires or passes screenWidth + 50.
     */
    float scrollPos;
    /**
     * Launcher angle from MiscUtils.angleDegrees between the pivot (125, 183) and the marker at
     * (scrollPos, StageConstants.screenWidth). drawHudTop rotates the launcher glyph by it, and
     * applyScroll passes it to stage.shots.fire.
     */
    float scrollX;
    float scrollAngle;
    /**
     * Only read when auto aim is off: a value of 0 or more starts or keeps aiming, and a negative
     * value fires. Slot 0's glow also follows it, and reset() sets it to -1.
     */
    public int pendingWave;
    /**
     * Soldier slot that auto mode tries next; it advances 0, 1, 2, 0 only after a successful
     * spawn.
     */
    private int towerFireIndex;
    /**
     * Ticks left before auto mode may spawn another soldier, set to 30 after each spawn.
     */
    private int towerFireDelay;
    /**
     * Frame of skillSprite being played, compared against the keyframes in
     * StageConstants.skillTimeline.
     */
    private int skillFrame;
    /**
     * Index of the next skill timeline keyframe, capped at 5 so at most six rows are used per
     * attack.
     */
    private int skillStep;
    /**
     * Draw scale of the stage banner glyph, animated by updateStageBanner.
     */
    private float heroScale;
    private int stageBannerFrame;
    /**
     * Horizontal slide value driven through wavePhase 0 to 2 before the zoom steps start.
     */
    private float slideX;
    /**
     * Panel scale passed to drawResultScreen and drawDefeatScreen. zoomX starts at 0 so the panel
     * grows from nothing in width, and zoomY squashes to 0.95 before both settle at 1.
     */
    private float zoomX;
    private float zoomY;
    private float slideSpeed;
    /**
     * Capped at 30; phases 6 and 10 may not finish until it reaches 30, which gives the result
     * panel a minimum hold.
     */
    private int animTimer;
    /**
     * Score shown on the result panel, counted up toward (int) stage.elapsed in phase 6.
     */
    private int displayedScore;
    /**
     * -1 hides the level-up sprite; 0 or more is its current frame, advanced from wavePhase 10.
     */
    private int levelUpFrame;
    /**
     * Cycles 0, 1, 2 during the score count-up so the tick sound plays every third tick.
     */
    private int tickToggle;
    /**
     * Moves toward 0 in steps of 2 while autoDeploy is on and toward 30 while it is off.
     */
    private int pauseTimer;
    /**
     * -1 hides the top wave banner; showWaveBanner sets 0 and update() advances it through
     * StageConstants.bannerTimings.
     */
    private int waveBannerTimer;
    private int waveBannerId;
    private int waveBannerSub;
    /**
     * Tick counter for the timed tutorial prompts in checkAchievementTrigger, zeroed after each
     * prompt and in reset().
     */
    private int achievementTimer;
    /**
     * Which bubbleAtlases entry the warning bubble shows (0 to 4), chosen by triggerWarning.
     */
    private int bannerIndex;
    /**
     * Ticks since the warning bubble started; 100 or more hides it, and reset() starts at 100.
     */
    private int bannerTimer;
    /**
     * Step of the end-of-battle panel animation, 0 to 11. The draw code reveals parts as it passes
     * 3, 5, 7, 8 and 11.
     */
    public int wavePhase;
    /**
     * Frame of starSprite on the result panel, run up to the frame for the earned star count in
     * phase 5.
     */
    int waveCounter;
    /**
     * Rotation angles in degrees for the reward glows, started at random values in resetWave and
     * advanced 0.5 per tick from phase 5.
     */
    float spinA;
    float spinB;
    /**
     * Alpha of the reward glows, rising 0.05 per tick from phase 5 up to 1.
     */
    float bannerAlpha;
    /**
     * Alpha of the reward flash, starting at 1 and falling 0.02 per tick from phase 9; phase 9
     * ends when it reaches 0.
     */
    float counterFade;
    /**
     * Ticks until auto mode deploys the next hero card; -1 stops auto deployment.
     */
    public int autoDeployTimer;
    /**
     * Current x of the top wave banner, moved between StageConstants.bannerPositions keyframes.
     */
    public float waveBannerX;
    /**
     * Track width of the option sliders, frame 25 minus frame 27 of commonImage; a 0 to 100
     * setting maps onto 0..slideRange.
     */
    public float slideRange;
    /**
     * Compared with the remaining unit total in update() to pick the 20%, 40% and 70% warnings.
     */
    public int maxHp;
    /**
     * Pixel jitter for the ground and layer 2 while fadeTimer is above 10.
     */
    private float jitterX;
    private float jitterY;
    /**
     * Index of the last rising number handled in this tick's bubble pass, or -1. update() clears
     * it first so bubbles never compare against the previous tick.
     */
    private int lastBubble;
    private float lastBubbleY;
    /**
     * Random offset of the warning bubble for the current shake tick.
     */
    private float shakeOffsetX;
    private float shakeOffsetY;
    final int ZONE_0 = 0;
    final int ZONE_1 = 1;
    final int ZONE_2 = 2;
    final int ZONE_3 = 3;
    final int ZONE_4 = 4;
    final int ZONE_5 = 5;
    public final int ROW_NONE = -1;
    public final int ROW_0 = 0;
    public final int ROW_1 = 1;
    public final int ROW_2 = 2;
    public boolean flashActive = false;
    public float flashAlpha = 0.0F;
    /**
     * Battle this scene draws; the constructor copies its renderers, and most methods read unit,
     * hero and goal data from it.
     */
    StageBattle stage;
    TextRenderer renderer;
    /**
     * Second text renderer, used for styled and scaled text; renderer draws glyphs, sprites and
     * numbers.
     */
    com.obreto.ms.kr.TextRenderer textRenderer;
    int screenWidth;
    int screenHeight;
    /**
     * [0] is the hero sprite's x offset during the aiming tremble and [1] the direction flag that
     * makes [0] alternate; setPhase clears both.
     */
    float[] scrollShake;
    /**
     * Pool of short sprite effects; only the first effectCount entries are live.
     */
    EffectEntry[] effects;
    /**
     * Pool of floating numbers and icons; only the first bubbleCount entries are live.
     */
    EffectEntry[] bubbles;
    /**
     * Pool of collectible particles; only the first particleCount entries are live.
     */
    EffectEntry[] particles;
    /**
     * [0] current HP, [1] maximum, [2] displayed value easing toward [0], [3] regeneration per
     * tick (0 after reset()).
     */
    public float[] hpGauge;
    /**
     * Per button slot (0 to 10): -1 hidden, 0 sliding in, 1 idle and tappable, 2 press bounce.
     */
    private int[] unitState;
    /**
     * Per slot: the slide offset in state 0, slot 0's glow zoom in state 1, and the bounce tick
     * count in state 2.
     */
    private float[] unitTimer;
    /**
     * Glow strength 0..1 per slot, drawn additively by drawUnitSlot when its glow flag is set.
     */
    private float[] unitAnimAlpha;
    /**
     * Glow rotation per slot in degrees, advanced 5 per tick while the glow is active.
     */
    private int[] unitAnimAngle;
    /**
     * Per slot: [0] ticks of cooldown left, [1] the full cooldown it restarts from. Soldier slots
     * 1 to 3 hold soldiers 0 to 2.
     */
    private int[][] unitCooldown;
    /**
     * [0] current energy, [1] maximum, [2] displayed value easing toward [0], [3] gain per tick.
     */
    public float[] waveGauge;
    /**
     * Energy cost of soldiers 0 to 2, read from GameView.soldiers in reset().
     */
    private int[] unitCosts;
    /**
     * [side][record][field]: up to five records per side (0 player, 1 enemy), each holding unit
     * id, level, 0, extra and flags.
     */
    private int[][][] spawnRecords;
    public int[] spawnCounts;
    /**
     * [0] robot sprite frame on the result panel; [1] ticks since the reward reveal started in
     * phase 8.
     */
    int[] counterValues;
    int sparkleFrame;
    /**
     * X offsets of the BGM and sound-effect slider knobs.
     */
    public float[] optionSlide;
    public boolean[] unitFlags;
    /**
     * One flag per warning index, so each warning fires once per battle until reset() clears them.
     */
    private boolean[] warnFlags;
    /**
     * Vertical offset of the bottom message bar; button 7 is drawn only when it is 0.
     */
    public float bottomOffset;
    /**
     * Black overlay state for updateIntro: -1 off, 0 starting, 1 held, 2 finishing.
     * drawMessageBanner hides the bottom bar in state 1.
     */
    public int introState;
    /**
     * Ticks spent in overlay state 1, used for the idle notice after 3000 ticks.
     */
    int macroIdleTimer;

    /**
     * Allocates every pool and array once, so no allocation happens per frame. The three pools
     * hold 30 entries each, matching the 30-entry limit checked in the add methods, and the
     * per-slot arrays have 11 entries for button slots 0 to 10. It also creates a new shared
     * enemyPool, replacing any earlier one.
     */
    public BattleScene(StageBattle stageBattle) {
        this.stage = stageBattle;
        this.renderer = stageBattle.renderer;
        this.textRenderer = stageBattle.textRenderer;
        this.screenWidth = StageBattle.designWidth;
        this.screenHeight = StageBattle.designHeight;
        this.scrollShake = new float[2];
        this.effects = new EffectEntry[30];
        for (int index = 0; index < 30; index++) {
            this.effects[index] = new EffectEntry();
        }
        this.bubbles = new EffectEntry[30];
        for (int index = 0; index < 30; index++) {
            this.bubbles[index] = new EffectEntry();
        }
        this.particles = new EffectEntry[30];
        for (int index = 0; index < 30; index++) {
            this.particles[index] = new EffectEntry();
        }
        this.hpGauge = new float[4];
        this.unitState = new int[11];
        this.unitTimer = new float[11];
        this.unitAnimAlpha = new float[11];
        this.unitAnimAngle = new int[11];
        this.unitCooldown = new int[11][2];
        this.waveGauge = new float[4];
        this.unitCosts = new int[3];
        this.spawnRecords = new int[2][5][5];
        this.spawnCounts = new int[2];
        this.counterValues = new int[2];
        this.sparkleFrame = 0;
        this.optionSlide = new float[2];
        this.unitFlags = new boolean[2];
        enemyPool = new TableData();
        this.warnFlags = new boolean[5];
        this.bottomOffset = 0.0F;
        // -1 keeps the black overlay off until introState is set elsewhere.
        this.introState = -1;
        this.macroIdleTimer = 0;
    }

    /**
     * Only called by setPhase(1), so each shot happens exactly once per entry into the firing
     * phase, along the current launcher angle.
     */
    private void applyScroll() {
        this.stage.shots.fire(this.scrollX, 0);
    }

    /**
     * tick scroll phase transitions
     */
    private void updatePhase() {
        // Phase 0 aims, phase 1 plays the fire frames and phase 2 loops the idle frames. In every
        // phase the next phase is chosen from autoAim, the unit manager and pendingWave, and each
        // change goes through setPhase so the frame range and recoil reset together.
        switch (this.scrollPhase) {
            case 0:
                // Once the aim frames run out the frame holds at scrollEnd, and scrollShake[0]
                // alternates -0.5, -1.0, -0.5, -1.0 each tick. The direction flag flips at -1,
                // which gives the held pose a slight tremble.
                if (++this.scrollFrame > this.scrollEnd) {
                    this.scrollFrame = this.scrollEnd;
                    if (this.scrollShake[1] == 0.0F) {
                        this.scrollShake[0] -= 0.5F;
                        if (this.scrollShake[0] <= -1.0F) {
                            this.scrollShake[1] = 1.0F;
                        }
                    } else {
                        this.scrollShake[0] += 0.5F;
                        this.scrollShake[1] = 0.0F;
                    }
                }

                // With auto aim the shot fires as soon as the unit manager reports a unit in range
                // of the marker. Otherwise the marker keeps sweeping right, for example 11 + 0.66
                // = 11.66 px per tick, and fires regardless once past screenWidth + 50.
                if (this.stage.autoAim) {
                    if (this.stage.unitManager.hasUnitInRange(this.scrollPos)) {
                        this.setPhase(1);
                    } else {
                        this.scrollPos += this.scrollSpeed + this.scrollSpeed * 0.06F;
                        this.scrollX = MiscUtils.angleDegrees(125.0F, 183.0F, this.scrollPos, StageConstants.screenWidth);
                        // The marker glyph spins 10 degrees per tick, wrapped to stay below 360.
                        this.scrollAngle = (this.scrollAngle + 10.0F) % 360.0F;
                        if (this.scrollPos > this.screenWidth + 50) {
                            this.setPhase(1);
                        }
                    }
                } else if (this.pendingWave < 0) {
                    this.setPhase(1);
                } else {
                    this.scrollPos += this.scrollSpeed + this.scrollSpeed * 0.06F;
                    this.scrollX = MiscUtils.angleDegrees(125.0F, 183.0F, this.scrollPos, StageConstants.screenWidth);
                    this.scrollAngle = (this.scrollAngle + 10.0F) % 360.0F;
                    if (this.scrollPos > this.screenWidth + 50) {
                        this.setPhase(1);
                    }
                }
                break;
            case 1:
                // When the fire frames end the hero goes idle; setPhase(2) then replaces the range
                // with 0..38 and restarts at frame 0.
                if (++this.scrollFrame > this.scrollEnd) {
                    this.scrollStart = 123;
                    this.scrollFrame = 123;
                    this.scrollEnd = 139;
                    this.setPhase(2);
                }

                // Aiming restarts from the firing phase as soon as conditions allow. Auto aim
                // needs player units and a negative phaseState; manual aim needs pendingWave to be
                // 0 or more.
                if (this.stage.autoAim) {
                    if (this.stage.unitManager.playerCount > 0 && this.stage.phaseState < 0) {
                        this.setPhase(0);
                    }
                } else if (this.pendingWave >= 0) {
                    this.setPhase(0);
                }
                break;
            case 2:
                // The idle frames loop back to scrollStart, until the same aim conditions as in
                // phase 1 restart aiming.
                if (++this.scrollFrame > this.scrollEnd) {
                    this.scrollFrame = this.scrollStart;
                }

                if (this.stage.autoAim) {
                    if (this.stage.unitManager.playerCount > 0 && this.stage.phaseState < 0) {
                        this.setPhase(0);
                    }
                } else if (this.pendingWave >= 0) {
                    this.setPhase(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the warning bubble centered on (462, 110) while bannerTimer is below 100. It fades out
     * over the last 20 ticks, so tick 81 gives alpha 0.95 and tick 99 gives 0.05.
     */
    private void drawBubbleSlot() {
        if (this.bannerTimer < 100) {
            if (this.bannerTimer > 80) {
                float alpha = (100 - this.bannerTimer) * 0.05F;
                TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
            }

            // The shake offset is set only around this draw and cleared right after, so nothing
            // else on screen moves with the bubble.
            if (shakeAmount > 0.0F) {
                this.renderer.setOffset(this.shakeOffsetX, this.shakeOffsetY);
            }

            this.renderer.drawGlyph(this.bubbleAtlases[this.bannerIndex], 0,
                    462 - this.bubbleAtlases[this.bannerIndex].frames[0].width / 2,
                    110 - this.bubbleAtlases[this.bannerIndex].frames[0].height / 2);
            if (shakeAmount > 0.0F) {
                this.renderer.setOffset(0.0F, 0.0F);
            }

            if (this.bannerTimer > 80) {
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }

    /**
     * Advances the warning bubble by one tick. A bubble that has just started (bannerTimer 0) sets
     * the shake to 60 px. Each tick picks offsets in roughly [-amount/2, amount/2) and divides the
     * amount by 1.2: 60, 50, 41.7 and so on, reaching 1 or less after about 23 ticks.
     */
    private void updateBubbleSlot() {
        if (this.bannerTimer == 0) {
            shakeAmount = 60.0F;
        }

        if (shakeAmount > 0.0F) {
            this.shakeOffsetX = -shakeAmount / 2.0F + MiscUtils.randomBelow((int) shakeAmount);
            this.shakeOffsetY = -shakeAmount / 2.0F + MiscUtils.randomBelow((int) shakeAmount);
            shakeAmount /= 1.2F;
            if (shakeAmount <= 1.0F) {
                shakeAmount = 0.0F;
            }

            // Clears any renderer offset so that only drawBubbleSlot applies the shake.
            this.renderer.setOffset(0.0F, 0.0F);
        }

        // The timer stops at 100, the value that hides the bubble, until triggerWarning sets it
        // back to 0.
        if (this.bannerTimer < 100) {
            this.bannerTimer++;
        }
    }

    /**
     * Auto-mode soldier spawning, called from update() only while autoDeploy is on. After each
     * spawn it waits 30 ticks, then tries the soldier at towerFireIndex. If that soldier is
     * unaffordable or cooling down it keeps waiting for the same soldier rather than skipping
     * ahead, so the three are spawned strictly in turn.
     */
    private void updateTowerFire() {
        if (this.towerFireDelay > 0) {
            this.towerFireDelay--;
        } else if (this.waveGauge[0] >= this.unitCosts[this.towerFireIndex]
                && this.unitCooldown[this.towerFireIndex + 1][0] <= 0) {
            Sound.PlayEffSnd(13);
            this.stage.unitManager.spawnUnit(this.towerFireIndex, false, false,
                    this.stage.heroData.slotStats[this.stage.heroData.currentSlot][this.towerFireIndex], -1, -1);
            this.waveGauge[0] -= (float) this.unitCosts[this.towerFireIndex];
            this.unitCooldown[this.towerFireIndex + 1][0] = this.unitCooldown[this.towerFireIndex + 1][1];
            this.towerFireDelay = 30;
            this.towerFireIndex = (this.towerFireIndex + 1) % 3;
        }
    }

    /**
     * Auto-mode hero deployment. The timer counts down; at 0 it deploys the first hero slot that
     * has a card and is not yet deployed (deployedSlots -1), then waits 60 ticks. If no slot
     * qualifies it sets -1, which stops further attempts until the timer is set again.
     */
    private void updateAutoDeploy() {
        if (this.autoDeployTimer >= 0) {
            if (this.autoDeployTimer <= 0) {
                int slot;
                for (slot = 0; slot < 3; slot++) {
                    if (this.stage.heroData.lastAttacks[slot] >= 0 && this.stage.deployedSlots[slot] == -1) {
                        Sound.PlayEffSnd(13);
                        this.deployUnit(slot);
                        this.autoDeployTimer = 60;
                        // ends the loop after one deployment
                        slot = 30;
                    }
                }

                // After a deployment slot was set to 30 and then incremented to 31 by the loop, so
                // only a loop that ran out with no deployment leaves slot below 30.
                if (slot < 30) {
                    this.autoDeployTimer = -1;
                }
                return;
            }
            this.autoDeployTimer--;
        }
    }

    /**
     * Fires timed tutorial prompts keyed on heroData.comboCount, and only while no mission popup
     * entry is selected.
     */
    private void checkAchievementTrigger() {
        if (GameScene.activity.missionPopup.selectedIndex < 0) {
            switch (this.stage.heroData.comboCount) {
                case 4:
                    if (!this.introActive && this.battleTick >= 180) {
                        GameScene.activity.onTapUnit(4, 12, 0);
                    }
                    break;
                case 5:
                    // The && short-circuits, so achievementTimer only counts ticks in which
                    // killCount is exactly 2; the prompt needs more than 60 such ticks.
                    if (this.stage.killCount == 2 && this.achievementTimer++ >= 60) {
                        GameScene.activity.onTapUnit(5, 13, 0);
                        this.achievementTimer = 0;
                    }
                    break;
                case 6:
                    if (this.achievementTimer++ >= 1000) {
                        GameScene.activity.onTapUnit(6, 14, 0);
                        this.achievementTimer = 0;
                    }
                    break;
                case 8:
                    if (this.achievementTimer++ >= 800) {
                        GameScene.activity.onTapUnit(8, 17, 0);
                        this.achievementTimer = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws one button at (x, y) scaled by zoom about the frame's center, then adds slot-specific
     * overlays. Width 100 at zoom 1.1 draws 110 wide, shifted 5 px left. Mode 1 draws a deployed
     * hero whose skill may be cooling down. Slot 7 shows the hero attack cooldown, and slots 1 to
     * 3 show cost and cooldown. withGlow adds the rotating additive glow scaled by zoom * scale.
     */
    private void drawUnitSlot(FrameSet sheet, int frame, int slot, float x, float y, float zoom, boolean withGlow,
            float scale, int mode) {
        float width = sheet.frames[frame].width * zoom;
        float height = sheet.frames[frame].height * zoom;
        float drawX = x - (width - sheet.frames[frame].width) / 2.0F;
        float drawY = y - (height - sheet.frames[frame].height) / 2.0F;
        this.renderer.drawGlyphSized(sheet, frame, drawX, drawY, width, height);

        if (mode == 1) {
            PlayerState hero = this.stage.unitManager.units[this.stage.deployedSlots[slot - 4]];
            // While the skill cools down (fractions[0] over fractions[1] left) the icon is drawn
            // dark, and then only its top part is redrawn bright. With 0.25 of the cooldown left,
            // the top 75% is bright, and the bright part grows downward as the cooldown runs out.
            if (hero.fractions[0] > 0.0F) {
                float coveredHeight = hero.fractions[0] * height / hero.fractions[1];
                TextRenderer.setTintColor(0.2F, 0.2F, 0.2F, 1.0F);
                this.renderer.drawGlyphSized(sheet, frame, drawX, drawY, width, height);
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                this.renderer.drawGlyphQuadFull(sheet, frame, drawX, drawY, 0.0F, 0.0F, sheet.frames[frame].width,
                        sheet.frames[frame].height
                                - sheet.frames[frame].height * hero.fractions[0] / hero.fractions[1],
                        width, height - coveredHeight);
            } else {
                if (scale <= 0.0F) {
                    TextRenderer.setTintColor(0.2F, 0.2F, 0.2F, 1.0F);
                }
                this.renderer.drawGlyphSized(sheet, frame, drawX, drawY, width, height);
                if (scale <= 0.0F) {
                    TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
        } else if (slot >= 4 && slot <= 6 && this.stage.heroData.lastAttacks[slot - 4] >= 0
                && this.stage.deployedSlots[slot - 4] != -100
                && this.stage.heroData.items.get(this.stage.heroData.lastAttacks[slot - 4]).cardTotal > 0) {
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage,
                    this.stage.heroData.items.get(this.stage.heroData.lastAttacks[slot - 4]).cardTotal + 36,
                    drawX + 14.0F * zoom, drawY + 78.0F * zoom, zoom);
        }

        // Slot 7's overlay frame (frame + 2) fills from the bottom in proportion to laneLimits[0]
        // out of laneLimits[1]. For example, 300 of 600 on an 80 px frame draws the lower 40 px,
        // starting 40 * zoom below the top.
        if (slot == 7) {
            if (this.stage.laneLimits[0] > 0) {
                float fillHeight = sheet.frames[frame + 2].height * this.stage.laneLimits[0]
                        / this.stage.laneLimits[1];
                float emptyHeight = sheet.frames[frame + 2].height - fillHeight;
                this.renderer.drawGlyphQuadFull(sheet, frame + 2, drawX, drawY + emptyHeight * zoom, 0.0F,
                        emptyHeight, sheet.frames[frame + 2].width, fillHeight,
                        sheet.frames[frame + 2].width * zoom, fillHeight * zoom);
            }
        } else if (slot >= 1 && slot < 4) {
            // Soldier buttons are dimmed when energy is below the cost or a cooldown is running.
            // The cost text is red when unaffordable and yellow otherwise, and the tint is
            // restored before the cooldown bar.
            if (this.waveGauge[0] < this.unitCosts[slot - 1]
                    || this.unitCooldown[slot][1] > 0 && this.unitCooldown[slot][0] > 0) {
                TextRenderer.setTintColor(0.4F, 0.4F, 0.4F, 1.0F);
            }

            this.renderer.drawGlyphSized(sheet, frame, drawX, drawY, width, height);

            if (this.waveGauge[0] < this.unitCosts[slot - 1]) {
                this.textRenderer.setTextStyle(1, 25, 223, 70, 70, 255);
            } else {
                this.textRenderer.setTextStyle(1, 25, 232, 227, 140, 255);
            }
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(MissionText.scoreLines[slot - 1], drawX + 52.0F * zoom,
                    drawY + 85.0F * zoom, 0, -1, zoom, zoom);

            if (this.waveGauge[0] < this.unitCosts[slot - 1]
                    || this.unitCooldown[slot][1] > 0 && this.unitCooldown[slot][0] > 0) {
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            // The cooldown bar is frame 32 cut to width * remaining / full, so 30 of 120 ticks
            // left shows a quarter of it.
            if (this.unitCooldown[slot][1] > 0 && this.unitCooldown[slot][0] > 0) {
                this.renderer.drawGlyphTintedScaled(this.uiAtlas, 31, drawX + 8.0F * zoom, drawY + 49.0F * zoom,
                        zoom);
                float cooldownWidth = this.uiAtlas.frames[32].width * this.unitCooldown[slot][0]
                        / this.unitCooldown[slot][1];
                this.renderer.drawGlyphQuad(this.uiAtlas, 32, drawX + 10.0F * zoom, drawY + 53.0F * zoom, 0.0F,
                        0.0F, cooldownWidth, this.uiAtlas.frames[32].height);
            }
        }

        if (withGlow && this.unitAnimAlpha[slot] > 0.0F) {
            float glow = this.unitAnimAlpha[slot];
            // Additive blending (GL_ONE, GL_ONE) brightens the glow rather than covering the icon.
            // The tint uses the same value in all four channels, matching the premultiplied blend
            // (GL_ONE, GL_ONE_MINUS_SRC_ALPHA) restored afterwards.
            GLES11.glBlendFunc(1, 1);
            TextRenderer.setTintColor(glow, glow, glow, glow);
            // Half the frame size is taken in integer math before scaling, so the glow pivots on
            // the icon's center.
            float centerX = drawX + sheet.frames[frame].width / 2 * zoom;
            float centerY = drawY + sheet.frames[frame].height / 2 * zoom;
            this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 4, centerX, centerY,
                    GameView.commonImage.frames[4].width / 2, GameView.commonImage.frames[4].height / 2,
                    this.unitAnimAngle[slot], zoom * scale);
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            GLES11.glBlendFunc(1, 771);
        }
    }

    /**
     * Draws the victory panel at the current zoom, centered on the design screen. Parts appear as
     * wavePhase passes thresholds: the score and sparkle from 3; the stars, reward row and
     * experience bar from 5; the robot from 7; the reward reveal from 8; the final two buttons at
     * 11.
     */
    private void drawResultScreen(float scaleX, float scaleY) {
        float panelWidth = this.uiAtlas.frames[41].width * scaleX;
        float panelHeight = this.uiAtlas.frames[41].height * scaleY;
        float panelX = (StageBattle.designWidth - panelWidth) / 2.0F;
        float panelY = (StageBattle.designHeight - panelHeight) / 2.0F;
        this.renderer.drawGlyphSized(this.uiAtlas, 41, panelX, panelY, panelWidth, panelHeight);

        this.textRenderer.setTextStyle(1, 18, 191, 163, 215, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        String message;
        // Language 0 and 1 pick the localized notice; any other language draws an empty string.
        switch (GameView.language) {
            case 0:
                message = ChapterMap.mode == 0
                        ? "* 3별을 1회 이상 달성해야 히어로 보상을 획득할 수 있습니다."
                        : "* 3별을 1회 이상 달성해야 룬 보상을 획득할 수 있습니다.";
                break;
            case 1:
                message = ChapterMap.mode == 0
                        ? "* You can get Hero reward after achieving 3 stars more than once in a battle."
                        : "* You can get Rune reward after achieving 3 stars more than once in a battle.";
                break;
            default:
                message = "";
                break;
        }
        this.textRenderer.drawTextScaled(message, this.screenWidth / 2, panelY + 461.0F * scaleY, 20, -2, scaleX,
                scaleY);

        // The star sprite frame follows waveCounter. Text beside it waits for frame 12 and fades
        // in over frames 12 and 13 at 0.34 per frame (0.34, then 0.68). The base color is restored
        // at 605 so later draws are not faded.
        if (this.wavePhase >= 5) {
            this.renderer.drawSprite2Scaled(this.starSprite, this.screenWidth / 2 + 4, panelY + 121.0F * scaleY,
                    this.waveCounter, 0.0F, scaleY);
            if (this.waveCounter > 11) {
                if (this.waveCounter < 14) {
                    float fade = (this.waveCounter - 11) * 0.34F;
                    if (fade > 1.0F) {
                        fade = 1.0F;
                    }
                    TextRenderer.setBaseColor(fade, fade, fade, fade);
                    TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }

                this.textRenderer.setTextStyle(1, 17, 238, 229, 200, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                switch (GameView.language) {
                    case 0:
                        this.textRenderer.drawTextScaled("승리", panelX + 346.0F * scaleX, panelY + 59.0F * scaleY,
                                0, -2, scaleX, scaleY);
                        this.textRenderer.setTextStyle(1, 17, 238, 229, 200, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        this.textRenderer.drawTextScaled("닭집 방어", this.screenWidth / 2 + 4,
                                panelY + 37.0F * scaleY, 20, -2, scaleX, scaleY);
                        this.textRenderer.setTextStyle(1, 23, 255, 213, 45, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        // starThresholds[0] is printed as the health goal in percent, and
                        // starThresholds[1] as the last-hit goal.
                        this.textRenderer.drawTextScaled(this.stage.starThresholds[0] + "%", this.screenWidth / 2 + 4,
                                panelY + 60.0F * scaleY, 20, -2, scaleX, scaleY);
                        this.textRenderer.setTextStyle(1, 17, 238, 229, 200, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        this.textRenderer.drawTextScaled("막타", panelX + 581.0F * scaleX, panelY + 52.0F * scaleY,
                                20, -2, scaleX, scaleY);
                        this.textRenderer.setTextStyle(1, 23, 255, 213, 45, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        this.textRenderer.drawTextScaled(this.stage.starThresholds[1] + "회", panelX + 581.0F * scaleX,
                                panelY + 75.0F * scaleY, 20, -2, scaleX, scaleY);
                        break;
                    case 1:
                        this.textRenderer.drawTextScaled("WIN", panelX + 346.0F * scaleX, panelY + 59.0F * scaleY,
                                0, -2, scaleX, scaleY);
                        this.textRenderer.setTextStyle(1, 17, 238, 229, 200, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        this.textRenderer.drawTextScaled("Defense HQ", this.screenWidth / 2 + 4,
                                panelY + 37.0F * scaleY, 20, -2, scaleX, scaleY);
                        this.textRenderer.setTextStyle(1, 23, 255, 213, 45, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        this.textRenderer.drawTextScaled(this.stage.starThresholds[0] + "%", this.screenWidth / 2 + 4,
                                panelY + 60.0F * scaleY, 20, -2, scaleX, scaleY);
                        this.textRenderer.setTextStyle(1, 17, 238, 229, 200, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        this.textRenderer.drawTextScaled("Last Hit", panelX + 581.0F * scaleX,
                                panelY + 52.0F * scaleY, 20, -2, scaleX, scaleY);
                        this.textRenderer.setTextStyle(1, 23, 255, 213, 45, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        this.textRenderer.drawTextScaled(String.valueOf(this.stage.starThresholds[1]),
                                panelX + 581.0F * scaleX, panelY + 75.0F * scaleY, 20, -2, scaleX, scaleY);
                        break;
                    default:
                        break;
                }

                if (this.waveCounter < 14) {
                    TextRenderer.setBaseColor(1.0F, 1.0F, 1.0F, 1.0F);
                    TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
        }

        this.textRenderer.setTextStyle(1, 21, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled("Stage$04 " + (StageBattle.currentStage + 1), this.screenWidth / 2 + 6,
                panelY + 109.0F * scaleY, 20, -2, scaleX, scaleY);
        this.renderer.drawGlyphAltSized(this.uiAtlas, 33, panelX + 436.0F * scaleX, panelY + 132.0F * scaleY,
                scaleX, scaleY);
        // The score is drawn from displayedScore, which phase 6 counts up, so the number rolls
        // rather than jumping.
        if (this.wavePhase >= 3) {
            this.renderer.drawNumberFixed(panelX + 466.0F * scaleX, panelY + 158.0F * scaleY, this.displayedScore,
                    this.defaultAtlas, -6, 0, 20, 53, scaleX, scaleY);
        }

        // The extra reward slot takes the left-hand space, so every reward position below adds
        // extraOffset.
        float extraOffset = 0.0F;
        if (showExtras) {
            extraOffset = -58.0F;
            if (this.wavePhase >= 5) {
                // Each reward glow is commonImage frame 18, drawn additively at 2.3x and rotating
                // by spinA or spinB, with bannerAlpha fading it in.
                TextRenderer.setTintColor(this.bannerAlpha, this.bannerAlpha, this.bannerAlpha, this.bannerAlpha);
                GLES11.glBlendFunc(1, 1);
                this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 18, 640.0F + panelX + extraOffset,
                        panelY + 277.0F, GameView.commonImage.frames[18].width / 2,
                        GameView.commonImage.frames[18].height / 2, this.spinB, 2.3F);
                GLES11.glBlendFunc(1, 771);
                if (this.bannerAlpha < 1.0F) {
                    TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled("+1", panelX + (635.0F + extraOffset) * scaleX,
                        panelY + 330.0F * scaleY, 20, -1, scaleX, scaleY);
            }
            this.renderer.drawGlyphAltSized(GameView.commonImage, 65, panelX + (596.0F + extraOffset) * scaleX,
                    panelY + 228.0F * scaleY, scaleX, scaleY);
        }

        if (this.wavePhase >= 5) {
            TextRenderer.setTintColor(this.bannerAlpha, this.bannerAlpha, this.bannerAlpha, this.bannerAlpha);
            GLES11.glBlendFunc(1, 1);
            this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 18, 410.0F + panelX + extraOffset,
                    panelY + 277.0F, GameView.commonImage.frames[18].width / 2,
                    GameView.commonImage.frames[18].height / 2, this.spinA, 2.3F);
            GLES11.glBlendFunc(1, 771);
            if (this.bannerAlpha < 1.0F) {
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled("+" + MiscUtils.formatWithCommas(this.stage.rewardSlots[3]),
                    panelX + (405.0F + extraOffset) * scaleX, panelY + 330.0F * scaleY, 20, -1, scaleX, scaleY);
        }

        this.renderer.drawGlyphAltSized(GameView.commonImage, 63, panelX + (366.0F + extraOffset) * scaleX,
                panelY + 227.0F * scaleY, scaleX, scaleY);
        if (this.wavePhase >= 5) {
            TextRenderer.setTintColor(this.bannerAlpha, this.bannerAlpha, this.bannerAlpha, this.bannerAlpha);
            GLES11.glBlendFunc(1, 1);
            this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 18, 525.0F + panelX + extraOffset,
                    panelY + 277.0F, GameView.commonImage.frames[18].width / 2,
                    GameView.commonImage.frames[18].height / 2, this.spinB, 2.3F);
            GLES11.glBlendFunc(1, 771);
            if (this.bannerAlpha < 1.0F) {
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            // When StageBattle.tamperOffset is above 0, it is appended in parentheses after the
            // formatted resultGem. tamperOffset is the sum of particle values collected in
            // updateParticles.
            String goldText = StageBattle.tamperOffset > 0
                    ? "+" + MiscUtils.formatWithCommas(this.stage.resultGem) + " $15$s018(+" + StageBattle.tamperOffset + ")"
                    : "+" + MiscUtils.formatWithCommas(this.stage.resultGem);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(goldText, panelX + (520.0F + extraOffset) * scaleX,
                    panelY + 330.0F * scaleY, 20, -1, scaleX, scaleY);
        }

        this.renderer.drawGlyphAltSized(GameView.commonImage, 64, panelX + (extraOffset + 481.0F) * scaleX,
                panelY + 228.0F * scaleY, scaleX, scaleY);
        if (this.wavePhase >= 3) {
            this.renderer.drawSprite2Scaled(this.endSprite, panelX + 143.0F * scaleX, panelY + 324.0F * scaleY,
                    this.sparkleFrame, 0.0F, scaleY);
        }

        this.textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled("Lv.$05 " + this.stage.savedUnlock, panelX + 126.0F * scaleX,
                panelY + 336.0F * scaleY, 10, -1, scaleX, scaleY);
        // Writes the shared MenuScreen button rectangle; drawDefeatScreen writes the same values.
        if (this.wavePhase >= 5) {
            MenuScreen.buttonX = 163.0F;
            MenuScreen.buttonY = 155.0F;
            MenuScreen.buttonWidth = 908.0F;
            MenuScreen.buttonHeight = 78.0F;
            this.renderer.drawGlyphAltSized(this.uiAtlas, 39, panelX + 135.0F * scaleX, panelY + 337.0F * scaleY,
                    scaleX, scaleY);
            // The experience bar is frame 40 cut to rewardSlots[0] / rewardSlots[1] of its width,
            // so 150 of 600 on a 400 px frame gives 100 px. From savedUnlock 50 it is drawn empty.
            float expWidth = this.stage.savedUnlock >= 50 ? 0.0F
                    : this.uiAtlas.frames[40].width * ((float) this.stage.rewardSlots[0] / this.stage.rewardSlots[1]);
            this.renderer.drawGlyphQuad(this.uiAtlas, 40, panelX + 138.0F * scaleX, panelY + 340.0F * scaleY, 0.0F,
                    0.0F, expWidth, this.uiAtlas.frames[40].height);
        }

        if (this.levelUpFrame >= 0) {
            this.renderer.drawSprite(this.levelUpSprite, 138.0F + panelX, 317.0F + panelY, this.levelUpFrame);
        }

        this.renderer.drawGlyphAltSized(GameView.commonImage, 14, panelX + 49.0F * scaleX, panelY + 381.0F * scaleY,
                0.43F * scaleX, 0.43F * scaleY);
        this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(MiscUtils.formatWithCommas(this.stage.resultShield), panelX + 104.0F * scaleX,
                panelY + 394.0F * scaleY, 0, -1, scaleX, scaleY);
        this.renderer.drawGlyphAltSized(GameView.commonImage, 15, panelX + 794.0F * scaleX,
                panelY + 377.0F * scaleY, 0.72F * scaleX, 0.72F * scaleY);
        this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(MiscUtils.formatWithCommas(this.stage.heroData.attackPower), panelX + 840.0F * scaleX,
                panelY + 394.0F * scaleY, 0, -1, scaleX, scaleY);

        if (this.wavePhase >= 7) {
            this.renderer.drawSprite2Scaled(this.robotSprite, panelX + 764.0F * scaleX, panelY + 343.0F * scaleY,
                    this.counterValues[0], 0.0F, scaleY);
            // The reward reveal needs phase 8 and a slotStates entry of 3 for this mode, hero slot
            // and stage. Below 10 ticks the icon rises 2 px per tick (tick 4 is 8 px up). From
            // tick 10 it stays in place under a glow and a flash scaled 1 + 0.03 per tick, which
            // fades with counterFade.
            if (this.wavePhase >= 8 && this.stage.heroData.slotStates[ChapterMap.mode][this.stage.heroData.currentSlot]
                    [StageBattle.currentStage] == 3) {
                if (this.counterValues[1] >= 10) {
                    GLES11.glBlendFunc(1, 1);
                    this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 16, panelX + 724.0F, panelY + 137.0F,
                            GameView.commonImage.frames[16].width / 2, GameView.commonImage.frames[16].height / 2,
                            this.spinB, 1.2F);
                    float flashScale = 1.0F + 0.03F * this.counterValues[1];
                    if (this.counterFade > 0.0F) {
                        TextRenderer.setTintColor(this.counterFade, this.counterFade, this.counterFade,
                                this.counterFade);
                        this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 17, panelX + 724.0F,
                                panelY + 137.0F, GameView.commonImage.frames[17].width / 2,
                                GameView.commonImage.frames[17].height / 2, 0.0F, flashScale);
                        TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                    GLES11.glBlendFunc(1, 771);
                }

                if (this.stage.rewardSource == 0) {
                    if (this.counterValues[1] < 10) {
                        this.renderer.drawGlyph(GameView.commonImage, 14, 677.0F + panelX,
                                110.0F + panelY - this.counterValues[1] * 2);
                    } else {
                        this.renderer.drawGlyph(GameView.commonImage, 14, 677.0F + panelX, 90.0F + panelY);
                    }
                    this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    this.textRenderer.drawText2("+" + this.stage.rewardAmount, panelX + 725.0F, panelY + 171.0F, -1,
                            20);
                } else if (this.stage.rewardSource == 1) {
                    // rewardAmount packs a hero as star * 1000 + id. Seven heroes share a sheet
                    // with five frames each. For example, 2013 gives hero 13 at star 2, on sheet 1
                    // at frame 6 * 5 + 2 = 32.
                    int sheetIndex = this.stage.rewardAmount % 1000 / 7;
                    int iconFrame = this.stage.rewardAmount % 1000 % 7 * 5 + this.stage.rewardAmount / 1000;
                    if (this.counterValues[1] < 10) {
                        this.renderer.drawGlyphFlippedScaled(GameView.heroAtlases[sheetIndex], iconFrame,
                                panelX + 672.0F, 103.0F + panelY - this.counterValues[1] * 2, 0.7F);
                    } else {
                        this.renderer.drawGlyphFlippedScaled(GameView.heroAtlases[sheetIndex], iconFrame,
                                panelX + 672.0F, panelY + 83.0F, 0.7F);
                    }
                } else if (this.stage.rewardSource == 2) {
                    if (this.counterValues[1] < 10) {
                        GameView.sceneManager.shopPanel.drawRune(
                                this.stage.heroData.protectedStats.get(this.stage.rewardAmount), panelX + 726.0F,
                                148.0F + panelY - this.counterValues[1] * 2, 1.0F, -1);
                    } else {
                        GameView.sceneManager.shopPanel.drawRune(
                                this.stage.heroData.protectedStats.get(this.stage.rewardAmount), panelX + 726.0F,
                                panelY + 128.0F, 1.0F, -1);
                    }
                }
            }
        }

        // Only button 5 shows in phases 5 to 10. Phase 11 shows button 1 (frame 68 for friend or
        // guild battles) and button 4, which is greyed when attackPower is 0 or less;
        // onResultTouch also ignores it then.
        if (this.wavePhase >= 5 && this.wavePhase < 11) {
            GameView.sceneManager.blockPanel.drawButton(this.uiAtlas, 38, panelX + 377.0F, panelY + 347.0F, 5, 0);
        } else if (this.wavePhase == 11) {
            if (!GameView.sceneManager.session.friendBattle && !GameView.sceneManager.session.guildBattle) {
                GameView.sceneManager.blockPanel.drawButton(this.defaultAtlas, 64, panelX + 271.0F, panelY + 347.0F, 1,
                        0);
            } else {
                GameView.sceneManager.blockPanel.drawButton(this.uiAtlas, 68, panelX + 271.0F, panelY + 347.0F, 1, 0);
            }

            if (this.stage.heroData.attackPower <= 0) {
                TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            }
            GameView.sceneManager.blockPanel.drawButton(this.uiAtlas, 37, panelX + 486.0F, panelY + 347.0F, 4, 0);
            if (this.stage.heroData.attackPower <= 0) {
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }

    /**
     * State 0 starts a slide from 190 px below the button's rest position. States 1 and 2 restart
     * unitTimer from 0, for the glow and the bounce.
     */
    private void setUnitState(int slot, int state) {
        switch (state) {
            case 0:
                this.unitTimer[slot] = 190.0F;
                break;
            case 1:
                this.unitTimer[slot] = 0.0F;
                break;
            case 2:
                this.unitTimer[slot] = 0.0F;
                break;
            default:
                break;
        }
        this.unitState[slot] = state;
    }

    /**
     * Draws the defeat panel at the current zoom. The message and the row of glyphs below it
     * depend on whether heroData.currentSlot is 0. From wavePhase 5 it adds two buttons (ids 3 and
     * 2), each with a number beside an icon; onTouchEvent tests the same positions.
     */
    private void drawDefeatScreen(float scaleX, float scaleY) {
        float panelWidth = this.uiAtlas.frames[41].width * scaleX;
        float panelHeight = this.uiAtlas.frames[41].height * scaleY;
        float panelX = (StageBattle.designWidth - panelWidth) / 2.0F;
        float panelY = (StageBattle.designHeight - panelHeight) / 2.0F;
        this.renderer.drawGlyphSized(this.uiAtlas, 41, panelX, panelY, panelWidth, panelHeight);

        this.textRenderer.setTextStyle(1, 21, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0:
                this.textRenderer.drawTextScaled("방어에 실패 하였습니다. 이어 하시겠습니까?", this.screenWidth / 2,
                        panelY + 70.0F * scaleY, 20, -2, scaleX, scaleY);
                break;
            case 1:
                this.textRenderer.drawTextScaled("You failed to defend your HQ. Continue?", this.screenWidth / 2,
                        panelY + 70.0F * scaleY, 20, -2, scaleX, scaleY);
                break;
            default:
                break;
        }

        if (this.stage.heroData.currentSlot != 0) {
            this.textRenderer.setTextStyle(1, 16, 255, 240, 225, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0:
                    this.textRenderer.drawTextScaled(
                            "닭집 체력이 가득차며, 애봉이의 $02애봉이들 $03스킬이 바로 발동됩니다.",
                            this.screenWidth / 2, panelY + 104.0F * scaleY, 20, -2, scaleX, scaleY);
                    break;
                case 1:
                    this.textRenderer.drawTextScaled(
                            "The HQ HP will get refilled and Aebong’s $02GatherUp $03 skill will be activated right away.",
                            this.screenWidth / 2, panelY + 104.0F * scaleY, 20, -2, scaleX, scaleY);
                    break;
                default:
                    break;
            }

            // The condition does not depend on the loop, so either all ten frame-44 glyphs are
            // drawn from phase 3, spaced frame width minus 8 px apart, or none are.
            for (int index = 0; index < 10; index++) {
                if (this.wavePhase >= 3) {
                    this.renderer.drawGlyphAltSized(this.uiAtlas, 44,
                            panelX + ((this.uiAtlas.frames[44].width - 8) * index + 64) * scaleX,
                            panelY + 133.0F * scaleY, scaleX, scaleY);
                }
            }

            if (this.wavePhase >= 5) {
                this.renderer.drawGlyphTintedSized(this.uiAtlas, 43, panelX + 365.0F, panelY + 174.0F, scaleX,
                        scaleY);
            }
        } else {
            this.textRenderer.setTextStyle(1, 16, 255, 240, 225, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0:
                    this.textRenderer.drawTextScaled("닭집 체력이 가득차며, 조석의 $02폭주 $03스킬이 바로 발동됩니다.",
                            this.screenWidth / 2, panelY + 104.0F * scaleY, 20, -2, scaleX, scaleY);
                    break;
                case 1:
                    this.textRenderer.drawTextScaled(
                            "The HQ HP will get refilled and Choseok’s $02Biker $03 skill will be activated right away.",
                            this.screenWidth / 2, panelY + 104.0F * scaleY, 20, -2, scaleX, scaleY);
                    break;
                default:
                    break;
            }

            if (this.wavePhase >= 3) {
                this.renderer.drawGlyphAltSized(this.uiAtlas, 49, panelX + 646.0F * scaleX, panelY + 155.0F * scaleY,
                        scaleX, scaleY);
                this.renderer.drawGlyphAltSized(this.uiAtlas, 49, panelX + 466.0F * scaleX, panelY + 158.0F * scaleY,
                        scaleX, scaleY);
                this.renderer.drawGlyphAltSized(this.uiAtlas, 49, panelX + 226.0F * scaleX, panelY + 155.0F * scaleY,
                        scaleX, scaleY);
                this.renderer.drawGlyphAltSized(this.uiAtlas, 49, panelX + 2.0F * scaleX, panelY + 159.0F * scaleY,
                        scaleX, scaleY);
                this.renderer.drawGlyphAltSized(this.uiAtlas, 49, panelX + 162.0F * scaleX, panelY + 168.0F * scaleY,
                        scaleX, scaleY);
                this.renderer.drawGlyphAltSized(this.uiAtlas, 49, panelX + 382.0F * scaleX, panelY + 155.0F * scaleY,
                        scaleX, scaleY);
                this.renderer.drawGlyphAltSized(this.uiAtlas, 49, panelX + 105.0F * scaleX, panelY + 171.0F * scaleY,
                        scaleX, scaleY);
                this.renderer.drawGlyphAltSized(this.uiAtlas, 49, panelX + 327.0F * scaleX, panelY + 168.0F * scaleY,
                        scaleX, scaleY);
                this.renderer.drawGlyphAltSized(this.uiAtlas, 49, panelX + 564.0F * scaleX, panelY + 162.0F * scaleY,
                        scaleX, scaleY);
            }
        }

        // Writes the shared MenuScreen button rectangle; drawResultScreen writes the same values.
        if (this.wavePhase >= 5) {
            MenuScreen.buttonX = 163.0F;
            MenuScreen.buttonY = 155.0F;
            MenuScreen.buttonWidth = 908.0F;
            MenuScreen.buttonHeight = 78.0F;
            this.renderer.drawGlyphTiledScaled(GameView.commonImage, 19, panelX + 43.0F, panelY + 374.0F, 0.49F);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled("" + this.stage.heroData.maxHp, panelX + 100.0F, panelY + 394.0F, 0, -2,
                    1.0F, 1.0F);
            GameView.sceneManager.blockPanel.drawButton(this.uiAtlas, 67, panelX + 251.0F, panelY + 347.0F, 3, 0);
            this.renderer.drawGlyphTiledScaled(GameView.commonImage, 19, panelX + 401.0F, panelY + 357.0F, 0.49F);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled("" + PriceTable.limit, panelX + 408.0F, panelY + 374.0F, 0, -2,
                    1.0F, 1.0F);
            GameView.sceneManager.blockPanel.drawButton(this.defaultAtlas, 64, panelX + 506.0F, panelY + 347.0F, 2, 0);
        }
    }

    /**
     * Removes one entry by copying each later entry's contents down one place, so order is kept
     * and no EffectEntry object moves or is allocated. The last copy stays in the array but lies
     * beyond bubbleCount.
     */
    private void removeBubble(int index) {
        for (; index < this.bubbleCount - 1; index++) {
            EffectEntry.copyFrom(this.bubbles[index], this.bubbles[index + 1]);
        }
        this.bubbleCount--;
    }

    /**
     * Draws one floating entry by kind. Kinds 0, 9 and 11 are defaultAtlas numbers, 6 commonImage
     * numbers and 7 the same numbers in red. Kinds 2 to 5 are uiAtlas icons centered at 1.2x, 1
     * and 8 are single glyphs, and 12 and 13 are an icon followed by a number. Each fading kind
     * loses 0.1 alpha per tick after its threshold: frame 35 of a number kind gives 0.5.
     */
    private void drawBubble(int index) {
        EffectEntry item = this.bubbles[index];
        switch (item.kind) {
            case 0:
            case 9:
            case 11: {
                if (item.frame > 30) {
                    float alpha = 1.0F - (item.frame - 30) * 0.1F;
                    TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
                }
                this.renderer.drawNumberFixed(item.x, item.y, item.variant, this.defaultAtlas, -5, 0, 20, 38,
                        item.scale, item.scale);
                if (item.frame > 30) {
                    TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
                break;
            }
            case 1:
                this.renderer.drawGlyph(this.uiAtlas, 9, item.x, item.y);
                break;
            case 2:
            case 3:
            case 4:
            case 5: {
                if (item.frame > 50) {
                    float alpha = 1.0F - (item.frame - 50) * 0.1F;
                    TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
                }
                // Offsets by half the scaled size so the icon is centered on (x, y) at 1.2 times
                // its scale.
                float drawX = item.x - this.uiAtlas.frames[item.variant].width * item.scale / 2.0F * 1.2F;
                float drawY = item.y - this.uiAtlas.frames[item.variant].height * item.scale / 2.0F * 1.2F;
                this.renderer.drawGlyphFlippedScaled(this.uiAtlas, item.variant, drawX, drawY, item.scale * 1.2F);
                if (item.frame > 50) {
                    TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
                break;
            }
            case 6: {
                if (item.frame > 30) {
                    float alpha = 1.0F - (item.frame - 30) * 0.1F;
                    TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
                }
                this.renderer.drawNumberFixed(item.x, item.y, item.variant, GameView.commonImage, -5, 0, 20, 91,
                        item.scale, item.scale);
                if (item.frame > 30) {
                    TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
                break;
            }
            case 7: {
                if (item.frame > 30) {
                    float alpha = 1.0F - (item.frame - 30) * 0.1F;
                    // Premultiplied red: alpha in the red and alpha channels only, so the number
                    // fades while staying red.
                    TextRenderer.setTintColor(alpha, 0.0F, 0.0F, alpha);
                } else {
                    TextRenderer.setTintColor(1.0F, 0.0F, 0.0F, 1.0F);
                }
                this.renderer.drawNumberFixed(item.x, item.y, item.variant, GameView.commonImage, -5, 0, 20, 91,
                        item.scale, item.scale);
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                break;
            }
            case 8:
                this.renderer.drawGlyph(GameScene.activity.battleData.toyScene.toyAtlas, 4, item.x, item.y);
                break;
            case 12:
            case 13: {
                if (item.frame > 140) {
                    float alpha = 1.0F - (item.frame - 140) * 0.1F;
                    TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
                }
                // Kind 12 uses defaultAtlas frame 80 and kind 13 frame 81; the number starts 2 px
                // right of the icon's scaled width.
                this.renderer.drawGlyphFlippedScaled(this.defaultAtlas, item.kind + 80 - 12, item.x, item.y,
                        item.scale);
                float numberX = 2.0F + this.defaultAtlas.frames[item.kind + 80 - 12].width * item.scale;
                this.renderer.drawNumberWithDigit(numberX + item.x, item.y, item.variant, this.defaultAtlas, -1, 0, 0,
                        69, 79, item.scale, item.scale);
                if (item.frame > 140) {
                    TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Advances one floating entry and returns true when it has expired, so that updateBubbles
     * removes it.
     */
    private boolean updateBubble(int index) {
        EffectEntry item = this.bubbles[index];
        switch (item.kind) {
            // Numbers rise 1 px per tick, grow by 0.01 per tick from frame 30, and expire when
            // frame reaches 40, so they end at scale 1.1.
            case 0:
            case 6:
            case 7:
            case 9:
            case 11:
                if (item.frame >= 30) {
                    item.scale += 0.01F;
                }
                item.y -= 1.0F;
                if (++item.frame < 40) {
                    // push the previous bubble up when two overlap
                    if (this.lastBubble >= 0) {
                        float distance = Math.abs(this.lastBubbleY - item.y);
                        if (distance < 30.0F) {
                            // The earlier bubble is pushed up by a tenth of the overlap, so a gap
                            // of 10 px moves it 2 px this tick.
                            this.bubbles[this.lastBubble].y -= (30.0F - distance) / 10.0F;
                        }
                    }
                    this.lastBubble = index;
                    this.lastBubbleY = item.y;
                    break;
                }
                return true;
            // Kinds 1 and 8 jump with steps that shrink as 1/frame. For the first 6 frames the
            // step is velocity/1, /2 and so on, moving left and down; frames 7 and 8 step back.
            // The entry expires at frame 30.
            case 1:
            case 8:
                if (++item.frame < 30) {
                    if (item.frame < 7) {
                        item.x -= item.velocityX / item.frame;
                        item.y += item.velocityY / item.frame;
                        break;
                    }
                    if (item.frame < 9) {
                        item.x += item.velocityX / item.frame;
                        item.y -= item.velocityY / item.frame;
                    }
                    break;
                }
                return true;
            // Icon kinds shrink by 0.01 per tick and spin 20 - frame/2 degrees per tick for 40
            // frames (20 at first, 1 at frame 38). They rise (12 - frame) * 2 px for 12 frames,
            // 156 px in all, and expire at frame 60.
            case 2:
            case 3:
            case 4:
            case 5:
                if (item.frame < 40) {
                    item.scale -= 0.01F;
                    item.angle += (float) (20 - item.frame / 2);
                }
                if (item.frame < 12) {
                    item.y -= (float) ((12 - item.frame) * 2);
                }
                if (++item.frame >= 60) {
                    return true;
                }
                break;
            // Kinds 12 and 13 rise only 0.4 px per tick and last 150 ticks, with the same
            // push-apart rule as the numbers.
            case 12:
            case 13:
                item.y -= 0.4F;
                if (++item.frame < 150) {
                    if (this.lastBubble >= 0) {
                        float distance = Math.abs(this.lastBubbleY - item.y);
                        if (distance < 30.0F) {
                            this.bubbles[this.lastBubble].y -= (30.0F - distance) / 10.0F;
                        }
                    }
                    this.lastBubble = index;
                    this.lastBubbleY = item.y;
                    break;
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Draws one effect by kind. Kinds 0 and 1 are shot and hit sprites, 2 falling debris fading
     * from frame 30, 3 an additive flash, and 4 a flying glyph. Kinds 5, 6 and 7 play ranges of
     * the unit manager's passiveEffect sprite.
     */
    private void drawEffect(int index) {
        EffectEntry item = this.effects[index];
        switch (item.kind) {
            case 0:
                this.renderer.drawSprite(this.shotSprite, item.x, item.y, item.frame);
                break;
            case 1:
                this.renderer.drawSprite2Scaled(this.shotHitSprite, item.x, item.y, item.frame, item.angle, item.scale);
                break;
            case 2: {
                float alpha;
                // Debris fades 0.05 per tick after frame 30, reaching 0.5 at frame 40 and 0 at
                // frame 50, when updateEffect removes it.
                if (item.frame > 30) {
                    alpha = 1.0F - (item.frame - 30) * 0.05F;
                } else {
                    alpha = 1.0F;
                }
                TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
                this.renderer.drawGlyphFlippedQuad(this.uiAtlas, item.variant, item.x, item.y,
                        this.uiAtlas.frames[item.variant].width / 2, this.uiAtlas.frames[item.variant].height / 2,
                        item.angle, item.scale);
                if (alpha < 1.0F) {
                    TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
                break;
            }
            case 3:
                GLES11.glBlendFunc(1, 1);
                this.renderer.drawGlyphCenteredSized(this.defaultAtlas, item.variant, item.x, item.y, item.angle,
                        item.scale);
                GLES11.glBlendFunc(1, 771);
                break;
            case 4: {
                // Kind 4 is drawn inside a viewport whose height is StageConstants.screenWidth, so
                // it is clipped there, and the projection is reset right after. Its alpha falls
                // 0.2 per frame, 0.2 at frame 4.
                this.renderer.setViewport(0, 0, this.screenWidth, StageConstants.screenWidth);
                float alpha = 1.0F - item.frame * 0.2F;
                if (alpha < 1.0F) {
                    TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
                }
                this.renderer.drawGlyphFlippedQuad(this.defaultAtlas, item.variant, item.x, item.y,
                        this.defaultAtlas.frames[item.variant].width / 2,
                        this.defaultAtlas.frames[item.variant].height / 2, item.angle, item.scale);
                if (alpha < 1.0F) {
                    TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
                this.renderer.resetProjection();
                break;
            }
            case 5:
            case 7:
                this.renderer.drawSprite(this.stage.unitManager.passiveEffect, item.x, item.y, item.frame);
                break;
            case 6:
                // Kind 6 uses variant 0 to draw unflipped and any other variant to draw mirrored.
                if (item.variant == 0) {
                    this.renderer.drawSprite(this.stage.unitManager.passiveEffect, item.x, item.y, item.frame);
                    break;
                }
                this.renderer.drawSpriteFlipped(this.stage.unitManager.passiveEffect, item.x, item.y, item.frame);
                break;
            default:
                break;
        }
    }

    private void removeEffect(int index) {
        for (; index < this.effectCount - 1; index++) {
            EffectEntry.copyFrom(this.effects[index], this.effects[index + 1]);
        }
        this.effectCount--;
    }

    /**
     * Advances one effect and returns true when it has expired. Kinds 0 and 1 end with their
     * sprite's animation. Kinds 5, 6 and 7 start at passiveEffect frames 279, 271 and 502 (set in
     * addEffect) and end at 288, 278 and 545, so they play 9, 7 and 43 frames.
     */
    private boolean updateEffect(int index) {
        EffectEntry item = this.effects[index];
        switch (item.kind) {
            case 0:
                if (++item.frame >= this.shotSprite.animationCount) {
                    return true;
                }
                break;
            case 1:
                if (++item.frame >= this.shotHitSprite.animationCount) {
                    return true;
                }
                break;
            case 2:
                // Debris starts moving up (fallSpeed between 0 and -1.4) and gains 0.2 per tick
                // until it reaches at least 5, so it arcs and then falls.
                item.y += item.fallSpeed;
                if (item.fallSpeed < 5.0F) {
                    item.fallSpeed += 0.2F;
                }
                item.angle += item.spinSpeed;
                if (++item.frame >= 50) {
                    return true;
                }
                break;
            case 3:
                // The flash grows 0.2 per tick for its first 4 ticks, for example 1.3 to 2.1, and
                // is gone at frame 7.
                if (item.frame < 4) {
                    item.scale += 0.2F;
                }
                if (++item.frame >= 7) {
                    return true;
                }
                break;
            case 4:
                if (++item.frame < 5) {
                    item.y += item.fallSpeed;
                    item.angle += item.spinSpeed;
                    item.x += item.velocityX;
                    break;
                }
                return true;
            case 5:
                if (++item.frame >= 288) {
                    return true;
                }
                break;
            case 6:
                if (++item.frame >= 278) {
                    return true;
                }
                break;
            case 7:
                if (++item.frame >= 545) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Same in-order compaction as removeBubble, for the particle pool.
     */
    private void removeParticle(int index) {
        for (; index < this.particleCount - 1; index++) {
            EffectEntry.copyFrom(this.particles[index], this.particles[index + 1]);
        }
        this.particleCount--;
    }

    /**
     * Linear search of enemyPool.levels for a layer id; the first match wins, and -1 means this
     * stage has no such layer. The draw code asks for ids 0 to 5.
     */
    private int findSpriteIndex(int id) {
        for (int index = 0; index < enemyPool.count; index++) {
            if (enemyPool.levels[index] == id) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Draws one button from StageConstants.buttonRects with its state animation. State 0 offsets
     * it down by the shrinking slide, state 1 lets slot 0 zoom by its glow timer (up to about
     * 1.1x), and state 2 bounces. Slots 7 and up are shown only once comboCount reaches 10.
     */
    private void drawUnitIcon(int unit) {
        float x = StageConstants.buttonRects[unit][0];
        float y = StageConstants.buttonRects[unit][1];
        float zoom = 1.0F;
        switch (this.unitState[unit]) {
            case 0:
                y += this.unitTimer[unit];
                break;
            case 1:
                if (unit == 0) {
                    zoom = 1.0F + this.unitTimer[unit];
                }
                break;
            case 2:
                // The bounce peaks at tick 5: tick 4 gives 1.08, tick 5 gives 1.1, and tick 9 is
                // back to 1.02.
                if (this.unitTimer[unit] < 5.0F) {
                    zoom = 1.0F + 0.02F * this.unitTimer[unit];
                    break;
                }
                zoom = 1.0F + 0.02F * (10.0F - this.unitTimer[unit]);
                break;
            default:
                break;
        }

        if (unit < 7 || this.stage.heroData.comboCount >= 10) {
            switch (unit) {
                case 0:
                    if (this.stage.heroData.currentSlot == 0) {
                        this.drawUnitSlot(this.uiAtlas, 6, unit, x, y, zoom, true, 1.35F, 0);
                        break;
                    }
                    this.drawUnitSlot(this.uiAtlas, 42, unit, x, y, zoom, true, 1.35F, 0);
                    break;
                case 1:
                case 2:
                case 3:
                    // Soldier buttons 1 to 3 use uiAtlas frames 28 to 30.
                    this.drawUnitSlot(this.uiAtlas, unit + 28 - 1, unit, x, y, zoom, true, 1.0F, 0);
                    break;
                case 4:
                case 5:
                case 6: {
                    int slot = unit - 4;
                    int cardId = this.getUnitSlotId(slot);
                    if (cardId >= 0) {
                        // The card id packs star * 1000 + hero id. Each sheet holds 7 heroes of 5
                        // frames: frame star is the card face, and frame 4 is the face used once
                        // deployed.
                        int heroId = cardId % 1000;
                        int star = cardId / 1000;
                        int iconFrame = heroId % 7 * 5 + star;
                        int activeFrame = heroId % 7 * 5 + 4;
                        int sheetIndex = heroId / 7;
                        // deployedSlots uses -100 for an unavailable slot (dim, no glow), -1 for
                        // ready to deploy, and 0 or more for the index of the deployed unit.
                        if (this.stage.deployedSlots[slot] == -100) {
                            TextRenderer.setTintColor(0.2F, 0.2F, 0.2F, 0.2F);
                            this.renderer.drawGlyph(GameView.heroAtlases[sheetIndex], iconFrame, x, y);
                            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                            break;
                        }
                        if (this.stage.deployedSlots[slot] == -1) {
                            this.drawUnitSlot(GameView.heroAtlases[sheetIndex], iconFrame, unit, x, y, zoom, true,
                                    1.0F, 0);
                            break;
                        }
                        // A deployed hero with a skill is drawn in mode 1 with the cooldown
                        // overlay, glowing only when the unit manager reports the skill usable. A
                        // deployed hero without a skill is drawn dim.
                        if (GameView.tileSets[heroId][star].skillCount > 0) {
                            if (this.stage.unitManager.canUseSkill(this.stage.deployedSlots[slot])) {
                                this.drawUnitSlot(GameView.heroAtlases[sheetIndex], activeFrame, unit, x, y, zoom,
                                        true, 1.15F, 1);
                                break;
                            }
                            this.drawUnitSlot(GameView.heroAtlases[sheetIndex], activeFrame, unit, x, y, zoom, false,
                                    1.15F, 1);
                            break;
                        }
                        TextRenderer.setTintColor(0.2F, 0.2F, 0.2F, 0.2F);
                        this.renderer.drawGlyph(GameView.heroAtlases[sheetIndex], iconFrame, x, y);
                        TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                        break;
                    }
                    // An empty hero slot, with no card id, shows frame 76.
                    this.renderer.drawGlyph(this.uiAtlas, 76, x, y);
                    break;
                }
                case 7:
                    // The hero attack button shows only when the current hero has a slot bonus.
                    if (this.stage.heroData.slotBonuses[this.stage.heroData.currentSlot] > 0) {
                        if (this.stage.heroData.currentSlot == 0) {
                            this.drawUnitSlot(this.uiAtlas, 45, unit, x, y, zoom, true, 0.87F, 0);
                            break;
                        }
                        this.drawUnitSlot(this.uiAtlas, 46, unit, x, y, zoom, true, 0.87F, 0);
                    }
                    break;
                case 8:
                    if (this.stage.autoDeploy) {
                        this.drawUnitSlot(this.uiAtlas, 4, unit, x, y, zoom, false, 1.0F, 0);
                    }
                    break;
                case 9:
                    this.drawUnitSlot(this.defaultAtlas, 2, unit, x, y, zoom, false, 1.0F, 0);
                    break;
                case 10:
                    if (this.stage.autoAim) {
                        this.drawUnitSlot(this.uiAtlas, 3, unit, x, y, zoom, false, 1.0F, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Acts on a tapped button. Only idle buttons (state 1) react, and only while phaseState is
     * negative. The bounce starts before any check, so a refused tap still animates. In the
     * tutorial (comboCount below 10) slots 7 and up stop after the bounce.
     */
    private void onUnitTapped(int slotIndex) {
        if (this.unitState[slotIndex] == 1 && this.stage.phaseState < 0) {
            this.setUnitState(slotIndex, 2);
            if (slotIndex >= 7 && this.stage.heroData.comboCount < 10) {
                return;
            }

            switch (slotIndex) {
                case 1:
                case 2:
                case 3: {
                    int unitIndex = slotIndex - 1;
                    // A manual soldier tap is refused while autoDeploy runs, since updateTowerFire
                    // spawns them then. A tap that spawns deducts the cost and restarts that
                    // button's cooldown. During the tutorial the level is fixed at 20.
                    if (!this.stage.autoDeploy && this.waveGauge[0] >= this.unitCosts[unitIndex]
                            && this.unitCooldown[slotIndex][0] <= 0) {
                        Sound.PlayEffSnd(13);
                        if (this.stage.heroData.comboCount < 10) {
                            this.stage.unitManager.spawnUnit(unitIndex, false, false, 20, -1, -1);
                        } else {
                            this.stage.unitManager.spawnUnit(unitIndex, false, false,
                                    this.stage.heroData.slotStats[this.stage.heroData.currentSlot][unitIndex], -1, -1);
                        }
                        this.waveGauge[0] -= (float) this.unitCosts[slotIndex - 1];
                        this.unitCooldown[slotIndex][0] = this.unitCooldown[slotIndex][1];
                    }
                    break;
                }
                case 4:
                case 5:
                case 6: {
                    int slot = slotIndex - 4;
                    int cardId = this.getUnitSlotId(slot);
                    // Tapping an undeployed hero spawns it once its cooldown is 0. In the tutorial
                    // the card id is used directly at level 30; otherwise unitId and unitLevel
                    // come from the selected card. Tapping a deployed hero casts its skill when
                    // timeScale is positive and the skill cooldown has run out.
                    if (cardId >= 0 && this.stage.deployedSlots[slot] != -100) {
                        if (this.stage.deployedSlots[slot] == -1) {
                            if (this.unitCooldown[slotIndex][0] <= 0) {
                                Sound.PlayEffSnd(13);
                                if (this.stage.heroData.comboCount < 10) {
                                    this.stage.unitManager.spawnUnit(cardId, false, true, 30, slot, -1);
                                    this.stage.unitManager.setLastUnitState(4);
                                    break;
                                }
                                CardSlot card = this.stage.heroData.items.get(this.stage.heroData.lastAttacks[slot]);
                                this.stage.unitManager.spawnUnit(card.unitId, false, true, card.unitLevel, slot, -1);
                                this.stage.unitManager.setLastUnitState(4);
                            }
                            break;
                        }
                        PlayerState hero = this.stage.unitManager.units[this.stage.deployedSlots[slot]];
                        if (hero.timeScale > 0.0F && hero.fractions[0] <= 0.0F) {
                            this.stage.unitManager.castSkill(this.stage.deployedSlots[slot]);
                        }
                    }
                    break;
                }
                case 7:
                    // The hero attack starts only with a slot bonus, a finished cooldown
                    // (laneLimits[0] at 0) and no attack already running.
                    if (this.stage.heroData.slotBonuses[this.stage.heroData.currentSlot] > 0
                            && this.stage.laneLimits[0] <= 0 && this.heroAttackId < 0) {
                        this.setHeroAttack(0);
                    }
                    break;
                case 8:
                    // The auto-deploy and auto-aim toggles are refused with a notice while
                    // ChapterMap.highlightBomb is set.
                    if (!ChapterMap.highlightBomb) {
                        Sound.PlayEffSnd(0);
                        this.stage.autoDeploy = !this.stage.autoDeploy;
                        break;
                    }
                    switch (GameView.language) {
                        case 0:
                            GameScene.showNotice("매크로 사용중입니다.", 0);
                            break;
                        case 1:
                            GameScene.showNotice("Macro in Use.", 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    // Mutes, sets StageBattle's menuOpen and stageOver flags, and sends scene
                    // message 5.
                    Sound.SetVolume(0, 0);
                    StageBattle.menuOpen = true;
                    StageBattle.stageOver = true;
                    GameScene.activity.sendSceneMessage(5, 0);
                    break;
                case 10:
                    if (!ChapterMap.highlightBomb) {
                        Sound.PlayEffSnd(0);
                        this.stage.autoAim = !this.stage.autoAim;
                        // Changing the aim mode also sets the marker speed, 11 for auto and 15 for
                        // manual, the same values reset() uses.
                        if (this.stage.autoAim) {
                            this.scrollSpeed = 11.0F;
                            break;
                        }
                        this.scrollSpeed = 15.0F;
                        break;
                    }
                    switch (GameView.language) {
                        case 0:
                            GameScene.showNotice("매크로 사용중입니다.", 0);
                            break;
                        case 1:
                            GameScene.showNotice("Macro in Use.", 0);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the full-screen hero attack animation at the origin while one is running.
     */
    public void drawSkillEffect() {
        if (this.heroAttackId >= 0) {
            this.renderer.drawSprite(this.skillSprite, 0.0F, 0.0F, this.skillFrame);
        }
    }

    /**
     * Resets the tint, then registers rifleAtlas and a remap entry chosen by currentSlot with
     * SpriteDrawer before drawing. The hero's x is the aiming tremble in scrollShake[0].
     */
    public void drawHeroSprite() {
        TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        SpriteDrawer.setCurrentTarget(this.rifleAtlas);
        SpriteDrawer.addRemap(this.stage.heroData.currentSlot * 2 + 6, 0);
        this.renderer.drawSprite(this.heroSprite, this.scrollShake[0] + 0.0F, this.offsetY + 0.0F, this.scrollFrame);
    }

    public void drawGuildChat() {
        this.renderer.setVertexColor(0.0F, 0.0F, 0.0F, 1.0F);
        this.renderer.drawRect(-1.0F, -1.0F, 757.0F, 722.0F);
        this.renderer.setVertexColor(0.15294118F, 0.24313726F, 0.45882353F, 1.0F);
        this.renderer.drawRect(755.0F, -1.0F, 446.0F, 722.0F);

        this.textRenderer.setTextStyle(1, 16, 198, 198, 198, 255);
        switch (GameView.language) {
            case 0:
                if (GameView.myGuild.id <= 0L) {
                    this.textRenderer.drawText2("가입된 부대가 없습니다.", 45.0F, 40.0F, -1, 0);
                    break;
                }
                this.textRenderer.drawText2("게임중 채팅에서는 기본적인 대화만 가능합니다.", 45.0F, 40.0F, -1, 0);
                break;
            case 1:
                if (GameView.myGuild.id <= 0L) {
                    this.textRenderer.drawText2("You haven't joined any guild yet.", 45.0F, 40.0F, -1, 0);
                    break;
                }
                this.textRenderer.drawText2("Only basic chats are available during the game.", 45.0F, 40.0F, -1, 0);
                break;
            default:
                break;
        }

        if (GameView.myGuild.id <= 0L) {
            TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
        }
        this.renderer.drawGlyph(GameView.commonImage, 60, 43.0F, 69.0F);
        GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 61, 433.0F, 67.0F, 440, 0);
        if (GameView.myGuild.id <= 0L) {
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        for (int line = 0; line < GuildChat.displayLines.size(); line++) {
            this.textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
            this.textRenderer.drawText2(GuildChat.displayLines.get(line), 45.0F, line * 30 + 130, -1, 0);
        }

        MenuScreen.buttonX = 776.0F;
        MenuScreen.buttonY = 14.0F;
        MenuScreen.buttonWidth = 585.0F;
        MenuScreen.buttonHeight = 510.0F;

        for (int column = 0; column < 3; column++) {
            float columnX = column * 120 + 800;
            this.renderer.drawGlyph(this.uiAtlas, 51, columnX, 116.0F);
            switch (column) {
                case 0: {
                    // The first column shows progress as units cleared over the total: (wins +
                    // draws + losses minus units left) / (wins + draws + losses). A total of 50
                    // with 10 left gives 0.8, or 80%. The bar is drawn upward from its bottom edge
                    // by passing negative heights.
                    float ratio = (float) (this.stage.simulator.stage.wins + this.stage.simulator.stage.draws
                            + this.stage.simulator.stage.losses - (this.stage.unitsLeft[0]
                            + this.stage.unitsLeft[1] + this.stage.unitsLeft[2]))
                            / (this.stage.simulator.stage.wins + this.stage.simulator.stage.draws
                            + this.stage.simulator.stage.losses);
                    float barHeight = this.uiAtlas.frames[50].height * ratio;
                    this.renderer.drawGlyphQuadFull(this.uiAtlas, 50, columnX, this.uiAtlas.frames[50].height + 116.0F,
                            0.0F, this.uiAtlas.frames[50].height, this.uiAtlas.frames[50].width, -barHeight,
                            this.uiAtlas.frames[50].width, -barHeight);
                    this.textRenderer.setTextStyle(1, 16, 238, 229, 200, 255);
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    switch (GameView.language) {
                        case 0:
                            this.textRenderer.drawText2("승리", columnX + 56.0F, 116.0F + 61.0F, -1, 20);
                            break;
                        case 1:
                            this.textRenderer.drawText2("WIN", columnX + 56.0F, 116.0F + 61.0F, -1, 20);
                            break;
                        default:
                            break;
                    }
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    this.textRenderer.drawText2((int) (100.0F * ratio) + "%", 56.0F + columnX, 118.0F + 116.0F, -1,
                            20);
                    break;
                }
                case 1: {
                    // The HP column compares the current HP percentage with starThresholds[0] and
                    // prints the current value in red when it is below the goal.
                    float ratio = this.hpGauge[0] / this.hpGauge[1];
                    float barHeight = this.uiAtlas.frames[50].height * ratio;
                    this.renderer.drawGlyphQuadFull(this.uiAtlas, 50, columnX, this.uiAtlas.frames[50].height + 116.0F,
                            0.0F, this.uiAtlas.frames[50].height, this.uiAtlas.frames[50].width, -barHeight,
                            this.uiAtlas.frames[50].width, -barHeight);
                    this.textRenderer.setTextStyle(1, 16, 238, 229, 200, 255);
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    switch (GameView.language) {
                        case 0:
                            this.textRenderer.drawText2("통닭방어", columnX + 56.0F, 116.0F + 49.0F, -1, 20);
                            break;
                        case 1:
                            this.textRenderer.drawText2("Defense HQ", columnX + 56.0F, 116.0F + 49.0F, -1, 20);
                            break;
                        default:
                            break;
                    }
                    this.textRenderer.setTextStyle(1, 23, 255, 213, 45, 255);
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    this.textRenderer.drawText2(this.stage.starThresholds[column - 1] + "%", columnX + 56.0F, 116.0F + 73.0F,
                            -1, 20);
                    if (this.stage.starThresholds[column - 1] <= 100.0F * ratio) {
                        this.textRenderer.setTextStyle(1, 16, 238, 229, 200, 255);
                    } else {
                        this.textRenderer.setTextStyle(1, 16, 255, 0, 0, 255);
                    }
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    this.textRenderer.drawText2((int) (100.0F * ratio) + "%", 56.0F + columnX, 118.0F + 116.0F, -1,
                            20);
                    break;
                }
                case 2: {
                    // The last-hit bar is killCount over starThresholds[1] of the frame height,
                    // capped at full, so extra kills never overflow it.
                    float barHeight = (float) this.stage.killCount / this.stage.starThresholds[1]
                            * this.uiAtlas.frames[50].height;
                    if (barHeight > this.uiAtlas.frames[50].height) {
                        barHeight = this.uiAtlas.frames[50].height;
                    }
                    this.renderer.drawGlyphQuadFull(this.uiAtlas, 50, columnX, this.uiAtlas.frames[50].height + 116.0F,
                            0.0F, this.uiAtlas.frames[50].height, this.uiAtlas.frames[50].width, -barHeight,
                            this.uiAtlas.frames[50].width, -barHeight);
                    this.textRenderer.setTextStyle(1, 16, 238, 229, 200, 255);
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    switch (GameView.language) {
                        case 0:
                            this.textRenderer.drawText2("막타", columnX + 56.0F, 116.0F + 49.0F, -1, 20);
                            this.textRenderer.setTextStyle(1, 23, 255, 213, 45, 255);
                            this.textRenderer.setOutlineColor(0, 0, 0, 255);
                            this.textRenderer.drawText2(this.stage.starThresholds[column - 1] + "회", columnX + 56.0F,
                                    116.0F + 73.0F, -1, 20);
                            if (this.stage.starThresholds[column - 1] <= this.stage.killCount) {
                                this.textRenderer.setTextStyle(1, 16, 238, 229, 200, 255);
                            } else {
                                this.textRenderer.setTextStyle(1, 16, 255, 0, 0, 255);
                            }
                            this.textRenderer.setOutlineColor(0, 0, 0, 255);
                            this.textRenderer.drawText2(this.stage.killCount + "회", 56.0F + columnX,
                                    118.0F + 116.0F, -1, 20);
                            break;
                        case 1:
                            this.textRenderer.drawText2("Last Hit", columnX + 56.0F, 116.0F + 49.0F, -1, 20);
                            this.textRenderer.setTextStyle(1, 23, 255, 213, 45, 255);
                            this.textRenderer.setOutlineColor(0, 0, 0, 255);
                            this.textRenderer.drawText2(String.valueOf(this.stage.starThresholds[column - 1]),
                                    columnX + 56.0F, 116.0F + 73.0F, -1, 20);
                            if (this.stage.starThresholds[column - 1] <= this.stage.killCount) {
                                this.textRenderer.setTextStyle(1, 16, 238, 229, 200, 255);
                            } else {
                                this.textRenderer.setTextStyle(1, 16, 255, 0, 0, 255);
                            }
                            this.textRenderer.setOutlineColor(0, 0, 0, 255);
                            this.textRenderer.drawText2(String.valueOf(this.stage.killCount), 56.0F + columnX,
                                    118.0F + 116.0F, -1, 20);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }

        this.renderer.drawGlyph(this.uiAtlas, 54, 780.0F, 270.0F);
        if (StageBattle.recordPending) {
            this.textRenderer.setTextStyle(1, 18, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawText2(MissionText.missionStatus, 882.0F, 279.0F, -1, 0);
        }

        this.textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0:
                this.textRenderer.drawText2("배경음", 804.0F, 333.0F, -1, 0);
                break;
            case 1:
                this.textRenderer.drawText2("BGM", 804.0F, 333.0F, -1, 0);
                break;
            default:
                break;
        }
        this.renderer.drawGlyph(GameView.commonImage, 25, 930.0F, 329.0F);
        // Knob positions come from optionSlide, set in reset() from the saved percentages. A
        // runeValues entry of 0 labels the slider with the on text, and any other value with the
        // off text.
        this.renderer.drawGlyph(GameView.commonImage, 27, 930.0F + this.optionSlide[0], 329.0F);
        this.textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
        if (this.stage.heroData.runeValues[1] == 0) {
            this.textRenderer.drawText2(SkillIcons.onLabels[GameView.language], 976.0F + this.optionSlide[0], 346.0F,
                    -1, 20);
        } else {
            this.textRenderer.drawText2(SkillIcons.offLabels[GameView.language], 976.0F + this.optionSlide[0], 346.0F,
                    -1, 20);
        }

        this.textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0:
                this.textRenderer.drawText2("효과음", 804.0F, 384.0F, -1, 0);
                break;
            case 1:
                this.textRenderer.drawText2("sound effect", 804.0F, 384.0F, -1, 0);
                break;
            default:
                break;
        }
        this.renderer.drawGlyph(GameView.commonImage, 25, 930.0F, 379.0F);
        this.renderer.drawGlyph(GameView.commonImage, 27, 930.0F + this.optionSlide[1], 379.0F);
        this.textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
        if (this.stage.heroData.runeValues[2] == 0) {
            this.textRenderer.drawText2(SkillIcons.onLabels[GameView.language], 976.0F + this.optionSlide[1], 396.0F,
                    -1, 20);
        } else {
            this.textRenderer.drawText2(SkillIcons.offLabels[GameView.language], 976.0F + this.optionSlide[1], 396.0F,
                    -1, 20);
        }

        this.textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0:
                this.textRenderer.drawText2("결과창 진동", 804.0F, 434.0F, -1, 0);
                break;
            case 1:
                this.textRenderer.drawText2("Vibration", 804.0F, 434.0F, -1, 0);
                break;
            default:
                break;
        }
        // Each choice is a button with id 1101 - choice; the selected one, matching runeValues[3],
        // uses frame 27 and dark text.
        for (int choice = 0; choice < 2; choice++) {
            if (this.stage.heroData.runeValues[3] == choice) {
                GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 27, choice * 124 + 930, 429.0F,
                        1101 - choice, 0);
                this.textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
            } else {
                GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 26, choice * 124 + 930, 429.0F,
                        1101 - choice, 0);
                this.textRenderer.setTextStyle(1, 18, 190, 207, 245, 255);
            }
            if (choice == 0) {
                this.textRenderer.drawText2(SkillIcons.onLabels[GameView.language], 976.0F, 446.0F, -2, 20);
            } else {
                this.textRenderer.drawText2(SkillIcons.offLabels[GameView.language], 1100.0F, 446.0F, -2, 20);
            }
        }

        this.textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0:
                this.textRenderer.drawText2("속도개선", 804.0F, 484.0F, -1, 0);
                break;
            case 1:
                this.textRenderer.drawText2("Reduce Lags", 804.0F, 484.0F, -1, 0);
                break;
            default:
                break;
        }
        // The three lag-reduction choices use button ids 1133 to 1135, and
        // GameView.saveData.runeValues[6] marks the selected one.
        for (int choice = 0; choice < 3; choice++) {
            if (GameView.saveData.runeValues[6] == choice) {
                GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 29, choice * 73 + 930, 479.0F,
                        choice + 1133, 0);
                this.textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
            } else {
                GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 28, choice * 73 + 930, 479.0F,
                        choice + 1133, 0);
                this.textRenderer.setTextStyle(1, 18, 190, 207, 245, 255);
            }
            this.textRenderer.drawTextScaled(SkillIcons.lagLabels[GameView.language][choice], choice * 73 + 965,
                    495.0F, 20, -2, 1.0F, 1.0F);
        }

        switch (GameView.language) {
            case 0:
                this.textRenderer.setTextStyle(1, 17, 156, 231, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                this.textRenderer.drawText2(
                        "* 배경이나 UI등의 출력을 제한합니다. 게임이 느릴 $n때에는 \"중/하\" 옵션으로 변경하세요. ",
                        807.0F, 535.0F, -1, 0);
                break;
            case 1:
                this.textRenderer.setTextStyle(1, 16, 156, 231, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                this.textRenderer.drawText2(
                        "* Some of the UI or effects will be limited. $nChange the option to 'Medium/Low' to reduce lags",
                        807.0F, 535.0F, -1, 0);
                break;
            default:
                break;
        }
        GameView.sceneManager.blockPanel.drawButton(this.defaultAtlas, 64, 795.0F, 603.0F, 181, 0);
        GameView.sceneManager.blockPanel.drawButton(this.uiAtlas, 36, 989.0F, 603.0F, 182, 0);
    }

    /**
     * One battle tick. The order is: fade and background scroll (only at full quality,
     * runeValues[6] of 0), hero phase, stage banner, hero skill, effects, jitter, bubbles,
     * particles and the warning bubble. Then come the warnings, the gauges, the intro script and
     * the tutorial prompts. After those it handles the button states and auto mode. Effects and
     * bubbles are advanced here, so calling updateAll in the same tick would advance them twice.
     */
    public void update() {
        if (this.fadeTimer > 0) {
            this.fadeTimer--;
        }
        if (this.stage.heroData.runeValues[6] == 0) {
            this.updateScrollShake();
        }
        this.updatePhase();
        this.updateStageBanner();
        this.updateHeroSkill();
        this.updateEffects();
        if (this.fadeTimer > 10) {
            // Jitter is -2 or 0 px in x and -2, 0 or 2 px in y.
            this.jitterX = MiscUtils.randomBelow(2) * 2 - 2;
            this.jitterY = MiscUtils.randomBelow(3) * 2 - 2;
        } else {
            this.jitterY = 0.0F;
            this.jitterX = 0.0F;
        }
        // Clearing lastBubble first keeps this tick's push-apart from comparing against the last
        // bubble of the previous tick.
        this.lastBubble = -1;
        this.updateBubbles();
        this.updateParticles();
        this.updateBubbleSlot();

        int remaining = this.stage.unitsLeft[0] + this.stage.unitsLeft[1]
                + this.stage.unitsLeft[2];
        // Remaining units are checked against 20%, 40% and 70% of maxHp, most severe first, so one
        // tick raises at most one of warnings 4, 3 and 2. With maxHp 100 and 35 remaining, only
        // warning 3 fires, once.
        if (remaining <= this.maxHp * 0.2F) {
            if (!this.warnFlags[4]) {
                this.triggerWarning(4);
                this.warnFlags[4] = true;
            }
        } else if (remaining <= this.maxHp * 0.4F) {
            if (!this.warnFlags[3]) {
                this.triggerWarning(3);
                this.warnFlags[3] = true;
            }
        } else if (remaining <= this.maxHp * 0.7F && !this.warnFlags[2]) {
            this.triggerWarning(2);
            this.warnFlags[2] = true;
        }

        // The displayed HP moves a tenth of the gap each tick and snaps within 1. From 0 toward
        // 100 it shows 10, 19, 27.1 and so on, arriving after about 44 ticks.
        if (this.hpGauge[0] != this.hpGauge[2]) {
            if (this.hpGauge[2] < this.hpGauge[0]) {
                this.hpGauge[2] += (this.hpGauge[0] - this.hpGauge[2]) / 10.0F;
                if (this.hpGauge[2] > this.hpGauge[0] - 1.0F) {
                    this.hpGauge[2] = this.hpGauge[0];
                }
            } else {
                this.hpGauge[2] += (this.hpGauge[0] - this.hpGauge[2]) / 10.0F;
                if (this.hpGauge[2] < this.hpGauge[0] + 1.0F) {
                    this.hpGauge[2] = this.hpGauge[0];
                }
            }
        }
        // Regeneration adds hpGauge[3] per tick up to the maximum; reset() sets it to 0.
        if (this.hpGauge[0] < this.hpGauge[1]) {
            this.hpGauge[0] += this.hpGauge[3];
            if (this.hpGauge[0] > this.hpGauge[1]) {
                this.hpGauge[0] = this.hpGauge[1];
            }
        }
        // Warning 1 fires once when the displayed HP drops below 60% of the maximum.
        if (this.hpGauge[2] < this.hpGauge[1] * 0.6F && !this.warnFlags[1]) {
            this.triggerWarning(1);
            this.warnFlags[1] = true;
        }

        if (this.pulseTimer > 0) {
            this.pulseTimer--;
        }

        // Energy gains waveGauge[3] per tick, the maximum over 1500, so 300 maximum gives 0.2 per
        // tick and fills in 1500 ticks. It is clamped to 0..maximum.
        this.waveGauge[0] += this.waveGauge[3];
        if (this.waveGauge[0] >= this.waveGauge[1]) {
            this.waveGauge[0] = this.waveGauge[1];
        } else if (this.waveGauge[0] < 0.0F) {
            this.waveGauge[0] = 0.0F;
        }
        if (this.waveGauge[0] != this.waveGauge[2]) {
            if (this.waveGauge[2] < this.waveGauge[0]) {
                this.waveGauge[2] += (this.waveGauge[0] - this.waveGauge[2]) / 10.0F;
                if (this.waveGauge[2] > this.waveGauge[0] - 1.0F) {
                    this.waveGauge[2] = this.waveGauge[0];
                }
            } else {
                this.waveGauge[2] += (this.waveGauge[0] - this.waveGauge[2]) / 10.0F;
                if (this.waveGauge[2] < this.waveGauge[0] + 1.0F) {
                    this.waveGauge[2] = this.waveGauge[0];
                }
            }
        }

        if (this.tutorialTimer > 0 && this.stage.heroData.comboCount >= 10) {
            this.tutorialTimer--;
        }

        // Intro script by tick: prompts at 0, a sound at 1, intro spawns at 15 and 90, and a
        // random voice at 115 and 210. The intro spawns are the simulator's queue: the script's
        // first two unit entries, held back for the intro and read in order through eventIndex.
        switch (this.battleTick) {
            case 0:
                GameScene.activity.onTapUnit(3, 3, 0);
                if (StageBattle.currentStage == 0) {
                    GameScene.activity.onTapUnit(1100, 53, 0);
                }
                break;
            case 1:
                Sound.PlayEffSnd(8);
                break;
            case 15:
            case 90:
                // Queue row fields [0], [1] and [2] become the unit id, the level and the last
                // argument of spawnUnit; the true flag marks these as enemy-side intro spawns.
                this.stage.unitManager.spawnUnit(this.stage.simulator.queue[this.eventIndex][0], true, false,
                        this.stage.simulator.queue[this.eventIndex][1], -1,
                        this.stage.simulator.queue[this.eventIndex][2]);
                this.eventIndex++;
                break;
            case 115:
            case 210:
                Sound.PlayEffSnd(MiscUtils.randomBelow(12) + 60);
                break;
            default:
                break;
        }

        // The intro ends when battleTick passes the last UFO frame; only then does the stage
        // script, paused once it queued the intro spawns, run on.
        if (this.battleTick++ >= this.ufoSprite.animationCount - 1 && this.introActive) {
            this.introActive = false;
            this.stage.simulator.active = true;
        }

        // While a mission popup entry is selected after the intro, update() returns here.
        // Everything below it pauses: the attack cooldown, the wave banner, the button animations
        // and cooldowns, auto mode and the flash fade.
        if (!this.introActive && this.battleTick >= 180) {
            if (GameScene.activity.missionPopup.selectedIndex >= 0) {
                return;
            }
            if (this.stage.heroData.comboCount == 4) {
                GameScene.activity.onTapUnit(4, 12, 0);
            }
        }

        this.checkAchievementTrigger();
        // Hero attack cooldown, counting down from laneLimits[1] as set by setHeroAttack.
        if (this.stage.laneLimits[0] > 0) {
            this.stage.laneLimits[0]--;
        }

        // The wave banner moves through four keyframes of StageConstants.bannerTimings and
        // bannerPositions. step is the last keyframe reached, and x moves each tick by the
        // position gap over the time gap of that segment. At timer 0 the banner is placed at the
        // first position; on reaching the last keyframe the timer becomes -1 and the banner is
        // hidden.
        if (this.waveBannerTimer >= 0 && this.stage.heroData.runeValues[6] == 0) {
            int step = 0;
            for (int index = 0; index < 4; index++) {
                if (this.waveBannerTimer >= StageConstants.bannerTimings[index]) {
                    step = index;
                }
                if (this.waveBannerTimer == 0) {
                    this.waveBannerX = StageConstants.bannerPositions[0];
                    index = 4;
                }
            }
            if (this.waveBannerTimer > 0 && step != 3) {
                this.waveBannerX += (StageConstants.bannerPositions[step + 1] - StageConstants.bannerPositions[step])
                        / (StageConstants.bannerTimings[step + 1] - StageConstants.bannerTimings[step]);
            }
            this.waveBannerTimer++;
            if (step == 3) {
                this.waveBannerTimer = -1;
            }
        }

        // Per-slot button animation. A sliding button's offset shrinks 10% per tick (190, 171,
        // 153.9...) and it becomes idle after about 57 ticks. The next hidden slot starts sliding
        // once this offset is under 120, which happens on the 5th tick, so the buttons cascade.
        // Slots 8 to 10 start idle, so the cascade stops at slot 7.
        for (int slot = 0; slot < 11; slot++) {
            switch (this.unitState[slot]) {
                case 0:
                    this.unitTimer[slot] -= this.unitTimer[slot] / 10.0F;
                    if (this.unitTimer[slot] < 0.5F) {
                        this.unitTimer[slot] = 0.0F;
                        this.setUnitState(slot, 1);
                    }
                    if (slot < 10 && this.unitTimer[slot] < 120.0F && this.unitState[slot + 1] == -1) {
                        this.setUnitState(slot + 1, 0);
                    }
                    break;
                case 1:
                    if (slot == 0) {
                        // Slot 0's glow follows aiming: while pendingWave is 0 or more it ramps
                        // over 10 ticks (timer to 0.1, alpha to 1.0), and after release it ramps
                        // back down to 0.
                        if (this.pendingWave >= 0) {
                            if (this.unitTimer[slot] < 0.1F) {
                                this.unitTimer[slot] += 0.01F;
                                this.unitAnimAlpha[slot] += 0.1F;
                            }
                            this.unitAnimAngle[slot] = (this.unitAnimAngle[slot] + 5) % 360;
                            break;
                        }
                        if (this.unitTimer[slot] > 0.0F) {
                            this.unitTimer[slot] -= 0.01F;
                            this.unitAnimAlpha[slot] -= 0.1F;
                            if (this.unitTimer[slot] <= 0.0F) {
                                this.unitAnimAlpha[slot] = 0.0F;
                            }
                            this.unitAnimAngle[slot] = (this.unitAnimAngle[slot] + 5) % 360;
                        }
                        break;
                    }
                    // Slot 7 glows while the hero attack is off cooldown and fades 0.1 per tick
                    // while it cools down.
                    if (slot == 7) {
                        if (this.stage.laneLimits[0] <= 0) {
                            this.unitAnimAngle[slot] = (this.unitAnimAngle[slot] + 5) % 360;
                            if (this.unitAnimAlpha[slot] < 1.0F) {
                                this.unitAnimAlpha[slot] += 0.1F;
                            }
                            break;
                        }
                        if (this.unitAnimAlpha[slot] > 0.0F) {
                            this.unitAnimAlpha[slot] -= 0.1F;
                        }
                    }
                    break;
                case 2:
                    if ((this.unitTimer[slot] += 1.0F) >= 10.0F) {
                        this.setUnitState(slot, 1);
                    }
                    break;
                default:
                    break;
            }
            if (this.unitCooldown[slot][0] > 0) {
                this.unitCooldown[slot][0]--;
            }
        }

        // For hero slots, a deployed hero's button glows when its skill cooldown (fractions[0])
        // has run out. Its deploy cooldown is held at full while deployed, so the countdown before
        // it can be redeployed only starts once the hero leaves.
        for (int slot = 0; slot < 3; slot++) {
            if (this.stage.heroData.lastAttacks[slot] >= 0 || this.stage.heroData.comboCount < 10) {
                if (this.stage.deployedSlots[slot] >= 0) {
                    if (this.stage.unitManager.units[this.stage.deployedSlots[slot]].fractions[0] <= 0.0F) {
                        this.unitAnimAngle[slot + 4] = (this.unitAnimAngle[slot + 4] + 5) % 360;
                        if (this.unitAnimAlpha[slot + 4] < 1.0F) {
                            this.unitAnimAlpha[slot + 4] += 0.1F;
                        }
                    } else if (this.unitAnimAlpha[slot + 4] > 0.0F) {
                        this.unitAnimAlpha[slot + 4] -= 0.1F;
                    }
                    this.unitCooldown[slot + 4][0] = this.unitCooldown[slot + 4][1];
                } else if (this.unitAnimAlpha[slot + 4] > 0.0F) {
                    this.unitAnimAlpha[slot + 4] -= 0.1F;
                }
            }
        }

        if (this.stage.autoDeploy) {
            this.updateTowerFire();
            this.updateAutoDeploy();
            if (this.pauseTimer > 0) {
                this.pauseTimer -= 2;
            }
        } else if (this.pauseTimer < 30) {
            this.pauseTimer += 2;
        }

        // The flash alpha falls 0.1 per tick while flashActive is set; drawHud clamps it to 1 when
        // drawing.
        if (this.flashActive && this.flashAlpha > 0.0F) {
            this.flashAlpha -= 0.1F;
        }
    }

    /**
     * Draws the layers above the battlefield: the stage title (full quality, after the tutorial),
     * the hero, the ground layer, a fading layer 2 and the HP bar above it, and the UFO intro on
     * top while introActive is set.
     */
    public void drawOverlay() {
        if (this.stage.heroData.comboCount >= 10 && this.stage.heroData.runeValues[6] == 0) {
            this.renderer.drawGlyph(this.uiAtlas, 75, 12.0F, 10.0F);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawText2(MissionText.stageTitle, 77.0F, 28.0F, -1, 20);
        }

        this.drawHeroSprite();

        int groundIndex = this.findSpriteIndex(1);
        if (groundIndex >= 0) {
            // The ground layer is bottom-aligned to y 493 and shifted by the jitter and offsetY.
            this.renderer.drawGlyph(enemyPool.frameSet, groundIndex, -4.0F + this.jitterX,
                    493 - enemyPool.frameSet.frames[groundIndex].height + this.jitterY + this.offsetY);
        }

        int flashIndex = this.findSpriteIndex(2);
        if (flashIndex >= 0 && this.fadeTimer > 0) {
            // Layer 2 is drawn at twice its size with alpha 0.05 * fadeTimer, so 20 ticks give
            // full strength and 10 give half.
            float alpha = 0.05F * this.fadeTimer;
            TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
            float drawX = this.jitterX + enemyPool.weights[flashIndex][0];
            float drawY = enemyPool.weights[flashIndex][1] + this.jitterY;
            this.renderer.drawGlyphSized(enemyPool.frameSet, flashIndex, drawX, this.offsetY + drawY,
                    enemyPool.frameSet.frames[flashIndex].width * 2, enemyPool.frameSet.frames[flashIndex].height * 2);
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        // The HP bar is placed relative to layer 2's position and width, and fades over the last
        // 20 ticks of pulseTimer. Its fill is frame 21 cut to the displayed HP over the maximum,
        // with the displayed HP printed above.
        if (this.pulseTimer > 0) {
            if (this.pulseTimer < 20) {
                float alpha = 0.05F * this.pulseTimer;
                TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
            }
            float barX = enemyPool.weights[flashIndex][0] + enemyPool.frameSet.frames[flashIndex].width
                    - this.uiAtlas.frames[20].width / 2;
            float barY = enemyPool.weights[flashIndex][1] + 13.0F;
            this.renderer.drawGlyph(this.uiAtlas, 20, barX, this.offsetY + barY);
            float fillWidth = this.uiAtlas.frames[21].width * this.hpGauge[2] / this.hpGauge[1];
            this.renderer.drawGlyphQuad(this.uiAtlas, 21, barX + 3.0F, this.offsetY + (4.0F + barY), 0.0F, 0.0F,
                    fillWidth, this.uiAtlas.frames[21].height);
            float numberX = barX + this.uiAtlas.frames[20].width / 2;
            this.renderer.drawNumberInt(numberX, barY - 1.0F + this.offsetY, (int) this.hpGauge[2],
                    this.defaultAtlas, -3, 0, 20, 16);
            if (this.pulseTimer < 20) {
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }

        if (this.introActive) {
            this.renderer.drawSprite(this.ufoSprite, 0.0F, 0.0F, this.battleTick);
        }
    }

    /**
     * Prepares a new battle: marker speed, hero phase, gauges, intro, button states and costs,
     * pools, mission text, the result panel state, slider positions and warnings. It reads
     * GameView.soldiers and GameView.commonImage, and update() needs the sprites from load(), so
     * load() comes first.
     */
    public void reset() {
        if (this.stage.autoAim) {
            this.scrollSpeed = 11.0F;
        } else {
            this.scrollSpeed = 15.0F;
        }
        StageConstants.screenWidth = 488;
        this.scrollFrame = 0;
        // The hero starts idle (frames 0 to 38); aiming starts later from updatePhase.
        this.setPhase(2);
        this.pendingWave = -1;
        this.groundOffset = 0.0F;
        this.bobOffset = 0.0F;
        this.bobUp = false;
        this.pauseTimer = 30;
        this.fadeTimer = 0;
        this.offsetY = 0.0F;
        this.tutorialTimer = 0;
        // HP comes from StatTables.minStat for the current hero with its resistances entry [2];
        // current, maximum and displayed all start equal.
        this.hpGauge[2] = StatTables.minStat(this.stage.heroData.currentSlot,
                this.stage.heroData.resistances[this.stage.heroData.currentSlot][2]);
        this.hpGauge[0] = this.hpGauge[1] = this.hpGauge[2];
        this.hpGauge[3] = 0.0F;
        // During the tutorial the energy maximum is fixed at 300; afterwards it comes from
        // StatTables.baseStat with resistances entry [1].
        if (this.stage.heroData.comboCount < 10) {
            this.waveGauge[1] = 300.0F;
            this.waveGauge[2] = 300.0F;
            this.waveGauge[0] = 300.0F;
        } else {
            float maxEnergy = StatTables.baseStat(this.stage.heroData.currentSlot,
                    this.stage.heroData.resistances[this.stage.heroData.currentSlot][1]);
            this.waveGauge[1] = maxEnergy;
            this.waveGauge[2] = maxEnergy;
            this.waveGauge[0] = maxEnergy;
        }
        this.waveGauge[3] = this.waveGauge[1] / 1500.0F;
        // The displayed energy starts at 0, so the bar visibly fills up toward the full starting
        // energy.
        this.waveGauge[2] = 0.0F;
        this.spawnCounts[1] = 0;
        this.spawnCounts[0] = 0;
        this.bonusCount = 0;
        this.battleTick = 0;
        this.eventIndex = 0;
        this.introActive = true;
        this.skillFrame = 0;
        this.skillStep = 0;
        this.heroAttackId = -1;
        this.pulseTimer = 0;
        this.stageBannerTick = 0;
        this.heroScale = 0.0F;
        this.stageBannerFrame = 55;
        this.stageBannerStep = 0;
        this.stageBannerShown = true;
        this.waveBannerSub = 0;
        this.towerFireIndex = 0;
        // Every button starts hidden except slots 8 to 10, which start idle; setUnitState(0, 0)
        // further down starts the slide-in cascade from slot 0.
        for (int slot = 0; slot < 11; slot++) {
            this.unitState[slot] = -1;
            this.unitTimer[slot] = 0.0F;
            this.unitAnimAlpha[slot] = 0.0F;
            this.unitAnimAngle[slot] = 0;
        }
        this.unitState[8] = 1;
        this.unitState[9] = 1;
        this.unitState[10] = 1;
        this.unitCooldown[0][0] = 0;
        // Auto mode deploys its first hero 120 ticks into the battle.
        this.autoDeployTimer = 120;
        this.waveBannerX = 0.0F;
        this.waveBannerTimer = -1;
        this.effectCount = 0;
        this.bubbleCount = 0;
        this.particleCount = 0;
        for (int slot = 0; slot < 3; slot++) {
            // Each soldier's cost and cooldown come from GameView.soldiers, at the index
            // StatCalculator.encodeIndex builds from the soldier slot and its level.
            int unitIndex = StatCalculator.encodeIndex(slot, this.stage.heroData.slotStats[this.stage.heroData.currentSlot][slot]);
            this.unitCosts[slot] = GameView.soldiers[unitIndex].cost;
            this.unitCooldown[slot + 1][0] = 0;
            this.unitCooldown[slot + 1][1] = GameView.soldiers[unitIndex].cooldown;
        }
        this.setUnitState(0, 0);
        // The costs also go to MissionText, whose scoreLines drawUnitSlot prints under buttons 1
        // to 3.
        MissionText.setScores(this.unitCosts);
        MissionText.resetStage();
        MissionText.buildMissionText(StageBattle.recordChar, true);
        this.achievementTimer = 0;
        this.resetWave();
        this.slideRange = GameView.commonImage.frames[25].width - GameView.commonImage.frames[27].width;
        // A saved 0 to 100 setting maps onto the track: a range of 80 px with a value of 50 places
        // the knob at 40.
        this.optionSlide[0] = this.slideRange * GameView.saveData.runeValues[1] / 100.0F;
        this.optionSlide[1] = this.slideRange * GameView.saveData.runeValues[2] / 100.0F;
        // 100 keeps the warning bubble hidden until triggerWarning sets it to 0.
        this.bannerTimer = 100;
        this.bannerIndex = 0;
        shakeAmount = 0.0F;
        this.shakeOffsetX = 0.0F;
        this.shakeOffsetY = 0.0F;
        MiscUtils.fillBooleans(this.warnFlags, false);
        this.startPhase = 0;
        this.startAnimTick = 0;
    }

    /**
     * Loads all art this scene draws; release() frees the same set. The resource id depends on
     * ChapterMap.mode plus resourceOffset, and the hero, skill and end sprites depend on
     * currentSlot. The rifle atlas name uses the hero's weights entry, so 3 gives "rifle03.ida".
     */
    public void load(int resourceOffset) {
        if (ChapterMap.mode == 0) {
            GameView.loadResource(2131099650 + resourceOffset);
        } else {
            GameView.loadResource(2131099663 + resourceOffset);
        }
        this.uiAtlas = new FrameSet();
        GameView.loadFrameSet(this.uiAtlas, "game_interface0.ida");
        this.defaultAtlas = new FrameSet();
        GameView.loadFrameSet(this.defaultAtlas, "game_default.ida");
        this.heroSprite = new Sprite();
        this.skillSprite = new Sprite();
        this.endSprite = new Sprite();
        if (this.stage.heroData.currentSlot == 0) {
            GameView.loadSprite(this.heroSprite, "josuck.fda");
            GameView.loadSprite(this.skillSprite, "josuck_skill.fda");
            GameView.loadSprite(this.endSprite, "gameend_josuk.fda");
        } else {
            GameView.loadSprite(this.heroSprite, "aebong.fda");
            GameView.loadSprite(this.skillSprite, "aebong_skill.fda");
            GameView.loadSprite(this.endSprite, "gameend_aebong.fda");
        }
        this.shotSprite = new Sprite();
        GameView.loadSprite(this.shotSprite, "ef_shot00.fda");
        this.shotHitSprite = new Sprite();
        GameView.loadSprite(this.shotHitSprite, "ef_shothit.fda");
        this.ufoSprite = new Sprite();
        GameView.loadSprite(this.ufoSprite, "start_ufo.fda");
        this.soldierLevelAtlas = new FrameSet();
        GameView.loadFrameSet(this.soldierLevelAtlas, "soldierlv.ida");
        this.levelUpSprite = new Sprite();
        GameView.loadSprite(this.levelUpSprite, "gameend_lvup.fda");
        this.robotSprite = new Sprite();
        GameView.loadSprite(this.robotSprite, "gameend_robot.fda");
        this.starSprite = new Sprite();
        GameView.loadSprite(this.starSprite, "gameend_star.fda");
        this.macroTouchSprite = new Sprite();
        GameView.loadSprite(this.macroTouchSprite, "macro_touch.fda");
        this.macroBlackSprite = new Sprite();
        GameView.loadSprite(this.macroBlackSprite, "macro_black.fda");
        String rifleFile = String.format("rifle%02d.ida",
                Integer.valueOf(this.stage.heroData.weights[this.stage.heroData.currentSlot]));
        this.rifleAtlas = new FrameSet();
        GameView.loadFrameSet(this.rifleAtlas, rifleFile);
        // Each warning bubble atlas is picked at random per load: the start bubble from 16 files
        // and the others from 15, numbered with three digits (7 gives "buble_tower007.ida"). The
        // indices match the warning indices that triggerWarning selects.
        this.bubbleAtlases = new FrameSet[5];
        this.bubbleAtlases[0] = new FrameSet();
        String startFile = String.format("buble_start%03d.ida", Integer.valueOf(MiscUtils.randomBelow(16)));
        GameView.loadFrameSet(this.bubbleAtlases[0], startFile);
        String towerFile = String.format("buble_tower%03d.ida", Integer.valueOf(MiscUtils.randomBelow(15)));
        this.bubbleAtlases[1] = new FrameSet();
        GameView.loadFrameSet(this.bubbleAtlases[1], towerFile);
        String unit0File = String.format("buble_unit0_%03d.ida", Integer.valueOf(MiscUtils.randomBelow(15)));
        this.bubbleAtlases[2] = new FrameSet();
        GameView.loadFrameSet(this.bubbleAtlases[2], unit0File);
        String unit1File = String.format("buble_unit1_%03d.ida", Integer.valueOf(MiscUtils.randomBelow(15)));
        this.bubbleAtlases[3] = new FrameSet();
        GameView.loadFrameSet(this.bubbleAtlases[3], unit1File);
        String unit2File = String.format("buble_unit2_%03d.ida", Integer.valueOf(MiscUtils.randomBelow(15)));
        this.bubbleAtlases[4] = new FrameSet();
        GameView.loadFrameSet(this.bubbleAtlases[4], unit2File);
    }

    /**
     * For type 3 the angle argument selects the effect size.
     */
    public void addEffect(int type, float x, float y, float angle, int value) {
        // Appends one effect at effectCount. When all 30 entries are in use the request is dropped
        // silently. scale 1, frame 0 and the given angle are defaults that some kinds override.
        int index = 0;
        if (this.effectCount < 30) {
            EffectEntry item = this.effects[this.effectCount];
            item.kind = type;
            item.x = x;
            item.y = y;
            item.scale = 1.0F;
            item.angle = angle;
            item.frame = 0;
            switch (type) {
                case 0:
                    item.variant = value;
                    break;
                // Hit effects get a random rotation and a scale from 0.9 to 1.09.
                case 1:
                    item.angle = MiscUtils.randomBelow(360);
                    item.scale = MiscUtils.randomBelow(20) * 0.01F + 0.9F;
                    break;
                case 2: {
                    // At most three debris effects exist at once: the scan returns when a third
                    // live one is found. Debris uses uiAtlas frames 23 to 27, spins 5 to 9 degrees
                    // per tick in either direction, and starts moving upward at 0 to 1.4 px per
                    // tick.
                    int sameTypeCount = 0;
                    for (; index < this.effectCount; index++) {
                        if (this.effects[index].kind == 2 && ++sameTypeCount >= 3) {
                            return;
                        }
                    }
                    item.variant = MiscUtils.randomBelow(5) + 23;
                    item.angle = MiscUtils.randomBelow(360);
                    item.spinSpeed = MiscUtils.randomBelow(5) + 5;
                    if (MiscUtils.randomBelow(100) < 50) {
                        item.spinSpeed = -item.spinSpeed;
                    }
                    item.fallSpeed = -(0.1F * MiscUtils.randomBelow(15));
                    break;
                }
                case 3:
                    // The flash picks defaultAtlas frame 4, 5 or 6 at a random rotation.
                    item.variant = MiscUtils.randomBelow(3) + 4;
                    item.angle = MiscUtils.randomBelow(360);
                    if (angle == 1.0F) {
                        item.scale = 1.5F;
                        break;
                    }
                    if (angle == 2.0F) {
                        item.scale = 2.0F;
                        break;
                    }
                    item.scale = 1.3F;
                    break;
                case 4:
                    // Flying glyphs start rising at 1.0 to 10.5 px per tick, moving right at 12 to
                    // 21.5 px per tick and spinning 5 to 9 degrees per tick, with a scale from 0.9
                    // to 1.49.
                    item.variant = value;
                    item.angle = MiscUtils.randomBelow(360);
                    item.fallSpeed = -(0.5F * MiscUtils.randomBelow(20) + 1.0F);
                    item.velocityX = 12.0F + 0.5F * MiscUtils.randomBelow(20);
                    item.spinSpeed = MiscUtils.randomBelow(5) + 5;
                    item.scale = MiscUtils.randomBelow(60) * 0.01F + 0.9F;
                    break;
                case 5:
                    // Kinds 5, 6 and 7 start partway into the shared passiveEffect sprite;
                    // updateEffect ends each at its own last frame.
                    item.angle = MiscUtils.randomBelow(360);
                    item.frame = 279;
                    break;
                case 6:
                    item.variant = value;
                    item.frame = 271;
                    item.scale = MiscUtils.randomBelow(30) * 0.01F + 0.9F;
                    break;
                case 7:
                    item.frame = 502;
                    break;
                default:
                    break;
            }
            this.effectCount++;
        }
    }

    /**
     * Appends one floating entry at bubbleCount; when all 30 are in use the request is dropped.
     * Kinds 11 to 13 start at scale 2.
     */
    public void addBubble(int type, float x, float y, int value) {
        if (this.bubbleCount < 30) {
            EffectEntry item = this.bubbles[this.bubbleCount];
            item.kind = type;
            item.x = x;
            item.y = y;
            item.scale = 1.0F;
            switch (type) {
                case 11:
                case 12:
                case 13:
                    item.scale = 2.0F;
                    // falls through
                case 0:
                case 6:
                case 7:
                case 9:
                    item.variant = value;
                    break;
                case 1:
                    // Kinds 1 and 8 jump by a seventh of their glyph size per step, as worked
                    // through in updateBubble.
                    item.velocityX = this.uiAtlas.frames[9].width / 7.0F;
                    item.velocityY = this.uiAtlas.frames[9].height / 7.0F;
                    Sound.PlayEffSnd(41);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    item.angle = 0.0F;
                    item.scale = 1.4F;
                    // Kinds 2 to 5 map to uiAtlas frames 15 to 18 and sounds 42 to 45. Their x is
                    // clamped to 100 px from the right edge so the enlarged icon stays on screen.
                    item.variant = type + 15 - 2;
                    if (item.x >= this.screenWidth - 100) {
                        item.x = this.screenWidth - 100;
                    }
                    Sound.PlayEffSnd(type + 42 - 2);
                    break;
                case 8:
                    item.velocityX = GameScene.activity.battleData.toyScene.toyAtlas.frames[4].width / 7.0F;
                    item.velocityY = GameScene.activity.battleData.toyScene.toyAtlas.frames[4].height / 7.0F;
                    break;
                default:
                    break;
            }
            item.frame = 0;
            this.bubbleCount++;
        }
    }

    /**
     * Appends one collectible at particleCount; when all 30 are in use the request is dropped.
     * Only types 0 and 3 get a launch velocity; other types keep whatever velocity the reused
     * entry held. frameIndex (type 3) selects a toy atlas glyph, and -1 selects the default glyph.
     */
    public void addParticle(int type, float x, float y, int value, int frameIndex) {
        if (this.particleCount < 30) {
            EffectEntry item = this.particles[this.particleCount];
            item.kind = type;
            item.x = x;
            item.y = y;
            item.scale = 1.0F;
            switch (type) {
                case 0: {
                    item.kind = 0;
                    // The launch angle is -315 to -225.1 degrees, the same as 45 to 134.9, so
                    // particles fly upward and to either side. At -270 the velocity is (0, -18),
                    // straight up.
                    float launchAngle = MiscUtils.randomBelow(900) * 0.1F + -315.0F;
                    item.velocityX = (float) Math.cos(launchAngle * Math.PI / 180.0) * 15.0F;
                    item.velocityY = -((float) Math.sin(launchAngle * Math.PI / 180.0) * 18.0F);
                    item.variant = value;
                    break;
                }
                case 3: {
                    item.kind = 3;
                    float launchAngle = MiscUtils.randomBelow(900) * 0.1F + -315.0F;
                    item.velocityX = (float) Math.cos(launchAngle * Math.PI / 180.0) * 15.0F;
                    item.velocityY = -((float) Math.sin(launchAngle * Math.PI / 180.0) * 18.0F);
                    item.variant = value;
                    item.frameIndex = frameIndex;
                    break;
                }
                default:
                    break;
            }
            item.frame = 0;
            this.particleCount++;
        }
    }

    /**
     * Starting the timer at 0 makes update() place and move the banner. bannerId indexes
     * MissionText.logLines, and a positive bannerSub also adds the next line and commonImage frame
     * bannerSub + 4 as an icon.
     */
    public void showWaveBanner(int bannerId, int bannerSub) {
        this.waveBannerTimer = 0;
        this.waveBannerId = bannerId;
        this.waveBannerSub = bannerSub;
    }

    /**
     * Records up to five spawns per side (1 when isEnemy, else 0) and ignores any beyond that;
     * field 2 always starts at 0.
     */
    public void addSpawnRecord(int unitId, int level, boolean isEnemy, int extra, int flags) {
        int side;
        if (isEnemy) {
            side = 1;
        } else {
            side = 0;
        }
        if (this.spawnCounts[side] < 5) {
            this.spawnRecords[side][this.spawnCounts[side]][0] = unitId;
            this.spawnRecords[side][this.spawnCounts[side]][1] = level;
            this.spawnRecords[side][this.spawnCounts[side]][2] = 0;
            this.spawnRecords[side][this.spawnCounts[side]][3] = extra;
            this.spawnRecords[side][this.spawnCounts[side]][4] = flags;
            this.spawnCounts[side]++;
        }
    }

    /**
     * Draws the overlays for one unit: its bars, name and mark, then stun, effect, freeze, combo,
     * peak and chain animations. Units at x -999 or in state 3 or 6 are skipped. Bars appear only
     * while recoilTimer is positive, and fade over its last 20 ticks (10 gives half).
     */
    public void drawUnit(PlayerState unit) {
        if (unit.coords[0] != -999.0F && unit.state != 3 && unit.state != 6) {
            if (unit.recoilTimer < 20) {
                float alpha = 0.05F * unit.recoilTimer;
                TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
            }

            if (unit.recoilTimer > 0) {
                if (unit.isBoss) {
                    // Without a barrier the boss bar is centered on the unit. The fill is frame
                    // 12, or frame 13 when inverted, cut to rangeValues[0] over rangeValues[1].
                    // The skill strip below fills as the cooldown runs out and switches to the
                    // full frame 15 when the skill is ready.
                    if (unit.barrier <= 0) {
                        float barX = unit.coords[0] - this.defaultAtlas.frames[11].width / 2;
                        float barY = unit.coords[1] - this.defaultAtlas.frames[11].height / 2;
                        float hpWidth = this.defaultAtlas.frames[12].width * unit.rangeValues[0] / unit.rangeValues[1];
                        this.renderer.drawGlyph(this.defaultAtlas, 11, barX, barY);
                        if (unit.inverted) {
                            this.renderer.drawGlyphQuad(this.defaultAtlas, 13, 4.0F + barX, 2.0F + barY, 0.0F, 0.0F,
                                    hpWidth, this.defaultAtlas.frames[13].height);
                        } else {
                            this.renderer.drawGlyphQuad(this.defaultAtlas, 12, 4.0F + barX, 2.0F + barY, 0.0F, 0.0F,
                                    hpWidth, this.defaultAtlas.frames[12].height);
                        }
                        if (unit.fractions[0] > 0.0F) {
                            float cooldownWidth = this.defaultAtlas.frames[14].width
                                    * (1.0F - unit.fractions[0] / unit.fractions[1]);
                            this.renderer.drawGlyphQuad(this.defaultAtlas, 14, 4.0F + barX, 13.0F + barY, 0.0F, 0.0F,
                                    cooldownWidth, this.defaultAtlas.frames[14].height);
                        } else {
                            this.renderer.drawGlyph(this.defaultAtlas, 15, 4.0F + barX, 13.0F + barY);
                        }
                    } else {
                        // With a barrier, the badge for barrier + 36 sits left of the bar, and the
                        // pair is centered together, so the bar moves right by the badge width
                        // plus 2.
                        float badgeX = unit.coords[0] - (this.defaultAtlas.frames[11].width
                                + GameView.commonImage.frames[37].width + 2) / 2;
                        float barY = unit.coords[1] - this.defaultAtlas.frames[11].height / 2;
                        float hpWidth = this.defaultAtlas.frames[12].width * unit.rangeValues[0] / unit.rangeValues[1];
                        this.renderer.drawGlyph(GameView.commonImage, unit.barrier + 36, badgeX, barY);
                        float barX = badgeX + (GameView.commonImage.frames[37].width + 2);
                        this.renderer.drawGlyph(this.defaultAtlas, 11, barX, barY);
                        if (unit.inverted) {
                            this.renderer.drawGlyphQuad(this.defaultAtlas, 13, 4.0F + barX, 2.0F + barY, 0.0F, 0.0F,
                                    hpWidth, this.defaultAtlas.frames[13].height);
                        } else {
                            this.renderer.drawGlyphQuad(this.defaultAtlas, 12, 4.0F + barX, 2.0F + barY, 0.0F, 0.0F,
                                    hpWidth, this.defaultAtlas.frames[12].height);
                        }
                        if (unit.fractions[0] > 0.0F) {
                            float cooldownWidth = this.defaultAtlas.frames[14].width
                                    * (1.0F - unit.fractions[0] / unit.fractions[1]);
                            this.renderer.drawGlyphQuad(this.defaultAtlas, 14, 4.0F + barX, 13.0F + barY, 0.0F, 0.0F,
                                    cooldownWidth, this.defaultAtlas.frames[14].height);
                        } else {
                            this.renderer.drawGlyph(this.defaultAtlas, 15, 4.0F + barX, 13.0F + barY);
                        }
                    }

                    // At full quality the boss name is drawn from two logLines entries, the second
                    // in yellow, centered with an icon for homing + 4. The defense mark shows only
                    // when no timer or action blocks it. At lower quality only the mark remains,
                    // and only for runeValues[6] below 2.
                    if (this.stage.heroData.runeValues[6] == 0) {
                        this.textRenderer.setTextStyle(2, 20, 255, 255, 255, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        float firstWidth = com.obreto.ms.kr.TextRenderer.measureWidth(
                                MissionText.logLines[unit.powerLevel], -2.0F);
                        float nameX = unit.coords[0] - (GameView.commonImage.frames[5].width + firstWidth
                                + com.obreto.ms.kr.TextRenderer.measureWidth(MissionText.logLines[unit.powerLevel + 1],
                                        -2.0F)) / 2.0F;
                        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, unit.homing + 4, nameX,
                                unit.coords[1] - 42.0F, 1.0F);
                        float textX = nameX + GameView.commonImage.frames[5].width;
                        this.textRenderer.drawText2(MissionText.logLines[unit.powerLevel], textX,
                                unit.coords[1] - 32.0F, -2, 0);
                        this.textRenderer.setTextStyle(2, 20, 255, 222, 13, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        this.textRenderer.drawText2(MissionText.logLines[unit.powerLevel + 1],
                                textX + (1.0F + firstWidth), unit.coords[1] - 32.0F, -2, 0);
                        if (unit.stunTimer <= 0 && unit.effectTimers[0] <= 0 && unit.pendingAction != 0
                                && unit.actCount <= 0 && unit.peakLevel <= 0) {
                            float markX = unit.coords[0] - GameView.commonImage.frames[unit.defense].pivotX;
                            float markY = unit.coords[1] - 35.0F
                                    - GameView.commonImage.frames[unit.defense].pivotY;
                            this.renderer.drawGlyph(GameView.commonImage, unit.defense, markX, markY);
                        }
                    } else if (unit.stunTimer <= 0 && unit.effectTimers[0] <= 0 && unit.pendingAction != 0
                            && unit.actCount <= 0 && unit.peakLevel <= 0 && this.stage.heroData.runeValues[6] < 2) {
                        float markX = unit.coords[0] - GameView.commonImage.frames[unit.defense].pivotX;
                        float markY = unit.coords[1] - 17.0F - GameView.commonImage.frames[unit.defense].pivotY;
                        this.renderer.drawGlyph(GameView.commonImage, unit.defense, markX, markY);
                    }
                } else {
                    // A regular unit's bar carries a level badge from soldierLevelAtlas frame
                    // variant - 1, and its fill starts 25 px in.
                    float barX = unit.coords[0] - this.defaultAtlas.frames[8].width / 2;
                    float barY = unit.coords[1] - this.defaultAtlas.frames[8].height / 2;
                    float hpWidth = this.defaultAtlas.frames[9].width * unit.rangeValues[0] / unit.rangeValues[1];
                    this.renderer.drawGlyph(this.defaultAtlas, 8, barX, barY);
                    this.renderer.drawGlyph(this.soldierLevelAtlas, unit.variant - 1, 3.0F + barX, 1.0F + barY);
                    if (unit.inverted) {
                        this.renderer.drawGlyphQuad(this.defaultAtlas, 10, barX + 25.0F, barY + 5.0F, 0.0F, 0.0F,
                                hpWidth, this.defaultAtlas.frames[10].height);
                    } else {
                        this.renderer.drawGlyphQuad(this.defaultAtlas, 9, barX + 25.0F, barY + 5.0F, 0.0F, 0.0F,
                                hpWidth, this.defaultAtlas.frames[9].height);
                    }
                    if (unit.stunTimer <= 0 && unit.effectTimers[0] <= 0 && unit.pendingAction != 0
                            && unit.actCount <= 0 && unit.peakLevel <= 0) {
                        float markX = unit.coords[0] - GameView.commonImage.frames[unit.defense].pivotX;
                        float markY = unit.coords[1] - 10.0F - GameView.commonImage.frames[unit.defense].pivotY;
                        this.renderer.drawGlyph(GameView.commonImage, unit.defense, markX, markY);
                    }
                }
            }

            if (unit.recoilTimer < 20) {
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (unit.stunTimer > 0) {
                float alpha;
                // The stun animation fades over its last 10 ticks; the value 360 - stunTimer * 3
                // passed with it changes by 3 per tick.
                if (unit.stunTimer < 10) {
                    alpha = unit.stunTimer * 0.1F;
                } else {
                    alpha = 1.0F;
                }
                TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
                if (unit.isBoss) {
                    this.renderer.drawSpriteTinted(this.stage.unitManager.passiveEffect, unit.coords[0],
                            unit.coords[1] - 70.0F, 1.0F, 360 - unit.stunTimer * 3);
                } else {
                    this.renderer.drawSpriteTinted(this.stage.unitManager.passiveEffect, unit.coords[0],
                            unit.coords[1] - 40.0F, 1.0F, 360 - unit.stunTimer * 3);
                }
                if (unit.stunTimer < 10) {
                    TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }

            if (unit.effectTimers[0] > 0) {
                if (unit.isBoss) {
                    this.renderer.drawSprite(this.stage.unitManager.passiveEffect, unit.coords[0],
                            unit.coords[1] - 60.0F, unit.effectTimers[1]);
                } else {
                    this.renderer.drawSprite(this.stage.unitManager.passiveEffect, unit.coords[0],
                            unit.coords[1] - 30.0F, unit.effectTimers[1]);
                }
            }

            if (unit.freezeTimer > 0) {
                // Freeze cycles through passiveEffect frames 204 to 262 by freezeTimer modulo 59.
                int frame = 262 - unit.freezeTimer % 59;
                this.renderer.drawSprite(this.stage.unitManager.passiveEffect, unit.coords[0], unit.coords[1] + 30.0F,
                        frame);
            }

            if (unit.comboTotal > 0) {
                // The combo and chain animations are drawn at the unit's position and velocity
                // fields, measured from StageConstants.screenWidth, not at its coords.
                this.renderer.drawSprite(this.stage.unitManager.passiveEffect, unit.position,
                        StageConstants.screenWidth + unit.velocity, unit.comboTotal);
            }

            if (unit.peakLevel > 0) {
                // Peak level cycles through frames 3 to 60 by peakLevel modulo 58.
                int frame = 60 - unit.peakLevel % 58;
                this.renderer.drawSprite(this.stage.unitManager.passiveEffect, unit.coords[0], unit.coords[1] - 50.0F,
                        frame);
            }

            if (unit.chainCount > 0) {
                this.renderer.drawSprite(this.stage.unitManager.passiveEffect, unit.position,
                        StageConstants.screenWidth + unit.velocity, 650 - unit.chainCount);
            }
        }
    }

    /**
     * Touch handling for the victory panel's buttons, matching drawResultScreen's ids and
     * positions. By phase 5 the zoom has settled at 1, so the unscaled frame size gives the same
     * panel origin as the draw. Button 4 is not hit-tested while attackPower is 0 or less.
     */
    public void onResultTouch(Actor touch) {
        if (this.wavePhase >= 5) {
            float baseW = this.uiAtlas.frames[41].width;
            float baseH = this.uiAtlas.frames[41].height;
            float panelX = (StageBattle.designWidth - baseW) / 2.0F;
            float panelY = (StageBattle.designHeight - baseH) / 2.0F;
            if (this.wavePhase < 11) {
                GameView.sceneManager.blockPanel.touchButton(this.uiAtlas, 38, 377.0F + panelX, panelY + 347.0F,
                        5, touch);
            } else if (this.wavePhase == 11) {
                GameView.sceneManager.blockPanel.touchButton(this.defaultAtlas, 64, 271.0F + panelX,
                        panelY + 347.0F, 1, touch);
                if (this.stage.heroData.attackPower > 0) {
                    GameView.sceneManager.blockPanel.touchButton(this.uiAtlas, 37, 486.0F + panelX,
                            panelY + 347.0F, 4, touch);
                }
            }
        }
    }

    /**
     * Hit-tests buttons 1 to 10 with a 5 px margin on every side, in slot order, and returns true
     * when a tap was handled. Slot 0 is never tested here. In the tutorial, soldier buttons need
     * comboCount 8 and hero buttons 9, or the tap is left unhandled.
     */
    public boolean onTouch(float x, float y) {
        int slot = 1;
        while (slot < 11) {
            // An unavailable hero slot (-100) still takes the tap once comboCount is 9 or more,
            // but onUnitTapped only bounces it.
            if (slot >= 4 && slot <= 6 && this.stage.deployedSlots[slot - 4] == -100
                    && MiscUtils.isPointInRect(StageConstants.buttonRects[slot][0] - 5.0F,
                            StageConstants.buttonRects[slot][1] - 5.0F, StageConstants.buttonRects[slot][2] + 10.0F,
                            StageConstants.buttonRects[slot][3] + 10.0F, x, y)) {
                if (this.stage.heroData.comboCount < 9) {
                    return false;
                }
                this.onUnitTapped(slot);
                return true;
            }
            if (!MiscUtils.isPointInRect(StageConstants.buttonRects[slot][0] - 5.0F,
                    StageConstants.buttonRects[slot][1] - 5.0F, StageConstants.buttonRects[slot][2] + 10.0F,
                    StageConstants.buttonRects[slot][3] + 10.0F, x, y)) {
                slot++;
                continue;
            }
            if (this.stage.heroData.comboCount < 8 && slot >= 1 && slot <= 3) {
                return false;
            }
            if (this.stage.heroData.comboCount < 9 && slot >= 4 && slot <= 6) {
                return false;
            }
            this.onUnitTapped(slot);
            return true;
        }
        return false;
    }

    /**
     * Frees everything load() created and nulls the fields, so load() must run again before any
     * draw or update that uses them.
     */
    public void release() {
        SpriteLoader.releaseTable();
        SpriteLoader.releaseFrameSet(this.uiAtlas);
        this.uiAtlas = null;
        SpriteLoader.releaseFrameSet(this.defaultAtlas);
        this.defaultAtlas = null;
        SpriteLoader.releaseSheet(this.heroSprite);
        this.heroSprite = null;
        SpriteLoader.releaseSheet(this.skillSprite);
        this.skillSprite = null;
        SpriteLoader.releaseSheet(this.endSprite);
        this.endSprite = null;
        SpriteLoader.releaseSheet(this.shotSprite);
        this.shotSprite = null;
        SpriteLoader.releaseSheet(this.shotHitSprite);
        this.shotHitSprite = null;
        SpriteLoader.releaseSheet(this.ufoSprite);
        this.ufoSprite = null;
        SpriteLoader.releaseFrameSet(this.soldierLevelAtlas);
        this.soldierLevelAtlas = null;
        SpriteLoader.releaseSheet(this.levelUpSprite);
        this.levelUpSprite = null;
        SpriteLoader.releaseSheet(this.robotSprite);
        this.robotSprite = null;
        SpriteLoader.releaseSheet(this.starSprite);
        this.starSprite = null;
        SpriteLoader.releaseSheet(this.macroTouchSprite);
        this.macroTouchSprite = null;
        SpriteLoader.releaseSheet(this.macroBlackSprite);
        this.macroBlackSprite = null;
        SpriteLoader.releaseFrameSet(this.rifleAtlas);
        this.rifleAtlas = null;
        for (int index = 0; index < 5; index++) {
            SpriteLoader.releaseFrameSet(this.bubbleAtlases[index]);
            this.bubbleAtlases[index] = null;
        }
        this.bubbleAtlases = null;
    }

    /**
     * Enters a hero phase and sets its frame range: aiming 40 to 90 with the marker back at 125
     * and its spin cleared, firing 91 to 139 with one shot, and idle 0 to 38. The recoil is
     * cleared and the frame restarts at the range's start.
     */
    public void setPhase(int phase) {
        this.scrollPhase = phase;
        switch (phase) {
            case 0:
                this.scrollStart = 40;
                this.scrollEnd = 90;
                this.scrollPos = 125.0F;
                this.scrollX = MiscUtils.angleDegrees(125.0F, 183.0F, this.scrollPos, StageConstants.screenWidth);
                this.scrollAngle = 0.0F;
                break;
            case 1:
                this.applyScroll();
                this.scrollStart = 91;
                this.scrollEnd = 139;
                break;
            case 2:
                this.scrollStart = 0;
                this.scrollEnd = 38;
                break;
            default:
                break;
        }
        this.scrollShake[1] = 0.0F;
        this.scrollShake[0] = 0.0F;
        this.scrollFrame = this.scrollStart;
    }

    /**
     * Touch handling for the defeat panel's two buttons, ids 3 and 2 at the positions
     * drawDefeatScreen uses, from phase 5 when the zoom has settled at 1.
     */
    public void onTouchEvent(Actor touch) {
        if (this.wavePhase >= 5) {
            float baseW = this.uiAtlas.frames[41].width;
            float baseH = this.uiAtlas.frames[41].height;
            float panelX = (StageBattle.designWidth - baseW) / 2.0F;
            float panelY = (StageBattle.designHeight - baseH) / 2.0F;
            GameView.sceneManager.blockPanel.touchButton(this.uiAtlas, 67, 251.0F + panelX, panelY + 347.0F, 3,
                    touch);
            GameView.sceneManager.blockPanel.touchButton(this.defaultAtlas, 64, 506.0F + panelX, panelY + 347.0F,
                    2, touch);
        }
    }

    /**
     * Restarts the end-of-battle panel animation from phase 0, with the panel off to the side
     * (slideX 700) and at zero width. Spin angles start at random values so the glows do not line
     * up.
     */
    public void resetWave() {
        this.wavePhase = 0;
        this.zoomX = 0.0F;
        this.zoomY = 1.0F;
        this.slideX = 700.0F;
        this.animTimer = 0;
        this.displayedScore = 0;
        this.levelUpFrame = -1;
        this.sparkleFrame = 0;
        this.waveCounter = 0;
        this.spinA = MiscUtils.randomBelow(360);
        this.spinB = MiscUtils.randomBelow(360);
        this.bannerAlpha = 0.0F;
        this.counterValues[0] = 0;
        this.counterValues[1] = 0;
        this.counterFade = 1.0F;
    }

    /**
     * Starts a hero attack. Attack id 0 also starts the attack cooldown at laneLimits[1], which
     * slot 7 shows and update() counts down. The skill timeline restarts, and the sound depends on
     * currentSlot.
     */
    public void setHeroAttack(int attackId) {
        if (attackId == 0) {
            this.stage.laneLimits[0] = this.stage.laneLimits[1];
        }
        this.skillFrame = 0;
        this.skillStep = 0;
        this.heroAttackId = attackId;
        Sound.PlayEffSnd(this.stage.heroData.currentSlot + 2);
    }

    /**
     * Draws the bottom bar and its buttons unless the black overlay is held (introState 1), then
     * plays the touch animation that startPhase asks for. The animation tick advances even when
     * the overlay hides it. The action for each step runs when macroTouchSprite reaches its
     * next-to-last frame.
     */
    public void drawMessageBanner() {
        if (this.introState != 1) {
            this.renderer.drawGlyph(this.uiAtlas, 10, 4.0F, this.bottomOffset + 558.0F);
            GameView.sceneManager.blockPanel.drawButton(this.uiAtlas, 11, 167.0F, 622.0F + this.bottomOffset, 6, 0);
            if (this.bottomOffset == 0.0F) {
                GameView.sceneManager.blockPanel.drawButton(this.uiAtlas, 12, 240.0F, 564.0F + this.bottomOffset, 7, 1);
            }
            this.renderer.drawGlyph(this.uiAtlas, 79, 290.0F, this.bottomOffset + 558.0F);
            GameView.sceneManager.blockPanel.drawButton(this.uiAtlas, 80, 310.0F, 659.0F + this.bottomOffset, 9, 0);
        }

        if (this.startPhase > 0) {
            if (this.introState != 1) {
                this.renderer.drawSprite(this.macroTouchSprite, (this.startPhase - 1) * 104 + 606, 510.0F,
                        this.startAnimTick);
            }
            this.startAnimTick++;
            if (this.startAnimTick >= this.macroTouchSprite.animationCount - 1) {
                switch (this.startPhase) {
                    // Step 1 jumps the result panel straight to its end through advanceWave,
                    // stamps NetworkTimer.hourStart with the server time, and moves the touch
                    // animation to the second button position.
                    case 1:
                        NetworkTimer.hourStart = GameView.serverTime;
                        this.advanceWave();
                        this.startPhase = 2;
                        break;
                    case 2:
                        // Step 2 sends the battle request only when the stage data validates, the
                        // inventory for this mode has room and attackPower is above 0. A full
                        // inventory shows a notice instead. In every case startPhase returns to 0.
                        if (this.stage.validateData()) {
                            if (!GameView.sceneManager.isInventoryFull(ChapterMap.mode, 0)) {
                                if (this.stage.heroData.attackPower > 0) {
                                    Network.sendBattleAltRequest(StageBattle.currentStage);
                                }
                            } else {
                                switch (GameView.language) {
                                    case 0:
                                        GameScene.showNotice("인벤토리가 가득 찼습니다. 게임을 시작할 수 없습니다.", 1);
                                        break;
                                    case 1:
                                        GameScene.showNotice("Your inventory is full. You cannot start the game.", 1);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        this.startPhase = 0;
                        break;
                    default:
                        break;
                }
                this.startAnimTick = 0;
            }
        }
    }

    /**
     * Starts the warning bubble with bubble atlas index 0 to 4, unless runeValues[6] is 2 or more,
     * the lowest quality, which shows no warnings.
     */
    public void triggerWarning(int index) {
        if (this.stage.heroData.runeValues[6] < 2) {
            this.bannerTimer = 0;
            this.bannerIndex = index;
        }
    }

    /**
     * Runs the black overlay. State 0 plays 29 frames, then holds and shows a notice. State 1
     * holds the frame and counts idle ticks, showing a notice every 3000 or so while highlightBomb
     * is off. State 2 plays the remaining frames and turns the overlay off. The overlay is drawn
     * whenever the state is 0 or more.
     */
    public void updateIntro() {
        switch (this.introState) {
            case 0:
                this.introTimer++;
                if (this.introTimer >= 29) {
                    this.introState = 1;
                    switch (GameView.language) {
                        case 0:
                            GameScene.showNotice("철왕클리너가 실행되었습니다. 검은화면 뒤에서 게임이 계속 진행중입니다.", 0);
                            break;
                        case 1:
                            GameScene.showNotice(
                                    "Cheolwang Cleaner is activated. Game is proceeding behind the black screen", 0);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                if (!ChapterMap.highlightBomb && this.macroIdleTimer++ > 3000) {
                    this.macroIdleTimer = 0;
                    switch (GameView.language) {
                        case 0:
                            GameScene.showNotice("매크로가 종료되었습니다.", 1);
                            break;
                        case 1:
                            GameScene.showNotice("Macro is finished.", 1);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 2:
                this.introTimer++;
                if (this.introTimer >= this.macroBlackSprite.animationCount - 1) {
                    this.introState = -1;
                    this.introTimer = 0;
                }
                break;
            default:
                break;
        }

        if (this.introState > -1) {
            this.renderer.drawSprite(this.macroBlackSprite, 0.0F, 0.0F, this.introTimer);
        }
    }

    /**
     * Spawns the hero card in the given slot from GameView.saveData's item list, using its unit id
     * and level, then applies setLastUnitState(4), as a manual hero tap does.
     */
    public void deployUnit(int cardSlot) {
        CardSlot slot = GameView.saveData.items.get(this.stage.heroData.lastAttacks[cardSlot]);
        this.stage.unitManager.spawnUnit(slot.unitId, false, true, slot.unitLevel, cardSlot, -1);
        this.stage.unitManager.setLastUnitState(4);
    }

    /**
     * During the tutorial, fixed hero ids are used; slot 0 adds (currentSlot + 1) % 2, so hero
     * slot 0 gets +1 and hero slot 1 gets +0. Afterwards the id comes from the selected card, or
     * -1 when the slot has none.
     */
    public int getUnitSlotId(int slot) {
        return this.stage.heroData.comboCount < 10
                ? (slot == 0 ? StageConstants.defaultHeroIds[slot] + (this.stage.heroData.currentSlot + 1) % 2
                        : StageConstants.defaultHeroIds[slot])
                : (this.stage.heroData.lastAttacks[slot] >= 0
                        ? this.stage.heroData.items.get(this.stage.heroData.lastAttacks[slot]).unitId : -1);
    }

    public void drawBubbles() {
        for (int index = 0; index < this.bubbleCount; index++) {
            this.drawBubble(index);
        }
    }

    public void updateBubbles() {
        // Stepping index back after a removal makes the entry shifted into this place update in
        // the same pass.
        for (int index = 0; index < this.bubbleCount; index++) {
            if (this.updateBubble(index)) {
                this.removeBubble(index);
                index--;
            }
        }
    }

    public void drawEffects() {
        for (int index = 0; index < this.effectCount; index++) {
            this.drawEffect(index);
        }
    }

    /**
     * Draws effects first and bubbles second, so numbers appear over effects.
     */
    public void drawAll() {
        for (int index = 0; index < this.effectCount; index++) {
            this.drawEffect(index);
        }
        for (int index = 0; index < this.bubbleCount; index++) {
            this.drawBubble(index);
        }
    }

    /**
     * Advances effects then bubbles, with the same step-back after each removal; update() already
     * advances both, so use only one of the two per tick.
     */
    public void updateAll() {
        for (int index = 0; index < this.effectCount; index++) {
            if (this.updateEffect(index)) {
                this.removeEffect(index);
                index--;
            }
        }
        for (int index = 0; index < this.bubbleCount; index++) {
            if (this.updateBubble(index)) {
                this.removeBubble(index);
                index--;
            }
        }
    }

    public void updateEffects() {
        for (int index = 0; index < this.effectCount; index++) {
            if (this.updateEffect(index)) {
                this.removeEffect(index);
                index--;
            }
        }
    }

    /**
     * Draws collectibles by kind: kinds 0 and 1 use defaultAtlas frame 66 and kind 2 frame 67 as
     * it homes in. Kinds 3 to 5 use the toy atlas glyph from frameIndex, or frame 66 or 67 at 0.8x
     * when it is -1. Each is centered on its position.
     */
    public void drawParticles() {
        for (int index = 0; index < this.particleCount; index++) {
            EffectEntry item = this.particles[index];
            switch (item.kind) {
                case 0:
                case 1: {
                    float drawX = item.x - this.defaultAtlas.frames[66].width / 2;
                    float drawY = item.y - this.defaultAtlas.frames[66].height / 2;
                    this.renderer.drawGlyphFlippedScaled(this.defaultAtlas, 66, drawX, drawY, 1.0F);
                    break;
                }
                case 2: {
                    float drawX = item.x - this.defaultAtlas.frames[67].width / 2;
                    float drawY = item.y - this.defaultAtlas.frames[67].height / 2;
                    this.renderer.drawGlyphFlippedScaled(this.defaultAtlas, 67, drawX, drawY, 1.0F);
                    break;
                }
                case 3:
                case 4: {
                    if (item.frameIndex == -1) {
                        float drawX = item.x - this.defaultAtlas.frames[66].width / 2;
                        float drawY = item.y - this.defaultAtlas.frames[66].height / 2;
                        this.renderer.drawGlyphFlippedScaled(this.defaultAtlas, 66, drawX, drawY, 0.8F);
                        break;
                    }
                    float drawX = item.x - GameScene.activity.battleData.toyScene.toyAtlas.frames[item.frameIndex].width / 2;
                    float drawY = item.y - GameScene.activity.battleData.toyScene.toyAtlas.frames[item.frameIndex].height / 2;
                    this.renderer.drawGlyph(GameScene.activity.battleData.toyScene.toyAtlas, item.frameIndex, drawX, drawY);
                    break;
                }
                case 5: {
                    if (item.frameIndex == -1) {
                        float drawX = item.x - this.defaultAtlas.frames[67].width / 2;
                        float drawY = item.y - this.defaultAtlas.frames[67].height / 2;
                        this.renderer.drawGlyphFlippedScaled(this.defaultAtlas, 67, drawX, drawY, 0.8F);
                        break;
                    }
                    float drawX = item.x - GameScene.activity.battleData.toyScene.toyAtlas.frames[item.frameIndex].width / 2;
                    float drawY = item.y - GameScene.activity.battleData.toyScene.toyAtlas.frames[item.frameIndex].height / 2;
                    this.renderer.drawGlyph(GameScene.activity.battleData.toyScene.toyAtlas, item.frameIndex, drawX, drawY);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Moves each collectible through three stages. It flies under gravity (+1 per tick) until it
     * lands at StageConstants.screenWidth minus 40 (kind 0) or minus 20 (kind 3). It then bobs 0.2
     * px per tick for 30 ticks. Finally it homes in on (95, 180) and is collected within 20 px.
     */
    public void updateParticles() {
        for (int index = 0; index < this.particleCount; index++) {
            EffectEntry item = this.particles[index];
            switch (item.kind) {
                case 0:
                    item.x += item.velocityX;
                    item.y += item.velocityY;
                    item.velocityY += 1.0F;
                    if (item.velocityY > 0.0F && item.y >= StageConstants.screenWidth - 40) {
                        item.y = StageConstants.screenWidth - 40;
                        item.kind = 1;
                        item.frame = 0;
                    }
                    break;
                case 1:
                    if (item.frame % 30 < 15) {
                        item.y -= 0.2F;
                    } else {
                        item.y += 0.2F;
                    }
                    if (++item.frame >= 30) {
                        item.kind = 2;
                        item.angle = MiscUtils.angleDegrees(95.0F, 180.0F, item.x, item.y) - 40.0F;
                        item.frame = 0;
                    }
                    break;
                case 2: {
                    // Homing speed is half the frame count in integer steps (0, 0, 1, 1...) and
                    // reaches the cap of 20 at frame 40. The heading starts 40 degrees off the
                    // direction to the target and closes one degree per tick, so the path curves
                    // in.
                    float speed = item.frame / 2;
                    if (speed > 20.0F) {
                        speed = 20.0F;
                    }
                    item.x -= (float) Math.cos(item.angle * Math.PI / 180.0) * speed;
                    item.y -= speed * (float) Math.sin(item.angle * Math.PI / 180.0);
                    float targetAngle = MiscUtils.angleDegrees(95.0F, 180.0F, item.x, item.y);
                    if (item.frame < 40) {
                        item.angle = targetAngle + 40.0F - item.frame;
                        item.frame++;
                    }
                    float distance = MiscUtils.distance(95.0F, 180.0F, item.x, item.y);
                    // Within 120 px the particle shrinks: 70 px away gives scale 0.5, and at 20 px
                    // it reaches 0, where it is collected.
                    if (distance < 120.0F) {
                        item.scale = (distance - 20.0F) * 0.01F;
                    }
                    if (distance <= 20.0F) {
                        // integrity check on the collected bonus counter
                        if (this.stage.heroData.comboCount >= 10
                                && StageBattle.expectedKey != 134317298 - StageBattle.tamperOffset) {
                            GameView.setPendingScene(10000);
                            this.stage.exitRequested = true;
                        }
                        // The check compares the values from before this pickup; then the particle
                        // value is added to tamperOffset and expectedKey is recomputed from the
                        // same constant.
                        StageBattle.tamperOffset += item.variant;
                        StageBattle.expectedKey = 134317298 - StageBattle.tamperOffset;
                        this.removeParticle(index);
                        index--;
                    }
                    break;
                }
                case 3:
                    item.x += item.velocityX;
                    item.y += item.velocityY;
                    item.velocityY += 1.0F;
                    if (item.velocityY > 0.0F && item.y >= StageConstants.screenWidth - 20) {
                        item.y = StageConstants.screenWidth - 20;
                        item.kind = 4;
                        item.frame = 0;
                    }
                    break;
                case 4:
                    if (item.frame % 30 < 15) {
                        item.y -= 0.2F;
                    } else {
                        item.y += 0.2F;
                    }
                    if (++item.frame >= 30) {
                        item.kind = 5;
                        item.angle = MiscUtils.angleDegrees(95.0F, 180.0F, item.x, item.y) - 40.0F;
                        item.frame = 0;
                    }
                    break;
                case 5: {
                    float speed = item.frame / 2;
                    if (speed > 20.0F) {
                        speed = 20.0F;
                    }
                    item.x -= (float) Math.cos(item.angle * Math.PI / 180.0) * speed;
                    item.y -= speed * (float) Math.sin(item.angle * Math.PI / 180.0);
                    float targetAngle = MiscUtils.angleDegrees(95.0F, 180.0F, item.x, item.y);
                    if (item.frame < 40) {
                        item.angle = targetAngle + 40.0F - item.frame;
                        item.frame++;
                    }
                    float distance = MiscUtils.distance(95.0F, 180.0F, item.x, item.y);
                    if (distance < 120.0F) {
                        item.scale = (distance - 20.0F) * 0.01F;
                    }
                    // The toy score gains variant / 100 per pickup, so 250 adds 2.5. Before
                    // adding, encodedTotal must equal the Net_Encode of the current whole score; a
                    // mismatch sends the scene to 10000 and sets clearSignal. While clearSignal is
                    // set, particles that arrive are not collected.
                    if (distance <= 20.0F && !GameScene.activity.battleData.clearSignal) {
                        if (GameScene.activity.battleData.encodedTotal != NativeUtils
                                .Net_Encode((int) GameScene.activity.battleData.toyScene.scores[1])) {
                            GameView.setPendingScene(10000);
                            GameScene.activity.battleData.clearSignal = true;
                        }
                        float[] stats = GameScene.activity.battleData.toyScene.scores;
                        float current = stats[1];
                        stats[1] = item.variant / 100.0F + current;
                        GameScene.activity.battleData.encodedTotal = NativeUtils
                                .Net_Encode((int) GameScene.activity.battleData.toyScene.scores[1]);
                        this.removeParticle(index);
                        index--;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Draws the victory panel at the zoom that updateWaveState animates.
     */
    public void redrawWave() {
        this.drawResultScreen(this.zoomX, this.zoomY);
    }

    /**
     * Jumps the victory panel to its final state: the full score, the final star frame, the
     * robot's last frame (85 when slotStates is 3, else 86) and the reward reveal past its flash.
     * All pending experience (rewardSlots[2]) is added at once. At most one level-up is applied:
     * 500 of 600 plus 250 gives 150 toward the next level, whose need comes from EXP_TABLE.
     */
    public void advanceWave() {
        this.displayedScore = (int) this.stage.elapsed;
        this.wavePhase = 11;
        this.waveCounter = StageConstants.starFrames[this.stage.starRating - 1];
        if (this.displayedScore > (int) this.stage.elapsed) {
            this.displayedScore = (int) this.stage.elapsed;
        }
        if (this.stage.heroData.slotStates[ChapterMap.mode][this.stage.heroData.currentSlot][StageBattle.currentStage] != 3) {
            this.counterValues[0] = 86;
        } else {
            this.counterValues[0] = 85;
        }
        this.counterValues[1] = 100;
        this.counterFade = 0.0F;
        this.stage.rewardSlots[0] += this.stage.rewardSlots[2];
        if (this.stage.rewardSlots[0] >= this.stage.rewardSlots[1]) {
            this.stage.rewardSlots[0] -= this.stage.rewardSlots[1];
            this.stage.savedUnlock++;
            this.stage.rewardSlots[1] = StatTables.EXP_TABLE[this.stage.savedUnlock - 1];
            if (this.levelUpFrame < 0) {
                this.levelUpFrame = 0;
            }
        }
    }

    /**
     * Advances the victory panel one tick through phases 0 to 11. Phases 0 to 2 slide in with an
     * overshoot and 3 and 4 zoom in. Phase 5 runs the stars, 6 counts the score, 7 plays the
     * robot, 8 and 9 reveal the reward, and 10 fills experience. Shared timers for the sparkle,
     * spins, glow, reveal and level-up run after the switch on every call.
     */
    public void updateWaveState() {
        switch (this.wavePhase) {
            case 0:
                // The slide closes a third of the gap to -10 each tick: 700, 463.3, 305.6 and so
                // on. It crosses 0 around tick 11 and reaches -9 around tick 17, then bounces
                // right to 3 and back to 0 with speed growing 5% per tick.
                this.slideX -= (this.slideX + 10.0F) / 3.0F;
                if (this.slideX <= -9.0F) {
                    this.slideSpeed = 0.5F;
                    this.wavePhase = 1;
                }
                break;
            case 1:
                this.slideX += this.slideSpeed;
                this.slideSpeed *= 1.05F;
                if (this.slideX >= 3.0F) {
                    this.slideSpeed = 0.5F;
                    this.wavePhase = 2;
                }
                break;
            case 2:
                this.slideX -= this.slideSpeed;
                this.slideSpeed *= 1.05F;
                if (this.slideX <= 0.0F) {
                    this.zoomX = 0.0F;
                    this.zoomY = 1.0F;
                    this.wavePhase = 3;
                }
                break;
            case 3:
                // zoomX eases toward 1.2 by a fifth per tick, taking about 19 ticks to pass 1.18,
                // while zoomY squashes toward 0.95. Phase 4 then eases both back to 1 by a tenth
                // per tick, taking about 28 ticks, and snaps them exactly to 1.
                this.zoomX += (1.2F - this.zoomX) / 5.0F;
                this.zoomY -= (this.zoomY - 0.95F) / 5.0F;
                if (this.zoomX >= 1.18F) {
                    this.wavePhase = 4;
                }
                break;
            case 4:
                this.zoomX -= (this.zoomX - 1.0F) / 10.0F;
                this.zoomY += (1.0F - this.zoomY) / 10.0F;
                if (this.zoomX <= 1.01F) {
                    this.zoomX = 1.0F;
                    this.zoomY = 1.0F;
                    this.wavePhase = 5;
                }
                break;
            case 5:
                // The stars run to the frame for the earned rating. A rating of 4 or more jumps
                // from starFrames[0] to just past starFrames[2] and ends at starFrames[3]. A sound
                // plays 20 frames before each star frame.
                if (this.stage.starRating < 4) {
                    if (++this.waveCounter == StageConstants.starFrames[this.stage.starRating - 1]) {
                        this.wavePhase = 6;
                    }
                } else {
                    this.waveCounter++;
                    if (this.waveCounter == StageConstants.starFrames[0]) {
                        this.waveCounter = StageConstants.starFrames[2] + 1;
                    } else if (this.waveCounter == StageConstants.starFrames[3]) {
                        this.wavePhase = 6;
                    }
                }
                if (ChapterMap.highlightBomb) { // macro mode
                    this.startPhase = 1;
                }
                for (int star = 0; star < 4; star++) {
                    if (this.waveCounter == StageConstants.starFrames[star] - 20) {
                        Sound.PlayEffSnd(1);
                    }
                }
                break;
            case 6:
                if (this.animTimer < 30) {
                    this.animTimer++;
                }
                // Each tick the score grows by a fraction of the shown value, because elapsed
                // minus gap equals displayedScore. Above 100000 it grows by a 30th, above 10000 by
                // a 20th, above 1000 by a 10th, above 100 by a 5th, above 10 by a 3rd, and
                // otherwise by 1. 200 becomes 240, so the count speeds up, and it is capped at
                // elapsed.
                if (this.displayedScore < (int) this.stage.elapsed) {
                    int gap = (int) this.stage.elapsed - this.displayedScore;
                    this.displayedScore = (this.stage.elapsed - gap > 100000.0F ? (int) (this.stage.elapsed - gap) / 30
                            : (int) this.stage.elapsed - gap > 10000 ? (int) (this.stage.elapsed - gap) / 20
                            : (int) this.stage.elapsed - gap > 1000 ? (int) (this.stage.elapsed - gap) / 10
                            : (int) this.stage.elapsed - gap > 100 ? (int) (this.stage.elapsed - gap) / 5
                            : (int) this.stage.elapsed - gap > 10 ? (int) (this.stage.elapsed - gap) / 3 : 1)
                            + this.displayedScore;
                    if (this.displayedScore > (int) this.stage.elapsed) {
                        this.displayedScore = (int) this.stage.elapsed;
                    }
                    if (this.tickToggle == 0) {
                        Sound.PlayEffSnd(38);
                    }
                    this.tickToggle = (this.tickToggle + 1) % 3;
                    break;
                }
                if (this.animTimer >= 30) {
                    if (this.displayedScore > (int) this.stage.elapsed) {
                        this.displayedScore = (int) this.stage.elapsed;
                    }
                    this.wavePhase = 7;
                }
                break;
            case 7:
                // The robot plays to its third-to-last frame; when slotStates is not 3 it then
                // rests on frame 86, the same frame advanceWave uses.
                if (++this.counterValues[0] >= this.robotSprite.animationCount - 2) {
                    if (this.stage.heroData.slotStates[ChapterMap.mode][this.stage.heroData.currentSlot]
                            [StageBattle.currentStage] != 3) {
                        this.counterValues[0] = 86;
                    }
                    Sound.PlayEffSnd(39);
                    this.wavePhase = 8;
                }
                break;
            case 8:
                if (this.counterValues[1] >= 10) {
                    this.wavePhase = 9;
                }
                break;
            case 9:
                if (this.counterFade <= 0.0F) {
                    this.wavePhase = 10;
                }
                break;
            case 10:
                if (this.animTimer < 30) {
                    this.animTimer++;
                }
                // Pending experience moves into the bar a sixth at a time while more than 6
                // remain, and then 1 per tick: 60 pending moves 10, then 8, then 7. Each time the
                // bar fills, the level rises with a sound and the level-up sprite starts.
                if (this.stage.rewardSlots[2] > 0) {
                    int step;
                    if (this.stage.rewardSlots[2] > 6) {
                        step = this.stage.rewardSlots[2] / 6;
                    } else {
                        step = 1;
                    }
                    this.stage.rewardSlots[0] += step;
                    this.stage.rewardSlots[2] -= step;
                    if (this.stage.rewardSlots[0] >= this.stage.rewardSlots[1]) {
                        this.stage.rewardSlots[0] -= this.stage.rewardSlots[1];
                        this.stage.savedUnlock++;
                        this.stage.rewardSlots[1] = StatTables.EXP_TABLE[this.stage.savedUnlock - 1];
                        Sound.PlayEffSnd(7);
                        if (this.levelUpFrame < 0) {
                            this.levelUpFrame = 0;
                        }
                    }
                    break;
                }
                if (this.animTimer >= 30) {
                    this.wavePhase = 11;
                }
                break;
            default:
                break;
        }

        // The sparkle frame loops through endSprite's animation on every call.
        if (this.sparkleFrame < this.endSprite.animationCount - 1) {
            this.sparkleFrame++;
        } else {
            this.sparkleFrame = 0;
        }
        if (this.wavePhase >= 5) {
            this.spinA += 0.5F;
            this.spinA %= 360.0F;
            this.spinB += 0.5F;
            this.spinB %= 360.0F;
            if (this.bannerAlpha < 1.0F) {
                this.bannerAlpha += 0.05F;
            }
        }
        if (this.wavePhase >= 8) {
            this.counterValues[1]++;
            if (this.counterFade > 0.0F && this.wavePhase >= 9) {
                this.counterFade -= 0.02F;
            }
        }
        // The level-up sprite advances from phase 10 and hides itself after its last frame.
        if (this.wavePhase >= 10 && this.levelUpFrame >= 0 && ++this.levelUpFrame >= this.levelUpSprite.animationCount) {
            this.levelUpFrame = -1;
        }
    }

    /**
     * Draws the defeat panel at the zoom that updateWaveIntro animates.
     */
    public void drawWaveBanner() {
        this.drawDefeatScreen(this.zoomX, this.zoomY);
    }

    /**
     * Runs only the slide and zoom phases 0 to 4 and stops at 5, which is all the defeat panel
     * needs before its buttons appear.
     */
    public void updateWaveIntro() {
        switch (this.wavePhase) {
            case 0:
                this.slideX -= (this.slideX + 10.0F) / 3.0F;
                if (this.slideX <= -9.0F) {
                    this.slideSpeed = 0.5F;
                    this.wavePhase = 1;
                }
                break;
            case 1:
                this.slideX += this.slideSpeed;
                this.slideSpeed *= 1.05F;
                if (this.slideX >= 3.0F) {
                    this.slideSpeed = 0.5F;
                    this.wavePhase = 2;
                }
                break;
            case 2:
                this.slideX -= this.slideSpeed;
                this.slideSpeed *= 1.05F;
                if (this.slideX <= 0.0F) {
                    this.zoomX = 0.0F;
                    this.zoomY = 1.0F;
                    this.wavePhase = 3;
                }
                break;
            case 3:
                this.zoomX += (1.2F - this.zoomX) / 5.0F;
                this.zoomY -= (this.zoomY - 0.95F) / 5.0F;
                if (this.zoomX >= 1.18F) {
                    this.wavePhase = 4;
                }
                break;
            case 4:
                this.zoomX -= (this.zoomX - 1.0F) / 10.0F;
                this.zoomY += (1.0F - this.zoomY) / 10.0F;
                if (this.zoomX <= 1.01F) {
                    this.zoomX = 1.0F;
                    this.zoomY = 1.0F;
                    this.wavePhase = 5;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the top HUD: the three goal read-outs (when currentStage is 0 or more), the mission
     * title and status, the wave banner, the launcher and marker while aiming, and then the
     * effects, bubbles, particles and warning bubble in that order.
     */
    public void drawHudTop() {
        if (StageBattle.currentStage >= 0) {
            this.renderer.drawGlyph(this.uiAtlas, 72, 890.0F, 8.0F);
            for (int column = 0; column < 3; column++) {
                float columnX = column * 100 + 893;
                switch (column) {
                    case 0: {
                        float ratio = (float) (this.stage.simulator.stage.wins + this.stage.simulator.stage.draws
                                + this.stage.simulator.stage.losses - (this.stage.unitsLeft[0]
                                + this.stage.unitsLeft[1] + this.stage.unitsLeft[2]))
                                / (this.stage.simulator.stage.wins + this.stage.simulator.stage.draws
                                + this.stage.simulator.stage.losses);
                        int percent = (int) (100.0F * ratio);
                        float barHeight = this.uiAtlas.frames[69].height * ratio;
                        this.renderer.drawGlyphQuadFull(this.uiAtlas, 69, columnX,
                                this.uiAtlas.frames[69].height + 11.0F, 0.0F, this.uiAtlas.frames[69].height,
                                this.uiAtlas.frames[69].width, -barHeight, this.uiAtlas.frames[69].width, -barHeight);
                        // Each read-out is centered on columnX + 46. Its total width is measured
                        // first, and numbers and glyphs are then placed left to right, using
                        // drawNumberInt's return value to move the cursor.
                        float halfWidth = (GameView.commonImage.frames[101].width
                                + this.renderer.measureNumber(percent, GameView.commonImage, -6, 0, 91, 1.0F)) / 2.0F;
                        float cursor = halfWidth - this.renderer.drawNumberInt(46.0F + columnX - halfWidth,
                                11.0F + 53.0F, percent, GameView.commonImage, -6, 0, 0, 91);
                        this.renderer.drawGlyph(GameView.commonImage, 101, columnX + 46.0F - cursor, 53.0F + 11.0F);
                        break;
                    }
                    case 1: {
                        float ratio = this.hpGauge[0] / this.hpGauge[1];
                        int percent = (int) (100.0F * ratio);
                        int goal = this.stage.starThresholds[column - 1];
                        float barHeight = this.uiAtlas.frames[70].height * ratio;
                        this.renderer.drawGlyphQuadFull(this.uiAtlas, 70, columnX,
                                this.uiAtlas.frames[70].height + 11.0F, 0.0F, this.uiAtlas.frames[70].height,
                                this.uiAtlas.frames[70].width, -barHeight, this.uiAtlas.frames[70].width, -barHeight);
                        float halfWidth = (GameView.commonImage.frames[101].width
                                + GameView.commonImage.frames[102].width
                                + this.renderer.measureNumber(percent, GameView.commonImage, -6, 0, 91, 1.0F)
                                + this.renderer.measureNumber(goal, GameView.commonImage, -6, 0, 91, 1.0F)) / 2.0F;
                        float cursor = halfWidth - this.renderer.drawNumberInt(46.0F + columnX - halfWidth,
                                11.0F + 53.0F, percent, GameView.commonImage, -6, 0, 0, 91);
                        this.renderer.drawGlyph(GameView.commonImage, 102, 46.0F + columnX - cursor, 53.0F + 11.0F);
                        float goalStart = cursor - (GameView.commonImage.frames[102].width - 5);
                        float goalEnd = goalStart - this.renderer.drawNumberInt(46.0F + columnX - goalStart,
                                11.0F + 53.0F, goal, GameView.commonImage, -6, 0, 0, 91);
                        this.renderer.drawGlyph(GameView.commonImage, 101, columnX + 46.0F - goalEnd, 53.0F + 11.0F);
                        break;
                    }
                    case 2: {
                        int count = this.stage.killCount;
                        int goal = this.stage.starThresholds[column - 1];
                        // The kill bar is capped at full height once killCount reaches the goal.
                        float barHeight = this.uiAtlas.frames[71].height * count / goal;
                        if (barHeight >= this.uiAtlas.frames[71].height) {
                            barHeight = this.uiAtlas.frames[71].height;
                        }
                        this.renderer.drawGlyphQuadFull(this.uiAtlas, 71, columnX,
                                this.uiAtlas.frames[71].height + 11.0F, 0.0F, this.uiAtlas.frames[71].height,
                                this.uiAtlas.frames[71].width, -barHeight, this.uiAtlas.frames[71].width, -barHeight);
                        float halfWidth = (GameView.commonImage.frames[102].width
                                + this.renderer.measureNumber(count, GameView.commonImage, -6, 0, 91, 1.0F)
                                + this.renderer.measureNumber(goal, GameView.commonImage, -6, 0, 91, 1.0F)) / 2.0F;
                        float cursor = halfWidth - this.renderer.drawNumberInt(46.0F + columnX - halfWidth,
                                11.0F + 53.0F, count, GameView.commonImage, -6, 0, 0, 91);
                        this.renderer.drawGlyph(GameView.commonImage, 102, 46.0F + columnX - cursor, 53.0F + 11.0F);
                        float goalStart = cursor - (GameView.commonImage.frames[102].width - 5);
                        this.renderer.drawNumberInt(46.0F + columnX - goalStart, 53.0F + 11.0F, goal,
                                GameView.commonImage, -6, 0, 0, 91);
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        if (StageBattle.recordPending) {
            this.textRenderer.setTextStyle(1, 18, 222, 255, 0, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawText2(MissionText.missionTitle, 164.0F, 19.0F, -1, 0);
            this.textRenderer.setTextStyle(1, 18, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0:
                    this.textRenderer.drawText2(MissionText.missionStatus, 240.0F, 19.0F, -1, 0);
                    break;
                case 1:
                    this.textRenderer.drawText2(MissionText.missionStatus, 256.0F, 19.0F, -1, 0);
                    break;
                default:
                    break;
            }
        }

        // The banner fades in until bannerTimings[1] and out between [2] and [3]. With timings 0,
        // 10, 60 and 70, tick 5 and tick 65 both give 0.5. The base color is restored at 3455.
        if (this.waveBannerTimer >= 0) {
            if (this.waveBannerTimer < StageConstants.bannerTimings[1]) {
                float fade = this.waveBannerTimer * (1.0F / StageConstants.bannerTimings[1]);
                TextRenderer.setBaseColor(fade, fade, fade, fade);
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
            if (this.waveBannerTimer > StageConstants.bannerTimings[2]) {
                float fade = 1.0F - (this.waveBannerTimer - StageConstants.bannerTimings[2])
                        * (1.0F / (StageConstants.bannerTimings[3] - StageConstants.bannerTimings[2]));
                TextRenderer.setBaseColor(fade, fade, fade, fade);
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
            this.renderer.drawGlyph(this.uiAtlas, 77, this.waveBannerX, 29.0F);
            this.textRenderer.setTextStyle(1, 23, 69, 0, 255, 255);
            switch (GameView.language) {
                case 0: {
                    if (this.waveBannerSub > 0) {
                        String banner = MissionText.logLines[this.waveBannerId]
                                + MissionText.logLines[this.waveBannerId + 1] + " $00등장!";
                        float halfWidth = (com.obreto.ms.kr.TextRenderer.measureStyledWidth(banner, -1.0F)
                                + GameView.commonImage.frames[this.waveBannerSub + 4].width) / 2.0F;
                        this.renderer.drawGlyph(GameView.commonImage, this.waveBannerSub + 4,
                                this.waveBannerX + 190.0F - halfWidth, 55.0F);
                        float textOffset = halfWidth - (GameView.commonImage.frames[this.waveBannerSub + 4].width + 2);
                        this.textRenderer.drawText2(banner, this.waveBannerX + 190.0F - textOffset, 61.0F, -1, 0);
                        break;
                    }
                    String banner = MissionText.logLines[this.waveBannerId] + " $00등장!";
                    this.textRenderer.drawText2(banner, this.waveBannerX + 190.0F, 74.0F, -1, 20);
                    break;
                }
                case 1: {
                    if (this.waveBannerSub > 0) {
                        String banner = MissionText.logLines[this.waveBannerId]
                                + MissionText.logLines[this.waveBannerId + 1] + " $00appeared!";
                        float halfWidth = (com.obreto.ms.kr.TextRenderer.measureStyledWidth(banner, -1.0F)
                                + GameView.commonImage.frames[this.waveBannerSub + 4].width) / 2.0F;
                        this.renderer.drawGlyph(GameView.commonImage, this.waveBannerSub + 4,
                                this.waveBannerX + 190.0F - halfWidth, 55.0F);
                        float textOffset = halfWidth - (GameView.commonImage.frames[this.waveBannerSub + 4].width + 2);
                        this.textRenderer.drawText2(banner, this.waveBannerX + 190.0F - textOffset, 61.0F, -1, 0);
                        break;
                    }
                    String banner = MissionText.logLines[this.waveBannerId] + " $00appeared!";
                    this.textRenderer.drawText2(banner, this.waveBannerX + 190.0F, 74.0F, -1, 20);
                    break;
                }
                default:
                    break;
            }
            if (this.waveBannerTimer < StageConstants.bannerTimings[1]
                    || this.waveBannerTimer > StageConstants.bannerTimings[2]) {
                TextRenderer.setBaseColor(1.0F, 1.0F, 1.0F, 1.0F);
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }

        // While aiming with phaseState negative, the launcher (frame 0) rotates by scrollX about
        // its pivot at (125, 183), clipped to the viewport. The marker (frame 1) spins on the line
        // y = StageConstants.screenWidth at the marker position.
        if (this.scrollPhase == 0 && this.stage.phaseState < 0) {
            this.renderer.setViewport(0, 0, this.screenWidth, StageConstants.screenWidth);
            this.renderer.drawGlyphCentered(this.defaultAtlas, 0, 125 - this.defaultAtlas.frames[0].pivotX,
                    183 - this.defaultAtlas.frames[0].pivotY, this.defaultAtlas.frames[0].pivotX,
                    this.defaultAtlas.frames[0].pivotY, this.scrollX);
            this.renderer.resetProjection();
            float markerX = this.scrollPos - this.defaultAtlas.frames[1].pivotX;
            float markerY = StageConstants.screenWidth - this.defaultAtlas.frames[1].pivotY;
            this.renderer.drawGlyphCentered(this.defaultAtlas, 1, markerX, markerY, this.defaultAtlas.frames[1].pivotX,
                    this.defaultAtlas.frames[1].pivotY, this.scrollAngle);
        }

        this.drawEffects();
        this.drawBubbles();
        this.drawParticles();
        this.drawBubbleSlot();
    }

    /**
     * Draws the bottom HUD: the bar, each visible button, the energy gauge with its
     * current/maximum numbers, the remaining unit counts and the flash button.
     */
    public void drawHud() {
        this.renderer.drawGlyph(this.uiAtlas, 1, 0.0F, 487.0F);
        if (this.stage.heroData.comboCount >= 10) {
            this.renderer.drawGlyph(this.uiAtlas, 2, 474.0F, 507.0F);
        }

        for (int slot = 0; slot < 11; slot++) {
            if (this.unitState[slot] != -1) {
                this.drawUnitIcon(slot);
            }
        }

        // While the shown energy lags behind the actual value, the actual width is drawn first and
        // the shown width over it, both with frame 5.
        if (this.waveGauge[2] < this.waveGauge[0]) {
            float currentWidth = this.uiAtlas.frames[5].width * this.waveGauge[0] / this.waveGauge[1];
            this.renderer.drawGlyphQuad(this.uiAtlas, 5, 221.0F, 552.0F, 0.0F, 0.0F, currentWidth,
                    this.uiAtlas.frames[5].height);
            float shownWidth = this.uiAtlas.frames[5].width * this.waveGauge[2] / this.waveGauge[1];
            this.renderer.drawGlyphQuad(this.uiAtlas, 5, 221.0F, 552.0F, 0.0F, 0.0F, shownWidth,
                    this.uiAtlas.frames[5].height);
        } else {
            float shownWidth = this.uiAtlas.frames[5].width * this.waveGauge[2] / this.waveGauge[1];
            this.renderer.drawGlyphQuad(this.uiAtlas, 5, 221.0F, 552.0F, 0.0F, 0.0F, shownWidth,
                    this.uiAtlas.frames[5].height);
        }

        // The separator glyph sits at 365 plus the width of the maximum's digits. The shown energy
        // is drawn at the separator and the maximum right after it.
        float slashX = 365.0F + this.renderer.measureNumber((int) this.waveGauge[1], this.defaultAtlas, -5, 0, 26,
                1.0F);
        this.renderer.drawGlyphFlippedScaled(this.defaultAtlas, 26, slashX, 521.0F, 1.0F);
        this.renderer.drawNumberInt(slashX, 521.0F, (int) this.waveGauge[2], this.defaultAtlas, -3, 0, 10, 16);
        this.renderer.drawNumberInt(this.defaultAtlas.frames[26].width + slashX - 1.0F, 521.0F,
                (int) this.waveGauge[1], this.defaultAtlas, -3, 0, 0, 16);

        // Mode 0 shows one total of remaining units; other modes show the three lanes separately
        // at x 964, 1044 and 1124.
        if (ChapterMap.mode == 0) {
            this.renderer.drawGlyph(this.uiAtlas, 73, 1008.0F, 503.0F);
            int remaining = this.stage.unitsLeft[0] + this.stage.unitsLeft[1]
                    + this.stage.unitsLeft[2];
            this.renderer.drawNumberInt(1132.0F, 511.0F, remaining, this.defaultAtlas, -3, 0, 20, 27);
        } else {
            this.renderer.drawGlyph(this.uiAtlas, 74, 824.0F, 503.0F);
            for (int lane = 0; lane < 3; lane++) {
                this.renderer.drawNumberInt(lane * 80 + 964, 511.0F, this.stage.unitsLeft[lane],
                        this.defaultAtlas, -3, 0, 0, 27);
            }
        }

        if (this.flashActive) {
            this.renderer.drawGlyph(this.uiAtlas, 52, 1126.0F, 598.0F);
            if (this.flashAlpha > 0.0F) {
                float alpha = this.flashAlpha;
                if (alpha > 1.0F) {
                    alpha = 1.0F;
                }
                TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
                this.renderer.drawGlyph(this.uiAtlas, 53, 1126.0F, 598.0F);
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }

    /**
     * Draws the layers behind the battle: layer 3 stretched 11 times from (-8, -8), the scrolling
     * layers 4 and 5 at full quality only, then layer 0 at its table position.
     */
    public void drawBackgroundLayers() {
        int skyIndex = this.findSpriteIndex(3);
        if (skyIndex >= 0) {
            this.renderer.drawGlyphSized(enemyPool.frameSet, skyIndex, -8.0F, -8.0F,
                    enemyPool.frameSet.frames[skyIndex].width * 11, enemyPool.frameSet.frames[skyIndex].height * 11);
        }
        if (this.stage.heroData.runeValues[6] == 0) {
            this.drawMonsterScroll();
        }
        int frontIndex = this.findSpriteIndex(0);
        if (frontIndex >= 0) {
            this.renderer.drawGlyph(enemyPool.frameSet, frontIndex, enemyPool.weights[frontIndex][0],
                    enemyPool.weights[frontIndex][1]);
        }
    }

    /**
     * Despite its name, this moves the background: layer 4 scrolls 0.5 px per tick once comboCount
     * is above 10, and layer 5 bobs. The scroll wraps after one stretched tile width (2.4x in mode
     * 0, 2x minus 34 in mode 1) so the two tiles in drawMonsterScroll stay seamless.
     */
    public void updateScrollShake() {
        if (this.stage.heroData.comboCount > 10) {
            this.groundOffset += 0.5F;
        }

        int layerIndex = this.findSpriteIndex(4);
        if (layerIndex >= 0) {
            if (ChapterMap.mode == 0 && enemyPool.frameSet.frames[layerIndex].width * 2.4F < this.groundOffset) {
                this.groundOffset = 0.0F;
            } else if (ChapterMap.mode == 1
                    && enemyPool.frameSet.frames[layerIndex].width * 2 - 34 < this.groundOffset) {
                this.groundOffset = -32.0F;
            }
        }

        // The bob moves 0.125 px per tick between 0 and 7, about 56 ticks each way.
        if (this.bobUp) {
            this.bobOffset -= 0.125F;
            if (this.bobOffset < 0.0F) {
                this.bobUp = !this.bobUp;
            }
        } else {
            this.bobOffset += 0.125F;
            if (this.bobOffset > 7.0F) {
                this.bobUp = !this.bobUp;
            }
        }
    }

    /**
     * Draws layer 4 twice side by side so the scroll never shows a gap; in mode 1 the second copy
     * overlaps by 2 px. Layer 5 is drawn at (974, 160) plus the bob.
     */
    public void drawMonsterScroll() {
        float layerX = -32.0F - this.groundOffset;
        int layerIndex = this.findSpriteIndex(4);
        if (layerIndex >= 0) {
            if (ChapterMap.mode == 0) {
                this.renderer.drawGlyphSized(enemyPool.frameSet, layerIndex, layerX, 182.0F,
                        enemyPool.frameSet.frames[layerIndex].width * 2.4F,
                        enemyPool.frameSet.frames[layerIndex].height * 2);
                float nextX = layerX + enemyPool.frameSet.frames[layerIndex].width * 2.4F;
                this.renderer.drawGlyphSized(enemyPool.frameSet, layerIndex, nextX, 182.0F,
                        enemyPool.frameSet.frames[layerIndex].width * 2.4F,
                        enemyPool.frameSet.frames[layerIndex].height * 2);
            } else {
                this.renderer.drawGlyphSized(enemyPool.frameSet, layerIndex, layerX, 112.0F,
                        enemyPool.frameSet.frames[layerIndex].width * 2.0F,
                        enemyPool.frameSet.frames[layerIndex].height * 2);
                float nextX = layerX + (enemyPool.frameSet.frames[layerIndex].width * 2.0F - 2.0F);
                this.renderer.drawGlyphSized(enemyPool.frameSet, layerIndex, nextX, 112.0F,
                        enemyPool.frameSet.frames[layerIndex].width * 2.0F,
                        enemyPool.frameSet.frames[layerIndex].height * 2);
            }
        }

        int bobIndex = this.findSpriteIndex(5);
        if (bobIndex >= 0) {
            this.renderer.drawGlyph(enemyPool.frameSet, bobIndex, 974.0F, 160.0F + this.bobOffset);
        }
    }

    /**
     * Animates the stage banner. At tick 60 it picks a frame from stageBannerStep and currentSlot
     * and plays a sound 9 below the frame index. It then grows 0.15 per tick to 1.5, settles at 1,
     * and after tick 180 shrinks until it is below 0.2 and hidden.
     */
    public void updateStageBanner() {
        if (this.stageBannerShown) {
            if (this.stageBannerTick > 60) {
                if (this.heroScale < 1.5F && this.stageBannerStep >= 0) {
                    this.heroScale += 0.15F;
                } else {
                    this.stageBannerStep = -1;
                }
                if (this.stageBannerStep < 0 && this.heroScale > 1.0F) {
                    this.heroScale -= 0.15F;
                    if (this.heroScale < 1.0F) {
                        this.heroScale = 1.0F;
                    }
                }
                if (this.stageBannerTick > 180) {
                    this.heroScale -= 0.15F;
                    if (this.heroScale < 0.2F) {
                        this.stageBannerShown = false;
                        // Frames 55 to 58 are the step-0 frames for either currentSlot (55 + 2 *
                        // slot + 0 or 1); only those raise warning bubble 0 when the banner hides.
                        if (this.stageBannerFrame >= 55 && this.stageBannerFrame < 59) {
                            this.triggerWarning(0);
                        }
                    }
                }
            } else if (this.stageBannerTick == 60) {
                switch (this.stageBannerStep) {
                    case 0:
                        this.stageBannerFrame = this.stage.heroData.currentSlot * 2 + 55 + MiscUtils.randomBelow(2);
                        break;
                    case 1:
                        this.stageBannerFrame = this.stage.heroData.currentSlot * 2 + 59 + MiscUtils.randomBelow(2);
                        break;
                    case 2:
                        this.stageBannerFrame = this.stage.heroData.currentSlot * 2 + 63 + MiscUtils.randomBelow(2);
                        break;
                    default:
                        break;
                }
                Sound.PlayEffSnd(this.stageBannerFrame - 9);
            }
            this.stageBannerTick++;
        }
    }

    /**
     * Draws the chosen stage banner frame at the current scale once tick 60 has passed.
     */
    public void drawStageNumber() {
        if (this.stageBannerShown && this.stageBannerTick > 60) {
            this.renderer.drawGlyphTiledScaled(this.uiAtlas, this.stageBannerFrame, 228.0F, 169.0F + this.offsetY,
                    this.heroScale);
        }
    }

    /**
     * Plays a hero attack against StageConstants.skillTimeline rows of {frame, two hit arguments}.
     * When skillFrame reaches a row's frame, the unit manager hits the given range and
     * StageBattle.shakeAmount (not this class's bubble shake) is set to 60. The attack ends after
     * the last frame of skillSprite.
     */
    public void updateHeroSkill() {
        if (this.heroAttackId >= 0) {
            if (StageConstants.skillTimeline[this.stage.heroData.currentSlot][this.skillStep][0] == this.skillFrame) {
                this.stage.unitManager.hitUnitsInRange(
                        StageConstants.skillTimeline[this.stage.heroData.currentSlot][this.skillStep][1],
                        StageConstants.skillTimeline[this.stage.heroData.currentSlot][this.skillStep][2]);
                StageBattle.shakeAmount = 60.0F;
                if (this.skillStep < 5) {
                    this.skillStep++;
                }
            }
            if (this.skillFrame < this.skillSprite.animationCount - 1) {
                this.skillFrame++;
            } else {
                this.heroAttackId = -1;
            }
        }
    }
}
