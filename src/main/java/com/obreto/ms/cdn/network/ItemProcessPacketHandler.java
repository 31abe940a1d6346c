/*
 * Applies server replies for item-related requests to the shared save data and the UI.
 * dispatchResponse picks one of four private handlers by request code. Each handler reads a nested
 * JSON object from the reply, logs it, and updates fields of the HeroData held since construction.
 * Depending on the reply it may also switch the NetworkController mode, show a notice in the
 * current language, or finish a pending purchase. Each handler catches every exception, prints it
 * and returns whatever result it had reached, so updates applied before a missing key stay in
 * place.
 */
package com.obreto.ms.cdn.network;

import com.landetix.sound.Sound;
import com.igaworks.adbrix.IgawAdbrix;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.ui.Layout;
import com.obreto.ms.kr.ui.MainMenuScreen;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemProcessPacketHandler {
    GameView game;

    /**
     * Captured from GameView.saveData once, in the constructor; if that static field is later
     * pointed at another object, this handler keeps writing to the one it first saw.
     */
    HeroData gameData;

    public ItemProcessPacketHandler(GameView view) {
        this.game = view;
        this.gameData = GameView.saveData;
    }

    /**
     * Returns 1 when the early status check finishes the purchase, or when any item's type is 1 or
     * -73. Returns -1 otherwise, including for an empty item list or a parse failure before any
     * such item. The silence, freeze and revive values are snapshotted first so that changes made
     * by this reply can be detected later in the loop.
     */
    private int processItemResponse(JSONObject response) {
        int result = 0;
        int oldSilenceTime = this.gameData.silenceTime;
        int oldFreezeTime = this.gameData.freezeTime;
        int oldRevives = this.gameData.revives;
        try {
            JSONObject data = ((JSONObject) response.get(Messages.getMessage("NR_ItemProcess.4")));
            int status = data.optInt(Messages.getMessage("NR_ItemProcess.5"));
            // For status -69 or -6, the pending purchase is finished and 1 is returned before any
            // save data is read or changed.
            if((status == -69) || (status == -6)) {
                GameView.purchaseService.finishPurchase(GameView.transactionId, GameView.payId);
                return 1;
            }
            NetworkConstants.logMessagePair(Messages.getMessage("NR_ItemProcess.6"), data.toString());
            // Each getInt throws if its key is missing or not numeric; control then jumps to the
            // catch, leaving the fields assigned so far in place.
            this.gameData.freezeTime = data.getInt(Messages.getMessage("NR_ItemProcess.7"));
            this.gameData.silenceTime = data.getInt(Messages.getMessage("NR_ItemProcess.8"));
            this.gameData.lastTarget = data.getInt(Messages.getMessage("NR_ItemProcess.9"));
            this.gameData.revives = data.getInt(Messages.getMessage("NR_ItemProcess.10"));
            this.gameData.invincibleTime = data.getInt(Messages.getMessage("NR_ItemProcess.11"));
            JSONArray items = ((JSONArray) data.get(Messages.getMessage("NR_ItemProcess.12")));
            for(int index = 0; index < items.length(); index++) {
                JSONObject item = items.getJSONObject(index);
                String itemKey = item.getString(Messages.getMessage("NR_ItemProcess.13"));
                String productId = item.getString(Messages.getMessage("NR_ItemProcess.14"));
                // Both values come from the outer data object, not from the item, so every
                // iteration writes the same values, and an empty item array leaves them unchanged.
                this.gameData.dailyGemTime = MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_ItemProcess.15")));
                this.gameData.cooldown = data.getInt(Messages.getMessage("NR_ItemProcess.16"));
                // Type 1 reports success for the twelve listed products and shows a notice for any
                // other product. Type -73 reports failure for its twelve listed products and
                // likewise shows a notice otherwise. Both types set result to 1.
                switch(item.getInt(Messages.getMessage("NR_ItemProcess.17"))) {
                    case 1: {
                        if((productId.compareTo(Messages.getMessage("NR_ItemProcess.18")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.19")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.20")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.21")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.22")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.23")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.24")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.25")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.26")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.27")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.28")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.29")) == 0)) {
                            GameView.onPurchaseResult(this.gameData.userId, itemKey, true);
                        } else {
                            // Only languages 0 and 1 have a notice; any other language value shows
                            // nothing.
                            switch(GameView.language) {
                                case 0: {
                                    GameScene.showNotice(Messages.getMessage("NR_ItemProcess.30"), 0);
                                    break;
                                }
                                case 1: {
                                    GameScene.showNotice(Messages.getMessage("NR_ItemProcess.31"), 0);
                                    break;
                                }
                            }
                        }

                        result = 1;
                        break;
                    }
                    case -73: {
                        if((productId.compareTo(Messages.getMessage("NR_ItemProcess.32")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.33")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.34")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.35")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.36")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.37")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.38")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.39")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.40")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.41")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.42")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.43")) == 0)) {
                            GameView.onPurchaseResult(this.gameData.userId, itemKey, false);
                        } else {
                            switch(GameView.language) {
                                case 0: {
                                    GameScene.showNotice(Messages.getMessage("NR_ItemProcess.44"), 0);
                                    break;
                                }
                                case 1: {
                                    GameScene.showNotice(Messages.getMessage("NR_ItemProcess.45"), 0);
                                    break;
                                }
                            }
                        }

                        result = 1;
                        break;
                    }
                    // Reports failure but leaves result untouched, so an item of any other type
                    // does not by itself trigger the purchase completion below.
                    default: {
                        GameView.onPurchaseResult(this.gameData.userId, itemKey, false);
                    }
                }

                // This UI follow-up depends only on productId, whatever the item type. The first
                // group resets the friend panel range to STAGE_RANGES_A[1] and closes the popup.
                // The second group closes the dialog panel. The third group marks the hero dead.
                if((productId.compareTo(Messages.getMessage("NR_ItemProcess.46")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.47")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.48")) == 0)) {
                    // The chained assignment gives slotCurrent and slotStart the same start value,
                    // so scrolling restarts at the beginning of the new range.
                    GameView.sceneManager.friendPanel.slotCurrent = GameView.sceneManager.friendPanel.slotStart = Layout.STAGE_RANGES_A[1][0];
                    GameView.sceneManager.friendPanel.slotEnd = Layout.STAGE_RANGES_A[1][1];
                    this.game.popupScene.setScene(-1);
                } else if((productId.compareTo(Messages.getMessage("NR_ItemProcess.49")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.50")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.51")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.52")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.53")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.54")) == 0)) {
                    GameView.sceneManager.dialogPanel.setState(-1);
                } else if((productId.compareTo(Messages.getMessage("NR_ItemProcess.55")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.56")) == 0) || (productId.compareTo(Messages.getMessage("NR_ItemProcess.57")) == 0)) {
                    this.gameData.dead = true;
                }

                // The snapshots are never refreshed, so once this reply has changed silence or
                // freeze time, this close step runs again for every later item in the array.
                if((oldSilenceTime != this.gameData.silenceTime) || (oldFreezeTime != this.gameData.freezeTime)) {
                    // Closes whichever layer is open: the dialog panel if its state is not -1,
                    // otherwise the popup scene.
                    if(GameView.sceneManager.dialogPanel.state != -1) {
                        GameView.sceneManager.dialogPanel.setState(-1);
                    } else {
                        this.game.popupScene.setScene(-1);
                    }
                }

                // Any change in revive count opens popup scene 111, again on every item once the
                // count differs.
                if(oldRevives != this.gameData.revives) {
                    this.game.popupScene.setScene(111);
                }

                // result is never reset inside the loop. Once one item sets it, this item and
                // every later one run the mode switch, finishPurchase and both IgawAdbrix calls,
                // each with its own productId.
                if(result != 0) {
                    NetworkController.setMode(GameView.pendingMode);
                    GameView.purchaseService.finishPurchase(GameView.transactionId, GameView.payId);
                    IgawAdbrix.buy(productId);
                    IgawAdbrix.retention(Messages.getMessage("NR_ItemProcess.58"), productId);
                }
            }

            // Stats are applied after all items. Only entries of type 2 matter, and when several
            // match, the last one's value ends up in maxHp. A missing stats key throws after the
            // item effects have already run, but the returned result still reflects them.
            JSONArray stats = data.getJSONArray(Messages.getMessage("NR_ItemProcess.59"));
            for(int index = 0; index < stats.length(); index++) {
                JSONObject stat = stats.getJSONObject(index);
                if(stat.getInt(Messages.getMessage("NR_ItemProcess.60")) == 2) {
                    this.gameData.maxHp = stat.getInt(Messages.getMessage("NR_ItemProcess.61"));
                }
            }
        }
        catch(Exception ex) {
            System.err.println(ex);
        }

        // Collapses the internal flag to the two values callers see: 1 or -1.
        return result != 0 ? 1 : -1;
    }

    /**
     * Returns the status the server sends in its data object, or -1 if that object or the status
     * cannot be read. Only status 1 applies effects, and any other status is passed through
     * unchanged.
     */
    private int handleRewardResponse(JSONObject response) {
        int result = -1;
        try {
            JSONObject data = response.getJSONObject(Messages.getMessage("NR_ItemProcess.62"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_ItemProcess.63"), data.toString());
            result = data.getInt(Messages.getMessage("NR_ItemProcess.64"));
            if(result == 1) {
                // If cooldown is missing, the exception skips the mode switch, notice and UI
                // changes, yet the method still returns 1 because result was already set.
                this.gameData.cooldown = data.getInt(Messages.getMessage("NR_ItemProcess.65"));
                NetworkController.setMode(GameView.pendingMode);
                switch(GameView.language) {
                    case 0: {
                        GameScene.showNotice(Messages.getMessage("NR_ItemProcess.66"), 0);
                        break;
                    }
                    case 1: {
                        GameScene.showNotice(Messages.getMessage("NR_ItemProcess.67"), 0);
                        break;
                    }
                }

                // On success this enables menu scroll looping, moves the friend panel to the
                // STAGE_RANGES_A[2] range and plays sound effect 3.
                MainMenuScreen.scrollLoop = true;
                GameView.sceneManager.friendPanel.slotCurrent = GameView.sceneManager.friendPanel.slotStart = Layout.STAGE_RANGES_A[2][0];
                GameView.sceneManager.friendPanel.slotEnd = Layout.STAGE_RANGES_A[2][1];
                Sound.PlayEffSnd(3);
            }
        }
        catch(Exception ex) {
            System.err.println(ex);
        }

        return result;
    }

    /**
     * Returns the server status from its data object, or -1 when that object or the status can't
     * be read; it writes no save data.
     */
    private int handleEventResponse(JSONObject response, RequestMessage request) {
        int result = -1;
        try {
            JSONObject data = ((JSONObject) response.get(Messages.getMessage("NR_ItemProcess.0")));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_ItemProcess.1"), data.toString());
            result = data.getInt(Messages.getMessage("NR_ItemProcess.2"));
            if(result == 1) {
                data.getString(Messages.getMessage("NR_ItemProcess.3"));
            }
        }
        catch(Exception ex) {
            System.err.println(ex);
        }

        return result;
    }

    /**
     * Returns the server status, or -1 if it cannot be read. On status 1 it flags the dropRates
     * slot chosen by request.retries, restores the pending mode and shows a notice in the current
     * language.
     */
    private int handleSlotResponse(JSONObject response, RequestMessage request) {
        int result = -1;
        try {
            JSONObject data = response.getJSONObject(Messages.getMessage("NR_ItemProcess.68"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_ItemProcess.69"), data.toString());
            result = data.getInt(Messages.getMessage("NR_ItemProcess.70"));
            if(result == 1) {
                // request.retries must be a valid index into dropRates. If it is not, the
                // exception is caught after result is already 1, and the mode change and notice
                // are skipped.
                this.gameData.dropRates[request.retries] = 1;
                NetworkController.setMode(GameView.pendingMode);
                switch(GameView.language) {
                    case 0: {
                        GameScene.showNotice(Messages.getMessage("NR_ItemProcess.71"), 0);
                        break;
                    }
                    case 1: {
                        GameScene.showNotice(Messages.getMessage("NR_ItemProcess.72"), 0);
                        break;
                    }
                }
            }
        }
        catch(Exception ex) {
            System.err.println(ex);
        }

        return result;
    }

    /**
     * Routes by request code: 121 goes to slot, 200 to event, 201 to item and 202 to reward. Any
     * other code returns -1 without reading the reply. Callers should note that code 201 yields
     * only 1 or -1, while the other three can pass through any server status.
     */
    public int dispatchResponse(JSONObject response, RequestMessage request) {
        int result = -1;
        switch(request.code) {
            case 121: {
                result = this.handleSlotResponse(response, request);
                break;
            }
            case 200: {
                result = this.handleEventResponse(response, request);
                break;
            }
            case 201: {
                result = this.processItemResponse(response);
                break;
            }
            case 202: {
                result = this.handleRewardResponse(response);
                break;
            }
        }

        return result;
    }
}
