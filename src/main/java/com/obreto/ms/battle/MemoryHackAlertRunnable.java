package com.obreto.ms.battle;

class MemoryHackAlertRunnable implements Runnable {
	final MainActivity2 owner;
	MemoryHackAlertRunnable(MainActivity2 inOwner)
	{
		owner = inOwner;
	}
	/**
	 * Unlike MemoryHackAlert in the gcm package, this picks the text by language; any other value
	 * shows nothing.
	 */
	public void run() {
		// 0: Korean text, 1: English text
		switch (GameView.language){
			case 0:
				owner.showAlert("메모리 해킹 어플리케이션이 발견되었습니다.", owner.getResources().getString(com.obreto.ms.gcm.R.string.util_context));
				break;
			case 1:
				owner.showAlert("Memory hacking application found on your device.", owner.getResources().getString(com.obreto.ms.gcm.R.string.util_context));
				break;
		}
	}
}
