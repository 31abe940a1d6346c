/*
 * Per-slot battle tally built from an array of PackedRecord entries. countResults sorts each of
 * the first entryCount records into a type id and a bonus flag. StatCalculator turns these into a
 * result code, and codes 0, 1 and 2 are counted into wins, draws and losses.
 */
package com.obreto.ms.kr.battle;

public class BattleCounter {
	public int count;
	public int wins;
	public int draws;
	public int losses;
	public PackedRecord[] entries;
	public int entryCount;
	public int streak;
	public float accuracy;
	public boolean enabled;

	/**
	 * Clears only streak, accuracy and enabled; the counts, entries and entryCount keep their
	 * values.
	 */
	public static void reset(BattleCounter out) {
		out.streak = 0;
		out.accuracy = 0.0F;
		out.enabled = false;
	}

	public static void initArray(BattleCounter[] out) {
		for (int i = 0; i < out.length; i++)
			out[i] = new BattleCounter();

	}

	/**
	 * The three tallies are zeroed first, so each call recounts from scratch rather than adding to
	 * earlier totals.
	 */
	public static void countResults(BattleCounter counter) {
		counter.wins = 0;
		counter.draws = 0;
		counter.losses = 0;
		
		// Only slots below entryCount are read, so entries must hold at least that many non-null
		// records.
		for (int count = 0; count < counter.entryCount; count++) {
			// Records whose first lies in 1000..1999 are skipped, except 1004; e.g. first 1500 is
			// skipped.
			if (counter.entries[count].first >= 1000
					&& counter.entries[count].first < 2000
					&& counter.entries[count].first != 1004) {
				continue;
			}

			boolean isBonus;
			int typeId;
			
			// A first of 2000 or more marks a bonus record whose type is second modulo 1000; e.g.
			// second 7012 gives type 12.
			if (counter.entries[count].first >= 2000) {
				typeId = counter.entries[count].second % 1000;
				isBonus = true;
			} else if (counter.entries[count].first == 1004) {
				typeId = counter.entries[count].fourth;
				isBonus = false;
			} else {
				typeId = counter.entries[count].first;
				isBonus = false;
			}

			boolean inRange = StatCalculator.isWithinRange(typeId);
			typeId = StatCalculator.normalizeIndex(typeId, isBonus);
			int level = StatCalculator.normalizeLevel(inRange, typeId,
					counter.entries[count].third, isBonus);
			// Out-of-range, non-bonus records use second directly as the result code; all others
			// take it from StatCalculator.getBaseValue.
			int result = ((!inRange ? !isBonus : false))
					? counter.entries[count].second :
						StatCalculator.getBaseValue(typeId, inRange,
								counter.entries[count].third, isBonus,
									level);
			// Result codes other than 0, 1 and 2 are not counted.
			switch (result) {
			case 0:
				counter.wins++;
				break;

			case 1:
				counter.draws++;
				break;

			case 2:
				counter.losses++;
				break;
			}
		}
	}
}
