/*
 * Receives the result of creating an order: the order's parameters on success, or a failure
 * parameter.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;

public interface CreateOrderCallback {
    void onCreateOrder(CreateOrderCallbackParam createOrderCallbackParam);

    void onCreateOrderFailed(FailedOrCancelParam failedOrCancelParam);
}
