package com.obreto.ms.battle;

/**
 * One record of master.swd: a title, two growth columns (minimum, maximum, step and limit each),
 * three counts and two texts.
 */
public class MasterRecord {
	public String title;
	public int[] minValues = new int[2];
	public int[] maxValues = new int[2];
	public int[] stepValues = new int[2];
	public int[] limitValues = new int[2];
	public int[] counts = new int[3];
	public String description;
	public String notes;
}
