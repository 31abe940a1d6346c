package com.landetix.render;

/**
 * One frame of an Animation: where and how one glyph of the sprite sheet is drawn (offset, scale,
 * rotation about the pivot, alpha, colour, additive tint 0..255 and blend).
 */
public class Layer {
	public float offsetX;
	public float offsetY;
	public float scaleX;
	public float scaleY;
	public float angle;
	public float pivotX;
	public float pivotY;
	public float alpha;
	public int frameIndex;
	public float[] color = new float[4];
	public int[] tint = new int[3];
	public boolean blend;
}
