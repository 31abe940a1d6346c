package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.FontRenderer;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.TouchEvent;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.kr.battle.StatCalculator;

public class FormationPanel {
    public static int[] equipped;
    public static int prevSelectedIndex;
    public static int targetSlotIndex;
    public static final int FORMATION_COLUMNS = 2;
    public static int autoCheckTimer = 0;
    int maxLevel;
    String heroName;
    public int materialCount;
    public int curLevel;
    public int attack;
    public int bonusSecondary;
    public int phase;
    public int expCap;
    public int tabIndex;
    public int baseScale;
    public int baseScaleX;
    public int baseScaleY;
    public int attackSpeed;
    public int hoverIndex;
    float scale;
    float alpha;
    public int expBase;
    private float maxScrollX;
    private int fadeTimer;
    public int evolveStep;
    int blinkTimer;
    public int sortMode;
    int blinkTimerA;
    int blinkTimerB;
    private int animState;
    private float currentScale;
    private float scrollLimit;
    private float scrollPos;
    Sprite generalImage;
    int baseRank;
    int baseLevel;
    int atkValue;
    int defValue;
    int cost;
    int gradeIndex;
    FontRenderer textRenderer;

    Sprite backImage;

    FrameSet background = null;
    public int[] evolveLevels = {4, 7};


    GameScene game;
    public int cellWidth;
    public int cellHeight;
    public int baseY;
    TextRenderer renderer;
    public int activePanel;
    ItemSorter[] slots;
    public float[] anim;
    public void drawSlotPanel(float x, float y, boolean locked, float scale, int slotNumber) {
        float drawX, drawY;

        if (!locked) {
            float w = background.frames[3].width * scale;
            float h = background.frames[3].height * scale;

            drawX = x + ((background.frames[3].width * scale - w) / 2.0f);
            drawY = y + ((background.frames[3].height * scale - h) / 2.0f);

            renderer.drawGlyphSized(background, 3, drawX, drawY, w, h);
        } else {
            float w = game.shopPanel.background.frames[45].width * scale;
            float h = game.shopPanel.background.frames[45].height * scale;

            drawX = x + ((game.shopPanel.background.frames[45].width * scale - w) / 2.0f);
            drawY = y + ((game.shopPanel.background.frames[45].height * scale - h) / 2.0f);

            renderer.drawGlyphSized(game.shopPanel.background, 45, drawX, drawY, w, h);
        }

        if (locked) {
            // slotNumber is 1-based here. The unlock message appears only in shop mode 0 with
            // leaderSlots holding -100.
            if (game.shopPanel.mode != 0 || game.themeColor.leaderSlots[slotNumber - 1] != -100) {
                textRenderer.setTextStyle(1, 20, 146, 171, 231, 255);

                // Only languages 0 and 1 draw a label; any other value draws nothing.
                switch (GameView.language) {
                    case 0: textRenderer.drawText("슬롯 " + slotNumber, drawX + 66.0f, drawY + 93.0f, -1, 20); break;
                    case 1: textRenderer.drawText("Slot " + slotNumber, drawX + 66.0f, drawY + 93.0f, -1, 20); break;
                }
            } else if (slotNumber >= 2 && game.themeColor.levels[game.themeColor.levelIndex] <= evolveLevels[slotNumber - 2]) {
                // Slot still locked: show the level needed to unlock it
                textRenderer.setTextStyle(1, 15, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);

                switch (GameView.language) {
                    case 0:
                        textRenderer.drawText("아무 대장이나", drawX + game.shopPanel.background.frames[45].width * scale / 2.0f, drawY + 42.0f, -1, 20);
                        textRenderer.setTextStyle(1, 15, 255, 220, 0, 255);
                        textRenderer.setOutlineColor(0, 0, 0, 255);
                        textRenderer.drawText("레벨 " + evolveLevels[slotNumber - 2], drawX + game.shopPanel.background.frames[45].width * scale / 2.0f, drawY + 62.0f, -1, 20);
                        textRenderer.setTextStyle(1, 15, 255, 255, 255, 255);
                        textRenderer.setOutlineColor(0, 0, 0, 255);
                        textRenderer.drawText("달성시 사용가능", drawX + game.shopPanel.background.frames[45].width * scale / 2.0f, drawY + 82.0f, -1, 20);
                        break;
                    case 1:
                        textRenderer.drawText("Available when", drawX + game.shopPanel.background.frames[45].width * scale / 2.0f, drawY + 42.0f, -1, 20);
                        textRenderer.setTextStyle(1, 15, 255, 220, 0, 255);
                        textRenderer.setOutlineColor(0, 0, 0, 255);
                        textRenderer.drawText("any captain reaches", drawX + game.shopPanel.background.frames[45].width * scale / 2.0f, drawY + 62.0f, -1, 20);
                        textRenderer.setTextStyle(1, 15, 255, 255, 255, 255);
                        textRenderer.setOutlineColor(0, 0, 0, 255);
                        textRenderer.drawText("Level " + evolveLevels[slotNumber - 2], drawX + game.shopPanel.background.frames[45].width * scale / 2.0f, drawY + 82.0f, -1, 20);
                        break;
                }
            } else {
                textRenderer.setTextStyle(1, 20, 146, 171, 231, 255);

                switch (GameView.language) {
                    case 0: textRenderer.drawText("슬롯 " + slotNumber, drawX + 66.0f, drawY + 93.0f, -1, 20); break;
                    case 1: textRenderer.drawText("Slot " + slotNumber, drawX + 66.0f, drawY + 93.0f, -1, 20); break;
                }
            }
        }
    }

    public int[] dragIndices;
    public void resetSelection(int excludeIndex) {

        int available = 0;
        for (int i = 0; i < slots[0].count; i++) {
            if (slots[0].indices[i] == excludeIndex || game.themeColor.cards.get(slots[0].indices[i]).locked || game.themeColor.cards.get(slots[0].indices[i]).active || game.themeColor.cards.get(slots[0].indices[i]).ready || game.themeColor.cards.get(slots[0].indices[i]).slotLevel != 0) continue;
            available++;
        }

        slots[1].count = available;
        slots[1].position = game.themeColor.cardCapacity;
        slots[1].indices = null;
        slots[1].indices = new int[slots[1].count];
        slots[1].count = 0;

        // This test must stay the exact negation of the counting loop above. The array was sized
        // from that count, so a card passing here but not there would be written past its end.
        for (int i = 0; i < slots[0].count; i++) {
            if (slots[0].indices[i] != excludeIndex && !game.themeColor.cards.get(slots[0].indices[i]).locked && !game.themeColor.cards.get(slots[0].indices[i]).active && !game.themeColor.cards.get(slots[0].indices[i]).ready && game.themeColor.cards.get(slots[0].indices[i]).slotLevel == 0) {
                slots[1].indices[slots[1].count] = slots[0].indices[i];
                slots[1].count++;
            }
            game.themeColor.cards.get(i).selected = false;
        }

        slots[1].sort(game.themeColor);
        slots[1].index = -1;
        slots[1].computeHeights();

        // dragIndices must hold at least ten entries.
        for (int i = 0; i < 10; i++) {
            dragIndices[i] = -1;
        }

        materialCount = 0;
        // All three cost entries start from the excluded card's unitCount.
        costTable[0] = game.themeColor.cards.get(excludeIndex).unitCount;
        costTable[1] = costTable[0];
        costTable[2] = costTable[0];
        curLevel = baseLevel = game.themeColor.cards.get(excludeIndex).unitLevel;
        phase = -1;
    }

    UnitData hero;
    public void loadGeneralImage(int generalNo, int tier) {
        generalImage = new Sprite();

        // Tier 3 and above use the _1 sheet. %03d pads the number, so 7 becomes general007_1.fda.
        if (tier >= 3) {
            SpriteLoader.loadSheetFile(generalImage, String.format("general%03d_1.fda", generalNo));
        } else {
            SpriteLoader.loadSheetFile(generalImage, String.format("general%03d_0.fda", generalNo));
        }

        // The cell size comes from hero, not from the sheet just loaded, so hero must be set
        // first.
        cellWidth = cellHeight = hero.width;
        baseY = hero.height;
    }

    public void handleMode(TouchEvent event) {
        // Scene ids other than 2 to 6 ignore the touch.
        switch (GameScene.sceneId) {
            case 2: drawMainPanel(event); break;
            case 3: drawSidePanel(event); break;
            case 4: drawBottomPanel(event); break;
            case 5: drawFooterPanel(event); break;
            case 6: handleScrollTouch(event); break;
        }
    }

    public void drawUnitCard(CardSlot card, float x, float y, float normalScale, int slotNumber, boolean mode, int state) {
        // unitId packs the kind below 1000 and the tier above it. For example, 2015 gives unit 15
        // at tier 2.
        int unitIdx = card.unitId % 1000;
        int tierIdx = card.unitId / 1000;
        UnitData unit = GameView.tileSets[unitIdx][tierIdx];
        // Each sheet holds 7 units with 5 tier frames each. Unit 15 at tier 2 is on sheet 2, frame
        // (15 % 7) * 5 + 2 = 7, so the tier must stay below 5.
        int sheetIdx = unitIdx / 7;
        int frameIdx = (unitIdx % 7) * 5 + tierIdx;

        float scale = normalScale;
        if (slotNumber == game.blockPanel.pressedIndex) {
            scale = LayoutConstants.scaleFactor(game.blockPanel.pressTime, 0.02F) * normalScale;
        }

        float width = GameView.itemSets[sheetIdx].frames[frameIdx].width * scale;
        float height = GameView.itemSets[sheetIdx].frames[frameIdx].height * scale;
        // The offset uses the unscaled-by-press size, so a pressed card shrinks or grows around
        // its centre. A 100-wide frame at scale 0.9 is 90 wide and moves 5 to the right.
        float drawX = x + ((GameView.itemSets[sheetIdx].frames[frameIdx].width * normalScale - width) / 2.0f);
        float drawY = y + ((GameView.itemSets[sheetIdx].frames[frameIdx].height * normalScale - height) / 2.0f);

        // The tint calls run in this order, so a card with state 0 is set to the 0.4 tint last,
        // after any dimming below.
        if (state == 1) {
            TextRenderer.setTintColor(0.55f, 0.55f, 0.55f, 1.0f);
        }

        if (!mode && slotNumber >= 0 && (activePanel == 0 && card.locked || activePanel == 1 && state == 2 || card.selected || activePanel == 2 && state == 3)) {
            TextRenderer.setTintColor(0.2f, 0.2f, 0.2f, 1.0f);
        }

        if (state == 0) {
            TextRenderer.setTintColor(0.4f, 0.4f, 0.4f, 1.0f);
        }

        renderer.drawGlyphSized(GameView.itemSets[sheetIdx], frameIdx, drawX, drawY, width, height);

        if (slotNumber != -1) {
            if (unit.maxLevel == card.unitLevel) {
                textRenderer.setTextStyle(1, 20, 143, 44, 255, 255);
            } else {
                textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            }
            textRenderer.setOutlineColor(0, 0, 0, 255);
            // Dividing by normalScale leaves only the press factor, so the label follows the press
            // animation and not the base card size.
            textRenderer.drawTextScaled("Lv." + card.unitLevel, drawX + width / 2.0f, drawY + 120.0f * scale, 20, 0, scale / normalScale, scale / normalScale);

            if (card.cardTotal > 0) {
                // cardTotal picks the frame, so a total of 1 draws frame 37.
                renderer.drawGlyphFlippedScaled(GameView.commonImage, card.cardTotal + 36, drawX + 14.0f * scale, drawY + 78.0f * scale, scale / normalScale);
            }

            if (!mode && slotNumber >= 0) {
                // Frame 56 marks max level below tier 3. Frame 57 marks max level at tier 3 only
                // while cardTotal is under 10.
                if (unit.maxLevel == card.unitLevel && tierIdx < 3) {
                    renderer.drawGlyphFlippedScaled(background, 56, drawX + 31.0f * scale, drawY + 57.0f * scale, scale / normalScale);
                } else if (unit.maxLevel == card.unitLevel && tierIdx == 3 && card.cardTotal < 10) {
                    renderer.drawGlyphFlippedScaled(background, 57, drawX + 31.0f * scale, drawY + 57.0f * scale, scale / normalScale);
                }
            }

            if (state == 1) {
                TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }

            if (state == 0) {
                TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                renderer.drawGlyphFlippedScaled(GameView.commonImage, 14, drawX + 48.0f * scale, drawY + 22.0f * scale, scale / normalScale * 0.47f);
                textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawTextScaled("+" + SkillIcons.GRADE_BONUS[unit.grade], (width / 2.0f) + drawX - 3.0f * scale, drawY + 97.0f * scale, 20, 0, scale / normalScale, scale / normalScale);
            }

            if (!mode && slotNumber >= 0 && (activePanel == 0 && card.locked || activePanel == 1 && state == 2 || card.selected || activePanel == 2 && state == 3)) {
                TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                renderer.drawGlyphFlippedScaled(background, 55, drawX + 48.0f * scale, drawY + 45.0f * scale, scale);
            }

            if (!mode && card.slotLevel == 1 && slotNumber >= 0) {
                renderer.drawGlyphFlippedScaled(ScreenLayout.badgeImage, 43, drawX + 6.0f * scale, drawY + 15.0f * scale, scale / normalScale);
            }
        }
    }

    int generalId;
    public void loadUnitInfo(boolean showModeButtons) {
        CardSlot card = game.themeColor.cards.get(slots[0].index);
        generalId = card.unitId % 1000;
        generalTier = card.unitId / 1000;

        UnitData unit = GameView.tileSets[generalId][generalTier];

        cellWidth = cellHeight = unit.width;
        baseY = unit.height;

        baseRank = unit.rank;
        // baseLevel is not set in this method; it keeps whatever the last resetSelection left.
        atkValue = (int) StatCalculator.computeLevelValue(generalTier, baseLevel, true, false, generalId, 0, false);
        defValue = (int) StatCalculator.computeStepValue(generalTier, baseLevel, true, false, generalId, 0, false);

        if (showModeButtons) {
            // Shows the next tier at level 1, for example tier 2 stats for a tier 1 card. When
            // showModeButtons is false, attack and bonusSecondary keep their earlier values.
            attack = (int) StatCalculator.computeLevelValue(generalTier + 1, 1, true, false, generalId, 0, false);
            bonusSecondary = (int) StatCalculator.computeStepValue(generalTier + 1, 1, true, false, generalId, 0, false);
        }

        heroName = unit.name;

        baseScale = baseScaleX = GameConfig.HERO_RANGES[0][0];
        baseScaleY = GameConfig.HERO_RANGES[0][1];

        cost = unit.cost;
        expCap = GameConfig.UPGRADE_COSTS[unit.grade];
        gradeIndex = unit.grade + 1;
        anim[0] = 0.0f;
        anim[1] = 0.0f;
        scale = 1.0f;
        alpha = 1.0f;
        fadeTimer = 180;
        phase = -1;

        // This also rebuilds list 2 and resets phase and hoverIndex again.
        filterSameKind(slots[0].index);
    }

    // Removes the given cards and shifts every stored card index that pointed past a removed one.
    public void removeUnits(int[] indices, int count) {
        // Positions still to be removed are fixed up as the loop goes. Removing {3, 5} deletes
        // card 3, turns the 5 into 4, then deletes card 4. A negative marker such as -1 or -100 is
        // never decremented, because it is below every card position.
        for (int i = 0; i < count; i++) {
            game.themeColor.cards.remove(indices[i]);
            for (int j = i + 1; j < count; j++) {
                if (indices[j] >= indices[i]) {
                    indices[j]--;
                }
            }
            for (int j = 0; j < 3; j++) {
                if (game.themeColor.leaderSlots[j] >= indices[i]) {
                    game.themeColor.leaderSlots[j]--;
                }
            }
            for (int j = 0; j < 3; j++) {
                if (game.themeColor.deckSlots[j][0] >= indices[i]) {
                    game.themeColor.deckSlots[j][0]--;
                }
                if (game.themeColor.deckSlots[j][1] >= indices[i]) {
                    game.themeColor.deckSlots[j][1]--;
                }
            }
            for (int j = 0; j < 3; j++) {
                if (game.themeColor.teamSlots[j][0] >= indices[i]) {
                    game.themeColor.teamSlots[j][0]--;
                }
                if (game.themeColor.teamSlots[j][1] >= indices[i]) {
                    game.themeColor.teamSlots[j][1]--;
                }
            }
            // equipped must hold at least six entries, matching the six written by saveSlots.
            for (int j = 0; j < 6; j++) {
                if (equipped[j] >= indices[i]) {
                    equipped[j]--;
                }
            }
            if (slots[0].index >= indices[i]) {
                slots[0].index--;
            }
        }
        reloadHeroes();
        game.shopPanel.refresh(false);
    }

    int generalTier;
    // Returns 2 if the unit itself is in the group, 1 if a unit of the same kind is, else 0.
    public int compareUnitKind(int[] groups, int unitIndex) {
        int result = 0;
        int unitKind = game.themeColor.cards.get(unitIndex).unitId % 1000;

        for (int i = 0; i < groups.length; i++) {
            if (groups[i] == unitIndex) {
                result = 2;
                break;
            }
            if (groups[i] >= 0 && game.themeColor.cards.get(groups[i]).unitId % 1000 == unitKind) {
                result = 1;
                break;
            }
        }
        return result;
    }

    public void reset() {
        game.screenState = 1;
        frameIndex = 0;
        anim[0] = 0.0f;
        anim[1] = 0.0f;
        blinkTimer = 0;
        attackPower = -1;
        scrollPos = 0.0f;
        maxScrollX = 0.0f;
        autoCheckTimer = 0;
        sortMode = -1;
        fadeTimer = 0;
        prevSelectedIndex = -1;
        targetSlotIndex = -1;
        tabIndex = 0;
        saveSlots();
        reloadHeroes();
    }

    public void setScrollTarget(int panelIndex, int targetIndex) {
        if (targetIndex >= 0) {
            for (int i = 0; i < slots[panelIndex].count; i++) {
                if (slots[panelIndex].indices[i] == targetIndex) {
                    // Aims one row spacing above the target's row. Results at or below zero become
                    // -1, and results past heights[1] are capped there.
                    float targetY = i / slots[panelIndex].size * slots[panelIndex].spacing[1] - slots[panelIndex].spacing[1];
                    if (targetY <= 0.0f) {
                        targetY = -1.0f;
                    }
                    if (targetY > slots[panelIndex].heights[1]) {
                        targetY = slots[panelIndex].heights[1];
                    }
                    slots[panelIndex].heights[3] = targetY;
                    // Setting i to count ends the search after the first match.
                    i = slots[panelIndex].count;
                }
            }
        }
    }

    public void saveSlots() {
        // Flattens deckSlots: entries 0 to 2 take column 0 of rows 0 to 2, and entries 3 to 5 take
        // column 1.
        equipped[0] = game.themeColor.deckSlots[0][0];
        equipped[1] = game.themeColor.deckSlots[1][0];
        equipped[2] = game.themeColor.deckSlots[2][0];
        equipped[3] = game.themeColor.deckSlots[0][1];
        equipped[4] = game.themeColor.deckSlots[1][1];
        equipped[5] = game.themeColor.deckSlots[2][1];
    }

    public void filterSameKind(int heroIdx) {
        int count = 0;

        for (int i = 0; i < slots[0].count; i++) {
            if (slots[0].indices[i] == heroIdx || game.themeColor.cards.get(slots[0].indices[i]).locked || game.themeColor.cards.get(slots[0].indices[i]).active || game.themeColor.cards.get(slots[0].indices[i]).ready || game.themeColor.cards.get(slots[0].indices[i]).slotLevel != 0) continue;

            CardSlot filterCard = game.themeColor.cards.get(slots[0].indices[i]);
            UnitData filterUnit = GameView.tileSets[filterCard.unitId % 1000][filterCard.unitId / 1000];
            UnitData heroUnit = GameView.tileSets[game.themeColor.cards.get(heroIdx).unitId % 1000][game.themeColor.cards.get(heroIdx).unitId / 1000];

            // Only cards of the hero's grade that have reached their own max level are kept.
            if (filterUnit.grade == heroUnit.grade && filterCard.unitLevel >= filterUnit.maxLevel) {
                count++;
            }
        }

        slots[2].count = count;
        slots[2].position = slots[2].count;
        slots[2].indices = null;
        slots[2].indices = new int[slots[2].count];
        slots[2].count = 0;

        for (int i = 0; i < slots[0].count; i++) {
            if (slots[0].indices[i] != heroIdx && !game.themeColor.cards.get(slots[0].indices[i]).locked && !game.themeColor.cards.get(slots[0].indices[i]).active && !game.themeColor.cards.get(slots[0].indices[i]).ready && game.themeColor.cards.get(slots[0].indices[i]).slotLevel == 0) {
                CardSlot filterCard = game.themeColor.cards.get(slots[0].indices[i]);
                UnitData filterUnit = GameView.tileSets[filterCard.unitId % 1000][filterCard.unitId / 1000];
                UnitData heroUnit = GameView.tileSets[game.themeColor.cards.get(heroIdx).unitId % 1000][game.themeColor.cards.get(heroIdx).unitId / 1000];

                if (filterUnit.grade == heroUnit.grade && filterCard.unitLevel >= filterUnit.maxLevel) {
                    slots[2].indices[slots[2].count] = slots[0].indices[i];
                    slots[2].count++;
                }
            }
            game.themeColor.cards.get(i).selected = false;
        }

        slots[2].sort(game.themeColor);
        slots[2].index = -1;
        slots[2].computeHeights();
        phase = -1;
        hoverIndex = -1;
    }

    public int[] costTable;
    public void filterSameType(int heroIdx) {
        int count = 0;

        for (int i = 0; i < slots[0].count; i++) {
            // Matches on the full unitId, so the kind and the tier must both equal the hero's.
            if (slots[0].indices[i] == heroIdx || game.themeColor.cards.get(slots[0].indices[i]).locked || game.themeColor.cards.get(slots[0].indices[i]).active || game.themeColor.cards.get(slots[0].indices[i]).ready || game.themeColor.cards.get(slots[0].indices[i]).slotLevel != 0 || game.themeColor.cards.get(slots[0].indices[i]).unitId != game.themeColor.cards.get(heroIdx).unitId) continue;
            count++;
        }

        slots[3].count = count;
        slots[3].position = slots[3].count;
        slots[3].indices = null;
        slots[3].indices = new int[slots[3].count];
        slots[3].count = 0;

        for (int i = 0; i < slots[0].count; i++) {
            if (slots[0].indices[i] != heroIdx && !game.themeColor.cards.get(slots[0].indices[i]).locked && !game.themeColor.cards.get(slots[0].indices[i]).active && !game.themeColor.cards.get(slots[0].indices[i]).ready && game.themeColor.cards.get(slots[0].indices[i]).slotLevel == 0 && game.themeColor.cards.get(slots[0].indices[i]).unitId == game.themeColor.cards.get(heroIdx).unitId) {
                slots[3].indices[slots[3].count] = slots[0].indices[i];
                slots[3].count++;
            }
            game.themeColor.cards.get(i).selected = false;
        }

        slots[3].sort(game.themeColor);
        slots[3].index = -1;
        slots[3].computeHeights();
        phase = -1;
        hoverIndex = -1;
    }

    public void loadHeroImage() {
        // The frame set is loaded only once and kept for later calls.
        if (background == null) {
            background = new FrameSet();
            SpriteLoader.loadFrameSetFile(background, "hero_img.ida");
        }
        GameScene.activity.changeMode(0, false);
    }

    int attackPower;
    public void applyScroll(int adjustment) {
        // adjustment / 4 is integer division before the float store. An adjustment of 9 gives 2,
        // so currentScale is 244.
        scrollPos = adjustment / 4;
        currentScale = scrollPos * 122.0f;
        // With fewer than four stages this limit is negative.
        scrollLimit = ((GameView.stageCount - 4) * 122);
        this.animState = adjustment;
        selectCell();
        blinkTimerA = 0;
        blinkTimerB = 0;
    }

    public void loadUnitDetails() {
        CardSlot card = game.themeColor.cards.get(slots[0].index);
        generalId = card.unitId % 1000;
        generalTier = card.unitId / 1000;

        UnitData unit = GameView.tileSets[generalId][generalTier];

        cellWidth = cellHeight = unit.width;
        baseY = unit.height;
        attackSpeed = unit.speed;
        gradeIndex = unit.grade + 1;
        maxLevel = unit.maxLevel;

        // This must run before the stat calls below, because it sets baseLevel from this card's
        // unitLevel.
        resetSelection(slots[0].index);

        attack = atkValue = (int) StatCalculator.computeLevelValue(generalTier, baseLevel, true, false, generalId, 0, false);
        bonusSecondary = defValue = (int) StatCalculator.computeStepValue(generalTier, baseLevel, true, false, generalId, 0, false);

        heroName = unit.name;

        expCap = 0;
        baseScale = baseScaleX = GameConfig.EVOLVE_RANGES[0][0];
        baseScaleY = GameConfig.EVOLVE_RANGES[0][1];

        evolveStep = 0;
        phase = -1;
        fadeTimer = 180;
        anim[0] = 0.0f;
        anim[1] = 0.0f;
        expBase = 0;
    }

    int frameIndex;
    public void toggleSortOrder(int newMode) {
        int index;
        switch (GameScene.sceneId) {
            // Scenes 2 to 5 map to lists 0 to 3; any other scene uses list 0.
            case 2:  index = 0; break;
            case 3:  index = 1; break;
            case 4:  index = 2; break;
            case 5:  index = 3; break;
            default: index = 0; break;
        }

        // Selecting the active sort mode again flips its direction
        if (slots[index].mode != newMode) {
            slots[index].mode = newMode;
        } else {
            slots[index].modeFlags[slots[index].mode] = (slots[index].modeFlags[slots[index].mode] + 1) % 2;
        }
        // After the mode changes, the list for the current scene is rebuilt so the new order
        // applies.
        switch (GameScene.sceneId) {
            case 2: reloadHeroes(); break;
            case 3: resetSelection(slots[0].index); break;
            case 4: filterSameKind(slots[0].index); break;
            case 5: filterSameType(slots[0].index); break;
        }
    }
}
