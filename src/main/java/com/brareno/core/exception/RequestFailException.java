package com.brareno.core.exception;

/**
 * The request could not be sent or its reply not read.
 */
public class RequestFailException extends PPException {
    public RequestFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
