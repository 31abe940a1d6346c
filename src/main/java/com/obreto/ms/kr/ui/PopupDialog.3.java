package com.obreto.ms.kr.ui;

import com.landetix.render.SpriteRenderer;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.TextRenderer;

/**
 * Draws the modal confirm dialogs for buy, exit, kick, appoint and leave. Each one draws the
 * backdrop, then panel frame 58 centred on the screen, then body text chosen by GameView.language,
 * then its buttons. Text style and outline are state on the shared textRenderer, so every block
 * sets them before it draws.
 */
public class PopupDialog {

    /**
     * Static, so one value is shared by every PopupDialog instance.
     */
    public static boolean debugToggle = false;
    /**
     * Static and shared like debugToggle; it starts at -1.
     */
    public static int selectedIndex = -1;

    public String pendingMessage;
    public int iconId;
    public int state;
    /**
     * The panel frame is drawn at scale, while everything inside it uses scale / baseScale.
     * baseScale must not be 0, because float division then yields Infinity or NaN instead of
     * throwing, and every offset inherits it.
     */
    private float scale;
    private float baseScale;
    public int cursorX;
    /**
     * Picks how each dialog below draws its buttons. 0 draws plain glyphs. Any other value
     * registers them through screen.blockPanel.drawButton with fixed ids.
     */
    public int mode2;

    public int baseIndex;
    GameView game;
    GameScene screen;
    SpriteRenderer renderer;

    TextRenderer textRenderer;

    /**
     * Purchase prompt with an icon from guildPanel, two buttons and a third element from
     * guildPanel frame 9. Only language 0 adds the small notice under the buttons.
     */
    private void drawBuyConfirm() {
        // Relative scale for the panel contents. For example, scale 1.5 over baseScale 1.0 gives
        // 1.5, so the icon offset 77 becomes 115.5.
        float ratio = this.scale / this.baseScale;

        this.drawBackdrop();

        // Centres frame 58 horizontally. With screenWidth 1280, frame width 600 and scale 1.0,
        // panelX = (1280 - 600) / 2 = 340.
        float panelX = (this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
        // Centres the panel vertically on y = 358 rather than on the screen height. A frame height
        // of 400 at scale 1.0 gives 358 - 200 = 158.
        float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;

        this.renderer.drawGlyphFlippedScaled(GameView.commonImage,
                58,
                panelX,
                panelY,
                this.scale);

        // Child elements use ratio, not scale, so their offsets stay proportional to the panel.
        this.renderer.drawGlyphFlippedScaled(this.screen.blockPanel.guildPanel,
                0,
                panelX + 77.0F * ratio,
                panelY + 50.0F * ratio,
                ratio);

        this.textRenderer.setTextStyle(1,
                20,
                40,
                61,
                109,
                255);

        // Only languages 0 and 1 draw body text, and any other value leaves the body empty.
        // ButtonLabels.leftButtonLabel is still indexed with that value below, so it must be a
        // valid index.
        switch (GameView.language) {
            case 0 -> {
                this.textRenderer
                        .drawTextScaled("\ub2e8 한번! 상품을 선택하셨습니다.$n구매 페이지로 연결 하시겠습니까?",
                                panelX + 299.0F * ratio,
                                panelY + 157.0F * ratio,
                                20,
                                -1,
                                ratio,
                                ratio);

                // This smaller style stays on the shared textRenderer. Both button branches set
                // their own style first, so it never reaches the labels.
                this.textRenderer.setTextStyle(1,
                        13,
                        40,
                        61,
                        109,
                        255);

                // Drawn only for language 0; case 1 has no notice line.
                this.textRenderer
                        .drawTextScaled("* \uccad\uc57d\ucca0\ud68c\ub294 \uad6c\ub9e4\uc77c\ub85c\ubd80\ud130 7\uc77c \uc774\ub0b4\uc5d0 \uac00\ub2a5\ud569\ub2c8\ub2e4. [\ub2e8, \uc0ac\uc6a9\ud588\uc744 \uacbd\uc6b0 \uccad\uc57d\ucca0\ud68c \ubd88\uac00]$n* \ubc95\uc815\ub300\ub9ac\uc778 \ub3d9\uc758\ub97c \ubc1b\uc9c0 \uc54a\uc740 \ubbf8\uc131\ub144\uc790\uc758 \uac70\ub798\ub294 \ucde8\uc18c\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.",
                                panelX + 64.0F * ratio,
                                panelY + 305.0F * ratio,
                                0,
                                -1,
                                ratio,
                                ratio);
            }
            case 1 -> this.textRenderer
                        .drawTextScaled("One-time offer! Item has been selected. $nProceed to shop now?",
                                panelX + 299.0F * ratio,
                                panelY + 157.0F * ratio,
                                20,
                                -1,
                                ratio,
                                ratio);
        }
        // mode2 == 0 draws the buttons directly; otherwise they go through the block panel with their ids
        if (this.mode2 == 0) {
            // Button labels need their own style because the body style set above is still active.
            this.textRenderer.setTextStyle(1,
                    20,
                    255,
                    255,
                    255,
                    255);

            this.renderer.drawGlyphFlippedScaled(GameView.commonImage,
                    59,
                    panelX + 113.0F * ratio,
                    panelY + 229.0F * ratio,
                    ratio);

            this.textRenderer.setOutlineColor(0,
                    0,
                    0,
                    255);

            // Centres the label on the glyph: half the frame 59 size plus the glyph offset, all
            // scaled by ratio. With a frame width of 180 and ratio 1.0, x = panelX + (90 + 113) =
            // panelX + 203.
            this.textRenderer
                    .drawTextScaled(ButtonLabels.leftButtonLabel[GameView.language],
                            panelX + (GameView.commonImage.frames[59].width / 2 + 113) * ratio,
                            panelY + (GameView.commonImage.frames[59].height / 2 + 229) * ratio,
                            20,
                            -2,
                            ratio,
                            ratio);

            // Right button: same glyph, same row, at offset 316.
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage,
                    59,
                    panelX + 316.0F * ratio,
                    panelY + 229.0F * ratio,
                    ratio);

            // The outline is set again before each label, so a label does not depend on whatever
            // ran between the two buttons.
            this.textRenderer.setOutlineColor(0,
                    0,
                    0,
                    255);

            // The right label follows language the same way the body does. For any other value the
            // button is drawn without a label.
            switch (GameView.language) {
                case 0 -> this.textRenderer
                            .drawTextScaled("구입",
                                    panelX + (GameView.commonImage.frames[59].width / 2 + 316) * ratio,
                                    panelY + (GameView.commonImage.frames[59].height / 2 + 229) * ratio,
                                    20,
                                    -2,
                                    ratio,
                                    ratio);
                case 1 -> this.textRenderer
                            .drawTextScaled("Buy",
                                    panelX + (GameView.commonImage.frames[59].width / 2 + 316) * ratio,
                                    panelY + (GameView.commonImage.frames[59].height / 2 + 229) * ratio,
                                    20,
                                    -2,
                                    ratio,
                                    ratio);
            }

            // Takes separate x and y scales, both given ratio. In the other branch this element
            // becomes a button with id 1132.
            this.renderer.drawGlyphTintedSized(this.screen.blockPanel.guildPanel,
                    9,
                    panelX + 448.0F * ratio,
                    panelY + 323.0F * ratio,
                    ratio,
                    ratio);
        } else {
            this.textRenderer.setTextStyle(1,
                    20,
                    255,
                    255,
                    255,
                    255);

            // Id 1000 is used for the left button in every dialog in this class. Only the
            // right-hand ids tell the dialogs apart.
            this.screen.blockPanel.drawButton(GameView.commonImage,
                    59,
                    panelX + 113.0F,
                    panelY + 229.0F,
                    1000,
                    0);

            this.textRenderer.setOutlineColor(0,
                    0,
                    0,
                    255);

            // Positioned and scaled from the MenuScreen.button* values, not from panelX/panelY.
            // Keep each label directly after the drawButton it belongs to, as every label here is.
            this.textRenderer.drawTextScaled(ButtonLabels.leftButtonLabel[GameView.language],
                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                    20,
                    -2,
                    MenuScreen.buttonScale,
                    MenuScreen.buttonScale);

            // Right button, id 1131. The other dialogs use 1140, 1300, 1301 and 1302 in this slot.
            this.screen.blockPanel.drawButton(GameView.commonImage,
                    59,
                    panelX + 316.0F,
                    panelY + 229.0F,
                    1131,
                    0);

            this.textRenderer.setOutlineColor(0,
                    0,
                    0,
                    255);

            // The colon form with break has the same effect as the arrow switches above; neither
            // falls through.
            switch (GameView.language) {
                case 0:
                    this.textRenderer
                            .drawTextScaled("구입",
                                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                                    20,
                                    -2,
                                    MenuScreen.buttonScale,
                                    MenuScreen.buttonScale);
                    break;
                case 1:
                    this.textRenderer
                            .drawTextScaled("Buy",
                                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                                    20,
                                    -2,
                                    MenuScreen.buttonScale,
                                    MenuScreen.buttonScale);
                    break;
            }

            // Third button, id 1132, at offset 448,323. No other dialog here has a third button.
            this.screen.blockPanel
                    .drawButton(this.screen.blockPanel.guildPanel,
                            9,
                            panelX + 448.0F,
                            panelY + 323.0F,
                            1132,
                            0);
        }
    }

    /**
     * Exit prompt laid out like drawBuyConfirm but without an icon or third element. Its buttons
     * sit on row 257, and the right one uses id 1140.
     */
    private void drawExitConfirm2() {
        float ratio = this.scale / this.baseScale;

        this.drawBackdrop();

        float panelX = (this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
        float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;

        this.renderer.drawGlyphFlippedScaled(GameView.commonImage,
                58,
                panelX,
                panelY,
                this.scale);

        this.textRenderer
                .setTextStyle(1, 20, 40, 61, 109, 255);

        switch (GameView.language) {
            case 0:
                // Centred on screenWidth / 2 instead of panelX plus an offset. Because the panel
                // is centred, that is also the panel's middle: panelX + width * scale / 2 =
                // screenWidth / 2.
                this.textRenderer
                        .drawTextScaled("중간에 종료하면$n일일 보상 및 골드를 얻을 수 없습니다.$n이대로 종료하시겠습니까?",
                                this.screen.screenWidth / 2,
                                panelY + 134.0F * ratio,
                                20,
                                -1,
                                ratio,
                                ratio);
                break;
            case 1:
                this.textRenderer
                        .drawTextScaled("You can't receive $ndaily reward or gold if you exit during the game. $nProceed? ",
                                this.screen.screenWidth / 2,
                                panelY + 134.0F * ratio,
                                20,
                                -1,
                                ratio,
                                ratio);
                break;
        }
        // Only two buttons in this dialog.
        if (this.mode2 == 0) {
            this.textRenderer
                    .setTextStyle(1, 20, 255, 255, 255, 255);

            this.renderer.drawGlyphFlippedScaled(GameView.commonImage,
                    59,
                    panelX + 110.0F * ratio,
                    panelY + 257.0F * ratio,
                    ratio);

            this.textRenderer
                    .setOutlineColor(0, 0, 0, 255);

            // The label centre is half the frame 59 size plus offset 110,257, scaled by ratio, as
            // in drawBuyConfirm.
            this.textRenderer.drawTextScaled(ButtonLabels.leftButtonLabel[GameView.language],
                    panelX + (GameView.commonImage.frames[59].width / 2 + 110) * ratio,
                    panelY + (GameView.commonImage.frames[59].height / 2 + 257) * ratio,
                    20,
                    -2,
                    ratio,
                    ratio);

            this.renderer.drawGlyphFlippedScaled(GameView.commonImage,
                    59,
                    panelX + 317.0F * ratio,
                    panelY + 257.0F * ratio,
                    ratio);

            this.textRenderer
                    .setOutlineColor(0, 0, 0, 255);

            switch (GameView.language) {
                case 0 -> this.textRenderer
                            .drawTextScaled("종료",
                                    (GameView.commonImage.frames[59].width / 2 + 317) * ratio + panelX,
                                    (GameView.commonImage.frames[59].height / 2 + 257) * ratio + panelY,
                                    20,
                                    -2,
                                    ratio,
                                    ratio);
                case 1 -> this.textRenderer
                            .drawTextScaled("end",
                                    (GameView.commonImage.frames[59].width / 2 + 317) * ratio + panelX,
                                    (GameView.commonImage.frames[59].height / 2 + 257) * ratio + panelY,
                                    20,
                                    -2,
                                    ratio,
                                    ratio);
            }
        } else {
            this.textRenderer.
                    setTextStyle(1, 20, 255, 255, 255, 255);

            // Id 1000, the same left-button id as every other dialog here.
            this.screen.blockPanel.drawButton(GameView.commonImage,
                    59,
                    panelX + 110.0F,
                    panelY + 257.0F,
                    1000,
                    0);

            this.textRenderer.
                    setOutlineColor(0, 0, 0, 255);

            this.textRenderer
                    .drawTextScaled(ButtonLabels.leftButtonLabel[GameView.language],
                            MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                            MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                            20,
                            -2,
                            MenuScreen.buttonScale,
                            MenuScreen.buttonScale);

            // Right button id 1140.
            this.screen.blockPanel
                    .drawButton(GameView.commonImage,
                            59,
                            panelX + 317.0F,
                            panelY + 257.0F,
                            1140,
                            0);

            this.textRenderer.setOutlineColor(0, 0, 0, 255);

            switch (GameView.language) {
                case 0:
                    this.textRenderer
                            .drawTextScaled("종료",
                                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                                    20,
                                    -2,
                                    MenuScreen.buttonScale,
                                    MenuScreen.buttonScale);
                    break;
                case 1:
                    this.textRenderer
                            .drawTextScaled("end",
                                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                                20,
                                -2,
                                MenuScreen.buttonScale,
                                MenuScreen.buttonScale);
                    break;
            }
        }
    }

    /**
     * Kick prompt. pendingMessage sits on the first line at offset 144, with the question under it
     * at 172.
     */
    private void drawKickConfirm() {
        float ratio = this.scale / this.baseScale;

        this.drawBackdrop();

        float panelX = (this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
        float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;

        this.renderer.drawGlyphFlippedScaled(GameView.commonImage,
                58,
                panelX,
                panelY,
                this.scale);

        // A larger body style than the buy and exit prompts. The button branches restyle before
        // their labels.
        this.textRenderer
                .setTextStyle(1, 23, 40, 61, 109, 255);

        // Drawn for every language, before the language switch. Only the line beneath it varies.
        this.textRenderer.drawTextScaled(this.pendingMessage,
                panelX + 300.0F * ratio,
                panelY + 144.0F * ratio,
                20,
                -1,
                ratio,
                ratio);

        // The Korean line is a suffix to the name drawn above it. The English line is a full
        // sentence of fixed text.
        switch (GameView.language) {
            case 0:
                this.textRenderer
                        .drawTextScaled("님을 퇴출 시키겠습니까?",
                                panelX + 300.0F * ratio,
                                panelY + 172.0F * ratio,
                                20,
                                -1,
                                ratio,
                                ratio);
                break;
            case 1:
                this.textRenderer
                        .drawTextScaled("Do you want to kick out user 00 from the guild?",
                                panelX + 300.0F * ratio,
                                panelY + 172.0F * ratio,
                                20,
                                -1,
                                ratio,
                                ratio);
                break;
        }

        if (this.mode2 == 0) {
            this.textRenderer.
                    setTextStyle(1, 20, 255, 255, 255, 255);

            this.renderer
                    .drawGlyphFlippedScaled(GameView.commonImage,
                            59,
                            panelX + 119.0F * ratio,
                            panelY + 253.0F * ratio,
                            ratio);

            this.textRenderer
                    .setOutlineColor(0, 0, 0, 255);

            // The left label is centred on glyph 59 at offset 119,253. This geometry is shared by
            // the kick, appoint and leave dialogs.
            this.textRenderer.drawTextScaled(ButtonLabels.leftButtonLabel[GameView.language],
                    panelX + (GameView.commonImage.frames[59].width / 2 + 119) * ratio,
                    panelY + (GameView.commonImage.frames[59].height / 2 + 253) * ratio,
                    20,
                    -2,
                    ratio,
                    ratio);

            this.renderer.drawGlyphFlippedScaled(GameView.commonImage,
                    59,
                    panelX + 309.0F * ratio,
                    panelY + 253.0F * ratio,
                    ratio);

            this.textRenderer
                    .setOutlineColor(0, 0, 0, 255);

            switch (GameView.language) {
                case 0: {
                    this.textRenderer
                            .drawTextScaled("퇴출",
                                    (GameView.commonImage.frames[59].width / 2 + 309) * ratio + panelX,
                                    (GameView.commonImage.frames[59].height / 2 + 253) * ratio + panelY,
                                    20,
                                    -2,
                                    ratio, ratio);
                    break;
                }
                case 1: {
                    this.textRenderer
                            .drawTextScaled("Kick Out",
                                    (GameView.commonImage.frames[59].width / 2 + 309) * ratio + panelX,
                                    (GameView.commonImage.frames[59].height / 2 + 253) * ratio + panelY,
                                    20,
                                    -2,
                                    ratio, ratio);
                    break;
                }
            }
        } else {
            this.textRenderer.
                    setTextStyle(1, 20, 255, 255, 255, 255);

            this.screen.blockPanel.drawButton(GameView.commonImage,
                    59,
                    panelX + 119.0F,
                    panelY + 253.0F,
                    1000,
                    0);

            this.textRenderer.
                    setOutlineColor(0, 0, 0, 255);

            this.textRenderer
                    .drawTextScaled(ButtonLabels.leftButtonLabel[GameView.language],
                            MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                            MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                            20,
                            -2,
                            MenuScreen.buttonScale,
                            MenuScreen.buttonScale);

            // Right button id 1300.
            this.screen.blockPanel
                    .drawButton(GameView.commonImage,
                            59,
                            panelX + 309.0F,
                            panelY + 253.0F,
                            1300,
                            0);

            this.textRenderer
                    .setOutlineColor(0, 0, 0, 255);

            switch (GameView.language) {
                case 0:
                    this.textRenderer
                            .drawTextScaled("퇴출",
                                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                                    20,
                                    -2,
                                    MenuScreen.buttonScale,
                                    MenuScreen.buttonScale);
                    break;
                case 1:
                    this.textRenderer
                            .drawTextScaled("Kick Out",
                                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                            20,
                    -2,
                            MenuScreen.buttonScale,
                            MenuScreen.buttonScale);
                    break;
            }
        }
    }

    /**
     * Appoint prompt. Where the name goes depends on language, so pendingMessage is drawn inside
     * the switch rather than before it.
     */
    private void drawAppointConfirm() {
        float ratio = this.scale / this.baseScale;

        this.drawBackdrop();

        float panelX = (this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
        float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;

        this.renderer.drawGlyphFlippedScaled(
                GameView.commonImage,
                58,
                panelX,
                panelY,
                this.scale
        );

        this.textRenderer
                .setTextStyle(1, 23, 40, 61, 109, 255);

        switch (GameView.language) {
            case 0:
                // Korean puts the name on its own line at 144, with the question as a suffix line
                // at 172.
                this.textRenderer.drawTextScaled(
                        this.pendingMessage,
                        panelX + 300.0F * ratio,
                        panelY + 144.0F * ratio,
                        20,
                        -1,
                        ratio,
                        ratio
                );

                this.textRenderer.drawTextScaled(
                        "님에게 사령관 자리를 위임하시겠습니까?",
                        panelX + 300.0F * ratio,
                        panelY + 172.0F * ratio,
                        20,
                        -1,
                        ratio,
                        ratio
                );
                break;
            case 1:
                this.textRenderer.drawTextScaled(
                        "Do you want to",
                        panelX + 300.0F * ratio,
                        panelY + 144.0F * ratio,
                        20,
                        -1,
                        ratio,
                        ratio
                );
                // English puts a fixed lead-in on the first line and the name inside the second.
                // Java string concatenation renders a null pendingMessage as the text "null".
                this.textRenderer.drawTextScaled(
                        "promote " + this.pendingMessage + " to Leader",
                        panelX + 300.0F * ratio,
                        panelY + 172.0F * ratio,
                        20,
                        -1,
                        ratio,
                        ratio
                );
                break;
        }

        // Same button geometry as drawKickConfirm. Only the right label and id differ.
        if (this.mode2 == 0) {
            this.textRenderer.
                    setTextStyle(1, 20, 255, 255, 255, 255);

            this.renderer
                    .drawGlyphFlippedScaled(GameView.commonImage,
                            59,
                            panelX + 119.0F * ratio,
                            panelY + 253.0F * ratio,
                            ratio);

            this.textRenderer
                    .setOutlineColor(0, 0, 0, 255);

            this.textRenderer.drawTextScaled(ButtonLabels.leftButtonLabel[GameView.language],
                    panelX + (GameView.commonImage.frames[59].width / 2 + 119) * ratio,
                    panelY + (GameView.commonImage.frames[59].height / 2 + 253) * ratio,
                    20,
                    -2,
                    ratio,
                    ratio);

            this.renderer.
                    drawGlyphFlippedScaled(GameView.commonImage,
                59,
                        panelX + 309.0F * ratio,
                        panelY + 253.0F * ratio,
                        ratio);

            this.textRenderer
                    .setOutlineColor(0, 0, 0, 255);

            switch (GameView.language) {
                case 0: {
                    this.textRenderer
                            .drawTextScaled("위임",
                                    (GameView.commonImage.frames[59].width / 2 + 309) * ratio + panelX,
                                    (GameView.commonImage.frames[59].height / 2 + 253) * ratio + panelY,
                                    20,
                                    -2,
                                    ratio, ratio);
                    break;
                }
                case 1: {
                    this.textRenderer
                            .drawTextScaled("Appoint",
                                    (GameView.commonImage.frames[59].width / 2 + 309) * ratio + panelX,
                                    (GameView.commonImage.frames[59].height / 2 + 253) * ratio + panelY,
                                    20,
                                    -2,
                                    ratio, ratio);
                    break;
                }
            }
        } else {
            this.textRenderer.
                    setTextStyle(1, 20, 255, 255, 255, 255);
            this.screen.blockPanel.drawButton(GameView.commonImage,
                    59,
                    panelX + 119.0F,
                    panelY + 253.0F,
                    1000,
                    0);

            this.textRenderer.
                    setOutlineColor(0, 0, 0, 255);

            this.textRenderer
                    .drawTextScaled(ButtonLabels.leftButtonLabel[GameView.language],
                            MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                            MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                            20,
                            -2,
                            MenuScreen.buttonScale,
                    MenuScreen.buttonScale);

            // Right button id 1301.
            this.screen.blockPanel
                    .drawButton(GameView.commonImage,
                            59,
                            panelX + 309.0F,
                            panelY + 253.0F,
                            1301,
                            0);

            this.textRenderer
                    .setOutlineColor(0, 0, 0, 255);

            switch (GameView.language) {
                case 0:
                    this.textRenderer
                            .drawTextScaled("위임",
                                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                                    20,
                                    -2,
                                    MenuScreen.buttonScale,
                                    MenuScreen.buttonScale);
                    break;
                case 1:
                    this.textRenderer
                            .drawTextScaled("Appoint",
                                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                            20,
                    -2,
                            MenuScreen.buttonScale,
                            MenuScreen.buttonScale);
                    break;
            }
        }
    }

    /**
     * Leave prompt. A single body line at offset 158, with no name, sits between the two-line
     * positions used by the kick and appoint prompts.
     */
    private void drawLeaveConfirm() {
        float ratio = this.scale / this.baseScale;

        this.drawBackdrop();

        float panelX = (this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
        float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;

        this.renderer.drawGlyphFlippedScaled(
                GameView.commonImage,
                58,
                panelX,
                panelY,
                this.scale
        );

        this.textRenderer
                .setTextStyle(1, 23, 40, 61, 109, 255);

        switch (GameView.language) {
            case 0:
                this.textRenderer.drawTextScaled(
                        "부대를 탈퇴하시겠습니까?",
                        panelX + 300.0F * ratio,
                        panelY + 158.0F * ratio,
                        20,
                        -1,
                        ratio,
                        ratio
                );
                break;
            case 1:
                this.textRenderer.drawTextScaled(
                        "Do you want to leave this guild?",
                        panelX + 300.0F * ratio,
                        panelY + 158.0F * ratio,
                        20,
                        -1,
                        ratio,
                        ratio
                );
                break;
        }

        // Same button geometry as drawKickConfirm and drawAppointConfirm.
        if (this.mode2 == 0) {
            this.textRenderer.
                    setTextStyle(1, 20, 255, 255, 255, 255);

            this.renderer
                    .drawGlyphFlippedScaled(GameView.commonImage,
                            59,
                            panelX + 119.0F * ratio,
                            panelY + 253.0F * ratio,
                            ratio);

            this.textRenderer
                    .setOutlineColor(0, 0, 0, 255);

            this.textRenderer.drawTextScaled(ButtonLabels.leftButtonLabel[GameView.language],
                    panelX + (GameView.commonImage.frames[59].width / 2 + 119) * ratio,
                    panelY + (GameView.commonImage.frames[59].height / 2 + 253) * ratio,
                    20,
                    -2,
                    ratio,
                    ratio);

            this.renderer.drawGlyphFlippedScaled(GameView.commonImage,
                    59,
                    panelX + 309.0F * ratio,
                    panelY + 253.0F * ratio,
                    ratio);

            this.textRenderer
                    .setOutlineColor(0, 0, 0, 255);

            switch (GameView.language) {
                case 0: {
                    this.textRenderer
                            .drawTextScaled("나가기",
                                    (GameView.commonImage.frames[59].width / 2 + 309) * ratio + panelX,
                                    (GameView.commonImage.frames[59].height / 2 + 253) * ratio + panelY,
                                    20,
                                    -2,
                                    ratio, ratio);
                    break;
                }
                case 1: {
                    this.textRenderer
                            .drawTextScaled("Exit",
                                    (GameView.commonImage.frames[59].width / 2 + 309) * ratio + panelX,
                                    (GameView.commonImage.frames[59].height / 2 + 253) * ratio + panelY,
                                    20,
                                    -2,
                                    ratio, ratio);
                    break;
                }
            }
        } else {
            this.textRenderer.
                    setTextStyle(1, 20, 255, 255, 255, 255);

            this.screen.blockPanel.drawButton(GameView.commonImage,
                    59,
                    panelX + 119.0F,
                    panelY + 253.0F,
                    1000,
                    0);

            this.textRenderer
                    .setOutlineColor(0, 0, 0, 255);

            this.textRenderer
                    .drawTextScaled(ButtonLabels.leftButtonLabel[GameView.language],
                            MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                            MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                            20,
                            -2,
                            MenuScreen.buttonScale,
                            MenuScreen.buttonScale);

            // Right button id 1302.
            this.screen.blockPanel
                    .drawButton(GameView.commonImage,
                            59,
                            panelX + 309.0F,
                            panelY + 253.0F,
                            1302,
                            0);

            this.textRenderer
                    .setOutlineColor(0, 0, 0, 255);

            switch (GameView.language) {
                case 0:
                    this.textRenderer
                            .drawTextScaled("나가기",
                                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                                    20,
                                    -2,
                                    MenuScreen.buttonScale,
                                    MenuScreen.buttonScale);
                    break;
                case 1:
                    this.textRenderer
                            .drawTextScaled("Exit",
                                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
                                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
                            20,
                    -2,
                            MenuScreen.buttonScale,
                            MenuScreen.buttonScale);
                    break;
            }
        }
    }

}
