package com.brareno.core.internal.model;

import android.graphics.Bitmap;
import android.os.Message;

/**
 * ImageCallback in the handler style: success gives the bitmap, failure a Message holding the
 * error in obj.
 */
public abstract class ImageResponseHandler extends ImageCallbackAdapter {
    public abstract void onSuccess(Bitmap image);

    public abstract void onError(Message msg);

    @Override
    public void onLoad(Bitmap bitmap) {
        onSuccess(bitmap);
    }

    @Override
    public void onError(Throwable e) {
        Message msg = Message.obtain();
        msg.obj = e;
        onError(msg);
    }
}
