/*
 * Handles the only button of the English standby-timeout dialog. It sets GameView.pendingSceneId
 * to -1 and then shuts the game down.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class StandbyConfirmListenerEn implements DialogInterface.OnClickListener {

	final StandbyDialogRunnable outer;
	
	StandbyConfirmListenerEn(StandbyDialogRunnable dialogRunnable)
	{
		outer = dialogRunnable;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int just) {
		GameView.pendingSceneId = -1;
		GameView.shutdownGame();
	}
}
