/*
 * Runs the draw (gacha) screen: a horizontally scrolling strip of five draw slots, the touch
 * handling that turns presses into action ids 241 to 250, and the checks that run before a draw
 * request is sent. Touches are hit-tested on press into hoverIndex and fire
 * host.blockPanel.touchButton only on release over the same id; handleAction then checks inventory
 * room, balance or free-draw timers before calling Network.sendRankRequest. After select(), a
 * per-frame state machine advances through state 0, startRoll() into state 1, then state 2, driven
 * by update() and updateAnimation(). load() must run before drawing or touch handling, because
 * those read gachaImages and gambleImages, which release() clears.
 */
package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteDrawer;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.GuildChat;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.cdn.network.Network;

public class GachaPanel {
    /**
     * The shared 2D renderer, taken from GameView when the panel is built; used for glyphs, quads
     * and full-screen sprite frames.
     */
    TextRenderer painter;
    /**
     * Text renderer from the scene's activity; each label here sets its style and outline just
     * before it is drawn.
     */
    com.obreto.ms.kr.TextRenderer textPainter;
    /**
     * Chosen slot 0..4, or -1 when none; it is the row read from Layout.LAYOUT_RECTS by select()
     * and startRoll(), so it must be in range before either runs. Being static, it can be set
     * together with pendingSelect from outside an instance.
     */
    public static int selectedIndex;
    /**
     * Current frame of the full-screen animation, passed to drawSprite and stepped by
     * updateAnimation() from startFrame toward endFrame.
     */
    private int frame;
    public int state; /* -1: List 0: Select 1: Roll 2: Check */
    /**
     * startFrame and endFrame bound the current animation segment and come from one column pair of
     * the selected row of Layout.LAYOUT_RECTS: columns 0–1 in select(), 2–3 in startRoll(), 4–5
     * when the roll ends.
     */
    private int startFrame;
    private int endFrame;
    /**
     * Sprite sheet behind the full-screen select, roll and result animation drawn by render().
     */
    Sprite gambleImages;
    /**
     * Frame set for the slot screen: frames 1..5 are slot art, 6 is the button, and 7 and 8 are
     * the free-draw timer bar's frame and fill.
     */
    FrameSet gachaImages;
    /**
     * slotTypes through slotLabels are parallel arrays of 11 entries, one per revealed result;
     * this class allocates them and reads them in render(), where entry 10 alone is drawn with
     * fade and scale.
     */
    public static int[] slotTypes;
    public static int[] slotIndices;
    public static int[] slotModes;
    public static int[] slotIconIds;
    public static String[] slotLabels;
    /**
     * Horizontal scroll in pixels, subtracted from every slot x; it is kept within 0..maxScrollX.
     */
    private float scrollX;
    private float maxScrollX;
    /**
     * Zoom for result entry 10 in render(); select() sets it to 2.1 and the roll animation changes
     * it over fixed frames.
     */
    float scale;
    /**
     * Alpha for result entry 10, raised toward 1 in the roll animation.
     */
    float fade;
    /**
     * When set, the next update() consumes it and calls select(selectedIndex).
     */
    public static boolean pendingSelect;
    /**
     * Action id under the press, or -1; a release fires only the button whose id still matches, so
     * dragging past 5 pixels cancels the tap.
     */
    private int hoverIndex;
    /**
     * Set on press when the touch may scroll the slot strip; cleared on release.
     */
    private boolean dragging;
    GameScene host;

    /**
     * Allocates the 11-entry result arrays, replacing any arrays an earlier instance held, since
     * they are static.
     */
    public GachaPanel(GameScene host) {
        this.host = host;
        this.painter = GameView.renderer2D;
        this.textPainter = GameScene.activity.textRenderer;
        slotModes = new int[11];
        slotTypes = new int[11];
        slotIndices = new int[11];
        slotLabels = new String[11];
        slotIconIds = new int[11];
        // Starts in the list state, where render() draws nothing and only the slot strip is
        // active.
        state = -1;
    }

    /**
     * Checks whether a draw of the given type 0..4 fits: types 0 and 1 need room for 11 new
     * entries, types 2 and 3 for one, and type 4 for one in each list. The items list is checked
     * against saveData.maxEnergy and protectedStats against saveData.speed. Example: 40 items with
     * maxEnergy 50 gives true for type 0 (51 > 50) and false for type 2 (41 <= 50). Any other type
     * returns false.
     */
    private boolean isInventoryFull(int drawType) {
        switch (drawType) {
            case 0:
                if (GameView.saveData.items.size() + 11 > GameView.saveData.maxEnergy)
                    return true;
                break;
            case 1:
                if (GameView.saveData.protectedStats.size() + 11 > GameView.saveData.speed)
                    return true;
                break;
            case 2:
                if (GameView.saveData.items.size() + 1 > GameView.saveData.maxEnergy)
                    return true;
                break;
            case 3:
                if (GameView.saveData.protectedStats.size() + 1 > GameView.saveData.speed)
                    return true;
                break;
            case 4:
                if (GameView.saveData.items.size() + 1 > GameView.saveData.maxEnergy
                        || GameView.saveData.protectedStats.size() + 1 > GameView.saveData.speed)
                    return true;
                break;
        }
        return false;
    }

    /**
     * Returns the panel to the list state with nothing selected and no pending select, and sets
     * the starting scroll.
     */
    public void reset() {
        host.scrollOffsetIndex = -1;
        host.savedSceneId = GameScene.sceneId;
        selectedIndex = -1;
        state = -1;

        // Entry mode 23 opens scrolled fully right, so slots 2..4 are in view; any other mode
        // opens at the left edge.
        if (GameView.saveData.entryMode == 23) {
            scrollX = 260.0f;
        } else {
            scrollX = 0;
        }

        // The scroll limit is one slot pitch: slot i sits at x = 95 + 260 * i - scrollX, so at 260
        // slot 1 lands where slot 0 sat at 0.
        maxScrollX = 260.0f;

        pendingSelect = false;
        // The host's scrollOffsetIndex ends this call at 4; the -1 stored at the start is
        // overwritten here.
        host.scrollOffsetIndex = 4;
    }

    /**
     * Starts the select animation for slot startX using columns 0 and 1 of its layout row. scale
     * and fade are reset so the later reveal of entry 10 always begins from 2.1 zoom and zero
     * alpha.
     */
    public void select(int startX) {
        selectedIndex = startX;
        startFrame = Layout.LAYOUT_RECTS[startX][0];
        endFrame = Layout.LAYOUT_RECTS[startX][1];
        frame = startFrame;
        state = 0;
        scale = 2.1f;
        fade = 0;
    }

    /**
     * touch.state 0 is the press: it only records hoverIndex and whether a drag may start. Other
     * states handle dragging and, when touch.done, the release that fires the button.
     */
    public void handleTouch(Actor touch) {
        int i;
        float startY;
        if (touch.state == 0) {
            hoverIndex = -1;

            for (i = 0; i < 5; i++) {
                // Same x as drawSlot() uses, so hit areas follow the scroll; for example slot 2 at
                // scrollX 100 sits at 95 + 520 - 100 = 515.
                startY = 95 + 260 * i - scrollX;
                // The paid buttons at y 482 map slot i to actions 241 + i.
                if (state == -1) { /* SELECT */
                    if (MiscUtils.isPointInRect(startY,
                            482, gachaImages.frames[6].width,
                            gachaImages.frames[6].height, touch.posX, touch.posY))
                        hoverIndex = 241 + i;
                    // Only slots 2..4 have a free-draw button at y 534, mapped to actions
                    // 246..248.
                    if (i >= 2) {
                        if (MiscUtils.isPointInRect(startY,
                                534, gachaImages.frames[6].width,
                                gachaImages.frames[6].height, touch.posX, touch.posY))
                            hoverIndex = 246 + i - 2;
                    }
                }
            }

            // In the result state the two fixed buttons at y 561 map to 249 (close) and 250 (send
            // to guild).
            if (state == 2) { /* CHECK */
                if (MiscUtils.isPointInRect(372, 561, GameView.commonImage.frames[59].width,
                        GameView.commonImage.frames[59].height, touch.posX, touch.posY))
                    hoverIndex = 249;
                if (MiscUtils.isPointInRect(573, 561,
                        MenuScreen.menuFrames.frames[61].width,
                        MenuScreen.menuFrames.frames[61].height, touch.posX, touch.posY))
                    hoverIndex = 250;
            }
            dragging = false;
            // Dragging is allowed only while blockPanel has no active action and the press starts
            // inside the strip's band, y 75..563.
            if (host.blockPanel.activeAction == -1) {
                if (touch.posY >= 75
                        && touch.posY <= 563)
                    dragging = true;
            }
        } else {
            if (state == -1) { /* SELECT */
                if (dragging) {
                    // The gap between touch.radius and touch.posX is the horizontal drag; moves of
                    // 5 pixels or less are ignored so a tap keeps its hoverIndex. Scrolling is
                    // scaled down by 1.5, so a 30-pixel drag scrolls 20 pixels, and any real drag
                    // clears hoverIndex.
                    if (Math.abs(touch.radius - touch.posX) > 5) {
                        scrollX += (touch.radius - touch.posX) / 1.5f;
                        hoverIndex = -1;
                    }
                    // Clamped on every move so the strip never scrolls past either end.
                    if (scrollX < 0)
                        scrollX = 0;
                    else if (scrollX > maxScrollX)
                        scrollX = maxScrollX;
                }
                // On release, each slot's x is recomputed with the final scroll and a button fires
                // only if it matches the id recorded on press.
                if (touch.done) {
                    dragging = false;
                    for (i = 0; i < 5; i++) {
                        startY = 95 + i * 260 - scrollX;
                        if (state == -1) { /* SELECT STATE */
                            if (hoverIndex == 241 + i)
                                host.blockPanel.touchButton(gachaImages, 6, startY, 482,
                                        241 + i, touch);
                            if (i >= 2) {
                                if (hoverIndex == 246 + i - 2)
                                    host.blockPanel.touchButton(gachaImages, 6,
                                            startY, 534, 246 + i - 2, touch);
                            }
                        }
                    }
                }
            } else if (touch.done) {
                if (state == 2) { /* CHECK STATE */
                    if (hoverIndex == 249) {
                        host.blockPanel.touchButton(GameView.commonImage, 59,
                                372, 561, 249, touch);
                    }
                    if (hoverIndex == 250) {
                        host.blockPanel.touchButton(MenuScreen.menuFrames, 61,
                                573, 561, 250, touch);
                    }
                }
            }
        }
    }

    /**
     * Loads the slot frame set and the animation sheet; must precede drawSlot(), handleTouch() and
     * render(), which index into both.
     */
    public void load() {
        /* load image */
        gachaImages = new FrameSet();
        SpriteLoader.loadFrameSetFile(gachaImages, "gacha_img.ida");
        gambleImages = new Sprite();
        SpriteLoader.loadSheetFile(gambleImages, "gamble.fda");
        GameScene.activity.setMode(0, false);
    }

    /**
     * Draws slot startX (0..4) at x = 95 + 260 * startX - scrollX: its art, a header glyph for
     * slots 0 and 1, the cookie balance for slot 4, the paid button with its price, the free-draw
     * button and timer for slots 2..4, and an event banner for slots 0 and 2.
     */
    public void drawSlot(int startX) {
        float startY = 95 + startX * 260 - scrollX;
        // Slot art is frame 1 + startX, so slots 0..4 use frames 1..5.
        painter.drawGlyph(gachaImages, 1 + startX, startY - 3, 139);
        switch (startX) {
            case 0:
                // These header glyphs use fixed x values minus the scroll, not the slot x.
                painter.drawGlyph(gachaImages, 0, 179 - scrollX, 102);
                break;
            case 1:
                painter.drawGlyph(gachaImages, 10, 411 - scrollX, 102);
                break;
            case 4:
                // Slot 4's header shows saveData.critChance, the balance that handleAction checks
                // before a slot 4 draw, against Layout.current.
                textPainter.setTextStyle(1, 18, 255, 255, 255, 255);
                textPainter.setOutlineColor(0, 0, 0, 255);
                String temp = "";
                switch (GameView.language) {
                    case 0: /* KOREAN */
                        temp = "내 쿠키: $16" + GameView.saveData.critChance
                                + "/" + Layout.current;
                        break;
                    case 1: /* ENGLISH */
                        temp = "Cookies: $16" + GameView.saveData.critChance
                                + "/" + Layout.current;
                        break;
                }
                // Placed 118 pixels right of the slot x (startY - 3 + 121) and 18 pixels above the
                // art.
                textPainter.drawText2(temp, startY - 3 + 121, 139 - 18, 0xFFFFFFFF,
                        20);
                break;
        }

        // The price glyph and text below are positioned from MenuScreen.buttonX, buttonY and
        // buttonScale, so they follow whatever button geometry those fields hold after this
        // drawButton call.
        host.blockPanel.drawButton(gachaImages, 6, startY, 482, 241 + startX, 1);
        textPainter.setTextStyle(1, 22, 255, 255, 255, 255);
        textPainter.setOutlineColor(0, 0, 0, 255);
        // The paid price for this slot comes from the same PriceTable.coinTiers entry that
        // handleAction compares against the balance.
        String temp = MiscUtils.formatWithCommas(PriceTable.coinTiers[startX]);

        // Slot 4 shows the cookie icon and price offset. The other slots show the gem icon.
        if (startX == 4) {
            painter.drawGlyphFlippedScaled(MenuScreen.menuFrames, 60, MenuScreen.buttonX + 70 * MenuScreen.buttonScale, MenuScreen.buttonY + 1 * MenuScreen.buttonScale, 0.78f * MenuScreen.buttonScale);
            textPainter.drawTextScaled(temp, MenuScreen.buttonX + 121 * MenuScreen.buttonScale,
                    MenuScreen.buttonY + 9 * MenuScreen.buttonScale, 0, 0xFFFFFFFF, MenuScreen.buttonScale, MenuScreen.buttonScale);
        } else {
            painter.drawGlyphFlippedScaled(GameView.commonImage, 19, MenuScreen.buttonX + 62 * MenuScreen.buttonScale, MenuScreen.buttonY - 1 * MenuScreen.buttonScale, 0.40f * MenuScreen.buttonScale);
            textPainter.drawTextScaled(temp, MenuScreen.buttonX + 111 * MenuScreen.buttonScale,
                    MenuScreen.buttonY + 9 * MenuScreen.buttonScale, 0, 0xFFFFFFFF, MenuScreen.buttonScale, MenuScreen.buttonScale);
        }
        if (startX >= 2) {
            // priceValues is indexed from 0 for slots 2 to 4. Zero or less means the free draw
            // can be taken now.
            long timeLeft = GameView.priceValues[startX - 2]
                    - GameView.serverTime;
            if (startX == 4) {
                // Once the cookie slot's daily count is used up, its free button is dimmed with a
                // 0.3 tint; the tint is reset to 1 afterwards so later drawing is not dimmed too.
                if (GameView.freeDrawsUsed >= GameView.freeDrawLimit) {
                    TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                    host.blockPanel.drawButton(gachaImages, 6, startY, 534 + 1, 246 + startX - 2,
                            1);
                    switch (GameView.language) {
                        case 0: /* KOREAN */
                            temp = "오늘 모두 뽑음!";
                            break;
                        case 1: /* ENGLISH */
                            temp = "No more free draws!";
                            break;
                    }
                    textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
                    textPainter.setOutlineColor(0, 0, 0, 255);
                    textPainter.drawTextScaled(temp, MenuScreen.buttonX + MenuScreen.buttonWidth / 2, MenuScreen.buttonY + MenuScreen.buttonHeight / 2, 20,
                            0xFFFFFFFF, MenuScreen.buttonScale, MenuScreen.buttonScale);
                    TextRenderer.setTintColor(1, 1, 1, 1);
                } else if (timeLeft <= 0) {
                    host.blockPanel.drawButton(gachaImages, 6, startY, 534 + 1, 246 + startX - 2,
                            1);
                    switch (GameView.language) {
                        case 0: /* KOREAN */
                            temp = "무료 뽑기 가능! ("
                                    + (GameView.freeDrawLimit - GameView.freeDrawsUsed) + "/"
                                    + GameView.freeDrawLimit + ")";
                            break;
                        case 1: /* ENGLISH */
                            temp = "Free draw available! ("
                                    + (GameView.freeDrawLimit - GameView.freeDrawsUsed) + "/"
                                    + GameView.freeDrawLimit + ")";
                            break;
                    }
                    textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
                    textPainter.setOutlineColor(0, 0, 0, 255);
                    textPainter.drawTextScaled(temp, MenuScreen.buttonX + MenuScreen.buttonWidth / 2, MenuScreen.buttonY + MenuScreen.buttonHeight / 2, 20,
                            0xFFFFFFFF, MenuScreen.buttonScale, MenuScreen.buttonScale);
                    host.blockPanel.drawBadgeIcon(MenuScreen.buttonX + 215 * MenuScreen.buttonScale, MenuScreen.buttonY - 8 * MenuScreen.buttonScale, MenuScreen.buttonScale);
                } else {
                    switch (GameView.language) {
                        case 0: /* KOREAN */
                            temp = MiscUtils
                                    .formatDurationFull(timeLeft)
                                    + " 후에 무료뽑기 ("
                                    + (GameView.freeDrawLimit - GameView.freeDrawsUsed)
                                    + "/" + GameView.freeDrawLimit + ")";
                            break;
                        case 1: /* ENGLISH */
                            temp = "Free draw available after "
                                    + MiscUtils.formatLargestUnit(
                                            timeLeft)
                                    + "("
                                    + (GameView.freeDrawLimit - GameView.freeDrawsUsed)
                                    + "/" + GameView.freeDrawLimit + ")";
                            break;
                    }

                    host.blockPanel.drawButton(gachaImages, 6, startY, 534 + 1, 246 + startX - 2,
                            1);
                    textPainter.setTextStyle(1, 16, 255, 255, 255, 255);
                    textPainter.setOutlineColor(0, 0, 0, 255);
                    textPainter.drawTextScaled(temp, MenuScreen.buttonX + MenuScreen.buttonWidth / 2, MenuScreen.buttonY + 14 * MenuScreen.buttonScale, 20,
                            0xFFFFFFFF, MenuScreen.buttonScale, MenuScreen.buttonScale);
                    painter.drawGlyph(gachaImages, 7, MenuScreen.buttonX + 14 * MenuScreen.buttonScale, MenuScreen.buttonY + 28 * MenuScreen.buttonScale);
                    // Bar width is the elapsed share of the timeout: with frame width 200, timeout
                    // 3,600,000 and 900,000 left, inc = 200 - 50 = 150. A timeLeft above the
                    // timeout, or a zero timeout (infinite ratio), drives inc negative, which the
                    // clamp turns into an empty bar.
                    float inc = gachaImages.frames[8].width
                            - gachaImages.frames[8].width
                            * ((float) timeLeft / GameView.timeoutMillis[startX - 2]);
                    if (inc > gachaImages.frames[8].width) {
                        inc = gachaImages.frames[8].width;
                    } else if (inc < 0)
                        inc = 0;
                    // Frame 8 is drawn with width inc times the button scale, so the fill grows as
                    // the timer runs down.
                    painter.drawGlyphQuad(gachaImages, 8, MenuScreen.buttonX + 17 * MenuScreen.buttonScale, MenuScreen.buttonY + 30 * MenuScreen.buttonScale, 0, 0, inc * MenuScreen.buttonScale,
                            gachaImages.frames[8].height * MenuScreen.buttonScale);
                }
            } else {
                // Slots 2 and 3 follow the same ready or countdown layout but have no daily count.
                if (timeLeft <= 0) {
                    host.blockPanel.drawButton(gachaImages, 6, startY, 534 + 1, 246 + startX - 2,
                            1);
                    switch (GameView.language) {
                        case 0: /* KOREAN */
                            temp = "무료 뽑기 가능!";
                            break;
                        case 1: /* ENGLISH */
                            temp = "Free draw available!";
                            break;
                    }
                    textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
                    textPainter.setOutlineColor(0, 0, 0, 255);
                    textPainter.drawTextScaled(temp, MenuScreen.buttonX + MenuScreen.buttonWidth / 2, MenuScreen.buttonY + MenuScreen.buttonHeight / 2, 20,
                            0xFFFFFFFF, MenuScreen.buttonScale, MenuScreen.buttonScale);
                    host.blockPanel.drawBadgeIcon(MenuScreen.buttonX + 215 * MenuScreen.buttonScale, MenuScreen.buttonY - 8 * MenuScreen.buttonScale, MenuScreen.buttonScale);
                } else {
                    switch (GameView.language) {
                        case 0: /* KOREAN */
                            temp = MiscUtils
                                    .formatDurationFull(timeLeft)
                                    + " 후에 무료뽑기";
                            break;
                        case 1: /* ENGLISH */
                            temp = "Free draw available after "
                                    + MiscUtils.formatLargestUnit(
                                            timeLeft);
                            break;
                    }

                    // Countdown layout for slots 2 and 3, with the same bar formula and clamping
                    // as slot 4.
                    host.blockPanel.drawButton(gachaImages, 6, startY, 534 + 1, 246 + startX - 2,
                            1);
                    textPainter.setTextStyle(1, 16, 255, 255, 255, 255);
                    textPainter.setOutlineColor(0, 0, 0, 255);
                    textPainter.drawTextScaled(temp, MenuScreen.buttonX + MenuScreen.buttonWidth / 2, MenuScreen.buttonY + 14 * MenuScreen.buttonScale, 20,
                            0xFFFFFFFF, MenuScreen.buttonScale, MenuScreen.buttonScale);
                    painter.drawGlyph(gachaImages, 7, MenuScreen.buttonX + 14 * MenuScreen.buttonScale, MenuScreen.buttonY + 28 * MenuScreen.buttonScale);
                    float inc = gachaImages.frames[8].width
                            - gachaImages.frames[8].width
                            * ((float) timeLeft / GameView.timeoutMillis[startX - 2]);
                    if (inc > gachaImages.frames[8].width) {
                        inc = gachaImages.frames[8].width;
                    } else if (inc < 0)
                        inc = 0;
                    painter.drawGlyphQuad(gachaImages, 8, MenuScreen.buttonX + 17 * MenuScreen.buttonScale, MenuScreen.buttonY + 30 * MenuScreen.buttonScale, 0, 0, inc * MenuScreen.buttonScale,
                            gachaImages.frames[8].height * MenuScreen.buttonScale);
                }
            }
        }

        // Only slots 0 and 2 show an event banner: while eventEndTime is ahead of serverTime, the
        // live frames and the time left are shown; otherwise the frames 27 and 28 are drawn.
        long feedTimeLeft = GameView.eventEndTime - GameView.serverTime;

        if (startX == 0 || startX == 2) {
            if (feedTimeLeft > 0) {
                painter.drawGlyph(host.blockPanel.bannerFrames, 18, 63 + startX * 260 - scrollX, 170);
                painter.drawGlyph(host.blockPanel.bannerFrames, 11, 63 + startX * 260 - scrollX, 99);
                textPainter.setTextStyle(1, 16, 0, 255, 216, 255);
                textPainter.setOutlineColor(0, 0, 0, 255);
                switch (GameView.language) {
                    case 0: /* KOREAN */
                        textPainter.drawText2(MiscUtils
                                        .formatLargestUnit(feedTimeLeft)
                                        + "남음",
                                110 + startX * 260 - scrollX, 160, 0xFFFFFFFF, 0);
                        break;
                    case 1: /* ENGLISH */
                        textPainter.drawText2("remaining "
                                        + MiscUtils.formatLargestUnit(
                                        feedTimeLeft),
                                110 + startX * 260 - scrollX, 160, 0xFFFFFFFF, 0);
                        break;
                }
            } else {
                painter.drawGlyph(host.blockPanel.bannerFrames, 28, 63 + startX * 260 - scrollX, 170);
                painter.drawGlyph(host.blockPanel.bannerFrames, 27, 63 + startX * 260 - scrollX, 99);
            }
        }
    }

    /**
     * Releases both image sets and nulls them; load() must be called again before the panel is
     * drawn or touched.
     */
    public void release() {
        SpriteLoader.releaseFrameSet(gachaImages);
        gachaImages = null;
        SpriteLoader.releaseSheet(gambleImages);
        gambleImages = null;
    }

    /**
     * Acts on button ids from blockPanel: 241..245 paid draws, 246..248 free draws, 249 close
     * result, 250 send result to guild, 219 a notice.
     */
    public void handleAction(int actionId) {
        int index;
        switch (actionId) {
            case 241: /* SELECT */
            case 242: /* SELECT */
            case 243: /* SELECT */
            case 244: /* SELECT */
            case 245: /* SELECT */
                // actionId - 241 is the draw type 0..4 and also the index into PriceTable.coinTiers.
                if (!isInventoryFull(actionId - 241)) {
                    // Slot 4 is paid in cookies and shows a notice on shortfall. The other slots
                    // are paid in gems and open dialog 5 instead. Both shortfall paths break
                    // before the draw request is sent.
                    if (actionId == 241 + 4) {
                        if (GameView.saveData.critChance < PriceTable.coinTiers[4]) {
                            switch (GameView.language) {
                                case 0: /* KOREAN */
                                    GameScene.showNotice("보유하신 쿠키가 부족합니다.", 1);
                                    break;
                                case 1: /* ENGLISH */
                                    GameScene.showNotice("Not enough Cookies.", 1);
                                    break;
                            }
                            break;
                        }
                    } else if (GameView.saveData.maxHp < PriceTable.coinTiers[actionId
                            - 241]) {
                        host.dialogPanel.setState(5);
                        break;
                    }
                    // A paid draw sends mode 0; the free-draw path below sends mode 1.
                    Network.sendRankRequest(actionId - 241, 0);
                } else {
                    switch (GameView.language) {
                        case 0: /* KOREAN */
                            GameScene.showNotice("인벤토리가 꽉찼습니다.", 1);
                            break;
                        case 1: /* ENGLISH */
                            GameScene.showNotice("Your inventory is full.", 1);
                            break;
                    }
                }
                break;
            case 246: /* PRESS */
            case 247: /* PRESS */
            case 248: /* PRESS */
                // Free buttons 246..248 map to index 0..2 in priceValues and to draw types 2..4,
                // so index 2 is the cookie slot, which also has a per-day count limit.
                index = actionId - 246;
                // The daily count is checked before the timer, so an exhausted cookie slot shows
                // the count notice even if its timer has expired.
                if (index == 2
                        && GameView.freeDrawsUsed >= GameView.freeDrawLimit) {
                    switch (GameView.language) {
                        case 0: /* KOREAN */
                            GameScene.showNotice("오늘 가능한 무료 뽑기를 모두 뽑았습니다!", 0);
                            break;
                        case 1: /* ENGLISH */
                            GameScene.showNotice("You have no more free draws left.", 0);
                            break;
                    }
                    break;
                }
                // A timer equal to serverTime already counts as ready here.
                if (GameView.priceValues[index] <= GameView.serverTime) {
                    if (!isInventoryFull(index + 2)) {
                        // Shift to the draw type only after the timer lookup, because
                        // priceValues is indexed 0..2 while isInventoryFull and Network.e take
                        // 2..4.
                        index += 2;
                        Network.sendRankRequest(index, 1);
                    } else {
                        switch (GameView.language) {
                            case 0: /* KOREAN */
                                GameScene.showNotice("인벤토리가 꽉찼습니다.", 1);
                                break;
                            case 1: /* ENGLISH */
                                GameScene.showNotice("Your inventory is full.", 1);
                                break;
                        }
                    }
                } else {
                    switch (GameView.language) {
                        case 0: /* KOREAN */
                            GameScene.showNotice(MiscUtils
                                    .formatDurationFull(GameView.priceValues[index]
                                            - GameView.serverTime)
                                    + " 더 기다려야 가능합니다.", 1);
                            break;
                        case 1: /* ENGLISH */
                            GameScene.showNotice("It's available again after "
                                    + MiscUtils.formatDurationFull(
                                    GameView.priceValues[index]
                                            - GameView.serverTime), 1);
                            break;
                    }
                }
                break;
            // Closing the result returns to the list state and clears the selection, so render()
            // stops drawing the overlay.
            case 249: /* CLOSE CHECK */
                state = -1;
                selectedIndex = -1;
                break;
            case 250: /* SEND */
                // A guild id of zero or less means no guild: the notice shows and the result stays
                // open.
                if (GameView.myGuild.id <= 0) {
                    switch (GameView.language) {
                        case 0: /* KOREAN */
                            GameScene.showNotice("부대에 가입되어있지 않습니다.", 0);
                            break;
                        case 1: /* ENGLISH */
                            GameScene.showNotice("You haven't joined any guild.", 0);
                            break;
                    }
                    break;
                }
                // After sending, the panel returns to the list just as close does.
                GuildChat.sendDrawResult();
                state = -1;
                selectedIndex = -1;
                break;
            case 219:
                switch (GameView.language) {
                    case 0: /* KOREAN */
                        GameScene.showNotice("미구현", 1);
                        break;
                    case 1: /* ENGLISH */
                        GameScene.showNotice("Unimplemented", 1);
                        break;
                }
                break;
        }
    }

    /**
     * Raises MenuScreen.pendingFlags[4] when any of the three free draws is ready. Here a timer
     * must be strictly before serverTime, so one exactly equal does not set the flag. The cookie
     * timer (i == 2) counts only while its daily count remains; its break only ends the loop, as
     * it is the last index. Example: timers at now+10 and now-5 set the flag at i = 1.
     */
    public void updateFreeDrawFlag() {
        MenuScreen.pendingFlags[4] = false;
        for (int i = 0; i < 3; i++) {
            if (GameView.priceValues[i] - GameView.serverTime < 0) {
                if (i == 2 && GameView.freeDrawsUsed >= GameView.freeDrawLimit)
                    break;
                MenuScreen.pendingFlags[4] = true;
                break;
            }
        }
    }

    /**
     * Switches to the roll segment, columns 2 and 3 of the selected layout row; updateAnimation()
     * calls it when the select segment ends.
     */
    public void startRoll() {
        startFrame = Layout.LAYOUT_RECTS[selectedIndex][2];
        endFrame = Layout.LAYOUT_RECTS[selectedIndex][3];
        frame = startFrame;
        state = 1;
    }

    /**
     * Draws all five slots in order; render() does not draw the strip, so both are called
     * separately.
     */
    public void drawAllSlots() {
        for (int i = 0; i < 5; i++) {
            drawSlot(i);
        }
    }

    /**
     * Draws the full-screen animation and the revealed results; nothing is drawn in the list
     * state.
     */
    public void render() {
        if (state < 0)
            return;

        // The results loop reads SpriteDrawer.deferredCount and deferredPositions after this
        // drawSprite call, so the sprite must be drawn first; deferredCount must not exceed 11,
        // the length of the slot arrays.
        SpriteDrawer.skipFrame = 27;
        painter.drawSprite(gambleImages, 0, 0, frame);
        TextRenderer.setTintColor(1, 1, 1,
                1);
        // Each result i is drawn at deferredPositions[i] by slotModes[i]: 0 a card from
        // cardImages, 1 an item from itemImages, 2 a fixed commonImage glyph.
        for (int i = 0; i < SpriteDrawer.deferredCount; i++) {
            switch (slotModes[i]) {
                case 0:
                    // Entry 10 uses fade as its base color and the animated scale; the colors are
                    // reset to 1 afterwards so other entries draw normally.
                    if (i == 10) {
                        TextRenderer.setBaseColor(fade, fade, fade, fade);
                        TextRenderer.setTintColor(1, 1, 1, 1);
                        painter.drawGlyphFlippedScaled(
                                GameView.cardImages[slotTypes[i]], slotIndices[i],
                                SpriteDrawer.deferredPositions[i][0],
                                SpriteDrawer.deferredPositions[i][1], scale);
                        textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
                        textPainter.setOutlineColor(0, 0, 0, 255);
                        textPainter.drawText2(slotLabels[i],
                                SpriteDrawer.deferredPositions[i][0] + 77,
                                SpriteDrawer.deferredPositions[i][1] + 120,
                                0xFFFFFFFF, 20);
                        TextRenderer.setBaseColor(1, 1, 1, 1);
                        TextRenderer.setTintColor(1, 1, 1, 1);
                    } else {
                        painter.drawGlyph(GameView.cardImages[slotTypes[i]], slotIndices[i],
                                SpriteDrawer.deferredPositions[i][0],
                                SpriteDrawer.deferredPositions[i][1]);
                        textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
                        textPainter.setOutlineColor(0, 0, 0, 255);
                        textPainter.drawText2(slotLabels[i],
                                SpriteDrawer.deferredPositions[i][0] + 77,
                                SpriteDrawer.deferredPositions[i][1] + 120,
                                0xFFFFFFFF, 20);
                    }
                    break;
                case 1:
                    if (i == 10) {
                        TextRenderer.setBaseColor(fade, fade, fade, fade);
                        TextRenderer.setTintColor(1, 1, 1, 1);
                        // Items are drawn at 0.82 scale, or 0.66 when slotIndices is 3, and
                        // centered on a point 78 right and 74 down from the result position: a
                        // 120-pixel-wide frame at 0.82 starts 78 - 49.2 = 28.8 pixels in.
                        float glyphScale = 0.82f;
                        if (slotIndices[i] == 3) {
                            glyphScale = 0.66f;
                        }
                        float drawX = SpriteDrawer.deferredPositions[i][0] + 78
                                - GameView.itemImages[slotTypes[i]].frames[slotIndices[i]].width
                                * glyphScale / 2.0f;
                        float drawY = SpriteDrawer.deferredPositions[i][1] + 74
                                - GameView.itemImages[slotTypes[i]].frames[slotIndices[i]].height
                                * glyphScale / 2.0f;
                        painter.drawGlyphFlippedScaled(
                                GameView.itemImages[slotTypes[i]], slotIndices[i],
                                drawX, drawY,
                                (glyphScale) * scale);
                        // Item index 4 shows an ability icon and its name from
                        // GameTables.abilityNames for the current language; other indices show
                        // commonImage frame 66 + slotIconIds[i] at the item's lower left.
                        if (slotIndices[i] != 4) {
                            painter.drawGlyphFlippedScaled(
                                    GameView.commonImage, 66 + slotIconIds[i], drawX - 2,
                                    drawY + GameView.itemImages[slotTypes[i]].frames[slotIndices[i]].height
                                            * glyphScale - 39 * glyphScale,
                                    (glyphScale) * scale);
                        } else {
                            painter.drawGlyphFlippedScaled(GameView.abilityIcons, slotIconIds[i], drawX + 16
                                            * glyphScale,
                                    drawY + 16 * glyphScale,
                                    (glyphScale) * scale);
                            /* draw name */
                            textPainter.setTextStyle(1, 17, 255, 255, 255, 255);
                            textPainter.setOutlineColor(0, 0, 0, 255);
                            textPainter.drawText2(GameTables.abilityNames[GameView.language][slotIconIds[i]], drawX
                                            + GameView.itemImages[slotTypes[i]].frames[slotIndices[i]].height
                                            * glyphScale / 2.0f,
                                    GameView.itemImages[slotTypes[i]].frames[slotIndices[i]].height
                                            + drawY - 50, 0xFFFFFFFF, 20);
                        }

                        // The commonImage overlay frame is chosen by slotTypes[i] + 5.
                        painter.drawGlyphFlippedScaled(GameView.commonImage, slotTypes[i] + 5, drawX + 2,
                                drawY + 1, (glyphScale) * scale);
                        TextRenderer.setBaseColor(1, 1, 1, 1);
                        TextRenderer.setTintColor(1, 1, 1, 1);
                    } else {
                        float glyphScale = 0.82f;
                        if (slotIndices[i] == 3) {
                            glyphScale = 0.66f;
                        }
                        float drawX = SpriteDrawer.deferredPositions[i][0] + 78
                                - GameView.itemImages[slotTypes[i]].frames[slotIndices[i]].width
                                * glyphScale / 2.0f;
                        float drawY = SpriteDrawer.deferredPositions[i][1] + 74
                                - GameView.itemImages[slotTypes[i]].frames[slotIndices[i]].height
                                * glyphScale / 2.0f;
                        painter.drawGlyphFlippedScaled(
                                GameView.itemImages[slotTypes[i]], slotIndices[i],
                                drawX, drawY, glyphScale);
                        if (slotIndices[i] != 4) {
                            painter.drawGlyphFlippedScaled(
                                    GameView.commonImage, 66 + slotIconIds[i], drawX - 2,
                                    drawY + GameView.itemImages[slotTypes[i]].frames[slotIndices[i]].height
                                            * glyphScale - 39 * glyphScale,
                                    glyphScale);
                        } else {
                            painter.drawGlyphFlippedScaled(GameView.abilityIcons, slotIconIds[i],
                                    drawX + 16 * glyphScale,
                                    drawY + 16 * glyphScale,
                                    glyphScale);
                            /* draw name */
                            textPainter.setTextStyle(1, 17, 255, 255, 255, 255);
                            textPainter.setOutlineColor(0, 0, 0, 255);
                            textPainter.drawText2(GameTables.abilityNames[GameView.language][slotIconIds[i]],
                                    drawX
                                            + GameView.itemImages[slotTypes[i]].frames[slotIndices[i]].height
                                            * glyphScale / 2.0f,
                                    GameView.itemImages[slotTypes[i]].frames[slotIndices[i]].height
                                            + drawY - 50, 0xFFFFFFFF, 20);
                        }
                        painter.drawGlyphFlippedScaled(GameView.commonImage, slotTypes[i] + 5, drawX + 2, drawY + 1,
                                glyphScale);
                    }
                    break;
                case 2:
                    painter.drawGlyph(GameView.commonImage, 14,
                            SpriteDrawer.deferredPositions[i][0],
                            SpriteDrawer.deferredPositions[i][1]);
                    textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
                    break;
            }
        }

        // During the roll an extra layer from the same sheet is drawn over the results, at a frame
        // offset that differs for slots 0–1 and slots 2–4.
        if (state == 1) { /*ROLL START*/
            if (selectedIndex < 2) {
                painter.drawSprite(gambleImages, 0, 0, frame + 440);
            } else {
                painter.drawSprite(gambleImages, 0, 0, frame + 368);
            }
        }
        // Result state: the close button always shows, and the send button is dimmed when there is
        // no guild, the same check handleAction uses for 250.
        if (state == 2) /*RESULT CHECK*/ {
            host.blockPanel.drawButton(GameView.commonImage, 59, 372, 561, 249, 0);
            textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
            textPainter.setOutlineColor(0, 0, 0, 255);
            switch (GameView.language) {
                case 0: /* KOREAN */
                    textPainter.drawTextScaled("확인", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, 0xFFFFFFFE, MenuScreen.buttonScale, MenuScreen.buttonScale);
                    break;
                case 1: /* ENGLISH */
                    textPainter.drawTextScaled("OK", MenuScreen.buttonX + MenuScreen.buttonWidth / 2.0f, MenuScreen.buttonY + MenuScreen.buttonHeight / 2.0f, 20, 0xFFFFFFFE, MenuScreen.buttonScale, MenuScreen.buttonScale);
                    break;
            }

            if (GameView.myGuild.id <= 0) {
                TextRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            }
            host.blockPanel.drawButton(MenuScreen.menuFrames, 61, 573, 561, 250, 0);
            if (GameView.myGuild.id <= 0) {
                TextRenderer.setTintColor(1, 1, 1, 1);
            }
        }
    }

    /**
     * Advances one tick per call. Each check uses the frame value before frame++, so a segment
     * shows startFrame up to endFrame - 1 and then switches on the next tick.
     */
    public void updateAnimation() {
        switch (state) {
            case 0:
                // The select sound plays 24 frames into the segment.
                if (frame == startFrame + 0x18) {
                    Sound.PlayEffSnd(4);
                }
                if (frame++ >= endFrame - 1) {
                    startRoll();
                }
                break;
            case 1:
                // At the end of the roll, state 2 loads the result segment from columns 4 and 5.
                if (frame++ >= endFrame - 1) {
                    state = 2;
                    startFrame = Layout.LAYOUT_RECTS[selectedIndex][4];
                    endFrame = Layout.LAYOUT_RECTS[selectedIndex][5];
                    frame = startFrame;
                }
                // These fixed frame numbers apply only if the roll segment passes through them;
                // the checks run after the increment.
                if (frame == 0x360) {
                    Sound.PlayEffSnd(5);
                }
                // Frames 0x355..0x35F give 11 ticks, raising fade to 1 and lowering scale from 2.1
                // to about 1.0; then 5 ticks of +0.02 to about 1.1 and 4 ticks of -0.02 to about
                // 1.02.
                if (frame > 0x354 && frame < 0x360) {
                    fade += 0.1f;
                    if (fade > 1) {
                        fade = 1;
                    }
                    scale -= 0.1f;
                } else if (frame >= 0x360 && frame <= 0x364) {
                    scale += 0.02f;
                } else if (frame >= 0x365 && frame < 0x369) {
                    scale -= 0.02f;
                }
                break;
            case 2:
                // The result segment loops until close or send leaves state 2.
                if (frame++ >= endFrame - 1) {
                    frame = startFrame;
                }
                break;
        }
    }

    /**
     * Per-frame step: a pending select is applied first so its first tick advances in the same
     * call, the scroll is clamped in the list state, and then the animation advances.
     */
    public void update() {
        if (pendingSelect) {
            pendingSelect = false;
            select(selectedIndex);
        }
        if (state == -1) {
            if (scrollX < 0)
                scrollX = 0;
            else if (scrollX > maxScrollX)
                scrollX = maxScrollX;
        }

        updateAnimation();
    }
}
