/*
 * Holds an order number that can be set by chaining and read back. The extra value can only be
 * read here, so it has to be set with param("extra", value).
 */
package com.tortetro.anysdklib.params;

public class CreateOrderCallbackParam extends BaseParam<CreateOrderCallbackParam> {
    public CreateOrderCallbackParam orderNumber(String orderNumber) {
        return param("orderNumber", orderNumber);
    }

    public String orderNumber() {
        return param("orderNumber");
    }

    public String extra() {
        return param("extra");
    }
}
