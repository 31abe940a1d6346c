/*
 * Asks the user to reconnect after a stale or duplicate session, offering only a logout button.
 * The Korean button goes through ReconnectLogoutListener and LogoutCallback, and the English one
 * through DuplicateLogoutListener and LogoutCallbackEnglish. Both shut the game down once logout
 * succeeds.
 */
package com.obreto.ms.battle;

import android.app.AlertDialog;

class ReconnectRunnable implements Runnable {
	
	final GameView engine;
	
	ReconnectRunnable(GameView e){
		engine = e;
	}
	
	/**
	 * A language other than 0 or 1 shows nothing.
	 */
	public void run() {
		// 0: Korean text, 1: English text
		switch (GameView.language){
			case 0:
				// The dialog is dismissed when logout starts, so if logout fails only the notice
				// remains and the game stays open.
				new AlertDialog.Builder(GameView.appContext, 4)
				.setTitle("게임을 재접속해 주세요.")
				.setMessage("연결이 오래되었거나 다른 기기에서 접속했습니다. 다시 접속해 주세요.")
				.setPositiveButton("로그아웃", new ReconnectLogoutListener(this))
				.setCancelable(false)
				.show();
				break;
			case 1:
				new AlertDialog.Builder(GameView.appContext, 4)
				.setTitle("Please reconnect the game.")
				.setMessage("You've been on standby for too long or your account has been connected by other device. Please try again.")
				.setPositiveButton("LOGOUT", new DuplicateLogoutListener(this))
				.setCancelable(false)
				.show();
				break;
		}
	}
}
