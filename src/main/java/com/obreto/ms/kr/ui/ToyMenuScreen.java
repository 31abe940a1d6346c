/*
 * Runs a three-tab menu for the toy mode: an info tab, a scrolling ranking tab and a reward tab.
 * update takes in a new ranking list when the network layer flags one, and advances animation,
 * scroll and the refresh countdown. draw paints the header and the selected tab. onTouch hit-tests
 * the same frames and coordinates the draw code uses. onButtonClick acts on ids 320 to 325 to
 * switch tabs, pick one- or three-button mode or send the entry request, and these methods share
 * the ranking list, scroll array and selected tab and mode.
 */
package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkController;
import com.obreto.ms.cdn.network.NetworkState;
import com.obreto.ms.cdn.network.NetworkTimer;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.StageClearScene;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.kr.game.SaveData;

import java.util.ArrayList;
import java.util.Calendar;

public class ToyMenuScreen
{
	/**
	 * Rank indices at which a new bonus tier starts: they pick each row's bonus label, place the
	 * tier headers in the ranking list and add 23 px per header to the scroll limit.
	 */
	public static final int[] RANK_THRESHOLDS = { 1, 5, 10, 50, 100, 500, 1000, 5000 };
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_DONE = 2;
	/**
	 * One label per tier, one more than RANK_THRESHOLDS has entries, so the tier loop's highest
	 * result, 8, still indexes here.
	 */
	static final String[] BONUS_LABELS = { "+1000", "+800", "+600", "+500", "+400", "+300", "+200", "+100", "+50" };
	/**
	 * Indexed by GameView.language (0 Korean, 1 English) and then by header number, so only those
	 * two language values are valid on the ranking tab.
	 */
	static final String[][] NEXT_TIER_LABELS = {
			{ "다음 순위 2~5위", "다음 순위 6~10위", "다음 순위 11~50위", "다음 순위 51~100위", "다음 순위 101~500위", "다음 순위 501~1000위", "다음 순위 1001~5000위", "다음 순위 5001~10000위" },
			{ "Next Tier Ranking: 2~5", "Next Tier Ranking: 6~10", "Next Tier Ranking: 11~50",
					"Next Tier Ranking: 51~100", "Next Tier Ranking: 101~500", "Next Tier Ranking: 501~1000",
					"Next Tier Ranking: 1001~5000", "Next Tier Ranking: 5001~10000" } };
	FrameSet toyImages;
	Sprite menuImages;
	/**
	 * 0 info, 1 ranking, 2 reward; set from button ids 320 to 322.
	 */
	public int selectedTab;
	int timer;
	/**
	 * Frame of menuImages drawn by drawHeader; it animates on the info tab and is pinned to the
	 * last frame on the other tabs.
	 */
	int frameIndex;
	int dayIndex;
	/**
	 * Vertical offset of the bobbing glyph on the info tab, moved 0.5 per update between about
	 * -0.5 and 10.5.
	 */
	float bobOffset;
	boolean bobReversed;
	/**
	 * Decided by each state-0 touch on the ranking tab and gates the drag steps that follow it.
	 */
	private boolean canDrag;
	/**
	 * Scroll state of the ranking list: index 0 is the offset drawn, 1 the largest offset (zero or
	 * below means no scrolling), 2 takes drag deltas and 3 is zeroed on each drag step; the array
	 * is passed to ChapterHelper.updateSpring on each update while the ranking tab is shown.
	 */
	public float[] dragValues;
	GameScene game;
	TextRenderer renderer;
	com.obreto.ms.kr.TextRenderer textRenderer;
	/**
	 * 0 one-button mode, 1 three-button mode; passed to the entry request and mirrored into
	 * StageClearScene.showResult.
	 */
	int selectedButton;
	/**
	 * Replaced wholesale from NetworkState.messageQueue in update; list index 0 is the top row.
	 */
	public ArrayList<SaveData> rankings;
	/**
	 * Update ticks left before onOpen may send another refresh.
	 */
	private int refreshCountdown;
	public static int unusedCounterR;
	public static int unusedCounterS;
	public static int unusedCounterT;
	/** The three values of the op-113 reply (GameProcessHandler); a negative slot changes nothing else. */
	public static int toyResult;
	public static int toySlot;
	public static int toyValue;

	public ToyMenuScreen(GameScene game) {
		this.dragValues = new float[5];
		this.game = game;
		this.renderer = GameView.renderer2D;
		this.textRenderer = GameScene.activity.textRenderer;
		// showResult true pairs with selectedButton 0, the same pairing that button 323 sets.
		StageClearScene.showResult = true;
		this.selectedButton = 0;
		this.rankings = new ArrayList<SaveData>();
		this.refreshCountdown = 0;
	}

	/**
	 * Loads both image sets through SpriteLoader; this or loadImages must run before draw, update
	 * or onTouch, which all dereference these fields.
	 */
	public void loadImagesDirect() {
		this.toyImages = new FrameSet();
		SpriteLoader.loadFrameSetFile(this.toyImages, "toy_img.ida");
		this.menuImages = new Sprite();
		SpriteLoader.loadSheetFile(this.menuImages, "toymenu.fda");
	}

	public void loadImages() {
		this.toyImages = new FrameSet();
		GameView.loadFrameSet(this.toyImages, "toy_img.ida");
		this.menuImages = new Sprite();
		GameView.loadSprite(this.menuImages, "toymenu.fda");
	}

	/**
	 * Frees both image sets and nulls the fields, so a load call is needed again before the next
	 * draw or update.
	 */
	public void releaseImages() {
		SpriteLoader.releaseFrameSet(this.toyImages);
		this.toyImages = null;
		SpriteLoader.releaseSheet(this.menuImages);
		this.menuImages = null;
	}

	public void onOpen() {
		this.timer = 0;
		this.frameIndex = 0;
		this.selectedTab = 0;
		// 월요일을 0으로 하는 요일 인덱스
		this.dayIndex = (Calendar.getInstance().get(7) + 5) % 7;
		this.bobOffset = 0.0f;
		this.bobReversed = false;
		// 랭킹 갱신 요청은 300틱에 한 번만
		if (this.refreshCountdown <= 0) {
			NetworkController.retry();
			this.refreshCountdown = 300;
		}
		if (MiscUtils.isBitSet(GameView.saveData.tutorialFlags, 7)) {
			GameScene.activity.onTapUnit(1000, 52, 0);
		}
	}

	public void drawHeader() {
		this.renderer.drawSprite(this.menuImages, 0.0f, 0.0f, this.frameIndex);
		this.renderer.drawGlyph(this.toyImages, 20, 80.0f, 79.0f);
		// The selected tab is a plain glyph (frame i*2+6) with no button, so it cannot be tapped
		// again; the others are buttons with frame i*2+7 and id 320+i at x 386, 516 and 646, which
		// onTouch must hit-test with the same values.
		for (int i = 0; i < 3; ++i) {
			if (this.selectedTab == i) {
				this.renderer.drawGlyph(this.toyImages, i * 2 + 6, 386 + i * 130, 91.0f);
			}
			else {
				this.game.blockPanel.drawButton(this.toyImages, i * 2 + 7, 386 + i * 130, 91.0f, 320 + i, 0);
			}
		}
	}

	public void drawInfoTab() {
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 14, 116.0f, 169.0f, 0.79f);
		this.textRenderer.setTextStyle(1, 18, 255, 255, 255, 255);
		this.textRenderer.setOutlineColor(0, 0, 0, 255);
		// Only languages 0 and 1 draw text here; any other value leaves the body text out.
		switch (GameView.language) {
		case 0: {
			this.textRenderer.drawText2("‘토이가 쩔어’ 모드에서는 토이들에게 입힌 피해량에$n따라 $08골드를 획득$01하고, $15요일 보상 $01보너스도 받을 수 있습니다~!", 203.0f, 190.0f, -1, 0);
			this.renderer.drawGlyph(this.toyImages, this.dayIndex + 12, 118.0f, 257.0f);
			// The rank and its icon number appear only once the save holds a positive rank.
			if (GameView.saveData.rank > 0) {
				this.textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);
				this.textRenderer.drawText2(new StringBuilder().append(GameView.saveData.rank).append("위").toString(), 872.0f, 377.0f, -1, 10);
				this.renderer.drawGlyph(this.toyImages, 27, 809.0f, 403.0f);
				this.renderer.drawNumberInt(809.0f, 409.0f, GameView.saveData.rankIcon, MenuScreen.menuFrames, -3, 0, 10, 49);
			}
			// Remaining time is NetworkTimer.targetTimeB minus the current server time, formatted
			// by MiscUtils.formatTimeAgo.
			String timeStr = "남은시간 " + MiscUtils.formatTimeAgo(NetworkTimer.targetTimeB - GameView.serverTime);
			this.textRenderer.setTextStyle(1, 21, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawText2(timeStr, 869.0f, 463.0f, -1, 10);
			this.textRenderer.setTextStyle(1, 16, 255, 226, 110, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawText2("정산 3분전에는 입장불가", 871.0f, 490.0f, -1, 10);
			break;
		}
		case 1: {
			this.textRenderer.drawText2("You will earn $08Gold$01 based on damage dealt $nand also receive a $15weekly reward $01 bonus in Toys Are Awesome mode.", 203.0f, 190.0f, -1, 0);
			this.renderer.drawGlyph(this.toyImages, this.dayIndex + 12, 118.0f, 257.0f);
			if (GameView.saveData.rank > 0) {
				this.textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);
				String rankStr = "Ranked: " + GameView.saveData.rank;
				this.textRenderer.drawText2(rankStr, 872.0f, 377.0f, -1, 10);
				this.renderer.drawGlyph(this.toyImages, 27, 809.0f, 403.0f);
				this.renderer.drawNumberInt(809.0f, 409.0f, GameView.saveData.rankIcon, MenuScreen.menuFrames, -3, 0, 10, 49);
			}
			String timeStr = "Time remaining " + MiscUtils.formatTimeAgo(NetworkTimer.targetTimeB - GameView.serverTime);
			this.textRenderer.setTextStyle(1, 21, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawText2(timeStr, 869.0f, 463.0f, -1, 10);
			this.textRenderer.setTextStyle(1, 16, 255, 226, 110, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawText2("You cannot enter 3 minutes before the calculation.", 871.0f, 490.0f, -1, 10);
			break;
		}
		}
		// Mode buttons: the chosen mode is a plain glyph (frame 0 or 2) and the other is a
		// tappable button (frame 1 or 3, id 323 or 324), placed 46 px apart.
		for (int i = 0; i < 2; ++i) {
			if (this.selectedButton == i) {
				this.renderer.drawGlyph(this.toyImages, i * 2, 740.0f, 536 + i * 46);
			}
			else {
				this.game.blockPanel.drawButton(this.toyImages, i * 2 + 1, 740.0f, 536 + i * 46, 323 + i, 0);
			}
		}
		// Entry button, id 325, which sends the entry request in onButtonClick.
		this.game.blockPanel.drawButton(this.toyImages, 4, 901.0f, 507.0f, 325, 0);
		this.textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
		this.textRenderer.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0: {
			this.textRenderer.drawTextScaled("입장권 : " + GameView.saveData.maxSlots + "개", MenuScreen.buttonX + 116.0f * MenuScreen.buttonScale, MenuScreen.buttonY + 100.0f * MenuScreen.buttonScale, 20, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
			break;
		}
		case 1: {
			this.textRenderer.drawTextScaled("Tickets : " + GameView.saveData.maxSlots, MenuScreen.buttonX + 116.0f * MenuScreen.buttonScale, MenuScreen.buttonY + 100.0f * MenuScreen.buttonScale, 20, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
			break;
		}
		}
		this.renderer.drawGlyph(this.toyImages, 19, 904.0f, 424.0f - this.bobOffset);
	}

	/**
	 * Draws one 65 px ranking row at (x, y) for list index rankIndex, where index 0 is the top
	 * player; the caller must keep rankIndex below rankings.size().
	 */
	private void drawRankRow(float x, float y, int rankIndex) {
		SaveData record = this.rankings.get(rankIndex);
		this.renderer.drawGlyph(MenuScreen.menuFrames, 144, x, y);
		// Indices 0 to 2 get medal glyphs 21 to 23 on top of the row background.
		if (rankIndex <= 2) {
			this.renderer.drawGlyph(this.toyImages, rankIndex + 21, x, y);
		}
		this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		switch (GameView.language) {
		case 0: {
			// The rank text comes from record.level, the avatar frame from record.count and the
			// score from record.slot.
			this.textRenderer.drawText2(new StringBuilder().append(record.level).append("위").toString(), 43.0f + x, 23.0f + y, -1, 0);
			this.renderer.drawGlyphFlippedScaled(GameView.avatarImage, record.count, 102.0f + x, 4.0f + y, 0.86f);
			this.textRenderer.drawText2(record.name, 168.0f + x, 12.0f + y, -1, 0);
			// flags 0 marks a one-button run; any other value is labelled three-button.
			if (record.flags == 0) {
				this.textRenderer.setTextStyle(1, 17, 72, 113, 219, 255);
				this.textRenderer.drawText2("원버튼모드", 168.0f + x, 38.0f + y, -1, 0);
			}
			else {
				this.textRenderer.setTextStyle(1, 17, 205, 25, 25, 255);
				this.textRenderer.drawText2("삼버튼모드", 168.0f + x, 38.0f + y, -1, 0);
			}
			this.textRenderer.setTextStyle(1, 25, 147, 0, 156, 255);
			this.textRenderer.drawText2(new StringBuilder().append(record.slot).append("점").toString(), 437.0f + x, 18.0f + y, -1, 10);
			break;
		}
		case 1: {
			this.textRenderer.drawText2("" + record.level, 43.0f + x, 23.0f + y, -1, 0);
			this.renderer.drawGlyphFlippedScaled(GameView.avatarImage, record.count, 102.0f + x, 4.0f + y, 0.86f);
			this.textRenderer.drawText2(record.name, 168.0f + x, 12.0f + y, -1, 0);
			if (record.flags == 0) {
				this.textRenderer.setTextStyle(1, 17, 72, 113, 219, 255);
				this.textRenderer.drawText2("1 button mode", 168.0f + x, 38.0f + y, -1, 0);
			}
			else {
				this.textRenderer.setTextStyle(1, 17, 205, 25, 25, 255);
				this.textRenderer.drawText2("3 button mode", 168.0f + x, 38.0f + y, -1, 0);
			}
			this.textRenderer.setTextStyle(1, 25, 147, 0, 156, 255);
			this.textRenderer.drawText2(new StringBuilder().append(record.slot).toString(), 437.0f + x, 18.0f + y, -1, 10);
			break;
		}
		}
		// Top-ten rows (indices 0 to 9) use glyph 24 and the rest glyph 25, each shifted back by
		// half the frame width.
		if (rankIndex < 10) {
			this.renderer.drawGlyph(this.toyImages, 24, 500.0f + x - this.toyImages.frames[24].width / 2, 31.0f + y - this.toyImages.frames[24].width / 2);
		}
		else {
			this.renderer.drawGlyph(this.toyImages, 25, 500.0f + x - this.toyImages.frames[25].width / 2, 31.0f + y - this.toyImages.frames[25].width / 2);
		}
		// 순위가 속한 구간을 찾아 보너스 문구를 고른다
		int tier = 0;
		// tier counts the thresholds at or below rankIndex: index 0 stays at 0 (+1000), index 3
		// passes only 1 for tier 1 (+800), index 10 passes 1, 5 and 10 for tier 3 (+500), and
		// index 5000 or more passes all eight for tier 8 (+50).
		while (tier < ToyMenuScreen.RANK_THRESHOLDS.length && rankIndex >= ToyMenuScreen.RANK_THRESHOLDS[tier] && rankIndex != 0) {
			++tier;
		}
		this.textRenderer.setTextStyle(1, 18, 255, 255, 255, 255);
		this.textRenderer.setOutlineColor(0, 0, 0, 255);
		this.textRenderer.drawText2(new StringBuilder(String.valueOf(ToyMenuScreen.BONUS_LABELS[tier])).toString(), 498.0f + x, 48.0f + y, -1, 20);
	}

	public void drawRankingTab() {
		// Rows start at the list top, 149, shifted up by the scroll offset.
		float rowY = 149.0f - this.dragValues[0];
		// Clips drawing to the list area until resetProjection below.
		this.renderer.setViewport(85, 148, 690, 427);
		int lastHeader = 0;
		for (int rank = 0; rank < this.rankings.size(); ++rank) {
			// A 23 px tier header goes in front of the row whose index equals the next threshold,
			// so the 2~5 header sits above index 1, the second place; lastHeader then advances so
			// each header is placed only once.
			if (lastHeader < ToyMenuScreen.RANK_THRESHOLDS.length && rank == ToyMenuScreen.RANK_THRESHOLDS[lastHeader]) {
				// The header is drawn only if it overlaps the visible band, but its height is
				// always added so the rows below stay aligned.
				if (23.0f + rowY >= 149.0f && rowY < 509.0f) {
					this.textRenderer.setTextStyle(2, 18, 255, 224, 98, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					this.textRenderer.drawText2(ToyMenuScreen.NEXT_TIER_LABELS[GameView.language][lastHeader], 583.0f + 86.0f, 2.0f + rowY, -1, 10);
				}
				rowY += 23.0f;
				++lastHeader;
			}
			// Rows wholly above the list top are skipped but still advance rowY, keeping later
			// rows at their scrolled positions.
			if (65.0f + rowY < 149.0f) {
				rowY += 65.0f;
			}
			else {
				// Once a row would start at or below 574, the bottom of the list area, no later
				// row can be visible, so the loop stops.
				if (rowY >= 574.0f) {
					break;
				}
				this.drawRankRow(86.0f, rowY, rank);
				rowY += 65.0f;
			}
		}
		this.renderer.resetProjection();
		// The scrollbar is drawn only when the list is taller than the view.
		if (this.dragValues[1] > 0.0f) {
			this.renderer.setVertexColor(0.0f, 0.0f, 0.0f, 1.0f);
			this.renderer.drawRect(685.0f, 151.0f, 2.0f, 425.0f);
			// 372 is the 425 px track minus the 53 px thumb, so offset 0 puts the thumb at 151 and
			// an offset equal to the limit puts it at 523, ending at 576, the bottom of the track.
			float gY = 151.0f + 372.0f * this.dragValues[0] / this.dragValues[1];
			this.renderer.setVertexColor(0.7647059f, 0.9254902f, 0.0f, 1.0f);
			this.renderer.drawRect(685.0f, gY, 2.0f, 53.0f);
		}
		this.renderer.drawGlyph(this.toyImages, 5, 710.0f, 154.0f);
		for (int i = 0; i < 2; ++i) {
			if (this.selectedButton == i) {
				this.renderer.drawGlyph(this.toyImages, i * 2, 740.0f, 536 + i * 46);
			}
			else {
				this.game.blockPanel.drawButton(this.toyImages, i * 2 + 1, 740.0f, 536 + i * 46, 323 + i, 0);
			}
		}
		String timeStr;
		switch (GameView.language) {
		case 0: {
			timeStr = "남은시간 " + MiscUtils.formatTimeAgo(NetworkTimer.targetTimeB - GameView.serverTime);
			break;
		}
		case 1: {
			timeStr = "Time remaining " + MiscUtils.formatTimeAgo(NetworkTimer.targetTimeB - GameView.serverTime);
			break;
		}
		default: {
			timeStr = "";
			break;
		}
		}
		this.textRenderer.setTextStyle(1, 21, 255, 255, 255, 255);
		this.textRenderer.setOutlineColor(0, 0, 0, 255);
		this.textRenderer.drawText2(timeStr, 792.0f, 105.0f, -1, 0);
		// The notice is placed 15 px right of the measured time text so the two don't overlap.
		float xOffset = 15.0f + com.obreto.ms.kr.TextRenderer.measureWidth(timeStr, -1.0f);
		this.textRenderer.setTextStyle(1, 16, 255, 226, 110, 255);
		this.textRenderer.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0: {
			this.textRenderer.drawText2("정산 3분전에는 입장불가", 792.0f + xOffset, 109.0f, -1, 0);
			break;
		}
		}
		if (GameView.saveData.rank > 0) {
			String rankStr = timeStr;
			switch (GameView.language) {
			case 0: {
				rankStr = "현재 " + GameView.saveData.rank + "위!";
				break;
			}
			case 1: {
				rankStr = "Ranked: " + GameView.saveData.rank;
				break;
			}
			}
			this.textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawText2(rankStr, 745.0f, 482.0f, -1, 0);
			float xOff = 15.0f + com.obreto.ms.kr.TextRenderer.measureWidth(rankStr, -1.0f);
			// The value drawNumberInt returns is added into xOff, so glyph 27 lands 3 px after the
			// number.
			xOff = this.renderer.drawNumberInt(745.0f + xOff, 462.0f, GameView.saveData.rankIcon, MenuScreen.menuFrames, -3, 0, 0, 49) + xOff + 3.0f;
			this.renderer.drawGlyph(this.toyImages, 27, 745.0f + xOff, 455.0f);
		}
		this.game.blockPanel.drawButton(this.toyImages, 4, 901.0f, 507.0f, 325, 0);
		this.textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
		this.textRenderer.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0: {
			this.textRenderer.drawTextScaled("입장권 : " + GameView.saveData.maxSlots + "개", MenuScreen.buttonX + 116.0f * MenuScreen.buttonScale, MenuScreen.buttonY + 100.0f * MenuScreen.buttonScale, 20, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
			break;
		}
		case 1: {
			this.textRenderer.drawTextScaled("Tickets  : " + GameView.saveData.maxSlots, MenuScreen.buttonX + 116.0f * MenuScreen.buttonScale, MenuScreen.buttonY + 100.0f * MenuScreen.buttonScale, 20, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
			break;
		}
		}
	}

	/**
	 * Shows fixed reward text and the seven day glyphs 12 to 18, spaced 140 px apart; this tab has
	 * no mode or entry buttons, and onTouch returns early for it.
	 */
	public void drawRewardTab() {
		this.textRenderer.setTextStyle(1, 24, 255, 255, 255, 255);
		this.textRenderer.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0: {
			this.textRenderer.drawText2("매일 지급되는 입장권을 사용할때마다 $17무조건 받는 보상 $01입니다.", 600.0f, 224.0f, -1, 20);
			this.textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawText2("삼버튼모드 플레이시 보상은 1회 받을 수 있습니다.", 600.0f, 252.0f, -1, 20);
			for (int i = 0; i < 7; ++i) {
				this.renderer.drawGlyph(this.toyImages, i + 12, 113 + i * 140, 290.0f);
			}
			this.textRenderer.setTextStyle(1, 18, 255, 232, 126, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawText2("* 보상은 게임이 완전히 종료되어야 수신함으로 지급됩니다.", 600.0f, 465.0f, -1, 20);
			break;
		}
		case 1: {
			this.textRenderer.drawText2("This $017reward is given $01unconditionally whenever you use daily tickets.", 600.0f, 224.0f, -1, 20);
			this.textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawText2("You can receive a award only once in three-button mode.", 600.0f, 252.0f, -1, 20);
			for (int i = 0; i < 7; ++i) {
				this.renderer.drawGlyph(this.toyImages, i + 12, 113 + i * 140, 290.0f);
			}
			this.textRenderer.setTextStyle(1, 18, 255, 232, 126, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawText2("* Rewards are sent to your mailbox when the game is completely over.", 600.0f, 465.0f, -1, 20);
			break;
		}
		}
	}

	/**
	 * Draws the header first, then the body of the selected tab; a selectedTab outside 0 to 2
	 * draws the header only.
	 */
	public void draw() {
		this.drawHeader();
		switch (this.selectedTab) {
		case 0: {
			this.drawInfoTab();
			break;
		}
		case 1: {
			this.drawRankingTab();
			break;
		}
		case 2: {
			this.drawRewardTab();
			break;
		}
		}
	}

	public void update() {
		// The popup is selected only while no popup is selected (-1).
		// The ranking the last op-112 reply brought.
		if (NetworkState.messageListReady) {
			// Clearing the flag first means each queue snapshot is copied once, not on every tick.
			NetworkState.messageListReady = false;
			this.rankings.clear();
			this.rankings.addAll(NetworkState.messageQueue);
			// The scroll limit is the total row height minus the 425 px view, plus 23 for each
			// header actually drawn (thresholds below the size): 12 entries give 780 - 425 + 3 *
			// 23 = 424, while 5 entries give 325 - 425 + 23 = -77, which disables scrolling.
			this.dragValues[1] = this.rankings.size() * 65 - 425.0f;
			for (int limit : ToyMenuScreen.RANK_THRESHOLDS)
				if (limit < this.rankings.size())
					this.dragValues[1] += 23.0f;
		}
		// This check runs on every tab, not only the one shown.
		if (NetworkTimer.inRangeB && GameScene.activity.popupScene.mode == -1) {
			GameScene.activity.popupScene.setScene(100);
		}
		switch (this.selectedTab) {
		case 0: {
			// Post-increment check: with animationCount 10, a frameIndex of 8 wraps to 0, so
			// frames 0 to 8 loop and the last frame, count - 1, is left to the other tabs.
			if (this.frameIndex++ >= this.menuImages.animationCount - 2) {
				this.frameIndex = 0;
			}
			// bobOffset rises by 0.5 per tick until it passes 10, then falls until it drops below
			// 0, flipping bobReversed at each end.
			if (!this.bobReversed) {
				this.bobOffset += 0.5f;
				if (this.bobOffset > 10.0f) {
					this.bobReversed = true;
				}
				break;
			}
			this.bobOffset -= 0.5f;
			if (this.bobOffset < 0.0f) {
				this.bobReversed = false;
				break;
			}
			break;
		}
		case 1: {
			this.frameIndex = this.menuImages.animationCount - 1;
			// Only the ranking tab advances the scroll spring; on the other tabs the scroll state
			// stays as it was.
			ChapterHelper.updateSpring(this.dragValues);
			break;
		}
		case 2: {
			this.frameIndex = this.menuImages.animationCount - 1;
			break;
		}
		}
		// Counts down on every tab so onOpen can retry again after 300 ticks.
		if (this.refreshCountdown > 0) {
			--this.refreshCountdown;
		}
	}

	/**
	 * On state 0, hit-tests the buttons and decides whether this touch may drag the list; later
	 * touches that are not done apply drag deltas on the ranking tab.
	 */
	public void onTouch(final Actor touch) {
		if (touch.state == 0) {
			// Only unselected tabs are tested, matching drawHeader, which draws the selected one
			// without a button.
			for (int i = 0; i < 3; ++i) {
				if (this.selectedTab != i) {
					this.game.blockPanel.touchButton(this.toyImages, i * 2 + 7, 386 + i * 130, 91.0f, 320 + i, touch);
				}
			}
			switch (this.selectedTab) {
			case 0: {
				break;
			}
			case 1: {
				this.canDrag = false;
				// Dragging needs no button action in progress, a point inside the list area (x
				// from 86 to under 687, y from 151 to 574) and a positive scroll limit; canDrag is
				// reset first, so a touch outside the list clears it.
				if (this.game.blockPanel.activeAction == -1 && touch.posX >= 86.0f && 687.0f > touch.posX && touch.posY >= 151.0f && touch.posY <= 574.0f && this.dragValues[1] > 0.0f) {
					this.canDrag = true;
					break;
				}
				break;
			}
			// The reward tab, and any other value, returns here, so the mode and entry buttons,
			// which that tab doesn't draw, are not tested.
			default: {
				return;
			}
			}
			for (int i = 0; i < 2; ++i) {
				if (this.selectedButton != i) {
					this.game.blockPanel.touchButton(this.toyImages, i * 2 + 1, 740.0f, 536 + i * 46, 323 + i, touch);
				}
			}
			this.game.blockPanel.touchButton(this.toyImages, 4, 901.0f, 508.0f, 325, touch);
			return;
		}
		if (!touch.done) {
			switch (this.selectedTab) {
			case 0: {
				break;
			}
			case 1: {
				// Moves under 5 px are ignored; otherwise the difference between touch.speed and
				// posY, divided by 1.5, is added to index 2, so 120 and 100 add about 13.3, and
				// index 3 is zeroed.
				if (this.canDrag && Math.abs(touch.speed - touch.posY) >= 5.0f) {
					this.dragValues[2] += (touch.speed - touch.posY) / 1.5f;
					this.dragValues[3] = 0.0f;
					break;
				}
				break;
			}
			case 2: {
				break;
			}
			}
			return;
		}
	}

	public void onButtonClick(final int buttonType) {
		switch (buttonType) {
		case 320:
		case 321:
		case 322: {
			// Ids 320, 321 and 322 map to tabs 0, 1 and 2 by subtracting 320.
			this.selectedTab = buttonType - 320;
			break;
		}
		case 323: {
			this.selectedButton = 0;
			StageClearScene.showResult = true;
			break;
		}
		case 324: {
			// Three-button mode needs at least two tickets; with fewer, the mode stays unchanged
			// and a notice is shown.
			if (GameView.saveData.maxSlots >= 2) {
				this.selectedButton = 1;
				StageClearScene.showResult = false;
				break;
			}
			switch (GameView.language) {
			case 0: {
				GameScene.showNotice("삼버튼 모드는 입장권이 2개 필요합니다.", 0);
				break;
			}
			case 1: {
				GameScene.showNotice("You require 2 tickets to enter three- button mode.", 0);
				break;
			}
			}
			break;
		}
		case 325: {
			// Any positive ticket count sends the entry request with the chosen mode, 0 or 1;
			// slideDirection is reset whether or not the request was sent.
			if (GameView.saveData.maxSlots > 0) {
				Network.sendVoteRequest(this.selectedButton);
			}
			else {
				switch (GameView.language) {
				case 0: {
					GameScene.showNotice("입장권이 부족합니다.", 1);
					break;
				}
				case 1: {
					GameScene.showNotice("Not enough tickets.", 1);
					break;
				}
				}
			}
			GameScene.slideDirection = 0;
			break;
		}
		}
	}
}
