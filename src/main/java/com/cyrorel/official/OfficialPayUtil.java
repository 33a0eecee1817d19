/*
 * Bridges payment calls to BillingServiceKt and reports each outcome through DataCache's
 * import-params callback. createOrder first pushes the sandbox flag and locale from DataCache into
 * the billing service, then requests an order. A successful order is reported with code 1 under
 * "action.create.order" with the returned data. A failed order only shows a toast, and only when
 * its message is non-empty. startPay runs the payment and forwards its result code and payment id
 * under "action.payment".
 */
package com.cyrorel.official;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrorel.cashier.BillingServiceKt;
import com.cyrorel.data.DataCache;

public class OfficialPayUtil {

    public static void createOrder(Context context,
                                   String productId,
                                   String serverId,
                                   String roleId,
                                   String price,
                                   String name,
                                   String description,
                                   String extraAttribute,
                                   String currency,
                                   String cpOrderId,
                                   String ext,
                                   String language,
                                   String platformId,
                                   String isApplePay) {
        // The sandbox flag and language are set on the billing service before createOrder is
        // called, so both reflect DataCache at the moment of this call.
        BillingServiceKt.setSandBox(DataCache.getInstance().isSandbox);
        BillingServiceKt.setLanguage(DataCache.getInstance().locale);
        DataCache.getInstance().billingVersion.ordinal();
        // The literal "en" is passed between extraAttribute and currency, separately from the
        // caller's language argument.
        BillingServiceKt.createOrder(
                context, productId, serverId, roleId, price, name, description, extraAttribute, "en", currency, cpOrderId, ext, language, platformId, isApplePay, (isSuccess, data, message) ->
        {
            if (isSuccess) {
                DataCache.getInstance().setImportParamsCallBack(1, "action.create.order", new String[]{data});
            } else {
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public static void startPay(Context context) {
        BillingServiceKt.startPay(context, (code, payId) -> {
            // The billing code is passed through unchanged, so success or failure is decided by
            // whoever handles "action.payment".
            DataCache.getInstance().setImportParamsCallBack(code, "action.payment", new String[]{payId});
        });
    }

}
