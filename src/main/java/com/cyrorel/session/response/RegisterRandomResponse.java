package com.cyrorel.session.response;

/**
 * Answer of the one-click registration: the new account, its password and its id.
 */
public class RegisterRandomResponse extends BaseJsonResponse {

    public RegisterRandomResponse(String text) {
        super(text);
    }

    public String getAccount() {
        return json.optString("account", null);
    }

    public String getPwd() {
        return json.optString("password", null);
    }

    public String getAid() {
        return json.optString("aid", null);
    }
}
