/*
 * Four int counters plus a total, all zero after construction.
 */
package com.obreto.ms.kr.ui;

public class CounterPair {

    public int values[];
    public int total;

    public CounterPair() {
        values = new int[4];
        values[3] = 0;
        values[2] = 0;
        values[1] = 0;
        values[0] = 0;
        total = 0;
    }
}
