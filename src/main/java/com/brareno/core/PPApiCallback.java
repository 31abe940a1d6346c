package com.brareno.core;

/**
 * Callback whose error comes as a message to show.
 */
public abstract class PPApiCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorMsg errorMsg);

    public static class ErrorMsg {
        public final String message;

        public ErrorMsg(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return message;
        }
    }
}
