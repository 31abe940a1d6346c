/*
 * Plain data holder for one battle slot's unit id, level and counts.
 */
package com.obreto.ms.battle;

public class BattleSlot {
	public int slotId;

	public int unitId;
	public int unitLevel;
    public int cellCount;
    public int extra;
}
