package com.brareno.core;

/**
 * Result of one PPCore request, called on the main thread. onPrepare comes before the request is
 * sent, onAlreadyRunning when the same request is still running. Callers override onError or
 * onFail for failures; onError hands on to onFail.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    default void onPrepare() {
    }

    default void onAlreadyRunning() {
    }

    default void onError(Throwable e) {
        onFail(e);
    }

    default void onFail(Throwable e) {
    }
}
