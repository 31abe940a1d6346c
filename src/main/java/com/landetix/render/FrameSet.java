package com.landetix.render;

import android.opengl.GLES11;

public class FrameSet 
{	
	public Frame[] frames;
	public GlTexture texture;
	public int frameCount = 0, height = 0, width = 0, originX = 0;
	
	/**
	 * Deletes the GL texture, so it needs the GL context; frameCount 0 afterwards marks the set as
	 * empty for loaders.
	 */
	static public void release(FrameSet set) 
	{
		if (set.texture != null) 
		{
			GLES11.glDeleteTextures(1, set.texture.textureIds, 0);
			set.texture.release();
			set.texture = null;
		}
		for (int i = 0; i < set.frameCount; i++) 
		{
			set.frames[i].release();
			set.frames[i] = null;
		}
			
		set.frames = null;
		set.frameCount = 0;
	}
	
	/**
	 * Set frameCount first; existing frames are released and replaced with fresh ones.
	 */
	public static void allocFrames(FrameSet set) 
	{
		if (set.frames != null) 
		{
			int pos = 0;
			while (pos < set.frames.length) 
			{
				set.frames[pos].release();
				set.frames[pos] = null;
				++pos;
			}
			set.frames = null;
		}
		
		set.frames = new Frame[set.frameCount];
		for (int i = 0; i < set.frameCount; i++) 
		{
			set.frames[i] = new Frame();
		}
	}
}
