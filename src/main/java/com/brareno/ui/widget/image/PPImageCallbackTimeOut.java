package com.brareno.ui.widget.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Image callback that is also told when the download of url timed out.
 */
public abstract class PPImageCallbackTimeOut implements PPImageCallback {
    @Override
    public abstract void onImageLoaded(BitmapDrawable image);

    protected abstract void onTimeOut(String url);
}
