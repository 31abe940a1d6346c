package com.obreto.ms.kr.ui;

import android.opengl.GLES11;
import com.landetix.render.FrameSet;
import com.landetix.render.Renderer;
import com.landetix.render.Sprite;
import com.obreto.ms.battle.BattleManager;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TextRenderer;
import com.obreto.ms.kr.battle.StatTables;

/**
 * Popup screens share the static flags below. They belong to the class, so every PopupDialog
 * instance sees the same values.
 */
public class PopupDialog {
    // ===== Fields =====
    public static int popupType;
    public static int popupResult;
    public static int popupParam;
    public static boolean enabled = false;
    public static boolean closing = false;
    public static boolean refreshPending = false;
    public static boolean inputLocked = false;
    public static int pendingState = -1;
    public int requestCode;
    public long openedTime;
    public String message;
    boolean busy;
    public int targetId;
    public int amount;
    private float scale;
    private float glowScale;
    private float alpha;
    private float targetScale;
    private int timer;
    private float bobOffset;
    private int selectedIndex;
    private int scrollOffset;
    private float scrollSpeed;
    private boolean dragging;
    FrameSet background;
    FrameSet foreground;
    Sprite atlas;
    Sprite animation;
    public int mode;
    public int mode2;
    public int selection;
    public int frameCount;
    public int frameTotal;
    public int columnCount;
    public int pageIndex;
    public int rowCount;
    public int frame;
    final int slotCount;
    public int listSize;
    public float[] animValues;
    GameView game;
    GameScene screen;
    Renderer renderer;
    TextRenderer textRenderer;
    public int state;
    private float baseScale;
    int[][] stats;
    ItemSorter cookieList;
    ItemSorter[] slots;
    private int[] slotIds;
    private float[] offsets;
    private boolean[] pressed;

    /**
     * slotIds has exactly slotCount (20) entries. Both slots get identical ItemSorter
     * configuration, while cookieList uses its own.
     */
    public PopupDialog(GameView game) {
        slotCount = 20;
        listSize = 0;
        animValues = new float[5];
        this.game = game;
        screen = GameView.sceneManager;
        renderer = GameView.renderer;
        textRenderer = this.game.textRenderer;
        state = -1;
        baseScale = 1.0f;
        stats = new int[3][2];
        cookieList = new ItemSorter();
        slots = new ItemSorter[2];
        slots[0] = new ItemSorter();
        slots[1] = new ItemSorter();
        ItemSorter.configure(cookieList, 4, 243, 128.0f, 125.0f);
        cookieList.mode = 0;
        ItemSorter.configure(slots[0], 1, 341, 389.0f, 68.0f);
        ItemSorter.configure(slots[1], 1, 341, 389.0f, 68.0f);
        slotIds = new int[20];
        offsets = new float[2];
        pressed = new boolean[2];
    }
    /**
     * Draws the two captain panels side by side. The left panel reads index 0 of levels and
     * statTable and the right panel reads index 1. The first StatTables argument matches that
     * index.
     */
    private void drawArenaPanels() {
        this.drawBackdrop();
        this.renderer.drawGlyphCentered(GameView.commonImage, 58, 281.0f, 536.0f, 270.0f, 0.72f, 0.8f);
        this.screen.blockPanel.drawFrame(this.atlas, 0, 329.0f, 152.0f, 1113, 0);
        this.renderer.drawGlyph(this.atlas, 2, 455.0f, 364.0f);
        this.renderer.drawGlyph(this.atlas, 4, 305.0f, 421.0f);
        textRenderer.setTextStyle(1, 15, 40, 61, 109, 255);
        // Only language values 0 and 1 have text here. Any other value leaves the panels without
        // level and stat lines.
        switch (GameView.language) {
            case 0: {
                this.textRenderer.drawText2("레벨 " + GameView.saveData.levels[0], 469.0f, 432.0f, -1, 20);
                textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
                this.textRenderer.drawText2("BB탄 공격력: " + StatTables.scaledStat(0,GameView.saveData.statTable[0][0]), 469.0f, 455.0f, -1, 20);
                this.textRenderer.drawText2("개껌 최대량: " + StatTables.baseStat(0,GameView.saveData.statTable[0][1]), 469.0f, 475.0f, -1, 20);
                this.textRenderer.drawText2("닭집 체력: " + StatTables.minStat(0,GameView.saveData.statTable[0][2]), 469.0f, 495.0f, -1, 20);
                break;
            }
            case 1: {
                this.textRenderer.drawText2("Level " + GameView.saveData.levels[0], 469.0f, 432.0f, -1, 20);
                textRenderer.setTextStyle(1, 14, 40, 61, 109, 255);
                this.textRenderer.drawText2("BB Shot AP: " + StatTables.scaledStat(0,GameView.saveData.statTable[0][0]), 469.0f, 455.0f, -1, 20);
                this.textRenderer.drawText2("Max Dog Chew: " + StatTables.baseStat(0,GameView.saveData.statTable[0][1]), 469.0f, 475.0f, -1, 20);
                this.textRenderer.drawText2("HQ HP: " + StatTables.minStat(0,GameView.saveData.statTable[0][2]), 469.0f, 495.0f, -1, 20);
                break;
            }
        }
        this.renderer.drawGlyphCentered(GameView.commonImage, 58, 629.0f, 536.0f, 270.0f, 0.72f, 0.8f);
        this.screen.blockPanel.drawFrame(this.atlas, 1, 654.0f, 150.0f, 1114, 0);
        this.renderer.drawGlyph(this.atlas, 3, 776.0f, 364.0f);
        this.renderer.drawGlyph(this.atlas, 5, 652.0f, 422.0f);
        textRenderer.setTextStyle(1, 15, 40, 61, 109, 255);
        switch (GameView.language) {
            case 0: {
                this.textRenderer.drawText2("레벨 " + GameView.saveData.levels[1], 818.0f, 432.0f, -1, 20);
                textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
                this.textRenderer.drawText2("BB탄 공격력: " + StatTables.scaledStat(1,GameView.saveData.statTable[1][0]), 821.0f, 455.0f, -1, 20);
                this.textRenderer.drawText2("개껌 최대량: " + StatTables.baseStat(1,GameView.saveData.statTable[1][1]), 821.0f, 475.0f, -1, 20);
                this.textRenderer.drawText2("닭집 체력: " + StatTables.minStat(1,GameView.saveData.statTable[1][2]), 821.0f, 495.0f, -1, 20);
                textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                // The prompt line is drawn inside the right-panel switch, so it depends on the
                // same language value.
                textRenderer.drawText2("게임을 플레이할 대장을 선택하세요.", 602.0f, 560.0f, -1, 20);
                break;
            }
            case 1: {
                this.textRenderer.drawText2("Level " + GameView.saveData.levels[1], 818.0f, 432.0f, -1, 20);
                textRenderer.setTextStyle(1, 16, 40, 61, 109, 255);
                this.textRenderer.drawText2("BB Shot AP: " + StatTables.scaledStat(1,GameView.saveData.statTable[1][0]), 821.0f, 455.0f, -1, 20);
                this.textRenderer.drawText2("Max Dog Chew: " + StatTables.baseStat(1,GameView.saveData.statTable[1][1]), 821.0f, 475.0f, -1, 20);
                this.textRenderer.drawText2("HQ HP: " + StatTables.minStat(1,GameView.saveData.statTable[1][2]), 821.0f, 495.0f, -1, 20);
                textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawText2("Please select your captain.", 602.0f, 560.0f, -1, 20);
                break;
            }
        }
        // The OK label below is placed from ScreenLayout.button* and not from this frame's
        // coordinates.
        this.screen.blockPanel.drawFrame(GameView.commonImage, 59, 517.0f, 587.0f, 1000, 0);
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(SkillIcons.okLabels[GameView.language], ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0f, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0f, 20, -2, ScreenLayout.textScale, ScreenLayout.textScale);
        // bobbing marker above the selected captain
        if (this.screen.themeColor.side >= 0) {
            float n5;
            if (this.screen.themeColor.side == 0) {
                n5 = 402.0f;
            } else {
                n5 = 738.0f;
            }
            // The marker bounces as bobOffset goes from 0 to 15. For bobOffset up to 7, y is 92 +
            // bobOffset (3 gives 95). Above 7 it is 107 - bobOffset (10 gives 97, 15 gives 92), so
            // the marker rises back to its start.
            if (bobOffset > 7.0f) {
                renderer.drawGlyph(GameView.commonImage, 57, n5, 92.0f - this.bobOffset + 15.0f);
            } else {
                renderer.drawGlyph(GameView.commonImage, 57, n5, 92.0f + this.bobOffset);
            }
        }
    }
    private void drawSaveDialog() {
        // Text and button offsets are multiplied by this ratio so they grow and shrink with the
        // panel. With baseScale left at its constructor value of 1.0, the ratio equals scale.
        final float n = this.scale / this.baseScale;
        this.drawBackdrop();
        // Centres the panel horizontally at the current scale. For example, width 1200, frame 600
        // and scale 0.5 give (1200 - 300) / 2 = 450.
        final float n2 = (this.screen.screenWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0f;
        // Centres the panel vertically on y = 358. The height is halved in integer arithmetic
        // before scaling, so an odd height loses half a unit. For example, height 401 at scale 1
        // gives 358 - 200 = 158.
        final float n3 = 358.0f - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, n2, n3, this.scale);
        textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
        switch (GameView.language) {
            case 0: {
                this.textRenderer.drawTextScaled("진행중이던 히어로 배치가 있습니다.", n2 + 299.0f * n, n3 + 139.0f * n, 20, -1, n, n);
                this.textRenderer.drawTextScaled("저장하시고 이동하시겠습니까?", n2 + 299.0f * n, n3 + 169.0f * n, 20, -1, n, n);
                break;
            }
            case 1: {
                this.textRenderer.drawTextScaled("Hero formation is in progress.", n2 + 299.0f * n, n3 + 139.0f * n, 20, -1, n, n);
                this.textRenderer.drawTextScaled("Save current progress and proceed?", n2 + 299.0f * n, n3 + 169.0f * n, 20, -1, n, n);
                break;
            }
        }
        // Page 0 draws both buttons scaled by n. On any other page the frames use unscaled offsets
        // through blockPanel, and the labels are placed from ScreenLayout.button* instead of
        // n2/n3.
        if (this.pageIndex == 0) {
            textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, n2 + 119.0f * n, n3 + 253.0f * n, n);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            // The label centre is the button origin plus half the frame size, both scaled by n.
            // The halves use integer division.
            this.textRenderer.drawTextScaled(SkillIcons.yesLabels[GameView.language], n2 + (GameView.commonImage.frames[59].width / 2 + 119) * n, n3 + (GameView.commonImage.frames[59].height / 2 + 253) * n, 20, -2, n, n);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, n2 + 309.0f * n, n3 + 253.0f * n, n);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0: {
                    this.textRenderer.drawTextScaled("저장", n2 + (GameView.commonImage.frames[59].width / 2 + 309) * n, n3 + (GameView.commonImage.frames[59].height / 2 + 253) * n, 20, -2, n, n);
                    break;
                }
                case 1: {
                    this.textRenderer.drawTextScaled("save", n2 + (GameView.commonImage.frames[59].width / 2 + 309) * n, n3 + (GameView.commonImage.frames[59].height / 2 + 253) * n, 20, -2, n, n);
                    break;
                }
            }
        } else {
            textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            // Unlike page 0, these button positions are not multiplied by n.
            this.screen.blockPanel.drawFrame(GameView.commonImage, 59, n2 + 119.0f, n3 + 253.0f, 1116, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.yesLabels[GameView.language], ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0f, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0f, 20, -2, ScreenLayout.textScale, ScreenLayout.textScale);
            this.screen.blockPanel.drawFrame(GameView.commonImage, 59, n2 + 309.0f, n3 + 253.0f, 1115, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0: {
                    this.textRenderer.drawTextScaled("저장", ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0f, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0f, 20, -2, ScreenLayout.textScale, ScreenLayout.textScale);
                    break;
                }
                case 1: {
                    this.textRenderer.drawTextScaled("save", ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0f, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0f, 20, -2, ScreenLayout.textScale, ScreenLayout.textScale);
                    break;
                }
            }
        }
    }
    private void drawWinStreakDialog() {
        // This local shadows the field: `scale` here is this.scale / baseScale, while the panel
        // itself is drawn with this.scale. Use this.scale explicitly where the panel size is
        // meant.
        final float scale = this.scale / this.baseScale;
        this.drawBackdrop();
        final float centeredX = (this.screen.screenWidth - (float) GameView.commonImage.frames[58].width * this.scale) / 2.0f;
        final float n2 = 358.0f - (float) (GameView.commonImage.frames[58].height / 2) * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, centeredX, n2, this.scale);
        // Pages 0 and 1 show the streak-loss question. Every higher page shows the "streak kept"
        // result.
        if (this.pageIndex <= 1) {
            // Scene 40 takes the icon from the battle scene's unit view and every other scene
            // takes it from the map view badge image. The same choice is repeated for each icon in
            // this method.
            if (GameView.sceneId == 40) {
                renderer.drawGlyphFlippedScaled(this.game.battleScene.unitView.animation, 12, centeredX + 223.0f * scale, n2 + 41.0f * scale, scale);
            } else {
                renderer.drawGlyphFlippedScaled(this.screen.mapView.badgeImage, 18, centeredX + 223.0f * scale, n2 + 41.0f * scale, scale);
            }
            this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0: {
                    // sideB is concatenated into both the title and the body text.
                    this.textRenderer.drawTextScaled(BattleManager.sideB + "연승", centeredX + 286.0f * scale, n2 + 144.0f * scale, 20, -1, scale, scale);
                    this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                    this.textRenderer.drawTextScaled(BattleManager.sideB + "연승에서 패배 하였습니다.", centeredX + 286.0f * scale, n2 + 209.0f * scale, 20, -1, scale, scale);
                    this.textRenderer.drawTextScaled("보석을 사용하여 연승을 지키시겠습니까?", centeredX + 286.0f * scale, n2 + 234.0f * scale, 20, -1, scale, scale);
                    break;
                }
                case 1: {
                    this.textRenderer.drawTextScaled(BattleManager.sideB + " Win Streak", centeredX + 286.0f * scale, n2 + 144.0f * scale, 20, -1, scale, scale);
                    this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                    this.textRenderer.drawTextScaled("You have lost and failed to keep your record.", centeredX + 286.0f * scale, n2 + 209.0f * scale, 20, -1, scale, scale);
                    this.textRenderer.drawTextScaled("Do you want to keep your win streak record by using Gems?", centeredX + 286.0f * scale, n2 + 234.0f * scale, 20, -1, scale, scale);
                    break;
                }
            }
        } else {
            this.textRenderer.setTextStyle(1, 28, 40, 61, 109, 255);
            switch (GameView.language) {
                case 0: {
                    // The result page uses unscaled offsets for position and only scales the glyph
                    // size.
                    this.textRenderer.drawTextScaled("연승이 유지되었습니다!", centeredX + 302.0f, n2 + 73.0f, 20, -1, scale, scale);
                    break;
                }
                case 1: {
                    this.textRenderer.drawTextScaled("You’ve kept your win streak record!", centeredX + 302.0f, n2 + 73.0f, 20, -1, scale, scale);
                    break;
                }
            }
            // Switches to additive blending (GL_ONE, GL_ONE) so the glow brightens what is under
            // it. The call two lines down restores (GL_ONE, GL_ONE_MINUS_SRC_ALPHA). Any draw
            // added between the two calls is also blended additively.
            GLES11.glBlendFunc(1, 1);
            // The glow quad is drawn with glowScale, independent of the popup scale. It is passed
            // half of frame 16's size.
            this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 16, centeredX + 296.0f, n2 + 162.0f, GameView.commonImage.frames[16].width / 2, GameView.commonImage.frames[16].height / 2, this.glowScale, 2.0f);
            GLES11.glBlendFunc(1, 771);
            if (GameView.sceneId == 40) {
                renderer.drawGlyphFlippedScaled(this.game.battleScene.unitView.animation, 12, centeredX + 231.0f, n2 + 94.0f, scale);
            } else {
                renderer.drawGlyphFlippedScaled(this.screen.mapView.badgeImage, 18, centeredX + 231.0f, n2 + 94.0f, scale);
            }
            this.textRenderer.setTextStyle(1, 36, 255, 222, 0, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0: {
                    this.textRenderer.drawTextScaled(GameView.saveData.streakCount + "연승", centeredX + 297.0f, n2 + 161.0f, 20, -1, scale, scale);
                    this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
                    this.textRenderer.drawTextScaled("* 확인을 누르시면 투기장 화면으로 돌아갑니다.", centeredX + 302.0f, n2 + 251.0f, 20, -1, scale, scale);
                    break;
                }
                case 1: {
                    this.textRenderer.drawTextScaled(GameView.saveData.streakCount + " Win Streak", centeredX + 297.0f, n2 + 161.0f, 20, -1, scale, scale);
                    this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
                    this.textRenderer.drawTextScaled("* Press ‘Okay’ to go back to the Arena screen.", centeredX + 302.0f, n2 + 251.0f, 20, -1, scale, scale);
                    break;
                }
            }
        }
        // Page 2 shows a single OK button. Page 1 draws yes plus the gem-cost button through
        // blockPanel with fixed offsets. Page 0 and any other value draw the same pair scaled by
        // `scale`.
        if (this.pageIndex == 2) {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.screen.blockPanel.drawFrame(GameView.commonImage, 59, centeredX + 208.0f, n2 + 274.0f, 1123, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.okLabels[GameView.language], ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0f, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0f, 20, -2, ScreenLayout.textScale, ScreenLayout.textScale);
        } else if (this.pageIndex == 1) {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.screen.blockPanel.drawFrame(GameView.commonImage, 59, centeredX + 89.0f, n2 + 273.0f, 1000, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.yesLabels[GameView.language], ScreenLayout.buttonX + ScreenLayout.buttonWidth / 2.0f, ScreenLayout.buttonY + ScreenLayout.buttonHeight / 2.0f, 20, -2, ScreenLayout.textScale, ScreenLayout.textScale);
            if (GameView.sceneId == 40) {
                this.screen.blockPanel.drawFrame(this.game.battleScene.unitView.animation, 10, centeredX + 275.0f, n2 + 273.0f, 1117, 0);
            } else {
                this.screen.blockPanel.drawFrame(this.screen.mapView.badgeImage, 19, centeredX + 275.0f, n2 + 273.0f, 1117, 0);
            }
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            // The cost shown is always 300, so the comma formatting has no effect at this value.
            final String formatWithCommas = MiscUtils.formatWithCommas(300);
            // Adding half the 40%-scaled size makes the icon span from 398 to 398 + 0.4 * width
            // past centeredX.
            this.renderer.drawGlyphScaled(GameView.commonImage, 19, centeredX + 275.0f + 123.0f + GameView.commonImage.frames[19].width * 0.4f / 2.0f, n2 + 273.0f + 3.0f + GameView.commonImage.frames[19].height * 0.4f / 2.0f, ScreenLayout.textScale * 0.4f);
            // The text starts 2 units after the icon's right edge. For example, an icon width of
            // 50 gives 2 + 20 = 22, so the text starts at 398 + 22 = 420 past centeredX.
            final float n3 = 2.0f + GameView.commonImage.frames[19].width * 0.4f;
            this.textRenderer.drawTextScaled(formatWithCommas, n3 + 123.0f + (centeredX + 275.0f), 285.0f + n2 + 3.0f, 0, -1, ScreenLayout.textScale, ScreenLayout.textScale);
        } else {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, centeredX + 89.0f * scale, n2 + 273.0f * scale, scale);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.yesLabels[GameView.language], centeredX + (GameView.commonImage.frames[59].width / 2 + 89) * scale, n2 + (GameView.commonImage.frames[59].height / 2 + 273) * scale, 20, -2, scale, scale);
            if (GameView.sceneId == 40) {
                this.renderer.drawGlyphFlippedScaled(this.game.battleScene.unitView.animation, 10, centeredX + 275.0f * scale, n2 + 273.0f * scale, scale);
            } else {
                this.renderer.drawGlyphFlippedScaled(this.screen.mapView.badgeImage, 19, centeredX + 275.0f * scale, n2 + 273.0f * scale, scale);
            }
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            final String formatWithCommas = MiscUtils.formatWithCommas(300);
            // This is the page-1 icon and text layout with every offset multiplied by `scale`. 398
            // is 275 + 123.
            this.renderer.drawGlyphScaled(GameView.commonImage, 19, centeredX + (398.0f + GameView.commonImage.frames[19].width * 0.4f / 2.0f) * scale, n2 + (276.0f + GameView.commonImage.frames[19].height * 0.4f / 2.0f) * scale, 0.4f * scale);
            final float n4 = GameView.commonImage.frames[19].width * 0.4f + 2.0f;
            this.textRenderer.drawTextScaled(formatWithCommas, centeredX + (n4 + 123.0f + 275.0f) * scale, n2 + 288.0f * scale, 0, -1, scale, scale);
        }
    }
}
