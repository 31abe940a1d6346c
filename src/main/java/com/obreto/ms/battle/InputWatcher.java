/*
 * Keeps GuildScene.noticeText in step with the third guild input box by copying that box's whole
 * text on each change notification; beforeTextChanged does nothing.
 */
package com.obreto.ms.battle;

import android.text.Editable;
import android.text.TextWatcher;

class InputWatcher implements TextWatcher {

	final GameView outer;
	
	InputWatcher(GameView gameView){
		outer = gameView;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		// Reads guildInputBoxes[2] directly instead of the Editable argument, so the notice text
		// follows that box whichever view triggered the callback.
		com.obreto.ms.kr.ui.GuildScene.noticeText = outer.guildInputBoxes[2].getText().toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		com.obreto.ms.kr.ui.GuildScene.noticeText = outer.guildInputBoxes[2].getText().toString();
	}

}
