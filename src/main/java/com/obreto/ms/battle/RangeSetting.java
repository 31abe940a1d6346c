/*
 * Holds a named low-to-high range with a weight and an enabled flag that starts false.
 */
package com.obreto.ms.battle;

public class RangeSetting {
	String name;
	int low;
	int high;
	boolean enabled;
	float weight;

	public RangeSetting() {
		this.enabled = false;
	}

	/**
	 * The target comes first; every one of its fields is overwritten.
	 */
	public static void copyFrom(RangeSetting target, RangeSetting source) {
		target.name = source.name;
		target.low = source.low;
		target.high = source.high;
		target.enabled = source.enabled;
		target.weight = source.weight;
	}
}
