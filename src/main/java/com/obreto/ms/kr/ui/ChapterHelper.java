package com.obreto.ms.kr.ui;

import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.UnitData;

// Shared math, clamping and comma-joined id string helpers.
public class ChapterHelper {
	/**
	 * Eases current toward target * threshold. It moves by a 1/divisor share of the gap while the
	 * gap exceeds divisor, otherwise by one unit, and snaps to the goal when a step crosses it.
	 * For example, 100 toward 0 with divisor 4 gives 75.
	 */
	public static float approachTarget(float current, float target, float threshold, int divisor) {
		float tt = target * threshold;
		if (current > tt) {
			if (current - tt > (float) divisor) {
				current -= (current - tt) / (float) divisor;
			} else {
				--current;
			}

			if (current <= tt) {
				current = tt;
			}
		} else if (current < tt) {
			if (tt - current > (float) divisor) {
				current += (tt - current) / (float) divisor;
			} else {
				++current;
			}

			if (current >= tt) {
				current = tt;
			}
		}
		return current;
	}

	public static float clampValue(float value, int itemCount, int pageSize, boolean isGrid) {
		if (isGrid) {
			// Grid mode rounds to the nearest whole value. Exactly .5 rounds down, and (int)
			// truncates toward zero for negatives.
			if (value - (float) ((int) value) > 0.5F) {
				value = (float) (((int) value) + 1);
			} else {
				value = (float) ((int) value);
			}
			if (value < 0.0F) {
				value = 0.0F;
			} else if (value >= (float) (pageSize - itemCount)) {
				value = (float) (pageSize - itemCount);
			}
		} else {
			// List mode keeps the fraction and allows offsets down to -(itemCount - 1).
			if (value < (float) (-(itemCount - 1))) {
				value = (float) (-(itemCount - 1));
			} else if (value >= (float) (pageSize - 1)) {
				value = (float) (pageSize - 1);
			}
		}

		return value;
	}

	static int slotOffset(int level, int slot) {
		// level is 1-based here.
		return 0 + Layout.RUNE_PRICES[level - 1] * slot;
	}

	// Joins the ids of the selected items into a comma-separated string.
	static String joinCardIds(int[] indices, int count, HeroData hero) {
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = hero.items.get(indices[i]).id;
		}
		return MiscUtils.joinLongs(ids, ",");
	}

	// Joins the ids of a 3x3 grid selection row by row; empty cells
	// (negative index) give -1.
	static String joinCardGrid(int[][] grid, HeroData hero) {
		long[][] ids = new long[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (grid[i][j] >= 0) {
					ids[i][j] = hero.protectedStats.get(grid[i][j]).stamp;
				} else {
					ids[i][j] = -1;
				}
			}
		}
		// The result always has nine comma-joined values, three per row.
		String result = MiscUtils.joinLongs(ids[0], ",");
		result = result + "," + MiscUtils.joinLongs(ids[1], ",");
		result = result + "," + MiscUtils.joinLongs(ids[2], ",");
		return result;
	}

	// The motion state is {position, upperLimit, velocity, target}. A
	// non-zero target pulls position a tenth of the gap per call;
	// otherwise velocity is applied and damped, snapping to zero when
	// small. Position is clamped to [0, upperLimit], zeroing velocity.
	public static void updateSpring(float[] spring) {
		// A non-positive limit only stops velocity and leaves position as it is.
		if (spring[1] <= 0.0F) {
			spring[2] = 0.0F;
		} else {
			// Zero means no target, so reaching exactly 0 has to go through velocity.
			if (spring[3] != 0.0F) {
				spring[0] += (spring[3] - spring[0]) / 10.0F;
				// Clearing the target within 0.1 leaves position unsnapped.
				if (Math.abs(spring[0] - spring[3]) <= 0.1F) {
					spring[3] = 0.0F;
				}
			} else if (spring[2] != 0.0F) {
				spring[0] += spring[2];
				// Velocity shrinks by a factor of 1.5 per call: 3, 2, 1.33 and so on.
				spring[2] /= 1.5F;
				if (Math.abs(spring[2]) <= 0.01F) {
					spring[2] = 0.0F;
				}
			}

			if (spring[0] < 0.0F) {
				spring[0] = 0.0F;
				spring[2] = 0.0F;
			} else if (spring[0] > spring[1]) {
				spring[0] = spring[1];
				spring[2] = 0.0F;
			}

		}
	}

	static boolean isMaxed(int cardIdx, int expToAdd, HeroData hero) {
		CardSlot picked = hero.items.get(cardIdx);
		UnitData meta = GameView.tileSets[picked.unitId % 1000][picked.unitId / 1000];
		// Experience per level is (grade + 1) * 100, and integer division drops the remainder. At
		// grade 2, 650 exp gives 300 per level, which is two levels.
		int pickedExpRequired = (meta.grade + 1) * 100;
		int pickedNewLevel = picked.unitLevel + expToAdd / pickedExpRequired;
		return pickedNewLevel >= meta.level;
	}

	static int totalCardCost(int[] indices, int count, HeroData hero) {
		int total = 0;
		for (int i = 0; i < count; i++) {
			CardSlot card = hero.items.get(indices[i]);
			int expRequired = (GameView.tileSets[card.unitId % 1000][card.unitId / 1000].grade + 1) * 100;
			// Each card costs one level's exp plus 30% of it, truncated, for every level above 1.
			// For example, grade 1 at level 3 gives 200 + 2 * 60 = 320.
			total += expRequired + (card.unitLevel - 1) * (int) ((float) expRequired * 0.3F);
		}
		return total;
	}

	// Encodes each grid cell as count (stars) * 1000 + level (kind) (-1 when empty)
	// and joins the rows with commas.
	static String gridEncodedIds(int[][] grid, HeroData hero) {
		int[][] ids = new int[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (grid[i][j] >= 0) {
					// For example, count 3 with level 42 encodes as 3042.
					ids[i][j] = hero.protectedStats.get(grid[i][j]).count * 1000
						+ hero.protectedStats.get(grid[i][j]).level;
				} else {
					ids[i][j] = -1;
				}
			}
		}

		String result = MiscUtils.joinInts(ids[0], ",");
		result = result + "," + MiscUtils.joinInts(ids[1], ",");
		result = result + "," + MiscUtils.joinInts(ids[2], ",");
		return result;
	}

	// Collects the distinct ids referenced by a 3x3 grid selection and
	// joins them with commas.
	static String distinctCardIds(int[][] grid, HeroData hero) {
		// A 3x3 grid holds at most nine ids. Ids keep first-seen order, and an all-empty grid
		// joins an empty array.
		long[] unique = new long[9];
		int uniqueCount = 0;
		int i;
		int k;
		for (i = 0; i < 3; ++i) {
			for (k = 0; k < 3; ++k) {
				if (grid[i][k] >= 0) {
					boolean found = false;
					for (int m = 0; m < uniqueCount; m++) {
						found |= unique[m] == hero.protectedStats.get(grid[i][k]).stamp;
					}
					if (!found) {
						unique[uniqueCount] = hero.protectedStats.get(grid[i][k]).stamp;
						uniqueCount++;
					}
				}
			}
		}
		long[] trimmed = new long[uniqueCount];
		for (i = 0; i < uniqueCount; i++) {
			trimmed[i] = unique[i];
		}
		return MiscUtils.joinLongs(trimmed, ",");
	}
}
