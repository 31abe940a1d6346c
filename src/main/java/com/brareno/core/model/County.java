package com.brareno.core.model;

/**
 * A county of the area lists (second level).
 */
public class County {
    protected int countySrl;
    protected String countyName;

    public int getCountySrl() {
        return countySrl;
    }

    public String getCountyName() {
        return countyName;
    }
}
