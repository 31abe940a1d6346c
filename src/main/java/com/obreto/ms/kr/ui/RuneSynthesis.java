/*
 * Drives a rune screen with two modes. In mode 0 the player picks a unit slot in one of three
 * categories and arranges runes on a 3-by-3 grid. In mode 1 the player fills a second 3-by-3 grid
 * with same-grade runes to fuse them. Touch handlers and handleButton turn taps into numeric
 * action ids, the draw methods render the same state every frame, and update advances scrolling,
 * timers and effect frames. Runes are held as indices into GameView.saveData.protectedStats, so
 * grids, saved slot arrays and list selections must all be shifted whenever a rune is removed.
 */
package com.obreto.ms.kr.ui;

import android.opengl.GLES11;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.ProtectedStat;
import com.landetix.render.TextRenderer;
import com.obreto.ms.cdn.network.Network;
import com.naver.glink.android.sdk.Glink;

import java.util.ArrayList;

public class RuneSynthesis {
    /**
     * The values 0, 1 and 2 match the category numbers that hasKindFlag, runeAt, findSlotIndex and
     * findRuneSlot switch on.
     */
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    /**
     * Static flag read by commitFusion. When it is true, commitFusion opens popup scene 12 and
     * plays sound 24; otherwise it opens popup 13 and plays sound 17.
     */
    public static boolean fuseSucceeded = false;
    /**
     * Current category, 0 to 2. It indexes slots[0..2], picks which saved ability array runeAt
     * reads, and picks which rune flag canUseRune tests through hasKindFlag.
     */
    public int selectedTab;
    /**
     * Added to a shape number to reach that shape's rune list. With the 3 set in the constructor,
     * shape 0 lives in slots[3] and shape 4 in slots[7].
     */
    public int subTabOffset;
    /**
     * Rune shape shown in the right-hand list, 0 to 4. loadSubTabItems and selectSubTab both
     * overwrite it. canPlaceRune and canPlaceFuseRune read it to pick the footprint.
     */
    public int subTab;
    /**
     * Frames left for the fuse-mode help box. Action 162 toggles it between 0 and 240, and update
     * counts it down in mode 1.
     */
    public int helpTimer;
    /**
     * Row last tapped in the category list, set by findTappedSlot or by onRuneChosen from
     * findRuneSlot. selectSlotRune copies it into the list's offset, which names the saved slot
     * that runeAt reads.
     */
    public int selectedIndex;
    public int uniqueCount;
    /**
     * Frames left for the ability-rune tooltip. Action 179 sets it to 180, and update counts it
     * down in mode 0.
     */
    public int messageTimer;
    /**
     * Star grade (a rune's count) that the fusion grid is locked to, or -1 while no grade is set.
     * When it is 0 or more, loadSubTabItems lists only runes of that grade, and costTable and
     * chanceTable are indexed by it.
     */
    public int grade;
    /**
     * 0 is the arrangement screen and 1 is the fusion screen. draw, update and handleTouch each
     * switch on it.
     */
    public int mode;
    /**
     * Rune chosen by the previous onRuneChosen call. Choosing the same rune twice in a row is what
     * triggers automatic placement.
     */
    public int lastSelected;
    public boolean[] tabNotice;
    public boolean fusing;
    /**
     * Eight scrolling lists. Entries 0 to 2 hold the unit slots of each category, and 3 to 7 hold
     * the runes of shapes 0 to 4.
     */
    public ItemSorter[] slots;
    com.obreto.ms.kr.TextRenderer textRenderer;
    /**
     * Working copy of the arrangement grid. Each cell holds -1 or an index into protectedStats,
     * and a rune covering several cells stores its index in every one of them. The first index
     * steps across the screen in 75-pixel columns; the second steps down.
     */
    public int[][] runeGrid;
    GameScene game;
    Sprite rune_effect_gfx;
    FrameSet rune_img_gfx;
    TextRenderer graphics;
    /**
     * Index of the rune whose grid button or body was last touched. clearGridCell, removeFromFuse,
     * selectPendingRune and selectInventoryRune act on it.
     */
    int selectedItem;
    /**
     * Fusion grid, laid out like runeGrid, with -1 marking an empty cell.
     */
    int[][] fuseGrid;
    String runeName;
    /**
     * Scale of the One Ring button, which update swings between 1.0 and 1.1 while the gauge is
     * full. pulseUp holds the direction.
     */
    float pulseScale;
    boolean pulseUp;
    /**
     * True only when all nine fusion cells are filled. The fuse button (163) and the ring button
     * (162) both require it.
     */
    boolean fullGrid;
    /**
     * Set by upgradeGrade while the ring animation loops. startFusing reads it to choose the start
     * frame and then clears it.
     */
    boolean upgrading;
    /**
     * Ability level returned by computeStats for the passive line, or -1 when the working grid has
     * no shape-4 rune.
     */
    private int bonusIndex;
    /**
     * Nine-entry buffers, enough for nine distinct runes in nine cells. They let each multi-cell
     * rune be visited once per pass.
     */
    int[] seenFuseIds;
    private int[] seenIds;
    /**
     * Placement waiting for a confirm. [0] and [1] are the grid indices of the rune's first cell,
     * and [2] is its inventory index; reset sets all three to -1.
     */
    private int[] pendingPlace;
    /**
     * Sums filled by computeStats. Entries 0 to 9 are summed stat ratios, and entry 10 is the
     * ratio of the ability rune.
     */
    private float[] statTotals;
    float rotation;
    /**
     * animStart and animEnd bound the rune_effect_gfx frames that update steps animFrame through.
     */
    int animStart;
    int animEnd;
    int animFrame;
    /**
     * Fusion gauge out of 300. It is copied from saveData.starLevel on entering fuse mode and
     * after each fusion.
     */
    int gauge;
    /**
     * Counts 0 to 40 and wraps. It drives the pulse alpha and the bobbing placement arrow.
     */
    private int animTick;
    /**
     * Press targets remembered on touch-down, so that a release only fires when it lands on the
     * same entry.
     */
    private int pressedNormal;
    private int pressedItem;
    public RuneSynthesis(GameScene scene) {
        subTabOffset = 3;
        game = scene;
        graphics = GameView.renderer2D;
        textRenderer = GameScene.activity.textRenderer;
        slots = new ItemSorter[8];

        for (int i = 0; i < 8; i++) {
            slots[i] = new ItemSorter();
        }

        // The last two numbers match each shape's footprint: slots 3 to 7 get 75x75, 75x150,
        // 150x75, 75x225 and 150x150. These are the widths and heights handleRuneGridTouch uses
        // for shapes 0 to 4. The 2 given to slots 5 and 7 goes with the two-column layout
        // findTappedItem uses for shapes 2 and 4.
        ItemSorter.configure(slots[0], 1, 509, 128.0F, 125.0F);
        ItemSorter.configure(slots[1], 1, 509, 128.0F, 125.0F);
        ItemSorter.configure(slots[2], 1, 509, 128.0F, 125.0F);
        ItemSorter.configure(slots[3], 4, 517, 75.0F, 75.0F);
        ItemSorter.configure(slots[4], 4, 517, 75.0F, 150.0F);
        ItemSorter.configure(slots[5], 2, 517, 150.0F, 75.0F);
        ItemSorter.configure(slots[6], 4, 517, 75.0F, 225.0F);
        ItemSorter.configure(slots[7], 2, 517, 150.0F, 150.0F);
        slots[0].mode = 0;
        slots[3].mode = 2;
        slots[4].mode = 2;
        slots[5].mode = 2;
        slots[6].mode = 2;
        slots[7].mode = 2;
        runeGrid = new int[3][3];
        seenIds = new int[9];
        pendingPlace = new int[3];
        statTotals = new float[12];
        fuseGrid = new int[3][3];
        seenFuseIds = new int[9];
        tabNotice = new boolean[5];
        // clearGrids sets only fuseGrid and seenFuseIds to -1. runeGrid keeps its zeros from
        // allocation until reset clears it.
        clearGrids();
    }

    /**
     * Returns the item index of the category-list row under the touch, 999 for a row whose slot is
     * empty, or -1 when nothing is hit or a button action is already running. Row i starts 83 +
     * i*spacing[1] - heights[0] from the top. Rows ending at 80 or above, or starting at 600 or
     * below, are skipped as off-screen. A hit also records the row in selectedIndex.
     */
    private int findTappedSlot(int category, float touchX, float touchY) {
        if (game.blockPanel.activeAction == -1) {
            for (int i = 0; i < slots[category].position; ++i) {
                float top = 83.0F + (float) i * slots[category].spacing[1] - slots[category].heights[0];
                // The hit box is 140x144 and starts 5 pixels left of and above the card, at x 77.
                // With a row pitch of 125 and no scroll, row 2 starts at 333, so its box spans y
                // 328 to 472.
                if (!((top + slots[category].spacing[1]) <= 80.0F) && !(top >= 600.0F) && MiscUtils.isPointInRect(82.0F - 5.0F, top - 5.0F, 140.0F, 144.0F, touchX, touchY)) {
                    selectedIndex = i;
                    // An empty slot maps to 999 because selectSlotRune treats any value of 999 or
                    // more as no unit and stores -1. handleSlotTouch adds 11000 to the result
                    // before requesting the action.
                    return (slots[category].indices[i] < 0) ? 999 : slots[category].indices[i];
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Tells whether a rune is marked as saved in a grid of the given category. saveGrid sets
     * locked for category 0, dirty for 1 and active for 2. Any other kind returns false.
     */
    private boolean hasKindFlag(int kind, ProtectedStat item) {
        switch (kind) {
            case 0:
                if (item.locked) return true;
                break;
            case 1:
                if (item.dirty) return true;
                break;
            case 2:
                if (item.active) return true;
        }
        return false;
    }

    /**
     * Hit test for the rune list on the right. Items run in rows of cols from x 845 and y 96,
     * minus the scroll; cols is 2 for the wide shapes 2 and 4, else 4. Returns the rune index,
     * i+17000 for a placeholder cell past count but within position, or -1. Example: with cols 4,
     * a 75-pixel pitch and no scroll, item 5 sits at column 1, row 1, with left 920 and top 171.
     */
    private int findTappedItem(int category, float touchX, float touchY) {
        if (game.blockPanel.activeAction == -1) {
            int cols = (subTab == 2 || subTab == 4) ? 2 : 4;
            for (int i = 0; i < slots[category].position; i++) {
                float left = 845.0F + (float)(i % cols) * slots[category].spacing[0];
                float top = 96.0F + (float)(i / cols) * slots[category].spacing[1] - slots[category].heights[0];
                // A cell is skipped once its top is at 23 or less or at 562 or more, meaning it
                // has scrolled out of the visible band.
                if (!(top + 77.0F <= 100.0F) && !(top >= 562.0F)) {
                    if (MiscUtils.isPointInRect(left, top, slots[category].spacing[0], slots[category].spacing[1], touchX, touchY)) {
                        return (i >= slots[category].count) ? (i + 17000) : slots[category].indices[i];
                    }
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Tap-versus-scroll handling for the category list. A touch-down inside x 45..220 remembers
     * the row under the finger and marks a drag when the list can scroll (heights[1] > 0). A
     * release requests row+11000 only if it lands on the same row. During a move, a gap of 5 or
     * more between touch.speed and touch.posY cancels the tap, and the gap divided by 1.5 is added
     * to heights[2] while heights[3] is zeroed.
     */
    private void handleSlotTouch(int category, Actor touch) {
        if (game.blockPanel.activeAction == -1) {
            if (touch.state == 0) {
                slots[category].dirty = false;
                pressedNormal = -1;
                if (game.blockPanel.activeAction == -1 && touch.posX >= 45.0F && 220.0F > touch.posX) {
                    pressedNormal = findTappedSlot(category, touch.posX, touch.posY);
                    if (slots[category].heights[1] > 0.0F) slots[category].dirty = true;
                }
            } else if (touch.done) {
                if (pressedNormal >= 0 && pressedNormal == findTappedSlot(category, touch.posX, touch.posY)) {
                    game.blockPanel.requestAction(pressedNormal + 11000);
                }
            } else if (slots[category].dirty) {
                if (touch.posX < 45.0F || 220.0F < touch.posX) slots[category].dirty = false;
                if (Math.abs(touch.speed - touch.posY) >= 5.0F) pressedNormal = -1;
                if (pressedNormal == -1) {
                    // Example: speed 310 and posY 298 give a gap of 12. That cancels the pending
                    // tap and adds 8 to heights[2].
                    slots[category].heights[2] += (touch.speed - touch.posY) / 1.5F;
                    slots[category].heights[3] = 0.0F;
                }
            }
        }
    }

    /**
     * On touch-down, walks the grid once per distinct rune. For a placed rune it first offers the
     * remove button at the rune's top-right, with ids from 152 upward (handleButton's
     * clearGridCell range). It then checks a tap on the rune's footprint, which requests 18001
     * upward. Either hit stores selectedItem and stops the scan. Empty cells offer the place
     * button (151) only on the first cell where the selected list rune fits, and only if that rune
     * is not already in use.
     */
    private void handleRuneGridTouch(Actor touch) {
        if (game.blockPanel.activeAction == -1) {
            int seenCount = 0;
            boolean skipEmpty = false;
            if (touch.state == 0) {
                for (int row = 0; row < 3; ++row) {
                    for (int col = 0; col < 3; ++col) {
                        if (GameView.saveData.protectedStats.size() > 0) {
                            float cellX = (float)(row * 75 + 322);
                            float cellY = (float)(col * 75 + 115);
                            boolean seen = false;
                            for (int k = 0; k < seenCount; ++k) {
                                // Cells of the same multi-cell rune repeat its index, so only the
                                // first cell met is handled. For every shape that is the cell the
                                // footprint extends from, because footprints only grow toward
                                // higher indices.
                                if (seenIds[k] == runeGrid[row][col]) seen = true;
                            }
                            if (!seen) {
                                if (runeGrid[row][col] >= 0) {
                                    seenIds[seenCount++] = runeGrid[row][col];
                                    float cellHeight, cellWidth;
                                    // Footprint per shape value: 1 is 75 wide and 150 tall, 2 is
                                    // 150 by 75, 3 is 75 by 225, 4 is 150 by 150, and 0 or
                                    // anything else is a single 75-pixel cell.
                                    switch (GameView.saveData.protectedStats.get(runeGrid[row][col]).value) {
                                        case 1: cellHeight = 150.0F; cellWidth = 75.0F; break;
                                        case 2: cellHeight = 75.0F; cellWidth = 150.0F; break;
                                        case 3: cellHeight = 225.0F; cellWidth = 75.0F; break;
                                        case 4: cellHeight = 150.0F; cellWidth = 150.0F; break;
                                        default: cellHeight = 75.0F; cellWidth = 75.0F;
                                    }
                                    // The remove button sits 41 pixels in from the right edge of
                                    // the rune's own image. That image comes from runeImages for
                                    // the rune's grade (count) and shape (value).
                                    float iconWidth = GameView.runeImages[GameView.saveData.protectedStats.get(runeGrid[row][col]).count].frames[GameView.saveData.protectedStats.get(runeGrid[row][col]).value].width;
                                    game.blockPanel.touchButton(MenuScreen.menuFrames, 45, cellX + iconWidth - 41.0F, cellY, seenCount + 151, touch);
                                    if (game.blockPanel.activeAction != -1) {
                                        selectedItem = runeGrid[row][col];
                                        return;
                                    } else if (MiscUtils.isPointInRect(cellX, cellY, cellWidth, cellHeight, touch.posX, touch.posY)) {
                                        selectedItem = runeGrid[row][col];
                                        game.blockPanel.requestAction(seenCount + 18000);
                                        return;
                                    }
                                } else {
                                    // Once set, skipEmpty stays set for the rest of the pass, so
                                    // at most one empty cell gets a place button.
                                    if (canUseRune(slots[subTabOffset + subTab].index)) skipEmpty = true;
                                    if (!skipEmpty) {
                                        if (canPlaceRune(row, col)) {
                                            skipEmpty = true;
                                            pendingPlace[0] = row;
                                            pendingPlace[1] = col;
                                            pendingPlace[2] = slots[subTabOffset + subTab].index;
                                            // The ghost glyph for the current shape (frame
                                            // subTab+28) doubles as the place button, and
                                            // pendingPlace records where placePending will write.
                                            game.blockPanel.touchButton(rune_img_gfx, subTab + 28, cellX, cellY, 151, touch);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same scan as handleRuneGridTouch, but for the fusion grid at origin 151,181. Remove buttons
     * take ids 164 upward (removeFromFuse), taps on a rune request 19001 upward, and the place
     * button uses id 180 (placeRuneIntoFuse with a notice). No place button is offered when no
     * list rune is selected or when the selected rune is already in the fusion grid.
     */
    private void handleFuseGridTouch(Actor touch) {
        if (game.blockPanel.activeAction == -1) {
            int seenCount = 0;
            boolean skipEmpty = false;
            if (touch.state == 0) {
                for (int row = 0; row < 3; ++row) {
                    for (int col = 0; col < 3; ++col) {
                        float cellX = (float)(row * 75 + 151);
                        float cellY = (float)(col * 75 + 181);
                        boolean seen = false;
                        for (int k = 0; k < seenCount; ++k) {
                            if (seenFuseIds[k] == fuseGrid[row][col]) seen = true;
                        }
                        if (!seen) {
                            if (fuseGrid[row][col] >= 0) {
                                seenFuseIds[seenCount++] = fuseGrid[row][col];
                                float cellHeight, cellWidth;
                                switch (GameView.saveData.protectedStats.get(fuseGrid[row][col]).value) {
                                    case 1: cellHeight = 150.0F; cellWidth = 75.0F; break;
                                    case 2: cellHeight = 75.0F; cellWidth = 150.0F; break;
                                    case 3: cellHeight = 225.0F; cellWidth = 75.0F; break;
                                    case 4: cellHeight = 150.0F; cellWidth = 150.0F; break;
                                    default: cellHeight = 75.0F; cellWidth = 75.0F;
                                }
                                float iconWidth = GameView.runeImages[GameView.saveData.protectedStats.get(fuseGrid[row][col]).count].frames[GameView.saveData.protectedStats.get(fuseGrid[row][col]).value].width;
                                game.blockPanel.touchButton(MenuScreen.menuFrames, 45, cellX + iconWidth - 41.0F, cellY, seenCount + 163, touch);
                                if (game.blockPanel.activeAction != -1) {
                                    selectedItem = fuseGrid[row][col];
                                    return;
                                } else if (MiscUtils.isPointInRect(cellX, cellY, cellWidth, cellHeight, touch.posX, touch.posY)) {
                                    selectedItem = fuseGrid[row][col];
                                    game.blockPanel.requestAction(seenCount + 19000);
                                    return;
                                }
                            } else {
                                if (isRuneInFuse(slots[subTabOffset + subTab].index)) skipEmpty = true;
                                if (slots[subTabOffset + subTab].index < 0) skipEmpty = true;
                                if (!skipEmpty) {
                                    if (canPlaceFuseRune(row, col)) {
                                        skipEmpty = true;
                                        pendingPlace[0] = row;
                                        pendingPlace[1] = col;
                                        pendingPlace[2] = slots[subTabOffset + subTab].index;
                                        game.blockPanel.touchButton(rune_img_gfx, subTab + 28, cellX, cellY, 180, touch);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Removes the fused runes from the inventory and shifts every stored index past them.
    private void commitFusion(boolean success) {
        // First, each distinct fused rune is gathered once, in grid scan order.
        uniqueCount = 0;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                boolean seen = false;
                for (int k = 0; k < uniqueCount; ++k) {
                    if (seenFuseIds[k] == fuseGrid[row][col]) seen = true;
                }
                if (!seen) {
                    if (fuseGrid[row][col] >= 0) {
                        seenFuseIds[uniqueCount] = fuseGrid[row][col];
                        ++uniqueCount;
                    }
                }
            }
        }
        for (int i = 0; i < uniqueCount; ++i) {
            // ArrayList.remove(int) shifts every later element down by one. Each index still
            // waiting to be removed that was larger is therefore decremented, so it keeps pointing
            // at the same rune. Example: fusing runes 2 and 5 removes 2, turns 5 into 4, then
            // removes 4.
            GameView.saveData.protectedStats.remove(seenFuseIds[i]);
            for (int j = i + 1; j < uniqueCount; ++j) {
                if (seenFuseIds[j] > seenFuseIds[i]) --seenFuseIds[j];
            }
            for (int row = 0; row < 3; ++row) {
                for (int col = 0; col < 3; ++col) {
                    // The same shift is applied to the working grid and to every saved slot array.
                    // The bounds 3, 6 and 8 follow the slot counts runeAt accepts for categories
                    // 0, 1 and 2.
                    if (runeGrid[row][col] > seenFuseIds[i]) --runeGrid[row][col];
                }
            }
            for (int kind = 0; kind < 8; ++kind) {
                for (int row = 0; row < 3; ++row) {
                    for (int col = 0; col < 3; ++col) {
                        if (kind < 3 && GameView.saveData.tierAbilities[kind][row][col] > seenFuseIds[i]) --GameView.saveData.tierAbilities[kind][row][col];
                        if (kind < 6 && GameView.saveData.passiveAbilities[kind][row][col] > seenFuseIds[i]) --GameView.saveData.passiveAbilities[kind][row][col];
                        if (GameView.saveData.activeAbilities[kind][row][col] > seenFuseIds[i]) --GameView.saveData.activeAbilities[kind][row][col];
                    }
                }
            }
            for (int j = 0; j < 5; ++j) {
                // List selections use >=, so a selection resting on the removed rune itself moves
                // to the index just before it.
                if (slots[subTabOffset + j].index >= seenFuseIds[i]) --slots[subTabOffset + j].index;
            }
        }
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                fuseGrid[row][col] = -1;
            }
        }
        // With the grid emptied, the rune at the end of the inventory list is put into the
        // top-left fusion cell. grade is first reset to -1, so placeRuneIntoFuse re-derives the
        // grade from that rune and refilters every list. This requires a non-empty inventory,
        // since size()-1 is used as an index.
        if (fuseSucceeded) {
            GameScene.activity.popupScene.setScene(12);
            pendingPlace[2] = GameView.saveData.protectedStats.size() - 1;
            // pendingPlace[0] and [1] both become 0, the top-left cell.
            int[] tmp = pendingPlace; tmp[1] = tmp[0] = 0;
            grade = -1;
            placeRuneIntoFuse(false);
            Sound.PlayEffSnd(24);
        } else {
            GameScene.activity.popupScene.setScene(13);
            pendingPlace[2] = GameView.saveData.protectedStats.size() - 1;
            int[] tmp = pendingPlace; tmp[1] = tmp[0] = 0;
            grade = -1;
            placeRuneIntoFuse(false);
            Sound.PlayEffSnd(17);
        }
    }

    /**
     * True when the current shape (subTab) fits with its first cell at [row][col] and every
     * covered cell is empty. Shape 3 needs col 0 because it covers all three second-index
     * positions. Shapes 1, 2 and 4 need their +1 neighbours to exist. Example: shape 4 at [1][1]
     * checks [1][1], [1][2], [2][1] and [2][2].
     */
    private boolean canPlaceRune(int row, int col) {
        switch (subTab) {
            case 0:
                if (runeGrid[row][col] < 0) return true;
                break;
            case 1:
                if (col < 2 && runeGrid[row][col] < 0 && runeGrid[row][col + 1] < 0) return true;
                break;
            case 2:
                if (row < 2 && runeGrid[row][col] < 0 && runeGrid[row + 1][col] < 0) return true;
                break;
            case 3:
                if (col == 0 && runeGrid[row][col] < 0 && runeGrid[row][col + 1] < 0 && runeGrid[row][col + 2] < 0) return true;
                break;
            case 4:
                if (col < 2 && row < 2 && runeGrid[row][col] < 0 && runeGrid[row][col + 1] < 0 && runeGrid[row + 1][col] < 0 && runeGrid[row + 1][col + 1] < 0) return true;
                break;
        }
        return false;
    }

    /**
     * Same footprint test as canPlaceRune, run against fuseGrid.
     */
    private boolean canPlaceFuseRune(int row, int col) {
        switch (subTab) {
            case 0: if (fuseGrid[row][col] < 0) return true; break;
            case 1: if (col < 2 && fuseGrid[row][col] < 0 && fuseGrid[row][col + 1] < 0) return true; break;
            case 2: if (row < 2 && fuseGrid[row][col] < 0 && fuseGrid[row + 1][col] < 0) return true; break;
            case 3: if (col == 0 && fuseGrid[row][col] < 0 && fuseGrid[row][col + 1] < 0 && fuseGrid[row][col + 2] < 0) return true; break;
            case 4: if (col < 2 && row < 2 && fuseGrid[row][col] < 0 && fuseGrid[row][col + 1] < 0 && fuseGrid[row + 1][col] < 0 && fuseGrid[row + 1][col + 1] < 0) return true; break;
        }
        return false;
    }

    /**
     * True if the rune index occupies any fusion cell. A negative index (no selection) is never
     * reported as present.
     */
    private boolean isRuneInFuse(int rune) {
        if (rune < 0) return false;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                if (fuseGrid[row][col] == rune) return true;
            }
        }
        return false;
    }

    /**
     * Draws the category tabs and the scrolling unit-slot list on the left. The selected row is
     * skipped in the main loop and redrawn at the end with an additive spinning ring, so it sits
     * above its neighbours. Rows with a negative index are empty slots; they all share index -1,
     * so the selected empty slot is found by comparing the row with the list's offset.
     */
    private void drawSlotPanel() {
        for (int i = 0; i < 3; ++i) {
            float y = (float)(i * 70 + 103);
            if (i == selectedTab) {
                // The selected tab is drawn as the plain glyph i*2+2. The other tabs are buttons
                // with frame i*2+3 and ids 134 to 136.
                graphics.drawGlyph(rune_img_gfx, i * 2 + 2, 226.0F, y);
            } else {
                game.blockPanel.drawButton(rune_img_gfx, i * 2 + 2 + 1, 226.0F, y, i + 134, 0);
            }
        }

        // Frame 9 is stretched to 30 times its height as the panel background, and the viewport
        // then clips to the list area until release().
        graphics.drawGlyphSized(rune_img_gfx, 9, -153.0F, -20.0F, rune_img_gfx.frames[9].width, rune_img_gfx.frames[9].height * 30);
        graphics.setViewport(66, 68, 158, 513);
        float highlightY = -999.0F;
        float highlightX = -999.0F;
        for (int i = 0; i < slots[selectedTab].position; ++i) {
            float rowX = 82.0F;
            float rowY = 83.0F + (float)i * slots[selectedTab].spacing[1] - slots[selectedTab].heights[0];
            if (!((rowY + slots[selectedTab].spacing[1]) <= 66.0F)) {
                if (rowY >= 600.0F) continue;
                if (slots[selectedTab].index == slots[selectedTab].indices[i]) {
                    if (slots[selectedTab].indices[i] >= 0) {
                        highlightY = rowY;
                        highlightX = rowX;
                    } else {
                        game.battlePanel.drawSlotPanel(82.0F, rowY, true, 0.81F, i + 1);
                        // In category 0, a slot whose lastAttacks entry is -100 gets no grid
                        // preview.
                        if (selectedTab != 0 || GameView.saveData.lastAttacks[i] != -100) {
                            drawGridIcons(selectedTab, i, GameView.saveData.protectedStats, 82.0F - 19.0F, rowY - 1.0F, 1.0F);
                        }
                        if (i == slots[selectedTab].offset) {
                            highlightY = rowY;
                            highlightX = rowX;
                        }
                    }
                } else if (slots[selectedTab].indices[i] < 0) {
                    game.battlePanel.drawSlotPanel(82.0F, rowY, true, 0.81F, i + 1);
                    if (selectedTab != 0 || GameView.saveData.lastAttacks[i] != -100) {
                        drawGridIcons(selectedTab, i, GameView.saveData.protectedStats, 82.0F - 19.0F, rowY - 1.0F, 1.0F);
                    }
                } else {
                    game.battlePanel.drawUnitCard(GameView.saveData.items.get(slots[selectedTab].indices[i]), 82.0F, rowY, 0.81F, slots[selectedTab].indices[i] + 11000, true, -1);
                    // findSlotIndex maps the unit back to its saved slot, so the mini grid shows
                    // that slot's runes.
                    drawGridIcons(selectedTab, findSlotIndex(selectedTab, slots[selectedTab].indices[i]), GameView.saveData.protectedStats, 82.0F - 19.0F, rowY - 1.0F, 1.0F);
                }
            }
        }

        if (slots[selectedTab].heights[1] > 0.0F) {
            graphics.setVertexColor(0.0F, 0.0F, 0.0F, 1.0F);
            graphics.drawRect(217.0F, 118.0F, 2.0F, 424.0F);
            // The thumb is 53 pixels tall in a 424-pixel track, so it travels 371 pixels. With
            // heights[0] at half of heights[1], it starts at 118 + 185.5 = 303.5.
            float barY = 118.0F + 371.0F * slots[selectedTab].heights[0] / slots[selectedTab].heights[1];
            graphics.setVertexColor(0.7647059F, 0.9254902F, 0.0F, 1.0F);
            graphics.drawRect(217.0F, barY, 2.0F, 53.0F);
        }

        if (highlightX != -999.0F && highlightY != -999.0F) {
            if (slots[selectedTab].index >= 0) {
                game.battlePanel.drawUnitCard(GameView.saveData.items.get(slots[selectedTab].index), highlightX, highlightY, 0.81F, slots[selectedTab].index + 11000, true, -1);
                // Blend (1, 1) is GL_ONE, GL_ONE, an additive glow. (1, 771) restores GL_ONE,
                // GL_ONE_MINUS_SRC_ALPHA for normal drawing.
                GLES11.glBlendFunc(1, 1);
                graphics.drawGlyphFlippedQuad(GameView.commonImage, 4, 64.0F + highlightX, 62.0F + highlightY,
                                              GameView.commonImage.frames[4].width / 2, GameView.commonImage.frames[4].height / 2, rotation, 0.95F);
                GLES11.glBlendFunc(1, 771);
                drawGridIcons(selectedTab, findSlotIndex(selectedTab, slots[selectedTab].index), GameView.saveData.protectedStats, highlightX - 19.0F, highlightY - 1.0F, 1.0F);
            } else {
                GLES11.glBlendFunc(1, 1);
                graphics.drawGlyphFlippedQuad(GameView.commonImage, 4, 64.0F + highlightX, 62.0F + highlightY,
                                              GameView.commonImage.frames[4].width / 2, GameView.commonImage.frames[4].height / 2, rotation, 0.95F);
                GLES11.glBlendFunc(1, 771);
                drawGridIcons(selectedTab, slots[selectedTab].offset, GameView.saveData.protectedStats, highlightX - 19.0F, highlightY - 1.0F, 1.0F);
            }
        }

        graphics.release();
    }

    /**
     * Draws the right-hand rune list for the current shape and the five shape tabs with their
     * counts. Drawing is clipped to the list area, and cells past count are not drawn as runes.
     * The selected rune is drawn after the others with an additive pulsing outline. Ids passed to
     * drawRune are index + 12000 + subTab*1000, the same ids handleSubTabTouch requests.
     */
    private void drawSubTabPanel() {
        float y;
        float x;
        float highlightY;
        float highlightX;
        int cols = (subTab == 2 || subTab == 4) ? 2 : 4;
        graphics.drawGlyphSized(rune_img_gfx, 9, 823.0F, -20.0F, rune_img_gfx.frames[9].width, rune_img_gfx.frames[9].height * 30);
        graphics.setViewport(826, 80, 329, 465);
        for (int i = 0; i < slots[subTabOffset + subTab].position; ++i) {
            y = i * 75 + 96 - slots[subTabOffset + subTab].heights[0];
            if ((slots[subTabOffset + subTab].spacing[1] + y) <= 80.0F) continue;
            if (y >= 555.0F) continue;
            graphics.drawGlyph(rune_img_gfx, 10, 845.0F, y);
        }
        highlightY = -999.0F;
        highlightX = -999.0F;
        for (int i = 0; i < slots[subTabOffset + subTab].position; ++i) {
            x = 845.0F + i % cols * slots[subTabOffset + subTab].spacing[0];
            y = 96.0F + i / cols * slots[subTabOffset + subTab].spacing[1] - slots[subTabOffset + subTab].heights[0];
            if ((slots[subTabOffset + subTab].spacing[1] + y) <= 80.0F) continue;
            if (y >= 555.0F) continue;
            if (i >= slots[subTabOffset + subTab].count) continue;
            if (slots[subTabOffset + subTab].index == slots[subTabOffset + subTab].indices[i]) {
                highlightY = y;
                highlightX = x;
            } else {
                ProtectedStat rune = GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].indices[i]);
                int itemType = subTab * 1000 + 12000;
                drawRune(rune, x - 1.0F, y - 1.0F, 1.0F, slots[subTabOffset + subTab].indices[i] + itemType);
            }
        }
        if (highlightX != -999.0F && highlightY != -999.0F) {
            ProtectedStat rune = GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index);
            int itemType = subTab * 1000 + 12000;
            drawRune(rune, highlightX - 1.0F, highlightY - 1.0F, 1.0F, slots[subTabOffset + subTab].index + itemType);
            GLES11.glBlendFunc(1, 1);
            // Pulse alpha from animTick is 1 - tick*0.025 below 20, then 1 - (40-tick)*0.025. It
            // falls from 1 to 0.5 at tick 20 and climbs back to 1 at tick 40; ticks 10 and 30 both
            // give 0.75.
            float alpha = (animTick < 20) ? (1.0F - (float)animTick * 0.025F) : (1.0F - (float)(40 - animTick) * 0.025F);
            TextRenderer.setTintColor(alpha, alpha, alpha, 1.0F);
            graphics.drawGlyphFlippedScaled(rune_img_gfx, subTab + 23, highlightX - 20.0F, highlightY - 19.0F, 2.0F);
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            GLES11.glBlendFunc(1, 771);
        }
        graphics.release();
        if (slots[subTabOffset + subTab].heights[1] > 0.0F) {
            graphics.setVertexColor(0.0F, 0.0F, 0.0F, 1.0F);
            graphics.drawRect(1161.0F, 106.0F, 2.0F, 424.0F);
            float barY = 106.0F + 371.0F * slots[subTabOffset + subTab].heights[0] / slots[subTabOffset + subTab].heights[1];
            graphics.setVertexColor(0.7647059F, 0.9254902F, 0.0F, 1.0F);
            graphics.drawRect(1161.0F, barY, 2.0F, 53.0F);
        }
        for (int i = 0; i < 5; ++i) {
            x = (float)(i * 60 + 849);
            if (i == subTab) {
                graphics.drawGlyph(rune_img_gfx, i * 2 + 11, x, 554.0F);
            } else {
                // Unselected shape tabs are buttons 138 to 142, which handleButton maps back to
                // shape 0 to 4.
                game.blockPanel.drawButton(rune_img_gfx, i * 2 + 12, x, 554.0F, i + 138, 0);
            }
            x = (float)(i * 60 + 879);
            textRenderer.setTextStyle(1, 17, 212, 242, 255, 255);
            // Each tab shows how many runes its list holds (count, not position).
            textRenderer.drawText2("" + slots[subTabOffset + i].count, x, 625.0F, -1, 20);
            x = (float)(i * 60 + 881);
            if (tabNotice[i]) {
                graphics.drawGlyph(MenuScreen.menuFrames, 17, x, 544.0F);
            }
        }
    }

    /**
     * Draws the arrangement grid. Each distinct rune is drawn once from its first cell, with a
     * remove button. The first empty cell where the selected list rune fits shows a blinking ghost
     * of its shape with a bobbing arrow above it. highlightX/Y are carried through the loop: each
     * cell passes on the previous value unless it is the first cell of the selected list rune.
     * After the loop they hold that rune's position, or -999.
     */
    private void drawRuneGrid() {
        int seenCount = 0;
        boolean skipEmpty = false;
        graphics.drawGlyph(rune_img_gfx, 41, 309.0F, 103.0F);
        float pendingX = -999.0F;
        float pendingY = -999.0F;
        float highlightY = -999.0F;
        float highlightX = -999.0F;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                float cellX, cellY;
                if (GameView.saveData.protectedStats.size() > 0) {
                    cellX = (float)(row * 75 + 322);
                    cellY = (float)(col * 75 + 115);
                    boolean seen = false;
                    for (int k = 0; k < seenCount; ++k) {
                        if (seenIds[k] == runeGrid[row][col]) seen = true;
                    }
                    if (seen) {
                        cellX = highlightX;
                        cellY = highlightY;
                    } else if (runeGrid[row][col] >= 0) {
                        seenIds[seenCount++] = runeGrid[row][col];
                        drawRune(GameView.saveData.protectedStats.get(runeGrid[row][col]), cellX, cellY, 1.0F, seenCount + 18000);
                        float iconWidth = GameView.runeImages[GameView.saveData.protectedStats.get(runeGrid[row][col]).count].frames[GameView.saveData.protectedStats.get(runeGrid[row][col]).value].width;
                        game.blockPanel.drawButton(MenuScreen.menuFrames, 45, cellX + iconWidth - 41.0F, cellY, seenCount + 151, 0);
                        if (slots[subTabOffset + subTab].index != runeGrid[row][col]) {
                            cellX = highlightX;
                            cellY = highlightY;
                        }
                    } else {
                        // No ghost appears when the selected rune is already in use or the shape's
                        // list is empty.
                        if (canUseRune(slots[subTabOffset + subTab].index)) skipEmpty = true;
                        if (slots[subTabOffset + subTab].count <= 0) skipEmpty = true;
                        if (skipEmpty) {
                            cellX = highlightX;
                            cellY = highlightY;
                        } else if (canPlaceRune(row, col)) {
                            skipEmpty = true;
                            float alpha = (animTick < 20) ? (1.0F - (float)animTick * 0.025F) : (1.0F - (float)(40 - animTick) * 0.025F);
                            TextRenderer.setTintColor(alpha, alpha, alpha, 1.0F);
                            graphics.drawGlyph(rune_img_gfx, subTab + 28, cellX, cellY);
                            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                            pendingX = cellX;
                            cellX = highlightX;
                            pendingY = cellY;
                            cellY = highlightY;
                        } else {
                            cellX = highlightX;
                            cellY = highlightY;
                        }
                    }
                } else {
                    cellX = highlightX;
                    cellY = highlightY;
                }
                highlightY = cellY;
                highlightX = cellX;
            }
        }

        if (highlightX != -999.0F && highlightY != -999.0F) {
            GLES11.glBlendFunc(1, 1);
            float alpha = (animTick < 20) ? (1.0F - (float)animTick * 0.025F) : (1.0F - (float)(40 - animTick) * 0.025F);
            TextRenderer.setTintColor(alpha, alpha, alpha, 1.0F);
            graphics.drawGlyphFlippedScaled(rune_img_gfx, subTab + 23, highlightX - 20.0F, highlightY - 19.0F, 2.0F);
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            GLES11.glBlendFunc(1, 771);
        }

        if (pendingX != -999.0F && pendingY != -999.0F) {
            if (animTick < 20) {
                // The arrow is centred on the ghost and bobs. Below tick 20 it rises from 40 to
                // 49.5 pixels above the cell; it then sinks from 50 back to 40 by tick 40.
                graphics.drawGlyph(GameView.commonImage, 57,
                    (rune_img_gfx.frames[subTab + 28].width - GameView.commonImage.frames[57].width) / 2 + pendingX,
                    pendingY - 40.0F - (float)animTick * 0.5F);
            } else {
                graphics.drawGlyph(GameView.commonImage, 57,
                    (rune_img_gfx.frames[subTab + 28].width - GameView.commonImage.frames[57].width) / 2 + pendingX,
                    pendingY - 60.0F + (float)animTick * 0.5F);
            }
        }
    }

    /**
     * Prints one line for each stat with a positive total in statTotals[0..9], each 20 pixels
     * below the last, starting at y 160. Entry 10 prints the ability name on the next free line
     * when bonusIndex is set. Example: totals only in stats 0 and 4 put their lines at 160 and
     * 180.
     */
    private void drawStatLines() {
        int offset = 0;
        String line = "";
        for (int i = 0; i < 11; ++i) {
            if (i < 10 && statTotals[i] > 0.0F) {
                textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                line = GameTables.statNames[GameView.language][i] + ": $17" + formatEffect(i, statTotals[i]);
                textRenderer.drawText2(line, 577.0F, (float)(offset + 160), -1, 0);
                offset += 20;
            } else if (i == 10 && statTotals[i] > 0.0F) {
                if (bonusIndex >= 0) {
                    textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
                    textRenderer.setOutlineColor(0, 0, 0, 255);
                    switch (GameView.language) {
                        case 0: line = "패시브 :$17" + GameTables.abilityNames[GameView.language][bonusIndex]; break;
                        case 1: line = "passive :$17" + GameTables.abilityNames[GameView.language][bonusIndex]; break;
                    }
                    textRenderer.drawText2(line, 577.0F, (float)(offset + 160), -1, 0);
                }
            }
        }
    }

    /**
     * Middle panel of mode 0. It holds the reset (145), article (173) and save (146) buttons, the
     * arrangement grid, and a large preview of the selected list rune with its name, stat and
     * effect. It also holds buttons 149 and 150 for that rune. The save button uses frame 44 when
     * game.shopPanel.isGridMatching() is true and 172 otherwise.
     */
    private void drawInfoPanel() {
        String line = "";
        game.blockPanel.drawButton(rune_img_gfx, 8, 437.0F, 357.0F, 145, 0);
        game.blockPanel.drawButton(rune_img_gfx, 35, 674.0F, 75.0F, 173, 0);
        if (slots[selectedTab].index >= 0) {
            textRenderer.setTextStyle(1, 20, 255, 244, 0, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0: textRenderer.drawText2(runeName + "$01의 룬효과", 577.0F, 129.0F, -1, 0); break;
                case 1: textRenderer.drawText2(runeName + "$01's Rune Effect", 577.0F, 129.0F, -1, 0); break;
            }
        }
        drawRuneGrid();
        if (!game.shopPanel.isGridMatching()) {
            game.blockPanel.drawButton(MenuScreen.menuFrames, 172, 323.0F, 357.0F, 146, 0);
        } else {
            game.blockPanel.drawButton(MenuScreen.menuFrames, 44, 323.0F, 357.0F, 146, 0);
        }

        graphics.drawGlyph(rune_img_gfx, 21, 274.0F, 415.0F);

        if (slots[subTabOffset + subTab].index >= 0) {
            drawRune(GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index), 354.0F, 496.0F, 0.85F, -1);
            // Button 149 is drawn greyed and without a button id when the rune has limit 1 or is
            // saved in a grid of any category. handleTouch applies the same test before
            // registering it.
            if (GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).limit == 1 ||
                    hasKindFlag(0, GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index)) ||
                    hasKindFlag(1, GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index)) ||
                    hasKindFlag(2, GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index))) {
                TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
                graphics.drawGlyph(MenuScreen.menuFrames, 41, 501.0F, 515.0F);
                TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else {
                game.blockPanel.drawButton(MenuScreen.menuFrames, 41, 501.0F, 515.0F, 149, 0);
            }
            // Button 150 shows frame 40 for limit 0 and frame 31 otherwise; in both cases it sends
            // the rune index through sendQuestRequest.
            if (GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).limit == 0) {
                game.blockPanel.drawButton(MenuScreen.menuFrames, 40, 435.0F, 515.0F, 150, 0);
            } else {
                game.blockPanel.drawButton(MenuScreen.menuFrames, 31, 435.0F, 515.0F, 150, 0);
            }
            textRenderer.setTextStyle(1, 22, 40, 61, 109, 255);
            // Shapes below 4 are stat runes, named from runeNames and statNames by level. Shape-4
            // runes are ability runes, named from abilityNames.
            if (GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).value < 4) {
                line = "" + GameTables.runeNames[GameView.language][GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level];
            } else {
                switch (GameView.language) {
                    case 0: line = GameTables.abilityNames[GameView.language][GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level] + "룬"; break;
                    case 1: line = GameTables.abilityNames[GameView.language][GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level] + " Rune";
                        textRenderer.setTextStyle(1, 20, 40, 61, 109, 255); break;
                }
            }
            textRenderer.drawText2(line, 446.0F, 436.0F, -1, 0);
            line = (GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).value < 4) ?
                    GameTables.statNames[GameView.language][GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level] :
                    GameTables.abilityNames[GameView.language][GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level];
            textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
            textRenderer.drawText2(line, 446.0F, 467.0F, -1, 0);
            line = (GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).value < 4) ?
                    formatEffect(GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level, GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).ratio) :
                    formatBonusText(GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level, GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).ratio);
            textRenderer.drawText2(line, 446.0F, 488.0F, -1, 0);
        }

        // Ability-rune tooltip, shown while messageTimer runs. count+1 is printed as the star
        // grade, so count 0 reads as 1 star.
        if (messageTimer > 0 && slots[subTabOffset + subTab].index >= 0 && GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).value == 4) {
            int skillIdx = GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level;
            switch (GameView.language) {
                case 0: line = "$15" + GameTables.abilityNames[GameView.language][skillIdx] + " " + (GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).count + 1) + "성$n $01" + GameTables.skillDescriptions[GameView.language][skillIdx]; break;
                case 1: line = "$15" + GameTables.abilityNames[GameView.language][skillIdx] + " " + (GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).count + 1) + "★$n $01" + GameTables.skillDescriptions[GameView.language][skillIdx]; break;
            }
            game.drawNoticeBox(291.0F, 348.0F, 270.0F, 82.0F, line, 16, messageTimer, -2);
        }
        drawStatLines();
        game.blockPanel.drawButton(rune_img_gfx, 22, 638.0F, 384.0F, 147, 0);
    }

    /**
     * Empties the fusion grid and its seen buffer; runeGrid is left as it is.
     */
    private void clearGrids() {
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                fuseGrid[row][col] = -1;
                seenFuseIds[row * 3 + col] = -1;
            }
        }
    }

    /**
     * Left panel of mode 1. It shows a preview of the selected list rune, the gauge and One Ring
     * button, and the same-grade hint. Once a grade is set, it also shows the success chance and
     * the cost for that grade. The fuse button (163) is active only with a full grid; otherwise it
     * is drawn at 0.3 tint.
     */
    private void drawFusePanel() {
        float maxWidth;
        float groupWidth;
        graphics.drawGlyph(rune_img_gfx, 36, 0.0F, 67.0F);
        graphics.drawGlyph(rune_img_gfx, 21, 457.0F, 155.0F);
        if (slots[subTab + subTabOffset].index >= 0) {
            drawRune(GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index), 537.0F, 236.0F, 0.85F, -1);
            String line = "";
            if (GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).value < 4) {
                line = "" + GameTables.runeNames[GameView.language][GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level];
            } else {
                switch (GameView.language) {
                    case 0: line = GameTables.abilityNames[GameView.language][GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level] + "룬"; break;
                    case 1: line = GameTables.abilityNames[GameView.language][GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level] + " Rune"; break;
                }
            }
            textRenderer.setTextStyle(1, 22, 40, 61, 109, 255);
            textRenderer.drawText2(line, 630.0F, 179.0F, -1, 0);
            line = (GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).value < 4) ?
                    GameTables.statNames[GameView.language][GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level] :
                    GameTables.abilityNames[GameView.language][GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level];
            textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
            textRenderer.drawText2(line, 630.0F, 207.0F, -1, 0);
            line = (GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).value < 4) ?
                    formatEffect(GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level, GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).ratio) :
                    formatBonusText(GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).level, GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).ratio);
            textRenderer.drawText2(line, 630.0F, 234.0F, -1, 0);
        }

        // Below 300 the gauge slot shows the help button. At 300, unless the ring animation is
        // playing, it shows the pulsing ring button.
        if (gauge < 300) {
            game.blockPanel.drawButton(rune_img_gfx, 43, 462.0F, 349.0F, 162, 0);
        } else if (!upgrading) {
            game.blockPanel.drawButton(rune_img_gfx, 37, 503.0F, 384.0F, 162, 7, pulseScale);
            graphics.drawGlyph(rune_img_gfx, 39, 557.0F, 339.0F);
        }

        textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0: textRenderer.drawText2("절대반지", 561.0F, 380.0F, -1, 0); break;
            case 1: textRenderer.drawText2("One Ring", 561.0F, 380.0F, -1, 0); break;
        }
        textRenderer.setTextStyle(1, 20, 255, 210, 0, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        textRenderer.drawText2("" + gauge + "/" + 300, 767.0F, 377.0F, -1, 10);
        // The bar is cut to gauge/300 of frame 40's width, so a gauge of 150 shows half.
        groupWidth = rune_img_gfx.frames[40].width * gauge / 300;
        graphics.drawGlyphQuad(rune_img_gfx, 40, 556.0F, 405.0F, 0.0F, 0.0F, groupWidth, rune_img_gfx.frames[40].height);
        textRenderer.setTextStyle(1, 17, 150, 249, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        switch (GameView.language) {
            case 0: textRenderer.drawText2("같은 등급의룬만 넣을 수 있습니다.", 263.0F, 142.0F, -1, 20); break;
            case 1: textRenderer.drawText2("You can only insert same grade Runes.", 263.0F, 142.0F, -1, 20); break;
        }
        if (grade >= 0) {
            if (fullGrid) {
                textRenderer.setTextStyle(1, 25, 255, 255, 255, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                switch (GameView.language) {
                    case 0: textRenderer.drawText2("대성공 확률 $18" + GameTables.chanceTable[grade] + "%", 263.0F, 113.0F, -1, 20); break;
                    case 1: textRenderer.drawText2("Great Success Rate $18" + GameTables.chanceTable[grade] + "%", 263.0F, 113.0F, -1, 20); break;
                }
            }
            if (!fullGrid) {
                TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
                graphics.drawGlyph(MenuScreen.menuFrames, 30, 457.0F, 445.0F);
                game.blockPanel.drawButton(MenuScreen.menuFrames, 30, 457.0F, 445.0F, 163, 8);
            } else {
                game.blockPanel.drawButton(MenuScreen.menuFrames, 30, 457.0F, 445.0F, 163, 0);
            }
            textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            String costStr = MiscUtils.formatWithCommas(GameTables.costTable[grade]);
            // The cost icon and text are centred on MenuScreen's button rectangle. maxWidth is
            // half the text width plus 4. The icon's left edge sits that distance left of centre,
            // times buttonScale. The text starts past the icon's scaled half width plus 2.
            maxWidth = (com.obreto.ms.kr.TextRenderer.measureWidth(costStr, -1.0F) / 2.0F + 4.0F);
            graphics.drawGlyphFlippedScaled(GameView.commonImage, 14,
                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F - MenuScreen.buttonScale * maxWidth,
                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F - 3.0F,
                    MenuScreen.buttonScale * 0.4F);
            float offset = maxWidth - (GameView.commonImage.frames[14].width * 0.4F / 2.0F + 2.0F);
            textRenderer.drawTextScaled(costStr,
                    MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0F - offset,
                    MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0F - 11.0F,
                    0, -1, MenuScreen.buttonScale, MenuScreen.buttonScale);
            if (!fullGrid) TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        } else {
            TextRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            graphics.drawGlyph(MenuScreen.menuFrames, 30, 457.0F, 445.0F);
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Draws the gauge help box while helpTimer runs. While the ring loop or a fusion plays, it
     * also draws the current effect frame over the screen.
     */
    private void drawHelpText() {
        if (helpTimer > 0) {
            switch (GameView.language) {
                case 0:
                    game.drawNoticeBox(299.0F, 428.0F, 406.0F, 96.0F,
                            "합성에 성공 할때마다 게이지가 차오르며, $n 게이지가 가득차면 $16절대반지$01를 사용할 수 있습니다.$n$19$s017(절대반지는 합성을 1회 100% 성공할 수 있게 해줍니다)", 19, helpTimer, -2);
                    break;
                case 1:
                    game.drawNoticeBox(299.0F, 428.0F, 451.0F, 96.0F,
                            "Gauge will fill up every time fusion is successful, $n and when full you can use $16the One Ring$01 $n$19$s015(The One Ring guarantees successful fusion once with 100% chance)", 19, helpTimer, -2);
                    break;
            }
        }

        if (upgrading || fusing) graphics.drawSprite(rune_effect_gfx, 0.0F, 0.0F, animFrame);
    }

    /**
     * Fusion-grid twin of drawRuneGrid, with origin 151,181. A ghost is offered only when a list
     * rune is selected, the list is non-empty, and that rune is not already in the grid. Rune ids
     * start at 19001, so a touched rune pulses with the action handleFuseGridTouch requested.
     */
    private void drawFuseGrid() {
        int seenCount = 0;
        boolean skipEmpty = false;
        float highlightY = -999.0F;
        float pendingX = -999.0F;
        float pendingY = -999.0F;
        float highlightX = -999.0F;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                float cellX = (float)(row * 75 + 151);
                float cellY = (float)(col * 75 + 181);
                boolean seen = false;
                for (int k = 0; k < seenCount; ++k) {
                    if (seenFuseIds[k] == fuseGrid[row][col]) seen = true;
                }
                if (seen) {
                    cellY = highlightY;
                    cellX = highlightX;
                } else if (fuseGrid[row][col] >= 0) {
                    seenFuseIds[seenCount++] = fuseGrid[row][col];
                    drawRune(GameView.saveData.protectedStats.get(fuseGrid[row][col]), cellX, cellY, 1.0F, seenCount + 19000);
                    float iconWidth = GameView.runeImages[GameView.saveData.protectedStats.get(fuseGrid[row][col]).count].frames[GameView.saveData.protectedStats.get(fuseGrid[row][col]).value].width;
                    game.blockPanel.drawButton(MenuScreen.menuFrames, 45, cellX + iconWidth - 41.0F, cellY, seenCount + 163, 0);
                    if (slots[subTabOffset + subTab].index != fuseGrid[row][col]) {
                        cellY = highlightY;
                        cellX = highlightX;
                    }
                } else {
                    if (isRuneInFuse(slots[subTabOffset + subTab].index)) skipEmpty = true;
                    if (slots[subTabOffset + subTab].index < 0) skipEmpty = true;
                    if (slots[subTabOffset + subTab].count <= 0) skipEmpty = true;
                    if (skipEmpty) {
                        cellY = highlightY;
                        cellX = highlightX;
                    } else if (canPlaceFuseRune(row, col)) {
                        skipEmpty = true;
                        float alpha = (animTick < 20) ? (1.0F - (float)animTick * 0.025F) : (1.0F - (float)(40 - animTick) * 0.025F);
                        TextRenderer.setTintColor(alpha, alpha, alpha, 1.0F);
                        graphics.drawGlyph(rune_img_gfx, subTab + 28, cellX, cellY);
                        TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                        pendingX = cellX;
                        cellX = highlightX;
                        pendingY = cellY;
                        cellY = highlightY;
                    } else {
                        cellY = highlightY;
                        cellX = highlightX;
                    }
                }
                highlightY = cellY;
                highlightX = cellX;
            }
        }

        if (highlightX != -999.0F && highlightY != -999.0F) {
            GLES11.glBlendFunc(1, 1);
            float alpha = (animTick < 20) ? (1.0F - (float)animTick * 0.025F) : (1.0F - (float)(40 - animTick) * 0.025F);
            TextRenderer.setTintColor(alpha, alpha, alpha, 1.0F);
            graphics.drawGlyphFlippedScaled(rune_img_gfx, subTab + 23, highlightX - 20.0F, highlightY - 19.0F, 2.0F);
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            GLES11.glBlendFunc(1, 771);
        }

        if (pendingX != -999.0F && pendingY != -999.0F) {
            if (animTick < 20) {
                graphics.drawGlyph(GameView.commonImage, 57,
                    (rune_img_gfx.frames[subTab + 28].width - GameView.commonImage.frames[57].width) / 2 + pendingX,
                    pendingY - 40.0F - (float)animTick * 0.5F);
            } else {
                graphics.drawGlyph(GameView.commonImage, 57,
                    (rune_img_gfx.frames[subTab + 28].width - GameView.commonImage.frames[57].width) / 2 + pendingX,
                    pendingY - 60.0F + (float)animTick * 0.5F);
            }
        }
    }

    /**
     * Finds the list row of a unit in a category. The scan does not stop, so the last matching row
     * wins; -1 means no match. Row order matches selectCategory: in category 1, row i is
     * buffLevels[i%3][i/3], so row 4 is buffLevels[1][1].
     */
    public int findSlotIndex(int kind, int target) {
        int index = -1;
        switch (kind) {
            case 0:
                for (int i = 0; i < 3; ++i) {
                    if (target == GameView.saveData.lastAttacks[i]) index = i;
                }
                break;
            case 1:
                for (int i = 0; i < 6; ++i) {
                    if (target == GameView.saveData.buffLevels[i % 3][i / 3]) index = i;
                }
                break;
            case 2:
                for (int i = 0; i < 8; ++i) {
                    if (target == GameView.saveData.debuffLevels[i % 4][i / 4]) index = i;
                }
                break;
        }
        return index;
    }

    /**
     * Reads one cell of a saved grid. Slots from 3 up in category 0, or from 6 up in category 1,
     * give -1. Category 2 has no bound here, and an unknown category gives -1.
     */
    public int runeAt(int kind, int slot, int row, int col) {
        int value = -1;
        switch (kind) {
            case 0:
                if (slot < 3) value = GameView.saveData.tierAbilities[slot][row][col];
                break;
            case 1:
                if (slot < 6) value = GameView.saveData.passiveAbilities[slot][row][col];
                break;
            case 2:
                value = GameView.saveData.activeAbilities[slot][row][col];
                break;
        }
        return value;
    }

    /**
     * Fills out[0..10] from the distinct runes in grid and returns the ability level, or -1. Stat
     * runes (shape below 4) add their ratio to out[level]: two level-4 runes with ratios 1.5 and 2
     * give out[4] = 3.5. An ability rune sets out[10] to its ratio; if there are several, the last
     * one met wins. seenIds is reused as scratch.
     */
    public int computeStats(float[] out, int[][] grid, ArrayList<ProtectedStat> items) {
        int seenCount = 0;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                boolean seen = false;
                for (int k = 0; k < seenCount; ++k) {
                    if (seenIds[k] == grid[row][col]) seen = true;
                }
                if (!seen && grid[row][col] >= 0) {
                    seenIds[seenCount++] = grid[row][col];
                }
            }
        }

        int result = -1;
        // Only 11 entries are cleared, so out must hold at least 11.
        for (int i = 0; i < 11; ++i) out[i] = 0.0F;

        for (int i = 0; i < seenCount; ++i) {
            if (items.size() <= 0) continue;
            if (items.get(seenIds[i]).value < 4) {
                int idx = items.get(seenIds[i]).level;
                float value = out[idx];
                out[idx] = items.get(seenIds[i]).ratio + value;
            } else {
                out[10] = items.get(seenIds[i]).ratio;
                result = items.get(seenIds[i]).level;
            }
        }
        return result;
    }

    /**
     * Text for a stat rune's effect. Types 0 and 1 show a whole number ("+ 12"), type 2 shows
     * seconds with two decimals ("- 0.50s" in English), type 3 a minus percentage, and 4 to 9 a
     * plus percentage. Any other type gives an empty string. The int cast drops the fraction, so
     * 12.9 shows as 12.
     */
    public String formatEffect(int type, float value) {
        String result = "";
        switch (type) {
            case 0:
            case 1: result = "+ " + (int)value; break;
            case 2:
                switch (GameView.language) {
                    case 0: result = "- " + String.format("%.2f", value) + "초"; break;
                    case 1: result = "- " + String.format("%.2f", value) + "s"; break;
                }
                break;
            case 3: result = "- " + String.format("%.2f", value) + "%"; break;
            case 4: case 5: case 6: case 7: case 8: case 9:
                result = "+ " + String.format("%.2f", value) + "%"; break;
        }
        return result;
    }

    /**
     * Returns the arrangement screen to its start state. selectCategory(0) reloads runeGrid from
     * the first saved slot of category 0.
     */
    public void reset() {
        subTab = 0;
        animTick = 0;
        game.scrollOffsetIndex = 2;
        pendingPlace[0] = -1; pendingPlace[1] = -1; pendingPlace[2] = -1;
        lastSelected = -1;
        selectedItem = -1;
        mode = 0;
        pulseUp = true;
        pulseScale = 1.0F;
        for (int i = 0; i < 3; ++i) { runeGrid[i][0] = -1; runeGrid[i][1] = -1; runeGrid[i][2] = -1; }
        selectCategory(0);
        // The shape lists are built from 4 down to 0. Every list then exists, and subTab, which
        // selectSubTab overwrites, ends at 0.
        for (int i = 4; i >= 0; --i) selectSubTab(i);
        messageTimer = 0;
        bonusIndex = computeStats(statTotals, runeGrid, GameView.saveData.protectedStats);
        GameScene.activity.onTapUnit(600, 43, 0);
    }

    /**
     * Rebuilds the list for category 0, 1 or 2 from the unit ids saved per slot, selects its first
     * row, and loads that row's saved runes into runeGrid. The list index is set to -1 and then
     * replaced by indices[0]. That value is itself negative when the first slot is empty.
     */
    public void selectCategory(int category) {
        selectedTab = category;

        switch (category) {
            case 0:
                slots[0].position = 3;
                slots[0].indices = null;
                slots[0].indices = new int[3];
                slots[0].count = 0;
                for (int i = 0; i < 3; ++i) {
                    slots[0].indices[slots[0].count] = GameView.saveData.lastAttacks[i];
                    ++slots[0].count;
                }
                slots[0].index = -1;
                slots[0].computeHeights();
                break;
            case 1:
                slots[1].position = 6;
                slots[1].indices = null;
                slots[1].indices = new int[6];
                slots[1].count = 0;
                for (int i = 0; i < 2; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        // The second array index is the outer loop, so row count equals i*3+j.
                        // This is the order findSlotIndex decodes.
                        slots[1].indices[slots[1].count] = GameView.saveData.buffLevels[j][i];
                        ++slots[1].count;
                    }
                }
                slots[1].index = -1;
                slots[1].computeHeights();
                break;
            case 2:
                slots[2].position = 8;
                slots[2].indices = null;
                slots[2].indices = new int[8];
                slots[2].count = 0;
                for (int i = 0; i < 2; ++i) {
                    for (int j = 0; j < 4; ++j) {
                        slots[2].indices[slots[2].count] = GameView.saveData.debuffLevels[j][i];
                        ++slots[2].count;
                    }
                }
                slots[2].index = -1;
                slots[2].computeHeights();
                break;
        }

        if (slots[category].count <= slots[category].index) slots[category].index = -1;
        if (slots[category].count <= 0) slots[category].index = -1;
        else {
            if (slots[category].index < 0) slots[category].index = slots[category].indices[0];
        }
        slots[category].offset = 0;
        selectedIndex = 0;

        // The grid copy runs once per inventory rune, with the same result each time. With an
        // empty inventory it does not run, and runeGrid keeps its previous contents.
        for (int i = 0; i < GameView.saveData.protectedStats.size(); ++i) {
            for (int row = 0; row < 3; ++row) {
                for (int col = 0; col < 3; ++col) {
                    runeGrid[row][col] = runeAt(category, slots[category].offset, row, col);
                }
            }
        }

        if (slots[category].index >= 0) {
            // tileSets is indexed by unitId % 1000, then unitId / 1000, so unitId 2005 reads
            // tileSets[5][2].
            runeName = GameView.tileSets[GameView.saveData.items.get(slots[category].index).unitId % 1000][GameView.saveData.items.get(slots[category].index).unitId / 1000].name;
        }
    }

    /**
     * Draws a 3x3 miniature of a saved slot's grid: a frame glyph, then one icon per distinct rune
     * at its first cell, 15 pixels apart times scale. The icon frame is 62 + count*5 + value, so
     * grade 1, shape 2 uses frame 69.
     */
    public void drawGridIcons(int kind, int slot, ArrayList<ProtectedStat> items, float x, float y, float scale) {
        graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, 42, x, y, scale);
        int seenCount = 0;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                float cellX = x + (float)(row * 15 + 8) * scale;
                float cellY = y + (float)(col * 15 + 8) * scale;
                int runeIdx = runeAt(kind, slot, row, col);
                boolean seen = false;
                for (int k = 0; k < seenCount; ++k) {
                    if (seenIds[k] == runeIdx) seen = true;
                }
                if (!seen && runeIdx >= 0) {
                    seenIds[seenCount] = runeIdx;
                    int itemKind = items.get(runeIdx).count * 5 + items.get(runeIdx).value;
                    graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, itemKind + 62, cellX, cellY, scale);
                    seenCount++;
                }
            }
        }
    }

    /**
     * Tap-versus-scroll handling for the rune list, active right of x 825, following the same
     * rules as handleSlotTouch. On a release over the same cell, a placeholder id (17000 or more)
     * is requested unchanged. A rune index is encoded as kind*1000 + 12000 + index: shape 2, rune
     * 5 gives 14005, which drawRune decodes back to 5 while subTab is 2.
     */
    public void handleSubTabTouch(int kind, Actor touch) {
        if (game.blockPanel.activeAction == -1) {
            if (touch.state == 0) {
                slots[subTabOffset + kind].dirty = false;
                pressedItem = -1;
                if (game.blockPanel.activeAction == -1 && touch.posX >= 825.0F) {
                    pressedItem = findTappedItem(subTabOffset + kind, touch.posX, touch.posY);
                    if (slots[subTabOffset + kind].heights[1] > 0.0F) slots[subTabOffset + kind].dirty = true;
                }
            } else if (touch.done) {
                if (pressedItem >= 0 && pressedItem == findTappedItem(subTabOffset + kind, touch.posX, touch.posY)) {
                    if (pressedItem >= 17000) {
                        game.blockPanel.requestAction(pressedItem);
                    } else {
                        game.blockPanel.requestAction(kind * 1000 + 12000 + pressedItem);
                    }
                }
            } else if (slots[subTabOffset + kind].dirty) {
                if (touch.posX < 825.0F) slots[subTabOffset + kind].dirty = false;
                if (Math.abs(touch.speed - touch.posY) >= 5.0F) pressedItem = -1;
                if (pressedItem == -1) {
                    slots[subTabOffset + kind].heights[2] += (touch.speed - touch.posY) / 1.5F;
                    slots[subTabOffset + kind].heights[3] = 0.0F;
                }
            }
        }
    }

    /**
     * Touch entry point, ignored while a fusion plays. Buttons are registered only on touch-down.
     * The list and grid handlers receive every phase, so they can follow drags and releases.
     */
    public void handleTouch(Actor touch) {
        if (fusing) return;
        switch (mode) {
            case 0:
                if (touch.state == 0) {
                    for (int i = 0; i < 3; ++i) {
                        float y = (float)(i * 70 + 103);
                        if (i != selectedTab) game.blockPanel.touchButton(rune_img_gfx, i * 2 + 2 + 1, 226.0F, y, i + 134, touch);
                    }
                    for (int i = 0; i < 5; ++i) {
                        float x = (float)(i * 60 + 849);
                        if (i != subTab) game.blockPanel.touchButton(rune_img_gfx, i * 2 + 12, x, 554.0F, i + 138, touch);
                    }
                    game.blockPanel.touchButton(rune_img_gfx, 8, 437.0F, 357.0F, 145, touch);
                    game.blockPanel.touchButton(rune_img_gfx, 35, 674.0F, 75.0F, 173, touch);
                    game.blockPanel.touchButton(MenuScreen.menuFrames, 44, 323.0F, 357.0F, 146, touch);
                    if (slots[subTab + subTabOffset].index >= 0) {
                        // Button 149 accepts touches only for a rune with limit 0 that is not
                        // saved in any category's grid. This is the same rule drawInfoPanel uses
                        // to grey it.
                        if (GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).limit == 0 &&
                                !hasKindFlag(0, GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index)) &&
                                !hasKindFlag(1, GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index)) &&
                                !hasKindFlag(2, GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index))) {
                            game.blockPanel.touchButton(MenuScreen.menuFrames, 41, 501.0F, 515.0F, 149, touch);
                        }
                        game.blockPanel.touchButton(MenuScreen.menuFrames, 31, 435.0F, 515.0F, 150, touch);
                        // A press on the preview area of an ability rune (shape 4) requests action
                        // 179, which starts the tooltip.
                        if (GameView.saveData.protectedStats.get(slots[subTabOffset + subTab].index).value == 4 &&
                                MiscUtils.isPointInRect(290.0F, 432.0F, 128.0F, 129.0F, touch.posX, touch.posY)) {
                            game.blockPanel.requestAction(179);
                        }
                    }
                    game.blockPanel.touchButton(rune_img_gfx, 22, 623.0F, 404.0F, 147, touch);
                }
                handleSlotTouch(selectedTab, touch);
                handleSubTabTouch(subTab, touch);
                handleRuneGridTouch(touch);
                break;
            case 1:
                if (touch.state == 0) {
                    for (int i = 0; i < 5; ++i) {
                        float x = (float)(i * 60 + 849);
                        if (i != subTab) game.blockPanel.touchButton(rune_img_gfx, i * 2 + 12, x, 554.0F, i + 138, touch);
                    }
                    if (gauge < 300) {
                        game.blockPanel.touchButton(rune_img_gfx, 43, 462.0F, 349.0F, 162, touch);
                    } else if (!upgrading) {
                        // At a full gauge the ring button is registered with pulseScale, so its
                        // touch area follows the drawn size.
                        game.blockPanel.touchButton(rune_img_gfx, 37, 462.0F, 349.0F, 162, touch, pulseScale);
                    }
                    // The fuse button responds only when a grade is chosen and all nine cells are
                    // filled.
                    if (grade >= 0 && fullGrid) {
                        game.blockPanel.touchButton(MenuScreen.menuFrames, 30, 457.0F, 445.0F, 163, touch);
                    }
                }
                handleSubTabTouch(subTab, touch);
                handleFuseGridTouch(touch);
                break;
        }
    }

    // An id of -1 draws the rune centred on (x, y); runes already in use are dimmed.
    public void drawRune(ProtectedStat rune, float x, float y, float scale, int id) {
        // Decodes a list id back to a rune index, the inverse of handleSubTabTouch's encoding. The
        // result is only used by the dimming tests below, whose id bounds keep grid ids out.
        int index = id - 12000 - subTab * 1000;
        if (id == -1) {
            // The centred preview shrinks the three-cell-tall shape to 65% so it fits.
            if (rune.value == 3) scale *= 0.65F;
            x -= GameView.runeImages[rune.count].frames[rune.value].width * scale / 2.0F;
            y -= GameView.runeImages[rune.count].frames[rune.value].height * scale / 2.0F;
        }
        float drawScale;
        // The rune whose id matches the running button action is scaled by
        // LayoutConstants.scaleFactor. The offsets below keep it centred in its unscaled
        // footprint.
        if (id == game.blockPanel.activeAction) {
            drawScale = scale * LayoutConstants.scaleFactor(game.blockPanel.actionTimer, 0.02F);
        } else {
            drawScale = scale;
        }
        float drawH, drawW;
        drawW = GameView.runeImages[rune.count].frames[rune.value].width * drawScale;
        drawH = GameView.runeImages[rune.count].frames[rune.value].height * drawScale;
        float itemX = x + (GameView.runeImages[rune.count].frames[rune.value].width * scale - drawW) / 2.0F;
        float itemY = y + (GameView.runeImages[rune.count].frames[rune.value].height * scale - drawH) / 2.0F;
        boolean equipped = false;
        // In mode 0 the test is canUseRune, meaning the rune is placed or held by another slot. In
        // mode 1 the test is membership in the fusion grid.
        if (mode == 0 && id >= 0 && id < 18000 && canUseRune(index)) equipped = true;
        if (mode == 1 && id >= 0 && id < 19000 && isRuneInFuse(index)) equipped = true;
        if (equipped) TextRenderer.setTintColor(0.2F, 0.2F, 0.2F, 1.0F);

        graphics.drawGlyphSized(GameView.runeImages[rune.count], rune.value, itemX, itemY, drawW, drawH);
        // Stat runes show a level glyph (commonImage frame level+66) at the lower left. Ability
        // runes show their ability icon and name instead. Every rune then gets a grade badge,
        // frame count+5.
        if (rune.value != 4) {
            graphics.drawGlyphFlippedScaled(GameView.commonImage, rune.level + 66, itemX - 2.0F, itemY + drawH - 39.0F * drawScale, drawScale);
        } else {
            graphics.drawGlyphFlippedScaled(GameView.abilityIcons, rune.level, itemX + 16.0F * drawScale, itemY + 16.0F * drawScale, drawScale);
            textRenderer.setTextStyle(1, 19, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(GameTables.abilityNames[GameView.language][rune.level] + "",
                    itemX + drawW / 2.0F, itemY + drawH - 25.0F * drawScale,
                    20, -1, drawScale, drawScale);
        }
        graphics.drawGlyphFlippedScaled(GameView.commonImage, rune.count + 5, itemX + 2.0F * drawScale, itemY, drawScale);


        if (equipped) {
            TextRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            graphics.drawGlyphFlippedScaled(rune_img_gfx, 42,
                itemX + (drawW - rune_img_gfx.frames[42].width * drawScale) / 2.0F,
                itemY + (drawH - rune_img_gfx.frames[42].height * drawScale) / 2.0F,
                drawScale);
        }

        // The limit marker is drawn for list runes only, not for the centred preview (id -1) or
        // for grid cells.
        if (id >= 0 && id < 18000 && rune.limit == 1) {
            graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, 43,
                itemX + drawW - 31.0F * drawScale,
                itemY - 1.0F,
                drawScale);
        }
    }

    /**
     * Same miniature as drawGridIcons, but read from a CardSlot's own grid instead of a saved
     * slot.
     */
    public void drawFusedGrid(CardSlot fused, ArrayList<ProtectedStat> items, float x, float y, float scale) {
        graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, 42, x, y, scale);
        int seenCount = 0;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                float cellX = x + (float)(row * 15 + 8) * scale;
                float cellY = y + (float)(col * 15 + 8) * scale;
                boolean seen = false;
                for (int k = 0; k < seenCount; ++k) {
                    if (seenIds[k] == fused.grid[row][col]) seen = true;
                }
                if (!seen && fused.grid[row][col] >= 0) {
                    seenIds[seenCount] = fused.grid[row][col];
                    int kind = items.get(fused.grid[row][col]).count * 5 + items.get(fused.grid[row][col]).value;
                    graphics.drawGlyphFlippedScaled(MenuScreen.menuFrames, kind + 62, cellX, cellY, scale);
                    seenCount++;
                }
            }
        }
    }

    /**
     * Writes the rune in pendingPlace[2] into fuseGrid, starting at
     * [pendingPlace[0]][pendingPlace[1]] and using the rune's own shape. The caller must already
     * know the footprint fits, for example through canPlaceFuseRune. The first rune of a new grade
     * sets grade, which refilters all five lists to that grade. fullGrid becomes true only when
     * all nine cells are filled.
     */
    public void placeRuneIntoFuse(boolean notify) {
        int shapeId = GameView.saveData.protectedStats.get(pendingPlace[2]).value;
        fuseGrid[pendingPlace[0]][pendingPlace[1]] = pendingPlace[2];
        switch (shapeId) {
            case 1: fuseGrid[pendingPlace[0]][pendingPlace[1] + 1] = pendingPlace[2]; break;
            case 2: fuseGrid[pendingPlace[0] + 1][pendingPlace[1]] = pendingPlace[2]; break;
            case 3: fuseGrid[pendingPlace[0]][pendingPlace[1] + 1] = pendingPlace[2];
                    fuseGrid[pendingPlace[0]][pendingPlace[1] + 2] = pendingPlace[2]; break;
            case 4: fuseGrid[pendingPlace[0]][pendingPlace[1] + 1] = pendingPlace[2];
                    fuseGrid[pendingPlace[0] + 1][pendingPlace[1]] = pendingPlace[2];
                    fuseGrid[pendingPlace[0] + 1][pendingPlace[1] + 1] = pendingPlace[2]; break;
        }

        if (grade != GameView.saveData.protectedStats.get(pendingPlace[2]).count) {
            grade = GameView.saveData.protectedStats.get(pendingPlace[2]).count;
            // The loop leaves subTab at 4, so the final loadSubTabItems call returns it to the
            // placed rune's shape.
            for (int i = 0; i < 5; ++i) loadSubTabItems(i);
            if (notify) {
                switch (GameView.language) {
                    case 0: GameScene.showNotice(grade + 1 + "성 룬 합성을 선택하셨습니다. 다른 성 재료들은 가려집니다.", 0); break;
                    case 1: GameScene.showNotice("You\u2019ve decided to fuse " + (grade + 1) + "★ Rune. Other ★ runes will be hidden. ", 0); break;
                }
            }
            loadSubTabItems(shapeId);
        }

        int filledCount = 0;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                if (fuseGrid[row][col] >= 0) ++filledCount;
            }
        }

        Sound.PlayEffSnd(18);
        if (filledCount == 9) fullGrid = true;
        else fullGrid = false;
    }

    /**
     * Returns the saved slot of the category whose grid holds the rune, the last one if several
     * do, or -1.
     */
    public int findRuneSlot(int kind, int target) {
        int index = -1;
        switch (kind) {
            case 0:
                for (int slot = 0; slot < 3; ++slot) {
                    for (int row = 0; row < 3; ++row) {
                        for (int col = 0; col < 3; ++col) {
                            if (target == GameView.saveData.tierAbilities[slot][row][col]) index = slot;
                        }
                    }
                }
                break;
            case 1:
                for (int slot = 0; slot < 6; ++slot) {
                    for (int row = 0; row < 3; ++row) {
                        for (int col = 0; col < 3; ++col) {
                            if (target == GameView.saveData.passiveAbilities[slot][row][col]) index = slot;
                        }
                    }
                }
                break;
            case 2:
                for (int slot = 0; slot < 8; ++slot) {
                    for (int row = 0; row < 3; ++row) {
                        for (int col = 0; col < 3; ++col) {
                            if (target == GameView.saveData.activeAbilities[slot][row][col]) index = slot;
                        }
                    }
                }
                break;
        }
        return index;
    }

/**
     * The bare number a description's "스텟" placeholder shows for an ability type: type 17 is in
     * frames (shown in seconds), every other type as a whole number.
     */
    public String statValue(int type, float value) {
        // Example: 90 frames gives "1.50".
        if (type == 17) {
            return String.format("%.2f", value / 60.0F);
        }
        return "" + (int) value;
    }

    /**
     * Text for an ability rune's effect, by ability type. Most types show a whole percentage. Type
     * 14 is a plain count, with a unit word in Korean. Type 15 is whole seconds, and type 17 is
     * frames shown in seconds, so 120 gives "+ 2.00s". Unlisted types give "".
     */
    public String formatBonusText(int type, float value) {
        String result = "";
        switch (type) {
            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
            case 8: case 9: case 10: case 11: case 12: case 13: case 16:
            case 18: case 19: case 20: case 21: case 22: case 23: case 24:
            case 25: case 26: case 27:
                result = "+ " + (int)value + "%"; break;
            case 14:
                switch (GameView.language) {
                    case 0: result = "+ " + (int)value + "마리"; break;
                    case 1: result = "+ " + (int)value; break;
                }
                break;
            case 15:
                switch (GameView.language) {
                    case 0: result = "+ " + (int)value + "초"; break;
                    case 1: result = "+ " + (int)value + "s"; break;
                }
                break;
            case 17:
                switch (GameView.language) {
                    case 0: result = "+ " + String.format("%.2f", value / 60.0F) + "초"; break;
                    case 1: result = "+ " + String.format("%.2f", value / 60.0F) + "s"; break;
                }
                break;
        }
        return result;
    }

    /**
     * Switches to mode 1. Runes left in fuseGrid from an earlier visit are kept. grade is taken
     * from the first occupied cell, since fused runes share one grade; setting row and col to 4
     * ends the scan. Every list selection is cleared and each list rebuilt with the fusion filter,
     * then the shown shape is restored.
     */
    public void enterFuseMode() {
        mode = 1;
        fusing = false;
        uniqueCount = 0;
        grade = -1;

        if (GameView.saveData.protectedStats.size() > 0) {
            for (int row = 0; row < 3; ++row) {
                for (int col = 0; col < 3; ++col) {
                    if (fuseGrid[row][col] >= 0) {
                        grade = GameView.saveData.protectedStats.get(fuseGrid[row][col]).count;
                        col = 4;
                        row = 4;
                    }
                }
            }
        }

        upgrading = false;
        helpTimer = 0;
        int shownTab = subTab;
        for (int i = 0; i < 5; ++i) {
            slots[subTabOffset + i].index = -1;
            loadSubTabItems(i);
        }

        loadSubTabItems(shownTab);
        int filledCount = 0;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                if (fuseGrid[row][col] >= 0) ++filledCount;
            }
        }

        gauge = GameView.saveData.starLevel;
        messageTimer = 0;
        if (filledCount == 9) fullGrid = true;
        else fullGrid = false;
    }

    /**
     * Builds the mode-0 list for a shape: every inventory rune of that shape, with no filtering on
     * flags or grade. The runes are counted first so the index array is sized exactly. position
     * comes from saveData.speed and bounds the visible cells, so cells from count up to position
     * are placeholders. A previous selection is kept; otherwise the first rune after sorting is
     * chosen.
     */
    public void selectSubTab(int kind) {
        subTab = kind;
        int count = 0;

        for (int i = 0; i < GameView.saveData.protectedStats.size(); ++i) {
            if (GameView.saveData.protectedStats.get(i).value == kind) ++count;
        }

        slots[subTabOffset + kind].position = GameView.saveData.speed;
        slots[subTabOffset + kind].indices = null;
        slots[subTabOffset + kind].indices = new int[count];
        slots[subTabOffset + kind].count = 0;

        for (int i = 0; i < GameView.saveData.protectedStats.size(); ++i) {
            if (GameView.saveData.protectedStats.get(i).value == kind) {
                slots[subTabOffset + kind].indices[slots[subTabOffset + kind].count] = i;
                ++slots[subTabOffset + kind].count;
            }
        }

        slots[subTabOffset + kind].sort(GameView.saveData);
        slots[subTabOffset + kind].computeHeights();
        if (slots[subTabOffset + kind].count <= 0) {
            slots[subTabOffset + kind].index = -1;
        } else if (slots[subTabOffset + kind].index < 0) {
            slots[subTabOffset + kind].index = slots[subTabOffset + kind].indices[0];
        }
    }

    /**
     * Empties runeGrid. With sendToServer set, it also sends the emptied grid for the current slot
     * (slots[selectedTab].offset) and category through Network.sendNamedRequest. The saved arrays
     * are not touched here.
     */
    public void resetGrid(boolean sendToServer) {
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                runeGrid[row][col] = -1;
            }
        }
        if (sendToServer) {
            Network.sendNamedRequest(slots[selectedTab].offset,
                      ChapterHelper.joinCardGrid(runeGrid, GameView.saveData),
                      ChapterHelper.gridEncodedIds(runeGrid, GameView.saveData),
                      selectedTab);
        }
    }

    /**
     * Loads the rune frame set and the effect sheet. releaseAssets frees both and sets the fields
     * to null.
     */
    public void loadAssets() {
        rune_img_gfx = new FrameSet();
        SpriteLoader.loadFrameSetFile(rune_img_gfx, "rune_img.ida");
        rune_effect_gfx = new Sprite();
        SpriteLoader.loadSheetFile(rune_effect_gfx, "rune_synthesize.fda");
        GameScene.activity.setMode(0, false);
    }

    /**
     * Builds the mode-1 list for a shape. It keeps only runes with limit 0 that are saved in no
     * category grid (locked, dirty and active all false). When grade is 0 or more, it also
     * requires that grade. A count-then-fill pass sizes the index array. Only the grade branch
     * drops a selection that is no longer listed.
     */
    public void loadSubTabItems(int kind) {
        subTab = kind;
        if (grade >= 0) {
            int count = 0;
            for (int i = 0; i < GameView.saveData.protectedStats.size(); ++i) {
                if (GameView.saveData.protectedStats.get(i).value == kind &&
                        !GameView.saveData.protectedStats.get(i).locked &&
                        !GameView.saveData.protectedStats.get(i).dirty &&
                        !GameView.saveData.protectedStats.get(i).active &&
                        GameView.saveData.protectedStats.get(i).limit == 0 &&
                        grade == GameView.saveData.protectedStats.get(i).count) ++count;
            }

            slots[subTabOffset + kind].position = GameView.saveData.speed;
            slots[subTabOffset + kind].indices = null;
            slots[subTabOffset + kind].indices = new int[count];
            slots[subTabOffset + kind].count = 0;
            boolean flag = false;
            for (int i = 0; i < GameView.saveData.protectedStats.size(); ++i) {
                if (GameView.saveData.protectedStats.get(i).value == kind &&
                        !GameView.saveData.protectedStats.get(i).locked &&
                        !GameView.saveData.protectedStats.get(i).dirty &&
                        !GameView.saveData.protectedStats.get(i).active &&
                        GameView.saveData.protectedStats.get(i).limit == 0 &&
                        grade == GameView.saveData.protectedStats.get(i).count) {
                    slots[subTabOffset + kind].indices[slots[subTabOffset + kind].count] = i;
                    ++slots[subTabOffset + kind].count;
                    if (slots[subTabOffset + kind].index == i) flag = true;
                }
            }
            if (!flag) {
                slots[subTabOffset + kind].index = -1;
            }
        } else {
            int count = 0;
            for (int i = 0; i < GameView.saveData.protectedStats.size(); ++i) {
                if (GameView.saveData.protectedStats.get(i).value == kind &&
                        !GameView.saveData.protectedStats.get(i).locked &&
                        !GameView.saveData.protectedStats.get(i).dirty &&
                        !GameView.saveData.protectedStats.get(i).active &&
                        GameView.saveData.protectedStats.get(i).limit == 0) ++count;
            }

            slots[subTabOffset + kind].position = GameView.saveData.speed;
            slots[subTabOffset + kind].indices = null;
            slots[subTabOffset + kind].indices = new int[count];
            slots[subTabOffset + kind].count = 0;
            for (int i = 0; i < GameView.saveData.protectedStats.size(); ++i) {
                if (GameView.saveData.protectedStats.get(i).value == kind &&
                        !GameView.saveData.protectedStats.get(i).locked &&
                        !GameView.saveData.protectedStats.get(i).dirty &&
                        !GameView.saveData.protectedStats.get(i).active &&
                        GameView.saveData.protectedStats.get(i).limit == 0) {
                    slots[subTabOffset + kind].indices[slots[subTabOffset + kind].count] = i;
                    ++slots[subTabOffset + kind].count;
                }
            }
        }

        slots[subTabOffset + kind].sort(GameView.saveData);
        slots[subTabOffset + kind].computeHeights();
        if (slots[subTabOffset + kind].count <= 0) {
            slots[subTabOffset + kind].index = -1;
        } else if (slots[subTabOffset + kind].index < 0) {
            slots[subTabOffset + kind].index = slots[subTabOffset + kind].indices[0];
        }
    }

    /**
     * Sets heights[3] for the row holding itemIndex: i/size rows of spacing[1], minus one row.
     * Results at or below 0 become -1, and results past heights[1] are clamped to it. An itemIndex
     * below 0 leaves the list unchanged.
     */
    public void scrollToItem(int category, int itemIndex) {
        if (itemIndex >= 0) {
            for (int i = 0; i < slots[category].count; ++i) {
                if (slots[category].indices[i] == itemIndex) {
                    float scrollPos = i / slots[category].size * slots[category].spacing[1] - slots[category].spacing[1];
                    if (scrollPos <= 0.0F) scrollPos = -1.0F;
                    if (scrollPos > slots[category].heights[1]) scrollPos = slots[category].heights[1];
                    slots[category].heights[3] = scrollPos;
                    // Setting i to count ends the loop at the first match.
                    i = slots[category].count; // break
                }
            }
        }
    }

    public void releaseAssets() {
        SpriteLoader.releaseFrameSet(rune_img_gfx);
        rune_img_gfx = null;
        SpriteLoader.releaseSheet(rune_effect_gfx);
        rune_effect_gfx = null;
    }

    /**
     * Commits runeGrid to saved slot `slot` of category `kind`. It first clears the category flag
     * on runes in the old saved grid, then writes each cell and flags the runes now in it. A rune
     * moved out of the slot therefore becomes free again. It also empties the fusion grid, shows a
     * notice and recomputes stats. Nothing happens while the unit item list is empty.
     */
    public void saveGrid(int kind, int slot) {
        if (GameView.saveData.items.size() > 0) {
            for (int row = 0; row < 3; ++row) {
                for (int col = 0; col < 3; ++col) {
                    int runeIdx = runeAt(kind, slot, row, col);
                    if (runeIdx >= 0 && hasKindFlag(kind, GameView.saveData.protectedStats.get(runeIdx))) {
                        switch (kind) {
                            case 0: GameView.saveData.protectedStats.get(runeIdx).locked = false; break;
                            case 1: GameView.saveData.protectedStats.get(runeIdx).dirty = false; break;
                            case 2: GameView.saveData.protectedStats.get(runeIdx).active = false; break;
                        }
                    }
                }
            }

            for (int row = 0; row < 3; ++row) {
                for (int col = 0; col < 3; ++col) {
                    switch (kind) {
                        case 0:
                            GameView.saveData.tierAbilities[slot][row][col] = runeGrid[row][col];
                            if (runeGrid[row][col] >= 0) GameView.saveData.protectedStats.get(runeGrid[row][col]).locked = true;
                            break;
                        case 1:
                            GameView.saveData.passiveAbilities[slot][row][col] = runeGrid[row][col];
                            if (runeGrid[row][col] >= 0) GameView.saveData.protectedStats.get(runeGrid[row][col]).dirty = true;
                            break;
                        case 2:
                            GameView.saveData.activeAbilities[slot][row][col] = runeGrid[row][col];
                            if (runeGrid[row][col] >= 0) GameView.saveData.protectedStats.get(runeGrid[row][col]).active = true;
                            break;
                    }
                }
            }
            clearGrids();
            switch (GameView.language) {
                case 0: GameScene.showNotice("저장되었습니다.", 0); break;
                case 1: GameScene.showNotice("Saved.", 0); break;
            }
            bonusIndex = computeStats(statTotals, runeGrid, GameView.saveData.protectedStats);
        }
    }

    /**
     * Returns true when the rune cannot be placed on the working grid. That is either because it
     * is flagged for the current category but absent from the current slot's saved grid, so it
     * belongs to another slot, or because it is already in runeGrid. With no current unit (index
     * below 0), any flagged rune counts as held elsewhere. An index of -1 gives false.
     */
    public boolean canUseRune(int itemIdx) {
        boolean occupiedElsewhere = false;
        if (itemIdx >= 0) {
            occupiedElsewhere = hasKindFlag(selectedTab, GameView.saveData.protectedStats.get(itemIdx));
        }
        boolean notInGrid = false;
        if (itemIdx >= 0) {
            int unusedCells = 0;
            for (int row = 0; row < 3; ++row) {
                for (int col = 0; col < 3; ++col) {
                    if (slots[selectedTab].index < 0) {
                        if (occupiedElsewhere) ++unusedCells;
                    } else if (occupiedElsewhere && runeAt(selectedTab, slots[selectedTab].offset, row, col) != itemIdx) {
                        ++unusedCells;
                    }
                }
            }
            // unusedCells reaches 9 only when the rune is flagged and none of the saved slot's
            // cells hold it.
            if (unusedCells == 9) return true;

            for (int row = 0; row < 3; ++row) {
                for (int col = 0; col < 3; ++col) {
                    if (runeGrid[row][col] == itemIdx) return true;
                }
            }
        }
        return notInGrid;
    }

    /**
     * Starts the fusion animation. With the ring loop running it begins at STAGE_RANGES_B[1][0],
     * otherwise at [2][0], and it always ends at [2][1]. upgrading is cleared here, so animStart
     * is what records the ring's use. stopFusing later compares animStart with [1][0] for
     * commitFusion.
     */
    public void startFusing() {
        fusing = true;
        if (upgrading) {
            animStart = Layout.STAGE_RANGES_B[1][0];
        } else {
            animStart = Layout.STAGE_RANGES_B[2][0];
        }
        animEnd = Layout.STAGE_RANGES_B[2][1];
        upgrading = false;
        animFrame = animStart;
        Sound.PlayEffSnd(19);
    }

    /**
     * Applies a tap on the category list. A rune value of 999 or more means an empty slot and is
     * stored as -1. The row in selectedIndex becomes the list's offset, that slot's saved runes
     * are copied into runeGrid, and stats are recomputed. Nothing happens while the unit item list
     * is empty.
     */
    public void selectSlotRune(int rune) {
        if (GameView.saveData.items.size() > 0) {
            if (rune < 999) {
                slots[selectedTab].index = rune;
            } else {
                slots[selectedTab].index = -1;
            }

            slots[selectedTab].offset = selectedIndex;
            for (int row = 0; row < 3; ++row) {
                for (int col = 0; col < 3; ++col) {
                    runeGrid[row][col] = runeAt(selectedTab, slots[selectedTab].offset, row, col);
                }
            }

            bonusIndex = computeStats(statTotals, runeGrid, GameView.saveData.protectedStats);
            if (slots[selectedTab].index >= 0) {
                runeName = GameView.tileSets[GameView.saveData.items.get(slots[selectedTab].index).unitId % 1000][GameView.saveData.items.get(slots[selectedTab].index).unitId / 1000].name;
            }
        }
    }

    /**
     * Starts the looping ring animation on stage 0 frames, unless grade is already at the last
     * step, defaultStep - 1. In that case a notice says the ring cannot be used on the top grade.
     */
    public void upgradeGrade() {
        if (grade < GameTables.defaultStep - 1) {
            upgrading = true;
            animStart = Layout.STAGE_RANGES_B[0][0];
            animEnd = Layout.STAGE_RANGES_B[0][1];
            animFrame = animStart;
        } else {
            GameScene.showNotice("최대 등급의 룬에는 절대반지를 사용할 수 없습니다.", 0);
        }
    }

    /**
     * Selects a list rune; choosing the same rune a second time in a row acts on it. In mode 1,
     * the scan stops at the first cell that either holds the rune or fits it, placing it in the
     * latter case. In mode 0, a rune already in use jumps to the saved slot that holds it. Any
     * other rune goes into the first fitting cell of runeGrid.
     */
    public void onRuneChosen(int item) {
        int slotItem = -1;
        slots[subTab + subTabOffset].index = item;
        if (lastSelected == slots[subTab + subTabOffset].index) {
            if (mode == 1) {
                for (int row = 0; row < 3; ++row) {
                    for (int col = 0; col < 3; ++col) {
                        if (fuseGrid[row][col] == slots[subTab + subTabOffset].index) {
                            row = 4;
                            col = 4;
                        } else if (canPlaceFuseRune(row, col)) {
                            pendingPlace[0] = row;
                            pendingPlace[1] = col;
                            pendingPlace[2] = slots[subTabOffset + subTab].index;
                            placeRuneIntoFuse(false);
                            row = 4;
                            col = 4;
                        }
                    }
                }
            } else if (canUseRune(item)) {
                int advKind = 0;
                for (int slot = 0; slot < 8; ++slot) {
                    for (int row = 0; row < 3; ++row) {
                        for (int col = 0; col < 3; ++col) {
                            if (runeAt(selectedTab, slot, row, col) == item) {
                                switch (selectedTab) {
                                    case 0: if (slot < 3) slotItem = GameView.saveData.lastAttacks[slot]; break;
                                    case 1: if (slot < 6) slotItem = GameView.saveData.buffLevels[slot % 3][slot / 3]; break;
                                    case 2: slotItem = GameView.saveData.debuffLevels[slot % 4][slot / 4]; break;
                                }
                                // selectCategory resets selectedIndex to 0, so findRuneSlot must
                                // run after it for the jump to land on the right row.
                                // selectSlotRune then loads that row's grid.
                                selectCategory(selectedTab);
                                advKind = findRuneSlot(selectedTab, item);
                                if (advKind >= 0) selectedIndex = advKind;
                                selectSlotRune(slotItem);
                                scrollToItem(selectedTab, slotItem);
                                // Setting row and col to 3 ends the scan of this slot only.
                                col = 3; row = 3;
                            }
                        }
                    }
                }
            } else {
                for (int row = 0; row < 3; ++row) {
                    for (int col = 0; col < 3; ++col) {
                        switch (mode) {
                            case 0:
                                if (canPlaceRune(row, col)) {
                                    pendingPlace[0] = row;
                                    pendingPlace[1] = col;
                                    pendingPlace[2] = slots[subTabOffset + subTab].index;
                                    placePending();
                                    row = 4; col = 4;
                                }
                                break;
                        }
                    }
                }
            }
        }
        lastSelected = slots[subTab + subTabOffset].index;
    }

    /**
     * Ends the fusion animation, commits the result, rebuilds the current list, clears fullGrid
     * and refreshes the gauge from starLevel.
     */
    public void stopFusing() {
        fusing = false;
        commitFusion(animStart == Layout.STAGE_RANGES_B[1][0]);
        loadSubTabItems(subTab);
        fullGrid = false;
        gauge = GameView.saveData.starLevel;
    }

    public void handleButton(int btn) {
        switch (btn) {
            case 134: case 135: case 136: case 137:
                // With unsaved changes (the working grid differs from the saved one), switching
                // category opens popup 11 and stores the button id as the active action instead.
                // Category 1 also needs hasSlotItem(16) and category 2 needs hasSlotItem(19);
                // their notices tie these to clearing stages 17 and 20.
                if (!isGridMatching()) {
                    GameScene.activity.popupScene.setScene(11);
                    game.blockPanel.activeAction = btn;
                } else {
                    if (btn == 135) {
                        if (game.hasSlotItem(16)) {
                            selectCategory(btn - 134);
                        } else {
                            switch (GameView.language) {
                                case 0: GameScene.showNotice("17스테이지 클리어 이후 이용하실 수 있습니다.", 1); break;
                                case 1: GameScene.showNotice("Available after completing stage 17.", 1); break;
                            }
                        }
                    } else if (btn == 136) {
                        if (game.hasSlotItem(19)) {
                            selectCategory(btn - 134);
                        } else {
                            switch (GameView.language) {
                                case 0: GameScene.showNotice("20스테이지 클리어 이후 이용하실 수 있습니다.", 1); break;
                                case 1: GameScene.showNotice("Available after completing stage 20. ", 1); break;
                            }
                        }
                    } else {
                        selectCategory(btn - 134);
                    }
                }
                break;
            case 138: case 139: case 140: case 141: case 142:
                // Mode 0 lists every rune of the shape, while mode 1 uses the fusion filter.
                if (mode == 0) {
                    selectSubTab(btn - 138);
                } else {
                    loadSubTabItems(btn - 138);
                }
                break;
            case 145:
                resetGrid(true);
                break;
            case 146:
                // Action 146 sends the working grid only when game.shopPanel.isGridMatching() is
                // false.
                if (!game.shopPanel.isGridMatching()) {
                    Network.sendNamedRequest(slots[selectedTab].offset,
                              ChapterHelper.joinCardGrid(runeGrid, GameView.saveData),
                              ChapterHelper.gridEncodedIds(runeGrid, GameView.saveData),
                              selectedTab);
                }
                break;
            case 147:
                if (!isGridMatching()) {
                    GameScene.activity.popupScene.setScene(11);
                    game.blockPanel.activeAction = btn;
                } else {
                    enterFuseMode();
                }
                break;
            case 149:
                GameScene.activity.popupScene.setScene(14);
                break;
            case 150:
                Network.sendQuestRequest(slots[subTabOffset + subTab].index);
                break;
            case 151:
                placePending();
                break;
            case 152: case 153: case 154: case 155: case 156:
            case 157: case 158: case 159: case 160:
                clearGridCell();
                break;
            case 162:
                // With the gauge short of 300, the button toggles the 240-frame help box. When the
                // gauge is full, it starts the ring only with a full grid; otherwise a notice asks
                // for the grid to be filled.
                if (gauge < 300) {
                    if (helpTimer > 0) helpTimer = 0;
                    else helpTimer = 240;
                } else if (fullGrid) {
                    upgradeGrade();
                } else {
                    GameScene.showNotice("합성창을 가득 채워야 합니다.", 1);
                }
                break;
            case 163:
                // Fusion needs saveData.shield to be at least costTable[grade]. The request
                // carries the distinct rune ids in the grid, with type 1 when the ring is active
                // and 0 otherwise. Short funds open dialog state 4.
                if (GameView.saveData.shield >= GameTables.costTable[grade]) {
                    if (upgrading) Network.sendChatRequest(1, ChapterHelper.distinctCardIds(fuseGrid, GameView.saveData));
                    else Network.sendChatRequest(0, ChapterHelper.distinctCardIds(fuseGrid, GameView.saveData));
                } else {
                    game.dialogPanel.setState(4);
                }
                break;
            case 164: case 165: case 166: case 167: case 168:
            case 169: case 170: case 171: case 172:
                removeFromFuse();
                break;
            case 173:
                // The article id opened through Glink.startArticle depends on GameView.marketType.
                switch (GameView.marketType) {
                    case 2: Glink.startArticle(GameView.activity, 3); break;
                    default: Glink.startArticle(GameView.activity, 40415); break;
                }
                break;
            case 179:
                messageTimer = 180;
                break;
            case 180:
                placeRuneIntoFuse(true);
                break;
        }
    }

    /**
     * Switches the list to the shape of selectedItem and selects it, using the mode-1 filter.
     * selectInventoryRune does the same with the unfiltered list.
     */
    public void selectPendingRune() {
        subTab = GameView.saveData.protectedStats.get(selectedItem).value;
        slots[subTab + subTabOffset].index = selectedItem;
        loadSubTabItems(subTab);
    }

    /**
     * Clears every cell of selectedItem from the fusion grid. Each cell is counted after it is
     * cleared, so freed cells count as empty. Emptying the whole grid drops grade and rebuilds all
     * lists without the grade filter, then restores the shown shape.
     */
    public void removeFromFuse() {
        int emptyCount = 0;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                if (fuseGrid[row][col] == selectedItem) {
                    fuseGrid[row][col] = -1;
                }
                if (fuseGrid[row][col] == -1) ++emptyCount;
            }
        }

        fullGrid = false;
        upgrading = false;
        Sound.PlayEffSnd(18);
        if (emptyCount == 9) {
            grade = -1;
            int shownTab = subTab;
            for (int i = 0; i < 5; ++i) loadSubTabItems(i);
            loadSubTabItems(shownTab);
        }
    }

    /**
     * Per-mode draw order. The rune list is drawn after the centre panel in both modes, and the
     * help box and effect come last in mode 1.
     */
    public void draw() {
        switch (mode) {
            case 0:
                drawSlotPanel();
                drawInfoPanel();
                drawSubTabPanel();
                break;
            case 1:
                drawFusePanel();
                drawFuseGrid();
                drawSubTabPanel();
                drawHelpText();
                break;
        }
    }

    public void update() {
        switch (mode) {
            case 0:
                ChapterHelper.updateSpring(slots[selectedTab].heights);
                ChapterHelper.updateSpring(slots[subTabOffset + subTab].heights);
                rotation += 5.0F;
                rotation %= 360.0F;
                // The test sees the old value, so animTick runs 0 through 40 and resets when it
                // was 40.
                if (animTick++ >= 40) animTick = 0;
                if (messageTimer > 0) --messageTimer;
                break;
            case 1:
                ChapterHelper.updateSpring(slots[subTabOffset + subTab].heights);
                if (animTick++ >= 40) animTick = 0;
                if (helpTimer > 0) --helpTimer;
                if (upgrading) {
                    // During the ring, frames loop from animStart to animEnd. During a fusion they
                    // play once, and stopFusing runs once animEnd is reached.
                    if (animFrame++ >= animEnd) animFrame = animStart;
                } else {
                    if (fusing) {
                        if (animFrame < animEnd) ++animFrame;
                        else stopFusing();
                    }
                }
                // The pulse steps 0.005 per frame, so one swing between 1.0 and 1.1 takes 20
                // frames.
                if (gauge == 300) {
                    if (pulseUp) {
                        pulseScale += 0.005F;
                        if (pulseScale >= 1.1F) pulseUp = false;
                    } else {
                        pulseScale -= 0.005F;
                        if (pulseScale <= 1.0F) pulseUp = true;
                    }
                }
                break;
        }
        // Viewing a shape clears its notice dot.
        if (tabNotice[subTab]) tabNotice[subTab] = false;
    }

    /**
     * Deletes the selected list rune from the inventory. Every stored index above it shifts down
     * by one, in both the saved arrays and runeGrid, and runeGrid cells holding the deleted rune
     * become -1. The shift reads the index from the list on every test, so selections are only
     * cleared after the loops finish. The fusion grid is emptied rather than shifted.
     */
    public void removeRuneFromInventory() {
        GameView.saveData.protectedStats.remove(slots[subTab + subTabOffset].index);
        for (int kind = 0; kind < 8; ++kind) {
            for (int row = 0; row < 3; ++row) {
                for (int col = 0; col < 3; ++col) {
                    if (kind < 3 && GameView.saveData.tierAbilities[kind][row][col] > slots[subTab + subTabOffset].index) --GameView.saveData.tierAbilities[kind][row][col];
                    if (kind < 6 && GameView.saveData.passiveAbilities[kind][row][col] > slots[subTab + subTabOffset].index) --GameView.saveData.passiveAbilities[kind][row][col];
                    if (GameView.saveData.activeAbilities[kind][row][col] > slots[subTab + subTabOffset].index) --GameView.saveData.activeAbilities[kind][row][col];
                }
            }
        }
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                if (runeGrid[row][col] == slots[subTab + subTabOffset].index) runeGrid[row][col] = -1;
                if (runeGrid[row][col] > slots[subTab + subTabOffset].index) --runeGrid[row][col];
            }
        }
        for (int i = 0; i < 5; ++i) slots[subTabOffset + i].index = -1;
        clearGrids();
        selectSubTab(subTab);
    }

    /**
     * True when runeGrid equals the saved grid of the current slot, meaning there are no unsaved
     * changes.
     */
    public boolean isGridMatching() {
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                if (runeGrid[row][col] != runeAt(selectedTab, slots[selectedTab].offset, row, col)) return false;
            }
        }
        return true;
    }

    public void selectInventoryRune() {
        subTab = GameView.saveData.protectedStats.get(selectedItem).value;
        slots[subTab + subTabOffset].index = selectedItem;
        selectSubTab(subTab);
    }

    /**
     * Places the pending rune into runeGrid using its own shape's footprint, then recomputes
     * stats. A value of -1 in pendingPlace[2] does nothing.
     */
    public void placePending() {
        if (pendingPlace[2] >= 0) {
            int shapeId = GameView.saveData.protectedStats.get(pendingPlace[2]).value;
            runeGrid[pendingPlace[0]][pendingPlace[1]] = pendingPlace[2];
            switch (shapeId) {
                case 1: runeGrid[pendingPlace[0]][pendingPlace[1] + 1] = pendingPlace[2]; break;
                case 2: runeGrid[pendingPlace[0] + 1][pendingPlace[1]] = pendingPlace[2]; break;
                case 3: runeGrid[pendingPlace[0]][pendingPlace[1] + 1] = pendingPlace[2];
                        runeGrid[pendingPlace[0]][pendingPlace[1] + 2] = pendingPlace[2]; break;
                case 4: runeGrid[pendingPlace[0]][pendingPlace[1] + 1] = pendingPlace[2];
                        runeGrid[pendingPlace[0] + 1][pendingPlace[1]] = pendingPlace[2];
                        runeGrid[pendingPlace[0] + 1][pendingPlace[1] + 1] = pendingPlace[2]; break;
            }
            bonusIndex = computeStats(statTotals, runeGrid, GameView.saveData.protectedStats);
            Sound.PlayEffSnd(18);
        }
    }

    /**
     * Empties every cell of selectedItem in runeGrid and recomputes stats. The saved arrays change
     * only through saveGrid.
     */
    public void clearGridCell() {
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                if (runeGrid[row][col] == selectedItem) {
                    runeGrid[row][col] = -1;
                }
            }
        }
        Sound.PlayEffSnd(18);
        bonusIndex = computeStats(statTotals, runeGrid, GameView.saveData.protectedStats);
    }
}
