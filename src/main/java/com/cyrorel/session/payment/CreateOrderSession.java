package com.cyrorel.session.payment;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * Creates an order for one product and price at the order server. Callers add their optional pairs
 * and end with buildParamPair(); the answer is read with OrderResponse.
 */
public class CreateOrderSession extends BillingAbroadHttpSession {

    public CreateOrderSession(String productId, String price, String serverId, String roleId, boolean isSandbox) {
        setAddress(String.format("%s/json/payment/order/create.post", DataCache.getInstance().hostParams.hostPay));
        addBillingPair("gameId", DataCache.getInstance().gameId);
        addBillingPair("productId", productId);
        addBillingPair("price", price);
        addBillingPair("serverId", serverId);
        addBillingPair("roleId", roleId);
        addBillingPair("sandbox", isSandbox ? "1" : "0");
        addBillingPair("testPayment", DataCache.getInstance().isTestOnlinePayment ? "1" : "0");
    }
}
