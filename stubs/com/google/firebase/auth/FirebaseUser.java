// Stand-in for Firebase Authentication: a signed-in user.
package com.google.firebase.auth;

/**
 * The real FirebaseUser is abstract.
 */
public class FirebaseUser {

    FirebaseUser() {
    }
}
