/*
 * Result of the Korean logout request: success shuts the game down, and failure only shows a
 * Korean notice while the game keeps running.
 */
package com.obreto.ms.battle;

import com.brareno.core.PPCallback;

class LogoutCallback implements PPCallback {
	final ReconnectLogoutListener parent;
	LogoutCallback(ReconnectLogoutListener p){
		parent = p;
	}
	@Override
	public void onError(String error){
		GameScene.showNotice("로그아웃 할 수 없습니다.", 1);
	}
	@Override
	public void onSuccess(String response) {
		GameView.shutdownGame();
	}
}
