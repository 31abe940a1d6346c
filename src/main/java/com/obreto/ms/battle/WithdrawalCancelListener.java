/*
 * Korean cancel button of the account-restore offer: it dismisses the dialog, then ends the game
 * via GameView.shutdownGame.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class WithdrawalCancelListener implements DialogInterface.OnClickListener {
	final AccountWithdrawalRunnable parent;
	WithdrawalCancelListener(AccountWithdrawalRunnable p){
		parent = p;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameView.shutdownGame();
	}
	
}
