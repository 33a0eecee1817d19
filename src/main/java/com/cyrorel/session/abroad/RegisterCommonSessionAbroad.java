/*
 * Builds the abroad host's registration request with an account and a password. Its pairs come
 * from the arguments, DataCache, BillingFunction and BillingUtil, and buildParamPair runs last,
 * after every pair is added. buildNote is public and static, so RegisterCommonSessionAbroad and
 * RegisterRandomSessionAbroad send the same note.
 */
package com.cyrorel.session.abroad;

import android.text.TextUtils;

import com.cyrorel.BillingFunction;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * 
 * 普通注册
 * 
 */
public class RegisterCommonSessionAbroad extends BillingAbroadHttpSession {

	interface HPairName {
		String issuerId = "issuerId";
		String gsType = "gsType";
		String gsId = "gsId";
		String account = "account";
		String password = "password";
		String clientIp = "clientIp";
		String email = "email";
		String noverify = "noverify";
		String regionId = "regionId";
		String gameId = "gameId";
		String adData = "adData";
		String note = "note";
	}

	public RegisterCommonSessionAbroad(String strAccount, String strPassword,
			boolean noverify) {
		DataCache dataCache = DataCache.getInstance();

		setAddress(String.format("%s/v2/json/passport/register.post",
				dataCache.hostParams.hostAbroad));

		// issuerId is always the fixed value 1.
		addBillingPair(HPairName.issuerId, "1");

		String gsId = DataCache.getInstance().registerGSId;
		// gsType and gsId are sent together, and only when a register GS id is cached. A null or
		// empty id skips both.
		if (!TextUtils.isEmpty(gsId)) {
			addBillingPair(HPairName.gsType, "i", false);
			addBillingPair(HPairName.gsId, gsId, false);
		}

		addBillingPair(HPairName.account, strAccount);
		// 加密

		addBillingPair(HPairName.password,
				BillingEncode.MD5(strPassword));

		// 实际ip地址
		addBillingPair(HPairName.clientIp, BillingUtil.getLocalIp());

		addBillingPair(HPairName.email, "placeholder@mail.example");

		// noverify is sent as 1 only when requested. Otherwise the pair is left out.
		if (noverify) {
			addBillingPair(HPairName.noverify, "1",
					false);
		}

		addBillingPair(HPairName.regionId, BillingFunction.getRegionId());

		addBillingPair(HPairName.gameId, dataCache.gameId, false);

		addBillingPair(HPairName.adData, dataCache.importParams.adData, false);

		// The note is null when buildNote finds no channelId.
		addBillingPair(HPairName.note, buildNote(), false);

		buildParamPair();
	}

	/**
	 * Returns null unless the import extras hold a channelId. Otherwise it joins the channelId,
	 * app version, device id and provider name with '|', for example "ch1|1.0|dev|prov".
	 */
	public static String buildNote() {
		DataCache dataCache = DataCache.getInstance();

		String channelId = null;
		// A missing extras object and a missing channelId both give a null note.
		if (dataCache.importParams.extra != null) {
			channelId = dataCache.importParams.extra
					.getString("channelId");
		}
		return channelId == null ? null
				: channelId + "|" + BillingUtil.getAppVersion() + "|"
						+ BillingUtil.getDeviceID() + "|"
						+ BillingUtil.getProviderName();
	}

}
