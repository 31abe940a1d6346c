/*
 * Lets an edit through only when every character of the inserted text is a Latin letter, digit or
 * Hangul character.
 */
package com.obreto.ms.battle;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AlphaNumHangulInputFilter implements InputFilter {
	final GameView game;
	AlphaNumHangulInputFilter(GameView game) {
		this.game = game;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		Pattern ps = Pattern.compile("^[a-zA-Z0-9ㄱ-ㅣ가-힣]*$");
		Matcher ms = ps.matcher(source);
		
		// An empty return drops the whole insertion, so one disallowed character in a paste
		// discards all of it.
		if (!ms.matches()) {
			return "";
		}
		else 
			return source;
	}
}
