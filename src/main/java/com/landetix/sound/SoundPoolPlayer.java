/*
 * Plays sounds through two SoundPool instances rather than native code: one holds numbered effects
 * and the background track, and the other holds flash sounds that play as soon as they load.
 * SetSoundPool must run first to create the pools and arrays. Each play stores its stream id in a
 * ring of eight entries indexed by streamCnt. Flash loads cycle through ten slots, and a slot's
 * previous sample is unloaded before the slot is reused.
 */
package com.landetix.sound;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPoolPlayer {
	private final int MAX_STREAM_COUNT = 8;
	private final int MAX_EFFSND_COUNT = 200;
	private final int MAX_FLASH_COUNT = 10;
	
	private SoundPool sp;
	private SoundPool flashSp;
	
	int backid;
	int[] spid;
	int[] flashID;
	int[] streamID;
	int streamCnt;
	
	int nowfalsh;
	
	public SoundPoolPlayer() {
		
	}

	public void Asset_PlayFlashSnd(String Asset) {
		System.err.println("pool");
		// Frees the current flash slot only if it holds a sample.
		if(flashID[nowfalsh] >= 0) {
			flashSp.unload(flashID[nowfalsh]);
			flashID[nowfalsh] = -1;
		}
	}
	
	public void DeleteAllSound() {
		DeleteBackSnd();
		for (int i = 0; i < MAX_EFFSND_COUNT; i++) {
			DeleteEffSnd(i);
		}
	}
	
	public void DeleteBackSnd() {
		// Unloads only a valid id, then marks it -1, so a repeated delete does nothing.
		if(backid >= 0) {
			sp.unload(backid);
		}
		backid = -1;
	}	
	
	public void DeleteEffSnd(int _num) {
		if(spid[_num] >= 0) {
			sp.unload(spid[_num]);
		}
		spid[_num] = -1;
	}	

	public void LoadBackSnd(String name) {
		// Playback is not started here; the listener set in SetSoundPool plays the track once
		// loading reports success for this id.
		backid = sp.load(name+".ogg", 1);
	}	
	
	public void LoadEffSnd(int _num, String name) {
		spid[_num] = sp.load(name+".ogg", 1);
	}	
	
	public void PlayBackSnd() {
		streamID[streamCnt] = sp.play(backid, 1.0f, 1.0f, 1, 0, 1.0f);
		// Example: the eighth play wraps streamCnt from 7 to 0, so the next play overwrites the
		// oldest stored stream id.
		streamCnt = (streamCnt + 1) % MAX_STREAM_COUNT;
	}
	
	public void PlayEffSnd(int _num) {
		streamID[streamCnt] = sp.play(spid[_num], 1, 1, 1, 0, 1.0f);		
		streamCnt = (streamCnt + 1) % MAX_STREAM_COUNT;
	}
	public void PlayFlashEffect(String name) {
		if(flashID[nowfalsh] >= 0) {
			flashSp.unload(flashID[nowfalsh]);
			flashID[nowfalsh] = -1;
		}
		// Example: with nowfalsh at 9, the sound loads into slot 9 and nowfalsh wraps to 0; the
		// flash listener plays it when it is ready.
		flashID[nowfalsh] = flashSp.load(name+".ogg", 1);
		nowfalsh = (nowfalsh + 1) % MAX_FLASH_COUNT;
	}
	
	public void SetSoundPool() {
		sp = new SoundPool(MAX_STREAM_COUNT, AudioManager.STREAM_MUSIC, 0);
		spid = new int[MAX_EFFSND_COUNT];
		streamID = new int[MAX_EFFSND_COUNT];
		streamCnt = 0;
		backid = -1;
		// background sound is played as soon as it finishes loading
		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// Status 0 means the load succeeded. Matching backid filters out effect loads,
				// which play only when requested.
				if(status == 0 && sampleId == backid) {
					PlayBackSnd();
				}
			}
		});
		
		flashSp = new SoundPool(MAX_STREAM_COUNT, AudioManager.STREAM_MUSIC, 0);
		flashID = new int[MAX_FLASH_COUNT];
		nowfalsh = 0;
		// flash sounds are played as soon as they finish loading
		flashSp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				System.err.println("ID : " + sampleId);
				// Plays at full volume with priority 0 and loop 1, which in SoundPool repeats the
				// sample once, so it sounds twice.
				pool.play(sampleId, 1.0f, 1.0f, 0, 1, 1);
			}
		});
		
	}	
	
	public void SetVolume(int channel, int volume){}
}
