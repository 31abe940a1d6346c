package com.brareno.core.internal.request;

/**
 * Download of an absolute URL into a temporary file.
 */
public class UrlFileGetRequest {
    public final String url;

    public UrlFileGetRequest(String url) {
        this.url = url;
    }
}
