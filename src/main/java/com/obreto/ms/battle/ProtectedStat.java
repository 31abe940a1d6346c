/*
 * Holds a stat value with its level, ratio and bookkeeping flags, guarded by a private native
 * checksum that seal writes and verify recomputes.
 */
package com.obreto.ms.battle;

import com.landetix.nativeengine.NativeUtils;

public class ProtectedStat {
	public long stamp;
	public int value;
	public int level;
	public float ratio;
	public int count;
	public int limit;
	public boolean locked;
	public boolean dirty;
	public boolean active;
	private int checksum;

	// Stores a native checksum of value, level and ratio so tampering can be detected later.
	public static void seal(ProtectedStat p) {
		p.checksum = NativeUtils.SetEncode3(p.value, p.level, (int)p.ratio);
	}

	/**
	 * Copies the checksum too, so the target verifies exactly as the source did without a fresh
	 * seal.
	 */
	public static void copyInto(ProtectedStat source, ProtectedStat target) {
		target.stamp = source.stamp;
		target.value = source.value;
		target.level = source.level;
		target.ratio = source.ratio;
		target.count = source.count;
		target.limit = source.limit;
		target.locked = source.locked;
		target.dirty = source.dirty;
		target.active = source.active;
		target.checksum = source.checksum;
	}

	public static boolean verify(ProtectedStat p) {
		// ratio is truncated to int on both sides, so ratios of 1.2 and 1.9 produce the same code.
		return p.checksum == NativeUtils.SetEncode3(p.value, p.level,
				(int)p.ratio);
	}
}
