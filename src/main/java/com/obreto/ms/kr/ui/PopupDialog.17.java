package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TouchEvent;
import com.obreto.ms.kr.battle.StatTables;

/**
 * A modal popup. mode picks its content and mode2 picks the sub-page. flags picks the background
 * frame that the layout is centred on. Each sprite is drawn with a numeric id and the current
 * touch event.
 */
public class PopupDialog {
    /**
     * Index 1 must be positive for a scroll drag to start. Index 2 accumulates the drag distance,
     * and index 3 is zeroed on each drag step.
     */
    public float[] scrollState;
    FrameSet atlas;
    private int[][] stats;
    /**
     * These hold the horizontal knob positions of the two volume sliders, in pixels from 0 to
     * alpha.
     */
    private float[] offsets;
    /**
     * These are per-slider grab flags, set on the press pass and cleared when the gesture is done.
     */
    private boolean[] enabled2;
    /**
     * Mode 131 sets this to -1 on press. Scroll steps apply only while it is -1.
     */
    private int count;
    /**
     * This is true only while a mode 131 drag that started inside the list area is in progress.
     */
    private boolean dirty;
    public int state;
    private int flags;
    /**
     * alpha is the full travel of a volume slider in pixels and maps to volume 100.
     */
    private float alpha;
    GameView game;
    GameScene screen;
    public int mode;
    public int mode2;
    /**
     * This is static and shared by all instances. While it is negative, mode 132 shows its per-row
     * buttons.
     */
    public static int selectedIndex = -1;
    private float scale;

    public void draw(TouchEvent event) {
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        switch (this.flags) {
            case 0:
                // The background frame chosen by flags is centred horizontally and centred
                // vertically about y = 358, both scaled by scale. For example, screenWidth 1280,
                // frame width 600 and scale 1 give offsetX = 340. Any other flags value leaves
                // both offsets at 0.
                offsetX = (((float) this.screen.screenWidth) - (GameView.commonImage.frames[58].width * this.scale)) / 2.0f;
                offsetY = 358.0f - ((GameView.commonImage.frames[58].height / 2) * this.scale);
                break;
            case 1:
                offsetX = (((float) this.screen.screenWidth) - (MenuScreen.menuImage.frames[151].width * this.scale)) / 2.0f;
                offsetY = 358.0f - ((MenuScreen.menuImage.frames[151].height / 2) * this.scale);
                break;
            case 2:
                offsetX = (((float) this.screen.screenWidth) - (this.atlas.frames[0].width * this.scale)) / 2.0f;
                offsetY = 358.0f - ((this.atlas.frames[0].height / 2) * this.scale);
                break;
            case 3:
                offsetX = (((float) this.screen.screenWidth) - (MenuScreen.menuImage.frames[171].width * this.scale)) / 2.0f;
                offsetY = 358.0f - ((MenuScreen.menuImage.frames[171].height / 2) * this.scale);
                break;
            case 4:
                offsetX = (((float) this.screen.screenWidth) - (this.screen.blockPanel.guildPanel.frames[22].width * this.scale)) / 2.0f;
                offsetY = 358.0f - ((this.screen.blockPanel.guildPanel.frames[22].height / 2) * this.scale);
                break;
        }
        // Sprites are drawn and knobs grabbed only while event.state is 0. In other states only
        // the touch handling in the second switch runs.
        if (event.state == 0) {
            switch (this.mode) {
                case 2:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 280.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 280.0f, 1003, event);
                        break;
                    } else if (this.mode2 == 4) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 1000, event);
                        break;
                    }
                    break;
                case 3:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 280.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 280.0f, 1004, event);
                        break;
                    } else if (this.mode2 == 4) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 1000, event);
                        break;
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    if (this.mode2 == 3) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 1000, event);
                        break;
                    }
                    break;
                case 7:
                    if (this.mode2 == 2) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 1005, event);
                        break;
                    }
                    break;
                case 8:
                    if (this.mode2 == 3) {
                        this.screen.blockPanel.drawSprite(this.screen.battlePanel.battleImage, 26, offsetX + 76.0f, offsetY + 257.0f, 1007, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 344.0f, offsetY + 257.0f, 1006, event);
                        break;
                    }
                    break;
                case 9:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 181.0f, offsetY + 357.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 365.0f, offsetY + 357.0f, 1008, event);
                        break;
                    }
                    break;
                case 10:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 508.0f, offsetY + 358.0f, 1000, event);
                        // This is a five-column grid with 104 px across and 160 px down. For
                        // example, i = 7 sits in column 2, row 1, at offsetX + 247 and offsetY +
                        // 309, with id 587. The count comes from the themeColor entry of battle
                        // slot 0.
                        for (int i = 0; i < this.screen.themeColor.entries.get(this.screen.battlePanel.slots[0].id).count; i++) {
                            this.screen.blockPanel.drawSprite(this.atlas, 8, offsetX + ((float) ((i % 5) * 104) + 39.0f), offsetY + ((float) ((i / 5) * 160) + 149.0f), i + 580, event);
                        }
                        break;
                    }
                    break;
                case 11:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1010, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1009, event);
                        break;
                    }
                    break;
                case 12:
                case 13:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 77.0f, offsetY + 276.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 90, offsetX + 270.0f, offsetY + 276.0f, 1122, event);
                        break;
                    }
                    break;
                case 14:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1011, event);
                        break;
                    }
                    break;
                case 15:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 146, offsetX + 457.0f, offsetY + 58.0f, 1012, event);
                        this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
                        break;
                    }
                    break;
                case 16:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX - 84.0f, offsetY + 327.0f, 1000, event);
                        break;
                    }
                    break;
                case 17:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(this.screen.rankPanel.rankImage, 19, offsetX + 840.0f, offsetY + 81.0f, 1013, event);
                        this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
                        break;
                    }
                    break;
                case 18:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
                        break;
                    }
                    break;
                case 20:
                case 21:
                case 22:
                case 23:
                case 50:
                    if (this.mode2 == 1) {
                        for (int i2 = 0; i2 < 4; i2++) {
                            // The tab for the current page (mode - 20) is not drawn. Mode 50 gives
                            // 30, which matches no tab, so all four appear. The tabs use atlas
                            // frames 1, 3, 5, 7 and ids 1014..1017.
                            if (i2 != this.mode - 20) {
                                this.screen.blockPanel.drawSprite(this.atlas, (i2 * 2) + 1, offsetX + ((float) (i2 * 185) + 64.0f), offsetY + -39.0f, i2 + 1014, event);
                            }
                        }
                        this.screen.blockPanel.drawSprite(this.screen.blockPanel.guildPanel, 3, offsetX + 41.0f, offsetY + 16.0f, 1119, event);
                        // Button 1120 appears only when pendingCount is exactly 0.
                        if (this.screen.themeColor.pendingCount == 0) {
                            this.screen.blockPanel.drawSprite(this.screen.blockPanel.guildPanel, 4, offsetX + 287.0f, offsetY + 16.0f, 1120, event);
                        }
                        // The extra guild-panel button 1132 is limited to modes 20, 23 and 50.
                        if (this.mode == 20 || this.mode == 50 || this.mode == 23) {
                            this.screen.blockPanel.drawSprite(this.screen.blockPanel.guildPanel, 9, offsetX + 437.0f, offsetY + 426.0f, 1132, event);
                        }
                        this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
                        switch (this.mode) {
                            case 20:
                            case 21:
                            case 50:
                                for (int i3 = 0; i3 < 6; i3++) {
                                    // Each page gets its own block of six ids. Mode 20 uses
                                    // 1018..1023 and mode 21 uses 1024..1029. Mode 50 uses 1018 +
                                    // 30 * 6 = 1198..1203.
                                    this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 48.0f + ((float) (i3 * 157)), offsetY + 354.0f, i3 + 1018 + ((this.mode - 20) * 6), event, 0.9f);
                                }
                                break;
                            case 22:
                                for (int i4 = 0; i4 < 4; i4++) {
                                    for (int i5 = 0; i5 < 2; i5++) {
                                        // This is a 4 x 2 grid. Atlas frames 25..32 map to ids
                                        // 1030..1037, in order row by row.
                                        this.screen.blockPanel.drawSprite(this.atlas, i4 + 25 + (i5 * 4), offsetX + ((float) (i4 * 133) + 62.0f), offsetY + ((float) (i5 * 155) + 96.0f), (i5 * 4) + i4 + 1030, event);
                                    }
                                }
                                this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 693.0f, offsetY + 335.0f, 1099, event);
                                break;
                            case 23:
                                for (int i6 = 0; i6 < 4; i6++) {
                                    // The condition does not depend on the loop index, so either
                                    // all four buttons (1080..1083) are drawn or none are.
                                    if (GameView.saveData.passCount < 3) {
                                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 48.0f + ((float) (i6 * 157)), offsetY + 354.0f, i6 + 1080, event, 0.9f);
                                    }
                                }
                                break;
                        }
                    }
                    break;
                case 24:
                    // This close button is skipped once introShown is set.
                    if (this.mode2 == 1 && !GameView.introShown) {
                        this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
                        break;
                    }
                    break;
                case 25:
                    this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX + 31.0f, offsetY + 192.0f, 1000, event);
                    break;
                case 26:
                    for (int i7 = 0; i7 < 2; i7++) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 26, ((float) (i7 * 124) + 225.0f) + offsetX, offsetY + 121.0f, 1101 - i7, event);
                    }
                    for (int i8 = 0; i8 < 2; i8++) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 26, ((float) (i8 * 124) + 225.0f) + offsetX, offsetY + 161.0f, 1103 - i8, event);
                    }
                    for (int i9 = 0; i9 < 2; i9++) {
                        switch (GameView.variant) {
                            case 0:
                                // Only variant 0 gets this row. Any other variant leaves it out.
                                this.screen.blockPanel.drawSprite(GameView.commonImage, 27, ((float) (i9 * 124) + 225.0f) + offsetX, offsetY + 201.0f, 1098 - i9, event);
                                break;
                        }
                    }
                    for (int i10 = 0; i10 < 3; i10++) {
                        switch (GameView.variant) {
                            case 0:
                                this.screen.blockPanel.drawSprite(GameView.commonImage, 28, ((float) (i10 * 73) + 225.0f) + offsetX, offsetY + 261.0f, i10 + 1133, event);
                                break;
                            case 1:
                                // Variant 1 draws no frame-27 row (ids 1098/1097), so this row
                                // moves up into its y = 201 slot.
                                this.screen.blockPanel.drawSprite(GameView.commonImage, 28, ((float) (i10 * 73) + 225.0f) + offsetX, offsetY + 201.0f, i10 + 1133, event);
                                break;
                        }
                    }
                    // Sprite 1106 appears only after tickCount passes 130.
                    if (130 < GameView.tickCount) {
                        this.screen.blockPanel.drawSprite(this.atlas, 1, 810.0f, 193.0f, 1106, event);
                    }
                    this.screen.blockPanel.drawSprite(this.atlas, 2, 660.0f, 419.0f, 1107, event);
                    this.screen.blockPanel.drawSprite(this.atlas, 3, 810.0f, 419.0f, 1108, event);
                    switch (GameView.variant) {
                        case 0:
                            this.screen.blockPanel.drawSprite(this.atlas, 4, 309.0f, 489.0f, 1109, event);
                            this.screen.blockPanel.drawSprite(this.atlas, 5, 455.0f, 489.0f, 1110, event);
                            this.screen.blockPanel.drawSprite(this.atlas, 6, 601.0f, 489.0f, 1111, event);
                            this.screen.blockPanel.drawSprite(this.atlas, 7, 747.0f, 489.0f, 1112, event);
                            break;
                        case 1:
                            // Variant 1 drops frame 5 (id 1110) and shifts the other three icons
                            // right by 73 px. That is half the 146 px spacing, so the row stays
                            // centred (309 -> 382).
                            this.screen.blockPanel.drawSprite(this.atlas, 4, 382.0f, 489.0f, 1109, event);
                            this.screen.blockPanel.drawSprite(this.atlas, 6, 528.0f, 489.0f, 1111, event);
                            this.screen.blockPanel.drawSprite(this.atlas, 7, 674.0f, 489.0f, 1112, event);
                            break;
                    }
                    this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX - 74.0f, offsetY + 361.0f, 1000, event);
                    // A knob is grabbed only on the press pass. The hit box is the frame-27 size
                    // padded by 10 px, shifted by the knob's current offset, at rows offsetY+41
                    // and offsetY+81. The else-if means one press grabs at most one slider, and
                    // slider 0 wins if the boxes overlap.
                    if (MiscUtils.isPointInRect(offsetX + 225.0f + this.offsets[0], 41.0f + offsetY, GameView.commonImage.frames[27].width + 10, GameView.commonImage.frames[27].height + 10, event.posX, event.posY)) {
                        this.enabled2[0] = true;
                        break;
                    } else if (MiscUtils.isPointInRect(offsetX + 225.0f + this.offsets[1], 81.0f + offsetY, GameView.commonImage.frames[27].width + 10, GameView.commonImage.frames[27].height + 10, event.posX, event.posY)) {
                        this.enabled2[1] = true;
                        break;
                    }
                    break;
                case 27:
                    // Unlike the other modes, this one and mode 26's right-hand controls use
                    // absolute screen coordinates, not the centred popup offsets.
                    this.screen.blockPanel.drawSprite(this.atlas, 0, 329.0f, 152.0f, 1113, event);
                    this.screen.blockPanel.drawSprite(this.atlas, 1, 654.0f, 150.0f, 1114, event);
                    this.screen.blockPanel.drawSprite(GameView.commonImage, 59, 517.0f, 587.0f, 1000, event);
                    break;
                case 28:
                    this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1116, event);
                    this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1115, event);
                    break;
                case 29:
                case 30:
                    this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 255.0f, 1000, event);
                    break;
                case 31:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 89.0f, offsetY + 273.0f, 1000, event);
                        // Both branches use id 1117. Only the image source changes, depending on
                        // whether sceneId is 40.
                        if (GameView.sceneId == 40) {
                            this.screen.blockPanel.drawSprite(this.game.battleScene.resources.iconImage, 10, offsetX + 275.0f, offsetY + 273.0f, 1117, event);
                            break;
                        } else {
                            this.screen.blockPanel.drawSprite(this.screen.chatPanel.chatImage, 19, offsetX + 275.0f, offsetY + 273.0f, 1117, event);
                            break;
                        }
                    } else if (this.mode2 == 2) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 208.0f, offsetY + 274.0f, 1123, event);
                        break;
                    }
                    break;
                case 32:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 110.0f, offsetY + 257.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 317.0f, offsetY + 257.0f, 1118, event);
                        break;
                    }
                    break;
                case 33:
                    if (this.mode2 == 1) {
                        switch (GameView.variant) {
                            case 1:
                                this.screen.blockPanel.drawSprite(this.atlas, 1, offsetX + 324.0f, offsetY + 403.0f, 1121, event);
                                break;
                        }
                        this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX - 86.0f, offsetY + 386.0f, 1000, event);
                        break;
                    }
                    break;
                case 34:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 999, event);
                        break;
                    }
                    break;
                case 35:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 113.0f, offsetY + 229.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 316.0f, offsetY + 229.0f, 1131, event);
                        this.screen.blockPanel.drawSprite(this.screen.blockPanel.guildPanel, 9, offsetX + 448.0f, offsetY + 323.0f, 1132, event);
                        break;
                    }
                    break;
                case 40:
                    this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1000, event);
                    this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1130, event);
                    break;
                case 60:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 110.0f, offsetY + 257.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 317.0f, offsetY + 257.0f, 1140, event);
                        break;
                    }
                    break;
                case 61:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 212.0f, offsetY + 284.0f, 1000, event);
                        break;
                    }
                    break;
                case 70:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1300, event);
                        break;
                    }
                    break;
                case 71:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1301, event);
                        break;
                    }
                    break;
                case 72:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1302, event);
                        break;
                    }
                    break;
                case 80:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 1000, event);
                        break;
                    }
                    break;
                case 90:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 212.0f, offsetY + 284.0f, 1000, event);
                        break;
                    }
                    break;
                case 100:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 1600, event);
                        break;
                    }
                    break;
                case 110:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(this.atlas, 1, offsetX + 476.0f, offsetY + 310.0f, 1601, event);
                        this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX - 86.0f, offsetY + 386.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(this.screen.blockPanel.guildPanel, 9, offsetX + 934.0f, offsetY + 433.0f, 1132, event);
                        break;
                    }
                    break;
                case 111:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 117.0f, offsetY + 270.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 306.0f, offsetY + 270.0f, 1602, event);
                        break;
                    }
                    break;
                case 112:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 270.0f, 1000, event);
                        break;
                    }
                    break;
                case 113:
                    if (this.mode2 == 1) {
                        // While unlockedAll is false, only the single button 1605 is shown in
                        // place of the per-entry buttons.
                        if (!GameView.saveData.unlockedAll) {
                            this.screen.blockPanel.drawSprite(this.screen.blockPanel.guildPanel, 21, offsetX + 761.0f, offsetY + 26.0f, 1605, event);
                        } else {
                            for (int i11 = 1; i11 < 11; i11++) {
                                // Entry i (1..10) is offered only when its level requirement is at
                                // most StatTables.maxStatValue() and ownedFlags[i - 1] is 0.
                                // ownedFlags is shifted down by one from levelRequirements, and
                                // index 0 of levelRequirements is not read here.
                                if (ButtonLabels.levelRequirements[i11] <= StatTables.maxStatValue() && GameView.saveData.ownedFlags[i11 - 1] == 0) {
                                    // The ids run from 1606 for i = 1 to 1615 for i = 10.
                                    this.screen.blockPanel.drawSprite(this.screen.blockPanel.guildPanel, 26, ButtonLabels.iconPositions[i11][0] + 55.0f + offsetX, ButtonLabels.iconPositions[i11][1] + 103.0f + offsetY, (i11 + 1606) - 1, event);
                                }
                            }
                        }
                        this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX - 86.0f, offsetY + 386.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(this.screen.blockPanel.guildPanel, 24, offsetX + 896.0f, offsetY + 431.0f, 1132, event);
                        break;
                    }
                    break;
                case 115:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 107.0f, offsetY + 270.0f, 1604, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 306.0f, offsetY + 270.0f, 1603, event);
                        break;
                    }
                    break;
                case 130:
                    if (this.mode2 == 1) {
                        // The left button (1650) is hidden only when stats[0] is exactly (0, 0).
                        // The right button (1651) is hidden only when it is exactly (2, 4).
                        if (this.stats[0][0] != 0 || this.stats[0][1] != 0) {
                            this.screen.blockPanel.drawSprite(GameView.commonImage, 112, offsetX + 45.0f, offsetY + 221.0f, 1650, event);
                        }
                        if (this.stats[0][0] != 2 || this.stats[0][1] != 4) {
                            this.screen.blockPanel.drawSprite(GameView.commonImage, 113, offsetX + 427.0f, offsetY + 221.0f, 1651, event);
                        }
                        this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
                        break;
                    }
                    break;
                case 132:
                    // selectedIndex is static, so a selection made through any instance hides
                    // these buttons in every popup.
                    if (this.mode2 == 1 && selectedIndex < 0) {
                        for (int i12 = 0; i12 < 3; i12++) {
                            float tx = offsetX + 30.0f;
                            float ty = offsetY + ((float) ((i12 * 111) + 30));
                            // Row i gets a button with id 1652 + i only while stars[i] is below
                            // 15. The rows are 111 px apart.
                            if (GameView.saveData.stars[i12] < 15) {
                                this.screen.blockPanel.drawSprite(GameView.sceneManager.layer.image, 30, tx + 689.0f, ty + 26.0f, i12 + 1652, event);
                            }
                            this.screen.blockPanel.drawSprite(MenuScreen.menuImage, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
                        }
                        break;
                    }
                    break;
                case 133:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 110.0f, offsetY + 257.0f, 1000, event);
                        this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 317.0f, offsetY + 257.0f, 1665, event);
                        break;
                    }
                    break;
            }
            // Modes 19 and 90 also get the shared close button
            if ((this.mode == 19 || this.mode == 90) && this.mode2 == 1) {
                this.screen.blockPanel.drawSprite(GameView.commonImage, 59, offsetX + 212.0f, offsetY + 284.0f, 1000, event);
            }
        }
        // This switch runs in every event state, after any drawing above. Mode 9 forwards touches
        // only when mode2 is 1, and mode 15 forwards them always.
        switch (this.mode) {
            case 9:
                if (this.mode2 == 1) {
                    handleTouch(event);
                    return;
                }
                return;
            case 15:
                handleTabTouch(event);
                return;
            case 26:
                if (event.state != 0) {
                    for (int i13 = 0; i13 < 2; i13++) {
                        if (this.enabled2[i13]) {
                            // The volume is 100 * offset / alpha, truncated. For example, with
                            // alpha 200 a knob at 50 gives 25. It is sampled before the move so
                            // the change can be detected.
                            int prev = (int) ((100.0f * this.offsets[i13]) / this.alpha);
                            float[] fArr2 = this.offsets;
                            // The knob moves by posX - radius on each drag event. This keeps the
                            // slider in step with the finger without knowing where the press
                            // started.
                            fArr2[i13] = fArr2[i13] - (event.radius - event.posX);
                            // The offset is clamped to [0, alpha], so the stored volume stays
                            // within 0..100.
                            if (this.offsets[i13] < 0.0f) {
                                this.offsets[i13] = 0.0f;
                            } else if (this.offsets[i13] > this.alpha) {
                                this.offsets[i13] = this.alpha;
                            }
                            // Slider 0 writes volumes[1] and slider 1 writes volumes[2]. Index 0
                            // of the array is never touched here.
                            GameView.saveData.volumes[i13 + 1] = (int) ((100.0f * this.offsets[i13]) / this.alpha);
                            // The volume is applied and saved only when the whole-number
                            // percentage changes. Sub-percent moves therefore cost no write.
                            if (GameView.saveData.volumes[i13 + 1] != prev) {
                                Sound.SetVolume(GameView.saveData.volumes[1], GameView.saveData.volumes[2]);
                                GameView.saveGame();
                            }
                        }
                    }
                    // When the gesture ends, both grab flags are cleared. The next drag must start
                    // with a fresh press on a knob.
                    if (event.done) {
                        boolean z = this.enabled2[1];
                        this.enabled2[1] = false;
                        this.enabled2[0] = false;
                        return;
                    }
                    return;
                }
                return;
            case 131:
                if (event.state == 0) {
                    this.screen.blockPanel.drawSprite(GameView.commonImage, 59, 860.0f, 574.0f, 1000, event);
                    this.dirty = false;
                    this.count = -1;
                    // A scroll drag starts only when the press hit no sprite (touchIndex == -1),
                    // lies in x [34, 1180) and y [212, 567], and scrollState[1] is positive.
                    // Otherwise dirty stays false and later move events are ignored.
                    if (this.screen.blockPanel.touchIndex == -1 && event.posX >= 34.0f && 1180.0f > event.posX && event.posY >= 212.0f && event.posY <= 567.0f && this.scrollState[1] > 0.0f) {
                        this.dirty = true;
                        return;
                    }
                    return;
                } else if (!event.done && this.dirty) {
                    // A vertical move of 5 px or more puts count back to -1. Scrolling below
                    // applies only while count is -1.
                    if (Math.abs(event.speed - event.posY) >= 5.0f) {
                        this.count = -1;
                    }
                    if (this.count == -1) {
                        float[] fArr3 = this.scrollState;
                        // The list moves by two thirds of (speed - posY). For example, speed 300
                        // with posY 270 adds 20 to scrollState[2]. scrollState[3] is then zeroed
                        // on every step.
                        fArr3[2] = fArr3[2] + ((event.speed - event.posY) / 1.5f);
                        this.scrollState[3] = 0.0f;
                        return;
                    }
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

}
