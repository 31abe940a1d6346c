package com.obreto.ms.kr.ui;

import com.landetix.render.Renderer;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.TextRenderer;

/**
 * Draws the modal popup pages: sell confirmation, invite list, ranking rewards and badge help.
 * Each page is centred on screen, and layout offsets are base-unit numbers multiplied by scale /
 * baseScale. mode2 picks between plain glyph drawing and blockPanel.drawFlagged for the buttons.
 */
public class PopupDialog {

    public static int selectedIndex = -1;
    public int state;
    public int mode2;
    public int badgeIndex;
    public int counter;
    GameView game;
    GameScene screen;
    Renderer renderer;
    TextRenderer textRenderer;
    ItemSorter[] slots;
    private float scale;
    private float baseScale;
    private int[][] stats;

    private void drawSellPopup() {
        // Ratio applied to every authored offset. Example: scale 1.5 over baseScale 1.0 moves an
        // offset of 297 to 445.5.
        float dialogScale = scale / baseScale;
        drawBackdrop();
        // Centres the frame horizontally. Example: screenWidth 1280, frame width 600 and scale 1
        // give dialogX 340.
        float dialogX = (screen.screenWidth - GameView.commonImage.frames[58].width * scale) / 2.0f;
        // Centres the frame vertically on y 358. The frame height is halved with integer division
        // before scaling, so a height of 301 counts as 150.
        float dialogY = 358.0f - (float) (GameView.commonImage.frames[58].height / 2) * scale;
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, dialogX, dialogY, scale);

        // stats[0][0] indexes the item list and stats[0][1] indexes GameTables.priceTable, so both
        // must be in range before this page is drawn.
        screen.shopPanel.drawItemIcon(screen.themeColor.items.get(this.stats[0][0]), dialogX + 297.0f * dialogScale, dialogY + 104.0f * dialogScale, dialogScale, -1);

        textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
        // Half the combined width of price text, the 0.43-scaled coin glyph and a 6-unit
        // allowance, so the pair is centred on x 299. Example: text 40 and a glyph 100 wide (43
        // scaled) give (40 + 43 + 6) / 2 = 44.5, so the coin starts at 254.5.
        float priceOffset = (TextRenderer.measureStyledWidth("" + GameTables.priceTable[this.stats[0][1]], -1.0f) + (float) GameView.commonImage.frames[14].width * 0.43f + 6.0f) / 2.0f;
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 14, dialogX + (299.0f - priceOffset) * dialogScale, dialogY + 178.0f * dialogScale, 0.43f * dialogScale);

        // Text begins 3 units after the coin's right edge. With the numbers above, 44.5 - 46 =
        // -1.5 places the text at 300.5, since the coin ends at 297.5.
        float textPriceWidth = priceOffset - ((float) GameView.commonImage.frames[14].width * 0.43f + 3.0f);
        textRenderer.drawTextScaled("" + GameTables.priceTable[this.stats[0][1]], dialogX + (299.0f - textPriceWidth) * dialogScale, dialogY + 190.0f * dialogScale, 0, -1, dialogScale, dialogScale);

        textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
        // Only language values 0 and 1 have text. Any other value draws no message here and in the
        // other language switches.
        switch (GameView.language) {
            case 0 -> textRenderer.drawTextScaled("\ub8ec\uc744 \ud310\ub9e4\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?", dialogX + 299.0f * dialogScale, dialogY + 234.0f * dialogScale, 20, -1, dialogScale, dialogScale);
            case 1 -> textRenderer.drawTextScaled("Do you want to sell Rune?", dialogX + 299.0f * dialogScale, dialogY + 234.0f * dialogScale, 20, -1, dialogScale, dialogScale);
        }

        // mode2 0 draws both buttons directly at dialogScale-scaled offsets. Any other value
        // routes them through blockPanel.drawFlagged with ids 1000 and 1011.
        if (this.mode2 == 0) {
            textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, dialogX + 119.0f * dialogScale, dialogY + 253.0f * dialogScale, dialogScale);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(ButtonLabels.labels[GameView.language], dialogX + (float) ((GameView.commonImage.frames[59].width / 2) + 119) * dialogScale, dialogY + (float) ((GameView.commonImage.frames[59].height / 2) + 253) * dialogScale, 20, -2, dialogScale, dialogScale);

            renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, dialogX + 309.0f * dialogScale, dialogY + 253.0f * dialogScale, dialogScale);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0 -> textRenderer.drawTextScaled("\ud310\ub9e4", dialogX + (float) ((GameView.commonImage.frames[59].width / 2) + 309) * dialogScale, dialogY + (float) ((GameView.commonImage.frames[59].height / 2) + 253) * dialogScale, 20, -2, dialogScale, dialogScale);
                case 1 -> textRenderer.drawTextScaled("sale", dialogX + (float) ((GameView.commonImage.frames[59].width / 2) + 309) * dialogScale, dialogY + (float) ((GameView.commonImage.frames[59].height / 2) + 253) * dialogScale, 20, -2, dialogScale, dialogScale);
            }
        } else {
            textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.screen.blockPanel.drawFlagged(GameView.commonImage, 59, dialogX + 119.0f, dialogY + 253.0f, 1000, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            // Labels in this branch take their position and scale from the MenuScreen.button*
            // fields, not from dialogX or dialogY.
            textRenderer.drawTextScaled(ButtonLabels.labels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);

            this.screen.blockPanel.drawFlagged(GameView.commonImage, 59, dialogX + 309.0f, dialogY + 253.0f, 1011, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0 -> textRenderer.drawTextScaled("\ud310\ub9e4", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                case 1 -> textRenderer.drawTextScaled("sale", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
            }
        }
    }

    private void drawInvitePage() {
        float dialogScale = scale / baseScale;
        drawBackdrop();
        float dialogX = (screen.screenWidth - MenuScreen.panelImage.frames[151].width * scale) / 2.0f;
        float dialogY = 358.0f - (float) (MenuScreen.panelImage.frames[151].height / 2) * scale;
        renderer.drawGlyphFlippedScaled(MenuScreen.panelImage, 151, dialogX, dialogY, scale);
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 60, dialogX + 70.0f * dialogScale, dialogY + 60.0f * dialogScale, dialogScale);
        // mode2 0 draws glyph 146 directly. Otherwise it goes through drawFlagged with id 1012.
        if (this.mode2 == 0) {
            renderer.drawGlyphFlippedScaled(MenuScreen.panelImage, 146, dialogX + 457.0f * dialogScale, dialogY + 58.0f * dialogScale, dialogScale);
        } else {
            screen.blockPanel.drawFlagged(MenuScreen.panelImage, 146, dialogX + 457.0f * dialogScale, dialogY + 58.0f, 1012, 0);
        }

        textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
        switch (GameView.language) {
            case 0 -> {
                textRenderer.drawTextScaled("\ub0b4 \uce5c\uad6c\ub97c \ucd08\ub300 \ud558\uac70\ub098, \ub2c9\ub124\uc784\uc744 \uac80\uc0c9\ud574\uc11c \ub2e4\ub978 \uce5c\uad6c\uc5d0\uac8c $n\ucd08\ub300\ub97c \ubc1c\uc1a1\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.", dialogX + 75.0f * dialogScale, dialogY + 126.0f * dialogScale, 0, -1, dialogScale, dialogScale);
                textRenderer.drawTextScaled("\uc774\ubbf8 \ub2e4\ub978 \ubd80\ub300\uc5d0 \uc18c\uc18d\ub418\uc5b4 \uc788\ub294 \uce5c\uad6c\ub294 \ucd08\ub300\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", dialogX + 75.0f * dialogScale, dialogY + 195.0f * dialogScale, 0, -1, dialogScale, dialogScale);
                textRenderer.drawTextScaled("\ucd08\ub300\ub97c \ub204\ub974\uba74 \uc785\uc601\ud1b5\uc9c0\uc11c\uac00 \ubd80\ub300 \ucc44\ud305\uc73c\ub85c \uc804\uc1a1\ub429\ub2c8\ub2e4.", dialogX + 72.0f * dialogScale, dialogY + 372.0f * dialogScale, 0, -1, dialogScale, dialogScale);
            }
            case 1 -> {
                textRenderer.drawTextScaled("You can invite your friend or send $ninvitation to others by searching nickname.", dialogX + 75.0f * dialogScale, dialogY + 126.0f * dialogScale, 0, -1, dialogScale, dialogScale);
                textRenderer.drawTextScaled("You can\u2019t invite friends who have joined other guilds.", dialogX + 75.0f * dialogScale, dialogY + 195.0f * dialogScale, 0, -1, dialogScale, dialogScale);
                textRenderer.drawTextScaled("Invitation messages will be sent to guild chat room $nif you press 'Invite'.", dialogX + 72.0f * dialogScale, dialogY + 372.0f * dialogScale, 0, -1, dialogScale, dialogScale);
            }
        }

        // Clips list rows to the 391 x 340 area at offset (586, 58). The resetProjection call
        // after the loop lifts this before the scrollbar and bottom glyph are drawn.
        renderer.setViewport((int) (586.0f * dialogScale + dialogX), (int) (58.0f * dialogScale + dialogY), (int) (391.0f * dialogScale), (int) (340.0f * dialogScale));
        for (int i = 0; i < this.slots[this.counter].count; i++) {
            float entryX = dialogX + 587.0f * dialogScale;
            // Rows stack spacing[1] apart from a top of 59. The whole list is then shifted up by
            // heights[0], which is subtracted without dialogScale.
            float entryY = 59.0f * dialogScale + dialogY + i * this.slots[this.counter].spacing[1] * dialogScale - this.slots[this.counter].heights[0];
            // only entries inside the visible list area are drawn
            if (!(this.slots[this.counter].spacing[1] + entryY <= 59.0f * dialogScale + dialogY) && !(entryY >= 397.0f * dialogScale + dialogY)) {
                // counter 0 reads FriendPanel.friends and any other value reads extraList.
                // slots[counter].count must not exceed that list's size, or get(i) throws
                // IndexOutOfBoundsException.
                if (this.counter == 0) {
                    drawEntry(FriendPanel.friends.get(i), entryX, entryY, i, dialogScale);
                } else {
                    drawEntry(FriendPanel.extraList.get(i), entryX, entryY, i, dialogScale);
                }
            }
        }
        renderer.resetProjection();
        // The scrollbar appears only when heights[1] is positive, which also keeps the thumb
        // formula from dividing by zero.
        if (this.slots[this.counter].heights[1] > 0.0f) {
            renderer.setVertexColor(0.6901961f, 0.6901961f, 0.6901961f, 1.0f);
            renderer.drawRect(984.0f * dialogScale + dialogX, 61.0f * dialogScale + dialogY, 2.0f * dialogScale, 333.0f * dialogScale);
            // Thumb travel is 282, the 333-long track minus the 51-long thumb, scaled by
            // heights[0] / heights[1]. When heights[0] equals heights[1], the thumb ends at 61 +
            // 282 + 51 = 394, the bottom of the track. Example at dialogScale 1: heights 50 and
            // 200 put the thumb 70.5 below the track top.
            float barY = 61.0f * dialogScale + dialogY + 282.0f * dialogScale * this.slots[this.counter].heights[0] / this.slots[this.counter].heights[1];
            renderer.setVertexColor(0.16078432f, 0.29803923f, 0.5058824f, 1.0f);
            renderer.drawRect(984.0f * dialogScale + dialogX, barY, 2.0f * dialogScale, 51.0f * dialogScale);
        }
        if (this.mode2 == 0) {
            renderer.drawGlyphFlippedScaled(MenuScreen.panelImage, 152, dialogX - (74.0f * dialogScale), dialogY + (390.0f * dialogScale), dialogScale);
        } else {
            this.screen.blockPanel.drawFlagged(MenuScreen.panelImage, 152, dialogX - 74.0f, dialogY + 390.0f, 1000, 0);
        }
    }

    private void drawRankingPage() {
        float dialogScale = scale / baseScale;
        drawBackdrop();
        float dialogX = (screen.screenWidth - MenuScreen.panelImage.frames[151].width * scale) / 2.0f;
        float dialogY = 358.0f - (float) (MenuScreen.panelImage.frames[151].height / 2) * scale;
        renderer.drawGlyphFlippedScaled(MenuScreen.panelImage, 151, dialogX, dialogY, scale);

        textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
        switch (GameView.language) {
            case 0 -> textRenderer.drawTextScaled("\uc2dc\uc98c \uc885\ub8cc\uc2dc \ubaa8\ub4e0 \ubd80\ub300\uc6d0\ub4e4\uc5d0\uac8c \uac01\uac01 \uc9c0\uae09\ub429\ub2c8\ub2e4.", dialogX + 453.0f * dialogScale, dialogY + 30.0f * dialogScale, 20, -1, dialogScale, dialogScale);
            case 1 -> textRenderer.drawTextScaled("It will be rewarded to every guild member after season ends.", dialogX + 453.0f * dialogScale, dialogY + 30.0f * dialogScale, 20, -1, dialogScale, dialogScale);
        }

        // col runs down five rows and row picks one of two side-by-side columns, 407 apart.
        // Example: row 1, col 2 gives label index 7, with its box at (456, 172) before scaling.
        for (int col = 0; col < 5; col++) {
            for (int row = 0; row < 2; row++) {
                renderer.setVertexColor(0.0f, 0.0f, 0.0f, 0.2f);
                renderer.drawRect((float) (row * 407 + 49) * dialogScale + dialogX, (float) (col * 60 + 52) * dialogScale + dialogY, 397.0f * dialogScale, 52.0f * dialogScale);

                textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                // rewardLabels[language] needs at least 10 entries, each holding at least two
                // strings: the name at index 0 and the amount at index 1.
                textRenderer.drawTextScaled(ButtonLabels.rewardLabels[GameView.language][row * 5 + col][0], dialogX + (float) (row * 407 + 71) * dialogScale, dialogY + (float) (col * 60 + 68) * dialogScale, 0, -1, dialogScale, dialogScale);

                renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, dialogX + (float) (row * 407 + 329) * dialogScale, dialogY + (float) (col * 60 + 52) * dialogScale, 0.42f * dialogScale);

                textRenderer.drawTextScaled(ButtonLabels.rewardLabels[GameView.language][row * 5 + col][1], dialogX + (float) (row * 407 + 385) * dialogScale, dialogY + (float) (col * 60 + 70) * dialogScale, 0, -1, dialogScale, dialogScale);
            }
        }

        textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
        switch (GameView.language) {
            case 0 -> textRenderer.drawTextScaled("* \ub7ad\ud0b9\uc740 \ub9e4\uc8fc \ubaa9\uc694\uc77c 0\uc2dc\uc5d0 \uc7ac\uc2dc\uc791\ub418\uba70, \uc9c0\ub09c \uc2dc\uc98c \ubcf4\uc0c1\uc740 \uc218\uc2e0\ud568\uc73c\ub85c \uc9c0\uae09\ub429\ub2c8\ub2e4.", dialogX + 458.0f * dialogScale, dialogY + 361.0f * dialogScale, 20, -1, dialogScale, dialogScale);
            case 1 -> textRenderer.drawTextScaled("* Ranking resets on every Thursdays at 12:00 AM and previous season reward will be sent to mailbox.", dialogX + 458.0f * dialogScale, dialogY + 361.0f * dialogScale, 20, -1, dialogScale, dialogScale);
        }

        // This page tests for mode2 == 1. Any other value, not only 0, takes the direct-draw path,
        // while the other pages send every non-zero mode2 to drawFlagged.
        if (this.mode2 == 1) {
            this.screen.blockPanel.drawFlagged(MenuScreen.panelImage, 152, dialogX - (84.0f * dialogScale), dialogY + (327.0f * dialogScale), 1000, 0);
        } else {
            renderer.drawGlyphFlippedScaled(MenuScreen.panelImage, 152, dialogX - (84.0f * dialogScale), dialogY + (327.0f * dialogScale), dialogScale);
        }
    }

    private void drawBadgePage() {
        float dialogScale = scale / baseScale;
        drawBackdrop();
        float dialogX = (screen.screenWidth - MenuScreen.panelImage.frames[151].width * scale) / 2.0f;
        float dialogY = 358.0f - (float) (MenuScreen.panelImage.frames[151].height / 2) * scale;
        renderer.drawGlyphFlippedScaled(MenuScreen.panelImage, 151, dialogX, dialogY, scale);
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 76, dialogX + 81.0f * dialogScale, dialogY + 60.0f * dialogScale, dialogScale);
        renderer.drawGlyphFlippedScaled(this.screen.rankPanel.icons, 28, dialogX + 78.0f * dialogScale, dialogY + 186.0f * dialogScale, dialogScale);
        // Centres the badge frame on (117, 353) using half its own width and height. badgeIndex
        // must be a valid frame index in imageBatch.
        renderer.drawGlyphFlippedScaled(this.screen.imageBatch, this.badgeIndex, dialogX + (float) (117 - (this.screen.imageBatch.frames[this.badgeIndex].width / 2)) * dialogScale, dialogY + (float) (353 - (this.screen.imageBatch.frames[this.badgeIndex].height / 2)) * dialogScale, dialogScale);

        switch (GameView.language) {
            case 0 -> {
                textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);
                textRenderer.drawTextScaled("\uc870\uc11d\ud6c8\uc7a5\uc744 \ubaa8\uc544\uc11c \uc2dc\uc98c\uc744 \uc815\ubcf5\ud558\uc2dc\uc9c0 \ub9d0\uc785\ub2c8\ub2e4!", dialogX + 185.0f * dialogScale, dialogY + 71.0f * dialogScale, 0, -1, dialogScale, dialogScale);
                textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
                textRenderer.drawTextScaled("\ub2e4\uac19\uc774 \ubaa8\uc740 \uc870\uc11d\ud6c8\uc7a5\uc744 \ud569\uc0b0\ud574 \ub2e4\ub978 \ubd80\ub300\ub4e4\uacfc \uc77c\uc8fc\uc77c\ub3d9\uc548 \uc21c\uc704\uacbd\uc7c1\uc744 \ud558\uac8c \ub429\ub2c8\ub2e4!", dialogX + 185.0f * dialogScale, dialogY + 107.0f * dialogScale, 0, -1, dialogScale, dialogScale);

                textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);
                textRenderer.drawTextScaled("\ubd80\ub300\ub808\ubca8\uc744 \uc62c\ub824\uc11c \uad00\ubb3c\ub300\ub97c \uc99d\uac00 \uc2dc\ud0a4\uc138\uc694.", dialogX + 185.0f * dialogScale, dialogY + 185.0f * dialogScale, 0, -1, dialogScale, dialogScale);
                textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
                textRenderer.drawTextScaled("\ubd80\ub300\uc6d0\ub4e4\uacfc \ub2e4\uac19\uc774 \uc870\uc11d\ud6c8\uc7a5\uc744 \ubaa8\uc544\uc11c \ubd80\ub300\uc758 \ub808\ubca8\uc744 \uc62c\ub9ac\uc138\uc694.$n\ub098\uc758 \ubd80\ub300\uc5d0 \ub354 \ub9ce\uc740 \ubd80\ub300\uc6d0\ub4e4\uc744 \ucd08\ub300 \ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.", dialogX + 185.0f * dialogScale, dialogY + 220.0f * dialogScale, 0, -1, dialogScale, dialogScale);

                textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);
                textRenderer.drawTextScaled("\uc870\uc11d\ud6c8\uc7a5\uc744 \ubaa8\uc73c\uba74 \ub098\uc758 \uacc4\uae09\ub3c4 \uac19\uc774 \uc62c\ub77c\uac11\ub2c8\ub2e4!", dialogX + 185.0f * dialogScale, dialogY + 317.0f * dialogScale, 0, -1, dialogScale, dialogScale);
                textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
                textRenderer.drawTextScaled("\uc870\uc11d\ud6c8\uc7a5\uc744 \ubaa8\uc744 \ub54c\ub9c8\ub2e4 \ud6c8\uc7a5\uc740 \ub098\uc758 \uacc4\uae09 \uacbd\ud5d8\uce58\uc5d0\ub3c4 \ubc30\uae09\ub418\uba70, \uacc4\uae09\ub9c8\ub2e4 \ubcf4\uae09\ud488\uc758 \uc591\uc774 \ub298\uc5b4\ub0a9\ub2c8\ub2e4.$n* \uacc4\uae09\uc740 \ub2e4\ub978 \ubd80\ub300\ub85c \uc62e\uae30\ub354\ub77c\ub3c4 \uc720\uc9c0\ub429\ub2c8\ub2e4.", dialogX + 185.0f * dialogScale, dialogY + 353.0f * dialogScale, 0, -1, dialogScale, dialogScale);
            }
            case 1 -> {
                textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);
                textRenderer.drawTextScaled("Let\u2019s conquer everything after collecting Choseok Badges!", dialogX + 185.0f * dialogScale, dialogY + 71.0f * dialogScale, 0, -1, dialogScale, dialogScale);
                textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
                textRenderer.drawTextScaled("Obtained Choseok badges by guild members will be used in guild ranking competition.", dialogX + 185.0f * dialogScale, dialogY + 107.0f * dialogScale, 0, -1, dialogScale, dialogScale);

                textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);
                textRenderer.drawTextScaled("Level up your guild to increase the maximum guild members.", dialogX + 185.0f * dialogScale, dialogY + 185.0f * dialogScale, 0, -1, dialogScale, dialogScale);
                textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
                textRenderer.drawTextScaled("Collect Choseok badges with guild members and raise the guild level. $nYou can invite more guild members.", dialogX + 185.0f * dialogScale, dialogY + 220.0f * dialogScale, 0, -1, dialogScale, dialogScale);

                textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);
                textRenderer.drawTextScaled("Your level will be upgraded as Choseok badges are collected.", dialogX + 185.0f * dialogScale, dialogY + 317.0f * dialogScale, 0, -1, dialogScale, dialogScale);
                textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
                textRenderer.drawTextScaled("Badges will be added to your level EXP as Choseok badges are being collected, $nand more supplies will be given according to different level. $n*Levels will remain the same even if you move to other guild.", dialogX + 185.0f * dialogScale, dialogY + 353.0f * dialogScale, 0, -1, dialogScale, dialogScale);
            }
        }
        // Both button glyphs share the same mode2 test. The flagged path uses id 1013 for the icon
        // and 1000 for the bottom glyph.
        if (this.mode2 == 0) {
            renderer.drawGlyphFlippedScaled(this.screen.rankPanel.icons, 19, dialogX + (840.0f * dialogScale), dialogY + (81.0f * dialogScale), dialogScale);
        } else {
            this.screen.blockPanel.drawFlagged(this.screen.rankPanel.icons, 19, dialogX + 840.0f, dialogY + 81.0f, 1013, 0);
        }
        if (this.mode2 == 0) {
            renderer.drawGlyphFlippedScaled(MenuScreen.panelImage, 152, dialogX - (74.0f * dialogScale), dialogY + (390.0f * dialogScale), dialogScale);
        } else {
            this.screen.blockPanel.drawFlagged(MenuScreen.panelImage, 152, dialogX - 74.0f, dialogY + 390.0f, 1000, 0);
        }
    }
}
