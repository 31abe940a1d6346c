/*
 * English END button of the blocked-user dialog: it dismisses the dialog and calls
 * GameView.shutdownGame.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class BlockedEndListener implements DialogInterface.OnClickListener {
	final BlockedUserRunnable parent;
	BlockedEndListener(BlockedUserRunnable par){
		parent = par;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameView.shutdownGame();
	}
}
