// Stand-in for com.google.firebase:firebase-messaging's FirebaseMessaging (no served version of
// Firebase links here): topic subscriptions are only kept in memory.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    @NonNull
    public static synchronized FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribeToTopic(@NonNull String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(@NonNull String topic) {
        topics.remove(topic);
    }
}
