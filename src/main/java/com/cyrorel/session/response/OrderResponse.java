package com.cyrorel.session.response;

/**
 * The order server's answer to an order: {"code": 1, "orderNo": text, ...}.
 */
public class OrderResponse extends BaseJsonResponse {

    public OrderResponse(String text) {
        super(text);
    }

    public String getOrderNo() {
        return json.optString("orderNo");
    }
}
