package com.obreto.ms.kr.ui;

import com.obreto.ms.battle.BattleManager;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;

// Draws the exit, expansion and reward popups and the dimmed backdrop behind them.
public class PopupDialog {

	public static int frameCount;
	public static boolean enabled = false;
	public static int selectedIndex = -1;

	public int hoverIndex;

	boolean busy;

	public int state;

	private float scale;

	com.landetix.render.FrameSet atlas;

	public int mode2;
	public int counter;

	GameView game;
	GameScene screen;
	com.landetix.render.Renderer renderer;
	com.obreto.ms.battle.TextRenderer replayView;

	private float baseScale;

	/**
	 * Confirmation shown when leaving a battle. The message depends on BattleManager.matchType (0,
	 * 1 or 2) and GameView.language (0 or 1); any other value draws the panel and buttons with no
	 * message.
	 */
	private void drawExitConfirm() {
		// The panel itself is drawn at scale, but every offset inside it is in base units
		// multiplied by scaleFactor, so offsets stay in proportion to the panel.
		float scaleFactor = scale / baseScale;
		drawBackdrop();

		// centered background panel from frame 58
		float cx = (this.screen.screenWidth - GameView.commonImage.frames[58].width * scale) / 2;
		// Centres the panel vertically on y = 358. For example, a frame 400 high at scale 1 gives
		// py = 358 - 200 = 158.
		float py = 358 - GameView.commonImage.frames[58].height / 2 * scale;

		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, cx, py, scale);
		replayView.setTextStyle(1, 20, 40, 61, 109, 255);

		switch (BattleManager.matchType) {
			case 0:
				switch (GameView.language) {
					case 0:
						// The longer, multi-line match message starts at 134 rather than 144 so
						// that its extra lines still fit above the buttons.
						replayView.drawTextScaled("중간에 종료하면 기권패를 당하게 되며,$n점수와 연승을 모두 잃습니다.$n이대로 전투를 종료하시겠습니까?",
								screen.screenWidth / 2, py + 134f * scaleFactor, 20, -1, scaleFactor * 1.0F, scaleFactor * 1.0F);
						break;
					case 1:
						replayView.drawTextScaled("If you end this match during the battle,$nit will be counted as defeat$nand you'll lose all points and win streak record.$nProceed?",
								screen.screenWidth / 2, py + 134f * scaleFactor, 20, -1, scaleFactor * 1.0F, scaleFactor * 1.0F);
						break;
				}
				break;
			case 1:
				switch (GameView.language) {
					case 0:
						replayView.drawTextScaled("리플레이를 종료하시겠습니까?",
								screen.screenWidth / 2, py + 144f * scaleFactor, 20, -1, scaleFactor * 1.0F, scaleFactor * 1.0F);
						break;
					case 1:
						replayView.drawTextScaled("Do you want to finish replay?",
								screen.screenWidth / 2, py + 144f * scaleFactor, 20, -1, scaleFactor * 1.0F, scaleFactor * 1.0F);
						break;
				}
				break;
			case 2:
				switch (GameView.language) {
					case 0:
						replayView.drawTextScaled("친구와 대전을 종료하시겠습니까?",
								screen.screenWidth / 2, py + 144f * scaleFactor, 20, -1, scaleFactor * 1.0F, scaleFactor * 1.0F);
						break;
					case 1:
						replayView.drawTextScaled("Do you want to finish the friendly match?",
								screen.screenWidth / 2, py + 144f * scaleFactor, 20, -1, scaleFactor * 1.0F, scaleFactor * 1.0F);
						break;
				}
				break;
		}

		// Cancel / end buttons
		if (mode2 == 0) {
			replayView.setTextStyle(1, 20, 255, 255, 255, 255);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, cx + 110f * scaleFactor, py + 257f * scaleFactor, scaleFactor);
			replayView.setOutlineColor(0, 0, 0, 255);
			replayView.drawTextScaled(UiText.cancelLabel[GameView.language],
					cx + (110 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (257 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);

			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, cx + 317f * scaleFactor, py + 257f * scaleFactor, scaleFactor);
			replayView.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
				case 0:
					replayView.drawTextScaled("종료", cx + (317 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (257 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);
					break;
				case 1:
					replayView.drawTextScaled("end", cx + (317 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (257 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);
					break;
			}
		} else {
			replayView.setTextStyle(1, 20, 255, 255, 255, 255);
			// Offsets here are passed unscaled, unlike the mode2 == 0 branch. The label below is
			// centred on ScreenLayout.button* values rather than on cx/py.
			this.screen.blockPanel.drawButton(GameView.commonImage, 59, cx + 110f, py + 257f, 1000, 0);
			replayView.setOutlineColor(0, 0, 0, 255);
			// Reads ScreenLayout.button* as they stand right after the drawButton call above, so
			// each label must stay directly after its own button.
			replayView.drawTextScaled(UiText.cancelLabel[GameView.language],
					ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F, 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);

			this.screen.blockPanel.drawButton(GameView.commonImage, 59, cx + 317f, py + 257f, 1118, 0);
			replayView.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
				case 0:
					replayView.drawTextScaled("종료", ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F, 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
					break;
				case 1:
					replayView.drawTextScaled("end", ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F, 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
					break;
			}
		}
	}

	/**
	 * Panel from atlas frame 0. The cancel-position icon (frame 152) uses touch id 1000, the same
	 * id as the Cancel buttons in the other dialogs.
	 */
	private void drawHeaderFrame() {
		float scaleFactor = scale / baseScale;
		drawBackdrop();

		// atlas[0] centered panel
		float cx = (this.screen.screenWidth - atlas.frames[0].width * scale) / 2;
		float py = 358 - atlas.frames[0].height / 2 * scale;

		renderer.drawGlyphFlippedScaled(atlas, 0, cx, py, scale);

		if (mode2 == 0) {
			// frame 1 is only drawn for language 1
			switch (GameView.language) {
				case 1:
					renderer.drawGlyphFlippedScaled(atlas, 1, cx + 324f * scaleFactor, py + 403f * scaleFactor, scaleFactor);
					break;
			}
			renderer.drawGlyphFlippedScaled(ScreenLayout.iconAtlas, 152, cx - 86f * scaleFactor, py + 386f * scaleFactor, scaleFactor);
		} else {
			// Draw via block panel with touch ids
			switch (GameView.language) {
				case 1:
					this.screen.blockPanel.drawButton(atlas, 1, cx + 324f, py + 403f, 1121, 0);
					break;
			}
			this.screen.blockPanel.drawButton(ScreenLayout.iconAtlas, 152, cx - 86f, py + 386f, 1000, 0);
		}
	}

	/**
	 * Reward notice for reaching 30 stars in a chapter. The mode line says Normal only when
	 * ChapterInfo.mode is 0 and says Hell for every other value.
	 */
	private void drawRewardDialog() {
		float scaleFactor = scale / baseScale;
		drawBackdrop();

		// panel background and reward image
		float cx = (this.screen.screenWidth - GameView.commonImage.frames[58].width * scale) / 2;
		float py = 358 - GameView.commonImage.frames[58].height / 2 * scale;

		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, cx, py, scale);
		renderer.drawGlyphFlippedScaled(screen.guildPanel.heroPanel, 33, cx + 232f * scaleFactor, py + 51f * scaleFactor, scaleFactor);

		replayView.setTextStyle(1, 20, 40, 61, 109, 255);

		switch (GameView.language) {
			case 0:
				replayView.drawTextScaled("축하드립니다!", cx + 299f * scaleFactor, py + 190f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				if (ChapterInfo.mode == 0) {
					// clearableIndex is zero-based, so index 0 is shown as chapter 1.
					replayView.drawTextScaled("일반모드 " + (ChapterInfo.clearableIndex + 1) + "번 챕터 30별을 달성하여 보상을 받았습니다.",
							cx + 299f * scaleFactor, py + 213f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				} else {
					replayView.drawTextScaled("헬모드 " + (ChapterInfo.clearableIndex + 1) + "번 챕터 30별을 달성하여 보상을 받았습니다.",
							cx + 299f * scaleFactor, py + 213f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				}
				replayView.drawTextScaled("수신함에서 보상을 확인하세요~!",
						cx + 299f * scaleFactor, py + 236f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				break;
			case 1:
				replayView.drawTextScaled("Congratulations. You’ve received a reward ",
						cx + 299f * scaleFactor, py + 190f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				if (ChapterInfo.mode == 0) {
					replayView.drawTextScaled("after collecting 30 stars in chapter " + (ChapterInfo.clearableIndex + 1) + " from Normal Mode.",
							cx + 299f * scaleFactor, py + 213f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				} else {
					replayView.drawTextScaled("after collecting 30 stars in chapter " + (ChapterInfo.clearableIndex + 1) + " from Hell Mode.",
							cx + 299f * scaleFactor, py + 213f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				}
				replayView.drawTextScaled("Please check your mailbox to claim the reward.",
						cx + 299f * scaleFactor, py + 236f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				break;
		}

		// Unlike the other dialogs, this one tests mode2 == 1. Any other value, including 0, draws
		// a dimmed OK button with no touch id.
		if (mode2 == 1) {
			// Active OK button
			this.screen.blockPanel.drawButton(GameView.commonImage, 59, cx + 213f, py + 276f, 999, 0);
			replayView.setTextStyle(1, 20, 255, 255, 255, 255);
			replayView.setOutlineColor(0, 0, 0, 255);
			replayView.drawTextScaled(UiText.okLabel[GameView.language],
					ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F, 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
		} else {
			// Dimmed OK button
			com.landetix.render.Renderer.setTint(0.5F, 0.5F, 0.5F, 0.5F);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, cx + 213f * scaleFactor, py + 276f * scaleFactor, scaleFactor);
			replayView.setTextStyle(1, 20, 255, 255, 255, 255);
			replayView.setOutlineColor(0, 0, 0, 255);
			replayView.drawTextScaled(UiText.okLabel[GameView.language],
					cx + (213 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (276 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);
			com.landetix.render.Renderer.setTint(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	/**
	 * Inventory expansion prompt. hoverIndex 0 selects the hero inventory; every other value
	 * selects the rune inventory.
	 */
	private void drawExpandDialog() {
		float scaleFactor = scale / baseScale;
		drawBackdrop();

		float cx = (this.screen.screenWidth - GameView.commonImage.frames[58].width * scale) / 2;
		float py = 358 - GameView.commonImage.frames[58].height / 2 * scale;
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, cx, py, scale);

		replayView.setTextStyle(1, 24, 40, 61, 109, 255);

		// Title based on language
		String titleText;
		switch (GameView.language) {
			case 0:
				if (hoverIndex == 0) {
					titleText = "히어로 인벤토리 확장";
				} else {
					titleText = "룬 인벤토리 확장";
				}
				replayView.drawTextScaled(titleText, cx + 299f * scaleFactor, py + 80f * scaleFactor, 20, -1, scaleFactor, scaleFactor);

				// Max limit ranges
				replayView.setTextStyle(1, 20, 40, 61, 109, 255);
				if (hoverIndex == 0) {
					// Shows the current maximum and the maximum after one expansion, which always
					// adds 20. For example, heroSlotMax 100 is shown as "100 -> 120".
					String heroRangeText = "최대치 : " + screen.themeColor.heroSlotMax + " -> " + (screen.themeColor.heroSlotMax + 20);
					replayView.drawTextScaled(heroRangeText, cx + 299f * scaleFactor, py + 124f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
					replayView.drawTextScaled("히어로 인벤토리를 확장하시겠습니까?",
							cx + 299f * scaleFactor, py + 205f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				} else {
					String runeRangeText = "최대치 : " + screen.themeColor.runeSlotMax + " -> " + (screen.themeColor.runeSlotMax + 20);
					replayView.drawTextScaled(runeRangeText, cx + 299f * scaleFactor, py + 124f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
					replayView.drawTextScaled("룬 인벤토리를 확장하시겠습니까?",
							cx + 299f * scaleFactor, py + 205f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				}
				break;
			case 1:
				if (hoverIndex == 0) {
					titleText = "Expand Hero Inventory";
				} else {
					titleText = "Expand Rune Inventory";
				}
				replayView.drawTextScaled(titleText, cx + 299f * scaleFactor, py + 80f * scaleFactor, 20, -1, scaleFactor, scaleFactor);

				replayView.setTextStyle(1, 20, 40, 61, 109, 255);
				if (hoverIndex == 0) {
					String heroRangeText = "Max : " + screen.themeColor.heroSlotMax + " -> " + (screen.themeColor.heroSlotMax + 20);
					replayView.drawTextScaled(heroRangeText, cx + 299f * scaleFactor, py + 124f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
					replayView.drawTextScaled("Do you want to expand the hero inventory?",
							cx + 299f * scaleFactor, py + 205f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				} else {
					String runeRangeText = "Max : " + screen.themeColor.runeSlotMax + " -> " + (screen.themeColor.runeSlotMax + 20);
					replayView.drawTextScaled(runeRangeText, cx + 299f * scaleFactor, py + 124f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
					replayView.drawTextScaled("Do you want to expand the rune inventory?",
							cx + 299f * scaleFactor, py + 205f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				}
				break;
		}

		// Cost and buttons
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, cx + 258f * scaleFactor, py + 145f * scaleFactor, 0.3F * scaleFactor);
		// hoverIndex indexes expandCost directly, so it must lie within that array's bounds. The
		// cost is formatted with thousands separators.
		replayView.drawTextScaled(MiscUtils.formatWithCommas(Prices.expandCost[hoverIndex]),
				cx + 320f * scaleFactor, py + 162f * scaleFactor, 20, -1, scaleFactor, scaleFactor);

		if (mode2 == 0) {
			replayView.setTextStyle(1, 20, 255, 255, 255, 255);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, cx + 119f * scaleFactor, py + 253f * scaleFactor, scaleFactor);
			replayView.setOutlineColor(0, 0, 0, 255);
			replayView.drawTextScaled(UiText.cancelLabel[GameView.language],
					cx + (119 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (253 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);

			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, cx + 309f * scaleFactor, py + 253f * scaleFactor, scaleFactor);
			replayView.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
				case 0:
					replayView.drawTextScaled("확장", cx + (309 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (253 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);
					break;
				case 1:
					replayView.drawTextScaled("Expand", cx + (309 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (253 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);
					break;
			}
		} else {
			replayView.setTextStyle(1, 20, 255, 255, 255, 255);
			this.screen.blockPanel.drawButton(GameView.commonImage, 59, cx + 119f, py + 253f, 1000, 0);
			replayView.setOutlineColor(0, 0, 0, 255);
			replayView.drawTextScaled(UiText.cancelLabel[GameView.language],
					ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F, 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);

			this.screen.blockPanel.drawButton(GameView.commonImage, 59, cx + 309f, py + 253f, 1130, 0);
			replayView.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
				case 0:
					replayView.drawTextScaled("확장", ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F, 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
					break;
				case 1:
					replayView.drawTextScaled("Expand", ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F, 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
					break;
			}
		}
	}

	/**
	 * Dims the whole screen behind a popup, but only while dialogPanel has no active id (-1). Each
	 * dialog calls this first so that its panel is drawn on top of the dimming.
	 */
	private void drawBackdrop() {
		if (this.screen.dialogPanel.activeId == -1) {
			this.renderer.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
			// Covers a fixed 1200 x 720 area at 70% opaque black, independent of screenWidth.
			this.renderer.drawRect(0.0f, 0.0f, 1200.0f, 720.0f);
		}
	}
}
