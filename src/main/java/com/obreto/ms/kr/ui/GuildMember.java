package com.obreto.ms.kr.ui;

/**
 * One member row of a guild (GuildInfo.members, GuildScene.memberRows): filled from the guild
 * replies and shown by GuildScene. role 100 is the leader and 1 an officer; grade picks the row of
 * GuildLabels.levelTable; damage and attackCount are the member's raid totals, raidRank their order.
 */
public class GuildMember {
    public long id;
    public String name;
    public String title;
    public int level;
    public int grade;
    public int role;
    public int points;
    public int rank;
    public int state;
    public boolean online;
    public boolean muted;
    public int damage;
    public int attackCount;
    public int raidRank;
    public int serverType;
    /** The raid end popup's best single hit and its three bonus medals (bonusPercents 5, 3, 4); no reply writes them yet. */
    public int bestHit;
    public boolean hasBonus5;
    public boolean hasBonus3;
    public boolean hasBonus4;
}
