/*
 * Checks under Robolectric that SnailAbroadGoogle's static calls open the right Play screens. Two
 * unlocks followed by the achievements call must start an activity for result with
 * PlayGame.RC_ACHIEVEMENT_UI and those ids in its unlocked list. The review call must start the
 * review action for the app's own package. Each test drains the main looper before reading what
 * the activity started.
 */
package com.tortetro.anysdk.abroad.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.play.core.review.ReviewManager;
import com.snail.google.gameservice.PlayGame;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SnailAbroadGoogleTest {

    @Test
    public void unlockedAchievementsShowOnTheAchievementsScreen() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SnailAbroadGoogle.unLockGoogleAward("google_test_first_win");
        SnailAbroadGoogle.unLockGoogleAward("google_test_ten_wins");
        SnailAbroadGoogle.onShowAchievements(activity);
        // The screen is started by posted work, so the queue must be drained before the shadow has
        // anything to return.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayGame.RC_ACHIEVEMENT_UI, screen.requestCode);
        List<String> unlocked = screen.intent.getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED);
        // Only the last two entries are checked, in unlock order, so ids the list already held do
        // not change the result.
        assertEquals(Arrays.asList("google_test_first_win", "google_test_ten_wins"), unlocked.subList(unlocked.size() - 2, unlocked.size()));
    }

    @Test
    public void reviewCardIsLaunchedForTheGame() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SnailAbroadGoogle.onShowReview(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewManager.ACTION_REVIEW, review.getAction());
        assertEquals(activity.getPackageName(), review.getStringExtra(ReviewManager.EXTRA_PACKAGE));
    }
}
