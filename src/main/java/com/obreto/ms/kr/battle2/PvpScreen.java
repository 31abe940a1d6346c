/*
 * Runs the player-versus-player battle screen: the top bar with both players' info and timer, the
 * two decks of six unit cards, the per-unit overlays, short-lived effects and rising numbers, the
 * start countdown, and the win or lose result panel. Two fixed pools of 30 entries hold the
 * effects and the rising numbers. The add methods fill them, update() ages and culls them each
 * tick, and drawEffects() renders whatever is still alive. reset() must run before a result panel
 * is shown, because it places the panel off-screen for updateResultPanel() to slide in.
 * loadResources() must run before any draw method, since all of them read the frame sets and
 * sprites it creates.
 */
package com.obreto.ms.kr.battle2;

import android.opengl.GLES11;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.BattleManager;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.kr.battle.BattleScene;
import com.obreto.ms.kr.battle.EffectEntry;
import com.obreto.ms.kr.battle.MissionText;
import com.obreto.ms.kr.battle.PlayerState;
import com.obreto.ms.kr.battle.StageConstants;
import com.obreto.ms.kr.battle.UnitManager;
import com.obreto.ms.kr.ui.ButtonLabels;
import com.obreto.ms.kr.ui.MenuScreen;

public class PvpScreen
{
    /**
     * Only referenced through the literal 300 that drawLosePanel formats beside the popup button;
     * nothing in this class reads the constant itself.
     */
    public static final int BONUS_SCORE = 300;
    BattleManager game;
    TextRenderer renderer;
    /**
     * Separate text drawer from the game's palette; it handles styled strings, outline colours and
     * width measurement, while renderer draws glyphs and numbers.
     */
    com.obreto.ms.kr.TextRenderer text;
    UnitManager sprites;
    /**
     * Horizontal offset of every result-panel element. reset() sets it to 1200, and
     * updateResultPanel() eases it down to exactly 0.
     */
    private int slideX;
    /**
     * Zoom applied to the score glyph and number on the win panel; it starts at 3.3 and settles
     * back to 1.0 (see updateResultPanel).
     */
    private float scale;
    /**
     * Shared tick counter. tick() uses it to time the start cues and the switch to phase 1, and
     * drawCount()/update() use it as the countdown sprite frame.
     */
    public int frame;
    /**
     * Rotation in degrees for the spinning glows on the result panels; it advances 0.3 per
     * updateResultPanel call and wraps at 360.
     */
    public float angle;
    /**
     * Array index of the rising number updated most recently during the current update(), or -1
     * before the first. Together with lastY it lets the next number push that one upward.
     */
    private int lastIndex;
    private float lastY;
    /**
     * Pool of general effects. Live entries always occupy indexes 0 to effectCount-1, because
     * removal shifts later entries down.
     */
    EffectEntry[] effects;
    /**
     * Pool of rising numbers and labels, kept contiguous at 0 to flyCount-1 in the same way as
     * effects.
     */
    EffectEntry[] flyEffects;
    int effectCount;
    int flyCount;
    public FrameSet gameImages;
    FrameSet defaultImages;
    FrameSet soldierLevelImages;
    Sprite countAnim;
    Sprite winAnim;
    /**
     * Advanced up to 23 only after the win-panel zoom settles; nothing in this class reads it.
     */
    private int bonusCounter;

    /**
     * Caches references from the battle manager and preallocates all 30 entries of both pools, so
     * adding an effect during play reuses an object and never allocates.
     */
    public PvpScreen(final BattleManager game) {
        this.game = game;
        this.renderer = this.game.canvas;
        this.text = this.game.palette;
        this.sprites = this.game.engine.mapScene.unitManager;
        this.effects = new EffectEntry[30];
        for (int i = 0; i < 30; ++i) {
            this.effects[i] = new EffectEntry();
        }
        this.flyEffects = new EffectEntry[30];
        for (int j = 0; j < 30; ++j) {
            this.flyEffects[j] = new EffectEntry();
        }
    }

    /**
     * Linear scan of the field's units for one on side b (the inverted flag) whose ammo equals
     * slot n. drawSlots uses the result to grey out a card that has no live unit. If unitCount is
     * 0 the answer is false.
     */
    private boolean hasUnit(final boolean b, final int n) {
        boolean b2 = false;
        for (int i = 0; i < this.game.field.unitCount; ++i) {
            final PlayerState playerState = this.game.field.units[i];
            if (playerState.inverted == b && playerState.ammo == n) {
                b2 = true;
                break;
            }
        }
        return b2;
    }

    /**
     * Draws pool entry n by kind. Kinds with no case here (for example 4) stay in the pool but
     * draw nothing. For sprite kinds the entry's frame counter doubles as the sprite frame index.
     */
    private void drawEffect(final int n) {
        final EffectEntry effectEntry = this.effects[n];
        switch (effectEntry.kind) {
            case 3: {
                // Additive blending (GL_ONE, GL_ONE) makes the glyph brighten what lies under it.
                // The following call returns to GL_ONE, GL_ONE_MINUS_SRC_ALPHA, which every other
                // draw here expects.
                GLES11.glBlendFunc(1, 1);
                this.renderer.drawGlyphCenteredSized(this.defaultImages, effectEntry.variant, effectEntry.x, effectEntry.y, effectEntry.angle, effectEntry.scale);
                GLES11.glBlendFunc(1, 771);
                break;
            }
            case 5:
            case 7: {
                final float x = effectEntry.x;
                final float y = effectEntry.y;
                this.renderer.drawSprite(this.sprites.passiveEffect, x, y, effectEntry.frame);
                break;
            }
            case 6: {
                final float x2 = effectEntry.x;
                final float y2 = effectEntry.y;
                // Variant 0 draws the sprite normally; any other variant mirrors it.
                if (effectEntry.variant == 0) {
                    this.renderer.drawSprite(this.sprites.passiveEffect, x2, y2, effectEntry.frame);
                    break;
                }
                this.renderer.drawSpriteFlipped(this.sprites.passiveEffect, x2, y2, effectEntry.frame);
                break;
            }
        }
    }

    /**
     * Removes entry n while keeping the pool contiguous. Each later entry's data is copied one
     * slot down, not its reference, so the preallocated objects stay in place and the last live
     * slot becomes free. Callers must revisit index n afterwards, because it now holds the next
     * entry.
     */
    private void removeEffect(final int n) {
        int i = n;
        while (i < this.effectCount - 1) {
            EffectEntry.copyFrom(this.effects[i], this.effects[i + 1]);
            ++i;
        }
        --this.effectCount;
    }

    /**
     * Advances entry n one tick and returns true when it has expired. An unknown kind returns true
     * at once and is removed on its first update.
     */
    private boolean updateEffect(final int n) {
        boolean b = true;
        final EffectEntry effectEntry = this.effects[n];
        switch (effectEntry.kind) {
            case 3: {
                // Kind 3 grows 0.2 on each of its first four ticks and expires when frame reaches
                // 7. From addEffect's scale of 1.3 it peaks at 2.1, or 2.3 from 1.5, and lives 7
                // ticks.
                if (effectEntry.frame < 4) {
                    final EffectEntry effectEntry2 = effectEntry;
                    effectEntry2.scale += 0.2f;
                }
                ++effectEntry.frame;
                if (effectEntry.frame < 7) {
                    b = false;
                    break;
                }
                break;
            }
            case 5: {
                ++effectEntry.frame;
                // addEffect starts kind 5 at frame 279, so it plays sprite frames 279 to 287 and
                // expires after 9 ticks.
                if (effectEntry.frame < 288) {
                    b = false;
                    break;
                }
                break;
            }
            case 6: {
                ++effectEntry.frame;
                // Kind 6 starts at frame 271 and expires on reaching 278, which is 7 ticks.
                if (effectEntry.frame < 278) {
                    b = false;
                    break;
                }
                break;
            }
            case 7: {
                ++effectEntry.frame;
                // Kind 7 starts at frame 502 and expires on reaching 545, which is 43 ticks.
                if (effectEntry.frame < 545) {
                    b = false;
                    break;
                }
                break;
            }
        }
        return b;
    }

    /**
     * Same shifting removal as removeEffect, applied to the rising-number pool.
     */
    private void removeFlyEffect(final int n) {
        int i = n;
        while (i < this.flyCount - 1) {
            EffectEntry.copyFrom(this.flyEffects[i], this.flyEffects[i + 1]);
            ++i;
        }
        --this.flyCount;
    }

    /**
     * Draws rising entry n. Whenever a case changes the global tint for fading, it resets the tint
     * to opaque white so later draws are not tinted.
     */
    private void drawFlyEffect(final int n) {
        final EffectEntry effectEntry = this.flyEffects[n];
        switch (effectEntry.kind) {
            case 6: {
                // Fades over the last ticks of its 40-tick life. At frame 35 the alpha is 1 -
                // 0.1*5 = 0.5, and it would reach 0 at frame 40, when updateFlyEffect removes it.
                if (effectEntry.frame > 30) {
                    final float a = 1.0f - 0.1f * (effectEntry.frame - 30);
                    TextRenderer.setTintColor(a, a, a, a);
                }
                this.renderer.drawNumberFixed(effectEntry.x, effectEntry.y, effectEntry.variant, GameView.commonImage, -5, 0, 20, 91, effectEntry.scale, effectEntry.scale);
                if (effectEntry.frame > 30) {
                    TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                    break;
                }
                break;
            }
            case 7: {
                if (effectEntry.frame > 30) {
                    final float a2 = 1.0f - 0.1f * (effectEntry.frame - 30);
                    // Kind 7 is the same number tinted red. Red and alpha fade together after
                    // frame 30, and before that the tint is pure red at full alpha.
                    TextRenderer.setTintColor(a2, 0.0f, 0.0f, a2);
                }
                else {
                    TextRenderer.setTintColor(1.0f, 0.0f, 0.0f, 1.0f);
                }
                this.renderer.drawNumberFixed(effectEntry.x, effectEntry.y, effectEntry.variant, GameView.commonImage, -5, 0, 20, 91, effectEntry.scale, effectEntry.scale);
                TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                break;
            }
            case 12:
            case 13: {
                // Kinds 12 and 13 draw label glyph 80 or 81 (kind + 80 - 12) and then the number 2
                // pixels to the right of the scaled label. They fade over the last 10 of their 150
                // ticks.
                if (effectEntry.frame > 140) {
                    final float a3 = 1.0f - 0.1f * (effectEntry.frame - 140);
                    TextRenderer.setTintColor(a3, a3, a3, a3);
                }
                this.renderer.drawGlyphFlippedScaled(this.defaultImages, effectEntry.kind + 80 - 12, effectEntry.x, effectEntry.y, effectEntry.scale);
                final float n2 = 2.0f + this.defaultImages.frames[effectEntry.kind + 80 - 12].width * effectEntry.scale;
                this.renderer.drawNumberWithDigit(n2 + effectEntry.x, effectEntry.y, effectEntry.variant, this.defaultImages, -1, 0, 0, 69, 79, effectEntry.scale, effectEntry.scale);
                if (effectEntry.frame > 140) {
                    TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                    break;
                }
                break;
            }
        }
    }

    // Rising numbers push the previously updated one up when they overlap.
    private boolean updateFlyEffect(final int n) {
        // Returns true when the entry should be removed. Only entries that survive record
        // themselves in lastIndex and lastY, so an expiring entry never pushes a neighbour.
        boolean b = true;
        final EffectEntry effectEntry = this.flyEffects[n];
        switch (effectEntry.kind) {
            case 6:
            case 7: {
                // Numbers hold their size for 30 ticks and then swell by 0.01 per tick while
                // rising 1 pixel per tick, for a 40-tick life.
                if (effectEntry.frame >= 30) {
                    effectEntry.scale += 0.01f;
                }
                final EffectEntry effectEntry2 = effectEntry;
                effectEntry2.y -= 1.0f;
                ++effectEntry.frame;
                if (effectEntry.frame < 40) {
                    if (this.lastIndex >= 0) {
                        final float abs = Math.abs(this.lastY - effectEntry.y);
                        // Example: if the previous number sits at y 100 and this one at 110, abs
                        // is 10, so the previous one moves up (30 - 10) / 10 = 2 pixels this tick.
                        // Repeated each tick, this spreads stacked numbers apart.
                        if (abs < 30.0f) {
                            final EffectEntry effectEntry3 = this.flyEffects[this.lastIndex];
                            effectEntry3.y -= (30.0f - abs) / 10.0f;
                        }
                    }
                    this.lastY = effectEntry.y;
                    this.lastIndex = n;
                    b = false;
                    break;
                }
                break;
            }
            case 12:
            case 13: {
                final EffectEntry effectEntry4 = effectEntry;
                // Labels rise more slowly, 0.4 pixels per tick, and live 150 ticks. They apply the
                // same overlap push as the numbers.
                effectEntry4.y -= 0.4f;
                ++effectEntry.frame;
                if (effectEntry.frame < 150) {
                    if (this.lastIndex >= 0) {
                        final float abs2 = Math.abs(this.lastY - effectEntry.y);
                        if (abs2 < 30.0f) {
                            final EffectEntry effectEntry5 = this.flyEffects[this.lastIndex];
                            effectEntry5.y -= (30.0f - abs2) / 10.0f;
                        }
                    }
                    this.lastY = effectEntry.y;
                    this.lastIndex = n;
                    b = false;
                    break;
                }
                break;
            }
        }
        return b;
    }

    private void drawBackground() {
        this.renderer.drawGlyph(this.gameImages, 0, 0.0f, 0.0f);
    }

    /**
     * Draws the top bar: the avatar, name, guild and win streak for deck 0 on the left and deck 1
     * on the right, plus the battle timer bar while phase is 1.
     */
    private void drawPlayerInfo() {
        this.renderer.drawGlyph(GameView.avatarImage, BattleManager.decks[0].profileNum, 23.0f, 13.0f);
        this.text.setTextStyle(1, 20, 255, 255, 255, 255);
        this.text.setOutlineColor(0, 0, 0, 255);
        String text = BattleManager.decks[0].name;
        // Languages 0 and 1 each append their own "me" marker when the deck belongs to the local
        // player. Any other language shows the bare name.
        switch (GameView.language) {
            case 0: {
                if (BattleManager.decks[0].isMine) {
                    text = String.valueOf(text) + " $20[나]";
                    break;
                }
                break;
            }
            case 1: {
                if (BattleManager.decks[0].isMine) {
                    text = String.valueOf(text) + " $20[me]";
                    break;
                }
                break;
            }
        }
        this.text.drawText2(text, 99.0f, 23.0f, -1, 0);
        this.text.setTextStyle(1, 17, 255, 222, 0, 255);
        this.text.setOutlineColor(0, 0, 0, 255);
        this.text.drawText2(BattleManager.decks[0].guildName, 98.0f, 49.0f, -1, 0);
        if (BattleManager.decks[0].winningCount > 0) {
            // drawNumberInt's return value is added to 16 to place the streak glyph. On the left
            // side the glyph follows the number's drawn extent, while the right side uses fixed
            // positions with alignment 10.
            this.renderer.drawGlyph(GameView.commonImage, 78, 16.0f + this.renderer.drawNumberInt(16.0f, 83.0f, BattleManager.decks[0].winningCount, this.defaultImages, -1, 0, 0, 38), 77.0f);
        }
        // The bar is shown only while phase is 1 and at most 660 ticks have passed, so its width
        // never exceeds the full frame.
        if (BattleManager.phase == 1 && this.game.tickCount <= 660) {
            this.renderer.drawGlyph(this.gameImages, 19, 461.0f, 13.0f);
            // The filled width is proportional to elapsed ticks. With a 200-pixel frame at tick
            // 330, the width is 330 * 200 / 660 = 100.
            final float n3 = this.game.tickCount * this.gameImages.frames[20].width / 660;
            this.renderer.drawGlyphQuad(this.gameImages, 20, 463.0f, 15.0f, 0.0f, 0.0f, n3, this.gameImages.frames[20].height);
        }
        this.renderer.drawGlyph(GameView.avatarImage, BattleManager.decks[1].profileNum, 1116.0f, 13.0f);
        this.text.setTextStyle(1, 20, 255, 255, 255, 255);
        this.text.setOutlineColor(0, 0, 0, 255);
        String text2 = BattleManager.decks[1].name;
        switch (GameView.language) {
            case 0: {
                if (BattleManager.decks[1].isMine) {
                    text2 = String.valueOf(text2) + " $20[나]";
                    break;
                }
                break;
            }
            case 1: {
                if (BattleManager.decks[1].isMine) {
                    text2 = String.valueOf(text2) + " $20[me]";
                    break;
                }
                break;
            }
        }
        this.text.drawText2(text2, 1102.0f, 23.0f, -1, 10);
        this.text.setTextStyle(1, 17, 255, 222, 0, 255);
        this.text.setOutlineColor(0, 0, 0, 255);
        this.text.drawText2(BattleManager.decks[1].guildName, 1102.0f, 49.0f, -1, 10);
        if (BattleManager.decks[1].winningCount > 0) {
            this.renderer.drawGlyph(GameView.commonImage, 78, 1073.0f, 77.0f);
            this.renderer.drawNumberInt(1073.0f, 83.0f, BattleManager.decks[1].winningCount, this.defaultImages, -1, 0, 10, 38);
        }
    }

    /**
     * Draws the lower deck panel: the rule text, the count of live cards for each side, all six
     * cards per side with their overlays, and the button with id 240, whose touch area drawButtons
     * registers in phase 1.
     */
    private void drawSlots() {
        this.renderer.drawGlyph(this.gameImages, 1, 0.0f, 477.0f);
        this.text.setTextStyle(1, 18, 0, 0, 0, 255);
        switch (GameView.language) {
            case 0: {
                this.text.drawText2("승리시 +20", 601.0f, 608.0f, -1, 20);
                this.text.drawText2("패배시 -20", 601.0f, 635.0f, -1, 20);
                // The streak bonus text is computed from deck 0's winning count only.
                this.text.drawText2("연승 보너스 +" + GameView.sceneManager.chatPanel.winStreakBonus(BattleManager.decks[0].winningCount), 601.0f, 662.0f, -1, 20);
                break;
            }
            case 1: {
                this.text.drawText2("+20 in case of victory", 601.0f, 608.0f, -1, 20);
                this.text.drawText2("-20 in case of defeat", 601.0f, 635.0f, -1, 20);
                this.text.drawText2("Win streak Bonus $07+" + GameView.sceneManager.chatPanel.winStreakBonus(BattleManager.decks[0].winningCount), 601.0f, 662.0f, -1, 20);
                break;
            }
        }
        int n = 0;
        int i = 0;
        while (i < 6) {
            // Counts slots holding a card (unitId >= 0) that are not dead. An empty slot has unitId < 0
            // and is neither counted nor drawn.
            if (BattleManager.decks[0].slots[i].unitId >= 0 && !BattleManager.decks[0].slotUsed[i]) {
                ++n;
            }
            ++i;
        }
        // n counts slots that hold a card and are not used. Deck 1's count is computed the same
        // way and drawn at the right.
        this.renderer.drawNumber(507.0f, 524.0f, n, this.defaultImages, -1, 0, 20, 53, 0.79f);
        int n2 = 0;
        for (int j = 0; j < 6; ++j) {
            if (BattleManager.decks[1].slots[j].unitId >= 0 && !BattleManager.decks[1].slotUsed[j]) {
                ++n2;
            }
        }
        this.renderer.drawNumber(690.0f, 524.0f, n2, this.defaultImages, -1, 0, 20, 53, 0.79f);
        for (int k = 0; k < 6; ++k) {
            // Cards form two rows of three. For deck 0 the second row is shifted right by 66: for
            // k = 4, x = 24 + 140 + 66 = 230 and y = 489 + 104 = 593.
            final float n3 = 24 + k % 3 * 140 + k / 3 * 66;
            final float n4 = 489 + k / 3 * 104;
            if (BattleManager.decks[0].slots[k].unitId >= 0) {
                if (!BattleManager.decks[0].slotUsed[k]) {
                    // A card whose slot has no unit on the field is drawn dimmed to 30%
                    // brightness. The tint is reset right after so the overlays below draw at
                    // normal colour.
                    if (!this.hasUnit(false, k)) {
                        TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 1.0f);
                    }
                    GameView.sceneManager.battlePanel.drawUnitCard(BattleManager.decks[0].slots[k], n3, n4, 0.81f, -100, false, 1);
                    if (!this.hasUnit(false, k)) {
                        TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    // slotValues works as a flash timer that update() decrements each tick. Values
                    // up to 10 fade the highlight glyph, for example 5 gives alpha 0.35, and
                    // anything above 10 draws it fully opaque.
                    if (BattleManager.decks[0].slotValues[k] > 0) {
                        float n5;
                        if (BattleManager.decks[0].slotValues[k] <= 10) {
                            n5 = BattleManager.decks[0].slotValues[k] * 0.07f;
                        }
                        else {
                            n5 = 1.0f;
                        }
                        TextRenderer.setTintColor(n5, n5, n5, n5);
                        this.renderer.drawGlyph(this.gameImages, 22, n3, n4);
                        TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    // The per-card bars are drawn only while rune value 6 is below 2. They are
                    // drawn for every field unit matched to this slot, so duplicates would stack
                    // at the same spot.
                    if (GameView.saveData.runeValues[6] < 2) {
                        for (int l = 0; l < this.game.field.unitCount; ++l) {
                            final PlayerState playerState = this.game.field.units[l];
                            if (!playerState.inverted && playerState.ammo == k) {
                                this.renderer.drawGlyph(this.gameImages, 21, 7.0f + n3, 47.0f + n4);
                                // The first bar's width is the rangeValues[0]/rangeValues[1] ratio
                                // of frame 17. A negative ratio is clamped to zero width; a ratio
                                // above 1 is not capped.
                                float n6 = this.gameImages.frames[17].width * playerState.rangeValues[0] / playerState.rangeValues[1];
                                if (n6 < 0.0f) {
                                    n6 = 0.0f;
                                }
                                this.renderer.drawGlyphQuad(this.gameImages, 17, 9.0f + n3, 50.0f + n4, 0.0f, 0.0f, n6, this.gameImages.frames[17].height);
                                // The second bar fills as fractions[0] falls toward zero relative
                                // to fractions[1], and is clamped at zero width when the ratio
                                // exceeds 1.
                                float n7 = this.gameImages.frames[18].width * (1.0f - playerState.fractions[0] / playerState.fractions[1]);
                                if (n7 < 0.0f) {
                                    n7 = 0.0f;
                                }
                                this.renderer.drawGlyphQuad(this.gameImages, 18, 9.0f + n3, 59.0f + n4, 0.0f, 0.0f, n7, this.gameImages.frames[18].height);
                            }
                        }
                    }
                }
                else {
                    // A used slot is drawn dimmed, with -1 as the last card argument instead of 1,
                    // and then marked with overlay glyph 13.
                    TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 1.0f);
                    GameView.sceneManager.battlePanel.drawUnitCard(BattleManager.decks[0].slots[k], n3, n4, 0.81f, -100, false, -1);
                    TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.renderer.drawGlyph(this.gameImages, 13, 28.0f + n3, 41.0f + n4);
                }
            }
            // Deck 1 uses the same grid shifted to start at x 768, but its second row is offset by
            // -73 rather than +66. For k = 4, x = 768 + 140 - 73 = 835.
            final float n8 = 768 + k % 3 * 140 - k / 3 * 73;
            final float n9 = 489 + k / 3 * 104;
            if (BattleManager.decks[1].slots[k].unitId >= 0) {
                if (!BattleManager.decks[1].slotUsed[k]) {
                    if (!this.hasUnit(true, k)) {
                        TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 1.0f);
                    }
                    GameView.sceneManager.battlePanel.drawUnitCard(BattleManager.decks[1].slots[k], n8, n9, 0.81f, -100, false, 1);
                    if (!this.hasUnit(true, k)) {
                        TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    if (BattleManager.decks[1].slotValues[k] > 0) {
                        float n10;
                        if (BattleManager.decks[1].slotValues[k] <= 10) {
                            n10 = BattleManager.decks[1].slotValues[k] * 0.07f;
                        }
                        else {
                            n10 = 1.0f;
                        }
                        TextRenderer.setTintColor(n10, n10, n10, n10);
                        this.renderer.drawGlyph(this.gameImages, 22, n8, n9);
                        TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    if (GameView.saveData.runeValues[6] < 2) {
                        for (int n11 = 0; n11 < this.game.field.unitCount; ++n11) {
                            final PlayerState playerState2 = this.game.field.units[n11];
                            if (playerState2.inverted && playerState2.ammo == k) {
                                this.renderer.drawGlyph(this.gameImages, 21, 7.0f + n8, 47.0f + n9);
                                float n12 = this.gameImages.frames[17].width * playerState2.rangeValues[0] / playerState2.rangeValues[1];
                                if (n12 < 0.0f) {
                                    n12 = 0.0f;
                                }
                                this.renderer.drawGlyphQuad(this.gameImages, 17, 9.0f + n8, 50.0f + n9, 0.0f, 0.0f, n12, this.gameImages.frames[17].height);
                                float n13 = this.gameImages.frames[18].width * (1.0f - playerState2.fractions[0] / playerState2.fractions[1]);
                                if (n13 < 0.0f) {
                                    n13 = 0.0f;
                                }
                                this.renderer.drawGlyphQuad(this.gameImages, 18, 9.0f + n8, 59.0f + n9, 0.0f, 0.0f, n13, this.gameImages.frames[18].height);
                            }
                        }
                    }
                }
                else {
                    TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 1.0f);
                    GameView.sceneManager.battlePanel.drawUnitCard(BattleManager.decks[1].slots[k], n8, n9, 0.81f, -100, false, -1);
                    TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.renderer.drawGlyph(this.gameImages, 13, 28.0f + n8, 41.0f + n9);
                }
            }
        }
        GameView.sceneManager.blockPanel.drawButton(this.defaultImages, 2, 1120.0f, 657.0f, 240, 0);
    }

    /**
     * Prepares the screen for a new battle: it empties both pools without touching the
     * preallocated entries, restarts the countdown frame, sets the vertical base that drawUnit
     * uses for combo and chain sprites, and places the result panel 1200 pixels to the right at
     * zoom 3.3.
     */
    public void reset() {
        this.effectCount = 0;
        this.flyCount = 0;
        StageConstants.screenWidth = 479;
        this.frame = 0;
        this.angle = 0.0f;
        this.slideX = 1200;
        this.scale = 3.3f;
        this.bonusCounter = 0;
    }

    /**
     * Handles button ids from drawButtons and the panel draws. Ids 253 and 255 both request a
     * send, 254 opens popup scene 31, and 240 sets the forced-stop flag before opening popup scene
     * 32. Other ids are ignored.
     */
    public void handleEvent(final int n) {
        switch (n) {
            case 253:
            case 255: {
                Sound.PlayEffSnd(0);
                BattleManager.pendingSend = true;
                break;
            }
            case 254: {
                Sound.PlayEffSnd(0);
                this.game.engine.popupScene.setScene(31);
                break;
            }
            case 240: {
                BattleManager.forcedStop = true;
                Sound.PlayEffSnd(0);
                this.game.engine.popupScene.setScene(32);
                break;
            }
        }
    }

    /**
     * Claims the next free pool entry. When all 30 are live the request is dropped silently. Each
     * kind sets its own starting frame, which updateEffect counts up to a kind-specific end.
     */
    public void addEffect(final int kind, final float x, final float y, final float angle, final int variant) {
        if (this.effectCount < 30) {
            final EffectEntry effectEntry = this.effects[this.effectCount];
            effectEntry.kind = kind;
            effectEntry.x = x;
            effectEntry.y = y;
            effectEntry.scale = 1.0f;
            effectEntry.angle = angle;
            effectEntry.frame = 0;
            switch (kind) {
                case 3: {
                    // For kind 3 the angle argument acts only as a flag: exactly 1.0 selects the
                    // larger 1.5 starting scale, and the stored angle is then replaced by a random
                    // rotation.
                    effectEntry.variant = 4 + this.game.nextRandom(3);
                    effectEntry.angle = (float) this.game.nextRandom(360);
                    if (angle == 1.0f) {
                        effectEntry.scale = 1.5f;
                        break;
                    }
                    effectEntry.scale = 1.3f;
                    break;
                }
                case 5: {
                    effectEntry.angle = (float) this.game.nextRandom(360);
                    effectEntry.frame = 279;
                    break;
                }
                case 6: {
                    effectEntry.variant = variant;
                    effectEntry.frame = 271;
                    // Kind 6 takes its mirroring flag from variant, and its scale is 0.9 plus a
                    // random step of 0.01, so nextRandom(30) returning 10 gives 1.0.
                    effectEntry.scale = 0.9f + 0.01f * this.game.nextRandom(30);
                    break;
                }
                case 7: {
                    effectEntry.frame = 502;
                    break;
                }
            }
            ++this.effectCount;
        }
    }

    /**
     * Adds a rising number or label. It is dropped when the pool is full or when rune value 6
     * equals 2, the same setting that hides the per-card bars in drawSlots.
     */
    public void addFlyEffect(final int kind, final float x, final float y, final int variant) {
        if (this.flyCount < 30 && GameView.saveData.runeValues[6] != 2) {
            final EffectEntry effectEntry = this.flyEffects[this.flyCount];
            effectEntry.kind = kind;
            effectEntry.x = x;
            effectEntry.y = y;
            // Numbers get a random scale of 1.2 or more so stacked values differ slightly. Kinds
            // 12 and 13 override it with a fixed 2.0.
            effectEntry.scale = 1.2f + MiscUtils.randomBelow(30) * 0.01f;
            switch (kind) {
                case 6:
                case 7: {
                    effectEntry.variant = variant;
                    break;
                }
                case 12:
                case 13: {
                    effectEntry.scale = 2.0f;
                    effectEntry.variant = variant;
                    break;
                }
            }
            effectEntry.frame = 0;
            ++this.flyCount;
        }
    }

    /**
     * Draws one field unit's overlays: the health bars, a level or name plate, a status icon and
     * timed status sprites. It skips units whose x coordinate is the -999 marker or whose state is
     * 3 or 6.
     */
    public void drawUnit(final PlayerState playerState) {
        if (playerState.coords[0] != -999.0f && playerState.state != 3 && playerState.state != 6) {
            // Units fade in over their first 20 recoil ticks, for example alpha 0.5 at tick 10.
            // The tint is reset after the bars, before the status sprites are drawn.
            if (playerState.recoilTimer < 20) {
                final float a = 0.05f * playerState.recoilTimer;
                TextRenderer.setTintColor(a, a, a, a);
            }
            if (playerState.isBoss) {
                // A boss bar is centred on the unit. Side inverted uses bar glyph 13 and the other
                // side glyph 12, with the width scaled by the rangeValues ratio.
                if (playerState.barrier <= 0) {
                    final float n = playerState.coords[0] - this.defaultImages.frames[11].width / 2;
                    final float n2 = playerState.coords[1] - this.defaultImages.frames[11].height / 2;
                    final float n3 = this.defaultImages.frames[12].width * playerState.rangeValues[0] / playerState.rangeValues[1];
                    this.renderer.drawGlyph(this.defaultImages, 11, n, n2);
                    if (playerState.inverted) {
                        this.renderer.drawGlyphQuad(this.defaultImages, 13, 4.0f + n, 2.0f + n2, 0.0f, 0.0f, n3, this.defaultImages.frames[13].height);
                    }
                    else {
                        this.renderer.drawGlyphQuad(this.defaultImages, 12, 4.0f + n, 2.0f + n2, 0.0f, 0.0f, n3, this.defaultImages.frames[12].height);
                    }
                    // While fractions[0] is positive, the second bar shows its progress. Otherwise
                    // the full glyph 15 is drawn in its place.
                    if (playerState.fractions[0] > 0.0f) {
                        final float n4 = this.defaultImages.frames[14].width * (1.0f - playerState.fractions[0] / playerState.fractions[1]);
                        this.renderer.drawGlyphQuad(this.defaultImages, 14, 4.0f + n, 13.0f + n2, 0.0f, 0.0f, n4, this.defaultImages.frames[14].height);
                    }
                    else {
                        this.renderer.drawGlyph(this.defaultImages, 15, 4.0f + n, 13.0f + n2);
                    }
                }
                else {
                    // With a barrier, glyph barrier + 36 is drawn first and the bar shifts right
                    // by frame 37's width plus 2. The two are centred as one group, using frame
                    // 37's width for every barrier level.
                    final float n5 = playerState.coords[0] - (this.defaultImages.frames[11].width + GameView.commonImage.frames[37].width + 2) / 2;
                    final float n6 = playerState.coords[1] - this.defaultImages.frames[11].height / 2;
                    final float n7 = this.defaultImages.frames[12].width * playerState.rangeValues[0] / playerState.rangeValues[1];
                    this.renderer.drawGlyph(GameView.commonImage, playerState.barrier + 36, n5, n6);
                    final float n8 = n5 + (GameView.commonImage.frames[37].width + 2);
                    this.renderer.drawGlyph(this.defaultImages, 11, n8, n6);
                    if (playerState.inverted) {
                        this.renderer.drawGlyphQuad(this.defaultImages, 13, 4.0f + n8, 2.0f + n6, 0.0f, 0.0f, n7, this.defaultImages.frames[13].height);
                    }
                    else {
                        this.renderer.drawGlyphQuad(this.defaultImages, 12, 4.0f + n8, 2.0f + n6, 0.0f, 0.0f, n7, this.defaultImages.frames[12].height);
                    }
                    if (playerState.fractions[0] > 0.0f) {
                        final float n9 = this.defaultImages.frames[14].width * (1.0f - playerState.fractions[0] / playerState.fractions[1]);
                        this.renderer.drawGlyphQuad(this.defaultImages, 14, 4.0f + n8, 13.0f + n6, 0.0f, 0.0f, n9, this.defaultImages.frames[14].height);
                    }
                    else {
                        this.renderer.drawGlyph(this.defaultImages, 15, 4.0f + n8, 13.0f + n6);
                    }
                }
                this.text.setTextStyle(2, 20, 255, 255, 255, 255);
                this.text.setOutlineColor(0, 0, 0, 255);
                final float measureWidth = com.obreto.ms.kr.TextRenderer.measureWidth(MissionText.logLines[playerState.powerLevel], -2.0f);
                // The boss plate centres an icon plus two log strings, taken from logLines at
                // powerLevel and powerLevel + 1, by measuring both widths. The second string
                // follows the first with a 1-pixel gap in a yellow style, so logLines must have an
                // entry at powerLevel + 1.
                final float n10 = playerState.coords[0] - (GameView.commonImage.frames[5].width + measureWidth + com.obreto.ms.kr.TextRenderer.measureWidth(MissionText.logLines[playerState.powerLevel + 1], -2.0f)) / 2.0f;
                this.renderer.drawGlyphFlippedScaled(GameView.commonImage, playerState.homing + 4, n10, playerState.coords[1] - 42.0f, 1.0f);
                final float n11 = n10 + GameView.commonImage.frames[5].width;
                this.text.drawText2(MissionText.logLines[playerState.powerLevel], n11, playerState.coords[1] - 32.0f, -2, 0);
                this.text.setTextStyle(2, 20, 255, 222, 13, 255);
                this.text.setOutlineColor(0, 0, 0, 255);
                this.text.drawText2(MissionText.logLines[playerState.powerLevel + 1], n11 + (1.0f + measureWidth), playerState.coords[1] - 32.0f, -2, 0);
                // The defense icon appears only while the unit has a pending action and no stun,
                // no first effect timer, no act count and no peak level. It is centred by the
                // glyph's own pivot.
                if (playerState.stunTimer <= 0 && playerState.effectTimers[0] <= 0 && playerState.pendingAction != 0 && playerState.actCount <= 0 && playerState.peakLevel <= 0) {
                    this.renderer.drawGlyph(GameView.commonImage, playerState.defense, playerState.coords[0] - GameView.commonImage.frames[playerState.defense].pivotX, playerState.coords[1] - 35.0f - GameView.commonImage.frames[playerState.defense].pivotY);
                }
            }
            else {
                final float n12 = playerState.coords[0] - this.defaultImages.frames[8].width / 2;
                final float n13 = playerState.coords[1] - this.defaultImages.frames[8].height / 2;
                final float n14 = this.defaultImages.frames[9].width * playerState.rangeValues[0] / playerState.rangeValues[1];
                this.renderer.drawGlyph(this.defaultImages, 8, n12, n13);
                // A normal unit shows level glyph variant - 1, so variant is expected to start at
                // 1.
                this.renderer.drawGlyph(this.soldierLevelImages, playerState.variant - 1, 3.0f + n12, 1.0f + n13);
                if (playerState.inverted) {
                    this.renderer.drawGlyphQuad(this.defaultImages, 10, n12 + 25.0f, n13 + 5.0f, 0.0f, 0.0f, n14, this.defaultImages.frames[10].height);
                }
                else {
                    this.renderer.drawGlyphQuad(this.defaultImages, 9, n12 + 25.0f, n13 + 5.0f, 0.0f, 0.0f, n14, this.defaultImages.frames[9].height);
                }
                if (playerState.stunTimer <= 0 && playerState.effectTimers[0] <= 0 && playerState.pendingAction != 0 && playerState.actCount <= 0 && playerState.peakLevel <= 0) {
                    this.renderer.drawGlyph(GameView.commonImage, playerState.defense, playerState.coords[0] - GameView.commonImage.frames[playerState.defense].pivotX, playerState.coords[1] - 10.0f - GameView.commonImage.frames[playerState.defense].pivotY);
                }
            }
            if (playerState.recoilTimer < 20) {
                TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
            if (playerState.stunTimer > 0) {
                float a2;
                // The stun sprite fades out over its last 10 ticks, and its frame 360 -
                // stunTimer*3 steps by 3 each tick.
                if (playerState.stunTimer < 10) {
                    a2 = 0.1f * playerState.stunTimer;
                }
                else {
                    a2 = 1.0f;
                }
                TextRenderer.setTintColor(a2, a2, a2, a2);
                if (playerState.isBoss) {
                    this.renderer.drawSpriteTinted(this.sprites.passiveEffect, playerState.coords[0], playerState.coords[1] - 70.0f, 1.0f, 360 - playerState.stunTimer * 3);
                }
                else {
                    this.renderer.drawSpriteTinted(this.sprites.passiveEffect, playerState.coords[0], playerState.coords[1] - 40.0f, 1.0f, 360 - playerState.stunTimer * 3);
                }
                if (playerState.stunTimer < 10) {
                    TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
            if (playerState.effectTimers[0] > 0) {
                if (playerState.isBoss) {
                    this.renderer.drawSprite(this.sprites.passiveEffect, playerState.coords[0], playerState.coords[1] - 60.0f, playerState.effectTimers[1]);
                }
                else {
                    this.renderer.drawSprite(this.sprites.passiveEffect, playerState.coords[0], playerState.coords[1] - 30.0f, playerState.effectTimers[1]);
                }
            }
            if (playerState.freezeTimer > 0) {
                // The freeze sprite loops through frames 262 down to 204 because of the modulo 59.
                this.renderer.drawSprite(this.sprites.passiveEffect, playerState.coords[0], playerState.coords[1] + 30.0f, 262 - playerState.freezeTimer % 59);
            }
            if (playerState.comboTotal > 0) {
                // Combo and chain sprites are placed at the unit's position, with a vertical base
                // of screenWidth (479 after reset) plus its velocity, not at its coords.
                this.renderer.drawSprite(this.sprites.passiveEffect, playerState.position, StageConstants.screenWidth + playerState.velocity, playerState.comboTotal);
            }
            if (playerState.peakLevel > 0) {
                this.renderer.drawSprite(this.sprites.passiveEffect, playerState.coords[0], playerState.coords[1] - 50.0f, 60 - playerState.peakLevel % 58);
            }
            if (playerState.chainCount > 0) {
                this.renderer.drawSprite(this.sprites.passiveEffect, playerState.position, StageConstants.screenWidth + playerState.velocity, 650 - playerState.chainCount);
            }
        }
    }

    /**
     * Registers touch areas with the same ids handleEvent expects, and only while the game is not
     * finished and the touch state is 0. In phase 3 nothing is touchable until the panel has fully
     * slid in, so the buttons always line up with the drawn ones.
     */
    public void drawButtons(final Actor touchEvent) {
        if (!this.game.finished && touchEvent.state == 0) {
            if (BattleManager.phase == 3 && this.slideX <= 0) {
                // Winner 0 gets the single confirm id 253 at 917. Winner 1 gets 255 at 877, plus
                // 254 at 618 when sideB is positive, matching the button positions drawLosePanel
                // uses.
                switch (this.game.winner) {
                    case 0: {
                        GameView.sceneManager.blockPanel.touchButton(GameView.commonImage, 59, 917.0f, 496.0f, 253, touchEvent);
                        break;
                    }
                    case 1: {
                        if (BattleManager.sideB > 0) {
                            GameView.sceneManager.blockPanel.touchButton(this.gameImages, 10, 618.0f, 496.0f, 254, touchEvent);
                        }
                        GameView.sceneManager.blockPanel.touchButton(GameView.commonImage, 59, 877.0f, 496.0f, 255, touchEvent);
                        break;
                    }
                }
            }
            else if (BattleManager.phase == 1) {
                GameView.sceneManager.blockPanel.touchButton(this.defaultImages, 2, 1120.0f, 657.0f, 240, touchEvent);
            }
        }
    }

    /**
     * Creates and fills the three frame sets and two sprites from asset files. Every draw method
     * reads these, so this must run first.
     */
    public void loadResources() {
        this.gameImages = new FrameSet();
        GameView.loadFrameSet(this.gameImages, "pvp_game0.ida");
        this.defaultImages = new FrameSet();
        GameView.loadFrameSet(this.defaultImages, "game_default.ida");
        this.soldierLevelImages = new FrameSet();
        GameView.loadFrameSet(this.soldierLevelImages, "soldierlv.ida");
        this.countAnim = new Sprite();
        GameView.loadSprite(this.countAnim, "pvp_count.fda");
        this.winAnim = new Sprite();
        GameView.loadSprite(this.winAnim, "pvp_win.fda");
    }

    /**
     * Releases each loaded asset and nulls the field. Any draw called afterwards throws
     * NullPointerException until loadResources runs again.
     */
    public void releaseResources() {
        SpriteLoader.releaseFrameSet(this.gameImages);
        this.gameImages = null;
        SpriteLoader.releaseFrameSet(this.defaultImages);
        this.defaultImages = null;
        SpriteLoader.releaseFrameSet(this.soldierLevelImages);
        this.soldierLevelImages = null;
        SpriteLoader.releaseSheet(this.countAnim);
        this.countAnim = null;
        SpriteLoader.releaseSheet(this.winAnim);
        this.winAnim = null;
    }

    /**
     * Rising numbers are drawn after the general effects, so they appear on top of them.
     */
    public void drawEffects() {
        for (int i = 0; i < this.effectCount; ++i) {
            this.drawEffect(i);
        }
        for (int j = 0; j < this.flyCount; ++j) {
            this.drawFlyEffect(j);
        }
    }

    /**
     * Because removeEffect shifts later entries down, the index steps back after a removal so the
     * entry that moved into slot i is still updated this tick.
     */
    public void updateEffects() {
        for (int i = 0; i < this.effectCount; ++i) {
            if (this.updateEffect(i)) {
                this.removeEffect(i);
                --i;
            }
        }
    }

    /**
     * Draws the win result. The backdrop fades in over 20 ticks, every panel element is offset by
     * slideX, and the score zoom and win animation appear only once the slide has finished.
     */
    public void drawWinPanel() {
        if (this.game.resultTimer < 20) {
            final float a = 0.05f * this.game.resultTimer;
            TextRenderer.setTintColor(a, a, a, a);
        }
        // The backdrop is stretched 40 pixels wider than the screen and starts at -20, leaving a
        // 20-pixel margin on both sides.
        this.renderer.drawGlyphSized(this.gameImages, 4, -20.0f, 0.0f, BattleManager.screenWidth + 40, BattleManager.screenHeight);
        if (this.game.resultTimer < 20) {
            TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        this.renderer.drawGlyph(this.gameImages, 2, this.slideX + 63, 130.0f);
        this.renderer.drawGlyph(this.gameImages, 5, this.slideX + 150, 454.0f);
        if (this.slideX <= 0) {
            // Values of 100 or more are drawn at 90% of the zoom and start further left, making
            // room for the extra digit.
            if (this.game.config.burnTime >= 100) {
                this.renderer.drawGlyphFlippedScaled(this.gameImages, 8, 465.0f, 523.0f, this.scale * 0.9f);
                this.renderer.drawNumber(401.0f, 503.0f, this.game.config.burnTime, this.defaultImages, -1, 0, 10, 38, this.scale * 0.9f);
            }
            else {
                this.renderer.drawGlyphFlippedScaled(this.gameImages, 8, 435.0f, 523.0f, this.scale);
                this.renderer.drawNumber(361.0f, 503.0f, this.game.config.burnTime, this.defaultImages, -1, 0, 10, 38, this.scale);
            }
            if (this.game.resultTimer < 40) {
                // By the time slideX reaches 0, resultTimer is at least 20, so this plays sprite
                // frames 24 to 43.
                this.renderer.drawSprite(this.winAnim, 40.0f, 0.0f, this.game.resultTimer + 4);
            }
        }
        this.renderer.drawGlyph(GameView.commonImage, 77, this.slideX + 662, 200.0f);
        this.renderer.drawGlyph(GameView.commonImage, 77, this.slideX + 662, 229.0f);
        this.text.setTextStyle(1, 18, 0, 0, 0, 255);
        switch (GameView.language) {
            case 0: {
                this.text.drawText2("승리 $07+20", this.slideX + 697, 207.0f, -1, 0);
                this.text.drawText2("연승 보너스 $07+" + this.game.energy, this.slideX + 697, 236.0f, -1, 0);
                break;
            }
            case 1: {
                this.text.drawText2("Win $07+20", this.slideX + 697, 207.0f, -1, 0);
                this.text.drawText2("Win streak Bonus $07+" + this.game.energy, this.slideX + 697, 236.0f, -1, 0);
                break;
            }
        }
        // The left rank icon is centred at x 691 from deck 0's rank points. The right icon at 894
        // uses config.stunTime as its rank value.
        final int n = GameView.sceneManager.chatPanel.rankToIconIndex(BattleManager.decks[0].rankPoint) + 80;
        this.renderer.drawGlyph(GameView.commonImage, n, 691 - GameView.commonImage.frames[n].width / 2 + this.slideX, 319 - GameView.commonImage.frames[n].height / 2);
        this.text.setTextStyle(1, 20, 255, 255, 255, 255);
        this.text.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0: {
                // The left score subtracts unitCount from config.score, and the right score shows
                // config.score with unitCount as the gain, so the two differ by exactly that gain.
                this.text.drawText2(String.valueOf(this.game.config.score - this.game.unitCount) + "점", this.slideX + 731, 310.0f, -1, 0);
                break;
            }
            case 1: {
                this.text.drawText2(new StringBuilder(String.valueOf(this.game.config.score - this.game.unitCount)).toString(), this.slideX + 731, 310.0f, -1, 0);
                break;
            }
        }
        GLES11.glBlendFunc(1, 1);
        // The rotating glow uses additive blending, pivoting on its own centre with the shared
        // angle, and blending returns to normal right after.
        this.renderer.drawGlyphCentered(GameView.commonImage, 16, this.slideX + 819, 242.0f, GameView.commonImage.frames[16].width / 2, GameView.commonImage.frames[16].height / 2, this.angle);
        GLES11.glBlendFunc(1, 771);
        final int n2 = GameView.sceneManager.chatPanel.rankToIconIndex(this.game.config.stunTime) + 80;
        this.renderer.drawGlyph(GameView.commonImage, n2, 894 - GameView.commonImage.frames[n2].width / 2 + this.slideX, 319 - GameView.commonImage.frames[n2].height / 2);
        this.text.setTextStyle(1, 20, 255, 255, 255, 255);
        this.text.setOutlineColor(0, 0, 0, 255);
        this.text.drawText2(String.valueOf(this.game.config.score) + " $07" + "(+" + this.game.unitCount + ")", this.slideX + 934, 310.0f, -1, 0);
        this.renderer.drawGlyph(this.gameImages, 3, this.slideX + 820, 300.0f);
        GLES11.glBlendFunc(1, 1);
        this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 18, this.slideX + 703, 405.0f, GameView.commonImage.frames[18].width / 2, GameView.commonImage.frames[18].height / 2, this.angle, 2.81f);
        GLES11.glBlendFunc(1, 771);
        this.renderer.drawGlyph(GameView.commonImage, 64, (float)(this.slideX + 660), 360.0f);
        this.text.setTextStyle(1, 20, 255, 255, 255, 255);
        this.text.setOutlineColor(0, 0, 0, 255);
        final String formatWithCommas = MiscUtils.formatWithCommas(this.game.defensePercent);
        this.text.drawText2("+" + formatWithCommas, (float)(this.slideX + 699), 459.0f, -1, 20);
        // When showExtras is set, a second reward glow and icon appear 115 pixels to the right
        // with a fixed +1.
        if (BattleScene.showExtras) {
            GLES11.glBlendFunc(1, 1);
            this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 18, this.slideX + 703 + 115, 405.0f, GameView.commonImage.frames[18].width / 2, GameView.commonImage.frames[18].height / 2, this.angle, 2.81f);
            GLES11.glBlendFunc(1, 771);
            this.renderer.drawGlyph(GameView.commonImage, 65, this.slideX + 660 + 115, 360.0f);
            this.text.setTextStyle(1, 20, 255, 255, 255, 255);
            this.text.setOutlineColor(0, 0, 0, 255);
            this.text.drawText2("+1", (float)(this.slideX + 699 + 115), 459.0f, -1, 20);
        }
        GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 59, this.slideX + 917, 496.0f, 253, 0);
        this.text.setTextStyle(1, 20, 255, 255, 255, 255);
        this.text.setOutlineColor(0, 0, 0, 255);
        this.text.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
    }

    /**
     * Advances the result panel once per tick in three stages: the backdrop fades in while
     * resultTimer climbs to 20, the panel slides until slideX is 0, and then the score zoom
     * bounces and settles. The glow angle advances on every call regardless of stage.
     */
    public void updateResultPanel() {
        if (this.game.resultTimer < 20) {
            ++this.game.resultTimer;
        }
        if (this.slideX > 0) {
            // Panel slides in once the fade is done, slowing down as it arrives.
            if (this.game.resultTimer >= 20) {
                final int step = this.slideX / 4;
                // Each step moves a quarter of the remaining distance, and below 16 pixels it
                // moves 1 pixel at a time. From 1200 it goes 900, 675, 507, and so on, and it
                // always lands exactly on 0 without overshooting.
                final int move = step <= 3 ? 1 : step;
                this.slideX -= move;
            }
        }
        else {
            ++this.game.resultTimer;
            if (this.game.resultTimer > 25) {
                // From resultTimer 26 to 35 the scale drops 0.23 per tick, going from 3.3 to 1.0.
                // From 36 to 39 it rises to 1.24, and from 40 to 43 it returns to 1.0, which gives
                // a small bounce.
                if (this.game.resultTimer <= 35) {
                    this.scale -= 0.23f;
                }
                else if (this.game.resultTimer <= 39) {
                    this.scale += 0.06f;
                }
                else if (this.game.resultTimer <= 43) {
                    this.scale -= 0.06f;
                }
                else if (this.bonusCounter < 23) {
                    ++this.bonusCounter;
                }
            }
        }
        // One full turn takes 1200 calls. Subtracting 360 rather than resetting to zero keeps the
        // motion smooth across the wrap.
        this.angle += 0.3f;
        if (this.angle > 360.0f) {
            this.angle -= 360.0f;
        }
    }

    /**
     * Draws the lose result with the same fade and slide as the win panel. It shows the score as
     * config.score + 20 before and config.score after the 20-point loss, and adds the optional 254
     * button with the formatted amount 300 when sideB is positive.
     */
    public void drawLosePanel() {
        if (this.game.resultTimer < 20) {
            final float a = 0.05f * this.game.resultTimer;
            TextRenderer.setTintColor(a, a, a, a);
        }
        this.renderer.drawGlyphSized(this.gameImages, 4, -20.0f, 0.0f, BattleManager.screenWidth + 40, BattleManager.screenHeight);
        if (this.game.resultTimer < 20) {
            TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        this.renderer.drawGlyph(this.gameImages, 6, (float)(this.slideX + 175), 217.0f);
        this.renderer.drawGlyph(this.gameImages, 7, this.slideX + 156, 453.0f);
        this.renderer.drawGlyph(this.gameImages, 9, this.slideX + 361, 498.0f);
        // The number drawn here is deck 0's winning count plus one.
        this.renderer.drawNumberInt(this.slideX + 361, 503.0f, BattleManager.decks[0].winningCount + 1, this.defaultImages, -1, 0, 10, 38);
        this.renderer.drawGlyph(GameView.commonImage, 77, this.slideX + 622, 229.0f);
        this.text.setTextStyle(1, 18, 0, 0, 0, 255);
        switch (GameView.language) {
            case 0: {
                this.text.drawText2("패배 $09-20", this.slideX + 657, 235.0f, -1, 0);
                break;
            }
            case 1: {
                this.text.drawText2("lose $09-20", this.slideX + 657, 235.0f, -1, 0);
                break;
            }
        }
        final int n = GameView.sceneManager.chatPanel.rankToIconIndex(BattleManager.decks[0].rankPoint) + 80;
        this.renderer.drawGlyph(GameView.commonImage, n, 651 - GameView.commonImage.frames[n].width / 2 + this.slideX, 319 - GameView.commonImage.frames[n].height / 2);
        this.text.setTextStyle(1, 20, 255, 255, 255, 255);
        this.text.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0: {
                this.text.drawText2(String.valueOf(this.game.config.score + 20) + "점", this.slideX + 691, 310.0f, -1, 0);
                break;
            }
            case 1: {
                this.text.drawText2(new StringBuilder(String.valueOf(this.game.config.score + 20)).toString(), this.slideX + 691, 310.0f, -1, 0);
                break;
            }
        }
        this.renderer.drawGlyph(this.gameImages, 11, this.slideX + 792, 263.0f);
        final int n2 = GameView.sceneManager.chatPanel.rankToIconIndex(this.game.config.stunTime) + 80;
        this.renderer.drawGlyph(GameView.commonImage, n2, 854 - GameView.commonImage.frames[n2].width / 2 + this.slideX, 319 - GameView.commonImage.frames[n2].height / 2);
        this.text.setTextStyle(1, 20, 255, 255, 255, 255);
        this.text.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0: {
                this.text.drawText2(String.valueOf(this.game.config.score) + "점 $09(-20)", this.slideX + 884, 310.0f, -1, 0);
                break;
            }
            case 1: {
                this.text.drawText2(new StringBuilder(String.valueOf(this.game.config.score)).append(" $09(-20)").toString(), this.slideX + 884, 310.0f, -1, 0);
                break;
            }
        }
        this.renderer.drawGlyph(this.gameImages, 3, this.slideX + 780, 300.0f);
        GLES11.glBlendFunc(1, 1);
        this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 18, this.slideX + 663, 405.0f, GameView.commonImage.frames[18].width / 2, GameView.commonImage.frames[18].height / 2, this.angle, 2.81f);
        GLES11.glBlendFunc(1, 771);
        this.renderer.drawGlyph(GameView.commonImage, 64, (float)(this.slideX + 620), 360.0f);
        this.text.setTextStyle(1, 20, 255, 255, 255, 255);
        this.text.setOutlineColor(0, 0, 0, 255);
        // The reward amount is read from the activity's battle scene, not from this.game as on the
        // win panel.
        final String formatWithCommas = MiscUtils.formatWithCommas(GameScene.activity.battleScene.defensePercent);
        this.text.drawText2("+" + formatWithCommas, (float)(this.slideX + 659), 459.0f, -1, 20);
        if (BattleManager.sideB > 0) {
            GameView.sceneManager.blockPanel.drawButton(this.gameImages, 10, (float)(this.slideX + 618), 496.0f, 254, 0);
            this.text.setTextStyle(1, 20, 255, 255, 255, 255);
            this.text.setOutlineColor(0, 0, 0, 255);
            final String formatWithCommas2 = MiscUtils.formatWithCommas(300);
            // The small icon is scaled to 40% and centred within a box at x 741. The amount text
            // starts 2 pixels past the icon's scaled width.
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, (float)(741 + GameView.commonImage.frames[19].width * 0.4f / 2.0f) + this.slideX, 499.0f + GameView.commonImage.frames[19].height * 0.4f / 2.0f, MenuScreen.buttonScale * 0.4f);
            final float n3 = 2.0f + GameView.commonImage.frames[19].width * 0.4f;
            this.text.drawTextScaled(formatWithCommas2, (float)(this.slideX + (n3 + 123.0f + 618.0f)), 511.0f, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
        }
        GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 59, this.slideX + 877, 496.0f, 255, 0);
        this.text.setTextStyle(1, 20, 255, 255, 255, 255);
        this.text.setOutlineColor(0, 0, 0, 255);
        this.text.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f + this.slideX, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
    }

    /**
     * Draws the battle layout back to front: the background first, then the top bar and the deck
     * panel over it.
     */
    public void drawAll() {
        this.drawBackground();
        this.drawPlayerInfo();
        this.drawSlots();
    }

    /**
     * Shows the countdown sprite only while frame is within its animation, so nothing is drawn
     * once it has played through.
     */
    public void drawCount() {
        if (this.frame < this.countAnim.animationCount) {
            this.renderer.drawSprite(this.countAnim, 0.0f, 0.0f, this.frame);
        }
    }

    /**
     * The comparison uses frame before the increment, so phase becomes 1 and the shake is set once
     * frame passes 174, and again on every later call.
     */
    public void tick() {
        if (this.frame++ >= 174) {
            BattleManager.shakeAmount = 180.0f;
            BattleManager.phase = 1;
        }
        // The switch uses the incremented frame, so each of the four sound cues fires exactly
        // once, on frames 31, 76, 121 and 173, as long as tick is called once per frame.
        switch (this.frame) {
            case 31: {
                Sound.PlayEffSnd(3);
                break;
            }
            case 76: {
                Sound.PlayEffSnd(2);
                break;
            }
            case 121: {
                Sound.PlayEffSnd(1);
                break;
            }
            case 173: {
                Sound.PlayEffSnd(4);
                break;
            }
        }
    }

    /**
     * Per-tick update: it ages the effects, then the rising numbers, then counts down the card
     * flash timers, and finally advances the countdown frame until the sprite ends.
     */
    public void update() {
        this.updateEffects();
        // lastIndex is reset every tick so the first surviving number never pushes an entry
        // recorded during a previous tick.
        this.lastIndex = -1;
        int i = 0;
        while (i < this.flyCount) {
            if (this.updateFlyEffect(i)) {
                // After the shifting removal, --i followed by ++i revisits the same index, so no
                // entry is skipped. An earlier lastIndex stays valid because only later entries
                // move.
                this.removeFlyEffect(i);
                --i;
            }
            ++i;
        }
        // Each slot's flash value counts down by one per tick and stops at zero, which drives the
        // highlight fade in drawSlots.
        for (int j = 0; j < 6; ++j) {
            if (BattleManager.decks[0].slotValues[j] > 0) {
                final int[] k = BattleManager.decks[0].slotValues;
                --k[j];
            }
            if (BattleManager.decks[1].slotValues[j] > 0) {
                final int[] k2 = BattleManager.decks[1].slotValues;
                --k2[j];
            }
        }
        if (this.frame < this.countAnim.animationCount) {
            ++this.frame;
        }
    }
}
