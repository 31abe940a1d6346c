/*
 * Shows a dark, non-cancelable dialog asking the player to reconnect after a database access
 * failure. The text is Korean or English depending on GameView.language. Its single button ends
 * the game through the confirm listener for that language.
 */
package com.obreto.ms.battle;

import android.app.AlertDialog;

class DbErrorDialogRunnable implements Runnable{

	final GameView outer;
	DbErrorDialogRunnable(GameView gameView){
		outer = gameView;
	}
	
	public void run() {
		// Only language values 0 and 1 build a dialog; any other value makes run do nothing.
		switch(GameView.language)
		{
		case 0:
			new AlertDialog.Builder(GameView.appContext,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle("게임을 재접속해 주세요.")
				.setMessage("DB접근에 실패하였습니다. 다시 접속해 주세요.")				
				.setPositiveButton("종료", new DbErrorConfirmListener(this))				
				.setCancelable(false)
				.show();			
			break;
			
		case 1:
			new AlertDialog.Builder(GameView.appContext,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle("Please reconnect the game.")
				.setMessage("Failed to access DB. Please try again.")				
				.setPositiveButton("END", new DbErrorConfirmListenerEn(this))				
				.setCancelable(false)
				.show();			
			break;
		}
	}
}
