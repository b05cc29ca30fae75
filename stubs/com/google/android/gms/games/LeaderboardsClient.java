// Stand-in for Google Play Games Services: leaderboards, kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

    /** The best score submitted to each leaderboard, by id. */
    public static final Map<String, Long> scores = new HashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        // Keeps the larger score; the real service keeps the better one by the leaderboard's
        // order, which may be the smaller.
        scores.merge(leaderboardId, score, Math::max);
    }

    /** An intent for the leaderboard's screen; no activity here answers it. */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("leaderboard_id", leaderboardId));
    }
}
