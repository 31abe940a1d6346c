/*
 * Static per-tick movement, step and status rules for PlayerState units. Each method reads or
 * changes the one unit passed in, except updateLimits: it scans every live unit and stores the
 * nearest fronts in the shared topLimit and bottomLimit, which updateVelocityBounded later clamps
 * against. Step tables come from GameView and are chosen by the unit's isSpecial, inverted, isBoss
 * and kind flags. peekStep reads the next threshold, while advanceStep and takeStep consume a step
 * once pathPos, which advancePath moves, reaches it. Most status setters do nothing while
 * freezeTimer or slowTimer is positive.
 */
package com.obreto.ms.kr.battle;

import com.obreto.ms.battle.BattleManager;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;

public class PlayerPhysics {

    /**
     * The lowest position of any live inverted unit, capped at screenWidth - 50 by updateLimits;
     * non-inverted units are held at or below it.
     */
    public static float topLimit;
    /**
     * The highest position of any live non-inverted unit, at least 50; inverted units are held at
     * or above it.
     */
    public static float bottomLimit;

    public static float applyScaling(int mode, float percent, float value) {
        float result;
        // Mode 0 raises value by percent, so value 200 with percent 50 gives 300; every other mode
        // keeps value unchanged.
        switch(mode) {
            case 1:
            case 2:
            case 3:
            default:
                result = value;
                break;
            case 0:
                result = value + ((value*percent)/100f);
                break;
        }

        // A tenth is removed and MiscUtils.randomBelow of a fifth, truncated to int, is added, so
        // 300 becomes 270 plus randomBelow(60).
        return result - (result/10) + MiscUtils.randomBelow((int) (result/5.0f));
    }

    /**
     * Returns the second entry of the current step once pathPos reaches its first entry, and
     * advances stepIndex by one. Returns 0 when the step is not reached yet or the level's steps
     * are used up. At most one step is consumed per call, so if pathPos jumps past several
     * thresholds they fire on successive calls.
     */
    public static int advanceStep(PlayerState p) {
        int result = 0;

        int[][][] steps;
        int cnt;
        // Special units use cat slots and bosses use their chart's steps on either side. Other
        // non-inverted units use soldier slots, inverted kind-zero units use their chart's
        // enemy-unit slots, and the remaining inverted units use enemy-group slots.
        if (p.isSpecial) {
            steps = GameView.catSlots;
            cnt = GameView.catSlotCounts[p.level];
        } else if (!p.inverted) {
            if (p.isBoss) {
                steps = GameView.chartSteps[p.chart];
                cnt = GameView.tileCounts[p.chart][p.level];
            } else {
                steps = GameView.soldierSlots;
                cnt = GameView.soldierSlotCounts[p.level];
            }
        } else if (p.isBoss) {
            steps = GameView.chartSteps[p.chart];
            cnt = GameView.tileCounts[p.chart][p.level];
        } else if (isKindZero(p)) {
            steps = GameView.enemyUnitSlots[p.chart];
            cnt = GameView.enemyUnitSlotCounts[p.chart][p.level];
        } else {
            steps = GameView.enemyGroupSlots;
            cnt = GameView.enemyGroupSlotCounts[p.level];
        }

        // Checked first, so steps is only indexed while stepIndex is below the level's count.
        if (p.stepIndex >= cnt) {
            return result;
        } else if (p.pathPos >= steps[p.level][p.stepIndex][0]) {
            result = steps[p.level][p.stepIndex][1];
            p.stepIndex++;
        }

        return result;
    }

    /**
     * Moves a unit for one tick. Returns 1 if it walked and 0 during a strong push, meaning
     * pushForce is still at or above 1.5 after decay. Returns -1 for a weak push, a negative push,
     * or when allowMove, statusTimers[0] or stunTimer hold the unit. Any non-zero pushForce
     * replaces normal walking for that tick.
     */
    public static int updateVelocity(PlayerState p, boolean allowMove) {
        float d;

        // d points every displacement along the unit's facing, so inverted units walk toward lower
        // positions and are pushed toward higher ones.
        if (p.inverted) {
            d = -1.0f;
        } else {
            d = 1.0f;
        }

        // Kind-six units below 600 lose their speed on every tick, so walking adds no distance
        // there. The reset to maxSpeed / 15 further down is undone on the next call.
        if (isKindSix(p) && p.position < 600.0f) {
            p.speed = 0.0f;
        }

        int result;

        // pushForce moves the unit against its facing and loses 0.15 per tick. A push of 2.0 moves
        // it 2.0, leaves 1.85 and returns 0, while 1.6 leaves 1.45 and returns -1. Reaching 1150
        // or 50 cancels the push.
        if (p.pushForce > 0.0f) {
            p.position -= p.pushForce * d;
            p.pushForce -= 0.15f;
            if (p.pushForce < 0.0f) {
                p.pushForce = 0.0f;
            }
            if (p.position >= 1150.0f || p.position <= 50.0f) {
                p.pushForce = 0.0f;
            }
            // Only the low edge is clamped here; a position past 1150 stays where the push left
            // it.
            if (p.position < 50.0f) {
                p.position = 50.0f;
            }
            result = p.pushForce < 1.5f ? -1 : 0;
            return result;
        }

        // A negative push moves the unit along its facing and is divided by 1.15 each tick, so
        // -1.0 becomes about -0.87. Once it is within 0.05 of zero it snaps to zero.
        if (p.pushForce < 0.0f) {
            p.position -= p.pushForce * d;
            p.pushForce = p.pushForce / 1.15f;
            if (p.pushForce >= -0.05f) {
                p.pushForce = 0.0f;
            }
            result = -1;
            return result;
        }

        if (allowMove && p.statusTimers[0] <= 0 && p.stunTimer <= 0) {
            float spd = p.speed * d;
            // Speed is halved while effectTimers[0] runs and doubled while slowTimer runs, so both
            // together cancel out.
            if (p.effectTimers[0] > 0) {
                spd /= 2.0f;
            }
            if (p.slowTimer > 0) {
                spd *= 2.0f;
            }
            p.position += spd;
            // Past 1250 the step is applied twice, so the unit covers double distance there.
            if (p.position > 1250.0f) {
                p.position += spd;
            }
            // A stopped unit restarts at maxSpeed / 15, then speed grows 5% per walking tick up to
            // maxSpeed. With maxSpeed 3, speed goes 0.21, then 0.2205, and so on.
            if (p.speed < p.maxSpeed) {
                if (p.speed == 0.0f)
                    p.speed = p.maxSpeed / 15.0f;
                p.speed *= 1.05f;
                if (p.speed > p.maxSpeed) {
                    p.speed = p.maxSpeed;
                }
            }
            // Non-inverted units stop where position plus shiftOffset reaches 1150.
            if (!p.inverted && p.position + p.shiftOffset >= 1150.0f) {
                p.position = 1150.0f - p.shiftOffset;
            }

            result = 1;
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * Moves pathPos by spd within minX to maxX and sets frameIndex to its integer part. On
     * overshoot it wraps past minX and returns true, only on that tick. With minX 10, maxX 40,
     * pathPos 38 and spd 5, pathPos reaches 43 and wraps to 13.
     */
    public static boolean advancePath(PlayerState p, float spd){
        boolean result = false;

        // State 6 lets the path advance despite statusTimers[0], but stunTimer still holds it; a
        // held unit keeps its current frame.
        if ((p.state == 6 || p.statusTimers[0] <= 0) && p.stunTimer <= 0) {
            if (p.minX == p.maxX) {
                p.pathPos = p.minX;
            } else {
                // An out-of-range pathPos restarts from minX before moving.
                if (p.pathPos < p.minX || p.pathPos > p.maxX) {
                    p.pathPos = p.minX;
                }
                // While slowTimer runs, spd is added twice.
                if (p.slowTimer > 0) {
                    p.pathPos += spd;
                }
                p.pathPos += spd;
                if (p.pathPos >= p.maxX) {
                    p.pathPos = p.minX + (p.pathPos - p.maxX);
                    // Charged kind-three units show frame 148 on the wrapping tick instead of the
                    // path frame.
                    if (!isKindThree(p) || !p.charged) {
                        p.frameIndex = (int) p.pathPos;
                    } else {
                        p.frameIndex = 148;
                    }
                    return true;
                }
            }
            p.frameIndex = (int) p.pathPos;
        } else {
            p.frameIndex = (int) p.pathPos;
        }

        return result;
    }

    /**
     * Returns the pathPos threshold of the next step without advancing stepIndex, or 0 when the
     * level's steps are used up.
     */
    public static int peekStep(PlayerState p) {
        int[][][] steps;
        int count;
        // Uses the same table selection as advanceStep; both must change together.
        if (p.isSpecial) {
            steps = GameView.catSlots;
            count = GameView.catSlotCounts[p.level];
        } else if (!p.inverted) {
            if (p.isBoss) {
                steps = GameView.chartSteps[p.chart];
                count = GameView.tileCounts[p.chart][p.level];
            } else {
                steps = GameView.soldierSlots;
                count = GameView.soldierSlotCounts[p.level];
            }
        } else if (p.isBoss) {
            steps = GameView.chartSteps[p.chart];
            count = GameView.tileCounts[p.chart][p.level];
        } else if (isKindZero(p)) {
            steps = GameView.enemyUnitSlots[p.chart];
            count = GameView.enemyUnitSlotCounts[p.chart][p.level];
        } else {
            steps = GameView.enemyGroupSlots;
            count = GameView.enemyGroupSlotCounts[p.level];
        }

        int result = p.stepIndex >= count ? 0 : steps[p.level][p.stepIndex][0];

        return result;
    }

    /**
     * Walking variant that first clamps the unit to the fronts from updateLimits and accelerates
     * 20% per tick instead of 5%. While BattleManager.phase is 2 the unit bleeds speed instead of
     * moving. Returns 1 when it walked, 0 for a strong positive push or any negative push,
     * otherwise -1. It neither clamps to 50 after a push nor stops at 1150.
     */
    public static int updateVelocityBounded(PlayerState p, boolean allowMove) {
        float d;

        if (p.inverted) {
            d = -1.0f;
        } else {
            d = 1.0f;
        }

        // Uses the shared limits as last set by updateLimits.
        if (p.inverted && p.position < bottomLimit) {
            p.position = bottomLimit;
        } else if (!p.inverted && p.position > topLimit) {
            p.position = topLimit;
        }

        int result;

        if (p.pushForce > 0.0f) {
            p.position -= p.pushForce * d;
            p.pushForce -= 0.15f;
            if (p.pushForce < 0.0f) {
                p.pushForce = 0.0f;
            }
            if (p.position >= 1150.0f || p.position <= 50.0f) {
                p.pushForce = 0.0f;
            }
            result = p.pushForce < 1.5f ? -1 : 0;
            return result;
        }

        if (p.pushForce < 0.0f) {
            p.position -= p.pushForce * d;
            p.pushForce = p.pushForce / 1.15f;
            if (p.pushForce >= -0.05f) {
                p.pushForce = 0.0f;
            }
            return 0;
        } else if (allowMove && p.statusTimers[0] <= 0 && p.stunTimer <= 0) {
            if (BattleManager.phase != 2) {
                float spd = p.speed * d;
                if (p.effectTimers[0] > 0) {
                    spd /= 2.0f;
                }

                if (p.slowTimer > 0) {
                    spd *= 2.0f;
                }

                p.position += spd;
                if (p.position > 1250.0f) {
                    p.position += spd;
                }
                if (p.speed < p.maxSpeed) {
                    if (p.speed == 0.0f)
                        p.speed = p.maxSpeed / 15.0f;
                    p.speed *= 1.2f;
                    if (p.speed > p.maxSpeed) {
                        p.speed = p.maxSpeed;
                    }
                }
                return 1;
            } else {
                // In phase 2, speed drops by a twentieth per call (2.0 becomes 1.9) and position
                // stays put.
                p.speed -= (p.speed / 20.0f);
                return -1;
            }
        }
        // Reached only when the unit is held; speed is capped at maxSpeed.
        if (p.speed >= p.maxSpeed) {
            p.speed = p.maxSpeed;
        }

        return -1;
    }

    /**
     * Adds knockback of strength spd to pushForce. Units in state 3, 6 or 7, kinds eight, three or
     * ten, or with airTimer above -90 are ignored. spd is first cut by evadePercent and dropped if
     * nothing is left, then MiscUtils.randomBelow(100) scaled by 0.01 is added.
     */
    public static void applyDrift(PlayerState p, float spd) {
        if (p.state == 7 || isKindEight(p) || isKindThree(p) || isKindTen(p) || p.airTimer > -90 || p.state == 6 || p.state == 3) {
            return;
        } else {
            float rnd = (MiscUtils.randomBelow(100) * 0.01f);
            spd = spd - ((spd * p.evadePercent) / 100f);

            if (spd <= 0.0f) {
                return;
            }
            spd += rnd;

            // A hit no stronger than the running push adds nothing; it is only cut to a fifth
            // before the speed check below.
            if (p.pushForce > spd) {
                spd /= 5.0f;
            }

            // Over a push above 5 a stronger hit is halved, so pushForce 8 hit by 10 becomes 13.
            // The total is capped at 30.
            if (p.pushForce < spd) {
                if (p.pushForce > 5.0f)
                    spd = spd / 2.0f;
                p.pushForce += spd;
            }

            if (p.pushForce > 30.0f) {
                p.pushForce = 30.0f;
            }

            // A remaining hit of at least 5 drops walking speed to maxSpeed / 5.
            if (spd >= 5.0f) {
                p.speed = p.maxSpeed / 5.0f;
            }
        }
    }

    /**
     * Stores move at history[eventCount] and slows the unit to maxSpeed / 5. eventCount must stay
     * below 50, the history length, or the write throws ArrayIndexOutOfBoundsException.
     */
    public static void addHistory(PlayerState p, int move) {
        p.speed = p.maxSpeed / 5.0f;
        p.history[p.eventCount] = move;
        p.eventCount++;
    }

    /**
     * Adds status ticks to statusTimers[0], capped at 300, when guardLv reaches guardThreshold and
     * freezeTimer and slowTimer are idle. statusTimers[1] is set to 442 only when it is zero.
     */
    public static void addStatus(PlayerState p2, int status, int guardLv) {
        if (p2.freezeTimer <= 0 && p2.slowTimer <= 0 && guardLv >= p2.guardThreshold) {
            if (p2.statusTimers[1] == 0) {
                p2.statusTimers[1] = 442;
            }
            p2.statusTimers[0] += status;
            if (p2.statusTimers[0] >= 300) {
                p2.statusTimers[0] = 300;
            }
        }
    }

    /**
     * Accepted only while pendingAction is -1; later requests are dropped until it is set back to
     * -1. Action 0 starts at 142 and others at 0, so action 0 with duration 30 ends at 172.
     */
    public static void startAction(PlayerState p, int actionId, int duration, float intensity) {
        if (p.pendingAction == -1) {
            p.pendingAction = actionId;
            if (actionId == 0) {
                p.actionStart = 142;
            } else {
                p.actionStart = 0;
            }
            p.actionEnd = p.actionStart + duration;
            p.actionValue = intensity;
            p.scale = 1.0f;
            p.actCount++;
        }
    }

    /**
     * Recomputes the fronts from the first count units, skipping state 3. Inverted units lower
     * topLimit to their position; non-inverted units raise bottomLimit to theirs.
     */
    public static void updateLimits(PlayerState[] players, int count) {
        topLimit = BattleManager.screenWidth - 50;
        bottomLimit = 50.0f;

        for (int i = 0; i < count; i++) {
            PlayerState p = players[i];
            if (p.state == 3) {
                continue;
            }
            if (p.inverted) {
                if (p.position < topLimit) {
                    topLimit = p.position;
                }
            } else {
                if (p.position > bottomLimit) {
                    bottomLimit = p.position;
                }
            }
        }
    }

    /**
     * Affects only kind-zero units whose freezeTimer and slowTimer are idle. effectTimers[0] is
     * raised to duration but never shortened, and effectTimers[1] is set to 343.
     */
    public static void addEffectTimer(PlayerState p, int duration) {
        if (!isKindZero(p) || p.freezeTimer > 0 || p.slowTimer > 0) {
            return;
        } else  {
            if (p.effectTimers[0] < duration) {
                p.effectTimers[0] = duration;
            }
            p.effectTimers[1] = 343;
        }
    }

    /**
     * Replaces stunTimer with status, capped at 300, instead of adding to it as addStatus does
     * with its timer. This needs guardLv at least hitThreshold and idle freezeTimer and slowTimer.
     * A unit in state 7 is returned to state 0.
     */
    public static void queueAction(PlayerState p, int status, int guardLv) {
        if (p.freezeTimer <= 0 && p.slowTimer <= 0 && guardLv >= p.hitThreshold) {
            p.stunTimer = status;
            if (p.stunTimer >= 300) {
                p.stunTimer = 300;
            }

            if (p.state == 7) {
                p.state = 0;
            }
        }
    }

    /**
     * Unlike the other kind checks, this one also matches bosses.
     */
    public static boolean isKindZero(PlayerState p) {
        return p.kindCode == 0;
    }

    /**
     * Needs airTimer at or below -90, no freeze or slow running, and a duration above the current
     * freezeTimer.
     */
    public static void setFreezeTimer(PlayerState p, int freezeDuration) {
        if (p.airTimer <= -90 && p.freezeTimer <= 0 && p.slowTimer <= 0 && p.freezeTimer < freezeDuration)
            p.freezeTimer = freezeDuration;
    }

    public static boolean isKindThree(PlayerState p) {
        return !p.isBoss && p.kindCode == 3;
    }

    /**
     * airTimer above -90 counts as active here and in applyDrift and setFreezeTimer; a new one
     * starts only from -90 or below.
     */
    public static void setAirTimer(PlayerState p, int duration) {
        if (p.freezeTimer <= 0 && p.airTimer <= -90 && p.slowTimer <= 0 && p.airTimer < duration)
            p.airTimer = duration;
    }

    /**
     * Keeps the largest value seen.
     */
    public static void setPeakLevel(PlayerState p, int val) {
        if (p.peakLevel < val) {
            p.peakLevel = val;
        }
    }

    public static boolean isKindSeven(PlayerState p) {
        return !p.isBoss && p.kindCode == 7;
    }

    public static boolean isKindEight(PlayerState p) {
        return !p.isBoss && p.kindCode == 8;
    }

    public static boolean isKindTwo(PlayerState p) {
        return !p.isBoss && p.kindCode == 2;
    }

    public static boolean isKindFive(PlayerState p) {
        return !p.isBoss && p.kindCode == 5;
    }

    public static boolean isKindNine(PlayerState p) {
        return !p.isBoss && p.kindCode == 9;
    }

    public static boolean isKindTen(PlayerState p) {
        return !p.isBoss && p.kindCode == 10;
    }

    public static boolean isKindEleven(PlayerState p) {
        return !p.isBoss && p.kindCode == 11;
    }

    public static boolean isKindTwelve(PlayerState p) {
        return !p.isBoss && p.kindCode == 12;
    }

    public static boolean isKindOne(PlayerState p) {
        return !p.isBoss && p.kindCode == 1;
    }

    public static boolean isKindSix(PlayerState p) {
        return !p.isBoss && p.kindCode == 6;
    }

    /**
     * Counts come from tileSlotCounts, not the table selection in peekStep; returns -1 once the
     * level's steps are used up.
     */
    public static int peekStepIndex(PlayerState player) {
        int count = GameView.tileSlotCounts[player.chart][player.level];

        if (player.stepIndex >= count) {
            return -1;
        } else {
            return player.stepIndex;
        }
    }

    /**
     * Consumes the next attack step once pathPos reaches its attackFrames threshold and neither
     * statusTimers[0] nor stunTimer holds the unit. Returns the consumed index or -1, and shares
     * stepIndex with advanceStep.
     */
    public static int takeStep(PlayerState player) {
        int result = -1;
        int count = GameView.tileSlotCounts[player.chart][player.level];

        if (player.stepIndex < count && player.statusTimers[0] <= 0 && player.stunTimer <= 0
                && player.pathPos >= GameView.attackFrames[player.chart][player.level][player.stepIndex][0]) {
            result = player.stepIndex;
            player.stepIndex++;
        }

        return result;
    }
}
