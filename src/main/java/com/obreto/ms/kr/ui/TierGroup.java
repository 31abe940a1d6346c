package com.obreto.ms.kr.ui;

public class TierGroup
{
	/**
	 * entries starts null; entryCount is kept apart from the array length.
	 */
	public GuildInfo[] entries;
	public int entryCount;
}
