package com.brareno.ui.widget.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * An icon that may still be loading: getIcon returns what is there now and hands the final
 * drawable to the callback.
 */
public interface PPImage {
    BitmapDrawable getIcon(PPImageCallback callback);
}
