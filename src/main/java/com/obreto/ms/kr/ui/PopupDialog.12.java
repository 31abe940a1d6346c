package com.obreto.ms.kr.ui;

import android.opengl.GLES11;
import com.landetix.render.Renderer;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TextRenderer;

public class PopupDialog {
    public int mode;
    public static int selectedIndex = -1;
    private int[][] stats;
    GameScene screen;
    Renderer renderer;
    TextRenderer textRenderer;
    private float scale;
    private float baseScale;
    private int selectedCount;
    private float bonusValue;
    public int animTimer;
    private float glowScale;
    public int state;
    public int mode2;
    public int badgeAlpha;
    ItemSorter cookieList;

    /**
     * Draws the sell popup: a centred panel, a scrollable 4-column grid of hero cards, the
     * selected count, and two buttons, one showing the total sell price. Sizes inside the panel
     * are scaled by scaleRatio (scale / baseScale), while the panel frame itself uses scale.
     */
    private void drawSellPanel() {
        float scaleRatio = this.scale / this.baseScale;
        this.drawBackdrop();
        // The panel is centred horizontally: with screenWidth 1280, a frame width of 800 and scale
        // 1, panelX = (1280 - 800) / 2 = 240. Vertically it is centred on y = 358.
        float panelX = this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale;
        panelX /= 2.0F;
        float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, panelX, panelY, this.scale);
        this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
        // sceneId 0 shows the Korean text and 1 shows English; any other value draws no text.
        // sceneId also indexes labelTexts below, so it must be a valid index there.
        switch (GameView.sceneId) {
            case 0:
                this.textRenderer.drawTextScaled("잠기거나 전투 슬롯에 착용된 히어로는 팔기에 나타나지 않습니다.", panelX + 360.0F * scaleRatio, panelY + 36.0F * scaleRatio, 20, -1, scaleRatio, scaleRatio);
                break;
            case 1:
                this.textRenderer.drawTextScaled("Locked heroes or heroes in battle can’t be sold.", panelX + 360.0F * scaleRatio, panelY + 36.0F * scaleRatio, 20, -1, scaleRatio, scaleRatio);
                break;
            default:
                break;
        }

        // clip the hero grid to the list area
        this.renderer.setViewport((int) panelX + (int) (90.0F * scaleRatio), (int) panelY + (int) (76.0F * scaleRatio), (int) (640.0F * scaleRatio), (int) ((this.cookieList.margin + 10) * scaleRatio));

        int i;
        // Card i sits in column i % 4 and row i / 4, shifted up by the scroll offset heights[0].
        // For example, i = 5 lands in column 1, row 1.
        for (i = 0; i < this.cookieList.position; ++i) {
            float h_offset = panelX + (95.0F + i % 4 * this.cookieList.spacing[0]) * scaleRatio;
            float v_offset = panelY + (81.0F + i / 4 * this.cookieList.spacing[1] - this.cookieList.heights[0]) * scaleRatio;
            // draw only the cards that are inside the visible area
            if (!(v_offset + 113.0F <= panelY + 81.0F * scaleRatio) && !(v_offset >= panelY + (81 + this.cookieList.margin) * scaleRatio)) {
                // Selected and unselected cards differ only in the last argument (0 or -1). The id
                // passed is the hero index + 9000.
                if (this.isSelected(this.cookieList.indices[i])) {
                    this.screen.battlePanel.drawHeroCard(this.screen.themeColor.heroes.get(this.cookieList.indices[i]), h_offset, v_offset, 0.81F * scaleRatio, this.cookieList.indices[i] + 9000, false, 0);
                } else {
                    this.screen.battlePanel.drawHeroCard(this.screen.themeColor.heroes.get(this.cookieList.indices[i]), h_offset, v_offset, 0.81F * scaleRatio, this.cookieList.indices[i] + 9000, false, -1);
                }
            }
        }

        // This ends the list clipping, so the scrollbar and buttons that follow are not confined
        // to the grid area.
        this.renderer.resetProjection();
        // The heights[1] > 0 check also keeps the thumb position below from dividing by zero. The
        // bar uses fixed screen coordinates, not panel-relative ones.
        if (this.cookieList.heights[1] > 0.0F && this.mode2 == 1) {
            this.renderer.setVertexColor(0.6901961F, 0.6901961F, 0.6901961F, 1.0F);
            this.renderer.drawRect(863.0F, 233.0F, 2.0F, 241.0F);
            // The thumb (51 tall) travels the 241-tall track, giving 241 - 51 = 190 of travel. For
            // example, scroll 50 of 100 gives y = 233 + 95 = 328.
            float scrollThumbY = 233.0F + 190.0F * this.cookieList.heights[0] / this.cookieList.heights[1];
            this.renderer.setVertexColor(0.16078432F, 0.29803923F, 0.5058824F, 1.0F);
            this.renderer.drawRect(863.0F, scrollThumbY, 2.0F, 51.0F);
        }

        this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
        switch (GameView.sceneId) {
        case 0:
            this.textRenderer.drawTextScaled(this.selectedCount + "개 선택됨", panelX + 360.0F * scaleRatio, panelY + 339.0F * scaleRatio, 20, -1, scaleRatio, scaleRatio);
            break;
        case 1:
            this.textRenderer.drawTextScaled(this.selectedCount + " has been selected.", panelX + 360.0F * scaleRatio, panelY + 339.0F * scaleRatio, 20, -1, scaleRatio, scaleRatio);
            break;
        default:
            break;
        }

        // With mode2 0 the buttons are plain glyphs with labels placed from panel offsets times
        // scaleRatio. Otherwise they go through blockPanel.drawButton with unscaled offsets, and
        // each label takes its centre and scale from ScreenLayout read right after that call, so
        // the label must stay after its button.
        if (this.mode2 == 0) {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, panelX + 181.0F * scaleRatio, panelY + 357.0F * scaleRatio, scaleRatio);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.labelTexts[GameView.sceneId], panelX + (GameView.commonImage.frames[59].width / 2 + 181) * scaleRatio, panelY + (GameView.commonImage.frames[59].height / 2 + 357) * scaleRatio, 20, -2, scaleRatio, scaleRatio);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, panelX + 365.0F * scaleRatio, panelY + 357.0F * scaleRatio, scaleRatio);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            String sellTotal = "+" + MiscUtils.formatWithCommas(this.sumSellPrice());
            // Half the text width plus 4 puts the coin icon left of the button centre. For
            // example, text 60 wide gives 34, so the icon is drawn at centre - 34.
            float sellTextWidth = TextRenderer.measureWidth(sellTotal, -1.0F) / 2.0F + 4.0F;
            this.renderer.drawGlyphScaled(GameView.commonImage, 14, panelX + (GameView.commonImage.frames[59].width / 2 + 362 - sellTextWidth) * scaleRatio, panelY + (GameView.commonImage.frames[59].height / 2 + 354) * scaleRatio, scaleRatio * 0.44F);
            // The text is shifted back right past the icon's half width (scaled by 0.44) plus 2.
            // For example, an icon 40 wide gives 10.8, so the offset is 34 - 10.8 = 23.2.
            float sellTextOffsetX = sellTextWidth - (GameView.commonImage.frames[14].width * 0.44F / 2.0F + 2.0F);
            this.textRenderer.drawTextScaled(sellTotal, panelX + (GameView.commonImage.frames[59].width / 2 + 365 - sellTextOffsetX) * scaleRatio, panelY + 373.0F * scaleRatio, 0, -1, scaleRatio, scaleRatio);
        } else {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, panelX + 181.0F, panelY + 357.0F, 1000, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.labelTexts[GameView.sceneId], ScreenLayout.left + ScreenLayout.width / 2.0F, ScreenLayout.top + ScreenLayout.height / 2.0F, 20, -2, ScreenLayout.scale, ScreenLayout.scale);
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, panelX + 365.0F, panelY + 357.0F, 1008, 0);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            String sellTotal = "+" + MiscUtils.formatWithCommas(this.sumSellPrice());
            // In this branch the same layout is scaled by ScreenLayout.scale instead of
            // scaleRatio, and panel offsets are not scaled.
            float sellTextWidth = (TextRenderer.measureWidth(sellTotal, -1.0F) / 2.0F + 4.0F) * ScreenLayout.scale;
            this.renderer.drawGlyphScaled(GameView.commonImage, 14, panelX + (GameView.commonImage.frames[59].width / 2 + 362 - sellTextWidth), panelY + (GameView.commonImage.frames[59].height / 2 + 354), 0.44F * ScreenLayout.scale);
            float sellTextOffsetX = sellTextWidth - (GameView.commonImage.frames[14].width * 0.44F / 2.0F + 2.0F) * ScreenLayout.scale;
            this.textRenderer.drawTextScaled(sellTotal, panelX + (GameView.commonImage.frames[59].width / 2 + 365 - sellTextOffsetX), panelY + 373.0F, 0, -1, ScreenLayout.scale, ScreenLayout.scale);
        }

    }

    /**
     * Asks whether to save the rune arrangement in progress before leaving. It draws two lines of
     * text and two buttons (ids 1010 and 1009 when mode2 is not 0); the second button is labelled
     * "save".
     */
    private void drawSavePrompt() {
        float scaleRatio = this.scale / this.baseScale;
        this.drawBackdrop();
        float panelX = this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale;
        panelX /= 2.0F;
        float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, panelX, panelY, this.scale);
        this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
        switch (GameView.sceneId) {
        case 0:
            this.textRenderer.drawTextScaled("진행중이던 룬 배치가 있습니다.", panelX + 299.0F * scaleRatio, panelY + 139.0F * scaleRatio, 20, -1, scaleRatio, scaleRatio);
            this.textRenderer.drawTextScaled("저장하시고 이동하시겠습니까?", panelX + 299.0F * scaleRatio, panelY + 164.0F * scaleRatio, 20, -1, scaleRatio, scaleRatio);
            break;
        case 1:
            this.textRenderer.drawTextScaled("Save formation in progress found..", panelX + 299.0F * scaleRatio, panelY + 139.0F * scaleRatio, 20, -1, scaleRatio, scaleRatio);
            this.textRenderer.drawTextScaled("Save current progress and proceed?", panelX + 299.0F * scaleRatio, panelY + 164.0F * scaleRatio, 20, -1, scaleRatio, scaleRatio);
            break;
        default:
            break;
        }

        if (this.mode2 == 0) {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, panelX + 119.0F * scaleRatio, panelY + 253.0F * scaleRatio, scaleRatio);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.labelTexts[GameView.sceneId], panelX + (GameView.commonImage.frames[59].width / 2 + 119) * scaleRatio, panelY + (GameView.commonImage.frames[59].height / 2 + 253) * scaleRatio, 20, -2, scaleRatio, scaleRatio);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, panelX + 309.0F * scaleRatio, panelY + 253.0F * scaleRatio, scaleRatio);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.sceneId) {
            case 0:
                this.textRenderer.drawTextScaled("저장", panelX + (GameView.commonImage.frames[59].width / 2 + 309) * scaleRatio, panelY + (GameView.commonImage.frames[59].height / 2 + 253) * scaleRatio, 20, -2, scaleRatio, scaleRatio);
                break;
            case 1:
                this.textRenderer.drawTextScaled("save", panelX + (GameView.commonImage.frames[59].width / 2 + 309) * scaleRatio, panelY + (GameView.commonImage.frames[59].height / 2 + 253) * scaleRatio, 20, -2, scaleRatio, scaleRatio);
                break;
            default:
                break;
            }
        } else {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, panelX + 119.0F, panelY + 253.0F, 1010, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.labelTexts[GameView.sceneId], ScreenLayout.left + ScreenLayout.width / 2.0F, ScreenLayout.top + ScreenLayout.height / 2.0F, 20, -2, ScreenLayout.scale, ScreenLayout.scale);
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, panelX + 309.0F, panelY + 253.0F, 1009, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.sceneId) {
            case 0:
                this.textRenderer.drawTextScaled("저장", ScreenLayout.left + ScreenLayout.width / 2.0F, ScreenLayout.top + ScreenLayout.height / 2.0F, 20, -2, ScreenLayout.scale, ScreenLayout.scale);
                break;
            case 1:
                this.textRenderer.drawTextScaled("save", ScreenLayout.left + ScreenLayout.width / 2.0F, ScreenLayout.top + ScreenLayout.height / 2.0F, 20, -2, ScreenLayout.scale, ScreenLayout.scale);
                break;
            default:
                break;
            }
        }

    }

    /**
     * Shows the rune gained from a fusion. stats[1][0] selects the rune in themeColor.runes,
     * stats[0][1] indexes the name tables, and stats[0][0] below 4 shows a stat line, otherwise a
     * passive line, both formatted with bonusValue.
     */
    private void drawFusionResult() {
        float scaleRatio = this.scale / this.baseScale;
        this.drawBackdrop();
        float panelX = this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale;
        panelX /= 2.0F;
        float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, panelX, panelY, this.scale);
        this.renderer.drawGlyphFlippedScaled(this.screen.shopPanel.image, 33, panelX + 258.0F * scaleRatio, panelY + 55.0F * scaleRatio, scaleRatio);
        if (this.mode2 == 1) {
            // additive blending for the glow behind the rune
            GLES11.glBlendFunc(1, 1);
            this.renderer.drawGlyphFlippedTiledScaled(GameView.commonImage, 16, panelX + 146.0F, panelY + 174.0F, GameView.commonImage.frames[16].width / 2, GameView.commonImage.frames[16].height / 2, this.glowScale, 1.6F);
            // This restores the premultiplied-alpha blend (GL_ONE, GL_ONE_MINUS_SRC_ALPHA).
            // Without it every later draw would stay additive.
            GLES11.glBlendFunc(1, 771);
        }

        this.screen.shopPanel.drawRune(this.screen.themeColor.runes.get(this.stats[1][0]), panelX + 146.0F * scaleRatio, panelY + 174.0F * scaleRatio, scaleRatio, -1);
        switch (GameView.sceneId) {
        case 0:
            String runeInfo;
            if (this.stats[0][0] < 4) {
                runeInfo = GameTables.runeNames[GameView.sceneId][this.stats[0][1]] + "$s019 " + GameTables.statNames[GameView.sceneId][this.stats[0][1]] + ":  " + this.screen.shopPanel.formatStatValue(this.stats[0][1], this.bonusValue);
            } else {
                runeInfo = "패시브 : " + GameTables.abilityNames[GameView.sceneId][this.stats[0][1]] + "$s019 " + this.screen.shopPanel.formatPassiveValue(this.stats[0][1], this.bonusValue);
            }

            this.textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);
            this.textRenderer.drawTextScaled(runeInfo, panelX + 257.0F * scaleRatio, panelY + 132.0F * scaleRatio, 0, -1, scaleRatio, scaleRatio);
            this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
            this.textRenderer.drawTextScaled("축하드립니다!", panelX + 257.0F * scaleRatio, panelY + 175.0F * scaleRatio, 0, -1, scaleRatio, scaleRatio);
            this.textRenderer.drawTextScaled("룬합성에 성공하여 상위등급의", panelX + 257.0F * scaleRatio, panelY + 200.0F * scaleRatio, 0, -1, scaleRatio, scaleRatio);
            this.textRenderer.drawTextScaled("룬을 획득 하였습니다.", panelX + 257.0F * scaleRatio, panelY + 225.0F * scaleRatio, 0, -1, scaleRatio, scaleRatio);
            break;
        case 1:
            String runeInfo2;
            if (this.stats[0][0] < 4) {
                // The English line has no statNames part; the Korean one does.
                runeInfo2 = GameTables.runeNames[GameView.sceneId][this.stats[0][1]] + "$s019 " + ":  " + this.screen.shopPanel.formatStatValue(this.stats[0][1], this.bonusValue);
            } else {
                runeInfo2 = "Passive : " + GameTables.abilityNames[GameView.sceneId][this.stats[0][1]] + "$s019 " + this.screen.shopPanel.formatPassiveValue(this.stats[0][1], this.bonusValue);
            }

            this.textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);
            this.textRenderer.drawTextScaled(runeInfo2, panelX + 257.0F * scaleRatio, panelY + 132.0F * scaleRatio, 0, -1, scaleRatio, scaleRatio);
            this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
            this.textRenderer.drawTextScaled("Congratulations.", panelX + 257.0F * scaleRatio, panelY + 175.0F * scaleRatio, 0, -1, scaleRatio, scaleRatio);
            this.textRenderer.drawTextScaled("You’ve obtained higher-grade rune", panelX + 257.0F * scaleRatio, panelY + 200.0F * scaleRatio, 0, -1, scaleRatio, scaleRatio);
            this.textRenderer.drawTextScaled("for successful rune fusion.", panelX + 257.0F * scaleRatio, panelY + 225.0F * scaleRatio, 0, -1, scaleRatio, scaleRatio);
            break;
        default:
            break;
        }

        if (this.mode2 == 1) {
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, panelX + 77.0F, panelY + 276.0F, 1000, 0);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.labelTextsAlt[GameView.sceneId], ScreenLayout.left + ScreenLayout.width / 2.0F, ScreenLayout.top + ScreenLayout.height / 2.0F, 20, -2, ScreenLayout.scale, ScreenLayout.scale);
            // dim the second button while the balance is empty
            if (GameView.player.balance <= 0L) {
                Renderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            }

            this.screen.blockPanel.drawButton(GameView.commonImage, 90, panelX + 270.0F, panelY + 276.0F, 1122, 0);
            // setTintColor is called on Renderer itself, so the tint must be reset with the same
            // condition. Otherwise every later draw would stay dimmed.
            if (GameView.player.balance <= 0L) {
                Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        } else {
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, panelX + 77.0F * scaleRatio, panelY + 276.0F * scaleRatio, scaleRatio);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.labelTextsAlt[GameView.sceneId], panelX + (GameView.commonImage.frames[59].width / 2 + 77) * scaleRatio, panelY + (GameView.commonImage.frames[59].height / 2 + 276) * scaleRatio, 20, -2, scaleRatio, scaleRatio);
            if (GameView.player.balance <= 0L) {
                Renderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            }

            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 90, panelX + 270.0F * scaleRatio, panelY + 276.0F * scaleRatio, scaleRatio);
            // This mirrors the reset in the other branch; each dim must be paired with a reset.
            if (GameView.player.balance <= 0L) {
                Renderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }

    }
}
