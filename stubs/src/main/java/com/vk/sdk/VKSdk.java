package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.stubs.SignInStub;
import com.vk.sdk.api.VKError;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the VK SDK, with no network. login starts the stand-in login screen (an Intent with
 * action {@link #ACTION_LOGIN}) for a result with {@link #REQUEST_CODE}; when the host activity
 * forwards that result to onActivityResult, the callback hears the outcome: RESULT_CANCELED or
 * SignInStub.outcome CANCEL and ERROR give onError, else the stand-in user of the app id given to
 * customInitialize signs in with a fresh token and secret for the scope asked, which becomes the
 * current VKAccessToken and is kept in the app's preferences, as the SDK does: customInitialize in a
 * new process restores it. logout clears it.
 */
public class VKSdk {
    public static final String ACTION_LOGIN = "com.stubs.vk.LOGIN";
    public static final int REQUEST_CODE = 10485;

    private static int appId;
    private static List<String> pendingScope;
    private static SharedPreferences saved;

    public static void customInitialize(Context context, int appId, String apiVersion) {
        VKSdk.appId = appId;
        saved = context.getApplicationContext().getSharedPreferences("com.stubs.vk", Context.MODE_PRIVATE);
        if (VKAccessToken.currentToken() == null && saved.contains("token")) {
            VKAccessToken.replaceToken(new VKAccessToken(saved.getString("user", null), saved.getString("token", null),
                    saved.getString("secret", null)));
        }
    }

    public static void login(Activity activity, String... scope) {
        pendingScope = Arrays.asList(scope);
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        List<String> scope = pendingScope;
        pendingScope = null;
        if (resultCode == Activity.RESULT_CANCELED || SignInStub.outcome == SignInStub.Outcome.CANCEL) {
            callback.onError(new VKError(VKError.VK_CANCELED, "User canceled request"));
        } else if (scope == null || SignInStub.outcome == SignInStub.Outcome.ERROR) {
            callback.onError(new VKError(VKError.VK_API_ERROR, "Authorization failed"));
        } else {
            String app = String.valueOf(appId);
            VKAccessToken token = new VKAccessToken(SignInStub.userId(app), SignInStub.token(app, scope), UUID.randomUUID().toString());
            VKAccessToken.replaceToken(token);
            saved.edit().putString("user", token.userId).putString("token", token.accessToken)
                    .putString("secret", token.secret).apply();
            callback.onResult(token);
        }
        return true;
    }

    public static void logout() {
        VKAccessToken.replaceToken(null);
        if (saved != null) {
            saved.edit().clear().apply();
        }
    }
}
