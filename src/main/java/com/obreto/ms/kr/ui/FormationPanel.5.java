package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteRenderer;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.TextRenderer;

public class FormationPanel {
    // ---- Constants --------------------------------------------------------

    public static final int GROUP_COUNT = 2;

    // ---- Static state -----------------------------------------------------

    public static int[] equipped;  // hero indices that must follow removals from the hero list

    // ---- State flags ------------------------------------------------------

    public int hoverIndex;       // hero consumed by the upgrade (-1 = none)
    /**
     * The sortMode values 0 to 5 map to attack, HP, cooldown, attack speed, critical rate and
     * critical damage in useSkill.
     */
    public int sortMode;         // bonus stat chosen for the upgrade (-1 = none)
    public int phase;
    FrameSet background = null;  // panel sprite sheet
    int displayLevel;            // level shown in the first "Lv." label
    Sprite backImage;

    ItemSorter[] slots;          // slots[0].index is the selected hero
    String heroName;
    float scrollX;               // skill cooldown in frames
    float attackSpeed;           // attack interval in frames
    int colOffset;               // frame of the unit tile
    int iconIndex;               // sheet of the unit tile
    int iconIndex2;
    int baseLevel;               // hero level
    int baseLevel2;              // level shown in the second "Lv." label
    int baseRank;                // passive index
    int frameIndex;
    int generalId;
    int generalTier;
    int atkValue;
    int defValue;

    int currentMode;             // level compared against baseLevel for the action button

    GameScene game;

    SpriteRenderer renderer;
    TextRenderer textRenderer;

    /**
     * Adds one enhancement to the selected hero, raises the bonus chosen by {@link #sortMode},
     * then removes the consumed hero and shifts every stored hero index behind it.
     */
    public void useSkill() {
        // All bonus updates and the encode below read the hero through slots[0].index before the
        // removal, because the index is only shifted after the list has changed.
        game.themeColor.heroes.get(slots[0].index).enhanceCount++;

        // Raise the stored bonus for the chosen stat
        switch (sortMode) {
            case 0:
                game.themeColor.heroes.get(slots[0].index).attackBonus++;
                break;
            case 1:
                game.themeColor.heroes.get(slots[0].index).hpBonus++;
                break;
            case 2:
                game.themeColor.heroes.get(slots[0].index).cooldownBonus++;
                break;
            case 3:
                game.themeColor.heroes.get(slots[0].index).attackSpeedBonus++;
                break;
            case 4:
                game.themeColor.heroes.get(slots[0].index).critRateBonus++;
                break;
            case 5:
                game.themeColor.heroes.get(slots[0].index).critDamageBonus++;
                break;
        }

        // The hero is encoded after its counters change and before any removal, while
        // slots[0].index still names it.
        CardSlot.encode(game.themeColor.heroes.get(slots[0].index));

        // Remove the consumed hero
        if (hoverIndex >= 0) {
            game.themeColor.heroes.remove(hoverIndex);

            // Shift the stored hero indices that pointed behind the removed one
            for (int s = 0; s < 3; s++) {
                if (game.themeColor.deckSlots[s] >= hoverIndex) {
                    game.themeColor.deckSlots[s]--;
                }
            }

            for (int j = 0; j < 3; j++) {
                if (game.themeColor.teamSlots[j][0] >= hoverIndex) {
                    game.themeColor.teamSlots[j][0]--;
                }
                if (game.themeColor.teamSlots[j][1] >= hoverIndex) {
                    game.themeColor.teamSlots[j][1]--;
                }
            }

            // The loops above and here read deckSlots[0..2], teamSlots[0..2][0..1] and
            // squadSlots[0..3][0..1], so those arrays need at least that size.
            for (int k = 0; k < 4; k++) {
                if (game.themeColor.squadSlots[k][0] >= hoverIndex) {
                    game.themeColor.squadSlots[k][0]--;
                }
                if (game.themeColor.squadSlots[k][1] >= hoverIndex) {
                    game.themeColor.squadSlots[k][1]--;
                }
            }

            // The loop reads equipped[0] to equipped[5], so equipped must hold at least six
            // entries.
            for (int t = 0; t < 6; t++) {
                if (equipped[t] >= hoverIndex) {
                    equipped[t]--;
                }
            }

            // The selected hero is adjusted last, so the stored slots and the panel keep naming
            // the same hero after the list shrinks.
            if (slots[0].index >= hoverIndex) {
                slots[0].index--;
            }
        }

        // Rebuild the slot pool and recompute stats
        phase = -1;
        reloadHeroes();
        bindHero();

        // The popup mode is set before open(8) is called.
        GameScene.activity.popup.mode = 2;
        // The chosen stat is handed to the popup before sortMode is reset to -1, so these two
        // lines must keep this order.
        GameScene.activity.popup.setSelection(this.sortMode);
        this.sortMode = -1;
        GameScene.activity.popup.open(8);
        GameScene.transitioning = false;
    }

    /**
     * Draws the upgrade panel of the selected hero: card, level labels, stats with their stored
     * bonuses and the action buttons.
     */
    public void draw() {
        renderer.drawGlyph(background, 0, 78.0f, 88.0f);

        game.blockPanel.drawGlyphFrame(ScreenLayout.commonFrames, 41, 509.0f, 266.0f, 66, 0);

        // Nothing more to draw while no hero is selected
        if (slots[0].index >= 0) {
            drawUnitCard(game.themeColor.heroes.get(slots[0].index), 87.0f, 101.0f, 1.0f, -1,
                    false, -1);

            game.blockPanel.drawGlyphFrame(background, 13, 83.0f, 93.0f, 67, 0);

            game.blockPanel.drawGlyphTiled(GameView.unitImages[iconIndex], colOffset, 237.0f, 92.0f, 64,
                    1, 0.56f);

            textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            String z1Label = "Lv." + displayLevel;
            // Both "Lv." labels use the same screen position, scaled from ScreenLayout's origin.
            textRenderer.drawTextScaled(z1Label,
                    ScreenLayout.originX + ScreenLayout.scale * 27.0f,
                    ScreenLayout.originY + ScreenLayout.scale * 62.0f,
                    0, -1, ScreenLayout.scale, ScreenLayout.scale);

            game.blockPanel.drawGlyphTiled(GameView.passiveIcons, baseRank, 239.0f, 174.0f, 65, 1,
                    0.72f);

            textRenderer.setOutlineColor(0, 0, 0, 255);
            String z2Label = "Lv." + baseLevel2;
            textRenderer.drawTextScaled(z2Label,
                    ScreenLayout.originX + ScreenLayout.scale * 27.0f,
                    ScreenLayout.originY + ScreenLayout.scale * 62.0f,
                    0, -1, ScreenLayout.scale, ScreenLayout.scale);

            // Hero name and level
            String heroStatLine = heroName + " Lv." + baseLevel;
            textRenderer.setTextStyle(1, 22, 31, 58, 121, 255);
            textRenderer.drawText2(heroStatLine,
                    337.0f, 102.0f, 0, 0);

            // Attack line
            textRenderer.setTextStyle(1, 17, 0, 0, 0, 255);
            String playerStr = Layout.attackLabels[GameView.language] + ": " + atkValue;
            textRenderer.drawText2(playerStr, 336.0f, 128.0f, -1, 0);

            // The bonus text starts 3 units right of the measured width of the stat text, so it
            // follows straight after it on the same row.
            float statRowX = TextRenderer.measureStyledWidth(playerStr, -1.0f) + 3.0f;
            String z3Label = "";
            if (game.themeColor.heroes.get(slots[0].index).attackBonus > 0) {
                // Once enhanceCount reaches 10, the shown bonus counts one extra step. For
                // example, with attackBonus 2 and a step of 5 the label shows +10%, and at 10
                // enhancements it shows +15%.
                z3Label = game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10
                        ? z3Label + " $21+" + (game.themeColor.heroes.get(slots[0].index).attackBonus + 1) * Layout.ICON_SIZES[0][1]
                                + "%"
                        : z3Label + " $21+" + game.themeColor.heroes.get(slots[0].index).attackBonus * Layout.ICON_SIZES[0][1] + "%";
            } else if (game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10) {
                z3Label += " $21+" + (game.themeColor.heroes.get(slots[0].index).attackBonus + 1) * Layout.ICON_SIZES[0][1] + "%";
            }
            // This compares references, not contents. It holds because the label stays the ""
            // literal unless a bonus text was appended, which always makes a new non-empty string.
            if (z3Label != "") {
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawText2(z3Label, statRowX + 336.0f, 128.0f, -1, 0);
            }

            // HP line
            textRenderer.setTextStyle(1, 17, 0, 0, 0, 255);
            String z4Label = Layout.hpLabels[GameView.language] + ": " + defValue;
            textRenderer.drawText2(z4Label, 336.0f, 148.0f, -1, 0);

            float statRowX2 = TextRenderer.measureStyledWidth(z4Label, -1.0f) + 3.0f;
            String z5Label = "";
            if (game.themeColor.heroes.get(slots[0].index).hpBonus > 0) {
                z5Label = game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10
                        ? z5Label + " $21+" + (game.themeColor.heroes.get(slots[0].index).hpBonus + 1) * Layout.ICON_SIZES[1][1]
                                + "%"
                        : z5Label + " $21+" + game.themeColor.heroes.get(slots[0].index).hpBonus * Layout.ICON_SIZES[1][1] + "%";
            } else if (game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10) {
                z5Label = z5Label + " $21+"
                        + (game.themeColor.heroes.get(slots[0].index).hpBonus + 1) * Layout.ICON_SIZES[1][1] + "%";
            }
            if (z5Label != "") {
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawText2(z5Label, statRowX2 + 336.0f, 148.0f,
                        -1, 0);
            }

            // Skill cooldown line
            textRenderer.setTextStyle(1, 17, 0, 0, 0, 255);
            switch (GameView.language) {
                case 0:
                    // Cooldown is stored in frames and divided by 60 for the label; for example,
                    // 150 frames shows as 2.5. For other language values the switch leaves z5Label
                    // as the HP bonus text.
                    z5Label = "\uc2a4\ud0ac\ucfe8: " + String.format("%.1f", scrollX / 60.0f) + "\ucd08";
                    break;
                case 1:
                    z5Label = "Skill Cooldown: " + String.format("%.1f", scrollX / 60.0f) + "s";
                    break;
            }
            textRenderer.drawText2(z5Label, 336.0f, 168.0f, -1, 0);

            float statRowX3 = TextRenderer.measureStyledWidth(z5Label, -1.0f) + 3.0f;
            String z6Label = "";
            if (game.themeColor.heroes.get(slots[0].index).cooldownBonus > 0) {
                // Cooldown and attack speed bonuses are shown with a minus sign. Attack, HP and
                // the critical stats use a plus sign.
                z6Label = game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10
                        ? z6Label + " $21-" + (game.themeColor.heroes.get(slots[0].index).cooldownBonus + 1) * Layout.ICON_SIZES[2][1]
                                + "%"
                        : z6Label + " $21-" + game.themeColor.heroes.get(slots[0].index).cooldownBonus * Layout.ICON_SIZES[2][1] + "%";
            } else if (game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10) {
                z6Label = z6Label + " $21-"
                        + (game.themeColor.heroes.get(slots[0].index).cooldownBonus + 1) * Layout.ICON_SIZES[2][1] + "%";
            }
            if (z6Label != "") {
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawText2(z6Label, statRowX3 + 336.0f, 168.0f,
                        -1, 0);
            }

            // Attack speed line
            textRenderer.setTextStyle(1, 17, 0, 0, 0, 255);
            switch (GameView.language) {
                case 0:
                    // Attack speed is also converted from frames to seconds at 60 per second; for
                    // example, 90 frames shows as 1.5.
                    z6Label = "\uacf5\uc18d: " + String.format("%.1f", attackSpeed / 60.0f) + "\ucd08";
                    break;
                case 1:
                    z6Label = "Attack Speed: " + String.format("%.1f", attackSpeed / 60.0f) + "s";
                    break;
            }
            textRenderer.drawText2(z6Label, 336.0f, 188.0f, -1, 0);

            float statRowX4 = TextRenderer.measureStyledWidth(z6Label, -1.0f) + 3.0f;
            String z7Label = "";
            if (game.themeColor.heroes.get(slots[0].index).attackSpeedBonus > 0) {
                z7Label = game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10
                        ? z7Label + " $21-" + (game.themeColor.heroes.get(slots[0].index).attackSpeedBonus + 1) * Layout.ICON_SIZES[3][1]
                                + "%"
                        : z7Label + " $21-" + game.themeColor.heroes.get(slots[0].index).attackSpeedBonus * Layout.ICON_SIZES[3][1] + "%";
            } else if (game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10) {
                z7Label = z7Label + " $21-"
                        + (game.themeColor.heroes.get(slots[0].index).attackSpeedBonus + 1) * Layout.ICON_SIZES[3][1] + "%";
            }
            if (z7Label != "") {
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawText2(z7Label, statRowX4 + 336.0f, 188.0f,
                        -1, 0);
            }

            // Buttons
            game.blockPanel.drawGlyphFrame(background, 15, 331.0f, 210.0f, 94, 0);

            // A hero state of 0 picks common frame 40 for this button, and any other state picks
            // frame 31.
            if (game.themeColor.heroes.get(slots[0].index).state == 0) {
                game.blockPanel.drawGlyphFrame(ScreenLayout.commonFrames, 40, 396.0f, 210.0f,
                        63, 0);
            } else {
                game.blockPanel.drawGlyphFrame(ScreenLayout.commonFrames, 31, 396.0f, 210.0f,
                        63, 0);
            }

            // The third button depends on the level and tier. It uses frame 17 when currentMode
            // differs from baseLevel. At equal levels it uses frame 18 below tier 3. At tier 3 it
            // uses frame 19 below 10 enhancements, and frame 20, drawn straight by the renderer,
            // from 10 on.
            if (currentMode == baseLevel) {
                if (generalTier == 3) {
                    if (game.themeColor.heroes.get(slots[0].index).enhanceCount < 10) {
                        game.blockPanel.drawGlyphFrame(background, 19,
                                467.0f,
                                210.0f, 70, 0);
                    } else {
                        renderer.drawGlyph(background, 20, 467.0f, 210.0f);
                    }
                } else {
                    game.blockPanel.drawGlyphFrame(background, 18,
                            467.0f, 210.0f,
                            69, 0);
                }
            } else {
                game.blockPanel.drawGlyphFrame(background, 17, 467.0f,
                        210.0f, 68, 0);
            }

            // Enhancement count badge
            if (game.themeColor.heroes.get(slots[0].index).enhanceCount > 0) {
                game.blockPanel.drawGlyphFrame(background, 14, 77.0f, 218.0f, 96, 0);
                // The badge frame is enhanceCount offset by 36, so 3 enhancements draws frame 39.
                // The badge is only drawn for counts above 0.
                renderer.drawGlyphFlippedScaled(GameView.commonImage,
                        game.themeColor.heroes.get(slots[0].index).enhanceCount + 36,
                        ScreenLayout.originX + ScreenLayout.scale * 11.0f,
                        ScreenLayout.originY + ScreenLayout.scale * 7.0f,
                        ScreenLayout.scale);
            }
        }
    }

    /**
     * Builds the formatted description of the selected hero: level, stats with their stored
     * bonuses and the passive.
     */
    public String describe() {
        // Unlike draw, this does not check for -1. slots[0].index must name an existing hero
        // before it is called.
        String z1Description = "$22" + heroName + " Lv." + baseLevel + "$n";

        // Attack power line
        switch (GameView.language) {
            case 0:
                // Each stat line is picked by GameView.language. Only 0 and 1 add text, so any
                // other value leaves the line with only its "$n" break.
                z1Description += "$s017$01 \uacf5\uaca9\ub825:" + atkValue;
                break;
            case 1:
                z1Description += "$s017$01 AP:" + atkValue;
                break;
        }
        // The bonus rules match draw: the value is bonus times the step in
        // Layout.ICON_SIZES[i][1], plus one more step from 10 enhancements on.
        if (game.themeColor.heroes.get(slots[0].index).attackBonus > 0) {
            z1Description = game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10
                    ? z1Description + " $21+" + (game.themeColor.heroes.get(slots[0].index).attackBonus + 1) * Layout.ICON_SIZES[0][1]
                            + "%"
                    : z1Description + " $21+" + game.themeColor.heroes.get(slots[0].index).attackBonus * Layout.ICON_SIZES[0][1] + "%";
        } else if (game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10) {
            z1Description += " $21+"
                    + (game.themeColor.heroes.get(slots[0].index).attackBonus + 1) * Layout.ICON_SIZES[0][1] + "%";
        }
        // HP line
        z1Description += "$n";
        switch (GameView.language) {
            case 0:
                z1Description += "$01체력: " + defValue;
                break;
            case 1:
                z1Description += "$01HP: " + defValue;
                break;
        }
        if (game.themeColor.heroes.get(slots[0].index).hpBonus > 0) {
            z1Description = game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10
                    ? z1Description + " $21+" + (game.themeColor.heroes.get(slots[0].index).hpBonus + 1) * Layout.ICON_SIZES[1][1]
                            + "%"
                    : z1Description + " $21+" + game.themeColor.heroes.get(slots[0].index).hpBonus * Layout.ICON_SIZES[1][1] + "%";
        } else if (game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10) {
            z1Description = z1Description + " $21+"
                    + (game.themeColor.heroes.get(slots[0].index).hpBonus + 1) * Layout.ICON_SIZES[1][1] + "%";
        }
        // Skill cooldown line
        z1Description += "$n";
        switch (GameView.language) {
            case 0:
                z1Description += "$01스킬쿨: " + String.format("%.1f", scrollX / 60.0f) + "초";
                break;
            case 1:
                z1Description += "$01Skill Cooldown: " + String.format("%.1f", scrollX / 60.0f);
                break;
        }
        if (game.themeColor.heroes.get(slots[0].index).cooldownBonus > 0) {
            z1Description = game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10
                    ? z1Description + " $21-" + (game.themeColor.heroes.get(slots[0].index).cooldownBonus + 1) * Layout.ICON_SIZES[2][1]
                            + "%"
                    : z1Description + " $21-" + game.themeColor.heroes.get(slots[0].index).cooldownBonus * Layout.ICON_SIZES[2][1] + "%";
        } else if (game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10) {
            z1Description = z1Description + " $21-"
                    + (game.themeColor.heroes.get(slots[0].index).cooldownBonus + 1) * Layout.ICON_SIZES[2][1] + "%";
        }
        // Attack speed line
        z1Description += "$n";
        switch (GameView.language) {
            case 0:
                z1Description += "$01공속: " + String.format("%.1f", attackSpeed / 60.0f) + "초";
                break;
            case 1:
                z1Description += "$01Attack Speed: " + String.format("%.1f", attackSpeed / 60.0f);
                break;
        }
        if (game.themeColor.heroes.get(slots[0].index).attackSpeedBonus > 0) {
            z1Description = game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10
                    ? z1Description + " $21-" + (game.themeColor.heroes.get(slots[0].index).attackSpeedBonus + 1) * Layout.ICON_SIZES[3][1]
                            + "%"
                    : z1Description + " $21-" + game.themeColor.heroes.get(slots[0].index).attackSpeedBonus * Layout.ICON_SIZES[3][1] + "%";
        } else if (game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10) {
            z1Description = z1Description + " $21-"
                    + (game.themeColor.heroes.get(slots[0].index).attackSpeedBonus + 1) * Layout.ICON_SIZES[3][1] + "%";
        }
        // Critical rate
        z1Description += "$n";
        switch (GameView.language) {
            case 0:
                // The critical rate base is always the fixed text 5%, and only the stored bonus
                // after it varies.
                z1Description += "$01치명타확률: 5%";
                break;
            case 1:
                z1Description += "$01Critical Rate: 5%";
                break;
        }
        if (game.themeColor.heroes.get(slots[0].index).critRateBonus > 0) {
            z1Description = game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10
                    ? z1Description + " $21+" + (game.themeColor.heroes.get(slots[0].index).critRateBonus + 1) * Layout.ICON_SIZES[4][1]
                            + "%"
                    : z1Description + " $21+" + game.themeColor.heroes.get(slots[0].index).critRateBonus * Layout.ICON_SIZES[4][1] + "%";
        } else if (game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10) {
            z1Description = z1Description + " $21+"
                    + (game.themeColor.heroes.get(slots[0].index).critRateBonus + 1) * Layout.ICON_SIZES[4][1] + "%";
        }
        // Critical Damage
        z1Description += "$n";
        switch (GameView.language) {
            case 0:
                // The critical damage base is always the fixed text 150%, with the stored bonus
                // appended.
                z1Description += "$01치명타공격력: 150%";
                break;
            case 1:
                z1Description += "$01Critical Damage: 150%";
                break;
        }
        if (game.themeColor.heroes.get(slots[0].index).critDamageBonus > 0) {
            z1Description = game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10
                    ? z1Description + " $21+" + (game.themeColor.heroes.get(slots[0].index).critDamageBonus + 1) * Layout.ICON_SIZES[5][1]
                            + "%"
                    : z1Description + " $21+" + game.themeColor.heroes.get(slots[0].index).critDamageBonus * Layout.ICON_SIZES[5][1] + "%";
        } else if (game.themeColor.heroes.get(slots[0].index).enhanceCount >= 10) {
            z1Description = z1Description + " $21+"
                    + (game.themeColor.heroes.get(slots[0].index).critDamageBonus + 1) * Layout.ICON_SIZES[5][1] + "%";
        }
        // Passive
        z1Description += "$n";
        switch (GameView.language) {
            case 0:
                // The passive name is looked up by language first and then by baseRank, so
                // baseRank must be a valid column for both languages.
                z1Description += "$01패시브:  " + GameTables.abilityNames[GameView.language][baseRank];
                z1Description += "$n";
                z1Description += "$21[초월효과]";
                break;
            case 1:
                z1Description += "$01Passive:  " + GameTables.abilityNames[GameView.language][baseRank];
                z1Description += "$n";
                z1Description += "$21 [Trans effect]";
                break;
        }
        return z1Description;
    }

}
