package com.obreto.ms.kr.ui;

import android.opengl.GLES11;
import com.landetix.render.FrameSet;
import com.landetix.render.Renderer;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteDrawer;
import com.landetix.render.SpriteLoader;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.UnitData;

/**
 * Draws the hero detail and transcendence panels. The four sheets loaded in loadTextures are freed
 * in releaseTextures, and both draw methods expect them to be loaded. A negative hoverIndex means
 * no material card is selected.
 */
public class FormationPanel {

    FrameSet background = null;
    Renderer renderer;
    GameScene game;
    ItemSorter[] slots;
    private int[] effectTimers = new int[30];
    float attackSpeed;
    public int hoverIndex;
    com.obreto.ms.battle.TextRenderer textRenderer;

    public int cooldownReduction;
    public int bonusSecondary;
    public int cellWidth;
    public int baseScale;
    int baseLevel2;

    public int attack;
    public int cost;
    int attackSpeed2;
    int baseLevel;
    int generalId;
    int defValue;
    String heroName;
    Sprite backImage;
    Sprite frontImage;
    Sprite generalImage;
    Sprite generalImage3;
    Sprite levelUpAnim;
    public float[] anim;
    float scrollX;
    public int expCap;
    int baseRank;
    int generalTier;
    public int phase;
    float alpha;
    float scale;
    int iconIndex2;

    /**
     * Draws the detail view for the card at index g. g, and hoverIndex when it is not negative,
     * must be valid indices into game.themeColor.cards. Tint and blend state are changed part-way
     * through and put back before the method returns.
     */
    public void drawHeroDetail2(int g) {
        CardSlot card = game.themeColor.cards.get(g);
        // unitId packs two indices: the remainder of division by 1000 picks the first and the
        // quotient picks the second. For example, 2005 reads tileSets[5][2].
        UnitData unit = GameView.tileSets[card.unitId % 1000][card.unitId / 1000];
        renderer.drawGlyph(background, 48, 37, 85);
        renderer.drawSprite(backImage, 0, 0, baseScale);
        // The fade tint is applied only while alpha is below 1, so a fully shown hero costs no
        // state change. It must be reset before frontImage, or the overlay would fade too.
        if (alpha < 1.0F) {
            Renderer.setTintColor(alpha, alpha, alpha, alpha);
        }
        // Set from this unit before the general sprite is drawn. In drawTranscendDetail the
        // level-up effect is placed afterwards from SpriteDrawer.markedX/markedY.
        SpriteDrawer.markedFrame = unit.frameIndex;
        // The third-form art is used at tier 3, or at tier 2 once baseScale reaches
        // HERO_RANGES[2][1]. loadTextures never loads generalImage3, and releaseTextures checks it
        // for null.
        if (((GameConfig.HERO_RANGES[2][1] <= baseScale) && (generalTier == 2)) || generalTier == 3) {
            renderer.drawSpriteScaled(generalImage3,
                (float)(0x102), 388.0F - (float)anim[0],
                cellWidth, scale);
        }
        else {
            renderer.drawSpriteScaled(generalImage,
                (float)(0x102), 388.0F - (float)anim[0],
                cellWidth, scale);
        }
        if (alpha < 1.0F) {
            Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        renderer.drawSprite(frontImage, 0, 0, baseScale);
        renderer.drawGlyph(background, 49, 444, 230);
        if (hoverIndex >= 0) {
            card = game.themeColor.cards.get(hoverIndex);
            drawUnitCard(card, 463, 252, 0.82F, -100, false, -1);
            game.blockPanel.drawButton(ScreenLayout.uiImage,
                45, 459, 251, 120,
                0);
        }
        renderer.drawGlyphSized(background, 39,
            (float)(107),
            (float)(406), (float)(background.frames[39].width * 0.61F),
            (float)(background.frames[39].height * 1.20F));
        renderer.drawGlyph(GameView.commonImage, iconIndex2 + 4, 126, 418);
        // The name starts after the icon. The width is taken from frame 5, not from iconIndex2 +
        // 4, so every icon in this set is assumed to be equally wide.
        float rx = 126 + GameView.commonImage.frames[5].width + 2;
        String hName = heroName + " $11Lv." + baseLevel;
        textRenderer.setTextStyle(1, 21, 31, 58, 121,
            255);
        textRenderer.drawText2(hName, rx, 423, -2, 0);
        if (hoverIndex >= 0) {
            // With a material selected, glyph 34 and a second value are appended right after the
            // measured end of the first text. Each later x is the previous x plus that item's
            // width and a small gap.
            rx = com.obreto.ms.battle.TextRenderer.measureStyledWidth(hName, -2.0F) + 5.0F + rx;
            renderer.drawGlyph(ScreenLayout.uiImage, 34, rx, 428);
            rx = rx + (ScreenLayout.uiImage.frames[34].width + 3);
            renderer.drawGlyph(GameView.commonImage, iconIndex2 + 5, rx, 418);
            rx = rx + (GameView.commonImage.frames[5].width + 2);
            textRenderer.setTextStyle(1, 21, 31, 58, 121,
                255);
            textRenderer.drawText2("Lv." + 1, rx, 423, -2, 0);
        }
        textRenderer.setTextStyle(1, 17, 31, 58, 121, 255);
        hName = GameConfig.ATTACK_LABELS[GameView.sceneId] + ": " + defValue;
        textRenderer.drawText2(hName, 128, 456, -1, 0);
        if (hoverIndex >= 0) {
            rx = 128 + com.obreto.ms.battle.TextRenderer.measureStyledWidth(hName, -1.0F) + 8;
            renderer.drawGlyph(ScreenLayout.uiImage, 34, rx, 458);
            rx = rx + (ScreenLayout.uiImage.frames[34].width + 2);
            textRenderer.setTextStyle(1, 17, 207, 0, 0,
                255);
            textRenderer.drawText2("" + attack, rx, 456, -1, 0);
        }
        textRenderer.setTextStyle(1, 17, 31, 58, 121, 255);
        hName = GameConfig.HEALTH_LABELS[GameView.sceneId] + ": " + attackSpeed2;
        textRenderer.drawText2(hName, 128, 478, -1, 0);
        if (hoverIndex >= 0) {
            rx = 128 + com.obreto.ms.battle.TextRenderer.measureStyledWidth(hName, -1.0F) + 8;
            renderer.drawGlyph(ScreenLayout.uiImage, 34, rx, 480);
            rx = rx + (ScreenLayout.uiImage.frames[34].width + 2);
            textRenderer.setTextStyle(1, 17, 207, 0, 0,
                255);
            textRenderer.drawText2("" + bonusSecondary, rx, 478, -1, 0);
        }
        renderer.drawGlyphFlippedScaled(GameView.rankImage, baseRank, 135,
            497, 0.57F);
        // The rank glyph is drawn at 0.57 scale, so the text advances by the scaled width. For
        // example, a 60 px frame moves the text 36.2 px right.
        rx = 135 + GameView.rankImage.frames[baseRank].width * 0.57F + 2;
        hName = "Lv." + baseLevel2;
        textRenderer.setTextStyle(1, 21, 31, 58, 121,
            255);
        textRenderer.drawText2(hName, rx, 522, -1, 0);
        if (hoverIndex >= 0) {
            rx = com.obreto.ms.battle.TextRenderer.measureStyledWidth(hName, -1.0F) + 5.0F + rx;
            renderer.drawGlyph(ScreenLayout.uiImage, 34, rx, 525);
            rx = rx + (ScreenLayout.uiImage.frames[34].width + 3);
            renderer.drawGlyphFlippedScaled(GameView.rankImage, baseRank,
                rx, 497, 0.57F);
            rx = rx + (GameView.rankImage.frames[baseRank].width * 0.57F + 2.0F);
            hName = "Lv." + (baseLevel2 + 1);
            textRenderer.setTextStyle(1, 21, 31, 58, 121,
                255);
            textRenderer.drawText2(hName, rx, 522, -1, 0);
        }
        // A negative phase shows how many transformations remain, as 3 - generalTier. For example,
        // tier 1 prints 2.
        if (phase < 0) {
            renderer.drawGlyph(ScreenLayout.uiImage, 47,
                300, 117);
            // sceneId selects the language: 0 is Korean and 1 is English. Any other value draws no
            // text here.
            switch (GameView.sceneId) {
                case 0:

                    textRenderer.setTextStyle(1, 19, 0, 0, 0, 255);
                    textRenderer.drawText2("나에게는 아직 $14"
                        + (3 - generalTier) + "번$00의", 398,
                        150, 0, 20);

                    textRenderer.drawText2("변신이 남아있다!", 398, 173, 0, 20);
                    break;
                case 1:

                    textRenderer.setTextStyle(1, 16, 0, 0, 0, 255);
                    textRenderer.drawText2("I still have $14 "
                        + (3 - generalTier) + "time of  $00", 398,
                        150, 0, 20);

                    textRenderer.drawText2("transformation left! ", 398, 173,
                        0, 20);
                    break;
            }
        }
        // With no material, the button is dimmed with a 0.3 tint and buttonScale is forced to 1.0,
        // so the cost below is drawn unscaled. The tint stays on for the cost icon and text and is
        // cleared at the end of this block.
        if (hoverIndex < 0) {
            Renderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            renderer.drawGlyph(ScreenLayout.uiImage, 30, 443, 409);
            ScreenLayout.buttonScale = 1.0F;
        }
        else {
            game.blockPanel.drawButton(ScreenLayout.uiImage,
                30, 443,
                409, 121, 0);
        }
        textRenderer.setTextStyle(1, 20, 255, 255, 255,
            255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        hName = MiscUtils.formatWithCommas(cost);
        // rx starts as 4 plus half the text width. For example, text 40 px wide gives rx = 24. The
        // icon is drawn buttonScale * rx left of the button centre.
        rx = 4.0F + com.obreto.ms.battle.TextRenderer.measureWidth(hName,
            -1.0F) / 2.0F;
        // The centre of button glyph 30, which the cost icon and text are placed around.
        int bx = 443 + ScreenLayout.uiImage.frames[30].width / 2;
        int by = 409 + ScreenLayout.uiImage.frames[30].height / 2;
        if (hoverIndex >= 0) {
            // additive glow behind the cost button
            GLES11.glBlendFunc(1, 1);
            renderer.drawGlyphScaled(background, 41,
                (float)(bx) - 1.0F,
                (float)(by) - 1.0F,
                ScreenLayout.buttonScale * (float)1.42F);
            // Restores blending to GL_ONE, GL_ONE_MINUS_SRC_ALPHA. Without this, everything drawn
            // later would add to the framebuffer.
            GLES11.glBlendFunc(1, 771);
        }
        renderer.drawGlyphScaled(GameView.commonImage, 0x0e,
            (float)(bx) - ScreenLayout.buttonScale
            * rx,
            (float)(by) - (float)3, ScreenLayout.buttonScale * (float)(0.4F));
        // rx then shrinks by half the icon's 0.4-scaled width plus 2. For example, a 50 px icon
        // frame gives 24 - 12 = 12, so the text starts 12 px left of the centre.
        rx = rx - ((GameView.commonImage.frames[0x0e].width * 0.4F)
            / (float)2 + (float)2);
        textRenderer.drawTextScaled(hName,
            (float)(bx) - rx,
            (float)(by) - (float)11, 0,
            -1, ScreenLayout.buttonScale,
            ScreenLayout.buttonScale);
        if (hoverIndex < 0) {
            Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        switch (GameView.sceneId) {
            case 0:
                textRenderer.setTextStyle(1,
                    17, 255, 204, 0, 255);
                textRenderer.setOutlineColor(0, 0,
                    0, 255);
                // grade is shown plus one, so grade 0 prints as 1.
                hName = (unit.grade + 1) + "\uC131 \uCD5C\uB300 \uB808\uBCA8 $01\uD788\uC5B4\uB85C\uB97C";
                textRenderer.drawText2(hName, 446, 477, -1, 0);

                textRenderer.setTextStyle(1,
                    17, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0,
                    255);
                hName = "\uC7AC\uB8CC\uB85C \uC0AC\uC6A9\uD569\uB2C8\uB2E4.";
                break;
            case 1:
                textRenderer.setTextStyle(1,
                    16, 255, 204, 0, 255);
                textRenderer.setOutlineColor(0, 0,
                    0, 255);
                hName = "Maximum " + (unit.grade + 1)
                    + "\u2605 level grade";
                textRenderer.drawText2(hName, 446, 477, -1, 0);
                textRenderer.setTextStyle(1,
                    16, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0,
                    255);
                hName = "hero will be used as material";
                break;
        }
        // Both languages leave the second description line in hName, and it is drawn here with the
        // white style set in each case.
        textRenderer.drawText2(hName, 446, 499, -1, 0);
    }

    /**
     * Creates the four sheets this panel draws. Call releaseTextures to free them. generalId is
     * zero-padded to three digits, so 7 loads general007_1.fda.
     */
    public void loadTextures() {
        backImage = new Sprite();
        SpriteLoader.loadSheetFile( (backImage),
             "hero_transcendence_b.fda");
        frontImage = new Sprite();
        SpriteLoader.loadSheetFile( (frontImage),
             "hero_transcendence_f.fda");
        generalImage = new Sprite();
        SpriteLoader.loadSheetFile( (generalImage),
            String.format("general%03d_1.fda", generalId));
        levelUpAnim = new Sprite();
        SpriteLoader.loadSheetFile( (levelUpAnim),
             "levelup.fda");
    }

    /**
     * Draws the transcendence view for the card at index i. It uses the same cost-button layout as
     * drawHeroDetail2, at y 284 instead of 409.
     */
    public void drawTranscendDetail(int i) {

        CardSlot card;
        UnitData unit;
        int img_w;

        card = game.themeColor.cards.get(i);
        unit = (GameView.tileSets[(card.unitId % 1000)][(card.unitId / 1000)]);
        renderer.drawGlyph(background, 0x32, 37, 85);
        renderer.drawSprite(backImage, 0, 0, baseScale);
        SpriteDrawer.markedFrame = unit.frameIndex;
        renderer.drawSprite(generalImage, 0x102,
            388.0F - anim[0], cellWidth);
        renderer.drawSprite(frontImage, 0, 0, baseScale);
        // The level-up effect is drawn only in phase 1. It is placed at the position SpriteDrawer
        // marked while the general was drawn, and its frame comes from effectTimers[0].
        if (phase == 1) {
            renderer.drawSprite(levelUpAnim,
                SpriteDrawer.markedX, SpriteDrawer.markedY,
                effectTimers[0]);
        }
        renderer.drawGlyph(ScreenLayout.uiImage, 174, 94, 387);
        game.blockPanel.drawButton(ScreenLayout.uiImage, 14, 220, 401,
            352, 0);
        textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
        String goldStr = "" + MiscUtils.formatWithCommas(game.themeColor.gold);
        textRenderer.drawText2(goldStr, 176, 419, -1, 20);
        game.blockPanel.drawButton(background, 62, 443, 340, 353,
            0);
        textRenderer.setTextStyle(1, 20, 255, 255, 255,
            255);
        textRenderer.drawText2("" + expCap, 525, 364, -1, 0);
        String line;
        switch (GameView.sceneId) {
            case 0:
                textRenderer.setTextStyle(1,
                    18, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0,
                    255);
                line = "초월석을 이용하면 재료와 골드없이 초월가능";
                textRenderer
                    .drawText2(line, 272, 410, -1, 0);
                break;
            case 1:
                textRenderer.setTextStyle(1,
                    15, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0,
                    255);
                line = "You can also transcend heroes $nby using Transcendent Stone.";
                textRenderer
                    .drawText2(line, 272, 404, -1, 0);
                break;
        }
        renderer.drawGlyph(background, 0x27, 107, 442);
        // Shows the current transcendence glyph, then glyph 0x22, then the next one. For example,
        // level 2 draws frames 38 and 39, so transcendLevel + 37 must stay within
        // commonImage.frames.
        renderer.drawGlyph(GameView.commonImage,
            card.transcendLevel + 36, 0x1ef, 0x1cb);
        renderer.drawGlyph(ScreenLayout.uiImage, 0x22, 0x218, 0x1d4);
        renderer.drawGlyph(GameView.commonImage,
            card.transcendLevel + 36 + 1, 0x228, 0x1cb);
        renderer.drawGlyph(GameView.commonImage, iconIndex2 + 4, 135, 457);
        img_w = (135 + GameView.commonImage.frames[5].width) + 2;
        line = heroName + " $11Lv." + baseLevel;
        textRenderer.setTextStyle(1, 21, 31, 58, 121,
            255);
        textRenderer.drawText2(line, img_w, 462, -2, 0);
        // Stat lines start further left and in a smaller font for English. For any other sceneId,
        // img_w keeps the name offset and the font stays at 17.
        int fontSize = 17;
        switch (GameView.sceneId) {
            case 0:
                img_w = 162;
                fontSize = 17;
                break;
            case 1:
                img_w = 147;
                fontSize = 16;
                break;
        }
        textRenderer.setTextStyle(1, fontSize, 31, 58,
            121, 255);
        // The bonus shown is the per-level value ICON_SIZES[0][1] times attack. For example, 2 per
        // level with attack 3 prints (+6%). The same rule is used for the other stats with rows 1
        // to 5.
        if (attack > 0) {
            line = GameConfig.ATTACK_LABELS[GameView.sceneId]
                + ": "
                + defValue
                + " $13(+" + GameConfig.ICON_SIZES[0][1]
                * attack + "%)";
        }
        else {
            line = GameConfig.ATTACK_LABELS[GameView.sceneId]
                + ": " + defValue;
        }
        textRenderer.drawText2(line, img_w, 502, -1, 0);
        textRenderer.setTextStyle(1, fontSize, 31, 58,
            121, 255);
        if (bonusSecondary > 0) {
            line = GameConfig.HEALTH_LABELS[GameView.sceneId]
                + ": "
                + attackSpeed2
                + " $13(+"
                + GameConfig.ICON_SIZES[1][1]
                * bonusSecondary
                + "%)";
        }
        else {
            line = GameConfig.HEALTH_LABELS[GameView.sceneId] + ": " + attackSpeed2;
        }
        textRenderer.drawText2(line, img_w, 524, -1, 0);
        switch (GameView.sceneId) {
            case 0:
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (cooldownReduction > 0) {
                    // scrollX is in sixtieths of a second: 150 prints as 2.5. Cooldown and attack
                    // speed bonuses are shown as reductions (-), and the others as increases (+).
                    line = "스킬쿨: "
                        + String.format("%.1f",
                            new Object[]{scrollX / 60.0F})
                        + "초"
                        + " $13(-"
                        + GameConfig.ICON_SIZES[2][1]
                        * cooldownReduction
                        + "%)";
                }
                else {
                    line = "스킬쿨: "
                        + String.format("%.1f",
                            new Object[]{scrollX / 60.0F})
                        + "초";
                }
                textRenderer.drawText2(line, img_w, 546, -1, 0);
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (card.attackSpeedLevel > 0) {
                    line = "공격속도: "
                        + String.format("%.1f", new Object[]{attackSpeed / 60.0F})
                        + "초"
                        + " $13(-"
                        + GameConfig.ICON_SIZES[3][1]
                        * card.attackSpeedLevel + "%)";
                }
                else {
                    line = "공격속도: "
                        + String.format("%.1f",
                            new Object[]{attackSpeed / 60.0F})
                        + "초";
                }
                textRenderer.drawText2(line, 365, 502, -1, 0);
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (card.critRateLevel > 0) {
                    // The base critical rate and critical damage are fixed texts. Only the bonus
                    // part depends on the card.
                    line = "치명타확률: 5%" + " $13(+"
                        + GameConfig.ICON_SIZES[4][1]
                        * card.critRateLevel + "%)";
                }
                else {
                    line = "치명타확률: 5%";
                }
                textRenderer.drawText2(line, 365, 524, -1, 0);
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (card.critDamageLevel > 0) {
                    line = "치명타공격력: 150.0%"
                        + " $13(+"
                        + GameConfig.ICON_SIZES[5][1]
                        * card.critDamageLevel
                        + "%)";
                }
                else {
                    line = "치명타공격력: 150.0%";
                }
                break;
            case 1:
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (cooldownReduction > 0) {
                    line = "Skill Cooldown: "
                        + String.format("%.1f",
                            new Object[]{scrollX / 60.0F})
                        + "s" + " $13(-"
                        + GameConfig.ICON_SIZES[2][1]
                        * cooldownReduction
                        + "%)";
                }
                else {
                    line = "Skill Cooldown: "
                        + String.format("%.1f",
                            new Object[]{scrollX / 60.0F})
                        + "s";
                }
                textRenderer.drawText2(line, img_w, 546, -1, 0);
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (card.attackSpeedLevel > 0) {
                    line = "Attack Speed: "
                        + String.format("%.1f", new Object[]{attackSpeed / 60.0F})
                        + "s"
                        + " $13(-"
                        + GameConfig.ICON_SIZES[3][1]
                        * card.attackSpeedLevel + "%)";
                }
                else {
                    line = "Attack Speed: "
                        + String.format("%.1f",
                            new Object[]{attackSpeed / 60.0F})
                        + "s";
                }
                textRenderer.drawText2(line, 365, 502, -1, 0);
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (card.critRateLevel > 0) {
                    line = "Critical Rate: 5%" + " $13(+"
                        + GameConfig.ICON_SIZES[4][1]
                        * card.critRateLevel + "%)";
                }
                else {
                    line = "Critical Rate: 5%";
                }
                textRenderer.drawText2(line, 365, 524, -1, 0);
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (card.critDamageLevel > 0) {
                    line = "Critical Damage: 150.0%"
                        + " $13(+"
                        + GameConfig.ICON_SIZES[5][1]
                        * card.critDamageLevel
                        + "%)";
                }
                else {
                    line = "Critical Damage: 150.0%";
                }
                break;
        }
        // The last stat line of either language is left in line and drawn here.
        textRenderer.drawText2(line, 365, 546, -1, 0);

        renderer.drawGlyph(background, 0x31, 444, 95);
        // A selected material shows its card in the slot. Otherwise, the slot shows text
        // explaining which hero is used as material.
        if (hoverIndex >= 0) {
            card = game.themeColor.cards.get(hoverIndex);
            drawUnitCard(card, 463, 117, 0.82F, -100, false, -1);
            game.blockPanel.drawButton(ScreenLayout.uiImage,
                45, 459, 112, 124,
                0);
        }
        else {
            textRenderer.setTextStyle(1, 17, 255, 204, 0,
                255);
            textRenderer.setOutlineColor(0, 0, 0,
                255);
            switch (GameView.sceneId) {
                case 0:
                    textRenderer.drawText2(
                        "동급의 같은 $01히어로를", 526, 175, -1, 20);
                    textRenderer.setTextStyle(1, 17, 255, 255,
                        255, 255);
                    textRenderer.setOutlineColor(0, 0,
                        0, 255);
                    textRenderer.drawText2("재료로 사용합니다.",
                        526, 194, -1, 20);
                    break;
                case 1:
                    textRenderer.drawText2(
                        "hero equivalent", 526, 155, -1, 20);
                    textRenderer.setTextStyle(1, 17, 255,
                        204, 0, 255);
                    textRenderer.setOutlineColor(0, 0,
                        0, 255);
                    textRenderer.drawText2("to same grade", 526,
                        174, -1, 20);
                    textRenderer.setTextStyle(1, 17, 255,
                        255, 255, 255);
                    textRenderer.setOutlineColor(0, 0,
                        0, 255);
                    textRenderer.drawText2(
                        "will be used $nas material.", 526, 196, -1,
                        20);
                    break;
            }
        }
        if (hoverIndex < 0) {
            Renderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            renderer.drawGlyph(ScreenLayout.uiImage, 30, 443, 284);
            ScreenLayout.buttonScale = 1.0F;
        }
        else {
            game.blockPanel.drawButton(ScreenLayout.uiImage,
                30, 443, 284, 125,
                0);
        }
        textRenderer.setTextStyle(1, 20, 255, 255, 255,
            255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        String costStr = MiscUtils.formatWithCommas(cost);
        // Same centring as in drawHeroDetail2: 4 plus half the text width, then reduced by half
        // the scaled icon plus 2 before the text is drawn.
        float cx = 4.0F + com.obreto.ms.battle.TextRenderer.measureWidth(costStr, -1.0F) / 2.0F;
        int cx2 = 443 + ScreenLayout.uiImage.frames[30].width / 2;
        int cy2 = 284 + ScreenLayout.uiImage.frames[30].height / 2;
        if (hoverIndex >= 0) {
            // additive glow behind the cost button
            GLES11.glBlendFunc(1, 1);
            renderer.drawGlyphScaled(background, 41,
                (float)(cx2) - 1.0F,
                (float)(cy2) - 1.0F,
                ScreenLayout.buttonScale * (float)1.42F);
            // Restores the normal GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending after the additive glow.
            GLES11.glBlendFunc(1, 771);
        }
        renderer.drawGlyphScaled(GameView.commonImage, 0x0e,
            (float)(cx2) - ScreenLayout.buttonScale
            * cx,
            (float)(cy2) - (float)3, ScreenLayout.buttonScale * (float)(0.4F));
        cx = cx - ((GameView.commonImage.frames[0x0e].width * 0.4F)
            / (float)2 + (float)2);
        textRenderer.drawTextScaled(costStr,
            (float)(cx2) - cx,
            (float)(cy2) - (float)11, 0,
            -1, ScreenLayout.buttonScale,
            ScreenLayout.buttonScale);
        if (hoverIndex < 0) {
            Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Frees the sheets created in loadTextures. generalImage3 is checked because loadTextures does
     * not create it.
     */
    public void releaseTextures() {
        SpriteLoader.releaseSheet( backImage);
        SpriteLoader.releaseSheet( frontImage);
        SpriteLoader.releaseSheet(generalImage);
        SpriteLoader.releaseSheet(levelUpAnim);
        if (generalImage3 != null) {
            SpriteLoader.releaseSheet(generalImage3);
        }
    }
}
