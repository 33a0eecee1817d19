package com.cyrorel.data;

import android.os.Bundle;

import com.cyrorel.BillingCallback;

/**
 * What the game hands the SDK for the current call.
 */
public class ImportParams {
    public BillingCallback billingCallback;
    public String order;
    public String productId;
    public String adData;
    public Bundle extra;

    public ImportParams() {
    }
}
