package com.obreto.ms.battle;

import android.app.AlertDialog;

class UpdateRequiredRunnable implements Runnable {
	
	final GameView engine;
	
	UpdateRequiredRunnable(GameView e){
		engine = e;
	}
	
	/**
	 * A language other than 0 or 1 falls to the default case and shows nothing.
	 */
	public void run() {
		// 0: Korean text, 1: English text
		switch (GameView.language){
			case 0:
				// Not cancelable, so the update button is the only way to leave the dialog.
				new AlertDialog.Builder(GameView.appContext, 4)
				.setTitle("최신버전이 나왔습니다.")
				.setMessage("새로운 버전이 나왔습니다.")
				.setPositiveButton("업데이트", new MarketDialogClickListener(this))
				.setCancelable(false)
				.show();
				break;
			case 1:
				new AlertDialog.Builder(GameView.appContext, 4)
				.setTitle("New version available")
				.setMessage("New update available")
				.setPositiveButton("UPDATE", new StoreDialogClickListener(this))
				.setCancelable(false)
				.show();
				break;
			default: break;
		}
	}
}
