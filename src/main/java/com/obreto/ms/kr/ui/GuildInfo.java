/*
 * Holds one guild's stats and its member list, with static helpers that act on a passed GuildInfo.
 * Members are matched by id throughout. refreshMembers mirrors the list into the shared
 * GuildScene.attackEffects slots, freeing members whose state is 0 and inserting those whose state
 * is 1. markJoined flags the list entries that are already members.
 */
package com.obreto.ms.kr.ui;

import com.obreto.ms.battle.ListEntry;

import java.util.ArrayList;

public class GuildInfo {

    public long id;
    public int level;
    public int exp;
    public int emblem;
    public String name;
    public int joinPolicy;
    public String notice;
    public int memberCount;
    public int maxMembers;
    public int rank;
    public int score;
    public int seasonScore;
    public int gold;
    public int point;
    public int wins;
    public int losses;
    public int raidBoss;
    public int raidLevel;
    public int raidHpLeft;
    public int rewardState;
    public int badgeCount;
    public int dailyCount;
    public int pxLevel;
    public int barracksLevel;
    public long masterId = 0L;
    public ArrayList<GuildMember> members = new ArrayList<>();

    /**
     * Linear scan that returns the first index whose id matches, or -1 when none does.
     */
    public static int indexOfMember(GuildInfo guild, long memberId) {
        for (int i = 0; i < guild.members.size(); i++) {
            if (guild.members.get(i).id == memberId) {
                return i;
            }
        }
        return -1;
    }

    public static void refreshMembers(GuildInfo guild) {
        // Frees state-0 members first, then inserts state-1 members. insertEntry skips ids already
        // present, so calling this again adds no duplicates. Ids of 0 or below are skipped because
        // 0 marks a free slot.
        SlotEntry.removeMembers(GuildScene.attackEffects, guild);
        for (int i = 0; i < guild.members.size(); i++) {
            if (guild.members.get(i).id > 0L && guild.members.get(i).state == 1) {
                SlotEntry.insertEntry(GuildScene.attackEffects,
                        guild.members.get(i).id, guild.members.get(i).name);
            }
        }
    }

    public static void setMemberState(GuildInfo guild, long memberId, int state) {
        int idx = indexOfMember(guild, memberId);
        // An id not in the list leaves every member unchanged.
        if (idx >= 0) {
            guild.members.get(idx).state = state;
        }
    }

    public static void markJoined(GuildInfo guild, ArrayList<ListEntry> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).locked = false;
            for (int j = 0; j < guild.members.size(); j++) {
                if (list.get(i).id == guild.members.get(j).id) {
                    list.get(i).locked = true;
                    // Setting j to the size ends the inner loop after the first match.
                    j = guild.members.size();
                }
            }
        }
    }

    /**
     * Role 100 marks the one leader. Only an old 100 is cleared; other role
     * values are left as they are.
     */
    public static void highlightMember(GuildInfo guild, long memberId) {
        // If memberId matches no member, no member keeps role 100 afterwards.
        for (int i = 0; i < guild.members.size(); i++) {
            if (guild.members.get(i).id == memberId) {
                guild.members.get(i).role = 100;
            } else if (guild.members.get(i).role == 100) {
                guild.members.get(i).role = 0;
            }
        }
    }
}
