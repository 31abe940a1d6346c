/*
 * Korean exit button of the network-error dialog: it dismisses the dialog, then calls
 * GameView.shutdownGame.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class NetworkErrorCloseListener implements DialogInterface.OnClickListener {
	final NetworkErrorRunnable parent;
	NetworkErrorCloseListener(NetworkErrorRunnable p){
		parent = p;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameView.shutdownGame();
	}
}
