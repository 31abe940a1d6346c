/*
 * Runs battle projectiles from a fixed pool of 100 reusable UnitStats records, of which the first
 * count slots are live. spawnShot copies a firing unit's stats and anchors the shot on a layer of
 * its animation, while fire launches an angled shot from a fixed point; updateAll then moves each
 * live shot once per tick, runs the hit test for its shape and removes finished shots, and drawAll
 * renders them. Hit tests store the shot's slot index in each struck unit's history list so a shot
 * meets a unit only once, so every removal must both compact the pool and renumber those
 * histories. Shapes 0 and 3 travel along their launch direction until they reach a ground line,
 * and shapes 1, 2 and 4 travel sideways against three different unit sets.
 */
package com.obreto.ms.kr.battle;

import android.opengl.GLES11;

import com.landetix.nativeengine.NativeUtils;
import com.landetix.render.Animation;
import com.landetix.render.Layer;
import com.landetix.render.Sprite;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.StageBattle;
import com.obreto.ms.kr.game.ToyManager;
import com.obreto.ms.kr.game.ToyState;
import com.obreto.ms.cdn.network.NetworkController;

/**
 * Owns the shot pool; callers add shots with spawnShot or fire and drive it with updateAll and
 * drawAll each frame, with reset clearing the pool between battles.
 */
public class ShotManager {
    /**
     * Shape codes; drawShot and updateShot switch on b.shape using these same values.
     */
    public static final int KIND_ARC = 0;
    public static final int KIND_BEAM = 4;
    public static final int KIND_BOMB = 3;
    public static final int KIND_HOMING = 2;
    public static final int KIND_STRAIGHT = 1;
    /**
     * Number of live shots; slots 0 to count - 1 hold them and removal keeps them packed, so a
     * slot index can change when an earlier shot is removed.
     */
    int count;
    StageBattle engine;
    /**
     * Renderer whose drawSpriteClipped result is used as a point-against-sprite hit test as well
     * as for drawing.
     */
    TextRenderer collider;
    /**
     * Strength given to shots made by fire, copied into b.alpha, which checkBeamDamage later
     * passes to the toy hit.
     */
    public float power;
    /**
     * Preallocated shot records; contents are overwritten in place and copied between slots, never
     * replaced.
     */
    public UnitStats[] shots;
    /**
     * Design width, used as the right-hand exit line for shots moving right.
     */
    int screenWidth;
    int screenHeight;

    public ShotManager(StageBattle engine) {
        this.engine = engine;
        this.collider = this.engine.renderer;
        this.screenWidth = StageBattle.designWidth;
        this.screenHeight = StageBattle.designHeight;
        // All 100 records are created up front, so spawning and removing shots allocates nothing
        // during play; spawnShot refuses new shots once count reaches 100.
        this.shots = new UnitStats[100];
        for (int i = 0; i < 100; i++) {
            this.shots[i] = new UnitStats();
        }
    }

    /**
     * Deletes the live shot in slot index and renumbers every reference to later slots so unit
     * histories keep pointing at the same shots after they move down one slot.
     */
    private void removeShot(int index) {
        // In scene 50 shots hit toys, which track hits with a hitCount flag instead of a history,
        // so every toy's flag is cleared and any toy can be hit again.
        if (GameView.sceneId == 50) {
            for (int i = 0; i < this.engine.activity.battleData.toyManager.count; i++) {
                this.engine.activity.battleData.toyManager.toys[i].hitCount = 0;
            }
        } else {
            for (int i = 0; i < this.engine.unitManager.unitCount; i++) {
                for (int j = 0; j < this.engine.unitManager.units[i].eventCount; j++) {
                    // Example: history [2, 5, 7] with index 5 removes the 5 and lowers the 7,
                    // giving [2, 6].
                    if (this.engine.unitManager.units[i].history[j] == index) {
                        for (int k = j; k < this.engine.unitManager.units[i].eventCount - 1; k++) {
                            this.engine.unitManager.units[i].history[k] = this.engine.unitManager.units[i].history[k + 1];
                        }
                        // The shift moved the next entry into slot j, so j is stepped back to
                        // examine it on the next pass rather than skip it.
                        j--;
                        this.engine.unitManager.units[i].eventCount--;
                    } else if (this.engine.unitManager.units[i].history[j] > index) {
                        this.engine.unitManager.units[i].history[j]--;
                    }
                }
            }
        }
        // Later shots are copied down one slot each, keeping the live shots contiguous; the old
        // last slot keeps stale data until it is reused.
        for (; index < this.count - 1; index++) {
            UnitStats.copyFrom(this.shots[index], this.shots[index + 1]);
        }
        // The freed slot at the end becomes the next one that spawnShot or fire fills.
        this.count--;
    }

    /**
     * Renders one shot in its current state; shape 0 and 3 use a single atlas frame, shapes 1, 2
     * and 4 reuse a frame from the firing unit's sprite sheet, and other shapes draw nothing.
     */
    private void drawShot(UnitStats b) {
        switch (b.shape) {
            case 0:
            case 3:
                // Subtracting the pivot of rifleAtlas frame 3 and passing it back as the pivot
                // lets the frame turn about its pivot at the shot's origin, with b.scale as the
                // angle that fire stored.
                float offsetX = b.originX - this.engine.battleScene.rifleAtlas.frames[3].pivotX;
                float offsetY = b.originY - this.engine.battleScene.rifleAtlas.frames[3].pivotY;
                this.collider.drawGlyphQuadTinted(this.engine.battleScene.rifleAtlas, 3, offsetX, offsetY, 1.0f, 1.0f, this.engine.battleScene.rifleAtlas.frames[3].pivotX, this.engine.battleScene.rifleAtlas.frames[3].pivotY, b.scale);
                return;
            case 1:
            case 2:
            case 4:
                Sprite sprite2;
                // The model is chosen from firer fields copied by spawnShot: flipped holds isBoss,
                // loopCount the level, delayTicks the chart and layer the kindCode; bosses of
                // level 3 or more use the upper general model.
                if (b.flipped) {
                    if (b.loopCount >= 3) {
                        sprite2 = this.engine.unitManager.generalUpperModels[b.delayTicks];
                    } else {
                        sprite2 = this.engine.unitManager.generalLowerModels[b.delayTicks];
                    }
                } else if (b.layer != 0) {
                    sprite2 = this.engine.unitManager.smallEnemyModels[b.loopCount];
                } else {
                    sprite2 = this.engine.unitManager.enemyModels[b.delayTicks];
                }
                // visible holds the firer's inverted flag, so these shots are drawn mirrored; y is
                // offset by StageConstants.screenWidth because placeShot stores originY relative
                // to the firer.
                if (b.visible) {
                    // A nonzero velocityX means updateShot spins the shot by adding velocityX to
                    // scale each tick, so it is drawn rotated about the frame centre, with the
                    // angle negated for mirrored shots.
                    if (b.velocityX != 0.0f) {
                        this.collider.drawGlyphQuadTinted(sprite2.sheet, b.priority, b.originX, StageConstants.screenWidth + b.originY, b.timer, b.timer, sprite2.sheet.frames[b.priority].width / 2, sprite2.sheet.frames[b.priority].height / 2, -b.scale);
                    } else {
                        this.collider.drawGlyphMirrored(sprite2.sheet, b.priority, b.originX, StageConstants.screenWidth + b.originY, b.timer);
                    }
                } else if (b.velocityX != 0.0f) {
                    this.collider.drawGlyphQuadTinted(sprite2.sheet, b.priority, b.originX, StageConstants.screenWidth + b.originY, b.timer, b.timer, sprite2.sheet.frames[b.priority].width / 2, sprite2.sheet.frames[b.priority].height / 2, b.scale);
                } else {
                    this.collider.drawGlyphTiledScaled(sprite2.sheet, b.priority, b.originX, StageConstants.screenWidth + b.originY, b.timer);
                }
                // A positive velocityY draws the identical frame a second time in the additive
                // pass.
                if (b.velocityY > 0.0f) {
                    // additive pass for the glow
                    GLES11.glBlendFunc(1, 1);
                    if (b.visible) {
                        if (b.velocityX != 0.0f) {
                            this.collider.drawGlyphQuadTinted(sprite2.sheet, b.priority, b.originX, StageConstants.screenWidth + b.originY, b.timer, b.timer, sprite2.sheet.frames[b.priority].width / 2, sprite2.sheet.frames[b.priority].height / 2, -b.scale);
                        } else {
                            this.collider.drawGlyphMirrored(sprite2.sheet, b.priority, b.originX, StageConstants.screenWidth + b.originY, b.timer);
                        }
                    } else if (b.velocityX != 0.0f) {
                        this.collider.drawGlyphQuadTinted(sprite2.sheet, b.priority, b.originX, StageConstants.screenWidth + b.originY, b.timer, b.timer, sprite2.sheet.frames[b.priority].width / 2, sprite2.sheet.frames[b.priority].height / 2, b.scale);
                    } else {
                        this.collider.drawGlyphTiledScaled(sprite2.sheet, b.priority, b.originX, StageConstants.screenWidth + b.originY, b.timer);
                    }
                    // Restores the (1, 771) blend mode before returning so the shots and sprites
                    // drawn after this one are not additive.
                    GLES11.glBlendFunc(1, 771);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Anchors a new shot on the firer's body: finds the layer of animation type whose frameIndex
     * matches b.priority and derives the shot's origin, hit box extents and draw scale from it,
     * all scaled by firer.decay; spawnShot must set b.visible and b.priority first.
     */
    private void placeShot(UnitStats b, PlayerState firer, int type) {
        Sprite sprite;
        // Model lookup: special units use catModels, bosses the upper or lower general model by
        // level 3 or more, other non-inverted units soldierModels, and other inverted units
        // smallEnemyModels by level unless isKindZero picks enemyModels by chart.
        if (firer.isSpecial) {
            sprite = this.engine.unitManager.catModels[firer.chart];
        } else if (!firer.inverted) {
            if (firer.isBoss) {
                if (firer.level >= 3) {
                    sprite = this.engine.unitManager.generalUpperModels[firer.chart];
                } else {
                    sprite = this.engine.unitManager.generalLowerModels[firer.chart];
                }
            } else {
                sprite = this.engine.unitManager.soldierModels[firer.chart];
            }
        } else if (firer.isBoss) {
            if (firer.level >= 3) {
                sprite = this.engine.unitManager.generalUpperModels[firer.chart];
            } else {
                sprite = this.engine.unitManager.generalLowerModels[firer.chart];
            }
        } else if (!PlayerPhysics.isKindZero(firer)) {
            sprite = this.engine.unitManager.smallEnemyModels[firer.level];
        } else {
            sprite = this.engine.unitManager.enemyModels[firer.chart];
        }
        Animation anim = sprite.animations[type];
        // Both origins start from zero; if no layer matches b.priority they stay there, and frame,
        // cooldown and frameCount keep whatever the slot held before.
        b.originY = 0.0f;
        b.originX = 0.0f;
        for (int i2 = 0; i2 < anim.frameCount; i2++) {
            Layer f = anim.frames[i2];
            if (f.frameIndex == b.priority) {
                // A visible shot comes from an inverted firer and faces left, so the layer offset
                // is mirrored and its hit width is negative.
                if (b.visible) {
                    // Example: position 300, decay 2, offsetX 10, pivotX 4 gives 300 - 20 + 8 =
                    // 288 here, against 300 + 20 + 8 = 328 for a right-facing shot.
                    b.originX = (firer.position - (f.offsetX * firer.decay)) + (f.pivotX * firer.decay);
                    // frame is the x offset from originX to the leading sample point and cooldown
                    // the span the hit tests cover behind it; a frame 30 wide at decay 2 gives
                    // frame 60 and cooldown -60.
                    b.frame = (int) (sprite.sheet.frames[b.priority].width * firer.decay);
                    b.cooldown = (int) ((-sprite.sheet.frames[b.priority].width) * firer.decay);
                } else {
                    b.originX = firer.position + (f.offsetX * firer.decay) + (f.pivotX * firer.decay);
                    b.frame = 0;
                    // For right-facing shots the span is the unscaled frame width and the leading
                    // sample point sits at originX itself.
                    b.cooldown = sprite.sheet.frames[b.priority].width;
                }
                // frameCount is half the scaled frame height, the lower y offset at which hit
                // tests sample besides originY.
                b.frameCount = (int) ((sprite.sheet.frames[b.priority].height * firer.decay) / 2.0f);
                // originY is an offset from the firer's baseline; drawShot and the hit tests add
                // StageConstants.screenWidth or use it directly as given.
                b.originY = b.originY + (f.offsetY * firer.decay) + (f.pivotY * firer.decay);
                // Setting the counter to frameCount ends the search at the first matching layer.
                i2 = anim.frameCount;
            }
        }
        // timer carries the firer's scale so drawShot renders the shot at the same size as the
        // firer.
        b.timer = firer.decay;
    }

    /**
     * Advances the shot in slot index by one tick and runs its hit test; returns true when the
     * shot should be removed, which updateAll does at once.
     */
    private boolean updateShot(int index) {
        boolean result = false;
        UnitStats b = this.shots[index];
        switch (b.shape) {
            case 0:
                // The strike test runs before the move, sampling the step the shot has just
                // covered, so a target is caught in the tick the shot reaches it.
                hitGround(b, index);
                b.originX += b.offsetX;
                b.originY += b.offsetY;
                // Reaching the ground line ends the shot; the impact sprays effects and, when the
                // shot struck two or more units, awards a multi-strike bubble.
                if (b.originY >= StageConstants.screenWidth - 10) {
                    // Tilts the impact effects: angle 30 gives 30 * 10 / 45 = 6.67 for an effect
                    // at 36.67, while angle 90 gives -10 for an effect at 80.
                    float offsetX = b.scale < 45.0f ? (b.scale * 10.0f) / 45.0f : ((-10.0f) * b.scale) / 90.0f;
                    // The bound randomBelow(3) + 3 is rolled again on each check of the condition,
                    // so the effect count varies per impact.
                    for (int j = 0; j < MiscUtils.randomBelow(3) + 3; j++) {
                        this.engine.battleScene.addEffect(4, b.originX, b.originY, b.scale + offsetX, 65);
                    }
                    // maxHp counts the units hitGround struck with this shot and weight holds
                    // originX at the first strike, where the bubble appears.
                    if (b.maxHp >= 2) {
                        // Example: three strikes reach case 3, adding mission row (0, 7, 1, 0) and
                        // bubble kind 3; five or more strikes all share the default tier.
                        switch (b.maxHp) {
                            case 2:
                                NetworkController.addMissionRow(0, 6, 1, 0);
                                this.engine.battleScene.addBubble(2, b.weight, 350.0f, 0);
                                break;
                            case 3:
                                NetworkController.addMissionRow(0, 7, 1, 0);
                                this.engine.battleScene.addBubble(3, b.weight, 350.0f, 0);
                                break;
                            case 4:
                                NetworkController.addMissionRow(0, 8, 1, 0);
                                this.engine.battleScene.addBubble(4, b.weight, 350.0f, 0);
                                break;
                            default:
                                NetworkController.addMissionRow(0, 9, 1, 0);
                                this.engine.battleScene.addBubble(5, b.weight, 350.0f, 0);
                                break;
                        }
                        // One extra effect is added for every strike past the first, so three
                        // strikes add two.
                        for (int k = 0; k < b.maxHp - 1; k++) {
                            this.engine.battleScene.addEffect(0, b.weight, StageConstants.screenWidth, 1, -1);
                        }
                    }
                    // Ground impact always removes the shot, whether or not it struck anything.
                    result = true;
                }
                break;
            case 1:
                // Non-visible shots move right by offsetX and leave past screenWidth + 150;
                // visible shots move left and leave below x = -50, giving room for their length
                // before removal.
                if (!b.visible) {
                    if (b.velocityX != 0.0f) {
                        // Spins the drawn shot; drawShot rotates it by scale whenever velocityX is
                        // nonzero.
                        b.scale += b.velocityX;
                    }
                    b.originX += b.offsetX;
                    b.originY += b.offsetY;
                    if (b.originX > this.screenWidth + 150) {
                        result = true;
                        break;
                    }
                } else {
                    if (b.velocityX != 0.0f) {
                        b.scale += b.velocityX;
                    }
                    b.originX -= b.offsetX;
                    b.originY += b.offsetY;
                    if (b.originX < -50.0f) {
                        result = true;
                        break;
                    }
                }
                // rank counts extra hits the shot can survive: spawnShot starts it at 0, so --rank
                // gives -1 and the first hit removes it, while rank 3 gives removal on the third
                // hit.
                if (checkTargetHit(b, index) && --b.rank <= 0) {
                    result = true;
                }
                break;
            case 2:
                if (!b.visible) {
                    if (b.velocityX != 0.0f) {
                        b.scale += b.velocityX;
                    }
                    b.originX += b.offsetX;
                    b.originY += b.offsetY;
                    if (b.originX > this.screenWidth + 150) {
                        result = true;
                        break;
                    }
                } else {
                    if (b.velocityX != 0.0f) {
                        b.scale += b.velocityX;
                    }
                    b.originX -= b.offsetX;
                    b.originY += b.offsetY;
                    if (b.originX < -50.0f) {
                        result = true;
                        break;
                    }
                }
                // Same movement as shape 1, but hits are checked against the battle scene's field
                // units, whose histories removeHomingShot renumbers.
                if (checkHomingHit(b, index) && --b.rank <= 0) {
                    result = true;
                }
                break;
            case 3:
                // Toy contact is checked before the move along the step just covered and sets
                // b.locked, which decides the outcome at the ground line below.
                checkBeamDamage(b, index);
                b.originX += b.offsetX;
                b.originY += b.offsetY;
                if (b.originY >= StageConstants.screenWidth - 10) {
                    if (b.scale < 45.0f) {
                        float offsetX2 = (b.scale * 10.0f) / 45.0f;
                    } else {
                        float offsetX3 = ((-10.0f) * b.scale) / 90.0f;
                    }
                    // A shot that reached the ground without touching any toy sets the toy scene's
                    // score to zero.
                    if (!b.locked) {
                        // score and sessionSeed are written together so the encoded copy matches
                        // the plain value.
                        this.engine.activity.battleData.toyScene.score = 0;
                        this.engine.activity.battleData.sessionSeed = NativeUtils.Net_Encode(this.engine.activity.battleData.toyScene.score);
                    }
                    // Like shape 0, shape 3 is always removed on reaching the ground line.
                    result = true;
                }
                break;
            case 4:
                if (!b.visible) {
                    if (b.velocityX != 0.0f) {
                        b.scale += b.velocityX;
                    }
                    b.originX += b.offsetX;
                    b.originY += b.offsetY;
                    if (b.originX > this.screenWidth + 150) {
                        result = true;
                        break;
                    }
                } else {
                    if (b.velocityX != 0.0f) {
                        b.scale += b.velocityX;
                    }
                    b.originX -= b.offsetX;
                    b.originY += b.offsetY;
                    if (b.originX < -50.0f) {
                        result = true;
                        break;
                    }
                }
                // Same movement as shape 1, but hits are checked against the raid scene's enemies,
                // including the direct hitTest when the shot faces right.
                if (checkBombHit(b, index) && --b.rank <= 0) {
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Tests the shot against the unit manager's units and applies the first hit found; returns
     * true on a hit, with skipIdx being the shot's slot, used to skip units it has already hit.
     */
    private boolean checkTargetHit(UnitStats shot, int skipIdx) {
        for (int i2 = 0; i2 < this.engine.unitManager.unitCount; i2++) {
            PlayerState target = this.engine.unitManager.units[i2];
            // Only units on the other side are candidates (inverted differs from the shot's
            // visible flag), units in state 6 or 3 are skipped, and a shot with layer 5 hits no
            // unit here, though it can still reach the fallback at the end.
            if (target.inverted != shot.visible && shot.layer != 5 && target.state != 6 && target.state != 3) {
                // skip targets this shot has already hit
                boolean already = false;
                for (int k = 0; k < target.eventCount; k++) {
                    if (target.history[k] == skipIdx) {
                        k = target.eventCount;
                        already = true;
                    }
                }
                if (!already) {
                    // Same model lookup as placeShot, so the test uses the shape the target is
                    // drawn with.
                    Sprite sprite;
                    if (target.isSpecial) {
                        sprite = this.engine.unitManager.catModels[target.chart];
                    } else if (!target.inverted) {
                        if (target.isBoss) {
                            if (target.level >= 3) {
                                sprite = this.engine.unitManager.generalUpperModels[target.chart];
                            } else {
                                sprite = this.engine.unitManager.generalLowerModels[target.chart];
                            }
                        } else {
                            sprite = this.engine.unitManager.soldierModels[target.chart];
                        }
                    } else if (target.isBoss) {
                        if (target.level >= 3) {
                            sprite = this.engine.unitManager.generalUpperModels[target.chart];
                        } else {
                            sprite = this.engine.unitManager.generalLowerModels[target.chart];
                        }
                    } else if (!PlayerPhysics.isKindZero(target)) {
                        sprite = this.engine.unitManager.smallEnemyModels[target.level];
                    } else {
                        sprite = this.engine.unitManager.enemyModels[target.chart];
                    }
                    // Six sample points are tried in turn: x at the leading edge, half span and
                    // full span (originX + frame, plus cooldown / 2, plus cooldown) on the lower
                    // row originY + frameCount, then the same three on originY; the first to fall
                    // on the target's sprite is the hit.
                    if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame, (int) shot.originY + shot.frameCount, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.unitManager.applyProjectileHit(shot, i2, shot.originX + shot.frame, shot.originY + shot.frameCount);
                        // The unit is recorded only when the shot will survive this hit (rank
                        // above 1), so the surviving shot skips it next tick; a shot about to be
                        // removed needs no record.
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame + (shot.cooldown / 2), (int) shot.originY + shot.frameCount, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.unitManager.applyProjectileHit(shot, i2, shot.originX + shot.frame + (shot.cooldown / 2), shot.originY + shot.frameCount);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame + shot.cooldown, (int) shot.originY + shot.frameCount, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.unitManager.applyProjectileHit(shot, i2, shot.originX + shot.frame + shot.cooldown, shot.originY + shot.frameCount);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame, (int) shot.originY, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.unitManager.applyProjectileHit(shot, i2, shot.originX + shot.frame, shot.originY);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame + (shot.cooldown / 2), (int) shot.originY, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.unitManager.applyProjectileHit(shot, i2, shot.originX + shot.frame + (shot.cooldown / 2), shot.originY);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame + shot.cooldown, (int) shot.originY, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.unitManager.applyProjectileHit(shot, i2, shot.originX + shot.frame + shot.cooldown, shot.originY);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    }
                }
            }
        }
        boolean result;
        // No unit was struck: a visible shot whose leading x has reached 193 or less still counts
        // as a hit, applied with target index 10000 in place of a unit index, so updateShot treats
        // it like any other hit.
        if (shot.visible && shot.originX + shot.frame <= 193.0f) {
            this.engine.unitManager.applyProjectileHit(shot, 10000, shot.originX + shot.frame, shot.originY + shot.frameCount);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Deletes the live shot in slot index the same way as removeShot, but renumbers the histories
     * of the battle scene's field units, the set checkHomingHit records into.
     */
    private void removeHomingShot(int index) {
        for (int i5 = 0; i5 < this.engine.activity.battleScene.field.unitCount; i5++) {
            for (int i6 = 0; i6 < this.engine.activity.battleScene.field.units[i5].eventCount; i6++) {
                if (this.engine.activity.battleScene.field.units[i5].history[i6] == index) {
                    for (int i7 = i6; i7 < this.engine.activity.battleScene.field.units[i5].eventCount - 1; i7++) {
                        this.engine.activity.battleScene.field.units[i5].history[i7] = this.engine.activity.battleScene.field.units[i5].history[i7 + 1];
                    }
                    i6--;
                    this.engine.activity.battleScene.field.units[i5].eventCount--;
                } else if (this.engine.activity.battleScene.field.units[i5].history[i6] > index) {
                    this.engine.activity.battleScene.field.units[i5].history[i6]--;
                }
            }
        }
        // Compacts the pool exactly as removeShot does, keeping live shots in slots 0 to count -
        // 1.
        for (; index < this.count - 1; index++) {
            UnitStats.copyFrom(this.shots[index], this.shots[index + 1]);
        }
        this.count--;
    }

    /**
     * Tests the shot against the battle scene's field units with the same six sample points as
     * checkTargetHit and applies the first hit through applySkillAttack; unlike checkTargetHit it
     * has no layer 5 exclusion and no fallback at x 193.
     */
    private boolean checkHomingHit(UnitStats shot, int skipIdx) {
        for (int i5 = 0; i5 < this.engine.activity.battleScene.field.unitCount; i5++) {
            PlayerState target = this.engine.activity.battleScene.field.units[i5];
            // Opposite-side, not-in-state-6-or-3 units only, and units already holding skipIdx in
            // their history are passed over.
            if (target.inverted != shot.visible && target.state != 6 && target.state != 3) {
                boolean already = false;
                for (int k = 0; k < target.eventCount; k++) {
                    if (target.history[k] == skipIdx) {
                        k = target.eventCount;
                        already = true;
                    }
                }
                if (!already) {
                    Sprite sprite;
                    if (target.isSpecial) {
                        sprite = this.engine.unitManager.catModels[target.chart];
                    } else {
                        if (!target.inverted) {
                            if (target.isBoss) {
                                if (target.level >= 3) {
                                    sprite = this.engine.unitManager.generalUpperModels[target.chart];
                                } else {
                                    sprite = this.engine.unitManager.generalLowerModels[target.chart];
                                }
                            } else {
                                sprite = this.engine.unitManager.soldierModels[target.chart];
                            }
                        } else if (target.isBoss) {
                            if (target.level >= 3) {
                                sprite = this.engine.unitManager.generalUpperModels[target.chart];
                            } else {
                                sprite = this.engine.unitManager.generalLowerModels[target.chart];
                            }
                        } else if (!PlayerPhysics.isKindZero(target)) {
                            sprite = this.engine.unitManager.smallEnemyModels[target.level];
                        } else {
                            sprite = this.engine.unitManager.enemyModels[target.chart];
                        }
                    }
                    if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame, (int) shot.originY + shot.frameCount, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.activity.battleScene.field.applySkillAttack(shot, i5, shot.originX + shot.frame, shot.originY + shot.frameCount);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame + (shot.cooldown / 2), (int) shot.originY + shot.frameCount, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.activity.battleScene.field.applySkillAttack(shot, i5, shot.originX + shot.frame + (shot.cooldown / 2), shot.originY + shot.frameCount);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame + shot.cooldown, (int) shot.originY + shot.frameCount, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.activity.battleScene.field.applySkillAttack(shot, i5, shot.originX + shot.frame + shot.cooldown, shot.originY + shot.frameCount);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame, (int) shot.originY, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.activity.battleScene.field.applySkillAttack(shot, i5, shot.originX + shot.frame, shot.originY);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame + (shot.cooldown / 2), (int) shot.originY, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.activity.battleScene.field.applySkillAttack(shot, i5, shot.originX + shot.frame + (shot.cooldown / 2), shot.originY);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame + shot.cooldown, (int) shot.originY, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.activity.battleScene.field.applySkillAttack(shot, i5, shot.originX + shot.frame + shot.cooldown, shot.originY);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    }
                }
            }
        }
        // No field unit was hit; the shot flies on.
        return false;
    }

    /**
     * Tests the shot against the raid scene's enemies, first with their own hitTest for
     * right-facing shots and then unit by unit with sprite tests; returns true on the first hit.
     */
    private boolean checkBombHit(UnitStats shot, int skipIdx) {
        // Damage is rolled on every call: for alpha 100 it is 90 plus randomBelow(20), the roll
        // being used only by the dealDamage branches below.
        float damageMin = shot.alpha - (shot.alpha / 10.0f);
        float hitDamage = MiscUtils.randomBelow((int) (shot.alpha / 5.0f)) + damageMin;
        // Only right-facing shots try hitTest, at x offsets 0, cooldown / 2 and cooldown from
        // originX, with the shot's frame and frameCount passed along.
        if (!shot.visible) {
            if (this.engine.activity.raidScene.enemies.hitTest(shot.originX, shot.originY, shot.frame, shot.frameCount)) {
                this.engine.activity.raidScene.enemies.dealDamage(hitDamage, 0.0f, shot.originX + shot.frame, shot.originY + shot.frameCount, shot.flipped, false);
                return true;
            } else if (this.engine.activity.raidScene.enemies.hitTest(shot.originX + (shot.cooldown / 2), shot.originY, shot.frame, shot.frameCount)) {
                this.engine.activity.raidScene.enemies.dealDamage(hitDamage, 0.0f, shot.originX + shot.frame + (shot.cooldown / 2), shot.originY + shot.frameCount, shot.flipped, false);
                return true;
            } else if (this.engine.activity.raidScene.enemies.hitTest(shot.originX + shot.cooldown, shot.originY, shot.frame, shot.frameCount)) {
                this.engine.activity.raidScene.enemies.dealDamage(hitDamage, 0.0f, shot.originX + shot.frame + shot.cooldown, shot.originY + shot.frameCount, shot.flipped, false);
                return true;
            }
        }
        // When hitTest misses or the shot faces left, each enemy unit is checked as in
        // checkTargetHit, with attackWithSkill applying the hit.
        for (int i8 = 0; i8 < this.engine.activity.raidScene.enemies.unitCount; i8++) {
            PlayerState target = this.engine.activity.raidScene.enemies.units[i8];
            if (target.inverted != shot.visible && target.state != 6 && target.state != 3) {
                boolean already = false;
                for (int k = 0; k < target.eventCount; k++) {
                    if (target.history[k] == skipIdx) {
                        k = target.eventCount;
                        already = true;
                    }
                }
                if (!already) {
                    Sprite targSprite;
                    if (target.isSpecial) {
                        targSprite = this.engine.unitManager.catModels[target.chart];
                    } else {
                        if (!target.inverted) {
                            if (target.isBoss) {
                                if (target.level >= 3) {
                                    targSprite = this.engine.unitManager.generalUpperModels[target.chart];
                                } else {
                                    targSprite = this.engine.unitManager.generalLowerModels[target.chart];
                                }
                            } else {
                                targSprite = this.engine.unitManager.soldierModels[target.chart];
                            }
                        } else if (target.isBoss) {
                            if (target.level >= 3) {
                                targSprite = this.engine.unitManager.generalUpperModels[target.chart];
                            } else {
                                targSprite = this.engine.unitManager.generalLowerModels[target.chart];
                            }
                        } else if (!PlayerPhysics.isKindZero(target)) {
                            targSprite = this.engine.unitManager.smallEnemyModels[target.level];
                        } else {
                            targSprite = this.engine.unitManager.enemyModels[target.chart];
                        }
                    }
                    // Same six sample points as checkTargetHit: three x positions across the span
                    // on originY + frameCount, then on originY.
                    if (this.collider.drawSpriteClipped(targSprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame, (int) shot.originY + shot.frameCount, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.activity.raidScene.enemies.attackWithSkill(shot, i8, shot.originX + shot.frame, shot.originY + shot.frameCount);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(targSprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame + (shot.cooldown / 2), (int) shot.originY + shot.frameCount, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.activity.raidScene.enemies.attackWithSkill(shot, i8, shot.originX + shot.frame + (shot.cooldown / 2), shot.originY + shot.frameCount);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(targSprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame + shot.cooldown, (int) shot.originY + shot.frameCount, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.activity.raidScene.enemies.attackWithSkill(shot, i8, shot.originX + shot.frame + shot.cooldown, shot.originY + shot.frameCount);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(targSprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame, (int) shot.originY, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.activity.raidScene.enemies.attackWithSkill(shot, i8, shot.originX + shot.frame, shot.originY);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(targSprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame + (shot.cooldown / 2), (int) shot.originY, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.activity.raidScene.enemies.attackWithSkill(shot, i8, shot.originX + shot.frame + (shot.cooldown / 2), shot.originY);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    } else if (this.collider.drawSpriteClipped(targSprite, (int) target.position, (int) target.velocity, (int) shot.originX + shot.frame + shot.cooldown, (int) shot.originY, target.frameIndex, !target.inverted, target.decay)) {
                        this.engine.activity.raidScene.enemies.attackWithSkill(shot, i8, shot.originX + shot.frame + shot.cooldown, shot.originY);
                        if (shot.rank > 1) {
                            PlayerPhysics.addHistory(target, skipIdx);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks a shape 3 shot against every toy and knocks back each one it touches; it returns
     * nothing and one shot can hit several toys in the same tick.
     */
    private void checkBeamDamage(UnitStats shot, int skipIdx) {
        for (int i5 = 0; i5 < this.engine.activity.battleData.toyManager.count; i5++) {
            ToyState t = this.engine.activity.battleData.toyManager.toys[i5];
            // Toys with hitCount already set or with no health left in health[0] are skipped;
            // removeShot clears hitCount in scene 50, so a toy can be hit again once some shot is
            // removed.
            if (t.hitCount <= 0 && !(t.health[0] <= 0.0f)) {
                // sample eight points along the last step of the shot
                for (int i6 = 0; i6 < 8; i6++) {
                    // The eight points run from the current position back toward the previous one:
                    // with offsetX 40 they lie 0, 5, 10 up to 35 behind originX, so a fast shot
                    // cannot pass through a toy between ticks.
                    float proxX = shot.originX - ((shot.offsetX * i6) / 8.0f);
                    float proxY = shot.originY - ((shot.offsetY * i6) / 8.0f);
                    // Toys are tested unmirrored at scale 1, with y offset by
                    // StageConstants.screenWidth like the other baseline-relative positions.
                    if (this.collider.drawSpriteClipped(ToyManager.toySprites[t.kind], (int) t.posX, (int) (StageConstants.screenWidth + t.posY), (int) proxX, (int) proxY, (int) t.frame, true, 1.0f)) {
                        // Marks the shot as having touched a toy, so updateShot skips the score
                        // reset when it lands.
                        shot.locked = true;
                        // Kind 5 toys get a smaller push, 2 plus a tenth of randomBelow(20), and
                        // no vertical change.
                        if (t.kind == 5) {
                            t.bounceSpeed += 2.0f + (MiscUtils.randomBelow(20) * 0.1f);
                        } else {
                            // Other toys get 5 plus a tenth of randomBelow(20), doubled if the toy
                            // is already moving vertically.
                            t.bounceSpeed += 5.0f + (MiscUtils.randomBelow(20) * 0.1f);
                            if (t.verticalSpeed != 0.0f) {
                                t.bounceSpeed *= 2.0f;
                            }
                            // verticalSpeed is lowered by 4 plus a tenth of randomBelow(10), and a
                            // facingLeft toy has its speed cut to a third.
                            t.verticalSpeed -= 4.0f + (MiscUtils.randomBelow(10) * 0.1f);
                            if (t.facingLeft) {
                                t.speed /= 3.0f;
                            }
                        }
                        // The shot's alpha, set from power in fire, is the strength passed to the
                        // toy manager.
                        this.engine.activity.battleData.toyManager.hit(t, shot.alpha);
                        this.engine.battleScene.addEffect(1, shot.originX, shot.originY, shot.scale, 0);
                        // Flags the toy so no further shot can hit it until the flags are cleared.
                        t.hitCount = 1;
                        // Jumps the sample counter to 8 so the toy is hit once per shot per tick.
                        i6 = 8;
                    }
                }
            }
        }
    }

    /**
     * Drops every shot at once; records keep their old contents until fire or spawnShot overwrite
     * them, and unit histories are left as they are.
     */
    public void reset() {
        this.count = 0;
    }

    /**
     * Launches a shot of the given shape at angle degrees from a fixed muzzle, using power as its
     * strength; shape 0 and 3 are the shapes updateShot moves along this direction.
     */
    public void fire(float angle, int type) {
        // Takes the first free slot; count is raised only at the end, after the record is filled.
        UnitStats b = this.shots[this.count];
        b.shape = type;
        // visible false makes the shot a right-side shot in the hit tests, so hitGround strikes
        // only inverted units.
        b.visible = false;
        // The angle is stored in scale, which drawShot uses to rotate the frame and updateShot
        // uses to tilt the impact effects.
        b.scale = angle;
        b.alpha = this.power;
        b.speed = 0.7f;
        // maxHp is the strike counter for this shot and must start at zero so the multi-strike
        // award at the ground counts only this flight.
        b.maxHp = 0;
        // The muzzle sits 90 units from (125, 183) along the angle: angle 0 gives (215, 183),
        // angle 90 gives (125, 273).
        b.originX = 125.0f + (((float) Math.cos((3.141592653589793d * angle) / 180.0d)) * 90.0f);
        b.originY = 183.0f + (((float) Math.sin((3.141592653589793d * angle) / 180.0d)) * 90.0f);
        b.rotation = 40.0f;
        // The per-tick step is 40 units along the angle, e.g. (40, 0) at angle 0 and (0, 40) at
        // angle 90; y grows with the angle, toward the ground line.
        b.offsetX = ((float) Math.cos((3.141592653589793d * angle) / 180.0d)) * b.rotation;
        b.offsetY = ((float) Math.sin((3.141592653589793d * angle) / 180.0d)) * b.rotation;
        b.armor = 0;
        b.damage = 0;
        b.locked = false;
        // Shape 3 plays sound randomBelow(2) and other shapes randomBelow(2) + 9.
        if (type == 3) {
            Sound.PlayEffSnd(MiscUtils.randomBelow(2));
        } else {
            Sound.PlayEffSnd(MiscUtils.randomBelow(2) + 9);
        }
        // Effect kind 0 is placed at the muzzle, rotated to the same angle.
        this.engine.battleScene.addEffect(0, b.originX, b.originY, angle, 0);
        // rank 0 and locked false reset the pierce count and toy contact state carried over from
        // whatever shot used this slot before.
        b.rank = 0;
        b.mode = 3;
        this.count++;
    }

    /**
     * Tests a shape 0 shot against the unit manager's units, counting each successful strike in
     * shot.maxHp; each unit is tested at most once per shot.
     */
    public void hitGround(UnitStats shot, int skipIdx) {
        for (int i = 0; i < this.engine.unitManager.unitCount; i++) {
            PlayerState target = this.engine.unitManager.units[i];
            // Candidates are opposite-side units not in state 6 or 3 whose history does not yet
            // list this shot's slot.
            if (target.inverted != shot.visible && target.state != 6 && target.state != 3) {
                boolean already = false;
                for (int k = 0; k < target.eventCount; k++) {
                    if (target.history[k] == skipIdx) {
                        k = target.eventCount;
                        already = true;
                    }
                }
                if (!already) {
                    Sprite sprite = null;
                    // Unlike placeShot, this lookup has no inverted branch and no soldierModels:
                    // non-special, non-boss units use smallEnemyModels by level unless isKindZero
                    // picks enemyModels by chart.
                    if (target.isSpecial) {
                        sprite = this.engine.unitManager.catModels[target.chart];
                    } else if (target.isBoss) {
                        if (target.level >= 3) {
                            sprite = this.engine.unitManager.generalUpperModels[target.chart];
                        } else {
                            sprite = this.engine.unitManager.generalLowerModels[target.chart];
                        }
                    } else if (!PlayerPhysics.isKindZero(target)) {
                        sprite = this.engine.unitManager.smallEnemyModels[target.level];
                    } else {
                        sprite = this.engine.unitManager.enemyModels[target.chart];
                    }
                    // Same eight-point sweep as checkBeamDamage, over the step the shot has just
                    // covered, because the ground test moves the shot 40 units a tick.
                    for (int step = 0; step < 8; step++) {
                        float stepX = shot.originX - ((shot.offsetX * step) / 8.0f);
                        float stepY = shot.originY - ((shot.offsetY * step) / 8.0f);
                        // Units are tested at y StageConstants.screenWidth + velocity with pathPos
                        // as the frame.
                        if (this.collider.drawSpriteClipped(sprite, (int) target.position, (int) (StageConstants.screenWidth + target.velocity), (int) stepX, (int) stepY, (int) target.pathPos, !target.inverted, target.decay)) {
                            // Only strikes that applyProjectileStrike accepts count: the first
                            // records originX in weight for the bubble, and each raises maxHp and
                            // shows bubble kind 1 above the unit.
                            if (this.engine.unitManager.applyProjectileStrike(shot, i, stepX, stepY)) {
                                if (shot.maxHp == 0) {
                                    shot.weight = shot.originX;
                                }
                                shot.maxHp++;
                                this.engine.battleScene.addBubble(1, target.position, StageConstants.screenWidth - 150, 9);
                            }
                            // The unit is recorded whether or not the strike counted, so the shot
                            // never tests this unit again.
                            PlayerPhysics.addHistory(target, skipIdx);
                            // Ends the sweep after the first contact so a unit is struck at most
                            // once per tick.
                            step = 8;
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a shot from a firing unit: copies the firer's stats, anchors the shot on frame fnum
     * of its animation, and rolls the firer's two counter effects; stype chooses the shape.
     */
    public void spawnShot(PlayerState firer, int fnum, int stype, int autoAction) {
        // Returns without a shot when all 100 slots are live or the firer's rank is negative.
        if (this.count >= 100 || firer.rank < 0) {
            return;
        }
        UnitStats b = this.shots[this.count];
        // The firer's side and model keys are copied so the hit tests and drawShot can find
        // targets and sprites without the firer.
        b.visible = firer.inverted;
        b.flipped = firer.isBoss;
        b.delayTicks = firer.chart;
        b.loopCount = firer.level;
        b.shape = stype;
        b.priority = firer.streak;
        b.alpha = firer.baseValue;
        b.hp = firer.defense;
        b.layer = firer.kindCode;
        b.dead = false;
        b.locked = false;
        // burst becomes the per-tick spin and drift the switch for the additive glow pass in
        // drawShot.
        b.velocityX = firer.burst;
        b.velocityY = firer.drift;
        b.scale = 0.0f;
        b.speed = firer.gravity;
        b.state = firer.rowCount;
        b.rotation = firer.segment;
        // Horizontal speed is 5 units per tick at segment 100; segment 200 gives 10.
        b.offsetX = 5.0f * (b.rotation / 100.0f);
        // Only isKindFive firers give the shot a vertical drift, 2 units per tick at segment 100.
        if (PlayerPhysics.isKindFive(firer)) {
            b.offsetY = 2.0f * (b.rotation / 100.0f);
        } else {
            b.offsetY = 0.0f;
        }
        b.armor = 0;
        b.damage = 0;
        b.critRate = 0;
        // Must follow the field copies above, since placeShot reads b.visible and b.priority.
        placeShot(b, firer, fnum);
        // The firer's two counter codes, chances and limits are copied before the loop, so the
        // limits stored here are the values before this shot's increment.
        b.pivotOffset[0] = firer.counters[0];
        b.pivotOffset[1] = firer.counters[1];
        b.bounds[0] = firer.counters2[0];
        b.bounds[1] = firer.counters2[1];
        b.velocityXY[0] = firer.limits[0];
        b.velocityXY[1] = firer.limits[1];
        b.rank = 0;
        // Runs the effect for each of the firer's two counter slots; shape 2 draws its rolls from
        // the battle scene's nextRandom and other shapes from MiscUtils.randomBelow.
        for (int i = 0; i < 2; i++) {
            // homing shots roll on the battle scene's generator
            if (b.shape == 2) {
                // bonus is set to lifeRatio when pendingHits exceeds a roll below 100, else
                // cleared.
                if (firer.pendingHits > this.engine.activity.battleScene.nextRandom(100)) {
                    b.bonus = firer.lifeRatio;
                } else {
                    b.bonus = 0.0f;
                }
                // Code 0 cycles the firer's limit through 1 to 6, so 6 becomes 1; codes 3, 4 and 7
                // give bounds[i] percent chances of armor 180, damage 180, or three extra hits.
                switch (firer.counters[i]) {
                    case 0:
                        if (++firer.limits[i] > 6) {
                            firer.limits[i] = 1;
                        }
                        break;
                    case 3:
                        if (this.engine.activity.battleScene.nextRandom(100) < b.bounds[i]) {
                            b.armor = 180;
                        }
                        break;
                    case 4:
                        if (this.engine.activity.battleScene.nextRandom(100) < b.bounds[i]) {
                            b.damage = 180;
                        }
                        break;
                    case 7:
                        if (this.engine.activity.battleScene.nextRandom(100) < b.bounds[i]) {
                            b.rank += 3;
                        }
                        break;
                    // Code 19 may freeze the firer itself for 180, with counters2[i] as the
                    // percent chance.
                    case 19:
                        if (this.engine.activity.battleScene.nextRandom(100) < firer.counters2[i]) {
                            PlayerPhysics.setFreezeTimer(firer, 180);
                        }
                        break;
                    // Code 23 scales this shot's strength when rangeValues[0] is under 30 percent
                    // of rangeValues[1]: counters2 150 multiplies alpha by 1.5.
                    case 23:
                        if (firer.rangeValues[0] < firer.rangeValues[1] * 0.3f) {
                            b.alpha *= firer.counters2[i] / 100.0f;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Same effects as the branch above, rolled with MiscUtils.randomBelow.
                if (firer.pendingHits > MiscUtils.randomBelow(100)) {
                    b.bonus = firer.lifeRatio;
                } else {
                    b.bonus = 0.0f;
                }
                switch (firer.counters[i]) {
                    case 0:
                        if (++firer.limits[i] > 6) {
                            firer.limits[i] = 1;
                        }
                        break;
                    case 3:
                        if (MiscUtils.randomBelow(100) < b.bounds[i]) {
                            b.armor = 180;
                        }
                        break;
                    case 4:
                        if (MiscUtils.randomBelow(100) < b.bounds[i]) {
                            b.damage = 180;
                        }
                        break;
                    case 7:
                        if (MiscUtils.randomBelow(100) < b.bounds[i]) {
                            b.rank += 3;
                        }
                        break;
                    case 19:
                        if (MiscUtils.randomBelow(100) < firer.counters2[i]) {
                            PlayerPhysics.setFreezeTimer(firer, 180);
                        }
                        break;
                    case 23:
                        if (firer.rangeValues[0] < firer.rangeValues[1] * 0.3f) {
                            b.alpha *= firer.counters2[i] / 100.0f;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // dropRate and index carry the firer's actionValue and pendingAction with the shot.
        b.dropRate = firer.actionValue;
        b.index = firer.pendingAction;
        // The slot becomes live only now, after it is fully filled.
        this.count++;
    }

    /**
     * Draws the live shots in slot order, so later shots are drawn after earlier ones.
     */
    public void drawAll() {
        for (int s = 0; s < this.count; s++) {
            drawShot(this.shots[s]);
        }
    }

    /**
     * Updates each live shot once and removes those that report they are done.
     */
    public void updateAll() {
        for (int i = 0; i < this.count; i++) {
            if (updateShot(i)) {
                // Shape 2 shots record into the battle scene's field units, so their removal must
                // renumber those histories instead of the unit manager's.
                if (this.shots[i].shape == 2) {
                    removeHomingShot(i);
                } else {
                    removeShot(i);
                }
                // Removal shifted the next shot into slot i, so i is stepped back to update it
                // this tick instead of skipping it.
                i--;
            }
        }
    }
}
