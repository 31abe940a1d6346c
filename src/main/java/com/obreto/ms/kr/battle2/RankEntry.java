package com.obreto.ms.kr.battle2;

/**
 * One arena battle record of the replay list: who attacked whom, the result and when. id is the
 * battle's record id, the key a replay is fetched and shared by.
 */
public class RankEntry {
	public long id;
	public long userId;
	public long opponentId;
	public String userName;
	public String opponentName;
	public int result;
	public long time;
	public long winnerId;
	public int points;
}
