/*
 * Builds a post to hostAbroad's login report address. It carries the channel, the gameId, serverId
 * and roleId from DataCache, the current account's aid and a UUID from BillingUtil.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * Reports that the logged-in account entered a game server, with the channel it came through.
 */
public class LoginFormSessionAbroad extends BillingAbroadHttpSession {

    public LoginFormSessionAbroad(String channelId) {
        setAddress(String.format("%s/json/report/login.post", DataCache.getInstance().hostParams.hostAbroad));
        Account account = AccountManager.getCurrentAccount();
        addBillingPair("channelId", channelId);
        addBillingPair("gameId", DataCache.getInstance().gameId);
        addBillingPair("serverId", DataCache.getInstance().serverId);
        // The role id is sent under the name accountId.
        addBillingPair("accountId", DataCache.getInstance().roleId);
        // The aid is null when no account is current, so the report can still be built without
        // one.
        addBillingPair("aid", account == null ? null : account.getAid(), false);
        addBillingPair("uuid", BillingUtil.getUUID());
        // Called only after the last pair, so every pair above is added before it.
        buildParamPair();
    }
}
