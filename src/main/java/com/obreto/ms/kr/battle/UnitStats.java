/*
 * Mutable state of one unit: display fields (shape, visibility, alpha, scale, rotation), animation
 * counters, position and motion, and combat values such as hp, damage, armor and critRate.
 * copyFrom clones one instance's state into another field by field.
 */
package com.obreto.ms.kr.battle;

public class UnitStats {
	public int shape;
	public boolean visible;
	public boolean flipped;
	public int layer;
	public float alpha;
	float originX;
	float originY;
	public float scale;
	float rotation;
	int frame;
	int frameCount;
	int delayTicks;
	int loopCount;
	/**
	 * Each two-element array is allocated per instance, and copyFrom writes into these arrays
	 * rather than replacing them, so two units never share them.
	 */
	public int[] pivotOffset = new int[2];
	public int[] bounds = new int[2];
	public int[] velocityXY = new int[2];
	float offsetX;
	float offsetY;
	public int colorIndex;
	public float speed;
	public int priority;
	boolean dead;
	boolean locked;
	int state;
	float timer;
	float velocityX;
	float velocityY;
	public int hp;
	public int maxHp;
	float weight;
	public int damage;
	public int armor;
	public int critRate;
	public int rank;
	public int index;
	int cooldown;
	public float dropRate;
	public float bonus;
	public int mode;

	/**
	 * Copies every field of src into dst. A field added to the class needs a matching line here,
	 * or copies keep dst's old value.
	 */
	public static void copyFrom(UnitStats dst, UnitStats src) {
		dst.shape = src.shape;
		dst.visible = src.visible;
		dst.flipped = src.flipped;
		dst.layer = src.layer;
		dst.alpha = src.alpha;
		dst.originX = src.originX;
		dst.originY = src.originY;
		dst.scale = src.scale;
		dst.rotation = src.rotation;
		dst.delayTicks = src.delayTicks;
		dst.loopCount = src.loopCount;
		dst.offsetX = src.offsetX;
		dst.offsetY = src.offsetY;
		dst.colorIndex = src.colorIndex;
		dst.speed = src.speed;
		dst.priority = src.priority;
		dst.dead = src.dead;
		dst.locked = src.locked;
		dst.state = src.state;
		dst.timer = src.timer;
		dst.frame = src.frame;
		dst.frameCount = src.frameCount;
		dst.hp = src.hp;
		dst.maxHp = src.maxHp;
		dst.cooldown = src.cooldown;
		dst.weight = src.weight;
		dst.velocityX = src.velocityX;
		dst.velocityY = src.velocityY;
		dst.damage = src.damage;
		dst.armor = src.armor;
		dst.critRate = src.critRate;
		dst.pivotOffset[0] = src.pivotOffset[0];
		dst.pivotOffset[1] = src.pivotOffset[1];
		dst.bounds[0] = src.bounds[0];
		dst.bounds[1] = src.bounds[1];
		dst.velocityXY[0] = src.velocityXY[0];
		dst.velocityXY[1] = src.velocityXY[1];
		dst.rank = src.rank;
		dst.index = src.index;
		dst.dropRate = src.dropRate;
		dst.bonus = src.bonus;
		dst.mode = src.mode;
	}
}
