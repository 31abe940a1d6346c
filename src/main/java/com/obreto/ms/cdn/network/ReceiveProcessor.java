/*
 * Applies server responses to game state. dispatch parses each response as JSON and routes it by
 * RequestMessage.code either to MasterDataLoader or to one of ten handler objects. The constructor
 * builds those handlers around the shared GameView, and dispatch returns the handler's result. The
 * static helpers write stage flags, player fields and the maintenance message straight into
 * GameView and HeroData state.
 */
package com.obreto.ms.cdn.network;

import com.obreto.ms.battle.HeroData;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.ui.PopupDialog;

import org.json.JSONObject;

public class ReceiveProcessor {
	com.obreto.ms.battle.GameView game;
	HeroData player;
	LoginResponseHandler sessionHandler;
	PingProcess mapHandler;
	FriendProcessHandler itemHandler;
	GameProcessHandler battleHandler;	
	MenuAndMapProcess socialHandler;	
	HeroAndRuneHandler questHandler;	
	ShopResponseHandler guildHandler;	
	PvpResponseHandler shopHandler;
	ItemProcessPacketHandler chatHandler;
	GuildResponseHandler eventHandler;
	
	// 생성자
	public ReceiveProcessor(com.obreto.ms.battle.GameView game) {
		this.game = game;
		this.player = com.obreto.ms.battle.GameView.saveData;
		this.sessionHandler = new LoginResponseHandler(game);
		this.mapHandler = new PingProcess(game);
		this.itemHandler = new FriendProcessHandler(game);
		this.battleHandler = new GameProcessHandler(game);
		this.socialHandler = new MenuAndMapProcess(game);
		this.questHandler = new HeroAndRuneHandler(game);
		this.guildHandler = new ShopResponseHandler(game);
		this.shopHandler = new PvpResponseHandler(game);
		this.chatHandler = new ItemProcessPacketHandler(game);
		this.eventHandler = new GuildResponseHandler(game);
	}
	
	/**
	 * code packs two indexes: code / 1000 indexes values and code % 1000 indexes stageStates. For
	 * 12034, stageStates[34].values[12] is checked, and if it is 0, setPair(34, 12) is sent and
	 * the menu is marked for refresh.
	 */
	public static void checkAndRequest(int code) {
		int year = code / 1000;
		int month = code % 1000;		
		if(com.obreto.ms.battle.GameView.stageStates[month].values[year] == 0) {
			NetworkController.setPair(month, year);
			com.obreto.ms.kr.ui.MenuScreen.needsRefresh = true;
		}
	}
	
	/**
	 * state chooses the field that level overwrites. 20 to 29 map to runeLimits[0] to [9], so 23
	 * writes runeLimits[3]. 15 sets the popup frame count and enables the popup, and any other
	 * state is ignored.
	 */
	public static void setPlayerValue(int state, int level) {
		HeroData data = com.obreto.ms.battle.GameView.saveData;
		switch(state) {
		case 1 : data.shield = level; break;
		case 2 : data.maxHp = level; break;
		case 3 : data.attackPower = level; break;
		case 4 : data.attackInterval = level; break;
		case 5 : data.critChance = level; break;
		case 6 : data.kills = level; break;
		case 7 : data.deaths = level; break;
		case 8 : data.rank = level; break;
		case 15 : PopupDialog.frameCount = level; PopupDialog.enabled = true; break;
		case 17 : data.armor = level; break;
		case 20 : case 21 : case 22 : case 23 : case 24 : case 25 : case 26 : case 27 : case 28 : case 29 : data.runeLimits[state - 20] = level; break;
		}
	}
	
	public static void logLatency(JSONObject res, int text) {
		try {
			// Only text -4 acts. The second parsed time is subtracted from the first and formatted
			// as an approximate duration. An unmatched language leaves the message unchanged, but
			// the scene is still set. Parse errors are printed, not thrown.
			if(text == -4) {
				long serverTime = MiscUtils.parseDateTime(res.getString(Messages.getMessage("Net_ReceiveProcess.6")));
				long localTime = MiscUtils.parseDateTime(res.getString(Messages.getMessage("Net_ReceiveProcess.7")));
				
				switch(com.obreto.ms.battle.GameView.language) {
				case 0 : 
					com.obreto.ms.battle.GameView.maintenanceMessage = Messages.getMessage("Net_ReceiveProcess.8") + MiscUtils.formatApproxDuration(serverTime - localTime);
					break;
				case 1 : 
					com.obreto.ms.battle.GameView.maintenanceMessage = Messages.getMessage("Net_ReceiveProcess.9") + MiscUtils.formatApproxDuration(serverTime - localTime);
					break;
				}
				
				com.obreto.ms.battle.GameView.setPendingScene(1000);
			}
		} catch (Exception ex) {
			System.err.println(Messages.getMessage("Net_ReceiveProcess.10") + ex);
		}
	}
	
	/**
	 * Synchronized, so each instance handles one response at a time. Code 50010 skips all parsing
	 * and returns 1. Otherwise the result is -1 when the code matches no case or when parsing or
	 * the handler throws before returning.
	 */
	public synchronized int dispatch(RequestMessage resData, String res) {
		int status = 1;
		int result = -1;
		// Every response is logged, including code 50010.
		NetworkConstants.logMessagePair(Messages.getMessage("Net_ReceiveProcess.0"), res);
		
		if(resData.code != 50010) {
			try {
				// The body is parsed before the switch, so even code 50000 returns -1 if the body
				// is not valid JSON.
				JSONObject json = new JSONObject(res);
				switch(resData.code) {
				// accountFound is set whenever applyConfig returns, whatever its result.
				case 0 : result = MasterDataLoader.applyConfig(json); game.loginScene.accountFound = true; break;
				// The login (op 10, with the member id in title) is sent only after a fully successful load.
				case 1 : result = MasterDataLoader.loadAll(json); if(result == 1) {Network.sendNoticeRequest(com.obreto.ms.battle.GameView.saveData.title);} break;
				case 10 : case 11 : case 12 : case 15 : case 120 : case 300 : case 301 : 
					result = sessionHandler.dispatch(json, resData);		
					break;
				case 20 : case 21 : case 22 : case 23 : case 24 : case 26 : case 27 : case 500 : 
							result = itemHandler.handleResponse(json, resData); 
							 break;
				case 30 : case 31 : case 32 : case 70000 : result = mapHandler.dispatch(json, resData); break; 
				case 37 : case 38 : case 39 : case 40 : case 41 : case 42 : case 43 : case 44 : 
				case 110 : case 111 : case 112 : case 113 :
					result = battleHandler.dispatch(json, resData);
					 break;
				case 45 : case 46 : case 47 : case 48 : case 80 : case 81 : case 83 : case 84 : 
				case 10000 : case 10001 :
					result = socialHandler.dispatch(json, resData);
					 break;
				case 49 : case 50 : case 51 : case 52 : case 53 : case 54 : case 55 : case 56 : 
				case 57 : case 58 : case 59 : case 60 : case 61 : case 62 : case 63 : case 64 : 
				case 10010 : case 10011 :
					result = questHandler.dispatch(json, resData);
					 break;
				case 70 : case 71 : case 72 : case 70100 :
					result = guildHandler.dispatch(json, resData);
					 break;
				case 90 : case 91 : case 92 : case 93 : 
				case 94 : case 95 : case 96 : case 97 : 
				case 98 : case 99 : case 100 : case 101 :
					result = shopHandler.handleResponse(json, resData);
					break;	
				case 121 : case 200 : case 201 : case 202 :
					result = chatHandler.dispatchResponse(json, resData);
					break;	
				case 601 : case 602 : case 603 : case 604 : case 605 : case 606 : case 607 : 
				case 60000 : case 60010 : case 60020 : case 60030 : case 60040 : case 60050 : 
				case 60060 : case 60070 : case 60080 : case 60090 : case 60100 :
					result = eventHandler.handleResponse(json, resData);
					break;		
				case 50000 :
					result = 1; break;
				}
			} catch (Exception ex) {// 예외정보 에러 캐치
				// Logs the code, body, params and the length of the params string, then the stack
				// trace.
				System.err.println(Messages.getMessage("Net_ReceiveProcess.1") + resData.code + Messages.getMessage("Net_ReceiveProcess.2") + resData.body + Messages.getMessage("Net_ReceiveProcess.3") + resData.params.toString() + Messages.getMessage("Net_ReceiveProcess.4") + resData.params.toString().length() + Messages.getMessage("Net_ReceiveProcess.5"));
				ex.printStackTrace();
			}
			status = result;
		}
		return status;
	}
}
