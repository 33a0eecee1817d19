package com.cyrorel.cashier;

import android.app.Activity;
import android.content.Context;

import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.google.GooglePayFlow;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.session.payment.CreateOrderSession;
import com.cyrorel.session.response.OrderResponse;

/**
 * The own cashier (the "official" payment channel), static functions as a Kotlin file facade has
 * them: creates an order at the order server, then pays the order in DataCache's import params (the
 * last one created) through Play Billing and the verification server (GooglePayFlow).
 */
public class BillingServiceKt {

    /** The order's result: on success data is the order number. */
    public interface CreateOrderCallback {
        void onResult(boolean isSuccess, String data, String message);
    }

    /** The payment's result: code 1 when the server verified the purchase; payId is the order number. */
    public interface StartPayCallback {
        void onResult(int code, String payId);
    }

    private static boolean isSandbox;
    private static String locale;

    public static void setSandBox(boolean sandbox) {
        isSandbox = sandbox;
    }

    public static void setLanguage(String language) {
        locale = language;
    }

    public static void createOrder(Context context, final String productId, String serverId, String roleId, String price,
                                   String name, String description, String extraAttribute, String sdkLanguage,
                                   String currency, String cpOrderId, String ext, String language, String platformId,
                                   String isApplePay, final CreateOrderCallback callback) {
        CreateOrderSession session = new CreateOrderSession(productId, price, serverId, roleId, isSandbox);
        session.addBillingPair("name", name, false);
        session.addBillingPair("description", description, false);
        session.addBillingPair("extraAttribute", extraAttribute, false);
        session.addBillingPair("sdkLanguage", sdkLanguage, false);
        session.addBillingPair("currency", currency, false);
        session.addBillingPair("cpOrderId", cpOrderId, false);
        session.addBillingPair("ext", ext, false);
        session.addBillingPair("language", language, false);
        session.addBillingPair("locale", locale, false);
        session.addBillingPair("platformId", platformId, false);
        session.addBillingPair("isApplePay", isApplePay, false);
        session.buildParamPair();

        HttpApp httpApp = new HttpApp(context);
        httpApp.setShowErrorToast(false);
        httpApp.setOnHttpResultListener(result -> {
            if (!result.isSuccess()) {
                callback.onResult(false, null, HttpApp.getErrorMsg(result));
                return;
            }
            OrderResponse response = new OrderResponse((String) result.getHttpSession().getResponseData());
            if (response.getCode() == 1) {
                ImportParams importParams = DataCache.getInstance().importParams;
                importParams.order = response.getOrderNo();
                importParams.productId = productId;
                callback.onResult(true, importParams.order, response.getMessage());
            } else {
                callback.onResult(false, null, response.getMessage());
            }
        });
        httpApp.request(session);
    }

    /** Pays the order in DataCache's import params (the last one created); context is the game's activity. */
    public static void startPay(Context context, final StartPayCallback callback) {
        ImportParams importParams = DataCache.getInstance().importParams;
        if (importParams.order == null) {
            throw new IllegalStateException("No order to pay");
        }
        GooglePayFlow.buy((Activity) context, importParams.order, importParams.productId, callback::onResult);
    }
}
