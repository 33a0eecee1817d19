package com.tortetro.anysdk.abroad.third;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.snail.google.gameservice.PlayGame;

/**
 * Static helpers for Google Play achievements and the in-app review flow.
 */
public class SnailAbroadGoogle extends SnailAbroadThirdBase {
    private static final String TAG = "SnailAbroadGoogle";

    /**
     * The achievement id is passed to PlayGame unchanged.
     */
    public static void unLockGoogleAward(String achievementId) {
        Log.v(TAG, "unLockGoogleAward|achievementId:" + achievementId);
        PlayGame.Achievements.unlock(achievementId);
    }

    public static void onShowAchievements(Activity activity) {
        Log.v(TAG, "unLockGoogleAward|onShowAchievements");
        PlayGame.Achievements.showAllAchievements(activity);
    }
    /**
     * Requests review info from Play, then launches the in-app review. Neither step reports back
     * to the caller, and a failed request ends the flow silently.
     */
    public static void onShowReview(Activity activity) {
        Log.v(TAG, "onShowReview");
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            } else {
                int reviewErrorCode = ((ReviewException) task.getException()).getErrorCode();
                // There was some problem, continue regardless of the result.
            }
        });
    }
}
