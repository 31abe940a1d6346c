package com.brareno.ui.internal;

/**
 * What the welcome toast shows: an icon resource, the message, and an image URL that replaces the
 * icon once it is downloaded.
 */
public class ExtendedToastInfo {
    public final int imgRes;
    public final String msg;
    public final String imgUrl;
    public final boolean roundImage;

    public ExtendedToastInfo(int imgRes, String msg, String imgUrl, boolean roundImage) {
        this.imgRes = imgRes;
        this.msg = msg;
        this.imgUrl = imgUrl;
        this.roundImage = roundImage;
    }
}
