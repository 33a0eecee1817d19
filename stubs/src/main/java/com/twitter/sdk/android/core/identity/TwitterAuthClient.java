package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.stubs.SignInStub;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for Twitter Kit's login client, with no network. authorize starts the stand-in login
 * screen (an Intent with action {@link #ACTION_LOGIN}) for a result with {@link #REQUEST_CODE};
 * when the host activity forwards that result to onActivityResult, the callback hears the
 * outcome: RESULT_CANCELED or SignInStub.outcome CANCEL and ERROR give failure, else the stand-in
 * user of the consumer key given to Twitter.initialize signs in with a fresh token and secret,
 * and its session becomes the active one.
 */
public class TwitterAuthClient {
    public static final String ACTION_LOGIN = "com.stubs.twitter.LOGIN";
    public static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> pendingCallback;

    public TwitterAuthClient() {
        TwitterCore.getInstance();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pendingCallback = callback;
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = pendingCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pendingCallback = null;
        if (resultCode == Activity.RESULT_CANCELED || SignInStub.outcome == SignInStub.Outcome.CANCEL) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        } else if (SignInStub.outcome == SignInStub.Outcome.ERROR) {
            callback.failure(new TwitterException("Authorize failed."));
        } else {
            String key = Twitter.getAuthConfig().getConsumerKey();
            TwitterSession session = new TwitterSession(
                    new TwitterAuthToken(SignInStub.token(key, Collections.emptyList()), UUID.randomUUID().toString()),
                    Long.parseLong(SignInStub.userId(key)), SignInStub.userName("Twitter", key));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        }
    }
}
