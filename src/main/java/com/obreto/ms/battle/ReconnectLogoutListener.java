/*
 * Korean logout button of the reconnect dialog. It sets pendingSceneId to -1 and starts the
 * social-login logout, which LogoutCallback completes, then dismisses the dialog.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class ReconnectLogoutListener implements DialogInterface.OnClickListener {
	final ReconnectRunnable parent;
	ReconnectLogoutListener(ReconnectRunnable par){
		parent = par;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		GameView.pendingSceneId = -1;
		GameView.purchaseService.logoutWithSNS(GameView.activity, new LogoutCallback(this));
		dialog.dismiss();
	}
}
