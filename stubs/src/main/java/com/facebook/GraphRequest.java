package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.stubs.SignInStub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API request, with no network: "me" answers the token's
 * stand-in user with the requested fields among id, name and token_for_business. A missing or
 * expired token, or another path, answers a failed response (no JSON). The callback runs on the
 * main thread, as the real one does.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }

    private JSONObject answer() {
        if (accessToken == null || accessToken.isExpired() || !"me".equals(graphPath)) {
            return null;
        }
        JSONObject json = new JSONObject();
        String fields = parameters == null ? null : parameters.getString("fields");
        try {
            for (String field : (fields == null ? "id,name" : fields).split(",")) {
                if (field.equals("id")) {
                    json.put(field, accessToken.getUserId());
                } else if (field.equals("name")) {
                    json.put(field, SignInStub.userName("Facebook", accessToken.getApplicationId()));
                } else if (field.equals("token_for_business")) {
                    json.put(field, SignInStub.userId(accessToken.getApplicationId() + "/" + accessToken.getUserId()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
