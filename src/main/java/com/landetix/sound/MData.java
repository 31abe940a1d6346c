/*
 * Pairs one new MediaPlayer with a Loaded flag that starts false.
 */
package com.landetix.sound;

import android.media.MediaPlayer;

public class MData {
	boolean Loaded = false;
	MediaPlayer mp = new MediaPlayer();

	MData() {
	}

	static void PlayFlashAsset(MData d, String Asset){
	}

}
