/*
 * Shows a modal dialog box for story, NPC or event entries: a dimmed screen, a speaker thumbnail
 * and name, the entry's text and a confirm button. show picks a ProductInfo from one of three
 * GameView arrays by mode, loads the thumbnail and restarts the grow animation. After that, update
 * draws with drawPanel and advances animateOpen each frame. progress, target and phase are shared
 * by drawing, touch handling and animation: the box grows from 0.2 toward 1.0, and in phase 1
 * input goes to blockPanel. The button raises event 291, which onEvent routes to finishOpen; that
 * applies the entry's itemCode and then either chains to nextId or closes.
 */
package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.SpriteLoader;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.Actor;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.StageBattle;
import com.obreto.ms.kr.TextRenderer;

public class DialogPanel {
   /**
    * These are the values of show's mode argument; show and loadThumbnail switch on the same
    * literals 0, 1 and 2.
    */
   public static final int MODE_STORY = 0;
   public static final int MODE_NPC = 1;
   public static final int MODE_EVENT = 2;
   /**
    * show sets this to true; close sets it to false, and so does finishOpen when the entry has no
    * next dialog.
    */
   public boolean active = false;
   /**
    * Holds the shown entry's index only when its text is non-empty, otherwise -1.
    */
   public int selectedIndex;
   GameView host;
   com.landetix.render.TextRenderer graphics;
   TextRenderer textDrawer;
   private int mode;
   private FrameSet thumbnail;
   private String nameText;
   private String thumbnailName;
   ProductInfo info;
   /**
    * The panel's current scale; drawPanel and drawOverlay both place the box from it.
    */
   private float progress;
   private float target;
   /**
    * 0 while the box is growing; 1 once progress has reached target and blockPanel gets the input.
    */
   public int phase;
   /**
    * Row index is GameView.language; column index comes from getThumbIndex.
    */
   private String[][] storyNames;
   /**
    * Row index is GameView.language; column index is the NPC id itself, so it must lie in 0..12.
    */
   private String[][] npcNames;

   public DialogPanel(GameView host) {
	      this.storyNames = new String[][]{
	         new String[]{"자취생", "조석", "애봉이", "외계인", "조석아빠", "조석엄마", "김경감", "최건들", "너무나무", "돌틈에 낀 조준", "본가나이트", "에그봇", "문어버스", "슈퍼그라데이션", "거대석상", "아이스건", "싸가이언죠", "왕주먹", "외계인노동자", "무대포", "사가이오닉", "대두마린"},
	         new String[]{"Student", "Choseok", "Aebong", "Alien", "Dad", "Mom", "Inspector", "Gaunch", "Tipsy Tree", "Stuck in between rocky stones", "Bonga Knight", "Eggbot", "Octopus Bus", "Super Gradation", "Giant Stone Statue", "Ice Gun", "Sagaiyan Joe", "King Fist", "Alien Worker", "Napoleon", "Sagaigonic", "Big Head Marine"}
	      };
	      this.npcNames = new String[][]{
	         new String[]{"오군", "고시원", "택배아저씨", "의경", "까칠한아이", "조태희", "학교가는 인덕이", "토끼옷 소녀", "예비군 1년차", "젊은 사업가", "개발자", "연예인", "관광객"},
	         new String[]{"Little Oh", "Dorm", "Delivery Man", "Policeman", "Grumpy Kid", "Taehee Cho", "Indeok the Student", "Bunny Costume Girl", "First-Year Reserve Troop", "Young Businessman", "Developer", "Celebrity", "Tourist"}
	      };
	      this.host = host;
      this.graphics = GameView.renderer2D;
      this.textDrawer = host.textRenderer;
      this.selectedIndex = -1;
   }

   // maps a speaker id to its row in the name tables
   private int getThumbIndex(int id) {
      // Ids 0, 3 and 4, and any unlisted id up to 1000, fall back to column 0. Ids 20 to 24 share
      // column 9.
      int thumbIndex = 0;
      switch(id) {
         case 0:
         case 3:
         case 4:
            break;
         case 13:
            thumbIndex = 4;
            break;
         case 14:
            thumbIndex = 5;
            break;
         case 17:
            thumbIndex = 6;
            break;
         case 18:
            thumbIndex = 7;
            break;
         case 19:
            thumbIndex = 8;
            break;
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
            thumbIndex = 9;
            break;
         case 25:
            thumbIndex = 3;
            break;
         case 26:
            thumbIndex = 10;
            break;
         case 27:
            thumbIndex = 11;
            break;
         case 28:
            thumbIndex = 12;
            break;
         case 29:
            thumbIndex = 13;
            break;
         case 30:
            thumbIndex = 14;
            break;
         case 31:
            thumbIndex = 15;
            break;
         case 32:
            thumbIndex = 16;
            break;
         case 33:
            thumbIndex = 17;
            break;
         case 34:
            thumbIndex = 18;
            break;
         case 35:
            thumbIndex = 19;
            break;
         case 36:
            thumbIndex = 20;
            break;
         case 37:
            thumbIndex = 21;
            break;
         default:
            if(id > 1000) {
               // Ids above 1000 alternate by parity: 1002 gives column 2 and 1001 gives column 1.
               thumbIndex = id % 2 == 0 ? 2 : 1;
            }
            break;
         }

      return thumbIndex;
   }

   private void loadThumbnail(int id) {
	      this.thumbnail = new FrameSet();
	      int thumbIndex;
	      int storyId;
      	// Story mode trims ids above 1000 for the file name only, so 1002 loads
      	// story_thumbnail002.ida while the name still comes from getThumbIndex(1002). Event mode
      	// uses the raw id and loads into the FrameSet made just above.
      	switch(this.mode) {
         case 0:
            this.thumbnail = new FrameSet();
            storyId = id;
            if(id > 1000) {
               storyId = id % 1000;
            }

            // %03d zero-pads the id, so 7 becomes story_thumbnail007.ida.
            SpriteLoader.loadFrameSetFile(this.thumbnail, String.format("story_thumbnail%03d.ida", storyId));
            thumbIndex = this.getThumbIndex(id);
		            this.thumbnailName = this.storyNames[GameView.language][thumbIndex];
            break;
         case 1:
            this.thumbnail = new FrameSet();
		            SpriteLoader.loadFrameSetFile(this.thumbnail, String.format("npc_thumbnail%03d.ida", id));
		            this.thumbnailName = this.npcNames[GameView.language][id];
            break;
         case 2:
            SpriteLoader.loadFrameSetFile(this.thumbnail, String.format("story_thumbnail%03d.ida", id));
            thumbIndex = this.getThumbIndex(id);
		            this.thumbnailName = this.storyNames[GameView.language][thumbIndex];
      	   }

   }

   private void drawPanel() {
      // With target at 1.0 this equals progress, so the inner offsets shrink and grow together
      // with the frame.
      float scale = this.progress / this.target;
      this.graphics.setVertexColor(0.0F, 0.0F, 0.0F, 0.7F);
      this.graphics.drawRect(0.0F, 0.0F, 1200.0F, 720.0F);
      // shake the panel while the counter runs down
      if(GameView.loadingPercent > 0) {
         // The counter drops by 2 each frame, so halving it flips parity every frame and the
         // offset alternates sign while it shrinks: 10 gives +10, 8 gives -8, 6 gives +6.
         if(GameView.loadingPercent / 2 % 2 == 0) {
		         this.graphics.setOffset((float)(-GameView.loadingPercent), (float)(-GameView.loadingPercent));
         } else {
		         this.graphics.setOffset((float)GameView.loadingPercent, (float)GameView.loadingPercent);
         }
      }

      // Centers frame 32 horizontally at its scaled width. For example, a 600-wide frame at
      // progress 0.5 gives (1200 - 300) / 2 = 450.
      float originX = (1200.0F - (float)GameView.commonImage.frames[32].width * this.progress) / 2.0F;
      float originY = 338.0F - (float)(GameView.commonImage.frames[32].height / 2) * this.progress;
		this.graphics.drawGlyphFlippedScaled(GameView.commonImage, 32, originX, originY, this.progress);
      this.graphics.drawGlyphFlippedScaled(this.thumbnail, 0, originX + 43.0F * scale, originY + 14.0F * scale, scale);
      this.textDrawer.setTextStyle(1, 27, 0, 0, 0, 255);
      this.textDrawer.drawTextScaled(this.thumbnailName, originX + 304.0F * scale, originY + 63.0F * scale, 0, -2, scale, scale);
      this.textDrawer.setTextStyle(1, 20, 0, 0, 0, 255);
      this.textDrawer.drawTextScaled(this.nameText, originX + 305.0F * scale, originY + 102.0F * scale, 0, -2, scale, scale);
		// drawOverlay computes this same button rectangle, so the drawn button and its touch area
		// match. 291 is the event that onEvent handles.
		GameView.sceneManager.blockPanel.drawButton(GameView.commonImage, 33, originX + 578.0F * scale, originY + 217.0F * scale, 291, 0, scale);
      if(GameView.loadingPercent > 0) {
		         // Clears the shake so anything drawn after the panel stays in place.
		         this.graphics.setOffset(0.0F, 0.0F);
         GameView.loadingPercent -= 2;
      }

   }

   private void animateOpen() {
      if(this.phase == 0) {
         // Each frame closes a fifth of the gap: 0.2 becomes 0.36, then 0.488. It snaps to target
         // once within 0.001 of it.
         this.progress += (this.target - this.progress) / 5.0F;
         if(this.progress >= this.target - 0.001F) {
            this.progress = this.target;
            this.phase = 1;
         }
      } else {
		      GameView.sceneManager.blockPanel.processAction();
      }

   }

   public void finishOpen() {
      // Releases the thumbnail before a chained show loads the next one.
      SpriteLoader.releaseFrameSet(this.thumbnail);
      this.thumbnail = null;
      if(this.info.itemCode > 0) {
         switch(this.info.itemCode) {
            // Codes 1200 and 1300 start the tutorial's sub-step chains (TutorialController.blocksInput).
            case 1200:
               GameView.saveData.tutorialSubStep = 1;
               break;
            case 1300:
               GameView.saveData.tutorialSubStep = 3;
               break;
            default:
		         this.host.tutorial.advanceStep(this.info.itemCode);
         }
      }

      if(this.info.nextId > 0) {
         // show resets progress to 0.2, so the line after it must run second. The following dialog
         // then opens at 0.9, nearly full size.
         this.show(this.info.nextId, this.mode);
         this.progress = 0.9F;
      } else {
         this.selectedIndex = -1;
         this.active = false;
      }

      // This comes after show, so any chained dialog restarts in the growing phase.
      this.phase = 0;
   }

   public void onEvent(int event) {
      switch(event) {
         // Only the confirm button's event does anything; other events fall through to the empty
         // default.
         case 291:
		         this.finishOpen();
         default:
      }
   }

   public void show(int index, int mode) {
      // A negative index is ignored and leaves the current state unchanged.
      if(index >= 0) {
         this.mode = mode;
         switch(mode) {
            case 0:
               this.info = GameView.storyDialogs[index];
               break;
            case 1:
               this.info = GameView.npcDialogs[index];
               break;
            case 2:
               this.info = GameView.eventDialogs[index];
               Sound.PlayEffSnd(40);
         }

         this.nameText = this.info.text;
         this.active = true;
         // Entries with empty text load no thumbnail and are resolved at once through finishOpen,
         // which may chain further.
         if(this.info.text.length() > 0) {
            this.selectedIndex = index;
            // For example, bonus 1001 with characterIndex 1 gives thumbnail id 1002. Entry 18 adds the
            // opposite parity instead: +1 for index 0, +0 for index 1.
            int thumbId = this.info.bonus;
            if(this.info.bonus >= 1000) {
               if(index == 18) {
				         thumbId = this.info.bonus + (GameView.saveData.currentSlot + 1) % 2;
               } else {
				         thumbId += GameView.saveData.currentSlot;
               }
            }

            this.loadThumbnail(thumbId);
         } else {
		         this.finishOpen();
         }

         // This also runs after the empty-text branch, so a dialog reached through that branch
         // starts at 0.2, not 0.9.
         this.phase = 0;
         this.progress = 0.2F;
         this.target = 1.0F;
         // The dialog takes the touches from here on, so no battle aim stays held.
         this.host.mapScene.battleScene.pendingWave = -1;
      }

   }

   public void drawOverlay(Actor actor) {
      // The touch area is registered only for actors in state 0.
      if(actor.state == 0) {
         float scale = this.progress / this.target;
         float originX = (1200.0F - (float)GameView.commonImage.frames[32].width * this.progress) / 2.0F;
         float originY = 338.0F - (float)(GameView.commonImage.frames[32].height / 2) * this.progress;
         GameView.sceneManager.blockPanel.touchButton(GameView.commonImage, 33, originX + 578.0F * scale, originY + 217.0F * scale, 291, actor, scale);
      }

   }

   public void close() {
      // Unlike finishOpen, this applies no itemCode and does not follow nextId.
      SpriteLoader.releaseFrameSet(this.thumbnail);
      this.thumbnail = null;
      this.selectedIndex = -1;
      this.active = false;
      this.phase = 0;
   }

   public void update() {
      // Drawing comes before animating, so each frame shows the progress reached on the previous
      // frame.
      this.drawPanel();
      this.animateOpen();
   }
}
