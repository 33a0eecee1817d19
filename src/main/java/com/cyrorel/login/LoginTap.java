/*
 * Wraps the TapTap login SDK in a single shared instance. init reads the client id and sets up the
 * SDK, then login or autoLogin obtains an access token. That token, from the callback or the
 * cache, leads to loginSuccess, which makes a tap-type account current, stores the name, openid,
 * token and mac key in DataCache, and forwards to BlackDialogPage. init must succeed first with a
 * Context that is both an Activity and an IPageManager.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.ResUtil;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.Profile;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;

public class LoginTap {
	private static final String TAG = "@CyroRel.LoginTap";

	private static LoginTap instance;
	private Context context;

	private String clientID;

	/**
	 * Only success continues the flow; cancel and error are just logged.
	 */
	TapLoginHelper.TapLoginResultCallback loginCallback = new TapLoginHelper.TapLoginResultCallback() {
		@Override
		public void onLoginSuccess(AccessToken access_token) {
			Log.d(TAG, "TapTap authorization succeed");
			Profile profile = TapLoginHelper.getCurrentProfile();
			loginSuccess(profile.getName(), profile.getOpenid(), access_token.access_token, access_token.mac_key);
		}

		@Override
		public void onLoginCancel() {
			Log.d(TAG, "TapTap authorization cancelled");
		}

		@Override
		public void onLoginError(AccountGlobalError error) {
			Log.d(TAG, "TapTap authorization failed. cause: " + error.toJsonString());
		}
	};


	/**
	 * Creates the instance lazily, taking the lock only while none exists yet.
	 */
	public static LoginTap getInstance() {
		if (instance == null) {
			synchronized (LoginTap.class) {
				if (instance == null) {
					instance = new LoginTap();
				}
			}
		}
		return instance;
	}

	private Activity getActivity() {
		return (Activity) context;
	}

	private Context getContext() {
		return context;
	}


	public boolean init(final Context context) {

		try {
			clientID = ResUtil.getString("tap_client_id");
		} catch (Exception e) {
		}

		// An empty or unreadable client id returns false and leaves the SDK and context untouched.
		if (TextUtils.isEmpty(clientID)) {
			return false;
		}

		this.context = context;

		LoginSdkConfig config = new LoginSdkConfig();
		config.regionType = RegionType.IO;
		TapLoginHelper.init(context, clientID, config);

		return true;
	}

	public void login() {
		// Clears the current account and any SDK session first, so each call starts a fresh
		// authorization.
		AccountManager.clearCurrentAccount();
		TapLoginHelper.logout();
		TapLoginHelper.registerLoginCallback(loginCallback);
		TapLoginHelper.startTapLogin(getActivity(), new String[]{"public_profile"});
	}

	public void autoLogin() {
		AccessToken access_token = TapLoginHelper.getCurrentAccessToken();
		// A cached non-empty token skips authorization and reuses the stored profile.
		if (access_token == null || TextUtils.isEmpty(access_token.access_token)) {
			login();
		} else {
			Profile profile = TapLoginHelper.getCurrentProfile();
			loginSuccess(profile.getName(), profile.getOpenid(), access_token.access_token, access_token.mac_key);
		}
	}

	private void loginSuccess(String userName, String userId, String token, String secret) {
		Log.d(TAG, "tap userName=" + userName);
		Log.d(TAG, "tap userId=" + userId);

		Account account = new Account();
		account.setType("type.tap");

		AccountManager.setCurrentAccount(account);

		BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
		blackDialogAccount.account = account;
		blackDialogAccount.userName = userName;
		blackDialogAccount.userId = userId;
		blackDialogAccount.token = token;
		blackDialogAccount.secret = secret;
		// mac_key is stored as the secret; the next two calls cast the init context to
		// IPageManager.
		DataCache.getInstance().blackDialogAccount = blackDialogAccount;

		((IPageManager) getContext()).forward(BlackDialogPage.class);
		((IPageManager) getContext()).clearAllPageStack();
	}

}
