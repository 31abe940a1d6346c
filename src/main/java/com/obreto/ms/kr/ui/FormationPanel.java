package com.obreto.ms.kr.ui;

import android.opengl.GLES11;
import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.TextRenderer;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.TextPainter;
import com.obreto.ms.battle.TouchEvent;
import com.obreto.ms.battle.UnitData;

public class FormationPanel {

    int currentMode;
    public static boolean refreshPending = false;
    public static boolean dragging = false;
    public static boolean exitRequested = false;
    public static int lastIndex;
    public static int pendingIndex;
    public static int autoCheckTimer = 0;
    // ---- 面板常量 ----
    public static final int MODE_LIST = 0;
    public static final int MODE_DETAIL = 1;
    public static final int GROUP_COUNT = 2;

    // ---- 资源 ----
    Sprite backImage;
    Sprite frontImage;
    Sprite generalImage;
    Sprite altGeneralImage;
    Sprite levelUpImage;

    // ---- 场景引用 ----
    GameScene game;
    TextRenderer renderer;
    TextPainter textRenderer;

    private boolean hasFullSet; // 拥有完整套装
    private int fadeTimer;
    String label;
    float scrollX;
    float scrollY;
    private float scrollPos; // 列表滚动位置
    private float maxScrollX;
    private float glowRotation; // 光效旋转角度
    ItemSorter[] slots; // 4 个排序槽
    FrameSet background = null; // 背景帧集

    // ---- 动画状态 ----
    private int animState; // 选中的格子（行 * 4 + 列）
    private boolean scrolling; // 是否拖动中

    // ---- 计数器 ----
    public int activePanel; // 当前分页：0-2
    public int materialCount; // 素材数量
    public int leftCount, rightCount;
    public int groupOpCount, groupOpTarget, phase, groupOpStep;
    public int sortIndex, sortTarget, sortOffset;
    public int extraCount;

    public float[] anim;
    public int[] dragIndices; // 待移除的素材索引
    public int[] costTable;
    public int[] cooldowns;

    /**
     * Static, so every FormationPanel shares one array, and each new panel replaces it with six
     * zeros.
     */
    public static int[] equipped; // 已装备宠物索引
    public float[] statValues;

    UnitData hero;
    public int cellWidth, cellHeight, expBase, baseY;

    public int frame;
    public int attackingUnit;
    public int sortMode;
    public int hoverIndex;
    int frameIndex; // 帧索引
    float scale;
    float alpha;
    int blinkTimer;
    int generalTier;
    int attackPower;
    private int touchedIndex; // 当前触摸的索引

    // ---- 实例字段 ----
    int generalId;
    private int itemCount;
    private float currentScale;

    private int[] effectTimers = new int[30];

    private float[] itemOffsets = new float[30];

    // === 详情面板字段 ===
    int iconIndex; // 图标帧索引
    int iconIndex2; // 图标表索引
    int portraitIndex; // 头像帧索引
    int baseLevel;
    int baseRank;
    int displayLevel;
    int baseLevel2;
    int attackSpeed;
    int defValue;
    int stageOffset;
    int atkValue;

    public FormationPanel(GameScene game) {
        this.game = game;
        this.renderer = this.game.painter;
        this.textRenderer = this.game.textPainter;

        // 创建 4 个物品排序槽
        slots = new ItemSorter[4];
        for (int i = 0; i < 4; i++) {
            slots[i] = new ItemSorter();
        }
        // 配置排序槽
        ItemSorter.configure(slots[0], 0x04, 0x205, 128f, 125f);
        ItemSorter.configure(slots[1], 0x04, 0x205, 128f, 125f);
        ItemSorter.configure(slots[2], 0x04, 0x205, 128f, 125f);
        ItemSorter.configure(slots[3], 0x04, 0x205, 128f, 125f);

        anim = new float[2];
        dragIndices = new int[10];
        costTable = new int[3];
        cooldowns = new int[2];
        equipped = new int[6];
        statValues = new float[11];
        hero = new UnitData();
        activePanel = MODE_LIST;
    }

    /**
     * Deletes every card listed in dragIndices[0..materialCount), in that order, and keeps every
     * stored card index pointing at the same card afterwards. Negative markers such as -1 and -100
     * are never shifted, because removed indices are never negative.
     */
    private void removeMarkedItems() {
        for (int i = 0; i < materialCount; i++) {
            // 更新主列表
            game.themeColor.cards.remove(dragIndices[i]);
            // 调整后续拖拽索引
            for (int j = i + 1; j < materialCount; j++) {
                // Later marks must drop by one, because the removal has shifted every card after
                // it down. For example, with marks {2, 5}, removing card 2 turns mark 5 into 4,
                // which is still the same card.
                if (dragIndices[j] >= dragIndices[i]) {
                    dragIndices[j]--;
                }
            }
            // 更新所有索引
            for (int j = 0; j < 3; j++) {
                // Every slot table gets the same shift as the marks, so that the formation, sub,
                // support and equipped entries still name the same cards.
                if (game.themeColor.mainSlots[j] >= dragIndices[i]) {
                    game.themeColor.mainSlots[j]--;
                }
            }
            for (int j = 0; j < 3; j++) {
                if (game.themeColor.subSlots[j][0] >= dragIndices[i]) {
                    game.themeColor.subSlots[j][0]--;
                }
                if (game.themeColor.subSlots[j][1] >= dragIndices[i]) {
                    game.themeColor.subSlots[j][1]--;
                }
            }
            for (int j = 0; j < 4; j++) {
                if (game.themeColor.supportSlots[j][0] >= dragIndices[i]) {
                    game.themeColor.supportSlots[j][0]--;
                }
                if (game.themeColor.supportSlots[j][1] >= dragIndices[i]) {
                    game.themeColor.supportSlots[j][1]--;
                }
            }
            for (int j = 0; j < 6; j++) {
                if (equipped[j] >= dragIndices[i]) {
                    equipped[j]--;
                }
            }
            if (slots[0].index >= dragIndices[i]) {
                slots[0].index--;
            }
        }
        // The marks are consumed only after every reference has been shifted. The hero and unit
        // details are then reloaded from the shrunk list.
        materialCount = 0;
        reloadHeroes();
        loadUnitDetails();
        GameScene.transitioning = false;
    }

    /**
     * Upgrades the card at slots[0].index and consumes the card at hoverIndex.
     */
    private void upgradeSelectedItem() {
        // The upgrade must happen before the removal, while slots[0].index still addresses the
        // card. Removing a lower index first would move the target to a different position. Adding
        // 1000 leaves unitId % 1000, the type compared in compareItemGroup, unchanged. For
        // example, 2015 becomes 3015, and both have type 15.
        game.themeColor.cards.get(slots[0].index).unitId += 1000;
        game.themeColor.cards.get(slots[0].index).unitLevel = 1;
        game.themeColor.cards.get(slots[0].index).unitCount = 0;
        // 重新编码生效
        CardSlot.encode(game.themeColor.cards.get(slots[0].index));
        // 移除原物品
        game.themeColor.cards.remove(hoverIndex);
        // 更新索引
        for (int i = 0; i < 3; i++) {
            // The same index shift as in removeMarkedItems, applied for the one removed card.
            // Values below hoverIndex, including -100 markers, are left as they are.
            if (game.themeColor.mainSlots[i] >= hoverIndex) {
                game.themeColor.mainSlots[i]--;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (game.themeColor.subSlots[i][0] >= hoverIndex) {
                game.themeColor.subSlots[i][0]--;
            }
            if (game.themeColor.subSlots[i][1] >= hoverIndex) {
                game.themeColor.subSlots[i][1]--;
            }
        }
        for (int i = 0; i < 4; i++) {
            if (game.themeColor.supportSlots[i][0] >= hoverIndex) {
                game.themeColor.supportSlots[i][0]--;
            }
            if (game.themeColor.supportSlots[i][1] >= hoverIndex) {
                game.themeColor.supportSlots[i][1]--;
            }
        }
        for (int i = 0; i < 6; i++) {
            if (equipped[i] >= hoverIndex) {
                equipped[i]--;
            }
        }
        if (slots[0].index >= hoverIndex) {
            slots[0].index--;
        }
        phase = -1;
        baseLevel = 1;
        reloadHeroes();
        loadUnitInfo(false);
        GameScene.activity.sound.play(7);
        GameScene.transitioning = false;
    }

    // ==================== 触摸检测 ====================
    /**
     * 找到触摸的物品索引（在列表模式中）
     *
     * @param x 触摸点x坐标
     * @param y 触摸点y坐标
     * @return 物品索引，如果没有则返回 -1
     */
    private int findTouchedItem(float x, float y) {
        // Returns no hit while any block-panel button is held, so one touch can't start both a
        // button press and a list tap.
        if (game.blockPanel.pressedId != -1) {
            return -1;
        }
        for (int i = 0; i < GameView.stageCount; i++) {
            // Rows are 122 px tall and start at y 75, moved up by currentScale. For example, row 2
            // with no scroll sits at 75 + 244 = 319.
            float rowY = 75f + i * 122 - currentScale;
            // Rows lying wholly outside the visible band 75..563 can't be hit.
            if (rowY + 122f <= 75f || rowY >= 563f) { // 超出可见区域
                continue;
            }
            // 检查每个物品槽
            for (int j = 0; j < 4; j++) {
                if (MiscUtils.isPointInRect(
                        571f + 13f + j * 113,
                        rowY + 7f,
                        111f, 105f, x, y)) {
                    // Cell hits are coded as 100000 + row * 4 + column. For example, row 2, column
                    // 1 gives 100009. That column is the same one drawScaledFrame uses.
                    return 100000 + i * 4 + j; // 物品索引
                }
            }
            // 检查合成按钮
            if (GameView.stageStates[i].total == 0 && GameView.stageStates[i].values[0] > 0 && GameView.stageStates[i].values[1] > 0
                    && GameView.stageStates[i].values[2] > 0 && GameView.stageStates[i].values[3] > 0) {
                if (MiscUtils.isPointInRect(
                        571f + 471f,
                        rowY + 8f,
                        background.frames[54].width, background.frames[54].height, x, y)) {
                    // Merge-button hits are coded as 110000 + row. The button only exists when the
                    // row has total 0 and all four values are positive, the same test used by
                    // drawItemDetail and updateLockState.
                    return 110000 + i; // 合成按钮
                }
            }
        }
        return -1;
    }

    /**
     * 找到触摸的技能索引（在详情模式中）
     *
     * @param unitSlot 单位槽位（0-3）
     * @param x 触摸点x坐标
     * @param y 触摸点y坐标
     * @return 技能索引，如果没有则返回 -1
     */
    private int findTouchedSkill(int unitSlot, float x, float y) {
        if (game.blockPanel.pressedId != -1) {
            return -1;
        }
        // Walks a 4-column grid whose first cell is at x 662, scrolled vertically by heights[0].
        for (int i = 0; i < slots[unitSlot].position; i++) {
            float cellX = 662 + (i % 4) * slots[unitSlot].spacing[0];
            float cellY = 78 + (i / 4) * slots[unitSlot].spacing[1] - slots[unitSlot].heights[0];
            // Skips cells whose touchable band (cellY+30 .. cellY+113) lies outside the visible
            // window from y 100 to margin + 78.
            if (cellY + 113f <= 100f || cellY + 30f >= (slots[unitSlot].margin + 78)) {
                continue;
            }
            if (MiscUtils.isPointInRect(cellX, cellY, 129f, 134f, x, y)) {
                // 区分于 10000+x 的物品索引 (range: 17000+)
                int realIdx = (i >= slots[unitSlot].count)
                        ? (i + 17000)
                        : slots[unitSlot].indices[i];
                // Positions at or beyond count hold no entry and come back as 17000 + position.
                // Real entries return their stored index, which handleSlotTouch later raises by
                // 10000.
                return realIdx;
            }
        }
        return -1;
    }

    // ==================== 详情面板绘制 ====================
    /**
     * 绘制单个物品详情
     *
     * @param x 绘制x坐标
     * @param y 绘制y坐标
     * @param itemIndex 行索引
     */
    private void drawItemDetail(float x, float y, int itemIndex) {
        // -999 only marks that no cell is selected. It is never drawn unless selectedIdx is set.
        float selX = -999;
        float selY = -999;
        int selectedIdx = -1;
        CounterPair item = GameView.stageStates[itemIndex];
        // 绘制物品容器
        renderer.drawGlyph(background, 0x35, x, y);
        // 绘制4个格子
        for (int i = 0; i < 4; i++) {
            // Empty cells are drawn dimmed, and the tint is restored right after each one so it
            // does not carry into later draws.
            if (item.values[i] == 0) {
                TextRenderer.setTintColor(0.15f, 0.15f, 0.15f, 0.15f); // 半透明
            }
            // The selected cell is skipped here and drawn after the loop, so its additive glow
            // lands on top of the neighbouring cells.
            if (animState == itemIndex * 4 + i) {
                selX = x + 13f + i * 113;
                selY = y + 7f;
                selectedIdx = i;
            } else {
                drawScaledFrame(i, itemIndex, x + 13f + i * 113,
                        y + 7f, 100000 + itemIndex * 4 + i, 0.71f);
            }
            if (item.values[i] == 0) {
                TextRenderer.setTintColor(1f, 1f, 1f, 1f);
            }
        }
        if (selectedIdx >= 0) {
            if (item.values[selectedIdx] == 0) {
                TextRenderer.setTintColor(0.15f, 0.15f, 0.15f, 0.15f);
            }
            drawScaledFrame(selectedIdx, itemIndex, selX, selY,
                    100000 + itemIndex * 4 + selectedIdx, 0.71f);
            if (item.values[selectedIdx] == 0) {
                TextRenderer.setTintColor(1f, 1f, 1f, 1f);
            }
            // Additive blending makes the glow brighten what lies under it. The next blend call
            // restores premultiplied-alpha blending for all later draws.
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
            renderer.drawGlyphFlippedQuad(GameView.commonImage, 4,
                    selX + 56f, selY + 52f,
                    GameView.commonImage.frames[4].width / 2,
                    GameView.commonImage.frames[4].height / 2,
                    frameIndex, 0.85f);
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        }
        if (item.total == 1) {
            renderer.drawGlyphFlippedScaled(ScreenLayout.uiSheet, 0x30, x + 486f, y + 19f, 0.9f);
        } else {
            if (item.values[0] > 0 && item.values[1] > 0 && item.values[2] > 0 && item.values[3] > 0) {
                // 可合成按钮
                game.blockPanel.drawBlockCell(background, 0x36, x + 471f, y + 8f,
                        110000 + itemIndex, 1);
                // ====== 绘制动画圆圈 ======
                GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
                renderer.drawGlyphFlippedQuad(GameView.commonImage, 0x10,
                        ScreenLayout.originX + 60f * ScreenLayout.layoutScale * 0.93f,
                        ScreenLayout.originY + 60f * ScreenLayout.layoutScale * 0.93f,
                        GameView.commonImage.frames[0x10].width / 2,
                        GameView.commonImage.frames[0x10].height / 2,
                        glowRotation, ScreenLayout.layoutScale * 0.93f);
                GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
                // 绘制合成物品图标
                renderer.drawGlyphFlippedScaled(GameView.commonImage, 0x13,
                        ScreenLayout.originX + 57f * ScreenLayout.layoutScale * 0.51f,
                        ScreenLayout.originY + 28f * ScreenLayout.layoutScale * 0.51f,
                        ScreenLayout.layoutScale * 0.51f);
                // 绘制标签文本
                textRenderer.setTextStyle(1, 0x14, 0xff, 0xff, 0xff, 0xff);
                textRenderer.setOutlineColor(0, 0, 0, 0xff);
                textRenderer.drawTextScaled(new StringBuilder().append(GameView.stageLabels[itemIndex]).toString(),
                        ScreenLayout.originX + 55f * ScreenLayout.layoutScale,
                        ScreenLayout.originY + 76f * ScreenLayout.layoutScale, 0x14, -1,
                        ScreenLayout.layoutScale, ScreenLayout.layoutScale);
                // 绘制标题
                game.blockPanel.drawBlockTitle(
                        ScreenLayout.originX + 80f * ScreenLayout.layoutScale,
                        ScreenLayout.originY + 2f * ScreenLayout.layoutScale,
                        ScreenLayout.layoutScale);
            } else {
                // 绘制资源不足提示
                renderer.drawGlyphFlippedScaled(GameView.commonImage, 0x13, x + 500f, y + 23f, 0.51f);
                textRenderer.setTextStyle(1, 0x14, 0xff, 0xff, 0xff, 0xff);
                textRenderer.setOutlineColor(0, 0, 0, 0xff);
                textRenderer.drawText(new StringBuilder().append(GameView.stageLabels[itemIndex]).toString(), x + 526f, y + 84f, -1, 0x14);
            }
        }
    }

    // ==================== 帧绘制 ====================
    /**
     * 在指定位置绘制缩放后的帧
     *
     * @param position 列索引（0-3）
     * @param itemIndex 行索引
     * @param x 绘制x坐标
     * @param y 绘制y坐标
     * @param uniqueId 唯一标识（用于选中状态判断）
     * @param baseScale 基础缩放因子
     */
    private void drawScaledFrame(int position, int itemIndex, float x, float y,
                                 int uniqueId, float baseScale) {
        // Each icon sheet holds 7 rows of 5 frames. Columns 0-3 are the row's cells, and frame 4
        // is the row's own icon, used in handleScrollTouch. For example, row 9, column 2 gives
        // sheet 1 and frame 2 * 5 + 2 = 12.
        int sheetIndex = itemIndex / 7;
        int frameIndex = itemIndex % 7 * 5 + position; // 帧索引
        float finalScale = baseScale;
        // 选中状态：使用缩放动画
        if (uniqueId == game.blockPanel.pressedId) {
            // Only the pressed cell pulses. Its scale comes from the press time.
            finalScale = LayoutConstants.scaleFactor(game.blockPanel.pressTime, 0.02f) * baseScale;
        }
        float scaledWidth = GameView.iconSheets[sheetIndex].frames[frameIndex].width * finalScale;
        float scaledHeight = GameView.iconSheets[sheetIndex].frames[frameIndex].height * finalScale;
        // 居中偏移
        float offsetX = x + (GameView.iconSheets[sheetIndex].frames[frameIndex].width * baseScale - scaledWidth) / 2f;
        float offsetY = y + (GameView.iconSheets[sheetIndex].frames[frameIndex].height * baseScale - scaledHeight) / 2f;
        renderer.drawGlyphSized(GameView.iconSheets[sheetIndex], frameIndex,
                offsetX, offsetY, scaledWidth, scaledHeight);
        // Leaves the last scale in the shared ScreenLayout.layoutScale, which drawItemDetail then
        // reads to place the glow, icon and label.
        ScreenLayout.layoutScale = finalScale;
    }

    /**
     * 处理技能/物品槽的触摸（滚动或点击）
     *
     * @param slotIndex 槽位索引（0-3）
     * @param event 触摸事件
     */
    private void handleSlotTouch(int slotIndex, TouchEvent event) {
        if (game.blockPanel.pressedId != -1) {
            return;
        }
        // On press, a tap candidate is recorded only right of x 661. Dragging is armed only when
        // heights[1] is positive.
        if (event.state == 0) { // 按下
            slots[0].dirty = false;
            touchedIndex = -1;
            if (game.blockPanel.pressedId == -1 && event.posX >= 661f) {
                touchedIndex = findTouchedSkill(slotIndex, event.posX, event.posY);
                if (slots[slotIndex].heights[1] > 0f) // 可滚动
                {
                    slots[slotIndex].dirty = true;
                }
            }
        } else if (event.done) { // 释放
            if (touchedIndex >= 0) {
                // A release counts as a tap only if the finger is still on the same entry it
                // pressed.
                if (touchedIndex == findTouchedSkill(slotIndex, event.posX, event.posY)) {
                    // 0x4268 is 17000, so empty positions pass through unchanged while real
                    // entries are sent as index + 10000.
                    if (touchedIndex >= 0x4268) {
                        game.blockPanel.selectItem(touchedIndex);
                    } else {
                        game.blockPanel.selectItem(touchedIndex + 10000);
                    }
                }
            }
        } else if (slots[slotIndex].dirty) { // 移动
            // Moving left of x 661 ends the drag for this slot.
            if (event.posX < 661f) {
                slots[slotIndex].dirty = false;
            }
            // Movement of 5 px or more turns the tap into a scroll.
            if (Math.abs(event.speed - event.posY) >= 5f) {
                touchedIndex = -1; // 取消点击
            }
            if (touchedIndex == -1) {
                // Scrolls by two thirds of the movement and zeroes heights[3].
                slots[slotIndex].heights[2] += (event.speed - event.posY) / 1.5f;
                slots[slotIndex].heights[3] = 0f;
            }
        }
    }

    private void drawMainPanel(TouchEvent event) {
        // Buttons are registered only on the press event. Moves and releases fall straight through
        // to handleSlotTouch.
        if (event.state == 0) { // 按下
            for (int i = 0; i < 2; i++) {
                float x = 878 - i * 124;
                if (slots[0].mode == i) {
                    game.blockPanel.drawTouchButton(background,
                            7 + i * 2 + slots[0].modeFlags[slots[0].mode],
                            x, 589f, 60 + i, event);
                } else {
                    game.blockPanel.drawTouchButton(background, 11 + i, x, 589f, 60 + i, event);
                }
            }
            for (int i = 0; i < 3; i++) {
                if (activePanel != i) {
                    game.blockPanel.drawTouchButton(background,
                            27 + i * 2, 102 + i * 106, 274f, 501 + i, event);
                }
            }
            game.blockPanel.drawTouchButton(background, 16, 1005f, 588f, 71, event);
            if (slots[0].index >= 0) {
                game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 40, 396f, 210f, 63, event);
                game.blockPanel.drawTouchButtonScaled(GameView.iconSheets[iconIndex2],
                        iconIndex, 237f, 88f, 64, event, 0.56f);
                game.blockPanel.drawTouchButtonScaled(GameView.panelImage,
                        portraitIndex, 237f, 173f, 65, event, 0.72f);
                game.blockPanel.drawTouchButton(background, 15, 331f, 210f, 94, event);
                game.blockPanel.drawTouchButton(background, 13, 83f, 93f, 67, event);
                // The fourth action button depends on currentMode matching baseLevel, on
                // generalTier, and on the card's cardTotal being under 10 at tier 3.
                if (currentMode == baseLevel) {
                    if (generalTier == 3) {
                        if (game.themeColor.cards.get(slots[0].index).cardTotal < 10) {
                            game.blockPanel.drawTouchButton(background, 0x13, 467f, 210f, 70, event);
                        }
                    } else {
                        game.blockPanel.drawTouchButton(background, 0x12, 467f, 210f, 69, event);
                    }
                } else {
                    game.blockPanel.drawTouchButton(background, 0x11, 467f, 210f, 68, event);
                }
            }
            switch (activePanel) {
                case 0:
                    game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 14, 589f, 327f, 352, event);
                    for (int i = 0; i < 3; i++) {
                        float x = 111 + i * 171;
                        // In these slot tables, an index of 0 or more draws the occupied overlay,
                        // while -100 hides the slot frame entirely.
                        if (game.themeColor.mainSlots[i] >= 0) {
                            game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 45, (x - 4f), (390f - 1f), 78 + i, event);
                        }
                        if (game.themeColor.mainSlots[i] != -100) {
                            game.blockPanel.drawTouchButton(background, 4, x, 390f, 75 + i, event);
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 2; j++) {
                            float x = 115 + i * 140 + j * 67;
                            float y = 333 + j * 116;
                            // The six equipped entries form a 3 x 2 grid, stored as column + row *
                            // 3. Button ids start at 81 for frames and 87 for overlays.
                            if (equipped[i + j * 3] >= 0) {
                                game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 45, (x - 4f), (9f + y), 87 + i + j * 3, event);
                            }
                            if (equipped[i + j * 3] != -100) {
                                game.blockPanel.drawTouchButton(background, 3, x, y, 81 + i + j * 3, event);
                            }
                        }
                    }
                    game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 44, 529f, 329f, 93, event);
                    break;
                case 2:
                    for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < 2; j++) {
                            float x = 93 + i * 120 + j * 50;
                            float y = 333 + j * 116;
                            if (game.themeColor.supportSlots[i][j] >= 0) {
                                game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 45, (x - 4f), (9f + y), 512 + i + j * 4, event);
                            }
                            if (game.themeColor.supportSlots[i][j] != -100) {
                                game.blockPanel.drawTouchButton(background, 3, x, y, 504 + i + j * 4, event);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 41, 509f, 266f, 66, event);
            if (slots[0].index >= 0 && game.themeColor.cards.get(slots[0].index).cardTotal > 0) {
                game.blockPanel.drawTouchButton(background, 14, 77f, 218f, 96, event);
            }
        }
        handleSlotTouch(0, event);
    }

    // ==================== 侧边面板 ====================
    /**
     * 绘制侧边面板（素材列表）
     */
    private void drawSidePanel(TouchEvent event) {
        if (event.state == 0) { // 按下
            for (int i = 0; i < 2; i++) {
                float x = 856 - i * 124;
                if (slots[0].mode == i) {
                    game.blockPanel.drawTouchButton(background,
                            7 + i * 2 + slots[0].modeFlags[slots[0].mode],
                            x, 590f, 60 + i, event);
                } else {
                    game.blockPanel.drawTouchButton(background, 11 + i, x, 590f, 60 + i, event);
                }
            }
            // 绘制素材物品格子
            if (materialCount <= 4) // 4格以内均匀分布
            {
                // Up to four materials sit at a fixed 133 px pitch.
                for (int i = 0; i < materialCount; i++) {
                    float x = 89 + i * 133;
                    game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 45, (x - 4f), 413f, 110 + i, event);
                }
            } else // 超过4格时压缩间距，最后一格在489
            {
                for (int i = 0; i < materialCount; i++) {
                    // With more than four materials, integer division spreads them so that the
                    // last one sits at x 489. For example, seven materials sit at offsets 0, 66,
                    // 133, 200, 266, 333 and 400. materialCount - 1 is at least 4 here, so it
                    // never divides by zero.
                    float x = 89 + i * 400 / (materialCount - 1);
                    game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 45, (x - 4f), 413f, 110 + i, event);
                }
            }
            game.blockPanel.drawTouchButton(background, 40, 315f, 320f, 97, event);
            game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 0x1e, 443f, 319f, 98, event);
        }
        handleSlotTouch(1, event);
    }

    // ==================== 底部面板 ====================
    /**
     * 绘制底部面板（选中素材预览）
     */
    private void drawBottomPanel(TouchEvent event) {
        if (event.state == 0) { // 按下
            if (hoverIndex >= 0) // 有选中素材时
            {
                game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 45, 459f, 251f, 120, event);
                game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 30, 443f, 409f, 121, event);
            }
        }
        handleSlotTouch(2, event);
    }

    // ==================== 页脚面板 ====================
    /**
     * 绘制页脚面板（操作按钮）
     */
    private void drawFooterPanel(TouchEvent event) {
        if (event.state == 0) { // 按下
            if (hoverIndex >= 0) {
                game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 45, 459f, 120f, 124, event);
                game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 30, 443f, 284f, 125, event);
            }
            game.blockPanel.drawTouchButton(background, 62, 443f, 340f, 353, event);
            game.blockPanel.drawTouchButton(ScreenLayout.uiSheet, 14, 220f, 401f, 352, event);
        }
        handleSlotTouch(3, event);
    }

    // ==================== 滚动区域（物品列表） ====================
    /**
     * 处理滚动区域的触摸
     */
    private void handleScrollTouch(TouchEvent event) {
        if (event.state == 0) { // 按下
            scrolling = false;
            // Scrolling is armed only when no button is held and the press lands inside the list
            // area (x ≥ 571, y 75..563).
            if (game.blockPanel.pressedId == -1 && event.posX >= 571f && event.posY >= 75f && event.posY <= 563f) {
                scrolling = true; // 激活滚动
            }
            touchedIndex = findTouchedItem(event.posX, event.posY);
            // 绘制选中行的按钮
            int sheet = animState / 4 / 7;
            // animState / 4 is the selected row. Its sheet and frame 4 follow the same
            // 7-rows-by-5-frames layout as drawScaledFrame.
            int frame = animState / 4 % 7 * 5 + 0x04;
            game.blockPanel.drawTouchButtonScaled(GameView.iconSheets[sheet], frame, 81f, 374f, 0xee, event, 0.64f);
            game.blockPanel.drawTouchButtonScaled(GameView.panelImage, hero.faceFrame, 199f, 375f, 0xef, event, 0.81f);
        } else {
            if (event.done && touchedIndex >= 0) { // 释放
                if (touchedIndex == findTouchedItem(event.posX, event.posY)) {
                    game.blockPanel.selectItem(touchedIndex);
                }
            }
            if (scrolling) { // 活动
                // More than 5 px of movement cancels the pending tap, so the release no longer
                // selects an item.
                if (Math.abs(event.speed - event.posY) > 5f) {
                    touchedIndex = -1;
                }
                if (touchedIndex == -1) {
                    // Each 60 px of movement moves the list by 1.0.
                    scrollPos += ((event.speed - event.posY) / 60f);
                }
                // The position is clamped on every move, and again on release.
                scrollPos = ChapterHelper.clampValue(scrollPos, 4, GameView.stageCount, event.done);
            }
        }
    }

    /**
     * 比较宠物ID组（用于排序）
     *
     * @param groups 每组包含一组宠物ID的数组
     * @param unitId 宠物索引
     * @return 0=无关，1=同种族，2=已在组中
     */
    public int compareItemGroup(int[][] groups, int unitId) {
        int result = 0;
        // The type is unitId % 1000, so cards that differ only in the thousands part, as after
        // upgradeSelectedItem, count as the same type.
        int unitType = game.themeColor.cards.get(unitId).unitId % 1000;
        for (int i = 0; i < groups.length; i++) {
            for (int j = 0; j < groups[i].length; j++) {
                // Returns on the first match in scan order. A same-type card found earlier returns
                // 1 even if the exact index appears later.
                if (groups[i][j] == unitId) {
                    return 2;
                }
                // Negative entries mark empty slots and are never looked up.
                if (groups[i][j] >= 0 && game.themeColor.cards.get(groups[i][j]).unitId % 1000 == unitType) {
                    return 1;
                }
            }
        }
        return result;
    }

    /**
     * Raises ScreenLayout.flags[1] when any row can be merged, or when a locked slot (-100) has
     * reached its evolve level. hasFullSet is set only by the merge check.
     */
    void updateLockState() {
        hasFullSet = false;
        for (int i = 0; i < GameView.stageCount; i++) {
            CounterPair group = GameView.stageStates[i];
            if (group.total == 0 && group.values[0] > 0 && group.values[1] > 0
                    && group.values[2] > 0 && group.values[3] > 0) {
                hasFullSet = true;
                ScreenLayout.flags[1] = true;
                return;
            }
        }
        // 检查是否有达到等级可解锁的槽位
        for (int i = 0; i < 2; i++) {
            // Slot i + 1 unlocks at the levels in evolveLevels: 4 for slot 1 and 7 for slot 2.
            if (GameView.saveData.slotStates[i + 1] == -100
                    && game.themeColor.levels[game.themeColor.levelIndex] >= evolveLevels[i]) {
                ScreenLayout.flags[1] = true;
                return;
            }
        }
        ScreenLayout.flags[1] = false;
    }

    public int[] evolveLevels = {4, 7};

}
