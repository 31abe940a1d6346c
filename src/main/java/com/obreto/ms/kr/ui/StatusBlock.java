/*
 * Five int fields, four edges plus an extra value; copyFrom overwrites every field of dst with
 * src's value.
 */
package com.obreto.ms.kr.ui;

public class StatusBlock {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int extra;

    public static void copyFrom(StatusBlock dst, StatusBlock src) {
        dst.left = src.left;
        dst.top = src.top;
        dst.right = src.right;
        dst.bottom = src.bottom;
        dst.extra = src.extra;
    }
}
