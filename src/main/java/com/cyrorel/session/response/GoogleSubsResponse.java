package com.cyrorel.session.response;

/**
 * The subscription check's answer: code 1 (valid, with "expiryTime" in epoch millis as text),
 * 53062 (another role holds the subscription; confirm and check again) or a failure code.
 */
public class GoogleSubsResponse extends BaseJsonResponse {

    public GoogleSubsResponse(String text) {
        super(text);
    }

    public String getExpiryTime() {
        return json.optString("expiryTime");
    }
}
