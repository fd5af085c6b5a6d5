// Stand-in for play-services-base's GoogleApiClient: the real one connects to the Google Play
// services app, which Robolectric lacks. connect() succeeds at once and calls each
// ConnectionCallbacks.onConnected(null).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

    private final List<ConnectionCallbacks> mCallbacks;
    private boolean mbConnected;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
        mCallbacks = callbacks;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public void connect() {
        mbConnected = true;
        for (ConnectionCallbacks callbacks : mCallbacks) {
            // Called before connect() returns, unlike the real client, which connects
            // asynchronously and reports the connection later.
            callbacks.onConnected(null);
        }
    }

    public boolean isConnected() {
        return mbConnected;
    }

    public void disconnect() {
        mbConnected = false;
    }

    public static final class Builder {

        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /** A connection never fails here, so the listener is not kept. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks);
        }
    }
}
