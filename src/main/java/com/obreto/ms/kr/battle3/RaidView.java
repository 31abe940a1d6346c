/*
 * Draws and advances the raid battle screen: the guild damage ranking strip, the boss gauge, the
 * slot portraits, four touch buttons, per-unit overlays and the end-of-raid result panel. The
 * constructor takes the renderer, text painter and shared resource holder from the game.
 * loadResources must run before any draw method, and releaseResources nulls the same sheets
 * afterwards. reset prepares a new battle. After that, update runs once per frame and
 * hitTestButton turns touches into presses. A skill press sets pressed and effectTimers, update
 * counts effectTimers down and fires the skill, and drawRanking shows the resulting timers and
 * countdowns.
 */
package com.obreto.ms.kr.battle3;

import android.opengl.GLES11;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.BattleScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.battle.MissionText;
import com.obreto.ms.kr.battle.PlayerState;
import com.obreto.ms.kr.battle.StageConstants;
import com.obreto.ms.kr.ui.GuildLabels;

public class RaidView {
	/**
	 * Buttons 0 to 2 are skill slots and button 3 opens a popup scene; the per-button arrays
	 * buttonRects, buttonModes, modeTimers, glowAlpha and angles are sized to this count.
	 */
	public static final int SLOT_COUNT = 4;
	public static final int MODE_IDLE = 0;
	public static final int MODE_ACTIVE = 1;

	/**
	 * Grows from 0 toward 1 in updateFade and multiplies every offset and size in drawResultPanel,
	 * so the panel appears to expand from its centre.
	 */
	float panelScale;
	com.obreto.ms.kr.TextRenderer textPainter;
	/**
	 * Holds MODE_IDLE or MODE_ACTIVE per button; pressButton only acts on idle buttons, so taps
	 * during the active pulse are ignored.
	 */
	int buttonModes[];
	public boolean bannerVisible;
	/**
	 * 0 while the result panel is still growing, 1 once it has reached full size; drawResultPanel
	 * switches its bottom button from a plain glyph to blockPanel.drawButton at 1.
	 */
	int panelState;
	BattleScene game;
	public com.obreto.ms.kr.battle.BattleScene resources;
	/**
	 * Counts updates spent in MODE_ACTIVE; drawButton turns it into the press pulse and update
	 * returns the button to idle when it reaches 10.
	 */
	int modeTimers[];
	public FrameSet gameSprite;
	public Sprite skillSheet;
	/**
	 * Each row is {x, y, width, height} in screen pixels, in button-index order.
	 */
	public int[][] buttonRects;
	int frameCounter;
	/**
	 * True once a skill has been used, or when reset finds its start time still later than the
	 * server time; pressed skills draw their alternate frame without glow and ignore further
	 * presses.
	 */
	boolean pressed[];
	/**
	 * Durations in updates, set from LEVEL_STATS seconds times 60 and decremented in phase 1;
	 * countdowns[1] also drives the effect drawn at the enemies' front.
	 */
	int countdowns[];
	public boolean flash[];
	/**
	 * Glow strength per button, raised by 0.1 per idle update until it reaches at least 1; no glow
	 * is drawn while it is 0.
	 */
	float[] glowAlpha;
	float[] angles;
	TextRenderer renderer;
	/**
	 * While positive, update lifts the current slot portrait by 20 pixels per update and
	 * drawRanking animates the banner from it.
	 */
	public int shakeTimer;
	/**
	 * Horizontal speed of the slot portraits, halved by each update until it drops below 1.
	 */
	public float shakeSpeed;
	FrameSet defaultSprite;
	/**
	 * Static, so it outlives each RaidView; reset does not clear it, and drawResultPanel shows it
	 * as the accumulated total.
	 */
	public static int totalDamage = 0;
	Sprite startSheet;
	FrameSet thumbnailSprite;
	Sprite backgroundSheet;
	int backgroundFrame;
	int startFrame;
	/**
	 * Per-skill effect countdown started at 7 by a press; it fires the skill in update and picks
	 * the effect frame in drawRanking.
	 */
	int effectTimers[];
	/**
	 * Eight portrait positions as {x, y}; reset lays them out 113 pixels apart from x = 27, so
	 * slot 7 starts at x = 818.
	 */
	float[][] slotPositions;

	/**
	 * Only allocates and wires state; sheets stay null until loadResources, and per-battle values
	 * are set by reset.
	 */
	public RaidView(BattleScene game) {
		super();
		this.buttonRects = new int[][] { { 56, 507, 86, 82 }, { 153, 507, 86, 82 }, { 250, 507, 86, 82 },
				{ 1120, 657, 70, 59 } };
		this.game = game;
		this.renderer = game.graphics;
		this.textPainter = game.battleState;
		this.resources = game.game.mapScene.battleScene;
		this.glowAlpha = new float[4];
		this.angles = new float[4];
		this.buttonModes = new int[4];
		this.modeTimers = new int[4];
		this.pressed = new boolean[3];
		this.flash = new boolean[3];
		this.countdowns = new int[3];
		this.effectTimers = new int[3];
		this.slotPositions = new float[8][2];
		this.frameCounter = 0;
	}

	/**
	 * Button scale comes from its mode. In MODE_ACTIVE the pulse grows 0.02 per update, so timer 3
	 * gives 1.06, peaks at 1.10 at timer 5 and falls to 1.02 at timer 9.
	 */
	private void drawButton(int i) {
		float baseX = this.buttonRects[i][0];
		float baseY = this.buttonRects[i][1];
		float scale;
		switch (this.buttonModes[i]) {
		case 0:
			// In the shown update idle timers are not advanced, so after setButtonMode zeroes them
			// this yields 1.
			scale = 1 + this.modeTimers[i];
			break;
		case 1:
			if (this.modeTimers[i] < 5) {
				scale = 1 + this.modeTimers[i] * 0.02f;
			} else {
				scale = 1 + (10 - this.modeTimers[i]) * 0.02f;
			}
			break;
		default:
			scale = 1;
			break;
		}
		// Skill button i uses frame (i + 2) * 2 when it has a skill and is unpressed, with glow;
		// otherwise it uses the next frame without glow. For i = 1 that is frames 6 and 7.
		switch (i) {
		case 0:
		case 1:
		case 2:
			if (game.skillIds[i] > 0) {
				if (!pressed[i]) {
					this.drawGlowSprite(defaultSprite, (i + 2) * 2, i, baseX, baseY, scale, true, 0.8f, 0);
				} else {
					this.drawGlowSprite(defaultSprite, (i + 2) * 2 + 1, i, baseX, baseY, scale, false, 0.8f, 0);
				}
			} else {
				this.drawGlowSprite(defaultSprite, (i + 2) * 2 + 1, i, baseX, baseY, scale, false, 0.8f, 0);
			}
			break;
		case 3:
			this.drawGlowSprite(resources.defaultAtlas, 2, i, baseX, baseY, scale, false, 1, 0);
			break;
		}
	}

	/**
	 * Both modes restart the timer, so the pulse always begins at 0 when a button turns active.
	 */
	private void setButtonMode(int index, int mode) {
		switch (mode) {
		case MODE_IDLE:
			this.modeTimers[index] = 0;
			break;
		case MODE_ACTIVE:
			this.modeTimers[index] = 0;
			break;
		}
		this.buttonModes[index] = mode;
	}

	/**
	 * Scales a frame about its own centre: with width 86 and scale 1.1, nw is 94.6 and the draw x
	 * moves left by 4.3. When glow is set and glowAlpha is positive, a rotated glow is added on
	 * top.
	 */
	private void drawGlowSprite(FrameSet sheet, int frameIndex, int i, float x, float y, float scale, boolean glow,
			float glowScale, int layer) {
		float nw = sheet.frames[frameIndex].width * scale;
		float nh = sheet.frames[frameIndex].height * scale;
		float x2 = x - (nw - sheet.frames[frameIndex].width) / 2;
		float y2 = y - (nh - sheet.frames[frameIndex].height) / 2;
		renderer.drawGlyphSized(sheet, frameIndex, x2, y2, nw, nh);
		if (glow && this.glowAlpha[i] > 0) {
			float alpha = this.glowAlpha[i];
			// Additive blending with the tint set to the glow alpha makes the glow lighten the
			// button. The tint and the ONE, ONE_MINUS_SRC_ALPHA blend are restored afterwards, and
			// later draws depend on those restored values.
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
			TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
			float centerX = x2 + sheet.frames[frameIndex].width / 2 * scale;
			float centerY = y2 + sheet.frames[frameIndex].height / 2 * scale;
			renderer.drawGlyphFlippedQuad(GameView.commonImage, 4, centerX, centerY,
					GameView.commonImage.frames[4].width / 2, GameView.commonImage.frames[4].height / 2, this.angles[i],
					glowScale * scale);
			TextRenderer.setTintColor(1, 1, 1, 1);
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	/**
	 * Skill buttons fire once until reset clears pressed: they latch pressed, start the 7-update
	 * effect and play sound 12 + index. Button 3 has no latch and opens the popup scene on every
	 * idle press.
	 */
	private void pressButton(int index) {
		if (this.buttonModes[index] == 0) {
			switch (index) {
			case 0:
			case 1:
			case 2:
				if (!pressed[index]) {
					this.flash[index] = true;
					this.effectTimers[index] = 7;
					this.pressed[index] = true;
					Sound.PlayEffSnd(12 + index);
					setButtonMode(index, MODE_ACTIVE);
				}
				break;
			case 3:
				Sound.PlayEffSnd(0);
				game.game.popupScene.setScene(133);
				setButtonMode(index, MODE_ACTIVE);
				break;
			}
		}
	}

	/**
	 * @return index of the button at the given point, or -1
	 */
	public int hitTestButton(float x, float y) {
		for (int i = 0; i < SLOT_COUNT; i++) {
			if (MiscUtils.isPointInRect(
					this.buttonRects[i][0] - 5,
					this.buttonRects[i][1] - 5,
					this.buttonRects[i][2] + 10,
					this.buttonRects[i][3] + 10, x, y)) {
				if (i <= 2) {
					if (game.skillIds[i] > 0) {
						pressButton(i);
					}
				} else {
					pressButton(i);
				}
				// The index is returned even for a skill slot without a skill, where no press
				// happens, so callers learn the touch landed on a button.
				return i;
			}
		}
		return -1;
	}

	/**
	 * Restores every per-battle field. pressed starts true for a skill whose start time is still
	 * after the server time, so it cannot be used yet.
	 */
	public void reset() {
		for (int i = 0; i < SLOT_COUNT; i++) {
			setButtonMode(i, 0);
		}
		this.shakeTimer = 0;
		this.shakeSpeed = 0;
		for (int i = 0; i < 8; ++i) {
			this.slotPositions[i][0] = i * 113 + 27;
			this.slotPositions[i][1] = 14.0f;
		}
		for (int i = 0; i < 3; ++i) {
			this.countdowns[i] = 0;
			this.effectTimers[i] = 0;
			this.flash[i] = false;
			if (GameView.saveData.startTimes[i] <= GameView.serverTime) {
				this.pressed[i] = false;
			} else {
				this.pressed[i] = true;
			}
		}
		this.startFrame = 0;
		this.bannerVisible = true;
		this.panelScale = 0;
		this.panelState = 0;
		this.backgroundFrame = 0;
		resources.effectCount = 0;
		resources.bubbleCount = 0;
		resources.particleCount = 0;
		// drawUnit and drawRanking use this value as the base y for effect sprites.
		StageConstants.screenWidth = 488;
	}

	/**
	 * Skips units with x of -999 or in state 3 or 6. A recoilTimer under 20 fades the unit's
	 * overlay through the tint: 10 gives alpha 0.5. The gauges and icons are drawn only while
	 * recoilTimer is positive.
	 */
	public void drawUnit(PlayerState unit) {
		if (unit.coords[0] != -999 && unit.state != 3 && unit.state != 6) {
			float alpha;
			if (unit.recoilTimer < 20) {
				alpha = 0.05f * unit.recoilTimer;
				TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
			}
			if (unit.recoilTimer > 0) {
				if (unit.isBoss) {
					float barX;
					float barY;
					float fillWidth;
					// Without a barrier the boss gauge is centred on the unit. The fill width is
					// frame 12's width times rangeValues[0] / rangeValues[1], so width 100 at 30
					// of 60 fills 50 pixels; inverted picks frame 13.
					if (unit.barrier <= 0) {
						barX = unit.coords[0] - resources.defaultAtlas.frames[11].width / 2;
						barY = unit.coords[1] - resources.defaultAtlas.frames[11].height / 2;
						fillWidth = resources.defaultAtlas.frames[12].width * unit.rangeValues[0] / unit.rangeValues[1];
						renderer.drawGlyph(resources.defaultAtlas, 11, barX, barY);
						if (unit.inverted) {
							renderer.drawGlyphQuad(resources.defaultAtlas, 13, 4 + barX, 2 + barY, 0, 0,
									fillWidth, resources.defaultAtlas.frames[13].height);
						} else {
							renderer.drawGlyphQuad(resources.defaultAtlas, 12, 4 + barX, 2 + barY, 0, 0,
									fillWidth, resources.defaultAtlas.frames[12].height);
						}
						// The second gauge shows the unfilled share 1 - fractions[0] /
						// fractions[1] while fractions[0] is positive; otherwise the full frame 15
						// is drawn.
						if (unit.fractions[0] > 0) {
							fillWidth = resources.defaultAtlas.frames[14].width * (1 - unit.fractions[0] / unit.fractions[1]);
							renderer.drawGlyphQuad(resources.defaultAtlas, 14, 4 + barX, 13 + barY, 0, 0,
									fillWidth, resources.defaultAtlas.frames[14].height);
						} else {
							renderer.drawGlyph(resources.defaultAtlas, 15, 4 + barX, 13 + barY);
						}
					} else {
						// With a barrier, the barrier icon (frame barrier + 36) sits to the left
						// with a 2-pixel gap, and the whole group is centred by including the icon
						// in totalWidth.
						int totalWidth = resources.defaultAtlas.frames[11].width
								+ GameView.commonImage.frames[37].width + 2;
						barX = unit.coords[0] - totalWidth / 2;
						barY = unit.coords[1] - resources.defaultAtlas.frames[11].height / 2;
						fillWidth = resources.defaultAtlas.frames[12].width * unit.rangeValues[0] / unit.rangeValues[1];
						renderer.drawGlyph(GameView.commonImage, unit.barrier + 36, barX, barY);
						barX += GameView.commonImage.frames[37].width + 2;
						renderer.drawGlyph(resources.defaultAtlas, 11, barX, barY);
						if (unit.inverted) {
							renderer.drawGlyphQuad(resources.defaultAtlas, 13, 4 + barX, 2 + barY, 0, 0,
									fillWidth, resources.defaultAtlas.frames[13].height);
						} else {
							renderer.drawGlyphQuad(resources.defaultAtlas, 12, 4 + barX, 2 + barY, 0, 0,
									fillWidth, resources.defaultAtlas.frames[12].height);
						}
						if (unit.fractions[0] > 0) {
							fillWidth = resources.defaultAtlas.frames[14].width * (1 - unit.fractions[0] / unit.fractions[1]);
							renderer.drawGlyphQuad(resources.defaultAtlas, 14, 4 + barX, 13 + barY, 0, 0,
									fillWidth, resources.defaultAtlas.frames[14].height);
						} else {
							renderer.drawGlyph(resources.defaultAtlas, 15, 4 + barX, 13 + barY);
						}
					}
					// runeValues[6] picks the detail level: at 0 the power text and the action
					// icon at 35 pixels up are drawn, at 1 only the action icon at 17 pixels up,
					// and at 2 or more neither.
					if (GameView.saveData.runeValues[6] == 0) {
						textPainter.setTextStyle(2, 20, 255, 255, 255, 255);
						textPainter.setOutlineColor(0, 0, 0, 255);
						float w1 = com.obreto.ms.kr.TextRenderer.measureWidth(MissionText.logLines[unit.powerLevel], -2.0f);
						float w2 = com.obreto.ms.kr.TextRenderer.measureWidth(MissionText.logLines[unit.powerLevel + 1],
								-2.0f);
						// The icon and both text lines are measured together so the row is centred
						// on the unit; the second line is drawn in a second colour after the first
						// line's width plus 1.
						float startX = unit.coords[0] - (GameView.commonImage.frames[5].width + w1 + w2) / 2;
						renderer.drawGlyphFlippedScaled(GameView.commonImage, 4 + unit.homing, startX,
								unit.coords[1] - 42, 1);
						startX += GameView.commonImage.frames[5].width;
						textPainter.drawText2(MissionText.logLines[unit.powerLevel], startX, unit.coords[1] - 32, -2, 0);
						textPainter.setTextStyle(2, 20, 255, 222, 13, 255);
						textPainter.setOutlineColor(0, 0, 0, 255);
						textPainter.drawText2(MissionText.logLines[unit.powerLevel + 1], startX + (1 + w1),
								unit.coords[1] - 32, -2, 0);
						// The action icon shows only with no stun, no effect timer, a nonzero
						// pendingAction, no remaining actCount and no peakLevel; unit.defense is
						// the frame and its pivot places it.
						if (unit.stunTimer <= 0
								&& unit.effectTimers[0] <= 0
								&& unit.pendingAction != 0 && unit.actCount <= 0 && unit.peakLevel <= 0) {
							float drawX = unit.coords[0] - GameView.commonImage.frames[unit.defense].pivotX;
							float drawY = unit.coords[1] - 35.0f
									- GameView.commonImage.frames[unit.defense].pivotY;
							renderer.drawGlyph(GameView.commonImage, unit.defense, drawX, drawY);
						}
					} else if (unit.stunTimer <= 0 && unit.effectTimers[0] <= 0 && unit.pendingAction != 0
							&& unit.actCount <= 0 && unit.peakLevel <= 0
							&& GameView.saveData.runeValues[6] < 2) {
						float drawX = unit.coords[0] - GameView.commonImage.frames[unit.defense].pivotX;
						float drawY = unit.coords[1] - 17.0f
								- GameView.commonImage.frames[unit.defense].pivotY;
						renderer.drawGlyph(GameView.commonImage, unit.defense, drawX, drawY);
					}
				} else {
					// Non-boss bar: the level glyph uses frame variant - 1, so variant 1 is frame
					// 0, and the fill starts 25 pixels into the bar.
					float barX = unit.coords[0] - resources.defaultAtlas.frames[8].width / 2;
					float barY = unit.coords[1] - resources.defaultAtlas.frames[8].height / 2;
					float fillWidth = resources.defaultAtlas.frames[9].width * unit.rangeValues[0]
							/ unit.rangeValues[1];
					renderer.drawGlyph(resources.defaultAtlas, 8, barX, barY);
					renderer.drawGlyph(resources.soldierLevelAtlas, unit.variant - 1, 3 + barX, 1 + barY);
					if (unit.inverted) {
						renderer.drawGlyphQuad(resources.defaultAtlas, 10, barX + 25, barY + 5, 0, 0,
								fillWidth, resources.defaultAtlas.frames[10].height);
					} else {
						renderer.drawGlyphQuad(resources.defaultAtlas, 9, barX + 25, barY + 5, 0, 0,
								fillWidth, resources.defaultAtlas.frames[9].height);
					}
					if (unit.stunTimer <= 0 && unit.effectTimers[0] <= 0 && unit.pendingAction != 0
							&& unit.actCount <= 0 && unit.peakLevel <= 0) {
						float drawX = unit.coords[0] - GameView.commonImage.frames[unit.defense].pivotX;
						float drawY = unit.coords[1] - 10
								- GameView.commonImage.frames[unit.defense].pivotY;
						renderer.drawGlyph(GameView.commonImage, unit.defense, drawX, drawY);
					}
				}
			}
			if (unit.recoilTimer < 20) {
				TextRenderer.setTintColor(1, 1, 1, 1);
			}
			// The stun sprite fades in over its last 10 updates and rotates 3 degrees per update:
			// stunTimer 5 gives alpha 0.5 and angle 345. Only that branch needs the tint reset,
			// since otherwise alpha is already 1.
			if (unit.stunTimer > 0) {
				if (unit.stunTimer < 10) {
					alpha = unit.stunTimer * 0.1f;
				} else {
					alpha = 1;
				}
				TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
				if (unit.isBoss) {
					renderer.drawSpriteTinted(game.enemies.effects.passiveEffect, unit.coords[0],
							unit.coords[1] - 70, 1, 360 - unit.stunTimer * 3);
				} else {
					renderer.drawSpriteTinted(game.enemies.effects.passiveEffect, unit.coords[0],
							unit.coords[1] - 40, 1, 360 - unit.stunTimer * 3);
				}
				if (unit.stunTimer < 10) {
					TextRenderer.setTintColor(1, 1, 1, 1);
				}
			}
			if (unit.effectTimers[0] > 0) {
				if (unit.isBoss) {
					renderer.drawSprite(game.enemies.effects.passiveEffect, unit.coords[0], unit.coords[1] - 60,
							unit.effectTimers[1]);
				} else {
					renderer.drawSprite(game.enemies.effects.passiveEffect, unit.coords[0], unit.coords[1] - 30,
							unit.effectTimers[1]);
				}
			}
			if (unit.freezeTimer > 0) {
				// Cycles backwards through frames 262 down to 204 as freezeTimer changes.
				int frame = 262 - unit.freezeTimer % 59;
				renderer.drawSprite(game.enemies.effects.passiveEffect, unit.coords[0], unit.coords[1] + 30, frame);
			}
			// Combo, chain and angle effects are placed at unit.position and screenWidth +
			// velocity rather than at the unit's coords.
			if (unit.comboTotal > 0) {
				renderer.drawSprite(game.enemies.effects.passiveEffect, unit.position,
						StageConstants.screenWidth + unit.velocity, unit.comboTotal);
			}
			if (unit.peakLevel > 0) {
				// Loops over frames 60 down to 3; the phaseTwo effect below loops over 107 down to
				// 80.
				int frame = 60 - unit.peakLevel % 58;
				renderer.drawSprite(game.enemies.effects.passiveEffect, unit.coords[0],
						unit.coords[1] - 50, frame);
			}
			if (unit.chainCount > 0) {
				renderer.drawSprite(game.enemies.effects.passiveEffect, unit.position,
						StageConstants.screenWidth + unit.velocity, 650 - unit.chainCount);
			}
			if (unit.angle > 0) {
				renderer.drawSprite(skillSheet, unit.position, StageConstants.screenWidth + unit.velocity,
						38 - unit.angle);
			}
			if (unit.phaseTwo > 0) {
				renderer.drawSprite(skillSheet, unit.coords[0],
						unit.coords[1] - 50, 107 - unit.phaseTwo % 28);
			}
		}
	}

	/**
	 * Must run before any draw method. It also fills the shared resources atlases and
	 * GameView.rankImage, which releaseResources nulls again. The thumbnail file is picked by
	 * stageRow, so row 2 loads raid_thumbnail2.ida.
	 */
	public void loadResources() {
		gameSprite = new FrameSet();
		GameView.loadFrameSet(gameSprite, "raid_game.ida");
		defaultSprite = new FrameSet();
		GameView.loadFrameSet(defaultSprite, "raid_default.ida");
		resources.defaultAtlas = new FrameSet();
		GameView.loadFrameSet(resources.defaultAtlas, "game_default.ida");
		resources.soldierLevelAtlas = new FrameSet();
		GameView.loadFrameSet(resources.soldierLevelAtlas, "soldierlv.ida");
		skillSheet = new Sprite();
		GameView.loadSprite(skillSheet, "raid_skill.fda");
		startSheet = new Sprite();
		GameView.loadSprite(startSheet, "raid_start.fda");
		thumbnailSprite = new FrameSet();
		GameView.loadFrameSet(thumbnailSprite,
				String.format("raid_thumbnail%01d.ida", Integer.valueOf(BattleScene.stageRow)));
		GameView.rankImage = new FrameSet();
		GameView.loadFrameSet(GameView.rankImage, "guild_rank_icon.ida");
		backgroundSheet = new Sprite();
		GameView.loadSprite(backgroundSheet, "raid_bg.fda");
	}

	public void releaseResources() {
		SpriteLoader.releaseFrameSet(gameSprite);
		gameSprite = null;
		SpriteLoader.releaseFrameSet(defaultSprite);
		defaultSprite = null;
		SpriteLoader.releaseFrameSet(resources.defaultAtlas);
		resources.defaultAtlas = null;
		SpriteLoader.releaseFrameSet(resources.soldierLevelAtlas);
		resources.soldierLevelAtlas = null;
		SpriteLoader.releaseSheet(skillSheet);
		skillSheet = null;
		SpriteLoader.releaseSheet(startSheet);
		startSheet = null;
		SpriteLoader.releaseFrameSet(thumbnailSprite);
		thumbnailSprite = null;
		SpriteLoader.releaseFrameSet(GameView.rankImage);
		GameView.rankImage = null;
		SpriteLoader.releaseSheet(backgroundSheet);
		backgroundSheet = null;
	}

	public void drawBackground() {
		renderer.drawSprite(backgroundSheet, 0, 0, backgroundFrame);
	}

	public void drawStartEffect() {
		renderer.drawSprite(startSheet, 0, 0, this.startFrame);
	}

	/**
	 * 해당 층 랭킹
	 * */
	public void drawRanking() {
		float offsetX;
		String status = "";
		if (bannerVisible) {
			if (this.shakeTimer > 0) {
				if (this.shakeTimer > 10) {
					renderer.drawGlyphCentered(gameSprite, 1, 23, 10, 1, (20 - shakeTimer) / 10.0f);
				} else {
					renderer.drawGlyphCentered(gameSprite, 1, 23, 10, 1, (10 - shakeTimer) / 10.0f);
				}
			} else {
				renderer.drawGlyph(gameSprite, 1, 23, 10);
			}
		}
		renderer.drawGlyph(gameSprite, 2, 0, 487);
		int stageTotal = StaticTables.HP_TABLE[BattleScene.stageRow][BattleScene.stageCol];
		offsetX = 23;
		// For each rank from 1 up, every member is searched for that raidRank. Columns sit 183
		// pixels apart from x = 23, and offsetX moves on even when no member holds the rank.
		for (int rank = 0; rank < GameView.myGuild.members.size(); rank++) {
			for (int i = 0; i < GameView.myGuild.members.size(); i++) {
				if (rank + 1 == GameView.myGuild.members.get(i).raidRank) {
					// A raidRank above 6 leaves the member search for this rank only; the outer
					// loop still goes on.
					if (GameView.myGuild.members.get(i).raidRank > 6) {
						break;
					}
					if (GameView.myGuild.members.get(i).id == GameView.saveData.userId) {
						renderer.drawGlyph(defaultSprite, 1, offsetX, 602);
					}
					// Frames 49 to 51 mark the top three ranks, and only for members who have
					// dealt damage.
					if (rank < 3 && GameView.myGuild.members.get(i).damage > 0) {
						renderer.drawGlyph(defaultSprite, rank + 49, 8 + offsetX, 602 - 2);
					}

					textPainter.setTextStyle(1, 22, 117, 0, 217, 255);
					switch (GameView.language) {
					case 0:
						String damageStr = new StringBuilder(
								String.valueOf(GameView.myGuild.members.get(i).damage)).append("\ub51c!").toString();
						textPainter.drawText2(damageStr, 186 + offsetX, 6 + 602, -1, 10);
						// The share is damage * 100 / stageTotal from HP_TABLE: 5000 damage of
						// 200000 gives 2.50. A negative rank switches to the fixed label that
						// replaces the number.
						if (GameView.myGuild.members.get(i).rank >= 0) {
							status = new StringBuilder(
									String.valueOf(GameView.myGuild.members.get(i).rank)).append("\ud68c ")
									.append(String.format("%.2f",
											(float) (GameView.myGuild.members.get(i).damage * 100) / stageTotal))
									.append("%").toString();
						} else {
							status = "\uc2e0\ubcd1 " + String.format("%.2f",
									(float) (GameView.myGuild.members.get(i).damage * 100) / stageTotal) + "%";
						}
						break;
					case 1:
						damageStr = new StringBuilder(String.valueOf(GameView.myGuild.members.get(i).damage))
								.append(" dmg").toString();
						textPainter.drawText2(damageStr, 186 + offsetX, 6 + 602, -1, 10);
						if (GameView.myGuild.members.get(i).rank >= 0) {
							status = new StringBuilder(
									String.valueOf(GameView.myGuild.members.get(i).rank)).append(" ").append(
									String.format("%.2f",
											(float) (GameView.myGuild.members.get(i).damage * 100) / stageTotal))
									.append("%").toString();
						} else {
							status = "New Recruit " + String.format("%.2f",
									(float) (GameView.myGuild.members.get(i).damage * 100) / stageTotal) + "%";
						}
						break;
					}
					textPainter.setTextStyle(1, 18, 40, 61, 109, 255);
					textPainter.drawText2(status, 179 + offsetX, 602 + 32, -1, 10);
					renderer.drawGlyphFlippedScaled(GameView.rankImage,
							GuildLabels.levelTable[GameView.myGuild.members.get(i).grade][0],
							26 + offsetX, 80 + 602, 0.52f);

					textPainter.setTextStyle(1, 20, 40, 61, 109, 255);
					// Names longer than 6 characters are cut and end in "..".
					status = com.obreto.ms.kr.TextRenderer.truncateAtCount(
							GameView.myGuild.members.get(i).name, 6, "..");
					textPainter.drawText2(status, 47 + offsetX, 71 + 602, -1, 0);
				}
			}
			offsetX += 160 + 23;
		}
		renderer.drawGlyphFlippedScaled(defaultSprite, BattleScene.stageRow + 28, 672, 500, 0.9f);
		textPainter.setTextStyle(1, 24, 255, 255, 255, 255);
		textPainter.setOutlineColor(0, 0, 0, 255);
		textPainter.drawText2("Lv." + (BattleScene.stageCol + 1),
				672 + defaultSprite.frames[BattleScene.stageRow + 28].width * 0.9f + 15, 519, -1, 0);
		// The boss gauge and text use BattleScene.maxHp over BattleScene.enemySpeed; 50000 of
		// 200000 gives a quarter-width bar and "50000/200000 (25%)".
		float hpWidth = defaultSprite.frames[3].width * BattleScene.maxHp / BattleScene.enemySpeed;
		renderer.drawGlyphQuad(defaultSprite, 3, 648, 549, 0, 0, hpWidth,
				defaultSprite.frames[3].height);
		textPainter.setTextStyle(1, 19, 255, 186, 0, 255);
		textPainter.setOutlineColor(0, 0, 0, 255);
		status = new StringBuilder(String.valueOf((int) BattleScene.maxHp)).append("/")
				.append((int) BattleScene.enemySpeed).append(" (")
				.append((int) (BattleScene.maxHp * 100.0f / BattleScene.enemySpeed)).append("%)").toString();
		textPainter.drawText2(status, 1128, 575, -1, 10);
		textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
		textPainter.setOutlineColor(0, 0, 0, 255);
		textPainter.drawText2(GameView.saveData.name, 360, 537, -1, 0);
		textPainter.setTextStyle(1, 26, 255, 222, 0, 255);
		textPainter.setOutlineColor(0, 0, 0, 255);
		// The session figure is game.sessionSeed, shown with its share of enemySpeed to two
		// decimals.
		status = new StringBuilder(String.valueOf((int) game.sessionSeed)).append("(")
				.append(String.format("%.2f", game.sessionSeed * 100.0f / BattleScene.enemySpeed))
				.append("%)").toString();
		textPainter.drawText2(status, 360, 564, -1, 0);
		for (int i = 0; i < game.activeSlotCount; ++i) {
			if (game.slots[i].unitId >= 0) {
				// unitId packs sheet and frame: 2015 gives 2015 % 1000 = 15, sheet 15 / 7 = 2 and
				// frame 15 % 7 * 5 + 2015 / 1000 = 7. Negative ids leave the slot empty.
				int index = game.slots[i].unitId % 1000 / 7;
				int frameIndex = game.slots[i].unitId % 1000 % 7 * 5;
				frameIndex += game.slots[i].unitId / 1000;
				renderer.drawGlyphFlippedScaled(GameView.unitSheets[index], frameIndex, slotPositions[i][0],
						slotPositions[i][1], 0.7f);
			}
		}
		for (int i = 0; i < 4; i++) {
			this.drawButton(i);
		}
		if (this.countdowns[1] > 0) {
			float frontX = game.enemies.getFrontX();
			if (frontX >= 0) {
				// Frames 78 down to 60 loop at the enemies' front, and only while getFrontX
				// returns a non-negative x.
				int frame = 78 - this.countdowns[1] % 19;
				renderer.drawSprite(skillSheet, frontX + 50, StageConstants.screenWidth, frame);
			}
		}
		for (int i = 0; i < 3; i++) {
			if (effectTimers[i] > 0) {
				// All three skill effects play at the same spot, with the frame running from 0 up
				// as the timer falls from 7.
				renderer.drawSprite(skillSheet, 411, 492, 7 - effectTimers[i]);
			}
		}
	}

	/**
	 * Darkens the 1200 by 720 screen and centres the panel horizontally and around y = 358. Every
	 * offset is multiplied by panelScale, so a panel 800 wide at scale 0.5 starts at x = 400.
	 */
	public void drawResultPanel() {
		float offsetX, offsetY;
		renderer.setVertexColor(0, 0, 0, 0.7f);
		renderer.drawRect(0, 0, 1200.0f, 720.0f);
		offsetX = (1200.0f - (float) gameSprite.frames[3].width * this.panelScale) / 2;
		offsetY = 358.0f - (float) (gameSprite.frames[3].height / 2) * this.panelScale;
		renderer.drawGlyphFlippedScaled(gameSprite, 3, offsetX, offsetY, this.panelScale);
		renderer.drawGlyphFlippedScaled(thumbnailSprite, 0,
				offsetX + (233 - (float) (thumbnailSprite.frames[0].width / 2)) * this.panelScale,
				offsetY + (133 - (float) (thumbnailSprite.frames[0].height / 2)) * this.panelScale, this.panelScale);
		renderer.drawGlyphFlippedScaled(defaultSprite, BattleScene.stageRow + 28, offsetX + 433 * this.panelScale,
				offsetY + 39 * this.panelScale, this.panelScale);
		textPainter.setTextStyle(1, 26, 255, 255, 255, 255);
		textPainter.setOutlineColor(0, 0, 0, 255);
		textPainter.drawTextScaled("Lv." + (BattleScene.stageCol + 1),
				offsetX + (defaultSprite.frames[BattleScene.stageRow + 28].width + 445) * this.panelScale,
				offsetY + 59 * this.panelScale, 0, -1, this.panelScale, this.panelScale);
		String status = "";
		switch (GameView.language) {
		case 0:
			status = new StringBuilder(String.valueOf((int) game.sessionSeed)).append("\ub51c(")
					.append(String.format("%.2f", game.sessionSeed * 100.0f / BattleScene.enemySpeed))
					.append("%)").toString();
			textPainter.setOutlineColor(0, 0, 0, 255);
			textPainter.drawTextScaled(status, offsetX + 433 * this.panelScale, offsetY + 101 * this.panelScale, 0,
					-1, this.panelScale, this.panelScale);
			status = "\ub204\uc801 " + totalDamage + "\ub51c("
					+ String.format("%.2f", totalDamage * 100 / BattleScene.enemySpeed) + "%)";
			textPainter.setOutlineColor(0, 0, 0, 255);
			textPainter.drawTextScaled(status, offsetX + 433 * this.panelScale, offsetY + 132 * this.panelScale, 0,
					-1, this.panelScale, this.panelScale);
			status = "* \ubcf4\uc0c1\uc740 \ub808\uc774\ub4dc\uac00 \uc885\ub8cc\ub41c \ud6c4 \uc9c0\uae09\ub429\ub2c8\ub2e4.";
			break;
		case 1:
			status = new StringBuilder(String.valueOf((int) game.sessionSeed)).append(" DMG dealt!(")
					.append(String.format("%.2f", game.sessionSeed * 100.0f / BattleScene.enemySpeed))
					.append("%)").toString();
			textPainter.setOutlineColor(0, 0, 0, 255);
			textPainter.drawTextScaled(status, offsetX + 433 * this.panelScale, offsetY + 101 * this.panelScale, 0,
					-1, this.panelScale, this.panelScale);
			status = "Total " + totalDamage + " DMG dealt!("
					+ String.format("%.2f", totalDamage * 100 / BattleScene.enemySpeed) + "%)";
			textPainter.setOutlineColor(0, 0, 0, 255);
			textPainter.drawTextScaled(status, offsetX + 433 * this.panelScale, offsetY + 132 * this.panelScale, 0,
					-1, this.panelScale, this.panelScale);
			status = "* Reward will be given after the raid.";
			break;
		}
		textPainter.setTextStyle(1, 18, 255, 222, 0, 255);
		textPainter.setOutlineColor(0, 0, 0, 255);
		textPainter.drawTextScaled(status, offsetX + 433 * this.panelScale, offsetY + 173 * this.panelScale, 0, -1,
				this.panelScale, this.panelScale);
		// The bottom button is drawn as a plain glyph until updateFade sets panelState to 1.
		if (this.panelState == 0) {
			renderer.drawGlyphFlippedScaled(resources.defaultAtlas, 68, offsetX + 339 * this.panelScale,
					offsetY + 216 * this.panelScale, this.panelScale);
		} else {
			GameView.sceneManager.blockPanel.drawButton(resources.defaultAtlas, 68, offsetX + 339 * this.panelScale,
					offsetY + 216 * this.panelScale, 567, 0);
		}
	}

	/**
	 * Moves panelScale a quarter of the remaining distance to 1 per call: 0, 0.25, 0.4375 and so
	 * on. It snaps to 1 and sets panelState once the value reaches 0.999, which takes about 25
	 * calls.
	 */
	public void updateFade() {
		switch (this.panelState) {
		case 0:
			panelScale += (float) (1 - panelScale) / 4;
			if (panelScale >= 0.999f) {
				panelScale = 1;
				this.panelState = 1;
			}
			break;
		}
	}

	public void update() {
		// The background loops through its frames only while runeValues[6] is below 2, wrapping to
		// frame 0 after the last.
		if (GameView.saveData.runeValues[6] < 2) {
			if (backgroundFrame < backgroundSheet.animationCount - 1) {
				backgroundFrame++;
			} else {
				backgroundFrame = 0;
			}
		}
		if (shakeTimer > 0) {
			slotPositions[game.slotIndex][1] = slotPositions[game.slotIndex][1] - 20;
			--shakeTimer;
			// The banner hides 10 updates before the end, and only for the last slot (at most the fourth).
			if (game.slotIndex == Math.min(game.activeSlotCount, 4) - 1 && shakeTimer == 10) {
				bannerVisible = false;
			}
		}
		// Halving before each move makes the total shift equal the starting speed. Speed 16 moves
		// 8, 4, 2, 1, 0.5 and then the final 0.5 before being zeroed.
		if (shakeSpeed > 0) {
			boolean over = false;
			if (shakeSpeed >= 1) {
				shakeSpeed /= 2;
			} else {
				over = true;
			}
			for (int i = 0; i < 8; i++) {
				slotPositions[i][0] = slotPositions[i][0] - shakeSpeed;
			}
			if (over) {
				shakeSpeed = 0;
			}
		}
		switch (BattleScene.phase) {
		case 0:
			if (this.startFrame == 0) {
				Sound.PlayEffSnd(1);
			}
			// The post-increment compares the old frame. With 30 frames, phase 1 begins on the
			// update where startFrame was 29, after the start sound played on frame 0.
			if (startFrame++ >= this.startSheet.animationCount - 1) {
				BattleScene.phase = 1;
			}
			break;
		case 1:
			if (this.countdowns[1] > 0) {
				--this.countdowns[1];
			}
			if (this.countdowns[0] > 0) {
				--this.countdowns[0];
			}
			// The post-increment makes this true once, on the 241st update of phase 1; only stage
			// rows 0 to 2 play a sound.
			if (this.frameCounter++ == 240) {
				switch (BattleScene.stageRow) {
				case 0:
					Sound.PlayEffSnd(15);
					break;
				case 1:
					Sound.PlayEffSnd(21);
					break;
				case 2:
					Sound.PlayEffSnd(27);
					break;
				}
			}
			// Idle skill buttons fade their glow in and spin it 4 degrees per update. Active ones
			// count to 10 and return to idle, and button 3 never glows or spins.
			for (int i = 0; i < SLOT_COUNT; ++i) {
				switch (this.buttonModes[i]) {
				case MODE_IDLE:
					if (i != 3) {
						if (this.glowAlpha[i] < 1.0f) {
							this.glowAlpha[i] += 0.1f;
						}
						this.angles[i] = (this.angles[i] + 4.0f) % 360.0f;
					}
					break;
				case MODE_ACTIVE:
					this.modeTimers[i]++;
					if (this.modeTimers[i] >= 10) {
						setButtonMode(i, MODE_IDLE);
					}
					if (i != 3) {
						this.angles[i] = (this.angles[i] + 4.0f) % 360.0f;
					}
					break;
				}
			}
			for (int i = 0; i < 3; ++i) {
				// A press sets 7, so the skill fires on the sixth update after the press, when the
				// timer reaches 1. The next update takes it to 0 without firing again.
				if (this.effectTimers[i] > 0 && --this.effectTimers[i] == 1) {
					switch (i) {
					case 0:
						game.enemies.applyBuffToAllies();
						if (game.skillIds[0] > 0) {
							// LEVEL_STATS holds seconds, turned into updates by 60: 2.5 gives 150.
							// Skill 0 reads column 1 and skill 1 reads column 2.
							this.countdowns[0] = (int) (StaticTables.LEVEL_STATS[game.skillIds[0] - 1][1] * 60.0f);
						}
						break;
					case 1:
						if (game.skillIds[1] > 0) {
							this.countdowns[1] = (int) (StaticTables.LEVEL_STATS[game.skillIds[1] - 1][2] * 60.0f);
						}
						break;
					case 2:
						game.enemies.skillTimer = 30;
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

}
