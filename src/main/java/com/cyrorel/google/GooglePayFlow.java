/*
 * Pays an order in two stages. buy makes a BillingManager with the public key from resources and
 * starts its setup. Only when setup reports code 0 does it launch the purchase flow for productId,
 * and then each returned purchase goes to verify. verify posts a PurchaseVerifySession through its
 * own HttpApp and hands the server's code to the listener. A failed setup, a service disconnect or
 * a failed verification request only logs or ends silently, so the listener is not called in those
 * cases.
 */
package com.cyrorel.google;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.session.payment.PurchaseVerifySession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;
import com.snialbilling.google.util.BillingManager;

/**
 * Pays an order: buys its product through Play Billing, then has the verification server check each
 * purchase against the order. A purchase flow that ends unpaid (cancelled or failed) reports nothing.
 */
public class GooglePayFlow {

    private static final String TAG = "@CyroRel.GooglePayFlow";

    /** Gets the server's code for a checked purchase (1 = verified) and the order number. */
    public interface VerifyListener {
        void onVerified(int code, String orderNumber);
    }

    public static void buy(final Activity activity, final String orderNumber, final String productId,
                           final VerifyListener listener) {
        final BillingManager billingManager = new BillingManager(activity, ResUtil.getString("google_public_key"));
        billingManager.startSetup(new BillingManager.BillingStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Code 0 is Play Billing's OK; any other setup result stops here and no purchase
                // flow is launched.
                if (billingResult.getResponseCode() != 0) {
                    LogUtil.e(TAG, "billing setup: " + billingResult.getDebugMessage());
                    return;
                }
                billingManager.launchPurchaseFlow(activity, productId, (result, purchases) -> {
                    // A null purchase list counts as unpaid even when the response code is 0.
                    if (result.getResponseCode() != 0 || purchases == null) {
                        LogUtil.i(TAG, "order " + orderNumber + " not paid: " + result.getDebugMessage());
                        return;
                    }
                    // The list can hold more than one purchase. Each one is verified on its own,
                    // so the listener can fire several times, each time with the same orderNumber.
                    for (Purchase purchase : purchases) {
                        verify(activity, orderNumber, purchase, listener);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.e(TAG, "billing service disconnected");
            }
        });
    }

    private static void verify(Activity activity, final String orderNumber, Purchase purchase, final VerifyListener listener) {
        // A new HttpApp per purchase gives each verification its own result listener.
        HttpApp httpApp = new HttpApp(activity);
        httpApp.setOnHttpResultListener(result -> {
            // Only a successful HTTP request reaches the listener; it then gets the server's code
            // whatever that code is, including failures.
            if (result.isSuccess()) {
                // The cast expects the session's response handler to have produced text, as
                // HttpResponseHandlerString does.
                BaseJsonResponse response = new BaseJsonResponse((String) result.getHttpSession().getResponseData());
                LogUtil.i(TAG, "order " + orderNumber + " checked: " + response.getCode() + " " + response.getMessage());
                listener.onVerified(response.getCode(), orderNumber);
            }
        });
        httpApp.request(new PurchaseVerifySession(orderNumber, purchase));
    }
}
