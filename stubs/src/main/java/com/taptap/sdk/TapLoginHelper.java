package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stubs.SignInStub;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the TapTap SDK's login, with no network. startTapLogin answers the registered
 * callback on the main thread, as SignInStub.outcome says: cancelled, failed (also before init),
 * or the stand-in user of the client id given to init signs in with a fresh token and mac key for
 * the permissions asked, which become the current token and profile. logout forgets them.
 */
public class TapLoginHelper {
    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    private static String clientId;
    private static TapLoginResultCallback callback;
    private static AccessToken currentAccessToken;
    private static Profile currentProfile;

    public static void init(Context context, String clientId, LoginSdkConfig config) {
        TapLoginHelper.clientId = clientId;
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        TapLoginHelper.callback = callback;
    }

    public static void startTapLogin(Activity activity, final String[] permissions) {
        final TapLoginResultCallback target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (SignInStub.outcome == SignInStub.Outcome.CANCEL) {
                target.onLoginCancel();
            } else if (clientId == null || SignInStub.outcome == SignInStub.Outcome.ERROR) {
                target.onLoginError(new AccountGlobalError("login_failed", "TapTap login failed"));
            } else {
                currentAccessToken = new AccessToken(SignInStub.token(clientId, Arrays.asList(permissions)), UUID.randomUUID().toString());
                currentProfile = new Profile(SignInStub.userName("TapTap", clientId), SignInStub.userId(clientId));
                target.onLoginSuccess(currentAccessToken);
            }
        });
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void logout() {
        currentAccessToken = null;
        currentProfile = null;
    }
}
