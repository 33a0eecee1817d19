package com.cyrorel.data;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;

/**
 * Process-wide state of the SDK: settings, ids, server addresses, the current call's parameters,
 * and the one path results take back to the game.
 */
public class DataCache {

    /** Base addresses of the passport servers, without a trailing slash. */
    public static class HostParams {
        public String hostAbroad = "https://passport-abroad.example";
        public String hostHome = "https://passport-home.example";
        /** The order and payment-verification server. */
        public String hostPay = "https://pay-abroad.example";
    }

    public static class PaymentParams {
        public String platformId;
    }

    private static final DataCache instance = new DataCache();

    public static DataCache getInstance() {
        return instance;
    }

    public BillingVersion billingVersion = BillingVersion.GOOGLE;
    public BillingLoginCallbackType billingLoginCallbackType = BillingLoginCallbackType.NORMAL;
    public String gameId;
    public String serverId;
    public String roleId;
    public String registerGSId;
    public String locale;

    public boolean isSandbox;
    public boolean isTestOnlinePayment;
    public boolean isThirdBtnShow;
    public boolean isVisibleVK;
    public boolean isShowVisitorBtn;
    public boolean isHideFacebookBtn;
    public boolean isShowTwitterBtn;
    public boolean isShowTapLogin;
    public boolean isNeedBlackDialog;
    public boolean isRemoveAccounts;
    public boolean isBindAccountHome;

    public HostParams hostParams = new HostParams();
    public PaymentParams paymentParams = new PaymentParams();
    public ImportParams importParams = new ImportParams();
    public BlackDialogAccount blackDialogAccount;

    /**
     * Hands a result to the result the caller registered for the action on
     * importParams.billingCallback. params may be null.
     */
    public void setImportParamsCallBack(int code, String action, String[] params) {
        ImportParams current = importParams;
        if (current != null && current.billingCallback != null) {
            current.billingCallback.onResult(code, action, params);
        }
    }
}
