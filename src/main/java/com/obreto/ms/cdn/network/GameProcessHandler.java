/*
 * Applies server responses for game-process requests to client state. dispatch picks a handler by
 * the request's code, and each handler follows the same pattern: read a nested JSON object, log
 * it, read an integer result code, and change state only when that code is 1. State is written to
 * static fields of GameView, GameScene, ChapterMap, MenuScreen, BattleScene and NetworkState, and
 * to the HeroData captured at construction. Exceptions are caught and printed, not rethrown. If
 * parsing fails partway, the fields already written stay changed and the handler still returns the
 * code it had read, or -1 if it read none.
 */
package com.obreto.ms.cdn.network;

import com.landetix.nativeengine.NativeUtils;
import com.obreto.ms.battle.BattleManager;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.StageBattle;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.GuildChat;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.ProtectedStat;
import com.obreto.ms.battle.StageClearScene;
import com.obreto.ms.kr.battle.BattleScene;
import com.obreto.ms.kr.game.SaveData;
import com.obreto.ms.kr.ui.ChapterMap;
import com.obreto.ms.kr.ui.MenuScreen;
import com.obreto.ms.kr.ui.ToyMenuScreen;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameProcessHandler {
    /**
     * Source of mapScene, which the stage, seed and sync handlers write thresholds, rewards and
     * results into.
     */
    GameView gameContext;
    /**
     * The HeroData taken from GameView.saveData at construction; some handlers write through this
     * reference and others through GameView.saveData, which reach the same object only while that
     * static field is not reassigned.
     */
    HeroData gameData;

    /**
     * GameView.saveData is read once here, so it should already be set; if it is null, the first
     * handler that dereferences gameData throws, and the catch swallows that error.
     */
    public GameProcessHandler(GameView gameContext) {
        this.gameContext = gameContext;
        this.gameData = GameView.saveData;
    }

    /**
     * Reply that sets the two star thresholds, the net encode seed, attack power and last attack
     * time. GameScene.sessionReady becomes true only after every one of those reads has succeeded.
     */
    private int handleSeedResponse(JSONObject object) {
        int result = -1;

        try {
            JSONObject data = object.getJSONObject(Messages.getMessage("NR_GameProcess.0"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_GameProcess.1"), data.toString());
            result = data.getInt(Messages.getMessage("NR_GameProcess.2"));
            // Cleared for any result code, including failures, but only once the code itself has
            // been read; a response without the inner object or the code leaves transitioning
            // unchanged.
            GameScene.transitioning = false;
            if (result == 1) {
                this.gameContext.mapScene.starThresholds[0] = data.getInt(Messages.getMessage("NR_GameProcess.3"));
                this.gameContext.mapScene.starThresholds[1] = data.getInt(Messages.getMessage("NR_GameProcess.4"));
                NativeUtils.SetNetEncodeSeed(data.getString(Messages.getMessage("NR_GameProcess.5")));
                GameView.saveData.attackPower = data.getInt(Messages.getMessage("NR_GameProcess.6"));
                GameView.saveData.lastAttackTime = MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_GameProcess.7")));
                GameScene.sessionReady = true;
            }
        } catch (Exception ex) {
            System.err.println(Messages.getMessage("NR_GameProcess.8") + ex);
        }

        return result;
    }

    /**
     * Reads the same fields as handleSeedResponse, but sets GameView.stageReady before reading
     * them and does not touch sessionReady.
     */
    private int handleSessionStart(JSONObject object) {
        int result = -1;

        try {
            JSONObject data = object.getJSONObject(Messages.getMessage("NR_GameProcess.9"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_GameProcess.10"), data.toString());
            result = data.getInt(Messages.getMessage("NR_GameProcess.11"));
            GameScene.transitioning = false;
            if (result == 1) {
                // Because this flag is set first, a parse failure below leaves stageReady true
                // while thresholds, seed or attack data may be only partly updated.
                GameView.stageReady = true;
                this.gameContext.mapScene.starThresholds[0] = data.getInt(Messages.getMessage("NR_GameProcess.12"));
                this.gameContext.mapScene.starThresholds[1] = data.getInt(Messages.getMessage("NR_GameProcess.13"));
                NativeUtils.SetNetEncodeSeed(data.getString(Messages.getMessage("NR_GameProcess.14")));
                GameView.saveData.attackPower = data.getInt(Messages.getMessage("NR_GameProcess.15"));
                GameView.saveData.lastAttackTime = MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_GameProcess.16")));
            }
        } catch (Exception ex) {
            System.err.println(Messages.getMessage("NR_GameProcess.17") + ex);
        }

        return result;
    }

    /**
     * Updates three values of one cell in the current slot from the reply, then applies the
     * request's sequence and, for state 2, a mode switch with a notice.
     */
    private int handleItemUpdate(JSONObject object, RequestMessage request) {
        int result = -1;

        try {
            JSONObject data = object.getJSONObject(Messages.getMessage("NR_GameProcess.88"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_GameProcess.89"), data.toString());
            result = data.getInt(Messages.getMessage("NR_GameProcess.90"));
            if (result == 1) {
                int state = data.getInt(Messages.getMessage("NR_GameProcess.91"));
                int count = data.getInt(Messages.getMessage("NR_GameProcess.92"));
                // request.retries picks the cell within the current slot. It must be in range for
                // that row, or the write throws and the method still returns the code read above.
                this.gameData.cells[this.gameData.currentSlot][request.retries].cols = state;
                this.gameData.cells[this.gameData.currentSlot][request.retries].cells = count;
                this.gameData.cells[this.gameData.currentSlot][request.retries].rows = data.getInt(Messages.getMessage("NR_GameProcess.93"));
                // The stage cursor goes back to 0 on every successful reply, whatever the state
                // value.
                StageBattle.stageCursor = 0;
                // A sequence of 1 leaves ChapterMap.pendingReward unchanged; any other value,
                // including 0, is stored as the pending reward.
                if (request.sequence != 1) {
                    ChapterMap.pendingReward = request.sequence;
                }

                // Only state 2 switches the network mode to GameView.pendingMode and shows a
                // notice; other states just keep the cell values written above.
                if (state == 2) {
                    NetworkController.setMode(GameView.pendingMode);
                    // Only languages 0 and 1 have a notice text; any other language value switches
                    // the mode but shows nothing.
                    switch (GameView.language) {
                        case 0:
                            GameScene.showNotice(Messages.getMessage("NR_GameProcess.94"), 0);
                            break;
                        case 1:
                            GameScene.showNotice(Messages.getMessage("NR_GameProcess.95"), 0);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            System.err.println(Messages.getMessage("NR_GameProcess.96") + ex);
        }

        return result;
    }

    /**
     * Processes a stage reply: starts the map scene intro, stores rewards, slot values and the
     * seed, sets the battle extras, and adds at most one card (mode 0) or one protected stat
     * (other modes) to the save data.
     */
    private int handleStageInfo(JSONObject object) {
        int result = -1;

        try {
            JSONObject data = object.getJSONObject(Messages.getMessage("NR_GameProcess.18"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_GameProcess.19"), data.toString());
            result = data.getInt(Messages.getMessage("NR_GameProcess.20"));
            if (result == 1) {
                // extraGem and extraItem stay -1 unless a card or item is added below, so -1 tells
                // the scene that nothing was won; rewardGem and starRating keep -1 only if reading
                // their new values fails.
                this.gameContext.mapScene.startIntro(1, 90);
                this.gameContext.mapScene.extraGem = -1;
                this.gameContext.mapScene.extraItem = -1;
                this.gameContext.mapScene.rewardGem = -1;
                this.gameContext.mapScene.starRating = -1;
                this.gameContext.mapScene.rewardGem = data.getInt(Messages.getMessage("NR_GameProcess.21"));
                this.gameContext.mapScene.starRating = data.getInt(Messages.getMessage("NR_GameProcess.22"));
                this.gameData.shield = data.getInt(Messages.getMessage("NR_GameProcess.23"));
                this.gameData.slotLevels[this.gameData.currentSlot] = data.getInt(Messages.getMessage("NR_GameProcess.24"));
                this.gameData.slotCosts[this.gameData.currentSlot][0] = data.getInt(Messages.getMessage("NR_GameProcess.25"));
                this.gameData.slotCosts[this.gameData.currentSlot][1] = data.getInt(Messages.getMessage("NR_GameProcess.26"));
                this.gameContext.mapScene.rewardGold = data.getInt(Messages.getMessage("NR_GameProcess.27"));
                this.gameData.kills = data.getInt(Messages.getMessage("NR_GameProcess.28"));
                this.gameData.deaths = data.getInt(Messages.getMessage("NR_GameProcess.29"));
                NativeUtils.SetNetEncodeSeed(data.getString(Messages.getMessage("NR_GameProcess.30")));
                // Called after the slot level and both slot costs for the current slot have been
                // written.
                HeroData.sealSlot(this.gameData);
                // A positive flag makes the six extra values get read, sent through GuildChat and
                // shown; zero or a negative flag hides them. If a read throws, showExtras keeps
                // its earlier value.
                if (data.getInt(Messages.getMessage("NR_GameProcess.31")) > 0) {
                    GameView.playerInfo.extraKind = data.getInt(Messages.getMessage("NR_GameProcess.32"));
                    GameView.playerInfo.extraGrade = data.getInt(Messages.getMessage("NR_GameProcess.33"));
                    GameView.playerInfo.extraLevel = data.getInt(Messages.getMessage("NR_GameProcess.34"));
                    GameView.playerInfo.extraValue = data.getInt(Messages.getMessage("NR_GameProcess.35"));
                    GameView.playerInfo.extraCount = data.getInt(Messages.getMessage("NR_GameProcess.36"));
                    GameView.playerInfo.extraBonus = data.getInt(Messages.getMessage("NR_GameProcess.37"));
                    GuildChat.sendBattleStats(GameView.playerInfo.extraKind, GameView.playerInfo.extraGrade, GameView.playerInfo.extraLevel, GameView.playerInfo.extraValue, GameView.playerInfo.extraCount, GameView.playerInfo.extraBonus);
                    BattleScene.showExtras = true;
                } else {
                    BattleScene.showExtras = false;
                }

                // These two rows are added on every successful reply, before the mode is checked
                // or the reward list is read.
                NetworkController.addMissionRow(1, 0, 1, 0);
                NetworkController.addMissionRow(2, 0, 1, 0);
                if (ChapterMap.mode == 0) {
                    NetworkController.addMissionRow(0, 2, 1, 0);
                    // Only the first entry is used; further entries in the array are ignored, and
                    // an empty array adds no card and no extra mission row.
                    JSONArray cardList = data.getJSONArray(Messages.getMessage("NR_GameProcess.38"));
                    if (cardList.length() > 0) {
                        JSONObject cardJson = cardList.getJSONObject(0);
                        NetworkController.addMissionRow(0, 10, 1, 0);
                        CardSlot card = new CardSlot();
                        card.id = cardJson.getLong(Messages.getMessage("NR_GameProcess.39"));
                        // The card's unit id doubles as extraGem, so the scene gets the won unit
                        // instead of -1.
                        this.gameContext.mapScene.extraGem = card.unitId = cardJson.getInt(Messages.getMessage("NR_GameProcess.40"));
                        card.unitLevel = cardJson.getInt(Messages.getMessage("NR_GameProcess.41"));
                        card.unitCount = cardJson.getInt(Messages.getMessage("NR_GameProcess.42"));
                        // The card is encoded after all of its fields are set and before it joins
                        // the item list.
                        CardSlot.encode(card);
                        GameView.saveData.items.add(card);
                        ReceiveProcessor.checkAndRequest(card.unitId);
                        MenuScreen.cardsChanged = true;
                    }
                } else {
                    NetworkController.addMissionRow(0, 3, 1, 0);
                    JSONArray itemList = data.getJSONArray(Messages.getMessage("NR_GameProcess.43"));
                    if (itemList.length() > 0) {
                        JSONObject itemJson = itemList.getJSONObject(0);
                        NetworkController.addMissionRow(0, 11, 1, 0);
                        ProtectedStat item = new ProtectedStat();
                        item.stamp = itemJson.getLong(Messages.getMessage("NR_GameProcess.44"));
                        // The code carries the item kind in its last three digits and the rest above them
                        int code = itemJson.getInt(Messages.getMessage("NR_GameProcess.45"));
                        // For example, a code of 12003 gives value 3 and count 12; a code below
                        // 1000 gives count 0.
                        item.value = code % 1000;
                        // value is used as an index into tabNotice, so a kind beyond that array
                        // throws here, and the item is then neither sealed nor added.
                        GameView.sceneManager.shopPanel.tabNotice[item.value] = true;
                        item.count = code / 1000;
                        // The percentage is turned into a fraction: 150 gives a ratio of 1.5, 25
                        // gives 0.25.
                        item.ratio = (float)itemJson.getInt(Messages.getMessage("NR_GameProcess.46")) / 100.0F;
                        item.level = itemJson.getInt(Messages.getMessage("NR_GameProcess.47"));
                        // Only kind 4 has GameTables.defaultLimit subtracted from its level; every
                        // other kind keeps the level as sent.
                        if (item.value == 4) {
                            item.level -= GameTables.defaultLimit;
                        }

                        // The list size is read before the add, so extraItem ends up as the index
                        // of the new item in protectedStats.
                        this.gameContext.mapScene.extraItem = GameView.saveData.protectedStats.size();
                        ProtectedStat.seal(item);
                        GameView.saveData.protectedStats.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            System.err.println(Messages.getMessage("NR_GameProcess.48") + ex);
        }

        return result;
    }

    /**
     * On success, clears the pending effect, sets one hitCounts entry to 1, switches to the
     * pending mode and shows a notice for languages 0 and 1.
     */
    private int handleStageClear(JSONObject object, RequestMessage request) {
        int result = -1;

        try {
            JSONObject data = object.getJSONObject(Messages.getMessage("NR_GameProcess.97"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_GameProcess.98"), data.toString());
            result = data.getInt(Messages.getMessage("NR_GameProcess.99"));
            if (result == 1) {
                ChapterMap.pendingEffect = 0;
                // Marks the stage given by request.retries as unlocked for the current slot and the
                // current ChapterMap.mode.
                GameView.saveData.hitCounts[GameView.saveData.currentSlot][ChapterMap.mode][request.retries] = 1;
                // The mode changes only after the hitCounts write; if that index is out of range,
                // the exception skips the mode change and the notice.
                NetworkController.setMode(GameView.pendingMode);
                switch (GameView.language) {
                    case 0:
                        GameScene.showNotice(Messages.getMessage("NR_GameProcess.100"), 0);
                        break;
                    case 1:
                        GameScene.showNotice(Messages.getMessage("NR_GameProcess.101"), 0);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            System.err.println(Messages.getMessage("NR_GameProcess.102") + ex);
        }

        return result;
    }

    /**
     * On success, stores the new maxHp from the reply before calling the map scene's retry, so the
     * restart sees the updated value.
     */
    private int handleCounterUpdate(JSONObject object) {
        int result = -1;

        try {
            JSONObject data = object.getJSONObject(Messages.getMessage("NR_GameProcess.49"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_GameProcess.50"), data.toString());
            result = data.getInt(Messages.getMessage("NR_GameProcess.51"));
            if (result == 1) {
                this.gameData.maxHp = data.getInt(Messages.getMessage("NR_GameProcess.52"));
                // The revive restarts the stage where it stood.
                this.gameContext.mapScene.retry();
            }
        } catch (Exception ex) {
            System.err.println(Messages.getMessage("NR_GameProcess.53") + ex);
        }

        return result;
    }

    /**
     * Processes a final sync of a stage: sets the score, rewards, slot values, seed, rank and
     * attack data, then adds at most one card or protected stat, chosen by ChapterMap.mode as in
     * handleStageInfo.
     */
    private int handleFullSync(JSONObject object) {
        int result = -1;

        try {
            JSONObject data = object.getJSONObject(Messages.getMessage("NR_GameProcess.54"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_GameProcess.55"), data.toString());
            result = data.getInt(Messages.getMessage("NR_GameProcess.56"));
            if (result == 1) {
                // The same score goes to the battle's running score (elapsed, which the result
                // screen counts up to) and to the map scene's result.
                this.gameContext.mapScene.elapsed = this.gameContext.mapScene.rewardGem = data.getInt(Messages.getMessage("NR_GameProcess.57"));
                int rewardValue = data.getInt(Messages.getMessage("NR_GameProcess.58"));
                // rewardSource tells what rewardAmount holds: 0 for this plain value, 1 for a
                // card's unit id, 2 for an index into protectedStats. A card or item below
                // overwrites both fields, so it wins over this value.
                if (rewardValue > 0) {
                    this.gameContext.mapScene.rewardSource = 0;
                    this.gameContext.mapScene.rewardAmount = rewardValue;
                }

                this.gameData.shield = data.getInt(Messages.getMessage("NR_GameProcess.59"));
                this.gameData.slotLevels[this.gameData.currentSlot] = data.getInt(Messages.getMessage("NR_GameProcess.60"));
                this.gameData.slotCosts[this.gameData.currentSlot][0] = data.getInt(Messages.getMessage("NR_GameProcess.61"));
                this.gameData.slotCosts[this.gameData.currentSlot][1] = data.getInt(Messages.getMessage("NR_GameProcess.62"));
                // Sealed right after the slot level and both costs are written, before the other
                // fields of the reply are read.
                HeroData.sealSlot(this.gameData);
                this.gameContext.mapScene.extraGold = data.getInt(Messages.getMessage("NR_GameProcess.63"));
                this.gameData.kills = data.getInt(Messages.getMessage("NR_GameProcess.64"));
                this.gameData.deaths = data.getInt(Messages.getMessage("NR_GameProcess.65"));
                NativeUtils.SetNetEncodeSeed(data.getString(Messages.getMessage("NR_GameProcess.66")));
                GameView.saveData.rank = data.getInt(Messages.getMessage("NR_GameProcess.67"));
                this.gameData.attackPower = data.getInt(Messages.getMessage("NR_GameProcess.68"));
                this.gameData.lastAttackTime = MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_GameProcess.69")));
                if (data.getInt(Messages.getMessage("NR_GameProcess.70")) > 0) {
                    GameView.playerInfo.extraKind = data.getInt(Messages.getMessage("NR_GameProcess.71"));
                    GameView.playerInfo.extraGrade = data.getInt(Messages.getMessage("NR_GameProcess.72"));
                    GameView.playerInfo.extraLevel = data.getInt(Messages.getMessage("NR_GameProcess.73"));
                    GameView.playerInfo.extraValue = data.getInt(Messages.getMessage("NR_GameProcess.74"));
                    GameView.playerInfo.extraCount = data.getInt(Messages.getMessage("NR_GameProcess.75"));
                    GameView.playerInfo.extraBonus = data.getInt(Messages.getMessage("NR_GameProcess.76"));
                    GuildChat.sendBattleStats(GameView.playerInfo.extraKind, GameView.playerInfo.extraGrade, GameView.playerInfo.extraLevel, GameView.playerInfo.extraValue, GameView.playerInfo.extraCount, GameView.playerInfo.extraBonus);
                    BattleScene.showExtras = true;
                } else {
                    BattleScene.showExtras = false;
                }

                // Both flags are set before the reward list is read, so they stay set even when
                // the list is missing or malformed.
                ChapterMap.rewardReady = true;
                MenuScreen.needsRefresh = true;
                JSONArray rewardList;
                if (ChapterMap.mode == 0) {
                    rewardList = data.getJSONArray(Messages.getMessage("NR_GameProcess.77"));
                    if (rewardList.length() > 0) {
                        JSONObject cardJson = rewardList.getJSONObject(0);
                        NetworkController.addMissionRow(0, 2, 1, 0);
                        NetworkController.addMissionRow(0, 10, 1, 0);
                        CardSlot card = new CardSlot();
                        card.id = cardJson.getLong(Messages.getMessage("NR_GameProcess.78"));
                        // Unlike handleStageInfo, the mission rows here are added only when the
                        // list has an entry.
                        this.gameContext.mapScene.rewardSource = 1;
                        this.gameContext.mapScene.rewardAmount = card.unitId = cardJson.getInt(Messages.getMessage("NR_GameProcess.79"));
                        card.unitLevel = cardJson.getInt(Messages.getMessage("NR_GameProcess.80"));
                        card.unitCount = cardJson.getInt(Messages.getMessage("NR_GameProcess.81"));
                        CardSlot.encode(card);
                        GameView.saveData.items.add(card);
                        ReceiveProcessor.checkAndRequest(card.unitId);
                        MenuScreen.cardsChanged = true;
                    }
                } else {
                    rewardList = data.getJSONArray(Messages.getMessage("NR_GameProcess.82"));
                    if (rewardList.length() > 0) {
                        JSONObject itemJson = rewardList.getJSONObject(0);
                        NetworkController.addMissionRow(0, 3, 1, 0);
                        NetworkController.addMissionRow(0, 11, 1, 0);
                        ProtectedStat item = new ProtectedStat();
                        item.stamp = itemJson.getLong(Messages.getMessage("NR_GameProcess.83"));
                        // The code carries the item kind in its last three digits and the rest above them
                        int code = itemJson.getInt(Messages.getMessage("NR_GameProcess.84"));
                        item.value = code % 1000;
                        GameView.sceneManager.shopPanel.tabNotice[item.value] = true;
                        item.count = code / 1000;
                        item.ratio = (float)itemJson.getInt(Messages.getMessage("NR_GameProcess.85")) / 100.0F;
                        item.level = itemJson.getInt(Messages.getMessage("NR_GameProcess.86"));
                        if (item.value == 4) {
                            item.level -= GameTables.defaultLimit;
                        }

                        // rewardAmount takes the list size before the add, which is the index of
                        // the item about to be appended.
                        this.gameContext.mapScene.rewardSource = 2;
                        this.gameContext.mapScene.rewardAmount = GameView.saveData.protectedStats.size();
                        ProtectedStat.seal(item);
                        GameView.saveData.protectedStats.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            System.err.println(Messages.getMessage("NR_GameProcess.87") + ex);
        }

        return result;
    }

    /**
     * Reads and returns the result code, with no state change for any value.
     */
    private int handleAckOnly(JSONObject object) {
        int result = -1;

        try {
            JSONObject data = object.getJSONObject(Messages.getMessage("NR_GameProcess.103"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_GameProcess.104"), data.toString());
            result = data.getInt(Messages.getMessage("NR_GameProcess.105"));
        } catch (Exception ex) {
            System.err.println(Messages.getMessage("NR_GameProcess.106") + ex);
        }

        return result;
    }

    /**
     * On success, stores maxSlots and the new seed; configReady is set only when both reads
     * succeed.
     */
    private int handleConfigUpdate(JSONObject object) {
        int result = -1;

        try {
            JSONObject data = object.getJSONObject(Messages.getMessage("NR_GameProcess.107"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_GameProcess.108"), data.toString());
            result = data.getInt(Messages.getMessage("NR_GameProcess.109"));
            if (result == 1) {
                this.gameData.maxSlots = data.getInt(Messages.getMessage("NR_GameProcess.110"));
                NativeUtils.SetNetEncodeSeed(data.getString(Messages.getMessage("NR_GameProcess.111")));
                GameScene.configReady = true;
            }
        } catch (Exception ex) {
            System.err.println(Messages.getMessage("NR_GameProcess.112") + ex);
        }

        return result;
    }

    /**
     * On success, stores the shield value and seed, switches to the pending mode and calls
     * NetworkController.retry, then shows the notice and flags StageClearScene for a reset.
     */
    private int handleReconnect(JSONObject object) {
        int result = -1;

        try {
            JSONObject data = object.getJSONObject(Messages.getMessage("NR_GameProcess.113"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_GameProcess.114"), data.toString());
            result = data.getInt(Messages.getMessage("NR_GameProcess.115"));
            if (result == 1) {
                this.gameData.shield = data.getInt(Messages.getMessage("NR_GameProcess.116"));
                NativeUtils.SetNetEncodeSeed(data.getString(Messages.getMessage("NR_GameProcess.117")));
                NetworkController.setMode(GameView.pendingMode);
                // retry runs after setMode, so it works under the newly set mode.
                NetworkController.retry();
                switch (GameView.language) {
                    case 0:
                        GameScene.showNotice(Messages.getMessage("NR_GameProcess.118"), 0);
                        break;
                    case 1:
                        GameScene.showNotice(Messages.getMessage("NR_GameProcess.119"), 0);
                        break;
                    default:
                        break;
                }

                StageClearScene.pendingReset = true;
            }
        } catch (Exception ex) {
            System.err.println(Messages.getMessage("NR_GameProcess.120") + ex);
        }

        return result;
    }

    /**
     * Replaces the shared message queue with the entries in the reply and stores the reward
     * cooldown and stage from a nested object.
     */
    private int handleMailList(JSONObject object) {
        int result = -1;

        try {
            JSONObject data = object.getJSONObject(Messages.getMessage("NR_GameProcess.121"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_GameProcess.122"), data.toString());
            result = data.getInt(Messages.getMessage("NR_GameProcess.123"));
            if (result == 1) {
                // The queue is cleared before parsing, so a malformed entry leaves only the
                // entries parsed before it and messageListReady stays false.
                NetworkState.messageQueue.clear();
                JSONArray mailList = data.getJSONArray(Messages.getMessage("NR_GameProcess.124"));

                SaveData mail;
                for(int index = 0; index < mailList.length(); ++index) {
                    JSONObject mailJson = mailList.getJSONObject(index);
                    mail = new SaveData();
                    mail.level = mailJson.getInt(Messages.getMessage("NR_GameProcess.125"));
                    mail.time = mailJson.getLong(Messages.getMessage("NR_GameProcess.126"));
                    mail.count = mailJson.getInt(Messages.getMessage("NR_GameProcess.127"));
                    mail.name = mailJson.getString(Messages.getMessage("NR_GameProcess.128"));
                    mail.slot = mailJson.getInt(Messages.getMessage("NR_GameProcess.129"));
                    mail.flags = mailJson.getInt(Messages.getMessage("NR_GameProcess.130"));
                    NetworkState.messageQueue.add(mail);
                }

                // The list is marked ready before the reward object is read; if that object is
                // missing, the list stays usable while rewardCooldown and rewardStage keep their
                // old values.
                NetworkState.messageListReady = true;
                JSONObject rewardJson = data.getJSONObject(Messages.getMessage("NR_GameProcess.131"));
                this.gameData.rewardCooldown = rewardJson.getInt(Messages.getMessage("NR_GameProcess.132"));
                this.gameData.rewardStage = rewardJson.getInt(Messages.getMessage("NR_GameProcess.133"));
            }
        } catch (Exception ex) {
            System.err.println(Messages.getMessage("NR_GameProcess.134") + ex);
        }

        return result;
    }

    /**
     * Stores the three values of the reply into ToyMenuScreen; a non-negative slot also flags the
     * rank update and switches to the pending mode.
     */
    private int handleBattleInfo(JSONObject object) {
        int result = -1;

        try {
            JSONObject data = object.getJSONObject(Messages.getMessage("NR_GameProcess.135"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_GameProcess.136"), data.toString());
            result = data.getInt(Messages.getMessage("NR_GameProcess.137"));
            // Reset for any result code once the code has been read, so a failed reply still ends
            // the pending request.
            BattleManager.requestState = 0;
            if (result == 1) {
                ToyMenuScreen.toyResult = data.getInt(Messages.getMessage("NR_GameProcess.138"));
                ToyMenuScreen.toySlot = data.getInt(Messages.getMessage("NR_GameProcess.139"));
                ToyMenuScreen.toyValue = data.getInt(Messages.getMessage("NR_GameProcess.140"));
                // A negative slot keeps the reply's values but leaves the mode and the rank flag
                // unchanged.
                if (ToyMenuScreen.toySlot >= 0) {
                    GameView.rankUpdated = true;
                    NetworkController.setMode(GameView.pendingMode);
                }
            }
        } catch (Exception ex) {
            System.err.println(Messages.getMessage("NR_GameProcess.141") + ex);
        }

        return result;
    }

    // Routes a server response to its handler by the request type
    public synchronized int dispatch(JSONObject object, RequestMessage request) {
        // Stays -1 for request codes with no case below, and for handlers that fail before reading
        // their result code.
        int result = -1;
        // Because the method is synchronized, one handler instance applies only one response at a
        // time; the static fields written here are also reachable from other code that does not
        // take this lock.
        switch (request.code) {
            case 37:
                result = this.handleAckOnly(object);
                break;
            case 38:
                result = this.handleItemUpdate(object, request);
                break;
            case 39:
                result = this.handleStageClear(object, request);
                break;
            case 40:
                result = this.handleSeedResponse(object);
                break;
            case 41:
                result = this.handleStageInfo(object);
                break;
            case 42:
                result = this.handleSessionStart(object);
                break;
            case 43:
                result = this.handleCounterUpdate(object);
                break;
            case 44:
                result = this.handleFullSync(object);
                break;
            case 110:
                result = this.handleConfigUpdate(object);
                break;
            case 111:
                result = this.handleReconnect(object);
                break;
            case 112:
                result = this.handleMailList(object);
                break;
            case 113:
                result = this.handleBattleInfo(object);
                break;
            // Unknown codes change no state and return -1.
            default:
                break;
        }

        return result;
    }
}
