package com.linecorp.linesdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.stubs.SignInStub;

/**
 * Stand-in for the LINE SDK's API client, with no network: it keeps the channel's token in the
 * app's preferences, as the SDK does. getCurrentAccessToken gives an empty token when no one is
 * signed in, getProfile the stand-in user of the channel once signed in, and logout forgets the token.
 */
public class LineApiClient {
    private final Context context;
    private final String channelId;

    LineApiClient(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        return new LineApiResponse<>(new LineAccessToken(preferences(context, channelId).getString("token", "")));
    }

    public LineApiResponse<LineProfile> getProfile() {
        if (getCurrentAccessToken().getResponseData().getTokenString().isEmpty()) {
            return new LineApiResponse<>(null);
        }
        return new LineApiResponse<>(profileOf(channelId));
    }

    public LineApiResponse<?> logout() {
        preferences(context, channelId).edit().remove("token").apply();
        return new LineApiResponse<>(null);
    }

    /** Used by the login stand-in: the channel's token after a sign-in. */
    public static void saveToken(Context context, String channelId, LineAccessToken token) {
        preferences(context, channelId).edit().putString("token", token.getTokenString()).apply();
    }

    /** The stand-in user of a channel. */
    public static LineProfile profileOf(String channelId) {
        return new LineProfile(SignInStub.userId(channelId), SignInStub.userName("LINE", channelId));
    }

    private static SharedPreferences preferences(Context context, String channelId) {
        return context.getSharedPreferences("com.stubs.line." + channelId, Context.MODE_PRIVATE);
    }
}
