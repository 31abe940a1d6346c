package com.obreto.ms.battle;

import android.app.AlertDialog;

class NetworkErrorRunnable implements Runnable {
	final GameView engine;
	NetworkErrorRunnable(GameView e){
		engine = e;
	}
	/**
	 * A language other than 0 or 1 shows nothing, so neither retry nor exit is offered.
	 */
	public void run() {
		// 0: Korean text, 1: English text
		switch (GameView.language){
		case 0:
			// Positive button ends the game, negative retries; the dialog cannot be cancelled any
			// other way.
			new AlertDialog.Builder(GameView.appContext)
			.setTitle("네트워크 연결이 원활하지 않습니다.")
			.setMessage("재시도 하시겠습니까?")
			.setPositiveButton("종료", new NetworkErrorCloseListener(this))
			.setNegativeButton("재시도", new NetworkRetryListener(this))
			.setCancelable(false)
			.show();
			break;
		case 1:
			new AlertDialog.Builder(GameView.appContext)
			.setTitle("Unstable network connection.")
			.setMessage("Try again?")
			.setPositiveButton("END", new NetworkErrorEndListener(this))
			.setNegativeButton("RETRY", new NetworkRetryAltListener(this))
			.setCancelable(false)
			.show();
			break;
		}
	}
}
