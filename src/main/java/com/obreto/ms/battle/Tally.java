package com.obreto.ms.battle;

/**
 * A running total kept per kind (GameView.resourceCounters / statCounters): the friend gift reply adds the gems it
 * received to both.
 */
public class Tally {
	public int amount;

	public static Tally[] newArray(int n) {
		Tally[] a = new Tally[n];
		for (int i = 0; i < n; i++) {
			a[i] = new Tally();
		}
		return a;
	}
}
