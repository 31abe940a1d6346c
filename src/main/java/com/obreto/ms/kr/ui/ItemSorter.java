/*
 * Keeps an index list over a hero's items or protected stats, reorders it in place according to
 * mode, and computes a scroll extent from the entry count. configure sets size, margin and spacing
 * before computeHeights uses them. indices and count must be filled before sort, which reads only
 * the first count entries.
 */
package com.obreto.ms.kr.ui;

import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.ProtectedStat;
import com.obreto.ms.battle.UnitData;

public class ItemSorter {
	float[] heights = {0f, 0f, 0f, 0f, 0f};
	float[] spacing = {0f, 0f};
	/**
	 * Selects the sort branch; modes holds the direction flag read by branches 0 and 1.
	 */
	int mode = 1;// 0~2
	int[] modes = {1, 1};
	int position;
	int size;
	int margin;
	/**
	 * Points into hero.items or hero.protectedStats, depending on mode.
	 */
	int[] indices;
	int count = 0;
	boolean dirty;
	public int index = -1;
	
	public int offset;
	
	public static void configure(ItemSorter sorter, int size, int margin, float extent0, float extent1) {
		sorter.size = size;
		sorter.margin = margin;
		sorter.spacing[0] = extent0;
		sorter.spacing[1] = extent1;
	}
	
	// heights[1] becomes the row extent of all entries minus the margin, never below zero
	public void computeHeights() {
		heights[0] = 0;
		// Integer division counts full rows, so size must be nonzero.
		heights[1] = (((position/size)*spacing[1]));
		int mod = position % size;
		// A partly filled last row still takes a full row. With position 7, size 3 and spacing[1] 50
		// this gives 2*50 + 50 = 150 before the margin steps.
		if (mod > 0) heights[1] += spacing[1];
		heights[1] -= margin;
		// Continuing the 150 example with margin 20 gives 150 - 20 + 20%50 = 150.
		heights[1] += margin%spacing[1];
		if (heights[1] > margin && heights[0] > heights[1]) heights[0] = heights[1];
		if (heights[1] < 0) heights[1] = 0;
	}
	
	public void sort(HeroData hero) {
		switch (mode) {
			case 0:{
				// by unit sort key, then level; modes[0] picks the direction
				if (modes[mode] == 0) {
					// Each i is swapped with any later j that is out of order, leaving grade and
					// then level ascending; the else branch leaves them descending.
					for (int i = 0; i < count; i++) {
						for (int j = i; j < count; j++) {
							CardSlot a = hero.items.get(indices[i]);
							CardSlot b = hero.items.get(indices[j]);
							// unitId%1000 and unitId/1000 pick the cell, so unitId 2005 reads
							// tileSets[5][2].
							UnitData aa = GameView.tileSets[a.unitId%1000][a.unitId/1000];
							UnitData bb = GameView.tileSets[b.unitId%1000][b.unitId/1000];
							if (aa.grade > bb.grade || (aa.grade == bb.grade && a.unitLevel > b.unitLevel)) {
								int c = indices[i];
								indices[i] = indices[j];
								indices[j] = c;
							}
						}
					}
				} else {
					for (int i = 0; i < count; i++) {
						for (int j = i; j < count; j++) {
							CardSlot a = hero.items.get(indices[i]);
							CardSlot b = hero.items.get(indices[j]);
							UnitData aa = GameView.tileSets[a.unitId%1000][a.unitId/1000];
							UnitData bb = GameView.tileSets[b.unitId%1000][b.unitId/1000];
							if (aa.grade < bb.grade || (aa.grade == bb.grade && a.unitLevel < b.unitLevel)) {
								int c = indices[i];
								indices[i] = indices[j];
								indices[j] = c;
							}
						}
					}
				}
			}
			break;
			case 1:{
				// reverse the current order
				if (modes[mode] == 1) {
					// The copy is needed because reversing in place would read slots already
					// overwritten.
					int t[] = new int[count];
					for (int i = 0; i < count; i++) t[i] = indices[i];
					for (int i = 0; i < count; i++) {
						indices[i] = t[count-1-i];
					}
				}
			}
			break;
			case 2:{
				// The same exchange pass leaves the largest count first.
				for (int i = 0; i < count; i++) {
					for (int j = i; j < count; j++) {
						ProtectedStat a = hero.protectedStats.get(indices[i]);
						ProtectedStat b = hero.protectedStats.get(indices[j]);
						if (a.count < b.count) {
							int c = indices[i];
							indices[i] = indices[j];
							indices[j] = c;
						}
					}
				}
			}
			break;
		}
	}
}
