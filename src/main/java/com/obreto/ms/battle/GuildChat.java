/*
 * Keeps a guild chat log and turns guild events into JSON messages. Outgoing events are wrapped by
 * sendCode in an envelope holding a numeric code, the guild and sender ids, the sender's name and
 * grade, a payload string and the server time, and then handed to PushSender. Incoming payloads
 * wait in pendingQueue until processPending takes them one at a time: it applies the event to
 * GameView.myGuild and, for displayable codes, formats the event and stores it. Stored chat is
 * held in three parallel static lists (raw JSON, parsed Records and rendered lines) and is written
 * to and read from the private file "guildChatting".
 */
package com.obreto.ms.battle;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.obreto.ms.kr.battle.BattleScene;
import com.obreto.ms.kr.battle2.RankEntry;
import com.obreto.ms.kr.TextRenderer;
import com.obreto.ms.cdn.network.PushSender;
import com.obreto.ms.kr.ui.GachaPanel;
import com.obreto.ms.kr.ui.GuildInfo;
import com.obreto.ms.kr.ui.GuildScene;
import com.obreto.ms.kr.ui.GuildMember;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildChat {
   /**
    * Number of raw messages kept. saveChat, pruneEntries and updateOffsets loop up to this value
    * instead of a list size, so it must stay in step with messages and entries.
    */
   public static int messageCount;
   /**
    * Values carried in the envelope's "code" field. The send methods and the switch statements
    * below use the matching literal numbers, not these names.
    */
   public static final int JOIN_CODE = 0;
   public static final int LEAVE_CODE = 1;
   public static final int KICK_CODE = 2;
   public static final int ZONE_CODE = 3;
   public static final int LEADER_CODE = 4;
   public static final int INVITE_CODE = 5;
   public static final int HERO_DRAW_CODE = 6;
   public static final int RUNE_DRAW_CODE = 7;
   public static final int RUNE_FUSION_CODE = 8;
   public static final int BATTLE_CODE = 10;
   public static final int ARENA_REPLAY_CODE = 15;
   public static final int CHAT_CODE = 100;
   public static final int EMOTICON_CODE = 101;
   public static final int SYNC_CODE = 1000;
   public static final int STATS_CODE = 1100;
   public static final int RESET_CODE = 1200;
   public static final int UNUSED_CODE = 1300;
   public static final int NOTICE_CODE = 100;
   /**
    * Raw JSON envelopes. addMessage inserts each one at index 0, so the newest is first, and
    * saveChat writes them in that order.
    */
   public static ArrayList<String> messages = new ArrayList<>();
   public static float[] heights = new float[100];
   /**
    * Rendered chat lines. addDisplayLine keeps at most 19 of them.
    */
   public static ArrayList<String> displayLines = new ArrayList<>();
   /**
    * Parsed Records that run parallel to messages, so entries.get(i) describes messages.get(i).
    */
   public static ArrayList<Record> entries = new ArrayList<>();
   /**
    * Scroll metrics rebuilt by updateOffsets. Index 1 holds the total row height minus the
    * 586-pixel view.
    */
   public static float[] offsets;
   /**
    * Guild the stored log belongs to. It is the first field of the save file, and addMessage
    * compares it with each incoming envelope's guildIdx.
    */
   public static long currentGuildIdx;
   /**
    * Raw incoming payloads. processPending reads and removes the head while holding lock.
    */
   public static ArrayList<String> pendingQueue = new ArrayList<>();
   public static Object lock = new Object();

   /**
    * Drops records that do not fit the player's current guild state. A record is kept only if it
    * is a non-invitation from guild GameView.myGuild.id, or an invitation (kind 5) while the
    * player has no guild (id <= 0). With id 7: a kind-100 record from guild 3 is removed, a kind-5
    * record is removed, and a kind-100 record from guild 7 stays.
    */
   public static void pruneEntries() {
      int i = 0;

      while (true) {
         if (i < messageCount) {
            Record record = entries.get(i);
            if (GameView.myGuild.id != record.startTime && record.kind != 5) {
               // Removes the item from entries and messages together so both lists keep the same
               // indexes.
               entries.remove(i);
               messages.remove(i);
               messageCount--;
               // Steps back one because the removal shifted the next item into slot i. The i++
               // below then checks that slot again.
               i--;
            } else if (GameView.myGuild.id > 0L && record.kind == 5) {
               entries.remove(i);
               messages.remove(i);
               messageCount--;
               i--;
            }

            i++;
            continue;
         }

         // Rewrites the save file so it matches the pruned list.
         saveChat(GameView.appContext);
         break;
      }

   }

   /**
    * Code 101. The payload is only the emoticon index in decimal, and receivers display it as a
    * fixed emoticon placeholder.
    */
   public static void sendEmoticon(int index) {
      sendCode(101, (new StringBuilder(String.valueOf(index))).toString());
   }

   /**
    * Code 1100. The payload is "type:value:bonus", which receivers split at the colons in
    * applyArenaState into damage, attackCount and raidHpLeft. For example, sendStatus(3, 50, 900)
    * sends "3:50:900".
    */
   public static void sendStatus(int type, int value, int bonus) {
      sendCode(1100, (new StringBuilder(String.valueOf(type))).append(":").append(value).append(":").append(bonus).toString());
   }

   /**
    * Code 10. Six values are joined with '&'. On receipt, applyMemberStats reads fields 0 to 3 and
    * field 5, so the retire value in field 4 is parsed by position only.
    */
   public static void sendBattleStats(int score, int wins, int collect, int survive, int retire, int field) {
      sendCode(10, (new StringBuilder(String.valueOf(score))).append("&").append(wins).append("&").append(collect).append("&").append(survive).append("&").append(retire).append("&").append(field).toString());
   }

   /**
    * Builds the shared envelope that parseEntry reads back with the same keys. If a put fails, the
    * error is printed and the partly filled object is still sent.
    */
   private static void sendCode(int type, String message) {
      JSONObject code = new JSONObject();
      try {
         code.put("code", type);
         code.put("guildIdx", GameView.myGuild.id);
         code.put("userIdx", GameView.saveData.userId);
         code.put("nickName", GameView.saveData.name);
         code.put("grade", GameView.saveData.rank);
         code.put("message", message);
         code.put("sendTime", GameView.serverTime);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      // Passes the serialized envelope to PushSender.pushToUsers together with the guild's member
      // list and the number 200. sendChat passes the same number for its single target.
      PushSender.pushToUsers(GameView.myGuild.members, 200, code.toString());
   }

   /**
    * Code 1. The payload is "ownUserId&i", and handleLeave on receivers takes the second value as
    * the new master. For example, user 42 leaving with i = 17 sends "42&17".
    */
   public static void sendLeave(long i) {
      sendCode(1, (new StringBuilder(String.valueOf(GameView.saveData.userId))).append("&").append(i).toString());
   }

   /**
    * Handles code 1200 by setting the sender's member state to 0 when the sender is in the member
    * list.
    */
   private static void resetMemberGrade(long i, String s) {
      int index = GuildInfo.indexOfMember(GameView.myGuild, i);
      if (index >= 0) {
         GameView.myGuild.members.get(index).state = 0;
      }

   }

   /**
    * Handles at most one queued payload per call, always the head. A payload is applied only if it
    * comes from the player's current guild or is an invitation (kind 5).
    */
   public static void processPending(Context context) {
      synchronized (lock) {
         if (pendingQueue.size() > 0) {
            Record record = parseEntry(pendingQueue.get(0));
            if (record.startTime == GameView.myGuild.id || record.kind == 5) {
               switch (record.kind) {
                  case 0:
                     handleJoin(record.data);
                     break;
                  case 1:
                     handleLeave(record.data);
                     break;
                  case 2:
                     handleKicked(record.data);
                     break;
                  case 3:
                     handleZoneSettings(record.data);
                     break;
                  case 4:
                     handleLeaderChange(record.data);
                     break;
                  case 10:
                     // For stats and state codes, endTime carries the sender's userIdx, so the
                     // change lands on that member.
                     applyMemberStats(record.endTime, record.data);
                     break;
                  case 1000:
                     // Code 1000 marks the sender's member state as 1. sendReset and
                     // applyArenaState set it back to 0.
                     GuildInfo.setMemberState(GameView.myGuild, record.endTime, 1);
                     GuildScene.pendingRefresh = true;
                     break;
                  case 1100:
                     applyArenaState(record.endTime, record.data);
                     GuildScene.pendingRefresh = true;
                     break;
                  case 1200:
                     resetMemberGrade(record.endTime, record.data);
                     GuildScene.pendingRefresh = true;
               }

               // Passes 1 as the second argument so that an invitation is not shown while the
               // player already has a guild.
               if (isDisplayable(pendingQueue.get(0), 1)) {
                  // Formats before storing, with appendToEnd false, so the new rendered line goes
                  // to the top of displayLines, matching the newest-first order of messages.
                  formatEntry(record, false);
                  addMessage(pendingQueue.get(0), 1, record);
                  saveChat(context);
                  GameScene.reloadPending = true;
                  GameScene.addPendingPoint();
               }
            }

            // The head is removed even when the guild check failed, so a payload from another
            // guild is dropped rather than retried.
            pendingQueue.remove(0);
         }

         return;
      }
   }

   /**
    * Replaces messages and displayLines with the saved log. With savedData == 1 it also re-parses
    * each message into entries and re-renders it, using appendToEnd true so the saved order is
    * kept. Any exception, including a missing file, leaves an empty log with currentGuildIdx and
    * messageCount set to 0.
    */
   public static void loadChat(Context context, int savedData) {
      messages.clear();
      displayLines.clear();

      try {
         FileInputStream fos = context.openFileInput("guildChatting");
         BufferedInputStream is = new BufferedInputStream(fos);
         // Uses available() as the file size, so the whole file is read in one buffer.
         byte[] byteBuffer = new byte[fos.available()];
         is.read(byteBuffer);
         is.close();
         fos.close();
         // layout: guild idx (8 bytes), message count (4 bytes), then length-prefixed messages
         int iPos = 0;
         currentGuildIdx = MiscUtils.readLong(byteBuffer, iPos);
         iPos += 8;
         messageCount = MiscUtils.readInt(byteBuffer, iPos);
         iPos += 4;

         for (int i = 0; i < messageCount; ++i) {
            // Each message takes 4 bytes of length plus its bytes. For example, a 30-byte message
            // starting at offset 12 moves iPos to 46.
            int msglen = MiscUtils.readInt(byteBuffer, iPos);
            iPos += 4;
            // Decodes with the platform default charset. saveChat encodes with getBytes() and the
            // same default, so the stored lengths match.
            String message = new String(byteBuffer, iPos, msglen);
            iPos += msglen;
            messages.add(message);
            if (savedData == 1) {
               Record entry = parseEntry(message);
               formatEntry(entry, true);
               entries.add(entry);
            }
         }

         GameScene.reloadPending = true;
      } catch (Exception e) {
         currentGuildIdx = 0L;
         messageCount = 0;
         System.err.println("guildChatting save file not exist.");
      }

   }

   /**
    * Code 15. The payload is "id&userName&opponentName". formatEntry splits it at the first two
    * '&' characters, so "9001&Ann&Bo" becomes updatedAt 9001 and data "Ann vs Bo".
    */
   public static void sendArenaReplay(RankEntry entry) {
      sendCode(15, (new StringBuilder(String.valueOf(entry.id))).append("&").append(entry.userName).append("&").append(entry.opponentName).toString());
   }

   /**
    * Works in three stages and changes the record in place. First it adds a display line chosen by
    * language (0 or 1) and kind. Then it rewrites data or pulls fields from it according to kind.
    * Finally it sets scale, the row height used by updateOffsets. Kinds and languages without a
    * case add no display line.
    */
   private static void formatEntry(Record entry, boolean appendToEnd) {
      int[] indices = new int[10];
      String[] tokens = new String[10];
      String userNick = entry.tag;
      switch (GameView.language) {
         case 0:
            // endTime is the sender's userIdx, so the player's own messages get a suffix after the
            // name.
            if (entry.endTime == GameView.saveData.userId) {
               userNick = String.valueOf(userNick) + "[\ub098]";
            }

            switch (entry.kind) {
               case 0:
                  addDisplayLine("$31[" + userNick + "]\ub2d8\uc774 \ubd80\ub300\uc5d0 \uac00\uc785\ud558\uc168\uc2b5\ub2c8\ub2e4.", appendToEnd);
                  break;
               case 1:
                  addDisplayLine("$32[" + userNick + "]\ub2d8\uc774 \ubd80\ub300\uc5d0\uc5d0\uc11c \ub098\uac00\uc168\uc2b5\ub2c8\ub2e4.", appendToEnd);
                  break;
               case 2:
                  // A kick payload is "targetIdx&name", so the text after the first '&' is the
                  // target's name. For example, "55&Kim" gives "Kim".
                  indices[0] = entry.data.indexOf("&");
                  addDisplayLine("$32[" + entry.data.substring(indices[0] + 1, entry.data.length()) + "]\ub2d8\uc774 \ubd80\ub300\uc5d0\uc11c \ud1f4\ucd9c\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", appendToEnd);
                  break;
               case 6:
                  addDisplayLine("$33[" + userNick + "]\ub2d8\uc774 \ud788\uc5b4\ub85c \ubf51\uae30 \uacb0\uacfc\ub97c \uc790\ub791\ud558\uc168\uc2b5\ub2c8\ub2e4.", appendToEnd);
                  break;
               case 7:
                  addDisplayLine("$33[" + userNick + "]\ub2d8\uc774 \ub8ec \ubf51\uae30 \uacb0\uacfc\ub97c \uc790\ub791\ud558\uc168\uc2b5\ub2c8\ub2e4.", appendToEnd);
                  break;
               case 8:
                  addDisplayLine("$33[" + userNick + "]\ub2d8\uc774 \ub8ec \ud569\uc131 \uacb0\uacfc\ub97c \uc790\ub791\ud558\uc168\uc2b5\ub2c8\ub2e4.", appendToEnd);
                  break;
               case 100:
                  addDisplayLine("$01" + userNick + ": " + entry.data, appendToEnd);
                  break;
               // Emoticon messages show a fixed placeholder text instead of the sent index.
               case 101:
                  addDisplayLine("$01" + userNick + ": $33<\uc774\ubaa8\ud2f0\ucf58>", appendToEnd);
                  break;
               case 15:
                  addDisplayLine("$33[" + userNick + "]\ub2d8\uc774 \ud22c\uae30\uc7a5 \uc804\ud22c \ub9ac\ud50c\ub808\uc774\ub97c \ubcf4\ub0b4\uc624\uc168\uc2b5\ub2c8\ub2e4.", appendToEnd);
            }
            break;
         case 1:
            if (entry.endTime == GameView.saveData.userId) {
               userNick = String.valueOf(userNick) + "[ME]";
            }

            switch (entry.kind) {
               case 0:
                  addDisplayLine("User $31[" + userNick + "] has joined the guild.", appendToEnd);
                  break;
               case 1:
                  addDisplayLine("User $32[" + userNick + "] has left the guild.", appendToEnd);
                  break;
               case 2:
                  indices[0] = entry.data.indexOf("&");
                  addDisplayLine("User $32[" + entry.data.substring(indices[0] + 1, entry.data.length()) + "] has been kicked out", appendToEnd);
                  break;
               case 6:
                  addDisplayLine("User $33[" + userNick + "] shared Hero draw result.", appendToEnd);
                  break;
               case 7:
                  addDisplayLine("User $33[" + userNick + "] shared Rune draw result.", appendToEnd);
                  break;
               case 8:
                  addDisplayLine("User $33[" + userNick + "] shared Rune fusion result", appendToEnd);
                  break;
               case 100:
                  addDisplayLine("$01" + userNick + ": " + entry.data, appendToEnd);
                  break;
               case 101:
                  addDisplayLine("$01" + userNick + ": $33<\uc774\ubaa8\ud2f0\ucf58>", appendToEnd);
                  break;
               case 15:
                  addDisplayLine("User $33[" + userNick + "] has sent Arena battle replay", appendToEnd);
                  break;
            }
      }

      // Runs whatever the language, after the display line has been built from the original data.
      switch (entry.kind) {
         case 2:
            indices[0] = entry.data.indexOf("&");
            switch (GameView.language) {
               case 0:
                  // Replaces data with a sentence built around the target's name. After this, data
                  // no longer holds the raw "idx&name" payload.
                  entry.data = "\ub2d8\uc774 [" + entry.data.substring(indices[0] + 1, entry.data.length()) + "]\ub2d8\uc744 \ubd80\ub300\uc5d0\uc11c \ud1f4\ucd9c\ud558\uc600\uc2b5\ub2c8\ub2e4.";
                  break;
               case 1:
                  entry.data = "You\u2019ve kicked out user [" + entry.data.substring(indices[0] + 1, entry.data.length()) + "] from the guild";
            }
            break;
         case 4:
            indices[0] = entry.data.indexOf("&");
            switch (GameView.language) {
               case 0:
                  entry.data = "\ub2d8\uc774 [" + entry.data.substring(indices[0] + 1, entry.data.length()) + "]\ub2d8\uc5d0\uac8c \uc0ac\ub839\uad00\uc744 \uc704\uc784\ud558\uc600\uc2b5\ub2c8\ub2e4.";
                  break;
               case 1:
                  entry.data = "User [" + entry.data.substring(indices[0] + 1, entry.data.length()) + "] has been promoted to leader.";
            }
            break;
         case 5:
            // Invitations carry the inviting guild's name. The name is truncated with ".." before
            // it is placed twice in the invitation text.
            entry.data = TextRenderer.truncateAtCount(entry.data, 8, "..");
            switch (GameView.language) {
               case 0:
                  entry.data = "[" + entry.data + "]\ubd80\ub300\uc5d0\uc11c \uc785\uc601\ud1b5\uc9c0\uc11c\uac00 \ub0a0\uc544\uc654\uc2b5\ub2c8\ub2e4.$n[" + entry.data + "]\ubd80\ub300\uc5d0 \uc785\ub300(\uac00\uc785) \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?$n$30* \uc815\uc6d0\uc774 \uac00\ub4dd\ucc28\uba74 \ubabb\ub4e4\uc5b4 \uac08 \uc218 \uc788\uc2b5\ub2c8\ub2e4.";
                  break;
               case 1:
                  entry.data = "You\u2019ve received [" + entry.data + "] guild invitation.$nDo you want to join [" + entry.data + "] guild? $n$30* You won\u2019t be able to join the guild if the room is full.";
            }
            break;
         case 6:
            try {
               // The hero-draw payload is nested JSON from sendHeroDraw, which stores numbers as
               // strings. JSONObject.getInt converts numeric strings, so count becomes height, the
               // draw count used for scale below.
               JSONObject code = new JSONObject(entry.data);
               entry.width = code.getInt("code");
               entry.height = code.getInt("count");
               entry.key = code.getString("ida");
               entry.value = code.getString("icon");
            } catch (JSONException e) {
               e.printStackTrace();
            }
            break;
         case 7:
            try {
               // The rune-draw payload adds "kind", which is stored in text.
               JSONObject code = new JSONObject(entry.data);
               entry.width = code.getInt("code");
               entry.height = code.getInt("count");
               entry.key = code.getString("ida");
               entry.value = code.getString("icon");
               entry.text = code.getString("kind");
            } catch (JSONException e) {
               e.printStackTrace();
            }
            break;
         case 8:
            try {
               // Fusion results use the same layout as rune draws. sendFusionResult sends a count
               // of "1".
               JSONObject code = new JSONObject(entry.data);
               entry.width = code.getInt("code");
               entry.height = code.getInt("count");
               entry.key = code.getString("ida");
               entry.value = code.getString("icon");
               entry.text = code.getString("kind");
            } catch (JSONException e) {
               e.printStackTrace();
            }
            break;
         case 15:
            indices[0] = entry.data.indexOf("&");
            // Finds the second '&', so the opponent's name is everything after it.
            indices[1] = entry.data.indexOf("&", indices[0] + 1);
            tokens[0] = entry.data.substring(0, indices[0]);
            tokens[1] = entry.data.substring(indices[0] + 1, indices[1]);
            tokens[2] = entry.data.substring(indices[1] + 1, entry.data.length());
            entry.updatedAt = Long.parseLong(tokens[0]);
            entry.data = String.valueOf(tokens[1]) + " vs " + tokens[2];
      }

      // Sets the font before measuring so the wrapped height matches how the text is drawn.
      TextRenderer.setSecondaryFont(2, 18);
      if (entry.kind == 100) {
         // A chat row is 80 plus the text's wrapped height at width 480 with a line height of 22.
         // For example, a measured height of 44 gives 124.
         entry.scale = 80.0F + TextRenderer.measureWrappedHeight(entry.data, -1, 480, 22.0F);
      } else if (entry.kind == 101) {
         entry.scale = 180.0F;
      } else if (entry.kind == 6) {
         // A single draw gets 195. Any other count, such as 11, gets 400.
         if (entry.height == 1) {
            entry.scale = 195.0F;
         } else {
            entry.scale = 400.0F;
         }
      } else if (entry.kind != 7 && entry.kind != 8) {
         if (entry.kind == 5) {
            entry.scale = 180.0F;
         } else if (entry.kind == 15) {
            entry.scale = 135.0F;
         } else {
            entry.scale = 100.0F;
         }
      } else if (entry.height == 1) {
         entry.scale = 195.0F;
      } else {
         entry.scale = 415.0F;
      }

   }

   /**
    * Ignores a raw string that is already stored. Otherwise it inserts the message at the front
    * and caps the log at 100.
    */
   public static void addMessage(String message, int format, Record entry) {
      if (!containsMessage(message)) {
         // When currentGuildIdx is 0 (nothing loaded, or loading failed), the guild check is
         // skipped and currentGuildIdx stays 0.
         if (currentGuildIdx > 0L) {
            try {
               JSONObject code = new JSONObject(message);
               // A message from a different guild switches the log to that guild and resets
               // messageCount and the stored pending count to 0 before inserting.
               if (code.getLong("guildIdx") != currentGuildIdx) {
                  currentGuildIdx = code.getLong("guildIdx");
                  messageCount = 0;
                  GameScene.pendingCount = 0;
                  saveChatCount(GameView.appContext, GameScene.pendingCount);
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         messages.add(0, message);
         // Only format 1 adds the Record, which keeps entries parallel to messages.
         if (format == 1) {
            entries.add(0, entry);
         }

         ++messageCount;
         // For example, with 100 stored, the 101st goes to index 0 and the oldest, now at index
         // 100, is dropped from both lists, bringing the count back to 100.
         if (messageCount > 100) {
            messages.remove(100);
            entries.remove(100);
            messageCount = 100;
         }

      }
   }

   private static void addDisplayLine(String s, boolean appendToEnd) {
      // Truncates every line with ".." before storing it.
      s = TextRenderer.truncateAtCount(s, 50, "..");
      if (appendToEnd) {
         displayLines.add(s);
      } else {
         displayLines.add(0, s);
         if (GameView.sceneId == 30) {
            BattleScene.macroRunning = true;
         }
      }

      // Removes the last line once the list passes 19. While loading (appending), this removes the
      // line just added, so only the first 19 saved messages, which are the newest, are rendered.
      if (displayLines.size() > 19) {
         displayLines.remove(displayLines.size() - 1);
      }

   }

   /**
    * Linear scan using equals on the raw JSON, so two messages count as duplicates only if their
    * whole strings match, including sendTime.
    */
   public static boolean containsMessage(String message) {
      boolean found = false;

      for (int i = 0; i < messages.size(); ++i) {
         if (messages.get(i).equals(message)) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * Returns true for event and chat codes that should appear in the log. It returns false for the
    * state-only codes 10, 1000, 1100 and 1200, for unknown codes and for text that is not valid
    * JSON. An invitation (code 5) is hidden only when ignoreSync is nonzero and the player already
    * has a guild.
    */
   public static boolean isDisplayable(String message, int ignoreSync) {
      try {
         JSONObject code = new JSONObject(message);
         switch (code.getInt("code")) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 15:
            case 100:
            case 101:
               return true;
            case 5:
               if (ignoreSync != 0 && GameView.myGuild.id > 0L) {
                  return false;
               }

               return true;
            case 10:
            case 1000:
            case 1100:
            case 1200:
               return false;
            default:
               return false;
         }
      } catch (JSONException e) {
         return false;
      }
   }

   /**
    * Builds a fresh zeroed array of five values. offsets[1] is the sum of scale over the first
    * messageCount entries minus 586. For example, rows of 124, 124, 124 and 100 give 472 - 586 =
    * -114, which is negative when the rows fit in the view. entries must hold at least
    * messageCount records.
    */
   public static void updateOffsets() {
      offsets = null;
      offsets = new float[5];
      offsets[0] = 0.0F;

      for (int i = 0; i < messageCount; ++i) {
         offsets[1] += entries.get(i).scale;
      }

      offsets[1] -= 586.0F;
      offsets[3] = offsets[2] = 0.0F;
   }

   /**
    * Code 2. The payload is "targetIdx&name". The name comes from the member list, or from a
    * per-language fallback when the target is not listed, and stays empty for any other language
    * value.
    */
   public static void sendKick(long targetIdx) {
      int memberIndex = GuildInfo.indexOfMember(GameView.myGuild, targetIdx);
      String name = "";
      if (memberIndex >= 0) {
         name = GameView.myGuild.members.get(memberIndex).name;
      } else {
         switch (GameView.language) {
            case 0:
               name = "\uc54c \uc218 \uc5c6\uc74c";
               break;
            case 1:
               name = "Unknown";
         }
      }

      sendCode(2, (new StringBuilder(String.valueOf(targetIdx))).append("&").append(name).toString());
   }

   /**
    * Splits "a:b:c" at its first two colons. For the matching member it sets state to 0 and stores
    * damage and attackCount, and it sets the guild's raidHpLeft. The raid ranking is rebuilt even
    * when no member matches. Nothing here catches a parse error, so a malformed payload throws to
    * the caller.
    */
   private static void applyArenaState(long userIdx, String data) {
      int[] splitIndices = new int[2];
      String[] parts = new String[3];
      splitIndices[0] = data.indexOf(":");
      splitIndices[1] = data.indexOf(":", splitIndices[0] + 1);
      parts[0] = data.substring(0, splitIndices[0]);
      parts[1] = data.substring(splitIndices[0] + 1, splitIndices[1]);
      parts[2] = data.substring(splitIndices[1] + 1, data.length());
      int memberIdx = GuildInfo.indexOfMember(GameView.myGuild, userIdx);
      if (memberIdx >= 0) {
         GameView.myGuild.members.get(memberIdx).state = 0;
         GameView.myGuild.members.get(memberIdx).damage = Integer.parseInt(parts[0]);
         GameView.myGuild.members.get(memberIdx).attackCount = Integer.parseInt(parts[1]);
         GameView.myGuild.raidHpLeft = Integer.parseInt(parts[2]);
      }

      GameView.sceneManager.rankPanel.rankRaidMembers();
   }

   /**
    * Writes the header (8-byte guild index, 4-byte count) and the length-prefixed messages into
    * one exactly sized buffer. For example, messages of 30 and 45 bytes need 12 + 34 + 49 = 95
    * bytes. Errors are only logged.
    */
   public static void saveChat(Context context) {
      int saveLength = 12;

      int outStream;
      for (outStream = 0; outStream < messageCount; ++outStream) {
         saveLength = saveLength + 4 + messages.get(outStream).getBytes().length;
      }

      try {
         // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier contents of the file.
         FileOutputStream fos = context.openFileOutput("guildChatting", 0);
         DataOutputStream out = new DataOutputStream(fos);
         byte[] buffer = new byte[saveLength];
         outStream = 0;
         // MiscUtils' write helpers return the next offset, which is carried forward in outStream.
         outStream = MiscUtils.writeLong(buffer, currentGuildIdx, outStream);
         outStream = MiscUtils.writeInt(buffer, messageCount, outStream);

         for (int i = 0; i < messageCount; ++i) {
            int length = messages.get(i).getBytes().length;
            outStream = MiscUtils.writeInt(buffer, length, outStream);
            System.arraycopy(messages.get(i).getBytes(), 0, buffer, outStream, length);
            outStream += length;
         }

         out.write(buffer);
         out.close();
         fos.close();
      } catch (Exception e) {
         System.err.println("guildChatting Save Error - " + e);
      }

   }

   /**
    * A negative addCount means "increment": the stored counter is read (0 if the file is missing),
    * increased by 1 and capped at 99. For example, 98 becomes 99 and 99 stays 99. Any other value
    * is written as given, and the methods here pass 0 to reset the counter.
    */
   public static void saveChatCount(Context context, int addCount) {
      int count = 0;
      if (addCount < 0) {
         try {
            FileInputStream fos = context.openFileInput("chatCount");
            BufferedInputStream is = new BufferedInputStream(fos);
            byte[] byteBuffer = new byte[fos.available()];
            is.read(byteBuffer);
            is.close();
            fos.close();
            count = MiscUtils.readInt(byteBuffer, 0);
         } catch (Exception e) {
            System.err.println("chatCount save file not exist.");
         }

         addCount = count + 1;
         if (addCount > 99) {
            addCount = 99;
         }
      }

      try {
         FileOutputStream fos = context.openFileOutput("chatCount", 0);
         DataOutputStream out = new DataOutputStream(fos);
         byte[] byteBuffer = new byte[4];
         MiscUtils.writeInt(byteBuffer, addCount, 0);
         out.write(byteBuffer);
         out.close();
         fos.close();
      } catch (Exception err) {
         System.err.println("chatCount Save Error - " + err);
      }

   }

   /**
    * Sends an invitation (code 5) carrying the player's guild name to a single target through
    * pushToDevice rather than to the member list. processPending accepts code 5 even when the
    * receiver's guild differs.
    */
   public static void sendChat(String targetNick) {
      JSONObject code = new JSONObject();
      try {
         code.put("code", 5);
         code.put("guildIdx", GameView.myGuild.id);
         code.put("userIdx", GameView.saveData.userId);
         code.put("nickName", GameView.saveData.name);
         code.put("grade", GameView.saveData.rank);
         code.put("message", GameView.myGuild.name);
         code.put("sendTime", GameView.serverTime);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      PushSender.pushToDevice(targetNick, 200, code.toString());
   }

   /**
    * Returns the stored counter, or 0 when the file is missing or cannot be read.
    */
   public static int loadChatCount(Context context) {
      int readInt = 0;

      try {
         FileInputStream fos = context.openFileInput("chatCount");
         BufferedInputStream is = new BufferedInputStream(fos);
         byte[] byteBuffer = new byte[fos.available()];
         is.read(byteBuffer);
         is.close();
         fos.close();
         readInt = MiscUtils.readInt(byteBuffer, 0);
      } catch (Exception e) {
         System.err.println("chatCount save file not exist.");
      }

      return readInt;
   }

   /**
    * Code 0. The payload is "userId&name&rank&joinPolicy&info". handleJoin reads field 0 as the
    * id, 1 as the name, 2 as the level and 4 as the title.
    */
   public static void sendJoin() {
      sendCode(0,
            String.valueOf(GameView.saveData.userId) + "&" +
                  GameView.saveData.name + "&" +
                  GameView.saveData.rank + "&" +
                  GameView.myGuild.joinPolicy + "&" +
                  GameView.pendingPurchaseInfo);
   }

   /**
    * Code 2 format with code 4: "targetIdx&name". After sending, it posts scene message (2, 1) to
    * the activity.
    */
   public static void sendLeader(long targetIdx) {
      int memberIndex = GuildInfo.indexOfMember(GameView.myGuild, targetIdx);
      String name = "";
      if (memberIndex >= 0) {
         name = GameView.myGuild.members.get(memberIndex).name;
      } else {
         switch (GameView.language) {
            case 0:
               name = "\uc54c \uc218 \uc5c6\uc74c";
               break;
            case 1:
               name = "Unknown";
         }
      }

      sendCode(4, (new StringBuilder(String.valueOf(targetIdx))).append("&").append(name).toString());
      GameScene.activity.sendSceneMessage(2, 1);
   }

   /**
    * Parses six '&'-separated fields. The guild's maxMembers and exp only move forward, compared
    * as a pair. For example, with (20, 500) stored, (20, 480) is ignored and (21, 0) is accepted.
    * Gold only increases. The sender's level and points come from fields 3 and 5, and any parse
    * failure is ignored silently.
    */
   private static void applyMemberStats(long userIdx, String data) {
      int[] splitIndices = new int[10];
      String[] parts = new String[10];

      try {
         splitIndices[0] = data.indexOf("&");
         splitIndices[1] = data.indexOf("&", splitIndices[0] + 1);
         splitIndices[2] = data.indexOf("&", splitIndices[1] + 1);
         splitIndices[3] = data.indexOf("&", splitIndices[2] + 1);
         splitIndices[4] = data.indexOf("&", splitIndices[3] + 1);
         parts[0] = data.substring(0, splitIndices[0]);
         parts[1] = data.substring(splitIndices[0] + 1, splitIndices[1]);
         parts[2] = data.substring(splitIndices[1] + 1, splitIndices[2]);
         parts[3] = data.substring(splitIndices[2] + 1, splitIndices[3]);
         parts[4] = data.substring(splitIndices[3] + 1, splitIndices[4]);
         parts[5] = data.substring(splitIndices[4] + 1, data.length());
         int newMaxMembers = Integer.parseInt(parts[0]);
         int newRankPoints = Integer.parseInt(parts[1]);
         int newGuildFunds = Integer.parseInt(parts[2]);
         int newLevel = Integer.parseInt(parts[3]);
         int newPoints = Integer.parseInt(parts[5]);
         if (newMaxMembers > GameView.myGuild.maxMembers || newMaxMembers == GameView.myGuild.maxMembers && newRankPoints >= GameView.myGuild.exp) {
            GameView.myGuild.maxMembers = newMaxMembers;
            GameView.myGuild.exp = newRankPoints;
         }

         if (newGuildFunds > GameView.myGuild.gold) {
            GameView.myGuild.gold = newGuildFunds;
         }

         int memberIndex = GuildInfo.indexOfMember(GameView.myGuild, userIdx);
         if (memberIndex >= 0) {
            GameView.myGuild.members.get(memberIndex).level = newLevel;
            GameView.myGuild.members.get(memberIndex).points = newPoints;
         }
      } catch (Exception err) {
      }
   }

   public static void sendMessage(String msg) {
      sendCode(100, msg);
   }

   /**
    * Maps the envelope keys onto a Record and never returns null. If parsing stops partway, the
    * fields read before the failure keep their values and the rest keep their defaults.
    */
   private static Record parseEntry(String s) {
      Record record = new Record();

      try {
         JSONObject code = new JSONObject(s);
         record.kind = code.getInt("code");
         record.startTime = code.getLong("guildIdx");
         record.endTime = code.getLong("userIdx");
         record.tag = code.getString("nickName");
         record.state = code.getInt("grade");
         record.data = code.getString("message");
         record.stamp = code.getLong("sendTime");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return record;
   }

   /**
    * Code 3. The payload is "emblem&choice&notice". handleZoneSettings splits it at the first two
    * '&' characters, so the notice may itself contain '&'.
    */
   public static void sendZoneInfo() {
      sendCode(3,
            String.valueOf(GuildScene.emblemIndex) + "&" +
                  GuildScene.selectedChoice + "&" +
                  GuildScene.noticeText);
   }

   /**
    * Code 1000 with an empty payload. Receivers mark the sender's member state as 1.
    */
   public static void sendSync() {
      sendCode(1000, "");
   }

   /**
    * Expects at least four '&' characters. An unknown user is added with role 0 and 0 points, and
    * memberCount is increased. When the joining user is the player, the chat log and the pending
    * counter are cleared so the new guild starts with an empty log.
    */
   private static void handleJoin(String data) {
      int[] indices = new int[10];
      String[] tokens = new String[10];

      try {
         indices[0] = data.indexOf("&");
         indices[1] = data.indexOf("&", indices[0] + 1);
         indices[2] = data.indexOf("&", indices[1] + 1);
         indices[3] = data.indexOf("&", indices[2] + 1);
         tokens[0] = data.substring(0, indices[0]);
         tokens[1] = data.substring(indices[0] + 1, indices[1]);
         tokens[2] = data.substring(indices[1] + 1, indices[2]);
         tokens[3] = data.substring(indices[2] + 1, indices[3]);
         tokens[4] = data.substring(indices[3] + 1, data.length());
         long userIdx = Long.parseLong(tokens[0]);
         int memberIndex = GuildInfo.indexOfMember(GameView.myGuild, userIdx);
         if (memberIndex < 0) {
            GuildMember member = new GuildMember();
            member.id = userIdx;
            member.role = 0;
            member.name = tokens[1];
            member.level = Integer.parseInt(tokens[2]);
            member.points = 0;
            member.title = tokens[4];
            GameView.myGuild.members.add(member);
            GameView.myGuild.memberCount++;
         }

         if (userIdx == GameView.saveData.userId) {
            messages.clear();
            entries.clear();
            displayLines.clear();
            messageCount = 0;
            GameScene.pendingCount = 0;
            saveChatCount(GameView.appContext, GameScene.pendingCount);
         }
      } catch (Exception err) {
         System.err.println(err);
      }

   }

   /**
    * Code 1200 with an empty payload. Receivers reset the sender's member state to 0 through
    * resetMemberGrade.
    */
   public static void sendReset() {
      sendCode(1200, "");
   }

   /**
    * The payload is "leavingIdx&newLeaderIdx". The master changes only if the leaving member is in
    * the list. If the player becomes master while in scene 9 on page 8, scene message (2, 0) is
    * posted. If the player is the one leaving, the guild id becomes 0 and the log is cleared.
    */
   private static void handleLeave(String data) {
      int[] indices = new int[10];
      String[] tokens = new String[10];

      try {
         indices[0] = data.indexOf("&");
         tokens[0] = data.substring(0, indices[0]);
         tokens[1] = data.substring(indices[0] + 1, data.length());
         long leavingIdx = Long.parseLong(tokens[0]);
         long newLeaderIdx = Long.parseLong(tokens[1]);
         int memberIndex = GuildInfo.indexOfMember(GameView.myGuild, leavingIdx);
         if (memberIndex >= 0) {
            GameView.myGuild.members.remove(memberIndex);
            GameView.myGuild.memberCount--;
            GuildInfo.highlightMember(GameView.myGuild, newLeaderIdx);
            GameView.myGuild.masterId = newLeaderIdx;
            if (GameView.myGuild.masterId == GameView.saveData.userId && GameScene.sceneId == 9 && GuildScene.pendingPage == 8) {
               GameScene.activity.sendSceneMessage(2, 0);
            }

            GameView.sceneManager.rankPanel.rankRaidMembers();
         }

         if (leavingIdx == GameView.saveData.userId) {
            GameView.myGuild.id = 0L;
            messages.clear();
            entries.clear();
            displayLines.clear();
            messageCount = 0;
            GameScene.pendingCount = 0;
            saveChatCount(GameView.appContext, GameScene.pendingCount);
         }
      } catch (Exception err) {
         System.err.println(err);
      }

   }

   /**
    * Sends plain text rather than the JSON envelope, with the number 100 instead of 200. Any
    * language other than 0 or 1 sends an empty string.
    */
   public static void sendAlienAttack() {
      String message = "";
      switch (GameView.language) {
         case 0:
            message = "\uac70\ub300\uc678\uacc4\uc778 \uce68\uacf5!! \ub2e4\ub978 \ubd80\ub300\uc6d0\ub4e4\uc740 \ubc8c\uc368 \uc2dc\uc791\ud588\uc5b4~~!! \ube68\ub9ac\uc640!!";
            break;
         case 1:
            message = "Giant alien started attacking us!! Come on! Other guild members have started to fight already~~!!";
      }

      PushSender.pushToUsers(GameView.myGuild.members, 100, message);
   }

   /**
    * Only the id before the first '&' is used. If the player was kicked, guild state and the log
    * are cleared, evolveLevel is set to -1, and in scene 30 with the menu open the scene is
    * notified and the soft keyboard is hidden. Otherwise the member is removed. Parse errors are
    * ignored silently.
    */
   private static void handleKicked(String data) {
      int[] indices = new int[10];
      String[] tokens = new String[10];

      try {
         indices[0] = data.indexOf("&");
         tokens[0] = data.substring(0, indices[0]);
         long kickedIdx = Long.parseLong(tokens[0]);
         if (kickedIdx == GameView.saveData.userId) {
            GameView.myGuild.id = 0L;
            if (GameScene.sceneId == 9) {
               GuildScene.pendingRefresh = true;
            }

            GuildScene.tabIndex = 0;
            messages.clear();
            entries.clear();
            displayLines.clear();
            messageCount = 0;
            GameScene.pendingCount = 0;
            saveChatCount(GameView.appContext, GameScene.pendingCount);
            GameView.saveData.evolveLevel = -1;
            if (GameView.sceneId == 30 && StageBattle.menuOpen) {
               GameScene.activity.sendSceneMessage(5, 1);
               InputMethodManager imm = (InputMethodManager) GameView.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(GameScene.activity.getWindowToken(), 0);
            }
         } else {
            int memberIndex = GuildInfo.indexOfMember(GameView.myGuild, kickedIdx);
            if (memberIndex >= 0) {
               GameView.myGuild.members.remove(memberIndex);
               GameView.myGuild.memberCount--;
            }
         }
      } catch (Exception err) {
      }

   }

   /**
    * Slot mode 0 sends a hero draw. Any other mode sends a rune draw.
    */
   public static void sendDrawResult() {
      if (GachaPanel.slotModes[0] == 0) {
         sendHeroDraw();
      } else {
         sendRuneDraw();
      }

   }

   /**
    * Only stores the parsed values in GuildScene's pending fields and sets applyPending, so
    * GuildScene applies the settings later.
    */
   private static void handleZoneSettings(String data) {
      int[] indices = new int[10];
      String[] tokens = new String[10];

      try {
         indices[0] = data.indexOf("&");
         indices[1] = data.indexOf("&", indices[0] + 1);
         tokens[0] = data.substring(0, indices[0]);
         tokens[1] = data.substring(indices[0] + 1, indices[1]);
         tokens[2] = data.substring(indices[1] + 1, data.length());
         GuildScene.pendingEmblem = Integer.parseInt(tokens[0]);
         GuildScene.pendingType = Integer.parseInt(tokens[1]);
         GuildScene.pendingNotice = tokens[2];
         GuildScene.applyPending = true;
      } catch (Exception err) {
      }

   }

   /**
    * Reports the last element of protectedStats, so the list must not be empty. All values are
    * strings, and count "1" makes receivers use a row height of 195.
    */
   public static void sendFusionResult() {
      ProtectedStat stat = GameView.saveData.protectedStats.get(GameView.saveData.protectedStats.size() - 1);
      JSONObject code = new JSONObject();

      try {
         code.put("code", "0");
         code.put("count", (new StringBuilder(String.valueOf(1))).toString());
         code.put("ida", (new StringBuilder(String.valueOf(stat.count))).toString());
         code.put("icon", (new StringBuilder(String.valueOf(stat.value))).toString());
         code.put("kind", (new StringBuilder(String.valueOf(stat.level))).toString());
      } catch (JSONException e) {
         e.printStackTrace();
      }

      sendCode(8, code.toString());
   }

   /**
    * The id before the first '&' becomes the master. Nothing changes when that id is already the
    * master.
    */
   private static void handleLeaderChange(String data) {
      int[] leaderIdx = new int[10];
      String[] leaderName = new String[10];

      try {
         leaderIdx[0] = data.indexOf("&");
         leaderName[0] = data.substring(0, leaderIdx[0]);
         long newLeaderIdx = Long.parseLong(leaderName[0]);
         if (newLeaderIdx != GameView.myGuild.masterId) {
            GuildInfo.highlightMember(GameView.myGuild, newLeaderIdx);
            GameView.myGuild.masterId = newLeaderIdx;
            if (GameView.myGuild.masterId == GameView.saveData.userId && GameScene.sceneId == 9 && GuildScene.pendingPage == 8) {
               GameScene.activity.sendSceneMessage(2, 0);
            }
         }
      } catch (Exception err) {
         System.err.println("error : " + err);
      }

   }

   /**
    * selectedIndex below 2 means an 11-item draw. Otherwise it is a single draw. The first
    * drawCount slot types and indices are joined with commas, and receivers size the row at 400
    * for 11 items.
    */
   private static void sendHeroDraw() {
      int drawCount = 1;
      if (GachaPanel.selectedIndex < 2) {
         drawCount = 11;
      }

      JSONObject code = new JSONObject();
      try {
         code.put("code", (new StringBuilder(String.valueOf(GachaPanel.selectedIndex))).toString());
         code.put("count", (new StringBuilder(String.valueOf(drawCount))).toString());
         code.put("ida", MiscUtils.joinFirstInts(GachaPanel.slotTypes, ",", drawCount));
         code.put("icon", MiscUtils.joinFirstInts(GachaPanel.slotIndices, ",", drawCount));
      } catch (JSONException e) {
         e.printStackTrace();
      }

      sendCode(6, code.toString());
   }

   /**
    * Same layout as sendHeroDraw, plus the slot icon ids under "kind". Receivers size an 11-item
    * row at 415.
    */
   private static void sendRuneDraw() {
      int drawCount = 1;
      if (GachaPanel.selectedIndex < 2) {
         drawCount = 11;
      }

      JSONObject code = new JSONObject();
      try {
         code.put("code", (new StringBuilder(String.valueOf(GachaPanel.selectedIndex))).toString());
         code.put("count", (new StringBuilder(String.valueOf(drawCount))).toString());
         code.put("ida", MiscUtils.joinFirstInts(GachaPanel.slotTypes, ",", drawCount));
         code.put("icon", MiscUtils.joinFirstInts(GachaPanel.slotIndices, ",", drawCount));
         code.put("kind", MiscUtils.joinFirstInts(GachaPanel.slotIconIds, ",", drawCount));
      } catch (JSONException e) {
         e.printStackTrace();
      }

      sendCode(7, code.toString());
   }
}
