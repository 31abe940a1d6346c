/*
 * Shows a non-cancelable server-maintenance dialog whose body is GameView.maintenanceMessage in
 * either language. Only the title and the button text change with GameView.language, and the
 * button exits the game.
 */
package com.obreto.ms.battle;

import android.app.AlertDialog;

class MaintenanceRunnable implements Runnable {
	final GameView engine;
	MaintenanceRunnable(GameView e){
		engine = e;
	}
	/**
	 * A language other than 0 or 1 shows nothing.
	 */
	public void run() {
		// 0: Korean text, 1: English text
		switch (GameView.language) {
			case 0:
				// The message is read each time run executes, so it has to be set before run is
				// called.
				new AlertDialog.Builder(GameView.appContext, 4)
				.setTitle("서버 점검 중")
				.setMessage(GameView.maintenanceMessage)
				.setPositiveButton("종료", new MaintenanceCloseListener(this))
				.setCancelable(false)
				.show();					
				break;
			case 1:
				new AlertDialog.Builder(GameView.appContext, 4)
				.setTitle("Server under maintenance.")
				.setMessage(GameView.maintenanceMessage)
				.setPositiveButton("END", new MaintenanceEndListener(this))
				.setCancelable(false)
				.show();
				break;
		}
	}
}
