package com.obreto.ms.kr.ui;

import android.opengl.GLES11;
import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.TextRenderer;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.battle.UnitData;
import com.landetix.render.SpriteLoader;
import com.obreto.ms.kr.battle.StatCalculator;
import com.landetix.render.SpriteDrawer;
import com.landetix.sound.Sound;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.ReceiveProcessor;
import com.obreto.ms.battle.GameTables;

public class FormationPanel {

    /**
     * Set outside this file and consumed by update in scene 3, which clears it, rebuilds the hero
     * list, copies pendingExp into costTable[1], recomputes previewLevel and starts the fusion
     * animation through showFusionPanel.
     */
    public static boolean refreshPending = false;
    /**
     * Consumed by update in scene 4: the flag is cleared and showMaterialPanel starts the
     * transformation animation, so it must be raised only once the transformation may proceed.
     */
    public static boolean dragging = false;
    /**
     * Consumed by update in scene 5: the flag is cleared and showSummaryPanel starts the
     * transcendence animation.
     */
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
    /**
     * backImage and frontImage are drawn with the same frame value before and after the general,
     * so the general sits between a backdrop and an overlay that animate together. Which sheets
     * they hold depends on whether loadTextures, loadPowerupSprites or loadTransformSprites ran
     * last, and releaseTextures frees both.
     */
    Sprite frontImage;
    /**
     * The general's body sheet. loadGeneralImage fills it for the catalogue preview and the three
     * loaders fill it for the detail screens; each picks the "_1" sheet from tier 3 up and the
     * "_0" sheet below that.
     */
    Sprite generalImage;
    /**
     * Loaded only when loadTransformSprites runs at tier 2; drawHeroDetail2 switches to it once
     * the transformation frame is reached, so the next form appears part-way through the
     * animation.
     */
    Sprite altGeneralImage;
    /**
     * Sheet for the rising level-up effects that drawHeroDetail draws once for each active entry
     * of levelUpEffectTimers; releaseTextures frees it and sets it to null.
     */
    Sprite levelUpImage;

    // ---- 场景引用 ----
    GameScene game;
    TextRenderer renderer;
    /**
     * A second text renderer type with the same simple name as the imported one; its static
     * measuring methods are called by full name wherever a label must be placed right after
     * another label.
     */
    com.obreto.ms.kr.TextRenderer textRenderer;

    /**
     * Set only by updateLockState's merge check; drawSlotList adds a badge to button 71 while it
     * is true.
     */
    private boolean hasFullSet; // 拥有完整套装
    /**
     * Set to 180 when a detail screen is bound; drawSlotList draws glyph 58 while it is positive
     * and below 30 tints it by 0.03 per tick, so 15 gives a tint of 0.45.
     */
    private int fadeTimer;
    String label;
    /**
     * The detail screens show it divided by 60 with one decimal, so 300 appears as 5.0.
     */
    float scrollX;               // skill cooldown in frames
    float scrollY;
    /**
     * Counted in rows rather than pixels: update eases currentScale toward scrollPos * 122, the
     * row height, so a value of 3 is a target of 366 pixels.
     */
    private float scrollPos; // 列表滚动位置
    private float maxScrollX;
    private float glowRotation; // 光效旋转角度
    /**
     * slots[0] lists every card; slots[1] holds power-up material candidates (resetSelection),
     * slots[2] same-grade heroes at their level cap (filterSameKind), and slots[3] cards with the
     * exact same unitId (filterSameType). Scenes 2 to 5 use lists 0 to 3 in that order, in
     * drawing, touch handling and sorting.
     */
    ItemSorter[] slots; // 4 个排序槽
    /**
     * Loaded once by loadHeroImage and released by releaseCursor; nearly every panel glyph and
     * button in this file is a frame number in this set, so it must be loaded before any scene
     * draws.
     */
    FrameSet background = null; // 背景帧集

    // ---- 动画状态 ----
    private int animState; // 选中的格子（行 * 4 + 列）
    private boolean scrolling; // 是否拖动中

    // ---- 计数器 ----
    public int activePanel; // 当前分页：0-2
    /**
     * Number of valid entries at the front of dragIndices; selectHero and addMaterials refuse to
     * go past 10, the array's length.
     */
    public int materialCount; // 素材数量
    public int leftCount, rightCount;
    public int groupOpCount, groupOpTarget, phase, groupOpStep;
    public int sortIndex, sortTarget, sortOffset;
    public int extraCount;

    /**
     * anim[1] is the direction flag for that offset: 0 while rising and 1 while falling. The
     * transformation and transcendence animations reuse anim[0] as the lift of the general.
     */
    public float[] anim; // [0]은 빈 슬롯 위 화살표 아이콘의 세로 오프셋으로 쓰인다.
    /**
     * Holds the power-up materials in the order they were picked; removeMaterialAt keeps them
     * packed at the front, and resetSelection fills all ten with -1.
     */
    public int[] dragIndices; // 待移除的素材索引
    /**
     * [1] is the target EXP (the hero's own EXP plus every material), [0] is the displayed EXP
     * that update eases toward [1], and [2] is [0] modulo one level's EXP, used for the preview
     * bar and the "x/y" text.
     */
    public int[] costTable;
    /**
     * Two 180-tick timers for the skill and buff description boxes of scene 2; commands 64 and 65
     * open one and close the other, update counts both down, and drawScene shows a box while its
     * timer is positive.
     */
    public int[] cooldowns;

    /**
     * A working copy of buffLevels laid out as equipped[i] = buffLevels[i % 3][i / 3]; tab 1 edits
     * only this copy, and isFormationUnchanged compares the two to tell whether a save is needed.
     * Being static, it is shared by every panel.
     */
    public static int[] equipped; // 已装备宠物索引
    /**
     * Filled by game.shopPanel.computeStats when a hero is selected in scene 2.
     */
    public float[] statValues;

    /**
     * The catalogue entry of the cell chosen in scene 6, taken from GameView.tileSets by
     * selectCell; drawHeroPanel reads all its stats from here.
     */
    UnitData hero;

    /**
     * update advances it each tick and sets it back to loopStart after loopEnd - 1; the phase
     * changes are keyed to the moment it equals loopStart again.
     */
    public int frame; // the effect backdrop's frame (hero_*_b/f.fda)
    public int attackingUnit;
    public int sortMode;         // bonus stat chosen for the upgrade (-1 = none)
    public int hoverIndex;       // hero consumed by the upgrade (-1 = none)
    int frameIndex; // 帧索引
    /**
     * scale and alpha apply to the general during transformation: update shrinks and fades it at
     * the start of the change and regrows it afterward, and drawHeroDetail2 passes scale and tints
     * by alpha while alpha is below 1.
     */
    float scale;
    float alpha;
    /**
     * Toggled between 0 and 180 by command 94.
     */
    int blinkTimer;
    /**
     * The card's unitId divided by 1000; it picks the tileSets column, the "_0" or "_1" sheet, the
     * scene-2 action button and the transformation branches.
     */
    int generalTier;
    int attackPower;
    /**
     * Recorded on press; a release only sends a command when it lands on the same target, and a
     * drag of 5 pixels or more sets it to -1 so the gesture becomes a scroll.
     */
    private int touchedIndex; // 当前触摸的索引

    // ---- 实例字段 ----
    int generalId;
    private int itemCount; // number of level-up effects drawn
    /**
     * Pixel scroll of the catalogue list: update moves it toward scrollPos * 122, while
     * applyScroll sets it at once; findTouchedItem and drawHeroPanel subtract it from every row's
     * y.
     */
    private float currentScale;

    /**
     * [0] counts the ticks of the transcendence effect in scene 5 and is also the frame
     * drawTranscendDetail uses for levelUpAnim.
     */
    private int[] effectTimers = new int[30];

    /**
     * [1] is the tick count at which update applies useSkill in scene 5; bindHero sets both
     * entries from ButtonLabels.offsets.
     */
    private float[] itemOffsets = new float[30];

    // === 详情面板字段 ===
    int iconIndex; // 图标帧索引
    /**
     * bindHero sets it to grade + 1; the grade icon is commonImage frame iconIndex2 + 4, and the
     * cost tables take row iconIndex2 - 4.
     */
    int iconIndex2; // 图标表索引
    int portraitIndex; // 头像帧索引
    int baseLevel;               // hero level
    int baseRank;                // passive index
    int displayLevel;            // level shown in the first "Lv." label
    int baseLevel2;              // level shown in the second "Lv." label
    float attackSpeed;           // attack interval in frames
    /**
     * defValue and atkValue are the hero's values from StatCalculator at baseLevel; atkValue is
     * labelled with attackLabel and defValue with hpLabel on every detail screen.
     */
    int defValue;
    int stageOffset;
    int atkValue;

    /**
     * Builds the four lists with one configuration so that every scene's grid uses the same cell
     * layout. equipped is static, so constructing a panel replaces the array that every instance
     * shares.
     */
    public FormationPanel(GameScene game) {
        this.game = game;
        this.renderer = GameView.renderer2D;
        this.textRenderer = GameScene.activity.textRenderer;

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

        // anim holds a value and its direction, dragIndices up to ten materials, costTable the
        // displayed, target and remainder EXP, cooldowns the two description timers, and equipped
        // the six buff slots.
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
     * Runs from update when the fusion animation's second phase wraps. The materials are deleted
     * while materialCount still counts them, and GameScene.transitioning is cleared last, after
     * the lists are rebuilt.
     */
    private void removeMarkedItems() {
        applySelection(dragIndices, materialCount);
        // The marks are consumed only after every reference has been shifted. The unit details
        // are then reloaded from the shrunk list.
        materialCount = 0;
        // applySelection has already shifted slots[0].index past the deleted cards, so this
        // reloads the same target hero; loadUnitDetails also rebuilds slots[1] through
        // resetSelection and resets phase to -1.
        loadUnitDetails();
        GameScene.transitioning = false;
    }

    /**
     * Deletes the cards dragIndices[0..materialCount) as removeMarkedItems describes, then rebuilds
     * the hero list: the power-up materials, and the heroes PopupDialog's sell list sold.
     */
    public void applySelection(int[] dragIndices, int materialCount) {
        // Each removal shifts the cards behind it down by one, so the later marks are corrected
        // before they are used. With marks {2, 5}, card 2 is removed first, mark 5 becomes 4, and
        // then card 4, the former card 5, is removed.
        for (int i = 0; i < materialCount; i++) {
            // 更新主列表
            GameView.saveData.items.remove(dragIndices[i]);
            // 调整后续拖拽索引
            for (int j = i + 1; j < materialCount; j++) {
                if (dragIndices[j] >= dragIndices[i]) {
                    dragIndices[j]--;
                }
            }
            // 更新所有索引
            for (int j = 0; j < 3; j++) {
                // Every stored reference at or behind the removed position moves down by one.
                // Empty (-1) and locked (-100) markers are below every valid position, so they are
                // never changed.
                if (GameView.saveData.lastAttacks[j] >= dragIndices[i]) {
                    GameView.saveData.lastAttacks[j]--;
                }
            }
            // buffLevels holds two columns of three slots and debuffLevels four rows of two, so
            // both columns of each row are shifted.
            for (int j = 0; j < 3; j++) {
                if (GameView.saveData.buffLevels[j][0] >= dragIndices[i]) {
                    GameView.saveData.buffLevels[j][0]--;
                }
                if (GameView.saveData.buffLevels[j][1] >= dragIndices[i]) {
                    GameView.saveData.buffLevels[j][1]--;
                }
            }
            for (int j = 0; j < 4; j++) {
                if (GameView.saveData.debuffLevels[j][0] >= dragIndices[i]) {
                    GameView.saveData.debuffLevels[j][0]--;
                }
                if (GameView.saveData.debuffLevels[j][1] >= dragIndices[i]) {
                    GameView.saveData.debuffLevels[j][1]--;
                }
            }
            // The local copy in equipped must shift like buffLevels, or isFormationUnchanged would
            // report a difference the player never made.
            for (int j = 0; j < 6; j++) {
                if (equipped[j] >= dragIndices[i]) {
                    equipped[j]--;
                }
            }
            // Only the target hero's selection is shifted here; lists 1 to 3 are rebuilt from
            // slots[0] afterward.
            if (slots[0].index >= dragIndices[i]) {
                slots[0].index--;
            }
        }
        // reloadHeroes rebuilds slots[0] from the shorter items list and, outside scene 3,
        // reselects the target hero.
        reloadHeroes();
    }

    /**
     * Applies a transformation once its animation wraps. Adding 1000 raises the tier by one
     * because the tier is unitId / 1000: 2015 becomes 3015, general 15 at tier 3, and level and
     * EXP restart at 1 and 0.
     */
    private void upgradeSelectedItem() {
        GameView.saveData.items.get(slots[0].index).unitId += 1000;
        GameView.saveData.items.get(slots[0].index).unitLevel = 1;
        GameView.saveData.items.get(slots[0].index).unitCount = 0;
        // 重新编码生效
        CardSlot.encode(GameView.saveData.items.get(slots[0].index));
        // 移除原物品
        GameView.saveData.items.remove(hoverIndex);
        // 更新索引
        for (int i = 0; i < 3; i++) {
            // Same shifting rule as applySelection, done for the single consumed material.
            if (GameView.saveData.lastAttacks[i] >= hoverIndex) {
                GameView.saveData.lastAttacks[i]--;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (GameView.saveData.buffLevels[i][0] >= hoverIndex) {
                GameView.saveData.buffLevels[i][0]--;
            }
            if (GameView.saveData.buffLevels[i][1] >= hoverIndex) {
                GameView.saveData.buffLevels[i][1]--;
            }
        }
        for (int i = 0; i < 4; i++) {
            if (GameView.saveData.debuffLevels[i][0] >= hoverIndex) {
                GameView.saveData.debuffLevels[i][0]--;
            }
            if (GameView.saveData.debuffLevels[i][1] >= hoverIndex) {
                GameView.saveData.debuffLevels[i][1]--;
            }
        }
        for (int i = 0; i < 6; i++) {
            if (equipped[i] >= hoverIndex) {
                equipped[i]--;
            }
        }
        // The target hero moves down when the material sat in front of it in the list.
        if (slots[0].index >= hoverIndex) {
            slots[0].index--;
        }
        // baseLevel is reset to 1 before loadUnitInfo so the new tier's stats are computed at
        // level 1; phase -1 marks the animation as finished.
        phase = -1;
        baseLevel = 1;
        // reloadHeroes runs first so slots[0].index is valid for loadUnitInfo, which also rebuilds
        // slots[2] for the new grade.
        reloadHeroes();
        loadUnitInfo(false);
        Sound.PlayEffSnd(7);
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
        // A blockPanel action still running blocks every hit, so a press cannot start a second
        // command.
        if (game.blockPanel.activeAction != -1) {
            return -1;
        }
        // Rows are 122 pixels tall and start at y 75, moved up by currentScale; row 3 with
        // currentScale 244 starts at 75 + 366 - 244 = 197.
        for (int i = 0; i < GameView.stageCount; i++) {
            float rowY = 75f + i * 122 - currentScale;
            // Rows fully above the list top or starting below y 563 lie outside the clip area, so
            // their cells cannot be hit.
            if (rowY + 122f <= 75f || rowY >= 563f) { // 超出可见区域
                continue;
            }
            // 检查每个物品槽
            for (int j = 0; j < 4; j++) {
                // Cells start 13 pixels into the row, which begins at x 571, and are 113 apart, so
                // column 2 starts at 810; each cell is 111 by 105.
                if (MiscUtils.isPointInRect(
                        571f + 13f + j * 113,
                        rowY + 7f,
                        111f, 105f, x, y)) {
                    // The code 100000 + row*4 + column matches the id drawItemDetail gives the
                    // cell and the range handleCommand treats as cell selection.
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
        // While a blockPanel action is running no cell can be hit.
        if (game.blockPanel.activeAction != -1) {
            return -1;
        }
        for (int i = 0; i < slots[unitSlot].position; i++) {
            // Cells run in rows of four from x 662 with the sorter's spacing and are scrolled up
            // by heights[0]; with a horizontal spacing of 130, i = 5 is column 1, row 1, at x 792.
            float cellX = 662 + (i % 4) * slots[unitSlot].spacing[0];
            float cellY = 78 + (i / 4) * slots[unitSlot].spacing[1] - slots[unitSlot].heights[0];
            // Only cells inside the band from y 100 to margin + 78 can be hit, close to the band
            // drawSlotList draws; cells outside it are skipped.
            if (cellY + 113f <= 100f || cellY + 30f >= (slots[unitSlot].margin + 78)) {
                continue;
            }
            if (MiscUtils.isPointInRect(cellX, cellY, 129f, 134f, x, y)) {
                // 区分于 10000+x 的物品索引 (range: 17000+)
                int realIdx = (i >= slots[unitSlot].count)
                        ? (i + 17000)
                        : slots[unitSlot].indices[i];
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
        // selX and selY start off-screen; the selected cell is drawn after the others so that its
        // glow lies on top.
        float selX = -999;
        float selY = -999;
        int selectedIdx = -1;
        // total 1 marks a claimed reward; values holds the four collected counts, and a zero count
        // dims that cell.
        CounterPair item = GameView.stageStates[itemIndex];
        // 绘制物品容器
        renderer.drawGlyph(background, 0x35, x, y);
        // 绘制4个格子
        for (int i = 0; i < 4; i++) {
            // A 0.15 tint dims cells the player has not collected; it is reset right after the
            // cell is drawn.
            if (item.values[i] == 0) {
                TextRenderer.setTintColor(0.15f, 0.15f, 0.15f, 0.15f); // 半透明
            }
            // The selected cell is only remembered here and drawn after the loop.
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
            // Additive blending makes the rotating glow brighten what lies beneath; the standard
            // alpha blend is restored right after.
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
            renderer.drawGlyphFlippedQuad(GameView.commonImage, 4,
                    selX + 56f, selY + 52f,
                    GameView.commonImage.frames[4].width / 2,
                    GameView.commonImage.frames[4].height / 2,
                    frameIndex, 0.85f);
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        }
        // A claimed row shows a fixed mark instead of the merge button.
        if (item.total == 1) {
            renderer.drawGlyphFlippedScaled(MenuScreen.menuFrames, 0x30, x + 486f, y + 19f, 0.9f);
        } else {
            if (item.values[0] > 0 && item.values[1] > 0 && item.values[2] > 0 && item.values[3] > 0) {
                // 可合成按钮
                game.blockPanel.drawButton(background, 0x36, x + 471f, y + 8f,
                        110000 + itemIndex, 1);
                // ====== 绘制动画圆圈 ======
                GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
                renderer.drawGlyphFlippedQuad(GameView.commonImage, 0x10,
                        MenuScreen.buttonX + 60f * MenuScreen.buttonScale * 0.93f,
                        MenuScreen.buttonY + 60f * MenuScreen.buttonScale * 0.93f,
                        GameView.commonImage.frames[0x10].width / 2,
                        GameView.commonImage.frames[0x10].height / 2,
                        glowRotation, MenuScreen.buttonScale * 0.93f);
                GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
                // 绘制合成物品图标
                renderer.drawGlyphFlippedScaled(GameView.commonImage, 0x13,
                        MenuScreen.buttonX + 57f * MenuScreen.buttonScale * 0.51f,
                        MenuScreen.buttonY + 28f * MenuScreen.buttonScale * 0.51f,
                        MenuScreen.buttonScale * 0.51f);
                // 绘制标签文本
                textRenderer.setTextStyle(1, 0x14, 0xff, 0xff, 0xff, 0xff);
                textRenderer.setOutlineColor(0, 0, 0, 0xff);
                // unitRanks gives the number drawn on the reward for this row.
                textRenderer.drawTextScaled(new StringBuilder().append(GameView.unitRanks[itemIndex]).toString(),
                        MenuScreen.buttonX + 55f * MenuScreen.buttonScale,
                        MenuScreen.buttonY + 76f * MenuScreen.buttonScale, 0x14, -1,
                        MenuScreen.buttonScale, MenuScreen.buttonScale);
                // 绘制标题
                game.blockPanel.drawBadgeIcon(
                        MenuScreen.buttonX + 80f * MenuScreen.buttonScale,
                        MenuScreen.buttonY + 2f * MenuScreen.buttonScale,
                        MenuScreen.buttonScale);
            } else {
                // 绘制资源不足提示
                renderer.drawGlyphFlippedScaled(GameView.commonImage, 0x13, x + 500f, y + 23f, 0.51f);
                textRenderer.setTextStyle(1, 0x14, 0xff, 0xff, 0xff, 0xff);
                textRenderer.setOutlineColor(0, 0, 0, 0xff);
                textRenderer.drawText2(new StringBuilder().append(GameView.unitRanks[itemIndex]).toString(), x + 526f, y + 84f, -1, 0x14);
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
        // Each icon sheet holds seven rows of five frames: columns 0 to 3 are the cells and frame
        // 4 of each group is the portrait that handleScrollTouch and drawHeroPanel use. Row 9,
        // column 2 is sheet 1, frame 12.
        int sheetIndex = itemIndex / 7;
        int frameIndex = itemIndex % 7 * 5 + position; // 帧索引
        float finalScale = baseScale;
        // 选中状态：使用缩放动画
        if (uniqueId == game.blockPanel.activeAction) {
            finalScale = LayoutConstants.scaleFactor(game.blockPanel.actionTimer, 0.02f) * baseScale;
        }
        float scaledWidth = GameView.iconSheets[sheetIndex].frames[frameIndex].width * finalScale;
        float scaledHeight = GameView.iconSheets[sheetIndex].frames[frameIndex].height * finalScale;
        // 居中偏移
        float offsetX = x + (GameView.iconSheets[sheetIndex].frames[frameIndex].width * baseScale - scaledWidth) / 2f;
        float offsetY = y + (GameView.iconSheets[sheetIndex].frames[frameIndex].height * baseScale - scaledHeight) / 2f;
        renderer.drawGlyphSized(GameView.iconSheets[sheetIndex], frameIndex,
                offsetX, offsetY, scaledWidth, scaledHeight);
        // Leaves the last scale in the shared MenuScreen.buttonScale, which drawItemDetail then
        // reads to place the glow, icon and label.
        MenuScreen.buttonScale = finalScale;
    }

    /**
     * 处理技能/物品槽的触摸（滚动或点击）
     *
     * @param slotIndex 槽位索引（0-3）
     * @param event 触摸事件
     */
    private void handleSlotTouch(int slotIndex, Actor event) {
        // While a command is pending, touches on the lists are ignored entirely, including drags.
        if (game.blockPanel.activeAction != -1) {
            return;
        }
        // On press, a hit is recorded only right of x 661, the list's left edge, and dragging is
        // armed only when the list can scroll (heights[1] above 0).
        if (event.state == 0) { // 按下
            slots[slotIndex].dirty = false;
            touchedIndex = -1;
            if (game.blockPanel.activeAction == -1 && event.posX >= 661f) {
                touchedIndex = findTouchedSkill(slotIndex, event.posX, event.posY);
                if (slots[slotIndex].heights[1] > 0f) // 可滚动
                {
                    slots[slotIndex].dirty = true;
                }
            }
        } else if (event.done) { // 释放
            // A release sends a command only when it lands on the same target as the press.
            if (touchedIndex >= 0) {
                if (touchedIndex == findTouchedSkill(slotIndex, event.posX, event.posY)) {
                    // 0x4268 is 17000, the offset findTouchedSkill adds to empty cells; those ids
                    // pass unchanged, while card positions get 10000 added, the id base
                    // drawSlotList gives each card.
                    if (touchedIndex >= 0x4268) {
                        game.blockPanel.requestAction(touchedIndex);
                    } else {
                        game.blockPanel.requestAction(touchedIndex + 10000);
                    }
                }
            }
        } else if (slots[slotIndex].dirty) { // 移动
            // Moving left out of the list ends the drag for the rest of the gesture.
            if (event.posX < 661f) {
                slots[slotIndex].dirty = false;
            }
            // The gesture becomes a scroll once the difference between event.speed and event.posY
            // reaches 5, and from then on no command is sent on release.
            if (Math.abs(event.speed - event.posY) >= 5f) {
                touchedIndex = -1; // 取消点击
            }
            if (touchedIndex == -1) {
                // The difference is scaled by 1 / 1.5 into heights[2]; heights[3], where
                // setScrollTarget writes its target, is cleared so the drag takes over.
                slots[slotIndex].heights[2] += (event.speed - event.posY) / 1.5f;
                slots[slotIndex].heights[3] = 0f;
            }
        }
    }

    private void drawMainPanel(Actor event) {
        // Registers scene 2's touch regions on press with the same glyphs, positions and ids that
        // draw and drawSlotTab use, then passes every event, press or not, to list 0.
        if (event.state == 0) { // 按下
            for (int i = 0; i < 2; i++) {
                float x = 878 - i * 124;
                // The active sort button uses frame 7 + i*2 plus its direction from modes, so the
                // two directions use neighbouring frames; the inactive one uses frame 11 + i.
                if (slots[0].mode == i) {
                    game.blockPanel.touchButton(background,
                            7 + i * 2 + slots[0].modes[slots[0].mode],
                            x, 589f, 60 + i, event);
                } else {
                    game.blockPanel.touchButton(background, 11 + i, x, 589f, 60 + i, event);
                }
            }
            // Only inactive tabs can be pressed.
            for (int i = 0; i < 3; i++) {
                if (activePanel != i) {
                    game.blockPanel.touchButton(background,
                            27 + i * 2, 102 + i * 106, 274f, 501 + i, event);
                }
            }
            game.blockPanel.touchButton(background, 16, 1005f, 588f, 71, event);
            // Hero-specific buttons exist only while a hero is selected.
            if (slots[0].index >= 0) {
                game.blockPanel.touchButton(MenuScreen.menuFrames, 40, 396f, 210f, 63, event);
                game.blockPanel.touchButton(GameView.unitImages[iconIndex],
                        colOffset, 237f, 92f, 64, event, 0.56f);
                game.blockPanel.touchButton(GameView.panelImage,
                        portraitIndex, 237f, 173f, 65, event, 0.72f);
                game.blockPanel.touchButton(background, 15, 331f, 210f, 94, event);
                game.blockPanel.touchButton(background, 13, 83f, 93f, 67, event);
                // The fourth action button depends on maxLevel matching baseLevel, on
                // generalTier, and on the card's cardTotal being under 10 at tier 3.
                if (maxLevel == baseLevel) {
                    if (generalTier == 3) {
                        if (GameView.saveData.items.get(slots[0].index).cardTotal < 10) {
                            game.blockPanel.touchButton(background, 0x13, 467f, 210f, 70, event);
                        }
                    } else {
                        game.blockPanel.touchButton(background, 0x12, 467f, 210f, 69, event);
                    }
                } else {
                    game.blockPanel.touchButton(background, 0x11, 467f, 210f, 68, event);
                }
            }
            // Per tab, remove buttons (menuFrames 45) are registered only for occupied slots (0 or
            // more), and slot buttons for every slot that is not locked (-100).
            switch (activePanel) {
                case 0:
                    game.blockPanel.touchButton(MenuScreen.menuFrames, 14, 589f, 327f, 352, event);
                    for (int i = 0; i < 3; i++) {
                        float x = 111 + i * 171;
                        if (GameView.saveData.lastAttacks[i] >= 0) {
                            game.blockPanel.touchButton(MenuScreen.menuFrames, 45, (x - 4f), (390f - 1f), 78 + i, event);
                        }
                        if (GameView.saveData.lastAttacks[i] != -100) {
                            game.blockPanel.touchButton(background, 4, x, 390f, 75 + i, event);
                        }
                    }
                    break;
                case 1:
                    // Slot i of row j is entry i + j*3 of equipped; i = 2 and j = 1 give entry 5,
                    // ids 86 and 92.
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 2; j++) {
                            float x = 115 + i * 140 + j * 67;
                            float y = 333 + j * 116;
                            if (equipped[i + j * 3] >= 0) {
                                game.blockPanel.touchButton(MenuScreen.menuFrames, 45, (x - 4f), (9f + y), 87 + i + j * 3, event);
                            }
                            if (equipped[i + j * 3] != -100) {
                                game.blockPanel.touchButton(background, 3, x, y, 81 + i + j * 3, event);
                            }
                        }
                    }
                    game.blockPanel.touchButton(MenuScreen.menuFrames, 44, 529f, 329f, 93, event);
                    break;
                case 2:
                    // Cell i, j of debuffLevels gets ids 504 + i + j*4 and 512 + i + j*4;
                    // handleCommand reverses them with % 4 and / 4, so id 511 is [3][1].
                    for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < 2; j++) {
                            float x = 93 + i * 120 + j * 50;
                            float y = 333 + j * 116;
                            if (GameView.saveData.debuffLevels[i][j] >= 0) {
                                game.blockPanel.touchButton(MenuScreen.menuFrames, 45, (x - 4f), (9f + y), 512 + i + j * 4, event);
                            }
                            if (GameView.saveData.debuffLevels[i][j] != -100) {
                                game.blockPanel.touchButton(background, 3, x, y, 504 + i + j * 4, event);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            game.blockPanel.touchButton(MenuScreen.menuFrames, 41, 509f, 266f, 66, event);
            // The enhancement badge is pressable only once the card has been enhanced.
            if (slots[0].index >= 0 && GameView.saveData.items.get(slots[0].index).cardTotal > 0) {
                game.blockPanel.touchButton(background, 14, 77f, 218f, 96, event);
            }
        }
        handleSlotTouch(0, event);
    }

    // ==================== 侧边面板 ====================
    /**
     * 绘制侧边面板（素材列表）
     */
    private void drawSidePanel(Actor event) {
        // Registers scene 3's touch regions on press: the sort buttons, one remove button per
        // material (ids 110 and up), auto insert (97) and power-up (98).
        if (event.state == 0) { // 按下
            for (int i = 0; i < 2; i++) {
                float x = 856 - i * 124;
                if (slots[0].mode == i) {
                    game.blockPanel.touchButton(background,
                            7 + i * 2 + slots[0].modes[slots[0].mode],
                            x, 590f, 60 + i, event);
                } else {
                    game.blockPanel.touchButton(background, 11 + i, x, 590f, 60 + i, event);
                }
            }
            // 绘制素材物品格子
            if (materialCount <= 4) // 4格以内均匀分布
            {
                for (int i = 0; i < materialCount; i++) {
                    float x = 89 + i * 133;
                    game.blockPanel.touchButton(MenuScreen.menuFrames, 45, (x - 4f), 413f, 110 + i, event);
                }
            } else // 超过4格时压缩间距，最后一格在489
            {
                for (int i = 0; i < materialCount; i++) {
                    float x = 89 + i * 400 / (materialCount - 1);
                    game.blockPanel.touchButton(MenuScreen.menuFrames, 45, (x - 4f), 413f, 110 + i, event);
                }
            }
            game.blockPanel.touchButton(background, 40, 315f, 320f, 97, event);
            game.blockPanel.touchButton(MenuScreen.menuFrames, 0x1e, 443f, 319f, 98, event);
        }
        handleSlotTouch(1, event);
    }

    // ==================== 底部面板 ====================
    /**
     * 绘制底部面板（选中素材预览）
     */
    private void drawBottomPanel(Actor event) {
        // Scene 4 registers its remove (120) and transform (121) regions only while a material is
        // chosen.
        if (event.state == 0) { // 按下
            if (hoverIndex >= 0) // 有选中素材时
            {
                game.blockPanel.touchButton(MenuScreen.menuFrames, 45, 459f, 251f, 120, event);
                game.blockPanel.touchButton(MenuScreen.menuFrames, 30, 443f, 409f, 121, event);
            }
        }
        handleSlotTouch(2, event);
    }

    // ==================== 页脚面板 ====================
    /**
     * 绘制页脚面板（操作按钮）
     */
    private void drawFooterPanel(Actor event) {
        // Scene 5: remove (124) and transcend (125) need a chosen material; the stone button (353)
        // and button 352 are always present.
        if (event.state == 0) { // 按下
            if (hoverIndex >= 0) {
                game.blockPanel.touchButton(MenuScreen.menuFrames, 45, 459f, 120f, 124, event);
                game.blockPanel.touchButton(MenuScreen.menuFrames, 30, 443f, 284f, 125, event);
            }
            game.blockPanel.touchButton(background, 62, 443f, 340f, 353, event);
            game.blockPanel.touchButton(MenuScreen.menuFrames, 14, 220f, 401f, 352, event);
        }
        handleSlotTouch(3, event);
    }

    // ==================== 滚动区域（物品列表） ====================
    /**
     * 处理滚动区域的触摸
     */
    private void handleScrollTouch(Actor event) {
        // Scene 6: a press inside the list area (x from 571, y 75 to 563) arms scrolling, and the
        // portrait and passive buttons of the selected cell are registered as ids 238 and 239,
        // which toggle their description boxes.
        if (event.state == 0) { // 按下
            scrolling = false;
            if (game.blockPanel.activeAction == -1 && event.posX >= 571f && event.posY >= 75f && event.posY <= 563f) {
                scrolling = true; // 激活滚动
            }
            touchedIndex = findTouchedItem(event.posX, event.posY);
            // 绘制选中行的按钮
            int sheet = animState / 4 / 7;
            int frame = animState / 4 % 7 * 5 + 0x04;
            game.blockPanel.touchButton(GameView.iconSheets[sheet], frame, 81f, 374f, 0xee, event, 0.64f);
            game.blockPanel.touchButton(GameView.panelImage, hero.passiveSkillId, 199f, 375f, 0xef, event, 0.81f);
        } else {
            if (event.done && touchedIndex >= 0) { // 释放
                if (touchedIndex == findTouchedItem(event.posX, event.posY)) {
                    game.blockPanel.requestAction(touchedIndex);
                }
            }
            if (scrolling) { // 活动
                // A move larger than 5 pixels cancels the tap.
                if (Math.abs(event.speed - event.posY) > 5f) {
                    touchedIndex = -1;
                }
                if (touchedIndex == -1) {
                    // Dragging is scaled so that 60 pixels move one row: a 120-pixel drag moves
                    // scrollPos by 2.
                    scrollPos += ((event.speed - event.posY) / 60f);
                }
                // The clamp gets the four visible rows, the row count and whether the touch has
                // ended.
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
        // Kind ignores tier: 3015 and 1015 are both kind 15.
        int unitType = GameView.saveData.items.get(unitId).unitId % 1000;
        // Scanning stops at the first entry that is the card itself or another card of its kind,
        // so the result depends on which comes first in row order. Negative entries are skipped by
        // the >= 0 test.
        for (int i = 0; i < groups.length; i++) {
            for (int j = 0; j < groups[i].length; j++) {
                if (groups[i][j] == unitId) {
                    return 2;
                }
                if (groups[i][j] >= 0 && GameView.saveData.items.get(groups[i][j]).unitId % 1000 == unitType) {
                    return 1;
                }
            }
        }
        return result;
    }

    /**
     * Raises MenuScreen.pendingFlags[1] when any row can be merged, or when a locked slot (-100) has
     * reached its evolve level. hasFullSet is set only by the merge check.
     */
    public void updateLockState() {
        // hasFullSet is cleared first so that it stays true only while a mergeable row exists.
        hasFullSet = false;
        for (int i = 0; i < GameView.stageCount; i++) {
            CounterPair group = GameView.stageStates[i];
            // A row is mergeable when its reward is unclaimed and all four counts are positive;
            // finding one ends the method, so the unlock check is skipped.
            if (group.total == 0 && group.values[0] > 0 && group.values[1] > 0
                    && group.values[2] > 0 && group.values[3] > 0) {
                hasFullSet = true;
                MenuScreen.pendingFlags[1] = true;
                return;
            }
        }
        // 检查是否有达到等级可解锁的槽位
        for (int i = 0; i < 2; i++) {
            // Entries 1 and 2 of lastAttacks are the second and third slots; -100 marks a locked
            // slot, which counts once the current slot level reaches evolveLevels, 4 for the
            // second slot and 7 for the third.
            if (GameView.saveData.lastAttacks[i + 1] == -100
                    && GameView.saveData.slotLevels[GameView.saveData.currentSlot] >= evolveLevels[i]) {
                MenuScreen.pendingFlags[1] = true;
                return;
            }
        }
        // The flag is cleared only when neither condition holds.
        MenuScreen.pendingFlags[1] = false;
    }

    // 잠긴 슬롯 2, 3을 여는 데 필요한 대장 레벨.
    public int[] evolveLevels = {4, 7};
	/**
	 * Countdown of update's unlock check in scene 2: each check sets it to 300 ticks, and reset
	 * sets -1 so a check runs on the next tick.
	 */
	public static int prevSelectedIndex = 0;
    public static int targetSlotIndex;
    public static final int FORMATION_COLUMNS = 2;
    /**
     * The hero's level cap from UnitData.level; scene 2 compares it with baseLevel to choose
     * between the level-up, transform and transcend buttons.
     */
    int maxLevel;
    String heroName;
    /**
     * Set together with baseLevel by resetSelection; drawHeroDetail shows the arrow and the new
     * values only when the two differ.
     */
    public int curLevel;
    /**
     * Its meaning depends on the loader: loadUnitDetails stores the hero's attack,
     * loadUnitInfo(true) the attack of the next tier at level 1, and bindHero the card's
     * overPowerAttack count. bonusSecondary follows the same pattern for HP and overPowerHp.
     */
    public int attack;
    public int bonusSecondary;
    /**
     * Second price of an action: UPGRADE_COSTS by grade in loadUnitInfo, EXP_COSTS by grade and
     * enhancement count in bindHero, and 0 in loadUnitDetails. Command 353 compares it with
     * saveData.armor.
     */
    public int expCap;
    public int tabMode;
    public int evolveStep;
    int blinkTimerA; // 0보다 크면 스킬 설명 박스를 그린다.
    int blinkTimerB; // 0보다 크면 기본버프 설명 박스를 그린다.
    /**
     * Largest pixel scroll of the catalogue, (rows - 4) * 122; ten rows give 732. drawHeroPanel
     * scales the scrollbar thumb by it.
     */
    private float scrollLimit;
    /**
     * Gold price compared with saveData.shield before commands 98, 121 and 125; drawn beside the
     * gold icon on each detail screen.
     */
    int cost;
    /**
     * grade + 1, passed with the material count to ChapterHelper.slotOffset to price a power-up.
     */
    int gradeIndex;
    public void drawSlotPanel(float x, float y, boolean locked, float scale, int slotNumber) {
        float drawX, drawY;

        // An unlocked cell draws background frame 3; a locked one draws frame 45 of the shop
        // panel's rune sheet and adds the captions below.
        if (!locked) {
            float w = background.frames[3].width * scale;
            float h = background.frames[3].height * scale;

            drawX = x + ((background.frames[3].width * scale - w) / 2.0f);
            drawY = y + ((background.frames[3].height * scale - h) / 2.0f);

            renderer.drawGlyphSized(background, 3, drawX, drawY, w, h);
        } else {
            float w = game.shopPanel.rune_img_gfx.frames[45].width * scale;
            float h = game.shopPanel.rune_img_gfx.frames[45].height * scale;

            drawX = x + ((game.shopPanel.rune_img_gfx.frames[45].width * scale - w) / 2.0f);
            drawY = y + ((game.shopPanel.rune_img_gfx.frames[45].height * scale - h) / 2.0f);

            renderer.drawGlyphSized(game.shopPanel.rune_img_gfx, 45, drawX, drawY, w, h);
        }

        // The plain slot caption appears when the shop panel is in a mode other than 0, or when
        // lastAttacks[slotNumber - 1], the slot itself since slotNumber counts from 1, is not
        // locked.
        if (locked) {
            if (game.shopPanel.mode != 0 || GameView.saveData.lastAttacks[slotNumber - 1] != -100) {
                textRenderer.setTextStyle(1, 20, 146, 171, 231, 255);

                // Only languages 0 and 1 draw a caption.
                switch (GameView.language) {
                    case 0: textRenderer.drawText2("슬롯 " + slotNumber, drawX + 66.0f, drawY + 93.0f, -1, 20); break;
                    case 1: textRenderer.drawText2("Slot " + slotNumber, drawX + 66.0f, drawY + 93.0f, -1, 20); break;
                }
            } else if (slotNumber >= 2 && GameView.saveData.slotLevels[GameView.saveData.currentSlot] <= evolveLevels[slotNumber - 2]) {
                // Slot still locked: show the level needed to unlock it
                textRenderer.setTextStyle(1, 15, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);

                // The three requirement lines are centred on the frame's width; slot 3 takes
                // evolveLevels[1], 7.
                switch (GameView.language) {
                    case 0:
                        textRenderer.drawText2("아무 대장이나", drawX + game.shopPanel.rune_img_gfx.frames[45].width * scale / 2.0f, drawY + 42.0f, -1, 20);
                        textRenderer.setTextStyle(1, 15, 255, 220, 0, 255);
                        textRenderer.setOutlineColor(0, 0, 0, 255);
                        textRenderer.drawText2("레벨 " + evolveLevels[slotNumber - 2], drawX + game.shopPanel.rune_img_gfx.frames[45].width * scale / 2.0f, drawY + 62.0f, -1, 20);
                        textRenderer.setTextStyle(1, 15, 255, 255, 255, 255);
                        textRenderer.setOutlineColor(0, 0, 0, 255);
                        textRenderer.drawText2("달성시 사용가능", drawX + game.shopPanel.rune_img_gfx.frames[45].width * scale / 2.0f, drawY + 82.0f, -1, 20);
                        break;
                    case 1:
                        textRenderer.drawText2("Available when", drawX + game.shopPanel.rune_img_gfx.frames[45].width * scale / 2.0f, drawY + 42.0f, -1, 20);
                        textRenderer.setTextStyle(1, 15, 255, 220, 0, 255);
                        textRenderer.setOutlineColor(0, 0, 0, 255);
                        textRenderer.drawText2("any captain reaches", drawX + game.shopPanel.rune_img_gfx.frames[45].width * scale / 2.0f, drawY + 62.0f, -1, 20);
                        textRenderer.setTextStyle(1, 15, 255, 255, 255, 255);
                        textRenderer.setOutlineColor(0, 0, 0, 255);
                        textRenderer.drawText2("Level " + evolveLevels[slotNumber - 2], drawX + game.shopPanel.rune_img_gfx.frames[45].width * scale / 2.0f, drawY + 82.0f, -1, 20);
                        break;
                }
            } else {
                textRenderer.setTextStyle(1, 20, 146, 171, 231, 255);

                switch (GameView.language) {
                    case 0: textRenderer.drawText2("슬롯 " + slotNumber, drawX + 66.0f, drawY + 93.0f, -1, 20); break;
                    case 1: textRenderer.drawText2("Slot " + slotNumber, drawX + 66.0f, drawY + 93.0f, -1, 20); break;
                }
            }
        }
    }
    public void resetSelection(int excludeIndex) {

        // Two passes over slots[0]: the first counts eligible cards so the array can be sized
        // exactly, the second fills it in slots[0]'s order. A card is skipped when it is the
        // target, locked, active, ready or has a nonzero slotLevel.
        int available = 0;
        for (int i = 0; i < slots[0].count; i++) {
            if (slots[0].indices[i] == excludeIndex || GameView.saveData.items.get(slots[0].indices[i]).locked || GameView.saveData.items.get(slots[0].indices[i]).active || GameView.saveData.items.get(slots[0].indices[i]).ready || GameView.saveData.items.get(slots[0].indices[i]).slotLevel != 0) continue;
            available++;
        }

        slots[1].count = available;
        // The grid shows maxEnergy cells; cells beyond count are drawn as empty panels.
        slots[1].position = GameView.saveData.maxEnergy;
        slots[1].indices = null;
        slots[1].indices = new int[slots[1].count];
        // count is reset and reused as the fill cursor, ending equal to available.
        slots[1].count = 0;

        for (int i = 0; i < slots[0].count; i++) {
            if (slots[0].indices[i] != excludeIndex && !GameView.saveData.items.get(slots[0].indices[i]).locked && !GameView.saveData.items.get(slots[0].indices[i]).active && !GameView.saveData.items.get(slots[0].indices[i]).ready && GameView.saveData.items.get(slots[0].indices[i]).slotLevel == 0) {
                slots[1].indices[slots[1].count] = slots[0].indices[i];
                slots[1].count++;
            }
            // i runs over list positions, not card positions; since slots[0] covers every card
            // after reloadHeroes, every selection flag is cleared.
            GameView.saveData.items.get(i).selected = false;
        }

        slots[1].sort(GameView.saveData);
        // No card in the material list is highlighted after a rebuild.
        slots[1].index = -1;
        slots[1].computeHeights();

        // All ten marks are cleared, not only materialCount of them, so a stale mark cannot
        // reappear when the count grows.
        for (int i = 0; i < 10; i++) {
            dragIndices[i] = -1;
        }

        materialCount = 0;
        // Displayed, target and remainder EXP all start at the target's own EXP, so the bar does
        // not animate until a material is added.
        costTable[0] = GameView.saveData.items.get(excludeIndex).unitCount;
        costTable[1] = costTable[0];
        costTable[2] = costTable[0];
        curLevel = baseLevel = GameView.saveData.items.get(excludeIndex).unitLevel;
        phase = -1;
    }
    public void loadGeneralImage(int generalNo, int tier) {
        generalImage = new Sprite();

        // From tier 3 the "_1" sheet is loaded, otherwise "_0"; general 7 at tier 1 gives
        // general007_0.fda.
        if (tier >= 3) {
            SpriteLoader.loadSheetFile(generalImage, String.format("general%03d_1.fda", generalNo));
        } else {
            SpriteLoader.loadSheetFile(generalImage, String.format("general%03d_0.fda", generalNo));
        }

        // The idle frames come from hero, not from the sheet just loaded, so hero must be set
        // first.
        effectFrame = effectLoopStart = hero.idleStart;
        effectLoopEnd = hero.idleEnd;
    }

    public void handleMode(Actor event) {
        // Routes one touch event to the current scene's handler; the draw-named handlers only
        // register touch regions and pass the event on to their list.
        switch (GameScene.sceneId) {
            case 2: drawMainPanel(event); break;
            case 3: drawSidePanel(event); break;
            case 4: drawBottomPanel(event); break;
            case 5: drawFooterPanel(event); break;
            case 6: handleScrollTouch(event); break;
        }
    }

    public void drawUnitCard(CardSlot card, float x, float y, float normalScale, int slotNumber, boolean mode, int state) {
        // slotNumber is the button id: -1 draws only the card, -100 adds labels without list
        // marks, and 0 or more is a list card with state marks. state 0 dims and shows the grade
        // bonus, 1 greys, 2 and 3 mark group members on tabs 1 and 2, and -1 is plain.
        int unitIdx = card.unitId % 1000;
        int tierIdx = card.unitId / 1000;
        UnitData unit = GameView.tileSets[unitIdx][tierIdx];
        // Same sheet layout as the collection icons: unitId 2015 is general 15 at tier 2, so sheet
        // 2, frame 1*5 + 2 = 7.
        int sheetIdx = unitIdx / 7;
        int frameIdx = (unitIdx % 7) * 5 + tierIdx;

        float scale = normalScale;
        // The card whose id is the active action pulses with a scale from actionTimer.
        if (slotNumber == game.blockPanel.activeAction) {
            scale = LayoutConstants.scaleFactor(game.blockPanel.actionTimer, 0.02F) * normalScale;
        }

        float width = GameView.itemSets[sheetIdx].frames[frameIdx].width * scale;
        float height = GameView.itemSets[sheetIdx].frames[frameIdx].height * scale;
        // Centred scaling: drawX and drawY move by half of the size lost to the pulse, so the card
        // stays centred where the unscaled card would sit.
        float drawX = x + ((GameView.itemSets[sheetIdx].frames[frameIdx].width * normalScale - width) / 2.0f);
        float drawY = y + ((GameView.itemSets[sheetIdx].frames[frameIdx].height * normalScale - height) / 2.0f);

        // Tints are set in order and a later one replaces an earlier one; the dark tint below
        // overrides state 1's grey, and state 0's overrides both.
        if (state == 1) {
            TextRenderer.setTintColor(0.55f, 0.55f, 0.55f, 1.0f);
        }

        // A list card is darkened when it is locked on tab 0, in the equip group on tab 1 (state
        // 2), chosen as material, or in the debuff group on tab 2 (state 3).
        if (!mode && slotNumber >= 0 && (activePanel == 0 && card.locked || activePanel == 1 && state == 2 || card.selected || activePanel == 2 && state == 3)) {
            TextRenderer.setTintColor(0.2f, 0.2f, 0.2f, 1.0f);
        }

        if (state == 0) {
            TextRenderer.setTintColor(0.4f, 0.4f, 0.4f, 1.0f);
        }

        renderer.drawGlyphSized(GameView.itemSets[sheetIdx], frameIdx, drawX, drawY, width, height);

        if (slotNumber != -1) {
            // A card at its level cap draws its level in a different colour.
            if (unit.level == card.unitLevel) {
                textRenderer.setTextStyle(1, 20, 143, 44, 255, 255);
            } else {
                textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            }
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawTextScaled("Lv." + card.unitLevel, drawX + width / 2.0f, drawY + 120.0f * scale, 20, 0, scale / normalScale, scale / normalScale);

            if (card.cardTotal > 0) {
                // commonImage frame cardTotal + 36 is the enhancement count glyph, so 3
                // enhancements use frame 39.
                renderer.drawGlyphFlippedScaled(GameView.commonImage, card.cardTotal + 36, drawX + 14.0f * scale, drawY + 78.0f * scale, scale / normalScale);
            }

            if (!mode && slotNumber >= 0) {
                // List marks: frame 56 for a capped card below tier 3, which can transform, and
                // frame 57 at tier 3 while enhancements are under 10, which can transcend.
                if (unit.level == card.unitLevel && tierIdx < 3) {
                    renderer.drawGlyphFlippedScaled(background, 56, drawX + 31.0f * scale, drawY + 57.0f * scale, scale / normalScale);
                } else if (unit.level == card.unitLevel && tierIdx == 3 && card.cardTotal < 10) {
                    renderer.drawGlyphFlippedScaled(background, 57, drawX + 31.0f * scale, drawY + 57.0f * scale, scale / normalScale);
                }
            }

            if (state == 1) {
                TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }

            if (state == 0) {
                TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                // State 0 restores the tint and draws the grade bonus from SkillIcons.GRADE_BONUS
                // on the card.
                renderer.drawGlyphFlippedScaled(GameView.commonImage, 14, drawX + 48.0f * scale, drawY + 22.0f * scale, scale / normalScale * 0.47f);
                textRenderer.setTextStyle(1, 23, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawTextScaled("+" + SkillIcons.GRADE_BONUS[unit.grade], (width / 2.0f) + drawX - 3.0f * scale, drawY + 97.0f * scale, 20, 0, scale / normalScale, scale / normalScale);
            }

            // The same condition as the dark tint adds check mark 55 on top at full colour.
            if (!mode && slotNumber >= 0 && (activePanel == 0 && card.locked || activePanel == 1 && state == 2 || card.selected || activePanel == 2 && state == 3)) {
                TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                renderer.drawGlyphFlippedScaled(background, 55, drawX + 48.0f * scale, drawY + 45.0f * scale, scale);
            }

            // Badge for list cards whose slotLevel is 1.
            if (!mode && card.slotLevel == 1 && slotNumber >= 0) {
                renderer.drawGlyphFlippedScaled(GameView.commonImage, 43, drawX + 6.0f * scale, drawY + 15.0f * scale, scale / normalScale);
            }
        }
    }
    public void loadUnitInfo(boolean showModeButtons) {
        // Sets up the transformation screen for slots[0].index: idle frames, passive, stats at
        // baseLevel and, when showModeButtons is true, the next tier's level-1 stats in attack and
        // bonusSecondary.
        CardSlot card = GameView.saveData.items.get(slots[0].index);
        generalId = card.unitId % 1000;
        generalTier = card.unitId / 1000;

        UnitData unit = GameView.tileSets[generalId][generalTier];

        effectFrame = effectLoopStart = unit.idleStart;
        effectLoopEnd = unit.idleEnd;

        baseRank = unit.passiveSkillId;
        atkValue = (int) StatCalculator.computeLevelValue(generalTier, baseLevel, true, false, generalId, 0, false);
        defValue = (int) StatCalculator.computeStepValue(generalTier, baseLevel, true, false, generalId, 0, false);

        if (showModeButtons) {
            // generalTier + 1 is the tier after transformation, at level 1.
            attack = (int) StatCalculator.computeLevelValue(generalTier + 1, 1, true, false, generalId, 0, false);
            bonusSecondary = (int) StatCalculator.computeStepValue(generalTier + 1, 1, true, false, generalId, 0, false);
        }

        heroName = unit.name;

        // HERO_RANGES[0] is the idle loop of the transformation backdrop.
        frame = loopStart = Layout.HERO_RANGES[0][0];
        loopEnd = Layout.HERO_RANGES[0][1];

        cost = unit.cost;
        // expCap is the second price from UPGRADE_COSTS by grade; fadeTimer 180 shows the hint
        // glyph.
        expCap = Layout.UPGRADE_COSTS[unit.grade];
        gradeIndex = unit.grade + 1;
        anim[0] = 0.0f;
        anim[1] = 0.0f;
        scale = 1.0f;
        alpha = 1.0f;
        fadeTimer = 180;
        phase = -1;

        // Lists the same-grade, capped heroes usable as the transformation material.
        filterSameKind(slots[0].index);
    }
    // Returns 2 if the unit itself is in the group, 1 if a unit of the same kind is, else 0.
    public int compareUnitKind(int[] groups, int unitIndex) {
        int result = 0;
        int unitKind = GameView.saveData.items.get(unitIndex).unitId % 1000;

        for (int i = 0; i < groups.length; i++) {
            if (groups[i] == unitIndex) {
                result = 2;
                break;
            }
            // Empty (-1) and locked (-100) entries fail the >= 0 test and never match a kind.
            if (groups[i] >= 0 && GameView.saveData.items.get(groups[i]).unitId % 1000 == unitKind) {
                result = 1;
                break;
            }
        }
        return result;
    }

    public void reset() {
        // Returns scene 2 to its start state: description boxes and timers closed, no sort bonus
        // chosen, and the formation copied into equipped before reloadHeroes reselects the hero.
        game.scrollOffsetIndex = 1;
        frameIndex = 0;
        anim[0] = 0.0f;
        anim[1] = 0.0f;
        blinkTimer = 0;
        attackPower = -1;
        scrollPos = 0.0f;
        maxScrollX = 0.0f;
        autoCheckTimer = 0;
        sortMode = -1;
        fadeTimer = 0;
        // -1 makes update run its unlock check on the first tick.
        prevSelectedIndex = -1;
        targetSlotIndex = -1;
        tabMode = 0;
        // The copy is taken before the list is rebuilt so isFormationUnchanged starts out true.
        saveSlots();
        reloadHeroes();
    }

    public void setScrollTarget(int panelIndex, int targetIndex) {
        // A negative target leaves the scroll unchanged.
        if (targetIndex >= 0) {
            for (int i = 0; i < slots[panelIndex].count; i++) {
                if (slots[panelIndex].indices[i] == targetIndex) {
                    // The target is one row above the card's row so the card is not flush with the
                    // top: with size 4 and spacing 130, position 9 is row 2 and gives 260 - 130 =
                    // 130. Zero or less becomes -1, and the result is clamped to heights[1], the
                    // largest scroll.
                    float targetY = i / slots[panelIndex].size * slots[panelIndex].spacing[1] - slots[panelIndex].spacing[1];
                    if (targetY <= 0.0f) {
                        targetY = -1.0f;
                    }
                    if (targetY > slots[panelIndex].heights[1]) {
                        targetY = slots[panelIndex].heights[1];
                    }
                    slots[panelIndex].heights[3] = targetY;
                    // Setting i to count ends the loop after the first match.
                    i = slots[panelIndex].count;
                }
            }
        }
    }

    public void saveSlots() {
        // Layout matches isFormationUnchanged: equipped[i] = buffLevels[i % 3][i / 3], so entry 4
        // is buffLevels[1][1].
        equipped[0] = GameView.saveData.buffLevels[0][0];
        equipped[1] = GameView.saveData.buffLevels[1][0];
        equipped[2] = GameView.saveData.buffLevels[2][0];
        equipped[3] = GameView.saveData.buffLevels[0][1];
        equipped[4] = GameView.saveData.buffLevels[1][1];
        equipped[5] = GameView.saveData.buffLevels[2][1];
    }

    public void filterSameKind(int heroIdx) {
        int count = 0;

        // Same exclusions as resetSelection, plus a material must share the hero's grade and be at
        // its own level cap (unitLevel at least level). A grade-3 hero accepts any grade-3 card at
        // its cap, whatever its kind.
        for (int i = 0; i < slots[0].count; i++) {
            if (slots[0].indices[i] == heroIdx || GameView.saveData.items.get(slots[0].indices[i]).locked || GameView.saveData.items.get(slots[0].indices[i]).active || GameView.saveData.items.get(slots[0].indices[i]).ready || GameView.saveData.items.get(slots[0].indices[i]).slotLevel != 0) continue;

            CardSlot filterCard = GameView.saveData.items.get(slots[0].indices[i]);
            UnitData filterUnit = GameView.tileSets[filterCard.unitId % 1000][filterCard.unitId / 1000];
            UnitData heroUnit = GameView.tileSets[GameView.saveData.items.get(heroIdx).unitId % 1000][GameView.saveData.items.get(heroIdx).unitId / 1000];

            if (filterUnit.grade == heroUnit.grade && filterCard.unitLevel >= filterUnit.level) {
                count++;
            }
        }

        slots[2].count = count;
        // Unlike slots[1], this grid has exactly as many cells as cards, so no empty panels are
        // drawn.
        slots[2].position = slots[2].count;
        slots[2].indices = null;
        slots[2].indices = new int[slots[2].count];
        slots[2].count = 0;

        for (int i = 0; i < slots[0].count; i++) {
            if (slots[0].indices[i] != heroIdx && !GameView.saveData.items.get(slots[0].indices[i]).locked && !GameView.saveData.items.get(slots[0].indices[i]).active && !GameView.saveData.items.get(slots[0].indices[i]).ready && GameView.saveData.items.get(slots[0].indices[i]).slotLevel == 0) {
                CardSlot filterCard = GameView.saveData.items.get(slots[0].indices[i]);
                UnitData filterUnit = GameView.tileSets[filterCard.unitId % 1000][filterCard.unitId / 1000];
                UnitData heroUnit = GameView.tileSets[GameView.saveData.items.get(heroIdx).unitId % 1000][GameView.saveData.items.get(heroIdx).unitId / 1000];

                if (filterUnit.grade == heroUnit.grade && filterCard.unitLevel >= filterUnit.level) {
                    slots[2].indices[slots[2].count] = slots[0].indices[i];
                    slots[2].count++;
                }
            }
            // Same full clearing of selection flags as resetSelection.
            GameView.saveData.items.get(i).selected = false;
        }

        slots[2].sort(GameView.saveData);
        slots[2].index = -1;
        slots[2].computeHeights();
        phase = -1;
        // hoverIndex is cleared with the rebuild so no material stays chosen that may no longer be
        // listed.
        hoverIndex = -1;
    }
    public void filterSameType(int heroIdx) {
        int count = 0;

        // Transcendence material must match unitId exactly, so both kind and tier: only another
        // 3015 fits a 3015.
        for (int i = 0; i < slots[0].count; i++) {
            if (slots[0].indices[i] == heroIdx || GameView.saveData.items.get(slots[0].indices[i]).locked || GameView.saveData.items.get(slots[0].indices[i]).active || GameView.saveData.items.get(slots[0].indices[i]).ready || GameView.saveData.items.get(slots[0].indices[i]).slotLevel != 0 || GameView.saveData.items.get(slots[0].indices[i]).unitId != GameView.saveData.items.get(heroIdx).unitId) continue;
            count++;
        }

        slots[3].count = count;
        slots[3].position = slots[3].count;
        slots[3].indices = null;
        slots[3].indices = new int[slots[3].count];
        slots[3].count = 0;

        for (int i = 0; i < slots[0].count; i++) {
            if (slots[0].indices[i] != heroIdx && !GameView.saveData.items.get(slots[0].indices[i]).locked && !GameView.saveData.items.get(slots[0].indices[i]).active && !GameView.saveData.items.get(slots[0].indices[i]).ready && GameView.saveData.items.get(slots[0].indices[i]).slotLevel == 0 && GameView.saveData.items.get(slots[0].indices[i]).unitId == GameView.saveData.items.get(heroIdx).unitId) {
                slots[3].indices[slots[3].count] = slots[0].indices[i];
                slots[3].count++;
            }
            GameView.saveData.items.get(i).selected = false;
        }

        slots[3].sort(GameView.saveData);
        slots[3].index = -1;
        slots[3].computeHeights();
        phase = -1;
        hoverIndex = -1;
    }

    public void loadHeroImage() {
        // The frame set is loaded once; releaseCursor frees it and sets it to null so the next
        // call reloads it.
        if (background == null) {
            background = new FrameSet();
            SpriteLoader.loadFrameSetFile(background, "hero_img.ida");
        }
        GameScene.activity.setMode(0, false);
    }
    public void applyScroll(int adjustment) {
        // adjustment is a cell code row*4 + tier; dividing by 4 before the float conversion gives
        // the row. Command 67 for general 5 at tier 2 passes 22, so row 5 is placed at the top and
        // currentScale becomes 610 at once instead of easing.
        scrollPos = adjustment / 4;
        currentScale = scrollPos * 122.0f;
        // Four rows are visible, so the largest scroll shows the last four rows.
        scrollLimit = ((GameView.stageCount - 4) * 122);
        this.animState = this.curState = adjustment;
        selectCell();
        // Both description boxes close when the selection changes.
        blinkTimerA = 0;
        blinkTimerB = 0;
    }

    public void loadUnitDetails() {
        // Sets up the power-up screen for slots[0].index. resetSelection runs before the stats are
        // computed because it sets baseLevel from the card.
        CardSlot card = GameView.saveData.items.get(slots[0].index);
        generalId = card.unitId % 1000;
        generalTier = card.unitId / 1000;

        UnitData unit = GameView.tileSets[generalId][generalTier];

        effectFrame = effectLoopStart = unit.idleStart;
        effectLoopEnd = unit.idleEnd;
        attackSpeed = unit.speed;
        gradeIndex = unit.grade + 1;
        maxLevel = unit.level;

        resetSelection(slots[0].index);

        // attack and bonusSecondary start equal to the current stats; drawHeroDetail shows them
        // after an arrow only when curLevel differs from baseLevel.
        attack = atkValue = (int) StatCalculator.computeLevelValue(generalTier, baseLevel, true, false, generalId, 0, false);
        bonusSecondary = defValue = (int) StatCalculator.computeStepValue(generalTier, baseLevel, true, false, generalId, 0, false);

        heroName = unit.name;

        // The power-up screen has no second price.
        expCap = 0;
        // PUPPY_RANGES[0] is the power-up backdrop's idle loop.
        frame = loopStart = Layout.PUPPY_RANGES[0][0];
        loopEnd = Layout.PUPPY_RANGES[0][1];

        evolveStep = 0;
        phase = -1;
        fadeTimer = 180;
        anim[0] = 0.0f;
        anim[1] = 0.0f;
    }
    public void toggleSortOrder(int newMode) {
        int index;
        // Each of scenes 2 to 5 owns one list; any other scene sorts list 0.
        switch (GameScene.sceneId) {
            case 2:  index = 0; break;
            case 3:  index = 1; break;
            case 4:  index = 2; break;
            case 5:  index = 3; break;
            default: index = 0; break;
        }

        // Selecting the active sort mode again flips its direction
        if (slots[index].mode != newMode) {
            slots[index].mode = newMode;
        } else {
            // The direction toggles between 0 and 1; pressing 61 while mode 1 is active in
            // direction 0 makes it 1.
            slots[index].modes[slots[index].mode] = (slots[index].modes[slots[index].mode] + 1) % 2;
        }
        // The list is rebuilt right after the change so the new order shows at once; the filtered
        // lists are rebuilt from slots[0] and sorted by their own sorter.
        switch (GameScene.sceneId) {
            case 2: reloadHeroes(); break;
            case 3: resetSelection(slots[0].index); break;
            case 4: filterSameKind(slots[0].index); break;
            case 5: filterSameType(slots[0].index); break;
        }
    }


    /**
     * The card's overPowerCool count, set by bindHero; drawTranscendDetail shows the reduction
     * only while it is positive.
     */
    public int cooldownReduction;
    int attackSpeed2;
    Sprite generalImage3;
    /**
     * Loaded by loadTextures; drawTranscendDetail draws it at the position recorded for the
     * general while phase is 1.
     */
    Sprite levelUpAnim;

    /**
     * Draws the detail view for the card at index g. g, and hoverIndex when it is not negative,
     * must be valid indices into GameView.saveData.cards. Tint and blend state are changed part-way
     * through and put back before the method returns.
     */
    public void drawHeroDetail2(int g) {
        CardSlot card = GameView.saveData.items.get(g);
        UnitData unit = GameView.tileSets[card.unitId % 1000][card.unitId / 1000];
        // Panel frame 48 first, then backdrop, general and overlay in that order, so the general
        // sits between the two animated layers.
        renderer.drawGlyph(background, 48, 37, 85);
        renderer.drawSprite(backImage, 0, 0, frame);
        if (alpha < 1.0F) {
            TextRenderer.setTintColor(alpha, alpha, alpha, alpha);
        }
        // The renderer records where the frame with this tag is drawn; drawTranscendDetail and
        // drawHeroDetail read that position back as markedX and markedY to place effects on the
        // general.
        SpriteDrawer.markedFrame = unit.frameTag;
        // The third-form art is used at tier 3, or at tier 2 once frame reaches
        // HERO_RANGES[2][1]. It comes from altGeneralImage, which loadTransformSprites loads for
        // tier 2.
        if (((Layout.HERO_RANGES[2][1] <= frame) && (generalTier == 2)) || generalTier == 3) {
            // x 0x102 is 258; the general rises by anim[0] and is drawn at the animated scale.
            renderer.drawSpriteScaled(altGeneralImage,
                (float)(0x102), 388.0F - (float)anim[0],
                effectFrame, scale);
        }
        else {
            renderer.drawSpriteScaled(generalImage,
                (float)(0x102), 388.0F - (float)anim[0],
                effectFrame, scale);
        }
        if (alpha < 1.0F) {
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        renderer.drawSprite(frontImage, 0, 0, frame);
        renderer.drawGlyph(background, 49, 444, 230);
        // The chosen material card with its remove button, id 120.
        if (hoverIndex >= 0) {
            card = GameView.saveData.items.get(hoverIndex);
            drawUnitCard(card, 463, 252, 0.82F, -100, false, -1);
            game.blockPanel.drawButton(MenuScreen.menuFrames,
                45, 459, 251, 120,
                0);
        }
        renderer.drawGlyphSized(background, 39,
            (float)(107),
            (float)(406), (float)(background.frames[39].width * 0.61F),
            (float)(background.frames[39].height * 1.20F));
        renderer.drawGlyph(GameView.commonImage, iconIndex2 + 4, 126, 418);
        float rx = 126 + GameView.commonImage.frames[5].width + 2;
        // "$" codes inside strings are read by the text renderer as style and layout codes, such
        // as colour changes and "$n" line breaks.
        String hName = heroName + " $11Lv." + baseLevel;
        textRenderer.setTextStyle(1, 21, 31, 58, 121,
            255);
        textRenderer.drawText2(hName, rx, 423, -2, 0);
        // With a material, the target is shown after an arrow: the next grade icon and level 1.
        if (hoverIndex >= 0) {
            rx = com.obreto.ms.kr.TextRenderer.measureStyledWidth(hName, -2.0F) + 5.0F + rx;
            renderer.drawGlyph(MenuScreen.menuFrames, 34, rx, 428);
            rx = rx + (MenuScreen.menuFrames.frames[34].width + 3);
            renderer.drawGlyph(GameView.commonImage, iconIndex2 + 5, rx, 418);
            rx = rx + (GameView.commonImage.frames[5].width + 2);
            textRenderer.setTextStyle(1, 21, 31, 58, 121,
                255);
            textRenderer.drawText2("Lv." + 1, rx, 423, -2, 0);
        }
        textRenderer.setTextStyle(1, 17, 31, 58, 121, 255);
        hName = Layout.attackLabel[GameView.language] + ": " + atkValue;
        textRenderer.drawText2(hName, 128, 456, -1, 0);
        // With a material, each stat is followed by an arrow and the value after the
        // transformation in red.
        if (hoverIndex >= 0) {
            rx = 128 + com.obreto.ms.kr.TextRenderer.measureStyledWidth(hName, -1.0F) + 8;
            renderer.drawGlyph(MenuScreen.menuFrames, 34, rx, 458);
            rx = rx + (MenuScreen.menuFrames.frames[34].width + 2);
            textRenderer.setTextStyle(1, 17, 207, 0, 0,
                255);
            textRenderer.drawText2("" + attack, rx, 456, -1, 0);
        }
        textRenderer.setTextStyle(1, 17, 31, 58, 121, 255);
        hName = Layout.hpLabel[GameView.language] + ": " + defValue;
        textRenderer.drawText2(hName, 128, 478, -1, 0);
        if (hoverIndex >= 0) {
            rx = 128 + com.obreto.ms.kr.TextRenderer.measureStyledWidth(hName, -1.0F) + 8;
            renderer.drawGlyph(MenuScreen.menuFrames, 34, rx, 480);
            rx = rx + (MenuScreen.menuFrames.frames[34].width + 2);
            textRenderer.setTextStyle(1, 17, 207, 0, 0,
                255);
            textRenderer.drawText2("" + bonusSecondary, rx, 478, -1, 0);
        }
        // Passive rank icon at 0.57 scale with its level, followed by the next level when a
        // material is chosen.
        renderer.drawGlyphFlippedScaled(GameView.rankImage, baseRank, 135,
            497, 0.57F);
        rx = 135 + GameView.rankImage.frames[baseRank].width * 0.57F + 2;
        hName = "Lv." + baseLevel2;
        textRenderer.setTextStyle(1, 21, 31, 58, 121,
            255);
        textRenderer.drawText2(hName, rx, 522, -1, 0);
        if (hoverIndex >= 0) {
            rx = com.obreto.ms.kr.TextRenderer.measureStyledWidth(hName, -1.0F) + 5.0F + rx;
            renderer.drawGlyph(MenuScreen.menuFrames, 34, rx, 525);
            rx = rx + (MenuScreen.menuFrames.frames[34].width + 3);
            renderer.drawGlyphFlippedScaled(GameView.rankImage, baseRank,
                rx, 497, 0.57F);
            rx = rx + (GameView.rankImage.frames[baseRank].width * 0.57F + 2.0F);
            hName = "Lv." + (baseLevel2 + 1);
            textRenderer.setTextStyle(1, 21, 31, 58, 121,
                255);
            textRenderer.drawText2(hName, rx, 522, -1, 0);
        }
        // Before the animation starts (phase -1), a speech box shows the transformations left, 3 -
        // generalTier, so tier 1 shows 2.
        if (phase < 0) {
            renderer.drawGlyph(MenuScreen.menuFrames, 47,
                300, 117);
            // language: 0 is Korean and 1 is English. Any other value draws no
            // text here.
            switch (GameView.language) {
                case 0:

                    textRenderer.setTextStyle(1, 19, 0, 0, 0, 255);
                    textRenderer.drawText2("나에게는 아직 $14"
                        + (3 - generalTier) + "번$00의", 398,
                        150, 0, 20);

                    textRenderer.drawText2("변신이 남아있다!", 398, 173, 0, 20);
                    break;
                case 1:

                    textRenderer.setTextStyle(1, 16, 0, 0, 0, 255);
                    textRenderer.drawText2("I still have $14 "
                        + (3 - generalTier) + "time of  $00", 398,
                        150, 0, 20);

                    textRenderer.drawText2("transformation left! ", 398, 173,
                        0, 20);
                    break;
            }
        }
        // With no material the button is drawn greyed and is not pressable, and buttonScale is set
        // to 1 so the price below is placed unscaled.
        if (hoverIndex < 0) {
            TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            renderer.drawGlyph(MenuScreen.menuFrames, 30, 443, 409);
            MenuScreen.buttonScale = 1.0F;
        }
        else {
            game.blockPanel.drawButton(MenuScreen.menuFrames,
                30, 443,
                409, 121, 0);
        }
        textRenderer.setTextStyle(1, 20, 255, 255, 255,
            255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        // The gold icon and price are centred together on the button: rx is half the price width
        // plus 4, so a 40-pixel price puts the icon 24 * buttonScale left of centre and the text
        // right after it.
        hName = MiscUtils.formatWithCommas(cost);
        rx = 4.0F + com.obreto.ms.kr.TextRenderer.measureWidth(hName,
            -1.0F) / 2.0F;
        int bx = 443 + MenuScreen.menuFrames.frames[30].width / 2;
        int by = 409 + MenuScreen.menuFrames.frames[30].height / 2;
        // With a material the button glows behind the price: glBlendFunc(1, 1) is GL_ONE, GL_ONE,
        // additive, and 771 is GL_ONE_MINUS_SRC_ALPHA, the usual blend restored after.
        if (hoverIndex >= 0) {
            // additive glow behind the cost button
            GLES11.glBlendFunc(1, 1);
            renderer.drawGlyphFlippedScaled(background, 41,
                (float)(bx) - 1.0F,
                (float)(by) - 1.0F,
                MenuScreen.buttonScale * 1.42F);
            GLES11.glBlendFunc(1, 771);
        }
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 0x0e,
            (float)(bx) - MenuScreen.buttonScale
            * rx,
            (float)(by) - (float)3, MenuScreen.buttonScale * (float)(0.4F));
        rx = rx - ((GameView.commonImage.frames[0x0e].width * 0.4F)
            / (float)2 + (float)2);
        textRenderer.drawTextScaled(hName,
            (float)(bx) - rx,
            (float)(by) - (float)11, 0,
            -1, MenuScreen.buttonScale,
            MenuScreen.buttonScale);
        if (hoverIndex < 0) {
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        // Two fixed caption lines; the second is built in each case and drawn after the switch.
        switch (GameView.language) {
            case 0:
                textRenderer.setTextStyle(1,
                    17, 255, 204, 0, 255);
                textRenderer.setOutlineColor(0, 0,
                    0, 255);
                hName = (unit.grade + 1) + "\uC131 \uCD5C\uB300 \uB808\uBCA8 $01\uD788\uC5B4\uB85C\uB97C";
                textRenderer.drawText2(hName, 446, 477, -1, 0);

                textRenderer.setTextStyle(1,
                    17, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0,
                    255);
                hName = "\uC7AC\uB8CC\uB85C \uC0AC\uC6A9\uD569\uB2C8\uB2E4.";
                break;
            case 1:
                textRenderer.setTextStyle(1,
                    16, 255, 204, 0, 255);
                textRenderer.setOutlineColor(0, 0,
                    0, 255);
                hName = "Maximum " + (unit.grade + 1)
                    + "\u2605 level grade";
                textRenderer.drawText2(hName, 446, 477, -1, 0);
                textRenderer.setTextStyle(1,
                    16, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0,
                    255);
                hName = "hero will be used as material";
                break;
        }
        textRenderer.drawText2(hName, 446, 499, -1, 0);
    }

    public void loadTextures() {
        // Transcendence screen sheets; the general always comes from the "_1" sheet, the one used
        // from tier 3, the only tier for which scene 2 registers button 70 that opens this screen.
        backImage = new Sprite();
        SpriteLoader.loadSheetFile( (backImage),
             "hero_transcendence_b.fda");
        frontImage = new Sprite();
        SpriteLoader.loadSheetFile( (frontImage),
             "hero_transcendence_f.fda");
        generalImage = new Sprite();
        SpriteLoader.loadSheetFile( (generalImage),
            String.format("general%03d_1.fda", generalId));
        levelUpAnim = new Sprite();
        SpriteLoader.loadSheetFile( (levelUpAnim),
             "levelup.fda");
    }

    public void drawTranscendDetail(int i) {

        CardSlot card;
        UnitData unit;
        int img_w;

        // Draws the transcendence screen for card i: backdrop, general and overlay, the effect,
        // balances, the enhancement step, stats and material.
        card = GameView.saveData.items.get(i);
        unit = (GameView.tileSets[(card.unitId % 1000)][(card.unitId / 1000)]);
        renderer.drawGlyph(background, 0x32, 37, 85);
        renderer.drawSprite(backImage, 0, 0, frame);
        SpriteDrawer.markedFrame = unit.frameTag;
        renderer.drawSprite(generalImage, 0x102,
            388.0F - anim[0], effectFrame);
        renderer.drawSprite(frontImage, 0, 0, frame);
        // Phase 1 plays the level-up sheet at the recorded general position, with effectTimers[0]
        // as its frame.
        if (phase == 1) {
            renderer.drawSprite(levelUpAnim,
                SpriteDrawer.markedX, SpriteDrawer.markedY,
                effectTimers[0]);
        }
        renderer.drawGlyph(MenuScreen.menuFrames, 174, 94, 387);
        game.blockPanel.drawButton(MenuScreen.menuFrames, 14, 220, 401,
            352, 0);
        textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
        // saveData.shield is shown with commas beside button 352, and expCap beside button 353.
        String goldStr = "" + MiscUtils.formatWithCommas(GameView.saveData.shield);
        textRenderer.drawText2(goldStr, 176, 419, -1, 20);
        game.blockPanel.drawButton(background, 62, 443, 340, 353,
            0);
        textRenderer.setTextStyle(1, 20, 255, 255, 255,
            255);
        textRenderer.drawText2("" + expCap, 525, 364, -1, 0);
        String line;
        switch (GameView.language) {
            case 0:
                textRenderer.setTextStyle(1,
                    18, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0,
                    255);
                line = "초월석을 이용하면 재료와 골드없이 초월가능";
                textRenderer
                    .drawText2(line, 272, 410, -1, 0);
                break;
            case 1:
                textRenderer.setTextStyle(1,
                    15, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0,
                    255);
                line = "You can also transcend heroes $nby using Transcendent Stone.";
                textRenderer
                    .drawText2(line, 272, 404, -1, 0);
                break;
        }
        renderer.drawGlyph(background, 0x27, 107, 442);
        // Enhancement count before and after: glyphs cardTotal + 36 and cardTotal + 37, with an
        // arrow between them.
        renderer.drawGlyph(GameView.commonImage,
            card.cardTotal + 36, 0x1ef, 0x1cb);
        renderer.drawGlyph(MenuScreen.menuFrames, 0x22, 0x218, 0x1d4);
        renderer.drawGlyph(GameView.commonImage,
            card.cardTotal + 36 + 1, 0x228, 0x1cb);
        renderer.drawGlyph(GameView.commonImage, iconIndex2 + 4, 135, 457);
        img_w = (135 + GameView.commonImage.frames[5].width) + 2;
        line = heroName + " $11Lv." + baseLevel;
        textRenderer.setTextStyle(1, 21, 31, 58, 121,
            255);
        textRenderer.drawText2(line, img_w, 462, -2, 0);
        // Stat lines start further left and in a smaller font for English. For any other language,
        // img_w keeps the name offset and the font stays at 17.
        int fontSize = 17;
        switch (GameView.language) {
            case 0:
                img_w = 162;
                fontSize = 17;
                break;
            case 1:
                img_w = 147;
                fontSize = 16;
                break;
        }
        textRenderer.setTextStyle(1, fontSize, 31, 58,
            121, 255);
        // The bonus is shown as a percentage, the step ICON_SIZES[0][1] times the count; a step of
        // 5 with 2 enhancements shows +10%.
        if (attack > 0) {
            line = Layout.attackLabel[GameView.language]
                + ": "
                + atkValue
                + " $13(+" + Layout.ICON_SIZES[0][1]
                * attack + "%)";
        }
        else {
            line = Layout.attackLabel[GameView.language]
                + ": " + atkValue;
        }
        textRenderer.drawText2(line, img_w, 502, -1, 0);
        textRenderer.setTextStyle(1, fontSize, 31, 58,
            121, 255);
        if (bonusSecondary > 0) {
            line = Layout.hpLabel[GameView.language]
                + ": "
                + defValue
                + " $13(+"
                + Layout.ICON_SIZES[1][1]
                * bonusSecondary
                + "%)";
        }
        else {
            line = Layout.hpLabel[GameView.language] + ": " + defValue;
        }
        textRenderer.drawText2(line, img_w, 524, -1, 0);
        // Each case builds the final line but does not draw it; it is drawn after the switch.
        switch (GameView.language) {
            case 0:
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (cooldownReduction > 0) {
                    // scrollX holds frames and is shown in seconds at 60 frames per second, so 300
                    // shows 5.0.
                    line = "스킬쿨: "
                        + String.format("%.1f",
                            new Object[]{scrollX / 60.0F})
                        + "초"
                        + " $13(-"
                        + Layout.ICON_SIZES[2][1]
                        * cooldownReduction
                        + "%)";
                }
                else {
                    line = "스킬쿨: "
                        + String.format("%.1f",
                            new Object[]{scrollX / 60.0F})
                        + "초";
                }
                textRenderer.drawText2(line, img_w, 546, -1, 0);
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (card.overPowerAttackSpeed > 0) {
                    line = "공격속도: "
                        + String.format("%.1f", new Object[]{attackSpeed / 60.0F})
                        + "초"
                        + " $13(-"
                        + Layout.ICON_SIZES[3][1]
                        * card.overPowerAttackSpeed + "%)";
                }
                else {
                    line = "공격속도: "
                        + String.format("%.1f",
                            new Object[]{attackSpeed / 60.0F})
                        + "초";
                }
                textRenderer.drawText2(line, 365, 502, -1, 0);
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (card.overPowerCritRate > 0) {
                    // Critical rate starts at a fixed 5% and critical damage at 150%; only the
                    // enhancement part varies.
                    line = "치명타확률: 5%" + " $13(+"
                        + Layout.ICON_SIZES[4][1]
                        * card.overPowerCritRate + "%)";
                }
                else {
                    line = "치명타확률: 5%";
                }
                textRenderer.drawText2(line, 365, 524, -1, 0);
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (card.overPowerCritDamage > 0) {
                    line = "치명타공격력: 150.0%"
                        + " $13(+"
                        + Layout.ICON_SIZES[5][1]
                        * card.overPowerCritDamage
                        + "%)";
                }
                else {
                    line = "치명타공격력: 150.0%";
                }
                break;
            case 1:
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (cooldownReduction > 0) {
                    line = "Skill Cooldown: "
                        + String.format("%.1f",
                            new Object[]{scrollX / 60.0F})
                        + "s" + " $13(-"
                        + Layout.ICON_SIZES[2][1]
                        * cooldownReduction
                        + "%)";
                }
                else {
                    line = "Skill Cooldown: "
                        + String.format("%.1f",
                            new Object[]{scrollX / 60.0F})
                        + "s";
                }
                textRenderer.drawText2(line, img_w, 546, -1, 0);
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (card.overPowerAttackSpeed > 0) {
                    line = "Attack Speed: "
                        + String.format("%.1f", new Object[]{attackSpeed / 60.0F})
                        + "s"
                        + " $13(-"
                        + Layout.ICON_SIZES[3][1]
                        * card.overPowerAttackSpeed + "%)";
                }
                else {
                    line = "Attack Speed: "
                        + String.format("%.1f",
                            new Object[]{attackSpeed / 60.0F})
                        + "s";
                }
                textRenderer.drawText2(line, 365, 502, -1, 0);
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (card.overPowerCritRate > 0) {
                    line = "Critical Rate: 5%" + " $13(+"
                        + Layout.ICON_SIZES[4][1]
                        * card.overPowerCritRate + "%)";
                }
                else {
                    line = "Critical Rate: 5%";
                }
                textRenderer.drawText2(line, 365, 524, -1, 0);
                textRenderer
                    .setTextStyle(1, fontSize, 31, 58, 121, 255);
                if (card.overPowerCritDamage > 0) {
                    line = "Critical Damage: 150.0%"
                        + " $13(+"
                        + Layout.ICON_SIZES[5][1]
                        * card.overPowerCritDamage
                        + "%)";
                }
                else {
                    line = "Critical Damage: 150.0%";
                }
                break;
        }
        textRenderer.drawText2(line, 365, 546, -1, 0);

        renderer.drawGlyph(background, 0x31, 444, 95);
        // The chosen material with remove button 124, or the hint text when none is chosen.
        if (hoverIndex >= 0) {
            card = GameView.saveData.items.get(hoverIndex);
            drawUnitCard(card, 463, 117, 0.82F, -100, false, -1);
            game.blockPanel.drawButton(MenuScreen.menuFrames,
                45, 459, 112, 124,
                0);
        }
        else {
            textRenderer.setTextStyle(1, 17, 255, 204, 0,
                255);
            textRenderer.setOutlineColor(0, 0, 0,
                255);
            switch (GameView.language) {
                case 0:
                    textRenderer.drawText2(
                        "동급의 같은 $01히어로를", 526, 175, -1, 20);
                    textRenderer.setTextStyle(1, 17, 255, 255,
                        255, 255);
                    textRenderer.setOutlineColor(0, 0,
                        0, 255);
                    textRenderer.drawText2("재료로 사용합니다.",
                        526, 194, -1, 20);
                    break;
                case 1:
                    textRenderer.drawText2(
                        "hero equivalent", 526, 155, -1, 20);
                    textRenderer.setTextStyle(1, 17, 255,
                        204, 0, 255);
                    textRenderer.setOutlineColor(0, 0,
                        0, 255);
                    textRenderer.drawText2("to same grade", 526,
                        174, -1, 20);
                    textRenderer.setTextStyle(1, 17, 255,
                        255, 255, 255);
                    textRenderer.setOutlineColor(0, 0,
                        0, 255);
                    textRenderer.drawText2(
                        "will be used $nas material.", 526, 196, -1,
                        20);
                    break;
            }
        }
        // Same greying and price layout as in drawHeroDetail2, placed on the button at y 284.
        if (hoverIndex < 0) {
            TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            renderer.drawGlyph(MenuScreen.menuFrames, 30, 443, 284);
            MenuScreen.buttonScale = 1.0F;
        }
        else {
            game.blockPanel.drawButton(MenuScreen.menuFrames,
                30, 443, 284, 125,
                0);
        }
        textRenderer.setTextStyle(1, 20, 255, 255, 255,
            255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        String costStr = MiscUtils.formatWithCommas(cost);
        float cx = 4.0F + com.obreto.ms.kr.TextRenderer.measureWidth(costStr, -1.0F) / 2.0F;
        int cx2 = 443 + MenuScreen.menuFrames.frames[30].width / 2;
        int cy2 = 284 + MenuScreen.menuFrames.frames[30].height / 2;
        if (hoverIndex >= 0) {
            // additive glow behind the cost button
            GLES11.glBlendFunc(1, 1);
            renderer.drawGlyphFlippedScaled(background, 41,
                (float)(cx2) - 1.0F,
                (float)(cy2) - 1.0F,
                MenuScreen.buttonScale * 1.42F);
            GLES11.glBlendFunc(1, 771);
        }
        renderer.drawGlyphFlippedScaled(GameView.commonImage, 0x0e,
            (float)(cx2) - MenuScreen.buttonScale
            * cx,
            (float)(cy2) - (float)3, MenuScreen.buttonScale * (float)(0.4F));
        cx = cx - ((GameView.commonImage.frames[0x0e].width * 0.4F)
            / (float)2 + (float)2);
        textRenderer.drawTextScaled(costStr,
            (float)(cx2) - cx,
            (float)(cy2) - (float)11, 0,
            -1, MenuScreen.buttonScale,
            MenuScreen.buttonScale);
        if (hoverIndex < 0) {
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Frees the sheets created in loadTextures, loadPowerupSprites or loadTransformSprites. Sheets
     * that only some of them create are cleared once freed (releaseSheet skips null), so a later
     * call frees none twice.
     */
    public void releaseTextures() {
        SpriteLoader.releaseSheet( backImage);
        SpriteLoader.releaseSheet( frontImage);
        SpriteLoader.releaseSheet(generalImage);
        SpriteLoader.releaseSheet(levelUpAnim);
        levelUpAnim = null;
        SpriteLoader.releaseSheet(levelUpImage);
        levelUpImage = null;
        SpriteLoader.releaseSheet(altGeneralImage);
        altGeneralImage = null;
        if (generalImage3 != null) {
            SpriteLoader.releaseSheet(generalImage3);
        }
    }
    /**
     * UnitData.range of the hero selected in scene 2.
     */
    float attackRange;
    /**
     * Return value of shopPanel.computeStats for the selected card.
     */
    int equipBonus;
    /**
     * Catalogue cell code row*4 + tier; selectCell decodes it and applyScroll sets it with
     * animState.
     */
    private int curState;
    int colOffset;               // frame of the unit tile
    int powerValue;
    int skillValue;
    
    public void selectHero(final int idx) {
        // A pending scene switch takes precedence over the current scene, so a selection made
        // while a screen is opening follows that screen's rules.
        switch(game.blockPanel.pendingSwitch >= 0 ? game.blockPanel.pendingSwitch : GameScene.sceneId) {
            case 5: {
                // Scenes 4 and 5 take one material: the first tap chooses it, tapping it again
                // removes it, and other cards are ignored until then.
                if (hoverIndex == -1) {
                    hoverIndex = idx;
                    GameView.saveData.items.get(idx).selected = true;
                    return;
                }
                if (hoverIndex == idx) {
                    removeMaterialAt(0);
                    return;
                }
                return;
            }
            case 3: {
                // A target already at its level cap takes no material.
                if (GameView.saveData.items.get(slots[0].index).unitLevel >= GameView.tileSets[GameView.saveData.items.get(slots[0].index).unitId % 1000][GameView.saveData.items.get(slots[0].index).unitId / 1000].level) {
                    switch(GameView.language) {
                        case 0: {
                            GameScene.showNotice("히어로 레벨이 최대치 입니다.", 1);
                            return;
                        }
                        case 1: {
                            GameScene.showNotice("Hero has reached the maximum level.", 1);
                            return;
                        }
                        default: { return; }
                    }
                }
                else if (GameView.saveData.items.get(idx).selected) {
                    // Tapping a chosen material removes it at its position in dragIndices.
                    for(int i = 0; i < materialCount; ++i) {
                        if (dragIndices[i] == idx) {
                            removeMaterialAt(i);
                            break;
                        }
                    }
                }
                else if (ChapterHelper.isMaxed(slots[0].index, costTable[1], GameView.saveData)) {
                    // Refused once ChapterHelper.isMaxed reports the target EXP in costTable[1] as
                    // full.
                    switch(GameView.language) {
                        case 0: {
                            GameScene.showNotice("히어로 최대레벨 경험치를 넘어섰습니다.", 0);
                            return;
                        }
                        case 1: {
                            GameScene.showNotice("You’ve exceeded maximum hero EXP.", 0);
                            return;
                        }
                        default: { return; }
                    }
                }
                else if (materialCount >= 10) {
                    // dragIndices has room for ten materials.
                    switch(GameView.language) {
                        case 0: {
                            GameScene.showNotice("10명 이상의 히어로를 재료로 사용할 수 없습니다.", 0);
                            return;
                        }
                        case 1: {
                            GameScene.showNotice("You can’t use more than 10 heroes as material.", 0);
                            return;
                        }
                        default: { return; }
                    }
                }
                else {
                    dragIndices[materialCount] = idx;
                    GameView.saveData.items.get(idx).selected = true;
                    // grade + 1 above 4, five stars or more, only raises a warning; the card is
                    // still added.
                    if (GameView.tileSets[GameView.saveData.items.get(idx).unitId % 1000][GameView.saveData.items.get(idx).unitId / 1000].grade + 1 > 4) {
                        switch(GameView.language) {
                            case 0: {
                                GameScene.showNotice("5성 이상의 히어로가 재료로 들어갔습니다.", 1);
                                break;
                            }
                            case 1: {
                                GameScene.showNotice("5 star or above hero has been added as material.", 1);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                    ++materialCount;
                    // costTable[1] always holds the target hero's EXP plus the summed material
                    // cost. It is rebuilt after every add or remove.
                    costTable[1] = GameView.saveData.items.get(slots[0].index).unitCount + ChapterHelper.totalCardCost(dragIndices, materialCount, GameView.saveData);
                    // Fusion cost is recomputed from gradeIndex and the new material count after
                    // each change.
                    cost = ChapterHelper.slotOffset(gradeIndex, materialCount);
                    return;
                }
                return;
            }
            case 2: {
                // Scene 2 loads the selected hero's fields for draw and the buttons.
                slots[0].index = idx;
                final CardSlot cardSlot;
                cardSlot = GameView.saveData.items.get(idx);
                // the code holds the general id in its low three digits and the tier above them
                generalId = cardSlot.unitId % 1000;
                generalTier = cardSlot.unitId / 1000;
                final UnitData unitData = GameView.tileSets[generalId][generalTier];
                // unitImages sheet and frame follow the seven-by-five layout with column 4:
                // general 15 is sheet 2, frame 9.
                iconIndex = generalId / 7;
                colOffset = generalId % 7 * 5 + 4;
                baseRank = unitData.passiveSkillId;
                baseLevel = cardSlot.unitLevel;
                atkValue = (int)StatCalculator.computeLevelValue(generalTier, baseLevel, true, false, generalId, 0, false);
                defValue = (int)StatCalculator.computeStepValue(generalTier, baseLevel, true, false, generalId, 0, false);
                attackSpeed = unitData.attackSpeed;
                attackRange = unitData.range;
                heroName = unitData.name;
                maxLevel = unitData.level;
                powerValue = unitData.attackPower;
                skillValue = unitData.skillId;
                equipBonus = game.shopPanel.computeStats(statValues, cardSlot.grid, GameView.saveData.protectedStats);
                return;
            }
            case 4: {
                if (hoverIndex == -1) {
                    hoverIndex = idx;
                    GameView.saveData.items.get(idx).selected = true;
                    return;
                }
                if (hoverIndex == idx) {
                    removeMaterialAt(0);
                    return;
                }
                return;
            }
            default: {
            }
        }
    }
    
    public void releaseCursor() {
        SpriteLoader.releaseFrameSet(background);
        background = null;
    }
    
    public void removeMaterialAt(final int n) {
        // Scene 3 compacts dragIndices: with {4, 9, 2} and n = 1 the list becomes {4, 2}, and the
        // target EXP and price are recomputed for the new count. Scenes 4 and 5 clear the single
        // material. An n at or beyond the count changes nothing.
        switch(GameScene.sceneId) {
            case 3: {
                if (n < materialCount) {
                    GameView.saveData.items.get(dragIndices[n]).selected = false;
                    for(int i = n; i < materialCount - 1; ++i) {
                        dragIndices[i] = dragIndices[i + 1];
                    }
                    // The pre-decrement passes the new count to totalCardCost.
                    costTable[1] = GameView.saveData.items.get(slots[0].index).unitCount + ChapterHelper.totalCardCost(dragIndices, --materialCount, GameView.saveData);
                    cost = ChapterHelper.slotOffset(gradeIndex, materialCount);
                    return;
                }
                return;
            }
            case 4:
            case 5: {
                if (hoverIndex >= 0) {
                    GameView.saveData.items.get(hoverIndex).selected = false;
                    hoverIndex = -1;
                    return;
                }
                return;
            }
        }
    }
    
    public void reloadHeroes() {
        // slots[0] lists every card position, sorted by the list's current mode and direction, and
        // every selection flag is cleared.
        slots[0].count = GameView.saveData.items.size();
        // position is the grid capacity: maxEnergy cells are drawn, those beyond count as empty
        // panels.
        slots[0].position = GameView.saveData.maxEnergy;
        slots[0].indices = null;
        slots[0].indices = new int[slots[0].count];
        for(int i = 0; i < slots[0].count; ++i) {
            slots[0].indices[i] = i;
            GameView.saveData.items.get(i).selected = false;
        }
        slots[0].sort(GameView.saveData);
        slots[0].computeHeights();
        phase = -1;
        // Scene 3 skips reselection because its selectHero branch would treat the target as a
        // material.
        if (GameScene.sceneId != 3) {
            if (slots[0].count <= 0) {
                slots[0].index = -1;
            }
            else if (slots[0].index < 0) {
                // With no previous selection the first card in sorted order is selected.
                slots[0].index = slots[0].indices[0];
                selectHero(slots[0].index);
            }
            else {
                selectHero(slots[0].index);
            }
        }
    }
    
    public void handleCommand(final int n) {
        // Commands arrive as button ids registered by the touch handlers. Commands that change the
        // view in scene 2 first check for unsaved placement and, when there is some, show popup 28
        // and park the command in blockPanel.deferredAction.
        switch(n) {
            case 71: {
                // In scene 2, a false isFormationUnchanged() counts as unsaved placement (see case 93).
                // The command is parked in blockPanel with pendingIndex -1, and popup 28 is shown
                // instead.
                if (GameScene.sceneId == 2 && !game.battlePanel.isFormationUnchanged()) {
                    GameScene.activity.popupScene.setScene(28);
                    game.blockPanel.deferredAction = n;
                    game.blockPanel.activeAction = -1;
                    return;
                }
                // Opens the catalogue scrolled to row 0.
                GameScene.sceneId = 6;
                applyScroll(0);
                return;
            }
            case 75:
            case 76:
            case 77: {
                // 75 to 77 are the three lastAttacks slots. An occupied slot selects its hero and
                // scrolls the list to it; an empty one asks to place the selected hero unless it
                // is already active or a card of its kind is there.
                final int n2 = n - 75;
                if (GameView.saveData.lastAttacks[n2] >= 0) {
                    selectHero(GameView.saveData.lastAttacks[n2]);
                    setScrollTarget(0, GameView.saveData.lastAttacks[n2]);
                    // The sound name uses the kind: kind 7 plays "h_drop_07".
                    Sound.PlayFlashEffect(String.format("h_drop_%02d", GameView.saveData.items.get(GameView.saveData.lastAttacks[n2]).unitId % 1000));
                    return;
                }
                else {
                    if (slots[0].index >= 0 && !GameView.saveData.items.get(slots[0].index).active) {
                        final int compareUnitKind = compareUnitKind(GameView.saveData.lastAttacks, slots[0].index);
                        if (compareUnitKind == 1) {
                            switch(GameView.language) {
                                case 0: {
                                    GameScene.showNotice("같은 종류의 히어로가 이미 장착되어 있습니다.", 1);
                                    return;
                                }
                                case 1: {
                                    GameScene.showNotice("Same type of hero has been equipped already.", 1);
                                    return;
                                }
                                default: {
                                    return;
                                }
                            }
                        }
                        else if (compareUnitKind == 0) {
                            // Placement is requested through Network; nothing is written to
                            // lastAttacks here.
                            Network.sendSlotIndexRequest(n2, slots[0].index);
                            Sound.PlayFlashEffect(String.format("h_drop_%02d", GameView.saveData.items.get(slots[0].index).unitId % 1000));
                            return;
                        }
                        else {
                            return;
                        }
                    }
                    else {
                        return;
                    }
                }
            }
            case 78:
            case 79:
            case 80: {
                // 78 to 80 ask to empty slots 0 to 2.
                final int n3 = n - 78;
                Sound.PlayEffSnd(18);
                Network.sendSlotIndexRequest(n3, -1);
                return;
            }
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86: {
                // 81 to 86 edit only the local equipped copy, which command 93 sends. Tapping the
                // slot that holds the selected hero does nothing.
                final int n4 = n - 81;
                if (equipped[n4] >= 0) {
                    if (slots[0].index != equipped[n4]) {
                        selectHero(equipped[n4]);
                        setScrollTarget(0, equipped[n4]);
                        Sound.PlayFlashEffect(String.format("h_drop_%02d", GameView.saveData.items.get(equipped[n4]).unitId % 1000));
                        return;
                    }
                    return;
                }
                else {
                    if (slots[0].index >= 0) {
                        final int compareUnitKind2 = compareUnitKind(equipped, slots[0].index);
                        if (compareUnitKind2 == 1) {
                            switch(GameView.language) {
                                case 0: {
                                    GameScene.showNotice("같은 종류의 히어로가 이미 장착되어 있습니다.", 1);
                                    return;
                                }
                                case 1: {
                                    GameScene.showNotice("Same type of hero has been equipped already.", 1);
                                    return;
                                }
                                default: {
                                    return;
                                }
                            }
                        }
                        else if (compareUnitKind2 == 0) {
                            equipped[n4] = slots[0].index;
                            Sound.PlayFlashEffect(String.format("h_drop_%02d", GameView.saveData.items.get(equipped[n4]).unitId % 1000));
                            return;
                        }
                        else {
                            return;
                        }
                    }
                    else {
                        return;
                    }
                }
            }
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92: {
                // 87 to 92 empty one entry of the local copy.
                final int n5 = n - 87;
                Sound.PlayEffSnd(18);
                equipped[n5] = -1;
                return;
            }
            case 63: {
                Network.sendDeckRequest(slots[0].index);
                return;
            }
            case 64:
            case 65: {
                // 64 and 65 toggle the two description timers; opening one closes the other.
                final int n6 = n - 64;
                if (cooldowns[n6] > 0) {
                    cooldowns[n6] = 0;
                    return;
                }
                cooldowns[n6] = 180;
                cooldowns[(n6 + 1) % 2] = 0;
                return;
            }
            case 99: {
                // 99 returns to scene 2, resets it and frees the detail screens' sheets when the
                // scene is not 6.
                GameScene.sceneId = 2;
                reset();
                if (GameScene.sceneId != 6) {
                    releaseTextures();
                    return;
                }
                return;
            }
            case 60:
            case 61: {
                // 60 sorts by mode 0 and 61 by mode 1.
                toggleSortOrder(n - 60);
                return;
            }
            case 66: {
                if (GameScene.sceneId == 2 && !game.battlePanel.isFormationUnchanged()) {
                    GameScene.activity.popupScene.setScene(28);
                    game.blockPanel.deferredAction = n;
                    game.blockPanel.activeAction = -1;
                    return;
                }
                // Without unsaved placement, popup 9 opens.
                GameScene.activity.popupScene.setScene(9);
                return;
            }
            case 67: {
                if (GameScene.sceneId == 2 && !game.battlePanel.isFormationUnchanged()) {
                    GameScene.activity.popupScene.setScene(28);
                    game.blockPanel.deferredAction = n;
                    game.blockPanel.activeAction = -1;
                    return;
                }
                GameScene.sceneId = 6;
                // Opens the catalogue at this hero's cell, generalId*4 + generalTier.
                applyScroll(generalId * 4 + generalTier);
                return;
            }
            case 68: {
                if (GameScene.sceneId == 2 && !game.battlePanel.isFormationUnchanged()) {
                    GameScene.activity.popupScene.setScene(28);
                    game.blockPanel.deferredAction = n;
                    game.blockPanel.activeAction = -1;
                    return;
                }
                // 68 opens the power-up screen through pendingSwitch 3.
                game.blockPanel.pendingSwitch = 3;
                game.blockPanel.waiting = false;
                return;
            }
            case 125: {
                // Transcendence with a material: refused with dialog state 4 when cost exceeds
                // saveData.shield; without a material nothing happens.
                if (cost > GameView.saveData.shield) {
                    game.dialogPanel.setState(4);
                    return;
                }
                if (hoverIndex >= 0) {
                    Network.sendPageRequest(slots[0].index, hoverIndex, 0);
                    return;
                }
                return;
            }
            case 69: {
                // This case checks this panel's isFormationUnchanged(), not game.battlePanel's.
                if (GameScene.sceneId == 2 && !isFormationUnchanged()) {
                    GameScene.activity.popupScene.setScene(28);
                    game.blockPanel.deferredAction = n;
                    game.blockPanel.activeAction = -1;
                    return;
                }
                game.blockPanel.pendingSwitch = 4;
                game.blockPanel.waiting = false;
                return;
            }
            case 120:
            case 124: {
                removeMaterialAt(0);
                return;
            }
            case 352: {
                GameScene.activity.popupScene.setScene(23);
                return;
            }
            case 353: {
                // Transcendence with a stone checks expCap against saveData.armor and sends the
                // request with no material, -1.
                if (expCap > GameView.saveData.armor) {
                    GameScene.activity.popupScene.setScene(23);
                    return;
                }
                hoverIndex = -1;
                Network.sendPageRequest(slots[0].index, hoverIndex, 1);
                return;
            }
            case 121: {
                // Transformation: the same gold check as command 125, then a pair request with the
                // chosen material.
                if (cost > GameView.saveData.shield) {
                    game.dialogPanel.setState(4);
                    return;
                }
                if (hoverIndex >= 0) {
                    Network.sendPairRequest(slots[0].index, hoverIndex);
                    return;
                }
                return;
            }
            case 238: {
                // 238 and 239 toggle the catalogue's skill and buff boxes for 180 ticks.
                if (blinkTimerA > 0) {
                    blinkTimerA = 0;
                    return;
                }
                blinkTimerA = 180;
                return;
            }
            case 239: {
                if (blinkTimerB > 0) {
                    blinkTimerB = 0;
                    return;
                }
                blinkTimerB = 180;
                return;
            }
            case 70: {
                if (GameScene.sceneId == 2 && !game.battlePanel.isFormationUnchanged()) {
                    GameScene.activity.popupScene.setScene(28);
                    game.blockPanel.deferredAction = n;
                    game.blockPanel.activeAction = -1;
                    return;
                }
                // 70 opens the transcendence screen through pendingSwitch 5.
                game.blockPanel.pendingSwitch = 5;
                game.blockPanel.waiting = false;
                return;
            }
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119: {
                // 110 to 119 remove material 0 to 9.
                removeMaterialAt(n - 110);
                return;
            }
            case 96: {
                GameScene.activity.popupScene.setScene(10);
                return;
            }
            case 501: {
                if (GameScene.sceneId == 2 && !game.battlePanel.isFormationUnchanged()) {
                    GameScene.activity.popupScene.setScene(28);
                    game.blockPanel.deferredAction = n;
                    game.blockPanel.activeAction = -1;
                    return;
                }
                // Tab commands set game.battlePanel.activePanel to n - 501; 502 needs
                // hasSlotItem(16) and 503 hasSlotItem(19), otherwise a notice is shown.
                game.battlePanel.activePanel = n - 501;
                return;
            }
            case 502: {
                if (game.hasSlotItem(16)) {
                    game.battlePanel.activePanel = n - 501;
                    return;
                }
                switch(GameView.language) {
                    case 0: {
                        GameScene.showNotice("17스테이지 클리어 이후 이용하실 수 있습니다.", 1);
                        return;
                    }
                    case 1: {
                        GameScene.showNotice("Available after completing stage 17.", 1);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 503: {
                if (GameScene.sceneId == 2 && !game.battlePanel.isFormationUnchanged()) {
                    GameScene.activity.popupScene.setScene(28);
                    game.blockPanel.deferredAction = n;
                    game.blockPanel.activeAction = -1;
                    return;
                }
                if (game.hasSlotItem(19)) {
                    game.battlePanel.activePanel = n - 501;
                    return;
                }
                switch(GameView.language) {
                    case 0: {
                        GameScene.showNotice("20스테이지 클리어 이후 이용하실 수 있습니다.", 1);
                        return;
                    }
                    case 1: {
                        GameScene.showNotice("Available after completing stage 20.", 1);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 509:
            case 510:
            case 511: {
                // 504 to 511 map to debuffLevels[n % 4][n / 4]: id 509 is n = 5, entry [1][1].
                final int n7 = n - 504;
                if (GameView.saveData.debuffLevels[n7 % 4][n7 / 4] >= 0) {
                    selectHero(GameView.saveData.debuffLevels[n7 % 4][n7 / 4]);
                    setScrollTarget(0, GameView.saveData.debuffLevels[n7 % 4][n7 / 4]);
                    Sound.PlayFlashEffect(String.format("h_drop_%02d", GameView.saveData.items.get(GameView.saveData.debuffLevels[n7 % 4][n7 / 4]).unitId % 1000));
                    return;
                }
                else {
                    if (slots[0].index >= 0) {
                        final int compareItemGroup = compareItemGroup(GameView.saveData.debuffLevels, slots[0].index);
                        if (compareItemGroup == 1) {
                            switch(GameView.language) {
                                case 0: {
                                    GameScene.showNotice("같은 종류의 히어로가 이미 장착되어 있습니다.", 1);
                                    return;
                                }
                                case 1: {
                                    GameScene.showNotice("Same type of hero has been equipped already.", 1);
                                    return;
                                }
                                default: {
                                    return;
                                }
                            }
                        }
                        else if (compareItemGroup == 0) {
                            Network.sendBoardRequest(n7, slots[0].index);
                            Sound.PlayFlashEffect(String.format("h_drop_%02d", GameView.saveData.items.get(slots[0].index).unitId % 1000));
                            return;
                        }
                        else {
                            return;
                        }
                    }
                    else {
                        return;
                    }
                }
            }
            case 512:
            case 513:
            case 514:
            case 515:
            case 516:
            case 517:
            case 518:
            case 519: {
                // 512 to 519 ask to empty one debuffLevels entry.
                final int n8 = n - 512;
                Sound.PlayEffSnd(18);
                Network.sendBoardRequest(n8, -1);
                return;
            }
            case 98: {
                // Power-up needs at least one material and enough gold; the material ids are
                // joined into one request.
                if (materialCount > 0) {
                    if (cost > GameView.saveData.shield) {
                        game.dialogPanel.setState(4);
                        return;
                    }
                    Network.sendItemRequest(slots[0].index, ChapterHelper.joinCardIds(dragIndices, materialCount, GameView.saveData));
                }
                return;
            }
            case 97: {
                // Auto insert fills the materials from slots[1].
                addMaterials();
                return;
            }
            case 93: {
                // isFormationUnchanged() returning true means the formation is already saved. Only a
                // false result sends a save.
                if (!isFormationUnchanged()) {
                    Network.sendHistoryRequest();
                    return;
                }
                switch(GameView.language) {
                    case 0: {
                        GameScene.showNotice("이미 히어로 배치가 저장되었습니다.", 0);
                        return;
                    }
                    case 1: {
                        GameScene.showNotice("You already saved the formation.", 0);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 94: {
                // 94 toggles blinkTimer between 0 and 180.
                if (blinkTimer > 0) {
                    blinkTimer = 0;
                    return;
                }
                blinkTimer = 180;
                return;
            }
            default: {
                // cell selection commands
                if (n >= 100000 && n < 110000) {
                    // Cell selection stores the code and loads that general's art.
                    curState = n - 100000;
                    animState = curState;
                    selectCell();
                    return;
                }
                // collection reward commands
                if (n >= 110000 && n < 120000) {
                    // The collection reward is requested only while unclaimed.
                    final int n9 = n - 110000;
                    if (GameView.stageStates[n9].total == 0) {
                        Network.sendCollectRequest(n9);
                        return;
                    }
                    switch(GameView.language) {
                        case 0: {
                            GameScene.showNotice("이미 해당 히어로 수집 보상을 받았습니다.", 0);
                            return;
                        }
                        case 1: {
                            GameScene.showNotice("You already received the collection reward for this hero.", 0);
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                }
                else {
                    return;
                }
            }
        }
    }
    
    public void selectCell() {
        // curState is row*4 + tier: 22 gives tier 2 of general 5.
        final int n = curState % 4;
        final int n2 = curState / 4;
        hero = GameView.tileSets[n2][n];
        // The previous body sheet is freed before the next one is loaded.
        releaseOverlay();
        loadGeneralImage(n2, n);
    }
    
    public void releaseOverlay() {
        // Frees the body sheet; generalImage is left set, and loadGeneralImage replaces it with a
        // new Sprite.
        SpriteLoader.releaseSheet(generalImage);
    }
    
    public void showFusionPanel() {
        // Starts the power-up animation: PUPPY_RANGES[2] with phase 1, in which update feeds
        // pendingExp into the hero; transitioning stays set until removeMarkedItems clears it.
        GameScene.transitionFrame = 0;
        // The chained assignment gives frame and loopStart the same starting value.
        frame = loopStart = Layout.PUPPY_RANGES[2][0];
        loopEnd = Layout.PUPPY_RANGES[2][1];
        phase = 1;
        GameScene.transitioning = true;
        Sound.PlayEffSnd(13);
    }
    
    public void showMaterialPanel() {
        // Starts the transformation: HERO_RANGES[1] with phase 0, and update applies
        // upgradeSelectedItem when it wraps. checkAndRequest gets the next tier's code, unitId +
        // 1000.
        GameScene.transitionFrame = 0;
        ReceiveProcessor.checkAndRequest(GameView.saveData.items.get(slots[0].index).unitId + 1000);
        phase = 0;
        frame = loopStart = Layout.HERO_RANGES[1][0];
        loopEnd = Layout.HERO_RANGES[1][1];
        GameScene.transitioning = true;
        Sound.PlayEffSnd(14);
    }
    
    public void showSummaryPanel() {
        // Starts the transcendence: TIER_RANGES[1] with phase 0; update then moves to phase 1 and
        // applies useSkill.
        GameScene.transitionFrame = 0;
        phase = 0;
        frame = loopStart = Layout.TIER_RANGES[1][0];
        loopEnd = Layout.TIER_RANGES[1][1];
        GameScene.transitioning = true;
        Sound.PlayEffSnd(15);
    }

    /**
     * Adds one enhancement to the selected hero, raises the bonus chosen by {@link #sortMode},
     * then removes the consumed hero and shifts every stored hero index behind it.
     */
    public void useSkill() {
        // The enhancement count rises before bindHero reads it, so the next prices come from the
        // next column of the cost tables.
        GameView.saveData.items.get(slots[0].index).cardTotal++;

        // Raise the stored bonus for the chosen stat
        switch (sortMode) {
            case 0:
                GameView.saveData.items.get(slots[0].index).overPowerAttack++;
                break;
            case 1:
                GameView.saveData.items.get(slots[0].index).overPowerHp++;
                break;
            case 2:
                GameView.saveData.items.get(slots[0].index).overPowerCool++;
                break;
            case 3:
                GameView.saveData.items.get(slots[0].index).overPowerAttackSpeed++;
                break;
            case 4:
                GameView.saveData.items.get(slots[0].index).overPowerCritRate++;
                break;
            case 5:
                GameView.saveData.items.get(slots[0].index).overPowerCritDamage++;
                break;
        }

        // encode runs after both changes so the card's encoded form includes them.
        CardSlot.encode(GameView.saveData.items.get(slots[0].index));

        // Remove the consumed hero
        if (hoverIndex >= 0) {
            GameView.saveData.items.remove(hoverIndex);

            // Shift the stored hero indices that pointed behind the removed one
            for (int s = 0; s < 3; s++) {
                if (GameView.saveData.lastAttacks[s] >= hoverIndex) {
                    GameView.saveData.lastAttacks[s]--;
                }
            }

            for (int j = 0; j < 3; j++) {
                if (GameView.saveData.buffLevels[j][0] >= hoverIndex) {
                    GameView.saveData.buffLevels[j][0]--;
                }
                if (GameView.saveData.buffLevels[j][1] >= hoverIndex) {
                    GameView.saveData.buffLevels[j][1]--;
                }
            }

            for (int k = 0; k < 4; k++) {
                if (GameView.saveData.debuffLevels[k][0] >= hoverIndex) {
                    GameView.saveData.debuffLevels[k][0]--;
                }
                if (GameView.saveData.debuffLevels[k][1] >= hoverIndex) {
                    GameView.saveData.debuffLevels[k][1]--;
                }
            }

            for (int t = 0; t < 6; t++) {
                if (equipped[t] >= hoverIndex) {
                    equipped[t]--;
                }
            }

            // The target moves down when the material sat in front of it.
            if (slots[0].index >= hoverIndex) {
                slots[0].index--;
            }
        }

        // Rebuild the slot pool and recompute stats
        phase = -1;
        // reloadHeroes revalidates slots[0].index, and bindHero reloads the screen fields, prices
        // and slots[3].
        reloadHeroes();
        bindHero();

        // The result popup gets the chosen stat, and sortMode returns to -1 so the next
        // enhancement needs a new choice.
        GameScene.activity.popupScene.mode = 2;
        GameScene.activity.popupScene.baseIndex = this.sortMode;
        this.sortMode = -1;
        GameScene.activity.popupScene.setScene(8);
        GameScene.transitioning = false;
    }

    /**
     * Draws the upgrade panel of the selected hero: card, level labels, stats with their stored
     * bonuses and the action buttons.
     */
    public void draw() {
        renderer.drawGlyph(background, 0, 78.0f, 88.0f);

        // Button 66 is drawn whether or not a hero is selected.
        game.blockPanel.drawButton(MenuScreen.menuFrames, 41, 509.0f, 266.0f, 66, 0);

        // Nothing more to draw while no hero is selected
        if (slots[0].index >= 0) {
            drawUnitCard(GameView.saveData.items.get(slots[0].index), 87.0f, 101.0f, 1.0f, -1,
                    false, -1);

            game.blockPanel.drawButton(background, 13, 83.0f, 93.0f, 67, 0);

            // The two level labels are placed from MenuScreen.buttonX, buttonY and buttonScale
            // right after each button, so they follow it.
            game.blockPanel.drawButton(GameView.unitImages[iconIndex], colOffset, 237.0f, 92.0f, 64,
                    1, 0.56f);

            textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            String z1Label = "Lv." + displayLevel;
            textRenderer.drawTextScaled(z1Label,
                    MenuScreen.buttonX + MenuScreen.buttonScale * 27.0f,
                    MenuScreen.buttonY + MenuScreen.buttonScale * 62.0f,
                    0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);

            game.blockPanel.drawButton(GameView.passiveIcons, baseRank, 239.0f, 174.0f, 65, 1,
                    0.72f);

            textRenderer.setOutlineColor(0, 0, 0, 255);
            String z2Label = "Lv." + baseLevel2;
            textRenderer.drawTextScaled(z2Label,
                    MenuScreen.buttonX + MenuScreen.buttonScale * 27.0f,
                    MenuScreen.buttonY + MenuScreen.buttonScale * 62.0f,
                    0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);

            // Hero name and level
            String heroStatLine = heroName + " Lv." + baseLevel;
            textRenderer.setTextStyle(1, 22, 31, 58, 121, 255);
            textRenderer.drawText2(heroStatLine,
                    337.0f, 102.0f, 0, 0);

            // Attack line
            textRenderer.setTextStyle(1, 17, 0, 0, 0, 255);
            String playerStr = Layout.attackLabel[GameView.language] + ": " + atkValue;
            textRenderer.drawText2(playerStr, 336.0f, 128.0f, -1, 0);

            float statRowX = com.obreto.ms.kr.TextRenderer.measureStyledWidth(playerStr, -1.0f) + 3.0f;
            String z3Label = "";
            // A stored bonus of n shows n steps; from 10 enhancements one extra step is added,
            // even with n = 0. With a step of 5, n = 2 shows +10%, or +15% at 10 enhancements.
            if (GameView.saveData.items.get(slots[0].index).overPowerAttack > 0) {
                z3Label = GameView.saveData.items.get(slots[0].index).cardTotal >= 10
                        ? z3Label + " $21+" + (GameView.saveData.items.get(slots[0].index).overPowerAttack + 1) * Layout.ICON_SIZES[0][1]
                                + "%"
                        : z3Label + " $21+" + GameView.saveData.items.get(slots[0].index).overPowerAttack * Layout.ICON_SIZES[0][1] + "%";
            } else if (GameView.saveData.items.get(slots[0].index).cardTotal >= 10) {
                z3Label += " $21+" + (GameView.saveData.items.get(slots[0].index).overPowerAttack + 1) * Layout.ICON_SIZES[0][1] + "%";
            }
            // z3Label is still the same "" literal unless a bonus text was built, so only a built
            // text is drawn.
            if (z3Label != "") {
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawText2(z3Label, statRowX + 336.0f, 128.0f, -1, 0);
            }

            // HP line
            textRenderer.setTextStyle(1, 17, 0, 0, 0, 255);
            String z4Label = Layout.hpLabel[GameView.language] + ": " + defValue;
            textRenderer.drawText2(z4Label, 336.0f, 148.0f, -1, 0);

            float statRowX2 = com.obreto.ms.kr.TextRenderer.measureStyledWidth(z4Label, -1.0f) + 3.0f;
            String z5Label = "";
            if (GameView.saveData.items.get(slots[0].index).overPowerHp > 0) {
                z5Label = GameView.saveData.items.get(slots[0].index).cardTotal >= 10
                        ? z5Label + " $21+" + (GameView.saveData.items.get(slots[0].index).overPowerHp + 1) * Layout.ICON_SIZES[1][1]
                                + "%"
                        : z5Label + " $21+" + GameView.saveData.items.get(slots[0].index).overPowerHp * Layout.ICON_SIZES[1][1] + "%";
            } else if (GameView.saveData.items.get(slots[0].index).cardTotal >= 10) {
                z5Label = z5Label + " $21+"
                        + (GameView.saveData.items.get(slots[0].index).overPowerHp + 1) * Layout.ICON_SIZES[1][1] + "%";
            }
            if (z5Label != "") {
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawText2(z5Label, statRowX2 + 336.0f, 148.0f,
                        -1, 0);
            }

            // Skill cooldown line
            textRenderer.setTextStyle(1, 17, 0, 0, 0, 255);
            // Languages 0 and 1 build the cooldown label in seconds; scrollX 300 gives 5.0.
            switch (GameView.language) {
                case 0:
                    z5Label = "\uc2a4\ud0ac\ucfe8: " + String.format("%.1f", scrollX / 60.0f) + "\ucd08";
                    break;
                case 1:
                    z5Label = "Skill Cooldown: " + String.format("%.1f", scrollX / 60.0f) + "s";
                    break;
            }
            textRenderer.drawText2(z5Label, 336.0f, 168.0f, -1, 0);

            float statRowX3 = com.obreto.ms.kr.TextRenderer.measureStyledWidth(z5Label, -1.0f) + 3.0f;
            String z6Label = "";
            if (GameView.saveData.items.get(slots[0].index).overPowerCool > 0) {
                z6Label = GameView.saveData.items.get(slots[0].index).cardTotal >= 10
                        ? z6Label + " $21-" + (GameView.saveData.items.get(slots[0].index).overPowerCool + 1) * Layout.ICON_SIZES[2][1]
                                + "%"
                        : z6Label + " $21-" + GameView.saveData.items.get(slots[0].index).overPowerCool * Layout.ICON_SIZES[2][1] + "%";
            } else if (GameView.saveData.items.get(slots[0].index).cardTotal >= 10) {
                z6Label = z6Label + " $21-"
                        + (GameView.saveData.items.get(slots[0].index).overPowerCool + 1) * Layout.ICON_SIZES[2][1] + "%";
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
                    z6Label = "\uacf5\uc18d: " + String.format("%.1f", attackSpeed / 60.0f) + "\ucd08";
                    break;
                case 1:
                    z6Label = "Attack Speed: " + String.format("%.1f", attackSpeed / 60.0f) + "s";
                    break;
            }
            textRenderer.drawText2(z6Label, 336.0f, 188.0f, -1, 0);

            float statRowX4 = com.obreto.ms.kr.TextRenderer.measureStyledWidth(z6Label, -1.0f) + 3.0f;
            String z7Label = "";
            if (GameView.saveData.items.get(slots[0].index).overPowerAttackSpeed > 0) {
                z7Label = GameView.saveData.items.get(slots[0].index).cardTotal >= 10
                        ? z7Label + " $21-" + (GameView.saveData.items.get(slots[0].index).overPowerAttackSpeed + 1) * Layout.ICON_SIZES[3][1]
                                + "%"
                        : z7Label + " $21-" + GameView.saveData.items.get(slots[0].index).overPowerAttackSpeed * Layout.ICON_SIZES[3][1] + "%";
            } else if (GameView.saveData.items.get(slots[0].index).cardTotal >= 10) {
                z7Label = z7Label + " $21-"
                        + (GameView.saveData.items.get(slots[0].index).overPowerAttackSpeed + 1) * Layout.ICON_SIZES[3][1] + "%";
            }
            if (z7Label != "") {
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawText2(z7Label, statRowX4 + 336.0f, 188.0f,
                        -1, 0);
            }

            // Buttons
            game.blockPanel.drawButton(background, 15, 331.0f, 210.0f, 94, 0);

            // Button 63 uses frame 40 for cards whose slotLevel is 0 and frame 31 otherwise.
            if (GameView.saveData.items.get(slots[0].index).slotLevel == 0) {
                game.blockPanel.drawButton(MenuScreen.menuFrames, 40, 396.0f, 210.0f,
                        63, 0);
            } else {
                game.blockPanel.drawButton(MenuScreen.menuFrames, 31, 396.0f, 210.0f,
                        63, 0);
            }

            // The third button depends on the level and tier. It uses frame 17 when maxLevel
            // differs from baseLevel. At equal levels it uses frame 18 below tier 3. At tier 3 it
            // uses frame 19 below 10 enhancements, and frame 20, drawn straight by the renderer,
            // from 10 on.
            if (maxLevel == baseLevel) {
                if (generalTier == 3) {
                    if (GameView.saveData.items.get(slots[0].index).cardTotal < 10) {
                        game.blockPanel.drawButton(background, 19,
                                467.0f,
                                210.0f, 70, 0);
                    } else {
                        renderer.drawGlyph(background, 20, 467.0f, 210.0f);
                    }
                } else {
                    game.blockPanel.drawButton(background, 18,
                            467.0f, 210.0f,
                            69, 0);
                }
            } else {
                game.blockPanel.drawButton(background, 17, 467.0f,
                        210.0f, 68, 0);
            }

            // Enhancement count badge
            if (GameView.saveData.items.get(slots[0].index).cardTotal > 0) {
                game.blockPanel.drawButton(background, 14, 77.0f, 218.0f, 96, 0);
                renderer.drawGlyphFlippedScaled(GameView.commonImage,
                        GameView.saveData.items.get(slots[0].index).cardTotal + 36,
                        MenuScreen.buttonX + MenuScreen.buttonScale * 11.0f,
                        MenuScreen.buttonY + MenuScreen.buttonScale * 7.0f,
                        MenuScreen.buttonScale);
            }
        }
    }

    /**
     * Builds the formatted description of the selected hero: level, stats with their stored
     * bonuses and the passive.
     */
    public String describe() {
        // Lines are separated by "$n"; each bonus follows the same rule as in draw, with one extra
        // step from 10 enhancements.
        String z1Description = "$22" + heroName + " Lv." + baseLevel + "$n";

        // Attack power line
        switch (GameView.language) {
            case 0:
                z1Description += "$s017$01 \uacf5\uaca9\ub825:" + atkValue;
                break;
            case 1:
                z1Description += "$s017$01 AP:" + atkValue;
                break;
        }
        if (GameView.saveData.items.get(slots[0].index).overPowerAttack > 0) {
            z1Description = GameView.saveData.items.get(slots[0].index).cardTotal >= 10
                    ? z1Description + " $21+" + (GameView.saveData.items.get(slots[0].index).overPowerAttack + 1) * Layout.ICON_SIZES[0][1]
                            + "%"
                    : z1Description + " $21+" + GameView.saveData.items.get(slots[0].index).overPowerAttack * Layout.ICON_SIZES[0][1] + "%";
        } else if (GameView.saveData.items.get(slots[0].index).cardTotal >= 10) {
            z1Description += " $21+"
                    + (GameView.saveData.items.get(slots[0].index).overPowerAttack + 1) * Layout.ICON_SIZES[0][1] + "%";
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
        if (GameView.saveData.items.get(slots[0].index).overPowerHp > 0) {
            z1Description = GameView.saveData.items.get(slots[0].index).cardTotal >= 10
                    ? z1Description + " $21+" + (GameView.saveData.items.get(slots[0].index).overPowerHp + 1) * Layout.ICON_SIZES[1][1]
                            + "%"
                    : z1Description + " $21+" + GameView.saveData.items.get(slots[0].index).overPowerHp * Layout.ICON_SIZES[1][1] + "%";
        } else if (GameView.saveData.items.get(slots[0].index).cardTotal >= 10) {
            z1Description = z1Description + " $21+"
                    + (GameView.saveData.items.get(slots[0].index).overPowerHp + 1) * Layout.ICON_SIZES[1][1] + "%";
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
        if (GameView.saveData.items.get(slots[0].index).overPowerCool > 0) {
            z1Description = GameView.saveData.items.get(slots[0].index).cardTotal >= 10
                    ? z1Description + " $21-" + (GameView.saveData.items.get(slots[0].index).overPowerCool + 1) * Layout.ICON_SIZES[2][1]
                            + "%"
                    : z1Description + " $21-" + GameView.saveData.items.get(slots[0].index).overPowerCool * Layout.ICON_SIZES[2][1] + "%";
        } else if (GameView.saveData.items.get(slots[0].index).cardTotal >= 10) {
            z1Description = z1Description + " $21-"
                    + (GameView.saveData.items.get(slots[0].index).overPowerCool + 1) * Layout.ICON_SIZES[2][1] + "%";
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
        if (GameView.saveData.items.get(slots[0].index).overPowerAttackSpeed > 0) {
            z1Description = GameView.saveData.items.get(slots[0].index).cardTotal >= 10
                    ? z1Description + " $21-" + (GameView.saveData.items.get(slots[0].index).overPowerAttackSpeed + 1) * Layout.ICON_SIZES[3][1]
                            + "%"
                    : z1Description + " $21-" + GameView.saveData.items.get(slots[0].index).overPowerAttackSpeed * Layout.ICON_SIZES[3][1] + "%";
        } else if (GameView.saveData.items.get(slots[0].index).cardTotal >= 10) {
            z1Description = z1Description + " $21-"
                    + (GameView.saveData.items.get(slots[0].index).overPowerAttackSpeed + 1) * Layout.ICON_SIZES[3][1] + "%";
        }
        // Critical rate
        z1Description += "$n";
        switch (GameView.language) {
            case 0:
                z1Description += "$01치명타확률: 5%";
                break;
            case 1:
                z1Description += "$01Critical Rate: 5%";
                break;
        }
        if (GameView.saveData.items.get(slots[0].index).overPowerCritRate > 0) {
            z1Description = GameView.saveData.items.get(slots[0].index).cardTotal >= 10
                    ? z1Description + " $21+" + (GameView.saveData.items.get(slots[0].index).overPowerCritRate + 1) * Layout.ICON_SIZES[4][1]
                            + "%"
                    : z1Description + " $21+" + GameView.saveData.items.get(slots[0].index).overPowerCritRate * Layout.ICON_SIZES[4][1] + "%";
        } else if (GameView.saveData.items.get(slots[0].index).cardTotal >= 10) {
            z1Description = z1Description + " $21+"
                    + (GameView.saveData.items.get(slots[0].index).overPowerCritRate + 1) * Layout.ICON_SIZES[4][1] + "%";
        }
        // Critical Damage
        z1Description += "$n";
        switch (GameView.language) {
            case 0:
                z1Description += "$01치명타공격력: 150%";
                break;
            case 1:
                z1Description += "$01Critical Damage: 150%";
                break;
        }
        if (GameView.saveData.items.get(slots[0].index).overPowerCritDamage > 0) {
            z1Description = GameView.saveData.items.get(slots[0].index).cardTotal >= 10
                    ? z1Description + " $21+" + (GameView.saveData.items.get(slots[0].index).overPowerCritDamage + 1) * Layout.ICON_SIZES[5][1]
                            + "%"
                    : z1Description + " $21+" + GameView.saveData.items.get(slots[0].index).overPowerCritDamage * Layout.ICON_SIZES[5][1] + "%";
        } else if (GameView.saveData.items.get(slots[0].index).cardTotal >= 10) {
            z1Description = z1Description + " $21+"
                    + (GameView.saveData.items.get(slots[0].index).overPowerCritDamage + 1) * Layout.ICON_SIZES[5][1] + "%";
        }
        // Passive
        z1Description += "$n";
        switch (GameView.language) {
            case 0:
                // The passive name comes from GameTables.abilityNames by language and baseRank,
                // followed by a heading line.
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

// Draws the formation slot tabs and the hero detail panel.
    int auxIndex;

    public void drawSlotTab() {
        // The active tab is a plain glyph; the other two are buttons with ids 501 + tab.
        for (int tab = 0; tab < 3; tab++) {
            if (this.activePanel == tab) {
                this.renderer.drawGlyph(this.background, tab * 2 + 27, tab * 106 + 102, 274.0f);
            } else {
                this.game.blockPanel.drawButton(this.background, tab * 2 + 28, tab * 106 + 102, 278.0f, tab + 501, 0);
            }
        }

        this.renderer.drawGlyph(this.background, 1, 78.0f, 317.0f);
        switch (this.activePanel) {
        case 0: {
            // Tab 0 shows saveData.armor beside button 352.
            this.renderer.drawGlyph(MenuScreen.menuFrames, 174, 463.0f, 313.0f);
            this.game.blockPanel.drawButton(MenuScreen.menuFrames, 14, 589.0f, 327.0f, 352, 0);
            this.textRenderer.setTextStyle(1, 20, 0, 0, 0, 255);
            this.textRenderer.drawText2("" + MiscUtils.formatWithCommas(GameView.saveData.armor), 545.0f, 345.0f, -1, 20);
            for (int col = 0; col < 3; col++) {
                float baseX = 111 + col * 171;
                // -100: 잠긴 슬롯, -1: 빈 슬롯, 그 외: 유닛 인덱스
                switch (GameView.saveData.lastAttacks[col]) {
                case -100: {
                    this.renderer.drawGlyph(this.background, 4, baseX, 390.0f);
                    // A locked slot lists its unlock level: slot index 2 needs evolveLevels[1], 7.
                    if (GameView.saveData.slotLevels[GameView.saveData.currentSlot] <= this.evolveLevels[col - 1]) {
                        this.textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        switch (GameView.language) {
                        case 0: {
                            this.textRenderer.drawText2("아무 대장이나", this.background.frames[4].width / 2 + baseX, 390.0f + 53.0f, -1, 20);
                            this.textRenderer.setTextStyle(1, 17, 255, 220, 0, 255);
                            this.textRenderer.setOutlineColor(0, 0, 0, 255);
                            this.textRenderer.drawText2("레벨 " + this.evolveLevels[col - 1], this.background.frames[4].width / 2 + baseX, 390.0f + 73.0f, -1, 20);
                            this.textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
                            this.textRenderer.setOutlineColor(0, 0, 0, 255);
                            this.textRenderer.drawText2("달성시 사용가능", this.background.frames[4].width / 2 + baseX, 390.0f + 93.0f, -1, 20);
                            break;
                        }
                        case 1: {
                            this.textRenderer.drawText2("Available when", this.background.frames[4].width / 2 + baseX, 390.0f + 53.0f, -1, 20);
                            this.textRenderer.setTextStyle(1, 17, 255, 220, 0, 255);
                            this.textRenderer.setOutlineColor(0, 0, 0, 255);
                            this.textRenderer.drawText2("any captain reaches", this.background.frames[4].width / 2 + baseX, 390.0f + 73.0f, -1, 20);
                            this.textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
                            this.textRenderer.setOutlineColor(0, 0, 0, 255);
                            this.textRenderer.drawText2("Level " + this.evolveLevels[col - 1], this.background.frames[4].width / 2 + baseX, 390.0f + 93.0f, -1, 20);
                            break;
                        }
                        default:
                            break;
                        }
                        break;
                    }
                    break;
                }
                case -1: {
                    // An empty slot is a button with a caption.
                    this.game.blockPanel.drawButton(this.background, 4, baseX, 390.0f, col + 75, 0);
                    this.textRenderer.setTextStyle(1, 20, 146, 171, 231, 255);
                    switch (GameView.language) {
                    case 0:
                        this.textRenderer.drawText2("슬롯 " + (col + 1), this.background.frames[4].width / 2 + baseX, 106.0f + 390.0f, -1, 20);
                        break;
                    case 1:
                        this.textRenderer.drawText2("Slot " + (col + 1), this.background.frames[4].width / 2 + baseX, 106.0f + 390.0f, -1, 20);
                        break;
                    default:
                        break;
                    }
                    // The bobbing arrow (commonImage 57, moved by anim[0]) appears only when the
                    // selected hero is not active and no card of its kind is already placed.
                    if (this.slots[0].index >= 0 && !GameView.saveData.items.get(this.slots[0].index).active && compareUnitKind(GameView.saveData.lastAttacks, this.slots[0].index) == 0) {
                        this.renderer.drawGlyphFlippedScaled(this.background, 5, MenuScreen.buttonX + 3.0f * MenuScreen.buttonScale, MenuScreen.buttonY + 2.0f * MenuScreen.buttonScale, MenuScreen.buttonScale);
                        this.renderer.drawGlyph(GameView.commonImage, 57, 42.0f + baseX, 390.0f - (46.0f) + this.anim[0]);
                    }
                    break;
                }
                default: {
                    // An occupied slot shows the card without list marks (-100), a remove button
                    // and, for the selected hero, a rotating glow in additive blending.
                    drawUnitCard(GameView.saveData.items.get(GameView.saveData.lastAttacks[col]), baseX, 390.0f, 1.0f, -100, false, -1);
                    this.game.blockPanel.drawButton(MenuScreen.menuFrames, 45, baseX - 4.0f, 390.0f - 1.0f, col + 78, 0);
                    if (this.slots[0].index == GameView.saveData.lastAttacks[col]) {
                        GLES11.glBlendFunc(1, 1);
                        this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 4, 77.0f + baseX, 390.0f + 73.0f, GameView.commonImage.frames[4].width / 2, GameView.commonImage.frames[4].height / 2, this.frameIndex, 1.11f);
                        GLES11.glBlendFunc(1, 771);
                    }
                    break;
                }
                }
            }
            break;
        }
        case 1: {
            for (int slot = 0; slot < 3; slot++) {
                for (int row = 0; row < 2; row++) {
                    float baseX = 115 + slot * 140 + row * 67;
                    float baseY = 333 + row * 116;
                    // Column and row map to equipped[row*3 + slot]: column 2, row 1 is entry 5.
                    switch (equipped[row * 3 + slot]) {
                    case -1: {
                        this.game.blockPanel.drawButton(this.background, 3, baseX, baseY, slot + 81 + row * 3, 0);
                        this.textRenderer.setTextStyle(1, 20, 146, 171, 231, 255);
                        switch (GameView.language) {
                        case 0:
                            this.textRenderer.drawText2("슬롯 " + (row * 3 + slot + 1), 63.0f + baseX, 88.0f + baseY, -1, 20);
                            break;
                        case 1:
                            this.textRenderer.drawText2("Slot " + (row * 3 + slot + 1), 63.0f + baseX, 88.0f + baseY, -1, 20);
                            break;
                        default:
                            break;
                        }
                        if (this.slots[0].index >= 0 && compareUnitKind(equipped, this.slots[0].index) == 0) {
                            this.renderer.drawGlyphFlippedScaled(this.background, 5, MenuScreen.buttonX + 2.0f * MenuScreen.buttonScale, MenuScreen.buttonY + 1.0f * MenuScreen.buttonScale, 0.83f * MenuScreen.buttonScale);
                            this.renderer.drawGlyph(GameView.commonImage, 57, 32.0f + baseX, baseY - (46.0f) + this.anim[0]);
                        }
                        break;
                    }
                    default:
                        drawUnitCard(GameView.saveData.items.get(equipped[row * 3 + slot]), baseX, baseY, 0.81f, -100, false, -1);
                        this.game.blockPanel.drawButton(MenuScreen.menuFrames, 45, baseX - 4.0f, baseY + 9.0f, slot + 87 + row * 3, 0);
                        if (this.slots[0].index == equipped[row * 3 + slot]) {
                            GLES11.glBlendFunc(1, 1);
                            this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 4, 62.0f + baseX, baseY + 58.0f, GameView.commonImage.frames[4].width / 2, GameView.commonImage.frames[4].height / 2, this.frameIndex, 0.9f);
                            GLES11.glBlendFunc(1, 771);
                        }
                        break;
                    }
                }
            }
            // Save button 93 uses frame 172 while the local copy differs from buffLevels and frame
            // 44 once they match.
            if (!isFormationUnchanged()) {
                this.game.blockPanel.drawButton(MenuScreen.menuFrames, 172, 529.0f, 329.0f, 93, 0);
                break;
            }
            this.game.blockPanel.drawButton(MenuScreen.menuFrames, 44, 529.0f, 329.0f, 93, 0);
            break;
        }
        case 2: {
            for (int slot = 0; slot < 4; slot++) {
                for (int row = 0; row < 2; row++) {
                    float baseX = 93 + slot * 120 + row * 50;
                    float baseY = 333 + row * 116;
                    // Tab 2 reads debuffLevels[slot][row] directly; its second row is shifted
                    // right by 50 pixels.
                    switch (GameView.saveData.debuffLevels[slot][row]) {
                    case -1: {
                        this.game.blockPanel.drawButton(this.background, 3, baseX, baseY, 504 + slot + row * 4, 0, 0.95f);
                        this.textRenderer.setTextStyle(1, 20, 146, 171, 231, 255);
                        switch (GameView.language) {
                        case 0:
                            this.textRenderer.drawText2("슬롯 " + (row * 4 + slot + 1), 63.0f + baseX, 88.0f + baseY, -1, 20);
                            break;
                        case 1:
                            this.textRenderer.drawText2("Slot " + (row * 4 + slot + 1), 63.0f + baseX, 88.0f + baseY, -1, 20);
                            break;
                        default:
                            break;
                        }
                        if (this.slots[0].index >= 0 && compareItemGroup(GameView.saveData.debuffLevels, this.slots[0].index) == 0) {
                            this.renderer.drawGlyphFlippedScaled(this.background, 5, MenuScreen.buttonX + 2.0f * MenuScreen.buttonScale, MenuScreen.buttonY + 1.0f * MenuScreen.buttonScale, 0.78f * MenuScreen.buttonScale);
                            this.renderer.drawGlyph(GameView.commonImage, 57, 32.0f + baseX, baseY - (46.0f) + this.anim[0]);
                        }
                        break;
                    }
                    default:
                        drawUnitCard(GameView.saveData.items.get(GameView.saveData.debuffLevels[slot][row]), baseX, baseY, 0.76f, -100, false, -1);
                        this.game.blockPanel.drawButton(MenuScreen.menuFrames, 45, baseX - 4.0f, baseY + 9.0f, slot + 512 + row * 4, 0);
                        if (this.slots[0].index == GameView.saveData.debuffLevels[slot][row]) {
                            GLES11.glBlendFunc(1, 1);
                            this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 4, 62.0f + baseX, baseY + 58.0f, GameView.commonImage.frames[4].width / 2, GameView.commonImage.frames[4].height / 2, this.frameIndex, 0.89f);
                            GLES11.glBlendFunc(1, 771);
                        }
                        break;
                    }
                }
            }
            break;
        }
        default:
            break;
        }
    }

    public void drawHeroPanel() {
        // Three flat rectangles form the catalogue backdrop.
        this.renderer.setVertexColor(0.1882353f, 0.21960784f, 0.34901962f, 1.0f);
        this.renderer.drawRect(0.0f, 68.0f, 560.0f, 644.0f);
        this.renderer.setVertexColor(0.8745098f, 0.8745098f, 0.8745098f, 1.0f);
        this.renderer.drawRect(0.0f, 121.0f, 560.0f, 385.0f);
        this.renderer.setVertexColor(0.12156863f, 0.14509805f, 0.23921569f, 1.0f);
        this.renderer.drawRect(560.0f, 68.0f, 641.0f, 579.0f);
        // The detail side needs a selected cell.
        if (this.animState >= 0) {
            this.renderer.drawSprite(this.generalImage, 186.0f, 361.0f, this.effectFrame);
            int subAnim = this.animState / 4 / 7;
            int frameNo = this.animState / 4 % 7 * 5 + 4;
            // Portrait and buff buttons are ids 238 and 239; their level labels follow
            // MenuScreen.buttonX, buttonY and buttonScale.
            this.game.blockPanel.drawButton(GameView.portraitFrames[subAnim], frameNo, 81.0f, 374.0f, 238, 1, 0.64f);
            this.textRenderer.setTextStyle(1, 27, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled("Lv." + this.hero.skillLevel, MenuScreen.buttonX + 23.0f * MenuScreen.buttonScale, MenuScreen.buttonY + 62.0f * MenuScreen.buttonScale, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
            this.game.blockPanel.drawButton(GameView.buffIcons, this.hero.passiveSkillId, 199.0f, 375.0f, 239, 1, 0.81f);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled("Lv." + this.hero.buffLevel, MenuScreen.buttonX + 23.0f * MenuScreen.buttonScale, MenuScreen.buttonY + 62.0f * MenuScreen.buttonScale, 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
            this.textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
            switch (GameView.language) {
            case 0:
                this.textRenderer.drawText2("스킬", 129.0f, 486.0f, -1, 20);
                this.textRenderer.drawText2("기본버프", 247.0f, 486.0f, -1, 20);
                break;
            case 1:
                this.textRenderer.drawText2("Skill", 129.0f, 486.0f, -1, 20);
                this.textRenderer.drawText2("Basic Buff", 247.0f, 486.0f, -1, 20);
                break;
            default:
                break;
            }
            this.renderer.drawGlyph(this.background, 51, 323.0f, 143.0f);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            // Centres the grade icon and name on frame 51: half the frame width plus 306, minus
            // half of the icon and name width.
            float heroNameX = this.background.frames[51].width / 2 + 306 - (GameView.commonImage.frames[5].width + com.obreto.ms.kr.TextRenderer.measureStyledWidth(this.hero.name, -1.0f)) / 2.0f;
            this.renderer.drawGlyph(GameView.commonImage, this.hero.grade + 5, heroNameX, 153.0f);
            float heroNameX2 = heroNameX + GameView.commonImage.frames[5].width;
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawText2(this.hero.name, heroNameX2, 160.0f, -1, 0);
            String heroAttr = "";
            switch (GameView.language) {
            case 0:
                // The grade range runs from the tier-0 grade to three above it: grade 4 at tier 2
                // shows 3~6.
                heroAttr = "" + (this.hero.grade - this.animState % 4 + 1) + "~" + (this.hero.grade - this.animState % 4 + 4) + "성";
                break;
            case 1:
                heroAttr = "" + (this.hero.grade - this.animState % 4 + 1) + "~" + (this.hero.grade - this.animState % 4 + 4) + "★";
                break;
            default:
                break;
            }
            this.textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
            this.textRenderer.drawText2(heroAttr, 326.0f, 212.0f, -1, 0);
            // Attack from level 1 to the cap: base 100 with growth 10 and cap 30 shows 100~390.
            String statStr = "" + Layout.attackLabel[GameView.language] + ": " + this.hero.attackPower + "~" + (this.hero.attackPower + this.hero.attackGrowth * (this.hero.level - 1));
            this.textRenderer.drawText2(statStr, 326.0f, 234.0f, -1, 0);
            statStr = "" + Layout.hpLabel[GameView.language] + ": " + this.hero.hp + "~" + (this.hero.hp + this.hero.hpGrowth * (this.hero.level - 1));
            this.textRenderer.drawText2(statStr, 326.0f, 256.0f, -1, 0);
            String statText;
            switch (GameView.language) {
            case 0:
                statText = "스킬 쿨타임: " + String.format("%.1f", Float.valueOf(this.hero.skillCooldown / 60.0f)) + "초";
                this.textRenderer.drawText2(statText, 326.0f, 278.0f, -1, 0);
                statText = "공격속도: " + this.hero.attackSpeed;
                this.textRenderer.drawText2(statText, 326.0f, 300.0f, -1, 0);
                statText = "이동속도: " + this.hero.moveSpeed;
                this.textRenderer.drawText2(statText, 326.0f, 322.0f, -1, 0);
                statText = "넉백: " + this.hero.knockback;
                this.textRenderer.drawText2(statText, 326.0f, 344.0f, -1, 0);
                statText = "넉백저항: " + this.hero.knockbackResistance;
                this.textRenderer.drawText2(statText, 326.0f, 366.0f, -1, 0);
                statText = "스킬: " + this.hero.skillName + " Lv." + this.hero.skillLevel;
                this.textRenderer.drawText2(statText, 326.0f, 388.0f, -1, 0);
                statText = "기본버프: " + GameTables.abilityNames[GameView.language][this.hero.passiveSkillId] + " Lv." + this.hero.buffLevel;
                this.textRenderer.drawText2(statText, 326.0f, 410.0f, -1, 0);
                statText = "코드명: " + this.hero.codeName;
                this.textRenderer.drawText2(statText, 326.0f, 432.0f, -1, 0);
                this.textRenderer.setTextStyle(1, 16, 191, 201, 222, 255);
                this.textRenderer.drawText2("* 위 수치는 히어로의 고유 능력치입니다. ", 409.0f, 528.0f, -1, 20);
                // The skill box shows while blinkTimerA is positive.
                if (this.blinkTimerA > 0) {
                    this.game.drawNoticeBox(81.0f, 473.0f, 258.0f, 112.0f, "$15 " + this.hero.skillName + " Lv." + this.hero.skillLevel + "$n $01" + this.hero.descriptions[0], 16, this.blinkTimerA, -2);
                }
                break;
            case 1:
                statText = "Skill Cooldown: " + String.format("%.1f", Float.valueOf(this.hero.skillCooldown / 60.0f)) + "s";
                this.textRenderer.drawText2(statText, 326.0f, 278.0f, -1, 0);
                statText = "Attack Speed: " + this.hero.attackSpeed;
                this.textRenderer.drawText2(statText, 326.0f, 300.0f, -1, 0);
                statText = "Movement Speed: " + this.hero.moveSpeed;
                this.textRenderer.drawText2(statText, 326.0f, 322.0f, -1, 0);
                statText = "Knock-back: " + this.hero.knockback;
                this.textRenderer.drawText2(statText, 326.0f, 344.0f, -1, 0);
                statText = "Knock-back Resistance: " + this.hero.knockbackResistance;
                this.textRenderer.drawText2(statText, 326.0f, 366.0f, -1, 0);
                statText = "Skill: " + this.hero.skillName + " Lv." + this.hero.skillLevel;
                this.textRenderer.drawText2(statText, 326.0f, 388.0f, -1, 0);
                statText = "Basic Buff: " + GameTables.abilityNames[GameView.language][this.hero.passiveSkillId] + " Lv." + this.hero.buffLevel;
                this.textRenderer.drawText2(statText, 326.0f, 410.0f, -1, 0);
                statText = "Code Name: " + this.hero.codeName;
                this.textRenderer.drawText2(statText, 326.0f, 432.0f, -1, 0);
                this.textRenderer.setTextStyle(1, 16, 191, 201, 222, 255);
                this.textRenderer.drawText2("* Above numbers are the hero's basic stats", 409.0f, 528.0f, -1, 20);
                if (this.blinkTimerA > 0) {
                    this.game.drawNoticeBox(81.0f, 473.0f, 258.0f, 112.0f, "$15 " + this.hero.skillName + " Lv." + this.hero.skillLevel + "$n $01" + this.hero.descriptions[0], 14, this.blinkTimerA, -1);
                }
                break;
            default:
                break;
            }
            statText = this.hero.descriptions[1];
            // The description's placeholder token is replaced with shopPanel.statValue for the
            // passive and its buff stat.
            statText = MiscUtils.replaceAll(statText, "스텟", "" + this.game.shopPanel.statValue(this.hero.passiveSkillId, (float) this.hero.buffStat));
            if (this.blinkTimerB > 0) {
                switch (GameView.language) {
                case 0:
                    this.game.drawNoticeBox(305.0f, 354.0f, 258.0f, 112.0f, "$15 " + GameTables.abilityNames[GameView.language][this.hero.passiveSkillId] + "Lv." + this.hero.buffLevel + "$n $01" + statText, 16, this.blinkTimerB, -2);
                    break;
                case 1:
                    this.game.drawNoticeBox(305.0f, 354.0f, 258.0f, 112.0f, "$15 " + GameTables.abilityNames[GameView.language][this.hero.passiveSkillId] + "Lv." + this.hero.buffLevel + "$n $01" + statText, 14, this.blinkTimerB, -1);
                    break;
                default:
                    break;
                }
            }
        }

        // Clips the list to x 570 to 1170 and y 74 to 561.
        this.renderer.setViewport(570, 74, 601, 488);
        for (int group = 0; group < GameView.stageCount; group++) {
            // Same row placement and culling as findTouchedItem.
            float itemY = 75 + group * 122 - this.currentScale;
            // 보이는 영역 밖의 항목은 건너뛴다.
            if (itemY + 122.0f <= 75.0f || itemY >= 563.0f) {
                continue;
            }

            drawItemDetail(571.0f, itemY, group);
        }

        this.renderer.resetProjection();
        this.renderer.setVertexColor(0.0f, 0.0f, 0.0f, 1.0f);
        this.renderer.drawRect(1172.0f, 85.0f, 2.0f, 479.0f);
        // The thumb offset runs from 0 to 428, so the 51-pixel thumb ends at the end of the
        // 479-pixel track. A scroll of 150 out of 300 gives 214. A scrollLimit of 0 or less keeps
        // the thumb at the top.
        float scrollBarY = this.scrollLimit > 0.0f ? 428.0f * this.currentScale / this.scrollLimit : 0.0f;
        this.renderer.setVertexColor(0.7647059f, 0.9254902f, 0.0f, 1.0f);
        this.renderer.drawRect(1172.0f, 85.0f + scrollBarY, 2.0f, 51.0f);
        this.textRenderer.setTextStyle(1, 18, 255, 255, 255, 255);
        switch (GameView.language) {
        case 0:
            this.textRenderer.drawText2("4개 히어로 세트를 모두 모으고 보석 받으세요~!", 764.0f, 585.0f, -1, 0);
            break;
        case 1:
            this.textRenderer.drawText2("Collect all 4 Hero sets and receive Germs~!", 764.0f, 585.0f, -1, 0);
            break;
        default:
            break;
        }
    }
	public static int[] savedFormation;
	/**
	 * pendingSlotIndex and pendingHeroIndex are set outside this file; update in scene 2 applies
	 * them: hero -1 unlocks a locked slot or empties an occupied one, otherwise the hero becomes
	 * active in that slot. Both return to -1 afterward.
	 */
	public static int pendingSlotIndex = -1;
	public static int pendingHeroIndex = -1;
	float effectScale;
	/**
	 * Level the hero would reach with the displayed EXP, capped at its maximum; previewStatA and
	 * previewStatB are its stats.
	 */
	public int previewLevel;
	public int previewStatA;
	public int previewStatB;
	/**
	 * frame wraps back to loopStart after loopEnd - 1; a phase ends when it equals loopStart
	 * again.
	 */
	public int loopStart;
	public int loopEnd;
	/**
	 * effectFrame loops from effectLoopStart to effectLoopEnd - 1; effectHoldFrame is shown
	 * instead during the power-up's hold range and triggers the black flash.
	 */
	public int effectFrame;
	public int effectLoopStart;
	public int effectLoopEnd;
	public int effectHoldFrame;
	private float backgroundAngle;
	/**
	 * Counted down once per tick.
	 */
	private int inputDelay;
	/**
	 * EXP still to be fed into the hero during the power-up animation.
	 */
	public int pendingExp;
	int leftPressTimer;
	int rightPressTimer;
	/**
	 * Number of active level-up effects, one per level gained.
	 */
	private int levelUpEffectCount;
	/**
	 * Scene 6 advances the general's frames and press timers only while it is not negative.
	 */
	private int rebirthSelection;
	private float scrollOffset;
	private float scrollTarget;
	/**
	 * Advances 5 degrees per tick in scenes 2 and 6.
	 */
	int spinAngle;
	int unitType;
	int unitGrade;
	int layoutX;
	int layoutY;
	int currentLevel;
	int layoutWidth;
	int layoutHeight;
	float hoverOffset;
	private int[] levelUpEffectTimers = new int[30];
	private float[] levelUpEffectValues = new float[30];
	/**
	 * Levels update compares with slotCounters to request the second and third slot.
	 */
	public int[] unlockRequirements = {4, 7};

	public void drawScene() {
		// Each scene draws its panel first and its list and overlays after.
		switch (GameScene.sceneId) {
		case 2:
			// 슬롯그려
			draw();
			// 슬롯 위에 탭 그려
			drawSlotTab();
			// 슬롯 리스트 그리기
			drawSlotList(0);
			// The skill box shows the hero's description with level tier + 1: unitId 2015 shows
			// Lv.3.
			if (cooldowns[0] > 0) {
				UnitData unit2 = com.obreto.ms.battle.GameView.tileSets[GameView.saveData.items.get(slots[0].index).unitId % 1000][GameView.saveData.items
						.get(slots[0].index).unitId / 1000];
				switch (com.obreto.ms.battle.GameView.language) {
				case 0:
					game.drawNoticeBox(333.0F, 95.0F, 278.0F, 112.0F, "$15 " + unit2.name + " Lv."
							+ (GameView.saveData.items.get(slots[0].index).unitId / 1000 + 1) + "$n $01" + unit2.descriptions[0],
							16, cooldowns[0], -2);
					break;
				case 1:
					game.drawNoticeBox(333.0F, 95.0F, 278.0F, 112.0F, "$15 " + unit2.name + " Lv."
							+ (GameView.saveData.items.get(slots[0].index).unitId / 1000 + 1) + "$n $01" + unit2.descriptions[0],
							14, cooldowns[0], -1);
					break;
				default:
					break;
				}
			}
			if (cooldowns[1] > 0) {
				UnitData unit2 = com.obreto.ms.battle.GameView.tileSets[GameView.saveData.items.get(slots[0].index).unitId % 1000][GameView.saveData.items
						.get(slots[0].index).unitId / 1000];

				// The buff box replaces the placeholder token with the skill's stat value and
				// shows level baseLevel2.
				String str = MiscUtils.replaceAll(unit2.descriptions[1], "스텟",
						game.shopPanel.statValue(unit2.skillId, (float) unit2.skillPower) + "");

				switch (com.obreto.ms.battle.GameView.language) {
				case 0:
					game.drawNoticeBox(333.0F, 177.0F, 278.0F, 112.0F, "$15 "
							+ GameTables.abilityNames[com.obreto.ms.battle.GameView.language][unit2.skillId] + "Lv." + baseLevel2
							+ "$n $01" + str, 16, cooldowns[1], -2);
					break;
				case 1:
					game.drawNoticeBox(333.0F, 177.0F, 278.0F, 112.0F, "$15 "
							+ GameTables.abilityNames[com.obreto.ms.battle.GameView.language][unit2.skillId] + "Lv." + baseLevel2
							+ "$n $01" + str, 14, cooldowns[1], -1);
					break;
				default:
					break;
				}
			}
			break;

		case 3:
			// Scenes 3 to 5 draw their detail screen for slots[0].index, then their own list.
			drawHeroDetail(slots[0].index);
			drawSlotList(1);
			break;
		case 4:
			drawHeroDetail2(slots[0].index);
			drawSlotList(2);
			break;
		case 5:
			drawTranscendDetail(slots[0].index);
			drawSlotList(3);
			break;
		case 6:
			drawHeroPanel();
			break;
		default:
			break;
		}
	}

	public void update() {
		// Runs once per tick; each scene updates its list's spring scroll, its animations and its
		// pending work.
		if (inputDelay > 0) {
			inputDelay--;
		}
		switch (GameScene.sceneId) {
		case 2:
			ChapterHelper.updateSpring(slots[0].heights);
			// spinAngle wraps at 360; the marker that follows moves 0.5 per tick, so each sweep of
			// 10 takes 20 ticks.
			spinAngle = (spinAngle + 5) % 360;
			// bob the marker back and forth between 0 and 10
			if (anim[1] == 0.0F) {
				anim[0] += 0.5F;
				if (anim[0] >= 10.0F) {
					anim[1] = 1.0F;
				}
			} else {
				anim[0] -= 0.5F;
				if (anim[0] <= 0.0F) {
					anim[1] = 0.0F;
				}
			}
			// Description timers count down to 0.
			if (cooldowns[0] > 0) {
				cooldowns[0]--;
			}
			if (cooldowns[1] > 0) {
				cooldowns[1]--;
			}
			// periodically check whether a locked slot can be unlocked
			if (prevSelectedIndex <= 0 && GameView.saveData.pendingCount <= 0 && GameView.sceneManager.dialogPanel.state < 0) {
				// Every 300 ticks, when no request is pending and dialogPanel.state is negative, a
				// locked second or third slot is requested once a slotCounters[0] entry reaches
				// its level. Only one slot is tried per check, the second before the third;
				// setting i to 2 ends the loop.
				prevSelectedIndex = 300;
				if (GameView.saveData.lastAttacks[1] == -100) {
					for (int i = 0; i < 2; i++) {
						if (GameView.saveData.slotCounters[0][i] >= unlockRequirements[0]) {
							Network.sendSlotIndexRequest(1, -1);
							i = 2;
						}
					}
				} else if (GameView.saveData.lastAttacks[2] == -100) {
					for (int i = 0; i < 2; i++) {
						if (GameView.saveData.slotCounters[0][i] >= unlockRequirements[1]) {
							Network.sendSlotIndexRequest(2, -1);
							i = 2;
						}
					}
				}
			} else {
				prevSelectedIndex--;
			}
			// apply a pending slot assignment
			if (pendingSlotIndex >= 0) {
				// Hero -1 on a locked slot unlocks it and shows popup pendingSlotIndex + 28, so
				// slot 1 gives 29; hero -1 on another slot clears the old hero's active flag and
				// empties it; a hero index makes that hero active in the slot.
				if (pendingHeroIndex == -1) {
					if (com.obreto.ms.battle.GameView.saveData.lastAttacks[pendingSlotIndex] == -100) {
						com.obreto.ms.battle.GameView.saveData.lastAttacks[pendingSlotIndex] = -1;
						GameScene.activity.popupScene.setScene(pendingSlotIndex + 29 - 1);
					} else {
						com.obreto.ms.battle.GameView.saveData.items
								.get(com.obreto.ms.battle.GameView.saveData.lastAttacks[pendingSlotIndex]).active = false;
						com.obreto.ms.battle.GameView.saveData.lastAttacks[pendingSlotIndex] = -1;
					}
				} else {
					com.obreto.ms.battle.GameView.saveData.items.get(pendingHeroIndex).active = true;
					com.obreto.ms.battle.GameView.saveData.lastAttacks[pendingSlotIndex] = pendingHeroIndex;
				}
				pendingSlotIndex = -1;
				pendingHeroIndex = -1;
			}
			break;
		case 3: {
			ChapterHelper.updateSpring(slots[1].heights);
			// During PUPPY_RANGES[4] the general holds effectHoldFrame; otherwise its loop
			// advances.
			if (frame <= Layout.PUPPY_RANGES[4][1] && frame >= Layout.PUPPY_RANGES[4][0]) {
				effectFrame = effectHoldFrame;
			} else if (effectFrame++ >= effectLoopEnd - 1) {
				effectFrame = effectLoopStart;
			}
			if (frame++ >= loopEnd - 1) {
				frame = loopStart;
			}
			CardSlot hero = GameView.saveData.items.get(slots[0].index);
			UnitData unit = com.obreto.ms.battle.GameView.tileSets[hero.unitId % 1000][hero.unitId / 1000];
			// One level takes (grade + 1) * 100 EXP; grade 2 needs 300.
			int expPerLevel = (unit.grade + 1) * 100;
			// ease the displayed exp toward the target exp
			if (costTable[0] != costTable[1] && phase < 1) {
				// The displayed EXP closes the gap faster when it is large: a gap of 100 moves by
				// 10, 20 by 2, 3 by 1, and under 2 it snaps.
				if (Math.abs(costTable[1] - costTable[0]) < 2) {
					costTable[0] = costTable[1];
				} else if (Math.abs(costTable[1] - costTable[0]) < 5) {
					costTable[0] += (costTable[1] - costTable[0]) / 2;
				} else if (Math.abs(costTable[1] - costTable[0]) < 15) {
					costTable[0] += (costTable[1] - costTable[0]) / 5;
				} else if (Math.abs(costTable[1] - costTable[0]) < 30) {
					costTable[0] += (costTable[1] - costTable[0]) / 8;
				} else {
					costTable[0] += (costTable[1] - costTable[0]) / 10;
				}
				// Preview level and remainder: with 300 per level, a level-5 hero and 750
				// displayed EXP shows level 7 with 150 left over.
				costTable[2] = costTable[0] % expPerLevel;
				previewLevel = hero.unitLevel + costTable[0] / expPerLevel;
				if (previewLevel != currentLevel) {
					previewStatA = (int) com.obreto.ms.kr.battle.StatCalculator.computeLevelValue(generalTier, previewLevel, true, false,
							generalId, 0, false);
					previewStatB = (int) com.obreto.ms.kr.battle.StatCalculator.computeStepValue(generalTier, previewLevel, true, false,
							generalId, 0, false);
				}
				// At the cap the remainder is dropped.
				if (previewLevel >= unit.level) {
					previewLevel = unit.level;
					costTable[2] = 0;
				}
			}
			// Each effect ends at effectLengths[0] - 1 frames; the arrays shift down from the
			// start, dropping entry 0, the oldest.
			for (int i = 0; i < levelUpEffectCount; i++) {
				if (++levelUpEffectTimers[i] >= ButtonLabels.effectLengths[0] - 1) {
					for (int k = 0; k < levelUpEffectCount - 1; k++) {
						levelUpEffectTimers[k] = levelUpEffectTimers[k + 1];
						levelUpEffectValues[k] = levelUpEffectValues[k + 1];
					}
					levelUpEffectCount--;
				}
			}
			// While a phase runs, the general rises to 30 at the hold range's start, bobs between
			// 30 and 40 inside it and drops to 0 at its end.
			if (phase >= 0) {
				if (frame == Layout.PUPPY_RANGES[4][0]) {
					anim[0] = 30.0F;
				} else if (frame == Layout.PUPPY_RANGES[4][1]) {
					anim[0] = 0.0F;
				} else if (frame < Layout.PUPPY_RANGES[4][1] && frame > Layout.PUPPY_RANGES[4][0]) {
					if (anim[1] == 0.0F) {
						anim[0] += 1.0F;
						if (anim[0] >= 40.0F) {
							anim[1] = 1.0F;
						}
					} else {
						anim[0] -= 1.0F;
						if (anim[0] <= 30.0F) {
							anim[1] = 0.0F;
						}
					}
				}
			}
			switch (phase) {
			case 1:
				// feed the pending exp into the hero a little per frame
				if (pendingExp > 0) {
					// EXP enters in steps of pendingExp / 20, at least 1 and at most 30: 200 gives
					// 10 per tick, 1000 gives 30.
					int step;
					if (pendingExp < 20) {
						step = 1;
					} else {
						step = pendingExp / 20;
					}
					if (step >= 30) {
						step = 30;
					}
					hero.unitCount += step;
					pendingExp -= step;
					// At most one level is gained per tick; reaching the cap drops the rest of the
					// EXP.
					if (hero.unitCount >= expPerLevel) {
						hero.unitLevel++;
						hero.unitCount -= expPerLevel;
						if (hero.unitLevel >= unit.level) {
							pendingExp = 0;
							hero.unitCount = 0;
						}
						levelUpEffectTimers[levelUpEffectCount] = 0;
						levelUpEffectValues[levelUpEffectCount] = 0.0F;
						levelUpEffectCount++;
					}
					break;
				}
				// When the animation wraps, PUPPY_RANGES[3] starts as phase 2.
				if (frame == loopStart) {
					frame = loopStart = Layout.PUPPY_RANGES[3][0];
					loopEnd = Layout.PUPPY_RANGES[3][1];
					phase = 2;
				}
				break;
			case 2:
				// The wrap of phase 2 applies the power-up. hero was fetched before the removal,
				// so encode still gets the target card; loadUnitDetails inside sets phase -1, so
				// this runs once.
				if (frame == loopStart) {
					removeMarkedItems();
					CardSlot.encode(hero);
				}
				break;
			default:
				break;
			}
			if (refreshPending) {
				refreshPending = false;
				reloadHeroes();
				// costTable[1] takes pendingExp; previewLevel counts from the hero's own EXP plus
				// that amount.
				costTable[1] = pendingExp;
				previewLevel = hero.unitLevel + (costTable[1] + hero.unitCount) / expPerLevel;
				if (previewLevel >= unit.level) {
					previewLevel = unit.level;
				}
				showFusionPanel();
			}
			break;
		}
		case 4:
			ChapterHelper.updateSpring(slots[2].heights);
			if (effectFrame++ >= effectLoopEnd - 1) {
				effectFrame = effectLoopStart;
			}
			if (frame++ >= loopEnd - 1) {
				frame = loopStart;
			}
			// The transformation applies when phase 0 wraps; then the idle range plays as phase 1,
			// replacing the -1 that upgradeSelectedItem leaves.
			if (phase == 0) {
				if (frame == loopStart) {
					upgradeSelectedItem();
					frame = loopStart = Layout.HERO_RANGES[0][0];
					loopEnd = Layout.HERO_RANGES[0][1];
					phase = 1;
				}
				// Frame ranges drive the lift: 25 at HERO_RANGES[1][0], a bob between 25 and 35
				// until HERO_RANGES[2][0], then the transformation frames.
				if (frame == Layout.HERO_RANGES[1][0]) {
					anim[0] = 25.0F;
				} else if (frame < Layout.HERO_RANGES[2][0] && frame > Layout.HERO_RANGES[1][0]) {
					if (anim[1] == 0.0F) {
						anim[0] += 1.0F;
						if (anim[0] >= 35.0F) {
							anim[1] = 1.0F;
						}
					} else {
						anim[0] -= 1.0F;
						if (anim[0] <= 25.0F) {
							anim[1] = 0.0F;
						}
					}
				} else if (frame < Layout.HERO_RANGES[2][1]) {
					if (Layout.HERO_RANGES[2][0] == frame) {
						effectFrame = effectLoopStart = com.obreto.ms.battle.GameView.tileSets[generalId][generalTier].transformStart;
						effectLoopEnd = com.obreto.ms.battle.GameView.tileSets[generalId][generalTier].transformEnd;
					}
					// In the first 20 frames of the change, scale drops 0.04 per tick, 0.8 in all,
					// and alpha falls 0.05 per frame to 0 while the general rises 7 per tick.
					if (frame <= Layout.HERO_RANGES[2][0] + 20) {
						scale -= 0.04F;
						alpha = 1.0F - 0.05F * (frame - Layout.HERO_RANGES[2][0]);
						anim[0] += 7.0F;
					}
				} else if (Layout.HERO_RANGES[2][1] == frame) {
					// At HERO_RANGES[2][1] the general returns to its idle loop at half scale and
					// full alpha, then grows by 0.1 for 5 frames back to 1.0 while anim[0]
					// bounces.
					effectFrame = effectLoopStart = com.obreto.ms.battle.GameView.tileSets[generalId][generalTier].idleStart;
					effectLoopEnd = com.obreto.ms.battle.GameView.tileSets[generalId][generalTier].idleEnd;
					scale = 0.5F;
					alpha = 1.0F;
					anim[0] = 30.0F;
				} else if (frame <= Layout.HERO_RANGES[2][1] + 5) {
					scale += 0.1F;
					anim[0] += 6.0F;
				} else if (frame <= Layout.HERO_RANGES[2][1] + 15) {
					anim[0] -= 7.0F;
				} else if (frame <= Layout.HERO_RANGES[2][1] + 20) {
					anim[0] += 3.0F;
				} else if (frame <= Layout.HERO_RANGES[2][1] + 25) {
					anim[0] -= 3.0F;
				}
			}
			if (dragging) {
				dragging = false;
				showMaterialPanel();
			}
			break;
		case 5:
			ChapterHelper.updateSpring(slots[3].heights);
			if (effectFrame++ >= effectLoopEnd - 1) {
				effectFrame = effectLoopStart;
			}
			if (frame++ >= loopEnd - 1) {
				frame = loopStart;
			}
			// Transcendence: when phase 0 wraps, TIER_RANGES[0] starts as phase 1.
			if (phase == 0) {
				if (frame == loopStart) {
					frame = loopStart = Layout.TIER_RANGES[0][0];
					loopEnd = Layout.TIER_RANGES[0][1];
					phase = 1;
				}
				// The general first rises by 3 per tick, then bobs between 25 and 35, then bounces
				// and settles toward 0.
				if (frame < Layout.TIER_RANGES[1][0] + 10) {
					anim[0] += 3.0F;
				} else if (frame < Layout.TIER_RANGES[2][0]) {
					if (anim[1] == 0.0F) {
						anim[0] += 1.0F;
						if (anim[0] >= 35.0F) {
							anim[1] = 1.0F;
						}
					} else {
						anim[0] -= 1.0F;
						if (anim[0] <= 25.0F) {
							anim[1] = 0.0F;
						}
					}
				} else if (frame < Layout.TIER_RANGES[2][0] + 10) {
					anim[0] += 3.0F;
				} else if (frame < Layout.TIER_RANGES[2][0] + 20) {
					anim[0] -= 6.0F;
					if (anim[0] < 0.0F) {
						anim[0] = 0.0F;
					}
				} else if (frame < Layout.TIER_RANGES[2][0] + 25) {
					anim[0] += 4.0F;
				} else if (frame < Layout.TIER_RANGES[2][0] + 30) {
					anim[0] -= 4.0F;
				}
			} else if (phase == 1 && effectTimers[0]++ >= itemOffsets[1]) {
				useSkill();
				phase = 2;
			}
			if (exitRequested) {
				exitRequested = false;
				showSummaryPanel();
			}
			break;
		case 6:
			spinAngle = (spinAngle + 5) % 360;
			backgroundAngle = (backgroundAngle + 0.7F) % 360.0F;
			// Eases currentScale toward scrollPos rows of 122 pixels.
			currentScale = ChapterHelper.approachTarget(currentScale, scrollPos, 122.0F, 4);
			if (rebirthSelection >= 0) {
				if (effectFrame++ >= effectLoopEnd - 1) {
					effectFrame = effectLoopStart;
				}
				if (leftPressTimer > 0) {
					leftPressTimer--;
				}
				if (rightPressTimer > 0) {
					rightPressTimer--;
				}
			}
			break;
		default:
			break;
		}
		// Cleared at the end of every tick, whatever the scene.
		if (Actor.released) {
			Actor.released = false;
		}
	}

	public void addMaterials() {
		// Walks slots[1] in sorted order and adds unselected cards until the cap test fails or ten
		// are chosen; setting i to count ends the loop. The cap is tested before each add, so the
		// last card can carry the total past it.
		for (int i = 0; i < slots[1].count; i++) {
			if (!GameView.saveData.items.get(slots[1].indices[i]).selected) {
				if (!ChapterHelper.isMaxed(slots[0].index, costTable[1], GameView.saveData)) {
					if (materialCount < 10) {
						dragIndices[materialCount] = slots[1].indices[i];
						GameView.saveData.items.get(slots[1].indices[i]).selected = true;
						if (com.obreto.ms.battle.GameView.tileSets[GameView.saveData.items.get(slots[1].indices[i]).unitId
								% 1000][GameView.saveData.items.get(slots[1].indices[i]).unitId / 1000].grade + 1 > 4) {
							switch (com.obreto.ms.battle.GameView.language) {
							case 0:
								GameScene.showNotice(
										"5\uc131 \uc774\uc0c1\uc758 \ud788\uc5b4\ub85c\uac00 \uc7ac\ub8cc\ub85c \ub4e4\uc5b4\uac14\uc2b5\ub2c8\ub2e4.",
										1);
								break;
							case 1:
								GameScene.showNotice("5 star or above hero has been added as material.", 1);
								break;
							default:
								break;
							}
						}
						materialCount++;
						// Same bookkeeping as a manual add in selectHero.
						costTable[1] = GameView.saveData.items.get(slots[0].index).unitCount
								+ ChapterHelper.totalCardCost(dragIndices, materialCount, GameView.saveData);
						cost = ChapterHelper.slotOffset(gradeIndex, materialCount);
					} else {
						i = slots[1].count;
					}
				} else {
					switch (com.obreto.ms.battle.GameView.language) {
					case 0:
						GameScene.showNotice(
								"\ud788\uc5b4\ub85c\uc758 \ucd5c\ub300\ub808\ubca8 \uacbd\ud5d8\uce58\ub97c \ub118\uc5b4\uc130\uc2b5\ub2c8\ub2e4.",
								0);
						break;
					case 1:
						GameScene.showNotice("Hero's maximum level of EXP has exceeded.", 0);
						break;
					default:
						break;
					}
					i = slots[1].count;
				}
			}
		}
	}

	public boolean isFormationUnchanged() {
		// Used by command 93, the save button's frame and the scene-2 guards; right after
		// saveSlots it returns true.
		boolean same = false;
		for (int i = 0; i < 6; i++) {
			// Entry i of equipped pairs with formation[i % 3][i / 3]; for example, i = 4 is
			// formation[1][1]. This returns false at the first mismatch and true only when all six
			// match.
			if (GameView.saveData.buffLevels[i % 3][i / 3] != equipped[i]) {
				return same;
			}
		}
		same = true;
		return same;
	}

/**
 * Hero card list and the hero power-up / transformation screens.
 */
    public int baseExp;
    /**
     * When 1, drawHeroDetail draws glyph 47.
     */
    public int autoInsert;

    /**
     * Loads hero_powerup_b/f.fda, general%03d_<tier>.fda,
     * and levelup.fda sprites for the powerup overlay UI.
     */
    public void loadPowerupSprites() {
        com.landetix.render.Sprite sprite;

        sprite = new com.landetix.render.Sprite();
        com.landetix.render.SpriteLoader.loadSheetFile(sprite, "hero_powerup_b.fda");
        backImage = sprite;

        sprite = new com.landetix.render.Sprite();
        com.landetix.render.SpriteLoader.loadSheetFile(sprite, "hero_powerup_f.fda");
        frontImage = sprite;

        sprite = new com.landetix.render.Sprite();
        // Same tier rule as loadGeneralImage.
        if (generalTier >= 3) {
            com.landetix.render.SpriteLoader.loadSheetFile(sprite, String.format("general%03d_1.fda", generalId));
        } else {
            com.landetix.render.SpriteLoader.loadSheetFile(sprite, String.format("general%03d_0.fda", generalId));
        }
        generalImage = sprite;

        sprite = new com.landetix.render.Sprite();
        com.landetix.render.SpriteLoader.loadSheetFile(sprite, "levelup.fda");
        levelUpImage = sprite;
    }

    /**
     * Draws the card list of the given slot list; the selected card is drawn
     * last with a highlight. Lists 0 and 1 also show the two mode buttons.
     */
    public void drawSlotList(int slot) {
        float cellY;
        float cellX;
        float highlightX;
        float highlightY;

        // An empty list has no selection.
        if (slots[slot].count <= 0) {
          slots[slot].index = -1;
        }
        // Background strip 2 is stretched 17 times vertically behind the list.
        renderer.drawGlyphSized(background, 2, 649.0f, 0.0f,
              background.frames[2].width,
              background.frames[2].height * 17);

        // Lists 0 and 1 show the sort buttons at x 878 and 754.
        if (slot == 0 || slot == 1) {
            for (int i = 0; i < 2; i++) {
              cellY = 878 - i * 124;
                if (slots[slot].mode == i) {
                    game.blockPanel.drawButton(
                            background,
                            i * 2 + 7 + slots[slot].modes[slots[slot].mode],
                            cellY, 589.0f, i + 60, 0);
                } else {
                    game.blockPanel.drawButton(
                            background, i + 11, cellY, 589.0f, i + 60, 0);
                }
            }
        }

      // Clips to the list area so scrolled cells are cut at its edges.
      renderer.setViewport(653, 70, GameScene.activity.renderWidth - 653, slots[slot].margin);
        highlightX = -999.0f;
        highlightY = -999.0f;

        float cellXTmp;
        float cellYTmp;

        // Cells run to position, the capacity; those past count are empty panels.
        for (int i = 0; i < slots[slot].position; i++) {
          cellXTmp = (i % 4) * slots[slot].spacing[0] + 662.0f;
          cellYTmp = 78.0f + (i / 4) * slots[slot].spacing[1] - slots[slot].heights[0];

            // Each branch puts the saved highlight back into the temporaries, so the copy at the
            // end of the loop keeps highlightX and highlightY unless this cell is the selected
            // card.
            if (113.0f + cellYTmp <= 78.0f) {
                cellXTmp = highlightX;
                cellYTmp = highlightY;
            } else if (30.0f + cellYTmp >= slots[slot].margin + 78) {
                cellXTmp = highlightX;
                cellYTmp = highlightY;
            } else if (i >= slots[slot].count) {
              drawSlotPanel(cellXTmp, cellYTmp, false, 1.0f, i + 1);
                cellXTmp = highlightX;
                cellYTmp = highlightY;
            } else if (slots[slot].index == slots[slot].indices[i]) {
                highlightX = cellXTmp;
                highlightY = cellYTmp;
                cellXTmp = highlightX;
                cellYTmp = highlightY;
            } else {
                switch (activePanel) {
                    case 0:
                        // Tab 0 greys cards of a kind already in lastAttacks, only in list 0.
                        if (compareUnitKind(GameView.saveData.lastAttacks,
                                slots[slot].indices[i]) == 1
                                && slot == 0) {
                          drawUnitCard(GameView.saveData.items.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, 1);
                        } else {
                          drawUnitCard(GameView.saveData.items.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, -1);
                        }
                        break;

                    case 1:
                        // cellX holds compareUnitKind's int result here: 1 greys, in list 0 only,
                        // and 2 marks members.
                        cellX = compareUnitKind(equipped,
                                slots[slot].indices[i]);
                        if (cellX == 1.0f && slot == 0) {
                          drawUnitCard(GameView.saveData.items.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, 1);
                        } else if (cellX == 2.0f) {
                          drawUnitCard(GameView.saveData.items.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, 2);
                        } else {
                          drawUnitCard(GameView.saveData.items.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, -1);
                        }
                        break;

                    case 2:
                        cellX = compareItemGroup(GameView.saveData.debuffLevels,
                                slots[slot].indices[i]);
                        if (cellX == 1.0f && slot == 0) {
                          drawUnitCard(GameView.saveData.items.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, 1);
                        } else if (cellX == 2.0f) {
                          drawUnitCard(GameView.saveData.items.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false,
                                3);
                        } else {
                          drawUnitCard(GameView.saveData.items.get(slots[slot].indices[i]),
                                cellXTmp, cellYTmp, 0.81f,
                                slots[slot].indices[i] + 10000, false, -1);
                        }
                        break;
                }
                cellXTmp = highlightX;
                cellYTmp = highlightY;
            }

          cellX = cellXTmp;
          cellY = cellYTmp;
            highlightX = cellX;
            highlightY = cellY;
        }

        // -999 means no selected card was visible.
        if (highlightX != -999.0f && highlightY != -999.0f) {
            switch (activePanel) {
                case 0:
                    compareUnitKind(GameView.saveData.lastAttacks, slots[slot].index);
                    if (compareUnitKind(GameView.saveData.lastAttacks, slots[slot].index) == 1 && slot == 0) {
                      drawUnitCard(GameView.saveData.items.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, 1);
                    } else {
                      drawUnitCard(GameView.saveData.items.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, -1);
                    }
                    break;

                case 1:
                    cellX = compareUnitKind(equipped, slots[slot].index);
                    if (cellX == 1.0f && slot == 0) {
                      drawUnitCard(GameView.saveData.items.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, 1);
                    } else if (cellX == 2.0f) {
                      drawUnitCard(GameView.saveData.items.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, 2);
                    } else {
                      drawUnitCard(GameView.saveData.items.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, -1);
                    }
                    break;

                case 2:
                    cellY = compareItemGroup(GameView.saveData.debuffLevels,
                            slots[slot].index);
                    if (cellY == 1.0f && slot == 0) {
                      drawUnitCard(GameView.saveData.items.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, 1);
                    } else if (cellY == 2.0f) {
                      drawUnitCard(GameView.saveData.items.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, 3);
                    } else {
                      drawUnitCard(GameView.saveData.items.get(slots[slot].index),
                                highlightX,
                                highlightY, 0.81f,
                                slots[slot].index + 10000, false, -1);
                    }
                    break;
            }
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
            renderer.drawGlyphFlippedQuad(com.obreto.ms.battle.GameView.commonImage, 4,
                    64.0f + highlightX, 62.0f + highlightY,
                    com.obreto.ms.battle.GameView.commonImage.frames[4].width / 2,
                    com.obreto.ms.battle.GameView.commonImage.frames[4].height / 2,
                    frameIndex,
                    0.95f);
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        }

        // Scrollbar when scrollable: the 53-pixel thumb runs from 122 to 493 on a 424-pixel track,
        // so half the scroll puts it at 307.5.
        if (slots[slot].heights[1] > 0.0f) {
            renderer.setVertexColor(0.0f, 0.0f, 0.0f, 1.0f);
            renderer.drawRect(1183.0f, 122.0f, 2.0f, 424.0f);
            cellX = 122.0f + 371.0f * slots[slot].heights[0] / slots[slot].heights[1];
            renderer.setVertexColor(0.7647059f, 0.9254902f, 0.0f, 1.0f);
            renderer.drawRect(1183.0f, cellX, 2.0f, 53.0f);
        }

        // The hint glyph fades over the last 30 ticks of fadeTimer.
        if (fadeTimer > 0) {
            if (fadeTimer < 30) {
                cellX = 0.03f * fadeTimer;
              com.landetix.render.TextRenderer.setTintColor(cellX, cellX, cellX, cellX);
            }
            renderer.drawGlyph(background, 58, 682.0f, 305.0f);
            if (fadeTimer < 30) {
              com.landetix.render.TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }

        renderer.resetProjection();
        // List 0 adds button 71 and, while hasFullSet, a badge on it.
        if (slot == 0) {
            game.blockPanel.drawButton(background, 16, 1005.0f, 588.0f, 71, 0);
            if (hasFullSet) {
              game.blockPanel.drawBadgeIcon(
                        MenuScreen.buttonX + 130.0f * MenuScreen.buttonScale,
                        MenuScreen.buttonY - 16.0f * MenuScreen.buttonScale,
                        MenuScreen.buttonScale);
            }
        }
    }

    /**
     * Loads hero_transformation_b/f.fda, general%03d_<tier>.fda,
     * levelup.fda, and (for tier 2) general%03d_1.fda (altGeneralImage).
     */
    public void loadTransformSprites() {
        com.landetix.render.Sprite sprite;

        sprite = new com.landetix.render.Sprite();
        com.landetix.render.SpriteLoader.loadSheetFile(sprite, "hero_transformation_b.fda");
        backImage = sprite;

        sprite = new com.landetix.render.Sprite();
        com.landetix.render.SpriteLoader.loadSheetFile(sprite, "hero_transformation_f.fda");
        frontImage = sprite;

        sprite = new com.landetix.render.Sprite();
        if (generalTier >= 3) {
            com.landetix.render.SpriteLoader.loadSheetFile(sprite, String.format("general%03d_1.fda", generalId));
        } else {
            com.landetix.render.SpriteLoader.loadSheetFile(sprite, String.format("general%03d_0.fda", generalId));
        }
        generalImage = sprite;

        sprite = new com.landetix.render.Sprite();
        com.landetix.render.SpriteLoader.loadSheetFile(sprite, "levelup.fda");
        levelUpImage = sprite;

        // Tier 2 also loads the tier-3 art so drawHeroDetail2 can switch to it mid-animation.
        if (generalTier == 2) {
            sprite = new com.landetix.render.Sprite();
            com.landetix.render.SpriteLoader.loadSheetFile(sprite, String.format("general%03d_1.fda", generalId));
            altGeneralImage = sprite;
        }
    }

    /**
     * Draws the hero detail / powerup panel.
     * Always shows the materials strip; with no materials it also shows a hint text.
     */
    public void drawHeroDetail(int i) {
        float v;
        float y;
        UnitData heroData;
        CardSlot player;

        player = GameView.saveData.items.get(i);
        heroData = com.obreto.ms.battle.GameView.tileSets[player.unitId % 1000][player.unitId / 1000];

        // Backdrop (hero_*_b.fda)
      renderer.drawSprite(backImage, 0.0f, 0.0f, frame);

        // General image
        com.landetix.render.SpriteDrawer.markedFrame = heroData.frameTag; // its position is read back below

        // Tinting must be undone right after this one sprite, or the overlay and text would also
        // turn black. The general is drawn with frame effectFrame, lifted by anim[0].
        if (effectHoldFrame == effectFrame) {
          com.landetix.render.TextRenderer.setTintColor(0.0f, 0.0f, 0.0f, 1.0f); // black flash
        }
      // The general is drawn at y 374, raised by anim[0].
      renderer.drawSprite(generalImage, 185.0f, 374.0f - anim[0], effectFrame);
        if (effectHoldFrame == effectFrame) {
          com.landetix.render.TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        // Front overlay (hero_*_f.fda)
      renderer.drawSprite(frontImage, 0.0f, 0.0f, frame);

        // LevelUp.fda per-item animated texts — levelUpEffectTimers[j] = frame index, levelUpEffectValues[j] = y lift
        for (int j = 0; j < levelUpEffectCount; j++) {
            renderer.drawSprite(
              levelUpImage,
              com.landetix.render.SpriteDrawer.markedX,
              com.landetix.render.SpriteDrawer.markedY + 35.0f - levelUpEffectValues[j],
              levelUpEffectTimers[j]);
            // Each effect eases toward 40 pixels above the next one by a twentieth of the gap per
            // draw; with both at 0, the older rises by 2.
            if (j < levelUpEffectCount - 1 && levelUpEffectValues[j] < levelUpEffectValues[j + 1] + 40.0f) {
              levelUpEffectValues[j] += (levelUpEffectValues[j + 1] + 40.0f - levelUpEffectValues[j]) / 20.0f;
            }
        }

        // Same EXP per level as update.
        int maxExp = (heroData.grade + 1) * 100;

        renderer.drawGlyph(background, 43, 312.0f, 192.0f); // exp bar frame
        if (phase < 1) {
            if (costTable[0] != player.unitCount) {
                // Bar 45 shows the preview remainder: a frame width of 200 with 150 of 300 gives
                // 100 pixels.
                y = background.frames[44].width * costTable[2] / maxExp;
                renderer.drawGlyphQuadFull(background, 45, 312.0f, 193.0f,
                        0.0f, 0.0f, y,
                        background.frames[45].height, y,
                        background.frames[45].height);
            }
            // Bar 44 shows the card's own EXP while the preview level equals curLevel.
            if (player.unitLevel == curLevel) {
                y = background.frames[44].width * player.unitCount / maxExp;
                renderer.drawGlyphQuadFull(background, 44, 312.0f, 193.0f,
                        0.0f, 0.0f, y,
                        background.frames[45].height, y,
                        background.frames[45].height);
            }
            textRenderer.setTextStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            String expStr = costTable[2] + "/" + maxExp;
            textRenderer.drawText2(expStr, 321.0f, 167.0f, -1, 0);
            // The remaining amount is shown only when positive. drawNumberInt returns its width,
            // so icon 59 can be placed just left of the right-aligned number at x = 609.
            if (costTable[1] > player.unitCount) {
                v = renderer.drawNumberInt(609.0f, 147.0f,
                        costTable[1] - player.unitCount,
                        MenuScreen.menuFrames, 0, 0, 10, 49);
                renderer.drawGlyph(MenuScreen.menuFrames, 59,
                        609.0f - v - MenuScreen.menuFrames.frames[59].width, 153.0f);
            }
        } else {
            // After the animation starts, the bar shows the card's real EXP, and the remaining
            // amount counts from baseExp.
            y = background.frames[44].width * player.unitCount / maxExp;
            renderer.drawGlyphQuadFull(background, 44, 312.0f, 193.0f,
                    0.0f, 0.0f, y,
                    background.frames[45].height, y,
                    background.frames[45].height);
            textRenderer.setTextStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            String expStr2 = player.unitCount + "/" + maxExp;
            textRenderer.drawText2(expStr2, 321.0f, 167.0f, -1, 0);
            if (costTable[1] > baseExp) {
                v = renderer.drawNumberInt(609.0f, 147.0f,
                        costTable[1] - baseExp,
                        MenuScreen.menuFrames, 0, 0, 10, 49);
                renderer.drawGlyph(MenuScreen.menuFrames, 59,
                        609.0f - v - MenuScreen.menuFrames.frames[59].width, 153.0f);
            }
        }

        // Name tag strip
        renderer.drawGlyphSized(background, 39, 309.0f, 217.0f,
                background.frames[39].width * 0.61f,
                background.frames[39].height * 1.2f);
        // Grade icon
        renderer.drawGlyph(com.obreto.ms.battle.GameView.commonImage, iconIndex2 + 4, 330.0f, 228.0f);
        v = 330 + com.obreto.ms.battle.GameView.commonImage.frames[5].width + 2;

        // Name and level, followed by the new level when it changes
        {
            String s = heroName + " Lv." + baseLevel;
            textRenderer.setTextStyle(1, 21, 31, 58, 121, 255);
            textRenderer.drawText2(s, v, 232.0f, -2, 0);
            // A level change adds an arrow and the new level in red.
            if (curLevel != baseLevel) {
                v += com.obreto.ms.kr.TextRenderer.measureStyledWidth(s, -2.0f) + 11.0f;
                renderer.drawGlyph(MenuScreen.menuFrames, 34, v, 234.0f);
                v += (MenuScreen.menuFrames.frames[34].width + 2);
                textRenderer.setTextStyle(1, 18, 207, 0, 0, 255);
                s = "" + curLevel;
                textRenderer.drawText2(s, v, 232.0f, -1, 0);
            }
        }

        textRenderer.setTextStyle(1, 15, 31, 58, 121, 255);
        switch (com.obreto.ms.battle.GameView.language) {
            case 0:
                textRenderer.drawText2("최대레벨: " + maxLevel, 365.0f, 256.0f, -1, 0);
                break;
            case 1:
                textRenderer.drawText2("Max level: " + maxLevel, 365.0f, 256.0f, -1, 0);
                break;
        }

        textRenderer.setTextStyle(1, 16, 31, 58, 121, 255);
        {
            String s = Layout.attackLabel[com.obreto.ms.battle.GameView.language] + ": " + atkValue;
            textRenderer.drawText2(s, 332.0f, 273.0f, -1, 0);
            if (curLevel != baseLevel) {
                v = 332.0f + com.obreto.ms.kr.TextRenderer.measureStyledWidth(s, -1.0f) + 8.0f;
                renderer.drawGlyph(MenuScreen.menuFrames, 34, v, 275.0f);
                v += (MenuScreen.menuFrames.frames[34].width + 2);
                textRenderer.setTextStyle(1, 17, 207, 0, 0, 255);
                s = "" + attack;
                textRenderer.drawText2(s, v, 273.0f, -1, 0);
            }
        }

        textRenderer.setTextStyle(1, 16, 31, 58, 121, 255);
        {
            String s = Layout.hpLabel[com.obreto.ms.battle.GameView.language] + ": " + defValue;
            textRenderer.drawText2(s, 332.0f, 294.0f, -1, 0);
            if (curLevel != baseLevel) {
                v = 332.0f + com.obreto.ms.kr.TextRenderer.measureStyledWidth(s, -1.0f) + 8.0f;
                renderer.drawGlyph(MenuScreen.menuFrames, 34, v, 296.0f);
                v += (MenuScreen.menuFrames.frames[34].width + 2);
                textRenderer.setTextStyle(1, 17, 207, 0, 0, 255);
                s = "" + bonusSecondary;
                textRenderer.drawText2(s, v, 294.0f, -1, 0);
            }
        }

        // Button with id 97
        game.blockPanel.drawButton(background, 40, 315.0f, 320.0f, 97, 0);
        // Button with id 98, greyed out without materials or at max level
        if (materialCount > 0 && heroData.level != player.unitLevel) {
            // Button 98 is pressable only with materials and below the cap; otherwise it is drawn
            // greyed, and the tint is reset after the price.
            game.blockPanel.drawButton(MenuScreen.menuFrames, 30, 443.0f, 319.0f, 98, 0);
        } else {
            com.landetix.render.TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            renderer.drawGlyph(MenuScreen.menuFrames, 30, 443.0f, 319.0f);
        }
        textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        String costStr = MiscUtils.formatWithCommas(cost);
        float costRight = (com.obreto.ms.kr.TextRenderer.measureWidth(costStr, -1.0f) / 2.0f + 4.0f);
        float cx = MenuScreen.menuFrames.frames[30].width / 2 + 443;
        float cy = MenuScreen.menuFrames.frames[30].height / 2 + 319;
        // The glow appears only when materials are chosen.
        if (materialCount > 0) {
            float sc = MenuScreen.buttonScale * 1.42f;
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
            renderer.drawGlyphFlippedScaled(background, 41, cx - 1.0f, cy - 2.0f, sc);
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        }
        renderer.drawGlyphFlippedScaled(com.obreto.ms.battle.GameView.commonImage, 14, cx - MenuScreen.buttonScale * costRight,
                cy - 3.0f, MenuScreen.buttonScale * 0.4f);
        float costXOff = (com.obreto.ms.battle.GameView.commonImage.frames[14].width * 0.4f / 2.0f + 2.0f);
        textRenderer.drawTextScaled(costStr, cx - (costRight - costXOff), cy - 11.0f, 0, -1,
                MenuScreen.buttonScale, MenuScreen.buttonScale);
        if (materialCount <= 0 || heroData.level == player.unitLevel) {
          com.landetix.render.TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        if (autoInsert == 1) {
            renderer.drawGlyph(background, 47, 190.0f, 257.0f);
        }

        renderer.drawGlyph(background, 42, 66.0f, 392.0f); // bottom panel frame
        // With no materials: the maximum-level text at the cap, otherwise the how-to text.
        if (materialCount <= 0) {
            if (heroData.level == player.unitLevel) {
                textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                switch (com.obreto.ms.battle.GameView.language) {
                    case 0:
                        textRenderer.drawText2("최대 레벨에 도달했습니다.", 353.0f, 472.0f, -1, 20);
                        break;
                    case 1:
                        textRenderer.drawText2("You’ve reached the maximum level.", 353.0f, 472.0f, -1, 20);
                        break;
                }
            } else {
                textRenderer.setTextStyle(1, 22, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                switch (com.obreto.ms.battle.GameView.language) {
                    case 0:
                        textRenderer.drawText2("재료 히어로를 선택하세요!", 353.0f, 457.0f, -1, 20);
                        textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
                        textRenderer.setOutlineColor(0, 0, 0, 255);
                        textRenderer.drawText2("자동넣기를 사용하면 필요한 경험치 만큼만 선택됩니다. $10(최대 10개)",
                                353.0f, 488.0f, -1, 20);
                        break;
                    case 1:
                        textRenderer.drawText2("Please select a material Hero!", 353.0f, 457.0f, -1, 20);
                        textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
                        textRenderer.setOutlineColor(0, 0, 0, 255);
                        textRenderer.drawText2("By using Auto Insert, material heroes will be selected$nbased on EXP required. $10 (Maximum 10 heroes)",
                                353.0f, 488.0f, -1, 20);
                        break;
                }

            }
        }

        // Same layout as drawSidePanel; each card gets remove id 110 + j.
        if (materialCount <= 4) { // fits in one row of 4
            float gap = 133;
            for (int j = 0; j < materialCount; j++) {
                float ex = j * gap + 89;
                drawUnitCard(GameView.saveData.items.get(dragIndices[j]), ex, 414.0f, 0.81f, -100, false, -1);
                game.blockPanel.drawButton(MenuScreen.menuFrames, 45, ex - 4.0f, 413.0f, j + 110, 0); // 0x2d
            }
        } else {
            for (int j = 0; j < materialCount; j++) {
                float ex = j * 400 / (materialCount - 1) + 89;
                drawUnitCard(GameView.saveData.items.get(dragIndices[j]), ex, 414.0f, 0.81f, -100, false, -1);
                game.blockPanel.drawButton(MenuScreen.menuFrames, 45, ex - 4.0f, 413.0f, j + 110, 0);
            }
        }
    }

    /**
     * Loads the hero selected in list 0 into the power-up fields:
     * name, general id and tier, stats, cost, EXP values and fade state.
     */
    public void bindHero() {
        CardSlot card = GameView.saveData.items.get(slots[0].index);
        generalId = card.unitId % 1000; // tile set index into tileSets[id][tier]
        generalTier = card.unitId / 1000;
        UnitData heroData = com.obreto.ms.battle.GameView.tileSets[generalId][generalTier]; // resolve hero data
        // The same value is used as the general's frame and for the black-flash check against
        // effectHoldFrame, the frame update() holds the general on.
        effectFrame = effectLoopStart = heroData.idleStart;
        effectLoopEnd = heroData.idleEnd;
        baseRank = heroData.passiveSkillId;
        atkValue = (int) StatCalculator.computeLevelValue(generalTier, baseLevel, true, false, generalId, 0, false);
        defValue = (int) StatCalculator.computeStepValue(generalTier, baseLevel, true, false, generalId, 0, false);
        // scrollX and attackSpeed come from the table; attack, bonusSecondary and
        // cooldownReduction hold the card's enhancement counts.
        scrollX = heroData.skillCooldown;
        attackSpeed = heroData.attackSpeed;
        attack = card.overPowerAttack;
        bonusSecondary = card.overPowerHp;
        cooldownReduction = card.overPowerCool;
        // TIER_RANGES[0] is the transcendence backdrop's idle loop.
        frame = loopStart = Layout.TIER_RANGES[0][0];
        loopEnd = Layout.TIER_RANGES[0][1];
        heroName = heroData.name; // hero name string
        iconIndex2 = heroData.grade + 1;
        anim[0] = 0.0f;
        anim[1] = 0.0f;
        // cost tables are indexed by grade - 4 and the card's grade index
        cost = Layout.GOLD_COSTS[iconIndex2 - 4][card.cardTotal];
        expCap = Layout.EXP_COSTS[iconIndex2 - 4][card.cardTotal];
        // The effect counter starts just past offsets[1], and itemOffsets[1] is where update
        // applies useSkill.
        effectTimers[0] = ButtonLabels.offsets[1] + 1;
        itemOffsets[0] = ButtonLabels.offsets[1] + 1;
        itemOffsets[1] = ButtonLabels.offsets[2];
        fadeTimer = 180;             // 0xb4
        phase = -1;
        // Lists cards with the same unitId as transcendence material.
        filterSameType(slots[0].index);
    }
}
