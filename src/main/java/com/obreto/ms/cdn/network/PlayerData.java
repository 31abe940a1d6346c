package com.obreto.ms.cdn.network;

/**
 * The player record of the login reply (section NR_LoginProcess.170), kept as GameView.playerData.
 */
public class PlayerData {
	public int playerLevel;
	public int playerExp;
	public int playerRank;
	public int playerStars;
	public int playerCoins;
}
