package com.google.firebase.messaging;

import android.util.Log;

/**
 * Stand-in for Firebase messaging, which is not served for the Support Library. No push server is
 * reachable here, so a topic subscription is only logged.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.v("FirebaseMessaging", "subscribed to topic " + topic);
    }
}
