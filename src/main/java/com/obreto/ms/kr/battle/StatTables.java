/*
 * Stat formulas built on the growth arrays of GameView.masterRecords. Most are linear: a start
 * value plus a per-level step, e.g. growth {100, 20} at step count 3 gives 160. Callers must pass
 * a type that indexes masterRecords.
 */
package com.obreto.ms.kr.battle;

import com.obreto.ms.battle.GameView;

public class StatTables {
	public static final int[] EXP_TABLE = { 50, 200, 400, 650, 950, 1350,
			1850, 2550, 3450, 4650, 6150, 8050, 10350, 13050, 16250, 20250,
			24750, 29750, 35250, 41750, 49250, 57750, 67250, 78750, 92250,
			107750, 125450, 145150, 167850, 193550, 222250, 253950, 288650,
			326350, 367050, 410750, 457450, 507150, 560850, 618550, 680250,
			745950, 815650, 889350, 967050, 1048750, 1134450, 1224150, 1318850,
			1418550, 1523250, 1632950, 1747650, 1867350, 1992050, 2121750,
			2256450, 2396150, 2542850, 2696550, 2857250, 3024950, 3199650,
			3381350, 3570050, 3765750, 3968450, 4178150, 4397850, 4627550,
			4867250, 5116950, 5376650, 5646350, 5926050, 6215750, 6515450,
			6825150, 7164850, 7534550, 7934250, 8363950, 8823650, 9313350,
			9833050, 10382750, 10962450, 11572150, 12231850, 12941550,
			13701250, 14510950, 15370650, 16280350, 17240050, 18249750,
			19309450, 20419150 };

	public static final int MAX_LEVEL = 5;

	/**
	 * Returns the larger of the first two slot levels: {3, 7} and {7, 3} both give 7. slotLevels
	 * needs at least two entries.
	 */
	public static int maxStatValue() {
		int max = GameView.saveData.slotLevels[0];

		for (int i = 0; i < 1; i++)
			if (GameView.saveData.slotLevels[i] < GameView.saveData.slotLevels[i + 1])
				max = GameView.saveData.slotLevels[i + 1];

		return max;
	}
	
	
	/**
	 * Clamps level-1 at zero, so levels 0 and 1 both give the bare start value.
	 */
	private static int previousLevel(int level) {
		int ref = level - 1;
		if (ref < 0) {
			ref = 0;
		}
		return ref;
	}

	/**
	 * The sum is truncated toward zero by the int cast.
	 */
	public static int scaledStat(int type, int level) {
		return (int) (float) (GameView.masterRecords[type].scaledGrowth[0] +
				previousLevel(level) * GameView.masterRecords[type].scaledGrowth[1]);
	}

	/**
	 * Uses level itself, not level-1, as the step count. Level 0 returns 0 unless dropped is true,
	 * in which case it returns bonusGrowth[0].
	 */
	public static int bonusStat(int type, int level, boolean dropped) {
		if (level == 0 && !dropped) {
			return 0;
		}
		return 0 + GameView.masterRecords[type].bonusGrowth[0] +
				level * GameView.masterRecords[type].bonusGrowth[1];
	}

	public static int minStat(int type, int level) {
		return 0 + GameView.masterRecords[type].minGrowth[0] +
				previousLevel(level) * GameView.masterRecords[type].minGrowth[1];
	}

	public static int baseStat(int type, int level) {
		return 0 + GameView.masterRecords[type].baseGrowth[0] +
				previousLevel(level) * GameView.masterRecords[type].baseGrowth[1];
	}

	/**
	 * Falls by 120 per level after the first: bonusGrowth[2] of 500 gives 500 at level 1 and 260
	 * at level 3. Level 0 gives 0.
	 */
	public static int penalty(int type, int level) {
		if (level == 0) {
			return 0;
		}
		return GameView.masterRecords[type].bonusGrowth[2] +
				(level - 1) * -120;
	}
}
