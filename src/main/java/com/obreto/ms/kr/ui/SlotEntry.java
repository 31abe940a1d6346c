/*
 * Fixed arrays of SlotEntry act as a small id set in which id 0 marks a free slot. insertEntry
 * fills a free slot, while removeMembers and clearAll free slots again. Every lookup is a linear
 * scan by id.
 */
package com.obreto.ms.kr.ui;

import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.TextRenderer;

public class SlotEntry {

    public long id;
    public int rank;
    public String label;
    /** Frame of its attack effect (GuildScene steps it each draw). */
    public int frame;

    private static int indexOfId(SlotEntry[] entries, long id) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].id == id) {
                return i;
            }
        }
        return -1;
    }

    public static void clearAll(SlotEntry[] entries) {
        for (int i = 0; i < entries.length; i++) {
            // Only the id is reset; rank and label stay, but the slot counts as free.
            entries[i].id = 0L;
        }
    }

    // Places the id in the first free slot, starting the search at a random position.
    public static void insertEntry(SlotEntry[] entries, long id, String label) {
        // An id that is already stored is left in place with its rank and label.
        if (indexOfId(entries, id) >= 0) {
            return;
        }
        int slot = MiscUtils.randomBelow(entries.length);
        for (int attempts = 0; attempts < entries.length; attempts++) {
            if (entries[slot].id == 0L) {
                entries[slot].id = id;
                entries[slot].rank = MiscUtils.randomBelow(100);
                entries[slot].label = TextRenderer.truncateAtCount(label, 5, "..");
                return;
            }
            // Probing wraps around: with 8 slots and a start of 6 it tries 6, 7, 0, 1 and so on.
            // It stores nothing after 8 tries if every slot is taken.
            slot++;
            slot %= entries.length;
        }
    }

    public static void removeMembers(SlotEntry[] entries, GuildInfo guild) {
        int idx;
        for (int i = 0; i < guild.members.size(); i++) {
            if (guild.members.get(i).id > 0L && guild.members.get(i).state == 0
                    && (idx = indexOfId(entries, guild.members.get(i).id)) >= 0) {
                entries[idx].id = 0L;
            }
        }
    }
}
