package com.brareno.core.exception;

/**
 * The server did not answer within the request timeout.
 */
public class TimeoutException extends PPException {
    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
