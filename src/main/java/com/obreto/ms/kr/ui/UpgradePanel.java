/*
 * Draws and runs an upgrade screen for the save slot chosen by GameView.saveData.currentSlot. It
 * has a captain panel with level, XP bar and three upgradeable rows, a bonus panel, a weapon
 * panel, and three soldier cards. load() fetches the sprite sheets and frame sets that draw(),
 * drawStats() and update() then use; release() frees them, and the reload methods swap single
 * assets when save values change. The button ids 50–59 passed to blockPanel.drawButton and
 * touchButton are the same ids handleAction switches on, and each button is drawn and hit-tested
 * under the same condition. handleAction checks a cost against save data, then sends a network
 * request or opens a popup or dialog. The static pendingIndex and pendingRebuild let outside code
 * queue work that update() carries out on its next call.
 */
package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteDrawer;
import com.landetix.render.SpriteLoader;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.TextRenderer;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.kr.battle.StatCalculator;
import com.obreto.ms.kr.battle.StatTables;
import com.obreto.ms.cdn.network.Network;

/**
 * Holds the assets, animation counters and back-references for one GameScene. The panel reads that
 * scene's blockPanel, dialogPanel and scrollOffsetIndex.
 */
public class UpgradePanel {
    /**
     * The 2D renderer is taken from GameView.renderer2D at construction. All glyphs and sprites go
     * through it, while textPainter handles every string.
     */
    com.landetix.render.TextRenderer renderer;
    /**
     * Loaded from center_img.ida. Frame 0 is drawn at (84,103) and frame 1 is button 50. Frame 2
     * sits behind each upgrade row and frame 3 behind each soldier card. Frames 4–6 are the card
     * labels. Frames currentSlot+7 and currentSlot+10 make up the bonus panel, and frames 9 and 12
     * the weapon panel.
     */
    FrameSet baseFrames;
    /**
     * The sheet depends on currentSlot: josuck.fda for slot 0 and aebong.fda for any other value.
     */
    Sprite character;
    /**
     * Loaded from rifle%02d.ida, keyed on the slot's weights value. Frame 0 is drawn in the weapon
     * panel, and the set is also made the SpriteDrawer target while the character is drawn.
     */
    FrameSet rifleFrames;
    /**
     * One sheet per soldier slot, 0–2. The array is null before load() and after release(), and
     * release() uses that null as its "nothing loaded" test.
     */
    Sprite[] soldierSprites;
    Sprite levelUpSprite;
    /**
     * Upgrade row at which levelUpSprite plays, drawn at y = row*80. A value of -1 hides the
     * effect. reset() and the end of the animation in update() both put it back to -1.
     */
    public int effectRow;
    /**
     * Current character frame, wrapped by update() at character.animationCount.
     */
    int animFrame;
    /**
     * Frame of the level-up effect. It only advances while effectRow is 0 or more.
     */
    int effectFrame;
    /**
     * Current idle frame per soldier slot, advanced and wrapped by update().
     */
    int[] soldierFrames;
    /**
     * Loop length per soldier slot. reset() fills it from UnitData.idleEnd, so update() wraps each
     * soldier at the end of its idle range.
     */
    int[] soldierFrameCounts;
    GameScene gameScene;
    TextRenderer textPainter;

    // Processed on the next update()
    public static boolean pendingRebuild;
    /**
     * Soldier slot 0–2 whose level just changed, or -1 when nothing is queued. update() consumes
     * it and sets it back to -1.
     */
    public static int pendingIndex = -1;

    /**
     * Only references are stored here; no asset is created. load() must run before draw(),
     * drawStats() or update(), which dereference what it builds.
     */
    public UpgradePanel(GameScene game) {
        this.gameScene = game;
        this.renderer = GameView.renderer2D;
        this.textPainter = GameScene.activity.textRenderer;
        // Three entries, one per soldier slot, matching every i < 3 loop in the class.
        this.soldierFrames = new int[3];
        this.soldierFrameCounts = new int[3];
    }

    /**
     * Swaps one soldier's sheet for the sheet of its current tier. The old sheet is released
     * before a new Sprite replaces it. The slot must be 0–2, since the array access on the first
     * line throws for any other index.
     */
    private void reloadSoldier(int slot) {
        SpriteLoader.releaseSheet(this.soldierSprites[slot]);
        this.soldierSprites[slot] = new Sprite();
        // The tier is the level divided by 5 with integer division. For example, level 12 gives 2,
        // so slot 0 loads "soldier_a02.fda" and slot 1 "soldier_b02.fda". Levels 0–4 map to 00 and
        // level 50 maps to 10.
        int bin = GameView.saveData.slotStats[GameView.saveData.currentSlot][slot] / 5;
        switch (slot) {
            case 0:
                SpriteLoader.loadSheetFile(this.soldierSprites[slot], String.format("soldier_a%02d.fda", bin));
                break;
            case 1:
                SpriteLoader.loadSheetFile(this.soldierSprites[slot], String.format("soldier_b%02d.fda", bin));
                break;
            case 2:
                SpriteLoader.loadSheetFile(this.soldierSprites[slot], String.format("soldier_c%02d.fda", bin));
                break;
        }
    }

    /**
     * Builds every asset from the current save slot's values. The same file-name rules appear
     * again in reloadSoldier, reloadCharacter and reloadRifle, so a change to a name pattern must
     * be made in all of them.
     */
    public void load() {
        this.baseFrames = new FrameSet();
        SpriteLoader.loadFrameSetFile(this.baseFrames, "center_img.ida");
        this.character = new Sprite();
        if (GameView.saveData.currentSlot == 0) {
            SpriteLoader.loadSheetFile(this.character, "josuck.fda");
        } else {
            SpriteLoader.loadSheetFile(this.character, "aebong.fda");
        }
        this.rifleFrames = new FrameSet();
        // %02d zero-pads the weapon level, so weights 3 loads "rifle03.ida".
        SpriteLoader.loadFrameSetFile(this.rifleFrames, String.format("rifle%02d.ida", GameView.saveData.weights[GameView.saveData.currentSlot]));
        this.soldierSprites = new Sprite[3];
        this.soldierSprites[0] = new Sprite();
        // Same tier rule as reloadSoldier, written out for each slot: level / 5 picks the
        // two-digit file suffix.
        int binA = GameView.saveData.slotStats[GameView.saveData.currentSlot][0] / 5;
        SpriteLoader.loadSheetFile(this.soldierSprites[0], String.format("soldier_a%02d.fda", binA));
        this.soldierSprites[1] = new Sprite();
        int binB = GameView.saveData.slotStats[GameView.saveData.currentSlot][1] / 5;
        SpriteLoader.loadSheetFile(this.soldierSprites[1], String.format("soldier_b%02d.fda", binB));
        this.soldierSprites[2] = new Sprite();
        int binC = GameView.saveData.slotStats[GameView.saveData.currentSlot][2] / 5;
        SpriteLoader.loadSheetFile(this.soldierSprites[2], String.format("soldier_c%02d.fda", binC));
        this.levelUpSprite = new Sprite();
        SpriteLoader.loadSheetFile(this.levelUpSprite, "levelup_stat.fda");
        GameScene.activity.setMode(0, false);
    }

    /**
     * Handles the button ids registered in handleTouch. Id 50 opens popup 27 with no check. Id 56
     * and any id outside 50–59 reach the default branch and do nothing.
     */
    public void handleAction(int action) {
        switch (action) {
            case 50:
                GameScene.activity.popupScene.setScene(27);
                return;
            case 51:
            case 52:
            case 53:
                // Maps 51, 52 and 53 to rows 0, 1 and 2, the order drawUpgradeRow draws them and
                // handleTouch registers them.
                int slot = action - 51;
                // The cost is read at row level-1 and column slot. For example, row 1 at level 4
                // reads UPGRADE_STATS[3][1], the same entry drawUpgradeRow prints on that button.
                // The request is sent only when shield is at least that cost, and nothing here
                // subtracts shield.
                if (GameView.saveData.shield >= Layout.UPGRADE_STATS[GameView.saveData.resistances[GameView.saveData.currentSlot][slot] - 1][slot]) {
                    Network.sendUnitRequest(slot);
                    return;
                } else {
                    // Dialog state 4 is the shared response when shield is short; the 57–59 branch
                    // uses it too.
                    this.gameScene.dialogPanel.setState(4);
                    return;
                }
            // Id 54 is the bonus button. Its cost is column 0 of REWARD_RANGES at the row given by
            // slotBonuses, compared against maxHp; draw() prints the same entry. When maxHp is
            // short, dialog state 5 is shown.
            case 54:
                if (GameView.saveData.maxHp >= Layout.REWARD_RANGES[GameView.saveData.slotBonuses[GameView.saveData.currentSlot]][0]) {
                    GameScene.activity.popupScene.setScene(2);
                    return;
                } else {
                    this.gameScene.dialogPanel.setState(5);
                    return;
                }
            // Id 55 is the weapon button. It uses column 1 of REWARD_RANGES at the row given by
            // the slot's weights, the figure draw() shows on that button.
            case 55:
                if (GameView.saveData.maxHp >= Layout.REWARD_RANGES[GameView.saveData.weights[GameView.saveData.currentSlot]][1]) {
                    GameScene.activity.popupScene.setScene(3);
                    return;
                } else {
                    this.gameScene.dialogPanel.setState(5);
                    return;
                }
            // Ids 57–59 are the soldier-card buttons, with slot = action - 57. The cost is
            // TRANSCEND_STATS[level-1][slot]; for example, soldier 2 at level 10 reads [9][2], the
            // entry drawStats shows.
            case 57:
            case 58:
            case 59:
                if (GameView.saveData.shield >= Layout.TRANSCEND_STATS[GameView.saveData.slotStats[GameView.saveData.currentSlot][action - 57] - 1][action - 57]) {
                    Network.sendTierRequest(action - 57);
                    return;
                } else {
                    this.gameScene.dialogPanel.setState(4);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Draws one upgrade row. The row is 0–2 and steps 80 px down from y 93. level is that row's
     * resistances value, passed by draw(). In order it draws the current value, then the arrow and
     * next value, then one of three button states, and last the row name.
     */
    public void drawUpgradeRow(int row, int level) {
        this.renderer.drawGlyph(this.baseFrames, 2, 323.0f, (row * 80) + 93);
        String rangeText = null;
        // The row number picks the table: 0 uses scaledStat, 1 baseStat, 2 minStat. All three are
        // keyed on currentSlot and the row's level.
        if (row == 0) {
            rangeText = new StringBuilder(String.valueOf(StatTables.scaledStat(GameView.saveData.currentSlot, level))).toString();
        } else if (row == 1) {
            rangeText = new StringBuilder(String.valueOf(StatTables.baseStat(GameView.saveData.currentSlot, level))).toString();
        } else {
            rangeText = new StringBuilder(String.valueOf(StatTables.minStat(GameView.saveData.currentSlot, level))).toString();
        }
        this.textPainter.setTextStyle(1, 17, 255, 255, 255, 255);
        this.textPainter.drawText2(rangeText, 412.0f, (row * 80) + 129, -1, 10);
        // The arrow and next value appear only below 50, the same cap the max-level branch tests.
        if (level < 50) {
            this.renderer.drawGlyph(MenuScreen.menuFrames, 34, 426.0f, (row * 80) + 130);
            if (row == 0) {
                rangeText = new StringBuilder(String.valueOf(StatTables.scaledStat(GameView.saveData.currentSlot, level + 1))).toString();
            } else if (row == 1) {
                rangeText = new StringBuilder(String.valueOf(StatTables.baseStat(GameView.saveData.currentSlot, level + 1))).toString();
            } else {
                rangeText = new StringBuilder(String.valueOf(StatTables.minStat(GameView.saveData.currentSlot, level + 1))).toString();
            }
            this.textPainter.setTextStyle(1, 17, 250, 201, 9, 255);
            this.textPainter.drawText2(rangeText, 444.0f, (row * 80) + 129, -1, 0);
        }

        // On row 0 only, the weapon bonus is shown as "+" followed by weights*5. For example,
        // weights 3 gives "+15", matching the attack figure in the weapon panel.
        if (row == 0 && GameView.saveData.weights[GameView.saveData.currentSlot] > 0) { // weapon level bonus on the first row
            rangeText = "+" + (GameView.saveData.weights[GameView.saveData.currentSlot] * 5);
            this.textPainter.setTextStyle(1, 17, 245, 255, 0, 255);
            this.textPainter.drawText2(rangeText, 429.0f, row + 153, -1, 20);
        }

        // A row below the captain level gets buyable button row+51. Its cost is
        // UPGRADE_STATS[level-1][row], the entry handleAction compares with shield.
        if (level < GameView.saveData.slotLevels[GameView.saveData.currentSlot]) {
            this.gameScene.blockPanel.drawButton(MenuScreen.menuFrames, 30, 527.0f, (row * 80) + 111, row + 51, 0);
            this.textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textPainter.setOutlineColor(0, 0, 0, 255);
            String costText = MiscUtils.formatWithCommas(Layout.UPGRADE_STATS[level - 1][row]);
            // Centres the shield icon and cost text on the button. stackWidth is half the text
            // width plus 4. The icon is drawn at 0.4 scale and the text is offset by the icon's
            // scaled half-width plus 2. For example, text 40 wide and icon 30 wide give stackWidth
            // 24 and textOffset 24 - (6 + 2) = 16.
            float stackWidth = (TextRenderer.measureWidth(costText, -1.0f) / 2.0f) + 4.0f;
            // The centre is taken from frame 30's size even though the buyable button itself is
            // drawn with that frame, so the label follows the button art.
            float stackCenterX = 527 + (MenuScreen.menuFrames.frames[30].width / 2);
            float stackTopY = (row * 80) + 111 + (MenuScreen.menuFrames.frames[30].height / 2);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 14, stackCenterX - (MenuScreen.buttonScale * stackWidth), stackTopY - 3.0f, MenuScreen.buttonScale * 0.4f);
            float textOffset = stackWidth - (((GameView.commonImage.frames[14].width * 0.4f) / 2.0f) + 2.0f);
            this.textPainter.drawTextScaled(costText, stackCenterX - (textOffset * 1.0f), stackTopY - (9.0f + 2.0f), 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
            // The badge is placed from MenuScreen.buttonX, buttonY and buttonScale, not from this
            // row's own coordinates.
            this.gameScene.blockPanel.drawBadgeIcon((149.0f * MenuScreen.buttonScale) + MenuScreen.buttonX, MenuScreen.buttonY - (14.0f * MenuScreen.buttonScale), MenuScreen.buttonScale);
        } else if (level == 50) {
            this.renderer.drawGlyph(MenuScreen.menuFrames, 32, 527.0f, (row * 80) + 111);
            this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
            this.textPainter.setOutlineColor(0, 0, 0, 255);
            float maxWidth = 527 + (MenuScreen.menuFrames.frames[30].width / 2);
            float maxTopY = (row * 80) + 111;
            switch (GameView.language) {
                case 0:
                    rangeText = "최대 레벨";
                    break;
                case 1:
                    rangeText = "MAX LEVEL";
                    break;
            }
            this.textPainter.drawText2(rangeText, maxWidth, (maxTopY * 1.0f) + 27, -2, 20);
        } else if (level == GameView.saveData.slotLevels[GameView.saveData.currentSlot]) {
            this.renderer.drawGlyph(MenuScreen.menuFrames, 32, 527.0f, (row * 80) + 111);
            this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
            this.textPainter.setOutlineColor(0, 0, 0, 255);
            float lockWidth = 527 + (MenuScreen.menuFrames.frames[30].width / 2);
            float lockTopY = (row * 80) + 111;
            switch (GameView.language) {
                case 0:
                    String lockText = "대장 $08레벨 " + (level + 1);
                    this.textPainter.drawText2(lockText, lockWidth, (lockTopY * 1.0f) + 17, -2, 20);
                    this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                    this.textPainter.setOutlineColor(0, 0, 0, 255);
                    rangeText = "달성시 강화가능";
                    break;
                case 1:
                    this.textPainter.drawText2("Upgrade available at", lockWidth, (lockTopY * 1.0f) + 17, -2, 20);
                    this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                    this.textPainter.setOutlineColor(0, 0, 0, 255);
                    rangeText = "Captain $08Level " + (level + 1);
                    break;
            }
            this.textPainter.drawText2(rangeText, lockWidth, (lockTopY * 1.0f) + 37, -2, 20);
        }

        // The row name is followed by "$07 Lv." and the level. The $07 and $08 markers inside
        // strings are passed to textPainter unchanged.
        String nameText = String.valueOf(Layout.ITEM_NAMES[GameView.language][row]) + "$07 Lv." + level;
        // For language 1 each row gets its own font size (17, 14, 16) and returns right after
        // drawing. Language 0 sets size 17 black and falls through to the shared draw. Any other
        // language draws with whatever style was set last.
        switch (GameView.language) {
            case 0:
                this.textPainter.setTextStyle(1, 17, 0, 0, 0, 255);
                break;
            case 1:
                switch (row) {
                    case 0:
                        this.textPainter.setTextStyle(1, 17, 0, 0, 0, 255);
                        this.textPainter.drawText2(nameText, 338.0f, (row * 80) + 100, -1, 0);
                        return;
                    case 1:
                        this.textPainter.setTextStyle(1, 14, 0, 0, 0, 255);
                        this.textPainter.drawText2(nameText, 338.0f, (row * 80) + 100, -1, 0);
                        return;
                    case 2:
                        this.textPainter.setTextStyle(1, 16, 0, 0, 0, 255);
                        this.textPainter.drawText2(nameText, 338.0f, (row * 80) + 100, -1, 0);
                        return;
                    default:
                        this.textPainter.drawText2(nameText, 338.0f, (row * 80) + 100, -1, 0);
                        return;
                }
            default:
                break;
        }
        this.textPainter.drawText2(nameText, 338.0f, (row * 80) + 100, -1, 0);
    }

    /**
     * Only touch.state 0 is processed. Each hit area uses the same frame, position and id as the
     * matching drawButton call in draw() or drawStats(), under the same condition, so a button
     * that is not drawn cannot be pressed.
     */
    public void handleTouch(Actor touch) {
        if (touch.state == 0) {
            // Button 50 is registered whenever the state is 0, just as draw() draws it on every
            // call.
            this.gameScene.blockPanel.touchButton(this.baseFrames, 1, 260.0f, 103.0f, 50, touch);
            // The row buttons sit at y 111, 191 and 271, which is 111 + row*80 as in
            // drawUpgradeRow.
            if (GameView.saveData.resistances[GameView.saveData.currentSlot][0] < GameView.saveData.slotLevels[GameView.saveData.currentSlot]) {
                this.gameScene.blockPanel.touchButton(MenuScreen.menuFrames, 30, 527.0f, 111.0f, 51, touch);
            }
            if (GameView.saveData.resistances[GameView.saveData.currentSlot][1] < GameView.saveData.slotLevels[GameView.saveData.currentSlot]) {
                this.gameScene.blockPanel.touchButton(MenuScreen.menuFrames, 30, 527.0f, 191.0f, 52, touch);
            }
            if (GameView.saveData.resistances[GameView.saveData.currentSlot][2] < GameView.saveData.slotLevels[GameView.saveData.currentSlot]) {
                this.gameScene.blockPanel.touchButton(MenuScreen.menuFrames, 30, 527.0f, 271.0f, 53, touch);
            }
            // The limit is the captain level divided by 5 with integer division. Captain level 23
            // gives 4, so bonus levels 0–3 can still be upgraded.
            if (GameView.saveData.slotBonuses[GameView.saveData.currentSlot] < GameView.saveData.slotLevels[GameView.saveData.currentSlot] / 5) {
                this.gameScene.blockPanel.touchButton(GameView.commonImage, 59, 172.0f, 513.0f, 54, touch);
            }
            if (GameView.saveData.weights[GameView.saveData.currentSlot] < GameView.saveData.slotLevels[GameView.saveData.currentSlot] / 5) {
                this.gameScene.blockPanel.touchButton(GameView.commonImage, 59, 456.0f, 513.0f, 55, touch);
            }
            // The soldier buttons sit at x 964 and y 195 + i*164, with ids 57+i, matching
            // drawStats.
            for (int i = 0; i < 3; i++) {
                if (GameView.saveData.slotStats[GameView.saveData.currentSlot][i] < GameView.saveData.slotLevels[GameView.saveData.currentSlot]) {
                    this.gameScene.blockPanel.touchButton(MenuScreen.menuFrames, 30, 964.0f, (i * 164) + 195, i + 57, touch);
                }
            }
        }
    }

    /**
     * Every resource is released and its reference cleared. A panel not loaded (the lobby's first
     * load releases it too) has nothing to release.
     */
    public void release() {
        // A null soldierSprites means load() has not run since the last release. A second call, or
        // a call before any load, returns here without touching the other fields.
        if (this.soldierSprites == null) {
            return;
        }
        // Each asset is released and then its field nulled, so a later release call cannot free
        // the same object twice.
        SpriteLoader.releaseFrameSet(this.baseFrames);
        this.baseFrames = null;
        SpriteLoader.releaseSheet(this.character);
        this.character = null;
        SpriteLoader.releaseFrameSet(this.rifleFrames);
        this.rifleFrames = null;
        for (int i = 0; i < 3; i++) {
            SpriteLoader.releaseSheet(this.soldierSprites[i]);
            this.soldierSprites[i] = null;
        }
        this.soldierSprites = null;
        SpriteLoader.releaseSheet(this.levelUpSprite);
        this.levelUpSprite = null;
    }

    /**
     * Sets MenuScreen.pendingFlags[0] when any button this panel would show as buyable exists.
     * That means an upgrade row or soldier below the captain level, or a bonus or weapon level
     * below captain level / 5. The flag is cleared first, so it stays false when none qualifies.
     */
    public void updateHints() {
        MenuScreen.pendingFlags[0] = false;
        // Returns at the first match, so the remaining rows and the bonus and weapon checks are
        // skipped.
        for (int i = 0; i < 3; i++) {
            if (GameView.saveData.resistances[GameView.saveData.currentSlot][i] < GameView.saveData.slotLevels[GameView.saveData.currentSlot]) {
                MenuScreen.pendingFlags[0] = true;
                return;
            } else if (GameView.saveData.slotStats[GameView.saveData.currentSlot][i] < GameView.saveData.slotLevels[GameView.saveData.currentSlot]) {
                MenuScreen.pendingFlags[0] = true;
                return;
            }
        }
        // Uses the same captain level / 5 limits as handleTouch and draw() use for buttons 54 and
        // 55.
        if (GameView.saveData.slotBonuses[GameView.saveData.currentSlot] < GameView.saveData.slotLevels[GameView.saveData.currentSlot] / 5) {
            MenuScreen.pendingFlags[0] = true;
        } else if (GameView.saveData.weights[GameView.saveData.currentSlot] < GameView.saveData.slotLevels[GameView.saveData.currentSlot] / 5) {
            MenuScreen.pendingFlags[0] = true;
        }
    }

    /**
     * Rewinds the scene's scroll, the animation counters and the level-up effect. It then reads
     * each soldier's idle loop length for its current level.
     */
    public void reset() {
        this.gameScene.blockPanel.bgScroll = 0.0f;
        this.gameScene.scrollOffsetIndex = 0;
        this.animFrame = 0;
        this.effectFrame = 0;
        // -1 hides the level-up effect until effectRow is set to a row again.
        this.effectRow = -1;
        for (int i = 0; i < 3; i++) {
            // encodeIndex(slot, level) picks the GameView.soldiers entry for this soldier at its
            // level. drawStats uses the same key for attack, HP and cost.
            int storeId = StatCalculator.encodeIndex(i, GameView.saveData.slotStats[GameView.saveData.currentSlot][i]);
            UnitData storeInfo = GameView.soldiers[storeId];
            // idleEnd becomes the wrap point update() uses for this soldier's frame counter.
            this.soldierFrameCounts[i] = storeInfo.idleEnd;
            this.soldierFrames[i] = 0;
        }

        // This check reads GameView.saveData, not GameView.saveData as the rest of the panel
        // does.
        if (GameView.saveData.slotLevels[GameView.saveData.currentSlot] >= 5) {
            // This call is made only when the captain level is 5 or more.
            GameScene.activity.onTapUnit(800, 49, 0);
        }
    }

    /**
     * Reloads every slot-dependent asset: the character sheet, all three soldier sheets and the
     * rifle frames. update() calls it when pendingRebuild is set.
     */
    public void reloadCharacter() {
        SpriteLoader.releaseSheet(this.character);
        this.character = new Sprite();
        if (GameView.saveData.currentSlot == 0) {
            SpriteLoader.loadSheetFile(this.character, "josuck.fda");
        } else {
            SpriteLoader.loadSheetFile(this.character, "aebong.fda");
        }

        for (int i = 0; i < 3; i++) {
            reloadSoldier(i);
        }

        reloadRifle();
    }

    /**
     * Releases the old rifle frame set before loading the one keyed on the current weights value.
     * For example, weights 3 loads rifle03.ida.
     */
    public void reloadRifle() {
        SpriteLoader.releaseFrameSet(this.rifleFrames);
        this.rifleFrames = new FrameSet();
        SpriteLoader.loadFrameSetFile(this.rifleFrames, String.format("rifle%02d.ida", GameView.saveData.weights[GameView.saveData.currentSlot]));
    }

    /**
     * Draws the captain panel (character, level, XP bar, the three upgrade rows and the level-up
     * effect), then the bonus panel around x 159, then the weapon panel around x 441. The return
     * inside the weapon max-level branch is the last step, so nothing after it is skipped.
     */
    public void draw() {
        this.renderer.drawGlyph(this.baseFrames, 0, 84.0f, 103.0f);
        // The character is drawn between setViewport(0,0,400,271) and resetProjection(), so the
        // viewport change applies to that one sprite.
        this.renderer.setViewport(0, 0, 400, 271);
        SpriteDrawer.setCurrentTarget(this.rifleFrames);
        // The remap source index is currentSlot*2 + 6, so slot 0 maps 6 and slot 1 maps 8 onto 0.
        // It applies to rifleFrames, the target set just before.
        SpriteDrawer.addRemap((GameView.saveData.currentSlot * 2) + 6, 0);
        this.renderer.drawSprite(this.character, 77.0f, 63.0f, this.animFrame);
        this.renderer.resetProjection();
        this.gameScene.blockPanel.drawButton(this.baseFrames, 1, 260.0f, 103.0f, 50, 0);
        this.textPainter.setTextStyle(1, 20, 255, 198, 0, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        // Shows the captain level over 50, the same cap used for the row, bonus and soldier
        // levels.
        this.textPainter.drawText2("Lv." + GameView.saveData.slotLevels[GameView.saveData.currentSlot] + "/50", 99.0f, 248.0f, 0, 0);
        this.textPainter.setTextStyle(1, 15, 255, 255, 255, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        // The XP text is the slot's slotCosts pair, shown as current / needed.
        String xpText = String.valueOf(GameView.saveData.slotCosts[GameView.saveData.currentSlot][0]) + "/" + GameView.saveData.slotCosts[GameView.saveData.currentSlot][1];
        this.textPainter.drawText2(xpText, 98.0f, 279.0f, 0, 0);
        // The bar width is frame 10's width scaled by current over needed. For example, a 200-wide
        // frame at 30/120 gives 50. The bar is drawn with that width and the frame's full height.
        float xpBarWidth = MenuScreen.menuFrames.frames[10].width * GameView.saveData.slotCosts[GameView.saveData.currentSlot][0] / GameView.saveData.slotCosts[GameView.saveData.currentSlot][1];
        this.renderer.drawGlyphQuad(MenuScreen.menuFrames, 10, 113.0f, 303.0f, 0.0f, 0.0f, xpBarWidth, MenuScreen.menuFrames.frames[10].height);
        // Each row receives its own resistances entry as its level.
        for (int i = 0; i < 3; i++) {
            drawUpgradeRow(i, GameView.saveData.resistances[GameView.saveData.currentSlot][i]);
        }

        // The effect sprite is drawn at x 0, shifted down 80 px per row, using effectFrame.
        if (this.effectRow >= 0) {
            this.renderer.drawSprite(this.levelUpSprite, 0.0f, (this.effectRow * 1.0f) * 80, this.effectFrame);
        }

        this.textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        this.renderer.drawGlyph(this.baseFrames, GameView.saveData.currentSlot + 7, 159.0f, 361.0f);
        // Centres the bonus header (icon frame slot+10, a 2 px gap, then "Lv.N") on the middle of
        // panel frame slot+7 placed at x 159. For example, icon 40 and text 60 give a half-width
        // of 51. The icon goes at centre-51 and the text at centre-(51-42) = centre-9.
        float ruleStripW = (this.baseFrames.frames[GameView.saveData.currentSlot + 10].width + 2 + TextRenderer.measureWidth("Lv." + GameView.saveData.slotBonuses[GameView.saveData.currentSlot], 0.0f)) / 2.0f;
        this.renderer.drawGlyph(this.baseFrames, GameView.saveData.currentSlot + 10, (this.baseFrames.frames[GameView.saveData.currentSlot + 7].width / 2) + 159 - ruleStripW, 351.0f);
        float ruleStripW2 = ruleStripW - (this.baseFrames.frames[GameView.saveData.currentSlot + 10].width + 2);
        this.textPainter.drawText2("Lv." + GameView.saveData.slotBonuses[GameView.saveData.currentSlot], (this.baseFrames.frames[GameView.saveData.currentSlot + 7].width / 2) + 159 - ruleStripW2, 368.0f, 0, 0);
        this.textPainter.setTextStyle(1, 17, 255, 255, 255, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        String statText = String.valueOf(Layout.attackLabel[GameView.language]) + ": " + StatTables.bonusStat(GameView.saveData.currentSlot, GameView.saveData.slotBonuses[GameView.saveData.currentSlot], false);
        String bonusText = new StringBuilder(String.valueOf(StatTables.bonusStat(GameView.saveData.currentSlot, GameView.saveData.slotBonuses[GameView.saveData.currentSlot] + 1, false))).toString();
        // Half the width of a "current, arrow, next" group: current text + arrow width + 16 + next
        // text. For example, 100, 20 and 30 give 83. The text starts at centre-83, the arrow at
        // centre+23 (after the text plus 6) and the next value at centre+44 (after the arrow plus
        // 1).
        float statGroupW = (((TextRenderer.measureWidth(statText, -1.0f) + MenuScreen.menuFrames.frames[34].width) + 16.0f) + TextRenderer.measureWidth(bonusText, -1.0f)) / 2.0f;
        this.textPainter.drawText2(statText, (this.baseFrames.frames[GameView.saveData.currentSlot + 7].width / 2) + 159 - statGroupW, 469.0f, -1, 0);
        this.renderer.drawGlyph(MenuScreen.menuFrames, 34, (this.baseFrames.frames[GameView.saveData.currentSlot + 7].width / 2) + 159 - (statGroupW - (TextRenderer.measureWidth(statText, -1.0f) + 6.0f)), 471.0f);
        float statGroupW2 = statGroupW - ((TextRenderer.measureWidth(statText, -1.0f) + 6.0f) + (MenuScreen.menuFrames.frames[34].width + 1));
        this.textPainter.setTextStyle(1, 18, 255, 201, 9, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        this.textPainter.drawText2(bonusText, (this.baseFrames.frames[GameView.saveData.currentSlot + 7].width / 2) + 159 - statGroupW2, 469.0f, -1, 0);
        this.textPainter.setTextStyle(1, 17, 255, 255, 255, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0:
                // The skill cooldown is penalty() divided by 60 for the current and next bonus
                // level. Language 0 spaces the arrow 6 px after the text and language 1 uses 13.
                // For any other language statGroupW2 keeps its value from the attack line.
                statText = "스킬쿨: " + (StatTables.penalty(GameView.saveData.currentSlot, GameView.saveData.slotBonuses[GameView.saveData.currentSlot]) / 60) + "초";
                bonusText = new StringBuilder(String.valueOf(StatTables.penalty(GameView.saveData.currentSlot, GameView.saveData.slotBonuses[GameView.saveData.currentSlot] + 1) / 60)).append(" 초").toString();
                float statGroupW3 = (((TextRenderer.measureWidth(statText, -1.0f) + MenuScreen.menuFrames.frames[34].width) + 16.0f) + TextRenderer.measureWidth(bonusText, -1.0f)) / 2.0f;
                this.textPainter.drawText2(statText, (this.baseFrames.frames[GameView.saveData.currentSlot + 7].width / 2) + 159 - statGroupW3, 490.0f, -1, 0);
                statGroupW2 = statGroupW3 - (TextRenderer.measureWidth(statText, -1.0f) + 6.0f);
                break;
            case 1:
                statText = "Skill Cooldown: " + (StatTables.penalty(GameView.saveData.currentSlot, GameView.saveData.slotBonuses[GameView.saveData.currentSlot]) / 60) + "s";
                bonusText = new StringBuilder(String.valueOf(StatTables.penalty(GameView.saveData.currentSlot, GameView.saveData.slotBonuses[GameView.saveData.currentSlot] + 1) / 60)).append("s").toString();
                float statGroupW5 = (((TextRenderer.measureWidth(statText, -1.0f) + MenuScreen.menuFrames.frames[34].width) + 16.0f) + TextRenderer.measureWidth(bonusText, -1.0f)) / 2.0f;
                this.textPainter.drawText2(statText, (this.baseFrames.frames[GameView.saveData.currentSlot + 7].width / 2) + 159 - statGroupW5, 490.0f, -1, 0);
                statGroupW2 = statGroupW5 - (TextRenderer.measureWidth(statText, -1.0f) + 13.0f);
                break;
        }
        // The arrow and next value share statGroupW2 from the switch; the next value sits the
        // arrow width plus 1 further right.
        this.renderer.drawGlyph(MenuScreen.menuFrames, 34, (this.baseFrames.frames[GameView.saveData.currentSlot + 7].width / 2) + 159 - statGroupW2, 492.0f);
        float cooldownTextW = statGroupW2 - (MenuScreen.menuFrames.frames[34].width + 1);
        this.textPainter.setTextStyle(1, 18, 255, 201, 9, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        this.textPainter.drawText2(bonusText, (this.baseFrames.frames[GameView.saveData.currentSlot + 7].width / 2) + 159 - cooldownTextW, 490.0f, -1, 0);
        // The bonus button is buyable while slotBonuses is below captain level / 5. Its cost is
        // REWARD_RANGES[bonus][0], the entry handleAction checks for id 54, shown with icon frame
        // 19 rather than the frame 14 used for shield costs.
        if (GameView.saveData.slotBonuses[GameView.saveData.currentSlot] < GameView.saveData.slotLevels[GameView.saveData.currentSlot] / 5) {
            this.gameScene.blockPanel.drawButton(GameView.commonImage, 59, 172.0f, 513.0f, 54, 0);
            this.textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textPainter.setOutlineColor(0, 0, 0, 255);
            String costText = MiscUtils.formatWithCommas(Layout.REWARD_RANGES[GameView.saveData.slotBonuses[GameView.saveData.currentSlot]][0]);
            float costStackW = (TextRenderer.measureWidth(costText, -1.0f) / 2.0f) + 4.0f;
            float stackCenterX2 = 172 + (GameView.commonImage.frames[59].width / 2);
            float stackTopY2 = 513 + (GameView.commonImage.frames[59].height / 2);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, stackCenterX2 - (MenuScreen.buttonScale * costStackW), stackTopY2 - 3.0f, MenuScreen.buttonScale * 0.4f);
            float costTextOffset = costStackW - (((GameView.commonImage.frames[19].width * 0.4f) / 2.0f) + 2.0f);
            this.textPainter.drawTextScaled(costText, stackCenterX2 - (costTextOffset * 1.0f), stackTopY2 - (9.0f + 2.0f), 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
            this.gameScene.blockPanel.drawBadgeIcon((149.0f * MenuScreen.buttonScale) + MenuScreen.buttonX, MenuScreen.buttonY - (14.0f * MenuScreen.buttonScale), MenuScreen.buttonScale);
        } else {
            // A bonus level of 10 shows a max-level label. Otherwise a locked label names the
            // captain level (bonus+1)*5 needed; for example, bonus 3 asks for level 20.
            if (GameView.saveData.slotBonuses[GameView.saveData.currentSlot] == 10) {
                this.renderer.drawGlyph(MenuScreen.menuFrames, 32, 172.0f, 513.0f);
                this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                this.textPainter.setOutlineColor(0, 0, 0, 255);
                float maxCenterX = 172 + (MenuScreen.menuFrames.frames[30].width / 2);
                switch (GameView.language) {
                    case 0:
                        statText = "최대 레벨";
                        break;
                    case 1:
                        statText = "MAX LEVEL";
                        break;
                }
                this.textPainter.drawText2(statText, maxCenterX, 513 + (1.0f * 27), -2, 20);
            } else {
                this.renderer.drawGlyph(MenuScreen.menuFrames, 32, 172.0f, 513.0f);
                this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                this.textPainter.setOutlineColor(0, 0, 0, 255);
                float unlockCenterX = 172 + (MenuScreen.menuFrames.frames[30].width / 2);
                switch (GameView.language) {
                    case 0:
                        String unlockText = "대장 $08레벨 " + ((GameView.saveData.slotBonuses[GameView.saveData.currentSlot] + 1) * 5);
                        this.textPainter.drawText2(unlockText, unlockCenterX, 513 + (1.0f * 17), -2, 20);
                        this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                        this.textPainter.setOutlineColor(0, 0, 0, 255);
                        statText = "달성시 강화가능";
                        break;
                    case 1:
                        this.textPainter.drawText2("Upgrade available at", unlockCenterX, 513 + (1.0f * 17), -2, 20);
                        this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                        this.textPainter.setOutlineColor(0, 0, 0, 255);
                        statText = "Captain Level $08" + ((GameView.saveData.slotBonuses[GameView.saveData.currentSlot] + 1) * 5);
                        break;
                }
                this.textPainter.drawText2(statText, unlockCenterX, (1.0f * 37) + 513, -2, 20);
            }
        }

        this.textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        this.renderer.drawGlyph(this.baseFrames, 9, 441.0f, 360.0f);
        // Rifle frame 0 is drawn at 0.9 scale, centred on (544, 425). That is x 441+103 and y
        // 360+65, less half the scaled frame size.
        this.renderer.drawGlyphTiledScaled(this.rifleFrames, 0,
                (441 + 103) - ((this.rifleFrames.frames[0].width / 2) * 0.9f),
                (360 + 65) - ((this.rifleFrames.frames[0].height / 2) * 0.9f),
                0.9f);
        // Same header centring as the bonus panel, using icon frame 12 inside panel frame 9 at x
        // 441.
        float weaponStripW = (this.baseFrames.frames[12].width + 2 + TextRenderer.measureWidth("Lv." + GameView.saveData.weights[GameView.saveData.currentSlot], 0.0f)) / 2.0f;
        this.renderer.drawGlyph(this.baseFrames, 12, (this.baseFrames.frames[9].width / 2) + 441 - weaponStripW, 351.0f);
        float weaponStripW2 = weaponStripW - (this.baseFrames.frames[12].width + 2);
        this.textPainter.drawText2("Lv." + GameView.saveData.weights[GameView.saveData.currentSlot], (this.baseFrames.frames[9].width / 2) + 441 - weaponStripW2, 368.0f, 0, 0);
        this.textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        // Current and next weapon names come from UNIT_CODES at the weights value and weights+1.
        // The group is centred on x 541 with the same half-width rule as the bonus stats.
        String curNameText = Layout.UNIT_CODES[GameView.saveData.weights[GameView.saveData.currentSlot]];
        String nextNameText = Layout.UNIT_CODES[GameView.saveData.weights[GameView.saveData.currentSlot] + 1];
        float nameStripW = (((TextRenderer.measureWidth(curNameText, -1.0f) + MenuScreen.menuFrames.frames[34].width) + 16.0f) + TextRenderer.measureWidth(nextNameText, -1.0f)) / 2.0f;
        this.textPainter.drawText2(curNameText, 541 - nameStripW, 463.0f, -1, 0);
        this.renderer.drawGlyph(MenuScreen.menuFrames, 34, 541 - (nameStripW - (TextRenderer.measureWidth(curNameText, -1.0f) + 6.0f)), 465.0f);
        float nameStripW2 = nameStripW - ((TextRenderer.measureWidth(curNameText, -1.0f) + 6.0f) + (MenuScreen.menuFrames.frames[34].width + 1));
        this.textPainter.setTextStyle(1, 20, 255, 201, 9, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        this.textPainter.drawText2(nextNameText, 541 - (nameStripW2 * 1.0f), 463.0f, -1, 0);
        this.textPainter.setTextStyle(1, 17, 255, 255, 255, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        // The weapon attack is weights*5 and its next value is (weights+1)*5. For example, 3 shows
        // 15 then 20, matching the "+15" on upgrade row 0.
        String weaponStatText = String.valueOf(Layout.attackLabel[GameView.language]) + ": " + (GameView.saveData.weights[GameView.saveData.currentSlot] * 5);
        String weaponBonusText = new StringBuilder(String.valueOf((GameView.saveData.weights[GameView.saveData.currentSlot] + 1) * 5)).toString();
        float weaponStatGroupW = (((TextRenderer.measureWidth(weaponStatText, -1.0f) + MenuScreen.menuFrames.frames[34].width) + 16.0f) + TextRenderer.measureWidth(weaponBonusText, -1.0f)) / 2.0f;
        this.textPainter.drawText2(weaponStatText, 541 - weaponStatGroupW, 492.0f, -1, 0);
        this.renderer.drawGlyph(MenuScreen.menuFrames, 34, 541 - (weaponStatGroupW - (TextRenderer.measureWidth(weaponStatText, -1.0f) + 6.0f)), 494.0f);
        float weaponStatGroupW2 = weaponStatGroupW - ((TextRenderer.measureWidth(weaponStatText, -1.0f) + 6.0f) + (MenuScreen.menuFrames.frames[34].width + 1));
        this.textPainter.setTextStyle(1, 17, 255, 201, 9, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        this.textPainter.drawText2(weaponBonusText, 541 - (weaponStatGroupW2 * 1.0f), 492.0f, -1, 0);
        // The weapon button, id 55, is buyable while weights is below captain level / 5. Its cost
        // is REWARD_RANGES[weights][1], the entry handleAction checks.
        if (GameView.saveData.weights[GameView.saveData.currentSlot] < GameView.saveData.slotLevels[GameView.saveData.currentSlot] / 5) {
            this.gameScene.blockPanel.drawButton(GameView.commonImage, 59, 456.0f, 513.0f, 55, 0);
            this.textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textPainter.setOutlineColor(0, 0, 0, 255);
            String costText2 = MiscUtils.formatWithCommas(Layout.REWARD_RANGES[GameView.saveData.weights[GameView.saveData.currentSlot]][1]);
            float costStackW2 = (TextRenderer.measureWidth(costText2, -1.0f) / 2.0f) + 4.0f;
            float stackCenterX3 = 456 + (GameView.commonImage.frames[59].width / 2);
            float stackTopY3 = 513 + (GameView.commonImage.frames[59].height / 2);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 19, stackCenterX3 - (MenuScreen.buttonScale * costStackW2), stackTopY3 - 3.0f, MenuScreen.buttonScale * 0.4f);
            float costTextOffset2 = costStackW2 - (((GameView.commonImage.frames[19].width * 0.4f) / 2.0f) + 2.0f);
            this.textPainter.drawTextScaled(costText2, stackCenterX3 - (1.0f * costTextOffset2), stackTopY3 - (9.0f + 2.0f), 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
            this.gameScene.blockPanel.drawBadgeIcon((149.0f * MenuScreen.buttonScale) + MenuScreen.buttonX, MenuScreen.buttonY - (14.0f * MenuScreen.buttonScale), MenuScreen.buttonScale);
        } else {
            // At weights 10 the max-level label ends draw(). The return only skips the
            // locked-label code below.
            if (GameView.saveData.weights[GameView.saveData.currentSlot] == 10) {
                this.renderer.drawGlyph(MenuScreen.menuFrames, 32, 456.0f, 513.0f);
                this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                this.textPainter.setOutlineColor(0, 0, 0, 255);
                float maxCenterX2 = 456 + (MenuScreen.menuFrames.frames[30].width / 2);
                switch (GameView.language) {
                    case 0:
                        weaponStatText = "최대 레벨";
                        break;
                    case 1:
                        weaponStatText = "MAX LEVEL";
                        break;
                }
                this.textPainter.drawText2(weaponStatText, maxCenterX2, (1.0f * 27) + 513, -2, 20);
                return;
            }
            // Locked state: names the captain level (weights+1)*5 needed. For example, weights 2
            // asks for level 15.
            this.renderer.drawGlyph(MenuScreen.menuFrames, 32, 456.0f, 513.0f);
            this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
            this.textPainter.setOutlineColor(0, 0, 0, 255);
            float unlockCenterX2 = 456 + (MenuScreen.menuFrames.frames[30].width / 2);
            switch (GameView.language) {
                case 0:
                    String unlockText2 = "대장 $08레벨 " + ((GameView.saveData.weights[GameView.saveData.currentSlot] + 1) * 5);
                    this.textPainter.drawText2(unlockText2, unlockCenterX2, 513 + (1.0f * 17), -2, 20);
                    this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                    this.textPainter.setOutlineColor(0, 0, 0, 255);
                    weaponStatText = "달성시 강화가능";
                    break;
                case 1:
                    this.textPainter.drawText2("Upgrade available at", unlockCenterX2, 513 + (1.0f * 17), -2, 20);
                    this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                    this.textPainter.setOutlineColor(0, 0, 0, 255);
                    weaponStatText = "Captain Level $08" + ((GameView.saveData.weights[GameView.saveData.currentSlot] + 1) * 5);
                    break;
            }
            this.textPainter.drawText2(weaponStatText, unlockCenterX2, 513 + (1.0f * 37), -2, 20);
        }
    }

    /**
     * Draws three soldier cards stacked 164 px apart from y 105 at x 734. Each card shows its
     * icon, animated sprite, label and level, then attack, HP and cost, each with a next value
     * where it applies. Then it draws button 57+i or a max or locked label. A footnote follows the
     * cards.
     */
    public void drawStats() {
        for (int i = 0; i < 3; i++) {
            this.renderer.drawGlyph(this.baseFrames, 3, 734.0f, (i * 164) + 105);
            this.renderer.drawGlyph(GameView.commonImage, i, 739.0f, (i * 164) + 108);
            if (i == 0) {
                // Slot 0 is drawn at 0.83 scale. Slots 1 and 2 are drawn flipped, 1 px higher.
                this.renderer.drawSpriteScaled(this.soldierSprites[i], 838.0f, (i * 164) + 192, this.soldierFrames[i], 0.83f);
            } else {
                this.renderer.drawSpriteFlipped(this.soldierSprites[i], 838.0f, (i * 164) + 191, this.soldierFrames[i]);
            }

            this.renderer.drawGlyph(this.baseFrames, i + 4, 754.0f, (i * 164) + 201);
            float levelTextW = this.baseFrames.frames[i + 4].width + 4;
            this.textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textPainter.setOutlineColor(0, 0, 0, 255);
            String levelText = "Lv. " + GameView.saveData.slotStats[GameView.saveData.currentSlot][i];
            this.textPainter.drawText2(levelText, 754.0f + levelTextW, (i * 164) + 215, 0, 0);

            this.textPainter.setTextStyle(1, 17, 40, 61, 109, 255);
            // Attack is computeLevelValue for this soldier's encoded id and level, truncated to
            // int. The next value repeats the call with level+1 and its own encoded id.
            int attackStoreId = StatCalculator.encodeIndex(i, GameView.saveData.slotStats[GameView.saveData.currentSlot][i]);
            String attackValText = String.valueOf(Layout.attackLabel[GameView.language]) + ": " + (int) StatCalculator.computeLevelValue(attackStoreId, GameView.saveData.slotStats[GameView.saveData.currentSlot][i], false, false, i, 0, false);
            float attackValTextW = TextRenderer.measureWidth(attackValText, -1.0f);
            this.textPainter.drawText2(attackValText, 923.0f, (i * 164) + 120, -1, 0);
            if (GameView.saveData.slotStats[GameView.saveData.currentSlot][i] < 50) {
                this.renderer.drawGlyph(MenuScreen.menuFrames, 34, 923.0f + (6.0f + attackValTextW), (i * 164) + 122);
                // The next value starts after the text width, a 6 px gap, the arrow width and 4
                // more pixels.
                float attackValTextW_2 = attackValTextW + (6.0f + (MenuScreen.menuFrames.frames[34].width + 4));
                int attackNextStoreId = StatCalculator.encodeIndex(i, GameView.saveData.slotStats[GameView.saveData.currentSlot][i] + 1);
                attackValText = new StringBuilder(String.valueOf((int) StatCalculator.computeLevelValue(attackNextStoreId, GameView.saveData.slotStats[GameView.saveData.currentSlot][i] + 1, false, false, i, 0, false))).toString();
                this.textPainter.setTextStyle(1, 17, 207, 0, 0, 255);
                this.textPainter.drawText2(attackValText, 923.0f + attackValTextW_2, (i * 164) + 120, -1, 0);
            }

            this.textPainter.setTextStyle(1, 17, 40, 61, 109, 255);
            int healthStoreId = StatCalculator.encodeIndex(i, GameView.saveData.slotStats[GameView.saveData.currentSlot][i]);
            switch (GameView.language) {
                case 0:
                    // HP uses computeStepValue with the same arguments as attack. Language 0 uses
                    // hpLabel and language 1 a fixed "HP: " prefix.
                    attackValText = String.valueOf(Layout.hpLabel[GameView.language]) + ": " + ((int) StatCalculator.computeStepValue(healthStoreId, GameView.saveData.slotStats[GameView.saveData.currentSlot][i], false, false, i, 0, false));
                    break;
                case 1:
                    attackValText = "HP: " + ((int) StatCalculator.computeStepValue(healthStoreId, GameView.saveData.slotStats[GameView.saveData.currentSlot][i], false, false, i, 0, false));
                    break;
            }
            float attackValTextW2 = TextRenderer.measureWidth(attackValText, -1.0f);
            this.textPainter.drawText2(attackValText, 923.0f, (i * 164) + 143, -1, 0);
            if (GameView.saveData.slotStats[GameView.saveData.currentSlot][i] < 50) {
                this.renderer.drawGlyph(MenuScreen.menuFrames, 34, 923.0f + (6.0f + attackValTextW2), (i * 164) + 145);
                float attackValTextW2_2 = attackValTextW2 + (6.0f + (MenuScreen.menuFrames.frames[34].width + 4));
                int healthNextStoreId = StatCalculator.encodeIndex(i, GameView.saveData.slotStats[GameView.saveData.currentSlot][i] + 1);
                attackValText = new StringBuilder(String.valueOf((int) StatCalculator.computeStepValue(healthNextStoreId, GameView.saveData.slotStats[GameView.saveData.currentSlot][i] + 1, false, false, i, 0, false))).toString();
                this.textPainter.setTextStyle(1, 17, 207, 0, 0, 255);
                this.textPainter.drawText2(attackValText, 923.0f + attackValTextW2_2, (i * 164) + 143, -1, 0);
            }

            this.textPainter.setTextStyle(1, 17, 40, 61, 109, 255);
            int costStoreId = StatCalculator.encodeIndex(i, GameView.saveData.slotStats[GameView.saveData.currentSlot][i]);
            // Cost is the soldiers table entry for the current level. The next level's cost
            // appears only below 50 and only when it differs, so an unchanged cost shows a single
            // number.
            int curCost = GameView.soldiers[costStoreId].cost;
            switch (GameView.language) {
                case 0:
                    attackValText = "소비개껌: " + curCost;
                    break;
                case 1:
                    attackValText = "Dog Chew Cost: " + curCost;
                    break;
            }

            float costTextW = TextRenderer.measureWidth(attackValText, -1.0f);
            this.textPainter.drawText2(attackValText, 923.0f, (i * 164) + 166, -1, 0);
            int nextCostStoreId = StatCalculator.encodeIndex(i, GameView.saveData.slotStats[GameView.saveData.currentSlot][i] + 1);
            int nextCost = GameView.soldiers[nextCostStoreId].cost;
            if (GameView.saveData.slotStats[GameView.saveData.currentSlot][i] < 50 && curCost != nextCost) {
                switch (GameView.language) {
                    case 0:
                        // The gap before the arrow is 6 px for language 0 and 10 px for language
                        // 1.
                        costTextW = 6.0f + costTextW;
                        break;
                    case 1:
                        costTextW = 10.0f + costTextW;
                        break;
                }

                this.renderer.drawGlyph(MenuScreen.menuFrames, 34, 923.0f + costTextW, (i * 164) + 168);
                costTextW += MenuScreen.menuFrames.frames[34].width + 4;
                attackValText = "" + nextCost;
                this.textPainter.setTextStyle(1, 17, 207, 0, 0, 255);
                this.textPainter.drawText2(attackValText, 923.0f + costTextW, (i * 164) + 166, -1, 0);
            }

            // Same three states as the upgrade rows. Below the captain level the card shows a
            // buyable button costing TRANSCEND_STATS[level-1][i], checked by handleAction 57–59.
            // At 50 it shows max level, and at the captain level a locked label naming captain
            // level+1.
            if (GameView.saveData.slotStats[GameView.saveData.currentSlot][i] < GameView.saveData.slotLevels[GameView.saveData.currentSlot]) {
                this.gameScene.blockPanel.drawButton(MenuScreen.menuFrames, 30, 964.0f, (i * 164) + 195, i + 57, 0);
                this.textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
                this.textPainter.setOutlineColor(0, 0, 0, 255);
                String rewardText = MiscUtils.formatWithCommas(Layout.TRANSCEND_STATS[GameView.saveData.slotStats[GameView.saveData.currentSlot][i] - 1][i]);
                float stackWidth = (TextRenderer.measureWidth(rewardText, -1.0f) / 2.0f) + 4.0f;
                float stackCenterX = 964 + (MenuScreen.menuFrames.frames[30].width / 2);
                float stackTopY = 195 + (MenuScreen.menuFrames.frames[30].height / 2) + (i * 164);
                this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 14, stackCenterX - (MenuScreen.buttonScale * stackWidth), stackTopY - 3.0f, MenuScreen.buttonScale * 0.4f);
                float rewardTextW = stackWidth - (((GameView.commonImage.frames[14].width * 0.4f) / 2.0f) + 2.0f);
                this.textPainter.drawTextScaled(rewardText, stackCenterX - (rewardTextW * 1.0f), stackTopY - (9.0f + 2.0f), 0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
                this.gameScene.blockPanel.drawBadgeIcon((149.0f * MenuScreen.buttonScale) + MenuScreen.buttonX, MenuScreen.buttonY - (14.0f * MenuScreen.buttonScale), MenuScreen.buttonScale);
            } else if (GameView.saveData.slotStats[GameView.saveData.currentSlot][i] == 50) {
                this.renderer.drawGlyph(MenuScreen.menuFrames, 32, 964.0f, (i * 164) + 195);
                this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                this.textPainter.setOutlineColor(0, 0, 0, 255);
                float maxCenterX = 964 + (MenuScreen.menuFrames.frames[30].width / 2);
                float maxTopY = (i * 164) + 195;
                switch (GameView.language) {
                    case 0:
                        attackValText = "최대 레벨";
                        break;
                    case 1:
                        attackValText = "Max Level";
                        break;
                }
                this.textPainter.drawText2(attackValText, maxCenterX, 27 + maxTopY, -2, 20);
            } else if (GameView.saveData.slotStats[GameView.saveData.currentSlot][i] == GameView.saveData.slotLevels[GameView.saveData.currentSlot]) {
                this.renderer.drawGlyph(MenuScreen.menuFrames, 32, 964.0f, (i * 164) + 195);
                this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                this.textPainter.setOutlineColor(0, 0, 0, 255);
                float lockCenterX = 964 + (MenuScreen.menuFrames.frames[30].width / 2);
                float lockTopY = (i * 164) + 195;
                switch (GameView.language) {
                    case 0:
                        String lockText = "대장 $08레벨 " + (GameView.saveData.slotLevels[GameView.saveData.currentSlot] + 1);
                        this.textPainter.drawText2(lockText, lockCenterX, (lockTopY * 1.0f) + 17, -2, 20);
                        this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                        this.textPainter.setOutlineColor(0, 0, 0, 255);
                        attackValText = "달성시 강화가능";
                        break;
                    case 1:
                        this.textPainter.drawText2("Upgrade available at ", lockCenterX, (lockTopY * 1.0f) + 17, -2, 20);
                        this.textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                        this.textPainter.setOutlineColor(0, 0, 0, 255);
                        attackValText = "Captain Level $08" + (GameView.saveData.slotLevels[GameView.saveData.currentSlot] + 1);
                        break;
                }
                this.textPainter.drawText2(attackValText, lockCenterX, (lockTopY * 1.0f) + 37, -2, 20);
            }
        }

        // The footnote is drawn once, after all three cards, in a pale green style.
        this.textPainter.setTextStyle(1, 17, 236, 255, 164, 255);
        this.textPainter.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0:
                this.textPainter.drawText2("* 강아지들은 5레벨마다 모습이 바뀝니다", 939.0f, 593.0f, -1, 20);
                break;
            case 1:
                this.textPainter.drawText2("*Their appearance will change after 5 levels each.", 939.0f, 593.0f, -1, 20);
                break;
        }
    }

    /**
     * drawStats runs after draw, so where the two overlap the soldier cards are painted on top.
     */
    public void render() {
        draw();
        drawStats();
    }

    /**
     * Advances every counter once per call. The test uses the value before the increment. With a
     * count of 4 the frames go 0,1,2,3: at 3 the test 3 >= 3 passes, the field becomes 4 and is
     * then set to 0.
     */
    public void update() {
        if (this.animFrame++ >= this.character.animationCount - 1) {
            this.animFrame = 0;
        }

        for (int i = 0; i < 3; i++) {
            if (this.soldierFrames[i]++ >= this.soldierFrameCounts[i] - 1) {
                this.soldierFrames[i] = 0;
            }
        }

        // The effect sound plays on the call where effectFrame is 5. After the last frame,
        // effectRow returns to -1, so draw() stops showing the sprite.
        if (this.effectRow >= 0) {
            if (this.effectFrame == 5) {
                Sound.PlayEffSnd(6);
            }
            if (this.effectFrame++ >= this.levelUpSprite.animationCount - 1) {
                this.effectRow = -1;
                this.effectFrame = 0;
            }
        }

        if (pendingIndex >= 0) {
            // Opens popup pendingIndex+4 (4–6 for slots 0–2). It reloads the soldier sheet only
            // when the new level is a multiple of 5, because level/5 changes only then; for
            // example, 9 to 10 moves from tier 01 to 02. pendingIndex is then cleared so this runs
            // once per request.
            GameScene.activity.popupScene.setScene(pendingIndex + 4);
            // soldier sprites change every 5 levels
            if (GameView.saveData.slotStats[GameView.saveData.currentSlot][pendingIndex] % 5 == 0) {
                reloadSoldier(pendingIndex);
            }
            pendingIndex = -1;
        }

        // The flag is cleared before reloadCharacter so the rebuild happens once per request.
        if (pendingRebuild) {
            pendingRebuild = false;
            reloadCharacter();
        }
    }
}
