/*
 * Result of the English logout request: on success the game shuts down, and on failure an English
 * notice appears and play continues.
 */
package com.obreto.ms.battle;

import com.brareno.core.PPCallback;

class LogoutCallbackEnglish implements PPCallback {
	final DuplicateLogoutListener parent;
	LogoutCallbackEnglish(DuplicateLogoutListener p){
		parent = p;
	}
	@Override
	public void onError(String error){
		GameScene.showNotice("Unable to logout.", 1);
	}
	@Override
	public void onSuccess(String response) {
		GameView.shutdownGame();
	}
	
}
