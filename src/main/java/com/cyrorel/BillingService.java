package com.cyrorel;

import android.app.Activity;
import android.os.Bundle;

import com.cyrorel.data.DataCache;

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

    // ---- Orders, payment, login report, user center (issue 8) ----

}
