/*
 * Plain data holder grouping six weight pairs, six levels, a count and a FrameSet.
 */
package com.obreto.ms.kr.battle;

import com.landetix.render.FrameSet;

public class TableData {
	public float[][] weights = new float[6][2];

	public FrameSet frameSet;

	public int[] levels = new int[6];

	public int count;
}
