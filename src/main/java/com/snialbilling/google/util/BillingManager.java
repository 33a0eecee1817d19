package com.snialbilling.google.util;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Thin wrapper over Play Billing's BillingClient: connects, queries product details and launches
 * the purchase flow for one product. Results go to the caller's listeners on the main thread.
 */
public class BillingManager {

    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface BillingStateListener {
        void onBillingSetupFinished(BillingResult billingResult);

        void onBillingServiceDisconnected();
    }

    public interface SkuDetailsListener {
        void onSkuDetailsResponse(BillingResult billingResult, List<ProductDetails> list);
    }

    /** Gets the result of a purchase flow; purchases is null unless the result is OK. */
    public interface PurchaseListener {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    private final BillingClient billingClient;
    private PurchaseListener purchaseListener;

    /**
     * The public key is not used here: purchases are checked by the order server, not on the
     * device.
     */
    public BillingManager(Context context, String base64PublicKey) {
        billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, purchases) -> {
                    if (purchaseListener != null) {
                        purchaseListener.onPurchasesUpdated(billingResult, purchases);
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    public void startSetup(final BillingStateListener listener) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                listener.onBillingSetupFinished(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.onBillingServiceDisconnected();
            }
        });
    }

    /** itemType is the Play product type, "inapp" or "subs". Call after startSetup has finished OK. */
    public void querySkuDetailsAsync(List<String> productIds, String itemType, final SkuDetailsListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId).setProductType(itemType).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                listener::onSkuDetailsResponse);
    }

    /**
     * Buys one in-app product: looks up its details, then launches Play's purchase flow. The
     * listener gets the flow's result, or the failed lookup or launch. Call after startSetup has
     * finished OK.
     */
    public void launchPurchaseFlow(final Activity activity, final String productId, final PurchaseListener listener) {
        querySkuDetailsAsync(Collections.singletonList(productId), ITEM_TYPE_INAPP, (billingResult, list) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onPurchasesUpdated(billingResult, null);
                return;
            }
            if (list == null || list.isEmpty()) {
                listener.onPurchasesUpdated(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                        .setDebugMessage("No product " + productId).build(), null);
                return;
            }
            purchaseListener = listener;
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(list.get(0)).build()))
                    .build();
            BillingResult launched = billingClient.launchBillingFlow(activity, params);
            if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                purchaseListener = null;
                listener.onPurchasesUpdated(launched, null);
            }
        });
    }
}
