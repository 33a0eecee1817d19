package com.cyrorel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.google.GooglePayFlow;
import com.cyrorel.login.LoginAdapterPage;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.abroad.LoginFormSessionAbroad;
import com.cyrorel.session.payment.CreateOrderSession;
import com.cyrorel.session.response.OrderResponse;
import com.cyrorel.util.Res;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's static facade: settings go into DataCache; login, orders, payment and the user center
 * open the SDK's pages or call its servers and report to the BillingCallback they are given.
 */
public class BillingService {

    public static void setSandBox(boolean isSandbox) {
        DataCache.getInstance().isSandbox = isSandbox;
    }

    public static void setFacebookBtnHide(boolean hide) {
        DataCache.getInstance().isHideFacebookBtn = hide;
    }

    public static void setTapLoginShow(boolean show) {
        DataCache.getInstance().isShowTapLogin = show;
    }

    public static void setVisitorBtnShow(boolean show) {
        DataCache.getInstance().isShowVisitorBtn = show;
    }

    public static void setVersion(BillingVersion version) {
        DataCache.getInstance().billingVersion = version;
    }

    public static void setGameId(String gameId) {
        DataCache.getInstance().gameId = gameId;
    }

    public static void setLoginCallbackType(BillingLoginCallbackType type) {
        DataCache.getInstance().billingLoginCallbackType = type;
    }

    public static void setServerId(String serverId) {
        DataCache.getInstance().serverId = serverId;
    }

    public static void setLanguage(BillingLanguage language) {
        DataCache.getInstance().locale = language.getLocale();
    }

    /** Opens the login pages; the result comes back as "action.login" on the callback. */
    public static void login(Activity activity, Bundle extra, BillingCallback callback) {
        openLogin(activity, extra, callback, LoginAdapterPage.STATE_LOGIN);
    }

    /** Opens the change-account pages; the result comes back as "action.login" on the callback. */
    public static void loginChange(Activity activity, Bundle extra, BillingCallback callback) {
        openLogin(activity, extra, callback, LoginAdapterPage.STATE_LOGIN_CHANGE);
    }

    private static void openLogin(Activity activity, Bundle extra, BillingCallback callback, int state) {
        MyEngine.getEngine().setContext(activity);
        DataCache.getInstance().importParams.billingCallback = callback;
        DataCache.getInstance().importParams.extra = extra;
        Bundle args = new Bundle();
        args.putInt(LoginAdapterPage.STATE, state);
        BillingActivity.start(activity, LoginAdapterPage.class, args);
    }

    /** The game accepted the login: an account with a name and password joins the saved accounts. */
    public static void loginSuccess(Activity activity) {
        BlackDialogAccount logged = DataCache.getInstance().blackDialogAccount;
        if (logged != null && logged.account != null && logged.account.getAccount() != null) {
            AccountManager.initAccountManager(activity);
            AccountManager.setAccount(logged.account);
        }
    }

    /** Tag of the user center's float view on the game's content view. */
    public static final String FLOAT_VIEW_TAG = "cyrorel_float_view";

    /** The product of each order createOrderAbroad made in this process, by order number. */
    private static final Map<String, String> orderProducts = new HashMap<>();

    public static void setTestOnlinePayment(boolean isTest) {
        DataCache.getInstance().isTestOnlinePayment = isTest;
    }

    /** Overseas accounts may then be bound to the home passport (BindAccountPage's home bind). */
    public static void setOverseasMigrationHome(boolean isMigrationHome) {
        DataCache.getInstance().isBindAccountHome = isMigrationHome;
    }

    /** The game's account (role) on the current server; purchases and reports carry it. */
    public static void setAccountId(Activity activity, String accountId) {
        MyEngine.getEngine().setContext(activity);
        DataCache.getInstance().roleId = accountId;
    }

    /**
     * Has the order server create an order for the product and price. The callback gets
     * "action.create.order": code 1 with the order number in param[0], or the server's code with its
     * message. paymentAbroad then pays this order, or any other it made in this process.
     */
    public static void createOrderAbroad(Activity activity, String productValue, final String productId, String price,
                                         String productName, String description, String extraAttribute,
                                         String cpOrderId, BillingCallback billingCallback) {
        MyEngine.getEngine().setContext(activity);
        final ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        importParams.productId = productId;
        DataCache.getInstance().importParams = importParams;

        DataCache cache = DataCache.getInstance();
        CreateOrderSession session = new CreateOrderSession(productId, price, cache.serverId, cache.roleId, cache.isSandbox);
        session.addBillingPair("productValue", productValue, false);
        session.addBillingPair("name", productName, false);
        session.addBillingPair("description", description, false);
        session.addBillingPair("extraAttribute", extraAttribute, false);
        session.addBillingPair("cpOrderId", cpOrderId, false);
        session.buildParamPair();

        HttpApp httpApp = new HttpApp(activity);
        httpApp.setOnHttpResultListener(result -> {
            if (!result.isSuccess()) {
                return;
            }
            OrderResponse response = new OrderResponse((String) result.getHttpSession().getResponseData());
            if (response.getCode() == 1) {
                importParams.order = response.getOrderNo();
                orderProducts.put(importParams.order, productId);
                cache.setImportParamsCallBack(1, "action.create.order", new String[]{importParams.order});
            } else {
                cache.setImportParamsCallBack(response.getCode(), "action.create.order", new String[]{response.getMessage()});
            }
        });
        httpApp.request(session);
    }

    /**
     * Buys the product of an order createOrderAbroad made through Play Billing; a paid purchase is
     * checked with the verification server and the callback gets "action.payment" with the server's
     * code (1 = paid) and the order number. An unpaid purchase flow reports nothing.
     *
     * @throws IllegalArgumentException when createOrderAbroad made no such order in this process, or
     *                                  made it without a product
     */
    public static void paymentAbroad(Activity activity, String orderNumber, BillingCallback billingCallback) {
        MyEngine.getEngine().setContext(activity);
        String productId = orderProducts.get(orderNumber);
        if (orderNumber == null || TextUtils.isEmpty(productId)) {
            throw new IllegalArgumentException("No order with a product: " + orderNumber);
        }
        DataCache.getInstance().importParams.billingCallback = billingCallback;
        GooglePayFlow.buy(activity, orderNumber, productId, (code, order) ->
                DataCache.getInstance().setImportParamsCallBack(code, "action.payment", new String[]{order}));
    }

    /** Reports the login to the game server with the bundle's "channelId"; nothing comes back to the game. */
    public static void sendLoginForm(Activity activity, Bundle bundle) {
        MyEngine.getEngine().setContext(activity);
        HttpApp httpApp = new HttpApp(activity);
        httpApp.setDialogUseful(false);
        httpApp.setShowErrorToast(false);
        httpApp.request(new LoginFormSessionAbroad(bundle.getString("channelId")));
    }

    /**
     * Shows the user center's floating button over the game. Tapping it opens or closes its entries:
     * the links cyrorel_float_url0, 1, ... whose index is 1 in the bundle's int[]
     * "extra.key.is.float.button.visible"; each opens in the browser. A second call replaces the view.
     * The float view reports nothing, so the callback (null at the caller) is not called.
     */
    public static void userCenterFloatViewShow(final Activity activity, Bundle bundle, BillingCallback billingCallback) {
        MyEngine.getEngine().setContext(activity);
        final int[] visible = bundle.getIntArray("extra.key.is.float.button.visible");
        activity.runOnUiThread(() -> {
            ViewGroup content = activity.findViewById(android.R.id.content);
            View old = content.findViewWithTag(FLOAT_VIEW_TAG);
            if (old != null) {
                content.removeView(old);
            }
            LinearLayout floatView = new LinearLayout(activity);
            floatView.setOrientation(LinearLayout.VERTICAL);
            floatView.setTag(FLOAT_VIEW_TAG);
            final LinearLayout entries = new LinearLayout(activity);
            entries.setOrientation(LinearLayout.VERTICAL);
            entries.setVisibility(View.GONE);
            for (int i = 0; visible != null && i < visible.length; i++) {
                if (visible[i] != 1) {
                    continue;
                }
                final String url;
                try {
                    url = Res.getString("float_url" + i);
                } catch (Resources.NotFoundException e) {
                    continue;
                }
                Button entry = new Button(activity);
                entry.setText(url);
                entry.setAllCaps(false);
                entry.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
                entries.addView(entry);
            }
            Button button = new Button(activity);
            button.setText(Res.getString("float_button"));
            button.setOnClickListener(v -> entries.setVisibility(entries.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
            floatView.addView(button);
            floatView.addView(entries);
            content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        });
    }

}
