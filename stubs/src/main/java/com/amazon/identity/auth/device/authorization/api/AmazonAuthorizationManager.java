package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;
import com.stubs.SignInStub;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Login with Amazon's authorization manager, with no network; every listener hears
 * its answer on a worker thread, as with the real one. The app is known by its package name (no
 * API key is read). authorize ends as SignInStub.outcome says: cancelled, failed, or the stand-in
 * user of the package signs in with a fresh token for the scopes asked. getProfile answers that
 * user's id and email, and getToken the token when its scopes were granted; both fail before a
 * sign-in.
 */
public class AmazonAuthorizationManager {
    private static String grantedToken;
    private static List<String> grantedScopes;

    private final String appId;

    public AmazonAuthorizationManager(Context context, Bundle options) {
        appId = context.getPackageName();
    }

    public void authorize(final String[] scopes, Bundle options, final AuthorizationListener listener) {
        answer(() -> {
            if (SignInStub.outcome == SignInStub.Outcome.CANCEL) {
                listener.onCancel(new Bundle());
            } else if (SignInStub.outcome == SignInStub.Outcome.ERROR) {
                listener.onError(new AuthError("Amazon authorization failed"));
            } else {
                grantedScopes = Arrays.asList(scopes);
                grantedToken = SignInStub.token(appId, grantedScopes);
                listener.onSuccess(new Bundle());
            }
        });
    }

    public void getProfile(final APIListener listener) {
        answer(() -> {
            if (grantedToken == null) {
                listener.onError(new AuthError("Not authorized"));
                return;
            }
            Bundle profile = new Bundle();
            profile.putString(AuthzConstants.PROFILE_KEY.USER_ID.val, SignInStub.userId(appId));
            profile.putString(AuthzConstants.PROFILE_KEY.EMAIL.val, "user" + SignInStub.userId(appId) + "@" + appId);
            Bundle response = new Bundle();
            response.putBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val, profile);
            listener.onSuccess(response);
        });
    }

    public void getToken(final String[] scopes, final APIListener listener) {
        answer(() -> {
            if (grantedToken == null || !grantedScopes.containsAll(Arrays.asList(scopes))) {
                listener.onError(new AuthError("Not authorized for " + Arrays.toString(scopes)));
                return;
            }
            Bundle response = new Bundle();
            response.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, grantedToken);
            listener.onSuccess(response);
        });
    }

    private static void answer(Runnable work) {
        new Thread(work, "amazon-authorization").start();
    }
}
