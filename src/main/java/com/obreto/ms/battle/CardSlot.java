package com.obreto.ms.battle;

import com.landetix.nativeengine.NativeUtils;

/**
 * Holds one deck card. The checksum covers id, unitId, unitLevel, unitCount and the six type
 * counts, so any change to those fields must be followed by encode or verify fails.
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
    public int[][] grid;
    public int cardTotal;
    public int typeCount0;
    public int typeCount1;
    public int typeCount2;
    public int typeCount3;
    public int typeCount4;
    public int typeCount5;
    private int checksum;

    public CardSlot() {
        grid = new int[3][3];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                grid[r][c] = -1;
            }
        }
        cardTotal = 0;
        typeCount5 = 0;
        typeCount4 = 0;
        typeCount3 = 0;
        typeCount2 = 0;
        typeCount1 = 0;
        typeCount0 = 0;
    }

    public static void encode(CardSlot slot) {
        slot.checksum = NativeUtils.SetEncode(slot.id, slot.unitId, slot.unitLevel, slot.unitCount, slot.typeCount0, slot.typeCount1, slot.typeCount2, slot.typeCount3, slot.typeCount4, slot.typeCount5);
    }

    /**
     * id is not copied, but the checksum, which covers id, is copied as is. dest verifies only if
     * its id equals src's or if encode is called after the copy.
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
        dest.typeCount0 = src.typeCount0;
        dest.typeCount1 = src.typeCount1;
        dest.typeCount2 = src.typeCount2;
        dest.typeCount3 = src.typeCount3;
        dest.typeCount4 = src.typeCount4;
        dest.typeCount5 = src.typeCount5;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                dest.grid[r][c] = src.grid[r][c];
            }
        }
        dest.checksum = src.checksum;
    }

    /**
     * Counts the card types 0 to 5 among the first cardTotal parsed values and ignores other
     * values. cardTotal must not exceed 10, the size of temp. The checksum is not refreshed here.
     */
    public static void parseCards(String cardString, CardSlot slot) {
        int[] temp = new int[10];
        MiscUtils.parseInts(temp, cardString, ",");
        slot.typeCount0 = 0;
        slot.typeCount1 = 0;
        slot.typeCount2 = 0;
        slot.typeCount3 = 0;
        slot.typeCount4 = 0;
        slot.typeCount5 = 0;
        for (int i = 0; i < slot.cardTotal; i++) {
            switch (temp[i]) {
                case 0:
                    slot.typeCount0++;
                    break;
                case 1:
                    slot.typeCount1++;
                    break;
                case 2:
                    slot.typeCount2++;
                    break;
                case 3:
                    slot.typeCount3++;
                    break;
                case 4:
                    slot.typeCount4++;
                    break;
                case 5:
                    slot.typeCount5++;
                    break;
            }
        }
    }

    public static boolean verify(CardSlot slot) {
        return slot.checksum == NativeUtils.SetEncode(slot.id, slot.unitId, slot.unitLevel, slot.unitCount, slot.typeCount0, slot.typeCount1, slot.typeCount2, slot.typeCount3, slot.typeCount4, slot.typeCount5);
    }

    public void clear() {
        unitId = -1;
        typeCount5 = 0;
        typeCount4 = 0;
        typeCount3 = 0;
        typeCount2 = 0;
        typeCount1 = 0;
        typeCount0 = 0;
        cardTotal = 0;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                grid[r][c] = -1;
            }
        }
    }
}
