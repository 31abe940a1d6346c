/*
 * Keeps pools of MData slots, 200 for effects and 10 for flash sounds, which SetMPlayer creates.
 */
package com.landetix.sound;

public class MPlayer {
	private final int MAX_EFFSND_COUNT = 200;
	private final int MAX_FLASH_COUNT = 10;

	MData[] eff;
	MData[] flash;
	int flashNow;

	MData back;
	
	public MPlayer() {

	}

	/**
	 * SetMPlayer must run first, since flash is null until then; the slot used is always
	 * flash[flashNow].
	 */
	public void Asset_PlayFlashSnd(String Asset) {
		MData.PlayFlashAsset(flash[flashNow], Asset);
	}

	public void SetMPlayer() {
		eff = new MData[MAX_EFFSND_COUNT];
		for(int i=0;i<MAX_EFFSND_COUNT;i++){
			eff[i] = new MData();
		}
		flash = new MData[MAX_FLASH_COUNT];
		for(int i=0;i<MAX_FLASH_COUNT;i++){
			flash[i] = new MData();
		}
		flashNow = 0;
	}

}
