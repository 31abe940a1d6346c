/*
 * Keeps a fixed pool of 80 toy records, of which the first count are live and are processed in
 * spawn order. Each update call advances every live toy according to its phase, compacts the array
 * when a toy leaves, and spawns on a random timer while fewer than 8 are live. hit lowers health,
 * raises the host scene's hit score, emits a score particle and moves a toy with no health into
 * one of two falling phases. drawAll draws each live toy's sprite, then a variant label and health
 * bar while it is in phase 1 or 9. The sprite array is static, so loadSprites must run before
 * drawAll.
 */
package com.obreto.ms.kr.game;

import com.landetix.nativeengine.NativeUtils;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteDrawer;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.StageBattle;
import com.obreto.ms.battle.StageClearScene;
import com.obreto.ms.kr.battle.BattleScene;
import com.obreto.ms.kr.battle.StageConstants;

public class ToyManager {
    public static final int TOY_COUNT = 6;
    public static Sprite[] toySprites;
    /**
     * Indexed by kind and written to SpriteDrawer.markedFrame just before that toy is drawn; in
     * frameRanges below, the slide entry has one element, so only its index 0 is read.
     */
    private int[] frameCounts = {7, 11, 9, 8, 6, 7};

    /** [toyIndex][0=fly,1=slide,2=stun,3=fall][0=fromFrame,1=toFrame] */
    private int[][][] frameRanges = {
        { {0, 192}, {193}, {194,293}, {294,313} },
        { {0, 23},  {24},  {25,124},  {125,144} },
        { {0, 168}, {169}, {170,269}, {270,289} },
        { {0, 290}, {291}, {292,391}, {392,411} },
        { {0, 80},  {81},  {82,181},  {182,201} },
        { {0, 32},  {33},  {34,133},  {134,153} }
    };

    BattleScene effects;
    StageClearScene host;
    TextRenderer renderer;
    public ToyState[] toys;
    public int type4Cooldown;  // 種類4の出現までの残り回数
    public int type5Cooldown;  // 種類5の出現までの残り回数
    /**
     * Number of live toys; toys[0..count-1] are live, and the rest are spare records that spawn
     * overwrites.
     */
    public int count;
    /**
     * Starts at 0, so the first update with fewer than 8 toys spawns at once.
     */
    private int spawnTimer;

    public ToyManager(StageClearScene host) {
        this.host = host;
        this.renderer = host.graphics;
        // Records are allocated once; spawn and removeAt copy field values into them, so the array
        // never changes.
        this.toys = new ToyState[80];
        for (int i = 0; i < 80; i++) {
            this.toys[i] = new ToyState();
        }
        // Used by hit for score particles and bubbles.
        this.effects = host.game.mapScene.battleScene;
    }

    /**
     * スプライトを読み込む
     */
    public void loadSprites() {
        // Index equals kind, so toy00.fda through toy05.fda match kinds 0 to 5.
        toySprites = new Sprite[TOY_COUNT];
        for (int i = 0; i < TOY_COUNT; i++) {
            toySprites[i] = new Sprite();
            GameView.loadSprite(toySprites[i], String.format("toy%02d.fda", i));
        }
    }

    /**
     * スプライトを解放する
     */
    public void releaseSprites() {
        for (int i = 0; i < TOY_COUNT; i++) {
            if (toySprites[i] != null) {
                SpriteLoader.releaseSheet(toySprites[i]);
                toySprites[i] = null;
            }
        }
        toySprites = null;
    }

    public void clear() {
        // Only the count is reset; the old records, the cooldowns and spawnTimer stay and are
        // overwritten by later spawns.
        this.count = 0;
    }

    /**
     * 玩具を生成する
     */
    public void spawn() {
        // A full pool makes spawn a silent no-op.
        if (this.count >= 80) return;
        ToyState slot = toys[this.count];

        // 種類をランダムに決定（0~3）
        slot.kind = MiscUtils.randomBelow(4);

        // 一定回数ごとに種類5、種類4を出現させる
        if (--type5Cooldown <= 0) {
            slot.kind = 5;
            type5Cooldown = MiscUtils.randomBelow(10) + 15;
        }
        else if (--type4Cooldown <= 0) {
            slot.kind = 4;
            type4Cooldown = MiscUtils.randomBelow(7) + 5;
        }

        if(slot.kind == 5) {
            // Kind 5 starts off the right edge at height 0. updateFlying never bounces it, and
            // applyPhysics never shortens its travelLeft, so it keeps moving left until posX <
            // -150.
            slot.posX = StageBattle.designWidth + 200; // 右端の外側から
            slot.posY = 0;
            slot.verticalSpeed = 0;
            slot.facingLeft = true;
            slot.travelLeft = StageBattle.designWidth + 400;
            // Maximum health comes from the current slot's level plus bonus; for example, a sum of
            // 12 gives 12*50+1000 = 1600 here and 12*20+300 = 540 for other kinds.
            slot.health[1] = (GameView.saveData.slotLevels[GameView.saveData.currentSlot] +
            GameView.saveData.slotBonuses[GameView.saveData.currentSlot]) * 50 + 1000;
            slot.targetSpeed = 3.0f;
            slot.speed = 1.5f;
            slot.frame = MiscUtils.randomBelow(29);
        } else {
            // 横方向ランダム位置
            slot.posX = MiscUtils.randomBelow(800) + 300;
            // A negative y is above the ground. With a positive verticalSpeed, updateBounce makes
            // the toy drop until it lands on a ground height from ToyPhysics.ceilingAt.
            slot.posY = -484.0f;

            slot.verticalSpeed = 1.0f;
            
            if (MiscUtils.randomBelow(100) < 50) {
                slot.facingLeft = true;
            } else {
                slot.facingLeft = false;
            }
            if (slot.facingLeft) {
                // A left-facing toy gets a distance below its current x, so it turns before
                // crossing the left edge.
                slot.travelLeft = MiscUtils.randomBelow((int) slot.posX);
            } else {
                slot.travelLeft = MiscUtils.randomBelow(400) + 400;
            }
            slot.health[1] = (GameView.saveData.slotLevels[GameView.saveData.currentSlot] +
            GameView.saveData.slotBonuses[GameView.saveData.currentSlot]) * 20 + 300;
            if(slot.kind == 4) {
                slot.targetSpeed = 7.0f;
                slot.speed = 3.5f;
                // For example, 540 becomes 1080.
                slot.health[1] *= 2.0f;
            } else {
                slot.targetSpeed = 4.0f;
                slot.speed = 2.0f;
            }
            slot.frame = 0.0f;
        }
        slot.health[0] = slot.health[1];    
        // Ticks a grounded toy waits before updateBounce makes it jump.
        slot.cooldown = MiscUtils.randomBelow(300) + 20;
        // Selects the label glyph, and it gives double damage when it equals
        // toTypeIndex(activeSlot).
        slot.variant = MiscUtils.randomBelow(3);

        // フレーム範囲（種類別）
        slot.flyFrameStart = this.frameRanges[slot.kind][0][0];
        // The kind's frame ranges are copied into the record, so the update methods read them
        // without looking up the kind.
        slot.flyFrameEnd = this.frameRanges[slot.kind][0][1];
        slot.slideFrame = this.frameRanges[slot.kind][1][0];
        slot.stunFrameStart = this.frameRanges[slot.kind][2][0];
        slot.stunFrameEnd = this.frameRanges[slot.kind][2][1];
        slot.fallFrameStart = this.frameRanges[slot.kind][3][0];
        slot.fallFrameEnd = this.frameRanges[slot.kind][3][1];

        slot.hitCount = 0;
        slot.phase = 1;
        this.count++;
    }

    /**
     * 全ての玩具を描画
     */
    public void drawAll() {
        for (int i = 0; i < this.count; i++) {
            drawToy(this.toys[i]);
        }
    }

    /**
     * 1つの玩具を描画
     */
    private void drawToy(ToyState toy) {
        float rx = toy.posX;
        // The same screenWidth offset on y is used for particles in hit and for the removal tests
        // in the falling phases.
        float ry = toy.posY + StageConstants.screenWidth;
        int frm = (int) toy.frame;
        SpriteDrawer.markedFrame = frameCounts[toy.kind];

        // 左向きならX反転
        if (toy.facingLeft) {
            renderer.drawSpriteFlipped(toySprites[toy.kind], rx, ry, frm);
        } else {
            renderer.drawSprite(toySprites[toy.kind], rx, ry, frm);
        }        
        // The label is anchored at SpriteDrawer.markedX and markedY as they stand after the sprite
        // draw call.
        drawLabel(toy, SpriteDrawer.markedX, SpriteDrawer.markedY);
    }

    private void drawLabel(ToyState toy, float x, float y) {

        // Toys in phases 6 and 10 get no label or bar.
        if(toy.phase == 1 || toy.phase == 9) {
            x = x - host.toyScene.toyAtlas.frames[toy.variant].width / 2;
            y = y - host.toyScene.toyAtlas.frames[toy.variant].height / 2;
            
            if(!StageClearScene.showResult) {
                // Glyph variant+31 is drawn instead while a target is pending and the toy's
                // variant matches the active slot. While showResult is set, glyph 46 replaces
                // every label.
                if(host.toyScene.pendingTarget >= 0 && toy.variant == toTypeIndex(host.toyScene.activeSlot)) {
                    renderer.drawGlyph(host.toyScene.toyAtlas, toy.variant + 31, x, y-15);
                } else {
                    renderer.drawGlyph(host.toyScene.toyAtlas, toy.variant, x, y-15);
                }
            }
            else {
                renderer.drawGlyph(host.toyScene.toyAtlas, 46, x, y-15);
            }
            // The bar width scales with the remaining health fraction; for example, a frame width
            // of 60 and health 270/540 give 30.
            float health = host.toyScene.toyAtlas.frames[3].width * toy.health[0] / toy.health[1];
            renderer.drawGlyphQuad(host.toyScene.toyAtlas, 3, x+4, y+24,0, 0, health, host.toyScene.toyAtlas.frames[3].height);
        }
    }
    
    private void removeAt(int index) {
        // Later records are shifted down by copying fields, which keeps spawn order. The old last
        // record keeps a duplicate that sits beyond count and is ignored.
        for (int i = index; i < this.count - 1; i++) {
            ToyState.copyFrom(this.toys[i], this.toys[i + 1]);
        }
        this.count--;
    }

    /**
     * 玩具にダメージを与える
     */
    public void hit(ToyState toy, float baseDamage) {
        // Extra particle argument: -1 by default, 41 for kind 4 and 42 for kind 5.
        int p = -1;
        // The result is -1 while showResult is set, so then no variant matches.
        int specialVariant = toTypeIndex(host.toyScene.activeSlot);
        // 0.05%でクリティカル
        if (MiscUtils.randomBelow(10000) < 5) {
            baseDamage *= 1.5f;
        }
        // The crit multiplier applies first; for example, 100 becomes 150, and a matching variant
        // then loses 300.
        if (toy.variant == specialVariant) {
            toy.health[0] -= 2.0f * baseDamage;
        } else {
            toy.health[0] -= baseDamage;
        }
        // 保存値との整合性チェック
        if(!StageClearScene.resultShown && host.sessionSeed != NativeUtils.Net_Encode(host.toyScene.score)) {
            GameView.setPendingScene(10000);
            host.clearSignal = true;
        }
        host.toyScene.score++;
        host.sessionSeed = NativeUtils.Net_Encode(host.toyScene.score);
        host.toyScene.shakeFrame = 0;
        host.toyScene.shakeOffset = 0f;
        host.toyScene.shakePhase = 0;
        host.toyScene.scorePulse = 1.3f;
        // For d = 100: 30*100/ln 100 ≈ 651, plus 100 gives 751. At score 11 the bonus is
        // 10*751/200 = 37 by int division, giving 788.
        int score = (int) (30.0f * baseDamage / Math.log(baseDamage)) + (int) baseDamage;
        if(host.toyScene.score > 1) {
            score += (host.toyScene.score - 1) * score / 200;
        }
        // A matching variant multiplies by 7 on the killing hit and otherwise by 2.5. Other toys
        // get 1.7 only while some variant is active; the compound assignments truncate back to
        // int, and the kind factors below stack on top.
        if(toy.variant == specialVariant) {
            if(toy.health[0] <= 0) score *= 7;
            else score *= 2.5f;
        } else if(specialVariant >= 0) {
            score *= 1.7f;
        }
        switch (toy.kind) {
            case 4:
                score *= 2;
                p = 41;
                break;
            case 5:
                score *= 3;
                p = 42;
                break;
        }
        effects.addParticle(3, toy.posX, StageConstants.screenWidth+toy.posY, score, p);
        
        // 体力ゼロ -> 落下
        if (toy.health[0] <= 0) {
            // A matching-variant kill spins with the stun frames, adds a bubble and sets host
            // shake to 20. Any other kill falls with the fall frames.
            if(toy.variant == specialVariant) {
                effects.addBubble(8, toy.posX, StageConstants.screenWidth-147, 0);
                toy.phase = 10; //(special)
                toy.frame = toy.stunFrameStart;
                host.shakeAmount = 20f;
            }
            else {
                toy.phase = 6; //(destroyed)
                toy.frame = toy.fallFrameStart;
            }
            // Clamping keeps the bar width at zero and never negative.
            toy.health[0] = 0;
            // For example, an angle of -45 degrees and speed 30 give dx ≈ 21.2 and dy ≈ -21.2, so
            // the toy first moves up and right. gravity ≈ 0.106 is then added each tick along with
            // 0.4.
            float fallAngle = MiscUtils.randomBelow(30) + 30 - 90;
            float launchSpeed = MiscUtils.randomBelow(20) + 20;
            toy.dx = (float) Math.cos(fallAngle * Math.PI / 180.0) * launchSpeed;
            toy.dy = (float) Math.sin(fallAngle * Math.PI / 180.0) * launchSpeed;
            toy.gravity = -toy.dy * 0.005f;
            toy.spin = (float) MiscUtils.randomBelow(360);
            // Sound 3 plays on a kill and sound 2 on a non-fatal hit.
            Sound.PlayEffSnd(3);
        } else {
            Sound.PlayEffSnd(2);
        }
    }

    // 位置 x の左側に x/5 以上離れた玩具があるか判定
    public boolean hasToyNear(float x) {
        for (int i = 0; i < this.count; i++) {
            ToyState slot = this.toys[i];
            // Falling toys, toys right of x, toys with posX under 300 and toys higher than y -30
            // are ignored. For x = 1000, a toy at 750 gives dx 250 ≥ 200, which is true, while a
            // toy at 850 gives 150.
            if(slot.phase == 10 || slot.phase == 6) continue;
            float dx = x - slot.posX;
            if (dx < 0.0f) continue;
            if (slot.posX < 300.0f) continue;
            if (slot.posY < -30) continue;
            if (dx >= x / 5.0f) return true;
        }
        return false;
    }

    /**
     * Maps 0 to 2, 1 to 0 and any other value to 1; callers pass activeSlot.
     */
    public int toTypeIndex(int variant) {
        if (StageClearScene.showResult) {
            return -1;
        }
        switch (variant) {
            case 0: return 2;
            case 1: return 0;
            default:
                return 1;
        }
    }

    /**
     * 飛行中の更新
     */
    private boolean updateFlying(ToyState toy) {
        // A true return asks update to remove the toy.
        ToyPhysics.applyPhysics(toy);
        if (toy.kind == 5) {
            if (toy.posX < -150.0f) return true;
            if ((toy.frame += 1.0f) >= toy.flyFrameEnd) toy.frame = toy.flyFrameStart;
        } else {
            if (toy.posX < -50.0f) return true;
            // Animation rate follows speed; for example, speed 4 advances 1.6 frames per tick.
            toy.frame += toy.speed / 2.5f;
            if (toy.frame >= toy.flyFrameEnd) toy.frame -= (float)toy.flyFrameEnd;
            // While updateBounce reports vertical movement, the toy switches to phase 9.
            if (ToyPhysics.updateBounce(toy)) {
                toy.phase = 9; //(sliding)
            }
        }
        return false;
    }

    /**
     * 移動更新
     */
    private boolean updateSliding(ToyState toy) {
        ToyPhysics.applyPhysics(toy);
        if (toy.posX < -50.0f) {
            return true;
        }
        // The toy holds its single slide frame until updateBounce returns false, then goes back to
        // the fly loop.
        toy.frame = toy.slideFrame;
        if (!ToyPhysics.updateBounce(toy)) {
            toy.phase = 1; //(flying)
            toy.frame = toy.flyFrameStart;
        }
        return false;
    }

    /**
     * オブジェクト落下中
     */
    private boolean updateFalling(ToyState toy) {
        toy.posX += toy.dx;
        toy.posY += toy.dy;
        toy.dy += toy.gravity;
        // Each tick, both the launch-derived gravity and a constant 0.4 pull the toy down.
        toy.dy += 0.4f;
        toy.spin = (toy.spin + 18.0f) % 360.0f;
        float prevFrame = toy.frame;
        toy.frame = 1.0f + prevFrame;
        // 判定は加算前のフレームで行う
        if (prevFrame >= toy.fallFrameEnd) {
            toy.frame = toy.fallFrameStart;
        }
        // The removal line uses the same screenWidth offset as drawing.
        return toy.posY >= StageConstants.screenWidth+100;
    }

    /**
     * 特殊撃破時の落下中
     */
    private boolean updateSpinning(ToyState toy) {
        // Same motion as updateFalling, but it loops the stun frames.
        toy.posX += toy.dx;
        toy.posY += toy.dy;
        toy.dy += toy.gravity;
        toy.dy += 0.4f;
        toy.spin = (toy.spin + 18.0f) % 360.0f;
        float prevFrame = toy.frame;
        toy.frame = 1.0f + prevFrame;
        // 判定は加算前のフレームで行う
        if (prevFrame >= toy.stunFrameEnd) {
            toy.frame = toy.stunFrameStart;
        }
        return toy.posY >= StageConstants.screenWidth+100;
    }

    /**
     * 玩具の位置更新
     */
    public void update() {
        for (int i = 0; i < this.count; i++) {
            ToyState slot = this.toys[i];
            switch (slot.phase) {
                case 1:
                    if (updateFlying(slot)) {
                        removeAt(i);
                        // Stepping back makes the record that was shifted into slot i get
                        // processed in this same pass. Phases other than 1, 9, 6 and 10 are left
                        // untouched.
                        i--;
                    }
                    break;
                case 9:
                    if (updateSliding(slot)) {
                        removeAt(i);
                        i--;
                    }
                    break;
                case 6:
                    if (updateFalling(slot)) {
                        removeAt(i);
                        i--;
                    }
                    break;
                case 10:
                    if (updateSpinning(slot)) {
                        removeAt(i);
                        i--;
                    }
                    break;
            }
        }

        // 新規生成タイマー
        if (this.count < 8) {
            // The timer only runs while fewer than 8 are live.
            this.spawnTimer--;
            if (this.spawnTimer <= 0) {
                this.spawnTimer = MiscUtils.randomBelow(15) + 5;
                spawn();
            }
        }
    }
}
