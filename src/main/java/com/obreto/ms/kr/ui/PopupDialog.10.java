package com.obreto.ms.kr.ui;

import android.opengl.GLES11;
import com.landetix.render.FrameSet;
import com.landetix.render.Renderer;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteDrawer;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TextRenderer;

/**
 * Draws the upgrade and level-up popups. Both popups centre the panel frame 58 on the screen and
 * lay out their contents from the panel's top-left corner. mode2 picks which content and buttons
 * are drawn.
 */
public class PopupDialog {
	GameScene screen;
	FrameSet atlas;
	public int state;
	public int mode2;
	Sprite animation;
	Sprite badgeImage;
	private float baseScale;
	private float glowScale;
	public int badgeAlpha;
	private float scale;
	private float bounceOffset;
	public int frame;
	Renderer renderer;
	public int progress;
	TextRenderer textRenderer;
	public static int selectedIndex = -1;
	private int[][] stats;

	// mode2: 0-1 ask to upgrade, 2 upgrade in progress, 3 and above show the result
	private void drawUpgradeDialog() {
		// Content offsets are written for full size and multiplied by ratio, so they shrink and
		// grow with the panel. For example, scale 0.5 with baseScale 1.0 gives ratio 0.5, and an
		// offset of 309 becomes 154.5.
		float ratio = this.scale / this.baseScale;
		this.drawBackdrop();
		// Centres the scaled panel horizontally. For example, screenWidth 1200, frame width 800
		// and scale 1.0 give left = 200.
		float left = (this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
		float top = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, left, top, this.scale);
		if (this.mode2 < 2) {
			if (this.mode2 == 1) {
				// additive blending for the glow, then back to normal alpha blending
				GLES11.glBlendFunc(1, 1);
				this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 16,
						left + 429.0F, top + 134.0F,
						GameView.commonImage.frames[16].width / 2,
						GameView.commonImage.frames[16].height / 2,
						this.glowScale, 1.6F);
				// 771 is GL_ONE_MINUS_SRC_ALPHA. Anything drawn before this reset would also be
				// blended additively.
				GLES11.glBlendFunc(1, 771);
			}
			this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
			String message;
			switch (GameView.x) {
				case 0:
					if (this.screen.themeColor.themeIndex == 0) {
						message = "조석대장의 총기를 강화 하시겠습니까?";
					} else {
						message = "애봉이대장의 총기를 강화 하시겠습니까?";
					}
					break;
				case 1:
					if (this.screen.themeColor.themeIndex == 0) {
						message = "Do you want to upgrade Captain Choseok’s weapon?";
					} else {
						message = "Do you want to upgrade Captain Aebong’s weapon?";
					}
					break;
				default:
					message = "";
					break;
			}

			this.textRenderer.drawTextScaled(message,
					left + 309.0F * ratio, top + 59.0F * ratio,
					20, -1, ratio, ratio);

			this.renderer.drawGlyphFlippedScaled(this.screen.heroPanel.guildPanel, 0,
					left + 95.0F * ratio, top + 100.0F * ratio, 0.9F * ratio);

			this.renderer.drawGlyphFlippedScaled(ScreenLayout.sheet, 39,
					left + 284.0F * ratio, top + 109.0F * ratio, ratio);

			this.renderer.drawGlyphFlippedScaled(this.atlas, 0,
					left + 340.0F * ratio, top + 100.0F * ratio, 0.9F * ratio);

			this.textRenderer.setTextStyle(1, 29, 241, 164, 0, 255);

			float nameHalf = TextRenderer.measureStyledWidth(
					GameConfig.UNIT_CODES[this.screen.themeColor.levels[this.screen.themeColor.themeIndex]],
					-1.0F) / 2.0F;

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);

			// entryW is half the name width plus half the level width. With the name drawn at 180
			// - entryW and the level right after it, the pair is centred near 180. For example, a
			// name 60 wide and a level 40 wide give entryW = 50. The name lands at 130 and the
			// level at 194.
			float entryW = nameHalf + TextRenderer.measureStyledWidth(
					"Lv." + this.screen.themeColor.levels[this.screen.themeColor.themeIndex], 0.0F) / 2.0F;

			this.textRenderer.setTextStyle(1, 29, 241, 164, 0, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					GameConfig.UNIT_CODES[this.screen.themeColor.levels[this.screen.themeColor.themeIndex]],
					left + (180.0F - entryW) * ratio,
					top + 188.0F * ratio,
					0, -1, ratio, ratio);

			// levelX is negative once the name width plus the 4 px gap exceeds entryW. That
			// negative value pushes the level to the right of the name. With the numbers above,
			// levelX is 50 - 64 = -14.
			float levelX = entryW - (TextRenderer.measureStyledWidth(
					GameConfig.UNIT_CODES[this.screen.themeColor.levels[this.screen.themeColor.themeIndex]],
					-1.0F) + 4.0F);

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					"Lv." + this.screen.themeColor.levels[this.screen.themeColor.themeIndex],
					left + (180.0F - levelX) * ratio,
					top + 197.0F * ratio,
					0, -1, ratio, ratio);

			this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

			this.textRenderer.drawTextScaled(
					GameConfig.ATTACK_LABELS[GameView.x] + ": " + this.stats[0][0],
					left + 180.0F * ratio,
					top + 240.0F * ratio,
					20, 0, ratio, ratio);

			this.textRenderer.setTextStyle(1, 29, 241, 164, 0, 255);

			// This reads UNIT_CODES at level + 1, so the current level must not be the last index
			// of UNIT_CODES.
			float nextNameHalf = TextRenderer.measureStyledWidth(
					GameConfig.UNIT_CODES[this.screen.themeColor.levels[this.screen.themeColor.themeIndex] + 1],
					-1.0F) / 2.0F;

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);

			float nextEntryW = nextNameHalf + TextRenderer.measureStyledWidth(
					"Lv." + (this.screen.themeColor.levels[this.screen.themeColor.themeIndex] + 1), 0.0F) / 2.0F;

			this.textRenderer.setTextStyle(1, 29, 241, 164, 0, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					GameConfig.UNIT_CODES[this.screen.themeColor.levels[this.screen.themeColor.themeIndex] + 1],
					left + (440.0F - nextEntryW) * ratio,
					top + 188.0F * ratio,
					0, -1, ratio, ratio);

			float nextLevelX = nextEntryW - (TextRenderer.measureStyledWidth(
					GameConfig.UNIT_CODES[this.screen.themeColor.levels[this.screen.themeColor.themeIndex] + 1],
					-1.0F) + 4.0F);

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					"Lv." + (this.screen.themeColor.levels[this.screen.themeColor.themeIndex] + 1),
					left + (440.0F - nextLevelX) * ratio,
					top + 197.0F * ratio,
					0, -1, ratio, ratio);

			this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

			this.textRenderer.drawTextScaled(
					GameConfig.ATTACK_LABELS[GameView.x] + ": " + this.stats[0][1],
					left + 440.0F * ratio,
					top + 240.0F * ratio,
					20, 0, ratio, ratio);

			if (this.mode2 == 0) {
				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);

				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59,
						left + 119.0F * ratio, top + 280.0F * ratio, ratio);

				this.textRenderer.setOutlineColor(0, 0, 0, 255);

				this.textRenderer.drawTextScaled(
						SkillIcons.CANCEL_LABELS[GameView.x],
						left + (GameView.commonImage.frames[59].width / 2 + 119) * ratio,
						top + (GameView.commonImage.frames[59].height / 2 + 280) * ratio,
						20, -2, ratio, ratio);

				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59,
						left + 309.0F * ratio, top + 280.0F * ratio, ratio);

				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);

				String price = MiscUtils.formatWithCommas(
						GameConfig.REWARD_RANGES[this.screen.themeColor.levels[this.screen.themeColor.themeIndex]][1]);

				// Centres the frame 19 icon and the price together on the right button. padLeft is
				// half the price width plus 4. For example, a price 80 wide gives padLeft = 44.
				float padLeft = TextRenderer.measureWidth(price, -1.0F) / 2.0F + 4.0F;

				this.renderer.drawGlyphScaled(GameView.commonImage, 19,
						left + (GameView.commonImage.frames[59].width / 2 + 309 - padLeft) * ratio,
						top + (GameView.commonImage.frames[59].height / 2 + 280) * ratio,
						ratio * 0.4F);

				// This is padLeft less half the icon width at 0.4 scale, less 2. For example, an
				// icon 50 wide gives 44 - 12 = 32, so the text starts 32 left of centre and the
				// icon sits 44 left of centre.
				float offsetX = padLeft - (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F);

				this.textRenderer.drawTextScaled(price,
						(GameView.commonImage.frames[59].width / 2 + 309 - offsetX) * ratio + left,
						296.0F * ratio + top,
						0, -1, ratio, ratio);
			} else {
				// With mode2 == 1 the buttons go through drawButton with ids 1000 and 1004. The
				// offsets here are not multiplied by ratio, so this layout matches mode 0 only at
				// ratio 1.
				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);

				this.screen.blockPanel.drawButton(GameView.commonImage, 59,
						left + 119.0F, top + 280.0F, 1000, 0);

				this.textRenderer.setOutlineColor(0, 0, 0, 255);

				// The label is centred on the ScreenLayout.button* fields, which are read directly
				// after the drawButton call above.
				this.textRenderer.drawTextScaled(
						SkillIcons.CANCEL_LABELS[GameView.x],
						ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F,
						ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F,
						20, -2,
						ScreenLayout.buttonScale, ScreenLayout.buttonScale);

				this.screen.blockPanel.drawButton(GameView.commonImage, 59,
						left + 309.0F, top + 280.0F, 1004, 0);

				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);

				String price = MiscUtils.formatWithCommas(
						GameConfig.REWARD_RANGES[this.screen.themeColor.levels[this.screen.themeColor.themeIndex]][1]);

				// This is the same layout as the mode 0 price, but it is scaled by buttonScale
				// instead of ratio.
				float padLeft = (TextRenderer.measureWidth(price, -1.0F) / 2.0F + 4.0F) * ScreenLayout.buttonScale;

				this.renderer.drawGlyphScaled(GameView.commonImage, 19,
						left + (GameView.commonImage.frames[59].width / 2 + 309 - padLeft),
						top + (GameView.commonImage.frames[59].height / 2 + 280),
						0.4F * ScreenLayout.buttonScale);

				float offsetX = padLeft
						- (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F) * ScreenLayout.buttonScale;

				this.textRenderer.drawTextScaled(price,
						GameView.commonImage.frames[59].width / 2 + 309 - offsetX + left,
						296.0F + top,
						0, -1,
						ScreenLayout.buttonScale, ScreenLayout.buttonScale);
			}
		} else if (this.mode2 == 2) {
			SpriteDrawer.setCurrentTarget(this.screen.heroPanel.guildPanel);
			SpriteDrawer.addRemap(13, 0);

			// Scales about the point (600, 350) so that point stays put. For example, ratio 0.5
			// draws from (300, 175).
			this.renderer.drawSpriteScaled(this.animation,
					600.0F - 600.0F * ratio,
					350.0F - 350.0F * ratio,
					this.frame, ratio);

			this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

			// This reads UNIT_CODES at level - 1, so the level must be at least 1 while mode2 is
			// 2.
			this.textRenderer.drawTextScaled(
					GameConfig.UNIT_CODES[this.screen.themeColor.levels[this.screen.themeColor.themeIndex] - 1],
					left + 299.0F * ratio,
					top + 270.0F * ratio,
					20, -1, ratio, ratio);

			switch (GameView.x) {
				case 0:
					this.textRenderer.drawTextScaled("불법튜닝중...",
							left + 305.0F * ratio, top + 315.0F * ratio,
							20, -1, ratio, ratio);
					break;
				case 1:
					this.textRenderer.drawTextScaled("Weapon mod on the way…",
							left + 305.0F * ratio, top + 315.0F * ratio,
							20, -1, ratio, ratio);
					break;
				default:
					break;
			}

			this.renderer.drawGlyphFlippedScaled(ScreenLayout.sheet, 37,
					left + 181.0F * ratio, top + 282.0F * ratio, ratio);

			// progress runs from 0 to 280 across the full bar, so 140 fills half of it. A value
			// above 280 draws the bar wider than its frame.
			float barWidth = ScreenLayout.sheet.frames[38].width * this.progress / 280.0F;

			this.renderer.drawGlyphQuad(ScreenLayout.sheet, 38,
					left + 182.0F * ratio, top + 284.0F * ratio,
					0.0F, 0.0F,
					barWidth * ratio, ScreenLayout.sheet.frames[38].height * ratio);
		} else {
			// additive blending for the glow, then back to normal alpha blending
			GLES11.glBlendFunc(1, 1);
			this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 16,
					left + 192.0F, top + 143.0F,
					GameView.commonImage.frames[16].width / 2,
					GameView.commonImage.frames[16].height / 2,
					this.glowScale, 1.6F);
			GLES11.glBlendFunc(1, 771);

			this.renderer.drawGlyphFlippedScaled(this.atlas, 0,
					left + 107.0F * ratio, top + 111.0F * ratio, 0.9F * ratio);

			this.textRenderer.setTextStyle(1, 29, 241, 164, 0, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					GameConfig.UNIT_CODES[this.screen.themeColor.levels[this.screen.themeColor.themeIndex]],
					left + 318.0F * ratio,
					top + 108.0F * ratio,
					0, -1, ratio, ratio);

			float nameWidth = TextRenderer.measureStyledWidth(
					GameConfig.UNIT_CODES[this.screen.themeColor.levels[this.screen.themeColor.themeIndex]],
					-1.0F) + 4.0F;

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					"Lv." + this.screen.themeColor.levels[this.screen.themeColor.themeIndex],
					left + (nameWidth + 318.0F) * ratio,
					top + 117.0F * ratio,
					0, -1, ratio, ratio);

			String statPrefix = GameConfig.ATTACK_LABELS[GameView.x] + " " + this.stats[0][0] + " $09+ ";
			// The shown increase is the new stat minus the old one. For example, stats of 120 and
			// 150 show +30.
			String message = statPrefix + (this.stats[0][1] - this.stats[0][0]);

			this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

			this.textRenderer.drawTextScaled(message,
					left + 323.0F * ratio,
					top + 153.0F * ratio,
					0, -1, ratio, ratio);

			float statWidth = TextRenderer.measureStyledWidth(message, -1.0F) + 5.0F;

			// This makes a triangle wave. Offsets 0 to 7 move the glyph down by up to 7, and
			// offsets 8 to 15 move it back up. Both 7 and 8 give +7, and 15 returns to 0.
			if (this.bounceOffset > 7.0F) {
				this.renderer.drawGlyph(ScreenLayout.sheet, 36,
						(statWidth + 323.0F) * ratio + left,
						149.0F * ratio + top - this.bounceOffset + 15.0F);
			} else {
				this.renderer.drawGlyph(ScreenLayout.sheet, 36,
						(statWidth + 323.0F) * ratio + left,
						149.0F * ratio + top + this.bounceOffset);
			}

			// For values of GameView.x other than 0 and 1, message keeps the stat text built above
			// and is drawn again here.
			switch (GameView.x) {
				case 0:
					if (this.screen.themeColor.themeIndex == 0) {
						message = "총기를 개조하여 조석의 공격력이 상승하였습니다. ";
						break;
					}
					message = "총기를 개조하여 애봉이의 공격력이 상승하였습니다. ";
					break;
				case 1:
					if (this.screen.themeColor.themeIndex == 0) {
						message = "Choseok’s AP increased with upgraded weapon.";
						break;
					}
					message = "Aebong’s AP increased with upgraded weapon.";
					break;
				default:
					break;
			}

			this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

			this.textRenderer.drawTextScaled(message,
					left + 313.0F * ratio,
					top + 230.0F * ratio,
					20, -1, ratio, ratio);

			// mode2 == 3 adds badgeImage at badgeAlpha. The OK button stays greyed until mode2
			// reaches 4.
			if (this.mode2 == 3) {
				this.renderer.drawSprite(this.badgeImage, 190.0F + left, 130.0F + top, this.badgeAlpha);
			}

			if (this.mode2 == 4) {
				this.screen.blockPanel.drawButton(GameView.commonImage, 59,
						left + 213.0F, top + 276.0F, 1000, 0);

				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);

				this.textRenderer.drawTextScaled(
						SkillIcons.OK_LABELS[GameView.x],
						ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F,
						ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F,
						20, -2,
						ScreenLayout.buttonScale, ScreenLayout.buttonScale);
			} else {
				// Dims the disabled button and its label. The tint must go back to 1.0 afterwards
				// or every later draw stays dimmed.
				Renderer.setTintColor(0.5F, 0.5F, 0.5F, 0.5F);

				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59,
						left + 213.0F * ratio, top + 276.0F * ratio, ratio);

				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);

				this.textRenderer.drawTextScaled(
						SkillIcons.OK_LABELS[GameView.x],
						(GameView.commonImage.frames[59].width / 2 + 213) * ratio + left,
						(GameView.commonImage.frames[59].height / 2 + 276) * ratio + top,
						20, -2, ratio, ratio);

				Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
		}
	}

	/**
	 * Shown when a slot opens at the captain level unlockLevels[slotIndex]. The OK button is
	 * enabled only when mode2 == 1; any other mode2 draws it greyed.
	 */
	private void drawLevelUpDialog(int slotIndex) {
		float ratio = this.scale / this.baseScale;
		this.drawBackdrop();
		float left = (this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
		float top = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, left, top, this.scale);
		this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
		switch (GameView.x) {
			case 0:
				this.textRenderer.drawTextScaled(
						"대장 레벨 " + this.screen.battlePanel.unlockLevels[slotIndex] + "달성!!",
						this.screen.screenWidth / 2,
						top + 108.0F * ratio,
						20, -1, ratio, ratio);

				this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

				this.textRenderer.drawTextScaled(
						"축하드립니다! 시나리오 슬롯이 오픈되었습니다.",
						this.screen.screenWidth / 2,
						top + 161.0F * ratio,
						20, -1, ratio, ratio);

				// The hero count is slotIndex + 2, so slot 0 allows 2 heroes and slot 1 allows 3.
				this.textRenderer.drawTextScaled(
						"다음 전투 진행 시 " + (slotIndex + 2) + "명의 히어로를 사용할 수 있습니다.",
						this.screen.screenWidth / 2,
						top + 193.0F * ratio,
						20, -1, ratio, ratio);
				break;

			case 1:
				this.textRenderer.drawTextScaled(
						"Captain Level " + this.screen.battlePanel.unlockLevels[slotIndex] + "Achieved!!",
						this.screen.screenWidth / 2,
						top + 108.0F * ratio,
						20, -1, ratio, ratio);

				this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

				this.textRenderer.drawTextScaled(
						"Congratulations! Scenario slot is now unlocked.",
						this.screen.screenWidth / 2,
						top + 161.0F * ratio,
						20, -1, ratio, ratio);

				this.textRenderer.drawTextScaled(
						"You can use " + (slotIndex + 2) + "heroes in the next battle.",
						this.screen.screenWidth / 2,
						top + 193.0F * ratio,
						20, -1, ratio, ratio);
				break;

			default:
				break;
		}

		if (this.mode2 == 1) {
			this.screen.blockPanel.drawButton(
					GameView.commonImage, 59,
					left + 213.0F,
					top + 255.0F,
					1000, 0);

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					SkillIcons.OK_LABELS[GameView.x],
					ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F,
					ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F,
					20, -2,
					ScreenLayout.buttonScale, ScreenLayout.buttonScale);

		} else {
			// The tint must be restored below. Otherwise everything drawn after this popup stays
			// at half brightness and half alpha.
			Renderer.setTintColor(0.5F, 0.5F, 0.5F, 0.5F);

			this.renderer.drawGlyphFlippedScaled(
					GameView.commonImage, 59,
					left + 213.0F * ratio,
					top + 255.0F * ratio,
					ratio);

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					SkillIcons.OK_LABELS[GameView.x],
					(GameView.commonImage.frames[59].width / 2 + 213) * ratio + left,
					(GameView.commonImage.frames[59].height / 2 + 255) * ratio + top,
					20, -2, ratio, ratio);

			Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}

	}

}
