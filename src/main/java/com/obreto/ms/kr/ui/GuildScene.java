/*
 * Runs the guild screens as a page state machine: currentPage selects what draw() paints, which
 * touch areas onTouch() registers and which list scroller update() springs each frame. Pages 0 to
 * 5, 7 and 8 cover the guild list, guild creation, the detail page of GameView.selectedGuild, the
 * player's own guild, a badge list, the ranking, the raid and the settings page. changePage()
 * performs each page switch and opens or closes the matching text input box on the way. Button ids
 * drawn through game.blockPanel come back through onButton(), which decodes row buttons in the
 * 20000, 21000 and 23000 ranges into list indices. Public static fields act as a mailbox: update()
 * reads and clears flags such as pendingPage, applyPending, nextRaidPending and the NetworkState
 * queue flags once per frame. loadResources() has to run before draw() or update(), because both
 * dereference the frame sets and sprites it creates.
 */
package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.StageBattle;
import com.landetix.render.TextRenderer;
import com.obreto.ms.kr.battle3.StaticTables;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkController;
import com.obreto.ms.cdn.network.NetworkState;
import com.obreto.ms.cdn.network.NetworkTimer;

import java.util.ArrayList;

public class GuildScene {

	GameScene game;
	public ArrayList<GuildInfo> guildList;//길드 리스트
	public ArrayList<GuildInfo> rankingList;//랭킹 리스트
	public ArrayList<GuildMember> memberRows;
	public int selectedRow;
	/**
	 * Four scrollers, one per list: slot 0 holds the guild list (pages 0 and 4), slot 1 the member
	 * list (pages 2 and 3), slot 2 the ranking (page 5) and slot 3 the member admin list (page 8).
	 * Their fields are used as follows. count is the number of rows drawn, position the number
	 * hit-tested and indices the display order. spacing[1] is the row pitch and heights[0] the
	 * scroll offset subtracted from each row's Y. heights[1] must be positive before dragging is
	 * allowed, and heights[2] collects drag deltas for ChapterHelper.updateSpring.
	 */
	ItemSorter[] listScrollers;
	
	public static int scrollIndex;
	public static int tabIndex;
	public static int listIndex;
	/**
	 * Raid phase as read by the raid code: 0 allows attacks and shows the attacks left, 1 shows
	 * the settlement countdown with the attack button greyed, and 2 replaces the raid page with
	 * drawRaidSchedule and disables raid touches. The constructor starts it at -1.
	 */
	public static int selectedPage;
	public static int previousPage;
	public static int currentPage;
	/**
	 * A page id to switch to on the next update(); -1 means nothing is queued. update() skips the
	 * switch when that page is already current, and resets this field to -1 in either case.
	 */
	public static int pendingPage = -1;
	/**
	 * When set, update() copies pendingEmblem, pendingType and pendingNotice into GameView.myGuild
	 * and into the settings page's edit fields in one step, then clears the flag, so the settings
	 * page no longer reports unsaved changes.
	 */
	public static boolean applyPending = false;
	/**
	 * Emblem currently centred on the settings page. changePage(8) seeds it from
	 * GameView.myGuild.emblem, and the slide in update() keeps it in the range 0 to
	 * emblems.frameCount - 1 by wrapping at either end.
	 */
	public static int emblemIndex;
	/**
	 * Join policy picked on the create page (buttons 187/188) or the settings page (buttons
	 * 200/201), always 0 or 1 because it is set as id minus the first button id. It also indexes
	 * GuildLabels.joinPolicyLabels.
	 */
	public static int selectedChoice;
	public static String noticeText;
	public static boolean pendingRefresh = false;
	public static int pendingEmblem;
	public static int pendingType;//对应 GuildInfo.joinType
	public static String pendingNotice;
	public static boolean pendingAlert = false;
	/**
	 * Two counters for the reward button wobble. Index 0 counts frames down until the next wobble
	 * and is re-seeded to 200 to 399. Index 1 counts the frames of the running wobble and is used
	 * by drawMyGuildScreen to compute the sideways shift.
	 */
	private int[] animTimers;
	/**
	 * Scroller for the horizontal member strip on the raid page. Index 0 is the offset subtracted
	 * from the strip's X, index 1 the scroll limit from updateRaidScrollLimit, index 2 collects
	 * drag deltas and index 3 is zeroed on drag. update() hands the whole array to
	 * ChapterHelper.updateSpring on page 7.
	 */
	public float[] scrollState = new float[5];

	public int targetSerial;
	public int raidRow;
	public int raidColumn;
	/**
	 * Frame of raidComingAnim. update() advances it only while selectedPage is 2, so the schedule
	 * animation stands still in the other phases.
	 */
	int raidFrame;
	/**
	 * Boss and level of the coming raid as worked out by computeNextRaid. They are shown only on
	 * the schedule view and in the raid panel of drawMyGuildScreen when selectedPage is 2 or more.
	 * Other phases read GameView.myGuild directly.
	 */
	int raidBoss;
	int raidLevel;
	/**
	 * Tab drawn highlighted by drawTabs. changePage sets it for pages 3, 5, 7 and 8, which are the
	 * pages behind tab buttons 550, 551, 553 and 554.
	 */
	int selectedTab;
	
	public static boolean nextRaidPending = false;
	public static boolean thumbReload = false;
	public static long timestamp = 0L;
	public static boolean rosterRefresh = false;
	
	/**
	 * Six attack marker slots drawn over the raid page during phases 0 and 1. A slot with id 0 or
	 * less is skipped, and each slot's frame counter steps through raidIngAnim on every draw.
	 */
	public static SlotEntry[] attackEffects;
	/**
	 * While positive, drawRankingScreen shows a banner built from rankName, rankIconIndex (an
	 * emblem frame) and rankNumber.
	 */
	public static long rankTimer;
	public static String rankName;
	public static int rankIconIndex;
	public static int rankNumber;

	/**
	 * Chooses the first page for a player who is already in a guild: enterScreen opens the raid
	 * page 7 when this is true and the own-guild page 3 otherwise. The constructor clears it.
	 */
	public static boolean hasRaid;
	/**
	 * When both resetPending and pendingAlert are set in the same frame, update() only closes the
	 * popup and leaves pendingAlert for the next frame.
	 */
	public static boolean resetPending = false;
	/**
	 * Horizontal slide of the emblem carousel in pixels. Zero means idle. Buttons 430 and 431
	 * start a slide at -1 or +1, and update() pushes it toward -60 or +60 before stepping
	 * emblemIndex and resetting to zero.
	 */
	private float emblemOffset;
	/**
	 * Extra X offset of the reward button. enterScreen sets it to 300, and update() shrinks it by
	 * a quarter each frame so the button slides in from the right.
	 */
	private float slideOffset;
	/**
	 * Back-and-forth offset of the reward glyph, from 0 to just over 10 in steps of 0.5. bobUp
	 * gives the direction of travel.
	 */
	private float bobOffset;
	private boolean bobUp;
	/**
	 * True when a press on the raid page lands inside the member strip while the strip is wider
	 * than the screen. Only then do later move events scroll the strip.
	 */
	private boolean scrolling;
	private boolean settled;

	FrameSet guildImage;
	/** The guild emblems (GuildInfo.emblem picks the frame; the picker wraps at frameCount). */
	static FrameSet emblems;
	FrameSet raidDefaultImage;
	Sprite guildBackground;
	FrameSet raidThumbnail;
	Sprite raidIngAnim;
	Sprite raidComingAnim;

	TextRenderer graphics;
	com.obreto.ms.kr.TextRenderer text;
	/**
	 * Action id of the row button under the finger at touch down, or -1. A release fires the
	 * action only if the same id is still under the finger, and a drag of a few pixels clears it
	 * so the gesture scrolls instead.
	 */
	int hoverIndex;
	/**
	 * Frame of the animated guild background, wrapped by update() at
	 * guildBackground.animationCount.
	 */
	int frameIndex;

	/**
	 * Finds which guild row button lies under a point in list slot 0 or 2 and returns its action
	 * id, 20000 plus the row index, or -1. Only rows inside the visible band are tested. Example:
	 * with spacing[1] of 64 and heights[0] of 100, row 2 sits at 166 + 128 - 100 = 194, so its
	 * button's top edge is at 205.
	 */
	private int hitTestHero(float x, float y, int slot) {
		// While blockPanel already has an action in progress, no row can be hit, which stops a
		// second press from queuing another action.
		if (game.blockPanel.activeAction != -1) {
			return -1;
		}
		for (int i = 0; i < listScrollers[slot].position; i++) {
			float rowY = 166.0F + i * listScrollers[slot].spacing[1] - listScrollers[slot].heights[0];
			// The band from 165 to 551 matches the viewport set by setViewport(90, 165, 720, 386),
			// since 165 + 386 = 551. Rows wholly above or below it cannot be seen, so they must
			// not react to touches.
			if (rowY + listScrollers[slot].spacing[1] < 165.0F
					|| rowY > 551.0F) {
				continue;
			}
			// 601 + 91 is the X at which drawGuildEntry places the row button when drawn at x =
			// 91, and rowY + 11 is its Y offset. Keep these two in step with the drawing code.
			if (MiscUtils.isPointInRect(601.0F + 91.0F, rowY + 11.0F,
					guildImage.frames[3].width, guildImage.frames[3].height, x, y)) {
				return i + 20000;
			}
		}
		return -1;
	}
	
	/**
	 * Draws the attack marker for each slot with a positive id, offset by
	 * Layout.SLOT_POSITIONS. The frame steps once per draw call and wraps at animationCount,
	 * so the animation speed follows the draw rate. Languages other than 0 and 1 get no label.
	 */
	private void drawAttackEffects(float x, float y) {

		for (int i = 0; i < attackEffects.length; i++) {

			if (attackEffects[i].id <= 0L) {
				continue;
			}

			// Layout.SLOT_POSITIONS needs at least as many rows as attackEffects has slots, six as
			// made by the constructor.
			float drawX = x + Layout.SLOT_POSITIONS[i][0];
			float drawY = y + Layout.SLOT_POSITIONS[i][1];

			graphics.drawSprite(raidIngAnim, drawX, drawY, attackEffects[i].frame);

			attackEffects[i].frame = (attackEffects[i].frame + 1) % raidIngAnim.animationCount;

			text.setTextStyle(2, 19, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);

			switch (GameView.language) {
			case 0:
				text.drawText2(attackEffects[i].label + "$n공격중", drawX, drawY - 5.0F, -1, 20);
				break;
			case 1:
				text.drawText2(attackEffects[i].label + "$nAttacking", drawX, drawY - 5.0F, -1, 20);
				break;
			}
		}
	}

	/**
	 * Handles touches for one list scroller slot in three phases. On touch down it arms dragging
	 * and remembers the row button pressed. On release it fires that button if the finger is still
	 * on it. On move it turns the vertical travel into scroll input. Each slot has its own screen
	 * region, matching where that list is drawn.
	 */
	private void handleScrollerTouch(int slot, Actor touch) {

		if (game.blockPanel.activeAction != -1) {
			return;
		}

		// State 0 is the first event of a touch. dirty is cleared first, so a touch that starts
		// outside the region can never scroll the list.
		if (touch.state == 0) {

			listScrollers[slot].dirty = false;
			if (game.blockPanel.activeAction != -1) {
				return;
			}

			hoverIndex = -1;

			// Slot 0 (guild and badge lists) reacts only inside x 91 to 809 and y 166 to 555, and
			// uses row hit-testing so rows can be tapped.
			if (slot == 0) {
				if (touch.posX < 91.0F || touch.posX > 809.0F || touch.posY < 166.0F
						|| touch.posY > 555.0F) {
				} else {
					if (listScrollers[slot].heights[1] > 0.0F) {
						listScrollers[slot].dirty = true;
					}
					hoverIndex = hitTestHero(touch.posX, touch.posY, 0);
				}
			} else if (slot == 1) {
				// Slot 1, the member list on pages 2 and 3, only checks X and has no row buttons,
				// so a touch there can scroll but never sets hoverIndex.
				if (touch.posX < 91.0F || 680.0F <= touch.posX) {
				} else {
					if (listScrollers[slot].heights[1] > 0.0F) {
						listScrollers[slot].dirty = true;
					}
				}
			} else if (slot == 2) {
				if (touch.posX < 91.0F || touch.posX > 809.0F || touch.posY < 166.0F
						|| touch.posY > 555.0F) {
				} else {
					if (listScrollers[slot].heights[1] > 0.0F) {
						listScrollers[slot].dirty = true;
					}
					hoverIndex = hitTestHero(touch.posX, touch.posY, 2);
				}
			} else if (slot == 3) {
				// Slot 3 is the admin member list drawn at x = 565. Its row buttons are tested by
				// hitTestMember, which returns -1 for anyone but the guild leader.
				if (touch.posX < 565.0F || 1160.0F <= touch.posX
						|| touch.posY < 159.0F || touch.posY > 547.0F) {
				} else {
					if (listScrollers[slot].heights[1] > 0.0F) {
						listScrollers[slot].dirty = true;
					}
					hoverIndex = hitTestMember(touch.posX, touch.posY);
				}
			} else {
				if (touch.posX < 91.0F || 800.0F <= touch.posX) {
				} else {
					if (listScrollers[slot].heights[1] > 0.0F) {
						listScrollers[slot].dirty = true;
					}
				}
			}
		} else if (touch.done) {

			if (slot == 0) {
				if (hoverIndex >= 0
						&& hoverIndex == hitTestHero(touch.posX, touch.posY, 0)) {
					game.blockPanel.requestAction(hoverIndex);
				}
			} else if (slot == 2) {
				if (hoverIndex >= 0
						&& hoverIndex == hitTestHero(touch.posX, touch.posY, 2)) {
					game.blockPanel.requestAction(hoverIndex);
				}
			} else if (slot == 3) {
				if (hoverIndex >= 0
						&& hoverIndex == hitTestMember(touch.posX, touch.posY)) {
					game.blockPanel.requestAction(hoverIndex);
				}
			}
		} else {
			if (listScrollers[slot].dirty) {
				// a drag of 6px or more cancels the pending row press
				if (Math.abs(touch.speed - touch.posY) >= 6.0F) {
					hoverIndex = -1;
				}
				// While a button press is still pending, small moves are ignored, so a slightly
				// shaky tap does not nudge the list.
				if (hoverIndex < 0) {
					listScrollers[slot].heights[2] += (touch.speed - touch.posY) / 1.5F;
					listScrollers[slot].heights[3] = 0.0F;
				}
			}
		}
	}

	/**
	 * Draws one guild row at (x, y): frame, emblem, name, join policy label, badge count and
	 * member count. The row button gets id index + 20000, which onButton turns back into an index
	 * into guildList or rankingList. guild.joinPolicy must be a valid column of
	 * GuildLabels.joinPolicyLabels for the current language.
	 */
	private void drawGuildEntry(GuildInfo guild, float x, float y, int index) {
		graphics.drawGlyph(guildImage, 2, x, y);
		graphics.drawGlyph(emblems, guild.emblem, 26.0F + x, 10.0F + y);
		text.setTextStyle(1, 20, 40, 61, 109, 255);
		text.drawText2(guild.name, 114.0F + x, 14.0F + y, -1, 0);
		text.setTextStyle(1, 17, 143, 0, 203, 255);
		text.drawText2(GuildLabels.joinPolicyLabels[GameView.language][guild.joinPolicy], 114.0F + x, 37.0F + y, -1, 0);
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 76, 365.0F + x, 13.0F + y, 0.5F);
		text.setTextStyle(1, 22, 94, 0, 211, 255);
		text.drawText2(guild.badgeCount + "", 408.0F + x, 22.0F + y, -1, 0);
		// Member count is right-aligned at x + 591 (the last argument 10 is the alignment used
		// elsewhere for right-aligned numbers), just left of the button at x + 601.
		String label = guild.memberCount + "/" + guild.maxMembers;
		text.setTextStyle(1, 20, 40, 61, 109, 255);
		text.drawText2(label, x + 591.0F, y + 26.0F, -1, 10);
		game.blockPanel.drawButton(guildImage, 3, 601.0F + x, y + 11.0F,
				index + 20000, 0);
	}

	/**
	 * Draws one row of a guild's member list. member.grade selects a row of GuildLabels.levelTable
	 * whose first entry is a glyph frame in game.imageBatch and whose second entry is printed as a
	 * number. The name gets a marker when the row is the player's own, and a role tag for role 100
	 * or role 1. The $-prefixed codes are passed to drawText2 as they are.
	 */
	private void drawMemberEntry(GuildMember member, float x, float y, int index) {
		graphics.drawGlyph(MenuScreen.menuFrames, 144, x, y);
		graphics.drawGlyph(game.imageBatch, GuildLabels.levelTable[member.grade][0], 30.0F + x, 4.0F + y);
		text.setTextStyle(1, 20, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		text.drawText2(GuildLabels.levelTable[member.grade][1] + "", 95.0F + x, 37.0F + y, -1, 10);
		String label = member.name;
		// Languages other than 0 and 1 fall through to default and show the bare name with no
		// markers.
		switch (GameView.language) {
		case 0:
			if (member.id == GameView.saveData.userId) {
				label = label + "[나]";
			}
			if (member.role == 100) {
				label = label + "$28[사령관]";
			} else if (member.role == 1) {
				label = label + "$29[작전관]";
			}
			break;
		case 1:
			if (member.id == GameView.saveData.userId) {
				label = label + "[ME]";
			}
			if (member.role == 100) {
				label = label + "$28[Leader]";
			} else if (member.role == 1) {
				label = label + "$29[Co-leader]";
			}
			break;
		default:
			break;
		}
		text.setTextStyle(1, 20, 40, 61, 109, 255);
		text.drawText2(label, x + 133.0F, y + 22.0F, -1, 0);
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 76, 365.0F + 63.0F + x, 11.0F + y, 0.5F);
		text.setTextStyle(1, 22, 94, 0, 211, 255);
		text.drawText2(member.points + "", 410.0F + 65.0F + x, 22.0F + y, -1, 0);
	}

	/**
	 * Draws one ranking row. The place is index + 1, so the first row reads 1. The level is shown
	 * as guild.level + 1 because levels are stored from 0. The row button uses the same 20000 +
	 * index scheme as drawGuildEntry, and on page 5 onButton resolves it against rankingList.
	 */
	private void drawRankingEntry(GuildInfo guild, float x, float y, int index) {
		graphics.drawGlyph(guildImage, 2, x, y);
		text.setTextStyle(1, 22, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2((index + 1) + "위", 49.0F + x, 33.0F + y, -1, 20);
			break;
		case 1:
			text.drawText2("" + (index + 1), 49.0F + x, 33.0F + y, -1, 20);
			break;
		default:
			break;
		}
		graphics.drawGlyph(emblems, guild.emblem, 122.0F + x, 10.0F + y);
		text.setTextStyle(1, 20, 40, 61, 109, 255);
		text.drawText2(guild.name + " Lv." + (guild.level + 1), 180.0F + x, 18.0F + y, -1, 0);
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 76, 426.0F + x, 13.0F + y, 0.5F);
		text.setTextStyle(1, 22, 94, 0, 211, 255);
		text.drawText2("" + guild.badgeCount, 469.0F + x, 22.0F + y, -1, 0);
		game.blockPanel.drawButton(guildImage, 3, 601.0F + x, 11.0F + y, index + 20000, 0);
	}

	/**
	 * Draws a row of the settings page member list. Only the leader sees three buttons, with ids
	 * index + 21000, + 22000 and + 23000. The middle one is drawn with a 0.3 tint, and onButton
	 * acts only on the 21000 and 23000 ranges.
	 */
	private void drawMemberAdminEntry(GuildMember member, float x, float y, int index) {
		graphics.drawGlyph(MenuScreen.menuFrames, 144, x, y);
		text.setTextStyle(1, 20, 40, 61, 109, 255);
		String label = member.name;
		switch (GameView.language) {
		case 0:
			if (member.id == GameView.saveData.userId) {
				label = label + "[나]";
			}
			if (member.role == 100) {
				label = label + "$28[사령관]";
			} else if (member.role == 1) {
				label = label + "$29[작전관]";
			}
			break;
		case 1:
			if (member.id == GameView.saveData.userId) {
				label = label + "[Me]";
			}
			if (member.role == 100) {
				label = label + "$28[Leader]";
			} else if (member.role == 1) {
				label = label + "$29[Co-leader]";
			}
			break;
		default:
			break;
		}
		text.drawText2(label, 41.0F + x, 22.0F + y, -1, 0);
		// only the leader gets the admin buttons, and not on their own row
		if (GameView.myGuild.masterId == GameView.saveData.userId && member.role != 100) {
			game.blockPanel.drawButton(guildImage, 24, 301.0F + x, 10.0F + y, index + 21000, 1);
			// setTintColor is global render state, so it is reset to full white right after the
			// middle button. Otherwise the third button and everything drawn later would be dimmed
			// too.
			TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
			game.blockPanel.drawButton(guildImage, 25, 388.0F + x, 10.0F + y, index + 22000, 1);
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			game.blockPanel.drawButton(guildImage, 26, 475.0F + x, 10.0F + y, index + 23000, 1);
		}
	}

	/**
	 * Hit test for the admin buttons in list slot 3, returning 21000 + i or 23000 + i, or -1. Rows
	 * are taken in plain list order from GameView.myGuild.members, the same order drawEmblemScreen
	 * draws them, so i matches what onButton looks up.
	 */
	private int hitTestMember(float x, float y) {
		if (game.blockPanel.activeAction != -1) {
			return -1;
		}
		// Non-leaders get no admin buttons drawn, so they also get no hits here.
		if (GameView.myGuild.masterId != GameView.saveData.userId) {
			return -1;
		}
		for (int i = 0; i < listScrollers[3].position; i++) {
			float rowY = 159.0F + i * listScrollers[3].spacing[1]
					- listScrollers[3].heights[0];
			// Rows outside the band 159 to 545 are skipped, and so is the leader's own row (role
			// 100), which has no buttons drawn.
			if ((rowY + listScrollers[3].spacing[1] < 159.0F)
					|| ((rowY > 545.0F)
							|| (GameView.myGuild.members.get(i).role == 100))) {
				continue;
			}
			// 565 + 225 + 76 = 866, the same X as 565 + 301 where drawMemberAdminEntry places
			// button frame 24. 565 + 475 = 1040 matches frame 26. Only these two buttons are
			// tested.
			if (MiscUtils.isPointInRect(565.0F + 225.0F + 76.0F, 10.0F + rowY,
					guildImage.frames[24].width, guildImage.frames[24].height,
					x, y)) {
				return i + 21000;
			}
			if (MiscUtils.isPointInRect(565.0F + 475.0F, 10.0F
					+ rowY, guildImage.frames[26].width,
					guildImage.frames[26].height, x, y)) {
				return i + 23000;
			}
		}
		return -1;
	}

	/**
	 * Registers touch areas for the guild list page on touch down: the list refresh (183), the
	 * button 184, the create button (185) and one button per visible row. Every event is then
	 * passed to the slot 0 scroller. The coordinates repeat those used by drawGuildListScreen and
	 * have to stay equal to them.
	 */
	private void drawGuildListButtons(Actor touch) {
		if (touch.state == 0) {
			game.blockPanel.touchButton(MenuScreen.menuFrames, 146, 326.0F + 155.0F, 112.0F,
					183, touch);
			game.blockPanel.touchButton(guildImage, 0, 750.0F + 3.0F, 109.0F, 184, touch);
			game.blockPanel.touchButton(guildImage, 1, 818.0F + 5.0F, 229.0F, 185, touch);
			for (int i = 0; i < listScrollers[0].count; i++) {
				float rowY = 166.0F + i * listScrollers[0].spacing[1]
						- listScrollers[0].heights[0];
				if (rowY + listScrollers[0].spacing[1] < 165.0F
						|| rowY > 551.0F)
					continue;
				game.blockPanel.touchButton(guildImage, 3, 601.0F + 91.0F, rowY + 11.0F, i + 20000, touch);
			}
		}
		handleScrollerTouch(0, touch);
	}

	/**
	 * Touch areas for the create page: the submit button 186 and the two join policy buttons 187
	 * and 188. The policy buttons sit 141 pixels apart, as in drawCreateScreen.
	 */
	private void drawCreateButtons(Actor touch) {
		if (touch.state == 0) {
			game.blockPanel.touchButton(guildImage, 1, 677.0F, 217.0F, 186, touch);
			for (int i = 0; i < 2; i++) {
				game.blockPanel.touchButton(guildImage, 20, 277 + i * 141, 346.0F, 187 + i, touch);
			}
		}
	}

	/**
	 * Registers the five tab buttons, ids 550 to 554, 130 pixels apart from x = 506, matching
	 * drawTabs.
	 */
	private void drawTabButtons(Actor touch) {
		if (touch.state == 0) {
			for (int i = 0; i < 5; i++) {
				game.blockPanel.touchButton(guildImage, 14, 506 + i * 130, 82.0F, 550 + i, touch);
			}
		}
	}

	/**
	 * Sets up the four list scrollers with their sizes and the six attack marker slots. It does
	 * not load graphics, so loadResources must follow before the scene is drawn. attackEffects is
	 * static, so each new GuildScene replaces the marker slots for all code that reads them.
	 */
	public GuildScene(GameScene game) {
		this.game = game;
		this.graphics = GameView.renderer2D;
		this.text = GameScene.activity.textRenderer;
		guildList = new ArrayList();
		rankingList = new ArrayList();
		memberRows = new ArrayList();
		listScrollers = new ItemSorter[4];
		animTimers = new int[2];
		listScrollers[0] = new ItemSorter();
		listScrollers[1] = new ItemSorter();
		listScrollers[2] = new ItemSorter();
		listScrollers[3] = new ItemSorter();
		ItemSorter.configure(listScrollers[0], 1, 384, 718.0F, 64.0F);
		ItemSorter.configure(listScrollers[1], 1, 384, 586.0F, 64.0F);
		ItemSorter.configure(listScrollers[2], 1, 384, 718.0F, 64.0F);
		ItemSorter.configure(listScrollers[3], 1, 384, 586.0F, 64.0F);
		attackEffects = new SlotEntry[6];
		for (int i = 0; i < attackEffects.length; i++) {
			attackEffects[i] = new SlotEntry();
		}
		hasRaid = false;

		scrollIndex = 0;
		selectedRow = 0;
		selectedPage = -1;
	}

	/**
	 * True if any of the 4 by 2 raid hero slots in GameView.saveData.debuffLevels holds a value of
	 * 0 or more. -1 marks an empty slot. Drawing and the attack button (564) both use this check.
	 */
	private boolean hasAnyHero() {

		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 2; j++) {
				if (GameView.saveData.debuffLevels[i][j] >= 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fills the header strip, draws the panel glyph, then the animated background. The background
	 * is left out on the raid page (7), which draws its own full-screen art.
	 */
	private void drawBackground() {
		graphics.setVertexColor(0.08235294F, 0.14901961F, 0.24705882F, 1.0F);
		graphics.drawRect(0.0F, 67.0F, 1200.0F, 157.0F);
		graphics.drawGlyph(guildImage, 17, 0.0F, 223.0F);
		if (currentPage != 7) {
			graphics.drawSprite(guildBackground, 0.0F, 0.0F, frameIndex);
		}
	}

	/**
	 * Page 0: the recommended guild list with refresh, the button 184 and a side panel with the
	 * create button. Rows are clipped to the list viewport while they are drawn, and the
	 * projection is reset before the side panel so it is not clipped.
	 */
	private void drawGuildListScreen() {

		graphics.drawGlyph(GameView.commonImage, 60, 74.0F + 17.0F, 114.0F);
		game.blockPanel
				.drawButton(MenuScreen.menuFrames, 146, 481.0F, 112.0F, 183, 0);
		text.setTextStyle(1, 17, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2("추천 목록 새로고침", 604.0F, 124.0F, -1, 0);
			break;
		case 1:
			text.drawText2("Refresh the list", 604.0F, 124.0F, -1, 0);
			break;
		default:
			break;
		}
		game.blockPanel.drawButton(guildImage, 0, 753.0F, 109.0F, 184, 0);
		graphics.setViewport(90, 165, 720, 386);
		// count can change only through rebuildGuildList, which sets it to guildList.size(), so
		// guildList.get(i) stays in range as long as the two are rebuilt together.
		for (int i = 0; i < listScrollers[0].count; i++) {
			float rowY = 166.0F + i * listScrollers[0].spacing[1]
					- listScrollers[0].heights[0];
			if (rowY + listScrollers[0].spacing[1] < 165.0F) {
			} else if (rowY > 551.0F){
			} else {
				drawGuildEntry(guildList.get(i), 91.0F, rowY, i);
			}
		}
		graphics.resetProjection();
		text.setTextStyle(1, 17, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2("다른 부대에 참여하거나,$n새로운 부대를 만들 수도 있습니다!", 826.0F, 174.0F, -1, 0);
			game.blockPanel.drawButton(guildImage, 1, 818.0F + 5.0F, 229.0F, 185, 0);
			text.setTextStyle(1, 22, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			// The label position comes from MenuScreen.buttonX, buttonY, buttonWidth, buttonHeight
			// and buttonScale rather than fixed numbers. It is centred on that box and scaled by
			// buttonScale.
			text.drawTextScaled("부대 만들기",
					MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2,
					MenuScreen.buttonScale, MenuScreen.buttonScale);
			graphics.drawGlyph(GameView.commonImage, 76, 893.0F + 5.0F, 346.0F);
			text.setTextStyle(1, 17, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("활동이 활발한 부대일 수록$n조석훈장이 많습니다.", 932.0F, 436.0F, -1, 20);
			break;
		case 1:
			text.drawText2("You can join other guilds or crate a $n new guild too!", 826.0F, 174.0F, -1, 0);
			game.blockPanel.drawButton(guildImage, 1, 818.0F + 5.0F, 229.0F, 185, 0);
			text.setTextStyle(1, 22, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawTextScaled("Create Guild",
					MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2,
					MenuScreen.buttonScale, MenuScreen.buttonScale);
			graphics.drawGlyph(GameView.commonImage, 76, 893.0F + 5.0F, 346.0F);
			text.setTextStyle(1, 17, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("More Choseok Badges will$nbe provided to active guilds.", 932.0F, 436.0F, -1, 20);
			break;
		default:
			break;
		}
	}

	/**
	 * Page 1: asks for a guild name, shows the submit button 186 with a price line and a warning,
	 * and shows the two join policy buttons. The entered name lives in input box 0, which
	 * changePage opens for this page.
	 */
	private void drawCreateScreen() {

		text.setTextStyle(1, 24, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2("부대의 이름을 입력하세요.", 272.0F, 184.0F, -1, 0);
			break;
		case 1:
			text.drawText2("Enter a guild name.", 272.0F, 184.0F, -1, 0);
			break;
		default:
			break;
		}
		graphics.drawGlyph(GameView.commonImage, 60, 62.0F + 217.0F, 223.0F);
		game.blockPanel.drawButton(guildImage, 1, 677.0F, 217.0F, 186, 0);
		text.setTextStyle(1, 20, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawTextScaled("만들기", MenuScreen.buttonX + 31.0F
					* MenuScreen.buttonScale, MenuScreen.buttonY + 14.0F *
					MenuScreen.buttonScale,
					0, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			break;
		case 1:
			text.drawTextScaled("Create", MenuScreen.buttonX + 31.0F
					* MenuScreen.buttonScale, MenuScreen.buttonY + 14.0F *
					MenuScreen.buttonScale,
					0, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			break;
		}
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 14, MenuScreen.buttonX
				+ 101.0F * MenuScreen.buttonScale, MenuScreen.buttonY +
				4.0F * MenuScreen.buttonScale, 0.4F * MenuScreen.buttonScale);
		text.setTextStyle(1, 20, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		// 50000 is drawn as a fixed amount, formatted with thousands separators by
		// MiscUtils.formatWithCommas.
		text.drawTextScaled(MiscUtils.formatWithCommas(50000), MenuScreen.buttonX + 151.0F *
				MenuScreen.buttonScale, MenuScreen.buttonY + 15.0F * MenuScreen.buttonScale, 0, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		text.setTextStyle(1, 17, 255, 168, 168, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2("[주의] 비속어나 노골적인 성묘사가 담긴$n이름은 경고없이 삭제될 수 있습니다.", 281.0F, 277.0F, -1, 0);
			break;
		case 1:
			text.drawText2("[Caution] $n Names that are sexually offensive or otherwise inappropriate can be deleted without any notice.", 281.0F, 277.0F, -1, 0);
			break;
		default:
			break;
		}
		// The policy picked in selectedChoice uses frame 20 and the other uses frame 21. Both keep
		// their ids 187 and 188.
		for(int i = 0; i < 2; i++){
			if(i == selectedChoice){
				game.blockPanel.drawButton(guildImage, 20, 277 + i*141, 346, 187 + i, 0);
			}
			else{
				game.blockPanel.drawButton(guildImage, 21, 277 + i*141, 346, 187 + i, 0);
			}
			text.setTextStyle(1, 19, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawTextScaled(GuildLabels.joinPolicyLabels[GameView.language][i], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		}
		text.setTextStyle(1, 17, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2("* 행정탭에서 상세설정을 변경할 수 있습니다.", 281.0F, 414.0F, -1, 0);
			break;
		case 1:
			text.drawText2("* You can change the detailed settings in Manage Guild menu.", 281.0F, 414.0F, -1, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Page 2: detail view of GameView.selectedGuild with notice, emblem, level, badges, its
	 * members sorted by points, and the join button 189. The member order comes from
	 * listScrollers[1].indices, which changePage(STATE_SEARCH) fills through sortMembers before
	 * this runs.
	 */
	private void drawJoinScreen() {

		GuildInfo guild = GameView.selectedGuild;
		graphics.drawGlyph(guildImage, 6, 54.0F + 5.0F, 72.0F);
		graphics.drawGlyphAltSized(MenuScreen.menuFrames, 145, 92.0F + 5.0F, 78.0F, 12.6F,
				0.77F);
		text.setTextStyle(1, 17, 255, 255, 255, 255);
		text.drawTextLayer(guild.notice, 156.0F + 5.0F, 91.0F, -1, 0, 340);
		graphics.drawGlyphFlippedScaled(emblems, guild.emblem,
				500.0F + 5.0F, 96.0F, 1);
		text.setTextStyle(1, 30, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		text.drawText2(guild.name + " $16Lv." + (guild.level + 1), 558.0F + 5.0F, 105.0F, -1, 0);
		graphics.drawGlyphFlippedScaled(GameView.commonImage, 76, 845.0F, 91.0F,
				0.71F);
		graphics.drawGlyph(guildImage, 13, 901.0F + 5.0F, 96.0F);

		text.setTextStyle(1, 29, 245, 164, 26, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2(guild.badgeCount + "개", 900.0F + 5.0F, 121.0F, -1, 0);
			break;
		case 1:
			text.drawText2(guild.badgeCount + "", 900.0F + 5.0F, 121.0F, -1, 0);
			break;
		default:
			break;
		}
		graphics.setViewport(90, 165, 720, 386);
		for(int i = 0; i < listScrollers[1].count; i++){
			float rowY = 166.0F + i * listScrollers[1].spacing[1] - listScrollers[1].heights[0];
			if (rowY + listScrollers[1].spacing[1] < 165.0F) {
			} else if (rowY > 551.0F){
			} else {
				drawMemberEntry(guild.members.get(listScrollers[1].indices[i]), 91.0F, rowY, i);
			}
		}
		graphics.resetProjection();

		text.setTextStyle(1, 19, 193, 218, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2("관물대 " + guild.memberCount + "/" + guild.maxMembers, 709.0F + 5.0F, 176.0F, -1, 0);
			// join button is greyed out for invite-only guilds or when already in a guild
			if (guild.joinPolicy == 1 || GameView.myGuild.id > 0) {
				TextRenderer.setTintColor(0.3F, 0.3F, 0.3F,
						0.3F);
			}
			game.blockPanel.drawButton(guildImage, 1, 698.0F + 4.0F, 206.0F, 189, 0);
			text.setTextStyle(1, 22, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawTextScaled("입대하기", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2,
					MenuScreen.buttonScale, MenuScreen.buttonScale);
			if (guild.joinPolicy == 1 || GameView.myGuild.id > 0) {
				TextRenderer.setTintColor(1.0F, 1.0F, 1.0F,
						1.0F);
			}

			text.setTextStyle(1, 17, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			// The already-in-a-guild message wins over the invite-only one, the same order of
			// checks onButton uses for button 189.
			if (GameView.myGuild.id > 0) {
				text.drawText2("* 이미 $06다른 부대에 소속$01되어 있습니다.", 705.0F, 271.0F, -1, 0);
			} else if (guild.joinPolicy == 1) {
				text.drawText2("* 이 부대는 $06초대한정$01으로만 입대 할 수 $n있는 부대 입니다.", 705.0F, 271.0F, -1, 0);
			} else {
				text.drawText2("* 이 부대는 $06아무나$01 입대할 수 있는 $n부대 입니다.", 705.0F, 271.0F, -1, 0);
			}
			break;
		case 1:
			text.drawText2("Members "+ guild.memberCount + "/" + guild.maxMembers, 709.0F + 5.0F, 176.0F, -1, 0);
			if (guild.joinPolicy == 1 || GameView.myGuild.id > 0) {
				TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
			}
			game.blockPanel.drawButton(guildImage, 1, 697.0F + 5.0F, 206.0F, 189, 0);
			text.setTextStyle(1, 22, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawTextScaled("Join Guild", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2,
					MenuScreen.buttonScale, MenuScreen.buttonScale);
			if (guild.joinPolicy == 1 || GameView.myGuild.id > 0) {
				TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			}

			text.setTextStyle(1, 17, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			if (GameView.myGuild.id > 0) {
				text.drawText2("* You\u2019ve already joined $01another$06 guild.", 705.0F, 271.0F, -1, 0);
			} else if (guild.joinPolicy == 1) {
				text.drawText2("* This guild can only be joined$n via $06invitations$01", 705.0F, 271.0F, -1, 0);
			} else {
				text.drawText2("* $06Anyone$01 can join this $n guild.", 705.0F, 271.0F, -1, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the five tabs. The one equal to selectedTab uses frame 14, the others frame 15. Labels
	 * come from GuildLabels.menuLabels for the current language.
	 */
	private void drawTabs() {
		for (int i = 0; i < 5; i++) {
			if (i == selectedTab) {
				game.blockPanel.drawButton(guildImage, 14, 506 + i * 130, 82.0F, 550 + i, 0);
			} else {
				game.blockPanel.drawButton(guildImage, 15, 506 + i * 130, 82.0F, 550 + i, 0);
			}
			text.setTextStyle(1, 19, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawTextScaled(GuildLabels.menuLabels[GameView.language][i], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			// raid tab alert while attacks are left
			if(i == 3 && GameView.myGuild.id > 0 && GameView.saveData.evolveLevel < 7 && selectedPage == 0){
				game.blockPanel.drawBadgeIcon(MenuScreen.buttonX + 100.0F
						* MenuScreen.buttonScale, MenuScreen.buttonY + -14.0F * MenuScreen.buttonScale, MenuScreen.buttonScale);
			}
			if(i == 2){
				graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, 148, MenuScreen.buttonX +
						4.0F * MenuScreen.buttonScale, MenuScreen.buttonY + 33.0F *
						MenuScreen.buttonScale, MenuScreen.buttonScale);
			}
		}
	}

	/**
	 * Page 3: the player's own guild, with member list, rank, emblem and level, an experience bar,
	 * a raid panel, the season badge panel, two bottom buttons (194, 195) and, while rewardState
	 * is 0, the animated reward button 435.
	 */
	private void drawMyGuildScreen() {
		GuildInfo guild = GameView.myGuild;
		// The member list is sorted again whenever its length no longer matches the roster, for
		// example after rosterRefresh reloads the members. Otherwise indices could point past the
		// end of the list.
		if(listScrollers[1].count != guild.members.size())
			sortMembers(guild);
		graphics.drawGlyph(guildImage, 6, 54.0F + 5.0F, 72.0F);
		graphics.drawGlyphAltSized(MenuScreen.menuFrames, 145, 92.0F + 5.0F, 78.0F, 12.6F,
				0.77F);
		text.setTextStyle(1, 17, 255, 255, 255, 255);
		text.drawTextLayer(guild.notice, 156.0F + 5.0F, 91.0F, -1, 0, 340);
		// A negative rank means the guild is not ranked, and the rank panel is left out.
		// drawNumberInt returns the width it drew, which places the suffix glyph right after the
		// digits.
		if(guild.rank >= 0){
			graphics.drawGlyphAltSized(MenuScreen.menuFrames, 147, 665.0F - 34.0F, 239.0F, 6.49F, 1.06F);
			graphics.drawGlyph(guildImage, 10, 693.0F - 5.0F, 235.0F);
			float numberWidth = graphics.drawNumberInt(855.0F + 5.0F, 244.0F, guild.rank + 1, MenuScreen.menuFrames, -3, 0, 0, 49);
			graphics.drawGlyph(guildImage, 11, numberWidth + 855.0F + 5.0F, 235.0F);
			graphics.drawGlyph(guildImage, 12, 888.0F, 284.0F);
		}
		graphics.setViewport(90, 165, 720, 386);
		for(int i = 0; i < guild.members.size(); i++){
			float rowY = 166.0F + i * listScrollers[1].spacing[1] - listScrollers[1].heights[0];
			if (rowY + listScrollers[1].spacing[1] < 165.0F) {
			} else if (rowY > 551.0F){
			} else {
				if(guild.members.size() > 0){
					int idx = listScrollers[1].indices[i];
					drawMemberEntry(guild.members.get(idx), 91.0F, rowY, i);
				}
			}
		}

		graphics.resetProjection();

		text.setTextStyle(1, 19, 193, 218, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2("관물대 " + guild.memberCount + "/" + guild.maxMembers, 546 + 5.0F, 144.0F, -1, 0);
			break;
		case 1:
			text.drawText2("Members "+ guild.memberCount + "/" + guild.maxMembers, 546 + 5.0F, 144.0F, -1, 0);
			break;
		default:
			break;
		}
		graphics.drawGlyph(emblems, guild.emblem, 700.0F - 3.0F, 158.0F);
		text.setTextStyle(1, 30, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		text.drawText2(guild.name + " $16Lv." + (guild.level + 1), 752.0F + 3.0F, 167.0F, -1, 0);
		graphics.drawGlyph(guildImage, 8, 697.0F, 208.0F);
		// experience bar, clamped to the full frame width
		float barFull = guildImage.frames[9].width *
				((float)guild.exp / GuildLabels.seasonTable[guild.level][0]);
		float barWidth = barFull >= guildImage.frames[9].width ? guildImage.frames[9].width : barFull;
		graphics.drawGlyphQuad(guildImage, 9, 699.0F, 210.0F, 0.0F, 0.0F, barWidth, guildImage.frames[9].height);
		text.setTextStyle(1, 18, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		text.drawText2( guild.exp + "/" + GuildLabels.seasonTable[guild.level][0], 1022.0F, 212.0F, -1, 10);

		graphics.setVertexColor(0.0F, 0.0F, 0.0F, 0.4F);
		graphics.drawRect(694.0F, 322.0F, 303.0F, 102.0F);

		// Everything in the raid panel is clipped to the same 303 by 102 box as the dark backing
		// rectangle, and the click area in drawMainPage uses that box too.
		graphics.setViewport(694, 322, 303, 102);

		// In phases 0 and 1 the panel shows the current raid of GameView.myGuild. In phase 2 and
		// above it shows the coming one from computeNextRaid.
		if(selectedPage < 2){
			graphics.drawGlyphFlippedScaled(raidDefaultImage, GameView.myGuild.raidBoss + 28, 706.0F + 6.0F, 332.0F, 0.7F);

			text.setTextStyle(1, 17, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				if (selectedPage == 0) {
					// Attacks left are 7 - evolveLevel, so evolveLevel 2 shows 5/7. A negative
					// evolveLevel shows 0/7.
					if (GameView.saveData.evolveLevel < 0) {
						text.drawText2("남은 공격 횟수 0/7", 717.0F, 375.0F, -1, 0);
					} else {
						text.drawText2("남은 공격 횟수 " + (7 - GameView.saveData.evolveLevel) + "/7", 717.0F, 375.0F, -1, 0);
					}
					text.setTextStyle(1, 17, 0, 255, 198, 255);
					text.setOutlineColor(0, 0, 0, 255);
					text.drawText2(MiscUtils.formatDurationFull(NetworkTimer.lastEventA - GameView.serverTime) + "후 종료", 717.0F, 397.0F, -1, 0);
				} else {
					text.setTextStyle(1, 17, 0, 255, 198, 255);
					text.setOutlineColor(0, 0, 0, 255);
					// The settlement countdown targets NetworkTimer.lastEventB plus 5000, while
					// the end-of-raid countdown uses lastEventA as it is. Both are measured
					// against GameView.serverTime.
					text.drawText2(MiscUtils.formatDurationFull(NetworkTimer.lastEventB + 5000 - GameView.serverTime) + "후 정산", 717.0F, 397.0F, -1, 0);
				}
				break;
			case 1:
				if (selectedPage == 0) {
					if (GameView.saveData.evolveLevel < 0) {
						text.drawText2("Available attack 0/7", 717.0F, 375.0F, -1, 0);
					} else {
						text.drawText2("Available attack " + (7 - GameView.saveData.evolveLevel) + "/7", 717.0F, 375.0F, -1, 0);
					}
					text.setTextStyle(1, 17, 0, 255, 198, 255);
					text.setOutlineColor(0, 0, 0, 255);
					text.drawText2("Ends in " + MiscUtils.formatDurationFull(NetworkTimer.lastEventA - GameView.serverTime),
							717.0F, 397.0F, -1, 0);
				} else {
					text.setTextStyle(1, 17, 0, 255, 198, 255);
					text.setOutlineColor(0, 0, 0, 255);
					text.drawText2(MiscUtils.formatDurationFull(NetworkTimer.lastEventB + 5000 - GameView.serverTime)
							+ " until calculations", 717.0F, 397.0F, -1, 0);
				}
				break;
			default:
				break;
			}

			graphics.drawGlyphAltScaled(raidThumbnail, 0, 832.0F + 36.0F, 322.0F, 0.46F);
			text.setTextStyle(1, 24, 0, 216, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("Lv." + (GameView.myGuild.raidLevel + 1),
					982.0F + 6.0F, 400.0F, -1, 10);
		} else {

			graphics.drawGlyphFlippedScaled(raidDefaultImage, raidBoss + 28, 706.0F + 6.0F, 332.0F, 0.7F);

			text.setTextStyle(1, 17, 0, 255, 198, 255);
			text.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				text.drawText2("침공시간: 오후2시", 717.0F, 397.0F, -1, 0);
				break;
			case 1:
				text.drawText2("Time of invasion$nUTC 11:00.", 717.0F, 376.0F, -1, 0);
				break;
			default:
				break;
			}

			graphics.drawGlyphAltScaled(raidThumbnail, 0, 832.0F + 36.0F, 322.0F, 0.46F);
			text.setTextStyle(1, 24, 0, 216, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("Lv." + (raidLevel + 1),
					982.0F + 6.0F, 400.0F, -1, 10);
		}

		graphics.resetProjection();
		graphics.setVertexColor(0.0F, 0.0F, 0.0F, 0.4F);
		graphics.drawRect(694.0F, 431.0F, 303.0F, 102.0F);
		graphics.drawGlyph(GameView.commonImage, 76, 708.0F + 3.0F, 443.0F);
		graphics.drawGlyph(guildImage, 13, 784.0F + 5.0F, 443.0F);
		game.blockPanel.drawButton(MenuScreen.menuFrames, 143, 941.0F +
				5.0F, 436.0F, 196, 0);

		text.setTextStyle(1, 29, 245, 164, 26, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2(guild.badgeCount + "개", 785.0F + 5.0F, 468.0F, -1, 0);
			text.setTextStyle(1, 17, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("시즌보상: " + MiscUtils.formatDurationFull(NetworkTimer.targetTimeA - GameView.serverTime) + "남음.",
					789.0F, 504.0F, -1, 0);
			break;
		case 1:
			text.drawText2(guild.badgeCount +"", 785.0F + 5.0F, 468.0F, -1, 0);

			text.setTextStyle(1, 17, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("Season Reward: " + MiscUtils.formatDurationFull(NetworkTimer.targetTimeA - GameView.serverTime),
					789.0F, 504.0F, -1, 0);
			break;
		default:
			break;
		}
		for(int i = 0; i < 2; i++){
			game.blockPanel.drawButton(MenuScreen.menuFrames, 142, 706 + 5 + i*143, 541.0F, 194 + i, 0);
			text.setTextStyle(1, 19, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawTextScaled(GuildLabels.inviteLabels[GameView.language][i], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		}
		if(GameView.myGuild.rewardState == 0){
			graphics.drawGlyph(guildImage, 27, 960.0F - 83.0F +
							slideOffset - bobOffset,
					568.0F);
			// the reward button wobbles while animTimers[1] runs
			float bobShift = 0.0F;
			if (animTimers[1] > 0) {
				if (animTimers[1] % 12 <= 6) {
					bobShift = -(6 - Math.abs(animTimers[1] % 6 - 3) * 2);
				} else {
					bobShift = 6 - Math.abs(animTimers[1] % 6 - 3) * 2;
				}
			}
			game.blockPanel.drawAnimatedGlyphCentered(guildImage, 16, 1038.0F + slideOffset, 541.0F, 435, 0, bobShift);
		}
	}

	/**
	 * Page 4: the guild list again, reusing guildList and list slot 0, with a button 197 in place
	 * of the refresh button and a side note. onButton treats 197 like 183 and opens input box 1.
	 */
	private void drawBadgeScreen() {
		graphics.drawGlyph(GameView.commonImage, 60, 74.0F + 17.0F, 114.0F);
		game.blockPanel.drawButton(MenuScreen.menuFrames, 146,
				481.0F, 112.0F, 197, 0);
		graphics.setViewport(90, 165, 720, 386);
		for(int i = 0; i < listScrollers[0].count; i++){
			float rowY = 166.0F + i * listScrollers[0].spacing[1] - listScrollers[0].heights[0];
			if (rowY + listScrollers[0].spacing[1] < 165.0F) {
			} else if (rowY > 551.0F){
			} else {
				drawGuildEntry(guildList.get(i), 91.0F, rowY, i);
			}
		}
		graphics.resetProjection();

		graphics.drawGlyph(GameView.commonImage, 76, 880.0F + 15.0F, 171.0F);

		text.setTextStyle(1, 17, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2("활동이 활발한 부대일 수록$n조석훈장이 많습니다.", 932.0F, 263.0F, -1, 20);
			break;
		case 1:
			text.drawText2("More Choseok Badges will be $nprovided to active guilds.", 932.0F, 263.0F, -1, 20);
			break;
		default:
			break;
		}
	}

	/**
	 * Page 5: the top-100 ranking from rankingList in list slot 2, an optional banner while
	 * rankTimer runs, the player's guild rank and badges, and the button 198.
	 */
	private void drawRankingScreen() {
		graphics.drawGlyph(guildImage, 18, 74.0F + 17.0F, 80.0F);

		if(rankTimer > 0){
			graphics.drawGlyphFlippedScaled(emblems, rankIconIndex, 92.0F + 17.0F, 116.0F, 0.8F);
			text.setTextStyle(1, 20, 40, 61, 109, 255);
			text.drawText2(rankName, 133.0F + 17.0F, 124.0F, -1, 0);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 76, 307.0F + 17.0F, 120.0F, 0.4F);
			text.setTextStyle(1, 22, 94, 0, 211, 255);
			text.drawText2(rankNumber+"", 342.0F + 17.0F, 124.0F, -1, 0);
		}
		if(GameView.myGuild.rank >= 0){
			graphics.drawGlyphAltSized(MenuScreen.menuFrames, 147, 719.0F, 182.0F, 6.49F, 1.06F);
			graphics.drawGlyph(guildImage, 10, 815.0F, 180.0F);
			float numberWidth = graphics.drawNumberInt(984.0F, 189.0F, GameView.myGuild.rank + 1, MenuScreen.menuFrames, -3, 0, 0, 49);
			graphics.drawGlyph(guildImage, 11, numberWidth + 984.0F, 180.0F);
			graphics.drawGlyph(guildImage, 12, 954.0F + 17.0F, 229.0F);
		}
		graphics.setViewport(90, 165, 720, 386);
		for(int i = 0; i < listScrollers[2].count; i++){
			float rowY = 166.0F + i * listScrollers[2].spacing[1] - listScrollers[2].heights[0];
			if (rowY + listScrollers[2].spacing[1] < 165.0F) {
			} else if (rowY > 551.0F){
			} else {
				drawRankingEntry(rankingList.get(i), 91.0F, rowY, i);
			}
		}
		graphics.resetProjection();

		text.setTextStyle(1, 19, 193, 218, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2("부대순위 1~100", 790.0F + 17.0F, 141.0F, -1, 10);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 76, 823.0F + 1.0F, 278.0F, 0.53F);

			text.setTextStyle(1, 25, 255, 210, 2, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2(GameView.myGuild.badgeCount + "개", 857.0F + 17.0F, 289.0F, -1, 0);
			game.blockPanel.drawButton(guildImage, 19, 805.0F + 17.0F, 330.0F, 198, 0);

			text.setTextStyle(1, 17, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("시즌 보상: " + MiscUtils.formatDurationFull(
					NetworkTimer.targetTimeA - GameView.serverTime) + "남음.", 809.0F + 17.0F, 390.0F, -1, 0);
			break;
		case 1:
			text.drawText2("Guild Ranking 1-100", 790.0F + 17.0F, 141.0F, -1, 10);
			graphics.drawGlyphFlippedScaled(GameView.commonImage, 76, 823.0F + 1.0F, 278.0F, 0.53F);

			text.setTextStyle(1, 25, 255, 210, 2, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2(GameView.myGuild.badgeCount + "", 857.0F + 17.0F, 289.0F, -1, 0);
			game.blockPanel.drawButton(guildImage, 19, 805.0F + 17.0F, 330.0F, 198, 0);

			text.setTextStyle(1, 17, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("Season Reward: " + MiscUtils.formatDurationFull(
					NetworkTimer.targetTimeA - GameView.serverTime), 809.0F +
					17.0F, 390.0F, -1, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Raid page in phases 0 and 1. It shows the hero grid or a hint when it is empty, three
	 * upgrade slots, the boss with its HP bar and timer, the attack button 564, the horizontally
	 * scrolled member strip ordered by raid rank, and then either the settlement message or the
	 * attack markers.
	 */
	private void drawRaidScreen() {
		graphics.drawGlyph(guildImage, 32, 58.0F + 17.0F, 75.0F);
		if (hasAnyHero()) {
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 2; j++) {
					float x = 108.0F + i * 123.0F + j * 58.0F + 17.0F;
					float y = 161.0F + j * 94.0F;
					// debuffLevels values are used as indices into saveData.items, and -1 marks an
					// empty slot. The size check keeps an empty item list from being indexed.
					if(GameView.saveData.debuffLevels[i][j] != -1 && GameView.saveData.items.size() > 0){
						game.battlePanel.drawUnitCard(GameView.saveData.items.get(GameView.saveData.debuffLevels[i][j]), x, y, 0.73F, -100, false, -1);
						int slotIndex = i + j * 4;
						game.shopPanel.drawGridIcons(2, slotIndex, GameView.saveData.protectedStats, x - 21, y - 1, 1.0F);
					}
				}
			}
		} else {
			text.setTextStyle(1, 18, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				text.drawText2("슬롯에 히어로가 비어있습니다.$n$39배치변경$01버튼을 눌러 히어로를 배치하세요!", 361.0F, 234.0F, -1, 20);
				break;
			case 1:
				text.drawText2("There's no hero in the slot.$nTap the $39 Rearrange $01 button to equip heroes!", 361.0F, 234.0F, -1, 20);
				break;
			default:
				break;
			}
		}
		game.blockPanel.drawButton(guildImage, 35, 76.0F, 294.0F, 560, 0);
		for(int i = 0; i < 3; i++){
			float x = 70.0F + i * 189.0F;
			graphics.drawGlyph(guildImage, 34, x, 365.0F);

			// cooldownTimers[i] holds the slot's level from 0 to 15. Level 0 shows frame i*2 + 5.
			// Higher levels show frame i*2 + 4, topped either by the upgrade countdown while
			// startTimes[i] is still in the future or by frame 31 once it has passed.
			if(GameView.saveData.cooldownTimers[i] == 0){
				graphics.drawGlyph(raidDefaultImage, i*2 + 5, 6.0F + x, 6.0F + 365.0F);
			}
			else{
				graphics.drawGlyph(raidDefaultImage, i*2 + 4, 6.0F + x, 6.0F + 365.0F);

				if(GameView.saveData.startTimes[i] > GameView.serverTime){

					// dark overlay shrinks as the upgrade time runs out
					float fill = (GameView.saveData.startTimes[i] - GameView.serverTime) /
							(StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[i]][4] * 1000.0F) * raidDefaultImage.frames[4].height;
					graphics.setVertexColor(0.0F, 0.0F, 0.0F, 0.5F);
					graphics.drawRect(6.0F + x, 6.0F + 365.0F, raidDefaultImage.frames[i * 2 + 4].width, fill);

					text.setTextStyle(1, 15, 255, 255, 255, 255);
					text.setOutlineColor(0, 0, 0, 255);
					switch (GameView.language) {
					case 0:
						text.drawText2(MiscUtils.formatLargestUnit(GameView.saveData.startTimes[i] - GameView.serverTime) + " 남음",
								48.0F + x, 25.0F + 365.0F, -1, 20);
						break;
					case 1:
						text.drawText2(MiscUtils.formatLargestUnit(GameView.saveData.startTimes[i] - GameView.serverTime) + "",
								48.0F + x, 25.0F + 365.0F, -1, 20);
						break;
					default:
						break;
					}
				}
				else{
					graphics.drawGlyph(guildImage, 31, 4.0F + x, 4.0F + 365.0F);
				}
			}
			if(GameView.saveData.cooldownTimers[i] < 15)
				text.setTextStyle(1, 20, 90, 128, 0, 255);
			else
				text.setTextStyle(1, 20, 0, 0, 255, 255);
			text.drawText2("Lv."+GameView.saveData.cooldownTimers[i]+"/15", 103.0F + x, 17.0F + 365.0F, -2, 0);

			// At level 15 the upgrade button is drawn dimmed, and drawRaidTouch stops registering
			// it.
			if(GameView.saveData.cooldownTimers[i] >= 15){
				TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
			}
			game.blockPanel.drawButton(guildImage, 38, 96.0F + x, 45.0F + 365.0F, 561 + i, 0);
			if(GameView.saveData.cooldownTimers[i] >= 15)
				TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		graphics.drawGlyphAlt(raidThumbnail, 0, 1146 -
						raidThumbnail.frames[0].width,
				380 - raidThumbnail.frames[0].height);
		text.setTextStyle(1, 24, 216, 255, 0, 255);
		text.setOutlineColor(0, 0, 0, 255);
		text.drawText2("Lv." + (GameView.myGuild.raidLevel + 1),
				1117.0F, 350.0F, -1, 10);

		// The boss glyph is placed just left of the level text, whose width is measured with the
		// same style so the two never overlap.
		float labelWidth = com.obreto.ms.kr.TextRenderer.measureStyledWidth(
				"Lv." + (GameView.myGuild.raidLevel + 1), -1.0F) + 5.0F;
		graphics.drawGlyph(raidDefaultImage, GameView.myGuild.raidBoss + 28,
				1117.0F - labelWidth - raidDefaultImage.frames[GameView.myGuild.raidBoss + 28].width,
				376 - raidDefaultImage.frames[GameView.myGuild.raidBoss + 28].height);
		graphics.drawGlyph(raidDefaultImage, 2, 646.0F, 373.0F);

		// Full boss HP for the current boss and level, used for the bar, the percentage and each
		// member's damage share. Example: 2500 of 10000 left draws a quarter-width bar and the
		// text 2500/10000(25%), since the percentage is cut down to an integer.
		int maxCount = StaticTables.HP_TABLE[GameView.myGuild.raidBoss][GameView.myGuild.raidLevel];
		float fillWidth = (float)GameView.myGuild.raidHpLeft /maxCount
				* raidDefaultImage.frames[3].width;
		graphics.drawGlyphQuad(raidDefaultImage, 3, 651.0F, 379.0F, 0.0F, 0.0F, fillWidth, raidDefaultImage.frames[3].height);

		text.setTextStyle(1, 19, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		String progress = GameView.myGuild.raidHpLeft +"/" + maxCount + "("+ ((int)((float)GameView.myGuild.raidHpLeft/maxCount * 100.0F))+"%)";

		text.drawText2(progress, 655.0F, 407.0F, -1, 0);

		text.setTextStyle(1, 20, 0, 255, 198, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			if (selectedPage == 1) {
				progress = MiscUtils.formatDurationFull(NetworkTimer.lastEventB + 5000 - GameView.serverTime) + "후 정산";
			} else {
				progress = MiscUtils.formatDurationFull(NetworkTimer.lastEventA - GameView.serverTime) + " 후 종료";
			}
			break;
		case 1:
			if (selectedPage == 1) {
				progress = MiscUtils.formatDurationFull(NetworkTimer.lastEventB + 5000 - GameView.serverTime) +
						"until calculations";
			} else {
				progress = "Ends in " + MiscUtils.formatDurationFull(NetworkTimer.lastEventA - GameView.serverTime);
			}
			break;
		default:
			break;
		}
		text.drawText2(progress, 655.0F, 432.0F, -1, 0);

		// In phase 1 the attack button is only dimmed. It is still drawn with the attacks left,
		// but drawRaidTouch does not register it.
		if(selectedPage == 1){
			TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
		}
		game.blockPanel.drawButton(guildImage, 33, 920.0F, 406.0F, 564, 0);
		text.setTextStyle(1, 23, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		String label;
		if (GameView.saveData.evolveLevel < 0) {
			label = "0" + "/" + 7;
		} else {
			label = (7 - GameView.saveData.evolveLevel) + "/" + 7;
		}
		text.drawTextScaled(label, MenuScreen.buttonX + 51.0F *
				MenuScreen.buttonScale, MenuScreen.buttonY + 37.0F * MenuScreen.buttonScale, 20, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
		if(selectedPage == 1){
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		GuildInfo guild = GameView.myGuild;

		// members are laid out in order of their raid rank
		float next_x = 78.0F - scrollState[0];
		for(int i = 0; i < guild.members.size(); i++){
			for(int k = 0; k < guild.members.size(); k++){
				if((i + 1) == guild.members.get(k).raidRank){
					if(next_x + 183 < 0 || next_x > StageBattle.designWidth ){

					}
					else{
						if(guild.members.get(k).id == GameView.saveData.userId)//캐릭터인 경우
							graphics.drawGlyph(raidDefaultImage, 1, next_x, 470.0F);
						else
							graphics.drawGlyph(raidDefaultImage, 0, next_x, 470.0F);

						// The three best ranks get a medal frame (49, 50 or 51), but only if that
						// member has done some damage.
						if(i < 3 && guild.members.get(k).damage > 0){
							graphics.drawGlyph(raidDefaultImage, i + 49, next_x + 8.0F, 470.0F - 2.0F);
						}
						switch (GameView.language) {
						case 0:
						{
							text.setTextStyle(1, 22, 117, 0, 217, 255);
							String damage = guild.members.get(k).damage +"딜!";
							text.drawText2(damage, 175.0F + 11.0F + next_x, 470.0F + 6.0F, -1, 10);
							// A negative attackCount replaces the attack count with a new-recruit
							// label. Either way the member's share is damage * 100 / maxCount with
							// two decimals, so 1234 of 10000 shows 12.34%.
							if (guild.members.get(k).attackCount >= 0) {
								label = guild.members.get(k).attackCount + "회 "
										+ String.format(
												"%.2f",
												(float) (guild.members.get(k).damage * 100)
														/ maxCount) + "%";
							} else {
								label = "신병 "
										+ String.format(
												"%.2f",
												(float) (guild.members.get(k).damage * 100)
														/ maxCount) + "%";
							}
							break;
						}
						case 1:
						{
							text.setTextStyle(1, 21, 117, 0, 217, 255);
							String damage = guild.members.get(k).damage +" dmg";
							text.drawText2(damage, 175.0F + 11.0F + next_x, 470.0F + 6.0F, -1, 10);

							if (guild.members.get(k).attackCount >= 0) {
								label = guild.members.get(k).attackCount + " times "
										+ String.format(
												"%.2f",
												(float) (guild.members.get(k).damage * 100)
														/ maxCount) + "%";
							} else {
								label = "New Recruit " + String.format("%.2f", (float)(guild.members.get(k).damage*100)/
										maxCount) + "%";
							}
							break;
						}
						default:
							break;
						}
						text.setTextStyle(1, 18, 40, 61, 109, 255);
						text.drawText2(label, 169.0F + 10.0F + next_x, 470.0F + 32.0F, -1, 10);

						graphics.drawGlyphFlippedScaled(game.imageBatch, GuildLabels.levelTable[guild.members.get(k).grade][0], 26.0F + next_x, 80.0F + 470.0F, 0.52F);

						text.setTextStyle(1, 20, 40, 61, 109, 255);
						label = com.obreto.ms.kr.TextRenderer.truncateAtCount
								(guild.members.get(k).name, 6, "..");//6글자
						text.drawText2(label, next_x + 47.0F, 470.0F + 71.0F, -1, 0);
					}
				}
			}
			next_x = 183.0F + next_x;
		}

		// In phase 1 the settlement notice is shown, plus frame 39 if the boss HP is used up.
		// Otherwise the live attack markers are drawn at their Layout positions.
		if(selectedPage == 1){//RaidPhase Calculating
			text.setTextStyle(1, 21, 186, 255, 0, 255);
			text.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				text.drawText2("정산 준비중입니다.", 768.0F, 254.0F, -1, 20);
				text.setTextStyle(1, 18, 255, 255, 255, 255);
				text.setOutlineColor(0, 0, 0, 255);
				text.drawText2("정산시간: 12시 10분", 770.0F, 282.0F, -1, 20);
				break;
			case 1:
				text.drawText2("Calculation in preparation.", 768.0F, 254.0F, -1, 20);
				text.setTextStyle(1, 18, 255, 255, 255, 255);
				text.setOutlineColor(0, 0, 0, 255);
				text.drawText2("Calculation time: 12:10 PM", 770.0F, 282.0F, -1, 20);
				break;
			default:
				break;
			}
			if(GameView.myGuild.raidHpLeft <= 0)
				graphics.drawGlyph(guildImage, 39, 893.0F + 13.0F,
						216.0F);
		}
		else{

			drawAttackEffects(0,0);
		}

		game.blockPanel.drawButton(guildImage, 36, 808.0F, 590.0F, 565, 0);
		game.blockPanel.drawButton(guildImage, 37, 980.0F, 585.0F, 566, 0);
	}


	/**
	 * Raid schedule view (page 7, phase 2 and above): the animated background, the thumbnail, and
	 * the coming boss with its level, attack and HP from StaticTables indexed by
	 * [raidBoss][raidLevel]. raidBoss and raidLevel must already be set by computeNextRaid, which
	 * update() runs when nextRaidPending is set.
	 */
	private void drawRaidSchedule(){
		graphics.drawSprite(raidComingAnim, 0.0F, 0.0F, raidFrame);

		graphics.drawGlyphFlippedScaled(raidThumbnail, 0, 560.0F + 17.0F - raidThumbnail.frames[0].width * 0.84F,
				432.0F + 17.0F - raidThumbnail.frames[0].height * 0.84F, 0.84F);
		graphics.drawGlyph(raidDefaultImage, raidBoss + 28, 622.0F, 248 + 17.0F);
		text.setTextStyle(1, 24, 216, 255, 0, 255);
		text.setOutlineColor(0, 0, 0, 255);
		text.drawText2("Lv." + (raidLevel + 1), raidDefaultImage.frames[raidBoss + 28].width + 622 + 6, 290.0F, -1, 0);
		text.setTextStyle(1, 18, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		String progress = Layout.attackLabel[GameView.language] + ": "+ StaticTables.ATTACK_TABLE[raidBoss][raidLevel] + "$n" + Layout.hpLabel[GameView.language]
				+ ": " + StaticTables.HP_TABLE[raidBoss][raidLevel];
		text.drawText2(progress, 627.0F, 327.0F, -1, 0);
		switch (GameView.language) {
		case 0:
			text.setTextStyle(1, 18, 0, 255, 198, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("침공시간: 오후2시", 627.0F, 432.0F, -1, 0);
			text.setTextStyle(1, 20, 255, 30, 0, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("거대외계인이 부대에 접근중 입니다.", 617.0F, 477.0F, -1, 20);
			break;
		case 1:
			text.setTextStyle(1, 18, 0, 255, 198, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("Time of invasion: UTC 11:00", 627.0F, 432.0F, -1, 0);
			text.setTextStyle(1, 20, 255, 30, 0, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("Giant alien is approaching our guild!", 617.0F, 477.0F, -1, 20);
			break;
		default:
			break;
		}

	}

	/**
	 * Page 8: guild settings with an emblem carousel, join policy buttons, the notice text, a save
	 * button, the member admin list and invite and leave buttons. Anyone may view it, but the
	 * controls are greyed out and their touch areas left unregistered for everyone except the
	 * guild leader.
	 */
	private void drawEmblemScreen() {

		graphics.drawGlyphAltSized(MenuScreen.menuFrames, 145, 55.0F, 160.0F, 14.6F, 0.92F);
		graphics.drawGlyphAltSized(MenuScreen.menuFrames, 145, 55.0F, 259.0F, 14.6F, 0.72F);
		graphics.drawGlyphAltSized(MenuScreen.menuFrames, 145, 55.0F, 336.0F, 14.6F, 1.39F);

		text.setTextStyle(1, 18, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2("부대마크 변경", 313.0F, 176.0F, -1, 20);
			break;
		case 1:
			text.drawText2("Change Guild Emblem", 313.0F, 176.0F, -1, 20);
			break;
		}

		// while sliding, one extra emblem is drawn on the side it comes from
		int first, last;
		if (emblemOffset > 0) {
			first = 4;
			last = -2;
		} else if (emblemOffset < 0) {
			first = 3;
			last = -3;
		} else {
			first = 3;
			last = -2;
		}

		if (GameView.myGuild.masterId != GameView.saveData.userId) {
			TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
		}
		for (int i = last; i < first; i++) {
			int frame = emblemIndex + i;

			// A single wrap by frameCount is enough because emblemIndex stays below frameCount and
			// i is at most 3 away, as long as the sheet holds at least 4 emblems.
			if (frame < 0) {
				frame += emblems.frameCount;
			} else if (frame >= emblems.frameCount) {
				frame -= emblems.frameCount;
			}

			// Slot centres are 60 apart around 306: offset -2 sits at 186 and offset 2 at 426.
			float baseX = 250 + 56 + i * 60;
			// emblems near the centre are enlarged, outer ones fade out
			float scale;
			// Within 60 pixels of the centre the scale rises linearly to 1.4. Example: 30 pixels
			// off centre gives 1 + 0.4 * 30 / 60 = 1.2.
			if (baseX - emblemOffset > 246.0F && baseX - emblemOffset < 366.0F) {
				scale = 1.0F + 0.4F * (60.0F - Math.abs((baseX - emblemOffset - (306.0F)))) / 60.0F;
			} else {
				scale = 1.0F;
			}

			float alpha;
			// Past 120 pixels from the centre the emblem fades out over a further 60 pixels.
			// Example: 150 pixels away gives alpha (60 - 30) / 60 = 0.5.
			if (Math.abs((baseX - emblemOffset - (306.0F))) > 120.0F) {
				alpha = (60.0F - (Math.abs((baseX - emblemOffset - (306.0F))) - 120.0F)) * 1.0F / 60.0F;
			} else {
				alpha = 1.0F;
			}

			float drawX = baseX - (emblems.frames[frame].width * scale / 2.0F + emblemOffset);
			float drawY = 222.0F - emblems.frames[frame].height * scale / 2.0F;

			// Fading changes the global tint, so it is reset after each faded emblem. For
			// non-leaders this reset also lifts the 0.3 grey tint for the emblems that follow.
			if (alpha < 1.0F) {
				TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
			}

			graphics.drawGlyphFlippedScaled(emblems, frame, drawX, drawY, scale);
			if (alpha < 1.0F) {
				TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
		}

		if (GameView.myGuild.masterId != GameView.saveData.userId) {
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}

		if (GameView.myGuild.masterId == GameView.saveData.userId) {
			game.blockPanel.drawButton(guildImage, 23, 62.0F + 19.0F, 178.0F, 430, 2);
			// Buttons 430 and 431 start a slide at -1 and +1. drawSettingsPage registers them only
			// while emblemOffset is 0, so a slide has to finish before the next can start.
			game.blockPanel.drawAnimatedGlyphAlt(guildImage, 23, 508.0F - 37.0F, 178.0F, 431, 3);
		}

		text.setTextStyle(1, 18, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2("가입유형", 313.0F, 275.0F, -1, 20);
			break;
		case 1:
			text.drawText2("Guild Type", 313.0F, 275.0F, -1, 20);
			break;
		}
		if (GameView.myGuild.masterId != GameView.saveData.userId) {
			TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
		}
		for (int i = 0; i < 2; i++) {
			if (i == selectedChoice) {
				game.blockPanel.drawButton(guildImage, 20, 174 + i * 141, 286.0F, 200 + i, 0);
			} else {
				game.blockPanel.drawButton(guildImage, 21, 174 + i * 141, 286.0F, 200 + i, 0);
			}
			text.setTextStyle(1, 19, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawTextScaled(GuildLabels.joinPolicyLabels[GameView.language][i], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY +
					MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		}

		if (GameView.myGuild.masterId != GameView.saveData.userId) {
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}

		text.setTextStyle(1, 18, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawText2("공 지", 160.0F, 342.0F, -1, 0);
			break;
		case 1:
			text.drawText2("Notice", 160.0F, 342.0F, -1, 0);
			break;
		}

		if (GameView.myGuild.masterId == GameView.saveData.userId) {
			text.setTextStyle(1, 16, 255, 229, 151, 255);
			text.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				text.drawText2("최대 60자(띄어쓰기, 특수기호 포함)", 228.0F, 343.0F, -1, 0);
				break;
			case 1:
				text.drawText2("Maximum 60 characters", 228.0F, 343.0F, -1, 0);
				break;
			default:
				break;
			}
		}

		if (GameView.myGuild.masterId != GameView.saveData.userId) {
			graphics.setVertexColor(0.5F, 0.5F, 0.5F, 1.0F);
		} else {
			graphics.setVertexColor(1.0F, 1.0F, 1.0F, 1.0F);
		}

		graphics.drawRect(145.0F, 365.0F, 334.0F, 70.0F);
		text.setTextStyle(1, 17, 0, 0, 0, 255);
		text.drawTextLayer(noticeText, 152.0F, 371.0F, -1, 0, 340);

		if (GameView.myGuild.masterId == GameView.saveData.userId) {
			text.setTextStyle(1, 16, 255, 168, 168, 255);
			text.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				text.drawText2("[주의] 비속어나 노골적인 성묘사가 담긴$n내용은 경고없이 삭제될 수 있습니다.", 168.0F, 439.0F, -1, 0);
				break;
			default:
				break;
			}
		}

		// Save button 199 uses frame 44 when the edit fields still equal the guild's stored values
		// and frame 172 otherwise. onButton repeats the same three checks before opening input box
		// 2.
		if (GameView.myGuild.masterId == GameView.saveData.userId) {
			// save button is shown disabled while nothing has changed
			if ((emblemIndex == GameView.myGuild.emblem)
					&& (selectedChoice == GameView.myGuild.joinPolicy)
					&& (noticeText.equals(GameView.myGuild.notice))) {
				game.blockPanel.drawButton(MenuScreen.menuFrames, 44, 384.0F + 19.0F, 500.0F, 199, 0);
			} else {
				game.blockPanel.drawButton(MenuScreen.menuFrames, 172, 384.0F + 19.0F, 500.0F, 199, 0);
			}
		}

		// The admin list is clipped to the scroller's own width and margin plus 2, not to a fixed
		// box like the other lists.
		graphics.setViewport(564, 158, (int) listScrollers[3].spacing[0] + 2, listScrollers[3].margin + 2);
		// Rebuilt when the roster size changed, so count never exceeds GameView.myGuild.members.
		if (listScrollers[3].count != GameView.myGuild.members.size()) {
			rebuildMemberAdminList();
		}
		for (int i = 0; i < listScrollers[3].count; i++) {
			float rowY = 159.0F + i * listScrollers[3].spacing[1]
					- listScrollers[3].heights[0];
			if (rowY + listScrollers[3].spacing[1] < 159.0F) {
			} else if (rowY > 545.0F) {
			} else {
				drawMemberAdminEntry(GameView.myGuild.members.get(i), 565.0F, rowY, i);
			}
		}

		graphics.resetProjection();

		switch (GameView.language) {
		case 0:
			text.setTextStyle(1, 17, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("* 부대 사령관이 탈퇴하면 가입일 순으로 차기 사령관이 결정됩니다.", 613.0F, 548.0F, -1, 0);
			break;
		case 1:
			text.setTextStyle(1, 15, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawText2("* If the leader leaves the guild, the second member to have joined the guild will be promoted to leader.", 430.0F, 548.0F, -1, 0);
			break;
		default:
			break;
		}

		game.blockPanel.drawButton(MenuScreen.menuFrames, 142, 741.0F + 15.0F, 575.0F,
				194, 0);
		text.setTextStyle(1, 19, 255, 255, 255, 255);
		text.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			text.drawTextScaled("초대하기", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			game.blockPanel.drawButton(guildImage, 1, 883.0F + 15.0F, 571.0F, 202, 1);
			text.setTextStyle(1, 22, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawTextScaled("부대 탈퇴", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2,
					MenuScreen.buttonScale, MenuScreen.buttonScale);
			break;
		case 1:
			text.drawTextScaled("Invite", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			game.blockPanel.drawButton(guildImage, 1, 883.0F + 15.0F, 571.0F, 202, 1);
			text.setTextStyle(1, 22, 255, 255, 255, 255);
			text.setOutlineColor(0, 0, 0, 255);
			text.drawTextScaled("Leave Guild", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			break;
		}
	}

	/**
	 * Opens the guild scene. Without a guild it shows page 0, requests a list if none is cached,
	 * resets the policy choice and rebuilds list slot 0. With a guild it opens the raid page or
	 * the own-guild page depending on hasRaid. Both paths then reset the background, reward and
	 * raid animations.
	 */
	public void enterScreen() {
		// Both are cleared first, so changePage sees no previous page and closes no input box it
		// did not open.
		previousPage = -1;
		currentPage = -1;
		if (GameView.myGuild.id <= 0) {
			if(guildList.size() <= 0){
				NetworkController.setPath("");
			}
			changePage(STATE_LIST);
			selectedChoice = 0;
			rebuildGuildList();
			// When bit 4 of tutorialFlags is set, a tutorial step is started on entry. The
			// arguments are passed as they are.
			if(MiscUtils.isBitSet(GameView.saveData.tutorialFlags, 4)){
				GameScene.activity.onTapUnit(0x1F4, 0x28, 0);
			}
		} else {
			if(hasRaid == false)
				changePage(STATE_MY_GUILD);
			else
				changePage(7);
			NetworkController.setLevel(0);
		}

		game.scrollOffsetIndex = 3;

		slideOffset = 300;
		// The first reward wobble comes after 200 to 399 frames, and slideOffset 300 makes the
		// reward button slide in from the right.
		animTimers[0] = 200 + MiscUtils.randomBelow(200);
		animTimers[1] = 0;
		bobOffset = 0.0F;
		bobUp = false;
		frameIndex = 0;
		settled = false;
		raidFrame = 0;
		NetworkController.setPriority(0);
	}
	public static boolean initialized = false;
	/**
	 * Switches pages in a fixed order. It first closes the text input box of the page being left
	 * (second argument 1), then prepares the new page, opening its box with argument 0, sorting
	 * members or setting selectedTab. Only then do previousPage and currentPage change. Input box
	 * 0 belongs to the create page, box 1 to pages 0 and 4 and box 2 to the settings page.
	 */
	public void changePage(int pageIdx) {

		switch (currentPage) {
		case STATE_LIST:
		case STATE_RANKING:
			GameScene.activity.setInputBox(1, 1);
			break;
		case STATE_CREATE:
			GameScene.activity.setInputBox(0, 1);
			break;
		case 8:
			GameScene.activity.setInputBox(2, 1);
			break;
		}
		switch (pageIdx) {

		case STATE_LIST:
		case STATE_RANKING:
			// A new list request is made unless the switch comes from page 2, so going back from a
			// guild's detail page keeps the list that was just browsed.
			if(currentPage != 2){
				NetworkController.setPath("");
			}
			GameScene.activity.setInputBox(1, 0);
			break;

		case STATE_CREATE:
			GameScene.activity.setInputBox(0, 0);
			break;
		case STATE_SEARCH:
			sortMembers(GameView.selectedGuild);
			break;
		case STATE_MY_GUILD:
			sortMembers(GameView.myGuild);
			selectedTab = 0;
			break;
		case 5:
			NetworkController.clear();
			selectedTab = 1;
			break;
		case 7:
			selectedTab = 3;
			break;
		case 8:
			// The settings page edits copies of the emblem, policy and notice, so nothing in
			// GameView.myGuild changes until applyPending is handled in update().
			emblemIndex = GameView.myGuild.emblem;
			selectedChoice = GameView.myGuild.joinPolicy;
			noticeText = GameView.myGuild.notice;
			GameScene.activity.setInputBox(2, 0);
			selectedTab = 4;
			break;
		}
		previousPage = currentPage;
		currentPage = pageIdx;
	}
	/**
	 * Named page ids. Page 4 draws the badge list, page 5 the ranking, page 7 the raid and page 8
	 * the settings page, and those last three are used as plain numbers.
	 */
	public static final int STATE_LIST = 0;
	public static final int STATE_CREATE = 1;
	public static final int STATE_SEARCH = 2;
	public static final int STATE_MY_GUILD = 3;
	public static final int STATE_RANKING = 4;

	/**
	 * Routes a touch event to the current page. Tabs are live on every page except 0, 1 and 2,
	 * mirroring where draw() shows them. Touch areas are registered on touch down only, while
	 * scroll handling gets every event.
	 */
	public void onTouch(Actor touch) {
		if (currentPage != STATE_LIST && currentPage != STATE_CREATE && currentPage != STATE_SEARCH) {
			drawTabButtons(touch);
		}
		switch (currentPage) {
		case STATE_LIST:
			drawGuildListButtons(touch);
			break;
		case STATE_CREATE:
			drawCreateButtons(touch);
			break;
		case STATE_SEARCH:
			drawSearchPage(touch);
			break;
		case STATE_MY_GUILD:
			drawMainPage(touch);
			break;
		case STATE_RANKING:
			// Page 4 shares list slot 0 and its hit testing with page 0, since both show
			// guildList.
			game.blockPanel.touchButton(MenuScreen.menuFrames, 146, 326.0F + 155.0F, 112.0F, 197, touch);
			handleScrollerTouch(0, touch);
			break;
		case 5:
			drawRankingButtons(touch);
			break;
		case 7:
			drawRaidTouch(touch);
			break;
		case 8:
			drawSettingsPage(touch);
			break;
		}
	}

	private void drawSearchPage(Actor touch) {
		if (touch.state == 0) {
			game.blockPanel.touchButton(guildImage, 1, 692.0F + 10.0F, 206.0F, 189, touch);
		}
		handleScrollerTouch(1, touch);
	}

	/**
	 * Touch handling for page 3. The raid panel needs no button: a press inside its rectangle,
	 * which is the same one drawMyGuildScreen fills, requests action 568, which onButton turns
	 * into a switch to page 7.
	 */
	private void drawMainPage(Actor touch) {
		if (touch.state == 0) {
			game.blockPanel.touchButton(MenuScreen.menuFrames, 143, 936.0F + 10.0F, 436.0F, 196, touch);

			for (int i = 0; i < 2; i++) {
				game.blockPanel.touchButton(MenuScreen.menuFrames, 142, 706 + 5 + i * 143, 541.0F, 194 + i, touch);
			}

			// The reward button is only touchable while it is shown, that is while rewardState is
			// 0.
			if (GameView.myGuild.rewardState == 0) {
				game.blockPanel.touchButton(guildImage, 16, 960.0F + 78.0F, 541.0F, 435, touch);
			}

			// tapping the raid panel opens the raid page
			if (MiscUtils.isPointInRect(694.0F, 322.0F, 303.0F, 102.0F, touch.posX, touch.posY)) {
				game.blockPanel.requestAction(568);
			}
		}
		handleScrollerTouch(1, touch);
	}

	private void drawRankingButtons(Actor touch) {
		if (touch.state == 0) {
			game.blockPanel.touchButton(guildImage, 19, 805.0F + 17.0F, 330.0F, 198, touch);
		}
		handleScrollerTouch(2, touch);
	}

	/**
	 * Settings page touches. Only the leader gets the carousel arrows (while no slide is running),
	 * the policy buttons and save. Everyone gets invite (194) and leave (202). The save area is
	 * registered with frame 44 whichever frame is drawn.
	 */
	private void drawSettingsPage(Actor touch) {
		if (touch.state == 0) {
			if (GameView.myGuild.masterId == GameView.saveData.userId) {
				if (emblemOffset == 0) {
					game.blockPanel.touchButton(guildImage, 23, 62.0F + 19.0F, 178.0F, 430, touch);
					game.blockPanel.touchButton(guildImage, 23, 508.0F - 37.0F, 178.0F, 431, touch);
				}
				for (int i = 0; i < 2; i++) {
					game.blockPanel.touchButton(guildImage, 20, 174 + i * 141, 286.0F, 200 + i, touch);
				}
				game.blockPanel.touchButton(MenuScreen.menuFrames, 44, 384.0F + 19.0F, 500.0F, 199, touch);
			}
			game.blockPanel.touchButton(MenuScreen.menuFrames, 142, 741.0F + 15.0F, 575.0F, 194, touch);
			game.blockPanel.touchButton(guildImage, 1, 883.0F + 15.0F, 571.0F, 202, touch);
		}
		handleScrollerTouch(3, touch);
	}

	/**
	 * Raid page touches. Nothing is registered in phase 2. Otherwise a press registers the buttons
	 * and arms strip scrolling when it lands in the strip, x 78 to 1200 and y 470 to 580. Later
	 * moves scroll the strip by the horizontal travel, the difference between touch.radius and
	 * touch.posX.
	 */
	private void drawRaidTouch(Actor touch) {
		if(selectedPage != 2){
			if (touch.state == 0) {
				game.blockPanel.touchButton(guildImage, 35, 76.0F, 294.0F, 560, touch);

				for (int i = 0; i < 3; i++) {
					float x = 70.0F + i * 189.0F;
					// Upgrade buttons are registered only below level 15, matching the dimmed
					// drawing at the cap.
					if (GameView.saveData.cooldownTimers[i] < 15) {
						game.blockPanel.touchButton(guildImage, 38, x + 96.0F, 365.0F + 45.0F, 561 + i, touch);
					}
				}

				if (selectedPage == 0) {
					game.blockPanel.touchButton(guildImage, 33, 920.0F, 406.0F, 564, touch);
				}

				game.blockPanel.touchButton(guildImage, 36, 808.0F, 590.0F, 565, touch);
				game.blockPanel.touchButton(guildImage, 37, 980.0F, 585.0F, 566, touch);

				scrolling = false;
				hoverIndex = -1;
				// the member strip at the bottom scrolls horizontally
				if (game.blockPanel.activeAction == -1) {
					if (touch.posX < 78.0F || 1200.0F <= touch.posX
							|| touch.posY < (516 - 46) || touch.posY >
							(516 + 64) ) {
					} else {
						// A positive limit from updateRaidScrollLimit means the strip is wider
						// than the screen. With a limit of 0 or less the strip stays put.
						if (scrollState[1] > 0) {
							scrolling = true;
						}
					}
				}
			} else {
				if(touch.done == false && scrolling){
					// Moves of 5 pixels or more count as a drag, and the travel is damped by 1.5
					// as in the vertical lists. Example: 30 pixels of travel adds 20 to
					// scrollState[2].
					if(Math.abs(touch.radius - touch.posX) >= 5){
						hoverIndex = -1;
					}

					if(hoverIndex == -1){
						scrollState[2] += (touch.radius - touch.posX)/1.5f;
						scrollState[3] = 0;
					}
				}
			}
		}
	}

	/**
	 * Fills list slot 1 with the given guild's members ordered by points, highest first, without
	 * reordering the member list itself. count and position are both set to the roster size, and
	 * computeHeights then updates the scroll extents for the new length.
	 */
	public void sortMembers(GuildInfo guild) {
		int i = 0;
		listScrollers[1].count = guild.members.size();
		listScrollers[1].position = listScrollers[1].count;
		listScrollers[1].indices = null;
		listScrollers[1].indices = new int[listScrollers[1].count];
		for (int j = 0; j < listScrollers[1].count; j++) {
			listScrollers[1].indices[j] = j;
		}
		// highest contribution first
		for (; i < listScrollers[1].count; i++) {
			for (int j = i + 1; j < listScrollers[1].count; j++) {
				if (guild.members.get(listScrollers[1].indices[i]).points < guild.members.get(listScrollers[1].indices[j]).points) {
					int swap = listScrollers[1].indices[i];
					listScrollers[1].indices[i] = listScrollers[1].indices[j];
					listScrollers[1].indices[j] = swap;
				}
			}
		}
		listScrollers[1].computeHeights();
	}

	/**
	 * Resets list slot 0 to show guildList in stored order. It has to run whenever guildList is
	 * replaced, because the draw loops read guildList.get(i) for every i below count.
	 */
	public void rebuildGuildList() {
		listScrollers[0].count = guildList.size();
		listScrollers[0].position = listScrollers[0].count;
		listScrollers[0].indices = null;
		listScrollers[0].indices = new int[listScrollers[0].count];
		for (int i = 0; i < listScrollers[0].count; i++) {
			listScrollers[0].indices[i] = i;
		}
		listScrollers[0].computeHeights();
	}

	/**
	 * Acts on button ids produced by the draw and touch code. Fixed ids open input boxes, popups
	 * or pages. Row buttons come back in three ranges: 20000 plus a row of the guild or ranking
	 * list, and 21000 or 23000 plus an index into GameView.myGuild.members.
	 */
	public void onButton(int id) {
		switch (id) {
		case 183:
		case 197:
			GameScene.activity.setInputBox(1, 2);
			break;
		case 184:
			NetworkController.setPath("");
			break;
		case 185:
			changePage(1);
			break;
		case 186:
			GameScene.activity.setInputBox(0, 2);
			break;
		case 187:
		case 188:
			selectedChoice = id - 187;
			break;
		// Joining is refused when the player already has a guild (id above 0) or the guild is
		// invite-only. Only join policy 0 sends the request with the selected guild's id.
		case 189:
			switch (GameView.language) {
			case 0:
				if (GameView.myGuild.id > 0L) {
					GameScene.showNotice("이미 소속된 부대가 있습니다.", 0);
					break;
				}
				if (GameView.selectedGuild.joinPolicy == 0) {
					Network.sendMoneyRequest(GameView.selectedGuild.id);
					break;
				}
				GameScene.showNotice("초대 받은 유저만 가입이 가능합니다.", 0);
				break;
			case 1:
				if (GameView.myGuild.id > 0L) {
					GameScene.showNotice("You\u2019ve already joined a guild.", 0);
					break;
				}
				if (GameView.selectedGuild.joinPolicy == 0) {
					Network.sendMoneyRequest(GameView.selectedGuild.id);
					break;
				}
				GameScene.showNotice("Only invited users can join.", 0);
				break;
			default:
				break;
			}
			break;
		case 194:
			GameScene.activity.popupScene.setScene(15);
			break;
		case 195:
			changePage(4);
			rebuildGuildList();
			break;
		case 196:
			GameScene.activity.popupScene.badgeIndex = GuildLabels.levelTable[GameView.myGuild.level][0];
			GameScene.activity.popupScene.setScene(17);
			break;
		case 198:
			GameScene.activity.popupScene.setScene(16);
			break;
		case 199:
			// Nothing is sent when emblem, policy and notice all still equal the guild's values.
			// Otherwise input box 2 gets argument 2, the value also passed for buttons 183, 197
			// and 186.
			if (emblemIndex == GameView.myGuild.emblem && selectedChoice == GameView.myGuild.joinPolicy && noticeText.equals(GameView.myGuild.notice)) {
				switch (GameView.language) {
				case 0:
					GameScene.showNotice("변동 사항이 없습니다.", 0);
					break;
				case 1:
					GameScene.showNotice("No changes have been made so far.", 0);
					break;
				default:
					break;
				}
				break;
			}
			GameScene.activity.setInputBox(2, 2);
			break;
		case 200:
		case 201:
			selectedChoice = id - 200;
			break;
		case 202:
			GameScene.activity.popupScene.setScene(72);
			break;
		// These only start the carousel slide. update() finishes it and changes emblemIndex.
		case 430:
			emblemOffset = -1.0F;
			break;
		case 431:
			emblemOffset = 1.0F;
			break;
		case 435:
			Network.sendDropRequest();
			break;
		case 550:
			if (currentPage != 3) {
				changePage(3);
			}
			break;
		case 551:
			if (currentPage != 5) {
				changePage(5);
				rebuildRankingList();
			}
			break;
		case 552:
			switch (GameView.language) {
			case 0:
				GameScene.showNotice("건물 올리는 중..", 0);
				break;
			case 1:
				GameScene.showNotice("Under construction\u2026", 0);
				break;
			default:
				break;
			}
			break;
		case 553:
		case 568:
			if (currentPage != 7) {
				changePage(7);
			}
			break;
		case 554:
			if (currentPage != 8) {
				changePage(8);
				rebuildMemberAdminList();
			}
			break;
		case 560:
			game.blockPanel.pendingSwitch = 2;
			game.battlePanel.tabMode = 2;
			game.blockPanel.waiting = false;
			break;
		case 561:
		case 562:
		case 563:
			GameScene.activity.popupScene.setScene(132);
			break;
		// The attack needs a hero in a slot and evolveLevel between 0 and 6. Each failure gets its
		// own notice, shown with the second argument 1.
		case 564:
			if (hasAnyHero()) {
				if (GameView.saveData.evolveLevel >= 0 && GameView.saveData.evolveLevel < 7) {
					Network.sendPlaytimeRequest();
					break;
				}
				switch (GameView.language) {
				case 0:
					GameScene.showNotice("입장권이 부족합니다. (부대 가입이후 낮12시에 획득, 부대이동시 소실됨)", 1);
					break;
				case 1:
					GameScene.showNotice("Not enough Tickets. (Tickets given at noon, one day after you joined the guild.)", 1);
					break;
				default:
					break;
				}
				break;
			}
			switch (GameView.language) {
			case 0:
				GameScene.showNotice("배치 된 히어로가 없습니다.", 1);
				break;
			case 1:
				GameScene.showNotice("No hero is equipped.", 1);
				break;
			default:
				break;
			}
			break;
		case 565:
			GameScene.activity.popupScene.setScene(131);
			break;
		case 566:
			GameScene.activity.popupScene.setScene(130);
			break;
		default:
			// 20000+: guild rows, 21000+ / 23000+: member admin buttons
			if (id >= 20000 && id < 20100) {
				if (currentPage == 5) {
					NetworkController.send(rankingList.get(id - 20000).id, 1, 0);
					break;
				}
				NetworkController.send(guildList.get(id - 20000).id, 1, 0);
				break;
			}
			if (id >= 23000 && id < 24000) {
				// targetId and pendingMessage are filled before setScene, so popup 70 or 71 opens
				// with the chosen member already set.
				GameScene.activity.popupScene.targetId = GameView.myGuild.members.get(id - 23000).id;
				GameScene.activity.popupScene.pendingMessage = GameView.myGuild.members.get(id - 23000).name;
				GameScene.activity.popupScene.setScene(70);
				break;
			}
			if (id >= 21000 && id < 22000) {
				GameScene.activity.popupScene.targetId = GameView.myGuild.members.get(id - 21000).id;
				GameScene.activity.popupScene.pendingMessage = GameView.myGuild.members.get(id - 21000).name;
				GameScene.activity.popupScene.setScene(71);
			}
			break;
		}
	}

	/**
	 * Resets list slot 2 to rankingList in stored order. update() calls it each time a new ranking
	 * arrives.
	 */
	public void rebuildRankingList() {
		listScrollers[2].count = rankingList.size();
		listScrollers[2].position = listScrollers[2].count;
		listScrollers[2].indices = null;
		listScrollers[2].indices = new int[listScrollers[2].count];
		for (int i = 0; i < listScrollers[2].count; i++) {
			listScrollers[2].indices[i] = i;
		}
		listScrollers[2].computeHeights();
	}

	/**
	 * Horizontal scroll limit of the raid strip: 183 pixels per member minus 1090 visible.
	 * Example: 8 members give 1464 - 1090 = 374, while 5 members give -175, so drawRaidTouch never
	 * arms scrolling.
	 */
	public void updateRaidScrollLimit() {
		scrollState[1] = GameView.myGuild.members.size() * 183;
		scrollState[1] -= 1090.0F;
	}

	/**
	 * Resets list slot 3 to the guild roster in stored order. hitTestMember and onButton rely on
	 * that order to map ids back to members.
	 */
	public void rebuildMemberAdminList() {
		listScrollers[3].count = GameView.myGuild.members.size();
		listScrollers[3].position = listScrollers[3].count;
		listScrollers[3].indices = null;
		listScrollers[3].indices = new int[listScrollers[3].count];
		for (int i = 0; i < listScrollers[3].count; i++) {
			listScrollers[3].indices[i] = i;
		}
		listScrollers[3].computeHeights();
	}

	/**
	 * Works out the boss and level of the coming raid. If the current boss still has HP, it is the
	 * current raid. Otherwise the level goes up by one, and past level 4 it moves to the next boss
	 * at level 0. Example: boss 0 at level 4 defeated gives boss 1 at level 0 and loads
	 * raid_thumbnail1. Boss 2 at level 4 defeated stays at boss 2, level 4, and the thumbnail is
	 * kept.
	 */
	public void computeNextRaid() {
		// a defeated boss advances to the next level, after level 5 to the next boss
		if (GameView.myGuild.raidHpLeft <= 0) {
			raidLevel = GameView.myGuild.raidLevel + 1;
			if (raidLevel >= 5) {
				raidBoss = GameView.myGuild.raidBoss + 1;
				raidLevel = 0;
				if (2 < raidBoss) {
					raidBoss = 2;
					raidLevel = 4;
				} else {
					// The old thumbnail is released before the new one is loaded, and this happens
					// only when the boss actually changes.
					SpriteLoader.releaseFrameSet(raidThumbnail);
					raidThumbnail = null;
					raidThumbnail = new FrameSet();
					SpriteLoader.loadFrameSetFile(raidThumbnail, String.format("raid_thumbnail%01d.ida", raidBoss));
				}
			} else {
				raidBoss = GameView.myGuild.raidBoss;
			}
		} else {
			raidBoss = GameView.myGuild.raidBoss;
			raidLevel = GameView.myGuild.raidLevel;
		}
	}

	/**
	 * Loads the thumbnail of GameView.myGuild.raidBoss again. update() runs it after
	 * computeNextRaid, so when both flags are set in one frame the current boss's thumbnail is the
	 * one that ends up loaded.
	 */
	public void reloadRaidThumbnail() {
		SpriteLoader.releaseFrameSet(raidThumbnail);
		raidThumbnail = null;
		raidThumbnail = new FrameSet();
		SpriteLoader.loadFrameSetFile(raidThumbnail, String.format("raid_thumbnail%01d.ida", GameView.myGuild.raidBoss));
	}

	/**
	 * Loads every sheet used by the guild screens, including the raid thumbnail for the current
	 * boss. If the raid is already in phase 2 it also queues computeNextRaid for the next
	 * update(), so the schedule view has raidBoss and raidLevel set before it is drawn.
	 */
	public void loadResources() {
		guildImage = new FrameSet();
		SpriteLoader.loadFrameSetFile(guildImage, "guild_img.ida");
		emblems = new FrameSet();
		SpriteLoader.loadFrameSetFile(emblems, "guild_mark.ida");
		guildBackground = new Sprite();
		SpriteLoader.loadSheetFile(guildBackground, "guild_bg.fda");
		raidDefaultImage = new FrameSet();
		SpriteLoader.loadFrameSetFile(raidDefaultImage, "raid_default.ida");
		raidThumbnail = new FrameSet();
		SpriteLoader.loadFrameSetFile(raidThumbnail, String.format("raid_thumbnail%01d.ida", GameView.myGuild.raidBoss));
		raidIngAnim = new Sprite();
		SpriteLoader.loadSheetFile(raidIngAnim, "raid_ing.fda");
		raidComingAnim = new Sprite();
		SpriteLoader.loadSheetFile(raidComingAnim, "raid_coming.fda");
		if (selectedPage == 2) {
			nextRaidPending = true;
		}
		GameScene.activity.setMode(5, false);
	}

	/**
	 * Loads the same seven assets through GameView's loaders instead of SpriteLoader. Unlike
	 * loadResources it neither queues computeNextRaid nor calls setMode.
	 */
	public void reloadResources() {
		guildImage = new FrameSet();
		GameView.loadFrameSet(guildImage, "guild_img.ida");
		emblems = new FrameSet();
		GameView.loadFrameSet(emblems, "guild_mark.ida");
		guildBackground = new Sprite();
		GameView.loadSprite(guildBackground, "guild_bg.fda");
		raidDefaultImage = new FrameSet();
		GameView.loadFrameSet(raidDefaultImage, "raid_default.ida");
		raidThumbnail = new FrameSet();
		GameView.loadFrameSet(raidThumbnail, String.format("raid_thumbnail%01d.ida", GameView.myGuild.raidBoss));
		raidIngAnim = new Sprite();
		GameView.loadSprite(raidIngAnim, "raid_ing.fda");
		raidComingAnim = new Sprite();
		GameView.loadSprite(raidComingAnim, "raid_coming.fda");
	}

	/**
	 * Frees every sheet and nulls the field, so draw() and update() must not run again until
	 * loadResources. It also closes all three input boxes with argument 1, the value changePage
	 * uses when leaving a page.
	 */
	public void releaseResources() {
		SpriteLoader.releaseFrameSet(guildImage);
		guildImage = null;
		SpriteLoader.releaseFrameSet(emblems);
		emblems = null;
		SpriteLoader.releaseSheet(guildBackground);
		guildBackground = null;
		SpriteLoader.releaseFrameSet(raidDefaultImage);
		raidDefaultImage = null;
		SpriteLoader.releaseFrameSet(raidThumbnail);
		raidThumbnail = null;
		SpriteLoader.releaseSheet(raidIngAnim);
		raidIngAnim = null;
		SpriteLoader.releaseSheet(raidComingAnim);
		raidComingAnim = null;
		GameScene.activity.setInputBox(0, 1);
		GameScene.activity.setInputBox(1, 1);
		GameScene.activity.setInputBox(2, 1);
	}

	/**
	 * Sets the guild alert flag in MenuScreen.pendingFlags[3]. It is raised for an unclaimed
	 * reward (rewardState 0) or, as with the raid tab badge, for attacks left in phase 0. It is
	 * cleared when the player has no guild.
	 */
	public void updateTabAlert() {
		if (GameView.myGuild.rewardState == 0 && GameView.myGuild.id > 0L) {
			MenuScreen.pendingFlags[3] = true;
		} else if (GameView.myGuild.id > 0L && GameView.saveData.evolveLevel < 7 && selectedPage == 0) {
			MenuScreen.pendingFlags[3] = true;
		} else {
			MenuScreen.pendingFlags[3] = false;
		}
	}

	/**
	 * Gives every member a raidRank from 1 to n by damage, highest first. Every pair is compared
	 * once and the loser's rank goes up by one, so ranks are a permutation and drawRaidScreen
	 * finds exactly one member per rank. Example: damage [50, 80, 80] ends as ranks [3, 2, 1],
	 * because on equal damage the earlier member ranks lower.
	 */
	public void rankRaidMembers() {
		int i = 0;
		for (int j = 0; j < GameView.myGuild.members.size(); j++) {
			GameView.myGuild.members.get(j).raidRank = 1;
		}
		// every member that dealt more damage pushes this one down a rank
		for (; i < GameView.myGuild.members.size(); i++) {
			for (int j = i + 1; j < GameView.myGuild.members.size(); j++) {
				if (GameView.myGuild.members.get(j).damage < GameView.myGuild.members.get(i).damage) {
					GameView.myGuild.members.get(j).raidRank++;
				} else {
					GameView.myGuild.members.get(i).raidRank++;
				}
			}
		}
		// The strip width depends on the roster size, so the scroll limit is refreshed along with
		// the ranks.
		updateRaidScrollLimit();
	}

	/**
	 * Paints the background, then the tabs on pages 3 and above, then the current page. Page 7
	 * shows the raid page in phases 0 and 1 and the schedule in phase 2 and above.
	 */
	public void draw() {
		drawBackground();
		if (currentPage != STATE_LIST && currentPage != STATE_CREATE && currentPage != STATE_SEARCH) {
			drawTabs();
		}
		switch (currentPage) {
		case STATE_LIST:
			drawGuildListScreen();
			break;
		case STATE_CREATE:
			drawCreateScreen();
			break;
		case STATE_SEARCH:
			drawJoinScreen();
			break;
		case STATE_MY_GUILD:
			drawMyGuildScreen();
			break;
		case STATE_RANKING:
			drawBadgeScreen();
			break;
		case 5:
			drawRankingScreen();
			break;
		case 7:
			if (selectedPage < 2) {
				drawRaidScreen();
				break;
			}
			drawRaidSchedule();
			break;
		case 8:
			drawEmblemScreen();
			break;
		default:
			break;
		}
	}

	public void update() {
		// A queued page is applied before anything else in the frame, so the page-specific updates
		// below already run for it.
		if (pendingPage >= 0) {
			if (pendingPage != currentPage) {
				changePage(pendingPage);
			}
			pendingPage = -1;
		}
		// The frame is compared before it is incremented. With 4 frames it goes 0, 1, 2, 3 and
		// then back to 0.
		if (frameIndex++ >= guildBackground.animationCount - 1) {
			frameIndex = 0;
		}
		// The guild list or search (op 60010) and the ranking (op 60080) arrive in NetworkState's queues.
		if (NetworkState.itemQueueReady) {
			NetworkState.itemQueueReady = false;
			// The queues are copied into new lists, so later changes to NetworkState's queues do
			// not touch the lists being drawn. Each copy is followed by a rebuild so the scroller
			// counts match.
			guildList = new ArrayList<>(NetworkState.itemQueue);
			rebuildGuildList();
		}
		if (NetworkState.secondItemQueueReady) {
			NetworkState.secondItemQueueReady = false;
			rankingList = new ArrayList<>(NetworkState.secondItemQueue);
			rebuildRankingList();
		}
		if (rosterRefresh) {
			GuildInfo.refreshMembers(GameView.myGuild);
			rosterRefresh = false;
		}
		// raidFrame advances only in phase 2. In other phases the check on selectedPage fails
		// first and the increment is skipped.
		if (selectedPage == 2 && raidFrame++ >= raidComingAnim.animationCount - 1) {
			raidFrame = 0;
		}
		switch (currentPage) {
		case STATE_LIST:
			ChapterHelper.updateSpring(listScrollers[0].heights);
			break;
		case STATE_SEARCH:
			ChapterHelper.updateSpring(listScrollers[1].heights);
			break;
		case STATE_MY_GUILD:
			ChapterHelper.updateSpring(listScrollers[1].heights);
			// reward button slides in, then bobs back and forth
			if (GameView.myGuild.rewardState == 0) {
				// The slide shrinks by a quarter per frame (300, 225, 168.75, and so on) and snaps
				// to 0 below 0.5. After that bobOffset moves between 0 and just over 10 in steps
				// of 0.5.
				if (slideOffset > 0.0F) {
					slideOffset -= slideOffset / 4.0F;
					if (slideOffset < 0.5F) {
						slideOffset = 0.0F;
					}
				} else if (!bobUp) {
					bobOffset += 0.5F;
					if (bobOffset > 10.0F) {
						bobUp = true;
					}
				} else {
					bobOffset -= 0.5F;
					if (bobOffset < 0.0F) {
						bobUp = false;
					}
				}
			}
			// animTimers[0] counts down first. Only once it is negative does animTimers[1] start
			// counting, and when it passes 24 both are reset, so each wobble lasts about 26 frames
			// before the next random pause.
			if (animTimers[0]-- < 0 && animTimers[1]++ > 24) {
				animTimers[0] = MiscUtils.randomBelow(200) + 200;
				animTimers[1] = 0;
			}
			break;
		case STATE_RANKING:
			ChapterHelper.updateSpring(listScrollers[0].heights);
			break;
		case 5:
			ChapterHelper.updateSpring(listScrollers[2].heights);
			break;
		case 7:
			ChapterHelper.updateSpring(scrollState);
			break;
		case 8:
			ChapterHelper.updateSpring(listScrollers[3].heights);
			// finish the emblem slide and step to the neighbouring emblem
			if (emblemOffset < 0.0F) {
				emblemOffset -= (60.0F + emblemOffset) / 3.0F;
				if (emblemOffset <= -59.5F) {
					emblemIndex--;
					if (emblemIndex < 0) {
						emblemIndex += emblems.frameCount;
					}
					emblemOffset = 0.0F;
				}
			} else if (emblemOffset > 0.0F) {
				emblemOffset += (60.0F - emblemOffset) / 3.0F;
				if (emblemOffset >= 59.5F) {
					emblemIndex++;
					if (emblemIndex >= emblems.frameCount) {
						emblemIndex -= emblems.frameCount;
					}
					emblemOffset = 0.0F;
				}
			}
			// A queued refresh on the settings page returns to the guild list and closes any open
			// popup, for example after leaving the guild.
			if (pendingRefresh) {
				changePage(0);
				GameScene.activity.popupScene.setScene(-1);
				pendingRefresh = false;
			}
			break;
		default:
			break;
		}
		if (applyPending) {
			// Each value is written to GameView.myGuild and to the edit field at once. The save
			// button then sees no change, and onButton 199 reports nothing to save until the
			// player edits again.
			emblemIndex = GameView.myGuild.emblem = pendingEmblem;
			selectedChoice = GameView.myGuild.joinPolicy = pendingType;
			noticeText = GameView.myGuild.notice = pendingNotice;
			applyPending = false;
		}
		if (resetPending) {
			GameScene.activity.popupScene.setScene(-1);
			resetPending = false;
		} else if (pendingAlert) {
			GameScene.activity.popupScene.setScene(80);
			pendingAlert = false;
		}
		// The raid calculation runs before the thumbnail reload, so if both are set in one frame
		// the thumbnail ends up being the one for GameView.myGuild.raidBoss.
		if (nextRaidPending) {
			nextRaidPending = false;
			computeNextRaid();
		}
		if (thumbReload) {
			thumbReload = false;
			reloadRaidThumbnail();
		}
	}
}
