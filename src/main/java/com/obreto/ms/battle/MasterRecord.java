package com.obreto.ms.battle;

/**
 * One record of master.swd (one upgradable stat): a title, the start value and per-level step of
 * three growth curves and a limit, three bonus values and two texts. StatTables computes from them.
 */
public class MasterRecord {
	public String title;
	public int[] minGrowth = new int[2];
	public int[] baseGrowth = new int[2];
	public int[] scaledGrowth = new int[2];
	public int[] limitValues = new int[2];
	public int[] bonusGrowth = new int[3];
	public String description;
	public String notes;
}
