/*
 * English LOGOUT button of the reconnect dialog. It sets pendingSceneId to -1, starts the
 * social-login logout, whose result LogoutCallbackEnglish handles, then dismisses the dialog.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class DuplicateLogoutListener implements DialogInterface.OnClickListener {
	final ReconnectRunnable parent;
	DuplicateLogoutListener(ReconnectRunnable par){
		parent = par;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		GameView.pendingSceneId = -1;
		GameView.purchaseService.logoutWithSNS(GameView.activity, new LogoutCallbackEnglish(this));
		dialog.dismiss();
	}

}
