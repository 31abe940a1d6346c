package com.brareno.ui.widget;

import android.content.Context;

import com.brareno.ui.widget.image.PPImage;

/**
 * A row of PPCommonAdapter: icon, top and bottom text.
 */
public interface PPCommonBaseItem {
    PPImage getIcon();

    CharSequence getTopString();

    CharSequence getBottomString(Context context);
}
