/*
 * Runs the chapter map screen: each chapter shows ten stage nodes, a cursor character on the
 * selected node, two wandering walkers, two animated orbs, reward badges, and a HUD with a
 * normal/hell mode toggle and a bombing bar. update() is the per-tick driver. It advances the
 * timers and animations, walks the cursor after a clear, slides between chapters, and consumes the
 * static flags that other code sets. draw() renders the world layers and then the particles and
 * HUD, using node positions that drawNodes captures from SpriteDrawer's deferred list on each
 * frame. render() registers touch areas with blockPanel under the same numeric ids that onAction
 * switches on. load() supplies the clips that draw() and update() use, loadChapter() picks the
 * chapter and creates the walker sheets, and buildRewardTable() fills the table that reward badges
 * read; badges stay hidden while that table is null.
 */
package com.obreto.ms.kr.ui;

import android.opengl.GLES11;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteDrawer;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.ListEntry;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.StageBattle;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.kr.battle.BattleScene;
import com.obreto.ms.kr.battle.BattleSimulator;
import com.obreto.ms.kr.battle.EffectEntry;
import com.obreto.ms.kr.battle.MissionText;
import com.obreto.ms.cdn.network.Network;

public class ChapterMap {
	/**
	 * Static, so every instance shares it, and the constructor resets it to 0. The HUD text and
	 * the background file treat 1 as hell mode and 0 as normal mode. It selects the first index of
	 * slotStates, slotTimers and slotCounters, and the second index of hitCounts.
	 */
	public static int mode;
	public static final int SIDE_LEFT = 0;
	public static final int SIDE_RIGHT = 1;
	public static final int SIDE_CENTER = 2;
	public static final int SIDE_FAR = 3;
	public static final int CLEAR_ANIM_FRAME = 5;
	public static final int BOSS_ANIM_FRAME = 6;
	public static final int DIR_NONE = 0;
	public static final int DIR_PREV = 1;
	public static final int DIR_NEXT = 2;
	/**
	 * Read once per update: 0 shows the entry's duration popup, and 2 shows the extraB popup and
	 * advances the mission row. Either case sets it back to -1, and enterStage also clears it.
	 */
	public static int pendingReward = -1;
	/**
	 * When set, the next update starts a fast-clear animation in the first idle rewardTimers slot,
	 * arms a 60-tick rewardCooldown and posts a loot notice, then clears the flag even if all five
	 * slots were busy.
	 */
	public static boolean rewardReady = false;
	/**
	 * Chapter index that tryClearStage got from findClearable before it sent the card request; -1
	 * when no chapter qualified.
	 */
	public static int clearableIndex = -1;
	public static boolean entering = false;
	/**
	 * Checked at the top of update; 0 opens popup scene 34 with sound 24, and any non-negative
	 * value is reset to -1 after it is handled.
	 */
	public static int pendingEffect = -1;
	/**
	 * update tests pendingPrevChapter first, so if both flags are set the next-chapter dialog
	 * waits one more tick.
	 */
	public static boolean pendingPrevChapter = false;
	public static boolean pendingNextChapter = false;
	public static boolean highlightBomb = false;
	TextRenderer renderer;
	HeroData saveData;
	GameScene screen;
	com.obreto.ms.kr.TextRenderer textRenderer;
	BattleSimulator simulator;
	private int[][] rewardTable;
	int startFrame;
	/**
	 * Twenty rows: side * 10 + node, so rows 0-9 hold the current layer's nodes and rows 10-19 the
	 * incoming layer's. drawNodes refills them on every drawn frame, and render, the cursor and
	 * the walk animation read rows 0-9.
	 */
	float[][] nodePositions;
	/**
	 * Two walkers: the one at sideIndex belongs to the chapter being shown, and the other slot is
	 * preloaded for the chapter a slide is heading to. shiftChapter swaps the roles.
	 */
	public ActorState[] walkers;
	int[] orbFrames;
	float[][] slotPos;
	/**
	 * Row 0 is the current layer's offset and row 1 the incoming layer's. Forward slides start the
	 * incoming layer at (310, -210) and backward slides at (-310, 210).
	 */
	public float[][] mapOffset;
	Sprite[] orbClips;
	public float[] cloudX;
	public float[] cloudY;
	/**
	 * Per-slot countdown of the fast-clear animation; the frame drawn is animationCount minus the
	 * timer, so a fresh timer of animationCount - 1 shows frame 1.
	 */
	public int[] rewardTimers;
	public float[][] rewardPos;
	float rotation;
	/**
	 * Queue of up to five reward summaries: addRewardInfo appends at rewardCount, and the HUD
	 * message always reads element 0.
	 */
	StatusBlock[] rewardInfo;
	/**
	 * Cursor character frame; it runs from animStart toward animEnd, and setAnimRange loads both
	 * ends from row index of STAR_RANGES for the current save slot.
	 */
	int animTick;
	int animStart;
	int animEnd;
	/**
	 * Counts finished loops of the idle range; after seven loops update rolls for a random idle
	 * variant.
	 */
	int idleTick;
	/**
	 * Number of ticks the cursor walk takes; update divides the node distance by it, so it must
	 * not be zero while moveNext is set.
	 */
	int orbitSteps;
	Sprite effectClip;
	FrameSet backgroundImage;
	FrameSet interfaceImage;
	public int chapter;
	public int chapterCount;
	public int stageIndex;
	public boolean moveNext;
	int starTotal;
	int unlockedStage;
	float offsetX;
	float offsetY;
	float scale;
	boolean dragging;
	public int infoTimer;
	/**
	 * Pairs of (layer id, y). -1 is the cursor, 0 and 1 are the orbs, 2 is the current walker and
	 * 3 is the incoming walker. Five rows cover the most buildDrawOrder adds.
	 */
	public float[][] drawOrder;
	Sprite characterClip;
	Sprite[] pathClips;
	/**
	 * Counts 20 down to 0 for the fade to black and back that wraps the chapter-clear video.
	 */
	public int fadeTimer;
	/**
	 * Set to -1 or 1 by the chapter arrows and added to chapter to name the incoming chapter.
	 */
	public int slideDir;
	/**
	 * Counts down from 20 during a chapter slide; when it reaches 0, update calls shiftChapter to
	 * commit the change.
	 */
	public int slideTimer;
	/**
	 * Row of ChapterData.DIALOGUES shown in the bubble over the cursor; -1 means no bubble.
	 */
	public int popupState;
	public int popupTick;
	float shakeAmount;
	/** The side drawer MenuScreen opens and shuts with button 16: open flag, left edge while it slides, its state (5 open, 6 shut). */
	public boolean expanded;
	public float slideX;
	public boolean animating;
	public int drawerState;
	float shakeX;
	float shakeY;
	public int lockTimer;
	public boolean cloudFlip;
	float bob;
	Sprite clearClip;
	public boolean pendingDone = false;
	public boolean hasClearClip = false;
	public boolean dirty;
	Sprite startButtonClip;
	boolean skipAnim;
	public Sprite fastClearClip;
	FrameSet bossIcon;
	/**
	 * Cursor node that sideOf computed for the incoming chapter, drawn on the incoming layer while
	 * a slide runs.
	 */
	private int cursorTarget;
	private int sideIndex;
	private int drawCount;
	private int clearFrame;
	/**
	 * waveTick swings between -1 and 11; waveDown flips at each end. It scales the mission marker
	 * above the walker from 0.98 to 1.22.
	 */
	private int waveTick;
	private boolean waveDown;
	boolean hellHint;
	public int rewardCount;
	public int particleCount;

	int rewardStage;
	int rewardMsgTimer;
	public int rewardCooldown;

	/**
	 * addRewardInfo copies these into a summary whose left is printed as gold, top as experience,
	 * right as the kind of the third line and bottom as that line's value; spawnParticle also uses
	 * them as particle variants.
	 */
	public int particleSpriteA;
	public int particleSpriteB;
	public int particleSpriteC;
	public int particleSpriteD;
	public int[] sortOrder;

	/**
	 * Three expandable reward badge slots: [i][0] is the global stage or -1 when free, and [i][1]
	 * is 1 while expanding and 0 while collapsing. slotOffset[i] is the current item spacing,
	 * easing toward 72.
	 */
	private int[][] slotTable;

	private float[] slotOffset;
	boolean bombMode;

	/**
	 * Left edge of the bombing bar; resetState places it 75 pixels from the right edge of the
	 * render area.
	 */
	int barX;
	float spinAngle;
	int blinkTick;
	EffectEntry[] particles;

	/**
	 * Reads the shared renderer, save data and battle simulator, so GameScene.activity and its
	 * mapScene must exist before construction. It also resets the static mode to normal for every
	 * instance.
	 */
	public ChapterMap(GameScene view) {
		this.screen = view;
		this.renderer = GameView.renderer2D;
		this.textRenderer = GameScene.activity.textRenderer;
		this.saveData = GameView.saveData;
		this.simulator = GameScene.activity.mapScene.simulator;
		this.nodePositions = new float[20][2];
		this.walkers = new ActorState[2];
		this.walkers[0] = new ActorState();
		this.walkers[1] = new ActorState();
		this.orbFrames = new int[2];
		this.slotPos = new float[2][2];
		this.mapOffset = new float[2][2];
		this.cloudX = new float[3];
		this.cloudY = new float[3];
		this.rewardTimers = new int[5];
		this.rewardPos = new float[5][2];
		this.rewardInfo = new StatusBlock[5];

		for(int i = 0; i < 5; ++i) {
			this.rewardInfo[i] = new StatusBlock();
		}

		this.particles = new EffectEntry[20];

		for(int i = 0; i < 20; ++i) {
			this.particles[i] = new EffectEntry();
		}

		this.sortOrder = new int[20];
		mode = 0;
		this.slotTable = new int[3][2];
		this.slotOffset = new float[3];
	}

	/**
	 * Draws one map layer, where side 0 is the shown chapter and side 1 is the chapter a slide is
	 * bringing in. With skipFrame set to 4, the effectClip draw leaves node positions in
	 * SpriteDrawer.deferredPositions and deferredCount. They are read back, copied into
	 * nodePositions, and reset at the end, so no other sprite may be drawn between those steps.
	 */
	private void drawNodes(int side, float alpha) {
		int shown;
		if(side == 1) {
			shown = this.slideDir;
		} else {
			shown = 0;
		}

		SpriteDrawer.skipFrame = 4;
		if(side == 0) {
			// The layer art repeats every ten chapters: chapter 13 uses frame 3.
			this.renderer.drawSprite(this.effectClip, this.mapOffset[side][0], this.mapOffset[side][1], this.chapter % 10);
		} else {
			this.renderer.drawSprite(this.effectClip, this.mapOffset[side][0], this.mapOffset[side][1], (this.chapter + this.slideDir) % 10);
		}

		float bombY = -999.0F;
		float bombX = -999.0F;

		for(int i = 0; i < SpriteDrawer.deferredCount; ++i) {
			float x = SpriteDrawer.deferredPositions[i][0];
			float y = SpriteDrawer.deferredPositions[i][1];
			this.nodePositions[side * 10 + i][0] = SpriteDrawer.deferredPositions[i][0];
			this.nodePositions[side * 10 + i][1] = SpriteDrawer.deferredPositions[i][1];
			// The global stage is (chapter + shown) * 10 + i. For example, chapter 2, node 4 is
			// stage 24 with label 25, and it is drawn unlocked only when it is at or below
			// unlockedStage.
			if((this.chapter + shown) * 10 + i <= this.unlockedStage) {
				this.screen.blockPanel.drawButton(this.interfaceImage, 19, x, y, i + 100, 0);
				this.renderer.drawNumber(x + 63.0F, y + 31.0F, i + 1 + (this.chapter + shown) * 10, this.interfaceImage, -2, 3, 20, 0, MenuScreen.buttonScale);
			} else {
				this.screen.blockPanel.drawButton(this.interfaceImage, 20, x, y, i + 100, 0);
				// Locked labels get a grey tint scaled by the layer alpha. The reset uses
				// alpha-white rather than opaque white because draw() tinted the whole layer by
				// alpha.
				TextRenderer.setTintColor(0.57254905F * alpha, 0.54901963F * alpha, 0.50980395F * alpha, 1.0F * alpha);
				this.renderer.drawNumber(x + 63.0F, y + 31.0F, i + 1 + (this.chapter + shown) * 10, this.interfaceImage, -2, 3, 20, 0, MenuScreen.buttonScale);
				TextRenderer.setTintColor(1.0F * alpha, 1.0F * alpha, 1.0F * alpha, 1.0F * alpha);
			}

			// The selection ring is drawn only after a slide finishes. In bomb mode the node's
			// position is kept for the pulse drawn after the loop instead.
			if(this.slideTimer <= 0 && i == this.stageIndex) {
				if(this.bombMode) {
					bombY = y;
					bombX = x;
				} else {
					// GL_ONE, GL_ONE makes the ring additive; the following call restores GL_ONE,
					// GL_ONE_MINUS_SRC_ALPHA blending.
					GLES11.glBlendFunc(1, 1);
					this.screen.blockPanel.drawButton(this.interfaceImage, 21, x - 17.0F, y - 18.0F, i + 100, 0);
					GLES11.glBlendFunc(1, 771);
				}
			}

			// A star state of 1-3 selects glyph 11-13.
			if(this.saveData.slotStates[mode][this.saveData.currentSlot][(this.chapter + shown) * 10 + i] > 0) {
				this.renderer.drawGlyph(this.interfaceImage, this.saveData.slotStates[mode][this.saveData.currentSlot][(this.chapter + shown) * 10 + i] + 11 - 1, x - 2.0F, y - 30.0F);
			} else {
				if(this.unlockedStage % 10 == 9) {
					TextRenderer.setTintColor(0.3F * alpha, 0.3F * alpha, 0.3F * alpha, 0.3F * alpha);
				}

				// Node 9 is the chapter's last node and carries the boss icon. As bob runs 0 to
				// 20, the icon's offset goes from -49 to -58.5 and, from bob 10, climbs from -59
				// back to -49, a 10-pixel bounce.
				if(i == 9) {
					if(this.bob < 10.0F) {
						this.renderer.drawGlyph(this.bossIcon, this.chapter + shown, 14.0F + x, y - 49.0F - this.bob);
					} else {
						this.renderer.drawGlyph(this.bossIcon, this.chapter + shown, 14.0F + x, y - 69.0F + this.bob);
					}
				}

				if(this.unlockedStage % 10 == 9) {
					TextRenderer.setTintColor(1.0F * alpha, 1.0F * alpha, 1.0F * alpha, 1.0F * alpha);
				}
			}

			// The mission marker appears only in normal mode, while the chapter's mission row is
			// below entryCount, the row is in state 1, and its target level is this stage.
			if(this.saveData.cells[this.saveData.currentSlot][this.chapter].rows < GameView.npcGroups[this.chapter].entryCount && this.isSlotActive((this.chapter + shown) * 10 + i) && this.saveData.cells[this.saveData.currentSlot][this.chapter].cols == 1 && mode == 0) {
				this.renderer.drawGlyph(GameView.commonImage, 17, x - 8.0F, y + 23.0F);
			}
		}

		if(mode == 0) {
			for(int i = 0; i < SpriteDrawer.deferredCount; ++i) {
				float x = SpriteDrawer.deferredPositions[i][0];
				float y = SpriteDrawer.deferredPositions[i][1];
				if(side == 0) {
					this.drawRewardSlot(this.chapter * 10 + i, x, y, i);
				} else {
					this.drawRewardSlot((this.chapter + this.slideDir) * 10 + i, x, y, i);
				}
			}
		}

		SpriteDrawer.skipFrame = -1;
		SpriteDrawer.deferredCount = 0;
		// The pulse scale rises 0.1 per tick from 1.0 to 3.0 at blinkTick 20, then falls back; for
		// example, blinkTick 25 gives 2.5.
		if(this.bombMode && bombX > 0.0F && bombY > 0.0F && this.saveData.slotStates[mode][this.saveData.currentSlot][this.stageIndex + this.chapter * 10] == 3) {
			float pulse = this.blinkTick < 20 ? 1.0F + this.blinkTick * 0.1F : 3.0F - (this.blinkTick - 20) * 0.1F;
			GLES11.glBlendFunc(1, 1);
			this.renderer.drawGlyphFlippedScaled(this.interfaceImage, 25, 63.0F + bombX, 45.0F + bombY, pulse);
			GLES11.glBlendFunc(1, 771);
		}

		// Fast-clear animations show only when this frame found the bomb node. The particle burst
		// starts at frame animationCount - 23, the same tick on which update plays sound 21 and
		// starts the shake.
		for(int i = 0; i < 5; ++i) {
			if(bombX > 0.0F && bombY > 0.0F && this.rewardTimers[i] > 0) {
				if(this.rewardTimers[i] == this.fastClearClip.animationCount - 23) {
					this.spawnParticle(0, this.rewardPos[i][0] + 63.0F, this.rewardPos[i][1] + 45.0F);
				}

				this.renderer.drawSprite(this.fastClearClip, this.rewardPos[i][0] + 63.0F, this.rewardPos[i][1] + 45.0F, this.fastClearClip.animationCount - this.rewardTimers[i]);
			}
		}

	}

	/**
	 * Draws the reward badge under a node. rewardTable[stage][0] is the number of drops (at most
	 * 5), and entries 1..count are FriendPanel.friends indices.
	 */
	private void drawRewardSlot(int stage, float x, float y, int slot) {
		// Stages outside the table or without drops get no badge; a null table, before
		// buildRewardTable runs, hides all badges.
		if(stage >= 0 && stage < GameView.stageCount && this.rewardTable != null && this.rewardTable[stage][0] > 0) {
			int openSlot = -1;
			float iconX = x + 30.0F;
			float iconY = y + 70.0F;

			// If one of the three expanded slots holds this stage, its items are fanned out
			// instead of drawing the collapsed button.
			for(int i = 0; i < 3; ++i) {
				if(this.slotTable[i][0] == stage) {
					openSlot = i;
					break;
				}
			}

			if(openSlot >= 0) {
				// Centers the fan. At full spread, with an offset of 72, half is (count - 1) * 36,
				// so three items sit at iconX - 72, iconX and iconX + 72; smaller offsets squeeze
				// them in proportion.
				float half = (this.rewardTable[stage][0] - 1) * 36 * this.slotOffset[openSlot] / 72.0F;

				// Drawn from last to first, so the first drop ends up on top of overlapping items.
				for(int i = this.rewardTable[stage][0] - 1; i >= 0; --i) {
					float itemX = this.slotOffset[openSlot] * i + iconX - half;
					ListEntry entry = FriendPanel.friends.get(this.rewardTable[stage][i + 1]);
					this.renderer.drawGlyph(this.interfaceImage, 15, itemX, iconY);
					this.drawRewardItem(entry, itemX, iconY, 1.0F, 0);
				}
				return;
			}

			// Collapsed form: one button showing the first drop and a "+n" count. The item is
			// drawn at MenuScreen.buttonX/lastY/scale, which the button draw has just set, so the
			// item follows the button.
			this.screen.blockPanel.drawButton(this.interfaceImage, 15, iconX, iconY, slot + 400, 0);
			this.drawRewardItem(FriendPanel.friends.get(this.rewardTable[stage][1]), MenuScreen.buttonX, MenuScreen.buttonY, MenuScreen.buttonScale, this.rewardTable[stage][0]);
		}
	}

	/**
	 * Normal mode only: swaps the walker sheet for the chapter's npc file and copies the hotspot
	 * rectangle into bounds. It places the walker on the line between its two corners, restarts it
	 * idle, and may advance the chapter's mission progress before rebuilding the mission text.
	 */
	private void resetWalker(int slot, int chapter) {
		if(mode == 0) {
			SpriteLoader.releaseSheet(this.pathClips[slot]);
			SpriteLoader.loadSheetFile(this.pathClips[slot], String.format("npc%02d.fda", Integer.valueOf(chapter)));
			this.walkers[slot].posX = ChapterData.HOTSPOTS[chapter][0];
			this.walkers[slot].posY = ChapterData.HOTSPOTS[chapter][1];
			this.walkers[slot].frameIndex = 0;
			this.walkers[slot].npcIndex = chapter;
			this.walkers[slot].phase = 0;
			this.walkers[slot].active = -1;
			this.walkers[slot].bounds[0] = ChapterData.HOTSPOTS[chapter][0];
			this.walkers[slot].bounds[1] = ChapterData.HOTSPOTS[chapter][1];
			this.walkers[slot].bounds[2] = ChapterData.HOTSPOTS[chapter][2];
			this.walkers[slot].bounds[3] = ChapterData.HOTSPOTS[chapter][3];
			// One ratio moves both axes, so the start point is on the diagonal: bounds (100, 200,
			// 300, 260) with ratio 50 gives (200, 230).
			float ratio = MiscUtils.randomBelow(100);
			this.walkers[slot].posX += (this.walkers[slot].bounds[2] - this.walkers[slot].bounds[0]) * ratio / 100.0F;
			this.walkers[slot].posY += ratio * (this.walkers[slot].bounds[3] - this.walkers[slot].bounds[1]) / 100.0F;
			// slotIds[0..1] bound the idle frames and slotIds[2..3] the walking frames, as
			// updateWalker reads them.
			this.walkers[slot].slotIds[0] = ChapterData.STAR_THRESHOLDS[chapter][0];
			this.walkers[slot].slotIds[1] = ChapterData.STAR_THRESHOLDS[chapter][1];
			this.walkers[slot].slotIds[2] = ChapterData.STAR_THRESHOLDS[chapter][2];
			this.walkers[slot].slotIds[3] = ChapterData.STAR_THRESHOLDS[chapter][3];
			IntTriple progress = this.saveData.cells[this.saveData.currentSlot][chapter];
			// A row in state 2 whose cell count reached maxCount moves to the next row in state 0.
			// Reaching row 3 keeps state 2 with the count zeroed. This is skipped while guildPanel
			// is dirty.
			if(!GameView.sceneManager.guildPanel.dirty && progress.rows >= 0 && progress.rows < 3 && progress.cells >= GameView.npcGroups[chapter].entries[progress.rows].maxCount && progress.cols == 2) {
				++progress.rows;
				if(progress.rows == 3) {
					progress.cols = 2;
					progress.cells = 0;
				} else {
					progress.cols = 0;
					progress.cells = 0;
				}
			}

			MissionText.buildMissionText(chapter, false);
		}
	}

	/**
	 * All offsets and sizes scale with the button, so a pressed button shrinks its contents with
	 * it. A count above 1 prints "+" and count - 1, so 3 drops show "+2".
	 */
	private void drawRewardItem(ListEntry effect, float x, float y, float scale, int count) {
		this.renderer.drawGlyphSized(GameView.avatarImage, effect.maxLevel, 7.0F * scale + x, 7.0F * scale + y, 56.0F * scale, 54.0F * scale);
		if(count > 1) {
			this.textRenderer.setTextStyle(1, 25, 240, 255, 0, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			String countText = "+" + (count - 1);
			this.textRenderer.drawTextScaled(countText, 70.0F * scale + x, 2.0F * scale + y, 10, -2, scale, scale);
		}

		this.textRenderer.setTextStyle(1, 14, 255, 255, 255, 255);
		this.textRenderer.setOutlineColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(effect.title, 36.0F * scale + x, 61.0F * scale + y, 20, -1, scale, scale);
	}

	/**
	 * The flipped sprite is used when dead is true, which moveWalker sets whenever its last
	 * horizontal step went left.
	 */
	private void drawWalker(int index, int side) {
		if(mode == 0) {
			float x = this.walkers[index].posX + this.mapOffset[side][0];
			float y = this.walkers[index].posY + this.mapOffset[side][1];
			if(!this.walkers[index].dead) {
				this.renderer.drawSprite(this.pathClips[index], x, y, this.walkers[index].frameIndex);
			} else {
				this.renderer.drawSpriteFlipped(this.pathClips[index], x, y, this.walkers[index].frameIndex);
			}

			// The bouncing marker 149 pixels above the walker shows for unlocked chapters whose
			// mission row is in state 0.
			if(this.chapter <= this.saveData.slotTimers[mode][this.saveData.currentSlot] && this.saveData.cells[this.saveData.currentSlot][this.chapter].cols == 0) {
				this.renderer.drawGlyphTiledScaled(this.interfaceImage, 16, x, y - 149.0F, 1.0F + this.waveTick * 0.02F);
			}
		}

	}

	/**
	 * stage % 10 + side * 10 selects the node row of the chosen layer; offsetX/offsetY carry the
	 * cursor along its walk.
	 */
	private void drawSlotItem(int side, int stage) {
		if(stage >= 0) {
			float x = this.nodePositions[stage % 10 + side * 10][0] + 64.0F + this.offsetX;
			float y = this.nodePositions[stage % 10 + side * 10][1] + 51.0F + this.offsetY;
			// During animation range 3, the character is mirrored when the next node lies at or
			// left of the current one.
			if(this.animTick >= ChapterData.STAR_RANGES[this.saveData.currentSlot][3][0] && this.animTick < ChapterData.STAR_RANGES[this.saveData.currentSlot][3][1] && this.nodePositions[this.unlockedStage % 10][0] >= this.nodePositions[(this.unlockedStage + 1) % 10][0]) {
				this.renderer.drawSpriteFlipped(this.characterClip, x, y, this.animTick);
			} else {
				this.renderer.drawSprite(this.characterClip, x, y, this.animTick);
			}
		}

	}

	/**
	 * Shifts the later particles down one slot to keep their order; callers that iterate must step
	 * their index back, as updateParticles does.
	 */
	private void removeParticle(int index) {
		int cnt = this.particleCount - 1;

		for(int i = index; i < cnt; ++i) {
			EffectEntry.copyFrom(this.particles[i], this.particles[i + 1]);
		}

		--this.particleCount;
	}

	// layers sorted by their y so nearer objects are drawn on top
	private void buildDrawOrder(int unused) {
		// In hell mode only the cursor entry is added, so draw() shows no orbs or walkers there.
		this.drawCount = 0;
		if(this.stageIndex >= 0) {
			this.drawOrder[this.drawCount][0] = -1.0F;
			this.drawOrder[this.drawCount][1] = this.nodePositions[this.stageIndex % 10][1] + 51.0F;
			++this.drawCount;
		}

		if(mode == 0) {
			this.drawOrder[this.drawCount][0] = 0.0F;
			this.drawOrder[this.drawCount][1] = this.slotPos[0][1];
			++this.drawCount;
			this.drawOrder[this.drawCount][0] = 1.0F;
			this.drawOrder[this.drawCount][1] = this.slotPos[1][1];
			++this.drawCount;
			this.drawOrder[this.drawCount][0] = 2.0F;
			this.drawOrder[this.drawCount][1] = this.walkers[this.sideIndex].posY;
			++this.drawCount;
			this.drawOrder[this.drawCount][0] = 3.0F;
			this.drawOrder[this.drawCount][1] = this.walkers[(this.sideIndex + 1) % 2].posY;
			++this.drawCount;
		}

		// Swaps whenever an earlier row has a larger y, leaving rows in ascending y for draw() to
		// paint back to front.
		for(int outer = 0; outer < this.drawCount; ++outer) {
			for(int inner = outer; inner < this.drawCount; ++inner) {
				if(this.drawOrder[outer][1] > this.drawOrder[inner][1]) {
					float temp = this.drawOrder[outer][0];
					this.drawOrder[outer][0] = this.drawOrder[inner][0];
					this.drawOrder[inner][0] = temp;
					temp = this.drawOrder[outer][1];
					this.drawOrder[outer][1] = this.drawOrder[inner][1];
					this.drawOrder[inner][1] = temp;
				}
			}
		}

	}

	/**
	 * Cursor node for a chapter: 9 for chapters before the unlocked one, -1 for later ones, and
	 * the unlocked node otherwise. With unlockedStage 34, chapters 2, 3 and 4 give 9, 4 and -1.
	 */
	private int sideOf(int chapter) {
		return chapter < this.unlockedStage / 10?9:(chapter > this.unlockedStage / 10?-1:this.unlockedStage % 10);
	}

	private void drawPath(int index) {
		this.renderer.drawSprite(this.orbClips[index], this.slotPos[index][0], this.slotPos[index][1], this.orbFrames[index]);
	}

	/**
	 * Only stages with more than one drop expand. The first free slot is taken with a spacing of
	 * 0, and a tap when all three slots are busy does nothing.
	 */
	private void addReward(int index) {
		if(this.rewardTable[this.chapter * 10 + index][0] > 1) {
			for(int i = 0; i < 3; ++i) {
				if(this.slotTable[i][0] == -1) {
					this.slotTable[i][0] = this.chapter * 10 + index;
					this.slotTable[i][1] = 1;
					this.slotOffset[i] = 0.0F;
					return;
				}
			}
		}

	}

	/**
	 * the step level (target stage) is one-based, hence stage + 1. This reads steps[rows], so callers must keep rows
	 * inside the step array.
	 */
	private boolean isSlotActive(int stage) {
		return GameView.npcGroups[this.chapter].entries[this.saveData.cells[this.saveData.currentSlot][this.chapter].rows].level == stage + 1 && this.saveData.cells[this.saveData.currentSlot][this.chapter].cols == 1;
	}

	/**
	 * Handles the mission row when it is 0-2. A finished row in state 1 sends the quest page
	 * request and returns true, and every in-range row records the StageBattle mission fields and
	 * sets entering. A false result lets tryClearStage go on to the chapter-clear checks.
	 */
	private boolean enterStage() {
		boolean sent = false;
		IntTriple progress = this.saveData.cells[this.saveData.currentSlot][this.chapter];
		pendingReward = -1;
		if(progress.rows >= 0 && progress.rows < 3) {
			if(progress.cells >= GameView.npcGroups[this.chapter].entries[progress.rows].maxCount && progress.cols == 1) {
				Network.sendQuestPageRequest(this.chapter, 2, 0, progress.rows);
				sent = true;
			} else {
				sent = false;
			}

			StageBattle.recordSlot = progress.rows;
			StageBattle.recordChar = this.chapter;
			StageBattle.lastStage = GameView.npcGroups[this.chapter].entries[progress.rows].rewardCount;
			StageBattle.recordMode = GameView.npcGroups[this.chapter].entries[progress.rows].rewardId;
			MissionText.buildMissionText(this.chapter, false);
			entering = true;
		}

		return sent;
	}

	/**
	 * Chapter of the last battle: battleIndex 30 gives (30 - 1) / 10 = 2. Java truncates toward
	 * zero, so battleIndex 0 or -1 also gives chapter 0. The chapter qualifies when its hit count
	 * is not positive and all ten stages hold three stars.
	 */
	private int findClearable() {
		int threeStars = 0;
		int chapterIndex = (GameScene.activity.mapScene.battleIndex - 1) / 10;
		if(this.saveData.hitCounts[this.saveData.currentSlot][mode][chapterIndex] <= 0) {
			for(int i = 0; i < 10; ++i) {
				if(this.saveData.slotStates[mode][this.saveData.currentSlot][chapterIndex * 10 + i] == 3) {
					++threeStars;
				}
			}

			return threeStars == 10?chapterIndex:-1;
		} else {
			return -1;
		}
	}

	/**
	 * Only the walker at sideIndex animates, and only in mission states 0-2. Idle walkers count
	 * frameCount down, then walk 60-179 ticks toward a random corner, with phase 1 or 2 at even
	 * odds.
	 */
	private void updateWalker() {
		if(mode == 0) {
			switch(this.saveData.cells[this.saveData.currentSlot][this.chapter].cols) {
			case 0:
			case 1:
			case 2:
				switch(this.walkers[this.sideIndex].phase) {
				case 0:
					ActorState walker = this.walkers[this.sideIndex];
					walker.frameIndex = (walker.frameIndex + 1) % (this.walkers[this.sideIndex].slotIds[1] - this.walkers[this.sideIndex].slotIds[0]);
					walker = this.walkers[this.sideIndex];
					--walker.frameCount;
					if(this.walkers[this.sideIndex].frameCount <= 0) {
						this.walkers[this.sideIndex].frameCount = MiscUtils.randomBelow(120) + 60;
						if(MiscUtils.randomBelow(100) < 50) {
							this.walkers[this.sideIndex].phase = 1;
						} else {
							this.walkers[this.sideIndex].phase = 2;
						}

						this.walkers[this.sideIndex].frameIndex = this.walkers[this.sideIndex].slotIds[2];
					}
					break;
				default:
					walker = this.walkers[this.sideIndex];
					++walker.frameIndex;
					// Walking frames cycle within [slotIds[2], slotIds[3]).
					if(this.walkers[this.sideIndex].frameIndex >= this.walkers[this.sideIndex].slotIds[3]) {
						this.walkers[this.sideIndex].frameIndex = this.walkers[this.sideIndex].slotIds[2];
					}

					this.moveWalker(this.walkers[this.sideIndex], this.walkers[this.sideIndex].phase, 1);
				}
			}

			if(!this.waveDown) {
				++this.waveTick;
				if(this.waveTick > 10) {
					this.waveDown = true;
				}
			} else {
				--this.waveTick;
				if(this.waveTick < 0) {
					this.waveDown = false;
				}
			}

			// active counts down to -1 and then stays there.
			if(this.walkers[this.sideIndex].active >= 0) {
				--this.walkers[this.sideIndex].active;
			}

		}
	}

	/**
	 * Glyph 0 sits below the 67-pixel top bar, and glyph 1 is tiled from its right edge.
	 */
	private void drawBackground() {
		this.renderer.drawGlyph(this.backgroundImage, 0, 0.0F, 67.0F);
		this.renderer.drawGlyphTiled(this.backgroundImage, 1, this.backgroundImage.frames[0].width - 1, this.backgroundImage.frames[0].height + 67, 0, 0, 270.0F);
	}

	private void drawHud() {
		this.textRenderer.setTextStyle(1, 21, 255, 255, 255, 255);
		this.textRenderer.setOutlineColor(0, 0, 0, 255);
		String text;
		switch(GameView.language) {
		case 0:
			if(mode == 1) {
				text = "헬모드 챕터 $08" + (this.chapter + 1) + " / " + this.chapterCount;
				this.textRenderer.drawText2(text, 601.0F, 92.0F, -2, 20);
			} else {
				text = "일반모드 챕터 $08" + (this.chapter + 1) + " / " + this.chapterCount;
				this.textRenderer.drawText2(text, 601.0F, 92.0F, -2, 20);
			}
			break;
		case 1:
			if(mode == 1) {
				text = "Hell Mode Chapter " + "$08" + (this.chapter + 1) + " / " + this.chapterCount;
				this.textRenderer.drawText2(text, 601.0F, 92.0F, -2, 20);
			} else {
				text = "Normal Mode Chapter " + "$08" + (this.chapter + 1) + " / " + this.chapterCount;
				this.textRenderer.drawText2(text, 601.0F, 92.0F, -2, 20);
			}
		}

		GLES11.glBlendFunc(1, 1);
		// A glow glyph spins behind the mode button; update advances rotation 0.3 degrees per
		// tick.
		this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 18, 219.0F, 133.0F, GameView.commonImage.frames[18].width / 2, GameView.commonImage.frames[18].height / 2, this.rotation, 2.8F);
		GLES11.glBlendFunc(1, 771);
		if(this.saveData.slotTimers[0][this.saveData.currentSlot] < 1) {
			this.screen.blockPanel.drawButton(this.interfaceImage, mode + 23, 169.0F, 74.0F, 148, 0);
		} else {
			this.screen.blockPanel.drawButton(this.interfaceImage, mode + 23, 169.0F, 74.0F, 148, 0);
		}

		if(this.lockTimer > 0) {
			switch(GameView.language) {
			case 0:
				text = "해당 챕터 클리어$n 달성시 열립니다.";
				this.screen.drawNoticeBox(290.0F, 82.0F, 144.0F, 67.0F, text, 18, this.lockTimer, -2);
				break;
			case 1:
				this.screen.drawNoticeBox(290.0F, 82.0F, 224.0F, 67.0F, "It will be unlocked when you "  + "$n" + "complete this chapter.", 18, this.lockTimer, -2);
			}
		}

		// A chapter with a positive hit count shows glyph 32 instead of the gift button (id 11)
		// and its star counter. The counter is out of 30, three stars for each of ten stages.
		if(this.saveData.hitCounts[this.saveData.currentSlot][mode][this.chapter] > 0) {
			this.renderer.drawGlyph(this.interfaceImage, 32, 26.0F, 75.0F);
		} else {
			this.screen.blockPanel.drawButton(this.interfaceImage, 10, 26.0F, 75.0F, 11, 0);
			this.textRenderer.setTextStyle(1, 21, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			// Recenters the text as the button scales: at scale 0.9, padX is 1.5 and padY 3.5.
			float padX = (30.0F - 30.0F * MenuScreen.buttonScale) / 2.0F;
			float padY = (70.0F - 70.0F * MenuScreen.buttonScale) / 2.0F;
			this.textRenderer.drawTextScaled(this.starTotal + " / " + 30, 112.0F - padX, 185.0F - padY, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		}

		if(this.infoTimer > 0) {
			switch(GameView.language) {
			case 0:
				this.screen.drawNoticeBox(22.0F, 207.0F, 227.0F, 70.0F, ChapterData.GIFT_HINTS[GameView.language], 18, this.infoTimer, -2);
				break;
			case 1:
				this.screen.drawNoticeBox(22.0F, 207.0F, 257.0F, 70.0F, ChapterData.GIFT_HINTS[GameView.language], 18, this.infoTimer, -2);
			}
		}

		// Arrow visibility follows guildPanel.chapter, and render uses the same test when it
		// registers their touch areas.
		if(this.screen.guildPanel.chapter != 0) {
			this.screen.blockPanel.drawButton(GameView.commonImage, 162, 20.0F, 307.0F, 12, 0);
		}

		if(this.screen.guildPanel.chapter < this.chapterCount - 1) {
			this.screen.blockPanel.drawButton(GameView.commonImage, 163, 1087.0F, 307.0F, 13, 0);
		}

		this.renderer.drawGlyph(this.interfaceImage, 26, this.barX, 422.0F);
		if(!this.bombMode) {
			this.renderer.drawGlyph(this.interfaceImage, 27, this.barX + 8, 459.0F);
		} else {
			this.renderer.drawGlyphAlt(this.interfaceImage, 27, this.barX + 8, 459.0F);
		}

		// With no bombs (kills not positive), the bomb button is dimmed but still drawn; touch and
		// onAction decide what a tap does.
		if(GameView.saveData.kills <= 0) {
			TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
		}

		this.screen.blockPanel.drawButton(this.interfaceImage, 28, this.barX + 86, 426.0F, 15, 0);
		if(GameView.saveData.kills <= 0) {
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}

		if(this.rewardCooldown > 0) {
			// Greys a band whose height shrinks with the cooldown: a height of 80 with 30 ticks
			// left greys 40 pixels.
			float fill = this.interfaceImage.frames[28].height * this.rewardCooldown / 60;
			TextRenderer.setTintColor(0.4F, 0.4F, 0.4F, 1.0F);
			this.renderer.drawGlyphQuad(this.interfaceImage, 28, this.barX + 86, 426.0F, 0.0F, 0.0F, this.interfaceImage.frames[28].width, fill);
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}

		if(this.bombMode) {
			this.textRenderer.setTextStyle(1, 20, 255, 246, 0, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			// The bomb count is centered on the bar button that drawButton just placed through
			// MenuScreen's position fields.
			this.textRenderer.drawTextScaled(GameView.saveData.kills + "", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			// The spinning glyph marks a bombing that can start now: no cooldown, at least one
			// bomb, and the selected stage at three stars.
			if(this.rewardCooldown <= 0 && GameView.saveData.kills > 0 && this.saveData.slotStates[mode][this.saveData.currentSlot][this.stageIndex + this.chapter * 10] == 3) {
				GLES11.glBlendFunc(1, 1);
				this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 4, 1134.0F, 472.0F, GameView.commonImage.frames[4].width / 2, GameView.commonImage.frames[4].height / 2, this.spinAngle, 0.9F);
				GLES11.glBlendFunc(1, 771);
			}
		}

		if(mode == 1) {
			this.renderer.drawGlyph(this.interfaceImage, 29, 290.0F, 78.0F);
		}

		// Button 18, which opens popup scene 115, appears only for a stage with at least one star.
		if(this.stageIndex >= 0 && this.saveData.slotStates[mode][this.saveData.currentSlot][this.stageIndex + this.chapter * 10] > 0) {
			if(highlightBomb) {
				this.screen.blockPanel.drawButton(this.interfaceImage, 35, 763.0F, 549.0F, 18, 4);
			} else {
				this.screen.blockPanel.drawButton(this.interfaceImage, 34, 763.0F, 549.0F, 18, 4);
			}
		}

		// The start button is dimmed in bomb mode or with no stage selected; render does not
		// register it in that case.
		if(this.bombMode || this.stageIndex == -1) {
			TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
		}

		this.screen.blockPanel.drawButton(this.interfaceImage, 17, 904.0F, 542.0F, 10, 0);
		this.renderer.drawSpriteScaled(this.startButtonClip, MenuScreen.buttonX + 112.0F * MenuScreen.buttonScale, MenuScreen.buttonY + 41.0F * MenuScreen.buttonScale, this.startFrame, MenuScreen.buttonScale);
		this.renderer.drawGlyph(this.interfaceImage, 18, 1100.0F, 538.0F);
		this.textRenderer.setTextStyle(1, 33, 255, 255, 255, 255);
		this.textRenderer.setOutlineColor(0, 0, 0, 255);
		this.textRenderer.drawText2("-1", 1132.0F, 548.0F, -2, 0);
		if(this.bombMode || this.stageIndex == -1) {
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}

		if(this.stageIndex >= 0) {
			int badges = 0;
			if(this.simulator.baseA > 0) {
				badges = 1;
			}

			if(this.simulator.baseB > 0) {
				++badges;
			}

			if(this.simulator.baseC > 0) {
				++badges;
			}

			// Centers up to three badges: with all three, the first starts 28 pixels left of the
			// screen center.
			float badgeX = GameScene.activity.renderWidth / 2 - (badges - 1) * 14;
			if(this.simulator.baseA > 0) {
				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 0, badgeX, 122.0F, 1.0F);
				badgeX += (float)GameView.commonImage.frames[0].width;
			}

			if(this.simulator.baseB > 0) {
				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 1, badgeX - 1.0F, 122.0F, 1.0F);
				badgeX += (float)(GameView.commonImage.frames[1].width + 3);
			}

			if(this.simulator.baseC > 0) {
				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 2, badgeX, 122.0F, 1.0F);
			}
		}

		text = "";
		// Built from rewardInfo[0], the head of the queue, for as long as rewardMsgTimer runs.
		if(this.rewardMsgTimer > 0) {
			switch(GameView.language) {
			case 0:
				text = "골드 $08+" + this.rewardInfo[0].left + "$n";
				text = text + "$01경험치 $23+" + this.rewardInfo[0].top + "$n";
				switch(this.rewardInfo[0].right) {
				case 0:
					text = text + "$01골드 $08+" + this.rewardInfo[0].bottom;
					break;
				case 1:
					// For a card reward, bottom packs two indices: bottom % 1000 is the tileSets
					// row and bottom / 1000 the column, so 2005 names tileSets[5][2].
					text = text + "$22" + (GameView.tileSets[this.rewardInfo[0].bottom % 1000][this.rewardInfo[0].bottom / 1000].grade + 1) + "성 " + GameView.tileSets[this.rewardInfo[0].bottom % 1000][this.rewardInfo[0].bottom / 1000].name + " 획득";
					break;
				case 2:
					// A reward rune of shape (value) 4 or more gets the "rune" suffix.
					if(this.saveData.protectedStats.get(this.rewardInfo[0].bottom).value < 4) {
						text = text + "$22" + (this.saveData.protectedStats.get(this.rewardInfo[0].bottom).count + 1) + "성 " + GameTables.runeNames[GameView.language][this.saveData.protectedStats.get(this.rewardInfo[0].bottom).level] + " 획득";
					} else {
						text = text + "$22" + (this.saveData.protectedStats.get(this.rewardInfo[0].bottom).count + 1) + "성 " + GameTables.runeNames[GameView.language][this.saveData.protectedStats.get(this.rewardInfo[0].bottom).level] + "룬 획득";
					}
				}

				if(this.rewardInfo[0].extra > 0) {
					text = text + "$n$01조석훈장 +" + this.rewardInfo[0].extra;
				}
				break;
			case 1:
				text = "GOLD $08+" + this.rewardInfo[0].left + "$n";
				text = text + "$01EXP $23+" + this.rewardInfo[0].top + "$n";
				switch(this.rewardInfo[0].right) {
				case 0:
					text = text + "$01GOLD $08+" + this.rewardInfo[0].bottom;
					break;
				case 1:
					text = text + "$22" + (GameView.tileSets[this.rewardInfo[0].bottom % 1000][this.rewardInfo[0].bottom / 1000].grade + 1) + "★ " + GameView.tileSets[this.rewardInfo[0].bottom % 1000][this.rewardInfo[0].bottom / 1000].name + " Acquired";
					break;
				case 2:
					if(this.saveData.protectedStats.get(this.rewardInfo[0].bottom).value < 4) {
						text = text + "$22" + (this.saveData.protectedStats.get(this.rewardInfo[0].bottom).count + 1) + "★ " + GameTables.runeNames[GameView.language][this.saveData.protectedStats.get(this.rewardInfo[0].bottom).level] + " Acquired";
					} else {
						text = text + "$22" + (this.saveData.protectedStats.get(this.rewardInfo[0].bottom).count + 1) + "★ " + GameTables.runeNames[GameView.language][this.saveData.protectedStats.get(this.rewardInfo[0].bottom).level] + "Obtain Rune";
					}
				}

				if(this.rewardInfo[0].extra > 0) {
					text = text + "$n$01Choseok Badge+" + this.rewardInfo[0].extra;
				}
			}

			this.screen.drawNoticeBox(50.0F, 72.0F, 206.0F, 118.0F, text, 18, this.rewardMsgTimer, -2);
		}

		// Counters and the timer badge are drawn last so they sit over the rest of the HUD.
		this.screen.blockPanel.drawCounters(847.0F, 74.0F);
		this.screen.blockPanel.drawTimerBadge(1034.0F, 75.0F, true);
	}

	/**
	 * Expanding slots close 1/8 of the remaining gap to 72 per tick (0, 9, 16.9, ...) and snap
	 * once within 0.1. Collapsing slots lose 1/5 per tick and are freed below 0.05.
	 */
	private void updateSlots() {
		for(int i = 0; i < 3; ++i) {
			if(this.slotTable[i][0] >= 0) {
				if(this.slotTable[i][1] == 1) {
					if(this.slotOffset[i] < 72.0F) {
						this.slotOffset[i] += (72.0F - this.slotOffset[i]) / 8.0F;
						if(72.0F - this.slotOffset[i] < 0.1F) {
							this.slotOffset[i] = 72.0F;
						}
					}
				} else {
					this.slotOffset[i] -= this.slotOffset[i] / 5.0F;
					if(this.slotOffset[i] < 0.05F) {
						this.slotTable[i][0] = -1;
					}
				}
			}
		}

	}

	/**
	 * Any press collapses every expanded badge; a tap on a badge expands it again through action
	 * 400 + node.
	 */
	private void resetSlots() {
		for(int i = 0; i < 3; ++i) {
			if(this.slotTable[i][0] >= 0) {
				this.slotTable[i][1] = 0;
			}
		}

	}

	/**
	 * Only for chapters up to slotTimers: mission state 0 sends the quest page request and state 1
	 * shows the extraA popup. State 2 does nothing here.
	 */
	private void claimReward() {
		if(this.chapter <= this.saveData.slotTimers[mode][this.saveData.currentSlot]) {
			IntTriple progress = this.saveData.cells[this.saveData.currentSlot][this.chapter];
			switch(progress.cols) {
			case 0:
				Network.sendQuestPageRequest(this.chapter, 0, 0, progress.rows);
				break;
			case 1:
				GameScene.activity.missionPopup.show(GameView.npcGroups[this.chapter].entries[progress.rows].extraA, 1);
			}
		}

	}

	/**
	 * Loads the clips that draw and update use; the walker sheets come from loadChapter. clearClip
	 * is loaded only when hasClearClip was set beforehand.
	 */
	public void load() {
		this.backgroundImage = new FrameSet();
		if(mode == 0) {
			GameView.loadFrameSet(this.backgroundImage, "map_bg00.ida");
		} else {
			GameView.loadFrameSet(this.backgroundImage, "map_hell_bg00.ida");
		}

		this.effectClip = new Sprite();
		GameView.loadSprite(this.effectClip, "map_fxgdate.fda");
		this.interfaceImage = new FrameSet();
		GameView.loadFrameSet(this.interfaceImage, "map_interface.ida");
		this.characterClip = new Sprite();
		if(this.saveData.currentSlot == 0) {
			GameView.loadSprite(this.characterClip, "map_josuck.fda");
		} else {
			GameView.loadSprite(this.characterClip, "map_aebong.fda");
		}

		this.orbClips = new Sprite[2];
		int first = MiscUtils.randomBelow(4);
		this.orbClips[0] = new Sprite();
		GameView.loadSprite(this.orbClips[0], String.format("map_oj%02d.fda", Integer.valueOf(first)));

		// Rerolls until the second orb differs from the first, so the two orbs never share a
		// sheet.
		int second;
		do {
			second = MiscUtils.randomBelow(4);
		} while(first == second);

		this.orbClips[1] = new Sprite();
		GameView.loadSprite(this.orbClips[1], String.format("map_oj%02d.fda", Integer.valueOf(second)));
		if(this.hasClearClip) {
			this.clearClip = new Sprite();
			GameView.loadSprite(this.clearClip, "map_chapterclear.fda");
		}

		this.fastClearClip = new Sprite();
		GameView.loadSprite(this.fastClearClip, "ef_fastclear.fda");
		this.bossIcon = new FrameSet();
		GameView.loadFrameSet(this.bossIcon, "map_bossicon.ida");
		this.startButtonClip = new Sprite();
		GameView.loadSprite(this.startButtonClip, "startbutten.fda");
	}

	/**
	 * Called from update with unlockedStage until skipAnim is set. In normal mode, unlocked stages
	 * 10, 13, 17 and 20 trigger one onTapUnit call each, and skipAnim then stops it until
	 * loadChapter clears it. The hell branch does not set skipAnim, so it fires on every
	 * qualifying update while tutorial bit 1 is set.
	 */
	public void onMenuTap(int i) {
		if(this.animTick <= ChapterData.STAR_RANGES[this.saveData.currentSlot][5][0]) {
			if(mode == 1) {
				if(MiscUtils.isBitSet(GameView.saveData.tutorialFlags, 1)) {
					GameScene.activity.onTapUnit(900, 51, 0);
				}
			} else {
				switch(i) {
				case 10:
					GameScene.activity.onTapUnit(100, 34, 0);
					this.skipAnim = true;
					break;
				case 13:
					GameScene.activity.onTapUnit(700, 48, 0);
					this.skipAnim = true;
					break;
				case 17:
					GameScene.activity.onTapUnit(1200, 36, 0);
					this.skipAnim = true;
					break;
				case 20:
					GameScene.activity.onTapUnit(400, 39, 0);
					this.skipAnim = true;
				}
			}
		}
	}

	/**
	 * Starts three coin-like particles, or four when BattleScene.showExtras is set, at the given
	 * point, and queues a reward summary. Nothing spawns once particleCount has reached 20.
	 */
	public void spawnParticle(int reward, float x, float y) {
		if(this.particleCount < 20) {
			int count = 3;
			this.addRewardInfo(this.particleCount / 4);
			switch(reward) {
			case 0:
				if(BattleScene.showExtras) {
					count = 4;
				}

				for(int i = 0; i < count; ++i) {
					EffectEntry particle = this.particles[this.particleCount];
					particle.state = 0;
					particle.x = x;
					particle.y = y;
					particle.alpha = 1.0F;
					// Angles run from -315 to about -279 degrees, the same as 45 to 81. At 45
					// degrees the fast pair moves about 10.6 pixels sideways and starts 12.7
					// pixels upward per tick.
					float angle = -315.0F + MiscUtils.randomBelow(360) * 0.1F;
					// Kinds 0 and 3 fly left, and 1 and 2 fly right; 0 and 1 move at 15 pixels per
					// tick horizontally and 2 and 3 at 7.
					switch(i) {
					case 0:
						particle.variant = this.particleSpriteA;
						particle.velocityX = -((float)Math.cos(angle * 3.141592653589793 / 180.0) * 15.0F);
						break;
					case 1:
						particle.variant = this.particleSpriteB;
						particle.velocityX = (float)Math.cos(angle * 3.141592653589793 / 180.0) * 15.0F;
						break;
					case 2:
						particle.variant = this.particleSpriteC;
						particle.variant = this.particleSpriteD;
						particle.velocityX = (float)Math.cos(angle * 3.141592653589793 / 180.0) * 7.0F;
						break;
					case 3:
						particle.velocityX = -((float)Math.cos(angle * 3.141592653589793 / 180.0) * 7.0F);
					}

					particle.velocityY = -((float)Math.sin(angle * 3.141592653589793 / 180.0) * 18.0F);
					particle.kind = i;
					// Each particle lands 40-89 pixels below where it spawned.
					particle.targetY = 40.0F + y + MiscUtils.randomBelow(50);
					particle.frame = 0;
					++this.particleCount;
				}
			default:
			}
		}
	}

	/**
	 * Sets up a chapter from the save data. Returning from a battle, unless keepChapter is set,
	 * uses battleIndex: 27 gives chapter 2 and node 7. Otherwise it uses slotTimers. index is then
	 * added as a chapter offset, and the method resets the walkers, orbs, timers and clouds.
	 */
	public void loadChapter(int index, boolean keepChapter) {
		this.chapter = GameScene.activity.mapScene.battleIndex >= 0 && !keepChapter?GameScene.activity.mapScene.battleIndex / 10:this.saveData.slotTimers[mode][this.saveData.currentSlot];
		this.unlockedStage = this.saveData.slotCounters[mode][this.saveData.currentSlot];
		this.chapterCount = GameView.stageCount / 10;
		// A fully cleared save points one past the end, so it is pulled back to the last stage.
		if(this.unlockedStage == GameView.stageCount) {
			--this.unlockedStage;
		}

		if(this.chapter >= this.chapterCount) {
			this.chapter = this.chapterCount - 1;
		}

		this.animTick = 0;
		this.idleTick = 0;
		this.slideDir = 0;
		this.rewardMsgTimer = 0;
		this.rewardCount = 0;
		this.setAnimRange(0);
		this.orbitSteps = 0;
		this.popupTick = 0;
		this.popupState = 0;
		this.chapter += index;
		if(this.unlockedStage / 10 < this.chapter) {
			this.stageIndex = -1;
		} else if(GameScene.activity.mapScene.battleIndex >= 0 && !keepChapter) {
			this.stageIndex = GameScene.activity.mapScene.battleIndex % 10;
		} else {
			this.stageIndex = this.unlockedStage % 10;
		}

		if(this.stageIndex >= 0) {
			this.simulator.start(this.stageIndex + this.chapter * 10);
		}

		// After a clear, unlockedStage is stepped back one so the cursor can walk to the new node.
		// update steps it forward again when the walk ends, and orbitSteps is the walk's length in
		// ticks.
		if(this.moveNext) {
			--this.unlockedStage;
			this.orbitSteps = ChapterData.STAR_RANGES[this.saveData.currentSlot][4][1] - ChapterData.STAR_RANGES[this.saveData.currentSlot][4][0];
			++GameScene.activity.mapScene.battleIndex;
			this.setAnimRange(3);
			this.popupState = -1;
		} else if(this.hasClearClip) {
			if(this.chapter == this.chapterCount - 1) {
				this.hasClearClip = false;
			} else {
				--this.unlockedStage;
				++GameScene.activity.mapScene.battleIndex;
				this.clearFrame = 0;
				this.slideDir = 1;
				this.popupState = -1;
			}
		}

		this.offsetX = 0.0F;
		this.offsetY = 0.0F;
		this.scale = 1.0F;
		this.dragging = false;
		this.startFrame = 0;
		// Stars are counted from the chapter's first global stage.
		this.starTotal = ChapterData.sumStarsInRange(this.saveData, this.chapter * 10);

		for(int i = 0; i < 3; ++i) {
			this.slotTable[i][0] = -1;
		}

		this.sideIndex = 0;
		// Sheets from the previous chapter are released before new clips replace them.
		if(this.pathClips != null) {
			SpriteLoader.releaseSheet(this.pathClips[0]);
			SpriteLoader.releaseSheet(this.pathClips[1]);
		}
		this.pathClips = new Sprite[2];
		this.pathClips[0] = new Sprite();
		this.pathClips[1] = new Sprite();
		// Only slot 0 is loaded because sideIndex was just reset to 0; the other slot is filled
		// when a slide starts.
		this.resetWalker(0, this.chapter);
		int first = MiscUtils.randomBelow(6);
		this.slotPos[0][0] = ChapterData.STAGE_POINTS[first][0];
		this.slotPos[0][1] = ChapterData.STAGE_POINTS[first][1];

		int second;
		do {
			second = MiscUtils.randomBelow(6);
		} while(first == second);

		this.slotPos[1][0] = ChapterData.STAGE_POINTS[second][0];
		this.slotPos[1][1] = ChapterData.STAGE_POINTS[second][1];
		this.orbFrames[0] = 0;
		this.orbFrames[1] = 0;
		this.infoTimer = 0;
		this.drawOrder = null;
		this.drawOrder = new float[5][2];
		this.fadeTimer = 0;
		this.mapOffset[0][0] = 0.0F;
		this.mapOffset[0][1] = 0.0F;
		this.mapOffset[1][0] = 310.0F;
		this.mapOffset[1][1] = -210.0F;
		this.slideTimer = 0;
		this.resetState();
		this.shakeAmount = 0.0F;
		this.shakeX = 0.0F;
		this.shakeY = 0.0F;
		this.rotation = 0.0F;
		this.cloudFlip = false;

		// Clouds 0 and 1 start on screen, in a lower and an upper band; cloud 2 starts off the
		// right edge at x 1200-1449.
		for(int i = 0; i < 3; ++i) {
			if(i < 2) {
				this.cloudX[i] = MiscUtils.randomBelow(250) - 75 + i * 650;
				this.cloudY[i] = MiscUtils.randomBelow(100) + 350 - i * 220;
			} else {
				this.cloudX[i] = MiscUtils.randomBelow(250) + 1200;
				this.cloudY[i] = MiscUtils.randomBelow(100) + 350;
			}
		}

		this.waveTick = 0;
		this.waveDown = false;
		this.skipAnim = false;
		// Makes the next update call tryClearStage once.
		this.dirty = true;
	}

	/**
	 * Registers touch areas only on a press (state 0), at the same spots the HUD and nodes are
	 * drawn; blockPanel reports the chosen id to onAction.
	 */
	public void render(Actor touch) {
		if(touch.state == 0) {
			this.resetSlots();
			if(!this.bombMode || this.stageIndex == -1) {
				this.screen.blockPanel.touchButton(this.interfaceImage, 17, 904.0F, 542.0F, 10, touch);
			}

			if(this.saveData.hitCounts[this.saveData.currentSlot][mode][this.chapter] == 0) {
				this.screen.blockPanel.touchButton(this.interfaceImage, 10, 26.0F, 75.0F, 11, touch);
			}

			this.screen.blockPanel.touchButton(this.interfaceImage, mode + 23, 169.0F, 74.0F, 148, touch);
			if(this.rewardCooldown <= 0 && MiscUtils.isPointInRect(this.barX, 422.0F, 75.0F, 107.0F, touch.posX, touch.posY)) {
				this.screen.blockPanel.requestAction(16);
			}

			if(this.rewardCooldown <= 0) {
				this.screen.blockPanel.touchButton(this.interfaceImage, 28, this.barX + 86, 426.0F, 15, touch);
			}

			if(this.stageIndex >= 0 && this.saveData.slotStates[mode][this.saveData.currentSlot][this.stageIndex + this.chapter * 10] > 0) {
				this.screen.blockPanel.touchButton(this.interfaceImage, 35, 763.0F, 549.0F, 18, touch);
			}

			// Node areas use rows 0-9 of nodePositions, so they follow the current layer as drawn
			// last frame. A reward badge area is added only while that stage is not already
			// expanded.
			for(int i = 0; i < 10; ++i) {
				if(mode == 0 && this.rewardTable != null && this.rewardTable[this.chapter * 10 + i][0] > 0 && this.slotTable[0][0] != this.chapter * 10 + i && this.slotTable[1][0] != this.chapter * 10 + i && this.slotTable[2][0] != this.chapter * 10 + i) {
					this.screen.blockPanel.touchButton(this.interfaceImage, 15, this.nodePositions[i][0] + 30.0F, this.nodePositions[i][1] + 70.0F, i + 400, touch);
				}

				this.screen.blockPanel.touchButton(this.interfaceImage, 19, this.nodePositions[i][0], this.nodePositions[i][1], i + 100, touch);
			}

			if(this.screen.guildPanel.chapter != 0) {
				this.screen.blockPanel.touchButton(GameView.commonImage, 162, 20.0F, 307.0F, 12, touch);
			}

			if(this.screen.guildPanel.chapter < this.chapterCount - 1) {
				this.screen.blockPanel.touchButton(GameView.commonImage, 163, 1087.0F, 307.0F, 13, touch);
			}

			float walkerX = this.walkers[this.sideIndex].posX + this.mapOffset[0][0];
			float walkerY = this.walkers[this.sideIndex].posY + this.mapOffset[0][1];
			// An 80-by-150 box standing on the walker's feet requests action 17, the mission
			// claim.
			if(mode == 0 && MiscUtils.isPointInRect(walkerX - 40.0F, walkerY - 150.0F, 80.0F, 150.0F, touch.posX, touch.posY)) {
				this.screen.blockPanel.requestAction(17);
			}
		}

	}

	/**
	 * Moves a walker one pixel per tick along the line between its two corners: phase 1 heads for
	 * bounds[0..1] and phase 2 for bounds[2..3]. When frameCount runs out it goes idle for 100-349
	 * ticks. The phase flips only once a recomputed distance reaches zero, so walkers pace between
	 * the corners.
	 */
	public void moveWalker(ActorState walker, int phase, int tick) {
		if(phase != 0) {
			float remaining = 1.0F;
			--walker.frameCount;
			if(walker.frameCount <= 0) {
				walker.frameCount = MiscUtils.randomBelow(250) + 100;
				walker.phase = 0;
				walker.frameIndex = walker.slotIds[0];
			} else {
				float heading;
				float dist;
				float stepX;
				moving:
				switch(phase) {
				case 1:
					do {
						if(!(remaining > 0.0F)) {
							break moving;
						}

						// Adding 450 and taking the remainder mod 360 turns the result into a
						// heading for which sin gives the x step and -cos the y step.
						heading = (MiscUtils.angleDegrees(walker.posX, walker.posY, walker.bounds[0], walker.bounds[1]) + 450.0F) % 360.0F;
						dist = MiscUtils.distance(walker.posX, walker.posY, walker.bounds[0], walker.bounds[1]);
						if(remaining < dist) {
							stepX = (float)Math.sin(heading * 3.141592653589793 / 180.0) * remaining;
							walker.posX += stepX;
							walker.posY += -(float)Math.cos(heading * 3.141592653589793 / 180.0) * remaining;
							walker.scale += remaining;
							remaining = 0.0F;
						} else {
							stepX = (float)Math.sin(heading * 3.141592653589793 / 180.0) * dist;
							walker.posX += stepX;
							walker.posY += -(float)Math.cos(heading * 3.141592653589793 / 180.0) * dist;
							walker.scale += dist;
							remaining -= dist;
						}

						if(stepX > 0.0F) {
							walker.dead = false;
						} else if(stepX < 0.0F) {
							walker.dead = true;
						}
					} while(!(dist <= 0.0F));

					walker.phase = 2;
					break;
				case 2:
					do {
						if(!(remaining > 0.0F)) {
							break moving;
						}

						heading = (MiscUtils.angleDegrees(walker.posX, walker.posY, walker.bounds[2], walker.bounds[3]) + 450.0F) % 360.0F;
						dist = MiscUtils.distance(walker.posX, walker.posY, walker.bounds[2], walker.bounds[3]);
						if(remaining < dist) {
							stepX = (float)Math.sin(heading * 3.141592653589793 / 180.0) * remaining;
							walker.posX += stepX;
							walker.posY += -(float)Math.cos(heading * 3.141592653589793 / 180.0) * remaining;
							walker.scale += remaining;
							remaining = 0.0F;
						} else {
							stepX = (float)Math.sin(heading * 3.141592653589793 / 180.0) * dist;
							walker.posX += stepX;
							walker.posY += -(float)Math.cos(heading * 3.141592653589793 / 180.0) * dist;
						}

						if(stepX > 0.0F) {
							walker.dead = false;
						} else if(stepX < 0.0F) {
							walker.dead = true;
						}
					} while(!(dist <= 0.0F));

					walker.phase = 1;
				}
			}

		}
	}

	/**
	 * Pairs with releaseBackground; the background file follows the current mode.
	 */
	public void loadBackground() {
		this.backgroundImage = new FrameSet();
		if(mode == 0) {
			GameView.loadFrameSet(this.backgroundImage, "map_bg00.ida");
		} else {
			GameView.loadFrameSet(this.backgroundImage, "map_hell_bg00.ida");
		}

	}

	/**
	 * Writes the summary at rewardCount; the slot argument does not choose the position. A
	 * positive GameView.hotTimeActive adds one extra badge to the summary.
	 */
	public void addRewardInfo(int slot) {
		StatusBlock blk = this.rewardInfo[this.rewardCount];
		blk.left = this.particleSpriteB;
		blk.top = this.particleSpriteA;
		blk.right = this.particleSpriteC;
		blk.bottom = this.particleSpriteD;
		if(GameView.hotTimeActive > 0) {
			blk.extra = 1;
		} else {
			blk.extra = 0;
		}

		++this.rewardCount;
	}

	public void releaseBackground() {
		SpriteLoader.releaseFrameSet(this.backgroundImage);
	}

	/**
	 * Index 0 keeps idleTick counting, so repeated idle loops still reach the random variant; any
	 * other range restarts the count.
	 */
	public void setAnimRange(int index) {
		if(index != 0) {
			this.idleTick = 0;
		}

		this.animStart = ChapterData.STAR_RANGES[this.saveData.currentSlot][index][0];
		this.animEnd = ChapterData.STAR_RANGES[this.saveData.currentSlot][index][1];
		this.animTick = this.animStart;
	}

	/**
	 * Reloads the same clips as load through SpriteLoader directly, then restarts background music
	 * 0. The orb sheets are rolled independently here, so both orbs may get the same one.
	 */
	public void reloadAssets() {
		this.orbClips = new Sprite[2];
		int first = MiscUtils.randomBelow(4);
		this.orbClips[0] = new Sprite();
		SpriteLoader.loadSheetFile(this.orbClips[0], String.format("map_oj%02d.fda", Integer.valueOf(first)));
		this.effectClip = new Sprite();
		SpriteLoader.loadSheetFile(this.effectClip, "map_fxgdate.fda");
		this.interfaceImage = new FrameSet();
		SpriteLoader.loadFrameSetFile(this.interfaceImage, "map_interface.ida");
		int second = MiscUtils.randomBelow(4);
		this.orbClips[1] = new Sprite();
		SpriteLoader.loadSheetFile(this.orbClips[1], String.format("map_oj%02d.fda", Integer.valueOf(second)));
		this.characterClip = new Sprite();
		if(this.saveData.currentSlot == 0) {
			SpriteLoader.loadSheetFile(this.characterClip, "map_josuck.fda");
		} else {
			SpriteLoader.loadSheetFile(this.characterClip, "map_aebong.fda");
		}

		if(this.hasClearClip) {
			this.clearClip = new Sprite();
			SpriteLoader.loadSheetFile(this.clearClip, "map_chapterclear.fda");
		}

		this.fastClearClip = new Sprite();
		SpriteLoader.loadSheetFile(this.fastClearClip, "ef_fastclear.fda");
		this.bossIcon = new FrameSet();
		SpriteLoader.loadFrameSetFile(this.bossIcon, "map_bossicon.ida");
		this.startButtonClip = new Sprite();
		SpriteLoader.loadSheetFile(this.startButtonClip, "startbutten.fda");
		GameScene.activity.setBackgroundMusic(0, false);
	}

	/**
	 * Commits a slide. direction 1 moves forward, and any other value moves back. The cursor goes
	 * to sideOf's node, the offsets and star total are reset, and sideIndex flips so the preloaded
	 * walker becomes current.
	 */
	public void shiftChapter(int direction) {
		if(direction == 1) {
			++this.chapter;
		} else {
			--this.chapter;
		}

		this.stageIndex = this.sideOf(this.chapter);
		this.simulator.start(this.stageIndex + this.chapter * 10);
		this.mapOffset[0][0] = 0.0F;
		this.mapOffset[0][1] = 0.0F;
		this.mapOffset[1][0] = 310.0F;
		this.mapOffset[1][1] = -210.0F;
		this.setAnimRange(0);
		this.starTotal = ChapterData.sumStarsInRange(this.saveData, this.chapter * 10);
		this.sideIndex = (this.sideIndex + 1) % 2;
		this.dirty = true;
	}

	/** Sets the side drawer's state (5 opening, 6 shutting). */
	public void setState(int state) {
		this.drawerState = state;
	}

	/** Shuts the side drawer when another lobby tab opens. */
	public void close() {
		if(this.expanded) {
			this.expanded = false;
			this.slideX = GameScene.activity.renderWidth - 75;
			this.drawerState = 6;
			this.animating = true;
		}
	}

	/**
	 * Dereferences pathClips without a check, so it must follow a loadChapter call.
	 */
	public void releaseAssets() {
		SpriteLoader.releaseSheet(this.effectClip);
		this.effectClip = null;
		SpriteLoader.releaseFrameSet(this.interfaceImage);
		this.interfaceImage = null;
		SpriteLoader.releaseSheet(this.characterClip);
		this.characterClip = null;
		SpriteLoader.releaseSheet(this.pathClips[0]);
		this.pathClips[0] = null;
		SpriteLoader.releaseSheet(this.pathClips[1]);
		this.pathClips[1] = null;
		this.pathClips = null;
		SpriteLoader.releaseSheet(this.startButtonClip);
		this.startButtonClip = null;
		if(this.orbClips != null) {
			SpriteLoader.releaseSheet(this.orbClips[0]);
			this.orbClips[0] = null;
			SpriteLoader.releaseSheet(this.orbClips[1]);
			this.orbClips[1] = null;
			this.orbClips = null;
		}

		SpriteLoader.releaseSheet(this.clearClip);
		this.clearClip = null;
		SpriteLoader.releaseSheet(this.fastClearClip);
		this.fastClearClip = null;
		SpriteLoader.releaseFrameSet(this.bossIcon);
		this.bossIcon = null;
	}

	/**
	 * Swaps the background only on a real change. Assigning mode before loadChapter matters
	 * because loadChapter indexes the save arrays by mode. Clearing battleIndex keeps a past
	 * battle from choosing the chapter.
	 */
	public void switchMode(int target) {
		if(mode != target) {
			this.stageIndex = -1;
			SpriteLoader.releaseFrameSet(this.backgroundImage);
			this.backgroundImage = null;
			this.backgroundImage = new FrameSet();
			if(target == 1) {
				SpriteLoader.loadFrameSetFile(this.backgroundImage, "map_hell_bg00.ida");
			} else {
				SpriteLoader.loadFrameSetFile(this.backgroundImage, "map_bg00.ida");
			}
		}

		mode = target;
		ChapterData.computeBounds(this.saveData);
		GameScene.activity.mapScene.battleIndex = -1;
		MissionText.buildMissionText(this.chapter, false);
		this.loadChapter(0, true);
	}

	/**
	 * Buckets each FriendPanel.friends entry by order + 1, clamped to the last stage. Up to five
	 * list indices are stored per stage in columns 1-5, and later entries for a full stage are
	 * skipped. For example, friend 7 with order 12 lands in row 13.
	 */
	public void buildRewardTable() {
		this.rewardTable = null;
		this.rewardTable = new int[GameView.stageCount][6];

		int i;
		for(i = 0; i < GameView.stageCount; ++i) {
			this.rewardTable[i][0] = 0;
		}

		for(i = 0; i < FriendPanel.friends.size(); ++i) {
			int stage = FriendPanel.friends.get(i).order + 1;
			if(stage >= GameView.stageCount) {
				stage = GameView.stageCount - 1;
			}

			if(this.rewardTable[stage][0] < 5) {
				++this.rewardTable[stage][0];
				this.rewardTable[stage][this.rewardTable[stage][0]] = i;
			}
		}

	}

	/**
	 * Handles the button ids registered in render and drawHud.
	 */
	public void onAction(int action) {
		switch(action) {
		case 10:
			// A true result from isInventoryFull leads to the inventory-full notice. attackPower is
			// the BB shot count checked next.
			if(this.stageIndex >= 0 && !GameScene.transitioning) {
				// Starting a battle also needs a selected stage, no scene transition in progress,
				// and a positive attackPower. Setting GameScene.transitioning blocks repeat taps
				// until it is cleared.
				if(!this.screen.isInventoryFull(mode, 0)) {
					if(this.saveData.attackPower > 0) {
						Network.sendBattleRequest(this.stageIndex + this.chapter * 10);
						GameScene.transitioning = true;
						this.dragging = false;
						this.scale = 1.0F;
						StageBattle.recordPending = false;
						// Mission rows 0-2 arm the record only in normal mode and only when this
						// stage is the row's target.
						if(3 > this.saveData.cells[this.saveData.currentSlot][this.chapter].rows) {
							StageBattle.stageCursor = 0;
							if(mode == 0) {
								StageBattle.recordPending = this.isSlotActive(this.stageIndex + this.chapter * 10);
							}

							if(StageBattle.recordPending) {
								StageBattle.recordSlot = this.saveData.cells[this.saveData.currentSlot][this.chapter].rows;
								StageBattle.recordChar = this.chapter;
								StageBattle.lastStage = GameView.npcGroups[this.chapter].entries[this.saveData.cells[this.saveData.currentSlot][this.chapter].rows].rewardCount;
								StageBattle.recordMode = GameView.npcGroups[this.chapter].entries[this.saveData.cells[this.saveData.currentSlot][this.chapter].rows].rewardId;
							}
						}
						break;
					}

					switch(GameView.language) {
					case 0:
						GameScene.showNotice("BB탄이 부족합니다.", 1);
						break;
					case 1:
						GameScene.showNotice("Not enough BB shots.", 1);
					}
					break;
				}

				switch(GameView.language) {
				case 0:
					GameScene.showNotice("인벤토리가 가득 찼습니다. 게임을 시작할 수 없습니다.", 1);
					break;
				case 1:
					GameScene.showNotice("Your inventory is full. You cannot start the game.", 1);
				}
			}
			break;
		case 11:
			// The gift hint and the lock notice exclude each other: opening one for 180 ticks
			// closes the other.
			if(this.infoTimer > 0) {
				this.infoTimer = 0;
			} else {
				this.infoTimer = 180;
				this.lockTimer = 0;
			}
			break;
		case 12:
			if(this.chapter != 0) {
				// A tap during a slide first completes that slide through shiftChapter, then
				// starts a new one from the new chapter. Chapter 5 sliding to 4 ends up sliding to
				// 3. The tap is ignored at chapter 1 or below, where the next step would leave
				// chapter 0.
				if(this.slideTimer > 0) {
					if(this.chapter <= 1) {
						break;
					}

					this.shiftChapter(this.slideDir);
				}

				this.slideTimer = 20;
				this.slideDir = -1;
				this.mapOffset[0][0] = 0.0F;
				this.mapOffset[0][1] = 0.0F;
				this.mapOffset[1][0] = -310.0F;
				this.mapOffset[1][1] = 210.0F;
				this.popupState = -1;
				this.popupTick = 0;
				// The target chapter's walker loads into the slot that is not current, ready for
				// shiftChapter to swap.
				this.resetWalker((this.sideIndex + 1) % 2, this.chapter - 1);
				this.cursorTarget = this.sideOf(this.chapter - 1);
				this.resetState();
			}
			break;
		case 13:
			if(this.chapter < this.chapterCount - 1) {
				if(this.slideTimer > 0) {
					// Mirrors the previous-chapter guard: within two chapters of the end, a tap
					// during a slide is ignored.
					if(this.chapter >= this.chapterCount - 2) {
						break;
					}

					this.shiftChapter(this.slideDir);
				}

				this.slideTimer = 20;
				this.slideDir = 1;
				this.mapOffset[0][0] = 0.0F;
				this.mapOffset[0][1] = 0.0F;
				this.mapOffset[1][0] = 310.0F;
				this.mapOffset[1][1] = -210.0F;
				this.popupState = -1;
				this.popupTick = 0;
				this.resetWalker((this.sideIndex + 1) % 2, this.chapter + 1);
				this.cursorTarget = this.sideOf(this.chapter + 1);
				this.resetState();
			}
			break;
		case 15:
			// Checks run in order: three stars, bombs (kills), BB shots (attackPower), inventory;
			// the request then also needs no cooldown and no transition.
			if(this.saveData.slotStates[mode][this.saveData.currentSlot][this.stageIndex + this.chapter * 10] == 3) {
				if(GameView.saveData.kills > 0) {
					if(GameView.saveData.attackPower > 0) {
						if(!this.screen.isInventoryFull(mode, 0)) {
							if(this.rewardCooldown <= 0 && !GameScene.transitioning) {
								Network.sendLevelIndexRequest(this.stageIndex + this.chapter * 10);
							}
							break;
						}

						switch(GameView.language) {
						case 0:
							GameScene.showNotice("인벤토리가 가득 찼습니다. 게임을 시작할 수 없습니다.", 1);
							break;
						case 1:
							GameScene.showNotice("Your inventory is full. You cannot start the game.", 1);
						}
						break;
					}

					switch(GameView.language) {
					case 0:
						GameScene.showNotice("BB탄이 없어 폭격 할수 없습니다.", 1);
						break;
					case 1:
						GameScene.showNotice("Not enough BB shots. Unable to use bombs.", 1);
					}
					break;
				}

				switch(GameView.language) {
				case 0:
					GameScene.showNotice("폭격이 없어 사용이 불가능 합니다.", 1);
					break;
				case 1:
					GameScene.showNotice("Unable to proceed. You have no bombs left.", 1);
				}
				break;
			}

			switch(GameView.language) {
			case 0:
				GameScene.showNotice("3별로 클리어된 스테이지만 폭격 가능합니다.", 1);
				break;
			case 1:
				GameScene.showNotice("You can only bomb the stage that’s been completed with 3 stars.", 1);
			}
			break;
		case 17:
			this.claimReward();
			break;
		case 18:
			GameScene.activity.popupScene.setScene(115);
			break;
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
			// Equivalent to chapter * 10 + node <= unlockedStage: with chapter 2 and unlockedStage
			// 24, node 5 gives 125 > 124 and is ignored. In bomb mode a non-three-star stage shows
			// the notice but is still selected.
			if(this.chapter * 10 + action <= this.unlockedStage + 100 && this.rewardCooldown <= 0) {
				if(this.bombMode && this.saveData.slotStates[mode][this.saveData.currentSlot][action - 100 + this.chapter * 10] != 3) {
					switch(GameView.language) {
					case 0:
						GameScene.showNotice("해당 스테이지를 3별하지 못해 폭격을 사용할 수 없습니다.", 1);
						break;
					case 1:
						GameScene.showNotice("You cannot use Bombs since you did not get 3 stars in this stage.", 1);
					}
				}

				this.stageIndex = action - 100;
				this.simulator.start(this.stageIndex + this.chapter * 10);
			}
			break;
		case 148:
			// In normal mode, a first-mode slotTimers value below 1 keeps hell mode locked and
			// toggles the lock notice instead; from hell mode the toggle always switches back.
			if(mode == 0 && this.saveData.slotTimers[0][this.saveData.currentSlot] < 1) {
				if(this.lockTimer > 0) {
					this.lockTimer = 0;
				} else {
					this.lockTimer = 180;
					this.infoTimer = 0;
				}
			} else {
				this.switchMode((mode + 1) % 2);
			}
			break;
		case 400:
		case 401:
		case 402:
		case 403:
		case 404:
		case 405:
		case 406:
		case 407:
		case 408:
		case 409:
			this.addReward(action - 400);
			break;
		default:
			break;
		}

	}

	/**
	 * Leaves bomb mode and drops all flying particles and fast-clear animations at once, without
	 * letting them finish.
	 */
	public void resetState() {
		this.bombMode = false;
		this.hellHint = false;
		this.barX = GameScene.activity.renderWidth - 75;
		this.spinAngle = 0.0F;
		this.blinkTick = 0;
		this.rewardTimers[0] = 0;
		this.rewardTimers[1] = 0;
		this.rewardTimers[2] = 0;
		this.rewardTimers[3] = 0;
		this.rewardTimers[4] = 0;
		this.rewardCooldown = 0;
		this.particleCount = 0;
	}

	/**
	 * Does one thing per call: claims a finished mission, or requests the chapter-clear card, or
	 * starts the chapter-clear clip with sound 25. dirty brings it back on later updates for the
	 * rest.
	 */
	public void tryClearStage() {
		if(!this.enterStage()) {
			clearableIndex = this.findClearable();
			if(clearableIndex >= 0) {
				Network.sendCardRequest(clearableIndex);
			} else if(this.hasClearClip) {
				this.hasClearClip = false;
				this.pendingDone = true;
				Sound.PlayEffSnd(25);
			}
		}

	}

	public void drawParticles() {
		for(int i = 0; i < this.particleCount; ++i) {
			EffectEntry particle = this.particles[i];
			switch(particle.state) {
			case 0:
			case 1:
			case 2:
				float x;
				float y;
				switch(particle.kind) {
				case 0:
					x = particle.x - GameView.commonImage.frames[63].width / 2;
					y = particle.y - GameView.commonImage.frames[63].height / 2;
					this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 63, x, y, 1.0F);
					this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					this.textRenderer.drawText2("+" + particle.variant, GameView.commonImage.frames[63].width / 2 + x, GameView.commonImage.frames[63].height + y + 6.0F, -1, 20);
					break;
				case 1:
					x = particle.x - GameView.commonImage.frames[64].width / 2;
					y = particle.y - GameView.commonImage.frames[64].height / 2;
					this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 64, x, y, 1.0F);
					this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					this.textRenderer.drawText2("+" + particle.variant, GameView.commonImage.frames[64].width / 2 + x, GameView.commonImage.frames[64].height + y + 6.0F, -1, 20);
					break;
				case 2:
					if(particle.variant == 0) {
						x = particle.x - GameView.commonImage.frames[64].width / 2;
						y = particle.y - GameView.commonImage.frames[64].height / 2;
						this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 64, x, y, 1.0F);
						this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
						this.textRenderer.setOutlineColor(0, 0, 0, 255);
						this.textRenderer.drawText2("+" + particle.variant, GameView.commonImage.frames[64].width / 2 + x, GameView.commonImage.frames[64].height + y + 6.0F, -1, 20);
					} else if(particle.variant == 1) {
						// A card value v maps to sheet (v % 1000) / 7 and frame v / 1000 + (v %
						// 1000 % 7) * 5; the value 1 reaching this branch gives sheet 0, frame 5.
						int sheet = particle.variant % 1000 / 7;
						int column = particle.variant % 1000 % 7 * 5;
						int frame = particle.variant / 1000 + column;
						x = particle.x - GameView.cardImages[sheet].frames[frame].width / 2;
						y = particle.y - GameView.cardImages[sheet].frames[frame].height / 2;
						this.renderer.drawGlyphFlippedScaled(GameView.cardImages[sheet], frame, x, y, 0.7F);
					} else if(particle.variant == 2) {
						x = particle.x;
						y = particle.y;
						this.screen.shopPanel.drawRune(this.saveData.protectedStats.get(particle.variant), x, y, 0.8F, -1);
					}
					break;
				case 3:
					x = particle.x - GameView.commonImage.frames[65].width / 2;
					y = particle.y - GameView.commonImage.frames[65].height / 2;
					this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 65, x, y, 1.0F);
					this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					this.textRenderer.drawText2("+1", GameView.commonImage.frames[65].width / 2 + x, GameView.commonImage.frames[65].height + y + 6.0F, -1, 20);
				}
			}
		}

	}

	public void updateParticles() {
		for(int i = 0; i < this.particleCount; ++i) {
			EffectEntry particle = this.particles[i];
			switch(particle.state) {
			// Ballistic flight with gravity of 1 per tick; it lands once falling and at or below
			// targetY.
			case 0:
				particle.x += particle.velocityX;
				particle.y += particle.velocityY;
				particle.velocityY += 1.0F;
				if(particle.velocityY > 0.0F && particle.y >= particle.targetY) {
					particle.y = particle.targetY;
					particle.state = 1;
					particle.frame = 0;
				}
				break;
			case 1:
				// Hovers for 30 frames, 0.2 up for 15 and 0.2 down for 15, ending where it landed.
				if(particle.frame % 30 < 15) {
					particle.y -= 0.2F;
				} else {
					particle.y += 0.2F;
				}

				++particle.frame;
				if(particle.frame >= 30) {
					particle.state = 2;
					particle.angle = MiscUtils.angleDegrees(0.0F, 0.0F, particle.x, particle.y) - 40.0F;
					particle.frame = 0;
				}
				break;
			case 2:
				// frame is an int, so speed steps up by 1 every two frames and is capped at 20.
				float speed = particle.frame / 2;
				if(speed > 20.0F) {
					speed = 20.0F;
				}

				particle.x -= (float)Math.cos(particle.angle * 3.141592653589793 / 180.0) * speed;
				particle.y -= speed * (float)Math.sin(particle.angle * 3.141592653589793 / 180.0);
				float heading = MiscUtils.angleDegrees(0.0F, 0.0F, particle.x, particle.y);
				if(particle.frame < 40) {
					// Offsetting the aim 40 degrees, and reducing that each frame, curves the path
					// toward the top-left origin until it flies straight after frame 40.
					particle.angle = heading + 40.0F - particle.frame;
					++particle.frame;
				}

				float dist = MiscUtils.distance(0.0F, 0.0F, particle.x, particle.y);
				if(dist < 120.0F) {
					// Fades linearly from 1 at 120 pixels to 0 at 20 pixels from the origin.
					particle.alpha = (dist - 20.0F) * 0.01F;
				}

				// the particle has reached the counter in the corner
				if(dist <= 20.0F) {
					// When more than one summary is queued, the oldest is dropped so element 0
					// becomes the next one. The message then restarts for 180 ticks.
					if(particle.kind == 0) {
						if(this.rewardCount > 1) {
							for(int r = 0; r < this.rewardCount - 1; ++r) {
								StatusBlock.copyFrom(this.rewardInfo[r], this.rewardInfo[r + 1]);
							}

							--this.rewardCount;
						}

						this.rewardMsgTimer = 180;
					}

					this.removeParticle(i);
					--i;
				}
			}
		}

	}

	/**
	 * Fills sortOrder with 0 to particleCount - 1, then swaps entries wherever the particle at the
	 * outer position has a larger targetY than the one at the inner position.
	 */
	public void sortParticles() {
		int outer = 0;

		int inner;
		for(inner = 0; inner < this.particleCount; ++inner) {
			this.sortOrder[inner] = inner;
		}

		while(outer < this.particleCount) {
			EffectEntry first = this.particles[outer];

			for(inner = outer; inner < this.particleCount; ++inner) {
				EffectEntry second = this.particles[inner];
				if(first.targetY > second.targetY) {
					int temp = this.sortOrder[outer];
					this.sortOrder[outer] = this.sortOrder[inner];
					this.sortOrder[inner] = temp;
				}
			}

			++outer;
		}

	}

	// speech bubble above the current stage marker
	public void updateBombHint() {
		float fade = 0.0F;
		if(this.fadeTimer <= 0 && !this.bombMode) {
			if(this.stageIndex >= 0) {
				float nodeX = this.nodePositions[this.stageIndex % 10][0] + this.offsetX;
				float x = this.mapOffset[0][0] + nodeX;
				float nodeY = this.nodePositions[this.stageIndex % 10][1] + this.offsetY;
				float y = this.mapOffset[0][1] + nodeY;
				if(this.popupState >= 0) {
					if(this.slideTimer > 0) {
						// The bubble fades over the first six ticks of a slide: 1 at 20, 0.5 at
						// 17, and 0 from 14 on.
						float level = 1.0F - (20.0F - this.slideTimer) / 6.0F;
						if(!(level < 0.0F)) {
							fade = level;
						}

						TextRenderer.setTintColor(fade, fade, fade, fade);
					}

					// A true result from drawTextButton closes the bubble.
					if(this.screen.drawTextButton(65.0F + x, y - 105.0F, ChapterData.DIALOGUES[GameView.language][this.popupState][this.saveData.currentSlot], 20, this.popupTick, 200)) {
						this.popupState = -1;
						this.popupTick = 0;
					}

					if(this.slideTimer > 0) {
						TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
					}
				}
			}
		} else if(this.popupState >= 0) {
			this.popupState = -1;
			this.popupTick = 0;
		}

	}

	public void draw() {
		// The shake offset applies only to the world layers and is cleared before particles and
		// HUD.
		if(this.shakeAmount > 0.0F) {
			this.renderer.setOffset(this.shakeX, this.shakeY);
		}

		this.drawBackground();
		float fadeOut;
		float fadeIn;
		if(this.slideTimer > 0) {
			// The old layer fades out over 12 ticks (1 at 20, 0.5 at 14, 0 from 8). The new layer
			// is drawn from tick 12 and fades in as (12 - t) / 12, reaching 0.5 at tick 6.
			fadeOut = 1.0F - (20.0F - this.slideTimer) / 12.0F;
			if(fadeOut < 0.0F) {
				fadeOut = 0.0F;
			}

			TextRenderer.setTintColor(fadeOut, fadeOut, fadeOut, fadeOut);
			this.drawNodes(0, fadeOut);
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			if(this.slideTimer < 13) {
				fadeIn = (12.0F - this.slideTimer) / 12.0F;
				TextRenderer.setTintColor(fadeIn, fadeIn, fadeIn, fadeIn);
				this.drawNodes(1, fadeIn);
				TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			} else {
				fadeIn = 0.0F;
			}
		} else {
			this.drawNodes(0, 1.0F);
			fadeIn = 0.0F;
			fadeOut = 0.0F;
		}

		for(int i = 0; i < this.drawCount; ++i) {
			if(this.drawOrder[i][0] == -1.0F) {
				if(this.slideTimer > 0) {
					TextRenderer.setTintColor(fadeOut, fadeOut, fadeOut, fadeOut);
					this.drawSlotItem(0, this.stageIndex);
					TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
					if(this.slideTimer < 13) {
						TextRenderer.setTintColor(fadeIn, fadeIn, fadeIn, fadeIn);
						this.drawSlotItem(1, this.cursorTarget);
						TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
					}
				} else {
					this.drawSlotItem(0, this.stageIndex);
				}
			} else if(this.drawOrder[i][0] <= 1.0F) {
				this.drawPath((int)this.drawOrder[i][0]);
			} else if(this.slideTimer > 0) {
				if(this.drawOrder[i][0] == 2.0F) {
					TextRenderer.setTintColor(fadeOut, fadeOut, fadeOut, fadeOut);
					this.drawWalker(this.sideIndex, 0);
					TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
				} else if(this.drawOrder[i][0] == 3.0F && this.slideTimer < 13) {
					TextRenderer.setTintColor(fadeIn, fadeIn, fadeIn, fadeIn);
					this.drawWalker((this.sideIndex + 1) % 2, 1);
					TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
				}
			} else if(this.drawOrder[i][0] == 2.0F) {
				this.drawWalker(this.sideIndex, 0);
			}
		}

		if(mode == 1) {
			for(int i = 0; i < 3; ++i) {
				this.renderer.drawGlyphFlippedScaled(this.backgroundImage, 2, this.cloudX[i], this.cloudY[i], 6.0F);
			}
		}

		// Three overlay cases. Sliding back out of a locked chapter, the 0.7 shade lifts as 0.035
		// * t. Viewing a locked chapter keeps 0.7. Sliding into a locked chapter, the shade grows
		// as 0.7 - 0.035 * t.
		if(this.chapter + this.slideDir == this.unlockedStage / 10 && this.slideTimer > 0 && this.slideDir == -1) {
			float shade = 0.035F * this.slideTimer;
			this.renderer.setVertexColor(0.0F, 0.0F, 0.0F, shade);
			this.renderer.drawRect(-1.0F, -1.0F, GameScene.activity.renderWidth + 2, GameScene.activity.renderHeight + 2);
			float glow = 0.05F * this.slideTimer;
			TextRenderer.setTintColor(glow, glow, glow, glow);
			this.renderer.drawGlyph(this.interfaceImage, mode + 30, 527.0F, 290.0F);
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		} else if(this.chapter > this.unlockedStage / 10) {
			this.renderer.setVertexColor(0.0F, 0.0F, 0.0F, 0.7F);
			this.renderer.drawRect(-1.0F, -1.0F, GameScene.activity.renderWidth + 2, GameScene.activity.renderHeight + 2);
			this.renderer.drawGlyph(this.interfaceImage, mode + 30, 527.0F, 290.0F);
		} else if(this.chapter + this.slideDir > this.unlockedStage / 10 && this.slideTimer > 0 && this.slideDir == 1) {
			this.renderer.setVertexColor(0.0F, 0.0F, 0.0F, 0.7F - 0.035F * this.slideTimer);
			this.renderer.drawRect(-1.0F, -1.0F, GameScene.activity.renderWidth + 2, GameScene.activity.renderHeight + 2);
			float glow = 1.0F - 0.05F * this.slideTimer;
			TextRenderer.setTintColor(glow, glow, glow, glow);
			this.renderer.drawGlyph(this.interfaceImage, mode + 30, 527.0F, 290.0F);
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}

		if(this.shakeAmount > 0.0F) {
			this.renderer.setOffset(0.0F, 0.0F);
		}

		this.drawParticles();
		this.drawHud();
		if(this.fadeTimer > 0) {
			// Fades to black and back: 0 at 20, 0.9 at 11, fully black at 10, and 0.1 at 1. update
			// starts the video at tick 10.
			float shade = this.fadeTimer > 10 ? (20 - this.fadeTimer) * 0.1F : 1.0F - (10 - this.fadeTimer) * 0.1F;
			this.renderer.setVertexColor(0.0F, 0.0F, 0.0F, shade);
			this.renderer.drawRect(-10.0F, -10.0F, GameScene.activity.renderWidth + 20, GameScene.activity.renderHeight + 20);
		}

		if(this.pendingDone) {
			this.renderer.drawSprite(this.clearClip, 0.0F, 0.0F, this.clearFrame);
		}

	}

	/**
	 * Runs after the chapter-clear video. It unlocks the next stage, preloads the next chapter's
	 * walker and commits the move at once without a slide, then plays animation range 6 and
	 * releases the video pages.
	 */
	public void nextChapter() {
		this.pendingDone = false;
		++this.unlockedStage;
		this.slideDir = 1;
		this.resetWalker((this.sideIndex + 1) % 2, this.chapter + 1);
		this.cursorTarget = this.sideOf(this.chapter + 1);
		this.shiftChapter(this.slideDir);
		this.setAnimRange(6);
		this.clearFrame = 0;
		GameScene.activity.videoScene.releasePages();
		GameView.inVideoScene = false;
	}

	public void update() {
		// dirty: the map was loaded or a mission claimed; what is due next is claimed once
		if(this.dirty) {
			this.dirty = false;
			this.tryClearStage();
		}

		if(pendingEffect >= 0) {
			switch(pendingEffect) {
			case 0:
				GameScene.activity.popupScene.setScene(34);
				Sound.PlayEffSnd(24);
				break;
			default:
				break;
			}

			pendingEffect = -1;
		}

		// character walks from the cleared stage to the next one
		if(this.moveNext && this.animTick >= ChapterData.STAR_RANGES[this.saveData.currentSlot][4][0] && this.animTick < ChapterData.STAR_RANGES[this.saveData.currentSlot][4][1]) {
			float heading = (MiscUtils.angleDegrees(this.nodePositions[this.unlockedStage % 10][0], this.nodePositions[this.unlockedStage % 10][1], this.nodePositions[(this.unlockedStage + 1) % 10][0], this.nodePositions[(this.unlockedStage + 1) % 10][1]) + 450.0F) % 360.0F;
			float step = MiscUtils.distance(this.nodePositions[this.unlockedStage % 10][0], this.nodePositions[this.unlockedStage % 10][1], this.nodePositions[(this.unlockedStage + 1) % 10][0], this.nodePositions[(this.unlockedStage + 1) % 10][1]) / this.orbitSteps;
			this.offsetX += (float)Math.sin(heading * 3.141592653589793 / 180.0) * step;
			this.offsetY += -(float)Math.cos(heading * 3.141592653589793 / 180.0) * step;
		}

		if(++this.animTick >= this.animEnd) {
			if(!this.bombMode) {
				if(!this.pendingDone) {
					// The end of range 6 opens dialogue 3. The hell-mode notice is shown while
					// hellHint is false, and hellHint is cleared afterward.
					if(this.animTick == ChapterData.STAR_RANGES[this.saveData.currentSlot][6][1]) {
						this.popupState = 3;
						if(!this.hellHint) {
							switch(GameView.language) {
							case 0:
								GameScene.showNotice("헬모드 " + this.chapter + "챕터에 도전할 수 있습니다.", 0);
								break;
							case 1:
								GameScene.showNotice("You can now challenge hell mode chapter" + this.chapter, 0);
							}
						}

						this.hellHint = false;
					}

					this.animTick = this.animStart;
					if(this.idleTick == 0) {
						this.setAnimRange(0);
					}

					// The walk is done: the cursor snaps onto the next node and stageIndex and
					// unlockedStage move forward, undoing loadChapter's rollback.
					if(this.moveNext) {
						this.offsetX = 0.0F;
						this.offsetY = 0.0F;
						this.moveNext = false;
						++this.stageIndex;
						++this.unlockedStage;
						this.simulator.start(this.stageIndex + this.chapter * 10);
						this.popupState = 2;
					}

					// The check reads idleTick before the increment, so the roll happens on the
					// eighth loop: 90% plain idle, 5% range 1, and 5% range 2 with dialogue 1 if
					// no bubble is open.
					if(this.idleTick++ > 6) {
						int roll = MiscUtils.randomBelow(100);
						if(roll < 90) {
							this.setAnimRange(0);
						} else if(roll < 95) {
							this.setAnimRange(1);
						} else {
							if(this.popupState < 0) {
								this.popupState = 1;
							}

							this.setAnimRange(2);
						}
					}
				} else {
					// Near the end of the clear clip the fade starts; the idle loop resumes only
					// while no fade is running.
					if(this.clearFrame >= this.clearClip.animationCount - 2 && this.fadeTimer <= 0) {
						this.fadeTimer = 20;
					}

					if(this.fadeTimer <= 0) {
						this.animTick = this.animStart;
						this.setAnimRange(0);
					}
				}
			} else {
				// Bomb mode freezes the cursor on its last frame.
				this.animTick = this.animEnd;
			}
		}

		this.updateWalker();

		for(int i = 0; i < 2; ++i) {
			if(this.orbFrames[i]++ >= this.orbClips[i].animationCount - 1) {
				this.orbFrames[i] = 0;
			}
		}

		if(this.slideTimer <= 0 && !this.pendingDone) {
			this.buildDrawOrder(0);
		} else {
			this.buildDrawOrder(this.slideDir);
		}

		if(this.startFrame++ >= this.startButtonClip.animationCount - 1) {
			this.startFrame = 0;
		}

		if(this.infoTimer > 0) {
			--this.infoTimer;
		}

		if(this.lockTimer > 0) {
			--this.lockTimer;
		}

		if(this.pendingDone) {
			if(this.clearFrame < this.clearClip.animationCount - 1) {
				++this.clearFrame;
			}

			if(this.clearFrame == this.clearClip.animationCount - 2) {
				this.setAnimRange(5);
			}
		}

		if(this.fadeTimer > 0) {
			if(mode == 0 && this.fadeTimer == 10 && this.pendingDone) {
				GameScene.activity.videoScene.startChapter(this.chapter + 1);
			}

			--this.fadeTimer;
		}

		if(this.rewardMsgTimer > 0) {
			--this.rewardMsgTimer;
		}

		this.rotation += 0.3F;
		if(this.rotation > 360.0F) {
			this.rotation = 0.0F;
		}

		if(this.slideTimer > 0) {
			this.mapOffset[0][0] -= this.mapOffset[1][0] / 8.0F;
			this.mapOffset[0][1] -= this.mapOffset[1][1] / 8.0F;
			// Each tick the old layer moves 1/8 of the incoming offset. Once fewer than 12 ticks
			// remain, the incoming offset halves every tick and settles near zero before
			// shiftChapter resets both.
			if(this.slideTimer < 12) {
				this.mapOffset[1][0] -= this.mapOffset[1][0] / 2.0F;
				this.mapOffset[1][1] -= this.mapOffset[1][1] / 2.0F;
			}

			--this.slideTimer;
			if(this.slideTimer == 0) {
				this.shiftChapter(this.slideDir);
			}
		}

		if(this.bombMode && this.blinkTick++ > 40) {
			this.blinkTick = 0;
		}

		this.bob += 0.5F;
		if(this.bob > 20.0F) {
			this.bob = 0.0F;
		}

		this.spinAngle += 5.0F;
		if(this.spinAngle >= 360.0F) {
			this.spinAngle = 0.0F;
		}

		if(this.popupState >= 0) {
			++this.popupTick;
		}

		if(mode == 1) {
			for(int i = 0; i < 3; ++i) {
				this.cloudX[i] -= 0.5F;
				// Hell clouds drift 0.5 pixels per tick. Past -970 they wrap to x 1200,
				// alternating between the upper and lower y bands.
				if(this.cloudX[i] < -970.0F) {
					this.cloudX[i] = 1200.0F;
					if(!this.cloudFlip) {
						this.cloudY[i] = MiscUtils.randomBelow(100) + 130;
					} else {
						this.cloudY[i] = MiscUtils.randomBelow(100) + 350;
					}

					this.cloudFlip = !this.cloudFlip;
				}
			}
		}

		if(pendingPrevChapter) {
			pendingPrevChapter = false;
			GameView.sceneManager.dialogPanel.map = GameView.popupEntries[3];
			this.screen.dialogPanel.setState(20);
		} else if(pendingNextChapter) {
			pendingNextChapter = false;
			GameView.sceneManager.dialogPanel.map = GameView.popupEntries[4];
			this.screen.dialogPanel.setState(20);
		}

		if(this.rewardCooldown > 0) {
			--this.rewardCooldown;
		}

		for(int i = 0; i < 5; ++i) {
			if(this.rewardTimers[i] > 0) {
				// This fires on the same frame that drawNodes spawns the particle burst.
				if(this.rewardTimers[i] == this.fastClearClip.animationCount - 23) {
					Sound.PlayEffSnd(21);
					this.shakeAmount = 45.0F;
				}

				--this.rewardTimers[i];
			}
		}

		this.updateParticles();
		if(!this.skipAnim) {
			this.onMenuTap(this.unlockedStage);
		}

		switch(pendingReward) {
		case 0:
			GameScene.activity.missionPopup.show(GameView.npcGroups[this.chapter].entries[this.saveData.cells[this.saveData.currentSlot][this.chapter].rows].duration, 1);
			pendingReward = -1;
			MissionText.buildMissionText(this.chapter, false);
			break;
		case 2:
			GameScene.activity.missionPopup.show(GameView.npcGroups[this.chapter].entries[this.saveData.cells[this.saveData.currentSlot][this.chapter].rows].extraB, 1);
			pendingReward = -1;
			// Moving to the next row resets its state to 0 only while rows remain; dirty then lets
			// tryClearStage look for the next claim.
			++this.saveData.cells[this.saveData.currentSlot][this.chapter].rows;
			if(this.saveData.cells[this.saveData.currentSlot][this.chapter].rows < GameView.npcGroups[this.chapter].entryCount) {
				this.saveData.cells[this.saveData.currentSlot][this.chapter].cols = 0;
			}

			MissionText.buildMissionText(this.chapter, false);
			entering = false;
			Sound.PlayEffSnd(24);
			this.dirty = true;
			break;
		default:
			break;
		}

		if(rewardReady) {
			for(int i = 0; i < 5; ++i) {
				if(this.rewardTimers[i] <= 0) {
					this.rewardTimers[i] = this.fastClearClip.animationCount - 1;
					this.rewardCooldown = 60;
					this.rewardStage = this.stageIndex + this.chapter * 10;
					this.rewardPos[i][0] = this.nodePositions[this.stageIndex][0];
					this.rewardPos[i][1] = this.nodePositions[this.stageIndex][1];
					switch(GameView.language) {
					case 0:
						GameScene.showNotice(this.rewardStage + 1 + "스테이지를 습격하여 전리품을 획득하였습니다.", 0);
						break;
					case 1:
						GameScene.showNotice("You’ve received loots after attacking the stage" + (this.rewardStage + 1), 0);
						break;
					default:
						break;
					}

					// Setting i to 5 ends the loop after the first free slot, so one loot
					// animation starts per flag.
					i = 5;
				}
			}

			rewardReady = false;
		}

		if(shakeAmount > 0) {
			// The offset is random within plus or minus half the amount. Dividing by 1.3 per tick
			// takes 45 down past 1 in 15 ticks, when everything is zeroed.
			shakeX = -shakeAmount / 2 + MiscUtils.randomBelow((int)shakeAmount);
			shakeY = -shakeAmount / 2 + MiscUtils.randomBelow((int)shakeAmount);
			shakeAmount /= 1.3F;
			if(shakeAmount <= 1){
				shakeY = shakeX = shakeAmount = 0.0F;
			}
		}

		// Runs last so badges collapsed by this frame's press start shrinking on the next draw.
		this.updateSlots();

	}
}
