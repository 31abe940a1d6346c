/*
 * Turns JSON replies to requests coded 90 through 101 into client state. handleResponse picks a
 * parser by request.code. Each parser takes one nested object from the reply, logs it, reads an
 * integer status, and on the expected status copies fields into static state held by
 * BattleManager, GameView, NetworkState, the chat panel and the RequestMessage flags. Opponent
 * data goes into BattleManager.decks[1] through loadOpponent, and seedBuffer is shared between
 * deck parsing and findSlotIndex. Replies 90, 95 and 97 also move LoginResponseHandler.retryCount
 * forward, and that chain only advances when they arrive in that order.
 */
package com.obreto.ms.cdn.network;

import com.landetix.nativeengine.NativeUtils;
import com.obreto.ms.battle.BattleManager;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.GuildChat;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.battle.BattleScene;
import com.obreto.ms.kr.battle2.PlayerProfile;
import com.obreto.ms.kr.battle2.RankEntry;
import com.obreto.ms.kr.battle2.SlotInfo;
import com.obreto.ms.kr.ui.MainMenuScreen;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one GameView. Its parsers are private and reached only through
 * handleResponse, while findSlotIndex and seedBuffer are public static, so other code can use them
 * without an instance.
 */
public class PvpResponseHandler {
   /**
    * Gives access to the network timer, the popup scene and the login scene that some replies
    * change.
    */
   GameView game;
   /**
    * The reference is captured once in the constructor, so a later reassignment of
    * GameView.saveData is not seen by this handler.
    */
   HeroData playerData;
   /**
    * Nine slots, filled by parseDeckInfo for each formation it reads and read by findSlotIndex.
    * After a deck reply they hold the values of the last formation in the array.
    */
   public static long[] seedBuffer = new long[9];

   public PvpResponseHandler(GameView game) {
      this.game = game;
      // Reads whatever GameView.saveData refers to at construction time, so the handler should be
      // built after the save data is loaded.
      this.playerData = GameView.saveData;
   }

   /**
    * Fills the chat panel's per-team formation grids and slot stats. Returns the status, or -1 if
    * the reply object or its status key could not be read.
    */
   private int parseDeckInfo(JSONObject jsonObject) {
      int n = -1;

      try {
         JSONObject data = jsonObject.getJSONObject(Messages.getMessage("NR_PvpProcess.147"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_PvpProcess.148"), data.toString());
         // The status is stored before the arrays are parsed. If a later key or index fails, the
         // method still returns 1, and every team processed before the failure keeps its new
         // values.
         n = data.getInt(Messages.getMessage("NR_PvpProcess.149"));
         if(n == 1) {
            JSONArray formations = data.getJSONArray(Messages.getMessage("NR_PvpProcess.150"));

            for(int i = 0; i < formations.length(); ++i) {
               JSONObject item = formations.getJSONObject(i);
               // The team number is used directly as an index into slots and formationLayouts. A
               // value outside their bounds throws and ends parsing at that entry.
               int team = item.getInt(Messages.getMessage("NR_PvpProcess.151"));
               String text = item.getString(Messages.getMessage("NR_PvpProcess.152"));
               if(text != null) {
                  // The loop below copies seedBuffer's nine entries as they stand after this call,
                  // so the text is expected to give nine values for a full grid.
                  MiscUtils.parseLongArray(seedBuffer, text, Messages.getMessage("NR_PvpProcess.153"));

                  // Unpack the nine parsed values into the 3x3 formation grid
                  for(int cell = 0; cell < 9; ++cell) {
                     // Integer division and remainder map the flat index to row and column. For
                     // example, cell 5 goes to grid[1][2] and cell 7 goes to grid[2][1]. The long
                     // is narrowed to int here.
                     GameView.sceneManager.chatPanel.slots[team].grid[cell / 3][cell % 3] = (int)seedBuffer[cell];
                  }
               }

               // The same text string also fills formationLayouts[team], so the grid and the
               // layout come from one source.
               MiscUtils.parseInts(GameView.sceneManager.chatPanel.formationLayouts[team], text, Messages.getMessage("NR_PvpProcess.154"));
            }

            JSONArray stats = data.getJSONArray(Messages.getMessage("NR_PvpProcess.155"));

            // Stats come from a second array keyed by its own team field, so their order need not
            // match the formation array.
            for(int i = 0; i < stats.length(); ++i) {
               JSONObject item = stats.getJSONObject(i);
               int team = item.getInt(Messages.getMessage("NR_PvpProcess.156"));
               GameView.sceneManager.chatPanel.slots[team].unitLevel = item.getInt(Messages.getMessage("NR_PvpProcess.157"));
               GameView.sceneManager.chatPanel.slots[team].unitId = item.getInt(Messages.getMessage("NR_PvpProcess.158"));
               GameView.sceneManager.chatPanel.slots[team].cardTotal = item.getInt(Messages.getMessage("NR_PvpProcess.159"));
            }
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_PvpProcess.160") + ex);
      }

      return n;
   }

   /**
    * Fills six ranked positions (indexes 0 to 5) of names, icon ids and scores in the chat panel,
    * then raises flagH. Returns the status, or -1 if the status could not be read.
    */
   private int parsePlayerInfo(JSONObject jsonObject) {
      int n = -1;

      try {
         JSONObject data = jsonObject.getJSONObject(Messages.getMessage("NR_PvpProcess.94"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_PvpProcess.95"), data.toString());
         n = data.getInt(Messages.getMessage("NR_PvpProcess.96"));
         if(n == 1) {
            // optString returns an empty string for a missing key instead of throwing. Each
            // position is filled only when its marker differs from the comparison message, and a
            // skipped position keeps its earlier contents.
            if(!data.optString(Messages.getMessage("NR_PvpProcess.97")).equals(Messages.getMessage("NR_PvpProcess.98"))) {
               GameView.sceneManager.chatPanel.rankIconIds[0] = data.getInt(Messages.getMessage("NR_PvpProcess.99"));
               GameView.sceneManager.chatPanel.playerNames[0] = data.getString(Messages.getMessage("NR_PvpProcess.100"));
               GameView.sceneManager.chatPanel.playerScores[0] = data.getInt(Messages.getMessage("NR_PvpProcess.101"));
               // The main menu copy is taken only while hasTopPlayer is false. Setting it true
               // means later replies update the panel but not these menu fields.
               if(!MainMenuScreen.hasTopPlayer) {
                  MainMenuScreen.topPlayerAvatar = GameView.sceneManager.chatPanel.rankIconIds[0];
                  MainMenuScreen.topPlayerName = GameView.sceneManager.chatPanel.playerNames[0];
                  MainMenuScreen.hasTopPlayer = true;
               }
            } else {
               // Only position 0 raises a flag when it is skipped. Positions 1 to 5 are left
               // silently as they were.
               com.obreto.ms.kr.ui.RequestMessage.flagS = true;
            }

            if(!data.optString(Messages.getMessage("NR_PvpProcess.102")).equals(Messages.getMessage("NR_PvpProcess.103"))) {
               GameView.sceneManager.chatPanel.rankIconIds[1] = data.getInt(Messages.getMessage("NR_PvpProcess.104"));
               GameView.sceneManager.chatPanel.playerNames[1] = data.getString(Messages.getMessage("NR_PvpProcess.105"));
               GameView.sceneManager.chatPanel.playerScores[1] = data.getInt(Messages.getMessage("NR_PvpProcess.106"));
            }

            if(!data.optString(Messages.getMessage("NR_PvpProcess.107")).equals(Messages.getMessage("NR_PvpProcess.108"))) {
               GameView.sceneManager.chatPanel.rankIconIds[2] = data.getInt(Messages.getMessage("NR_PvpProcess.109"));
               GameView.sceneManager.chatPanel.playerNames[2] = data.getString(Messages.getMessage("NR_PvpProcess.110"));
               GameView.sceneManager.chatPanel.playerScores[2] = data.getInt(Messages.getMessage("NR_PvpProcess.111"));
            }

            if(!data.optString(Messages.getMessage("NR_PvpProcess.112")).equals(Messages.getMessage("NR_PvpProcess.113"))) {
               GameView.sceneManager.chatPanel.rankIconIds[3] = data.getInt(Messages.getMessage("NR_PvpProcess.114"));
               GameView.sceneManager.chatPanel.playerNames[3] = data.getString(Messages.getMessage("NR_PvpProcess.115"));
               GameView.sceneManager.chatPanel.playerScores[3] = data.getInt(Messages.getMessage("NR_PvpProcess.116"));
            }

            if(!data.optString(Messages.getMessage("NR_PvpProcess.117")).equals(Messages.getMessage("NR_PvpProcess.118"))) {
               GameView.sceneManager.chatPanel.rankIconIds[4] = data.getInt(Messages.getMessage("NR_PvpProcess.119"));
               GameView.sceneManager.chatPanel.playerNames[4] = data.getString(Messages.getMessage("NR_PvpProcess.120"));
               GameView.sceneManager.chatPanel.playerScores[4] = data.getInt(Messages.getMessage("NR_PvpProcess.121"));
            }

            if(!data.optString(Messages.getMessage("NR_PvpProcess.122")).equals(Messages.getMessage("NR_PvpProcess.123"))) {
               GameView.sceneManager.chatPanel.rankIconIds[5] = data.getInt(Messages.getMessage("NR_PvpProcess.124"));
               GameView.sceneManager.chatPanel.playerNames[5] = data.getString(Messages.getMessage("NR_PvpProcess.125"));
               GameView.sceneManager.chatPanel.playerScores[5] = data.getInt(Messages.getMessage("NR_PvpProcess.126"));
            }

            // Raised on every status-1 reply, even when all six positions were skipped.
            com.obreto.ms.kr.ui.RequestMessage.flagH = true;
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_PvpProcess.127") + ex);
      }

      return n;
   }

   /**
    * Rebuilds NetworkState.listQueue from the reply's entries and updates the player's score. The
    * request's retry count decides which ready flag is raised.
    */
   private int parseRankList(JSONObject jsonObject, RequestMessage request) {
      int result = -1;

      try {
         JSONObject data = jsonObject.getJSONObject(Messages.getMessage("NR_PvpProcess.128"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_PvpProcess.129"), data.toString());
         result = data.getInt(Messages.getMessage("NR_PvpProcess.130"));
         if(result == 1) {
            // The queue is cleared only on status 1, so any other status leaves the previous list
            // in place. An exception inside the loop leaves a partial list with neither flag set.
            NetworkState.listQueue.clear();
            this.playerData.score = data.getInt(Messages.getMessage("NR_PvpProcess.131"));
            JSONArray entries = data.getJSONArray(Messages.getMessage("NR_PvpProcess.132"));

            for(int i = 0; i < entries.length(); ++i) {
               JSONObject item = entries.getJSONObject(i);
               SlotInfo slot = new SlotInfo();
               slot.kind = item.getInt(Messages.getMessage("NR_PvpProcess.133"));
               slot.id = item.getLong(Messages.getMessage("NR_PvpProcess.134"));
               slot.level = item.getInt(Messages.getMessage("NR_PvpProcess.135"));
               slot.label = item.getString(Messages.getMessage("NR_PvpProcess.136"));
               slot.grade = item.getInt(Messages.getMessage("NR_PvpProcess.137"));
               slot.count = item.getInt(Messages.getMessage("NR_PvpProcess.138"));
               NetworkState.listQueue.add(slot);
            }

            // A first attempt marks the list ready. A reply to a retried request (retries above 0)
            // sets rankListPending instead.
            if(request.retries == 0) {
               NetworkState.rankListReady = true;
            } else {
               NetworkState.rankListPending = true;
            }
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_PvpProcess.139") + ex);
      }

      return result;
   }

   /**
    * Updates the field budget and two pending counters. It may also switch the network controller
    * to GameView.pendingMode.
    */
   private int parseStatus(JSONObject jsonObject) {
      int n = -1;

      try {
         JSONObject data = jsonObject.getJSONObject(Messages.getMessage("NR_PvpProcess.140"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_PvpProcess.141"), data.toString());
         n = data.getInt(Messages.getMessage("NR_PvpProcess.142"));
         // The budget is cleared as soon as a status is read, so any status other than 1 leaves it
         // at 0. A reply with no readable status leaves it unchanged.
         BattleManager.fieldBudget = 0;
         if(n == 1) {
            BattleManager.fieldBudget = data.getInt(Messages.getMessage("NR_PvpProcess.143"));
            com.obreto.ms.kr.ui.RequestMessage.pendingA = data.getInt(Messages.getMessage("NR_PvpProcess.144"));
            com.obreto.ms.kr.ui.RequestMessage.pendingB = data.getInt(Messages.getMessage("NR_PvpProcess.145"));

            // Zero counts as ready here. For example, pendingA = 0 still sets rankReady and
            // changes the mode, while -1 does neither.
            if(com.obreto.ms.kr.ui.RequestMessage.pendingA >= 0) {
               GameView.rankReady = true;
               NetworkController.setMode(GameView.pendingMode);
            }
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_PvpProcess.146") + ex);
      }

      return n;
   }

   /**
    * Stores the raw reply, sets the field count and season index, and on status 1 loads the
    * opponent deck. pvpPending is raised whatever the status, as long as nothing threw.
    */
   private int parseStart(JSONObject jsonObject) {
      int n = -1;

      try {
         JSONObject data = jsonObject.getJSONObject(Messages.getMessage("NR_PvpProcess.0"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_PvpProcess.1"), data.toString());
         // Kept as a string so that loadOpponent can parse it into decks[1] by itself.
         NetworkState.lastResponse = data.toString();
         n = data.getInt(Messages.getMessage("NR_PvpProcess.2"));
         BattleManager.fieldCount = data.getInt(Messages.getMessage("NR_PvpProcess.3"));
         // The season index is one below the field count. For example, fieldCount 3 gives
         // seasonIndex 2, and fieldCount 0 gives -1.
         com.obreto.ms.kr.ui.RequestMessage.seasonIndex = BattleManager.fieldCount - 1;
         if(n == 1) {
            // The friend's deck, fought in the match this reply opens.
            loadOpponent(NetworkState.lastResponse);
         }

         // Not reached when any earlier read throws. In that case noSearchResult is set instead.
         GameScene.pvpPending = true;
      } catch (Exception ex) {
         // A failed parse marks the search as having no result. On success, loadOpponent clears
         // this flag again.
         com.obreto.ms.kr.ui.RequestMessage.noSearchResult = true;
         System.err.println(Messages.getMessage("NR_PvpProcess.4") + ex);
      }

      return n;
   }

   /**
    * On status 1, copies the match outcome into BattleManager, the player's save data and the
    * battle scene, and ends the round. On -2, shows a notice for language 0 or 1; other languages
    * and other statuses show nothing.
    */
   private int parsePvpMatch(JSONObject jsonObject, RequestMessage request) {
      int result = -1;

      try {
         JSONObject data = jsonObject.getJSONObject(Messages.getMessage("NR_PvpProcess.17"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_PvpProcess.18"), data.toString());
         result = data.getInt(Messages.getMessage("NR_PvpProcess.19"));
         if(result != 1) {
            if(result == -2) {
               switch(GameView.language) {
               case 0:
                  GameScene.showNotice(Messages.getMessage("NR_PvpProcess.20"), 1);
                  break;
               case 1:
                  GameScene.showNotice(Messages.getMessage("NR_PvpProcess.21"), 1);
               }
            }
         } else {
            BattleManager.sideA = data.getInt(Messages.getMessage("NR_PvpProcess.22"));
            this.playerData.stunTime = data.getInt(Messages.getMessage("NR_PvpProcess.23"));
            this.playerData.score = data.getInt(Messages.getMessage("NR_PvpProcess.24"));
            // The delay is read here but applied only after the mission and extras block, at the
            // end of the success path.
            long delay = data.getLong(Messages.getMessage("NR_PvpProcess.25"));
            this.playerData.burnTime = data.getInt(Messages.getMessage("NR_PvpProcess.26"));
            BattleManager.sideB = data.getInt(Messages.getMessage("NR_PvpProcess.27"));
            GameScene.activity.battleScene.unitCount = data.getInt(Messages.getMessage("NR_PvpProcess.28"));
            GameScene.activity.battleScene.energy = data.getInt(Messages.getMessage("NR_PvpProcess.29"));
            GameScene.activity.battleScene.turnCount = data.getInt(Messages.getMessage("NR_PvpProcess.30"));
            this.playerData.lastHitTime = MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_PvpProcess.31")));
            GameScene.activity.battleScene.defensePercent = data.getInt(Messages.getMessage("NR_PvpProcess.32"));
            // The native encoding seed is replaced by the reply's string before the remaining
            // fields are read.
            NativeUtils.SetNetEncodeSeed(data.getString(Messages.getMessage("NR_PvpProcess.33")));
            this.playerData.shield = data.getInt(Messages.getMessage("NR_PvpProcess.34"));
            // Mission rows and extras are handled only when retries is 0, so a reply to a retried
            // request adds no rows. The extra pair of rows is added only when sideB is positive.
            if(request.retries == 0) {
               NetworkController.addMissionRow(0, 15, 1, 0);
               NetworkController.addMissionRow(2, 4, 1, 0);
               if(BattleManager.sideB > 0) {
                  NetworkController.addMissionRow(0, 16, 1, 0);
                  NetworkController.addMissionRow(2, 5, 1, 0);
               }

               // When the count key is positive, six extra values are stored, forwarded to
               // GuildChat and shown. Otherwise the extras display is turned off.
               if(data.getInt(Messages.getMessage("NR_PvpProcess.35")) > 0) {
                  GameView.playerInfo.extraKind = data.getInt(Messages.getMessage("NR_PvpProcess.36"));
                  GameView.playerInfo.extraGrade = data.getInt(Messages.getMessage("NR_PvpProcess.37"));
                  GameView.playerInfo.extraLevel = data.getInt(Messages.getMessage("NR_PvpProcess.38"));
                  GameView.playerInfo.extraValue = data.getInt(Messages.getMessage("NR_PvpProcess.39"));
                  GameView.playerInfo.extraCount = data.getInt(Messages.getMessage("NR_PvpProcess.40"));
                  GameView.playerInfo.extraBonus = data.getInt(Messages.getMessage("NR_PvpProcess.41"));
                  GuildChat.sendBattleStats(GameView.playerInfo.extraKind, GameView.playerInfo.extraGrade, GameView.playerInfo.extraLevel, GameView.playerInfo.extraValue, GameView.playerInfo.extraCount, GameView.playerInfo.extraBonus);
                  BattleScene.showExtras = true;
               } else {
                  BattleScene.showExtras = false;
               }
            }

            // These three steps run on every successful match reply, whether or not it was a
            // retry.
            NetworkController.setDelay(delay);
            this.game.networkTimer.cooldownI = 600;
            BattleManager.roundOver = true;
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_PvpProcess.42") + ex);
      }

      return result;
   }

   /**
    * Copies timing, score and side values into the save data and BattleManager. It then either
    * queues a send or opens popup scene 31, depending on the current scene.
    */
   private int parsePvpReady(JSONObject jsonObject) {
      int n = -1;

      try {
         JSONObject data = jsonObject.getJSONObject(Messages.getMessage("NR_PvpProcess.43"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_PvpProcess.44"), data.toString());
         n = data.getInt(Messages.getMessage("NR_PvpProcess.45"));
         if(n == 1) {
            this.playerData.attackInterval = data.getInt(Messages.getMessage("NR_PvpProcess.46"));
            this.playerData.lastSkillTime = MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_PvpProcess.47")));
            BattleManager.sideA = data.getInt(Messages.getMessage("NR_PvpProcess.48"));
            this.playerData.stunTime = data.getInt(Messages.getMessage("NR_PvpProcess.49"));
            this.playerData.score = data.getInt(Messages.getMessage("NR_PvpProcess.50"));
            long delay = data.getLong(Messages.getMessage("NR_PvpProcess.51"));
            this.playerData.burnTime = data.getInt(Messages.getMessage("NR_PvpProcess.52"));
            BattleManager.sideB = data.getInt(Messages.getMessage("NR_PvpProcess.53"));
            this.playerData.lastHitTime = MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_PvpProcess.54")));
            // The delay is applied before the scene check, so it takes effect on both branches.
            NetworkController.setDelay(delay);
            // While scene 40 is active, only pendingSend is set and no popup opens. Elsewhere,
            // scene 31 opens only when sideB is positive.
            if(GameView.sceneId == 40) {
               BattleManager.pendingSend = true;
            } else if(BattleManager.sideB > 0) {
               this.game.popupScene.setScene(31);
            }
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_PvpProcess.55") + ex);
      }

      return n;
   }

   /**
    * Stores the attack timing and a new native encoding seed, then marks a PvP request as made.
    * GameScene.transitioning is cleared once a status is read, whatever its value.
    */
   private int parsePvpRequest(JSONObject jsonObject) {
      int n = -1;

      try {
         JSONObject data = jsonObject.getJSONObject(Messages.getMessage("NR_PvpProcess.10"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_PvpProcess.11"), data.toString());
         n = data.getInt(Messages.getMessage("NR_PvpProcess.12"));
         GameScene.transitioning = false;
         if(n == 1) {
            this.playerData.attackInterval = data.getInt(Messages.getMessage("NR_PvpProcess.13"));
            this.playerData.lastSkillTime = MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_PvpProcess.14")));
            NativeUtils.SetNetEncodeSeed(data.getString(Messages.getMessage("NR_PvpProcess.15")));
            // seedSent is cleared here. parseRoomInfo sets it again only after all three seed
            // strings arrive non-empty.
            GameScene.pvpRequested = true;
            BattleManager.seedSent = false;
            NetworkController.addMissionRow(1, 5, 1, 0);
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_PvpProcess.16") + ex);
      }

      return n;
   }

   /**
    * Stores the raw reply as NetworkState.token and reads the budget and field values whatever the
    * status. On status 1 it loads the opponent deck.
    */
   private int parsePvpResult(JSONObject jsonObject) {
      int result = -1;

      try {
         JSONObject data = jsonObject.getJSONObject(Messages.getMessage("NR_PvpProcess.5"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_PvpProcess.6"), data.toString());
         // Kept as a string so that loadOpponent can parse it into decks[1].
         NetworkState.token = data.toString();
         result = data.getInt(Messages.getMessage("NR_PvpProcess.7"));
         // The gems and the free re-searches left after the search's price, under op 94's and op 99's keys.
         this.playerData.maxHp = data.getInt(Messages.getMessage("NR_PvpProcess.60"));
         // Unlike parseStatus, the budget here is taken from the reply even when the status is not
         // 1.
         BattleManager.fieldBudget = data.getInt(Messages.getMessage("NR_PvpProcess.143"));
         BattleManager.fieldCount = data.getInt(Messages.getMessage("NR_PvpProcess.8"));
         com.obreto.ms.kr.ui.RequestMessage.seasonIndex = BattleManager.fieldCount - 1;
         if(result == 1) {
            // The opponent found: the arena shows its deck and the next battle fights it.
            loadOpponent(NetworkState.token);
         }
      } catch (Exception ex) {
         // Any missing key, including those read before the status check, marks the search as
         // having no result.
         com.obreto.ms.kr.ui.RequestMessage.noSearchResult = true;
         System.err.println(Messages.getMessage("NR_PvpProcess.9") + ex);
      }

      return result;
   }

   /**
    * On status 1, checks that a series of keys are present and stores the two seed parts and the
    * seed text. When all three are non-empty it marks the seed as sent; otherwise it shows a
    * notice.
    */
   private int parseRoomInfo(JSONObject jsonObject) {
      int n = -1;

      try {
         JSONObject data = jsonObject.getJSONObject(Messages.getMessage("NR_PvpProcess.76"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_PvpProcess.77"), data.toString());
         n = data.getInt(Messages.getMessage("NR_PvpProcess.78"));
         if(n == -2) {
            switch(GameView.language) {
            case 0:
               GameScene.showNotice(Messages.getMessage("NR_PvpProcess.79"), 1);
               break;
            case 1:
               GameScene.showNotice(Messages.getMessage("NR_PvpProcess.80"), 1);
            }
         }

         if(n == 1) {
            // These values are read but not kept
            data.getLong(Messages.getMessage("NR_PvpProcess.81"));
            data.getLong(Messages.getMessage("NR_PvpProcess.82"));
            data.getLong(Messages.getMessage("NR_PvpProcess.83"));
            data.getString(Messages.getMessage("NR_PvpProcess.84"));
            data.getString(Messages.getMessage("NR_PvpProcess.85"));
            data.getInt(Messages.getMessage("NR_PvpProcess.86"));
            MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_PvpProcess.87")));
            // Each discarded read above still throws when its key is missing. That ends the method
            // before these seed fields are assigned.
            BattleManager.seedParts[0] = data.getString(Messages.getMessage("NR_PvpProcess.88"));
            BattleManager.seedParts[1] = data.getString(Messages.getMessage("NR_PvpProcess.89"));
            BattleManager.seedText = data.getString(Messages.getMessage("NR_PvpProcess.90"));

            // All three strings must be non-empty. If any one is empty, seedSent and pvpRequested
            // keep their earlier values and a notice is shown for language 0 or 1.
            if(BattleManager.seedParts[0].length() > 0 && BattleManager.seedParts[1].length() > 0 && BattleManager.seedText.length() > 0) {
               BattleManager.seedSent = true;
               GameScene.pvpRequested = true;
            } else {
               switch(GameView.language) {
               case 0:
                  GameScene.showNotice(Messages.getMessage("NR_PvpProcess.91"), 1);
                  break;
               case 1:
                  GameScene.showNotice(Messages.getMessage("NR_PvpProcess.92"), 1);
               }
            }
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_PvpProcess.93") + ex);
      }

      return n;
   }

   /**
    * Rebuilds NetworkState.eventQueue from the reply's entries and updates the stun time and
    * score. A -2 status is reported to the caller as 1.
    */
   private int parseRoomList(JSONObject jsonObject) {
      int n = -1;

      try {
         JSONObject data = jsonObject.getJSONObject(Messages.getMessage("NR_PvpProcess.62"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_PvpProcess.63"), data.toString());
         n = data.getInt(Messages.getMessage("NR_PvpProcess.64"));
         if(n == -2) {
            // Mapping -2 to 1 makes the caller treat it as success, but the queue, the ready flag
            // and the player fields are left untouched.
            n = 1;
         } else if(n == 1) {
            JSONArray entries = data.getJSONArray(Messages.getMessage("NR_PvpProcess.65"));
            // The queue is cleared only after the entries array is found, so a reply without that
            // array keeps the previous entries.
            NetworkState.eventQueue.clear();

            for(int i = 0; i < entries.length(); ++i) {
               JSONObject item = entries.getJSONObject(i);
               RankEntry entry = new RankEntry();
               entry.id = item.getLong(Messages.getMessage("NR_PvpProcess.66"));
               entry.userId = item.getLong(Messages.getMessage("NR_PvpProcess.67"));
               entry.opponentId = item.getLong(Messages.getMessage("NR_PvpProcess.68"));
               entry.userName = item.getString(Messages.getMessage("NR_PvpProcess.69"));
               entry.opponentName = item.getString(Messages.getMessage("NR_PvpProcess.70"));
               entry.result = item.getInt(Messages.getMessage("NR_PvpProcess.71"));
               entry.time = MiscUtils.parseDateTime(item.getString(Messages.getMessage("NR_PvpProcess.72")));
               NetworkState.eventQueue.add(entry);
            }

            // The ready flag is raised before the last two fields are read. If either key is
            // missing, the list is marked ready but stunTime and score keep their old values.
            NetworkState.entryListReady = true;
            this.playerData.stunTime = data.getInt(Messages.getMessage("NR_PvpProcess.73"));
            this.playerData.score = data.getInt(Messages.getMessage("NR_PvpProcess.74"));
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_PvpProcess.75") + ex);
      }

      return n;
   }

   /** Puts the opponent of a search or friend's match reply into decks[1], which BattleManager.buildDecks seals. */
   private static void loadOpponent(String profile) {
      // The deck is reset before loading, so fields the profile string does not supply do not
      // carry over from an earlier opponent.
      PlayerProfile.reset(BattleManager.decks[1]);
      PlayerProfile.loadFromJson(BattleManager.decks[1], profile);
      // Clears the flag that a failed search or start reply sets.
      com.obreto.ms.kr.ui.RequestMessage.noSearchResult = false;
   }

   // Non-negative entries are slot ids looked up in the second deck; negative ones are returned as they are
   public static int findSlotIndex(int n) {
      // n indexes seedBuffer and must be 0 to 8. Any other value throws
      // ArrayIndexOutOfBoundsException.
      if(PvpResponseHandler.seedBuffer[n] >= 0L) {
         for(int i = 0; i < BattleManager.decks[1].slots.length; ++i) {
            if(BattleManager.decks[1].slots[i].id == PvpResponseHandler.seedBuffer[n]) {
               return i;
            }
         }

         // Returned when no slot in decks[1] has that id. A stored -1 and a missed lookup
         // therefore give the same result.
         return -1;
      } else {
         // The negative value is narrowed from long to int unchanged. For example, -3 returns -3.
         return (int)PvpResponseHandler.seedBuffer[n];
      }
   }

   /**
    * Dispatches a reply by request.code to its parser and returns that parser's result. Codes 90,
    * 95 and 97 also step the login sequence kept in LoginResponseHandler.retryCount.
    */
   public int handleResponse(JSONObject object, RequestMessage request) {
      int result = -1;
      // Any code outside 90 to 101 matches no case and returns -1 without touching state.
      switch (request.code) {
         case 90:
            result = parsePvpResult(object);
            // The search is answered: the re-search button Network.sendPriorityRequest locked opens again.
            com.obreto.ms.kr.ui.RequestMessage.unavailable = false;
            // Step 1 of the chain: after the first reply with code 90, a time request is sent and
            // the counter moves to 2.
            if (LoginResponseHandler.retryCount == 1)
            {
               Network.sendTimeRequest(0L);
               LoginResponseHandler.retryCount = 2;
            }
            break;
         case 91:
            result = parsePvpRequest(object);
            break;
         case 92:
            result = parsePvpMatch(object, request);
            break;
         case 93:
            result = parsePvpReady(object);
            break;
         case 94:
            result = parsePvpScore(object);
            break;
         case 95:
            result = parseRoomList(object);
            // Step 2 runs only at count 2. Any reply with code 95 at another count is parsed
            // without moving the login sequence.
            if (LoginResponseHandler.retryCount == 2)
            {
               // A positive field count only switches the mode. The guild request and the subStep
               // change happen only when fieldCount is 0 or less.
               if (BattleManager.fieldCount > 0)
               {
                  NetworkController.setMode(BattleManager.fieldCount - 1);
               }
               else if (GameView.myGuild.id > 0L)
                 Network.sendGoldRequest(GameView.myGuild.id, 0, 0);
               else
                 game.loginScene.subStep = 4;
               // The counter rises to 3 after any of the three branches, which readies the next
               // step for a reply with code 97.
               LoginResponseHandler.retryCount++;
            }
           break;
         case 96:
            result = parseRoomInfo(object);
            break;
         case 97:
            result = parsePlayerInfo(object);
            // Step 3 moves the counter to 4, so this block runs once per sequence. It then sends
            // the guild request, or moves the login scene to sub-step 4 when the guild id is not
            // positive.
            if (LoginResponseHandler.retryCount == 3)
            {
               LoginResponseHandler.retryCount++;
               if (GameView.myGuild.id > 0L)
                 Network.sendGoldRequest(GameView.myGuild.id, 0, 0);
               else
                 game.loginScene.subStep = 4;
            }
            break;
         case 98:
            result = parseRankList(object, request);
            break;
         case 99:
            result = parseStatus(object);
            break;
         case 100:
            result = parseDeckInfo(object);
            break;
         case 101:
            result = parseStart(object);
            break;
      }
      return result;
   }

   /**
    * On status 1, stores two save-data values and sets the popup scene's mode2 to 2. Other
    * statuses change nothing.
    */
   private int parsePvpScore(JSONObject jsonObject) {
      int n = -1;

      try {
         JSONObject data = jsonObject.getJSONObject(Messages.getMessage("NR_PvpProcess.56"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_PvpProcess.57"), data.toString());
         n = data.getInt(Messages.getMessage("NR_PvpProcess.58"));
         if(n == 1) {
            this.playerData.burnTime = data.getInt(Messages.getMessage("NR_PvpProcess.59"));
            this.playerData.maxHp = data.getInt(Messages.getMessage("NR_PvpProcess.60"));
            // Only this success path sets mode2, so a failed reply leaves the popup mode as it
            // was.
            this.game.popupScene.mode2 = 2;
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_PvpProcess.61") + ex);
      }

      return n;
   }
}
