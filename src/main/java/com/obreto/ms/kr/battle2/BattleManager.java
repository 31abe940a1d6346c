/*
 * Runs the unit layer of a battle between two decks. It spawns units from deck slots into a fixed
 * pool, moves each unit every frame through a numbered state, resolves hits and damage between the
 * two sides, and draws the units. updateBattle calls tickUnit and then the state handler for every
 * unit. selectTarget moves a unit into state 2, where performAttack or applyUnitHit calls
 * damageUnit; a kill leads through setUnitState and tickDeath to removeUnit, which compacts the
 * array. All methods share the units array, unitCount and each unit's phase target index.
 * loadResources must run before updates and drawing, and unloadResources after them.
 */
package com.obreto.ms.kr.battle2;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.kr.battle.MissionText;
import com.obreto.ms.kr.battle.PlayerPhysics;
import com.obreto.ms.kr.battle.PlayerState;
import com.obreto.ms.kr.battle.ShotManager;
import com.obreto.ms.kr.battle.StageConstants;
import com.obreto.ms.kr.battle.StatCalculator;
import com.obreto.ms.kr.battle.UnitManager;
import com.obreto.ms.kr.battle.UnitStats;
import com.obreto.ms.kr.ui.Layout;

public class BattleManager {

    /**
     * Capacity of the unit pool. Once unitCount reaches it, spawnUnit does nothing, so a summon
     * into a full pool is dropped.
     */
    static final int MAX_UNITS = 80;
    /**
     * Three. setupBattle reads deck slots 3 to 5 by adding this offset, and twice this value sizes
     * the per-unit timer and direction arrays that updateFormation uses.
     */
    static final int PLAYER_MAX_UNITS = 3;

    /**
     * Number of live entries at the front of units. Entries at and after this index are stale and
     * are overwritten by the next spawnUnit.
     */
    public int unitCount;
    /**
     * Pool of MAX_UNITS objects that is never reallocated. Removal copies later entries down, so a
     * unit's index changes when an earlier unit is removed, and stored indices (phase) must be
     * adjusted.
     */
    public PlayerState[] units;
    
    /**
     * Indexed by stage index and sized by GameView.stageCount. loadResources sets an entry when
     * either deck holds a unit whose normalized index equals it, and loads sprites only for those
     * entries.
     */
    public boolean[] generalLoaded;
    /**
     * Per stage index: 1 means only the _0 sprite is loaded, 2 only the _1 sprite, 3 both, 0 none.
     * spawnUnit copies this value into a boss unit's armor, which then offsets that unit's sound
     * effect ids.
     */
    public int[] generalLevels;
    /**
     * Per formation unit. Before frame 160 it holds the ticks left before the jitter direction
     * flips; afterwards it holds the per-tick step toward the home position.
     */
    private float[] timer = new float[PLAYER_MAX_UNITS * 2];
    /**
     * Per formation unit jitter direction: true moves right by maxSpeed each tick, false moves
     * left.
     */
    private boolean[] direction = new boolean[PLAYER_MAX_UNITS * 2];
    /**
     * Side processed first this frame. It flips after each updateBattle so neither side always
     * acts before the other.
     */
    private boolean activeSide;
    /**
     * Per side, the deck slot (3 to 5) chosen by setupBattle whose unit shows a dialogue line when
     * spawned, or -1 when that side has no unit in those slots.
     */
    private int[] generalPlaced = new int[2];
    /**
     * Scratch buffer of eleven values that computeStats fills for each boss spawn. spawnUnit reads
     * the entries as follows: 0 flat attack, 1 flat max value, 2 seconds off the skill gauge, 3
     * percent off chartIndex, 4 and 5 the chance and multiplier of the extra-damage roll, 6 to 9
     * reductions, 10 skill power.
     */
    private float[] statBonuses;

    /**
     * Dialogue lines per language, with the row chosen by GameView.language. Both rows hold twelve
     * entries, so a linkId drawn from one row's length is valid for either row. render shows the
     * line while the unit's stance is below 200.
     */
    private String dialogues[][] = {
        {
            "내 뒤에$n숨어있어라!",
            "뭐하냐?",
            "벌써$n끝난거야?",
            "싸움난 곳이$n여기야?",
            "나왔어!",
            "내가 왔다!",
            "시간을$n너무 끌었군!",
            "고전하고$n있었군!",
            "쟤들이냐?",
            "미안~ 머리$n하고 오느라!",
            "저런 놈들에게$n당하고 있었냐?",
            "비켜! 이건$n내 싸움이다!"
        },
        {
            "Come and get$nbehind me!",
            "What are you$ndoing?",
            "Is it $nover already?",
            "Is this the$nbattle field?",
            "I’m here!",
            "I’m back!",
            "I think I took$ntoo much time!",
            "You’ve been$nstruggling!",
            "So is it them?",
            "I’m here!",
            "I’m back!",
            "Move! This is$nmy fight!"
        }
    };

    /**
     * Owning scene. It supplies the random source, the two decks, the effect view and the shared
     * counters that the methods here use.
     */
    com.obreto.ms.battle.BattleManager battleScene;
    TextRenderer renderer;
    com.obreto.ms.kr.TextRenderer screenEffects;
    ShotManager skillRunner;
    UnitManager resources;
    /**
     * Home x positions per deck slot: row 0 for the non-inverted side, row 1 for the inverted
     * side. Each column pair sums to 1200, so the sides mirror each other; slot 0, for example,
     * sits at 196 and 1004.
     */
    public float spawnPositions[][] = {
        {196f, 114f, 32f, 496f, 434f, 332f},
        {1004f, 1086f, 1168f, 704f, 786f, 868f}
    };

    /**
     * Caches collaborators from the scene and its map scene, so both must already be built. The
     * pool objects are created here once and reused for every battle.
     */
    public BattleManager(com.obreto.ms.battle.BattleManager battleScene) {
        this.battleScene = battleScene;
        this.renderer = this.battleScene.canvas;
        this.screenEffects = this.battleScene.palette;
        this.skillRunner = this.battleScene.engine.mapScene.shots;
        this.resources = this.battleScene.engine.mapScene.unitManager;

        generalLoaded = new boolean[GameView.stageCount];
        generalLevels = new int[GameView.stageCount];
        statBonuses = new float[11];
        
        units = new PlayerState[MAX_UNITS];
        for (int i = 0; i < MAX_UNITS; ++i) {
            units[i] = new PlayerState();
        }
    }
    
    /**
     * Gathers the indices of opposing boss units that are not in state 3 or 6 into a six-entry
     * buffer, then returns one at random via nextRandom(count), or -1 when none qualify. With
     * candidates at indices 2 and 5, nextRandom(2) returning 1 yields 5.
     */
    private int findOpposingTarget(PlayerState unit){
        int[] buffer = new int[6];
        int validUnitCount = 0;

        for (int i = 0; i < unitCount; i++) {
            if ((unit.inverted != units[i].inverted) && units[i].isBoss
                    && (units[i].state != 3) && (units[i].state != 6)) {
                buffer[validUnitCount] = i;
                validUnitCount++;

                // Stops scanning when the buffer is full, so any candidates beyond the sixth are
                // never considered.
                if (validUnitCount == buffer.length) {
                    break;
                }
            }
        }
        if (validUnitCount > 0) {
            return buffer[battleScene.nextRandom(validUnitCount)];
        }
        return -1;
    }
    
    /**
     * Applies applyUnitHit to every opposing unit whose x lies in [posX - range, posX] and whose
     * velocity is above -300. For explosion types 13 to 15 it hits every opposing unit regardless
     * of position. With posX 500 and range 80, units at x 420 to 500 are hit. The attacker itself
     * is always skipped.
     */
    private void hitUnitsInRange(int unitIndex, float posX, float distance, int effectType){
        PlayerState attacker = units[unitIndex];
        float range = distance;
        
        // For the -100 follow-up that updateCasting sends for skill 11, each slot holding skill 11
        // widens the strip by 100 and sets the attacker's timeScale to counters2/100; 150, for
        // example, gives 1.5. The new timeScale stays on the attacker and also scales its later
        // calls here.
        for (int i = 0; i < 2; i++) {
            if (effectType == 0xffffff9c) { // -100
                if (attacker.counters[i] == 11) {
                    range = distance + 100f;
                    attacker.timeScale = (float) ((float) attacker.counters2[i] / (float) 100);
                }
            }
        }

        for (int i = 0; i < unitCount; i++) {
            // For the -100 follow-up the current target (phase) is skipped, because performAttack
            // has just hit it.
            if (((effectType != 0xffffff9c) || (attacker.phase != i)) && (i != unitIndex)) {
                boolean xHit = (units[i].velocity > -300f) && (units[i].position <= posX) && (units[i].position >= posX - range);
                boolean explosion = (effectType == 13) || (effectType == 14) || (effectType == 15);
                if ((attacker.inverted != units[i].inverted) && (xHit || explosion)) {
                    // Damage is the attacker's baseValue times timeScale. applyUnitHit then
                    // applies action bonuses and the hit effect.
                    applyUnitHit(attacker, units[i], attacker.baseValue * attacker.timeScale, effectType);
                }
            }
        }
    }

    /**
     * Starts action 'action' on every other unit of the caller's side that has no pending action
     * and whose isBoss matches the effect. Effect 27 reaches boss units; any other effect reaches
     * non-boss units. Only action 0 sets an action value (58); other actions pass 0. spawnUnit
     * calls this with unitCount before incrementing it, so the new unit is the excluded index.
     */
    private void applyActionEffect(int unitIndex, int action, float cost, int effectType){
        PlayerState unit = units[unitIndex];
        boolean side = unit.inverted;
        int actionValue = 0;
        boolean isBossEffect = effectType == 27;

        switch (action) {
            case 0:
                side = unit.inverted;
                actionValue = 58;
                break;
        }

        for (int i = 0; i < unitCount; i++) {
            if (i != unitIndex) {
                if ((side == units[i].inverted) && (units[i].pendingAction == -1) && (units[i].isBoss == isBossEffect)) {
                    PlayerPhysics.startAction(units[i], action, actionValue, cost);
                }
            }
        }
    }

    /**
     * Places the hit effect in front of the unit, three quarters of its hitFrame away: x moves
     * left for inverted units and right otherwise. Bosses get up to 29 of jitter (others 14), and
     * y rises 20 plus up to 49 (others 29) above the unit's vertical offset. For x 300, hitFrame
     * 40, not inverted, x lands between 330 and 359.
     */
    private void drawUnitLabel(PlayerState unit, boolean flag, boolean isBackAttack) {
        float xOffset, yOffset;
        if (unit.isBoss) {
            if (unit.inverted) {
                xOffset = unit.position - unit.hitFrame * 3 / 4 - battleScene.nextRandom(30);
            } else {
                xOffset = unit.position + unit.hitFrame * 3 / 4 + battleScene.nextRandom(30);
            }
            yOffset = unit.velocity - 20f - battleScene.nextRandom(50);
        } else {
            if (unit.inverted) {
                xOffset = unit.position - unit.hitFrame * 3 / 4 - battleScene.nextRandom(15);
            } else {
                xOffset = unit.position + unit.hitFrame * 3 / 4 + battleScene.nextRandom(15);
            }
            yOffset = unit.velocity - 20f - battleScene.nextRandom(30);
        }
        // Callers pass the attacker's isBoss here, so hits from boss attackers are drawn 40
        // higher.
        if (isBackAttack) {
            yOffset -= 40f;
        }
        // flag marks a bonus-damage hit and adds effect 5 under the usual effect 3. Boss targets
        // get effect 3 with parameter 1.
        if (flag) {
            battleScene.deckView.addEffect(5, xOffset, StageConstants.screenWidth + yOffset, 0f, 0);
        }
        if (unit.isBoss) {
            battleScene.deckView.addEffect(3, xOffset, StageConstants.screenWidth + yOffset, 1f, 0);
        } else {
            battleScene.deckView.addEffect(3, xOffset, StageConstants.screenWidth + yOffset, 0f, 0);
        }
    }

    /**
     * For each unit of one side, runs tickUnit and then the handler for the unit's state. States
     * 5, 6 and any other value get only the tick. A unit whose death finishes is removed, and i--
     * makes the loop revisit the same index, which now holds the next unit after the shift.
     */
    private void updateSide(boolean inverted){
        boolean removed;
        for (int i = 0; i < unitCount; i++) {
            if (units[i].inverted != inverted) {
                continue;
            }
            tickUnit(i);
            switch (units[i].state) {
                case 0:
                    updateAttacking(i);
                    break;
                case 1:
                    updateRetreating(i);
                    break;
                case 2:
                    updateCasting(i);
                    break;
                case 3:
                    removed = tickDeath(i);
                    if (removed) {
                        removeUnit(i);
                        i--;
                    }
                    break;
                case 4:
                    updateFalling(i);
                    break;
                case 7:
                    updateShooter(i);
                    break;
                case 8:
                    updateLanding(i);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Subtracts element-adjusted damage from the target's current value (rangeValues[0]). Returns
     * true only when this hit brings the value to zero or below and starts state p3. Units with
     * airTimer above 0, or already in state 3, take nothing and return false. Example: 100 with no
     * matchup and reductions of 10 and 0 removes 90.
     */
    private boolean damageUnit(PlayerState unit, float amount, int p3, int element) {
        float processedAmount;
        if ((unit.airTimer > 0) || (unit.state == 3)) {
            return false;
        }
        processedAmount = applyElementBonus(amount, element, unit.defense, unit.extraValues);
        unit.rangeValues[0] -= processedAmount;
    	// A unit bound to a deck slot sets that slot's value to 10 on each hit taken.
    	if(unit.ammo >= 0){
            if (unit.inverted == true) {
                com.obreto.ms.battle.BattleManager.decks[1].slotValues[unit.ammo] = 10;
            } else {
                com.obreto.ms.battle.BattleManager.decks[0].slotValues[unit.ammo] = 10;
            }
        }    	

        // Any hit restarts the recoil countdown that tickUnit decrements.
        unit.recoilTimer = StageConstants.startLives;
        for (int i = 0; i < 2; i++) {
            // Skill 17 gives one grace period. The first time the value drops below 1, it refills
            // the skill gauge and sets slowTimer to counters2 ticks. While slowTimer runs, the
            // value is pinned to 1 below, and tickUnit kills the unit when the timer ends.
            if ((unit.counters[i] == 17) && (unit.limits[i] == 0) && (unit.rangeValues[0]< 1f)) {
                unit.limits[i] = 1;
                unit.fractions[0] = unit.fractions[1];
                unit.slowTimer = unit.counters2[i];
            }
            // Skill 26 passes the damage taken on through shareSkillBuff. It passes nothing during
            // the grace period, and no more than the remaining value when that is below the raw
            // amount.
            if (unit.counters[i] == 26) {
                if (unit.slowTimer > 0) {
                    processedAmount = 0f;
                } else if (unit.rangeValues[0] < amount) {
                    processedAmount = unit.rangeValues[0];
                }
                resources.shareSkillBuff(unit, processedAmount, unitCount, units, i);
            }
        }
        // Must come after the skill loop so that the grace period covers the hit that triggered
        // it.
        if (unit.slowTimer > 0) {
            unit.rangeValues[0] = 1f;
        }
        if (unit.rangeValues[0] <= 0f) {
            // tickDeath removes the dead unit once the countdown of 100 runs out.
            setUnitState(unit, p3, 100);
            return true;
        }
        return false;
    }
    
    /**
     * Finds the same-side non-boss unit, with decay at most 1 and isKindZero true, that has the
     * highest current-to-max percent; ties are broken by a coin flip. It scales that unit's
     * current value, max value and baseValue by percent/100. Returns false when no unit qualifies,
     * which makes skill 12 retry 60 ticks later.
     */
    private boolean empowerHealthiest(boolean inverted, int percent){
        int bestIndex = -1;
        float bestRatio = 0.0f;
        for (int i = 0; i < unitCount; i++) {
            PlayerState unit = units[i];
            if ((unit.inverted != inverted) || unit.isBoss || (unit.decay > 1.0f) || !PlayerPhysics.isKindZero(unit)) {
                continue;
            }
            float ratio = unit.rangeValues[0] * 100.0f / unit.rangeValues[1];
            if ((ratio > bestRatio) || ((ratio == bestRatio) && (battleScene.nextRandom(100) < 50))) {
                bestRatio = ratio;
                bestIndex = i;
            }
        }
        if (bestIndex >= 0) {
            PlayerState unit = units[bestIndex];
            unit.rangeValues[0] = (unit.rangeValues[0] * percent) / 100;
            unit.rangeValues[1] = (unit.rangeValues[1] * percent) / 100;
            unit.baseValue = (unit.baseValue * percent) / 100;
            // progress is the size that decay settles back to after growing to 2. Percent 120
            // gives 1.3, and anything from 130 up is capped at 1.4. Setting locked starts that
            // growth in tickUnit.
            unit.progress = ((float) percent / 100) + 0.1f;
            unit.locked = true;
            if (unit.progress >= 1.4f) {
                unit.progress = 1.4f;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Returns the first same-side unit (the caller included once it is counted) that carries skill
     * 13 when the caller is not a boss, or skill 27 when it is; otherwise returns -1. Only the
     * first such unit is found, so a second aura holder on a side has no effect through this
     * lookup.
     */
    private int findLinkedUnit(PlayerState unit) {
        PlayerState other;
        for (int i = 0; i < unitCount; i++) {
            other = units[i];
            for (int j = 0; j < 2; j++) {
                if (unit.inverted != other.inverted) {
                    continue;
                }
                if (!unit.isBoss && (other.counters[j] == 13) || (unit.isBoss && (other.counters[j] == 27))) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Resolves one melee strike of a unit on units[phase]. It builds power from baseValue through
     * applyBonus and the attacker's skills, rolls the extra-damage and target reactions, then
     * applies damage through damageUnit. If the target survives, it also applies status effects.
     * Does nothing when the target was removed (phase below 0).
     */
    private void performAttack(PlayerState unit) {
        if (unit.phase < 0) {
            return;
        }
        PlayerState target;
        int effectType;
        float amount;
        float power;
        boolean flag;
        int mp;
        // gravity is the amount passed to chargeUnit for the target; skill 21 can multiply it by
        // five.
        amount = unit.gravity;
        power = battleScene.applyBonus(unit.baseValue, unit.pendingAction, unit.actionValue);
        flag = false;
        for (int i = 0; i < 2; i++) {
            switch (unit.counters[i]) {
                case 0:
                    // Skill 0 adds counters2 percent to every sixth strike; power 200 with 50, for
                    // example, becomes 300, and the bonus marker is raised.
                    unit.limits[i]++;
                    if (unit.limits[i] >= 6) {
                        unit.limits[i] = 0;
                        power += (unit.counters2[i] * power) / 100;
                        flag = true;
                    }
                    break;
                case 9:
                    // Skill 9, on every fifth strike, queues healing of counters2 percent of power
                    // spread over 44 ticks. Power 200 and 22 give 44 in total, so reach is 1 per
                    // tick, which tickUnit adds to the unit's current value.
                    unit.limits[i]++;
                    if (unit.limits[i] >= 5) {
                        unit.chainCount = 44;
                        unit.reach = (unit.counters2[i] * power / 100) / unit.chainCount;
                        unit.limits[i] = 0;
                    }
                    break;
                case 19:
                    // Skill 19 has a counters2 percent chance to start a 180-tick freeze timer on
                    // the attacker itself.
                    mp = battleScene.nextRandom(100);
                    if (mp < unit.counters2[i]) {
                        PlayerPhysics.setFreezeTimer(unit, 180);
                    }
                    break;
                case 21:
                    mp = battleScene.nextRandom(100);
                    if (mp < unit.counters2[i]) {
                        amount *= 5f;
                    }
                    break;
                case 23:
                    // Skill 23 adds counters2 percent while the attacker is below 30 percent of
                    // its max value.
                    if (unit.rangeValues[0] < unit.rangeValues[1] * 0.3f) {
                        power += (unit.counters2[i] * power) / 100;
                    }
                    continue;
            }
        }
        target = units[unit.phase];
        // A floor of 1 keeps every landed strike dealing damage even after large reductions from
        // applyBonus.
        if (power < 1f) {
            power = 1f;
        }
        // Skill 1 boosts strikes on boss targets and skill 2 boosts strikes on non-boss targets.
        // Skill 22 has a chance to send the target into the hurt state with strength 150 to 169.
        for (int i = 0; i < 2; i++) {
            if (target.isBoss) {
                if (unit.counters[i] == 1) {
                    power += (unit.counters2[i] * power) / 100;
                    flag = true;
                }
            } else if (unit.counters[i] == 2) {
                power += (unit.counters2[i] * power) / 100;
                flag = true;
            }
            if ((unit.counters[i] == 22) && (battleScene.nextRandom(100) < unit.counters2[i])) {
                setUnitState(target, 8, battleScene.nextRandom(20) + 150);
            }
        }

        // pendingHits is a percent chance (5 by default from spawnUnit) to multiply power by
        // lifeRatio (1.5 by default). effectType only picks the style of the damage number.
        if (unit.pendingHits > battleScene.nextRandom(100)) {
            power *= unit.lifeRatio;
            effectType = 1;
        } else {
            effectType = 0;
        }
        
        // The label and the charge are applied before damageUnit, so a killing blow still shows
        // them.
        battleScene.chargeUnit(target, amount);
        drawUnitLabel(target, flag, unit.isBoss);
        // Status effects apply only to a surviving target. Attacker skills 3, 4 and 5 each roll
        // for a 240-tick effect. The target's skill 6 can return a status onto the attacker, and
        // its skills 10 and 16 can trigger its own freeze or air timer.
        if (!damageUnit(target, power, 3, unit.defense)) {
            int b = 0, b1 = 0, b2 = 0;
            for (int i = 0; i < 2; i++) {
                if ((unit.counters[i] == 3) && (battleScene.nextRandom(100) < unit.counters2[i])) {
                    b1 = 240;
                }
                if ((unit.counters[i] == 4) && (battleScene.nextRandom(100) < unit.counters2[i])) {
                    b = 240;
                }
                if ((unit.counters[i] == 5) && (battleScene.nextRandom(100) < unit.counters2[i])) {
                    b2 = 240;
                }
                if ((target.counters[i] == 6) && (battleScene.nextRandom(100) < target.counters2[i])) {
                    PlayerPhysics.addStatus(unit, 240, battleScene.nextRandom(10000));
                } else if ((target.counters[i] == 10) && (battleScene.nextRandom(100) < target.counters2[i])) {
                    PlayerPhysics.setFreezeTimer(target, 180);
                } else if ((target.airTimer < 60) && (target.counters[i] == 16) && (battleScene.nextRandom(100) < target.counters2[i])) {
                    PlayerPhysics.setAirTimer(target, 180);
                } else if (target.isBoss && (unit.counters[i] == 20) && (battleScene.nextRandom(100) < unit.counters2[i])) {
                    PlayerPhysics.setPeakLevel(target, 300);
                }
            }
            if (b > 0) {
                PlayerPhysics.addStatus(target, b, battleScene.nextRandom(10000));
            }
            if (b1 > 0) {
                PlayerPhysics.queueAction(target, b1, battleScene.nextRandom(10000));
            }
            if (b2 > 0) {
                PlayerPhysics.addEffectTimer(target, b2);
            }
        }
        // Damage numbers appear only for boss attackers and for targets not protected by airTimer.
        if ((target.airTimer <= 0) && unit.isBoss) {
            if (effectType != 0) {
                battleScene.deckView.addFlyEffect(7, target.coords[0], target.coords[1] - 40f, (int) power);
            } else {
                battleScene.deckView.addFlyEffect(6, target.coords[0], target.coords[1] - 40f, (int) power);
            }
        }
    }
    
    /**
     * Boss units play a voice effect at their voiceId (stored in spawnCount) plus 8. Summoned
     * units play effect 7, and other units are silent.
     */
    private void playUnitSound(PlayerState unit){
        if (unit.isBoss) {
            Sound.PlayEffSnd(unit.spawnCount + 8);
        } else if (unit.isSpecial) {
            Sound.PlayEffSnd(7);
        }
    }
    
    /**
     * Removes units[index] in three steps: it frees the unit's deck slot, fixes every other unit's
     * target index, then shifts later entries down one place with copyFrom and shrinks unitCount.
     * The old last entry is left as a stale duplicate past unitCount.
     */
    private void removeUnit(int index){
        
        PlayerState unit = units[index];
        
        if (unit.ammo >= 0) {
            int deckIndex = (unit.inverted == true) ? 1 : 0;
            com.obreto.ms.battle.BattleManager.decks[deckIndex].slotUsed[unit.ammo] = true;
        }
        for (int i = 0; i < unitCount; i++) {
            // A phase of 10000 is left untouched by the renumbering.
            if (i == index || units[i].phase == 0x2710) {
                continue;
            }
            // Units targeting the removed unit lose their target, and targets above it move down
            // with the shift. For example, removing index 3 turns a phase of 5 into 4 and a phase
            // of 3 into -1.
            if (units[i].phase == index) {
                units[i].phase = -1;
            } else if (units[i].phase > index) {
                units[i].phase--;
            }
        }

        for (int i = index; i < unitCount - 1; i++) {
            PlayerState.copyFrom(units[i], units[i + 1]);
        }
        unitCount--;
    }

    /**
     * Advances a dead unit. While its vertical offset (velocity) is negative, it falls with
     * offsetY growing by 0.8 per tick and stops at 0; meanwhile power counts down from the 100 set
     * by setUnitState. Returns true when power is spent and no revival bonus is pending; a boss
     * unit then frees its deck slot.
     */
    private boolean tickDeath(int index){
        PlayerState unit = units[index];
        boolean isFinished = false;
        if (unit.velocity < 0f) {
            unit.velocity += unit.offsetY;
            unit.offsetY += 0.8f;
            if (unit.velocity >= 0f) {
                unit.velocity = 0f;
            }
        }
        unit.power--;
        if ((unit.power <= 0) && (unit.bonus <= 0)) {
            if (unit.isBoss) {
                if (unit.inverted == true) {
                    com.obreto.ms.battle.BattleManager.decks[1].slotUsed[unit.ammo] = true;
                } else {
                    com.obreto.ms.battle.BattleManager.decks[0].slotUsed[unit.ammo] = true;
                }
            }
            isFinished = true;

        }
        return isFinished;
    }
    
    /**
     * Per-frame bookkeeping that runs before the state handler. Units in state 3 or 6 only run the
     * revival countdown and return. Live units count down their timers, apply regeneration, size
     * changes and the skill gauge, and run the periodic skills 23, 12, 15 and 24.
     */
    private void tickUnit(int index) {
        PlayerState unit = units[index];
        if ((unit.state == 3) || (unit.state == 6)) {
            // resurrection after death
            if (unit.bonus > 0 && unit.hideTimer < resources.resurrectEffect.animationCount) {
                unit.hideTimer++;
                if (unit.hideTimer >= 18) {
                    unit.velocity = -490f;
                    // state must be set to 0 before setUnitState, because setUnitState ignores
                    // units in states 3 and 6.
                    unit.state = 0;
                    unit.rangeValues[0] = (unit.rangeValues[1] * unit.bonus) / 100;

                    setUnitState(unit, 0, 150);
                    unit.bonus = 0;
                    unit.airTimer = 150;
                }
            }
            return;
        }
        int skill;
        // stance rises to 200 and stops there. render shows the dialogue line while stance is
        // below 200, and spawnUnit starts it at 0 only for the chosen speaker.
        if (unit.stance < 200) {
            unit.stance++;
        }
        if (unit.statusTimers[0] > 0) {
            unit.statusTimers[0]--;
            // Once statusTimers[1] reaches 442, it counts up each tick and wraps to 0 at 501.
            // pushForce stays 0 while statusTimers[0] runs.
            if (unit.statusTimers[1] >= 442) {
                unit.statusTimers[1]++;
            }
            if (unit.statusTimers[1] >= (442 + 59)) {
                unit.statusTimers[1] = 0;
            }
            unit.pushForce = 0f;
        }
        if (unit.stunTimer > 0) {
            unit.stunTimer--;
        }
        // A boss skill gauge counts down by one per tick to a floor of -200, and pauses during the
        // grace period or while peakLevel runs. selectTarget and setUnitState fire the skill once
        // the gauge is at or below 0.
        if (unit.isBoss && (unit.fractions[0]> -200f) && (unit.slowTimer <= 0) && (unit.peakLevel <= 0)) {
            unit.fractions[0]--;
        }
        if (unit.effectTimers[0] > 0) {
            unit.effectTimers[0]--;
            // effectTimers[1] counts up and restarts at 343 after passing 440.
            if (unit.effectTimers[1]++ >= 440) {
                unit.effectTimers[1] = 343;
            }
        }
        if (unit.airTimer > -90) {
            unit.airTimer--;
        }
        // Also catches values brought to zero outside damageUnit.
        if (unit.rangeValues[0] <= 0f) {
            setUnitState(unit, 3, 100);
        }
        if (unit.recoilTimer > 0) {
            unit.recoilTimer--;
        }
        // After revival hideTimer keeps counting. Between 19 and 100, the term 11500/hideTimer²
        // pulls the unit down (about 31.9 at 19, 1.15 at 100) until it lands at 0. The counter
        // resets to 0 one frame before the effect's animationCount.
        if ((unit.hideTimer > 0) && (unit.hideTimer < resources.resurrectEffect.animationCount)) {
            if ((unit.hideTimer > 18) && (unit.hideTimer <= 100)) {
                unit.velocity += 11500f / (unit.hideTimer * unit.hideTimer);
                if (unit.velocity > 0f) {
                    unit.velocity = 0f;
                    unit.offsetY = 0f;
                    unit.offsetX = 0f;
                }
            }
            unit.hideTimer++;
            if (unit.hideTimer == (resources.resurrectEffect.animationCount - 1)) {
                unit.bonus = 0;
                unit.offsetY = 0f;
                unit.offsetX = 0f;
                unit.hideTimer = 0;
            }
        }
        // An action ends when actionStart reaches actionEnd, using up one of actCount.
        if ((unit.pendingAction != -1) && (unit.actCount > 0)) {
            unit.actionStart++;
            if (unit.actionStart >= unit.actionEnd) {
                unit.pendingAction = -1;
                unit.actCount--;
            }
        }
        // Regeneration from skill 9: adds reach each tick for chainCount ticks, clamped to the max
        // value. It clears the skill 23 counter once the value is back above 30 percent.
        if (unit.chainCount > 0) {
            unit.rangeValues[0] += unit.reach;
            if (unit.rangeValues[0] > unit.rangeValues[1]) {
                unit.rangeValues[0] = unit.rangeValues[1];
            } else if (unit.rangeValues[0] > unit.rangeValues[1] * 0.3f) {
                unit.comboTotal = 0;
            }
            unit.recoilTimer = StageConstants.startLives;
            unit.chainCount--;
        }
        // While locked, decay grows by 5 percent per tick. From 1.0 it passes 2 on the 15th tick
        // (1.05^15 ≈ 2.08), is set to exactly 2 and unlocks. It then shrinks by 5 percent per tick
        // until it is within 0.005 of progress.
        if ((unit.decay < 2f) && unit.locked) {
            unit.decay += unit.decay / 20f;
            if ((2f - unit.decay) < 0.005f) {
                unit.decay = 2f;
                unit.locked = false;
            }
        } else if (!unit.locked && (unit.decay > unit.progress)) {
            unit.decay -= unit.decay / 20f;
            if ((unit.decay - unit.progress) < 0.005f) {
                unit.decay = unit.progress;
            }
        }
        if (unit.freezeTimer > 0) {
            unit.freezeTimer--;
        }
        
        // When the skill 17 grace period ends (limits 1), limits becomes 2 so that this runs only
        // once, and the unit is killed.
        if (unit.slowTimer > 0) {
            unit.slowTimer--;
        } else {
            if ((unit.counters[0] == 17) && (unit.limits[0] == 1)) {
                unit.limits[0] = 2;
                if (unit.state != 3) {
                    setUnitState(unit, 3, 100);
                }
            } else if ((unit.counters[1] == 17) && (unit.limits[1] == 1)) {
                unit.limits[1] = 2;
                if (unit.state != 3) {
                    setUnitState(unit, 3, 100);
                }
            }
        }
        if (unit.peakLevel > 0) {
            unit.peakLevel--;
        }

        for (int i = 0; i < 2; i++) {
            
            skill = unit.counters[i];

            switch (skill) {
                // Below 30 percent, skill 23 moves comboTotal to 651 and then counts it from 651
                // to 701, restarting at 651 (0x2be is 702).
                case 23:
                    if (unit.rangeValues[0] < unit.rangeValues[1] * 0.3f) {
                        unit.comboTotal++;
                        if ((unit.comboTotal >= 651) && (unit.comboTotal < 0x2be)) {
                            continue;
                        }
                        unit.comboTotal = 651;
                        continue;
                    }
                    continue;
                // Skill 12 tries empowerHealthiest every 720 ticks with counters2 + 100 percent.
                // If no unit qualifies, the counter steps back 60 ticks and the skill retries 60
                // ticks later.
                case 12:
                    unit.limits[i]++;
                    if (unit.limits[i] >= 720) {
                        if (empowerHealthiest(unit.inverted, unit.counters2[i] + 100)) {
                            unit.limits[i] = 0;
                            continue;
                        }
                        unit.limits[i] -= 60;
                    }
                    continue;

                // Every counters2*60 ticks, skill 15 summons a random soldier from deck slots 0 to
                // 2 with ammo 100, so the soldier is a special unit. placeNewUnit runs only if the
                // pool had room. The new unit is appended, so this loop's unit reference stays
                // valid.
                case 15:
                    unit.limits[i]++;
                    if (unit.limits[i] >= (unit.counters2[i] * 60)) {
                        int slot = battleScene.nextRandom(3);
                        int countBefore = unitCount;
                        unit.limits[i] = 0;
                        if (unit.inverted) {
                            spawnUnit(slot, true, false, com.obreto.ms.battle.BattleManager.decks[1].soldierLevels[slot], 100);
                        } else {
                            spawnUnit(slot, false, false, com.obreto.ms.battle.BattleManager.decks[0].soldierLevels[slot], 100);
                        }
                        if (unitCount > countBefore) {
                            placeNewUnit();
                        }

                    }
                    continue;
                    
                // Skill 24 runs when the unit's own gauge is within 1 of full, that is, just after
                // its skill was used. It picks a random opposing boss b. It then cuts its own
                // countdown by the fraction of b's gauge already spent times its own max times
                // counters2 percent, and pushes b's countdown back by counters2 percent of what b
                // has spent.
                case 24:
                    if (unit.fractions[0] < (unit.fractions[1] - 1f)) {
                        continue;
                    }
                    int b = findOpposingTarget(unit);
                    if (b >= 0) {
                        // Example: b at 300 of 600, own max 600, counters2 20. Then f1 is 0.5, f2
                        // = 0.5*600*0.2 = 60 (shown as 10), and f3 = 300*0.2 = 60.
                        float f1 = (units[b].fractions[1] - units[b].fractions[0]) / units[b].fractions[1];
                        float f2 = f1 * unit.fractions[1] * (unit.counters2[i] / 100f);
                        unit.fractions[0] -= f2;
                        battleScene.deckView.addFlyEffect(12, unit.coords[0],
                                unit.coords[1] - 40f, (int) ((f2 / 60) * 10));
                        float f3 = (units[b].fractions[1] - units[b].fractions[0]) * ((float) unit.counters2[i] / 100);
                        units[b].fractions[0] += f3;
                        battleScene.deckView.addFlyEffect(13, units[b].coords[0], units[b].coords[1] - 40f,
                                (int) ((f3 / 60) * 10));
                    }
                    continue;

            }
        }
    }
    
    /**
     * Applies the element cycle, where 0 beats 2, 1 beats 0 and 2 beats 1: advantage multiplies by
     * 1.2 and disadvantage divides by 1.2. It then removes boosts[elem] percent and boosts[3]
     * percent in turn. Example: 100 of element 0 against element 2, with boosts of 10 and 10,
     * gives 120, then 108, then 97.2. Callers pass the attacker's and defender's defense fields as
     * the elements.
     */
    public float applyElementBonus(float amount, int elem, int defElem, float[] boosts){
        switch (elem) {
            case 0:
                if (defElem == 2) {
                    amount *= 1.2f;
                } else if (defElem == 1) {
                    amount /= 1.2f;
                }
                break;
            case 1:
                if (defElem == 0) {
                    amount *= 1.2f;
                } else if (defElem == 2) {
                    amount /= 1.2f;
                }
                break;
            case 2:
                if (defElem == 1) {
                    amount *= 1.2f;
                } else if (defElem == 0) {
                    amount /= 1.2f;
                }
                break;
        }

        float dmg = amount - ((amount * boosts[elem]) / 100);
        dmg = dmg - ((dmg * boosts[3]) / 100);

        return dmg;
    }
    
    /**
     * Picks the nearest opposing unit that is not in state 3, has a vertical offset above -50, and
     * lies within shiftOffset + random(subType) + its hitFrame. It sets the unit to state 2
     * against that target and returns the target's index, or -1. Units past screenWidth + 20,
     * stunned, or under statusTimers never select. Example: shiftOffset 60, roll 10 and hitFrame
     * 30 give a reach of 100.
     */
    public int selectTarget(int index){
        PlayerState unit = units[index];
        float minDist;
        float dist;
        int selected = -1;

        if ((unit.position >= com.obreto.ms.battle.BattleManager.screenWidth + 20)
                || (unit.stunTimer > 0) || (unit.statusTimers[0] > 0)) {
            return -1;
        }

        int range = battleScene.nextRandom(unit.subType);
        minDist = 99999f;
        // hitCount is rebuilt here. A boss whose gauge is at or below 0 counts enemies within 440
        // or within its reach, and setUnitState turns the attack into skill state 7 when the count
        // is above 0.
        unit.hitCount = 0;
        for (int i = 0; i < unitCount; i++) {

            if ((units[i].inverted == unit.inverted) || (units[i].state == 3)) {
                continue;
            }

            dist = Math.abs(unit.position - units[i].position);
            if (units[i].velocity > -50f) {
                if ((dist < unit.shiftOffset + range + units[i].hitFrame) && (dist < minDist)) {
                    minDist = dist;
                    selected = i;
                }
                if (unit.isBoss && (unit.fractions[0] <= 0f)
                        && ((dist < 440f) || (dist < (unit.shiftOffset + range) + units[i].hitFrame))) {
                    unit.hitCount++;
                }
            }
        }

        if ((selected < 0) || (unit.stunTimer > 0) || (unit.statusTimers[0] > 0)) {
            return -1;
        }
        setUnitState(unit, 2, selected);
        
        return selected;
    }
    
        
    /**
     * Resets the pool count and formation state for a new battle. Units are not cleared, because
     * spawnUnit overwrites each entry. Deck slots 3 to 5 are counted per side, and one occupied
     * slot per side is chosen at random to speak.
     */
    public void setupBattle()
    {
        unitCount = 0;
        int enemyCount = 0;
        int playerCount = 0;
        for (int i = 0; i < PLAYER_MAX_UNITS; ++i)
        {
            if (com.obreto.ms.battle.BattleManager.decks[0].slots[i + PLAYER_MAX_UNITS].unitId >= 0)
                ++playerCount;
            if (com.obreto.ms.battle.BattleManager.decks[1].slots[i + PLAYER_MAX_UNITS].unitId >= 0)
                ++enemyCount;
        }
        
        
        generalPlaced[0] = -1;
        if (playerCount > 0)
        {
            int randomIndex;
            // Repeats until an occupied slot is drawn. The loop ends because a count above 0 means
            // at least one of the three slots is occupied.
            do
            {
                randomIndex = battleScene.nextRandom(PLAYER_MAX_UNITS);
            }
            while (com.obreto.ms.battle.BattleManager.decks[0].slots[randomIndex + PLAYER_MAX_UNITS].unitId < 0);
            generalPlaced[0] = randomIndex + PLAYER_MAX_UNITS;
        }

        generalPlaced[1] = -1;
        if (enemyCount > 0)
        {
            int randomIndex;
            do
            {
                randomIndex = battleScene.nextRandom(PLAYER_MAX_UNITS);
            }
            while (com.obreto.ms.battle.BattleManager.decks[1].slots[randomIndex + PLAYER_MAX_UNITS].unitId < 0);

            generalPlaced[1] = randomIndex + PLAYER_MAX_UNITS;
        }
        
        // Random starting jitter directions and zero timers, so each unit flips direction on its
        // first formation tick.
        for (int i = 0; i < PLAYER_MAX_UNITS * 2; ++i) {
             int r = battleScene.nextRandom(2);
             if (r == 0) direction[i] = false;
             else direction[i] = true; 
            timer[i] = 0;
        } 
        
        StatCalculator.primaryRate = 100;
        StatCalculator.secondaryRate = 100;
        
        activeSide = false;
    }

    /**
     * Builds units[unitCount] from table data and, for boss units, from the deck slot's upgrades
     * and rune stats; it then places the unit and applies aura links. index packs level*1000 +
     * chart, so 3012 is chart 12 at level 3. ammo 100 means a summoned unit read from
     * GameView.cats with no deck slot (ammo -1). Otherwise ammo is deck slot 0 to 5 and selects
     * the home position.
     */
    public void spawnUnit(int index, boolean inverted, boolean specialUnit, int flag, int ammo) {
        if (unitCount >= MAX_UNITS) {
            return;
        }
        float maxSpeed;

        PlayerState unit = units[unitCount];

        unit.chart = index % 1000;
        unit.level = index / 1000;
        unit.flying = false;

        if(ammo == 100){
            unit.isSpecial = true;
            unit.ammo = -1;
            unit.chart = index;
            // Summoned units keep the full index as chart and take their table row from
            // encodeIndex with flag.
            unit.level = StatCalculator.encodeIndex(index, flag);
            unit.flying = true;
        }
        else{
            unit.isSpecial = false;
            unit.ammo = ammo;
        }
        
        unit.variant = flag;
        unit.inverted = inverted;
        unit.isBoss = specialUnit;
        unit.decay = 1.0f;
        UnitData data;
        if (unit.isSpecial) {
            data = GameView.cats[unit.level];
        } else {
            data = GameView.tileSets[unit.chart][unit.level];
        }
        
        // homing is the table index plus 1. Values 4 to 7 later raise the max value by 5 to 20
        // percent.
        unit.homing = data.homingIndex + 1;
        unit.defense = data.defense;
        unit.kindCode = data.kindCode;
        unit.hitFrame = data.size;
        
        unit.burst = data.burst;
        unit.drift = data.drift;
        unit.segment = data.weight;
        unit.rowCount = data.rowCount;
        unit.shiftOffset = data.range;
        unit.subType = data.rangeBase;

        unit.frameTag = data.frameTag;

        // Default extra-damage roll: a 5 percent chance to deal 1.5 times power. Upgrades below
        // add to both numbers.
        unit.pendingHits = 0x05;
        unit.lifeRatio = 1.5f;
        unit.gravity = data.gravity / 50f;

        // The ratio from StatCalculator is doubled (2.5 times for boss units) to give the step
        // used for animation speed and formation jitter.
        unit.maxSpeed = StatCalculator.computeRatio(unit.level, unit.isBoss, unit.inverted, unit.chart, unit.kindCode, unit.isSpecial);
        if (specialUnit) {
            maxSpeed = unit.maxSpeed * 2.5f;
        } else {
            maxSpeed = unit.maxSpeed * 2f;
        }
        unit.maxSpeed = maxSpeed;
        unit.speed = 0f;

        unit.slots[0] = data.resistances[0];
        unit.slots[1] = data.resistances[1];
        unit.slots[2] = data.resistances[2];
        unit.streak = data.streak;

        // Boss units take their category from data and their sound offset from generalLevels.
        // Other units are ranged (category 1) exactly when streak is positive, which selects the
        // shot path in updateCasting.
        if (specialUnit) {
            unit.powerLevel = MissionText.appendLog(data.name);
            MissionText.appendLog(" " + unit.variant);
            unit.category = data.category;
            unit.armor = generalLevels[unit.chart];
        } else {
            if (unit.streak > 0) {
                unit.category = 1;
            } else {
                unit.category = 0;
            }
        }
        unit.pendingAction = -1;
        unit.actCount = 0;
        unit.tick = data.hurtStart;
        unit.accel = 1.0f;
        unit.pushForce = 0f;
        unit.chartIndex = data.cooldown;
        unit.evadePercent = data.evadePercent;
        
        unit.baseValue = StatCalculator.computeLevelValue(unit.level, unit.variant, unit.isBoss, unit.inverted, unit.chart, unit.kindCode, unit.isSpecial);
        unit.baseValue = StatCalculator.computeRate(unit);
        
        unit.rangeValues[1] = StatCalculator.computeStepValue(unit.level, unit.variant, unit.isBoss, unit.inverted, unit.chart, unit.kindCode, unit.isSpecial);
        unit.rangeValues[0] = unit.rangeValues[1];
        // initialValue keeps the attack as computed before the upgrades below scale baseValue.
        unit.initialValue = unit.baseValue;

        unit.charged = false;
        
        unit.stepIndex = 0;
        unit.rank = 0;
        unit.spawnCount = data.voiceId;
        unit.recoilTimer = StageConstants.startLives;
        unit.offsetY = 0.0f;
        // Only boss units with skills get a table skill in slot 0. Slot 1 comes from the rune
        // stats below for bosses and stays empty for other units.
        if (specialUnit && (data.skillCount > 0)) {
            unit.counters[0] = data.skillId;
            unit.counters2[0] = data.skillPower;
        } else {
            unit.counters[0] = -1;
            unit.counters2[0] = 0;
        }
        unit.limits[0] = 0;
        unit.limits[1] = 0;
        
        unit.counters[1] = -1;
        unit.counters2[1] = 0;
        
        // fractions[1] is the skill gauge length; it is zero for non-boss units.
        if (specialUnit) {
            unit.fractions[1] = data.skillCooldown;
        } else {
            unit.fractions[1] = 0.0f;
        }
        unit.fractions[0] = unit.fractions[1];

        unit.timeScale = data.scale / 100f;
        unit.shield = data.shield;

        unit.statusTimers[0] = 0;
        unit.statusTimers[1] = 0;
        unit.stunTimer = 0;
        unit.effectTimers[0] = 0;
        unit.effectTimers[1] = 0;
        unit.freezeTimer = 0;
        unit.airTimer = -90;
        unit.progress = unit.decay;
        unit.locked = false;
        unit.bonus = 0;
        unit.hideTimer = 0;
        unit.slowTimer = 0;
        unit.peakLevel = 0;
        unit.extraValues[0] = 0.0f;
        unit.extraValues[1] = 0.0f;
        unit.extraValues[2] = 0.0f;
        unit.extraValues[3] = 0.0f;
        unit.chainCount = 0;
        unit.reach = 0.0f;
        
        if(specialUnit){
            // 캐릭터 레벨 델타
            int deckIndex = (inverted == true) ? 1 : 0;
        
            // The deck slot's card total and six over-power levels. A card total of 5 adds 10
            // percent to the general reduction extraValues[3], and 10 raises every level by one.
            unit.barrier = com.obreto.ms.battle.BattleManager.decks[deckIndex].slots[ammo].cardTotal;
            unit.guardLevel = com.obreto.ms.battle.BattleManager.decks[deckIndex].slots[ammo].overPowerAttack;
            unit.cooldown = com.obreto.ms.battle.BattleManager.decks[deckIndex].slots[ammo].overPowerHp;
            unit.resetTimer = com.obreto.ms.battle.BattleManager.decks[deckIndex].slots[ammo].overPowerCool; 
            unit.targetId = com.obreto.ms.battle.BattleManager.decks[deckIndex].slots[ammo].overPowerAttackSpeed;
            unit.lastStep = com.obreto.ms.battle.BattleManager.decks[deckIndex].slots[ammo].overPowerCritRate;
            unit.mode = com.obreto.ms.battle.BattleManager.decks[deckIndex].slots[ammo].overPowerCritDamage;

            if (unit.barrier >= 5) {
                unit.extraValues[3] += 10;
            }
            if (unit.barrier >= 10) {
                unit.guardLevel++;
                unit.cooldown++;
                unit.resetTimer++;
                unit.targetId++;
                unit.lastStep++;
                unit.mode++;
            }
            // Each level adds the matching Layout.ICON_SIZES percent of the base stat, in this
            // order: attack, max value, gauge length, chartIndex, extra-damage chance, and
            // extra-damage multiplier. With a table percent p and 2 levels, attack gains 2p
            // percent.
            if (unit.guardLevel > 0) {
                unit.baseValue += (unit.baseValue * Layout.ICON_SIZES[0][1] / 100) * unit.guardLevel;
            }
            if (unit.cooldown > 0) {
                unit.rangeValues[1] += ((unit.rangeValues[1]* Layout.ICON_SIZES[1][1] / 100) * unit.cooldown);
            }
            if (unit.resetTimer > 0) {
                unit.fractions[1] -= ((unit.fractions[1]* Layout.ICON_SIZES[2][1] / 100) * unit.resetTimer);
            }
            if (unit.targetId > 0) {
                unit.chartIndex = (int) (unit.chartIndex - unit.chartIndex * Layout.ICON_SIZES[3][1] / 100f * unit.targetId);
            }
            if (unit.lastStep > 0) {
                unit.pendingHits += Layout.ICON_SIZES[4][1] * unit.lastStep;
            }
            if (unit.mode > 0) {
                unit.lifeRatio += (Layout.ICON_SIZES[5][1] / 100f) * unit.mode;
            }
            
            // computeStats fills statBonuses from the slot grid and the deck runes, and returns
            // the rune skill for slot 1. Only positive bonuses are applied.
            unit.counters[1] = GameView.sceneManager.shopPanel.computeStats(statBonuses, com.obreto.ms.battle.BattleManager.decks[deckIndex].slots[ammo].grid, com.obreto.ms.battle.BattleManager.decks[deckIndex].runes);        
            if (statBonuses[0] > 0.0f) {
                unit.baseValue += statBonuses[0];
            }
            if (statBonuses[1] > 0.0f) {
                unit.rangeValues[1] += statBonuses[1];
            }
            if (statBonuses[2] > 0.0f) {
                unit.fractions[1] -= (statBonuses[2]* 60f);
            }
            if (statBonuses[3] > 0.0f) {
                unit.chartIndex -= ((float) unit.chartIndex * statBonuses[3]) / 100f;
            }
            if (statBonuses[4] > 0.0f) {
                unit.pendingHits += (int) statBonuses[4];
            }
            if (statBonuses[5] > 0.0f) {
                unit.lifeRatio += statBonuses[5] / 100f;
            }
            if (statBonuses[6] > 0.0f) {
                unit.extraValues[0] += statBonuses[6];
            }
            if (statBonuses[7] > 0.0f) {
                unit.extraValues[1] += statBonuses[7];
            }
            if (statBonuses[8] > 0.0f) {
                unit.extraValues[2] += statBonuses[8];
            }
            if (statBonuses[9] > 0.0f) {
                unit.extraValues[3] += statBonuses[9];
            }
            // If the rune skill matches the table skill (other than 18 and 15), their powers are
            // merged into slot 0 and slot 1 is cleared. Otherwise the bonus becomes slot 1's
            // power.
            if (statBonuses[10] > 0.0f) {
                if ((unit.counters[0] == unit.counters[1]) && (unit.counters[0] != 18) && (unit.counters[0] != 15)) {
                    unit.counters2[0] += (int) statBonuses[10];
                    unit.counters[1] = -1;
                } else {
                    unit.counters2[1] = (int) statBonuses[10];
                }
            } 
        } /* general unit */
        
        
        switch (unit.homing) {
            case 4:
                unit.rangeValues[1] *= 1.05f;
                break;
            case 5:
                unit.rangeValues[1] *= 1.10f;
                break;
            case 6:
                unit.rangeValues[1] *= 1.15f;
                break;
            case 7:
                unit.rangeValues[1] *= 1.20f;
                break;
            default:
                break;   
        }
        
        for (int i = 0; i < 2; i++) {
            if (unit.counters[i] == 0) {
                if (unit.category == 1) {
                    unit.limits[i] = 1;
                }
            }
        }
        // Refills the current value after every max-value change above. It also starts the skill
        // gauge 180 ticks short of full, so the first skill comes sooner.
        unit.rangeValues[0] = unit.rangeValues[1];
        unit.fractions[0] = unit.fractions[1] - 180f;
        unit.stance = 200;

        // Summoned units enter 90 in from their own edge. Deck units start at their slot's home
        // position, and the chosen speaker gets a random dialogue line with stance 0.
        if (unit.isSpecial) {
            if (inverted) {
                unit.position = com.obreto.ms.battle.BattleManager.screenWidth - 90;
            } else {
                unit.position = 90f;
            }
        } else if (inverted) {
            unit.position = spawnPositions[1][unit.ammo];
            if (unit.ammo == generalPlaced[1]) {
                unit.linkId = battleScene.nextRandom(dialogues[GameView.language].length);
                unit.stance = 0;
            }
        } else {
            unit.position = spawnPositions[0][unit.ammo];
            if (unit.ammo == generalPlaced[0]) {
                unit.linkId = battleScene.nextRandom(dialogues[GameView.language].length);
                unit.stance = 0;
            }
        }

        unit.velocity = 0f;
        unit.state = 0;
        unit.frameIndex = 0;
        unit.pathPos = unit.minX;

        // Aura links: a new aura holder starts action 0 on matching allies, and a new unit joins
        // the action of an existing holder. index and flag are reused here as scratch variables.
        index = findLinkedUnit(unit);
        for (int i = 0; i < 2; i++) {

            flag = unit.counters[i];

            if ((flag == 13) || (flag == 27)) {
                applyActionEffect(unitCount, 0, unit.counters2[i], flag);
            }
            if (index >= 0) {
                flag = units[index].counters[i];
                if ((flag == 13) || (flag == 27)) {
                    PlayerPhysics.startAction(unit, 0, 58, units[index].counters2[i]);
                }
            }
        }
        unit.comboTotal = 0;
        // Incremented last, so loops over unitCount never see a half-built unit.
        unitCount++;
    }    
    
    /**
     * Resolves one shot or skill hit described by stats on units[index], in the same way as
     * performAttack. Power comes from applyBonus on stats.alpha, with bonuses from the shot's
     * skill slots (pivotOffset, with power in bounds) and the target's skill 25 reduction. Damage
     * goes through damageUnit, followed by status effects if the target survives. f1 and f2 place
     * the hit effect.
     */
    public void applySkillAttack(UnitStats stats, int index, float f1, float f2) {
        PlayerState targetUnit;
        int attackType, b7, b4, b5;
        float power, f5;
        boolean b8;

        attackType = 0;
        b5 = 0;
        b4 = 0;
        f5 = stats.speed;
        power = battleScene.applyBonus(stats.alpha, stats.index, stats.dropRate);
        for (int j = 0; j < 2; j++) {
            switch (stats.pivotOffset[j]) {
                case 21:
                    b7 = battleScene.nextRandom(100);
                    if (b7 < stats.bounds[j]) {
                        f5 *= 5f;
                    }
                    break;
                case 0:
                    // Skill 0 on a shot adds its bonus when the shot's velocityXY value for that
                    // slot is 6 or more.
                    if(stats.velocityXY[j] >= 6){
                        power += (stats.bounds[j] * power) / 100;
                        attackType = 1;
                    }
                    break;
            }
        }
        targetUnit = units[index];
        battleScene.chargeUnit(targetUnit, f5);
        if (power < 1f) {
            power = 1f;
        }
        for (int j = 0; j < 2; j++) {
            if (targetUnit.isBoss) {
                if (stats.pivotOffset[j] == 1) {
                    power += (stats.bounds[j] * power) / 100;
                    attackType = 1;
                }
            } else if (stats.pivotOffset[j] == 2) {
                power += (stats.bounds[j] * power) / 100;
                attackType = 1;
            }
            // Target skill 25 (0x19) cuts incoming power by its percent; 20, for example, turns
            // 200 into 160.
            if (targetUnit.counters[j] == 0x19) {
                power -= (targetUnit.counters2[j] * power) / 100;
            }
            if ((stats.pivotOffset[j] == 22) && (battleScene.nextRandom(100) < stats.bounds[j])) {
                setUnitState(targetUnit, 8, battleScene.nextRandom(20) + 150);
            }
        }

        // A positive stats.bonus multiplies power and selects the highlighted damage number.
        if (stats.bonus > 0f) {
            power *= stats.bonus;
            b8 = true;
        } else {
            b8 = false;
        }
        if (!damageUnit(targetUnit, power, 3, stats.hp)) {
            int b1 = 0;

            for (int i2 = 0; i2 < 2; i2++) {
                if ((stats.pivotOffset[i2] == 3) && (battleScene.nextRandom(100) < stats.bounds[i2])) {
                    b1 = 240;
                }
                if ((stats.pivotOffset[i2] == 4) && (battleScene.nextRandom(100) < stats.bounds[i2])) {
                    b4 = 240;
                }
                if ((stats.pivotOffset[i2] == 5) && (battleScene.nextRandom(100) < stats.bounds[i2])) {
                    b5 = 240;
                }
                if ((targetUnit.counters[i2] == 10) && (battleScene.nextRandom(100) < targetUnit.counters2[i2])) {
                    PlayerPhysics.setFreezeTimer(targetUnit, 180);
                } else if ((targetUnit.airTimer < 60) && (targetUnit.counters[i2] == 16)
                        && (battleScene.nextRandom(100) < targetUnit.counters2[i2])) {
                    PlayerPhysics.setAirTimer(targetUnit, 180);
                } else if (targetUnit.isBoss && (stats.pivotOffset[i2] == 20) && (battleScene.nextRandom(100) < stats.bounds[i2])) {
                    PlayerPhysics.setPeakLevel(targetUnit, 300);
                }
            }
            if (b4 > 0) {
                PlayerPhysics.addStatus(targetUnit, b4, battleScene.nextRandom(10000));
            }
            if (b1 > 0) {
                PlayerPhysics.queueAction(targetUnit, b1, battleScene.nextRandom(10000));
            }
            if (b5 > 0) {
                PlayerPhysics.addEffectTimer(targetUnit, b5);
            }
        }
        // Damage numbers appear only for shots with flipped set and for targets not protected by
        // airTimer.
        if (targetUnit.airTimer <= 0) {
            if (stats.flipped) {
                if (b8) {
                    battleScene.deckView.addFlyEffect(7, targetUnit.coords[0], targetUnit.coords[1] - 40f,
                            (int) power);
                } else {
                    battleScene.deckView.addFlyEffect(6, targetUnit.coords[0], targetUnit.coords[1] - 40f,
                            (int) power);
                }
            }
        }
        // Shots with a rank use effect 6, with its last argument taken from visible. Other shots
        // use effect 3, with effect 5 added for bonus hits.
        if (stats.rank > 0) {
            if (stats.visible) {
                battleScene.deckView.addEffect(6, f1, StageConstants.screenWidth + f2, 0f, 1);
            } else {
                battleScene.deckView.addEffect(6, f1, StageConstants.screenWidth + f2, 0f, 0);
            }
        } else {
            if (attackType != 0) {
                battleScene.deckView.addEffect(5, f1, StageConstants.screenWidth + f2, 0f, 0);
            }
            battleScene.deckView.addEffect(3, f1, StageConstants.screenWidth + f2, 0f, 0);
        }
    }
    
    /**
     * Switches a unit to a state. It sets the animation range minX..maxX from table data and sets
     * state-specific fields from extra: the countdown in power for states 0, 3 and 5, the target
     * index for 2, and the hurt strength for 8. Units in state 3 or 6 are never changed here. A
     * boss asked for state 2 that has enemies counted in hitCount, a positive timeScale and
     * offsetY 0 uses its skill (state 7) instead.
     */
    public void setUnitState(PlayerState unit, int state, int extra){
        
        if ((unit.state == 3) || (unit.state == 6)) {
            return;
        }

        UnitData data;
        if (unit.isSpecial) {
            data = GameView.cats[unit.level];
        } else {
            data = GameView.tileSets[unit.chart][unit.level];
        }

        switch (state) {
            
            case 0:
                if (unit.isBoss) {
                    unit.minX = data.idleStart;
                    unit.maxX = data.idleEnd;
                    unit.frameIndex = unit.minX;
                } else {
                    unit.minX = data.idleStart;
                    unit.maxX = data.idleEnd;
                }
                unit.power = extra;
                break;
                
            case 1:
                unit.minX = data.moveStart;
                unit.maxX = data.moveEnd;
                break;
                
            case 2:
                if (unit.isBoss && (unit.hitCount > 0)
                        && (unit.timeScale > 0.0f)
                        && (unit.offsetY == 0.0f)
                        && ((unit.hitCount > 0) || (unit.fractions[0]< -120f)
                                || (unit.rangeValues[0]< (unit.rangeValues[1] / 2f)))) {
                    state = 7;
                }
                if (state == 2) {
                    unit.minX = data.attackStart;
                    unit.maxX = data.attackEnd;
                    // rank counts swings. Skill 8 can make it 2, and updateCasting replays the
                    // animation while rank is above 1.
                    unit.rank = 1;
                    unit.phase = extra;
                    unit.stepIndex = 0;

                    // extra is reused to hold the linked aura unit, after phase has already taken
                    // the target index.
                    extra = findLinkedUnit(unit);

                    for (int i = 0; i < 2; i++) {
                        if (extra >= 0 && ((units[extra].counters[i] == 13) || (units[extra].counters[i] == 27))) {
                            PlayerPhysics.startAction(unit, 0, 58, units[extra].counters2[i]);
                        }
                        if ((unit.counters[i] == 8)
                                && (battleScene.nextRandom(100) < unit.counters2[i])) {
                            unit.rank = 2;
                        }
                    }
                }
                break;
            case 7:
                // Only boss units have a skill state, so a direct request for state 7 on another
                // unit changes nothing.
                if (!unit.isBoss) {
                    return;
                }
                break;
            case 3:
                if (unit.statusTimers[0] > 0) {
                    battleScene.deckView.addEffect(7, unit.position, StageConstants.screenWidth + unit.velocity, 0f, 0);
                }
                unit.minX = data.deathFrame;
                unit.maxX = data.deathFrame;
                unit.power = extra;
                unit.frameIndex = unit.minX;
                unit.statusTimers[0] = 0;
                unit.stunTimer = 0;
                unit.progress = unit.decay;

                // Death hooks: boss skill 18 (0x12) grants a one-time revival at counters2
                // percent; skill 17, after its grace period, becomes skill 2; and skill 14 (0x0e)
                // adds counters2*15 to the side's wave counter once.
                for (int i = 0; i < 2; i++) {
                    if (unit.isBoss && (unit.counters[i] == 0x12) && (unit.limits[i] == 0) && (unit.bonus <= 0)) {
                        unit.bonus = unit.counters2[i];
                        unit.limits[i] = 1; 
                        unit.hideTimer = 0;
                        unit.comboTotal = 0;
                        Sound.PlayEffSnd(0x05);
                    }
                    if ((unit.counters[i] == 0x11) && (unit.limits[i] >= 1)) {
                        unit.counters[i] = 0x02;
                    }
                    if ((unit.counters[i] == 0x0e) && (unit.limits[i] == 0)) {
                        if (unit.inverted) {
                            battleScene.waveCounters[1] += unit.counters2[i] * 15;
                        } else {
                            battleScene.waveCounters[0] += unit.counters2[i] * 15;
                        }
                        unit.limits[i] = 1;
                    }
                }
                // The death sound plays only when no revival is pending.
                if (unit.isBoss && (unit.bonus <= 0)) {
                    Sound.PlayEffSnd(unit.armor + 2); /* dead */
                }
                break;
            case 4:
                if (unit.isBoss) {
                    unit.minX = data.moveStart;
                    unit.maxX = data.moveStart;
                } else {
                    unit.minX = data.skillStart;
                    unit.maxX = data.skillEnd;
                }
                // Drop-in: starts screenWidth + 50 above the ground with offsetY 5, which
                // updateFalling multiplies by 1.5 each tick.
                unit.velocity = -(StageConstants.screenWidth + 50);
                unit.offsetY = 5.0f;
                unit.power = 0;
                unit.frameIndex = unit.minX;
                Sound.PlayEffSnd(6); /* falling */
                break;
            case 5:
                unit.minX = data.idleStart;
                unit.maxX = data.idleEnd;
                unit.power = extra;
                unit.frameIndex = unit.minX;
                unit.velocity = -250f;
                unit.position = 1073f;
                unit.offsetX = 0.15f * battleScene.nextRandom(10);
                unit.offsetY = 15f;
                break;

            case 8:
                // Hurt is ignored during the skill 17 grace period and for units that are not kind
                // zero. A tenth of extra is subtracted from offsetY, so 150 gives an upward pull
                // of 15, which updateLanding then reduces by 0.8 per tick.
                if ((unit.slowTimer > 0) || !PlayerPhysics.isKindZero(unit)) {
                    return;
                }
                if (unit.isBoss) {
                    unit.minX = data.hurtStart
                            + battleScene.nextRandom(data.hurtEnd - data.hurtStart);
                    unit.maxX = data.hurtEnd;
                } else {
                    unit.minX = data.hurtStart
                            + battleScene.nextRandom(data.hurtEnd - data.hurtStart);
                    unit.maxX = data.hurtStart;
                }
                unit.offsetY -= extra / 10f;
                break;
        }

        // Skill start: refills the gauge so the countdown restarts, and plays the boss's skill
        // sound.
        if (state == 7) {
            unit.minX = data.skillStart;
            unit.maxX = data.skillEnd;
            unit.stepIndex = 0;
            unit.spawnDelay = 0;
            Sound.PlayEffSnd(unit.armor + 1);
            unit.fractions[0] = unit.fractions[1];
        }

        unit.state = state;
        // The animation restarts at minX unless the unit is under a status or stun timer, in which
        // case it keeps its current frame. Dead and reviving units always restart.
        if ((unit.statusTimers[0] <= 0) && (unit.stunTimer <= 0)) {
            unit.pathPos = unit.minX;
        } else if ((unit.state == 3) || (unit.state == 6)) {
            unit.pathPos = unit.minX;
        } else if (unit.bonus > 0) {
            unit.pathPos = unit.minX;
        }
    }    
    
    /**
     * Applies one area hit from attacker to target. Power comes from applyBonus on baseAmount,
     * with a floor of 1. effectType then picks a side effect: types 6 to 9 charge by 2, 7, 12 or
     * 20 plus 0 to 0.4; types 9 to 12 cause hurt with strengths from 90 up to 199; types 3 and 4
     * start 120-tick effects; types 13 to 15 set the screen shake to 60, 120 or 180. Any other
     * type charges by the attacker's gravity.
     */
    public void applyUnitHit(PlayerState attacker, PlayerState target, float baseAmount, int effectType){
        float power = 1.0f;
        float amount = attacker.gravity;
        
        power = battleScene.applyBonus(baseAmount, attacker.pendingAction, attacker.actionValue);
        if (power < 1.0f) {
            power = 1.0f;
        }

        switch (effectType) {
            case 3:
                PlayerPhysics.queueAction(target, 0x78, battleScene.nextRandom(10000));
                break;
            case 4:
                PlayerPhysics.addStatus(target, 0x78, battleScene.nextRandom(10000));
                break;
            case 6:
                battleScene.chargeUnit(target, 2f + (battleScene.nextRandom(5) * 0.1f));
                break;
            case 7:
                battleScene.chargeUnit(target, 7f + (battleScene.nextRandom(5) * 0.1f));
                break;
            case 8:
                battleScene.chargeUnit(target, 12f + (battleScene.nextRandom(5) * 0.1f));
                break;
            case 9:
                battleScene.chargeUnit(target, 20f + (battleScene.nextRandom(5) * 0.1f));
                setUnitState(target, 8, battleScene.nextRandom(50) + 0x96);
                break;
            case 10:
                setUnitState(target, 8, battleScene.nextRandom(20) + 0x5a);
                break;
            case 11:
                setUnitState(target, 8, battleScene.nextRandom(40) + 0x78);
                break;
            case 12:
                setUnitState(target, 8, battleScene.nextRandom(50) + 0x96);
                break;
            case 13:
                com.obreto.ms.battle.BattleManager.shakeAmount = 60f;
                break;
            case 14:
                com.obreto.ms.battle.BattleManager.shakeAmount = 120f;
                break;
            case 15:
                com.obreto.ms.battle.BattleManager.shakeAmount = 180f;
                break;
            default:
                battleScene.chargeUnit(target, amount);
                break;
        }
        
        // screen-shake effects deal no direct damage
        if((effectType != 13) && (effectType != 14)
            && (effectType != 15)){
            drawUnitLabel(target, false, attacker.isBoss);
            damageUnit(target, power, 3, attacker.defense);
            // The damage number appears only for boss attackers and grounded targets, and only
            // when rune value 6 is zero.
            if ((target.airTimer <= 0) && attacker.isBoss
                    && (battleScene.config.runeValues[6] == 0)) {
                battleScene.deckView.addFlyEffect(6, target.coords[0], target.coords[1] - 40f, (int) power);
            }
        }
    }    
    
    /**
     * Charges and hurts units of the side opposite to inverted that stand within range of x and
     * have ammo below 3, which covers deck slots 0 to 2 and summoned units. The charge is (1000 -
     * distance) * power / 750, so distance 250 and power 20 give 20; hurt strength is 120 to 149.
     * The first call sets the deck's flagO latch, and later calls return at once while it stays
     * set.
     */
    public void alertNearbyAllies(boolean inverted, float x, float power, int excludeIndex, float ignoredFloat, float range, int ignoredInt){
        PlayerState unit;
        float distance;
        int deckIndex = (inverted == true) ? 1 : 0;

        if (!com.obreto.ms.battle.BattleManager.decks[deckIndex].flagO) {
            com.obreto.ms.battle.BattleManager.decks[deckIndex].flagO = true;
        } else {
            return;
        }
        for (int i = 0; i < unitCount; i++) {
            if (i != excludeIndex) {
                unit = units[i];
                if (unit.inverted != inverted) {
                    distance = Math.abs(x - unit.position);
                    if ((distance < range) && (unit.ammo < 3)) {
                        battleScene.chargeUnit(unit, ((1000f - distance) * power) / 750f);
                        setUnitState(unit, 8, battleScene.nextRandom(30) + 120);
                    }
                }
            }
        }
    }    
    
    /**
     * For each stage index, scans all six slots of both decks and marks which indices are present
     * and which sprite halves they need. It then loads those sprites plus the shared effect and
     * summoned-unit sprites. tickUnit, updateFalling and render read these, so this must run
     * before them.
     */
    public void loadResources()
    {
        MiscUtils.fillBooleans(generalLoaded, false);
        MiscUtils.fillInts(generalLevels, 0);

        for (int i = 0; i < GameView.stageCount; ++i)
        {
            for (int j = 0; j < 6; ++j)
            {
                int index;
                int level;
                if (com.obreto.ms.battle.BattleManager.decks[0].slots[j].unitId >= 0)
                {
                    index = StatCalculator.normalizeIndex(com.obreto.ms.battle.BattleManager.decks[0].slots[j].unitId, true);
                    level = StatCalculator.normalizeLevel(false, com.obreto.ms.battle.BattleManager.decks[0].slots[j].unitId, com.obreto.ms.battle.BattleManager.decks[0].slots[j].unitLevel, true);
                    if (index == i)
                    {
                        generalLoaded[i] = true;
                        // Level 3 or more sets 2, except that an entry of 1 or 3 becomes 3. A lower
                        // level sets 1, except that an entry above 1 becomes 3.
                        if (level >= 3)
                        {
                            if (generalLevels[i] == 1 || generalLevels[i] == 3)
                                generalLevels[i] = 3;
                            else
                                generalLevels[i] = 2;
                        }
                        else if (generalLevels[i] > 1)
                            generalLevels[i] = 3;
                        else
                            generalLevels[i] = 1;
                    }
                }
                if (com.obreto.ms.battle.BattleManager.decks[1].slots[j].unitId >= 0)
                {
                    index = StatCalculator.normalizeIndex(com.obreto.ms.battle.BattleManager.decks[1].slots[j].unitId, true);
                    level = StatCalculator.normalizeLevel(false, com.obreto.ms.battle.BattleManager.decks[1].slots[j].unitId, com.obreto.ms.battle.BattleManager.decks[1].slots[j].unitLevel, true);
                    if (index == i)
                    {
                        generalLoaded[i] = true;
                        if (level >= 3)
                        {
                            if (generalLevels[i] == 1 || generalLevels[i] == 3)
                                generalLevels[i] = 3;
                            else
                                generalLevels[i] = 2;
                        }
                        else if (generalLevels[i] > 1)
                            generalLevels[i] = 3;
                        else
                            generalLevels[i] = 1;
                    }
                }
            }
        }
        
        // Arrays are sized by stage count. Entries for absent indices stay null, and
        // unloadResources checks for that.
        resources.generalLowerModels = new Sprite[GameView.stageCount];
        resources.generalUpperModels = new Sprite[GameView.stageCount];
        
        for (int i = 0; i < GameView.stageCount; i++) {
            if (generalLoaded[i]) {
                resources.generalLowerModels[i] = new Sprite();
                resources.generalUpperModels[i] = new Sprite();
                if (generalLevels[i] == 2) {
                    GameView.loadSprite(resources.generalUpperModels[i], String.format("general%03d_1.fda", i));
                } else if (generalLevels[i] == 3) {
                    GameView.loadSprite(resources.generalUpperModels[i], String.format("general%03d_1.fda", i));
                    GameView.loadSprite(resources.generalLowerModels[i], String.format("general%03d_0.fda", i));
                } else {
                    GameView.loadSprite(resources.generalLowerModels[i], String.format("general%03d_0.fda", i));
                }
            }
        }
        
        resources.unitDropEffect = new Sprite();
        GameView.loadSprite(resources.unitDropEffect, "ef_unitdrop.fda");
        
        resources.passiveEffect = new Sprite();
        GameView.loadSprite(resources.passiveEffect, "ef_passive.fda");
        
        resources.catModels = new Sprite[3];
        resources.catAnims = new FrameSet[3];
        for (int i = 0; i < 3; i++) {
            resources.catModels[i] = new Sprite();
            GameView.loadSprite(resources.catModels[i], String.format("cat%02d.fda", i));
            resources.catAnims[i] = new FrameSet();
            GameView.loadFrameSet(resources.catAnims[i], String.format("cat%02d_part00.ida", i));
        }     
        
        resources.resurrectEffect = new Sprite();
        GameView.loadSprite(resources.resurrectEffect, "ef_resurrect.fda");
    }
    
    /**
     * Precondition: at least one unit is spawned. It applies to the unit from the most recent
     * spawnUnit.
     */
    public void setLastUnitState(int newState) {
        setUnitState(units[unitCount - 1], newState, 0);
    }    
    
    /**
     * Releases every sheet and frame set loaded by loadResources and drops the references.
     * loadResources must run again before units are updated or drawn.
     */
    public void unloadResources()
    {
        for (int i = 0; i < GameView.stageCount; i++) {
            if (resources.generalLowerModels[i] != null) {
                SpriteLoader.releaseSheet(resources.generalLowerModels[i]);
            }
            resources.generalLowerModels[i] = null;
            
            if (resources.generalUpperModels[i] != null) {
                SpriteLoader.releaseSheet(resources.generalUpperModels[i]);
            }
            resources.generalUpperModels[i] = null;
        }
        resources.generalLowerModels = null;
        resources.generalUpperModels = null;
        SpriteLoader.releaseSheet(resources.unitDropEffect);
        resources.unitDropEffect = null;
        SpriteLoader.releaseSheet(resources.passiveEffect);
        resources.passiveEffect = null;
        
        for (int i = 0; i < 3; i++) {
            SpriteLoader.releaseSheet(resources.catModels[i]);
            resources.catModels[i] = null;
            SpriteLoader.releaseFrameSet(resources.catAnims[i]);
            resources.catAnims[i] = null;
        }
        resources.catModels = null;
        SpriteLoader.releaseSheet(resources.resurrectEffect);
        resources.resurrectEffect = null;
    }
    
    /**
     * State 0 handler: counts power down by one per tick. The countdown pauses while the unit is
     * still falling and runs five times faster under freeze or grace timers. When it runs out, the
     * unit starts walking (state 1), unless it is a non-inverted unit whose reach already passes
     * 1150. It then tries to pick a target, which may switch it to state 2.
     */
    public void updateAttacking(int unitIndex){
        PlayerState unit = units[unitIndex];
        float velocityDelta = 1.0f;
        // Reviving units are moved down by tickUnit instead, so this fall is skipped while
        // hideTimer runs.
        if ((unit.velocity < 0.0f) && (unit.hideTimer <= 0)) {
            unit.velocity += unit.offsetY;
            unit.offsetY += 0.8f;
            if (unit.velocity >= 0.0f) {
                unit.velocity = 0.0f;
                velocityDelta = 1.0f;
            } else {
                // This is zero, so the countdown does not advance while the unit is in the air.
                velocityDelta = 1.0f - 1.0f;
            }
        }

        PlayerPhysics.advancePath(unit, 1.0f);
        // A zero result holds the unit on its tick frame instead of the animation position.
        if (PlayerPhysics.updateVelocityBounded(unit, false) == 0) {
            unit.frameIndex = unit.tick;
        } else {
            unit.frameIndex = (int) unit.pathPos;
        }
        if ((unit.freezeTimer > 0) || (unit.slowTimer > 0)) {
            velocityDelta += 4f;
        }
        unit.power = (int) (unit.power - velocityDelta);
        if (unit.power <= 0) {
            if (unit.inverted || ((unit.position + unit.shiftOffset) < 1150f)) {
                setUnitState(unit, 1, 0);
            }
            selectTarget(unitIndex);
        }
    }

    /**
     * Drops the most recently spawned unit 50 behind its side's front line. For the inverted side
     * the front is the smallest x among living allies and the drop is front plus 50; otherwise it
     * is the largest x minus 50. Allies at 300 and 420 on the non-inverted side give 370. The unit
     * starts 600 above the ground in state 8 with offsetY 10, so updateLanding brings it down.
     * With no allies, the front is screenWidth or 0.
     */
    public void placeNewUnit() {
        int i = 0;
        PlayerState newUnit = units[unitCount - 1];
        if (newUnit.inverted) {
            float front = com.obreto.ms.battle.BattleManager.screenWidth;
            for (; i < unitCount - 1; i++) {
                if (units[i].inverted == newUnit.inverted && units[i].state != 3 && units[i].state != 6
                        && units[i].position < front) {
                    front = units[i].position;
                }
            }
            float dropPosition = front + 50f;
            newUnit.position = dropPosition;
            newUnit.velocity = -600f;
        } else {
            float front = 0f;
            for (; i < unitCount - 1; i++) {
                if (units[i].inverted == newUnit.inverted && units[i].state != 3 && units[i].state != 6
                        && units[i].position > front) {
                    front = units[i].position;
                }
            }
            float dropPosition = front - 50f;
            newUnit.position = dropPosition;
            newUnit.velocity = -600f;
        }
        newUnit.state = 8;
        newUnit.offsetY = 10f;
    }

    /**
     * State 1 handler: advances the walk animation faster as speed rises. During scene phase 2, a
     * walking unit whose speed is between 0 and 0.1 stops and idles for 100. When
     * updateVelocityBounded returns 1, the unit looks for a target; otherwise the frame follows
     * the animation.
     */
    public void updateRetreating(int index){
        PlayerState unit = units[index];
        PlayerPhysics.advancePath(unit, 1f + (unit.speed / 5f));
        if (unit.speed < 0f) {
            unit.frameIndex = unit.tick;
        }
        if (com.obreto.ms.battle.BattleManager.phase == 2) {
            if ((unit.state == 1) && (unit.speed >= 0f) && (unit.speed <= 0.1f)) {
                setUnitState(unit, 0, 100);
                unit.speed = 0f;
                return;
            }
        }
        if (PlayerPhysics.updateVelocityBounded(unit, true) == 1) {
            selectTarget(index);
        } else {
            unit.frameIndex = (int) unit.pathPos;
        }
    }
    
    /**
     * One battle frame: limits for all units, then both sides in alternating order.
     */
    public void updateBattle()
    {
        PlayerPhysics.updateLimits(units, unitCount);
        updateSide(activeSide);
        updateSide(!activeSide);
        activeSide = !activeSide;
    }    

    /**
     * State 2 handler. It does nothing while statusTimers[0] runs, and a stun sends the unit back
     * to idle for chartIndex ticks. Category 1 units spawn up to three shots at the frames listed
     * in slots, stopping at the first negative entry; each shot id is one less than its frame.
     * Other units strike through performAttack when advanceStep reports a hit frame. When the
     * animation completes, rank above 1 replays it; otherwise the unit idles for chartIndex ticks.
     */
    public void updateCasting(int index){
        
        float velocityDelta = 1.0f;
        PlayerState unit = units[index];
        int type;

        if(unit.statusTimers[0] > 0){
            return;
        }
        
        PlayerPhysics.updateVelocityBounded(unit, false);
        if(unit.stunTimer > 0){
            unit.frameIndex = unit.tick;
            unit.pathPos = unit.tick;
            setUnitState(unit, 0, unit.chartIndex);
            return;
        }
        
        if(unit.category == 1){
            
            if ((unit.stepIndex < 3) && (unit.slots[unit.stepIndex] >= 0)) {
                if (unit.pathPos >= unit.slots[unit.stepIndex]) {
                    skillRunner.spawnShot(unit, unit.slots[unit.stepIndex] - 1, 2, index);
                    playUnitSound(unit);
                    unit.stepIndex++;
                }
            }
            // A second swing plays the animation at double speed.
            if (unit.rank > 1) {
                velocityDelta += 1.0f;
            }
            if (PlayerPhysics.advancePath(unit, velocityDelta)) {
                // Rechecks the shot frame after the final advance, so a shot on the last frame is
                // not skipped.
                if ((unit.stepIndex < 3) && (unit.slots[unit.stepIndex] >= 0)) {
                    if (unit.pathPos >= unit.slots[unit.stepIndex]) {
                        skillRunner.spawnShot(unit, unit.slots[unit.stepIndex] - 1, 2, index);
                        playUnitSound(unit);
                    }
                }
                if (unit.rank > 1) {
                    unit.rank--;
                    unit.pathPos = unit.minX;
                    unit.stepIndex = 0;
                } else {
                    setUnitState(unit, 0, unit.chartIndex);                     
                }
                
            }
        }        
        else{
            type = PlayerPhysics.advanceStep(unit);

            if (type > 0) {
                performAttack(unit);
                playUnitSound(unit);
                for (int i = 0; i < 2; i++) {
                    if ((unit.counters[i] == 11)) {
                        // Skill 11 adds an area strike beyond the target. The strip ends 100 past
                        // the unit's reach and is shiftOffset wide, and hitUnitsInRange widens it
                        // by 100 more.
                        hitUnitsInRange(index, unit.position + unit.shiftOffset + 100f, unit.shiftOffset, -100);
                    }
                }
            }

            if (PlayerPhysics.advancePath(unit, unit.accel)) {

                // A hit frame skipped by the last advance is still resolved through peekStep.
                if ((type == 0) && (PlayerPhysics.peekStep(unit) > 0)) {
                    performAttack(unit);
                    playUnitSound(unit);
                    for (int i = 0; i < 2; i++) {
                        if ((unit.counters[i] == 11)) {
                            hitUnitsInRange(index, unit.position + unit.shiftOffset + 100f, unit.shiftOffset, -100);
                        }
                    }
                }
                if (unit.rank > 1) {
                    unit.rank--;
                    unit.pathPos = unit.minX;
                    unit.stepIndex = 0;
                } else {
                    setUnitState(unit, 0, unit.chartIndex);                     
                }
            }            
        }
        
    }    
    
    /**
     * Opening formation, run for each unit before combat starts. Before deckView.frame 160, every
     * unit jitters by maxSpeed in a direction that flips every 7 to 16 ticks. At frame 160, each
     * unit's timer becomes its step toward home, (position - home)/13, so it arrives in about 13
     * ticks. Within one step it snaps home and idles for 174 - frame ticks. timer and direction
     * hold six entries, so this expects at most six units.
     */
    public void updateFormation()
    {

        for(int i = 0; i < unitCount; ++i)
        {

            float v = 1f + units[i].maxSpeed / 5f;
            PlayerPhysics.advancePath(units[i], v);

            if(battleScene.deckView.frame < 160)
            {
                if(timer[i] <= 0)
                {
                    timer[i] = 7 + battleScene.nextRandom(10);
                    direction[i] = !direction[i];
                }
                else if(timer[i] > 0)
                {
                    if(direction[i])
                        units[i].position += units[i].maxSpeed;
                    else
                        units[i].position -= units[i].maxSpeed;
                    timer[i]--;
                }
                
            }
            else
            {
                int side;
                if(units[i].inverted)
                    side = 1;
                else
                    side = 0;
                
                if(battleScene.deckView.frame == 160)
                {
                    // Example: position 260 and home 196 give a step of about 4.92, moving left
                    // each tick. A negative step moves right.
                    timer[i] = (units[i].position - spawnPositions[side][units[i].ammo]) / 13f;
                }
                
                if(timer[i] > 0)
                {
                    if(units[i].position > spawnPositions[side][units[i].ammo] - timer[i] && units[i].position < spawnPositions[side][units[i].ammo] + timer[i])
                    {
                        units[i].position = spawnPositions[side][units[i].ammo];
                        setUnitState(units[i], 0, 174 - battleScene.deckView.frame);
                    }
                    else
                        units[i].position -= timer[i];
                }
                else
                {
                    // With a negative step the snap window is still home ± |step|, written here
                    // with the signs swapped.
                    if(units[i].position > spawnPositions[side][units[i].ammo] + timer[i] && units[i].position < spawnPositions[side][units[i].ammo] - timer[i])
                    {
                        units[i].position = spawnPositions[side][units[i].ammo];
                        setUnitState(units[i], 0, 174 - battleScene.deckView.frame);
                    }
                    else
                        units[i].position -= timer[i];
                }

            }

        }
    }    

    /**
     * State 7 handler for the boss skill. Each hit frame from takeStep looks up its attackFrames
     * row (entry 1 is the effect type, 2 the offset, 3 the width) and hits the strip in front of
     * the unit. Non-inverted units hit from position+offset to position+offset+width; inverted
     * units hit from position-offset-width to position-offset. Stun or status timers freeze the
     * unit. When the animation ends, a skipped hit frame is resolved via peekStepIndex and the
     * unit idles for chartIndex ticks.
     */
    public void updateShooter(int unitIndex){
        PlayerState unit = units[unitIndex];
        int currentidx;
        float spread, pos;
        
        if(unit.stunTimer > 0){
            return;
        }
        else if(unit.statusTimers[0] > 0){
            return;
        }
        
        currentidx = PlayerPhysics.takeStep(unit);
        
        if(currentidx >= 0){
            spread = GameView.attackFrames[unit.chart][unit.level][currentidx][3];
            pos = unit.inverted ?
                unit.position - GameView.attackFrames[unit.chart][unit.level][currentidx][2] :
                unit.position + GameView.attackFrames[unit.chart][unit.level][currentidx][2] + spread;
            
            hitUnitsInRange(unitIndex, pos, spread, GameView.attackFrames[unit.chart][unit.level][currentidx][1]);            
        }
        
        // spawnDelay counts the ticks spent in the skill; it was reset to 0 when the skill
        // started.
        unit.spawnDelay++;
        if(PlayerPhysics.advancePath(unit, 1f)){
            if(currentidx < 0){
                currentidx = PlayerPhysics.peekStepIndex(unit);
                if(currentidx >= 0){
                    spread = GameView.attackFrames[unit.chart][unit.level][currentidx][3];
                    pos = unit.inverted ?
                        unit.position - GameView.attackFrames[unit.chart][unit.level][currentidx][2] :
                        unit.position + GameView.attackFrames[unit.chart][unit.level][currentidx][2] + spread;

                    hitUnitsInRange(unitIndex, pos, spread, GameView.attackFrames[unit.chart][unit.level][currentidx][1]);                    
                }
            }
            setUnitState(unit, 0, unit.chartIndex);                 
        }
    }    
    
    /**
     * State 4 handler: offsetY grows by half each tick (5, 7.5, 11.25 and so on) until the unit
     * reaches the ground. On the first landing tick (power 0) it plays the landing sound, sets the
     * screen shake to 80 and hits the other side through alertNearbyAllies across the whole
     * screen. power then counts landing frames up to the drop effect's animationCount, after which
     * the unit idles.
     */
    public void updateFalling(int index){
        PlayerState unit = units[index];
        unit.velocity += unit.offsetY;
        unit.offsetY *= 1.5F;
        
        if(unit.velocity >= 0f){
            unit.velocity = 0f;
            unit.offsetY = 0f;

            if(unit.power == 0){
                Sound.PlayEffSnd(unit.armor);
                com.obreto.ms.battle.BattleManager.shakeAmount = 80F;
                alertNearbyAllies(unit.inverted, unit.position, 20F, index, 0.0f, com.obreto.ms.battle.BattleManager.screenWidth, 0);
            }
            
            unit.power++;
            if(unit.power >= resources.unitDropEffect.animationCount){
                unit.pushForce = 0f;
                setUnitState(unit, 0, 0);
            }
        }
    }    
    
    /**
     * State 8 handler: falls with gravity 0.8 per tick. A landing faster than 20 bounces into a
     * new hurt with strength four times the speed; 25, for example, gives 100 and a new upward
     * offsetY of -10. A softer landing returns the unit to idle.
     */
    public void updateLanding(int index){
        PlayerState unit = units[index];
        unit.velocity += unit.offsetY;
        unit.offsetY += 0.8f;
        PlayerPhysics.updateVelocityBounded(unit, false);
        if (unit.velocity >= 0f) {
            unit.velocity = 0f;
            if (unit.offsetY > 20f) {
                float powerLevel = unit.offsetY;
                unit.offsetY = 0f;
                setUnitState(unit, 8, (int) (powerLevel * 4f));
            } else {
                unit.offsetY = 0f;
                setUnitState(unit, 0, 0);
            }
        }
    }        
    
    /**
     * Draws units in layers: boss units not using a skill or reviving, then all other units, then
     * boss units in state 7 or reviving, and finally dialogue bubbles for boss units whose stance
     * is below 200. The bubble call passes stance and 200 to drawTextButton.
     */
    public void render()
    {
        renderer.setViewport(0, 0, com.obreto.ms.battle.BattleManager.screenWidth, StageConstants.screenWidth);
        
        for(int i = 0; i < unitCount; ++i)
        {
            if(units[i].isBoss)
            {
                if(units[i].state == 7 || units[i].hideTimer > 0)
                    continue;
                
                resources.renderUnit(units[i], false);
                battleScene.deckView.drawUnit(units[i]);
            }
        }
        
        for(int i = 0; i < unitCount; ++i)
        {
            if(!units[i].isBoss)
            {
                resources.renderUnit(units[i], false);
                battleScene.deckView.drawUnit(units[i]);
            }
        }
        
        // generals using a skill or resurrecting are drawn on top
        for(int i = 0; i < unitCount; ++i)
        {
            if(units[i].isBoss)
            {
                if(units[i].state == 7 || units[i].hideTimer > 0)
                {
                    resources.renderUnit(units[i], false);
                    battleScene.deckView.drawUnit(units[i]);
                }
            }
        }
        
        for(int i = 0; i < unitCount; ++i)
        {
            if(units[i].isBoss)
            {
                if(units[i].stance < 200)
                    GameView.sceneManager.drawTextButton(units[i].coords[0], units[i].coords[1] - 20f, dialogues[GameView.language][units[i].linkId], 20, units[i].stance, 200);
            }
        }
        
        renderer.resetProjection();
    }
}
