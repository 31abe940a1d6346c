package com.brareno.core.internal.request;

import java.util.Map;

/**
 * One request of a CompositeUrlRequest, named by key in the result map.
 */
public class CompositeReqItem {
    public final String key;
    public final BasicJsonUrlRequest<?> request;
    public final Map<String, Object> params;

    public CompositeReqItem(String key, BasicJsonUrlRequest<?> request, Map<String, Object> params) {
        this.key = key;
        this.request = request;
        this.params = params;
    }
}
