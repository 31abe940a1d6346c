package com.obreto.ms.kr.ui;

public class ActorState {

    public float posX;
    public float posY;
    public int frameIndex;
    public int frameCount;
    public boolean active;
    int phase;
    float speed;
    float scale;
    float alpha;
    int hitLeft;
    int hitTop;
    int hitRight;
    int hitBottom;
    int hitFlags;
    float velX;
    float velY;
    /**
     * Both slot arrays are created with exactly four entries.
     */
    public int[] slotIds = new int[4];
    public int[] slotLevels = new int[4];
}
