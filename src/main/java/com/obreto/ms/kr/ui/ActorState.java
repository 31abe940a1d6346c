/*
 * Plain mutable per-actor record of position, frame, velocity and display values, with two
 * four-element int arrays; it holds no logic.
 */
package com.obreto.ms.kr.ui;

public class ActorState {

    public float posX;
    public float posY;
    public int frameIndex;
    public int frameCount;
    public boolean dead;
    int phase;
    float speed;
    float scale;
    float alpha;
    int layer;
    int target;
    int npcIndex;
    int hitBottom;
    int active;
    float velX;
    float velY;
    public int[] slotIds = new int[4];
    public int[] bounds = new int[4];
}
