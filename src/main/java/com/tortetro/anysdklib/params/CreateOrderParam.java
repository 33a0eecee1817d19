/*
 * Collects an order's server id, account id, price and extra as strings, each under its setter's
 * name. Only price has a getter, so the other values are read with param(key).
 */
package com.tortetro.anysdklib.params;

public class CreateOrderParam extends BaseParam<CreateOrderParam> {
    public CreateOrderParam serverId(String serverId) {
        return param("serverId", serverId);
    }

    public CreateOrderParam accountId(String accountId) {
        return param("accountId", accountId);
    }

    public CreateOrderParam price(String price) {
        return param("price", price);
    }

    public CreateOrderParam extra(String extra) {
        return param("extra", extra);
    }

    public String price() {
        return param("price");
    }
}
