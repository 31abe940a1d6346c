package com.obreto.ms.kr.ui;

import android.opengl.GLES11;

import com.landetix.render.Sprite;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.FontRenderer;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.GameView;

/**
 * The static fields are shared by all instances and are set elsewhere as one-shot signals.
 * update() reads and clears them.
 */
public class PopupDialog {
	public static int frameCount;
	public static int animTimer2;
	public static int animStep;
	public static boolean detailsVisible = false;
	public static boolean debugToggle = false;
	public static boolean pendingClose = false;
	public static boolean enabled = false;
	public static int selectedIndex = -1;
	public String pendingMessage;
	boolean busy;
	public int resultId;
	private float scale;
	private float glowScale;
	private float elapsed;
	private float offsetX;
	private int selectedCount;
	private float bobPhase;
	private int count;
	private int pageIndex;
	private float alpha;
	private boolean dirty;
	Sprite animation;
	public int frame;
	public int columnCount;
	public int frameTotal;
	public int counter;
	public int badgeAlpha;
	public int animTimer;
	public int flags;
	public int baseIndex;
	final int maxSlots;
	public int listIndex;
	public float[] scrollState;
	GameView game;
	GameScene screen;
	TextRenderer renderer;
	FontRenderer textRenderer;
	public int mode;
	private float baseScale;
	private int[][] stats;
	ItemSorter cookieList;
	ItemSorter[] slots;
	private int[] indices;
	private float[] offsets;
	private boolean[] toggles;

	public void refresh() {
        // The ratio of the current scale to the base scale is used to scale every offset and glyph
        // below.
        float max_dy = this.scale / this.baseScale;
        drawBackdrop();
        // Centres the panel horizontally. Example: screenWidth 800, frame width 400 and scale 1
        // give baseX 200. The vertical position centres the panel around y 358.
        float baseX = (((float) this.screen.screenWidth) - (((float) GameView.commonImage.frames[58].width) * this.scale)) / 2.0f;
        float f = 358.0f - GameView.commonImage.frames[58].height / 2 * this.scale;
        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 58, baseX, f, this.scale);
        this.renderer.drawGlyphFlippedScaled(this.screen.shopPanel.runeImages, 34, baseX + (258.0f * max_dy), f + (55.0f * max_dy), max_dy);
        if (this.flags == 1) {
            // Glyph 16 is drawn with additive blending (GL_ONE, GL_ONE). The next call restores
            // GL_ONE, GL_ONE_MINUS_SRC_ALPHA; without that restore every later draw would also be
            // additive.
            GLES11.glBlendFunc(1, 1);
            this.renderer.drawGlyphFlippedQuad(GameView.commonImage, 16, baseX + 146.0f, f + 174.0f, GameView.commonImage.frames[16].width / 2, GameView.commonImage.frames[16].height / 2, this.glowScale, 1.6f);
            GLES11.glBlendFunc(1, 771);
        }
        this.screen.shopPanel.drawRune(this.screen.themeColor.runes.get(this.stats[1][0]), baseX + (146.0f * max_dy), f + (174.0f * max_dy), max_dy, -1);
        // For a language other than 0 or 1, no description text is drawn, but the buttons are
        // still drawn.
        switch (GameView.language) {
            case 0: {
                String role;
                // A first index below 4 selects the active-rune text; anything else selects the
                // passive text.
                if (this.stats[0][0] < 4) {
                    role = new StringBuilder(String.valueOf(GameTables.runeNames[GameView.language][this.stats[0][1]])).append("$s019 ").append(GameTables.runeKinds[GameView.language][this.stats[0][1]]).append(": ").append(this.screen.shopPanel.activeText(this.stats[0][1], this.bobPhase)).toString();
                } else {
                    role = "\ud328\uc2dc\ube0c : " + GameTables.passiveNames[GameView.language][this.stats[0][1]] + "$s019 " + this.screen.shopPanel.passiveText(this.stats[0][1], this.bobPhase);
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
                    role = new StringBuilder(String.valueOf(GameTables.runeNames[GameView.language][this.stats[0][1]])).append("$s019 ").append(": ").append(this.screen.shopPanel.activeText(this.stats[0][1], this.bobPhase)).toString();
                } else {
                    role = "Passive : " + GameTables.passiveNames[GameView.language][this.stats[0][1]] + "$s019 " + this.screen.shopPanel.passiveText(this.stats[0][1], this.bobPhase);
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
        if (this.flags == 1) {
            // Interactive state: buttons are registered with the touch panel
            this.screen.blockPanel.addButton(GameView.commonImage, 59, baseX + 77.0f, f + 276.0f, 1000, 0);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, -2, MenuScreen.buttonScale, MenuScreen.buttonScale);
            // A balance of 0 or less dims the second button. The tint is reset to white
            // immediately afterwards so later draws are not dimmed.
            if (GameView.account.balance <= 0L) {
                TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            }
            this.screen.blockPanel.addButton(GameView.commonImage, 90, baseX + 270.0f, f + 276.0f, 1122, 0);
            if (GameView.account.balance <= 0L) {
                TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        } else {
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 59, baseX + (77.0f * max_dy), f + (276.0f * max_dy), max_dy);
            this.textRenderer.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textRenderer.setOutlineColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(ButtonLabels.confirmLabels[GameView.language], baseX + ((GameView.commonImage.frames[59].width / 2) + 77) * max_dy, f + ((GameView.commonImage.frames[59].height / 2) + 276) * max_dy, 20, -2, max_dy, max_dy);
            if (GameView.account.balance <= 0L) {
                TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            }
            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 90, baseX + (270.0f * max_dy), f + (276.0f * max_dy), max_dy);
            if (GameView.account.balance <= 0L) {
                TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }
    }

    public void loadList(int i) {
        // Index 0 loads the friend list, and any other index loads extraList. slots[i] must
        // already exist.
        if (i == 0) {
            this.slots[i].size = FriendPanel.friends.size();
            GuildInfo.load(GameView.account, FriendPanel.friends);
        } else {
            this.slots[i].size = FriendPanel.extraList.size();
            GuildInfo.load(GameView.account, FriendPanel.extraList);
        }
        this.slots[i].shownCount = this.slots[i].size;
        this.slots[i].order = null;
        // Starts from the identity order 0..size-1 so that sort() reorders indices rather than the
        // source list. An empty list gives an empty order array.
        this.slots[i].order = new int[this.slots[i].size];
        for (int i2 = 0; i2 < this.slots[i].size; i2++) {
            this.slots[i].order[i2] = i2;
        }
        this.slots[i].sort();
        // Clears the selection because old indices may no longer match the reloaded list.
        this.slots[i].selected = -1;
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
                drawTraining();
                return;
            case 7:
                drawTransform();
                return;
            case 8:
                drawSkillSelect();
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
                drawRankingScreen();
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
                drawBonusDialog();
                return;
            case 112:
                drawRewardPage();
                return;
            case 113:
                drawStageButtons();
                return;
            case 115:
                drawAutoReplayDialog();
                return;
            case 130:
                drawLeagueResult();
                return;
            case 131:
                drawRewardPanel();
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
                this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex).stat0--;
                break;
            case 1:
                this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex).stat1--;
                break;
            case 2:
                this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex).stat2--;
                break;
            case 3:
                this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex).stat3--;
                break;
            case 4:
                this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex).stat4--;
                break;
            case 5:
                this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex).stat5--;
                break;
        }
        switch (animStep) {
            case 0:
                this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex).stat0++;
                break;
            case 1:
                this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex).stat1++;
                break;
            case 2:
                this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex).stat2++;
                break;
            case 3:
                this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex).stat3++;
                break;
            case 4:
                this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex).stat4++;
                break;
            case 5:
                this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex).stat5++;
                break;
        }
        // Re-encodes the hero only after both stat changes, so the stored copy never holds the
        // half-moved state.
        CardSlot.encode(this.screen.themeColor.heroes.get(this.screen.battlePanel.members[0].heroIndex));
        setResultIndex(animStep);
        this.flags = 1;
        this.animTimer = 0;
    }

    public void onMenuTap(int i) {
        // IDs 9000..9999 map to sell-item indices 0..999. Clearing touchedId consumes the tap so
        // it is not handled again.
        if (i >= 9000 && i < 10000) {
            toggleSellItem(i - 9000);
            Sound.PlayEffSnd(0);
            this.screen.blockPanel.touchedId = -1;
        }
    }

    public void update() {
        // Flag 0 is handled for every mode before the mode-specific step, so each popup slides in
        // the same way.
        switch (this.flags) {
            case 0:
                slideTo(1);
                break;
        }
        switch (this.mode) {
            case 2:
                switch (this.flags) {
                    case 2:
                        if (this.frame == 0) {
                            Sound.PlayEffSnd(GameView.selectedHero.type + 8);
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
                            this.flags = 3;
                            Sound.PlayEffSnd(17);
                            this.frame = 0;
                            break;
                        }
                        break;
                    case 3:
                        int i3 = this.counter;
                        this.counter = i3 + 1;
                        if (i3 >= ButtonLabels.effectLengths[0] - 1) {
                            this.flags = 4;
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
                switch (this.flags) {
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
                            this.flags = 3;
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
                            this.screen.heroPanel.refresh();
                            this.flags = 4;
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
                switch (this.flags) {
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
                            this.flags = 2;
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
                            this.flags = 3;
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
                switch (this.flags) {
                    case 1:
                        int i13 = this.counter;
                        this.counter = i13 + 1;
                        // badgeAlpha acts here as a tick threshold for leaving flag 1.
                        if (i13 >= this.badgeAlpha) {
                            this.flags = 2;
                            break;
                        }
                        break;
                }
                break;
            case 8:
                switch (this.flags) {
                    case 1:
                        updateTimer();
                        break;
                    case 2:
                        int i14 = this.animTimer;
                        this.animTimer = i14 + 1;
                        if (i14 >= 20) {
                            this.flags = 3;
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
                    this.screen.battlePanel.applySelection(this.indices, this.count);
                    setScene(-1);
                }
                break;
            case 11:
                if (debugToggle) {
                    // setScene runs before the pending block is removed, and pendingIndex is read
                    // before it is reset to -1.
                    debugToggle = false;
                    setScene(-1);
                    this.screen.blockPanel.remove(this.screen.blockPanel.pendingIndex);
                    this.screen.blockPanel.pendingIndex = -1;
                }
                break;
            case 12:
            case 13:
                switch (this.flags) {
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
                    this.screen.shopPanel.refreshList();
                    setScene(-1);
                }
                break;
            case 15:
                ChapterHelper.updateSpring(this.slots[0].heights);
                ChapterHelper.updateSpring(this.slots[1].heights);
                break;
            case 24:
                switch (this.flags) {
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
                switch (this.flags) {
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
                if (this.flags == 2) {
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
                switch (this.flags) {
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
                switch (this.flags) {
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
}
