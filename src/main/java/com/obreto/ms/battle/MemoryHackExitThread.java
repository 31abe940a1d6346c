/*
 * Stops every sound, waits three seconds on its own thread, then shuts the game down; if the sleep
 * fails, the stack trace is printed and shutdown still happens.
 */
package com.obreto.ms.battle;

import com.landetix.sound.Sound;

class MemoryHackExitThread extends Thread {

	final MainActivity2 owner;
	
	MemoryHackExitThread(MainActivity2 inOwner)
	{
		owner = inOwner;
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
