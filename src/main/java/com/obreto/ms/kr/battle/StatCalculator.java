/*
 * Derives unit stats from GameView's UnitData tables. computeLevelValue and computeStepValue grow
 * attackPower and hp with level, and computeRatio scales speed by one of two shared percentages.
 * computeRate splits a unit's baseValue over its step count, and the index helpers map raw ids to
 * table positions. Most lookups choose the same way: isBoss picks cats, then useAlt, isBase and
 * altFlag choose among tileSets, enemyUnits, enemyGroups and soldiers.
 */
package com.obreto.ms.kr.battle;

import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.UnitData;

public class StatCalculator {

    /**
     * Percentage applied by computeRatio when useAlt is set; 100 leaves the ratio unchanged.
     */
    public static int primaryRate;
    /**
     * Percentage applied by computeRatio when useAlt is clear.
     */
    public static int secondaryRate;

    public static float computeLevelValue(int index, int level, boolean isBase, boolean useAlt,
                                          int altOffset, int altFlag, boolean isBoss) {
        float result;
        UnitData data;

        if (isBoss) {
            data = GameView.cats[index];
        } else if (useAlt) {
            if (isBase) {
                data = GameView.tileSets[altOffset][index];
            } else if (altFlag == 0) {
                data = GameView.enemyUnits[altOffset][index];
            } else {
                data = GameView.enemyGroups[altOffset];
            }
        } else if (isBase) {
            data = GameView.tileSets[altOffset][index];
        } else {
            data = GameView.soldiers[index];
        }

        // For base units or a set altFlag, growth is linear above level 1, and levels of 0 or less
        // count as 1.
        if (isBase || altFlag != 0) {
            int calcLevel;
            if (level <= 0) {
                calcLevel = 1;
            } else {
                calcLevel = level;
            }
            result = data.attackPower + data.attackGrowth * (calcLevel - 1);
        } else {
            // Otherwise levels below 5 are first lowered by one, and only level % 10 (alt) or
            // level % 5 growth steps are added. Non-alt level 12 gives attackPower + 2 *
            // attackGrowth. Level 0 becomes -1, and -1 % 5 is -1 in Java, so one growth step is
            // subtracted.
            if (level < 5) {
                level--;
            }
            if (useAlt) {
                result = data.attackPower + data.attackGrowth * (level % 10);
            } else {
                result = data.attackPower + data.attackGrowth * (level % 5);
            }
        }

        return result;
    }

    public static float computeRatio(int index, boolean isBase, boolean useAlt, int altOffset,
                                     int altFlag, boolean isBoss) {
        UnitData data;
        if (isBoss) {
            data = GameView.cats[index];
        } else if (useAlt) {
            if (isBase) {
                data = GameView.tileSets[altOffset][index];
            } else if (altFlag == 0) {
                data = GameView.enemyUnits[altOffset][index];
            } else {
                data = GameView.enemyGroups[altOffset];
            }
        } else if (isBase) {
            data = GameView.tileSets[altOffset][index];
        } else {
            data = GameView.soldiers[index];
        }

        // Speed 150 with rate 80 gives 1.5 * 80 / 100 = 1.2.
        float ratio = data.speed / 100.0f;
        if (useAlt) {
            ratio = (ratio * primaryRate) / 100.0f;
        } else {
            ratio = (ratio * secondaryRate) / 100.0f;
        }

        return ratio;
    }

    public static float computeRate(PlayerState player) {
        int count;

        // Category 1 counts the filled slots; other units take the count of their step table.
        if (player.category == 1) {
            count = 0;
            for (int i = 0; i < 3; i++) {
                if (player.slots[i] >= 0) {
                    count++;
                }
            }
        } else if (player.isSpecial) {
            count = GameView.catSlotCounts[player.level];
        } else if (!player.inverted) {
            if (player.isBoss) {
                count = GameView.tileCounts[player.chart][player.level];
            } else {
                count = GameView.soldierSlotCounts[player.level];
            }
        } else if (player.isBoss) {
            count = GameView.tileCounts[player.chart][player.level];
        } else if (PlayerPhysics.isKindZero(player)) {
            count = GameView.enemyUnitSlotCounts[player.chart][player.level];
        } else {
            count = GameView.enemyGroupSlotCounts[player.chart];
        }

        // An empty count is treated as 1, so baseValue is returned whole rather than infinite.
        // baseValue 90 with two filled slots gives 45.
        if (count <= 0) {
            count = 1;
        }

        return player.baseValue / count;
    }

    /**
     * Base 3 and value 47 give 60 + 9 = 69; the remainder of value below 5 is dropped.
     */
    public static int encodeIndex(int base, int value) {
        return base * 20 + value / 5;
    }

    /**
     * Bosses keep index % 1000. Other ids below 6 stay unchanged, 6 to 17 shift down to 0 to 11,
     * and anything above 17 becomes -1.
     */
    public static int normalizeIndex(int index, boolean isBoss) {
        int result;

        if (isBoss) {
            result = index % 1000;
        } else if (index < 6) {
            result = index;
        } else if (index > 17) {
            result = -1;
        } else {
            result = index - 6;
        }

        return result;
    }

    /**
     * unused1 is not read. useAlt reads tileSets; otherwise isBase false reads enemyUnits and true
     * reads enemyGroups.
     */
    public static int getBaseValue(int altOffset, boolean isBase, int unused1, boolean useAlt, int index) {
        UnitData data;

        if (useAlt) {
            data = GameView.tileSets[altOffset][index];
        } else if (!isBase) {
            data = GameView.enemyUnits[altOffset][index];
        } else {
            data = GameView.enemyGroups[altOffset];
        }

        return data.base;
    }

    /**
     * For bosses the thousands hold the level, so 3012 gives 3, while normalizeIndex gives 12 for
     * the same id.
     */
    public static int normalizeLevel(boolean isBase, int index, int level, boolean isBoss) {
        if (isBoss) {
            return index / 1000;
        } else if (isBase) {
            return index;
        } else {
            return level / 10;
        }
    }

    /**
     * The same 6 to 17 band that normalizeIndex shifts to 0 to 11.
     */
    public static boolean isWithinRange(int value) {
        return value >= 6 && value <= 17;
    }

    public static float computeStepValue(int index, int level, boolean isBase, boolean useAlt, int altOffset,
                                         int altFlag, boolean isBoss) {
        UnitData data;
        int calcLevel;

        // Unlike computeLevelValue, level is clamped to at least 1 before every branch, and there
        // is no lowering below 5. So non-alt level 0 gives hp + hpGrowth * 1.
        if (level <= 0) {
            calcLevel = 1;
        } else {
            calcLevel = level;
        }

        if (isBoss) {
            data = GameView.cats[index];
        } else if (useAlt) {
            if (isBase) {
                data = GameView.tileSets[altOffset][index];
            } else if (altFlag == 0) {
                data = GameView.enemyUnits[altOffset][index];
            } else {
                data = GameView.enemyGroups[altOffset];
            }
        } else if (isBase) {
            data = GameView.tileSets[altOffset][index];
        } else {
            data = GameView.soldiers[index];
        }

        if (isBase || altFlag != 0) {
            return data.hp + data.hpGrowth * (calcLevel - 1);
        } else if (useAlt) {
            return data.hp + data.hpGrowth * (calcLevel % 10);
        } else {
            return data.hp + data.hpGrowth * (calcLevel % 5);
        }
    }
}
