// Stand-in for Google Sign-In: a signed-in account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Null: the options used never ask for a server auth code, as with the real service. */
    public String getServerAuthCode() {
        return null;
    }
}
