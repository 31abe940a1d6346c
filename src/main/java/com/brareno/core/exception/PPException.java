package com.brareno.core.exception;

/**
 * Base of the platform's own failures.
 */
public class PPException extends Exception {
    public PPException(String message) {
        super(message);
    }

    public PPException(String message, Throwable cause) {
        super(message, cause);
    }
}
