package com.google.android.gms.games;

import android.app.Activity;

/** Stand-in for the Play Games Services v2 entry point (Play services are not rebuilt); see AchievementsClient. */
public final class PlayGames {
    private PlayGames() {
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient(activity.getPackageName());
    }
}
