/*
 * Holds one save record in six public fields. copy overwrites every field of dst with the value
 * from src, so afterwards both records point at the same name string.
 */
package com.obreto.ms.kr.game;

public class SaveData {
    public long time;
    public int level;
    public int count;
    public String name;
    public int slot;
    public int flags;

    /** src의 모든 필드를 dst로 복사한다. */
    public static void copy(SaveData dst, SaveData src) {
        dst.time = src.time;
        dst.level = src.level;
        dst.count = src.count;
        dst.name = src.name;
        dst.slot = src.slot;
        dst.flags = src.flags;
    }
}
