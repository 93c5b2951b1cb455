/*
 * Stand-in for Firebase Instance ID (not the real SDK): the result of a token request.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
