// Stand-in for Google Sign-In: nobody is signed in until a sign-in result hands an account back.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Extra of a sign-in result intent holding the signed-in account's id. */
    public static final String EXTRA_ACCOUNT_ID = "account_id";

    /** The remembered account, null when nobody is signed in. */
    static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // The context and options are ignored here, so no requested scope changes what the client
        // does.
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // The account lives only in a static field for the run, whereas the library keeps it
        // across app restarts.
        return account;
    }

    /**
     * Reads a sign-in result: an intent with {@link #EXTRA_ACCOUNT_ID} signs that account in and
     * returns it; anything else fails with status 12501 (sign-in cancelled).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ACCOUNT_ID) == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_ID));
        return Tasks.forResult(account);
    }
}
