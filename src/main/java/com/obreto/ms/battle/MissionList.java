package com.obreto.ms.battle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mission rows the mission replies (ops 80, 81) and the login reward reply send (GameScene.missionList). No screen
 * reads a row's fields, so each row is kept as the server sent it.
 */
public class MissionList {
	public ArrayList<JSONObject> rows = new ArrayList<JSONObject>();

	/** Replaces the rows with those of the reply. */
	public void load(JSONArray array) throws JSONException {
		rows.clear();
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
	}
}
