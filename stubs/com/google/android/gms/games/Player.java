// Stand-in for Google Play Games Services: a player.
package com.google.android.gms.games;

/**
 * A class here; the real Player is an interface.
 */
public class Player {
    private final String displayName;

    Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
