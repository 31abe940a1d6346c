/*
 * Deletes all sounds, sleeps three seconds off the caller's thread, then calls
 * GameView.shutdownGame; a failed sleep is printed and shutdown still follows.
 */
package com.obreto.ms.gcm;

import com.landetix.sound.Sound;
import com.obreto.ms.battle.GameView;

class ExitDelayThread extends Thread {
	final MainActivity activity;
	ExitDelayThread(MainActivity a){
		activity = a;
	}
	public void run()
	{
		Sound.DeleteAllSoundByEnd();
		try 
		{
			Thread.sleep(3000);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		GameView.shutdownGame();
	}

}
