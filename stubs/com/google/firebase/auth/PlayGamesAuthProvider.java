// Stand-in for Firebase Authentication: credentials from a Play Games sign-in.
package com.google.firebase.auth;

public final class PlayGamesAuthProvider {

    private PlayGamesAuthProvider() {
    }

    /** A credential for the server auth code; the stand-in accepts any. */
    public static AuthCredential getCredential(String serverAuthCode) {
        return new AuthCredential();
    }
}
