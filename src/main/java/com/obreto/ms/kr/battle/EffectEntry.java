package com.obreto.ms.kr.battle;

/**
 * One pooled effect, number bubble or particle of the battle HUDs. kind picks what is drawn,
 * variant is its parameter (a number shown, a flip or a frame set) and frame counts its ticks.
 */
public class EffectEntry {
	public float x;
	public float y;
	public float scale;
	public float angle;
	public int kind;
	public int variant;
	public int frame;
	public int frameIndex;
	public float velocityX;
	public float velocityY;
	public float spinSpeed;
	public float fallSpeed;
	public int state;
	public float targetY;
	public float alpha;

	public static void copyFrom(EffectEntry dest, EffectEntry src) {
		dest.x = src.x;
		dest.y = src.y;
		dest.scale = src.scale;
		dest.angle = src.angle;
		dest.kind = src.kind;
		dest.variant = src.variant;
		dest.frame = src.frame;
		dest.frameIndex = src.frameIndex;
		dest.velocityX = src.velocityX;
		dest.velocityY = src.velocityY;
		dest.spinSpeed = src.spinSpeed;
		dest.fallSpeed = src.fallSpeed;
		dest.state = src.state;
		dest.targetY = src.targetY;
		dest.alpha = src.alpha;
	}
}
