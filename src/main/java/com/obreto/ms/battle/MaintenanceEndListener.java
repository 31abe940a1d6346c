/*
 * English END button of the maintenance dialog: it dismisses the dialog and then calls
 * GameView.shutdownGame.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class MaintenanceEndListener implements DialogInterface.OnClickListener {
	final MaintenanceRunnable parent;
	MaintenanceEndListener(MaintenanceRunnable p){
		parent = p;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameView.shutdownGame();			
	}
	
}
