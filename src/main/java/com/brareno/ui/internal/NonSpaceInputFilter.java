/*
 * Copies the inserted characters minus whitespace and returns them only when something was
 * removed.
 */
package com.brareno.ui.internal;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops whitespace from typed or pasted text.
 */
public class NonSpaceInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (!Character.isWhitespace(source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        // Returning null keeps the input as is; for example, "a b" gives "ab" while "ab" gives
        // null.
        return kept.length() == end - start ? null : kept;
    }
}
