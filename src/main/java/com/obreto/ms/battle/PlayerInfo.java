package com.obreto.ms.battle;

/**
 * The six battle stats a battle reply carries (ops 41, 44, 92), which GuildChat.sendBattleStats sends to the guild.
 */
public class PlayerInfo {
	public int extraKind;
	public int extraGrade;
	public int extraLevel;
	public int extraValue;
	public int extraCount;
	public int extraBonus;
}
