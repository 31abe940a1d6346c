/*
 * Holds one loaded sprite asset, its FrameSet and lookup arrays, with key -1 meaning the entry is
 * empty.
 */
package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.SpriteLoader;

public class CachedAsset {

    public long key;
    public int frameTotal;
    public float[][] pixelData;
    public int[] indexTable;
    public String[] names;
    public int width;
    public int height;
    public FrameSet texture;

    {
        key = -1L;
    }

    /**
     * Returns the entry to the empty -1 state after giving its FrameSet back to SpriteLoader.
     */
    public static void release(CachedAsset asset) {
        asset.key = -1L;
        SpriteLoader.releaseFrameSet(asset.texture);
        asset.texture = null;
        asset.pixelData = null;
        asset.names = null;
        asset.indexTable = null;
    }
}
