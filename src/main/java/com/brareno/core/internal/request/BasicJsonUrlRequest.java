package com.brareno.core.internal.request;

import com.brareno.core.internal.request.dto.ApiAuthType;

import java.lang.reflect.Type;

/**
 * One API endpoint: scheme, method, path template ({name} placeholders filled from the request's
 * parameters), the JsonResult type its reply parses into and the auth it needs. ext marks a plain
 * .json resource that takes no parameters.
 */
public class BasicJsonUrlRequest<T> {
    public final RequestScheme scheme;
    public final HttpMethod method;
    public final String path;
    public final Type jsonResultType;
    public final ApiAuthType authType;
    public final boolean ext;

    public BasicJsonUrlRequest(RequestScheme scheme, HttpMethod method, String path, Type jsonResultType,
            ApiAuthType authType) {
        this(scheme, method, path, jsonResultType, authType, false);
    }

    public BasicJsonUrlRequest(RequestScheme scheme, HttpMethod method, String path, Type jsonResultType,
            ApiAuthType authType, boolean ext) {
        this.scheme = scheme;
        this.method = method;
        this.path = path;
        this.jsonResultType = jsonResultType;
        this.authType = authType;
        this.ext = ext;
    }

    @Override
    public String toString() {
        return method + " " + path;
    }
}
