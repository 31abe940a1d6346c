/*
 * Runs a set of modal popups drawn over a game scene: coupon entry, logout and account-closing
 * confirmations, a chapter replay grid, not-enough-Gold and not-enough-Gems prompts, a
 * three-package purchase popup, exchange and purchase confirmations, an image with tappable parts,
 * and a scrollable list of entries from FriendPanel.friends with a buy button on each row.
 * setState chooses the popup and restarts its opening animation. update eases animProgress toward
 * animTarget and moves phase from 0 to 1 when it gets there, then polls text input or the list
 * spring. draw and onTouchEvent both switch on the same state. In phase 1 they place each button
 * at the same coordinates under the same numeric id, and onButton acts on that id.
 */
package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.SpriteLoader;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.ListEntry;
import com.obreto.ms.battle.MiscUtils;
import com.landetix.render.TextRenderer;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkConstants;
import com.obreto.ms.cdn.network.NetworkState;

/**
 * Holds one popup at a time, chosen by state; -1 means none is open, so draw, onTouchEvent and
 * update's state switch do nothing for it.
 */
public class ShopPopup {
	/**
	 * Set on a press inside the list when the list can scroll (list.heights[1] > 0); later move
	 * events only scroll the list while it is true.
	 */
	boolean touchActive = false;
	GameScene owner;
	TextRenderer graphics;
	/**
	 * Text drawing goes through this instance. Tinting goes through the static
	 * TextRenderer.setTintColor of the render package, which is global state and must be reset to
	 * 1,1,1,1 after dimmed drawing.
	 */
	com.obreto.ms.kr.TextRenderer textRenderer;
	/**
	 * Selects which draw, touch and update branch runs. Change it only through setState so that
	 * the animation, phase and per-state resources are reset together.
	 */
	public int state;
	/**
	 * Sorted view of FriendPanel.friends for states 30-35. indices maps display rows to entries,
	 * heights[0] acts as the scroll offset, heights[1] as the scroll range, and heights[2] and
	 * heights[3] are fed to the spring in update.
	 */
	public ItemSorter list;
	/**
	 * Row picked before opening a popup. It indexes goldPackages or gemPackages in the exchange
	 * confirmation, the credit request for id 2200, and GameView.setItemPopups for state 50.
	 */
	public int selectedIndex;
	/**
	 * Loaded by setState from map_bossicon.ida for state 3 or from shop_img.ida for state 6, and
	 * released on setState(-1). The two popups read different frames from it.
	 */
	FrameSet bossIcons;
	/**
	 * Highest chapter index the player may replay: icons 0..bossIconCount are drawn and tappable,
	 * and the rest are dimmed.
	 */
	int bossIconCount;
	/**
	 * Asset shown by state 20: frame 0 is the background and frames 1..frameTotal are parts placed
	 * at pixelData offsets.
	 */
	public CachedAsset map;
	/**
	 * Checkbox value in state 50, toggled by button 1505 and cleared whenever state 50 is entered.
	 */
	public boolean couponChecked;
	/**
	 * 0 while the popup is still growing, when everything is drawn as plain scaled glyphs and
	 * touches are ignored; 1 once advancePhase has snapped animProgress to animTarget, when real
	 * buttons are drawn and hit-tested.
	 */
	private int phase;
	/**
	 * Current size factor of the popup panel, eased toward animTarget by advancePhase.
	 */
	private float animProgress;
	/**
	 * Final size factor. Dividing animProgress by it gives the content scale, which reaches
	 * exactly 1 in phase 1 even when the panel ends larger (1.11 for state 6, 1.1 for the list
	 * states).
	 */
	private float animTarget;
	/**
	 * Source index of the row whose buy button is under the finger at press time, or -1. Dragging
	 * 5 or more pixels clears it so that a scroll does not count as a tap.
	 */
	private int pressedIndex;

	/**
	 * Starts closed (state -1) and builds the list sorter once. Its layout stays configured across
	 * refresh calls, which only rebuild the indices.
	 */
	public ShopPopup(GameScene parent) {
		owner = parent;
		graphics = GameView.renderer2D;
		textRenderer = GameScene.activity.textRenderer;
		state = -1;
		list = new ItemSorter();
		ItemSorter.configure(list, 1, 341, 389.0f, 68.0f);
		list.mode = 3;
	}

	/**
	 * Returns the source index (list.indices value) of the row whose buy button contains the
	 * point, or -1. It also returns -1 when blockPanel already has an action running (activeAction
	 * != -1).
	 */
	private int hitTestItem(float tx, float ty) {
		if (owner.blockPanel.activeAction == -1) {
			// Centres the panel (glyph 58 of commonImage) horizontally at the current size; every
			// panel-based popup and onTouchEvent compute the same xOffset and yOffset. For
			// example, a 1280-wide render and a 600-wide panel at progress 1 give xOffset 340.
			float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * animProgress) / 2.0f;
			// Centres the panel vertically on y = 358 at its current size.
			float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * animProgress;
			// Walks list.position rows, which refresh sets equal to list.count. Geometry here is
			// unscaled because hit tests only happen in phase 1, when the content scale is 1.
			for (int i = 0; i < list.position; i++) {
				// Row top inside the list window: the window starts 29 below the panel top, each
				// row is list.spacing[1] tall, and the whole column is shifted up by the scroll
				// offset list.heights[0].
				float py = yOffset + 29.0f + i * list.spacing[1] - list.heights[0];
				// Skips rows fully above the window top (29) or at or below its bottom (367 = 29 +
				// 338, the viewport height used by drawItemList), so hidden rows cannot be tapped.
				if (py + list.spacing[1] <= yOffset + 29.0f || py >= yOffset + 367.0f) {
					continue;
				}
				// Tests the 155x49 buy button, which drawItem places 226 right and 11 down from a
				// row drawn at panel x + 218; hence 218 + 226.
				if (MiscUtils.isPointInRect(xOffset + 218.0f + 226.0f, py + 11.0f, 155.0f, 49.0f, tx, ty)) {
					return list.indices[i];
				}
			}
		}
		return -1;
	}

	/**
	 * Draws one list row at (x, y): background frame 149, the avatar chosen by entry.maxLevel, the
	 * title, and a price button. index is the source row and becomes button id index + 2300. slot
	 * is the list's state offset (0-5), so every row of one list shows the same price.
	 */
	private void drawItem(ListEntry entry, float x, float y, int index, float scale, int slot) {
		graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, 149, x, y, scale);
		// 친구 아바타.
		graphics.drawGlyphFlippedScaled(GameView.avatarImage, entry.maxLevel, 3.0f + x, 2.0f + y, scale);
		// 닉네임
		textRenderer.setTextStyle(1, 20, 99, 230, 233, 255);
		textRenderer.drawTextScaled(entry.title, x + 84.0f * scale, y + 21.0f * scale, 0, -1, scale, scale);
		// 버튼
		if (phase == 1) {
			owner.blockPanel.drawButton(GameView.commonImage, 59, x + 226.0f, y + 11.0f, index + 2300, 1, 0.9f);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			// Language 0 shows stepPrices[slot] with thousands separators plus a currency suffix,
			// while language 1 shows itemNames[slot] after a "$$" prefix. Any other language value
			// leaves the button without a label.
			case 0:
				textRenderer.drawTextScaled(String.valueOf(MiscUtils.formatWithCommas(PriceTable.stepPrices[slot])) + "원",
						MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2,
						MenuScreen.buttonScale, MenuScreen.buttonScale);
				break;
			case 1:
				textRenderer.drawTextScaled("$$" + PriceTable.itemNames[slot], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale,
						MenuScreen.buttonScale);
				break;
			}
		} else {
			// The static button is drawn at 0.9 of the content scale, so the label centre uses
			// frame 59's width and height times 0.9, halved, then scaled with the row offset.
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, x + 226.0f * scale, y + 11.0f * scale, 0.9f * scale);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled(String.valueOf(MiscUtils.formatWithCommas(PriceTable.stepPrices[slot])) + "원",
						x + (226.0f + GameView.commonImage.frames[59].width * 0.9f / 2.0f) * scale,
						y + (11.0f + GameView.commonImage.frames[59].height * 0.9f / 2.0f) * scale, 20, -2, scale,
						scale);
				break;
			case 1:
				textRenderer.drawTextScaled("$$" + PriceTable.itemNames[slot],
						x + (226.0f + GameView.commonImage.frames[59].width * 0.9f / 2.0f) * scale,
						y + (11.0f + GameView.commonImage.frames[59].height * 0.9f / 2.0f) * scale, 20, -2, scale,
						scale);
				break;
			}
		}
	}

	/**
	 * Handles list touches. A press (state 0) records the row under the finger and arms dragging,
	 * a release (done) requests the row's purchase only if the finger is still on the same row,
	 * and any other event scrolls the list while dragging is armed.
	 */
	private void handleTouch(Actor e) {
		if (owner.blockPanel.activeAction == -1) {
			if (e.state == 0) {
				touchActive = false;
				pressedIndex = -1;
				if (owner.blockPanel.activeAction == -1) {
					// Presses are only considered between x 485 and 874, a band that covers the
					// list area when the panel is centred. Presses outside it leave pressedIndex
					// at -1 and dragging off.
					if (e.posX <= 874.0f && e.posX >= 485.0f) {
						pressedIndex = hitTestItem(e.posX, e.posY);
						if (list.heights[1] > 0.0f) {
							touchActive = true;
						}
					}
				}
			} else if (e.done) {
				if (pressedIndex >= 0) {
					// A tap is confirmed only if the release lands on the same row's button.
					// requestAction receives the same id (row + 2300) that drawItem gives that
					// button.
					if (pressedIndex == hitTestItem(e.posX, e.posY)) {
						owner.blockPanel.requestAction(pressedIndex + 2300);
					}
				}
			} else if (touchActive) {
				// speed minus posY serves as the vertical movement for this event. Once it reaches
				// 5 pixels in either direction the pending tap is cancelled, and scrolling takes
				// over from then on.
				if (Math.abs(e.speed - e.posY) >= 5.0f) {
					pressedIndex = -1;
				}
				if (pressedIndex == -1) {
					// Moves the list by two thirds of the finger movement; for example, a delta of
					// 12 adds 8 to heights[2]. heights[3] is set to 0 on every drag step, and
					// update passes all of heights to ChapterHelper.updateSpring.
					list.heights[2] += (e.speed - e.posY) / 1.5f;
					list.heights[3] = 0.0f;
				}
			}
		}
	}

	/**
	 * Eases animProgress a fifth of the remaining distance per call, then snaps it to the target
	 * and sets phase to nextPhase once it is within 0.001. From 0 to 1 the progress goes 0.2,
	 * 0.36, 0.488 and so on, so the snap happens on the 31st call, since 0.8^31 is just under
	 * 0.001.
	 */
	private void advancePhase(int nextPhase) {
		animProgress += (animTarget - animProgress) / 5.0f;
		if (animProgress >= animTarget - 0.001f) {
			animProgress = animTarget;
			phase = nextPhase;
		}
	}

	/**
	 * Draws state 0, the coupon entry popup, on a 70%-black full-screen shade: panel, atlas frame
	 * 0 of the popup scene, frame 60 of commonImage, and a prompt, with cancel (id 2000) and input
	 * (id 2001) buttons at y 276.
	 */
	private void drawCouponInput() {
		// Content scale: it rises from 0 to exactly 1 as animProgress reaches animTarget, so inner
		// glyphs and text grow with the panel.
		float scale = animProgress / animTarget;
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		
		float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * animProgress) / 2.0f;
		float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * animProgress;
		
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 58, xOffset, yOffset, animProgress);
		graphics.drawGlyphFlippedScaled(GameScene.activity.popupScene.atlas, 0, xOffset + 166.0f * scale,
				yOffset + 19.0f * scale, scale);
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 60, xOffset + 108.0f * scale, yOffset + 192.0f * scale, scale);
		
		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		switch (GameView.language) {
		case 0:
			textRenderer.drawTextScaled("쿠폰번호를 입력하세요.", xOffset + 297.0f * scale, yOffset + 252.0f * scale, 20, -1, scale,
					scale);
			break;
		case 1:
			textRenderer.drawTextScaled("Please enter the coupon code.", xOffset + 297.0f * scale, yOffset + 252.0f * scale,
					20, -1, scale, scale);
			break;
		}
		
		// Phase 0 draws the buttons as static glyphs at scaled positions. In phase 1 they become
		// blockPanel buttons at unscaled offsets, which match because the scale is 1 by then.
		// onTouchEvent tests the same offsets.
		if (phase == 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 119.0f * scale, yOffset + 276.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					xOffset + (GameView.commonImage.frames[59].width / 2 + 119) * scale,
					yOffset + (GameView.commonImage.frames[59].height / 2 + 276) * scale, 20, -2, scale, scale);
			
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 309.0f * scale, yOffset + 276.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled("입력", xOffset + (GameView.commonImage.frames[59].width / 2 + 309) * scale,
						yOffset + (GameView.commonImage.frames[59].height / 2 + 276) * scale, 20, -2, scale, scale);
				break;
			case 1:
				textRenderer.drawTextScaled("input", xOffset + (GameView.commonImage.frames[59].width / 2 + 309) * scale,
						yOffset + (GameView.commonImage.frames[59].height / 2 + 276) * scale, 20, -2, scale, scale);
				break;
			}
		} else {
			
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			// Button 2000 is the shared cancel: onButton closes the popup, sends scene messages
			// (2,1) and (3,1), and clears inputTexts[2] and [3].
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 276.0f, 2000, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			
			// Button 2001 only sends scene message (3,2). The coupon is submitted later, in
			// update, when GameView.inputState reaches 2.
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 276.0f, 2001, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled("입력", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				break;
			case 1:
				textRenderer.drawTextScaled("input", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				break;
			}
		}
	}

	/**
	 * Draws states 30-35 as a scrolling list with a scroll bar and a cancel button. frame is state
	 * - 30: it picks the header image (atlas frame frame + 8) and the price slot shown on every
	 * row.
	 */
	private void drawItemList(int frame) {
		float scale = animProgress / animTarget;
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * animProgress) / 2.0f;
		float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * animProgress;
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 58, xOffset, yOffset, animProgress);
		graphics.drawGlyphFlippedScaled(GameScene.activity.popupScene.atlas, frame + 8, xOffset + 41.0f * scale,
				yOffset + 44.0f * scale, scale);
		// Clips row drawing to the 391x338 list window 217 right and 29 down from the panel top.
		// resetProjection after the loop removes the clip before the scroll bar and buttons are
		// drawn.
		graphics.setViewport((int) (xOffset + 217.0f * scale), (int) (yOffset + 29.0f * scale), (int) (391.0f * scale),
				(int) (338.0f * scale));
		// Rows are read through list.indices from FriendPanel.friends, so refresh must have run
		// after the friend list last changed, or indices and count may not fit it.
		for (int i = 0; i < list.count; i++) {
			float px = xOffset + 218.0f * scale;
			float py = yOffset + 29.0f * scale + i * list.spacing[1] * scale - list.heights[0];
			// Same visibility test as hitTestItem, with the window edges scaled. For example, with
			// spacing 68, offset 100 and scale 1, row 0's bottom sits at top - 3, at or above the
			// window top (29), so it is skipped, while row 1 starts at top - 3 and is drawn.
			if (py + list.spacing[1] <= yOffset + 29.0f * scale || py >= yOffset + 367.0f * scale) {
				continue;
			}
			drawItem(FriendPanel.friends.get(list.indices[i]), px, py, list.indices[i], scale, frame);
		}
		graphics.resetProjection();
		// The scroll bar is only drawn when there is a scroll range; a zero range would also
		// divide by zero in the thumb position.
		if (list.heights[1] > 0.0f) {
			graphics.setVertexColor(0.6901961f, 0.6901961f, 0.6901961f, 1.0f);
			graphics.drawRect(xOffset + 615.0f * scale, yOffset + 32.0f * scale, 2.0f * scale, 333.0f * scale);
			// scroll thumb follows the list offset
			float thumbY = yOffset + 32.0f * scale + 282.0f * scale * list.heights[0] / list.heights[1];
			graphics.setVertexColor(0.16078432f, 0.29803923f, 0.5058824f, 1.0f);
			graphics.drawRect(xOffset + 615.0f * scale, thumbY, 2.0f * scale, 51.0f * scale);
		}
		if (phase == 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 31.0f * scale, yOffset + 317.0f * scale, scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					xOffset + (GameView.commonImage.frames[59].width / 2 + 31) * scale,
					yOffset + (GameView.commonImage.frames[59].height / 2 + 317) * scale, 20, -2, scale, scale);
		} else {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			// Cancel is the only live button here. Row buy buttons are registered by drawItem and
			// hit-tested by handleTouch, and onTouchEvent tests cancel at the same (31, 317)
			// offset.
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 31.0f, yOffset + 317.0f, 2000, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		}
	}

	/**
	 * Draws state 1, the logout confirmation: message text, then cancel and logout buttons at y
	 * 255. Logout is id 2002, which starts logoutWithSNS in onButton.
	 */
	private void drawLogoutConfirm() {
		float scale = animProgress / animTarget;
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * animProgress) / 2.0f;
		float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * animProgress;
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 58, xOffset, yOffset, animProgress);
		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		switch (GameView.language) {
		case 0:
			textRenderer.drawTextScaled(
					"기기에서 계정을 로그아웃 하시겠습니까?$n네이버를 포함한 모든 계정이 로그아웃 됩니다.",
					xOffset + 300.0f * scale, yOffset + 127.0f * scale, 20, -1, scale, scale);
			break;
		case 1:
			textRenderer.drawTextScaled(
					"Do you want to log out from the device? $nYou will be logged out from all accounts$nincluding Google account.",
					xOffset + 300.0f * scale, yOffset + 127.0f * scale, 20, -1, scale, scale);
			break;
		}
		if (phase == 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 119.0f * scale, yOffset + 255.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					xOffset + (GameView.commonImage.frames[59].width / 2 + 119) * scale,
					yOffset + (GameView.commonImage.frames[59].height / 2 + 255) * scale, 20, -2, scale, scale);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 309.0f * scale, yOffset + 255.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				// The return in each language case ends the method. Nothing may be added after
				// this switch expecting to run for languages 0 and 1.
				textRenderer.drawTextScaled("로그아웃", (GameView.commonImage.frames[59].width / 2 + 309) * scale + xOffset,
						(GameView.commonImage.frames[59].height / 2 + 255) * scale + yOffset, 20, -2, scale, scale);
				return;
			case 1:
				textRenderer.drawTextScaled("logout", (GameView.commonImage.frames[59].width / 2 + 309) * scale + xOffset,
						(GameView.commonImage.frames[59].height / 2 + 255) * scale + yOffset, 20, -2, scale, scale);
				return;
			}
		} else {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 255.0f, 2000, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 255.0f, 2002, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled("로그아웃", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				return;
			case 1:
				textRenderer.drawTextScaled("logout", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				return;
			}
		}
	}

	/**
	 * Draws state 2, the account-closing confirmation. Its confirm button (id 2003) is dimmed, and
	 * onTouchEvent does not test it, until inputTexts[2] equals the exact phrase shown for the
	 * current language. compareTo is case-sensitive, so "close account" does not match "Close
	 * Account".
	 */
	private void drawCloseAccountConfirm() {
		float scale = animProgress / animTarget;
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * animProgress) / 2.0f;
		float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * animProgress;
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 58, xOffset, yOffset, animProgress);
		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		switch (GameView.language) {
		case 0:
			textRenderer.drawTextScaled(
					"게임을 탈퇴하시면 결제하신 유료 상품들을 포함한$n모든 계정정보가 삭제되며, 복구가 불가능할 수 있습니다.$n정말 탈퇴 하시겠습니까?",
					xOffset + 300.0f * scale, yOffset + 73.0f * scale, 20, -1, scale, scale);
			// Frame 60 is drawn only inside the two language cases, so other language values show
			// neither the message nor this frame.
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 60, xOffset + 110.0f * scale, yOffset + 159.0f * scale,
					scale);
			textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
			textRenderer.drawTextScaled("입력란에 $09‘게임탈퇴’$12를 입력하셔야 탈퇴하실 수 있습니다.", xOffset + 300.0f * scale,
					yOffset + 222.0f * scale, 20, -1, scale, scale);
			break;
		case 1:
			textRenderer.drawTextScaled(
					"All account details including paid item history$nwill be deleted and might not be restored again. $nDo you really wish to close your account?",
					xOffset + 300.0f * scale, yOffset + 73.0f * scale, 20, -1, scale, scale);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 60, xOffset + 110.0f * scale, yOffset + 159.0f * scale,
					scale);
			textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
			textRenderer.drawTextScaled("Please enter $09’Close Account’$12 to proceed.", xOffset + 300.0f * scale,
					yOffset + 222.0f * scale, 20, -1, scale, scale);
			break;
		}
		if (phase == 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 119.0f * scale, yOffset + 255.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					xOffset + (GameView.commonImage.frames[59].width / 2 + 119) * scale,
					yOffset + (GameView.commonImage.frames[59].height / 2 + 255) * scale, 20, -2, scale, scale);
			// Cancel is drawn before any tint is set, so only the confirm button and its label are
			// dimmed when the phrase does not match.
			switch (GameView.language) {
			case 0:
				if (GameView.inputTexts[2].compareTo("게임탈퇴") != 0) {
					// setTintColor is static and global: everything drawn after it stays at 30%
					// until it is reset at the end of this method.
					TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				}
				graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 309.0f * scale, yOffset + 255.0f * scale,
						scale);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				textRenderer.drawTextScaled("탈퇴", (GameView.commonImage.frames[59].width / 2 + 309) * scale + xOffset,
						(GameView.commonImage.frames[59].height / 2 + 255) * scale + yOffset, 20, -2, scale, scale);
				break;
			case 1:
				if (GameView.inputTexts[2].compareTo("Close Account") != 0) {
					TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				}
				graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 309.0f * scale, yOffset + 255.0f * scale,
						scale);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				textRenderer.drawTextScaled("Close Account",
						(GameView.commonImage.frames[59].width / 2 + 309) * scale + xOffset,
						(GameView.commonImage.frames[59].height / 2 + 255) * scale + yOffset, 20, -2, scale, scale);
				break;
			}
		} else {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 255.0f, 2000, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			switch (GameView.language) {
			case 0:
				if (GameView.inputTexts[2].compareTo("게임탈퇴") != 0) {
					TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				}
				owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 255.0f, 2003, 0);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				textRenderer.drawTextScaled("탈퇴", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				break;
			case 1:
				if (GameView.inputTexts[2].compareTo("Close Account") != 0) {
					TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				}
				owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 255.0f, 2003, 0);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				textRenderer.drawTextScaled("Close Account", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				break;
			}
		}
		// Resets the tint in exactly the cases that set it: the phrase does not match and the
		// language is 0 or 1. When the phrase matches, no tint was set and nothing needs
		// resetting.
		switch (GameView.language) {
		case 0:
			if (GameView.inputTexts[2].compareTo("게임탈퇴") != 0) {
				TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				return;
			}
			return;
		case 1:
			if (GameView.inputTexts[2].compareTo("Close Account") != 0) {
				TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				return;
			}
			return;
		}
	}

	/**
	 * Draws state 3: a 5x2 grid of ten chapter icons from bossIcons and a confirm button (id
	 * 2000). Icons up to bossIconCount are shown normally and, in phase 1, become buttons 2100 +
	 * i. Later icons are drawn dimmed as plain glyphs.
	 */
	private void drawChapterSelect() {
		float scale = animProgress / animTarget;
		int i = 0;
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * animProgress) / 2.0f;
		float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * animProgress;
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 58, xOffset, yOffset, animProgress);
		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		switch (GameView.language) {
		case 0:
			textRenderer.drawTextScaled("이전챕터를 클리어 해야 다시볼 수 있습니다.", xOffset + 300.0f * scale, yOffset + 36.0f * scale, 20, -1, scale,
					scale);
			break;
		case 1:
			textRenderer.drawTextScaled("You can watch again after completing the previous chapter.", xOffset + 300.0f * scale,
					yOffset + 36.0f * scale, 20, -1, scale, scale);
			break;
		}
		do {
			// Grid cell for icon i: the column is i % 5 at a 104-pixel pitch, the row is i / 5 at
			// a 111-pixel pitch. For example, i = 7 gives column 2 and row 1, so it lands at (239,
			// 174) before scaling. onTouchEvent uses the same unscaled formula.
			float px = xOffset + (i % 5 * 104 + 31) * scale;
			float py = yOffset + (i / 5 * 111 + 63) * scale;
			// Dims icons past the reached chapter; the tint is set before the icon is drawn.
			if (i > bossIconCount) {
				TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
			}
			if (phase == 1 && i <= bossIconCount) {
				owner.blockPanel.drawButton(bossIcons, i, px, py, i + 2100, 0);
			} else {
				graphics.drawGlyphFlippedScaled(bossIcons, i, px, py, scale);
			}
			// Resets the tint from the reached icon on. At i == bossIconCount the tint was never
			// set, so the reset is a no-op there, and it restores full colour after each dimmed
			// icon.
			if (i >= bossIconCount) {
				TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
			i++;
		} while (i < 10);
		if (phase == 1) {
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 202.0f, yOffset + 288.0f, 2000, 0);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			return;
		}
		// In phase 0 the whole button is drawn at half tint and the tint is reset after its label,
		// so no dimming leaks out of the method. The phase 1 path returns early without touching
		// the tint.
		TextRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 202.0f * scale, yOffset + 288.0f * scale,
				scale);
		textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language],
				(GameView.commonImage.frames[59].width / 2 + 202) * scale + xOffset,
				(GameView.commonImage.frames[59].height / 2 + 288) * scale + yOffset, 20, -2, scale, scale);
		TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * Draws state 4, the not-enough-Gold prompt: icon 14, two lines of text centred on the screen
	 * width, and cancel and confirm buttons at y 253. Confirm is id 1001, which closes this popup
	 * and opens popup scene 21.
	 */
	private void drawNotEnoughGold() {
		float scale = animProgress / animTarget;
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * animProgress) / 2.0f;
		float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * animProgress;
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 58, xOffset, yOffset, animProgress);
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 14, xOffset + 251.0f * scale, yOffset + 64.0f * scale,
				scale);
		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		switch (GameView.language) {
		case 0:
			// The text is centred on renderWidth / 2 rather than on xOffset, because the panel
			// itself is horizontally centred and the two points coincide.
			textRenderer.drawTextScaled("골드가 부족합니다.", GameScene.activity.renderWidth / 2, yOffset + 180.0f * scale, 20, -1, scale,
					scale);
			textRenderer.drawTextScaled("상점으로 이동하여 구매하시겠습니까?", GameScene.activity.renderWidth / 2, yOffset + 210.0f * scale, 20, -1,
					scale, scale);
			break;
		case 1:
			textRenderer.drawTextScaled("Not enough Gold.", GameScene.activity.renderWidth / 2, yOffset + 180.0f * scale, 20, -1, scale,
					scale);
			textRenderer.drawTextScaled("Do you want to go to shop and purchase this item?", GameScene.activity.renderWidth / 2,
					yOffset + 210.0f * scale, 20, -1, scale, scale);
			break;
		}
		if (phase == 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 119.0f * scale, yOffset + 253.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					xOffset + (GameView.commonImage.frames[59].width / 2 + 119) * scale,
					yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 309.0f * scale, yOffset + 253.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language],
					xOffset + (GameView.commonImage.frames[59].width / 2 + 309) * scale,
					yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
			return;
		}
		textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
		owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 253.0f, 2000, 0);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
				MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 253.0f, 1001, 0);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
				MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
	}

	/**
	 * Draws state 5, the not-enough-Gems prompt. It has the same layout as drawNotEnoughGold with
	 * icon 19, 10 pixels higher, and confirm id 1002, which opens popup scene 20 instead.
	 */
	private void drawNotEnoughGems() {
		float scale = animProgress / animTarget;
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * animProgress) / 2.0f;
		float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * animProgress;
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 58, xOffset, yOffset, animProgress);
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 19, xOffset + 251.0f * scale, yOffset + 54.0f * scale,
				scale);
		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		switch (GameView.language) {
		case 0:
			textRenderer.drawTextScaled("보석이 부족합니다.", GameScene.activity.renderWidth / 2, yOffset + 180.0f * scale, 20, -1, scale,
					scale);
			textRenderer.drawTextScaled("상점으로 이동하여 구매하시겠습니까?", GameScene.activity.renderWidth / 2, yOffset + 210.0f * scale, 20, -1,
					scale, scale);
			break;
		case 1:
			textRenderer.drawTextScaled("Not enough Gems.", GameScene.activity.renderWidth / 2, yOffset + 180.0f * scale, 20, -1, scale,
					scale);
			textRenderer.drawTextScaled("Do you want to go to shop and purchase this item?", GameScene.activity.renderWidth / 2,
					yOffset + 210.0f * scale, 20, -1, scale, scale);
			break;
		}
		if (phase == 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 119.0f * scale, yOffset + 253.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					xOffset + (GameView.commonImage.frames[59].width / 2 + 119) * scale,
					yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 309.0f * scale, yOffset + 253.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language],
					xOffset + (GameView.commonImage.frames[59].width / 2 + 309) * scale,
					yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
			return;
		}
		textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
		owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 253.0f, 2000, 0);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
				MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 253.0f, 1002, 0);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
				MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
	}

	/**
	 * Draws state 6: three packages side by side, 157 pixels apart, each with an image from
	 * shop_img.ida (bossIcons frames 8-10) and a price button with id 3000 + i, plus a close glyph
	 * (menuFrames 152) left of the panel with id 2000. setState gives this popup animTarget 1.11,
	 * so the panel ends 11% larger while the content scale still ends at 1.
	 */
	private void drawBuyGemsPopup() {
		float scale = animProgress / animTarget;
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * animProgress) / 2.0f;
		float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * animProgress;
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 58, xOffset, yOffset, animProgress);
		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		switch (GameView.language) {
		case 0:
			textRenderer.drawTextScaled("보석이 부족합니다.", xOffset + 338.0f * scale, yOffset + 40.0f * scale, 20, -1, scale,
					scale);
			break;
		case 1:
			textRenderer.drawTextScaled("Do you want to go to shop and purchase this item?",
					xOffset + 338.0f * scale, yOffset + 40.0f * scale, 20, -1, scale, scale);
			break;
		}
		for (int i = 0; i < 3; i++) {
			graphics.drawGlyphFlippedScaled(bossIcons, i + 8, xOffset + (i * 157 + 107) * scale,
					yOffset + 66.0f * scale, scale);
			if (phase == 1) {
				owner.blockPanel.drawButton(GameView.commonImage, 59, 106.0f + xOffset + i * 157,
						yOffset + 323.0f, i + 3000, 1, 0.9f);
				textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				switch (GameView.language) {
				case 0:
					// Prices come from PriceTable.stepPrices[i] or itemNames[i] by button
					// position. The item actually bought, in onButton, comes from
					// rewardTable[marketType][i], so these tables must stay in the same order.
					textRenderer.drawTextScaled(
							String.valueOf(MiscUtils.formatWithCommas(PriceTable.stepPrices[i])) + "원",
							MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2,
							MenuScreen.buttonScale, MenuScreen.buttonScale);
					break;
				case 1:
					textRenderer.drawTextScaled("$$" + PriceTable.itemNames[i],
							MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2,
							MenuScreen.buttonScale, MenuScreen.buttonScale);
					break;
				}
			} else {
				// Static phase 0 version of the price button at 0.9 size. Its label centre adds
				// half of frame 59 times 0.9 before scaling, so it matches the live button's
				// centre.
				graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + (i * 157 + 106) * scale,
						yOffset + 323.0f * scale, scale * 0.9f);
				textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				switch (GameView.language) {
				case 0:
					textRenderer.drawTextScaled(
							String.valueOf(MiscUtils.formatWithCommas(PriceTable.stepPrices[i])) + "원",
							xOffset + (i * 157 + 106 + GameView.commonImage.frames[59].width * 0.9f / 2.0f) * scale,
							yOffset + (323.0f + GameView.commonImage.frames[59].height * 0.9f / 2.0f) * scale,
							20, -2, scale, scale);
					break;
				case 1:
					textRenderer.drawTextScaled("$$" + PriceTable.itemNames[i],
							xOffset + (i * 157 + 106 + GameView.commonImage.frames[59].width * 0.9f / 2.0f) * scale,
							yOffset + (323.0f + GameView.commonImage.frames[59].height * 0.9f / 2.0f) * scale, 20, -2,
							scale, scale);
					break;
				}
			}
		}
		if (phase == 0) {
			// Phase 1 registers the close glyph as button 2000 at the same unscaled offset (x -
			// 74, y + 347) that onTouchEvent tests.
			graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, xOffset - 74.0f * scale, yOffset + 347.0f * scale, scale);
		} else {
			owner.blockPanel.drawButton(MenuScreen.menuFrames, 152, xOffset - 74.0f, yOffset + 347.0f, 2000, 0);
		}
	}

	/**
	 * Draws state 10, the exchange confirmation for package selectedIndex, with confirm id 2200,
	 * which closes the popup and sends a credit request for that index.
	 */
	private void drawExchangeConfirm() {
		float scale = animProgress / animTarget;
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * animProgress) / 2.0f;
		float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * animProgress;
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 58, xOffset, yOffset, animProgress);
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 14, xOffset + 251.0f * scale, yOffset + 64.0f * scale,
				scale);
		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		switch (GameView.language) {
		case 0:
			// Language 0 builds the sentence from goldPackages[selectedIndex], while language 1
			// uses gemPackages[selectedIndex], printing column 1 as the Gems amount and column 0
			// as the Gold amount.
			textRenderer.drawTextScaled(
					"골드 " + MiscUtils.formatWithCommas(PriceTable.goldPackages[selectedIndex][0]) + "개를 보석 "
							+ MiscUtils.formatWithCommas(PriceTable.goldPackages[selectedIndex][1]) + "개로",
					GameScene.activity.renderWidth / 2, yOffset + 180.0f * scale, 20, -1, scale, scale);
			textRenderer.drawTextScaled("구매하시겠습니까?", GameScene.activity.renderWidth / 2, yOffset + 210.0f * scale, 20, -1, scale,
					scale);
			break;
		case 1:
			textRenderer.drawTextScaled(
					"Would you like to exchange " + MiscUtils.formatWithCommas(PriceTable.gemPackages[selectedIndex][1]) + "Gems",
					GameScene.activity.renderWidth / 2, yOffset + 180.0f * scale, 20, -1, scale, scale);
			textRenderer.drawTextScaled(
					"with " + MiscUtils.formatWithCommas(PriceTable.gemPackages[selectedIndex][0]) + "Gold",
					GameScene.activity.renderWidth / 2, yOffset + 210.0f * scale, 20, -1, scale, scale);
			break;
		}
		if (phase == 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 119.0f * scale, yOffset + 253.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					xOffset + (GameView.commonImage.frames[59].width / 2 + 119) * scale,
					yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 309.0f * scale, yOffset + 253.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled("구매", xOffset + (GameView.commonImage.frames[59].width / 2 + 309) * scale,
						yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
				return;
			case 1:
				textRenderer.drawTextScaled("ok", xOffset + (GameView.commonImage.frames[59].width / 2 + 309) * scale,
						yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
				return;
			}
		} else {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 253.0f, 2000, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 253.0f, 2200, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled("구매", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				return;
			case 1:
				textRenderer.drawTextScaled("ok", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				return;
			}
		}
	}

	/**
	 * Draws state 11, the purchase confirmation for the row
	 * GameView.sceneManager.scrollOffsetIndex of PriceTable.bundleRules, with atlas frame row + 25
	 * as its picture. Confirm is id 2201, which sends a trade request for that same row.
	 */
	private void drawPurchaseConfirm() {
		float scale = animProgress / animTarget;
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * animProgress) / 2.0f;
		float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * animProgress;
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 58, xOffset, yOffset, animProgress);
		graphics.drawGlyphFlippedScaled(GameScene.activity.popupScene.atlas,
				GameView.sceneManager.scrollOffsetIndex + 25, xOffset + 251.0f * scale, yOffset + 40.0f * scale,
				scale);
		switch (GameView.language) {
		case 0:
			// A bundleRules row is read as [0] a netTextTable id, [1] a count, [2] a second
			// netTextTable id and [3] an amount formatted with separators, all joined into one
			// line of text.
			String packageDesc = String
					.valueOf(NetworkConstants.netTextTable[GameView.language][PriceTable.bundleRules[GameView.sceneManager.scrollOffsetIndex][0]])
					+ " " + PriceTable.bundleRules[GameView.sceneManager.scrollOffsetIndex][1] + "개를 "
					+ NetworkConstants.netTextTable[GameView.language][PriceTable.bundleRules[GameView.sceneManager.scrollOffsetIndex][2]] + " "
					+ MiscUtils.formatWithCommas(PriceTable.bundleRules[GameView.sceneManager.scrollOffsetIndex][3]) + "개로";
			textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
			textRenderer.drawTextScaled(packageDesc, GameScene.activity.renderWidth / 2,
					yOffset + 205.0f * scale, 20, -1, scale, scale);
			textRenderer.drawTextScaled("구매하시겠습니까?", GameScene.activity.renderWidth / 2, yOffset + 230.0f * scale, 20,
					-1, scale, scale);
			break;
		case 1:
			// Language 1 puts the fixed question on the first line and the built description on
			// the second, the reverse order of language 0.
			String exchangeDesc = String
					.valueOf(NetworkConstants.netTextTable[GameView.language][PriceTable.bundleRules[GameView.sceneManager.scrollOffsetIndex][0]])
					+ " " + PriceTable.bundleRules[GameView.sceneManager.scrollOffsetIndex][1] + " with "
					+ NetworkConstants.netTextTable[GameView.language][PriceTable.bundleRules[GameView.sceneManager.scrollOffsetIndex][2]] + " "
					+ MiscUtils.formatWithCommas(PriceTable.bundleRules[GameView.sceneManager.scrollOffsetIndex][3]) + "?";
			textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
			textRenderer.drawTextScaled("Would you like to exchange",
					GameScene.activity.renderWidth / 2, yOffset + 205.0f * scale, 20, -1, scale, scale);
			textRenderer.drawTextScaled(exchangeDesc, GameScene.activity.renderWidth / 2, yOffset + 230.0f * scale,
					20, -1, scale, scale);
			break;
		}
		if (phase == 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 119.0f * scale, yOffset + 253.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					xOffset + (GameView.commonImage.frames[59].width / 2 + 119) * scale,
					yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 309.0f * scale, yOffset + 253.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled("구매", xOffset + (GameView.commonImage.frames[59].width / 2 + 309) * scale,
						yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
				return;
			case 1:
				textRenderer.drawTextScaled("buy", xOffset + (GameView.commonImage.frames[59].width / 2 + 309) * scale,
						yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
				return;
			}
		} else {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 253.0f, 2000, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 253.0f, 2201, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled("구매", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				return;
			case 1:
				textRenderer.drawTextScaled("buy", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				return;
			}
		}
	}

	/**
	 * Draws state 20 at a fixed spot (89, 108) with no animation: background frame 0, each part i
	 * as button 1500 + i at its pixelData offset, the bar frame 166 460 pixels below, and close
	 * (frame 167, id 2000). onTouchEvent tests the same fixed positions.
	 */
	private void drawMap() {
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		CachedAsset cached = map;
		graphics.drawGlyph(cached.texture, 0, 89.0f, 108.0f);
		// Parts are always live buttons here, because setState(20) starts animProgress at 1, so
		// the first update already moves phase to 1.
		for (int i = 0; i < cached.frameTotal; i++) {
			owner.blockPanel.drawButton(cached.texture, i + 1, cached.pixelData[i][0] + 89.0f,
					cached.pixelData[i][1] + 108.0f, i + 1500, 0);
		}
		graphics.drawGlyph(MenuScreen.menuFrames, 166, 89.0f, 108.0f + 460.0f);
		owner.blockPanel.drawButton(MenuScreen.menuFrames, 167, 36.0f + 89.0f, 108.0f + 460.0f, 2000, 0);
	}

	/**
	 * Draws state 50 from GameView.setItemPopups[selectedIndex], growing from the centre of its
	 * own frame 0 rather than from the common panel. Phase 1 adds the checkbox (id 1505) and close
	 * (id 1506) buttons.
	 */
	private void drawMapOverlay() {
		float scale = animProgress / animTarget;
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		CachedAsset cached = GameView.setItemPopups[selectedIndex];
		// For example, a 800-wide frame at progress 0.5 gives xOffset 89 + (800 - 400) / 2 = 289.
		// At progress 1 this is exactly 89, the fixed origin onTouchEvent uses for state 50.
		float xOffset = 89.0f + (cached.texture.frames[0].width - cached.texture.frames[0].width * animProgress) / 2.0f;
		float yOffset = 108.0f + (cached.texture.frames[0].height - cached.texture.frames[0].height * animProgress) / 2.0f;
		graphics.drawGlyphFlippedScaled(cached.texture, 0, xOffset, yOffset, animProgress);
		if (phase == 0) {
			for (int i = 0; i < cached.frameTotal; i++) {
				graphics.drawGlyphFlippedScaled(cached.texture, i + 1, xOffset + cached.pixelData[i][0] * scale,
						yOffset + cached.pixelData[i][1] * scale, scale);
			}
			graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, 166, xOffset, yOffset + 460.0f * scale, scale);
			graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, 168, xOffset + 763.0f * scale, yOffset + 467.0f * scale, scale);
			// The tick (frame 169) is drawn over the empty box (frame 168) whenever couponChecked
			// is set, in both phases.
			if (couponChecked) {
				graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, 169, xOffset + 763.0f * scale, yOffset + 467.0f * scale, scale);
			}
			graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, 170, xOffset + 822.0f * scale, yOffset + 473.0f * scale, scale);
			graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, 167, xOffset + 36.0f * scale, yOffset + 460.0f * scale, scale);
			return;
		}
		for (int i = 0; i < cached.frameTotal; i++) {
			owner.blockPanel.drawButton(cached.texture, i + 1, xOffset + cached.pixelData[i][0],
					yOffset + cached.pixelData[i][1], i + 1500, 0);
		}
		graphics.drawGlyph(MenuScreen.menuFrames, 166, xOffset, 460.0f + yOffset);
		owner.blockPanel.drawButton(MenuScreen.menuFrames, 168, xOffset + 763.0f, yOffset + 467.0f, 1505, 0);
		if (couponChecked) {
			graphics.drawGlyph(MenuScreen.menuFrames, 169, 763.0f + xOffset, 467.0f + yOffset);
		}
		graphics.drawGlyph(MenuScreen.menuFrames, 170, 822.0f + xOffset, 473.0f + yOffset);
		owner.blockPanel.drawButton(MenuScreen.menuFrames, 167, xOffset + 36.0f, yOffset + 460.0f, 1506, 0);
	}

	/**
	 * Draws state 60, the option-removal confirmation. The Gold cost is read from
	 * popupScene.pageIndex, and confirm is id 3100, which sends the slot request in onButton.
	 */
	private void drawDeleteOptionsConfirm() {
		float scale = animProgress / animTarget;
		graphics.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
		graphics.drawRect(0.0f, 0.0f, GameScene.activity.renderWidth, GameScene.activity.renderHeight);
		float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * animProgress) / 2.0f;
		float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * animProgress;
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 58, xOffset, yOffset, animProgress);
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 14, xOffset + 251.0f * scale, yOffset + 64.0f * scale,
				scale);
		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		switch (GameView.language) {
		case 0:
			textRenderer.drawTextScaled("옵션을 제거하면 다시 돌이킬 수 없습니다.", GameScene.activity.renderWidth / 2, yOffset + 180.0f * scale, 20, -1, scale,
					scale);
			textRenderer.drawTextScaled(String.valueOf(MiscUtils.formatWithCommas(GameScene.activity.popupScene.pageIndex)) + "골드를 사용하여 제거 하시겠습니까?", GameScene.activity.renderWidth / 2,
					yOffset + 210.0f * scale, 20, -1, scale, scale);
			break;
		case 1:
			textRenderer.drawTextScaled("You CAN’T cancel after deleting options.", GameScene.activity.renderWidth / 2, yOffset + 180.0f * scale,
					20, -1, scale, scale);
			textRenderer.drawTextScaled("Would you like to delete by " + MiscUtils.formatWithCommas(GameScene.activity.popupScene.pageIndex)
					+ "Gold", GameScene.activity.renderWidth / 2, yOffset + 210.0f * scale, 20, -1, scale,
					scale);
			break;
		}
		if (phase == 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 119.0f * scale, yOffset + 253.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					xOffset + (GameView.commonImage.frames[59].width / 2 + 119) * scale,
					yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 59, xOffset + 309.0f * scale, yOffset + 253.0f * scale,
					scale);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled("제거", xOffset + (GameView.commonImage.frames[59].width / 2 + 309) * scale,
						yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
				return;
			case 1:
				textRenderer.drawTextScaled("Deleted", xOffset + (GameView.commonImage.frames[59].width / 2 + 309) * scale,
						yOffset + (GameView.commonImage.frames[59].height / 2 + 253) * scale, 20, -2, scale, scale);
				return;
			}
		} else {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 253.0f, 2000, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			owner.blockPanel.drawButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 253.0f, 3100, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled("제거", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				return;
			case 1:
				textRenderer.drawTextScaled("Deleted", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				return;
			}
		}
	}

	/**
	 * Rebuilds the list from FriendPanel.friends: identity indices 0..size-1, sorted with
	 * saveData, heights recomputed, offset set to -1. With an empty friend list, count and
	 * position become 0 and no rows are drawn or hit-tested.
	 */
	public void refresh() {
		list.count = FriendPanel.friends.size();
		list.position = list.count;
		list.indices = null;
		list.indices = new int[list.count];
		for (int i = 0; i < list.count; i++) {
			list.indices[i] = i;
		}
		list.sort(GameView.saveData);
		list.computeHeights();
		list.offset = -1;
	}

	/**
	 * Switches popups and restarts the opening animation from 0 in phase 0 with target 1, then
	 * sets up the per-state resources. Every close goes through setState(-1).
	 */
	public void setState(int newState) {
		this.state = newState;
		this.animProgress = 0.0f;
		this.phase = 0;
		this.animTarget = 1.0f;
		// Reset on every state change, including closing.
		GameScene.popupCounter = 0;
		switch (this.state) {
		case -1:
			// Releases whichever icon set states 3 or 6 loaded. The field still refers to the
			// released set afterwards.
			if (this.bossIcons != null) {
				SpriteLoader.releaseFrameSet(this.bossIcons);
				return;
			}
			return;
		case 0:
			return;
		case 1:
			return;
		case 2:
			return;
		case 3:
			this.bossIcons = new FrameSet();
			int reached;
			// Loads the chapter icons, then takes the larger of saveData.slotTimers[0][0] and
			// [0][1] as the reached chapter, after ChapterData.computeBounds has run on the save
			// data. For example, values 4 and 6 enable icons 0-6.
			SpriteLoader.loadFrameSetFile(this.bossIcons, "map_bossicon.ida");
			ChapterData.computeBounds(GameView.saveData);
			if (GameView.saveData.slotTimers[0][0] >= GameView.saveData.slotTimers[0][1]) {
				reached = GameView.saveData.slotTimers[0][0];
			} else {
				reached = GameView.saveData.slotTimers[0][1];
			}
			this.bossIconCount = reached;
			return;
		case 4:
			Sound.PlayEffSnd(2);
			return;
		case 5:
			Sound.PlayEffSnd(2);
			return;
		case 6:
			this.bossIcons = new FrameSet();
			SpriteLoader.loadFrameSetFile(this.bossIcons, "shop_img.ida");
			// Lets the panel grow to 1.11 while the content scale (animProgress / animTarget)
			// still ends at 1.
			this.animTarget = 1.11f;
			return;
		case 10:
			return;
		case 11:
			return;
		case 20:
			this.animTarget = 1.0f;
			// Starts fully open, so the first update call snaps phase to 1 and the map's buttons
			// work immediately.
			this.animProgress = 1.0f;
			return;
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
			this.animTarget = 1.1f;
			// Sends the user key request only while NetworkState.enabled is set, and clears it, so
			// reopening any list state does not resend until something sets the flag again.
			if (NetworkState.enabled) {
				Network.sendUserKeyRequest("");
				NetworkState.enabled = false;
				return;
			}
			return;
		case 50:
			this.couponChecked = false;
			return;
		case 60:
			return;
		default:
			return;
		}
	}

	/**
	 * Routes a touch for the current state. Non-press events (e.state != 0) only reach the list
	 * states in phase 1, through handleTouch. Presses are hit-tested against the live buttons at
	 * the same unscaled offsets their draw methods use in phase 1, and are ignored during the
	 * phase 0 animation.
	 */
	public void onTouchEvent(Actor e) {
		// Computed from animProgress like the draw methods. In phase 1 it equals their unscaled
		// xOffset and yOffset.
		float xOffset = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.animProgress) / 2.0f;
		float yOffset = 358.0f - GameView.commonImage.frames[58].height / 2 * this.animProgress;
		if (e.state != 0) {
			switch (this.state) {
				case 30 /*30*/:
				case 31 /*31*/:
				case 32:
				case 33 /*33*/:
				case 34:
				case 35:
					if (this.phase == 1) {
						handleTouch(e);
						return;
					}
					return;
				default:
					return;
			}
		}
		switch (this.state) {
			case 0 /*0*/:
				if (this.phase == 1) {
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 276.0f, 2000, e);
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 276.0f, 2001, e);
					return;
				}
				return;
			case 1 /*1*/:
				if (this.phase == 1) {
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 255.0f, 2000, e);
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 255.0f, 2002, e);
					return;
				}
				return;
			case 2 /*2*/:
				if (this.phase == 1) {
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 255.0f, 2000, e);
					switch (GameView.language) {
						case 0:
							// The confirm button is only hit-tested when the typed text matches,
							// so a dimmed button cannot be pressed.
							if (GameView.inputTexts[2].compareTo("\uac8c\uc784\ud0c8\ud1f4") == 0) {
								owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 255.0f, 2003, e);
								return;
							}
							return;
						case 1:
							if (GameView.inputTexts[2].compareTo("Close Account") == 0) {
								owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 255.0f, 2003, e);
								return;
							}
							return;
						default:
							return;
					}
				}
				return;
			case 3 /*3*/:
				if (this.phase == 1) {
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 202.0f, yOffset + 288.0f, 2000, e);
					int i = 0;
					do {
						float px = xOffset + ((float) (((i % 5) * 104) + 31));
						float py = yOffset + ((float) (((i / 5) * 111) + 63));
						// Only unlocked icons (0..bossIconCount) are hit-tested, matching the ones
						// drawn as buttons.
						if (i <= this.bossIconCount) {
							owner.blockPanel.touchButton(this.bossIcons, i, px, py, i + 2100, e);
						}
						i += 1;
					} while (i < 10);
					return;
				}
				return;
			case 4 /*4*/:
				if (this.phase != 0) {
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 253.0f, 2000, e);
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 253.0f, 1001, e);
					return;
				}
				return;
			case 5 /*5*/:
				if (this.phase != 0) {
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 253.0f, 2000, e);
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 253.0f, 1002, e);
					return;
				}
				return;
			case 6 /*6*/:
				if (this.phase != 0) {
					for (int i = 0; i < 3; i++) {
						// The 0.9 factor matches the smaller price buttons drawn in
						// drawBuyGemsPopup.
						owner.blockPanel.touchButton(GameView.commonImage, 59, (xOffset + 106.0f) + ((float) (i * 157)), yOffset + 323.0f, i + 3000, e, 0.9f);
					}
					owner.blockPanel.touchButton(MenuScreen.menuFrames, 152, xOffset - 74.0f, yOffset + 347.0f, 2000, e);
					return;
				}
				return;
			case 10 /*10*/:
				if (this.phase != 0) {
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 253.0f, 2000, e);
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 253.0f, 2200, e);
					return;
				}
				return;
			case 11 /*11*/:
				if (this.phase != 0) {
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 253.0f, 2000, e);
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 253.0f, 2201, e);
					return;
				}
				return;
			case 20 /*20*/:
				// State 20 uses the fixed map origin (89, 108), and map is read without a null
				// check, so it must be set before setState(20).
				CachedAsset texture = this.map;
				for (int i = 0; i < texture.frameTotal; i++) {
					owner.blockPanel.touchButton(texture.texture, i + 1, texture.pixelData[i][0] + 89.0f, texture.pixelData[i][1] + 108.0f, i + 1500, e);
				}
				owner.blockPanel.touchButton(MenuScreen.menuFrames, 167, 36.0f + 89.0f, 460.0f + 108.0f, 2000, e);
				return;
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
				if (this.phase == 1) {
					// A press is offered both to the cancel button and to handleTouch, which
					// records the row and arms dragging.
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 31.0f, yOffset + 317.0f, 2000, e);
					handleTouch(e);
					return;
				}
				return;
			case 50:
				if (this.phase == 1) {
					CachedAsset asset = GameView.setItemPopups[this.selectedIndex];
					for (int i = 0; i < asset.frameTotal; i++) {
						owner.blockPanel.touchButton(asset.texture, i + 1, asset.pixelData[i][0] + 89.0f, asset.pixelData[i][1] + 108.0f, i + 1500, e);
					}
					// The state 50 offsets use the fixed origin 89, 108, which equals
					// drawMapOverlay's xOffset and yOffset once animProgress is 1.
					owner.blockPanel.touchButton(MenuScreen.menuFrames, 168, 763.0f + 89.0f, 467.0f + 108.0f, 1505, e);
					owner.blockPanel.touchButton(MenuScreen.menuFrames, 167, 36.0f + 89.0f, 460.0f + 108.0f, 1506, e);
					return;
				}
				return;
			case 60:
				if (this.phase == 1) {
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 119.0f, yOffset + 253.0f, 2000, e);
					owner.blockPanel.touchButton(GameView.commonImage, 59, xOffset + 309.0f, yOffset + 253.0f, 3100, e);
					return;
				}
				return;
			default:
				return;
		}
	}

	/**
	 * Draws the open popup for the current state. Call it after update in each frame so that phase
	 * and animProgress are current. States without a case, including -1, draw nothing.
	 */
	public void draw() {
		switch (this.state) {
			case 0 /*0*/:
				drawCouponInput();
				return;
			case 1 /*1*/:
				drawLogoutConfirm();
				return;
			case 2 /*2*/:
				drawCloseAccountConfirm();
				return;
			case 3 /*3*/:
				drawChapterSelect();
				return;
			case 4 /*4*/:
				drawNotEnoughGold();
				return;
			case 5 /*5*/:
				drawNotEnoughGems();
				return;
			case 6 /*6*/:
				drawBuyGemsPopup();
				return;
			case 10 /*10*/:
				drawExchangeConfirm();
				return;
			case 11 /*11*/:
				drawPurchaseConfirm();
				return;
			case 20 /*20*/:
				drawMap();
				return;
			case 30 /*30*/:
			case 31 /*31*/:
			case 32:
			case 33 /*33*/:
			case 34:
			case 35:
				// The six list states share one drawer, which receives state - 30 as its header
				// frame and price slot.
				drawItemList(this.state - 30);
				return;
			case 50:
				drawMapOverlay();
				return;
			case 60:
				drawDeleteOptionsConfirm();
				return;
			default:
				return;
		}
	}

	/**
	 * Handles the ids the draw and touch methods assign. Ids 1001, 1002, 2000, 2200, 2201 and the
	 * coupon path close the popup first through setState(-1). Ids 1500-1506, 2001, 2002, 2003,
	 * 3000-3002, 3100 and the chapter and row ranges leave it open.
	 */
	public void onButton(int buttonId) {
		GameView gameScene;
		switch (buttonId) {
			case 1001 /*1001*/:
				setState(-1);
				gameScene = GameScene.activity;
				// Closing first also releases any loaded icon set before the popup scene is
				// switched to 21.
				gameScene.popupScene.setScene(21);
				return;
			case 1002 /*1002*/:
				setState(-1);
				gameScene = GameScene.activity;
				gameScene.popupScene.setScene(20);
				return;
			case 1500 /*1500*/:
			case 1501 /*1501*/:
			case 1502 /*1502*/:
			case 1503 /*1503*/:
			case 1504 /*1504*/:
				// Maps part buttons 1500-1504 to item indexes 0-4.
				int index = buttonId - 1500;
				GameView.sceneManager.blockPanel.showItemInfo(index);
				return;
			case 1505 /*1505*/:
				// Only flips the value; drawMapOverlay shows the tick from it on the next frame.
				this.couponChecked = !this.couponChecked;
				return;
			case 1506 /*1506*/:
				owner.blockPanel.closeNotice();
				owner.updateChatIndex(1);
				return;
			case 2000 /*2000*/:
				setState(-1);
				gameScene = GameScene.activity;
				// Messages (2,1) and (3,1) go out together with the clearing of inputTexts[2] and
				// [3], so cancel behaves the same whichever popup it came from.
				gameScene.sendSceneMessage(2, 1);
				gameScene.sendSceneMessage(3, 1);
				GameView.inputTexts[2] = "";
				GameView.inputTexts[3] = "";
				return;
			case 2001 /*2001*/:
				gameScene = GameScene.activity;
				gameScene.sendSceneMessage(3, 2);
				return;
			case 2002 /*2002*/:
				// The callback keeps a reference to this popup.
				GameView.purchaseService.logoutWithSNS(GameView.activity, new LogoutCallback(this));
				return;
			case 2003 /*2003*/:
				// Reachable only after drawCloseAccountConfirm's phrase check has let the confirm
				// button be touched.
				Network.sendSelectRequest();
				return;
			case 2200 /*2200*/:
				setState(-1);
				Network.sendCreditRequest(selectedIndex);
				return;
			case 2201 /*2201*/:
				setState(-1);
				Network.sendTradeRequest(GameView.sceneManager.scrollOffsetIndex);
				return;
			case 3000 /*3000*/:
			case 3001 /*3001*/:
			case 3002 /*3002*/:
				index = buttonId - 3000;
				// The package chosen depends on both the button (0 to 2) and
				// GameView.marketType (the store).
				GameView.purchaseItem(PriceTable.rewardTable[GameView.marketType][index], GameView.saveData.userId);
				return;
			case 3100 /*3100*/:
				// Removes the option the popup scene picked (its state, buttons 580-589), whose cost (pageIndex)
				// drawDeleteOptionsConfirm shows.
				Network.sendSlotRequest(owner.battlePanel.slots[0].index, GameScene.activity.popupScene.state);
				return;
			default:
				// 2100-2199: chapter icons (replay that chapter's webtoon), 2300-2329: buy buttons of the list rows
				if (buttonId >= 2100 && buttonId < 2200) {
					GameScene.activity.videoScene.restartChapter(buttonId - 2100);
					return;
				} else if (buttonId >= 2300 && buttonId < 2330) {
					index = state - 30;
					int slot = buttonId - 2300;
					GameView.purchaseItem(PriceTable.rewardLabels[GameView.marketType],
							GameView.saveData.userId);
					return;
				} else {
					return;
				}
		}
	}

	/**
	 * Advances the opening animation, then runs per-state polling. Call it once per frame before
	 * draw.
	 */
	public void update() {


				// Only phase 0 moves; once advancePhase sets phase 1, animProgress stays at
				// animTarget until the next setState.
				switch (this.phase) {
					case 0 /*0*/:
						advancePhase(1);
						break;
					default:
						break;
				}

				switch (this.state) {
					case 0 /*0*/:
						// inputState 2 is treated as a finished entry. A non-empty coupon sends
						// message (3,1) and closes the popup, while an empty one shows a notice
						// and leaves it open. inputState goes back to 0 on both paths so the same
						// entry is handled once.
						if (GameView.inputState == 2) {
							if (GameView.inputTexts[3].length() > 0) {
								GameScene.activity.sendSceneMessage(3, 1);
								setState(-1);
								GameView.inputTexts[3] = "";
							} else {
								switch (GameView.language) {
									case 0:
										GameScene.showNotice("\ucfe0\ud3f0\ucf54\ub4dc\ub97c \uc785\ub825\ud558\uc138\uc694.", 1);
										break;
									case 1:
										GameScene.showNotice("Please enter the coupon code. ", 1);
										break;
								}
							}
							GameView.inputState = 0;
							return;
						}else if(!GameScene.activity.inputBoxes[0].isShown()){
							GameScene.activity.sendSceneMessage(3, 0);
						}
						return;

					case 2 /*2*/:
						// State 2 keeps requesting (2,0) while input box 0 is hidden. The typed
						// phrase is then read from inputTexts[2] by the draw and touch code.
						if(!GameScene.activity.inputBoxes[0].isShown()){
							GameScene.activity.sendSceneMessage(2, 0);
						}
						return;
					case 30:
					case 31:
					case 32:
					case 33:
					case 34:
					case 35:
						// Runs the list's spring on list.heights every frame; handleTouch feeds it
						// by adding drag movement to heights[2] and setting heights[3] to 0.
						ChapterHelper.updateSpring(this.list.heights);
						return;
					default:
						return;
				}

	}
}
