// Stand-in for the native VOHNDKUtils library behind NativeUtils (not available here): a Robolectric
// shadow answering NativeUtils' native methods in Java. Each encoder is a fixed function of its
// inputs (and of the seeds set before it), so the same inputs give the same value; Net_Encode and
// NET_Decode are inverse (MiscUtils.scrambleInt / unscrambleInt). NativeUtils stays as it is;
// Robolectric runs it instrumented (robolectric.properties) so this shadow answers its natives.
package com.landetix.nativeengine;

import com.obreto.ms.battle.MiscUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;

@Implements(value = NativeUtils.class, isInAndroidSdk = false)
public class ShadowNativeUtils {
    static int netKey;
    static int missionKey;
    static final ArrayList<int[]> missionArray = new ArrayList<int[]>();

    @Resetter
    public static void reset() {
        netKey = 0;
        missionKey = 0;
        missionArray.clear();
    }

    static int mix(int h, long v) {
        h ^= (int) v ^ (int) (v >>> 32);
        h *= 0x01000193;
        return h ^ (h >>> 15);
    }

    static int hash(int key, long... values) {
        int h = 0x811C9DC5 ^ key;
        for (long v : values) {
            h = mix(h, v);
        }
        return h & 0x7FFFFFFF;
    }

    @Implementation
    protected static int nativeGetEncode(long seed, int plus, int power, int r, int i, int d, int e, int x, int s, int t) {
        return hash(0, seed, plus, power, r, i, d, e, x, s, t);
    }

    @Implementation
    protected static int nativeGetEncode3(int a, int b, int c) {
        return hash(0, a, b, c);
    }

    @Implementation
    protected static void nativeSetNetEncode(String seed) {
        netKey = seed == null ? 0 : seed.hashCode();
    }

    /** Same value for the same input whatever seed came since, so checks kept during a battle hold. */
    @Implementation
    protected static int nativeGetNetEncode(int value) {
        return MiscUtils.scrambleInt(value);
    }

    @Implementation
    protected static int nativeGetNetDecode(int value) {
        return MiscUtils.unscrambleInt(value);
    }

    @Implementation
    protected static void nativeSetNetMissionEncode(String seed) {
        missionKey = seed == null ? 0 : seed.hashCode();
    }

    @Implementation
    protected static int nativeGetNetMissionEncode(int value) {
        return hash(missionKey, value);
    }

    @Implementation
    protected static void nativeSetNewArray() {
        missionArray.clear();
    }

    @Implementation
    protected static void nativeInsertNetMissionArray(int d, int h, int r) {
        missionArray.add(new int[] { d, h, r });
    }

    @Implementation
    protected static void nativeInsertNetDailyMissionArray(int a, int b) {
        missionArray.add(new int[] { a, b });
    }

    @Implementation
    protected static int nativeGetEndArray() {
        int h = hash(missionKey);
        for (int[] row : missionArray) {
            for (int v : row) {
                h = mix(h, v);
            }
        }
        return h & 0x7FFFFFFF;
    }

    @Implementation
    protected static int nativeGetNetEncodeByGameBomb(int stage, int score, int point) {
        return hash(missionKey, 1, stage, score, point);
    }

    @Implementation
    protected static int nativeGetNetEncodeByEndPage(int stage, int score, int rank, int miss, int combo) {
        return hash(missionKey, 2, stage, score, rank, miss, combo);
    }

    @Implementation
    protected static int nativeGetNetEncodeByQuestPage(int arti, int quest, int x, int y) {
        return hash(missionKey, 3, arti, quest, x, y);
    }

    @Implementation
    protected static int nativeGetNetEncodeByThiefEnd(int n) {
        return hash(missionKey, 4, n);
    }

    @Implementation
    protected static int nativeGetPVPEndPage(int missionId, String key) {
        return hash(missionKey, 5, missionId, key == null ? 0 : key.hashCode());
    }
}
