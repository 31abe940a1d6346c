/*
 * Exit button handler owned by ErrorDialogRunner: it dismisses the dialog, then calls
 * GameView.shutdownGame.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class DismissExitListener implements DialogInterface.OnClickListener {
	final ErrorDialogRunner owner;
	DismissExitListener(ErrorDialogRunner o){
		owner = o;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameView.shutdownGame();
	}
}
