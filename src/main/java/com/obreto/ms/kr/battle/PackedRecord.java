/*
 * Fills a record with four ints read by MiscUtils.readInt at consecutive 4-byte offsets; e.g.
 * startOffset 8 reads first at 8, second at 12, third at 16 and fourth at 20.
 */
package com.obreto.ms.kr.battle;

import com.obreto.ms.battle.MiscUtils;

public class PackedRecord {
	public int first;
	public int second;
	public int third;
	public int fourth;

	public static void readFrom(PackedRecord out, byte[] datasource,
			int startOffset) {
		int offset = startOffset;
		int secondOffset = offset + 4;
		out.first = MiscUtils.readInt(datasource, offset);
		int thirdOffset = secondOffset + 4;
		out.second = MiscUtils.readInt(datasource, secondOffset);
		int fourthOffset = thirdOffset + 4;
		out.third = MiscUtils.readInt(datasource, thirdOffset);
		int endOffset = fourthOffset + 4;
		out.fourth = MiscUtils.readInt(datasource, fourthOffset);
	}
}
