/*
 * Applies replies to time, sync and notice requests to static game state. dispatch maps the
 * request code to one handler. Each handler reads a nested object, logs it, and changes state only
 * when the result code is 1. An exception is printed and yields -1 if it came before that code was
 * read, or the code read otherwise. The server-time and time-config replies both overwrite
 * GameView.serverTime, and the sync reply stamps lastHitTime with whatever value it holds.
 */
package com.obreto.ms.cdn.network;

import com.obreto.ms.battle.BattleManager;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.ListEntry;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.ui.GuildScene;
import com.obreto.ms.kr.ui.ToyMenuScreen;

import org.json.JSONObject;

public class PingProcess {
	GameView game;

	public PingProcess(GameView gv) {
		this.game = gv;
	}

	/**
	 * Reply to code 30. Latency is logged for every result code, not only for 1.
	 */
	private int handleServerTime(JSONObject response) {
		int ret = -1;

		try {
			JSONObject o = response.getJSONObject(Messages.getMessage("NR_PingProcess.0"));
			NetworkConstants.logMessagePair(Messages.getMessage("NR_PingProcess.1"), o.toString());
			ret = o.getInt(Messages.getMessage("NR_PingProcess.2"));
			ReceiveProcessor.logLatency(o, ret);
			if (ret == 1) {
				GameView.serverTime = MiscUtils.parseDateTime(o.getString(Messages.getMessage("NR_PingProcess.3")));
				long modifiedTime = o.getLong(Messages.getMessage("NR_PingProcess.4"));
				long saveDate = MiscUtils.parseDateTime(o.getString(Messages.getMessage("NR_PingProcess.5")));
				// Acts only when the modified stamp differs from the stored one: ack(0) if the
				// save date is after the new server time, ack(1) otherwise.
				if (modifiedTime != GameView.lastSaveTime) {
					if (saveDate > GameView.serverTime) {
						NetworkController2.ack(0);
					} else {
						NetworkController2.ack(1);
					}
				}

				// Stored even when equal, so the next reply compares against this one. Example:
				// stored 100, reply 120 with an earlier save date leads to ack(1), and 120 is
				// stored.
				GameView.lastSaveTime = modifiedTime;
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}

		return ret;
	}

	/**
	 * Reply to code 32. On 1, sets the server time, the hot-time flag and its switch time.
	 */
	private int handleTimeConfig(JSONObject response) {
		int ret = -1;

		try {
			JSONObject o = response.getJSONObject(Messages.getMessage("NR_PingProcess.19"));
			NetworkConstants.logMessagePair(Messages.getMessage("NR_PingProcess.20"), o.toString());
			ret = o.getInt(Messages.getMessage("NR_PingProcess.21"));
			if (ret == 1) {
				GameView.serverTime = MiscUtils.parseDateTime(o.getString(Messages.getMessage("NR_PingProcess.22")));
				GameView.hotTimeActive = o.getInt(Messages.getMessage("NR_PingProcess.23"));
				GameView.hotTimeSwitchTime = MiscUtils.parseDateTime(o.getString(Messages.getMessage("NR_PingProcess.24")));
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}

		return ret;
	}

	/**
	 * Reply to code 31. Stores the timer targets before checkTargetA runs, then applies daily
	 * (resetA) and weekly (resetB) resets when each flag is 1.
	 */
	private int handleSyncData(JSONObject response, RequestMessage packet) {
		int ret = -1;

		try {
			JSONObject o = response.getJSONObject(Messages.getMessage("NR_PingProcess.6"));
			NetworkConstants.logMessagePair(Messages.getMessage("NR_PingProcess.7"), o.toString());
			ret = o.getInt(Messages.getMessage("NR_PingProcess.8"));
			if (ret == 1) {
				GameView.saveData.maxSlots = o.getInt(Messages.getMessage("NR_PingProcess.9"));
				NetworkTimer.lastPingTime = MiscUtils.parseDateTime(o.getString(Messages.getMessage("NR_PingProcess.10")));
				NetworkTimer.targetTimeA = MiscUtils.parseDateTime(o.getString(Messages.getMessage("NR_PingProcess.11")));
				NetworkTimer.targetTimeB = MiscUtils.parseDateTime(o.getString(Messages.getMessage("NR_PingProcess.12")));
				int resetA = o.getInt(Messages.getMessage("NR_PingProcess.13"));
				int resetB = o.getInt(Messages.getMessage("NR_PingProcess.14"));
				GameView.syncOption = o.getInt(Messages.getMessage("NR_PingProcess.15"));
				GuildScene.scrollIndex = o.getInt(Messages.getMessage("NR_PingProcess.16"));
				BattleManager.fieldBudget = o.getInt(Messages.getMessage("NR_PingProcess.17"));
				ToyMenuScreen.unusedCounterR = o.getInt(Messages.getMessage("NR_PingProcess.18"));
				NetworkTimer.checkTargetA();
				int i;
				if (resetA == 1) {
					for (i = 0; i < GameView.dailyQuests.length; ++i) {
						GameView.dailyQuests[i].state = 0;
						GameView.dailyQuests[i].count = 0;
					}

					// The daily reset also clears the counters, cooldown, revives, shield time,
					// heal rate and guild daily count, and sets dailyResetDone.
					GameView.dailyCounter = 0;
					NetworkController.setTimeout(GameView.pendingCode);
					GameView.saveData.cooldown = 0;
					GameView.dailyResetDone = true;
					ListEntry.resetUsedCounts();
					GameView.saveData.revives = 0;
					GameView.saveData.shieldTime = 0;
					GameView.saveData.healRate = 0;
					GameView.myGuild.dailyCount = 0;
				}

				if (resetB == 1) {
					for (i = 0; i < GameView.weeklyQuests.length; ++i) {
						GameView.weeklyQuests[i].state = 0;
						GameView.weeklyQuests[i].count = 0;
					}

					// The weekly reset sends the guild message only when NetworkTimer.inRange is
					// false, with no check on the guild id.
					if (!NetworkTimer.inRange) {
						GameView.saveData.lastHitTime = GameView.serverTime;
						NetworkController.send(GameView.myGuild.id, 0, 0);
					}
				}

				// retries 1 also stamps lastHitTime and sends the guild message when a guild id is
				// set, so one reply can send it twice together with the weekly branch.
				if (packet.retries == 1) {
					GameView.saveData.lastHitTime = GameView.serverTime;
					if (GameView.myGuild.id > 0L) {
						NetworkController.send(GameView.myGuild.id, 0, 0);
					}
				}
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}

		return ret;
	}

	/**
	 * Reply to code 70000. Only retries 0 shows the text, with noticeTimer set to 9000.
	 */
	private int handleNotice(JSONObject response, RequestMessage packet) {
		int ret = -1;

		try {
			JSONObject o = response.getJSONObject(Messages.getMessage("NR_PingProcess.25"));
			NetworkConstants.logMessagePair(Messages.getMessage("NR_PingProcess.26"), o.toString());
			ret = o.getInt(Messages.getMessage("NR_PingProcess.27"));
			if (ret == 1 && packet.retries == 0) {
				GameScene.noticeTimer = 9000;
				GameScene.noticeText = o.getString(Messages.getMessage("NR_PingProcess.28"));
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}

		return ret;
	}

	/**
	 * Unknown codes return -1. Unlike the menu processor, no step follows the handler.
	 */
	public synchronized int dispatch(JSONObject resp, RequestMessage req) {
		int serverErrorCode = -1;
		switch (req.code) {
		case 30:
			serverErrorCode = this.handleServerTime(resp);
			break;
		case 31:
			serverErrorCode = this.handleSyncData(resp, req);
			break;
		case 32:
			serverErrorCode = this.handleTimeConfig(resp);
			break;
		case 70000:
			serverErrorCode = this.handleNotice(resp, req);
		}

		return serverErrorCode;
	}
}
