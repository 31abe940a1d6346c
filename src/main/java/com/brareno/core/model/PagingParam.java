package com.brareno.core.model;

import com.brareno.core.internal.util.Util;

import java.util.Map;

/**
 * Which page of a list to ask for: start index and page size.
 */
public class PagingParam {
    public static final long DEFAULT_SIZE = 20;

    public long start;
    public long size;

    public PagingParam(int start) {
        this(start, DEFAULT_SIZE);
    }

    public PagingParam(long start, long size) {
        this.start = start;
        this.size = size;
    }

    public Map<String, Object> toMap() {
        return Util.newMap("start", start, "size", size);
    }
}
