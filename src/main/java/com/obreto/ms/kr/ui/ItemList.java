/*
 * Holds a titled list of up to eleven entries, each with a label, cost, value and level, plus a
 * slot and flags.
 */
package com.obreto.ms.kr.ui;

public class ItemList
{
	public int count;
	public String title;
	public String[] labels;
	public int[] costs;
	public int[] values;
	public int[] levels;
	public int slot;
	public int flags;
	
	public ItemList() {
		this.labels = new String[11];
		this.costs = new int[11];
		this.values = new int[11];
		this.levels = new int[11];
	}
}
