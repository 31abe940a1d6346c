package com.obreto.ms.kr.ui;

import android.content.Intent;
import android.net.Uri;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.BattleManager;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.GuildChat;
import com.obreto.ms.battle.MainGame;
import com.obreto.ms.battle.TextRenderer;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.kr.data.UpgradeCosts;
import com.obreto.ms.cdn.network.Network;

/**
 * Popup state whose handleCommand turns numeric command ids into game actions. Several int fields
 * are reused for unrelated values depending on the command.
 */
public class PopupDialog {
   public static int counter;
   public static boolean active = false;
   public static boolean locked = false;
   public static int selectedId = -1;
   MainGame screen;
   TextRenderer textRenderer;
   FrameSet background;
   FrameSet atlas;
   GameView game;
   public int pageIndex;
   public int state;
   public int mode;
   public int friendTab;
   boolean busy;
   public int hoverIndex;
   /**
    * In 580-589, rows 0-2 and columns 0-1 hold copies of the six card slot counters. In 1650-1651,
    * row 0 instead holds a group number and a position from 0 to 4.
    */
   private int[][] stats;
   public int frame;
   public int animTimer;
   private float scale;
   private float baseScale;
   private float elapsed;
   private float glowScale;
   final int maxSlots;
   ItemSorter[] slots;
   private float[] offsets;
   private float dragRatio;
   private int[] indices;
   private int selectedCount;
   public int columnCount;
   public int baseIndex;
   public long targetId;
   public int badgeIndex;
   Sprite badgeImage;
   public int badgeAlpha;
   public int menuId;

   /**
    * Commands are grouped in ranges, and the offset inside a range picks the entry, e.g. 1024-1029
    * select products 0-5. Ids that match no case and fall outside 1200-1299 do nothing.
    */
   public void handleCommand(int command) {
      switch (command) {
         case 580:
         case 581:
         case 582:
         case 583:
         case 584:
         case 585:
         case 586:
         case 587:
         case 588:
         case 589:
            // The card is looked up by the id of the first hero in the battle panel. The six
            // counters are copied, so decrementing them below leaves the card untouched.
            CardSlot slot = this.screen.themeColor.cards.get(this.screen.battlePanel.heroes[0].id);
            this.stats[0][0] = slot.count00;
            this.stats[0][1] = slot.count01;
            this.stats[1][0] = slot.count10;
            this.stats[1][1] = slot.count11;
            this.stats[2][0] = slot.count20;
            this.stats[2][1] = slot.count21;
            // remaining runs from 1 for 580 to 10 for 589. The loop empties a counter before
            // moving to the next one, so state ends as the flat index (row*2+col) of the counter
            // holding the Nth unit. With counters 2,1,0,3 and command 583, remaining is 4: two
            // units come from index 0, one from index 1, and index 2 is skipped, so state = 3.
            int remaining = command - 580 + 1;
            int cursor = 0;

            // Takes one from each stocked slot in turn until the chosen position is reached
            while(remaining > 0) {
               int row = cursor / 2;
               int col = cursor % 2;
               if (this.stats[row][col] > 0) {
                  this.stats[row][col]--;
                  --remaining;
               } else {
                  ++cursor;
               }

               // remaining can reach 0 only right after a decrement, so row and col still name the
               // counter that supplied the last unit.
               if (remaining == 0) {
                  this.state = row * 2 + col;
                  break;
               }
            }

            // Only the last three digits of code choose the unit row, e.g. code 2035 reads row 35.
            UnitData unit = GameView.unitData[slot.code % 1000][0];
            // pageIndex is reused to hold the gold cost for the unit's rank. Dialog 60 opens only
            // when that much gold is owned, otherwise dialog 4 opens.
            this.pageIndex = StaticTables.goldCosts[unit.rank];
            if (this.pageIndex <= GameView.saveData.gold) {
               this.screen.dialogPanel.show(60);
            } else {
               this.screen.dialogPanel.show(4);
            }
            break;
         case 999:
            this.setScene(-1);
            GameView.sceneManager.mainScene.needsRefresh = true;
            break;
         case 1000:
            this.setScene(-1);
            BattleManager.running = false;
            this.game.overlay.visible = false;
            break;
         case 1003:
            // The cost row comes from the current tab's draw id. Column 0 prices the first draw
            // and column 1 the second. With too few gems nothing happens and no dialog is shown.
            if (this.screen.themeColor.gems >= Layout.drawCosts[this.screen.themeColor.firstDrawIds[this.screen.themeColor.tab]][0]) {
               Network.requestDraw(0);
            }
            break;
         case 1004:
            if (this.screen.themeColor.gems >= Layout.drawCosts[this.screen.themeColor.secondDrawIds[this.screen.themeColor.tab]][1]) {
               Network.requestDraw(1);
            }
            break;
         case 1005:
         case 1006:
            MainGame.screenMode = 2;
            this.screen.battlePanel.reset();
            this.screen.battlePanel.close();
            this.setScene(-1);
            break;
         case 1007:
            // The cost row is level - 4, so level 4 reads row 0 and the level must be at least 4.
            if (this.screen.themeColor.gems >= StaticTables.gemCosts[this.screen.battlePanel.level - 4][0]) {
               Network.requestUpgrade(this.screen.battlePanel.heroes[0].id);
            } else {
               GameView.sceneManager.dialog.show(6);
            }
            break;
         case 1008:
            if (this.selectedCount > 0) {
               // Only the first selectedCount entries of indices are joined and sent. An empty
               // selection sends nothing and shows a notice.
               Network.sendSelectedHeroes(ChapterHelper.joinCardIds(this.indices, this.selectedCount, GameView.saveData));
            } else {
               switch (GameView.language) {
                  case 0:
                     MainGame.showNotice("\uc120\ud0dd\ub41c \ud788\uc5b4\ub85c\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.", 1);
                     break;
                  case 1:
                     MainGame.showNotice("No hero has been chosen.", 1);
               }
            }
            break;
         case 1009:
            // The product id comes from the selected shop entry, while price and count are totals
            // taken over all shop items.
            Network.requestShopBuy(
               this.screen.shopPanel.index[this.screen.shopPanel.selected].productId,
               ChapterHelper.totalPrice(this.screen.shopPanel.items, this.screen.themeColor),
               ChapterHelper.totalCount(this.screen.shopPanel.items, this.screen.themeColor),
               this.screen.shopPanel.selected
            );
            break;
         case 1010:
            // The entry is removed by its id before the scene closes. The current block is
            // released before current is reset to -1, which means no block is held.
            this.screen.shopPanel.remove(this.screen.shopPanel.index[this.screen.shopPanel.selected].id);
            this.setScene(-1);
            this.screen.blockPanel.release(this.screen.blockPanel.current);
            this.screen.blockPanel.current = -1;
            break;
         case 1011:
            // The entry is found at scroll + offset, e.g. scroll 3 and offset 1 read entry 4.
            Network.requestItem(this.screen.shopPanel.index[this.screen.shopPanel.scroll + this.screen.shopPanel.offset].id);
            break;
         case 1012:
            this.game.switchScene(3, 2);
            break;
         case 1013:
            this.setScene(-1);
            this.setScene(16);
            break;
         case 1014:
         case 1015:
         case 1016:
         case 1017:
            // Commands 1014-1017 set menuId to 20-23.
            this.menuId = command + 20 - 1014;
            break;
         case 1018:
         case 1019:
         case 1020:
         case 1021:
         case 1022:
         case 1023:
            // packIndex runs from 0 to 5. Indices 0-2 always use packIds. Indices 3-5 use
            // bonusPackIds[packIndex - 3] unless bonusState has reached bonusTarget, in which case
            // packIds is read at the full index.
            int packIndex = command - 1018;
            if (GameView.saveData.bonusState == GameView.saveData.bonusTarget || packIndex < 3) {
               GameView.purchaseItem(ProductTables.packIds[GameView.marketType][packIndex], GameView.saveData.userId);
               return;
            }

            GameView.purchaseItem(ProductTables.bonusPackIds[GameView.marketType][packIndex - 3], GameView.saveData.userId);
            return;
         case 1024:
         case 1025:
         case 1026:
         case 1027:
         case 1028:
         case 1029:
            switch (GameView.language) {
               case 0:
                  // Column 1 holds the gem price. selection is stored before dialog 10 opens so
                  // the dialog knows which product was chosen. A language other than 0 or 1 does
                  // nothing.
                  if (GameView.saveData.gems < ProductTables.gemPricesKr[command - 1024][1]) {
                     GameView.sceneManager.dialog.show(5);
                     break;
                  }
                  GameView.sceneManager.dialog.selection = command - 1024;
                  GameView.sceneManager.dialog.show(10);
                  break;
               case 1:
                  if (GameView.saveData.gems < ProductTables.gemPricesGlobal[command - 1024][1]) {
                     GameView.sceneManager.dialog.show(5);
                     break;
                  }
                  GameView.sceneManager.dialog.selection = command - 1024;
                  GameView.sceneManager.dialog.show(10);
                  break;
            }
            break;
         case 1030:
         case 1031:
         case 1032:
         case 1033:
         case 1034:
         case 1035:
         case 1036:
         case 1037:
            // hoverIndex 0-7 is read later by 1099 as a shop row and by 1130 to pick the request.
            this.hoverIndex = command - 1030;
            break;
         case 1080:
         case 1081:
         case 1082:
         case 1083:
            int eventIndex = command - 1080;
            GameView.purchaseItem(ProductTables.eventPackIds[GameView.marketType][eventIndex], GameView.saveData.userId);
            break;
         case 1090:
         case 1091:
         case 1092:
         case 1093:
         case 1094:
         case 1095:
            // Commands 1090-1095 open dialogs 30-35.
            this.screen.dialogPanel.show(command + 30 - 1090);
            break;
         case 1097:
            GameView.purchaseService.setAdvertisePolicy(true, true);
            // options[5] stores the night push setting as 1 or 0. It is saved before the notice is
            // shown.
            GameView.saveData.options[5] = 1;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\uc57c\uac04 \ud478\uc26c\uc54c\ub9bc\uc774 \ucf1c\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("Push notification (night) is on.", 0);
            }
            break;
         case 1098:
            GameView.purchaseService.setAdvertisePolicy(true, false);
            GameView.saveData.options[5] = 0;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\uc57c\uac04 \ud478\uc26c\uc54c\ub9bc\uc774 \uaebc\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("Push notification (night) is off.", 0);
            }
            break;
         case 1099:
            // Column 2 of the shop row gives the currency kind and column 3 the price. Kind 5 is
            // checked against cookies and kind 2 against gems. Any other kind opens dialog 11 with
            // no balance check.
            if (ProductTables.shopItems[this.hoverIndex][2] == 5 && GameView.saveData.cookies < ProductTables.shopItems[this.hoverIndex][3]) {
               switch (GameView.language) {
                  case 0:
                     MainGame.showNotice("\ubcf4\uc720\ud55c \ucfe0\ud0a4\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4.", 1);
                     break;
                  case 1:
                     MainGame.showNotice("You have not enough Cookies.", 1);
               }
               break;
            }

            if (ProductTables.shopItems[this.hoverIndex][2] == 2 && GameView.saveData.gems < ProductTables.shopItems[this.hoverIndex][3]) {
               GameView.sceneManager.dialog.show(5);
               break;
            }

            GameView.sceneManager.dialog.show(11);
            break;
         case 1100:
            // The effect sound plays only in scene 30. The setting is stored and saved in every
            // scene.
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            // options[3] stores the vibration setting as 1 or 0.
            GameView.saveData.options[3] = 1;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\uacb0\uacfc\ucc3d \uc9c4\ub3d9\uc774 \ucf1c\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("The vibration is on.", 0);
            }
            break;
         case 1101:
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            GameView.saveData.options[3] = 0;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\uacb0\uacfc\ucc3d \uc9c4\ub3d9\uc774 \uaebc\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("The vibration is off.", 0);
            }
            break;
         case 1102:
            GameView.purchaseService.setPushAllow(true);
            // options[4] stores the push setting as 1 or 0.
            GameView.saveData.options[4] = 1;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\ud478\uc26c\uc54c\ub9bc\uc774 \ucf1c\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("Push notification is on.", 0);
            }
            break;
         case 1103:
            GameView.purchaseService.setPushAllow(false);
            GameView.saveData.options[4] = 0;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\ud478\uc26c\uc54c\ub9bc\uc774 \uaebc\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("Push notification is off.", 0);
            }
            break;
         case 1104:
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            // options[6] stores the speed level. The commands here write 0, 1 or 2.
            GameView.saveData.options[6] = 1;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\uc18d\ub3c4\uac00 \ucf8c\uc801\ud574 \uc84c\uc2b5\ub2c8\ub2e4. UI\ub098 \uc774\ud399\ud2b8\ub4f1\uc758 \ucd9c\ub825\uc774 \uc81c\ud55c \ub429\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("Game speed has become stable now. The UI or effects will be limited.", 0);
            }
            break;
         case 1105:
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            GameView.saveData.options[6] = 0;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\ubcf4\ud1b5\uc0c1\ud0dc\ub85c \ubcc0\uacbd\ub418\uc5c8\uc2b5\ub2c8\ub2e4. \uc77c\ubd80 \uae30\uae30\uc5d0\uc11c\ub294 \uc18d\ub3c4\uac00 \uc800\ud558\ub420 \uc218 \uc788\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("Game speed has been changed to medium. However, it may be slower on some devices.", 0);
            }
            break;
         case 1106:
            Intent marketIntent = new Intent("android.intent.action.VIEW");
            // marketType 0 and 1 each have their own store link, and any other value uses the
            // third link.
            if (GameView.marketType == 0) {
               marketIntent.setData(Uri.parse("market://details?id=YOUR_APP_ID"));
            } else if (GameView.marketType == 1) {
               marketIntent.setData(Uri.parse("http://onesto.re/YOUR_ONESTORE_PRODUCT_ID"));
            } else {
               marketIntent.setData(Uri.parse("market://details?id=YOUR_GLOBAL_APP_ID"));
            }

            GameView.activity.startActivity(marketIntent);
            break;
         case 1107:
            this.screen.dialogPanel.show(0);
            break;
         case 1108:
            this.screen.dialogPanel.show(3);
            break;
         case 1109:
            GameView.purchaseService.openCustomerCenter(GameView.activity);
            break;
         case 1110:
            GameView.purchaseService.openTermsAndPolicy(GameView.activity);
            break;
         case 1111:
            this.screen.dialogPanel.show(1);
            break;
         case 1112:
            this.screen.dialogPanel.show(2);
            break;
         case 1113:
            if (this.screen.themeColor.tab != 0) {
               Network.switchTab(0);
            }
            break;
         case 1114:
            if (this.screen.themeColor.tab != 1) {
               Network.switchTab(1);
            }
            break;
         case 1115:
            Network.requestList();
            break;
         case 1116:
            this.screen.battlePanel.cancel();
            this.setScene(-1);
            this.screen.blockPanel.release(this.screen.blockPanel.current);
            this.screen.blockPanel.current = -1;
            break;
         case 1117:
            Network.requestInfo();
            break;
         case 1118:
            // Phase 0 sends the result at once. In any other phase the send is only flagged as
            // pending and the popup closes.
            if (BattleManager.phase == 0) {
               Network.sendResult();
            } else {
               BattleManager.pendingSend = true;
               this.setScene(-1);
            }
            break;
         case 1119:
            GameView.sceneManager.dialog.preset = GameView.dialogPresets[0];
            this.screen.dialogPanel.show(20);
            break;
         case 1120:
            GameView.sceneManager.dialog.preset = GameView.dialogPresets[1];
            this.screen.dialogPanel.show(20);
            break;
         case 1121:
            GameView.purchaseItem(ProductTables.specialPackId[GameView.marketType], this.screen.themeColor.userKey);
            break;
         case 1122:
            // A guild id of 0 or below means no guild, and only a notice is shown.
            if (GameView.guildInfo.guildId > 0L) {
               GuildChat.enter();
               this.setScene(-1);
            } else {
               switch (GameView.language) {
                  case 0:
                     MainGame.showNotice("\ubd80\ub300\uc5d0 \uac00\uc785\ub418\uc5b4\uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.", 0);
                     break;
                  case 1:
                     MainGame.showNotice("You haven't joined any guild.", 0);
               }
            }
            break;
         case 1123:
            // The pending send is flagged only in scene 40. The popup closes in every scene.
            if (GameView.sceneId == 40) {
               BattleManager.pendingSend = true;
            }

            this.setScene(-1);
            break;
         case 1130:
            // The popup closes before the request. hoverIndex 0 selects the default request and
            // any other value the alternate one.
            this.setScene(-1);
            if (this.hoverIndex == 0) {
               Network.requestDefault();
            } else {
               Network.requestAlternate();
            }
            break;
         case 1131:
            GameView.purchaseItem(ProductTables.limitedPackId[GameView.marketType], this.screen.themeColor.userKey);
            break;
         case 1132:
            Uri cafeUri = Uri.parse("http://community.example/board/30897");
            Intent cafeIntent = new Intent("android.intent.action.VIEW", cafeUri);
            GameView.activity.startActivity(cafeIntent);
            break;
         case 1133:
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            GameView.saveData.options[6] = 0;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\uc18d\ub3c4\uac00 \uc0c1\uc73c\ub85c \ubcc0\ud588\uc2b5\ub2c8\ub2e4. \uc77c\ubd80 \uae30\uae30\uc5d0\uc11c\ub294 \uc18d\ub3c4\uac00 \uc800\ud558\ub420 \uc218 \uc788\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("Game speed has increased to high.  However, it may be slower on some devices.", 0);
            }
            break;
         case 1134:
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            GameView.saveData.options[6] = 1;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\uc18d\ub3c4\uac00 \uc911\uc73c\ub85c \ubcc0\ud588\uc2b5\ub2c8\ub2e4. \uc77c\ubd80 UI\ub098 \uc774\ud399\ud2b8\ub4f1\uc758 \ucd9c\ub825\uc774 \uc81c\ud55c \ub429\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("Game speed has been changed to medium.  Some of the UI or effects will be limited.", 0);
            }
            break;
         case 1135:
            if (GameView.sceneId == 30) {
               Sound.PlayEffSnd(0);
            }

            GameView.saveData.options[6] = 2;
            GameView.saveGame();
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\uc18d\ub3c4\uac00 \ud558\ub85c \ubcc0\ud588\uc2b5\ub2c8\ub2e4. \uc77c\ubd80 UI\ub098 \uc774\ud399\ud2b8\ub4f1\uc758 \ucd9c\ub825\uc774 \uc81c\ud55c \ub429\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("Game speed has been changed to low.  Some of the UI or effects will be limited.", 0);
            }
            break;
         case 1140:
            // The overlay is reset before the stage is entered, and started is set only after
            // enterStage returns.
            this.game.overlay.reset();
            this.game.enterStage(14);
            this.game.overlay.started = true;
            this.setScene(-1);
            break;
         case 1300:
            Network.acceptRequest(this.targetId);
            break;
         case 1301:
            Network.rejectRequest(this.targetId);
            break;
         case 1302:
            Network.requestEvent(0);
            break;
         case 1600:
            // The block panel is cleared and the friend tab reset before the screen mode changes.
            // The friend list is then refreshed on screen mode 0.
            this.screen.blockPanel.clear();
            this.screen.friendPanel.setTab(0);
            MainGame.screenMode = 0;
            this.screen.friendPanel.refresh();
            this.screen.blockPanel.open = false;
            this.setScene(-1);
            break;
         case 1601:
            GameView.purchaseItem(ProductTables.raidPackId[GameView.marketType], GameView.saveData.userId);
            break;
         case 1602:
            this.screen.runePanel.open();
            MainGame.screenMode = 12;
            this.screen.blockPanel.open = false;
            this.setScene(-1);
            break;
         case 1603:
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\ucca0\uc655\ub9e4\ud06c\ub85c1.0\uc774 \ucf1c\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("Cheolwang Macro 1.0 is on.", 0);
            }

            // Only the highlightBomb flag changes. The notice text does not affect behaviour.
            ChapterMap.highlightBomb = true;
            this.setScene(-1);
            break;
         case 1604:
            switch (GameView.language) {
               case 0:
                  MainGame.showNotice("\ucca0\uc655\ub9e4\ud06c\ub85c1.0\uc774 \uaebc\uc84c\uc2b5\ub2c8\ub2e4.", 0);
                  break;
               case 1:
                  MainGame.showNotice("Cheolwang Macro 1.0 is off.", 0);
            }

            ChapterMap.highlightBomb = false;
            this.setScene(-1);
            break;
         case 1605:
            GameView.purchaseItem(ProductTables.guildPackId[GameView.marketType], this.screen.themeColor.userKey);
            break;
         case 1606:
         case 1607:
         case 1608:
         case 1609:
         case 1610:
         case 1611:
         case 1612:
         case 1613:
         case 1614:
         case 1615:
            // Commands 1606-1615 request rewards 0-9.
            Network.requestReward(command - 1606);
            break;
         case 1650:
            // The pager counts positions 0-4 inside a group. Going below 0 moves to the previous
            // group at position 4, and the old atlas is released before that group's thumbnail
            // file loads.
            this.stats[0][1]--;
            if (this.stats[0][1] < 0) {
               this.stats[0][0]--;
               this.stats[0][1] = 4;
               SpriteLoader.releaseFrameSet(this.atlas);
               this.atlas = null;
               this.atlas = new FrameSet();
               SpriteLoader.loadFrameSetFile(this.atlas, String.format("raid_thumbnail%01d.ida", this.stats[0][0]));
            }
            break;
         case 1651:
            this.stats[0][1]++;
            // Going past position 4 moves to the next group at position 0, e.g. group 2 position 4
            // becomes group 3 position 0 and loads raid_thumbnail3.ida. %01d sets only a minimum
            // width, so group 12 loads raid_thumbnail12.ida.
            if (this.stats[0][1] >= 5) {
               this.stats[0][0]++;
               this.stats[0][1] = 0;
               SpriteLoader.releaseFrameSet(this.atlas);
               this.atlas = null;
               this.atlas = new FrameSet();
               SpriteLoader.loadFrameSetFile(this.atlas, String.format("raid_thumbnail%01d.ida", this.stats[0][0]));
            }
            break;
         case 1652:
         case 1653:
         case 1654:
            // costIndex 0 and 1 are paid in gold and 2 in gems. The cost row is the current
            // upgrade level of that index and the column is costIndex itself.
            int costIndex = command - 1652;
            if (costIndex < 2) {
               if (GameView.saveData.gold >= UpgradeCosts.costs[GameView.saveData.upgradeLevels[costIndex]][costIndex]) {
                  Network.requestEnhance(costIndex);
               } else {
                  switch (GameView.language) {
                     case 0:
                        MainGame.showNotice("\uace8\ub4dc\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4.", 1);
                        break;
                     case 1:
                        MainGame.showNotice("Not enough Gold.", 1);
                  }
               }
            } else if (GameView.saveData.gems >= UpgradeCosts.costs[GameView.saveData.upgradeLevels[costIndex]][costIndex]) {
               Network.requestEnhance(costIndex);
            } else {
               switch (GameView.language) {
                  case 0:
                     MainGame.showNotice("\ubcf4\uc11d\uc774 \ubd80\uc871\ud569\ub2c8\ub2e4.", 1);
                     break;
                  case 1:
                     MainGame.showNotice("Not enough Gem.", 1);
               }
            }
            break;
         case 1665:
            Network.requestRaidInfo();
            break;
         default:
            if (command >= 1200 && command < 1300) {
               // While the stored timestamp is still ahead of server time, the invite is refused
               // and the cooldown is left unchanged.
               if (GuildScene.timestamp > GameView.serverTime) {
                  switch (GameView.language) {
                     case 0:
                        MainGame.showNotice("\ucd5c\uadfc\uc5d0 \uce5c\uad6c\ub97c \ucd08\ub300\ud558\uc600\uc2b5\ub2c8\ub2e4. \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694.", 0);
                        break;
                     case 1:
                        MainGame.showNotice("You\u2019ve already invited a friend. Please try again later.", 0);
                  }
                  break;
               }

               // friendIndex is command - 1200, from 0 to 99. Tab 0 reads the friends list and any
               // other tab reads extraList.
               int friendIndex = command - 1200;
               if (this.friendTab == 0) {
                  GuildChat.invite(FriendPanel.friends.get(friendIndex).id);
               } else {
                  GuildChat.invite(FriendPanel.extraList.get(friendIndex).id);
               }

               // Blocks further invitations for 30 seconds
               GuildScene.timestamp = GameView.serverTime + 30000L;
            }
      }
   }
}
