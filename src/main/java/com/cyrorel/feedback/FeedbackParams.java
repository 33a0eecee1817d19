/*
 * Keeps one error feedback as a JSONObject: each setter writes its own key through put, getAid
 * reads the aid key back, and toString serializes the whole object. Because equality and hashing
 * read only the aid, the other fields never affect equals or hashCode.
 */
package com.cyrorel.feedback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * One saved error feedback. toString() gives JSON text that the String constructor reads back;
 * two feedbacks are equal when their aid is.
 */
public class FeedbackParams {

    private final JSONObject json;

    public FeedbackParams() {
        json = new JSONObject();
    }

    public FeedbackParams(String text) throws JSONException {
        // Throws JSONException when the text is not a JSON object, so a bad saved entry fails here
        // rather than on a later read.
        json = new JSONObject(text);
    }

    private void put(String name, String value) {
        try {
            // putOpt skips the pair when the value is null, so passing null to a setter leaves any
            // earlier value for that key in place instead of clearing it.
            json.putOpt(name, value);
        } catch (JSONException e) {
            // The exception is only printed, so no setter ever throws.
            e.printStackTrace();
        }
    }

    public String getAid() {
        // Returns null, not an empty string, when no aid was set.
        return json.optString("aid", null);
    }

    public void setAid(String aid) {
        put("aid", aid);
    }

    public void setAccount(String account) {
        put("account", account);
    }

    public void setBillingVersion(String billingVersion) {
        put("billingVersion", billingVersion);
    }

    public void setDevId(String devId) {
        put("devId", devId);
    }

    public void setIp(String ip) {
        put("ip", ip);
    }

    public void setOrderId(String orderId) {
        put("orderId", orderId);
    }

    public void setProductId(String productId) {
        put("productId", productId);
    }

    public void setPlatformId(String platformId) {
        put("platformId", platformId);
    }

    public void setServerId(String serverId) {
        put("serverId", serverId);
    }

    public void setErrorMsg(String errorMsg) {
        put("errorMsg", errorMsg);
    }

    @Override
    public boolean equals(Object o) {
        // Two feedbacks without an aid are equal, since Objects.equals(null, null) is true.
        return o instanceof FeedbackParams && Objects.equals(getAid(), ((FeedbackParams) o).getAid());
    }

    @Override
    public int hashCode() {
        // Matches equals: every feedback without an aid hashes to 0.
        return Objects.hashCode(getAid());
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
