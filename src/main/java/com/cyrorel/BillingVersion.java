package com.cyrorel;

/**
 * Distribution channel of the SDK.
 */
public enum BillingVersion {
    GOOGLE, GOOGLE_JAPAN, GOOGLE_LINE_JAPAN, GOOGLE_RUSSIA, BUTTERFLY_GOOGLE, BUTTERFLY_GOOGLE_JAPAN,
    BUTTERFLY_MORE_PAYMENT, AMAZON, OFFICIAL, MY_KET, BAZAAR
}
