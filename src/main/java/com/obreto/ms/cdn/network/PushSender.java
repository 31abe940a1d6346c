/*
 * Builds push payloads and hands them to NetworkController.setCredentials. Every method wraps
 * message and type as {"data":{"msg":{...},"udidCode":1},"registration_ids":[...]}. Each method
 * also passes the msg object inside a fixed aps string with badge 1 and sound default. In the two
 * list-walking methods, recipients whose level or serverType equals netText1 as an integer are
 * joined into the comma-separated iosList. The rest go into the JSON array, each side capped at
 * 1000 and skipping null or empty tokens.
 */
package com.obreto.ms.cdn.network;

import com.obreto.ms.battle.GuildChat;
import com.obreto.ms.battle.ListEntry;
import com.obreto.ms.kr.ui.GuildMember;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushSender {
	
	/**
	 * index picks a single entry, so index 2 sends only to playerList.get(2), while any negative
	 * index selects every entry. The else below pairs with index >= 0, despite its indentation.
	 * imageName serves as the device token.
	 */
	public static void pushToDevices(int index, int type, String message, ArrayList<ListEntry> playerList) {
		ListEntry info;
		JSONObject m = new JSONObject();
		JSONArray list = new JSONArray();
		JSONObject mc = new JSONObject();
		JSONObject aps = new JSONObject();
		int ios = 0;
		int aos = 0;
		int exp = 0;
		String iosList = "";
		
		for (int i = 0; i < playerList.size(); i++) {		
			info = playerList.get(i);
			exp = 0;
			if(index >= 0) {
				if (i == index) exp = 1;
				} else {
					exp = 1;
				}
			
				if (exp > 0){
					if (info.level == Integer.parseInt(NetworkConstants.netText1)) {
						if(ios < 1000) {
							if(info.imageName != null && info.imageName.length() > 0) {
								// Commas go only between tokens, giving e.g. a,b,c.
								if(ios > 0) iosList += ",";
								iosList += info.imageName;
								ios++;
							}
						}
					} else {
						if(aos < 1000) {
							if(info.imageName != null && info.imageName.length() > 0) {
								list.put(info.imageName);
								aos++;
							}
						}
					}
				}
			} 
		
			try {
				// putOpt skips null values, so a null message leaves the message key out.
				aps.putOpt("message", message);
				aps.putOpt("type", type);
				mc.putOpt("msg", aps);
				mc.putOpt("udidCode", 1);
				m.putOpt("data", mc);
				m.put("registration_ids", list);
			} catch ( Exception e) {}
			// The first argument is empty when the array has no tokens, so then only the joined
			// list names recipients.
			NetworkController.setCredentials((list.length() > 0 ? m.toString() : ""), iosList, "{\"aps\":" + aps.toString() + ",\"badge\":1,\"sound\":\"default\"}");
	}
	
	public static void pushToDevice(String identifier, int type, String message) {
		// An empty identifier sends nothing. A non-empty one becomes the only array token, and the
		// joined list is always empty.
		if(identifier.length() > 0) {
			JSONObject m = new JSONObject();
			JSONArray list = new JSONArray();
			JSONObject mc = new JSONObject();
			JSONObject aps = new JSONObject();

			list.put(identifier);
		
			try {
				aps.putOpt("message", message);
				aps.putOpt("type", type);
				mc.putOpt("msg", aps);
				mc.putOpt("udidCode", 1);
				m.putOpt("data", mc);
				m.put("registration_ids", list);
			} catch ( Exception e) {}
			NetworkController.setCredentials((list.length() > 0 ? m.toString() : ""), "", "{\"aps\":" + aps.toString() + ",\"badge\":1,\"sound\":\"default\"}");
		}
	}
		
	public static void pushToUsers(ArrayList<GuildMember> group, int type, String message) {
		GuildMember info;
		JSONObject m = new JSONObject();
		JSONArray list = new JSONArray();
		JSONObject mc = new JSONObject();
		JSONObject aps = new JSONObject();
		int ios = 0;
		int aos = 0;
		String iosList = "";
				
		for (int i = 0; i < group.size(); i++) {
			info = group.get(i);
			// The caller's own entry gets no push; instead, the message is queued into local guild
			// chat. Ids of zero or below are skipped, and title serves as the token.
			if(info.id == com.obreto.ms.battle.GameView.saveData.userId) {
				synchronized (GuildChat.lock) {
					GuildChat.pendingQueue.add(message);
				}
			} else {
				if (info.id <= 0L) continue;				
				if (info.serverType == Integer.parseInt(NetworkConstants.netText1)) {
					if(ios < 1000) {
						if(info.title != null && info.title.length() > 0) {
							if(ios > 0) iosList += ",";
							iosList += info.title;
							ios++;
						}
					}
				} else {
					if(aos < 1000) {
						if(info.title != null && info.title.length() > 0) {
							list.put(info.title);
							aos++;
						}
					}
				}
			}
		} 
			
			try {
				aps.putOpt("message", message);
				aps.putOpt("type", type);
				mc.putOpt("msg", aps);
				mc.putOpt("udidCode", 1);
				m.putOpt("data", mc);
				m.put("registration_ids", list);
			} catch ( Exception e) {}
			NetworkController.setCredentials(list.length() > 0 ? m.toString() : "", iosList, "{\"aps\":" + aps.toString() + ",\"badge\":1,\"sound\":\"default\"}");
	}
		
	public static void pushToTokens(JSONArray list, int type, String message) {
		// Tokens are used as given, with no 1000 cap or empty-string check.
		if(list.length() > 0) {
			JSONObject m = new JSONObject();
			JSONObject mc = new JSONObject();
			JSONObject aps = new JSONObject();
			
			try {
				aps.putOpt("message", message);
				aps.putOpt("type", type);
				mc.putOpt("msg", aps);
				mc.putOpt("udidCode", 1);
				m.putOpt("data", mc);
				m.put("registration_ids", list);
			} catch ( Exception e) {}
			NetworkController.setCredentials(list.length() > 0 ? m.toString() : "", "", "{\"aps\":" + aps.toString() + ",\"badge\":1,\"sound\":\"default\"}");
		}
	}
}
