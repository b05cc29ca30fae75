// Stand-in for Firebase Authentication: a credential to sign in with.
package com.google.firebase.auth;

/**
 * The real AuthCredential is abstract.
 */
public class AuthCredential {

    AuthCredential() {
    }
}
