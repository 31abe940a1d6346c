/*
 * Asks whether to quit in a dark dialog, in Korean for language 0 or English for language 1. Yes
 * goes to the matching confirm listener and No to the matching cancel listener. Any other language
 * value shows nothing.
 */
package com.obreto.ms.battle;

import android.app.AlertDialog;

class QuitDialogRunnable implements Runnable{

	final GameView outer;

	QuitDialogRunnable( GameView gameView)
	{
		outer = gameView;
	}

	public void run() {
		switch(GameView.language)
		{
		case 0:
			// setCancelable(false) is not called, so back dismisses this dialog with the game
			// still running.
			new AlertDialog.Builder(GameView.appContext,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK).setMessage("게임을 종료하시겠습니까?")
				.setPositiveButton("예", new QuitConfirmListener(this))
				.setNegativeButton("아니오", new QuitCancelListener(this))
				.show();
			break;
			
		case 1:
			new AlertDialog.Builder(GameView.appContext,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK).setMessage("Do you want to quit?")
				.setPositiveButton("YES", new QuitConfirmListenerEn(this))
				.setNegativeButton("NO", new QuitCancelListenerEn(this))
				.show();			
			break;
		}
	}
}
