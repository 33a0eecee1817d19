package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.stubs.SignInStub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Facebook SDK's login manager, with no network. logInWithReadPermissions starts
 * the stand-in login screen (an Intent with action {@link #ACTION_LOGIN}) for a result with
 * {@link #REQUEST_CODE}; when the host activity forwards that result to the registered
 * CallbackManager, the callback hears the outcome: RESULT_CANCELED or SignInStub.outcome CANCEL
 * cancels, ERROR fails, else the stand-in user of the app id (the facebook_app_id string resource,
 * as the login code reads it) signs in with a 60-day token for the permissions asked, which
 * becomes the current AccessToken.
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "com.stubs.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xface;

    private static LoginManager instance;

    private String pendingAppId;
    private List<String> pendingPermissions;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> onResult(resultCode, callback));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        int id = activity.getResources().getIdentifier("facebook_app_id", "string", activity.getPackageName());
        pendingAppId = activity.getString(id);
        pendingPermissions = new ArrayList<>(permissions);
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    private void onResult(int resultCode, FacebookCallback<LoginResult> callback) {
        String appId = pendingAppId;
        pendingAppId = null;
        if (resultCode == Activity.RESULT_CANCELED || SignInStub.outcome == SignInStub.Outcome.CANCEL) {
            callback.onCancel();
        } else if (appId == null || SignInStub.outcome == SignInStub.Outcome.ERROR) {
            callback.onError(new FacebookException("Facebook login failed"));
        } else {
            AccessToken token = new AccessToken(SignInStub.token(appId, pendingPermissions), appId,
                    SignInStub.userId(appId), new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
    }
}
