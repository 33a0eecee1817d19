package com.snail.google.gameservice;

import android.app.Activity;

import com.google.android.gms.games.PlayGames;
import com.unity3d.player.UnityPlayer;

/**
 * Google Play Games for the game: the achievements of the signed-in player.
 */
public class PlayGame {
    public static final int RC_ACHIEVEMENT_UI = 9003;

    public static class Achievements {
        /**
         * Unlocks the achievement through the activity the game runs in.
         */
        public static void unlock(String achievementId) {
            PlayGames.getAchievementsClient(UnityPlayer.currentActivity).unlock(achievementId);
        }

        /**
         * Opens Play Games' achievements screen over the activity once Play hands out its intent.
         */
        public static void showAllAchievements(Activity activity) {
            PlayGames.getAchievementsClient(activity).getAchievementsIntent().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    activity.startActivityForResult(task.getResult(), RC_ACHIEVEMENT_UI);
                }
            });
        }
    }
}
