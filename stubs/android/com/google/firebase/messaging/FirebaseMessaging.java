// Stand-in for com.google.firebase:firebase-messaging's FirebaseMessaging (no served version of
// Firebase links here): subscribing to a topic does nothing, as no push is delivered here.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    @NonNull
    public static synchronized FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing and returns void here; the real method returns a Task<Void> for the topic
     * subscription.
     */
    public void subscribeToTopic(@NonNull String topic) {
    }

    public void unsubscribeFromTopic(@NonNull String topic) {
    }
}
