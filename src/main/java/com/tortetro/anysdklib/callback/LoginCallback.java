/*
 * Receives a login's result: success parameters, or one failure-or-cancel parameter type for both
 * failed and cancelled logins.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;

public interface LoginCallback {
    void onLoginSuccess(LoginSuccessParam loginSuccessParam);

    void onLoginFail(FailedOrCancelParam failedOrCancelParam);

    void onLoginCancel(FailedOrCancelParam failedOrCancelParam);
}
