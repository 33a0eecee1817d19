package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's Graph API response (see GraphRequest). */
public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /** Null when the request failed. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
