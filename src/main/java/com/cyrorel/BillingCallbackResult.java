package com.cyrorel;

/**
 * Receives the result of one action registered with {@link BillingCallback#addAction}.
 * {@code param} may be null or empty.
 */
public interface BillingCallbackResult {
    void onResult(int resultCode, String action, String[] param);
}
