// Stand-in for com.google.firebase:firebase-messaging's FirebaseMessagingService (no served
// version of Firebase links here). Only the members the app calls; no push delivery happens.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

    /** Called for each push message; the real service calls it on its own thread. */
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
    }

    /**
     * Gives null here, whereas the real service returns its own binder for the intents it is sent.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
