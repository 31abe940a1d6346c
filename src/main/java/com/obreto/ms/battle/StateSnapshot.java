package com.obreto.ms.battle;

/**
 * Small state record whose copyFrom duplicates another snapshot field by field. The arrays are
 * copied element by element, so later changes to the source arrays don't show in the copy.
 */
public class StateSnapshot {

	public boolean	enabled;
	public String	label;
	public int		count;
	public int[]	slots	= new int[3];
	public int[] values = new int[3];
	public int minX;
	public int maxX;
	public int minY;
	public boolean visible;

	/**
	 * 현재 상태를 통째로 복사해둔다.
	 * @param original
	 */
	public void copyFrom(StateSnapshot original)
	{
		enabled = original.enabled;
		label = original.label;
		count = original.count;
		// Writes into this object's own arrays instead of sharing them; a source array shorter
		// than 3 throws ArrayIndexOutOfBoundsException.
		slots[0] = original.slots[0];
		slots[1] = original.slots[1];
		slots[2] = original.slots[2];
		values[0] = original.values[0];
		values[1] = original.values[1];
		values[2] = original.values[2];
		minX = original.minX;
		maxX = original.maxX;
		minY = original.minY;
		visible = original.visible;
	}
}
