// Stand-in for com.google.firebase:firebase-messaging's RemoteMessage (no served version of
// Firebase links here): a push message with its data payload. No push is delivered here, so none
// is made.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    private RemoteMessage() {
    }

    /**
     * Always the same empty map here; the real message holds the data payload of the push.
     */
    @NonNull
    public Map<String, String> getData() {
        return data;
    }
}
