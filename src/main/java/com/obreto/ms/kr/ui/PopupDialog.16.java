package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.ProtectedStat;
import com.obreto.ms.battle.TextDrawer;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.kr.battle.StatCalculator;
import com.obreto.ms.kr.battle.StatTables;
import com.obreto.ms.kr.battle3.StaticTables;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkState;

/**
 * Popup overlay whose content depends on mode; -1 means closed. setScene loads the sprites and
 * frame sets a mode needs and seeds values, and draw renders the card grid view from that state.
 */
public class PopupDialog {
    /**
     * Static, so shared by every instance; setScene sets it to -1 on each mode change.
     */
    public static int animStep;
    /**
     * Static and shared; -1 means nothing is selected, and mode 132 resets it to that on entry.
     */
    public static int selectedIndex = -1;
    public int subState;
    private float scale;
    private float glowScale;
    private float elapsed;
    private int flags;
    private float ratio;
    private int selectedCount;
    private float alpha;
    Sprite animation;
    Sprite badgeImage;
    FrameSet atlas;
    FrameSet background;
    public int frame;
    public int columnCount;
    public int frameTotal;
    public int cursorX;
    public int cursorY;
    public int animTimer;
    public int mode2;
    public int badgeIndex;
    public int counter;
    public float[] scrollBounds;
    GameView game;
    GameScene screen;
    TextRenderer renderer;
    TextDrawer textRenderer;
    public int mode;
    private float baseScale;
    private int[][] values;
    private int[] indices;
    private float[] sliderOffsets;

    /**
     * Draws the card-count grid for the first battle slot's card. values is rebuilt from the card
     * at the start of every call because the grid loop counts it down to zero.
     */
    public void draw() {
        // Grid offsets use the scale relative to baseScale, while the backdrop uses the raw scale.
        // With scale 0.92 and baseScale 0.92 the grid draws at 1.0.
        float scale = this.scale / baseScale;
        int n = 0;
        CardSlot lPoolType = screen.themeColor.cards.get(screen.battlePanel.slots[0].id);
        values[0][0] = lPoolType.offensive;
        values[0][1] = lPoolType.defensive;
        values[1][0] = lPoolType.supportive;
        values[1][1] = lPoolType.special;
        values[2][0] = lPoolType.authority;
        values[2][1] = lPoolType.bonus;
        this.drawBackdrop();
        // Centers backdrop frame 58 horizontally; vertically it is centered on y = 358.
        float x = ((float) screen.screenWidth - GameView.commonImage.frames[58].originX * this.scale) / 2.0f;
        float y = 358.0f - GameView.commonImage.frames[58].originY / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, x, y, this.scale);
        // Fill a 5-column grid, using up each card category's count in turn
        for (int i = 0; i < lPoolType.cardTotal; ) {
            int n3 = n / 2;
            int n4 = n % 2;
            if (values[n3][n4] > 0) {
                this.renderer.drawGlyphFlippedScaled(this.atlas, n, x + (float) (i % 5 * 104 + 29) * scale, y + (float) (i / 5 * 160 + 28) * scale, 0.69f * scale);
                // With mode2 == 1 the icon goes through blockPanel with id 580 + i so each cell is
                // distinct; otherwise it is a plain glyph.
                if (mode2 == 1) {
                    screen.blockPanel.drawIconAt(this.atlas, 8, x + (float) (i % 5 * 104 + 34) * scale, y + (float) (i / 5 * 160 + 146) * scale, 580 + i, 1);
                }
                else {
                    this.renderer.drawGlyphFlippedScaled(this.atlas, 8, x + (float) (i % 5 * 104 + 34) * scale, y + (float) (i / 5 * 160 + 146) * scale, scale);
                }
                values[n3][n4] -= 1;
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
        switch (GameView.sceneIndex) {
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
            screen.blockPanel.drawIconAt(GameView.commonImage, 59, x + 508.0f, y + 358.0f, 1000, 0);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.sceneIndex) {
                case 0: {
                    this.textRenderer.drawTextScaled("\ub2eb\uae30", ScreenLayout.closeX + ScreenLayout.closeWidth / 2.0f, ScreenLayout.closeY + ScreenLayout.closeHeight / 2.0f, 20, -2, ScreenLayout.closeScale, ScreenLayout.closeScale);
                    break;
                }
                case 1: {
                    this.textRenderer.drawTextScaled("close", ScreenLayout.closeX + ScreenLayout.closeWidth / 2.0f, ScreenLayout.closeY + ScreenLayout.closeHeight / 2.0f, 20, -2, ScreenLayout.closeScale, ScreenLayout.closeScale);
                    break;
                }
            }
        }
        else {
            // Inactive close button is drawn half-tinted. The tint must be reset afterwards, or
            // everything drawn later keeps it.
            TextRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, x + 508.0f * scale, y + 358.0f * scale, scale);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            switch (GameView.sceneIndex) {
                case 0: {
                    // Centers the label on frame 59 at its scaled position.
                    this.textRenderer.drawTextScaled("\ub2eb\uae30", (GameView.commonImage.frames[59].originX / 2 + 508) * scale + x, (GameView.commonImage.frames[59].originY / 2 + 358) * scale + y, 20, -2, scale, scale);
                    break;
                }
                case 1: {
                    this.textRenderer.drawTextScaled("close", (GameView.commonImage.frames[59].originX / 2 + 508) * scale + x, (GameView.commonImage.frames[59].originY / 2 + 358) * scale + y, 20, -2, scale, scale);
                    break;
                }
            }
            TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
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
            this.game.sendEnqueueMessage(3, 1);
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
            if (GameScene.sceneId == 11 && screen.mailPanel.flag == 1) {
                GameScene.activity.setMailPopupState(1, 0);
            }
            if (GameScene.sceneId == 9) {
                if (GuildScene.previousState == 1) {
                    GameScene.activity.setGuildPopupState(0, 0);
                }
                else if (GuildScene.previousState == 0 || GuildScene.previousState == 4) {
                    GameScene.activity.setGuildPopupState(1, 0);
                }
                else if (GuildScene.previousState == 8) {
                    GameScene.activity.setGuildPopupState(2, 0);
                }
            }
        }
        else {
            if (GameScene.sceneId == 11 && screen.mailPanel.flag == 1) {
                GameScene.activity.setMailPopupState(1, 1);
            }
            if (GameScene.sceneId == 9) {
                if (GuildScene.previousState == 1) {
                    GameScene.activity.setGuildPopupState(0, 1);
                }
                else if (GuildScene.previousState == 0 || GuildScene.previousState == 4) {
                    GameScene.activity.setGuildPopupState(1, 1);
                }
                else if (GuildScene.previousState == 8) {
                    GameScene.activity.setGuildPopupState(2, 1);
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
                if (screen.themeColor.current == 0) {
                    SpriteLoader.loadSheetFile(this.animation, "skill_levelup_josuck.fda");
                }
                else {
                    SpriteLoader.loadSheetFile(this.animation, "skill_levelup_aebong.fda");
                }
                this.badgeImage = new Sprite();
                SpriteLoader.loadSheetFile(this.badgeImage, "levelup.fda");
                this.values[0][0] = StatTables.getLevelValue(screen.themeColor.current, screen.themeColor.levels[screen.themeColor.current], false);
                this.values[0][1] = StatTables.getLevelValue(screen.themeColor.current, screen.themeColor.levels[screen.themeColor.current] + 1, false);
                break;
            }
            case 3: {
                this.atlas = new FrameSet();
                // The file number is the next rifle level, zero-padded: level 4 loads
                // "rifle05.ida".
                SpriteLoader.loadFrameSetFile(this.atlas, String.format("rifle%02d.ida", screen.themeColor.rifleLevels[screen.themeColor.current] + 1));
                this.animation = new Sprite();
                SpriteLoader.loadSheetFile(this.animation, "upgrade_rifle.fda");
                this.badgeImage = new Sprite();
                SpriteLoader.loadSheetFile(this.badgeImage, "levelup.fda");
                // Five per rifle level: level 4 gives 20 now and 25 next.
                this.values[0][0] = screen.themeColor.rifleLevels[screen.themeColor.current] * 5;
                this.values[0][1] = (screen.themeColor.rifleLevels[screen.themeColor.current] + 1) * 5;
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
                this.frameTotal = screen.heroPanel.slots[0];
                int j = StatCalculator.encodeIndex(0, screen.themeColor.trainingLevels[screen.themeColor.current][0] - 1);
                this.values[0][0] = (int)StatCalculator.computeLevelValue(j, screen.themeColor.trainingLevels[screen.themeColor.current][0] - 1, false, false, 0, 0, false);
                this.values[1][0] = (int)StatCalculator.computeStepValue(j, screen.themeColor.trainingLevels[screen.themeColor.current][0] - 1, false, false, 0, 0, false);
                this.values[2][0] = GameView.levelScales[j].ratio;
                j = StatCalculator.encodeIndex(0, screen.themeColor.trainingLevels[screen.themeColor.current][0]);
                this.values[0][1] = (int)StatCalculator.computeLevelValue(j, screen.themeColor.trainingLevels[screen.themeColor.current][0], false, false, 0, 0, false);
                this.values[1][1] = (int)StatCalculator.computeStepValue(j, screen.themeColor.trainingLevels[screen.themeColor.current][0], false, false, 0, 0, false);
                this.values[2][1] = GameView.levelScales[j].ratio;
                break;
            }
            case 5: {
                this.animation = new Sprite();
                SpriteLoader.loadSheetFile(this.animation, "training_s01.fda");
                this.badgeImage = new Sprite();
                SpriteLoader.loadSheetFile(this.badgeImage, "levelup.fda");
                this.badgeIndex = MiscUtils.randomBelow(4);
                this.frameTotal = screen.heroPanel.slots[1];
                int j = StatCalculator.encodeIndex(1, screen.themeColor.trainingLevels[screen.themeColor.current][1] - 1);
                this.values[0][0] = (int)StatCalculator.computeLevelValue(j, screen.themeColor.trainingLevels[screen.themeColor.current][1] - 1, false, false, 1, 0, false);
                this.values[1][0] = (int)StatCalculator.computeStepValue(j, screen.themeColor.trainingLevels[screen.themeColor.current][1] - 1, false, false, 1, 0, false);
                this.values[2][0] = GameView.levelScales[j].ratio;
                j = StatCalculator.encodeIndex(1, screen.themeColor.trainingLevels[screen.themeColor.current][1]);
                this.values[0][1] = (int)StatCalculator.computeLevelValue(j, screen.themeColor.trainingLevels[screen.themeColor.current][1], false, false, 1, 0, false);
                this.values[1][1] = (int)StatCalculator.computeStepValue(j, screen.themeColor.trainingLevels[screen.themeColor.current][1], false, false, 1, 0, false);
                this.values[2][1] = GameView.levelScales[j].ratio;
                break;
            }
            case 6: {
                this.animation = new Sprite();
                SpriteLoader.loadSheetFile(this.animation, "training_s02.fda");
                this.badgeImage = new Sprite();
                SpriteLoader.loadSheetFile(this.badgeImage, "levelup.fda");
                this.badgeIndex = MiscUtils.randomBelow(4);
                this.frameTotal = screen.heroPanel.slots[2];
                int j = StatCalculator.encodeIndex(2, screen.themeColor.trainingLevels[screen.themeColor.current][2] - 1);
                this.values[0][0] = (int)StatCalculator.computeLevelValue(j, screen.themeColor.trainingLevels[screen.themeColor.current][2] - 1, false, false, 2, 0, false);
                this.values[1][0] = (int)StatCalculator.computeStepValue(j, screen.themeColor.trainingLevels[screen.themeColor.current][2] - 1, false, false, 2, 0, false);
                this.values[2][0] = GameView.levelScales[j].ratio;
                j = StatCalculator.encodeIndex(2, screen.themeColor.trainingLevels[screen.themeColor.current][2]);
                this.values[0][1] = (int)StatCalculator.computeLevelValue(j, screen.themeColor.trainingLevels[screen.themeColor.current][2], false, false, 2, 0, false);
                this.values[1][1] = (int)StatCalculator.computeStepValue(j, screen.themeColor.trainingLevels[screen.themeColor.current][2], false, false, 2, 0, false);
                this.values[2][1] = GameView.levelScales[j].ratio;
                break;
            }
            case 7: {
                CardSlot lPoolType2 = screen.themeColor.cards.get(screen.battlePanel.slots[0].id);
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
                this.values[0][0] = lFormula.maxLevel + 1;
                this.values[0][1] = lFormula.maxStar;
                this.badgeImage = new Sprite();
                SpriteLoader.loadSheetFile(this.badgeImage, "levelup.fda");
                this.columnCount = lFormula.effectId;
                this.frameTotal = lFormula.effectKind;
                this.cursorX = SkillIcons.positions[0] + 1;
                this.cursorY = SkillIcons.positions[1];
                Sound.PlayEffSnd(24);
                break;
            }
            case 8: {
                CardSlot lPoolType2 = screen.themeColor.cards.get(screen.battlePanel.slots[0].id);
                int j = lPoolType2.unitId / 1000;
                int id = lPoolType2.unitId % 1000;
                UnitData lFormula = GameView.tileSets[id][j];
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "hero_img2.ida");
                this.values[0][0] = lFormula.maxLevel + 1;
                this.elapsed = 0.0f;
                this.animTimer = 0;
                break;
            }
            case 9: {
                this.baseScale = 1.18f;
                this.refreshList();
                this.values[0][0] = 0;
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
                // Uses the last stats entry and keeps its index in values[1][0], so stats needs at
                // least one entry.
                this.values[1][0] = screen.themeColor.stats.size() - 1;
                ProtectedStat lStatEntry = screen.themeColor.stats.get(this.values[1][0]);
                this.values[0][0] = lStatEntry.value;
                this.values[0][1] = lStatEntry.level;
                this.ratio = lStatEntry.ratio;
                this.values[1][1] = lStatEntry.count + 1;
                break;
            }
            case 14: {
                // The shop item's unitIndex doubles as an index into stats.
                this.values[0][0] = screen.shopPanel.items[screen.shopPanel.pageStart + screen.shopPanel.pageOffset].unitIndex;
                ProtectedStat lStatEntry = screen.themeColor.stats.get(this.values[0][0]);
                this.values[0][1] = lStatEntry.count;
                break;
            }
            case 15: {
                this.game.sendEnqueueMessage(3, 0);
                this.counter = 0;
                // When the network flag is set, a packet is sent and the flag is cleared.
                // Otherwise the list loads from page 0.
                if (NetworkState.enabled) {
                    Network.sendPacket("");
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
                this.values[0][0] = 0;
                break;
            }
            case 24: {
                this.flags = 2;
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "attendance_img.ida");
                this.animation = new Sprite();
                SpriteLoader.loadSheetFile(this.animation, "attendance_fxg.fda");
                this.values[0][0] = 9;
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
                this.alpha = GameView.commonImage.frames[25].originX - GameView.commonImage.frames[27].originX;
                // Saved rates are percentages of the track. With a 200 track and a rate of 75, the
                // knob sits at 150.
                this.sliderOffsets[0] = this.alpha * GameView.saveData.rates[1] / 100.0f;
                this.sliderOffsets[1] = this.alpha * GameView.saveData.rates[2] / 100.0f;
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
                this.values[0][0] = GameView.playerData.raidId;
                this.values[0][1] = GameView.playerData.raidLevel;
                this.atlas = new FrameSet();
                // One digit per raid: raidId 2 loads "raid_thumbnail2.ida".
                SpriteLoader.loadFrameSetFile(this.atlas, String.format("raid_thumbnail%01d.ida", this.values[0][0]));
                break;
            }
            case 131: {
                this.flags = 5;
                this.scale = 1.0f;
                this.values[0][0] = GameView.sceneManager.raidState.raidRow;
                this.values[0][1] = GameView.sceneManager.raidState.raidCol;
                // The table has five columns per row: row 2, column 3 reads entry 13.
                this.values[1][1] = StaticTables.raidHpTable[this.values[0][0] * 5 + this.values[0][1]];
                // Scroll range is 60 per member minus a 360 view. Eight members give 120, and
                // fewer than six give a negative bound.
                this.scrollBounds[1] = GameView.sceneManager.raidState.raidMembers.size() * 60;
                this.scrollBounds[1] -= 360.0f;
                this.atlas = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.atlas, "raid_end.ida");
                this.background = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.background, String.format("raid_thumbnail%01d.ida", this.values[0][0]));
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
}
