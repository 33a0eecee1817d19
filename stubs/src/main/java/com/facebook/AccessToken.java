package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's access token (see LoginManager). The current token is kept in the
 * app's preferences, as the SDK does, so a new process reads it back; setting it tells every
 * tracking AccessTokenTracker when it changes.
 */
public class AccessToken {
    private static AccessToken current;
    /** The application's, from FacebookInitProvider. */
    static Context context;
    static final List<AccessTokenTracker> trackers = new ArrayList<>();

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String applicationId, String userId, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences saved = preferences();
        if (current == null && saved.contains("token")) {
            current = new AccessToken(saved.getString("token", null), saved.getString("app", null),
                    saved.getString("user", null), new Date(saved.getLong("expires", 0)));
        }
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        SharedPreferences.Editor saved = preferences().edit().clear();
        if (token != null) {
            saved.putString("token", token.token).putString("app", token.applicationId)
                    .putString("user", token.userId).putLong("expires", token.expires.getTime());
        }
        saved.apply();
        if (old != token) {
            for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
                tracker.onCurrentAccessTokenChanged(old, token);
            }
        }
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    String getApplicationId() {
        return applicationId;
    }

    private static SharedPreferences preferences() {
        return context.getSharedPreferences("com.stubs.facebook", Context.MODE_PRIVATE);
    }
}
