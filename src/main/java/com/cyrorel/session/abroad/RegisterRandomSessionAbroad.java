/*
 * Builds the abroad host's one-tap registration request, in which no account or password is
 * supplied. It sends isreg 1 and passwdLength 8, together with the same issuer, GS, client IP,
 * game, region, ad data and note pairs as RegisterCommonSessionAbroad, and then calls
 * buildParamPair.
 */
package com.cyrorel.session.abroad;

import android.text.TextUtils;

import com.cyrorel.BillingFunction;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 
 * 一键注册
 * 
 */
public class RegisterRandomSessionAbroad extends BillingAbroadHttpSession {
	interface HPairName {
		String issuerId = "issuerId";
		String gsType = "gsType";
		String gsId = "gsId";
		String isreg = "isreg";
		String passwdLength = "passwdLength";
		String clientIp = "clientIp";
		String gameId = "gameId";
		String regionId = "regionId";
		String adData = "adData";
		String note = "note";
	}

	public RegisterRandomSessionAbroad() {
		DataCache dataCache = DataCache.getInstance();

		setAddress(String.format("%s/v2/json/passport/register/random.post",
				dataCache.hostParams.hostAbroad));

		addBillingPair(HPairName.issuerId, "1");

		String gsId = DataCache.getInstance().registerGSId;
		// Same rule as in the common registration: gsType and gsId are both sent only when a
		// non-empty register GS id is cached.
		if (!TextUtils.isEmpty(gsId)) {
			addBillingPair(HPairName.gsType, "i", false);
			addBillingPair(HPairName.gsId, gsId, false);
		}
		addBillingPair(HPairName.isreg, "1");
		addBillingPair(HPairName.passwdLength, "8");
		// 实际ip地址
		addBillingPair(HPairName.clientIp, BillingUtil.getLocalIp());
		// Unlike the common registration, gameId is added here with the two-argument
		// addBillingPair.
		addBillingPair(HPairName.gameId, dataCache.gameId);
		addBillingPair(HPairName.regionId, BillingFunction.getRegionId());

		addBillingPair(HPairName.adData, dataCache.importParams.adData, false);

		// Reuses buildNote, so both kinds of registration send the same note format, or null when
		// there is no channelId.
		addBillingPair(HPairName.note,
				RegisterCommonSessionAbroad.buildNote(), false);

		buildParamPair();
	}

}
