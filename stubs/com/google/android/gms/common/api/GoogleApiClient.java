package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sign-in service client. The signed-in account is kept for the process:
 * connect reports onConnected when an account is signed in, else onConnectionFailed with
 * SIGN_IN_REQUIRED. Callbacks run on the main thread.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        /**
         * The API is ignored in this stub, while the real builder records it for the connection.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            client.scopes.add(scope.getScopeUri());
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private static String signedInAccount;

    private final Context context;
    private final List<String> scopes = new ArrayList<String>();
    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private boolean connecting;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public static void signIn(String account) {
        signedInAccount = account;
    }

    public static void signOut() {
        signedInAccount = null;
    }

    public static String getSignedInAccount() {
        return signedInAccount;
    }

    public void connect() {
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A disconnect before this task runs clears the flag, so a cancelled connect
                // reports nothing.
                if (!connecting) {
                    return;
                }
                connecting = false;
                if (signedInAccount != null) {
                    connected = true;
                    for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
                        c.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
                        // Failure comes only from having no signed-in account here, whereas the
                        // real client asks the services.
                        l.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                    }
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks c) {
        callbacks.remove(c);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener l) {
        failedListeners.remove(l);
    }
}
