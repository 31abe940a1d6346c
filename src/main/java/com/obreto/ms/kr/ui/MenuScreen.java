/*
 * Draws the lobby menu: a top bar of values and buttons, a bottom strip of five tabs, an event
 * banner and a footer that depends on the current scene. It also turns touches on that menu into
 * numbered actions that switch scenes or open popups. handleTouch hit-tests the same boxes that
 * drawTopBar and drawBody draw and calls requestAction. That sets activeAction, restarts
 * actionTimer and runs dispatchAction at once, which may cancel the press, park it in
 * deferredAction behind a popup, or set waiting. processAction counts actionTimer to 10 while
 * drawButton animates the pressed glyph, then runs the action and hands its id to every panel.
 * Scene changes go through pendingSwitch, which updateSceneSwitch applies one call later after
 * leaveScene frees the old scene's assets.
 */
package com.obreto.ms.kr.ui;

import com.obreto.ms.cdn.network.NetworkController2;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.sound.Sound;
import com.obreto.ms.gcm.R;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.GuildChat;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.ServerConfig;
import com.landetix.render.TextRenderer;
import com.obreto.ms.kr.battle.MissionText;
import com.obreto.ms.kr.battle3.StaticTables;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkController;

import java.util.Calendar;

/**
 * Each MenuScreen belongs to one GameScene. At construction deck is bound to the object
 * GameView.saveData points to, and later code reads the save data through both names.
 */
public class MenuScreen
{
	/**
	 * Main menu atlas, static so other code can draw from it. Either loader creates it and
	 * releaseAssets sets it to null, so it is null between a release and the next load.
	 */
	public static FrameSet menuFrames;
	public static FrameSet iconFrames;
	public static FrameSet buttonFrames;
	/**
	 * buttonX, buttonY, buttonWidth, buttonHeight and buttonScale hold the box of the last drawButton
	 * call. Callers read them right after that call, for example to pin a badge to a pressed
	 * button, and every such call overwrites them.
	 */
	public static float buttonX;
	public static float buttonY;
	public static float buttonWidth;
	public static float buttonHeight;
	public static float buttonScale;
	/**
	 * Shown values of shield, maxHp, attackPower and attackInterval, in that order.
	 * updateDisplayValues moves them toward the save data a step at a time, so the top bar counts
	 * toward a new value instead of jumping. The constructor allocates a new array each time, so
	 * the most recently built MenuScreen decides which array the static methods use.
	 */
	static int[] displayValues;
	/**
	 * One flag per bottom tab. When a flag is set, drawBody draws the badge icon on that tab. The
	 * constructor clears all five.
	 */
	public static boolean[] pendingFlags = new boolean[5];
	public static boolean helpDismissed = false;
	/**
	 * While true, drawBody also puts the badge on tab 1.
	 */
	public static boolean helpVisible = false;
	/** Set by the network replies that change the cards, runes or stats the lobby shows. */
	public static boolean needsRefresh = false;
	public static boolean needsRedraw = false;
	public static boolean cardsChanged = false;
	public static boolean statsChanged = false;

	GameScene game;
	TextRenderer renderer;
	HeroData deck;
	/**
	 * Text renderer from the kr package, used for every drawText call here. The imported
	 * com.landetix.render.TextRenderer is used only through its static tint and base colour
	 * setters, which stay in force for later draws until they are reset.
	 */
	com.obreto.ms.kr.TextRenderer textRenderer;
	/**
	 * Banner frames drawn by the event slide in drawBody. Unlike the other frame sets this is an
	 * instance field, but the loaders and releaseAssets handle it together with them.
	 */
	public FrameSet bannerFrames;
	public int pendingSwitch = -1; // scene to switch to, -1 when none
	private int switchDelay = 0; // frames waited before the pending switch runs
	public int counter = 0;
	/**
	 * Action id of the button being pressed, -1 when none. drawButton animates only the button
	 * whose actionId equals it. touchButton ignores touches while it is not -1, so only one press
	 * runs at a time.
	 */
	public int activeAction;
	/**
	 * Set by dispatchAction when a tab or back action is accepted. processAction clears it when
	 * that action's scene change is applied.
	 */
	public boolean waiting;
	/**
	 * Holds an action while the confirmation popup 11 or 28 is shown, after activeAction has been
	 * cleared so the press does not fire. clear() drops it.
	 */
	public int deferredAction;
	/**
	 * slideActive, fadeTimer, bobOffset and bobDown drive the event banner. startAnimation arms
	 * them and drawBody advances them once per call.
	 */
	private boolean slideActive = false;
	private int fadeTimer;
	private float bobOffset;
	private boolean bobDown;
	/**
	 * Ticks since the current press began. requestAction and clear set it to 0, processAction or
	 * updateOverlayAction add one per call, and the action fires when it reaches 10. The
	 * drawButton variants feed it to their animations.
	 */
	int actionTimer;
	/**
	 * Offset of the tiled background on both axes. scrollBackground adds 0.5 per call and wraps it
	 * at one tile step.
	 */
	public float bgScroll;

	/**
	 * Binds the shared renderers and save data and resets the press state. displayValues stays all
	 * zero until a loader copies the real stats in through setDisplayValues.
	 */
	public MenuScreen(GameScene game)
	{
		this.game = game;
		this.renderer = GameView.renderer2D;
		this.deck = GameView.saveData;
		this.textRenderer = GameScene.activity.textRenderer;
		this.activeAction = -1;
		this.deferredAction = -1;
		this.waiting = false;
		displayValues = new int[4];
		MiscUtils.fillBooleans(pendingFlags, false);
	}

	/**
	 * Returns the amount to add to from so it moves toward to. When the two are less than 20 apart
	 * the step is one unit; otherwise it is one twentieth of the gap, truncated toward zero. From
	 * 0 to 1000 the first step is 50; from 1000 to 995 it is -1. When from equals to it returns
	 * -1, which is why every caller first checks that the values differ.
	 */
	private static int stepToward(int from, int to)
	{
		int diff = to - from;
		int speed = Math.abs(diff) < 20 ? (from < to ? 1 : -1) : diff / 20;
		return speed;
	}

	/**
	 * Order matches updateDisplayValues: shield, maxHp, attackPower, attackInterval.
	 */
	private void setDisplayValues(int v1, int v2, int v3, int v4)
	{
		displayValues[0] = v1;
		displayValues[1] = v2;
		displayValues[2] = v3;
		displayValues[3] = v4;
	}

	/**
	 * Splits a guild code into an entry index (code / 10) and an operation (code % 10), so code 53
	 * means entry 5, operation 3. Operations 1 and 3 send a network request built from that entry,
	 * 2 deletes it locally, and any other digit does nothing.
	 */
	private void handleGuildAction(int code)
	{
		int index = code / 10;
		switch(code % 10)
		{
			case 1:
				Network.sendMoneyRequest(GuildChat.entries.get(index).startTime);
				break;
			case 2:
				// The entry, its message and the count change together under GuildChat.lock and
				// are then saved, so code that takes the same lock sees both lists and the count
				// change as one step.
				synchronized(GuildChat.lock)
				{
					GuildChat.entries.remove(index);
					GuildChat.messages.remove(index);
					GuildChat.messageCount--;
					GuildChat.saveChat(GameView.appContext);
				}
				break;
			case 3:
				Network.sendKeyLongRequest(GuildChat.entries.get(index).tag, GuildChat.entries.get(index).endTime);
				break;
			default:
				break;
		}
	}

	/**
	 * Picks the click sound for an action that has just run. A sound plays only in GameView scene
	 * 20 and while the dialog is not in state 5. In dialog state 4 only codes 2200, 1002 and 2000
	 * get a sound. Codes 51 to 53 and 75 to 92 never get one.
	 */
	private void playActionSound(int code)
	{
		if(GameView.sceneId == 20
				&& game.dialogPanel.state != 5
				&& (game.dialogPanel.state != 4 || code == 2200 || code == 1002 || code == 2000)
				&& code != 51
				&& code != 52
				&& code != 53
				&& (code < 75 || code > 92))
		{
			// Codes 1652 to 1654 map to slots 0 to 2. Slots 0 and 1 compare maxHp and slot 2
			// compares shield with GENERAL_STATS at row cooldownTimers[slot], column slot. Sound 6
			// plays when the value reaches that entry, sound 2 when it falls short.
			if(code >= 1652 && code <= 1654)
			{
				int slot = code - 1652;
				if(slot < 2)
				{
					if(GameView.saveData.maxHp >= StaticTables.GENERAL_STATS[GameView.saveData.cooldownTimers[slot]][slot])
					{
						Sound.PlayEffSnd(6);
					}
					else
					{
						Sound.PlayEffSnd(2);
					}
				}
				else if(GameView.saveData.shield >= StaticTables.GENERAL_STATS[GameView.saveData.cooldownTimers[slot]][slot])
				{
					Sound.PlayEffSnd(6);
				}
				else
				{
					Sound.PlayEffSnd(2);
				}
			}
			else if(code != 15
					&& code != 16
					&& (code < 110000 || code >= 120000))
			{
				if(code != 1008
						&& code != 1011
						&& code != 2200)
				{
					// Codes 29000 to 29500 index runePanel items at code - 29000. Items of type 1
					// or 2 get sound 1 and other types get sound 27. The index is not checked
					// against the list size.
					if(code >= 29000 && code <= 29500)
					{
						int runeIndex = code - 29000;
						if(game.runePanel.items.get(runeIndex).type != 2
								&& game.runePanel.items.get(runeIndex).type != 1)
						{
							Sound.PlayEffSnd(27);
						}
						else
						{
							Sound.PlayEffSnd(1);
						}
					}
					else
					{
						// Any other code gets the default sound 0.
						Sound.PlayEffSnd(0);
					}
				}
				else
				{
					// Codes 1008, 1011 and 2200 share sound 1.
					Sound.PlayEffSnd(1);
				}
			}
		}
	}

	/**
	 * Moves each shown value one stepToward step closer to its save-data source on every call. The
	 * step is a twentieth of the gap, so large gaps close quickly at first, and the last 19 or
	 * fewer units move one per call. A jump from 0 to 1000 starts with steps of 50, then 47, and
	 * so on.
	 */
	public static void updateDisplayValues()
	{
		if(GameView.saveData.shield != displayValues[0])
		{
			displayValues[0] += stepToward(displayValues[0], GameView.saveData.shield);
		}
		if(GameView.saveData.maxHp != displayValues[1])
		{
			displayValues[1] += stepToward(displayValues[1], GameView.saveData.maxHp);
		}
		if(GameView.saveData.attackPower != displayValues[2])
		{
			displayValues[2] += stepToward(displayValues[2], GameView.saveData.attackPower);
		}
		if(GameView.saveData.attackInterval != displayValues[3])
		{
			displayValues[3] += stepToward(displayValues[3], GameView.saveData.attackInterval);
		}
	}

	/**
	 * Draws the top bar from left to right: the strip, a badge, the name with the slot level, the
	 * experience bar, three value boxes with a button each, then two more buttons. Each drawButton
	 * here has a touchButton in handleTouch at the same position with the same action id, 20 to
	 * 24.
	 */
	private void drawTopBar()
	{
		// Frame 1 is drawn 70 times its own width starting at x -70, so one glyph covers the whole
		// bar.
		renderer.drawGlyphSized(menuFrames, 1, -70.0F, 0.0F, menuFrames.frames[1].width * 70, menuFrames.frames[1].height);
		game.drawBadge(GameView.saveData.splashRadius, 45.0F, 3.0F, 0.87F, GameView.saveData.friendCounter);
		textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		textRenderer.drawText2(
				(new StringBuilder(String.valueOf(deck.name))).append(Messages.lookup("MenuUi.46")).append(deck.slotLevels[deck.currentSlot])
						.toString(), 111.0F, 15.0F, -2, 0);
		renderer.drawGlyph(menuFrames, 9, 109.0F, 40.0F);
		// The fill width is frame 10's width times current over required cost. A 200-wide frame
		// with 30 of 120 gives a fill 50 wide. drawGlyphQuad then draws only that much of the
		// frame.
		float expWidth = menuFrames.frames[10].width * deck.slotCosts[deck.currentSlot][0] / deck.slotCosts[deck.currentSlot][1];
		renderer.drawGlyphQuad(menuFrames, 10, 110.0F, 41.0F, 0.0F, 0.0F, expWidth, menuFrames.frames[10].height);
		renderer.drawGlyph(menuFrames, 11, 299.0F, 8.0F);
		textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
		// The shield and maxHp texts come from displayValues, not the save data, so they count
		// toward a changed value over several calls.
		textRenderer.drawText2(MiscUtils.formatWithCommas(displayValues[0]), 403.0F, 34.0F, -2, 20);
		drawButton(menuFrames, 14, 467.0F, 14.0F, 21, 0);
		renderer.drawGlyph(menuFrames, 12, 517.0F, 9.0F);
		textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
		textRenderer.drawText2(MiscUtils.formatWithCommas(displayValues[1]), 628.0F, 34.0F, -2, 20);
		drawButton(menuFrames, 14, 689.0F, 16.0F, 22, 0);
		// In scene 10 the third box shows attackInterval from the save data, with a refill timer
		// while it is below 5. Every other scene shows the animated attackPower over reach, with a
		// timer until attackPower reaches reach.
		if(GameScene.sceneId == 10)
		{
			renderer.drawGlyph(game.chatPanel.imageSheet, 0, 737.0F, 6.0F);
			drawButton(menuFrames, 14, 909.0F, 16.0F, 23, 0);
			if(GameView.saveData.attackInterval < 5)
			{
				textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
				textRenderer.drawText2(
						(new StringBuilder(String.valueOf(GameView.saveData.attackInterval))).append(Messages.lookup("MenuUi.47"))
								.toString(), 825.0F, 35.0F, -2, 20);
				// The time shown is lastSkillTime minus serverTime, written by formatLargestUnit.
				// The else branch below drops the timer and moves the text right to 845.
				String refillTime = MiscUtils.formatLargestUnit(GameView.saveData.lastSkillTime - GameView.serverTime);
				textRenderer.setTextStyle(1, 16, 134, 37, 83, 255);
				textRenderer.drawText2(refillTime, 880.0F, 35.0F, -2, 20);
			}
			else
			{
				textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
				textRenderer.drawText2(
						(new StringBuilder(String.valueOf(GameView.saveData.attackInterval))).append(Messages.lookup("MenuUi.48"))
								.toString(), 845.0F, 35.0F, -2, 20);
			}
		}
		else
		{
			renderer.drawGlyph(menuFrames, 13, 737.0F, 6.0F);
			drawButton(menuFrames, 14, 909.0F, 16.0F, 23, 0);
			if(GameView.saveData.attackPower < GameView.saveData.reach)
			{
				textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
				textRenderer.drawText2(
						(new StringBuilder(String.valueOf(displayValues[2]))).append(Messages.lookup("MenuUi.49")).append(GameView.saveData.reach)
								.toString(), 825.0F, 35.0F, -2, 20);
				String refillTime = MiscUtils.formatLargestUnit(GameView.saveData.lastAttackTime - GameView.serverTime);
				textRenderer.setTextStyle(1, 16, 134, 37, 83, 255);
				textRenderer.drawText2(refillTime, 880.0F, 35.0F, -2, 20);
			}
			else
			{
				textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
				textRenderer.drawText2(
						(new StringBuilder(String.valueOf(displayValues[2]))).append(Messages.lookup("MenuUi.50")).append(GameView.saveData.reach)
								.toString(), 845.0F, 35.0F, -2, 20);
			}
		}
		// These two buttons carry actions 20 and 24. handleTouch tests them at the same
		// coordinates.
		drawButton(menuFrames, 15, 952.0F, 12.0F, 20, 0);
		drawButton(menuFrames, 16, 1092.0F, 9.0F, 24, 0);
	}

	/**
	 * Draws the bottom strip and the five tabs, plays the event banner while its slide runs, then
	 * draws a footer chosen by GameScene.sceneId: scene 100 has its own block and the other ids go
	 * through the switch. Every tint or base colour set here is reset before later glyphs are
	 * drawn, because those setters are static and affect everything drawn after them.
	 */
	private void drawBody()
	{
		Messages.lookup("MenuUi.51");
		renderer.drawGlyphSized(menuFrames, 2, -70.0F, 640.0F, menuFrames.frames[2].width * 70, menuFrames.frames[2].height);
		boolean slotUnlocked = false;

		for(int tab = 0; tab < 5; ++tab)
		{
			// Tab 3 is greyed until hasSlotItem(19) holds. The grey tint is set before its
			// drawButton and restored in the block below, which also draws the lock notice.
			if(tab == 3)
			{
				slotUnlocked = game.hasSlotItem(19);
				if(!slotUnlocked)
				{
					TextRenderer.setTintColor(0.4F, 0.4F, 0.4F, 1.0F);
				}
			}
			if(game.scrollOffsetIndex == tab && (
					GameScene.sceneId == 3 || GameScene.sceneId == 5 || GameScene.sceneId == 4))
			{
				// The selected tab uses frame tab*2+20 instead of tab*2+19. Tabs are 139 apart
				// starting at x 43, so tab 2 sits at x 321 with action 27.
				drawButton(menuFrames, tab * 2 + 19 + 1, tab * 139 + 43, 584.0F, tab + 25, 0);
			}
			else if(game.scrollOffsetIndex == tab)
			{
				drawButton(menuFrames, tab * 2 + 19 + 1, tab * 139 + 43, 584.0F, tab + 25, 0);
			}
			else
			{
				drawButton(menuFrames, tab * 2 + 19, tab * 139 + 43, 584.0F, tab + 25, 0);
			}

			// locked fourth tab: restore tint and show the lock notice
			if(tab == 3 && !slotUnlocked)
			{
				TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
				renderer.drawGlyph(menuFrames, 35, 508.0F, 609.0F);
				textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				switch(GameView.language)
				{
					case 0:
						textRenderer.drawText2(Messages.lookup("MenuUi.52"), 525.0F, 652.0F, -1, 20);
						textRenderer.setOutlineColor(0, 0, 0, 255);
						textRenderer.drawText2(Messages.lookup("MenuUi.53"), 525.0F, 674.0F, -1, 20);
						break;
					case 1:
						textRenderer.drawText2(Messages.lookup("MenuUi.54"), 525.0F, 652.0F, -1, 20);
						textRenderer.setOutlineColor(0, 0, 0, 255);
						textRenderer.drawText2(Messages.lookup("MenuUi.55"), 525.0F, 674.0F, -1, 20);
						break;
					default:
						break;
				}
			}

			// buttonX, buttonY and buttonScale come from the drawButton call just above, so the
			// badge follows the tab's press animation. Tab 2 also shows it when any of the first
			// five shop new-flags is set.
			if(pendingFlags[tab] || tab == 1 && helpVisible
					|| tab == 2 && (game.shopPanel.tabNotice[0] || game.shopPanel.tabNotice[1] || game.shopPanel.tabNotice[2] || game.shopPanel.tabNotice[3]
					|| game.shopPanel.tabNotice[4]))
			{
				drawBadgeIcon(buttonX + 99.0F * buttonScale, buttonY + 8.0F * buttonScale, buttonScale);
			}
		}

		// remaining goes negative once eventEndTime has passed. That chooses the frames 28 and 27
		// banner below instead of the countdown.
		long remaining = GameView.eventEndTime - GameView.serverTime;
		// The banner plays only in scenes 100 and 0, and only while the slide that startAnimation
		// armed is running.
		if(slideActive && (GameScene.sceneId == 100 || GameScene.sceneId == 0))
		{
			// bobOffset rises 0.5 per call until it passes 10, then falls until it drops below 0.
			// The banner glyphs and text are drawn that far up from their rest positions.
			if(!bobDown)
			{
				bobOffset += 0.5F;
				if(bobOffset > 10.0F)
				{
					bobDown = true;
				}
			}
			else
			{
				bobOffset -= 0.5F;
				if(bobOffset < 0.0F)
				{
					bobDown = false;
				}
			}

			// The fade covers the last 20 calls. At fadeTimer 590 alpha is 1 - 10 * 0.05 = 0.5,
			// and at 600 it is 0.
			if(fadeTimer > 580)
			{
				float alpha = 1.0F - (fadeTimer - 580) * 0.05F;
				TextRenderer.setBaseColor(alpha, alpha, alpha, alpha);
				TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			}

			if(remaining >= 0L)
			{
				renderer.drawGlyph(bannerFrames, 18, 611.0F, 337.0F - bobOffset);
				renderer.drawGlyph(bannerFrames, 11, 611.0F, 489.0F - bobOffset);
				textRenderer.setTextStyle(1, 16, 0, 255, 216, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				switch(GameView.language)
				{
					case 0:
						textRenderer.drawText2(
								(new StringBuilder(String.valueOf(MiscUtils.formatLargestUnit(remaining)))).append(Messages.lookup("MenuUi.56")).toString(),
								657.0F, 550.0F - bobOffset, -1, 0);
						break;
					case 1:
						textRenderer.drawText2(
								(new StringBuilder(String.valueOf(MiscUtils.formatLargestUnit(remaining)))).append(Messages.lookup("MenuUi.57")).toString(),
								657.0F, 550.0F - bobOffset, -1, 0);
						break;
					default:
						break;
				}
			}
			else
			{
				renderer.drawGlyph(bannerFrames, 28, 611.0F, 337.0F - bobOffset);
				renderer.drawGlyph(bannerFrames, 27, 611.0F, 489.0F - bobOffset);
			}

			// Base colour and tint go back to opaque white so the fade does not carry over into
			// the footer drawn next.
			if(fadeTimer > 580)
			{
				TextRenderer.setBaseColor(1.0F, 1.0F, 1.0F, 1.0F);
				TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			}

			// With fadeTimer starting at 0, the banner is drawn for 601 calls; after the call with
			// fadeTimer 600 the slide ends.
			++fadeTimer;
			if(fadeTimer > 600)
			{
				slideActive = false;
			}
		}

		if(GameScene.sceneId == 100)
		{
			if(ChapterMap.mode == 0)
			{
				renderer.drawGlyph(menuFrames, 6, 812.0F, 652.0F);
			}

			// The mission title and status appear only when the current chapter cell in the
			// current slot has a non-zero cols value.
			if(deck.cells[deck.currentSlot][game.guildPanel.chapter].cols != 0)
			{
				textRenderer.setTextStyle(1, 19, 222, 255, 0, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				textRenderer.drawText2(MissionText.missionTitle, 979.0F, 669.0F, -1, 20);
				textRenderer.setTextStyle(1, 21, 255, 255, 255, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				textRenderer.drawText2(MissionText.missionStatus, 981.0F, 694.0F, -1, 20);
			}

			drawButton(menuFrames, 158, 3.0F, 511.0F, 56, 0);
		}
		else
		{
			int selectedTab = game.scrollOffsetIndex;
			if(pendingSwitch >= 0)
			{
				Layout.mapCategory(pendingSwitch);
			}

			switch(GameScene.sceneId)
			{
				case 0:
					game.friendPanel.render();
					break;
				case 1:
					drawButton(menuFrames, 158, 3.0F, 511.0F, 56, 0);
					renderer.drawGlyph(menuFrames, 6, 800.0F, 652.0F);
					switch(GameView.language)
					{
						case 0:
							textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
							textRenderer.drawText2(Messages.lookup("MenuUi.62"), 845.0F, 663.0F, -1, 0);
							break;
						case 1:
							textRenderer.setTextStyle(1, 16, 255, 255, 255, 255);
							textRenderer.drawText2(Messages.lookup("MenuUi.63"), 812.0F, 663.0F, -1, 0);
							break;
						default:
							break;
					}
					break;
				// Battle scene footer. battlePanel.tabMode 1 adds a side button with action 95 and
				// mode 2 one with action 520. Below them come the back button, the item count over
				// maxEnergy, and a buy button while maxEnergy is below Layout.primaryLimit.
				case 2:
				{
					if(game.battlePanel.tabMode == 1)
					{
						drawButton(game.battlePanel.background, 21, 3.0F, 440.0F, 95, 0);
					}
					else if(game.battlePanel.tabMode == 2)
					{
						drawButton(game.battlePanel.background, 63, 3.0F, 440.0F, 520, 0);
					}

					drawButton(menuFrames, 158, 3.0F, 511.0F, 56, 0);
					renderer.drawGlyph(menuFrames, 6, 799.0F, 651.0F);
					textRenderer.setTextStyle(1, 17, 216, 255, 0, 255);
					switch(GameView.language)
					{
						case 0:
							textRenderer.drawText2(Messages.lookup("MenuUi.58"), 905.0F, 671.0F, -1, 20);
							break;
						case 1:
							textRenderer.drawText2(Messages.lookup("MenuUi.59"), 905.0F, 671.0F, -1, 20);
							break;
						default:
							break;
					}

					textRenderer.setTextStyle(1, 21, 255, 255, 255, 255);
					textRenderer.drawText2(
							(new StringBuilder(String.valueOf(GameView.saveData.items.size()))).append(Messages.lookup("MenuUi.60"))
									.append(GameView.saveData.maxEnergy).toString(), 905.0F, 692.0F, -1, 20);
					// This test matches the one in handleTouch, so the buy button is drawn and
					// tappable under the same condition. Once the limit is reached, frame 46 is
					// drawn plain with a fixed label.
					if(GameView.saveData.maxEnergy < Layout.primaryLimit)
					{
						drawButton(menuFrames, 46, 1011.0F, 657.0F, 126, 0);
						textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
						textRenderer.setOutlineColor(0, 0, 0, 255);
						String price = MiscUtils.formatWithCommas(PriceTable.discountRates[0]);
						// The price icon and text are centred in frame 46 together. iconOffset is
						// half the text width plus 4, times buttonScale from the drawButton just
						// above, so both follow the pressed button's growth.
						float iconOffset = (com.obreto.ms.kr.TextRenderer.measureWidth(price, -1.0F) / 2.0F + 4.0F) * buttonScale;
						renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, menuFrames.frames[46].width / 2 + 1006 - iconOffset,
								menuFrames.frames[46].height / 2 + 655, buttonScale * 0.4F);
						// The text moves right by half the icon's width at 0.4 scale plus 2, so
						// the icon and the number sit side by side around the centre.
						float textOffset = iconOffset - (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F) * buttonScale;
						textRenderer.drawTextScaled(price, menuFrames.frames[46].width / 2 + 1008 - textOffset, 673.0F, 0, -1, buttonScale,
								buttonScale);
					}
					else
					{
						renderer.drawGlyph(menuFrames, 46, 1011.0F, 657.0F);
						textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
						textRenderer.setOutlineColor(0, 0, 0, 255);
						textRenderer
								.drawText2(Messages.lookup("MenuUi.61"), menuFrames.frames[46].width / 2 + 1011,
										menuFrames.frames[46].height / 2 + 657, -2, 20);
					}

					// The notice box is drawn while the battle panel's blinkTimer is positive, and
					// the timer is passed on to it.
					if(game.battlePanel.blinkTimer > 0)
					{
						game.drawNoticeBox(33.0F, 207.0F, 298.0F, 351.0F, game.battlePanel.describe(), 22, game.battlePanel.blinkTimer, -2);
					}
					break;
				}
				case 3:
				case 4:
				case 5:
				{
					renderer.drawGlyph(menuFrames, 6, 812.0F, 652.0F);
					renderer.drawGlyph(game.battlePanel.background, 6, 824.0F, 659.0F);
					// sceneId - 3 maps scenes 3, 4 and 5 to highlight frames 59, 60 and 61 at
					// three x positions.
					switch(GameScene.sceneId - 3)
					{
						case 0:
							renderer.drawGlyph(game.battlePanel.background, 59, 844.0F, 674.0F);
							break;
						case 1:
							renderer.drawGlyph(game.battlePanel.background, 60, 965.0F, 674.0F);
							break;
						case 2:
							renderer.drawGlyph(game.battlePanel.background, 61, 1063.0F, 674.0F);
							break;
						default:
							break;
					}
				}
				// falls through to the back button
				case 6:
					drawButton(menuFrames, 3, 3.0F, 511.0F, 99, 0);
					break;
				case 7:
					drawButton(menuFrames, 158, 3.0F, 511.0F, 251, 0);
					break;
				// Shop footer, built like the scene 2 footer: protectedStats over speed, with a
				// buy button (action 144) while speed is below Layout.secondaryLimit, priced at
				// discountRates[1]. The back glyph is 158 in shop mode 0 and 3 otherwise, with
				// action 161 either way.
				case 8:
				{
					if(game.shopPanel.mode == 0)
					{
						drawButton(menuFrames, 158, 3.0F, 511.0F, 161, 0);
					}
					else
					{
						drawButton(menuFrames, 3, 3.0F, 511.0F, 161, 0);
					}

					renderer.drawGlyph(menuFrames, 6, 799.0F, 651.0F);
					textRenderer.setTextStyle(1, 17, 216, 255, 0, 255);
					switch(GameView.language)
					{
						case 0:
							textRenderer.drawText2(Messages.lookup("MenuUi.64"), 905.0F, 671.0F, -1, 20);
							break;
						case 1:
							textRenderer.drawText2(Messages.lookup("MenuUi.65"), 905.0F, 671.0F, -1, 20);
							break;
						default:
							break;
					}

					textRenderer.setTextStyle(1, 21, 255, 255, 255, 255);
					textRenderer.drawText2(
							(new StringBuilder(String.valueOf(GameView.saveData.protectedStats.size()))).append(Messages.lookup("MenuUi.66"))
									.append(GameView.saveData.speed).toString(), 905.0F, 692.0F, -1, 20);
					if(GameView.saveData.speed < Layout.secondaryLimit)
					{
						drawButton(menuFrames, 46, 1011.0F, 657.0F, 144, 0);
						textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
						textRenderer.setOutlineColor(0, 0, 0, 255);
						String price = MiscUtils.formatWithCommas(PriceTable.discountRates[1]);
						float iconOffset = (com.obreto.ms.kr.TextRenderer.measureWidth(price, -1.0F) / 2.0F + 4.0F) * buttonScale;
						renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, menuFrames.frames[46].width / 2 + 1006 - iconOffset,
								menuFrames.frames[46].height / 2 + 655, buttonScale * 0.4F);
						float textOffset = iconOffset - (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F) * buttonScale;
						textRenderer.drawTextScaled(price, menuFrames.frames[46].width / 2 + 1008 - textOffset, 673.0F, 0, -1, buttonScale,
								buttonScale);
					}
					else
					{
						renderer.drawGlyph(menuFrames, 46, 1011.0F, 657.0F);
						textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
						textRenderer.setOutlineColor(0, 0, 0, 255);
						textRenderer.drawText2(Messages.lookup("MenuUi.67"), menuFrames.frames[46].width / 2 + 1011,
								menuFrames.frames[46].height / 2 + 657, -2, 20);
					}
					break;
				}
				case 9:
				{
					// Pages 0 and 3 show glyph 158 and every other page glyph 3, both with action
					// 203. processAction uses the same page test to choose between leaving the
					// scene and changing the page.
					if(GuildScene.currentPage != 3 && GuildScene.currentPage != 0)
					{
						drawButton(menuFrames, 3, 3.0F, 511.0F, 203, 0);
					}
					else
					{
						drawButton(menuFrames, 158, 3.0F, 511.0F, 203, 0);
					}

					renderer.drawGlyph(menuFrames, 6, 799.0F, 651.0F);
					renderer.drawGlyphSized(GameView.commonImage, 76, 822.0F, 654.0F, 48.0F, 55.0F);
					textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawText2(GameView.saveData.name, 889.0F, 657.0F, -1, 0);
					renderer.drawGlyph(game.rankPanel.guildImage, 4, 886.0F, 676.0F);
					// The guild experience bar scales frame 5's width by exp over the seasonTable
					// threshold for the guild level. The float cast keeps the fraction, so 50 of
					// 200 fills a quarter.
					float expWidth = game.rankPanel.guildImage.frames[5].width
							* ((float) GameView.myGuild.exp / GuildLabels.seasonTable[GameView.myGuild.level][0]);
					renderer.drawGlyphQuad(game.rankPanel.guildImage, 5, 887.0F, 677.0F, 0.0F, 0.0F, expWidth, game.rankPanel.guildImage.frames[5].height);
					textRenderer.setTextStyle(1, 16, 196, 231, 92, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawText2(
							(new StringBuilder(String.valueOf(GameView.myGuild.exp))).append(Messages.lookup("MenuUi.68"))
									.append(GuildLabels.seasonTable[GameView.myGuild.level][0]).toString(), 1062.0F, 693.0F, -1, 10);
					renderer.drawGlyph(game.imageBatch, GuildLabels.levelTable[GameView.myGuild.level][0], 1069.0F, 653.0F);
					textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawText2(
							(new StringBuilder(String.valueOf(GuildLabels.levelTable[GameView.myGuild.level][1]))).append(Messages.lookup("MenuUi.69")).toString(),
							1127.0F, 698.0F, -1, 20);
					break;
				}
				case 10:
				{
					// On chat tab 0, button 212 is greyed while searchState is above 0.
					// handleTouch skips its hit box in the same case, so a greyed button cannot be
					// pressed.
					if(game.chatPanel.currentTab == 0)
					{
						if(game.chatPanel.searchState() > 0)
						{
							TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
						}

						drawButton(game.chatPanel.imageSheet, 9, 849.0F, 525.0F, 212, 0);
						if(game.chatPanel.searchState() > 0)
						{
							TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
						}

						drawButton(menuFrames, 158, 3.0F, 511.0F, 213, 0);
					}
					else
					{
						drawButton(menuFrames, 3, 3.0F, 511.0F, 213, 0);
					}

					drawButton(game.chatPanel.imageSheet, 11, 985.0F, 661.0F, 214, 0);
					break;
				}
				case 11:
				case 12:
				case 13:
					drawButton(menuFrames, 158, 3.0F, 511.0F, 56, 0);
					break;
				case 14:
					renderer.drawGlyph(menuFrames, 6, 799.0F, 651.0F);
					textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					switch(GameView.language)
					{
						case 0:
						{
							// ServerConfig.show picks between two labels. In language 1 the second
							// label also uses a smaller font and sits higher, at y 663.
							String label = ServerConfig.show ? Messages.lookup("MenuUi.70") : Messages.lookup("MenuUi.71");
							textRenderer.drawText2(label, 976.0F, 672.0F, -1, 20);
							break;
						}
						case 1:
							if(ServerConfig.show)
							{
								String label = Messages.lookup("MenuUi.72");
								textRenderer.drawText2(label, 976.0F, 672.0F, -1, 20);
							}
							else
							{
								textRenderer.setTextStyle(1, 15, 255, 255, 255, 255);
								textRenderer.setOutlineColor(0, 0, 0, 255);
								String label = Messages.lookup("MenuUi.73");
								textRenderer.drawText2(label, 976.0F, 663.0F, -1, 20);
							}
							break;
						default:
							break;
					}

					drawButton(menuFrames, 158, 3.0F, 511.0F, 56, 0);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Runs at press time, before the 10-tick animation, and may stop the action from firing. For
	 * tab and top-bar actions, a shop grid where isGridMatching is false (scene 8) or a changed
	 * battle formation (scene 2) opens popup 11 or 28, parks the action in deferredAction and
	 * clears activeAction. Accepted navigation actions set waiting. Rejected ones show a notice
	 * and clear the press. In every case the id is then passed to popupScene.onMenuTap if a popup
	 * scene exists.
	 */
	private void dispatchAction()
	{
		int action = activeAction;
		switch(action)
		{
			case 1:
			case 2:
			case 181:
				Sound.PlayEffSnd(0);
				break;
			// Toggles the guild panel's slide. When collapsed it goes to state 5 with slideX at
			// renderWidth minus frame 26's width; when expanded it goes to state 6 with slideX at
			// renderWidth minus 75. expanded and animating are updated after the sound.
			case 16:
				if(!game.guildPanel.expanded)
				{
					game.guildPanel.slideX = GameScene.activity.renderWidth - game.guildPanel.interfaceImage.frames[26].width;
					game.guildPanel.setState(5);
				}
				else
				{
					game.guildPanel.slideX = GameScene.activity.renderWidth - 75;
					game.guildPanel.setState(6);
				}

				Sound.PlayEffSnd(22);
				game.guildPanel.expanded = !game.guildPanel.expanded;
				game.guildPanel.animating = true;
				break;
			// Actions 20 to 24 are only checked for unsaved shop or battle changes here. If the
			// check passes they stay pressed, and processAction opens their popup when the
			// animation ends.
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				if(GameScene.sceneId == 8 && !game.shopPanel.isGridMatching())
				{
					GameScene.activity.popupScene.setScene(11);
					deferredAction = action;
					activeAction = -1;
					break;
				}
				if(GameScene.sceneId == 2 && !game.battlePanel.isFormationUnchanged())
				{
					GameScene.activity.popupScene.setScene(28);
					deferredAction = action;
					activeAction = -1;
				}
				break;
			// Action 31 first computes the chapter bounds and loads chapter 0, then falls through
			// to the same checks as the tab actions.
			case 31:
				ChapterData.computeBounds(deck);
				game.guildPanel.loadChapter(0, false);
				// falls through
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 32:
			case 35:
			case 36:
			case 37:
			case 40:
			case 56:
			case 62:
			case 68:
			case 69:
			case 70:
			case 72:
			case 95:
			case 143:
			case 203:
			case 209:
			case 213:
			case 223:
			case 251:
			case 420:
			case 1602:
				if(GameScene.sceneId == 8 && !game.shopPanel.isGridMatching())
				{
					GameScene.activity.popupScene.setScene(11);
					deferredAction = action;
					activeAction = -1;
				}
				else if(GameScene.sceneId == 2 && !game.battlePanel.isFormationUnchanged())
				{
					GameScene.activity.popupScene.setScene(28);
					deferredAction = action;
					activeAction = -1;
				}
				else if(action == 32)
				{
					if(game.hasSlotItem(16))
					{
						waiting = true;
					}
					else
					{
						switch(GameView.language)
						{
							case 0:
								GameScene.showNotice(Messages.lookup("MenuUi.84"), 1);
								break;
							case 1:
								GameScene.showNotice(Messages.lookup("MenuUi.85"), 1);
								break;
							default:
								break;
						}

						activeAction = -1;
					}
				}
				else if(action == 28)
				{
					if(game.hasSlotItem(19))
					{
						waiting = true;
					}
					else
					{
						switch(GameView.language)
						{
							case 0:
								GameScene.showNotice(Messages.lookup("MenuUi.86"), 1);
								break;
							case 1:
								GameScene.showNotice(Messages.lookup("MenuUi.87"), 1);
								break;
							default:
								break;
						}

						activeAction = -1;
					}
				}
				else
				{
					waiting = true;
				}

				// This request for the player's guild is sent whenever the action is 28 and the
				// guild id is positive, whether or not the press was accepted above.
				if(action == 28 && GameView.myGuild.id > 0L)
				{
					NetworkController.send(GameView.myGuild.id, 0, 0);
				}
				break;
			case 33:
				if(!game.hasSlotItem(12))
				{
					activeAction = -1;
					switch(GameView.language)
					{
						case 0:
							GameScene.showNotice(Messages.lookup("MenuUi.82"), 1);
							break;
						case 1:
							GameScene.showNotice(Messages.lookup("MenuUi.83"), 1);
							break;
						default:
							break;
					}
				}
				break;
			// In chapter map mode 0, while slotCounters[0][currentSlot] is below 1, the press
			// stays active but the guild panel fade is not started.
			case 148:
				if(ChapterMap.mode == 0 && deck.slotCounters[0][deck.currentSlot] < 1)
				{
					break;
				}
				game.guildPanel.fadeTimer = 20;
				break;
			// Only shop mode 0 checks the grid and sets waiting. In other modes the press goes
			// ahead and processAction handles the mode change.
			case 161:
				if(game.shopPanel.mode == 0)
				{
					if(GameScene.sceneId == 8 && !game.shopPanel.isGridMatching())
					{
						GameScene.activity.popupScene.setScene(11);
						deferredAction = action;
						activeAction = -1;
						break;
					}
					waiting = true;
				}
				break;
			case 217:
				game.chatPanel.selectRank(-1);
				break;
			case 218:
				game.chatPanel.selectFriend(-1);
				break;
			// Ranged codes carry an index. 10000 + n selects hero n, with n below slots[0].count.
			// 11000 to 11999 selects a rune slot, or asks for confirmation while the grid does not
			// match. 12000 to 16999 chooses an item after subtracting subTab * 1000, so 13005 with
			// subTab 1 gives item 5. 24000, 25000 and 26000 pick rank, friend and history rows,
			// and 34000 to 34999 go to handleGuildAction.
			default:
				if(action >= 10000 && action < game.battlePanel.slots[0].count + 10000)
				{
					game.battlePanel.selectHero(action - 10000);
				}
				else if(action >= 11000 && action < 12000)
				{
					if(!game.shopPanel.isGridMatching())
					{
						GameScene.activity.popupScene.setScene(11);
						deferredAction = action;
						activeAction = -1;
					}
					else
					{
						game.shopPanel.selectSlotRune(action - 11000);
					}
				}
				else if(action >= 12000 && action < 17000)
				{
					int itemIndex = action - 12000 - game.shopPanel.subTab * 1000;
					game.shopPanel.onRuneChosen(itemIndex);
				}
				else if(action >= 18000 && action < 18010)
				{
					game.shopPanel.clearGridCell();
				}
				else if(action >= 19000 && action < 19020)
				{
					game.shopPanel.removeFromFuse();
				}
				else if(action >= 24000 && action < 25000)
				{
					game.chatPanel.selectRank(action - 24000);
				}
				else if(action >= 25000 && action < 26000)
				{
					game.chatPanel.selectFriend(action - 25000);
				}
				else if(action >= 26000 && action < 27000)
				{
					game.chatPanel.selectHistory(action - 26000);
				}
				else if(action >= 34000 && action < 35000)
				{
					handleGuildAction(action - 34000);
				}
				break;
		}

		// The popup scene is told about every press, including ones cancelled or parked above.
		if(GameScene.activity.popupScene != null)
		{
			GameScene.activity.popupScene.onMenuTap(action);
		}
	}

	/**
	 * Restarts the event banner: visible, fully opaque and at its rest position.
	 */
	public void startAnimation()
	{
		slideActive = true;
		fadeTimer = 0;
		bobOffset = 0.0F;
		bobDown = false;
	}

	/**
	 * Draws two icons 90 units apart with the kill and death counts under them. An icon whose
	 * count is 0 or less is drawn at 0.3 tint without text, and the tint is reset before the next
	 * icon.
	 */
	public void drawCounters(float x, float y)
	{
		String label = Messages.lookup("MenuUi.74");
		if(GameView.saveData.kills <= 0)
		{
			TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
		}

		renderer.drawGlyph(GameView.commonImage, 51, x, y);
		if(GameView.saveData.kills > 0)
		{
			switch(GameView.language)
			{
				case 0:
					label = (new StringBuilder(String.valueOf(GameView.saveData.kills))).append(Messages.lookup("MenuUi.75")).toString();
					break;
				case 1:
					label = (new StringBuilder(String.valueOf(GameView.saveData.kills))).append(Messages.lookup("MenuUi.76")).toString();
					break;
				default:
					break;
			}
			textRenderer.setTextStyle(1, 18, 255, 251, 149, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawText2(label, GameView.commonImage.frames[51].width / 2 + x - 1.0F,
					GameView.commonImage.frames[51].height + y - 17.0F, -1, 20);
		}
		else
		{
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}

		float secondX = x + 90.0F;
		if(GameView.saveData.deaths <= 0)
		{
			TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
		}

		renderer.drawGlyph(GameView.commonImage, 52, secondX, y);
		if(GameView.saveData.deaths > 0)
		{
			switch(GameView.language)
			{
				case 0:
					label = (new StringBuilder(String.valueOf(GameView.saveData.deaths))).append(Messages.lookup("MenuUi.77")).toString();
					break;
				case 1:
					label = (new StringBuilder(String.valueOf(GameView.saveData.deaths))).append(Messages.lookup("MenuUi.78")).toString();
					break;
				default:
					break;
			}
			textRenderer.setTextStyle(1, 18, 255, 251, 149, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawText2(label, GameView.commonImage.frames[51].width / 2 + secondX - 1.0F,
					GameView.commonImage.frames[51].height + y - 17.0F, -1, 20);
		}
		else
		{
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	/**
	 * drawBody passes the last button's position and scale here, so the badge grows with the tab
	 * it sits on.
	 */
	public void drawBadgeIcon(float x, float y, float scale)
	{
		renderer.drawGlyphFlippedScaled(menuFrames, 17, x, y, scale);
	}

	public void drawBadgeWithCount(float x, float y, float scale, int count)
	{
		renderer.drawGlyphFlippedScaled(menuFrames, 18, x, y, scale);
		// The count text goes 18 units right and down from the badge position, an offset that does
		// not change with scale, while the text itself is drawn at the same scale as the badge.
		String label = (new StringBuilder(String.valueOf(count))).append(Messages.lookup("MenuUi.81")).toString();
		textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
		textRenderer.drawTextScaled(label, x + 18.0F, y + 18.0F, 20, -1, scale, scale);
	}

	/**
	 * hotTimeActive 0 means no hot time and shows glyph 34. Otherwise glyph 35 shows the remaining hot
	 * time. While pressed, the time follows the animated box through buttonX, buttonY and buttonScale.
	 */
	public void drawTimerBadge(float x, float y, boolean pressed)
	{
		if(GameView.hotTimeActive == 0)
		{
			if(pressed)
			{
				drawButton(GameView.commonImage, 34, x, y, 47, 0);
			}
			else
			{
				renderer.drawGlyph(GameView.commonImage, 34, x, y);
			}
		}
		else
		{
			textRenderer.setTextStyle(1, 16, 255, 255, 255, 255);
			String remaining = MiscUtils.formatDurationFull(GameView.hotTimeSwitchTime - GameView.serverTime);
			if(pressed)
			{
				drawButton(GameView.commonImage, 35, x, y, 47, 0);
				textRenderer.drawTextScaled(remaining, 75.0F * buttonScale + buttonX, 167.0F * buttonScale + buttonY, 20, -1,
						buttonScale, buttonScale);
			}
			else
			{
				renderer.drawGlyph(GameView.commonImage, 35, x, y);
				textRenderer.drawText2(remaining, x + 75.0F, y + 167.0F, -1, 20);
			}

			textRenderer.setTextStyle(1, 15, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			// A hotTimeActive of exactly 3000 selects one label, and any other non-zero value
			// selects the other.
			String label = GameView.hotTimeActive == 3000 ? Messages.lookup("MenuUi.79") : Messages.lookup("MenuUi.80");
			textRenderer.drawText2(label, 95.0F + x, 114.0F + y, -1, 20);
		}
	}

	/**
	 * Acts on one entry of the current popup asset: the dialog's map when the dialog is in state
	 * 20, otherwise the popup entry at GameScene.chatIndex. indexTable 0 passes the entry's name,
	 * with the account id, to GameView.queueEffectSound. indexTable 1 opens the name as a URI with
	 * an ACTION_VIEW intent. Other values do nothing.
	 */
	public void showItemInfo(int index)
	{
		CachedAsset asset;
		if(game.dialogPanel.state == 20)
		{
			asset = game.dialogPanel.map;
		}
		else
		{
			asset = GameView.popupEntries[GameScene.chatIndex];
		}

		switch(asset.indexTable[index])
		{
			case 0:
			{
				String text = asset.names[index];
				// In language 1, a name equal to one of eighteen message strings is replaced by
				// the string paired with it. Names with no match pass through unchanged.
				if(GameView.language == 1)
				{
					if(text.compareTo(Messages.lookup("MenuUi.10")) == 0)
					{
						text = Messages.lookup("MenuUi.11");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.12")) == 0)
					{
						text = Messages.lookup("MenuUi.13");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.14")) == 0)
					{
						text = Messages.lookup("MenuUi.15");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.16")) == 0)
					{
						text = Messages.lookup("MenuUi.17");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.18")) == 0)
					{
						text = Messages.lookup("MenuUi.19");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.20")) == 0)
					{
						text = Messages.lookup("MenuUi.21");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.22")) == 0)
					{
						text = Messages.lookup("MenuUi.23");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.24")) == 0)
					{
						text = Messages.lookup("MenuUi.25");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.26")) == 0)
					{
						text = Messages.lookup("MenuUi.27");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.28")) == 0)
					{
						text = Messages.lookup("MenuUi.29");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.30")) == 0)
					{
						text = Messages.lookup("MenuUi.31");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.32")) == 0)
					{
						text = Messages.lookup("MenuUi.33");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.34")) == 0)
					{
						text = Messages.lookup("MenuUi.35");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.36")) == 0)
					{
						text = Messages.lookup("MenuUi.37");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.38")) == 0)
					{
						text = Messages.lookup("MenuUi.39");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.40")) == 0)
					{
						text = Messages.lookup("MenuUi.41");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.42")) == 0)
					{
						text = Messages.lookup("MenuUi.43");
					}
					else if(text.compareTo(Messages.lookup("MenuUi.44")) == 0)
					{
						text = Messages.lookup("MenuUi.45");
					}
				}

				GameView.queueEffectSound(text, deck.accountId);
				break;
			}
			case 1:
			{
				Uri uri = Uri.parse(asset.names[index]);
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				// If no activity can handle the URI, ActivityNotFoundException is caught and
				// nothing else happens.
				try
				{
					GameView.activity.startActivity(intent);
				}
				catch(ActivityNotFoundException e)
				{
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Draws a glyph at x, y. When actionId is the pressed action, the glyph is animated by mode
	 * using actionTimer. Modes 0 and 1 scale it through scaleFactor at rates 0.03 and 0.01. Modes
	 * 2 and 3 shift it sideways in opposite directions. Mode 4 draws it plain. Mode 5 grows it
	 * upward, mode 6 grows it linearly, and mode 8 only computes the box. A pressed button with
	 * any other mode, 7 included, is not drawn. The resulting box is left in the static button
	 * fields.
	 */
	public void drawButton(FrameSet tileset, int tile, float x, float y, int actionId, int mode)
	{
		this.buttonX = x;
		this.buttonY = y;
		this.buttonWidth = tileset.frames[tile].width;
		this.buttonHeight = tileset.frames[tile].height;
		this.buttonScale = 1.0F;
		if(this.activeAction == actionId)
		{
			switch(mode)
			{
				case 0:
					this.buttonScale = LayoutConstants.scaleFactor(this.actionTimer, 0.03F);
					this.buttonWidth = tileset.frames[tile].width * this.buttonScale;
					this.buttonHeight = tileset.frames[tile].height * this.buttonScale;
					// The box is shifted back by half the growth so it stays centred. A 100-wide
					// glyph at scale 1.2 becomes 120 wide with buttonX = x - 10.
					this.buttonX = x - (this.buttonWidth - tileset.frames[tile].width) / 2.0F;
					this.buttonY = y - (this.buttonHeight - tileset.frames[tile].height) / 2.0F;
					renderer.drawGlyphTintedScaled(tileset, tile, x, y, this.buttonScale);
					break;
				case 1:
					this.buttonScale = LayoutConstants.scaleFactor(this.actionTimer, 0.01F);
					this.buttonWidth = tileset.frames[tile].width * this.buttonScale;
					this.buttonHeight = tileset.frames[tile].height * this.buttonScale;
					this.buttonX = x - (this.buttonWidth - tileset.frames[tile].width) / 2.0F;
					this.buttonY = y - (this.buttonHeight - tileset.frames[tile].height) / 2.0F;
					renderer.drawGlyphTintedScaled(tileset, tile, x, y, this.buttonScale);
					break;
				case 2:
					float offset = LayoutConstants.scaleFactor(this.actionTimer, 0.03F) * 50.0F - 50.0F;
					renderer.drawGlyph(tileset, tile, x - offset, y);
					break;
				case 3:
					float offsetPos = LayoutConstants.scaleFactor(this.actionTimer, 0.03F) * 50.0F - 50.0F;
					renderer.drawGlyph(tileset, tile, offsetPos + x, y);
					break;
				case 4:
					renderer.drawGlyph(tileset, tile, x, y);
					break;
				case 5:
					this.buttonScale = LayoutConstants.scaleFactor(this.actionTimer, 0.03F);
					this.buttonWidth = tileset.frames[tile].width * this.buttonScale;
					this.buttonHeight = this.buttonScale * tileset.frames[tile].height;
					this.buttonX = x - (this.buttonWidth - tileset.frames[tile].width) / 2.0F;
					// All the extra height goes upward: buttonY moves up by the whole growth, so
					// the bottom edge stays at y plus the original height.
					this.buttonY = y - (this.buttonHeight - tileset.frames[tile].height);
					renderer.drawGlyphSized(tileset, tile, this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight);
					break;
				case 6:
					// Linear growth with no scaleFactor: 1.22 at tick 10, when the action fires.
					this.buttonScale = 0.022F * this.actionTimer + 1.0F;
					this.buttonWidth = tileset.frames[tile].width * this.buttonScale;
					this.buttonHeight = this.buttonScale * tileset.frames[tile].height;
					this.buttonX = x - (this.buttonWidth - tileset.frames[tile].width) / 2.0F;
					this.buttonY = y - (this.buttonHeight - tileset.frames[tile].height) / 2.0F;
					renderer.drawGlyphSized(tileset, tile, this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight);
					break;
				// Mode 8 draws nothing. It only fills the box fields, for a caller that draws the
				// glyph itself.
				case 8:
					this.buttonScale = LayoutConstants.scaleFactor(this.actionTimer, 0.03F);
					this.buttonWidth = tileset.frames[tile].width * this.buttonScale;
					this.buttonHeight = this.buttonScale * tileset.frames[tile].height;
					this.buttonX = x - (this.buttonWidth - tileset.frames[tile].width) / 2.0F;
					this.buttonY = y - (this.buttonHeight - tileset.frames[tile].height) / 2.0F;
					break;
				default:
					break;
			}
		}
		else
		{
			renderer.drawGlyph(tileset, tile, x, y);
		}
	}

	/**
	 * Like drawButton, but the sizes are multiplied by baseScale. In mode 0 the scale grows
	 * linearly, to 1.1 at tick 10.
	 */
	public void drawButton(FrameSet tileset, int tile, float x, float y, int actionId, int mode, float baseScale)
	{
		this.buttonX = x;
		this.buttonY = y;
		this.buttonWidth = tileset.frames[tile].width * baseScale;
		this.buttonHeight = tileset.frames[tile].height * baseScale;
		this.buttonScale = 1.0F;
		if(this.activeAction == actionId)
		{
			switch(mode)
			{
				case 0:
				{
					this.buttonScale = this.actionTimer * 0.01F + 1.0F;
					float scaled = this.buttonScale * baseScale;
					this.buttonWidth = tileset.frames[tile].width * scaled;
					this.buttonHeight = scaled * tileset.frames[tile].height;
					this.buttonX = x - (this.buttonWidth - tileset.frames[tile].width * baseScale) / 2.0F;
					this.buttonY = y - (this.buttonHeight - tileset.frames[tile].height * baseScale) / 2.0F;
					renderer.drawGlyphSized(tileset, tile, this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight);
					break;
				}
				case 1:
				{
					this.buttonScale = LayoutConstants.scaleFactor(this.actionTimer, 0.01F);
					float scaled = this.buttonScale * baseScale;
					this.buttonWidth = tileset.frames[tile].width * scaled;
					this.buttonHeight = scaled * tileset.frames[tile].height;
					this.buttonX = x - (this.buttonWidth - tileset.frames[tile].width * baseScale) / 2.0F;
					this.buttonY = y - (this.buttonHeight - tileset.frames[tile].height * baseScale) / 2.0F;
					renderer.drawGlyphSized(tileset, tile, this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight);
					break;
				}
				case 2:
					float offset = LayoutConstants.scaleFactor(this.actionTimer, 0.03F) * 50.0F - 50.0F;
					renderer.drawGlyphTintedScaled(tileset, tile, x - offset, y, baseScale);
					break;
				case 3:
					float offsetPos = LayoutConstants.scaleFactor(this.actionTimer, 0.03F) * 50.0F - 50.0F;
					renderer.drawGlyphTintedScaled(tileset, tile, x + offsetPos, y, baseScale);
					break;
				case 4:
					renderer.drawGlyphFlippedScaled(tileset, tile, x, y, baseScale);
					break;
				// Mode 7 treats x, y as the centre and eases the scale from 1 toward baseScale as
				// 1 + (baseScale - 1) * t / 10. With baseScale 1.5 it is 1.25 at tick 5. When the
				// button is not pressed, mode 7 draws at baseScale around the same centre.
				case 7:
					this.buttonScale = (baseScale - 1.0F) * this.actionTimer / 10.0F + 1.0F;
					this.buttonWidth = tileset.frames[tile].width * this.buttonScale;
					this.buttonHeight = this.buttonScale * tileset.frames[tile].height;
					this.buttonX = x - this.buttonWidth / 2.0F;
					this.buttonY = y - this.buttonHeight / 2.0F;
					renderer.drawGlyphSized(tileset, tile, this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight);
					break;
				default:
					break;
			}
		}
		else if(mode == 7)
		{
			this.buttonScale = baseScale;
			this.buttonWidth = tileset.frames[tile].width * baseScale;
			this.buttonHeight = tileset.frames[tile].height * baseScale;
			this.buttonX = x - this.buttonWidth / 2.0F;
			this.buttonY = y - this.buttonHeight / 2.0F;
			renderer.drawGlyphSized(tileset, tile, this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight);
		}
		else
		{
			renderer.drawGlyphFlippedScaled(tileset, tile, x, y, baseScale);
		}
	}

	/**
	 * Hit-tests the glyph's unscaled box at x, y and starts the action on a hit while nothing is
	 * pressed. The touch is not consumed, but after one accepted hit activeAction is set, so later
	 * buttons tested in the same pass are ignored.
	 */
	public void touchButton(FrameSet tileset, int tile, float x, float y, int action, Actor touch)
	{
		if(this.activeAction == -1 && MiscUtils.isPointInRect(x, y, tileset.frames[tile].width, tileset.frames[tile].height,
				touch.posX, touch.posY))
		{
			this.requestAction(action);
		}
	}

	/**
	 * Adds a 10-unit margin on each side of the scaled box. A 100 by 40 glyph at scale 1 placed at
	 * (50, 50) accepts touches from (40, 40) over 120 by 60.
	 */
	public void touchButton(FrameSet tileset, int tile, float x, float y, int actionId, Actor touch,
									   float scale)
	{
		if(this.activeAction == -1 && MiscUtils.isPointInRect(x - 10.0F, y - 10.0F, tileset.frames[tile].width * scale + 20.0F,
				tileset.frames[tile].height * scale + 20.0F, touch.posX, touch.posY))
		{
			this.requestAction(actionId);
		}
	}

	/**
	 * paddingX and paddingY widen the box on each side separately, around the unscaled glyph size.
	 */
	public void touchButton(FrameSet tileset, int tile, float x, float y, int actionId, Actor touch, float paddingX,
									  float paddingY)
	{
		if(this.activeAction == -1 && MiscUtils.isPointInRect(x - paddingX, y - paddingY, tileset.frames[tile].width + paddingX * 2.0F,
				tileset.frames[tile].height + 2.0F * paddingY, touch.posX, touch.posY))
		{
			this.requestAction(actionId);
		}
	}

	/**
	 * Touches count only with no reward popup open, no shop drag running and touch state 0.
	 * Positions and action ids here must match the drawButton calls in drawTopBar and
	 * drawBody, or the drawn button and its hit box drift apart.
	 */
	public void handleTouch(Actor touch)
	{
		if(game.rewardPanel.state < 0 && !game.shopPanel.fusing && touch.state == 0)
		{
			touchButton(menuFrames, 14, 467.0F, 14.0F, 21, touch);
			touchButton(menuFrames, 14, 689.0F, 16.0F, 22, touch);
			touchButton(menuFrames, 14, 909.0F, 16.0F, 23, touch);
			touchButton(menuFrames, 15, 952.0F, 12.0F, 20, touch);
			touchButton(menuFrames, 16, 1092.0F, 9.0F, 24, touch);
			int tab;
			// Scene 100 adds only the back button with action 56, besides the top bar and the
			// tabs.
			if(GameScene.sceneId == 100)
			{
				touchButton(menuFrames, 158, 3.0F, 511.0F, 56, touch);

				for(tab = 0; tab < 5; ++tab)
				{
					// The selected tab cannot be tapped, except in scenes 3, 4 and 5, where all
					// five tabs take touches.
					if(game.scrollOffsetIndex != tab || GameScene.sceneId == 3 || GameScene.sceneId == 5
							|| GameScene.sceneId == 4)
					{
						touchButton(menuFrames, tab * 2 + 19, tab * 139 + 43, 584.0F, tab + 25, touch);
					}
				}
			}
			else
			{
				for(tab = 0; tab < 5; ++tab)
				{
					if(game.scrollOffsetIndex != tab || GameScene.sceneId == 3 || GameScene.sceneId == 5
							|| GameScene.sceneId == 4)
					{
						touchButton(menuFrames, tab * 2 + 19, tab * 139 + 43, 584.0F, tab + 25, touch);
					}
				}

				switch(GameScene.sceneId)
				{
					case 1:
						touchButton(menuFrames, 3, 3.0F, 511.0F, 56, touch);
						break;
					case 2:
						if(game.battlePanel.tabMode == 1)
						{
							touchButton(game.battlePanel.background, 21, 3.0F, 440.0F, 95, touch);
						}
						else if(game.battlePanel.tabMode == 2)
						{
							touchButton(game.battlePanel.background, 63, 3.0F, 440.0F, 520, touch);
						}

						if(GameView.saveData.maxEnergy < Layout.primaryLimit)
						{
							touchButton(menuFrames, 46, 1011.0F, 657.0F, 126, touch);
						}
						touchButton(menuFrames, 3, 3.0F, 511.0F, 56, touch);
						break;
					case 3:
					case 4:
					case 5:
					case 6:
						touchButton(menuFrames, 3, 3.0F, 511.0F, 99, touch);
						break;
					case 7:
						// Scene 7 tests a larger box than the back button it draws: from (3, 470),
						// 40 units wider and taller than frame 158.
						if(this.activeAction == -1 && MiscUtils.isPointInRect(3.0F, 470.0F, menuFrames.frames[158].width + 40, menuFrames.frames[158].height + 40,
								touch.posX, touch.posY))
						{
							this.requestAction(251);
						}
						break;
					case 8:
						touchButton(menuFrames, 3, 3.0F, 511.0F, 161, touch);
						if(GameView.saveData.speed < Layout.secondaryLimit)
						{
							touchButton(menuFrames, 46, 1011.0F, 657.0F, 144, touch);
						}
						break;
					case 9:
						touchButton(menuFrames, 3, 3.0F, 511.0F, 203, touch);
						break;
					case 10:
						// The same test drawBody uses to grey button 212 decides whether it can be
						// touched.
						if(game.chatPanel.currentTab == 0 && game.chatPanel.searchState() == 0)
						{
							touchButton(game.chatPanel.imageSheet, 9, 849.0F, 525.0F, 212, touch);
						}

						touchButton(game.chatPanel.imageSheet, 11, 985.0F, 661.0F, 214, touch);
						touchButton(menuFrames, 3, 3.0F, 511.0F, 213, touch);
						break;
					case 11:
					case 12:
					case 13:
					case 14:
						touchButton(menuFrames, 158, 3.0F, 511.0F, 56, touch);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Frees the info panel, battle cursor, reward panel and rank panel assets. Both loaders call
	 * it last.
	 */
	public void releaseTransientAssets()
	{
		game.infoPanel.release();
		game.battlePanel.releaseCursor();
		game.rewardPanel.release();
		game.rankPanel.releaseResources();
	}

	/**
	 * Drops the pressed and the parked action, so nothing fires after a scene change or a
	 * closed popup.
	 */
	public void clear()
	{
		activeAction = -1;
		deferredAction = -1;
		actionTimer = 0;
	}

	/**
	 * Starts a press unless a tutorial is running and blocksInput or filterInput rejects the id.
	 * actionTimer is reset before dispatchAction runs, and dispatchAction may then cancel the
	 * press by setting activeAction back to -1.
	 */
	public void requestAction(int pendingAction)
	{
		if(GameScene.activity.tutorial == null
				|| !GameScene.activity.tutorial.blocksInput(pendingAction) && !GameScene.activity.tutorial.filterInput(pendingAction))
		{
			activeAction = pendingAction;
			actionTimer = 0;
			dispatchAction();
		}
	}

	/**
	 * Same modes and box rules as the first drawButton, drawn through the renderer's Alt and Tiled
	 * calls. Only mode 2 uses plain drawGlyph.
	 */
	public void drawAnimatedGlyphAlt(FrameSet tileset, int tile, float x, float y, int actionId, int mode)
	{
		buttonX = x;
		buttonY = y;
		buttonWidth = tileset.frames[tile].width;
		buttonHeight = tileset.frames[tile].height;
		buttonScale = 1.0F;
		if(activeAction == actionId)
		{
			float xShift;
			switch(mode)
			{
				case 0:
					buttonScale = LayoutConstants.scaleFactor(actionTimer, 0.03F);
					buttonWidth = tileset.frames[tile].width * buttonScale;
					buttonHeight = tileset.frames[tile].height * buttonScale;
					buttonX = x - (buttonWidth - tileset.frames[tile].width) / 2.0F;
					buttonY = y - (buttonHeight - tileset.frames[tile].height) / 2.0F;
					renderer.drawGlyphAltScaled(tileset, tile, x, y, buttonScale);
					break;
				case 1:
					buttonScale = LayoutConstants.scaleFactor(actionTimer, 0.01F);
					buttonWidth = tileset.frames[tile].width * buttonScale;
					buttonHeight = tileset.frames[tile].height * buttonScale;
					buttonX = x - (buttonWidth - tileset.frames[tile].width) / 2.0F;
					buttonY = y - (buttonHeight - tileset.frames[tile].height) / 2.0F;
					renderer.drawGlyphAltScaled(tileset, tile, x, y, buttonScale);
					break;
				case 2:
					xShift = LayoutConstants.scaleFactor(actionTimer, 0.03F) * 50.0F - 50.0F;
					renderer.drawGlyph(tileset, tile, x - xShift, y);
					break;
				case 3:
					xShift = LayoutConstants.scaleFactor(actionTimer, 0.03F) * 50.0F - 50.0F;
					renderer.drawGlyphAlt(tileset, tile, xShift + x, y);
					break;
				case 4:
					renderer.drawGlyphAlt(tileset, tile, x, y);
					break;
				case 5:
					buttonScale = LayoutConstants.scaleFactor(actionTimer, 0.03F);
					buttonWidth = tileset.frames[tile].width * buttonScale;
					buttonHeight = buttonScale * tileset.frames[tile].height;
					buttonX = x - (buttonWidth - tileset.frames[tile].width) / 2.0F;
					buttonY = y - (buttonHeight - tileset.frames[tile].height);
					renderer.drawGlyphTiledSized(tileset, tile, buttonX, buttonY, buttonWidth, buttonHeight);
					break;
				case 6:
					buttonScale = 0.022F * actionTimer + 1.0F;
					buttonWidth = tileset.frames[tile].width * buttonScale;
					buttonHeight = buttonScale * tileset.frames[tile].height;
					buttonX = x - (buttonWidth - tileset.frames[tile].width) / 2.0F;
					buttonY = y - (buttonHeight - tileset.frames[tile].height) / 2.0F;
					renderer.drawGlyphTiledSized(tileset, tile, buttonX, buttonY, buttonWidth, buttonHeight);
					break;
				case 8:
					buttonScale = LayoutConstants.scaleFactor(actionTimer, 0.03F);
					buttonWidth = tileset.frames[tile].width * buttonScale;
					buttonHeight = buttonScale * tileset.frames[tile].height;
					buttonX = x - (buttonWidth - tileset.frames[tile].width) / 2.0F;
					buttonY = y - (buttonHeight - tileset.frames[tile].height) / 2.0F;
					break;
				default:
					break;
			}
		}
		else
		{
			renderer.drawGlyphAlt(tileset, tile, x, y);
		}
	}

	/**
	 * Moves the anchor to the glyph's centre (x plus half the width, y plus half the height) and
	 * runs the drawButton modes around that point. The box fields start at that centre. The
	 * unpressed glyph and mode 0 are drawn through drawGlyphFlippedQuad with the half sizes, the
	 * given scale and the press scale.
	 */
	public void drawAnimatedGlyphCentered(FrameSet tileset, int tile, float x, float y, int actionId, int mode, float scale)
	{
		float centerX = x + tileset.frames[tile].width / 2;
		float centerY = y + tileset.frames[tile].height / 2;
		this.buttonX = centerX;
		this.buttonY = centerY;
		this.buttonWidth = tileset.frames[tile].width;
		this.buttonHeight = tileset.frames[tile].height;
		this.buttonScale = 1.0F;
		if(this.activeAction == actionId)
		{
			switch(mode)
			{
				case 0:
					this.buttonScale = LayoutConstants.scaleFactor(this.actionTimer, 0.03F);
					this.buttonWidth = tileset.frames[tile].width * this.buttonScale;
					this.buttonHeight = tileset.frames[tile].height * this.buttonScale;
					this.buttonX = centerX - (this.buttonWidth - tileset.frames[tile].width) / 2.0F;
					this.buttonY = centerY - (this.buttonHeight - tileset.frames[tile].height) / 2.0F;
					renderer.drawGlyphFlippedQuad(tileset, tile, centerX, centerY,
							tileset.frames[tile].width / 2,
							tileset.frames[tile].height / 2, scale, this.buttonScale);
					break;
				case 1:
					this.buttonScale = LayoutConstants.scaleFactor(this.actionTimer, 0.01F);
					this.buttonWidth = tileset.frames[tile].width * this.buttonScale;
					this.buttonHeight = tileset.frames[tile].height * this.buttonScale;
					this.buttonX = centerX - (this.buttonWidth - tileset.frames[tile].width) / 2.0F;
					this.buttonY = centerY - (this.buttonHeight - tileset.frames[tile].height) / 2.0F;
					renderer.drawGlyphTintedScaled(tileset, tile, centerX, centerY, this.buttonScale);
					break;
				case 2:
					float offset = LayoutConstants.scaleFactor(this.actionTimer, 0.03F) * 50.0F - 50.0F;
					renderer.drawGlyph(tileset, tile, centerX - offset, centerY);
					break;
				case 3:
					float offsetPos = LayoutConstants.scaleFactor(this.actionTimer, 0.03F) * 50.0F - 50.0F;
					renderer.drawGlyph(tileset, tile, offsetPos + centerX, centerY);
					break;
				case 4:
					renderer.drawGlyph(tileset, tile, centerX, centerY);
					break;
				case 5:
					this.buttonScale = LayoutConstants.scaleFactor(this.actionTimer, 0.03F);
					this.buttonWidth = tileset.frames[tile].width * this.buttonScale;
					this.buttonHeight = this.buttonScale * tileset.frames[tile].height;
					this.buttonX = centerX - (this.buttonWidth - tileset.frames[tile].width) / 2.0F;
					this.buttonY = centerY - (this.buttonHeight - tileset.frames[tile].height);
					renderer.drawGlyphSized(tileset, tile, this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight);
					break;
				case 6:
					this.buttonScale = 1.0F + 0.022F * this.actionTimer;
					this.buttonWidth = tileset.frames[tile].width * this.buttonScale;
					this.buttonHeight = this.buttonScale * tileset.frames[tile].height;
					this.buttonX = centerX - (this.buttonWidth - tileset.frames[tile].width) / 2.0F;
					this.buttonY = centerY - (this.buttonHeight - tileset.frames[tile].height) / 2.0F;
					renderer.drawGlyphSized(tileset, tile, this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight);
					break;
				case 8:
					this.buttonScale = LayoutConstants.scaleFactor(this.actionTimer, 0.03F);
					this.buttonWidth = tileset.frames[tile].width * this.buttonScale;
					this.buttonHeight = this.buttonScale * tileset.frames[tile].height;
					this.buttonX = centerX - (this.buttonWidth - tileset.frames[tile].width) / 2.0F;
					this.buttonY = centerY - (this.buttonHeight - tileset.frames[tile].height) / 2.0F;
					break;
				default:
					break;
			}
		}
		else
		{
			renderer.drawGlyphFlippedQuad(tileset, tile, centerX, centerY,
					tileset.frames[tile].width / 2,
					tileset.frames[tile].height / 2, scale, 1.0F);
		}
	}

	/**
	 * Loads the menu atlas from a raw resource and the other frame sets and the effect sprite by
	 * names from Messages. They are stored in the static fields and on game. displayValues is
	 * seeded with the save data so the top bar starts at the real values, then transient panel
	 * assets are freed.
	 */
	public void loadAssets()
	{
		menuFrames = new FrameSet();
		GameView.loadFrameSetResource(menuFrames, R.raw.menu_default);
		this.game.imageBatch = new FrameSet();
		GameView.loadFrameSet(game.imageBatch, Messages.lookup("MenuUi.0"));
		this.bannerFrames = new FrameSet();
		GameView.loadFrameSet(bannerFrames, Messages.lookup("MenuUi.1"));
		iconFrames = new FrameSet();
		GameView.loadFrameSet(iconFrames, Messages.lookup("MenuUi.2"));
		buttonFrames = new FrameSet();
		GameView.loadFrameSet(buttonFrames, Messages.lookup("MenuUi.3"));
		this.game.effectSprite = new Sprite();
		GameView.loadSprite(game.effectSprite, Messages.lookup("MenuUi.4"));
		this.setDisplayValues(deck.shield, deck.maxHp, deck.attackPower, deck.attackInterval);
		this.releaseTransientAssets();
	}

	/**
	 * Fills the same fields as loadAssets through SpriteLoader file calls. The menu atlas comes
	 * from renderer.createFrameSet, which replaces the FrameSet created on the line before.
	 */
	public void loadAssetsFromFiles()
	{
		menuFrames = new FrameSet();
		menuFrames = renderer.createFrameSet(R.raw.menu_default);
		this.game.imageBatch = new FrameSet();
		GameView.loadFrameSet(this.game.imageBatch, Messages.lookup("MenuUi.5"));
		this.bannerFrames = new FrameSet();
		SpriteLoader.loadFrameSetFile(bannerFrames, Messages.lookup("MenuUi.6"));
		iconFrames = new FrameSet();
		SpriteLoader.loadFrameSetFile(iconFrames, Messages.lookup("MenuUi.7"));
		buttonFrames = new FrameSet();
		SpriteLoader.loadFrameSetFile(buttonFrames, Messages.lookup("MenuUi.8"));
		this.game.effectSprite = new Sprite();
		SpriteLoader.loadSheetFile(game.effectSprite, Messages.lookup("MenuUi.9"));
		this.setDisplayValues(deck.shield, deck.maxHp, deck.attackPower, deck.attackInterval);
		this.releaseTransientAssets();
	}

	/**
	 * Undoes either loader: each set and the effect sprite is released, then set to null.
	 */
	public void releaseAssets()
	{
		SpriteLoader.releaseFrameSet(menuFrames);
		menuFrames = null;
		SpriteLoader.releaseFrameSet(bannerFrames);
		this.bannerFrames = null;
		SpriteLoader.releaseFrameSet(iconFrames);
		iconFrames = null;
		SpriteLoader.releaseFrameSet(buttonFrames);
		buttonFrames = null;
		SpriteLoader.releaseSheet(game.effectSprite);
		this.game.effectSprite = null;
		SpriteLoader.releaseFrameSet(game.imageBatch);
		this.game.imageBatch = null;
	}

	/**
	 * Releases the popup entry at GameScene.chatIndex and hides the dialog. If couponChecked is
	 * set, the day of the month (Calendar field 5, DAY_OF_MONTH) is stored as a byte for that
	 * entry and saved.
	 */
	public void closeNotice()
	{
		CachedAsset.release(GameView.popupEntries[GameScene.chatIndex]);
		game.dialogPanel.setState(-1);
		if(game.dialogPanel.couponChecked)
		{
			GameView.popupOptionBytes[GameScene.chatIndex] = (byte) Calendar.getInstance().get(5);
			GameView.savePopupOption();
		}
	}

	/**
	 * Tiles frame 33 in a grid of 5 columns (4 in scenes 2, 3 and 5) by 3 rows. The grid starts
	 * one step up and to the left and is shifted by bgScroll on both axes, so it scrolls
	 * diagonally. Each step is one pixel less than the frame, so neighbouring tiles overlap by one
	 * pixel.
	 */
	public void drawBackground()
	{
		int columns = 5;
		if(GameScene.sceneId == 2 || GameScene.sceneId == 3 || GameScene.sceneId == 5)
		{
			columns = 4;
		}

		// Scenes 3, 4 and 5 draw the background at 0.4 grey. The tint is reset after the loop.
		if(GameScene.sceneId == 3 || GameScene.sceneId == 4 || GameScene.sceneId == 5)
		{
			TextRenderer.setTintColor(0.4F, 0.4F, 0.4F, 1.0F);
		}

		int column = 0;

		while(column < columns)
		{
			int row = 0;

			while(row < 3)
			{
				// For a 256-wide frame the step is 255: column 0 starts at -255 + bgScroll and
				// column 2 at 255 + bgScroll. Rows also start 67 units down.
				float tileX = (float)((menuFrames.frames[33].width - 1) * column) - (float)(menuFrames.frames[33].width - 1)
						+ bgScroll;
				float tileY = (float)((menuFrames.frames[33].height - 1) * row + 67) - (float)(menuFrames.frames[33].height
						- 1) + bgScroll;
				renderer.drawGlyph(menuFrames, 33, tileX, tileY);
				++row;
			}

			++column;
		}

		if(GameScene.sceneId == 3 || GameScene.sceneId == 4 || GameScene.sceneId == 5)
		{
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	/**
	 * Wraps at exactly one tile step, where the shifted grid lines up with the unshifted one, so
	 * the loop has no visible jump.
	 */
	public void scrollBackground()
	{
		bgScroll += 0.5F;
		if(bgScroll >= menuFrames.frames[33].width - 1)
		{
			bgScroll = 0.0F;
		}
	}

	/**
	 * Top bar first, then body. Each badge drawBody places reads the box of drawBody's own
	 * drawButton call just before it.
	 */
	public void draw()
	{
		this.drawTopBar();
		this.drawBody();
	}

	/**
	 * Passes actionTimer to the panel the pressed action is about to open, so that panel can step
	 * along with the 10-tick press. Cases 161 and 203 use the same shop mode and page tests as
	 * processAction.
	 */
	public void updateActionAnimation()
	{
		switch(activeAction)
		{
			case 32:
			case 95:
				game.chatPanel.loadTextureAt(actionTimer);
				break;
			case 35:
				game.mailPanel.open(actionTimer);
				break;
			case 36:
			case 420:
			case 1602:
				game.runePanel.load(actionTimer);
				break;
			case 37:
				game.settingPanel.animate(actionTimer);
				break;
			case 56:
			case 213:
				game.friendPanel.reloadImages(actionTimer);
				break;
			case 161:
				if(game.shopPanel.mode == 0)
				{
					game.friendPanel.reloadImages(actionTimer);
				}
				break;
			case 203:
				if(GuildScene.currentPage != 3 && GuildScene.currentPage != 0)
				{
					break;
				}

				game.friendPanel.reloadImages(actionTimer);
				break;
			case 251:
				game.friendPanel.reloadImages(actionTimer);
				break;
			default:
				break;
		}
	}

	/**
	 * Frees what the current scene loaded, chosen by GameScene.sceneId, so it must run before
	 * sceneId changes. Scene 6 releases its overlay and then, through the fall-through, the
	 * cursor. Scenes 3 to 5 release the battle textures.
	 */
	public void leaveScene()
	{
		switch(GameScene.sceneId)
		{
			case 0:
				game.friendPanel.unload();
				break;
			case 1:
				game.infoPanel.release();
				break;
			case 6:
				game.battlePanel.releaseOverlay();
				// falls through
			case 2:
				game.battlePanel.releaseCursor();
				break;
			case 3:
			case 4:
			case 5:
				if(GameScene.sceneId != 3 && GameScene.sceneId != 5 && GameScene.sceneId != 4)
				{
					game.battlePanel.releaseCursor();
				}

				game.battlePanel.releaseTextures();
				break;
			case 7:
				game.rewardPanel.release();
				break;
			case 8:
				game.shopPanel.releaseAssets();
				break;
			case 9:
				game.rankPanel.releaseResources();
				break;
			case 10:
				game.chatPanel.releaseTextures();
				break;
			case 11:
				game.mailPanel.unload();
				break;
			case 12:
				game.runePanel.release();
				break;
			case 13:
				game.settingPanel.unload();
				break;
			case 14:
				game.pvpPanel.releaseImages();
				break;
			case 100:
				game.guildPanel.releaseAssets();
				break;
			default:
				break;
		}
	}

	/**
	 * Scene switches run one call late. The first call after pendingSwitch is set only bumps
	 * switchDelay from 0 to 1, and the switch happens on the next call. For that one frame
	 * drawBody still sees pendingSwitch >= 0 and calls Layout.mapCategory with it.
	 */
	public void updateSceneSwitch()
	{
		if(pendingSwitch >= 0)
		{
			if(switchDelay < 1)
			{
				++switchDelay;
			}
			else
			{
				switch(pendingSwitch)
				{
					// Most targets call leaveScene, load the new panel, set sceneId and then
					// reset. Scenes 3, 4 and 5 skip leaveScene, so the battle scene's assets stay
					// loaded. Target 100 only unloads the friend panel before loading the guild
					// panel.
					case 0:
						this.leaveScene();
						game.friendPanel.load();
						GameScene.sceneId = 0;
						game.friendPanel.reset();
						game.friendPanel.reloadImages(0);
						break;
					case 1:
						this.leaveScene();
						game.infoPanel.load();
						GameScene.sceneId = 1;
						game.infoPanel.reset();
						break;
					case 2:
						this.leaveScene();
						game.battlePanel.loadHeroImage();
						GameScene.sceneId = 2;
						game.battlePanel.reset();
						break;
					case 3:
						GameScene.sceneId = 3;
						game.battlePanel.reset();
						game.battlePanel.loadPowerupSprites();
						game.battlePanel.loadUnitDetails();
						break;
					case 4:
						GameScene.sceneId = 4;
						game.battlePanel.reset();
						game.battlePanel.loadTransformSprites();
						game.battlePanel.loadUnitInfo(true);
						break;
					case 5:
						GameScene.sceneId = 5;
						game.battlePanel.reset();
						game.battlePanel.loadTextures();
						game.battlePanel.bindHero();
						break;
					case 7:
						this.leaveScene();
						game.rewardPanel.load();
						GameScene.sceneId = 7;
						game.rewardPanel.reset();
						break;
					case 8:
						this.leaveScene();
						game.shopPanel.loadAssets();
						GameScene.sceneId = 8;
						game.shopPanel.reset();
						break;
					case 9:
						this.leaveScene();
						game.rankPanel.loadResources();
						GameScene.sceneId = 9;
						game.rankPanel.enterScreen();
						break;
					case 14:
						this.leaveScene();
						game.pvpPanel.loadImages();
						GameScene.sceneId = 14;
						game.pvpPanel.onOpen();
						break;
					case 100:
						GameScene.sceneId = 100;
						game.friendPanel.unload();
						game.guildPanel.load();
						break;
					default:
						break;
				}

				// Cleared after every target, including ids the switch does not handle, so each
				// request is consumed after one delay.
				pendingSwitch = -1;
				switchDelay = 0;
			}
		}
	}

	/**
	 * Like processAction's timer, but after 10 ticks the action goes only to activity.onButton,
	 * with no menu handling, panel calls or sound.
	 */
	public void updateOverlayAction()
	{
		if(activeAction != -1)
		{
			++actionTimer;
			if(actionTimer >= 10)
			{
				int action = activeAction;
				activeAction = -1;
				GameScene.activity.onButton(action);
			}
		}
	}

	/**
	 * Counts the press for 10 calls, then clears activeAction before running the action, so
	 * handlers may start a new press. The switch handles the actions the menu owns. Afterwards
	 * every panel, the activity and the popup scene receive the id, and playActionSound picks a
	 * sound.
	 */
	public void processAction()
	{
		if(activeAction != -1)
		{
			++actionTimer;
			if(actionTimer >= 10)
			{
				int action = activeAction;
				activeAction = -1;
				switch(action)
				{
					case 20:
					case 21:
						GameScene.activity.popupScene.setScene(20);
						break;
					case 22:
						GameScene.activity.popupScene.setScene(21);
						break;
					case 23:
						GameScene.activity.popupScene.setScene(22);
						break;
					case 24:
						GameScene.activity.popupScene.setScene(26);
						break;
					// Each tab action for the scene already shown returns at once, skipping the
					// panel calls and the sound.
					case 25:
						if(GameScene.sceneId == 1)
						{
							return;
						}

						// pendingSwitch hands the change to updateSceneSwitch, which applies it
						// one call later. Back actions such as 56 switch to scene 0 directly here.
						pendingSwitch = 1;
						game.guildPanel.close();
						waiting = false;
						break;
					case 26:
						if(GameScene.sceneId == 2)
						{
							return;
						}

						game.battlePanel.tabMode = 0;
						pendingSwitch = 2;
						game.guildPanel.close();
						waiting = false;
						break;
					case 27:
						if(GameScene.sceneId == 8)
						{
							return;
						}

						pendingSwitch = 8;
						game.guildPanel.close();
						waiting = false;
						break;
					case 28:
						if(GameScene.sceneId == 9)
						{
							return;
						}

						pendingSwitch = 9;
						game.guildPanel.close();
						GuildScene.hasRaid = false;
						waiting = false;
						break;
					case 29:
						if(GameScene.sceneId == 7)
						{
							return;
						}

						pendingSwitch = 7;
						game.guildPanel.close();
						waiting = false;
						break;
					case 56:
						this.leaveScene();
						GameScene.sceneId = 0;
						game.friendPanel.load();
						game.friendPanel.reset();
						waiting = false;
						break;
					case 95:
						this.leaveScene();
						GameScene.sceneId = 10;
						game.chatPanel.enterScreen(true);
						waiting = false;
						break;
					// The purchase goes ahead when shield covers discountRates[0], opening popup
					// 40 with hoverIndex 0. Otherwise the dialog goes to state 5, and
					// playActionSound plays nothing while the dialog is in that state.
					case 126:
						if(GameView.saveData.shield >= PriceTable.discountRates[0])
						{
							GameScene.activity.popupScene.hoverIndex = 0;
							GameScene.activity.popupScene.setScene(40);
						}
						else
						{
							game.dialogPanel.setState(5);
						}
						break;
					case 144:
						if(GameView.saveData.shield >= PriceTable.discountRates[1])
						{
							GameScene.activity.popupScene.hoverIndex = 1;
							GameScene.activity.popupScene.setScene(40);
						}
						else
						{
							game.dialogPanel.setState(5);
						}
						break;
					case 161:
						if(game.shopPanel.mode == 0)
						{
							this.leaveScene();
							GameScene.sceneId = 0;
							game.friendPanel.load();
							game.friendPanel.reset();
							waiting = false;
						}
						else
						{
							// Out of the sub-mode: the shown slot's index is cleared, items are
							// reloaded for sub-tabs 0 to 4, the shown sub-tab is reloaded last,
							// and the rune of the selected tab's slot is selected again.
							game.shopPanel.mode = 0;
							game.shopPanel.slots[game.shopPanel.subTab + game.shopPanel.subTabOffset].index = -1;
							int shownTab = game.shopPanel.subTab;

							for(int slot = 0; slot < 5; ++slot)
							{
								game.shopPanel.loadSubTabItems(slot);
							}

							game.shopPanel.loadSubTabItems(shownTab);
							game.shopPanel.selectSlotRune(game.shopPanel.slots[game.shopPanel.selectedTab].index);
						}
						break;
					case 203:
						if(GuildScene.currentPage != 3 && GuildScene.currentPage != 0)
						{
							if(GameView.myGuild.id > 0L)
							{
								if(GuildScene.currentPage == 2)
								{
									game.rankPanel.changePage(GuildScene.previousPage);
								}
								else
								{
									game.rankPanel.changePage(3);
								}
							}
							else
							{
								game.rankPanel.changePage(0);
							}
						}
						else
						{
							this.leaveScene();
							GameScene.sceneId = 0;
							game.friendPanel.load();
							game.friendPanel.reset();
							waiting = false;
						}
						break;
					case 212:
						NetworkController2.purchase();
						// Starts a purchase and sets the scene to reconnecting with the retry
						// count at 0.
						GameScene.retryCount = 0;
						GameScene.reconnecting = true;
						break;
					case 213:
						if(game.chatPanel.currentTab == 0)
						{
							this.leaveScene();
							GameScene.sceneId = 0;
							game.friendPanel.load();
							game.friendPanel.reset();
							waiting = false;
						}
						else
						{
							game.chatPanel.currentTab = 0;
						}
						break;
					case 214:
						GameScene.activity.popupScene.setScene(18);
						break;
					case 251:
						this.leaveScene();
						GameScene.sceneId = 0;
						game.friendPanel.load();
						game.friendPanel.reset();
						waiting = false;
						break;
					case 303:
						// first press arms the confirmation, the second one applies it
						if(GameScene.activity.confirmStep == 1)
						{
							switch(GameView.language)
							{
								case 0:
									GameScene.showNotice(Messages.lookup("MenuUi.88"), 0);
									GameScene.showNotice(Messages.lookup("MenuUi.89"), 0);
									break;
								case 1:
									GameScene.showNotice(Messages.lookup("MenuUi.90"), 0);
									GameScene.showNotice(Messages.lookup("MenuUi.91"), 0);
									break;
								default:
									break;
							}

							// In GameView scene 30 the map scene is asked to exit, released, and
							// stage 0 is entered.
							if(GameView.sceneId == 30)
							{
								GameScene.activity.mapScene.exitRequested = true;
								GameScene.activity.mapScene.release();
								GameScene.activity.enterStage(0);
							}

							GameScene.activity.missionPopup.close();
							// comboCount and the network buffer size are both set to 40.
							GameView.saveData.comboCount = 40;
							NetworkController.setBufferSize(40);
						}
						else
						{
							GameScene.activity.confirmStep = 1;
						}
						break;
					case 480:
						GameScene.activity.setInputBox(4, 2);
						break;
					case 481:
					case 482:
					case 483:
					case 484:
					case 485:
					case 486:
					case 487:
					// Actions 481 to 488 send emoticons 0 to 7, so 483 sends emoticon 2.
					case 488:
						GuildChat.sendEmoticon(action - 481);
						break;
					// Leads to the same scene 9 switch as tab action 28 but sets hasRaid, which
					// case 28 clears.
					case 520:
						pendingSwitch = 9;
						game.guildPanel.close();
						GuildScene.hasRaid = true;
						waiting = false;
						break;
					default:
						break;
				}

				// Every action that gets this far reaches all of these handlers in this order, so
				// each handler sees ids that other parts of the menu own.
				GameScene.activity.missionPopup.onEvent(action);
				game.chatPanel.onButton(action);
				GameScene.activity.mapScene.onAction(action);
				game.guildPanel.onAction(action);
				game.shopPanel.handleButton(action);
				game.battlePanel.handleCommand(action);
				game.infoPanel.handleAction(action);
				game.rewardPanel.handleAction(action);
				game.friendPanel.onButton(action);
				game.rankPanel.onButton(action);
				game.mailPanel.onAction(action);
				game.runePanel.onButtonClick(action);
				game.settingPanel.onAction(action);
				GameScene.activity.onButton(action);
				game.dialogPanel.onButton(action);
				game.pvpPanel.onButtonClick(action);
				if(GameScene.activity.popupScene != null)
				{
					GameScene.activity.popupScene.handleCommand(action);
				}

				this.playActionSound(action);
			}
		}
	}
}
