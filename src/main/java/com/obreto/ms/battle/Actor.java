package com.obreto.ms.battle;

public class Actor {
	/**
	 * No state with value 1 is defined in this class.
	 */
	public static final int STATE_NONE = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_FINISHED = 2;
	public float posX;
	public float posY;
	int kind;
	public float radius;
	public float speed;
	public int state;
	float[] vector;
	public int level;
	public boolean done;
	/** A one-update touch-release flag (FormationPanel clears it after its update); nothing sets it yet. */
	public static boolean released;

	public Actor() {
		// A new actor starts in STATE_NONE, not STATE_IDLE. vector holds two components.
		this.state = STATE_NONE;
		this.vector = new float[2];
		this.done = false;
	}

	/**
	 * Sets state and done together so the two stay in step.
	 */
	public void finish() {
		this.state = STATE_FINISHED;
		this.done = true;
	}
}
