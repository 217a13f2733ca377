/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase's push-messaging identity
 * service), whose servers and project configuration can't be had here. Only the members that
 * LoginActivity calls. Like the real service before it has registered, it has no token to give.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** No registration with Firebase happens here, so there is no token: null. */
    public String getToken() {
        return null;
    }
}
