/*
 * Applies the server's answers to hero, rune, formation and stage requests to the client's save
 * data and UI state. dispatch chooses a handler from the request code. Each handler pulls one
 * nested JSON object from the response root, logs it, reads a result code, and changes state only
 * when that code is 1. The RequestMessage that was sent supplies the indices the response lacks:
 * its retries, sequence, size and status fields are reused as slot, item, stage and cell indices.
 * Changes land in static fields of GameView, FormationPanel, PopupDialog and the scene manager's
 * panels, which other UI code reads on its own schedule.
 */
package com.obreto.ms.cdn.network;

import com.landetix.sound.Sound;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.ProtectedStat;
import com.obreto.ms.kr.ui.FormationPanel;
import com.obreto.ms.kr.ui.MenuScreen;
import com.obreto.ms.kr.ui.PopupDialog;
import com.obreto.ms.kr.ui.RuneSynthesis;

import org.json.JSONObject;

/**
 * Routes hero and rune related server responses to their handlers, dispatching
 * on the request code. Each supported code gets its own private handler
 * that reads the result and updates the matching UI panel and save data.
 */
public class HeroAndRuneHandler {
    /**
     * Used only to reach the popup scene, to close it or to check its mode.
     */
    GameView game;
    /**
     * Taken from GameView.saveData once, in the constructor. Handlers mix this field with
     * GameView.saveData, so both name the same save only while that static is not replaced after
     * construction.
     */
    HeroData gameState;

    public HeroAndRuneHandler(GameView game) {
        this.game = game;
        // Copies the reference, not the data, so writes through gameState are seen through
        // GameView.saveData as long as the static still holds this object.
        this.gameState = GameView.saveData;
    }

    /**
     * Synchronized, so one instance applies only one response at a time. The result is the
     * handler's value; an unlisted code matches no case and returns -1.
     */
    public synchronized int dispatch(JSONObject root, RequestMessage request) {
        int result = -1;
        // The switch has no default. Any code outside these eighteen leaves result at -1 without
        // touching any state.
        switch (request.code) {
            case 53: result = handleStatsUpdate(root); break;
            case 50: result = handleSlotUpdate(root, request); break;
            case 59: result = handleBoardSlotSet(root, request); break;
            case 51: result = handleRuneReset(root); break;
            case 58: result = handleShopRefresh(root); break;
            case 57: result = handleItemUnlock(root); break;
            case 52: result = handleRuneToggle(root, request); break;
            case 10010: result = handleTileUnlock(root, request); break;
            case 10011: result = handleEffectPlay(root, request); break;
            case 56: result = handleCurrencyUpdate(root); break;
            case 55: result = handleHeroEquip(root, request); break;
            case 63: result = handleUpgradeResult(root); break;
            case 60: result = handleHeroUnitMove(root, request); break;
            case 49: result = handleRuneRemove(root, request); break;
            case 61: result = handleRuneLevelToggle(root, request); break;
            case 64: result = handleRuneAdd(root); break;
            case 54: result = handleRewardGrant(root); break;
            case 62: result = handleFlagUpdate(root); break;
        }
        return result;
    }

    /**
     * Commits the pending six-slot formation held in FormationPanel.equipped into the save, moving
     * each hero's locked flag to match. It returns the server code, or -1 if the response object
     * or its result field cannot be read.
     */
    private int handleRuneReset(JSONObject root) {
        int result = -1;
        try {
            JSONObject reset = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.4"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.5"), reset.toString());
            // Only 1 counts as success. Any other code returns unchanged, leaving the pending
            // formation uncommitted.
            result = reset.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.6"));
            if (result == 1) {
                // s walks the six slots as column s % 3 and row s / 3, for example s = 4 giving
                // buffLevels[1][1]. This is the same layout the six assignments below write. A
                // negative entry marks an empty slot and is skipped.
                for (int s = 0; s < 6; ++s) {
                    if (GameView.saveData.buffLevels[s % 3][s / 3] >= 0) {
                        // Every old occupant is unlocked before any pending one is locked. A hero
                        // kept or moved within the formation therefore ends up locked.
                        GameView.saveData.items.get(GameView.saveData.buffLevels[s % 3][s / 3]).locked = false;
                    }
                }
                for (int s = 0; s < 6; ++s) {
                    if (FormationPanel.equipped[s] >= 0) {
                        GameView.saveData.items.get(FormationPanel.equipped[s]).locked = true;
                    }
                }
                // Written after both loops, because the unlock pass above has to read the old slot
                // contents before they are overwritten.
                GameView.saveData.buffLevels[0][0] = FormationPanel.equipped[0];
                GameView.saveData.buffLevels[1][0] = FormationPanel.equipped[1];
                GameView.saveData.buffLevels[2][0] = FormationPanel.equipped[2];
                GameView.saveData.buffLevels[0][1] = FormationPanel.equipped[3];
                GameView.saveData.buffLevels[1][1] = FormationPanel.equipped[4];
                GameView.saveData.buffLevels[2][1] = FormationPanel.equipped[5];
                // Only language codes 0 and 1 have a notice; any other value shows nothing.
                switch (GameView.language) {
                    case 0:
                        GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.7"), 0);
                        break;
                    case 1:
                        GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.8"), 0);
                        break;
                }
                // A non-negative deferredAction is an action held back until this save finished.
                // It is run once, after the popup closes, and then cleared to -1 so it cannot fire
                // again.
                if (GameView.sceneManager.blockPanel.deferredAction >= 0) {
                    game.popupScene.setScene(-1);
                    GameView.sceneManager.blockPanel.requestAction(GameView.sceneManager.blockPanel.deferredAction);
                    GameView.sceneManager.blockPanel.deferredAction = -1;
                }
            }
        } catch (Exception e) {
            // If an exception is thrown after result was read as 1, the method still returns 1
            // even though only part of the state was updated.
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.9") + e);
        }
        return result;
    }


    /**
     * Copies three server values into the save and the battle panel, flags the formation panel for
     * a refresh, and records mission progress.
     */
    private int handleStatsUpdate(JSONObject root) {
        int result = -1;
        try {
            JSONObject stats = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.27"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.28"), stats.toString());
            result = stats.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.29"));
            if (result == 1) {
                GameView.saveData.shield = stats.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.30"));
                GameView.sceneManager.battlePanel.autoInsert = stats.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.31"));
                GameView.sceneManager.battlePanel.pendingExp = stats.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.32"));
                FormationPanel.refreshPending = true;
                // Arguments are passed as they stand; their meaning lives in NetworkController.
                NetworkController.addMissionRow(1, 6, 1, 0);
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.33") + e);
        }
        return result;
    }

    /**
     * Records which slot and hero the server accepted, so FormationPanel can pick them up.
     */
    private int handleSlotUpdate(JSONObject root, RequestMessage request) {
        int result = -1;
        try {
            JSONObject slot = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.0"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.1"), slot.toString());
            // Set before the result is checked, so the timer restarts on any readable response,
            // not only on success.
            FormationPanel.autoCheckTimer = 500;
            result = slot.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.2"));
            if (result == 1) {
                // retries carries the slot index and sequence carries the hero index of the
                // original request.
                FormationPanel.pendingSlotIndex = request.retries;
                FormationPanel.pendingHeroIndex = request.sequence;
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.3") + e);
        }
        return result;
    }

    /**
     * On success stores the new shield value from the response, sets FormationPanel.dragging and
     * adds two mission-progress rows.
     */
    private int handleRewardGrant(JSONObject root) {
        int result = -1;
        try {
            JSONObject reward = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.34"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.35"), reward.toString());
            result = reward.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.36"));
            if (result == 1) {
                GameView.saveData.shield = reward.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.37"));
                FormationPanel.dragging = true;
                NetworkController.addMissionRow(2, 2, 1, 0);
                NetworkController.addMissionRow(0, 12, 1, 0);
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.38") + e);
        }
        return result;
    }

    /**
     * Places item request.sequence into board slot request.retries, or empties the slot when
     * sequence is negative.
     */
    private int handleBoardSlotSet(JSONObject root, RequestMessage request) {
        int result = -1;
        try {
            JSONObject slot = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.10"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.11"), slot.toString());
            result = slot.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.12"));
            if (result == 1) {
                // Clearing a slot reads the current occupant before it is overwritten, so this
                // must stay ahead of the assignment. It also requires the slot to hold a valid
                // item index; otherwise items.get throws and the slot keeps its value.
                if (request.sequence < 0) {
                    gameState.items.get(gameState.debuffLevels[request.retries % 4][request.retries / 4]).active = false;
                }
                // The slot grid has four columns: retries = 6 maps to debuffLevels[2][1].
                gameState.debuffLevels[request.retries % 4][request.retries / 4] = request.sequence;
                if (request.sequence >= 0) {
                    gameState.items.get(gameState.debuffLevels[request.retries % 4][request.retries / 4]).active = true;
                }
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.13") + e);
        }
        return result;
    }

    /**
     * On success writes two response values, one into gameState.maxHp and one into
     * PopupDialog.animStep.
     */
    private int handleCurrencyUpdate(JSONObject root) {
        int result = -1;
        try {
            JSONObject point = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.45"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.46"), point.toString());
            result = point.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.47"));
            if (result == 1) {
                gameState.maxHp = point.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.48"));
                PopupDialog.animStep = point.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.49"));
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.50") + e);
        }
        return result;
    }

    /**
     * Undoes one rune on item request.sequence. cardTotal drops by one, and so does the stat
     * counter chosen by request.retries.
     */
    private int handleRuneRemove(JSONObject root, RequestMessage request) {
        int result = -1;
        try {
            JSONObject remove = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.14"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.15"), remove.toString());
            result = remove.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.16"));
            if (result == 1) {
                gameState.shield = remove.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.17"));
                // Decremented before the switch, so a retries value outside 0 to 5 still lowers
                // cardTotal while leaving every stat counter alone.
                gameState.items.get(request.sequence).cardTotal--;
                switch (request.retries) {
                    case 0:
                        gameState.items.get(request.sequence).overPowerAttack--;
                        break;
                    case 1:
                        gameState.items.get(request.sequence).overPowerHp--;
                        break;
                    case 2:
                        gameState.items.get(request.sequence).overPowerCool--;
                        break;
                    case 3:
                        gameState.items.get(request.sequence).overPowerAttackSpeed--;
                        break;
                    case 4:
                        gameState.items.get(request.sequence).overPowerCritRate--;
                        break;
                    case 5:
                        gameState.items.get(request.sequence).overPowerCritDamage--;
                        break;
                }
                // Resets the dialog panel to state -1 only after the counters have changed.
                GameView.sceneManager.dialogPanel.setState(-1);
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.18") + e);
        }
        return result;
    }

    /**
     * On success stores the new shield value and sets PopupDialog.detailsVisible.
     */
    private int handleItemUnlock(JSONObject root) {
        int result = -1;
        try {
            JSONObject item = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.51"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.52"), item.toString());
            result = item.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.53"));
            if (result == 1) {
                gameState.shield = item.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.54"));
                PopupDialog.detailsVisible = true;
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.55") + e);
        }
        return result;
    }

    /**
     * Flips slotLevel on item request.retries and shows a notice that depends on the new value.
     */
    private int handleRuneToggle(JSONObject root, RequestMessage request) {
        int result = -1;
        try {
            JSONObject toggle = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.19"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.20"), toggle.toString());
            result = toggle.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.21"));
            if (result == 1) {
                // (x + 1) % 2 maps 0 to 1 and 1 to 0. A stored value of 2 or more would become 0
                // or 1 instead of flipping back.
                GameView.saveData.items.get(request.retries).slotLevel = (GameView.saveData.items.get(request.retries).slotLevel + 1) % 2;
                switch (GameView.language) {
                    case 0:
                        // The notice is chosen from the value after the flip, so it describes the
                        // new state.
                        if (GameView.saveData.items.get(request.retries).slotLevel == 0) {
                            GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.22"), 0);
                        } else {
                            GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.23"), 0);
                        }
                        break;
                    case 1:
                        if (GameView.saveData.items.get(request.retries).slotLevel == 0) {
                            GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.24"), 0);
                        } else {
                            GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.25"), 0);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.26") + e);
        }
        return result;
    }

    /**
     * Stores maxHp and maxEnergy from the response, reloads the battle panel's heroes, and shows a
     * notice that includes the new maxEnergy.
     */
    private int handleShopRefresh(JSONObject root) {
        int result = -1;
        try {
            JSONObject shop = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.56"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.57"), shop.toString());
            result = shop.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.58"));
            if (result == 1) {
                gameState.maxHp = shop.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.59"));
                gameState.maxEnergy = shop.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.60"));
                // Runs after both values are written, so the reload sees them.
                GameView.sceneManager.battlePanel.reloadHeroes();
                switch (GameView.language) {
                    case 0:
                        // Reads maxEnergy through GameView.saveData, which shows the value just
                        // written only while gameState and GameView.saveData are the same object.
                        GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.61") + GameView.saveData.maxEnergy + Messages.getMessage("NR_HeroAndRuneProcesss.62"), 0);
                        break;
                    case 1:
                        GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.63") + GameView.saveData.maxEnergy + Messages.getMessage("NR_HeroAndRuneProcesss.64"), 0);
                        break;
                }
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.65") + e);
        }
        return result;
    }

    /**
     * Completes an equip request. The shield or armor update depends on how the request was
     * flagged, and the response also sets the battle panel's sortMode.
     */
    private int handleHeroEquip(JSONObject root, RequestMessage request) {
        int result = -1;
        try {
            JSONObject equip = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.39"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.40"), equip.toString());
            result = equip.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.41"));
            if (result == 1) {
                // When retries is 1 the cost is taken locally by subtracting battlePanel.expCap
                // from armor, and no response value is read. Any other retries value takes the
                // shield total straight from the response instead.
                if (request.retries == 1) {
                    gameState.armor -= GameView.sceneManager.battlePanel.expCap;
                } else {
                    GameView.saveData.shield = equip.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.42"));
                }
                GameView.sceneManager.battlePanel.sortMode = equip.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.43"));
                NetworkController.addMissionRow(0, 13, 1, 0);
                // Flags FormationPanel to exit once the rest of the state has been updated.
                FormationPanel.exitRequested = true;
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.44") + e);
        }
        return result;
    }

    /**
     * On success stores the new shield value and marks the popup dialog to close.
     */
    private int handleFlagUpdate(JSONObject root) {
        int result = -1;
        try {
            JSONObject flag = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.78"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.79"), flag.toString());
            result = flag.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.80"));
            if (result == 1) {
                GameView.saveData.shield = flag.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.81"));
                PopupDialog.pendingClose = true;
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.82") + e);
        }
        return result;
    }

    /**
     * Persists a grid change through the shop panel, with request.sequence and request.retries
     * passed in that order.
     */
    private int handleHeroUnitMove(JSONObject root, RequestMessage request) {
        int result = -1;
        try {
            JSONObject move = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.66"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.67"), move.toString());
            result = move.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.68"));
            if (result == 1) {
                GameView.sceneManager.shopPanel.saveGrid(request.sequence, request.retries);
                // Only popup mode 11 sets PopupDialog.debugToggle; in other modes the save happens
                // on its own.
                if (game.popupScene.mode == 11) {
                    PopupDialog.debugToggle = true;
                }
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.69") + e);
        }
        return result;
    }

    /**
     * Stores maxHp and speed, then redraws the shop panel by re-selecting whatever tab is already
     * current.
     */
    private int handleUpgradeResult(JSONObject root) {
        int result = -1;
        try {
            JSONObject upgrade = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.83"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.84"), upgrade.toString());
            result = upgrade.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.85"));
            if (result == 1) {
                gameState.maxHp = upgrade.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.86"));
                gameState.speed = upgrade.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.87"));
                // Mode 0 uses the top-level category list; any other mode reselects the current
                // sub-tab.
                if (GameView.sceneManager.shopPanel.mode == 0) {
                    GameView.sceneManager.shopPanel.selectCategory(GameView.sceneManager.shopPanel.selectedTab);
                } else {
                    GameView.sceneManager.shopPanel.selectSubTab(GameView.sceneManager.shopPanel.subTab);
                }
                switch (GameView.language) {
                    case 0:
                        GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.88") + GameView.saveData.speed + Messages.getMessage("NR_HeroAndRuneProcesss.89"), 0);
                        break;
                    case 1:
                        GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.90") + GameView.saveData.speed + Messages.getMessage("NR_HeroAndRuneProcesss.91"), 0);
                        break;
                }
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.92") + e);
        }
        return result;
    }

    /**
     * Flips limit on protected stat request.retries between 0 and 1 and shows a matching notice.
     */
    private int handleRuneLevelToggle(JSONObject root, RequestMessage request) {
        int result = -1;
        try {
            JSONObject level = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.70"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.71"), level.toString());
            result = level.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.72"));
            if (result == 1) {
                GameView.saveData.protectedStats.get(request.retries).limit = (GameView.saveData.protectedStats.get(request.retries).limit + 1) % 2;
                switch (GameView.language) {
                    case 0:
                        // This handler tests for 1 first, while handleRuneToggle tests for 0
                        // first; the order of the notice keys follows from that.
                        if (GameView.saveData.protectedStats.get(request.retries).limit == 1) {
                            GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.73"), 0);
                        } else {
                            GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.74"), 0);
                        }
                        break;
                    case 1:
                        if (GameView.saveData.protectedStats.get(request.retries).limit == 1) {
                            GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.75"), 0);
                        } else {
                            GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.76"), 0);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.77") + e);
        }
        return result;
    }

    /**
     * Builds a new ProtectedStat from the response, seals it and adds it to the save. It then
     * records mission progress and starts the shop panel's fuse sequence.
     */
    private int handleRuneAdd(JSONObject root) {
        int result = -1;
        try {
            JSONObject add = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.93"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.94"), add.toString());
            result = add.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.95"));
            if (result == 1) {
                GameView.saveData.shield = add.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.96"));
                GameView.saveData.starLevel = add.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.97"));
                ProtectedStat stat = new ProtectedStat();
                JSONObject stats = add.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.98"));
                stat.stamp = stats.getLong(Messages.getMessage("NR_HeroAndRuneProcesss.99"));
                // packed value: thousands hold the count, the rest the value
                int packed = stats.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.100"));
                // Example: packed = 3004 gives count 3 and value 4. Both parts are whole numbers
                // because the division is integer division.
                stat.count = packed / 1000;
                stat.value = packed % 1000;
                stat.level = stats.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.101"));
                // Only value 4 has GameTables.defaultLimit subtracted from its level.
                if (stat.value == 4) {
                    stat.level -= GameTables.defaultLimit;
                }
                // The server sends the ratio in hundredths, so 150 becomes 1.5f.
                stat.ratio = stats.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.102")) / 100.0f;
                // stat.value is used as an array index here. An out-of-range value throws after
                // shield and starLevel were already written, and the stat is not added, yet the
                // method returns 1.
                GameView.sceneManager.shopPanel.tabNotice[stat.value] = true;

                // Strictly less than: when count equals the panel's grade, fuseSucceeded is false.
                if (GameView.sceneManager.shopPanel.grade < stat.count) {
                    RuneSynthesis.fuseSucceeded = true;
                } else {
                    RuneSynthesis.fuseSucceeded = false;
                }

                // Sealed before it is added to the list, so the list never holds an unsealed stat
                // from this path.
                ProtectedStat.seal(stat);
                GameView.saveData.protectedStats.add(stat);
                NetworkController.addMissionRow(2, 3, 1, 0);
                NetworkController.addMissionRow(0, 14, 1, 0);
                // Called last, so the fuse animation sees the new fuseSucceeded flag and the stat
                // just added.
                GameView.sceneManager.shopPanel.startFusing();
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.103") + e);
        }
        return result;
    }

    /**
     * Marks cell request.status of stage request.size as unlocked by setting it to 1.
     */
    private int handleTileUnlock(JSONObject root, RequestMessage request) {
        int result = -1;
        try {
            JSONObject unlock = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.104"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.105"), unlock.toString());
            result = unlock.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.106"));
            if (result == 1) {
                GameView.stageStates[request.size].values[request.status] = 1;
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.107") + e);
        }
        return result;
    }

    /**
     * On success plays sound effect 1, marks stage request.size with total = 1, switches to
     * GameView.pendingMode, and shows a notice.
     */
    private int handleEffectPlay(JSONObject root, RequestMessage request) {
        int result = -1;
        try {
            JSONObject effect = root.getJSONObject(Messages.getMessage("NR_HeroAndRuneProcesss.108"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_HeroAndRuneProcesss.109"), effect.toString());
            result = effect.getInt(Messages.getMessage("NR_HeroAndRuneProcesss.110"));
            if (result == 1) {
                Sound.PlayEffSnd(1);
                GameView.stageStates[request.size].total = 1;
                // Takes the mode stored in GameView.pendingMode before this request, not a value
                // from the response.
                NetworkController.setMode(GameView.pendingMode);
                switch (GameView.language) {
                    case 0:
                        GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.111"), 0);
                        break;
                    case 1:
                        GameScene.showNotice(Messages.getMessage("NR_HeroAndRuneProcesss.112"), 0);
                        break;
                }
                // Set last so the menu rebuilds after the stage and mode changes above.
                MenuScreen.needsRefresh = true;
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("NR_HeroAndRuneProcesss.113") + e);
        }
        return result;
    }
}
