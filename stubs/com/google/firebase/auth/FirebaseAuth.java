// Stand-in for Firebase Authentication: every sign-in succeeds and makes a new user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signIn();
    }

    /** The signed-in user, or null before any sign-in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    private Task<AuthResult> signIn() {
        // Makes a new user on every call; the real signInAnonymously returns the anonymous user
        // already signed in.
        currentUser = new FirebaseUser();
        return Tasks.forResult(new AuthResult());
    }
}
