package com.brareno.core;

import android.app.Activity;
import android.os.Handler;

/**
 * Result of one PPCore request in the handler style: delivered on the given handler's thread, on
 * the activity's UI thread, or on the thread that finishes the request.
 */
public abstract class PPHandler<T> {
    private final Handler handler;
    private final Activity activity;

    public PPHandler() {
        this(null, null);
    }

    public PPHandler(Activity activity) {
        this(null, activity);
    }

    public PPHandler(Handler handler) {
        this(handler, null);
    }

    private PPHandler(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    public abstract void onSuccess(T result);

    public abstract void onError(Throwable error);

    public void sendSuccess(final T result) {
        post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    public void sendError(final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                onError(error);
            }
        });
    }

    private void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else if (activity != null) {
            activity.runOnUiThread(r);
        } else {
            r.run();
        }
    }
}
