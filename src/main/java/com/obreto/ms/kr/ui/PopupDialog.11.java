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
import com.obreto.ms.battle.UnitData;

/**
 * Draws the training, sell, transform and reselect popups. The GameView.sceneId switches pick
 * Korean (0) or English (1) text. Any other id leaves the text undrawn.
 */
public class PopupDialog {
	public int state;
	public int mode;
	public static int selectedIndex = -1;
	GameScene screen;
	public int frame;
	public int badgeIndex;
	public int mode2;
	private int selectedCount;
	private float elapsed;
	private float baseScale;
	private float scale;
	public int badgeAlpha;
	private float bounce;
	public static int animTimer2;
	public int animTimer;
	private int[][] stats;
	private int[] indices;
	public int columnCount;
	Sprite animation;
	Sprite badgeImage;
	FrameSet atlas;
	Renderer renderer;
	TextRenderer textRenderer;

	/**
	 * Modes 4 to 6 each map to one character. mode2 below 2 shows training progress. 2 and up
	 * shows the result, where 2 adds the badge animation and 3 shows the button.
	 */
	private void drawTrainingPopup() {
		float scaleRatio = scale / baseScale;
		// Maps modes 4, 5 and 6 to 0, 1 and 2 for skillTexts and heroPanel.sprites. Any other mode
		// would index out of range.
		int classIndex = mode - 4;

		drawBackdrop();

		// Centres frame 58 across the screen and around y = 358. A 1280 wide screen, a 600 wide
		// frame and scale 1 give info_x = 340.
		float info_x = (screen.screenWidth - (float) GameView.commonImage.frames[58].width * scale) / 2.0F;
		float info_y = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, info_x, info_y, scale);

		if (mode2 < 2) {
			// Scales the animation about the point (600, 350). A ratio of 1 draws it at (0, 0) and
			// a ratio of 0.5 draws it at (300, 175).
			renderer.drawSpriteScaled(animation, 600 - 600 * scaleRatio, 350 - 350 * scaleRatio, frame, scaleRatio);
			switch (GameView.sceneId) {
			case 0:
				switch (mode) {
				case 4:
					textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
					textRenderer.drawTextScaled("태양이", info_x + (299) * scaleRatio, info_y + (270) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					textRenderer.drawTextScaled("어스퀘이크 훈련중...", info_x + (305) * scaleRatio, info_y + (315) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				case 5:
					textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
					textRenderer.drawTextScaled("센세이션", info_x + (299) * scaleRatio, info_y + (270) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					textRenderer.drawTextScaled("사자후 훈련중...", info_x + (305) * scaleRatio, info_y + (315) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				case 6:
					textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
					textRenderer.drawTextScaled("행봉이", info_x + (299) * scaleRatio, info_y + (270) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					textRenderer.drawTextScaled("아쿠아 스플린트 훈련중...", info_x + (305) * scaleRatio, info_y + (315) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				}
				break;
			case 1:
				switch (mode) {
				case 4:
					textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
					textRenderer.drawTextScaled("Sunny", info_x + (299) * scaleRatio, info_y + (270) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					textRenderer.drawTextScaled("Training earthquake skill…", info_x + (305) * scaleRatio, info_y + (315) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;

				case 5:
					textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
					textRenderer.drawTextScaled("Sensation", info_x + (299) * scaleRatio, info_y + (270) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					textRenderer.drawTextScaled("Training roaring skill…", info_x + (305) * scaleRatio, info_y + (315) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;

				case 6:
					textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
					textRenderer.drawTextScaled("Hengbong", info_x + (299) * scaleRatio, info_y + (270) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					textRenderer.drawTextScaled("Training aqua spray...", info_x + (305) * scaleRatio, info_y + (315) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				}
				break;
			}

			// 훈련 게이지 하단
			renderer.drawGlyphFlippedScaled(MenuScreen.atlas, 37, info_x + (181) * scaleRatio, info_y + (282) * scaleRatio, scaleRatio);

			// The gauge fills in proportion to animTimer over 185. A timer of 185 fills the whole
			// frame width, and 92.5 fills half.
			float width = (float) (MenuScreen.atlas.frames[38].width * animTimer / 185.0F);

			renderer.drawGlyphQuad(MenuScreen.atlas, 38, info_x + (182) * scaleRatio, info_y + (284) * scaleRatio, 0, 0, width * scaleRatio, MenuScreen.atlas.frames[38].height
					* scaleRatio);
		} else {
			textRenderer.setTextStyle(1, 23, 40, 61, 109, 255);
			switch (GameView.sceneId) {
			case 0:
				textRenderer.drawTextScaled("훈련에 성공하였습니다.", info_x + (309) * scaleRatio, info_y + (44) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
				break;
			case 1:
				textRenderer.drawTextScaled("Training successful.", info_x + (309) * scaleRatio, info_y + (44) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
				break;
			}

			textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
			// Indexed by language, character and badgeIndex, so badgeIndex must fit the row for
			// this character.
			textRenderer.drawTextScaled("\"" + SkillIcons.skillTexts[GameView.sceneId][classIndex][badgeIndex] + "\"", info_x + (309) * scaleRatio, info_y + (86) * scaleRatio, 20,
					-1, scaleRatio, scaleRatio);

			renderer.drawSpriteFlipped(screen.heroPanel.sprites[classIndex], info_x + (409), info_y + (223), frame);

			switch (GameView.sceneId) {
			case 0:
				switch (mode) {
				case 4:
					textRenderer.drawTextScaled("태양이", info_x + (404) * scaleRatio, info_y + (245) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				case 5:
					textRenderer.drawTextScaled("센세이션", info_x + (404) * scaleRatio, info_y + (245) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				case 6:
					textRenderer.drawTextScaled("행봉이", info_x + (404) * scaleRatio, info_y + (245) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				}
				break;
			case 1:
				switch (mode) {
				case 4:
					textRenderer.drawTextScaled("Sunny", info_x + (404) * scaleRatio, info_y + (245) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				case 5:
					textRenderer.drawTextScaled("Sensation", info_x + (404) * scaleRatio, info_y + (245) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				case 6:
					textRenderer.drawTextScaled("Hengbong", info_x + (404) * scaleRatio, info_y + (245) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				}
				break;
			}
			String statText;

			// stats[n][0] is the old value and stats[n][1] the new one. The number after the
			// marker is their difference.
			statText = StatLabels.attackLabels[GameView.sceneId] + " " + stats[0][0] + " $09+ ";
			statText = statText + (stats[0][1] - stats[0][0]);
			textRenderer.drawTextScaled(statText, info_x + (106) * scaleRatio, info_y + (145) * scaleRatio, 0, -1, scaleRatio, scaleRatio);

			float width = (float) TextRenderer.measureStyledWidth(statText, -1.0F) + 5.0F;
			// Turns bounce into a triangle wave. Values up to 7 are used as they are, and above 7
			// the offset is 15 - bounce, so 10 gives 5.
			if (bounce > 7.0F)
				renderer.drawSprite(MenuScreen.atlas, 36, info_x + (106 + width) * scaleRatio, info_y + 138 * scaleRatio - bounce + 15.0F);
			else {
				renderer.drawSprite(MenuScreen.atlas, 36, info_x + (106 + width) * scaleRatio, info_y + 138 * scaleRatio + bounce);
			}

			statText = StatLabels.healthLabels[GameView.sceneId] + " " + stats[1][0] + " $09+ ";
			statText = statText + (stats[1][1] - stats[1][0]);
			textRenderer.drawTextScaled(statText, info_x + (106) * scaleRatio, info_y + (180) * scaleRatio, 0, -1, scaleRatio, scaleRatio);

			width = TextRenderer.measureStyledWidth(statText, -1.0F) + 5.0F;
			if (bounce > 7.0F)
				renderer.drawSprite(MenuScreen.atlas, 36, info_x + (106 + width) * scaleRatio, info_y + (173) * scaleRatio - bounce + 15.0F);
			else {
				renderer.drawSprite(MenuScreen.atlas, 36, info_x + (106 + width) * scaleRatio, info_y + (173) * scaleRatio + bounce);
			}
			switch (GameView.sceneId) {
			case 0:
				statText = "소비개껌 " + stats[2][0];
				break;
			case 1:
				statText = "Dog Chew Cost " + stats[2][0];
				break;
			}

			// The cost row only shows a difference and an arrow when the cost changed. Otherwise
			// it shows the plain value.
			if (stats[2][0] != stats[2][1]) {
				statText = statText + " $09+ ";
				statText = statText + (stats[2][1] - stats[2][0]);

				textRenderer.drawTextScaled(statText, info_x + (106) * scaleRatio, info_y + (215) * scaleRatio, 0, -1, scaleRatio, scaleRatio);

				width = TextRenderer.measureStyledWidth(statText, -1.0F) + 5.0F;
				if (bounce > 7.0F)
					renderer.drawSprite(MenuScreen.atlas, 36, info_x + (106 + width) * scaleRatio, info_y + (208) * scaleRatio - bounce + 15.0F);
				else
					renderer.drawSprite(MenuScreen.atlas, 36, info_x + (106 + width) * scaleRatio, info_y + (208) * scaleRatio + bounce);
			} else {
				textRenderer.drawTextScaled(statText, info_x + (106) * scaleRatio, info_y + (215) * scaleRatio, 0, -1, scaleRatio, scaleRatio);
			}

			if (mode2 == 2) {
				renderer.drawAnimation(badgeImage, info_x + (406), info_y + (130), badgeAlpha);
			}

			if (mode2 == 3) {
				// The label below is centred on the MenuScreen.lastFrame box, not on local
				// offsets. Keep it directly after this drawFrame call.
				screen.blockPanel.drawFrame(GameView.commonImage, 59, info_x + 213, info_y + 276, 1000, 0);

				textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);

				textRenderer.drawTextScaled(SkillIcons.iconNames[GameView.sceneId], MenuScreen.lastFrameX + MenuScreen.lastFrameWidth / 2.0F,
						MenuScreen.lastFrameY + MenuScreen.lastFrameHeight / 2.0F, 20, -2, MenuScreen.lastFrameScale, MenuScreen.lastFrameScale);
			} else {
				// Tint is static renderer state. It dims the inactive button and must be reset to
				// white afterwards, or every later draw stays dimmed.
				Renderer.setTintColor(0.5F, 0.5F, 0.5F, 0.5F);
				renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, info_x + (213) * scaleRatio, info_y + (276) * scaleRatio, scaleRatio);
				textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);

				textRenderer.drawTextScaled(SkillIcons.iconNames[GameView.sceneId],
						(float) info_x + (float) (GameView.commonImage.frames[59].width / 2 + 213) * scaleRatio,
						(float) info_y + (float) (GameView.commonImage.frames[59].height / 2 + 276) * scaleRatio, 20, -2, scaleRatio, scaleRatio);

				Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
		}
	}

	/**
	 * Adds itemIndex to the sell list, or removes it if already present, so the list never holds
	 * duplicates. At most 20 entries are kept.
	 */
	private void toggleSellItem(int itemIndex) {
		int itemFound = 0;
		for (int i = 0; i < selectedCount; i++) {
			if (indices[i] == itemIndex) {
				itemFound = 1;
			}
			// From the match onwards, each entry takes the next one's value, which closes the gap.
			// The i < 19 bound stops the read at indices[19]. For [3, 7, 9] with 7 removed, this
			// gives [3, 9] once the count drops.
			if (itemFound != 0 && i < 19) {
				indices[i] = indices[(i + 1)];
			}
		}
		// On a miss, the index is appended if fewer than 20 are selected. When the list is full, a
		// notice is shown instead and nothing changes.
		if (itemFound != 0)
			selectedCount -= 1;
		else if (selectedCount < 20) {
			indices[selectedCount] = itemIndex;
			selectedCount += 1;
		} else {
			switch (GameView.sceneId) {
			case 0:
				GameScene.showNotice("20개까지 판매할 수 있습니다.", 1);
				break;
			case 1:
				GameScene.showNotice("You can sell up to 20 pieces.", 1);
				break;
			}
		}

	}

	private void drawTransformPopup() {
		float scaleRatio = scale / baseScale;

		drawBackdrop();

		float info_x = (screen.screenWidth - (float) GameView.commonImage.frames[58].width * scale) / 2.0F;
		float info_y = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, info_x, info_y, scale);

		// Set before drawing the animation. The badge below reads SpriteDrawer.markedX and markedY
		// after that draw, so the order must stay.
		SpriteDrawer.markedFrame = this.stats[0][1];
		renderer.drawSpriteScaled(animation, info_x + (296) * scaleRatio, info_y + (237) * scaleRatio, frame, scaleRatio);

		if (mode2 == 1) {
			renderer.drawAnimation(badgeImage, SpriteDrawer.markedX, SpriteDrawer.markedY + 20f, badgeAlpha);
		}
		textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);

		String statText = "";
		switch (GameView.sceneId) {
		case 0:
			// Shows the step from one less than stats[0][0] to stats[0][0]. A value of 5 reads as
			// 4 to 5.
			statText = "$09" + (stats[0][0] - 1) + "성$12에서 $09" + stats[0][0] + "성$12으로 변신했습니다.";
			break;
		case 1:
			statText = "Transformed from$09" + (stats[0][0] - 1) + "★$12 to $09" + stats[0][0] + "★.";
			break;
		}

		textRenderer.drawTextScaled(statText, info_x + (301) * scaleRatio, info_y + (253) * scaleRatio, 20, -1, scaleRatio, scaleRatio);

		if (mode2 == 2) {
			screen.blockPanel.drawFrame(GameView.commonImage, 59, info_x + 213, info_y + 276, 1005, 0);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(SkillIcons.iconNames[GameView.sceneId], MenuScreen.lastFrameX + MenuScreen.lastFrameWidth / 2.0F,
					MenuScreen.lastFrameY + MenuScreen.lastFrameHeight / 2.0F, 20, -2, MenuScreen.lastFrameScale, MenuScreen.lastFrameScale);
		} else {
			Renderer.setTintColor(0.5F, 0.5F, 0.5F, 0.5F);

			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, info_x + (213) * scaleRatio, info_y + (276) * scaleRatio, scaleRatio);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);

			textRenderer.drawTextScaled(SkillIcons.iconNames[GameView.sceneId], info_x + (float) (GameView.commonImage.frames[59].width / 2 + 213) * scaleRatio,
					info_y + (float) (GameView.commonImage.frames[59].height / 2 + 276) * scaleRatio, 20, -2, scaleRatio, scaleRatio);

			Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	private void drawReselectPopup() {
		float scaleRatio = scale / baseScale;
		drawBackdrop();

		float info_x = (screen.screenWidth - (float) GameView.commonImage.frames[58].width * scale) / 2.0F;
		float info_y = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, info_x, info_y, scale);

		// Clips the scrolling slot strip to the popup window. resetProjection below ends the
		// clipping before the frame on top is drawn.
		renderer.setViewport((int) info_x + (int) (29 * scaleRatio), (int) info_y + (int) (30 * scaleRatio), (int) (533 * scaleRatio), (int) (188 * scaleRatio));

		// Declared outside the loop, so a fade value carries over to later slots and to the glow
		// below.
		float c = 1.0F;
		for (int j = 0; j < 12; j++) {
			// Only the chosen slot, where j % 6 equals animTimer2, stays lit. In mode2 2 the
			// others fade from 1 to 0 over animTimer 11 to 20. In mode2 3 they are drawn with zero
			// tint.
			if ((this.mode2 == 2) && (j % 6 != this.animTimer2)) {
				if ((this.animTimer > 10) && (this.animTimer <= 20)) {
					c = 1.0F - (this.animTimer - 10) * 0.1F;
				}
				Renderer.setTintColor(c, c, c, c);
			} else if ((this.mode2 == 3) && (j % 6 != this.animTimer2)) {
				Renderer.setTintColor(0.0F, 0.0F, 0.0F, 0.0F);
			}
			// Slots are 150 units apart and start at -75. The 12 slots cycle the six glyphs twice
			// and are shifted left by elapsed.
			float slotX = (j * 150 - 75) * scaleRatio;
			slotX = info_x + slotX - elapsed;
			renderer.drawGlyphFlippedScaled(atlas, j % 6, slotX, info_y + (37) * scaleRatio, scaleRatio);
			if (this.mode2 == 2) {
				if ((this.animTimer > 10) && (this.animTimer < 20)) {
					Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
				}
			} else if (this.mode2 == 3)
				Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		renderer.resetProjection();
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 57, info_x + (264) * scaleRatio, info_y + (-25) * scaleRatio, scaleRatio);
		if (this.mode2 == 2) {
			// The glow rises over animTimer 0 to 9 and falls over 10 to 19. For example, 5 gives
			// 0.5 and 15 gives 0.5.
			if (this.animTimer < 10)
				c = 0.1F * this.animTimer;
			else if (this.animTimer < 20) {
				c = 1.0F - (this.animTimer - 10) * 0.1F;
			}
			Renderer.setTintColor(c, c, c, c);
			renderer.drawSprite(screen.battlePanel.frameSet, 23, 220 + info_x, 33 + info_y);
			// Additive blending (GL_ONE, GL_ONE) lets the rotating glow brighten what lies under
			// it. Its angle grows by 0.08 per animTimer step.
			GLES11.glBlendFunc(1, 1);
			renderer.drawGlyphFlippedQuad(screen.battlePanel.frameSet, 22, info_x + 297, info_y + 119, screen.battlePanel.frameSet.frames[22].width / 2, screen.battlePanel.frameSet.frames[22].height / 2,
					0.0F, 0.08F * this.animTimer);
			// Restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA so later sprites blend normally.
			GLES11.glBlendFunc(1, GLES11.GL_ONE_MINUS_SRC_ALPHA);
			Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		} else if (this.mode2 == 3) {
			textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
			String label = SkillIcons.skillLabels[GameView.sceneId][this.animTimer2];

			textRenderer.drawTextScaled(label, info_x + (297) * scaleRatio, info_y + (231) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
		}
		String statText = "";
		if (this.mode2 <= 2) {
			Renderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
			renderer.drawGlyphFlippedScaled(screen.battlePanel.frameSet, 26, info_x + (76) * scaleRatio, info_y + (257) * scaleRatio, scaleRatio);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			// levelCodes is indexed by stats[0][0] - 4, so stats[0][0] must be at least 4.
			statText = MiscUtils.formatWithCommas(SkillIcons.levelCodes[(this.stats[0][0] - 4)][0]);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, info_x + (184) * scaleRatio, info_y + (261) * scaleRatio, scaleRatio * 0.4F);

			textRenderer.drawTextScaled(statText, info_x + (256) * scaleRatio, info_y + (284) * scaleRatio, 20, -1, scaleRatio, scaleRatio);

			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, info_x + (344) * scaleRatio, info_y + (257) * scaleRatio, scaleRatio);

			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(SkillIcons.iconNames[GameView.sceneId], info_x + (float) (GameView.commonImage.frames[59].width / 2 + 344) * scaleRatio,
					info_y + (float) (GameView.commonImage.frames[59].height / 2 + 257) * scaleRatio, 20, -2, scaleRatio, scaleRatio);

			Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		} else {
			screen.blockPanel.drawFrame(screen.battlePanel.frameSet, 26, info_x + (76), info_y + (257), 1007, 0);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			statText = MiscUtils.formatWithCommas(SkillIcons.levelCodes[(this.stats[0][0] - 4)][0]);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, MenuScreen.lastFrameX + (108) * MenuScreen.lastFrameScale, MenuScreen.lastFrameY + (4) * MenuScreen.lastFrameScale,
					MenuScreen.lastFrameScale * 0.4F);
			textRenderer.drawTextScaled(statText, MenuScreen.lastFrameX + (180) * MenuScreen.lastFrameScale, MenuScreen.lastFrameY + (27) * MenuScreen.lastFrameScale, 20, -1,
					MenuScreen.lastFrameScale, MenuScreen.lastFrameScale);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			screen.blockPanel.drawFrame(GameView.commonImage, 59, info_x + (344), info_y + (257), 1006, 0);

			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(SkillIcons.iconNames[GameView.sceneId], MenuScreen.lastFrameX + MenuScreen.lastFrameWidth / 2.0F,
					MenuScreen.lastFrameY + MenuScreen.lastFrameHeight / 2.0F, 20, -2, MenuScreen.lastFrameScale, MenuScreen.lastFrameScale);
		}

		textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);

		switch (GameView.sceneId) {
		case 0:
			statText = "능력치 '재 선택'은 이 창이 닫히면 바꿀 수 없습니다.";
			break;
		case 1:
			statText = "You can’t  Reselect after you close this screen.";
			break;
		}

		textRenderer.drawTextScaled(statText, info_x + (297) * scaleRatio, info_y + (328) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
	}

	/**
	 * Adds the tier cost of every selected unit, so an empty selection gives 0.
	 */
	private int sumSellPrice() {
		int totalPrice = 0;
		for (int i = 0; i < selectedCount; i++) {
			// The unit code splits into two indices. Code 2015 reads tileSets[15][2].
			UnitData unit = GameView.tileSets[((screen.inventoryPanel.unitViews.get(indices[i])).code % 1000)][((screen.inventoryPanel.unitViews.get(indices[i])).code / 1000)];
			totalPrice += SkillIcons.tierCosts[unit.tier];
		}
		return totalPrice;
	}
}
