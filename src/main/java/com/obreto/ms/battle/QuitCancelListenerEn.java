/*
 * Handles the cancel button of the English quit dialog by dismissing the dialog only, so the game
 * keeps running.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class QuitCancelListenerEn implements DialogInterface.OnClickListener {

	final QuitDialogRunnable outer;
	QuitCancelListenerEn(QuitDialogRunnable quitDialogRunnable)
	{
		outer = quitDialogRunnable;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
