package com.obreto.ms.battle;

/**
 * One unit's table row (hero tier, soldier, enemy, cat), as DataLoader reads it.
 */
public class UnitData {
	public String name;
	public int level;
	public int hp;
	public int attackPower;
	public int defense;
	public int speed;
	public int critRate;
	public int range;
	public int[] damageRange = new int[2];
	public int cost;
	public int cooldown;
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
	public Metric[] metrics;
	public int leaderBonus;
	public String iconName;
	public int fallbackId;
	public int passiveId;
	public int tierLevel;
	public int pierceCount;
	public int baseIndex;
	// Animation frames and battle values the unit engines read (UnitManager, PvP and raid fields).
	// A record's nine frame ints are idle, attack, skill and move ranges and the death frame (the
	// hero loader bounds the attack's and the skill's hit frames by the second and third range);
	// the loaders read none of the other values below.
	public int idleStart;
	public int idleEnd;
	public int moveStart;
	public int moveEnd;
	public int attackStart;
	public int attackEnd;
	public int skillStart;
	public int skillEnd;
	public int deathFrame;
	public int hurtStart;
	public int hurtEnd;
	public int category;
	/** The star grade less one (the tables' rarity): sorts the hero list and prices a hero's upgrades. */
	public int grade;
	public int skillCount;
	public float drift;
	public float evadePercent;
	public int frameTag;
	public int gravity;
	public int homingIndex;
	public int kindCode;
	public int rowCount;
	public int shield;
	public int voiceId;
	public int streak;
	public int rangeBase;
	public int burst;
	public int base;
	// The hero detail screen's texts and values (FormationPanel, PopupDialog); the hero loader
	// skips the name and description strings, so nothing fills these yet.
	public String skillName;
	public int skillLevel;
	public int buffLevel;
	public int buffStat;
	public String codeName;
	public String[] descriptions = new String[10];
	public int knockback;
	public int knockbackResistance;
	public int transformStart;
	public int transformEnd;
	public int maxStar;
}
