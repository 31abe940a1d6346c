package com.brareno.core.model;

import java.util.List;

/**
 * One page of a server list: its items, the total count and where the page started.
 */
public class PagingList<T> {
    private List<T> list;
    private long total;
    private long start;
    private long size;

    public List<T> getList() {
        return list;
    }

    public long getTotal() {
        return total;
    }

    /** The next page, or null when this page is the last. */
    public PagingParam nextPageParam() {
        long next = start + (list == null ? 0 : list.size());
        if (list == null || list.isEmpty() || next >= total) {
            return null;
        }
        return new PagingParam(next, size > 0 ? size : PagingParam.DEFAULT_SIZE);
    }
}
