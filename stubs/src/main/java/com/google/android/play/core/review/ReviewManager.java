package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play in-app review (the Play Store is not rebuilt): requestReviewFlow answers a
 * review info for the game; launchReviewFlow starts the stand-in review card, an Intent with action
 * {@link #ACTION_REVIEW} naming the game in {@link #EXTRA_PACKAGE}, and finishes, telling nothing of
 * what the player did, as Play does.
 */
public class ReviewManager {
    public static final String ACTION_REVIEW = "com.stubs.play.REVIEW";
    public static final String EXTRA_PACKAGE = "package";

    private final String packageName;

    ReviewManager(String packageName) {
        this.packageName = packageName;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forResult(new ReviewInfo(packageName));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        activity.startActivity(new Intent(ACTION_REVIEW).putExtra(EXTRA_PACKAGE, reviewInfo.packageName));
        return Task.forResult(null);
    }
}
