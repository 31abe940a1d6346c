/*
 * Holds one deck card's unit, level, count, 3 by 3 grid and six over-power counts, together with a
 * checksum made by NativeUtils.SetEncode. encode stamps the checksum and verify recomputes it and
 * compares. copyFrom carries the checksum over unchanged, and parseCards rewrites the counts
 * without restamping, so callers run encode afterwards, as BattleScene.reset does after copyFrom.
 */
package com.obreto.ms.battle;

import com.landetix.nativeengine.NativeUtils;

/**
 * Holds one deck card. The checksum covers id, unitId, unitLevel, unitCount and the six
 * over-power counts, so any change to those fields must be followed by encode or verify fails.
 */
public class CardSlot {
    public long id;
    public int unitId;
    public int unitLevel;
    public int unitCount;
    public int slotLevel;
    public boolean locked;
    public boolean active;
    public boolean selected;
    public boolean ready;
    /**
     * Three by three cells, each set to -1 by the constructor and by clear; the grid is not part
     * of the checksum.
     */
    public int[][] grid;
    /**
     * Number of leading entries parseCards counts from its ten-entry buffer.
     */
    public int cardTotal;
    public int overPowerAttack;
    public int overPowerHp;
    public int overPowerCool;
    public int overPowerAttackSpeed;
    public int overPowerCritRate;
    public int overPowerCritDamage;
    private int checksum;

    public CardSlot() {
        grid = new int[3][3];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                grid[r][c] = -1;
            }
        }
        cardTotal = 0;
        overPowerCritDamage = 0;
        overPowerCritRate = 0;
        overPowerAttackSpeed = 0;
        overPowerCool = 0;
        overPowerHp = 0;
        overPowerAttack = 0;
    }

    /**
     * Stamps the checksum from the current field values; verify then passes until one of the
     * covered fields changes.
     */
    public static void encode(CardSlot slot) {
        slot.checksum = NativeUtils.SetEncode(slot.id, slot.unitId, slot.unitLevel, slot.unitCount, slot.overPowerAttack, slot.overPowerHp, slot.overPowerCool, slot.overPowerAttackSpeed, slot.overPowerCritRate, slot.overPowerCritDamage);
    }

    /**
     * Copies every field except id, along with src's checksum as is; BattleScene calls encode
     * right after so the checksum is computed from dest's own id.
     */
    public static void copyFrom(CardSlot dest, CardSlot src) {
        dest.unitId = src.unitId;
        dest.unitLevel = src.unitLevel;
        dest.unitCount = src.unitCount;
        dest.slotLevel = src.slotLevel;
        dest.locked = src.locked;
        dest.active = src.active;
        dest.selected = src.selected;
        dest.cardTotal = src.cardTotal;
        dest.overPowerAttack = src.overPowerAttack;
        dest.overPowerHp = src.overPowerHp;
        dest.overPowerCool = src.overPowerCool;
        dest.overPowerAttackSpeed = src.overPowerAttackSpeed;
        dest.overPowerCritRate = src.overPowerCritRate;
        dest.overPowerCritDamage = src.overPowerCritDamage;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                dest.grid[r][c] = src.grid[r][c];
            }
        }
        dest.checksum = src.checksum;
    }

    /**
     * Splits cardString on commas into a ten-entry buffer and counts the first cardTotal codes: 0
     * attack, 1 hp, 2 cool, 3 attack speed, 4 crit rate, 5 crit damage, any other code ignored.
     * For example "0,0,4" with cardTotal 3 gives attack 2 and crit rate 1. The checksum is left as
     * it was.
     */
    public static void parseCards(String cardString, CardSlot slot) {
        int[] temp = new int[10];
        MiscUtils.parseInts(temp, cardString, ",");
        slot.overPowerAttack = 0;
        slot.overPowerHp = 0;
        slot.overPowerCool = 0;
        slot.overPowerAttackSpeed = 0;
        slot.overPowerCritRate = 0;
        slot.overPowerCritDamage = 0;
        for (int i = 0; i < slot.cardTotal; i++) {
            switch (temp[i]) {
                case 0:
                    slot.overPowerAttack++;
                    break;
                case 1:
                    slot.overPowerHp++;
                    break;
                case 2:
                    slot.overPowerCool++;
                    break;
                case 3:
                    slot.overPowerAttackSpeed++;
                    break;
                case 4:
                    slot.overPowerCritRate++;
                    break;
                case 5:
                    slot.overPowerCritDamage++;
                    break;
            }
        }
    }

    public static boolean verify(CardSlot slot) {
        return slot.checksum == NativeUtils.SetEncode(slot.id, slot.unitId, slot.unitLevel, slot.unitCount, slot.overPowerAttack, slot.overPowerHp, slot.overPowerCool, slot.overPowerAttackSpeed, slot.overPowerCritRate, slot.overPowerCritDamage);
    }

    /**
     * Sets unitId to -1 and zeroes the counts and grid, but leaves id, unitLevel, unitCount, the
     * flags and the checksum untouched.
     */
    public void clear() {
        unitId = -1;
        overPowerCritDamage = 0;
        overPowerCritRate = 0;
        overPowerAttackSpeed = 0;
        overPowerCool = 0;
        overPowerHp = 0;
        overPowerAttack = 0;
        cardTotal = 0;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                grid[r][c] = -1;
            }
        }
    }
}
