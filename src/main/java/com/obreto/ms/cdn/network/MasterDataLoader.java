/*
 * Turns server JSON responses into the game's static tables and settings, writing straight into
 * static fields of GameView, GuildLabels, Layout and NetworkConstants. applyConfig applies a
 * configuration section and returns its status. loadAll hands each named array of a master-data
 * response to one private loader in a fixed order and stops at the first -1. Each loader returns 1
 * on success and -1 on any exception, and allocates its table before filling it, so a failure
 * midway leaves a new, partly filled table in place. JSON keys and log texts come from
 * Messages.getMessage.
 */
package com.obreto.ms.cdn.network;

import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.ui.Layout;
import com.obreto.ms.kr.ui.GuildLabels;
import com.obreto.ms.kr.ui.ItemList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterDataLoader {
    /**
     * Rows pick their slot by an index field, not by position, so order is free but every index
     * must be below the row count or the unitRanks write throws and -1 is returned.
     */
    private static int loadUnitTable(JSONArray arr) {
        try {
            GameView.unitRanks = new int[arr.length()];

            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                int questIdx = obj.getInt(Messages.getMessage("Set_MasterDB.21"));

                // Stages at or past GameView.stageCount get only a rank. Others fill four tileSets
                // entries sharing one name, with baseIndex counting up from the row's value: 40
                // gives 40, 41, 42, 43. The entries are dereferenced directly, so they must
                // already exist.
                if (questIdx < GameView.stageCount) {
                    for (int q = 0; q < 4; q++) {
                        GameView.tileSets[questIdx][q].name = obj.getString(Messages.getMessage("Set_MasterDB.22"));
                        GameView.tileSets[questIdx][q].baseIndex = obj.getInt(Messages.getMessage("Set_MasterDB.23")) + q;
                    }
                }

                GameView.unitRanks[questIdx] = obj.getInt(Messages.getMessage("Set_MasterDB.24"));
            }
        } catch (Exception e) {
            return -1;
        }

        return 1;
    }

    /**
     * rankTable rows take two integers and seasonTable rows four, each row placed by its own index
     * field. A duplicate index overwrites; an index at or past the array length logs the error and
     * returns -1.
     */
    private static int loadPhaseTables(JSONArray arrA, JSONArray arrB) {
        try {
            GuildLabels.rankTable = new int[arrA.length()][2];

            for (int i = 0; i < arrA.length(); i++) {
                JSONObject obj = arrA.getJSONObject(i);
                int idx = obj.getInt(Messages.getMessage("Set_MasterDB.56"));
                GuildLabels.rankTable[idx][0] = obj.getInt(Messages.getMessage("Set_MasterDB.57"));
                GuildLabels.rankTable[idx][1] = obj.getInt(Messages.getMessage("Set_MasterDB.58"));
            }

            GuildLabels.seasonTable = new int[arrB.length()][4];

            for (int i = 0; i < arrB.length(); i++) {
                JSONObject obj = arrB.getJSONObject(i);
                int idx = obj.getInt(Messages.getMessage("Set_MasterDB.59"));
                GuildLabels.seasonTable[idx][0] = obj.getInt(Messages.getMessage("Set_MasterDB.60"));
                GuildLabels.seasonTable[idx][1] = obj.getInt(Messages.getMessage("Set_MasterDB.61"));
                GuildLabels.seasonTable[idx][2] = obj.getInt(Messages.getMessage("Set_MasterDB.62"));
                GuildLabels.seasonTable[idx][3] = obj.getInt(Messages.getMessage("Set_MasterDB.63"));
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("Set_MasterDB.64") + e);
            return -1;
        }

        return 1;
    }

    /**
     * Only JSONException is caught and turned into -1; the returned status may also be rewritten
     * to -2. Latency is logged before the status is checked, so unsuccessful responses are
     * recorded too.
     */
    static int applyConfig(JSONObject resp) {
        try {
            JSONObject meta = resp.getJSONObject(Messages.getMessage("Set_MasterDB.0"));
            int status = meta.getInt(Messages.getMessage("Set_MasterDB.1"));
            ReceiveProcessor.logLatency(meta, status);

            if (status == 1) {
                JSONArray confArray = meta.getJSONArray(Messages.getMessage("Set_MasterDB.2"));

                for (int i = 0; i < confArray.length(); i++) {
                    JSONObject entry = confArray.getJSONObject(i);

                    // Only entries whose port equals NetworkConstants.netPort apply; if several
                    // match, each overwrites the previous one's values.
                    if (entry.getInt(Messages.getMessage("Set_MasterDB.3")) == NetworkConstants.netPort) {
                        GameView.latestVersion = entry.getInt(Messages.getMessage("Set_MasterDB.4"));
                        GameView.maxLevel = entry.getInt(Messages.getMessage("Set_MasterDB.5"));

                        // A maxLevel above 130 turns the status into -2 and schedules scene 1100,
                        // but the entry's text is still applied below.
                        if (130 < GameView.maxLevel) {
                            status = -2;
                            GameView.setPendingScene(1100);
                        }

                        String text;

                        // A field value below 130 picks the text under key 7, otherwise key 8;
                        // that text becomes the prefix of netText4.
                        if (130 > entry.getInt(Messages.getMessage("Set_MasterDB.6"))) {
                            text = entry.getString(Messages.getMessage("Set_MasterDB.7"));
                        } else {
                            text = entry.getString(Messages.getMessage("Set_MasterDB.8"));
                        }

                        // Both branches build netText4 alike; they differ only in that a text
                        // unequal to netText6 also replaces netText5 when marketType is 1.
                        if (text.compareTo(NetworkConstants.netText6) == 0) {
                            NetworkConstants.netText4 = text + NetworkConstants.netText11;
                        } else {
                            NetworkConstants.netText4 = text + NetworkConstants.netText11;

                            if (GameView.marketType == 1) {
                                NetworkConstants.netText5 = Messages.getMessage("Set_MasterDB.9");
                            }
                        }
                    }
                }
            }

            return status;
        } catch (JSONException e) {
            System.err.println(e.toString());
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Reads nothing and returns 1; loadAll still fetches and casts its array first, so that key
     * must exist and hold an array.
     */
    private static int loadPlaceholder(JSONArray arr) {
        return 1;
    }

    /**
     * Each array is fetched only after the previous loader succeeded, since the else-if chain
     * stops at the first -1. A missing key or a non-array value throws, is logged here and also
     * gives -1; tables already loaded keep their new contents.
     */
    static int loadAll(JSONObject resp) {
        try {
            if (loadNameTable((JSONArray) resp.get(Messages.getMessage("Set_MasterDB.12"))) == -1) {
                return -1;
            } else if (loadSubTextTable((JSONArray) resp.get(Messages.getMessage("Set_MasterDB.13"))) == -1) {
                return -1;
            } else if (loadUnitTable((JSONArray) resp.get(Messages.getMessage("Set_MasterDB.14"))) == -1) {
                return -1;
            } else if (loadPlaceholder((JSONArray) resp.get(Messages.getMessage("Set_MasterDB.15"))) == -1) {
                return -1;
            } else if (loadItemEffects((JSONArray) resp.get(Messages.getMessage("Set_MasterDB.16"))) == -1) {
                return -1;
            } else if (loadTextTable((JSONArray) resp.get(Messages.getMessage("Set_MasterDB.17"))) == -1) {
                return -1;
            } else if (loadPhaseTables((JSONArray) resp.get(Messages.getMessage("Set_MasterDB.18")), (JSONArray) resp.get(Messages.getMessage("Set_MasterDB.19"))) == -1) {
                return -1;
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("Set_MasterDB.20"));
            return -1;
        }

        return 1;
    }

    /**
     * Each row holds a type code and a nested JSON object stored as a string, which is parsed
     * again before use. Codes 1011, 1012 and 1015 set the layout, the timeouts and the event end
     * time; other codes are skipped.
     */
    private static int loadItemEffects(JSONArray arr) {
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);

                switch (obj.getInt(Messages.getMessage("Set_MasterDB.25"))) {
                    case 1011:
                        JSONObject indexConfig = new JSONObject(obj.getString(Messages.getMessage("Set_MasterDB.26")));
                        Layout.current = indexConfig.getInt(Messages.getMessage("Set_MasterDB.27"));
                        break;
                    case 1012:
                        JSONObject timeoutConfig = new JSONObject(obj.getString(Messages.getMessage("Set_MasterDB.28")));
                        // Minutes from the server become milliseconds, e.g. 5 becomes 300000;
                        // freeDrawLimit (a count) is stored unconverted.
                        GameView.timeoutMillis[0] = timeoutConfig.getInt(Messages.getMessage("Set_MasterDB.29")) * 60000;
                        GameView.timeoutMillis[1] = timeoutConfig.getInt(Messages.getMessage("Set_MasterDB.30")) * 60000;
                        GameView.timeoutMillis[2] = timeoutConfig.getInt(Messages.getMessage("Set_MasterDB.31")) * 60000;
                        GameView.freeDrawLimit = timeoutConfig.getInt(Messages.getMessage("Set_MasterDB.32"));
                        break;
                    case 1015:
                        JSONObject eventConfig = new JSONObject(obj.getString(Messages.getMessage("Set_MasterDB.33")));
                        GameView.eventEndTime = MiscUtils.parseDateTime(eventConfig.getString(Messages.getMessage("Set_MasterDB.34")));
                }
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("Set_MasterDB.35") + e);
            return -1;
        }

        return 1;
    }

    /**
     * Builds ItemLists of up to ten slots: the list count is the row count divided by ten,
     * truncated, so 30 rows give 3 lists and 25 give 2. An element index at or past that count
     * throws and returns -1.
     */
    private static int loadTextTable(JSONArray arr) {
        try {
            GameView.bonusLists = new ItemList[arr.length() / 10];

            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                int elemIdx = obj.getInt(Messages.getMessage("Set_MasterDB.36"));
                int slotIdx = obj.getInt(Messages.getMessage("Set_MasterDB.37"));

                // A list is created when its first row appears, so later rows add slots to the
                // same object.
                if (GameView.bonusLists[elemIdx] == null) {
                    GameView.bonusLists[elemIdx] = new ItemList();
                }

                GameView.bonusLists[elemIdx].labels[slotIdx] = obj.getString(Messages.getMessage("Set_MasterDB.38"));
                // Every row reassigns title and flags, so the last row of a list sets its title;
                // flags is always 10 here.
                GameView.bonusLists[elemIdx].title = obj.getString(Messages.getMessage("Set_MasterDB.39"));
                GameView.bonusLists[elemIdx].costs[slotIdx] = obj.getInt(Messages.getMessage("Set_MasterDB.40"));
                GameView.bonusLists[elemIdx].values[slotIdx] = obj.getInt(Messages.getMessage("Set_MasterDB.41"));
                GameView.bonusLists[elemIdx].levels[slotIdx] = obj.getInt(Messages.getMessage("Set_MasterDB.42"));
                GameView.bonusLists[elemIdx].flags = 10;
            }
        } catch (Exception e) {
            System.err.println(Messages.getMessage("Set_MasterDB.43") + e);
            return -1;
        }

        return 1;
    }

    /**
     * Each row builds a fresh single-slot ItemList at its quest index, so a repeated index
     * replaces the earlier list. Errors return -1 without logging.
     */
    private static int loadNameTable(JSONArray arr) {
        try {
            GameView.rewardLists = new ItemList[arr.length()];

            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                int quest = obj.getInt(Messages.getMessage("Set_MasterDB.44"));
                GameView.rewardLists[quest] = new ItemList();
                GameView.rewardLists[quest].labels[0] = obj.getString(Messages.getMessage("Set_MasterDB.45"));
                GameView.rewardLists[quest].title = obj.getString(Messages.getMessage("Set_MasterDB.46"));
                GameView.rewardLists[quest].costs[0] = obj.getInt(Messages.getMessage("Set_MasterDB.47"));
                GameView.rewardLists[quest].values[0] = obj.getInt(Messages.getMessage("Set_MasterDB.48"));
                GameView.rewardLists[quest].levels[0] = obj.getInt(Messages.getMessage("Set_MasterDB.49"));
                GameView.rewardLists[quest].flags = 1;
            }
        } catch (Exception e) {
            return -1;
        }

        return 1;
    }

    /**
     * Same single-slot pattern as loadNameTable, filling shopLists by the row's index; any error
     * returns -1 silently.
     */
    private static int loadSubTextTable(JSONArray arr) {
        try {
            GameView.shopLists = new ItemList[arr.length()];

            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                int gameIdx = obj.getInt(Messages.getMessage("Set_MasterDB.50"));
                GameView.shopLists[gameIdx] = new ItemList();
                GameView.shopLists[gameIdx].labels[0] = obj.getString(Messages.getMessage("Set_MasterDB.51"));
                GameView.shopLists[gameIdx].title = obj.getString(Messages.getMessage("Set_MasterDB.52"));
                GameView.shopLists[gameIdx].costs[0] = obj.getInt(Messages.getMessage("Set_MasterDB.53"));
                GameView.shopLists[gameIdx].values[0] = obj.getInt(Messages.getMessage("Set_MasterDB.54"));
                GameView.shopLists[gameIdx].levels[0] = obj.getInt(Messages.getMessage("Set_MasterDB.55"));
                GameView.shopLists[gameIdx].flags = 1;
            }
        } catch (Exception e) {
            return -1;
        }

        return 1;
    }
}
