/*
 * Chapter screen data and progress math that read and write HeroData arrays indexed first by
 * ChapterMap.mode. computeBounds finds, for two sides, the first unfinished stage and its
 * ten-stage page. In hard mode it limits these by the normal-mode counters, so those must already
 * be current.
 */
package com.obreto.ms.kr.ui;

import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.HeroData;

// Static chapter screen tables (gift hint, dialog lines, stage points,
// ranges, hotspots, thresholds) and two helpers over the per-mode slot
// progress stored in HeroData.
public class ChapterData {
	static final int STATE_LOCKED = 0;
	static final int STATE_OPEN = 1;
	static final int STATE_CLEARED = 2;
	public static final int NO_STAR = -1;
	public static final int ZERO_STARS = 0;
	public static final int ONE_STAR = 1;
	public static final int TWO_STARS = 2;
	public static final int PAGE_SIZE = 10;
	public static final int SLOT_COUNT = 12;
	public static final int MODE_NORMAL = 0;
	public static final int MODE_HARD = 1;
	public static final int MODE_EXTRA = 2;
	public static final int MODE_COUNT = 3;
	public static final int TIME_LIMIT = 60;
	public static final int HALF_TIME_LIMIT = 30;
	public static final int ROW_COUNT = 13;
	public static String[] GIFT_HINTS = {
		"챕터에 모든 별을 모으면$n$06선물을 $01받을 수 있습니다.",
		"$06Gift$01 is available $n"
		+ "if you collect all stars in the chapter."
	};

	/**
	 * The first index holds a Korean set, then an English set, of four line pairs each.
	 */
	public static String[][][] DIALOGUES = {
		{
			{"어서와", "왜 지금 왔니?"},
			{"하", "후"},
			{"하하하", "후후후"},
			{"어지러워", "귀찮게 하지마"}
		},
		{
			{"Welcome", "Why did you$n"
			+ "come so late?"},
			{"Ha", "Phew"},
			{"Hahaha", "Hehehe"},
			{"I’m dizzy.", "Please don’t$n"
			+ "bother me"}
		}
	};
	public static int[][] STAGE_POINTS = {
		{50, 310},
		{304, 189},
		{555, 162},
		{940, 134},
		{1024, 560},
		{368, 610}
	};
	public static int[][][] STAR_RANGES = {
		{
			{0, 28}, {30, 89}, {90, 189},
			{190, 239}, {198, 229},
			{240, 273}, {274, 317}
		},
		{
			{0, 29}, {31, 89}, {91, 205},
			{206, 255}, {214, 245},
			{256, 289}, {290, 333}
		}
	};
	/**
	 * There are thirteen rows, matching ROW_COUNT, and the last three repeat the first three.
	 */
	public static int[][] HOTSPOTS = {
		{542, 535, 776, 535},
		{867, 282, 1052, 420},
		{442, 313, 659, 313},
		{882, 303, 1067, 441},
		{318, 381, 487, 260},
		{883, 472, 1039, 354},
		{603, 261, 761, 377},
		{225, 437, 401, 305},
		{766, 550, 903, 440},
		{873, 269, 1031, 385},
		{542, 535, 776, 535},
		{867, 282, 1052, 420},
		{442, 313, 659, 313}
	};
	/**
	 * There are thirteen rows, one per ROW_COUNT entry.
	 */
	public static int[][] STAR_THRESHOLDS = {
		{0, 59, 61, 100},
		{0, 38, 40, 79},
		{0, 38, 40, 79},
		{0, 38, 40, 79},
		{0, 49, 50, 89},
		{0, 48, 50, 97},
		{0, 48, 50, 89},
		{0, 44, 46, 85},
		{0, 19, 21, 60},
		{0, 48, 50, 104},
		{0, 39, 40, 79},
		{0, 39, 40, 79},
		{0, 39, 40, 79}
	};

	// Sums ten slot states from start; states of 4 or more count as 2.
	public static int sumStarsInRange(HeroData hero, int start) {
		int sum = 0;
		// The loop reads the current slot in the active mode, so start + 10 must stay within that
		// slot's stage array. For example, states 2, 2, 1 and 5 followed by six zeros sum to 7,
		// because the 5 counts as 2.
		for(int i = start; i < start + 10; ++i) {
			if (hero.slotStates[ChapterMap.mode][hero.currentSlot][i] < 4) {
				sum += hero.slotStates[ChapterMap.mode][hero.currentSlot][i];
			} else {
				sum += 2;
			}
		}
		return sum;
	}

	// Finds the first empty slot per side and stores it with its page index.
	public static void computeBounds(HeroData hero) {
		for(int s = 0; s < 2; ++s) {
			// If no stage state is zero or less, the counter stays at stageCount and the page
			// stays at the normal-mode counter / 10 minus one.
			hero.slotCounters[ChapterMap.mode][s] = GameView.stageCount;
			hero.slotTimers[ChapterMap.mode][s] = hero.slotCounters[0][s] / 10 - 1;

			for(int i = 0; i < GameView.stageCount; ++i) {
				if (hero.slotStates[ChapterMap.mode][s][i] <= 0) {
					// In hard mode, an empty stage on or past the normal-mode page is pulled back
					// by one. For example, a normal counter of 20 (page 2) and a first empty hard
					// stage at 23 give counter 22 and page 2.
					if (ChapterMap.mode == 1 && i / 10 >= hero.slotCounters[0][s] / 10) {
						hero.slotCounters[ChapterMap.mode][s] = --i;
					} else {
						hero.slotCounters[ChapterMap.mode][s] = i;
					}

					hero.slotTimers[ChapterMap.mode][s] = hero.slotCounters[ChapterMap.mode][s] / 10;
					// Setting i to stageCount ends the search at the first match.
					i = GameView.stageCount;
				}
			}
		}

	}
}
