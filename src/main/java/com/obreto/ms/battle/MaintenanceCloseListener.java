/*
 * Korean exit button of the maintenance dialog: it dismisses the dialog, then ends the game with
 * GameView.shutdownGame.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class MaintenanceCloseListener implements DialogInterface.OnClickListener {
	final MaintenanceRunnable parent;
	MaintenanceCloseListener(MaintenanceRunnable p){
		parent = p;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameView.shutdownGame();			
	}
	
}
