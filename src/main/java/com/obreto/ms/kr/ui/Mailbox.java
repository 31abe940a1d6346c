/*
 * Runs a mailbox screen: it keeps received items in one list, builds five filtered index views of
 * that list, draws the visible rows with a per-type icon, and turns touches and button ids into
 * claims and network requests. The ItemSorter for tab 0 holds every item index and the other four
 * tabs copy matching indices from it, so tab 0 must be rebuilt first whenever items changes, as
 * reload and update do. load(0) must run before drawing, since draw and drawItemSlot use the
 * frames it fills, and release frees them along with the reward panel's gamble sheet. Each frame,
 * update advances the scroll spring, applies a pending reload and counts down the refresh
 * cooldown; drawButtons registers touch targets and draw paints the screen, while onButtonClick
 * acts on the ids those targets report.
 */
package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkController;

import java.util.ArrayList;

public class Mailbox {
   public static final int TAB_ALL = 0;
   public static final int TAB_SPECIAL = 1;
   public static final int TAB_EQUIP = 2;
   public static final int TAB_HERO = 3;
   public static final int TAB_RUNE = 4;
   public static final int MAX_ITEMS = 100;
   /**
    * Static flag checked by update; when true, update calls PendingRequest.removeSelected, clears
    * the flag and rebuilds all five tabs in the same frame.
    */
   public static boolean needsReload = false;
   GameScene context;
   com.obreto.ms.kr.TextRenderer textPainter;
   TextRenderer painter;
   /**
    * Every received item; tab indices point into this list, so any change to it needs the tabs
    * rebuilt before the next draw or touch uses a stored index.
    */
   public ArrayList<PendingRequest> items;
   /**
    * One sorter per tab: count and position hold the tab's row count, indices maps rows to item
    * indices, spacing[1] is the row pitch and heights carries scroll state, with heights[0] as the
    * offset subtracted from each row's top.
    */
   ItemSorter[] tabs;
   FrameSet frames;
   /**
    * Tab shown, 0 to 4; set by reload and by tab buttons 292 to 296.
    */
   public int selectedTab;
   public int selectedIndex;
   /**
    * Item index under the finger when the touch began, or -1 when nothing was hit or the touch
    * turned into a drag; a release claims only if it still matches.
    */
   int selectedItemIndex;
   /**
    * Frames left before the refresh button (id 363) works again; set to 300 on use, decremented
    * once per update and reset to 0 by reload.
    */
   int cooldown;

   public Mailbox(GameScene context) {
      this.context = context;
      this.painter = GameView.renderer2D;
      this.textPainter = GameScene.activity.textRenderer;
      // All five sorters get one configuration and mode 6, so tabs differ only in the indices
      // rebuildTab fills.
      this.tabs = new ItemSorter[5];
      this.tabs[0] = new ItemSorter();
      this.tabs[1] = new ItemSorter();
      this.tabs[2] = new ItemSorter();
      this.tabs[3] = new ItemSorter();
      this.tabs[4] = new ItemSorter();
      ItemSorter.configure(this.tabs[0], 1, 360, 389.0F, 72.0F);
      ItemSorter.configure(this.tabs[1], 1, 360, 389.0F, 72.0F);
      ItemSorter.configure(this.tabs[2], 1, 360, 389.0F, 72.0F);
      ItemSorter.configure(this.tabs[3], 1, 360, 389.0F, 72.0F);
      ItemSorter.configure(this.tabs[4], 1, 360, 389.0F, 72.0F);
      this.tabs[0].mode = 6;
      this.tabs[1].mode = 6;
      this.tabs[2].mode = 6;
      this.tabs[3].mode = 6;
      this.tabs[4].mode = 6;
      // items starts empty and frames stays null until load(0), so draw must not run before load.
      this.items = new ArrayList<PendingRequest>();
   }

   // Returns the item index under the given point, or -1 if none is hit.
   private int hitTestItem(int tab, float x, float y) {
      // No hit while the block panel has an action pending, that is while activeAction is not -1.
      if (this.context.blockPanel.activeAction == -1) {
         for (int i = 0; i < this.tabs[tab].position; i++) {
            // Same row geometry as draw: rows start at 146 and move up by the scroll offset
            // heights[0].
            float top = (float) i * this.tabs[this.selectedTab].spacing[1] + 146.0F - this.tabs[this.selectedTab].heights[0];
            // Only rows at least partly inside the 146 to 503 band count, and only their claim
            // button area: 104 + 867 = 971 across, top + 10 down, 108 by 50, which is where
            // drawItemSlot draws button frame 12 for a row drawn at x 104.
            if (!(this.tabs[this.selectedTab].spacing[1] + top <= 146.0F) && !(top >= 503.0F) && MiscUtils.isPointInRect(104.0F + 867.0F, top + 10.0F, 108.0F, 50.0F, x, y)) {
               // Returns the item's index in items, not the row number, so a press and a release
               // can be compared even if scrolling moved the row in between.
               return this.tabs[tab].indices[i];
            }
         }

         return -1;
      } else {
         return -1;
      }
   }

   /**
    * Per-frame touch handler for the list: a press records the item hit and arms dragging,
    * movement scrolls, and a release on the same item asks the block panel for action 29000 plus
    * the item index, the same id range onButtonClick treats as claims.
    */
   private void handleTouch(int tab, Actor touch) {
      if (this.context.blockPanel.activeAction == -1) {
         // State 0 marks the start of a touch; dirty is cleared first so an earlier drag does not
         // carry over.
         if (touch.state == 0) {
            this.tabs[tab].dirty = false;
            this.selectedItemIndex = -1;
            if (this.context.blockPanel.activeAction == -1) {
               this.selectedItemIndex = this.hitTestItem(tab, touch.posX, touch.posY);
               // Dragging is armed only when heights[1] is above zero and the press lies in
               // 103..1089 by 145..503, the rectangle draw clips to with setViewport(103, 145,
               // 986, 358): 103 + 986 = 1089 and 145 + 358 = 503.
               if (this.tabs[tab].heights[1] > 0.0F && touch.posX >= 103.0F && touch.posY >= 145.0F && touch.posX <= 1089.0F && touch.posY <= 503.0F) {
                  this.tabs[tab].dirty = true;
               }
            }
         } else if (touch.done) {
            // Claims only when the release lands on the same item as the press, so a finger that
            // slid onto another row claims nothing.
            if (this.selectedItemIndex >= 0 && this.selectedItemIndex == this.hitTestItem(tab, touch.posX, touch.posY)) {
               this.context.blockPanel.requestAction(this.selectedItemIndex + 29000);
            }
         } else if (this.tabs[tab].dirty) {
            // Leaving the list rectangle stops the drag for the rest of this touch, though this
            // frame's movement is still applied below.
            if (!(touch.posX >= 103.0F) || !(touch.posY >= 145.0F) || !(touch.posX <= 1089.0F) || !(touch.posY <= 503.0F)) {
               this.tabs[tab].dirty = false;
            }

            // a drag of 5 or more cancels the pending tap and scrolls the list instead
            if (Math.abs(touch.speed - touch.posY) >= 5.0F) {
               this.selectedItemIndex = -1;
            }

            if (this.selectedItemIndex == -1) {
               // The list moves by two thirds of the finger's motion: a 30 unit difference between
               // speed and posY adds 20 to heights[2], and heights[3] is set to 0; update passes
               // this array to ChapterHelper.updateSpring each frame.
               this.tabs[tab].heights[2] = this.tabs[tab].heights[2] + (touch.speed - touch.posY) / 1.5F;
               this.tabs[tab].heights[3] = 0.0F;
            }
         }
      }
   }

   /**
    * Maps an item type to a tab number for rewardPanel.select: 0, 1, 3 and 4 map to themselves, 2,
    * 5, 6 and 7 to 2, 8 to 10 to 3, and any other type to -1; for example type 9 gives 3 and type
    * 12 gives -1.
    */
   private int mapTypeToTab(int type) {
      // 2 is the fallback that cases 2, 5, 6 and 7 keep by breaking without assignment.
      int tab = 2;
      switch (type) {
         case 0:
            tab = 0;
            break;
         case 1:
            tab = 1;
            break;
         case 2:
         case 5:
         case 6:
         case 7:
            break;
         case 3:
            tab = 3;
            break;
         case 4:
            tab = 4;
            break;
         case 8:
         case 9:
         case 10:
            tab = 3;
            break;
         default:
            tab = -1;
      }

      return tab;
   }

   /**
    * Frees the post frame set and the gamble sheet that load put on the shared reward panel and
    * nulls both, so the reward panel loses those images too.
    */
   public void release() {
      SpriteLoader.releaseFrameSet(this.frames);
      this.frames = null;
      SpriteLoader.releaseSheet(this.context.rewardPanel.gambleImages);
      this.context.rewardPanel.gambleImages = null;
   }

   /**
    * Loading is step-based: only step 0 does work, reading post_img.ida into frames and gamble.fda
    * into the reward panel's gambleImages; any other step does nothing.
    */
   public void load(int step) {
      switch (step) {
         case 0:
            this.frames = new FrameSet();
            SpriteLoader.loadFrameSetFile(this.frames, "post_img.ida");
            this.context.rewardPanel.gambleImages = new Sprite();
            SpriteLoader.loadSheetFile(this.context.rewardPanel.gambleImages, "gamble.fda");
            break;
         default:
            break;
      }
   }

   /**
    * Registers touch targets for this frame and runs the list touch handler; nothing happens while
    * rewardPanel.state is 0, 1 or above 2.
    */
   public void drawButtons(Actor touch) {
      if (this.context.rewardPanel.state < 0 || this.context.rewardPanel.state == 2) {
         // State 2 offers only buttons 249 and 250 and leaves the list untouched.
         if (this.context.rewardPanel.state == 2) {
            this.context.blockPanel.touchButton(GameView.commonImage, 59, 372.0F, 561.0F, 249, touch);
            this.context.blockPanel.touchButton(MenuScreen.menuFrames, 61, 573.0F, 561.0F, 250, touch);
         } else {
            // Buttons are registered only on the frame a touch starts (state 0), while the list
            // handler runs on every frame.
            if (touch.state == 0) {
               for (int tab = 0; tab < 5; tab++) {
                  // The tab already shown is not registered, so tapping it does not rebuild it.
                  if (this.selectedTab != tab) {
                     // Unselected tab art is the odd frame (tab << 1) + 1 at x tab * 144 + 141,
                     // e.g. tab 2 uses frame 5 at x 429; the ids 292 to 296 select the tab in
                     // onButtonClick.
                     this.context.blockPanel.touchButton(this.frames, (tab << 1) + 1, (tab * 144 + 141), 81.0F, tab + 292, touch);
                  }
               }

               this.context.blockPanel.touchButton(MenuScreen.menuFrames, 176, 108.0F, 509.0F, 363, touch);
               // Claim-all (id 297) is offered only on tab 0, matching draw.
               if (this.selectedTab == 0) {
                  this.context.blockPanel.touchButton(this.frames, 13, 942.0F, 513.0F, 297, touch);
               }
            }

            this.handleTouch(this.selectedTab, touch);
         }
      }
   }

   /**
    * Draws one row at (x, y): a portrait or placeholder, the label, a type icon at x + 702, the
    * time left and the claim button. Types 9 and 10 build their icon from level, other types pick
    * a fixed glyph, and types without a case draw no icon.
    */
   public void drawItemSlot(PendingRequest item, float x, float y, int itemIndex) {
      // An amount of zero or less shows frame 10 from the post frames instead of the avatar glyph
      // numbered by slot.
      if (item.amount <= 0L) {
         this.painter.drawGlyph(this.frames, 10, x, y);
      } else {
         this.painter.drawGlyph(GameView.avatarImage, item.slot, x, y);
      }

      this.painter.drawGlyph(this.frames, 11, 76.0F + x, y);
      this.textPainter.setTextStyle(1, 19, 40, 61, 109, 255);
      this.textPainter.drawTextLayer(item.label, 95.0F + x, 15.0F + y, -1, 0, 570);
      if (item.type != 9 && item.type != 10) {
         switch (item.type) {
            case 1:
               this.painter.drawGlyphFlippedScaled(GameView.commonImage, 14, 702.0F + x, 34.0F + y, 0.65F);
               break;
            case 2:
               this.painter.drawGlyphFlippedScaled(GameView.commonImage, 19, 702.0F + x, 34.0F + y, 0.56F);
               break;
            case 3:
               this.painter.drawGlyphFlippedScaled(GameView.commonImage, 15, 702.0F + x, 34.0F + y, 0.93F);
               break;
            case 4:
               this.painter.drawGlyphFlippedScaled(GameView.commonImage, 104, 702.0F + x, 34.0F + y, 0.76F);
               break;
            case 5:
               this.painter.drawGlyphFlippedScaled(MenuScreen.menuFrames, 60, 702.0F + x, 34.0F + y, 1.0F);
               break;
            case 6:
            case 7:
               this.painter.drawGlyphFlippedScaled(GameView.commonImage, 45 + item.type, 702.0F + x, 34.0F + y, 0.69F);
               break;
            case 8:
               this.painter.drawGlyphFlippedScaled(GameView.commonImage, 103, 702.0F + x, 34.0F + y, 0.62F);
               break;
            case 15:
               this.painter.drawGlyphFlippedScaled(MenuScreen.menuFrames, 171, 702.0F + x, 34.0F + y, 0.55F);
               break;
            case 17:
               this.painter.drawGlyphFlippedScaled(MenuScreen.menuFrames, 175, 702.0F + x, 34.0F + y, 0.55F);
               break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
               // Types 20 to 29 map to post frames 22 to 31, e.g. type 25 uses frame 27.
               this.painter.drawGlyphFlippedScaled(this.frames, 22 + item.type - 20, 702.0F + x, 34.0F + y, 0.8F);
               break;
            default:
               break;
         }

         // Level text is skipped for types 20 to 29; every other type apart from 9 and 10 shows
         // +level, even one with no icon.
         if (item.type < 20 || item.type > 29) {
            this.textPainter.setTextStyle(1, 17, 255, 255, 255, 255);
            this.textPainter.setOutlineColor(0, 0, 0, 255);
            this.textPainter.drawText2("+" + item.level, 702.0F + x, 49.0F + y, -1, 20);
         }
      } else if (item.type == 9) {
         // level packs grade and code as grade * 1000 + code; code picks the sheet in groups of
         // seven and the frame adds the grade to a stride of five, e.g. level 2010 gives code 10,
         // grade 2, sheet 1, frame 3 * 5 + 2 = 17.
         int code = item.level % 1000;
         int grade = item.level / 1000;
         int sheet = code / 7;
         int frame = code % 7 * 5 + grade;
         this.painter.drawGlyphFlippedScaled(GameView.iconSheets[sheet], frame, 702.0F + x, 34.0F + y, 0.4F);
      } else {
         // Type 10 splits level the same way, but here the code is the frame and the grade picks
         // the sheet in itemSheets.
         int frame = item.level % 1000;
         int grade = item.level / 1000;
         float scale = 0.72F;
         // Frames 1 and 4 draw at 0.42 and frame 3 at 0.28; all others at 0.72.
         switch (frame) {
            case 1:
            case 4:
               scale = 0.42F;
               break;
            case 3:
               scale = 0.28F;
               break;
            default:
               break;
         }

         this.painter.drawGlyphFlippedScaled(GameView.itemSheets[grade], frame, 702.0F + x, 34.0F + y, scale);
         // A grade badge, commonImage frame grade + 5, is drawn over the icon, shifted from the
         // icon's anchor by half its frame size times the same scale.
         this.painter.drawGlyphFlippedScaled(
            GameView.commonImage,
            grade + 5,
            702.0F + x + (2 - GameView.itemSheets[grade].frames[frame].width / 2) * scale,
            34.0F + y - GameView.itemSheets[grade].frames[frame].height / 2 * scale,
            scale
         );
      }

      // Languages other than 0 and 1 get no time-left text.
      switch (GameView.language) {
         case 0:
            this.textPainter.setTextStyle(1, 17, 136, 0, 165, 255);
            this.textPainter.drawText2("남은시간", 812.0F + x, 25.0F + y, -1, 20);
            // Time left is expireTime minus GameView.serverTime, formatted by
            // MiscUtils.formatDurationFull.
            this.textPainter.drawText2(MiscUtils.formatDurationFull(item.expireTime - GameView.serverTime), 812.0F + x, 45.0F + y, -1, 20);
            break;
         case 1:
            this.textPainter.setTextStyle(1, 16, 136, 0, 165, 255);
            this.textPainter.drawText2("Time remaining", 807.0F + x, 25.0F + y, -1, 20);
            this.textPainter.drawText2(MiscUtils.formatDurationFull(item.expireTime - GameView.serverTime), 807.0F + x, 45.0F + y, -1, 20);
      }

      // The button sits at x + 867, y + 10, the rectangle hitTestItem checks for this row.
      this.context.blockPanel.drawButton(this.frames, 12, 867.0F + x, 10.0F + y, itemIndex + 29000 + this.selectedTab * 100, 0);
   }

   /**
    * Returns to tab 0 and rebuilds every tab, tab 0 first because the others filter its index
    * list; also clears the refresh cooldown.
    */
   public void reload() {
      this.selectedTab = 0;
      this.rebuildTab(0);
      this.rebuildTab(1);
      this.rebuildTab(2);
      this.rebuildTab(3);
      this.rebuildTab(4);
      this.cooldown = 0;
   }

   /**
    * Rebuilds one tab's row list. Tab 0 takes every item and is then sorted using
    * GameView.saveData; tabs 1 to 4 keep, in tab 0's order, the indices whose item type fits the
    * tab, so tab 0 must be current before another tab is rebuilt.
    */
   public void rebuildTab(int tab) {
      if (tab == 0) {
         // the "all" tab lists every item, newest first
         this.tabs[tab].count = this.items.size();
         // position is set to the same count; draw, hitTestItem and the badge all loop up to
         // position.
         this.tabs[tab].position = this.tabs[tab].count;
         this.tabs[tab].indices = null;
         this.tabs[tab].indices = new int[this.tabs[tab].count];

         for (int i = 0; i < this.tabs[tab].count; i++) {
            // Row i gets index count - (i + 1), reversing the list: with 3 items the rows hold 2,
            // 1, 0 before sort runs.
            this.tabs[tab].indices[i] = this.tabs[tab].count - (i + 1);
         }

         this.tabs[tab].sort(GameView.saveData);
         this.tabs[tab].computeHeights();
      } else {
         // The first pass only counts matches so the array can be sized exactly before the second
         // pass fills it.
         int matches = 0;

         for (int i = 0; i < this.tabs[0].count; i++) {
            // Filters: tab 1 takes type 5, tab 2 types 1 and 2, tab 3 types 20 to 29, and tab 4
            // types 3, 4, 6, 7, 8, 9, 10, 15 and 17; types such as 0 appear only in tab 0.
            switch (tab) {
               case 1:
                  if (this.items.get(this.tabs[0].indices[i]).type == 5) {
                     matches++;
                  }
                  break;
               case 2:
                  if (this.items.get(this.tabs[0].indices[i]).type == 1 || this.items.get(this.tabs[0].indices[i]).type == 2) {
                     matches++;
                  }
                  break;
               case 3:
                  if (this.items.get(this.tabs[0].indices[i]).type == 20
                     || this.items.get(this.tabs[0].indices[i]).type == 21
                     || this.items.get(this.tabs[0].indices[i]).type == 22
                     || this.items.get(this.tabs[0].indices[i]).type == 23
                     || this.items.get(this.tabs[0].indices[i]).type == 24
                     || this.items.get(this.tabs[0].indices[i]).type == 25
                     || this.items.get(this.tabs[0].indices[i]).type == 26
                     || this.items.get(this.tabs[0].indices[i]).type == 27
                     || this.items.get(this.tabs[0].indices[i]).type == 28
                     || this.items.get(this.tabs[0].indices[i]).type == 29) {
                     matches++;
                  }
                  break;
               case 4:
                  if (this.items.get(this.tabs[0].indices[i]).type == 8
                     || this.items.get(this.tabs[0].indices[i]).type == 3
                     || this.items.get(this.tabs[0].indices[i]).type == 4
                     || this.items.get(this.tabs[0].indices[i]).type == 6
                     || this.items.get(this.tabs[0].indices[i]).type == 7
                     || this.items.get(this.tabs[0].indices[i]).type == 9
                     || this.items.get(this.tabs[0].indices[i]).type == 10
                     || this.items.get(this.tabs[0].indices[i]).type == 15
                     || this.items.get(this.tabs[0].indices[i]).type == 17) {
                     matches++;
                  }
            }
         }

         this.tabs[tab].count = matches;
         this.tabs[tab].position = this.tabs[tab].count;
         this.tabs[tab].indices = null;
         this.tabs[tab].indices = new int[this.tabs[tab].count];
         // count is reset to 0 and reused as the write cursor, ending equal to matches once the
         // second pass is done.
         this.tabs[tab].count = 0;

         for (int i = 0; i < this.tabs[0].count; i++) {
            switch (tab) {
               case 1:
                  if (this.items.get(this.tabs[0].indices[i]).type == 5) {
                     this.tabs[tab].indices[this.tabs[tab].count] = this.tabs[0].indices[i];
                     this.tabs[tab].count++;
                  }
                  break;
               case 2:
                  if (this.items.get(this.tabs[0].indices[i]).type == 1 || this.items.get(this.tabs[0].indices[i]).type == 2) {
                     this.tabs[tab].indices[this.tabs[tab].count] = this.tabs[0].indices[i];
                     this.tabs[tab].count++;
                  }
                  break;
               case 3:
                  if (this.items.get(this.tabs[0].indices[i]).type == 20
                     || this.items.get(this.tabs[0].indices[i]).type == 21
                     || this.items.get(this.tabs[0].indices[i]).type == 22
                     || this.items.get(this.tabs[0].indices[i]).type == 23
                     || this.items.get(this.tabs[0].indices[i]).type == 24
                     || this.items.get(this.tabs[0].indices[i]).type == 25
                     || this.items.get(this.tabs[0].indices[i]).type == 26
                     || this.items.get(this.tabs[0].indices[i]).type == 27
                     || this.items.get(this.tabs[0].indices[i]).type == 28
                     || this.items.get(this.tabs[0].indices[i]).type == 29) {
                     this.tabs[tab].indices[this.tabs[tab].count] = this.tabs[0].indices[i];
                     this.tabs[tab].count++;
                  }
                  break;
               case 4:
                  if (this.items.get(this.tabs[0].indices[i]).type == 8
                     || this.items.get(this.tabs[0].indices[i]).type == 3
                     || this.items.get(this.tabs[0].indices[i]).type == 4
                     || this.items.get(this.tabs[0].indices[i]).type == 6
                     || this.items.get(this.tabs[0].indices[i]).type == 7
                     || this.items.get(this.tabs[0].indices[i]).type == 9
                     || this.items.get(this.tabs[0].indices[i]).type == 10
                     || this.items.get(this.tabs[0].indices[i]).type == 15
                     || this.items.get(this.tabs[0].indices[i]).type == 17) {
                     this.tabs[tab].indices[this.tabs[tab].count] = this.tabs[0].indices[i];
                     this.tabs[tab].count++;
                  }
            }
         }

         // Only sub-tabs reset index to -1 after sorting; tab 0 keeps its index.
         this.tabs[tab].sort(GameView.saveData);
         this.tabs[tab].index = -1;
         this.tabs[tab].computeHeights();
      }
   }

   /**
    * Paints the screen in order: the panel back, five tab buttons with count badges, the visible
    * rows of the current tab clipped to the list rectangle, then the notes, counts and buttons
    * outside it.
    */
   public void draw() {
      this.painter.drawGlyph(MenuScreen.menuFrames, 151, 76.0F, 122.0F);

      for (int tab = 0; tab < 5; tab++) {
         if (this.selectedTab == tab) {
            // The selected tab uses the even frame tab << 1, the others the odd frame after it.
            this.context.blockPanel.drawButton(this.frames, tab << 1, (tab * 144 + 141), 82.0F, tab + 292, 4);
         } else {
            this.context.blockPanel.drawButton(this.frames, (tab << 1) + 1, (tab * 144 + 141), 82.0F, tab + 292, 4);
         }

         // A badge with the tab's row count is drawn only for non-empty tabs, placed from
         // MenuScreen.buttonX, buttonY and buttonScale as read right after this tab's drawButton
         // call.
         if (this.tabs[tab].position > 0) {
            this.context
               .blockPanel
               .drawBadgeWithCount(
                  MenuScreen.buttonX + 107.0F * MenuScreen.buttonScale,
                  MenuScreen.buttonY - 10.0F * MenuScreen.buttonScale,
                  MenuScreen.buttonScale,
                  this.tabs[tab].position
               );
         }
      }

      // Rows are clipped to x 103 to 1089 and y 145 to 503 until resetProjection below, so partly
      // visible rows are cut at the edges.
      this.painter.setViewport(103, 145, 986, 358);

      for (int i = 0; i < this.tabs[this.selectedTab].position; i++) {
         float top = 146.0F + (float) i * this.tabs[this.selectedTab].spacing[1] - this.tabs[this.selectedTab].heights[0];
         // A row is skipped when it ends at or above 146 or starts at 503 or lower; if spacing[1]
         // were 72 and heights[0] 100, row 0 (top 46, bottom 118) is skipped and row 1 (top 118,
         // bottom 190) drawn.
         if (!(this.tabs[this.selectedTab].spacing[1] + top <= 146.0F) && !(top >= 503.0F)) {
            // The item's own index in items, not the row number, is passed for the claim button.
            this.drawItemSlot(this.items.get(this.tabs[this.selectedTab].indices[i]), 104.0F, top, this.tabs[this.selectedTab].indices[i]);
         }
      }

      this.painter.resetProjection();
      switch (GameView.language) {
         case 0:
            // The empty notice shows only on tab 0; an empty sub-tab shows a blank list.
            if (this.tabs[this.selectedTab].position <= 0 && this.selectedTab == 0) {
               this.textPainter.setTextStyle(1, 24, 40, 61, 109, 255);
               this.textPainter.drawText2("수신함이 비어 있습니다.", GameScene.activity.renderWidth / 2, 326.0F, -1, 20);
               this.textPainter.setTextStyle(1, 18, 40, 61, 109, 255);
               this.textPainter.drawText2("친구를 추가해서 쿠키를 나누어 보세요~!", GameScene.activity.renderWidth / 2, 354.0F, -1, 20);
            }

            this.textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textPainter.setOutlineColor(0, 0, 0, 255);
            // The cookie line joins GameView.saveData.critChance and Layout.current with a slash.
            this.textPainter
               .drawText2(
                  "내 쿠키 : $16" + GameView.saveData.critChance + "/" + Layout.current, 928.0F, 92.0F, -1, 0
               );
            // Refresh button 363 is drawn here for languages 0 and 1 only, while drawButtons
            // registers its touch for every language.
            this.context.blockPanel.drawButton(MenuScreen.menuFrames, 176, 108.0F, 509.0F, 363, 0);
            this.textPainter.setTextStyle(1, 17, 40, 61, 109, 255);
            this.textPainter.drawText2("* 수신함은 최대 100개까지 보관할 수 있습니다.", 193.0F, 517.0F, -1, 0);
            this.textPainter.drawText2("* 뽑기권과 히어로는 모두 받기로 받을 수 없습니다.", 193.0F, 536.0F, -1, 0);
            break;
         case 1:
            if (this.tabs[this.selectedTab].position <= 0 && this.selectedTab == 0) {
               this.textPainter.setTextStyle(1, 24, 40, 61, 109, 255);
               this.textPainter
                  .drawText2("Your mailbox is empty.", GameScene.activity.renderWidth / 2, 326.0F, -1, 20);
               this.textPainter.setTextStyle(1, 18, 40, 61, 109, 255);
               this.textPainter
                  .drawText2("Share your cookies by adding friends~!", GameScene.activity.renderWidth / 2, 354.0F, -1, 20);
            }

            this.textPainter.setTextStyle(1, 20, 255, 255, 255, 255);
            this.textPainter.setOutlineColor(0, 0, 0, 255);
            this.textPainter
               .drawText2(
                  "My Cookies: $16" + GameView.saveData.critChance + "/" + Layout.current, 928.0F, 92.0F, -1, 0
               );
            this.context.blockPanel.drawButton(MenuScreen.menuFrames, 176, 108.0F, 509.0F, 363, 0);
            this.textPainter.setTextStyle(1, 17, 40, 61, 109, 255);
            this.textPainter.drawText2("* You can save only 100 items in your mailbox.", 193.0F, 517.0F, -1, 0);
            this.textPainter.drawText2("* You have to claim draw ticket and hero individually.", 193.0F, 536.0F, -1, 0);
      }

      this.textPainter.setTextStyle(1, 31, 40, 61, 109, 255);
      // Total items over a literal 100, whatever tab is shown.
      this.textPainter.drawText2(this.items.size() + "/" + 100, 922.0F, 520.0F, -1, 10);
      if (this.selectedTab == 0) {
         this.context.blockPanel.drawButton(this.frames, 13, 942.0F, 513.0F, 297, 0);
      }
   }

   /**
    * Handles button ids: 292 to 296 switch tabs, 297 claims all, 363 refreshes under a cooldown,
    * and 29000 to 29500 claim one item after an inventory-space check.
    */
   public void onButtonClick(int buttonId) {
      switch (buttonId) {
         case 292:
         case 293:
         case 294:
         case 295:
         case 296:
            // The tab number is the id minus 292, and the newly shown tab is rebuilt from tab 0's
            // current list.
            this.selectedTab = buttonId - 292;
            this.rebuildTab(this.selectedTab);
            break;
         case 297:
            // Claim-all calls setAllSelected(false) before taking the id list from
            // takeUnselectedIds, and sends it with mode 1, where single claims use mode 0.
            PendingRequest.setAllSelected(false);
            Network.sendKeyIndexRequest(PendingRequest.takeUnselectedIds(), 1);
            break;
         case 363:
            // Ignored while the cooldown runs; the 300 set here lasts 300 update calls.
            if (this.cooldown <= 0) {
               NetworkController.setTimeout(GameView.pendingCode);
               NetworkController.reset();
               this.cooldown = 300;
            }
            break;
         default:
            // item claim buttons carry the item index offset by 29000
            if (buttonId >= 29000 && buttonId <= 29500) {
               int itemIndex = buttonId - 29000;
               // Ids past the end of items are dropped; ids below 29000 never reach here, so the
               // index is never negative.
               if (itemIndex >= this.items.size()) {
                  return;
               }

               // Types 9 and 22 to 25 check isInventoryFull(0, 0) and types 10 and 26 to 29 check
               // (1, 0); type 20 checks (0, 10) and type 21 (1, 10); any other type claims with no
               // check.
               switch (this.items.get(itemIndex).type) {
                  case 9:
                  case 22:
                  case 23:
                  case 24:
                  case 25:
                     // A true result from isInventoryFull shows the full-inventory notice and
                     // cancels the claim. With a language other than 0 or 1 the claim is cancelled
                     // with no notice.
                     if (this.context.isInventoryFull(0, 0)) {
                        switch (GameView.language) {
                           case 0:
                              GameScene.showNotice("히어로 인벤토리가 가득찼습니다.", 1);
                              return;
                           case 1:
                              GameScene.showNotice("Hero inventory is full.", 1);
                              return;
                           default:
                              return;
                        }
                     }
                     break;
                  case 10:
                  case 26:
                  case 27:
                  case 28:
                  case 29:
                     if (this.context.isInventoryFull(1, 0)) {
                        switch (GameView.language) {
                           case 0:
                              GameScene.showNotice("룬 인벤토리가 가득찼습니다.", 1);
                              return;
                           case 1:
                              GameScene.showNotice("Rune inventory is full. ", 1);
                              return;
                           default:
                              return;
                        }
                     }
                     break;
                  case 20:
                     if (this.context.isInventoryFull(0, 10)) {
                        switch (GameView.language) {
                           case 0:
                              GameScene.showNotice("히어로 인벤토리가 가득찼습니다.", 1);
                              return;
                           case 1:
                              GameScene.showNotice("Hero inventory is full.", 1);
                              return;
                           default:
                              return;
                        }
                     }
                     break;
                  case 21:
                     if (this.context.isInventoryFull(1, 10)) {
                        switch (GameView.language) {
                           case 0:
                              GameScene.showNotice("룬 인벤토리가 가득찼습니다.", 1);
                              return;
                           case 1:
                              GameScene.showNotice("Rune inventory is full.", 1);
                              return;
                           default:
                              return;
                        }
                     }
                     break;
                  default:
                     break;
               }

               // Only the claimed item is left selected, and update passes the selection to
               // PendingRequest.removeSelected once needsReload is set; the request carries the
               // item's id as a decimal string with mode 0.
               PendingRequest.setAllSelected(false);
               this.items.get(itemIndex).selected = true;
               Network.sendKeyIndexRequest(this.items.get(itemIndex).id + "", 0);
            }
      }
   }

   /**
    * Per-frame step: advances the scroll spring of the shown tab only, applies a pending reload,
    * forwards a gacha selection to the reward panel, animates the reward panel and counts the
    * refresh cooldown down to 0.
    */
   public void update() {
      ChapterHelper.updateSpring(this.tabs[this.selectedTab].heights);
      if (needsReload) {
         // Selected items are removed before the rebuild so no tab keeps an index to a removed
         // item; tab 0 goes first since the others copy from it, and selectedTab is kept, unlike
         // in reload.
         PendingRequest.removeSelected();
         needsReload = false;
         this.rebuildTab(0);
         this.rebuildTab(1);
         this.rebuildTab(2);
         this.rebuildTab(3);
         this.rebuildTab(4);
      }

      if (GachaPanel.pendingSelect) {
         GachaPanel.pendingSelect = false;
         // GachaPanel.selectedIndex is treated as an item type and turned into a tab number, which
         // is -1 for types mapTypeToTab does not list.
         this.context.rewardPanel.select(this.mapTypeToTab(GachaPanel.selectedIndex));
      }

      this.context.rewardPanel.updateAnimation();
      if (this.cooldown > 0) {
         this.cooldown--;
      }
   }
}
