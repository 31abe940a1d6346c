package com.landetix.render;

/**
 * After loading, animations has animationCount entries and sheet holds the texture and frames.
 */
public class Sprite 
{
	public int animationCount;
	
	public float scale = 0.0f;
	
	public Animation[] animations;
	public FrameSet sheet;
}
