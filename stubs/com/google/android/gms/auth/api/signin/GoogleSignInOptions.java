// Stand-in for Google Sign-In: the sign-in options (only the Play Games default is used).
package com.google.android.gms.auth.api.signin;

/**
 * build returns the given options object itself; the real builder makes a new one.
 */
public class GoogleSignInOptions {

    /** The options for signing in to Play Games. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        private final GoogleSignInOptions options;

        public Builder(GoogleSignInOptions options) {
            this.options = options;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
