package com.google.android.play.core.review;

/** Stand-in for Play in-app review's review info (see ReviewManager): the game the review is for. */
public class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
