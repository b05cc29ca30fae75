// Stand-in for Google Play Games Services: the signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** The account's player; with no profiles here, its display name is the account id. */
    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player(account.getId()));
    }
}
