/*
 * Handles the confirm button of the English quit dialog by dismissing it and shutting the game
 * down. It leaves pendingSceneId untouched.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class QuitConfirmListenerEn implements DialogInterface.OnClickListener {

	final QuitDialogRunnable outer;
	
	QuitConfirmListenerEn(QuitDialogRunnable quitDialogRunnable)
	{
		outer = quitDialogRunnable;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int just) {
		dialog.dismiss();
		GameView.shutdownGame();
	}
	
}
