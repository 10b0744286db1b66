// Stand-in for com.google.firebase:firebase-messaging's RemoteMessage (no served version of
// Firebase links here): a push message with its data payload.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(@NonNull Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }
}
