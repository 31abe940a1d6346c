package com.obreto.ms.battle;

/**
 * One unit's table row (hero tier, soldier, enemy, cat), as DataLoader reads it.
 */
public class UnitData {
	public String name;
	public int level;
	public int hp;
	public int attack;
	public int attackPower;
	public int defense;
	public int defenseBonus;
	public int speed;
	public int critRate;
	public int range;
	public int[] damageRange = new int[2];
	public int cost;
	public int cooldown;
	public int rarity;
	public int element;
	public int attackSpeed;
	public int moveSpeed;
	public int[] resistances = new int[3];
	public int skillId;
	public int skillPower;
	public int skillRange;
	public int skillDamage;
	public int skillCooldown;
	public int skillTarget;
	public int weight;
	public int size;
	public int hpGrowth;
	public int attackGrowth;
	public int[] growthRange = new int[2];
	public int expMultiplier;
	public int dropRate;
	public int goldRate;
	public int spawnRate;
	public float scale;
	public int price;
	public int spawnChance;
	public int passiveSkillId;
	public String[] effectNames = new String[10];
	public int unlockLevel;
	public int unlockStage;
	public int unlockTier;
	public int unlockCost;
	public int fusionLevel;
	public int fusionCost;
	public int upgradeLevel;
	public int upgradeStage;
	public int upgradeCost;
	public Metric[] metrics;
	public int leaderBonus;
	public String iconName;
	public int fallbackId;
	public int passiveId;
	public int tierLevel;
	public int pierceCount;
}
