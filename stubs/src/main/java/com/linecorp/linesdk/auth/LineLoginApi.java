package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.stubs.SignInStub;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LINE SDK's login, with no network. getLoginIntent gives the stand-in login
 * screen (an Intent with action {@link #ACTION_LOGIN}) for the caller to start for a result; the
 * result read back with getLoginResultFromIntent is a cancel when the screen gave no data (backed
 * out of), else what SignInStub.outcome says: CANCEL, an error (also when no login was asked for),
 * or the stand-in user of the channel id, signed in with a fresh token for the scopes asked, which
 * the LineApiClient of that channel then holds as its current token.
 */
public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.stubs.line.LOGIN";

    private static Context pendingContext;
    private static String pendingChannelId;
    private static List<String> pendingScopes;

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        pendingContext = context.getApplicationContext();
        pendingChannelId = channelId;
        pendingScopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            pendingScopes.add(scope.getCode());
        }
        return new Intent(ACTION_LOGIN);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String channelId = pendingChannelId;
        pendingChannelId = null;
        if (data == null || SignInStub.outcome == SignInStub.Outcome.CANCEL) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("Login cancelled"));
        }
        if (channelId == null || SignInStub.outcome == SignInStub.Outcome.ERROR) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("Login failed"));
        }
        LineAccessToken token = new LineAccessToken(SignInStub.token(channelId, pendingScopes));
        LineApiClient.saveToken(pendingContext, channelId, token);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, LineApiClient.profileOf(channelId), new LineCredential(token), null);
    }
}
