package com.obreto.ms.kr.ui;

import android.opengl.GLES11;
import com.landetix.render.FrameSet;
import com.landetix.render.Renderer;
import com.landetix.render.Sprite;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TextRenderer;
import com.obreto.ms.battle.UnitData;

// Draws the formation slot tabs and the hero detail panel.
public class FormationPanel {
    // 잠긴 슬롯 2, 3을 여는 데 필요한 대장 레벨.
    public int[] evolveLevels = {4, 7};
    /**
     * Shared by all instances. It holds six entries: -1 for an empty slot, otherwise an index into
     * themeColor.units.
     */
    public static int equipped[];

    public float[] anim; // [0]은 빈 슬롯 위 화살표 아이콘의 세로 오프셋으로 쓰인다.

    GameScene game;
    Renderer renderer;
    Sprite generalImage;

    public int cellWidth;
    int blinkTimerA; // 0보다 크면 스킬 설명 박스를 그린다.
    int blinkTimerB; // 0보다 크면 기본버프 설명 박스를 그린다.
    int defValue;
    int iconIndex2;
    int auxIndex;

    TextRenderer textRenderer;
    int frameIndex;

    FrameSet background = null;

    /**
     * slots[0].index is the selected unit. A negative value means nothing is selected, which hides
     * the arrow hints.
     */
    SelectionSlot[] slots;

    UnitData hero;

    public int activePanel;

    /**
     * Packs the portrait and star state, decoded in drawHeroPanel. A negative value hides the hero
     * details.
     */
    private int animState;

    /**
     * Vertical scroll offset of the item list in pixels, subtracted from each item's y.
     */
    private float currentScale;

    /**
     * Scroll extent that maps the offset onto the 428-pixel thumb travel.
     */
    private float maxScrollX;

    public void drawSlotTab() {
        for (int tab = 0; tab < 3; tab++) {
            if (this.activePanel == tab) {
                // The active tab draws frame tab * 2 + 27 as plain art. Inactive tabs draw frame
                // tab * 2 + 28 as buttons 501..503.
                this.renderer.drawGlyph(this.background, tab * 2 + 27, tab * 106 + 102, 274.0f);
            } else {
                this.game.blockPanel.drawButton(this.background, tab * 2 + 28, tab * 106 + 102, 278.0f, tab + 501, 0);
            }
        }

        this.renderer.drawGlyph(this.background, 1, 78.0f, 317.0f);
        switch (this.activePanel) {
        case 0: {
            this.renderer.drawGlyph(ScreenLayout.uiFrames, 174, 463.0f, 313.0f);
            this.game.blockPanel.drawButton(ScreenLayout.uiFrames, 14, 589.0f, 327.0f, 352, 0);
            this.textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
            this.textRenderer.drawText2("" + MiscUtils.formatWithCommas(this.game.themeColor.money), 545.0f, 345.0f, -1, 20);
            for (int col = 0; col < 3; col++) {
                // Columns are 171 pixels apart, starting at x 111.
                float baseX = 111 + col * 171;
                // -100: 잠긴 슬롯, -1: 빈 슬롯, 그 외: 유닛 인덱스
                switch (this.game.themeColor.slotUnits[col]) {
                case -100: {
                    this.renderer.drawGlyph(this.background, 4, baseX, 390.0f);
                    // Only columns 1 and 2 may hold -100, because col - 1 indexes evolveLevels and
                    // column 0 would index -1. The hint text shows while the current captain's
                    // level is at or below the requirement. So at level 4, slot 2 still shows it.
                    if (this.game.themeColor.levels[this.game.themeColor.currentIndex] <= this.evolveLevels[col - 1]) {
                        this.textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        // Language 0 is Korean and 1 is English; any other value draws no text
                        // here.
                        switch (GameView.language) {
                        case 0: {
                            this.textRenderer.drawText2("아무 대장이나", this.background.frames[4].width / 2 + baseX, 390.0f + 53.0f, -1, 20);
                            this.textRenderer.setTextStyle(1, 17, 255, 220, 0, 255);
                            this.textRenderer.setOutlineColor(0, 0, 0, 255);
                            this.textRenderer.drawText2("레벨 " + this.evolveLevels[col - 1], this.background.frames[4].width / 2 + baseX, 390.0f + 73.0f, -1, 20);
                            this.textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
                            this.textRenderer.setOutlineColor(0, 0, 0, 255);
                            this.textRenderer.drawText2("달성시 사용가능", this.background.frames[4].width / 2 + baseX, 390.0f + 93.0f, -1, 20);
                            break;
                        }
                        case 1: {
                            this.textRenderer.drawText2("Available when", this.background.frames[4].width / 2 + baseX, 390.0f + 53.0f, -1, 20);
                            this.textRenderer.setTextStyle(1, 17, 255, 220, 0, 255);
                            this.textRenderer.setOutlineColor(0, 0, 0, 255);
                            this.textRenderer.drawText2("any captain reaches", this.background.frames[4].width / 2 + baseX, 390.0f + 73.0f, -1, 20);
                            this.textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
                            this.textRenderer.setOutlineColor(0, 0, 0, 255);
                            this.textRenderer.drawText2("Level " + this.evolveLevels[col - 1], this.background.frames[4].width / 2 + baseX, 390.0f + 93.0f, -1, 20);
                            break;
                        }
                        default:
                            break;
                        }
                        break;
                    }
                    break;
                }
                case -1: {
                    this.game.blockPanel.drawButton(this.background, 4, baseX, 390.0f, col + 75, 0);
                    this.textRenderer.setTextStyle(1, 20, 146, 171, 231, 255);
                    switch (GameView.language) {
                    case 0:
                        this.textRenderer.drawText2("슬롯 " + (col + 1), this.background.frames[4].width / 2 + baseX, 106.0f + 390.0f, -1, 20);
                        break;
                    case 1:
                        this.textRenderer.drawText2("Slot " + (col + 1), this.background.frames[4].width / 2 + baseX, 106.0f + 390.0f, -1, 20);
                        break;
                    default:
                        break;
                    }
                    // The arrow hint needs a selected unit (index >= 0) that is not yet assigned
                    // and for which compareUnitKind on the slot array returns 0.
                    if (this.slots[0].index >= 0 && !this.game.themeColor.units.get(this.slots[0].index).assigned && compareUnitKind(this.game.themeColor.slotUnits, this.slots[0].index) == 0) {
                        this.renderer.drawGlyphFlippedScaled(this.background, 5, ScreenLayout.offsetX + 3.0f * ScreenLayout.scale, ScreenLayout.offsetY + 2.0f * ScreenLayout.scale, ScreenLayout.scale);
                        this.renderer.drawGlyph(GameView.iconFrames, 57, 42.0f + baseX, 390.0f - (46.0f) + this.anim[0]);
                    }
                    break;
                }
                default: {
                    drawUnitCard(this.game.themeColor.units.get(this.game.themeColor.slotUnits[col]), baseX, 390.0f, 1.0f, -100, false, -1);
                    this.game.blockPanel.drawButton(ScreenLayout.uiFrames, 45, baseX - 4.0f, 390.0f - 1.0f, col + 78, 0);
                    if (this.slots[0].index == this.game.themeColor.slotUnits[col]) {
                        // Blend (1, 1) is GL_ONE, GL_ONE, which is additive, so the highlight
                        // brightens the card. The call two lines down restores GL_ONE,
                        // GL_ONE_MINUS_SRC_ALPHA (771); without it every later draw would stay
                        // additive.
                        GLES11.glBlendFunc(1, 1);
                        this.renderer.drawGlyphFlippedQuad(GameView.iconFrames, 4, 77.0f + baseX, 390.0f + 73.0f, GameView.iconFrames.frames[4].width / 2, GameView.iconFrames.frames[4].height / 2, this.frameIndex, 1.11f);
                        GLES11.glBlendFunc(1, 771);
                    }
                    break;
                }
                }
            }
            break;
        }
        case 1: {
            for (int slot = 0; slot < 3; slot++) {
                for (int row = 0; row < 2; row++) {
                    // The second row is shifted 67 pixels right of the first.
                    float baseX = 115 + slot * 140 + row * 67;
                    float baseY = 333 + row * 116;
                    // equipped is a flat array of six, indexed row * 3 + slot. Row 1, slot 2 is
                    // index 5, labelled "Slot 6", with button id 86 when empty and 92 when filled.
                    switch (equipped[row * 3 + slot]) {
                    case -1: {
                        this.game.blockPanel.drawButton(this.background, 3, baseX, baseY, slot + 81 + row * 3, 0);
                        this.textRenderer.setTextStyle(1, 20, 146, 171, 231, 255);
                        switch (GameView.language) {
                        case 0:
                            this.textRenderer.drawText2("슬롯 " + (row * 3 + slot + 1), 63.0f + baseX, 88.0f + baseY, -1, 20);
                            break;
                        case 1:
                            this.textRenderer.drawText2("Slot " + (row * 3 + slot + 1), 63.0f + baseX, 88.0f + baseY, -1, 20);
                            break;
                        default:
                            break;
                        }
                        if (this.slots[0].index >= 0 && compareUnitKind(equipped, this.slots[0].index) == 0) {
                            this.renderer.drawGlyphFlippedScaled(this.background, 5, ScreenLayout.offsetX + 2.0f * ScreenLayout.scale, ScreenLayout.offsetY + 1.0f * ScreenLayout.scale, 0.83f * ScreenLayout.scale);
                            this.renderer.drawGlyph(GameView.iconFrames, 57, 32.0f + baseX, baseY - (46.0f) + this.anim[0]);
                        }
                        break;
                    }
                    default:
                        drawUnitCard(this.game.themeColor.units.get(equipped[row * 3 + slot]), baseX, baseY, 0.81f, -100, false, -1);
                        this.game.blockPanel.drawButton(ScreenLayout.uiFrames, 45, baseX - 4.0f, baseY + 9.0f, slot + 87 + row * 3, 0);
                        if (this.slots[0].index == equipped[row * 3 + slot]) {
                            GLES11.glBlendFunc(1, 1);
                            this.renderer.drawGlyphFlippedQuad(GameView.iconFrames, 4, 62.0f + baseX, baseY + 58.0f, GameView.iconFrames.frames[4].width / 2, GameView.iconFrames.frames[4].height / 2, this.frameIndex, 0.9f);
                            GLES11.glBlendFunc(1, 771);
                        }
                        break;
                    }
                }
            }
            // Button 93 keeps the same id either way. Only its frame changes with isComplete(): 44
            // when complete and 172 otherwise.
            if (!isComplete()) {
                this.game.blockPanel.drawButton(ScreenLayout.uiFrames, 172, 529.0f, 329.0f, 93, 0);
                break;
            }
            this.game.blockPanel.drawButton(ScreenLayout.uiFrames, 44, 529.0f, 329.0f, 93, 0);
            break;
        }
        case 2: {
            for (int slot = 0; slot < 4; slot++) {
                for (int row = 0; row < 2; row++) {
                    float baseX = 93 + slot * 120 + row * 50;
                    float baseY = 333 + row * 116;
                    // groupSlots is indexed [slot][row], four columns by two rows. Labels run row
                    // * 4 + slot + 1. Button ids are 504..511 for empty slots and 512..519 for
                    // filled ones, following the tab ids 501..503.
                    switch (this.game.themeColor.groupSlots[slot][row]) {
                    case -1: {
                        this.game.blockPanel.drawButtonScaled(this.background, 3, baseX, baseY, 504 + slot + row * 4, 0, 0.95f);
                        this.textRenderer.setTextStyle(1, 20, 146, 171, 231, 255);
                        switch (GameView.language) {
                        case 0:
                            this.textRenderer.drawText2("슬롯 " + (row * 4 + slot + 1), 63.0f + baseX, 88.0f + baseY, -1, 20);
                            break;
                        case 1:
                            this.textRenderer.drawText2("Slot " + (row * 4 + slot + 1), 63.0f + baseX, 88.0f + baseY, -1, 20);
                            break;
                        default:
                            break;
                        }
                        if (this.slots[0].index >= 0 && compareItemGroup(this.game.themeColor.groupSlots, this.slots[0].index) == 0) {
                            this.renderer.drawGlyphFlippedScaled(this.background, 5, ScreenLayout.offsetX + 2.0f * ScreenLayout.scale, ScreenLayout.offsetY + 1.0f * ScreenLayout.scale, 0.78f * ScreenLayout.scale);
                            this.renderer.drawGlyph(GameView.iconFrames, 57, 32.0f + baseX, baseY - (46.0f) + this.anim[0]);
                        }
                        break;
                    }
                    default:
                        drawUnitCard(this.game.themeColor.units.get(this.game.themeColor.groupSlots[slot][row]), baseX, baseY, 0.76f, -100, false, -1);
                        this.game.blockPanel.drawButton(ScreenLayout.uiFrames, 45, baseX - 4.0f, baseY + 9.0f, slot + 512 + row * 4, 0);
                        if (this.slots[0].index == this.game.themeColor.groupSlots[slot][row]) {
                            GLES11.glBlendFunc(1, 1);
                            this.renderer.drawGlyphFlippedQuad(GameView.iconFrames, 4, 62.0f + baseX, baseY + 58.0f, GameView.iconFrames.frames[4].width / 2, GameView.iconFrames.frames[4].height / 2, this.frameIndex, 0.89f);
                            GLES11.glBlendFunc(1, 771);
                        }
                        break;
                    }
                }
            }
            break;
        }
        default:
            break;
        }
    }

    public void drawHeroPanel() {
        this.renderer.setVertexColor(0.1882353f, 0.21960784f, 0.34901962f, 1.0f);
        this.renderer.drawRect(0.0f, 68.0f, 560.0f, 644.0f);
        this.renderer.setVertexColor(0.8745098f, 0.8745098f, 0.8745098f, 1.0f);
        this.renderer.drawRect(0.0f, 121.0f, 560.0f, 385.0f);
        this.renderer.setVertexColor(0.12156863f, 0.14509805f, 0.23921569f, 1.0f);
        this.renderer.drawRect(560.0f, 68.0f, 641.0f, 579.0f);
        // A negative animState skips the whole hero block, but the item list and scrollbar below
        // still draw.
        if (this.animState >= 0) {
            this.renderer.drawSprite(this.generalImage, 186.0f, 361.0f, this.cellWidth);
            // animState packs three values. Divided by 28 it picks the portrait frame set,
            // (animState / 4) % 7 picks the pose, and animState % 4 lowers the star range further
            // down. For 37 this gives set 1, frameNo 2 * 5 + 4 = 14 and star offset 1.
            int subAnim = this.animState / 4 / 7;
            int frameNo = this.animState / 4 % 7 * 5 + 4;
            this.game.blockPanel.drawButtonScaled(GameView.portraitFrames[subAnim], frameNo, 81.0f, 374.0f, 238, 1, 0.64f);
            this.textRenderer.setTextStyle(1, 27, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled("Lv." + this.hero.skillLevel, ScreenLayout.offsetX + 23.0f * ScreenLayout.scale, ScreenLayout.offsetY + 62.0f * ScreenLayout.scale, 0, -1, ScreenLayout.scale, ScreenLayout.scale);
            this.game.blockPanel.drawButtonScaled(GameView.buffIcons, this.hero.buffType, 199.0f, 375.0f, 239, 1, 0.81f);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled("Lv." + this.hero.buffLevel, ScreenLayout.offsetX + 23.0f * ScreenLayout.scale, ScreenLayout.offsetY + 62.0f * ScreenLayout.scale, 0, -1, ScreenLayout.scale, ScreenLayout.scale);
            this.textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
            switch (GameView.language) {
            case 0:
                this.textRenderer.drawText2("스킬", 129.0f, 486.0f, -1, 20);
                this.textRenderer.drawText2("기본버프", 247.0f, 486.0f, -1, 20);
                break;
            case 1:
                this.textRenderer.drawText2("Skill", 129.0f, 486.0f, -1, 20);
                this.textRenderer.drawText2("Basic Buff", 247.0f, 486.0f, -1, 20);
                break;
            default:
                break;
            }
            this.renderer.drawGlyph(this.background, 51, 323.0f, 143.0f);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            // Centres the grade icon and the name together on frame 51 by taking half their
            // combined width from the frame centre. Every grade icon is measured by frame 5's
            // width, so they are expected to share it.
            float heroNameX = this.background.frames[51].width / 2 + 306 - (GameView.iconFrames.frames[5].width + TextRenderer.measureStyledWidth(this.hero.name, -1.0f)) / 2.0f;
            this.renderer.drawGlyph(GameView.iconFrames, this.hero.grade + 5, heroNameX, 153.0f);
            float heroNameX2 = heroNameX + GameView.iconFrames.frames[5].width;
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawText2(this.hero.name, heroNameX2, 160.0f, -1, 0);
            String heroAttr = "";
            switch (GameView.language) {
            case 0:
                // Shows a range of four star counts starting at grade - (animState % 4) + 1. Grade
                // 3 with offset 1 gives "3~6".
                heroAttr = "" + (this.hero.grade - this.animState % 4 + 1) + "~" + (this.hero.grade - this.animState % 4 + 4) + "성";
                break;
            case 1:
                heroAttr = "" + (this.hero.grade - this.animState % 4 + 1) + "~" + (this.hero.grade - this.animState % 4 + 4) + "★";
                break;
            default:
                break;
            }
            this.textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
            this.textRenderer.drawText2(heroAttr, 326.0f, 212.0f, -1, 0);
            // The range runs from the level-1 value to the value at maxLevel. Base 100, growth 5
            // and maxLevel 30 show "100~245".
            String statStr = "" + Layout.primaryStatLabels[GameView.language] + ": " + this.hero.firstStatBase + "~" + (this.hero.firstStatBase + this.hero.firstStatGrowth * (this.hero.maxLevel - 1));
            this.textRenderer.drawText2(statStr, 326.0f, 234.0f, -1, 0);
            statStr = "" + Layout.secondaryStatLabels[GameView.language] + ": " + this.hero.secondStatBase + "~" + (this.hero.secondStatBase + this.hero.secondStatGrowth * (this.hero.maxLevel - 1));
            this.textRenderer.drawText2(statStr, 326.0f, 256.0f, -1, 0);
            String statText;
            switch (GameView.language) {
            case 0:
                // skillCooldown is counted at 60 per second, so 90 shows as "1.5".
                statText = "스킬 쿨타임: " + String.format("%.1f", Float.valueOf(this.hero.skillCooldown / 60.0f)) + "초";
                this.textRenderer.drawText2(statText, 326.0f, 278.0f, -1, 0);
                statText = "공격속도: " + this.hero.attackSpeed;
                this.textRenderer.drawText2(statText, 326.0f, 300.0f, -1, 0);
                statText = "이동속도: " + this.hero.moveSpeed;
                this.textRenderer.drawText2(statText, 326.0f, 322.0f, -1, 0);
                statText = "넉백: " + this.hero.knockback;
                this.textRenderer.drawText2(statText, 326.0f, 344.0f, -1, 0);
                statText = "넉백저항: " + this.hero.knockbackResistance;
                this.textRenderer.drawText2(statText, 326.0f, 366.0f, -1, 0);
                statText = "스킬: " + this.hero.skillName + " Lv." + this.hero.skillLevel;
                this.textRenderer.drawText2(statText, 326.0f, 388.0f, -1, 0);
                statText = "기본버프: " + GameTables.abilityNames[GameView.language][this.hero.buffType] + " Lv." + this.hero.buffLevel;
                this.textRenderer.drawText2(statText, 326.0f, 410.0f, -1, 0);
                statText = "코드명: " + this.hero.codeName;
                this.textRenderer.drawText2(statText, 326.0f, 432.0f, -1, 0);
                this.textRenderer.setTextStyle(1, 16, 191, 201, 222, 255);
                this.textRenderer.drawText2("* 위 수치는 히어로의 고유 능력치입니다. ", 409.0f, 528.0f, -1, 20);
                if (this.blinkTimerA > 0) {
                    // The Korean box uses size 16 and last argument -2; the English box below uses
                    // 14 and -1.
                    this.game.drawNoticeBox(81.0f, 473.0f, 258.0f, 112.0f, "$15 " + this.hero.skillName + " Lv." + this.hero.skillLevel + "$n $01" + this.hero.descriptions[0], 16, this.blinkTimerA, -2);
                }
                break;
            case 1:
                statText = "Skill Cooldown: " + String.format("%.1f", Float.valueOf(this.hero.skillCooldown / 60.0f)) + "s";
                this.textRenderer.drawText2(statText, 326.0f, 278.0f, -1, 0);
                statText = "Attack Speed: " + this.hero.attackSpeed;
                this.textRenderer.drawText2(statText, 326.0f, 300.0f, -1, 0);
                statText = "Movement Speed: " + this.hero.moveSpeed;
                this.textRenderer.drawText2(statText, 326.0f, 322.0f, -1, 0);
                statText = "Knock-back: " + this.hero.knockback;
                this.textRenderer.drawText2(statText, 326.0f, 344.0f, -1, 0);
                statText = "Knock-back Resistance: " + this.hero.knockbackResistance;
                this.textRenderer.drawText2(statText, 326.0f, 366.0f, -1, 0);
                statText = "Skill: " + this.hero.skillName + " Lv." + this.hero.skillLevel;
                this.textRenderer.drawText2(statText, 326.0f, 388.0f, -1, 0);
                statText = "Basic Buff: " + GameTables.abilityNames[GameView.language][this.hero.buffType] + " Lv." + this.hero.buffLevel;
                this.textRenderer.drawText2(statText, 326.0f, 410.0f, -1, 0);
                statText = "Code Name: " + this.hero.codeName;
                this.textRenderer.drawText2(statText, 326.0f, 432.0f, -1, 0);
                this.textRenderer.setTextStyle(1, 16, 191, 201, 222, 255);
                this.textRenderer.drawText2("* Above numbers are the hero's basic stats", 409.0f, 528.0f, -1, 20);
                if (this.blinkTimerA > 0) {
                    this.game.drawNoticeBox(81.0f, 473.0f, 258.0f, 112.0f, "$15 " + this.hero.skillName + " Lv." + this.hero.skillLevel + "$n $01" + this.hero.descriptions[0], 14, this.blinkTimerA, -1);
                }
                break;
            default:
                break;
            }
            statText = this.hero.descriptions[1];
            // The buff description uses the Korean token "스텟" as a placeholder in every language.
            // It is replaced by the computed buff value before the box is drawn.
            statText = MiscUtils.replaceAll(statText, "스텟", "" + this.game.shopPanel.getBuffValue(this.hero.buffType, (float) this.hero.buffStat));
            if (this.blinkTimerB > 0) {
                switch (GameView.language) {
                case 0:
                    this.game.drawNoticeBox(305.0f, 354.0f, 258.0f, 112.0f, "$15 " + GameTables.abilityNames[GameView.language][this.hero.buffType] + "Lv." + this.hero.buffLevel + "$n $01" + statText, 16, this.blinkTimerB, -2);
                    break;
                case 1:
                    this.game.drawNoticeBox(305.0f, 354.0f, 258.0f, 112.0f, "$15 " + GameTables.abilityNames[GameView.language][this.hero.buffType] + "Lv." + this.hero.buffLevel + "$n $01" + statText, 14, this.blinkTimerB, -1);
                    break;
                default:
                    break;
                }
            }
        }

        // The viewport limits drawing to the list area. resetProjection below must run before the
        // scrollbar is drawn, or the scrollbar would be clipped too.
        this.renderer.setViewport(570, 74, 601, 488);
        for (int group = 0; group < GameView.stageCount; group++) {
            // Each item is 122 pixels tall, starting at y 75 and shifted up by the scroll offset.
            // With scroll 300, item 2 starts at 19 and is still drawn because it ends at 141,
            // below 75.
            float itemY = 75 + group * 122 - this.currentScale;
            // 보이는 영역 밖의 항목은 건너뛴다.
            if (itemY + 122.0f <= 75.0f || itemY >= 563.0f) {
                continue;
            }

            drawItemDetail(571.0f, itemY, group);
        }

        this.renderer.resetProjection();
        this.renderer.setVertexColor(0.0f, 0.0f, 0.0f, 1.0f);
        this.renderer.drawRect(1172.0f, 85.0f, 2.0f, 479.0f);
        // The thumb offset runs from 0 to 428, so the 51-pixel thumb ends at the end of the
        // 479-pixel track. A scroll of 150 out of 300 gives 214. A maxScrollX of 0 makes this NaN
        // or Infinity.
        float scrollBarY = 428.0f * this.currentScale / this.maxScrollX;
        this.renderer.setVertexColor(0.7647059f, 0.9254902f, 0.0f, 1.0f);
        this.renderer.drawRect(1172.0f, 85.0f + scrollBarY, 2.0f, 51.0f);
        this.textRenderer.setTextStyle(1, 18, 255, 255, 255, 255);
        switch (GameView.language) {
        case 0:
            this.textRenderer.drawText2("4개 히어로 세트를 모두 모으고 보석 받으세요~!", 764.0f, 585.0f, -1, 0);
            break;
        case 1:
            this.textRenderer.drawText2("Collect all 4 Hero sets and receive Germs~!", 764.0f, 585.0f, -1, 0);
            break;
        default:
            break;
        }
    }
}
