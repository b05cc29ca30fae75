// Stand-in for Firebase Authentication: the result of a successful sign-in.
package com.google.firebase.auth;

/**
 * The real AuthResult is an interface.
 */
public class AuthResult {

    AuthResult() {
    }
}
