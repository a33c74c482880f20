// Stand-in for Firebase Authentication (firebase-auth is not served by any registry): a sign-in
// service that can't be had here. Only the member the app calls; it holds no user.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
