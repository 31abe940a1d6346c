/*
 * Button handler for the error dialog: it dismisses the dialog and then calls
 * GameView.shutdownGame to end the game.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
	final ErrorDialogRunner owner;

	DismissClickListener(ErrorDialogRunner r) {
		owner = r;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameView.shutdownGame();
	}
}
