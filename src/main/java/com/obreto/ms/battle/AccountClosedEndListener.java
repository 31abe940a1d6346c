/*
 * English END button of the account-closing dialog shown when no restore time remains; it
 * dismisses the dialog and shuts the game down.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class AccountClosedEndListener implements DialogInterface.OnClickListener {
	final AccountWithdrawalRunnable parent;
	AccountClosedEndListener(AccountWithdrawalRunnable p){
		parent = p;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameView.shutdownGame();			
	}
	
}
