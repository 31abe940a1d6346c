package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.SpriteRenderer;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TextRenderer;

/**
 * Draws the full-screen popups: ranking board, arena and guild season-end notices, and the shop.
 * Layout offsets are in base-scale units and are multiplied by scale / baseScale. Each panel is
 * centred horizontally and on y = 358.
 */
public class PopupDialog {
    public static int animStep;
    public static boolean detailsVisible = false;
    public static int selectedIndex = -1;
    public int state;
    private float scale;
    FrameSet atlas;
    public int mode2;
    GameView game;
    GameScene screen;
    SpriteRenderer renderer;
    TextRenderer textRenderer;
    public int mode;
    private float baseScale;
    ItemSorter[] slots;

    private void drawRankingBoard() {
        // Ratio of the current scale to the scale the offsets were laid out for. For example,
        // scale 1.5 with baseScale 1.0 turns a 64-unit offset into 96.
        final float n = this.scale / this.baseScale;
        this.drawBackdrop();
        // Left edge that centres the scaled panel. For example, a screen width of 1280 and a panel
        // width of 1000 at scale 1 give 140.
        final float n2 = (this.screen.screenWidth - MenuScreen.menuImages.frames[151].width * this.scale) / 2.0f;
        // Top edge that puts the panel's vertical centre at y = 358.
        final float n3 = 358.0f - MenuScreen.menuImages.frames[151].height / 2 * this.scale;
        this.renderer.drawImage(MenuScreen.menuImages, 151, n2, n3, this.scale);
        // 15 cards laid out in columns of five
        for (int i = 0; i < 15; ++i) {
            // Column is i / 5 and row is i % 5. For example, card 7 is in column 1, row 2, at base
            // offset (384, 188).
            this.drawCardAt((i / 5 * 320 + 64) * n + n2, (i % 5 * 70 + 48) * n + n3, i, n);
        }
        this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
        // Only languages 0 and 1 have text here; any other value draws no notice.
        switch (GameView.language) {
            case 0:
                this.textRenderer.drawTextScaled("\ub7ad\ud0b9\uc740 \ub9e4\uc8fc \ubaa9\uc694\uc77c 0\uc2dc\uc5d0 \uc7ac\uc2dc\uc791\ub418\uba70(\uc885\ub8cc 3\ubd84\uc804\ubd80\ud130\ub294 \uacf5\uaca9\ubd88\uac00) \uc9c0\ub09c \uc2dc\uc98c \ubcf4\uc0c1\uc740 \uc218\uc2e0\ud568\uc73c\ub85c \uc9c0\uae09\ub429\ub2c8\ub2e4.", n2 + 983.0f * n, n3 + 402.0f * n, 10, -1, n, n);
                break;
            case 1:
                this.textRenderer.drawTextScaled("Ranking resets on every Thursdays at 12:00 AM and previous season\u2019s reward will be sent to mailbox.$n(Attacking is not available 3 minutes before the season ends)", n2 + 550.0f * n, n3 + 398.0f * n, 20, -1, n, n);
                break;
        }
        // Close button. With mode2 0 it is only drawn; otherwise it goes through drawButton with
        // id 1000.
        if (this.mode2 == 0) {
            this.renderer.drawImage(MenuScreen.menuImages, 152, n2 + -74.0f * n, n3 + 390.0f * n, n);
        } else {
            this.screen.blockPanel.drawButton(MenuScreen.menuImages, 152, n2 + -74.0f, n3 + 390.0f, 1000, 0);
        }
    }

    private void drawArenaSeasonEnd() {
        final float n = this.scale / this.baseScale;
        this.drawBackdrop();
        final float n2 = (this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0f;
        final float n3 = 358.0f - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawImage(GameView.commonImage, 58, n2, n3, this.scale);
        // rank badge frame
        final int n4 = this.screen.rankInfo.badgeIndex(RequestMessage.arenaRank) + 80;
        this.renderer.drawImage(GameView.commonImage, n4, n2 + (297 - GameView.commonImage.frames[n4].width / 2) * n, n3 + (61 - GameView.commonImage.frames[n4].height / 2) * n, n);
        this.textRenderer.setTextStyle(1, 29, 40, 61, 109, 255);
        switch (GameView.language) {
            case 0:
                this.textRenderer.drawTextScaled(RequestMessage.arenaRank + "\uc704", n2 + 299.0f * n, n3 + 114.0f * n, 20, -1, n, n);
                this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("\ud22c\uae30\uc7a5 \uc2dc\uc98c\uc774 \uc885\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", n2 + 299.0f * n, n3 + 148.0f * n, 20, -1, n, n);
                this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("1~6\uc704\uae4c\uc9c0 \uba85\uc608\uc758 \uc804\ub2f9\uc5d0 \uae30\ub85d \ub418\uba70, \uc21c\uc704\ub294 \ucd08\uae30\ud654 \ub429\ub2c8\ub2e4.$n\uc21c\uc704\uc5d0 \ub9de\ub294 \uc2dc\uc98c\ubcf4\uc0c1\uc774 $26\uc218\uc2e0\ud568\uc73c\ub85c$12 \uc9c0\uae09\ub418\uc5c8\uc2b5\ub2c8\ub2e4!", n2 + 299.0f * n, n3 + 179.0f * n, 20, -1, n, n);
                break;
            case 1:
                this.textRenderer.drawTextScaled("" + RequestMessage.arenaRank, n2 + 299.0f * n, n3 + 114.0f * n, 20, -1, n, n);
                this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("Arena season is over.", n2 + 299.0f * n, n3 + 148.0f * n, 20, -1, n, n);
                this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("Top 6 members will be recorded at the hall of fame and$nranking will reset again. Season reward is sent to $26mailbox$12! ", n2 + 299.0f * n, n3 + 179.0f * n, 20, -1, n, n);
                break;
        }
        // With a bonus, the points icon, a 3-unit gap and the points number form one group
        // measured by `width`. The group is pulled left of x = 297 so the bonus icon and number
        // can follow from x = 304.
        if (RequestMessage.arenaBonus > 0) {
            // Measured at scale -1.0f, so the result is in base units and is multiplied by n only
            // when placed.
            final float width = TextRenderer.measureStyledWidth(RequestMessage.arenaPoints + "", -1.0f) + 3.0f + GameView.commonImage.frames[19].width * 0.41f;
            this.renderer.drawImage(GameView.commonImage, 19, n2 + (297.0f - width) * n, n3 + 221.0f * n, 0.41f * n);
            this.textRenderer.drawTextScaled(RequestMessage.arenaPoints + "", n2 + 297.0f * n, n3 + 239.0f * n, 0, -1, n, n);
            this.renderer.drawImage(MenuScreen.menuImages, 175, n2 + 304.0f * n, n3 + 207.0f * n, 0.57f * n);
            // The bonus number starts past the bonus icon's width at 0.41 plus a 3-unit gap.
            this.textRenderer.drawTextScaled(RequestMessage.arenaBonus + "", n2 + (304.0f + (MenuScreen.menuImages.frames[175].width * 0.41f + 3.0f)) * n, n3 + 239.0f * n, 0, -1, n, n);
        } else {
            // Without a bonus, only the points are shown, at fixed offsets.
            this.renderer.drawImage(GameView.commonImage, 19, n2 + 253.0f * n, n3 + 224.0f * n, 0.41f * n);
            this.textRenderer.drawTextScaled("" + RequestMessage.arenaPoints, n2 + 305.0f * n, n3 + 239.0f * n, 0, -1, n, n);
        }
        if (this.mode2 == 0) {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.renderer.drawImage(GameView.commonImage, 59, n2 + 212.0f * n, n3 + 284.0f * n, n);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            // The label is centred on frame 59, which was drawn at base offset (212, 284).
            this.textRenderer.drawTextScaled(UIStrings.buttonLabels[GameView.language], n2 + (GameView.commonImage.frames[59].width / 2 + 212) * n, n3 + (GameView.commonImage.frames[59].height / 2 + 284) * n, 20, -2, n, n);
        } else {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, n2 + 212.0f, n3 + 284.0f, 1000, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            // label centred on the button just placed
            this.textRenderer.drawTextScaled(UIStrings.buttonLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
        }
    }

    private void drawGuildSeasonEnd() {
        final float n = this.scale / this.baseScale;
        this.drawBackdrop();
        final float n2 = (this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0f;
        final float n3 = 358.0f - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawImage(GameView.commonImage, 58, n2, n3, this.scale);
        this.renderer.drawImage(GameView.commonImage, 76, n2 + 271.0f * n, n3 + 27.0f * n, 0.8f * n);
        this.textRenderer.setTextStyle(1, 29, 40, 61, 109, 255);
        switch (GameView.language) {
            case 0:
                // The rank line shows GuildScene.pendingPage.
                this.textRenderer.drawTextScaled(GuildScene.pendingPage + "\uc704", n2 + 299.0f * n, n3 + 114.0f * n, 20, -1, n, n);
                this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("\ubd80\ub300 \uc2dc\uc98c\uc774 \uc885\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", n2 + 299.0f * n, n3 + 148.0f * n, 20, -1, n, n);
                this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("\ubd80\ub300\uc5d0\uc11c \ubaa8\uc740 \uc870\uc11d\ud6c8\uc7a5\uacfc \uc21c\uc704\ub294 \ucd08\uae30\ud654 \ub429\ub2c8\ub2e4.$n\ubd80\ub300\uc2dc\uc98c\ubcf4\uc0c1\uc774 \ubd80\ub300\uc6d0\ub4e4\uc5d0\uac8c $26\uc218\uc2e0\ud568\uc73c\ub85c$12 \uc9c0\uae09\ub418\uc5c8\uc2b5\ub2c8\ub2e4!", n2 + 299.0f * n, n3 + 179.0f * n, 20, -1, n, n);
                break;
            case 1:
                this.textRenderer.drawTextScaled("" + GuildScene.pendingPage, n2 + 299.0f * n, n3 + 114.0f * n, 20, -1, n, n);
                this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("Guild season is over.", n2 + 299.0f * n, n3 + 148.0f * n, 20, -1, n, n);
                this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("Choseok badges collected by guild members have been reset. $nGuild season reward is given to every guild member\u2019s $26mailbox$12!", n2 + 299.0f * n, n3 + 179.0f * n, 20, -1, n, n);
                break;
        }
        // The value line shows GuildScene.currentPage beside icon frame 19, with the same layout
        // as the arena popup's no-bonus case.
        this.renderer.drawImage(GameView.commonImage, 19, n2 + 253.0f * n, n3 + 224.0f * n, 0.41f * n);
        this.textRenderer.drawTextScaled("" + GuildScene.currentPage, n2 + 305.0f * n, n3 + 239.0f * n, 0, -1, n, n);
        if (this.mode2 == 0) {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.renderer.drawImage(GameView.commonImage, 59, n2 + 212.0f * n, n3 + 284.0f * n, n);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(UIStrings.buttonLabels[GameView.language], (GameView.commonImage.frames[59].width / 2 + 212) * n + n2, (GameView.commonImage.frames[59].height / 2 + 284) * n + n3, 20, -2, n, n);
        } else {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            // The label below reads MenuScreen's button fields, so it has to be drawn after this
            // drawButton call.
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, n2 + 212.0f, n3 + 284.0f, 1000, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(UIStrings.buttonLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
        }
    }

    private void drawShopDialog() {
        final float n = this.scale / this.baseScale;
        this.drawBackdrop();
        final float n2 = (this.screen.screenWidth - MenuScreen.menuImages.frames[151].width * this.scale) / 2.0f;
        final float n3 = 358.0f - MenuScreen.menuImages.frames[151].height / 2 * this.scale;
        this.renderer.drawImage(MenuScreen.menuImages, 151, n2, n3, this.scale);
        if (this.mode2 == 0) {
            // Frame 3 is the left header tab. When mode2 is nonzero it becomes button 1119.
            this.renderer.drawImage(this.screen.blockPanel.buttonImages, 3, n2 + 41.0f * n, n3 + 16.0f * n, n);
            // With tabState 0 the right header tab uses frame 4, which is button 1120 when mode2
            // is nonzero. Otherwise frame 5 is only drawn and is never a button.
            if (this.screen.themeColor.tabState == 0) {
                this.renderer.drawImage(this.screen.blockPanel.buttonImages, 4, n2 + 287.0f * n, n3 + 16.0f * n, n);
            } else {
                this.renderer.drawImage(this.screen.blockPanel.buttonImages, 5, n2 + 287.0f * n, n3 + 16.0f * n, n);
            }
        } else {
            this.screen.blockPanel.drawButton(this.screen.blockPanel.buttonImages, 3, n2 + 41.0f * n, n3 + 16.0f * n, 1119, 4);
            if (this.screen.themeColor.tabState == 0) {
                this.screen.blockPanel.drawButton(this.screen.blockPanel.buttonImages, 4, n2 + 287.0f * n, n3 + 16.0f * n, 1120, 4);
            } else {
                this.renderer.drawImage(this.screen.blockPanel.buttonImages, 5, n2 + 287.0f * n, n3 + 16.0f * n, n);
            }
        }
        // Four tabs, 185 base units apart, at x = 64, 249, 434 and 619.
        for (int i = 0; i < 4; ++i) {
            // The active tab is mode - 20, so only modes 20 to 23 highlight one. For example, mode
            // 22 draws tab 2 with frame 4, and mode 50 highlights none. Inactive tabs use the odd
            // frame and, when mode2 is nonzero, become buttons 1014 to 1017.
            if (i == this.mode - 20) {
                this.renderer.drawImage(this.atlas, i * 2, n2 + (i * 185 + 64) * n, n3 - 39.0f * n, n);
            } else if (this.mode2 == 0) {
                this.renderer.drawImage(this.atlas, i * 2 + 1, n2 + (i * 185 + 64) * n, n3 - 39.0f * n, n);
            } else {
                this.screen.blockPanel.drawButton(this.atlas, i * 2 + 1, n2 + (i * 185 + 64) * n, n3 - 39.0f * n, i + 1014, 4);
            }
        }
        switch (this.mode) {
            case 20:
                this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
                switch (GameView.language) {
                    case 0:
                        // Only languages 0 and 1 get this line.
                        this.textRenderer.drawTextScaled("* \ub2e8 \ud55c\ubc88 2\ubc30! \uc0c1\ud488\uc740 \ub9e4\ub2ec 1\ud68c\uc5d0 \ud55c\ud574 \uad6c\ub9e4\uac00 \uac00\ub2a5\ud569\ub2c8\ub2e4.", n2 + 755.0f * n, n3 + 422.0f * n, 20, -2, n, n);
                        break;
                    case 1:
                        this.textRenderer.drawTextScaled("* 2x just once! Item can be purchased only once a month.", n2 + 755.0f * n, n3 + 422.0f * n, 20, -2, n, n);
                        break;
                }
                // fall through: this tab also shows the notice, item row and buy button
            case 50:
                this.textRenderer.setTextStyle(1, 13, 40, 61, 109, 255);
                // Only language 0 has this notice; other languages draw nothing here.
                switch (GameView.language) {
                    case 0:
                        this.textRenderer.drawTextScaled("* \uccad\uc57d\ucca0\ud68c\ub294 \uad6c\ub9e4\uc77c\ub85c\ubd80\ud130 7\uc77c \uc774\ub0b4\uc5d0 \uac00\ub2a5\ud569\ub2c8\ub2e4. [\ub2e8, \uc0ac\uc6a9\ud588\uc744 \uacbd\uc6b0 \uccad\uc57d\ucca0\ud68c \ubd88\uac00]$n* \ubc95\uc815\ub300\ub9ac\uc778 \ub3d9\uc758\ub97c \ubc1b\uc9c0 \uc54a\uc740 \ubbf8\uc131\ub144\uc790\uc758 \uac70\ub798\ub294 \ucde8\uc18c\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.", n2 + 50.0f * n, n3 + 408.0f * n, 0, -1, n, n);
                        break;
                }
                // The row index is mode - 20: 0 when arriving from mode 20, 30 when mode is 50.
                this.drawItemRow(this.mode - 20, n2, n3, n);
                if (this.mode2 == 0) {
                    this.renderer.drawImage(this.screen.blockPanel.buttonImages, 9, n2 + 437.0f * n, n3 + 426.0f * n, n);
                    break;
                }
                // Buy button 1132 is shared by modes 20, 50 and 23.
                this.screen.blockPanel.drawButton(this.screen.blockPanel.buttonImages, 9, n2 + 437.0f * n, n3 + 426.0f * n, 1132, 4);
                break;
            case 21:
                // Modes 21 and 22 show neither the notice nor the buy button.
                this.drawCentered(n2, n3, n);
                break;
            case 22:
                this.drawDetail(n2, n3, n);
                break;
            case 23:
                this.textRenderer.setTextStyle(1, 13, 40, 61, 109, 255);
                // Only language 0 has this notice; other languages draw nothing here.
                switch (GameView.language) {
                    case 0:
                        this.textRenderer.drawTextScaled("* \uccad\uc57d\ucca0\ud68c\ub294 \uad6c\ub9e4\uc77c\ub85c\ubd80\ud130 7\uc77c \uc774\ub0b4\uc5d0 \uac00\ub2a5\ud569\ub2c8\ub2e4. [\ub2e8, \uc0ac\uc6a9\ud588\uc744 \uacbd\uc6b0 \uccad\uc57d\ucca0\ud68c \ubd88\uac00]$n* \ubc95\uc815\ub300\ub9ac\uc778 \ub3d9\uc758\ub97c \ubc1b\uc9c0 \uc54a\uc740 \ubbf8\uc131\ub144\uc790\uc758 \uac70\ub798\ub294 \ucde8\uc18c\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.", n2 + 50.0f * n, n3 + 408.0f * n, 0, -1, n, n);
                        break;
                }
                this.drawTabItems(n2, n3, n);
                this.renderer.drawImage(MenuScreen.menuImages, 175, n2 + 798.0f * n, n3 + 87.0f * n, n);
                switch (GameView.language) {
                    case 0:
                        this.textRenderer.setTextStyle(1, 22, 40, 61, 109, 255);
                        this.textRenderer.drawTextScaled("\ucd08\uc6d4\uc11d\uc744 \uc774\uc6a9\ud558\uc5ec \ud788\uc5b4\ub85c\ub97c$n\uc7ac\ub8cc\uc5c6\uc774 \ucd08\uc6d4\uc2dc\ud0ac \uc218 \uc788\uc2b5\ub2c8\ub2e4.", n2 + 846.0f * n, n3 + 218.0f * n, 20, -2, n, n);
                        this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
                        this.textRenderer.drawTextScaled("\ud55c\ub2ec\uc5d0 3\ud68c\ub9cc \uad6c\ub9e4 \uac00\ub2a5\ud569\ub2c8\ub2e4.", n2 + 846.0f * n, n3 + 293.0f * n, 20, -2, n, n);
                        // Remaining purchases are 3 minus those already made, so 1 made shows 2.
                        // The value is printed without clamping.
                        this.textRenderer.drawTextScaled("\uad6c\ub9e4 \uac00\ub2a5\ud69f\uc218: " + (3 - GameView.saveData.transcendPurchases), n2 + 846.0f * n, n3 + 318.0f * n, 20, -2, n, n);
                        break;
                    case 1:
                        this.textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
                        this.textRenderer.drawTextScaled("You can transcend your hero without $nmaterials by using Transcendent Stones.", n2 + 846.0f * n, n3 + 218.0f * n, 20, -2, n, n);
                        this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
                        this.textRenderer.drawTextScaled("You may only purchase up to 3 times a month.", n2 + 846.0f * n, n3 + 293.0f * n, 20, -2, n, n);
                        this.textRenderer.drawTextScaled("Available Purchases: " + (3 - GameView.saveData.transcendPurchases), n2 + 846.0f * n, n3 + 318.0f * n, 20, -2, n, n);
                        break;
                }
                this.renderer.drawImage(MenuScreen.menuImages, 174, n2 + 759.0f * n, n3 + 328.0f * n, n);
                this.textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
                // The owned count is printed with thousands separators by formatWithCommas.
                this.textRenderer.drawTextScaled("" + MiscUtils.formatWithCommas(this.screen.themeColor.ownedCount), n2 + 852.0f * n, n3 + 359.0f * n, 20, -2, n, n);
                if (this.mode2 == 0) {
                    this.renderer.drawImage(this.screen.blockPanel.buttonImages, 9, n2 + 437.0f * n, n3 + 426.0f * n, n);
                    break;
                }
                this.screen.blockPanel.drawButton(this.screen.blockPanel.buttonImages, 9, n2 + 437.0f * n, n3 + 426.0f * n, 1132, 4);
                break;
        }
        // The close button is drawn for every mode, with the same id 1000 as on the ranking board.
        if (this.mode2 == 0) {
            this.renderer.drawImage(MenuScreen.menuImages, 152, n2 + -74.0f * n, n3 + 390.0f * n, n);
        } else {
            this.screen.blockPanel.drawButton(MenuScreen.menuImages, 152, n2 + -74.0f, n3 + 390.0f, 1000, 0);
        }
    }
}
