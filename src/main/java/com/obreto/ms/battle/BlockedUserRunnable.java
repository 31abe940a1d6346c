/*
 * Builds the dialog for a blocked user in Korean or English according to GameView.language. The
 * message points to customer support, and the dialog has a single button. Both button listeners
 * dismiss the dialog and shut the game down.
 */
package com.obreto.ms.battle;

import android.app.AlertDialog;

class BlockedUserRunnable implements Runnable {
	
	final GameView engine;
	
	BlockedUserRunnable(GameView e){
		engine = e;
	}
	
	/**
	 * A language other than 0 or 1 shows nothing.
	 */
	public void run() {
		// 0: Korean text, 1: English text
		switch (GameView.language){
			case 0:
				// Not cancelable, so the back key cannot close it and the button is the only way
				// out of the dialog.
				new AlertDialog.Builder(GameView.appContext, 4)
				.setTitle("차단된 유저입니다.")
				.setMessage("고객센터에 문의해 주세요.\nhelpdesk@support.example")
				.setPositiveButton("종료", new BlockedCloseListener(this))
				.setCancelable(false)
				.show();
				break;
			case 1:
				new AlertDialog.Builder(GameView.appContext, 4)
				.setTitle("This user is blocked.")
				.setMessage("Please contact Customer Center. \ncustomercare@support.example")
				.setPositiveButton("END", new BlockedEndListener(this))
				.setCancelable(false)
				.show();
				break;
		}
	}
}
