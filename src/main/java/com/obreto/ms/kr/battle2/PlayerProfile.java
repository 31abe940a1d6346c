/*
 * Holds one player's battle profile in public fields: six card slots, three soldier levels, a rune
 * list and ranking details. Instances are built once and then refilled in place. reset clears
 * them, copyFrom mirrors another profile, and loadFromJson reads the same JSON layout that toJson
 * writes. updateChecksum stores a sum of native encodings of slot, rune and soldier data.
 * verifyChecksum recomputes that sum and compares it with the stored value.
 */
package com.obreto.ms.kr.battle2;

import com.landetix.nativeengine.NativeUtils;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.ProtectedStat;
import com.obreto.ms.battle.MiscUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerProfile {
	public CardSlot[] slots;
	/**
	 * slotUsed and slotValues are cleared by reset and copied by copyFrom, but they are not part
	 * of the JSON form or the checksum.
	 */
	public boolean[] slotUsed;
	public int[] soldierLevels;
	public int[] slotValues;
	public ArrayList<ProtectedStat> runes;
	public int tier;
	public int rank;
	public int rankPoint;
	public String name;
	public String guildName;
	public int profileNum;
	public int followMe;
	public int winningCount;
	public boolean flagO;
	public boolean flagP;
	public boolean isMine;
	/**
	 * Sum written by updateChecksum; copyFrom copies it as is, and loadFromJson leaves it
	 * unchanged.
	 */
	public int checksum;
	
	/**
	 * The array sizes fixed here (6 slots, 3 soldier levels) are assumed by the hard-coded loop
	 * bounds in copyFrom, toJson and the checksum methods. Every slot is pre-filled so later code
	 * can write into slots directly.
	 */
	public PlayerProfile() {
		this.slots     = new CardSlot[6];
		this.slotUsed  = new boolean[6];
		this.soldierLevels    = new int[3];
		this.slotValues  = new int[6];
		for(int i = 0; i < this.slots.length; i++)
			this.slots[i] = new CardSlot();
		this.runes = new ArrayList<ProtectedStat>();
	}

	/**
	 * Leaves tier, rankPoint, guildName, profileNum, followMe, winningCount and checksum
	 * unchanged.
	 */
	public static void reset(PlayerProfile p) {
		MiscUtils.fillInts(p.soldierLevels, 1);
		MiscUtils.fillBooleans(p.slotUsed, false);
		MiscUtils.fillInts(p.slotValues, 0);
		
		p.flagO = false;
		p.flagP = false;
		p.name = "";
		p.rank = -1;
		p.isMine = false;
		
		for(int i = 0; i < p.slots.length; i++)
			p.slots[i].clear();
		
		p.runes.clear();
	}
	
	/**
	 * Writes into dstProfile's existing arrays and slots rather than replacing them. The runes
	 * list gets the same ProtectedStat objects, so both profiles share rune instances.
	 */
	public static void copyFrom(PlayerProfile dstProfile, PlayerProfile srcProfile) {
		dstProfile.tier           = srcProfile.tier;
		dstProfile.rank           = srcProfile.rank;
		dstProfile.rankPoint      = srcProfile.rankPoint;
		dstProfile.name           = srcProfile.name;
		dstProfile.guildName      = srcProfile.guildName;
		dstProfile.profileNum     = srcProfile.profileNum;
		dstProfile.followMe       = srcProfile.followMe;
		dstProfile.winningCount   = srcProfile.winningCount;
		
		// The bounds 3 and 6 match the constructor's array sizes, and each CardSlot is copied into
		// dst's existing slot object.
		for(int i = 0; i < 3; i++)
			dstProfile.soldierLevels[i] = srcProfile.soldierLevels[i];
		for(int i = 0; i < 6; i++) {
			dstProfile.slotUsed[i]   = srcProfile.slotUsed[i];
			dstProfile.slotValues[i] = srcProfile.slotValues[i];
			CardSlot.copyFrom(dstProfile.slots[i], srcProfile.slots[i]);
		}
		
		dstProfile.isMine = srcProfile.isMine;
		
		dstProfile.runes.clear();
		for(int i = 0; i < srcProfile.runes.size(); i++)
			dstProfile.runes.add(srcProfile.runes.get(i));
		
		dstProfile.flagO = srcProfile.flagO;
		dstProfile.flagP = srcProfile.flagP;
		
		// Copied rather than recomputed; it still matches dst because every field the checksum
		// covers was copied above.
		dstProfile.checksum = srcProfile.checksum; 
	}
	
	/**
	 * On a JSONException the stack trace is printed and loading stops, so fields read before the
	 * failing key hold new values while later ones keep old data. Runes are added to the existing
	 * list, which is not cleared here.
	 */
	public static void loadFromJson(PlayerProfile p, String text) {
		try {
			JSONObject root;
			JSONObject soldier;
			JSONArray slot_info;
			JSONArray rune_info;
			
			root = new JSONObject(text);
			p.name = root.getString("name");
			// An absent guildName keeps the previous value instead of failing.
			p.guildName = root.optString("guildName", p.guildName);
			p.tier = root.getInt("tier");
			p.rank = root.getInt("rank");
			p.profileNum = root.getInt("profilNum");
			p.followMe = root.getInt("followMe");
			p.winningCount = root.getInt("winningCount");
			p.rankPoint = root.getInt("rankpoint");
			// isMine is only ever set to true here; a profile that does not match keeps its
			// earlier flag.
			if(p.name.compareTo(GameView.saveData.name) == 0)
				p.isMine = true;
			soldier = root.getJSONObject("soldier");
			p.soldierLevels[0] = soldier.getInt("soldier_level_0");
			p.soldierLevels[1] = soldier.getInt("soldier_level_1");
			p.soldierLevels[2] = soldier.getInt("soldier_level_2");
			
			slot_info = root.getJSONArray("slot_info");
			// Entries beyond six are ignored, and if fewer arrive the remaining slots keep their
			// previous contents.
			int slotCount = Math.min(slot_info.length(), p.slots.length);
			for(int i = 0; i < slotCount; i++) {
				JSONObject s = slot_info.getJSONObject(i);

				p.slots[i].unitId = s.getInt("num");
				p.slots[i].id = s.getInt("idx");
				p.slots[i].unitLevel = s.getInt("level");
				
				p.slots[i].cardTotal = s.getInt("overPowerCount");
				p.slots[i].overPowerAttack = s.getInt("overPowerAtt");
				p.slots[i].overPowerAttackSpeed = s.getInt("overPowerAttSpeed");
				p.slots[i].overPowerCool = s.getInt("overPowerCool");
				p.slots[i].overPowerCritDamage = s.getInt("overPowerCriDmg");
				p.slots[i].overPowerCritRate = s.getInt("overPowerCriPer");
				p.slots[i].overPowerHp = s.getInt("overPowerHp");
				
				// The nine flat keys fill the 3x3 grid row by row, e.g. rune_5 goes to grid[1][2].
				for(int j = 0; j < 9; j++)
					p.slots[i].grid[j/3][j%3] = s.getInt("rune_" + j);
			}
			
			rune_info = root.getJSONArray("rune_info");
			for(int i = 0; i < rune_info.length(); i++) {
				JSONObject r = rune_info.getJSONObject(i);
				int slotIndex = r.getInt("slot_idx");
				 ProtectedStat v = new  ProtectedStat();
				v.stamp = r.getLong("idx");
				v.level = r.getInt("kind");
				v.value = r.getInt("Shape");
				v.count = r.getInt("star");
				// stat arrives in hundredths, e.g. 150 becomes 1.5.
				v.ratio = (float)r.getInt("stat") / 100.0f;
				// A slot_idx within 0..size inserts the rune at that position; any other value
				// appends it. For example, into an empty list a first slot_idx of 3 is appended,
				// while 0 then 1 gives list order 0,1. toJson writes each list position as
				// slot_idx, so its output reloads in the same order.
				if(slotIndex >= 0 && slotIndex <= p.runes.size())
					p.runes.add(slotIndex, v);
				else
					p.runes.add(v);
			}
			
		} catch(JSONException je) {
			je.printStackTrace();
		}
	}
	
	public static String toJson(PlayerProfile p) {
		JSONObject root = new JSONObject();
		JSONObject soldier = new JSONObject();
		JSONArray slotInfo = new JSONArray();
		JSONArray runeInfo = new JSONArray();

		try {
			root.put("name", p.name);
			root.put("guildName", p.guildName);
			root.put("tier", p.tier);
			root.put("rank", p.rank);
			root.put("profilNum", p.profileNum);
			root.put("followMe", p.followMe);
			root.put("winningCount", p.winningCount);
			root.put("rankpoint", p.rankPoint);
			
			soldier.put("soldier_level_0", p.soldierLevels[0]);
			soldier.put("soldier_level_1", p.soldierLevels[1]);
			soldier.put("soldier_level_2", p.soldierLevels[2]);
			
			root.put("soldier", soldier);
			
			// All six slots are written, whether occupied or not.
			for(int i = 0; i < 6; i++) {
				JSONObject s = new JSONObject();
				s.put("num", p.slots[i].unitId);
				s.put("idx", p.slots[i].id);
				s.put("level", p.slots[i].unitLevel);
				
				s.put("overPowerCount", p.slots[i].cardTotal);
				s.put("overPowerAtt", p.slots[i].overPowerAttack);
				s.put("overPowerAttSpeed", p.slots[i].overPowerAttackSpeed);
				s.put("overPowerCool", p.slots[i].overPowerCool);
				s.put("overPowerCriDmg", p.slots[i].overPowerCritDamage);
				s.put("overPowerCriPer", p.slots[i].overPowerCritRate);
				s.put("overPowerHp", p.slots[i].overPowerHp);
				for(int j = 0; j < 9; j++) {
					s.put("rune_" + j, p.slots[i].grid[j/3][j%3]);
				}
				
				slotInfo.put(s);
			}
			
			root.put("slot_info", slotInfo);
			
			for(int i = 0; i < p.runes.size(); i++) {
				JSONObject r = new JSONObject();
				r.put("slot_idx", i);
				r.put("idx", p.runes.get(i).stamp);
				r.put("kind", p.runes.get(i).level);
				r.put("Shape", p.runes.get(i).value);
				r.put("star", p.runes.get(i).count);
				// Inverse of the load scaling: a ratio of 1.5 gives 150, and anything finer than
				// hundredths is dropped.
				r.put("stat", (int)(p.runes.get(i).ratio * 100.0f));
				
				runeInfo.put(r);
			}
			root.put("rune_info", runeInfo);
			
			
		} catch(JSONException je) {
			je.printStackTrace();
		}
		
		// If an exception occurred, the partly filled root is still returned.
		return root.toString(); 
	}
	
	// Checksum over the occupied slots, the runes and the soldier levels
	public static void updateChecksum(PlayerProfile p) {
		int c = 0;
		
		// Slots whose id is 0 or less add nothing. The int sum wraps on overflow, and
		// verifyChecksum must add the same terms in the same order of types to match.
		for (int i = 0; i < 6 ; ++i) {
			if (p.slots[i].id > 0)
			{
				c += NativeUtils.SetEncode(p.slots[i].id, p.slots[i].unitId, p.slots[i].unitLevel, 
						p.slots[i].unitCount, p.slots[i].overPowerAttack, p.slots[i].overPowerHp,
						p.slots[i].overPowerCool, p.slots[i].overPowerAttackSpeed, p.slots[i].overPowerCritRate,p.slots[i].overPowerCritDamage);
			}
		}
		
		for (int i = 0; i < p.runes.size(); ++i) {
			// Only the integer part of ratio enters the sum, e.g. 1.5 contributes as 1.
			c += NativeUtils.SetEncode3(p.runes.get(i).value, p.runes.get(i).level,
					 (int) p.runes.get(i).ratio);
		}
		c += NativeUtils.SetEncode3(p.soldierLevels[0], p.soldierLevels[1], p.soldierLevels[2]);
		
		p.checksum = c;
	}

	/**
	 * Returns true only if the recomputed sum equals the stored checksum. A change to an occupied
	 * slot's encoded fields, the runes or the soldier levels since the last update can make it
	 * fail.
	 */
	public static boolean verifyChecksum(PlayerProfile p) {
		int c = 0;
		
		for (int i = 0; i < 6 ; ++i) {
			if (p.slots[i].id > 0)
			{
				c += NativeUtils.SetEncode(p.slots[i].id, p.slots[i].unitId, p.slots[i].unitLevel, 
						p.slots[i].unitCount, p.slots[i].overPowerAttack, p.slots[i].overPowerHp,
						p.slots[i].overPowerCool, p.slots[i].overPowerAttackSpeed, p.slots[i].overPowerCritRate,p.slots[i].overPowerCritDamage);
			}
		}
		
		for (int i = 0; i < p.runes.size(); ++i) {
			c += NativeUtils.SetEncode3(p.runes.get(i).value, p.runes.get(i).level,
					 (int) p.runes.get(i).ratio);
		}
		c += NativeUtils.SetEncode3(p.soldierLevels[0], p.soldierLevels[1], p.soldierLevels[2]);
		
		return (p.checksum == c) ? true : false;
	}
}
