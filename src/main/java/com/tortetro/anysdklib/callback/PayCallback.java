/*
 * Reports how a payment ended through one of three methods: success, failure or cancel. Failure
 * and cancel share one parameter type.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

public interface PayCallback {
    void onPaySuccess(PaySuccessParam paySuccessParam);

    void onPayFailed(FailedOrCancelParam failedOrCancelParam);

    void onPayCancel(FailedOrCancelParam failedOrCancelParam);
}
