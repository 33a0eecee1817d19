package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's ProductDetails (see BillingClient): the stand-in client makes
 * one from each product id and type asked for.
 */
public final class ProductDetails {
    // Read by the stand-in client and by Gson (GoogleApiService serialises each entry).
    final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
