/*
 * Static tables of UI labels and a level table, filled once when the class loads. Each label table
 * has two rows with the same entry count, and the second row holds English text. The KIND,
 * MAX_ENTRIES and MAX_GOLD constants are plain values with no logic here.
 */
package com.obreto.ms.kr.ui;

public class GuildLabels {

    public static final String[][] joinPolicyLabels;
    public static final String[][] menuLabels;
    public static final String[][] inviteLabels;
    public static final int[][] levelTable;
    public static int[][] rankTable;
    public static int[][] seasonTable;

    static {
        // Two join-policy labels per row: open to anyone, and invite only.
        joinPolicyLabels = new String[][] {
            new String[] { "\uc544\ubb34\ub098", "\ucd08\ub300\ud55c\uc815" },
            new String[] { "Anyone", "Invite only" }
        };
        // Five guild menu labels per row, in the same order in both rows.
        menuLabels = new String[][] {
            new String[] { "\ub9c9\uc0ac", "\uc2dc\uc98c \uc21c\uc704", "PX", "\uc678\uacc4\uad34\ubb3c", "\ud589\uc815" },
            new String[] { "Barracks", "Season Rank", "PX", "Giant Alien", "Manage Guild" }
        };
        // Two labels per row, one for inviting and one for searching.
        inviteLabels = new String[][] {
            new String[] { "\ucd08\ub300\ud558\uae30", "\ubd80\ub300\ucc3e\uae30" },
            new String[] { "Invite", "Search" }
        };
        // 142 pairs {a, b}: a runs from 0 to 16, and for each a, b counts up from 1 to 6 when a is
        // 0–3, to 8 when a is 4–9, and to 10 when a is 10–16. So index 24 is {4, 1}, the first row
        // past the four six-entry groups, and index 72 is {10, 1}, the first row past the six
        // eight-entry groups.
        levelTable = new int[][] {
            { 0, 1 }, { 0, 2 }, { 0, 3 }, { 0, 4 }, { 0, 5 }, { 0, 6 },
            { 1, 1 }, { 1, 2 }, { 1, 3 }, { 1, 4 }, { 1, 5 }, { 1, 6 },
            { 2, 1 }, { 2, 2 }, { 2, 3 }, { 2, 4 }, { 2, 5 }, { 2, 6 },
            { 3, 1 }, { 3, 2 }, { 3, 3 }, { 3, 4 }, { 3, 5 }, { 3, 6 },
            { 4, 1 }, { 4, 2 }, { 4, 3 }, { 4, 4 }, { 4, 5 }, { 4, 6 }, { 4, 7 }, { 4, 8 },
            { 5, 1 }, { 5, 2 }, { 5, 3 }, { 5, 4 }, { 5, 5 }, { 5, 6 }, { 5, 7 }, { 5, 8 },
            { 6, 1 }, { 6, 2 }, { 6, 3 }, { 6, 4 }, { 6, 5 }, { 6, 6 }, { 6, 7 }, { 6, 8 },
            { 7, 1 }, { 7, 2 }, { 7, 3 }, { 7, 4 }, { 7, 5 }, { 7, 6 }, { 7, 7 }, { 7, 8 },
            { 8, 1 }, { 8, 2 }, { 8, 3 }, { 8, 4 }, { 8, 5 }, { 8, 6 }, { 8, 7 }, { 8, 8 },
            { 9, 1 }, { 9, 2 }, { 9, 3 }, { 9, 4 }, { 9, 5 }, { 9, 6 }, { 9, 7 }, { 9, 8 },
            { 10, 1 }, { 10, 2 }, { 10, 3 }, { 10, 4 }, { 10, 5 }, { 10, 6 }, { 10, 7 }, { 10, 8 }, { 10, 9 }, { 10, 10 },
            { 11, 1 }, { 11, 2 }, { 11, 3 }, { 11, 4 }, { 11, 5 }, { 11, 6 }, { 11, 7 }, { 11, 8 }, { 11, 9 }, { 11, 10 },
            { 12, 1 }, { 12, 2 }, { 12, 3 }, { 12, 4 }, { 12, 5 }, { 12, 6 }, { 12, 7 }, { 12, 8 }, { 12, 9 }, { 12, 10 },
            { 13, 1 }, { 13, 2 }, { 13, 3 }, { 13, 4 }, { 13, 5 }, { 13, 6 }, { 13, 7 }, { 13, 8 }, { 13, 9 }, { 13, 10 },
            { 14, 1 }, { 14, 2 }, { 14, 3 }, { 14, 4 }, { 14, 5 }, { 14, 6 }, { 14, 7 }, { 14, 8 }, { 14, 9 }, { 14, 10 },
            { 15, 1 }, { 15, 2 }, { 15, 3 }, { 15, 4 }, { 15, 5 }, { 15, 6 }, { 15, 7 }, { 15, 8 }, { 15, 9 }, { 15, 10 },
            { 16, 1 }, { 16, 2 }, { 16, 3 }, { 16, 4 }, { 16, 5 }, { 16, 6 }, { 16, 7 }, { 16, 8 }, { 16, 9 }, { 16, 10 }
        };
    }

    public static final int KIND_NONE = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public static final int KIND_FIVE = 5;
    public static final int KIND_SIX = 6;
    public static final int KIND_SEVEN = 7;
    public static final int KIND_EIGHT = 8;
    public static final int MAX_ENTRIES = 100;
    public static final int MAX_GOLD = 50000;
}
