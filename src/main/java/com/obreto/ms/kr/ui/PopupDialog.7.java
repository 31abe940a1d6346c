package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.Renderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TextRenderer;
import com.obreto.ms.kr.battle3.StaticTables;

public class PopupDialog {
	public static int baseIndex;
	public static int selectedIndex = -1;
	boolean CountUp;
	public int mode;
	private float scale;
	private float animTimer;
	private float countdownTimer;
	private boolean active;
	private float normalScale;
	FrameSet atlas;
	public int mode2;
	GameView game;
	GameScene screen;
	Renderer renderer;
	TextRenderer textRenderer;
	ItemSorter cookieList;

	private int[][] stats;
	private boolean[] flags;

	private void drawEndDialog() {
		// k is the current scale relative to normalScale, so the text and buttons grow along with
		// the panel's opening animation.
		float k = this.scale / this.normalScale;
		drawBackdrop();
		// The panel is centred horizontally, and vertically around y 358.
		float h = (this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
		float g = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, h, g, this.scale);
		this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		// Language 0 shows Korean text and 1 shows English. Any other value draws no message.
		switch (GameView.language) {
		case 0:
			this.textRenderer.drawTextScaled("지금 종료하면 공격이 반영되지 않으며,$n 소모한 입장권은 돌려받을 수 없습니다. $n종료하시겠습니까?", this.screen.screenWidth / 2, g + 134.0F * k, 20, -1, k, k);
			break;
		case 1:
			this.textRenderer.drawTextScaled("Your attack progress will not be applied  $nif you end the game right now. Also, $n your ticket will not get refunded. Proceed? ", this.screen.screenWidth / 2, g + 134.0F * k, 20, -1, k, k);
		default:
			break;
		}
		// In mode2 0 the buttons are only drawn as glyphs. Otherwise they are live buttons with
		// ids 1000 and 1665.
		if (this.mode2 == 0) {
			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, h + 110.0F * k, g + 257.0F * k, k);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(SkillIcons.buttonLabels[GameView.language], h + (110 + GameView.commonImage.frames[59].width / 2) * k, g + (257 + GameView.commonImage.frames[59].height / 2) * k, 20, -2, k, k);
			this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, h + 317.0F * k, g + 257.0F * k, k);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				this.textRenderer.drawTextScaled("종료", (317 + GameView.commonImage.frames[59].width / 2) * k + h, (257 + GameView.commonImage.frames[59].height / 2) * k + g, 20, -2, k, k);
				break;
			case 1:
				this.textRenderer.drawTextScaled("end", (317 + GameView.commonImage.frames[59].width / 2) * k + h, (257 + GameView.commonImage.frames[59].height / 2) * k + g, 20, -2, k, k);
			default:
				break;
			}
		} else {
			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.screen.blockPanel.drawButton(GameView.commonImage, 59, h + 110.0F, g + 257.0F, 1000, 0);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			// This label reads ScreenLayout.button* immediately after its drawButton call. Both
			// labels read the same fields, so each label must stay right after its own button.
			this.textRenderer.drawTextScaled(SkillIcons.buttonLabels[GameView.language], ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F, 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
			this.screen.blockPanel.drawButton(GameView.commonImage, 59, h + 317.0F, g + 257.0F, 1665, 0);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				this.textRenderer.drawTextScaled("종료", ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F, 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
				break;
			case 1:
				this.textRenderer.drawTextScaled("end", ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0F, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0F, 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
			default:
				break;
			}
		}
	}

	public int animTimer2;
	private void updateTimer() {
		
		// dt is countdownTimer/20 capped at 60, e.g. 600 gives 30 and 2000 gives 60. Below 1 the
		// whole remainder is used, so countdownTimer lands on exactly 0 rather than creeping
		// toward it.
		float dt = 60.0F;
		if (this.countdownTimer < 1.0F) {
			dt = this.countdownTimer;
		} else {
			float dt2 = this.countdownTimer / 20.0F;
			if (!(dt2 >= 60.0F))
				dt = dt2;
		}
		this.animTimer += dt;
		// animTimer wraps at 900, which is three whole 300-unit sound cycles, so the tick test
		// below keeps its phase across the wrap.
		if (this.animTimer > 900.0F) {
			this.animTimer -= 900.0F;
		}
		this.countdownTimer -= dt;
		// plays the tick sound once each time the timer leaves the start of a 300-unit cycle
		if (this.animTimer % 300.0F < 20.0F) {
			CountUp = true;
		} else if (CountUp) {
			Sound.PlayEffSnd(16);
			CountUp = false;
		}
		
		// When the countdown runs out, mode2 switches to 2, the finish sound plays and animTimer2
		// is reset to baseIndex.
		if (this.countdownTimer <= 0.0F) {
			this.mode2 = 2;
			Sound.PlayEffSnd(17);
			this.animTimer2 = baseIndex;
		}
	}

	/**
	 * Maps a remaining-HP ratio to a reward multiplier: the lower the ratio, the larger the
	 * multiplier. 0 or less gives 1.0, 0.2 gives 0.9 and 0.5 gives 0.6. Anything above 0.7 gives
	 * 0, so no reward.
	 */
	private float fitScale(float tmp) {
		if (tmp <= 0.0F)
			return 1.0F; 
		if (tmp <= 0.15F)
			return 0.95F; 
		if (tmp <= 0.3F)
			return 0.9F; 
		if (tmp <= 0.45F)
			return 0.8F; 
		if (tmp <= 0.7F)
			return 0.6F;
		return 0.0F;
	}

	/**
	 * Hit-tests a 4-column grid whose first cell starts at 336,229, with each cell 129x134 and
	 * shifted up by the scroll offset. Returns the item id, or -1 while a button is held or when
	 * nothing is hit.
	 */
	private int getItemIndexAtPos(float px, float py) {
		if (this.screen.blockPanel.pressedId != -1)
			return -1; 
		for (int i = 0; i < cookieList.position; i++) {
			float px2 = 336.0F + i % 4 * cookieList.cellSize[0];
			float py2 = 229.0F + i / 4 * cookieList.cellSize[1] - cookieList.scrollOffset[0];
			// Skips cells scrolled past the top edge at y 100 and cells starting at or below the
			// bottom of the view.
			if (py2 + 113.0F <= 100.0F)
				continue; 
			if (py2 >= (229 + cookieList.viewHeight))
				continue; 
			if (MiscUtils.isPointInRect(px2, py2, 129.0F, 134.0F, px, py))
				return cookieList.itemIds[i];
		}
		return -1;
	}

	/**
	 * Draws six offers 157 units apart. In mode2 0 everything is scaled by the given scale.
	 * Otherwise the offers become buttons with ids 1024 plus the column, and
	 * ScreenLayout.buttonScale is used instead, with unscaled positions.
	 */
	private void drawCentered(float px, float py, float scale) {
		for (int i = 0; i < 6; i++) {
			this.renderer.drawGlyphFlippedScaled(this.atlas, i + 18, (50 + i * 157) * scale + px, 96.0F * scale + py, scale);
			switch (GameView.language) {
			case 0: {
				if (this.mode2 == 0) {
					this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, (48 + i * 157) * scale + px, 354.0F * scale + py, 0.9F * scale);
					this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					String prStr = MiscUtils.formatWithCommas(PriceTable.pricesKo[i][1]);
					// w is half the price text width plus 4. The coin glyph sits w to the left of
					// the button centre and the text is shifted right to clear the coin.
					float w = TextRenderer.measureWidth(prStr, -1.0F) / 2.0F + 4.0F;
					this.renderer.drawGlyphScaled(GameView.commonImage, 19, (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - w) * scale + px, (354.0F + GameView.commonImage.frames[59].height * 0.9F / 2.0F) * scale + py, 0.4F * scale);
					float dx = w - (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F);
					this.textRenderer.drawTextScaled(prStr, px + (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - dx) * scale, py + 368.0F * scale, 0, -1, scale, scale);
					break;
				}
				this.screen.blockPanel.drawButton(GameView.commonImage, 59, 48.0F + px + (i * 157), 354.0F + py, i + 1024, 1, 0.9F);
				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);
				String priceStr = MiscUtils.formatWithCommas(PriceTable.pricesKo[i][1]);
				float priceWidth = (TextRenderer.measureWidth(priceStr, -1.0F) / 2.0F + 4.0F) * ScreenLayout.buttonScale;
				this.renderer.drawGlyphScaled(GameView.commonImage, 19, (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - priceWidth) + px, 354.0F + GameView.commonImage.frames[59].height * 0.9F / 2.0F + py, ScreenLayout.buttonScale * 0.4F);
				float iconOffset = priceWidth - (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F) * ScreenLayout.buttonScale;
				this.textRenderer.drawTextScaled(priceStr, px + (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - iconOffset), py + 368.0F, 0, -1, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
				break;
			}
			case 1: {
				if (this.mode2 == 0) {
					this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, (48 + i * 157) * scale + px, 354.0F * scale + py, 0.9F * scale);
					this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					String prStr = MiscUtils.formatWithCommas(PriceTable.pricesEn[i][1]);
					float w = TextRenderer.measureWidth(prStr, -1.0F) / 2.0F + 4.0F;
					this.renderer.drawGlyphScaled(GameView.commonImage, 19, (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - w) * scale + px, (354.0F + GameView.commonImage.frames[59].height * 0.9F / 2.0F) * scale + py, 0.4F * scale);
					float dx = w - (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F);
					this.textRenderer.drawTextScaled(prStr, px + (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - dx) * scale, py + 368.0F * scale, 0, -1, scale, scale);
					break;
				}
				this.screen.blockPanel.drawButton(GameView.commonImage, 59, 48.0F + px + (i * 157), 354.0F + py, i + 1024, 1, 0.9F);
				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);
				String priceStr = MiscUtils.formatWithCommas(PriceTable.pricesEn[i][1]);
				float priceWidth = (TextRenderer.measureWidth(priceStr, -1.0F) / 2.0F + 4.0F) * ScreenLayout.buttonScale;
				this.renderer.drawGlyphScaled(GameView.commonImage, 19, (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - priceWidth) + px, 354.0F + GameView.commonImage.frames[59].height * 0.9F / 2.0F + py, ScreenLayout.buttonScale * 0.4F);
				float iconOffset = priceWidth - (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F) * ScreenLayout.buttonScale;
				this.textRenderer.drawTextScaled(priceStr, px + (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - iconOffset), py + 368.0F, 0, -1, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
				break;
			}
			default:
				break;
			}
		}
	}

	private void drawCardAt(float px, float py, int index, float scale) {
		this.renderer.setVertexColor(0.0F, 0.0F, 0.0F, 0.2F);
		this.renderer.drawRect(px, py, 312.0F * scale, 52.0F * scale);
		// Indices 10 and up read frames from 105 onward and lower indices read from 80, so the two
		// ranges must not overlap in commonImage.
		if (index >= 10) {
			this.renderer.drawGlyphFlippedScaled(GameView.commonImage, index + 95, px + (25 - GameView.commonImage.frames[index + 95].width / 2) * scale, py + (27 - GameView.commonImage.frames[index + 95].height / 2) * scale, scale);
		} else {
			this.renderer.drawGlyphFlippedScaled(GameView.commonImage, index + 80, px + (25 - GameView.commonImage.frames[index + 80].width / 2) * scale, py + (27 - GameView.commonImage.frames[index + 80].height / 2) * scale, scale);
		}
		this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
		this.textRenderer.drawTextScaled(SkillIcons.itemNames[GameView.language][index], px + 62.0F * scale, py + 17.0F * scale, 0, -1, scale, scale);
		// Only the first six items show an amount next to their name.
		if (index < 6) {
			this.renderer.drawGlyphFlippedScaled(ScreenLayout.uiImage, 175, px + 139.0F * scale, py - 7.0F * scale, 0.53F * scale);
			this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
			this.textRenderer.drawTextScaled((new StringBuilder(String.valueOf(SkillIcons.itemAmounts[index]))).toString(), px + 185.0F * scale, py + 17.0F * scale, 0, -1, scale, scale);
		}
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, px + 221.0F * scale, py + 1.0F * scale, 0.42F * scale);
		this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
		this.textRenderer.drawTextScaled((new StringBuilder(String.valueOf(SkillIcons.itemPrices[index]))).toString(), px + 266.0F * scale, py + 17.0F * scale, 0, -1, scale, scale);
	}

	private void drawCardAtInt(float px, float py, int index, int userId) {
		Info entry = GameView.raidState.boss.ranking.get(userId);
		this.renderer.drawGlyphTintedSized(this.atlas, 1, px, py, 1.1F, 1.0F);
		this.textRenderer.setTextStyle(1, 21, 0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			this.textRenderer.drawText2((new StringBuilder(String.valueOf(index + 1))).append("위").toString(), 55.0F + px, 17.0F + py, -1, 0);
			this.textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
			this.textRenderer.drawText2(entry.name, 110.0F + px, 18.0F + py, -1, 0);
			this.textRenderer.setTextStyle(1, 21, 175, 0, 119, 255);
			// Share of stats[1][1] as a whole percent using int math, e.g. 2500 of 10000 gives 25.
			String dmgStr = (new StringBuilder(String.valueOf(entry.damage))).append("딜!/").append(entry.damage * 100 / stats[1][1]).append("%").toString();
			this.textRenderer.drawText2(dmgStr, px + 262.0F, py + 8.0F, -1, 0);
			this.textRenderer.setTextStyle(1, 17, 109, 109, 109, 255);
			dmgStr = "한방 최고: " + entry.bestHit;
			this.textRenderer.drawText2(dmgStr, 262.0F + px, 32.0F + py, -1, 0);
			break;
		case 1:
			this.textRenderer.drawText2(String.valueOf(index + 1), 55.0F + px, 17.0F + py, -1, 0);
			this.textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
			this.textRenderer.drawText2(entry.name, 110.0F + px, 18.0F + py, -1, 0);
			this.textRenderer.setTextStyle(1, 21, 175, 0, 119, 255);
			dmgStr = (new StringBuilder(String.valueOf(entry.damage))).append(" dmg/").append(entry.damage * 100 / stats[1][1]).append("%").toString();
			this.textRenderer.drawText2(dmgStr, px + 262.0F, py + 8.0F, -1, 0);
			this.textRenderer.setTextStyle(1, 17, 109, 109, 109, 255);
			dmgStr = "Best One Shot: " + entry.bestHit;
			this.textRenderer.drawText2(dmgStr, 262.0F + px, 32.0F + py, -1, 0);
		default:
			break;
		} 
		// Rank medals are drawn only for the top three, and only when that entry dealt some
		// damage.
		if (index < 3 && entry.damage > 0)
			this.renderer.drawGlyph(this.atlas, index + 6, 499.0F + px, 2.0F + py); 
		if (entry.hasBonus5) {
			this.renderer.drawGlyph(this.atlas, 9, 549.0F + px, 2.0F + py);
		} else {
			this.renderer.drawGlyph(this.atlas, 10, 549.0F + px, 2.0F + py);
		}
		if (entry.hasBonus3) {
			this.renderer.drawGlyph(this.atlas, 11, 599.0F + px, 2.0F + py);
		} else {
			this.renderer.drawGlyph(this.atlas, 12, 599.0F + px, 2.0F + py);
		}
		if (entry.hasBonus4) {
			this.renderer.drawGlyph(this.atlas, 13, 649.0F + px, 2.0F + py);
		} else {
			this.renderer.drawGlyph(this.atlas, 14, 649.0F + px, 2.0F + py);
		} 
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 14, 741.0F + px, 5.0F + py, 0.45F);
		this.textRenderer.setTextStyle(1, 21, 0, 0, 0, 255);
		// Remaining boss HP as a fraction of stats[1][1], e.g. 3000 of 10000 is 0.3.
		float tmp = (float) GameView.raidState.boss.remainingHp / stats[1][1];
		// Base reward from the table scaled by fitScale, e.g. 1000 at ratio 0.3 gives 900. The
		// cast truncates toward zero.
		int dmg = (int) (StaticTables.baseRewards[stats[0][0]][stats[0][1]] * fitScale(tmp));
		String str = MiscUtils.formatWithCommas(dmg);
		this.textRenderer.drawText2(str, 796.0F + px, 11.0F + py, -1, 0);
		this.textRenderer.setTextStyle(1, 17, 136, 0, 193, 255);
		// Bonus amounts are each a percent of dmg, truncated. Rank slots 0 to 2 use
		// bonusPercents[index] and the three flags use entries 5, 3 and 4. For example, 10% of 900
		// shows "+90 ".
		if (dmg > 0) {
			str = "";
			if (index < 3)
				str = new StringBuilder(String.valueOf(str))
						.append("+")
						.append(MiscUtils.formatWithCommas((int) (StaticTables.bonusPercents[index]
								* dmg / 100.0F))).append(" ").toString();
			if (entry.hasBonus5)
				str = new StringBuilder(String.valueOf(str))
						.append("+")
						.append(MiscUtils.formatWithCommas((int) (StaticTables.bonusPercents[5]
								* dmg / 100.0F))).append(" ").toString();
			if (entry.hasBonus3)
				str = new StringBuilder(String.valueOf(str))
						.append("+")
						.append(MiscUtils.formatWithCommas((int) (StaticTables.bonusPercents[3]
								* dmg / 100.0F))).append(" ").toString();
			if (entry.hasBonus4)
				str = new StringBuilder(String.valueOf(str))
						.append("+")
						.append(MiscUtils.formatWithCommas((int) (StaticTables.bonusPercents[4]
								* dmg / 100.0F))).append(" ").toString();
			this.textRenderer.drawText2(str, 796.0F + px, 35.0F + py, -1, 0);
		}
	}
}
