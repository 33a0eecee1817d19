/*
 * Runs a Facebook SDK login as a lazily created singleton. init reads facebook_app_id and
 * registers the shared callback with LoginManager only when that id is present; onActivityResult
 * must then be forwarded so the SDK can deliver results. login and start both clear the current
 * account, log out and ask for public_profile, and differ only in loginType; autoLogin reuses a
 * valid token. Each success goes through requestGraph, which fetches the profile and hands it to
 * loginSuccess, which either reports it through DataCache or moves to BlackDialogPage.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginFacebook {
	private final static String TAG = "@CyroRel.LoginFacebook";
	private final static byte TYPE_START = 0;
	private final static byte TYPE_LOGIN = 1;
	private final static byte TYPE_AUTO_LOGIN = 2;

	private static LoginFacebook instance;
	private Context context;
	private CallbackManager callbackManager;
	/**
	 * Holds -1 until login or start sets it. loginSuccess only tests for TYPE_START, so -1 and
	 * TYPE_LOGIN both lead to BlackDialogPage.
	 */
	private int loginType;
	private String facebookAppId;
	
	private LoginFacebook() {
		loginType = -1;
		facebookAppId = null;
	}
	
	public static LoginFacebook getInstance() {
		if (null == instance) {
			instance = new LoginFacebook();
		}
		return instance;
	}
	
	private Context getContext() {
		return context;
	}
	
	/**
	 * The context given to init must be an Activity, or this cast throws.
	 */
	protected Activity getActivity() {
		return (Activity) context;
	}
	
	/**
	 * Returns false when the id is empty or its lookup throws, and then leaves context and
	 * callbackManager unset; true means the shared callback is registered.
	 */
	public boolean init(Context context) {
		try {
			facebookAppId = ResUtil.getString("facebook_app_id");
		} catch(Exception e) {}
		
		if(TextUtils.isEmpty(facebookAppId)) {
			return false;
		}
		
		this.context = context;
		
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, callback);
		
		return true;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(requestCode=" + requestCode + "," + "resultCode=" + (resultCode == Activity.RESULT_OK ? "RESULT_OK" : resultCode) + ");");
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	public void login() {
		Log.d(TAG, "facebook_app_id=" + facebookAppId);
		loginType = TYPE_LOGIN;
		AccountManager.clearCurrentAccount();
		// Logging out first clears the SDK's current token, so the permission dialog starts a new
		// session.
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
	}
	
	public void start() {
		loginType = TYPE_START;
		AccountManager.clearCurrentAccount();
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));		
	}

	/**
	 * Leaves loginType as the last login or start call set it, or -1 if neither has run.
	 */
	public void autoLogin() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		
		// Without a usable token, the tracker waits for the next token change. A non-null token
		// goes to requestGraph, a null one opens the login dialog, and stopTracking makes the
		// tracker fire only once.
		if (accessToken == null || accessToken.isExpired()) {
			new AccessTokenTracker() {
				@Override
				protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
					if (currentAccessToken != null) {
						requestGraph(currentAccessToken);
					} else {
						LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
					}
					
					stopTracking();
				}
			};
		} else {
			Log.d(TAG, "autoLogin , accessToken.isExpired(): " + accessToken.isExpired());
			requestGraph(accessToken);
		}
	}
	
	/**
	 * Only onSuccess continues the flow. Cancel and error are just logged, and nothing is reported
	 * through DataCache.
	 */
	private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
		
		@Override
		public void onSuccess(LoginResult loginResult) {
			Log.d(TAG, "login facebook success");
			AccessToken accessToken = loginResult.getAccessToken();
			Log.d(TAG, "callback onSuccess , accessToken.isExpired(): " + accessToken.isExpired());
			requestGraph(accessToken);
		}
		
		@Override
		public void onCancel() {
			Log.d(TAG, "login facebook cancel");
		}
		
		@Override
		public void onError(FacebookException error) {
			Log.d(TAG, "login facebook error");
			Log.w(TAG, error);
		}
	};
	
	private void requestGraph(final AccessToken accessToken) {
		// A non-cancelable loading dialog covers the Graph call. It is dismissed on completion
		// only while the activity is still alive.
		final Dialog dialog = DialogUtil.createLoadDialog(context);
		dialog.setCancelable(false);
		dialog.show();
		
		Bundle bundle = new Bundle();
		bundle.putString("fields", "id,name,token_for_business");
		
		GraphRequest.Callback graphCallback = new GraphRequest.Callback() {			
			@Override
			public void onCompleted(GraphResponse response) {
				if (dialog != null && getActivity() != null && !getActivity().isFinishing()){
					dialog.dismiss();
				}
				try {
					JSONObject jsonObject = response.getJSONObject();
					String userName = "";
					String tokenBusiness = "";
					// A null body passes an empty name and an empty token_for_business on. A body
					// missing either field throws in getString, the exception is caught, and
					// loginSuccess does not run.
					if(jsonObject != null) {
						Log.d(TAG, jsonObject.toString());
						userName = jsonObject.getString("name");
						tokenBusiness = jsonObject.getString("token_for_business");
					} else {
						Log.d(TAG, "GraphResponse.getJSONObject() is null, name and tokenBusiness is null");
					}
					
					// The user id and token come from the access token, not from the Graph
					// response.
					String userId = accessToken.getUserId();
					String token = accessToken.getToken();
					loginSuccess(userName, userId, token, tokenBusiness);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		GraphRequest req = new GraphRequest(accessToken, "me", bundle, null, graphCallback);
		req.executeAsync();
	}

	private void loginSuccess(String userName, String userId, String token, String tokenForBusiness) {
		Log.d(TAG, "facebook userName=" + userName);
		Log.d(TAG, "facebook userId=" + userId);
		Log.d(TAG, "facebook token=" + (TextUtils.isEmpty(token) ? "" : "***"));
		Log.d(TAG, "facebook tokenBusiness=" + tokenForBusiness);

		// The account carries only its type; the user details go into BlackDialogAccount.
		Account account = new Account();
		account.setType("type.facebook");
		
		AccountManager.setCurrentAccount(account);

		BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
		blackDialogAccount.account = account;
		blackDialogAccount.userName = userName;
		blackDialogAccount.userId = userId;
		blackDialogAccount.token = token;
		blackDialogAccount.tokenBusiness = tokenForBusiness;
		DataCache.getInstance().blackDialogAccount = blackDialogAccount;
		
		// Start logins report code 1 with five values in the order type, name, id, token,
		// token_for_business. Every other login type moves on to BlackDialogPage and clears the
		// page stack.
		if(loginType == TYPE_START) {
			String[] values = {
				blackDialogAccount.account.getType(),
				blackDialogAccount.userName, 
				blackDialogAccount.userId, 
				blackDialogAccount.token,
				blackDialogAccount.tokenBusiness
			};
			DataCache.getInstance().setImportParamsCallBack(1, "action.login", values);
		} else {
			((IPageManager)getContext()).forward(BlackDialogPage.class);
			((IPageManager)getContext()).clearAllPageStack();
		}
	}
}
