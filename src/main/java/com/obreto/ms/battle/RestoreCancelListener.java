/*
 * English CANCEL button of the account-restore offer: declining restore dismisses the dialog and
 * shuts the game down.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class RestoreCancelListener implements DialogInterface.OnClickListener {
	final AccountWithdrawalRunnable parent;
	RestoreCancelListener(AccountWithdrawalRunnable p){
		parent = p;
	}	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameView.shutdownGame();
	}
	
}
