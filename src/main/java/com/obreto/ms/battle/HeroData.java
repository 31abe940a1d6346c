package com.obreto.ms.battle;

import com.landetix.nativeengine.NativeUtils;
import com.obreto.ms.kr.ui.IntTriple;

import java.util.ArrayList;

/**
 * Per-hero battle data. Per-slot arrays have first dimension 2, matching SLOT_COUNT, but they are
 * allocated with a literal 2.
 */
public class HeroData {
	public static final int SLOT_COUNT = 2;
	public String name;
	public String tag;
	public String title;
	public String sessionKey;
	public String iconName;
	public String spriteName;
	public boolean dead;
	public long userId;
	public int currentSlot;
	public int maxSlots;
	public int speed;
	public int skillCooldown;
	public int reach;
	public int maxHp;
	public int shield;
	public int rage;
	public int mana;
	public int maxEnergy;
	public int attackPower;
	public int attackInterval;
	public int healRate;
	public int shieldTime;
	public int critChance;
	public int lastTarget;
	public int rallyCount;
	public int burnTime;
	public int stunTime;
	public int armor;
	public int freezeTime;
	public int penalty;
	public int rampage;
	public int silenced;
	public int silenceTime;
	public int pierceCount;
	public int comboCount;
	public int tutorialFlags;
	public int tutorialSubStep;
	public int avatar;
	// Kept from the server's replies (login row, item, friend and stage replies).
	public long[] itemIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	public int cookiesSent;
	public int friendCounter;
	public int cookiesReceived;
	public int statusValue;
	public int cooldown;
	public long lastUpdated;
	public long dailyGemTime;
	public int score;
	public int rewardStage;
	public int rewardCooldown;
	public int invincibleTime;
	public int evolveLevel;
	public int bonusHp;
	public int bonusAttack;
	public int puppyCooldown;
	public int kills;
	public int deaths;
	public int starLevel;
	public int rank;
	public int revives;
	public int[] dropRates;
	public int[] cooldownTimers;
	public String description;
	public long spawnTime;
	public long lastSkillTime;
	public long[] startTimes;
	public long lastHitTime;
	public long lastAttackTime;
	public long lastUpdateTime;
	public int[] weights;
	public int[][][] hitCounts;
	public int[][] resistances;
	public int[][] slotStats;
	public int[][] slotCosts;
	public int[][] slotCounters;
	public int[][] slotTimers;
	public int[] lastAttacks;
	public int[][][] slotStates;
	public int[] slotLevels;
	public int[] slotBonuses;
	public IntTriple[][] cells;
	public ArrayList<CardSlot> items;
	public int[][] buffLevels;
	public int[][] debuffLevels;
	public int[] runeValues;
	public int[] runeLimits;
	public ArrayList<ProtectedStat> protectedStats;
	public int[][][] tierAbilities;
	public int[][][] passiveAbilities;
	public int[][][] activeAbilities;
	// Read by the lobby and battle screens; no server reply is known to write these yet.
	public int tab;
	public int tabState;
	public int purchaseCount;
	public int transcendPurchases;
	public int currentGrade;
	public int maxGrade;
	public int rankCrownState;
	public boolean hasGift;
	public int bonusCharges;
	public String shareCode = "";
	public int accountLinkState;
	public int bonusState;
	public int bonusTarget;
	public int entryMode;
	public int latestNoticeId;
	public int readNoticeId;
	public int inviteCount;
	public int rankIcon;
	public int pendingCount;
	public int accountId;
	private int[] encodedChecks;

	{
		// reset relies on these exact sizes, because its loops hard-code the bounds 2, 3, 4, 6 and
		// 8.
		this.slotStats = new int[2][3];
		this.slotCosts = new int[2][2];
		this.slotCounters = new int[2][2];
		this.slotTimers = new int[2][2];
		this.lastAttacks = new int[3];
		this.slotLevels = new int[2];
		this.slotBonuses = new int[2];
		this.items = new ArrayList<CardSlot>();
		this.cells = new IntTriple[2][13];
		// Every cell gets an IntTriple up front so that reset can write its fields without null
		// checks.
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 13; col++) {
				this.cells[row][col] = new IntTriple();
			}
		}
		this.hitCounts = new int[2][2][13];
		this.weights = new int[2];
		this.resistances = new int[2][3];
		this.buffLevels = new int[3][2];
		this.debuffLevels = new int[4][2];
		this.protectedStats = new ArrayList<ProtectedStat>();
		this.runeValues = new int[10];
		this.runeLimits = new int[10];
		this.encodedChecks = new int[2];
		this.dropRates = new int[11];
		this.cooldownTimers = new int[3];
		this.startTimes = new long[3];
		this.tierAbilities = new int[3][3][3];
		this.passiveAbilities = new int[6][3][3];
		this.activeAbilities = new int[8][3][3];
	}
	{
		// description starts empty rather than null, and reset does not touch it.
		this.description = "";
	}

	// Stores a native checksum of the current slot's stats so tampering can be detected later.
	public static void sealSlot(HeroData hero) {
		// Only currentSlot is sealed, so the other slot keeps its last checksum. currentSlot must
		// be 0 or 1 because encodedChecks has length 2.
		int slot = hero.currentSlot;
		hero.encodedChecks[slot] = NativeUtils.SetEncode((int)hero.slotLevels[slot], (int)hero.slotBonuses[slot], (int)hero.weights[slot], (int)hero.resistances[slot][0], (int)hero.resistances[slot][1], (int)hero.resistances[slot][2], (int)hero.slotStats[slot][0], (int)hero.slotStats[slot][1], (int)hero.slotStats[slot][2], 0);
	}

	/**
	 * Writes the 10 rune values from offset 0, chaining the offset returned by writeInt. bs must
	 * hold at least getByteSize() bytes.
	 */
	public static void writeRunes(byte[] bs, HeroData hero) {
		int offset = 0;
		for (int idx = 0; idx < 10; idx++) {
			offset = MiscUtils.writeInt(bs, hero.runeValues[idx], offset);
		}
	}

	/**
	 * 10 rune values × 4 bytes = 40. This must change if the number of rune values changes.
	 */
	public static int getByteSize() {
		return 40;
	}

	/**
	 * Reads 4 bytes per value from offset 0, the reverse of writeRunes. runeLimits is not read.
	 */
	public static void readRunes(byte[] bs, HeroData hero) {
		int offset = 0;
		for (int idx = 0; idx < 10; idx++) {
			hero.runeValues[idx] = MiscUtils.readInt(bs, offset);
			offset += 4;
		}
	}

	/**
	 * Compares against the checksum of currentSlot only. reset changes both slots without
	 * resealing, so call sealSlot after reset before checking.
	 */
	public static boolean isSealed(HeroData hero) {
		int slot = hero.currentSlot;
		return hero.encodedChecks[slot] == NativeUtils.SetEncode((int)hero.slotLevels[slot], (int)hero.slotBonuses[slot], (int)hero.weights[slot], (int)hero.resistances[slot][0], (int)hero.resistances[slot][1], (int)hero.resistances[slot][2], (int)hero.slotStats[slot][0], (int)hero.slotStats[slot][1], (int)hero.slotStats[slot][2], 0);
	}

	/**
	 * Restores defaults for both slots and most combat fields. currentSlot, items, protectedStats,
	 * runeLimits, description and most timestamps are left as they are.
	 */
	public void reset() {
		this.name = "";
		this.rage = 0;
		// Index 0 resets to -1 and indices 1 and 2 reset to -100.
		this.lastAttacks[0] = -1;
		this.lastAttacks[1] = -100;
		this.lastAttacks[2] = -100;
		this.slotStats[0][0] = 1;
		this.slotStats[0][1] = 1;
		this.slotStats[0][2] = 1;
		this.slotLevels[0] = 1;
		this.slotBonuses[0] = 0;
		this.weights[0] = 0;
		this.resistances[0][0] = 1;
		this.resistances[0][1] = 1;
		this.resistances[0][2] = 1;
		this.slotStats[1][0] = 1;
		this.slotStats[1][1] = 1;
		this.slotStats[1][2] = 1;
		this.slotLevels[1] = 1;
		this.slotBonuses[1] = 0;
		this.weights[1] = 0;
		this.resistances[1][0] = 1;
		this.resistances[1][1] = 1;
		this.resistances[1][2] = 1;
		// Both slots get the same cost pair, 0 and 50.
		this.slotCosts[0][0] = 0;
		this.slotCosts[0][1] = 50;
		this.slotCosts[1][0] = 0;
		this.slotCosts[1][1] = 50;
		this.cooldownTimers[0] = this.cooldownTimers[1] = this.cooldownTimers[2] = 1;
		this.maxHp = 100;
		this.shield = 0;
		this.reach = 0xf;
		this.attackPower = 0xf;
		this.attackInterval = 5;
		this.critChance = 0x32;
		this.armor = 0;
		this.rallyCount = -1;
		this.mana = 0;
		// Resets the existing cells in place, which depends on the initializer having created all
		// 2 × 13 objects.
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < this.cells[row].length; col++) {
				this.cells[row][col].cols = 0;
				this.cells[row][col].rows = 0;
				this.cells[row][col].cells = 0;
			}
		}
		this.maxEnergy = 0x3c;
		// Every buff, debuff and ability entry is set to -1.
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 2; col++) {
				this.buffLevels[row][col] = -1;
			}
		}
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 2; col++) {
				this.debuffLevels[row][col] = -1;
			}
		}
		// Each first index is written explicitly: 3 tier, 6 passive and 8 active tables. If an
		// array grows, the new rows must be added here or they keep stale values.
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				this.tierAbilities[0][row][col] = -1;
				this.tierAbilities[1][row][col] = -1;
				this.tierAbilities[2][row][col] = -1;
				this.passiveAbilities[0][row][col] = -1;
				this.passiveAbilities[1][row][col] = -1;
				this.passiveAbilities[2][row][col] = -1;
				this.passiveAbilities[3][row][col] = -1;
				this.passiveAbilities[4][row][col] = -1;
				this.passiveAbilities[5][row][col] = -1;
				this.activeAbilities[0][row][col] = -1;
				this.activeAbilities[1][row][col] = -1;
				this.activeAbilities[2][row][col] = -1;
				this.activeAbilities[3][row][col] = -1;
				this.activeAbilities[4][row][col] = -1;
				this.activeAbilities[5][row][col] = -1;
				this.activeAbilities[6][row][col] = -1;
				this.activeAbilities[7][row][col] = -1;
			}
		}
		this.speed = 0x50;
		this.starLevel = 0;
		this.rank = 0;
		// Sets all ten rune values. Indices 1 and 2 start at 100, indices 3 to 5 at 1, and the
		// rest at 0.
		this.runeValues[0] = 0;
		this.runeValues[1] = 0x64;
		this.runeValues[2] = 0x64;
		this.runeValues[3] = 1;
		this.runeValues[4] = 1;
		this.runeValues[5] = 1;
		this.runeValues[6] = 0;
		this.runeValues[7] = 0;
		this.runeValues[8] = 0;
		this.runeValues[9] = 0;
		this.kills = 0;
		this.deaths = 0;
		this.skillCooldown = 0;
		// Equal to SLOT_COUNT.
		this.maxSlots = 2;
		this.revives = 0;
		this.lastTarget = -1;
		this.rampage = 0;
		this.silenced = 0;
		this.invincibleTime = 0;
		this.dead = false;
		this.evolveLevel = 0;
		this.startTimes[0] = this.startTimes[1] = this.startTimes[2] = 0L;
	}
}
