/*
 * Plain holder for an index, a scale and an offset.
 */
package com.obreto.ms.battle;

public class Metric {
	public int index;
	public float scale;
	public float offset;
}
