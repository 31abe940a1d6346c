package com.landetix.render;

public class Animation {
	public Layer[] frames;
	public int frameCount;

	/**
	 * Set frameCount first; any previous frames are replaced with fresh layers.
	 */
	public void allocFrames() {
		frames = new Layer[frameCount];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new Layer();
		}
	}
}
