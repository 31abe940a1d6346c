package com.landetix.render;

public class Frame 
{	
	public float[] uvs = new float[8];
	public int dataLength = 0, padBottom = 0, padRight = 0, pivotY = 0, pivotX = 0, height = 0, width = 0;
	public byte[] pixels;
	
	public void release() 
	{
		uvs = null;
		pixels = null;
	}
	
	/**
	 * Set dataLength first; earlier pixels are dropped.
	 */
	public void allocPixels()
	{
		pixels = null;
		pixels = new byte[dataLength];
	}
}
