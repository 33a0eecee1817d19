package com.taptap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the TapTap SDK's error (see TapLoginHelper). */
public class AccountGlobalError {
    private final String error;
    private final String errorDescription;

    AccountGlobalError(String error, String errorDescription) {
        this.error = error;
        this.errorDescription = errorDescription;
    }

    public String toJsonString() {
        try {
            return new JSONObject().put("error", error).put("error_description", errorDescription).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
