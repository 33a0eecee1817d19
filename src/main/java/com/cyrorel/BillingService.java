package com.cyrorel;

import android.app.Activity;
import android.os.Bundle;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.login.LoginAdapterPage;
import com.cyrorel.os.MyEngine;

/**
 * The SDK's static facade: settings go into DataCache; login, orders, payment and the user center
 * open the SDK's pages or call its servers and report to the BillingCallback they are given.
 */
public class BillingService {

    // ---- Settings ----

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

    // ---- Login (issue 7) ----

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

    // ---- Orders, payment, login report, user center (issue 8) ----

}
