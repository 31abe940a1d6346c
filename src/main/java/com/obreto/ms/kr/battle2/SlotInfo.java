/*
 * Holds a stored item's id, kind, level, label, grade and count; copyFrom overwrites each field of
 * an existing instance and shares the label string.
 */
package com.obreto.ms.kr.battle2;

public class SlotInfo {
	public long id;
	public int kind;
	public int level;
	public String label;
	public int grade;
	public int count;
	
	public static void copyFrom(SlotInfo destInfo, SlotInfo srcInfo) {
		destInfo.id    = srcInfo.id;
		destInfo.kind  = srcInfo.kind;
		destInfo.level = srcInfo.level;
		destInfo.label = srcInfo.label;
		destInfo.grade = srcInfo.grade;
		destInfo.count = srcInfo.count;		
	}
}
