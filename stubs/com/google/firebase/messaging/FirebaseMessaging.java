/*
 * Stand-in for Firebase Cloud Messaging (not the real SDK): no messages reach this machine. Only the
 * member CustomApplication calls.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public boolean isAutoInitEnabled() {
        return true;
    }
}
