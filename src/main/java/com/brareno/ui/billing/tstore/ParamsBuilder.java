/*
 * Collects key-value pairs in insertion order and joins them into one query string, URL-encoding
 * each value as UTF-8 but leaving keys as given.
 */
package com.brareno.ui.billing.tstore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameter string of a T store payment request: key=value pairs joined by '&', values
 * URL-encoded.
 */
public class ParamsBuilder {
    /**
     * Putting an existing key again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public ParamsBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // A null value is encoded as the text "null"; for example, put("a", "x y") then
                // put("b", "1") builds a=x+y&b=1.
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }
}
