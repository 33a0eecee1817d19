/*
 * Holds the user id, token and login string. Each has a chaining setter and a getter on the key of
 * the same name, and a getter returns null when its value was never set.
 */
package com.tortetro.anysdklib.params;

public class LoginSuccessParam extends BaseParam<LoginSuccessParam> {
    public LoginSuccessParam userId(String userId) {
        return param("userId", userId);
    }

    public LoginSuccessParam token(String token) {
        return param("token", token);
    }

    public LoginSuccessParam loginString(String loginString) {
        return param("loginString", loginString);
    }

    public String userId() {
        return param("userId");
    }

    public String token() {
        return param("token");
    }

    public String loginString() {
        return param("loginString");
    }
}
