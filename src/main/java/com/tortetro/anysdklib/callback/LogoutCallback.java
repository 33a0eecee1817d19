/*
 * Reports how a logout ended: onLogoutSuccess with its parameter map, or onLogoutFailed with a
 * failure parameter.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;

public interface LogoutCallback {
    void onLogoutSuccess(LogoutSuccessParam logoutSuccessParam);

    void onLogoutFailed(FailedOrCancelParam failedOrCancelParam);
}
