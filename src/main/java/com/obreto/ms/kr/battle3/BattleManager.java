/*
 * Runs a raid fight around one stage monster at posX: hits on it drain the shared
 * BattleScene.maxHp and are credited to the local guild member, while a fixed pool of up to 80
 * units on two sides fights. Each frame updateAll advances the monster's state machine, whose
 * attack animations fire hits on set frames, then runs every unit's timers and the handler for its
 * state. Units with inverted false target the monster (index 10000) or inverted units, and the
 * monster's attacks reach only inverted-false units. spawnUnit fills the pool, removeUnit compacts
 * it and remaps stored indices, and loadResources must run before the draw passes, with
 * releaseSheetAll freeing what it loaded.
 */
package com.obreto.ms.kr.battle3;

import com.landetix.nativeengine.NativeUtils;
import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.BattleScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.StageBattle;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.kr.battle.MissionText;
import com.obreto.ms.kr.battle.PlayerPhysics;
import com.obreto.ms.kr.battle.PlayerState;
import com.obreto.ms.kr.battle.StageConstants;
import com.obreto.ms.kr.battle.StatCalculator;
import com.obreto.ms.kr.battle.UnitManager;
import com.obreto.ms.kr.battle.UnitStats;
import com.obreto.ms.kr.ui.Layout;
import com.obreto.ms.kr.ui.GuildMember;

/**
 * Holds the monster's animation state plus the unit pool for one BattleScene. Its single
 * AttackParams object is shared by every monster hit, so each hit resets it before filling it.
 */
public class BattleManager {
	/**
	 * Shared UnitManager from the map scene; this class fills its sprite and frame-set arrays in
	 * loadResources, clears them in releaseSheetAll, and routes unit state changes and rendering
	 * through it.
	 */
	UnitManager effects;
	/**
	 * Current frame of the monster's animation. setState sets it to the start of the state's range
	 * in STAGE_RANGES, updateStage steps it once per frame, and fireSkill keys its hits on exact
	 * values of it.
	 */
	int frameIndex;
	/**
	 * Monster state: 0 idle, 1 advancing left, 2 defeated (becoming 10 when that animation ends),
	 * and 4 to 8 attack animations handled by fireSkill(state - 4).
	 */
	public int state;
	float startX;
	/**
	 * Last frame of the current state's range; updateStage clamps frameIndex here and then picks
	 * the next state.
	 */
	int frameCount;
	/**
	 * Idle animation loops left before the monster starts advancing; refilled from COOLDOWN_FRAMES
	 * after each attack.
	 */
	int countdown;
	/**
	 * Frames left before each of the four special skills may be chosen again, counted down once
	 * per updateStage.
	 */
	public int[] cooldowns;
	/**
	 * Unit index found by the last probing findTarget call, or -1; removeUnit shifts or clears it
	 * so it keeps pointing at the same unit.
	 */
	int targetIndex;
	/**
	 * Count of units spawned with isAlly (inverted true); spawnUnit raises it and removeUnit
	 * lowers it.
	 */
	public int allyCount;
	Sprite sprite;
	BattleScene game;
	/**
	 * Per general index: 0 not in any slot, 1 lower model only, 2 upper model only, 3 both. Filled
	 * in loadResources and copied into a boss's armor at spawn.
	 */
	public int[] generalLevels;
	TextRenderer renderer;
	/**
	 * Grows by 5 each stage frame and by every point of damage the monster takes;
	 * triggerGeneralSkill unlocks a skill once this passes that skill's UNIT_STATS threshold.
	 */
	float elapsedTime;
	/**
	 * Countdown for the drop effect drawn over the monster; when it passes 25 it deals the
	 * skillIds[2] damage.
	 */
	public int skillTimer;
	/**
	 * Monster x. State 1 moves it left, pushForce moves it right up to 1100, and every range check
	 * against the monster first subtracts the row's StaticTables.RANGES value.
	 */
	public float posX;
	public int unitCount;
	public int enemyCount;
	AttackParams attackParams;
	/**
	 * Base power of monster attacks; fireSkill multiplies it per hit, for example by 0.25 for each
	 * tick of a multi-hit skill.
	 */
	public float powerScale;
	/**
	 * Rightward push on the monster, already scaled by SCALE_FACTORS; updateStage spends it,
	 * losing 0.15 each frame.
	 */
	public float pushForce;
	/**
	 * Fixed pool of 80 reused objects. Only the first unitCount are live, and removal copies later
	 * entries down instead of reallocating.
	 */
	public PlayerState[] units;
	/**
	 * True for each general index found in the slot lineup; only those get model sprites.
	 */
	public boolean[] generalUnlocked;
	/**
	 * Scratch output for shopPanel.computeStats during spawnUnit; its 11 entries are read by
	 * position right after that call.
	 */
	private float[] skillValues;

	/**
	 * Frees every sheet and frame set that loadResources created and nulls the references,
	 * including the arrays themselves, so loadResources must run again before any drawing. General
	 * models are checked for null first because generals that are not unlocked get no Sprite at
	 * all.
	 */
	public void releaseSheetAll() {
		int i = 0;
		SpriteLoader.releaseSheet(sprite);
		sprite = null;
		SpriteLoader.releaseSheet(effects.resurrectEffect);
		effects.resurrectEffect = null;
		SpriteLoader.releaseSheet(effects.unitDropEffect);
		effects.unitDropEffect = null;
		SpriteLoader.releaseSheet(effects.passiveEffect);
		effects.passiveEffect = null;
		SpriteLoader.releaseSheet(effects.passiveEffect);
		effects.passiveEffect = null;
		for (int j = 0; j < effects.catTypeCount; j++) {
			SpriteLoader.releaseSheet(effects.catModels[j]);
			effects.catModels[j] = null;
			SpriteLoader.releaseFrameSet(effects.catAnims[j]);
			effects.catAnims[j] = null;
		}
		effects.catModels = null;
		effects.catAnims = null;
		for (int j = 0; j < GameView.enemyStageCount; j++) {
			SpriteLoader.releaseSheet(effects.enemyModels[j]);
			effects.enemyModels[j] = null;
			SpriteLoader.releaseFrameSet(effects.enemyAnims[j]);
			effects.enemyAnims[j] = null;
		}
		effects.enemyAnims = null;
		effects.enemyModels = null;
		for (; i < GameView.stageCount; i++) {
			if (effects.generalLowerModels[i] != null) {
				SpriteLoader.releaseSheet(effects.generalLowerModels[i]);
			}
			effects.generalLowerModels[i] = null;
			if (effects.generalUpperModels[i] != null) {
				SpriteLoader.releaseSheet(effects.generalUpperModels[i]);
			}
			effects.generalUpperModels[i] = null;
		}
		effects.generalLowerModels = null;
		effects.generalUpperModels = null;
	}

	/**
	 * Finds the first unit already in the pool on the same side as unit that holds skill 13 (when
	 * unit is not a boss) or 27 (when it is), so a new spawn can inherit that skill's status. A
	 * skill-13 holder with kindCode above 0 yields -1 instead of its index. spawnUnit calls this
	 * before counting the new unit, so the new unit never matches itself.
	 */
	public int findCounterUnit(PlayerState unit) {
		for (int i = 0; i < unitCount; i++) {
			PlayerState other = units[i];
			for (int slot = 0; slot < 2; slot++) {
				// Units on the other side are skipped; the empty branch only lets the else-if
				// chain fall through.
				if (unit.inverted != other.inverted) {
				} else if (!unit.isBoss && other.counters[slot] == 13) {
					if (other.kindCode > 0) {
						i = -1;
					}
					return i;
				} else if (unit.isBoss && other.counters[slot] == 27) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Allocates the 80-unit pool once, so spawnUnit only overwrites fields and never allocates.
	 * The general arrays are sized from GameView.stageCount, which must already be set.
	 */
	public BattleManager(final BattleScene battleScene) {
		super();
		game = battleScene;
		renderer = battleScene.graphics;
		effects = game.game.mapScene.unitManager;
		attackParams = new AttackParams();
		cooldowns = new int[4];
		units = new PlayerState[80];
		for (int i = 0; i < 80; i++) {
			units[i] = new PlayerState();
		}
		generalLevels = new int[GameView.stageCount];
		generalUnlocked = new boolean[GameView.stageCount];
		skillValues = new float[11];
	}

	/**
	 * Pushes every inverted-false unit within 600 of the monster by an amount that falls linearly
	 * with distance, and clears its target (phase -1). Example: at distance 150 with delta 8,
	 * drift = 450 * 8 / 600 = 6.
	 */
	private void knockbackEnemies(final float delta) {
		for (int i = 0; i < unitCount; i++) {
			if (!units[i].inverted) {
				final float dist = 600.0F - Math.abs(posX - units[i].position);
				if (dist > 0.0F) {
					PlayerPhysics.applyDrift(units[i], dist * delta
							/ 600.0F);
					units[i].phase = -1;
				}
			}
		}
	}

	/**
	 * Resolves a hit zone spanning hitX - reach to hitX for the unit at attackerIndex. The monster
	 * is hit when its front (posX minus the row's RANGES value) lies in the zone, and each
	 * opposite-side unit when it is near the ground and inside it; types 13 to 15 reach every
	 * opposite-side unit wherever it is. Type -100 is the splash after a skill-11 melee strike and
	 * skips the unit's own current target, which performUnitAttack has already hit.
	 */
	private void triggerAttack(final int attackerIndex, final float hitX,
			final float hitW, final int attackType) {
		final PlayerState attacker = units[attackerIndex];
		float reach = hitW;
		for (int slot = 0; slot < 2; slot++) {
			// For skill 11 the splash reaches 100 further and deals counters2 percent of
			// baseValue, e.g. counters2 40 sets timeScale to 0.4. timeScale is overwritten, so
			// later hits by this unit keep that value.
			if (attackType == -100 && attacker.counters[slot] == 11) {
				reach = hitW + 100.0f;
				attacker.timeScale = attacker.counters2[slot] / 100.0f;
			}
		}
		if (this.posX - StaticTables.RANGES[BattleScene.stageRow] >= hitX
				- reach
				&& this.posX
						- StaticTables.RANGES[BattleScene.stageRow] <= hitX) {
			final float baseValue = attacker.baseValue;
			this.dealDamage(attacker.timeScale * baseValue,
					0.1f, -1.0f, -1.0f, true, false);
		}
		for (int i = 0; i < unitCount; i++) {
			if ((attackType != -100 || attacker.phase != i) && i != attackerIndex) {
				final PlayerState other = units[i];
				// velocity acts as height here: 0 is the ground and negative values are above it,
				// so units higher than 300 are out of reach.
				if (other.inverted != attacker.inverted
						&& (other.velocity > -300.0f
								&& other.position <= hitX
								&& other.position >= hitX - reach
								|| attackType == 13 || attackType == 14 || attackType == 15)) {
					this.applySkillEffect(attacker, other, attacker.baseValue
							* attacker.timeScale, attackType);
				}
			}
		}
	}

	/**
	 * Calls startAction with statusType, action 58 (or 0 for any statusType other than 0) and
	 * power on every other unit of the source's side that has no pending action and kindCode at or
	 * below 0. Skill 27 aims only at bosses, any other skillType only at non-bosses.
	 */
	private void applyStatus(final int sourceIndex, final int statusType,
			final float power, final int skillType) {
		final PlayerState source = units[sourceIndex];
		boolean targetInverted = source.inverted;
		final boolean targetBoss = skillType == 27;
		int statusToApply;
		switch (statusType) {
		case 0: {
			targetInverted = source.inverted;
			statusToApply = 58;
			break;
		}
		default: {
			statusToApply = 0;
			break;
		}
		}
		for (int i = 0; i < unitCount; i++) {
			if (i != sourceIndex && targetInverted == units[i].inverted
					&& units[i].pendingAction == -1
					&& units[i].isBoss == targetBoss && units[i].kindCode <= 0) {
				PlayerPhysics.startAction(units[i], statusType, statusToApply,
						power);
			}
		}
	}

	/**
	 * Places a hit effect on the target's facing side, three quarters of its hitFrame out, with
	 * random jitter: up to 30 across and 50 up for bosses, 15 and 30 for others. Example: a
	 * non-inverted target at 400 with hitFrame 80 gets x from 460 to 474. isAoE lifts it 40
	 * higher; callers pass a boss flag there.
	 */
	private void showDamageText(final PlayerState target,
			final boolean isCritical, final boolean isAoE,
			final boolean isHeal) {
		float dmgX;
		float dmgY;
		if (target.isBoss) {
			dmgX = (float) (target.inverted ? (target.position
					- target.hitFrame * 3 / 4 - MiscUtils.randomBelow(30))
					: (target.position + target.hitFrame * 3 / 4 + MiscUtils
							.randomBelow(30)));
			dmgY = target.velocity - 20.0f - MiscUtils.randomBelow(50);
		} else {
			dmgX = (float) (target.inverted ? (target.position
					- target.hitFrame * 3 / 4 - MiscUtils.randomBelow(15))
					: (target.position + target.hitFrame * 3 / 4 + MiscUtils
							.randomBelow(15)));
			dmgY = target.velocity - 20.0f - MiscUtils.randomBelow(30);
		}
		if (isAoE) {
			dmgY -= 40.0f;
		}
		if (isHeal) {
			// StageConstants.screenWidth serves as the ground line for every y in this class, so
			// effect y values are that baseline plus a height that is usually negative.
			game.game.mapScene.battleScene.addEffect(3, dmgX, StageConstants.screenWidth+dmgY, 2.0f, 0);
		} else {
			// A critical hit adds effect 5 on top of the regular hit effect 3.
			if (isCritical) {
				game.game.mapScene.battleScene.addEffect(5, dmgX, StageConstants.screenWidth+dmgY, 0.0f, 0);
			}
			if (target.isBoss) {
				game.game.mapScene.battleScene.addEffect(3, dmgX, StageConstants.screenWidth+dmgY, 1.0f, 0);
			} else {
				game.game.mapScene.battleScene.addEffect(3, dmgX, StageConstants.screenWidth+dmgY, 0.0f, 0);
			}
		}
	}

	/**
	 * Hits each living inverted-false unit whose x lies from posX - rangeW to posX and whose
	 * height value lies between 0 and rangeH, so units lifted above ground (negative velocity) are
	 * left out.
	 */
	private void attackInRange(final AttackParams params, final float rangeW,
			final float rangeH) {
		for (int i = 0; i < unitCount; i++) {
			if (!units[i].inverted && units[i].state != 3
					&& units[i].position <= posX
					&& units[i].position >= posX - rangeW
					&& units[i].velocity >= 0.0f
					&& units[i].velocity <= 0.0f + rangeH) {
				this.applyAttack(params, units[i]);
			}
		}
	}

	/**
	 * Applies one monster hit to a unit: push, optional queued action and status, damage, then
	 * stun. A unit in state 3 or 4 is left alone, and so is every unit while
	 * game.effects.countdowns[1] is running.
	 */
	private void applyAttack(final AttackParams params, final PlayerState target) {
		if (target.state == 3 || target.state == 4
				|| game.effects.countdowns[1] > 0) {
			return;
		}

		// Instant hits add to the unit's own pushForce, capped at 30; other hits drift it by
		// knockback plus up to 19.9 percent more, so knockback 10 gives 10 to 11.99.
		if (params.instant) {
			target.pushForce += params.knockback;
			if (target.pushForce > 30.0f) {
				target.pushForce = 30.0f;
			}
		} else {
			PlayerPhysics.applyDrift(target, params.knockback + params.knockback
					* MiscUtils.randomBelow(200) / 1000.0f);
		}
		if (params.chain > 0) {
			PlayerPhysics.queueAction(target, params.chain, MiscUtils
					.randomBelow(100));
		}
		if (params.lifeSteal > 0) {
			PlayerPhysics.addStatus(target, params.lifeSteal, MiscUtils
					.randomBelow(100));
		}
		float power = params.power;
		// heal adds a percentage of the target's maximum (rangeValues[1]) to the power: power 100,
		// heal 5 and a maximum of 2000 give 200.
		if (params.heal > 0) {
			power += target.rangeValues[1] * params.heal / 100.0f;
		}
		if (power > 0.0f) {
			final float appliedDmg = PlayerPhysics.applyScaling(-1, 0.0f,
					power);
			this.showDamageText(target, false, target.isBoss, true);
			if (target.airTimer <= 0
					&& game.effects.countdowns[1] <= 0
					&& GameView.saveData.runeValues[6] == 0) {
				game.game.mapScene.battleScene.addBubble(7, target.coords[0], target.coords[1] - 40, (int) appliedDmg);
			}
			// deathState 3 sends a unit killed by this hit straight into the removal countdown
			// that tickDeath runs.
			this.applyDamage(target, appliedDmg, 3);
		}
		if (params.stun > 0.0f) {
			// A unit falling or at rest (offsetY at or above 0) gets state 8 for stun plus up to
			// 19 percent frames, so stun 200 gives 200 to 238; a unit still rising is instead sent
			// up further by a tenth of that amount.
			if (target.offsetY >= 0.0f) {
				target.offsetY = 0.0f;
				target.state = 0;
				effects.setUnitState(target, 8, (int) (params.stun + params.stun
						* MiscUtils.randomBelow(20) / 100.0f));
			} else {
				target.state = 0;
				final PlayerState playerState = target;
				playerState.offsetY -= (params.stun + params.stun
						* MiscUtils.randomBelow(20) / 100.0f) / 10.0f;
			}
		}
	}

	/**
	 * Subtracts damage from current life (rangeValues[0]) and returns true only when this hit
	 * kills. Units with airTimer above 0 or already in state 3 take nothing, and inverted-false
	 * units take nothing while countdowns[1] runs.
	 */
	private boolean applyDamage(final PlayerState target,
			final float incomingDamage, final int deathState) {
		if (target.airTimer > 0 || target.state == 3) {
			return false;
		}
		if (!target.inverted && game.effects.countdowns[1] > 0) {
			return false;
		}
		final PlayerState playerState = target;
		playerState.rangeValues[0] -= incomingDamage;
		target.recoilTimer = StageConstants.startLives;
		float samples = incomingDamage;
		// Skill 17 fires once per unit (limits goes from 0 to 1): when a hit drops life below 1,
		// the unit's skill countdown is refilled and slowTimer set to counters2, and life is held
		// at 1 until updateUnit kills the unit when slowTimer runs out. Skill 26 hands the
		// absorbed amount, capped at the life left after the hit and 0 while slowTimer runs, to
		// shareSkillBuff.
		for (int slot = 0; slot < 2; slot++) {
			if (target.counters[slot] == 17 && target.limits[slot] == 0
					&& target.rangeValues[0] < 1.0f) {
				target.limits[slot] = 1;
				target.fractions[0] = target.fractions[1];
				target.slowTimer = target.counters2[slot];
			}
			if (target.counters[slot] == 26) {
				if (target.slowTimer > 0) {
					samples = 0;
				} else if (target.rangeValues[0] < samples) {
					samples = target.rangeValues[0];
				}
				effects.shareSkillBuff(target, samples, unitCount, units, slot);
			}
		}
		// Runs after the slot checks, so a skill-17 unit saved by this very hit is already held at
		// 1.
		if (target.slowTimer > 0) {
			target.rangeValues[0] = 1.0f;
		}
		if (target.rangeValues[0] <= 0.0f) {
			effects.setUnitState(target, deathState, 100);
			return true;
		}
		return false;
	}

	/**
	 * Same damage path as applyDamage, but a unit in state 6 is also left untouched; unit strikes,
	 * skill hits and timed strikes go through this one.
	 */
	private boolean applyDamageFrom(final PlayerState target,
			final float incomingDamage, final int deathState,
			final int sourceId) {
		if (target.airTimer > 0 || target.state == 3 || target.state == 6) {
			return false;
		}
		if (!target.inverted && game.effects.countdowns[1] > 0) {
			return false;
		}
		final PlayerState playerState = target;
		playerState.rangeValues[0] -= incomingDamage;
		target.recoilTimer = StageConstants.startLives;
		float samples = incomingDamage;
		for (int slot = 0; slot < 2; slot++) {
			if (target.counters[slot] == 17 && target.limits[slot] == 0
					&& target.rangeValues[0] < 1.0f) {
				target.limits[slot] = 1;
				target.fractions[0] = target.fractions[1];
				target.slowTimer = target.counters2[slot];
			}
			if (target.counters[slot] == 26) {
				if (target.slowTimer > 0) {
					samples = 0;
				} else if (target.rangeValues[0] < samples) {
					samples = target.rangeValues[0];
				}
				effects.shareSkillBuff(target, samples, unitCount, units, slot);
			}
		}
		if (target.slowTimer > 0) {
			target.rangeValues[0] = 1.0f;
		}
		if (target.rangeValues[0] <= 0.0f) {
			effects.setUnitState(target, deathState, 100);
			return true;
		}
		return false;
	}

	/**
	 * With applyDamage false it only probes: it stores the first qualifying unit in targetIndex
	 * and returns true. With applyDamage true it hits every unit in range when hitsAll is set,
	 * otherwise only the nearest, and returns false. Qualifying units are inverted-false, not in
	 * state 3, no higher than 50 above ground, and closer than params.range to posX.
	 */
	private boolean findTarget(final AttackParams params,
			final boolean applyDamage) {
		int closestIndex = -1;
		float closestDist = 9999.0f;
		// Cleared first so a probe that finds nothing leaves no old index behind.
		this.targetIndex = -1;
		for (int i = 0; i < unitCount; i++) {
			if (units[i].inverted || units[i].state == 3
					|| units[i].velocity < -50.0f) {
				continue;
			}
			final float dist = Math.abs(this.posX - units[i].position);
			if (dist < params.range) {
				if (!applyDamage) {
					// Only probing for a target in range.
					this.targetIndex = i;
					return true;
				}
				if (params.hitsAll) {
					this.applyAttack(params, units[i]);
				} else if (dist < closestDist) {
					closestDist = dist;
					closestIndex = i;
				}
			}
		}
		if (applyDamage && closestIndex >= 0) {
			this.applyAttack(params, units[closestIndex]);
		}
		return false;
	}

	/**
	 * Picks the unit on side secondPass with the highest life percentage among non-bosses of kind
	 * zero whose decay is at most 1, which skips units an earlier boost left above 1; ties go to
	 * the later one half the time. Its current and maximum life and baseValue are scaled by
	 * damageMultiplier percent and it is locked to grow. Example: multiplier 150 turns 800/1000
	 * life into 1200/1500, and progress 1.6 is capped at 1.4.
	 */
	private boolean boostStrongestUnit(final boolean secondPass,
			final int damageMultiplier) {
		int bestIndex = -1;
		float bestRatio = 0.0f;
		boolean found = false;
		for (int i = 0; i < unitCount; i++) {
			final PlayerState checkUnit = units[i];
			if (checkUnit.inverted == secondPass && !checkUnit.isBoss
					&& checkUnit.decay <= 1.0f
					&& PlayerPhysics.isKindZero(checkUnit)) {
				final float hpRatio = checkUnit.rangeValues[0] * 100.0f
						/ checkUnit.rangeValues[1];
				if (hpRatio > bestRatio
						|| (hpRatio == bestRatio && MiscUtils
								.randomBelow(100) < 50)) {
					bestRatio = hpRatio;
					bestIndex = i;
				}
			}
		}
		if (bestIndex >= 0) {
			final PlayerState buffTarget = units[bestIndex];
			buffTarget.rangeValues[0] = buffTarget.rangeValues[0]
					* damageMultiplier / 100.0f;
			buffTarget.rangeValues[1] = buffTarget.rangeValues[1]
					* damageMultiplier / 100.0f;
			buffTarget.baseValue = buffTarget.baseValue * damageMultiplier
					/ 100.0f;
			buffTarget.progress = damageMultiplier / 100.0f + 0.1f;
			buffTarget.locked = true;
			if (buffTarget.progress >= 1.4f) {
				buffTarget.progress = 1.4f;
			}
			found = true;
		}
		return found;
	}

	/**
	 * Knockback wave from centerX. The monster is pushed by (1000 - distance) * moveDistance / 700
	 * when closer than radius minus its RANGES value, and each living unit whose inverted flag
	 * differs from onlyEnemies, except skipIndex, drifts by (1000 - distance) * moveDistance /
	 * 1000, distance being measured to position + hitFrame. Example: a unit 200 away with
	 * moveDistance 20 drifts 16.
	 */
	public void applyAreaEffect(final boolean onlyEnemies,
			final float centerX, final float moveDistance, final int skipIndex,
			final float unused1, final float radius, final int unused3) {
		final float range = Math.abs(centerX - this.posX);
		if (range < radius
				- StaticTables.RANGES[BattleScene.stageRow]) {
			this.setPushForce((1000.0f - range) * moveDistance / 700.0f);
		}
		for (int i = 0; i < unitCount; i++) {
			if (i != skipIndex) {
				final PlayerState unit = units[i];
				if (unit.inverted != onlyEnemies && unit.state != 3) {
					final float dist = Math.abs(centerX - unit.position
							- unit.hitFrame);
					if (dist < radius) {
						PlayerPhysics.applyDrift(unit, (1000.0f - dist)
								* moveDistance / 1000.0f);
					}
				}
			}
		}
	}

	/**
	 * Applies a skill hit from one unit to another. Damage comes from applyScaling on the source's
	 * pending action, gains the skillIds[0] percentage for inverted-false sources while
	 * countdowns[0] runs, and is floored at 1. effectId adds an effect: 3 and 4 queue an action or
	 * status, 6 to 9 drift by growing amounts (9 also stuns), 10 to 12 stun for random spans, 13
	 * to 15 only shake the screen, and any other id drifts the target and pushes the monster by
	 * the source's gravity.
	 */
	public void applySkillEffect(PlayerState attacker,
			final PlayerState target, final float baseDamage,
			final int effectId) {
		float damage = PlayerPhysics.applyScaling(attacker.pendingAction,
				attacker.actionValue, baseDamage);
		final float knockback = attacker.gravity;
		// Example: damage 200 with a table percentage of 30 becomes 260.
		if (!attacker.inverted && game.effects.countdowns[0] > 0
				&& game.skillIds[0] > 0) {
			damage += StaticTables.LEVEL_STATS[game.skillIds[0] - 1][0]
					* damage / 100.0f;
		}
		if (damage < 1.0f) {
			damage = 1.0f;
		}
		switch (effectId) {
		case 3: {
			PlayerPhysics.queueAction(target, 120, MiscUtils
					.randomBelow(10000));
			break;
		}
		case 4: {
			PlayerPhysics.addStatus(target, 120, MiscUtils
					.randomBelow(10000));
			break;
		}
		case 6: {
			PlayerPhysics.applyDrift(target,
					2.0f + MiscUtils.randomBelow(5) * 0.1f);
			break;
		}
		case 7: {
			PlayerPhysics.applyDrift(target,
					7.0f + MiscUtils.randomBelow(5) * 0.1f);
			break;
		}
		case 8: {
			PlayerPhysics.applyDrift(target,
					12.0f + MiscUtils.randomBelow(5) * 0.1f);
			break;
		}
		case 9: {
			PlayerPhysics.applyDrift(target,
					20.0f + MiscUtils.randomBelow(5) * 0.1f);
			effects.setUnitState(target, 8, MiscUtils.randomBelow(50) + 150);
			break;
		}
		case 10: {
			effects.setUnitState(target, 8, MiscUtils.randomBelow(20) + 90);
			break;
		}
		case 11: {
			effects.setUnitState(target, 8, MiscUtils.randomBelow(40) + 120);
			break;
		}
		case 12: {
			effects.setUnitState(target, 8, MiscUtils.randomBelow(50) + 150);
			break;
		}
		case 13: {
			game.shakeAmount = 60.0f;
			break;
		}
		case 14: {
			game.shakeAmount = 120.0f;
			break;
		}
		case 15: {
			game.shakeAmount = 180.0f;
			break;
		}
		default: {
			PlayerPhysics.applyDrift(target, knockback);
			this.setPushForce(knockback);
			break;
		}
		}
		// Shake-only effects end here; every other id shows a hit and deals damage, and boss
		// sources add a number bubble only while runeValues[6] is 0.
		if (effectId != 13 && effectId != 14 && effectId != 15) {
			this.showDamageText(target, false, attacker.isBoss, false);
			this.applyDamageFrom(target, damage, 3, attacker.defense);
			if (target.airTimer <= 0 && attacker.isBoss
					&& GameView.saveData.runeValues[6] == 0) {
				game.game.mapScene.battleScene.addBubble(6, target.coords[0], target.coords[1] - 40, (int) damage);
			}
		}
	}

	/**
	 * The only path that wounds the monster. Damage is clamped to the remaining BattleScene.maxHp,
	 * added to the session total and elapsedTime, and credited to the local player's guild member
	 * entry before the raid ranking is resorted. A negative x places the effect at the monster's
	 * front with a random height. Once maxHp reaches 0 the monster enters state 2, the session
	 * total becomes GameView.myGuild.raidHpLeft and a row sound plays; while in state 2 or 10
	 * nothing happens.
	 */
	public void dealDamage(float damage, final float power,
			float x, float y, final boolean isBossAttack, final boolean unused) {
		if (this.state == 2 || this.state == 10) {
			return;
		}
		if (x < 0.0f) {
			x = this.posX
					- StaticTables.RANGES[BattleScene.stageRow];
			y = (float) (StageConstants.screenWidth - 10 - MiscUtils.randomBelow(100));
		} else {
			y = StageConstants.screenWidth+y;
		}
		game.game.mapScene.battleScene.addEffect(3, x, y, 0.0f, 0);
		PlayerPhysics.applyScaling(-1, 0.0f, damage);
		// The score is mirrored in encoded form; a mismatch means it was tampered with.
		if (game.encodedSeed != NativeUtils.Net_Encode((int) game.sessionSeed)) {
			GameView.setPendingScene(10000);
			BattleScene.finished = true;
		}
		// Example: a 500 hit on 300 remaining counts as 300, so the guild credit never exceeds
		// what was left.
		if (damage > BattleScene.maxHp) {
			damage = BattleScene.maxHp;
		}
		if (damage > 0.0f) {
			game.sessionSeed += damage;
			// Damage taken also speeds up skill unlocks, since triggerGeneralSkill compares
			// elapsedTime with each skill's threshold.
			elapsedTime += damage;
			BattleScene.maxHp -= damage;
			game.encodedSeed = NativeUtils.Net_Encode((int) game.sessionSeed);
		}
		if (BattleScene.maxHp <= 0.0f) {
			this.setState(2);
			game.sessionSeed = GameView.myGuild.raidHpLeft;
			game.encodedSeed = NativeUtils.Net_Encode((int) game.sessionSeed);
			BattleScene.maxHp = 0.0f;
			switch (BattleScene.stageRow) {
			case 0: {
				Sound.PlayEffSnd(16);
				break;
			}
			case 1: {
				Sound.PlayEffSnd(22);
				break;
			}
			case 2: {
				Sound.PlayEffSnd(28);
				break;
			}
			}
		}
		for (int i = 0; i < GameView.myGuild.members.size(); ++i) {
			if (GameView.myGuild.members.get(i).id == GameView.saveData.userId) {
				final GuildMember memberInfo = GameView.myGuild.members
						.get(i);
				memberInfo.damage = (int) (memberInfo.damage + damage);
				// Setting i to the size ends the search after the first match.
				i = GameView.myGuild.members.size();
			}
		}
		GameView.sceneManager.rankPanel.rankRaidMembers();
		if (isBossAttack) {
			if (unused) {
				game.game.mapScene.battleScene.addBubble(0, x, y - 40.0f, (int) damage);
			} else {
				game.game.mapScene.battleScene.addBubble(0, x, y - 40.0f, (int) damage);
			}
		}
	}

	/**
	 * Tests a point against the monster's current frame at posX by asking the renderer's clipped
	 * draw; the result is whatever that call returns.
	 */
	public boolean hitTest(final float x, final float y, final int tx,
			final int ty) {
		return renderer.drawSpriteClipped(sprite, (int) posX, 0, (int) x + tx, (int) y + ty, frameIndex, false, 1.0f);
	}

	/**
	 * Prepares a new fight: empties the pool without touching the PlayerState objects, puts the
	 * monster at designWidth minus its row's RANGES value, refills the idle countdown, and clears
	 * skill cooldowns and the unlock clock. The two StatCalculator rates are global and are set
	 * back here too.
	 */
	public void reset() {
		this.unitCount = 0;
		StatCalculator.primaryRate = 150;
		StatCalculator.secondaryRate = 200;
		this.startX = this.posX = StageBattle.designWidth
				- StaticTables.RANGES[BattleScene.stageRow];
		this.countdown = StaticTables.COOLDOWN_FRAMES[BattleScene.stageRow];
		MiscUtils.fillInts(cooldowns, 0);
		this.enemyCount = 0;
		this.allyCount = 0;
		this.skillTimer = 0;
		this.elapsedTime = 0.0f;
		this.state = 0;
		MissionText.clearLog();
	}

	/**
	 * Fills the next pool slot from unit data, doing nothing once 80 are live. For bosses
	 * unitIndex packs level * 1000 + chart, so 3012 gives chart 12 and level 3. slot 100 marks a
	 * special unit read from GameView.cats with ammo -1; other slots become ammo and, for non-ally
	 * bosses, pick saved gear. customHp, when not negative, replaces data.defense. unitCount is
	 * raised only at the end, so the lookups in between never see the new unit.
	 */
	public void spawnUnit(int unitIndex, final boolean isAlly,
			final boolean isBoss, int type, int slot, final int customHp) {
		if (unitCount >= 80) {
			return;
		}
		final PlayerState unit = units[unitCount];
		boolean useEnemyData = false;
		// Non-boss allies may come from enemy tables: isWithinRange picks the group table, and
		// chart and level are normalised before the lookup.
		if (isAlly) {
			if (isBoss) {
				unit.chart = unitIndex % 1000;
				unit.level = unitIndex / 1000;
			} else {
				unit.chart = unitIndex;
				useEnemyData = StatCalculator.isWithinRange(unit.chart);
				unit.chart = StatCalculator.normalizeIndex(
						unit.chart, isBoss);
				unit.level = StatCalculator.normalizeLevel(useEnemyData,
						unit.chart, type, isBoss);
			}
			allyCount++;
		} else if (isBoss) {
			unit.chart = unitIndex % 1000;
			unit.level = unitIndex / 1000;
		} else {
			unit.chart = unitIndex;
			unit.level = StatCalculator.encodeIndex(unitIndex, type);
		}

		// The special path overwrites the chart and level chosen above.
		if (slot == 100) {
			unit.isSpecial = true;
			unit.ammo = -1;
			unit.chart = unitIndex;
			unit.level = StatCalculator.encodeIndex(unitIndex, type);
		} else {
			unit.isSpecial = false;
			unit.ammo = slot;
		}

		unit.variant = type;
		unit.inverted = isAlly;
		unit.isBoss = isBoss;
		unit.decay = 1.0f;
		unit.flying = false;

		// Chooses the data table; units read from cats, enemyUnits and soldiers are marked flying.
		UnitData data;
		if (unit.isSpecial) {
			data = GameView.cats[unit.level];
			unit.flying = true;
		} else if (isAlly) {
			if (isBoss) {
				data = GameView.tileSets[unit.chart][unit.level];
			} else if (!useEnemyData) {
				data = GameView.enemyUnits[unit.chart][unit.level];
				unit.flying = true;
			} else {
				data = GameView.enemyGroups[unit.level];
			}
		} else if (isBoss) {
			data = GameView.tileSets[unit.chart][unit.level];
		} else {
			data = GameView.soldiers[unit.level];
			unit.flying = true;
		}

		if (customHp >= 0) {
			unit.defense = customHp;
		} else {
			unit.defense = data.defense;
		}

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
		unit.clock = data.speed;

		// gravity is stored as a percentage in the data and becomes the knockback this unit deals;
		// speed is a tenth of maxSpeed.
		unit.gravity = data.gravity / 100.0f;
		unit.maxSpeed = StatCalculator.computeRatio(unit.level,
				unit.isBoss, unit.inverted, unit.chart, unit.kindCode,
				unit.isSpecial);

		unit.speed = unit.maxSpeed / 10.0f;

		unit.slots[0] = data.resistances[0];
		unit.slots[1] = data.resistances[1];
		unit.slots[2] = data.resistances[2];
		unit.streak = data.streak;

		// Bosses log name and variant to MissionText, take their general level as armor and get
		// pendingHits 5 and lifeRatio 1.5: pendingHits is compared with randomBelow(100) for a
		// critical strike and lifeRatio multiplies its damage. Other units get category 1, which
		// makes them fire shots, when streak is above 0.
		if (isBoss) {
			unit.powerLevel = MissionText.appendLog(data.name);
			MissionText.appendLog(" " + unit.variant);
			unit.category = data.category;
			unit.armor = generalLevels[unit.chart];
			unit.pendingHits = 5;
			unit.lifeRatio = 1.5f;
		} else {
			if (unit.streak > 0) {
				unit.category = 1;
			} else {
				unit.category = 0;
			}
			unit.pendingHits = 0;
			unit.lifeRatio = 0.0f;
		}

		unit.pendingAction = -1;
		unit.actCount = 0;
		unit.tick = data.hurtStart;
		unit.accel = 1.0f;
		unit.pushForce = 0.0f;
		unit.chartIndex = data.cooldown;
		unit.evadePercent = data.evadePercent;

		unit.baseValue = StatCalculator.computeLevelValue(unit.level,
				unit.variant, unit.isBoss, unit.inverted, unit.chart,
				unit.kindCode, unit.isSpecial);
		unit.baseValue = StatCalculator.computeRate(unit);

		unit.rangeValues[1] = StatCalculator.computeStepValue(unit.level,
				unit.variant, unit.isBoss, unit.inverted, unit.chart,
				unit.kindCode, unit.isSpecial);
		unit.initialValue = unit.baseValue;
		unit.charged = false;
		unit.stepIndex = 0;
		unit.rank = 0;
		unit.spawnCount = data.voiceId;
		unit.recoilTimer = StageConstants.startLives;
		unit.offsetY = 0.0f;

		// Only bosses with skills start with a skill in slot 0; slot 1 stays empty (-1) unless
		// gear adds one below.
		if (unit.isBoss && data.skillCount > 0) {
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

		// fractions[1] is the boss skill interval; fractions[0], its running countdown, is filled
		// from it at the end.
		if (unit.isBoss) {
			unit.fractions[1] = data.skillCooldown;
		} else {
			unit.fractions[1] = 0.0f;
		}

		unit.timeScale = data.scale / 100.0f;
		unit.shield = data.shield;
		unit.statusTimers[0] = 0;
		unit.statusTimers[1] = 0;
		unit.stunTimer = 0;
		unit.effectTimers[0] = 0;
		unit.effectTimers[1] = 0;
		unit.freezeTimer = 0;
		// -90 is the floor updateUnit counts airTimer down to, so a new unit starts without the
		// protection an airTimer above 0 gives.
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
		// stance at 200 keeps boss dialogue hidden; updateDying sets it to 0 and updateUnit counts
		// it back up.
		unit.stance = 200;

		// Saved gear applies only to non-ally bosses whose slot maps to a gear entry,
		// debuffLevels[slot % 4][slot / 4] at or above 0.
		if (slot >= 0 && slot != 100) {
			final int buffId = GameView.saveData.debuffLevels[slot % 4][slot / 4];
			if (!isAlly && isBoss && buffId >= 0) {
				if (GameView.saveData.items.get(buffId).cardTotal > 0) {
					unit.barrier = GameView.saveData.items.get(buffId).cardTotal;
				}
				if (GameView.saveData.items.get(buffId).overPowerAttack > 0) {
					unit.guardLevel = GameView.saveData.items.get(buffId).overPowerAttack;
				}
				if (GameView.saveData.items.get(buffId).overPowerHp > 0) {
					unit.cooldown = GameView.saveData.items.get(buffId).overPowerHp;
				}
				if (GameView.saveData.items.get(buffId).overPowerCool > 0) {
					unit.resetTimer = GameView.saveData.items.get(buffId).overPowerCool;
				}
				if (GameView.saveData.items.get(buffId).overPowerAttackSpeed > 0) {
					unit.targetId = GameView.saveData.items.get(buffId).overPowerAttackSpeed;
				}
				if (GameView.saveData.items.get(buffId).overPowerCritRate > 0) {
					unit.lastStep = GameView.saveData.items.get(buffId).overPowerCritRate;
				}
				if (GameView.saveData.items.get(buffId).overPowerCritDamage > 0) {
					unit.mode = GameView.saveData.items.get(buffId).overPowerCritDamage;
				}

				// Five or more cards add 10 to extraValues[3]; ten or more also raise each of the
				// six upgrade levels by one.
				if (unit.barrier >= 5) {
					final PlayerState playerState = unit;
					playerState.extraValues[3] += 10.0f;
				}
				if (unit.barrier >= 10) {
					final PlayerState playerState2 = unit;
					++playerState2.guardLevel;
					final PlayerState playerState3 = unit;
					++playerState3.cooldown;
					final PlayerState playerState4 = unit;
					++playerState4.resetTimer;
					final PlayerState playerState5 = unit;
					++playerState5.targetId;
					final PlayerState playerState6 = unit;
					++playerState6.lastStep;
					final PlayerState playerState7 = unit;
					++playerState7.mode;
				}
				// Each upgrade level adds its ICON_SIZES percentage per level: with table value p
				// and level L, baseValue grows by p times L percent of itself. The interval
				// upgrades (resetTimer, targetId) shrink fractions[1] and chartIndex the same way.
				if (unit.guardLevel > 0) {
					final PlayerState playerState8 = unit;
					playerState8.baseValue += unit.baseValue
							* Layout.ICON_SIZES[0][1]
							/ 100.0f * unit.guardLevel;
				}
				if (unit.cooldown > 0) {
					final PlayerState playerState9 = unit;
					playerState9.rangeValues[1] += unit.rangeValues[1]
							* Layout.ICON_SIZES[1][1]
							/ 100.0f * unit.cooldown;
				}
				if (unit.resetTimer > 0) {
					final PlayerState playerState10 = unit;
					playerState10.fractions[1] -= unit.fractions[1]
							* Layout.ICON_SIZES[2][1]
							/ 100.0f * unit.resetTimer;
				}
				if (unit.targetId > 0) {
					unit.chartIndex = (int) (unit.chartIndex - unit.chartIndex
							* Layout.ICON_SIZES[3][1]
							/ 100.0f * unit.targetId);
				}
				if (unit.lastStep > 0) {
					final PlayerState playerState11 = unit;
					playerState11.pendingHits += Layout.ICON_SIZES[4][1]
							* unit.lastStep;
				}
				if (unit.mode > 0) {
					final PlayerState playerState12 = unit;
					playerState12.lifeRatio += Layout.ICON_SIZES[5][1]
							/ 100.0f * unit.mode;
				}

				// computeStats fills skillValues and returns the extra skill id for slot 1. Entry
				// 2 is in seconds and becomes frames through the factor 60; entry 3 is a
				// percentage cut of chartIndex.
				unit.counters[1] = GameView.sceneManager.shopPanel
						.computeStats(skillValues, GameView.saveData.items.get(buffId).grid,
								GameView.saveData.protectedStats);
				if (skillValues[0] > 0.0f) {
					final PlayerState playerState13 = unit;
					playerState13.baseValue += skillValues[0];
				}
				if (skillValues[1] > 0.0f) {
					final PlayerState playerState14 = unit;
					playerState14.rangeValues[1] += skillValues[1];
				}
				if (skillValues[2] > 0.0f) {
					final PlayerState playerState15 = unit;
					playerState15.fractions[1] -= skillValues[2] * 60.0f;
				}
				if (skillValues[3] > 0.0f) {
					unit.chartIndex = (int) (unit.chartIndex - unit.chartIndex * skillValues[3]
							/ 100.0f);
				}
				if (skillValues[4] > 0.0f) {
					unit.pendingHits = (int) (unit.pendingHits + skillValues[4]);
				}
				if (skillValues[5] > 0.0f) {
					final PlayerState playerState17 = unit;
					playerState17.lifeRatio += skillValues[5] / 100.0f;
				}
				if (skillValues[6] > 0.0f) {
					final PlayerState playerState18 = unit;
					playerState18.extraValues[0] += skillValues[6];
				}
				if (skillValues[7] > 0.0f) {
					final PlayerState playerState19 = unit;
					playerState19.extraValues[1] += skillValues[7];
				}
				if (skillValues[8] > 0.0f) {
					final PlayerState playerState20 = unit;
					playerState20.extraValues[2] += skillValues[8];
				}
				if (skillValues[9] > 0.0f) {
					final PlayerState playerState21 = unit;
					playerState21.extraValues[3] += skillValues[9];
				}
				// A bonus skill equal to the slot-0 skill (other than 18 and 15) is merged: its
				// power is added to counters2[0] and slot 1 is cleared; otherwise the power goes
				// to slot 1.
				if (skillValues[10] > 0.0f) {
					if (unit.counters[0] == unit.counters[1]
							&& unit.counters[0] != 18 && unit.counters[0] != 15) {
						final PlayerState playerState22 = unit;
						playerState22.counters2[0] += (int) skillValues[10];
						unit.counters[1] = -1;
					} else {
						unit.counters2[1] = (int) skillValues[10];
					}
				}
			}
		}
		unit.phaseTwo = 0;

		// Allies enter at the right edge, at fixed places for ammo -10 to -40 and at designWidth +
		// 50 otherwise; other units start at a random x from 50 to 349.
		if (isAlly) {
			switch (unit.ammo) {
			case -20: {
				unit.position = StageBattle.designWidth - 180;
				break;
			}
			case -10: {
				unit.position = StageBattle.designWidth - 250;
				break;
			}
			case -30: {
				unit.position = StageBattle.designWidth - 110;
				break;
			}
			case -40: {
				unit.position = StageBattle.designWidth - 40;
				break;
			}
			default: {
				unit.position = StageBattle.designWidth + 50;
				break;
			}
			}
		} else {
			unit.position = MiscUtils.randomBelow(300) + 50;
			// While countdowns[0] runs, new non-ally units get five times maxSpeed for the
			// remaining frames; updateUnit divides it back when phaseTwo reaches 1.
			if (game.effects.countdowns[0] > 0) {
				unit.phaseTwo = game.effects.countdowns[0];
				final PlayerState playerState23 = unit;
				playerState23.maxSpeed *= 5.0f;
			}
		}

		unit.velocity = 0.0f;
		unit.state = 0;
		unit.frameIndex = 0;
		effects.setUnitState(unit, 0, 10);
		unit.pathPos = unit.minX;

		// A same-side holder of skill 13 or 27 passes its status to the newcomer, and the
		// newcomer's own 13 or 27 is applied to the units already present.
		final int enemyIndex = this.findCounterUnit(unit);

		for (int slot2 = 0; slot2 < 2; ++slot2) {
			if (unit.counters[slot2] == 13 || unit.counters[slot2] == 27) {
				this.applyStatus(unitCount, 0,
						(float) unit.counters2[slot2], unit.counters[slot2]);
			}
			if (enemyIndex >= 0
					&& (units[enemyIndex].counters[slot2] == 13 || units[enemyIndex].counters[slot2] == 27)) {
				PlayerPhysics.startAction(unit, 0, 58,
						units[enemyIndex].counters2[slot2]);
			}
		}

		// Skill 0 on a category-1 unit starts its strike counter at 1.
		for (int slot2 = 0; slot2 < 2; ++slot2) {
			if (unit.counters[slot2] == 0 && unit.category == 1) {
				unit.limits[slot2] = 1;
			}
		}

		// Life and the boss skill countdown start full, after gear has raised their maxima.
		unit.rangeValues[0] = unit.rangeValues[1];
		unit.fractions[0] = unit.fractions[1];
		unit.comboTotal = 0;
		++unitCount;
	}

	/**
	 * Resolves a projectile or skill hit described by stats against units[targetId] or, when
	 * targetId is 10000, the monster. Damage starts from applyScaling, gains the skillIds[0]
	 * percentage for non-visible stats while countdowns[0] runs, and is changed by the skill ids
	 * in pivotOffset with their values in bounds. Apart from the early return for layer 5 against
	 * a unit, a hit effect is added at animX, animY.
	 */
	public void attackWithSkill(final UnitStats stats, int targetId,
			final float animX, final float animY) {
		float damage = PlayerPhysics.applyScaling(stats.index,
				stats.dropRate, stats.alpha);
		int statusAction = 0;
		int statusEffect = 0;
		int skillState = 0;
		float knockback = stats.speed;
		if (!stats.visible && game.effects.countdowns[0] > 0
				&& game.skillIds[0] > 0) {
			damage += StaticTables.LEVEL_STATS[game.skillIds[0] - 1][0]
					* damage / 100.0f;
		}

		for (int slot = 0; slot < 2; ++slot) {
			// Skill 0 adds its percentage when velocityXY in that slot is at least 6; skill 21
			// multiplies knockback by 10 with a bounds-percent chance.
			switch (stats.pivotOffset[slot]) {
			case 0: {
				if (stats.velocityXY[slot] >= 6) {
					damage += stats.bounds[slot] * damage / 100.0f;
					skillState = 1;
					break;
				}
				break;
			}
			case 21: {
				if (MiscUtils.randomBelow(100) < stats.bounds[slot]) {
					knockback = knockback * 10.0f;
					break;
				}
				break;
			}
			}
		}

		if (targetId != 10000) {
			if (stats.layer == 5) {
				return;
			}
			final PlayerState unit = units[targetId];
			PlayerPhysics.applyDrift(unit, knockback);
			if (damage < 1.0f) {
				damage = 1.0f;
			}
			// Example: damage 200 with skill 1 at 50 against a boss gives 300, and a target
			// holding skill 25 at 20 then cuts that to 240.
			for (int slot2 = 0; slot2 < 2; ++slot2) {
				if (unit.isBoss) {
					if (stats.pivotOffset[slot2] == 1) {
						damage += stats.bounds[slot2] * damage / 100.0f;
						skillState = 1;
					}
				} else if (stats.pivotOffset[slot2] == 2) {
					damage += stats.bounds[slot2] * damage / 100.0f;
					skillState = 1;
				}
				if (unit.counters[slot2] == 25) {
					damage -= unit.counters2[slot2] * damage / 100.0f;
				}
				if (stats.pivotOffset[slot2] == 22) {
					if (MiscUtils.randomBelow(100) < stats.bounds[slot2]) {
						effects
								.setUnitState(unit, 8, MiscUtils
										.randomBelow(20) + 150);
					}
				}
			}
			float finalDmg = damage;
			boolean isCritical = false;
			if (stats.bonus > 0.0f) {
				isCritical = true;
				finalDmg *= stats.bonus;
			}
			// Status effects are rolled only when the hit does not kill: skill 3 queues a
			// 240-frame action, 4 adds a 240-frame status, 5 an effect timer, and the target's own
			// skill 10 or 16 may react.
			if (!this.applyDamageFrom(unit, finalDmg, 3, stats.hp)) {
				int freezeTime = 0;

				for (int slot3 = 0; slot3 < 2; ++slot3) {
					if (stats.pivotOffset[slot3] == 3) {
						if (MiscUtils.randomBelow(100) < stats.bounds[slot3]) {
							freezeTime = 240;
						}
					}
					if (stats.pivotOffset[slot3] == 4) {
						if (MiscUtils.randomBelow(100) < stats.bounds[slot3]) {
							statusAction = 240;
						}
					}
					if (stats.pivotOffset[slot3] == 5) {
						if (MiscUtils.randomBelow(100) < stats.bounds[slot3]) {
							statusEffect = 240;
						}
					}
					if (unit.counters[slot3] == 10
							&& MiscUtils.randomBelow(100) < unit.counters2[slot3]) {
						PlayerPhysics.setFreezeTimer(unit, 180);
					} else if (unit.airTimer < 60
							&& unit.counters[slot3] == 16
							&& MiscUtils.randomBelow(100) < unit.counters2[slot3]) {
						PlayerPhysics.setAirTimer(unit, 180);
					} else if (unit.isBoss
							&& stats.pivotOffset[slot3] == 20
							&& MiscUtils.randomBelow(100) < stats.bounds[slot3]) {
						PlayerPhysics.setPeakLevel(unit, 300);
					}
				}

				if (statusAction > 0) {
					PlayerPhysics.addStatus(unit, statusAction,
							MiscUtils.randomBelow(10000));
				}
				if (freezeTime > 0) {
					PlayerPhysics.queueAction(unit, freezeTime, MiscUtils
							.randomBelow(10000));
				}
				if (statusEffect > 0) {
					PlayerPhysics.addEffectTimer(unit, statusEffect);
				}
			}
			if (unit.airTimer <= 0 && stats.flipped
					&& GameView.saveData.runeValues[6] == 0) {
				if (isCritical) {
					game.game.mapScene.battleScene.addBubble(7, unit.coords[0], unit.coords[1] - 40, (int) finalDmg);
				} else {
					game.game.mapScene.battleScene.addBubble(6, unit.coords[0], unit.coords[1] - 40, (int) finalDmg);
				}
			}
		} else {
			// The monster takes damage through dealDamage and is pushed back by the knockback
			// computed above.
			float finalDmg2 = damage;
			if (stats.bonus > 0.0f) {
				finalDmg2 *= stats.bonus;
			}
			this.dealDamage(finalDmg2, 0.1f, -1.0f, -1.0f,
					stats.flipped, false);
			this.setPushForce(knockback);
		}

		// Effect 6 replaces the normal hit effect when rank is above 0; its last argument is 1
		// only for visible stats.
		if (stats.rank > 0) {
			if (stats.visible) {
				game.game.mapScene.battleScene.addEffect(6, animX, StageConstants.screenWidth+ animY, 0.0f, 1);
			} else {
				game.game.mapScene.battleScene.addEffect(6, animX, StageConstants.screenWidth+ animY, 0.0f, 0);
			}
		} else {
			if (skillState != 0) {
				game.game.mapScene.battleScene.addEffect(5, animX, StageConstants.screenWidth+ animY, 0.0f, 0);
			}
			game.game.mapScene.battleScene.addEffect(3, animX, StageConstants.screenWidth+ animY, 0.0f, 0);
		}
	}

	/**
	 * Scales by the row's SCALE_FACTORS, so the same knockback moves different monsters by
	 * different amounts; it replaces any push still running rather than adding to it.
	 */
	private void setPushForce(final float magnitude) {
		this.pushForce = magnitude;
		this.pushForce *= StaticTables.SCALE_FACTORS[BattleScene.stageRow];
	}

	/**
	 * Bosses play their voice sound (spawnCount, taken from data.voiceId, plus 6); special units
	 * play sound 5 and others play none.
	 */
	private void playHitSound(final PlayerState unit) {
		if (unit.isBoss) {
			Sound.PlayEffSnd(unit.spawnCount + 6);
		} else if (unit.isSpecial) {
			Sound.PlayEffSnd(5);
		}
	}

	/**
	 * Deals one melee strike from a unit to the target stored in its phase: below 0 means none,
	 * 10000 the monster, anything else a unit index. Base damage comes from applyScaling and the
	 * skillIds[0] boost, then the unit's slot skills change it. Against the monster the critical
	 * roll picks normal or lifeRatio damage for dealDamage; against a unit the same roll,
	 * knockback, hit text, damage and status rolls follow.
	 */
	private void performUnitAttack(final PlayerState attacker) {
		if (attacker.phase < 0) {
			return;
		}
		float attackRate = attacker.gravity;
		float baseDamage = PlayerPhysics.applyScaling(
				attacker.pendingAction, attacker.actionValue,
				attacker.baseValue);
		if (!attacker.inverted && game.effects.countdowns[0] > 0
				&& game.skillIds[0] > 0) {
			baseDamage += StaticTables.LEVEL_STATS[game.skillIds[0] - 1][0]
					* baseDamage / 100.0f;
		}
		boolean skillBonus = false;

		for (int slot = 0; slot < 2; ++slot) {
			switch (attacker.counters[slot]) {
			// Skill 0 boosts every sixth strike, limits holding the count. Skill 9 on every fifth
			// strike heals counters2 percent of the damage over 44 frames: damage 440 at 50 gives
			// reach 5 per frame in updateUnit.
			case 0: {
				attacker.limits[slot]++;
				if (attacker.limits[slot] >= 6) {
					attacker.limits[slot] = 0;
					baseDamage += attacker.counters2[slot] * baseDamage
							/ 100.0f;
					skillBonus = true;
					break;
				}
				break;
			}
			case 9: {
				attacker.limits[slot]++;
				if (attacker.limits[slot] >= 5) {
					attacker.chainCount = 44;
					attacker.reach = attacker.counters2[slot]
							* baseDamage / 100.0f
							/ attacker.chainCount;
					attacker.limits[slot] = 0;
					break;
				}
				break;
			}
			// Skill 19 calls setFreezeTimer on the striking unit itself, 21 multiplies knockback
			// by 5 with a counters2-percent chance, and 23 scales damage by counters2 percent
			// while life is below 30 percent.
			case 19: {
				if (MiscUtils.randomBelow(100) < attacker.counters2[slot]) {
					PlayerPhysics.setFreezeTimer(attacker, 180);
					break;
				}
				break;
			}
			case 21: {
				if (MiscUtils.randomBelow(100) < attacker.counters2[slot]) {
					attackRate = attackRate * 5.0f;
					break;
				}
				break;
			}
			case 23: {
				if (attacker.rangeValues[0] < attacker.rangeValues[1] * 0.3f) {
					baseDamage *= attacker.counters2[slot] / 100.0f;
					break;
				}
				break;
			}
			}
		}

		// Example: pendingHits 5 and lifeRatio 1.5 give a 5 in 100 chance of one and a half times
		// the damage.
		if (attacker.phase == 10000) {
			int hitCount = 0;

			if (attacker.pendingHits > MiscUtils.randomBelow(100)) {
				hitCount = 1;
			}
			this.dealDamage(hitCount != 0 ? (attacker.lifeRatio * baseDamage)
					: baseDamage, 0.1f, -1.0f, -1.0f, attacker.isBoss,
					false);
			this.setPushForce(attackRate);
			return;
		}

		final PlayerState target = units[attacker.phase];
		if (baseDamage < 1.0f) {
			baseDamage = 1.0f;
		}

		for (int slot2 = 0; slot2 < 2; ++slot2) {
			if (target.isBoss) {
				if (attacker.counters[slot2] == 1) {
					baseDamage += attacker.counters2[slot2]
							* baseDamage / 100.0f;
					skillBonus = true;
				}
			} else if (attacker.counters[slot2] == 2) {
				baseDamage += attacker.counters2[slot2] * baseDamage
						/ 100.0f;
				skillBonus = true;
			}
			if (attacker.counters[slot2] == 22) {
				if (MiscUtils.randomBelow(100) < attacker.counters2[slot2]) {
					effects.setUnitState(target, 8, MiscUtils
							.randomBelow(20) + 150);
				}
			}
		}

		boolean isCritical2 = false;
		if (attacker.pendingHits > MiscUtils.randomBelow(100)) {
			isCritical2 = true;
			baseDamage *= attacker.lifeRatio;
		}

		PlayerPhysics.applyDrift(target, attackRate);
		this.showDamageText(target, skillBonus, attacker.isBoss, false);

		if (!this.applyDamageFrom(target, baseDamage, 3,
				attacker.defense)) {
			int freezeTime = 0;
			int speedPenalty = 0;
			int bleedApplied = 0;
			// Kind-one units always queue a 180-frame action on a surviving target, lengthened to
			// 240 when skill 3 rolls.
			if (PlayerPhysics.isKindOne(attacker)) {
				freezeTime = 180;
			}

			for (int slot3 = 0; slot3 < 2; ++slot3) {
				if (attacker.counters[slot3] == 3
						&& MiscUtils.randomBelow(100) < attacker.counters2[slot3]) {
					freezeTime = 240;
				}
				if (attacker.counters[slot3] == 4
						&& MiscUtils.randomBelow(100) < attacker.counters2[slot3]) {
					speedPenalty = 240;
				}
				if (attacker.counters[slot3] == 5
						&& MiscUtils.randomBelow(100) < attacker.counters2[slot3]) {
					bleedApplied = 240;
				}
				// Skill 6 on the target turns a 240-frame status back onto the striking unit; only
				// one of the target's reactions runs per slot.
				if (target.counters[slot3] == 6
						&& MiscUtils.randomBelow(100) < target.counters2[slot3]) {
					PlayerPhysics.addStatus(attacker, 240,
							MiscUtils.randomBelow(10000));
				} else if (target.counters[slot3] == 10
						&& MiscUtils.randomBelow(100) < target.counters2[slot3]) {
					PlayerPhysics.setFreezeTimer(target, 180);
				} else if (target.airTimer < 60
						&& target.counters[slot3] == 16
						&& MiscUtils.randomBelow(100) < target.counters2[slot3]) {
					PlayerPhysics.setAirTimer(target, 180);
				} else if (target.isBoss
						&& attacker.counters[slot3] == 20 &&
						MiscUtils.randomBelow(100) < attacker.counters2[slot3]) {
					PlayerPhysics.setPeakLevel(target, 300);
				}
			}

			if (speedPenalty > 0) {
				PlayerPhysics.addStatus(target, speedPenalty,
						MiscUtils.randomBelow(10000));
			}
			if (freezeTime > 0) {
				PlayerPhysics.queueAction(target, freezeTime, MiscUtils
						.randomBelow(10000));
			}
			if (bleedApplied > 0) {
				PlayerPhysics.addEffectTimer(target, bleedApplied);
			}
		}

		if (target.airTimer <= 0 && attacker.isBoss
				&& GameView.saveData.runeValues[6] == 0) {
			if (isCritical2) {
				game.game.mapScene.battleScene.addBubble(7, target.coords[0], target.coords[1] - 40, (int) baseDamage);
			} else {
				game.game.mapScene.battleScene.addBubble(6, target.coords[0], target.coords[1] - 40, (int) baseDamage);
			}
		}
	}

	/**
	 * Looks up the new state's frame range in STAGE_RANGES for this row and, for attack states 4
	 * to 8, plays the row's sound: base 17, 23 or 29 plus state - 4.
	 */
	private void setState(final int newState) {
		this.state = newState;
		this.frameIndex = StaticTables.STAGE_RANGES[BattleScene.stageRow][newState][0];
		this.frameCount = StaticTables.STAGE_RANGES[BattleScene.stageRow][newState][1];
		switch (newState) {
		case 4:
		case 5:
		case 6:
		case 7:
		case 8: {
			final int soundId = newState - 4;
			switch (BattleScene.stageRow) {
			case 0: {
				Sound.PlayEffSnd(17 + soundId);
				break;
			}
			case 1: {
				Sound.PlayEffSnd(23 + soundId);
				break;
			}
			case 2: {
				Sound.PlayEffSnd(29 + soundId);
				break;
			}
			}
			break;
		}
		}
	}

	/**
	 * Runs each frame of an attack animation and fires hits only on listed frames, so these frame
	 * numbers must match the row's STAGE_RANGES. Slot 0 hits the unit the probe stored in
	 * targetIndex, or the nearest one when that index is -1; the other slots hit every unit in
	 * range. Rows 0 and 1 define no slot 4.
	 */
	private void fireSkill(int skillSlot) {
		switch (BattleScene.stageRow) {
		case 0: {
			switch (skillSlot) {
			case 0: {
				if (this.frameIndex == 113) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 1.0f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][0];
					this.attackParams.knockback = 10.0f;
					if (this.targetIndex >= 0) {
						this.applyAttack(this.attackParams,
								this.units[this.targetIndex]);
						break;
					}
					this.findTarget(this.attackParams, true);
					break;
				}
				break;
			}
			case 1: {
				if (this.frameIndex == 177) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 1.2f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][1];
					this.attackParams.knockback = 7.0f;
					this.attackParams.hitsAll = true;
					this.attackParams.instant = true;
					this.findTarget(this.attackParams, true);
					game.shakeAmount = 50.0f;
					break;
				}
				break;
			}
			case 2: {
				if (this.frameIndex == 262 || this.frameIndex == 264) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 0.7f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][2];
					this.attackParams.knockback = 3.0f;
					this.attackParams.hitsAll = true;
					this.findTarget(this.attackParams, true);
					break;
				}
				if (this.frameIndex == 266) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 0.7f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][2];
					this.attackParams.knockback = 3.0f;
					this.attackParams.chain = 180;
					this.attackParams.heal = 5;
					this.attackParams.hitsAll = true;
					this.findTarget(this.attackParams, true);
					break;
				}
				break;
			}
			case 3: {
				// Fires on frames 363, 367, ..., 415: 14 hits.
				if (this.frameIndex >= 363 && this.frameIndex <= 415
						&& (this.frameIndex - 363) % 4 == 0) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 0.25f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][3];
					this.attackParams.knockback = 3.0f;
					this.attackParams.hitsAll = true;
					this.attackInRange(this.attackParams, 1200.0f,
							360.0f);
					break;
				}
				break;
			}
			}
			break;
		}
		case 1: {
			switch (skillSlot) {
			case 0: {
				if (this.frameIndex == 108) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 1.0f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][0];
					this.attackParams.knockback = 11.0f;
					if (this.targetIndex >= 0) {
						this.applyAttack(this.attackParams,
								this.units[this.targetIndex]);
						break;
					}
					this.findTarget(this.attackParams, true);
					break;
				}
				break;
			}
			case 1: {
				if (this.frameIndex == 180 || this.frameIndex == 189
						|| this.frameIndex == 198 || this.frameIndex == 207
						|| this.frameIndex == 216) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 0.4f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][1];
					this.attackParams.knockback = 4.0f;
					this.attackParams.hitsAll = true;
					this.attackInRange(this.attackParams, 1200.0f,
							360.0f);
					break;
				}
				break;
			}
			case 2: {
				if (this.frameIndex == 367) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 1.5f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][2];
					this.attackParams.stun = 200.0f;
					this.attackParams.hitsAll = true;
					this.attackParams.heal = 10;
					this.findTarget(this.attackParams, true);
					game.shakeAmount = 50.0f;
					break;
				}
				break;
			}
			case 3: {
				// Fires on frames 470 to 514 every 4: 12 hits. Range widens from 60 percent toward
				// 100 percent; at frame 494 it is 0.6R + 0.4R * 24 / 46, about 0.81R.
				if (this.frameIndex < 470 || this.frameIndex > 516
						|| (this.frameIndex - 470) % 4 != 0) {
					return;
				}
				this.attackParams.reset();
				this.attackParams.power = this.powerScale * 0.7f;
				this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][3]
						* 0.6f
						+ StaticTables.BASE_STATS[BattleScene.stageRow][3]
								* 0.4f
								* (this.frameIndex - 470) / 46.0f;
				this.attackParams.knockback = 1.5f;
				this.attackParams.hitsAll = true;
				this.findTarget(this.attackParams, true);
				break;
			}
			}
			break;
		}
		case 2: {
			switch (skillSlot) {
			case 0: {
				if (this.frameIndex == 168) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 1.0f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][0];
					this.attackParams.knockback = 13.0f;
					if (this.targetIndex >= 0) {
						this.applyAttack(this.attackParams,
								this.units[this.targetIndex]);
						break;
					}
					this.findTarget(this.attackParams, true);
					break;
				}
				break;
			}
			case 1: {
				if (this.frameIndex == 224 || this.frameIndex == 235
						|| this.frameIndex == 247) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 0.7f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][1];
					if (this.frameIndex == 247) {
						this.attackParams.stun = 100.0f;
					} else {
						this.attackParams.stun = 50.0f;
					}
					this.attackParams.knockback = 3.0f;
					this.attackParams.hitsAll = true;
					// The monster lunges 25 left on the second and third hits.
					if (this.frameIndex == 235
							|| this.frameIndex == 247) {
						this.posX -= 25.0f;
					}
					this.findTarget(this.attackParams, true);
					break;
				}
				break;
			}
			case 2: {
				if (this.frameIndex < 304 || this.frameIndex > 355) {
					return;
				}
				// Ticks on frames 304 to 354 every 5 (11 hits), then frame 355 adds a final hit
				// that also applies a 180-frame status.
				if ((this.frameIndex - 304) % 5 == 0) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 0.25f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][2];
					this.attackParams.hitsAll = true;
					this.findTarget(this.attackParams, true);
				}
				if (this.frameIndex == 355) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 0.25f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][2];
					this.attackParams.hitsAll = true;
					this.attackParams.lifeSteal = 180;
					this.findTarget(this.attackParams, true);
					break;
				}
				break;
			}
			case 3: {
				if (this.frameIndex < 419 || this.frameIndex > 473
						|| (this.frameIndex - 419) % 7 != 0) {
					return;
				}
				this.attackParams.reset();
				this.attackParams.power = this.powerScale * 0.45f;
				this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][3];
				this.attackParams.knockback = 1.3f;
				this.attackParams.stun = 16.0f;
				this.attackParams.hitsAll = true;
				this.findTarget(this.attackParams, true);
				break;
			}
			case 4: {
				// Frames 534 and 540 hit; 546 also queues a 180-frame action and adds 18 percent
				// of the target's maximum to power.
				if (this.frameIndex == 534 || this.frameIndex == 540) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 0.8f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][4];
					this.attackParams.knockback = 3.0f;
					this.attackParams.hitsAll = true;
					this.findTarget(this.attackParams, true);
					break;
				}
				if (this.frameIndex == 546) {
					this.attackParams.reset();
					this.attackParams.power = this.powerScale * 0.8f;
					this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][4];
					this.attackParams.knockback = 3.0f;
					this.attackParams.chain = 180;
					this.attackParams.heal = 18;
					this.attackParams.hitsAll = true;
					this.findTarget(this.attackParams, true);
					break;
				}
				break;
			}
			}
			break;
		}
		}
	}

	/**
	 * Picks a target for a unit whose idle or run step ended and passes it to setUnitState with
	 * state 2. Reach is shiftOffset plus a random roll below subType. The monster (10000) is taken
	 * first when in reach, and any nearer opposite-side unit within reach plus its hitFrame
	 * replaces it. A boss whose skill countdown has run out counts in shotTimer the candidates
	 * within 440 or in reach. Stunned units and units with statusTimers[0] running pick nothing.
	 */
	private void tryAttack(final int ownIndex) {
		final PlayerState unit = units[ownIndex];
		int targetIndex = -1;
		float closestDist = 99999.0f;
		final int range = MiscUtils.randomBelow(unit.subType);
		unit.shotTimer = 0;
		if (unit.stunTimer > 0 || unit.statusTimers[0] > 0) {
			return;
		}
		if (!unit.inverted) {
			final float dist = Math.abs(unit.position - this.posX);
			if (dist < unit.shiftOffset + range
					+ StaticTables.RANGES[BattleScene.stageRow]) {
				// 10000 marks the monster itself as the target.
				targetIndex = 10000;
				closestDist = dist;
				if (unit.isBoss && unit.fractions[0] <= 0.0f) {
					unit.shotTimer++;
				}
			}
		}
		for (int i = 0; i < unitCount; ++i) {
			if (i != ownIndex) {
				final PlayerState other = units[i];
				// A unit that is itself dead, in state 4 or at negative x takes no unit target.
				if (unit.state == 3
						|| unit.state == 4
						|| unit.position < 0.0f
						|| other.state == 3
						|| other.inverted == unit.inverted) {
					continue;
				}
				final float dist2 = Math.abs(unit.position - other.position);
				if (other.velocity > -50.0f) {
					if (dist2 < unit.shiftOffset + range + other.hitFrame
							&& dist2 < closestDist) {
						closestDist = dist2;
						targetIndex = i;
					}
					if (unit.isBoss && unit.fractions[0] <= 0.0f) {
						if (!(dist2 < 440.0f)
								&& !(dist2 < other.hitFrame + (unit.shiftOffset + range))) {
							continue;
						}
						unit.shotTimer++;
					}
				}
			}
		}
		if (targetIndex >= 0) {
			this.effects.setUnitState(unit, 2, targetIndex);
		}
	}

	/**
	 * Drops a dead unit to the ground and counts its power down; it may be removed only when power
	 * reaches 0 and no resurrection (bonus) is pending.
	 */
	private boolean tickDeath(final int deadIndex) {
		boolean removeUnit = false;
		final PlayerState deadUnit = units[deadIndex];
		PlayerPhysics.updateVelocity(deadUnit, false);
		if (deadUnit.velocity < 0.0f) {
			deadUnit.velocity += deadUnit.offsetY;
			deadUnit.offsetY += 0.8f;
			if (deadUnit.velocity >= 0.0f) {
				deadUnit.velocity = 0.0f;
			}
		}
		--deadUnit.power;
		if (deadUnit.power <= 0 && deadUnit.bonus <= 0) {
			removeUnit = true;
		}
		return removeUnit;
	}

	/**
	 * Per-frame bookkeeping run before each state handler: timers, resurrection, regeneration, the
	 * grow animation and timed skills.
	 */
	private void updateUnit(final int unitIndex) {
		final PlayerState unit = units[unitIndex];
		if (unit.state == 3 || unit.state == 6) {
			// Dead units only advance a pending resurrection.
			if (unit.bonus <= 0 || unit.hideTimer >= effects.resurrectEffect.animationCount) {
				return;
			}
			++unit.hideTimer;
			// At 18 frames the unit returns in state 0 high above ground (height -490) with bonus
			// percent of its maximum life, so bonus 30 and a maximum of 1000 give 300, plus 150
			// frames of airTimer during which the damage methods ignore it.
			if (unit.hideTimer >= 18) {
				unit.state = 0;
				unit.velocity = -490.0f;
				unit.rangeValues[0] = unit.rangeValues[1]
						* unit.bonus / 100.0f;
				effects.setUnitState(unit, 0, 150);
				unit.bonus = 0;
				unit.airTimer = 150;
			}
		} else {
			if (unit.statusTimers[0] > 0) {
				final PlayerState playerState = unit;
				--playerState.statusTimers[0];
				// Once statusTimers[1] reaches 442 it runs to 500 and drops to 0, where addStatus
				// starts it again; below 442 it is left alone.
				if (unit.statusTimers[1] >= 442) {
					final PlayerState playerState2 = unit;
					++playerState2.statusTimers[1];
				}
				if (unit.statusTimers[1] >= 501) {
					unit.statusTimers[1] = 0;
				}
			}
			if (unit.stunTimer > 0) {
				final PlayerState playerState3 = unit;
				--playerState3.stunTimer;
			}
			// The boss skill countdown runs down to -200 and pauses while slowTimer or peakLevel
			// is above 0.
			if (unit.isBoss && unit.fractions[0] > -200.0f
					&& unit.slowTimer <= 0 && unit.peakLevel <= 0) {
				final PlayerState playerState4 = unit;
				playerState4.fractions[0] -= 1.0f;
			}
			if (unit.effectTimers[0] > 0) {
				final PlayerState playerState5 = unit;
				--playerState5.effectTimers[0];
				// effectTimers[1] loops through 343 to 441 while effectTimers[0] runs.
				if (unit.effectTimers[1]++ > 440) {
					unit.effectTimers[1] = 343;
				}
			}
			if (unit.airTimer > -90) {
				final PlayerState playerState6 = unit;
				--playerState6.airTimer;
			}
			// Life at or below 0 from any source puts the unit into state 3 here.
			if (unit.rangeValues[0] <= 0.0f) {
				effects.setUnitState(unit, 3, 100);
			}
			if (unit.recoilTimer > 0) {
				final PlayerState playerState7 = unit;
				--playerState7.recoilTimer;
			}
			// After a resurrection hideTimer keeps counting: from frame 19 to 100 a pull of 11500
			// / hideTimer squared is added to height, 31.9 at frame 19, until the unit lands; at
			// the effect's last frame the counters clear.
			if (unit.hideTimer > 0) {
				if (unit.hideTimer < effects.resurrectEffect.animationCount) {
					if (unit.hideTimer > 18 && unit.hideTimer <= 100) {
						unit.velocity = 11500.0f / (unit.hideTimer * unit.hideTimer)
								+ unit.velocity;
						if (unit.velocity > 0.0f) {
							unit.velocity = 0.0f;
							unit.offsetY = 0.0f;
							unit.offsetX = 0.0f;
						}
					}
					++unit.hideTimer;
					if (unit.hideTimer == effects.resurrectEffect.animationCount) {
						unit.bonus = 0;
						unit.offsetY = 0.0f;
						unit.offsetX = 0.0f;
						unit.hideTimer = 0;
					}
				}
			}
			if (unit.stance < 200) {
				final PlayerState playerState8 = unit;
				++playerState8.stance;
			}
			if (unit.pendingAction != -1 && unit.actCount > 0) {
				final PlayerState playerState9 = unit;
				if (++playerState9.actionStart >= unit.actionEnd) {
					unit.pendingAction = -1;
					--unit.actCount;
				}
			}
			// Skill 9 healing adds reach each frame for chainCount frames, clamped to the maximum
			// life.
			if (unit.chainCount > 0) {
				final PlayerState playerState10 = unit;
				playerState10.rangeValues[0] += unit.reach;
				if (unit.rangeValues[0] > unit.rangeValues[1]) {
					unit.rangeValues[0] = unit.rangeValues[1];
				} else if (unit.rangeValues[0] > unit.rangeValues[1] * 0.3f) {
					unit.comboTotal = 0;
				}
				unit.recoilTimer = StageConstants.startLives;
				--unit.chainCount;
			}
			// decay grows by 5 percent of itself per frame toward 2 while locked, then shrinks the
			// same way back to progress once unlocked.
			if (unit.decay < 2.0f && unit.locked) {
				unit.decay += unit.decay / 20.0f;
				if (2.0f - unit.decay < 0.005f) {
					unit.decay = 2.0f;
					unit.locked = false;
				}
			} else if (!unit.locked && unit.decay > unit.progress) {
				unit.decay -= unit.decay / 20.0f;
				if (unit.decay - unit.progress < 0.005f) {
					unit.decay = unit.progress;
				}
			}
			if (unit.freezeTimer > 0) {
				final PlayerState playerState11 = unit;
				--playerState11.freezeTimer;
			}
			// When slowTimer from skill 17 ends, a unit whose skill already fired (limits 1) is
			// marked 2 and killed.
			if (unit.slowTimer > 0) {
				final PlayerState playerState12 = unit;
				--playerState12.slowTimer;
			} else if (unit.counters[0] == 17 && unit.limits[0] == 1) {
				unit.limits[0] = 2;
				if (unit.state != 3) {
					effects.setUnitState(unit, 3, 100);
				}
			} else if (unit.counters[1] == 17 && unit.limits[1] == 1) {
				unit.limits[1] = 2;
				if (unit.state != 3) {
					effects.setUnitState(unit, 3, 100);
				}
			}
			if (unit.peakLevel > 0) {
				final PlayerState playerState13 = unit;
				--playerState13.peakLevel;
			}
			if (unit.strikeCount > 0) {
				final PlayerState playerState14 = unit;
				--playerState14.strikeCount;
				// At 33 frames left the skillIds[2] strike damages the unit and shakes the screen.
				if (unit.strikeCount == 33) {
					if (game.skillIds[2] > 0) {
						applyDamageFrom(unit,
								StaticTables.LEVEL_STATS[game.skillIds[2] - 1][3],
								3, unit.defense);
					}
					game.shakeAmount = 100.0f;
				}
			}
			// phaseTwo counts the speed boost down; at 1 the fivefold speed is divided out.
			if (unit.phaseTwo > 0) {
				if (unit.phaseTwo == 1) {
					unit.maxSpeed /= 5.0f;
					unit.speed /= 5.0f;
				}
				--unit.phaseTwo;
			}
			for (int j = 0; j < 2; ++j) {
				switch (unit.counters[j]) {
				// Skill 12 tries a boost every 720 frames; when no unit qualifies it tries again
				// 60 frames later.
				case 12: {
					unit.limits[j]++;
					if (unit.limits[j] >= 720) {
						if (this.boostStrongestUnit(
								unit.inverted,
								unit.counters2[j] + 100)) {
							unit.limits[j] = 0;
							break;
						}
						unit.limits[j] -= 60;
						break;
					}
					break;
				}
				// Skill 15 summons a random special unit of type 0 to 2 every counters2 seconds
				// and places it with spawnReinforcement; with 80 units live the rest of this
				// method is skipped for this unit.
				case 15: {
					if (unitCount < 80) {
						unit.limits[j]++;
						if (unit.limits[j] >= unit.counters2[j] * 60) {
							final int randUnitType = MiscUtils
									.randomBelow(3);
							unit.limits[j] = 0;
							spawnUnit(randUnitType, false, false,
									GameView.saveData.slotStats[GameView.saveData.currentSlot][randUnitType],
									100, -1);
							spawnReinforcement();
							continue;
						} else {
							continue;
						}
					} else {
						return;
					}
				}
				// Skill 23 cycles comboTotal through 651 to 701 each frame while life is below 30
				// percent.
				case 23: {
					if (unit.rangeValues[0] < unit.rangeValues[1] * 0.3f) {
						unit.comboTotal++;
						if (unit.comboTotal < 651
								|| unit.comboTotal >= 702) {
							unit.comboTotal = 651;
						}
						break;
					}
					break;
				}
				}
			}
		}
	}

	/**
	 * Chooses the monster's next attack while it advances. Special skills 3 down to 0 come first,
	 * each needing elapsedTime past its UNIT_STATS threshold, a finished cooldown and a unit
	 * within its range; skill i plays state i + 5. Failing those, the basic attack (state 4) plays
	 * when a unit is within BASE_STATS range. Example: 100 frames (500) plus 500 damage taken give
	 * elapsedTime 1000.
	 */
	private void triggerGeneralSkill() {
		for (int i = 3; i >= 0; i--) {
			if (this.elapsedTime >= StaticTables.UNIT_STATS[BattleScene.stageRow][i][0] && this.cooldowns[i] <= 0) {
				this.attackParams.reset();
				this.attackParams.range = StaticTables.UNIT_STATS[BattleScene.stageRow][i][2];
				if (this.findTarget(this.attackParams, false)) {
					this.setState(i + 5);
					this.cooldowns[i] = (int) StaticTables.UNIT_STATS[BattleScene.stageRow][i][1];
					return;
				}
			}
		}
		this.attackParams.reset();
		this.attackParams.range = StaticTables.BASE_STATS[BattleScene.stageRow][0];
		if (this.findTarget(this.attackParams, false)) {
			this.setState(4);
		}
	}

	/**
	 * Removes one unit by shifting later entries down one slot, after fixing every stored index:
	 * targetIndex and each phase pointing at the removed unit become -1, higher ones drop by one,
	 * and 10000 (the monster) is kept. Example: removing 3 from 6 units moves 4 and 5 to 3 and 4,
	 * and a phase of 5 becomes 4. Counts drop first, game.waveCount too for an inverted-false unit
	 * with ammo 0 or more.
	 */
	private void removeUnit(final int removeIndex) {
		if (!units[removeIndex].inverted) {
			this.enemyCount--;
			if (units[removeIndex].ammo >= 0) {
				game.waveCount--;
			}
		} else {
			this.allyCount--;
		}
		if (this.targetIndex == removeIndex) {
			this.targetIndex = -1;
		} else if (this.targetIndex > removeIndex) {
			this.targetIndex--;
		}
		for (int i = 0; i < unitCount; i++) {
			if (i != removeIndex && units[i].phase != 10000) {
				if (units[i].phase == removeIndex) {
					units[i].phase = -1;
				} else if (units[i].phase > removeIndex) {
					final PlayerState playerState = units[i];
					--playerState.phase;
				}
			}
		}
		for (int i = removeIndex; i < unitCount - 1; i++) {
			PlayerState.copyFrom(units[i], units[i + 1]);
		}
		unitCount--;
	}

	/**
	 * One monster frame: act on the current state, step the animation and pick the next state at
	 * its end, then advance the unlock clock, cooldowns, push and drop timer.
	 */
	private void updateStage() {
		int changedState = 0;
		switch (this.state) {
		case 0: {
			break;
		}
		case 1: {
			this.posX -= StaticTables.SPEED_FACTORS[BattleScene.stageRow];
			changedState = 1;
			break;
		}
		case 4: {
			this.fireSkill(0);
			break;
		}
		case 5: {
			this.fireSkill(1);
			break;
		}
		case 6: {
			this.fireSkill(2);
			break;
		}
		case 7: {
			this.fireSkill(3);
			break;
		}
		case 8: {
			this.fireSkill(4);
			break;
		}
		}
		// At the end of the range idle repeats until BattleScene.phase is 1 and countdown runs
		// out, advancing loops until phase 2, defeat becomes state 10 and sets phase 2, and each
		// attack refills countdown and returns to idle.
		if (++this.frameIndex > this.frameCount) {
			this.frameIndex = this.frameCount;
			switch (this.state) {
			case 0: {
				if (BattleScene.phase != 1) {
					this.setState(0);
					break;
				}
				if (--this.countdown <= 0) {
					this.setState(1);
					break;
				}
				this.setState(0);
				break;
			}
			case 1: {
				if (BattleScene.phase == 2) {
					this.setState(0);
					break;
				}
				this.setState(1);
				break;
			}
			case 2: {
				this.state = 10;
				BattleScene.phase = 2;
				break;
			}
			case 4:
			case 5:
			case 6:
			case 7:
			case 8: {
				this.countdown = StaticTables.COOLDOWN_FRAMES[BattleScene.stageRow];
				this.setState(0);
				break;
			}
			}
		}
		this.elapsedTime += 5.0f;
		// Attacks are chosen only on frames in which the monster advanced.
		if (changedState != 0) {
			this.triggerGeneralSkill();
		}
		for (int i = 0; i < 4; ++i) {
			if (this.cooldowns[i] > 0) {
				final int[] cooldowns = this.cooldowns;
				final int n = i;
				--cooldowns[n];
			}
		}
		// The push moves the monster right, losing 0.15 per frame and stopping at x 1100; a push
		// of 3 moves it 3 + 2.85 + ... + 0 = 31.5 over 21 frames.
		if (this.pushForce > 0.0f) {
			if (this.posX >= 1100.0f) {
				this.pushForce = 0.0f;
			} else {
				this.posX += this.pushForce;
				this.pushForce -= 0.15f;
				if (this.pushForce < 0.0f) {
					this.pushForce = 0.0f;
				}
				if (this.posX >= 1100.0f) {
					this.pushForce = 0.0f;
				}
			}
		}
		if (this.skillTimer > 0) {
			this.skillTimer--;
			if (this.skillTimer == 25 && game.skillIds[2] > 0) {
				this.dealDamage(StaticTables.LEVEL_STATS[game.skillIds[2] - 1][3],
						2.0f, -1.0f, -1.0f, true, true);
				game.shakeAmount = 100.0f;
			}
		}
	}

	/**
	 * Largest x among inverted-false units, or -1 when there are none.
	 */
	public float getFrontX() {
		float maxX = -1.0f;
		for (int i = 0; i < this.unitCount; ++i) {
			final PlayerState unit = units[i];
			if (!unit.inverted) {
				if (maxX < unit.position) {
					maxX = unit.position;
				}
			}
		}
		return maxX;
	}

	/**
	 * Gives every inverted-false unit five times maxSpeed, with phaseTwo set to the skillIds[0]
	 * duration in seconds times 60 so updateUnit can undo it.
	 */
	public void applyBuffToAllies() {
		for (int i = 0; i < unitCount; i++) {
			for (i = 0; i < this.unitCount; ++i) {
				final PlayerState unit = units[i];
				if (!unit.inverted) {
					if (game.skillIds[0] > 0) {
						unit.phaseTwo = (int) (StaticTables.LEVEL_STATS[game.skillIds[0] - 1][1] * 60.0f);
					}
					final PlayerState playerState = unit;
					playerState.maxSpeed *= 5.0f;
				}
			}
		}
	}

	/**
	 * Places the unit spawned last, so it must follow spawnUnit directly. An inverted unit lands
	 * between the lowest living same-side x plus 20 and about designWidth minus 30; any other
	 * between 30 and the highest living same-side x minus 21. It starts 600 above ground in state
	 * 8 with a downward speed of 10.
	 */
	public void spawnReinforcement() {
		int i;
		if (units[this.unitCount - 1].inverted) {
			float rightmostAlly = StageBattle.designWidth;
			for (i = 0; i < this.unitCount - 1; ++i) {
				if (units[i].inverted == units[this.unitCount - 1].inverted) {
					if (units[i].state != 3
							&& units[i].state != 6
							&& units[i].position < rightmostAlly) {
						rightmostAlly = units[i].position;
					}
				}
			}
			final float spawnX = rightmostAlly + 50.0f;
			units[this.unitCount - 1].position = spawnX + MiscUtils.randomBelow(StageBattle.designWidth - (int) spawnX) - 30.0f;
			this.units[this.unitCount - 1].velocity = -600.0f;
		} else {
			float leftmostEnemy = 0.0f;
			for (i = 0; i < this.unitCount - 1; ++i) {
				if (units[i].inverted == units[this.unitCount - 1].inverted) {
					if (units[i].state != 3
							&& units[i].state != 6
							&& units[i].position > leftmostEnemy) {
						leftmostEnemy = units[i].position;
					}
				}
			}
			final float spawnX2 = leftmostEnemy - 50.0f;
			units[this.unitCount - 1].position = MiscUtils.randomBelow((int) spawnX2) + 30;
			this.units[this.unitCount - 1].velocity = -600.0f;
		}
		units[this.unitCount - 1].state = 8;
		units[this.unitCount - 1].offsetY = 10.0f;
	}

	/**
	 * Frame entry point: the monster first, then each unit's bookkeeping and state handler in pool
	 * order.
	 */
	public void updateAll() {
		this.updateStage();
		for (int i = 0; i < this.unitCount; ++i) {
			this.updateUnit(i);
			switch (units[i].state) {
			case 0: {
				updateWalking(i);
				break;
			}
			case 1: {
				updateRunning(i);
				break;
			}
			case 7: {
				updateRanged(i);
				break;
			}
			case 2: {
				updateAttacking(i);
				// A unit whose freezeTimer is running steps its attack twice per frame.
				if (units[i].freezeTimer > 0) {
					updateAttacking(i);
					break;
				}
				break;
			}
			case 8: {
				updateKnockback(i);
				break;
			}
			case 3: {
				if (this.tickDeath(i)) {
					// i-- revisits the slot that the next unit has just been copied into.
					this.removeUnit(i--);
					break;
				}
				break;
			}
			case 4: {
				updateDying(i);
				break;
			}
			}
		}
	}

	/**
	 * The monster is drawn here, below the units, in states up to 4, and by drawUpper above them
	 * in later states, so callers need both passes in order.
	 */
	public void drawLower() {
		if (this.state <= 4) {
			renderer.drawSpriteFlippedScaled(this.sprite, this.posX, StageConstants.screenWidth, 1.0f, this.frameIndex);
		}
	}

	public void drawUpper() {
		if (this.state > 4) {
			renderer.drawSpriteFlippedScaled(this.sprite, this.posX, StageConstants.screenWidth, 1.0f, this.frameIndex);
		}
		// The drop effect plays forward as skillTimer falls: frame 38 - skillTimer.
		if (this.skillTimer > 0) {
			renderer.drawSprite(effects.unitDropEffect, this.posX, StageConstants.screenWidth, 38 - this.skillTimer);
		}
	}

	/**
	 * Draws inverted units from last to first inside the battle viewport.
	 */
	public void drawBack() {
		renderer.setViewport(0, 0, StageBattle.designWidth, StageConstants.screenWidth);
		for (int i = this.unitCount - 1; i >= 0; --i) {
			if (units[i].inverted) {
				effects.renderUnit(units[i], false);
				game.effects.drawUnit(units[i]);
			}
		}
		renderer.resetProjection();
	}

	/**
	 * Draws inverted-false bosses not in state 7, then every non-boss from last to first, then
	 * dialogue for bosses whose stance is below 200, passing stance as progress out of 200.
	 */
	public void drawFront() {
		renderer.setViewport(0, 0, StageBattle.designWidth, StageConstants.screenWidth);
		for (int i = 0; i < this.unitCount; ++i) {
			if (!units[i].inverted) {
				if (units[i].isBoss) {
					if (units[i].state != 7) {
						effects.renderUnit(units[i], false);
						game.effects.drawUnit(units[i]);
					}
				}
			}
		}
		for (int i = this.unitCount - 1; i >= 0; --i) {
			if (!units[i].isBoss) {
				effects.renderUnit(units[i], false);
				game.effects.drawUnit(units[i]);
			}
		}
		for (int i = 0; i < this.unitCount; ++i) {
			if (units[i].isBoss) {
				if (units[i].stance < 200) {
					GameView.sceneManager.drawTextButton(units[i].coords[0], units[i].coords[1] - 20.0f,
									StaticTables.DIALOGUE[GameView.language][units[i].linkId],
									20, units[i].stance, 200);
				}
			}
		}
		renderer.resetProjection();
	}

	/**
	 * Draws inverted-false bosses in state 7 in their own pass.
	 */
	public void drawSpecial() {
		renderer.setViewport(0, 0, StageBattle.designWidth, StageConstants.screenWidth);
		for (int i = 0; i < this.unitCount; ++i) {
			if (!units[i].inverted) {
				if (units[i].isBoss) {
					if (units[i].state == 7) {
						effects.renderUnit(units[i], false);
						game.effects.drawUnit(units[i]);
					}
				}
			}
		}
		renderer.resetProjection();
	}

	/**
	 * Sets the state of the unit spawned last, with parameter 0.
	 */
	public void setUnitState(final int stateId) {
		effects.setUnitState(units[this.unitCount - 1], stateId, 0);
	}

	/**
	 * Loads the row's monster sheet, the shared effects and every cat and enemy model, then works
	 * out which generals the eight lineup slots use and loads their sheets.
	 */
	public void loadResources() {
		sprite = new Sprite();
		GameView.loadSprite(sprite, String.format("mon%02d.fda", BattleScene.stageRow));
		effects.resurrectEffect = new Sprite();
		GameView.loadSprite(effects.resurrectEffect, "ef_resurrect.fda");
		effects.unitDropEffect = new Sprite();
		GameView.loadSprite(effects.unitDropEffect, "ef_unitdrop.fda");
		effects.passiveEffect = new Sprite();
		GameView.loadSprite(effects.passiveEffect, "ef_passive.fda");
		effects.catModels = new Sprite[effects.catTypeCount];
		effects.catAnims = new FrameSet[effects.catTypeCount];
		for (int i = 0; i < effects.catTypeCount; ++i) {
			effects.catModels[i] = new Sprite();
			GameView.loadSprite(effects.catModels[i], String
					.format("cat_r%02d.fda", i));
			effects.catAnims[i] = new FrameSet();
			GameView.loadFrameSet(effects.catAnims[i],
					String.format("catr%02d_part00.ida", i));
		}
		effects.enemyModels = new Sprite[GameView.enemyStageCount];
		effects.enemyAnims = new FrameSet[GameView.enemyStageCount];
		for (int i = 0; i < GameView.enemyStageCount; ++i) {
			effects.enemyModels[i] = new Sprite();
			GameView.loadSprite(effects.enemyModels[i], String
					.format("enemy_%03d.fda", i));
			effects.enemyAnims[i] = new FrameSet();
			GameView.loadFrameSet(effects.enemyAnims[i],
					String.format("enemy%02d_part00.ida", i));
		}
		MiscUtils.fillBooleans(generalUnlocked, false);
		MiscUtils.fillInts(generalLevels, 0);
		for (int i = 0; i < GameView.stageCount; ++i) {
			for (int slot = 0; slot < 8; ++slot) {
				final int slotUnit = game.slots[slot].unitId;
				if (slotUnit >= 0) {
					final int normIndex = StatCalculator.normalizeIndex(slotUnit, true);
					final int normLevel = StatCalculator.normalizeLevel(false, slotUnit, 1, true);
					// A slot at level 3 or higher wants the _1 sheet (level 2), a lower one the _0
					// sheet (level 1), and a general wanted both ways ends at 3. Example: slots at
					// levels 1 and 4 for one general give 1, then 3.
					if (normIndex == i) {
						generalUnlocked[i] = true;
						if (normLevel >= 3) {
							if (generalLevels[i] == 1 || generalLevels[i] == 3) {
								generalLevels[i] = 3;
							} else {
								generalLevels[i] = 2;
							}
						} else if (generalLevels[i] > 1) {
							generalLevels[i] = 3;
						} else {
							generalLevels[i] = 1;
						}
					}
				}
			}
		}
		effects.generalLowerModels = new Sprite[GameView.stageCount];
		effects.generalUpperModels = new Sprite[GameView.stageCount];
		for (int i = 0; i < GameView.stageCount; ++i) {
			// Both Sprite objects exist for every unlocked general, but only the sheets its level
			// calls for are loaded.
			if (generalUnlocked[i]) {
				effects.generalLowerModels[i] = new Sprite();
				effects.generalUpperModels[i] = new Sprite();
				if (generalLevels[i] == 2) {
					GameView.loadSprite(effects.generalUpperModels[i], String.format("general%03d_1.fda", i));
				} else if (generalLevels[i] == 3) {
					GameView.loadSprite(effects.generalUpperModels[i], String.format("general%03d_1.fda", i));
					GameView.loadSprite(effects.generalLowerModels[i], String.format("general%03d_0.fda", i));
				} else {
					GameView.loadSprite(effects.generalLowerModels[i], String.format("general%03d_0.fda", i));
				}
			}
		}
	}

	/**
	 * State 0 handler: lets an airborne unit fall (offsetY grows by 0.8 per frame), shows the walk
	 * or standing frame, and counts power down; while falling the count stands still, and
	 * freezeTimer or slowTimer add 4 to each step. When power runs out the unit starts running
	 * unless it is inverted-false with its reach front at 1150 or beyond, and it looks for a
	 * target.
	 */
	public void updateWalking(final int unitIdx) {
		float adj = 1.0f;
		final PlayerState unit = units[unitIdx];
		if (unit.velocity < 0.0f && unit.hideTimer <= 0) {
			unit.velocity += unit.offsetY;
			unit.offsetY += 0.8f;
			if (unit.velocity >= 0.0f) {
				unit.velocity = 0.0f;
			} else {
				adj = 1.0f - 1.0f;
			}
		}
		PlayerPhysics.advancePath(unit, 1.0f);
		if (PlayerPhysics.updateVelocity(unit, false) == 0) {
			unit.frameIndex = unit.tick;
		} else {
			unit.frameIndex = (int) unit.pathPos;
		}
		if (unit.freezeTimer > 0 || unit.slowTimer > 0) {
			adj += 4.0f;
		}
		unit.power -= adj;
		if (unit.power <= 0) {
			if (unit.inverted
					|| unit.position + unit.shiftOffset < 1150.0f) {
				effects.setUnitState(unit, 1, 0);
			}
			this.tryAttack(unitIdx);
		}
	}

	/**
	 * State 1 handler: steps the path faster by speed / 5; when updateVelocity returns 1, an
	 * inverted-false unit whose reach front passed 1150 stops, and a target is sought.
	 */
	public void updateRunning(final int unitIdx) {
		final PlayerState unit = units[unitIdx];
		PlayerPhysics.advancePath(unit, 1.0f + unit.speed / 5.0f);
		if (PlayerPhysics.updateVelocity(unit, true) == 1) {
			if (!unit.inverted
					&& unit.position + unit.shiftOffset >= 1150.0f) {
				effects.setUnitState(unit, 0, 0);
			}
			this.tryAttack(unitIdx);
		} else {
			unit.pathPos = unit.tick;
		}
	}

	/**
	 * State 2 handler; stun cancels the attack back to state 0 with chartIndex as the wait.
	 * Category-1 units spawn a shot each time pathPos passes the next of up to three slot frames;
	 * others strike through performUnitAttack when advanceStep reports a hit frame, a skill-11
	 * unit adding a splash 100 beyond its reach. rank above 1 repeats the animation from minX,
	 * otherwise the unit returns to state 0.
	 */
	public void updateAttacking(final int unitIdx) {
		final PlayerState attacker = units[unitIdx];
		if (attacker.statusTimers[0] > 0) {
			return;
		}
		PlayerPhysics.updateVelocity(attacker, false);
		if (attacker.stunTimer > 0) {
			attacker.frameIndex = attacker.tick;
			attacker.pathPos = attacker.tick;
			effects.setUnitState(attacker, 0, attacker.chartIndex);
			return;
		}
		if (attacker.category == 1) {
			if (attacker.stepIndex < 3
					&& attacker.slots[attacker.stepIndex] >= 0
					&& attacker.pathPos >= attacker.slots[attacker.stepIndex]) {
				game.spriteSheet.spawnShot(attacker,
						attacker.slots[attacker.stepIndex] - 1, 4, unitIdx);
				this.playHitSound(attacker);

				attacker.stepIndex++;
			}
			float speed = 1.0f;
			if (attacker.rank > 1) {
				speed = 1.0f + 1.0f;
			}
			if (PlayerPhysics.advancePath(attacker, speed)) {
				if (attacker.stepIndex < 3) {
					if (attacker.slots[attacker.stepIndex] >= 0
							&& attacker.pathPos >= attacker.slots[attacker.stepIndex]) {
						game.spriteSheet.spawnShot(attacker,
								attacker.slots[attacker.stepIndex] - 1, 4, unitIdx);
						this.playHitSound(attacker);
					}
				}
				if (attacker.rank > 1) {
					attacker.rank--;
					attacker.pathPos = attacker.minX;
					attacker.stepIndex = 0;
				} else {
					effects.setUnitState(attacker, 0, attacker.chartIndex);
				}
			}
		} else {
			int prev = PlayerPhysics.advanceStep(attacker);
			if (prev > 0) {
				this.performUnitAttack(attacker);
				for (int i = 0; i < 2; ++i) {
					if (attacker.counters[i] == 11) {
						this.triggerAttack(unitIdx, attacker.position + attacker.shiftOffset + 100.0f, attacker.shiftOffset, -100);
					}
				}
			}
			if (PlayerPhysics.advancePath(attacker, attacker.accel)) {
				// If the path ended without a hit this frame, peekStep lets a hit on the last
				// frame still land.
				if (prev == 0) {
					prev = PlayerPhysics.peekStep(attacker);
					if (prev > 0) {
						this.performUnitAttack(attacker);
						for (int i = 0; i < 2; ++i) {
							if (attacker.counters[i] == 11) {
								this.triggerAttack(unitIdx, attacker.position + attacker.shiftOffset + 100.0f, attacker.shiftOffset, -100);
							}
						}
					}
				}
				if (attacker.rank > 1) {
					attacker.rank--;
					attacker.pathPos = attacker.minX;
					attacker.stepIndex = 0;
				} else {
					effects.setUnitState(attacker, 0, attacker.chartIndex);
				}
			}
			if (prev > 0) {
				this.playHitSound(attacker);
			}
		}
	}

	/**
	 * State 7 handler: each hit frame from attackFrames supplies the zone's type (entry 1), offset
	 * (entry 2) and width (entry 3); the zone ends offset behind an inverted unit or offset plus
	 * width ahead of any other. At the end of the path the unit returns to state 0.
	 */
	public void updateRanged(final int unitIdx) {
		final PlayerState att = units[unitIdx];
		if (att.stunTimer > 0 || att.statusTimers[0] > 0) {
			return;
		}
		int currentStep = PlayerPhysics.takeStep(att);
		float x = 0.0f;
		if (currentStep >= 0) {
			x = GameView.attackFrames[att.chart][att.level][currentStep][3];
			this.triggerAttack(unitIdx, att.inverted ? (att.position - GameView.attackFrames[att.chart][att.level][currentStep][2]) : (att.position + GameView.attackFrames[att.chart][att.level][currentStep][2] + x), x, GameView.attackFrames[att.chart][att.level][currentStep][1]);
		}
		++att.spawnDelay;
		if (PlayerPhysics.advancePath(att, 1.0f)) {
			if (currentStep < 0) {
				currentStep = PlayerPhysics.peekStepIndex(att);
				if (currentStep >= 0) {
					x = GameView.attackFrames[att.chart][att.level][currentStep][3];
					this.triggerAttack(unitIdx, att.inverted ? (att.position - GameView.attackFrames[att.chart][att.level][currentStep][2]) : (att.position + GameView.attackFrames[att.chart][att.level][currentStep][2] + x), x, GameView.attackFrames[att.chart][att.level][currentStep][1]);
				}
			}
			effects.setUnitState(att, 0, att.chartIndex);
		}
	}

	/**
	 * State 4 handler: the unit falls with its speed growing by half each frame. On the landing
	 * frame (power 0) the screen shakes, the armor sound plays and a push of 20 sweeps the whole
	 * width over units of the other side. power then counts up through the drop effect's frames
	 * before the unit returns to state 0, a boss also picking a random dialogue line.
	 */
	public void updateDying(final int unitIdx) {
		final PlayerState die = units[unitIdx];
		die.velocity += die.offsetY;
		die.offsetY *= 1.5f;
		if (die.velocity >= 0.0f) {
			die.velocity = 0.0f;
			die.offsetY = 0.0f;
			if (die.power == 0) {
				game.shakeAmount = 80.0f;
				Sound.PlayEffSnd(die.armor);
				this.applyAreaEffect(die.inverted, die.position, 20.0f, unitIdx, 0.0f, StageBattle.designWidth, 0);
			}
			if (++die.power >= effects.unitDropEffect.animationCount) {
				if (die.isBoss) {
					die.stance = 0;
					die.linkId = MiscUtils.randomBelow(StaticTables.DIALOGUE[GameView.language].length);
				}
				effects.setUnitState(die, 0, 0);
			}
		}
	}

	/**
	 * State 8 handler for kind-zero units only: speed grows by 0.8 per frame; landing faster than
	 * 20 knocks the unit down again for four times that speed in frames, so 25 gives 100,
	 * otherwise it returns to state 0.
	 */
	public void updateKnockback(final int unitIdx) {
		final PlayerState kb = units[unitIdx];
		if (!PlayerPhysics.isKindZero(kb)) {
			return;
		}
		kb.velocity += kb.offsetY;
		kb.offsetY += 0.8f;
		PlayerPhysics.updateVelocity(kb, false);
		if (kb.velocity >= 0.0f) {
			kb.velocity = 0.0f;
			if (kb.offsetY > 20.0f) {
				final float savedOffset = kb.offsetY;
				kb.offsetY = 0.0f;
				effects.setUnitState(kb, 8, (int) (savedOffset * 4.0f));
			} else {
				kb.offsetY = 0.0f;
				effects.setUnitState(kb, 0, 0);
			}
		}
	}

	/**
	 * Settings for one monster hit: range and hitsAll steer findTarget, the rest applyAttack, and
	 * reset zeroes every field so each hit starts clean.
	 */
	public class AttackParams
    {
        /**
         * Distance from posX within which findTarget accepts a unit.
         */
        float range;
        float power;
        boolean hitsAll;
        float knockback;
        /**
         * Base frames of the state-8 stun, or the lift for a rising unit; see applyAttack.
         */
        float stun;
        /**
         * Frames passed to queueAction on each unit hit; 0 skips it.
         */
        int chain;
        /**
         * Duration passed to addStatus on each unit hit; 0 skips it.
         */
        int lifeSteal;
        /**
         * Percent of the target's maximum life added to power.
         */
        int heal;
        /**
         * When true knockback adds to the unit's pushForce, capped at 30, instead of drifting it.
         */
        boolean instant;
		
		public void reset() {
			this.range = 0.0f;
			this.power = 0.0f;
			this.hitsAll = false;
			this.knockback = 0.0f;
			this.stun = 0.0f;
			this.chain = 0;
			this.lifeSteal = 0;
			this.heal = 0;
			this.instant = false;
		}
    }
}
