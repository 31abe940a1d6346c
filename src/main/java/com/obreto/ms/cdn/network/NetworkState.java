/*
 * Holds process-wide network status as public static fields: on/off and progress flags, readiness
 * flags for reply lists, the session token, the last response and error text, and the lists that
 * replies fill. Nothing here changes these values; any code that can see the class reads and
 * writes them directly.
 */
package com.obreto.ms.cdn.network;

import com.obreto.ms.battle.ListEntry;
import com.obreto.ms.kr.battle2.RankEntry;
import com.obreto.ms.kr.battle2.SlotInfo;
import com.obreto.ms.kr.game.SaveData;
import com.obreto.ms.kr.ui.GuildInfo;

import java.util.ArrayList;

/**
 * Shared static network flags, strings and lists.
 */
public class NetworkState {
    /**
     * Only enabled starts true; every other flag starts false, so a reader sees an idle, not-ready
     * state until some code sets a flag.
     */
    public static boolean enabled = true;
    public static boolean connecting = false;
    public static boolean loading = false;
    public static boolean waiting = false;
    public static boolean paused = false;
    public static boolean closing = false;
    public static boolean flushing = false;
    public static boolean syncing = false;
    public static boolean busy = false;
    public static boolean ready = false;

    public static boolean pending = false;
    public static boolean queued = false;
    public static boolean sending = false;
    public static boolean retrying = false;

    // Set when a reply has filled the list of that name.
    public static boolean itemQueueReady = false;
    public static boolean secondItemQueueReady = false;
    public static boolean rankListReady = false;
    public static boolean rankListPending = false;
    public static boolean entryListReady = false;
    public static boolean messageListReady = false;
    public static boolean friendsDirty = false;
    /**
     * Null until a value is assigned, so code that reads it must handle null.
     */
    public static String lastResponse = null;

    public static String token = null;

    /**
     * Every list is created when the class loads, so readers can iterate them and find them empty
     * before any reply arrives.
     */
    public static ArrayList<ListEntry> pendingRequests = new ArrayList<>();
    public static ArrayList<ListEntry> retryQueue = new ArrayList<>();
    public static ArrayList<GuildInfo> itemQueue = new ArrayList<>();
    public static ArrayList<GuildInfo> secondItemQueue = new ArrayList<>();
    public static ArrayList<RankEntry> eventQueue = new ArrayList<>();
    public static ArrayList<SlotInfo> listQueue = new ArrayList<>();
    public static ArrayList<SaveData> messageQueue = new ArrayList<>();

    public static String lastError = null;

}
