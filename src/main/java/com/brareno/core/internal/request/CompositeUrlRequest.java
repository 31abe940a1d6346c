/*
 * Collects requests that share one HTTP method, in the order they are added; each item carries its
 * own endpoint and parameters.
 */
package com.brareno.core.internal.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Several requests run together; PPCore.executeCompositeReq sends them in order.
 */
public class CompositeUrlRequest {
    public final HttpMethod method;
    public final List<CompositeReqItem> items = new ArrayList<CompositeReqItem>();

    public CompositeUrlRequest(HttpMethod method) {
        this.method = method;
    }

    public void addReqItem(CompositeReqItem item) {
        items.add(item);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(method.name());
        for (CompositeReqItem item : items) {
            // Each item prints as key=request, and the request prints as method and path, e.g.
            // "POST me=GET /1/members/@self".
            sb.append(' ').append(item.key).append('=').append(item.request);
        }
        return sb.toString();
    }
}
