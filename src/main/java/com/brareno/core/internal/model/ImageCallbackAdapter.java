package com.brareno.core.internal.model;

import android.graphics.Bitmap;

/**
 * ImageCallback that ignores every result; subclasses override what they need.
 */
public class ImageCallbackAdapter implements ImageCallback {
    @Override
    public void onPrepare() {
    }

    @Override
    public void onLoad(Bitmap bitmap) {
    }

    @Override
    public void onError(Throwable e) {
    }
}
