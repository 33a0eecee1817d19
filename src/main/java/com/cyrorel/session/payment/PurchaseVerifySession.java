package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * Hands a Play purchase of an order to the verification server, which checks it against the order.
 */
public class PurchaseVerifySession extends BillingAbroadHttpSession {

    public PurchaseVerifySession(String orderNumber, Purchase purchase) {
        setAddress(String.format("%s/json/payment/google/verify.post", DataCache.getInstance().hostParams.hostPay));
        addBillingPair("orderNo", orderNumber);
        addBillingPair("purchaseData", purchase.getOriginalJson());
        addBillingPair("signature", purchase.getSignature());
        buildParamPair();
    }
}
