package com.brareno.core.model;

/**
 * A yes/no flag as the server writes it ("Y"/"N").
 */
public enum YN {
    Y, N;

    public static boolean getBoolean(YN yn) {
        return yn == Y;
    }

    public static YN getYN(boolean b) {
        return b ? Y : N;
    }
}
