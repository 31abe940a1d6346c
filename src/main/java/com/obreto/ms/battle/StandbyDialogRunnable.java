/*
 * Shows a dark, non-cancelable dialog asking the player to reconnect after staying idle too long.
 * The text is Korean for language 0 or English for language 1. Its only button ends the game
 * through the matching listener.
 */
package com.obreto.ms.battle;

import android.app.AlertDialog;

class StandbyDialogRunnable implements Runnable{

	final GameView outer;

	StandbyDialogRunnable(GameView gameView){
		outer = gameView;
	}
	
	public void run() {
		// Values other than 0 and 1 fall through the switch, and no dialog appears.
		switch(GameView.language)
		{
		case 0:
			new AlertDialog.Builder(GameView.appContext,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle("게임을 재접속해 주세요.")
				.setMessage("연결이 오래되었습니다.  다시 접속해 주세요.")				
				.setPositiveButton("종료", new StandbyConfirmListener(this))				
				.setCancelable(false)
				.show();			
			break;
			
		case 1:
			new AlertDialog.Builder(GameView.appContext,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle("Please reconnect the game.")
				.setMessage("You've been on standby for too long. Please try again.")				
				.setPositiveButton("END", new StandbyConfirmListenerEn(this))				
				.setCancelable(false)
				.show();			
			break;
		}
	}
}
