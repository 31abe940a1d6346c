package com.obreto.ms.kr.ui;

import com.obreto.ms.cdn.network.NetworkController;
import android.opengl.GLES11;
import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.obreto.ms.battle.BattleManager;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.landetix.render.TextRenderer;
import com.obreto.ms.kr.battle.StatTables;
import com.obreto.ms.cdn.network.NetworkTimer;
import com.obreto.ms.kr.battle3.StaticTables;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.ListEntry;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.cdn.network.NetworkConstants;
import com.landetix.render.SpriteDrawer;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.battle.GameTables;
import com.landetix.render.SpriteLoader;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.ProtectedStat;
import com.obreto.ms.kr.battle.StatCalculator;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkState;
import android.content.Intent;
import android.net.Uri;
import com.obreto.ms.battle.GuildChat;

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
   public long targetId;
    public int amount;
    /**
     * alpha is the full travel of a volume slider in pixels and maps to volume 100.
     */
    private float alpha;
    private float targetScale;
    private int timer;
    private float bobOffset;
    private int scrollOffset;
    private float scrollSpeed;
    private boolean dragging;
    FrameSet background;
    FrameSet foreground;
	FrameSet atlas;
    Sprite animation;
    public int mode;
    public int selection;
	public static int frameCount;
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
    TextRenderer renderer;
    com.obreto.ms.kr.TextRenderer textRenderer;
   /**
    * In 580-589, rows 0-2 and columns 0-1 hold copies of the six card slot counters. In 1650-1651,
    * row 0 instead holds a group number and a position from 0 to 4.
    */
    int[][] stats;
    ItemSorter cookieList;
    ItemSorter[] slots;
    /**
     * These hold the horizontal knob positions of the two volume sliders, in pixels from 0 to
     * alpha.
     */
    private float[] offsets;

    /**
     * indices (the sell list) has exactly slotCount (20) entries. Both slots get identical ItemSorter
     * configuration, while cookieList uses its own.
     */
    public PopupDialog(GameView game) {
        slotCount = 20;
        listSize = 0;
        animValues = new float[5];
        this.game = game;
        screen = GameView.sceneManager;
        renderer = GameView.renderer2D;
        textRenderer = this.game.textRenderer;
        state = -1;
        mode = -1; // no popup open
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
        indices = new int[20];
        offsets = new float[2];
        scrollState = new float[4];
        enabled2 = new boolean[2];
    }
    /**
     * Draws the two captain panels side by side. The left panel reads index 0 of levels and
     * statTable and the right panel reads index 1. The first StatTables argument matches that
     * index.
     */
    private void drawArenaPanels() {
        this.drawBackdrop();
        this.renderer.drawGlyphCentered(GameView.commonImage, 58, 281.0f, 536.0f, 270.0f, 0.72f, 0.8f);
        this.screen.blockPanel.drawButton(this.atlas, 0, 329.0f, 152.0f, 1113, 0);
        this.renderer.drawGlyph(this.atlas, 2, 455.0f, 364.0f);
        this.renderer.drawGlyph(this.atlas, 4, 305.0f, 421.0f);
        textRenderer.setTextStyle(1, 15, 40, 61, 109, 255);
        // Only language values 0 and 1 have text here. Any other value leaves the panels without
        // level and stat lines.
        switch (GameView.language) {
            case 0: {
                this.textRenderer.drawText2("레벨 " + GameView.saveData.slotLevels[0], 469.0f, 432.0f, -1, 20);
                textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
                this.textRenderer.drawText2("BB탄 공격력: " + StatTables.scaledStat(0,GameView.saveData.resistances[0][0]), 469.0f, 455.0f, -1, 20);
                this.textRenderer.drawText2("개껌 최대량: " + StatTables.baseStat(0,GameView.saveData.resistances[0][1]), 469.0f, 475.0f, -1, 20);
                this.textRenderer.drawText2("닭집 체력: " + StatTables.minStat(0,GameView.saveData.resistances[0][2]), 469.0f, 495.0f, -1, 20);
                break;
            }
            case 1: {
                this.textRenderer.drawText2("Level " + GameView.saveData.slotLevels[0], 469.0f, 432.0f, -1, 20);
                textRenderer.setTextStyle(1, 14, 40, 61, 109, 255);
                this.textRenderer.drawText2("BB Shot AP: " + StatTables.scaledStat(0,GameView.saveData.resistances[0][0]), 469.0f, 455.0f, -1, 20);
                this.textRenderer.drawText2("Max Dog Chew: " + StatTables.baseStat(0,GameView.saveData.resistances[0][1]), 469.0f, 475.0f, -1, 20);
                this.textRenderer.drawText2("HQ HP: " + StatTables.minStat(0,GameView.saveData.resistances[0][2]), 469.0f, 495.0f, -1, 20);
                break;
            }
        }
        this.renderer.drawGlyphCentered(GameView.commonImage, 58, 629.0f, 536.0f, 270.0f, 0.72f, 0.8f);
        this.screen.blockPanel.drawButton(this.atlas, 1, 654.0f, 150.0f, 1114, 0);
        this.renderer.drawGlyph(this.atlas, 3, 776.0f, 364.0f);
        this.renderer.drawGlyph(this.atlas, 5, 652.0f, 422.0f);
        textRenderer.setTextStyle(1, 15, 40, 61, 109, 255);
        switch (GameView.language) {
            case 0: {
                this.textRenderer.drawText2("레벨 " + GameView.saveData.slotLevels[1], 818.0f, 432.0f, -1, 20);
                textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
                this.textRenderer.drawText2("BB탄 공격력: " + StatTables.scaledStat(1,GameView.saveData.resistances[1][0]), 821.0f, 455.0f, -1, 20);
                this.textRenderer.drawText2("개껌 최대량: " + StatTables.baseStat(1,GameView.saveData.resistances[1][1]), 821.0f, 475.0f, -1, 20);
                this.textRenderer.drawText2("닭집 체력: " + StatTables.minStat(1,GameView.saveData.resistances[1][2]), 821.0f, 495.0f, -1, 20);
                textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                // The prompt line is drawn inside the right-panel switch, so it depends on the
                // same language value.
                textRenderer.drawText2("게임을 플레이할 대장을 선택하세요.", 602.0f, 560.0f, -1, 20);
                break;
            }
            case 1: {
                this.textRenderer.drawText2("Level " + GameView.saveData.slotLevels[1], 818.0f, 432.0f, -1, 20);
                textRenderer.setTextStyle(1, 16, 40, 61, 109, 255);
                this.textRenderer.drawText2("BB Shot AP: " + StatTables.scaledStat(1,GameView.saveData.resistances[1][0]), 821.0f, 455.0f, -1, 20);
                this.textRenderer.drawText2("Max Dog Chew: " + StatTables.baseStat(1,GameView.saveData.resistances[1][1]), 821.0f, 475.0f, -1, 20);
                this.textRenderer.drawText2("HQ HP: " + StatTables.minStat(1,GameView.saveData.resistances[1][2]), 821.0f, 495.0f, -1, 20);
                textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawText2("Please select your captain.", 602.0f, 560.0f, -1, 20);
                break;
            }
        }
        // The OK label below is placed from ScreenLayout.button* and not from this frame's
        // coordinates.
        this.screen.blockPanel.drawButton(GameView.commonImage, 59, 517.0f, 587.0f, 1000, 0);
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
        // bobbing marker above the selected captain
        if (GameView.saveData.currentSlot >= 0) {
            float n5;
            if (GameView.saveData.currentSlot == 0) {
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
        final float n2 = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0f;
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
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, n2 + 119.0f, n3 + 253.0f, 1116, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.yesLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, n2 + 309.0f, n3 + 253.0f, 1115, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0: {
                    this.textRenderer.drawTextScaled("저장", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                    break;
                }
                case 1: {
                    this.textRenderer.drawTextScaled("save", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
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
        final float centeredX = (GameScene.activity.renderWidth - (float) GameView.commonImage.frames[58].width * this.scale) / 2.0f;
        final float n2 = 358.0f - (float) (GameView.commonImage.frames[58].height / 2) * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, centeredX, n2, this.scale);
        // Pages 0 and 1 show the streak-loss question. Every higher page shows the "streak kept"
        // result.
        if (this.mode2 <= 1) {
            // Scene 40 takes the icon from the battle scene's unit view and every other scene
            // takes it from the map view badge image. The same choice is repeated for each icon in
            // this method.
            if (GameView.sceneId == 40) {
                renderer.drawGlyphFlippedScaled(GameView.sceneManager.chatPanel.imageSheet, 12, centeredX + 223.0f * scale, n2 + 41.0f * scale, scale);
            } else {
                renderer.drawGlyphFlippedScaled(this.screen.chatPanel.imageSheet, 18, centeredX + 223.0f * scale, n2 + 41.0f * scale, scale);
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
                renderer.drawGlyphFlippedScaled(GameView.sceneManager.chatPanel.imageSheet, 12, centeredX + 231.0f, n2 + 94.0f, scale);
            } else {
                renderer.drawGlyphFlippedScaled(this.screen.chatPanel.imageSheet, 18, centeredX + 231.0f, n2 + 94.0f, scale);
            }
            this.textRenderer.setTextStyle(1, 36, 255, 222, 0, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0: {
                    this.textRenderer.drawTextScaled(GameView.saveData.burnTime + "연승", centeredX + 297.0f, n2 + 161.0f, 20, -1, scale, scale);
                    this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
                    this.textRenderer.drawTextScaled("* 확인을 누르시면 투기장 화면으로 돌아갑니다.", centeredX + 302.0f, n2 + 251.0f, 20, -1, scale, scale);
                    break;
                }
                case 1: {
                    this.textRenderer.drawTextScaled(GameView.saveData.burnTime + " Win Streak", centeredX + 297.0f, n2 + 161.0f, 20, -1, scale, scale);
                    this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
                    this.textRenderer.drawTextScaled("* Press ‘Okay’ to go back to the Arena screen.", centeredX + 302.0f, n2 + 251.0f, 20, -1, scale, scale);
                    break;
                }
            }
        }
        // Page 2 shows a single OK button. Page 1 draws yes plus the gem-cost button through
        // blockPanel with fixed offsets. Page 0 and any other value draw the same pair scaled by
        // `scale`.
        if (this.mode2 == 2) {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, centeredX + 208.0f, n2 + 274.0f, 1123, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
        } else if (this.mode2 == 1) {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, centeredX + 89.0f, n2 + 273.0f, 1000, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.yesLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
            if (GameView.sceneId == 40) {
                this.screen.blockPanel.drawButton(GameView.sceneManager.chatPanel.imageSheet, 10, centeredX + 275.0f, n2 + 273.0f, 1117, 0);
            } else {
                this.screen.blockPanel.drawButton(this.screen.chatPanel.imageSheet, 19, centeredX + 275.0f, n2 + 273.0f, 1117, 0);
            }
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            // The cost shown is always 300, so the comma formatting has no effect at this value.
            final String formatWithCommas = MiscUtils.formatWithCommas(300);
            // Adding half the 40%-scaled size makes the icon span from 398 to 398 + 0.4 * width
            // past centeredX.
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, centeredX + 275.0f + 123.0f + GameView.commonImage.frames[19].width * 0.4f / 2.0f, n2 + 273.0f + 3.0f + GameView.commonImage.frames[19].height * 0.4f / 2.0f, MenuScreen.buttonScale * 0.4f);
            // The text starts 2 units after the icon's right edge. For example, an icon width of
            // 50 gives 2 + 20 = 22, so the text starts at 398 + 22 = 420 past centeredX.
            final float n3 = 2.0f + GameView.commonImage.frames[19].width * 0.4f;
            this.textRenderer.drawTextScaled(formatWithCommas, n3 + 123.0f + (centeredX + 275.0f), 285.0f + n2 + 3.0f, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
        } else {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, centeredX + 89.0f * scale, n2 + 273.0f * scale, scale);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.yesLabels[GameView.language], centeredX + (GameView.commonImage.frames[59].width / 2 + 89) * scale, n2 + (GameView.commonImage.frames[59].height / 2 + 273) * scale, 20, -2, scale, scale);
            if (GameView.sceneId == 40) {
                this.renderer.drawGlyphFlippedScaled(GameView.sceneManager.chatPanel.imageSheet, 10, centeredX + 275.0f * scale, n2 + 273.0f * scale, scale);
            } else {
                this.renderer.drawGlyphFlippedScaled(this.screen.chatPanel.imageSheet, 19, centeredX + 275.0f * scale, n2 + 273.0f * scale, scale);
            }
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            final String formatWithCommas = MiscUtils.formatWithCommas(300);
            // This is the page-1 icon and text layout with every offset multiplied by `scale`. 398
            // is 275 + 123.
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, centeredX + (398.0f + GameView.commonImage.frames[19].width * 0.4f / 2.0f) * scale, n2 + (276.0f + GameView.commonImage.frames[19].height * 0.4f / 2.0f) * scale, 0.4f * scale);
            final float n4 = GameView.commonImage.frames[19].width * 0.4f + 2.0f;
            this.textRenderer.drawTextScaled(formatWithCommas, centeredX + (n4 + 123.0f + 275.0f) * scale, n2 + 288.0f * scale, 0, -1, scale, scale);
        }
    }

// Draws the exit, expansion and reward popups and the dimmed backdrop behind them.

	public int hoverIndex;
	public int counter;

	/**
	 * Confirmation shown when leaving a battle. The message depends on BattleManager.matchType (0,
	 * 1 or 2) and GameView.language (0 or 1); any other value draws the panel and buttons with no
	 * message.
	 */
	private void drawExitConfirm() {
		// The panel itself is drawn at scale, but every offset inside it is in base units
		// multiplied by scaleFactor, so offsets stay in proportion to the panel.
		float scaleFactor = scale / baseScale;
		drawBackdrop();

		// centered background panel from frame 58
		float cx = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * scale) / 2;
		// Centres the panel vertically on y = 358. For example, a frame 400 high at scale 1 gives
		// py = 358 - 200 = 158.
		float py = 358 - GameView.commonImage.frames[58].height / 2 * scale;

		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, cx, py, scale);
		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

		switch (BattleManager.mode) {
			case 0:
				switch (GameView.language) {
					case 0:
						// The longer, multi-line match message starts at 134 rather than 144 so
						// that its extra lines still fit above the buttons.
						textRenderer.drawTextScaled("중간에 종료하면 기권패를 당하게 되며,$n점수와 연승을 모두 잃습니다.$n이대로 전투를 종료하시겠습니까?",
								GameScene.activity.renderWidth / 2, py + 134f * scaleFactor, 20, -1, scaleFactor * 1.0F, scaleFactor * 1.0F);
						break;
					case 1:
						textRenderer.drawTextScaled("If you end this match during the battle,$nit will be counted as defeat$nand you'll lose all points and win streak record.$nProceed?",
								GameScene.activity.renderWidth / 2, py + 134f * scaleFactor, 20, -1, scaleFactor * 1.0F, scaleFactor * 1.0F);
						break;
				}
				break;
			case 1:
				switch (GameView.language) {
					case 0:
						textRenderer.drawTextScaled("리플레이를 종료하시겠습니까?",
								GameScene.activity.renderWidth / 2, py + 144f * scaleFactor, 20, -1, scaleFactor * 1.0F, scaleFactor * 1.0F);
						break;
					case 1:
						textRenderer.drawTextScaled("Do you want to finish replay?",
								GameScene.activity.renderWidth / 2, py + 144f * scaleFactor, 20, -1, scaleFactor * 1.0F, scaleFactor * 1.0F);
						break;
				}
				break;
			case 2:
				switch (GameView.language) {
					case 0:
						textRenderer.drawTextScaled("친구와 대전을 종료하시겠습니까?",
								GameScene.activity.renderWidth / 2, py + 144f * scaleFactor, 20, -1, scaleFactor * 1.0F, scaleFactor * 1.0F);
						break;
					case 1:
						textRenderer.drawTextScaled("Do you want to finish the friendly match?",
								GameScene.activity.renderWidth / 2, py + 144f * scaleFactor, 20, -1, scaleFactor * 1.0F, scaleFactor * 1.0F);
						break;
				}
				break;
		}

		// Cancel / end buttons
		if (mode2 == 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, cx + 110f * scaleFactor, py + 257f * scaleFactor, scaleFactor);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					cx + (110 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (257 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);

			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, cx + 317f * scaleFactor, py + 257f * scaleFactor, scaleFactor);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
				case 0:
					textRenderer.drawTextScaled("종료", cx + (317 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (257 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);
					break;
				case 1:
					textRenderer.drawTextScaled("end", cx + (317 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (257 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);
					break;
			}
		} else {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			// Offsets here are passed unscaled, unlike the mode2 == 0 branch. The label below is
			// centred on ScreenLayout.button* values rather than on cx/py.
			this.screen.blockPanel.drawButton(GameView.commonImage, 59, cx + 110f, py + 257f, 1000, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			// Reads ScreenLayout.button* as they stand right after the drawButton call above, so
			// each label must stay directly after its own button.
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);

			this.screen.blockPanel.drawButton(GameView.commonImage, 59, cx + 317f, py + 257f, 1118, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
				case 0:
					textRenderer.drawTextScaled("종료", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
					break;
				case 1:
					textRenderer.drawTextScaled("end", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
					break;
			}
		}
	}

	/**
	 * Panel from atlas frame 0. The cancel-position icon (frame 152) uses touch id 1000, the same
	 * id as the Cancel buttons in the other dialogs.
	 */
	private void drawHeaderFrame() {
		float scaleFactor = scale / baseScale;
		drawBackdrop();

		// atlas[0] centered panel
		float cx = (GameScene.activity.renderWidth - atlas.frames[0].width * scale) / 2;
		float py = 358 - atlas.frames[0].height / 2 * scale;

		renderer.drawGlyphFlippedScaled(atlas, 0, cx, py, scale);

		if (mode2 == 0) {
			// frame 1 is only drawn for language 1
			switch (GameView.language) {
				case 1:
					renderer.drawGlyphFlippedScaled(atlas, 1, cx + 324f * scaleFactor, py + 403f * scaleFactor, scaleFactor);
					break;
			}
			renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, cx - 86f * scaleFactor, py + 386f * scaleFactor, scaleFactor);
		} else {
			// Draw via block panel with touch ids
			switch (GameView.language) {
				case 1:
					this.screen.blockPanel.drawButton(atlas, 1, cx + 324f, py + 403f, 1121, 0);
					break;
			}
			this.screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, cx - 86f, py + 386f, 1000, 0);
		}
	}

	/**
	 * Reward notice for reaching 30 stars in a chapter. The mode line says Normal only when
	 * ChapterMap.mode is 0 and says Hell for every other value.
	 */
	private void drawRewardDialog() {
		float scaleFactor = scale / baseScale;
		drawBackdrop();

		// panel background and reward image
		float cx = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * scale) / 2;
		float py = 358 - GameView.commonImage.frames[58].height / 2 * scale;

		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, cx, py, scale);
		renderer.drawGlyphFlippedScaled(screen.guildPanel.interfaceImage, 33, cx + 232f * scaleFactor, py + 51f * scaleFactor, scaleFactor);

		textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

		switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled("축하드립니다!", cx + 299f * scaleFactor, py + 190f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				if (ChapterMap.mode == 0) {
					// clearableIndex is zero-based, so index 0 is shown as chapter 1.
					textRenderer.drawTextScaled("일반모드 " + (ChapterMap.clearableIndex + 1) + "번 챕터 30별을 달성하여 보상을 받았습니다.",
							cx + 299f * scaleFactor, py + 213f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				} else {
					textRenderer.drawTextScaled("헬모드 " + (ChapterMap.clearableIndex + 1) + "번 챕터 30별을 달성하여 보상을 받았습니다.",
							cx + 299f * scaleFactor, py + 213f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				}
				textRenderer.drawTextScaled("수신함에서 보상을 확인하세요~!",
						cx + 299f * scaleFactor, py + 236f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				break;
			case 1:
				textRenderer.drawTextScaled("Congratulations. You’ve received a reward ",
						cx + 299f * scaleFactor, py + 190f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				if (ChapterMap.mode == 0) {
					textRenderer.drawTextScaled("after collecting 30 stars in chapter " + (ChapterMap.clearableIndex + 1) + " from Normal Mode.",
							cx + 299f * scaleFactor, py + 213f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				} else {
					textRenderer.drawTextScaled("after collecting 30 stars in chapter " + (ChapterMap.clearableIndex + 1) + " from Hell Mode.",
							cx + 299f * scaleFactor, py + 213f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				}
				textRenderer.drawTextScaled("Please check your mailbox to claim the reward.",
						cx + 299f * scaleFactor, py + 236f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				break;
		}

		// Unlike the other dialogs, this one tests mode2 == 1. Any other value, including 0, draws
		// a dimmed OK button with no touch id.
		if (mode2 == 1) {
			// Active OK button
			this.screen.blockPanel.drawButton(GameView.commonImage, 59, cx + 213f, py + 276f, 999, 0);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language],
					MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		} else {
			// Dimmed OK button
			com.landetix.render.TextRenderer.setTintColor(0.5F, 0.5F, 0.5F, 0.5F);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, cx + 213f * scaleFactor, py + 276f * scaleFactor, scaleFactor);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language],
					cx + (213 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (276 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);
			com.landetix.render.TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	/**
	 * Inventory expansion prompt. hoverIndex 0 selects the hero inventory; every other value
	 * selects the rune inventory.
	 */
	private void drawExpandDialog() {
		float scaleFactor = scale / baseScale;
		drawBackdrop();

		float cx = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * scale) / 2;
		float py = 358 - GameView.commonImage.frames[58].height / 2 * scale;
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, cx, py, scale);

		textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);

		// Title based on language
		String titleText;
		switch (GameView.language) {
			case 0:
				if (hoverIndex == 0) {
					titleText = "히어로 인벤토리 확장";
				} else {
					titleText = "룬 인벤토리 확장";
				}
				textRenderer.drawTextScaled(titleText, cx + 299f * scaleFactor, py + 80f * scaleFactor, 20, -1, scaleFactor, scaleFactor);

				// Max limit ranges
				textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
				if (hoverIndex == 0) {
					// Shows the current maximum and the maximum after one expansion, which always
					// adds 20. For example, heroSlotMax 100 is shown as "100 -> 120".
					String heroRangeText = "최대치 : " + GameView.saveData.maxEnergy + " -> " + (GameView.saveData.maxEnergy + 20);
					textRenderer.drawTextScaled(heroRangeText, cx + 299f * scaleFactor, py + 124f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
					textRenderer.drawTextScaled("히어로 인벤토리를 확장하시겠습니까?",
							cx + 299f * scaleFactor, py + 205f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				} else {
					String runeRangeText = "최대치 : " + GameView.saveData.speed + " -> " + (GameView.saveData.speed + 20);
					textRenderer.drawTextScaled(runeRangeText, cx + 299f * scaleFactor, py + 124f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
					textRenderer.drawTextScaled("룬 인벤토리를 확장하시겠습니까?",
							cx + 299f * scaleFactor, py + 205f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				}
				break;
			case 1:
				if (hoverIndex == 0) {
					titleText = "Expand Hero Inventory";
				} else {
					titleText = "Expand Rune Inventory";
				}
				textRenderer.drawTextScaled(titleText, cx + 299f * scaleFactor, py + 80f * scaleFactor, 20, -1, scaleFactor, scaleFactor);

				textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
				if (hoverIndex == 0) {
					String heroRangeText = "Max : " + GameView.saveData.maxEnergy + " -> " + (GameView.saveData.maxEnergy + 20);
					textRenderer.drawTextScaled(heroRangeText, cx + 299f * scaleFactor, py + 124f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
					textRenderer.drawTextScaled("Do you want to expand the hero inventory?",
							cx + 299f * scaleFactor, py + 205f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				} else {
					String runeRangeText = "Max : " + GameView.saveData.speed + " -> " + (GameView.saveData.speed + 20);
					textRenderer.drawTextScaled(runeRangeText, cx + 299f * scaleFactor, py + 124f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
					textRenderer.drawTextScaled("Do you want to expand the rune inventory?",
							cx + 299f * scaleFactor, py + 205f * scaleFactor, 20, -1, scaleFactor, scaleFactor);
				}
				break;
		}

		// Cost and buttons
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, cx + 258f * scaleFactor, py + 145f * scaleFactor, 0.3F * scaleFactor);
		// hoverIndex indexes expandCost directly, so it must lie within that array's bounds. The
		// cost is formatted with thousands separators.
		textRenderer.drawTextScaled(MiscUtils.formatWithCommas(PriceTable.discountRates[hoverIndex]),
				cx + 320f * scaleFactor, py + 162f * scaleFactor, 20, -1, scaleFactor, scaleFactor);

		if (mode2 == 0) {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, cx + 119f * scaleFactor, py + 253f * scaleFactor, scaleFactor);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					cx + (119 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (253 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);

			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, cx + 309f * scaleFactor, py + 253f * scaleFactor, scaleFactor);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
				case 0:
					textRenderer.drawTextScaled("확장", cx + (309 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (253 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);
					break;
				case 1:
					textRenderer.drawTextScaled("Expand", cx + (309 + GameView.commonImage.frames[59].width / 2) * scaleFactor, py + (253 + GameView.commonImage.frames[59].height / 2) * scaleFactor, 20, -2, scaleFactor, scaleFactor);
					break;
			}
		} else {
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.screen.blockPanel.drawButton(GameView.commonImage, 59, cx + 119f, py + 253f, 1000, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.cancelLabels[GameView.language],
					MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);

			this.screen.blockPanel.drawButton(GameView.commonImage, 59, cx + 309f, py + 253f, 1130, 0);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
				case 0:
					textRenderer.drawTextScaled("확장", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
					break;
				case 1:
					textRenderer.drawTextScaled("Expand", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
					break;
			}
		}
	}

	/**
	 * Dims the whole screen behind a popup, but only while dialogPanel has no active id (-1). Each
	 * dialog calls this first so that its panel is drawn on top of the dimming.
	 */
	private void drawBackdrop() {
		if (this.screen.dialogPanel.state == -1) {
			this.renderer.setVertexColor(0.0f, 0.0f, 0.0f, 0.7f);
			// Covers a fixed 1200 x 720 area at 70% opaque black, independent of screenWidth.
			this.renderer.drawRect(0.0f, 0.0f, 1200.0f, 720.0f);
		}
	}

/**
 * Draws the modal confirm dialogs for buy, exit, kick, appoint and leave. Each one draws the
 * backdrop, then panel frame 58 centred on the screen, then body text chosen by GameView.language,
 * then its buttons. Text style and outline are state on the shared textRenderer, so every block
 * sets them before it draws.
 */

    /**
     * Static, so one value is shared by every PopupDialog instance.
     */
    public static boolean debugToggle = false;

    public String pendingMessage;
    public int iconId;
    public int cursorX;

    public int baseIndex;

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
        float panelX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
        // Centres the panel vertically on y = 358 rather than on the screen height. A frame height
        // of 400 at scale 1.0 gives 358 - 200 = 158.
        float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;

        this.renderer.drawGlyphFlippedScaled(GameView.commonImage,
                58,
                panelX,
                panelY,
                this.scale);

        // Child elements use ratio, not scale, so their offsets stay proportional to the panel.
        this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames,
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
        // SkillIcons.yesLabels is still indexed with that value below, so it must be a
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
                    .drawTextScaled(SkillIcons.yesLabels[GameView.language],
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
            this.renderer.drawGlyphTintedSized(MenuScreen.buttonFrames,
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
            this.textRenderer.drawTextScaled(SkillIcons.yesLabels[GameView.language],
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
                    .drawButton(MenuScreen.buttonFrames,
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

        float panelX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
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
                                GameScene.activity.renderWidth / 2,
                                panelY + 134.0F * ratio,
                                20,
                                -1,
                                ratio,
                                ratio);
                break;
            case 1:
                this.textRenderer
                        .drawTextScaled("You can't receive $ndaily reward or gold if you exit during the game. $nProceed? ",
                                GameScene.activity.renderWidth / 2,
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
            this.textRenderer.drawTextScaled(SkillIcons.yesLabels[GameView.language],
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
                    .drawTextScaled(SkillIcons.yesLabels[GameView.language],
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

        float panelX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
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
            this.textRenderer.drawTextScaled(SkillIcons.yesLabels[GameView.language],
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
                    .drawTextScaled(SkillIcons.yesLabels[GameView.language],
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

        float panelX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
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

            this.textRenderer.drawTextScaled(SkillIcons.yesLabels[GameView.language],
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
                    .drawTextScaled(SkillIcons.yesLabels[GameView.language],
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

        float panelX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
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

            this.textRenderer.drawTextScaled(SkillIcons.yesLabels[GameView.language],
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
                    .drawTextScaled(SkillIcons.yesLabels[GameView.language],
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

/**
 * Draws the modal popups over a GameScene. Each draw method centres a box on the screen and
 * positions its parts by offsets multiplied by scale / baseScale.
 */
	/**
	 * Static, so it is shared by every PopupDialog. selectedIndex starts at -1.
	 */
    /**
     * Static and shared like debugToggle; it starts at -1.
     */
	// 0 = draw scaled, otherwise draw as registered buttons with ids
  /**
   * Static, so every PopupDialog shares this one value.
   */
    /**
     * Static and shared; -1 means nothing is selected, and mode 132 resets it to that on entry.
     */
    /**
     * This is static and shared by all instances. While it is negative, mode 132 shows its per-row
     * buttons.
     */
	public static int selectedIndex = -1, rewardIconFrame;
    /**
     * The panel frame is drawn at scale, while everything inside it uses scale / baseScale.
     * baseScale must not be 0, because float division then yields Infinity or NaN instead of
     * throwing, and every offset inherits it.
     */
	private float scale, extraScale, glowScale, baseScale, elapsed, offsetX;
	private int flags;
    /**
     * Picks how each dialog below draws its buttons. 0 draws plain glyphs. Any other value
     * registers them through screen.blockPanel.drawButton with fixed ids.
     */
	public int state, mode2;

	/**
	 * Daily-supply popup. The amounts come from GuildLabels.seasonTable for the player's rank:
	 * column 1 is gold and column 2 is BB.
	 */
	private void drawDailyReward() {
		// Child offsets are multiplied by this ratio so they follow the box's current scale. For
		// example, scale 1.2 and baseScale 0.8 give 1.5, so offset 205 becomes 307.5.
		float ratioHack = scale / baseScale;
		drawBackdrop();
		// Centres the box horizontally. For example, screenWidth 1280 and a 600-wide frame at
		// scale 1 give boxX 340.
		final float boxX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * scale) / 2;
		// The box is centred vertically on y = 358 at any scale.
		final float boxY = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, boxX, boxY, scale);

		// Glow
		GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
		renderer.drawGlyphFlippedQuad(GameView.commonImage, 16, boxX + 205 * ratioHack, boxY + 134 * ratioHack, GameView.commonImage.frames[16].width / 2,
				GameView.commonImage.frames[16].height / 2, glowScale, 1.6f * ratioHack);
		// Restores the normal blend after the additive glow. Without this, every later draw this
		// frame would also add light.
		GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		// End Glow

		//icon
		renderer.drawGlyphFlippedScaled(MenuScreen.iconFrames, 22, boxX + 134 * ratioHack, boxY + 42 * ratioHack, ratioHack);

		textRenderer.setTextStyle(1, 25, 0x28, 0x3D, 0x6D, 255);

		// Only languages 0 and 1 are handled. Any other value draws none of these strings.
		switch(GameView.language) {
			case 0:
				textRenderer.drawTextScaled("골드 +" + MiscUtils.formatWithCommas(GuildLabels.seasonTable[GameView.myGuild.rank][1]), boxX + 324 * ratioHack, boxY + 97 * ratioHack, 0, -2, ratioHack, ratioHack);
				textRenderer.drawTextScaled("BB탄 +" + MiscUtils.formatWithCommas(GuildLabels.seasonTable[GameView.myGuild.rank][2]), boxX + 324 * ratioHack, boxY + 124 * ratioHack, 0, -2, ratioHack, ratioHack);

				textRenderer.setTextStyle(1, 16, 0x28, 0x3D, 0x6D, 255);
				textRenderer.drawTextScaled("* 보급품은 내 계급에 따라$n증가합니다.", boxX + 324 * ratioHack, boxY + 168 * ratioHack, 0, -2, ratioHack, ratioHack);
				textRenderer.setTextStyle(1, 24, 0x28, 0x3D, 0x6D, 255);
				textRenderer.drawTextScaled("일일 보급품을 획득하였습니다!", boxX + 301 * ratioHack, boxY + 254 * ratioHack, 20, -2, ratioHack, ratioHack);

				break;
			case 1:
				textRenderer.drawTextScaled("gold +" + MiscUtils.formatWithCommas(GuildLabels.seasonTable[GameView.myGuild.rank][1]), boxX + 324 * ratioHack, boxY + 97 * ratioHack, 0, -2, ratioHack, ratioHack);
				textRenderer.drawTextScaled("BB Shot +" + MiscUtils.formatWithCommas(GuildLabels.seasonTable[GameView.myGuild.rank][2]), boxX + 324 * ratioHack, boxY + 124 * ratioHack, 0, -2, ratioHack, ratioHack);

				textRenderer.setTextStyle(1, 16, 0x28, 0x3D, 0x6D, 255);
				textRenderer.drawTextScaled("* You'll receive more daily supplies$n as your level increases.", boxX + 324 * ratioHack, boxY + 168 * ratioHack, 0, -2, ratioHack, ratioHack);
				textRenderer.setTextStyle(1, 24, 0x28, 0x3D, 0x6D, 255);
				textRenderer.drawTextScaled("You’ve received the daily supplies!", boxX + 301 * ratioHack, boxY + 254 * ratioHack, 20, -2, ratioHack, ratioHack);

				break;
		}
		// When mode2 is 1, live buttons are drawn through blockPanel. Otherwise a dimmed,
		// non-interactive copy of the button image is drawn.
		if (mode2 == 1) {
			// Unlike the static branch, these offsets are not multiplied by ratioHack.
			screen.blockPanel.drawButton(GameView.commonImage, 59, boxX + 213, boxY + 276, 1000, 0);
			textRenderer.setTextStyle(1, 20, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			// Centres the label on the MenuScreen.button* rectangle at MenuScreen.buttonScale.
			textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		} else {
			// Draws at half grey and half alpha. The colour must be reset to white after the
			// label, or everything drawn later stays tinted.
			TextRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, boxX + 213 * ratioHack, boxY + 276 * ratioHack, ratioHack);
			textRenderer.setTextStyle(1, 20, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			// Centres the label on the static button: offset plus half the frame size, then scaled
			// by ratioHack.
			textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], boxX + (213 + GameView.commonImage.frames[59].width / 2) * ratioHack, boxY + (276 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
			TextRenderer.setTintColor(1, 1, 1, 1);
		}
	}

	/**
	 * Season-end popup. It shows a countdown and a "back to menu" button, which is live only when
	 * mode2 is 1.
	 */
	private void drawSeasonEnd() {
		float ratioHack = scale / baseScale;
		drawBackdrop();
		final float boxX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * scale) / 2;
		final float boxY = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, boxX, boxY, scale);

		//icon
		renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 173, boxX + 74 * ratioHack , boxY + 59 * ratioHack, ratioHack);

		textRenderer.setTextStyle(1, 23, 0x28, 0x3D, 0x6D, 255);
		switch(GameView.language) {
			case 0:
				textRenderer.drawTextScaled("시즌 종료 처리중입니다.", boxX + 280 * ratioHack, boxY + 132 * ratioHack, 0, -2, ratioHack, ratioHack);

				textRenderer.setTextStyle(1, 20, 0x28, 0x3D, 0x6D, 255);
				textRenderer.drawTextScaled("종료 3분전~ 종료후 1분까지", boxX + 280 * ratioHack, boxY + 170 * ratioHack, 0, -2, ratioHack, ratioHack);
				break;
			case 1:
				textRenderer.drawTextScaled("Season end is in progress.", boxX + 280 * ratioHack, boxY + 132 * ratioHack, 0, -2, ratioHack, ratioHack);

				textRenderer.setTextStyle(1, 20, 0x28, 0x3D, 0x6D, 255);
				textRenderer.drawTextScaled("Ends 3 minutes before ~ 1 minute after closure", boxX + 280 * ratioHack, boxY + 170 * ratioHack, 0, -2, ratioHack, ratioHack);
				break;
		}

		long remainTime;
		// Scene 14 counts toward targetTimeB, and every other scene counts toward targetTimeA.
		if (GameScene.sceneId == 14) {
			remainTime = NetworkTimer.targetTimeB - GameView.serverTime;
		} else {
			remainTime = NetworkTimer.targetTimeA - GameView.serverTime;
		}

		// count down to one minute after the season end; once past it, wrap back by a week minus one minute
		if (remainTime <= 3 * 60 * 1000) {
			remainTime += 60 * 1000;
		} else if (remainTime >= 604740000) {
			remainTime -= 604740000;
		} 
		
		switch(GameView.language) {
			case 0:
				textRenderer.drawTextScaled(MiscUtils.formatDurationFull(remainTime) + " 남음", boxX + 280 * ratioHack, boxY + 210 * ratioHack, 0, -2, ratioHack, ratioHack);
				if (mode2 == 1) {
					// Uses button id 1600, where the confirm buttons use 1000.
					screen.blockPanel.drawButton(GameView.commonImage, 59, boxX + 213, boxY + 276, 1600, 0);
					textRenderer.setTextStyle(1, 20, 255 , 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawTextScaled("메뉴로 나가기", MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);

				} else {
					TextRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
					renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, boxX + 213 * ratioHack, boxY + 276 * ratioHack, ratioHack);
					textRenderer.setTextStyle(1, 20, 255 , 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawTextScaled("메뉴로 나가기", boxX + (213 + GameView.commonImage.frames[59].width / 2) * ratioHack, boxY + (276 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
					TextRenderer.setTintColor(1, 1, 1, 1);
				}
				break;
			case 1:
				textRenderer.drawTextScaled(MiscUtils.formatDurationFull(remainTime) + "", boxX + 280 * ratioHack, boxY + 210 * ratioHack, 0, -2, ratioHack, ratioHack);
				if (mode2 == 1) {
					screen.blockPanel.drawButton(GameView.commonImage, 59, boxX + 213, boxY + 276, 1600, 0);
					textRenderer.setTextStyle(1, 20, 255 , 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawTextScaled("Back to Menu", MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				} else {
					TextRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
					renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, boxX + 213 * ratioHack, boxY + 276 * ratioHack, ratioHack);
					textRenderer.setTextStyle(1, 20, 255 , 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					textRenderer.drawTextScaled("Back to Menu", boxX + (213 + GameView.commonImage.frames[59].width / 2) * ratioHack, boxY + (276 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
					TextRenderer.setTintColor(1, 1, 1, 1);
				}
				break;
		}
	}

	/**
	 * Popup built from atlas frame 0 as the box, with three extra images that become buttons 1601,
	 * 1000 and 1132 when mode2 is not 0.
	 */
	private void drawFrames() {
		float ratioHack = scale / baseScale;
		drawBackdrop();
		final float boxX = (GameScene.activity.renderWidth - atlas.frames[0].width * scale) / 2;
		final float boxY = 358 - (atlas.frames[0].height / 2) * scale;

		renderer.drawGlyphFlippedScaled(atlas, 0, boxX, boxY, scale);
		// Here mode2 == 0 selects the static images. Every other value draws live buttons.
		if (mode2 == 0) {
			renderer.drawGlyphFlippedScaled(atlas, 1, boxX + 476 * ratioHack, boxY + 310 * ratioHack, ratioHack);
			renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, boxX - 86 * ratioHack, boxY + 386 * ratioHack, ratioHack);
			renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 9, boxX + 934 * ratioHack, boxY + 431 * ratioHack, ratioHack);
		} else {
			screen.blockPanel.drawButton(atlas, 1, 476 + boxX, 310 + boxY, 1601, 0);
			screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, -86 + boxX, 386 + boxY, 1000, 0);
			screen.blockPanel.drawButton(MenuScreen.buttonFrames, 9, 934 + boxX, 433 + boxY, 1132, 0);
		}
	}

	/**
	 * Purchased-can popup with two buttons: confirm (1000) and go to mailbox (1602).
	 */
	private void drawCanReceived() {
		float ratioHack = scale / baseScale;
		drawBackdrop();
		final float boxX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * scale) / 2;
		final float boxY = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, boxX, boxY, scale);

		// The glow is drawn only while the popup is interactive. The same mode2 check gates the
		// live buttons below.
		if (mode2 == 1) {
			//glow
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
			renderer.drawGlyphFlippedQuad(GameView.commonImage, 16, boxX + 299 * ratioHack, boxY + 122 * ratioHack, GameView.commonImage.frames[16].width / 2,
					GameView.commonImage.frames[16].height / 2, glowScale, 1.8f);
			// Returns to the normal blend after the additive glow.
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		}

		//icon
		renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 171, boxX + 232 * ratioHack, boxY + 51 * ratioHack, ratioHack);

		textRenderer.setTextStyle(1, 21, 0x28, 0x3D, 0x6D, 255);
		switch(GameView.language) {
			case 0:
				textRenderer.drawTextScaled("두근두근!$n구매하신 캔이 수신함으로 지급되었습니다~!$n이 캔에선 어떤 아이템이 나올까요?", boxX + 300 * ratioHack, boxY + 194 * ratioHack, 20, -1, ratioHack, ratioHack);
				break;
			case 1:
				textRenderer.drawTextScaled("Nice! $nPurchased can is sent to your mailbox~! $nWhich item can you expect from this can?", boxX + 300 * ratioHack, boxY + 194 * ratioHack, 20, -1, ratioHack, ratioHack);
				break;
		}
		if (mode2 == 1) {
			// button 59
			screen.blockPanel.drawButton(GameView.commonImage, 59, boxX + 117, boxY + 270, 1000, 0);
			textRenderer.setTextStyle(1, 23, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);

			// button 59
			screen.blockPanel.drawButton(GameView.commonImage, 59, boxX + 306, boxY + 270, 1602, 0);
			textRenderer.setTextStyle(1, 23, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch(GameView.language) {
				case 0:
					textRenderer.drawTextScaled("수신함으로", MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
					break;
				case 1:
					textRenderer.drawTextScaled("Go to Mailbox", MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
					break;
			}
		} else {
			// button 59
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, boxX + 117 * ratioHack, boxY + 270 * ratioHack, ratioHack);
			textRenderer.setTextStyle(1, 23, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], boxX + (117 + GameView.commonImage.frames[59].width / 2) * ratioHack,
					boxY + (270 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
			// button 59
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, boxX + 306 * ratioHack, boxY + 270 * ratioHack, ratioHack);
			textRenderer.setTextStyle(1, 23, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			switch(GameView.language) {
				case 0:
					textRenderer.drawTextScaled("수신함으로", boxX + (306 + GameView.commonImage.frames[59].width / 2) * ratioHack,
							boxY + (270 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
					break;
				case 1:
					textRenderer.drawTextScaled("Go to Mailbox", boxX + (306 + GameView.commonImage.frames[59].width / 2) * ratioHack,
							boxY + (270 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
					break;
			}
		}
	}

	/**
	 * Item-moved popup. It shows atlas frame rewardIconFrame, a confirm button and, when mode2 is
	 * 1, an overlay animation.
	 */
	private void drawItemMoved() {
		float ratioHack = scale / baseScale;
		drawBackdrop();
		final float boxX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * scale) / 2;
		final float boxY = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, boxX, boxY, scale);

		if (mode2 == 1) {
			//glow
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
			renderer.drawGlyphFlippedQuad(GameView.commonImage, 16, boxX + 299 * ratioHack, boxY + 122 * ratioHack, GameView.commonImage.frames[16].width / 2,
					GameView.commonImage.frames[16].height / 2, glowScale, 1.8f);
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		}

		//reward icon, centred on (298, 114)
		renderer.drawGlyphFlippedScaled(atlas, rewardIconFrame, boxX + (298 - atlas.frames[rewardIconFrame].width / 2) * ratioHack, boxY + (114 - atlas.frames[rewardIconFrame].height / 2) * ratioHack, ratioHack);

		textRenderer.setTextStyle(1, 21, 0x28, 0x3D, 0x6D, 255);
		switch(GameView.language) {
			case 0:
				textRenderer.drawTextScaled("축하드립니다!$n아이템이 수신함으로 지급되었습니다~!", boxX + 300 * ratioHack, boxY + 211 * ratioHack, 20, -1, ratioHack, ratioHack);
				break;
			case 1:
				textRenderer.drawTextScaled("Item has been moved to the mailbox.", boxX + 300 * ratioHack, boxY + 211 * ratioHack, 20, -1, ratioHack, ratioHack);
				break;
		}
		if (mode2 == 1) {
			// button 59
			screen.blockPanel.drawButton(GameView.commonImage, 59, boxX + 213, boxY + 270, 1000, 0);
			textRenderer.setTextStyle(1, 23, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			// Draws only while frame is a valid animation index. Once frame passes the last index,
			// the animation stops showing instead of wrapping.
			if (frame <= animation.animationCount - 1) {
				// Drawn at (0, 0) and after the button, so it sits on top of everything in this
				// popup.
				renderer.drawSprite(animation, 0, 0, frame);
			}
		} else {
			//button
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, boxX + 213 * ratioHack, boxY + 270 * ratioHack, ratioHack);
			textRenderer.setTextStyle(1, 23, 255 , 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], boxX + (213 + GameView.commonImage.frames[59].width / 2) * ratioHack,
					boxY + (270 + GameView.commonImage.frames[59].height / 2) * ratioHack, 20, -2, ratioHack, ratioHack);
		}
	}

/**
 * Modal popup drawn over a backdrop, with contents scaled by scale relative to baseScale. When
 * mode2 is 0, each element is drawn scaled only. Otherwise buttons are registered with ids
 * that identify which one was pressed.
 */
	private int closingDelay;
	private int openingDelay;
	
	/**
	 * Auto-replay prompt with OFF (id 1604) and ON (id 1603) buttons. Only mode2 1
	 * registers them; every other value, including nonzero ones, takes the scaled-only branch.
	 */
	private void drawAutoReplayDialog()
	{
		// The panel itself is drawn at scale, and its contents at ratio. When scale equals
		// baseScale, ratio is 1 and the content offsets are used as written.
		float ratio = this.scale / this.baseScale;
		this.drawBackdrop();
		// Draw dialog background
		float panelX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
		float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, panelX, panelY, this.scale);
		this.renderer.drawGlyphFlippedScaled(this.screen.guildPanel.interfaceImage, 35, panelX + ratio * 246.0F, panelY + ratio * 46.0F, ratio);
		// Draw description text
		this.textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
		// Only languages 0 and 1 have text. Any other value draws the panel with no text.
		switch(GameView.language)
		{
			case 0:
				this.textRenderer.drawTextScaled("한번이상 클리어한 스테이지에 한해$n자동으로 다시할 수 있는 기능입니다. (무제한)$n철왕매크로1.0을 키시겠습니까?", panelX + ratio * 290.0F, panelY + ratio * 153.0F, 20, -1, ratio, ratio);
				this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
				this.textRenderer.drawTextScaled("* BB탄이 부족하거나, 인벤토리가 가득 찼을땐 종료", panelX + ratio * 290.0F, panelY + ratio * 247.0F, 20, -1, ratio, ratio);
				break;
			case 1:
				this.textRenderer.drawTextScaled("This function can help you to replay the stages $nthat you've completed. Do you want to turn on (Unlimited)$nCheolwang Macro 1.0?", panelX + ratio * 290.0F, panelY + ratio * 153.0F, 20, -1, ratio, ratio);
				this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
				this.textRenderer.drawTextScaled("* Ends when BB shots are not enough or inventory is full.", panelX + ratio * 290.0F, panelY + ratio * 247.0F, 20, -1, ratio, ratio);
		}
		// Draw OFF/ON selection buttons
		if(this.mode2 == 1)
		{
			// In the registering branch, offsets are not multiplied by ratio, so they line up with
			// the scaled branch only when ratio is 1.
			this.screen.blockPanel.drawButton(GameView.commonImage, 59, panelX + 107.0F, panelY + 270.0F, 1604, 0);
			this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			switch(GameView.language)
			{
				case 0:
					// Both labels read the same UiLayout.button* fields, so each label must follow
					// its own drawSpriteIdAt call. Reordering them would centre both labels on the
					// last registered button.
					this.textRenderer.drawTextScaled("끄기", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
					this.screen.blockPanel.drawButton(GameView.commonImage, 59, panelX + 306.0F, panelY + 270.0F, 1603, 0);
					this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					this.textRenderer.drawTextScaled("켜기", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
					break;
				case 1:
					this.textRenderer.drawTextScaled("off", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
					this.screen.blockPanel.drawButton(GameView.commonImage, 59, panelX + 306.0F, panelY + 270.0F, 1603, 0);
					this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					this.textRenderer.drawTextScaled("on", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
					break;
			}
		}
		else
		{
			this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, panelX + 107.0F * ratio, panelY + 270.0F * ratio, ratio);
			this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			switch(GameView.language)
			{
				case 0:
					// Label is centred on the button sprite: half of frame 59's size plus the
					// button's offset, all times ratio.
					this.textRenderer.drawTextScaled("끄기", panelX + (GameView.commonImage.frames[59].width / 2 + 107) * ratio, panelY + (GameView.commonImage.frames[59].height / 2 + 270) * ratio, 20, -2, ratio, ratio);
					this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, panelX + 306.0F * ratio, panelY + 270.0F * ratio, ratio);
					this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					this.textRenderer.drawTextScaled("켜기", panelX + (GameView.commonImage.frames[59].width / 2 + 306) * ratio, panelY + (GameView.commonImage.frames[59].height / 2 + 270) * ratio, 20, -2, ratio, ratio);
					break;
				case 1:
					this.textRenderer.drawTextScaled("off", panelX + (GameView.commonImage.frames[59].width / 2 + 107) * ratio, panelY + (GameView.commonImage.frames[59].height / 2 + 270) * ratio, 20, -2, ratio, ratio);
					this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, panelX + 306.0F * ratio, panelY + 270.0F * ratio, ratio);
					this.textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					this.textRenderer.drawTextScaled("on", panelX + (GameView.commonImage.frames[59].width / 2 + 306) * ratio, panelY + (GameView.commonImage.frames[59].height / 2 + 270) * ratio, 20, -2, ratio, ratio);
					break;
			}
		}
	}
	
	/**
	 * Stage panel. Without extraUnlocked it shows one button (id 1605). With it, entry 0 and up to
	 * ten more entries are shown. Close (1000) and the lower-right button (1132) are always
	 * present.
	 */
	private void drawStageButtons()
	{
		float ratio = this.scale / this.baseScale;
		this.drawBackdrop();
		// Draw panel background
		float panelX = (GameScene.activity.renderWidth - MenuScreen.buttonFrames.frames[22].width * this.scale) / 2.0F;
		float panelY = 358.0F - MenuScreen.buttonFrames.frames[22].height / 2 * this.scale;
		this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 22, panelX, panelY, this.scale);
		if(!GameView.saveData.dead)
		{
			if(this.mode2 == 0)
			{
				this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 21, panelX + 761.0F * ratio, panelY + 26.0F * ratio, ratio);
			}
			else
			{
				this.screen.blockPanel.drawButton(MenuScreen.buttonFrames, 21, panelX + 761.0F, panelY + 26.0F, 1605, 0);
			}
		}
		else
		{
			// Entry 0 is always drawn with sprite 25, the same sprite used for entries whose
			// lastSaveTime is set.
			this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 25, panelX + (SkillIcons.iconPositions[0][0] + 55.0F) * ratio, panelY + (SkillIcons.iconPositions[0][1] + 103.0F) * ratio, ratio);
			// Entries 1-10, each shown once its required level is reached
			for(int entry = 1; entry < 11; ++entry)
			{
				// iconLevels and iconPositions need 11 elements. lastSaveTime is indexed entry -
				// 1, so it needs 10.
				if(SkillIcons.iconLevels[entry] <= StatTables.maxStatValue())
				{
					// A zero lastSaveTime marks an entry as available. It gets sprite 23 plus a
					// selectable button 26. Any other value shows only sprite 25.
					if(GameView.saveData.dropRates[entry - 1] == 0)
					{
						this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 23, panelX + SkillIcons.iconPositions[entry][0] * ratio, panelY + SkillIcons.iconPositions[entry][1] * ratio, ratio);
						if(this.mode2 == 0)
						{
							this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 26, panelX + (SkillIcons.iconPositions[entry][0] + 55.0F) * ratio, panelY + (SkillIcons.iconPositions[entry][1] + 103.0F) * ratio, ratio);
						}
						else
						{
							// Button ids are entry + 1605, so entry 1 is 1606 and entry 10 is
							// 1615. Offsets here are unscaled, unlike the branch above.
							this.screen.blockPanel.drawButton(MenuScreen.buttonFrames, 26, panelX + (SkillIcons.iconPositions[entry][0] + 55.0F), panelY + (SkillIcons.iconPositions[entry][1] + 103.0F), entry + 1606 - 1, 0);
						}
					}
					else
					{
						this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 25, panelX + (SkillIcons.iconPositions[entry][0] + 55.0F) * ratio, panelY + (SkillIcons.iconPositions[entry][1] + 103.0F) * ratio, ratio);
					}
				}
			}
		}
		// Bottom buttons
		if(this.mode2 == 0)
		{
			this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, panelX - 86.0F * ratio, panelY + 386.0F * ratio, ratio);
			this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 24, panelX + 896.0F * ratio, panelY + 431.0F * ratio, ratio);
		}
		else
		{
			this.screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, panelX - 86.0F, panelY + 386.0F, 1000, 0);
			this.screen.blockPanel.drawButton(MenuScreen.buttonFrames, 24, panelX + 896.0F, panelY + 431.0F, 1132, 0);
		}
	}
	
	/**
	 * End-of-league notice showing rank, reward amount and one confirm button (id 1000).
	 */
	private void drawLeagueResult()
	{
		float ratio = this.scale / this.baseScale;
		this.drawBackdrop();
		// Draw result panel
		float panelX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
		float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, panelX, panelY, this.scale);
		// Draw result title and message
		this.textRenderer.setTextStyle(1, 29, 40, 61, 109, 255);
		switch(GameView.language)
		{
			case 0:
				// Korean appends the rank suffix. English shows the bare number.
				this.textRenderer.drawTextScaled(GameView.saveData.rewardStage + "위", panelX + ratio * 298.0F, panelY + ratio * 110.0F, 20, -1, ratio, ratio);
				this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
				this.textRenderer.drawTextScaled("발컨리그가 종료되었습니다!", panelX + ratio * 298.0F, panelY + ratio * 144.0F, 20, -1, ratio, ratio);
				this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
				this.textRenderer.drawTextScaled("순위에 맞는 리그보상이 $26우편함으로 $12지급되었습니다!", panelX + ratio * 302.0F, panelY + ratio * 175.0F, 20, -1, ratio, ratio);
				break;
			case 1:
				this.textRenderer.drawTextScaled("" + GameView.saveData.rewardStage, panelX + ratio * 298.0F, panelY + ratio * 110.0F, 20, -1, ratio, ratio);
				this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
				this.textRenderer.drawTextScaled("T.A.A league is over!", panelX + ratio * 298.0F, panelY + ratio * 144.0F, 20, -1, ratio, ratio);
				this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
				this.textRenderer.drawTextScaled("League ranking reward has been sent to $26mailbox $12!", panelX + ratio * 302.0F, panelY + ratio * 175.0F, 20, -1, ratio, ratio);
				break;
		}
		// Reward icon and amount
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, panelX + 253.0F * ratio, panelY + 210.0F * ratio, 0.41F * ratio);
		this.textRenderer.drawTextScaled("" + GameView.saveData.rewardCooldown, panelX + 303.0F * ratio, panelY + 222.0F * ratio, 0, -1, ratio, ratio);
		// Bottom button
		if(this.mode2 == 0)
		{
			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, panelX + 212.0F * ratio, panelY + 284.0F * ratio, ratio);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			// With ratio 1, the label centre is (frame width / 2 + 212, frame height / 2 + 284)
			// from the panel corner.
			this.textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], panelX + (GameView.commonImage.frames[59].width / 2 + 212) * ratio, panelY + (GameView.commonImage.frames[59].height / 2 + 284) * ratio, 20, -2, ratio, ratio);
		}
		else
		{
			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.screen.blockPanel.drawButton(GameView.commonImage, 59, panelX + 212.0F, panelY + 284.0F, 1000, 0);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		}
	}
	
	/**
	 * Reward preview for the tier in stats[0]. The tier runs from group 0 level 0 to group 2
	 * level 4, with prev (1650), next (1651) and close (1000) buttons.
	 */
	private void drawRewardPanel()
	{
		float ratio = this.scale / this.baseScale;
		this.drawBackdrop();
		// Draw reward panel background
		float panelX = (GameScene.activity.renderWidth - MenuScreen.menuFrames.frames[151].width * this.scale) / 2.0F;
		float panelY = 358.0F - MenuScreen.menuFrames.frames[151].height / 2 * this.scale;
		this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 151, panelX, panelY, this.scale);
		// Preview image, name and level
		this.renderer.drawGlyphFlippedScaled(this.atlas, 0, panelX + (274 - this.atlas.frames[0].width / 2) * ratio, panelY + (229 - this.atlas.frames[0].height) * ratio, ratio);
		this.textRenderer.setTextStyle(1, 27, 40, 61, 109, 255);
		// Level is stored 0-based and shown 1-based, so level index 0 reads "Lv.1".
		this.textRenderer.drawTextScaled(StaticTables.UNIT_NAMES[GameView.language][this.stats[0][0]] + "Lv." + (this.stats[0][1] + 1), panelX + 265.0F * ratio, panelY + 254.0F * ratio, 20, -1, ratio, ratio);
		// Draw bonus labels and values
		this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
		switch(GameView.language)
		{
			case 0:
				this.textRenderer.drawTextScaled("개인보상", panelX + 193.0F * ratio, panelY + 294.0F * ratio, 20, -1, ratio, ratio);
				this.textRenderer.drawTextScaled("부대보상", panelX + 193.0F * ratio, panelY + 329.0F * ratio, 20, -1, ratio, ratio);
				// Individual and guild reward icons are drawn at 0.3 of the content ratio. English
				// shifts them right to make room for the longer labels.
				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 14, panelX + 249.0F * ratio, panelY + 276.0F * ratio, 0.3F * ratio);
				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 76, panelX + 252.0F * ratio, panelY + 311.0F * ratio, 0.3F * ratio);
				break;
			case 1:
				this.textRenderer.drawTextScaled("Individual Reward", panelX + 176.0F * ratio, panelY + 294.0F * ratio, 20, -1, ratio, ratio);
				this.textRenderer.drawTextScaled("Guild Reward", panelX + 193.0F * ratio, panelY + 329.0F * ratio, 20, -1, ratio, ratio);
				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 14, panelX + 254.0F * ratio, panelY + 276.0F * ratio, 0.3F * ratio);
				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 76, panelX + 257.0F * ratio, panelY + 311.0F * ratio, 0.3F * ratio);
				break;
		}
		// minBonus and maxBonus are indexed [group][level] and must cover every tier that
		// prev/next can reach.
		this.textRenderer.drawTextScaled("+" + StaticTables.minBonus[this.stats[0][0]][this.stats[0][1]], panelX + 287.0F * ratio, panelY + 286.0F * ratio, 0, -1, ratio, ratio);
		this.textRenderer.drawTextScaled("+" + StaticTables.maxBonus[this.stats[0][0]][this.stats[0][1]], panelX + 287.0F * ratio, panelY + 321.0F * ratio, 0, -1, ratio, ratio);
		// Draw note text
		this.textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
		switch(GameView.language)
		{
			case 0:
				this.textRenderer.drawTextScaled("* 위 보상은 $32완전격파$12 달성시의 보상입니다.", panelX + 262.0F * ratio, panelY + 368.0F * ratio, 20, -1, ratio, ratio);
				break;
			case 1:
				this.textRenderer.drawTextScaled("* This reward is given after achieving$n$32Complete Victory.", panelX + 262.0F * ratio, panelY + 368.0F * ratio, 20, -1, ratio, ratio);
				break;
		}
		// Draw 6 bonus detail rows
		for(int row = 0; row < 6; ++row)
		{
			float rowX = panelX + 509.0F * ratio;
			// Rows are 57 apart and 54 high, leaving a 3-unit gap. Row 0 starts at y = 36 and row
			// 5 at y = 321.
			float rowY = panelY + (36 + 57 * row) * ratio;
			// Draw row background
			this.renderer.setTintColor(0.0F, 0.0F, 0.0F, 0.2F);
			this.renderer.drawRect(rowX, rowY, 389.0F * ratio, 54.0F * ratio);
			// Draw bonus icon
			this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, row + 49, rowX + 30.0F * ratio, rowY + 1.0F * ratio, ratio);
			// Row label and value
			this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
			// rowLabels and rowValues need six entries for each language.
			this.textRenderer.drawTextScaled(SkillIcons.rowLabels[GameView.language][row], rowX + 95.0F * ratio, rowY + 8.0F * ratio, 0, -1, ratio, ratio);
			this.textRenderer.drawTextScaled(SkillIcons.rowValues[GameView.language][row], rowX + 95.0F * ratio, rowY + 30.0F * ratio, 0, -1, ratio, ratio);
		}
		// Prev/next buttons, hidden at the first and the last entry
		if(this.mode2 == 0)
		{
			// Prev is shown everywhere except the first tier, group 0 level 0.
			if(this.stats[0][0] != 0 || this.stats[0][1] != 0)
			{
				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 112, panelX + 45.0F * ratio, panelY + 221.0F * ratio, ratio);
			}
			// Next is shown everywhere except the last tier, group 2 level 4.
			if(this.stats[0][0] != 2 || this.stats[0][1] != 4)
			{
				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 113, panelX + 427.0F * ratio, panelY + 221.0F * ratio, ratio);
			}
			this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, panelX - 74.0F * ratio, panelY + 390.0F * ratio, ratio);
		}
		else
		{
			if(this.stats[0][0] != 0 || this.stats[0][1] != 0)
			{
				this.screen.blockPanel.drawButton(GameView.commonImage, 112, panelX + 45.0F, panelY + 221.0F, 1650, 0);
			}
			if(this.stats[0][0] != 2 || this.stats[0][1] != 4)
			{
				this.screen.blockPanel.drawButton(GameView.commonImage, 113, panelX + 427.0F, panelY + 221.0F, 1651, 0);
			}
			this.screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, panelX - 74.0F, panelY + 390.0F, 1000, 0);
		}
	}

/**
 * Draws the guild-result and skill-list popups. Each call redraws the whole panel from the current
 * scene and save data.
 */
    /**
     * Index 1 must be positive for a scroll drag to start. Index 2 accumulates the drag distance,
     * and index 3 is zeroed on each drag step.
     */
	public float[] scrollState;
	GameView gameView;
	private float[] positions;

	private void drawGuildPanel(){

		float f = this.scale / this.baseScale;
		this.drawBackdrop();
		// Centres the 1200-wide panel horizontally at the current scale.
		float left = (GameScene.activity.renderWidth - 1200*this.scale) / 2;
		float top = 358.0f - this.atlas.frames[0].width / 2*this.scale;
		renderer.drawGlyphTransformed(this.atlas, 0, left, top + this.atlas.frames[0].width, this.atlas.frames[0].width, GameScene.activity.renderWidth, this.atlas.frames[0].width / 2, this.atlas.frames[0].height / 2, 0.0f, 0.0f, 270.0f);
		this.renderer.drawGlyphFlippedScaled(this.background,0,198-this.background.frames[0].width*0.63f/2,205-this.background.frames[0].height*0.63f,0.63f);
		if (GameView.myGuild.raidHpLeft == 0) {
			renderer.drawGlyphFlippedScaled(atlas,4,113,155,1);
		}

		textRenderer.setTextStyle(1, 24, 216, 255, 0, 255);
		{
			// stats[0][1] is zero-based: it is shown plus one here and used directly as the
			// rewardValues column below.
			String str=StaticTables.UNIT_NAMES[GameView.language][stats[0][0]]+" Lv."+(stats[0][1]+1);
			textRenderer.drawText2(str, 318, 149, -1, 0);
		}
		renderer.drawGlyph(atlas,2,285,174);
		// Progress fraction of slotIndex over stats[1][1]. The 1.f forces float division, so 3 of
		// 12 gives 0.25 and the bar spans a quarter of frame 3. A zero stats[1][1] yields Infinity
		// or NaN, not an exception.
		float cellWidth=1.f*GameView.myGuild.raidHpLeft/stats[1][1]*atlas.frames[3].width;
		renderer.drawGlyphQuad(atlas, 3, 290, 180, 0,0, cellWidth,atlas.frames[3].height);
		textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		{
			// The percentage is truncated, so 5 of 12 shows 41% rather than 42%.
			String str=GameView.myGuild.raidHpLeft+"/"+stats[1][1]+"("+(int)(1.f*GameView.myGuild.raidHpLeft/stats[1][1]*100)+"%)";
			textRenderer.drawText2(str, 763, 159, -1, 10);
		}
		renderer.drawGlyph(atlas, 5, 802, 106);
		textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);

		{
			// The reward is the table value scaled through fitScale by the same fraction as the
			// bar, then truncated to int before comma formatting.
			String str="+"+MiscUtils.formatWithCommas((int)(StaticTables.rewardValues[stats[0][0]][stats[0][1]]*fitScale(1.f*GameView.myGuild.raidHpLeft/stats[1][1])));
			textRenderer.drawText2(str, 851, 179, -1, 20);
			textRenderer.setTextStyle(1, 16, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);

			// Only languages 0 and 1 set a message here.
			switch(GameView.language) {
				case 0:
					str = "\ud68d\ub4dd\ud55c  \ud6c8\uc7a5\uc740 \ubd80\ub300 $37\uc2dc\uc98c\uc810\uc218\uc640,$n$01\ubd80\ub300 $08\ub808\ubca8 \uacbd\ud5d8\uce58$01\uc5d0 \ud569\uc0b0\ub429\ub2c8\ub2e4.";
					break;
				case 1:
					str = "Obtained badges will be applied to $nguild’s $37Season Score and $01guild $08level EXP.";
					break;
			}
			textRenderer.drawText2(str,915, 164, -1, 0);
		}

		// The member rows below are clipped to this list area. The scrollbar and footer come after
		// resetProjection so they are not clipped.
		renderer.setViewport(32, 210, 1200, 361);

		int eliminatedIconX = 94;

		// Rows are placed by rank, not by list order: a member with rank r lands in row r-1. A
		// rank held by nobody gets the left-the-guild notice. Two members with the same rank draw
		// over each other.
		for (int visibleIndex=0;visibleIndex<GameView.myGuild.members.size();visibleIndex++) {
			int matchedMemberIndex = -1;
			for(int i=0;i<GameView.myGuild.members.size();i++) {
				if (visibleIndex+1==GameView.myGuild.members.get(i).raidRank) {
					// Row pitch is 60, shifted up by the scroll offset. Row 2 at scroll 30 sits at
					// 2*60+212-30 = 302.
					drawCardAtInt(94.0f, visibleIndex*60+212-this.scrollState[0], visibleIndex, i);
					// This is used only as a found flag; its value is never read.
					matchedMemberIndex = visibleIndex;
				}
			}
			// no member holds this rank any more
			if (matchedMemberIndex<0) {
				float rowY=visibleIndex*60+212-this.scrollState[0];
				renderer.drawGlyphTintedSized(this.atlas,1,eliminatedIconX,rowY,1.1f, 1);
				textRenderer.setTextStyle(1, 21, 255, 10, 0, 0);
				switch (GameView.language){
					case 0:textRenderer.drawText2("부대를 탈퇴한 유저입니다.", 500+eliminatedIconX, 29+rowY, 0, 20);
						break;
					case 1:textRenderer.drawText2("This user has left the guild.", 500+eliminatedIconX, 29+rowY, 0, 20);
						break;
				}
			}
		}

		renderer.resetProjection();
		// scrollbar
		if (this.scrollState[1] > 0.0f){
			this.renderer.setVertexColor(0.0f, 0.0f, 0.0f, 1);
			renderer.drawRect(1179, 214, 2, 352);
			// The thumb travels 299 px, which is the 352 px track minus the 53 px thumb. At
			// scrollState[0] equal to scrollState[1] it sits at 513 and ends at 566, the track
			// bottom.
			float scrollbarY = 214+299 * this.scrollState[0]/ this.scrollState[1];
			renderer.setVertexColor(0, 0.5176471f, 0.6666667f, 1.0f);
			renderer.drawRect(1179, scrollbarY, 2, 53);
		}
		textRenderer.setTextStyle(1, 16, 255, 255, 255, 255);
		switch (GameView.language){
			case 0:
				textRenderer.drawText2("* 개인 보상은 $17수신함으로$01 지급되었습니다.",123, 580, -1, 0);
				textRenderer.drawText2("* 거대 외계인을 $38완전격파$01하면 다음 외계인으로 넘어갑니다.",123, 603, -1, 0);
				break;
			case 1:
				textRenderer.drawText2("* Individual reward has been sent to $17mailbox.",123, 580, -1, 0);
				textRenderer.drawText2("* You'll move onto next Alien once you defeat current giant alien in $38Complete Victory.",123, 603, -1, 0);
				break;
		}
		this.screen.blockPanel.drawButton(GameView.commonImage,59,860,574,1000,0);
		textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
		textRenderer.setOutlineColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(ButtonLabels.labels[GameView.language],MenuScreen.buttonX + MenuScreen.buttonWidth / 2F,
				MenuScreen.buttonY + MenuScreen.buttonHeight / 2F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
	}
	private void drawSkillList() {
		float scaleDelta = this.scale / this.baseScale;
		this.drawBackdrop();
		float left = (GameScene.activity.renderWidth - MenuScreen.menuFrames.frames[151].width * this.scale) / 2;
		float top = 358.0f - MenuScreen.menuFrames.frames[151].height / 2 * this.scale;
		this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 151, left, top, this.scale);
		String str = "";
		for (int index = 0; index < 3; index++) {
			// The three skill rows are 111 base units apart. All offsets are in base units
			// multiplied by scaleDelta, the ratio of the current popup scale to baseScale.
			float x = left + 30.0f * scaleDelta, y = top + (30 + index * 111) * scaleDelta;
			renderer.drawGlyphAltSized(GameView.sceneManager.rankPanel.guildImage,29,x,y,1*scaleDelta,1.8f*scaleDelta);
			// A level above 0 means the skill is owned. skillValues rows are zero-based, so level
			// L reads row L-1. Owned skills use sprite frame index*2+4; unowned ones use the next
			// frame.
			if (GameView.saveData.cooldownTimers[index] > 0) {
				this.renderer.drawGlyphFlippedScaled(GameView.sceneManager.rankPanel.guildImage, index * 2 + 4, x + 11.0f * scaleDelta, y + 12.0f * scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 17 , 40,61,109,255);
				// skillValues column index+1 fills the "스킬" placeholder and column 0 fills the
				// escaped one (skill 0 only). Column 4 is the cooldown. Skill 2's value is cast to
				// int so it prints without a decimal.
				switch (index){
					case 0:
						str=StaticTables.SKILL_DESCRIPTIONS[GameView.language][index];
						str=MiscUtils.replaceAll(str
								,"스킬",StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[index]-1][index+1]+"");
						str=MiscUtils.replaceAll(str,"\uc2a4\ud0ef",""+StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[index]-1][0]);
						break;
					case 1:
						str=StaticTables.SKILL_DESCRIPTIONS[GameView.language][index];
						str=MiscUtils.replaceAll(str
								,"스킬",StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[index]-1][index+1]+"");
						break;
					case 2:
						str=StaticTables.SKILL_DESCRIPTIONS[GameView.language][index];
						str=MiscUtils.replaceAll(str
								,"스킬",(int)(StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[index]-1][index+1])+"");
						break;
				}
				textRenderer.drawTextScaled(str,x + 107.0f * scaleDelta,y + 35.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 15, 174,0,255,255);
				switch (GameView.language){
					case 0:
						str=	"* 쿨타임 "+MiscUtils.formatSeconds((int)StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[index]-1][4]);
						break;
					case 1:
						str="* Cooldown "+MiscUtils.formatSeconds((int)StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[index]-1][4]);
						break;
				}
				textRenderer.drawTextScaled(str,x + 107.0f * scaleDelta,y + 77.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);
			} else {
				this.renderer.drawGlyphFlippedScaled(GameView.sceneManager.rankPanel.guildImage, index * 2 + 4+1, x + 11.0f * scaleDelta, y + 12.0f * scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 17 , 40,61,109,255);
				switch (GameView.language){
					case 0:
						str="구매후 사용 가능합니다.";
						break;
					case 1:
						str="Available after purchase.";
						break;
				}
				textRenderer.drawTextScaled(str,x + 108.0f * scaleDelta,y + 38.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);
			}

			textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
			{
				str=StaticTables.SKILL_NAMES[GameView.language][index]+" Lv."+GameView.saveData.cooldownTimers[index]+"/"+15;
				textRenderer.drawTextScaled(str,x + 108.0f * scaleDelta,y + 13.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);
			}
			// The next-level preview and buy cost appear only below the cap of 15. At 15 the MAX
			// LEVEL label replaces them.
			if (GameView.saveData.cooldownTimers[index] < 15) {
				renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames,39,x+318*scaleDelta,y+23*scaleDelta,scaleDelta);
				this.renderer.drawGlyphFlippedScaled(GameView.sceneManager.rankPanel.guildImage, index * 2 + 4, x + 372.0f * scaleDelta, y + 12.0f * scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
				String str2 = StaticTables.SKILL_NAMES[GameView.language][index]+" Lv."+(GameView.saveData.cooldownTimers[index]+1)+"/"+15;
				textRenderer.drawTextScaled(str2,x + 470.0f * scaleDelta,y + 13.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
				if (GameView.saveData.cooldownTimers[index] >= 0) {
					// The preview reads row skillLevels[index], which is the next level's row,
					// because the rows are zero-based.
					switch (index){
						case 0:
							str2=StaticTables.SKILL_DESCRIPTIONS[GameView.language][index];
							str2=MiscUtils.replaceAll(str2
									,"스킬",StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[index]][index+1]+"");
							str2=MiscUtils.replaceAll(str2,"\uc2a4\ud0ef",""+StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[index]][0]);
							break;
						case 1:
							str2=StaticTables.SKILL_DESCRIPTIONS[GameView.language][index];
							str2=MiscUtils.replaceAll(str2
									,"스킬",StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[index]][index+1]+"");
							break;
						case 2:
							str2=StaticTables.SKILL_DESCRIPTIONS[GameView.language][index];
							str2=MiscUtils.replaceAll(str2
									,"스킬",(int)(StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[index]][index+1])+"");
							break;
					}
				}
				textRenderer.drawTextScaled(str2,x + 469.0f * scaleDelta,y + 35.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 15, 174,0,255,255);
				{
					switch (GameView.language){
						case 0:
							str2="* 쿨타임 "+MiscUtils.formatSeconds((int)StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[index]][4]);
							break;
						case 1:
							str2="* Cooldown "+MiscUtils.formatSeconds((int)StaticTables.LEVEL_STATS[GameView.saveData.cooldownTimers[index]][4]);
							break;
					}
				}
				textRenderer.drawTextScaled(str2, x + 469.0f * scaleDelta,y + 77.0f * scaleDelta, 0, -1, scaleDelta, scaleDelta);

				// The cost icon frame differs for skill 2.
				int lv5buy14_no_frame2 =14;
				if (index==2) {
					lv5buy14_no_frame2 =19;
				}

				if (this.mode2 == 0) {
					renderer.drawGlyphFlippedScaled(GameView.sceneManager.rankPanel.guildImage, 30, x + 689.0f * scaleDelta, y + 26.0f * scaleDelta, scaleDelta);
					textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					// skillCosts is indexed by the current level, giving the cost of the next one.
					str = "+" +MiscUtils.formatWithCommas(StaticTables.GENERAL_STATS[GameView.saveData.cooldownTimers[index]][index]);
					// width is half the text plus 4. The icon goes that far left of the button
					// centre, then the text starts just right of the icon. With 60 px of text and
					// a 50 px icon, the icon sits at centre-34 and the text at centre-21.
					float width = 4.0f + com.obreto.ms.kr.TextRenderer.measureWidth(str, -1.0f)/2;
					renderer.drawGlyphFlippedScaled(GameView.commonImage, lv5buy14_no_frame2, x + (689.0f + GameView.sceneManager.rankPanel.guildImage.frames[30].width / 2 - width) * scaleDelta,y + (26.0f + GameView.sceneManager.rankPanel.guildImage.frames[30].height / 2) * scaleDelta ,scaleDelta*0.44f);
					width-=GameView.commonImage.frames[lv5buy14_no_frame2].width*0.44f/2+2;
					textRenderer.drawTextScaled(str, x + (689.0f + GameView.sceneManager.rankPanel.guildImage.frames[30].width/2 -width) * scaleDelta, y + (26.0f + MenuScreen.menuFrames.frames[32].height/2 - 12) * scaleDelta, 0, -1, scaleDelta, scaleDelta);
				}else{
					// In this mode positions are not multiplied by scaleDelta. The cost layout is
					// scaled by uiScale instead.
					screen.blockPanel.drawButton(GameView.sceneManager.rankPanel.guildImage, 30, x + (689.0f ) , y + (26.0f ), index+1652, 0);
					textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
					textRenderer.setOutlineColor(0, 0, 0, 255);
					str = "+" +MiscUtils.formatWithCommas(StaticTables.GENERAL_STATS[GameView.saveData.cooldownTimers[index]][index]);
					float width = (4.0f + com.obreto.ms.kr.TextRenderer.measureWidth(str, -1.0f)/2) * MenuScreen.buttonScale;
					renderer.drawGlyphFlippedScaled(GameView.commonImage, lv5buy14_no_frame2, x + (689.0f + GameView.sceneManager.rankPanel.guildImage.frames[30].width / 2 - width) ,y + (26.0f + GameView.sceneManager.rankPanel.guildImage.frames[30].height / 2) ,0.44f*MenuScreen.buttonScale);
					width-=(GameView.commonImage.frames[lv5buy14_no_frame2].width*0.44f/2+2)*MenuScreen.buttonScale;
					textRenderer.drawTextScaled(str, x + (689.0f + GameView.sceneManager.rankPanel.guildImage.frames[30].width/2 -width) * scaleDelta, y + (26.0f + MenuScreen.menuFrames.frames[32].height/2 - 12) * scaleDelta, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
				}
			} else {
				renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 32, x + 689.0f * scaleDelta, y + 26.0f * scaleDelta, scaleDelta);
				textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);
				switch (GameView.language){
					case 0:
						textRenderer.drawTextScaled("최대레벨", x + (689.0f + MenuScreen.menuFrames.frames[32].width/2) * scaleDelta, y + (26.0f + MenuScreen.menuFrames.frames[32].height/2) * scaleDelta, 20, -2, scaleDelta, scaleDelta);
						break;
					case 1:
						textRenderer.drawTextScaled("MAX LEVEL", x + (689.0f + MenuScreen.menuFrames.frames[32].width/2) * scaleDelta, y + (26.0f + MenuScreen.menuFrames.frames[32].height/2) * scaleDelta, 20, -2, scaleDelta, scaleDelta);
						break;
				}
			}
		}

		textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
		switch (GameView.language){
			case 0:
				textRenderer.drawTextScaled("* 스킬 재 사용시 스킬 쿨타임이 남아있으면 사용할 수 없습니다."
						, left + 472.0f * scaleDelta, top + 378.0f * scaleDelta, 20, -1, scaleDelta, scaleDelta);
				break;
			case 1:
				textRenderer.drawTextScaled("* You can’t re-use the skill if there is remaining skill cooldown."
						, left + 472.0f * scaleDelta, top + 378.0f * scaleDelta, 20, -1, scaleDelta, scaleDelta);
				break;
		}
		if(this.mode2==0) {
			renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, left - 74.0f * scaleDelta, top + 390.0f * scaleDelta, scaleDelta);
		}else{
			this.screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, left - 74.0f , top + 390.0f , 1000, 0);
		}

		// selectedIndex is static and shared by every PopupDialog; -1 means nothing is selected.
		// The highlight is offset by the same 111 row pitch as the skill rows.
		if (PopupDialog.selectedIndex >= 0) {
			this.renderer.drawSprite(this.animation, 0.0f, PopupDialog.selectedIndex * 111, this.frame);
		}
	}
	boolean CountUp;
  public int animTimer;
	private float countdownTimer;
	private boolean active;
	private float normalScale;

	private void drawEndDialog() {
		// k is the current scale relative to normalScale, so the text and buttons grow along with
		// the panel's opening animation.
		float k = this.scale / this.normalScale;
		drawBackdrop();
		// The panel is centred horizontally, and vertically around y 358.
		float h = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
		float g = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, h, g, this.scale);
		this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
		// Language 0 shows Korean text and 1 shows English. Any other value draws no message.
		switch (GameView.language) {
		case 0:
			this.textRenderer.drawTextScaled("지금 종료하면 공격이 반영되지 않으며,$n 소모한 입장권은 돌려받을 수 없습니다. $n종료하시겠습니까?", GameScene.activity.renderWidth / 2, g + 134.0F * k, 20, -1, k, k);
			break;
		case 1:
			this.textRenderer.drawTextScaled("Your attack progress will not be applied  $nif you end the game right now. Also, $n your ticket will not get refunded. Proceed? ", GameScene.activity.renderWidth / 2, g + 134.0F * k, 20, -1, k, k);
		default:
			break;
		}
		// In mode2 0 the buttons are only drawn as glyphs. Otherwise they are live buttons with
		// ids 1000 and 1665.
		if (this.mode2 == 0) {
			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, h + 110.0F * k, g + 257.0F * k, k);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(SkillIcons.buttonLabels[GameView.language], h + (110 + GameView.commonImage.frames[59].width / 2) * k, g + (257 + GameView.commonImage.frames[59].height / 2) * k, 20, -2, k, k);
			this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, h + 317.0F * k, g + 257.0F * k, k);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				this.textRenderer.drawTextScaled("종료", (317 + GameView.commonImage.frames[59].width / 2) * k + h, (257 + GameView.commonImage.frames[59].height / 2) * k + g, 20, -2, k, k);
				break;
			case 1:
				this.textRenderer.drawTextScaled("end", (317 + GameView.commonImage.frames[59].width / 2) * k + h, (257 + GameView.commonImage.frames[59].height / 2) * k + g, 20, -2, k, k);
			default:
				break;
			}
		} else {
			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.screen.blockPanel.drawButton(GameView.commonImage, 59, h + 110.0F, g + 257.0F, 1000, 0);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			// This label reads ScreenLayout.button* immediately after its drawButton call. Both
			// labels read the same fields, so each label must stay right after its own button.
			this.textRenderer.drawTextScaled(SkillIcons.buttonLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			this.screen.blockPanel.drawButton(GameView.commonImage, 59, h + 317.0F, g + 257.0F, 1665, 0);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);
			switch (GameView.language) {
			case 0:
				this.textRenderer.drawTextScaled("종료", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
				break;
			case 1:
				this.textRenderer.drawTextScaled("end", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			default:
				break;
			}
		}
	}

	public static int animTimer2;
	private void updateTimer() {
		
		// dt is countdownTimer/20 capped at 60, e.g. 600 gives 30 and 2000 gives 60. Below 1 the
		// whole remainder is used, so countdownTimer lands on exactly 0 rather than creeping
		// toward it.
		float dt = 60.0F;
		if (this.countdownTimer < 1.0F) {
			dt = this.countdownTimer;
		} else {
			float dt2 = this.countdownTimer / 20.0F;
			if (!(dt2 >= 60.0F))
				dt = dt2;
		}
		this.animTimer += dt;
		// animTimer wraps at 900, which is three whole 300-unit sound cycles, so the tick test
		// below keeps its phase across the wrap.
		if (this.animTimer > 900.0F) {
			this.animTimer -= 900.0F;
		}
		this.countdownTimer -= dt;
		// plays the tick sound once each time the timer leaves the start of a 300-unit cycle
		if (this.animTimer % 300.0F < 20.0F) {
			CountUp = true;
		} else if (CountUp) {
			Sound.PlayEffSnd(16);
			CountUp = false;
		}
		
		// When the countdown runs out, mode2 switches to 2, the finish sound plays and animTimer2
		// is reset to baseIndex.
		if (this.countdownTimer <= 0.0F) {
			this.mode2 = 2;
			Sound.PlayEffSnd(17);
			this.animTimer2 = baseIndex;
		}
	}

	/**
	 * Maps a remaining-HP ratio to a reward multiplier: the lower the ratio, the larger the
	 * multiplier. 0 or less gives 1.0, 0.2 gives 0.9 and 0.5 gives 0.6. Anything above 0.7 gives
	 * 0, so no reward.
	 */
	private float fitScale(float tmp) {
		if (tmp <= 0.0F)
			return 1.0F; 
		if (tmp <= 0.15F)
			return 0.95F; 
		if (tmp <= 0.3F)
			return 0.9F; 
		if (tmp <= 0.45F)
			return 0.8F; 
		if (tmp <= 0.7F)
			return 0.6F;
		return 0.0F;
	}

	/**
	 * Hit-tests a 4-column grid whose first cell starts at 336,229, with each cell 129x134 and
	 * shifted up by the scroll offset. Returns the item id, or -1 while a button is held or when
	 * nothing is hit.
	 */
	private int getItemIndexAtPos(float px, float py) {
		if (this.screen.blockPanel.activeAction != -1)
			return -1; 
		for (int i = 0; i < cookieList.position; i++) {
			float px2 = 336.0F + i % 4 * cookieList.spacing[0];
			float py2 = 229.0F + i / 4 * cookieList.spacing[1] - cookieList.heights[0];
			// Skips cells scrolled past the top edge at y 100 and cells starting at or below the
			// bottom of the view.
			if (py2 + 113.0F <= 100.0F)
				continue; 
			if (py2 >= (229 + cookieList.margin))
				continue; 
			if (MiscUtils.isPointInRect(px2, py2, 129.0F, 134.0F, px, py))
				return cookieList.indices[i];
		}
		return -1;
	}

	/**
	 * Draws six offers 157 units apart. In mode2 0 everything is scaled by the given scale.
	 * Otherwise the offers become buttons with ids 1024 plus the column, and
	 * MenuScreen.buttonScale is used instead, with unscaled positions.
	 */
	private void drawCentered(float px, float py, float scale) {
		for (int i = 0; i < 6; i++) {
			this.renderer.drawGlyphFlippedScaled(this.atlas, i + 18, (50 + i * 157) * scale + px, 96.0F * scale + py, scale);
			switch (GameView.language) {
			case 0: {
				if (this.mode2 == 0) {
					this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, (48 + i * 157) * scale + px, 354.0F * scale + py, 0.9F * scale);
					this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					String prStr = MiscUtils.formatWithCommas(PriceTable.goldPackages[i][1]);
					// w is half the price text width plus 4. The coin glyph sits w to the left of
					// the button centre and the text is shifted right to clear the coin.
					float w = com.obreto.ms.kr.TextRenderer.measureWidth(prStr, -1.0F) / 2.0F + 4.0F;
					this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - w) * scale + px, (354.0F + GameView.commonImage.frames[59].height * 0.9F / 2.0F) * scale + py, 0.4F * scale);
					float dx = w - (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F);
					this.textRenderer.drawTextScaled(prStr, px + (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - dx) * scale, py + 368.0F * scale, 0, -1, scale, scale);
					break;
				}
				this.screen.blockPanel.drawButton(GameView.commonImage, 59, 48.0F + px + (i * 157), 354.0F + py, i + 1024, 1, 0.9F);
				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);
				String priceStr = MiscUtils.formatWithCommas(PriceTable.goldPackages[i][1]);
				float priceWidth = (com.obreto.ms.kr.TextRenderer.measureWidth(priceStr, -1.0F) / 2.0F + 4.0F) * MenuScreen.buttonScale;
				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - priceWidth) + px, 354.0F + GameView.commonImage.frames[59].height * 0.9F / 2.0F + py, MenuScreen.buttonScale * 0.4F);
				float iconOffset = priceWidth - (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F) * MenuScreen.buttonScale;
				this.textRenderer.drawTextScaled(priceStr, px + (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - iconOffset), py + 368.0F, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
				break;
			}
			case 1: {
				if (this.mode2 == 0) {
					this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, (48 + i * 157) * scale + px, 354.0F * scale + py, 0.9F * scale);
					this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
					this.textRenderer.setOutlineColor(0, 0, 0, 255);
					String prStr = MiscUtils.formatWithCommas(PriceTable.goldPackages[i][1]);
					float w = com.obreto.ms.kr.TextRenderer.measureWidth(prStr, -1.0F) / 2.0F + 4.0F;
					this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - w) * scale + px, (354.0F + GameView.commonImage.frames[59].height * 0.9F / 2.0F) * scale + py, 0.4F * scale);
					float dx = w - (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F);
					this.textRenderer.drawTextScaled(prStr, px + (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - dx) * scale, py + 368.0F * scale, 0, -1, scale, scale);
					break;
				}
				this.screen.blockPanel.drawButton(GameView.commonImage, 59, 48.0F + px + (i * 157), 354.0F + py, i + 1024, 1, 0.9F);
				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);
				String priceStr = MiscUtils.formatWithCommas(PriceTable.goldPackages[i][1]);
				float priceWidth = (com.obreto.ms.kr.TextRenderer.measureWidth(priceStr, -1.0F) / 2.0F + 4.0F) * MenuScreen.buttonScale;
				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - priceWidth) + px, 354.0F + GameView.commonImage.frames[59].height * 0.9F / 2.0F + py, MenuScreen.buttonScale * 0.4F);
				float iconOffset = priceWidth - (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F) * MenuScreen.buttonScale;
				this.textRenderer.drawTextScaled(priceStr, px + (48 + i * 157 + GameView.commonImage.frames[59].width * 0.9F / 2.0F - iconOffset), py + 368.0F, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
				break;
			}
			default:
				break;
			}
		}
	}

	private void drawCardAt(float px, float py, int index, float scale) {
		this.renderer.setVertexColor(0.0F, 0.0F, 0.0F, 0.2F);
		this.renderer.drawRect(px, py, 312.0F * scale, 52.0F * scale);
		// Indices 10 and up read frames from 105 onward and lower indices read from 80, so the two
		// ranges must not overlap in commonImage.
		if (index >= 10) {
			this.renderer.drawGlyphFlippedScaled(GameView.commonImage, index + 95, px + (25 - GameView.commonImage.frames[index + 95].width / 2) * scale, py + (27 - GameView.commonImage.frames[index + 95].height / 2) * scale, scale);
		} else {
			this.renderer.drawGlyphFlippedScaled(GameView.commonImage, index + 80, px + (25 - GameView.commonImage.frames[index + 80].width / 2) * scale, py + (27 - GameView.commonImage.frames[index + 80].height / 2) * scale, scale);
		}
		this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
		this.textRenderer.drawTextScaled(SkillIcons.itemNames[GameView.language][index], px + 62.0F * scale, py + 17.0F * scale, 0, -1, scale, scale);
		// Only the first six items show an amount next to their name.
		if (index < 6) {
			this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 175, px + 139.0F * scale, py - 7.0F * scale, 0.53F * scale);
			this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
			this.textRenderer.drawTextScaled((new StringBuilder(String.valueOf(SkillIcons.itemAmounts[index]))).toString(), px + 185.0F * scale, py + 17.0F * scale, 0, -1, scale, scale);
		}
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, px + 221.0F * scale, py + 1.0F * scale, 0.42F * scale);
		this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
		this.textRenderer.drawTextScaled((new StringBuilder(String.valueOf(SkillIcons.itemPrices[index]))).toString(), px + 266.0F * scale, py + 17.0F * scale, 0, -1, scale, scale);
	}

	private void drawCardAtInt(float px, float py, int index, int userId) {
		GuildMember entry = GameView.myGuild.members.get(userId);
		this.renderer.drawGlyphTintedSized(this.atlas, 1, px, py, 1.1F, 1.0F);
		this.textRenderer.setTextStyle(1, 21, 0, 0, 0, 255);
		switch (GameView.language) {
		case 0:
			this.textRenderer.drawText2((new StringBuilder(String.valueOf(index + 1))).append("위").toString(), 55.0F + px, 17.0F + py, -1, 0);
			this.textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
			this.textRenderer.drawText2(entry.name, 110.0F + px, 18.0F + py, -1, 0);
			this.textRenderer.setTextStyle(1, 21, 175, 0, 119, 255);
			// Share of stats[1][1] as a whole percent using int math, e.g. 2500 of 10000 gives 25.
			String dmgStr = (new StringBuilder(String.valueOf(entry.damage))).append("딜!/").append(entry.damage * 100 / stats[1][1]).append("%").toString();
			this.textRenderer.drawText2(dmgStr, px + 262.0F, py + 8.0F, -1, 0);
			this.textRenderer.setTextStyle(1, 17, 109, 109, 109, 255);
			dmgStr = "한방 최고: " + entry.bestHit;
			this.textRenderer.drawText2(dmgStr, 262.0F + px, 32.0F + py, -1, 0);
			break;
		case 1:
			this.textRenderer.drawText2(String.valueOf(index + 1), 55.0F + px, 17.0F + py, -1, 0);
			this.textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
			this.textRenderer.drawText2(entry.name, 110.0F + px, 18.0F + py, -1, 0);
			this.textRenderer.setTextStyle(1, 21, 175, 0, 119, 255);
			dmgStr = (new StringBuilder(String.valueOf(entry.damage))).append(" dmg/").append(entry.damage * 100 / stats[1][1]).append("%").toString();
			this.textRenderer.drawText2(dmgStr, px + 262.0F, py + 8.0F, -1, 0);
			this.textRenderer.setTextStyle(1, 17, 109, 109, 109, 255);
			dmgStr = "Best One Shot: " + entry.bestHit;
			this.textRenderer.drawText2(dmgStr, 262.0F + px, 32.0F + py, -1, 0);
		default:
			break;
		} 
		// Rank medals are drawn only for the top three, and only when that entry dealt some
		// damage.
		if (index < 3 && entry.damage > 0)
			this.renderer.drawGlyph(this.atlas, index + 6, 499.0F + px, 2.0F + py); 
		if (entry.hasBonus5) {
			this.renderer.drawGlyph(this.atlas, 9, 549.0F + px, 2.0F + py);
		} else {
			this.renderer.drawGlyph(this.atlas, 10, 549.0F + px, 2.0F + py);
		}
		if (entry.hasBonus3) {
			this.renderer.drawGlyph(this.atlas, 11, 599.0F + px, 2.0F + py);
		} else {
			this.renderer.drawGlyph(this.atlas, 12, 599.0F + px, 2.0F + py);
		}
		if (entry.hasBonus4) {
			this.renderer.drawGlyph(this.atlas, 13, 649.0F + px, 2.0F + py);
		} else {
			this.renderer.drawGlyph(this.atlas, 14, 649.0F + px, 2.0F + py);
		} 
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 14, 741.0F + px, 5.0F + py, 0.45F);
		this.textRenderer.setTextStyle(1, 21, 0, 0, 0, 255);
		// Remaining boss HP as a fraction of stats[1][1], e.g. 3000 of 10000 is 0.3.
		float tmp = (float) GameView.myGuild.raidHpLeft / stats[1][1];
		// Base reward from the table scaled by fitScale, e.g. 1000 at ratio 0.3 gives 900. The
		// cast truncates toward zero.
		int dmg = (int) (StaticTables.baseRewards[stats[0][0]][stats[0][1]] * fitScale(tmp));
		String str = MiscUtils.formatWithCommas(dmg);
		this.textRenderer.drawText2(str, 796.0F + px, 11.0F + py, -1, 0);
		this.textRenderer.setTextStyle(1, 17, 136, 0, 193, 255);
		// Bonus amounts are each a percent of dmg, truncated. Rank slots 0 to 2 use
		// bonusPercents[index] and the three flags use entries 5, 3 and 4. For example, 10% of 900
		// shows "+90 ".
		if (dmg > 0) {
			str = "";
			if (index < 3)
				str = new StringBuilder(String.valueOf(str))
						.append("+")
						.append(MiscUtils.formatWithCommas((int) (StaticTables.bonusPercents[index]
								* dmg / 100.0F))).append(" ").toString();
			if (entry.hasBonus5)
				str = new StringBuilder(String.valueOf(str))
						.append("+")
						.append(MiscUtils.formatWithCommas((int) (StaticTables.bonusPercents[5]
								* dmg / 100.0F))).append(" ").toString();
			if (entry.hasBonus3)
				str = new StringBuilder(String.valueOf(str))
						.append("+")
						.append(MiscUtils.formatWithCommas((int) (StaticTables.bonusPercents[3]
								* dmg / 100.0F))).append(" ").toString();
			if (entry.hasBonus4)
				str = new StringBuilder(String.valueOf(str))
						.append("+")
						.append(MiscUtils.formatWithCommas((int) (StaticTables.bonusPercents[4]
								* dmg / 100.0F))).append(" ").toString();
			this.textRenderer.drawText2(str, 796.0F + px, 35.0F + py, -1, 0);
		}
	}
    /**
     * Mode 131 sets this to -1 on press. Scroll steps apply only while it is -1.
     */
    private int count;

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
                this.screen.blockPanel.drawButton(GameView.commonImage, 59, 48.0F + offsetX + i * 157, 354.0F + offsetY, i + 1018 + tabIndex * 6, 1, 0.9F);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                // Only languages 0 and 1 draw a price label; any other value leaves the plate
                // empty.
                switch (GameView.language) {
                    case 0 -> this.textRenderer.drawTextScaled(MiscUtils.formatWithCommas(PriceTable.stepPrices[i]) + "원", MenuScreen.buttonX + (MenuScreen.buttonWidth / 2.0F), MenuScreen.buttonY + (MenuScreen.buttonHeight / 2.0F), 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                    case 1 -> this.textRenderer.drawTextScaled("$$" + PriceTable.itemNames[i], MenuScreen.buttonX + (MenuScreen.buttonWidth / 2.0F), MenuScreen.buttonY + (MenuScreen.buttonHeight / 2.0F), 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                }
            } else {
                this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, offsetX + (48.0F + i * 157) * scale, offsetY + (354.0F) * scale, 0.9F * scale);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                switch (GameView.language) {
                    case 0 -> this.textRenderer.drawTextScaled(MiscUtils.formatWithCommas(PriceTable.stepPrices[i]) + "원", offsetX + (48.0F + i * 157 + GameView.commonImage.frames[59].width * 0.9f / 2.0F) * scale, offsetY + (354.0F + GameView.commonImage.frames[59].height * 0.9f / 2.0F) * scale, 20, -2, scale, scale);
                    case 1 -> this.textRenderer.drawTextScaled("$$" + PriceTable.itemNames[i], offsetX + (48.0F + i * 157 + GameView.commonImage.frames[59].width * 0.9f / 2.0F) * scale, offsetY + (354.0F + GameView.commonImage.frames[59].height * 0.9f / 2.0F) * scale, 20, -2, scale, scale);
                }
            }
        }

    }

    /**
     * Draws one list row. The send button is registered with id index + 1200, which is the same
     * offset handleTabTouch adds when it runs a tapped row.
     */
    private void drawEntry(ListEntry entry, float x, float y, int index, float scale) {
        this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 149, x, y, scale);
        this.renderer.drawGlyphFlippedScaled(GameView.avatarImage, entry.maxLevel, x + (3.0F * scale), y + (2.0F * scale), scale);
        this.textRenderer.setTextStyle(1, 20, 99, 230, 233, 255);
        String name = com.obreto.ms.kr.TextRenderer.truncateAtCount(entry.title, 6, "..");
        this.textRenderer.drawTextScaled(name, x + (84.0F) * scale, y + (21.0F) * scale, 0, -1, scale, scale);
        this.textRenderer.setTextStyle(1, 16, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        String code = entry.code;
        this.textRenderer.drawTextScaled(code, x + (246.0F) * scale, y + (49.0F) * scale, 20, -1, scale, scale);
        if (entry.locked) {
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, GameView.statusIconFrame, x + (310.0F) * scale, y + (9.0F) * scale, scale);
        } else {
            // The button is dimmed while the cooldown has not passed yet
            if (GuildScene.timestamp > GameView.serverTime) {
                TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            }

            if (this.mode2 == 1) {
                this.screen.blockPanel.drawButton(MenuScreen.menuFrames, 150, 294.0F + x, 11.0F + y, index + 1200, 0);
            } else {
                this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 150, x + (294.0F) * scale, y + (11.0F) * scale, scale);
            }

            // Resets the tint under the same condition that set it. Without this, every later
            // sprite would stay dimmed.
            if (GuildScene.timestamp > GameView.serverTime) {
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }

    }

    /**
     * Returns the entry index (not the row position) of the unlocked row whose button is under the
     * point. Returns -1 when no row matches or while a panel is active.
     */
    private int hitTestItem(float x, float y) {
        if (this.screen.blockPanel.activeAction == -1) {
            // Despite its name, this is half the horizontal space left beside frame 151, so it is
            // the x of the centred frame's left edge.
            float listHeight = (GameScene.activity.renderWidth - MenuScreen.menuFrames.frames[151].width * this.scale) / 2.0F;
            float baseY = 358.0F - MenuScreen.menuFrames.frames[151].height / 2 * this.scale;

            int i;
            for (i = 0; i < this.slots[this.counter].position; ++i) {
                float itemY = baseY + 59.0F + i * this.slots[this.counter].spacing[1] - this.slots[this.counter].heights[0];
                // Only rows inside the visible list area and without a lock can be hit
                if (!(this.slots[this.counter].spacing[1] + itemY <= baseY + 59.0F) && !(itemY >= 397.0F + baseY) && (this.counter != 0 || !FriendPanel.friends.get(i).locked) && (this.counter != 1 || !FriendPanel.extraList.get(i).locked) && MiscUtils.isPointInRect(294.0F + (listHeight + 587.0F), 11.0F + itemY, 88.0F, 45.0F, x, y)) {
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
                    this.screen.blockPanel.drawButton(this.atlas, 25 + i + row * 4, posX, posY, i + 1030 + row * 4, 1);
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
        int rule = PriceTable.bundleRules[this.hoverIndex][2];
        switch (GameView.language) {
            case 0 -> amountText = NetworkConstants.netTextTable[GameView.language][PriceTable.bundleRules[this.hoverIndex][0]] + " " + PriceTable.bundleRules[this.hoverIndex][1] + "개";
            case 1 -> amountText = NetworkConstants.netTextTable[GameView.language][PriceTable.bundleRules[this.hoverIndex][0]] + " " + PriceTable.bundleRules[this.hoverIndex][1];
        }

        switch (GameView.language) {
            case 0 -> {
                switch (PriceTable.bundleRules[this.hoverIndex][0]) {
                    case 3 -> usageText = "시나리오 모드에서 사용 가능.";
                    case 4 -> usageText = "투기장 모드에서 사용 가능.";
                }
            }

            case 1 -> {
                switch (PriceTable.bundleRules[this.hoverIndex][0]) {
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
            costStr = MiscUtils.formatWithCommas(PriceTable.bundleRules[this.hoverIndex][3]);
            // Cost text and icon are centred as a pair on the plate. width starts at half the text
            // width plus 4, and the icon's half width plus 2 is then taken off. For example, with
            // 60 px of text and a 40 px icon at 0.4, width goes from 34 to 24. So the icon sits at
            // centre - 34 and the text starts at centre - 24.
            width = com.obreto.ms.kr.TextRenderer.measureWidth(costStr, -1.0F) / 2.0F + 4.0F;

            if (rule == 2) {
                this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, x + (GameView.commonImage.frames[59].width / 2 + 693 - width) * scale, y + (GameView.commonImage.frames[59].height / 2 + 335) * scale, 0.4F * scale);
                width -= GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F;

            } else {
                this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 60, x + (GameView.commonImage.frames[59].width / 2 + 693 - width) * scale, y + (GameView.commonImage.frames[59].height / 2 + 335) * scale, 0.4F * scale);
                width -= MenuScreen.menuFrames.frames[60].width * 0.4F / 2.0F + 2.0F;
            }

            this.textRenderer.drawTextScaled(costStr, x + (GameView.commonImage.frames[59].width / 2 + 693 - width) * scale, y + (351.0F) * scale, 0, -1, scale, scale);
        } else {
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, 693.0F + x, 335.0F + y, 1099, 0);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            costStr = MiscUtils.formatWithCommas(PriceTable.bundleRules[this.hoverIndex][3]);
            width = (com.obreto.ms.kr.TextRenderer.measureWidth(costStr, -1.0F) / 2.0F + 4.0F) * MenuScreen.buttonScale;

            if (rule == 2) {
                this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, x + (GameView.commonImage.frames[59].width / 2 + 693 - width), y + (GameView.commonImage.frames[59].height / 2 + 335), MenuScreen.buttonScale * 0.4F);
                width -= (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F) * MenuScreen.buttonScale;
            } else {
                this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 60, x + (GameView.commonImage.frames[59].width / 2 + 693 - width), y + (GameView.commonImage.frames[59].height / 2 + 335), MenuScreen.buttonScale * 0.8F);
                width -= (MenuScreen.menuFrames.frames[60].width * 0.8F / 2.0F + 2.0F) * MenuScreen.buttonScale;
            }

            this.textRenderer.drawTextScaled(costStr, x + (GameView.commonImage.frames[59].width / 2 + 693 - width), 16.0F * MenuScreen.buttonScale + MenuScreen.buttonY, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
        }

        this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0 -> this.textRenderer.drawTextScaled("내 쿠키 : $16" + GameView.saveData.critChance + "/" + Layout.current, x + (1003.0F) * scale, y + (33.0F) * scale, 10, -1, scale, scale);
            case 1 -> this.textRenderer.drawTextScaled("My Cookies : $16" + GameView.saveData.critChance + "/" + Layout.current, x + (1003.0F) * scale, y + (33.0F) * scale, 10, -1, scale, scale);
        }

    }

    /**
     * Press, drag and release handling for the cookie list. A press remembers the item under the
     * finger. A release runs it only if the same item is still under the finger. Any drag of 5 px
     * or more cancels the press and scrolls instead.
     */
    private void handleTouch(Actor touch) {
        if (this.screen.blockPanel.activeAction == -1) {
            if (touch.state == 0) {
                this.cookieList.dirty = false;
                this.count = -1;
                // Only presses with x between 320 and 865 can pick an item. Elsewhere count stays
                // -1.
                if (this.screen.blockPanel.activeAction == -1 && touch.posX <= 865.0F && touch.posX >= 320.0F) {
                    this.count = this.getItemIndexAtPos(touch.posX, touch.posY);
                    // Drag scrolling is armed only when heights[1] is positive.
                    if (this.cookieList.heights[1] > 0.0F) {
                        this.cookieList.dirty = true;
                    }
                }
            } else if (touch.done) {
                if (this.count >= 0) {
                    if (this.count == this.getItemIndexAtPos(touch.posX, touch.posY)) {
                        // Ids from 17000 up are passed on unchanged, lower ones are offset by 9000
                        if (this.count >= 17000) {
                            this.screen.blockPanel.requestAction(this.count);
                        } else {
                            this.screen.blockPanel.requestAction(this.count + 9000);
                        }
                    }
                }
            } else if (this.cookieList.dirty) {
                // Compared per move event, so a slow drag below 5 px per event keeps the press
                // alive and does not scroll.
                if (Math.abs(touch.speed - touch.posY) >= 5.0F) {
                    this.count = -1;
                }

                if (this.count == -1) {
                    // Scrolls by two thirds of the finger movement. Setting heights[3] to 0 on
                    // every drag step keeps it at zero while the finger moves.
                    this.cookieList.heights[2] += (touch.speed - touch.posY) / 1.5F;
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
                TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            }

            if (this.mode2 == 1) {
                this.screen.blockPanel.drawButton(GameView.commonImage, 59, 48.0F + offsetX + i * 157, 354.0F + offsetY, i + 1080, 1, 0.9F);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                switch (GameView.language) {
                    case 0 -> this.textRenderer.drawTextScaled(MiscUtils.formatWithCommas(PriceTable.priceSteps[i]) + "원", MenuScreen.buttonX + (MenuScreen.buttonWidth / 2.0F), MenuScreen.buttonY + (MenuScreen.buttonHeight / 2.0F), 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                    case 1 -> this.textRenderer.drawTextScaled("$$" + PriceTable.stepNames[i], MenuScreen.buttonX + (MenuScreen.buttonWidth / 2.0F), MenuScreen.buttonY + (MenuScreen.buttonHeight / 2.0F), 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                }
            } else {
                this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, offsetX + (48.0F + i * 157) * scale, offsetY + (354.0F) * scale, 0.9F * scale);
                this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textRenderer.setOutlineColor(0, 0, 0, 255);
                switch (GameView.language) {
                    case 0 -> this.textRenderer.drawTextScaled(MiscUtils.formatWithCommas(PriceTable.priceSteps[i]) + "원", offsetX + (48.0F + i * 157 + GameView.commonImage.frames[59].width * 0.9f / 2.0F) * scale, offsetY + (354.0F + GameView.commonImage.frames[59].height * 0.9f / 2.0F) * scale, 20, -2, scale, scale);
                    case 1 -> this.textRenderer.drawTextScaled("$$" + PriceTable.stepNames[i], offsetX + (48.0F + i * 157 + GameView.commonImage.frames[59].width * 0.9f / 2.0F) * scale, offsetY + (354.0F + GameView.commonImage.frames[59].height * 0.9f / 2.0F) * scale, 20, -2, scale, scale);
                }
            }

            if (GameView.saveData.purchaseCount >= 3) {
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }

    }

    /**
     * Same gesture rules as handleTouch, applied to the list of the current tab, slots[counter]. A
     * press counts only inside the box x 664..1053, y 180..518.
     */
    private void handleTabTouch(Actor touch) {
        if (this.screen.blockPanel.activeAction == -1) {
            if (touch.state == 0) {
                this.slots[this.counter].dirty = false;
                this.count = -1;
                if (this.screen.blockPanel.activeAction == -1 && touch.posX <= 1053.0F && touch.posX >= 664.0F && touch.posY >= 180.0F && touch.posY <= 518.0F) {
                    this.count = this.hitTestItem(touch.posX, touch.posY);
                    if (this.slots[this.counter].heights[1] > 0.0F) {
                        this.slots[this.counter].dirty = true;
                    }
                }
            } else if (touch.done) {
                if (this.count >= 0) {
                    if (this.count == this.hitTestItem(touch.posX, touch.posY)) {
                        // The 1200 offset matches the button ids registered in drawEntry.
                        this.screen.blockPanel.requestAction(this.count + 1200);
                    }
                }
            } else if (this.slots[this.counter].dirty) {
                if (Math.abs(touch.speed - touch.posY) >= 5.0F) {
                    this.count = -1;
                }

                if (this.count == -1) {
                    this.slots[this.counter].heights[2] += (touch.speed - touch.posY) / 1.5F;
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
        this.cookieList.count = GameView.saveData.items.size();
        int visible = 0;

        int n;
        int i;
        for (n = 0; n < this.cookieList.count; ++n) {
            if (!GameView.saveData.items.get(n).locked && !GameView.saveData.items.get(n).active && !GameView.saveData.items.get(n).ready && GameView.saveData.items.get(n).slotLevel == 0) {
                ++visible;
            }
        }

        this.cookieList.position = visible;
        this.cookieList.indices = null;
        this.cookieList.indices = new int[visible];
        // count is reused as the fill cursor and ends equal to position.
        this.cookieList.count = 0;

        for (i = 0; i < GameView.saveData.items.size(); ++i) {
            if (!GameView.saveData.items.get(i).locked && !GameView.saveData.items.get(i).active && !GameView.saveData.items.get(i).ready && GameView.saveData.items.get(i).slotLevel == 0) {
                this.cookieList.indices[this.cookieList.count] = i;
                ++this.cookieList.count;
            }

            // checked is cleared on every entry, including hidden ones.
            GameView.saveData.items.get(i).selected = false;
        }

        // The flag of the current mode is cleared before sorting. After the sort no row is
        // selected (index -1), and heights are recomputed for the new row count.
        this.cookieList.modes[this.cookieList.mode] = 0;
        this.cookieList.sort(GameView.saveData);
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

/**
 * Draws the skill-upgrade popup. mode2 picks the content: 0 and 1 ask the question, 2 shows
 * progress, and 3 or above shows the result. Offsets are laid out at baseScale and multiplied by
 * scale / baseScale, so a baseScale of 0 gives non-finite positions.
 */
  Sprite badgeImage;

  private int[] indices;
  private int selectedCount;
  public int badgeAlpha;

  /**
   * Renders the upgrade popup with scale animation.
   */
  private void drawUpgrade() {
    // Scale factor for positioning (ratio between current scale and base scale)
    float scaleRatio = scale / baseScale;

    // Draw the backdrop
    drawBackdrop();

    // Position popup background
    float popupX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * scale) / 2.0F;
    // Centres the popup on y = 358 at the current scale. For example, a height of 400 at scale 0.5
    // gives 358 - 100 = 258.
    float popupY = 358.0F - GameView.commonImage.frames[58].height / 2 * scale;
    renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, popupX, popupY, scale);

    // Content based on state
    if (mode2 < 2) {
      // Question state
      textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
      // Only language 0 and 1 have text here; any other value draws no question line.
      switch (GameView.language) {
        case 0:
          if (GameView.saveData.currentSlot == 0) {
            textRenderer.drawTextScaled("조석의 폭주 스킬을 강화하시겠습니까?",
                GameScene.activity.renderWidth / 2,
                popupY + 37.0f * scaleRatio,
                20, -1, scaleRatio, scaleRatio);
          } else {
            textRenderer.drawTextScaled("애봉이의 집결 스킬을 강화하시겠습니까?",
                GameScene.activity.renderWidth / 2,
                popupY + 37.0f * scaleRatio,
                20, -1, scaleRatio, scaleRatio);
          }
          break;
        case 1:
          if (GameView.saveData.currentSlot == 0) {
            textRenderer.drawTextScaled("Do you want to upgrade Choseok’s Rampage skill?",
                GameScene.activity.renderWidth / 2,
                popupY + 37.0f * scaleRatio,
                20, -1, scaleRatio, scaleRatio);
          } else {
            textRenderer.drawTextScaled("Do you want to upgrade Aebong’s Gather Up skill?",
                GameScene.activity.renderWidth / 2,
                popupY + 37.0f * scaleRatio,
                20, -1, scaleRatio, scaleRatio);
          }
          break;
      }

      // Hero icons
      renderer.drawGlyphFlippedScaled(screen.infoPanel.baseFrames, GameView.saveData.currentSlot + 7,
          popupX + 78.0f * scaleRatio, popupY + 57.0f * scaleRatio, 0.9f * scaleRatio);
      renderer.drawGlyphFlippedScaled(screen.infoPanel.baseFrames, GameView.saveData.currentSlot + 7,
          popupX + 343.0f * scaleRatio, popupY + 57.0f * scaleRatio, 0.9f * scaleRatio);
      renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 39,
          popupX + 284.0f * scaleRatio, popupY + 122.0f * scaleRatio, scaleRatio);

      // Level info - first column
      textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
      textRenderer.setOutlineColor(0, 0, 0, 255);
      String levelStr1 = "Lv." + GameView.saveData.slotLevels[GameView.saveData.currentSlot];
      // Icon width plus a 2-unit gap plus the text width, so icon and text are centred together on
      // x = 168.
      float levelWidth1 = (screen.infoPanel.baseFrames.frames[GameView.saveData.currentSlot + 10].width + 2)
          + com.obreto.ms.kr.TextRenderer.measureWidth(levelStr1, 0.0f);
      renderer.drawGlyphFlippedScaled(screen.infoPanel.baseFrames, GameView.saveData.currentSlot + 10,
          popupX + (168.0f - levelWidth1 / 2.0f) * scaleRatio, popupY + 208.0f * scaleRatio, scaleRatio);
      // The text starts iconWidth + 2 right of the icon's left edge. With a 20-wide icon and
      // 40-wide text the total is 62, the icon sits at 137 and the text at 159.
      textRenderer.drawTextScaled(levelStr1,
          popupX + (168.0f - (levelWidth1 / 2.0f - (screen.infoPanel.baseFrames.frames[GameView.saveData.currentSlot + 10].width + 2))) * scaleRatio,
          popupY + 226.0f * scaleRatio, 0, 0, scaleRatio, scaleRatio);

      // Attack power - first column
      textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
      switch (GameView.language) {
        case 0:
          textRenderer.drawTextScaled(Layout.attackLabel[GameView.language] + ": " + stats[0][0],
              popupX + 168.0f * scaleRatio, popupY + 258.0f * scaleRatio, 20, 0, scaleRatio, scaleRatio);
          break;
        case 1:
          textRenderer.drawTextScaled(Layout.attackLabel[GameView.language] + ": " + stats[0][0],
              popupX + 168.0f * scaleRatio, popupY + 264.0f * scaleRatio, 20, 0, scaleRatio, scaleRatio);
          break;
      }

      // Level info - second column (upgraded)
      textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
      textRenderer.setOutlineColor(0, 0, 0, 255);
      // Shows the level after the upgrade, so this column is always one above the first.
      String levelStr2 = "Lv." + (GameView.saveData.slotLevels[GameView.saveData.currentSlot] + 1);
      float levelWidth2 = (screen.infoPanel.baseFrames.frames[GameView.saveData.currentSlot + 10].width + 2)
          + com.obreto.ms.kr.TextRenderer.measureWidth(levelStr2, 0.0f);
      renderer.drawGlyphFlippedScaled(screen.infoPanel.baseFrames, GameView.saveData.currentSlot + 10,
          popupX + (433.0f - levelWidth2 / 2.0f) * scaleRatio, popupY + 208.0f * scaleRatio, scaleRatio);
      textRenderer.drawTextScaled("Lv." + (GameView.saveData.slotLevels[GameView.saveData.currentSlot] + 1),
          popupX + (433.0f - (levelWidth2 / 2.0f - (screen.infoPanel.baseFrames.frames[GameView.saveData.currentSlot + 10].width + 2))) * scaleRatio,
          popupY + 226.0f * scaleRatio, 0, 0, scaleRatio, scaleRatio);

      // Attack power - second column (upgraded)
      textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
      switch (GameView.language) {
        case 0:
          textRenderer.drawTextScaled(Layout.attackLabel[GameView.language] + ": " + stats[0][1],
              popupX + 433.0f * scaleRatio, popupY + 258.0f * scaleRatio, 20, 0, scaleRatio, scaleRatio);
          break;
        case 1:
          textRenderer.drawTextScaled(Layout.attackLabel[GameView.language] + ": " + stats[0][1],
              popupX + 433.0f * scaleRatio, popupY + 264.0f * scaleRatio, 20, 0, scaleRatio, scaleRatio);
          break;
      }

      // mode2 0 draws both buttons straight through the renderer. mode2 1 draws them through
      // blockPanel, and its label and price positions use MenuScreen.button* and buttonScale
      // instead of scaleRatio.
      if (mode2 == 0) {
        // Label button - drawn directly
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, popupX + 119.0f * scaleRatio,
            popupY + 280.0f * scaleRatio, scaleRatio);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(ButtonLabels.dialogButtonLabels[GameView.language],
            popupX + (119.0f + GameView.commonImage.frames[59].width / 2) * scaleRatio,
            popupY + (280.0f + GameView.commonImage.frames[59].height / 2) * scaleRatio,
            20, -2, scaleRatio, scaleRatio);

        // Price button - drawn directly
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, popupX + 309.0f * scaleRatio,
            popupY + 280.0f * scaleRatio, scaleRatio);
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        // Indexed by the current hero level, so heroLevels for the selected hero must stay below
        // REWARD_RANGES.length.
        String priceStr = MiscUtils.formatWithCommas(Layout.REWARD_RANGES[GameView.saveData.slotBonuses[GameView.saveData.currentSlot]][0]);
        // Half the price text width plus 4. The coin glyph (frame 19 at 0.4 scale) sits this far
        // left of the button centre, and the text starts half the coin's scaled width plus 2
        // further right.
        float priceWidth = com.obreto.ms.kr.TextRenderer.measureWidth(priceStr, -1.0f) / 2.0f + 4.0f;
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 19,
            popupX + (309.0f + GameView.commonImage.frames[59].width / 2 - priceWidth) * scaleRatio,
            popupY + (280.0f + GameView.commonImage.frames[59].height / 2) * scaleRatio,
            0.4f * scaleRatio);
        textRenderer.drawTextScaled(priceStr,
            popupX + (309.0f + GameView.commonImage.frames[59].width / 2
                - (priceWidth - (GameView.commonImage.frames[19].width * 0.4f / 2.0f + 2.0f))) * scaleRatio,
            popupY + 296.0f * scaleRatio, 0, -1, scaleRatio, scaleRatio);
      } else {
        // Label button - drawn through the block panel
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        screen.blockPanel.drawButton(GameView.commonImage, 59,
            popupX + 119.0f, popupY + 280.0f, 1000, 0);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        // Centred on the MenuScreen button rectangle, not on popup offsets, so the label follows
        // whatever that rectangle holds.
        textRenderer.drawTextScaled(ButtonLabels.dialogButtonLabels[GameView.language],
            MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f,
            20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);

        // Price button - drawn through the block panel
        screen.blockPanel.drawButton(GameView.commonImage, 59,
            popupX + 309.0f, popupY + 280.0f, 1003, 0);
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        String priceStr = MiscUtils.formatWithCommas(Layout.REWARD_RANGES[GameView.saveData.slotBonuses[GameView.saveData.currentSlot]][0]);
        // Here the offsets are multiplied by buttonScale, and the base position 309 / 280 is not
        // multiplied by scaleRatio.
        float priceWidth = (com.obreto.ms.kr.TextRenderer.measureWidth(priceStr, -1.0f) / 2.0f + 4.0f) * MenuScreen.buttonScale;
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 19,
            popupX + (309.0f + GameView.commonImage.frames[59].width / 2 - priceWidth),
            popupY + (280.0f + GameView.commonImage.frames[59].height / 2),
            0.4f * MenuScreen.buttonScale);
        textRenderer.drawTextScaled(priceStr,
            popupX + (309.0f + GameView.commonImage.frames[59].width / 2
                - (priceWidth - (GameView.commonImage.frames[19].width * 0.4f / 2.0f + 2.0f) * MenuScreen.buttonScale)),
            popupY + 296.0f, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
      }
    } else {
      if (mode2 == 2) {
        // Processing state - animation with progress bar
        renderer.drawSpriteScaled(animation, 600.0f - 600.0f * scaleRatio, 350.0f - 350.0f * scaleRatio,
            frame, scaleRatio);

        textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
        switch (GameView.language) {
          case 0:
            if (GameView.saveData.currentSlot == 0) {
              textRenderer.drawTextScaled("조석",
                  popupX + 299.0f * scaleRatio, popupY + 270.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
              textRenderer.drawTextScaled("우린 주문하기전에 배달한다!",
                  popupX + 305.0f * scaleRatio, popupY + 315.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
            } else {
              textRenderer.drawTextScaled("애봉이",
                  popupX + 299.0f * scaleRatio, popupY + 270.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
              textRenderer.drawTextScaled("정모하는중...",
                  popupX + 305.0f * scaleRatio, popupY + 315.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
            }
            break;
          case 1:
            if (GameView.saveData.currentSlot == 0) {
              textRenderer.drawTextScaled("Choseok",
                  popupX + 299.0f * scaleRatio, popupY + 270.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
              textRenderer.drawTextScaled("We complete delivery before taking orders!",
                  popupX + 305.0f * scaleRatio, popupY + 315.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
            } else {
              textRenderer.drawTextScaled("Aebong",
                  popupX + 299.0f * scaleRatio, popupY + 270.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
              textRenderer.drawTextScaled("Regular meeting is happening…",
                  popupX + 305.0f * scaleRatio, popupY + 315.0f * scaleRatio,
                  20, -1, scaleRatio, scaleRatio);
            }
            break;
        }

        // Progress bar
        renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 37,
            popupX + 181.0f * scaleRatio, popupY + 282.0f * scaleRatio, scaleRatio);
        // The bar fills in proportion to animTimer over 240. A 300-wide frame at animTimer 120
        // draws 150 wide. Values above 240 draw wider than the frame.
        float barWidth = MenuScreen.menuFrames.frames[38].width * animTimer / 240.0f;
        renderer.drawGlyphQuad(MenuScreen.menuFrames, 38,
            popupX + 182.0f * scaleRatio, popupY + 284.0f * scaleRatio,
            0.0f, 0.0f, barWidth * scaleRatio, MenuScreen.menuFrames.frames[38].height * scaleRatio);
      } else {
        // Result display state
        renderer.drawGlyphFlippedScaled(screen.infoPanel.baseFrames, GameView.saveData.currentSlot + 7,
            popupX + 92.0f, popupY + 33.0f, scaleRatio);
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        String levelStr = "Lv." + GameView.saveData.slotLevels[GameView.saveData.currentSlot];
        // The total width counts 16 units beside the icon, but the text below starts only
        // iconWidth + 8 after the icon's left edge.
        float levelWidth = (screen.infoPanel.baseFrames.frames[GameView.saveData.currentSlot + 10].width + 16)
            + com.obreto.ms.kr.TextRenderer.measureWidth(levelStr, 0.0f);
        renderer.drawGlyphFlippedScaled(screen.infoPanel.baseFrames, GameView.saveData.currentSlot + 10,
            popupX + (388.0f - levelWidth / 2.0f) * scaleRatio, popupY + 80.0f * scaleRatio, scaleRatio);
        textRenderer.drawTextScaled(levelStr,
            popupX + (388.0f - (levelWidth / 2.0f - (screen.infoPanel.baseFrames.frames[GameView.saveData.currentSlot + 10].width + 8))) * scaleRatio,
            popupY + 96.0f * scaleRatio, 0, 0, scaleRatio, scaleRatio);

        // The result line is the attack label, the current value, the "$09+ " sequence and then
        // the gain, which is stats[0][1] - stats[0][0].
        String attackStr = Layout.attackLabel[GameView.language] + " " + stats[0][0] + " $09+ ";
        String fullStr = attackStr + (stats[0][1] - stats[0][0]);
        textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
        textRenderer.drawTextScaled(fullStr,
            popupX + 323.0f * scaleRatio, popupY + 133.0f * scaleRatio, 0, -1, scaleRatio, scaleRatio);
        // Measured with measureStyledWidth on the full string, then padded 5 units so the arrow
        // sits just past the text.
        float arrowOffset = com.obreto.ms.kr.TextRenderer.measureStyledWidth(fullStr, -1.0f) + 5.0f;
        // Makes the arrow bob back and forth. The offset follows bobOffset up to 7 and then 15 -
        // bobOffset, so 10 gives +5 and 15 gives 0.
        if (bobOffset > 7.0f) {
          renderer.drawGlyph(MenuScreen.menuFrames, 36,
              popupX + (323.0f + arrowOffset) * scaleRatio, popupY + 129.0f * scaleRatio - bobOffset + 15.0f);
        } else {
          renderer.drawGlyph(MenuScreen.menuFrames, 36,
              popupX + (323.0f + arrowOffset) * scaleRatio, popupY + 129.0f * scaleRatio + bobOffset);
        }
        switch (GameView.language) {
          case 0:
            // Reuses fullStr for the message line. For a language outside 0 and 1 it keeps the
            // attack string.
            fullStr = GameView.saveData.currentSlot == 0 ? "배달원들의 폭주 능력이 향상 되었습니다." : "애봉이들의 단합하여 공격력이 향상되었습니다.";
            break;
          case 1:
            fullStr = GameView.saveData.currentSlot == 0 ? "Delivery men’s rampage skill has been upgraded." : "Aebongs have gathered up and improved the AP. ";
            break;
        }

        // Drawn with drawText at fixed offsets, so this line does not follow scaleRatio.
        textRenderer.drawText2(fullStr, popupX + 309.0f, popupY + 253.0f, -1, 20);

        // The badge is drawn only in state 3; badgeAlpha sets how visible it is.
        if (mode2 == 3) {
          renderer.drawSprite(badgeImage, popupX + 190.0f, popupY + 130.0f, badgeAlpha);
        }

        // Only mode2 4 draws a live button through blockPanel; every other result state draws it
        // greyed.
        if (mode2 == 4) {
          // Button - active
          screen.blockPanel.drawButton(GameView.commonImage, 59,
              popupX + 213.0f, popupY + 276.0f, 1000, 0);
          textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
          textRenderer.setOutlineColor(0, 0, 0, 255);
          textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language],
              MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f,
              20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
        } else {
          // Button - greyed out
          TextRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
          renderer.drawGlyphFlippedScaled(GameView.commonImage, 59,
              popupX + 213.0f * scaleRatio, popupY + 276.0f * scaleRatio, scaleRatio);
          textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
          textRenderer.setOutlineColor(0, 0, 0, 255);
          textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language],
              popupX + (213.0f + GameView.commonImage.frames[59].width / 2) * scaleRatio,
              popupY + (276.0f + GameView.commonImage.frames[59].height / 2) * scaleRatio,
              20, -2, scaleRatio, scaleRatio);
          // Restores a full white tint. Without this, everything drawn afterwards would stay at
          // half colour and alpha.
          TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
      }
    }
  }

  /**
   * Returns whether the value is among the first selectedCount entries of indices.
   */
  private boolean containsIndex(int value) {
    boolean found = false;
    // Only the first selectedCount entries count, so a selectedCount of 0 always returns false and
    // duplicates make no difference.
    for (int i = 0; i < selectedCount; i++) {
      if (value == indices[i]) {
        found = true;
        break;
      }
    }
    return found;
  }

/**
 * Draws the upgrade and level-up popups. Both popups centre the panel frame 58 on the screen and
 * lay out their contents from the panel's top-left corner. mode2 picks which content and buttons
 * are drawn.
 */
	private float bounceOffset;
	public int progress;

	// mode2: 0-1 ask to upgrade, 2 upgrade in progress, 3 and above show the result
	private void drawUpgradeDialog() {
		// Content offsets are written for full size and multiplied by ratio, so they shrink and
		// grow with the panel. For example, scale 0.5 with baseScale 1.0 gives ratio 0.5, and an
		// offset of 309 becomes 154.5.
		float ratio = this.scale / this.baseScale;
		this.drawBackdrop();
		// Centres the scaled panel horizontally. For example, screenWidth 1200, frame width 800
		// and scale 1.0 give left = 200.
		float left = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
		float top = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, left, top, this.scale);
		if (this.mode2 < 2) {
			if (this.mode2 == 1) {
				// additive blending for the glow, then back to normal alpha blending
				GLES11.glBlendFunc(1, 1);
				this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 16,
						left + 429.0F, top + 134.0F,
						GameView.commonImage.frames[16].width / 2,
						GameView.commonImage.frames[16].height / 2,
						this.glowScale, 1.6F);
				// 771 is GL_ONE_MINUS_SRC_ALPHA. Anything drawn before this reset would also be
				// blended additively.
				GLES11.glBlendFunc(1, 771);
			}
			this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
			String message;
			switch (GameView.language) {
				case 0:
					if (GameView.saveData.currentSlot == 0) {
						message = "조석대장의 총기를 강화 하시겠습니까?";
					} else {
						message = "애봉이대장의 총기를 강화 하시겠습니까?";
					}
					break;
				case 1:
					if (GameView.saveData.currentSlot == 0) {
						message = "Do you want to upgrade Captain Choseok’s weapon?";
					} else {
						message = "Do you want to upgrade Captain Aebong’s weapon?";
					}
					break;
				default:
					message = "";
					break;
			}

			this.textRenderer.drawTextScaled(message,
					left + 309.0F * ratio, top + 59.0F * ratio,
					20, -1, ratio, ratio);

			this.renderer.drawGlyphFlippedScaled(this.atlas, 0,
					left + 95.0F * ratio, top + 100.0F * ratio, 0.9F * ratio);

			this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 39,
					left + 284.0F * ratio, top + 109.0F * ratio, ratio);

			this.renderer.drawGlyphFlippedScaled(this.atlas, 0,
					left + 340.0F * ratio, top + 100.0F * ratio, 0.9F * ratio);

			this.textRenderer.setTextStyle(1, 29, 241, 164, 0, 255);

			float nameHalf = com.obreto.ms.kr.TextRenderer.measureStyledWidth(
					Layout.UNIT_CODES[GameView.saveData.weights[GameView.saveData.currentSlot]],
					-1.0F) / 2.0F;

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);

			// entryW is half the name width plus half the level width. With the name drawn at 180
			// - entryW and the level right after it, the pair is centred near 180. For example, a
			// name 60 wide and a level 40 wide give entryW = 50. The name lands at 130 and the
			// level at 194.
			float entryW = nameHalf + com.obreto.ms.kr.TextRenderer.measureStyledWidth(
					"Lv." + GameView.saveData.weights[GameView.saveData.currentSlot], 0.0F) / 2.0F;

			this.textRenderer.setTextStyle(1, 29, 241, 164, 0, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					Layout.UNIT_CODES[GameView.saveData.weights[GameView.saveData.currentSlot]],
					left + (180.0F - entryW) * ratio,
					top + 188.0F * ratio,
					0, -1, ratio, ratio);

			// levelX is negative once the name width plus the 4 px gap exceeds entryW. That
			// negative value pushes the level to the right of the name. With the numbers above,
			// levelX is 50 - 64 = -14.
			float levelX = entryW - (com.obreto.ms.kr.TextRenderer.measureStyledWidth(
					Layout.UNIT_CODES[GameView.saveData.weights[GameView.saveData.currentSlot]],
					-1.0F) + 4.0F);

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					"Lv." + GameView.saveData.weights[GameView.saveData.currentSlot],
					left + (180.0F - levelX) * ratio,
					top + 197.0F * ratio,
					0, -1, ratio, ratio);

			this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

			this.textRenderer.drawTextScaled(
					Layout.attackLabel[GameView.language] + ": " + this.stats[0][0],
					left + 180.0F * ratio,
					top + 240.0F * ratio,
					20, 0, ratio, ratio);

			this.textRenderer.setTextStyle(1, 29, 241, 164, 0, 255);

			// This reads UNIT_CODES at level + 1, so the current level must not be the last index
			// of UNIT_CODES.
			float nextNameHalf = com.obreto.ms.kr.TextRenderer.measureStyledWidth(
					Layout.UNIT_CODES[GameView.saveData.weights[GameView.saveData.currentSlot] + 1],
					-1.0F) / 2.0F;

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);

			float nextEntryW = nextNameHalf + com.obreto.ms.kr.TextRenderer.measureStyledWidth(
					"Lv." + (GameView.saveData.weights[GameView.saveData.currentSlot] + 1), 0.0F) / 2.0F;

			this.textRenderer.setTextStyle(1, 29, 241, 164, 0, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					Layout.UNIT_CODES[GameView.saveData.weights[GameView.saveData.currentSlot] + 1],
					left + (440.0F - nextEntryW) * ratio,
					top + 188.0F * ratio,
					0, -1, ratio, ratio);

			float nextLevelX = nextEntryW - (com.obreto.ms.kr.TextRenderer.measureStyledWidth(
					Layout.UNIT_CODES[GameView.saveData.weights[GameView.saveData.currentSlot] + 1],
					-1.0F) + 4.0F);

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					"Lv." + (GameView.saveData.weights[GameView.saveData.currentSlot] + 1),
					left + (440.0F - nextLevelX) * ratio,
					top + 197.0F * ratio,
					0, -1, ratio, ratio);

			this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

			this.textRenderer.drawTextScaled(
					Layout.attackLabel[GameView.language] + ": " + this.stats[0][1],
					left + 440.0F * ratio,
					top + 240.0F * ratio,
					20, 0, ratio, ratio);

			if (this.mode2 == 0) {
				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);

				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59,
						left + 119.0F * ratio, top + 280.0F * ratio, ratio);

				this.textRenderer.setOutlineColor(0, 0, 0, 255);

				this.textRenderer.drawTextScaled(
						ButtonLabels.cancelLabels[GameView.language],
						left + (GameView.commonImage.frames[59].width / 2 + 119) * ratio,
						top + (GameView.commonImage.frames[59].height / 2 + 280) * ratio,
						20, -2, ratio, ratio);

				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59,
						left + 309.0F * ratio, top + 280.0F * ratio, ratio);

				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);

				String price = MiscUtils.formatWithCommas(
						Layout.REWARD_RANGES[GameView.saveData.weights[GameView.saveData.currentSlot]][1]);

				// Centres the frame 19 icon and the price together on the right button. padLeft is
				// half the price width plus 4. For example, a price 80 wide gives padLeft = 44.
				float padLeft = com.obreto.ms.kr.TextRenderer.measureWidth(price, -1.0F) / 2.0F + 4.0F;

				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19,
						left + (GameView.commonImage.frames[59].width / 2 + 309 - padLeft) * ratio,
						top + (GameView.commonImage.frames[59].height / 2 + 280) * ratio,
						ratio * 0.4F);

				// This is padLeft less half the icon width at 0.4 scale, less 2. For example, an
				// icon 50 wide gives 44 - 12 = 32, so the text starts 32 left of centre and the
				// icon sits 44 left of centre.
				float offsetX = padLeft - (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F);

				this.textRenderer.drawTextScaled(price,
						(GameView.commonImage.frames[59].width / 2 + 309 - offsetX) * ratio + left,
						296.0F * ratio + top,
						0, -1, ratio, ratio);
			} else {
				// With mode2 == 1 the buttons go through drawButton with ids 1000 and 1004. The
				// offsets here are not multiplied by ratio, so this layout matches mode 0 only at
				// ratio 1.
				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);

				this.screen.blockPanel.drawButton(GameView.commonImage, 59,
						left + 119.0F, top + 280.0F, 1000, 0);

				this.textRenderer.setOutlineColor(0, 0, 0, 255);

				// The label is centred on the ScreenLayout.button* fields, which are read directly
				// after the drawButton call above.
				this.textRenderer.drawTextScaled(
						ButtonLabels.cancelLabels[GameView.language],
						MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
						20, -2,
						MenuScreen.buttonScale, MenuScreen.buttonScale);

				this.screen.blockPanel.drawButton(GameView.commonImage, 59,
						left + 309.0F, top + 280.0F, 1004, 0);

				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);

				String price = MiscUtils.formatWithCommas(
						Layout.REWARD_RANGES[GameView.saveData.weights[GameView.saveData.currentSlot]][1]);

				// This is the same layout as the mode 0 price, but it is scaled by buttonScale
				// instead of ratio.
				float padLeft = (com.obreto.ms.kr.TextRenderer.measureWidth(price, -1.0F) / 2.0F + 4.0F) * MenuScreen.buttonScale;

				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19,
						left + (GameView.commonImage.frames[59].width / 2 + 309 - padLeft),
						top + (GameView.commonImage.frames[59].height / 2 + 280),
						0.4F * MenuScreen.buttonScale);

				float offsetX = padLeft
						- (GameView.commonImage.frames[19].width * 0.4F / 2.0F + 2.0F) * MenuScreen.buttonScale;

				this.textRenderer.drawTextScaled(price,
						GameView.commonImage.frames[59].width / 2 + 309 - offsetX + left,
						296.0F + top,
						0, -1,
						MenuScreen.buttonScale, MenuScreen.buttonScale);
			}
		} else if (this.mode2 == 2) {
			SpriteDrawer.setCurrentTarget(this.atlas);
			SpriteDrawer.addRemap(13, 0);

			// Scales about the point (600, 350) so that point stays put. For example, ratio 0.5
			// draws from (300, 175).
			this.renderer.drawSpriteScaled(this.animation,
					600.0F - 600.0F * ratio,
					350.0F - 350.0F * ratio,
					this.frame, ratio);

			this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

			// This reads UNIT_CODES at level - 1, so the level must be at least 1 while mode2 is
			// 2.
			this.textRenderer.drawTextScaled(
					Layout.UNIT_CODES[GameView.saveData.weights[GameView.saveData.currentSlot] - 1],
					left + 299.0F * ratio,
					top + 270.0F * ratio,
					20, -1, ratio, ratio);

			switch (GameView.language) {
				case 0:
					this.textRenderer.drawTextScaled("불법튜닝중...",
							left + 305.0F * ratio, top + 315.0F * ratio,
							20, -1, ratio, ratio);
					break;
				case 1:
					this.textRenderer.drawTextScaled("Weapon mod on the way…",
							left + 305.0F * ratio, top + 315.0F * ratio,
							20, -1, ratio, ratio);
					break;
				default:
					break;
			}

			this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 37,
					left + 181.0F * ratio, top + 282.0F * ratio, ratio);

			// progress runs from 0 to 280 across the full bar, so 140 fills half of it. A value
			// above 280 draws the bar wider than its frame.
			float barWidth = MenuScreen.menuFrames.frames[38].width * this.progress / 280.0F;

			this.renderer.drawGlyphQuad(MenuScreen.menuFrames, 38,
					left + 182.0F * ratio, top + 284.0F * ratio,
					0.0F, 0.0F,
					barWidth * ratio, MenuScreen.menuFrames.frames[38].height * ratio);
		} else {
			// additive blending for the glow, then back to normal alpha blending
			GLES11.glBlendFunc(1, 1);
			this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 16,
					left + 192.0F, top + 143.0F,
					GameView.commonImage.frames[16].width / 2,
					GameView.commonImage.frames[16].height / 2,
					this.glowScale, 1.6F);
			GLES11.glBlendFunc(1, 771);

			this.renderer.drawGlyphFlippedScaled(this.atlas, 0,
					left + 107.0F * ratio, top + 111.0F * ratio, 0.9F * ratio);

			this.textRenderer.setTextStyle(1, 29, 241, 164, 0, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					Layout.UNIT_CODES[GameView.saveData.weights[GameView.saveData.currentSlot]],
					left + 318.0F * ratio,
					top + 108.0F * ratio,
					0, -1, ratio, ratio);

			float nameWidth = com.obreto.ms.kr.TextRenderer.measureStyledWidth(
					Layout.UNIT_CODES[GameView.saveData.weights[GameView.saveData.currentSlot]],
					-1.0F) + 4.0F;

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					"Lv." + GameView.saveData.weights[GameView.saveData.currentSlot],
					left + (nameWidth + 318.0F) * ratio,
					top + 117.0F * ratio,
					0, -1, ratio, ratio);

			String statPrefix = Layout.attackLabel[GameView.language] + " " + this.stats[0][0] + " $09+ ";
			// The shown increase is the new stat minus the old one. For example, stats of 120 and
			// 150 show +30.
			String message = statPrefix + (this.stats[0][1] - this.stats[0][0]);

			this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

			this.textRenderer.drawTextScaled(message,
					left + 323.0F * ratio,
					top + 153.0F * ratio,
					0, -1, ratio, ratio);

			float statWidth = com.obreto.ms.kr.TextRenderer.measureStyledWidth(message, -1.0F) + 5.0F;

			// This makes a triangle wave. Offsets 0 to 7 move the glyph down by up to 7, and
			// offsets 8 to 15 move it back up. Both 7 and 8 give +7, and 15 returns to 0.
			if (this.bounceOffset > 7.0F) {
				this.renderer.drawGlyph(MenuScreen.menuFrames, 36,
						(statWidth + 323.0F) * ratio + left,
						149.0F * ratio + top - this.bounceOffset + 15.0F);
			} else {
				this.renderer.drawGlyph(MenuScreen.menuFrames, 36,
						(statWidth + 323.0F) * ratio + left,
						149.0F * ratio + top + this.bounceOffset);
			}

			// For values of GameView.language other than 0 and 1, message keeps the stat text built above
			// and is drawn again here.
			switch (GameView.language) {
				case 0:
					if (GameView.saveData.currentSlot == 0) {
						message = "총기를 개조하여 조석의 공격력이 상승하였습니다. ";
						break;
					}
					message = "총기를 개조하여 애봉이의 공격력이 상승하였습니다. ";
					break;
				case 1:
					if (GameView.saveData.currentSlot == 0) {
						message = "Choseok’s AP increased with upgraded weapon.";
						break;
					}
					message = "Aebong’s AP increased with upgraded weapon.";
					break;
				default:
					break;
			}

			this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

			this.textRenderer.drawTextScaled(message,
					left + 313.0F * ratio,
					top + 230.0F * ratio,
					20, -1, ratio, ratio);

			// mode2 == 3 adds badgeImage at badgeAlpha. The OK button stays greyed until mode2
			// reaches 4.
			if (this.mode2 == 3) {
				this.renderer.drawSprite(this.badgeImage, 190.0F + left, 130.0F + top, this.badgeAlpha);
			}

			if (this.mode2 == 4) {
				this.screen.blockPanel.drawButton(GameView.commonImage, 59,
						left + 213.0F, top + 276.0F, 1000, 0);

				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);

				this.textRenderer.drawTextScaled(
						ButtonLabels.confirmLabels[GameView.language],
						MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
						20, -2,
						MenuScreen.buttonScale, MenuScreen.buttonScale);
			} else {
				// Dims the disabled button and its label. The tint must go back to 1.0 afterwards
				// or every later draw stays dimmed.
				TextRenderer.setTintColor(0.5F, 0.5F, 0.5F, 0.5F);

				this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59,
						left + 213.0F * ratio, top + 276.0F * ratio, ratio);

				this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				this.textRenderer.setOutlineColor(0, 0, 0, 255);

				this.textRenderer.drawTextScaled(
						ButtonLabels.confirmLabels[GameView.language],
						(GameView.commonImage.frames[59].width / 2 + 213) * ratio + left,
						(GameView.commonImage.frames[59].height / 2 + 276) * ratio + top,
						20, -2, ratio, ratio);

				TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
		}
	}

	/**
	 * Shown when a slot opens at the captain level unlockLevels[slotIndex]. The OK button is
	 * enabled only when mode2 == 1; any other mode2 draws it greyed.
	 */
	private void drawLevelUpDialog(int slotIndex) {
		float ratio = this.scale / this.baseScale;
		this.drawBackdrop();
		float left = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0F;
		float top = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
		this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, left, top, this.scale);
		this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
		switch (GameView.language) {
			case 0:
				this.textRenderer.drawTextScaled(
						"대장 레벨 " + this.screen.battlePanel.evolveLevels[slotIndex] + "달성!!",
						GameScene.activity.renderWidth / 2,
						top + 108.0F * ratio,
						20, -1, ratio, ratio);

				this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

				this.textRenderer.drawTextScaled(
						"축하드립니다! 시나리오 슬롯이 오픈되었습니다.",
						GameScene.activity.renderWidth / 2,
						top + 161.0F * ratio,
						20, -1, ratio, ratio);

				// The hero count is slotIndex + 2, so slot 0 allows 2 heroes and slot 1 allows 3.
				this.textRenderer.drawTextScaled(
						"다음 전투 진행 시 " + (slotIndex + 2) + "명의 히어로를 사용할 수 있습니다.",
						GameScene.activity.renderWidth / 2,
						top + 193.0F * ratio,
						20, -1, ratio, ratio);
				break;

			case 1:
				this.textRenderer.drawTextScaled(
						"Captain Level " + this.screen.battlePanel.evolveLevels[slotIndex] + "Achieved!!",
						GameScene.activity.renderWidth / 2,
						top + 108.0F * ratio,
						20, -1, ratio, ratio);

				this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);

				this.textRenderer.drawTextScaled(
						"Congratulations! Scenario slot is now unlocked.",
						GameScene.activity.renderWidth / 2,
						top + 161.0F * ratio,
						20, -1, ratio, ratio);

				this.textRenderer.drawTextScaled(
						"You can use " + (slotIndex + 2) + "heroes in the next battle.",
						GameScene.activity.renderWidth / 2,
						top + 193.0F * ratio,
						20, -1, ratio, ratio);
				break;

			default:
				break;
		}

		if (this.mode2 == 1) {
			this.screen.blockPanel.drawButton(
					GameView.commonImage, 59,
					left + 213.0F,
					top + 255.0F,
					1000, 0);

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					ButtonLabels.confirmLabels[GameView.language],
					MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F,
					20, -2,
					MenuScreen.buttonScale, MenuScreen.buttonScale);

		} else {
			// The tint must be restored below. Otherwise everything drawn after this popup stays
			// at half brightness and half alpha.
			TextRenderer.setTintColor(0.5F, 0.5F, 0.5F, 0.5F);

			this.renderer.drawGlyphFlippedScaled(
					GameView.commonImage, 59,
					left + 213.0F * ratio,
					top + 255.0F * ratio,
					ratio);

			this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			this.textRenderer.setOutlineColor(0, 0, 0, 255);

			this.textRenderer.drawTextScaled(
					ButtonLabels.confirmLabels[GameView.language],
					(GameView.commonImage.frames[59].width / 2 + 213) * ratio + left,
					(GameView.commonImage.frames[59].height / 2 + 255) * ratio + top,
					20, -2, ratio, ratio);

			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}

	}

/**
 * Draws the training, sell, transform and reselect popups. The GameView.language switches pick
 * Korean (0) or English (1) text. Any other id leaves the text undrawn.
 */
	public int badgeIndex;
	private float bounce;

	/**
	 * Modes 4 to 6 each map to one character. mode2 below 2 shows training progress. 2 and up
	 * shows the result, where 2 adds the badge animation and 3 shows the button.
	 */
	private void drawTrainingPopup() {
		float scaleRatio = scale / baseScale;
		// Maps modes 4, 5 and 6 to 0, 1 and 2 for skillTexts and infoPanel.soldierSprites. Any other mode
		// would index out of range.
		int classIndex = mode - 4;

		drawBackdrop();

		// Centres frame 58 across the screen and around y = 358. A 1280 wide screen, a 600 wide
		// frame and scale 1 give info_x = 340.
		float info_x = (GameScene.activity.renderWidth - (float) GameView.commonImage.frames[58].width * scale) / 2.0F;
		float info_y = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, info_x, info_y, scale);

		if (mode2 < 2) {
			// Scales the animation about the point (600, 350). A ratio of 1 draws it at (0, 0) and
			// a ratio of 0.5 draws it at (300, 175).
			renderer.drawSpriteScaled(animation, 600 - 600 * scaleRatio, 350 - 350 * scaleRatio, frame, scaleRatio);
			switch (GameView.language) {
			case 0:
				switch (mode) {
				case 4:
					textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
					textRenderer.drawTextScaled("태양이", info_x + (299) * scaleRatio, info_y + (270) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					textRenderer.drawTextScaled("어스퀘이크 훈련중...", info_x + (305) * scaleRatio, info_y + (315) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				case 5:
					textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
					textRenderer.drawTextScaled("센세이션", info_x + (299) * scaleRatio, info_y + (270) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					textRenderer.drawTextScaled("사자후 훈련중...", info_x + (305) * scaleRatio, info_y + (315) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				case 6:
					textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
					textRenderer.drawTextScaled("행봉이", info_x + (299) * scaleRatio, info_y + (270) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					textRenderer.drawTextScaled("아쿠아 스플린트 훈련중...", info_x + (305) * scaleRatio, info_y + (315) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				}
				break;
			case 1:
				switch (mode) {
				case 4:
					textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
					textRenderer.drawTextScaled("Sunny", info_x + (299) * scaleRatio, info_y + (270) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					textRenderer.drawTextScaled("Training earthquake skill…", info_x + (305) * scaleRatio, info_y + (315) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;

				case 5:
					textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
					textRenderer.drawTextScaled("Sensation", info_x + (299) * scaleRatio, info_y + (270) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					textRenderer.drawTextScaled("Training roaring skill…", info_x + (305) * scaleRatio, info_y + (315) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;

				case 6:
					textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
					textRenderer.drawTextScaled("Hengbong", info_x + (299) * scaleRatio, info_y + (270) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					textRenderer.drawTextScaled("Training aqua spray...", info_x + (305) * scaleRatio, info_y + (315) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				}
				break;
			}

			// 훈련 게이지 하단
			renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 37, info_x + (181) * scaleRatio, info_y + (282) * scaleRatio, scaleRatio);

			// The gauge fills in proportion to animTimer over 185. A timer of 185 fills the whole
			// frame width, and 92.5 fills half.
			float width = (float) (MenuScreen.menuFrames.frames[38].width * animTimer / 185.0F);

			renderer.drawGlyphQuad(MenuScreen.menuFrames, 38, info_x + (182) * scaleRatio, info_y + (284) * scaleRatio, 0, 0, width * scaleRatio, MenuScreen.menuFrames.frames[38].height
					* scaleRatio);
		} else {
			textRenderer.setTextStyle(1, 23, 40, 61, 109, 255);
			switch (GameView.language) {
			case 0:
				textRenderer.drawTextScaled("훈련에 성공하였습니다.", info_x + (309) * scaleRatio, info_y + (44) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
				break;
			case 1:
				textRenderer.drawTextScaled("Training successful.", info_x + (309) * scaleRatio, info_y + (44) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
				break;
			}

			textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
			// Indexed by language, character and badgeIndex, so badgeIndex must fit the row for
			// this character.
			textRenderer.drawTextScaled("\"" + SkillIcons.skillTexts[GameView.language][classIndex][badgeIndex] + "\"", info_x + (309) * scaleRatio, info_y + (86) * scaleRatio, 20,
					-1, scaleRatio, scaleRatio);

			renderer.drawSpriteFlipped(screen.infoPanel.soldierSprites[classIndex], info_x + (409), info_y + (223), frame);

			switch (GameView.language) {
			case 0:
				switch (mode) {
				case 4:
					textRenderer.drawTextScaled("태양이", info_x + (404) * scaleRatio, info_y + (245) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				case 5:
					textRenderer.drawTextScaled("센세이션", info_x + (404) * scaleRatio, info_y + (245) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				case 6:
					textRenderer.drawTextScaled("행봉이", info_x + (404) * scaleRatio, info_y + (245) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				}
				break;
			case 1:
				switch (mode) {
				case 4:
					textRenderer.drawTextScaled("Sunny", info_x + (404) * scaleRatio, info_y + (245) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				case 5:
					textRenderer.drawTextScaled("Sensation", info_x + (404) * scaleRatio, info_y + (245) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				case 6:
					textRenderer.drawTextScaled("Hengbong", info_x + (404) * scaleRatio, info_y + (245) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
					break;
				}
				break;
			}
			String statText;

			// stats[n][0] is the old value and stats[n][1] the new one. The number after the
			// marker is their difference.
			statText = Layout.attackLabel[GameView.language] + " " + stats[0][0] + " $09+ ";
			statText = statText + (stats[0][1] - stats[0][0]);
			textRenderer.drawTextScaled(statText, info_x + (106) * scaleRatio, info_y + (145) * scaleRatio, 0, -1, scaleRatio, scaleRatio);

			float width = (float) com.obreto.ms.kr.TextRenderer.measureStyledWidth(statText, -1.0F) + 5.0F;
			// Turns bounce into a triangle wave. Values up to 7 are used as they are, and above 7
			// the offset is 15 - bounce, so 10 gives 5.
			if (bounce > 7.0F)
				renderer.drawGlyph(MenuScreen.menuFrames, 36, info_x + (106 + width) * scaleRatio, info_y + 138 * scaleRatio - bounce + 15.0F);
			else {
				renderer.drawGlyph(MenuScreen.menuFrames, 36, info_x + (106 + width) * scaleRatio, info_y + 138 * scaleRatio + bounce);
			}

			statText = Layout.hpLabel[GameView.language] + " " + stats[1][0] + " $09+ ";
			statText = statText + (stats[1][1] - stats[1][0]);
			textRenderer.drawTextScaled(statText, info_x + (106) * scaleRatio, info_y + (180) * scaleRatio, 0, -1, scaleRatio, scaleRatio);

			width = com.obreto.ms.kr.TextRenderer.measureStyledWidth(statText, -1.0F) + 5.0F;
			if (bounce > 7.0F)
				renderer.drawGlyph(MenuScreen.menuFrames, 36, info_x + (106 + width) * scaleRatio, info_y + (173) * scaleRatio - bounce + 15.0F);
			else {
				renderer.drawGlyph(MenuScreen.menuFrames, 36, info_x + (106 + width) * scaleRatio, info_y + (173) * scaleRatio + bounce);
			}
			switch (GameView.language) {
			case 0:
				statText = "소비개껌 " + stats[2][0];
				break;
			case 1:
				statText = "Dog Chew Cost " + stats[2][0];
				break;
			}

			// The cost row only shows a difference and an arrow when the cost changed. Otherwise
			// it shows the plain value.
			if (stats[2][0] != stats[2][1]) {
				statText = statText + " $09+ ";
				statText = statText + (stats[2][1] - stats[2][0]);

				textRenderer.drawTextScaled(statText, info_x + (106) * scaleRatio, info_y + (215) * scaleRatio, 0, -1, scaleRatio, scaleRatio);

				width = com.obreto.ms.kr.TextRenderer.measureStyledWidth(statText, -1.0F) + 5.0F;
				if (bounce > 7.0F)
					renderer.drawGlyph(MenuScreen.menuFrames, 36, info_x + (106 + width) * scaleRatio, info_y + (208) * scaleRatio - bounce + 15.0F);
				else
					renderer.drawGlyph(MenuScreen.menuFrames, 36, info_x + (106 + width) * scaleRatio, info_y + (208) * scaleRatio + bounce);
			} else {
				textRenderer.drawTextScaled(statText, info_x + (106) * scaleRatio, info_y + (215) * scaleRatio, 0, -1, scaleRatio, scaleRatio);
			}

			if (mode2 == 2) {
				renderer.drawSprite(badgeImage, info_x + (406), info_y + (130), badgeAlpha);
			}

			if (mode2 == 3) {
				// The label below is centred on the MenuScreen.lastFrame box, not on local
				// offsets. Keep it directly after this drawFrame call.
				screen.blockPanel.drawButton(GameView.commonImage, 59, info_x + 213, info_y + 276, 1000, 0);

				textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);

				textRenderer.drawTextScaled(SkillIcons.iconNames[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
						MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
			} else {
				// Tint is static renderer state. It dims the inactive button and must be reset to
				// white afterwards, or every later draw stays dimmed.
				TextRenderer.setTintColor(0.5F, 0.5F, 0.5F, 0.5F);
				renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, info_x + (213) * scaleRatio, info_y + (276) * scaleRatio, scaleRatio);
				textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
				textRenderer.setOutlineColor(0, 0, 0, 255);

				textRenderer.drawTextScaled(SkillIcons.iconNames[GameView.language],
						(float) info_x + (float) (GameView.commonImage.frames[59].width / 2 + 213) * scaleRatio,
						(float) info_y + (float) (GameView.commonImage.frames[59].height / 2 + 276) * scaleRatio, 20, -2, scaleRatio, scaleRatio);

				TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
		}
	}

	/**
	 * Adds itemIndex to the sell list, or removes it if already present, so the list never holds
	 * duplicates. At most 20 entries are kept.
	 */
	private void toggleSellItem(int itemIndex) {
		int itemFound = 0;
		for (int i = 0; i < selectedCount; i++) {
			if (indices[i] == itemIndex) {
				itemFound = 1;
			}
			// From the match onwards, each entry takes the next one's value, which closes the gap.
			// The i < 19 bound stops the read at indices[19]. For [3, 7, 9] with 7 removed, this
			// gives [3, 9] once the count drops.
			if (itemFound != 0 && i < 19) {
				indices[i] = indices[(i + 1)];
			}
		}
		// On a miss, the index is appended if fewer than 20 are selected. When the list is full, a
		// notice is shown instead and nothing changes.
		if (itemFound != 0)
			selectedCount -= 1;
		else if (selectedCount < 20) {
			indices[selectedCount] = itemIndex;
			selectedCount += 1;
		} else {
			switch (GameView.language) {
			case 0:
				GameScene.showNotice("20개까지 판매할 수 있습니다.", 1);
				break;
			case 1:
				GameScene.showNotice("You can sell up to 20 pieces.", 1);
				break;
			}
		}

	}

	private void drawTransformPopup() {
		float scaleRatio = scale / baseScale;

		drawBackdrop();

		float info_x = (GameScene.activity.renderWidth - (float) GameView.commonImage.frames[58].width * scale) / 2.0F;
		float info_y = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, info_x, info_y, scale);

		// Set before drawing the animation. The badge below reads SpriteDrawer.markedX and markedY
		// after that draw, so the order must stay.
		SpriteDrawer.markedFrame = this.stats[0][1];
		renderer.drawSpriteScaled(animation, info_x + (296) * scaleRatio, info_y + (237) * scaleRatio, frame, scaleRatio);

		if (mode2 == 1) {
			renderer.drawSprite(badgeImage, SpriteDrawer.markedX, SpriteDrawer.markedY + 20f, badgeAlpha);
		}
		textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);

		String statText = "";
		switch (GameView.language) {
		case 0:
			// Shows the step from one less than stats[0][0] to stats[0][0]. A value of 5 reads as
			// 4 to 5.
			statText = "$09" + (stats[0][0] - 1) + "성$12에서 $09" + stats[0][0] + "성$12으로 변신했습니다.";
			break;
		case 1:
			statText = "Transformed from$09" + (stats[0][0] - 1) + "★$12 to $09" + stats[0][0] + "★.";
			break;
		}

		textRenderer.drawTextScaled(statText, info_x + (301) * scaleRatio, info_y + (253) * scaleRatio, 20, -1, scaleRatio, scaleRatio);

		if (mode2 == 2) {
			screen.blockPanel.drawButton(GameView.commonImage, 59, info_x + 213, info_y + 276, 1005, 0);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(SkillIcons.iconNames[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		} else {
			TextRenderer.setTintColor(0.5F, 0.5F, 0.5F, 0.5F);

			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, info_x + (213) * scaleRatio, info_y + (276) * scaleRatio, scaleRatio);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);

			textRenderer.drawTextScaled(SkillIcons.iconNames[GameView.language], info_x + (float) (GameView.commonImage.frames[59].width / 2 + 213) * scaleRatio,
					info_y + (float) (GameView.commonImage.frames[59].height / 2 + 276) * scaleRatio, 20, -2, scaleRatio, scaleRatio);

			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	private void drawReselectPopup() {
		float scaleRatio = scale / baseScale;
		drawBackdrop();

		float info_x = (GameScene.activity.renderWidth - (float) GameView.commonImage.frames[58].width * scale) / 2.0F;
		float info_y = 358 - (GameView.commonImage.frames[58].height / 2) * scale;
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, info_x, info_y, scale);

		// Clips the scrolling slot strip to the popup window. resetProjection below ends the
		// clipping before the frame on top is drawn.
		renderer.setViewport((int) info_x + (int) (29 * scaleRatio), (int) info_y + (int) (30 * scaleRatio), (int) (533 * scaleRatio), (int) (188 * scaleRatio));

		// Declared outside the loop, so a fade value carries over to later slots and to the glow
		// below.
		float c = 1.0F;
		for (int j = 0; j < 12; j++) {
			// Only the chosen slot, where j % 6 equals animTimer2, stays lit. In mode2 2 the
			// others fade from 1 to 0 over animTimer 11 to 20. In mode2 3 they are drawn with zero
			// tint.
			if ((this.mode2 == 2) && (j % 6 != this.animTimer2)) {
				if ((this.animTimer > 10) && (this.animTimer <= 20)) {
					c = 1.0F - (this.animTimer - 10) * 0.1F;
				}
				TextRenderer.setTintColor(c, c, c, c);
			} else if ((this.mode2 == 3) && (j % 6 != this.animTimer2)) {
				TextRenderer.setTintColor(0.0F, 0.0F, 0.0F, 0.0F);
			}
			// Slots are 150 units apart and start at -75. The 12 slots cycle the six glyphs twice
			// and are shifted left by elapsed.
			float slotX = (j * 150 - 75) * scaleRatio;
			slotX = info_x + slotX - elapsed;
			renderer.drawGlyphFlippedScaled(atlas, j % 6, slotX, info_y + (37) * scaleRatio, scaleRatio);
			if (this.mode2 == 2) {
				if ((this.animTimer > 10) && (this.animTimer < 20)) {
					TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
				}
			} else if (this.mode2 == 3)
				TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		renderer.resetProjection();
		renderer.drawGlyphFlippedScaled(GameView.commonImage, 57, info_x + (264) * scaleRatio, info_y + (-25) * scaleRatio, scaleRatio);
		if (this.mode2 == 2) {
			// The glow rises over animTimer 0 to 9 and falls over 10 to 19. For example, 5 gives
			// 0.5 and 15 gives 0.5.
			if (this.animTimer < 10)
				c = 0.1F * this.animTimer;
			else if (this.animTimer < 20) {
				c = 1.0F - (this.animTimer - 10) * 0.1F;
			}
			TextRenderer.setTintColor(c, c, c, c);
			renderer.drawGlyph(screen.battlePanel.background, 23, 220 + info_x, 33 + info_y);
			// Additive blending (GL_ONE, GL_ONE) lets the rotating glow brighten what lies under
			// it. Its angle grows by 0.08 per animTimer step.
			GLES11.glBlendFunc(1, 1);
			renderer.drawGlyphFlippedQuad(screen.battlePanel.background, 22, info_x + 297, info_y + 119, screen.battlePanel.background.frames[22].width / 2, screen.battlePanel.background.frames[22].height / 2,
					0.0F, 0.08F * this.animTimer);
			// Restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA so later sprites blend normally.
			GLES11.glBlendFunc(1, GLES11.GL_ONE_MINUS_SRC_ALPHA);
			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		} else if (this.mode2 == 3) {
			textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
			String label = SkillIcons.skillLabels[GameView.language][this.animTimer2];

			textRenderer.drawTextScaled(label, info_x + (297) * scaleRatio, info_y + (231) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
		}
		String statText = "";
		if (this.mode2 <= 2) {
			TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
			renderer.drawGlyphFlippedScaled(screen.battlePanel.background, 26, info_x + (76) * scaleRatio, info_y + (257) * scaleRatio, scaleRatio);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			// levelCodes is indexed by stats[0][0] - 4, so stats[0][0] must be at least 4.
			statText = MiscUtils.formatWithCommas(Layout.GOLD_COSTS[(this.stats[0][0] - 4)][0]);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, info_x + (184) * scaleRatio, info_y + (261) * scaleRatio, scaleRatio * 0.4F);

			textRenderer.drawTextScaled(statText, info_x + (256) * scaleRatio, info_y + (284) * scaleRatio, 20, -1, scaleRatio, scaleRatio);

			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, info_x + (344) * scaleRatio, info_y + (257) * scaleRatio, scaleRatio);

			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(SkillIcons.iconNames[GameView.language], info_x + (float) (GameView.commonImage.frames[59].width / 2 + 344) * scaleRatio,
					info_y + (float) (GameView.commonImage.frames[59].height / 2 + 257) * scaleRatio, 20, -2, scaleRatio, scaleRatio);

			TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		} else {
			screen.blockPanel.drawButton(screen.battlePanel.background, 26, info_x + (76), info_y + (257), 1007, 0);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			textRenderer.setOutlineColor(0, 0, 0, 255);
			statText = MiscUtils.formatWithCommas(Layout.GOLD_COSTS[(this.stats[0][0] - 4)][0]);
			renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, MenuScreen.buttonX + (108) * MenuScreen.buttonScale, MenuScreen.buttonY + (4) * MenuScreen.buttonScale,
					MenuScreen.buttonScale * 0.4F);
			textRenderer.drawTextScaled(statText, MenuScreen.buttonX + (180) * MenuScreen.buttonScale, MenuScreen.buttonY + (27) * MenuScreen.buttonScale, 20, -1,
					MenuScreen.buttonScale, MenuScreen.buttonScale);
			textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
			screen.blockPanel.drawButton(GameView.commonImage, 59, info_x + (344), info_y + (257), 1006, 0);

			textRenderer.setOutlineColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(SkillIcons.iconNames[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F,
					MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
		}

		textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);

		switch (GameView.language) {
		case 0:
			statText = "능력치 '재 선택'은 이 창이 닫히면 바꿀 수 없습니다.";
			break;
		case 1:
			statText = "You can’t  Reselect after you close this screen.";
			break;
		}

		textRenderer.drawTextScaled(statText, info_x + (297) * scaleRatio, info_y + (328) * scaleRatio, 20, -1, scaleRatio, scaleRatio);
	}

	/**
	 * Adds the tier cost of every selected unit, so an empty selection gives 0.
	 */
	private int sumSellPrice() {
		int totalPrice = 0;
		for (int i = 0; i < selectedCount; i++) {
			// The unit code splits into two indices. Code 2015 reads tileSets[15][2].
			UnitData unit = GameView.tileSets[GameView.saveData.items.get(indices[i]).unitId % 1000][GameView.saveData.items.get(indices[i]).unitId / 1000];
			totalPrice += SkillIcons.tierCosts[unit.tierLevel];
		}
		return totalPrice;
	}
    private float bonusValue;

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
        float panelX = GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale;
        panelX /= 2.0F;
        float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, panelX, panelY, this.scale);
        this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
        // language 0 shows the Korean text and 1 shows English; any other value draws no text.
        // language also indexes labelTexts below, so it must be a valid index there.
        switch (GameView.language) {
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
                if (this.containsIndex(this.cookieList.indices[i])) {
                    this.screen.battlePanel.drawUnitCard(GameView.saveData.items.get(this.cookieList.indices[i]), h_offset, v_offset, 0.81F * scaleRatio, this.cookieList.indices[i] + 9000, false, 0);
                } else {
                    this.screen.battlePanel.drawUnitCard(GameView.saveData.items.get(this.cookieList.indices[i]), h_offset, v_offset, 0.81F * scaleRatio, this.cookieList.indices[i] + 9000, false, -1);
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
        switch (GameView.language) {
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
            this.textRenderer.drawTextScaled(SkillIcons.labelTexts[GameView.language], panelX + (GameView.commonImage.frames[59].width / 2 + 181) * scaleRatio, panelY + (GameView.commonImage.frames[59].height / 2 + 357) * scaleRatio, 20, -2, scaleRatio, scaleRatio);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, panelX + 365.0F * scaleRatio, panelY + 357.0F * scaleRatio, scaleRatio);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            String sellTotal = "+" + MiscUtils.formatWithCommas(this.sumSellPrice());
            // Half the text width plus 4 puts the coin icon left of the button centre. For
            // example, text 60 wide gives 34, so the icon is drawn at centre - 34.
            float sellTextWidth = com.obreto.ms.kr.TextRenderer.measureWidth(sellTotal, -1.0F) / 2.0F + 4.0F;
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 14, panelX + (GameView.commonImage.frames[59].width / 2 + 362 - sellTextWidth) * scaleRatio, panelY + (GameView.commonImage.frames[59].height / 2 + 354) * scaleRatio, scaleRatio * 0.44F);
            // The text is shifted back right past the icon's half width (scaled by 0.44) plus 2.
            // For example, an icon 40 wide gives 10.8, so the offset is 34 - 10.8 = 23.2.
            float sellTextOffsetX = sellTextWidth - (GameView.commonImage.frames[14].width * 0.44F / 2.0F + 2.0F);
            this.textRenderer.drawTextScaled(sellTotal, panelX + (GameView.commonImage.frames[59].width / 2 + 365 - sellTextOffsetX) * scaleRatio, panelY + 373.0F * scaleRatio, 0, -1, scaleRatio, scaleRatio);
        } else {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, panelX + 181.0F, panelY + 357.0F, 1000, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(SkillIcons.labelTexts[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, panelX + 365.0F, panelY + 357.0F, 1008, 0);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            String sellTotal = "+" + MiscUtils.formatWithCommas(this.sumSellPrice());
            // In this branch the same layout is scaled by MenuScreen.buttonScale instead of
            // scaleRatio, and panel offsets are not scaled.
            float sellTextWidth = (com.obreto.ms.kr.TextRenderer.measureWidth(sellTotal, -1.0F) / 2.0F + 4.0F) * MenuScreen.buttonScale;
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 14, panelX + (GameView.commonImage.frames[59].width / 2 + 362 - sellTextWidth), panelY + (GameView.commonImage.frames[59].height / 2 + 354), 0.44F * MenuScreen.buttonScale);
            float sellTextOffsetX = sellTextWidth - (GameView.commonImage.frames[14].width * 0.44F / 2.0F + 2.0F) * MenuScreen.buttonScale;
            this.textRenderer.drawTextScaled(sellTotal, panelX + (GameView.commonImage.frames[59].width / 2 + 365 - sellTextOffsetX), panelY + 373.0F, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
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
        float panelX = GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale;
        panelX /= 2.0F;
        float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, panelX, panelY, this.scale);
        this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
        switch (GameView.language) {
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
            this.textRenderer.drawTextScaled(SkillIcons.labelTexts[GameView.language], panelX + (GameView.commonImage.frames[59].width / 2 + 119) * scaleRatio, panelY + (GameView.commonImage.frames[59].height / 2 + 253) * scaleRatio, 20, -2, scaleRatio, scaleRatio);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, panelX + 309.0F * scaleRatio, panelY + 253.0F * scaleRatio, scaleRatio);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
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
            this.textRenderer.drawTextScaled(SkillIcons.labelTexts[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, panelX + 309.0F, panelY + 253.0F, 1009, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
            case 0:
                this.textRenderer.drawTextScaled("저장", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                break;
            case 1:
                this.textRenderer.drawTextScaled("save", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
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
        float panelX = GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale;
        panelX /= 2.0F;
        float panelY = 358.0F - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, panelX, panelY, this.scale);
        this.renderer.drawGlyphFlippedScaled(this.screen.shopPanel.rune_img_gfx, 33, panelX + 258.0F * scaleRatio, panelY + 55.0F * scaleRatio, scaleRatio);
        if (this.mode2 == 1) {
            // additive blending for the glow behind the rune
            GLES11.glBlendFunc(1, 1);
            this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 16, panelX + 146.0F, panelY + 174.0F, GameView.commonImage.frames[16].width / 2, GameView.commonImage.frames[16].height / 2, this.glowScale, 1.6F);
            // This restores the premultiplied-alpha blend (GL_ONE, GL_ONE_MINUS_SRC_ALPHA).
            // Without it every later draw would stay additive.
            GLES11.glBlendFunc(1, 771);
        }

        this.screen.shopPanel.drawRune(GameView.saveData.protectedStats.get(this.stats[1][0]), panelX + 146.0F * scaleRatio, panelY + 174.0F * scaleRatio, scaleRatio, -1);
        switch (GameView.language) {
        case 0:
            String runeInfo;
            if (this.stats[0][0] < 4) {
                runeInfo = GameTables.runeNames[GameView.language][this.stats[0][1]] + "$s019 " + GameTables.statNames[GameView.language][this.stats[0][1]] + ":  " + this.screen.shopPanel.formatEffect(this.stats[0][1], this.bonusValue);
            } else {
                runeInfo = "패시브 : " + GameTables.abilityNames[GameView.language][this.stats[0][1]] + "$s019 " + this.screen.shopPanel.formatBonusText(this.stats[0][1], this.bonusValue);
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
                runeInfo2 = GameTables.runeNames[GameView.language][this.stats[0][1]] + "$s019 " + ":  " + this.screen.shopPanel.formatEffect(this.stats[0][1], this.bonusValue);
            } else {
                runeInfo2 = "Passive : " + GameTables.abilityNames[GameView.language][this.stats[0][1]] + "$s019 " + this.screen.shopPanel.formatBonusText(this.stats[0][1], this.bonusValue);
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
            this.textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
            // dim the second button while the balance is empty
            if (GameView.myGuild.id <= 0L) {
                TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            }

            this.screen.blockPanel.drawButton(GameView.commonImage, 90, panelX + 270.0F, panelY + 276.0F, 1122, 0);
            // setTintColor is called on TextRenderer itself, so the tint must be reset with the same
            // condition. Otherwise every later draw would stay dimmed.
            if (GameView.myGuild.id <= 0L) {
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        } else {
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, panelX + 77.0F * scaleRatio, panelY + 276.0F * scaleRatio, scaleRatio);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], panelX + (GameView.commonImage.frames[59].width / 2 + 77) * scaleRatio, panelY + (GameView.commonImage.frames[59].height / 2 + 276) * scaleRatio, 20, -2, scaleRatio, scaleRatio);
            if (GameView.myGuild.id <= 0L) {
                TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            }

            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 90, panelX + 270.0F * scaleRatio, panelY + 276.0F * scaleRatio, scaleRatio);
            // This mirrors the reset in the other branch; each dim must be paired with a reset.
            if (GameView.myGuild.id <= 0L) {
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }

    }

/**
 * Draws the modal popup pages: sell confirmation, invite list, ranking rewards and badge help.
 * Each page is centred on screen, and layout offsets are base-unit numbers multiplied by scale /
 * baseScale. mode2 picks between plain glyph drawing and blockPanel.drawFlagged for the buttons.
 */

    private void drawSellPopup() {
        // Ratio applied to every authored offset. Example: scale 1.5 over baseScale 1.0 moves an
        // offset of 297 to 445.5.
        float dialogScale = scale / baseScale;
        drawBackdrop();
        // Centres the frame horizontally. Example: screenWidth 1280, frame width 600 and scale 1
        // give dialogX 340.
        float dialogX = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * scale) / 2.0f;
        // Centres the frame vertically on y 358. The frame height is halved with integer division
        // before scaling, so a height of 301 counts as 150.
        float dialogY = 358.0f - (float) (GameView.commonImage.frames[58].height / 2) * scale;
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, dialogX, dialogY, scale);

        // stats[0][0] indexes the rune list and stats[0][1] indexes GameTables.priceTable, so both
        // must be in range before this page is drawn.
        screen.shopPanel.drawRune(GameView.saveData.protectedStats.get(this.stats[0][0]), dialogX + 297.0f * dialogScale, dialogY + 104.0f * dialogScale, dialogScale, -1);

        textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
        // Half the combined width of price text, the 0.43-scaled coin glyph and a 6-unit
        // allowance, so the pair is centred on x 299. Example: text 40 and a glyph 100 wide (43
        // scaled) give (40 + 43 + 6) / 2 = 44.5, so the coin starts at 254.5.
        float priceOffset = (com.obreto.ms.kr.TextRenderer.measureStyledWidth("" + GameTables.priceTable[this.stats[0][1]], -1.0f) + (float) GameView.commonImage.frames[14].width * 0.43f + 6.0f) / 2.0f;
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
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, dialogX + 119.0f, dialogY + 253.0f, 1000, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            // Labels in this branch take their position and scale from the MenuScreen.button*
            // fields, not from dialogX or dialogY.
            textRenderer.drawTextScaled(ButtonLabels.labels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);

            this.screen.blockPanel.drawButton(GameView.commonImage, 59, dialogX + 309.0f, dialogY + 253.0f, 1011, 0);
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
        float dialogX = (GameScene.activity.renderWidth - MenuScreen.menuFrames.frames[151].width * scale) / 2.0f;
        float dialogY = 358.0f - (float) (MenuScreen.menuFrames.frames[151].height / 2) * scale;
        renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 151, dialogX, dialogY, scale);
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 60, dialogX + 70.0f * dialogScale, dialogY + 60.0f * dialogScale, dialogScale);
        // mode2 0 draws glyph 146 directly. Otherwise it goes through drawFlagged with id 1012.
        if (this.mode2 == 0) {
            renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 146, dialogX + 457.0f * dialogScale, dialogY + 58.0f * dialogScale, dialogScale);
        } else {
            screen.blockPanel.drawButton(MenuScreen.menuFrames, 146, dialogX + 457.0f * dialogScale, dialogY + 58.0f, 1012, 0);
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
            renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, dialogX - (74.0f * dialogScale), dialogY + (390.0f * dialogScale), dialogScale);
        } else {
            this.screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, dialogX - 74.0f, dialogY + 390.0f, 1000, 0);
        }
    }

    private void drawRankingPage() {
        float dialogScale = scale / baseScale;
        drawBackdrop();
        float dialogX = (GameScene.activity.renderWidth - MenuScreen.menuFrames.frames[151].width * scale) / 2.0f;
        float dialogY = 358.0f - (float) (MenuScreen.menuFrames.frames[151].height / 2) * scale;
        renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 151, dialogX, dialogY, scale);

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
            this.screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, dialogX - (84.0f * dialogScale), dialogY + (327.0f * dialogScale), 1000, 0);
        } else {
            renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, dialogX - (84.0f * dialogScale), dialogY + (327.0f * dialogScale), dialogScale);
        }
    }

    private void drawBadgePage() {
        float dialogScale = scale / baseScale;
        drawBackdrop();
        float dialogX = (GameScene.activity.renderWidth - MenuScreen.menuFrames.frames[151].width * scale) / 2.0f;
        float dialogY = 358.0f - (float) (MenuScreen.menuFrames.frames[151].height / 2) * scale;
        renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 151, dialogX, dialogY, scale);
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 76, dialogX + 81.0f * dialogScale, dialogY + 60.0f * dialogScale, dialogScale);
        renderer.drawGlyphFlippedScaled(this.screen.rankPanel.raidDefaultImage, 28, dialogX + 78.0f * dialogScale, dialogY + 186.0f * dialogScale, dialogScale);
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
            renderer.drawGlyphFlippedScaled(this.screen.rankPanel.raidDefaultImage, 19, dialogX + (840.0f * dialogScale), dialogY + (81.0f * dialogScale), dialogScale);
        } else {
            this.screen.blockPanel.drawButton(this.screen.rankPanel.raidDefaultImage, 19, dialogX + 840.0f, dialogY + 81.0f, 1013, 0);
        }
        if (this.mode2 == 0) {
            renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, dialogX - (74.0f * dialogScale), dialogY + (390.0f * dialogScale), dialogScale);
        } else {
            this.screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, dialogX - 74.0f, dialogY + 390.0f, 1000, 0);
        }
    }

/**
 * Draws the full-screen popups: ranking board, arena and guild season-end notices, and the shop.
 * Layout offsets are in base-scale units and are multiplied by scale / baseScale. Each panel is
 * centred horizontally and on y = 358.
 */
    /**
     * Static, so shared by every instance; setScene sets it to -1 on each mode change.
     */
    public static int animStep;
    public static boolean detailsVisible = false;

    private void drawRankingBoard() {
        // Ratio of the current scale to the scale the offsets were laid out for. For example,
        // scale 1.5 with baseScale 1.0 turns a 64-unit offset into 96.
        final float n = this.scale / this.baseScale;
        this.drawBackdrop();
        // Left edge that centres the scaled panel. For example, a screen width of 1280 and a panel
        // width of 1000 at scale 1 give 140.
        final float n2 = (GameScene.activity.renderWidth - MenuScreen.menuFrames.frames[151].width * this.scale) / 2.0f;
        // Top edge that puts the panel's vertical centre at y = 358.
        final float n3 = 358.0f - MenuScreen.menuFrames.frames[151].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 151, n2, n3, this.scale);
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
            this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, n2 + -74.0f * n, n3 + 390.0f * n, n);
        } else {
            this.screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, n2 + -74.0f, n3 + 390.0f, 1000, 0);
        }
    }

    private void drawArenaSeasonEnd() {
        final float n = this.scale / this.baseScale;
        this.drawBackdrop();
        final float n2 = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0f;
        final float n3 = 358.0f - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, n2, n3, this.scale);
        // rank badge frame
        final int n4 = this.screen.chatPanel.rankToIconIndex(RequestMessage.pendingA) + 80;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, n4, n2 + (297 - GameView.commonImage.frames[n4].width / 2) * n, n3 + (61 - GameView.commonImage.frames[n4].height / 2) * n, n);
        this.textRenderer.setTextStyle(1, 29, 40, 61, 109, 255);
        switch (GameView.language) {
            case 0:
                this.textRenderer.drawTextScaled(RequestMessage.pendingA + "\uc704", n2 + 299.0f * n, n3 + 114.0f * n, 20, -1, n, n);
                this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("\ud22c\uae30\uc7a5 \uc2dc\uc98c\uc774 \uc885\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", n2 + 299.0f * n, n3 + 148.0f * n, 20, -1, n, n);
                this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("1~6\uc704\uae4c\uc9c0 \uba85\uc608\uc758 \uc804\ub2f9\uc5d0 \uae30\ub85d \ub418\uba70, \uc21c\uc704\ub294 \ucd08\uae30\ud654 \ub429\ub2c8\ub2e4.$n\uc21c\uc704\uc5d0 \ub9de\ub294 \uc2dc\uc98c\ubcf4\uc0c1\uc774 $26\uc218\uc2e0\ud568\uc73c\ub85c$12 \uc9c0\uae09\ub418\uc5c8\uc2b5\ub2c8\ub2e4!", n2 + 299.0f * n, n3 + 179.0f * n, 20, -1, n, n);
                break;
            case 1:
                this.textRenderer.drawTextScaled("" + RequestMessage.pendingA, n2 + 299.0f * n, n3 + 114.0f * n, 20, -1, n, n);
                this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("Arena season is over.", n2 + 299.0f * n, n3 + 148.0f * n, 20, -1, n, n);
                this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("Top 6 members will be recorded at the hall of fame and$nranking will reset again. Season reward is sent to $26mailbox$12! ", n2 + 299.0f * n, n3 + 179.0f * n, 20, -1, n, n);
                break;
        }
        // With a bonus, the points icon, a 3-unit gap and the points number form one group
        // measured by `width`. The group is pulled left of x = 297 so the bonus icon and number
        // can follow from x = 304.
        if (RequestMessage.pendingC > 0) {
            // Measured at scale -1.0f, so the result is in base units and is multiplied by n only
            // when placed.
            final float width = com.obreto.ms.kr.TextRenderer.measureStyledWidth(RequestMessage.pendingB + "", -1.0f) + 3.0f + GameView.commonImage.frames[19].width * 0.41f;
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, n2 + (297.0f - width) * n, n3 + 221.0f * n, 0.41f * n);
            this.textRenderer.drawTextScaled(RequestMessage.pendingB + "", n2 + 297.0f * n, n3 + 239.0f * n, 0, -1, n, n);
            this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 175, n2 + 304.0f * n, n3 + 207.0f * n, 0.57f * n);
            // The bonus number starts past the bonus icon's width at 0.41 plus a 3-unit gap.
            this.textRenderer.drawTextScaled(RequestMessage.pendingC + "", n2 + (304.0f + (MenuScreen.menuFrames.frames[175].width * 0.41f + 3.0f)) * n, n3 + 239.0f * n, 0, -1, n, n);
        } else {
            // Without a bonus, only the points are shown, at fixed offsets.
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, n2 + 253.0f * n, n3 + 224.0f * n, 0.41f * n);
            this.textRenderer.drawTextScaled("" + RequestMessage.pendingB, n2 + 305.0f * n, n3 + 239.0f * n, 0, -1, n, n);
        }
        if (this.mode2 == 0) {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, n2 + 212.0f * n, n3 + 284.0f * n, n);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            // The label is centred on frame 59, which was drawn at base offset (212, 284).
            this.textRenderer.drawTextScaled(ButtonLabels.labels[GameView.language], n2 + (GameView.commonImage.frames[59].width / 2 + 212) * n, n3 + (GameView.commonImage.frames[59].height / 2 + 284) * n, 20, -2, n, n);
        } else {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, n2 + 212.0f, n3 + 284.0f, 1000, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            // label centred on the button just placed
            this.textRenderer.drawTextScaled(ButtonLabels.labels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
        }
    }

    private void drawGuildSeasonEnd() {
        final float n = this.scale / this.baseScale;
        this.drawBackdrop();
        final float n2 = (GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0f;
        final float n3 = 358.0f - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, n2, n3, this.scale);
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 76, n2 + 271.0f * n, n3 + 27.0f * n, 0.8f * n);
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
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, n2 + 253.0f * n, n3 + 224.0f * n, 0.41f * n);
        this.textRenderer.drawTextScaled("" + GuildScene.currentPage, n2 + 305.0f * n, n3 + 239.0f * n, 0, -1, n, n);
        if (this.mode2 == 0) {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, n2 + 212.0f * n, n3 + 284.0f * n, n);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(ButtonLabels.labels[GameView.language], (GameView.commonImage.frames[59].width / 2 + 212) * n + n2, (GameView.commonImage.frames[59].height / 2 + 284) * n + n3, 20, -2, n, n);
        } else {
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            // The label below reads MenuScreen's button fields, so it has to be drawn after this
            // drawButton call.
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, n2 + 212.0f, n3 + 284.0f, 1000, 0);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(ButtonLabels.labels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
        }
    }

    private void drawShopDialog() {
        final float n = this.scale / this.baseScale;
        this.drawBackdrop();
        final float n2 = (GameScene.activity.renderWidth - MenuScreen.menuFrames.frames[151].width * this.scale) / 2.0f;
        final float n3 = 358.0f - MenuScreen.menuFrames.frames[151].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 151, n2, n3, this.scale);
        if (this.mode2 == 0) {
            // Frame 3 is the left header tab. When mode2 is nonzero it becomes button 1119.
            this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 3, n2 + 41.0f * n, n3 + 16.0f * n, n);
            // With tabState 0 the right header tab uses frame 4, which is button 1120 when mode2
            // is nonzero. Otherwise frame 5 is only drawn and is never a button.
            if (GameView.saveData.tabState == 0) {
                this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 4, n2 + 287.0f * n, n3 + 16.0f * n, n);
            } else {
                this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 5, n2 + 287.0f * n, n3 + 16.0f * n, n);
            }
        } else {
            this.screen.blockPanel.drawButton(MenuScreen.buttonFrames, 3, n2 + 41.0f * n, n3 + 16.0f * n, 1119, 4);
            if (GameView.saveData.tabState == 0) {
                this.screen.blockPanel.drawButton(MenuScreen.buttonFrames, 4, n2 + 287.0f * n, n3 + 16.0f * n, 1120, 4);
            } else {
                this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 5, n2 + 287.0f * n, n3 + 16.0f * n, n);
            }
        }
        // Four tabs, 185 base units apart, at x = 64, 249, 434 and 619.
        for (int i = 0; i < 4; ++i) {
            // The active tab is mode - 20, so only modes 20 to 23 highlight one. For example, mode
            // 22 draws tab 2 with frame 4, and mode 50 highlights none. Inactive tabs use the odd
            // frame and, when mode2 is nonzero, become buttons 1014 to 1017.
            if (i == this.mode - 20) {
                this.renderer.drawGlyphFlippedScaled(this.atlas, i * 2, n2 + (i * 185 + 64) * n, n3 - 39.0f * n, n);
            } else if (this.mode2 == 0) {
                this.renderer.drawGlyphFlippedScaled(this.atlas, i * 2 + 1, n2 + (i * 185 + 64) * n, n3 - 39.0f * n, n);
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
                    this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 9, n2 + 437.0f * n, n3 + 426.0f * n, n);
                    break;
                }
                // Buy button 1132 is shared by modes 20, 50 and 23.
                this.screen.blockPanel.drawButton(MenuScreen.buttonFrames, 9, n2 + 437.0f * n, n3 + 426.0f * n, 1132, 4);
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
                this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 175, n2 + 798.0f * n, n3 + 87.0f * n, n);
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
                this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 174, n2 + 759.0f * n, n3 + 328.0f * n, n);
                this.textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
                // The owned count is printed with thousands separators by formatWithCommas.
                this.textRenderer.drawTextScaled("" + MiscUtils.formatWithCommas(GameView.saveData.armor), n2 + 852.0f * n, n3 + 359.0f * n, 20, -2, n, n);
                if (this.mode2 == 0) {
                    this.renderer.drawGlyphFlippedScaled(MenuScreen.buttonFrames, 9, n2 + 437.0f * n, n3 + 426.0f * n, n);
                    break;
                }
                this.screen.blockPanel.drawButton(MenuScreen.buttonFrames, 9, n2 + 437.0f * n, n3 + 426.0f * n, 1132, 4);
                break;
        }
        // The close button is drawn for every mode, with the same id 1000 as on the ranking board.
        if (this.mode2 == 0) {
            this.renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, n2 + -74.0f * n, n3 + 390.0f * n, n);
        } else {
            this.screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, n2 + -74.0f, n3 + 390.0f, 1000, 0);
        }
    }

  // Drawing for grid view
  private void drawItemGrid() {
    int i;
    // Offsets are written for baseScale, so ratio rescales them. It is 1 when scale == baseScale.
    float ratio = scale / baseScale;
    int slotIndex = com.obreto.ms.battle.GameView.lastSlotIndex;
    drawBackdrop();

    // Centered base panel
    float baseX = (GameScene.activity.renderWidth - atlas.frames[0].width * scale) / 2.0f;
    // The panel is centred on y = 358. height / 2 is integer division done before scaling, so an
    // odd height of 301 counts as 150.
    float baseY = 358.0f - (float)(atlas.frames[0].height / 2) * scale;
    renderer.drawGlyphFlippedScaled(atlas, 0, baseX, baseY, scale);

    // Draw item icons
    int spriteId = (com.obreto.ms.battle.GameView.newSlotUnlocked ? slotIndex - 1 : slotIndex);
    for (i = 0; i <= spriteId; ++i) {
      // The grid has 8 columns, 118 apart, and rows 102 apart, in base-scale units. Example: i = 9
      // is column 1, row 1, so (155.5, 270) * ratio from the panel origin.
      float gx = baseX + (37.5f + (i % 8) * 118) * ratio;
      float gy = baseY + (168 + (i / 8) * 102) * ratio;
      renderer.drawSpriteScaled(animation, gx, gy, animation.animationCount - 1, ratio);
    }
    // Animate the newly unlocked slot
    if (com.obreto.ms.battle.GameView.newSlotUnlocked && mode2 == 1) {
      float hx = baseX + (37.5f + (com.obreto.ms.battle.GameView.lastSlotIndex % 8) * 118) * ratio;
      float hy = baseY + (168 + (com.obreto.ms.battle.GameView.lastSlotIndex / 8) * 102) * ratio;
      renderer.drawSprite(animation, hx, hy, frame);
    }

    // With mode2 == 0 the glyph is only drawn. Any other mode registers it as touch button 1000
    // instead.
    if (mode2 == 0) {
      renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, baseX - 74.0f * ratio, baseY + 390.0f * ratio, ratio);
    } else {
      screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, baseX - 74.0f, baseY + 390.0f, 1000, 0);
    }
  }

  /**
   * This uses the same centred panel as the grid view with a single button at (31, 192). mode2
   * works as in drawItemGrid.
   */
  private void drawHeaderButton() {
    float ratio = scale / baseScale;
    drawBackdrop();

    float baseX = (GameScene.activity.renderWidth - atlas.frames[0].width * scale) / 2.0f;
    float baseY = 358.0f - (float)(atlas.frames[0].height / 2) * scale;
    renderer.drawGlyphFlippedScaled(atlas, 0, baseX, baseY, scale);

    if (mode2 == 0) {
      renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 152, baseX + 31.0f * ratio, baseY + 192.0f * ratio, ratio);
    } else {
      screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, baseX + 31.0f, baseY + 192.0f, 1000, 0);
    }
  }

  /**
   * This uses the same centring as the other pages, but the panel is popupFrames frame 151 rather
   * than atlas frame 0.
   */
  private void drawOptionsPage() {
    float ratio = scale / baseScale;
    drawBackdrop();

    float baseX = (GameScene.activity.renderWidth - MenuScreen.menuFrames.frames[151].width * scale) / 2.0f;
    float baseY = 358.0f - (float)(MenuScreen.menuFrames.frames[151].height / 2) * scale;
    renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 151, baseX, baseY, scale);

    textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        textRenderer.drawTextScaled("배경음", baseX + 101.0f * ratio, baseY + 46.0f * ratio, 0, -2, ratio, ratio);
      } break;
      case 1: {
        textRenderer.drawTextScaled("BGM", baseX + 101.0f * ratio, baseY + 46.0f * ratio, 0, -2, ratio, ratio);
      } break;
    }
    renderer.drawGlyphFlippedScaled(com.obreto.ms.battle.GameView.commonImage, 25, baseX + 225.0f, baseY + 41.0f, ratio);
    // The knob is the track position shifted by offsets[0]. The offset is added unscaled.
    renderer.drawGlyphFlippedScaled(com.obreto.ms.battle.GameView.commonImage, 27, baseX + 225.0f + offsets[0], baseY + 41.0f, ratio);
    textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
    // settings[1] == 0 picks the first label and any other value picks the second. The label
    // follows the knob through offsets[0].
    if (GameView.saveData.runeValues[1] == 0) {
      textRenderer.drawTextScaled(SkillIcons.offLabels[com.obreto.ms.battle.GameView.language], 387.0f + offsets[0], 203.0f, 20, -2, ratio, ratio);
    } else {
      textRenderer.drawTextScaled(SkillIcons.onLabels[com.obreto.ms.battle.GameView.language], 387.0f + offsets[0], 203.0f, 20, -2, ratio, ratio);
    }

    textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        textRenderer.drawTextScaled("효과음", baseX + 101.0f * ratio, baseY + 86.0f * ratio, 0, -2, ratio, ratio);
      } break;
      case 1: {
        textRenderer.drawTextScaled("SFX", baseX + 101.0f * ratio, baseY + 86.0f * ratio, 0, -2, ratio, ratio);
      } break;
    }
    renderer.drawGlyphFlippedScaled(com.obreto.ms.battle.GameView.commonImage, 25, baseX + 225.0f, baseY + 81.0f, ratio);
    renderer.drawGlyphFlippedScaled(com.obreto.ms.battle.GameView.commonImage, 27, baseX + 225.0f + offsets[1], baseY + 81.0f, ratio);
    textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
    if (GameView.saveData.runeValues[2] == 0) {
      textRenderer.drawTextScaled(SkillIcons.offLabels[com.obreto.ms.battle.GameView.language], 387.0f + offsets[1], 243.0f, 20, -2, ratio, ratio);
    } else {
      textRenderer.drawTextScaled(SkillIcons.onLabels[com.obreto.ms.battle.GameView.language], 387.0f + offsets[1], 243.0f, 20, -2, ratio, ratio);
    }

    // The style is reset before each row title because the toggle loops leave it in whichever
    // colour the last option used.
    textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        textRenderer.drawTextScaled("결과창 진동", baseX + 101.0f * ratio, baseY + 126.0f * ratio, 0, -2, ratio, ratio);
      } break;
      case 1: {
        textRenderer.drawTextScaled("Vibration", baseX + 101.0f * ratio, baseY + 126.0f * ratio, 0, -2, ratio, ratio);
      } break;
    }
    // Button ids run downward: i = 0 is 1101 and i = 1 is 1100. The selected option gets frame 27
    // and dark text, the other gets frame 26 and light text.
    for (int i = 0; i < 2; ++i) {
      if (GameView.saveData.runeValues[3] == i) {
        screen.blockPanel.drawButton(com.obreto.ms.battle.GameView.commonImage, 27, baseX + (225 + i * 124) * ratio, baseY + 121.0f * ratio, 1101 - i, 0);
        textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
      } else {
        screen.blockPanel.drawButton(com.obreto.ms.battle.GameView.commonImage, 26, baseX + (225 + i * 124) * ratio, baseY + 121.0f * ratio, 1101 - i, 0);
        textRenderer.setTextStyle(1, 18, 190, 207, 245, 255);
      }
      if (i == 0) {
        textRenderer.drawTextScaled(SkillIcons.offLabels[com.obreto.ms.battle.GameView.language], 386.0f, 283.0f, 20, -2, ratio, ratio);
      } else {
        textRenderer.drawTextScaled(SkillIcons.onLabels[com.obreto.ms.battle.GameView.language], 512.0f, 283.0f, 20, -2, ratio, ratio);
      }
    }

    textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        textRenderer.drawTextScaled("푸쉬알림", baseX + 101.0f * ratio, baseY + 166.0f * ratio, 0, -2, ratio, ratio);
      } break;
      case 1: {
        textRenderer.drawTextScaled("Push", baseX + 101.0f * ratio, baseY + 166.0f * ratio, 0, -2, ratio, ratio);
      } break;
    }
    // Same toggle layout as the row above, with ids 1103 and 1102.
    for (int i = 0; i < 2; ++i) {
      if (GameView.saveData.runeValues[4] == i) {
       screen.blockPanel.drawButton(com.obreto.ms.battle.GameView.commonImage, 27, baseX + (225 + i * 124) * ratio, baseY + 161.0f * ratio, 1103 - i, 0);
        textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
      } else {
        screen.blockPanel.drawButton(com.obreto.ms.battle.GameView.commonImage, 26, baseX + (225 + i * 124) * ratio, baseY + 161.0f * ratio, 1103 - i, 0);
        textRenderer.setTextStyle(1, 18, 190, 207, 245, 255);
      }
      if (i == 0) {
        textRenderer.drawTextScaled(SkillIcons.offLabels[com.obreto.ms.battle.GameView.language], 386.0f, 323.0f, 20, -2, ratio, ratio);
      } else {
        textRenderer.drawTextScaled(SkillIcons.onLabels[com.obreto.ms.battle.GameView.language], 512.0f, 323.0f, 20, -2, ratio, ratio);
      }
    }

    textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
    // The night push row exists only for language 0. Language 1 has no such row, so its speed row
    // below takes y 206/201/217 instead of 266/261/277.
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        textRenderer.drawTextScaled("야간푸쉬알림", baseX + 101.0f * ratio, baseY + 206.0f * ratio, 0, -2, ratio, ratio);
        for (int i = 0; i < 2; ++i) {
          if (GameView.saveData.runeValues[5] == i) {
            screen.blockPanel.drawButton(com.obreto.ms.battle.GameView.commonImage, 27, baseX + (225 + i * 124) * ratio, baseY + 201.0f * ratio, 1098 - i, 0);
            textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
          } else {
            screen.blockPanel.drawButton(com.obreto.ms.battle.GameView.commonImage, 26, baseX + (225 + i * 124) * ratio, baseY + 201.0f * ratio, 1098 - i, 0);
            textRenderer.setTextStyle(1, 18, 190, 207, 245, 255);
          }
          if (i == 0) {
            textRenderer.drawTextScaled(SkillIcons.offLabels[com.obreto.ms.battle.GameView.language], 386.0f, 363.0f, 20, -2, ratio, ratio);
          } else {
            textRenderer.drawTextScaled(SkillIcons.onLabels[com.obreto.ms.battle.GameView.language], 512.0f, 363.0f, 20, -2, ratio, ratio);
          }
        }
      } break;
    }

    textRenderer.setTextStyle(1, 17, 134, 141, 161, 255);
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        textRenderer.drawTextScaled("* 오후 9시~오전8시까지 알림을 받지 않습니다.", baseX + 103.0f * ratio, baseY + 238.0f * ratio, 0, -2, ratio, ratio);
        textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
        textRenderer.drawTextScaled("속도개선", baseX + 101.0f * ratio, baseY + 266.0f * ratio, 0, -2, ratio, ratio);
        // There are three speed options 73 apart, with ids 1133 to 1135 matching settings[6]
        // values 0 to 2.
        for (int i = 0; i < 3; ++i) {
          if (GameView.saveData.runeValues[6] == i) {
            screen.blockPanel.drawButton(com.obreto.ms.battle.GameView.commonImage, 29, baseX + (225 + i * 73) * ratio, baseY + 261.0f * ratio, 1133 + i, 0);
            textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
          } else {
            screen.blockPanel.drawButton(com.obreto.ms.battle.GameView.commonImage, 28, baseX + (225 + i * 73) * ratio, baseY + 261.0f * ratio, 1133 + i, 0);
            textRenderer.setTextStyle(1, 18, 190, 207, 245, 255);
          }
          textRenderer.drawTextScaled(SkillIcons.lagLabels[com.obreto.ms.battle.GameView.language][i], baseX + (260 + i * 73) * ratio, baseY + 277.0f * ratio, 20, -2, ratio, ratio);
        }
        textRenderer.setTextStyle(1, 17, 134, 141, 161, 255);
      } break;
      case 1: {
        textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
        textRenderer.drawTextScaled("Reduce Lags", baseX + 101.0f * ratio, baseY + 206.0f * ratio, 0, -2, ratio, ratio);
        for (int i = 0; i < 3; ++i) {
          if (GameView.saveData.runeValues[6] == i) {
            screen.blockPanel.drawButton(com.obreto.ms.battle.GameView.commonImage, 29, baseX + (225 + i * 73) * ratio, baseY + 201.0f * ratio, 1133 + i, 0);
            textRenderer.setTextStyle(1, 18, 73, 50, 33, 255);
          } else {
            screen.blockPanel.drawButton(com.obreto.ms.battle.GameView.commonImage, 28, baseX + (225 + i * 73) * ratio, baseY + 201.0f * ratio, 1133 + i, 0);
            textRenderer.setTextStyle(1, 18, 190, 207, 245, 255);
          }
          textRenderer.drawTextScaled(SkillIcons.lagLabels[com.obreto.ms.battle.GameView.language][i], baseX + (260 + i * 73) * ratio, baseY + 217.0f * ratio, 20, -2, ratio, ratio);
        }
        textRenderer.setTextStyle(1, 17, 134, 141, 161, 255);
      } break;
    }

    // Latest version is packed as major * 100 + minor * 10 + patch
    String text = "";
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        text = "* 배경이나 UI등의 출력을 제한합니다. 게임이 느릴$n때에는 \"중/하\" 옵션으로 변경하세요.";
        textRenderer.drawTextScaled(text, baseX + 102.0f * ratio, baseY + 298.0f * ratio, 0, -2, ratio, ratio);
        textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
        textRenderer.drawTextScaled("현재 버전 : 1.3.0", baseX + 544.0f * ratio, baseY + 46.0f * ratio, 0, -2, ratio, ratio);
        // Example: latestVersion 131 gives 131/100 = 1, 131%100/10 = 3 and 131%10 = 1, so "1.3.1".
        // The minor and patch parts each have to stay in 0..9, or their digits spill into the
        // neighbouring part.
        text = "최신 버전 : " + com.obreto.ms.battle.GameView.latestVersion / 100 + "." + com.obreto.ms.battle
            .GameView.latestVersion % 100 / 10 + "." + com.obreto.ms.battle.GameView.latestVersion % 10;
      } break;
      case 1: {
        text = "* Some of the UI or effects will be limited. $nChange the option to 'Medium/Low'  to reduce lags ";
        textRenderer.drawTextScaled(text, baseX + 102.0f * ratio, baseY + 238.0f * ratio, 0, -2, ratio, ratio);
        textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
        textRenderer.drawTextScaled("Current version: 1.3.0", baseX + 544.0f * ratio, baseY + 46.0f * ratio, 0, -2, ratio, ratio);
        text = "Latest version: " + com.obreto.ms.battle.GameView.latestVersion / 100 + "." + com.obreto.ms.battle
            .GameView.latestVersion % 100 / 10 + "." + com.obreto.ms.battle.GameView.latestVersion % 10;
      } break;
    }
    // Both language branches leave the latest-version string in text, so it is drawn once here.
    textRenderer.drawTextScaled(text, baseX + 544.0f * ratio, baseY + 71.0f * ratio, 0, -2, ratio, ratio);
    // Dimmed while the latest version is not above 1.3.0
    if (130 >= com.obreto.ms.battle.GameView.latestVersion) {
      TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
    }
    screen.blockPanel.drawButton(atlas, 1, 810.0f, 193.0f, 1106, 1);
    // This uses the same test as the tint above, so the dimming ends right after button 1106 and
    // later draws keep full colour.
    if (130 >= com.obreto.ms.battle.GameView.latestVersion) {
      TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        text = "공식 카페: http://forum.example/officialcafe$n페이스북: https://social.example/officialpage";
      } break;
      case 1: {
        text = "Official forum$nhttp://forum.example/globalcafe";
      } break;
    }
    textRenderer.drawTextScaled(text, 661.0f, 255.0f, 0, -2, ratio, ratio);
    for (int i = 0; i < 2; ++i) {
      // Badges other than selectedBadge are dimmed, and the tint is reset after each one so it
      // never carries over to the next frame or the text that follows.
      if (com.obreto.ms.battle.GameView.selectedBadge != i) {
        TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
      }
      renderer.drawGlyph(atlas, i + 8, 546.0f + baseX + i * 77, 178.0f + baseY);
      if (com.obreto.ms.battle.GameView.selectedBadge != i) {
        TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
      }
    }
    screen.blockPanel.drawButton(atlas, 2, 660.0f, 419.0f, 1107, 1);
    screen.blockPanel.drawButton(atlas, 3, 810.0f, 419.0f, 1108, 1);
    // Language 1 drops frame 5 / button 1110 and shifts the remaining three right by half a step.
    // The step stays 146, so 309 + 73 = 382.
    switch (com.obreto.ms.battle.GameView.language) {
      case 0: {
        screen.blockPanel.drawButton(atlas, 4, 309.0f, 489.0f, 1109, 0);
        screen.blockPanel.drawButton(atlas, 5, 455.0f, 489.0f, 1110, 0);
        screen.blockPanel.drawButton(atlas, 6, 601.0f, 489.0f, 1111, 0);
        screen.blockPanel.drawButton(atlas, 7, 747.0f, 489.0f, 1112, 0);
      } break;
      case 1: {
        screen.blockPanel.drawButton(atlas, 4, 382.0f, 489.0f, 1109, 0);
        screen.blockPanel.drawButton(atlas, 6, 528.0f, 489.0f, 1111, 0);
        screen.blockPanel.drawButton(atlas, 7, 674.0f, 489.0f, 1112, 0);
      } break;
    }
    screen.blockPanel.drawButton(MenuScreen.menuFrames, 152, baseX - 74.0f, baseY + 361.0f, 1000, 0);
  }

/**
 * Popup overlay whose content depends on mode; -1 means closed. setScene loads the sprites and
 * frame sets a mode needs and seeds values, and draw renders the card grid view from that state.
 */
    public int subState;
    private float ratio;
    public int cursorY;

    /**
     * Draws the card-count grid for the first battle slot's card. stats is rebuilt from the card
     * at the start of every call because the grid loop counts it down to zero.
     */
    public void draw() {
        // Grid offsets use the scale relative to baseScale, while the backdrop uses the raw scale.
        // With scale 0.92 and baseScale 0.92 the grid draws at 1.0.
        float scale = this.scale / baseScale;
        int n = 0;
        CardSlot lPoolType = GameView.saveData.items.get(screen.battlePanel.slots[0].index);
        stats[0][0] = lPoolType.overPowerAttack;
        stats[0][1] = lPoolType.overPowerHp;
        stats[1][0] = lPoolType.overPowerCool;
        stats[1][1] = lPoolType.overPowerAttackSpeed;
        stats[2][0] = lPoolType.overPowerCritRate;
        stats[2][1] = lPoolType.overPowerCritDamage;
        this.drawBackdrop();
        // Centers backdrop frame 58 horizontally; vertically it is centered on y = 358.
        float x = ((float) GameScene.activity.renderWidth - GameView.commonImage.frames[58].width * this.scale) / 2.0f;
        float y = 358.0f - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, x, y, this.scale);
        // Fill a 5-column grid, using up each card category's count in turn
        for (int i = 0; i < lPoolType.cardTotal; ) {
            int n3 = n / 2;
            int n4 = n % 2;
            if (stats[n3][n4] > 0) {
                this.renderer.drawGlyphFlippedScaled(this.atlas, n, x + (float) (i % 5 * 104 + 29) * scale, y + (float) (i / 5 * 160 + 28) * scale, 0.69f * scale);
                // With mode2 == 1 the icon goes through blockPanel with id 580 + i so each cell is
                // distinct; otherwise it is a plain glyph.
                if (mode2 == 1) {
                    screen.blockPanel.drawButton(this.atlas, 8, x + (float) (i % 5 * 104 + 34) * scale, y + (float) (i / 5 * 160 + 146) * scale, 580 + i, 1);
                }
                else {
                    this.renderer.drawGlyphFlippedScaled(this.atlas, 8, x + (float) (i % 5 * 104 + 34) * scale, y + (float) (i / 5 * 160 + 146) * scale, scale);
                }
                stats[n3][n4] -= 1;
                ++i;
            }
            else {
                ++n;
            }
        }
        // Marks the right column of row 0 once a full row of five exists, and row 1 once ten
        // exist.
        if (lPoolType.cardTotal >= 5) {
            this.renderer.drawGlyphFlippedScaled(this.atlas, 6, x + 566.0f * scale, y + 28.0f * scale, scale * 0.69f);
        }
        if (lPoolType.cardTotal >= 10) {
            this.renderer.drawGlyphFlippedScaled(this.atlas, 7, x + 566.0f * scale, y + 189.0f * scale, scale * 0.69f);
        }
        this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
        // Each sceneIndex picks the caption text; any other value draws no caption.
        switch (GameView.language) {
            case 0: {
                this.textRenderer.drawTextScaled("- 5초월시 방어력 +10%$n- 10초월시(최대레벨) 모든 초월 능력 +1", x + 49.0f * scale, y + 361.0f * scale, 0, -2, scale, scale);
                break;
            }
            case 1: {
                this.textRenderer.drawTextScaled("Case of -5 Transcend, Defense power +10$nCase of 10 Transcend(Max level) every ability +1", x + 49.0f * scale, y + 361.0f * scale, 0, -2, scale, scale);
                break;
            }
        }
        // Active close button. It is drawn at x + 508 without scaling, and its label is placed
        // from ScreenLayout.
        if (mode2 == 1) {
            screen.blockPanel.drawButton(GameView.commonImage, 59, x + 508.0f, y + 358.0f, 1000, 0);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0: {
                    this.textRenderer.drawTextScaled("\ub2eb\uae30", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                    break;
                }
                case 1: {
                    this.textRenderer.drawTextScaled("close", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
                    break;
                }
            }
        }
        else {
            // Inactive close button is drawn half-tinted. The tint must be reset afterwards, or
            // everything drawn later keeps it.
            com.landetix.render.TextRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, x + 508.0f * scale, y + 358.0f * scale, scale);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0: {
                    // Centers the label on frame 59 at its scaled position.
                    this.textRenderer.drawTextScaled("\ub2eb\uae30", (GameView.commonImage.frames[59].width / 2 + 508) * scale + x, (GameView.commonImage.frames[59].height / 2 + 358) * scale + y, 20, -2, scale, scale);
                    break;
                }
                case 1: {
                    this.textRenderer.drawTextScaled("close", (GameView.commonImage.frames[59].width / 2 + 508) * scale + x, (GameView.commonImage.frames[59].height / 2 + 358) * scale + y, 20, -2, scale, scale);
                    break;
                }
            }
            com.landetix.render.TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    /**
     * Switches to mode n (-1 closes). It resets shared state, frees the previous mode's assets,
     * updates the mail or guild popup state, then loads the new mode's assets and seeds values.
     */
    public void setScene(int n) {
        // Leaving mode 15 sends (3, 1), which pairs with the (3, 0) sent when mode 15 is entered.
        // This must run before mode is overwritten.
        if (this.mode == 15) {
            this.game.sendSceneMessage(3, 1);
        }
        this.mode = n;
        // Every mode starts at scale 0 unless its case sets scale itself (26, 27, 131).
        this.scale = 0.0f;
        this.frame = 0;
        this.cursorX = 0;
        this.animTimer = 0;
        this.ratio = 0.0f;
        this.baseScale = 1.0f;
        this.mode2 = 0;
        this.glowScale = 0.0f;
        this.flags = 0;
        animStep = -1;
        GameScene.slideDirection = 0;
        // Old assets are freed before the switch loads new ones. Without this, the new loads would
        // replace the references without releasing the old ones.
        if (this.mode != -1) {
            if (this.animation != null) {
                SpriteLoader.releaseSheet(this.animation);
                this.animation = null;
            }
            if (this.badgeImage != null) {
                SpriteLoader.releaseSheet(this.badgeImage);
                this.badgeImage = null;
            }
            if (this.atlas != null) {
                SpriteLoader.releaseFrameSet(this.atlas);
                this.atlas = null;
            }
            if (this.background != null) {
                SpriteLoader.releaseFrameSet(this.background);
                this.background = null;
            }
        }
        // The second argument is 0 when closing and 1 when opening. A guild previousState other
        // than 0, 1, 4 or 8 makes no call.
        if (this.mode == -1) {
            if (GameScene.sceneId == 11 && screen.mailPanel.tab == 1) {
                GameScene.activity.sendSceneMessage(1, 0);
            }
            if (GameScene.sceneId == 9) {
                if (GuildScene.currentPage == 1) {
                    GameScene.activity.setInputBox(0, 0);
                }
                else if (GuildScene.currentPage == 0 || GuildScene.currentPage == 4) {
                    GameScene.activity.setInputBox(1, 0);
                }
                else if (GuildScene.currentPage == 8) {
                    GameScene.activity.setInputBox(2, 0);
                }
            }
        }
        else {
            if (GameScene.sceneId == 11 && screen.mailPanel.tab == 1) {
                GameScene.activity.sendSceneMessage(1, 1);
            }
            if (GameScene.sceneId == 9) {
                if (GuildScene.currentPage == 1) {
                    GameScene.activity.setInputBox(0, 1);
                }
                else if (GuildScene.currentPage == 0 || GuildScene.currentPage == 4) {
                    GameScene.activity.setInputBox(1, 1);
                }
                else if (GuildScene.currentPage == 8) {
                    GameScene.activity.setInputBox(2, 1);
                }
            }
        }
        switch (this.mode) {
            case -1: {
                if (this.animation != null) {
                    SpriteLoader.releaseSheet(this.animation);
                    this.animation = null;
                }
                if (this.badgeImage != null) {
                    SpriteLoader.releaseSheet(this.badgeImage);
                    this.badgeImage = null;
                }
                if (this.atlas != null) {
                    SpriteLoader.releaseFrameSet(this.atlas);
                    this.atlas = null;
                }
                if (this.background != null) {
                    SpriteLoader.releaseFrameSet(this.background);
                    this.background = null;
                    break;
                }
                break;
            }
            case 2: {
                this.animation = new Sprite();
                // The sheet depends on whether themeColor.current is 0. values gets the level
                // value at the current level and at the next one.
                if (GameView.saveData.currentSlot == 0) {
                    SpriteLoader.loadSheetFile(this.animation, "skill_levelup_josuck.fda");
                }
                else {
                    SpriteLoader.loadSheetFile(this.animation, "skill_levelup_aebong.fda");
                }
                this.badgeImage = new Sprite();
                SpriteLoader.loadSheetFile(this.badgeImage, "levelup.fda");
                this.stats[0][0] = StatTables.bonusStat(GameView.saveData.currentSlot, GameView.saveData.slotLevels[GameView.saveData.currentSlot], false);
                this.stats[0][1] = StatTables.bonusStat(GameView.saveData.currentSlot, GameView.saveData.slotLevels[GameView.saveData.currentSlot] + 1, false);
                break;
            }
            case 3: {
                this.atlas = new FrameSet();
                // The file number is the next rifle level, zero-padded: level 4 loads
                // "rifle05.ida".
                SpriteLoader.loadFrameSetFile(this.atlas, String.format("rifle%02d.ida", GameView.saveData.weights[GameView.saveData.currentSlot] + 1));
                this.animation = new Sprite();
                SpriteLoader.loadSheetFile(this.animation, "upgrade_rifle.fda");
                this.badgeImage = new Sprite();
                SpriteLoader.loadSheetFile(this.badgeImage, "levelup.fda");
                // Five per rifle level: level 4 gives 20 now and 25 next.
                this.stats[0][0] = GameView.saveData.weights[GameView.saveData.currentSlot] * 5;
                this.stats[0][1] = (GameView.saveData.weights[GameView.saveData.currentSlot] + 1) * 5;
                break;
            }
            // Cases 4, 5 and 6 are the same for training tracks 0, 1 and 2. Column 0 holds the
            // previous level (level - 1) and column 1 the current level. Rows are the level value,
            // the step value and the levelScales ratio.
            case 4: {
                this.animation = new Sprite();
                SpriteLoader.loadSheetFile(this.animation, "training_s00.fda");
                this.badgeImage = new Sprite();
                SpriteLoader.loadSheetFile(this.badgeImage, "levelup.fda");
                // Picks a badge index from 0 to 3.
                this.badgeIndex = MiscUtils.randomBelow(4);
                this.frameTotal = screen.infoPanel.soldierFrameCounts[0];
                int j = StatCalculator.encodeIndex(0, GameView.saveData.slotStats[GameView.saveData.currentSlot][0] - 1);
                this.stats[0][0] = (int)StatCalculator.computeLevelValue(j, GameView.saveData.slotStats[GameView.saveData.currentSlot][0] - 1, false, false, 0, 0, false);
                this.stats[1][0] = (int)StatCalculator.computeStepValue(j, GameView.saveData.slotStats[GameView.saveData.currentSlot][0] - 1, false, false, 0, 0, false);
                this.stats[2][0] = GameView.soldiers[j].cost;
                j = StatCalculator.encodeIndex(0, GameView.saveData.slotStats[GameView.saveData.currentSlot][0]);
                this.stats[0][1] = (int)StatCalculator.computeLevelValue(j, GameView.saveData.slotStats[GameView.saveData.currentSlot][0], false, false, 0, 0, false);
                this.stats[1][1] = (int)StatCalculator.computeStepValue(j, GameView.saveData.slotStats[GameView.saveData.currentSlot][0], false, false, 0, 0, false);
                this.stats[2][1] = GameView.soldiers[j].cost;
                break;
            }
            case 5: {
                this.animation = new Sprite();
                SpriteLoader.loadSheetFile(this.animation, "training_s01.fda");
                this.badgeImage = new Sprite();
                SpriteLoader.loadSheetFile(this.badgeImage, "levelup.fda");
                this.badgeIndex = MiscUtils.randomBelow(4);
                this.frameTotal = screen.infoPanel.soldierFrameCounts[1];
                int j = StatCalculator.encodeIndex(1, GameView.saveData.slotStats[GameView.saveData.currentSlot][1] - 1);
                this.stats[0][0] = (int)StatCalculator.computeLevelValue(j, GameView.saveData.slotStats[GameView.saveData.currentSlot][1] - 1, false, false, 1, 0, false);
                this.stats[1][0] = (int)StatCalculator.computeStepValue(j, GameView.saveData.slotStats[GameView.saveData.currentSlot][1] - 1, false, false, 1, 0, false);
                this.stats[2][0] = GameView.soldiers[j].cost;
                j = StatCalculator.encodeIndex(1, GameView.saveData.slotStats[GameView.saveData.currentSlot][1]);
                this.stats[0][1] = (int)StatCalculator.computeLevelValue(j, GameView.saveData.slotStats[GameView.saveData.currentSlot][1], false, false, 1, 0, false);
                this.stats[1][1] = (int)StatCalculator.computeStepValue(j, GameView.saveData.slotStats[GameView.saveData.currentSlot][1], false, false, 1, 0, false);
                this.stats[2][1] = GameView.soldiers[j].cost;
                break;
            }
            case 6: {
                this.animation = new Sprite();
                SpriteLoader.loadSheetFile(this.animation, "training_s02.fda");
                this.badgeImage = new Sprite();
                SpriteLoader.loadSheetFile(this.badgeImage, "levelup.fda");
                this.badgeIndex = MiscUtils.randomBelow(4);
                this.frameTotal = screen.infoPanel.soldierFrameCounts[2];
                int j = StatCalculator.encodeIndex(2, GameView.saveData.slotStats[GameView.saveData.currentSlot][2] - 1);
                this.stats[0][0] = (int)StatCalculator.computeLevelValue(j, GameView.saveData.slotStats[GameView.saveData.currentSlot][2] - 1, false, false, 2, 0, false);
                this.stats[1][0] = (int)StatCalculator.computeStepValue(j, GameView.saveData.slotStats[GameView.saveData.currentSlot][2] - 1, false, false, 2, 0, false);
                this.stats[2][0] = GameView.soldiers[j].cost;
                j = StatCalculator.encodeIndex(2, GameView.saveData.slotStats[GameView.saveData.currentSlot][2]);
                this.stats[0][1] = (int)StatCalculator.computeLevelValue(j, GameView.saveData.slotStats[GameView.saveData.currentSlot][2], false, false, 2, 0, false);
                this.stats[1][1] = (int)StatCalculator.computeStepValue(j, GameView.saveData.slotStats[GameView.saveData.currentSlot][2], false, false, 2, 0, false);
                this.stats[2][1] = GameView.soldiers[j].cost;
                break;
            }
            case 7: {
                CardSlot lPoolType2 = GameView.saveData.items.get(screen.battlePanel.slots[0].index);
                // unitId packs the tileSets column in the thousands and the id below. For 3042, j
                // is 3 and id is 42, which loads "general042_1.fda" because j >= 3.
                int j = lPoolType2.unitId / 1000;
                int id = lPoolType2.unitId % 1000;
                UnitData lFormula = GameView.tileSets[id][j];
                this.animation = new Sprite();
                if (j >= 3) {
                    SpriteLoader.loadSheetFile(this.animation, String.format("general%03d_1.fda", id));
                }
                else {
                    SpriteLoader.loadSheetFile(this.animation, String.format("general%03d_0.fda", id));
                }
                this.stats[0][0] = lFormula.level + 1;
                this.stats[0][1] = lFormula.maxStar;
                this.badgeImage = new Sprite();
                SpriteLoader.loadSheetFile(this.badgeImage, "levelup.fda");
                this.columnCount = lFormula.transformStart;
                this.frameTotal = lFormula.transformEnd;
                this.cursorX = SkillIcons.positions[0] + 1;
                this.cursorY = SkillIcons.positions[1];
                Sound.PlayEffSnd(24);
                break;
            }
            case 8: {
                CardSlot lPoolType2 = GameView.saveData.items.get(screen.battlePanel.slots[0].index);
                int j = lPoolType2.unitId / 1000;
                int id = lPoolType2.unitId % 1000;
                UnitData lFormula = GameView.tileSets[id][j];
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "hero_img2.ida");
                this.stats[0][0] = lFormula.grade + 1;
                this.elapsed = 0.0f;
                this.animTimer = 0;
                break;
            }
            case 9: {
                this.baseScale = 1.18f;
                this.refreshList();
                this.stats[0][0] = 0;
                // -1 marks an empty selection slot; the count starts at zero to match.
                MiscUtils.fillInts(this.indices, -1);
                this.selectedCount = 0;
                break;
            }
            case 10: {
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "hero_img2.ida");
                this.baseScale = 1.2f;
                break;
            }
            case 12:
            case 13: {
                // Uses the last stats entry and keeps its index in stats[1][0], so stats needs at
                // least one entry.
                this.stats[1][0] = GameView.saveData.protectedStats.size() - 1;
                ProtectedStat lStatEntry = GameView.saveData.protectedStats.get(this.stats[1][0]);
                this.stats[0][0] = lStatEntry.value;
                this.stats[0][1] = lStatEntry.level;
                this.ratio = lStatEntry.ratio;
                this.stats[1][1] = lStatEntry.count + 1;
                break;
            }
            case 14: {
                // The rune picked in the rune list (RuneSynthesis button 149).
                this.stats[0][0] = screen.shopPanel.slots[screen.shopPanel.subTabOffset + screen.shopPanel.subTab].index;
                ProtectedStat lStatEntry = GameView.saveData.protectedStats.get(this.stats[0][0]);
                this.stats[0][1] = lStatEntry.count;
                break;
            }
            case 15: {
                this.game.sendSceneMessage(3, 0);
                this.counter = 0;
                // When the network flag is set, a packet is sent and the flag is cleared.
                // Otherwise the list loads from page 0.
                if (NetworkState.enabled) {
                    Network.sendUserKeyRequest("");
                    NetworkState.enabled = false;
                }
                else {
                    this.loadList(0);
                }
                this.flags = 1;
                break;
            }
            case 16: {
                // No break: mode 16 also falls into the flags = 1 of 17 and 18.
                this.baseScale = 0.85f;
            }
            case 17:
            case 18: {
                this.flags = 1;
                break;
            }
            case 20:
            case 21:
            case 22:
            case 23:
            case 50: {
                this.flags = 1;
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "shop_img.ida");
                // Every shop mode resets the chat index and channel and puts sceneManager in state
                // 0.
                GameScene.chatIndex = 0;
                GameScene.chatChannel = 1;
                GameView.sceneManager.setState(0);
                this.stats[0][0] = 0;
                break;
            }
            case 24: {
                this.flags = 2;
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "attendance_img.ida");
                this.animation = new Sprite();
                SpriteLoader.loadSheetFile(this.animation, "attendance_fxg.fda");
                this.stats[0][0] = 9;
                break;
            }
            case 25: {
                this.flags = 2;
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "hottime_img.ida");
                break;
            }
            case 26: {
                this.flags = 1;
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "setup_img.ida");
                this.baseScale = 0.92f;
                this.scale = 0.92f;
                this.mode2 = 1;
                // alpha here holds the slider track length: frame 25's width minus frame 27's.
                this.alpha = GameView.commonImage.frames[25].width - GameView.commonImage.frames[27].width;
                // Saved rates are percentages of the track. With a 200 track and a rate of 75, the
                // knob sits at 150.
                this.offsets[0] = this.alpha * GameView.saveData.runeValues[1] / 100.0f;
                this.offsets[1] = this.alpha * GameView.saveData.runeValues[2] / 100.0f;
                break;
            }
            case 27: {
                this.flags = 1;
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetResource(this.atlas, com.obreto.ms.gcm.R.raw.leader_select);
                this.baseScale = 1.0f;
                this.scale = 1.0f;
                this.mode2 = 1;
                break;
            }
            case 33: {
                this.flags = 2;
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "dailygem.ida");
                break;
            }
            case 110: {
                this.flags = 2;
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "dailyonly.ida");
                break;
            }
            case 112: {
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "dailyonlyicon.ida");
                this.animation = new Sprite();
                SpriteLoader.loadSheetFile(this.animation, "firecracker.fda");
                this.frame = 0;
                break;
            }
            case 113: {
                this.flags = 4;
                break;
            }
            case 130: {
                this.flags = 1;
                this.baseScale = 0.9f;
                this.stats[0][0] = GameView.myGuild.raidBoss;
                this.stats[0][1] = GameView.myGuild.raidLevel;
                this.atlas = new FrameSet();
                // One digit per raid: raidId 2 loads "raid_thumbnail2.ida".
                SpriteLoader.loadFrameSetFile(this.atlas, String.format("raid_thumbnail%01d.ida", this.stats[0][0]));
                break;
            }
            case 131: {
                this.flags = 5;
                this.scale = 1.0f;
                this.stats[0][0] = GameView.myGuild.raidBoss;
                this.stats[0][1] = GameView.myGuild.raidLevel;
                // The table has five columns per row: row 2, column 3 reads entry 13.
                this.stats[1][1] = StaticTables.HP_TABLE[this.stats[0][0]][this.stats[0][1]];
                // Scroll range is 60 per member minus a 360 view. Eight members give 120, and
                // fewer than six give a negative bound.
                this.scrollState[1] = GameView.myGuild.members.size() * 60;
                this.scrollState[1] -= 360.0f;
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "raid_end.ida");
                this.background = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.background, String.format("raid_thumbnail%01d.ida", this.stats[0][0]));
                break;
            }
            case 132: {
                this.flags = 1;
                this.baseScale = 0.9f;
                selectedIndex = -1;
                this.frame = 0;
                this.animation = new Sprite();
                SpriteLoader.loadSheetFile(this.animation, "raid_skillup.fda");
                break;
            }
        }
    }

/**
 * A modal popup. mode picks its content and mode2 picks the sub-page. flags picks the background
 * frame that the layout is centred on. Each sprite is drawn with a numeric id and the current
 * touch event.
 */
    /**
     * These are per-slider grab flags, set on the press pass and cleared when the gesture is done.
     */
    private boolean[] enabled2;
    /**
     * This is true only while a mode 131 drag that started inside the list area is in progress.
     */
    private boolean dirty;

    public void draw(Actor event) {
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        switch (this.flags) {
            case 0:
                // The background frame chosen by flags is centred horizontally and centred
                // vertically about y = 358, both scaled by scale. For example, screenWidth 1280,
                // frame width 600 and scale 1 give offsetX = 340. Any other flags value leaves
                // both offsets at 0.
                offsetX = (((float) GameScene.activity.renderWidth) - (GameView.commonImage.frames[58].width * this.scale)) / 2.0f;
                offsetY = 358.0f - ((GameView.commonImage.frames[58].height / 2) * this.scale);
                break;
            case 1:
                offsetX = (((float) GameScene.activity.renderWidth) - (MenuScreen.menuFrames.frames[151].width * this.scale)) / 2.0f;
                offsetY = 358.0f - ((MenuScreen.menuFrames.frames[151].height / 2) * this.scale);
                break;
            case 2:
                offsetX = (((float) GameScene.activity.renderWidth) - (this.atlas.frames[0].width * this.scale)) / 2.0f;
                offsetY = 358.0f - ((this.atlas.frames[0].height / 2) * this.scale);
                break;
            case 3:
                offsetX = (((float) GameScene.activity.renderWidth) - (MenuScreen.menuFrames.frames[171].width * this.scale)) / 2.0f;
                offsetY = 358.0f - ((MenuScreen.menuFrames.frames[171].height / 2) * this.scale);
                break;
            case 4:
                offsetX = (((float) GameScene.activity.renderWidth) - (MenuScreen.buttonFrames.frames[22].width * this.scale)) / 2.0f;
                offsetY = 358.0f - ((MenuScreen.buttonFrames.frames[22].height / 2) * this.scale);
                break;
        }
        // Sprites are drawn and knobs grabbed only while event.state is 0. In other states only
        // the touch handling in the second switch runs.
        if (event.state == 0) {
            switch (this.mode) {
                case 2:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 280.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 280.0f, 1003, event);
                        break;
                    } else if (this.mode2 == 4) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 1000, event);
                        break;
                    }
                    break;
                case 3:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 280.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 280.0f, 1004, event);
                        break;
                    } else if (this.mode2 == 4) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 1000, event);
                        break;
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    if (this.mode2 == 3) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 1000, event);
                        break;
                    }
                    break;
                case 7:
                    if (this.mode2 == 2) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 1005, event);
                        break;
                    }
                    break;
                case 8:
                    if (this.mode2 == 3) {
                        this.screen.blockPanel.touchButton(this.screen.battlePanel.background, 26, offsetX + 76.0f, offsetY + 257.0f, 1007, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 344.0f, offsetY + 257.0f, 1006, event);
                        break;
                    }
                    break;
                case 9:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 181.0f, offsetY + 357.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 365.0f, offsetY + 357.0f, 1008, event);
                        break;
                    }
                    break;
                case 10:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 508.0f, offsetY + 358.0f, 1000, event);
                        // This is a five-column grid with 104 px across and 160 px down. For
                        // example, i = 7 sits in column 2, row 1, at offsetX + 247 and offsetY +
                        // 309, with id 587. The count comes from the themeColor entry of battle
                        // slot 0.
                        for (int i = 0; i < GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).cardTotal; i++) {
                            this.screen.blockPanel.touchButton(this.atlas, 8, offsetX + ((float) ((i % 5) * 104) + 39.0f), offsetY + ((float) ((i / 5) * 160) + 149.0f), i + 580, event);
                        }
                        break;
                    }
                    break;
                case 11:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1010, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1009, event);
                        break;
                    }
                    break;
                case 12:
                case 13:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 77.0f, offsetY + 276.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 90, offsetX + 270.0f, offsetY + 276.0f, 1122, event);
                        break;
                    }
                    break;
                case 14:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1011, event);
                        break;
                    }
                    break;
                case 15:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 146, offsetX + 457.0f, offsetY + 58.0f, 1012, event);
                        this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
                        break;
                    }
                    break;
                case 16:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX - 84.0f, offsetY + 327.0f, 1000, event);
                        break;
                    }
                    break;
                case 17:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(this.screen.rankPanel.raidDefaultImage, 19, offsetX + 840.0f, offsetY + 81.0f, 1013, event);
                        this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
                        break;
                    }
                    break;
                case 18:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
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
                                this.screen.blockPanel.touchButton(this.atlas, (i2 * 2) + 1, offsetX + ((float) (i2 * 185) + 64.0f), offsetY + -39.0f, i2 + 1014, event);
                            }
                        }
                        this.screen.blockPanel.touchButton(MenuScreen.buttonFrames, 3, offsetX + 41.0f, offsetY + 16.0f, 1119, event);
                        // Button 1120 appears only when tabState is exactly 0.
                        if (GameView.saveData.tabState == 0) {
                            this.screen.blockPanel.touchButton(MenuScreen.buttonFrames, 4, offsetX + 287.0f, offsetY + 16.0f, 1120, event);
                        }
                        // The extra guild-panel button 1132 is limited to modes 20, 23 and 50.
                        if (this.mode == 20 || this.mode == 50 || this.mode == 23) {
                            this.screen.blockPanel.touchButton(MenuScreen.buttonFrames, 9, offsetX + 437.0f, offsetY + 426.0f, 1132, event);
                        }
                        this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
                        switch (this.mode) {
                            case 20:
                            case 21:
                            case 50:
                                for (int i3 = 0; i3 < 6; i3++) {
                                    // Each page gets its own block of six ids. Mode 20 uses
                                    // 1018..1023 and mode 21 uses 1024..1029. Mode 50 uses 1018 +
                                    // 30 * 6 = 1198..1203.
                                    this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 48.0f + ((float) (i3 * 157)), offsetY + 354.0f, i3 + 1018 + ((this.mode - 20) * 6), event, 0.9f);
                                }
                                break;
                            case 22:
                                for (int i4 = 0; i4 < 4; i4++) {
                                    for (int i5 = 0; i5 < 2; i5++) {
                                        // This is a 4 x 2 grid. Atlas frames 25..32 map to ids
                                        // 1030..1037, in order row by row.
                                        this.screen.blockPanel.touchButton(this.atlas, i4 + 25 + (i5 * 4), offsetX + ((float) (i4 * 133) + 62.0f), offsetY + ((float) (i5 * 155) + 96.0f), (i5 * 4) + i4 + 1030, event);
                                    }
                                }
                                this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 693.0f, offsetY + 335.0f, 1099, event);
                                break;
                            case 23:
                                for (int i6 = 0; i6 < 4; i6++) {
                                    // The condition does not depend on the loop index, so either
                                    // all four buttons (1080..1083) are drawn or none are.
                                    if (GameView.saveData.purchaseCount < 3) {
                                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 48.0f + ((float) (i6 * 157)), offsetY + 354.0f, i6 + 1080, event, 0.9f);
                                    }
                                }
                                break;
                        }
                    }
                    break;
                case 24:
                    // This close button is skipped once introShown is set.
                    if (this.mode2 == 1 && !GameView.introShown) {
                        this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
                        break;
                    }
                    break;
                case 25:
                    this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX + 31.0f, offsetY + 192.0f, 1000, event);
                    break;
                case 26:
                    for (int i7 = 0; i7 < 2; i7++) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 26, ((float) (i7 * 124) + 225.0f) + offsetX, offsetY + 121.0f, 1101 - i7, event);
                    }
                    for (int i8 = 0; i8 < 2; i8++) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 26, ((float) (i8 * 124) + 225.0f) + offsetX, offsetY + 161.0f, 1103 - i8, event);
                    }
                    for (int i9 = 0; i9 < 2; i9++) {
                        switch (GameView.language) {
                            case 0:
                                // Only variant 0 gets this row. Any other variant leaves it out.
                                this.screen.blockPanel.touchButton(GameView.commonImage, 27, ((float) (i9 * 124) + 225.0f) + offsetX, offsetY + 201.0f, 1098 - i9, event);
                                break;
                        }
                    }
                    for (int i10 = 0; i10 < 3; i10++) {
                        switch (GameView.language) {
                            case 0:
                                this.screen.blockPanel.touchButton(GameView.commonImage, 28, ((float) (i10 * 73) + 225.0f) + offsetX, offsetY + 261.0f, i10 + 1133, event);
                                break;
                            case 1:
                                // Variant 1 draws no frame-27 row (ids 1098/1097), so this row
                                // moves up into its y = 201 slot.
                                this.screen.blockPanel.touchButton(GameView.commonImage, 28, ((float) (i10 * 73) + 225.0f) + offsetX, offsetY + 201.0f, i10 + 1133, event);
                                break;
                        }
                    }
                    // Button 1106 (store link) takes touches only while the latest version is above 130.
                    if (130 < GameView.latestVersion) {
                        this.screen.blockPanel.touchButton(this.atlas, 1, 810.0f, 193.0f, 1106, event);
                    }
                    this.screen.blockPanel.touchButton(this.atlas, 2, 660.0f, 419.0f, 1107, event);
                    this.screen.blockPanel.touchButton(this.atlas, 3, 810.0f, 419.0f, 1108, event);
                    switch (GameView.language) {
                        case 0:
                            this.screen.blockPanel.touchButton(this.atlas, 4, 309.0f, 489.0f, 1109, event);
                            this.screen.blockPanel.touchButton(this.atlas, 5, 455.0f, 489.0f, 1110, event);
                            this.screen.blockPanel.touchButton(this.atlas, 6, 601.0f, 489.0f, 1111, event);
                            this.screen.blockPanel.touchButton(this.atlas, 7, 747.0f, 489.0f, 1112, event);
                            break;
                        case 1:
                            // Variant 1 drops frame 5 (id 1110) and shifts the other three icons
                            // right by 73 px. That is half the 146 px spacing, so the row stays
                            // centred (309 -> 382).
                            this.screen.blockPanel.touchButton(this.atlas, 4, 382.0f, 489.0f, 1109, event);
                            this.screen.blockPanel.touchButton(this.atlas, 6, 528.0f, 489.0f, 1111, event);
                            this.screen.blockPanel.touchButton(this.atlas, 7, 674.0f, 489.0f, 1112, event);
                            break;
                    }
                    this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX - 74.0f, offsetY + 361.0f, 1000, event);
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
                    this.screen.blockPanel.touchButton(this.atlas, 0, 329.0f, 152.0f, 1113, event);
                    this.screen.blockPanel.touchButton(this.atlas, 1, 654.0f, 150.0f, 1114, event);
                    this.screen.blockPanel.touchButton(GameView.commonImage, 59, 517.0f, 587.0f, 1000, event);
                    break;
                case 28:
                    this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1116, event);
                    this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1115, event);
                    break;
                case 29:
                case 30:
                    this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 255.0f, 1000, event);
                    break;
                case 31:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 89.0f, offsetY + 273.0f, 1000, event);
                        // Both branches use id 1117. Only the image source changes, depending on
                        // whether sceneId is 40.
                        if (GameView.sceneId == 40) {
                            this.screen.blockPanel.touchButton(GameView.sceneManager.chatPanel.imageSheet, 10, offsetX + 275.0f, offsetY + 273.0f, 1117, event);
                            break;
                        } else {
                            this.screen.blockPanel.touchButton(this.screen.chatPanel.imageSheet, 19, offsetX + 275.0f, offsetY + 273.0f, 1117, event);
                            break;
                        }
                    } else if (this.mode2 == 2) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 208.0f, offsetY + 274.0f, 1123, event);
                        break;
                    }
                    break;
                case 32:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 110.0f, offsetY + 257.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 317.0f, offsetY + 257.0f, 1118, event);
                        break;
                    }
                    break;
                case 33:
                    if (this.mode2 == 1) {
                        switch (GameView.language) {
                            case 1:
                                this.screen.blockPanel.touchButton(this.atlas, 1, offsetX + 324.0f, offsetY + 403.0f, 1121, event);
                                break;
                        }
                        this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX - 86.0f, offsetY + 386.0f, 1000, event);
                        break;
                    }
                    break;
                case 34:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 999, event);
                        break;
                    }
                    break;
                case 35:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 113.0f, offsetY + 229.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 316.0f, offsetY + 229.0f, 1131, event);
                        this.screen.blockPanel.touchButton(MenuScreen.buttonFrames, 9, offsetX + 448.0f, offsetY + 323.0f, 1132, event);
                        break;
                    }
                    break;
                case 40:
                    this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1000, event);
                    this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1130, event);
                    break;
                case 60:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 110.0f, offsetY + 257.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 317.0f, offsetY + 257.0f, 1140, event);
                        break;
                    }
                    break;
                case 61:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 212.0f, offsetY + 284.0f, 1000, event);
                        break;
                    }
                    break;
                case 70:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1300, event);
                        break;
                    }
                    break;
                case 71:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1301, event);
                        break;
                    }
                    break;
                case 72:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 119.0f, offsetY + 253.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 309.0f, offsetY + 253.0f, 1302, event);
                        break;
                    }
                    break;
                case 80:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 1000, event);
                        break;
                    }
                    break;
                case 90:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 212.0f, offsetY + 284.0f, 1000, event);
                        break;
                    }
                    break;
                case 100:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 276.0f, 1600, event);
                        break;
                    }
                    break;
                case 110:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(this.atlas, 1, offsetX + 476.0f, offsetY + 310.0f, 1601, event);
                        this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX - 86.0f, offsetY + 386.0f, 1000, event);
                        this.screen.blockPanel.touchButton(MenuScreen.buttonFrames, 9, offsetX + 934.0f, offsetY + 433.0f, 1132, event);
                        break;
                    }
                    break;
                case 111:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 117.0f, offsetY + 270.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 306.0f, offsetY + 270.0f, 1602, event);
                        break;
                    }
                    break;
                case 112:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 213.0f, offsetY + 270.0f, 1000, event);
                        break;
                    }
                    break;
                case 113:
                    if (this.mode2 == 1) {
                        // While unlockedAll is false, only the single button 1605 is shown in
                        // place of the per-entry buttons.
                        if (!GameView.saveData.dead) {
                            this.screen.blockPanel.touchButton(MenuScreen.buttonFrames, 21, offsetX + 761.0f, offsetY + 26.0f, 1605, event);
                        } else {
                            for (int i11 = 1; i11 < 11; i11++) {
                                // Entry i (1..10) is offered only when its level requirement is at
                                // most StatTables.maxStatValue() and ownedFlags[i - 1] is 0.
                                // ownedFlags is shifted down by one from levelRequirements, and
                                // index 0 of levelRequirements is not read here.
                                if (SkillIcons.iconLevels[i11] <= StatTables.maxStatValue() && GameView.saveData.dropRates[i11 - 1] == 0) {
                                    // The ids run from 1606 for i = 1 to 1615 for i = 10.
                                    this.screen.blockPanel.touchButton(MenuScreen.buttonFrames, 26, SkillIcons.iconPositions[i11][0] + 55.0f + offsetX, SkillIcons.iconPositions[i11][1] + 103.0f + offsetY, (i11 + 1606) - 1, event);
                                }
                            }
                        }
                        this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX - 86.0f, offsetY + 386.0f, 1000, event);
                        this.screen.blockPanel.touchButton(MenuScreen.buttonFrames, 24, offsetX + 896.0f, offsetY + 431.0f, 1132, event);
                        break;
                    }
                    break;
                case 115:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 107.0f, offsetY + 270.0f, 1604, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 306.0f, offsetY + 270.0f, 1603, event);
                        break;
                    }
                    break;
                case 130:
                    if (this.mode2 == 1) {
                        // The left button (1650) is hidden only when stats[0] is exactly (0, 0).
                        // The right button (1651) is hidden only when it is exactly (2, 4).
                        if (this.stats[0][0] != 0 || this.stats[0][1] != 0) {
                            this.screen.blockPanel.touchButton(GameView.commonImage, 112, offsetX + 45.0f, offsetY + 221.0f, 1650, event);
                        }
                        if (this.stats[0][0] != 2 || this.stats[0][1] != 4) {
                            this.screen.blockPanel.touchButton(GameView.commonImage, 113, offsetX + 427.0f, offsetY + 221.0f, 1651, event);
                        }
                        this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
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
                            if (GameView.saveData.cooldownTimers[i12] < 15) {
                                this.screen.blockPanel.touchButton(GameView.sceneManager.rankPanel.guildImage, 30, tx + 689.0f, ty + 26.0f, i12 + 1652, event);
                            }
                            this.screen.blockPanel.touchButton(MenuScreen.menuFrames, 152, offsetX - 74.0f, offsetY + 390.0f, 1000, event);
                        }
                        break;
                    }
                    break;
                case 133:
                    if (this.mode2 == 1) {
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 110.0f, offsetY + 257.0f, 1000, event);
                        this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 317.0f, offsetY + 257.0f, 1665, event);
                        break;
                    }
                    break;
            }
            // Modes 19 and 90 also get the shared close button
            if ((this.mode == 19 || this.mode == 90) && this.mode2 == 1) {
                this.screen.blockPanel.touchButton(GameView.commonImage, 59, offsetX + 212.0f, offsetY + 284.0f, 1000, event);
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
                            GameView.saveData.runeValues[i13 + 1] = (int) ((100.0f * this.offsets[i13]) / this.alpha);
                            // The volume is applied and saved only when the whole-number
                            // percentage changes. Sub-percent moves therefore cost no write.
                            if (GameView.saveData.runeValues[i13 + 1] != prev) {
                                Sound.SetVolume(GameView.saveData.runeValues[1], GameView.saveData.runeValues[2]);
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
                    this.screen.blockPanel.touchButton(GameView.commonImage, 59, 860.0f, 574.0f, 1000, event);
                    this.dirty = false;
                    this.count = -1;
                    // A scroll drag starts only when the press hit no sprite (touchIndex == -1),
                    // lies in x [34, 1180) and y [212, 567], and scrollState[1] is positive.
                    // Otherwise dirty stays false and later move events are ignored.
                    if (this.screen.blockPanel.activeAction == -1 && event.posX >= 34.0f && 1180.0f > event.posX && event.posY >= 212.0f && event.posY <= 567.0f && this.scrollState[1] > 0.0f) {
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

/**
 * The static fields are shared by all instances and are set elsewhere as one-shot signals.
 * update() reads and clears them.
 */
	public static boolean pendingClose = false;
	public int resultId;
	private float bobPhase;
	public int listIndex;
	private boolean[] toggles;

	public void refresh() {
        // The ratio of the current scale to the base scale is used to scale every offset and glyph
        // below.
        float max_dy = this.scale / this.baseScale;
        drawBackdrop();
        // Centres the panel horizontally. Example: screenWidth 800, frame width 400 and scale 1
        // give baseX 200. The vertical position centres the panel around y 358.
        float baseX = (((float) GameScene.activity.renderWidth) - (((float) GameView.commonImage.frames[58].width) * this.scale)) / 2.0f;
        float f = 358.0f - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, baseX, f, this.scale);
        this.renderer.drawGlyphFlippedScaled(this.screen.shopPanel.rune_img_gfx, 34, baseX + (258.0f * max_dy), f + (55.0f * max_dy), max_dy);
        if (this.mode2 == 1) {
            // Glyph 16 is drawn with additive blending (GL_ONE, GL_ONE). The next call restores
            // GL_ONE, GL_ONE_MINUS_SRC_ALPHA; without that restore every later draw would also be
            // additive.
            GLES11.glBlendFunc(1, 1);
            this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 16, baseX + 146.0f, f + 174.0f, GameView.commonImage.frames[16].width / 2, GameView.commonImage.frames[16].height / 2, this.glowScale, 1.6f);
            GLES11.glBlendFunc(1, 771);
        }
        this.screen.shopPanel.drawRune(GameView.saveData.protectedStats.get(this.stats[1][0]), baseX + (146.0f * max_dy), f + (174.0f * max_dy), max_dy, -1);
        // For a language other than 0 or 1, no description text is drawn, but the buttons are
        // still drawn.
        switch (GameView.language) {
            case 0: {
                String role;
                // A first index below 4 selects the active-rune text; anything else selects the
                // passive text.
                if (this.stats[0][0] < 4) {
                    role = new StringBuilder(String.valueOf(GameTables.runeNames[GameView.language][this.stats[0][1]])).append("$s019 ").append(GameTables.statNames[GameView.language][this.stats[0][1]]).append(": ").append(this.screen.shopPanel.formatEffect(this.stats[0][1], this.bobPhase)).toString();
                } else {
                    role = "\ud328\uc2dc\ube0c : " + GameTables.abilityNames[GameView.language][this.stats[0][1]] + "$s019 " + this.screen.shopPanel.formatBonusText(this.stats[0][1], this.bobPhase);
                }
                this.textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled(role, baseX + (257.0f * max_dy), f + (132.0f * max_dy), 0, -1, max_dy, max_dy);
                this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("\ud569\uc131\uc5d0 \uc131\uacf5\ud558\uc5ec \uc0c8\ub85c\uc6b4 \ub8ec\uc744", baseX + (257.0f * max_dy), f + (175.0f * max_dy), 0, -1, max_dy, max_dy);
                this.textRenderer.drawTextScaled("\ud68d\ub4dd\ud558\uc600\uc2b5\ub2c8\ub2e4!", baseX + (257.0f * max_dy), f + (200.0f * max_dy), 0, -1, max_dy, max_dy);
                this.textRenderer.setTextStyle(1, 20, 66, 38, 208, 255);
                // ringPoints is indexed with stats[1][1] - 1, so stats[1][1] must be at least 1.
                this.textRenderer.drawTextScaled("\uc808\ub300\ubc18\uc9c0 \ud3ec\uc778\ud2b8 + " + ButtonLabels.ringPoints[this.stats[1][1] - 1], baseX + (257.0f * max_dy), f + (225.0f * max_dy), 0, -1, max_dy, max_dy);
                break;
            }
            case 1: {
                String role;
                if (this.stats[0][0] < 4) {
                    role = new StringBuilder(String.valueOf(GameTables.runeNames[GameView.language][this.stats[0][1]])).append("$s019 ").append(": ").append(this.screen.shopPanel.formatEffect(this.stats[0][1], this.bobPhase)).toString();
                } else {
                    role = "Passive : " + GameTables.abilityNames[GameView.language][this.stats[0][1]] + "$s019 " + this.screen.shopPanel.formatBonusText(this.stats[0][1], this.bobPhase);
                }
                this.textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled(role, baseX + (257.0f * max_dy), f + (132.0f * max_dy), 0, -1, max_dy, max_dy);
                this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                this.textRenderer.drawTextScaled("You\u2019ve obtained new rune", baseX + (257.0f * max_dy), f + (175.0f * max_dy), 0, -1, max_dy, max_dy);
                this.textRenderer.drawTextScaled("after successful fusion.", baseX + (257.0f * max_dy), f + (200.0f * max_dy), 0, -1, max_dy, max_dy);
                this.textRenderer.setTextStyle(1, 20, 66, 38, 208, 255);
                this.textRenderer.drawTextScaled("One Ring millage + " + ButtonLabels.ringPoints[this.stats[1][1] - 1], baseX + (257.0f * max_dy), f + (225.0f * max_dy), 0, -1, max_dy, max_dy);
                break;
            }
            default:
                break;
        }
        // In the interactive state, the offsets are not multiplied by max_dy, so the buttons sit
        // at full scale.
        if (this.mode2 == 1) {
            // Interactive state: buttons are registered with the touch panel
            this.screen.blockPanel.drawButton(GameView.commonImage, 59, baseX + 77.0f, f + 276.0f, 1000, 0);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
            // A balance of 0 or less dims the second button. The tint is reset to white
            // immediately afterwards so later draws are not dimmed.
            if (GameView.myGuild.id <= 0L) {
                com.landetix.render.TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            }
            this.screen.blockPanel.drawButton(GameView.commonImage, 90, baseX + 270.0f, f + 276.0f, 1122, 0);
            if (GameView.myGuild.id <= 0L) {
                com.landetix.render.TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        } else {
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, baseX + (77.0f * max_dy), f + (276.0f * max_dy), max_dy);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], baseX + ((GameView.commonImage.frames[59].width / 2) + 77) * max_dy, f + ((GameView.commonImage.frames[59].height / 2) + 276) * max_dy, 20, -2, max_dy, max_dy);
            if (GameView.myGuild.id <= 0L) {
                com.landetix.render.TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            }
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 90, baseX + (270.0f * max_dy), f + (276.0f * max_dy), max_dy);
            if (GameView.myGuild.id <= 0L) {
                com.landetix.render.TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }
    }

    public void loadList(int i) {
        // Index 0 loads the friend list, and any other index loads extraList. slots[i] must
        // already exist.
        if (i == 0) {
            this.slots[i].size = FriendPanel.friends.size();
            GuildInfo.markJoined(GameView.myGuild, FriendPanel.friends);
        } else {
            this.slots[i].size = FriendPanel.extraList.size();
            GuildInfo.markJoined(GameView.myGuild, FriendPanel.extraList);
        }
        this.slots[i].count = this.slots[i].size;
        this.slots[i].indices = null;
        // Starts from the identity order 0..size-1 so that sort() reorders indices rather than the
        // source list. An empty list gives an empty order array.
        this.slots[i].indices = new int[this.slots[i].size];
        for (int i2 = 0; i2 < this.slots[i].size; i2++) {
            this.slots[i].indices[i2] = i2;
        }
        this.slots[i].sort(GameView.saveData);
        // Clears the selection because old indices may no longer match the reloaded list.
        this.slots[i].index = -1;
        this.listIndex = i;
    }

    public void runState() {
        // Modes not listed draw nothing. Modes 29 and 30 share one dialog, which receives 0 or 1.
        switch (this.mode) {
            case 2:
                drawUpgrade();
                return;
            case 3:
                drawUpgradeDialog();
                return;
            case 4:
            case 5:
            case 6:
                drawTrainingPopup();
                return;
            case 7:
                drawTransformPopup();
                return;
            case 8:
                drawReselectPopup();
                return;
            case 9:
                drawSellPanel();
                return;
            case 10:
                draw();
                return;
            case 11:
                drawSavePrompt();
                return;
            case 12:
                drawFusionResult();
                return;
            case 13:
                refresh();
                return;
            case 14:
                drawSellPopup();
                return;
            case 15:
                drawInvitePage();
                return;
            case 16:
                drawRankingPage();
                return;
            case 17:
                drawBadgePage();
                return;
            case 18:
                drawRankingBoard();
                return;
            case 19:
                drawArenaSeasonEnd();
                return;
            case 20:
            case 21:
            case 22:
            case 23:
            case 50:
                drawShopDialog();
                return;
            case 24:
                drawItemGrid();
                return;
            case 25:
                drawHeaderButton();
                return;
            case 26:
                drawOptionsPage();
                return;
            case 27:
                drawArenaPanels();
                return;
            case 28:
                drawSaveDialog();
                return;
            case 29:
            case 30:
                drawLevelUpDialog(this.mode - 29);
                return;
            case 31:
                drawWinStreakDialog();
                return;
            case 32:
                drawExitConfirm();
                return;
            case 33:
                drawHeaderFrame();
                return;
            case 34:
                drawRewardDialog();
                return;
            case 35:
                drawBuyConfirm();
                return;
            case 40:
                drawExpandDialog();
                return;
            case 60:
                drawExitConfirm2();
                return;
            case 61:
                drawCanReceived();
                return;
            case 70:
                drawKickConfirm();
                return;
            case 71:
                drawAppointConfirm();
                return;
            case 72:
                drawLeaveConfirm();
                return;
            case 80:
                drawDailyReward();
                return;
            case 90:
                drawGuildSeasonEnd();
                return;
            case 100:
                drawSeasonEnd();
                return;
            case 110:
                drawFrames();
                return;
            case 111:
                drawCanReceived();
                return;
            case 112:
                drawItemMoved();
                return;
            case 113:
                drawStageButtons();
                return;
            case 115:
                drawAutoReplayDialog();
                return;
            case 130:
                drawRewardPanel();
                return;
            case 131:
                drawGuildPanel();
                return;
            case 132:
                drawSkillList();
                return;
            case 133:
                drawEndDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Stores the index in the static animTimer2, which applyUpgrade later reads as the stat to
     * take a point from.
     */
    public void setResultIndex(int i) {
        animTimer2 = i;
        // distance from the base index, wrapped over 12 positions
        int step = animTimer2 - this.baseIndex;
        if (step < 0) {
            step += 12;
        }
        int i2 = step + 60;
        this.busy = false;
        this.offsetX = (float) (i2 * 150);
    }

    /**
     * Moves one stat point between two of the six hero stats: the stat at the old animTimer2 loses
     * one and the stat at animStep gains one. The decrement must run first because setResultIndex
     * below overwrites animTimer2 with animStep. An index outside 0..5 skips its half, so the
     * total changes by one.
     */
    public void applyUpgrade() {
        this.busy = false;
        switch (animTimer2) {
            case 0:
                GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).overPowerAttack--;
                break;
            case 1:
                GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).overPowerHp--;
                break;
            case 2:
                GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).overPowerCool--;
                break;
            case 3:
                GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).overPowerAttackSpeed--;
                break;
            case 4:
                GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).overPowerCritRate--;
                break;
            case 5:
                GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).overPowerCritDamage--;
                break;
        }
        switch (animStep) {
            case 0:
                GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).overPowerAttack++;
                break;
            case 1:
                GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).overPowerHp++;
                break;
            case 2:
                GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).overPowerCool++;
                break;
            case 3:
                GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).overPowerAttackSpeed++;
                break;
            case 4:
                GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).overPowerCritRate++;
                break;
            case 5:
                GameView.saveData.items.get(this.screen.battlePanel.slots[0].index).overPowerCritDamage++;
                break;
        }
        // Re-encodes the hero only after both stat changes, so the stored copy never holds the
        // half-moved state.
        CardSlot.encode(GameView.saveData.items.get(this.screen.battlePanel.slots[0].index));
        setResultIndex(animStep);
        this.mode2 = 1;
        this.animTimer = 0;
    }

    public void onMenuTap(int i) {
        // IDs 9000..9999 map to sell-item indices 0..999. Clearing touchedId consumes the tap so
        // it is not handled again.
        if (i >= 9000 && i < 10000) {
            toggleSellItem(i - 9000);
            Sound.PlayEffSnd(0);
            this.screen.blockPanel.activeAction = -1;
        }
    }

    public void update() {
        // Flag 0 is handled for every mode before the mode-specific step, so each popup slides in
        // the same way.
        switch (this.mode2) {
            case 0:
                slideTo(1);
                break;
        }
        switch (this.mode) {
            case 2:
                switch (this.mode2) {
                    case 2:
                        if (this.frame == 0) {
                            Sound.PlayEffSnd(GameView.saveData.currentSlot + 8);
                        }
                        // This is a post-increment wrap: the old value is compared, so the last
                        // frame (animationCount - 1) is still shown once before returning to 0.
                        // Example: with 4 frames the sequence is 0,1,2,3,0. Wrapping to 0 also
                        // makes the frame-0 sound above play again on every loop.
                        int i = this.frame;
                        this.frame = i + 1;
                        if (i >= this.animation.animationCount - 1) {
                            this.frame = 0;
                        }
                        // Also a post-increment compare: counting from 0, the switch to flag 3
                        // happens on the 241st tick, not the 240th.
                        int i2 = this.animTimer;
                        this.animTimer = i2 + 1;
                        if (i2 >= 240) {
                            this.mode2 = 3;
                            Sound.PlayEffSnd(17);
                            this.frame = 0;
                            break;
                        }
                        break;
                    case 3:
                        int i3 = this.counter;
                        this.counter = i3 + 1;
                        if (i3 >= ButtonLabels.effectLengths[0] - 1) {
                            this.mode2 = 4;
                        }
                        // bobPhase runs from 0 to 14.5 in steps of 0.5, so one cycle takes 30
                        // ticks. It is passed to the rune text builders in refresh.
                        this.bobPhase += 0.5f;
                        if (this.bobPhase >= 15.0f) {
                            this.bobPhase = 0.0f;
                            break;
                        }
                        break;
                }
                break;
            case 3:
                switch (this.mode2) {
                    case 1:
                        // The compare uses the value before the increment, so glowScale reaches
                        // 361 for one step before it is reset. The usable range is 0..360 plus
                        // that one overshoot.
                        float f = this.glowScale;
                        this.glowScale = f + 1.0f;
                        if (f >= 360.0f) {
                            this.glowScale = 0.0f;
                            break;
                        }
                        break;
                    case 2:
                        if (this.frame == 0) {
                            Sound.PlayEffSnd(7);
                        }
                        int i4 = this.frame;
                        this.frame = i4 + 1;
                        if (i4 >= this.animation.animationCount - 1) {
                            this.frame = 0;
                        }
                        int i5 = this.animTimer;
                        this.animTimer = i5 + 1;
                        if (i5 >= 280) {
                            this.mode2 = 3;
                            Sound.PlayEffSnd(17);
                            this.frame = 0;
                            break;
                        }
                        break;
                    case 3:
                        this.bobPhase += 0.5f;
                        if (this.bobPhase >= 15.0f) {
                            this.bobPhase = 0.0f;
                        }
                        float f2 = this.glowScale;
                        this.glowScale = f2 + 1.0f;
                        if (f2 >= 360.0f) {
                            this.glowScale = 0.0f;
                        }
                        int i6 = this.counter;
                        this.counter = i6 + 1;
                        // The hero panel is refreshed once, at the moment the effect finishes,
                        // before the flag moves on to 4.
                        if (i6 >= ButtonLabels.effectLengths[0] - 1) {
                            this.screen.infoPanel.reloadCharacter();
                            this.mode2 = 4;
                            break;
                        }
                        break;
                    case 4:
                        this.bobPhase += 0.5f;
                        if (this.bobPhase >= 15.0f) {
                            this.bobPhase = 0.0f;
                        }
                        float f3 = this.glowScale;
                        this.glowScale = f3 + 1.0f;
                        if (f3 >= 360.0f) {
                            this.glowScale = 0.0f;
                            break;
                        }
                        break;
                }
                break;
            case 4:
            case 5:
            case 6:
                switch (this.mode2) {
                    case 1:
                        if (this.frame == 0) {
                            Sound.PlayEffSnd(this.mode - 4 + 10);
                        }
                        int i7 = this.frame;
                        this.frame = i7 + 1;
                        // Wraps to 1 instead of 0, so the frame-0 sound above plays only on the
                        // first pass of the loop.
                        if (i7 >= this.animation.animationCount - 1) {
                            this.frame = 1;
                        }
                        int i8 = this.animTimer;
                        this.animTimer = i8 + 1;
                        if (i8 >= 185) {
                            this.mode2 = 2;
                            this.frame = 0;
                            Sound.PlayEffSnd(17);
                            break;
                        }
                        break;
                    case 2:
                        int i9 = this.frame;
                        this.frame = i9 + 1;
                        if (i9 >= this.frameTotal - 1) {
                            this.frame = 0;
                        }
                        this.bobPhase += 0.5f;
                        if (this.bobPhase >= 15.0f) {
                            this.bobPhase = 0.0f;
                        }
                        int i10 = this.counter;
                        this.counter = i10 + 1;
                        if (i10 >= ButtonLabels.effectLengths[0] - 1) {
                            this.mode2 = 3;
                            break;
                        }
                        break;
                    case 3:
                        int i11 = this.frame;
                        this.frame = i11 + 1;
                        if (i11 >= this.frameTotal - 1) {
                            this.frame = 0;
                        }
                        this.bobPhase += 0.5f;
                        if (this.bobPhase >= 15.0f) {
                            this.bobPhase = 0.0f;
                            break;
                        }
                        break;
                }
                break;
            case 7:
                int i12 = this.frame;
                this.frame = i12 + 1;
                if (i12 >= this.frameTotal - 1) {
                    // Loops back to columnCount rather than 0, so frames before columnCount play
                    // only on the first pass.
                    this.frame = this.columnCount;
                }
                switch (this.mode2) {
                    case 1:
                        int i13 = this.counter;
                        this.counter = i13 + 1;
                        // badgeAlpha acts here as a tick threshold for leaving flag 1.
                        if (i13 >= this.badgeAlpha) {
                            this.mode2 = 2;
                            break;
                        }
                        break;
                }
                break;
            case 8:
                switch (this.mode2) {
                    case 1:
                        updateTimer();
                        break;
                    case 2:
                        int i14 = this.animTimer;
                        this.animTimer = i14 + 1;
                        if (i14 >= 20) {
                            this.mode2 = 3;
                            break;
                        }
                        break;
                }
                // animStep is a static request that stays at -1 when idle. Any value of 0 or more
                // is applied exactly once and then cleared, so a request set elsewhere takes
                // effect on the next tick.
                if (animStep >= 0) {
                    applyUpgrade();
                    animStep = -1;
                }
                break;
            case 9:
                ChapterHelper.updateSpring(this.cookieList.heights);
                // detailsVisible is a static one-shot signal: it is cleared first so the selection
                // is applied and the scene closed only once.
                if (detailsVisible) {
                    detailsVisible = false;
                    this.screen.battlePanel.applySelection(this.indices, this.selectedCount);
                    setScene(-1);
                }
                break;
            case 11:
                if (debugToggle) {
                    // setScene runs before the pending block is removed, and pendingIndex is read
                    // before it is reset to -1.
                    debugToggle = false;
                    setScene(-1);
                    this.screen.blockPanel.requestAction(this.screen.blockPanel.deferredAction);
                    this.screen.blockPanel.deferredAction = -1;
                }
                break;
            case 12:
            case 13:
                switch (this.mode2) {
                    case 1:
                        float f4 = this.glowScale;
                        this.glowScale = f4 + 1.0f;
                        if (f4 >= 360.0f) {
                            this.glowScale = 0.0f;
                            break;
                        }
                        break;
                }
                break;
            case 14:
                // pendingClose is consumed once: the shop list is refreshed and then the popup
                // closes.
                if (pendingClose) {
                    pendingClose = false;
                    this.screen.shopPanel.removeRuneFromInventory();
                    setScene(-1);
                }
                break;
            case 15:
                ChapterHelper.updateSpring(this.slots[0].heights);
                ChapterHelper.updateSpring(this.slots[1].heights);
                break;
            case 24:
                switch (this.mode2) {
                    case 1:
                        if (GameView.rewardReceived) {
                            if (this.frame == 0) {
                                Sound.PlayEffSnd(5);
                            }
                            // Pre-increment: frame can reach animationCount. It is then clamped
                            // back to the last frame so the animation rests there. Clearing
                            // rewardReceived ensures the notice is shown only once.
                            int i15 = this.frame + 1;
                            this.frame = i15;
                            if (i15 >= this.animation.animationCount) {
                                GameView.rewardReceived = false;
                                // For any language other than 0 or 1, no notice is shown, but the
                                // flag is still cleared.
                                switch (GameView.language) {
                                    case 0:
                                        GameScene.showNotice("\ubcf4\uc0c1\uc774 \uc218\uc2e0\ud568\uc73c\ub85c \ub4e4\uc5b4\uc654\uc2b5\ub2c8\ub2e4.", 0);
                                        break;
                                    case 1:
                                        GameScene.showNotice("Reward has been moved to the mailbox.", 0);
                                        break;
                                }
                                this.frame = this.animation.animationCount - 1;
                                break;
                            }
                        }
                        break;
                }
                break;
            case 27:
                switch (this.mode2) {
                    case 1:
                        this.bobPhase += 0.5f;
                        if (this.bobPhase >= 15.0f) {
                            this.bobPhase = 0.0f;
                            break;
                        }
                        break;
                }
                break;
            case 31:
                if (this.mode2 == 2) {
                    // A fractional step, so 360 is subtracted instead of resetting to 0. This
                    // keeps the remainder and avoids a visible jump.
                    this.glowScale += 0.4f;
                    if (this.glowScale > 360.0f) {
                        this.glowScale -= 360.0f;
                    }
                }
                break;
            case 80:
                float f5 = this.glowScale;
                this.glowScale = f5 + 1.0f;
                if (f5 >= 360.0f) {
                    this.glowScale = 0.0f;
                }
                break;
            case 111:
                switch (this.mode2) {
                    case 1:
                        float f6 = this.glowScale;
                        this.glowScale = f6 + 1.0f;
                        if (f6 >= 360.0f) {
                            this.glowScale = 0.0f;
                            break;
                        }
                        break;
                }
                break;
            case 112:
                switch (this.mode2) {
                    case 1:
                        float f7 = this.glowScale;
                        this.glowScale = f7 + 1.0f;
                        if (f7 >= 360.0f) {
                            this.glowScale = 0.0f;
                        }
                        // Advances one frame per tick and then holds. frame can end equal to
                        // animationCount.
                        if (this.frame < this.animation.animationCount) {
                            this.frame++;
                            break;
                        }
                        break;
                }
                break;
            case 131:
                ChapterHelper.updateSpring(this.scrollState);
                break;
            case 132:
                // The static selectedIndex starts a one-pass animation; frame and selectedIndex
                // reset together when it ends.
                if (selectedIndex >= 0) {
                    this.frame++;
                    if (this.frame >= this.animation.animationCount) {
                        selectedIndex = -1;
                        this.frame = 0;
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

/**
 * Popup state whose handleCommand turns numeric command ids into game actions. Several int fields
 * are reused for unrelated values depending on the command.
 */
   public static boolean locked = false;
   public static int selectedId = -1;
   public int friendTab;
   private float dragRatio;

   /**
    * Commands are grouped in ranges, and the offset inside a range picks the entry, e.g. 1024-1029
    * select products 0-5. Ids that match no case and fall outside 1200-1299 do nothing.
    */
   public void handleCommand(int command) {
      switch (command) {
         case 580:
         case 581:
         case 582:
         case 583:
         case 584:
         case 585:
         case 586:
         case 587:
         case 588:
         case 589:
            // The card is looked up by the id of the first hero in the battle panel. The six
            // counters are copied, so decrementing them below leaves the card untouched.
            CardSlot slot = GameView.saveData.items.get(this.screen.battlePanel.slots[0].index);
            this.stats[0][0] = slot.overPowerAttack;
            this.stats[0][1] = slot.overPowerHp;
            this.stats[1][0] = slot.overPowerCool;
            this.stats[1][1] = slot.overPowerAttackSpeed;
            this.stats[2][0] = slot.overPowerCritRate;
            this.stats[2][1] = slot.overPowerCritDamage;
            // remaining runs from 1 for 580 to 10 for 589. The loop empties a counter before
            // moving to the next one, so state ends as the flat index (row*2+col) of the counter
            // holding the Nth unit. With counters 2,1,0,3 and command 583, remaining is 4: two
            // units come from index 0, one from index 1, and index 2 is skipped, so state = 3.
            int remaining = command - 580 + 1;
            int cursor = 0;

            // Takes one from each stocked slot in turn until the chosen position is reached
            while(remaining > 0) {
               int row = cursor / 2;
               int col = cursor % 2;
               if (this.stats[row][col] > 0) {
                  this.stats[row][col]--;
                  --remaining;
               } else {
                  ++cursor;
               }

               // remaining can reach 0 only right after a decrement, so row and col still name the
               // counter that supplied the last unit.
               if (remaining == 0) {
                  this.state = row * 2 + col;
                  break;
               }
            }

            // Only the last three digits of code choose the unit row, e.g. code 2035 reads row 35.
            UnitData unit = GameView.tileSets[slot.unitId % 1000][0];
            // pageIndex is reused to hold the gold cost for the unit's rank. Dialog 60 opens only
            // when that much gold is owned, otherwise dialog 4 opens.
            this.pageIndex = StaticTables.goldCosts[unit.passiveSkillId];
            if (this.pageIndex <= GameView.saveData.shield) {
               this.screen.dialogPanel.setState(60);
            } else {
               this.screen.dialogPanel.setState(4);
            }
            break;
         case 999:
            this.setScene(-1);
            GameView.sceneManager.guildPanel.dirty = true;
            break;
         case 1000:
            this.setScene(-1);
            BattleManager.forcedStop = false;
            GameView.sceneManager.visible = false;
            break;
         case 1003:
            // The gem price the captain popups show: column 0 for the skill (op 46, 0), column 1
            // for the rifle (op 46, 1). With too few gems nothing happens and no dialog is shown.
            if (GameView.saveData.maxHp >= Layout.REWARD_RANGES[GameView.saveData.slotBonuses[GameView.saveData.currentSlot]][0]) {
               Network.sendStageRequest(0);
            }
            break;
         case 1004:
            if (GameView.saveData.maxHp >= Layout.REWARD_RANGES[GameView.saveData.weights[GameView.saveData.currentSlot]][1]) {
               Network.sendStageRequest(1);
            }
            break;
         case 1005:
         case 1006:
            GameScene.sceneId = 2;
            this.screen.battlePanel.reset();
            this.screen.battlePanel.releaseOverlay();
            this.setScene(-1);
            break;
         case 1007:
            // The cost row is level - 4, so level 4 reads row 0 and the level must be at least 4.
            if (GameView.saveData.maxHp >= Layout.GOLD_COSTS[this.screen.battlePanel.iconIndex2 - 4][0]) {
               Network.sendRecordRequest(this.screen.battlePanel.slots[0].index);
            } else {
               GameView.sceneManager.dialogPanel.setState(6);
            }
            break;
         case 1008:
            if (this.selectedCount > 0) {
               // Only the first selectedCount entries of indices are joined and sent. An empty
               // selection sends nothing and shows a notice.
               Network.sendMessageRequest(ChapterHelper.joinCardIds(this.indices, this.selectedCount, GameView.saveData));
            } else {
               switch (GameView.language) {
                  case 0:
                     GameScene.showNotice("\uc120\ud0dd\ub41c \ud788\uc5b4\ub85c\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.", 1);
                     break;
                  case 1:
                     GameScene.showNotice("No hero has been chosen.", 1);
               }
            }
            break;
         case 1009:
            // The product id comes from the selected shop entry, while price and count are totals
            // taken over all shop items.
            Network.sendNamedRequest(
               this.screen.shopPanel.slots[this.screen.shopPanel.selectedTab].offset,
               ChapterHelper.joinCardGrid(this.screen.shopPanel.runeGrid, GameView.saveData),
               ChapterHelper.gridEncodedIds(this.screen.shopPanel.runeGrid, GameView.saveData),
               this.screen.shopPanel.selectedTab
            );
            break;
         case 1010:
            // The entry is removed by its id before the scene closes. The current block is
            // released before current is reset to -1, which means no block is held.
            this.screen.shopPanel.selectSlotRune(this.screen.shopPanel.slots[this.screen.shopPanel.selectedTab].index);
            this.setScene(-1);
            this.screen.blockPanel.requestAction(this.screen.blockPanel.deferredAction);
            this.screen.blockPanel.deferredAction = -1;
            break;
         case 1011:
            // The entry is found at scroll + offset, e.g. scroll 3 and offset 1 read entry 4.
            Network.sendSearchRequest(this.screen.shopPanel.slots[this.screen.shopPanel.subTab + this.screen.shopPanel.subTabOffset].index);
            break;
         case 1012:
            this.game.sendSceneMessage(3, 2);
            break;
         case 1013:
            this.setScene(-1);
            this.setScene(16);
            break;
         case 1014:
         case 1015:
         case 1016:
         case 1017:
            // Commands 1014-1017 switch the shop to its tab, mode 20-23.
            this.mode = command + 20 - 1014;
            break;
         case 1018:
         case 1019:
         case 1020:
         case 1021:
         case 1022:
         case 1023:
            // packIndex runs from 0 to 5. Indices 0-2 always use packIds. Indices 3-5 use
            // bonusPackIds[packIndex - 3] unless bonusState has reached bonusTarget, in which case
            // packIds is read at the full index.
            int packIndex = command - 1018;
            if (GameView.saveData.bonusState == GameView.saveData.bonusTarget || packIndex < 3) {
               GameView.purchaseItem(PriceTable.priceGrid[GameView.marketType][packIndex], GameView.saveData.userId);
               return;
            }

            GameView.purchaseItem(PriceTable.priceGroups[GameView.marketType][packIndex - 3], GameView.saveData.userId);
            return;
         case 1024:
         case 1025:
         case 1026:
         case 1027:
         case 1028:
         case 1029:
            switch (GameView.language) {
               case 0:
                  // Column 1 holds the gem price. selection is stored before dialog 10 opens so
                  // the dialog knows which product was chosen. A language other than 0 or 1 does
                  // nothing.
                  if (GameView.saveData.maxHp < PriceTable.goldPackages[command - 1024][1]) {
                     GameView.sceneManager.dialogPanel.setState(5);
                     break;
                  }
                  GameView.sceneManager.dialogPanel.selectedIndex = command - 1024;
                  GameView.sceneManager.dialogPanel.setState(10);
                  break;
               case 1:
                  if (GameView.saveData.maxHp < PriceTable.goldPackages[command - 1024][1]) {
                     GameView.sceneManager.dialogPanel.setState(5);
                     break;
                  }
                  GameView.sceneManager.dialogPanel.selectedIndex = command - 1024;
                  GameView.sceneManager.dialogPanel.setState(10);
                  break;
            }
            break;
         case 1030:
         case 1031:
         case 1032:
         case 1033:
         case 1034:
         case 1035:
         case 1036:
         case 1037:
            // hoverIndex 0-7 is read later by 1099 as a shop row and by 1130 to pick the request.
            this.hoverIndex = command - 1030;
            break;
         case 1080:
         case 1081:
         case 1082:
         case 1083:
            int eventIndex = command - 1080;
            GameView.purchaseItem(PriceTable.amountTable[GameView.marketType][eventIndex], GameView.saveData.userId);
            break;
         case 1090:
         case 1091:
         case 1092:
         case 1093:
         case 1094:
         case 1095:
            // Commands 1090-1095 open dialogs 30-35.
            this.screen.dialogPanel.setState(command + 30 - 1090);
            break;
         case 1097:
            GameView.purchaseService.setAdvertisePolicy(true, true);
            // options[5] stores the night push setting as 1 or 0. It is saved before the notice is
            // shown.
            GameView.saveData.runeValues[5] = 1;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\uc57c\uac04 \ud478\uc26c\uc54c\ub9bc\uc774 \ucf1c\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("Push notification (night) is on.", 0);
            }
            break;
         case 1098:
            GameView.purchaseService.setAdvertisePolicy(true, false);
            GameView.saveData.runeValues[5] = 0;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\uc57c\uac04 \ud478\uc26c\uc54c\ub9bc\uc774 \uaebc\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("Push notification (night) is off.", 0);
            }
            break;
         case 1099:
            // Column 2 of the shop row gives the currency kind and column 3 the price. Kind 5 is
            // checked against cookies and kind 2 against gems. Any other kind opens dialog 11 with
            // no balance check.
            if (PriceTable.bundleRules[this.hoverIndex][2] == 5 && GameView.saveData.critChance < PriceTable.bundleRules[this.hoverIndex][3]) {
               switch (GameView.language) {
                  case 0:
                     GameScene.showNotice("\ubcf4\uc720\ud55c \ucfe0\ud0a4\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4.", 1);
                     break;
                  case 1:
                     GameScene.showNotice("You have not enough Cookies.", 1);
               }
               break;
            }

            if (PriceTable.bundleRules[this.hoverIndex][2] == 2 && GameView.saveData.maxHp < PriceTable.bundleRules[this.hoverIndex][3]) {
               GameView.sceneManager.dialogPanel.setState(5);
               break;
            }

            GameView.sceneManager.dialogPanel.setState(11);
            break;
         case 1100:
            // The effect sound plays only in scene 30. The setting is stored and saved in every
            // scene.
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            // options[3] stores the vibration setting as 1 or 0.
            GameView.saveData.runeValues[3] = 1;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\uacb0\uacfc\ucc3d \uc9c4\ub3d9\uc774 \ucf1c\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("The vibration is on.", 0);
            }
            break;
         case 1101:
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            GameView.saveData.runeValues[3] = 0;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\uacb0\uacfc\ucc3d \uc9c4\ub3d9\uc774 \uaebc\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("The vibration is off.", 0);
            }
            break;
         case 1102:
            GameView.purchaseService.setPushAllow(true);
            // options[4] stores the push setting as 1 or 0.
            GameView.saveData.runeValues[4] = 1;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\ud478\uc26c\uc54c\ub9bc\uc774 \ucf1c\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("Push notification is on.", 0);
            }
            break;
         case 1103:
            GameView.purchaseService.setPushAllow(false);
            GameView.saveData.runeValues[4] = 0;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\ud478\uc26c\uc54c\ub9bc\uc774 \uaebc\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("Push notification is off.", 0);
            }
            break;
         case 1104:
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            // options[6] stores the speed level. The commands here write 0, 1 or 2.
            GameView.saveData.runeValues[6] = 1;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\uc18d\ub3c4\uac00 \ucf8c\uc801\ud574 \uc84c\uc2b5\ub2c8\ub2e4. UI\ub098 \uc774\ud399\ud2b8\ub4f1\uc758 \ucd9c\ub825\uc774 \uc81c\ud55c \ub429\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("Game speed has become stable now. The UI or effects will be limited.", 0);
            }
            break;
         case 1105:
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            GameView.saveData.runeValues[6] = 0;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\ubcf4\ud1b5\uc0c1\ud0dc\ub85c \ubcc0\uacbd\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uc77c\ubd80 \uae30\uae30\uc5d0\uc11c\ub294 \uc18d\ub3c4\uac00 \uc800\ud558\ub420 \uc218 \uc788\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("Game speed has been changed to medium. However, it may be slower on some devices.", 0);
            }
            break;
         case 1106:
            Intent marketIntent = new Intent("android.intent.action.VIEW");
            // marketType 0 and 1 each have their own store link, and any other value uses the
            // third link.
            if (GameView.marketType == 0) {
               marketIntent.setData(Uri.parse("market://details?id=YOUR_APP_ID"));
            } else if (GameView.marketType == 1) {
               marketIntent.setData(Uri.parse("http://onesto.re/YOUR_ONESTORE_PRODUCT_ID"));
            } else {
               marketIntent.setData(Uri.parse("market://details?id=YOUR_GLOBAL_APP_ID"));
            }

            GameView.activity.startActivity(marketIntent);
            break;
         case 1107:
            this.screen.dialogPanel.setState(0);
            break;
         case 1108:
            this.screen.dialogPanel.setState(3);
            break;
         case 1109:
            GameView.purchaseService.openCustomerCenter(GameView.activity);
            break;
         case 1110:
            GameView.purchaseService.openTermsAndPolicy(GameView.activity);
            break;
         case 1111:
            this.screen.dialogPanel.setState(1);
            break;
         case 1112:
            this.screen.dialogPanel.setState(2);
            break;
         case 1113:
            if (GameView.saveData.currentSlot != 0) {
               Network.sendSeatRequest(0);
            }
            break;
         case 1114:
            if (GameView.saveData.currentSlot != 1) {
               Network.sendSeatRequest(1);
            }
            break;
         case 1115:
            Network.sendHistoryRequest();
            break;
         case 1116:
            this.screen.battlePanel.saveSlots();
            this.setScene(-1);
            this.screen.blockPanel.requestAction(this.screen.blockPanel.deferredAction);
            this.screen.blockPanel.deferredAction = -1;
            break;
         case 1117:
            Network.sendReadyRequest();
            break;
         case 1118:
            // Phase 0 sends the result at once. In any other phase the send is only flagged as
            // pending and the popup closes.
            if (BattleManager.phase == 0) {
               NetworkController.pause();
            } else {
               BattleManager.pendingSend = true;
               this.setScene(-1);
            }
            break;
         case 1119:
            GameView.sceneManager.dialogPanel.map = GameView.setItemPopups[0];
            this.screen.dialogPanel.setState(20);
            break;
         case 1120:
            GameView.sceneManager.dialogPanel.map = GameView.setItemPopups[1];
            this.screen.dialogPanel.setState(20);
            break;
         case 1121:
            GameView.purchaseItem(PriceTable.rewardNames[GameView.marketType], GameView.saveData.userId);
            break;
         case 1122:
            // A guild id of 0 or below means no guild, and only a notice is shown.
            if (GameView.myGuild.id > 0L) {
               GuildChat.sendFusionResult();
               this.setScene(-1);
            } else {
               switch (GameView.language) {
                  case 0:
                     GameScene.showNotice("\ubd80\ub300\uc5d0 \uac00\uc785\ub418\uc5b4\uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.", 0);
                     break;
                  case 1:
                     GameScene.showNotice("You haven't joined any guild.", 0);
               }
            }
            break;
         case 1123:
            // The pending send is flagged only in scene 40. The popup closes in every scene.
            if (GameView.sceneId == 40) {
               BattleManager.pendingSend = true;
            }

            this.setScene(-1);
            break;
         case 1130:
            // The popup closes before the request. hoverIndex 0 selects the default request and
            // any other value the alternate one.
            this.setScene(-1);
            if (this.hoverIndex == 0) {
               Network.sendFriendRequest();
            } else {
               Network.sendWinRequest();
            }
            break;
         case 1131:
            GameView.purchaseItem(PriceTable.ticketNames[GameView.marketType], GameView.saveData.userId);
            break;
         case 1132:
            Uri cafeUri = Uri.parse("http://community.example/board/30897");
            Intent cafeIntent = new Intent("android.intent.action.VIEW", cafeUri);
            GameView.activity.startActivity(cafeIntent);
            break;
         case 1133:
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            GameView.saveData.runeValues[6] = 0;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\uc18d\ub3c4\uac00 \uc0c1\uc73c\ub85c \ubcc0\ud588\uc2b5\ub2c8\ub2e4. \uc77c\ubd80 \uae30\uae30\uc5d0\uc11c\ub294 \uc18d\ub3c4\uac00 \uc800\ud558\ub420 \uc218 \uc788\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("Game speed has increased to high.  However, it may be slower on some devices.", 0);
            }
            break;
         case 1134:
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            GameView.saveData.runeValues[6] = 1;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\uc18d\ub3c4\uac00 \uc911\uc73c\ub85c \ubcc0\ud588\uc2b5\ub2c8\ub2e4. \uc77c\ubd80 UI\ub098 \uc774\ud399\ud2b8\ub4f1\uc758 \ucd9c\ub825\uc774 \uc81c\ud55c \ub429\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("Game speed has been changed to medium.  Some of the UI or effects will be limited.", 0);
            }
            break;
         case 1135:
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            GameView.saveData.runeValues[6] = 2;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\uc18d\ub3c4\uac00 \ud558\ub85c \ubcc0\ud588\uc2b5\ub2c8\ub2e4. \uc77c\ubd80 UI\ub098 \uc774\ud399\ud2b8\ub4f1\uc758 \ucd9c\ub825\uc774 \uc81c\ud55c \ub429\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("Game speed has been changed to low.  Some of the UI or effects will be limited.", 0);
            }
            break;
         case 1140:
            // Quitting the toy game midway: it is reset before the stage is entered, and ended
            // only after enterStage returns (as its own end after message 350).
            this.game.battleData.reset();
            this.game.enterStage(14);
            this.game.battleData.stageEnded = true;
            this.setScene(-1);
            break;
         case 1300:
            Network.sendBalanceRequest(this.targetId);
            break;
         case 1301:
            Network.sendDiamondRequest(this.targetId);
            break;
         case 1302:
            Network.sendRetryRequest(0);
            break;
         case 1600:
            // The block panel is cleared and the friend tab reset before the screen mode changes.
            // The friend list is then refreshed on screen mode 0.
            this.screen.blockPanel.clear();
            this.screen.friendPanel.reset();
            GameScene.sceneId = 0;
            this.screen.friendPanel.load();
            this.screen.blockPanel.waiting = false;
            this.setScene(-1);
            break;
         case 1601:
            GameView.purchaseItem(PriceTable.ticketLabels[GameView.marketType], GameView.saveData.userId);
            break;
         case 1602:
            this.screen.runePanel.reload();
            GameScene.sceneId = 12;
            this.screen.blockPanel.waiting = false;
            this.setScene(-1);
            break;
         case 1603:
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\ucca0\uc655\ub9e4\ud06c\ub85c1.0\uc774 \ucf1c\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("Cheolwang Macro 1.0 is on.", 0);
            }

            // Only the highlightBomb flag changes. The notice text does not affect behaviour.
            ChapterMap.highlightBomb = true;
            this.setScene(-1);
            break;
         case 1604:
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice("\ucca0\uc655\ub9e4\ud06c\ub85c1.0\uc774 \uaebc\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  GameScene.showNotice("Cheolwang Macro 1.0 is off.", 0);
            }

            ChapterMap.highlightBomb = false;
            this.setScene(-1);
            break;
         case 1605:
            GameView.purchaseItem(PriceTable.badgeNames[GameView.marketType], GameView.saveData.userId);
            break;
         case 1606:
         case 1607:
         case 1608:
         case 1609:
         case 1610:
         case 1611:
         case 1612:
         case 1613:
         case 1614:
         case 1615:
            // Commands 1606-1615 request rewards 0-9.
            Network.sendReplyRequest(command - 1606);
            break;
         case 1650:
            // The pager counts positions 0-4 inside a group. Going below 0 moves to the previous
            // group at position 4, and the old atlas is released before that group's thumbnail
            // file loads.
            this.stats[0][1]--;
            if (this.stats[0][1] < 0) {
               this.stats[0][0]--;
               this.stats[0][1] = 4;
               SpriteLoader.releaseFrameSet(this.atlas);
               this.atlas = null;
               this.atlas = new FrameSet();
               SpriteLoader.loadFrameSetFile(this.atlas, String.format("raid_thumbnail%01d.ida", this.stats[0][0]));
            }
            break;
         case 1651:
            this.stats[0][1]++;
            // Going past position 4 moves to the next group at position 0, e.g. group 2 position 4
            // becomes group 3 position 0 and loads raid_thumbnail3.ida. %01d sets only a minimum
            // width, so group 12 loads raid_thumbnail12.ida.
            if (this.stats[0][1] >= 5) {
               this.stats[0][0]++;
               this.stats[0][1] = 0;
               SpriteLoader.releaseFrameSet(this.atlas);
               this.atlas = null;
               this.atlas = new FrameSet();
               SpriteLoader.loadFrameSetFile(this.atlas, String.format("raid_thumbnail%01d.ida", this.stats[0][0]));
            }
            break;
         case 1652:
         case 1653:
         case 1654:
            // costIndex 0 and 1 are paid in gold and 2 in gems. The cost row is the current
            // upgrade level of that index and the column is costIndex itself.
            int costIndex = command - 1652;
            if (costIndex < 2) {
               if (GameView.saveData.shield >= StaticTables.GENERAL_STATS[GameView.saveData.cooldownTimers[costIndex]][costIndex]) {
                  Network.sendAssignRequest(costIndex);
               } else {
                  switch (GameView.language) {
                     case 0:
                        GameScene.showNotice("\uace8\ub4dc\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4.", 1);
                        break;
                     case 1:
                        GameScene.showNotice("Not enough Gold.", 1);
                  }
               }
            } else if (GameView.saveData.maxHp >= StaticTables.GENERAL_STATS[GameView.saveData.cooldownTimers[costIndex]][costIndex]) {
               Network.sendAssignRequest(costIndex);
            } else {
               switch (GameView.language) {
                  case 0:
                     GameScene.showNotice("\ubcf4\uc11d\uc774 \ubd80\uc871\ud569\ub2c8\ub2e4.", 1);
                     break;
                  case 1:
                     GameScene.showNotice("Not enough Gem.", 1);
               }
            }
            break;
         case 1665:
            Network.sendRewardRequest();
            break;
         default:
            if (command >= 1200 && command < 1300) {
               // While the stored timestamp is still ahead of server time, the invite is refused
               // and the cooldown is left unchanged.
               if (GuildScene.timestamp > GameView.serverTime) {
                  switch (GameView.language) {
                     case 0:
                        GameScene.showNotice("\ucd5c\uadfc\uc5d0 \uce5c\uad6c\ub97c \ucd08\ub300\ud558\uc600\uc2b5\ub2c8\ub2e4. \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694.", 0);
                        break;
                     case 1:
                        GameScene.showNotice("You\u2019ve already invited a friend. Please try again later.", 0);
                  }
                  break;
               }

               // friendIndex is command - 1200, from 0 to 99. Tab 0 reads the friends list and any
               // other tab reads extraList.
               int friendIndex = command - 1200;
               if (this.friendTab == 0) {
                  GuildChat.sendChat(FriendPanel.friends.get(friendIndex).imageName);
               } else {
                  GuildChat.sendChat(FriendPanel.extraList.get(friendIndex).imageName);
               }

               // Blocks further invitations for 30 seconds
               GuildScene.timestamp = GameView.serverTime + 30000L;
            }
      }
   }
}
