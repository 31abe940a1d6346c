/*
 * Runs one battle stage: it builds the shot, unit, scene and simulator helpers around itself,
 * reads and writes the shared save data from GameView, and uses static flags (stageOver, menuOpen,
 * currentStage, shakeAmount) that the helpers also read. The expected sequence is loadBattle, then
 * startStage or resetStage, then update once per frame, with release on exit. Touches reach
 * onTouch and HUD button ids reach onAction. An ending starts through startIntro; update counts
 * the intro timer down into onWin or onLose. checkEnd reports the result once every unitsLeft
 * counter has reached zero.
 */
package com.obreto.ms.battle;

import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.google.android.gms.games.Games;
import com.igaworks.adbrix.IgawAdbrix;
import com.obreto.ms.kr.battle.BattleScene;
import com.obreto.ms.kr.battle.BattleSimulator;
import com.obreto.ms.kr.battle.MissionText;
import com.obreto.ms.kr.battle.PlayerPhysics;
import com.obreto.ms.kr.battle.ShotManager;
import com.obreto.ms.kr.battle.StatTables;
import com.obreto.ms.kr.battle.UnitManager;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkController;
import com.obreto.ms.cdn.network.PushSender;
import com.obreto.ms.kr.ui.ChapterMap;
import com.obreto.ms.kr.ui.FriendPanel;
import com.obreto.ms.kr.ui.IntTriple;
import com.obreto.ms.kr.ui.PriceTable;

/**
 * Most state lives in instance fields, but the static fields persist across instances and are read
 * from other classes without a reference to this object.
 */
public class StageBattle {

	/**
	 * Counts frames while phaseState is -1; at 1200 update runs validateData and starts counting
	 * again from zero.
	 */
	private int idleTicks;
	/**
	 * While true, update skips the whole simulation step; onWin and onLose set it, and startStage,
	 * resetStage, retry and action 182 clear it.
	 */
	public static boolean stageOver;
	/**
	 * While true, update draws the guild chat panel instead of the battle, and onTouch routes
	 * presses to the option buttons and volume sliders.
	 */
	public static boolean menuOpen;
	/**
	 * Set to zero together with expectedKey on every start, so expectedKey equals the constant
	 * minus this value until one of them changes; checkEnd compares the two.
	 */
	public static int tamperOffset;
	public static int expectedKey;
	public static final int ASTAGE_PLACEHOLDER = 134317298;
	/**
	 * Set by startStage for a qualifying stage; update unlocks the achievement on its next frame
	 * and then clears it, so the unlock is sent once per start.
	 */
	boolean achievementPending;
	public float shakeX;
	public float shakeY;
	/**
	 * Shake magnitude, divided by 1.3 each time it decays and snapped to zero at 1 or less; e.g.
	 * 10 becomes 7.69, 5.92, 4.55, 3.50, 2.69, 2.07, 1.59, 1.22, 0.94 and then 0. It can decay
	 * twice in one frame when a result phase runs while stageOver is still false.
	 */
	public static float shakeAmount;
	/**
	 * Three entries where -1 marks an empty slot; both start methods and retry set all three to
	 * -1.
	 */
	public int[] deployedSlots;
	/**
	 * Three remaining-unit counters. checkEnd acts only when none is positive, startStage sums
	 * them into battleScene.maxHp, and lane 1 reinforcements raise one of them.
	 */
	public int[] unitsLeft;
	/**
	 * recordPending, recordSlot, recordMode and recordChar are read only in onWin, and only when
	 * recordPending is true and recordMode is 0.
	 */
	public static boolean recordPending;
	public static int recordSlot;
	public static int recordMode;
	public static int lastStage;
	/**
	 * Two per-lane countdowns; a lane spawns on each positive value divisible by 15 and counts
	 * down by one per frame.
	 */
	public int[] spawnTimers;
	/**
	 * -1 while fighting, 0 for the result screen reached through intro type 1, and 1 for the one
	 * reached through intro type 0; update and onTouch branch on it.
	 */
	public int phaseState;
	public boolean macroActive;
	public boolean autoAim;
	public boolean autoDeploy;
	public static int stageCursor;
	public static int recordChar;
	/**
	 * -1 while no ending is running; startIntro accepts a new type only while it is negative, so
	 * the first ending requested wins.
	 */
	public int introType;
	public int introTimer;
	/** The battle interface the tutorial shows at step 4 and hides at step 5 (TutorialController); nothing draws it yet. */
	public boolean interfaceShown;
	/**
	 * Entries 0 and 1 are copied from the slot costs at stage start; onWin writes the gold reward
	 * into both 2 and 3.
	 */
	public int[] rewardSlots = new int[4];
	/**
	 * Entry 0 is the minimum remaining HP percentage and entry 1 the minimum kill count that
	 * calcStars checks.
	 */
	public int[] starThresholds;
	public boolean touchLocked;
	boolean tutorialShown;
	public int battleIndex = -1;
	public int[] laneLimits;
	public int rewardGold;
	public int rewardGem;
	public boolean attackFrozen;
	public int killCount;
	public boolean exitRequested;
	public int extraGold;
	public int extraGem;
	public int extraItem;
	public int starRating;
	public int resultGem;
	public int resultShield;
	public int rewardSource;
	public int rewardAmount;
	public int savedUnlock;
	public float dragOffset;
	public static int designWidth;
	public static int designHeight;
	public float elapsed;
	/**
	 * Makes checkEnd report at most once per run; retry clears it before calling checkEnd again.
	 */
	boolean endChecked = false;
	public static int currentStage;
	public GameView activity;
	public TextRenderer renderer;
	public com.obreto.ms.kr.TextRenderer textRenderer;
	public HeroData heroData;
	public ShotManager shots;
	public UnitManager unitManager;
	public BattleScene battleScene;
	public BattleSimulator simulator;

	/**
	 * Takes the renderer and save data from GameView statics and fixes the design size at 1200 by
	 * 720. Each helper is given this instance, and the arrays are sized to three slots and two
	 * lanes.
	 */
	public StageBattle(GameView gameView) {
		this.activity = gameView;
		this.renderer = GameView.renderer2D;
		this.textRenderer = gameView.textRenderer;
		this.heroData = GameView.saveData;
		designWidth = 1200;
		designHeight = 720;
		this.shots = new ShotManager(this);
		this.unitManager = new UnitManager(this);
		this.battleScene = new BattleScene(this);
		this.simulator = new BattleSimulator(this);
		this.deployedSlots = new int[3];
		this.unitsLeft = new int[3];
		this.spawnTimers = new int[2];
		this.starThresholds = new int[2];
		this.laneLimits = new int[2];
	}

	/**
	 * Takes the zero-based stage index and reports the one-based name, e.g. index 9 sends
	 * STAGE_10_CLEAR. Indices 14 and 34 instead raise a chapter flag, and indices without a case
	 * do nothing.
	 */
	private void trackStageClear(int clearedStage) {
		switch (clearedStage) {
			case 0:  IgawAdbrix.firstTimeExperience("STAGE_1_CLEAR");  break;
			case 1:  IgawAdbrix.firstTimeExperience("STAGE_2_CLEAR");  break;
			case 2:  IgawAdbrix.firstTimeExperience("STAGE_3_CLEAR");  break;
			case 5:  IgawAdbrix.firstTimeExperience("STAGE_6_CLEAR");  break;
			case 7:  IgawAdbrix.firstTimeExperience("STAGE_8_CLEAR");  break;
			case 9:  IgawAdbrix.firstTimeExperience("STAGE_10_CLEAR"); break;
			case 12: IgawAdbrix.firstTimeExperience("STAGE_13_CLEAR"); break;
			case 14:
				// runeValues[7] (and runeValues[8] at index 34) works as a saved one-time latch,
				// so the chapter flag and the save happen only on the first clear.
				if (heroData.runeValues[7] == 0) {
					ChapterMap.pendingPrevChapter = true;
					heroData.runeValues[7] = 1;
					GameView.saveGame();
				}
				break;
			case 16: IgawAdbrix.firstTimeExperience("STAGE_17_CLEAR"); break;
			case 19: IgawAdbrix.firstTimeExperience("STAGE_20_CLEAR"); break;
			case 29: IgawAdbrix.firstTimeExperience("STAGE_30_CLEAR"); break;
			case 34:
				if (heroData.runeValues[8] == 0) {
					ChapterMap.pendingNextChapter = true;
					heroData.runeValues[8] = 1;
					GameView.saveGame();
				}
				break;
			case 39: IgawAdbrix.firstTimeExperience("STAGE_40_CLEAR"); break;
			case 49: IgawAdbrix.firstTimeExperience("STAGE_50_CLEAR"); break;
			case 59: IgawAdbrix.firstTimeExperience("STAGE_60_CLEAR"); break;
			case 69: IgawAdbrix.firstTimeExperience("STAGE_70_CLEAR"); break;
			case 79: IgawAdbrix.firstTimeExperience("STAGE_80_CLEAR"); break;
			case 89: IgawAdbrix.firstTimeExperience("STAGE_90_CLEAR"); break;
			case 99: IgawAdbrix.firstTimeExperience("STAGE_100_CLEAR"); break;
			default: break;
		}
	}

	/**
	 * Queues 72 effect sounds as ids 0 to 71, then gives each available general three consecutive
	 * ids from 72 (drop, skill, die) and stores the first in generalLevels. For example, with
	 * generals 0 and 3 available, general 0 gets 72 to 74 and general 3 gets 75 to 77. Unavailable
	 * generals keep the 0 written by fillInts. Background music track ChapterMap.mode + 2 starts
	 * at the end.
	 */
	private void registerSprites() {
		int drawId = 72;
		for (int i = 0; i < 72; i++) {
			GameView.queueEffectSound(String.format("g%02d", i), i);
		}
		MiscUtils.fillInts(this.unitManager.generalLevels, 0);
		for (int i = 0; i < GameView.stageCount; i++) {
			if (this.unitManager.generalAvailable[i]) {
				GameView.queueEffectSound(String.format("h_drop_%02d", i), drawId);
				this.unitManager.generalLevels[i] = drawId;
				drawId++;
				GameView.queueEffectSound(String.format("h_skill_%02d", i), drawId);
				drawId++;
				GameView.queueEffectSound(String.format("h_die_%02d", i), drawId);
				drawId++;
			}
		}
		activity.setBackgroundMusic(ChapterMap.mode + 2, true);
	}

	/**
	 * A timer of 45 spawns at 45, 30 and 15, which is three spawns over 45 frames, since 0 is not
	 * positive. Spawning also stops while unitCount is 79 or more.
	 */
	private void spawnReinforcements() {
		for (int lane = 0; lane < 2; lane++) {
			if (this.spawnTimers[lane] > 0) {
				if (this.spawnTimers[lane] % 15 == 0 && this.unitManager.unitCount < 79) {
					// Lane 0 uses the current slot's stats for a random button. Lane 1 spawns only
					// with a positive simulator.averageCost and raises unitsLeft and maxHp, so
					// checkEnd also waits for these extra units.
					if (lane == 0) {
						int buttonIndex = MiscUtils.randomBelow(3);
						this.unitManager.spawnUnit(buttonIndex, false, false,
								this.heroData.slotStats[this.heroData.currentSlot][buttonIndex], 100, -1);
					} else {
						int buttonIndex = MiscUtils.randomBelow(3);
						if (simulator.averageCost > 0) {
							this.unitManager.spawnUnit(buttonIndex, true, false, simulator.averageCost, 100, -1);
							this.unitsLeft[buttonIndex]++;
							this.battleScene.maxHp++;
						}
					}
					this.unitManager.dropLastUnit();
				}
				this.spawnTimers[lane]--;
			}
		}
	}

	/**
	 * Clears the same per-run state as startStage, but sets battleIndex to 0 and currentStage to
	 * -1 (which simulator.start then receives), fixes shot power at 400, takes lane limits from
	 * masterRecords, and sets tutorialTimer to 150. It does not set maxHp, the achievement flag or
	 * the macro state.
	 */
	public void resetStage() {
		this.battleIndex = 0;
		this.idleTicks = 0;
		this.introType = -1;
		this.phaseState = -1;
		this.attackFrozen = false;
		this.dragOffset = 0f;
		this.elapsed = 0f;
		this.unitManager.knockbackCount = 0;
		currentStage = -1;
		shakeAmount = 0f;
		this.shakeY = 0f;
		this.shakeX = 0f;
		menuOpen = false;
		BattleScene.macroRunning = false;
		this.battleScene.flashActive = false;
		activity.sendSceneMessage(5, 1);
		stageOver = false;
		this.exitRequested = false;
		int[] timers = this.spawnTimers;
		this.spawnTimers[1] = 0;
		timers[0] = 0;
		this.savedUnlock = heroData.slotLevels[heroData.currentSlot];
		this.rewardSlots[0] = heroData.slotCosts[heroData.currentSlot][0];
		this.rewardSlots[1] = heroData.slotCosts[heroData.currentSlot][1];
		simulator.start(currentStage);
		this.shots.reset();
		this.shots.power = 400f;
		this.unitsLeft[0] = simulator.baseA;
		this.unitsLeft[1] = simulator.baseB;
		this.unitsLeft[2] = simulator.baseC;
		this.laneLimits[0] = this.laneLimits[1] = GameView.masterRecords[heroData.currentSlot].bonusGrowth[2];
		this.killCount = 0;
		int[] slots1 = this.deployedSlots;
		int[] slots2 = this.deployedSlots;
		this.deployedSlots[2] = -1;
		slots2[1] = -1;
		slots1[0] = -1;
		tamperOffset = 0;
		// Derived after tamperOffset is zeroed, so the equality that checkEnd tests holds for as
		// long as both keep these values.
		expectedKey = ASTAGE_PLACEHOLDER - tamperOffset;
		this.battleScene.reset();
		this.endChecked = false;
		this.unitManager.reset();
		this.battleScene.tutorialTimer = 150;
		if (tamperOffset > 0) {
			GameView.setPendingScene(10000);
			this.exitRequested = true;
		}
	}

	/**
	 * Acts only while no ending is running. Each call refreshes the fade and pulse timers and adds
	 * an effect; once tutorialTimer has reached zero it also subtracts the scaled raiseY from
	 * hpGauge[0]. When the gauge drops below zero it is clamped to 0, sound 37 plays and intro
	 * type 0 starts for 180 frames, which leads to onLose.
	 */
	public void updateIntroShake(float raiseY) {
		if (this.introType < 0) {
			this.battleScene.fadeTimer = 20;
			this.battleScene.addEffect(2, MiscUtils.randomBelow(200) + 30,
					MiscUtils.randomBelow(60) + 197, 0.0f, 0);
			this.battleScene.pulseTimer = 120;
			if (this.battleScene.tutorialTimer <= 0) {
				this.battleScene.hpGauge[0] -= PlayerPhysics.applyScaling(0, 0.0f, raiseY);
			}
			if (this.battleScene.hpGauge[0] < 0f) {
				Sound.PlayEffSnd(37);
				this.battleScene.hpGauge[0] = 0f;
				startIntro(0, 180);
			}
		}
	}

	/**
	 * Resets all per-run state for stage chapterId. Shot power is the scaled resistance plus five
	 * times the slot weight, e.g. a scaled stat of 300 and a weight of 4 give 320. The unit
	 * counters are copied from the simulator only after simulator.start(currentStage) has run.
	 */
	public void startStage(int chapterId) {
		this.battleIndex = chapterId;
		this.idleTicks = 0;
		this.introType = -1;
		this.phaseState = -1;
		this.attackFrozen = false;
		this.dragOffset = 0f;
		this.elapsed = 0f;
		this.unitManager.knockbackCount = 0;
		currentStage = chapterId;
		shakeAmount = 0f;
		this.shakeY = 0f;
		this.shakeX = 0f;
		menuOpen = false;
		BattleScene.macroRunning = false;
		this.battleScene.flashActive = false;
		activity.sendSceneMessage(5, 1);
		stageOver = false;
		this.exitRequested = false;
		int[] timers = this.spawnTimers;
		this.spawnTimers[1] = 0;
		timers[0] = 0;
		this.savedUnlock = heroData.slotLevels[heroData.currentSlot];
		this.rewardSlots[0] = heroData.slotCosts[heroData.currentSlot][0];
		this.rewardSlots[1] = heroData.slotCosts[heroData.currentSlot][1];
		simulator.start(currentStage);
		this.shots.reset();
		this.shots.power = StatTables.scaledStat(heroData.currentSlot,
				heroData.resistances[heroData.currentSlot][0]);
		this.shots.power += heroData.weights[heroData.currentSlot] * 5;
		this.unitsLeft[0] = simulator.baseA;
		this.unitsLeft[1] = simulator.baseB;
		this.unitsLeft[2] = simulator.baseC;
		this.laneLimits[0] = this.laneLimits[1] = StatTables.penalty(heroData.currentSlot,
				heroData.slotBonuses[heroData.currentSlot]);
		this.killCount = 0;
		int[] slots1 = this.deployedSlots;
		int[] slots2 = this.deployedSlots;
		this.deployedSlots[2] = -1;
		slots2[1] = -1;
		slots1[0] = -1;
		tamperOffset = 0;
		expectedKey = ASTAGE_PLACEHOLDER - tamperOffset;
		this.battleScene.reset();
		this.endChecked = false;
		this.unitManager.reset();
		if (tamperOffset > 0) {
			GameView.setPendingScene(10000);
			this.exitRequested = true;
		}
		this.achievementPending = false;
		// Every fifth stage (index 4, 9, 14 and so on) in mode 0 that has no stored rating yet
		// qualifies; for index 9, (9 + 1) % 5 == 0, and update later unlocks id 9 / 5 = 1.
		if ((currentStage + 1) % 5 == 0 && ChapterMap.mode == 0
				&& heroData.slotStates[ChapterMap.mode][heroData.currentSlot][currentStage] <= 0) {
			this.achievementPending = true;
		}
		GameView.sceneManager.guildPanel.dirty = true;
		// The sum of the three counters becomes the scene's maximum, e.g. 5 + 3 + 2 = 10; lane 1
		// reinforcements raise it further.
		this.battleScene.maxHp = this.unitsLeft[0] + this.unitsLeft[1] + this.unitsLeft[2];
		// For a stage never rated, highlightBomb is cleared first; if it is still set, touchLocked
		// stops onTouch from starting aim holds.
		if (heroData.slotStates[ChapterMap.mode][heroData.currentSlot][currentStage] <= 0) {
			ChapterMap.highlightBomb = false;
		}
		if (ChapterMap.highlightBomb) {
			this.macroActive = true;
			this.touchLocked = true;
		}
		this.tutorialShown = false;
	}

	/**
	 * Type 0 shows banner step 2 and keeps the fade running 20 frames past the intro; any other
	 * type shows step 1. In update, type 1 switches to phase 0 at timer 30 and calls onWin at 0,
	 * and type 0 switches to phase 1 at 30 and calls onLose at 0.
	 */
	public void startIntro(int type, int duration) {
		if (this.introType < 0) {
			this.introType = type;
			this.introTimer = duration;
			this.battleScene.stageBannerShown = true;
			if (type == 0) {
				this.battleScene.stageBannerStep = 2;
				this.battleScene.fadeTimer = this.introTimer + 20;
			} else {
				this.battleScene.stageBannerStep = 1;
			}
			this.battleScene.stageBannerTick = 59;
		}
	}

	public void onTouch(Actor actor) {
		int i = 0;
		// All touches are ignored while comboCount is below 5.
		if (heroData.comboCount < 5) {
			return;
		}
		if (this.exitRequested) {
			this.battleScene.pendingWave = -1;
			return;
		}
		// tutorialShown alternates on each press: the first press shows a notice and the second
		// sets introState to 2.
		if (this.battleScene.introState == 1 && actor.state == 0) {
			if (!this.tutorialShown) {
				switch (GameView.language) {
					case 0:
						GameScene.showNotice("한번더 터치하면 철왕클리너가 종료됩니다.", 0);
						break;
					case 1:
						GameScene.showNotice("Touch one more time to finish Cheolwang Cleaner.", 0);
						break;
				}
			} else {
				this.battleScene.introState = 2;
			}
			this.tutorialShown = !this.tutorialShown;
			return;
		}
		// A press hit-tests the menu buttons (the guild button only when a guild id is positive)
		// and may start dragging a slider through unitFlags; later events move the dragged slider,
		// and a release ends the drag.
		if (menuOpen) {
			if (actor.state == 0) {
				if (GameView.myGuild.id > 0L) {
					GameView.sceneManager.blockPanel.touchButton(GameView.commonImage, 61,
							433f, 67f, 440, actor);
				}
				GameView.sceneManager.blockPanel.touchButton(this.battleScene.defaultAtlas, 64,
						795f, 603f, 181, actor);
				GameView.sceneManager.blockPanel.touchButton(this.battleScene.uiAtlas, 36,
						989f, 603f, 182, actor);
				if (MiscUtils.isPointInRect(930f + this.battleScene.optionSlide[0], 329f,
						GameView.commonImage.frames[27].width + 10,
						GameView.commonImage.frames[27].height + 10, actor.posX, actor.posY)) {
					this.battleScene.unitFlags[0] = true;
				} else if (MiscUtils.isPointInRect(930f + this.battleScene.optionSlide[1], 379f,
						GameView.commonImage.frames[27].width + 10,
						GameView.commonImage.frames[27].height + 10, actor.posX, actor.posY)) {
					this.battleScene.unitFlags[1] = true;
				}
				for (int i2 = 0; i2 < 2; i2++) {
					GameView.sceneManager.blockPanel.touchButton(GameView.commonImage, 27,
							930 + i2 * 124, 429f, 1101 - i2, actor);
				}
				for (i = 0; i < 3; i++) {
					GameView.sceneManager.blockPanel.touchButton(GameView.commonImage, 29,
							930 + i * 73, 479f, 1133 + i, actor);
				}
				return;
			}
			for (int i2 = 0; i2 < 2; i2++) {
				if (this.battleScene.unitFlags[i2]) {
					// The volume before the move is kept so the save runs only when the
					// whole-number percentage actually changes.
					int oldVolume = (int) (100f * this.battleScene.optionSlide[i2] / this.battleScene.slideRange);
					// The slider moves by actor.posX minus actor.radius and is clamped to the
					// range 0 to slideRange; e.g. with slideRange 200 and a slide of 150, the
					// stored percentage is 75.
					this.battleScene.optionSlide[i2] -= actor.radius - actor.posX;
					if (this.battleScene.optionSlide[i2] < 0f) {
						this.battleScene.optionSlide[i2] = 0f;
					} else if (this.battleScene.optionSlide[i2] > this.battleScene.slideRange) {
						this.battleScene.optionSlide[i2] = this.battleScene.slideRange;
					}
					GameView.saveData.runeValues[i2 + 1] =
							(int) (100f * this.battleScene.optionSlide[i2] / this.battleScene.slideRange);
					if (GameView.saveData.runeValues[i2 + 1] != oldVolume) {
						Sound.SetVolume(GameView.saveData.runeValues[1],
								GameView.saveData.runeValues[2]);
						GameView.saveGame();
					}
				}
			}
			if (actor.done) {
				boolean[] pressed = this.battleScene.unitFlags;
				this.battleScene.unitFlags[1] = false;
				pressed[0] = false;
			}
		} else if (actor.state == 0) {
			if (this.battleScene.bottomOffset > 0f) {
				GameView.sceneManager.blockPanel.touchButton(this.battleScene.uiAtlas, 10,
						4f, 683f, 8, actor);
				GameView.sceneManager.blockPanel.touchButton(this.battleScene.uiAtlas, 79,
						290f, 683f, 8, actor);
			} else {
				GameView.sceneManager.blockPanel.touchButton(this.battleScene.uiAtlas, 11,
						167f, 622f + this.battleScene.bottomOffset, 6, actor);
				GameView.sceneManager.blockPanel.touchButton(this.battleScene.uiAtlas, 12,
						240f, 564f + this.battleScene.bottomOffset, 7, actor);
				if (this.battleScene.introState == -1) {
					GameView.sceneManager.blockPanel.touchButton(this.battleScene.uiAtlas, 80,
							310f, 659f + this.battleScene.bottomOffset, 9, actor);
				}
			}
		}
		// During a result phase, touches go to the left or right handler and no aim stays
		// held.
		if (this.phaseState >= 0) {
			if (actor.state == 0) {
				if (this.phaseState == 0) {
					this.battleScene.onResultTouch(actor);
				} else if (this.phaseState == 1) {
					this.battleScene.onTouchEvent(actor);
				}
			}
			this.battleScene.pendingWave = -1;
		} else if (actor.state == 0) {
			// A touch off the HUD holds the aim only when no menu, slot hit, existing hold, touch
			// lock or intro is active. Releasing that same pointer fires.
			if (!menuOpen
					&& !this.battleScene.onTouch(actor.posX, actor.posY)
					&& this.battleScene.pendingWave < 0
					&& !this.touchLocked
					&& this.introType < 0) {
				this.battleScene.pendingWave = actor.level;
			}
		} else if (actor.done && actor.level == this.battleScene.pendingWave) {
			this.battleScene.pendingWave = -1;
		}
	}

	/**
	 * onAction's exit path calls this before entering stage 100.
	 */
	public void release() {
		this.unitManager.unloadModels();
		this.battleScene.release();
		Sound.DeleteAllSound();
		GameView.sceneManager.blockPanel.clear();
	}

	public void addElapsed(float f) {
		this.elapsed += f;
	}

	/**
	 * registerSprites runs last and reads unitManager.generalAvailable to assign sound ids.
	 */
	public void loadBattle(int stageId) {
		this.unitManager.loadModels();
		this.battleScene.load(stageId);
		registerSprites();
	}

	/**
	 * Restores the current HP and wave gauges to their maxima at index 1, removes slot units and
	 * empties the slots. It then clears endChecked and calls checkEnd at once, which reports only
	 * if all unit counters are already zero.
	 */
	public void retry() {
		this.phaseState = -1;
		this.introType = -1;
		this.battleScene.resetWave();
		stageOver = false;
		this.attackFrozen = false;
		this.battleScene.pulseTimer = 180;
		this.battleScene.tutorialTimer = 150;
		this.battleScene.hpGauge[0] = this.battleScene.hpGauge[1];
		this.battleScene.offsetY = 0f;
		this.battleScene.waveGauge[0] = this.battleScene.waveGauge[1];
		this.unitManager.removeSlotUnits();
		for (int i = 0; i < 3; i++) {
			this.deployedSlots[i] = -1;
		}
		this.battleScene.effectCount = 0;
		this.battleScene.bubbleCount = 0;
		this.battleScene.autoDeployTimer = 120;
		this.endChecked = false;
		checkEnd();
	}

	/**
	 * Receives the button ids passed to touchButton by onTouch and the result handlers; unknown
	 * ids do nothing.
	 */
	public void onAction(int key) {
		switch (key) {
			case 1:
			case 2:
			case 181:
				if (key == 181) {
					Sound.SetVolume(heroData.runeValues[1], heroData.runeValues[2]);
				}
				// exitRequested is set before release so that update only draws the loading screen
				// and onTouch drops any held aim from then on.
				this.exitRequested = true;
				release();
				activity.sendSceneMessage(5, 1);
				GameScene.activity.enterStage(100);
				return;
			case 3:
				Sound.PlayEffSnd(0);
				// The request is sent only when heroData.maxHp reaches PriceTable.limit; otherwise
				// a notice in the current language is shown.
				if (heroData.maxHp >= PriceTable.limit) {
					Network.sendLevelRequest(currentStage);
					return;
				}
				switch (GameView.language) {
					case 0:
						GameScene.showNotice("보석이 부족합니다.", 1);
						return;
					case 1:
						GameScene.showNotice("Not enough Gems.", 1);
						return;
					default:
						return;
				}
			case 4:
				Sound.PlayEffSnd(0);
				// The alternate battle request needs valid data, an inventory with room and a
				// positive attackPower; a full inventory shows a notice instead.
				if (validateData()) {
					if (GameView.sceneManager.isInventoryFull(ChapterMap.mode, 0)) {
						switch (GameView.language) {
							case 0:
								GameScene.showNotice("인벤토리가 가득 찼습니다. 게임을 시작할 수 없습니다.", 1);
								break;
							case 1:
								GameScene.showNotice("Your inventory is full. You cannot start the game.", 1);
								break;
						}
					} else if (heroData.attackPower > 0) {
						Network.sendBattleAltRequest(currentStage);
					}
				}
				return;
			case 5:
				Sound.PlayEffSnd(0);
				this.battleScene.advanceWave();
				return;
			case 6:
				if (ChapterMap.highlightBomb) {
					ChapterMap.highlightBomb = false;
					switch (GameView.language) {
						case 0:
							GameScene.showNotice("철왕매크로1.0이 꺼졌습니다.", 0);
							break;
						case 1:
							GameScene.showNotice("Cheolwang Macro 1.0 is off", 0);
							break;
					}
				}
				return;
			case 7:
				this.battleScene.bottomOffset = 125f;
				return;
			case 8:
				this.battleScene.bottomOffset = 0f;
				return;
			case 9:
				if (ChapterMap.highlightBomb) {
					this.battleScene.introState = 0;
					return;
				}
				return;
			case 182:
				Sound.SetVolume(heroData.runeValues[1], heroData.runeValues[2]);
				Sound.PlayEffSnd(0);
				menuOpen = false;
				stageOver = false;
				activity.sendSceneMessage(5, 1);
				return;
			case 440:
				GameScene.activity.sendSceneMessage(5, 2);
				return;
			default:
				return;
		}
	}

	/**
	 * Returns true without any checks while comboCount is below 10. Otherwise it checks the three
	 * lastAttacks cards (negative indices are skipped), each protected stat and the sealed state,
	 * in that order. The first failure logs, sets pending scene 10000 and returns false. In the
	 * last log, i equals the number of protected stats.
	 */
	public boolean validateData() {
		if (heroData.comboCount < 10) {
			return true;
		}
		for (int i = 0; i < 3; i++) {
			if (heroData.lastAttacks[i] >= 0
					&& !CardSlot.verify(heroData.items.get(heroData.lastAttacks[i]))) {
				System.err.println("ERROR_WRONG_DATA H= " + heroData.lastAttacks[i]);
				GameView.setPendingScene(10000);
				return false;
			}
		}
		int i = 0;
		while (i < heroData.protectedStats.size()) {
			if (!ProtectedStat.verify(heroData.protectedStats.get(i))) {
				System.err.println("ERROR_WRONG_DATA r = " + i);
				GameView.setPendingScene(10000);
				return false;
			}
			i++;
		}
		if (!HeroData.isSealed(heroData)) {
			System.err.println("ERROR_WRONG_DATA U = " + i);
			GameView.setPendingScene(10000);
			return false;
		}
		return true;
	}

	/**
	 * Returns while any counter is positive. With comboCount at 10 or more, a key mismatch sets
	 * scene 10000 and returns before endChecked is set, so later calls repeat it. A match sends
	 * the end request with the star code, and a lower comboCount calls onTapUnit instead. A failed
	 * validateData still marks the run as checked.
	 */
	public void checkEnd() {
		for (int i = 0; i < 3; i++) {
			if (this.unitsLeft[i] > 0) {
				return;
			}
		}
		if (!this.endChecked) {
			if (validateData()) {
				if (heroData.comboCount >= 10
						&& expectedKey != ASTAGE_PLACEHOLDER - tamperOffset) {
					GameView.setPendingScene(10000);
					return;
				} else if (heroData.comboCount >= 10) {
					Network.sendEndGameRequest(calcStars());
				} else {
					GameScene.activity.onTapUnit(9, 22, 0);
				}
			}
			this.endChecked = true;
		}
	}

	/**
	 * Returns a code, not a count: 3 when both targets are met, 2 for HP only, 4 for kills only
	 * and 1 for neither. For example, HP 60 of 200 is 30 percent, which misses a target of 50,
	 * while 12 kills meet a target of 10, so the result is 4. A maximum of zero makes the
	 * percentage infinite, or NaN when the current value is also zero.
	 */
	public int calcStars() {
		int stars = 1;
		boolean hpOk = this.starThresholds[0] <= (this.battleScene.hpGauge[0] * 100.0f) / this.battleScene.hpGauge[1];
		boolean killOk = this.starThresholds[1] <= this.killCount;
		if (hpOk && killOk) {
			stars = 3;
		} else if (hpOk) {
			stars = 2;
		} else if (killOk) {
			stars = 4;
		}
		return stars;
	}

	public void onWin() {
		int gem = this.rewardGem;
		int gold = this.rewardGold;
		this.phaseState = 0;
		stageOver = true;
		this.starRating = calcStars();
		this.resultShield = heroData.shield;
		this.resultGem = gem;
		int[] rewards = this.rewardSlots;
		this.rewardSlots[3] = gold;
		rewards[2] = gold;
		Sound.PlayEffSnd(58);
		// First clears only: stages other than every tenth advance the map, every tenth in mode 0
		// sets the clear clip, and mode 0 also pushes to friends and reports analytics.
		if (heroData.slotStates[ChapterMap.mode][heroData.currentSlot][currentStage] == 0) {
			if ((currentStage + 1) % 10 != 0) {
				GameView.sceneManager.guildPanel.moveNext = true;
			} else if (ChapterMap.mode == 0) {
				GameView.sceneManager.guildPanel.hasClearClip = true;
			}
			if (ChapterMap.mode == 0) {
				PushSender.pushToDevices(-1, 10,
						new StringBuilder(String.valueOf(GameView.saveData.userId)).append("&").append(currentStage).toString(),
						FriendPanel.friends);
				trackStageClear(currentStage);
			}
		}
		// Positive gold wins; otherwise a gem amount of zero or more wins before the item, so a
		// zero gem amount still shadows an item.
		if (this.extraGold > 0) {
			this.rewardAmount = this.extraGold;
			this.rewardSource = 0;
		} else if (this.extraGem >= 0) {
			this.rewardSource = 1;
			this.rewardAmount = this.extraGem;
		} else if (this.extraItem >= 0) {
			this.rewardSource = 2;
			this.rewardAmount = this.extraItem;
		}
		// A higher code replaces the stored one, except that 4 replaces only 0 or 1, and a stored
		// 4 is replaced by 3. For example, stored 2 with a new 4 stays 2, stored 1 becomes 4, and
		// stored 4 with a new 3 becomes 3.
		if (this.starRating > heroData.slotStates[ChapterMap.mode][heroData.currentSlot][currentStage]) {
			if (this.starRating == 4
					&& heroData.slotStates[ChapterMap.mode][heroData.currentSlot][currentStage] < 2) {
				heroData.slotStates[ChapterMap.mode][heroData.currentSlot][currentStage] = this.starRating;
			} else if (this.starRating != 4) {
				heroData.slotStates[ChapterMap.mode][heroData.currentSlot][currentStage] = this.starRating;
			}
		} else if (heroData.slotStates[ChapterMap.mode][heroData.currentSlot][currentStage] == 4
				&& this.starRating == 3) {
			heroData.slotStates[ChapterMap.mode][heroData.currentSlot][currentStage] = this.starRating;
		}
		// The unlock level copied at stage start differs when it changed during the battle, and
		// then the scene manager is made visible.
		if (heroData.slotLevels[heroData.currentSlot] != this.savedUnlock) {
			GameView.sceneManager.visible = true;
		}
		if (recordPending) {
			IntTriple entry = heroData.cells[heroData.currentSlot][recordChar];
			if (recordMode == 0) {
				entry.cells++;
				NetworkController.scheduleSnapshot(recordChar, recordSlot, 1, entry.cells, 0);
				MissionText.buildMissionText(recordChar, true);
			}
		}
		// runeValues[3] set to 1 enables the 500L vibration, as in onLose.
		if (heroData.runeValues[3] == 1) {
			GameView.vibrateDevice(500L);
		}
		if (heroData.attackPower <= 0) {
			switch (GameView.language) {
				case 0:
					GameScene.showNotice("보유하신 BB탄이 부족하여 한 게임 더 하실 수 없습니다.", 1);
					break;
				case 1:
					GameScene.showNotice("Not enough BB shots. Unable to continue the game.", 1);
					break;
			}
		}
	}

	public void onLose() {
		stageOver = true;
		// attackFrozen stops update from drawing units and shots for the rest of this run.
		this.attackFrozen = true;
		NetworkController.addMissionRow(0, 4, 1, 0);
		Sound.PlayEffSnd(59);
		if (heroData.runeValues[3] == 1) {
			GameView.vibrateDevice(500L);
		}
	}

	public void restartStage() {
		startStage(currentStage);
	}

	/**
	 * Called once per frame. While introState is 1 the battle layers are not drawn. The shake
	 * offset is applied only while fighting, wrapped around the overlay, units and shots and again
	 * around the top HUD, and removed for the skill effect, stage number and main HUD.
	 */
	public void update() {
		if (this.exitRequested) {
			this.activity.drawLoadingScreen();
			return;
		}
		// macroRunning is consumed here and turned into a single flash at alpha 2.0.
		if (BattleScene.macroRunning) {
			this.battleScene.flashActive = true;
			this.battleScene.flashAlpha = 2.0f;
			BattleScene.macroRunning = false;
		}
		if (this.battleScene.introState != 1) {
			if (menuOpen) {
				this.battleScene.drawGuildChat();
				this.battleScene.flashActive = false;
				GameView.sceneManager.blockPanel.updateOverlayAction();
			} else {
				this.battleScene.drawBackgroundLayers();
				if (shakeAmount > 0 && this.phaseState < 0) {
					this.renderer.setOffset(this.shakeX, this.shakeY);
				}
				this.battleScene.drawOverlay();
				if (!this.attackFrozen) {
					this.unitManager.drawAll();
					this.shots.drawAll();
				}
				if (shakeAmount > 0 && this.phaseState < 0) {
					this.renderer.setOffset(0f, 0f);
				}
				this.battleScene.drawSkillEffect();
				this.battleScene.drawStageNumber();
				this.battleScene.drawHud();
				if (shakeAmount > 0 && this.phaseState < 0) {
					this.renderer.setOffset(this.shakeX, this.shakeY);
				}
				this.battleScene.drawHudTop();
				if (shakeAmount > 0 && this.phaseState < 0) {
					this.renderer.setOffset(0f, 0f);
				}
			}
		}
		if (this.achievementPending) {
			Games.Achievements.unlock(this.activity.googleApiClient, currentStage / 5, 2);
			this.achievementPending = false;
		}
		// The two result phases draw their banner over a full-screen glyph and update it; only
		// phase 0 also handles a requested refresh by restarting the stage.
		switch (this.phaseState) {
			case -1:
				this.idleTicks++;
				// periodic integrity check while the battle runs
				if (this.idleTicks >= 1200) {
					validateData();
					this.idleTicks = 0;
				}
				break;
			case 0:
				if (this.battleScene.introState != 1) {
					// Fades the glyph in over timer values 30 to 20: alpha is (30 - timer) * 0.1,
					// e.g. 25 gives 0.5, and the tint is reset to white right after drawing.
					if (this.introTimer <= 30 && this.introTimer >= 20) {
						float alpha = (30 - this.introTimer) * 0.1f;
						TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
					}
					this.renderer.drawGlyphTintedScaled(GameView.commonImage, 24,
							0f, 0f, 200f);
					if (this.introTimer <= 30 && this.introTimer >= 20) {
						TextRenderer.setTintColor(1f, 1f, 1f, 1f);
					}
					// The offset is centered on zero, running from minus half the shake amount to
					// plus half of it.
					if (shakeAmount > 0) {
						this.renderer.setOffset(
								((-shakeAmount) / 2.0f + MiscUtils.randomBelow((int) shakeAmount)),
								(((-shakeAmount) / 2.0f) + MiscUtils.randomBelow((int) shakeAmount)));
					}
					this.battleScene.redrawWave();
				}
				this.battleScene.updateWaveState();
				GameView.sceneManager.blockPanel.updateOverlayAction();
				if (shakeAmount > 0) {
					shakeAmount /= 1.3f;
					if (shakeAmount <= 1.0f) {
						shakeAmount = 0f;
					}
					this.renderer.setOffset(0f, 0f);
				}
				if (GameView.refreshRequested) {
					GameView.refreshRequested = false;
					restartStage();
				}
				break;
			case 1:
				if (this.battleScene.introState != 1) {
					if (this.introTimer <= 30 && this.introTimer >= 20) {
						float alpha = (30 - this.introTimer) * 0.1f;
						TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
					}
					this.renderer.drawGlyphTintedScaled(GameView.commonImage, 24,
							0f, 0f, 200f);
					if (this.introTimer <= 30 && this.introTimer >= 20) {
						TextRenderer.setTintColor(1f, 1f, 1f, 1f);
					}
					if (shakeAmount > 0) {
						this.renderer.setOffset(
								((-shakeAmount) / 2.0f + MiscUtils.randomBelow((int) shakeAmount)),
								(((-shakeAmount) / 2.0f) + MiscUtils.randomBelow((int) shakeAmount)));
					}
					this.battleScene.drawWaveBanner();
				}
				this.battleScene.updateWaveIntro();
				GameView.sceneManager.blockPanel.updateOverlayAction();
				if (shakeAmount > 0) {
					shakeAmount /= 1.3f;
					if (shakeAmount <= 1.0f) {
						shakeAmount = 0f;
					}
					this.renderer.setOffset(0f, 0f);
				}
				break;
			default:
				break;
		}
		if (ChapterMap.highlightBomb && !menuOpen) {
			this.battleScene.drawMessageBanner();
			GameView.sceneManager.blockPanel.updateOverlayAction();
		}
		this.battleScene.updateIntro();
		// The simulation, unit and shot updates run only until an ending sets stageOver.
		if (!stageOver) {
			simulator.timeStep = 1f;
			this.battleScene.update();
			this.shots.updateAll();
			this.unitManager.updateAll();
			if (heroData.comboCount < 10) {
				GameView.sceneManager.blockPanel.updateOverlayAction();
			}
			if (shakeAmount > 0) {
				this.shakeX = (((-shakeAmount) / 2.0f) + MiscUtils.randomBelow((int) shakeAmount));
				this.shakeY = (((-shakeAmount) / 2.0f) + MiscUtils.randomBelow((int) shakeAmount));
				shakeAmount /= 1.3f;
				if (shakeAmount <= 1.0f) {
					this.shakeY = 0f;
					this.shakeX = 0f;
					shakeAmount = 0f;
				}
			}
			// The timer is decremented before its checks, so a 180-frame type 0 intro adds 2.5 to
			// offsetY on 179 frames (447.5 in total) and calls onLose when the timer reaches 0;
			// effects are added only while it stays above 70.
			if (this.introType >= 0) {
				this.introTimer--;
				if (this.introType == 1) {
					if (this.introTimer == 30) {
						this.phaseState = 0;
					}
					if (this.introTimer <= 0) {
						onWin();
					}
				}
				if (this.introTimer > 0 && this.introType == 0) {
					if (this.introTimer > 70) {
						this.battleScene.addEffect(2,
								MiscUtils.randomBelow(200) + 30,
								(MiscUtils.randomBelow(60) + 197) + this.battleScene.offsetY,
								0f, 0);
					}
					if (this.introTimer == 30) {
						this.phaseState = 1;
					}
					this.battleScene.offsetY += 2.5f;
				} else if (this.introTimer <= 0 && this.introType == 0) {
					onLose();
				}
			} else {
				// Reinforcements spawn only while no ending is running; the result of
				// simulator.isFinished is not used here.
				spawnReinforcements();
				simulator.isFinished();
			}
		}
	}
}
