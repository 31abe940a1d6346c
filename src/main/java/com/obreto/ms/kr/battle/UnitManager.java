/*
 * Runs the unit side of a two-sided lane battle: spawning, per-frame simulation, hit resolution,
 * drawing and the battle's sprite sheets. Units live in a fixed pool of 81 PlayerState records,
 * and only the first unitCount are live. removeUnit shifts later records down and renumbers every
 * stored target index (phase), so any pool index kept across a removal must be refreshed. Each
 * frame updateAll first runs updateUnitState for timers and slot passives, then a handler chosen
 * by the unit's state code. Attacks and skills reach applyDamageValue and setUnitState, and states
 * 3 and 6 end in removeUnit. loadModels must run before updates or drawing, since both read
 * sprites it creates, and unloadModels releases them again.
 */
package com.obreto.ms.kr.battle;

import android.opengl.GLES11;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.StageBattle;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.cdn.network.NetworkController;
import com.obreto.ms.kr.ui.ChapterMap;
import com.obreto.ms.kr.ui.Layout;
import com.obreto.ms.kr.ui.IntTriple;

/**
 * Owns the unit pool and the sprites for one battle, and calls into game for the scene, hero data,
 * simulator, shots and end checks.
 */
public class UnitManager {

	/**
	 * spawnUnit uses and clears this on the next spawn that fits: decay 2, max value tripled and
	 * baseValue raised by half.
	 */
	public boolean boost; /// Next spawned unit is enlarged and strengthened.
	/**
	 * Increased in updateFalling only while heroData.comboCount is 7, once for each finished drop
	 * of either side; reset() sets it back to 0.
	 */
	public int counter; /// Drop landings counted on stage 7.
	/**
	 * Limits live bubbles to 3 in updateRespawn; a bubble's count is released when its stance
	 * reaches 199.
	 */
	int speechCount; /// Speech bubbles currently shown.
	/**
	 * Shared by all units; only inverted units and bosses increase it while fewer than 3 bubbles
	 * show, and any unit that tests it at a multiple of 30 sets it back to 0.
	 */
	int tickCounter;

	/**
	 * Sheets indexed by unit.chart; renderUnit picks the array from isSpecial, side, boss flag,
	 * level and kind.
	 */
	Sprite[] soldierModels;
	public Sprite[] enemyModels;
	Sprite[] smallEnemyModels;
	public Sprite[] generalLowerModels;
	public Sprite[] generalUpperModels;
	public Sprite unitDropEffect;
	public Sprite passiveEffect;
	public Sprite[] catModels;
	public Sprite resurrectEffect;

	/**
	 * Part frame sets for units with flying set, indexed by chart; renderUnit uses them instead of
	 * a single sheet region.
	 */
	public FrameSet[] soldierAnims;
	public FrameSet[] enemyAnims;
	public FrameSet[] catAnims;

	/**
	 * Write cursor into knockbackSlots, advanced by each entry into state 5.
	 */
	public int knockbackCount;
	/**
	 * Inverted units alive: raised by each inverted spawn and lowered when one dies with no revive
	 * pending or when its spawn does not fit; it also scales the speech odds.
	 */
	public int playerCount;

	/**
	 * Number of soldier types loaded and released; also sizes soldierModels and soldierAnims.
	 */
	int typeCount = 3;
	public int catTypeCount = 3;

	StageBattle game;
	TextRenderer renderer;

	/**
	 * 81 records, so units[unitCount] is still a valid record to write into when 80 are live and
	 * spawnUnit turns the spawn down.
	 */
	public PlayerState[] units;
	public int unitCount;

	/**
	 * Pool indexes of units still rising in a state-5 entry; updateKnockback frees an entry by
	 * writing -1.
	 */
	int[] knockbackSlots;
	/**
	 * Cleared and refilled by loadModels and the simulator's collectTargets; only sheets whose
	 * flag is set get loaded.
	 */
	public boolean[] enemyAvailable;
	public boolean[] smallEnemyAvailable;
	public boolean[] generalAvailable;
	/**
	 * Per general type: 1 needs the lower sheet, 2 the upper sheet, 3 both. spawnUnit copies it
	 * into unit.armor, which then offsets that general's sound ids.
	 */
	public int[] generalLevels;
	/**
	 * Scratch output of shopPanel.computeStats, refilled for each player general spawn; entries 0
	 * to 9 are stat bonuses and entry 10 is the power of the equipment skill.
	 */
	private float[] statBuffs;

	/**
	 * Taken from the design size; inverted units spawn at enemyBaseX + 150, and chooseAction does
	 * nothing for units at or beyond enemyBaseX + 20.
	 */
	int enemyBaseX;
	int enemyBaseY;

	/**
	 * Allocates the pool and the flag arrays once per battle object; no sprites are created here,
	 * so loadModels must run before any update or draw.
	 */
	public UnitManager(StageBattle game) {
		this.game = game;
		renderer = game.renderer;
		units = new PlayerState[81];
		for (int i = 0; i < 81; i++)
			units[i] = new PlayerState();
		unitCount = 0;
		knockbackSlots = new int[2];
		enemyAvailable = new boolean[GameView.enemyStageCount];
		smallEnemyAvailable = new boolean[GameView.enemyGroupCount];
		generalAvailable = new boolean[GameView.stageCount];
		generalLevels = new int[GameView.stageCount];
		statBuffs = new float[11];
		enemyBaseX = StageBattle.designWidth;
		enemyBaseY = StageBattle.designHeight;
	}

	/**
	 * Picks a random living general of the other side, or -1.
	 */
	private int pickRandomTarget(PlayerState unit) {
		// At most six candidates are kept; setting i to unitCount ends the scan once six are
		// found, so generals later in the pool are then never chosen.
		int[] candidates = new int[6];
		int count = 0;
		for (int i = 0; i < unitCount; i++) {
			// A candidate must be on the other side, a boss, and in neither state 3 nor state 6.
			if ((unit.inverted != units[i].inverted) && (units[i].isBoss) && (units[i].state != 3)
					&& (units[i].state != 6)) {
				candidates[count] = i;
				if (++count == 6) {
					i = unitCount;
				}
			}
		}
		// Picks one of the gathered indexes, or -1 when no general qualified.
		return count > 0 ? candidates[MiscUtils.randomBelow(count)] : -1;
	}

	/**
	 * Hits each opposing unit whose position lies in [x - width, x] with applySkillEffect, at
	 * baseValue times timeScale. width is range for ordinary kinds and comes from the enemy
	 * group's frame metrics for the area kinds. skillId -100 marks the counter-11 follow-up: it
	 * widens the area by 100, sets timeScale from counters2 and skips the unit's current target.
	 * Example: x 500 and width 120 hit positions 380 to 500.
	 */
	private void applyAreaAttack(int index, float x, float range, int skillId) {
		PlayerState unit = units[index];
		float width;
		if ((!PlayerPhysics.isKindTwo(unit)) && (!PlayerPhysics.isKindSix(unit))
				&& (!PlayerPhysics.isKindEight(unit)) && (!PlayerPhysics.isKindNine(unit))
				&& (!PlayerPhysics.isKindSeven(unit)) && (!PlayerPhysics.isKindEleven(unit))
				&& (!PlayerPhysics.isKindTwelve(unit))) {
			width = range;
		} else {
			/// Area attackers take their width from the current animation frame.
			width = GameView.enemyGroups[unit.level].metrics[(int) unit.pathPos].offset;
		}
		// Only in the -100 follow-up: a counter-11 slot widens the area and rescales damage, e.g.
		// counters2 50 halves it. The new timeScale stays on the unit after this call.
		for (int i = 0; i < 2; i++) {
			if ((skillId == -100) && (unit.counters[i] == 11)) {
				width = range + 100.0F;
				unit.timeScale = unit.counters2[i] / 100.0F;
			}
		}
		for (int i = 0; i < unitCount; i++) {
			// In the follow-up the current target (phase) is left out, since the main attack of
			// this frame already hit it; the attacker itself is never hit.
			if (((skillId != -100) || (unit.phase != i)) && (i != index)) {
				PlayerState target = units[i];
				if (target.inverted != unit.inverted) {
					// skillId is overwritten inside the loop, so once a kind-six unit is on its
					// shield frame, this and every later target gets skill 4, and kind eleven
					// always uses skill 3.
					if ((PlayerPhysics.isKindSix(unit)) && (unit.shield == (int) unit.pathPos)) {
						skillId = 4;
					}
					if (PlayerPhysics.isKindEleven(unit)) {
						skillId = 3;
					}
					// The range test is one conjunction, so skills 13 to 15 reach every opposing
					// unit wherever it stands; applySkillEffect only shakes the screen for them.
					// Targets with velocity -300 or lower are out of reach.
					if ((target.velocity > -300.0F) && (target.position <= x) && (target.position >= x - width)
							|| (skillId == 13) || (skillId == 14) || (skillId == 15)) {
						applySkillEffect(unit, target, unit.baseValue * unit.timeScale, skillId);
					}
				}
			}
		}
		// Inverted area attackers whose area reaches below x 193 also strike the castle: a shake
		// scaled by baseValue and a hit effect at a jittered point near (173, 384).
		if (((PlayerPhysics.isKindTwo(unit)) || (PlayerPhysics.isKindEight(unit))
				|| (PlayerPhysics.isKindNine(unit)) || (PlayerPhysics.isKindSeven(unit))
				|| (PlayerPhysics.isKindEleven(unit))) && (unit.inverted) && (unit.position - width < 193.0F)) {
			float startX = 173 - MiscUtils.randomBelow(15);
			float startY = MiscUtils.randomBelow(30) + 384;
			game.updateIntroShake(unit.baseValue);
			game.battleScene.addEffect(3, startX, startY, 0.0F, 0);
		}
	}

	/**
	 * Starts action effect on every other unit of the caster's side that has no pending action and
	 * a kindCode of 0 or less. Skill type 27 reaches only bosses, any other type only non-bosses.
	 * Only effect 0 gets a duration (58 frames); every other effect gets 0. spawnUnit calls this
	 * for skills 13 and 27 with the skill power as value.
	 */
	private void applySkillStatus(int index, int effect, float value, int skillType) {
		PlayerState unit = units[index];
		boolean side = unit.inverted;
		boolean bossOnly = skillType == 27;
		int duration;
		switch (effect) {
		case 0:
			side = unit.inverted;
			duration = 58;
			break;
		default:
			duration = 0;
			break;
		}
		for (int i = 0; i < unitCount; i++) {
			if (i != index) {
				PlayerState ally = units[i];
				if ((side == ally.inverted) && (ally.pendingAction == -1) && (ally.isBoss == bossOnly)
						&& (ally.kindCode <= 0)) {
					PlayerPhysics.startAction(ally, effect, duration, value);
				}
			}
		}
	}

	/**
	 * Places a hit spark in front of the unit: three quarters of hitFrame plus random jitter
	 * toward its facing side, and 20 or more above its height, with wider jitter for bosses.
	 * Example: a non-inverted boss at 400 with hitFrame 80 gets x from 460 plus up to 30. strong
	 * adds effect 5 under the spark, and raised lifts it 40 for hits dealt by bosses.
	 */
	private void spawnHitEffect(PlayerState unit, boolean strong, boolean raised) {
		float x;
		float y;
		if (unit.isBoss) {
			x = unit.inverted ? unit.position - unit.hitFrame * 3 / 4 - MiscUtils.randomBelow(30)
					: unit.position + unit.hitFrame * 3 / 4 + MiscUtils.randomBelow(30);
			y = unit.velocity - 20.0F - MiscUtils.randomBelow(50);
		} else {
			x = unit.inverted ? unit.position - unit.hitFrame * 3 / 4 - MiscUtils.randomBelow(15)
					: unit.position + unit.hitFrame * 3 / 4 + MiscUtils.randomBelow(15);
			y = unit.velocity - 20.0F - MiscUtils.randomBelow(30);
		}
		if (raised) {
			y -= 40.0F;
		}
		if (strong) {
			// Heights here are relative: screenWidth + y is the convention every effect and draw
			// call in this class uses for the ground line.
			game.battleScene.addEffect(5, x, StageConstants.screenWidth + y, 0.0F, 0);
		}
		if (unit.isBoss) {
			game.battleScene.addEffect(3, x, StageConstants.screenWidth + y, 1.0F, 0);
		} else {
			game.battleScene.addEffect(3, x, StageConstants.screenWidth + y, 0.0F, 0);
		}
	}

	/**
	 * Takes raw damage off rangeValues[0], the current value, with no type or resistance step
	 * (unlike applyDamageValue). The unit is untouched while airTimer is positive or it is in
	 * state 3 or 6. Returns true only when this hit takes it to 0 or below; it then enters state 6
	 * and spawns effect 0 at its body.
	 */
	private boolean applyProjectileDamage(UnitStats shot, PlayerState unit, float damage) {
		if ((unit.airTimer <= 0) && (unit.state != 3) && (unit.state != 6)) {
			unit.rangeValues[0] -= damage;
			unit.recoilTimer = StageConstants.startLives;
			for (int i = 0; i < 2; i++) {
				// Counter 17 fires once per unit (limits 0 to 1): the first lethal hit refills
				// fractions[0] to fractions[1] and starts slowTimer, which pins the value at 1
				// further down.
				if ((unit.counters[i] == 17) && (unit.limits[i] == 0) && (unit.rangeValues[0] < 1.0F)) {
					unit.limits[i] = 1;
					unit.fractions[0] = unit.fractions[1];
					unit.slowTimer = unit.counters2[i];
				}
				// Counter 26 hands the absorbed damage to same-side bosses through shareSkillBuff:
				// 0 while slowTimer runs, otherwise capped at rangeValues[0] as it stands after
				// the subtraction.
				if (unit.counters[i] == 26) {
					if (unit.slowTimer > 0) {
						damage = 0.0F;
					} else if (unit.rangeValues[0] < damage) {
						damage = unit.rangeValues[0];
					}
					shareSkillBuff(unit, damage, unitCount, units, i);
				}
			}
			// Keeps the unit alive at 1 while slowTimer runs; updateUnitState sends it into state
			// 3 when the timer ends.
			if (unit.slowTimer > 0) {
				unit.rangeValues[0] = 1.0F;
			}
			if (unit.rangeValues[0] <= 0.0F) {
				setUnitState(unit, 6, 100);
				game.battleScene.addEffect(0, unit.position, unit.velocity + StageConstants.screenWidth, 1, -1);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Same steps as applyProjectileDamage, but attack first goes through calcDamage with the
	 * attacker's type, the target's defense type and the target's extraValues, and the unit enters
	 * deathState without an effect. Example: attack 100 of type 0 on defense 2 in chapter mode 0
	 * becomes 110, and extraValues[0] of 10 leaves 99. Returns true only for the hit that brings
	 * the value to 0 or below.
	 */
	private boolean applyDamageValue(PlayerState unit, float attack, int deathState, int attribute) {
		if ((unit.airTimer <= 0) && (unit.state != 3) && (unit.state != 6)) {
			float damage = calcDamage(attack, attribute, unit.defense, unit.extraValues);
			unit.rangeValues[0] -= damage;
			unit.recoilTimer = StageConstants.startLives;
			for (int i = 0; i < 2; i++) {
				if ((unit.counters[i] == 17) && (unit.limits[i] == 0) && (unit.rangeValues[0] < 1.0F)) {
					unit.limits[i] = 1;
					unit.fractions[0] = unit.fractions[1];
					unit.slowTimer = unit.counters2[i];
				}
				if (unit.counters[i] == 26) {
					if (unit.slowTimer > 0) {
						damage = 0.0F;
					} else if (unit.rangeValues[0] < damage) {
						damage = unit.rangeValues[0];
					}
					shareSkillBuff(unit, damage, unitCount, units, i);
				}
			}
			if (unit.slowTimer > 0) {
				unit.rangeValues[0] = 1.0F;
			}
			if (unit.rangeValues[0] <= 0.0F) {
				setUnitState(unit, deathState, 100);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Enlarges the healthiest small unit of a side by the given percentage.
	 */
	private boolean boostStrongestUnit(boolean side, int percent) {
		boolean boosted = false;
		int best = -1;
		float bestRatio = 0.0F;
		for (int i = 0; i < unitCount; i++) {
			PlayerState unit = units[i];
			// Candidates are on the given side, not bosses, of kind zero, and have decay of 1 or
			// less, so a unit still enlarged is passed over.
			if ((unit.inverted == side) && (!unit.isBoss) && !(unit.decay > 1.0F) && (PlayerPhysics.isKindZero(unit))) {
				// ratio is current value as a percent of max; a tie replaces the best with a coin
				// flip, so among equal units the pick is random.
				float ratio = unit.rangeValues[0] * 100.0F / unit.rangeValues[1];
				if ((ratio > bestRatio) || (ratio == bestRatio) && (MiscUtils.randomBelow(100) < 50)) {
					bestRatio = ratio;
					best = i;
				}
			}
		}
		if (best >= 0) {
			PlayerState unit = units[best];
			// Example: percent 130 scales current value, max value and baseValue by 1.3 and sets
			// progress to 1.4, its cap. locked then makes updateUnitState grow decay toward 2
			// before easing it back down to progress.
			unit.rangeValues[0] = unit.rangeValues[0] * percent / 100.0F;
			unit.rangeValues[1] = unit.rangeValues[1] * percent / 100.0F;
			unit.baseValue = unit.baseValue * percent / 100.0F;
			unit.progress = percent / 100.0F + 0.1F;
			unit.locked = true;
			if (unit.progress >= 1.4F) {
				unit.progress = 1.4F;
			}
			boosted = true;
		}
		return boosted;
	}

	/**
	 * Returns the index of a same-side unit whose skill slot holds 13 (for a non-boss caller) or
	 * 27 (for a boss), or -1. A 13 match from a unit with kindCode above 0 returns -1 at once
	 * instead of searching on. The unit itself is not excluded if it is already in the pool.
	 */
	private int findAbilitySource(PlayerState unit) {
		for (int j = 0; j < unitCount; j++) {
			PlayerState src = units[j];
			for (int i = 0; i < 2; i++) {
				if (unit.inverted == src.inverted) {
					if ((!unit.isBoss) && (src.counters[i] == 13)) {
						if (src.kindCode > 0) {
							j = -1;
						}
						return j;
					}
					if ((unit.isBoss) && (src.counters[i] == 27))
						return j;
				}
			}
		}
		return -1;
	}

	/**
	 * Lands one melee hit of unit on units[phase]. It does nothing when phase is negative or
	 * game.introType is 0 or more. hitPower starts from baseValue scaled by any pending action.
	 * Slot passives that need no target apply before the target is read, and target-dependent
	 * bonuses after it. Damage goes through applyDamageValue with the attacker's defense as the
	 * attack type, and the statuses follow only when the target survives.
	 */
	private void performAttack(PlayerState unit) {
		if ((unit.phase >= 0) && (game.introType < 0)) {
			float knockback = unit.gravity;
			float hitPower = PlayerPhysics.applyScaling(unit.pendingAction, unit.actionValue, unit.baseValue);
			boolean multiHit = false;
			for (int i = 0; i < 2; i++) {
				switch (unit.counters[i]) {
				case 0:
					// Counter 0 counts attacks: every sixth adds counters2 percent, e.g. 30 turns
					// 200 into 260, and marks the hit as strong for the spark.
					if (++unit.limits[i] >= 6) {
						unit.limits[i] = 0;
						hitPower += unit.counters2[i] * hitPower / 100.0F;
						multiHit = true;
					}
					break;
				case 9:
					// Counter 9 on every fifth attack starts a heal over 44 frames; reach per
					// frame is counters2 percent of hitPower divided by 44, applied in
					// updateUnitState through chainCount.
					if (++unit.limits[i] >= 5) {
						unit.chainCount = 44;
						unit.reach = unit.counters2[i] * hitPower / 100.0F / unit.chainCount;
						unit.limits[i] = 0;
					}
					break;
				case 19:
					if (MiscUtils.randomBelow(100) < unit.counters2[i]) {
						PlayerPhysics.setFreezeTimer(unit, 180);
					}
					break;
				case 21:
					if (MiscUtils.randomBelow(100) < unit.counters2[i]) {
						knockback *= 5.0F;
					}
					break;
				case 23:
					// Counter 23 scales hitPower by counters2/100 while the unit's own value is
					// under 30 percent of its max.
					if (unit.rangeValues[0] < unit.rangeValues[1] * 0.3F) {
						hitPower *= unit.counters2[i] / 100.0F;
					}
					break;
				default:
					break;
				}
			}
			/// Target 10000 is the castle.
			if (unit.phase == 10000) {
				// The castle hit shakes by baseValue, so none of the bonuses above reach it.
				float startX = 173 - MiscUtils.randomBelow(15);
				float startY = MiscUtils.randomBelow(30) + 384;
				game.updateIntroShake(unit.baseValue);
				game.battleScene.addEffect(3, startX, startY, 0.0F, 0);
				return;
			}
			PlayerState target = units[unit.phase];
			// A floor of 1 so every hit removes something; the percent bonuses below then build on
			// the floored value.
			if (hitPower < 1.0F)
				hitPower = 1.0F;
			for (int i = 0; i < 2; i++) {
				if (target.isBoss) {
					// Counter 1 raises hits on bosses and counter 2 hits on non-bosses, each by
					// counters2 percent of the value so far.
					if (unit.counters[i] == 1) {
						hitPower += unit.counters2[i] * hitPower / 100.0F;
						multiHit = true;
					}
				} else if (unit.counters[i] == 2) {
					hitPower += unit.counters2[i] * hitPower / 100.0F;
					multiHit = true;
				}
				// Counter 22 sends the target into state 8 with a value of 150 or more, which
				// setUnitState turns into upward offsetY.
				if ((unit.counters[i] == 22) && (MiscUtils.randomBelow(100) < unit.counters2[i])) {
					setUnitState(target, 8, MiscUtils.randomBelow(20) + 150);
				}
			}
			int critFlag;
			// pendingHits acts as a percent chance: generals start at 5 plus equipment, others at
			// 0. On success hitPower is multiplied by lifeRatio, 1.5 at base for generals, and the
			// larger bubble is shown.
			if (unit.pendingHits > MiscUtils.randomBelow(100)) {
				hitPower *= unit.lifeRatio;
				critFlag = 1;
			} else {
				critFlag = 0;
			}
			PlayerPhysics.applyDrift(target, knockback);
			spawnHitEffect(target, multiHit, unit.isBoss);
			game.addElapsed(hitPower);
			// Melee kills use death state 3; everything inside runs only when the target survived.
			if (!applyDamageValue(target, hitPower, 3, unit.defense)) {
				int stunDuration;
				// Kind-one attackers always queue a 180-frame action on the target; a counter-3
				// proc raises it to 240.
				if (PlayerPhysics.isKindOne(unit)) {
					stunDuration = 180;
				} else {
					stunDuration = 0;
				}
				int sealTime = 0;
				int statusTime = 0;
				for (int i = 0; i < 2; i++) {
					if ((unit.counters[i] == 3) && (MiscUtils.randomBelow(100) < unit.counters2[i])) {
						stunDuration = 240;
					}
					if ((unit.counters[i] == 4) && (MiscUtils.randomBelow(100) < unit.counters2[i])) {
						statusTime = 240;
					}
					if ((unit.counters[i] == 5) && (MiscUtils.randomBelow(100) < unit.counters2[i])) {
						sealTime = 240;
					}
					// Target-side reactions, at most one per slot: counter 6 adds a status to the
					// attacker, 10 sets the target's freeze timer, and 16 sets airTimer when it is
					// below 60, which makes the damage paths skip the target. Attacker counter 20
					// on a boss target sets peakLevel, which pauses that boss's skill countdown.
					if ((target.counters[i] == 6) && (MiscUtils.randomBelow(100) < target.counters2[i])) {
						PlayerPhysics.addStatus(unit, 240, MiscUtils.randomBelow(10000));
					} else if ((target.counters[i] == 10) && (MiscUtils.randomBelow(100) < target.counters2[i])) {
						PlayerPhysics.setFreezeTimer(target, 180);
					} else if ((target.airTimer < 60) && (target.counters[i] == 16)
							&& (MiscUtils.randomBelow(100) < target.counters2[i])) {
						PlayerPhysics.setAirTimer(target, 180);
					} else if ((target.isBoss) && (unit.counters[i] == 20)
							&& (MiscUtils.randomBelow(100) < unit.counters2[i])) {
						PlayerPhysics.setPeakLevel(target, 300);
					}
				}
				if (statusTime > 0) {
					PlayerPhysics.addStatus(target, statusTime, MiscUtils.randomBelow(10000));
				}
				if (stunDuration > 0) {
					PlayerPhysics.queueAction(target, stunDuration, MiscUtils.randomBelow(10000));
				}
				if (sealTime > 0) {
					PlayerPhysics.setFreezeTimer(target, sealTime);
				}
			}
			// Damage numbers appear only for hits by bosses on targets without airTimer, and only
			// while runeValues[6] is 0; bubble 7 marks a pendingHits proc and bubble 6 a normal
			// hit.
			if ((target.airTimer <= 0) && (unit.isBoss) && (game.heroData.runeValues[6] == 0)) {
				if (critFlag != 0) {
					game.battleScene.addBubble(7, target.coords[0], target.coords[1] - 40.0F, (int) hitPower);
					return;
				}
				game.battleScene.addBubble(6, target.coords[0], target.coords[1] - 40.0F, (int) hitPower);
			}
		}
	}

	/**
	 * Picks the effect sound by side and type. Bosses play their voice id plus 30, player soldiers
	 * chart plus 4 and summoned units 16. Inverted kind-zero units use the chart table, where
	 * charts 1 and 2 share 17 and charts above 5 stay silent. Other inverted kinds play level plus
	 * 21.
	 */
	private void playUnitSound(PlayerState unit) {
		if (unit.isBoss) {
			Sound.PlayEffSnd(unit.spawnCount + 30);
		} else if ((!unit.isSpecial) && (!unit.inverted) && (!unit.isBoss)) {
			Sound.PlayEffSnd(unit.chart + 4);
		} else if (unit.isSpecial) {
			Sound.PlayEffSnd(16);
		} else if ((unit.inverted) && (!unit.isBoss)) {
			if (PlayerPhysics.isKindZero(unit)) {
				switch (unit.chart) {
				case 0:
					Sound.PlayEffSnd(16);
					break;
				case 1:
				case 2:
					Sound.PlayEffSnd(17);
					break;
				case 3:
					Sound.PlayEffSnd(18);
					break;
				case 4:
					Sound.PlayEffSnd(19);
					break;
				case 5:
					Sound.PlayEffSnd(20);
					break;
				default:
					break;
				}
			} else if (!PlayerPhysics.isKindZero(unit)) {
				Sound.PlayEffSnd(unit.level + 21);
			}
		}
	}

	/// Counts down a unit's speech bubble and occasionally starts a new one.
	private void updateRespawn(PlayerState unit) {
		// stance is the bubble's age from 0 to 200; drawFloatingTexts shows it while it is below
		// 200, and the count in speechCount is released at 199.
		if (unit.stance < 200) {
			unit.stance++;
			if (unit.stance == 199) {
				speechCount--;
			}
		} else if (speechCount < 3) {
			if ((unit.inverted) || (unit.isBoss)) {
				tickCounter++;
			}
			// Every unit that reaches this test while the shared count is a multiple of 30 sets it
			// back to 0, including units that never increase it.
			if (tickCounter % 30 == 0) {
				// Odds fall as the field fills: 1 in playerCount*7+15 for inverted kind-zero
				// units, e.g. 1 in 36 with 3 inverted units alive; bosses roll 1 in
				// unitCount*3+15.
				if ((unit.inverted) && (!unit.isBoss) && (PlayerPhysics.isKindZero(unit))
						&& (MiscUtils.randomBelow(playerCount * 7 + 15) == 0)) {
					// linkId indexes the phrase table of the current language; drawFloatingTexts
					// reads the same table for the same kind of unit.
					unit.linkId = MiscUtils
							.randomBelow(StageConstants.englishPhrases[GameView.language].length);
					unit.stance = 0;
					speechCount++;
				}
				if ((unit.isBoss) && (MiscUtils.randomBelow(unitCount * 3 + 15) == 0)) {
					unit.linkId = MiscUtils
							.randomBelow(StageConstants.koreanPhrases[GameView.language].length);
					unit.stance = 0;
					speechCount++;
				}
				tickCounter = 0;
			}
		}
	}

	/// Records which unit occupies each general slot.
	private void updateLaneSlots() {
		// Slots holding -100, set by removeUnit for a player general that left, stay as they are;
		// every other slot is cleared and refilled from the ammo lane of live player bosses. The
		// stored values are pool indexes, so this must run after any change to the pool order.
		for (int i = 0; i < 3; i++) {
			if (game.deployedSlots[i] != -100) {
				game.deployedSlots[i] = -1;
			}
		}
		for (int i = 0; i < unitCount; i++) {
			if (units[i].inverted)
				continue;
			if (units[i].isBoss) {
				for (int j = 0; j < 3; j++) {
					if (units[i].ammo == j) {
						game.deployedSlots[j] = i;
						j = 3;
					}
				}
			}
		}
	}

	/**
	 * Draws a bubble above each talking unit while stance is below 200, passing stance out of 200
	 * to the text button. Bosses read the korean table and inverted kind-zero units the english
	 * one, matching where updateRespawn chose linkId.
	 */
	private void drawFloatingTexts() {
		for (int j = 0; j < unitCount; j++) {
			PlayerState unit = units[j];
			if ((unit.isBoss) && (unit.stance < 200)) {
				GameView.sceneManager.drawTextButton(unit.coords[0], unit.coords[1] - 5.0F,
						StageConstants.koreanPhrases[GameView.language][unit.linkId], 20,
						unit.stance, 200);
			}
			if ((unit.inverted) && (!unit.isBoss) && (PlayerPhysics.isKindZero(unit)) && (unit.stance < 200)) {
				GameView.sceneManager.drawTextButton(unit.coords[0], unit.coords[1] - 5.0F,
						StageConstants.englishPhrases[GameView.language][unit.linkId], 20,
						unit.stance, 200);
			}
		}
	}

	/**
	 * Deletes pool entry index by copying each later record down one place, so the last live
	 * record stays behind as a stale copy past unitCount. First every other unit's phase is fixed:
	 * pointing at index becomes -1, above it drops by one, and 10000 (the castle) is kept.
	 * Example: removing 2 of five units turns phase 4 into 3 and phase 2 into -1. Callers looping
	 * over the pool must revisit the same index afterwards.
	 */
	private void removeUnit(int index) {
		if ((!units[index].inverted) && (units[index].isBoss) && (units[index].ammo >= 0)) {
			game.deployedSlots[units[index].ammo] = -100;
		}
		for (int i = 0; i < unitCount; i++) {
			if ((i == index) || (units[i].phase == 10000))
				continue;
			if (units[i].phase == index) {
				units[i].phase = -1;
			} else if (units[i].phase > index) {
				units[i].phase--;
			}
		}
		for (int i = index; i < unitCount - 1; i++) {
			PlayerState.copyFrom(units[i], units[i + 1]);
		}
		unitCount -= 1;
		updateLaneSlots();
		game.checkEnd();
	}

	/**
	 * Moves a unit in state 5. While it holds a knockbackSlots entry it rises by offsetY per
	 * frame, damping offsetY by 0.95 above 280 and freeing the entry above 350 or once offsetY is
	 * below 1. Without an entry it falls with offsetY growing 12 percent a frame and lands into
	 * state 0 at height 0. Every frame it also slides left by 4 plus offsetX.
	 */
	private void updateKnockback(int j) {
		PlayerState unit = units[j];
		int slotIdx = -1;
		for (int i = 0; i < 2; i++) {
			if (knockbackSlots[i] == j) {
				slotIdx = i;
				break;
			}
		}
		if (slotIdx < 0) {
			unit.velocity += unit.offsetY;
			unit.offsetY *= 1.12f;
			if (unit.velocity >= 0) {
				unit.velocity = 0;
				unit.offsetY = 0.0f;
				setUnitState(unit, 0, 10);
			}
		} else if (knockbackSlots[slotIdx] == j) {
			unit.velocity -= unit.offsetY;
			if (unit.velocity < -280.0F)
				unit.offsetY *= 0.95F;
			if ((unit.velocity < -350.0F) || (unit.offsetY < 1.0F)) {
				knockbackSlots[slotIdx] = -1;
			}
		}
		unit.position -= (4.0F + unit.offsetX);
	}

	/**
	 * Steps a unit in state 3: while above the ground it falls with gravity 0.8 a frame, and power
	 * counts down from the value setUnitState stored (100 at every call in this class). True tells
	 * updateAll to remove it: power has run out and no revive percentage (bonus) is pending.
	 */
	private boolean updateDying(int index) {
		boolean dead = false;
		PlayerState unit = units[index];
		PlayerPhysics.updateVelocity(unit, false);
		if (unit.velocity < 0) {
			unit.velocity = unit.velocity + unit.offsetY;
			unit.offsetY = unit.offsetY + .8f;
			if (unit.velocity >= 0) {
				unit.velocity = 0;
			}
		}
		return --unit.power <= 0 && unit.bonus <= 0 ? true : dead;
	}

	/**
	 * Steps a unit in state 6 along its launch: x moves by offsetX and height by offsetY, while
	 * offsetY gains fallAccel plus 0.4 each frame, and power climbs to 100. True, meaning remove
	 * it, once velocity reaches screenWidth + 100 with no revive pending.
	 */
	private boolean updateFlying(int index) {
		boolean finished = false;
		PlayerState unit = units[index];
		PlayerPhysics.advancePath(unit, 1.0F);
		unit.position += unit.offsetX;
		unit.velocity += unit.offsetY;
		unit.offsetY += unit.fallAccel;
		unit.offsetY += .4f;
		if (unit.power < 100) {
			unit.power++;
		}
		return unit.bonus <= 0 && unit.velocity >= StageConstants.screenWidth + 100 ? true : finished;
	}

	/**
	 * Per-frame bookkeeping that updateAll runs for every unit before its state handler. Living
	 * units (not in state 3 or 6) get timers, healing, size easing, speech and slot passives, and
	 * the method returns from that branch. Dead units only advance a pending revive. A summon here
	 * appends to the pool past j, so updateAll still updates it in the same pass.
	 */
	private void updateUnitState(int j) {
		PlayerState unit = units[j];
		float playerSpeedBoost = 0.0f;
		if ((unit.state != 3) && (unit.state != 6)) {
			// Player units speed up game.simulator.timeStep as they advance: 0.1 from 600, 0.2
			// from 800 and 0.3 from 1000, four times that for generals; e.g. a general at 850 adds
			// 0.8 each frame.
			if (!unit.inverted) {
				if (unit.position >= 1000.0F)
					playerSpeedBoost = 0.3F;
				else if (unit.position >= 800.0F)
					playerSpeedBoost = 0.2F;
				else if (unit.position >= 600.0F)
					playerSpeedBoost = 0.1F;
				float boostValue = unit.isBoss ? playerSpeedBoost * 4.0F : playerSpeedBoost;
				game.simulator.timeStep += boostValue;
			}
			// statusTimers[1] doubles as an effect frame: once at 442 or above it steps each frame
			// and wraps to 0 at 501, and renderUnit draws that frame.
			if (unit.statusTimers[0] > 0) {
				unit.statusTimers[0]--;
				if (unit.statusTimers[1] >= 442)
					unit.statusTimers[1]++;
				if (unit.statusTimers[1] >= 501)
					unit.statusTimers[1] = 0;
			}
			if (unit.stunTimer > 0) {
				unit.stunTimer--;
			}
			// Boss skill countdown: fractions[0] falls by 1 a frame down to -200, paused while
			// slowTimer or peakLevel run. chooseAction counts skill targets only at 0 or below,
			// and entering state 7 refills it to fractions[1].
			if ((unit.isBoss) && (unit.fractions[0] > -200.0F) && (unit.slowTimer <= 0) && (unit.peakLevel <= 0)) {
				unit.fractions[0] -= 1.0F;
			}
			if (unit.effectTimers[0] > 0) {
				unit.effectTimers[0]--;
				// effectTimers[1] cycles from 343 up to 441 and back while effectTimers[0] counts
				// down.
				if (unit.effectTimers[1]++ > 440) {
					unit.effectTimers[1] = 343;
				}
			}
			// airTimer keeps falling past zero down to -90; only values above 0 block damage and
			// draw the effect, and counter 16 only refreshes it while it is below 60.
			if (unit.airTimer > -90)
				unit.airTimer--;
			// Catches units brought to 0 by paths that do not change state themselves, such as
			// hitUnitsInRange on a unit it reaches again.
			if (unit.rangeValues[0] <= 0.0F) {
				setUnitState(unit, 3, 100);
			}
			if (unit.recoilTimer > 0) {
				unit.recoilTimer--;
			}
			// Revive rise after the dead branch below has put the unit back in state 0 at
			// hideTimer 18. Frames 19 to 100 pull it toward the ground by 11500 over hideTimer
			// squared, about 32 at frame 19 and about 1 at frame 100, stopping at 0. The run ends
			// one frame before the effect's last frame and clears bonus.
			if ((unit.hideTimer > 0) && (unit.hideTimer < resurrectEffect.animationCount)) {
				if ((unit.hideTimer > 18) && (unit.hideTimer <= 100)) {
					unit.velocity = 11500.0F / (unit.hideTimer * unit.hideTimer) + unit.velocity;
					if (unit.velocity > 0.0F) {
						unit.velocity = 0.0F;
						unit.offsetY = 0.0F;
						unit.fallAccel = 0.0F;
					}
				}
				unit.hideTimer++;
				if (unit.hideTimer == resurrectEffect.animationCount - 1) {
					unit.bonus = 0;
					unit.offsetY = 0.0F;
					unit.fallAccel = 0.0F;
					unit.hideTimer = 0;
				}
			}
			// Speech is skipped while runeValues[6] is not 0, and drawAll then also hides the
			// texts.
			if (game.heroData.runeValues[6] == 0)
				updateRespawn(unit);
			// An action lasts until actionStart reaches actionEnd, then clears and uses up one of
			// actCount.
			if ((unit.pendingAction != -1) && (unit.actCount > 0) && (++unit.actionStart >= unit.actionEnd)) {
				unit.pendingAction = -1;
				unit.actCount--;
			}
			if (unit.chainCount > 0) { /// Heal over time.
				// Adds reach for chainCount frames, capped at the max; while the value stays at or
				// below the max and is over 30 percent of it, comboTotal, the counter-23 timer, is
				// reset. recoilTimer is refreshed each healing frame.
				unit.rangeValues[0] += unit.reach;
				if (unit.rangeValues[0] > unit.rangeValues[1]) {
					unit.rangeValues[0] = unit.rangeValues[1];
				} else if (unit.rangeValues[0] > unit.rangeValues[1] * 0.3F) {
					unit.comboTotal = 0;
				}
				unit.recoilTimer = StageConstants.startLives;
				unit.chainCount--;
			}
			// Size easing: while locked, decay grows 5 percent a frame until it is within 0.005 of
			// 2 (about 15 frames from 1) and then unlocks. Unlocked, it shrinks 5 percent a frame
			// until it snaps to progress.
			if ((unit.decay < 2.0f) && (unit.locked)) {
				unit.decay += unit.decay / 20.0f;
				if (2.0f - unit.decay < .005f) {
					unit.decay = 2.0f;
					unit.locked = false;
				}
			} else if ((!unit.locked) && (unit.decay > unit.progress)) {
				unit.decay -= unit.decay / 20.0f;
				if (unit.decay - unit.progress < .005f) {
					unit.decay = unit.progress;
				}
			}
			if (unit.freezeTimer > 0) {
				unit.freezeTimer--;
			}
			// When slowTimer has run out, a used counter-17 slot (limits 1) moves to 2 and the
			// unit enters state 3; only one slot is handled per frame.
			if (unit.slowTimer > 0) {
				unit.slowTimer--;
			} else if ((unit.counters[0] == 17) && (unit.limits[0] == 1)) {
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
			if (unit.peakLevel > 0) {
				unit.peakLevel--;
			}
			for (int i = 0; i < 2; i++) {
				switch (unit.counters[i]) {
				case 12:
					// Counter 12 every 720 frames tries boostStrongestUnit at counters2 + 100
					// percent; if no unit qualifies, the count drops by 60, so it tries again a
					// second later.
					if (++unit.limits[i] >= 720) {
						if (boostStrongestUnit(unit.inverted, unit.counters2[i] + 100)) {
							unit.limits[i] = 0;
							break;
						}
						unit.limits[i] -= 60;
					}
					break;
				case 15:
					// Counter 15 summons a random soldier type every counters2 seconds at 60
					// frames while fewer than 80 units exist, then drops it in. Slot id 100 makes
					// it a cat-table unit. At 80 or more the method returns, skipping the second
					// slot for this frame.
					if (unitCount < 80) {
						if (++unit.limits[i] >= unit.counters2[i] * 60) {
							int type = MiscUtils.randomBelow(3);
							unit.limits[i] = 0;
							if (unit.inverted) {
								spawnUnit(type, true, false, game.simulator.averageCost, 100, -1);
								game.unitsLeft[type]++;
								game.battleScene.maxHp++;
							} else {
								spawnUnit(type, false, false,
										GameView.saveData.slotStats[GameView.saveData.currentSlot][type], 100, -1);
							}
							dropLastUnit();
						}
						break;
					}
					return;
				case 23:
					// Counter 23 keeps comboTotal inside 651 to 701 while the value is below 30
					// percent: it counts up, and any value outside that band goes back to 651.
					if (unit.rangeValues[0] < unit.rangeValues[1] * 0.3F) {
						unit.comboTotal++;
						if ((unit.comboTotal >= 651) && (unit.comboTotal < 702)) {
							break;
						}
						unit.comboTotal = 651;
					}
					break;
				case 24:
					// Counter 24 fires when fractions[0] is within 1 of its max. It lowers its own
					// fractions[0] and raises a random enemy general's, both by counters2 percent
					// of that general's gap below its max. Example: enemy max 600 at 200, own max
					// 900, counters2 50: drain 400/600*900*0.5 = 300 and demoteTime 400*0.5 = 200,
					// shown as 50 and 33.
					if (unit.fractions[0] >= unit.fractions[1] - 1.0F) {
						int idx = pickRandomTarget(unit);
						if (idx >= 0) {
							float drain = (units[idx].fractions[1] - units[idx].fractions[0]) / units[idx].fractions[1]
									* unit.fractions[1] * (unit.counters2[i] / 100.0F);
							unit.fractions[0] -= drain;
							game.battleScene.addBubble(12, unit.coords[0], unit.coords[1] - 40.0F,
									(int) (drain * 10.0F / 60.0F));
							float demoteTime = (units[idx].fractions[1] - units[idx].fractions[0])
									* (unit.counters2[i] / 100.0F);
							units[idx].fractions[0] += demoteTime;
							game.battleScene.addBubble(13, units[idx].coords[0], units[idx].coords[1] - 40.0F,
									(int) (demoteTime * 10.0F / 60.0F));
						}
					}
					break;
				default:
					break;
				}
			}
			return;
		}
		/// Dead units with a revive percentage come back after 18 frames.
		if ((unit.bonus > 0) && (unit.hideTimer < resurrectEffect.animationCount)) {
			unit.hideTimer++;
			if (unit.hideTimer >= 18) {
				unit.state = 0;
				unit.velocity = -490.0F;
				// Revives at bonus percent of max, e.g. bonus 50 of 1200 gives 600, 490 above the
				// ground with 150 frames of airTimer. state is set to 0 first because setUnitState
				// ignores units in state 3 or 6.
				unit.rangeValues[0] = unit.rangeValues[1] * unit.bonus / 100.0F;
				setUnitState(unit, 0, 150);
				unit.bonus = 0;
				unit.airTimer = 150;
			}
		}
	}

	/**
	 * Three-way type advantage: 0 beats 2, 1 beats 0 and 2 beats 1, multiplying by 1.1 in chapter
	 * mode 0 and 1.3 otherwise, and dividing when the roles are reversed. Same types and types
	 * above 2 pass unchanged. buffs[attackType] then removes its percent, and buffs[3] removes its
	 * percent of the rest. Example: 100 of type 1 on type 0 in mode 1 gives 130; buffs of 20 and
	 * 10 give 104, then 93.6. attackType indexes buffs, so it must be 0 to 3.
	 */
	public float calcDamage(float attack, int attackType, int targetType, float[] buffs) {
		float advantage;
		if (ChapterMap.mode == 0) {
			advantage = 1.1F;
		} else {
			advantage = 1.3F;
		}
		switch (attackType) {
		case 0:
			if (targetType == 2) {
				attack *= advantage;
				break;
			}
			if (targetType == 1) {
				attack /= advantage;
			}
			break;
		case 1:
			if (targetType == 0) {
				attack *= advantage;
				break;
			}
			if (targetType == 2) {
				attack /= advantage;
			}
			break;
		case 2:
			if (targetType == 1) {
				attack *= advantage;
				break;
			}
			if (targetType == 0) {
				attack /= advantage;
			}
			break;
		default:
			break;
		}
		float reduced = attack - buffs[attackType] * attack / 100.0F;
		return reduced - buffs[3] * reduced / 100.0F;
	}

	/**
	 * Empties the pool by count alone; old records stay and later spawns overwrite them.
	 * updateLaneSlots then clears every lane slot not marked -100.
	 */
	public void reset() {
		playerCount = 0;
		unitCount = 0;
		boost = false;
		counter = 0;
		speechCount = 0;
		tickCounter = 0;
		updateLaneSlots();
	}

	/**
	 * Hero attack on every inverted unit strictly between fromX and toX. Damage is the slot's
	 * bonusStat percent of shots.power, e.g. 150 and 40 give 60. It skips calcDamage and the
	 * airTimer check, and the subtraction happens even on units already dying; a living unit
	 * brought to 0 enters state 6. Each hit unit also gets a state-8 lift and a strong spark.
	 */
	public void hitUnitsInRange(float fromX, float toX) {
		float hitStrength = StatTables.bonusStat(game.heroData.currentSlot,
				game.heroData.slotBonuses[game.heroData.currentSlot], true) / 100.0F * game.shots.power;
		for (int i = 0; i < unitCount; i++) {
			PlayerState unit = units[i];
			if ((unit.inverted) && (unit.position > fromX) && (unit.position < toX)) {
				// Attack id 1 also pushes each hit unit by a drift of 50.
				if (game.battleScene.heroAttackId == 1)
					PlayerPhysics.applyDrift(unit, 50.0F);
				setUnitState(unit, 8, MiscUtils.randomBelow(30) + 120);
				spawnHitEffect(unit, true, false);
				game.battleScene.addBubble(9, unit.position, StageConstants.screenWidth + unit.velocity - 40.0F,
						(int) hitStrength);
				game.addElapsed(hitStrength);
				unit.rangeValues[0] -= hitStrength;
				unit.recoilTimer = StageConstants.startLives;
				if ((unit.state != 3) && (unit.state != 6)) {
					for (int k = 0; k < 2; k++) {
						if ((unit.counters[k] == 17) && (unit.limits[k] == 0) && (unit.rangeValues[0] < 1.0F)) {
							unit.limits[k] = 1;
							unit.fractions[0] = unit.fractions[1];
							unit.slowTimer = unit.counters2[k];
						}
					}
					if (unit.slowTimer > 0)
						unit.rangeValues[0] = 1.0F;
					if (unit.rangeValues[0] <= 0.0F)
						setUnitState(unit, 6, 100);
				}
			}
		}
	}

	/**
	 * Looks for a target for a waiting or walking unit and enters state 2 with it. A unit target
	 * must be opposing, alive, have velocity above -50 and lie closer than shiftOffset plus a
	 * random extra plus its hitFrame; the nearest wins. Example: shiftOffset 100, a roll of 20 and
	 * hitFrame 40 reach 160. Kinds three, five and ten skip the scan. Returns early when stunned,
	 * when statusTimers[0] runs, or at or beyond enemyBaseX + 20.
	 */
	public void chooseAction(int index) {
		PlayerState unit = units[index];
		if (unit.position >= enemyBaseX + 20)
			return;
		if ((unit.stunTimer > 0) || (unit.statusTimers[0] > 0))
			return;
		int targetIdx = -1;
		int randDist = MiscUtils.randomBelow(unit.subType);
		// hitCount is rebuilt on each call; setUnitState reads it to turn a general's attack into
		// a skill.
		unit.hitCount = 0;
		if ((!PlayerPhysics.isKindThree(unit)) && (!PlayerPhysics.isKindFive(unit))
				&& (!PlayerPhysics.isKindTen(unit))) {
			float targetDist = 99999.0F;
			targetIdx = -1;
			for (int i = 0; i < unitCount; i++) {
				PlayerState target = units[i];
				if ((target.inverted != unit.inverted) && (target.state != 6) && (target.state != 3)) {
					float distValue = Math.abs(unit.position - target.position);
					if (target.velocity > -50.0F) {
						if ((distValue < unit.shiftOffset + randDist + target.hitFrame) && (distValue < targetDist)) {
							targetIdx = i;
							targetDist = distValue;
						}
						/// Count enemies a general could hit with its skill.
						if (((unit.inverted) || (game.autoDeploy)) && (unit.isBoss) && (unit.fractions[0] <= 0.0F)) {
							// Skill reach is 440 or the attack reach, whichever is larger, counted
							// for inverted generals or all generals under autoDeploy, and only
							// while fractions[0] is 0 or below.
							if ((distValue < 440.0F) || (distValue < unit.shiftOffset + randDist + target.hitFrame)) {
								unit.hitCount++;
							}
						}
					}
				}
			}
		}
		// With no unit in reach, inverted units other than kind six attack the castle (10000) once
		// their reach passes below x 193.
		if ((!PlayerPhysics.isKindSix(unit)) && (targetIdx < 0) && (unit.inverted)
				&& (unit.position - (unit.shiftOffset + randDist) < 193.0F)) {
			targetIdx = 10000;
		}
		// Units at or beyond x 1150 never start an attack here.
		if ((targetIdx >= 0) && (unit.stunTimer <= 0) && (unit.statusTimers[0] <= 0) && (unit.position < 1150.0F))
			setUnitState(unit, 2, targetIdx);
	}

	/**
	 * Fills units[unitCount] and appends it when fewer than 80 units exist. General typeIds pack
	 * chart plus 1000 times level, e.g. 2005 is chart 5 level 2. slotId becomes ammo, the lane
	 * that updateLaneSlots, removeSlotUnits and the equipment lookups read; 100 makes a summoned
	 * unit from the cat tables. attribute overrides the data's defense type when 0 or more. Stats
	 * build in order: data, StatCalculator, boost, equipment, auras, chapter mode, then current
	 * values copied from the maxima.
	 */
	public void spawnUnit(int typeId, boolean inverted, boolean isBoss, int level, int slotId, int attribute) {
		PlayerState unit = units[unitCount];
		boolean isDL = false;
		if (inverted) {
			if (isBoss) {
				unit.chart = typeId % 1000;
				unit.level = typeId / 1000;
			} else {
				unit.chart = typeId;
				// For inverted non-bosses this range check picks between the enemyGroups row and
				// the enemyUnits table, and chart and level are then remapped for that choice.
				isDL = StatCalculator.isWithinRange(unit.chart);
				unit.chart = StatCalculator.normalizeIndex(unit.chart, isBoss);
				unit.level = StatCalculator.normalizeLevel(isDL, unit.chart, level, isBoss);
			}
			playerCount++;
		} else {
			if (isBoss) {
				unit.chart = typeId % 1000;
				unit.level = typeId / 1000;
			} else {
				unit.chart = typeId;
				unit.level = StatCalculator.encodeIndex(typeId, level);
			}
		}
		/// Slot 100 marks a summoned cat.
		if (slotId == 100) {
			// Overrides chart and level set above, so a summon always reads the cat row for its
			// typeId.
			unit.isSpecial = true;
			unit.ammo = -1;
			unit.chart = typeId;
			unit.level = StatCalculator.encodeIndex(typeId, level);
		} else {
			unit.isSpecial = false;
			unit.ammo = slotId;
		}
		unit.variant = level;
		unit.inverted = inverted;
		unit.isBoss = isBoss;
		unit.decay = 1.0F;
		unit.flying = false;
		UnitData data;
		// flying marks units drawn with frame-set parts instead of one sheet region; renderUnit
		// branches on it.
		if (unit.isSpecial) {
			data = GameView.cats[unit.level];
			unit.flying = true;
		} else if (inverted) {
			if (isBoss) {
				data = GameView.tileSets[unit.chart][unit.level];
			} else {
				if (!isDL) {
					data = GameView.enemyUnits[unit.chart][unit.level];
					unit.flying = true;
				} else {
					data = GameView.enemyGroups[unit.level];
				}
			}
		} else {
			if (isBoss) {
				data = GameView.tileSets[unit.chart][unit.level];
			} else {
				data = GameView.soldiers[unit.level];
				unit.flying = true;
			}
		}
		if (attribute >= 0) {
			unit.defense = attribute;
		} else {
			unit.defense = data.defense;
		}
		// Capacity check; when it fails, the record has still been written to above, but unitCount
		// does not grow.
		if (unitCount < 80) {
			unit.homing = data.homingIndex + 1;
			unit.kindCode = data.kindCode;
			unit.hitFrame = data.size;
			unit.burst = data.burst;
			unit.drift = data.drift;
			unit.segment = data.weight;
			unit.rowCount = data.rowCount;
			unit.shiftOffset = data.range;
			unit.subType = data.rangeBase;
			unit.frameTag = data.frameTag;
			unit.clock = data.grade;
			// gravity is stored as a percent and becomes the drift given to each target of a melee
			// hit or a default skill hit.
			unit.gravity = data.gravity / 100.0F;
			unit.maxSpeed = StatCalculator.computeRatio(unit.level, unit.isBoss, unit.inverted, unit.chart,
					unit.kindCode, unit.isSpecial);
			unit.speed = (unit.maxSpeed / 10.0F);
			unit.slots[0] = data.resistances[0];
			unit.slots[1] = data.resistances[1];
			unit.slots[2] = data.resistances[2];
			unit.streak = data.streak;
			// Bosses pass name and variant to MissionText.appendLog, keeping the first result in
			// powerLevel, take armor from generalLevels, and get a 5 percent pendingHits chance at
			// 1.5 times lifeRatio. Others get category 1 when streak is positive, which sends
			// their attacks through the shot branch of updateAttacking.
			if (isBoss) {
				unit.powerLevel = MissionText.appendLog(data.name);
				MissionText.appendLog(" " + unit.variant);
				unit.category = data.category;
				unit.armor = generalLevels[unit.chart];
				unit.pendingHits = 5;
				unit.lifeRatio = 1.5F;
			} else {
				if (unit.streak > 0) {
					unit.category = 1;
				} else {
					unit.category = 0;
				}
				unit.pendingHits = 0;
				unit.lifeRatio = 0.0F;
			}
			unit.pendingAction = -1;
			unit.actCount = 0;
			unit.tick = data.hurtStart;
			unit.accel = 1.0F;
			unit.pushForce = 0.0F;
			unit.chartIndex = data.cooldown;
			unit.evadePercent = data.evadePercent;
			// computeRate reads the unit after the level value is stored, so this order matters.
			unit.baseValue = StatCalculator.computeLevelValue(unit.level, unit.variant, unit.isBoss, unit.inverted,
					unit.chart, unit.kindCode, unit.isSpecial);
			unit.baseValue = StatCalculator.computeRate(unit);
			unit.rangeValues[1] = StatCalculator.computeStepValue(unit.level, unit.variant, unit.isBoss, unit.inverted,
					unit.chart, unit.kindCode, unit.isSpecial);
			unit.initialValue = unit.baseValue;
			unit.charged = false;
			unit.stepIndex = 0;
			unit.rank = 0;
			unit.spawnCount = data.voiceId;
			unit.recoilTimer = StageConstants.startLives;
			unit.offsetY = 0.0F;
			// Only bosses with skills fill slot 0; slot 1 is filled later only by player
			// equipment.
			if ((unit.isBoss) && (data.skillCount > 0)) {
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
			if (unit.isBoss) {
				unit.fractions[1] = data.skillCooldown;
			} else {
				unit.fractions[1] = 0.0F;
			}
			// The area kinds always use timeScale 1; applyAreaAttack multiplies baseValue by it.
			unit.timeScale = data.scale / 100.0F;
			if ((PlayerPhysics.isKindTwo(unit)) || (PlayerPhysics.isKindSix(unit))
					|| (PlayerPhysics.isKindEight(unit)) || (PlayerPhysics.isKindNine(unit))
					|| (PlayerPhysics.isKindSeven(unit)) || (PlayerPhysics.isKindNine(unit))
					|| (PlayerPhysics.isKindEleven(unit)) || (PlayerPhysics.isKindTwelve(unit))) {
				unit.timeScale = 1.0F;
			}
			unit.shield = data.shield;
			unit.statusTimers[0] = 0;
			unit.statusTimers[1] = 0;
			unit.stunTimer = 0;
			unit.effectTimers[0] = 0;
			unit.effectTimers[1] = 0;
			unit.freezeTimer = 0;
			// airTimer starts at -90, the floor updateUnitState stops at.
			unit.airTimer = -90;
			// Example: a max of 400 becomes 1200, and decay 2 draws the unit at double scale.
			if (boost) {
				unit.decay = 2.0F;
				unit.rangeValues[1] *= 3.0F;
				unit.baseValue *= 1.5F;
				boost = false;
			}
			unit.progress = unit.decay;
			unit.locked = false;
			unit.bonus = 0;
			unit.hideTimer = 0;
			unit.slowTimer = 0;
			unit.peakLevel = 0;
			unit.extraValues[0] = 0.0F;
			unit.extraValues[1] = 0.0F;
			unit.extraValues[2] = 0.0F;
			unit.extraValues[3] = 0.0F;
			unit.chainCount = 0;
			unit.reach = 0.0F;
			// stance 200 means no speech bubble.
			unit.stance = 200;
			/// Upgrade levels and equipment of the player's generals.
			if ((!inverted) && (isBoss) && (game.heroData.comboCount > 10)) {
				// For player generals past comboCount 10, each overpower field of the equipped
				// item replaces the unit's value only when positive; lastAttacks[slotId] picks the
				// item, so slotId must be a valid lane here.
				if (game.heroData.items.get(game.heroData.lastAttacks[slotId]).cardTotal > 0)
					unit.barrier = game.heroData.items.get(game.heroData.lastAttacks[slotId]).cardTotal;
				if (game.heroData.items.get(game.heroData.lastAttacks[slotId]).overPowerAttack > 0)
					unit.guardLevel = game.heroData.items.get(game.heroData.lastAttacks[slotId]).overPowerAttack;
				if (game.heroData.items.get(game.heroData.lastAttacks[slotId]).overPowerHp > 0)
					unit.cooldown = game.heroData.items.get(game.heroData.lastAttacks[slotId]).overPowerHp;
				if (game.heroData.items.get(game.heroData.lastAttacks[slotId]).overPowerCool > 0)
					unit.resetTimer = game.heroData.items.get(game.heroData.lastAttacks[slotId]).overPowerCool;
				if (game.heroData.items.get(game.heroData.lastAttacks[slotId]).overPowerAttackSpeed > 0)
					unit.targetId = game.heroData.items.get(game.heroData.lastAttacks[slotId]).overPowerAttackSpeed;
				if (game.heroData.items.get(game.heroData.lastAttacks[slotId]).overPowerCritRate > 0)
					unit.lastStep = game.heroData.items.get(game.heroData.lastAttacks[slotId]).overPowerCritRate;
				if (game.heroData.items.get(game.heroData.lastAttacks[slotId]).overPowerCritDamage > 0)
					unit.mode = game.heroData.items.get(game.heroData.lastAttacks[slotId]).overPowerCritDamage;
				// barrier 5 or more adds 10 to extraValues[3], the reduction for every attack
				// type; 10 or more also adds one level to each of the six bonuses below.
				if (unit.barrier >= 5) {
					unit.extraValues[3] += 10.0F;
				}
				if (unit.barrier >= 10) {
					unit.guardLevel++;
					unit.cooldown++;
					unit.resetTimer++;
					unit.targetId++;
					unit.lastStep++;
					unit.mode++;
				}
				// Each level adds ICON_SIZES[k][1] percent: to attack, to max value, off the skill
				// cooldown (fractions[1]), off chartIndex (the wait after each attack), to
				// pendingHits points and to lifeRatio. Example: a row value of 5 with guardLevel 2
				// adds 10 percent to baseValue.
				if (unit.guardLevel > 0)
					unit.baseValue += unit.baseValue * Layout.ICON_SIZES[0][1] / 100.0F * unit.guardLevel;
				if (unit.cooldown > 0)
					unit.rangeValues[1] += unit.rangeValues[1] * Layout.ICON_SIZES[1][1] / 100.0F * unit.cooldown;
				if (unit.resetTimer > 0)
					unit.fractions[1] -= unit.fractions[1] * Layout.ICON_SIZES[2][1] / 100.0F
							* unit.resetTimer;
				if (unit.targetId > 0)
					unit.chartIndex = (int) (unit.chartIndex - unit.chartIndex * Layout.ICON_SIZES[3][1] / 100.0F
							* unit.targetId);
				if (unit.lastStep > 0)
					unit.pendingHits += Layout.ICON_SIZES[4][1] * unit.lastStep;
				if (unit.mode > 0)
					unit.lifeRatio += Layout.ICON_SIZES[5][1] / 100.0F * unit.mode;
				// computeStats fills statBuffs and its result becomes the slot-1 skill id;
				// statBuffs[2] is in seconds, taken off at 60 frames each.
				unit.counters[1] = GameView.sceneManager.shopPanel.computeStats(statBuffs,
						game.heroData.tierAbilities[slotId], game.heroData.protectedStats);
				if (statBuffs[0] > 0.0F)
					unit.baseValue += statBuffs[0];
				if (statBuffs[1] > 0.0F)
					unit.rangeValues[1] += statBuffs[1];
				if (statBuffs[2] > 0.0F)
					unit.fractions[1] -= statBuffs[2] * 60.0F;
				if (statBuffs[3] > 0.0F)
					unit.chartIndex = (int) (unit.chartIndex - unit.chartIndex * statBuffs[3] / 100.0F);
				if (statBuffs[4] > 0.0F)
					unit.pendingHits = (int) (unit.pendingHits + statBuffs[4]);
				if (statBuffs[5] > 0.0F)
					unit.lifeRatio += statBuffs[5] / 100.0F;
				if (statBuffs[6] > 0.0F)
					unit.extraValues[0] += statBuffs[6];
				if (statBuffs[7] > 0.0F)
					unit.extraValues[1] += statBuffs[7];
				if (statBuffs[8] > 0.0F)
					unit.extraValues[2] += statBuffs[8];
				if (statBuffs[9] > 0.0F)
					unit.extraValues[3] += statBuffs[9];
				/// An equipment skill equal to the general's own skill stacks onto it.
				if (statBuffs[10] > 0.0F) {
					// Skills 18 and 15 never stack, so they keep their own slot; when stacking,
					// slot 1 is cleared so the skill does not fire twice.
					if ((unit.counters[0] == unit.counters[1]) && (unit.counters[0] != 18)
							&& (unit.counters[0] != 15)) {
						unit.counters2[0] += (int) statBuffs[10];
						unit.counters[1] = -1;
					} else {
						unit.counters2[1] = (int) statBuffs[10];
					}
				}
			}
			// Inverted units enter from beyond enemyBaseX, player units at x 200.
			if (inverted) {
				unit.position = enemyBaseX + 150;
			} else {
				unit.position = 200.0f;
			}
			unit.velocity = 0.0F;
			unit.state = 0;
			unit.frameIndex = 0;
			// During the intro inverted spawns enter state 5 and rise from a knockback slot.
			// setUnitState stores unitCount there, which is this unit's index only because
			// unitCount has not grown yet.
			if ((game.battleScene.introActive) && (inverted)) {
				setUnitState(unit, 5, 10);
			} else {
				setUnitState(unit, 0, 10);
			}
			unit.pathPos = unit.minX;
			// The new unit's own 13 or 27 skill starts on existing allies, and an existing ally's
			// aura starts on it. Both run before unitCount grows, so the unit cannot pick itself.
			int abilitySource = findAbilitySource(unit);
			for (int i = 0; i < 2; i++) {
				if ((unit.counters[i] == 13) || (unit.counters[i] == 27)) {
					applySkillStatus(unitCount, 0, unit.counters2[i], unit.counters[i]);
				}
				if ((abilitySource >= 0)
						&& ((units[abilitySource].counters[i] == 13) || (units[abilitySource].counters[i] == 27))) {
					PlayerPhysics.startAction(unit, 0, 58, units[abilitySource].counters2[i]);
				}
			}
			// Inverted units are raised more in chapter mode 1 than in mode 0. Generals scale max
			// value by grade (clock), e.g. grade 2 in mode 1 gives 2.8 times, and shorten their
			// cooldown; every inverted unit also moves faster.
			if ((ChapterMap.mode == 1) && (unit.inverted)) {
				if (unit.isBoss) {
					switch (unit.clock) {
					case 0:
						unit.rangeValues[1] *= 2.4F;
						break;
					case 1:
						unit.rangeValues[1] *= 2.6F;
						break;
					case 2:
						unit.rangeValues[1] *= 2.8F;
						break;
					case 3:
						unit.rangeValues[1] *= 3.3F;
						break;
					default:
						break;
					}
					unit.baseValue *= 1.3F;
					unit.fractions[1] *= 0.7F;
					unit.fractions[0] = unit.fractions[1];
				} else if (!PlayerPhysics.isKindZero(unit)) {
					unit.baseValue *= 1.1F;
				} else {
					unit.baseValue *= 1.3F;
					unit.rangeValues[1] *= 2.3F;
				}
				unit.maxSpeed *= 1.3F;
				unit.speed *= 1.3F;
			} else if ((ChapterMap.mode == 0) && (unit.inverted)) {
				if (unit.isBoss) {
					switch (unit.clock) {
					case 0:
						unit.rangeValues[1] *= 1.3F;
						break;
					case 1:
						unit.rangeValues[1] *= 1.5F;
						break;
					case 2:
						unit.rangeValues[1] *= 1.7F;
						break;
					case 3:
						unit.rangeValues[1] *= 2.2F;
						break;
					default:
						break;
					}
					unit.fractions[1] *= 0.85F;
				}
				unit.maxSpeed *= 1.1F;
				unit.speed *= 1.1F;
			}
			// A counter-0 unit of category 1 starts its count of six at 1.
			for (int i = 0; i < 2; i++) {
				if ((unit.counters[i] == 0) && (unit.category == 1)) {
					unit.limits[i] = 1;
				}
			}
			// Current values start at the final maxima. With comboCount under 10, fractions[0]
			// starts at 0, so generals can use their skill at once.
			unit.rangeValues[0] = unit.rangeValues[1];
			unit.fractions[0] = unit.fractions[1];
			unit.comboTotal = 0;
			if (game.heroData.comboCount < 10)
				unit.fractions[0] = 0.0F;
			// The new index is live only from here, so updateLaneSlots can now record a player
			// general's lane.
			unitCount += 1;
			updateLaneSlots();
			return;
		}
		/// No room left: undo the spawn bookkeeping.
		if (inverted) {
			// Undoes only what an inverted spawn counted; unitsLeft is indexed by the defense type
			// chosen above.
			if (game.unitsLeft[unit.defense] > 0)
				game.unitsLeft[unit.defense]--;
			playerCount--;
		}
	}

	/**
	 * Lands a shot on units[targetIdx] or, with 10000, on the castle as a shake of the base
	 * damage. Shots keep skill ids in pivotOffset, their powers in bounds and the hit count in
	 * velocityXY, and damage uses the shot's own type (hp) in applyDamageValue. Nothing happens
	 * while introType is 0 or more; layer 5 shots skip unit targets entirely, and shots with
	 * positive rank draw only effect 6.
	 */
	public void applyProjectileHit(UnitStats shot, int targetIdx, float x, float y) {
		if (game.introType < 0) {
			float damage = PlayerPhysics.applyScaling(shot.index, shot.dropRate, shot.alpha);
			int statusTime = 0;
			int sealTime = 0;
			boolean multiHit = false;
			float knockback = shot.speed;
			for (int i = 0; i < 2; i++) {
				switch (shot.pivotOffset[i]) {
				case 0:
					// Counter 0 adds its bonus only once the count is already 6 or more; nothing
					// here advances it.
					if (shot.velocityXY[i] >= 6) {
						damage += shot.bounds[i] * damage / 100.0F;
						multiHit = true;
					}
					break;
				case 21:
					if (MiscUtils.randomBelow(100) < shot.bounds[i]) {
						// Counter 21 multiplies the push by 10 for shots, against 5 for melee.
						knockback *= 10.0F;
					}
					break;
				default:
					break;
				}
			}
			if (targetIdx != 10000) {
				if (shot.layer == 5) {
					return;
				}
				PlayerState target = units[targetIdx];
				PlayerPhysics.applyDrift(target, knockback);
				float hitPower = damage < 1.0F ? 1.0F : damage;
				for (int i = 0; i < 2; i++) {
					if (target.isBoss) {
						if (shot.pivotOffset[i] == 1) {
							hitPower += shot.bounds[i] * hitPower / 100.0F;
							multiHit = true;
						}
					} else if (shot.pivotOffset[i] == 2) {
						hitPower += shot.bounds[i] * hitPower / 100.0F;
						multiHit = true;
					}
					// Target counter 25 cuts the incoming shot by counters2 percent, applied per
					// slot after that slot's bonus.
					if (target.counters[i] == 25) {
						hitPower -= target.counters2[i] * hitPower / 100.0F;
					}
					if ((shot.pivotOffset[i] == 22) && (MiscUtils.randomBelow(100) < shot.bounds[i])) {
						setUnitState(target, 8, MiscUtils.randomBelow(20) + 150);
					}
				}
				boolean critical;
				// A positive shot bonus multiplies the hit and shows the larger bubble.
				if (shot.bonus > 0.0F) {
					hitPower *= shot.bonus;
					critical = true;
				} else {
					critical = false;
				}
				game.addElapsed(hitPower);
				if (!applyDamageValue(target, hitPower, 3, shot.hp)) {
					int stunDuration = 0;
					for (int i = 0; i < 2; i++) {
						if ((shot.pivotOffset[i] == 3) && (MiscUtils.randomBelow(100) < shot.bounds[i])) {
							stunDuration = 240;
						}
						if ((shot.pivotOffset[i] == 4) && (MiscUtils.randomBelow(100) < shot.bounds[i])) {
							statusTime = 240;
						}
						if ((shot.pivotOffset[i] == 5) && (MiscUtils.randomBelow(100) < shot.bounds[i])) {
							sealTime = 240;
						}
						if ((target.counters[i] == 10) && (MiscUtils.randomBelow(100) < target.counters2[i])) {
							PlayerPhysics.setFreezeTimer(target, 180);
						} else if ((target.airTimer < 60) && (target.counters[i] == 16)
								&& (MiscUtils.randomBelow(100) < target.counters2[i])) {
							PlayerPhysics.setAirTimer(target, 180);
						} else if ((target.isBoss) && (shot.pivotOffset[i] == 20)
								&& (MiscUtils.randomBelow(100) < shot.bounds[i])) {
							PlayerPhysics.setPeakLevel(target, 300);
						}
					}
					if (statusTime > 0) {
						PlayerPhysics.addStatus(target, statusTime, MiscUtils.randomBelow(10000));
					}
					if (stunDuration > 0) {
						PlayerPhysics.queueAction(target, stunDuration, MiscUtils.randomBelow(10000));
					}
					if (sealTime > 0) {
						PlayerPhysics.setFreezeTimer(target, sealTime);
					}
				}
				// Numbers are shown only for shots with flipped set, on targets without airTimer,
				// while runeValues[6] is 0.
				if ((target.airTimer <= 0) && (shot.flipped) && (game.heroData.runeValues[6] == 0)) {
					if (critical) {
						game.battleScene.addBubble(7, target.coords[0], target.coords[1] - 40.0F, (int) hitPower);
					} else {
						game.battleScene.addBubble(6, target.coords[0], target.coords[1] - 40.0F, (int) hitPower);
					}
				}
			} else {
				game.updateIntroShake(damage);
			}
			// Effect 6's last argument follows visible; otherwise a strong hit adds effect 5 below
			// the normal spark.
			if (shot.rank > 0) {
				if (shot.visible) {
					game.battleScene.addEffect(6, x, StageConstants.screenWidth + y, 0.0F, 1);
					return;
				}
				game.battleScene.addEffect(6, x, StageConstants.screenWidth + y, 0.0F, 0);
				return;
			}
			if (multiHit) {
				game.battleScene.addEffect(5, x, StageConstants.screenWidth + y, 0.0F, 0);
			}
			game.battleScene.addEffect(3, x, StageConstants.screenWidth + y, 0.0F, 0);
		}
	}

	/**
	 * Lets generals of the same side heal by a share of the damage taken.
	 */
	public void shareSkillBuff(PlayerState unit, float attack, int unitCount, PlayerState[] units, int j) {
		// Each same-side boss without counter 26 of its own starts a 44-frame heal worth
		// counters2[j] percent of attack, e.g. 30 of 440 gives 3 a frame. A heal already running
		// is replaced, not added to. The unitCount and units parameters hide the fields of the
		// same names.
		if (attack <= 0.0F)
			return;
		for (int i = 0; i < unitCount; i++) {
			if ((unit.inverted != units[i].inverted) || (!units[i].isBoss))
				continue;
			boolean add = true;
			for (int k = 0; k < 2; k++) {
				if (units[i].counters[k] == 26) {
					add = false;
				}
			}
			if (add) {
				units[i].chainCount = 44;
				units[i].reach = (unit.counters2[j] * attack / 100.0F / units[i].chainCount);
			}
		}
	}

	/**
	 * Moves a unit into state and sets its frame range minX to maxX from its data row. value is a
	 * wait for states 0, 3 and 5, a target index for 2 and a lift for 8. Units in state 3 or 6 are
	 * never changed, so revive code must clear state first. State 2 becomes 7 for generals that
	 * qualify, 7 is refused for non-bosses, and 8 for slowed units or kinds other than zero.
	 */
	public void setUnitState(PlayerState unit, int state, int value) {
		if ((unit.state == 3) || (unit.state == 6))
			return;
		UnitData data;
		if (unit.isSpecial) {
			data = GameView.cats[unit.level];
		} else if (unit.inverted) {
			if (unit.isBoss) {
				data = GameView.tileSets[unit.chart][unit.level];
			} else if (PlayerPhysics.isKindZero(unit)) {
				data = GameView.enemyUnits[unit.chart][unit.level];
			} else {
				data = GameView.enemyGroups[unit.level];
			}
		} else if (unit.isBoss) {
			data = GameView.tileSets[unit.chart][unit.level];
		} else {
			data = GameView.soldiers[unit.level];
		}
		switch (state) {
		case 0:
			if (unit.isBoss) {
				unit.minX = data.idleStart;
				unit.maxX = data.idleEnd;
				unit.frameIndex = unit.minX;
			} else if ((PlayerPhysics.isKindThree(unit)) && (unit.charged)) {
				unit.minX = 148;
				unit.maxX = 148;
			} else {
				unit.minX = data.idleStart;
				unit.maxX = data.idleEnd;
			}
			unit.power = value;
			break;
		case 1:
			unit.minX = data.moveStart;
			unit.maxX = data.moveEnd;
			break;
		case 2:
			/// Generals with targets in reach and a full gauge cast their skill instead.
			if ((unit.isBoss) && (unit.hitCount > 0) && (unit.timeScale > 0.0F) && (unit.offsetY == 0.0F)
					&& ((unit.hitCount > 0) || (unit.fractions[0] < -120.0F)
							|| (unit.rangeValues[0] < unit.rangeValues[1] / 2.0F))) {
				// The switch also needs timeScale above zero and offsetY exactly 0, so units still
				// bouncing or falling attack normally.
				state = 7;
			}
			if (state == 2) {
				if ((PlayerPhysics.isKindThree(unit)) && (unit.charged)) {
					unit.minX = 148;
					unit.maxX = data.attackEnd;
				} else {
					unit.minX = data.attackStart;
					unit.maxX = data.attackEnd;
				}
				// charged makes later idles and attacks of kind-three units start at frame 148.
				// rank 2, from a counter-8 proc, plays the attack twice, as updateAttacking counts
				// rank down.
				unit.charged = true;
				unit.rank = 1;
				unit.phase = value;
				unit.stepIndex = 0;
				int source;
				// In scene 60 the aura source is looked up in the raid field, and its units are
				// its units are read from there.
				if (GameView.sceneId == 60) {
					// In scene 60 source is an index into the raid scene's enemy pool, and its
					// skills are read from there, not from units.
					source = GameScene.activity.raidScene.enemies.findCounterUnit(unit);
				} else {
					source = findAbilitySource(unit);
				}
				for (int i = 0; i < 2; i++) {
					if (source >= 0) {
						if (GameView.sceneId == 60) {
							if ((GameScene.activity.raidScene.enemies.units[source].counters[i] == 13)
									|| (GameScene.activity.raidScene.enemies.units[source].counters[i] == 27)) {
								PlayerPhysics.startAction(unit, 0, 58,
										GameScene.activity.raidScene.enemies.units[source].counters2[i]);
							}
						} else if ((units[source].counters[i] == 13) || (units[source].counters[i] == 27)) {
							PlayerPhysics.startAction(unit, 0, 58, units[source].counters2[i]);
						}
					}
					if ((unit.counters[i] == 8) && (MiscUtils.randomBelow(100) < unit.counters2[i])) {
						unit.rank = 2;
					}
				}
			}
			break;
		case 3:
			// Units dying with statusTimers[0] running show effect 7.
			if (unit.statusTimers[0] > 0) {
				game.battleScene.addEffect(7, unit.position, StageConstants.screenWidth + unit.velocity, 0.0F, 0);
			}
			unit.minX = data.deathFrame;
			unit.maxX = data.deathFrame;
			unit.power = value;
			unit.frameIndex = unit.minX;
			unit.statusTimers[0] = 0;
			unit.stunTimer = 0;
			unit.progress = unit.decay;
			// Death passives, each only once: 18 sets a revive percentage in bonus for a boss, a
			// used 17 turns into skill 2, and 14 adds counters2 times 15 to the owning side's
			// spawn timer.
			for (int i = 0; i < 2; i++) {
				if ((unit.isBoss) && (unit.counters[i] == 18) && (unit.limits[i] == 0) && (unit.bonus <= 0)) {
					if (GameView.sceneId == 60) {
						Sound.PlayEffSnd(3);
					} else {
						Sound.PlayEffSnd(14);
					}
					unit.bonus = unit.counters2[i];
					unit.limits[i] = 1;
					unit.hideTimer = 0;
					unit.comboTotal = 0;
				}
				if ((unit.counters[i] == 17) && (unit.limits[i] >= 1)) {
					unit.counters[i] = 2;
				}
				if ((unit.counters[i] == 14) && (unit.limits[i] == 0)) {
					if (unit.inverted) {
						game.spawnTimers[1] += unit.counters2[i] * 15;
					} else {
						game.spawnTimers[0] += unit.counters2[i] * 15;
					}
					unit.limits[i] = 1;
				}
			}
			if ((unit.isBoss) && (unit.bonus <= 0)) {
				Sound.PlayEffSnd(unit.armor + 2);
			}
			// Only final deaths of inverted units, with no revive pending, count: mission rows
			// when comboCount is 10 or more, recorded targets, then playerCount and unitsLeft.
			if ((unit.inverted) && (unit.bonus <= 0)) {
				if (game.heroData.comboCount >= 10) {
					if (unit.isBoss) {
						NetworkController.addMissionRow(1, 4, 1, 0);
						NetworkController.addMissionRow(0, 1, 1, 0);
					} else if (PlayerPhysics.isKindZero(unit)) {
						NetworkController.addMissionRow(1, 3, 1, 0);
						NetworkController.addMissionRow(0, 0, 1, 0);
					}
					if (StageBattle.recordPending) {
						IntTriple mission = game.heroData.cells[game.heroData.currentSlot][StageBattle.recordChar];
						switch (StageBattle.recordMode) {
						case 1:
							// Record mode 1 counts one general, packed as chart plus level times
							// 1000; mode 2 counts non-bosses whose kindCode equals lastStage.
							if ((unit.isBoss) && (unit.chart + unit.level * 1000 == StageBattle.lastStage)) {
								mission.cells++;
								StageBattle.stageCursor++;
								NetworkController.scheduleSnapshot(StageBattle.recordChar, StageBattle.recordSlot, 1,
										StageBattle.stageCursor, 0);
								MissionText.buildMissionText(StageBattle.recordChar, true);
							}
							break;
						case 2:
							if ((!unit.isBoss) && (StageBattle.lastStage == unit.kindCode)) {
								StageBattle.stageCursor++;
								mission.cells++;
								NetworkController.scheduleSnapshot(StageBattle.recordChar, StageBattle.recordSlot, 1,
										StageBattle.stageCursor, 0);
								MissionText.buildMissionText(StageBattle.recordChar, true);
							}
							break;
						default:
							break;
						}
					}
				}
				unit.stance = 200;
				playerCount--;
				if (game.unitsLeft[unit.defense] > 0) {
					game.unitsLeft[unit.defense]--;
				}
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
			// Inverted drops start at x 1073; every drop starts screenWidth + 50 above the ground,
			// and power 0 lets updateFalling play the landing once.
			if (unit.inverted) {
				unit.position = 1073.0F;
			}
			unit.velocity = -(StageConstants.screenWidth + 50);
			unit.offsetY = 5.0F;
			unit.power = 0;
			unit.frameIndex = unit.minX;
			if (GameView.sceneId == 30) {
				Sound.PlayEffSnd(15);
			}
			break;
		case 5:
			unit.minX = data.idleStart;
			unit.maxX = data.idleEnd;
			unit.power = value;
			unit.frameIndex = unit.minX;
			unit.velocity = -250.0F;
			unit.position = 1073.0F;
			// A small leftward slide of 0.15 per roll step, used by updateKnockback every frame.
			unit.offsetX = 0.15F * MiscUtils.randomBelow(10);
			unit.offsetY = 15.0F;
			// Stores unitCount, which is this unit's index only when it is the unit spawnUnit is
			// appending.
			knockbackSlots[knockbackCount] = unitCount;
			knockbackCount++;
			break;
		case 6: {
			if (unit.statusTimers[0] > 0) {
				game.battleScene.addEffect(7, unit.position, StageConstants.screenWidth + unit.velocity, 0.0F, 0);
			}
			unit.minX = data.hurtStart;
			unit.maxX = data.hurtEnd;
			unit.stunTimer = 0;
			/// Launch the unit away at a random angle.
			float angle = MiscUtils.randomBelow(20) + 10 - 90;
			float force = MiscUtils.randomBelow(20) + 20;
			unit.offsetX = (float) Math.cos(angle * Math.PI / 180.0) * force;
			unit.offsetY = (float) Math.sin(angle * Math.PI / 180.0) * force;
			unit.fallAccel = -unit.offsetY * 0.005F;
			unit.power = 0;
			unit.progress = unit.decay;
			for (int i = 0; i < 2; i++) {
				if ((unit.isBoss) && (unit.counters[i] == 18) && (unit.limits[i] == 0) && (unit.bonus <= 0)) {
					if (GameView.sceneId == 60) {
						Sound.PlayEffSnd(3);
					} else {
						Sound.PlayEffSnd(14);
					}
					unit.bonus = unit.counters2[i];
					unit.limits[i] = 1;
					unit.hideTimer = 0;
					unit.comboTotal = 0;
					// A boss whose revive starts this way also gets 180 frames of airTimer, which
					// blocks damage.
					PlayerPhysics.setAirTimer(unit, 180);
				}
				if ((unit.counters[i] == 17) && (unit.limits[i] >= 1)) {
					unit.counters[i] = 2;
				}
				if ((unit.counters[i] == 14) && (unit.limits[i] == 0)) {
					if (unit.inverted) {
						game.spawnTimers[1] += unit.counters2[i] * 15;
					} else {
						game.spawnTimers[0] += unit.counters2[i] * 15;
					}
					unit.limits[i] = 1;
				}
			}
			// Deaths in state 6 add more mission rows than state 3, and record mode 3 counts any
			// inverted death.
			if ((unit.inverted) && (unit.bonus <= 0)) {
				if (game.heroData.comboCount >= 10) {
					NetworkController.addMissionRow(1, 2, 1, 0);
					NetworkController.addMissionRow(2, 1, 1, 0);
					NetworkController.addMissionRow(0, 5, 1, 0);
					if (unit.isBoss) {
						Sound.PlayEffSnd(unit.armor + 2);
						NetworkController.addMissionRow(1, 4, 1, 0);
						NetworkController.addMissionRow(0, 1, 1, 0);
					} else if (PlayerPhysics.isKindZero(unit)) {
						NetworkController.addMissionRow(1, 3, 1, 0);
						NetworkController.addMissionRow(0, 0, 1, 0);
					}
					if (StageBattle.recordPending) {
						IntTriple mission = game.heroData.cells[game.heroData.currentSlot][StageBattle.recordChar];
						switch (StageBattle.recordMode) {
						case 1:
							if ((unit.isBoss) && (unit.chart + unit.level * 1000 == StageBattle.lastStage)) {
								StageBattle.stageCursor++;
								mission.cells++;
								NetworkController.scheduleSnapshot(StageBattle.recordChar, StageBattle.recordSlot, 1,
										StageBattle.stageCursor, 0);
								MissionText.buildMissionText(StageBattle.recordChar, true);
							}
							break;
						case 2:
							if ((!unit.isBoss) && (StageBattle.lastStage == unit.kindCode)) {
								StageBattle.stageCursor++;
								mission.cells++;
								NetworkController.scheduleSnapshot(StageBattle.recordChar, StageBattle.recordSlot, 1,
										StageBattle.stageCursor, 0);
								MissionText.buildMissionText(StageBattle.recordChar, true);
							}
							break;
						case 3:
							StageBattle.stageCursor++;
							mission.cells++;
							NetworkController.scheduleSnapshot(StageBattle.recordChar, StageBattle.recordSlot, 1,
									StageBattle.stageCursor, 0);
							MissionText.buildMissionText(StageBattle.recordChar, true);
							break;
						default:
							break;
						}
					}
				}
				unit.stance = 200;
				playerCount--;
				if (game.unitsLeft[unit.defense] > 0) {
					game.unitsLeft[unit.defense]--;
				}
			}
			break;
		}
		case 7:
			// Non-bosses cannot cast, so the state is left as it was.
			if (!unit.isBoss) {
				return;
			}
			break;
		case 8:
			// A hurt frame is picked at random; bosses play up to hurtEnd while others hold it,
			// and value / 10 is added as upward offsetY.
			if ((unit.slowTimer <= 0) && (PlayerPhysics.isKindZero(unit))) {
				if (unit.isBoss) {
					unit.minX = data.hurtStart + MiscUtils.randomBelow(data.hurtEnd - data.hurtStart);
					unit.maxX = data.hurtEnd;
				} else {
					unit.minX = data.hurtStart + MiscUtils.randomBelow(data.hurtEnd - data.hurtStart);
					unit.maxX = data.hurtStart;
				}
				unit.offsetY -= value / 10.0F;
				break;
			}
			return;
		default:
			break;
		}
		// Casting plays armor + 1 and refills fractions[0], so the countdown starts over.
		if (state == 7) {
			unit.minX = data.skillStart;
			unit.maxX = data.skillEnd;
			unit.stepIndex = 0;
			unit.spawnDelay = 0;
			Sound.PlayEffSnd(unit.armor + 1);
			unit.fractions[0] = unit.fractions[1];
		}
		unit.state = state;
		// pathPos restarts at minX, except for a stunned or frozen unit outside states 3 and 6,
		// which keeps its frame unless a revive is pending.
		if ((unit.statusTimers[0] <= 0) && (unit.stunTimer <= 0)) {
			unit.pathPos = unit.minX;
		} else if ((unit.state != 3) && (unit.state != 6)) {
			if (unit.bonus > 0) {
				unit.pathPos = unit.minX;
			}
		} else {
			unit.pathPos = unit.minX;
		}
	}

	/**
	 * Applies one area hit. skillId picks a control: 3 queues an action, 4 adds a status, 6 to 9
	 * push with rising drift, 9 to 12 add a state-8 lift, 13 to 15 only shake the screen, and any
	 * other id uses the unit's own gravity drift. All but 13 to 15 then deal at least 1 through
	 * applyDamageValue with the unit's type.
	 */
	public void applySkillEffect(PlayerState unit, PlayerState target, float attack, int skillId) {
		float attackPower = 1.0F;
		float scaled = PlayerPhysics.applyScaling(unit.pendingAction, unit.actionValue, attack);
		float knockback = unit.gravity;
		if (!(scaled < 1.0F)) {
			attackPower = scaled;
		}
		switch (skillId) {
		case 3:
			PlayerPhysics.queueAction(target, 120, MiscUtils.randomBelow(10000));
			break;
		case 4:
			PlayerPhysics.addStatus(target, 120, MiscUtils.randomBelow(10000));
			break;
		case 6:
			PlayerPhysics.applyDrift(target, 2.0F + MiscUtils.randomBelow(5) * .1f);
			break;
		case 7:
			PlayerPhysics.applyDrift(target, 7.0F + MiscUtils.randomBelow(5) * .1f);
			break;
		case 8:
			PlayerPhysics.applyDrift(target, 12.0F + MiscUtils.randomBelow(5) * .1f);
			break;
		case 9:
			PlayerPhysics.applyDrift(target, 20.0F + MiscUtils.randomBelow(5) * .1f);
			setUnitState(target, 8, MiscUtils.randomBelow(50) + 150);
			break;
		case 10:
			setUnitState(target, 8, MiscUtils.randomBelow(20) + 90);
			break;
		case 11:
			setUnitState(target, 8, MiscUtils.randomBelow(40) + 120);
			break;
		case 12:
			setUnitState(target, 8, MiscUtils.randomBelow(50) + 150);
			break;
		case 13:
			StageBattle.shakeAmount = 60.0F;
			break;
		case 14:
			StageBattle.shakeAmount = 120.0F;
			break;
		case 15:
			StageBattle.shakeAmount = 180.0F;
			break;
		default:
			PlayerPhysics.applyDrift(target, knockback);
			break;
		}
		if ((skillId != 13) && (skillId != 14) && (skillId != 15)) {
			game.addElapsed(attackPower);
			spawnHitEffect(target, false, unit.isBoss);
			applyDamageValue(target, attackPower, 3, unit.defense);
			if ((target.airTimer <= 0) && (unit.isBoss) && (game.heroData.runeValues[6] == 0)) {
				game.battleScene.addBubble(6, target.coords[0], target.coords[1] - 40.0F, (int) attackPower);
			}
		}
	}

	/**
	 * Draws one unit at (position, screenWidth + velocity) at scale decay, then its overlays. Tint
	 * is set for the death fade, for slowTimer (red) and for statusTimers[0] (cyan), and reset
	 * after each, so the order of these blocks matters. Additive blend (1, 1) is used for glows
	 * and (1, 771) restored after each. dropAtEdge puts the state-4 drop effect at fixed points by
	 * the edge instead of under the unit.
	 */
	public void renderUnit(PlayerState unit, boolean dropAtEdge) {
		if ((unit.state == 3) && (unit.power < 50)) {
			// Fades over the last 50 frames of state 3: power 25 gives 0.5.
			float alpha = unit.power * 0.02F;
			TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
		}
		Sprite sprite;
		if (unit.isSpecial) {
			sprite = catModels[unit.chart];
		} else if (!unit.inverted) {
			if (unit.isBoss) {
				// Level 3 and above use the upper sheet, which loadModels loads when generalLevels
				// is 2 or 3.
				if (unit.level >= 3) {
					sprite = generalUpperModels[unit.chart];
				} else {
					sprite = generalLowerModels[unit.chart];
				}
			} else {
				sprite = soldierModels[unit.chart];
			}
		} else if (unit.isBoss) {
			if (unit.level >= 3) {
				sprite = generalUpperModels[unit.chart];
			} else {
				sprite = generalLowerModels[unit.chart];
			}
		} else if (PlayerPhysics.isKindZero(unit)) {
			sprite = enemyModels[unit.chart];
		} else {
			sprite = smallEnemyModels[unit.chart];
		}
		boolean playerSide = !unit.inverted;
		if (unit.state == 4) {
			if (dropAtEdge) {
				if (unit.inverted) {
					renderer.drawSprite(unitDropEffect, 1100.0F, 600.0F, unit.power);
				} else {
					renderer.drawSpriteFlipped(unitDropEffect, 170.0F, 600.0F, unit.power);
				}
			} else if (unit.inverted) {
				renderer.drawSprite(unitDropEffect, unit.position - 30.0F, 600.0F, unit.power);
			} else {
				renderer.drawSpriteFlipped(unitDropEffect, unit.position - 30.0F, 600.0F, unit.power);
			}
		}
		if (unit.slowTimer > 0) {
			TextRenderer.setTintColor(1.0F, 0.3F, 0.3F, 1.0F);
		}
		if (unit.flying) {
			FrameSet parts;
			if (unit.isSpecial) {
				parts = catAnims[unit.chart];
			} else if (unit.inverted) {
				parts = enemyAnims[unit.chart];
			} else {
				parts = soldierAnims[unit.chart];
			}
			int frame;
			// Frames past the part count clamp to the last frame, and the overflow turns the body
			// 18 degrees per extra frame.
			if (unit.frameIndex >= parts.frameCount) {
				frame = parts.frameCount - 1;
			} else {
				frame = unit.frameIndex;
			}
			renderer.drawSpriteRegionAlt(sprite, unit, unit.position, StageConstants.screenWidth + unit.velocity, frame,
					unit.decay);
			if (playerSide) {
				if (unit.frameIndex >= parts.frameCount) {
					int angle = (parts.frameCount - unit.frameIndex + 1) * 18;
					renderer.drawGlyphFlippedQuad(parts, frame, unit.position, StageConstants.screenWidth + unit.velocity,
							parts.frames[frame].pivotX, parts.frames[frame].pivotY - 40, angle, unit.decay);
				} else {
					renderer.drawGlyphTiledScaled(parts, frame, unit.position, StageConstants.screenWidth + unit.velocity,
							unit.decay);
				}
				// While decay shrinks back toward a larger progress, an additive glow pass is
				// drawn at progress plus the gap, e.g. 1.2 and 1.1 give 1.3.
				if (unit.progress > unit.decay) {
					float glowScale = unit.progress + (unit.progress - unit.decay);
					GLES11.glBlendFunc(1, 1);
					if (unit.frameIndex >= parts.frameCount) {
						int last = parts.frameCount - 1;
						int angle = (parts.frameCount - unit.frameIndex + 1) * 18;
						renderer.drawGlyphFlippedQuad(parts, last, unit.position,
								StageConstants.screenWidth + unit.velocity, parts.frames[last].pivotX,
								parts.frames[last].pivotY - 40, angle, unit.decay);
					} else {
						renderer.drawGlyphTiledScaled(parts, unit.frameIndex, unit.position,
								StageConstants.screenWidth + unit.velocity, glowScale);
					}
					GLES11.glBlendFunc(1, 771);
				}
			} else {
				if ((unit.state != 6) && (unit.frameIndex < parts.frameCount)) {
					renderer.drawGlyphMirrored(parts, frame, unit.position, StageConstants.screenWidth + unit.velocity,
							unit.decay);
				} else {
					int angle = -(parts.frameCount - unit.frameIndex + 1) * 18;
					renderer.drawGlyphAltQuad(parts, frame, unit.position,
							StageConstants.screenWidth + unit.velocity, parts.frames[frame].pivotX,
							parts.frames[frame].pivotY - 40, angle, unit.decay);
				}
				if (unit.progress > unit.decay) {
					float glowScale = unit.progress + (unit.progress - unit.decay);
					GLES11.glBlendFunc(1, 1);
					if ((unit.state != 6) && (unit.frameIndex < parts.frameCount)) {
						renderer.drawGlyphMirrored(parts, frame, unit.position,
								StageConstants.screenWidth + unit.velocity, glowScale);
					} else {
						int angle = -(parts.frameCount - unit.frameIndex + 1) * 18;
						renderer.drawGlyphAltQuad(parts, frame, unit.position,
								StageConstants.screenWidth + unit.velocity, parts.frames[frame].pivotX,
								parts.frames[frame].pivotY - 40, angle, glowScale);
					}
					GLES11.glBlendFunc(1, 771);
				}
			}
		} else if (playerSide) {
			renderer.drawSpriteRegion(sprite, unit, unit.position, StageConstants.screenWidth + unit.velocity,
					unit.frameIndex, unit.decay);
		} else {
			renderer.drawSpriteRegionFlipped(sprite, unit, unit.position, StageConstants.screenWidth + unit.velocity,
					unit.frameIndex, unit.decay);
		}
		if (unit.slowTimer > 0) {
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		/// Frozen units get a second additive pass tinted cyan.
		if (unit.statusTimers[0] > 0) {
			TextRenderer.setTintColor(0.0F, 1.0F, 1.0F, 1.0F);
			GLES11.glBlendFunc(1, 1);
			if (unit.flying) {
				FrameSet parts;
				if (unit.isSpecial) {
					parts = catAnims[unit.chart];
				} else if (unit.inverted) {
					parts = enemyAnims[unit.chart];
				} else {
					parts = soldierAnims[unit.chart];
				}
				int frame = unit.frameIndex >= parts.frameCount ? parts.frameCount - 1 : unit.frameIndex;
				renderer.drawSpriteRegionAlt(sprite, unit, unit.position, StageConstants.screenWidth + unit.velocity, frame,
						unit.decay);
				if (playerSide) {
					if (unit.frameIndex >= parts.frameCount) {
						int last = parts.frameCount - 1;
						int angle = (parts.frameCount - unit.frameIndex + 1) * 18;
						renderer.drawGlyphFlippedQuad(parts, last, unit.position,
								StageConstants.screenWidth + unit.velocity, parts.frames[last].pivotX,
								parts.frames[last].pivotY - 40, angle, unit.decay);
					} else {
						renderer.drawGlyphTiledScaled(parts, unit.frameIndex, unit.position,
								StageConstants.screenWidth + unit.velocity, unit.decay);
					}
					if (unit.progress > unit.decay) {
						float glowScale = unit.progress + (unit.progress - unit.decay);
						GLES11.glBlendFunc(1, 1);
						if (unit.frameIndex >= parts.frameCount) {
							int last = parts.frameCount - 1;
							int angle = (parts.frameCount - unit.frameIndex + 1) * 18;
							renderer.drawGlyphFlippedQuad(parts, last, unit.position,
									StageConstants.screenWidth + unit.velocity, parts.frames[last].pivotX,
									parts.frames[last].pivotY - 40, angle, unit.decay);
						} else {
							renderer.drawGlyphTiledScaled(parts, unit.frameIndex, unit.position,
									StageConstants.screenWidth + unit.velocity, glowScale);
						}
						GLES11.glBlendFunc(1, 771);
					}
				} else {
					if ((unit.state != 6) && (unit.frameIndex < parts.frameCount)) {
						renderer.drawGlyphMirrored(parts, unit.frameIndex, unit.position,
								StageConstants.screenWidth + unit.velocity, unit.decay);
					} else {
						int last = parts.frameCount - 1;
						int angle = -(parts.frameCount - unit.frameIndex + 1) * 18;
						renderer.drawGlyphAltQuad(parts, last, unit.position,
								StageConstants.screenWidth + unit.velocity, parts.frames[last].pivotX,
								parts.frames[last].pivotY - 40, angle, unit.decay);
					}
					if (unit.progress > unit.decay) {
						float glowScale = unit.progress + (unit.progress - unit.decay);
						GLES11.glBlendFunc(1, 1);
						if ((unit.state != 6) && (unit.frameIndex < parts.frameCount)) {
							renderer.drawGlyphMirrored(parts, unit.frameIndex, unit.position,
									StageConstants.screenWidth + unit.velocity, glowScale);
						} else {
							int last = parts.frameCount - 1;
							int angle = -(parts.frameCount - unit.frameIndex + 1) * 18;
							renderer.drawGlyphAltQuad(parts, last, unit.position,
									StageConstants.screenWidth + unit.velocity, parts.frames[last].pivotX,
									parts.frames[last].pivotY - 40, angle, glowScale);
						}
						GLES11.glBlendFunc(1, 771);
					}
				}
			} else if (playerSide) {
				renderer.drawSpriteRegion(sprite, unit, unit.position, StageConstants.screenWidth + unit.velocity,
						unit.frameIndex, unit.decay);
			} else {
				renderer.drawSpriteRegionFlipped(sprite, unit, unit.position, StageConstants.screenWidth + unit.velocity,
						unit.frameIndex, unit.decay);
			}
			GLES11.glBlendFunc(1, 771);
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			// The overlay is drawn at 0.8 for kind-zero non-bosses, 1.3 for other kinds, and
			// unscaled for kind-zero bosses.
			if ((!unit.isBoss) && (PlayerPhysics.isKindZero(unit))) {
				renderer.drawSprite2Scaled(passiveEffect, unit.position, StageConstants.screenWidth + unit.velocity,
						0.0F, 0.0F, 0.8F);
			} else if (!PlayerPhysics.isKindZero(unit)) {
				renderer.drawSprite2Scaled(passiveEffect, unit.position, StageConstants.screenWidth + unit.velocity,
						0.0F, 0.0F, 1.3F);
			} else {
				renderer.drawSprite(passiveEffect, unit.position, StageConstants.screenWidth + unit.velocity,
						0.0F);
			}
			// The status frame from updateUnitState is drawn only once it is 442 or above.
			if (unit.statusTimers[1] >= 442) {
				renderer.drawSprite(passiveEffect, unit.position, StageConstants.screenWidth + unit.velocity,
						unit.statusTimers[1]);
			}
		}
		if ((unit.state == 3) && (unit.power < 50)) {
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		// Units under action 0, the 58-frame aura, show its effect above the head at frame
		// actionStart.
		if ((unit.pendingAction == 0) && (unit.actCount > 0)) {
			if (unit.isBoss) {
				renderer.drawSprite(passiveEffect, unit.coords[0], unit.coords[1] - 60.0F, unit.actionStart);
			} else {
				renderer.drawSprite(passiveEffect, unit.coords[0], unit.coords[1] - 35.0F, unit.actionStart);
			}
		}
		if (unit.airTimer > 0) {
			// The airTimer and slowTimer effects loop over runs of 58 and 59 frames, counted down
			// from 119 and 604.
			int frame = 120 - unit.airTimer % 58 - 1;
			float effectY = (unit.velocity + StageConstants.screenWidth + unit.coords[1] + 30.0F) / 2.0F;
			if (playerSide) {
				renderer.drawSpriteFlippedScaled(passiveEffect, unit.position + unit.hitFrame, effectY, 1.0F, frame);
			} else {
				renderer.drawSpriteAt(passiveEffect, unit.position - unit.hitFrame, effectY, 1.0F, frame);
			}
		}
		if (unit.slowTimer > 0) {
			int frame = 605 - unit.slowTimer % 59 - 1;
			float effectY = (unit.velocity + StageConstants.screenWidth + unit.coords[1] + 30.0F) / 2.0F;
			if (playerSide) {
				renderer.drawSpriteFlippedScaled(passiveEffect, unit.position, effectY, 1.0F, frame);
			} else {
				renderer.drawSpriteAt(passiveEffect, unit.position, effectY, 1.0F, frame);
			}
		}
		// The revive effect plays for generals, framed by hideTimer.
		if ((unit.isBoss) && (unit.hideTimer > 0) && (unit.hideTimer < resurrectEffect.animationCount)
				&& (unit.power > 0) && (unit.power <= resurrectEffect.animationCount)) {
			renderer.drawSprite(resurrectEffect, unit.position + 30.0F, 0.0F, unit.hideTimer);
		}
	}

	/**
	 * Pushes opposing units near x, leaving out skipIndex and kinds three, five and ten. Drift
	 * falls off linearly: force times (1000 - dist) / 1000, with dist measured to position plus
	 * hitFrame; e.g. force 20 at 200 gives 16. score is credited once for each inverted unit
	 * pushed.
	 */
	public void pushOpponents(boolean side, float x, float force, int skipIndex, float score, float range,
			int flags) {
		for (int i = 0; i < unitCount; i++) {
			if (i != skipIndex) {
				PlayerState unit = units[i];
				if ((unit.inverted != side) && (!PlayerPhysics.isKindThree(unit)) && (!PlayerPhysics.isKindFive(unit))
						&& (!PlayerPhysics.isKindTen(unit))) {
					float dist = Math.abs(x - unit.position - unit.hitFrame);
					if (dist < range) {
						PlayerPhysics.applyDrift(unit, (1000.0F - dist) * force / 1000.0F);
						if (unit.inverted) {
							game.addElapsed(score);
						}
					}
				}
			}
		}
	}

	/**
	 * True once a living inverted unit is at or before limit by at least a fifth of limit, counted
	 * in its own scale: (limit - position) / decay >= limit / 5. Example: limit 1000 with decay 1
	 * needs position 800 or less.
	 */
	public boolean hasUnitInRange(float limit) {
		boolean found = false;
		for (int i = 0; i < unitCount; i++) {
			if ((units[i].inverted) && (units[i].state != 3) && (units[i].state != 6)) {
				float dist = limit - units[i].position;
				if (!(dist < 0.0F) && (dist / units[i].decay >= limit / 5.0F)) {
					return true;
				}
			}
		}
		return found;
	}

	/**
	 * Creates every sheet this class draws. The soldier tier is the slot stat / 5, e.g. 12 loads
	 * the 02 files, forced to 4 under comboCount 10. The flags are cleared, general halves are
	 * marked from the three lanes, and the simulator adds what the stage needs before only flagged
	 * sheets load.
	 */
	public void loadModels() {
		soldierModels = new Sprite[typeCount];
		soldierAnims = new FrameSet[typeCount];
		for (int i = 0; i < typeCount; i++) {
			soldierModels[i] = new Sprite();
			soldierAnims[i] = new FrameSet();
			int tier = game.heroData.slotStats[game.heroData.currentSlot][i] / 5;
			if (game.heroData.comboCount < 10)
				tier = 4;
			switch (i) {
			case 0:
				GameView.loadSprite(soldierModels[i], String.format("soldier_a%02d.fda", tier));
				GameView.loadFrameSet(soldierAnims[i], String.format("soldier_a%02d_part00.ida", tier));
				break;
			case 1:
				GameView.loadSprite(soldierModels[i], String.format("soldier_b%02d.fda", tier));
				GameView.loadFrameSet(soldierAnims[i], String.format("soldier_b%02d_part00.ida", tier));
				break;
			case 2:
				GameView.loadSprite(soldierModels[i], String.format("soldier_c%02d.fda", tier));
				GameView.loadFrameSet(soldierAnims[i], String.format("soldier_c%02d_part00.ida", tier));
				break;
			default:
				break;
			}
		}
		MiscUtils.fillBooleans(enemyAvailable, false);
		MiscUtils.fillBooleans(smallEnemyAvailable, false);
		MiscUtils.fillBooleans(generalAvailable, false);
		MiscUtils.fillInts(generalLevels, 0);
		/// Mark which general sprite halves the player's slots need.
		for (int j = 0; j < GameView.stageCount; j++) {
			for (int i = 0; i < 3; i++) {
				int slotUnit = game.battleScene.getUnitSlotId(i);
				if (slotUnit < 0)
					continue;
				int actualLevel = StatCalculator.normalizeIndex(slotUnit, true);
				int foilLevel = StatCalculator.normalizeLevel(false, slotUnit, 1, true);
				if (actualLevel == j) {
					generalAvailable[j] = true;
					if (foilLevel >= 3) {
						if (generalLevels[j] == 1 || generalLevels[j] == 3) {
							generalLevels[j] = 3;
						} else {
							generalLevels[j] = 2;
						}
					} else {
						if (generalLevels[j] > 1) {
							generalLevels[j] = 3;
						} else {
							generalLevels[j] = 1;
						}
					}
				}
			}
		}
		game.simulator.collectTargets(enemyAvailable, smallEnemyAvailable, generalAvailable, generalLevels);
		enemyModels = new Sprite[GameView.enemyStageCount];
		enemyAnims = new FrameSet[GameView.enemyStageCount];
		for (int i = 0; i < GameView.enemyStageCount; i++) {
			if (!enemyAvailable[i])
				continue;
			enemyModels[i] = new Sprite();
			GameView.loadSprite(enemyModels[i], String.format("enemy_%03d.fda", i));
			enemyAnims[i] = new FrameSet();
			GameView.loadFrameSet(enemyAnims[i], String.format("enemy%02d_part00.ida", i));
		}
		smallEnemyModels = new Sprite[GameView.enemyGroupCount];
		for (int i = 0; i < GameView.enemyGroupCount; i++) {
			if (!smallEnemyAvailable[i])
				continue;
			smallEnemyModels[i] = new Sprite();
			GameView.loadSprite(smallEnemyModels[i], String.format("enemy_s%02d.fda", i));
		}
		generalLowerModels = new Sprite[GameView.stageCount];
		generalUpperModels = new Sprite[GameView.stageCount];
		for (int i = 0; i < GameView.stageCount; i++) {
			if (!generalAvailable[i])
				continue;
			generalLowerModels[i] = new Sprite();
			generalUpperModels[i] = new Sprite();
			// 2 loads only the upper sheet, 3 both, and 1 or anything else the lower sheet.
			if (generalLevels[i] == 2) {
				GameView.loadSprite(generalUpperModels[i], String.format("general%03d_1.fda", i));
			} else if (generalLevels[i] == 3) {
				GameView.loadSprite(generalUpperModels[i], String.format("general%03d_1.fda", i));
				GameView.loadSprite(generalLowerModels[i], String.format("general%03d_0.fda", i));
			} else {
				GameView.loadSprite(generalLowerModels[i], String.format("general%03d_0.fda", i));
			}
		}
		unitDropEffect = new Sprite();
		GameView.loadSprite(unitDropEffect, "ef_unitdrop.fda");
		passiveEffect = new Sprite();
		GameView.loadSprite(passiveEffect, "ef_passive.fda");
		catModels = new Sprite[catTypeCount];
		catAnims = new FrameSet[catTypeCount];
		for (int i = 0; i < catTypeCount; i++) {
			catModels[i] = new Sprite();
			GameView.loadSprite(catModels[i], String.format("cat%02d.fda", i));
			catAnims[i] = new FrameSet();
			GameView.loadFrameSet(catAnims[i], String.format("cat%02d_part00.ida", i));
		}
		resurrectEffect = new Sprite();
		GameView.loadSprite(resurrectEffect, "ef_resurrect.fda");
	}

	/**
	 * Ready when on the ground (velocity not negative), not stunned and with statusTimers[0] at 0
	 * or below.
	 */
	public boolean canUseSkill(int index) {
		return !(units[index].velocity < 0.0F) && (units[index].stunTimer <= 0) && (units[index].statusTimers[0] <= 0);
	}

	/**
	 * Hero-shot hit: pushes the target by shot.speed, deals raw scaled damage through
	 * applyProjectileDamage and credits (maxHp + 1) times the damage. A kill raises killCount;
	 * otherwise a shot with mode left plays a hit sound and uses one up. Only the first five
	 * strikes of a shot spawn effect 1, as rank counts 0 to 4.
	 */
	public boolean applyProjectileStrike(UnitStats shot, int targetIdx, float x, float y) {
		PlayerState target = units[targetIdx];
		PlayerPhysics.applyDrift(target, shot.speed);
		float damage = PlayerPhysics.applyScaling(shot.index, shot.dropRate, shot.alpha);
		game.addElapsed((shot.maxHp + 1) * damage);
		boolean killed = applyProjectileDamage(shot, target, damage);
		if (killed) {
			game.killCount++;
		} else if (shot.mode > 0) {
			Sound.PlayEffSnd(MiscUtils.randomBelow(2) + 11);
			shot.mode--;
		}
		if ((target.airTimer <= 0) && (game.heroData.runeValues[6] < 2)) {
			game.battleScene.addBubble(0, x, y - 40.0F, (int) damage);
		}
		if (shot.rank++ < 5) {
			game.battleScene.addEffect(1, x, y, shot.scale, 0);
		}
		return killed;
	}

	/**
	 * Releases everything loadModels created, with null checks for the optional sheets; the arrays
	 * are set to null, so this must run only once after each loadModels.
	 */
	public void unloadModels() {
		for (int i = 0; i < typeCount; i++) {
			SpriteLoader.releaseSheet(soldierModels[i]);
			SpriteLoader.releaseFrameSet(soldierAnims[i]);
			soldierModels[i] = null;
			soldierAnims[i] = null;
		}
		soldierAnims = null;
		soldierModels = null;
		for (int i = 0; i < GameView.enemyStageCount; i++) {
			if (enemyModels[i] != null)
				SpriteLoader.releaseSheet(enemyModels[i]);
			if (enemyAnims[i] != null)
				SpriteLoader.releaseFrameSet(enemyAnims[i]);
			enemyAnims[i] = null;
			enemyModels[i] = null;
		}
		enemyAnims = null;
		enemyModels = null;
		for (int i = 0; i < GameView.enemyGroupCount; i++) {
			if (smallEnemyModels[i] != null)
				SpriteLoader.releaseSheet(smallEnemyModels[i]);
			smallEnemyModels[i] = null;
		}
		smallEnemyModels = null;
		for (int i = 0; i < GameView.stageCount; i++) {
			if (generalLowerModels[i] != null)
				SpriteLoader.releaseSheet(generalLowerModels[i]);
			generalLowerModels[i] = null;
			if (generalUpperModels[i] != null)
				SpriteLoader.releaseSheet(generalUpperModels[i]);
			generalUpperModels[i] = null;
		}
		generalLowerModels = null;
		generalUpperModels = null;

		SpriteLoader.releaseSheet(unitDropEffect);
		unitDropEffect = null;
		SpriteLoader.releaseSheet(passiveEffect);
		passiveEffect = null;

		for (int i = 0; i < 3; i++) {
			SpriteLoader.releaseSheet(catModels[i]);
			SpriteLoader.releaseFrameSet(catAnims[i]);
			catModels[i] = null;
			catAnims[i] = null;
		}
		catAnims = null;
		catModels = null;

		SpriteLoader.releaseSheet(resurrectEffect);
		resurrectEffect = null;
	}

	/**
	 * Skill requested from outside, allowed only when canUseSkill passes; setUnitState also
	 * refuses non-bosses.
	 */
	public void castSkill(int index) {
		if (canUseSkill(index)) {
			setUnitState(units[index], 7, 0);
		}
	}

	/**
	 * Removes every unit holding a lane; i-- revisits the index, because removeUnit moves the next
	 * unit into it.
	 */
	public void removeSlotUnits() {
		for (int i = 0; i < unitCount; i++) {
			if (units[i].ammo >= 0) {
				removeUnit(i);
				i--;
			}
		}
	}

	/**
	 * Needs unitCount of at least 1; it acts on the newest unit.
	 */
	public void setLastUnitState(int state) {
		setUnitState(units[unitCount - 1], state, 0);
	}

	/**
	 * Places the newest unit above its side's front line so it drops in.
	 */
	public void dropLastUnit() {
		PlayerState last = units[unitCount - 1];
		if (last.inverted) {
			// Inverted units land between 50 past the leftmost living ally and the right design
			// edge, shifted left by 30; with the leftmost ally at 600 that starts at 620.
			float minX = StageBattle.designWidth;
			for (int i = 0; i < unitCount - 1; i++) {
				if ((units[i].inverted == last.inverted) && (units[i].state != 3) && (units[i].state != 6)
						&& (units[i].position < minX)) {
					minX = units[i].position;
				}
			}
			float left = minX + 50.0F;
			last.position = left + MiscUtils.randomBelow(StageBattle.designWidth - (int) left) - 30.0F;
			last.velocity = -600.0F;
		} else {
			// Player units land 30 or more into the field and behind the frontmost living ally by
			// 20 or more; the bound is maxX - 50, so with no living ally it is -50.
			float maxX = 0.0F;
			for (int i = 0; i < unitCount - 1; i++) {
				if ((units[i].inverted == last.inverted) && (units[i].state != 3) && (units[i].state != 6)
						&& (units[i].position > maxX)) {
					maxX = units[i].position;
				}
			}
			last.position = MiscUtils.randomBelow((int) (maxX - 50.0F)) + 30;
			last.velocity = -600.0F;
		}
		// State 8 is set directly, so the frame range from before stays. updateRevive then drops
		// the unit from -600 and lands it in state 0 or bounces it again.
		last.state = 8;
		last.offsetY = 10.0F;
	}

	/**
	 * Handles state 0, the wait between actions. A unit in the air falls to the ground; on the
	 * ground power drops by 1 a frame, and by 4 more while freezeTimer or slowTimer run. At 0 the
	 * unit walks (state 1), unless it is a player unit whose reach already passes 1150, and
	 * chooseAction may start an attack at once.
	 */
	public void updateDeathTimer(int j) {
		PlayerState unit = units[j];
		float pauseTime;
		if ((unit.velocity < 0) && (unit.hideTimer <= 0)) {
			unit.velocity = unit.velocity + unit.offsetY;
			unit.offsetY = unit.offsetY + .8f;
			if (unit.velocity >= 0) {
				unit.velocity = 0;
				pauseTime = 1.0F;
			} else {
				pauseTime = 0.0F;
			}
		} else {
			pauseTime = 1.0F;
		}
		PlayerPhysics.advancePath(unit, 1.0f);
		// Units that did not move show the frame in tick, except kinds three and five, which keep
		// animating.
		if ((PlayerPhysics.updateVelocity(unit, false) == 0) && (!PlayerPhysics.isKindThree(unit))
				&& (!PlayerPhysics.isKindFive(unit)))
			unit.frameIndex = unit.tick;
		else
			unit.frameIndex = (int) unit.pathPos;
		float step = (unit.freezeTimer > 0) || (unit.slowTimer > 0) ? pauseTime + 4.0F : pauseTime;
		unit.power = (int) (unit.power - step);
		if (unit.power <= 0) {
			if ((unit.inverted) || (unit.position + unit.shiftOffset < 1150.0F)) {
				setUnitState(unit, 1, 0);
			}
			chooseAction(j);
		}
	}

	/**
	 * One simulation frame: each unit's timers first, then its state handler. A removal in state 3
	 * or 6 shifts the pool, so j steps back to run the unit moved into this index.
	 */
	public void updateAll() {
		for (int j = 0; j < unitCount; j++) {
			PlayerState unit = units[j];
			updateUnitState(j);
			switch (unit.state) {
			case 0:
				updateDeathTimer(j);
				break;
			case 1:
				updateMoving(j);
				break;
			case 2:
				updateAttacking(j);
				break;
			case 3:
				if (updateDying(j)) {
					removeUnit(j);
					j--;
				}
				break;
			case 4:
				updateFalling(j);
				break;
			case 5:
				updateKnockback(j);
				break;
			case 6:
				if (updateFlying(j)) {
					removeUnit(j);
					j--;
				}
				break;
			case 7:
				updateSkillCast(j);
				break;
			case 8:
				updateRevive(j);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Animates at 1 + speed / 5, e.g. speed 10 gives 3. When updateVelocity reports 1, player
	 * units whose reach passes 1150 stop, kinds three, five and ten push opponents within their
	 * hitFrame, and chooseAction looks for a target. Otherwise non-pushers hold the tick frame.
	 */
	public void updateMoving(int j) {
		PlayerState unit = units[j];
		PlayerPhysics.advancePath(unit, 1.0F + unit.speed / 5.0F);
		if (PlayerPhysics.updateVelocity(unit, true) == 1) {
			if ((!unit.inverted) && (unit.position + unit.shiftOffset >= 1150.0F)) {
				setUnitState(unit, 0, 0);
			}
			if (PlayerPhysics.isKindThree(unit)) {
				pushOpponents(unit.inverted, unit.position, 5.0F, -1, 0.0F, unit.hitFrame, 0);
			} else if ((PlayerPhysics.isKindFive(unit)) || (PlayerPhysics.isKindTen(unit))) {
				pushOpponents(unit.inverted, unit.position, 4.0F, -1, 0.0F, unit.hitFrame, 0);
			}
			chooseAction(j);
		} else if ((!PlayerPhysics.isKindThree(unit)) && (!PlayerPhysics.isKindFive(unit))
				&& (!PlayerPhysics.isKindTen(unit))) {
			unit.pathPos = unit.tick;
		} else {
			unit.frameIndex = (int) unit.pathPos;
		}
	}

	/**
	 * Three passes: state 6 first, then the rest, then states 4 and 7 and attacking units not of
	 * kind zero on top. The filters put each unit in exactly one pass.
	 */
	public void drawAll() {
		for (int j = 0; j < unitCount; j++) {
			if (units[j].state == 6) {
				renderUnit(units[j], true);
				game.battleScene.drawUnit(units[j]);
			}
		}
		for (int j = 0; j < unitCount; j++) {
			if (units[j].state == 7)
				continue;
			if (units[j].state == 4)
				continue;
			if (units[j].state == 6)
				continue;
			if ((units[j].state == 2) && (!PlayerPhysics.isKindZero(units[j])))
				continue;
			renderUnit(units[j], true);
			game.battleScene.drawUnit(units[j]);
		}
		/// Jumping, casting and attacking units are drawn on top.
		for (int j = 0; j < unitCount; j++) {
			if ((units[j].state == 7) || (units[j].state == 4) || (units[j].state == 2)
					&& (!PlayerPhysics.isKindZero(units[j]))) {
				renderUnit(units[j], true);
				game.battleScene.drawUnit(units[j]);
			}
		}
		if (game.heroData.runeValues[6] == 0)
			drawFloatingTexts();
	}

	/**
	 * Plays a state-2 attack while statusTimers[0] is 0; a stun cancels into state 0 with the
	 * chartIndex wait. Category 1 units fire a shot at up to three hit frames listed in slots,
	 * where a negative entry ends the list. Others get hit frames from advanceStep and land melee
	 * or, for the area kinds, an area hit, plus the counter-11 follow-up. rank above 1 replays the
	 * animation.
	 */
	public void updateAttacking(int j) {
		float syncRate = 1.0F;
		PlayerState unit = units[j];
		if (unit.statusTimers[0] <= 0) {
			PlayerPhysics.updateVelocity(unit, false);
			if (unit.stunTimer > 0) {
				unit.frameIndex = unit.tick;
				unit.pathPos = unit.tick;
				setUnitState(unit, 0, unit.chartIndex);
			} else if (unit.category == 1) {
				/// Multi-hit attacks trigger a skill at each listed hit frame.
				if ((unit.stepIndex < 3) && (unit.slots[unit.stepIndex] >= 0)
						&& (unit.pathPos >= unit.slots[unit.stepIndex])) {
					// spawnShot receives the slot value minus one, and stepIndex moves on so each
					// listed frame fires once.
					this.game.shots.spawnShot(unit, unit.slots[unit.stepIndex] - 1, 1, j);
					playUnitSound(unit);
					unit.stepIndex++;
				}
				// Replays run at speed 2; when the animation ends, a hit frame reached on that
				// last step still fires before the replay or the return to state 0.
				if (PlayerPhysics.advancePath(unit, unit.rank > 1 ? 2.0F : syncRate)) {
					if ((unit.stepIndex < 3) && (unit.slots[unit.stepIndex] >= 0)
							&& (unit.pathPos >= unit.slots[unit.stepIndex])) {
						this.game.shots.spawnShot(unit, unit.slots[unit.stepIndex] - 1, 1, j);
						playUnitSound(unit);
					}
					if (unit.rank > 1) {
						unit.rank--;
						unit.pathPos = unit.minX;
						unit.stepIndex = 0;
					} else {
						setUnitState(unit, 0, unit.chartIndex);
					}
				}
			} else {
				int posFrame = PlayerPhysics.advanceStep(unit);
				if (posFrame > 0) {
					// Kind twelve lands melee only on the castle and uses its area hit otherwise.
					if ((!PlayerPhysics.isKindTwo(unit)) && (!PlayerPhysics.isKindSix(unit))
							&& (!PlayerPhysics.isKindEight(unit)) && (!PlayerPhysics.isKindNine(unit))
							&& (!PlayerPhysics.isKindSeven(unit)) && (!PlayerPhysics.isKindEleven(unit))
							&& ((!PlayerPhysics.isKindTwelve(unit)) || (unit.phase == 10000))) {
						performAttack(unit);
					} else {
						applyAreaAttack(j, unit.position, unit.shiftOffset, GameView.enemyGroupSlots[unit.level][posFrame][1]);
					}
					for (int i = 0; i < 2; i++) {
						if (unit.counters[i] == 11) {
							applyAreaAttack(j, unit.position + unit.shiftOffset + 100.0F, unit.shiftOffset, -100);
						}
					}
				}
				if (PlayerPhysics.advancePath(unit, unit.accel)) {
					if (posFrame == 0) {
						posFrame = PlayerPhysics.peekStep(unit);
						if (posFrame > 0) {
							if ((!PlayerPhysics.isKindTwo(unit)) && (!PlayerPhysics.isKindSix(unit))
									&& (!PlayerPhysics.isKindEight(unit)) && (!PlayerPhysics.isKindNine(unit))
									&& (!PlayerPhysics.isKindSeven(unit)) && (!PlayerPhysics.isKindEleven(unit))
									&& ((!PlayerPhysics.isKindTwelve(unit)) || (unit.phase == 10000))) {
								performAttack(unit);
							} else {
								applyAreaAttack(j, unit.position, unit.shiftOffset,
										GameView.enemyGroupSlots[unit.level][posFrame][1]);
							}
							for (int i = 0; i < 2; i++) {
								if (unit.counters[i] == 11) {
									applyAreaAttack(j, unit.position + unit.shiftOffset + 100.0F, unit.shiftOffset, -100);
								}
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
				if (posFrame > 0) {
					playUnitSound(unit);
				}
			}
		}
	}

	/**
	 * Runs a general's skill. At each attack frame (peekStepIndex 0 or more) an area hit is placed
	 * from attackFrames: [2] is the offset, [3] the width and [1] the skill id, mirrored for
	 * inverted units so it lies in front. Example: a player at 400 with offset 50 and width 200
	 * hits 450 to 650. When the animation ends the unit waits in state 0, and stun or freeze
	 * pauses the cast.
	 */
	public void updateSkillCast(int j) {
		PlayerState unit = this.units[j];
		if ((unit.stunTimer <= 0) && (unit.statusTimers[0] <= 0)) {
			int frameIndex = PlayerPhysics.peekStepIndex(unit);
			if (frameIndex >= 0) {
				float areaSize = GameView.attackFrames[unit.chart][unit.level][frameIndex][3];
				applyAreaAttack(j,
						unit.inverted ? unit.position - GameView.attackFrames[unit.chart][unit.level][frameIndex][2]
								: unit.position + GameView.attackFrames[unit.chart][unit.level][frameIndex][2]
										+ areaSize,
						areaSize, GameView.attackFrames[unit.chart][unit.level][frameIndex][1]);
			}
			unit.spawnDelay++;
			if (PlayerPhysics.advancePath(unit, 1.0F)) {
				if (frameIndex < 0) {
					int nextIndex = PlayerPhysics.peekStepIndex(unit);
					if (nextIndex >= 0) {
						float areaSize = GameView.attackFrames[unit.chart][unit.level][nextIndex][3];
						applyAreaAttack(j,
								unit.inverted
										? unit.position - GameView.attackFrames[unit.chart][unit.level][nextIndex][2]
										: unit.position + GameView.attackFrames[unit.chart][unit.level][nextIndex][2]
												+ areaSize,
								areaSize, GameView.attackFrames[unit.chart][unit.level][nextIndex][1]);
					}
				}
				setUnitState(unit, 0, unit.chartIndex);
			}
		}
	}

	/**
	 * Handles state 8 for kind-zero units: they fall with gravity 0.8, and on landing faster than
	 * 20 they bounce again with value offsetY times 4, otherwise they settle into state 0.
	 * Example: landing at 25 gives 100, which setUnitState turns into an offsetY of -10.
	 */
	public void updateRevive(int j) {
		PlayerState unit = this.units[j];
		if (PlayerPhysics.isKindZero(unit)) {
			unit.velocity += unit.offsetY;
			unit.offsetY += .8f;
			PlayerPhysics.updateVelocity(unit, false);
			if (unit.velocity >= 0.0f) {
				unit.velocity = 0.0f;
				if (unit.offsetY > 20.0f) {
					float temp = unit.offsetY;
					unit.offsetY = 0.0f;
					setUnitState(unit, 8, (int) (temp * 4.0f));
				} else {
					unit.offsetY = 0.0f;
					setUnitState(unit, 0, 0);
				}
			}
		}
	}

	/**
	 * State-4 drop: offsetY grows 1.5 times a frame (5, 7.5, 11.25) until the unit reaches the
	 * ground, then power counts the drop effect's frames. The first grounded frame (power 0)
	 * shakes the screen, plays the armor sound and pushes opponents with force 20 across
	 * enemyBaseX. When the effect finishes the unit waits in state 0.
	 */
	public void updateFalling(int j) {
		PlayerState unit = units[j];
		unit.velocity += unit.offsetY;
		unit.offsetY *= 1.5f;
		if (unit.velocity >= 0.0f) {
			unit.velocity = 0.0f;
			unit.offsetY = 0.0f;
			/// Landing shakes the screen and pushes nearby enemies away.
			if (unit.power == 0) {
				StageBattle.shakeAmount = 80.0F;
				Sound.PlayEffSnd(unit.armor);
				pushOpponents(unit.inverted, unit.position, 20.0F, j, 0.0F, enemyBaseX, 0);
			}
			if (++unit.power >= unitDropEffect.animationCount) {
				setUnitState(unit, 0, 0);
				// On comboCount 7 each finished drop of either side is counted, and reaching 3 on
				// an inverted unit's drop calls onTapUnit(7, 15, 0).
				if (game.heroData.comboCount == 7) {
					counter++;
					if ((unit.inverted) && (counter == 3))
						GameScene.activity.onTapUnit(7, 15, 0);
				}
			}
		}
	}
}
