/*
 * Runs a two-tab friends screen. Tab 0 lists friends with cookie buttons; when a friend is
 * selected, it also shows that friend's main character, three soldiers and up to three generals
 * walking along a band. Tab 1 lists recommended users with follow buttons. The static lists and
 * flags are filled or set elsewhere and read here; update consumes the reload, remove and sync
 * flags once each. The touch handlers store a row or button code on press and pass it to
 * blockPanel.requestAction only if the release hits the same code; onAction then decodes that
 * code. open(0) loads friendImage, which draw and the hit tests need, and loadResources must run
 * before update animates the soldiers of a selected friend.
 */
package com.obreto.ms.kr.ui;

import android.opengl.GLES11;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteDrawer;
import com.landetix.render.SpriteLoader;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.ListEntry;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.TextRenderer;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.kr.battle.StatCalculator;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkController;
import com.obreto.ms.cdn.network.NetworkState;
import com.obreto.ms.cdn.network.PushSender;

import java.util.ArrayList;

public class FriendPanel
{
    /**
     * Tab numbers; onAction sets tab to the action id minus 220, so ids 220, 221 and 222 map to
     * these three values.
     */
    static final int MODE_FRIENDS = 0;
    public static final int MODE_RECOMMEND = 1;
    static final int MODE_INVITE = 2;
    /**
     * Matches the literal 30 checked in onAction before a follow request and shown in the "/ 30"
     * friend labels.
     */
    static final int MAX_FRIENDS = 30;
    static final int SCROLL_HEIGHT = 600;
    /**
     * Current frame of mainSprite; update advances it and wraps it to 0 after frame animationCount
     * - 1.
     */
    int animFrame;
    /**
     * Six slots: 0 to 2 hold soldier sheets and 3 to 5 hold general sheets. A general slot stays
     * null when its generalIds entry is negative, and drawSoldiers skips null slots.
     */
    Sprite[] soldierSprites;
    /**
     * Per-slot position, layer, animation range and walk phase, indexed the same way as
     * soldierSprites.
     */
    public ActorState[] soldiers;
    /**
     * Per-slot frame tag, written to SpriteDrawer.markedFrame before each draw so the drawer
     * reports an anchor point for the level label.
     */
    int[] soldierFrames;
    TextRenderer textRenderer;
    Sprite mainSprite;
    /**
     * Row or button code captured on touch-down; -1 means nothing was pressed, or the press was
     * cancelled by dragging.
     */
    private int pressedIndex;
    com.landetix.render.TextRenderer renderer;
    public int tab;
    public static ArrayList<ListEntry> friends;
    public static ArrayList<ListEntry> recommendations;
    public static ArrayList<ListEntry> extraList;
    /**
     * One sort and scroll state per tab. heights[0] is subtracted from row positions as the scroll
     * offset, heights[1] divides the scrollbar math as the scroll range, and drags add to
     * heights[2].
     */
    public static ItemSorter[] listStates;
    /**
     * Friend row picked by a card tap; loadResources copies it into listStates[0].index and then
     * resets it to -1.
     */
    public int selectedIndex;
    public static long lastUpdate;
    /**
     * Zero selects the first main sheet and draw position, and any other value selects the second.
     * It also indexes captainNames.
     */
    public static int characterType;
    public static long[] timers;
    public static int pendingCount;
    public static String userName;
    public static int portraitId;
    public static int level;
    public static int rank;
    /**
     * Levels of the selected friend's three soldiers; loadResources divides each by 5 to pick a
     * sprite sheet.
     */
    public static int[] soldierLevels;
    /**
     * Negative means an empty general slot. Otherwise id % 1000 picks the tile set and id / 1000
     * picks the variant.
     */
    public static int[] generalIds;
    public static int[] generalLevels;
    public static int[] generalStars;
    /**
     * Soldiers spawn at a random x from soldierMinX upward and walk inside the horizontal band
     * from soldierMinX to soldierMaxX at height soldierY.
     */
    public static int soldierMinX = 150;
    public static int soldierMaxX = 600;
    public static int soldierY = 480;
    /**
     * Grade + 1 for each general; drawSoldiers adds 4 to get the grade glyph frame.
     */
    int[] generalSlots;
    /**
     * Set from outside; update performs the reload, removal or search request once and then clears
     * the flag.
     */
    public static boolean reloadPending = false;
    public static boolean removePending = false;
    public static boolean syncPending = false;
    GameScene host;
    FrameSet friendImage;
    /**
     * True between loadResources and unloadResources, so a second unload does nothing.
     */
    boolean loaded = false;
    int scrollIndex = 0;
    
    /**
     * Must run before any other member is used, because it creates the shared static lists and
     * sort states. Creating a new panel replaces them for every reader.
     */
    public FriendPanel(final GameScene host) {
        this.host = host;
        this.renderer = GameView.renderer2D;
        this.textRenderer = GameScene.activity.textRenderer;
        (FriendPanel.listStates = new ItemSorter[3])[0] = new ItemSorter();
        FriendPanel.listStates[1] = new ItemSorter();
        FriendPanel.listStates[2] = new ItemSorter();
        // All three tabs share the same list layout, so their row pitch and scroll behaviour
        // match.
        ItemSorter.configure(FriendPanel.listStates[0], 1, 341, 389.0f, 68.0f);
        ItemSorter.configure(FriendPanel.listStates[1], 1, 341, 389.0f, 68.0f);
        ItemSorter.configure(FriendPanel.listStates[2], 1, 341, 389.0f, 68.0f);
        FriendPanel.listStates[0].mode = 3;
        FriendPanel.listStates[1].mode = 3;
        FriendPanel.listStates[2].mode = 3;
        FriendPanel.friends = new ArrayList();
        FriendPanel.recommendations = new ArrayList();
        FriendPanel.extraList = new ArrayList();
        // Thirty entries each, the same as the friend cap.
        GameView.friendTimes = new long[30];
        GameView.friendTimesB = new long[30];
        GameView.friendTimesC = new long[30];
        FriendPanel.soldierLevels = new int[3];
        FriendPanel.timers = new long[3];
        FriendPanel.generalIds = new int[3];
        FriendPanel.generalLevels = new int[3];
        this.soldierFrames = new int[6];
        this.generalSlots = new int[3];
        FriendPanel.generalStars = new int[3];
    }
    
    /**
     * Draws only the row background glyph, the same frame 149 used behind each card.
     */
    private void drawAddSlot(final float n, final float n2) {
        this.renderer.drawGlyph(MenuScreen.menuFrames, 149, n, n2);
    }
    
    /**
     * Draws one list row with its top-left corner at (n, n2). n3 is the row index, used to build
     * button codes, and b is true for the recommendation list. Friend rows get a pressable
     * background with code 31000 + row; recommendation rows get a plain background.
     */
    private void drawFriendCard(final ListEntry listEntry, final float n, final float n2, final int n3, final boolean b) {
        if (!b) {
            this.host.blockPanel.drawButton(MenuScreen.menuFrames, 149, n, n2, n3 + 31000, 4);
        }
        else {
            this.renderer.drawGlyph(MenuScreen.menuFrames, 149, n, n2);
        }
        // The avatar frame index comes from maxLevel, and count is printed on the small badge
        // below it.
        this.renderer.drawGlyph(GameView.avatarImage, listEntry.maxLevel, n + 3.0f, n2 + 2.0f);
        this.renderer.drawGlyph(GameView.commonImage, 79, 2.0f + n, n2 + 38.0f);
        this.textRenderer.setTextStyle(1, 15, 255, 255, 255, 255);
        this.textRenderer.setOutlineColor(0, 0, 0, 255);
        this.textRenderer.drawText2(listEntry.count+"", n + 24.0f, n2 + 50.0f, -1, 0);
        this.textRenderer.setTextStyle(1, 20, 99, 230, 233, 255);
        this.textRenderer.drawText2(listEntry.title, n + 84.0f, n2 + 13.0f, -1, 0);
        this.textRenderer.setTextStyle(1, 17, 255, 255, 255, 255);
        // Second line: captainNames indexed by the entry's cost field, followed by its price shown
        // as the level.
        this.textRenderer.drawText2(Layout.captainNames[GameView.language][listEntry.cost] + " Lv." + listEntry.price, n + 84.0f, n2 + 36.0f, -1, 0);
        this.textRenderer.setTextStyle(1, 16, 255, 255, 255, 255);
        // Languages other than 0 and 1 leave the label empty and draw no last-login heading.
        String s = "";
        switch (GameView.language) {
            default: {
                s = "";
                break;
            }
            case 1: {
                this.textRenderer.drawText2("Last login", n + 243.0f, n2 + 26.0f, -1, 20);
                // 604800000 ms is 7 × 24 × 3600 × 1000, which is seven days. Older logins show a
                // fixed "+7 days" style label instead of a relative time.
                if (GameView.serverTime - listEntry.endTime < 604800000L) {
                    s = MiscUtils.formatTimeAgo(GameView.serverTime - listEntry.endTime);
                    break;
                }
                this.textRenderer.setTextStyle(1, 16, 255, 255, 255, 255);
                s = "+7 days";
                break;
            }
            case 0: {
                this.textRenderer.drawText2("최종접속", n + 243.0f, n2 + 26.0f, -1, 20);
                if (GameView.serverTime - listEntry.endTime < 604800000L) {
                    s = MiscUtils.formatTimeAgo(GameView.serverTime - listEntry.endTime);
                    break;
                }
                this.textRenderer.setTextStyle(1, 16, 255, 255, 255, 255);
                s = "7일 이상";
                break;
            }
        }
        this.textRenderer.drawText2(s, n + 243.0f, n2 + 44.0f, -1, 20);
        // The user's own entry gets no follow or cookie button.
        if (listEntry.id != GameView.saveData.userId) {
            // Recommendation rows get a follow button with code 32000 + row. Frame 27 marks an
            // already-followed entry and frame 26 an open one.
            if (b) {
                if (listEntry.selected) {
                    this.host.blockPanel.drawButton(this.friendImage, 27, n + 289.0f, n2 + 11.0f, n3 + 32000, 0);
                }
                else {
                    this.host.blockPanel.drawButton(this.friendImage, 26, n + 289.0f, n2 + 11.0f, n3 + 32000, 0);
                }
            }
            else {
                // Only usedCount 0 draws a pressable cookie button, with code 33000 + row. Values
                // 1 and 2 draw static glyphs, and any other value draws nothing.
                switch (listEntry.usedCount) {
                    case 0: {
                        this.host.blockPanel.drawButton(this.friendImage, 18, n + 314.0f, n2 + 4.0f, n3 + 33000, 0);
                        break;
                    }
                    case 1: {
                        this.renderer.drawGlyph(this.friendImage, 19, n + 314.0f, n2 + 4.0f);
                        break;
                    }
                    case 2: {
                        this.renderer.drawGlyph(this.friendImage, 20, n + 314.0f, n2 + 4.0f);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Mirrors drawFriendCard's layout to map a touch point to a code. Row top is 177 + i × pitch −
     * offset; with a pitch of 68 and an offset of 100, row 2 sits at y 213. Only rows overlapping
     * the band from 177 to 510 are tested.
     */
    private int friendAt(final float n, final float n2) {
        for (int i = 0; i < FriendPanel.friends.size(); ++i) {
            final float n3 = 177.0f + i * FriendPanel.listStates[0].spacing[1] - FriendPanel.listStates[0].heights[0];
            if (FriendPanel.listStates[0].spacing[1] + n3 > 177.0f && n3 < 510.0f) {
                // x 698 + 314 is the card's left edge plus the cookie button offset. This is
                // tested before the card rectangle that contains it, so the button wins and
                // returns 33000 + i.
                if (FriendPanel.friends.get(i).id != GameView.saveData.userId && MiscUtils.isPointInRect(698.0f + 314.0f, n3 + 4.0f, this.friendImage.frames[18].width, this.friendImage.frames[18].height, n, n2)) {
                    return i + 33000;
                }
                // Otherwise a hit anywhere on the card returns 31000 + i, which selects that
                // friend.
                if (MiscUtils.isPointInRect(698.0f, n3, MenuScreen.menuFrames.frames[149].width, MenuScreen.menuFrames.frames[149].height, n, n2)) {
                    return i + 31000;
                }
            }
        }
        return -1;
    }
    
    /**
     * state 0 is the press. It registers the fixed buttons that match the current view: the shop
     * buttons without a selection, and the back and 229 buttons with one. Release dispatches the
     * stored code; movement in between scrolls the list.
     */
    private void handleFriendTouch(final Actor touchEvent) {
        if (touchEvent.state == 0) {
            this.host.blockPanel.touchButton(this.friendImage, 21, 956.0f, 521.0f, 288, touchEvent);
            if (FriendPanel.listStates[0].index < 0) {
                this.host.blockPanel.touchButton(this.friendImage, 7, 192.0f, 384.0f, 223, touchEvent);
                this.host.blockPanel.touchButton(this.friendImage, 9, 424.0f, 384.0f, 224, touchEvent);
            }
            if (FriendPanel.listStates[0].index >= 0) {
                this.host.blockPanel.touchButton(MenuScreen.menuFrames, 152, 115.0f, 149.0f, 228, touchEvent, 0.73f);
                this.host.blockPanel.touchButton(this.friendImage, 22, 552.0f, 149.0f, 229, touchEvent);
            }
            // Cleared on every press, so only a press that starts inside the list column can
            // drag-scroll it.
            FriendPanel.listStates[0].dirty = false;
            this.pressedIndex = -1;
            // Row hits are ignored once a fixed button has claimed the press (activeAction not -1)
            // or the press lies outside the list column from x 698 to 1087.
            if (this.host.blockPanel.activeAction == -1 && touchEvent.posX <= 1087.0f && touchEvent.posX >= 698.0f) {
                this.pressedIndex = this.friendAt(touchEvent.posX, touchEvent.posY);
                // Drag scrolling is enabled only when the list has a positive scroll range.
                if (FriendPanel.listStates[0].heights[1] > 0.0f) {
                    FriendPanel.listStates[0].dirty = true;
                }
            }
        }
        else if (touchEvent.done) {
            // Fires only if the release lands on the same row code as the press. Sliding from one
            // row to another dispatches nothing.
            if (this.pressedIndex >= 0 && this.pressedIndex == this.friendAt(touchEvent.posX, touchEvent.posY)) {
                this.host.blockPanel.requestAction(this.pressedIndex);
            }
        }
        else if (FriendPanel.listStates[0].dirty) {
            // Movement of 5 px or more cancels the pending row tap, so a drag never also selects a
            // row.
            if (Math.abs(touchEvent.speed - touchEvent.posY) >= 5.0f) {
                this.pressedIndex = -1;
            }
            if (this.pressedIndex == -1) {
                final float[] heights = FriendPanel.listStates[0].heights;
                final int n = 2;
                // The movement delta is damped by 1.5: a difference of 30 between speed and posY
                // adds 20 to heights[2]. Zeroing heights[3] lets the spring in update take over
                // from there.
                heights[n] += (touchEvent.speed - touchEvent.posY) / 1.5f;
                FriendPanel.listStates[0].heights[3] = 0.0f;
            }
        }
    }
    
    /**
     * Returns -1 while the block panel already has an action. Only the follow button is hit-tested
     * here, not the whole card.
     */
    private int recommendAt(final float n, final float n2) {
        if (this.host.blockPanel.activeAction >= 0) {
            return -1;
        }
        for (int i = 0; i < FriendPanel.recommendations.size(); ++i) {
            final float n3 = 194.0f + i * FriendPanel.listStates[1].spacing[1] - FriendPanel.listStates[1].heights[0];
            // 289 + 664 is the follow button offset plus the list's left edge. Row tops start at
            // 194 and are tested against the band up to 510.
            if (FriendPanel.listStates[1].spacing[1] + n3 > 194.0f && n3 < 510.0f && FriendPanel.recommendations.get(i).id != GameView.saveData.userId && MiscUtils.isPointInRect(289.0f + 664.0f, 11.0f + n3, this.friendImage.frames[26].width, this.friendImage.frames[26].height, n, n2)) {
                return i + 32000;
            }
        }
        return -1;
    }
    
    private void handleRecommendTouch(final Actor touchEvent) {
        // Presses on the list can also start here, so the fixed refresh buttons are registered
        // first.
        if (touchEvent.state == 0) {
            this.host.blockPanel.touchButton(MenuScreen.menuFrames, 146, 534.0f, 359.0f, 289, touchEvent);
            this.host.blockPanel.touchButton(this.friendImage, 25, 997.0f, 140.0f, 290, touchEvent);
        }
        if (touchEvent.state == 0) {
            // A press away from any follow button stores -1, so its release dispatches nothing.
            this.pressedIndex = this.recommendAt(touchEvent.posX, touchEvent.posY);
            // Scrolling is armed only for a non-empty list and a press inside the clipped list
            // area, x 664 to 1074 and y 194 to 538.
            if (FriendPanel.recommendations.size() > 0 && touchEvent.posX >= 664.0f && touchEvent.posY >= 194.0f && touchEvent.posX <= 1074.0f && touchEvent.posY <= 538.0f) {
                FriendPanel.listStates[1].dirty = true;
            }
            else {
                FriendPanel.listStates[1].dirty = false;
            }
        }
        else if (touchEvent.done) {
            if (this.pressedIndex >= 0 && this.pressedIndex == this.recommendAt(touchEvent.posX, touchEvent.posY)) {
                this.host.blockPanel.requestAction(this.pressedIndex);
            }
        }
        else if (FriendPanel.listStates[1].dirty) {
            // Dragging out of the list area stops scrolling for the rest of this gesture.
            if (touchEvent.posX < 664.0f || touchEvent.posY < 194.0f || touchEvent.posX > 1074.0f || touchEvent.posY > 538.0f) {
                FriendPanel.listStates[1].dirty = false;
            }
            // This tab cancels a pending follow tap after 3 px, a tighter limit than the friends
            // list's 5 px.
            if (Math.abs(touchEvent.speed - touchEvent.posY) > 3.0f) {
                this.pressedIndex = -1;
            }
            // Scrolling starts only once the move exceeds 3 px or a drag is already in progress
            // (heights[2] non-zero), so small jitter at the start does not move the list.
            if (this.pressedIndex == -1 && (FriendPanel.listStates[1].heights[2] != 0.0f || Math.abs(touchEvent.speed - touchEvent.posY) > 3.0f)) {
                final float[] heights = FriendPanel.listStates[1].heights;
                final int n = 2;
                heights[n] += (touchEvent.speed - touchEvent.posY) / 1.5f;
                FriendPanel.listStates[1].heights[3] = 0.0f;
            }
        }
    }
    
    /**
     * Resets the scroll index and selection, then rebuilds the current tab's list. On tab 1 it
     * also sends the same scene message that onAction sends when switching to that tab.
     */
    private void refreshList() {
        if (this.tab == 1) {
            GameScene.activity.sendSceneMessage(1, 0);
        }
        NetworkController.flush();
        this.scrollIndex = 0;
        this.selectedIndex = -1;
        this.setupList(this.tab);
    }
    
    /**
     * The two character sheets use different anchor offsets, so each gets its own draw position.
     */
    private void drawMainCharacter() {
        if (FriendPanel.characterType == 0) {
            this.renderer.drawSprite(this.mainSprite, -13.0f, -88.0f, this.animFrame);
        }
        else {
            this.renderer.drawSprite(this.mainSprite, 234.0f, 396.0f, this.animFrame);
        }
    }
    
    private void drawSoldiers() {
        // Draw back to front, one depth layer at a time.
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 6; ++j) {
                if (this.soldierSprites[j] != null && this.soldiers[j].layer == i) {
                    float n = this.soldiers[j].posX;
                    float n2 = this.soldiers[j].posY;
                    // The drawer reports the frame's marked point through markedX and markedY, and
                    // the level label is placed there.
                    SpriteDrawer.markedFrame = this.soldierFrames[j];
                    if (!this.soldiers[j].dead) {
                        this.renderer.drawSpriteScaled(this.soldierSprites[j], n, n2, this.soldiers[j].frameIndex, 0.9f);
                    }
                    else {
                        this.renderer.drawSpriteScaled(this.soldierSprites[j], n, n2, this.soldiers[j].frameIndex, 0.9f);
                    }
                    n = SpriteDrawer.markedX;
                    n2 = SpriteDrawer.markedY;
                    if (j >= 3) {
                        this.textRenderer.setTextStyle(1, 17, 255, 244, 197, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        // The star glyph is 36 + star count, centred by half the width of frame
                        // 37.
                        if (FriendPanel.generalStars[j - 3] > 0) {
                            this.renderer.drawGlyphFlippedScaled(GameView.commonImage, 36 + FriendPanel.generalStars[j - 3], n - GameView.commonImage.frames[37].width / 2, n2 - 28.0f, 1.0f);
                        }
                        // Centres the grade icon and the level text as one group. With an icon 20
                        // px wide and text 40 px wide, the group starts (20 + 40 + 12) / 2 = 36 px
                        // left of the anchor.
                        final float n3 = n - (GameView.commonImage.frames[5].width + TextRenderer.measureWidth("Lv. " + FriendPanel.generalLevels[j - 3], 0.0f) + 12.0f) / 2.0f;
                        this.renderer.drawGlyphFlippedScaled(GameView.commonImage, this.generalSlots[j - 3] + 4, n3, n2 - 8.0f, 1.0f);
                        // The text starts 3 px after the icon.
                        final float n4 = n3 + (GameView.commonImage.frames[5].width + 3);
                        this.textRenderer.drawText2("Lv. " + FriendPanel.generalLevels[j - 3], n4, n2, 0, 0);
                    }
                    else {
                        this.textRenderer.setTextStyle(1, 17, 255, 244, 197, 255);
                        this.textRenderer.setOutlineColor(0, 0, 0, 255);
                        // Soldier labels sit 2 px below the anchor, and the value 20 passed last
                        // is the alignment argument given to centred labels elsewhere.
                        this.textRenderer.drawText2("Lv. " + FriendPanel.soldierLevels[j], n, n2 + 2.0f, 0, 20);
                    }
                }
            }
        }
    }
    
    /**
     * Shows the follow explanation text, the refresh button (code 290) and either the clipped
     * recommendation list or an empty-result message.
     */
    private void drawRecommendPage() {
        this.renderer.drawGlyph(this.friendImage, 24, 156.0f, 155.0f);
        this.textRenderer.setTextStyle(1, 25, 40, 61, 109, 255);
        switch (GameView.language) {
            case 1: {
                this.textRenderer.drawText2("Please tap ‘Follow’.$nYou’ll have new friends $n much easily! ", 385.0f, 250.0f, -1, 0);
                this.renderer.drawGlyph(GameView.commonImage, 60, 147.0f, 361.0f);
                this.host.blockPanel.drawButton(MenuScreen.menuFrames, 146, 534.0f, 359.0f, 289, 0);
                this.textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
                this.textRenderer.drawText2("You can be friends with others without their acceptance$nif you tap ‘Follow’ button.", 152.0f, 410.0f, -1, 0);
                this.renderer.drawGlyph(GameView.commonImage, 79, 155.0f, 445.0f);
                this.textRenderer.drawText2("User with lots of followers is a popular user.", 183.0f, 457.0f, -1, 0);
                this.textRenderer.drawText2("You may not be able to send cookies due to tough competition.", 156.0f, 479.0f, -1, 0);
                this.textRenderer.setTextStyle(1, 19, 174, 0, 0, 255);
                this.textRenderer.drawText2("FRIEND " + FriendPanel.friends.size() + " / 30", 632.0f, 514.0f, -1, 10);
                this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
                this.textRenderer.drawText2("Refresh the list", 908.0f, 166.0f, -1, 20);
                break;
            }
            case 0: {
                this.textRenderer.drawText2("빨로미만 누르세요~$n쉽게 친구가 생깁니다!", 385.0f, 282.0f, -1, 0);
                this.renderer.drawGlyph(GameView.commonImage, 60, 147.0f, 361.0f);
                this.host.blockPanel.drawButton(MenuScreen.menuFrames, 146, 534.0f, 359.0f, 289, 0);
                this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
                this.textRenderer.drawText2("‘빨로미’ 버튼을 누르면 상대의 수락없이도 친구가 추가 됩니다!", 152.0f, 415.0f, -1, 0);
                this.renderer.drawGlyph(GameView.commonImage, 79, 155.0f, 445.0f);
                this.textRenderer.drawText2("빨로미(나를 추가한친구)가 많은 친구는 인기가 많은", 183.0f, 457.0f, -1, 0);
                this.textRenderer.drawText2("친구입니다. 경쟁이 심해서 쿠키선물을 못 보낼 수 있습니다.", 156.0f, 479.0f, -1, 0);
                this.textRenderer.setTextStyle(1, 19, 174, 0, 0, 255);
                this.textRenderer.drawText2("친구 " + FriendPanel.friends.size() + " / 30명", 632.0f, 514.0f, -1, 10);
                this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
                this.textRenderer.drawText2("추천 목록 새로고침", 908.0f, 166.0f, -1, 20);
                break;
            }
        }
        this.host.blockPanel.drawButton(this.friendImage, 25, 997.0f, 140.0f, 290, 0);
        if (FriendPanel.recommendations.size() > 0) {
            // Clips drawing to the list window, 410 × 344 at (664, 194). resetProjection below
            // must follow before anything outside the list is drawn.
            this.renderer.setViewport(664, 194, 410, 344);
            for (int i = 0; i < FriendPanel.recommendations.size(); ++i) {
                final float n = 194.0f + i * FriendPanel.listStates[1].spacing[1] - FriendPanel.listStates[1].heights[0];
                // Only rows whose span overlaps the window from 194 to 535 are drawn.
                if (FriendPanel.listStates[1].spacing[1] + n > 194.0f && n < 535.0f) {
                    if (i < FriendPanel.recommendations.size()) {
                        this.drawFriendCard(FriendPanel.recommendations.get(i), 664.0f, n, i, true);
                    }
                    else {
                        this.drawAddSlot(664.0f, n);
                    }
                }
            }
            this.renderer.resetProjection();
            // The scrollbar appears only with at least 6 entries, matching update, which pins this
            // list's scroll to 0 below 6 entries.
            if (FriendPanel.listStates[1].heights[1] > 0.0f && FriendPanel.recommendations.size() >= 6) {
                this.renderer.setVertexColor(0.6901961f, 0.6901961f, 0.6901961f, 1.0f);
                this.renderer.drawRect(1061.0f, 200.0f, 2.0f, 333.0f);
                // Thumb top = 200 + 282 × offset / range. At full scroll that is 482, and 482 + 51
                // px thumb = 533, the bottom of the 333 px track.
                final float n2 = 200.0f + 282.0f * FriendPanel.listStates[1].heights[0] / FriendPanel.listStates[1].heights[1];
                this.renderer.setVertexColor(0.16078432f, 0.29803923f, 0.5058824f, 1.0f);
                this.renderer.drawRect(1061.0f, n2, 2.0f, 51.0f);
            }
        }
        else {
            // Shown when the search or recommendation list is empty.
            switch (GameView.language) {
                case 1: {
                    this.textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
                    this.textRenderer.drawText2("Please enter the valid nickname.", 870.0f, 338.0f, -1, 20);
                    this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
                    this.textRenderer.drawText2("Invite your friends~!", 870.0f, 362.0f, -1, 20);
                    break;
                }
                case 0: {
                    this.textRenderer.setTextStyle(1, 21, 40, 61, 109, 255);
                    this.textRenderer.drawText2("검색 결과가 없습니다.", 870.0f, 338.0f, -1, 20);
                    this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
                    this.textRenderer.drawText2("닉네임을 정확하게 입력하세요.", 870.0f, 362.0f, -1, 20);
                    break;
                }
            }
        }
    }
    
    /**
     * Draws fixed single-language invite text, including the invite count out of 50. The $
     * sequences inside the strings are passed through to drawText2 unchanged.
     */
    private void drawIntroText() {
        this.textRenderer.setTextStyle(1, 26, 40, 61, 109, 255);
        this.textRenderer.drawText2("페이스북 친구를 초대하세요~!", 301.0f, 191.0f, -1, 20);
        this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
        this.textRenderer.drawText2("초대만 해도 $2420보석!$12 초대 받은 친구가 접속해서 페이스북", 136.0f, 216.0f, -1, 0);
        this.textRenderer.drawText2("로그인을 하면 $2420보석을 더~!$12  드립니다~!!!!", 136.0f, 239.0f, -1, 0);
        this.textRenderer.setTextStyle(1, 17, 185, 82, 46, 255);
        this.textRenderer.drawText2("초대 최대 " + GameView.saveData.inviteCount + "/50명", 631.0f, 269.0f, -1, 10);
        this.textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
        this.textRenderer.drawText2("* 보석은 수신함으로 지급됩니다.", 400.0f, 490.0f, -1, 0);
        this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
        this.textRenderer.drawText2("페이스북 친구 5 명", 670.0f, 533.0f, -1, 0);
        this.textRenderer.drawText2("초대받아서 온 친구 2명", 1051.0f, 533.0f, -1, 10);
    }
    
    /**
     * Undoes open and loadResources. It also clears inputTexts[1], the text update sends with a
     * search request.
     */
    public void unload() {
        SpriteLoader.releaseFrameSet(this.friendImage);
        this.friendImage = null;
        this.unloadResources();
        GameScene.activity.sendSceneMessage(1, 1);
        GameView.inputTexts[1] = "";
    }
    
    /**
     * Only mode 0 is handled. It loads the panel's frame set, starts with no friend selected and
     * builds the current tab's list.
     */
    public void open(final int n) {
        switch (n) {
            case 0: {
                this.friendImage = new FrameSet();
                SpriteLoader.loadFrameSetFile(this.friendImage, "friend_img.ida");
                FriendPanel.listStates[0].index = -1;
                this.refreshList();
                break;
            }
        }
    }
    
    /**
     * Tab buttons use codes 220 and 221 at x 141 and 326. The active tab uses the even frame (i ×
     * 2) and the inactive tab the odd one. Touch then goes to the current tab's handler.
     */
    public void onTouch(final Actor touchEvent) {
        if (touchEvent.state == 0) {
            for (int i = 0; i < 2; ++i) {
                if (i == this.tab) {
                    this.host.blockPanel.touchButton(this.friendImage, i * 2, i * 185 + 141, 82.0f, i + 220, touchEvent);
                }
                else {
                    this.host.blockPanel.touchButton(this.friendImage, i * 2 + 1, i * 185 + 141, 82.0f, i + 220, touchEvent);
                }
            }
        }
        switch (this.tab) {
            case 0: {
                this.handleFriendTouch(touchEvent);
                break;
            }
            case 1: {
                this.handleRecommendTouch(touchEvent);
                break;
            }
        }
    }
    
    /**
     * Loads sheets for the friend whose data is in the static arrays and places each figure at a
     * random x in the band. It then publishes selectedIndex as the selected row, which switches
     * drawFriendPage to the friend view.
     */
    public void loadResources() {
        this.mainSprite = new Sprite();
        if (FriendPanel.characterType == 0) {
            SpriteLoader.loadSheetFile(this.mainSprite, "main_josuck.fda");
        }
        else {
            SpriteLoader.loadSheetFile(this.mainSprite, "main_aebong.fda");
        }
        this.animFrame = 0;
        this.soldierSprites = new Sprite[6];
        this.soldierSprites[0] = new Sprite();
        // Sheets are grouped by level in steps of 5: level 12 gives 12 / 5 = 2, so the sheet is
        // "soldier_a02.fda".
        final int n = FriendPanel.soldierLevels[0] / 5;
        SpriteLoader.loadSheetFile(this.soldierSprites[0], String.format("soldier_a%02d.fda", n));
        this.soldierSprites[1] = new Sprite();
        final int n2 = FriendPanel.soldierLevels[1] / 5;
        SpriteLoader.loadSheetFile(this.soldierSprites[1], String.format("soldier_b%02d.fda", n2));
        this.soldierSprites[2] = new Sprite();
        final int n3 = FriendPanel.soldierLevels[2] / 5;
        SpriteLoader.loadSheetFile(this.soldierSprites[2], String.format("soldier_c%02d.fda", n3));
        this.soldiers = new ActorState[6];
        for (int i = 0; i < 6; ++i) {
            this.soldiers[i] = new ActorState();
            // x = soldierMinX plus randomBelow(soldierMaxX − soldierMinX); with the defaults that
            // is 150 + randomBelow(450).
            this.soldiers[i].posX = FriendPanel.soldierMinX + MiscUtils.randomBelow(FriendPanel.soldierMaxX - FriendPanel.soldierMinX);
            this.soldiers[i].posY = FriendPanel.soldierY;
            this.soldiers[i].layer = Layout.BUTTON_RECTS[i][3];
            this.soldiers[i].phase = 0;
            this.soldiers[i].target = -1;
            // The walk bounds form a flat line at soldierY from soldierMinX to soldierMaxX.
            this.soldiers[i].bounds[0] = FriendPanel.soldierMinX;
            this.soldiers[i].bounds[1] = FriendPanel.soldierY;
            this.soldiers[i].bounds[2] = FriendPanel.soldierMaxX;
            this.soldiers[i].bounds[3] = FriendPanel.soldierY;
            if (i < 3) {
                // Soldier animation ranges come from GameView.soldiers at the index StatCalculator
                // builds from the slot and level. Indexes 0 and 1 are the idle range and 2 and 3
                // the move range.
                final int encodeIndex = StatCalculator.encodeIndex(i, FriendPanel.soldierLevels[i]);
                this.soldiers[i].slotIds[0] = GameView.soldiers[encodeIndex].idleStart;
                this.soldiers[i].slotIds[1] = GameView.soldiers[encodeIndex].idleEnd;
                this.soldiers[i].slotIds[2] = GameView.soldiers[encodeIndex].moveStart;
                this.soldiers[i].slotIds[3] = GameView.soldiers[encodeIndex].moveEnd;
                this.soldierFrames[i] = GameView.soldiers[encodeIndex].frameTag;
            }
            else if (FriendPanel.generalIds[i - 3] >= 0) {
                this.soldierSprites[i] = new Sprite();
                // id 3012 gives tile set 12 and variant 3. Variants from 3 up use the "_1" sheet,
                // so this one loads "general012_1.fda".
                final int n4 = FriendPanel.generalIds[i - 3] % 1000;
                final int n5 = FriendPanel.generalIds[i - 3] / 1000;
                this.soldiers[i].slotIds[0] = GameView.tileSets[n4][n5].idleStart;
                this.soldiers[i].slotIds[1] = GameView.tileSets[n4][n5].idleEnd;
                this.soldiers[i].slotIds[2] = GameView.tileSets[n4][n5].moveStart;
                this.soldiers[i].slotIds[3] = GameView.tileSets[n4][n5].moveEnd;
                this.generalSlots[i - 3] = GameView.tileSets[n4][n5].grade + 1;
                this.soldierFrames[i] = GameView.tileSets[n4][n5].frameTag;
                if (n5 >= 3) {
                    SpriteLoader.loadSheetFile(this.soldierSprites[i], String.format("general%03d_1.fda", n4));
                }
                else {
                    SpriteLoader.loadSheetFile(this.soldierSprites[i], String.format("general%03d_0.fda", n4));
                }
            }
            // Each figure starts on the first idle frame. An empty general slot keeps whatever
            // slotIds the new ActorState starts with and has no sprite.
            this.soldiers[i].frameIndex = this.soldiers[i].slotIds[0];
        }
        // Copies the chosen row into the list state; the friends page reads this value to decide
        // between the summary view and the friend view.
        FriendPanel.listStates[0].index = this.selectedIndex;
        this.loaded = true;
        this.selectedIndex = -1;
    }
    
    /**
     * Tab 0 counts friends and any other tab counts recommendations. The index table starts as the
     * identity 0..count−1 before sort reorders it. Setting index to -1 clears any selection.
     */
    public void setupList(final int n) {
        if (n == 0) {
            FriendPanel.listStates[n].count = FriendPanel.friends.size();
        }
        else {
            FriendPanel.listStates[n].count = FriendPanel.recommendations.size();
        }
        FriendPanel.listStates[n].position = FriendPanel.listStates[n].count;
        FriendPanel.listStates[n].indices = null;
        FriendPanel.listStates[n].indices = new int[FriendPanel.listStates[n].count];
        for (int i = 0; i < FriendPanel.listStates[n].count; ++i) {
            FriendPanel.listStates[n].indices[i] = i;
        }
        FriendPanel.listStates[n].sort(GameView.saveData);
        FriendPanel.listStates[n].computeHeights();
        FriendPanel.listStates[n].index = -1;
        // Only the friends tab rebuilds the shop popup's friend list and loads popup list 0.
        if (n == 0) {
            this.host.dialogPanel.refresh();
            GameScene.activity.popupScene.loadList(0);
        }
    }
    
    /**
     * Releases the main and soldier sheets only when they were loaded. Clearing loaded makes
     * repeated calls harmless.
     */
    public void unloadResources() {
        if (this.loaded) {
            SpriteLoader.releaseSheet(this.mainSprite);
            this.mainSprite = null;
            for (int i = 0; i < 6; ++i) {
                SpriteLoader.releaseSheet(this.soldierSprites[i]);
                if (this.soldierSprites[i] != null) {
                    this.soldierSprites[i] = null;
                }
            }
            if (this.soldierSprites != null) {
                this.soldierSprites = null;
            }
            this.loaded = false;
        }
    }
    
    /**
     * Handles codes dispatched through the block panel: fixed button ids plus row codes 31000+,
     * 32000+ and 33000+ built by the hit tests.
     */
    public void onAction(final int n) {
        switch (n) {
            case 220:
            case 221:
            case 222: {
                this.tab = n - 220;
                this.setupList(this.tab);
                if (this.tab == 1) {
                    // An empty recommendation list is requested when its tab opens.
                    if (FriendPanel.recommendations.size() <= 0) {
                        Network.sendStringIntRequest("", 0);
                    }
                    GameScene.activity.sendSceneMessage(1, 0);
                    break;
                }
                GameScene.activity.sendSceneMessage(1, 1);
                break;
            }
            case 229: {
                // Button 229 is registered only while a friend is selected, so the index used here
                // points at a row.
                Network.sendAmountRequest(FriendPanel.friends.get(FriendPanel.listStates[0].index).id);
                break;
            }
            case 223: {
                this.host.blockPanel.pendingSwitch = 7;
                this.host.blockPanel.waiting = false;
                break;
            }
            case 224: {
                GameScene.activity.popupScene.setScene(22);
                break;
            }
            case 228: {
                // The back button frees the selected friend's sprites and clears the selection,
                // which returns the page to the cookie summary.
                this.unloadResources();
                FriendPanel.listStates[0].index = -1;
                break;
            }
            case 288: {
                // The same request the per-row cookie button sends, here with id 0.
                Network.sendGradeRequest(0L);
                break;
            }
            case 289: {
                GameScene.activity.sendSceneMessage(1, 2);
                break;
            }
            case 290: {
                GameScene.activity.sendSceneMessage(1, 3);
                // Refresh asks for the list again with an empty query string.
                Network.sendStringIntRequest("", 0);
                break;
            }
            default: {
                // Row buttons carry the row index: 31000 card, 32000 follow, 33000 cookie.
                if (n >= 32000 && n < 33000) {
                    // selected marks an entry already followed, so the request is skipped and a
                    // notice shown.
                    if (FriendPanel.recommendations.get(n - 32000).selected) {
                        switch (GameView.language) {
                            case 1: {
                                GameScene.showNotice("You are already following this user.", 0);
                                break;
                            }
                            case 0: {
                                GameScene.showNotice("이미 빨로미 한 친구입니다.", 0);
                                break;
                            }
                        }
                    }
                    else if (FriendPanel.friends.size() < 30) {
                        Network.sendIdRequest(FriendPanel.recommendations.get(n - 32000).id);
                    }
                    else {
                        switch (GameView.language) {
                            case 1: {
                                GameScene.showNotice("You’ve exceeded the maximum number of friends to invite.", 1);
                                break;
                            }
                            case 0: {
                                GameScene.showNotice("초대할 수 있는 최대 친구수를 넘었습니다.", 1);
                                break;
                            }
                        }
                    }
                }
                else if (n >= 33000 && n < 34000) {
                    final int n2 = n - 33000;
                    // usedCount 1 shows a notice instead of sending the request.
                    if (FriendPanel.friends.get(n2).usedCount != 1) {
                        Network.sendGradeRequest(FriendPanel.friends.get(n2).id);
                    }
                    else {
                        switch (GameView.language) {
                            case 1: {
                                GameScene.showNotice("You cannot send Cookies to user " + FriendPanel.friends.get(n2).title, 1);
                                break;
                            }
                            case 0: {
                                GameScene.showNotice(FriendPanel.friends.get(n2).title + "님에게 쿠키를 보낼수 없습니다.", 1);
                                break;
                            }
                        }
                    }
                }
                else if (n >= 31000 && n < 32000) {
                    // Code 31004 selects row 4. Tapping the row that is already selected sends
                    // nothing.
                    this.selectedIndex = n - 31000;
                    if (FriendPanel.listStates[0].index != this.selectedIndex) {
                        Network.sendScoreRequest(FriendPanel.friends.get(this.selectedIndex).id);
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Without a selection it shows the share code, the two shop buttons and the daily cookie bar;
     * with one it shows the friend's figures and profile. Both views then draw the clipped friend
     * list, the scrollbar, the count label and button 288.
     */
    public void drawFriendPage() {
        if (FriendPanel.listStates[0].index < 0) {
            this.renderer.drawGlyph(GameView.commonImage, 79, 102.0f, 139.0f);
            this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
            switch (GameView.language) {
                case 1: {
                    this.textRenderer.drawText2("Follow me:" + GameView.saveData.shareCode, 129.0f, 150.0f, -1, 0);
                    this.textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);
                    this.textRenderer.drawText2("Share cookies with your friend~!", 390.0f, 194.0f, -1, 20);
                    this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
                    this.textRenderer.drawText2("Send one cookie to a friend and get one in return.", 390.0f, 229.0f, -1, 20);
                    this.renderer.drawGlyph(this.friendImage, 6, 196.0f, 253.0f);
                    this.textRenderer.setTextStyle(1, 17, 246, 255, 0, 255);
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    this.textRenderer.drawText2("Cookie Pack: 50 cookies", 262.0f, 367.0f, -1, 20);
                    this.host.blockPanel.drawButton(this.friendImage, 7, 192.0f, 384.0f, 223, 0);
                    this.renderer.drawGlyph(this.friendImage, 8, 404.0f, 254.0f);
                    this.textRenderer.setTextStyle(1, 17, 246, 255, 0, 255);
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    this.textRenderer.drawText2("BB Shot x10: 30 Cookies", 491.0f, 369.0f, -1, 20);
                    this.host.blockPanel.drawButton(this.friendImage, 9, 424.0f, 384.0f, 224, 0);
                    this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
                    this.textRenderer.drawText2("Cookies Received: " + GameView.saveData.cookiesReceived + "/30 Cookies Sent: " + GameView.saveData.cookiesSent + "/30", 197.0f, 443.0f, -1, 0);
                    this.textRenderer.setTextStyle(1, 18, 185, 82, 46, 255);
                    this.textRenderer.drawText2("Today’s Cookies: " + (GameView.saveData.cookiesReceived + GameView.saveData.cookiesSent) + "/60", 196.0f, 469.0f, -1, 0);
                    this.renderer.drawGlyph(this.friendImage, 10, 186.0f, 493.0f);
                    // Fill width = bar width * cookieCount / Layout.current, clamped to
                    // the full bar. With a 200 px bar, 30 cookies and a limit of 60, the fill is
                    // 100 px.
                    float n = this.friendImage.frames[11].width * GameView.saveData.critChance / Layout.current;
                    if (n > this.friendImage.frames[11].width) {
                        n = this.friendImage.frames[11].width;
                    }
                    this.renderer.drawGlyphQuad(this.friendImage, 11, 188.0f, 495.0f, 0.0f, 0.0f, n, this.friendImage.frames[11].height);
                    this.renderer.drawGlyph(MenuScreen.menuFrames, 60, 529.0f, 475.0f);
                    this.textRenderer.setTextStyle(1, 18, 255, 255, 255, 255);
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    this.textRenderer.drawText2(GameView.saveData.critChance + "/" + Layout.current, 556.0f, 516.0f, -1, 20);
                    this.textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
                    this.textRenderer.drawText2("You can receive 60 cookies daily, and collect up to " + Layout.current + " cookies in a day.", 189.0f, 537.0f, -1, 0);
                    break;
                }
                case 0: {
                    this.textRenderer.drawText2("빨로빨로미:" + GameView.saveData.shareCode, 129.0f, 150.0f, -1, 0);
                    this.textRenderer.setTextStyle(1, 24, 40, 61, 109, 255);
                    this.textRenderer.drawText2("친구와 함께 쿠키를 나누세요~!", 390.0f, 194.0f, -1, 20);
                    this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
                    this.textRenderer.drawText2("친구에게 쿠키를 하나 보내면 나도 한개를 받습니다~!", 390.0f, 229.0f, -1, 20);
                    this.renderer.drawGlyph(this.friendImage, 6, 196.0f, 253.0f);
                    this.textRenderer.setTextStyle(1, 17, 246, 255, 0, 255);
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    this.textRenderer.drawText2("쿠키팩: 50쿠키", 262.0f, 367.0f, -1, 20);
                    this.host.blockPanel.drawButton(this.friendImage, 7, 192.0f, 384.0f, 223, 0);
                    this.renderer.drawGlyph(this.friendImage, 8, 404.0f, 254.0f);
                    this.textRenderer.setTextStyle(1, 17, 246, 255, 0, 255);
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    this.textRenderer.drawText2("BB탄 10개: 30쿠키", 491.0f, 369.0f, -1, 20);
                    this.host.blockPanel.drawButton(this.friendImage, 9, 424.0f, 384.0f, 224, 0);
                    this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                    this.textRenderer.drawText2("받은 쿠키: " + GameView.saveData.cookiesReceived + "/30", 197.0f, 443.0f, -1, 0);
                    this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
                    this.textRenderer.drawText2("보낸 쿠키: " + GameView.saveData.cookiesSent + "/30", 365.0f, 443.0f, -1, 0);
                    this.textRenderer.setTextStyle(1, 18, 185, 82, 46, 255);
                    this.textRenderer.drawText2("오늘 모은 쿠키: " + (GameView.saveData.cookiesReceived + GameView.saveData.cookiesSent) + "/60", 196.0f, 469.0f, -1, 0);
                    this.renderer.drawGlyph(this.friendImage, 10, 186.0f, 493.0f);
                    // Same clamped fill width as the other language branch.
                    float n2 = this.friendImage.frames[11].width * GameView.saveData.critChance / Layout.current;
                    if (n2 > this.friendImage.frames[11].width) {
                        n2 = this.friendImage.frames[11].width;
                    }
                    this.renderer.drawGlyphQuad(this.friendImage, 11, 188.0f, 495.0f, 0.0f, 0.0f, n2, this.friendImage.frames[11].height);
                    this.renderer.drawGlyph(MenuScreen.menuFrames, 60, 529.0f, 475.0f);
                    this.textRenderer.setTextStyle(1, 18, 255, 255, 255, 255);
                    this.textRenderer.setOutlineColor(0, 0, 0, 255);
                    this.textRenderer.drawText2(GameView.saveData.critChance + "/" + Layout.current, 556.0f, 516.0f, -1, 20);
                    this.textRenderer.setTextStyle(1, 17, 40, 61, 109, 255);
                    this.textRenderer.drawText2("쿠키는 하루 60개, 최대 " + Layout.current + "개 까지 모을 수 있습니다.", 189.0f, 537.0f, -1, 0);
                    break;
                }
            }
        }
        else {
            this.renderer.drawGlyph(GameView.commonImage, 79, 317.0f, 147.0f);
            this.textRenderer.setTextStyle(1, 18, 40, 61, 109, 255);
            switch (GameView.language) {
                case 1: {
                    this.textRenderer.drawText2("Follow me:" + FriendPanel.pendingCount, 344.0f, 156.0f, -1, 0);
                    break;
                }
                case 0: {
                    this.textRenderer.drawText2("빨로빨로미:" + FriendPanel.pendingCount, 344.0f, 156.0f, -1, 0);
                    break;
                }
            }
            this.host.blockPanel.drawButton(this.friendImage, 22, 552.0f, 149.0f, 229, 0);
            // Draws the friend view backdrop before the figures, so the figures appear over it.
            this.renderer.drawGlyph(this.friendImage, 23, 110.0f, 393.0f);
            this.drawMainCharacter();
            this.drawSoldiers();
            // The badge shows portraitId with pendingCount at its position.
            this.host.drawBadge(FriendPanel.portraitId, 116.0f, 491.0f, 1.0f, FriendPanel.pendingCount);
            this.textRenderer.setTextStyle(1, 20, 40, 61, 109, 255);
            this.textRenderer.drawText2(FriendPanel.userName, 199.0f, 499.0f, -1, 0);
            this.textRenderer.drawText2("" + Layout.captainNames[GameView.language][FriendPanel.characterType] + " Lv. " + FriendPanel.level, 198.0f, 526.0f, -1, 0);
            this.host.blockPanel.drawButton(MenuScreen.menuFrames, 152, 115.0f, 149.0f, 228, 1, 0.73f);
        }
        // Clips the list to 410 × 344 at (690, 170). Rows are drawn whenever their span overlaps
        // the band from 177 to 535.
        this.renderer.setViewport(690, 170, 410, 344);
        // -999 means the selected row is off-screen or absent, so no highlight is drawn.
        float n3 = -999.0f;
        float n4 = -999.0f;
        for (int i = 0; i < FriendPanel.listStates[0].count; ++i) {
            final float n5 = 177.0f + i * FriendPanel.listStates[0].spacing[1] - FriendPanel.listStates[0].heights[0];
            if (FriendPanel.listStates[0].spacing[1] + n5 > 177.0f && n5 < 535.0f) {
                // Stores the position of the row whose index entry matches the selection; the
                // highlight is drawn only after all cards so it sits on top of them.
                if (FriendPanel.listStates[0].index == FriendPanel.listStates[0].indices[i]) {
                    n3 = n5;
                    n4 = 698.0f;
                }
                this.drawFriendCard(FriendPanel.friends.get(i), 698.0f, n5, i, false);
            }
        }
        if (n4 >= 0.0f && n3 >= 0.0f) {
            // GL_ONE, GL_ONE makes the highlight glyph brighten the card additively. The blend is
            // then put back to GL_ONE, GL_ONE_MINUS_SRC_ALPHA for normal alpha drawing.
            GLES11.glBlendFunc(1, 1);
            this.renderer.drawGlyphAltSized(MenuScreen.menuFrames, 159, 1.0f + n4, n3 - 21.0f, 3.15f, 1.12f);
            GLES11.glBlendFunc(1, 771);
        }
        this.renderer.resetProjection();
        if (FriendPanel.listStates[0].heights[1] > 0.0f) {
            this.renderer.setVertexColor(0.6901961f, 0.6901961f, 0.6901961f, 1.0f);
            this.renderer.drawRect(1096.0f, 179.0f, 2.0f, 333.0f);
            // Thumb top = 179 + 282 × offset / range. At full scroll that is 461, and 461 + 51 =
            // 512, the bottom of the 333 px track.
            final float n6 = 179.0f + 282.0f * FriendPanel.listStates[0].heights[0] / FriendPanel.listStates[0].heights[1];
            this.renderer.setVertexColor(0.16078432f, 0.29803923f, 0.5058824f, 1.0f);
            this.renderer.drawRect(1096.0f, n6, 2.0f, 51.0f);
        }
        this.textRenderer.setTextStyle(1, 19, 40, 61, 109, 255);
        switch (GameView.language) {
            case 1: {
                this.textRenderer.drawText2("FRIEND " + FriendPanel.friends.size() + " / 30", 934.0f, 533.0f, -1, 10);
                break;
            }
            case 0: {
                this.textRenderer.drawText2("친구 " + FriendPanel.friends.size() + " / 30명", 934.0f, 533.0f, -1, 10);
                break;
            }
        }
        this.host.blockPanel.drawButton(this.friendImage, 21, 956.0f, 521.0f, 288, 0);
    }
    
    /**
     * Draws the frame, the two tab buttons (one pixel lower than their touch rectangles) and the
     * page for the current tab. A tab value with no case draws only the frame and tabs.
     */
    public void draw() {
        this.renderer.drawGlyph(MenuScreen.menuFrames, 151, 76.0f, 122.0f);
        for (int i = 0; i < 2; ++i) {
            if (i == this.tab) {
                this.host.blockPanel.drawButton(this.friendImage, i * 2, i * 185 + 141, 83.0f, i + 220, 4);
            }
            else {
                this.host.blockPanel.drawButton(this.friendImage, i * 2 + 1, i * 185 + 141, 83.0f, i + 220, 4);
            }
        }
        switch (this.tab) {
            case 0: {
                this.drawFriendPage();
                break;
            }
            case 1: {
                this.drawRecommendPage();
                break;
            }
        }
    }
    
    /**
     * Called each frame. It animates scroll, runs a pending search, walks the selected friend's
     * figures and handles the reload and removal requests.
     */
    public void update() {
        // Only the visible tab's scroll state springs, so the other tab's scroll stays frozen
        // until it is shown again.
        ChapterHelper.updateSpring(FriendPanel.listStates[this.tab].heights);
        if (FriendPanel.recommendations.size() < 6) {
            FriendPanel.listStates[1].heights[0] = 0.0f;
        }
        // Sends the text in inputTexts[1] as the search query once per set flag.
        if (FriendPanel.syncPending) {
            FriendPanel.syncPending = false;
            Network.sendStringIntRequest(GameView.inputTexts[1], 0);
        }
        switch (this.tab) {
            case 0: {
                // Figures animate only while a friend is selected, the same condition under which
                // drawFriendPage shows them.
                if (FriendPanel.listStates[0].index >= 0) {
                    for (int i = 0; i < 6; ++i) {
                        // Soldier slots always animate, while general slots animate only when a
                        // general is present.
                        if (i < 3 || FriendPanel.generalIds[i - 3] >= 0) {
                            switch (this.soldiers[i].phase) {
                                default: {
                                    // Any phase other than 0 loops the move frames from slotIds[2]
                                    // up to slotIds[3] and lets the guild panel's walker move the
                                    // figure inside its bounds.
                                    final ActorState actorState = this.soldiers[i];
                                    ++actorState.frameIndex;
                                    if (this.soldiers[i].frameIndex >= this.soldiers[i].slotIds[3]) {
                                        this.soldiers[i].frameIndex = this.soldiers[i].slotIds[2];
                                    }
                                    this.host.guildPanel.moveWalker(this.soldiers[i], this.soldiers[i].phase, 1);
                                    break;
                                }
                                case 0: {
                                    // Idle loop; when the timer runs out, switch to a random movement state.
                                    final ActorState actorState2 = this.soldiers[i];
                                    ++actorState2.frameIndex;
                                    if (this.soldiers[i].frameIndex >= this.soldiers[i].slotIds[1]) {
                                        this.soldiers[i].frameIndex = this.soldiers[i].slotIds[0];
                                    }
                                    final ActorState actorState3 = this.soldiers[i];
                                    --actorState3.frameCount;
                                    if (this.soldiers[i].frameCount <= 0) {
                                        // The next timer is 60 plus randomBelow(120) frames. The
                                        // figure then switches to phase 1 or 2 with even odds and
                                        // starts on its first move frame.
                                        this.soldiers[i].frameCount = MiscUtils.randomBelow(120) + 60;
                                        if (MiscUtils.randomBelow(100) < 50) {
                                            this.soldiers[i].phase = 1;
                                        }
                                        else {
                                            this.soldiers[i].phase = 2;
                                        }
                                        this.soldiers[i].frameIndex = this.soldiers[i].slotIds[2];
                                        break;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Post-increment wrap: with animationCount 4, the frames shown are 0, 1, 2, 3,
                    // then 0 again. At 3 the test passes and the increment is overwritten with 0.
                    if (this.animFrame++ >= this.mainSprite.animationCount - 1) {
                        this.animFrame = 0;
                    }
                }
                // Loads the sheets for a newly selected friend's data. The break defers any
                // pending removal to the next frame.
                if (FriendPanel.reloadPending) {
                    this.unloadResources();
                    this.loadResources();
                    FriendPanel.reloadPending = false;
                    break;
                }
                if (FriendPanel.removePending) {
                    // The push and the removal both use the selected index before setupList resets
                    // it to -1, so they must stay before setupList.
                    PushSender.pushToDevice(FriendPanel.friends.get(FriendPanel.listStates[0].index).imageName, 1, "");
                    FriendPanel.friends.remove(FriendPanel.listStates[0].index);
                    // Marks the shared friend list as changed for the network layer. setupList
                    // then rebuilds rows and clears the selection, and the sprites of the removed
                    // friend are freed.
                    NetworkState.friendsDirty = true;
                    this.setupList(0);
                    this.unloadResources();
                    FriendPanel.removePending = false;
                    break;
                }
                break;
            }
            default: {}
        }
    }
}
