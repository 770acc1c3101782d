package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance id (push tokens), which is not served for the Support Library.
 * No push server is reachable here, so no token is ever issued and getToken() returns null.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
