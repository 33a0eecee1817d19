package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's common answer {"code": int, "message": text, ...}. Text that is not JSON gives
 * code -1.
 */
public class BaseJsonResponse {

    protected JSONObject json;

    public BaseJsonResponse(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            json = new JSONObject();
        }
    }

    public int getCode() {
        return json.optInt("code", -1);
    }

    public String getMessage() {
        return json.optString("message");
    }
}
