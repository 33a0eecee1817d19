package com.cyrorel.google;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored state of one subscription order's checks (SharedPreferences, one JSON text per order
 * id): whether auto-renewal was off, whether that was reported, and the expiry the server gave.
 */
public class GoogleSubsUtil {

    private final SharedPreferences preferences;
    private final String orderId;
    private int autoRenewingIsReq;
    private String expiryTimeMillis = "";

    public GoogleSubsUtil(Context context, String orderId) {
        this.preferences = context.getSharedPreferences("cyrorel_google_subs", Context.MODE_PRIVATE);
        this.orderId = orderId;
    }

    /** Loads the stored state of the order; an order never saved keeps the empty state. */
    public void praseJsonStr() {
        JSONObject json;
        try {
            json = new JSONObject(preferences.getString(orderId, "{}"));
        } catch (JSONException e) {
            json = new JSONObject();
        }
        autoRenewingIsReq = json.optInt("autoRenewingIsReq");
        expiryTimeMillis = json.optString("expiryTimeMillis");
    }

    public String getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public int getAutoRenewingIsReq() {
        return autoRenewingIsReq;
    }

    public void saveSubsStr(int renewing, int autoRenewingIsReq, String expiryTime) {
        this.autoRenewingIsReq = autoRenewingIsReq;
        this.expiryTimeMillis = expiryTime == null ? "" : expiryTime;
        try {
            String json = new JSONObject().put("renewing", renewing).put("autoRenewingIsReq", autoRenewingIsReq)
                    .put("expiryTimeMillis", this.expiryTimeMillis).toString();
            preferences.edit().putString(orderId, json).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
