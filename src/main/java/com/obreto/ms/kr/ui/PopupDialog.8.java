package com.obreto.ms.kr.ui;

import android.opengl.GLES11;
import com.landetix.render.FrameSet;
import com.landetix.render.SpriteRenderer;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.ListEntry;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TextRenderer;
import com.obreto.ms.battle.TouchEvent;
import com.obreto.ms.cdn.network.NetworkConstants;

public class PopupDialog {
    public int state;
    public int mode2;
    private float scale;
    private float baseScale;
    public int cursorX;
    public int counter;
    private int count;
    public int hoverIndex;
    ItemSorter cookieList;
    SpriteRenderer renderer;
    TextRenderer textRenderer;
    ItemSorter[] slots;
    GameScene screen;
    GameView game;
    FrameSet atlas;

    /**
     * Draws one row of six product cards for tab 0 or tab 1. In mode2 1 the price plates are
     * registered as buttons with ids 1018 + tabIndex * 6 + i, so tab 0 uses 1018..1023 and tab 1
     * uses 1024..1029. In any other mode they are only drawn, scaled around the offset.
     */
    private void drawItemRow(int tabIndex, float offsetX, float offsetY, float scale) {
        if (tabIndex == 1) {
            this.renderer.drawGlyphFlippedScaled(this.atlas, 24, offsetX + (650.0F * scale), offsetY + (21.0F * scale), scale);
        }

        for (int i = 0; i < 6; ++i) {
            // On tab 0 the last three cards use frames 14..16 with frame 17 laid over them, unless
            // currentGrade already equals maxGrade.
            if (tabIndex == 0 && i >= 3) {
                if (GameView.saveData.currentGrade != GameView.saveData.maxGrade) {
                    this.renderer.drawGlyphFlippedScaled(this.atlas, 14 + i - 3, offsetX + (50.0F + i * 157) * scale, offsetY + (96.0F) * scale, scale);
                    this.renderer.drawGlyphFlippedScaled(this.atlas, 17, offsetX + (72.0F + i * 157) * scale, offsetY + (59.0F) * scale, scale);
                } else {
                    this.renderer.drawGlyphFlippedScaled(this.atlas, 8 + i, offsetX + (50.0F + i * 157) * scale, offsetY + (96.0F) * scale, scale);
                }
            } else {
                this.renderer.drawGlyphFlippedScaled(this.atlas, 8 + i, offsetX + (50.0F + i * 157) * scale, offsetY + (96.0F) * scale, scale);
            }

            if (this.mode2 == 1) {
                this.screen.blockPanel.addScaledButton(GameView.commonImage, 59, 48.0F + offsetX + i * 157, 354.0F + offsetY, i + 1018 + tabIndex * 6, 1, 0.9F);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                // Only languages 0 and 1 draw a price label; any other value leaves the plate
                // empty.
                switch (GameView.language) {
                    case 0 -> this.textRenderer.drawTextScaled(MiscUtils.formatWithCommas(Prices.stepPrices[i]) + "원", ScreenLayout.buttonX + (ScreenLayout.buttonWidth / 2.0F), ScreenLayout.buttonY + (ScreenLayout.buttonHeight / 2.0F), 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
                    case 1 -> this.textRenderer.drawTextScaled("$$" + Prices.itemNames[i], ScreenLayout.buttonX + (ScreenLayout.buttonWidth / 2.0F), ScreenLayout.buttonY + (ScreenLayout.buttonHeight / 2.0F), 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
                }
            } else {
                this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, offsetX + (48.0F + i * 157) * scale, offsetY + (354.0F) * scale, 0.9F * scale);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                switch (GameView.language) {
                    case 0 -> this.textRenderer.drawTextScaled(MiscUtils.formatWithCommas(Prices.stepPrices[i]) + "원", offsetX + (48.0F + i * 157 + GameView.commonImage.frames[59].width * 0.9f / 2.0F) * scale, offsetY + (354.0F + GameView.commonImage.frames[59].height * 0.9f / 2.0F) * scale, 20, -2, scale, scale);
                    case 1 -> this.textRenderer.drawTextScaled("$$" + Prices.itemNames[i], offsetX + (48.0F + i * 157 + GameView.commonImage.frames[59].width * 0.9f / 2.0F) * scale, offsetY + (354.0F + GameView.commonImage.frames[59].height * 0.9f / 2.0F) * scale, 20, -2, scale, scale);
                }
            }
        }

    }

    /**
     * Draws one list row. The send button is registered with id index + 1200, which is the same
     * offset handleTabTouch adds when it runs a tapped row.
     */
    private void drawEntry(ListEntry entry, float x, float y, int index, float scale) {
        this.renderer.drawGlyphFlippedScaled(ScreenLayout.popupImage, 149, x, y, scale);
        this.renderer.drawGlyphFlippedScaled(GameView.avatarImage, entry.maxLevel, x + (3.0F * scale), y + (2.0F * scale), scale);
        this.textRenderer.setTextStyle(1, 20, 99, 230, 233, 255);
        String name = TextRenderer.truncateAtCount(entry.title, 6, "..");
        this.textRenderer.drawTextScaled(name, x + (84.0F) * scale, y + (21.0F) * scale, 0, -1, scale, scale);
        this.textRenderer.setTextStyle(1, 16, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        String code = entry.code;
        this.textRenderer.drawTextScaled(code, x + (246.0F) * scale, y + (49.0F) * scale, 20, -1, scale, scale);
        if (entry.locked) {
            this.renderer.drawGlyphFlippedScaled(ScreenLayout.iconImage, GameView.statusIcon.frame, x + (310.0F) * scale, y + (9.0F) * scale, scale);
        } else {
            // The button is dimmed while the cooldown has not passed yet
            if (SendCooldown.readyTime > GameView.serverTime) {
                SpriteRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            }

            if (this.mode2 == 1) {
                this.screen.blockPanel.addButton(ScreenLayout.popupImage, 150, 294.0F + x, 11.0F + y, index + 1200, 0);
            } else {
                this.renderer.drawGlyphFlippedScaled(ScreenLayout.popupImage, 150, x + (294.0F) * scale, y + (11.0F) * scale, scale);
            }

            // Resets the tint under the same condition that set it. Without this, every later
            // sprite would stay dimmed.
            if (SendCooldown.readyTime > GameView.serverTime) {
                SpriteRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }

    }

    /**
     * Returns the entry index (not the row position) of the unlocked row whose button is under the
     * point. Returns -1 when no row matches or while a panel is active.
     */
    private int hitTestItem(float x, float y) {
        if (this.screen.blockPanel.activeId == -1) {
            // Despite its name, this is half the horizontal space left beside frame 151, so it is
            // the x of the centred frame's left edge.
            float listHeight = (this.screen.screenWidth - ScreenLayout.popupImage.frames[151].width * this.scale) / 2.0F;
            float baseY = 358.0F - ScreenLayout.popupImage.frames[151].height / 2 * this.scale;

            int i;
            for (i = 0; i < this.slots[this.counter].position; ++i) {
                float itemY = baseY + 59.0F + i * this.slots[this.counter].spacing[1] - this.slots[this.counter].heights[0];
                // Only rows inside the visible list area and without a lock can be hit
                if (!(this.slots[this.counter].spacing[1] + itemY <= baseY + 59.0F) && !(itemY >= 397.0F + baseY) && (this.counter != 0 || !EntryLists.firstTabEntries.get(i).locked) && (this.counter != 1 || !EntryLists.secondTabEntries.get(i).locked) && MiscUtils.isPointInRect(294.0F + (listHeight + 587.0F), 11.0F + itemY, 88.0F, 45.0F, x, y)) {
                    return this.slots[this.counter].indices[i];
                }
            }
        }

        return -1;
    }

    /**
     * Draws the 4 x 2 bundle grid and the details of the hovered cell. hoverIndex is column + row
     * * 4, so it must stay in 0..7. For example, column 2, row 1 gives index 6, frame 31 and
     * button id 1036.
     */
    private void drawDetail(float x, float y, float scale) {
        String amountText = "";
        String usageText = "";

        if (this.mode2 == 0) {
            for (int i = 0; i < 4; ++i) {
                for (int row = 0; row < 2; ++row) {
                    float positionX = x + (62.0F + i * 133) * scale;
                    float positionY = y + (96.0F + row * 155) * scale;
                    this.renderer.drawGlyphFlippedScaled(this.atlas, 25 + i + row * 4, positionX, positionY, scale);
                    if (this.hoverIndex == i + row * 4) {
                        // Additive blending (GL_ONE, GL_ONE) for the glow. The next call restores
                        // premultiplied-alpha blending (GL_ONE, GL_ONE_MINUS_SRC_ALPHA), which the
                        // rest of the frame expects.
                        GLES11.glBlendFunc(1, 1);
                        this.renderer.drawGlyphFlippedScaled(this.atlas, 34, positionX - 19.0F * scale, positionY - 19.0F * scale, 2.0F * scale);
                        GLES11.glBlendFunc(1, 771);
                    }
                }
            }
        } else {
            for (int i = 0; i < 4; ++i) {
                for (int row = 0; row < 2; ++row) {
                    float posX = x + (62.0F + i * 133) * scale;
                    float posY = y + (96.0F + row * 155) * scale;
                    this.screen.blockPanel.addButton(this.atlas, 25 + i + row * 4, posX, posY, i + 1030 + row * 4, 1);
                    if (this.hoverIndex == i + row * 4) {
                        GLES11.glBlendFunc(1, 1);
                        this.renderer.drawGlyphFlippedScaled(this.atlas, 34, posX - 19.0F, posY - 19.0F, 2.0F);
                        GLES11.glBlendFunc(1, 771);
                    }
                }
            }
        }

        this.renderer.drawGlyphFlippedScaled(this.atlas, this.hoverIndex + 25, x + (716.0F) * scale, y + (84.0F) * scale, scale);
        // bundleRules columns are [0] item type, [1] amount, [2] currency rule and [3] cost. Rule
        // 2 picks the commonImage icon, any other value picks the popupImage icon.
        int rule = Prices.bundleRules[this.hoverIndex][2];
        switch (GameView.language) {
            case 0 -> amountText = NetworkConstants.netTextTable[GameView.language][Prices.bundleRules[this.hoverIndex][0]] + " " + Prices.bundleRules[this.hoverIndex][1] + "개";
            case 1 -> amountText = NetworkConstants.netTextTable[GameView.language][Prices.bundleRules[this.hoverIndex][0]] + " " + Prices.bundleRules[this.hoverIndex][1];
        }

        switch (GameView.language) {
            case 0 -> {
                switch (Prices.bundleRules[this.hoverIndex][0]) {
                    case 3 -> usageText = "시나리오 모드에서 사용 가능.";
                    case 4 -> usageText = "투기장 모드에서 사용 가능.";
                }
            }

            case 1 -> {
                switch (Prices.bundleRules[this.hoverIndex][0]) {
                    case 3 -> usageText = "Available in scenario mode";
                    case 4 -> usageText = "Available in arena mode.";
                }
            }
        }

        this.textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
        this.textRenderer.drawTextScaled(amountText, x + (783.0F) * scale, y + (263.0F) * scale, 20, -2, scale, scale);
        this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
        this.textRenderer.drawTextScaled(usageText, x + (783.0F) * scale, y + (291.0F) * scale, 20, -2, scale, scale);
        this.renderer.drawGlyphFlippedScaled(this.atlas, 33, x + (820.0F) * scale, y + (282.0F) * scale, scale);
        float width;
        String costStr;

        if (this.mode2 == 0) {
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, x + (693.0F) * scale, y + (335.0F) * scale, scale);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            costStr = MiscUtils.formatWithCommas(Prices.bundleRules[this.hoverIndex][3]);
            // Cost text and icon are centred as a pair on the plate. width starts at half the text
            // width plus 4, and the icon's half width plus 2 is then taken off. For example, with
            // 60 px of text and a 40 px icon at 0.4, width goes from 34 to 24. So the icon sits at
            // centre - 34 and the text starts at centre - 24.
            width = TextRenderer.measureWidth(costStr, -1.0F) / 2.0F + 4.0F;

            if (rule == 2) {
                this.renderer.drawGlyphScaled(GameView.commonImage, 19, x + (GameView.commonImage.frames[59].width / 2 + 693 - width) * scale, y + (GameView.commonImage.frames[59].height / 2 + 335) * scale, 0.4F * scale);
                width -= GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F;

            } else {
                this.renderer.drawGlyphScaled(ScreenLayout.popupImage, 60, x + (GameView.commonImage.frames[59].width / 2 + 693 - width) * scale, y + (GameView.commonImage.frames[59].height / 2 + 335) * scale, 0.4F * scale);
                width -= ScreenLayout.popupImage.frames[60].width * 0.4F / 2.0F + 2.0F;
            }

            this.textRenderer.drawTextScaled(costStr, x + (GameView.commonImage.frames[59].width / 2 + 693 - width) * scale, y + (351.0F) * scale, 0, -1, scale, scale);
        } else {
            this.screen.blockPanel.addButton(GameView.commonImage, 59, 693.0F + x, 335.0F + y, 1099, 0);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            costStr = MiscUtils.formatWithCommas(Prices.bundleRules[this.hoverIndex][3]);
            width = (TextRenderer.measureWidth(costStr, -1.0F) / 2.0F + 4.0F) * ScreenLayout.buttonScale;

            if (rule == 2) {
                this.renderer.drawGlyphScaled(GameView.commonImage, 19, x + (GameView.commonImage.frames[59].width / 2 + 693 - width), y + (GameView.commonImage.frames[59].height / 2 + 335), ScreenLayout.buttonScale * 0.4F);
                width -= (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F) * ScreenLayout.buttonScale;
            } else {
                this.renderer.drawGlyphScaled(ScreenLayout.popupImage, 60, x + (GameView.commonImage.frames[59].width / 2 + 693 - width), y + (GameView.commonImage.frames[59].height / 2 + 335), ScreenLayout.buttonScale * 0.8F);
                width -= (ScreenLayout.popupImage.frames[60].width * 0.8F / 2.0F + 2.0F) * ScreenLayout.buttonScale;
            }

            this.textRenderer.drawTextScaled(costStr, x + (GameView.commonImage.frames[59].width / 2 + 693 - width), 16.0F * ScreenLayout.buttonScale + ScreenLayout.buttonY, 0, -1, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
        }

        this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0 -> this.textRenderer.drawTextScaled("내 쿠키 : $16" + this.screen.themeColor.cookies + "/" + Layout.maxCookies, x + (1003.0F) * scale, y + (33.0F) * scale, 10, -1, scale, scale);
            case 1 -> this.textRenderer.drawTextScaled("My Cookies : $16" + this.screen.themeColor.cookies + "/" + Layout.maxCookies, x + (1003.0F) * scale, y + (33.0F) * scale, 10, -1, scale, scale);
        }

    }

    /**
     * Press, drag and release handling for the cookie list. A press remembers the item under the
     * finger. A release runs it only if the same item is still under the finger. Any drag of 5 px
     * or more cancels the press and scrolls instead.
     */
    private void handleTouch(TouchEvent touch) {
        if (this.screen.blockPanel.activeId == -1) {
            if (touch.action == 0) {
                this.cookieList.dirty = false;
                this.count = -1;
                // Only presses with x between 320 and 865 can pick an item. Elsewhere count stays
                // -1.
                if (this.screen.blockPanel.activeId == -1 && touch.x <= 865.0F && touch.x >= 320.0F) {
                    this.count = this.findItemAt(touch.x, touch.y);
                    // Drag scrolling is armed only when heights[1] is positive.
                    if (this.cookieList.heights[1] > 0.0F) {
                        this.cookieList.dirty = true;
                    }
                }
            } else if (touch.released) {
                if (this.count >= 0) {
                    if (this.count == this.findItemAt(touch.x, touch.y)) {
                        // Ids from 17000 up are passed on unchanged, lower ones are offset by 9000
                        if (this.count >= 17000) {
                            this.screen.blockPanel.runAction(this.count);
                        } else {
                            this.screen.blockPanel.runAction(this.count + 9000);
                        }
                    }
                }
            } else if (this.cookieList.dirty) {
                // Compared per move event, so a slow drag below 5 px per event keeps the press
                // alive and does not scroll.
                if (Math.abs(touch.lastY - touch.y) >= 5.0F) {
                    this.count = -1;
                }

                if (this.count == -1) {
                    // Scrolls by two thirds of the finger movement. Setting heights[3] to 0 on
                    // every drag step keeps it at zero while the finger moves.
                    this.cookieList.heights[2] += (touch.lastY - touch.y) / 1.5F;
                    this.cookieList.heights[3] = 0.0F;
                }
            }
        }

    }

    /**
     * Four special offers with button ids 1080..1083. Once purchaseCount reaches 3 they are all
     * drawn dimmed. The tint is reset at the end of every pass so the next card starts undimmed.
     */
    private void drawTabItems(float offsetX, float offsetY, float scale) {
        for (int i = 0; i < 4; ++i) {
            this.renderer.drawGlyphFlippedScaled(this.atlas, 35 + i, offsetX + (50.0F + i * 157) * scale, offsetY + (96.0F) * scale, scale);
            if (GameView.saveData.purchaseCount >= 3) {
                SpriteRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            }

            if (this.mode2 == 1) {
                this.screen.blockPanel.addScaledButton(GameView.commonImage, 59, 48.0F + offsetX + i * 157, 354.0F + offsetY, i + 1080, 1, 0.9F);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                switch (GameView.language) {
                    case 0 -> this.textRenderer.drawTextScaled(MiscUtils.formatWithCommas(Prices.priceSteps[i]) + "원", ScreenLayout.buttonX + (ScreenLayout.buttonWidth / 2.0F), ScreenLayout.buttonY + (ScreenLayout.buttonHeight / 2.0F), 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
                    case 1 -> this.textRenderer.drawTextScaled("$$" + Prices.stepNames[i], ScreenLayout.buttonX + (ScreenLayout.buttonWidth / 2.0F), ScreenLayout.buttonY + (ScreenLayout.buttonHeight / 2.0F), 20, -2, ScreenLayout.buttonScale, ScreenLayout.buttonScale);
                }
            } else {
                this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, offsetX + (48.0F + i * 157) * scale, offsetY + (354.0F) * scale, 0.9F * scale);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                switch (GameView.language) {
                    case 0 -> this.textRenderer.drawTextScaled(MiscUtils.formatWithCommas(Prices.priceSteps[i]) + "원", offsetX + (48.0F + i * 157 + GameView.commonImage.frames[59].width * 0.9f / 2.0F) * scale, offsetY + (354.0F + GameView.commonImage.frames[59].height * 0.9f / 2.0F) * scale, 20, -2, scale, scale);
                    case 1 -> this.textRenderer.drawTextScaled("$$" + Prices.stepNames[i], offsetX + (48.0F + i * 157 + GameView.commonImage.frames[59].width * 0.9f / 2.0F) * scale, offsetY + (354.0F + GameView.commonImage.frames[59].height * 0.9f / 2.0F) * scale, 20, -2, scale, scale);
                }
            }

            if (GameView.saveData.purchaseCount >= 3) {
                SpriteRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }

    }

    /**
     * Same gesture rules as handleTouch, applied to the list of the current tab, slots[counter]. A
     * press counts only inside the box x 664..1053, y 180..518.
     */
    private void handleTabTouch(TouchEvent touch) {
        if (this.screen.blockPanel.activeId == -1) {
            if (touch.action == 0) {
                this.slots[this.counter].dirty = false;
                this.count = -1;
                if (this.screen.blockPanel.activeId == -1 && touch.x <= 1053.0F && touch.x >= 664.0F && touch.y >= 180.0F && touch.y <= 518.0F) {
                    this.count = this.hitTestItem(touch.x, touch.y);
                    if (this.slots[this.counter].heights[1] > 0.0F) {
                        this.slots[this.counter].dirty = true;
                    }
                }
            } else if (touch.released) {
                if (this.count >= 0) {
                    if (this.count == this.hitTestItem(touch.x, touch.y)) {
                        // The 1200 offset matches the button ids registered in drawEntry.
                        this.screen.blockPanel.runAction(this.count + 1200);
                    }
                }
            } else if (this.slots[this.counter].dirty) {
                if (Math.abs(touch.lastY - touch.y) >= 5.0F) {
                    this.count = -1;
                }

                if (this.count == -1) {
                    this.slots[this.counter].heights[2] += (touch.lastY - touch.y) / 1.5F;
                    this.slots[this.counter].heights[3] = 0.0F;
                }
            }
        }

    }

    /**
     * Rebuilds the visible index list in two passes. The first pass counts the entries that are
     * not removed, ignored or blocked and have status 0, so that indices can be allocated at
     * exactly that size. The second pass fills it.
     */
    private void refreshList() {
        this.cookieList.count = this.screen.themeColor.entries.size();
        int visible = 0;

        int n;
        int i;
        for (n = 0; n < this.cookieList.count; ++n) {
            if (!this.screen.themeColor.entries.get(n).removed && !this.screen.themeColor.entries.get(n).ignored && !this.screen.themeColor.entries.get(n).blocked && this.screen.themeColor.entries.get(n).status == 0) {
                ++visible;
            }
        }

        this.cookieList.position = visible;
        this.cookieList.indices = null;
        this.cookieList.indices = new int[visible];
        // count is reused as the fill cursor and ends equal to position.
        this.cookieList.count = 0;

        for (i = 0; i < this.screen.themeColor.entries.size(); ++i) {
            if (!this.screen.themeColor.entries.get(i).removed && !this.screen.themeColor.entries.get(i).ignored && !this.screen.themeColor.entries.get(i).blocked && this.screen.themeColor.entries.get(i).status == 0) {
                this.cookieList.indices[this.cookieList.count] = i;
                ++this.cookieList.count;
            }

            // checked is cleared on every entry, including hidden ones.
            this.screen.themeColor.entries.get(i).checked = false;
        }

        // The flag of the current mode is cleared before sorting. After the sort no row is
        // selected (index -1), and heights are recomputed for the new row count.
        this.cookieList.modeFlags[this.cookieList.mode] = 0;
        this.cookieList.sort(this.screen.themeColor);
        this.cookieList.index = -1;
        this.cookieList.computeHeights();
    }

    /**
     * Eases scale toward baseScale by a quarter of the remaining gap per call. From 0 toward 1 it
     * goes 0.25, 0.4375, 0.578 and so on. mode2 switches to targetIndex only when it snaps within
     * 0.001, so buttons are registered only after the animation ends.
     */
    private void slideTo(int targetIndex) {
        this.scale += (this.baseScale - this.scale) / 4.0F;
        if (this.scale >= this.baseScale - 0.001F) {
            this.scale = this.baseScale;
            this.mode2 = targetIndex;
        }
    }
}
