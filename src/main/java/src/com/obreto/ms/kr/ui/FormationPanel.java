package com.obreto.ms.kr.ui;

import android.opengl.GLES11;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TextRenderer;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.kr.battle.StatCalculator;

/**
 * Hero card list and the hero power-up / transformation screens.
 */
public class FormationPanel{

	GameScene game;
    com.landetix.render.Renderer renderer;
    TextRenderer textRenderer;
    
    int currentMode;
    public int activePanel;
    public int cellWidth;

    com.landetix.render.FrameSet background = null;
    public float[] anim;
    ItemSorter[] slots;

    /**
     * Static, so it is shared by every FormationPanel.
     */
    public static int[] equipped;
    public int[] costTable;
    public int[] dragIndices;

    private boolean hasFullSet;
    private int fadeTimer;


    com.landetix.render.Sprite frontImage;
    com.landetix.render.Sprite backImage;
    
    
    
    public int baseScale;
    public int baseScaleX;
    public int baseScaleY;
    public int baseY;
    int baseRank;
    int iconIndex2;
    int generalId;
    int generalTier;
    public int cost;
    public int expBase;
    public int expCap;
    int baseLevel;
    public int curLevel;
    int atkValue;
    int defValue;
    public int attack;
    public int bonusSecondary;
    public int cooldownReduction;
    float scrollX;
    float attackSpeed;
    public int materialCount;
    public int baseExp;

    com.landetix.render.Sprite generalImage;
    com.landetix.render.Sprite altGeneralImage; // tier 2 only
    
    
    com.landetix.render.Sprite levelUpImage; // levelup.fda
    
    
    public int phase;
    public int autoInsert;
    String heroName;
    public int frame; // compared with cellWidth to tint the general black
    int frameIndex;
    /**
     * Capacity is 30, so itemCount must not exceed 30.
     */
    private int[] effectTimers = new int[30];
    private float[] itemOffsets = new float[30];
    private int itemCount; // number of level-up effects drawn

    /**
     * Loads hero_powerup_b/f.fda, general%03d_<tier>.fda,
     * and levelup.fda sprites for the powerup overlay UI.
     */
    public void loadPowerupSprites() {
        com.landetix.render.Sprite sprite;

        sprite = new com.landetix.render.Sprite();
        com.landetix.render.SpriteLoader.loadSheetFile(sprite, "hero_powerup_b.fda");
        backImage = sprite;

        sprite = new com.landetix.render.Sprite();
        com.landetix.render.SpriteLoader.loadSheetFile(sprite, "hero_powerup_f.fda");
        frontImage = sprite;

        sprite = new com.landetix.render.Sprite();
        // Tier 3 and above use the _1 sheet, all lower tiers use _0. %03d pads the id, e.g. 7
        // becomes general007_0.fda.
        if (generalTier >= 3) {
            com.landetix.render.SpriteLoader.loadSheetFile(sprite, String.format("general%03d_1.fda", generalId));
        } else {
            com.landetix.render.SpriteLoader.loadSheetFile(sprite, String.format("general%03d_0.fda", generalId));
        }
        generalImage = sprite;

        sprite = new com.landetix.render.Sprite();
        com.landetix.render.SpriteLoader.loadSheetFile(sprite, "levelup.fda");
        levelUpImage = sprite;
    }

    /**
     * Draws the card list of the given slot list; the selected card is drawn
     * last with a highlight. Lists 0 and 1 also show the two mode buttons.
     */
    public void drawSlotList(int slot) {
        float cellY;
        float cellX;
        float highlightX;
        float highlightY;

        // With an empty list, index -1 matches no entry in indices, so nothing is highlighted.
        if (slots[slot].count <= 0) {
          slots[slot].index = -1;
        }
        renderer.drawGlyphSized(background, 2, 649.0f, 0.0f,
              background.frames[2].width,
              background.frames[2].height * 17);

        if (slot == 0 || slot == 1) {
            for (int i = 0; i < 2; i++) {
              // Button 0 sits at x 878 and button 1 at 754. The selected mode's frame also depends
              // on its modeFlags entry.
              cellY = 878 - i * 124;
                if (slots[slot].mode == i) {
                    game.blockPanel.drawFrame(
                            background,
                            i * 2 + 7 + slots[slot].modeFlags[slots[slot].mode],
                            cellY, 589.0f, i + 60, 0);
                } else {
                    game.blockPanel.drawFrame(
                            background, i + 11, cellY, 589.0f, i + 60, 0);
                }
            }
        }

      renderer.drawFrameBar(653, 70, game.screenWidth - 653, slots[slot].margin);
        // -999 marks that no selected card is visible yet.
        highlightX = -999.0f;
        highlightY = -999.0f;

        float cellXTmp;
        float cellYTmp;

        for (int i = 0; i < slots[slot].cellCount; i++) {
          // Four cards per row. Rows move up by heights[0], the scroll offset. Example: cell 5 is
          // column 1, row 1.
          cellXTmp = (i % 4) * slots[slot].spacing[0] + 662.0f;
          cellYTmp = 78.0f + (i / 4) * slots[slot].spacing[1] - slots[slot].heights[0];

            // Culls cells whose bottom (113 px below the top) is above the list's top edge at y =
            // 78.
            if (113.0f + cellYTmp <= 78.0f) {
                cellXTmp = highlightX;
                cellYTmp = highlightY;
            } else if (30.0f + cellYTmp >= slots[slot].margin + 78) {
                cellXTmp = highlightX;
                cellYTmp = highlightY;
            } else if (i >= slots[slot].count) {
              drawSlotPanel(cellXTmp, cellYTmp, false, 1.0f, i + 1);
                cellXTmp = highlightX;
                cellYTmp = highlightY;
            } else if (slots[slot].index == slots[slot].indices[i]) {
                highlightX = cellXTmp;
                highlightY = cellYTmp;
                cellXTmp = highlightX;
                cellYTmp = highlightY;
            } else {
                // Tag 1 is only used in list 0. Panel 1 maps result 2 to tag 2, panel 2 maps
                // result 2 to tag 3, and everything else gets -1. Card ids are offset by 10000.
                switch (activePanel) {
                    case 0:
                        if (compareUnitKind(game.player.kinds,
                                slots[slot].indices[i]) == 1
                                && slot == 0) {
                          drawUnitCard(game.player.cards.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, 1);
                        } else {
                          drawUnitCard(game.player.cards.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, -1);
                        }
                        break;

                    case 1:
                        cellX = compareUnitKind(equipped,
                                slots[slot].indices[i]);
                        if (cellX == 1.0f && slot == 0) {
                          drawUnitCard(game.player.cards.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, 1);
                        } else if (cellX == 2.0f) {
                          drawUnitCard(game.player.cards.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, 2);
                        } else {
                          drawUnitCard(game.player.cards.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, -1);
                        }
                        break;

                    case 2:
                        cellX = compareItemGroup(game.player.groups,
                                slots[slot].indices[i]);
                        if (cellX == 1.0f && slot == 0) {
                          drawUnitCard(game.player.cards.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, 1);
                        } else if (cellX == 2.0f) {
                          drawUnitCard(game.player.cards.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false,
                                3);
                        } else {
                          drawUnitCard(game.player.cards.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, -1);
                        }
                        break;
                }
                cellXTmp = highlightX;
                cellYTmp = highlightY;
            }

          // Every branch except the selected-card one loads the previous highlight back into the
          // temporaries, so after this copy highlightX/highlightY hold the selected cell's
          // position for the rest of the loop, or -999 if it was culled or absent.
          cellX = cellXTmp;
          cellY = cellYTmp;
            highlightX = cellX;
            highlightY = cellY;
        }

        // Also false when the list is empty or the selected card was culled, so no glow is drawn
        // off-screen.
        if (highlightX != -999.0f && highlightY != -999.0f) {
            switch (activePanel) {
                case 0:
                    compareUnitKind(game.player.kinds, slots[slot].index);
                    if (compareUnitKind(game.player.kinds, slots[slot].index) == 1 && slot == 0) {
                      drawUnitCard(game.player.cards.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, 1);
                    } else {
                      drawUnitCard(game.player.cards.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, -1);
                    }
                    break;

                case 1:
                    cellX = compareUnitKind(equipped, slots[slot].index);
                    if (cellX == 1.0f && slot == 0) {
                      drawUnitCard(game.player.cards.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, 1);
                    } else if (cellX == 2.0f) {
                      drawUnitCard(game.player.cards.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, 2);
                    } else {
                      drawUnitCard(game.player.cards.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, -1);
                    }
                    break;

                case 2:
                    cellY = compareItemGroup(game.player.groups,
                            slots[slot].index);
                    if (compareUnitKind(game.player.kinds, slots[slot].index) == 1 && slot == 0) {
                      drawUnitCard(game.player.cards.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, 1);
                    } else if (cellY == 2.0f) {
                      drawUnitCard(game.player.cards.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, 3);
                    } else {
                      drawUnitCard(game.player.cards.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, -1);
                    }
                    break;
            }
            // Additive blending makes the glow brighten the card. Blending is set back to
            // premultiplied-alpha right after; without that, everything drawn later would be
            // additive.
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
            renderer.drawGlyphTinted(com.obreto.ms.battle.GameView.commonImage, 4,
                    64.0f + highlightX, 62.0f + highlightY,
                    com.obreto.ms.battle.GameView.commonImage.frames[4].width / 2,
                    com.obreto.ms.battle.GameView.commonImage.frames[4].height / 2,
                    frameIndex,
                    0.95f);
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        }

        // The scrollbar is drawn only when there is scroll range, which also keeps heights[1] from
        // being a divisor of zero. The thumb travels 371 px (424 track minus 53 thumb). Example:
        // half scrolled puts it at y = 307.5.
        if (slots[slot].heights[1] > 0.0f) {
            renderer.setVertexColor(0.0f, 0.0f, 0.0f, 1.0f);
            renderer.drawRect(1183.0f, 122.0f, 2.0f, 424.0f);
            cellX = 122.0f + 371.0f * slots[slot].heights[0] / slots[slot].heights[1];
            renderer.setVertexColor(0.7647059f, 0.9254902f, 0.0f, 1.0f);
            renderer.drawRect(1183.0f, cellX, 2.0f, 53.0f);
        }

        if (fadeTimer > 0) {
            // Only the last 30 ticks fade. Example: fadeTimer 15 gives tint 0.45, and the tint is
            // reset to white right after the draw.
            if (fadeTimer < 30) {
                cellX = 0.03f * fadeTimer;
              com.landetix.render.Renderer.setTintColor(cellX, cellX, cellX, cellX);
            }
            renderer.drawFrame(background, 58, 682.0f, 305.0f);
            if (fadeTimer < 30) {
              com.landetix.render.Renderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }

        // The projection is reset before the list-0 button at 1005,588 so it is not drawn with the
        // list's transform.
        renderer.resetProjection();
        if (slot == 0) {
            game.blockPanel.drawFrame(background, 16, 1005.0f, 588.0f, 71, 0);
            if (hasFullSet) {
              game.blockPanel.drawSprite(
                        MenuScreen.originX + 130.0f * MenuScreen.scale,
                        MenuScreen.originY - 16.0f * MenuScreen.scale,
                        MenuScreen.scale);
            }
        }
    }

    /**
     * Loads hero_transformation_b/f.fda, general%03d_<tier>.fda,
     * levelup.fda, and (for tier 2) general%03d_1.fda (altGeneralImage).
     */
    public void loadTransformSprites() {
        com.landetix.render.Sprite sprite;

        sprite = new com.landetix.render.Sprite();
        com.landetix.render.SpriteLoader.loadSheetFile(sprite, "hero_transformation_b.fda");
        backImage = sprite;

        sprite = new com.landetix.render.Sprite();
        com.landetix.render.SpriteLoader.loadSheetFile(sprite, "hero_transformation_f.fda");
        frontImage = sprite;

        sprite = new com.landetix.render.Sprite();
        if (generalTier >= 3) {
            com.landetix.render.SpriteLoader.loadSheetFile(sprite, String.format("general%03d_1.fda", generalId));
        } else {
            com.landetix.render.SpriteLoader.loadSheetFile(sprite, String.format("general%03d_0.fda", generalId));
        }
        generalImage = sprite;

        sprite = new com.landetix.render.Sprite();
        com.landetix.render.SpriteLoader.loadSheetFile(sprite, "levelup.fda");
        levelUpImage = sprite;

        // Only tier 2 loads altGeneralImage; for other tiers it keeps its previous value.
        if (generalTier == 2) {
            sprite = new com.landetix.render.Sprite();
            com.landetix.render.SpriteLoader.loadSheetFile(sprite, String.format("general%03d_1.fda", generalId));
            altGeneralImage = sprite;
        }
    }

    /**
     * Draws the hero detail / powerup panel.
     * Always shows the materials strip; with no materials it also shows a hint text.
     */
    public void drawHeroDetail(int i) {
        float v;
        float y;
        UnitData heroData;
        CardSlot player;

        player = game.player.cards.get(i);
        // unitId packs the tile-set index below 1000 and the tier in the thousands. Example: 2015
        // selects tileSets[15][2].
        heroData = com.obreto.ms.battle.GameView.tileSets[player.unitId % 1000][player.unitId / 1000];

        // Backdrop (hero_*_b.fda)
      renderer.drawSprite(backImage, 0.0f, 0.0f, baseScale);

        // General image
        com.landetix.render.SpriteDrawer.markedFrame = heroData.anchorFrame; // its position is read back below

        // Tinting must be undone right after this one sprite, or the overlay and text would also
        // turn black. The general is drawn with frame cellWidth, lifted by anim[0].
        if (frame == cellWidth) {
          com.landetix.render.Renderer.setTintColor(0.0f, 0.0f, 0.0f, 1.0f); // black flash
        }
      renderer.drawSprite(generalImage, 185.0f, 374.0f - anim[0], cellWidth);
        if (frame == cellWidth) {
          com.landetix.render.Renderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        // Front overlay (hero_*_f.fda)
      renderer.drawSprite(frontImage, 0.0f, 0.0f, baseScale);

        // LevelUp.fda per-item animated texts — effectTimers[j] = frame index, itemOffsets[j] = y lift
        for (int j = 0; j < itemCount; j++) {
            // Anchored on markedX/markedY, so the general sprite must be drawn before this loop in
            // the same frame.
            renderer.drawSprite(
              levelUpImage,
              com.landetix.render.SpriteDrawer.markedX,
              com.landetix.render.SpriteDrawer.markedY + 35.0f - itemOffsets[j],
              effectTimers[j]);
            // Each effect eases toward a point 40 px above the next one, closing 1/20 of the gap
            // per draw. Example: offsets 0 and 0 give a target of 40, so the first step is 2. The
            // last effect is never moved here.
            if (j < itemCount - 1 && itemOffsets[j] < itemOffsets[j + 1] + 40.0f) {
              itemOffsets[j] += (itemOffsets[j + 1] + 40.0f - itemOffsets[j]) / 20.0f;
            }
        }

        // Example: grade 4 gives a 500 EXP bar.
        int maxExp = (heroData.grade + 1) * 100;

        renderer.drawFrame(background, 43, 312.0f, 192.0f); // exp bar frame
        // phase below 1 (bindHero sets -1) previews the gain: frame 45 shows costTable[2], and
        // frame 44 shows current EXP only while the level is unchanged.
        if (phase < 1) {
            if (costTable[0] != player.unitCount) {
                // The width product is formed before the division by maxExp. Example: a 200 px
                // frame with 250 of 500 EXP fills 100 px.
                y = background.frames[44].width * costTable[2] / maxExp;
                renderer.drawFrameRegion(background, 45, 312.0f, 193.0f,
                        0.0f, 0.0f, y,
                        background.frames[45].height, y,
                        background.frames[45].height);
            }
            if (player.unitLevel == curLevel) {
                y = background.frames[44].width * player.unitCount / maxExp;
                renderer.drawFrameRegion(background, 44, 312.0f, 193.0f,
                        0.0f, 0.0f, y,
                        background.frames[45].height, y,
                        background.frames[45].height);
            }
            textRenderer.setTextStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            String expStr = costTable[2] + "/" + maxExp;
            textRenderer.drawText2(expStr, 321.0f, 167.0f, -1, 0);
            // The remaining amount is shown only when positive. measureNumber returns its width,
            // so icon 59 can be placed just left of the right-aligned number at x = 609.
            if (costTable[1] > player.unitCount) {
                v = renderer.measureNumber(609.0f, 147.0f,
                        costTable[1] - player.unitCount,
                        MenuScreen.sheet, 0, 0, 10, 49);
                renderer.drawFrame(MenuScreen.sheet, 59,
                        609.0f - v - MenuScreen.sheet.frames[59].width, 153.0f);
            }
        } else {
            y = background.frames[44].width * player.unitCount / maxExp;
            renderer.drawFrameRegion(background, 44, 312.0f, 193.0f,
                    0.0f, 0.0f, y,
                    background.frames[45].height, y,
                    background.frames[45].height);
            textRenderer.setTextStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            String expStr2 = player.unitCount + "/" + maxExp;
            textRenderer.drawText2(expStr2, 321.0f, 167.0f, -1, 0);
            if (costTable[1] > baseExp) {
                v = renderer.measureNumber(609.0f, 147.0f,
                        costTable[1] - baseExp,
                        MenuScreen.sheet, 0, 0, 10, 49);
                renderer.drawFrame(MenuScreen.sheet, 59,
                        609.0f - v - MenuScreen.sheet.frames[59].width, 153.0f);
            }
        }

        // Name tag strip
        renderer.drawGlyphSized(background, 39, 309.0f, 217.0f,
                background.frames[39].width * 0.61f,
                background.frames[39].height * 1.2f);
        // Grade icon
        renderer.drawFrame(com.obreto.ms.battle.GameView.commonImage, iconIndex2 + 4, 330.0f, 228.0f);
        // The name text starts 2 px right of the grade icon, using frame 5's width.
        v = 330 + com.obreto.ms.battle.GameView.commonImage.frames[5].width + 2;

        // Name and level, followed by the new level when it changes
        {
            String s = heroName + " Lv." + baseLevel;
            textRenderer.setTextStyle(1, 21, 31, 58, 121, 255);
            textRenderer.drawText2(s, v, 232.0f, -2, 0);
            // The arrow and the new value in red appear only when the level changes; attack and
            // health below follow the same rule.
            if (curLevel != baseLevel) {
                v += TextRenderer.measureStyledWidth(s, -2.0f) + 11.0f;
                renderer.drawFrame(MenuScreen.sheet, 34, v, 234.0f);
                v += (MenuScreen.sheet.frames[34].width + 2);
                textRenderer.setTextStyle(1, 18, 207, 0, 0, 255);
                s = "" + curLevel;
                textRenderer.drawText2(s, v, 232.0f, -1, 0);
            }
        }

        textRenderer.setTextStyle(1, 15, 31, 58, 121, 255);
        switch (com.obreto.ms.battle.GameView.language) {
            case 0:
                textRenderer.drawText2("최대레벨: " + currentMode, 365.0f, 256.0f, -1, 0);
                break;
            case 1:
                textRenderer.drawText2("Max level: " + currentMode, 365.0f, 256.0f, -1, 0);
                break;
        }

        textRenderer.setTextStyle(1, 16, 31, 58, 121, 255);
        {
            String s = GameConfig.ATTACK_LABELS[com.obreto.ms.battle.GameView.language] + ": " + atkValue;
            textRenderer.drawText2(s, 332.0f, 273.0f, -1, 0);
            if (curLevel != baseLevel) {
                v = 332.0f + TextRenderer.measureStyledWidth(s, -1.0f) + 8.0f;
                renderer.drawFrame(MenuScreen.sheet, 34, v, 275.0f);
                v += (MenuScreen.sheet.frames[34].width + 2);
                textRenderer.setTextStyle(1, 17, 207, 0, 0, 255);
                s = "" + attack;
                textRenderer.drawText2(s, v, 273.0f, -1, 0);
            }
        }

        textRenderer.setTextStyle(1, 16, 31, 58, 121, 255);
        {
            String s = GameConfig.HEALTH_LABELS[com.obreto.ms.battle.GameView.language] + ": " + defValue;
            textRenderer.drawText2(s, 332.0f, 294.0f, -1, 0);
            if (curLevel != baseLevel) {
                v = 332.0f + TextRenderer.measureStyledWidth(s, -1.0f) + 8.0f;
                renderer.drawFrame(MenuScreen.sheet, 34, v, 296.0f);
                v += (MenuScreen.sheet.frames[34].width + 2);
                textRenderer.setTextStyle(1, 17, 207, 0, 0, 255);
                s = "" + bonusSecondary;
                textRenderer.drawText2(s, v, 294.0f, -1, 0);
            }
        }

        // Button with id 97
        game.blockPanel.drawFrame(background, 40, 315.0f, 320.0f, 97, 0);
        // Button with id 98, greyed out without materials or at max level
        if (materialCount > 0 && heroData.maxLevel != player.unitLevel) {
            game.blockPanel.drawFrame(MenuScreen.sheet, 30, 443.0f, 319.0f, 98, 0);
        } else {
            com.landetix.render.Renderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            renderer.drawFrame(MenuScreen.sheet, 30, 443.0f, 319.0f);
        }
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        String costStr = MiscUtils.formatWithCommas(cost);
        // The coin sits left of the button centre by half the text width plus 4, and the text is
        // shifted right by half the 0.4-scaled coin width plus 2, so coin and text centre
        // together.
        float costRight = (TextRenderer.measureWidth(costStr, -1.0f) / 2.0f + 4.0f);
        float cx = MenuScreen.sheet.frames[30].width / 2 + 443;
        float cy = MenuScreen.sheet.frames[30].height / 2 + 319;
        // An additive glow behind the button while materials are selected; blending is restored
        // immediately.
        if (materialCount > 0) {
            float sc = MenuScreen.scale * 1.42f;
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
            renderer.drawFrameScaled(background, 41, cx - 1.0f, cy - 2.0f, sc);
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        }
        renderer.drawFrameScaled(com.obreto.ms.battle.GameView.commonImage, 14, cx - MenuScreen.scale * costRight,
                cy - 3.0f, MenuScreen.scale * 0.4f);
        float costXOff = (com.obreto.ms.battle.GameView.commonImage.frames[14].width * 0.4f / 2.0f + 2.0f);
        textRenderer.drawTextScaled(costStr, cx - (costRight - costXOff), cy - 11.0f, 0, -1,
                MenuScreen.scale, MenuScreen.scale);
        // This condition must stay identical to the one guarding button 98 above; otherwise the
        // 0.3 tint either leaks into every later draw or a reset happens without a matching tint.
        if (materialCount <= 0 || heroData.maxLevel == player.unitLevel) {
          com.landetix.render.Renderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        if (autoInsert == 1) {
            renderer.drawFrame(background, 47, 190.0f, 257.0f);
        }

        renderer.drawFrame(background, 42, 66.0f, 392.0f); // bottom panel frame
        if (materialCount <= 0) {
            if (heroData.maxLevel == player.unitLevel) {
                textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                switch (com.obreto.ms.battle.GameView.language) {
                    case 0:
                        textRenderer.drawText2("최대 레벨에 도달했습니다.", 353.0f, 472.0f, -1, 20);
                        break;
                    case 1:
                        textRenderer.drawText2("You’ve reached the maximum level.", 353.0f, 472.0f, -1, 20);
                        break;
                }
            } else {
                textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                switch (com.obreto.ms.battle.GameView.language) {
                    case 0:
                        textRenderer.drawText2("재료 히어로를 선택하세요!", 353.0f, 457.0f, -1, 20);
                        textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
                        textRenderer.setOutlineColor(0, 0, 0, 255);
                        textRenderer.drawText2("자동넣기를 사용하면 필요한 경험치 만큼만 선택됩니다. $10(최대 10개)",
                                353.0f, 488.0f, -1, 20);
                        break;
                    case 1:
                        textRenderer.drawText2("Please select a material Hero!", 353.0f, 457.0f, -1, 20);
                        textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
                        textRenderer.setOutlineColor(0, 0, 0, 255);
                        textRenderer.drawText2("By using Auto Insert, material heroes will be selected$nbased on EXP required. $10 (Maximum 10 heroes)",
                                353.0f, 488.0f, -1, 20);
                        break;
                }

            }
        }

        // Up to four materials sit at fixed 133 px steps from x = 89, giving 89, 222, 355 and 488.
        // Card id -100 is used for every material card, and the overlay buttons get ids 110 and
        // up.
        if (materialCount <= 4) { // fits in one row of 4
            float gap = 133;
            for (int j = 0; j < materialCount; j++) {
                float ex = j * gap + 89;
                drawUnitCard(game.player.cards.get(dragIndices[j]), ex, 414.0f, 0.81f, -100, false, -1);
                game.blockPanel.drawFrame(MenuScreen.sheet, 45, ex - 4.0f, 413.0f, j + 110, 0); // 0x2d
            }
        } else {
            for (int j = 0; j < materialCount; j++) {
                // All operands are ints, so the spacing is truncated. Example: 7 materials gives
                // steps of 400/6 = 66, so x = 89, 155, 221, and so on. The last card lands at 489.
                // materialCount is at least 5 here, so the divisor is never zero.
                float ex = j * 400 / (materialCount - 1) + 89;
                drawUnitCard(game.player.cards.get(dragIndices[j]), ex, 414.0f, 0.81f, -100, false, -1);
                game.blockPanel.drawFrame(MenuScreen.sheet, 45, ex - 4.0f, 413.0f, j + 110, 0);
            }
        }
    }

    /**
     * Loads the hero selected in list 0 into the power-up fields:
     * name, general id and tier, stats, cost, EXP values and fade state.
     */
    public void bindHero() {
        // slots[0].index must be a valid card index. drawSlotList sets it to -1 when list 0 is
        // empty.
        CardSlot card = game.player.cards.get(slots[0].index);
        generalId = card.unitId % 1000; // tile set index into tileSets[id][tier]
        generalTier = card.unitId / 1000;
        UnitData heroData = com.obreto.ms.battle.GameView.tileSets[generalId][generalTier]; // resolve hero data
        // The same value is used as the general's frame and for the black-flash check against
        // frame.
        cellWidth = baseScaleX = heroData.animStart;
        baseY = heroData.animEnd;
        baseRank = heroData.rank;
        // baseLevel is not assigned in this method, so both stats use whatever level was stored
        // before the call.
        atkValue = (int) StatCalculator.computeLevelValue(generalTier, baseLevel, true, false, generalId, 0, false);
        defValue = (int) StatCalculator.computeStepValue(generalTier, baseLevel, true, false, generalId, 0, false);
        scrollX = heroData.scrollX;
        attackSpeed = heroData.attackSpeed;
        attack = card.attackStat;
        bonusSecondary = card.secondaryStat;
        cooldownReduction = card.cooldownStat;
        baseScale = expCap = GameConfig.TIER_RANGES[0][0];
        baseScaleY = GameConfig.TIER_RANGES[0][1];
        heroName = heroData.name; // hero name string
        // Also selects the grade icon frame iconIndex2 + 4 in drawHeroDetail.
        iconIndex2 = heroData.grade + 1;
        anim[0] = 0.0f;
        anim[1] = 0.0f;
        // cost tables are indexed by grade - 4 and the card's grade index
        cost = GameConfig.GOLD_COSTS[iconIndex2 - 4][card.gradeIndex];
        expBase = GameConfig.EXP_COSTS[iconIndex2 - 4][card.gradeIndex];
        effectTimers[0] = ButtonLabels.offsets[1] + 1;
        itemOffsets[0] = ButtonLabels.offsets[1] + 1;
        itemOffsets[1] = ButtonLabels.offsets[2];
        // Starts the frame-58 fade shown in drawSlotList; its tint only begins to drop once the
        // timer is below 30.
        fadeTimer = 180;             // 0xb4
        phase = -1;
        // Runs last, after all hero fields are bound.
        filterSameType(slots[0].index);
    }

}
