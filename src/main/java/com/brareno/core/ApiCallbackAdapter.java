package com.brareno.core;

/**
 * ApiCallback that ignores every result but a failure, which onError hands on to onFail as in
 * ApiCallback; subclasses override what they need.
 */
public class ApiCallbackAdapter<T> implements ApiCallback<T> {
    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onAlreadyRunning() {
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }
}
