package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * Uploads a Google subscription purchase for the server's check. renewing is 1 when auto-renewal
 * is off; roleChanged is "1" when the player confirmed that another role now holds it.
 */
public class GoogleSubsPurchaseSession extends BillingAbroadHttpSession {

    public GoogleSubsPurchaseSession(Purchase purchase, String resultStr, int renewing, String roleChanged) {
        setAddress(String.format("%s/json/payment/google/subs.post", DataCache.getInstance().hostParams.hostPay));
        addBillingPair("gameId", DataCache.getInstance().gameId);
        addBillingPair("serverId", DataCache.getInstance().serverId);
        addBillingPair("roleId", DataCache.getInstance().roleId);
        addBillingPair("purchaseData", purchase.getOriginalJson());
        addBillingPair("signature", purchase.getSignature());
        addBillingPair("resultStr", resultStr, false);
        addBillingPair("renewing", String.valueOf(renewing));
        addBillingPair("roleChanged", roleChanged);
        buildParamPair();
    }
}
