/*
 * Applies JSON replies to menu, map, mission and reward requests to shared game state. dispatch
 * picks one private handler by request code. Each handler reads a nested object from the reply,
 * logs it, reads a result code and mostly changes save data or static screen flags only when that
 * code is 1. Every handler catches and prints its exceptions, so a failure shows only in the
 * returned code: -1 if it came before the code was read, otherwise the code read, except that
 * handleMissionList reports -2 as 1. Whatever the request code, dispatch then passes the save data
 * to HeroData.sealSlot.
 */
package com.obreto.ms.cdn.network;

import com.landetix.nativeengine.NativeUtils;
import com.igaworks.adbrix.IgawAdbrix;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.ui.MenuScreen;
import com.obreto.ms.kr.ui.Mailbox;
import com.obreto.ms.kr.ui.PendingRequest;
import com.obreto.ms.kr.ui.UpgradePanel;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuAndMapProcess {
   GameView game;
   HeroData gameData;

   public MenuAndMapProcess(GameView gv) {
      this.game = gv;
      // Read once here. Handlers write through this reference, so they do not see a later
      // reassignment of GameView.saveData, while dispatch's mission-list branch reads
      // GameView.saveData directly.
      this.gameData = GameView.saveData;
   }

   /**
    * Reply to code 80. Only a result of 1 sets the native seed and reloads the mission list.
    */
   private int handleSeed(JSONObject response) {
      int ret = -1;

      try {
         JSONObject o = response.getJSONObject(Messages.getMessage("NR_MenuAndMapProcess.23"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_MenuAndMapProcess.24"), o.toString());
         ret = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.25"));
         if (ret == 1) {
            String s = o.getString(Messages.getMessage("NR_MenuAndMapProcess.26"));
            // The seed is set before the array is read, so if the array is missing the seed is
            // already changed but the list is not reloaded, and 1 is still returned.
            NativeUtils.SetNetMissionEncodeSeed(s);
            JSONArray arr = o.getJSONArray(Messages.getMessage("NR_MenuAndMapProcess.27"));
            GameView.sceneManager.missionList.load(arr);
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_MenuAndMapProcess.28") + ex);
      }
      return ret;
   }

   /**
    * Reply to code 83. Merges entries whose ids are not yet in runePanel.items. The returned value
    * is rc2, not ret: -1 if reading failed before the code, 1 for a server -2 (nothing merged),
    * any other non-1 code unchanged with nothing merged, and 1 after a merge, even one cut short
    * by an exception.
    */
   private int handleMissionList(JSONObject response) {
      int ret = 1;
      int rc2 = -1;

      try {
         JSONObject o = response.getJSONObject(Messages.getMessage("NR_MenuAndMapProcess.40"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_MenuAndMapProcess.41"), o.toString());
         rc2 = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.42"));
         if(rc2 == -2) {
        	 ret = 1;
        	 return ret;
         }
         if(rc2 != 1) {
        	 ret = rc2;
        	 return ret;
         }

         JSONArray arr = o.getJSONArray(Messages.getMessage("NR_MenuAndMapProcess.43"));

         for(int i = 0; i < arr.length(); ++i) {
            JSONObject item = arr.getJSONObject(i);
            PendingRequest mi = new PendingRequest();
            mi.id = item.getLong(Messages.getMessage("NR_MenuAndMapProcess.44"));
            boolean exists = false;

            // Linear search per entry, so the cost grows with entries times known items.
            for(int j = 0; j < GameView.sceneManager.runePanel.items.size(); ++j) {
               if(mi.id == GameView.sceneManager.runePanel.items.get(j).id) {
                  // already known: end the search
                  j = GameView.sceneManager.runePanel.items.size();
                  exists = true;
               }
            }

            if(!exists) {
               // pendingCode keeps the highest new id seen, including entries later dropped as
               // expired or that fail to parse. Example: pendingCode 7 and new ids 5 and 9 leave
               // it at 9.
               if(mi.id > GameView.pendingCode) {
                  GameView.pendingCode = mi.id;
               }

               mi.amount = item.getLong(Messages.getMessage("NR_MenuAndMapProcess.45"));
               mi.type = item.getInt(Messages.getMessage("NR_MenuAndMapProcess.46"));
               mi.slot = item.getInt(Messages.getMessage("NR_MenuAndMapProcess.47"));
               mi.level = item.getInt(Messages.getMessage("NR_MenuAndMapProcess.48"));
               mi.label = item.getString(Messages.getMessage("NR_MenuAndMapProcess.49"));
               mi.expireTime = MiscUtils.parseDateTime(item.getString(Messages.getMessage("NR_MenuAndMapProcess.50")));
               // nextExpireTime holds the earliest expiry seen, with 0 meaning unset. Example: 0,
               // then 500, then 300 leaves 300. Already-expired entries count here too.
               if(GameView.nextExpireTime == 0L || GameView.nextExpireTime > mi.expireTime) {
                  GameView.nextExpireTime = mi.expireTime;
               }

               // Only entries expiring after serverTime are stored. An entry expiring exactly at
               // serverTime is dropped.
               if(mi.expireTime > GameView.serverTime) {
                  GameView.sceneManager.runePanel.items.add(mi);
               }
            }
         }

         // The mailbox rebuilds its tabs only when every entry parsed. On an exception, the
         // entries added before it stay in the list but the tabs are left unchanged.
         Mailbox.needsReload = true;
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_MenuAndMapProcess.51") + ex);
      }
      ret = rc2;
      return ret;
   }

   /**
    * Reply to code 45. packet.retries is used as the column into resistances for the current slot,
    * and as the effectRow shown by the info panel, so it must be a valid column.
    */
   private int handleStageScore(JSONObject response, RequestMessage packet) {
      int ret = -1;

      try {
         JSONObject o = response.getJSONObject(Messages.getMessage("NR_MenuAndMapProcess.0"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_MenuAndMapProcess.1"), o.toString());
         ret = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.2"));
         if(ret == 1) {
            this.gameData.resistances[this.gameData.currentSlot][packet.retries] = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.3"));
            this.gameData.shield = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.4"));
            GameView.sceneManager.infoPanel.effectRow = packet.retries;
            MenuScreen.statsChanged = true;
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_MenuAndMapProcess.5") + ex);
      }
      return ret;
   }

   /**
    * Reply to code 10000. On 1, sets maxHp and then lastAttackTime. If the date field is missing,
    * maxHp is already overwritten.
    */
   private int handleLimit(JSONObject response) {
      int ret = -1;

      try {
         JSONObject o = response.getJSONObject(Messages.getMessage("NR_MenuAndMapProcess.70"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_MenuAndMapProcess.71"), o.toString());
         ret = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.72"));
         if(ret == 1) {
            this.gameData.maxHp = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.73"));
            this.gameData.lastAttackTime = MiscUtils.parseDateTime(o.getString(Messages.getMessage("NR_MenuAndMapProcess.74")));
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_MenuAndMapProcess.75") + ex);
      }
      return ret;
   }

   /**
    * Reply to code 46. Updates the current slot's entry, selected by currentSlot.
    */
   private int handleUnitLevel(JSONObject response, RequestMessage packet) {
      int ret = -1;

      try {
         JSONObject o = response.getJSONObject(Messages.getMessage("NR_MenuAndMapProcess.6"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_MenuAndMapProcess.7"), o.toString());
         ret = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.8"));
         if(ret == 1) {
            // retries 0 updates slotBonuses and any other value updates weights. Both paths then
            // refresh the gems they are paid with (maxHp).
            if(packet.retries == 0) {
               this.gameData.slotBonuses[this.gameData.currentSlot] = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.9"));
            } else {
               this.gameData.weights[this.gameData.currentSlot] = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.10"));
            }
            this.gameData.maxHp = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.11"));
            // Popup mode 2 is set only after a successful level change.
            this.game.popupScene.mode2 = 2;
            MenuScreen.statsChanged = true;
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_MenuAndMapProcess.12") + ex);
      }
      return ret;
   }

   /**
    * Reply to code 10001. Same shape as handleLimit, for attackInterval and lastSkillTime.
    */
   private int handleRankUnit(JSONObject response) {
      int ret = -1;

      try {
         JSONObject o = response.getJSONObject(Messages.getMessage("NR_MenuAndMapProcess.76"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_MenuAndMapProcess.77"), o.toString());
         ret = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.78"));
         if(ret == 1) {
            this.gameData.attackInterval = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.79"));
            this.gameData.lastSkillTime = MiscUtils.parseDateTime(o.getString(Messages.getMessage("NR_MenuAndMapProcess.80")));
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_MenuAndMapProcess.81") + ex);
      }
      return ret;
   }

   /**
    * Reply to code 47. packet.retries picks the stat column of the current slot and is handed to
    * UpgradePanel.pendingIndex.
    */
   private int handleUpgrade(JSONObject response, RequestMessage packet) {
      int ret = -1;

      try {
         JSONObject o = response.getJSONObject(Messages.getMessage("NR_MenuAndMapProcess.13"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_MenuAndMapProcess.14"), o.toString());
         // Cleared before the result code is read, so a failed upgrade also ends the transition.
         // Only a missing reply object leaves it set.
         GameScene.transitioning = false;
         ret = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.15"));
         if(ret == 1) {
            this.gameData.slotStats[this.gameData.currentSlot][packet.retries] = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.16"));
            this.gameData.shield = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.17"));
            UpgradePanel.pendingIndex = packet.retries;
            MenuScreen.statsChanged = true;
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_MenuAndMapProcess.18") + ex);
      }
      return ret;
   }

   /**
    * Reply to code 48. packet.retries becomes currentSlot, and later handlers index their per-slot
    * arrays with it.
    */
   private int handleMapChange(JSONObject response, RequestMessage packet) {
      int ret = -1;

      try {
         JSONObject o = response.getJSONObject(Messages.getMessage("NR_MenuAndMapProcess.19"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_MenuAndMapProcess.20"), o.toString());
         ret = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.21"));
         if(ret == 1) {
            this.gameData.currentSlot = packet.retries;
            UpgradePanel.pendingRebuild = true;
            this.game.mapScene.battleIndex = -1;
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_MenuAndMapProcess.22") + ex);
      }
      return ret;
   }

   /**
    * Reply to code 81. On 1, reloads the mission list, shows a notice, bumps quest counters and
    * sends a retention event. Any other code returns at once with no change.
    */
   private int handleLoginReward(JSONObject response, RequestMessage packet) {
      int ret = -1;

      try {
         JSONObject o = response.getJSONObject(Messages.getMessage("NR_MenuAndMapProcess.29"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_MenuAndMapProcess.30"), o.toString());
         ret = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.31"));
         if(ret != 1) {
            return ret;
         }

         JSONArray arr = o.getJSONArray(Messages.getMessage("NR_MenuAndMapProcess.32"));
         GameView.sceneManager.missionList.load(arr);
         NetworkController.setTimeout(GameView.pendingCode);
         // Only languages 0 and 1 get a notice. Any other language value shows nothing.
         switch(GameView.language) {
         case 0:
            GameScene.showNotice(Messages.getMessage("NR_MenuAndMapProcess.33"), 0);
            break;
         case 1:
            GameScene.showNotice(Messages.getMessage("NR_MenuAndMapProcess.34"), 0);
         }

         // retries 1 with sequence under 7 adds one to dailyQuests[7]. At 7 or more it calls
         // addMissionRow(2, 6, 1, 5000) instead. retries 2 with sequence under 7 adds one to
         // weeklyQuests[7]. Example: retries 1, sequence 3 raises dailyQuests[7].count by one.
         if(packet.retries == 1) {
            if(packet.sequence < 7) {
               ++GameView.dailyQuests[7].count;
            } else {
               NetworkController.addMissionRow(2, 6, 1, 5000);
            }
         } else if(packet.retries == 2 && packet.sequence < 7) {
            ++GameView.weeklyQuests[7].count;
         }

         // Only retries 1 and 2 send a retention event. The sequence number is appended to the
         // second argument.
         switch(packet.retries) {
         case 1:
            IgawAdbrix.retention(Messages.getMessage("NR_MenuAndMapProcess.35"), Messages.getMessage("NR_MenuAndMapProcess.36") + packet.sequence);
            break;
         case 2:
            IgawAdbrix.retention(Messages.getMessage("NR_MenuAndMapProcess.37"), Messages.getMessage("NR_MenuAndMapProcess.38") + packet.sequence);
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_MenuAndMapProcess.39") + ex);
      }
      return ret;
   }

   /**
    * Reply to code 84. Applies each reward item, then shows one notice or sends one rank request,
    * chosen from the last item.
    */
   private int handleItemReward(JSONObject response, RequestMessage packet) {
      int ret = -1;

      try {
         JSONObject o = response.getJSONObject(Messages.getMessage("NR_MenuAndMapProcess.52"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_MenuAndMapProcess.53"), o.toString());
         ret = o.getInt(Messages.getMessage("NR_MenuAndMapProcess.54"));
         if(ret != 1) {
            return ret;
         }

         JSONArray arr = o.getJSONArray(Messages.getMessage("NR_MenuAndMapProcess.55"));
         // Declared outside the loop so that, after it, type and amount hold the last item's
         // values. Example: items of type 9 then 3 lead to a notice built from type 3 and its
         // amount.
         int type = 0;
         int amount = 0;

         for(int i = 0; i < arr.length(); ++i) {
            JSONObject item = arr.getJSONObject(i);
            type = item.getInt(Messages.getMessage("NR_MenuAndMapProcess.56"));
            amount = item.getInt(Messages.getMessage("NR_MenuAndMapProcess.57"));
            int value = item.getInt(Messages.getMessage("NR_MenuAndMapProcess.58"));
            // Type 9 adds a new card at level 1 with count 0. Every other type goes to
            // setPlayerValue with its value field.
            if(type == 9) {
               CardSlot card = new CardSlot();
               card.id = item.getLong(Messages.getMessage("NR_MenuAndMapProcess.59"));
               card.unitId = item.getInt(Messages.getMessage("NR_MenuAndMapProcess.60"));
               card.unitLevel = 1;
               card.unitCount = 0;
               ReceiveProcessor.checkAndRequest(card.unitId);
               CardSlot.encode(card);
               this.gameData.items.add(card);
               MenuScreen.cardsChanged = true;
            } else {
               ReceiveProcessor.setPlayerValue(type, value);
            }
         }

         // With retries 1 and unselected pending requests left, another key-index request is sent
         // for their ids. The method returns here without a notice and without setting
         // Mailbox.needsReload.
         if(packet.retries == 1 && PendingRequest.hasUnselected()) {
            Network.sendKeyIndexRequest(PendingRequest.takeUnselectedIds(), 1);
            return ret;
         }

         // An empty reward array skips the notice but still sets needsReload below.
         if(arr.length() > 0) {
            switch(GameView.language) {
            case 0:
               if(packet.retries == 1) {
                  GameScene.showNotice(Messages.getMessage("NR_MenuAndMapProcess.61"), 0);
               } else if(type >= 20 && type < 30) {
                  Network.sendRankRequest(NetworkConstants.mapResultCode(type), 0);
               } else if(type == 9) {
                  GameScene.showNotice(Messages.getMessage("NR_MenuAndMapProcess.62"), 0);
               } else if(type != 15) {
                  // Language 0 puts the table text before the amount. Language 1 below puts it
                  // after. Other languages show nothing.
                  GameScene.showNotice(NetworkConstants.netTextTable[GameView.language][type] + Messages.getMessage("NR_MenuAndMapProcess.63") + amount + Messages.getMessage("NR_MenuAndMapProcess.64"), 0);
               }
               break;
            case 1:
               if(packet.retries == 1) {
                  GameScene.showNotice(Messages.getMessage("NR_MenuAndMapProcess.65"), 0);
               } else if(type >= 20 && type < 30) {
                  Network.sendRankRequest(NetworkConstants.mapResultCode(type), 0);
               } else if(type == 9) {
                  GameScene.showNotice(Messages.getMessage("NR_MenuAndMapProcess.66"), 0);
               } else if(type != 15) {
                  GameScene.showNotice(Messages.getMessage("NR_MenuAndMapProcess.67") + amount + Messages.getMessage("NR_MenuAndMapProcess.68") + NetworkConstants.netTextTable[GameView.language][type], 0);
               }
            }
         }

         Mailbox.needsReload = true;
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_MenuAndMapProcess.69") + ex);
      }
      return ret;
   }

   /**
    * synchronized on this instance, so replies passed to the same processor are handled one at a
    * time. Unknown codes return -1.
    */
   public synchronized int dispatch(JSONObject resp, RequestMessage req) {
      int serverErrorCode = -1;
      switch(req.code) {
      case 45:
         serverErrorCode = this.handleStageScore(resp, req);
         break;
      case 46:
         serverErrorCode = this.handleUnitLevel(resp, req);
         break;
      case 47:
         serverErrorCode = this.handleUpgrade(resp, req);
         break;
      case 48:
         serverErrorCode = this.handleMapChange(resp, req);
         break;
      case 80:
         serverErrorCode = this.handleSeed(resp);
         break;
      case 81:
         serverErrorCode = this.handleLoginReward(resp, req);
         break;
      case 83:
         serverErrorCode = this.handleMissionList(resp);
         // Runs whatever handleMissionList returned. When retryCount is 0, a time request follows
         // if both slotCounters[0][0] and [0][1] are under 17, and a priority request otherwise.
         // retryCount then becomes 2 or 1, so a later 83 reply repeats this only once retryCount
         // is back at 0. Example: counters 16 and 20 lead to the priority request and retryCount
         // 1.
         if(LoginResponseHandler.retryCount == 0) {
            if(GameView.saveData.slotCounters[0][0] < 17 && GameView.saveData.slotCounters[0][1] < 17) {
               Network.sendTimeRequest(0L);
               LoginResponseHandler.retryCount = 2;
            } else {
               Network.sendPriorityRequest(1, 0);
               LoginResponseHandler.retryCount = 1;
            }

            NetworkController2.selectCharacter(0);
         }
         break;
      case 84:
         serverErrorCode = this.handleItemReward(resp, req);
         break;
      case 10000:
         serverErrorCode = this.handleLimit(resp);
         break;
      case 10001:
         serverErrorCode = this.handleRankUnit(resp);
      }
      // Also runs for unknown codes and failed replies.
      HeroData.sealSlot(this.gameData);
      return serverErrorCode;
   }
}
