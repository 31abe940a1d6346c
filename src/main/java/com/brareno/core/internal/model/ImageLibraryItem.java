package com.brareno.core.internal.model;

import android.graphics.Bitmap;

/**
 * An image picked for the profile: the bitmap, its file and its EXIF orientation.
 */
public class ImageLibraryItem {
    private final Bitmap bitmap;
    private final String filePath;
    private final int orientation;

    public ImageLibraryItem(Bitmap bitmap, String filePath, int orientation) {
        this.bitmap = bitmap;
        this.filePath = filePath;
        this.orientation = orientation;
    }

    public String getFilePath() {
        return filePath;
    }

    public Bitmap getImageFile() {
        return bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
