package com.brareno.ui.widget;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brareno.ui.widget.image.PPImageCallback;

/**
 * PPImageCallback for list rows: the loaded drawable is handed to finish.
 */
public abstract class ImageLoadListener implements PPImageCallback {
    public abstract void finish(Drawable drawable);

    @Override
    public void onImageLoaded(BitmapDrawable image) {
        finish(image);
    }
}
