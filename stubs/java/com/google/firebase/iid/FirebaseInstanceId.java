/*
 * Stand-in for the Firebase instance-id client, whose tokens come only from Google's servers for a
 * Firebase project whose keys this app doesn't have. It makes a random token the first time it is
 * asked and returns that same token after.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
