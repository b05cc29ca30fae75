// Stand-in for Google Play Games Services: achievements, kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {

    /** Ids of the unlocked achievements. */
    public static final Set<String> unlocked = new HashSet<>();
    /** Steps added to each incremental achievement, by id. */
    public static final Map<String, Integer> steps = new HashMap<>();

    AchievementsClient() {
    }

    public void unlock(String id) {
        unlocked.add(id);
    }

    public void increment(String id, int numSteps) {
        // Steps add up without limit here; the real client stops at the achievement's total and
        // unlocks it.
        steps.merge(id, numSteps, Integer::sum);
    }

    /** An intent for the achievements screen; no activity here answers it. */
    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
