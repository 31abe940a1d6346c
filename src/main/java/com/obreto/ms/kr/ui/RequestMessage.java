/*
 * Runs a five-tab arena screen: home, ranking list, friend ranking, battle record and hall of
 * fame. Each frame, draw() paints the background, the tab header and the current tab, and update()
 * advances animations, copies list data that NetworkState has flagged as ready into local lists,
 * and steps the scroll spring of the visible list. onTouch registers buttons and routes list
 * touches to per-list handlers. Those handlers hand row and button ids to
 * blockPanel.requestAction, and onButton decodes ids offset by 24000, 25000, 27000 and 28000 back
 * into row indices. Textures must be loaded with loadTextures or loadTextureAt before draw or
 * update run, because both read the sprites that releaseTextures sets to null.
 */
package com.obreto.ms.kr.ui;

import android.opengl.GLES11;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.BattleManager;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.GuildChat;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.TextRenderer;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.kr.battle2.PlayerProfile;
import com.obreto.ms.kr.battle2.RankEntry;
import com.obreto.ms.kr.battle2.SlotInfo;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkController;
import com.obreto.ms.cdn.network.NetworkTimer;
import com.obreto.ms.cdn.network.NetworkState;

import java.util.ArrayList;

public class RequestMessage {
	static final int COUNT_A = 2;
	static final int COUNT_B = 3;
	static final int COUNT_C = 4;
	static final int COUNT_G = 10;
	public final static int PAGE_SIZE = 10;
	public static int pendingA;
	public static int pendingB;
	public static int pendingC;
	static final int MODE_FIRST = 0;
	static final int MODE_SECOND = 1;
	/**
	 * When true, the home tab shows the automatic re-search countdown instead of the opponent's
	 * card, and searchState returns 2.
	 */
	public static boolean noSearchResult = false;
	/**
	 * Zero-based index of the hall-of-fame season on display. It is shown as seasonIndex + 1, and
	 * buttons 215 and 216 keep it within 0 to BattleManager.fieldCount - 1.
	 */
	public static int seasonIndex;
	public static boolean flagS = false;
	/**
	 * Row indices at which the ranking list inserts a 23 px tier header before the row. Row i is
	 * rank i + 1, so the header before row 1 uses TIER_LABELS[0] ("2~10") and the header before
	 * row 10 uses TIER_LABELS[1]. The draw loop, the hit test and the max-scroll sum in update all
	 * walk this array the same way.
	 */
	static final int[] RANK_TIER_LIMITS = { 1, 10, 50, 100, 1000, 5000, 10000,
			50000, 100000 };
	/**
	 * Row 0 is Korean and row 1 English, indexed by GameView.language.
	 */
	static final String[][] TIER_LABELS = {
			{ "다음 티어 2~10위", "다음 티어 11~50위", "다음 티어 51~100위", "다음 티어 101~1000위",
					"다음 티어 1001~5000위", "다음 티어 5001~10000위", "다음 티어 10001~50000위",
					"다음 티어 50001~100000위", "다음 티어 100001~" },
			{ "Next Tier Ranking: 2~10", "Next Tier Ranking: 11~50",
					"Next Tier Ranking: 51~100", "Next Tier Ranking: 101~1000",
					"Next Tier Ranking: 1001~5000",
					"Next Tier Ranking: 5001~10000",
					"Next Tier Ranking: 10001~50000",
					"Next Tier Ranking: 50001~100000", "Next Tier Ranking: 100001~" } };
	public static boolean flagH = false;
	/**
	 * When true, the home tab labels the re-search button as unavailable, and onTouch does not
	 * register its touch (id 211).
	 */
	public static boolean unavailable = false;

	/**
	 * Each drag flag is set on press only when its list can scroll, that is when its scroll[1] is
	 * greater than 0. Without that, move events leave the list still.
	 */
	private boolean draggingRank;
	private boolean draggingFriend;
	private boolean draggingHistory;
	private int animFrame;
	/**
	 * Shared by all three lists. It holds the row or button code under the finger at press, is
	 * reset to -1 once the drag reaches 5 px, and must match the hit test at release for an action
	 * to fire.
	 */
	private int pressedIndex;
	/**
	 * -1 means the player's own entry is selected, so the left panel shows the player's own
	 * formation; any other value is a row index into rankRows.
	 */
	private int selectedRank;
	private int selectedFriend;
	private int selectedHistory;
	/**
	 * Rotation in degrees of the spinning search glyph. It grows by 0.7 per home-tab update and
	 * wraps to 0 at 360.
	 */
	private float spinAngle;
	/**
	 * Set by enterScreen when BattleManager.sideA is positive; update consumes it once by calling
	 * NetworkController.open.
	 */
	boolean needsRefresh;
	private boolean pendingFlag;

	// Sprites
	com.landetix.render.Sprite bgSprite;
	com.landetix.render.Sprite vsSprite;
	com.landetix.render.FrameSet imageSheet;

	// ====== Public state ======
	public int currentTab;
	/**
	 * Frame of the vs animation on the home tab. Sound 26 plays when it is 0, and after the last
	 * frame it is pinned at 250.
	 */
	public int tickCounter;

	/**
	 * Scroll state for the ranking list. Index 0 is the current offset in px and index 1 the
	 * largest offset (content height minus the 425 px visible band). A drag adds to index 2 and
	 * zeroes index 3, and ChapterHelper.updateSpring steps the array each update.
	 */
	public float[] rankScroll = new float[5];
	public float[] friendScroll = new float[5];
	private float[] historyScroll = new float[5];
	/**
	 * serverTime value before which sharing a replay to the guild is refused. A share sets it to
	 * serverTime + 60000, and the share button is dimmed until then.
	 */
	long shareCooldownEnd = 0L;

	/**
	 * One row per GameView.language, one column per tab index 0 to 4, read by drawHeader.
	 */
	private String[][] TAB_TITLES = {
			{ "투기장 홈", "순 위", "친구순위", "기 록", "명예의 전당" },
			{ "Arena Home", "ranking", "Friend Rank", "Record",
					"Hall of Fame" } };

	GameScene game;
	com.landetix.render.TextRenderer renderer;
	TextRenderer textRenderer;

	// Rank tab data
	public CardSlot[] slots; // 6 slots for displayed units
	/**
	 * Nine cell codes per slot, which drawFormation turns into glyph offsets as (code / 1000) * 5
	 * + code % 1000.
	 */
	public int[][] formationLayouts; // formation cell layout per slot

	// Battle record list
	public ArrayList<RankEntry> rankEntries;
	// Hall of Fame data
	public int[] rankIconIds; // avatar icon IDs
	/**
	 * Indexed by hall-of-fame position 0 to 5. A null or empty name hides that row.
	 */
	public String[] playerNames;
	public int[] playerScores;

	// Rank list data
	public java.util.ArrayList<SlotInfo> rankRows;
	public java.util.ArrayList<SlotInfo> friendRows;

	// Scratch grid of occupied formation cells
	private int[] cellOccupied;

	/**
	 * Only allocates the fixed-size holders. Sprites stay null until loadTextures or loadTextureAt
	 * runs.
	 */
	public RequestMessage(GameScene game) {
		this.game = game;
		this.renderer = GameView.renderer2D;
		this.textRenderer = GameScene.activity.textRenderer;

		// Six slots form a 3-column by 2-row formation; slot index is row * 3 + col throughout
		// this class.
		this.slots = new CardSlot[6];
		for (int i = 0; i < 6; i++)
			slots[i] = new CardSlot();

		formationLayouts = new int[6][9];
		rankEntries = new ArrayList<RankEntry>();

		rankIconIds = new int[6];
		playerNames = new String[6];
		playerScores = new int[6];

		rankRows = new ArrayList<SlotInfo>();
		friendRows = new ArrayList<SlotInfo>();

		// drawFormation writes up to cell col * 3 + row + 4, at most index 12, so the array holds
		// more than the nine visible cells.
		cellOccupied = new int[100];
	}

	/**
	 * Returns the rankRows index whose background is under (x, y), or -1. It repeats drawRankTab's
	 * row walk, tier headers included, so hits line up with what was drawn. With scroll 0, row 0
	 * spans y 149 to 214; row 1 comes after the 23 px header, at 237.
	 */
	private int hitTestRankList(float x, float y) {
		int tier = 0;
		// No list hits while the block panel already has an action in progress.
		if (game.blockPanel.activeAction != -1)
			return -1;
		float rowStartY = 149.0f - rankScroll[0];
		for (int i = 0; i < rankRows.size(); i++) {
			// tier starts at 0, so the first header check is i == 1; each header moves all later
			// rows down by 23 px.
			if (i == RANK_TIER_LIMITS[tier]) {
				tier++;
				rowStartY += 23.0f;
			}
			// Rows whose bottom edge is above the clip top at 149 are skipped without a test, but
			// they still advance the y position.
			if (rowStartY + 65.0f < 149.0f) {
				rowStartY += 65.0f;
				continue;
			}
			// 574 is the clip bottom (149 + 425); no later row can be visible.
			if (rowStartY >= 574.0f)
				break;
			// The hit box is the row background glyph 144 of menuFrames, placed at x 564.
			if (MiscUtils.isPointInRect(564.0f, rowStartY,
					MenuScreen.menuFrames.frames[144].width, MenuScreen.menuFrames.frames[144].height, x,
					y))
				return i;
			rowStartY += 65.0f;
		}
		return -1;
	}

	/**
	 * Draws one battle-record row. The glyph and the sign of the points depend on whether the
	 * entry's userId is the player's and whether the player is the winner: own win uses 13 and
	 * cyan "+", own loss 14 and red "-", other win 20 and "+", other loss 21 and "-". An entry
	 * with userId 0 uses glyph 15 with unsigned red points. The replay and share buttons carry ids
	 * 27000 and 28000 plus the index, which onButton decodes.
	 */
	private void drawReplayEntry(float x, float y, int index) {
		RankEntry entry = rankEntries.get(index);
		if (entry.userId == 0L) {
			renderer.drawGlyph(imageSheet, 15, x, y);
			textRenderer.setTextStyle(1, 20, 255, 0, 0, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawText2(
					new StringBuilder(String.valueOf(entry.points)).toString(),
					65.0f + x, 46.0f + y, -1, 20);
		} else {
			if (entry.userId == GameView.saveData.userId) {
				if (entry.winnerId == GameView.saveData.userId) {
					renderer.drawGlyph(imageSheet, 13, x, y);
					textRenderer.setTextStyle(1, 20, 0, 246, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawText2("+" + entry.points, 65.0f + x, 46.0f + y,
							-1, 20);
				} else {
					renderer.drawGlyph(imageSheet, 14, x, y);
					textRenderer.setTextStyle(1, 20, 255, 0, 0, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawText2("-" + entry.points, 65.0f + x, 46.0f + y,
							-1, 20);
				}
			} else {
				if (entry.winnerId == GameView.saveData.userId) {
					renderer.drawGlyph(imageSheet, 20, x, y);
					textRenderer.setTextStyle(1, 20, 0, 246, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawText2("+" + entry.points, 65.0f + x, 46.0f + y,
							-1, 20);
				} else {
					renderer.drawGlyph(imageSheet, 21, x, y);
					textRenderer.setTextStyle(1, 20, 255, 0, 0, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawText2("-" + entry.points, 65.0f + x, 46.0f + y,
							-1, 20);
				}
			}
		}
		textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		// If the entry's userName equals the player's name, the opponent is opponentName;
		// otherwise it is userName. Either is cut to 6 characters plus "..".
		String name = entry.userName.compareTo(GameView.saveData.name) == 0 ? TextRenderer
				.truncateAtCount(entry.opponentName, 6, "..") : TextRenderer
				.truncateAtCount(entry.userName, 6, "..");
		textRenderer.drawText2(name, 156.0f + x, 23.0f + y, -1, 0);
		textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		String timeStr = name;
		// The time label is the gap serverTime - entry.time as formatted by formatLargestUnit,
		// with a language-specific "ago" suffix.
		switch (GameView.language) {
		case 0:
			timeStr = MiscUtils.formatLargestUnit(GameView.serverTime
					- entry.time) + " 전";
			break;
		case 1:
			timeStr = MiscUtils.formatLargestUnit(GameView.serverTime
					- entry.time) + " ago";

		}
		textRenderer.drawText2(timeStr, 334.0f + x, 32.0f + y, -1, 20);
		// Only entries with a positive userId get buttons, matching hitTestHistoryList, which
		// tests only those rows.
		if (entry.userId > 0L) {
			// The share button appears only for a player in a guild (myGuild.id > 0).
			if (GameView.myGuild.id > 0L) {
				// The tint is set before the share button and restored right after it, so only
				// that button is dimmed during the cooldown.
				if (shareCooldownEnd >= GameView.serverTime)
					com.landetix.render.TextRenderer.setTintColor(0.3f, 0.3f,
							0.3f, 0.3f);
				game.blockPanel.drawButton(imageSheet, 12, x + 394.0f,
						9.0f + y, index + 28000, 0);
				if (shareCooldownEnd >= GameView.serverTime)
					com.landetix.render.TextRenderer.setTintColor(1.0f, 1.0f,
							1.0f, 1.0f);
			}
			game.blockPanel.drawButton(MenuScreen.menuFrames, 157,
					x + 484.0f, 9.0f + y, index + 27000, 0);
		}
	};

	/**
	 * Draws one row of the ranking or friend list from a SlotInfo. kind is printed as the
	 * position, and a negative kind means unranked, which hides the tier icon and the points.
	 * grade is printed as points, count as the win streak, and level picks the avatar.
	 */
	private void drawRankRow(float x, float y, int index, boolean isFriendList) {
		SlotInfo slotInfo;
		if (!isFriendList)
			slotInfo = rankRows.get(index);
		else
			slotInfo = friendRows.get(index);
		renderer.drawGlyph(MenuScreen.menuFrames, 144, x, y);
		if (slotInfo.kind >= 0) {
			// rankToIconIndex gives an offset into commonImage from 80. The icon is centred on
			// (48, 33) within the row by subtracting half the frame size.
			int tierIcon = rankToIconIndex(slotInfo.kind) + 80;
			renderer.drawGlyph(GameView.commonImage, tierIcon, 48.0f + x
					- GameView.commonImage.frames[tierIcon].width / 2, 33.0f + y
					- GameView.commonImage.frames[tierIcon].height / 2);
		}
		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

		switch (GameView.language) {
		case 0:

			if (slotInfo.kind < 0) {
				textRenderer.drawText2("순위없음", 92.0f + x, 32.0f + y, -1, 20);
			} else {
				textRenderer.drawText2(
						new StringBuilder(String.valueOf(slotInfo.kind))
								.append("위").toString(), 122.0f + x,
						32.0f + y, -1, 20);
			}

			break;
		case 1:
			if (slotInfo.kind < 0) {
				textRenderer.drawText2("No ranking", 92.0f + x, 32.0f + y, -1,
						20);
			} else {
				textRenderer.drawText2(String.valueOf(slotInfo.kind),
						122.0f + x, 32.0f + y, -1, 20);
			}
		}

		renderer.drawGlyphFlippedScaled(GameView.avatarImage, slotInfo.level,
				176.0f + x, 3.0f + y, 0.86f);
		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		// Names longer than 6 characters are cut and get "..".
		String name = TextRenderer.truncateAtCount(
				slotInfo.label, 6, "..");
		textRenderer.drawText2(String.valueOf(name), 243.0f + x, 23.0f + y, -1,
				0);
		if (slotInfo.kind >= 0) {
			textRenderer.setTextStyle(1, 20, 147, 0, 156, 255);

			switch (GameView.language) {
			case 0:
				textRenderer.drawText2(
						new StringBuilder(String.valueOf(slotInfo.grade))
								.append("점").toString(), 414.0f + x, 21.0f + y,
						-1, 20);
				textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
				// The streak line appears only in the Korean layout and only for a positive count.
				if (slotInfo.count > 0) {
					textRenderer.drawText2(
							new StringBuilder(String.valueOf(slotInfo.count))
									.append("연승중").toString(), 414.0f + x,
							43.0f + y, -1, 20);
				}
				break;
			case 1:
				textRenderer.drawText2(new StringBuilder(
						String.valueOf(slotInfo.grade)).append("Points")
						.toString(), 414.0f + x, 21.0f + y, -1, 20);
				textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
				break;

			}
		}
	};

	/**
	 * Draws one podium entry for hall-of-fame positions 0 to 2: avatar, name, and position number
	 * idx + 1.
	 */
	private void drawTopSlot(int idx, float x, float y) {
		renderer.drawGlyphFlippedScaled(GameView.avatarImage, rankIconIds[idx], x, y,
				0.86f);

		textRenderer.setTextStyle(1, 17, 246, 255, 0, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		textRenderer.drawText2(playerNames[idx], x + 34.0f, y + 74.0f, -1, 20);

		textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			String rankStr = new StringBuilder(String.valueOf(idx + 1))
					.append("위").toString();
			textRenderer.drawText2(rankStr, x + 34.0f, y + 94.0f, -1, 20);
			break;
		case 1:
			rankStr = new StringBuilder(String.valueOf(idx + 1)).toString();
			textRenderer.drawText2(rankStr, x + 34.0f, y + 94.0f, -1, 20);
			break;

		}
	};

	/**
	 * Same walk as hitTestRankList without tier headers: rows are 65 px apart from 149 minus the
	 * offset, and rows above the clip are skipped. Returns a friendRows index or -1.
	 */
	private int hitTestFriendList(float x, float y) {
		if (game.blockPanel.activeAction != -1)
			return -1;
		float rowStartY = 149.0f - friendScroll[0];
		for (int i = 0; i < friendRows.size(); i++) {
			if (rowStartY + 65.0f < 149.0f) {
				rowStartY += 65.0f;
				continue;
			}
			if (rowStartY >= 574.0f)
				break;
			if (MiscUtils.isPointInRect(564.0f, rowStartY,
					MenuScreen.menuFrames.frames[144].width, MenuScreen.menuFrames.frames[144].height, x,
					y))
				return i;
			rowStartY += 65.0f;
		}
		return -1;
	}

	/**
	 * Draws one hall-of-fame list row for position rank (0 to 5). Positions 0, 1 and 2 get medal
	 * glyphs 80, 81 and 82, positions 3 to 5 share 83, and any other value draws no medal.
	 */
	private void drawTopRow(float x, float y, int rank) {
		renderer.drawGlyph(MenuScreen.menuFrames, 144, x, y);
		switch (rank) {
		case 0:
			renderer.drawGlyph(GameView.commonImage, 80, x + 17.0f, y + 3.0f);
			break;
		case 1:
			renderer.drawGlyph(GameView.commonImage, 81, x + 17.0f, y + 3.0f);
			break;
		case 2:
			renderer.drawGlyph(GameView.commonImage, 82, x + 17.0f, y + 3.0f);
			break;
		case 3:
		case 4:
		case 5:
			renderer.drawGlyph(GameView.commonImage, 83, x + 17.0f, y + 3.0f);
			break;
		}

		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

		switch (GameView.language) {
		case 0:
			String rankStr = new StringBuilder(String.valueOf(rank + 1))
					.append("위").toString();
			textRenderer.drawText2(rankStr, x + 122.0f, y + 32.0f, -1, 20);
			renderer.drawGlyphFlippedScaled(GameView.avatarImage, rankIconIds[rank], x
					+ 176.0f, y + 3.0f, 0.86f);
			String displayName = TextRenderer.truncateAtCount(
					playerNames[rank], 6, "..");
			textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
			textRenderer.drawText2(displayName, x + 243.0f, y + 23.0f, -1, 0);
			textRenderer.setTextStyle(1, 20, 147, 0, 156, 255);
			textRenderer.drawText2(
					new StringBuilder(String.valueOf(playerScores[rank]))
							.append("점").toString(), x + 503.0f, y + 32.0f, -1,
					20);
			break;
		case 1:
			rankStr = new StringBuilder(String.valueOf(rank + 1)).toString();
			textRenderer.drawText2(rankStr, x + 122.0f, y + 32.0f, -1, 20);
			renderer.drawGlyphFlippedScaled(GameView.avatarImage, rankIconIds[rank], x
					+ 176.0f, y + 3.0f, 0.86f);
			displayName = TextRenderer.truncateAtCount(
					playerNames[rank], 6, "..");
			textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
			textRenderer.drawText2(displayName, x + 243.0f, y + 23.0f, -1, 0);
			textRenderer.setTextStyle(1, 20, 147, 0, 156, 255);
			textRenderer.drawText2(
					new StringBuilder(String.valueOf(playerScores[rank]))
							.append("points").toString(), x + 503.0f, y + 32.0f,
					-1, 20);

		}
	};

	/**
	 * Touch for the ranking list. State 0 is a press, done is a release, and anything else is a
	 * move. A press inside the list rectangle (x 564 to 1170, y 148 to 575) records the row. A
	 * release fires action 24000 + row only if the same row is still under the finger. A move adds
	 * the drag to the scroll state.
	 */
	private void handleRankListTouch(Actor event) {
		if (event.state == 0) {
			draggingRank = false;
			pressedIndex = -1;
			if (game.blockPanel.activeAction == -1 && event.posX >= 564.0f
					&& 1170.0f > event.posX && event.posY >= 148.0f
					&& event.posY <= 575.0f) {
				pressedIndex = hitTestRankList(event.posX, event.posY);
				if (rankScroll[1] > 0.0f) {
					draggingRank = true;
				}
			}

		} else if (event.done) {
			if (pressedIndex >= 0) {
				if (pressedIndex == hitTestRankList(event.posX, event.posY)) {
					game.blockPanel.requestAction(pressedIndex + 24000);
				}
			}
		} else if (draggingRank) {
			// event.speed - event.posY is used as the drag distance. At 5 or more the press is
			// cancelled, so a drag never counts as a tap. For example, speed 300 and posY 288 give
			// 12, which cancels the press and adds 12 / 1.5 = 8 to rankScroll[2].
			if (Math.abs(event.speed - event.posY) >= 5.0f) {
				pressedIndex = -1;
			}
			if (pressedIndex == -1) {
				rankScroll[2] = rankScroll[2] + (event.speed - event.posY) / 1.5f;
				rankScroll[3] = 0.0f;
			}

		}
	}

	/**
	 * Walks rankEntries newest first, like drawHistoryTab. It returns i + 1000 for the replay
	 * button and i + 2000 for the share button (share only in a guild), then i for the row itself.
	 * After handleHistoryListTouch adds 26000, the button codes become 27000 + i and 28000 + i,
	 * the same ids drawReplayEntry uses. For example, the replay button of entry 3 gives 1003,
	 * then 27003.
	 */
	private int hitTestHistoryList(float x, float y) {
		if (game.blockPanel.activeAction != -1)
			return -1;
		float rowStartY = 149.0f - historyScroll[0];
		for (int i = rankEntries.size() - 1; i >= 0; i--) {
			// Rows above the clip, and rows whose userId is not positive, only advance y; they are
			// never hit.
			if (!(rowStartY + 65.0f < 149.0f)
					&& rankEntries.get(i).userId > 0L) {
				if (rowStartY < 574.0f) {
					if (MiscUtils.isPointInRect(
							484.0f + 564.0f, 9.0f + rowStartY,
							MenuScreen.menuFrames.frames[157].width, MenuScreen.menuFrames.frames[157].height, x,
							y))
						return i + 1000;
					if (GameView.myGuild.id > 0L
							&& MiscUtils.isPointInRect(
									394.0f + 564.0f, 9.0f + rowStartY,
									MenuScreen.menuFrames.frames[157].width, MenuScreen.menuFrames.frames[157].height,
									x, y))
						return i + 2000;
					if (MiscUtils.isPointInRect(564.0f, rowStartY,
							MenuScreen.menuFrames.frames[144].width, MenuScreen.menuFrames.frames[144].height, x,
							y))
						return i;
					rowStartY += 65.0f;
				} else
					break;

			} else
				rowStartY += 65.0f;
		}
		return -1;
	}

	/**
	 * Touch for the friend list, with the same press, release and drag rules as the ranking list;
	 * a tap fires action 25000 + row.
	 */
	private void handleFriendListTouch(Actor event) {
		if (event.state == 0) {
			draggingFriend = false;
			pressedIndex = -1;
			if (game.blockPanel.activeAction == -1 && event.posX >= 564.0f
					&& 1170.0f > event.posX && event.posY >= 148.0f
					&& event.posY <= 575.0f) {
				pressedIndex = hitTestFriendList(event.posX, event.posY);
				if (friendScroll[1] > 0.0f) {
					draggingFriend = true;
				}
			}

		} else if (event.done) {
			if (pressedIndex >= 0) {
				if (pressedIndex == hitTestFriendList(event.posX, event.posY)) {
					game.blockPanel.requestAction(pressedIndex + 25000);
				}
			}
		} else if (draggingFriend) {
			if (Math.abs(event.speed - event.posY) >= 5.0f) {
				pressedIndex = -1;
			}
			if (pressedIndex == -1) {
				friendScroll[2] = friendScroll[2] + (event.speed - event.posY) / 1.5f;
				friendScroll[3] = 0.0f;
			}

		}
	}

	/**
	 * Touch for the battle record, with the same rules. pressedIndex here is hitTestHistoryList's
	 * code, so a tap fires 26000 plus that code: a row index, or 1000 or 2000 above it for the
	 * buttons.
	 */
	private void handleHistoryListTouch(Actor event) {
		if (event.state == 0) {

			draggingHistory = false;
			pressedIndex = -1;
			// As with the rank and friend lists, both x and y are bounded to the visible
			// list area before hitTestHistoryList is consulted.
			if (game.blockPanel.activeAction == -1 && event.posX >= 564.0f
					&& 1170.0f > event.posX && event.posY >= 148.0f
					&& event.posY <= 575.0f) {
				pressedIndex = hitTestHistoryList(event.posX, event.posY);
				if (historyScroll[1] > 0.0f) {
					draggingHistory = true;
				}
			}

		} else if (event.done) {
			if (pressedIndex >= 0) {
				if (pressedIndex == hitTestHistoryList(event.posX, event.posY)) {
					game.blockPanel.requestAction(pressedIndex + 26000);
				}
			}
		} else if (draggingHistory) {
			if (Math.abs(event.speed - event.posY) >= 5.0f) {
				pressedIndex = -1;
			}
			if (pressedIndex == -1) {
				historyScroll[2] = historyScroll[2]
						+ (event.speed - event.posY) / 1.5f;
				historyScroll[3] = 0.0f;
			}

		}
	}

	/**
	 * Home tab. The left side shows the player's position, name, title, tier icon, streak badge
	 * and six-slot formation. The search button carries a countdown and the re-search button a
	 * cost. The right side shows either the opponent in BattleManager.decks[1] or the no-result
	 * message. The vs animation is drawn last, over the rest.
	 */
	private void drawHomeTab() {
		renderer.drawGlyph(imageSheet, 3, 0.0f, 153.0f);
		renderer.drawGlyph(GameView.commonImage, 77, 920.0f, 137.0f);
		textRenderer.setTextStyle(1, 18, 0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			textRenderer.drawText2("승리시 20점", 955.0f, 144.0f, -1, 0);
			renderer.drawGlyph(GameView.commonImage, 77, 920.0f, 166.0f);

			// The streak bonus comes from winStreakBonus with saveData.burnTime, the same value
			// the streak badge below shows.
			textRenderer.drawText2("연승 보너스 $07+"
					+ winStreakBonus(GameView.saveData.burnTime), 955.0f,
					173.0f, -1, 0);
			break;
		case 1:
			textRenderer.drawText2("20 in case of victory.", 955.0f, 144.0f, -1,
					0);
			renderer.drawGlyph(GameView.commonImage, 77, 920.0f, 166.0f);
			textRenderer.drawText2("Win streak Bonus$07+"
					+ winStreakBonus(GameView.saveData.burnTime), 955.0f,
					173.0f, -1, 0);
		}
		renderer.drawGlyph(imageSheet, 23, 534.0f, 151.0f);
		game.blockPanel.drawButton(imageSheet, 8, 84.0f, 479.0f, 209, 0);
		renderer.drawGlyph(imageSheet, 5, 252.0f, 484.0f);
		// Glyph 4 is rotated by spinAngle about its own centre (half its width and height).
		renderer.drawGlyphCentered(
				imageSheet,
				4,
				257.0f,
				487.0f,
				imageSheet.frames[4].width / 2,
				imageSheet.frames[4].height / 2,
				spinAngle);
		// When lastHitTime has passed, the button reads as searching; otherwise it shows the time
		// left until lastHitTime.
		if (GameView.saveData.lastHitTime < GameView.serverTime) {
			textRenderer.setTextStyle(1, 17, 255, 198, 0, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			String timeStr = MiscUtils
					.formatDurationFull(GameView.saveData.lastHitTime - GameView.serverTime);
			switch (GameView.language) {
			case 0:
				textRenderer.drawText2("검색 중", 297.0f, 493.0f, -1, 0);
				break;
			case 1:
				textRenderer.drawText2("Searching", 297.0f, 493.0f, -1, 0);
				break;
			default:
				break;
			}
		} else {
			textRenderer.setTextStyle(1, 16, 255, 198, 0, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			String timeStr = MiscUtils
					.formatDurationFull(GameView.saveData.lastHitTime - GameView.serverTime);
			switch (GameView.language) {
			case 0:
				textRenderer.drawText2("남은시간 $01" + timeStr, 297.0f, 493.0f,
						-1, 0);
				break;
			case 1:
				textRenderer.drawText2("Re-search $01" + timeStr, 292.0f,
						493.0f, -1, 0);
				break;
			default:
				break;
			}
		}
		game.blockPanel.drawButton(imageSheet, 6, 448.0f, 481.0f,
				211, 0);
		// scale_num is a running x offset measured back from the button's centre. It starts at
		// half of the combined width of label, gap, icon and "50", times buttonScale, so the group
		// is centred. It is then reduced by each element's width so the next element starts to its
		// right.
		float scale_num;
		if (unavailable) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				// The label is placed by MenuScreen.buttonX, buttonY, buttonWidth, buttonHeight
				// and buttonScale as they stand after the drawButton call for id 211.
				textRenderer.drawTextScaled("사용 불가", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f + 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f + 2.0f, 20, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
				break;
			case 1:
				textRenderer.drawTextScaled("Unavailable", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f + 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f + 2.0f, 20, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
				break;
			}
		} else if (BattleManager.fieldBudget > 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled("남은 재 검색: " + BattleManager.fieldBudget + "회", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f + 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
				break;
			case 1:
				textRenderer.drawTextScaled("Avilable Attack: " + BattleManager.fieldBudget, MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f + 2.0f,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
				break;
			}
		} else {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				scale_num = (TextRenderer.measureWidth("재검색", -1.0f)/2.0f + 4.0f + this.imageSheet.frames[6].width/2 + TextRenderer.measureWidth("50", -1.0f)/2.0f)/2.0f * MenuScreen.buttonScale;
				textRenderer.drawTextScaled("재검색", MenuScreen.buttonX + this.imageSheet.frames[6].width/2 - scale_num, MenuScreen.buttonY + 14.0f * MenuScreen.buttonScale, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
				scale_num = scale_num - (TextRenderer.measureWidth("재검색", -1.0f) + 25.0f) * MenuScreen.buttonScale;
				break;
			case 1:
				scale_num = (TextRenderer.measureWidth("Re-search", -1.0f)/2.0f + 4.0f + this.imageSheet.frames[6].width/2 + TextRenderer.measureWidth("50", -1.0f)/2.0f)/2.0f * MenuScreen.buttonScale;
				textRenderer.drawTextScaled("Re-search", MenuScreen.buttonX + this.imageSheet.frames[6].width/2 - scale_num, MenuScreen.buttonY + 14.0f * MenuScreen.buttonScale, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
				scale_num = scale_num - (TextRenderer.measureWidth("Re-search", -1.0f) + 25.0f) * MenuScreen.buttonScale;
				break;
			default:
				scale_num = 0.0f;
				break;
			}
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, MenuScreen.buttonX + this.imageSheet.frames[6].width/2 - scale_num, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, MenuScreen.buttonScale * 0.4f);
			scale_num = scale_num - (GameView.commonImage.frames[19].width * 0.4f - 12.0f) * MenuScreen.buttonScale;

			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled("50", MenuScreen.buttonX + (this.imageSheet.frames[6].width/2 - scale_num) * MenuScreen.buttonScale, MenuScreen.buttonY + 14.0f * MenuScreen.buttonScale, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
		}
		textRenderer.setTextStyle(1, 20, 0, 255, 222, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		switch (GameView.language) {
		case 0:

			// rank -1 means unranked; any other value is printed as a position.
			if (GameView.saveData.rank == -1)
				textRenderer.drawText2("순위 없음", 129.0f, 406.0f, -1, 10);
			else
				textRenderer.drawText2(
						new StringBuilder(String.valueOf(GameView.saveData.rank))
								.append("위").toString(), 129.0f,
						406.0f, -1, 10);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawText2(String.valueOf(GameView.saveData.name)+" $20[나]", 145.0f, 406.0f, -1, 0);
			break;
		case 1:
			if (GameView.saveData.rank == -1)
				textRenderer.drawText2("No ranking", 129.0f, 406.0f, -1, 10);
			else
				textRenderer.drawText2(String.valueOf(GameView.saveData.rank), 129.0f,
						406.0f, -1, 10);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawText2(String.valueOf(GameView.saveData.name)+" $20[Me]", 145.0f, 406.0f, -1, 0);
		}
		textRenderer.setTextStyle(1, 17, 0, 255, 102, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		textRenderer.drawText2(GameView.saveData.title, 145.0f, 429.0f, -1, 0);
		// The icon index is computed for any rank but drawn only for rank 0 or above;
		// rankToIconIndex gives 29 for ranks below 1.
		int rankIcon = rankToIconIndex(GameView.saveData.rank) + 80;
		if (GameView.saveData.rank >= 0) {
			renderer.drawGlyph(GameView.commonImage, rankIcon,
					330 - GameView.commonImage.frames[rankIcon].width / 2,
					425 - GameView.commonImage.frames[rankIcon].height / 2);
		}
		// Streaks of 100 or more use the badge scaled to 0.9 and a fixed-width number further
		// right; shorter streaks use the plain badge.
		if (GameView.saveData.burnTime > 0) {
			if (GameView.saveData.burnTime >= 100) {
				renderer.drawGlyphTintedScaled(GameView.commonImage, 78,
						515.0f, 410.0f, 0.9f);
				renderer.drawNumberFixed(
						521.0f, 417.0f,
						GameView.saveData.burnTime, MenuScreen.menuFrames, -1, 0, 10, 49,
						0.9f, 0.9f);
			} else {
				renderer.drawGlyph(GameView.commonImage, 78, 495.0f,
						410.0f);
				renderer.drawNumberInt(501.0f,
						413.0f, GameView.saveData.burnTime, MenuScreen.menuFrames,
						-1, 0, 10, 49);
			}
		}
		game.drawBadge(GameView.saveData.splashRadius, 363.0f, 405.0f, 1.0f,
				GameView.saveData.friendCounter);
		// Staggered formation grid, i being the column (0 to 2) and j the row (0 to 1). Each
		// column is 140 px apart, and the second row is shifted 66 px right and 104 px down: i =
		// 1, j = 1 gives (274, 268). buffLevels holds an index into saveData.items, or -1 for an
		// empty cell.
		int i, j;
		for (i = 0; i < 3; i++) {
			for (j = 0; j < 2; j++) {
				float cx = (i * 140 + 68 + j * 66);
				float cy = (j * 104 + 164);
				if (GameView.saveData.buffLevels[i][j] != -1) {
					if (GameView.saveData.items.size() > 0) {
						game.battlePanel.drawUnitCard(
								GameView.saveData.items.get(GameView.saveData.buffLevels[i][j]), cx,
								cy, 0.81f, -100,
								false, -1);
						game.shopPanel.drawGridIcons(
								1,
								i + j * 3,
								GameView.saveData.protectedStats, cx - 21.0f,
								cy - 1.0f, 1.0f);
					}
				}
			}
		}

		// With no search result, the countdown message takes the place of the whole opponent
		// panel.
		if (noSearchResult) {
			textRenderer.setTextStyle(1, 18, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			String timeStr = MiscUtils
					.formatDurationFull(GameView.saveData.lastHitTime - GameView.serverTime);
			switch (GameView.language) {
			case 0:
				textRenderer.drawText2("검색된 상대가 없습니다. "+timeStr+"후 자동으로 재검색합니다.", 905.0f, 406.0f,
						-1, 20);
				break;
			case 1:
				textRenderer.drawText2("No search results found. Re-search automatically starts in "+timeStr, 905.0f, 406.0f,
						-1, 20);
				break;
			default:
				break;
			}
		} else {
			textRenderer.setTextStyle(1, 20, 0, 255, 222, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				if (BattleManager.decks[1].rank == -1)
					textRenderer.drawText2("순위 없음", 1011.0f, 240.0f, -1, 10);
				else
					textRenderer.drawText2(
							new StringBuilder(String
									.valueOf(BattleManager.decks[1].rank)).append("위 ")
									.toString(), 1011.0f, 240.0f, -1, 10);
				break;
			case 1:
				if (BattleManager.decks[1].rank == -1)
					textRenderer.drawText2("No ranking", 1011.0f, 240.0f, -1, 10);
				else
					textRenderer.drawText2(
							String.valueOf(BattleManager.decks[1].rank),
							1011.0f, 240.0f, -1, 10);
				break;
			}
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawText2(
					new StringBuilder(String.valueOf(
							BattleManager.decks[1].name)).toString(),
					1026.0f, 240.0f, -1, 0);
			textRenderer.setTextStyle(1, 17, 0, 255, 102, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawText2(BattleManager.decks[1].guildName, 1026.0f,
					263.0f, -1, 0);
			rankIcon = rankToIconIndex(BattleManager.decks[1].rank) + 80;
			if (BattleManager.decks[1].rank >= 0) {
				renderer.drawGlyph(GameView.commonImage, rankIcon,
						857 - GameView.commonImage.frames[rankIcon].width / 2,
						258 - GameView.commonImage.frames[rankIcon].height / 2);
			}
			if (BattleManager.decks[1].winningCount > 0) {
				if (BattleManager.decks[1].winningCount >= 100) {
					renderer.drawGlyphTintedScaled(GameView.commonImage, 78,
							639.0f, 222.0f, 0.9f);
					renderer.drawNumberFixed(
							643.0f, 229.0f,
							BattleManager.decks[1].winningCount, MenuScreen.menuFrames, -1, 0, 10, 49,
							0.9f, 0.9f);
				} else {
					renderer.drawGlyph(GameView.commonImage, 78, 619.0f,
							222.0f);
					renderer.drawNumberInt(623.0f,
							225.0f, BattleManager.decks[1].winningCount, MenuScreen.menuFrames,
							-1, 0, 10, 49);
				}
			}
			game.drawBadge(BattleManager.decks[1].profileNum, 758.0f, 215.0f,
					1.0f, BattleManager.decks[1].followMe);
			// Opponent slot i sits at column i % 3 and row i / 3 with the same stagger: i = 4
			// gives (873, 395). A negative unitId leaves the cell empty.
			for (i = 0; i < 6; i++) {
				if (BattleManager.decks[1].slots[i].unitId >= 0) {
					float cx = (i % 3) * 140 + 667 + ((i / 3) * 66);
					float cy = (i / 3) * 104 + 291;
					game.battlePanel.drawUnitCard(
							BattleManager.decks[1].slots[i],
							cx,
							cy, 0.81f, -100, false, -1);
					game.shopPanel.drawFusedGrid(
							BattleManager.decks[1].slots[i],
							BattleManager.decks[1].runes,
							cx - 21.0f, cy - 1.0f, 1.0f);
				}
			}
		}
		renderer.drawSprite(vsSprite, 0.0f, 0.0f, tickCounter);
	};

	/**
	 * Ranking tab. The left panel shows the player's own summary card and either the player's
	 * formation or the selected row's slots. The right panel is a list clipped to the viewport
	 * (563, 148, 588, 427), with tier headers, a highlight on the selected row, and a scrollbar
	 * drawn after the clip is reset.
	 */
	private void drawRankTab() {
		float hlX = -999.0f;
		float hlY = -999.0f;
		renderer.drawGlyph(imageSheet, 10, 66.0f, 149.0f);
		if (GameView.saveData.rank >= 0) {
			int rankGlyph2 = rankToIconIndex(GameView.saveData.rank) + 80;
			renderer.drawGlyph(GameView.commonImage, rankGlyph2, 113
					- GameView.commonImage.frames[rankGlyph2].width / 2, 177
					- GameView.commonImage.frames[rankGlyph2].height / 2);
		}
		textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
		switch (GameView.language) {
		case 0:
			if (GameView.saveData.rank < 0)
				textRenderer.drawText2("순위없음", 158.0f, 182.0f, -1, 20);
			else
				textRenderer.drawText2(
						new StringBuilder(String.valueOf(GameView.saveData.rank))
								.append("위").toString(), 188.0f, 182.0f,
						-1, 20);
			renderer.drawGlyphFlippedScaled(GameView.avatarImage, GameView.saveData.splashRadius,
					241.0f, 152.0f, 0.86f);
			textRenderer.setTextStyle(1, 20, 0, 107, 163, 255);
			textRenderer.drawText2(String.valueOf(GameView.saveData.name),
					307.0f, 172.0f, -1, 0);
			if (GameView.saveData.rank >= 0) {
				textRenderer.setTextStyle(1, 20, 147, 0, 156, 255);
				textRenderer.drawText2(
						new StringBuilder(String.valueOf(GameView.saveData.score))
								.append("점").toString(), 482.0f, 170.0f,
						-1, 20);
			}
			textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
			if (GameView.saveData.burnTime > 0) {
				textRenderer.drawText2(
						new StringBuilder(String.valueOf(GameView.saveData.burnTime))
								.append("연승중").toString(), 482.0f, 192.0f,
						-1, 20);
			}
			break;
		case 1:
			if (GameView.saveData.rank < 0)
				textRenderer.drawText2("No ranking", 158.0f, 182.0f, -1, 20);
			else
				textRenderer.drawText2(String.valueOf(GameView.saveData.rank),
						188.0f, 182.0f, -1, 20);
			renderer.drawGlyphFlippedScaled(GameView.avatarImage, GameView.saveData.splashRadius,
					241.0f, 152.0f, 0.86f);
			textRenderer.setTextStyle(1, 20, 0, 107, 163, 255);
			textRenderer.drawText2(String.valueOf(GameView.saveData.name),
					307.0f, 172.0f, -1, 0);
			if (GameView.saveData.rank >= 0) {
				textRenderer.setTextStyle(1, 20, 147, 0, 156, 255);
				textRenderer.drawText2(
						new StringBuilder(String.valueOf(GameView.saveData.score))
								.append("points").toString(), 482.0f, 170.0f,
						-1, 20);
			}
			textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
		}
		if (selectedRank == -1) {
			// Blend (GL_ONE, GL_ONE) makes the highlight glyph additive; (GL_ONE,
			// GL_ONE_MINUS_SRC_ALPHA) restores the usual blend for later draws.
			GLES11.glBlendFunc(1, 1);
			renderer.drawGlyphAltSized(MenuScreen.menuFrames, 159,
					67.0f, 133.0f, 3.91f, 1.0f);
			GLES11.glBlendFunc(1, 771);
		}
		// slots[i].unitId gates each cell. When the own entry is selected, the card itself still
		// comes from saveData.items through buffLevels[i % 3][i / 3], the same mapping selectRank
		// uses to fill slots.
		for (int i = 0; i < 6; i++) {
			if (slots[i].unitId >= 0) {
				float cx = ((i % 3) * 140 + 73 + ((i / 3) * 66));
				float cy = ((i / 3) * 104 + 246);
				if (selectedRank == -1) {
					if (GameView.saveData.buffLevels[(i % 3)][(i / 3)] != -1) {
						if (GameView.saveData.items.size() > 0) {
							game.battlePanel.drawUnitCard(
									GameView.saveData.items.get(GameView.saveData.buffLevels[(i % 3)][(i / 3)]),
									cx,
									cy, 0.81f, -100, false, -1);
							game.shopPanel.drawGridIcons(1, i,
									GameView.saveData.protectedStats, (cx - 19.0f), (cy - 1.0f),
									1.0f);
						}
					}
				} else {
					game.battlePanel.drawUnitCard(slots[i], cx, cy, 0.81f,
							-100, false, -1);
					drawFormation(slots[i], cx - 19.0f, cy - 1.0f, 1.0f, i);
				}
			}
		}
		renderer.drawGlyph(MenuScreen.menuFrames, 0, 97.0f, 495.0f);
		textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
		if (selectedRank == -1) {
			textRenderer.drawText2(String.valueOf(GameView.saveData.name), 296.0f,
					515.0f, -1, 20);
		} else {
			textRenderer.drawText2(
					String.valueOf(rankRows.get(selectedRank).label),
					296.0f, 515.0f, -1, 20);
		}
		float listY = 149.0f - rankScroll[0];
		renderer.setViewport(563, 148, 588, 427);
		int rankGlyphIdx = 0;
		for (int i = 0; i < rankRows.size(); i++) {
			if (i == RANK_TIER_LIMITS[rankGlyphIdx]) {
				// A header is drawn only when its 23 px band lies inside the list. It adds 23 px
				// in every case, so row positions match hitTestRankList and the max scroll in
				// update.
				if (!(23.0f + listY < 149.0f) && !(listY >= 509.0f)) {
					textRenderer.setTextStyle(2, 18, 255, 224, 98, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawText2(
							TIER_LABELS[GameView.language][rankGlyphIdx],
							583.0f + 564.0f, 2.0f + listY, -1, 10);
				}
				listY += 23.0f;
				rankGlyphIdx++;
			}
			if (65.0f + listY < 149.0f) {
				listY += 65.0f;
				continue;
			}
			if (listY >= 574.0f)
				break;
			if (i == selectedRank) {
				hlY = listY;
				hlX = 564.0f;
			}
			drawRankRow(564.0f, listY, i, false);
			listY += 65.0f;
		}
		// hlX and hlY start at -999, so the highlight is drawn only when the selected row was
		// visible in this frame.
		if (hlX >= 0.0f && hlY >= 0.0f) {
			GLES11.glBlendFunc(1, 1);
			renderer.drawGlyphAltSized(MenuScreen.menuFrames, 159,
					1.0f + hlX, hlY - 15.0f, 4.72f, 1.0f);
			GLES11.glBlendFunc(1, 771);
		}
		// The projection is reset before the scrollbar so the bar at x 1163 is not clipped by the
		// list viewport.
		renderer.resetProjection();
		if (rankScroll[1] > 0.0f) {
			renderer.setVertexColor(0.0f, 0.0f, 0.0f, 1.0f);
			renderer.drawRect(1163.0f, 149.0f, 2.0f, 425.0f);
			// The thumb is 53 px tall and travels 372 px (425 - 53). An offset of 100 with a max
			// of 400 puts its top at 149 + 93 = 242.
			float scrollBarY = 149.0f + 372.0f * rankScroll[0]
					/ rankScroll[1];
			renderer.setVertexColor(0.7647059f,
					0.9254902f, 0.0f, 1.0f);
			renderer.drawRect(1163.0f, scrollBarY, 2.0f, 53.0f);
		}
	}

	/**
	 * True if any of the six slots holds a unit. It gates the friend-tab button 351: dimmed when
	 * drawn without units, and not registered for touch.
	 */
	private boolean hasFilledSlot() {
		boolean hasSlot = false;
		for (int i = 0; i < 6; i++) {
			if (slots[i].unitId >= 0) {
				hasSlot = true;
				break;
			}
		}
		return hasSlot;
	}

	/**
	 * Friend tab. It follows drawRankTab without tier headers, and when a friend row is selected
	 * it adds button 351, which onButton turns into a request with that friend's id.
	 */
	private void drawFriendTab() {
		float hlX = -999.0f;
		float hlY = -999.0f;
		renderer.drawGlyph(imageSheet, 10, 66.0f, 149.0f);
		if (GameView.saveData.rank >= 0) {
			int rankGlyph = rankToIconIndex(GameView.saveData.rank) + 80;
			renderer.drawGlyph(GameView.commonImage, rankGlyph, 113
					- GameView.commonImage.frames[rankGlyph].width / 2, 177
					- GameView.commonImage.frames[rankGlyph].height / 2);
		}
		textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
		switch (GameView.language) {
		case 0:
			if (GameView.saveData.rank < 0)
				textRenderer.drawText2("순위없음", 158.0f, 182.0f, -1, 20);
			else
				textRenderer.drawText2(
						new StringBuilder(String.valueOf(GameView.saveData.rank))
								.append("위").toString(), 188.0f, 182.0f,
						-1, 20);
			renderer.drawGlyphFlippedScaled(GameView.avatarImage, GameView.saveData.splashRadius,
					241.0f, 152.0f, 0.86f);
			textRenderer.setTextStyle(1, 20, 0, 107, 163, 255);
			textRenderer.drawText2(String.valueOf(GameView.saveData.name),
					307.0f, 172.0f, -1, 0);
			if (GameView.saveData.rank >= 0) {
				textRenderer.setTextStyle(1, 20, 147, 0, 156, 255);
				textRenderer.drawText2(
						new StringBuilder(String.valueOf(GameView.saveData.score))
								.append("점").toString(), 482.0f, 170.0f,
						-1, 20);
			}
			textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
			if (GameView.saveData.burnTime > 0) {
				textRenderer.drawText2(
						new StringBuilder(String.valueOf(GameView.saveData.burnTime))
								.append("연승중").toString(), 482.0f, 192.0f,
						-1, 20);
			}
			break;
		case 1:
			if (GameView.saveData.rank < 0)
				textRenderer.drawText2("No ranking", 158.0f, 182.0f, -1, 20);
			else
				textRenderer.drawText2(String.valueOf(GameView.saveData.rank),
						188.0f, 182.0f, -1, 20);
			renderer.drawGlyphFlippedScaled(GameView.avatarImage, GameView.saveData.splashRadius,
					241.0f, 152.0f, 0.86f);
			textRenderer.setTextStyle(1, 20, 0, 107, 163, 255);
			textRenderer.drawText2(String.valueOf(GameView.saveData.name),
					307.0f, 172.0f, -1, 0);
			if (GameView.saveData.rank >= 0) {
				textRenderer.setTextStyle(1, 20, 147, 0, 156, 255);
				textRenderer.drawText2(
						new StringBuilder(String.valueOf(GameView.saveData.score))
								.append("points").toString(), 482.0f, 170.0f,
						-1, 20);
			}
			textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
		}
		if (selectedFriend == -1) {
			GLES11.glBlendFunc(1, 1);
			renderer.drawGlyphAltSized(MenuScreen.menuFrames, 159,
					67.0f, 133.0f, 3.91f, 1.0f);
			GLES11.glBlendFunc(1, 771);
		}
		for (int i = 0; i < 6; i++) {
			if (slots[i].unitId >= 0) {
				float cx = ((i % 3) * 140 + 73 + ((i / 3) * 66));
				float cy = ((i / 3) * 104 + 246);
				if (selectedFriend == -1) {
					if (GameView.saveData.buffLevels[(i % 3)][(i / 3)] != -1) {
						if (GameView.saveData.items.size() > 0) {
							game.battlePanel.drawUnitCard(
									GameView.saveData.items.get(GameView.saveData.buffLevels[(i % 3)][(i / 3)]),
									cx,
									cy, 0.81f, -100, false, -1);
							game.shopPanel.drawGridIcons(1, i,
									GameView.saveData.protectedStats, (cx - 19.0f), (cy - 1.0f),
									1.0f);
						}
					}
				} else {
					game.battlePanel.drawUnitCard(slots[i], cx, cy, 0.81f,
							-100, false, -1);
					drawFormation(slots[i], cx - 19.0f, cy - 1.0f, 1.0f, i);
				}
			}
		}
		renderer.drawGlyph(MenuScreen.menuFrames, 0, 97.0f, 495.0f);
		textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
		if (selectedFriend == -1) {
			textRenderer.drawText2(GameView.saveData.name, 112.0f, 503.0f, -1, 0);
		} else {
			textRenderer.drawText2(
					friendRows.get(selectedFriend).label, 112.0f, 503.0f, -1,
					0);
		}
		if (selectedFriend >= 0) {
			boolean hasFilled = hasFilledSlot();
			if (!hasFilled)
				com.landetix.render.TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
			game.blockPanel.drawButton(imageSheet, 22, 312.0f,
					469.0f, 351, 0);
			if (!hasFilled)
				com.landetix.render.TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
		// Rows are 65 px apart starting at 149 minus the offset, the same spacing
		// hitTestFriendList assumes.
		float listY = 149.0f - friendScroll[0];
		renderer.setViewport(563, 148, 588, 427);
		for (int i = 0; i < friendRows.size(); i++) {
			if (65.0f + listY < 149.0f) {
				listY += 65.0f;
				continue;
			}
			if (listY >= 574.0f)
				break;
			if (i == selectedFriend) {
				hlY = listY;
				hlX = 564.0f;
			}
			drawRankRow(564.0f, listY, i, true);
			listY += 65.0f;
		}

		if (hlX >= 0.0f && hlY >= 0.0f) {
			GLES11.glBlendFunc(1, 1);
			renderer.drawGlyphAltSized(MenuScreen.menuFrames, 159,
					1.0f + hlX, hlY - 15.0f, 4.72f, 1.0f);
			GLES11.glBlendFunc(1, 771);
		}
		renderer.resetProjection();
		if (friendScroll[1] > 0.0f) {
			renderer.setVertexColor(0.0f, 0.0f, 0.0f, 1.0f);
			renderer.drawRect(1163.0f, 149.0f, 2.0f, 425.0f);
			float scrollBarY = 149.0f + 372.0f * friendScroll[0]
					/ friendScroll[1];
			renderer.setVertexColor(0.7647059f,
					0.9254902f, 0.0f, 1.0f);
			renderer.drawRect(1163.0f, scrollBarY, 2.0f, 53.0f);
		}
	};

	/**
	 * Battle-record tab: notes on the left and, on the right, the clipped list of rankEntries
	 * drawn from the last element back, so the newest entry is on top, with the selected entry
	 * highlighted and a scrollbar.
	 */
	private void drawHistoryTab() {
		textRenderer.setTextStyle(1, 17, 203, 203, 203, 255);
		switch (GameView.language) {
		case 0:
			textRenderer.drawText2("* 상대의 배치는 전투 당시 상대의 배치상태입니다.", 103.0f,
					154.0f, -1, 0);
			renderer.drawGlyph(imageSheet, 17, 101.0f, 178.0f);
			textRenderer.drawText2("* 방어전투 재생시의 내 히어로 배치는 상대가 나를 최초 $n   검색했을 당시의 배치입니다.", 103.0f, 189.0f,
					-1, 0);
			renderer.drawGlyph(imageSheet, 17, 101.0f, 234.0f);
			textRenderer.setTextStyle(1, 17, 255, 135, 135, 255);
			textRenderer.drawText2("* 혹시 공격은 받았는데 아무런 기록이 없으신가요?$n 이 기기에 연결된 다른 계정에게 오는 메세지 입니다.", 103.0f, 247.0f,
					-1, 0);
			break;
		case 1:
			textRenderer.drawText2("* The opponent's formation matches the one $nthat was used in previous battle",
					103.0f, 154.0f, -1, 0);
			renderer.drawGlyph(imageSheet, 17, 101.0f, 198.0f);
			textRenderer.drawText2("* Your hero formation during defensive battle matches $n the opponent's initial search result of your formation.",
					103.0f, 209.0f, -1, 0);
			renderer.drawGlyph(imageSheet, 17, 101.0f, 254.0f);
			textRenderer.setTextStyle(1, 17, 255, 135, 135, 255);
			textRenderer.drawText2("* Is there no record even if you were attacked by someone? $n That message has been delivered to other devices connected$nto this account.",
					103.0f, 267.0f, -1, 0);
		}
		float hlX = -999.0f;
		float hlY = -999.0f;
		float listY = 149.0f - historyScroll[0];
		renderer.setViewport(563, 148, 588, 427);
		// Iterating from the end must match hitTestHistoryList, which walks in the same order.
		for (int i = rankEntries.size() - 1; i >= 0; i--) {
			if (65.0f + listY < 149.0f) {
				listY += 65.0f;
				continue;
			}
			if (listY >= 574.0f)
				break;
			if (i == selectedHistory) {
				hlY = listY;
				hlX = 564.0f;
			}
			if (rankEntries != null)
				drawReplayEntry(564.0f, listY, i);
			listY += 65.0f;
		}
		if (hlX >= 0.0f && hlY >= 0.0f) {
			GLES11.glBlendFunc(1, 1);
			renderer.drawGlyphAltSized(MenuScreen.menuFrames, 159,
					1.0f + hlX, hlY - 15.0f, 4.72f, 1.0f);
			GLES11.glBlendFunc(1, 771);
		}
		renderer.resetProjection();
		if (historyScroll[1] > 0.0f) {
			renderer.setVertexColor(0.0f, 0.0f, 0.0f, 1.0f);
			renderer.drawRect(1163.0f, 149.0f, 2.0f, 425.0f);
			float scrollBarY = 149.0f + 372.0f * historyScroll[0]
					/ historyScroll[1];
			renderer.setVertexColor(0.7647059f,
					0.9254902f, 0.0f, 1.0f);
			renderer.drawRect(1163.0f, scrollBarY, 2.0f, 53.0f);
		}

	}

	/**
	 * Hall of fame. With no seasons (fieldCount 0 or less) it shows a centred message. Otherwise
	 * it shows a podium for positions 0 to 2, the season number with previous and next buttons 215
	 * and 216, and up to six list rows.
	 */
	private void drawHallOfFame() {
		if (BattleManager.fieldCount <= 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawText2("지난 시즌 정보가 없습니다.", (GameScene.activity.renderWidth / 2),
						(GameScene.activity.renderHeight / 2), -1, 20);
				break;
			case 1:
				textRenderer.drawText2("No previous season record found.", (GameScene.activity.renderWidth / 2),
						(GameScene.activity.renderHeight / 2), -1, 20);
				break;
			default:
				break;
			}
		} else {
			renderer.drawGlyphFlippedScaled(imageSheet, 16, 88.0f,
					218.0f, 0.69f);
			renderer.drawGlyphFlippedScaled(imageSheet, 16, 374.0f,
					218.0f, 0.69f);
			renderer.drawGlyph(imageSheet, 16, 200.0f, 168.0f);
			drawTopSlot(0, 280.0f, 205.0f); // slot index 0 = 1st rank
			drawTopSlot(1, 128.0f, 227.0f); // slot index 1 = 2nd rank
			drawTopSlot(2, 417.0f, 227.0f); // slot index 2 = 3rd rank
			renderer.drawGlyphAltSized(MenuScreen.menuFrames, 145,
					105.0f, 336.0f, 11.68f, 1.0f);
			textRenderer.setTextStyle(1, 42, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawText2("시즌" + (seasonIndex + 1), 313.0f,
						388.0f, -1, 20);
				game.blockPanel.drawButton(MenuScreen.menuFrames, 160, 163.0f,
						356.0f, 215, 0);
				game.blockPanel.drawButton(MenuScreen.menuFrames, 161, 412.0f,
						356.0f, 216, 0);
				textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				textRenderer.drawText2(
						"지난 시즌 종료직전까지 $06상위 6명$01의 기록입니다.$n당신도 명예의 전당에 이름을 남기세요.", 129.0f,
						460.0f, -1, 0);
				break;
			case 1:
				textRenderer.drawText2("season" + (seasonIndex + 1), 313.0f,
						388.0f, -1, 20);
				game.blockPanel.drawButton(MenuScreen.menuFrames, 160, 163.0f,
						356.0f, 215, 0);
				game.blockPanel.drawButton(MenuScreen.menuFrames, 161, 412.0f,
						356.0f, 216, 0);
				textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				textRenderer.drawText2("Here are the $06TOP 6 players$01 listed before the end of$nprevious season. Register your own name in the$nHall of Fame too.", 129.0f,
						460.0f, -1, 0);
				break;
			}
			float topRowY = 149.0f;
			// Each of the six positions takes 65 px even when its name is empty, so rows keep
			// their places.
			for (int i = 0; i < 6; i++) {
				if (playerNames != null && playerNames[i] != null
						&& playerNames[i].compareTo("") != 0)
					drawTopRow(564.0f, topRowY, i);
				topRowY += 65.0f;
			}
		}
	}

	// ===================================================================
	// LOAD / UNLOAD TEXTURES
	// ===================================================================

	public void loadTextures() {
		// Loads all three assets through GameView and starts background music 0. loadTextureAt
		// does the same in three separate steps through SpriteLoader.
		bgSprite = new com.landetix.render.Sprite();
		GameView.loadSprite(bgSprite, "pvp_mainbg.fda");
		imageSheet = new com.landetix.render.FrameSet();
		GameView.loadFrameSet(imageSheet, "pvp_img.ida");
		vsSprite = new com.landetix.render.Sprite();
		GameView.loadSprite(vsSprite, "pvp_mainvs.fda");
		GameScene.activity.setBackgroundMusic(0, false);
	}

	public void loadTextureAt(int index) {
		// Loads one asset per call for index 0, 1 or 2; the music starts with the last one, and
		// other indices do nothing.
		switch (index) {
		case 0:
			bgSprite = new com.landetix.render.Sprite();
			SpriteLoader.loadSheetFile(bgSprite,
					"pvp_mainbg.fda");
			break;
		case 1:
			imageSheet = new com.landetix.render.FrameSet();
			SpriteLoader.loadFrameSetFile(imageSheet,
					"pvp_img.ida");
			break;
		case 2:
			vsSprite = new com.landetix.render.Sprite();
			SpriteLoader.loadSheetFile(vsSprite,
					"pvp_mainvs.fda");
			GameScene.activity.setBackgroundMusic(0, false);
			break;
		}
	}

	// ===================================================================
	// TOUCH
	// ===================================================================

	public void onTouch(Actor event) {
		// Tab buttons are registered only on press (state 0). Their ids 204 + i match drawHeader,
		// and onButton maps them to tabs 0 to 4.
		if (event.state == 0) {
			for (int i = 0; i < 5; i++) {
				float xPos = i * 130 + 505;
				if (i == currentTab) {
					game.blockPanel.touchButton(imageSheet, 1, xPos,
							82.0f, i + 204, event);
				} else {
					game.blockPanel.touchButton(imageSheet, 2, xPos,
							82.0f, i + 204, event);
				}
			}
		}
		switch (currentTab) {
		case 0:
			if (event.state == 0) {
				// On the home tab, buttons are registered only on press; id 211 is left out while
				// unavailable is set.
				game.blockPanel.touchButton(imageSheet, 8, 84.0f, 479.0f, 209, event);
				game.blockPanel.touchButton(imageSheet, 4, 717.0f, 543.0f, 210, event);
				if (!unavailable) {
					game.blockPanel.touchButton(imageSheet, 6, 448.0f, 481.0f, 211, event);
				}
			}
			break;
		case 1:
			// The player's summary card at (66, 149) is registered as button 217 here and as 218
			// on the friend tab.
			game.blockPanel.touchButton(imageSheet, 10, 66.0f, 149.0f, 217, event);
			handleRankListTouch(event);
			break;
		case 2:
			game.blockPanel.touchButton(imageSheet, 10, 66.0f, 149.0f, 218, event);
			handleFriendListTouch(event);
			// Button 351 takes touches only with a friend selected and at least one unit in the
			// slots, the same condition under which drawFriendTab draws it untinted.
			if (selectedFriend >= 0 && hasFilledSlot()) {
				game.blockPanel.touchButton(imageSheet, 22, 312.0f, 469.0f, 351, event);
			}
			break;
		case 3:
			handleHistoryListTouch(event);
			break;
		case 4:
			game.blockPanel.touchButton(MenuScreen.menuFrames, 160, 163.0f, 356.0f, 215, event);
			game.blockPanel.touchButton(MenuScreen.menuFrames, 161, 412.0f, 356.0f, 216, event);
			break;
		default:
			break;
		}
	}

	// ===================================================================
	// FORMATION DRAW (shared by rank and friend slot display)
	// ===================================================================

	public void drawFormation(CardSlot slot, float x, float y, float scale,
			int slotIndex) {
		// Draws a 3x3 mini grid for one slot. Cells are visited column by column at index col * 3
		// + row. slot.grid[col][row] % 1000 gives a shape: 0 is one cell, 1 adds the next row, 2
		// the next column, 3 two more rows, and 4 a 2x2 block. The cells a shape covers are marked
		// so later iterations skip them. For example, code 4 at column 0, row 1 marks cells 1, 2,
		// 4 and 5.
		renderer.drawGlyphTintedScaled(MenuScreen.menuFrames, 42, x, y, scale);
		// cellOccupied is shared between calls, so the nine cells are cleared before each slot.
		for (int i = 0; i < 9; i++)
			cellOccupied[i] = 0;
		for (int col = 0; col < 3; col++) {
			for (int row = 0; row < 3; row++) {
				float cx = x + 8.0f + col * 15;
				float cy = y + 8.0f + row * 15;
				boolean occupied = false;
				if (cellOccupied[col * 3 + row] == 1)
					occupied = true;
				if (!occupied && slot.grid[col][row] >= 0) {
					switch (slot.grid[col][row] % 1000) {
					case 0:
						cellOccupied[col * 3 + row] = 1;
						break;
					case 1:
						cellOccupied[col * 3 + row] = 1;
						cellOccupied[col * 3 + row + 1] = 1;
						break;
					case 2:
						cellOccupied[col * 3 + row] = 1;
						cellOccupied[col * 3 + row + 3] = 1;
						break;
					case 3:
						cellOccupied[col * 3 + row] = 1;
						cellOccupied[col * 3 + row + 1] = 1;
						cellOccupied[col * 3 + row + 2] = 1;
						break;
					case 4:
						cellOccupied[col * 3 + row] = 1;
						cellOccupied[col * 3 + row + 1] = 1;
						cellOccupied[col * 3 + row + 3] = 1;
						cellOccupied[col * 3 + row + 4] = 1;
						break;
					default:
						break;
					}
					int gridVal = formationLayouts[slotIndex][col * 3 + row];
					// For example, a layout value of 2003 gives 2 * 5 + 3 = 13, so glyph 75 is
					// drawn.
					int glyphIdx = (gridVal / 1000) * 5 + (gridVal % 1000);
					renderer.drawGlyphTintedScaled(MenuScreen.menuFrames, glyphIdx + 62,
							cx, cy, scale);
				}
			}
		}
	}

	// ===================================================================
	// SCREEN LIFECYCLE
	// ===================================================================

	public void enterScreen(boolean init) {
		// Resets the tab, the animation counters and the spinner each time the screen is entered.
		// A searchState of 1 (search time not yet passed and no unit in the formation) raises the
		// notice that nobody is placed in the arena.
		animFrame = 0;
		currentTab = 0;
		spinAngle = 0.0f;
		game.scrollOffsetIndex = -1;
		tickCounter = 0;
		int mode = searchState();
		if (mode == 1) {
			switch (GameView.language) {
			case 0:
				GameScene
						.showNotice(
								"투기장 배치에 아무도 없어서 대전 할 수 없습니다.",
								1);
				break;
			case 1:
				GameScene.showNotice("There’s no one in the Arena. You can’t join the battle. ",1);
				break;
			default:
				break;
			}
		}
		needsRefresh = false;
		// needsRefresh is consumed by the next update, which opens the network controller once.
		if (BattleManager.sideA > 0)
			needsRefresh = true;
		pendingFlag = false;
	}

	/**
	 * Maps a rank to an icon offset that callers add to 80. Rank 1 gives 0, 2 gives 1, 3 gives 2,
	 * 4 to 10 give 3, and further bands up to 3000 give 4 to 9. Then 5000, 10000, 50000 and 100000
	 * give 25 to 28. Ranks below 1 (including unranked -1) and above 100000 give 29. For example,
	 * 7 gives 3 and 4000 gives 25.
	 */
	public static int rankToIconIndex(int ranking) {
		int iconIdx = 29;
		if (ranking >= 1) {
			if (ranking == 1)
				iconIdx = 0;
			else if (ranking <= 2)
				iconIdx = 1;
			else if (ranking <= 3)
				iconIdx = 2;
			else if (ranking <= 10)
				iconIdx = 3;
			else if (ranking <= 50)
				iconIdx = 4;
			else if (ranking <= 100)
				iconIdx = 5;
			else if (ranking <= 500)
				iconIdx = 6;
			else if (ranking <= 1000)
				iconIdx = 7;
			else if (ranking <= 2000)
				iconIdx = 8;
			else if (ranking <= 3000)
				iconIdx = 9;
			else if (ranking <= 5000)
				iconIdx = 25;
			else if (ranking <= 10000)
				iconIdx = 26;
			else if (ranking <= 50000)
				iconIdx = 27;
			else if (ranking <= 100000)
				iconIdx = 28;
		}
		return iconIdx;
	}

	/**
	 * After this call, update and draw need the textures loaded again, since update reads
	 * bgSprite.animationCount.
	 */
	public void releaseTextures() {
		SpriteLoader.releaseSheet(bgSprite);
		bgSprite = null;
		SpriteLoader.releaseFrameSet(imageSheet);
		imageSheet = null;
		SpriteLoader.releaseSheet(vsSprite);
		vsSprite = null;
	}

	// Walks the descending thresholds of the reward table (from row 4) to find the streak bonus.
	public int winStreakBonus(int winStreak) {
		// Column 1 of each row from index 4 is a threshold and column 0 the bonus. The loop moves
		// down while the threshold exceeds the streak and stops at a row whose threshold is 0. For
		// example, with thresholds 10 and 5 in rows 4 and 5, a streak of 7 passes row 4 (10 > 7)
		// and stops at row 5 (5 is not > 7), returning table[5][0].
		int row = 0;
		while (Layout.STAT_MODIFIERS[row + 4][1] > winStreak) {
			row++;
			if (Layout.STAT_MODIFIERS[row + 4][1] == 0) {
				break;
			}
		}
		int[][] table = Layout.STAT_MODIFIERS;
		row += 4;
		return table[row][0];
	}

	// ===================================================================
	// NETWORK REQUESTS
	// ===================================================================

	public void requestRankList() {
		// Resets the selection to -1 so the tab opens on the player's own entry; the friend list
		// does the same with 1.
		NetworkController.setRetries(0);
		selectedRank = -1;
	}

	public void requestFriendList() {
		NetworkController.setRetries(1);
		selectedFriend = -1;
	}

	/**
	 * Sets the ranking selection and clears all six slots. For -1 it refills the slots from the
	 * player's own formation, copying buffLevels[col][row] into slots[row * 3 + col]. For any
	 * other index the slots stay cleared here.
	 */
	public void selectRank(int index) {
		selectedRank = index;
		for (int i = 0; i < 6; i++)
			slots[i].clear();
		if (index == -1) {
			for (int col = 0; col < 3; col++) {
				for (int row = 0; row < 2; row++) {
					if (GameView.saveData.buffLevels[col][row] >= 0) {
						if (GameView.saveData.items
								.size() > 0) {
							CardSlot.copyFrom(
									slots[row * 3
											+ col],
									GameView.saveData.items
											.get(GameView.saveData.buffLevels[col][row]));
						}
					}
				}
			}

		} else {
			return;
		}
	}

	/**
	 * Readies the battle-record tab: it copies new entries in when NetworkState flags them, sets
	 * the max scroll, and resets the offset and selection.
	 */
	public void prepareHistoryTab() {
		// The battle record the last op-95 reply brought.
		if (NetworkState.entryListReady) {
			NetworkState.entryListReady = false;
			rankEntries.clear();
			rankEntries.addAll(NetworkState.eventQueue);
		}
		// Max scroll is the content height minus the 425 px band. Four entries give 260 - 425 =
		// -165, which keeps dragging off, because the touch handler requires a value above 0.
		historyScroll[1] = (rankEntries.size() * 65);
		historyScroll[1] -= 425.0f;
		historyScroll[0] = 0.0f;
		selectedHistory = -1;
		// PlayerProfile.copyFrom runs with decks[1] and previewDeck, and clearing seedSent makes
		// it run once per set.
		if (BattleManager.seedSent) {
			PlayerProfile.copyFrom(BattleManager.decks[1], BattleManager.previewDeck);
			BattleManager.seedSent = false;
		}
	}

	/**
	 * Same as selectRank, for the friend list.
	 */
	public void selectFriend(int index) {
		selectedFriend = index;
		for (int i = 0; i < 6; i++)
			slots[i].clear();
		if (index == -1) {
			for (int col = 0; col < 3; col++) {
				for (int row = 0; row < 2; row++) {
					if (GameView.saveData.buffLevels[col][row] >= 0) {
						CardSlot.copyFrom(
								slots[row * 3
										+ col],
								GameView.saveData.items
										.get(GameView.saveData.buffLevels[col][row]));
					}
				}
			}

		} else {
			return;
		}

	}

	public void onHallOfFameOpen() {
	}

	public void selectHistory(int index) {
		selectedHistory = index;
	}

	/**
	 * Returns 2 when noSearchResult is set and 3 when lastHitTime is before serverTime. Otherwise
	 * it returns 0 if any formation cell holds a unit and 1 if none does.
	 */
	public int searchState() {
		int result = 2;
		if (!noSearchResult) {
			if (GameView.saveData.lastHitTime >= GameView.serverTime) {
				int i;
				int j;
				for (i = 0; i < 3; i++) {
					for (j = 0; j < 2; j++) {
						if (GameView.saveData.buffLevels[i][j] >= 0) {
							return 0;
						}
					}
				}
				return 1;
			} else
				result = 3;
		}
		return result;
	}

	/**
	 * Handles actions. 204 to 208 switch tabs and load that tab's data. 209 to 211 are the home
	 * buttons, 215 and 216 step the season, and 351 acts on the selected friend. Ids in 24000,
	 * 25000, 27000 and 28000 ranges carry a row index in their last three digits.
	 */
	public void onButton(int id) {
		switch (id) {
		case 204:
			currentTab = 0;
			break;
		case 205:
			currentTab = 1;
			requestRankList();
			break;
		case 206:
			currentTab = 2;
			requestFriendList();
			break;
		case 207:
			currentTab = 3;
			// Opening the record tab clears the new-badge that drawHeader shows on tab 3.
			if (GameView.newBadge) {

				GameView.newBadge = false;
			}
			prepareHistoryTab();
			break;
		case 208:
			currentTab = 4;
			onHallOfFameOpen();
			break;
		case 209:
			game.blockPanel.pendingSwitch = 2;
			game.battlePanel.frameIndex = 1;
			game.blockPanel.waiting = false;
			break;
		case 210:
			// The battle against the opponent found (op 91); its reply opens the battle.
			Network.sendRoomRequest();
			break;
		case 211:
			// The 50 threshold matches the "50" drawn on the re-search button; without enough and
			// with no budget left, dialog state 5 opens instead of a request.
			if(GameView.saveData.maxHp < 50 && BattleManager.fieldBudget <= 0){
				game.dialogPanel.setState(5);
			} else {
				Network.sendPriorityRequest(1, 1);
			}
			break;
		case 215:
			// The season index stays within 0 to fieldCount - 1, and NetworkController.setMode is
			// called only when it changes.
			if (seasonIndex - 1 >= 0) {
				seasonIndex--;
				NetworkController.setMode(seasonIndex);
			}
			break;
		case 216:
			if (seasonIndex + 1 < BattleManager.fieldCount) {
				seasonIndex++;
				NetworkController.setMode(seasonIndex);
			}
			break;
		case 351:
			Network.sendCountRequest(friendRows.get(selectedFriend).id);
			break;
		default:
			// For example, id 27004 sends the player's userId with the id of rankEntries.get(4).
			if ((id >= 27000) && (id < 28000)) {
				Network.sendTwoValueRequest(GameView.saveData.userId,
						rankEntries.get(id - 27000).id);
			} else if ((id >= 28000) && (id < 29000)) {
				// One share per cooldown window: a share sets shareCooldownEnd 60000 units of
				// serverTime ahead, and an earlier attempt shows a notice instead.
				if (shareCooldownEnd < GameView.serverTime) {
					GuildChat.sendArenaReplay(
							rankEntries.get(id - 28000));
					shareCooldownEnd = GameView.serverTime +
							60000L;
				} else {
					switch (GameView.language) {
					case 0:
						GameScene
								.showNotice(
										"최근에 전투 기록을 공유 하였습니다. 잠시 후 다시 시도해주세요.",
										0);
						break;
					case 1:
						GameScene.showNotice("You’ve shared another battle replay recently. Please try again later.", 0);
						break;
					default:
						break;
					}
				}
			} else if ((id >= 24000) && (id < 25000)) {
				Network.sendSeasonRequest(
						rankRows.get(id - 24000).id);
			} else if ((id >= 25000) && (id < 26000)) {
				Network.sendSeasonRequest(
						friendRows.get(id - 25000).id);
			} else
				return;
			break;
		}
	}

	// ===================================================================
	// DRAW
	// ===================================================================

	public void drawBackground() {
		renderer.drawSprite(bgSprite, 0.0f, 0.0f, animFrame);
	}

	/**
	 * Draws the header: the season-reward countdown (NetworkTimer.targetTimeA - serverTime), then
	 * five tab buttons at x 505 + 130 * i with ids 204 + i, with the current tab using glyph 1 and
	 * the others glyph 2.
	 */
	public void drawHeader() {
		renderer.drawGlyph(imageSheet, 7, 76.0f, 75.0f);

		textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		String remainStr = MiscUtils
				.formatDurationFull(NetworkTimer.targetTimeA
						- GameView.serverTime);

		switch (GameView.language) {
		case 0:

			textRenderer.drawText2(
					new StringBuilder("시즌보상: ").append(remainStr).toString(),
					255.0f, 99.0f, -1, 0);
			break;
		case 1:
			textRenderer.drawText2(
					new StringBuilder("Season Reward: ").append(remainStr).toString(),
					255.0f, 99.0f, -1, 0);
		}

		for (int i = 0; i < 5; i++) {
			float xPos = 505 + (i * 130);
			if (i == currentTab) {
				game.blockPanel.drawButton(imageSheet, 1, xPos,
						82.0f, 204 + i, 0);
			} else {
				game.blockPanel.drawButton(imageSheet, 2, xPos,
						82.0f, 204 + i, 0);
			}
			// The new-badge marks only tab 3, the battle record.
			if (GameView.newBadge) {
				if (i == 3)
					game.blockPanel.drawBadgeIcon(MenuScreen.buttonX + 102.0f, MenuScreen.buttonY - 11.0f, MenuScreen.buttonScale);
			}

			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			// Each title is centred on the MenuScreen button values as they stand after that tab's
			// drawButton call.
			textRenderer.drawTextScaled(TAB_TITLES[GameView.language][i], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
		}
	}

	public void draw() {
		// The order matters: the background first, the header over it, then the active tab's
		// content.
		drawBackground();
		drawHeader();
		switch (currentTab) {
		case 0:
			drawHomeTab();
			break;
		case 1:
			drawRankTab();
			break;
		case 2:
			drawFriendTab();
			break;
		case 3:
			drawHistoryTab();
			break;
		case 4:
			drawHallOfFame();
			break;
		default:
			break;
		}
	}

	// ===================================================================
	// UPDATE
	// ===================================================================

	public void update() {
		// animFrame is compared before incrementing, so with 4 frames it shows 0, 1, 2, 3 and then
		// resets to 0.
		if (animFrame++ >= bgSprite.animationCount - 1) {
			animFrame = 0;
		}
		if (needsRefresh) {
			NetworkController.open();
			needsRefresh = false;
		}
		// The ranking (op 98, mode 0) or the friend ranking (mode 1) the last reply brought.
		if (NetworkState.rankListReady || NetworkState.rankListPending) {
			// rankListReady selects rankRows, otherwise the pending flag selects friendRows. Both
			// flags are cleared together, so one reply is copied once.
			ArrayList<SlotInfo> rows = NetworkState.rankListReady ? rankRows : friendRows;
			NetworkState.rankListReady = NetworkState.rankListPending = false;
			rows.clear();
			rows.addAll(NetworkState.listQueue);
			(rows == rankRows ? rankScroll : friendScroll)[1] = rows.size() * 65 - 425.0f;
			// Each tier header that will appear (limits below the row count) adds 23 px to the max
			// scroll. For example, 60 rows give 3900 - 425 + 3 * 23 = 3544.
			if (rows == rankRows)
				for (int limit : RANK_TIER_LIMITS)
					if (limit < rows.size())
						rankScroll[1] += 23.0f;
		}
		// Popup scene 100 opens only when NetworkTimer.inRange holds and no popup mode is active
		// (-1).
		if (NetworkTimer.inRange
				&& GameScene.activity.popupScene.mode == -1) {
			GameScene.activity.popupScene.setScene(100);
		}
		switch (currentTab) {
		case 0:
			// The vs sound plays once per screen entry; tickCounter is then pinned at 250, and in
			// this class only enterScreen sets it back to 0.
			if (tickCounter == 0) {
				Sound.PlayEffSnd(26);
			}
			if (tickCounter++ >= vsSprite.animationCount - 1) {
				tickCounter = 250;
			}
			spinAngle += 0.7f;
			if (spinAngle >= 360.0f)
				spinAngle = 0.0f;
			break;
		case 1:
			// Only the visible list's scroll spring is stepped; the others keep their state until
			// their tab is shown again.
			ChapterHelper.updateSpring(rankScroll);
			break;
		case 2:
			ChapterHelper.updateSpring(friendScroll);
			break;
		case 3:
			ChapterHelper.updateSpring(historyScroll);
			break;
		default:
			break;
		}
	}
}
