/*
 * English END button of the network-error dialog: it dismisses the dialog and ends the game
 * through GameView.shutdownGame.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class NetworkErrorEndListener implements DialogInterface.OnClickListener {
	final NetworkErrorRunnable parent;
	NetworkErrorEndListener(NetworkErrorRunnable p){
		parent = p;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameView.shutdownGame();
	}
}
