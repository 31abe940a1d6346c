/*
 * Plain holder for one player's score, rank, time span, avatar, nickname and ticket count.
 */
package com.obreto.ms.kr.ui;

public class PlayerRecord
{
	public int score;
	public int rank;
	public long startTime;
	public long endTime;
	public String avatarUrl;
	public String nickname;
	public int ticketCount;
}
