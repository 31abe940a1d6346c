package com.obreto.ms.battle;

/**
 * Marks the stage battle under way as a friend's or a guild's: kr BattleScene's result panel then
 * draws its exit button (1) from another atlas. Nothing starts such a battle yet, so both stay false.
 */
public class BattleSession {
	public boolean friendBattle;
	public boolean guildBattle;
}
