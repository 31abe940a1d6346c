/*
 * Keeps GuildScene.noticeText equal to the contents of guildInputBoxes[2] by copying the box's
 * text on each text-change callback. The passed-in text and ranges are not used.
 */
package com.obreto.ms.battle;

import android.text.Editable;
import android.text.TextWatcher;

import com.obreto.ms.kr.ui.GuildScene;

class InputTextWatcher implements TextWatcher {
    final GameView game;
    
    InputTextWatcher(GameView game)
    {
        this.game = game;
    }

	@Override
	public void afterTextChanged(Editable s) {
		GuildScene.noticeText = this.game.guildInputBoxes[2].getText().toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		GuildScene.noticeText = this.game.guildInputBoxes[2].getText().toString();
	}
}
