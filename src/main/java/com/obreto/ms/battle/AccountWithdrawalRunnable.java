/*
 * Shows a non-cancelable dialog for a withdrawn account, in Korean or English according to
 * GameView.language, and shows nothing for any other value. When GameView.remainingMinutes is
 * above zero, the dialog offers a restore button and a cancel button. Either restore listener
 * resets pendingSceneId and sends a team request, and cancel ends the game. Otherwise the dialog
 * has only one button, and it shuts the game down.
 */
package com.obreto.ms.battle;

import android.app.AlertDialog;

class AccountWithdrawalRunnable implements Runnable {
	final GameView engine;
	AccountWithdrawalRunnable(GameView e){
		engine = e;
	}
	public void run(){
		String timestr;
		// The time shown is one minute more than what remains: 59 minutes become (59+1)*60*1000 =
		// 3,600,000 ms before formatting.
		timestr = MiscUtils.formatDurationFull((GameView.remainingMinutes+1)*60*1000);
		// 0: Korean text, 1: English text
		switch (GameView.language){
			case 0:
				// Zero or negative minutes means no restore is offered at all, only an exit
				// button.
				if (GameView.remainingMinutes<=0){
					// setCancelable(false) keeps the back key from closing any of these dialogs,
					// so one of their buttons must be pressed.
					new AlertDialog.Builder(GameView.appContext)
					.setTitle("탈퇴 진행 중입니다.")
					.setMessage("현재 계정이 삭제 중에 있습니다.")
					.setNegativeButton("종료", new WithdrawalCloseListener(this))
					.setCancelable(false)
					.show();
				} else {
					new AlertDialog.Builder(GameView.appContext)
					.setTitle("서버에 탈퇴한 계정이 남아있습니다.")
					.setMessage("탈퇴후 7일 이전에 복구신청하면 복구가 가능합니다.\n계정을 복구 하시겠습니까?\n 남은시간. "+timestr+"\n * 탈퇴한 계정은 7일이후 완전히 삭제되어 복구가 불가능하며,\n7일 이후에는 새로운 계정을 생성할 수 있습니다.")
					.setPositiveButton("복구신청", new AccountRestoreListener(this))
					.setNegativeButton("취소", new WithdrawalCancelListener(this))
					.setCancelable(false)
					.show();					
				}
				break;
			case 1:
				if (GameView.remainingMinutes<=0){
					new AlertDialog.Builder(GameView.appContext)
					.setTitle("Your account is being closed.")
					.setMessage("This account is currently being closed.")
					.setNegativeButton("END", new AccountClosedEndListener(this))
					.setCancelable(false)
					.show();
				} else {
					new AlertDialog.Builder(GameView.appContext)
					.setTitle("Deleted account is still remained on the server.")
					.setMessage("You can restore the deleted account within 7 days from the official deleted date. \n Do you wish to restore the account? \n Time remaining.  "+timestr+"\n * Deleted account can’t be restored after 7 days from the official deleted date, \n New account can be created after 7 days.")
					.setPositiveButton("Restore Account", new AccountRestoreOkListener(this))
					.setNegativeButton("CANCEL", new RestoreCancelListener(this))
					.setCancelable(false)
					.show();					
				}
				break;
		}
	}
}
