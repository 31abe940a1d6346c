package com.obreto.ms.kr.ui;

/**
 * One member row of a guild (GuildInfo.members, GuildScene.memberRows): filled from the guild
 * replies and shown by GuildScene. role 100 is the leader and 1 an officer; grade picks the row of
 * GuildLabels.levelTable; damage and attackCount are the member's raid totals, raidRank their order.
 */
public class MemberInfo2 {
    public long id;
    public String name;
    public String title;
    public int level;
    public int grade;
    public int role;
    public int points;
    public int rank;
    public int state;
    public int highlight;
    public boolean online;
    public boolean muted;
    public int damage;
    public int attackCount;
    public int raidRank;
    public int serverType;
}
