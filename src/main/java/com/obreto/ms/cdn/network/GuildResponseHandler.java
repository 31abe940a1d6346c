/*
 * Routes guild-related server replies, chosen by request code, to parsers that each take a body
 * object from the reply JSON, log it, and read an integer result. On a result of 1, a parser
 * copies fields into shared static game state in GameView, GuildScene, NetworkState, GameScene and
 * related classes, and may send follow-up requests or GuildChat messages. Each parser returns the
 * result, or -1 when the body or result cannot be read. Exceptions are caught and printed, so
 * fields written before the failing read keep their new values. pendingAction carries state from
 * the enter and leave replies to the next own-guild detail reply, which acts on it and then clears
 * it.
 */
package com.obreto.ms.cdn.network;

import com.landetix.nativeengine.NativeUtils;
import com.obreto.ms.battle.BattleScene;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.GuildChat;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.battle3.RaidView;
import com.obreto.ms.kr.battle3.StaticTables;
import com.obreto.ms.kr.ui.GuildInfo;
import com.obreto.ms.kr.ui.GuildScene;
import com.obreto.ms.kr.ui.GuildMember;
import com.obreto.ms.kr.ui.PopupDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuildResponseHandler {
   GameView game;
   /**
    * These two hold the objects GameView.saveData and GameView.myGuild pointed to when this
    * handler was built. Some parsers write through these fields and others through GameView
    * directly, so both reach the same object only while those statics are not reassigned.
    */
   HeroData player;
   GuildInfo guildInfo;

   /**
    * Takes one of the three values below. parseGuildEnter sets stateIdle and parseGuildLeave sets
    * stateActive. The own-guild branch of parseGuildDetail reads the value and sets it back to
    * stateUnset. It starts unset (-1), so a detail reply that arrives before either action
    * triggers no follow-up.
    */
   private int pendingAction;
   private final int stateUnset = -1;
   private final int stateIdle = 0;
   private final int stateActive = 1;

   /**
    * The two references are captured here, once. If GameView.saveData or GameView.myGuild is still
    * null at this point, each parser that writes through them throws a NullPointerException, which
    * its own catch block swallows and logs.
    */
   public GuildResponseHandler(GameView game) {
      this.game = game;
      this.player = GameView.saveData;
      this.guildInfo = GameView.myGuild;
      this.pendingAction = -1;
   }

   /**
    * The guild id is stored before sendGoldRequest runs because the request is built from
    * this.guildInfo.id. pendingAction becomes stateIdle, so the next own-guild detail reply opens
    * page 3 and raises GameScene.resetRequested.
    */
   private int parseGuildEnter(JSONObject json) {
      // The default of -1 is returned whenever the body or its result field cannot be read.
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.0"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.1"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.2"));

         if (result == 1) {
            this.guildInfo.id = body.getLong(Messages.getMessage("NR_GuildProcess.3"));
            this.player.shield = body.getInt(Messages.getMessage("NR_GuildProcess.4"));
            GuildScene.selectedPage = 1;
            this.pendingAction = stateIdle;
            Network.sendGoldRequest(this.guildInfo.id, 0, 1);
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.5") + ex);
      }

      return result;
   }

   /**
    * On result 1, fills NetworkState.itemQueue with one GuildInfo per array entry, then raises
    * itemQueueReady. On -2, publishes an empty queue, so a consumer waiting on the flag still gets
    * an answer. Any other result leaves both the queue and the flag as they were.
    */
   private int parseGuildList(JSONObject json) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.6"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.7"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.8"));

         if (result == 1) {
            JSONArray eventList = body.getJSONArray(Messages.getMessage("NR_GuildProcess.9"));
            // The queue is cleared before the loop so repeated replies replace the list instead of
            // appending to it. If an entry throws partway through, the queue keeps the entries
            // added so far and the ready flag stays unset.
            NetworkState.itemQueue.clear();

            for (int i = 0; i < eventList.length(); i++) {
               JSONObject eventJson = eventList.getJSONObject(i);
               GuildInfo eventData = new GuildInfo();
               eventData.id = eventJson.getLong(Messages.getMessage("NR_GuildProcess.10"));
               eventData.name = eventJson.getString(Messages.getMessage("NR_GuildProcess.11"));
               eventData.level = eventJson.getInt(Messages.getMessage("NR_GuildProcess.12"));
               eventData.memberCount = eventJson.getInt(Messages.getMessage("NR_GuildProcess.13"));
               eventData.maxMembers = eventJson.getInt(Messages.getMessage("NR_GuildProcess.14"));
               eventData.score = eventJson.getInt(Messages.getMessage("NR_GuildProcess.15"));
               eventData.emblem = eventJson.getInt(Messages.getMessage("NR_GuildProcess.16"));
               eventData.joinPolicy = eventJson.getInt(Messages.getMessage("NR_GuildProcess.17"));
               NetworkState.itemQueue.add(eventData);
            }

            // Raised only after every entry has been added, so a reader that checks the flag sees
            // the whole list.
            NetworkState.itemQueueReady = true;
         } else if (result == -2) {
            NetworkState.itemQueue.clear();
            NetworkState.itemQueueReady = true;
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.18") + ex);
      }

      return result;
   }

   /**
    * packet.retries picks the guild to fill, and packet.sequence and the login sub-step decide the
    * follow-up. Member points come from two delimited strings, ids and scores, which are matched
    * to each member by position.
    */
   private int parseGuildDetail(JSONObject json, RequestMessage packet) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.19"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.20"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.21"));

         if (result == 1) {
            // retries selects the target. 0 fills this player's own guild, and any other value
            // fills GameView.selectedGuild. Member titles, guildExp and the login or
            // pendingAction handling below apply only to the own guild.
            GuildInfo target = packet.retries == 0 ? this.guildInfo : GameView.selectedGuild;
            target.notice = body.getString(Messages.getMessage("NR_GuildProcess.24"));
            target.level = body.getInt(Messages.getMessage("NR_GuildProcess.25"));
            target.memberCount = body.getInt(Messages.getMessage("NR_GuildProcess.26"));
            target.name = body.getString(Messages.getMessage("NR_GuildProcess.27"));
            target.maxMembers = body.getInt(Messages.getMessage("NR_GuildProcess.28"));
            target.score = body.getInt(Messages.getMessage("NR_GuildProcess.29"));
            target.gold = body.getInt(Messages.getMessage("NR_GuildProcess.30"));
            target.joinPolicy = body.getInt(Messages.getMessage("NR_GuildProcess.31"));
            target.emblem = body.getInt(Messages.getMessage("NR_GuildProcess.32"));
            target.masterId = body.getLong(Messages.getMessage("NR_GuildProcess.33"));
            // Both arrays are new, so every slot starts at 0, and any slot the MiscUtils calls do
            // not write stays 0. At most 50 id and score pairs are available for matching.
            long[] memberIds = new long[50];
            int[] memberScores = new int[50];
            MiscUtils.parseLongArray(memberIds, body.getString(Messages.getMessage("NR_GuildProcess.34")), Messages.getMessage("NR_GuildProcess.35"));
            MiscUtils.parseInts(memberScores, body.getString(Messages.getMessage("NR_GuildProcess.36")), Messages.getMessage("NR_GuildProcess.37"));
            JSONArray memberList = body.getJSONArray(Messages.getMessage("NR_GuildProcess.38"));
            // The list is cleared before filling, so a reply fully replaces the earlier roster of
            // that target.
            target.members.clear();

            for (int i = 0; i < memberList.length(); i++) {
               JSONObject memberJson = memberList.getJSONObject(i);
               GuildMember member = new GuildMember();
               member.id = memberJson.getLong(Messages.getMessage("NR_GuildProcess.39"));
               // A member whose id is not found among the parsed ids keeps 0 points. For example,
               // with parsed ids [11, 22] and scores [5, 9], member 22 gets 9 and member 33 gets
               // 0.
               member.points = 0;

               // Linear search over all 50 slots for each member, so pairs are matched by index,
               // not by array order in the JSON.
               for (int j = 0; j < memberIds.length; j++) {
                  if (memberIds[j] == member.id) {
                     member.points = memberScores[j];
                     // Jump to the bound to end the search after the first match
                     j = memberIds.length;
                  }
               }

               member.name = memberJson.getString(Messages.getMessage("NR_GuildProcess.40"));
               member.grade = memberJson.getInt(Messages.getMessage("NR_GuildProcess.41"));
               member.role = memberJson.getInt(Messages.getMessage("NR_GuildProcess.42"));

               if (packet.retries == 0) {
                  member.title = memberJson.getString(Messages.getMessage("NR_GuildProcess.43"));
               }

               target.members.add(member);
            }

            if (packet.retries == 0) {
               this.guildInfo.exp = body.getInt(Messages.getMessage("NR_GuildProcess.44"));
            }

            // Independent of the target: any successful detail reply with sequence 1 sets the
            // controller level to 2 and the priority to 0.
            if (packet.sequence == 1) {
               NetworkController.setLevel(2);
               NetworkController.setPriority(0);
            }

            // Only the first applicable branch runs. While the login sub-step is below 4, it is
            // raised to 4 and pendingAction is ignored, although it is still cleared at the end.
            // After login, an enter reply (idle) leads to page 3 with a reset request, and a leave
            // reply (active) leads to page 3, a reload request and a chat join.
            if (packet.retries == 0) {
               if (this.game.loginScene.subStep < 4) {
                  this.game.loginScene.subStep = 4;
               } else if (this.pendingAction == stateIdle) {
                  GuildScene.pendingPage = 3;
                  GameScene.resetRequested = true;
               } else if (this.pendingAction == stateActive) {
                  GuildScene.pendingPage = 3;
                  GameScene.reloadRequested = true;
                  GuildChat.sendJoin();
               }
            } else {
               // For another guild, the id is taken from packet.time rather than from the body,
               // and the scene is sent to page 2.
               target.id = packet.time;
               GuildScene.pendingPage = 2;
            }

            // Cleared after every successful parse, whichever guild was filled, so an enter or
            // leave follow-up fires at most once.
            this.pendingAction = stateUnset;
         } else if (result == -74) {
            switch (GameView.language) {
               case 0:
                  GameScene.showNotice(Messages.getMessage("NR_GuildProcess.22"), 1);
                  break;
               case 1:
                  GameScene.showNotice(Messages.getMessage("NR_GuildProcess.23"), 1);
            }
         }
      } catch (Exception ex) {
         // An exception still moves the login sub-step up to 4. A non-1 result that throws nothing
         // does not.
         if (this.game.loginScene.subStep < 4) {
            this.game.loginScene.subStep = 4;
         }

         System.err.println(Messages.getMessage("NR_GuildProcess.45") + ex);
      }

      return result;
   }

   /**
    * Same flow as parseGuildEnter, but it sets pendingAction to stateActive and resets evolveLevel
    * to -1. It leaves shield and GuildScene.selectedPage untouched. The id is written before
    * sendGoldRequest reads it.
    */
   private int parseGuildLeave(JSONObject json) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.46"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.47"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.48"));

         if (result == 1) {
            this.guildInfo.id = body.getLong(Messages.getMessage("NR_GuildProcess.49"));
            this.pendingAction = stateActive;
            Network.sendGoldRequest(this.guildInfo.id, 0, 1);
            GameView.saveData.evolveLevel = -1;
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.50") + ex);
      }

      return result;
   }

   /**
    * On success, announces the leave over GuildChat using an id from the body and resets
    * evolveLevel. With retries 1, it also zeroes the own guild id before sendSelectRequest. Any
    * other retries value only raises GuildScene.resetPending.
    */
   private int parseGuildExit(JSONObject json, RequestMessage packet) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.51"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.52"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.53"));

         if (result == 1) {
            GuildChat.sendLeave(body.getLong(Messages.getMessage("NR_GuildProcess.54")));
            GameView.saveData.evolveLevel = -1;

            if (packet.retries == 1) {
               GameView.myGuild.id = 0L;
               Network.sendSelectRequest();
            } else {
               GuildScene.resetPending = true;
            }
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.55") + ex);
      }

      return result;
   }

   /**
    * On success, its only side effect is GuildChat.sendZoneInfo. The body is read just for the
    * result.
    */
   private int parseGuildRefresh(JSONObject json) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.60"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.61"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.62"));

         if (result == 1) {
            GuildChat.sendZoneInfo();
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.63") + ex);
      }

      return result;
   }

   /**
    * The id passed to GuildChat.sendKick comes from packet.time, not from the body, and the scene
    * is flagged for a refresh.
    */
   private int parseGuildDonate(JSONObject json, RequestMessage packet) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.56"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.57"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.58"));

         if (result == 1) {
            GuildChat.sendKick(packet.time);
            GuildScene.pendingRefresh = true;
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.59") + ex);
      }

      return result;
   }

   /**
    * Writes shield, attack power and last attack time into this.player. It marks the own guild's
    * rewardState as 1 and raises the alert flags. updateTabAlert runs last, after all of these
    * values are stored.
    */
   private int parseGuildStats(JSONObject json) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.64"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.65"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.66"));

         if (result == 1) {
            this.player.shield = body.getInt(Messages.getMessage("NR_GuildProcess.67"));
            this.player.attackPower = body.getInt(Messages.getMessage("NR_GuildProcess.68"));
            this.player.lastAttackTime = MiscUtils.parseDateTime(body.getString(Messages.getMessage("NR_GuildProcess.69")));
            GameView.myGuild.rewardState = 1;
            GuildScene.pendingAlert = true;
            GameView.sceneManager.rankPanel.updateTabAlert();
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.70") + ex);
      }

      return result;
   }

   /**
    * Unlike parseGuildList, the second queue is cleared only on success, and no other result
    * publishes an empty list.
    */
   private int parseGuildRanking(JSONObject json) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.71"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.72"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.73"));

         if (result == 1) {
            NetworkState.secondItemQueue.clear();
            JSONArray eventList = body.getJSONArray(Messages.getMessage("NR_GuildProcess.74"));

            for (int i = 0; i < eventList.length(); i++) {
               JSONObject eventJson = eventList.getJSONObject(i);
               GuildInfo eventData = new GuildInfo();
               eventData.id = eventJson.getLong(Messages.getMessage("NR_GuildProcess.75"));
               eventData.name = eventJson.getString(Messages.getMessage("NR_GuildProcess.76"));
               eventData.level = eventJson.getInt(Messages.getMessage("NR_GuildProcess.77"));
               eventData.maxMembers = eventJson.getInt(Messages.getMessage("NR_GuildProcess.78"));
               eventData.score = eventJson.getInt(Messages.getMessage("NR_GuildProcess.79"));
               eventData.rank = eventJson.getInt(Messages.getMessage("NR_GuildProcess.80"));
               NetworkState.secondItemQueue.add(eventData);
            }

            // The ready flag is raised before the trailing fields are read. If one of them throws,
            // the ranking list is already published while exp and the rank fields keep their old
            // values.
            NetworkState.secondItemQueueReady = true;
            GameView.myGuild.exp = body.getInt(Messages.getMessage("NR_GuildProcess.81"));
            GuildScene.rankTimer = body.getLong(Messages.getMessage("NR_GuildProcess.82"));
            GuildScene.rankName = body.getString(Messages.getMessage("NR_GuildProcess.83"));
            GuildScene.rankIconIndex = body.getInt(Messages.getMessage("NR_GuildProcess.84"));
            GuildScene.rankNumber = body.getInt(Messages.getMessage("NR_GuildProcess.85"));
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.86") + ex);
      }

      return result;
   }

   /**
    * The new master id is stored on GameView.myGuild before highlightMember runs with that same
    * id. The change is then announced over chat, and a refresh is requested.
    */
   private int parseGuildSwitch(JSONObject json) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.87"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.88"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.89"));

         if (result == 1) {
            long memberId = body.getLong(Messages.getMessage("NR_GuildProcess.90"));
            GameView.myGuild.masterId = memberId;
            GuildInfo.highlightMember(GameView.myGuild, memberId);
            GuildChat.sendLeader(memberId);
            GuildScene.pendingRefresh = true;
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.91") + ex);
      }

      return result;
   }

   /**
    * scrollIndex is zeroed before the result is read, so any failure or non-1 result leaves it at
    * 0. On success, both page fields are set before dataReady is raised and the controller mode is
    * switched to GameView.pendingMode.
    */
   private int parseGuildBuff(JSONObject json) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.92"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.93"), body.toString());
         GuildScene.scrollIndex = 0;
         result = body.getInt(Messages.getMessage("NR_GuildProcess.94"));

         if (result == 1) {
            GuildScene.scrollIndex = body.getInt(Messages.getMessage("NR_GuildProcess.95"));
            GuildScene.pendingPage = body.getInt(Messages.getMessage("NR_GuildProcess.96"));
            GuildScene.currentPage = body.getInt(Messages.getMessage("NR_GuildProcess.97"));
            GameView.dataReady = true;
            NetworkController.setMode(GameView.pendingMode);
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.98") + ex);
      }

      return result;
   }

   /**
    * GameScene.resumeRequested is raised first, so it stays set even if a later field read throws.
    * The string field is handed to NativeUtils.SetNetEncodeSeed before GuildChat.sendSync runs.
    */
   private int parseEncodeSeed(JSONObject json) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.99"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.100"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.101"));

         if (result == 1) {
            GameScene.resumeRequested = true;
            GameView.myGuild.raidHpLeft = body.getInt(Messages.getMessage("NR_GuildProcess.102"));
            GameView.myGuild.raidBoss = body.getInt(Messages.getMessage("NR_GuildProcess.103"));
            GameView.myGuild.raidLevel = body.getInt(Messages.getMessage("NR_GuildProcess.104"));
            GameView.saveData.evolveLevel = body.getInt(Messages.getMessage("NR_GuildProcess.105"));
            NativeUtils.SetNetEncodeSeed(body.getString(Messages.getMessage("NR_GuildProcess.106")));
            GuildChat.sendSync();
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.107") + ex);
      }

      return result;
   }

   /**
    * Stores the remaining raid HP and RaidView.totalDamage, sets BattleScene.phase to 3, and
    * broadcasts the status. It then compares the sum of the two values with the HP_TABLE cell for
    * the current stage row and column.
    */
   private int parseGuildSlotUpdate(JSONObject json) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.108"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.109"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.110"));

         if (result == 1) {
            GameView.myGuild.raidHpLeft = body.getInt(Messages.getMessage("NR_GuildProcess.111"));
            RaidView.totalDamage = body.getInt(Messages.getMessage("NR_GuildProcess.112"));
            BattleScene.phase = 3;
            GuildChat.sendStatus(RaidView.totalDamage, GameView.saveData.evolveLevel, GameView.myGuild.raidHpLeft);

            // For example, with a table value of 1000, hpLeft 600 plus damage 400 equals 1000, so
            // sendAlienAttack runs. With hpLeft 500 and damage 400 the sum is 900 and nothing more
            // is sent.
            if (GameView.myGuild.raidHpLeft + RaidView.totalDamage == StaticTables.HP_TABLE[BattleScene.stageRow][BattleScene.stageCol]) {
               GuildChat.sendAlienAttack();
            }
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.113") + ex);
      }

      return result;
   }

   /**
    * Updates raid state, three start times, the selected page and three NetworkTimer stamps. It
    * then merges per-member level and damage into the own guild roster. packet.retries picks an
    * extra follow-up.
    */
   private int parseGuildMembers(JSONObject json, RequestMessage packet) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.114"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.115"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.116"));

         if (result == 1) {
            GameView.myGuild.raidHpLeft = body.getInt(Messages.getMessage("NR_GuildProcess.117"));
            GameView.myGuild.raidBoss = body.getInt(Messages.getMessage("NR_GuildProcess.118"));
            GameView.myGuild.raidLevel = body.getInt(Messages.getMessage("NR_GuildProcess.119"));
            GameView.saveData.startTimes[0] = MiscUtils.parseDateTime(body.getString(Messages.getMessage("NR_GuildProcess.120")));
            GameView.saveData.startTimes[1] = MiscUtils.parseDateTime(body.getString(Messages.getMessage("NR_GuildProcess.121")));
            GameView.saveData.startTimes[2] = MiscUtils.parseDateTime(body.getString(Messages.getMessage("NR_GuildProcess.122")));
            GuildScene.selectedPage = body.getInt(Messages.getMessage("NR_GuildProcess.123"));
            NetworkTimer.lastEventA = MiscUtils.parseDateTime(body.getString(Messages.getMessage("NR_GuildProcess.124")));
            NetworkTimer.lastEventC = MiscUtils.parseDateTime(body.getString(Messages.getMessage("NR_GuildProcess.125")));
            NetworkTimer.lastEventB = MiscUtils.parseDateTime(body.getString(Messages.getMessage("NR_GuildProcess.126")));
            JSONArray memberList = body.getJSONArray(Messages.getMessage("NR_GuildProcess.127"));

            for (int i = 0; i < memberList.length(); i++) {
               JSONObject memberJson = memberList.getJSONObject(i);
               long memberId = memberJson.getLong(Messages.getMessage("NR_GuildProcess.128"));

               // Matching is by id against the roster that parseGuildDetail filled. Ids from the
               // reply that are not in the roster are skipped. Every roster entry with a matching
               // id is updated.
               for (int j = 0; j < this.guildInfo.members.size(); j++) {
                  if (memberId == this.guildInfo.members.get(j).id) {
                     this.guildInfo.members.get(j).level = memberJson.getInt(Messages.getMessage("NR_GuildProcess.129"));
                     this.guildInfo.members.get(j).damage = memberJson.getInt(Messages.getMessage("NR_GuildProcess.130"));
                  }
               }
            }

            // Runs after the merge loop, so it sees every updated level and damage value.
            GameView.sceneManager.rankPanel.rankRaidMembers();
            GuildScene.rosterRefresh = true;

            // Order matters: this clears thumbReload, and the retries-2 branch below sets it back
            // to true, so for retries 2 on page 2 the flag ends up true.
            if (GuildScene.selectedPage == 2) {
               GuildScene.thumbReload = false;
               GuildScene.nextRaidPending = true; // the schedule shows the next boss
            }

            // retries 1 zeroes evolveLevel and starts the effect. retries 2 requests a thumbnail
            // reload. Other values add nothing.
            if (packet.retries == 1) {
               GameView.saveData.evolveLevel = 0;
               GameScene.effectPlaying = true;
            } else if (packet.retries == 2) {
               GuildScene.thumbReload = true;
            }
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.131") + ex);
      }

      return result;
   }

   /**
    * BattleScene.finished is set only when the current scene id is 60. The chat reset is sent on
    * every success.
    */
   private int parseGuildRaid(JSONObject json) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.132"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.133"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.134"));

         if (result == 1) {
            if (GameView.sceneId == 60) {
               BattleScene.finished = true;
            }

            GuildChat.sendReset();
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.135") + ex);
      }

      return result;
   }

   /**
    * packet.retries is the index for both the popup selection and the cooldown slot. If it is
    * outside cooldownTimers, setPlayerValue and selectedIndex have already changed when the
    * exception is caught.
    */
   private int parseGuildSkill(JSONObject json, RequestMessage packet) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.136"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.137"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.138"));

         if (result == 1) {
            ReceiveProcessor.setPlayerValue(body.getInt(Messages.getMessage("NR_GuildProcess.139")), body.getInt(Messages.getMessage("NR_GuildProcess.140")));
            PopupDialog.selectedIndex = packet.retries;
            GameView.saveData.cooldownTimers[packet.retries] = body.getInt(Messages.getMessage("NR_GuildProcess.141"));
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.142") + ex);
      }

      return result;
   }

   /**
    * GuildScene.initialized is set first on success. That value stops handleResponse from
    * resetting the priority on later 603 replies. The rank panel rows are rebuilt from scratch.
    */
   private int parseGuildShop(JSONObject json, RequestMessage packet) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.143"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.144"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.145"));

         if (result == 1) {
            GuildScene.initialized = true;
            GameView.sceneManager.rankPanel.targetSerial = body.getInt(Messages.getMessage("NR_GuildProcess.146"));
            GameView.sceneManager.rankPanel.raidRow = body.getInt(Messages.getMessage("NR_GuildProcess.147"));
            GameView.sceneManager.rankPanel.raidColumn = body.getInt(Messages.getMessage("NR_GuildProcess.148"));
            GameView.sceneManager.rankPanel.memberRows.clear();
            JSONArray memberList = body.getJSONArray(Messages.getMessage("NR_GuildProcess.149"));

            for (int i = 0; i < memberList.length(); i++) {
               JSONObject memberJson = memberList.getJSONObject(i);
               GuildMember member = new GuildMember();
               member.state = memberJson.getInt(Messages.getMessage("NR_GuildProcess.150"));

               // Entries with a negative state are skipped without reading any other field, so
               // only entries with state 0 or higher become rows.
               if (member.state >= 0) {
                  member.id = memberJson.getLong(Messages.getMessage("NR_GuildProcess.151"));
                  member.online = memberJson.getBoolean(Messages.getMessage("NR_GuildProcess.152"));
                  member.muted = memberJson.getBoolean(Messages.getMessage("NR_GuildProcess.153"));
                  member.level = memberJson.getInt(Messages.getMessage("NR_GuildProcess.154"));
                  member.rank = memberJson.getInt(Messages.getMessage("NR_GuildProcess.155"));
                  // The boolean field is stored as role 100 when true and 0 when false.
                  member.role = memberJson.getBoolean(Messages.getMessage("NR_GuildProcess.156")) ? 100 : 0;
                  member.name = memberJson.getString(Messages.getMessage("NR_GuildProcess.157"));
                  GameView.sceneManager.rankPanel.memberRows.add(member);
               }
            }

            // Only retries 1 clears thumbReload, switches the controller to GameView.pendingMode
            // and requests the rank view.
            if (packet.retries == 1) {
               GuildScene.thumbReload = false;
               NetworkController.setMode(GameView.pendingMode);
               GameScene.rankRequested = true;
            }
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.158") + ex);
      }

      return result;
   }

   /**
    * On success, records the current GameView.serverTime as BattleScene.lastNetworkTick. The body
    * is read only for the result.
    */
   private int parseGuildCount(JSONObject json) {
      int result = -1;

      try {
         JSONObject body = json.getJSONObject(Messages.getMessage("NR_GuildProcess.159"));
         NetworkConstants.logMessagePair(Messages.getMessage("NR_GuildProcess.160"), body.toString());
         result = body.getInt(Messages.getMessage("NR_GuildProcess.161"));

         if (result == 1) {
            BattleScene.lastNetworkTick = GameView.serverTime;
         }
      } catch (Exception ex) {
         System.err.println(Messages.getMessage("NR_GuildProcess.162") + ex);
      }

      return result;
   }

   /**
    * The only public entry. It is synchronized, so one handler parses a single reply at a time. A
    * code with no case returns -1 without touching the JSON.
    */
   public synchronized int handleResponse(JSONObject json, RequestMessage packet) {
      int result = -1;

      switch (packet.code) {
         case 601:
            // Cleared before parsing, so transitioning ends even when the reply fails.
            GameScene.transitioning = false;
            result = this.parseEncodeSeed(json);
            break;
         case 602:
            result = this.parseGuildSlotUpdate(json);
            break;
         case 603:
            result = this.parseGuildMembers(json, packet);
            // Until a successful 606 reply sets GuildScene.initialized, every 603 reply also
            // resets the controller priority to 0, whatever its result.
            if (!GuildScene.initialized) {
               NetworkController.setPriority(0);
            }
            break;
         case 604:
            result = this.parseGuildRaid(json);
            break;
         case 605:
            result = this.parseGuildSkill(json, packet);
            break;
         case 606:
            result = this.parseGuildShop(json, packet);
            break;
         case 607:
            result = this.parseGuildCount(json);
            break;
         case 60000:
            result = this.parseGuildEnter(json);
            break;
         case 60010:
            result = this.parseGuildList(json);
            break;
         case 60020:
            result = this.parseGuildDetail(json, packet);
            // Runs once when the login retry counter is at 4: the level drops to 0 only if the own
            // guild already has a positive id, and the counter moves to 5, so later detail replies
            // skip this block.
            if (LoginResponseHandler.retryCount == 4) {
               if (GameView.myGuild.id > 0L) {
                  NetworkController.setLevel(0);
               }

               LoginResponseHandler.retryCount = 5;
            }
            break;
         case 60030:
            result = this.parseGuildLeave(json);
            break;
         case 60040:
            result = this.parseGuildExit(json, packet);
            break;
         case 60050:
            result = this.parseGuildDonate(json, packet);
            break;
         case 60060:
            result = this.parseGuildRefresh(json);
            break;
         case 60070:
            result = this.parseGuildStats(json);
            break;
         case 60080:
            result = this.parseGuildRanking(json);
            break;
         case 60090:
            result = this.parseGuildSwitch(json);
            break;
         case 60100:
            result = this.parseGuildBuff(json);
      }

      return result;
   }
}
