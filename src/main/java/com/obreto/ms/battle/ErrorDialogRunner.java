/*
 * Runnable that shows a non-cancelable error alert on GameView.appContext, in Korean when language
 * is 0 and in English when it is 1. Its single button closes the dialog through a listener.
 */
package com.obreto.ms.battle;

import android.app.AlertDialog;

class ErrorDialogRunner implements Runnable {
	final GameView view;

	ErrorDialogRunner(GameView v) {
		view = v;
	}

	public void run() {
		switch (GameView.language) {
		case 0:
			new AlertDialog.Builder(GameView.appContext, 4)
					.setTitle("게임중 오류가 발생했습니다.")
					.setMessage("게임 종료 후 재실행해 주세요.")
					.setPositiveButton("종료", new DismissClickListener(this))
					.setCancelable(false).show();
			break;

		case 1:
			new AlertDialog.Builder(GameView.appContext, 4)
					.setTitle("An error occurred while playing the game.")
					.setMessage("Please close the game and try again.")
					.setPositiveButton("END",
							new DismissExitListener(this))
					.setCancelable(false).show();
			break;

		// Any other language value shows no dialog at all.
		default:
			break;
		}
	}
}
