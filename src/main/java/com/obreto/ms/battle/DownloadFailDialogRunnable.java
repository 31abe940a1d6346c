/*
 * Shows a download-failure alert that cannot be cancelled. The text is Korean for language 0 and
 * English for language 1, and each version's single button shuts the game down.
 */
package com.obreto.ms.battle;

import android.app.AlertDialog;

class DownloadFailDialogRunnable implements Runnable {
	final GameView game;
	DownloadFailDialogRunnable(GameView game) {
		this.game = game;
	}

	@Override public void run() {
		switch (GameView.language) {
		case 0: {
			new AlertDialog.Builder(GameView.appContext).
			setMessage("추가 다운로드 중에 네트웍 환경이 좋지 않아서 실패 했습니다.\nWIFI나 LTE가 빵빵터지는 곳으로 이동해 주세요.")
			.setPositiveButton("종료", new DownloadFailOkListener(this) )
			.setCancelable(false)
			.show();
			break;
		}

		case 1: {
				new AlertDialog.Builder(GameView.appContext).
				setMessage("Additional download not complete due to unstable network status. \n Please connect to stable Wifi or LTE network.")
				.setPositiveButton("END", new DownloadFailEndListener(this) )
				.setCancelable(false)
				.show();
			break;
		}
	
		// Any other language value shows no dialog at all.
		default: { }
		}
	}
}
