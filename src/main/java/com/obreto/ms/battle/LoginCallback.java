/*
 * Receives the platform's login replies as JSON strings and records the outcome on GameView state
 * and on the setup screen.
 */
package com.obreto.ms.battle;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.igaworks.adbrix.IgawAdbrix;
import com.brareno.core.PPCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login result handler. The setup screen's subStep becomes 1 on error and 2 on success; a Google login without
 * GET_ACCOUNTS drops back to 1.
 */
class LoginCallback implements PPCallback{

	final GameView outer;
	
	LoginCallback(GameView gameView){
		outer = gameView;
	}
	@Override
	public void onError(String response)
	{
		String error_message = "";

		try
		{
			// Set before parsing, so a response that fails to parse still leaves the screen at 1.
			outer.loginScene.subStep = 1;
			JSONObject object = new JSONObject(response);
			object = object.getJSONObject("value");

			// The message is read from value.error_message; a missing key or bad JSON throws
			// JSONException, which is only printed.
			error_message = object.getString("error_message");
			if (error_message.compareTo("com.neowiz.matrix.member.exception.NotExistMemberException") == 0) {

			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}



	}
	@Override
	public void onSuccess(String response)
	{
		String member_id;
		String reg_path;


		try
		{
			// Set before parsing, so a malformed member object still leaves 2 while saveData.title
			// stays unchanged.
			outer.loginScene.subStep = 2;
			JSONObject object = new JSONObject(response);
			object = object.getJSONObject("value").getJSONObject("member");
			member_id = object.getString("member_id");
			reg_path = object.getString("reg_path");
			// The member id is stored as the save data's title.
			GameView.saveData.title = member_id;

			// reg_path chooses the login type: NAVER gives loginType 0 and an analytics event, and
			// any other path goes down the Google branch.
			if( reg_path.compareTo( "NAVER" ) == 0 )
			{
				GameView.loginType = 0;
				IgawAdbrix.firstTimeExperience("Game_LOGIN_BY_NAVER");	
			}
			else
			{
				// With the permission revoked, the success becomes status 1 and loginType is left
				// untouched.
				if( ActivityCompat.checkSelfPermission( GameView.appContext, android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_DENIED )
				{
					outer.loginScene.subStep = 1;
				}
				else
				{
					GameView.loginType = 1;
					IgawAdbrix.firstTimeExperience("Game_LOGIN_BY_GOOGLE");
				}
			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}



	}
}
