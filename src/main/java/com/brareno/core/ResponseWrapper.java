package com.brareno.core;

/**
 * A PPHandler result: the parsed value and its response code (0 when the call succeeded).
 */
public class ResponseWrapper<T> {
    private final int code;
    private final T response;

    public ResponseWrapper(int code, T response) {
        this.code = code;
        this.response = response;
    }

    public T getResponse() {
        return response;
    }

    public int getCode() {
        return code;
    }
}
