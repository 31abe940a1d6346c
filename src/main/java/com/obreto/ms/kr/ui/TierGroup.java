/*
 * Pairs an array of TierEntry objects with a separate entry count.
 */
package com.obreto.ms.kr.ui;

public class TierGroup
{
	public TierEntry[] entries;
	public int entryCount;
}
