package com.brareno.core.internal.model;

import android.graphics.Bitmap;

/**
 * Result of ImageGetter.getImage, on the core handler's thread.
 */
public interface ImageCallback {
    void onPrepare();

    void onLoad(Bitmap bitmap);

    void onError(Throwable e);
}
