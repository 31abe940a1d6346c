// Stand-in for the IGAWorks Adbrix event tracker: events are counted by name here; nothing is
// sent anywhere.
package com.igaworks.adbrix;

import java.util.HashMap;
import java.util.Map;

public final class IgawAdbrix {
    static final Map<String, Integer> events = new HashMap<String, Integer>();

    private static synchronized void count(String key) {
        Integer n = events.get(key);
        events.put(key, n == null ? 1 : n + 1);
    }

    public static void firstTimeExperience(String name) {
        count("fte:" + name);
    }

    public static void retention(String name, String param) {
        count("retention:" + name + ":" + param);
    }

    public static void buy(String productId) {
        count("buy:" + productId);
    }
}
