package com.obreto.ms.battle;

/**
 * A level and its experience, one per slot of the login reply's level sections (GameView.rewardSlots, guildSlots,
 * effectSlots).
 */
public class LevelSlot {
	public int level;
	public int exp;

	public static LevelSlot[] newArray(int n) {
		LevelSlot[] a = new LevelSlot[n];
		for (int i = 0; i < n; i++) {
			a[i] = new LevelSlot();
		}
		return a;
	}
}
