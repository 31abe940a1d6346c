/*
 * When playback finishes, has the GameView remove its video view.
 */
package com.obreto.ms.battle;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener{

	final GameView outer;

	VideoCompletionListener(GameView gameView)
	{
		outer = gameView;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		outer.removeVideoView();
	}
}
