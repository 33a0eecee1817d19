package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the VK SDK's API request, with no network: users.get answers the current token's
 * stand-in user (id, first_name "User", last_name its id); with no current token, or for another
 * method, the listener hears onError. The listener runs on the main thread, as the real one does.
 */
public class VKRequest {
    private static final Map<Long, VKRequest> registered = new HashMap<>();
    private static long lastId;

    public boolean secure;
    public boolean useSystemLanguage;

    private final String methodName;
    private final VKParameters parameters;
    private long registeredId;

    VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    public long registerObject() {
        synchronized (registered) {
            registeredId = ++lastId;
            registered.put(registeredId, this);
        }
        return registeredId;
    }

    public static VKRequest getRegisteredRequest(long id) {
        synchronized (registered) {
            return registered.get(id);
        }
    }

    public void unregisterObject() {
        synchronized (registered) {
            registered.remove(registeredId);
        }
    }

    /**
     * Unlike the SDK, which sends the parameters over HTTP and may retry, this stub ignores the
     * parameters and never calls attemptFailed.
     */
    public void executeWithListener(final VKRequestListener listener) {
        final VKAccessToken token = VKAccessToken.currentToken();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                listener.onError(new VKError(VKError.VK_API_ERROR, "User authorization failed: no access_token passed"));
            } else if (!"users.get".equals(methodName)) {
                listener.onError(new VKError(VKError.VK_API_ERROR, "Unknown method passed: " + methodName));
            } else {
                try {
                    JSONObject user = new JSONObject().put("id", Long.parseLong(token.userId))
                            .put("first_name", "User").put("last_name", token.userId);
                    listener.onComplete(new VKResponse(new JSONObject().put("response", new JSONArray().put(user))));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }
    }
}
