/*
 * Pairs a FrameSet with a ready flag that starts false.
 */
package com.obreto.ms.battle;

import com.landetix.render.FrameSet;

public class ObjectHolder {
	public FrameSet manager;
	public boolean ready = false;
}
