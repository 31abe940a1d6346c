/*
 * Korean exit button shown when no restore time remains: it dismisses the dialog and calls
 * GameView.shutdownGame.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class WithdrawalCloseListener implements DialogInterface.OnClickListener {
	final AccountWithdrawalRunnable parent;
	WithdrawalCloseListener(AccountWithdrawalRunnable p){
		parent = p;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameView.shutdownGame();			
	}
}
