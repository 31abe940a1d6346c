/*
 * Runnable that hands a fixed Korean memory-hacking warning and a resource string to
 * MainActivity.showAlertAndExit.
 */
package com.obreto.ms.gcm;

class MemoryHackAlert implements Runnable {
	final MainActivity activity;
	MemoryHackAlert(MainActivity a){
		activity = a;
	}
	public void run() {
		activity.showAlertAndExit("메모리 해킹 어플리케이션이 발견되었습니다.", activity.getResources().getString(R.string.util_context));
	}
}
