/*
 * Steps through a battle counter's scripted entries, one call to isFinished at a time, spawning
 * units and setting shared stat rates as each entry comes due. start must run first to pick and
 * reset the counter and clear the pending state. isFinished then drives tick, which counts down
 * the delay that applyAction returns and feeds the next entries in order. Each spawn adds to
 * pending[2], and isThresholdReached tests the inverted units' summed range value against it as a
 * percentage, either to cut a wait short or to release a block. collectTargets scans the same
 * entries separately to mark which unit indices appear.
 */
package com.obreto.ms.kr.battle;

import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.StageBattle;
import com.obreto.ms.battle.UnitData;

import java.lang.reflect.Array;

/** 전투 시뮬레이터 */
public class BattleSimulator {

    StageBattle context;

    /**
     * Together with baseB and baseC, holds the counter's wins, draws and losses as read just after
     * start resets it.
     */
    public int baseA;
    BattleCounter stage;
    /**
     * Slot 0 is the threshold that can end a running delay early, slot 1 is a threshold that
     * blocks all further entries until it is met, and slot 2 is the running total that spawns add
     * to.
     */
    public int[] pending;
    /**
     * Each row stores an entry's first, third and second fields, in that order, for one of the
     * first two spawn entries with codes 0 to 5.
     */
    public int[][] queue;
    public int baseB;
    /**
     * Counts the queue rows in use, from 0 to 2.
     */
    public int queued;
    public int baseC;
    /**
     * Integer mean of the third field over normal, non-inverted spawn entries, filled by
     * collectTargets.
     */
    public int averageCost;
    /**
     * Amount subtracted from the delay countdown on each tick; start sets it to 1.
     */
    public float timeStep;
    /**
     * Cleared once two entries are queued, which stops tick from doing anything until start runs
     * again.
     */
    public boolean active;
    boolean finished;

    public BattleSimulator(StageBattle context) {
        this.context = context;
        this.stage = new BattleCounter();
        this.pending = new int[3];
        int[] dims = { 2, 3 };
        // Builds the same 2 by 3 array as new int[2][3].
        this.queue = (int[][]) Array.newInstance(int.class, dims);
    }

    /**
     * Applies one entry by its code and returns the delay, in ticks, before the next entry runs;
     * most codes return 0, so tick goes straight on to the next entry.
     */
    private int applyAction(PackedRecord action) {
        switch (action.first) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                // The first two of these entries are only queued; once both are held, the simulation pauses.
                if (queued < 2) {
                    queue[queued][0] = action.first;
                    queue[queued][1] = action.third;
                    queue[queued][2] = action.second;
                    ++queued;
                    if (queued == 2) {
                        active = false;
                    }
                    break;
                }
                // Reached only once both queue rows are filled, so every later entry with codes 0
                // to 5 spawns at once.
                context.unitManager.spawnUnit(action.first, true, false, action.third, -1, action.second);
                boolean inverted = StatCalculator.isWithinRange(action.first);
                int normalIndex = StatCalculator.normalizeIndex(action.first, false);
                int lvl = StatCalculator.normalizeLevel(inverted, normalIndex, action.third, false);

                // Inverted units pass 1 as the sixth argument and the rest pass 0; the choice of
                // branch changes nothing else.
                if (inverted) {
                    pending[2] += StatCalculator.computeStepValue(lvl, action.third, false, true, normalIndex, 1,
                            false);
                } else {
                    pending[2] += StatCalculator.computeStepValue(lvl, action.third, false, true, normalIndex, 0,
                            false);
                }
                break;
            }
            // Arms both thresholds and makes the third field the wait before the next entry.
            case 1000:
                pending[0] = action.second;
                pending[1] = action.fourth;
                return action.third;
            case 1001:
                StatCalculator.primaryRate = action.third;
                break;
            case 1002:
                StatCalculator.secondaryRate = action.third;
                break;
            case 1003:
                return action.third;
            // The second field packs two values: for 2005, baseIdx is 5 and cash is 2, and both
            // select the tile set entry and feed the step value.
            case 2000:
                context.unitManager.spawnUnit(action.second, true, true, action.third, -1, -1);
                context.unitManager.setLastUnitState(4);
                int baseIdx = action.second % 1000;
                int cash = action.second / 1000;
                UnitData unit = GameView.tileSets[baseIdx][cash];
                context.battleScene.showWaveBanner(MissionText.logCount - 2, unit.grade + 1);
                pending[2] += StatCalculator.computeStepValue(cash, action.third, true, true, baseIdx, 0, false);
                break;
            // Spawns the unit id held in the fourth field rather than the code, after setting the
            // boost flag.
            case 1004:
                context.unitManager.boost = true;
                context.unitManager.spawnUnit(action.fourth, true, false, action.third, -1, action.second);
                boolean inverted = StatCalculator.isWithinRange(action.fourth);
                int normalIndex = StatCalculator.normalizeIndex(action.fourth, false);
                int lvl = StatCalculator.normalizeLevel(inverted, normalIndex, action.third, false);

                if (inverted) {
                    pending[2] += StatCalculator.computeStepValue(lvl, action.third, false, true, normalIndex, 1,
                            false);
                } else {
                    pending[2] += StatCalculator.computeStepValue(lvl, action.third, false, true, normalIndex, 0,
                            false);
                }
                break;
            // Catches every other code, including negative ones, 6 to 999, 1005 to 1999 and codes
            // above 2000, spawns it, and logs its name and level as a banner.
            default:
                context.unitManager.spawnUnit(action.first, true, false, action.third, -1, -1);
                inverted = StatCalculator.isWithinRange(action.first);
                normalIndex = StatCalculator.normalizeIndex(action.first, false);
                lvl = StatCalculator.normalizeLevel(inverted, normalIndex, action.third, false);
                UnitData unit2 = GameView.enemyGroups[lvl];
                context.battleScene.showWaveBanner(MissionText.appendLog(unit2.name + " Lv" + action.third), 0);

                if (inverted) {
                    pending[2] += StatCalculator.computeStepValue(lvl, action.third, false, true, normalIndex, 1,
                            false);
                } else {
                    pending[2] += StatCalculator.computeStepValue(lvl, action.third, false, true, normalIndex, 0,
                            false);
                }
                break;
        }
        return 0;
    }

    /**
     * Does nothing while on hold, while paused by the queue, or after the last entry.
     */
    private void tick() {
        if (stage.enabled) {
            return;
        }

        if (!active || stage.streak >= stage.entryCount) {
            return;
        }

        // A delay is running: reduce it, and end it early once pending[0] is met, clearing all
        // three pending slots.
        if (stage.accuracy > 0.0f) {
            stage.accuracy -= timeStep;
            if ((pending[0] > 0) && isThresholdReached(pending[0])) {
                stage.accuracy = 0.0f;
                pending[0] = 0;
                pending[1] = 0;
                pending[2] = 0;
            }
            return;
        }

        // Loops so that a run of zero-delay entries is applied within one call, stopping at the
        // first entry that returns a positive delay.
        while (stage.accuracy <= 0.0f && stage.streak < stage.entryCount) {
            // While pending[1] is set, no entry is applied; the call returns whether or not the
            // threshold is met, so the next entry runs on a later tick.
            if (pending[1] > 0) {
                if (isThresholdReached(pending[1])) {
                    stage.accuracy = 0.0f;
                    pending[0] = 0;
                    pending[1] = 0;
                    pending[2] = 0;
                }
                return;
            }
            // The returned delay becomes the new countdown before streak moves on.
            stage.accuracy = applyAction(stage.entries[stage.streak]);
            ++stage.streak;
        }
    }

    /**
     * Sums rangeValues[0] over inverted units only and takes it as a percentage of pending[2].
     */
    private boolean isThresholdReached(int threshold) {
        float total = 0.0f;
        for (int i = 0; i < context.unitManager.unitCount; ++i) {
            PlayerState s = context.unitManager.units[i];
            if (s.inverted) {
                total += s.rangeValues[0];
            }
        }
        // For a total of 30 and pending[2] of 200 the ratio is 15, so a threshold of 20 counts as
        // reached; with pending[2] and the total both zero the result is NaN and the check is
        // false.
        return (float) ((100.0f * total) / (float) pending[2]) < (float) threshold;
    }

    /**
     * A negative index selects the single shared counter; any other index must lie within
     * battleCounters.
     */
    public void start(int index) {
        if (index < 0) {
            stage = GameView.battleCounter;
        } else {
            stage = GameView.battleCounters[index];
        }

        // The counter is reset before its wins, draws and losses are copied, so the baselines are
        // the values after reset.
        BattleCounter.reset(stage);
        baseA = stage.wins;
        baseB = stage.draws;
        baseC = stage.losses;

        StatCalculator.primaryRate = 100;
        StatCalculator.secondaryRate = 100;
        timeStep = 1.0f;
        pending[0] = 0;
        pending[1] = 0;
        pending[2] = 0;
        queued = 0;
        active = true;
    }

    /**
     * While set, tick returns at once, so isFinished only reports progress and never advances it.
     */
    public void setHold(boolean hold) {
        stage.enabled = hold;
    }

    /**
     * The caller's arrays must be large enough for every normalized index and are only added to,
     * never cleared, so marks from earlier calls remain.
     */
    public void collectTargets(boolean[] normalTargets, boolean[] specialTargets, boolean[] bossTargets, int[] hitLevels) {
        averageCost = 0;
        int costCount = 0;
        for (int i = 0; i < stage.entryCount; ++i) {
            PackedRecord entry = stage.entries[i];
            // Only spawn-type entries count: codes below 1000, codes from 2000 up, and code 1004.
            if (entry.first < 1000 || entry.first >= 2000 || entry.first == 1004) {
                int lookupKey = entry.first;
                boolean specialMode = false;
                int unitId = entry.first;
                if (entry.first >= 2000) {
                    unitId = entry.second % 1000;
                    specialMode = true;
                } else if (entry.first == 1004) {
                    unitId = entry.fourth;
                }

                boolean inverted = StatCalculator.isWithinRange(unitId);
                int normalIndex = StatCalculator.normalizeIndex(unitId, specialMode);
                int lvl = StatCalculator.normalizeLevel(inverted, normalIndex, entry.third, specialMode);
                if (specialMode) {
                    // hitLevels works as two flags: 1 for a value below 3, 2 for 3 or more, 3 once
                    // both are seen; a 2 followed by a low value becomes 3.
                    int additionalHit = entry.second / 1000;
                    bossTargets[normalIndex] = true;
                    if (additionalHit >= 3) {
                        if (hitLevels[normalIndex] == 1 || hitLevels[normalIndex] == 3) {
                            hitLevels[normalIndex] = 3;
                        } else {
                            hitLevels[normalIndex] = 2;
                        }
                    } else if (hitLevels[normalIndex] > 1) {
                        hitLevels[normalIndex] = 3;
                    } else {
                        hitLevels[normalIndex] = 1;
                    }
                } else if (inverted) {
                    specialTargets[normalIndex] = true;
                } else {
                    normalTargets[normalIndex] = true;
                    averageCost += entry.third;
                    ++costCount;
                }
            }
        }
        if (costCount > 0) {
            // Integer division drops the remainder: levels 3, 4 and 6 give 13 / 3 = 4; with no
            // normal entries the value stays 0.
            averageCost /= costCount;
        }
    }

    /**
     * Runs one tick before the check, so callers advance the simulation by polling this method.
     */
    public boolean isFinished() {
        tick();
        return stage.streak >= stage.entryCount;
    }
}
