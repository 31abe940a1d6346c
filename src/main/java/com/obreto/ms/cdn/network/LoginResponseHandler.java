/*
 * Applies server replies to the shared game state. The entry point is `dispatch`, which routes
 * each reply by its request code. For login code 10 with result 1 it runs a fixed sequence of
 * section readers, each pulling one JSON section and writing it into the `HeroData` captured from
 * `GameView.saveData` or into `GameView` statics. Stored id tables (`slotIds`, `cellIds`,
 * `cellItemIds`, `itemIds`) are turned into list indices by the `resolve*` lookups, so the tables
 * and lists must be filled before they are resolved. Each reader catches and prints its own
 * exception, so a bad or missing section keeps its earlier writes and the following readers still
 * run.
 */
package com.obreto.ms.cdn.network;

import com.landetix.nativeengine.NativeUtils;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.GuildChat;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.ProtectedStat;
import com.obreto.ms.kr.ui.ChapterData;
import com.obreto.ms.kr.ui.IntTriple;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 로그인 응답(code=10) 및 기타 응답 처리 수신기.
 */
public class LoginResponseHandler {

    /**
     * Shared by all instances; `dispatch` resets it to zero after a login whose result is 1 or 2.
     */
    public static int retryCount = 0;
    /**
     * Captured from `GameView.saveData` when the handler is built; most readers write through this
     * reference, a few go through `GameView.saveData` directly.
     */
    HeroData gameData;
    GameView game;
    // 식별자 보관용 배열
    private long[] slotIds = new long[3];
    /**
     * Stored ids for a 3x2 grid, filled by `applyTopIds` and resolved into `buffLevels` by
     * `resolveCell`; a negative entry is returned as the index itself instead of being searched
     * for.
     */
    private long[][] cellIds;
    /**
     * Stored ids for a 4x2 grid, resolved into `debuffLevels`; unlike `cellIds` the constructor
     * leaves these at Java's default zero, which `resolveCellItem` treats as an id to search for.
     */
    private long[][] cellItemIds;
    /**
     * Scratch buffer of nine stamps that `applyBoardStates` refills for every board entry before
     * each of its cells is resolved against `protectedStats`.
     */
    private long[] itemIds;

    /**
     * Sets up negative sentinels so that, without an `applyTopIds` run, `applyEntries` resolves
     * the slot and cell tables to negative indices and flags nothing.
     */
    public LoginResponseHandler(GameView game) {
        cellIds = new long[3][2];
        cellItemIds = new long[4][2];
        itemIds = new long[9];
        this.game = game;
        this.gameData = GameView.saveData;

        for (int i = 0; i < 3; i++) {
            // Slot 0 starts at -1 and slots 1 and 2 at -100; both are negative, so `resolveSlot`
            // returns them unchanged and the `>= 0` checks in `applyEntries` skip them.
            if (i == 0) {
                slotIds[i] = -1L;
            } else {
                slotIds[i] = -100L;
            }
            cellIds[i][0] = -1L;
            cellIds[i][1] = -1L;
        }
    }

    /**
     * Maps a stored slot id to its position in `gameData.items` by linear search on `id`,
     * returning the first match, or -1 when no item carries that id.
     */
    private int resolveSlot(int index) {
        if (slotIds[index] >= 0L) {
            for (int i = 0; i < this.gameData.items.size(); i++) {
                if (this.gameData.items.get(i).id == slotIds[index]) {
                    return i;
                }
            }
            return -1;
        }
        // Negative stored values pass through as indices, e.g. `slotIds[1] == -100` yields -100
        // rather than a search.
        return (int) slotIds[index];
    }

    /**
     * Same lookup as `resolveSlot` but over the 3x2 `cellIds` table; the result is an index into
     * `gameData.items` or a negative value.
     */
    private int resolveCell(int row, int col) {
        if (cellIds[row][col] >= 0L) {
            for (int i = 0; i < this.gameData.items.size(); i++) {
                if (this.gameData.items.get(i).id == cellIds[row][col]) {
                    return i;
                }
            }
            return -1;
        }
        return (int) cellIds[row][col];
    }

    // code=10 로그인 응답 본문.
    // data 안의 결과 코드 값을 돌려준다.
    private int applyLoginResponse(JSONObject response) {

        // Stays -1 when the data block or its result field cannot be read, which `dispatch` treats
        // as neither success code.
        int result = -1;

        try {
            // Every later field comes from this one nested object; if it is absent the whole
            // method falls to the catch and returns -1.
            JSONObject data = response.getJSONObject(Messages.getMessage("NR_LoginProcess.1"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.2"), data.toString());

            // 결과 코드 추출
            result = data.getInt(Messages.getMessage("NR_LoginProcess.3"));

            this.gameData.userId = data.getLong(Messages.getMessage("NR_LoginProcess.4"));

            // Native seed 설정
            NativeUtils.SetNetEncodeSeed(data.getString(Messages.getMessage("NR_LoginProcess.5")));
            NativeUtils.SetNetMissionEncodeSeed(data.getString(Messages.getMessage("NR_LoginProcess.6")));

            // 서버 시각
            GameView.serverTime = MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_LoginProcess.7")));
            this.gameData.sessionKey = data.getString(Messages.getMessage("NR_LoginProcess.8"));
            this.gameData.splashRadius = data.getInt(Messages.getMessage("NR_LoginProcess.9"));

            // 결과 코드가 2가 아닐 때만 상세 정보를 읽는다
            if (result != 2) {
                // Every code other than 2 reaches this block, including failure codes, but
                // `dispatch` runs the section readers only for result 1.
                this.gameData.currentSlot = data.getInt(Messages.getMessage("NR_LoginProcess.10"));

                this.gameData.name = data.getString(Messages.getMessage("NR_LoginProcess.11"));

                this.gameData.maxHp       = data.getInt(Messages.getMessage("NR_LoginProcess.12"));
                this.gameData.shield      = data.getInt(Messages.getMessage("NR_LoginProcess.13"));
                this.gameData.attackPower = data.getInt(Messages.getMessage("NR_LoginProcess.14"));
                this.gameData.reach       = data.getInt(Messages.getMessage("NR_LoginProcess.15"));
                this.gameData.critChance  = data.getInt(Messages.getMessage("NR_LoginProcess.16"));
                this.gameData.rank        = data.getInt(Messages.getMessage("NR_LoginProcess.17"));
                this.gameData.rage        = data.getInt(Messages.getMessage("NR_LoginProcess.18"));
                this.gameData.armor       = data.getInt(Messages.getMessage("NR_LoginProcess.19"));
                this.gameData.maxEnergy   = data.getInt(Messages.getMessage("NR_LoginProcess.20"));
                this.gameData.speed       = data.getInt(Messages.getMessage("NR_LoginProcess.21"));
                this.gameData.starLevel   = data.getInt(Messages.getMessage("NR_LoginProcess.22"));

                this.gameData.kills  = data.getInt(Messages.getMessage("NR_LoginProcess.23"));
                this.gameData.deaths = data.getInt(Messages.getMessage("NR_LoginProcess.24"));

                this.gameData.skillCooldown  = data.getInt(Messages.getMessage("NR_LoginProcess.25"));
                this.gameData.comboCount     = data.getInt(Messages.getMessage("NR_LoginProcess.26"));
                // Timestamp fields go through `MiscUtils.parseDateTime`, while the counters around
                // them are read as plain ints.
                this.gameData.lastAttackTime = MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_LoginProcess.27")));
                this.gameData.attackInterval = data.getInt(Messages.getMessage("NR_LoginProcess.28"));
                this.gameData.lastSkillTime  = MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_LoginProcess.29")));

                this.gameData.bonusHp = data.getInt(Messages.getMessage("NR_LoginProcess.30"));

                // Three timers fill indices 0 to 2 of `cooldownTimers`, which the shown code
                // assumes has at least three entries.
                this.gameData.cooldownTimers[0] = data.getInt(Messages.getMessage("NR_LoginProcess.31"));
                this.gameData.cooldownTimers[1] = data.getInt(Messages.getMessage("NR_LoginProcess.32"));
                this.gameData.cooldownTimers[2] = data.getInt(Messages.getMessage("NR_LoginProcess.33"));

                GameView.lastSaveTime = data.getLong(Messages.getMessage("NR_LoginProcess.34"));
                GameView.remainingMinutes = data.getInt(Messages.getMessage("NR_LoginProcess.35"));

                // A value of 1 schedules scene 400, the same scene `handleServerError` schedules
                // on failure; any other value schedules nothing.
                int deathFlag = data.getInt(Messages.getMessage("NR_LoginProcess.36"));
                if (deathFlag == 1) {
                    GameView.setPendingScene(400);
                }
            }
        } catch (Exception e) {
            // A field that fails to parse stops the remaining reads, but fields already assigned
            // stay written and `result` keeps whatever was read before the failure.
            System.err.println(e);
        }

        return result;
    }

    /**
     * Unlike the other resolvers this one searches `gameData.protectedStats` by `stamp`, so
     * `applyItems` must have filled that list first; a non-negative stamp with no match yields -1.
     */
    private int resolveItem(int index) {
        if (itemIds[index] >= 0L) {
            for (int i = 0; i < this.gameData.protectedStats.size(); i++) {
                if (this.gameData.protectedStats.get(i).stamp == itemIds[index]) {
                    return i;
                }
            }
            return -1;
        }
        return (int) itemIds[index];
    }

    /**
     * Resolves the 4x2 `cellItemIds` table against `gameData.items` ids, the same way
     * `resolveCell` does for its 3x2 table.
     */
    private int resolveCellItem(int row, int col) {
        if (cellItemIds[row][col] >= 0L) {
            for (int i = 0; i < this.gameData.items.size(); i++) {
                if (this.gameData.items.get(i).id == cellItemIds[row][col]) {
                    return i;
                }
            }
            return -1;
        }
        return (int) cellItemIds[row][col];
    }

    /**
     * Reads one config object into `gameData`; the two string fields are parsed as a timestamp and
     * compared to produce the `dead` flag.
     */
    private void applyConfig(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject(Messages.getMessage("NR_LoginProcess.37"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.38"), data.toString());
            gameData.statusValue = data.getInt(Messages.getMessage("NR_LoginProcess.39"));
            gameData.dailyGemTime = MiscUtils.parseDateTime(data.getString(Messages.getMessage("NR_LoginProcess.40")));
            gameData.lastUpdated = data.getInt(Messages.getMessage("NR_LoginProcess.41"));
            gameData.cooldown = data.getInt(Messages.getMessage("NR_LoginProcess.42"));
            gameData.freezeTime = data.getInt(Messages.getMessage("NR_LoginProcess.43"));
            gameData.silenceTime = data.getInt(Messages.getMessage("NR_LoginProcess.44"));
            gameData.revives = data.getInt(Messages.getMessage("NR_LoginProcess.45"));
            gameData.invincibleTime = data.getInt(Messages.getMessage("NR_LoginProcess.46"));
            String status = data.getString(Messages.getMessage("NR_LoginProcess.47"));
            // `compareTo` returning 0 means exact string equality, so any other status, including
            // an empty one, leaves `dead` false.
            if (status.compareTo(Messages.getMessage("NR_LoginProcess.48")) == 0) {
                gameData.dead = true;
            } else {
                gameData.dead = false;
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Scans a settings array for entries of one type and then recomputes chapter bounds from the
     * updated state.
     */
    private void applySettings(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.49"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.50"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                int type = item.getInt(Messages.getMessage("NR_LoginProcess.51"));
                // Only type 10 is used; when several entries share that type, the last one's text
                // wins.
                if (type == 10) {
                    GameView.saveData.description = item.getString(Messages.getMessage("NR_LoginProcess.52"));
                }
            }
            // Skipped if any entry fails to parse, because it sits inside the same try block as
            // the loop.
            ChapterData.computeBounds(this.gameData);
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Must run before `applyEntries`, which resolves these ids against the item list; if it throws
     * partway, the unread slots keep their constructor sentinels or zero.
     */
    private void applyTopIds(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject(Messages.getMessage("NR_LoginProcess.53"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.54"), data.toString());
            slotIds[0] = data.getInt(Messages.getMessage("NR_LoginProcess.55"));
            slotIds[1] = data.getInt(Messages.getMessage("NR_LoginProcess.56"));
            slotIds[2] = data.getInt(Messages.getMessage("NR_LoginProcess.57"));
            // The grid is filled column by column, all rows of column 0 first and then column 1;
            // values are read as ints and widened to long.
            cellIds[0][0] = data.getInt(Messages.getMessage("NR_LoginProcess.58"));
            cellIds[1][0] = data.getInt(Messages.getMessage("NR_LoginProcess.59"));
            cellIds[2][0] = data.getInt(Messages.getMessage("NR_LoginProcess.60"));
            cellIds[0][1] = data.getInt(Messages.getMessage("NR_LoginProcess.61"));
            cellIds[1][1] = data.getInt(Messages.getMessage("NR_LoginProcess.62"));
            cellIds[2][1] = data.getInt(Messages.getMessage("NR_LoginProcess.63"));
            cellItemIds[0][0] = data.getInt(Messages.getMessage("NR_LoginProcess.64"));
            cellItemIds[1][0] = data.getInt(Messages.getMessage("NR_LoginProcess.65"));
            cellItemIds[2][0] = data.getInt(Messages.getMessage("NR_LoginProcess.66"));
            cellItemIds[3][0] = data.getInt(Messages.getMessage("NR_LoginProcess.67"));
            cellItemIds[0][1] = data.getInt(Messages.getMessage("NR_LoginProcess.68"));
            cellItemIds[1][1] = data.getInt(Messages.getMessage("NR_LoginProcess.69"));
            cellItemIds[2][1] = data.getInt(Messages.getMessage("NR_LoginProcess.70"));
            cellItemIds[3][1] = data.getInt(Messages.getMessage("NR_LoginProcess.71"));
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * For each entry the encoded string is decoded into `itemIds`, and the nine resolved indices
     * are stored as a 3x3 grid for ability set `idx` in the array chosen by `group`.
     */
    private void applyBoardStates(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.72"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.73"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                int group = item.getInt(Messages.getMessage("NR_LoginProcess.74"));
                int idx = item.getInt(Messages.getMessage("NR_LoginProcess.75"));
                String encoded = item.getString(Messages.getMessage("NR_LoginProcess.76"));
                // Reuses the shared `itemIds` buffer, so it also overwrites for entries whose
                // group matches none of the cases.
                MiscUtils.parseLongArray(itemIds, encoded, Messages.getMessage("NR_LoginProcess.77"));
                int z;
                switch (group) {
                    case 50:
                        // `z` walks the grid row-major: z=5 gives row 5/3 = 1 and column 5%3 = 2,
                        // so `itemIds[5]` lands in cell [1][2].
                        for (z = 0; z < 9; z++) {
                            GameView.saveData.tierAbilities[idx][z / 3][z % 3] = this.resolveItem(z);
                            if (GameView.saveData.tierAbilities[idx][z / 3][z % 3] >= 0) {
                                // Each group marks a different flag on the referenced stat
                                // (`locked` for 50, `dirty` for 51, `active` for 52); cells
                                // resolving to a negative index are stored but flag nothing.
                                GameView.saveData.protectedStats.get(GameView.saveData.tierAbilities[idx][z / 3][z % 3]).locked = true;
                            }
                        }
                        break;
                    case 51:
                        for (z = 0; z < 9; z++) {
                            GameView.saveData.passiveAbilities[idx][z / 3][z % 3] = this.resolveItem(z);
                            if (GameView.saveData.passiveAbilities[idx][z / 3][z % 3] >= 0) {
                                GameView.saveData.protectedStats.get(GameView.saveData.passiveAbilities[idx][z / 3][z % 3]).dirty = true;
                            }
                        }
                        break;
                    case 52:
                        for (z = 0; z < 9; z++) {
                            GameView.saveData.activeAbilities[idx][z / 3][z % 3] = this.resolveItem(z);
                            if (GameView.saveData.activeAbilities[idx][z / 3][z % 3] >= 0) {
                                GameView.saveData.protectedStats.get(GameView.saveData.activeAbilities[idx][z / 3][z % 3]).active = true;
                            }
                        }
                }
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * The slot number from each entry indexes every per-slot array; an out-of-range slot throws,
     * and the catch drops all entries after it.
     */
    private void applyUnitStats(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.78"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.79"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                int slot = item.getInt(Messages.getMessage("NR_LoginProcess.80"));
                // Each entry writes one level, two costs, three resistances, a bonus, a weight and
                // three stats for its slot.
                gameData.slotLevels[slot] = item.getInt(Messages.getMessage("NR_LoginProcess.81"));
                gameData.slotCosts[slot][0] = item.getInt(Messages.getMessage("NR_LoginProcess.82"));
                gameData.slotCosts[slot][1] = item.getInt(Messages.getMessage("NR_LoginProcess.83"));
                gameData.resistances[slot][0] = item.getInt(Messages.getMessage("NR_LoginProcess.84"));
                gameData.resistances[slot][1] = item.getInt(Messages.getMessage("NR_LoginProcess.85"));
                gameData.resistances[slot][2] = item.getInt(Messages.getMessage("NR_LoginProcess.86"));
                gameData.slotBonuses[slot] = item.getInt(Messages.getMessage("NR_LoginProcess.87"));
                gameData.weights[slot] = item.getInt(Messages.getMessage("NR_LoginProcess.88"));
                gameData.slotStats[slot][0] = item.getInt(Messages.getMessage("NR_LoginProcess.89"));
                gameData.slotStats[slot][1] = item.getInt(Messages.getMessage("NR_LoginProcess.90"));
                gameData.slotStats[slot][2] = item.getInt(Messages.getMessage("NR_LoginProcess.91"));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Writes the same `[row][col]` cell in both layers of `slotStates`; the column field is read
     * before the row field.
     */
    private void applyTileFlags(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.92"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.93"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                int col = item.getInt(Messages.getMessage("NR_LoginProcess.94"));
                int row = item.getInt(Messages.getMessage("NR_LoginProcess.95"));
                gameData.slotStates[0][row][col] = item.getInt(Messages.getMessage("NR_LoginProcess.96"));
                gameData.slotStates[1][row][col] = item.getInt(Messages.getMessage("NR_LoginProcess.97"));
            }
            // Recomputes chapter bounds a second time during login, now with the tile flags in
            // place.
            ChapterData.computeBounds(this.gameData);
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Only sets cells to 1 and never clears them, so cells missing from the reply keep their
     * previous counts.
     */
    private void applyObstacles(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.98"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.99"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                int col = item.getInt(Messages.getMessage("NR_LoginProcess.100"));
                int layer = item.getInt(Messages.getMessage("NR_LoginProcess.101"));
                int row = item.getInt(Messages.getMessage("NR_LoginProcess.102"));
                // The layer comes from the entry itself, so one array can mark cells in several
                // layers.
                gameData.hitCounts[layer][row][col] = 1;
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Builds a `ProtectedStat` per entry, seals it once its fields are set, and appends it to
     * `protectedStats` without clearing the list here.
     */
    private void applyItems(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.103"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.104"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                ProtectedStat pstat = new ProtectedStat();
                pstat.stamp = item.getLong(Messages.getMessage("NR_LoginProcess.105"));
                int raw = item.getInt(Messages.getMessage("NR_LoginProcess.106"));
                // The packed field is split by 1000: raw 12004 gives value 4 and count 12; a
                // negative raw such as -5 gives value -5 and count 0, since Java's `%` keeps the
                // sign.
                pstat.value = raw % 1000;
                pstat.count = raw / 1000;
                pstat.level = item.getInt(Messages.getMessage("NR_LoginProcess.107"));
                if (pstat.value == 4) {
                    // Only value 4 has `GameTables.defaultLimit` subtracted from its level; every
                    // other value keeps the level as sent.
                    pstat.level -= GameTables.defaultLimit;
                }
                // Sent as hundredths, e.g. 250 becomes 2.5f.
                pstat.ratio = item.getInt(Messages.getMessage("NR_LoginProcess.108")) / 100.0F;
                pstat.limit = item.getInt(Messages.getMessage("NR_LoginProcess.109"));
                // Sealing comes after every field is assigned, so all of them are covered before
                // the stat enters the shared list.
                ProtectedStat.seal(pstat);
                gameData.protectedStats.add(pstat);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Appends one `CardSlot` per entry to `gameData.items`, then resolves the three stored id
     * tables into index arrays and flags the matching items.
     */
    private void applyEntries(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.110"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.111"), data.toString());
            for (int j = 0; j < data.length(); j++) {
                JSONObject item = data.getJSONObject(j);
                CardSlot slot = new CardSlot();
                slot.id = item.getLong(Messages.getMessage("NR_LoginProcess.112"));
                slot.unitId = item.getInt(Messages.getMessage("NR_LoginProcess.113"));
                slot.unitLevel = item.getInt(Messages.getMessage("NR_LoginProcess.114"));
                slot.unitCount = item.getInt(Messages.getMessage("NR_LoginProcess.115"));
                slot.selected = false;
                slot.active = false;
                slot.slotLevel = item.getInt(Messages.getMessage("NR_LoginProcess.116"));
                slot.cardTotal = item.getInt(Messages.getMessage("NR_LoginProcess.117"));
                String cards = item.getString(Messages.getMessage("NR_LoginProcess.118"));
                // The card string is parsed only when it differs from the message-table value;
                // otherwise the slot keeps its default cards.
                if (cards.compareTo(Messages.getMessage("NR_LoginProcess.119")) != 0) {
                    CardSlot.parseCards(cards, slot);
                }
                // Called for every entry's unit id before the slot is encoded and stored.
                ReceiveProcessor.checkAndRequest(slot.unitId);
                // The slot is encoded before being added, so later readers of `items` see it in
                // its encoded form.
                CardSlot.encode(slot);
                gameData.items.add(slot);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        // 목록을 읽지 못해도 슬롯 배치는 다시 계산한다
        for (int k = 0; k < 3; k++) {
            // Indices stored here point into `gameData.items` and stay meaningful only while that
            // list keeps its current order.
            gameData.lastAttacks[k] = this.resolveSlot(k);
            if (gameData.lastAttacks[k] >= 0) {
                gameData.items.get(gameData.lastAttacks[k]).active = true;
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 2; col++) {
                // A resolved index marks that item `locked`; -1 (id not found) or a sentinel marks
                // nothing.
                gameData.buffLevels[row][col] = this.resolveCell(row, col);
                if (gameData.buffLevels[row][col] >= 0) {
                    gameData.items.get(gameData.buffLevels[row][col]).locked = true;
                }
            }
        }
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 2; col++) {
                // Uses the 4x2 table, whose zero defaults are searched as id 0 when `applyTopIds`
                // did not fill them.
                gameData.debuffLevels[row][col] = this.resolveCellItem(row, col);
                if (gameData.debuffLevels[row][col] >= 0) {
                    gameData.items.get(gameData.debuffLevels[row][col]).ready = true;
                }
            }
        }
    }

    /**
     * Records stage progress per chapter and grade into the `IntTriple` at
     * `cells[chapter][grade]`, keeping only entries at or beyond the stored stage.
     */
    private void applyProgress(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.120"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.121"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                int grade = item.getInt(Messages.getMessage("NR_LoginProcess.122"));
                int chapter = item.getInt(Messages.getMessage("NR_LoginProcess.123"));
                int stageNum = item.getInt(Messages.getMessage("NR_LoginProcess.124"));
                IntTriple triple = GameView.saveData.cells[chapter][grade];
                // Entries for a lower stage than the stored one are ignored, and an equal stage
                // overwrites, so arrival order only matters among equal stages.
                if (triple.rows <= stageNum) {
                    triple.cols = item.getInt(Messages.getMessage("NR_LoginProcess.125"));
                    triple.rows = stageNum;
                    triple.cells = item.getInt(Messages.getMessage("NR_LoginProcess.126"));
                    // With `entryCount` 5, stage 4 and `cols` 2, `rows` becomes 3; a later entry
                    // for stage 3 or 4 then passes the check above again.
                    if (triple.cols == 2 && triple.rows == GameView.npcGroups[grade].entryCount - 1) {
                        triple.rows = 3;
                    }
                }
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Every entry writes the same fields, so when the array has several entries only the last
     * one's values remain.
     */
    private void applyResources(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.127"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.128"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                // These three deadlines come from the reply here; on a result-2 login `dispatch`
                // instead derives them from `serverTime`.
                GameView.priceValues[0] = MiscUtils.parseDateTime(item.getString(Messages.getMessage("NR_LoginProcess.129")));
                GameView.priceValues[1] = MiscUtils.parseDateTime(item.getString(Messages.getMessage("NR_LoginProcess.130")));
                GameView.priceValues[2] = MiscUtils.parseDateTime(item.getString(Messages.getMessage("NR_LoginProcess.131")));
                GameView.freeDrawsUsed = item.getInt(Messages.getMessage("NR_LoginProcess.132"));
                // This is `gameData.itemIds`, ten entries 0 to 9, separate from this class's
                // nine-entry `itemIds` buffer.
                gameData.itemIds[0] = item.getInt(Messages.getMessage("NR_LoginProcess.133"));
                gameData.itemIds[1] = item.getInt(Messages.getMessage("NR_LoginProcess.134"));
                gameData.itemIds[2] = item.getInt(Messages.getMessage("NR_LoginProcess.135"));
                gameData.itemIds[3] = item.getInt(Messages.getMessage("NR_LoginProcess.136"));
                gameData.itemIds[4] = item.getInt(Messages.getMessage("NR_LoginProcess.137"));
                gameData.itemIds[5] = item.getInt(Messages.getMessage("NR_LoginProcess.138"));
                gameData.itemIds[6] = item.getInt(Messages.getMessage("NR_LoginProcess.139"));
                gameData.itemIds[7] = item.getInt(Messages.getMessage("NR_LoginProcess.140"));
                gameData.itemIds[8] = item.getInt(Messages.getMessage("NR_LoginProcess.141"));
                gameData.itemIds[9] = item.getInt(Messages.getMessage("NR_LoginProcess.142"));
                gameData.maxSlots = item.getInt(Messages.getMessage("NR_LoginProcess.143"));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * The slot number from each entry indexes `GameView.stageStates`, writing four values and a
     * total.
     */
    private void applyCharacters(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.144"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.145"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                int slot = item.getInt(Messages.getMessage("NR_LoginProcess.146"));
                GameView.stageStates[slot].values[0] = item.getInt(Messages.getMessage("NR_LoginProcess.147"));
                GameView.stageStates[slot].values[1] = item.getInt(Messages.getMessage("NR_LoginProcess.148"));
                GameView.stageStates[slot].values[2] = item.getInt(Messages.getMessage("NR_LoginProcess.149"));
                GameView.stageStates[slot].values[3] = item.getInt(Messages.getMessage("NR_LoginProcess.150"));
                GameView.stageStates[slot].total = item.getInt(Messages.getMessage("NR_LoginProcess.151"));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Writes level and exp into `GameView.rewardSlots` by slot; an out-of-range slot aborts the
     * rest through the catch.
     */
    private void applyCharacterLevels(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.152"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.153"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                int slot = item.getInt(Messages.getMessage("NR_LoginProcess.154"));
                GameView.rewardSlots[slot].level = item.getInt(Messages.getMessage("NR_LoginProcess.155"));
                GameView.rewardSlots[slot].exp = item.getInt(Messages.getMessage("NR_LoginProcess.156"));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Same level/exp pattern, written into `GameView.guildSlots`.
     */
    private void applyBuildingLevels(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.157"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.158"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                int slot = item.getInt(Messages.getMessage("NR_LoginProcess.159"));
                GameView.guildSlots[slot].level = item.getInt(Messages.getMessage("NR_LoginProcess.160"));
                GameView.guildSlots[slot].exp = item.getInt(Messages.getMessage("NR_LoginProcess.161"));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Same level/exp pattern, written into `GameView.effectSlots`.
     */
    private void applyHeroLevels(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.162"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.163"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                int slot = item.getInt(Messages.getMessage("NR_LoginProcess.164"));
                GameView.effectSlots[slot].level = item.getInt(Messages.getMessage("NR_LoginProcess.165"));
                GameView.effectSlots[slot].exp = item.getInt(Messages.getMessage("NR_LoginProcess.166"));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Sets the listed indices of `dropRates` to 1 and never resets others, so earlier unlocks stay
     * set.
     */
    private void applyUnlocks(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray(Messages.getMessage("NR_LoginProcess.167"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.168"), data.toString());
            for (int i = 0; i < data.length(); i++) {
                int unlockIdx = data.getJSONObject(i).getInt(Messages.getMessage("NR_LoginProcess.169"));
                GameView.saveData.dropRates[unlockIdx] = 1;
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Copies guild id, player level, exp, rank, stars, coins and evolve level from one object.
     */
    private void applyPlayerInfo(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject(Messages.getMessage("NR_LoginProcess.170"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.171"), data.toString());
            GameView.myGuild.id = data.getLong(Messages.getMessage("NR_LoginProcess.172"));
            GameView.playerData.playerLevel = data.getInt(Messages.getMessage("NR_LoginProcess.173"));
            GameView.playerData.playerExp = data.getInt(Messages.getMessage("NR_LoginProcess.174"));
            GameView.playerData.playerRank = data.getInt(Messages.getMessage("NR_LoginProcess.175"));
            GameView.playerData.playerStars = data.getInt(Messages.getMessage("NR_LoginProcess.176"));
            GameView.playerData.playerCoins = data.getInt(Messages.getMessage("NR_LoginProcess.177"));
            GameView.saveData.evolveLevel = data.getInt(Messages.getMessage("NR_LoginProcess.178"));
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Returns the server's result code, or -1 if the block is missing; codes other than 1 cause no
     * further action.
     */
    private int handleLogout(JSONObject response) {

        int result = -1;

        try {
            JSONObject data = response.getJSONObject(Messages.getMessage("NR_LoginProcess.179"));
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.180"), data.toString());

            // 결과 코드 1 = 로그아웃 정상 처리
            result = data.getInt(Messages.getMessage("NR_LoginProcess.181"));
            if (result == 1) {
                // 서버에서도 로그아웃이 완료됐을 경우 SNS 세션 정리
                GameView.purchaseService.logoutWithSNS(GameView.activity, new LoginCallback(this));
            }
        } catch (Exception e) {
            System.err.println(e);
        }

        return result;
    }

    /**
     * Reads a result code and reacts per UI language; only languages 0 and 1 are handled, and any
     * exception is swallowed without logging.
     */
    private void handlePurchaseResult(JSONObject response) {
        try {
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.184"), response.toString());
            JSONObject data = response.getJSONObject(Messages.getMessage("NR_LoginProcess.185"));
            int resultCode = data.getInt(Messages.getMessage("NR_LoginProcess.186"));

            // Both branches have the same structure and differ only in which message-table entries
            // they show.
            switch (GameView.language) {
                case 0:
                    // 오류 코드별 안내 메시지
                    switch (resultCode) {
                        case 1:
                            // The name must be copied from `inputTexts[0]` before that field is
                            // overwritten on the next line; setting `isActive` lets `dispatch`
                            // retry unfinished purchases afterwards.
                            GameView.registrationDone = true;
                            this.gameData.name = GameView.inputTexts[0]; // 입력한 텍스트를 캐릭터 이름으로 확정
                            GameView.inputTexts[0] = Messages.getMessage("NR_LoginProcess.190"); // 입력 필드 초기화

                            NetworkConstants.isActive = true;
                            break;

                        // Codes -19 and -21 show a notice with flag 1, -20 with flag 0; any other
                        // code shows nothing.
                        case -19:
                            GameScene.showNotice(Messages.getMessage("NR_LoginProcess.187"), 1);
                            break;
                        case -20:
                            GameScene.showNotice(Messages.getMessage("NR_LoginProcess.188"), 0);
                            break;
                        case -21:
                            GameScene.showNotice(Messages.getMessage("NR_LoginProcess.189"), 1);
                            break;
                    }
                    break;
                case 1:
                    switch (resultCode) {
                        case 1:
                            GameView.registrationDone = true;
                            this.gameData.name = GameView.inputTexts[0]; // 입력한 텍스트를 캐릭터 이름으로 확정
                            GameView.inputTexts[0] = Messages.getMessage("NR_LoginProcess.194"); // 입력 필드 초기화

                            NetworkConstants.isActive = true;
                            break;

                        case -19:
                            GameScene.showNotice(Messages.getMessage("NR_LoginProcess.191"), 1);
                            break;
                        case -20:
                            GameScene.showNotice(Messages.getMessage("NR_LoginProcess.192"), 0);
                            break;
                        case -21:
                            GameScene.showNotice(Messages.getMessage("NR_LoginProcess.193"), 1);
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The token and `snsChecked` are set only when every read succeeds, while `snsPending` is
     * cleared in all cases because it sits outside the try.
     */
    private void applyUserToken(JSONObject response) {

        try {
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.195"), response.toString());
            JSONObject data = response.getJSONObject(Messages.getMessage("NR_LoginProcess.196"));
            // The result value is discarded, but if it is missing the call throws and the token is
            // not stored.
            data.getInt(Messages.getMessage("NR_LoginProcess.197"));
            String token = data.getString(Messages.getMessage("NR_LoginProcess.198"));
            GameView.snsToken = token;
            GameView.snsChecked = true;
        } catch (Exception e) {
        }

        GameView.snsPending = false;
    }

    /**
     * Schedules scene 10000 only when the reply reads as not connected; a missing or malformed
     * reply does nothing.
     */
    private void handleSnsCheck(JSONObject response) {

        try {
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.199"), response.toString());
            JSONObject data = response.getJSONObject(Messages.getMessage("NR_LoginProcess.200"));
            boolean snsConnected = data.getBoolean(Messages.getMessage("NR_LoginProcess.201"));
            if (!snsConnected) {
                GameView.setPendingScene(10000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any successfully read code other than 1 shows a language-specific notice and schedules scene
     * 400; a reply that fails to parse returns -1 with no notice.
     */
    private int handleServerError(JSONObject response) {

        int result = -1;
        try {
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.202"), response.toString());
            JSONObject data = response.getJSONObject(Messages.getMessage("NR_LoginProcess.203"));
            result = data.getInt(Messages.getMessage("NR_LoginProcess.204"));

            if (result != 1) {
                // 실패하면 장면별 안내를 띄우고 400 장면 전환을 예약한다.
                switch (GameView.language) {
                    case 0:
                        GameScene.showNotice(Messages.getMessage("NR_LoginProcess.205"), 1);
                        break;
                    case 1:
                        GameScene.showNotice(Messages.getMessage("NR_LoginProcess.206"), 1);
                        break;
                }
                // Scheduled even for languages other than 0 and 1, which show no notice.
                GameView.setPendingScene(400);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns the nested result code, or -1 when the block or field is missing, without touching
     * any state.
     */
    private int readResultCode(JSONObject response) {

        int result = -1;

        try {
            NetworkConstants.logMessagePair(Messages.getMessage("NR_LoginProcess.207"), response.toString());
            JSONObject data = response.getJSONObject(Messages.getMessage("NR_LoginProcess.208"));
            result = data.getInt(Messages.getMessage("NR_LoginProcess.209"));
        } catch (Exception e) {
        }

        return result;
    }

    // 응답 dispatcher
    public synchronized int dispatch(JSONObject response, RequestMessage sourceRequest) {

        // Request codes not listed in the switch return -1.
        int result = -1;

        switch (sourceRequest.code) {
            case 10: // 로그인
                result = applyLoginResponse(response);

                // Results 1 and 2 share the reset and sealing steps below; result 1 alone loads
                // the full account sections.
                if (result == 1 || result == 2) {
                    if (result == 1) {
                        // The order matters: `applyItems` must precede `applyBoardStates` so
                        // stamps resolve, and `applyTopIds` must precede `applyEntries` so slot
                        // and cell ids resolve.
                        this.applyConfig(response);
                        this.applySettings(response);
                        this.applyTopIds(response);
                        this.applyUnitStats(response);
                        this.applyTileFlags(response);
                        this.applyObstacles(response);
                        this.applyItems(response);
                        this.applyBoardStates(response);
                        this.applyCharacters(response);
                        this.applyEntries(response);
                        this.applyProgress(response);
                        this.applyResources(response);
                        this.applyCharacterLevels(response);
                        this.applyBuildingLevels(response);
                        this.applyHeroLevels(response);
                        this.applyUnlocks(response);
                        this.applyPlayerInfo(response);

                        // This count is computed again inside the chat lock below, and the later
                        // value overwrites this one.
                        GameScene.pendingCount = GuildChat.loadChatCount(GameView.appContext);
                    }
                    // Runs for both result 1 and result 2, after any section data has been
                    // applied.
                    HeroData.sealSlot(this.gameData);

                    GameView.sceneManager.runePanel.items.clear();
                    NetworkController.reset();
                    retryCount = 0; // each login runs the reply chain (ops 83, 92, 95, 97, 60000) from its first step
                    Network.sendTimestampRequest(0L);
                    // `isActive` is set only for a full login with a non-empty name; a result-2
                    // login leaves it unchanged.
                    if (result == 1 && gameData.name.length() > 0) {
                        NetworkConstants.isActive = true;
                    }

                    if (result == 2) {
                        // On result 2 each deadline is `serverTime` plus its matching
                        // `timeoutMillis`, e.g. 5000 + 300 = 5300.
                        GameView.priceValues[0] = GameView.serverTime + GameView.timeoutMillis[0];
                        GameView.priceValues[1] = GameView.serverTime + GameView.timeoutMillis[1];
                        GameView.priceValues[2] = GameView.serverTime + GameView.timeoutMillis[2];
                    }
                }
                // Runs for every code-10 reply, including failures, and uses whatever `serverTime`
                // holds, which is stale if login parsing failed first.
                NetworkTimer.pendingTarget = GameView.serverTime + 10000L;
                PushSender.pushToDevice(GameView.pendingPurchaseInfo, 1000, Messages.getMessage("NR_LoginProcess.0"));
                NetworkController2.close();
                // `isActive` may have been set by this login or by an earlier reply.
                if (NetworkConstants.isActive) {
                    GameView.purchaseService.retryUnfinishedPurchase();
                }
                // Chat loading, pruning and recounting happen while holding `GuildChat.lock`.
                synchronized (GuildChat.lock) {
                    GuildChat.loadChat(GameView.appContext, 1);
                    GuildChat.pruneEntries();
                    GameScene.pendingCount = GuildChat.loadChatCount(GameView.appContext);
                }
                break;

            case 11:  // 로그아웃
                result = handleLogout(response);
                break;

            case 12:
                // 부수 효과 없이 성공 처리만
                result = 1;
                break;

            case 15:
                handlePurchaseResult(response);
                if (NetworkConstants.isActive) {
                    GameView.purchaseService.retryUnfinishedPurchase();
                }
                // Reports 1 whatever result code the purchase reply carried.
                result = 1;
                break;

            case 120:
                result = handleServerError(response);
                break;

            case 300: // SNS 토큰 요청
                applyUserToken(response);
                // Always 1, even when the token could not be read.
                result = 1;
                break;

            case 301: // SNS 연동 확인
                // No result is assigned, so this code always returns -1.
                handleSnsCheck(response);
                break;
        }
        return result;
    }
}
