/*
 * Korean close button of the blocked-user dialog: it dismisses the dialog, then ends the game
 * through GameView.shutdownGame.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class BlockedCloseListener implements DialogInterface.OnClickListener {
	final BlockedUserRunnable parent;
	BlockedCloseListener(BlockedUserRunnable par){
		parent = par;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameView.shutdownGame();
	}
}
