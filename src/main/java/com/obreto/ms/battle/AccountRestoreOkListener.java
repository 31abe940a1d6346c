package com.obreto.ms.battle;

import android.content.DialogInterface;

import com.obreto.ms.cdn.network.Network;

class AccountRestoreOkListener implements DialogInterface.OnClickListener {
	final AccountWithdrawalRunnable parent;
	AccountRestoreOkListener(AccountWithdrawalRunnable p){
		parent = p;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// English restore button; same request-then-dismiss order as AccountRestoreListener, and
		// the game keeps running.
		GameView.pendingSceneId = -1; // no dialog up: the next error or notice can show its own
		Network.sendTeamRequest();
		dialog.dismiss();
	}
}
