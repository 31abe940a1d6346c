/*
 * Applies shop replies to game state. dispatch picks a handler by packet.code (70, 71, 72 or
 * 70100, and any other code gives -1), and each handler reads a nested data object, logs it, and
 * acts only on the result codes it knows. Changes go to the HeroData in store, to static GameView
 * and GachaPanel fields, to on-screen notices, scheduled notifications and IgawAdbrix retention
 * events. packet.retries serves as the index into notification choices, gacha selection and
 * package tables. Each handler catches every exception, prints it and returns the code read so
 * far, which is -1 if reading stopped before the code.
 */
package com.obreto.ms.cdn.network;

import com.igaworks.adbrix.IgawAdbrix;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.ProtectedStat;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.kr.ui.GachaPanel;
import com.obreto.ms.kr.ui.MenuScreen;
import com.obreto.ms.kr.ui.PriceTable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler for shop responses.
 */
public class ShopResponseHandler {
	/**
	 * Captured from GameView.saveData once, in the constructor, so a later reassignment of that
	 * static field is not seen here.
	 */
	HeroData store;
	GameView game;

	public ShopResponseHandler(GameView gameView) {
		this.game = gameView;
		store = GameView.saveData;
	}

	/**
	 * Being synchronized, calls on one handler run one at a time, so two replies through this
	 * object never interleave their writes to store or to the gacha slot arrays.
	 */
	public synchronized int dispatch(JSONObject response, RequestMessage packet) {
		int result = -1;
		switch (packet.code) {
			case 70:
				result = applyBoardUpdate(response, packet);
				break;
			case 71:
				result = handleNotice(response, packet);
				break;
			case 72:
				result = handleItemUpdate(response, packet);
				break;
			case 70100:
				result = handleShopResult(response);
				break;

		}
		return result;
	}

	/**
	 * Response 70: updates stats and times, schedules notifications and fills the gacha result slots.
	 */
	private int applyBoardUpdate(JSONObject response, RequestMessage packet) {
		// Stays -1 when the data object or result field is missing, since the getter throws
		// straight into the catch.
		int code = -1;
		try {
			JSONObject data = response.getJSONObject(Messages.getMessage("NR_ShopProcess.0"));
			NetworkConstants.logMessagePair(Messages.getMessage("NR_ShopProcess.1"), data.toString());
			code = data.getInt(Messages.getMessage("NR_ShopProcess.2"));
			// Only result 1 applies changes; any other code is returned as is with nothing
			// applied.
			switch (code) {
				case 1:
					if (store.comboCount == 25) {
						NetworkController.setBufferSize(27);
					}
					store.maxHp = data.getInt(Messages.getMessage("NR_ShopProcess.3"));
					store.critChance = data.getInt(Messages.getMessage("NR_ShopProcess.4"));
					long skgetid = data.getLong(Messages.getMessage("NR_ShopProcess.5"));
					int skgetnum = data.getInt(Messages.getMessage("NR_ShopProcess.6"));
					// A negative index means there is no rune limit to set. A non-negative index
					// outside runeLimits throws after maxHp and critChance were already written,
					// so the rest of this case is skipped.
					if (skgetnum >= 0) {
						store.runeLimits[skgetnum] = data.getInt(Messages.getMessage("NR_ShopProcess.7"));
					}

					// The three parsed times feed the delays below as each time minus
					// GameView.serverTime; for example, 9000 and 4000 give a delay of 5000.
					GameView.priceValues[0] = MiscUtils
							.parseDateTime(data.getString(Messages.getMessage("NR_ShopProcess.8")));
					GameView.priceValues[1] = MiscUtils
							.parseDateTime(data.getString(Messages.getMessage("NR_ShopProcess.9")));
					GameView.priceValues[2] = MiscUtils
							.parseDateTime(data.getString(Messages.getMessage("NR_ShopProcess.10")));
					GameView.freeDrawsUsed = data.getInt(Messages.getMessage("NR_ShopProcess.11"));

					long notifyDelay;
					// Notifications are scheduled only when packet.sequence is 1 and the language
					// is 0 or 1. retries 2, 3 and 4 choose the time slot and notification id 2, 1
					// or 0, and the two language branches differ only in message text.
					if (packet.sequence == 1) {
						switch (GameView.language) {
							case 0:
								switch (packet.retries) {
									case 2:
										notifyDelay = GameView.priceValues[0] - GameView.serverTime;
										GameView.scheduleNotification(2, notifyDelay,
												Messages.getMessage("NR_ShopProcess.12"), true);
										break;
									case 3:
										notifyDelay = GameView.priceValues[1] - GameView.serverTime;
										GameView.scheduleNotification(1, notifyDelay,
												Messages.getMessage("NR_ShopProcess.13"), true);
										break;
									case 4:
										// This notification is scheduled only while freeDrawsUsed
										// is below 5.
										if (GameView.freeDrawsUsed < 5) {
											notifyDelay = GameView.priceValues[2] - GameView.serverTime;
											GameView.scheduleNotification(0, notifyDelay,
													Messages.getMessage("NR_ShopProcess.14"), true);
										}
										break;
								}
								break;
							case 1:
								switch (packet.retries) {
									case 2:
										notifyDelay = GameView.priceValues[0] - GameView.serverTime;
										GameView.scheduleNotification(2, notifyDelay,
												Messages.getMessage("NR_ShopProcess.15"), true);
										break;
									case 3:
										notifyDelay = GameView.priceValues[1] - GameView.serverTime;
										GameView.scheduleNotification(1, notifyDelay,
												Messages.getMessage("NR_ShopProcess.16"), true);
										break;
									case 4:
										if (GameView.freeDrawsUsed < 5) {
											notifyDelay = GameView.priceValues[2] - GameView.serverTime;
											GameView.scheduleNotification(0, notifyDelay,
													Messages.getMessage("NR_ShopProcess.17"), true);
										}
										break;
								}
								break;
						}
					}

					// Records retries as the panel's chosen index and raises the flag telling the
					// panel a selection is waiting.
					GachaPanel.pendingSelect = true;
					GachaPanel.selectedIndex = packet.retries;
					IgawAdbrix.retention(Messages.getMessage("NR_ShopProcess.18"),
							Messages.getMessage("NR_ShopProcess.19") + packet.retries);

					JSONArray pageList = data.getJSONArray(Messages.getMessage("NR_ShopProcess.20"));
					// pagesize is the number of unit results and also sets the reserved last slot,
					// pagesize - 1.
					int pagesize = pageList.length();
					int cardsize = 0;
					if (pagesize > 0) {
						NetworkController.addMissionRow(0, 10, pagesize, 0);
					}
					for (int i = 0; i < pageList.length(); i++) {
						JSONObject unitList = pageList.getJSONObject(i);
						CardSlot card = new CardSlot();
						card.id = unitList.getLong(Messages.getMessage("NR_ShopProcess.21"));
						card.unitId = unitList.getInt(Messages.getMessage("NR_ShopProcess.22"));
						card.unitLevel = unitList.getInt(Messages.getMessage("NR_ShopProcess.23"));
						card.unitCount = unitList.getInt(Messages.getMessage("NR_ShopProcess.24"));
						card.cardTotal = unitList.getInt(Messages.getMessage("NR_ShopProcess.25"));
						String s = unitList.getString(Messages.getMessage("NR_ShopProcess.26"));
						if (s.compareTo(Messages.getMessage("NR_ShopProcess.27")) != 0) {
							CardSlot.parseCards(s, card);
						}
						// the newly obtained unit goes into the last slot, the others fill from the front
						if (card.id != skgetid) {
							// unitId packs two parts. For example, 2015 gives num 15 and show 2,
							// so slot type 15 / 7 = 2 and slot index (15 % 7) * 5 + 2 = 7, and num
							// also indexes tileSets for the label.
							int num = card.unitId % 1000;
							int show = card.unitId / 1000;
							UnitData info = GameView.tileSets[num][0];
							GachaPanel.slotTypes[cardsize] = num / 7;
							GachaPanel.slotIndices[cardsize] = (num % 7) * 5 + show;
							GachaPanel.slotLabels[cardsize] = info.name;

							GachaPanel.slotModes[cardsize] = 0;
							cardsize++;
						} else {
							int num = card.unitId % 1000;
							int show = card.unitId / 1000;
							UnitData info = GameView.tileSets[num][0];
							GachaPanel.slotTypes[pagesize - 1] = num / 7;
							GachaPanel.slotIndices[pagesize - 1] = (num % 7) * 5 + show;
							GachaPanel.slotLabels[pagesize - 1] = info.name;

							GachaPanel.slotModes[pagesize - 1] = 0;
						}
						// Slot fields are read before encode runs, and each card is stored in
						// store.items only after being encoded.
						ReceiveProcessor.checkAndRequest(card.unitId);
						CardSlot.encode(card);
						store.items.add(card);

						MenuScreen.needsRefresh = true;
						MenuScreen.needsRedraw = true;
					}

					int i;
					JSONArray SkillList = data.getJSONArray(Messages.getMessage("NR_ShopProcess.28"));
					int skillsize = SkillList.length();
					// With cardsize reset, skill results are written from slot 0 again over any
					// unit results at the same indices, and slotModes 1 marks them as skills.
					cardsize = 0;
					if (skillsize > 0) {
						NetworkController.addMissionRow(0, 11, skillsize, 0);
					}
					for (i = 0; i < SkillList.length(); i++) {
						JSONObject skillList = SkillList.getJSONObject(i);
						ProtectedStat item = new ProtectedStat();
						item.stamp = skillList.getLong(Messages.getMessage("NR_ShopProcess.29"));
						int skt = skillList.getInt(Messages.getMessage("NR_ShopProcess.30"));
						// skt packs value and count the same way. For example, 3004 gives value 4
						// and count 3, and value 4 also lowers level by GameTables.defaultLimit.
						item.value = skt % 1000;
						item.count = skt / 1000;
						item.level = skillList.getInt(Messages.getMessage("NR_ShopProcess.31"));
						if (item.value == 4) {
							item.level -= GameTables.defaultLimit;
						}
						// The integer from the server is divided by 100, so 150 becomes a ratio of
						// 1.5.
						item.ratio = skillList.getInt(Messages.getMessage("NR_ShopProcess.32")) / 100f;
						if (item.stamp != skgetid) {
							GachaPanel.slotTypes[cardsize] = item.count;
							GachaPanel.slotIndices[cardsize] = item.value;
							// tabNotice is indexed by item.value, so each value received must be a
							// valid tab index or the handler aborts into the catch.
							GameView.sceneManager.shopPanel.tabNotice[item.value] = true;
							GachaPanel.slotIconIds[cardsize] = item.level;

							GachaPanel.slotModes[cardsize] = 1;
							cardsize++;
						} else {
							GachaPanel.slotTypes[skillsize - 1] = item.count;
							GachaPanel.slotIndices[skillsize - 1] = item.value;
							GameView.sceneManager.shopPanel.tabNotice[item.value] = true;
							GachaPanel.slotIconIds[skillsize - 1] = item.level;

							GachaPanel.slotModes[skillsize - 1] = 1;
						}
						// Sealed after the slot fields took the raw values and before being added
						// to protectedStats.
						ProtectedStat.seal(item);
						store.protectedStats.add(item);
					}
					MenuScreen.needsRefresh = true;
					break;
			}

		} catch (Exception e) {
			System.err.println(e);
		}

		return code;
	}

	/**
	 * Response 71.
	 */
	private int handleNotice(JSONObject response, RequestMessage packet) {
		// Result 1 sets shield and maxHp. Language 0 then reports and shows a goldPackages amount
		// and language 1 a gemPackages amount, both picked by packet.retries, while any other
		// language updates the stats with no notice.
		int code = -1;

		try {
			JSONObject data = response.getJSONObject(Messages.getMessage("NR_ShopProcess.33"));
			NetworkConstants.logMessagePair(Messages.getMessage("NR_ShopProcess.34"), data.toString());
			code = data.getInt(Messages.getMessage("NR_ShopProcess.35"));
			switch (code) {
				case 1:
					store.shield = data.getInt(Messages.getMessage("NR_ShopProcess.36"));
					store.maxHp = data.getInt(Messages.getMessage("NR_ShopProcess.37"));
					switch (GameView.language) {
						case 0:
							IgawAdbrix.retention(Messages.getMessage("NR_ShopProcess.38"),
									Messages.getMessage("NR_ShopProcess.39") + PriceTable.goldPackages[packet.retries][0]);
							GameScene.showNotice(Messages.getMessage("NR_ShopProcess.40")
									+ MiscUtils.formatWithCommas(PriceTable.goldPackages[packet.retries][0])
									+ Messages.getMessage("NR_ShopProcess.41"), 0);
							break;
						case 1:
							IgawAdbrix.retention(Messages.getMessage("NR_ShopProcess.42"),
									Messages.getMessage("NR_ShopProcess.43") + PriceTable.gemPackages[packet.retries][0]);
							GameScene.showNotice(Messages.getMessage("NR_ShopProcess.44")
									+ MiscUtils.formatWithCommas(PriceTable.gemPackages[packet.retries][0]) + Messages.getMessage("NR_ShopProcess.45"),
									0);
							break;
					}
					break;
			}

		} catch (Exception e) {
			System.err.println(Messages.getMessage("NR_ShopProcess.46") + e);
		}

		return code;
	}

	/**
	 * Response 72.
	 */
	private int handleItemUpdate(JSONObject response, RequestMessage packet) {
		// Result 1 always sets critChance and maxHp. A type field then chooses 3, which sets
		// attackPower, or 4, which sets attackInterval; any other type changes nothing more.
		int code = -1;

		try {
			JSONObject data = response.getJSONObject(Messages.getMessage("NR_ShopProcess.47"));
			NetworkConstants.logMessagePair(Messages.getMessage("NR_ShopProcess.48"), data.toString());
			code = data.getInt(Messages.getMessage("NR_ShopProcess.49"));
			switch (code) {
				case 1:
					store.critChance = data
							.getInt(Messages.getMessage("NR_ShopProcess.50"));
					store.maxHp = data.getInt(
							Messages.getMessage("NR_ShopProcess.51"));

					switch (data.getInt(Messages.getMessage("NR_ShopProcess.52"))) {
						case 3:
							store.attackPower = data
									.getInt(Messages.getMessage("NR_ShopProcess.53"));
							// The two languages put the netTextTable label at the start or at the
							// end of the notice, and both show bundleRules[retries][1] passed
							// through formatWithCommas.
							switch (GameView.language) {
								case 0:
									GameScene.showNotice(NetworkConstants.netTextTable[GameView.language][3]
											+ Messages.getMessage("NR_ShopProcess.54")
											+ MiscUtils.formatWithCommas(PriceTable.bundleRules[packet.retries][1])
											+ Messages.getMessage("NR_ShopProcess.55"), 0);
									break;
								case 1:
									GameScene.showNotice(Messages.getMessage("NR_ShopProcess.56")
											+ Messages.getMessage("NR_ShopProcess.57")
											+ MiscUtils.formatWithCommas(PriceTable.bundleRules[packet.retries][1])
											+ Messages.getMessage("NR_ShopProcess.58") + NetworkConstants.netTextTable[GameView.language][3], 0);
									break;
							}
							// retries 1 reports under one event name and every other retries value
							// under another, and both carry the bundle amount.
							if (packet.retries == 1) {
								IgawAdbrix.retention(Messages.getMessage("NR_ShopProcess.59"),
										Messages.getMessage("NR_ShopProcess.60") + PriceTable.bundleRules[packet.retries][1]);
							} else {
								IgawAdbrix.retention(Messages.getMessage("NR_ShopProcess.61"),
										Messages.getMessage("NR_ShopProcess.62") + PriceTable.bundleRules[packet.retries][1]);
							}
							break;
						case 4:
							// Type 4 uses one notice layout for every language and takes only the
							// label from netTextTable by language.
							store.attackInterval = data.getInt(Messages.getMessage("NR_ShopProcess.63"));
							GameScene.showNotice(Messages.getMessage("NR_ShopProcess.64")
									+ MiscUtils.formatWithCommas(PriceTable.bundleRules[packet.retries][1])
									+ Messages.getMessage("NR_ShopProcess.65") + NetworkConstants.netTextTable[GameView.language][4], 0);
							if (packet.retries == 1) {
								IgawAdbrix.retention(Messages.getMessage("NR_ShopProcess.66"),
										Messages.getMessage("NR_ShopProcess.67") + PriceTable.bundleRules[packet.retries][1]);
							} else {
								IgawAdbrix.retention(Messages.getMessage("NR_ShopProcess.68"),
										Messages.getMessage("NR_ShopProcess.69") + PriceTable.bundleRules[packet.retries][1]);
							}
							break;
					}
					break;
			}

		} catch (Exception e) {
			System.err.println(Messages.getMessage("NR_ShopProcess.70") + e);
		}

		return code;
	}


	/**
	 * Response 70100. A result of -2 is reported as 1 once its notice has been shown.
	 */
	private int handleShopResult(JSONObject response) {
		int code = -1;

		try {
			JSONObject data = response.getJSONObject(Messages.getMessage("NR_ShopProcess.71"));
			NetworkConstants.logMessagePair(Messages.getMessage("NR_ShopProcess.72"), data.toString());
			code = data.getInt(Messages.getMessage("NR_ShopProcess.73"));
			switch (code) {
				case 1:
					// The pending mode is applied before scene message (3, 3) is sent and the
					// notice appears.
					NetworkController.setMode(GameView.pendingMode);
					GameScene.activity.sendSceneMessage(3, 3);
					switch (GameView.language) {
						case 0:
							GameScene.showNotice(Messages.getMessage("NR_ShopProcess.76"), 0);
							break;
						case 1:
							GameScene.showNotice(Messages.getMessage("NR_ShopProcess.77"), 0);
							break;
					}
					break;
				case -2:
					switch (GameView.language) {
						case 0:
							GameScene.showNotice(Messages.getMessage("NR_ShopProcess.74"), 0);
							break;
						case 1:
							GameScene.showNotice(Messages.getMessage("NR_ShopProcess.75"), 0);
							break;
					}
					code = 1;
					break;
			}
		} catch (Exception e) {
			System.err.println(Messages.getMessage("NR_ShopProcess.78") + e);
		}
		// Result codes other than 1 and -2 are returned as read, with no state change.
		return code;
	}

}
