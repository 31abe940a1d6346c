package com.obreto.ms.kr.ui;

/**
 * One mission step of a chapter's NPC (GameView.npcGroups[chapter].entries, loaded from npc.smd by
 * DataLoader): level is the one-based stage it targets, maxCount the count to reach, rewardId and
 * rewardCount the reward, duration/extraA/extraB the start, progress and clear dialog ids.
 */
public class TierEntry {
    public int id;
    public int code;
    public String label;
    public int cost;
    public int level;
    public int power;
    public int maxCount;
    public int rewardId;
    public int rewardCount;
    public int duration;
    public int extraA;
    public int extraB;
}
