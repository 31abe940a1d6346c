package com.obreto.ms.kr.ui;

import android.opengl.GLES11;
import com.landetix.render.FrameSet;
import com.landetix.render.Renderer;
import com.landetix.render.Sprite;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TextRenderer;
import com.obreto.ms.cdn.network.NetworkTimer;

/**
 * Draws the modal popups over a GameScene. Each draw method centres a box on the screen and
 * positions its parts by offsets multiplied by scale / baseScale.
 */
public class PopupDialog {

	FrameSet atlas;
	Renderer renderer;
	TextRenderer textRenderer;
	GameScene screen;
	/**
	 * Static, so it is shared by every PopupDialog. selectedIndex starts at -1.
	 */
	public static int selectedIndex = -1, rewardIconFrame;
	private float scale, extraScale, glowScale, baseScale, elapsed, offsetX;
	private int flags;
	Sprite animation;
	public int state, mode2;
	public int frame;

	/**
	 * Daily-supply popup. The amounts come from GuildLabels.seasonTable for the player's rank:
	 * column 1 is gold and column 2 is BB.
	 */
	private void drawDailyReward() {
		// Child offsets are multiplied by this ratio so they follow the box's current scale. For
		// example, scale 1.2 and baseScale 0.8 give 1.5, so offset 205 becomes 307.5.
		float ratioHack = scale / baseScale;
		drawBackdrop();
		// Centres the box horizontally. For example, screenWidth 1280 and a 600-wide frame at
		// scale 1 give boxX 340.
		final float boxX = (screen.screenWidth - GameView.commonImage.frames[58].width * scale) / 2;
		// The box is centred vertically on y = 358 at any scale.
		final float boxY = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawImage(GameView.commonImage, 58, boxX, boxY, scale);

		// Glow
		GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
		renderer.drawImageWithPivot(GameView.commonImage, 16, boxX + 205 * ratioHack, boxY + 134 * ratioHack, GameView.commonImage.frames[16].width / 2,
				GameView.commonImage.frames[16].height / 2, glowScale, 1.6f * ratioHack);
		// Restores the normal blend after the additive glow. Without this, every later draw this
		// frame would also add light.
		GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		// End Glow

		//icon
		renderer.drawImage(GameView.sceneManager.menu.iconImage, 22, boxX + 134 * ratioHack, boxY + 42 * ratioHack, ratioHack);

		textRenderer.setFont(1, 25, 0x28, 0x3D, 0x6D, 255);

		// Only languages 0 and 1 are handled. Any other value draws none of these strings.
		switch(GameView.language) {
			case 0:
				textRenderer.drawString("골드 +" + MiscUtils.formatNumber(GuildLabels.seasonTable[GameView.playerData.rank][1]), boxX + 324 * ratioHack, boxY + 97 * ratioHack, 0, -2, ratioHack, ratioHack);
				textRenderer.drawString("BB탄 +" + MiscUtils.formatNumber(GuildLabels.seasonTable[GameView.playerData.rank][2]), boxX + 324 * ratioHack, boxY + 124 * ratioHack, 0, -2, ratioHack, ratioHack);

				textRenderer.setFont(1, 16, 0x28, 0x3D, 0x6D, 255);
				textRenderer.drawString("* 보급품은 내 계급에 따라$n증가합니다.", boxX + 324 * ratioHack, boxY + 168 * ratioHack, 0, -2, ratioHack, ratioHack);
				textRenderer.setFont(1, 24, 0x28, 0x3D, 0x6D, 255);
				textRenderer.drawString("일일 보급품을 획득하였습니다!", boxX + 301 * ratioHack, boxY + 254 * ratioHack, 20, -2, ratioHack, ratioHack);

				break;
			case 1:
				textRenderer.drawString("gold +" + MiscUtils.formatNumber(GuildLabels.seasonTable[GameView.playerData.rank][1]), boxX + 324 * ratioHack, boxY + 97 * ratioHack, 0, -2, ratioHack, ratioHack);
				textRenderer.drawString("BB Shot +" + MiscUtils.formatNumber(GuildLabels.seasonTable[GameView.playerData.rank][2]), boxX + 324 * ratioHack, boxY + 124 * ratioHack, 0, -2, ratioHack, ratioHack);

				textRenderer.setFont(1, 16, 0x28, 0x3D, 0x6D, 255);
				textRenderer.drawString("* You'll receive more daily supplies$n as your level increases.", boxX + 324 * ratioHack, boxY + 168 * ratioHack, 0, -2, ratioHack, ratioHack);
				textRenderer.setFont(1, 24, 0x28, 0x3D, 0x6D, 255);
				textRenderer.drawString("You’ve received the daily supplies!", boxX + 301 * ratioHack, boxY + 254 * ratioHack, 20, -2, ratioHack, ratioHack);

				break;
		}
		// When mode2 is 1, live buttons are drawn through blockPanel. Otherwise a dimmed,
		// non-interactive copy of the button image is drawn.
		if (mode2 == 1) {
			// Unlike the static branch, these offsets are not multiplied by ratioHack.
			screen.blockPanel.drawButton(GameView.commonImage, 59, boxX + 213, boxY + 276, 1000, 0);
			textRenderer.setFont(1, 20, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			// Centres the label on the MenuScreen.button* rectangle at MenuScreen.buttonScale.
			textRenderer.drawString(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		} else {
			// Draws at half grey and half alpha. The colour must be reset to white after the
			// label, or everything drawn later stays tinted.
			Renderer.setColor(0.5f, 0.5f, 0.5f, 0.5f);
			renderer.drawImage(GameView.commonImage, 59, boxX + 213 * ratioHack, boxY + 276 * ratioHack, ratioHack);
			textRenderer.setFont(1, 20, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			// Centres the label on the static button: offset plus half the frame size, then scaled
			// by ratioHack.
			textRenderer.drawString(ButtonLabels.confirmLabels[GameView.language], boxX + (213 + GameView.commonImage.frames[59].width / 2) * ratioHack, boxY + (276 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
			Renderer.setColor(1, 1, 1, 1);
		}
	}

	/**
	 * Season-end popup. It shows a countdown and a "back to menu" button, which is live only when
	 * mode2 is 1.
	 */
	private void drawSeasonEnd() {
		float ratioHack = scale / baseScale;
		drawBackdrop();
		final float boxX = (screen.screenWidth - GameView.commonImage.frames[58].width * scale) / 2;
		final float boxY = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawImage(GameView.commonImage, 58, boxX, boxY, scale);

		//icon
		renderer.drawImage(MenuScreen.menuImage, 173, boxX + 74 * ratioHack , boxY + 59 * ratioHack, ratioHack);

		textRenderer.setFont(1, 23, 0x28, 0x3D, 0x6D, 255);
		switch(GameView.language) {
			case 0:
				textRenderer.drawString("시즌 종료 처리중입니다.", boxX + 280 * ratioHack, boxY + 132 * ratioHack, 0, -2, ratioHack, ratioHack);

				textRenderer.setFont(1, 20, 0x28, 0x3D, 0x6D, 255);
				textRenderer.drawString("종료 3분전~ 종료후 1분까지", boxX + 280 * ratioHack, boxY + 170 * ratioHack, 0, -2, ratioHack, ratioHack);
				break;
			case 1:
				textRenderer.drawString("Season end is in progress.", boxX + 280 * ratioHack, boxY + 132 * ratioHack, 0, -2, ratioHack, ratioHack);

				textRenderer.setFont(1, 20, 0x28, 0x3D, 0x6D, 255);
				textRenderer.drawString("Ends 3 minutes before ~ 1 minute after closure", boxX + 280 * ratioHack, boxY + 170 * ratioHack, 0, -2, ratioHack, ratioHack);
				break;
		}

		long remainTime;
		// Scene 14 counts toward targetTimeB, and every other scene counts toward targetTimeA.
		if (GameScene.sceneId == 14) {
			remainTime = NetworkTimer.targetTimeB - GameView.serverTime;
		} else {
			remainTime = NetworkTimer.targetTimeA - GameView.serverTime;
		}

		// count down to one minute after the season end; once past it, wrap back by a week minus one minute
		if (remainTime <= 3 * 60 * 1000) {
			remainTime += 60 * 1000;
		} else if (remainTime >= 604740000) {
			remainTime -= 604740000;
		} 
		
		switch(GameView.language) {
			case 0:
				textRenderer.drawString(MiscUtils.formatTime(remainTime) + " 남음", boxX + 280 * ratioHack, boxY + 210 * ratioHack, 0, -2, ratioHack, ratioHack);
				if (mode2 == 1) {
					// Uses button id 1600, where the confirm buttons use 1000.
					screen.blockPanel.drawButton(GameView.commonImage, 59, boxX + 213, boxY + 276, 1600, 0);
					textRenderer.setFont(1, 20, 255 , 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawString("메뉴로 나가기", MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);

				} else {
					Renderer.setColor(0.5f, 0.5f, 0.5f, 0.5f);
					renderer.drawImage(GameView.commonImage, 59, boxX + 213 * ratioHack, boxY + 276 * ratioHack, ratioHack);
					textRenderer.setFont(1, 20, 255 , 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawString("메뉴로 나가기", boxX + (213 + GameView.commonImage.frames[59].width / 2) * ratioHack, boxY + (276 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
					Renderer.setColor(1, 1, 1, 1);
				}
				break;
			case 1:
				textRenderer.drawString(MiscUtils.formatTime(remainTime) + "", boxX + 280 * ratioHack, boxY + 210 * ratioHack, 0, -2, ratioHack, ratioHack);
				if (mode2 == 1) {
					screen.blockPanel.drawButton(GameView.commonImage, 59, boxX + 213, boxY + 276, 1600, 0);
					textRenderer.setFont(1, 20, 255 , 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawString("Back to Menu", MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				} else {
					Renderer.setColor(0.5f, 0.5f, 0.5f, 0.5f);
					renderer.drawImage(GameView.commonImage, 59, boxX + 213 * ratioHack, boxY + 276 * ratioHack, ratioHack);
					textRenderer.setFont(1, 20, 255 , 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawString("Back to Menu", boxX + (213 + GameView.commonImage.frames[59].width / 2) * ratioHack, boxY + (276 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
					Renderer.setColor(1, 1, 1, 1);
				}
				break;
		}
	}

	/**
	 * Popup built from atlas frame 0 as the box, with three extra images that become buttons 1601,
	 * 1000 and 1132 when mode2 is not 0.
	 */
	private void drawFrames() {
		float ratioHack = scale / baseScale;
		drawBackdrop();
		final float boxX = (screen.screenWidth - atlas.frames[0].width * scale) / 2;
		final float boxY = 358 - (atlas.frames[0].height / 2) * scale;

		renderer.drawImage(atlas, 0, boxX, boxY, scale);
		// Here mode2 == 0 selects the static images. Every other value draws live buttons.
		if (mode2 == 0) {
			renderer.drawImage(atlas, 1, boxX + 476 * ratioHack, boxY + 310 * ratioHack, ratioHack);
			renderer.drawImage(MenuScreen.menuImage, 152, boxX - 86 * ratioHack, boxY + 386 * ratioHack, ratioHack);
			renderer.drawImage(screen.blockPanel.guildPanel, 9, boxX + 934 * ratioHack, boxY + 431 * ratioHack, ratioHack);
		} else {
			screen.blockPanel.drawButton(atlas, 1, 476 + boxX, 310 + boxY, 1601, 0);
			screen.blockPanel.drawButton(MenuScreen.menuImage, 152, -86 + boxX, 386 + boxY, 1000, 0);
			screen.blockPanel.drawButton(screen.blockPanel.guildPanel, 9, 934 + boxX, 433 + boxY, 1132, 0);
		}
	}

	/**
	 * Purchased-can popup with two buttons: confirm (1000) and go to mailbox (1602).
	 */
	private void drawCanReceived() {
		float ratioHack = scale / baseScale;
		drawBackdrop();
		final float boxX = (screen.screenWidth - GameView.commonImage.frames[58].width * scale) / 2;
		final float boxY = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawImage(GameView.commonImage, 58, boxX, boxY, scale);

		// The glow is drawn only while the popup is interactive. The same mode2 check gates the
		// live buttons below.
		if (mode2 == 1) {
			//glow
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
			renderer.drawImageWithPivot(GameView.commonImage, 16, boxX + 299 * ratioHack, boxY + 122 * ratioHack, GameView.commonImage.frames[16].width / 2,
					GameView.commonImage.frames[16].height / 2, glowScale, 1.8f);
			// Returns to the normal blend after the additive glow.
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		}

		//icon
		renderer.drawImage(MenuScreen.menuImage, 171, boxX + 232 * ratioHack, boxY + 51 * ratioHack, ratioHack);

		textRenderer.setFont(1, 21, 0x28, 0x3D, 0x6D, 255);
		switch(GameView.language) {
			case 0:
				textRenderer.drawString("두근두근!$n구매하신 캔이 수신함으로 지급되었습니다~!$n이 캔에선 어떤 아이템이 나올까요?", boxX + 300 * ratioHack, boxY + 194 * ratioHack, 20, -1, ratioHack, ratioHack);
				break;
			case 1:
				textRenderer.drawString("Nice! $nPurchased can is sent to your mailbox~! $nWhich item can you expect from this can?", boxX + 300 * ratioHack, boxY + 194 * ratioHack, 20, -1, ratioHack, ratioHack);
				break;
		}
		if (mode2 == 1) {
			// button 59
			screen.blockPanel.drawButton(GameView.commonImage, 59, boxX + 117, boxY + 270, 1000, 0);
			textRenderer.setFont(1, 23, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawString(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);

			// button 59
			screen.blockPanel.drawButton(GameView.commonImage, 59, boxX + 306, boxY + 270, 1602, 0);
			textRenderer.setFont(1, 23, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch(GameView.language) {
				case 0:
					textRenderer.drawString("수신함으로", MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
					break;
				case 1:
					textRenderer.drawString("Go to Mailbox", MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
					break;
			}
		} else {
			// button 59
			renderer.drawImage(GameView.commonImage, 59, boxX + 117 * ratioHack, boxY + 270 * ratioHack, ratioHack);
			textRenderer.setFont(1, 23, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawString(ButtonLabels.confirmLabels[GameView.language], boxX + (117 + GameView.commonImage.frames[59].width / 2) * ratioHack,
					boxY + (270 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
			// button 59
			renderer.drawImage(GameView.commonImage, 59, boxX + 306 * ratioHack, boxY + 270 * ratioHack, ratioHack);
			textRenderer.setFont(1, 23, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch(GameView.language) {
				case 0:
					textRenderer.drawString("수신함으로", boxX + (306 + GameView.commonImage.frames[59].width / 2) * ratioHack,
							boxY + (270 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
					break;
				case 1:
					textRenderer.drawString("Go to Mailbox", boxX + (306 + GameView.commonImage.frames[59].width / 2) * ratioHack,
							boxY + (270 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
					break;
			}
		}
	}

	/**
	 * Item-moved popup. It shows atlas frame rewardIconFrame, a confirm button and, when mode2 is
	 * 1, an overlay animation.
	 */
	private void drawItemMoved() {
		float ratioHack = scale / baseScale;
		drawBackdrop();
		final float boxX = (screen.screenWidth - GameView.commonImage.frames[58].width * scale) / 2;
		final float boxY = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawImage(GameView.commonImage, 58, boxX, boxY, scale);

		if (mode2 == 1) {
			//glow
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
			renderer.drawImageWithPivot(GameView.commonImage, 16, boxX + 299 * ratioHack, boxY + 122 * ratioHack, GameView.commonImage.frames[16].width / 2,
					GameView.commonImage.frames[16].height / 2, glowScale, 1.8f);
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		}

		//reward icon, centred on (298, 114)
		renderer.drawImage(atlas, rewardIconFrame, boxX + (298 - atlas.frames[rewardIconFrame].width / 2) * ratioHack, boxY + (114 - atlas.frames[rewardIconFrame].height / 2) * ratioHack, ratioHack);

		textRenderer.setFont(1, 21, 0x28, 0x3D, 0x6D, 255);
		switch(GameView.language) {
			case 0:
				textRenderer.drawString("축하드립니다!$n아이템이 수신함으로 지급되었습니다~!", boxX + 300 * ratioHack, boxY + 211 * ratioHack, 20, -1, ratioHack, ratioHack);
				break;
			case 1:
				textRenderer.drawString("Item has been moved to the mailbox.", boxX + 300 * ratioHack, boxY + 211 * ratioHack, 20, -1, ratioHack, ratioHack);
				break;
		}
		if (mode2 == 1) {
			// button 59
			screen.blockPanel.drawButton(GameView.commonImage, 59, boxX + 213, boxY + 270, 1000, 0);
			textRenderer.setFont(1, 23, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawString(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			// Draws only while frame is a valid animation index. Once frame passes the last index,
			// the animation stops showing instead of wrapping.
			if (frame <= animation.animationCount - 1) {
				// Drawn at (0, 0) and after the button, so it sits on top of everything in this
				// popup.
				renderer.drawAnimation(animation, 0, 0, frame);
			}
		} else {
			//button
			renderer.drawImage(GameView.commonImage, 59, boxX + 213 * ratioHack, boxY + 270 * ratioHack, ratioHack);
			textRenderer.setFont(1, 23, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawString(ButtonLabels.confirmLabels[GameView.language], boxX + (213 + GameView.commonImage.frames[59].width / 2) * ratioHack,
					boxY + (270 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
		}
	}
}
