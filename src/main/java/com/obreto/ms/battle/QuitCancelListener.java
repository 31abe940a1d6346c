/*
 * Handles the cancel button of the Korean quit dialog by dismissing the dialog only, so the game
 * keeps running.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class QuitCancelListener implements DialogInterface.OnClickListener {

	final QuitDialogRunnable outer;
	QuitCancelListener(QuitDialogRunnable quitDialogRunnable)
	{
		outer = quitDialogRunnable;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
