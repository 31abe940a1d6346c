/*
 * Mutable per-unit battle record read and written by PlayerPhysics and StatCalculator. position,
 * speed and pushForce drive movement. pathPos, between minX and maxX, drives frames and step
 * timing, and stepIndex walks the step tables chosen by isSpecial, inverted, isBoss, chart and
 * level. The timer fields gate status effects. Fixed-size arrays are created with each instance,
 * and copyFrom overwrites one record with another field by field.
 */
package com.obreto.ms.kr.battle;

public class PlayerState {
    /**
     * The integer part of pathPos, set by advancePath, or 148 for a charged kind-three unit on a
     * wrap.
     */
    public int frameIndex;
    public int frameTag;
    /**
     * PlayerPhysics skips state 3 in updateLimits and applyDrift. State 6 lets the path advance
     * despite statusTimers[0]. State 7 blocks drift and is reset to 0 by queueAction.
     */
    public int state;
    /**
     * First index into the per-chart step tables and counts in GameView.
     */
    public int chart;
    /**
     * Selects the row of the step tables and their counts.
     */
    public int level;
    public int variant;
    public int category;
    public int power;
    public int defense;
    /**
     * Tested by the PlayerPhysics kind checks; only code 0 also matches bosses.
     */
    public int kindCode;
    /**
     * Next free slot in history; must stay below 50.
     */
    public int eventCount;
    public int chartIndex;
    public int clock;
    /**
     * Fixed at 50 entries, all copied by copyFrom.
     */
    public int[] history = new int[50];
    /**
     * Next unread step; advanceStep and takeStep each advance it by one per consumed step.
     */
    public int stepIndex;
    public int shield;
    public float timeScale;
    public int ammo;
    public int homing;
    /**
     * Current walking speed, ramped toward maxSpeed by the velocity updates and reset by hits and
     * history entries.
     */
    public float speed;
    public float maxSpeed;
    public float velocity;
    public int segment;
    /**
     * Package-private, unlike the other fields; startAction resets it to 1.
     */
    float scale;
    public float zoom;
    public float drift;
    public float friction;
    /**
     * Percentage taken off incoming drift in applyDrift; 100 or more cancels it.
     */
    public float evadePercent;
    public float decay;
    public float accel;
    public float burst;
    /**
     * A positive value pushes against the facing and decays by 0.15 per tick. A negative value
     * moves along the facing and is divided by 1.15 per tick. applyDrift caps it at 30.
     */
    public float pushForce;
    public float gravity;
    public float weight;
    /**
     * Added to position when checking the 1150 stop for non-inverted units.
     */
    public float shiftOffset;
    /**
     * Split over the step count by StatCalculator.computeRate.
     */
    public float baseValue;
    public float offsetY;
    public float offsetX;
    /**
     * Horizontal place; non-inverted units walk toward larger values.
     */
    public float position;
    public float[] rangeValues = new float[2];
    public int hitFrame;
    public int actCount;
    public int bonus;
    public int comboTotal;
    /**
     * While positive, doubles walking and path speed and blocks new status effects.
     */
    public int slowTimer;
    public int peakLevel;
    public int hideTimer;
    public int pendingHits;
    public float lifeRatio;
    public int targetId;
    public int cooldown;
    public int resetTimer;
    public int guardLevel;
    public boolean isSpecial;
    public boolean isBoss;
    public int phase;
    public int subType;
    public int streak;
    public int strikeCount;
    /**
     * Targets in reach counted by the last target search.
     */
    public int hitCount;
    /**
     * baseValue as computed at spawn.
     */
    public float initialValue;
    /**
     * Added to offsetY each tick while a launched unit flies (UnitManager).
     */
    public float fallAccel;
    public int tick;
    public boolean charged;
    public float progress;
    public int rank;
    public int rowCount;
    public int lastStep;
    public float reach;
    public int linkId;
    public int angle;
    public float[] coords = new float[2];
    public int armor;
    public int shotTimer;
    public int spawnDelay;
    /**
     * guardLv must reach this for queueAction to set stunTimer.
     */
    public int hitThreshold;
    /**
     * guardLv must reach this for addStatus to add ticks.
     */
    public int guardThreshold;
    /**
     * Index 0 holds the unit from walking and taking steps and is capped at 300. Index 1 is set to
     * 442 when a status starts from zero.
     */
    public int[] statusTimers = new int[2];
    /**
     * Holds the unit from walking, path movement and taking steps; capped at 300.
     */
    public int stunTimer;
    /**
     * Index 0 halves walking speed while positive; index 1 is set to 343 by addEffectTimer.
     */
    public int[] effectTimers = new int[2];
    /**
     * While positive, blocks new status, stun, effect and air timers.
     */
    public int freezeTimer;
    /**
     * Values above -90 block drift and new freeze or air timers.
     */
    public int airTimer;
    public int spawnCount;
    public int[] counters = new int[2];
    public int[] counters2 = new int[2];
    public int[] limits = new int[2];
    public int powerLevel;
    public int recoilTimer;
    public int chainCount;
    /**
     * -1 means no action is pending; startAction only accepts a new action then.
     */
    public int pendingAction;
    public int actionStart;
    public int actionEnd;
    public float actionValue;
    public int mode;
    public int stance;
    public boolean flying;
    public boolean locked;
    /**
     * Flips the direction of movement and selects the enemy step tables.
     */
    public boolean inverted;
    public int phaseTwo;
    public float[] fractions = new float[2];
    public int barrier;
    public float[] extraValues = new float[4];
    /**
     * Lower path bound; equal to maxX, it pins pathPos in place.
     */
    public int minX;
    public int maxX;
    public float pathPos;
    /**
     * For category 1, computeRate counts the entries at or above 0.
     */
    public int[] slots = new int[3];

    /**
     * Copies src into dest field by field; arrays go element by element into dest's own arrays, so
     * the two records never share them. clock is the one field left unchanged in dest. Neither
     * argument may be null.
     */
    public static void copyFrom(PlayerState dest, PlayerState src)
    {
        dest.inverted = src.inverted;
        dest.isBoss = src.isBoss;
        dest.isSpecial = src.isSpecial;
        dest.state = src.state;
        dest.chart = src.chart;
        dest.level = src.level;
        dest.variant = src.variant;
        dest.category = src.category;
        dest.power = src.power;
        dest.defense = src.defense;
        dest.kindCode = src.kindCode;
        dest.position = src.position;
        dest.velocity = src.velocity;
        dest.baseValue = src.baseValue;
        dest.rangeValues[0] = src.rangeValues[0];
        dest.rangeValues[1] = src.rangeValues[1];
        dest.speed = src.speed;
        dest.maxSpeed = src.maxSpeed;
        dest.minX = src.minX;
        dest.maxX = src.maxX;
        dest.pathPos = src.pathPos;
        dest.frameIndex = src.frameIndex;
        dest.frameTag = src.frameTag;
        dest.coords[0] = src.coords[0];
        dest.coords[1] = src.coords[1];
        dest.shiftOffset = src.shiftOffset;
        dest.decay = src.decay;
        dest.chartIndex = src.chartIndex;
        dest.accel = src.accel;
        dest.eventCount = src.eventCount;
        for(int i = 0; i < 50; i++)
        {
            dest.history[i] = src.history[i];
        }
        dest.pushForce = src.pushForce;
        dest.friction = src.friction;
        dest.evadePercent = src.evadePercent;
        dest.gravity = src.gravity;
        dest.phase = src.phase;
        dest.subType = src.subType;
        dest.offsetY = src.offsetY;
        dest.offsetX = src.offsetX;
        dest.zoom = src.zoom;
        dest.streak = src.streak;
        dest.burst = src.burst;
        dest.drift = src.drift;
        dest.rank = src.rank;
        dest.rowCount = src.rowCount;
        dest.slots[0] = src.slots[0];
        dest.slots[1] = src.slots[1];
        dest.slots[2] = src.slots[2];
        dest.tick = src.tick;
        dest.spawnCount = src.spawnCount;
        dest.stepIndex = src.stepIndex;
        dest.freezeTimer = src.freezeTimer;
        dest.segment = src.segment;
        dest.charged = src.charged;
        dest.timeScale = src.timeScale;
        dest.homing = src.homing;
        dest.counters[0] = src.counters[0];
        dest.counters[1] = src.counters[1];
        dest.counters2[0] = src.counters2[0];
        dest.counters2[1] = src.counters2[1];
        dest.limits[0] = src.limits[0];
        dest.limits[1] = src.limits[1];
        dest.fractions[0] = src.fractions[0];
        dest.fractions[1] = src.fractions[1];
        dest.hitFrame = src.hitFrame;
        dest.weight = src.weight;
        dest.shotTimer = src.shotTimer;
        dest.spawnDelay = src.spawnDelay;
        dest.hitThreshold = src.hitThreshold;
        dest.guardThreshold = src.guardThreshold;
        dest.statusTimers[0] = src.statusTimers[0];
        dest.statusTimers[1] = src.statusTimers[1];
        dest.stunTimer = src.stunTimer;
        dest.effectTimers[0] = src.effectTimers[0];
        dest.effectTimers[1] = src.effectTimers[1];
        dest.airTimer = src.airTimer;
        dest.ammo = src.ammo;
        dest.shield = src.shield;
        dest.powerLevel = src.powerLevel;
        dest.recoilTimer = src.recoilTimer;
        dest.chainCount = src.chainCount;
        dest.reach = src.reach;
        dest.pendingAction = src.pendingAction;
        dest.actionStart = src.actionStart;
        dest.actionEnd = src.actionEnd;
        dest.actionValue = src.actionValue;
        dest.scale = src.scale;
        dest.strikeCount = src.strikeCount;
        dest.hitCount = src.hitCount;
        dest.initialValue = src.initialValue;
        dest.fallAccel = src.fallAccel;
        dest.actCount = src.actCount;
        dest.progress = src.progress;
        dest.locked = src.locked;
        dest.bonus = src.bonus;
        dest.hideTimer = src.hideTimer;
        dest.slowTimer = src.slowTimer;
        dest.peakLevel = src.peakLevel;
        dest.comboTotal = src.comboTotal;
        dest.pendingHits = src.pendingHits;
        dest.lifeRatio = src.lifeRatio;
        dest.barrier = src.barrier;
        dest.guardLevel = src.guardLevel;
        dest.cooldown = src.cooldown;
        dest.resetTimer = src.resetTimer;
        dest.targetId = src.targetId;
        dest.lastStep = src.lastStep;
        dest.mode = src.mode;
        dest.extraValues[0] = src.extraValues[0];
        dest.extraValues[1] = src.extraValues[1];
        dest.extraValues[2] = src.extraValues[2];
        dest.extraValues[3] = src.extraValues[3];
        dest.stance = src.stance;
        dest.linkId = src.linkId;
        dest.armor = src.armor;
        dest.flying = src.flying;
        dest.angle = src.angle;
        dest.phaseTwo = src.phaseTwo;

    }
}
