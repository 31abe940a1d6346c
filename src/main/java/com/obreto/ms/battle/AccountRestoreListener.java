package com.obreto.ms.battle;

import android.content.DialogInterface;

import com.obreto.ms.cdn.network.Network;

class AccountRestoreListener implements DialogInterface.OnClickListener {
	final AccountWithdrawalRunnable parent;
	AccountRestoreListener(AccountWithdrawalRunnable p){
		parent = p;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Sends the restore request before dismissing; the game is not shut down here.
		GameView.pendingSceneId = -1; // no dialog up: the next error or notice can show its own
		Network.sendTeamRequest();
		dialog.dismiss();
	}
}
