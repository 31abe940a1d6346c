/*
 * Plain data record for one list item. Its static helpers work on FriendPanel.friends: a linear
 * search by id, a reset of every entry's usedCount, and a field-by-field copy between two entries.
 */
package com.obreto.ms.battle;

import com.obreto.ms.kr.ui.FriendPanel;

public class ListEntry {

	public String	name;
	public String	title;
	public String	description;
	public int		price;
	public int		count;
	public long			id;
	public int			minLevel;
	public int			maxLevel;
	public int			cost;
	public int			usedCount;
	public boolean		locked;
	public int			order;
	public long			startTime;
	public long			endTime;
	public int			type;
	public String		code;
	public String		imageName;
	public String extra;
	public int level;
	public boolean	selected	= false;

	/**
	 * Returns the first index whose id equals targetId, or -1 when nothing matches or the list is
	 * empty; for example, ids [7, 3, 3] with target 3 give 1.
	 */
	public static int indexOfId(long targetId)
	{
		int i = -1;
		for (int j = 0; j < FriendPanel.friends.size(); j++)
		{
			if ((FriendPanel.friends.get(j)).id != targetId) continue;
			i = j;
			break;
		}
		return i;
	}

	public static void resetUsedCounts()
	{
		for (int i = 0; i < FriendPanel.friends.size(); i++)
		{
			(FriendPanel.friends.get(i)).usedCount = 0;
		}
	}
	
	/**
	 * Copies only the listed fields, so the destination keeps its own locked, extra and level
	 * values; string fields end up referring to the same objects as the source.
	 */
	public static void copyFrom(ListEntry destination, ListEntry source) {
		destination.id = source.id;
		destination.name = source.name;
		destination.title = source.title;
		destination.description = source.description;
		destination.imageName = source.imageName;
		destination.price = source.price;
		destination.count = source.count;
		destination.maxLevel = source.maxLevel;
		destination.minLevel = source.minLevel;
		destination.cost = source.cost;
		destination.usedCount = source.usedCount;
		destination.order = source.order;
		destination.startTime = source.startTime;
		destination.endTime = source.endTime;
		destination.selected = source.selected;
		destination.type = source.type;
		destination.code = source.code;
	}
}
