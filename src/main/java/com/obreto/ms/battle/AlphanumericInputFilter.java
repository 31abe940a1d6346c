/*
 * Rejects typed or pasted text that holds any character other than ASCII letters and digits, by
 * replacing it with nothing.
 */
package com.obreto.ms.battle;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

class AlphanumericInputFilter implements InputFilter {
    final GameView engine;
    AlphanumericInputFilter(GameView eng){
        engine = eng;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String enableStr="^[a-zA-Z0-9]*$";
        // An empty source, as in a deletion, matches the star pattern, so deleting is never
        // blocked.
        return !Pattern.compile(enableStr).matcher(source).matches()? "" : source;
    }
}
